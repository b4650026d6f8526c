/*
 * Receives purchase results as a lazily created singleton registered with AdSessionManager, and
 * settles each request in the delivered map. Requests whose product id StoreManager lists go to
 * StoreManager.onProductPurchased. Other requests that carry items have those items applied and
 * the product consumed. The product is then granted again when recurring, or recorded as "true"
 * under its product id in Assets2. Only that item path shows the success dialog.
 */
package app.util;

import app.billing.AdSessionManager;
import app.billing.PurchaseRequest;
import app.collections.HashObjectMap;
import app.store.StorePopup;
import com.taltavik.newgameproject.StoreManager;

public class PurchaseListener implements AdSessionManager.BillingCallback {
    public static PurchaseListener instance;

    public static PurchaseListener getInstance() {
        if (instance == null) instance = new PurchaseListener();
        return instance;
    }

    public static void register() {
        AdSessionManager.addBillingCallback(getInstance());
    }

    @Override
    public void onPurchaseResult(HashObjectMap map) {
        // One try surrounds the whole loop, so an exception on one request skips the rest of that
        // map.
        try {


            Object[] keys = map.keys();

            for (int i = 0; i < keys.length; i++) {
                boolean success = false;
                //Delivered Map Each Item
                PurchaseRequest request = (PurchaseRequest) map.get((String) keys[i]);


                // A request with neither a listed product id nor items leaves success false and
                // changes nothing.
                if (StoreManager.productIds.contains(request.productId)) {
                    StoreManager.onProductPurchased(request.productId, request.product);

                } else if (request.items != null && request.items.size() > 0) {
                    StorePopup.applyStoredItems(request.items, true, 0);


                    AdSessionManager.consumeProduct(request.product.id);
                    if (request.recurring) {
                        AdSessionManager.grantProduct(request.product);
                    } else {
                        Assets2.setValue(request.productId, "true");
                    }


                    success = true;

                }


                if (success) {
                    // The dialog title is PlatformService.hashString of the product name, while
                    // the message shows the name itself.
                    String title = PlatformService.hashString(request.product.name);
                    String message = "Your Purchase of " + request.product.name + " is Complete, If Rewards are not received, re-purchase the same pack again to automatically get the rewards without paying";
                    PlatformService.showDialog(title, "Success", message);
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
