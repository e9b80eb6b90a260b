/*
 * Record for a selected image, identified by an index and an id, with a Uri string, position, crop
 * index and two source flags. The getters return the fields unchanged. Since the fields are
 * public, they can also be changed directly.
 */
package com.model;

public class ImageSelect {
	public int indexId;
	public int imgId;
	public String imgUri;
	public int imgPos;
	public int cropIndex;
	public boolean isFb;
	public boolean isDropBox;

	public int getindexId() {
		return indexId;
	}

	public int getImgId() {
		return imgId;
	}

	public String getImgUri() {
		return imgUri;
	}

	public int getCropIndex() {
		return cropIndex;
	}


	public boolean getIsFb() {
		return isFb;
	}

	public boolean getIsDropBox() {
		return isDropBox;
	}

	public int getImgPos() {
		return imgPos;
	}

}
