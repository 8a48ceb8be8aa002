// Stand-in for Google Mobile Ads (ad service, not rebuilt here).
package com.google.android.gms.ads;

/**
 * An ad request; the stand-in keeps none of its settings.
 */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
