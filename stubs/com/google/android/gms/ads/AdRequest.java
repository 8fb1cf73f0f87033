/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): nothing ever loads and no reward is given.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
