// Shared base of the Google Mobile Ads stand-in views, written for this project: a grey
// "Ad" box; nothing is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

class PlaceholderAdView extends TextView {

    private AdSize adSize;
    private String adUnitId;

    PlaceholderAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
    }

    /** Reserves the size (given in dp) for the placeholder. */
    public void setAdSize(AdSize adSize) {
        // May be set again; the real AdView throws on a second size.
        this.adSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        setMinWidth(Math.round(adSize.getWidth() * density));
        setMinHeight(Math.round(adSize.getHeight() * density));
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** No ad service here: the placeholder simply stays shown. */
    public void loadAd(AdRequest request) {
    }
}
