/*
 * Theme entry with a name and URL; its download and add flags start false.
 */
package com.model;

public class ThemeListObject {
	public String themeName;
	public String themeUrl;
	public boolean isDownload=false;
	public boolean isAdd=false;

}
