package com.lanretro;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class IGridLines extends View {

	public IGridLines(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onPreviewAreaChanged(RectF rect) {
	}
}
