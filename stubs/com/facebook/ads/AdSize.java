/*
 * Stand-in for Facebook Audience Network (an ad service, not served here): nothing ever loads.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
