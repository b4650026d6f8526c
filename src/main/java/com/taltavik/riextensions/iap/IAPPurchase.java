package com.taltavik.riextensions.iap;

/**
 * A purchase the store reports: the product, its token (what consume needs) and its state.
 */
public class IAPPurchase {
    // The game reads 102 as a purchase to take back (Game.refreshIapCacheInBackground), like the
    // cancelled response code; an owned purchase is 101 and a pending one 106, as their responses.
    public static final int STATE_PURCHASED = 101;
    public static final int STATE_PENDING = 106;

    public String productId;
    /** IAP.TYPE_INAPP or IAP.TYPE_SUBS. */
    public String type;
    public String purchaseToken;
    public String orderId;
    public long purchaseTime;
    public int state = STATE_PURCHASED;
    public boolean autoRenewing;
    public String originalJson;

    @Override
    public String toString() {
        return "IAPPurchase{" + productId + ", " + type + ", state=" + state + "}";
    }
}
