/*
 * Keeps the game's store catalogue in static maps keyed by numeric item id, and links each item to
 * an in-app product id in both directions. initStoreItems has to run before any lookup: it builds
 * every StoreItem, whose level is read from Storage and written back to it, then fills the product
 * maps and registers the bundle and subscription contents. Purchases enter through startPurchase,
 * which either spends fruits at once or hands a real-money product to IapManager and remembers the
 * popup. onPurchaseSuccess later updates that popup and any pending listener. Price labels are
 * built from '@'-separated product strings cached in Storage.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.IapManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.gui.ViewMenu;
import com.taltavik.newgameproject.gui.store.PendingItemListener;
import com.taltavik.newgameproject.gui.store.ViewStore;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.newgameproject.gui.store.popup.StorePopup;
import com.taltavik.newgameproject.hud.HUDContainerFruits;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPPurchase;

public class StoreHouse {
    /**
     * Catalogue of StoreItem objects keyed by item id. Most getters cast the lookup and use it
     * without a null check, so an id must be registered by initStoreItems before it is queried.
     */
    public static DictionaryKeyValue items = new DictionaryKeyValue();
    /**
     * Product id string to item id. onPurchaseSuccess reads it before anything else, so every
     * product reported as bought needs an entry here.
     */
    public static DictionaryKeyValue itemIdsByProduct = new DictionaryKeyValue();
    /**
     * Item id to product id. The same string is the Storage key under which the cached
     * '@'-separated price text for that item is looked up.
     */
    public static DictionaryKeyValue productIdsByItem = new DictionaryKeyValue();
    /**
     * Set by purchaseRealMoneyItem before the store request goes out, so the asynchronous success
     * callback can report the result to the popup that started it.
     */
    public static StorePopup currentPopup;
    public static String pendingProductId;
    /**
     * Stays set until onPurchaseSuccess calls it once and clears it. pendingProductId is left as
     * it was.
     */
    public static PendingItemListener pendingListener;
    /**
     * Display-name key to item id, filled only by initSkinIds.
     */
    public static DictionaryKeyValue skinIds = new DictionaryKeyValue();
    /**
     * Becomes true only as the last step of initStoreItems, and resetStore sets it back to false.
     */
    public static boolean initialized = false;

    /**
     * Replaces the three catalogue maps with empty ones and drops the popup, so initStoreItems can
     * fill them again from Storage. pendingProductId, pendingListener, skinIds,
     * StoreItem.priceScale, bundle5ItemIds and the subscription map are not touched here and carry
     * over.
     */
    public static void resetStore() {
        items = new DictionaryKeyValue();
        itemIdsByProduct = new DictionaryKeyValue();
        productIdsByItem = new DictionaryKeyValue();
        currentPopup = null;
        initialized = false;
        // Reassigns the first three bundle arrays with the same contents as their field
        // initialisers, so any changes made to them since are discarded.
        ComboPackItem.bundle1ItemIds = new int[]{11000, 1, 19, 30};
        ComboPackItem.bundle2ItemIds = new int[]{40000, 3, 19, 19, 19, 19, 31, 11};
        ComboPackItem.bundle3ItemIds = new int[]{70000, 3, 1, 2, 19, 19, 19, 19, 19, 19, 19, 19, 19, 19, 31, 32, 28, 16, 12, 11, 24, 23};
        // The bundle map stays empty until registerBundles runs again, which initStoreItems does.
        ComboPackItem.itemsByPackId = new DictionaryKeyValue();
    }

    /**
     * Adds the fruits to the backpack first, then refreshes the HUD counter from the new backpack
     * total.
     */
    public static void addItemToBackpack(int itemID, String reason) {
        PlayerBackpack.addFruits(itemID, true, true, reason, "NA");
        try {
            // A HUD failure is caught and only logged, so the fruits already added are kept and
            // the caller is not interrupted.
            HUDContainerFruits.setCount(PlayerBackpack.getFruitCount());
        } catch (Exception e) {
            Debug.log("Error While updating HUD");
        }
    }

    /**
     * For fruit-priced items this lowers the stored level by one through consume before running
     * the per-item handler. Real-money items skip consume and only go through grantItemRewards. An
     * id missing from items fails on the isRealMoney call.
     */
    public static void applyItem(int itemID) {
        StoreItem temp = (StoreItem) items.get(itemID);
        if (!temp.isRealMoney()) {
            temp.consume();
        }
        grantItemRewards(itemID);
    }

    /**
     * Does nothing when Game.adsBlocked is set. Otherwise it lowers the level of item 201, clears
     * the two Game flags and asks AdManager to re-evaluate. It then resumes the open store screen,
     * if there is one, so the screen redraws with the new state.
     */
    public static void disableAds() {
        if (Game.adsBlocked) return;
        ((StoreItem) items.get(201)).consume();
        Game.adsDisabled = false;
        Game.premiumUnlocked = false;
        AdManager.refreshAdState();
        if (ViewStore.currentScreen != null)
            ViewStore.currentScreen.onResume();
    }

    /**
     * Strips zeros after the decimal point, and the point itself when nothing else is left:
     * "12.50" becomes "12.5", "60.00" becomes "60", and "7" is returned unchanged.
     */
    public static String trimTrailingZeros(String price) {
        int i = price.indexOf(".");
        // Without a decimal point there is nothing to trim
        if (i < 0)
            return price;
        // The scan runs from the last character back to just past the point and stops at the first
        // non-zero digit, which is kept.
        for (int j = price.length() - 1; j > i; j--) {
            if (price.charAt(j) != '0')
                return price.substring(0, j + 1);
        }
        // Every digit after the point was zero, so the point is dropped as well.
        return price.substring(0, i);
    }

    public static String formatPrice(String priceInfo) {
        String[] parts = priceInfo.split("@");
        String amount = parts[3];
        String currency = parts[4];
        // If the amount holds no digit at all, i stays 0 and the whole text is kept.
        int i = 0;
        for (int j = 0; j < amount.length(); j++) {
            if (Character.isDigit(amount.charAt(j))) {
                i = j;
                break;
            }
        }
        amount = amount.substring(i);
        amount = trimTrailingZeros(amount) + " " + currency;
        return " " + amount;
    }

    /**
     * Same digit scan and trim as formatPrice, but without the currency code: field 3 "₹ 60.00"
     * gives " 60".
     */
    public static String formatAmount(String priceInfo) {
        String amount = priceInfo.split("@")[3];
        int i = 0;
        for (int j = 0; j < amount.length(); j++) {
            if (Character.isDigit(amount.charAt(j))) {
                i = j;
                break;
            }
        }
        return " " + trimTrailingZeros(amount.substring(i));
    }

    /**
     * Real-money items show their cached store price. It returns "-1" once the item is at its last
     * level, and "" while no price text has been cached for its product id yet. Items 206 and 35
     * show "Free", item 214 shows a single space, and any other item shows its next fruit price,
     * which is "-1" when maxed.
     */
    public static String getItemPriceLabel(int itemId) {
        StoreItem item = (StoreItem) items.get(itemId);
        if (item.isRealMoney()) {
            StoreItem item1 = getItem(itemId);
            if (item1.level + 1 >= item1.levelCount) return "-1";
            String priceString = Storage.getString((String)productIdsByItem.get(itemId), null);
            if (priceString == null) return "";
            // Uppercasing first means a store price rendered as "Free" in any casing becomes "0".
            return formatPrice(priceString).toUpperCase().replace("FREE","0");
        }else if (itemId == 206 || itemId == 35) {
            return "Free";
        }else if (itemId == 214) {
            return " ";
        }else return item.getNextPrice() + "";
    }

    /**
     * Returns the raw stored level, where -1 means not yet bought.
     */
    public static int getItemLevel(int itemId) {
        StoreItem item = (StoreItem) items.get(itemId);
        return item.getLevel();
    }

    /**
     * Returns field 2 of the cached '@' product string, or "" when nothing is cached for the
     * item's product id.
     */
    public static String getItemDescription(int itemId) {
        String priceString = Storage.getString((String)productIdsByItem.get(itemId), null);
        if (priceString == null) return "";
        return priceString.split("@")[2];
    }

    public static boolean isLocked(int itemId) {
        return false;
    }

    /**
     * Returns false for unknown ids instead of failing, and for any item whose featured flag was
     * never set.
     */
    public static boolean isItemEnabled(int itemId) {
        StoreItem item = (StoreItem) items.get(itemId);
        return item != null && item.getFeatured();
    }

    /**
     * Returns -1 when there is no next level (getNextPrice is negative), -2 when the backpack
     * cannot cover the next price, and 1 otherwise. A price of 0 still goes through the canAfford
     * check.
     */
    public static int checkPurchasable(int itemId) {
        StoreItem item = (StoreItem) items.get(itemId);

        int price = item.getNextPrice();

        if(price < 0){
            Debug.log("Can't upgrade further" + itemId);
            return -1;
        } else if(!PlayerBackpack.canAfford(price)){
            Debug.log("insufficient Fruits");
            return -2;
        }

        return 1;
    }

    public static StoreItem getItem(int itemId) {
        return (StoreItem) items.get(itemId);
    }

    /**
     * Turns checkPurchasable codes into UI codes: -2 (cannot afford) becomes 1, -1 (maxed) becomes
     * 2, and success becomes 0.
     */
    public static int getUpgradeBlockCode(int itemId) {
        int i = checkPurchasable(itemId);
        if (i == -2) {
            return 1;
        }
        if (i == -1) {
            return 2;
        }
        return 0;
    }

    /**
     * Only the listed skin and parachute ids are examined; every other id gets 0. A listed id gets
     * 1 when it matches the skin or parachute currently saved in LevelInfo, 2 when it cannot be
     * upgraded further, and 0 otherwise.
     */
    public static int getItemState(int id) {
        if (id != 0 && id != 1 && id != 3 && id != 2 && id != 40 && id != 35 && id != 36 && id != 37 && id != 301 && id != 302 && id != 27 && id != 32 && id != 31 && id != 28 && id != 29 && id != 30)
            return 0;
        // Only one of the two switches can match a given id, because skin ids and parachute ids do
        // not overlap. A mismatch just falls through to the next check.
        switch (LevelInfo.getSkin()) {
            case CLASSIC:
                if (id == 0) return 1;
                break;
            case YELLOW:
                if (id == 1) return 1;
                break;
            case MUMMY:
                if (id == 3) return 1;
                break;
            case WARRIOR:
                if (id == 2) return 1;
                break;
            case SANTA:
                if (id == 40) return 1;
                break;
            case PIRATE:
                if (id == 36) return 1;
                break;
            case ZOMBIE:
                if (id == 37) return 1;
                break;
            case PRINCESS:
                if (id == 301) return 1;
                break;
            case GIRL_WARRIOR:
                if (id == 302) return 1;
                break;
        }
        switch (LevelInfo.getParachuteType()) {
            case LEAF:
                if (id == 27) return 1;
                break;
            case BALLOON:
                if (id == 28) return 1;
                break;
            case CARPET:
                if (id == 29) return 1;
                break;
            case INNERWEAR:
                if (id == 30) return 1;
                break;
            case SANTAHAT:
                if (id == 32) return 1;
                break;
            case RAINBOW:
                if (id == 31) return 1;
                break;
        }
        // Reached only when the id is not the equipped skin or parachute. An owned single-level
        // item has no next price, so it reports 2.
        if (  checkPurchasable(id) == -1 ) return 2;
        return 0;
    }


    /**
     * Permanent items report 1 and single-level items report 0 before the level count is
     * considered. Multi-level items report 2.
     */
    public static int getOwnershipState(int itemId) {
        StoreItem item = (StoreItem) items.get(itemId);
        if (item.permanent) return 1;
        if (item.getLevelCount() == 1) return 0;
        return 2;
    }

    /**
     * Each StoreItem reads its saved level from Storage as it is constructed, so Storage must be
     * ready before this runs. Calling it again without resetStore first overwrites the same keys
     * with fresh objects.
     */
    public static void initStoreItems(boolean debugMode) {
        items.put(0, new StoreItem(0, false, 0));
        // In debug mode some items are granted at construction, which also writes the raised level
        // back to Storage.
        if (debugMode) ((StoreItem) items.get(0)).grant();
        items.put(1, new StoreItem(1, false, 5000));
        // The flag decides how skins 2, 3, 40, 36 and 37 are sold. Without it they are
        // single-level real-money items priced 0, and items 301 and 302 exist as well. With it
        // they cost fruits based on Constants.SKIN_BASE_PRICE, and items 301 and 302 are not
        // created at all.
        if (!Game.fullGameUnlocked) {
            items.put(2, new StoreItem(2, false, true, 0));
            items.put(3, new StoreItem(3, false, true, 0));
            items.put(40, new StoreItem(40, false, true, 0));
            items.put(36, new StoreItem(36, false, true, 0));
            items.put(37, new StoreItem(37, false, true, 0));
            items.put(301, new StoreItem(301, false, true, 0));
            items.put(302, new StoreItem(302, false, true, 0));
            items.put(35, new StoreItem(35, false, 0));
        } else {
            items.put(2, new StoreItem(2, false, Constants.SKIN_BASE_PRICE));
            items.put(3, new StoreItem(3, false, Constants.SKIN_BASE_PRICE * 2));
            items.put(40, new StoreItem(40, false, Constants.SKIN_BASE_PRICE * 2));
            items.put(36, new StoreItem(36, false, Constants.SKIN_BASE_PRICE * 2));
            items.put(37, new StoreItem(37, false, Constants.SKIN_BASE_PRICE * 2));
            items.put(35, new StoreItem(35, false, 0));
            if (debugMode) ((StoreItem) items.get(35)).grant();
        }
        // The number of prices is the number of levels. Item 4, for example, has ten upgrade
        // steps, and getNextPrice picks the step after the current level.
        items.put(4, new StoreItem(4, false, 250, 1000, 2500, 5000, 10000, 10000, 10000, 10000, 10000, 10000));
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
        items.put(24, new StoreItem(24, false, ViewMenu.chestCooldown));
        items.put(23, new StoreItem(23, false, 2500));
        items.put(25, new StoreItem(25, false, 10000));
        items.put(17, new StoreItem(17, true, 500));
        items.put(18, new StoreItem(18, true, 900));
        items.put(19, new StoreItem(19, true, 2000));
        items.put(20, new StoreItem(20, true, 100));
        items.put(21, new StoreItem(21, true, 150));
        items.put(303, new StoreItem(303, true, 0));
        items.put(22, new StoreItem(22, true, 150));
        items.put(27, new StoreItem(27, false, 0));
        if (debugMode) ((StoreItem) items.get(27)).grant();
        items.put(28, new StoreItem(28, false, 2000));
        items.put(29, new StoreItem(29, false, 1500));
        items.put(30, new StoreItem(30, false, 2000));
        items.put(31, new StoreItem(31, false, 1500));
        items.put(32, new StoreItem(32, false, 1500));
        items.put(26, new StoreItem(26, true, 200));
        items.put(201, new StoreItem(201, false, true, 0));
        if (Game.adsBlocked && debugMode) ((StoreItem) items.get(201)).grant();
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
        // Constructors with two booleans mark real-money items. Their single price 0 is never
        // shown, because getItemPriceLabel reads the store price instead.
        items.put(207, new StoreItem(207, true, true, 0));// bundle 1
        items.put(208, new StoreItem(208, true, true, 0));// bundle 2
        items.put(209, new StoreItem(209, true, true, 0));// bundle 3
        items.put(2091, new StoreItem(2091, false, true, 0));// bundle 5
        items.put(206, new StoreItem(206, true, false, 0));
        items.put(214, new StoreItem(214, true, false, 0));
        items.put(38, new StoreItem(38, false, true, 0));
        items.put(39, new StoreItem(39, false, true, 0));

        initSkinIds();

        itemIdsByProduct.put("bundle_pack_1", 207);
        itemIdsByProduct.put("bundle_pack_2", 208);
        itemIdsByProduct.put("bundle_pack_3", 209);
        itemIdsByProduct.put("bundle_pack_5", 2091);
        itemIdsByProduct.put("fruit_pack_1", 202);
        itemIdsByProduct.put("fruit_pack_2", 203);
        itemIdsByProduct.put("fruit_pack_3", 204);
        itemIdsByProduct.put("fruit_pack_4", 205);
        itemIdsByProduct.put("fruit_pack_5", 210);
        itemIdsByProduct.put("fruit_pack_6", 211);
        itemIdsByProduct.put("fruit_pack_7", 212);
        // Item 300 is mapped to whatever IapManager.pendingProductId holds at this moment, so a
        // later change to that field is not reflected in either map.
        itemIdsByProduct.put(IapManager.pendingProductId, 300);
        itemIdsByProduct.put("fruit_pack_8", 213);
        itemIdsByProduct.put("quick_fruit_pack2", 215);
        itemIdsByProduct.put("fruitpack_tiny", 216);
        itemIdsByProduct.put("remove_ads", 201);
        itemIdsByProduct.put("skin_girlblue", 302);
        itemIdsByProduct.put("skin_girlred", 301);
        itemIdsByProduct.put("skin_warrior", 2);
        itemIdsByProduct.put("skin_santa", 40);
        itemIdsByProduct.put("skin_mummy", 3);
        itemIdsByProduct.put("skin_pirate", 36);
        itemIdsByProduct.put("skin_zombi", 37);
        itemIdsByProduct.put("ID_LOCK_GAME", 38);
        itemIdsByProduct.put("full_game", 39);
        itemIdsByProduct.put("weekly_ja2", 304);
        itemIdsByProduct.put("monthly_ja2", 305);
        itemIdsByProduct.put("quarter_ja2", 306);
        itemIdsByProduct.put("annual_ja2", 307);

        productIdsByItem.put(207, "bundle_pack_1");
        productIdsByItem.put(208, "bundle_pack_2");
        productIdsByItem.put(209, "bundle_pack_3");
        productIdsByItem.put(2091, "bundle_pack_5");
        productIdsByItem.put(202, "fruit_pack_1");
        productIdsByItem.put(203, "fruit_pack_2");
        productIdsByItem.put(204, "fruit_pack_3");
        productIdsByItem.put(205, "fruit_pack_4");
        productIdsByItem.put(210, "fruit_pack_5");
        productIdsByItem.put(211, "fruit_pack_6");
        productIdsByItem.put(212, "fruit_pack_7");
        productIdsByItem.put(213, "fruit_pack_8");
        productIdsByItem.put(300, IapManager.pendingProductId);
        productIdsByItem.put(215, "quick_fruit_pack2");
        productIdsByItem.put(216, "fruitpack_tiny");
        productIdsByItem.put(2, "skin_warrior");
        productIdsByItem.put(40, "skin_santa");
        productIdsByItem.put(3, "skin_mummy");
        productIdsByItem.put(36, "skin_pirate");
        productIdsByItem.put(37, "skin_zombi");
        productIdsByItem.put(201, "remove_ads");
        productIdsByItem.put(38, "ID_LOCK_GAME");
        productIdsByItem.put(39, "full_game");
        productIdsByItem.put(302, "skin_girlblue");
        productIdsByItem.put(301, "skin_girlred");
        productIdsByItem.put(304, "weekly_ja2");
        productIdsByItem.put(305, "monthly_ja2");
        productIdsByItem.put(306, "quarter_ja2");
        productIdsByItem.put(307, "annual_ja2");

        // Halves every fruit price in debug mode while item 25 is at level 0. priceScale is static
        // and resetStore does not restore it.
        if (debugMode) {
            if (getItemLevel(25) == 0)
                StoreItem.priceScale = 0.5f;
        }
        if (!Game.fullGameUnlocked) {
            formatPrice("Fruit Pack Small (Jungle Adventures 2)@fruit_pack_1@desc@\u20b9\u00a060.00@INR");
        }
        // Must follow the item registrations above, since grantItemRewards looks bundle contents
        // up by these same pack ids.
        ComboPackItem.registerBundles();
        // Subscription items 304–307 are created after the bundles. Each is single-level,
        // realMoney and not permanent.
        items.put(304, new StoreItem(304, false, true, 0));
        items.put(305, new StoreItem(305, false, true, 0));
        items.put(306, new StoreItem(306, false, true, 0));
        items.put(307, new StoreItem(307, false, true, 0));
        SubscriptionPactItem.registerSubscriptions();
        if(Game.adsBlocked || Game.adFreeBuild) ConfirmationPopup.onAdsRemoved();
        initialized = true;
    }

    /**
     * Maps name strings to the item ids used in items. Lookups must use the key text exactly as
     * written here, including any trailing spaces.
     */
    public static void initSkinIds() {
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
     * Both values are kept until onPurchaseSuccess passes the id to the listener.
     */
    public static void setPendingPurchase(String pendingId, PendingItemListener itemListener) {
        pendingProductId = pendingId;
        pendingListener = itemListener;
    }

    /**
     * Runs the per-item handler after applyItem; ids without a case do nothing. Several skin cases
     * consult persisted Storage markers, so the same call can behave differently depending on
     * earlier purchases.
     */
    public static void grantItemRewards(int itemId) {
        switch (itemId) {
            // Items 1 and 40 lower their level by one here. When ADS_REMOVED_BY_PACK is absent
            // they also write ADS_REMOVED as "false" and run disableAds. Both then save the
            // CLASSIC skin.
            case 1:
            case 40:
                ((StoreItem) getItem(itemId)).consume();
                if (Storage.getString("ADS_REMOVED_BY_PACK", null) == null) {
                    Storage.putString("ADS_REMOVED", "false");
                    disableAds();
                }
                LevelInfo.saveSkin(Player.Skin.CLASSIC);
                break;
            case 2:
                // Everything in this case is skipped once the warrior combo marker has been
                // stored; the mummy and pirate cases follow the same pattern with their own keys.
                if (Storage.getString("SKIN_WARRIOR_COMBO_PURCHASE", null) == null) {
                    if (Storage.getString("ADS_REMOVED_BY_PACK", null) == null) {
                        Storage.putString("ADS_REMOVED", "false");
                        disableAds();
                    }
                    ((StoreItem) getItem(itemId)).consume();
                    LevelInfo.saveSkin(Player.Skin.CLASSIC);
                }
                break;
            case 3:
                if (Storage.getString("SKIN_MUMMY_COMBO_PURCHASE", null) == null) {
                    if (Storage.getString("ADS_REMOVED_BY_PACK", null) == null) {
                        Storage.putString("ADS_REMOVED", "false");
                        disableAds();
                    }
                    ((StoreItem) getItem(itemId)).consume();
                    LevelInfo.saveSkin(Player.Skin.CLASSIC);
                }
                break;
            case 36:
                if (Storage.getString("SKIN_PIRATE_COMBO_PURCHASE", null) == null) {
                    if (Storage.getString("ADS_REMOVED_BY_PACK", null) == null) {
                        Storage.putString("ADS_REMOVED", "false");
                        disableAds();
                    }
                    // The pirate skin's level is left alone when the subscription marker for this
                    // item is set, and that marker is written by grantPurchase.
                    if (Storage.getString("purchasedBySubscription_" + itemId, "false").equals("false")) {
                        ((StoreItem) getItem(itemId)).consume();
                    }
                    LevelInfo.saveSkin(Player.Skin.CLASSIC);
                }
                break;
            case 37:
            case 301:
            case 302:
                ((StoreItem) getItem(itemId)).consume();
                LevelInfo.saveSkin(Player.Skin.CLASSIC);
                break;
            case 35:
                LevelInfo.saveSkin(Player.Skin.CLASSIC);
                break;
            case 11:
                // Unlimited weapons are turned off only when the item was not marked as coming
                // from a subscription.
                String f = Storage.getString("purchasedBySubscription_" + itemId, "false");
                if( f.equals("false") ){
                    PlayerBackpack.setUnlimitedWeapons(false);
                }
                break;
            case 12:
                Enemy.saveImmunityFlag(false);
                break;
            case 17:
                // Items 17, 18 and 19 pass -1, -2 and -5 respectively to ViewGameplay.addLives.
                ViewGameplay.addLives(-1);
                break;
            case 18:
                ViewGameplay.addLives(-2);
                break;
            case 19:
                ViewGameplay.addLives(-5);
                break;
            case 16:
                Fruit.useSingleFruitPoints();
                break;
            case 23:
                SecretOrBonusArea.removeBonusSeconds();
                break;
            case 24:
                ViewMenu.lockBossRush();
                break;
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                // All five parachute ids end with LEAF saved as the parachute type.
                LevelInfo.setParachuteType(Player.ParachuteType.LEAF);
                break;
            case 201:
                // Item 201 only changes state while ADS_REMOVED_BY_PACK is unset. In that case it
                // also writes ADS_REMOVED and lowers its own level before disableAds runs.
                if (Storage.getString("ADS_REMOVED_BY_PACK", null) == null) {
                    Storage.putString("ADS_REMOVED", "false");
                    ((StoreItem) getItem(itemId)).consume();
                    disableAds();
                }
                break;
            case 207:
            case 208:
            case 209:
            case 2091:
                // The bundle array's first element is skipped and every later id is applied in
                // order, so an id listed several times is applied once per occurrence. Bundle 207
                // {11000, 1, 19, 30} applies items 1, 19 and 30. A pack that registerBundles never
                // added gives null here and fails in the loop condition.
                int[] items = (int[]) ComboPackItem.itemsByPackId.get(itemId);
                for (int i=1 ;i<items.length;i++){
                    // The purchasedByDynamic_ marker is checked per pack on every iteration. When
                    // it holds any non-empty value, none of the contents are applied.
                    String value = Storage.getString("purchasedByDynamic_" + itemId, "");
                    if( value.equals("") ){
                        applyItem(items[i]);
                    }
                }
                break;
        }
    }

    /**
     * The first log line unboxes the item id mapped to productId, so a product with no entry in
     * itemIdsByProduct throws there before anything else runs. The popup receives state 1, the
     * same code checkPurchasable uses for success.
     */
    public static void onPurchaseSuccess(final String productId, final IAPPurchase info, boolean grant) {
        Debug.log("productId " + productId + " " + ((Integer) itemIdsByProduct.get(productId)).intValue());
        if (currentPopup != null) {
            currentPopup.onStateChanged(1);
        }
        Debug.log("Success for " + productId);
        // The purchase is consumed with the store only when grant is true and purchase info was
        // supplied. No catalogue level is changed in this method.
        if (grant) {
            if (info != null) {
                IAP.consumePurchase(info);
            }
        }
        // The listener is cleared after it is called once, so a second success callback does not
        // reach it again.
        if (pendingListener != null) {
            pendingListener.onPurchaseComplete(pendingProductId);
            pendingListener = null;
        }

    }


    /**
     * Sends real-money items to the app store flow and everything else to fruit spending. Because
     * the item is read without a null check, the id must already be registered.
     */
    public static void startPurchase(int itemId, StorePopup popup, String sourceMenu) {
        Debug.logLevel("In Purchase IAP ", (short) 1);
        StoreItem obj = (StoreItem) items.get(itemId);
        Debug.logLevel("In Purchase IAP " + itemId, (short) 1);
        if(obj.isRealMoney()){
            Debug.log("in real money purchase");
            purchaseRealMoneyItem(itemId, popup, sourceMenu);
        }
        else{
            purchaseInGameItem(itemId, popup, sourceMenu);
        }
    }

    /**
     * Fruits are spent and the level raised only when the check returns 1. The popup receives the
     * raw status either way: 1 for bought, -1 for maxed, -2 for too few fruits.
     */
    public static void purchaseInGameItem(int itemId, StorePopup popup, String sourceMenu){
        Debug.log("Purchasing  item id = " + itemId);
        int status = StoreHouse.checkPurchasable(itemId);
        StoreItem storeItem = (StoreItem) items.get(itemId);
        if (status == 1) {
            int price = storeItem.getNextPrice();
            // A price of 0 passes false as the second argument. The reason text joins the source
            // menu with the item's product id, which is the string "null" for items that have no
            // product mapping.
            PlayerBackpack.spendFruits(price, price != 0, sourceMenu+"_"+StoreHouse.productIdsByItem.get(itemId), "NA");
            storeItem.grant();
        }
        if (popup != null) {
            popup.onStateChanged(status);
        }
        DebugScreenDisplay.showToast("purchase event : ID - " + itemId + " status - " + status, 2000);
    }

    /**
     * The popup is stored before the request is sent, so onPurchaseSuccess can report to it when
     * the store answers. Each case repeats the product id from productIdsByItem and passes the
     * item's permanent flag. Ids without a case send no request at all.
     */
    public static void purchaseRealMoneyItem(int itemId, StorePopup popup, String sourceMenu){
        StoreHouse.currentPopup = popup;
        switch (itemId) {

            case 38:
                IapManager.requestPurchase("ID_LOCK_GAME", "",((StoreItem)getItem(itemId)).permanent, sourceMenu);
                break;

            case 39:
                IapManager.requestPurchase("full_game", "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;

            case 2:
                IapManager.requestPurchase("skin_warrior", "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;
            case 40:
                IapManager.requestPurchase("skin_santa", "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;
            case 3:
                IapManager.requestPurchase("skin_mummy", "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;
            case 36:
                IapManager.requestPurchase("skin_pirate", "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;
            case 37:
                IapManager.requestPurchase("skin_zombi", "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;

            case 300:
                // Reads IapManager.pendingProductId again at request time, and this value may
                // differ from the one stored in the maps during initStoreItems.
                IapManager.requestPurchase(IapManager.pendingProductId, "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;
            case 215:
                IapManager.requestPurchase("quick_fruit_pack2", "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;
            case 216:
                IapManager.requestPurchase("fruitpack_tiny", "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;
            case 207:
                IapManager.requestPurchase("bundle_pack_1", "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;
            case 208:
                IapManager.requestPurchase("bundle_pack_2", "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;
            case 209:
                IapManager.requestPurchase("bundle_pack_3", "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;
            case 210:
                IapManager.requestPurchase("fruit_pack_5", "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;
            case 211:
                IapManager.requestPurchase("fruit_pack_6", "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;
            case 212:
                IapManager.requestPurchase("fruit_pack_7", "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;
            case 2091:
                IapManager.requestPurchase("bundle_pack_5", "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;
            case 202:
                IapManager.requestPurchase("fruit_pack_1", "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;
            case 203:
                IapManager.requestPurchase("fruit_pack_2", "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;
            case 204:
                IapManager.requestPurchase("fruit_pack_3", "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;
            case 205:
                IapManager.requestPurchase("fruit_pack_4", "", ((StoreItem) getItem(itemId)).permanent, sourceMenu);
                break;
            case 301:
                IapManager.requestPurchase("skin_girlred", "", ((StoreItem)getItem(itemId)).permanent, sourceMenu);
                break;
            case 302:
                IapManager.requestPurchase("skin_girlblue", "", ((StoreItem)getItem(itemId)).permanent, sourceMenu);
                break;
            case 213:
                IapManager.requestPurchase("fruit_pack_8", "", ((StoreItem)getItem(itemId)).permanent, sourceMenu);
                break;
            case 201:
                Debug.logLevel("in remove Ads", (short) 1);
                IapManager.requestPurchase("remove_ads", "", ((StoreItem)getItem(itemId)).permanent, sourceMenu);
                break;

            // Subscription items 304–307 call restorePurchase with the type "subscription" instead
            // of requestPurchase.
            case 304:
                IapManager.restorePurchase("weekly_ja2","","subscription");
                break;
            case 305:
                IapManager.restorePurchase("monthly_ja2","","subscription");
                break;
            case 306:
                IapManager.restorePurchase("quarter_ja2","","subscription");
                break;
            case 307:
                IapManager.restorePurchase("annual_ja2","","subscription");
                break;

        }
    }

    /**
     * One catalogue entry. level ranges from -1 (not owned) up to levelCount, and is saved to
     * Storage as a decimal string under "STORE_ITEM_" plus the item id after every change.
     */
    public static class StoreItem {

        /**
         * Shared multiplier applied to every fruit price; initStoreItems sets it to 0.5 in debug
         * mode while item 25 is at level 0.
         */
        public static float priceScale = 1.0f;

        public boolean realMoney = false;
        public boolean featured = false;
        public int itemId;

        public int[] prices;

        public int level;
        public int levelCount;
        public boolean permanent;

        /**
         * The saved level is read at construction, with -1 when nothing is stored; a stored value
         * that is not an integer throws NumberFormatException here. levelCount is the number of
         * prices given.
         */
        public StoreItem(int itemId, boolean permanent, int... prices) {
            this.itemId = itemId;
            this.prices = prices;
            this.level = Integer.parseInt(Storage.getString("STORE_ITEM_" + itemId, "-1"));
            levelCount = prices.length;
            this.permanent = permanent;
        }

        /**
         * Same as the constructor above, but also sets the realMoney flag.
         */
        public StoreItem(int itemId, boolean permanent, boolean realMoney, int... prices) {
            this(itemId, permanent, prices);
            this.realMoney = realMoney;
        }

        /**
         * Permanent items never change level. Otherwise the level drops by one but never below -1,
         * and item 11 also turns off unlimited weapons.
         */
        public void consume() {
            if (permanent) return;
            level--;
            if (level <= -1) {
                level = -1;
            }
            if (itemId == 11) {
                PlayerBackpack.setUnlimitedWeapons(false);
            }
            Storage.putString("STORE_ITEM_" + itemId, (level + ""));
        }

        /**
         * Clears this item's subscription marker before the permanent check, so even permanent
         * items lose it. It then raises the level by one, capped at levelCount, and saves it.
         */
        public void grant() {
            String f = Storage.getString("purchasedBySubscription_" + itemId,null);
            if(f != null) Storage.remove("purchasedBySubscription_" + itemId);
            if (permanent) return;
            level++;
            if (level >= levelCount) {
                level = levelCount;
            }
            Storage.putString("STORE_ITEM_" + itemId, (level + ""));
        }
        /**
         * Like grant, but an item that was still at -1 is first marked as obtained through a
         * subscription. Item 11 also switches unlimited weapons on after saving.
         */
        public void grantPurchase(){
            if (permanent) return;
            if (level == -1) Storage.putString("purchasedBySubscription_" + itemId, "true"); //this item is purchased by a subscription
            level++;
            if (level >= levelCount) {
                level = levelCount;
            }
            Storage.putString("STORE_ITEM_" + itemId, (level + ""));
            if (itemId == 11) {
                PlayerBackpack.setUnlimitedWeapons(true);
            }
        }

        /**
         * Returns -1 once level + 1 reaches levelCount. For item 5 {300, 400, 600, 800, 1200} at
         * level 1, the next price is prices[2] = 600, or 300 when priceScale is 0.5.
         */
        public int getNextPrice() {
            if (level + 1 >= levelCount) return -1;
            // With the full game unlocked the scaled price is truncated to an int first and then
            // divided by the constant in integer division, so any remainder is dropped.
            if(Game.fullGameUnlocked) return (int) (prices[level + 1] * priceScale) / Constants.FULL_GAME_PRICE_DIVISOR;
            return (int) (prices[level + 1] * priceScale);
        }

        public int getLevel() {
            return level;
        }

        public int getLevelCount() {
            return levelCount;
        }

        public boolean getFeatured() {
            return featured;
        }

        /**
         * Any level other than -1 counts as purchased, including levels reached through a
         * subscription.
         */
        public boolean isPurchased() {
            return level != -1;
        }

        public boolean isRealMoney() {
            return realMoney;
        }

        public void setFeatured(boolean b) {
            featured = b;
        }
    }


    public static class DynamicIAPConstant {
    }

    /**
     * The four arrays are registered under subscription item ids 304–307 by registerSubscriptions,
     * which initStoreItems calls.
     */
    public static class SubscriptionPactItem{
         public static int[ ] weeklyItemIds = { 0, 301, 302, 1, 2, 3, 40, 36, 37 };
         public static int[ ] monthlyItemIds = { 0, 301, 302, 1, 2, 3, 40, 36, 37 };
         public static int[ ] quarterItemIds = { 0, 301, 302, 1, 2, 3, 40, 36, 37 };
         public static int[ ] annualItemIds = { 0, 301, 302, 1, 2, 3, 40, 36, 37 };

         public static DictionaryKeyValue itemsByPackId = new DictionaryKeyValue();

         public static void registerSubscriptions(){
            itemsByPackId.put(304, weeklyItemIds);
            itemsByPackId.put(305, monthlyItemIds);
            itemsByPackId.put(306, quarterItemIds);
            itemsByPackId.put(307, annualItemIds);
         }

    }

    /**
     * The contents of each bundle, keyed by its pack item id. grantItemRewards skips element 0 of
     * each array and applies the remaining ids as item ids.
     */
    public static class ComboPackItem{

         /**
          * resetStore restores these three arrays to the contents shown here; bundle5ItemIds keeps
          * whatever value it has.
          */
         public static int[] bundle1ItemIds = {11000, 1, 19, 30};
         public static int[] bundle2ItemIds = {40000, 3, 19, 19, 19, 19, 31, 11};
         public static int[] bundle3ItemIds = {70000, 3, 1, 2, 19, 19, 19, 19, 19, 19, 19, 19, 19, 19, 31, 32, 28, 16, 12, 11, 24, 23};
         public static int[] bundle5ItemIds = {10000, 36, 303};
         public static DictionaryKeyValue itemsByPackId = new DictionaryKeyValue();

         /**
          * Stores the current array references, so reassigning a bundle field afterwards does not
          * change what is registered until this runs again.
          */
         public static void registerBundles(){
            itemsByPackId.put(207, bundle1ItemIds);
            itemsByPackId.put(208, bundle2ItemIds);
            itemsByPackId.put(209, bundle3ItemIds);
            itemsByPackId.put(2091, bundle5ItemIds);
        }
    }

    /**
     * The booster screen asks for an item it cannot afford: it waits as the pending listener and
     * the in-level shop opens, where fruits can be bought.
     */
    public static void openStoreFor(String itemId, PendingItemListener listener) {
        setPendingPurchase(itemId, listener);
        // Switches gameplay to its level-start screen, and the listener set just above waits there
        // until onPurchaseSuccess calls it.
        ViewGameplay.setScreen(ViewGameplay.levelStartScreen);
    }
}
