package com.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanretro.IEditImageInfo;
import com.model.ImageSelect;
import com.model.SelectBucketImage;

import java.util.ArrayList;

/**
 * Selection and edit state shared by the screens, and small screen and network helpers.
 */
public class Utils {

    public static int noOfPics = 0;

    /** One entry per album, at the album's index in the album list. */
    public static ArrayList<SelectBucketImage> imageUri = new ArrayList<>();
    public static ArrayList<ImageSelect> selectImageList = new ArrayList<>();
    public static ArrayList<IEditImageInfo> editImageList = new ArrayList<>();
    public static ArrayList<Integer> addViewPosition = new ArrayList<>();

    /** Address of the chosen theme image, or null for none. */
    public static String themeName;
    /** Display name of the chosen theme. */
    public static String themename;
    public static int filterIndex = 0;

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network gives false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, rounded; for example 24 dp at 2.75 gives 66 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        // Rounded, so a dp to px to dp round trip can be off by one.
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
