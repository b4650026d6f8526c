/*
 * Keeps the game store's catalog in static maps keyed by numeric item id: each item's level and
 * price state, two-way links between item ids and store product strings, and a name-to-id table.
 * initStore fills every map and must run before any lookup; reset empties them again. A purchase
 * enters through purchaseItem, which either spends fruits and raises the item's level locally or
 * stores the listener and asks IapManager for a real-money purchase. Completed real-money
 * purchases come back through onProductPurchased or onProductPurchasedAck, which notify that
 * listener and fire a one-shot pending callback. useItem and applyPurchaseEffects undo or consume
 * an item's effect, and the label helpers parse '@'-separated product data kept in
 * PersistentStorage.
 */
package com.taltavik.newgameproject;

import app.debug.DebugManager;
import app.debug.DebugStats;
import app.levelselect.ViewMenu;
import app.store.SpineStateBehaviour;
import app.store.StorePopup;
import app.util.ObjectMap;
import app.util.PersistentStorage;
import com.taltavik.gamemanager.IapManager;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import hud.FruitsContainer;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.riextensions.admanager.AdManager;
import store.StringCallback;
import store.ViewStore;

public class ItemCatalog {

    /**
     * Item id to StoreItem, filled by initStore. Most methods dereference the looked-up item
     * directly, so an id must be registered here before it is queried or bought.
     */
    public static ObjectMap<Integer, StoreItem> items = new ObjectMap<Integer, StoreItem>();
    /**
     * Store product string to item id; onProductPurchased uses it to find which item a completed
     * purchase belongs to, so it must stay the inverse of itemProductIds.
     */
    public static ObjectMap<String, Integer> productIds = new ObjectMap<String, Integer>();
    /**
     * Item id to store product string; the string is also the PersistentStorage key under which
     * the '@'-separated product data read by getItemLabel and getItemDescription is kept.
     */
    public static ObjectMap<Integer, String> itemProductIds = new ObjectMap<Integer, String>();
    /**
     * Set by purchaseRealMoneyItem and notified with state 1 when a purchase completes; it is not
     * cleared after notifying, only by reset or the next real-money purchase.
     */
    public static SpineStateBehaviour purchaseListener;
    public static ObjectMap<String, Integer> skinIds = new ObjectMap<String, Integer>();
    /**
     * Handed to pendingCallback on the next successful purchase; the callback is cleared then, but
     * this payload value stays.
     */
    public static String pendingPayload;
    public static StringCallback pendingCallback;
    /**
     * Turns true only as the last step of initStore, so it signals that every map and bundle table
     * has been filled; reset sets it back to false.
     */
    public static boolean itemsLoaded=false;

    /**
     * A level-based store entry. currentLevel is -1 before the first purchase and otherwise
     * indexes levelPrices, so the next price is levelPrices[currentLevel + 1]; maxLevel equals the
     * number of prices. Permanent items never change level through grant, decrementLevel or
     * applySubscription.
     */
    public static class StoreItem {

        /**
         * Shared by every item, so changing it reprices the whole store at once; initStore sets it
         * to 0.5 once item 25 has been bought.
         */
        public static float priceMultiplier = 1f;
        public int id;
        public int maxLevel;
        /**
         * Ranges from -1 up to maxLevel and is persisted under "STORE_ITEM_<id>" whenever grant,
         * decrementLevel or applySubscription changes it.
         */
        public int currentLevel;
        public int[] levelPrices;
        /**
         * In-memory only; changed solely through setOwned and never persisted or derived from the
         * level.
         */
        public boolean owned;
        public boolean permanent;
        public boolean realMoney = false;

        /**
         * Restores the saved level, with "-1" as the default for a never-bought item; a
         * non-numeric stored value makes parseInt throw NumberFormatException. An item built with
         * a single price of 0 gets maxLevel 1.
         */
        public StoreItem(int id, boolean permanent, int... levelPrices) {
            owned = false;
            this.id = id;
            this.levelPrices = levelPrices;
            this.currentLevel = Integer.parseInt(PersistentStorage.read("STORE_ITEM_" + id, "-1"));
            this.maxLevel = levelPrices.length;
            this.permanent = permanent;
        }

        /**
         * realMoney makes purchaseItem send the item to IapManager instead of spending fruits.
         */
        public StoreItem(int id, boolean permanent, boolean realMoney, int... levelPrices) {
            this(id, permanent, levelPrices);
            this.realMoney = realMoney;
        }

        /**
         * Lowers the level by one, floored at -1, and saves it; for example level 0 becomes -1,
         * after which hasLevel is false. For item 11 it also switches unlimited ammo off.
         * Permanent items return before anything is saved.
         */
        public void decrementLevel() {
            if (permanent) {
                return;
            }
            this.currentLevel--;
            if (currentLevel <= -1) {
                currentLevel = -1;
            }
            if(id == 11){

                FruitWallet.setUnlimitedAmmo(false);
            }

            PersistentStorage.save("STORE_ITEM_" + id, "" + currentLevel);
        }

        /**
         * Removes any subscription marker first, and that happens for permanent items too because
         * the check comes before the permanent return. Then it raises the level by one, capped at
         * maxLevel: item 5 has five prices, so level 4 becomes 5 and stays 5 on any further grant,
         * at which point getNextPrice returns -1.
         */
        public void grant() {
            if (PersistentStorage.read("purchasedBySubscription_" + id, null) != null) {
                PersistentStorage.remove("purchasedBySubscription_" + id);
            }
            if (permanent)
                return;
            currentLevel++;
            if (currentLevel >= maxLevel) {
                currentLevel = maxLevel;
            }
            PersistentStorage.save("STORE_ITEM_" + id, "" + currentLevel);
        }

