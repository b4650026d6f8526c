// Stand-in for Google Play Billing (com.android.billingclient.api), which no registry here serves.
// Only what riextensions/iap/IAP calls, in a simplified Play-Billing-like form. It answers unpaid:
// it owns nothing, and a purchase flow reports the user cancelled, until a test (or the device
// script) calls BillingClient.ownForTest for a product; from then on that product is owned.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public static class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public final String productId;
    public final String productType;
    public final String purchaseToken;
    public final long purchaseTime;

    public Purchase(String productId, String productType, String purchaseToken, long purchaseTime) {
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return "TEST." + purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAutoRenewing() {
        return BillingClient.ProductType.SUBS.equals(productType);
    }

    public boolean isAcknowledged() {
        return true;
    }

    public String getOriginalJson() {
        return "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + purchaseToken + "\",\"purchaseTime\":" + purchaseTime + "}";
    }
}
