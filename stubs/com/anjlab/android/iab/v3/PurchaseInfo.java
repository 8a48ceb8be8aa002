// Stand-in for the anjlab in-app billing library (billing service, not rebuilt here).
package com.anjlab.android.iab.v3;

/** The details of a purchase. The app reads none of them. */
public class PurchaseInfo {
}
