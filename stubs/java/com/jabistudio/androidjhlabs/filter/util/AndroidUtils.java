// Stand-in for the AndroidJhlabs library's AndroidUtils, written for this project;
// only the members the app code uses.
package com.jabistudio.androidjhlabs.filter.util;

import android.graphics.Bitmap;

public class AndroidUtils {

    private AndroidUtils() {
    }

    /** The bitmap's pixels as ARGB ints, row by row. */
    public static int[] bitmapToIntArray(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
