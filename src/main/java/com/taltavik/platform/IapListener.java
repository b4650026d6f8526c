package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.taltavik.gamemanager.GameManager;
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
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The game has started once its start view is set; its store items exist then, and
                // the startup pass over the store's products (Game.refreshThread) must be over, or
                // that pass takes back what is granted here. Until then this waits a frame.
                if (GameManager.currentView == null || Game.refreshThread != null && Game.refreshThread.isAlive()) {
                    Gdx.app.postRunnable(this);
                    return;
                }
                if (ViewSubscription.isSubscriptionProduct(purchase.productId)) {
                    restoreSubscription(purchase.productId);
                } else if (StoreHouse.itemIdsByProduct.containsKey(purchase.productId) && IAP.owns(purchase.productId)) {
                    // The startup pass has restored what billing owned at start and consumed the
                    // fruit packs, which billing then owns no more: each is granted once.
                    ConfirmationPopup.restoreItem((Integer) StoreHouse.itemIdsByProduct.get(purchase.productId));
                }
            }
        });
    }

    /**
     * An owned subscription billing reports: its pack is active and its items granted, as
     * ViewSubscription.onPurchaseComplete does for a plan bought in the subscription view, but
     * without the purchase message (a dialog would hold the start view until it is closed; the
     * store's sounds keep quiet there too).
     */
    public static void restoreSubscription(String productId) {
        switch (productId) {
            case "weekly_ja2":
                Game.weeklyPackActive = true;
                Storage.putString("weekly_pack_active", "true");
                ConfirmationPopup.fulfillPurchase(304, false);
                break;
            case "monthly_ja2":
                Game.monthlyPackActive = true;
                Storage.putString("monthly_pack_active", "true");
                ConfirmationPopup.fulfillPurchase(305, false);
                break;
            case "quarter_ja2":
                Game.quarterlyPackActive = true;
                Storage.putString("quarterly_pack_active", "true");
                ConfirmationPopup.fulfillPurchase(306, false);
                break;
            case "annual_ja2":
                Game.monthlyPackFlag = true;
                Storage.putString("monthly_pack_active", "true");
                ConfirmationPopup.fulfillPurchase(307, false);
                break;
        }
    }
}
