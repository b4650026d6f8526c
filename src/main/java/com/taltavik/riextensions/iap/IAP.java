package com.taltavik.riextensions.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The game's in-app purchases over Play Billing. init connects the billing client and reports
 * every purchase the store says the user owns to the pending-purchases listener (a restored
 * subscription reaches the game that way); getProducts gives the products with their purchases;
 * requestPurchase and restore answer with a PurchaseResponse. Calls that wait for the store
 * block, so make them off the UI thread. IAP.store is set once billing is connected.
 */
public class IAP implements PurchasesUpdatedListener {

    public static final String TYPE_INAPP = BillingClient.ProductType.INAPP;
    public static final String TYPE_SUBS = BillingClient.ProductType.SUBS;

    public static final int RESPONSE_OK = 101;
    public static final int RESPONSE_CANCELLED = 102;
    public static final int RESPONSE_ALREADY_OWNED = 103;
    public static final int RESPONSE_ERROR = 105;
    public static final int RESPONSE_PENDING = 106;

    /** Told of purchases the store reports outside a purchase flow: owned at start, or a pending one that completed. */
    public interface PendingPurchases {
        default void onPendingPurchase(IAPPurchase purchase) {
        }
    }

    /** The connected store; null until billing is connected. */
    public static IAP store;
    public static PendingPurchases pendingPurchasesListener;
    public static BillingClient billingClient;
    public static boolean testDevice;

    /** The purchase flow running now: its latch and result. */
    public CountDownLatch purchaseLatch;
    public PurchaseResponse purchaseResult;
    public String purchasingProductId;

