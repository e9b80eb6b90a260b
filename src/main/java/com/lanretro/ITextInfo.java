/*
 * Saved state of one text box: params, rotation, colour, text, font path.
 */
package com.lanretro;

import android.widget.FrameLayout;

public class ITextInfo {
	public FrameLayout.LayoutParams params;
	public float paramsRotation;
	public int usercolor;
	public String usertext;
	public String userfont;
}
