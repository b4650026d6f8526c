package com.taltavik.riextensions.iap;

/**
 * A purchase the store reports: the product, its token (what consume needs) and its state.
 */
public class IAPPurchase {
    public static final int STATE_PENDING = 101;
    public static final int STATE_PURCHASED = 102;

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
