package com.taltavik.riextensions.iap;

/**
 * A product of the store: its details and, when the user owns it, its purchase (null otherwise).
 */
public class IAPProduct {
    public String id;
    /** IAP.TYPE_INAPP or IAP.TYPE_SUBS. */
    public String type = IAP.TYPE_INAPP;
    public String title;
    public String description;
    public String price;
    public String currency;
    /** id and currency under the names the subscription client reads. */
    public String productId;
    public String currencyCode;
    public IAPPurchase purchase;
    /** For an owned subscription: whether it renews (a Boolean); null otherwise. */
    public Object subscriptionInfo;

    /**
     * "title@id@description@price@currency", the form the game stores product details in; null
     * while the store has given no price.
     */
    public String getDetails() {
        if (price == null) {
            return null;
        }
        return title + "@" + id + "@" + description + "@" + price + "@" + currency;
    }

    @Override
    public String toString() {
        return "IAPProduct{" + id + ", " + type + ", purchase=" + purchase + "}";
    }
}
