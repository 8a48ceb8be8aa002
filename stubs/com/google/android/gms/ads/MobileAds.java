// Stand-in for Google Mobile Ads (ad service, not rebuilt here).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Accepts the app id and does nothing: there is no ad service to start.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