        /**
         * Works like grant, but when the item was not yet bought (level -1) it first saves a
         * "purchasedBySubscription_" marker so applyPurchaseEffects can tell subscription grants
         * from purchases. For item 11 it also turns unlimited ammo on.
         */
        public void applySubscription() {
            if (!permanent) {
                if (currentLevel == -1) {
                    PersistentStorage.save("purchasedBySubscription_" + id, "true");
                }
                currentLevel++;
                if (currentLevel >= maxLevel) {
                    currentLevel = maxLevel;
                }
                PersistentStorage.save("STORE_ITEM_" + id, "" + currentLevel);
                if (id == 11) {
                    FruitWallet.setUnlimitedAmmo(true);
                }

            }
        }

        /**
         * Prices the level after the current one, or returns -1 once no further level exists. Item
         * 4 at level 1 reads levelPrices[2] = 2500, which becomes 1250 under a 0.5 multiplier;
         * when the activation event is on, the truncated product is then divided by
         * Constants.MoneyMultiplier. A single-price item at level 0 gives 0 + 1 >= 1, so it
         * returns -1.
         */
        public int getNextPrice() {

            if (this.currentLevel + 1 >= maxLevel) {
                return -1;
            }
            if (GameController.activationEventEnabled){
                return (int) ((float) levelPrices[currentLevel+1] * priceMultiplier)/Constants.MoneyMultiplier;
            }
            return (int) ((float) levelPrices[currentLevel+1] * priceMultiplier);
        }

        public int getCurrentLevel() {
            return this.currentLevel;
        }

        public int getMaxLevel() {
            return this.maxLevel;
        }

        public boolean isOwned() {
            return owned;
        }

        /**
         * True once the item has been bought at least once, since -1 is the never-bought level.
         */
        public boolean hasLevel() {
            return currentLevel != -1;
        }

        public boolean isRealMoney() {
            return realMoney;
        }

        public void setOwned(boolean owned) {
            this.owned = owned;
        }
    }

    /**
     * Maps readable names to the same numeric ids used in items, covering upgrades, consumables
     * and the remove-ads item as well as skins.
     */
    public static void registerSkinIds() {
        //All SkinIDs
        skinIds.put("SKIN_ADDU", 0);
        skinIds.put("SKIN_PADDU", 1);
        skinIds.put("SKIN_WARRIOR", 2);
        skinIds.put("SKIN_MUMMY", 3);
        skinIds.put("SKIN_PIRATE", 40);
        skinIds.put("SKIN_PIRATE", 36);
        skinIds.put("SKIN_PRINCESS", 301);
        skinIds.put("SKIN_ZOMBI", 37);
        skinIds.put("SKIN_GIRL_WARRIOR", 302);
        skinIds.put("SKIN_FACEBOOK", 35);
        skinIds.put("HEALTH_UPGRADE", 4);
        skinIds.put("PARACHUTE_UPGRADE", 5);
        skinIds.put("MAGNET_UPGRADE", 6);
        skinIds.put("MALE_GENIE_UPGRADE", 7);
        skinIds.put("FEMALE_GENIE_UPGRADE ", 8);
        skinIds.put("CHECKPOINT_HEALTH_UPGRADE", 9);
        skinIds.put("CHECKPOINT_INVISIBLITY ", 10);
        skinIds.put("UNLIMITED_AMMO", 11);
        skinIds.put("THROWN_ENEMY_IMMUNITY", 12);
        skinIds.put("BULLIAN_HEALTH_UPGRADE ", 13);
        skinIds.put("SEAHORSE_HEALTH_UPGRADE ", 15);
        skinIds.put("BULLIAN_SPIKE_IMMUNITY ", 14);
        skinIds.put("DOUBLE_FRUITS", 16);
        skinIds.put("BOSS_RUSH_MODE", 24);
        skinIds.put("INCREASE_BONUS_AREA_TIMER", 23);
        skinIds.put("HALF_STORE_PRICES", 25);
        skinIds.put("ONE_UP", 17);
        skinIds.put("TWO_UP", 18);
        skinIds.put("FIVE_UP", 19);
        skinIds.put("SKIN_SANTA", 40);
        skinIds.put("STONE", 20);
        skinIds.put("BOOMERANG", 21);
        skinIds.put("BOOMERANG_COMBO_PACK_4", 303);
        skinIds.put("ICEBALL", 22);
        skinIds.put("PARACHUTE_LEAF ", 27);
        skinIds.put("PARACHUTE_BALLOON ", 28);
        skinIds.put("PARACHUTE_CARPET", 29);
        skinIds.put("PARACHUTE_INNERWEAR ", 30);
        skinIds.put("PARACHUTE_RAINBOW ", 31);
        skinIds.put("PARACHUTE_SANTAHAT", 32);
        skinIds.put("REFILL_HEALTH", 26);
        skinIds.put("removeAds", 201);
    }

