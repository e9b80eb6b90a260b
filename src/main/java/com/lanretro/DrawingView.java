package com.lanretro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The drawing layer over the photo. Finger strokes are taken only in state 1; in state 0 touches
 * pass through to the photo below. It keeps its own list of strokes, so strokes drawn without
 * Done are dropped when the activity resets it from the stored list.
 */
public class DrawingView extends View {

	int viewState;
	ArrayList<IPathInfo> pathArr = new ArrayList<IPathInfo>();
	Path path;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawingView(Context context, int state, int width, int height) {
		super(context);
		viewState = state;
		setLayoutParams(new FrameLayout.LayoutParams(width, height));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(10);
	}

	public void setViewState(int state) {
		viewState = state;
	}

	public void resetCanvas() {
		pathArr.clear();
		path = null;
		invalidate();
	}

	public void setPathArr(ArrayList<IPathInfo> pathArr) {
		// Appends to the strokes already held; null only redraws.
		if (pathArr != null)
			this.pathArr.addAll(pathArr);
		invalidate();
	}

	public ArrayList<IPathInfo> getPathArr() {
		return pathArr;
	}

	/** The pen for the next strokes; finished strokes keep their own copy. */
	public Paint getPaint() {
		return paint;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false in any state but 1 lets the press fall to the photo below, and the rest
		// of that gesture never arrives here.
		if (viewState != 1)
			return false;
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			path = new Path();
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			// A copy of the pen, so later colour or width changes leave this stroke as drawn.
			pathArr.add(new IPathInfo(path, new Paint(paint)));
			path = null;
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (IPathInfo p : pathArr)
			canvas.drawPath(p.path, p.paint);
		// The unfinished stroke is drawn last, with the current pen.
		if (path != null)
			canvas.drawPath(path, paint);
	}
}
