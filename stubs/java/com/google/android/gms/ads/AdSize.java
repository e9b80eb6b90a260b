// Stand-in for Google Mobile Ads' AdSize, written for this project (ads are not served);
// only the members the app code uses.
package com.google.android.gms.ads;

/** An ad size in dp. */
public final class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
