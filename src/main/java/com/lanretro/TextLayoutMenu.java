package com.lanretro;

import android.view.View;

public class TextLayoutMenu {

	public TextLayoutMenu(PhotoEditorActivity activity) {
	}

	public View getBottomDrawView() {
		return null;
	}

	public void ShowInnerBottomView() {
	}

	public void HideInnerBottomView() {
	}
}
