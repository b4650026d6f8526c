/*
 * Schedules local notifications through AlarmManager from JSON configs and tracks which alarm IDs
 * may still be pending. Custom schedules use IDs from 1000 and purchase campaigns use IDs from
 * 2000. After each scheduling run, the end of the used ID range is stored under a preference key
 * so later runs and cancellations know how far to sweep. Purchase campaigns record their SKU in
 * purchaseSku and are cancelled once the store reports the SKU as owned, either at once or from a
 * background recheck thread. Delivery pings are posted directly on a new thread and also enqueued
 * as WorkManager jobs tagged with the source; the job is cancelled when the direct request
 * succeeds.
 */
package com.taltavik.riextensions.pushmessage.scheduledNotifications;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.taltavik.platform.PlatformService;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.iap.IAP;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.analytics.AnalyticsManager;

public class NotificationScheduler {

    /**
     * Replaced with a fresh single-thread executor by resetExecutor, which first shuts down any
     * previous one.
     */
    public static ExecutorService executor;
    /**
     * The ownership recheck thread; startOwnershipRecheck does not start another while this one is
     * alive.
     */
    public static Thread ownershipThread;
    /**
     * SKU of the active purchase campaign, or null when there is none. It is volatile because the
     * recheck thread clears it while other threads read it.
     */
    public static volatile String purchaseSku;

