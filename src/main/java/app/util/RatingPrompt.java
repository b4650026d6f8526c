/*
 * Decides, from thresholds held in static fields and filled from JSON by parseConfig, whether
 * checkAndShow opens a Yes/Skip dialog or, when dialogs are unsupported or the title or message is
 * missing, a permission dialog. Each show bumps the session counter and the stored lifetime
 * counter first.
 */
package app.util;

import app.purchase.NotificationScheduler;
import com.taltavik.riextensions.ExtensionManager;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingPrompt {
    public static int shownThisSession = 0;
    /**
     * With these defaults checkAndShow returns early for any launch count below Integer.MAX_VALUE,
     * and a stored lifetime count of 0 or more already meets the cap of 0.
     */
    public static int launchCountMin = Integer.MAX_VALUE;
    public static int launchCountInterval = Integer.MAX_VALUE;
    public static int levelClearMin = 0;
    public static int levelClearInterval = Integer.MAX_VALUE;
    public static int maxLifetimeShows = 0;
    public static int maxSessionShows = 1;
    public static String title;
    public static String message;
    public static int dialogId = 10021;

    public static void incrementShowCount() {
        PersistentStorage.save("maxNoOfCountShown", "" + (Integer.parseInt(PersistentStorage.load("maxNoOfCountShown", "0")) + 1));
    }

    public static void parseConfig(String str) {
        try {
            // The session counter resets on every call, even for a null or empty string or a parse
            // failure.
            shownThisSession = 0;
            if (str == null || str == "") {
                return;
            }
            JSONObject jSONObject = new JSONObject(str);
            if (jSONObject.has("title")) {
                title = jSONObject.getString("title");
            }
            if (jSONObject.has("message")) {
                message = jSONObject.getString("message");
            }
            // getJSONObject and getInt throw JSONException on a missing key, so fields assigned
            // before the failing key keep their new values and the rest keep their old ones.
            JSONObject jSONObject2 = jSONObject.getJSONObject("launchCountCondition");
            launchCountMin = jSONObject2.getInt("greaterThanEqual");
            launchCountInterval = jSONObject2.getInt("interval");
            JSONObject jSONObject3 = jSONObject.getJSONObject("levelClearCondition");
            levelClearMin = jSONObject3.getInt("greaterThanEqual");
            levelClearInterval = jSONObject3.getInt("interval");
            maxLifetimeShows = jSONObject.getInt("maxTimesToShowThroughOutGameLife");
            maxSessionShows = jSONObject.getInt("maxTimesToShowInASession");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * i is tested as the level-clear count. With launch minimum 3 and interval 2, level minimum 5
     * and interval 5: launch 4 with i 10 passes, launch 5 fails 5 % 2, and i 12 fails 12 % 5; an
     * interval of 0 throws and is caught below.
     */
    public static void checkAndShow(int i) {
        try {
            int i2 = ExtensionManager.launchCount;
            if (i2 >= launchCountMin && i >= levelClearMin && i2 % launchCountInterval == 0 && i % levelClearInterval == 0) {
                int i3 = shownThisSession;
                // Blocked once the stored count reaches maxLifetimeShows.
                if (i3 >= maxSessionShows || Integer.parseInt(PersistentStorage.load("maxNoOfCountShown", "0")) >= maxLifetimeShows) {
                    return;
                }
                if (NotificationScheduler.isDialogSupported() && title != null && message != null) {
                    shownThisSession = i3 + 1;
                    incrementShowCount();
                    System.out.println("notifications>>> inside creating Dialogbox");
                    PlatformService.showDialog(10021, title, message, new String[]{"Yes", "Skip"}, new boolean[]{false, false});
                    return;
                }
                shownThisSession = i3 + 1;
                incrementShowCount();
                NotificationScheduler.createPermissionDialog();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
