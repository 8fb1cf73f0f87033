/*
 * Stand-in for Facebook Audience Network (an ad service, not served here): nothing ever loads.
 */
package com.facebook.ads;

public class NativeAdView {
    public enum Type {
        HEIGHT_120, HEIGHT_400
    }
}
