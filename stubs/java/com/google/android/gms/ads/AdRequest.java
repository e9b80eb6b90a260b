// Stand-in for Google Mobile Ads' AdRequest, written for this project (ads are not served);
// only the members the app code uses.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
