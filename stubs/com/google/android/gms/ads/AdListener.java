/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): nothing ever loads and no reward is given.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
