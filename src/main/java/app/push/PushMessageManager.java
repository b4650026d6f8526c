/*
 * Coordinates push-notification setup and the server-driven dialogs and actions around it, using
 * static state shared through ExtensionManager. startPolling runs processDialogOrders on a
 * background worker thread. That method waits for ExtensionManager.serverFeedback, checks its
 * "dialog" entry with isDialogValid and passes a valid one to DialogManager. connectPush and
 * setPushEnabled choose between the crashReporter token route and registerPlatformPush, and both
 * routes store the id they obtain through ExtensionManager.setNotificationId. doActions2 and
 * doAction2 dispatch JSON action objects by their "type", while checkLaunchCount and checkExpiry
 * test a stored entry's limits and update or remove it under the given key.
 */
package app.push;

import android.app.Activity;

import app.callbacks.AnalyticsLogger;
import collections.DataMap;
import app.events.LogSink;
import app.utility.Logger;
import app.utility.Preferences2;
import app.utility.Utility;

import com.taltavik.riextensions.ExtensionManager;

import platform.bridge.DeviceBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dialog.DialogManager;

public abstract class PushMessageManager {
    /**
     * Holds the most recent polling thread; startPolling replaces it, so only the latest thread
     * stays referenced here.
     */
    public static Thread worker;

    public static void startPolling() {
        try {
            // An earlier worker that is still running is interrupted before the new one is
            // created; a failure while doing so is printed and does not stop the restart.
            if (worker != null && worker.isAlive()) {
                worker.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions from dialog processing are caught and printed here instead of
                    // propagating out of run().
                    processDialogOrders();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        worker.start();
    }

    /**
     * Passes the event text to Utility.removeExtensionKey, so the entry stored under that key is
     * dropped; checkExpiry calls this for expired or unreadable entries, and any exception is
     * printed and swallowed.
     */
    public static void logToPlatform(String eventText) {
        try {
            Utility.removeExtensionKey(eventText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void connectPush() {
        try {
            // With no crashReporter the platform route is tried instead, and the method returns
            // here whether or not that registration succeeds.
            if (ExtensionManager.crashReporter == null) {
                if (!registerPlatformPush()) {
                    Logger.log("PushMessageManager: no firebaseSDK and no platform push id, skipping connect");
                }
                return;
            }
            Logger.log("Connecting to FCM");
            fetchFirebaseToken();
        } catch (NoClassDefFoundError e) {
            Logger.log("Firebase is not implemented for this project");
            e.printStackTrace();
        }
    }

    public static void logPush(String logText) {
        Logger.log("PushMessageManager >>> " + logText);
    }

    /**
     * Dispatches one action by its "type": "dialogbox" shows the nested "dialogbox" object, "url"
     * opens the "url" value, "exit" finishes the activity, and anything else is only logged. A
     * missing type stays "Unknown" and falls through to the log branch.
     */
    public static void doAction2(final JSONObject action) {
        logPush("doAction(" + action + ")");

        String type = "Unknown";
        try {
            type = action.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only a "thread" value of exactly "ui" moves the url action onto the main thread; the
        // other types ignore it.
        boolean mainThread = false;
        try {
            if (action.has("thread")) {
                String thread = action.getString("thread");
                mainThread = thread.equals("ui");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (type.equals("dialogbox")) {
            try {
                // The dialog is shown on whichever thread called doAction2.
                DialogManager.showDialog(action.getJSONObject("dialogbox"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type.equals("url")) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        openUrl(action.getString("url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            // Otherwise the runnable runs inline, so openUrl sees the caller's thread and, off the
            // main thread, posts the url instead of opening it.
            if (mainThread)
                Utility.runOnMainThread(runnable);
            else
                runnable.run();
        } else if (type.equals("exit")) {
            logPush("inside exit");
            Runnable exit = new Runnable() {
                @Override
                public void run() {
                    try {
                        logPush("ExitListener NULL");
                        ((Activity) ExtensionManager.activity).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Exit is always posted to the main thread, ignoring the "thread" value; a failed cast
            // or finish is printed inside the runnable.
            Utility.runOnMainThread(exit);
        } else
            logPush("Unknown action type : " + type);
    }

    /**
     * Runs each element through doAction2 in order; an element that is not a JSON object is
     * printed and skipped, and the remaining elements still run.
     */
    public static void doActions2(JSONArray actions) {
        logPush("doActions(" + actions + ")");

        for (int i = 0; i < actions.length(); i++) {
            try {
                // Get current json object
                final JSONObject action = actions.getJSONObject(i);
                doAction2(action);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void openUrl(final String url) {
        logPush("startURL(" + url + ")");
        // Picks the route by thread: on the main thread the url is opened with Utility.openUrl,
        // and elsewhere it is sent with Utility.postFormData as a POST with null data.
        if (Utility.isMainThread()) {
            Utility.openUrl(url);
        } else {
            Utility.postFormData(url, null, "POST");
        }
    }

    /**
     * Returns false when ExtensionManager.lifecycleHelper is null or anything is thrown during
     * registration, and otherwise whatever handleInput returns. The id is stored only when the
     * callback's logInfo receives a non-empty first value.
     */
    public static boolean registerPlatformPush() {
        try {
            DeviceBase lifecycleHelper = ExtensionManager.lifecycleHelper;
            if (lifecycleHelper == null) {
                return false;
            }

            return lifecycleHelper.handleInput(new LogSink() {
                @Override
                public void logInfo(String... objects) {
                    // Only the first value is used; a null or empty array or an empty string
                    // leaves the notification id unchanged.
                    String pushId = objects != null && objects.length > 0 ? objects[0] : null;
                    if (pushId == null || pushId.length() == 0) {
                        System.out.println("PushMessageManager >>> platform push registration id was empty");
                        return;
                    }

                    ExtensionManager.setNotificationId(pushId);
                    System.out.println("PushMessageManager >>> platform push registration id obtained : " + pushId);
                }

                @Override
                public void logError(String... objects) {
                    System.out.println("PushMessageManager >>> no platform push registration id for this launch");
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only when dialog is non-null and has "signature", both "maximum_launch_count"
     * and "expire_on_time", and "notification_type". Each missing key adds a line to the reason,
     * so all problems are logged together; for example, a dialog holding only "signature" gets two
     * lines and returns false.
     */
    public static boolean isDialogValid(JSONObject dialog) {
        if (dialog == null)
            return false;

        String reason = "";
        try {
            if (!dialog.has("signature")) {
                reason += "signature key is missing.\n";
            }

            if (!dialog.has("maximum_launch_count") || !dialog.has("expire_on_time")) {
                reason += "maximum_launch_count and/or expire_on_time keys is missing. Provide both.\n";
            }

            if (!dialog.has("notification_type")) {
                reason += "notification_type key is missing.\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (reason.length() > 0) {
            reason = "******************************Notification has following problems******************************************* : \n" + reason;
            logPush(reason);
        }

        return reason.equals("");
    }

    /**
     * Checks ExtensionManager.serverFeedback once per second, counting delay down from 30000,
     * until a value appears or the count reaches zero. The field is read again after the loop, so
     * feedback that arrives just after the loop ends is still processed. A missing "dialog" entry
     * becomes null, which fails isDialogValid without logging.
     */
    public static void processDialogOrders() {
        long delay = 30000L;
        JSONObject serverFeedback = ExtensionManager.serverFeedback;
        while (serverFeedback == null && delay > 0) {
            delay--;
            Utility.sleepMillis(1000);
            serverFeedback = ExtensionManager.serverFeedback;
        }

        if (serverFeedback == null) {
            logPush("Failed to get ad orders from server");
        }

        serverFeedback = ExtensionManager.serverFeedback;
        if (serverFeedback != null) {
            try {
                JSONObject dialog = serverFeedback.has("dialog") ? ExtensionManager.serverFeedback.getJSONObject("dialog") : null;
                if (isDialogValid(dialog)) {
                    logPush("Has Dialog to process");
                    DialogManager.processDialog(dialog);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Requests the Firebase token and stores it once obtained
    public static void fetchFirebaseToken() {
        // Callers need a non-null crashReporter, which connectPush checks first. The LogSink's
        // logInfo treats the first string as the token, sets it as the notification id at once,
        // and saves it to Preferences2 under "last_fetched_firebase_token" on a separate thread.
        // logError does nothing, so a failed fetch leaves the earlier id in place.
        ExtensionManager.crashReporter.removeListener(new LogSink() {
            @Override
            public void logInfo(String... strings) {
                final String token = strings[0];
                ExtensionManager.setNotificationId(token);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Preferences2.putString("last_fetched_firebase_token", token);
                        Logger.log("Token Obtained : " + token);
                    }
                }).start();
            }

            @Override
            public void logError(String... strings) {

            }
        });
    }

    /**
     * Returns true when the count read is zero or less. With allowedOnMatch, the count is
     * decremented and the whole object is saved under evtTxt, but the result uses the value read
     * before the decrement. So a count of 1 is saved as 0 and returns false, and the next call
     * reads 0 and returns true. An unreadable count returns true.
     */
    public static boolean checkLaunchCount(JSONObject object, String evtTxt, boolean allowedOnMatch) {
        try {
            int count = Integer.parseInt(object.getString("maximum_launch_count"));
            if (allowedOnMatch) {
                object.put("maximum_launch_count", count - 1);
                Utility.putExtensionString(evtTxt, object.toString());
            }
            return count <= 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * expire_on_time is parsed as a long and compared with System.currentTimeMillis(), and true
     * means that time has passed. An expired entry is removed under evtTxt through logToPlatform
     * only when allowedOnMatch is set. An unparseable value removes the entry regardless and
     * returns true.
     */
    public static boolean checkExpiry(JSONObject object, String evtTxt, boolean allowedOnMatch) {
        try {
            long expireOnTime = Long.parseLong(object.getString("expire_on_time"));
            boolean ret = System.currentTimeMillis() > expireOnTime;
            if (ret && allowedOnMatch) {
                logToPlatform(evtTxt);
            }
            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
            logToPlatform(evtTxt);
            return true;
        }
    }

    public static void onPushEvent(DataMap data) {
    }

    /**
     * Forwards the flag to crashReporter's collection setting when one exists. Enabling then runs
     * connectPush, while disabling sets the notification id to "NA" rather than clearing it.
     */
    public static void setPushEnabled(boolean isEnabled) {
        try {
            AnalyticsLogger logger = ExtensionManager.crashReporter;
            if (logger != null) {
                logger.setCollectionEnabled(isEnabled);
            }

            if (isEnabled) {
                connectPush();
            } else {
                ExtensionManager.setNotificationId("NA");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onPushAction(AnimationBase parent) {

    }

    public static void onPushMessage(EnemyBullet bullet) {

    }

}
