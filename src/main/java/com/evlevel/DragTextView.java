package com.evlevel;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.FrameLayout;

public class DragTextView extends FrameLayout {

	public DragTextView(Context context, String text) {
		super(context);
	}

	public void intializeview(int zoomRes, int deleteRes, int borderRes, int textSizePx) {
	}

	public void SetTextString(String text) {
	}

	public void SetTextString(String text, String rectString) {
	}

	public void SetTextColor(int color) {
	}

	public void SetTextFontStyle(Typeface typeface, String fontPath) {
	}

	public void SetTextStyle(boolean bold, boolean italic) {
	}

	public void SetTextUnderline(boolean underline) {
	}

	public void setLayoutParmasExistView(FrameLayout.LayoutParams params) {
	}

	public void setLayoutParmasExistView(FrameLayout.LayoutParams params, float rotation) {
	}

	public void ShowBorderView(int borderRes) {
	}

	public void HideBorderView() {
	}

	public FrameLayout.LayoutParams getTextParams() {
		return null;
	}

	public float getTextRotation() {
		return 0;
	}

	public int getTextColor() {
		return 0;
	}

	public String getTextString() {
		return "";
	}

	public String getTextFontStyle() {
		return "";
	}

	public float getTextSize() {
		return 0;
	}
}
