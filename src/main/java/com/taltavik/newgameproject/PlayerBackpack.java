/*
 * Keeps the player's fruit currency and current weapon in static fields, with Storage as the
 * persistent copy and the HUD containers as the on-screen copy. Adding or spending fruits changes
 * the in-memory count first, then pushes it to HUDContainerFruits, then optionally saves it and
 * logs an analytics event. Weapon setters clamp against per-type capacities and refresh
 * HUDContainerWeapons. loadFruitCount and loadUnlimitedWeapons must run before the getters report
 * stored values, and restoreWeaponState pulls weapon state back from PlayerProfile.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.gui.ViewMenu;
import com.taltavik.newgameproject.hud.HUDContainerFruits;
import com.taltavik.newgameproject.hud.HUDContainerWeapons;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class PlayerBackpack {
    /**
     * -1 means no weapon, and setWeaponCount applies no cap for it.
     */
    public static int weaponType = -1;
    public static int fruitCount = 0;
    public static int weaponCount = 0;
    public static int spentCount = 0;
    public static int maxCapacityType0 = 1000;
    public static int maxCapacityType1 = 1000;
    public static int maxCapacityType3 = 1000;
    public static int maxCapacityType2 = 1000;
    public static boolean hasUnlimitedWeapons = false;
    /**
     * Lifetime total fed only by collectFruits; resetBackpack leaves it untouched.
     */
    public static int totalCollectedFruits = 0;

    public static boolean isUnlimitedWeapons() {
        return hasUnlimitedWeapons;
    }

    /**
     * Restores every field above except totalCollectedFruits to its starting value; nothing is
     * written to Storage.
     */
    public static void resetBackpack() {
        weaponType = -1;
        fruitCount = 0;
        weaponCount = 0;
        spentCount = 0;
        maxCapacityType0 = 1000;
        maxCapacityType1 = 1000;
        maxCapacityType3 = 1000;
        maxCapacityType2 = 1000;
        hasUnlimitedWeapons = false;
    }

    public static void paint(PolygonSpriteBatch polygonSpriteBatch) {
    }

    /**
     * trackCurrency saves the new count to Storage, and showInHUD logs a currencySource event
     * built from eventName, amount and parameterName. The HUD refresh below happens in either
     * case.
     */
    public static void addFruits(int amount, boolean trackCurrency, boolean showInHUD, String eventName, String parameterName) {
        fruitCount += amount;
        try {
            // While ViewMenu.chestReady is set, the HUD refreshes only when the current view's
            // index is 500; otherwise it always refreshes. Any HUD exception is printed and
            // swallowed, so the save and the analytics step after it still run.
            if (ViewMenu.chestReady) {
                GameView currentView = GameManager.currentView;
                if (currentView != null && currentView.index == 500) {
                    HUDContainerFruits.setCount(fruitCount);
                }
            } else {
                HUDContainerFruits.setCount(fruitCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (trackCurrency) {
            saveFruitCount();
        }
        if (showInHUD) {
            trackCurrencySource(eventName, amount, parameterName);
        }
    }

    /**
     * Example: with 50 fruits, canAfford(60) is false and canAfford(50) is true.
     */
    public static boolean canAfford(int amount) {
        return getFruitCount() >= amount;
    }

    public static boolean notifyIfCannotAfford(int amount, String context) {
        // While Game.remoteConfigPending is false, the check is skipped and sufficient funds are
        // reported.
        if (!Game.remoteConfigPending) return false;


        if (!canAfford(amount)) {
            PlatformService.showPackScreen(context);
            return true; // Insufficient funds
        }

        return false; // Sufficient funds
    }
    /**
     * Counts toward the lifetime total but neither saves nor logs analytics.
     */
    public static void collectFruits(int amount) {
        totalCollectedFruits += amount;
        addFruits(amount, false, false, "", "");
    }

    public static int getWeaponCount() {
        return weaponCount;
    }

    /**
     * Clamps to the capacity of the current weapon type; with type 0 and a request of 1500, the
     * stored count is 1000. Types other than 0 to 3 are stored unclamped. The parameter shadows
     * the field, hence the class-qualified assignment.
     */
    public static void setWeaponCount(int weaponCount) {
        switch (weaponType) {
            case 0:
                weaponCount = (weaponCount > maxCapacityType0) ? maxCapacityType0 : weaponCount;
                break;
            case 1:
                weaponCount = (weaponCount > maxCapacityType1) ? maxCapacityType1 : weaponCount;
                break;
            case 3:
                weaponCount = (weaponCount > maxCapacityType3) ? maxCapacityType3 : weaponCount;
                break;
            case 2:
                weaponCount = (weaponCount > maxCapacityType2) ? maxCapacityType2 : weaponCount;
                break;
        }
        PlayerBackpack.weaponCount = weaponCount;
        HUDContainerWeapons.setWeapon(weaponType, weaponCount);
    }

    /**
     * Does not re-clamp weaponCount against the new type's capacity.
     */
    public static void setWeaponType(int weaponType) {
        PlayerBackpack.weaponType = weaponType;
        HUDContainerWeapons.setWeapon(weaponType, weaponCount);
    }

    public static int getWeaponType() {
        return weaponType;
    }

    /**
     * Persists the flag as the string "true" or "false", which loadUnlimitedWeapons reads back.
     */
    public static void setUnlimitedWeapons(boolean unlimitedWeapons) {
        hasUnlimitedWeapons = unlimitedWeapons;
        Storage.putString("PLAYER_HAS_UNLIMITED_WEAPONS", hasUnlimitedWeapons + "");
    }

    /**
     * Subtracts without checking the balance and always saves; tryPurchase is the path that checks
     * first. Here trackCurrency only controls the currencySink event.
     */
    public static void spendFruits(int amount, boolean trackCurrency, String place, String level) {
        fruitCount -= amount;
        saveFruitCount();

        try {
            HUDContainerFruits.setCount(fruitCount);
        } catch (Exception e) {
            Debug.log("Erro fruit taken Event");
            e.printStackTrace();
        }
        if (trackCurrency) {
            PlayerBackpack.trackCurrencySink(place, amount, level);
        }
        Debug.log("Remaining fruits " + fruitCount + " after paying " + amount);
    }

    public static void loadFruitCount() {
        // Game.quickBuyVfx raises the shared default to 100 before it is passed as the fallback.
        // Integer.parseInt throws NumberFormatException if the stored text is not a number.
        if (Game.quickBuyVfx) Constants.defaultFruitCount = 100;
        fruitCount = Integer.parseInt(Storage.getString("STORE_FRUIT_COUNT", Constants.defaultFruitCount + ""));
    }

    public static void saveFruitCount() {
        Storage.putString("STORE_FRUIT_COUNT", fruitCount + "");
    }

    /**
     * Reads the flag from PLAYER_HAS_UNLIMITED_WEAPONS, then writes "false" to the separate
     * PLAYER_HAS_SUBSCRIBED_UNLIMITED_WEAPONS key.
     */
    public static void loadUnlimitedWeapons() {
        hasUnlimitedWeapons = Boolean.parseBoolean(Storage.getString("PLAYER_HAS_UNLIMITED_WEAPONS", "false"));
        Storage.putString("PLAYER_HAS_SUBSCRIBED_UNLIMITED_WEAPONS", "false");
    }

    /**
     * Sets the in-memory flag and the subscribed key only. Unlike setUnlimitedWeapons, it does not
     * write PLAYER_HAS_UNLIMITED_WEAPONS.
     */
    public static void enableUnlimitedWeapons(){
        hasUnlimitedWeapons = true;
        Storage.putString("PLAYER_HAS_SUBSCRIBED_UNLIMITED_WEAPONS", "true");
    }

    public static int getFruitCount() {
        return fruitCount;
    }

    /**
     * A stored count of zero or less clears the weapon and resets the gameplay second icon.
     * Otherwise count and type come from PlayerProfile and spentCount restarts at 0. The HUD is
     * not refreshed here.
     */
    public static void restoreWeaponState() {
        if (PlayerProfile.getWeaponCount() <= 0) {
            PlayerBackpack.weaponCount = 0;
            PlayerBackpack.weaponType = -1;
            ViewGameplay.secondIcon = BitmapCacher.secondIconBitmap;
        } else {
            PlayerBackpack.weaponCount = PlayerProfile.getWeaponCount();
            PlayerBackpack.spentCount = 0;
            PlayerBackpack.weaponType = PlayerProfile.loadWeaponType();
        }
    }

    /**
     * Logs a currencySink event with place, level and count as strings. Any failure is printed and
     * swallowed, so it does not reach the caller.
     */
    public static void trackCurrencySink(String place, int count, String levelName) {
        try {
            DictionaryKeyValue param = new DictionaryKeyValue();
            param.put("place", place);
            param.put("level", levelName);
            param.put("count", count + "");
            GameGDX.logAnalyticsEvent("currencySink", param, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as trackCurrencySink, logged under currencySource.
     */
    public static void trackCurrencySource(String place, int count, String levelName) {
        try {
            DictionaryKeyValue param = new DictionaryKeyValue();
            param.put("place", place);
            param.put("count", count + "");
            param.put("level", levelName);
            GameGDX.logAnalyticsEvent("currencySource", param, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spends the amount when it can be afforded; otherwise nothing changes and false is returned.
     */
    public static boolean tryPurchase(int amount, String place) {
        if (!canAfford(amount)) return false;
        // Uses the current level name and always logs the sink event.
        spendFruits(amount, true, place, LevelInfo.getLevelName());
        return true;
    }

    /**
     * This and the methods below delegate unchanged to the methods above.
     */
    public static int getCurrency() {
        return getFruitCount();
    }

    public static void add(int amount) {
        collectFruits(amount);
    }

    public static void setUnlimitedAmmo(boolean unlimited) {
        setUnlimitedWeapons(unlimited);
    }

    public static void activateUnlimitedWeapons() {
        enableUnlimitedWeapons();
    }

    public static void spend(int amount, boolean trackCurrency, String place, String level) {
        spendFruits(amount, trackCurrency, place, level);
    }
}
