/*
 * Mutable record of an image's id, position, index and content Uri.
 */
package com.model;

import android.net.Uri;

public class AlbumImage {
	public int imgId;
	public int imgPos;
	public int index;
	public Uri imgUri;
}
