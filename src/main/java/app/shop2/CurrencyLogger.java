/*
 * Sends analytics events for currency spent ("currencySink") and for currency gained
 * ("currencySource"). Each event carries four string parameters: place, level (taken from the name
 * argument), count and currency. The two static methods are independent of each other. An
 * Exception while building or sending an event is printed and not rethrown to the caller.
 */
package app.shop2;

import app.collections.ObjectMap;
import analytics.Analytics;

public class CurrencyLogger {
    public static void logCurrencySink(
            String place,
            int count,
            String name,
            String currency
    ) {
        try {
            ObjectMap currencySinkParams = new ObjectMap();
            currencySinkParams.put("place", place);
            currencySinkParams.put("level", name);
            // The count is sent as text, like the other values, so 5 becomes "5".
            currencySinkParams.put("count", "" + count);
            currencySinkParams.put("currency", currency);
            Analytics.logEvent("currencySink", currencySinkParams, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logCurrencySource(
            String place,
            int count,
            String name,
            String currency
    ) {
        try {
            ObjectMap currencySourceParams = new ObjectMap();
            // These are the same four keys as the sink event, so the two event types can be
            // compared by place and currency.
            currencySourceParams.put("place", place);
            currencySourceParams.put("count", "" + count);
            currencySourceParams.put("level", name);
            currencySourceParams.put("currency", currency);
            Analytics.logEvent(
                    "currencySource",
                    currencySourceParams,
                    false
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
