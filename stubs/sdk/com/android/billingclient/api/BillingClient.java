// Stand-in for Google Play Billing (com.android.billingclient.api), which no registry here serves.
// Only what riextensions/iap/IAP calls, in a simplified Play-Billing-like form. It answers unpaid:
// it owns nothing, and a purchase flow reports the user cancelled, until a test (or the device
// script) calls BillingClient.ownForTest for a product; from then on that product is owned.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The app's Play Console catalogue as far as the stand-in knows it: weekly_ja2, monthly_ja2,
 * quarter_ja2 and annual_ja2 are subscriptions, every other id is a one-time product. Answers
 * come at once, on the calling thread.
 */
public class BillingClient {

    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final HashSet<String> SUBSCRIPTIONS = new HashSet<>(Arrays.asList("weekly_ja2", "monthly_ja2", "quarter_ja2", "annual_ja2"));

    /** Product id to its purchase, for the products owned (only through ownForTest). */
    public static final LinkedHashMap<String, Purchase> owned = new LinkedHashMap<>();
    public static int tokenCounter;

    /**
     * TEST / DEVICE-SCRIPT ONLY. Makes the stand-in store report productId as owned (bought now)
     * from this call on: in purchase queries and as the result of its purchase flow. Nothing in
     * the app calls it.
     */
    public static synchronized void ownForTest(String productId) {
        owned.put(productId, new Purchase(productId, typeOf(productId), "token-" + productId + "-" + (++tokenCounter), System.currentTimeMillis()));
    }

    public static String typeOf(String productId) {
        return SUBSCRIPTIONS.contains(productId) ? ProductType.SUBS : ProductType.INAPP;
    }

    public final PurchasesUpdatedListener listener;
    public boolean ready;

    public BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "connected"));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /** Details for each id of the given type that the catalogue has under that type. */
    public void queryProductDetailsAsync(String productType, List<String> productIds, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (String id : productIds) {
            if (typeOf(id).equals(productType)) {
                details.add(new ProductDetails(id, productType));
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    /** The owned purchases of the given type. */
    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned.values()) {
                if (purchase.productType.equals(productType)) {
                    purchases.add(purchase);
                }
            }
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    /**
     * The purchase flow: the user cancels (nothing is paid), unless the product is owned for a
     * test, which then reports it purchased.
     */
    public BillingResult launchBillingFlow(Activity activity, String productId) {
        Purchase purchase;
        synchronized (BillingClient.class) {
            purchase = owned.get(productId);
        }
        if (purchase == null) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user cancelled"), null);
        } else {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** A consumed product is owned no more. */
    public void consumeAsync(String purchaseToken, ConsumeResponseListener responseListener) {
        boolean found = false;
        synchronized (BillingClient.class) {
            for (String id : new ArrayList<>(owned.keySet())) {
                if (owned.get(id).purchaseToken.equals(purchaseToken)) {
                    owned.remove(id);
                    found = true;
                }
            }
        }
        responseListener.onConsumeResponse(new BillingResult(found ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""), purchaseToken);
    }
}