    /**
     * Builds every StoreItem, each of which restores its saved level. When effect is true it also
     * grants the default items (0, 27, item 35 in event mode, and 201 while ads are locked) and
     * applies half prices; grant caps at maxLevel, so repeating this on later starts keeps those
     * single-price items at level 1 at most.
     */
    public static void initStore(boolean effect) {
        items.put(0, new StoreItem(0, false, 0));
        if (effect) {
            items.getValue(0).grant();
        }

        items.put(1, new StoreItem(1, false, 5000));
        // Outside the activation event the skins are real-money items with a placeholder price of
        // 0, and their label comes from stored product data. Inside it they become fruit-priced
        // multiples of Constants.FranchiseId, and items 301 and 302 are not registered in that
        // branch.
        if (!GameController.activationEventEnabled) {
            items.put(2, new StoreItem(2, false, true, 0));
            items.put(3, new StoreItem(3, false, true, 0));
            items.put(40, new StoreItem(40, false, true, 0));
            items.put(36, new StoreItem(36, false, true, 0));
            items.put(37, new StoreItem(37, false, true, 0));
            items.put(301, new StoreItem(301, false, true, 0));
            items.put(302, new StoreItem(302, false, true, 0));

            items.put(35, new StoreItem(35, false, 0));
        } else {
            items.put(2, new StoreItem(2, false, Constants.FranchiseId));
            items.put(3, new StoreItem(3, false, Constants.FranchiseId * 2));
            items.put(40, new StoreItem(40, false, Constants.FranchiseId * 2));
            items.put(36, new StoreItem(36, false, Constants.FranchiseId * 2));
            items.put(37, new StoreItem(37, false, Constants.FranchiseId * 2));
            items.put(35, new StoreItem(35, false, 0));
            if (effect) {
                items.getValue(35).grant();
            }


        }

        // Each vararg price is one purchasable level, so item 4 has ten levels and item 9 has
        // three.
        items.put(4, new StoreItem(4, false, 250, 1000, 2500, 5000, 10000, 10000,
            10000, 10000, 10000, 10000));
        items.put(5, new StoreItem(5, false, 300, 400, 600, 800, 1200));
        items.put(6, new StoreItem(6, false, 400, 1000, 3000, 6000, 10000));
        items.put(7, new StoreItem(7, false, 500, 1000, 5000, 6000, 10000));
        items.put(8, new StoreItem(8, false, 600, 2000, 10000, 12000, 20000));
        items.put(9, new StoreItem(9, false, 1000, 3500, 10000));
        items.put(10, new StoreItem(10, false, 300, 1000, 2000, 5000, 8000));
        items.put(11, new StoreItem(11, false, 10000));
        items.put(12, new StoreItem(12, false, 1000));
        items.put(13, new StoreItem(13, false, 300, 800, 1200, 2000, 5000, 8000, 10000));
        items.put(15, new StoreItem(15, false, 300, 800, 1200, 5000, 8000));
        items.put(14, new StoreItem(14, false, 2500));
        items.put(16, new StoreItem(16, false, 10000));
        items.put(24, new StoreItem(24, false, ViewMenu.chestCostLimit));
        items.put(23, new StoreItem(23, false, 2500));
        items.put(25, new StoreItem(25, false, 10000));

        // Permanent items keep their saved level, so getNextPrice keeps returning levelPrices[0]
        // and they can be bought again and again; item 17 costs 500 fruits each time, or 250 at
        // half price.
        items.put(17, new StoreItem(17, true, 500));
        items.put(18, new StoreItem(18, true, 900));
        items.put(19, new StoreItem(19, true, 2000));

        items.put(20, new StoreItem(20, true, 100));
        items.put(21, new StoreItem(21, true, 150));

        items.put(303, new StoreItem(303, true, 0));

        items.put(22, new StoreItem(22, true, 150));

        items.put(27, new StoreItem(27, false, 0));
        if (effect) {
            items.getValue(27).grant();
        }
        items.put(28, new StoreItem(28, false, 2000));
        items.put(29, new StoreItem(29, false, 1500));
        items.put(30, new StoreItem(30, false, 2000));
        items.put(31, new StoreItem(31, false, 1500));
        items.put(32, new StoreItem((32), false, 1500));

        items.put(26, new StoreItem(26, true, 200));


        // Not permanent, so its level is persisted and decrementLevel or disableAds can lower it
        // again.
        items.put(201, new StoreItem(201, false, true, 0));
        if (GameController.adsLocked && effect) {

            items.getValue(201).grant();
        }

        // Permanent real-money packs: onProductPurchased passes their purchase record to
        // consumePurchase.
        items.put(202, new StoreItem(202, true, true, 0));
        items.put(203, new StoreItem(203, true, true, 0));
        items.put(204, new StoreItem(204, true, true, 0));
        items.put(205, new StoreItem(205, true, true, 0));
        items.put(210, new StoreItem(210, true, true, 0));
        items.put(211, new StoreItem(211, true, true, 0));
        items.put(212, new StoreItem(212, true, true, 0));
        items.put(300, new StoreItem(300, false, true, 0));

        items.put(213, new StoreItem(213, true, true, 0));
        items.put(215, new StoreItem(215, true, true, 0));
        items.put(216, new StoreItem(216, true, true, 0));

        items.put(207, new StoreItem(207, true, true, 0));
        items.put(208, new StoreItem(208, true, true, 0));
        items.put(209, new StoreItem(209, true, true, 0));

        items.put(2091, new StoreItem(2091, false, true, 0));


        items.put(206, new StoreItem(206, true, false, 0));
        items.put(214, new StoreItem(214, true, false, 0));
        items.put(38, new StoreItem(38, false, true, 0));
        items.put(39, new StoreItem(39, false, true, 0));

        registerSkinIds();

        // Each entry here must be mirrored in itemProductIds. Item 300 uses
        // IapManager.pendingProductId as it stands when initStore runs, so both maps hold that
        // value from this point on.
        productIds.put("bundle_pack_1", 207);
        productIds.put("bundle_pack_2", 208);
        productIds.put("bundle_pack_3", 209);
        productIds.put("bundle_pack_5", 2091);
        productIds.put("fruit_pack_1", 202);
        productIds.put("fruit_pack_2", 203);
        productIds.put("fruit_pack_3", 204);
        productIds.put("fruit_pack_4", 205);
        productIds.put("fruit_pack_5", 210);
        productIds.put("fruit_pack_6", 211);
        productIds.put("fruit_pack_7", 212);
        productIds.put(IapManager.pendingProductId, 300);
        productIds.put("fruit_pack_8", 213);
        productIds.put("quick_fruit_pack2", 215);
        productIds.put("fruitpack_tiny", 216);
        productIds.put("remove_ads", 201);
        productIds.put("skin_girlblue", 302);
        productIds.put("skin_girlred", 301);
        productIds.put("skin_warrior", 2);
        productIds.put("skin_santa", 40);
        productIds.put("skin_mummy", 3);
        productIds.put("skin_pirate", 36);
        productIds.put("skin_zombi", 37);
        productIds.put("ID_LOCK_GAME", 38);
        productIds.put("full_game", 39);

        itemProductIds.put(207, "bundle_pack_1");
        itemProductIds.put(208, "bundle_pack_2");
        itemProductIds.put(209, "bundle_pack_3");
        itemProductIds.put(2091, "bundle_pack_5");
        itemProductIds.put(202, "fruit_pack_1");
        itemProductIds.put(203, "fruit_pack_2");
        itemProductIds.put(204, "fruit_pack_3");
        itemProductIds.put(205, "fruit_pack_4");
        itemProductIds.put(210, "fruit_pack_5");
        itemProductIds.put(211, "fruit_pack_6");
        itemProductIds.put(212, "fruit_pack_7");
        itemProductIds.put(213, "fruit_pack_8");
        itemProductIds.put(300, IapManager.pendingProductId);
        itemProductIds.put(215,"quick_fruit_pack2");
        itemProductIds.put(216,"fruitpack_tiny");
        itemProductIds.put(2, "skin_warrior");
        itemProductIds.put(40, "skin_santa");
        itemProductIds.put(3, "skin_mummy");
        itemProductIds.put(36, "skin_pirate");
        itemProductIds.put(37, "skin_zombi");
        itemProductIds.put(201, "remove_ads");
        itemProductIds.put(38, "ID_LOCK_GAME");
        itemProductIds.put(39, "full_game");
        itemProductIds.put(302, "skin_girlblue");
        itemProductIds.put(301, "skin_girlred");

        // Level 0 of item 25 means the half-price upgrade has been bought. Nothing in this class
        // sets the multiplier back to 1.
        if (effect && getItemLevel(25) == 0) {
            StoreItem.priceMultiplier = 0.5f;
        }
        if (!GameController.activationEventEnabled) {
            formatPriceLabel("Fruit Pack Small (Jungle Adventures 2)@fruit_pack_1@desc@\u20b9\u00a060.00@INR");
        }

        // Initialize dynamic bundles
        DynamicBundles.registerBundles();

        //Initialize subscriptionBundles
        items.put(304, new StoreItem(304, false, true, 0));
        items.put(305, new StoreItem(305, false, true, 0));
        items.put(306, new StoreItem(306, false, true, 0));
        items.put(307, new StoreItem(307, false, true, 0));
        // Links subscription items 304 to 307 to the item lists those subscriptions cover.
        SubscriptionBundles.registerSubscriptions();
        // Runs after all items exist because it acts on the store once ads are already locked or a
        // bonus pack is active.
        if (GameController.adsLocked || GameController.bonusPackActive) {
            StorePopup.removeAds();
        }
        // Set last so other code never sees true while the maps are only partly filled.
        itemsLoaded=true;
    }

