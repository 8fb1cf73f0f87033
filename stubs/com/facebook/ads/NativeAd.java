/*
 * Stand-in for Facebook Audience Network (an ad service, not served here): nothing ever loads.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    public enum MediaCacheFlag {
        ALL
    }

    public static class Image {
    }

    public NativeAd(Context context, String placementId) {
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Never requests an ad and never calls the listener, unlike Audience Network, which reports
     * onAdLoaded or onError.
     */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void unregisterView() {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }
}
