/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): nothing ever loads and no reward is given.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty banner: no ad ever loads, so it takes no room. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
