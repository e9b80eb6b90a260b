// Stand-in for the AndroidJhlabs library's ExposureFilter, written for this project;
// only the members the app code uses. Hands the work to com.jhlabs.image.ExposureFilter.
package com.jabistudio.androidjhlabs.filter;

public class ExposureFilter {

    private final com.jhlabs.image.ExposureFilter filter = new com.jhlabs.image.ExposureFilter();

    public void setExposure(float exposure) {
        filter.setExposure(exposure);
    }

    /** Filters ARGB pixels (row by row, width x height) and returns the new pixels. */
    public int[] filter(int[] src, int width, int height) {
        return JhlabsBridge.apply(filter, src, width, height);
    }
}
