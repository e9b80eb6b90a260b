// Stand-in for the AndroidJhlabs library's RescaleFilter, written for this project;
// only the members the app code uses. Hands the work to com.jhlabs.image.RescaleFilter.
package com.jabistudio.androidjhlabs.filter;

public class RescaleFilter {

    private final com.jhlabs.image.RescaleFilter filter = new com.jhlabs.image.RescaleFilter();

    public void setScale(float scale) {
        filter.setScale(scale);
    }

    /** Filters ARGB pixels (row by row, width x height) and returns the new pixels. */
    public int[] filter(int[] src, int width, int height) {
        return JhlabsBridge.apply(filter, src, width, height);
    }
}
