/*
 * Holds the player's diamond balance in one static counter. earn and spend change it, write it to
 * preferences under "currentDiamonds", then report the change to CurrencyLogger with the current
 * level and the "diamond" tag. Call load before trusting count, since it starts at 0.
 */
package app.shop2;

import app.bitmap.GameManager;
import app.utility.Preferences2;

public class Diamonds {

    public static int count = 0;

    public static void earn(int amount, String place, String reason) {
        count += amount;
        save();
        reportEarn(reason, amount, place);
    }

    public static void spend(int amount, String place) {
        count -= amount;
        save();
        reportSpend(place,amount);
    }

    public static void save() {
        Preferences2.put("currentDiamonds", count + "");
    }

    public static void load(String valueIfNull) {
        // Throws NumberFormatException when the stored or default text is not an integer.
        count = Integer.parseInt(Preferences2.get("currentDiamonds", valueIfNull));
    }

    public static void reportSpend(String place,int price) {
        try {
            CurrencyLogger.logCurrencySink(place,price, GameManager.platform.getCurrentLevel()+"", "diamond");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void reportEarn(String source,int price, String place) {
        try {
            CurrencyLogger.logCurrencySource(source,price, GameManager.platform.getCurrentLevel()+"", "diamond");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
