/*
 * Holds the fruit currency and weapon stock as process-wide static state, with storage and HUD
 * updates around each change. Fruit counts are read and written under one storage key. Each add or
 * spend pushes the new count to FruitsContainer and can send an analytics event through
 * GameApp.runAsync. Weapon counts are capped per wallet type before WeaponsContainer is told of
 * the selection. The unlimited-weapons flag is persisted as text and read back by
 * loadUnlimitedFlag.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import collections.KeyValueMap;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.View;
import app.debug.DebugManager;
import app.util.GameApp;
import app.util.PersistentStorage;
import app.util.PlatformService;
import hud.FruitsContainer;
import hud.WeaponsContainer;
import settings.GameSettings;
import app.player.state.GameStorage;

public abstract class FruitWallet {
    /* State */
    public static int walletType       = -1;
    public static int fruitCount       = 0;
    public static int weaponCount      = 0;
    public static int weaponBonus      = 0;

    /* Limits */
    public static int limitZero  = 1000;
    public static int limitOne   = 1000;
    public static int limitThree = 1000;
    public static int limitTwo   = 1000;

    /* Flags */
    public static boolean unlimitedWeapons = false;

    /**
     * reset does not clear this tally, so it keeps counting across resets; earn adds to it, while
     * a direct addFruits call does not.
     */
    public static int totalEarned; // lifetime tally (all additions)

    /*PUBLIC API                                                    */

    /** Resets the wallet state. */
    public static void reset() {
        walletType    = -1;
        fruitCount    = 0;
        weaponCount   = 0;
        weaponBonus   = 0;
        limitZero     = 1_000;
        limitOne      = 1_000;
        limitThree    = 1_000;
        limitTwo      = 1_000;
        unlimitedWeapons = false;
    }

    public static int getFruitCount()   { return fruitCount;  }
    public static int getWalletType()   { return walletType;  }
    public static int getWeaponCount()  { return weaponCount; }

    public static boolean isUnlimitedWeapons()        { return unlimitedWeapons; }
    public static void setUnlimited(boolean unlimited) {
        unlimitedWeapons = unlimited;
        // Stored as the text "true" or "false", the form Boolean.parseBoolean reads back in
        // loadUnlimitedFlag.
        PersistentStorage.save("PLAYER_HAS_UNLIMITED_WEAPONS", "" + unlimited);
    }

    public static void subscribeUnlimited() {
        unlimitedWeapons = true;
        PersistentStorage.save("PLAYER_HAS_SUBSCRIBED_UNLIMITED_WEAPONS", "true");
    }

    /**
     * Any stored text other than "true" (case ignored) yields false. Each load also writes the
     * subscription key back to "false", so the value subscribeUnlimited stores lasts only until
     * the next load.
     */
    public static void loadUnlimitedFlag() {
        unlimitedWeapons = Boolean.parseBoolean(
                PersistentStorage.read("PLAYER_HAS_UNLIMITED_WEAPONS", "false"));
        // Clears the subscription flag
        PersistentStorage.save("PLAYER_HAS_SUBSCRIBED_UNLIMITED_WEAPONS", "false");
    }

    public static void loadFruitCount() {
        // The default of 100 only matters when nothing is stored yet, because an existing stored
        // count wins. A stored value that is not an integer makes parseInt throw.
        if (GameController.quickBuyVfx) {
            Constants.defaultFruitCount = 100;
        }
        String raw = PersistentStorage.read("STORE_FRUIT_COUNT",
                "" + Constants.defaultFruitCount);
        fruitCount = Integer.parseInt(raw);
    }

    public static void saveFruitCount() {
        PersistentStorage.save("STORE_FRUIT_COUNT", "" + fruitCount);
    }

    public static void addFruits(int amount,
                                 boolean saveAfter,
                                 boolean telemetry,
                                 String location,
                                 String gameContext) {
        fruitCount += amount;

        try {
            // HUD errors are caught and printed so the change still reaches saving and telemetry
            // below.
            if (GameSettings.restrictHudUpdates) {
                // HUD is only updated while view 500 is shown
                View view = GameManager.currentView;
                // With restrictHudUpdates on, the HUD follows the count only while view 500 is
                // current; elsewhere it keeps its old number.
                if (view != null && view.viewId == 500) {
                    FruitsContainer.setCount(fruitCount);
                }
            } else {
                FruitsContainer.setCount(fruitCount);   // HUD update
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (saveAfter)  saveFruitCount();
        if (telemetry)  sendCurrencySource(location, amount, gameContext);
    }

    /**
     * Adds without saving or telemetry, so a later saveFruitCount is needed to persist the new
     * total.
     */
    public static void earn(int amount) {
        totalEarned += amount;
        addFruits(amount, false, false, "", "");
    }

    public static boolean hasFruits(int cost) {
        return getFruitCount() >= cost;
    }

    /**
     * Returns true only when an ad is pending and the balance is below cost, and shows message
     * first. With no pending ad it returns false whatever the balance.
     */
    public static boolean requireFruits(int cost, String message) {
        if (!GameController.hasPendingAd) return false;

        if (!hasFruits(cost)) {
            PlatformService.showMessage(message);
            return true;
        }
        return false;
    }
    public static void spendFruits(int amount,
                                   boolean telemetry,
                                   String location,
                                   String gameContext) {
        // Unlike addFruits, where saving is optional, a spend is saved straight away.
        fruitCount -= amount;
        saveFruitCount();

        try {
            FruitsContainer.setCount(fruitCount);
        } catch (Exception e) {
            DebugManager.logInfo("Erro fruit taken Event");
            e.printStackTrace();
        }

        if (telemetry) sendCurrencySink(location, amount, gameContext);
        DebugManager.logInfo("Remaining fruits " + fruitCount + " after paying " + amount);
    }

    public static void setWalletType(int type) {
        walletType = type;
        WeaponsContainer.selectWeapon(type, weaponCount);
    }

    /**
     * Types 0 to 3 are capped by their limit field. Any other type, including -1, sets max to
     * value, so nothing is cut. Example: walletType 2 with limitTwo 1000 and value 1500 stores
     * 1000.
     */
    public static void clampWeaponCount(int value) {
        int max;
        switch (walletType) {
            case 0:  max = limitZero;  break;
            case 1:  max = limitOne;   break;
            case 2:  max = limitTwo;   break;
            case 3:  max = limitThree; break;
            default: max = value;      break;  // other wallet types have no limit
        }
        weaponCount = (value > max) ? max : value;
        WeaponsContainer.selectWeapon(walletType, weaponCount);
    }

    // Loads the weapon count and type from storage, or clears them when none is stored.
    public static void syncWeaponCountFromStorage() {
        int saved = GameStorage.getWeaponCount();
        // A zero or negative stored count clears the type to -1 and resets the HUD icon. Otherwise
        // count and type come from storage and weaponBonus is zeroed.
        if (saved <= 0) {
            weaponCount = 0;
           walletType  = -1;
            ViewGameplay.hudIcon = BitmapCacher.stoneHudImage;
        } else {
            weaponCount = GameStorage.getWeaponCount();
            weaponBonus = 0;
           walletType  = GameStorage.loadWeaponType();
        }
    }

    public static void drawFruitWallet(PolygonSpriteBatch polygonSpriteBatch)
    {
    }
    /* Analytics helpers                                  */
    /** Sink event — fruits spent. */
    public static void sendCurrencySink(String location,
                                              int amount,
                                              String gameContext) {
        // Any exception while building or sending the event is printed and dropped, so the spend
        // itself still completes.
        try {
            KeyValueMap map = new KeyValueMap();
            map.put("place", location);
            map.put("level", gameContext);
            map.put("count", "" + amount);
            GameApp.runAsync("currencySink", map, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Source event — fruits earned. */
    public static void sendCurrencySource(String location,
                                                int amount,
                                                String gameContext) {
        try {
            KeyValueMap map = new KeyValueMap();
            map.put("place", location);
            map.put("count", "" + amount);
            map.put("level", gameContext);
            GameApp.runAsync("currencySource", map, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
