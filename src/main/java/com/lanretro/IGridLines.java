/*
 * Stores a copy of the preview area and draws a half-transparent white grid over it, drawing
 * nothing until an area arrives.
 */
package com.lanretro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a plain 3x3 grid, with its frame, over the area given to onPreviewAreaChanged.
 */
public class IGridLines extends View {

	RectF area;
	Paint paint = new Paint();

	public IGridLines(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0x80FFFFFF);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void onPreviewAreaChanged(RectF rect) {
		// The rect is copied, so later changes by the caller do not move the grid.
		area = new RectF(rect);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (area == null)
			return;
		canvas.drawRect(area, paint);
		for (int i = 1; i < 3; i++) {
			// i = 1 and 2 place the lines at thirds. For example, a 300-wide area starting at 0
			// gets lines at 100 and 200.
			float x = area.left + area.width() * i / 3, y = area.top + area.height() * i / 3;
			canvas.drawLine(x, area.top, x, area.bottom, paint);
			canvas.drawLine(area.left, y, area.right, y, paint);
		}
	}
}
