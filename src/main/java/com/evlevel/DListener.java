/*
 * Listens for touches on a view and, each time a touch gesture ends with the finger lifted, calls
 * onTextDeleteTapListener on the listener it was given.
 */
package com.evlevel;

import android.view.MotionEvent;
import android.view.View;

class DListener implements View.OnTouchListener {

    TextManagerListener tListener;

    public DListener(TextManagerListener tListener) {
        this.tListener = tListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                tListener.onTextDeleteTapListener();
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
