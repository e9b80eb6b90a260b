// Stand-in for the AndroidJhlabs library's PosterizeFilter, written for this project;
// only the members the app code uses. Hands the work to com.jhlabs.image.PosterizeFilter.
package com.jabistudio.androidjhlabs.filter;

public class PosterizeFilter {

    private final com.jhlabs.image.PosterizeFilter filter = new com.jhlabs.image.PosterizeFilter();

    public void setNumLevels(int numLevels) {
        filter.setNumLevels(numLevels);
    }

    /** Filters ARGB pixels (row by row, width x height) and returns the new pixels. */
    public int[] filter(int[] src, int width, int height) {
        return JhlabsBridge.apply(filter, src, width, height);
    }
}
