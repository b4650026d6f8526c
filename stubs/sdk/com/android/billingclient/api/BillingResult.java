// Stand-in for Google Play Billing (com.android.billingclient.api), which no registry here serves.
// Only what riextensions/iap/IAP calls, in a simplified Play-Billing-like form. It answers unpaid:
// it owns nothing, and a purchase flow reports the user cancelled, until a test (or the device
// script) calls BillingClient.ownForTest for a product; from then on that product is owned.
package com.android.billingclient.api;

public class BillingResult {
    public final int responseCode;
    public final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
