/*
 * Describes one gallery bucket: its name and id, an image Uri and id, and a count.
 */
package com.model;

import android.net.Uri;

public class GallaryAlbum {
	public String bucketName;
	public String bucketId;
	public Uri imgUri;
	public int count;
	public int imgId;
}
