package app.purchase;

import android.content.Intent;

import app.bitmap.GameManager;
import app.bitmap.IapState;
import app.bitmap.PlatformBridge;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

import org.json.JSONObject;

import app.utility.Utility;
import app.utility.Logger;
import app.collections.ObjectMap;

import app.analytics.Analytics;

/**
 * Handles purchase requests carried by a purchase notification's payload.
 *
 * <p>A direct purchase runs on a background thread once remote config and the purchase
 * service are ready. The pending purchase is saved to prefs so it can resume after a
 * process restart.</p>
 */
public class PurchaseNotificationManager {

    public static volatile boolean purchasing;

    /** Name of the non cloud preferences file. */
    private static final String PREFS_NAME = "com.taltavik.non_cloud_prefs";
    /** Stores the ID already consumed so a notification is purchased only once. */
    private static final String CONSUMED_ID_KEY = "purchase_notif_consumed_id";

    /** Pending purchase SKU, set from the notification payload before purchase starts. */
    public static volatile String pendingSku = "";

    /** Pending purchase signature, set from the notification payload before purchase starts. */
    public static volatile String pendingSignature = "NA";

    /** ID of the notification being processed, logged and reported with the purchase result. */
    public static int notificationId;

    /** Whether the subscription screen was requested for the opened notification. */
    public static volatile boolean subscriptionScreenRequested;

    /** True while a purchase flow is running, used to ignore new intents meanwhile. */
    public static volatile boolean purchaseInProgress;

    /** Background thread running the purchase flow. Held so a stale flow can be stopped. */
    public static Thread waitThread;

    /** True when the session timeout restart deferred the purchase. */
    public static volatile boolean purchaseDeferred;

    /** Prefs key for the pending purchase, saved so it can resume after a process restart. */
    private static final String PENDING_PREFS_KEY = "purchase_notif_pending";

    /**
     * Cancels any flow still running from a previous tap, then handles the launch intent.
     * When the launch is not from a purchase notification, resumes a saved pending purchase.
     */
    public static void onLaunch() {
        resetState();
        if (handleIntent(ExtensionManager.getLaunchIntent(), true)){
            return;
        }
        resumePendingPurchase();
    }

    /** Cancels any flow still running from a previous tap, then handles the new intent. */
    public static void onNewIntent(Intent newIntent) {
        // A running purchase flow is left alone.
        if (purchaseInProgress){
            return;
        }
        resetState();
        handleIntent(newIntent, false);
    }

    /** Called on every app start (cold launch and return from background). */
    public static void onAppStart() {
        // A deferred purchase waits for the restart instead.
        if (purchaseDeferred) return;

        // Marks the session rollover the purchase flow waits for.
        sessionRolledOver = true;
    }

    /**
     * Called when the session timeout expires. When the app is restarting, the in flight
     * purchase is deferred; otherwise the session rollover is marked.
     */
    public static void onSessionExpired(boolean restarting) {
        if (restarting) {
            purchaseDeferred = true;
            purchasing = false;
            purchaseInProgress = false;
            logEvent("purchaseDeferred", "reason", "session timeout is restarting the app");
            return;
        }
        sessionRolledOver = true;
    }

    /** Runs the purchase flow on the calling thread. */
    public static void runPurchase() {
        executePurchase();
    }

    /** Starts the purchase flow on a background thread that waits for the purchase service. */
    public static void startPurchaseThread() {
        waitThread = new Thread(PurchaseNotificationManager::runPurchase, "notification_purchase");
        waitThread.start();
    }

    /**
     * Waits for the purchase service to be ready.
     *
     * @return true if purchase service is ready, false if time out
     */
    public static boolean waitForIapReady() {
        long waitMs = 0;
        while (!ExtensionManager.pushManager.isReady() && waitMs < 30000) {
            Utility.sleepMillis(100);
            waitMs += 100;
        }
        return ExtensionManager.pushManager.isReady();
    }

    /**
     * Waits, up to the remote config timeout, for the purchase service to report that it can
     * fulfill a purchase. Logs when it times out.
     */
    public static void waitForFulfillmentReady() {
        long timeoutMs = getReadyTimeoutMs();
        long waitMs = 0;
        while (!purchaseDataReady && waitMs < timeoutMs) {
            Utility.sleepMillis(100);
            waitMs += 100;
        }
        if (!purchaseDataReady) {
            logEvent("readyForFulfillmentTimeout", "waitedMs", String.valueOf(waitMs));
        }
    }


    /** Set once the purchase service can fulfill a purchase. */
    public  static volatile  boolean purchaseDataReady;
    /**
     * Waits for remote config to finish loading.
     * This runs on the background thread, not the UI thread, so it blocks.
     *
     * @return true if remote config loaded, false if it timed out
     */
    public static boolean waitForRemoteConfig() {
        long waitMs = 0;
        while (!RemoteConfigManager.isLoaded() && waitMs < 30000) {
            Utility.sleepMillis(100);
            waitMs += 100;
        }
        return RemoteConfigManager.isLoaded();
    }