    /**
     * Every id reports as unlocked.
     */
    public static boolean isLocked(int id) {
        return false;
    }

    /**
     * Unlike the other lookups this one tolerates an unregistered id, returning false; it reflects
     * the owned flag rather than the level.
     */
    public static boolean isOwned(int id) {
        StoreItem item = items.getValue(id);
        return item != null && item.isOwned();
    }

    /**
     * Returns 1 when the next level is affordable, -1 when the item is at max level and -2 when
     * fruits are short. For item 12, with a single price of 1000, level -1 gives a price of 1000
     * and then 1 or -2 depending on the wallet; level 0 gives -1.
     */
    public static int canUpgrade(int id) {
        int price = getItem(id).getNextPrice();
        if (price < 0) {
            DebugManager.logInfo("Can't upgrade further" + id);

            return -1; //can't upgrade further
        }
        if (FruitWallet.hasEnoughFruits(price)) {
            return 1;
        }
        DebugManager.logInfo("insufficient Fruits");

        return -2; // insufficient Fruits
    }

    /**
     * Sends realMoney items to the store-billing path and all others to the fruit-spending path.
     */
    public static void purchaseItem(int id, SpineStateBehaviour purchaseListener, String payload) {
        DebugManager.log("In Purchase IAP ", (short) 1);
        StoreItem storeItem = items.getValue(id);
        DebugManager.log("In Purchase IAP " + id, (short) 1);
        if (storeItem.isRealMoney()) {
            DebugManager.logInfo("in real money purchase");

            purchaseRealMoneyItem(id, purchaseListener, payload);

        } else {
            purchaseItemLocally(id, purchaseListener, payload);
        }
    }

    /**
     * Reads the next price before calling grant, so the player pays for the level being bought;
     * reversing that order would charge the following level's price, or -1 at the cap. The
     * listener receives whatever status canUpgrade returned (1, -1 or -2), even when nothing was
     * bought, and fruits are only tracked as spent when the price is not zero.
     */
    public static void purchaseItemLocally(int id, SpineStateBehaviour purchaseListener, String payload) {
        DebugManager.logInfo("Purchasing  item id = " + id);

        int status = canUpgrade(id);

        StoreItem storeItem = items.getValue(id);

        if (status == 1) {
            int fruitsToTrack=storeItem.getNextPrice();
            FruitWallet.spendFruits(fruitsToTrack,fruitsToTrack==0?false:true, payload + "_" + itemProductIds.getValue(id), "NA");
            storeItem.grant();
        }
        if (purchaseListener != null) {
            purchaseListener.onEnterState(status);
        }
        DebugStats.addGameEvent("purchase event : ID - " + id + " status - " + status,2000);
    }

