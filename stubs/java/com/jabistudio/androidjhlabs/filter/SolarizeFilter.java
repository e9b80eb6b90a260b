// Stand-in for the AndroidJhlabs library's SolarizeFilter, written for this project;
// only the members the app code uses. Hands the work to com.jhlabs.image.SolarizeFilter.
package com.jabistudio.androidjhlabs.filter;

public class SolarizeFilter {

    private final com.jhlabs.image.SolarizeFilter filter = new com.jhlabs.image.SolarizeFilter();

    /** Filters ARGB pixels (row by row, width x height) and returns the new pixels. */
    public int[] filter(int[] src, int width, int height) {
        return JhlabsBridge.apply(filter, src, width, height);
    }
}
