/*
 * Edit state for one image: a matrix, three adjustment levels, strokes and text boxes.
 */
package com.lanretro;

import android.graphics.Matrix;

import java.util.ArrayList;

public class IEditImageInfo {
	public Matrix matrix;
	public int brightness;
	public int contrast;
	public int saturation;
	public ArrayList<IPathInfo> patharr;
	public ArrayList<ITextInfo> textarr;
}
