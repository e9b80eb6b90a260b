/*
 * Holds a file's path, name and availability flag. The constructor takes the path before the name.
 */
package com.model;

public class HsItem {
	public String filename;
	public String path;
	public boolean isAvailable;
	
	public HsItem(String path, String fname, boolean isAvail) {
		this.filename = fname;
		this.path = path;
		this.isAvailable = isAvail;
	}

}
