/*
 * Holds a video's name, file path and Uri plus an isAdd flag. isAdd is a boxed Boolean, so unlike
 * a primitive it can be null.
 */
package com.model;

import android.net.Uri;

public class MyVideo {
	public String name;
	public String videoPath;
	public Uri videoUri;

	public Boolean isAdd;

	public MyVideo(String name, String videopath, Uri videoUri, Boolean isadd) {
		this.name = name;
		this.videoPath = videopath;
		this.videoUri = videoUri;

			this.isAdd = isadd;

	}
}