    /**
     * Stores the listener in the static field first, because the result arrives later through
     * onProductPurchased. Each id is mapped to its product string and passes its own permanent
     * flag along. Subscription ids call restorePurchase with the "subscription" type instead, and
     * an id without a case only replaces the stored listener.
     */
    public static void purchaseRealMoneyItem(int id, SpineStateBehaviour purchaseListeners, String payload) {
        ItemCatalog.purchaseListener = purchaseListeners;
        switch (id) {

            case 201: {
                DebugManager.log("in remove Ads", (short) 1);
                IapManager.requestPurchase("remove_ads", "", getItem(id).permanent, payload);
            }
            break;
            case 2: {
                IapManager.requestPurchase("skin_warrior", "", getItem(id).permanent, payload);
            }


            break;
            case 3: {
                IapManager.requestPurchase("skin_mummy", "", getItem(id).permanent, payload);
            }
            break;
            // Uses IapManager.pendingProductId as it stands at the time of the call, not the value
            // captured by initStore.
            case 300: {
                IapManager.requestPurchase(IapManager.pendingProductId, "", getItem(id).permanent, payload);
            }
            break;
            case 301: {
                IapManager.requestPurchase("skin_girlred", "", getItem(id).permanent, payload);
            }
            break;
            case 302: {
                IapManager.requestPurchase("skin_girlblue", "", getItem(id).permanent, payload);
            }
            break;
            case 40: {
                IapManager.requestPurchase("skin_santa", "", getItem(id).permanent, payload);
            }
            break;

            case 202: {
                IapManager.requestPurchase("fruit_pack_1", "", getItem(id).permanent, payload);

            }
            break;
            case 2091: {
                IapManager.requestPurchase("bundle_pack_5", "", getItem(id).permanent, payload);

            }
            break;
            case 203: {
                IapManager.requestPurchase("fruit_pack_2", "", getItem(id).permanent, payload);

            }
            break;
            case 204: {
                IapManager.requestPurchase("fruit_pack_3", "", getItem(id).permanent, payload);

            }
            break;
            case 205: {
                IapManager.requestPurchase("fruit_pack_4", "", getItem(id).permanent, payload);

            }
            break;
            case 207: {
                IapManager.requestPurchase("bundle_pack_1", "", getItem(id).permanent, payload);
            }
            break;
            case 208: {
                IapManager.requestPurchase("bundle_pack_2", "", getItem(id).permanent, payload);
            }
            break;

            case 209: {
                IapManager.requestPurchase("bundle_pack_3", "", getItem(id).permanent, payload);
            }
            break;

            case 210: {
                IapManager.requestPurchase("fruit_pack_5", "", getItem(id).permanent, payload);
            }
            break;
            case 212: {
                IapManager.requestPurchase("fruit_pack_7", "", getItem(id).permanent, payload);
            }
            break;
            case 211: {
                IapManager.requestPurchase("fruit_pack_6", "", getItem(id).permanent, payload);
            }
            break;
            case 213: {
                IapManager.requestPurchase("fruit_pack_8", "", getItem(id).permanent, payload);
            }
            break;
            case 215: {
                IapManager.requestPurchase("quick_fruit_pack2", "", getItem(id).permanent, payload);
            }
            break;
            case 216: {
                IapManager.requestPurchase("fruitpack_tiny", "", getItem(id).permanent, payload);
            }
            break;
            case 36: {
                // skin Pirate

                IapManager.requestPurchase("skin_pirate", "", getItem(id).permanent, payload);

            }
            break;
            case 37: {
                // skin Zombi
                IapManager.requestPurchase("skin_zombi", "", getItem(id).permanent, payload);

            }
            break;

            case 39:{

                IapManager.requestPurchase("full_game", "", getItem(id).permanent, payload);

            }
            break;
            case 38: {
                IapManager.requestPurchase("ID_LOCK_GAME", "", getItem(id).permanent, payload);

            }
            break;
            // Subscriptions go through restorePurchase rather than requestPurchase.
            case 304: {

                IapManager.restorePurchase("weekly_ja2", "", "subscription");
            }
            break;
            case 305: {
                IapManager.restorePurchase("monthly_ja2", "", "subscription");
            }
            break;
            case 306: {
                IapManager.restorePurchase("quarter_ja2", "", "subscription");
            }
            break;
            case 307: {
                IapManager.restorePurchase("annual_ja2", "", "subscription");
            }
            break;
        }
    }

    /**
     * Resolves the item from the product string, tells the listener the purchase succeeded, and
     * consumes the record only for permanent items and only when a record is given. The pending
     * callback then fires once and is cleared, so later purchases do not fire it again.
     */
    public static void onProductPurchased(String productId, billing.PurchaseRecord record) {

        int id = productIds.getValue(productId);
        DebugManager.logInfo("productId " + productId + " " + id);


        if (purchaseListener != null) {
            purchaseListener.onEnterState(1);
        }
        DebugManager.logInfo("Success for " + productId);
        if (getItem(id).permanent) {
            if (record != null) {
                billing.AdSessionManager.consumePurchase(record);
            }
        }

        if (pendingCallback != null) {
            pendingCallback.accept(pendingPayload);
            pendingCallback = null;
        }
    }

