/*
 * Decides whether to show the player a notification permission prompt, using a JSON config, the
 * app launch count, the levels cleared, and per-session and lifetime caps. parseConfig loads the
 * thresholds and text and resets the session counter. showIfEligible then runs its checks in order
 * and either opens a typed dialog or schedules a fallback; both count as one showing. The lifetime
 * count lives in Storage under one key, which incrementShownCount and showIfEligible share. Until
 * parseConfig sets it, the lifetime cap of 0 rejects every call.
 */
package com.taltavik.platform;

import com.taltavik.riextensions.ExtensionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PostNotificationRuntimePermissionManager {

    public static int launchCountThreshold = Integer.MAX_VALUE;
    public static int launchCountInterval = Integer.MAX_VALUE;

    public static int levelClearThreshold = 0;
    public static int levelClearInterval = Integer.MAX_VALUE;

    public static int dialogId = 10021;
    /**
     * The lifetime check rejects once the stored count reaches this value, so 0 allows no showing
     * and 2 allows two.
     */
    public static int maxTimesInGameLife = 0;
    public static String title;
    public static String message;
    public static int maxTimesPerSession =  1;
    public static int shownThisSession = 0;

    public static void incrementShownCount(){
        // The lifetime count is stored as a string, so it is parsed, incremented and written back
        // as text.
        int count = Integer.parseInt(Storage.getString("maxNoOfCountShown", "0"));
        count++;
        Storage.putString("maxNoOfCountShown","" + count);
    }

    public static void parseConfig(String configJSON){
        try {
            // The session counter resets before any validation, so a null or empty config still
            // starts a fresh session.
            shownThisSession = 0;
            if(configJSON == null) return;
            if(configJSON.isEmpty()) return;
            JSONObject tempRoot = new JSONObject(configJSON);   //raw configJSON
            if(tempRoot.has("title"))
                title = tempRoot.getString("title");
            if(tempRoot.has("message"))
                message = tempRoot.getString("message");

            // A missing key throws JSONException, which is caught below. Fields assigned before
            // that point keep their new values, and later fields keep their previous ones.
            JSONObject launchCountCondition = tempRoot.getJSONObject("launchCountCondition");

            launchCountThreshold = launchCountCondition.getInt("greaterThanEqual");
            launchCountInterval = launchCountCondition.getInt("interval");

            JSONObject levelClearCondition = tempRoot.getJSONObject("levelClearCondition");

            levelClearThreshold = levelClearCondition.getInt("greaterThanEqual");
            levelClearInterval = levelClearCondition.getInt("interval");

            maxTimesInGameLife = tempRoot.getInt("maxTimesToShowThroughOutGameLife");

            maxTimesPerSession = tempRoot.getInt("maxTimesToShowInASession");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }

    public static void showIfEligible(int levelsCleared){
        try {
            // Each threshold needs its value at or above the limit, and each interval needs an
            // exact multiple. With threshold 3 and interval 2, launch 3 fails (3 % 2 = 1) and
            // launch 4 passes. An interval of 0 throws ArithmeticException, and the catch swallows
            // it.
            if (ExtensionManager.launchCount < launchCountThreshold) return;
            if (levelsCleared < levelClearThreshold) return;
            if ((ExtensionManager.launchCount % launchCountInterval != 0)) return;
            if (levelsCleared % levelClearInterval != 0) return;

            if (shownThisSession >= maxTimesPerSession) return;

            String tillNowShown = Storage.getString("maxNoOfCountShown","0");
            int count = Integer.parseInt(tillNowShown);
            if (count >= maxTimesInGameLife) return;

            // When the platform notification manager is unavailable or the text is missing, the
            // fallback is scheduled instead, and it still uses up a session and lifetime showing.
            if ((com.taltavik.riextensions.utilities.scheduledNotifications.NotificationManager.isAvailable() == false) || title == null || message == null) {
                shownThisSession++;
                incrementShownCount();
                com.taltavik.riextensions.utilities.scheduledNotifications.NotificationManager.scheduleFallback();
                return;
            }
            shownThisSession++;
            incrementShownCount();
            System.out.println("notifications>>> inside creating Dialogbox");
            PlatformService.showTypedDialog(dialogId, title, message, new String[]{"Yes", "Skip"}, new boolean[]{false, false});
        }catch (Throwable t) { t.printStackTrace(); }
    }
}
