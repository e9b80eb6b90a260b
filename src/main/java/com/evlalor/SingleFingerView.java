package com.evlalor;

import android.content.Context;
import android.widget.FrameLayout;

public class SingleFingerView extends FrameLayout {

    public SingleFingerView(Context context) {
        super(context);
    }

    public void hidePushView() {
    }
}
