/*
 * Turns server-driven IAP offers into on-screen clients and routes per-frame painting and touches
 * to them. As the DynamicConfigManager listener, it wraps each ready product in a
 * DynamicIAPClient, or a DynamicSubClient for subscriptions. It stores each client in clientMap
 * keyed by productId and adds those that can show to activeClients. paintDynamicIAP first calls
 * refreshActiveClients, which follows the current screen id and its spot, updates the clients and
 * drops purchased ones. It then paints the client bodies and the overlays. All state is static and
 * shared, and resetState replaces it and installs a fresh listener.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class DynamicConfigClient extends DynamicConfigManager implements DynamicConfigManager.DynamicConfigListener {
    public static ArrayList productList;
    /**
     * Holds the clients painted and touched on the current screen. It is cleared whenever the
     * screen id changes, and in this class clients are added only in onDynamicIAPReady.
     */
    static public ArrayList<DynamicIAPClient> activeClients = new ArrayList<DynamicIAPClient>();
    /**
     * Maps each productId to its single client. Unlike activeClients, it is kept when the screen
     * changes, so a returning product can be reused.
     */
    public static DictionaryKeyValue clientMap = new DictionaryKeyValue();
    public static String currentSpot;
    public static boolean inCheck = false;
    public static boolean paused;

    /**
     * Holds the default id of the last screen seen, and starts at -1 after a reset.
     */
    public static int lastGameState = -1;

    public static void paintDynamicIAP(PolygonSpriteBatch spriteBatch) {
        if (paused) return;
        if (Game.adsBlocked) return;
        GameView currentView = GameManager.currentView;
        // The check !(size < 1) is true whenever any sub view is open, so offers are neither
        // painted nor touched while a sub view is showing.
        if (currentView != null && !(currentView.getSubViews().size() < 1)) return;

        refreshActiveClients();

        if (!activeClients.isEmpty()) {
            // Painting happens in two passes so that every body is drawn before any overlay, which
            // puts each overlay above all bodies. The shared paintState is reset before each
            // client so that no state carries over from one client to the next.
            for (DynamicIAPClient client : activeClients) {
                DynamicIAPClient.paintState.reset();

                client.paintBody(spriteBatch);
            }

            for (DynamicIAPClient client : activeClients) {
                DynamicIAPClient.paintState.reset();

                client.paintOverlay(spriteBatch);
            }
        }
    }

    public static void refreshActiveClients() {
        // While the game is busy, the active list is left exactly as it is.
        if (isGameBusy()) return;

        int gameState = GameManager.currentView.getDefaultId();
        if (gameState != -1) {

            // A change of screen id drops every active client, so offers from the previous screen
            // stop being drawn until onDynamicIAPReady adds them again.
            if (lastGameState != gameState) {
                lastGameState = gameState;
                activeClients.clear();
            }

            // currentSpot is also read by the refresh branch of onDynamicIAPReady to decide which
            // refreshed products go active.
            currentSpot = DynamicConfigManager.getSpotForScreen(gameState);
            if (currentSpot == null) {
                return;
            }

            if (activeClients.isEmpty()) {
                return;
            }

            Iterator<DynamicIAPClient> iterator = activeClients.iterator();
            while (iterator.hasNext()) {
                DynamicIAPClient client = iterator.next();
                client.update();
                // Removing through the iterator lets purchased products be dropped while the list
                // is being walked.
                if (client.getProduct(true) != null && client.getProduct(true).state == DynamicIAPProduct.State.PURCHASED)
                    iterator.remove();
            }
        } else {
            // A screen id of -1 clears the inherited lastSpot and lastScreenId along with the
            // active list.
            lastSpot = null;
            lastScreenId = -1;
            activeClients.clear();
        }
    }

    /**
     * Collects the productIds of popup-type clients, looks them up through IAP and consumes any
     * purchase attached to them. Each consume sits in its own try block, so one failure does not
     * stop the rest.
     */
    public static void consumePopupPurchases() {
        Object popupProductsKeys[] = clientMap.getKeys();

        ArrayList<String> purchasableProducts = new ArrayList<String>();

        for (int i = 0; i < popupProductsKeys.length; i++) {
            if (((DynamicIAPClient) clientMap.get(popupProductsKeys[i])).product.displayType == DynamicIAPProduct.DisplayType.POPUP) {
                purchasableProducts.add(((DynamicIAPClient) clientMap.get(popupProductsKeys[i])).product.productId);
            }
        }

        String[] purchasableProductsString = purchasableProducts.toArray(new String[0]);
        IAPProduct[] iapProducts = IAP.getProducts(purchasableProductsString);
        for (int i = 0; i < iapProducts.length; i++) {
            try {
                IAPPurchase purchase = iapProducts[i].purchase;
                if (purchase != null) {
                    IAP.consumePurchase(purchase);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static boolean isGameBusy() {
        // With no current view it counts as busy. Otherwise it is busy when a sub view is open or
        // the default id is -999.
        if (GameManager.currentView == null) return true;
        return (GameManager.currentView.subViews != null && GameManager.currentView.subViews.size() > 0) || GameManager.currentView.getDefaultId() == -999;
    }

    public static void resetState() {
        productList = new ArrayList();
        activeClients = new ArrayList<DynamicIAPClient>();
        clientMap = new DictionaryKeyValue();
        currentSpot = null;
        inCheck = false;
        lastGameState = -1;

        setListener(new DynamicConfigClient());
    }

    /**
     * Returns true if any mapped client's product is SHOWING. Any exception is swallowed and the
     * method then returns false.
     */
    public static boolean isAnyProductShowing() {
        try {
            if (clientMap != null) {
                for (int i = 0; i < clientMap.size(); i++) {
                    Object client = clientMap.getValues()[i];
                    if (client != null && ((DynamicIAPClient) client).product != null) {
                        if (((DynamicIAPClient) client).product.state == DynamicIAPProduct.State.SHOWING)
                            return true;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public static boolean handleTouch(int x, int y) {
        if (paused) return false;
        if (Game.adsBlocked) return false;
        GameView currentView = GameManager.currentView;
        if (currentView != null && !(currentView.getSubViews().size() < 1)) return false;
        // inCheck is set while clients are being asked, so a nested call finds it set, clears it
        // and returns false without walking the list again. The first client whose onTouch returns
        // true takes the touch.
        if (!inCheck) {
            for (DynamicIAPClient dynamicIAPClient : activeClients) {
                inCheck = true;
                if (dynamicIAPClient.onTouch(x, y)) {
                    inCheck = false;
                    return true;
                }
            }
            inCheck = false;
            return false;
        } else {
            inCheck = false;
            return false;
        }

    }


    /* DynamicConfigListener implementation */

    @Override
    public void onConfigReceived(JSONObject event) {
    }

    @Override
    public void onMessageReceived(String message) {

    }

    @Override
    public void onDynamicIAPReady(DynamicIAPProduct product, boolean refresh) {
        /*
            In case of refresh, an existing client object is reused instead of being created again.
         */

        try {
            System.out.println("<<Dynamic_IAP>>  onDynamicIAPReady");

            DynamicIAPClient clientObj = null;

            // A product whose only item is removeAds is marked PURCHASED when ads are already
            // disabled, so refreshActiveClients drops it on its next pass.
            if (product != null) {
                try {
                    if (product.items.size() == 1) {
                        if (product.items.containsKey("removeAds")) {
                            if (Game.adsDisabled) {
                                //Update the product state if adsDisabled is true
                                product.state = DynamicIAPProduct.State.PURCHASED;
                            }
                        }
                    }

                } catch (Throwable t) {

                }
            }

            if (clientMap.containsKey(product.productId)) {

                //this client already exists, so we simply make it active again
                clientObj = (DynamicIAPClient) clientMap.get(product.productId);

                if (clientObj.canShow()) {
                    //active it to show IAP on screen
                    sendImpressionEvent(product);
                    activeClients.add(clientObj);
                }

                // The new popupData is copied onto the stored client only while that client's
                // product is SHOWING.
                if (clientObj.product.state == DynamicIAPProduct.State.SHOWING) {
                    clientObj.popupData = product.popupData;
                }


            } else if (!refresh && !clientMap.containsKey(product.productId)) {
                //no client exists for this productId yet

                if (product.displayType == DynamicIAPProduct.DisplayType.SUBSCRIPTION) {
                    // Subscription products get a DynamicSubClient and all other display types get
                    // a plain DynamicIAPClient. The same choice is made in the refresh branch
                    // below.
                    clientObj = new DynamicSubClient(product);
                } else clientObj = new DynamicIAPClient(product);

                if (clientObj.canShow()) {
                    //active it to show IAP on screen
                    sendImpressionEvent(product);
                    activeClients.add(clientObj);
                }
                clientMap.put(product.productId, clientObj); //refId = productId; note one to one relation.

            } else {
                //this is refresh case, so we make a new entry of this product here

                if (product.displayType == DynamicIAPProduct.DisplayType.SUBSCRIPTION) {
                    clientObj = new DynamicSubClient(product);
                } else clientObj = new DynamicIAPClient(product);

                // A refresh replaces the mapped client, and the client goes active only if the
                // product's metadata spot array contains currentSpot. For example, spots
                // {"shop","home"} with currentSpot "home" activate it, while a missing spot key
                // leaves it inactive.
                clientMap.put(product.productId, clientObj); //refId = productId; note one to one relation.

                //Only products associated with the current spot are added to the active list.
                DictionaryKeyValue spot = product.metadata;

                if (spot != null) {

                    if (spot.get("spot") != null) {


                        String[] spotArray = (String[]) product.metadata.get("spot");

                        for (int i = 0; i < spotArray.length; i++) {
                            if (spotArray[i].equals(currentSpot)) {
                                //Add to the list
                                if (clientObj.canShow()) {
                                    sendImpressionEvent(product);
                                    activeClients.add(clientObj);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDynamicIAPPurchased(DynamicIAPProduct product, String category) {
        // Purchased items are granted through ConfirmationPopup.applyPurchases.
        ConfirmationPopup.applyPurchases(product.items, false, 0);
    }

    @Override
    public void onDynamicIAPRemoved(DynamicIAPProduct product) {

    }

    /**
     * Sends IMPRESSION, marked as automatic, for SHOWING products and STICKER_IMPRESSION for
     * MINIMIZED ones. Other states send nothing.
     */
    public void sendImpressionEvent(DynamicIAPProduct product) {
        DynamicIAPProduct.State state = product.state;
        if (state == DynamicIAPProduct.State.SHOWING) {
            DictionaryKeyValue additionalInfo = new DictionaryKeyValue();
            additionalInfo.put("isAutoImpression", Boolean.TRUE);
            product.sendEventWithInfo(DynamicIAPProduct.EVENTS.IMPRESSION, product.productId, additionalInfo);
        } else if (state == DynamicIAPProduct.State.MINIMIZED) {
            product.sendEvent(DynamicIAPProduct.EVENTS.STICKER_IMPRESSION, product.productId);
        }
    }

    /**
     * This Runnable blocks the thread it runs on. It polls once per second while SplashView is
     * current, then waits delayMillis and posts a one-button dialog.
     */
    static class DelayedMessageDialog implements Runnable {
        public int delayMillis;
        public String title;
        public String message;

        @Override
        public void run() {
            int c = 0;
            int loopCount = 3000;
            while (true) {
                GameView currentView = GameManager.currentView;
                // The loop stops when there is no view, when the current view is not the splash
                // view, or after 3000 one-second polls, which is about 50 minutes.
                if (currentView == null || !currentView.viewName.equalsIgnoreCase("SplashView") || c >= loopCount) {
                    break;
                }
                c += 1;
                Utility.sleep(1000); // 1 sec interval
            }

            if (c >= loopCount) return; //give up if the splash view is still showing after 3000 waits

            Utility.sleep(delayMillis);
            // The dialog is posted to the libGDX application thread instead of being shown from
            // this background thread.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    PlatformService.showMessageDialog(title, message, new String[]{"OK"});
                }
            });
        }
    }
}
