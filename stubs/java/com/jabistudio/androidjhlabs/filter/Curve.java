// Stand-in for the AndroidJhlabs library's Curve, written for this project; only the members
// the app code uses.
package com.jabistudio.androidjhlabs.filter;

/** A tone curve through the knots (x[i], y[i]), both on a 0 to 1 scale; identity by default. */
public class Curve {

    public float[] x = {0f, 1f};
    public float[] y = {0f, 1f};

    com.jhlabs.image.Curve toJhlabs() {
        com.jhlabs.image.Curve curve = new com.jhlabs.image.Curve();
        curve.x = x.clone();
        curve.y = y.clone();
        return curve;
    }
}
