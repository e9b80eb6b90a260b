// Stand-in for the AndroidJhlabs library's CurvesFilter, written for this project; only the
// members the app code uses. Hands the work to com.jhlabs.image.CurvesFilter.
package com.jabistudio.androidjhlabs.filter;

public class CurvesFilter {

    private final com.jhlabs.image.CurvesFilter filter = new com.jhlabs.image.CurvesFilter();

    /** One curve for all channels, or three for red, green and blue. */
    public void setCurves(Curve[] curves) {
        com.jhlabs.image.Curve[] converted = new com.jhlabs.image.Curve[curves.length];
        for (int i = 0; i < curves.length; i++) {
            converted[i] = curves[i].toJhlabs();
        }
        filter.setCurves(converted);
    }

    /** Filters ARGB pixels (row by row, width x height) and returns the new pixels. */
    public int[] filter(int[] src, int width, int height) {
        return JhlabsBridge.apply(filter, src, width, height);
    }
}
