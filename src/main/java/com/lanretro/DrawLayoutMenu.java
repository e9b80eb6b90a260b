package com.lanretro;

import android.view.View;

public class DrawLayoutMenu {

	public DrawLayoutMenu(PhotoEditorActivity activity, DrawingView drawView, int position) {
	}

	public View getBottomDrawView() {
		return null;
	}

	public void ShowInnerBottomView() {
	}

	public void HideInnerBottomView() {
	}
}
