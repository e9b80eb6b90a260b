// Stand-in for Google Mobile Ads' AdView, written for this project (ads are not served);
// only the members the app code uses.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/** A banner placeholder; usable from layout XML. */
public class AdView extends PlaceholderAdView {

    public AdView(Context context) {
        super(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
