package com.garledor;

import android.content.Context;

import com.utils.Utils;

/**
 * Tells whether the device has a connected network, from the connectivity service.
 */
public class AppStatusBanner {

	/**
	 * One shared instance; getInstance ignores its context.
	 */
	private static AppStatusBanner instance = new AppStatusBanner();

	public static AppStatusBanner getInstance(Context context) {
		return instance;
	}

	/**
	 * Checks on every call; the result is not cached.
	 */
	public boolean isOnline(Context context) {
		return Utils.isInternetConnected(context);
	}
}
