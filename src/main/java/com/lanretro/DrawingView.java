package com.lanretro;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public class DrawingView extends View {

	public DrawingView(Context context, int state, int width, int height) {
		super(context);
	}

	public void setViewState(int state) {
	}

	public void resetCanvas() {
	}

	public void setPathArr(ArrayList<IPathInfo> pathArr) {
	}
}
