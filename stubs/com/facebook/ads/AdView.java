/*
 * Stand-in for Facebook Audience Network (an ad service, not served here): nothing ever loads.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty banner: no ad ever loads, so it takes no room. */
public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(GONE);
    }

    public void loadAd() {
    }
}
