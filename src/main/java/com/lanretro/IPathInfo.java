package com.lanretro;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One finished stroke of the drawing layer: its path and the paint it was drawn with.
 */
public class IPathInfo {
	public Path path;
	public Paint paint;

	/**
	 * Holds the given path and paint as they are; it copies neither.
	 */
	public IPathInfo(Path path, Paint paint) {
		this.path = path;
		this.paint = paint;
	}
}
