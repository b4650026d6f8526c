/*
 * Manages the in-game IAP offers that dynamic config delivers, with state held in static fields
 * shared by the game loop and the config listener. init builds the collections and registers a new
 * instance as listener, and destroy tears everything down; updateOffers, prefetchPopupAssets and
 * the listener callbacks expect init to have run first. Each frame, updateOffers tracks the
 * current view and its spot, and renderOffers, isPointOnOffer and consumeTouch draw, hit-test and
 * dispatch touches for activeOffers. onProductReceived wraps each delivered product in a client,
 * caches it in productMap and, where canShow allows, activates it. Purchase callbacks grant
 * rewards to the cached client whose product id matches.
 */
package app.offers;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.ScreenSaveYourProgress;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPHandler;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;

import java.util.ArrayList;
import java.util.Iterator;

import app.screens.LevelClearScreen;
import app.debug.DebugManager;
import app.collections.KeyValueMap;
import app.util.PlatformService;
import app.iap.InAppStore;
import app.iap.ParsedSubscription;
import app.iap.PurchaseRecord;

import org.json.JSONObject;

public class OfferManager extends DynamicConfigManager implements DynamicConfigManager.DynamicConfigListener {

    /**
     * Offers that are updated, drawn and hit-tested; updateOffers empties it whenever the view id
     * changes.
     */
    public static ArrayList<DynamicIAPClient> activeOffers;
    /**
     * Maps a product id to its client, so a product delivered again reuses the same client instead
     * of building a new one.
     */
    public static KeyValueMap productMap;
    /**
     * Spot of the current view, refreshed by updateOffers; onProductReceived uses it to decide
     * whether a prefetched offer is shown at once.
     */
    public static String currentSpot;
    /**
     * In this class it is only created by init and released by destroy.
     */
    public static ArrayList pendingOffers;
    /**
     * True while consumeTouch is inside an offer's handleTouch, so a nested call can tell it is
     * re-entered.
     */
    public static boolean isTouchInProgress;
    /**
     * Last view id seen by updateOffers; -1 means no tracked view.
     */
    public static int currentViewId = -1;
    public static boolean isReady;


    /**
     * Hit-tests offers without dispatching the touch, and returns true as soon as any offer
     * reports the point as consumed.
     */
    public static boolean isPointOnOffer(int x, int y) {

        if(GameController.adsLocked) return false;

        View2 canvas = GameManager.currentCanvas;
        // Offers are hidden and inert while the current canvas has any sub-view open over it.
        if(canvas != null && (canvas.getSubViews().size() >= 1)) return false;

        if(activeOffers != null)
            for (DynamicIAPClient offer : activeOffers) {
                if (offer.isTouchConsumed(x, y)) return true;

            }
        return false;

    }

    /**
     * Draws in two passes, all minimized forms first and then all full forms, so every full offer
     * ends up above every minimized one.
     */
    public static void renderOffers(PolygonSpriteBatch polyBatch) {

        if(GameController.adsLocked) return;
        View2 canvas = GameManager.currentCanvas;
        if(canvas != null && (canvas.getSubViews().size() >= 1)) return;

        if(ScreenSaveYourProgress.isShowing) return;
        if(LevelClearScreen.rateAppShown) return;

        if(activeOffers == null || activeOffers.isEmpty()) return;

        for (DynamicIAPClient offer : activeOffers) {
            // Called once for each offer in each pass, so twice per offer per frame.
            DynamicIAPClient.instance.onShowing();
            offer.paintMinimized(polyBatch);
        }

        for (DynamicIAPClient offer : activeOffers) {
            DynamicIAPClient.instance.onShowing();
            offer.paint(polyBatch);

        }

    }