    /**
     * Same flow as onProductPurchased, but the caller's flag t decides whether the record is
     * consumed, regardless of the item's permanent flag.
     */
    public static void onProductPurchasedAck(String productId, billing.PurchaseRecord record, boolean t) {
        int id = productIds.getValue(productId);
        DebugManager.logInfo("productId " + productId + " " + id);


        if (purchaseListener != null) {
            purchaseListener.onEnterState(1);
        }
        DebugManager.logInfo("Success for " + productId);
        if (t) {
            if (record != null) {
                billing.AdSessionManager.consumePurchase(record);
            }
        }

        if (pendingCallback != null) {
            pendingCallback.accept(pendingPayload);
            pendingCallback = null;
        }
    }

    /**
     * Undoes or consumes the effect of one item. useItem calls it after lowering the level of
     * fruit-bought items, and bundle cases call useItem again for each item in the bundle.
     */
    public static void applyPurchaseEffects(int id) {

        switch (id) {


            // Item 3 falls through into the shared skin block of ids 2 and 36.
            case 3:

            case 2:
            case 36: {
                 // Acts only when the combo-purchase marker for this particular skin is absent; a
                 // skin obtained through its combo keeps its state.
                 if ((PersistentStorage.read("SKIN_WARRIOR_COMBO_PURCHASE", null) == null && id == 2)
                            || (PersistentStorage.read("SKIN_MUMMY_COMBO_PURCHASE", null) == null && id == 3)
                            || (PersistentStorage.read("SKIN_PIRATE_COMBO_PURCHASE", null) == null && id == 36)) {

                    // Ads are only re-enabled when they were not removed by a pack.
                    if (PersistentStorage.read("ADS_REMOVED_BY_PACK", null) == null) {
                        PersistentStorage.save("ADS_REMOVED", "false"); // Unlock your ads
                        disableAds();

                    }
                    // Ids 2 and 3 always lose a level here; id 36 loses one only when it was not
                    // granted by a subscription.
                    if (id != 36 || PersistentStorage.read("purchasedBySubscription_" + id, "false").equals("false")) {
                        items.getValue(id).decrementLevel();
                    }
                    LevelInfo.storeSkin(Player.Skin.CLASSIC);

                }
            }
            break;
            // These skins lose a level and fall back to the classic skin with no marker checks.
            case 37:
            case 301:
            case 302: {
                items.getValue(id).decrementLevel();
                LevelInfo.storeSkin(Player.Skin.CLASSIC);
            }
            break;
            // Ammo granted by a subscription survives; only purchased unlimited ammo is switched
            // off.
            case 11: {
                if (PersistentStorage.read("purchasedBySubscription_" + id, "false").equals("false")) {
                    FruitWallet.setUnlimitedAmmo(false);
                }
            }
            break;
            case 12: {
                BaseEnemy.saveImmunityConfig(false);
            }
            break;
            // The extra-life packs take back the lives they gave: 1, 2 and 5 for items 17, 18 and
            // 19.
            case 17: {
                ViewGameplay.addExtraLives(-1);
            }
            break;
            case 18: {
                ViewGameplay.addExtraLives(-2);
            }
            break;
            case 19: {
                ViewGameplay.addExtraLives(-5);
            }
            break;
            case 16: {
                FruitPickup.disableDoubleFruits();
            }
            break;
            case 23: {
                BonusTimerArea.removeBonusSeconds();
            }
            break;
            case 24: {
                ViewMenu.lockBossRush();
            }
            break;

            // Any bought parachute falls back to LEAF, the one item 27 grants by default.
            case 28:
            case 29:
            case 30:
            case 31:
            case 32: {
                LevelInfo.setParachuteType(Player.ParachuteType.LEAF);
                break;
            }
            // The local array named items shadows the static map inside this block. Index 0 is
            // skipped and every later id is passed to useItem, so repeats count: item 208 lists 19
            // four times, and since item 19 is permanent each pass reaches addExtraLives(-5),
            // removing 20 lives. The whole loop is skipped in effect when a "purchasedByDynamic_"
            // marker exists for the bundle.
            case 207:
            case 208:
            case 209: {
                int[] items = DynamicBundles.bundleMap.getValue(id);

                for (int i = 1; i < items.length; i++) {
                    if (PersistentStorage.read("purchasedByDynamic_" + id, "").equals("")) {
                        useItem(items[i]);
                    }
                }
                break;
            }
            case 2091: {
                int[] items = DynamicBundles.bundleMap.getValue(id);

                for (int i = 1; i < items.length; i++) {
                    if (PersistentStorage.read("purchasedByDynamic_" + id, "").equals("")) {
                        useItem(items[i]);
                    }
                }
                break;
            }
            // Lowers the remove-ads level and re-enables ads only when ads were not removed by a
            // pack.
            case 201: {
                if (PersistentStorage.read("ADS_REMOVED_BY_PACK", null) == null) {
                    PersistentStorage.save("ADS_REMOVED", "false"); // Unlock your ads
                    items.getValue(id).decrementLevel();
                    disableAds();
                }
            }
            break;
            // Items 1 and 40 always lose a level, restore ads unless a pack removed them, and
            // reset the skin.
            case 1:
            case 40: {
                items.getValue(id).decrementLevel();
                if (PersistentStorage.read("ADS_REMOVED_BY_PACK", null) == null) {
                    PersistentStorage.save("ADS_REMOVED", "false"); // Unlock your ads
                    disableAds();
                }
                LevelInfo.storeSkin(Player.Skin.CLASSIC);
            }
            break;
            // Item 35 only resets the skin; its level is left unchanged.
            case 35: {
                LevelInfo.storeSkin(Player.Skin.CLASSIC);
            }
            break;

        }


    }

