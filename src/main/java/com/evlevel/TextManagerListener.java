/*
 * Callbacks that text views report through: layout parameter changes, a delete tap, size limits,
 * taps and double taps, and newly added text views.
 */
package com.evlevel;

import android.view.View;
import android.widget.FrameLayout;

public interface TextManagerListener {

    void onLayoutParamsTvModified(FrameLayout.LayoutParams layoutParams);

    void onTextDeleteTapListener();

    boolean onSizeLessExceed(boolean isLess);

    void onTapListener(View currentTextTool);

    void onSingleTapOnTextView();

    void onDoubleTapOnTextView();

    void onAddViewListener(DragTextView addedTextView);   //Calling when a new text is added
}
