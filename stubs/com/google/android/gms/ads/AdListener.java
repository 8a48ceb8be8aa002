// Stand-in for Google Mobile Ads (ad service, not rebuilt here).
package com.google.android.gms.ads;

/**
 * Callbacks for one banner load. Both do nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