    public static void updateOffers(){

        if(GameController.adsLocked) return;
        View2 canvas = GameManager.currentCanvas;
        if(canvas != null && (canvas.getSubViews().size() >= 1)) return;

        if(ScreenSaveYourProgress.isShowing) return;
        if(LevelClearScreen.rateAppShown) return;

        View2 currentView = GameManager.currentCanvas;
        if(currentView == null){
            DebugManager.logInfo("Current view is null");
            return;
        }
        // A default id of -1 means the view carries no offers, which sends control to the reset
        // branch below.
        int currentViewID = currentView.getDefaultId();
        if(currentViewID != -1) {

            // On a view change the previous view's offers are dropped and the handler is told;
            // offers come back only when products are delivered again.
            if(currentViewId != currentViewID){
                currentViewId = currentViewID;
                DynamicIAPHandler.onViewChanged();
                activeOffers.clear();
            }

            currentSpot = DynamicConfigManager.getSpotForView(currentViewID);
            // Views without a spot skip updating, so their offers keep their last state.
            if(currentSpot == null) return;
            if(activeOffers.isEmpty()) return;

            for(Iterator<DynamicIAPClient> it = activeOffers.iterator(); it.hasNext(); ){
                DynamicIAPClient offer = it.next();
                // Each update is isolated so one failing offer does not stop the others or the
                // purchased check.
                try {offer.update();}catch (Exception e){e.printStackTrace();}

                // purchased offers are no longer shown
                if(offer.getProductFor(true) != null && offer.getProductFor(true).state == DynamicIAPProduct.State.PURCHASED) {
                    // Removal goes through the iterator; removing from the list inside this loop
                    // would make the next call to next() throw.
                    it.remove();
                }
            }
        }
        else{
            // Clears the shared config state as well as the local id, so the next view with a real
            // id counts as a change.
            DynamicConfigManager.activeSpot = null;
            DynamicConfigManager.activeViewId = -1;
            currentViewId = -1;
            if(activeOffers != null)
                activeOffers.clear();
        }

    }