    public static StoreItem getItem(int id) {
        return items.getValue(id);
    }

    /**
     * Real-money items keep their level at this point; for those applyPurchaseEffects decides
     * whether the level drops.
     */
    public static void useItem(int id) {
        StoreItem storeItem = items.getValue(id);
        if (!storeItem.isRealMoney()) {

            storeItem.decrementLevel();
        }

        applyPurchaseEffects(id);
    }

    /**
     * Returns -1 for a never-bought item and otherwise the number of levels bought minus one.
     */
    public static int getItemLevel(int id) {

        return items.getValue(id).getCurrentLevel();
    }

    /**
     * For real-money items the result is "-1" at max level, "" when no product data is saved yet,
     * or the formatted stored price in upper case with "FREE" replaced by "0". Fruit items 206 and
     * 35 show "Free", item 214 shows a blank, and any other item shows its next price, which is
     * "-1" at max level.
     */
    public static String getItemLabel(int id) {

        StoreItem item = items.getValue(id);

        if (item.isRealMoney()) {
            // This is the same object as item, looked up again.
            StoreItem maxItem = getItem(id);
            if ((maxItem).currentLevel + 1 >= (maxItem).maxLevel) {
                return "-1";
            }
            String itemData = PersistentStorage.read(itemProductIds.getValue(id), null);
            if (itemData == null) {
                return "";
            }
            return formatPriceLabel(itemData).toUpperCase().replace("FREE", "0");
        }
        if (id == 206) {

            return "Free";
        } else if (id == 35) {
            return "Free";
        } else if (id == 214) {

            return " ";
        }
        return item.getNextPrice() + "";
    }

    /**
     * Expects at least five '@'-separated fields: index 3 holds the price with a prefix and index
     * 4 the currency code. The prefix is cut at the first digit, so "$4.50" with "USD" gives " 4.5
     * USD". If the field has no digit, index stays 0 and the whole field is kept.
     */
    public static String formatPriceLabel(String s) {
        String[] itemData = s.split("@");
        String priceWithPrefix = itemData[3];
        String currency = itemData[4];
        int i = 0, index = 0;
        while (i < priceWithPrefix.length()) {
            if (Character.isDigit(priceWithPrefix.charAt(i))) {
                index = i;
                break;
            }
            i++;
        }
        String price = trimTrailingZeros(priceWithPrefix.substring(index));
        price = price + " " + currency;

        return " " + price;
    }

    /**
     * Same parsing as formatPriceLabel without the currency: "$4.50" yields " 4.5".
     */
    public static String extractPrice(String s) {

        String[] itemData = s.split("@");
        String priceWithPrefix = itemData[3];
        int i = 0, index = 0;
        while (i < priceWithPrefix.length()) {
            if (Character.isDigit(priceWithPrefix.charAt(i))) {
                index = i;
                break;
            }
            i++;
        }
        String price = trimTrailingZeros(priceWithPrefix.substring(index));
        return " " + price;
    }

    /**
     * Walks back from the end of the string to the first dot, so "4.50" becomes "4.5" and "60.00"
     * becomes "60", with the dot dropped when only zeros follow it. Only the first dot is
     * considered.
     */
    public static String trimTrailingZeros(String price) {
        int indexOfDot = price.indexOf(".");
        // Without a decimal part there are no fractional zeros to trim
        if (indexOfDot < 0) {
            return price;
        }
        for (int i = price.length() - 1; i > indexOfDot; i--) {
            if (price.charAt(i) != '0') {
                return price.substring(0, i + 1);
            }
        }
        return price.substring(0, indexOfDot);
    }

    /**
     * Returns the third '@'-separated field of the saved product data, or "" when no data is
     * stored for the item's product string.
     */
    public static String getItemDescription(int forId) {

        String itemData = PersistentStorage.read(itemProductIds.getValue(forId), null);

        if (itemData == null) {

            return "";
        }

        String[] data = itemData.split("@");

        return data[2];
    }


    /**
     * Returns 0 for ids that are neither skins nor parachutes, 1 when the id is the skin or
     * parachute currently in use, 2 when canUpgrade reports max level, and 0 otherwise. Both the
     * skin switch and the parachute switch run, so for item 28 with a BALLOON parachute the result
     * is 1, while with another parachute and item 28 at level 0 (one price) it is 2.
     */
    public static int getEquipStatus(int itemId) {
        if (itemId != 0 && itemId != 1 && itemId != 3 && itemId != 2 && itemId != 40 && itemId != 35 && itemId != 36 && itemId != 37 && itemId != 301 && itemId != 302 && itemId != 27 && itemId != 32 && itemId != 31 && itemId != 28 && itemId != 29 && itemId != 30) {
            return 0;
        }
        switch (LevelInfo.getSkin()) {
            case ZOMBIE:
                if (itemId == 37) {
                    return 1;
                }
                break;
            case GIRL_WARRIOR:
                if (itemId == 302) {
                    return 1;
                }
                break;
            case PIRATE:
                if (itemId == 36) {
                    return 1;
                }
                break;
            case PRINCESS:
                if (itemId == 301) {
                    return 1;
                }
                break;
            case SANTA:
                if (itemId == 40) {
                    return 1;
                }
                break;
            case CLASSIC:
                if (itemId == 0) {
                    return 1;
                }
                break;
            case MUMMY:
                if (itemId == 3) {
                    return 1;
                }
                break;
            case WARRIOR:
                if (itemId == 2) {
                    return 1;
                }
                break;
            case YELLOW:
                if (itemId == 1) {
                    return 1;
                }
                break;

        }

        switch (LevelInfo.getParachuteType()) {
            case LEAF:
                if (itemId == 27) {
                    return 1;
                }
                break;
            case BALLOON:
                if (itemId == 28) {
                    return 1;
                }
                break;
            case CARPET:
                if (itemId == 29) {
                    return 1;
                }
                break;
            case INNERWEAR:
                if (itemId == 30) {
                    return 1;
                }
                break;
            case SANTAHAT:
                if (itemId == 32) {
                    return 1;
                }
                break;
            case RAINBOW:
                if (itemId == 31) {
                    return 1;
                }
                break;

        }
        if (canUpgrade(itemId) == -1) {
            return 2;
        }
        return 0;

    }

