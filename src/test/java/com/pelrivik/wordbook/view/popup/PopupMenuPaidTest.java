/*
 * Runs PopupMenu against a Robolectric shadow of BillingProcessor in which purchases succeed, to
 * cover the paid path. The Config annotation applies the shadow to this class only and instruments
 * the billing package so its methods can be replaced. The shadow keeps the handler passed to its
 * constructor and calls it back: initialize reports billing ready, purchase marks the product
 * owned and reports it bought, and isPurchased answers from one static flag.
 */
package com.pelrivik.wordbook.view.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.pelrivik.wordbook.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** The paid side of PopupMenu, on a store where the purchase goes through: this test's shadow alone. */
@Config(shadows = PopupMenuPaidTest.PaidStore.class, instrumentedPackages = "com.anjlab.android.iab.v3")
public class PopupMenuPaidTest extends PopupTestBase {

    @Implements(BillingProcessor.class)
    public static class PaidStore {
        /** The account owns the product, on every processor. */
        static boolean owned;
        private BillingProcessor.IBillingHandler handler;

        @Implementation
        protected void __constructor__(Context context, String licenseKey, BillingProcessor.IBillingHandler handler) {
            this.handler = handler;
        }

        @Implementation
        protected void initialize() {
            handler.onBillingInitialized();
        }

        @Implementation
        protected boolean isPurchased(String productId) {
            return owned;
        }

        @Implementation
        protected void purchase(Activity activity, String productId) {
            // The flag is set before the callback, so any isPurchased call during or after the
            // purchase report already sees true.
            owned = true;
            handler.onProductPurchased(productId, new PurchaseInfo());
        }
    }

    @Test
    public void aPurchaseOrAnOwnedProductRemovesTheAdsButton() {
        // The flag is reset because it is static and an earlier test could have left it true.
        PaidStore.owned = false;
        PopupMenu popup = open(PopupMenu.class);
        tap(popup, R.id.btnRemoveAds);
        assertTrue(app().getDataManager().getPrefBoolean("inapp_purchased", false));
        assertEquals(app().getString(R.string.inapp_complete), ShadowToast.getTextOfLatestToast());

        // With the flag lost, the store's answer on start sets it again.
        app().getDataManager().setPrefBoolean("inapp_purchased", false);
        // Just opening the menu sets inapp_purchased again, because billing initializes at start
        // and isPurchased now answers true.
        open(PopupMenu.class);
        assertTrue(app().getDataManager().getPrefBoolean("inapp_purchased", false));
        popup = open(PopupMenu.class);
        // With the purchase stored, a later menu hides the remove-ads button completely.
        assertEquals(View.GONE, popup.findViewById(R.id.btnRemoveAds).getVisibility());
    }
}