    public static synchronized void init(Context context) {
        if (billingClient != null) {
            return;
        }
        final IAP instance = new IAP();
        billingClient = BillingClient.newBuilder(context).setListener(instance).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    store = instance;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            reportOwnedPurchases();
                        }
                    }, "iap_restore").start();
                } else {
                    Debug.log("IAP: billing setup failed " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                store = null;
            }
        });
    }

    public static synchronized void reset() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
        billingClient = null;
        store = null;
    }

    public static void setPendingPurchasesListener(PendingPurchases listener) {
        pendingPurchasesListener = listener;
    }

    /** Every owned purchase, of both types, goes to the pending-purchases listener. */
    public static void reportOwnedPurchases() {
        List<IAPPurchase> owned = queryPurchases(TYPE_SUBS);
        owned.addAll(queryPurchases(TYPE_INAPP));
        for (IAPPurchase purchase : owned) {
            Debug.log("IAP: owned " + purchase);
            PendingPurchases listener = pendingPurchasesListener;
            if (listener != null) {
                listener.onPendingPurchase(purchase);
            }
        }
    }

    public static IAPPurchase toPurchase(Purchase purchase, String type) {
        IAPPurchase result = new IAPPurchase();
        result.productId = purchase.getProducts().get(0);
        result.type = type;
        result.purchaseToken = purchase.getPurchaseToken();
        result.orderId = purchase.getOrderId();
        result.purchaseTime = purchase.getPurchaseTime();
        result.state = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED ? IAPPurchase.STATE_PURCHASED : IAPPurchase.STATE_PENDING;
        result.autoRenewing = purchase.isAutoRenewing();
        result.originalJson = purchase.getOriginalJson();
        return result;
    }

    /** The owned purchases of one type; empty when billing is not connected. */
    public static List<IAPPurchase> queryPurchases(final String type) {
        final List<IAPPurchase> result = new ArrayList<>();
        BillingClient client = billingClient;
        if (client == null || !client.isReady()) {
            return result;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        client.queryPurchasesAsync(type, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        result.add(toPurchase(purchase, type));
                    }
                }
                latch.countDown();
            }
        });
        await(latch);
        return result;
    }

    public static List<ProductDetails> queryDetails(String type, List<String> ids) {
        final List<ProductDetails> result = new ArrayList<>();
        final CountDownLatch latch = new CountDownLatch(1);
        billingClient.queryProductDetailsAsync(type, ids, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                if (list != null) {
                    result.addAll(list);
                }
                latch.countDown();
            }
        });
        await(latch);
        return result;
    }

    public static void await(CountDownLatch latch) {
        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * One product per id, in the order given (an id the store does not know gives a product with
     * no price); each owned one carries its purchase. Without billing every product is unowned.
     */
    public static IAPProduct[] getProducts(String[] ids) {
        IAPProduct[] products = new IAPProduct[ids.length];
        HashMap<String, IAPProduct> byId = new HashMap<>();
        for (int i = 0; i < ids.length; i++) {
            IAPProduct product = byId.get(ids[i]);
            if (product == null) {
                product = new IAPProduct();
                product.id = ids[i];
                product.productId = ids[i];
                product.title = ids[i];
                product.description = "";
                byId.put(ids[i], product);
            }
            products[i] = product;
        }
        if (billingClient == null || !billingClient.isReady()) {
            return products;
        }
        List<String> idList = new ArrayList<>(Arrays.asList(ids));
        for (String type : new String[]{TYPE_SUBS, TYPE_INAPP}) {
            for (ProductDetails details : queryDetails(type, idList)) {
                IAPProduct product = byId.get(details.getProductId());
                product.type = details.getProductType();
                product.title = details.getTitle();
                product.description = details.getDescription();
                product.price = details.getFormattedPrice();
                product.currency = details.getPriceCurrencyCode();
                product.currencyCode = product.currency;
            }
            for (IAPPurchase purchase : queryPurchases(type)) {
                IAPProduct product = byId.get(purchase.productId);
                if (product != null) {
                    product.type = type;
                    product.purchase = purchase;
                    if (TYPE_SUBS.equals(type)) {
                        product.subscriptionInfo = purchase.autoRenewing;
                    }
                }
            }
        }
        return products;
    }

    /**
     * Runs the store's purchase flow for productId and waits for its answer: RESPONSE_OK with the
     * purchase, RESPONSE_CANCELLED, RESPONSE_ALREADY_OWNED or RESPONSE_ERROR (no billing).
     */
    public static PurchaseResponse requestPurchase(String productId, String extraData) {
        IAP instance = store;
        if (instance == null) {
            return new PurchaseResponse(null, RESPONSE_ERROR, null);
        }
        synchronized (instance) {
            instance.purchaseLatch = new CountDownLatch(1);
            instance.purchaseResult = new PurchaseResponse(null, RESPONSE_ERROR, null);
            instance.purchasingProductId = productId;
            billingClient.launchBillingFlow((Activity) ExtensionManager.activity, productId);
            await(instance.purchaseLatch);
            instance.purchasingProductId = null;
            return instance.purchaseResult;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        IAPPurchase bought = null;
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                IAPPurchase converted = toPurchase(purchase, BillingClient.typeOf(purchase.getProducts().get(0)));
                if (converted.productId.equals(purchasingProductId)) {
                    bought = converted;
                } else if (pendingPurchasesListener != null) {
                    pendingPurchasesListener.onPendingPurchase(converted);
                }
            }
        }
        if (purchaseLatch == null) {
            if (bought != null && pendingPurchasesListener != null) {
                pendingPurchasesListener.onPendingPurchase(bought);
            }
            return;
        }
        int response;
        if (code == BillingClient.BillingResponseCode.OK && bought != null) {
            response = bought.state == IAPPurchase.STATE_PENDING ? RESPONSE_PENDING : RESPONSE_OK;
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            response = RESPONSE_CANCELLED;
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            response = RESPONSE_ALREADY_OWNED;
        } else {
            response = RESPONSE_ERROR;
        }
        // A pending purchase is not paid yet: it comes without the purchase, which reaches the
        // pending-purchases listener once billing reports it complete.
        purchaseResult = new PurchaseResponse(response == RESPONSE_OK ? bought : null, response, null);
        purchaseLatch.countDown();
    }

    /** The owned purchase of productId, if the store has one (RESPONSE_OK), else RESPONSE_ERROR. */
    public static PurchaseResponse restore(String productId) {
        for (String type : new String[]{TYPE_SUBS, TYPE_INAPP}) {
            for (IAPPurchase purchase : queryPurchases(type)) {
                if (purchase.productId.equals(productId)) {
                    return new PurchaseResponse(purchase, RESPONSE_OK, null);
                }
            }
        }
        return new PurchaseResponse(null, RESPONSE_ERROR, null);
    }

    /** Consumes a bought consumable, so it can be bought again. */
    public static void consumePurchase(IAPPurchase purchase) {
        if (purchase == null || billingClient == null) {
            return;
        }
        billingClient.consumeAsync(purchase.purchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Debug.log("IAP: consumed " + purchaseToken + " " + billingResult.getResponseCode());
            }
        });
    }

    public static void consume(IAPPurchase purchase) {
        consumePurchase(purchase);
    }

    /** Whether the store reports sku owned (not consumed). */
    public static boolean owns(String sku) {
        for (String type : new String[]{TYPE_SUBS, TYPE_INAPP}) {
            for (IAPPurchase purchase : queryPurchases(type)) {
                if (purchase.productId.equals(sku)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the user owns anything that is not consumed: a subscription or a one-time product. */
    public boolean isPremium() {
        return !queryPurchases(TYPE_SUBS).isEmpty() || !queryPurchases(TYPE_INAPP).isEmpty();
    }

    public void setTestDevice(boolean isTestDevice) {
        testDevice = isTestDevice;
    }

    /** A plain alert with one button per label; listener (may be null) hears the button index. */
    public static void showAlertDialog(final int id, final String title, final String message, final String[] buttons,
                                       final DialogInterface.OnClickListener listener) {
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder((Context) ExtensionManager.activity)
                            .setTitle(title).setMessage(message).setCancelable(true);
                    if (buttons != null && buttons.length > 0) {
                        builder.setPositiveButton(buttons[0], listener);
                    }
                    if (buttons != null && buttons.length > 1) {
                        builder.setNegativeButton(buttons[1], listener);
                    }
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
