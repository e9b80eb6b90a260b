// Stand-in for the AndroidJhlabs library's NoiseFilter, written for this project;
// only the members the app code uses. Hands the work to com.jhlabs.image.NoiseFilter.
package com.jabistudio.androidjhlabs.filter;

public class NoiseFilter {

    private final com.jhlabs.image.NoiseFilter filter = new com.jhlabs.image.NoiseFilter();

    /** Filters ARGB pixels (row by row, width x height) and returns the new pixels. */
    public int[] filter(int[] src, int width, int height) {
        return JhlabsBridge.apply(filter, src, width, height);
    }
}
