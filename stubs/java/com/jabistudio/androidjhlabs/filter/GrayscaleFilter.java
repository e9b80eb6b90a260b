// Stand-in for the AndroidJhlabs library's GrayscaleFilter, written for this project;
// only the members the app code uses. Hands the work to com.jhlabs.image.GrayscaleFilter.
package com.jabistudio.androidjhlabs.filter;

public class GrayscaleFilter {

    private final com.jhlabs.image.GrayscaleFilter filter = new com.jhlabs.image.GrayscaleFilter();

    /** Filters ARGB pixels (row by row, width x height) and returns the new pixels. */
    public int[] filter(int[] src, int width, int height) {
        return JhlabsBridge.apply(filter, src, width, height);
    }
}
