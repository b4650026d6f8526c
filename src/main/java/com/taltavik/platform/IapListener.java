package com.taltavik.platform;

import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.newgameproject.gui.ViewSubscription;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPPurchase;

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

    /**
     * A purchase billing reports outside a purchase flow (owned at start, or a pending one that
     * completed) goes to the game once it has started: a subscription to ViewSubscription, a
     * product to its store item. One still pending is not paid, so nothing is granted for it.
     */
    @Override
    public void onPendingPurchase(final IAPPurchase purchase) {
        if (purchase.state != IAPPurchase.STATE_PURCHASED) return;
        if (ViewSubscription.isSubscriptionProduct(purchase.productId)) {
            // Billing reports an owned subscription: the game runs for subscribers.
            Game.subscriptionActive = true;
        }
        GameGDX.queueRunnable(new Runnable() {
            @Override
            public void run() {
                if (ViewSubscription.isSubscriptionProduct(purchase.productId)) {
                    ViewSubscription.onPurchaseComplete(purchase.productId);
                } else if (StoreHouse.itemIdsByProduct.containsKey(purchase.productId)) {
                    ConfirmationPopup.restoreItem((Integer) StoreHouse.itemIdsByProduct.get(purchase.productId));
                }
            }
        });
    }
}
