/*
 * Groups selected images under a bucket id with a count; the list starts null.
 */
package com.model;

import java.util.ArrayList;

public class SelectBucketImage {
	public String bucketid;
	public int count;
	public ArrayList<AlbumImageSelect> imgUri;
}
