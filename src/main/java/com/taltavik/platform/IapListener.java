package com.taltavik.platform;

import com.taltavik.riextensions.iap.IAP;

/**
 * One shared instance, created on first getInstance and registered with IAP for pending purchases.
 */
public class IapListener implements IAP.PendingPurchases {

    public static IapListener instance;

    public static IapListener getInstance() {
        if (instance == null) {
            instance = new IapListener();
        }

        return instance;
    }

    /*
    Registers the shared listener with IAP for pending purchases.
     */
    public static void registerListener() {

        // Each call registers the same instance again.
        IAP.setPendingPurchasesListener(getInstance());
    }
}
