/*
 * Holds the purchase prompt's text and show limits in static fields, which parseConfig fills from
 * a JSON string. Each load first resets the per-session shown count.
 */
package app.purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote config model for the purchase prompt: title, message and when to show it.
 *
 * "launchCountCondition" : {
 *         "greaterThanEqual" : 2,
 *         "interval" : 1
 *       },
 *       "levelClearCondition" : {
 *         "greaterThanEqual" : 2,
 *         "interval" : 1
 *       },
 *       "maxTimesToShowThroughOutGameLife" : 20,
 *       "maxTimesToShowInASession": 6
 */
public class PromptConfig {
    public static String title;
    public static String message;
    public static int launchCountThreshold = Integer.MAX_VALUE;
    public static int launchCountInterval = Integer.MAX_VALUE;
    public static int levelClearThreshold = 0;
    public static int levelClearInterval = Integer.MAX_VALUE;
    public static int maxTimesPerLife = 0;
    public static int maxTimesPerSession = 1;
    public static int timesShownThisSession = 0;

    public static void parseConfig(String jsonValue) {
        try {
            // Resets the session's shown count on every config load.
            timesShownThisSession = 0;
            // Null or empty input leaves every other field as it was.
            if (jsonValue == null || jsonValue.isEmpty()) {
                return;
            }
            JSONObject config = new JSONObject(jsonValue);
            if (config.has("title")) {
                title = config.getString("title");
            }
            if (config.has("message")) {
                message = config.getString("message");
            }
            // From here every key is required: getJSONObject and getInt throw JSONException when a
            // key is missing or of the wrong type.
            JSONObject launchCond = config.getJSONObject("launchCountCondition");
            launchCountThreshold = launchCond.getInt("greaterThanEqual");
            launchCountInterval = launchCond.getInt("interval");
            JSONObject levelCond = config.getJSONObject("levelClearCondition");
            levelClearThreshold = levelCond.getInt("greaterThanEqual");
            levelClearInterval = levelCond.getInt("interval");
            maxTimesPerLife = config.getInt("maxTimesToShowThroughOutGameLife");
            maxTimesPerSession = config.getInt("maxTimesToShowInASession");
        } catch (JSONException e) {
            // The error is only printed, and fields assigned before the throw keep their new
            // values. For example, a missing levelClearCondition leaves the launch values updated
            // and the level and max values unchanged.
            e.printStackTrace();
        }
    }
}