    /**
     * Asks the store about every cached POPUP product and hands any pending purchase record it
     * returns to processPendingPurchase.
     */
    public static void prefetchPopupAssets(){
        Object[] prefetchAssets = productMap.keys();
        ArrayList<String> products = new ArrayList<>();
        for(int i = 0; i<prefetchAssets.length; i++){
            if(((DynamicIAPClient)productMap.get(prefetchAssets[i])).product.displayType == DynamicIAPProduct.DisplayType.POPUP)
                products.add(((DynamicIAPClient)productMap.get(prefetchAssets[i])).product.productId);
        }
        ParsedSubscription[] p = InAppStore.queryProducts(products.toArray(new String[0]));
        for(int i = 0; i<p.length; i++){
            // Failures are caught per product, so one bad record does not block the rest.
            try {
                PurchaseRecord r = p[i].purchaseRecord;
                if(r != null)
                    InAppStore.processPendingPurchase(r);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * After this runs, init must be called again before the offers are used; the listener is
     * unregistered so no further products arrive.
     */
    public static void destroy() {
        try {
            // Destroy all active offers
            if (activeOffers != null) {
                for (int i = 0; i < activeOffers.size(); i++) {
                    DynamicIAPClient offer = (DynamicIAPClient) activeOffers.get(i);
                    if (offer != null) {
                        offer.destroy();
                    }
                }
                activeOffers.clear();
                activeOffers = null;
            }

            // Clear pending offers
            if (pendingOffers != null) {
                pendingOffers.clear();
                pendingOffers = null;
            }

            // Clear product map
            if (productMap != null) {
                productMap.clear();
                productMap = null;
            }

            // Clear other references
            currentSpot = null;
            isTouchInProgress = false;
            currentViewId = -1;
            isReady = false;

            DynamicConfigManager.setListener(null);

            DynamicConfigManager.activeSpot = null;
            DynamicConfigManager.activeViewId = -1;

            System.out.println("DynamicConfigClient destroyed successfully");
        } catch (Exception e) {
            System.out.println("Error destroying DynamicConfigClient: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void init() {
        pendingOffers = new ArrayList<>();
        activeOffers = new ArrayList<>();
        productMap = new KeyValueMap();
        currentSpot = null;
        isTouchInProgress = false;
        currentViewId = -1;
        DynamicConfigManager.setListener( new OfferManager());
    }

    /**
     * Counts only top-level offers, meaning a product with no parent, that are in the SHOWING
     * state; minimized or child products do not count.
     */
    public static boolean hasOfferShowing() {
        if(activeOffers == null) return false;

        try{
            for(int i = 0; i<activeOffers.size(); i++){
                if(((DynamicIAPClient)activeOffers.get(i)).product != null && ((DynamicIAPClient)activeOffers.get(i)).product.parentProduct == null && ((DynamicIAPClient)activeOffers.get(i)).product.state == DynamicIAPProduct.State.SHOWING)
                    return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    public static boolean consumeTouch(int x, int y) {

        if(GameController.adsLocked) return false;

        View2 canvas = GameManager.currentCanvas;
        if(canvas != null && (canvas.getSubViews().size() >= 1)) return false;

        if(ScreenSaveYourProgress.isShowing) return false;
        if(LevelClearScreen.rateAppShown) return false;


        // a touch already being dispatched is not handled again
        if(isTouchInProgress) {isTouchInProgress = false; return false;}

        if(activeOffers == null) {isTouchInProgress = false; return false;}

        // The first offer whose handleTouch returns true takes the touch; the offers after it
        // never see it.
        for (DynamicIAPClient offer : activeOffers) {
            isTouchInProgress = true;
            if (offer.handleTouch(x, y)) {
                isTouchInProgress = false;
                return true;
            }
        }

        isTouchInProgress = false;
        return false;
    }

    // DynamicConfigListener implementation

    @Override
    public void onProductReceived(DynamicIAPProduct product, boolean isOnlyPrefetch) {
        try {
            // Skipped entirely only when the user has an active subscription and the product asks
            // to be hidden from subscribers.
            if(!InAppStore.hasActiveSubscription() || !product.hideForSubscribers) {

                // A known product reuses its cached client; a SHOWING product also pushes its
                // scale into targetScale before the canShow check.
                if (productMap.containsKey(product.productId)) {
                    DynamicIAPClient offer = (DynamicIAPClient) productMap.get(product.productId);
                    if (product.state == DynamicIAPProduct.State.SHOWING) offer.targetScale = product.scale;
                    if (offer.canShow()) {
                        trackImpression(product);
                        activeOffers.add(offer);
                    }
                } else if (isOnlyPrefetch || productMap.containsKey(product.productId)) {
                    DynamicIAPClient offer;

                    // SUBSCRIPTION products get a SubscriptionPopup; every other display type gets
                    // a plain client.
                    if (product.displayType == DynamicIAPProduct.DisplayType.SUBSCRIPTION) offer = new SubscriptionPopup(product);
                    else offer = new DynamicIAPClient(product);

                    // Prefetched offers start minimized, so trackImpression records a sticker
                    // impression for them rather than a full one.
                    offer.product.state = DynamicIAPProduct.State.MINIMIZED;
                    productMap.put(product.productId, offer);

                    // only shown right away when it belongs to the current spot
                    if (product.properties != null && product.properties.get("spot") != null) {
                        // For example, with spots {"shop","home"} and currentSpot "home", the
                        // match at index 1 runs the canShow check and the loop stops; if there is
                        // no match, the offer stays cached but inactive.
                        String[] spots = (String[]) product.properties.get("spot");
                        for (int i = 0; i < spots.length; i++) {
                            if (spots[i].equals(currentSpot)) {
                                if (offer.canShow()) {
                                    trackImpression(product);
                                    activeOffers.add(offer);
                                }
                                break;
                            }
                        }
                    } else {
                        return;
                    }

                    return;
                } else {
                    // A new product outside prefetch is activated when canShow allows and is
                    // cached either way.
                    DynamicIAPClient offer;

                    if (product.displayType == DynamicIAPProduct.DisplayType.SUBSCRIPTION) offer = new SubscriptionPopup(product);
                    else offer = new DynamicIAPClient(product);
                    if (offer.canShow()) {
                        trackImpression(product);
                        activeOffers.add(offer);
                    }

                    productMap.put(product.productId, offer);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchaseFailed(DynamicIAPProduct product) {
        PlatformService.scheduleUpdate();
    }

    @Override
    public boolean onPurchaseVerified(DynamicIAPProduct product, PurchaseRecord purchase) {

        product.setPurchase(purchase);
        PlatformService.scheduleUpdate();

        // The purchase is stored on the product and an update is scheduled before the result is
        // returned.
        return false;
    }


    @Override
    public void onPurchaseCompleted(DynamicIAPProduct product, String receipt) {
        PlatformService.scheduleUpdate();
        if(product != null){
            Object[] keys = productMap.keys();
            for (int i = 0; i < keys.length; i++) {
                DynamicIAPClient offer = (DynamicIAPClient) productMap.get(keys[i]);

                if (offer.product.productId.equals(product.productId)) {
                    offer.grantRewards(receipt);
                    DynamicIAPClient.isPainting = false;
                }
            }
        }
    }

    @Override
    public void onConfigReceived(JSONObject obj) {

    }

    @Override
    public void onConfigLoaded() {

    }

    @Override
    public void onMessageReceived(String id) {

    }

    /**
     * SHOWING products log an impression marked automatic, MINIMIZED ones log a sticker
     * impression, and any other state logs nothing.
     */
    public void trackImpression(DynamicIAPProduct product){
        if(product.state == DynamicIAPProduct.State.SHOWING){
            KeyValueMap props = new KeyValueMap();
            props.put("isAutoImpression", Boolean.TRUE);
            product.trackEventWithParams(DynamicIAPProduct.EVENTS.IMPRESSION, product.productId, props);
        }else if(product.state == DynamicIAPProduct.State.MINIMIZED){
            product.trackEvent(DynamicIAPProduct.EVENTS.STICKER_IMPRESSION, product.productId);
        }
    }

}
