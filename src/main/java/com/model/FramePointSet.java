/*
 * Rectangle given by its top-left corner plus width and height, all ints.
 */
package com.model;

public class FramePointSet {
	public int top;
	public int left;
	public int width;
	public int height;

}