    public static volatile boolean sessionRolledOver;

    /**
     * Waits up to 3 seconds for onStart to mark a session rollover.
     *
     * @return false if the purchase was deferred for a session restart
     */
    public static boolean waitForSessionCheck() {
        long waitMs = 0;
        while (!sessionRolledOver && !purchaseDeferred && waitMs < 3000) {
            Utility.sleepMillis(100);
            waitMs += 100;
        }
        if (!sessionRolledOver && !purchaseDeferred) {
            logEvent("sessionCheckSkipped", "reason", "onStart did not run, no session rollover to wait for");
        }
        return !purchaseDeferred;
    }


    public static long getReadyTimeoutMs() {
        try {
            return Long.parseLong(RemoteConfigManager.getString("notificationPurchaseReadyTimeoutMs", "10000"));
        } catch (Exception e) {
            return 10000L;
        }
    }

    /** Resets per run state so a new intent never inherits a stale result. */
    public static void resetState() {
        purchasing = false;
        purchaseInProgress = false;
        purchaseSucceeded = false;
        subscriptionScreenRequested = false;
        sessionRolledOver = false;
        purchaseDeferred = false;
        pendingSku = "";
        pendingSignature = "NA";
        notificationId = -1;
        try {
            if (waitThread != null && waitThread.isAlive()) waitThread.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the notification payload and fires a purchase request for the SKU found in it.
     *
     * @param fromLaunch true when the intent came with the launch; the flow then waits for the
     *                   purchase service to be ready to fulfill, and no subscription screen is opened
     * @return true if the intent was a purchase notification and was handled
     */
    public static boolean handleIntent(Intent intent, boolean fromLaunch) {
        try {
            PurchaseNotificationManager.fromLaunch = fromLaunch;

            if (intent == null) {
                return false;
            }

            String payloadData = intent.getStringExtra("payload_data");
            if (payloadData == null) {
                return false;
            }

            JSONObject payloadJson = new JSONObject(payloadData);
            String notificationSource = payloadJson.optString("notificationSource", null);

            if (!"purchase".equals(notificationSource)) {
                return false;
            }

            // SKU of the product to purchase.
            String sku = payloadJson.optString("productSKU", null);

            if (sku == null || sku.trim().isEmpty()) {
                logEvent("purchaseSkipped", "reason", "payload has no productSKU");
                return true;
            }
            pendingSku = sku.trim();

            // Signature of the purchase, sent with the analytics result.
            String signature = payloadJson.optString("signature", null);
            pendingSignature = (signature == null || signature.trim().isEmpty()) ? "NA" : signature.trim();

            // true starts a direct purchase of this SKU.
            // false, also when the key is missing, opens the subscription screen instead,
            // except on launch.
            boolean initiatePurchase = payloadJson.optBoolean("shouldInitiatePurchase", false);
            if (!initiatePurchase) {
                subscriptionScreenRequested = !fromLaunch;
                if (subscriptionScreenRequested) {
                    showSubscriptionScreen();
                }
                logEvent("subscriptionScreenRequested", "sku", pendingSku,
                        "requested", String.valueOf(subscriptionScreenRequested),
                        "reason", fromLaunch ? "launch tap, the menu offers it anyway" : null);
                return true;
            }

            // A showing cloud sync conflict screen drops the purchase before it is marked consumed.
            if (hasCloudSyncConflict()) {
                dropPurchase();
                return true;
            }

            // Notification ID, so each notification is purchased only once.
            int id = intent.getIntExtra("ID", -1);
            if (isConsumed(id)) {
                logEvent("purchaseSkipped", "id", String.valueOf(id), "sku", pendingSku, "reason", "already consumed");
                return true;
            }
            notificationId = id;

             purchasing = true;
             purchaseInProgress = true;
            logEvent("purchasePending", "id", String.valueOf(id), "sku", pendingSku);

            // Persist the pending purchase so it can resume after a process restart.
            savePendingPurchase(id, pendingSku);

            startPurchaseThread();

            return true;
        } catch (Exception e) {
            purchaseInProgress = false;
            Logger.log("PurchaseNotificationManager: " + "failed to read intent, " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /** Reports whether this notification {@code id} was already consumed. */
    public static boolean isConsumed(int id) {
        try {
            String value = Utility.getPrefValue(PREFS_NAME, CONSUMED_ID_KEY, "-1");
            return Integer.parseInt(value) == id;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Whether the cloud sync conflict screen is showing. */
    public static boolean hasCloudSyncConflict() {
        try {
            IapState state = GameManager.currentScreen;
            return state != null && state.id == 13;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public static void logEvent(String event, String... pairs) {
        NotificationLog.logNotification(ExtensionManager.activity, "PURCHASE_NOTIFICATION", event, pairs);
    }

    /** Reports the purchase result to analytics. */
    public static void reportResult(String result) {
        try {
            ObjectMap<String, Object> payload = new ObjectMap<>();
            payload.put("sku", pendingSku.isEmpty() ? "NA" : pendingSku);
            payload.put("notificationId", notificationId);
            payload.put("result", result);
            payload.put("signature", pendingSignature);
            Analytics.trackEvent("ri_purchaseNotificationResult", payload, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Marks a notification {@code id} consumed so it is not processed again. */
    public static void markConsumed(int id) {
        try {
            Utility.putPrefString(PREFS_NAME, CONSUMED_ID_KEY, String.valueOf(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /** True once the notification purchase has succeeded. */
    public static volatile boolean purchaseSucceeded;

    /** Opens the subscription screen for a notification that does not start a purchase. */
    public static void showSubscriptionScreen() {
        try {
            PlatformBridge platform = GameManager.platform;
            if (platform != null)
                platform.logEvent(pendingSku);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void clearConsumedId(){
        try {
            Utility.putPrefString(PREFS_NAME, CONSUMED_ID_KEY, "-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Saves the pending purchase as id|sku|signature. */
    public static void savePendingPurchase(int id, String sku) {
        try {
            Utility.putPrefString(PREFS_NAME, PENDING_PREFS_KEY, id + "|" + sku + "|" + pendingSignature);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Removes the saved pending purchase. */
    public static void clearPendingPrefs() {
        try {
            Utility.putPrefString(PREFS_NAME, PENDING_PREFS_KEY, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes a pending purchase that was saved before the process was killed.
     */
    public static void resumePendingPurchase() {
        try {
            String pending = Utility.getPrefValue(PREFS_NAME, PENDING_PREFS_KEY, "");
            // nothing saved
            if (pending == null || pending.isEmpty()){
                return;
            }

            clearPendingPrefs();
            String[] parts = pending.split("\\|", 3);
            if (parts.length < 2 || parts[1].trim().isEmpty()){
                return;
            }

            notificationId = Integer.parseInt(parts[0]);
            pendingSku = parts[1].trim();
            pendingSignature = (parts.length > 2 && !parts[2].trim().isEmpty()) ? parts[2].trim() : "NA";
            purchasing = true;
            purchaseInProgress = true;
            logEvent("purchaseResumed", "id", String.valueOf(notificationId), "sku", pendingSku, "reason", "process restarted mid purchase");

            // Resumed at launch, so the flow waits for the purchase service to be ready to fulfill.
            fromLaunch = true;
            startPurchaseThread();
        } catch (Exception e) {
            purchaseInProgress = false;
            e.printStackTrace();
        }
    }

    public static volatile boolean fromLaunch;
    public static void executePurchase() {
        String result = "unknown";
        try {
            if (!waitForRemoteConfig()) { result = "remote_config_timeout"; return; }

            // A session restart defers the purchase, which the next launch picks up instead.
            if (!waitForSessionCheck()) { result = "deferred_for_session_restart"; return; }

            // On launch, also wait until the purchase service can fulfill a purchase.
            if (fromLaunch) {
                waitForFulfillmentReady();
            }

            if(ExtensionManager.pushManager == null){
                result = "no_iap_provider";
                return;
            }
            if (!waitForIapReady()) { result = "purchase_data_not_ready"; return; }

             if (ExtensionManager.pushManager.isPurchased(pendingSku)) {
                 result = "already_owned";
                 return;
             }
             // Checked again, the cloud sync conflict screen may have appeared meanwhile.
             if (hasCloudSyncConflict()) {
                 dropPurchase();
                 result = "cloud_sync_conflict";
                 return;
             }


             ObjectMap<String, String> payload = new ObjectMap<>();
             payload.put("spot", "notification");
             payload.put("notificationId", String.valueOf(notificationId));
             payload.put("signature", pendingSignature);

             // Persist that this notification is consumed BEFORE purchasing,
             // so a crash during checkout does not replay it next launch.
             markConsumed(notificationId);

             logEvent("purchaseStarted", "id", String.valueOf(notificationId), "sku", pendingSku);
             if (ExtensionManager.pushManager.purchase(pendingSku, payload)) {
                 purchaseSucceeded = true;
                 result = "purchased";
                 NotificationScheduler.dismissPurchaseNotifications();
             } else {
                 result = "failed";
             }
        } catch (Exception e) {
            result = "exception:" + e.getMessage();
            e.printStackTrace();
        } finally {
            // A deferred purchase keeps the pending entry, so the next launch resumes the flow.
            if (!purchaseDeferred) clearPendingPrefs();
            purchaseInProgress = false;
            logEvent("purchaseFinished", "id", String.valueOf(notificationId), "sku", pendingSku, "result", result);
            reportResult(result);
        }
    }

    /** Drops the purchase while the cloud sync conflict screen is showing. */
    public static void dropPurchase() {
        purchaseDeferred = false;
        purchasing = false;
        purchaseInProgress = false;
        clearPendingPrefs();
        logEvent("purchaseDropped", "sku", pendingSku, "reason", "cloud sync conflict screen is showing");
    }
}
