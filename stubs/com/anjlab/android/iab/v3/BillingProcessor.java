// Stand-in for the anjlab in-app billing library (billing service, not rebuilt here).
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A store where nothing was ever bought and nothing can be: initialize reports that billing is
 * ready, isPurchased is always false, and purchase reports "billing unavailable" (error 3) through
 * onBillingError. Callbacks are posted to the main looper, so they arrive after the call returns.
 */
public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, PurchaseInfo details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    public void initialize() {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onBillingInitialized();
            }
        });
    }

    public boolean isPurchased(String productId) {
        return false;
    }

    public void purchase(Activity activity, String productId) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onBillingError(3, null);
            }
        });
    }

    public void release() {
    }

    private void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
