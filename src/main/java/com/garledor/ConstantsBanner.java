/*
 * Keeps banner-related state in public static fields shared across the process: string arrays, the
 * image loader singleton with its display options, flags, a context and a counter. Nested classes
 * hold fixed key strings, a developer-mode flag, and an app name with a setter and getter.
 */
package com.garledor;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ConstantsBanner {
	public static String[] IMAGES;
	public static String[] appnamelistbanner;
	public static String[] apppackagtenamelistbenner;
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	public static DisplayImageOptions options;
	public static String[] appdesclistbanner;
	public static String[] imageListbenner;
	/**
	 * Sent as the apppackagename argument by the three SOAP list tasks, so it must be set before
	 * any of them runs.
	 */
	public static String PACKAGE_NAME;
	public static boolean flg_bottom_img=false;
	public static boolean isloadcomplete=false;
	public static Context mContext=null;
	public static int next=0;
	public static String[] MENU_ITEMS;



	/**
	 * Private so the class cannot be instantiated.
	 */
	private ConstantsBanner() {}

	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
		public static final String MENU_ITEMS = "com.nostra13.example.universalimageloader.MENU_ITEMS";
	}

	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}

	static public class variables {

		static public String APP_NAME="";
		static public void setappname(String _appname)
		{

			APP_NAME=_appname;	
		}
		static public String getappname()
		{
			return APP_NAME;	
		}
	}
}
