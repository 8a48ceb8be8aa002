// Stand-in for Google Mobile Ads (ad service, not rebuilt here).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An opaque banner size; no ad is ever drawn at it.
 */
public final class AdSize {
    private AdSize() {
    }

    public static AdSize getCurrentOrientationBannerAdSizeWithWidth(Context context, int width) {
        return new AdSize();
    }
}