    /**
     * Maps canUpgrade codes to UI states: -2, fruits short, gives 1; -1, max level, gives 2;
     * affordable gives 0.
     */
    public static int getUpgradeStatus(int itemId) {
        int status = canUpgrade(itemId);
        if (status == -2) {
            return 1;
        } else if (status == -1) {
            return 2;
        }
        return 0;

    }

    /**
     * Returns 1 for permanent items, 0 for single-level items and 2 for multi-level upgrades.
     */
    public static int getPurchaseState(int id) {
        if (items.getValue(id).permanent) {
            return 1;
        } else if (items.getValue(id).getMaxLevel() == 1) {
            return 0;
        }
        return 2;
    }

    // Class to manage subscription bundles
    public static class SubscriptionBundles {
        /**
         * Subscription item id to the item ids that subscription covers, filled by
         * registerSubscriptions.
         */
        public static ObjectMap<Integer, int[]> subscriptionMap = new ObjectMap<>();

        // Subscription items for different tiers
        public static int[] weeklyItems ={0, 301,302,1,2,3,40,36,37};
        /**
         * All four tiers list the same ids.
         */
        public static int[] monthlyItems = {0, 301,302,1,2,3,40,36,37};
        public static int[] quarterlyItems = {0, 301,302,1,2,3,40,36,37};
        public static int[] annualItems = {0, 301,302,1,2,3,40,36,37};

        // Register subscriptions
        public static void registerSubscriptions() {
            subscriptionMap.put(304, weeklyItems);
            subscriptionMap.put(305, monthlyItems);
            subscriptionMap.put(306, quarterlyItems);
            subscriptionMap.put(307, annualItems);
        }
    }

    public static class DynamicBundles {
        /**
         * Bundle item id to its contents array, filled by registerBundles and read by
         * applyPurchaseEffects.
         */
        public static ObjectMap<Integer, int[]> bundleMap = new ObjectMap<Integer, int[]>();

        /**
         * Index 0 is skipped when a bundle is applied; every later entry is an item id, and an id
         * may repeat so that its effect applies once per occurrence.
         */
        public static int bundlePack1Items[] = {11000, 1, 19, 30};
        public static int bundlePack2Items[] = {40000, 3, 19, 19,19,19, 31,11};
        public static int bundlePack3Items[] = {70000, 3, 1,2,19,19,19,19,19,19,19,19,19, 19, 31,32, 28,16,12, 11, 24,23};
        public static int bundlePack5Items[] = {10000,36, 303};

        public static void registerBundles() {
            bundleMap.put(207, bundlePack1Items);
            bundleMap.put(208, bundlePack2Items);
            bundleMap.put(209, bundlePack3Items);
            bundleMap.put(2091, bundlePack5Items);
        }
    }
    /**
     * Does nothing while ads are locked. Otherwise it lowers the remove-ads level, clears both
     * ad-suppression flags, calls AdManager.downloadExecutor, and pauses the utilities panel when
     * one exists.
     */
    public static void disableAds() {
        if (!GameController.adsLocked) {
            ItemCatalog.getItem(201).decrementLevel();  // Remove Ads
            GameController.adsDisabled = false;
            GameController.adsOptOut=false;
            AdManager.downloadExecutor();
            if(ViewStore.utilitiesPanel!=null)
                ViewStore.utilitiesPanel.onPause();
        }
    }
    /**
     * The wallet is credited before the HUD is touched, so an exception while updating the counter
     * is only logged and the fruits stay added.
     */
    public static void refreshHud(int collectedFruits, String fruitSubType) {
        FruitWallet.addFruits(collectedFruits, true, true, fruitSubType, "NA");
        try {
            FruitsContainer.setCount(FruitWallet.getFruits());
        } catch (Exception e) {
            DebugManager.logInfo("Error While updating HUD");
        }
    }

    /**
     * Leaves the catalog empty with itemsLoaded false, so initStore must run again before any
     * lookup. skinIds, SubscriptionBundles, bundlePack5Items, the price multiplier and the pending
     * callback keep their values.
     */
    public static void reset(){
        ItemCatalog.items = new ObjectMap<Integer, StoreItem>();
        ItemCatalog.productIds = new ObjectMap<String, Integer>();
        ItemCatalog.itemProductIds = new ObjectMap<Integer, String>();

        ItemCatalog.purchaseListener = null;
        ItemCatalog.itemsLoaded=false;

        DynamicBundles.bundlePack1Items = new int[]{11000, 1, 19, 30};
        DynamicBundles.bundlePack2Items = new int[]{40000, 3, 19, 19,19,19, 31,11};
        DynamicBundles.bundlePack3Items = new int[]{70000, 3, 1,2,19,19,19,19,19,19,19,19,19, 19, 31,32, 28,16,12, 11, 24,23,};
        DynamicBundles.bundleMap = new ObjectMap<Integer, int[]>();
    }

    /**
     * Only one callback is held at a time; a second call replaces the first before it fires.
     */
    public static void setPendingCallback(String payload, StringCallback callback) {
        pendingPayload = payload;
        pendingCallback = callback;
    }
}
