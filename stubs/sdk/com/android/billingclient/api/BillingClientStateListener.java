// Stand-in for Google Play Billing (com.android.billingclient.api), which no registry here serves.
// Only what riextensions/iap/IAP calls, in a simplified Play-Billing-like form. It answers unpaid:
// it owns nothing, and a purchase flow reports the user cancelled, until a test (or the device
// script) calls BillingClient.ownForTest for a product; from then on that product is owned.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
