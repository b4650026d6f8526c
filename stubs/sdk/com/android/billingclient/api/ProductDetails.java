// Stand-in for Google Play Billing (com.android.billingclient.api), which no registry here serves.
// Only what riextensions/iap/IAP calls, in a simplified Play-Billing-like form. It answers unpaid:
// it owns nothing, and a purchase flow reports the user cancelled, until a test (or the device
// script) calls BillingClient.ownForTest for a product; from then on that product is owned.
package com.android.billingclient.api;

/** The stand-in knows no real prices: every product it lists costs a flat $1.00 (USD). */
public class ProductDetails {
    public final String productId;
    public final String productType;

    public ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return productId;
    }

    public String getDescription() {
        return "";
    }

    public String getFormattedPrice() {
        return "$1.00";
    }

    public String getPriceCurrencyCode() {
        return "USD";
    }
}
