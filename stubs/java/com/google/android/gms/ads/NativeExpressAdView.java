// Stand-in for Google Mobile Ads' NativeExpressAdView, written for this project (ads are not
// served); only the members the app code uses.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/** A native ad placeholder. */
public class NativeExpressAdView extends PlaceholderAdView {

    public NativeExpressAdView(Context context) {
        super(context, null);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
