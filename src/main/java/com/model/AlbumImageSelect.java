/*
 * Image selection entry with size, id and Uri; imgPos starts at -1 and isAdd starts false.
 */
package com.model;

import android.net.Uri;

public class AlbumImageSelect {
	public int imgPos = -1;
	public int width;
	public int height;
	public Integer imgId;
	public Uri imgUri;
	
	public boolean isAdd = false;

}