    /**
     * Ends the purchase campaign once its SKU is owned, for example when it was bought through the
     * normal store. The field is read once into a local so the check and the log line use the same
     * value even if another thread clears it.
     */
    public static void retireIfOwned() {
        try {
            String notificationSku = purchaseSku;
            if (notificationSku == null || !isSkuOwnedByStore(notificationSku)) return;
            clearPurchaseSku();
            logPurchaseNotification("campaignRetired", "sku", notificationSku, "reason", "product owned, bought outside the notification flow");
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Clears the campaign SKU, then cancels the pending purchase alarms and also removes purchase
     * notifications already posted.
     */
    public static void clearPurchaseSku() {
        purchaseSku = null;
        dismissPurchaseNotifications();
    }

    /**
     * The caller picks the id, so ids outside the tracked 1000 and 2000 ranges are never swept by
     * cancelScheduledRange.
     */
    public static void scheduleNotification(Context context, int id, long delayInMillis, String title, String content, String imageUrl, String tvBanner, String banner, String bannerExpanded, String customStyle, String payloadData) {
        buildAndScheduleAlarm(context, id, delayInMillis, title, content, imageUrl, tvBanner, banner, bannerExpanded, customStyle, null, payloadData);
    }

    /**
     * Packs every field into extras on an intent aimed at AlarmReceiver. The delay and the current
     * time are stored as strings, which sendAlarmPing later reads back with getStringExtra.
     */
    public static void buildAndScheduleAlarm(Context context, int id, long delayInMillis, String title, String content, String image_url, String tv_banner, String banner, String banner_expanded, String customStyle, String assets, String payloadData) {
        System.out.println("Scheduling Notification: " + id + " Title : " + title + " Content: " + content + " delayInMillis: " + formatDelay(delayInMillis));
        Intent intent = new Intent((Context) ExtensionManager.activity, AlarmReceiver.class);
        intent.putExtra("assets", assets);
        intent.putExtra("ID", id);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("image_url", image_url);
        intent.putExtra("tv_banner", tv_banner);
        intent.putExtra("banner", banner);
        intent.putExtra("banner_expanded", banner_expanded);
        intent.putExtra("payload_data", payloadData);
        intent.putExtra("delay", "" + delayInMillis);
        intent.putExtra("scheduleTime", "" + System.currentTimeMillis());
        intent.putExtra("customStyle", customStyle);
        scheduleAlarmIntent(context, id, intent, delayInMillis);
    }

    public static void scheduleAlarmIntent(Context context, int id, Intent intent, long delayInMillis) {
        // The request code is the notification id, so scheduling the same id again replaces the
        // earlier PendingIntent through FLAG_UPDATE_CURRENT. It also lets cancelNotification
        // rebuild a matching intent.
        PendingIntent alarmIntent = PendingIntent.getBroadcast((Context) ExtensionManager.activity, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // This is a wall-clock trigger used with RTC_WAKEUP; set() is inexact on current Android,
        // so delivery can be batched.
        long triggerTime = System.currentTimeMillis() + delayInMillis;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) am.set(AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent);
    }

    /**
     * Custom notifications occupy IDs from 1000 upward, and the end of their range is stored under
     * "custom_notif_ids".
     */
    public static void scheduleCustomNotifications(Context context, String jsonScheduleNotifs) {
        scheduleNotificationsJson(context, jsonScheduleNotifs, 1000, "custom_notif_ids", null);
    }

    /**
     * Expects an object whose keys are delays in hours and whose values each describe one
     * notification. For example, {"1.5": {...}, "24": {...}} schedules two alarms, at 90 minutes
     * and 24 hours, with IDs idBase and idBase+1. extraPayload is merged into every entry's
     * payload.
     */
    public static void scheduleNotificationsJson(Context context, String jsonString, int idBase, String lastCountKey, JSONObject extraPayload) {
        // Gates the cleanup in finally, so leftover IDs are cancelled only after a successful
        // parse; malformed JSON leaves the previous schedule in place.
        boolean parsed = false;
        int activeId = idBase;
        try {
            // Returning here happens before parsing, so parsed stays false and no cleanup runs.
            if (ExtensionManager.lifecycleHelper != null && ExtensionManager.lifecycleHelper.isReady(jsonString)) return;
        JSONObject j = new JSONObject(jsonString);
        parsed = true;
        Iterator<String> it = j.keys();
        int i = idBase;
        activeId = i;
            while (it.hasNext()) {
                String key = it.next();
                try {
                    // A non-numeric key throws and skips only this entry through the inner catch.
                    // For example, "0.25" gives 0.25 × 3,600,000 = 900,000 ms, which is 15
                    // minutes.
                    float delayHour = Float.parseFloat(key);
                    long delayInMillis = (long) (delayHour * 60 * 60 * 1000);
                    JSONObject notifData = j.getJSONObject(key);
                    String title = notifData.optString("title", "");
                    String content = "";
                    Object messageExtra = notifData.opt("message");

                    // A message array yields one random entry each time the schedule is built, so
                    // repeated runs can show different text. An empty array leaves content as "".
                    if (messageExtra instanceof JSONArray) {
                        JSONArray jArray = (JSONArray) messageExtra;
                        int len = jArray.length();
                        if (len > 0) {
                            int random = PlatformService.randomInt(len);
                            content = jArray.optString(random, "");
                        }

                    } else if (messageExtra != null) content = String.valueOf(messageExtra);
                    String imageUrl = notifData.has("image_url") ? notifData.getString("image_url") : null;

                    String tv_banner = notifData.has("tv_banner") ? notifData.getString("tv_banner") : null;
                    String banner = notifData.has("banner") ? notifData.getString("banner") : null;
                    String banner_expanded = notifData.has("banner_expanded") ? notifData.getString("banner_expanded") : null;
                    String customStyle = notifData.has("customStyle") ? notifData.getString("customStyle") : null;
                    String assets = notifData.has("assets") ? notifData.getString("assets") : null;
                    String signature = notifData.optString("signature", null);

                    JSONObject scheduleData = new JSONObject();
                    // The entry's payload_data object is the base. The signature and then every
                    // extraPayload key are written into it, and extraPayload overwrites keys that
                    // share a name.
                    if (notifData.has("payload_data")) scheduleData = notifData.getJSONObject("payload_data");

                    if (signature != null && !signature.isEmpty()) {
                        scheduleData.put("signature", signature);
                    }

                    if (extraPayload != null) {
                        Iterator<String> extraKeys = extraPayload.keys();
                        while (extraKeys.hasNext()) {
                            String extraKey = extraKeys.next();
                            scheduleData.put(extraKey, extraPayload.get(extraKey));
                        }
                    }
                    buildAndScheduleAlarm(context, i, delayInMillis, title, content, imageUrl, tv_banner, banner, banner_expanded, customStyle, assets, scheduleData.toString());
                    i++;
                    // activeId stays one past the last ID actually scheduled, so an entry that
                    // throws neither uses up an ID nor leaves a gap.
                    activeId = i;

                } catch (Exception internalEx) {
                    Debug.log("Skipping malformed notification entry '" + key + "' : " + internalEx.getMessage());
                    internalEx.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Once the JSON was parsed, cancel leftover alarms from an earlier, longer schedule
            if (parsed) cancelRemainingScheduled(activeId, idBase, lastCountKey);
        }
    }

    /**
     * Uses ExtensionManager.activity as the context for callers that have none.
     */
    public static void scheduleCustomNotificationsFromGame(String jsonString) {
        scheduleCustomNotifications((Context) ExtensionManager.activity, jsonString);
    }

    /**
     * Works in this order: validate the SKU, stop if it is already owned (clearing any previous
     * campaign), require "notifications", then record the SKU, start a recheck if ownership is
     * unknown, reset the consumed marker, and schedule from ID 2000. Every entry carries the
     * source, the SKU and the shouldInitiatePurchase flag, which defaults to false.
     */
    public static void scheduleOnPurchaseConfig(Context context, String jsonString) {
        try {
            JSONObject config = new JSONObject(jsonString);
            String sku = config.optString("productSKU", null);
            if (sku == null || sku.trim().isEmpty()) {
                logPurchaseNotification("configSkipped", "reason", "no productSKU");
                return;
            }
            sku = sku.trim();

            if (isSkuOwnedByStore(sku)) {
                clearPurchaseSku();
                logPurchaseNotification("configSkipped", "sku", sku, "reason", "already owned");
                return;
            }

            // Ownership counts as known only once IAP.store exists. Before that, isSkuOwnedByStore
            // returns false, so the recheck thread confirms ownership later.
            boolean ownershipKnown = isOwnershipKnown();

            if (!config.has("notifications")) {
                logPurchaseNotification("configSkipped", "sku", sku, "reason", "no notifications");
                return;
            }

            JSONObject sharedPayload = new JSONObject();
            sharedPayload.put("notificationSource", "purchase");
            sharedPayload.put("productSKU", sku);
            sharedPayload.put("shouldInitiatePurchase", config.optBoolean("shouldInitiatePurchase", false));

            logPurchaseNotification("configAccepted", "sku", sku, "shouldInitiatePurchase", "" + config.optBoolean("shouldInitiatePurchase", false), "ownershipKnown", "" + ownershipKnown);

            purchaseSku = sku;
            if (!ownershipKnown) startOwnershipRecheck(sku);

            // Resets "purchase_notif_consumed_id" to "-1" before the new campaign is scheduled.
            Utility.putPrefString("com.taltavik.non_cloud_prefs", "purchase_notif_consumed_id", "-1");
            scheduleNotificationsJson(context, config.getJSONObject("notifications").toString(), 2000, "purchase_notif_ids", sharedPayload);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void scheduleOnPurchaseConfigFromGame(String jsonString) {

        scheduleOnPurchaseConfig((Context) ExtensionManager.activity, jsonString);
    }

    /**
     * Queues the ping as a WorkManager job that requires a network connection. The job carries the
     * URL (read from preferences again), the payload, the current time and the query string. The
     * tags let sendAlarmPing cancel it after a successful direct request. It returns true in every
     * case, including an empty URL, a null payload or a failed enqueue.
     */
    public static boolean enqueueNotificationPing(Context context, String payload, String requestParams, long delayInSeconds, String... workTags) {

        try {

            String url = getPrefString(context, "notificationPingURL", "");
            if (payload == null || url.equals(""))
                return true;

            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            OneTimeWorkRequest.Builder pushRequestBuilder = new OneTimeWorkRequest.Builder(NotificationPingWorker.class);
            pushRequestBuilder = pushRequestBuilder.setConstraints(constraints);
            pushRequestBuilder.setInputData(new Data.Builder()
                    .putString("url", getPrefString(context, "notificationPingURL", ""))
                    .putString("payload", payload)
                    .putString("scheduleTime", "" + System.currentTimeMillis())
                    .putString("requestParams", requestParams)
                    .build());

            for (int i = 0; i < workTags.length; i++) {
                pushRequestBuilder.addTag(workTags[i]);
            }

            pushRequestBuilder.setInitialDelay(delayInSeconds, TimeUnit.SECONDS);

            OneTimeWorkRequest pushRequest = pushRequestBuilder.build();
            WorkManager.getInstance(context).enqueue(pushRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Same as enqueueNotificationPing, but runs NotificationPingWorkerLegacy with a fixed 5-second
     * delay.
     */
    public static boolean enqueueLegacyNotificationPing(Context context, String payload, String requestParams, String... workTags) {

        try {

            String url = getPrefString(context, "notificationPingURL", "");
            if (payload == null || url.equals(""))
                return true;

            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            OneTimeWorkRequest.Builder pushRequestBuilder = new OneTimeWorkRequest.Builder(NotificationPingWorkerLegacy.class);
            pushRequestBuilder = pushRequestBuilder.setConstraints(constraints);
            pushRequestBuilder.setInputData(new Data.Builder()
                    .putString("url", getPrefString(context, "notificationPingURL", ""))
                    .putString("payload", payload)
                    .putString("scheduleTime", "" + System.currentTimeMillis())
                    .putString("requestParams", requestParams)
                    .build());

            for (int i = 0; i < workTags.length; i++) {
                pushRequestBuilder.addTag(workTags[i]);
            }

            pushRequestBuilder.setInitialDelay(5, TimeUnit.SECONDS);

            OneTimeWorkRequest pushRequest = pushRequestBuilder.build();
            WorkManager.getInstance(context).enqueue(pushRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Only on API 33 and above, where POST_NOTIFICATIONS is a runtime permission, and only when it
     * is not already granted. The analytics event is recorded before the prompt, and request code
     * 501 identifies the result callback.
     */
    public static void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission((Activity) ExtensionManager.activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                AnalyticsManager.onPermissionRequested(Manifest.permission.POST_NOTIFICATIONS);
                ActivityCompat.requestPermissions((Activity) ExtensionManager.activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 501);
            }
        }
    }

    /**
     * Only ID 2000 maps to "purchase". Other IDs, including 2001 and above, return null, which
     * getNotificationTag turns into "NOTIFICATION".
     */
    public static String getSourceForId(int id) {
        if (id == 2000) return "purchase";
        return null;
    }

    public static boolean shouldShowPermissionRationale() {
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) ExtensionManager.activity, Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * The wrappers from here to isPingSuccess delegate unchanged; the recheck thread and
     * sendAlarmPing call these names.
     */
    public static boolean isOwnershipAnswered() {
        return isOwnershipKnown();
    }

    public static boolean isSkuOwned(String sku) {
        return isSkuOwnedByStore(sku);
    }

    public static void resetPurchaseState() {
        clearPurchaseSku();
    }

    public static void logPurchaseEvent(String tag, String[] kv) {
        logPurchaseNotification(tag, kv);
    }

    public static boolean isPingSuccess(String response) {
        return isOkResponse(response);
    }

    /**
     * Rebuilds an intent with the same target and request code that buildAndScheduleAlarm used.
     * Extras play no part in PendingIntent matching, so this finds and cancels the scheduled
     * alarm. Notifications already posted stay; dismissNotification removes those.
     */
    public static void cancelNotification(int id) {
        System.out.println("Cancelling notification with id = " + id);
        Intent intent = new Intent((Context) ExtensionManager.activity, AlarmReceiver.class);
        intent.putExtra("ID", id);
        PendingIntent alarmIntent = PendingIntent.getBroadcast((Context) ExtensionManager.activity, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) ((Context) ExtensionManager.activity).getSystemService(Context.ALARM_SERVICE);
        if (am != null) am.cancel(alarmIntent);
    }

    /**
     * Cancels every WorkManager job with this tag, which here means the queued pings for that
     * source.
     */
    public static void cancelWorkByTag(Context context, String tag) {

        try {

            WorkManager.getInstance(context).cancelAllWorkByTag(tag);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static void dismissPurchaseNotifications() {
        cancelPurchaseNotifications(true);
    }

    /**
     * When no purchase range was ever recorded, this returns before the sweep and its log line. In
     * that case getStoredCount would fall back to 2000 and the range would be empty anyway.
     */
    public static void cancelPurchaseNotifications(boolean dismissPosted) {
        if (Utility.getPref("purchase_notif_ids", null) == null) return;
        cancelScheduledRange(2000, "purchase_notif_ids", dismissPosted);
    }

    public static void cancelCustomNotifications() {
        cancelScheduledRange(1000, "custom_notif_ids", false);
    }

    public static void cancelPurchaseNotificationsOnly() {
        cancelPurchaseNotifications(false);
    }

    /**
     * Cancels IDs from idBase up to the stored end, not including it. For example, base 2000 with
     * stored "2003" cancels 2000 to 2002. The stored end is not reset, so later sweeps cover the
     * same range again.
     */
    public static void cancelScheduledRange(int idBase, String lastCountKey, boolean dismissPosted) {
        int lastCount = getStoredCount(idBase, lastCountKey);
        NotificationLog.logNotification((Context) ExtensionManager.activity, NotificationLog.getNotificationTag(getSourceForId(idBase)), "cancelScheduled", "firstId", "" + idBase, "count", "" + (lastCount - idBase), "dismissPosted", "" + dismissPosted);
        for (int i = idBase; i < lastCount; i++) {
            cancelNotification(i);
            if (dismissPosted) dismissNotification(i);
        }
    }

    /**
     * Runs after a scheduling pass and cancels alarms left over from a longer earlier schedule. It
     * then stores the larger of the two ends, so the range never shrinks. For example, with an old
     * end of 1005 and a new run using 1000 to 1002 (remainingFrom 1003), it cancels 1003 and 1004
     * and keeps 1005.
     */
    public static void cancelRemainingScheduled(int remainingFrom, int idBase, String lastCountKey) {
        try {
            int lastCount = getStoredCount(idBase, lastCountKey);
            for (int i = remainingFrom; i < lastCount; i++) cancelNotification(i);
            Utility.setPref(lastCountKey, "" + Math.max(lastCount, remainingFrom));
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Builds a JSON payload from the alarm intent on a new thread and delivers it two ways: it
     * queues a WorkManager job tagged with source, then posts directly. If the direct reply is
     * {"response":"ok"}, the queued job is cancelled. callback runs in finally whether the work
     * succeeds or fails.
     */
    public static void sendAlarmPing(String eventName, Context context, Intent intent, long delayInMillis, String source, ActionCallback callback) {

        // Unlike the queued path, this falls back to a built-in URL when none is stored.
        // enqueueNotificationPing still skips when the preference is empty.
        String url = getPrefString(context, "notificationPingURL", "https://studio.example/Analytics/push_notification.php");
        new Thread(new Runnable() {
            public void run() {
                try {

                    Debug.log("<<ALARM>>SCHEDULING NOTIFICATION PING " + source);

                    JSONObject payLoadJson = new JSONObject();
                    // The ID falls back to 999 when the intent has none.
                    payLoadJson.put("ID", intent.getIntExtra("ID", 999));
                    payLoadJson.put("scheduleTime", intent.getStringExtra("scheduleTime"));
                    payLoadJson.put("shownTime", System.currentTimeMillis());
                    payLoadJson.put("delayInMS", intent.getStringExtra("delay"));
                    payLoadJson.put("title", intent.getStringExtra("title"));
                    payLoadJson.put("content", intent.getStringExtra("content"));
                    if (intent.hasExtra("downloadedImages") && intent.getStringExtra("downloadedImages") != null) {
                        payLoadJson.put("downloadedImages", intent.getStringExtra("downloadedImages"));
                    }
                    if (intent.hasExtra("payload_data") && intent.getStringExtra("payload_data") != null) {
                        payLoadJson.put("payload_data", intent.getStringExtra("payload_data"));
                    }

                    DictionaryKeyValue analyticsParams = Utility.getRequestParams(true);
                    analyticsParams.put("eventName", eventName);
                    if (intent.hasExtra("failureReason")) {
                        analyticsParams.put("failureReason", intent.getStringExtra("failureReason"));
                    }

                    String requestParams = Utility.buildQueryString(analyticsParams);
                    Debug.log("<<ALARM>>PARAMS: " + requestParams);

                    String payloadString = payLoadJson.toString();
                    // The job is queued before the direct request, so the ping is still retried by
                    // WorkManager if the request fails.
                    NotificationScheduler.enqueueNotificationPing(context, payloadString, requestParams, delayInMillis, source);

                    // The direct request adds the encoded payload, the request source and
                    // simplifiedJSONResponse on top of the parameters given to the queued job.
                    requestParams += "&payload=" + URLEncoder.encode(payloadString, "UTF-8");
                    requestParams += "&requestSource=postRequest_" + source;
                    requestParams += "&simplifiedJSONResponse=true";
                    String response = Utility.sendRequest(url, requestParams, "POST", 300);
                    Debug.log("<<ALARM>>Response: " + response);

                    if (isPingSuccess(response)) cancelWorkByTag(context, source);

                } catch (Exception e) {
                    Debug.log("<<ALARM>>ERROR FETCHING REQ PARAMS");
                    try {
                        ExtensionManager.crashReporter.report(e);
                    } catch (Error error) {
                        error.printStackTrace();
                    }
                    e.printStackTrace();

                } finally {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        }).start();
    }

    /**
     * A queue-only variant that checks the URL on the calling thread. It builds a payload with
     * "delay" instead of "delayInMS" and without downloadedImages, then enqueues a legacy job
     * tagged "ri_notification_received_legacy". Nothing is sent directly.
     */
    public static void sendLegacyAlarmPing(Context context, Intent intent) {

        if (getPrefString(context, "notificationPingURL", "").equals("")) {
            Debug.log("<<ALARM>>NOT SCHEDULING NOTIFICATION PING, URL undefined");
            return;
        }

        new Thread(new Runnable() {
            public void run() {
                try {

                    Debug.log("<<ALARM>>SCHEDULING NOTIFICATION PING");

                    JSONObject payLoadJson = new JSONObject();
                    payLoadJson.put("ID", intent.getIntExtra("ID", 999));
                    payLoadJson.put("scheduleTime", intent.getStringExtra("scheduleTime"));
                    payLoadJson.put("shownTime", System.currentTimeMillis());
                    payLoadJson.put("delay", intent.getStringExtra("delay"));
                    payLoadJson.put("title", intent.getStringExtra("title"));
                    payLoadJson.put("content", intent.getStringExtra("content"));
                    if (intent.hasExtra("payload_data") && intent.getStringExtra("payload_data") != null) {
                        payLoadJson.put("payload_data", intent.getStringExtra("payload_data"));
                    }

                    DictionaryKeyValue analyticsParams = Utility.getRequestParams(true);
                    if (analyticsParams != null) {
                        String requestParams = Utility.buildQueryString(analyticsParams);
                        Debug.log("<<ALARM>>PARAMS: " + requestParams);
                        NotificationScheduler.enqueueLegacyNotificationPing(context, payLoadJson.toString(), requestParams, "ri_notification_received_legacy");
                    }

                } catch (Exception e) {
                    Debug.log("<<ALARM>>ERROR FETCHING REQ PARAMS");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Removes an already-posted notification; ids of 0 or less are ignored.
     */
    public static void dismissNotification(int id) {
        if (id > 0) {
            try {
                Context activity = (Context) ExtensionManager.activity;
                if (activity != null) {
                    NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel(id);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the preferences file "com.taltavik.extension", which is separate from
     * "com.taltavik.non_cloud_prefs". It returns null on failure, and getPrefString's catch then
     * turns that into "".
     */
    public static SharedPreferences getPrefs(Context context) {
        try {
            return context.getSharedPreferences("com.taltavik.extension", Context.MODE_PRIVATE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Examples: 5,400,000 ms gives "1h:30m", 90,000 gives "1m:30s", and 45,000 gives "45s". Below
     * one second, precision counts tenths, so 500 gives "0.5s" and 0 gives "0.0s".
     */
    public static String formatDelay(long delayInMillis) {
        int delayInSeconds = (int) (delayInMillis / 1000);
        int delayInMinutes = delayInSeconds / 60;
        int delayInHours = delayInMinutes / 60;

        delayInSeconds = delayInSeconds - (delayInMinutes * 60 + delayInHours * 60 * 60);
        delayInMinutes = delayInMinutes - (delayInHours * 60);

        String delayHours = "" + delayInHours;
        String delayMinutes = "" + delayInMinutes;
        String delaySeconds = "" + delayInSeconds;

        int precision = (int) (delayInMillis / 100);

        if (delayInHours == 0) {
            if (delayInMinutes == 0) {
                if (delayInSeconds > 0) {
                    return delaySeconds + "s";
                } else {
                    return 0 + "." + precision + "s";
                }
            } else {
                return delayMinutes + "m:" + delaySeconds + "s";
            }
        } else {
            return delayHours + "h:" + delayMinutes + "m";
        }
    }

    /**
     * Cancels pending custom and purchase alarms without removing posted notifications, then
     * replaces the executor with a new single-thread one. shutdownNow interrupts the old
     * executor's tasks. The stored range ends are left as they are.
     */
    public static void resetExecutor() {

        cancelCustomNotifications();
        cancelPurchaseNotificationsOnly();

        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }

        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns false both while IAP.store is null and on any error, so "not owned" can also mean
     * "not known yet". isOwnershipKnown tells the two cases apart.
     */
    public static boolean isSkuOwnedByStore(String sku) {
        try {
            return IAP.store != null && IAP.owns(sku);
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public static boolean isOwnershipKnown() {
        try {
            return IAP.store != null;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only for JSON whose "response" equals "ok". Null, non-JSON text or any other
     * value gives false.
     */
    public static boolean isOkResponse(String response) {
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.has("response") && json.getString("response").equals("ok")) return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void logPurchaseNotification(String tag, String... kv) {
        NotificationLog.logNotification((Context) ExtensionManager.activity, "PURCHASE_NOTIFICATION", tag, kv);
    }

    /**
     * A null key or the text "null" returns the default, while an exception returns "" rather than
     * the default.
     */
    public static String getPrefString(Context context, String key, String defaultString) {
        try {
            if (key != null && !key.equalsIgnoreCase("null")) {
                return getPrefs(context).getString(key, defaultString);
            }
            return defaultString;
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Reads the stored range end from Utility's preferences. A missing or unparsable value falls
     * back to defaultValue, which callers pass as idBase so the range is empty.
     */
    public static int getStoredCount(int defaultValue, String key) {
        try {
            return Integer.parseInt(Utility.getPref(key, "" + defaultValue));
        } catch (Exception e) { e.printStackTrace(); return defaultValue; }
    }

    /**
     * Only one recheck thread runs at a time. A campaign started while one is alive gets no thread
     * of its own, and the running thread keeps checking the SKU it was given.
     */
    public static void startOwnershipRecheck(final String sku) {
        try {
            if (ownershipThread != null && ownershipThread.isAlive()) return;
            ownershipThread = new Thread(new Runnable() {
                public void run() {
                    // Polls every 250 ms for up to 30 seconds (120 rounds) until the store exists.
                    // After that it checks ownership once, even if the store never appeared.
                    for (long waitedMs = 0; waitedMs < 30_000L && !isOwnershipAnswered(); waitedMs += 250L) {
                        Utility.sleepMillis(250);
                    }

                    boolean owned = isSkuOwned(sku);
                    if (owned) resetPurchaseState();
                    // "action" is null when the SKU is not owned, so logNotification leaves that
                    // pair out.
                    logPurchaseEvent("ownershipRechecked", new String[]{"sku", sku, "answered", "" + isOwnershipAnswered(), "owned", "" + owned, "action", owned ? "campaign cancelled" : null});
                }
            }, "purchase_notif_ownership_recheck");
            ownershipThread.start();
        } catch (Exception e) { e.printStackTrace(); }
    }
}
