/*
 * Builds analytics events for cloud sync steps and either sends them at once through
 * AnalyticsManager.logEvent or queues them in one shared-preferences string, so they can be sent
 * after a restart. Queued events are serialized as key/value pairs joined by marker strings and
 * appended to any earlier queue. sendSavedEvents later replays that queue and then empties it. The
 * static verboseLogging flag controls whether raw upload responses are reported. The log* methods
 * at the end forward to the report* methods under other names.
 */
package com.taltavik.riextensions.cloudsync2;

import java.util.Iterator;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.analytics.analyticsri.collections.DictionaryKeyValueTyped;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

public class CloudSyncAnalytics {

    /**
     * While false, reportUploadFailed sends its event without the response text and
     * reportUploadResponse sends nothing.
     */
    public static boolean verboseLogging = false;

    public static void reportUploadFailed(String uploadResponse)
    {
        // A null response becomes the text "null", so the parameter always holds a string when
        // verbose logging adds it.
        if(uploadResponse == null)
            uploadResponse = "null";

        DictionaryKeyValue dict = new DictionaryKeyValue();
        if(verboseLogging)
        {
            dict.put("uploadResponse", uploadResponse);
        }

        AnalyticsManager.logEvent("cloudDataUploadFailed", dict, false);
    }

    public static void reportClearDataAndRestart()
    {
        // An empty default is dropped by saveEventForAfterRestart, so with no stored id the queued
        // event carries only its name.
        String prevInstallationId = Utility.getSharedPrefsString("com.taltavik.non_cloud_prefs", "uidBeforeCloudRestart", "");
        DictionaryKeyValue dict = new DictionaryKeyValue();
        dict.put("prev_installation_id", prevInstallationId);
        // Queued instead of sent, so it only reaches analytics when sendSavedEvents runs after the
        // restart.
        saveEventForAfterRestart("cloudSyncClearDataAndRestart", dict);
    }

    public static void reportConflict()
    {
        AnalyticsManager.logEvent("cloudSyncConflict", new DictionaryKeyValue(), false);
    }

    public static void reportDataUploaded()
    {
        AnalyticsManager.logEvent("cloudSyncDataUploaded", new DictionaryKeyValue(), false);
    }

    public static void reportDataUploading(SendPrefsToCloudInfo info)
    {
        DictionaryKeyValue dict = new DictionaryKeyValue();

        // The platform comes from the first non-null data field, checked in the order Amazon,
        // Google, Facebook.
        if(info.amazonData != null)
        {
            dict.put("platform", "Amazon");
        }
        else if(info.googleData != null)
        {
            dict.put("platform", "Google");
        }
        else if(info.facebookData != null)
        {
            dict.put("platform", "Facebook");
        }
        else
        {
            // With no data field set, stored storage strings are checked instead, in a different
            // order: Facebook, Google, Amazon. "---" is the default for a missing key. For
            // example, Facebook "---" and Google "abc" give platform Google. If all three are
            // "---", the event has no platform parameter.
            String backupStorageFacebook = Utility.getSharedPrefsString("com.taltavik.non_cloud_prefs", "facebookStorageStr", "---");
            String backupStorageGoogle = Utility.getSharedPrefsString("com.taltavik.non_cloud_prefs", "googleStorageStr", "---");
            String backupStorageAmazon = Utility.getSharedPrefsString("com.taltavik.non_cloud_prefs", "amazonStorageStr", "---");
            if(!backupStorageFacebook.equalsIgnoreCase("---"))
            {
                dict.put("platform", "Facebook");
            }
            else if(!backupStorageGoogle.equalsIgnoreCase("---"))
            {
                dict.put("platform", "Google");
            }
            else if(!backupStorageAmazon.equalsIgnoreCase("---"))
            {
                dict.put("platform", "Amazon");
            }
        }

        AnalyticsManager.logEvent("cloudSyncDataUploading", dict, false);
    }

    public static void reportDataRestoredAndRestart()
    {
        String prevInstallationId = Utility.getSharedPrefsString("com.taltavik.non_cloud_prefs", "uidBeforeCloudRestart", "");
        DictionaryKeyValue dict = new DictionaryKeyValue();
        dict.put("prev_installation_id", prevInstallationId);
        saveEventForAfterRestart("cloudSyncDataRestoredAndRestart", dict);
    }

    public static void reportRestoring(String nextInstallationId, boolean afterRestart)
    {
        DictionaryKeyValue dict = new DictionaryKeyValue();
        dict.put("next_installation_id", nextInstallationId);

        // afterRestart chooses between queuing the event for replay and sending it now.
        if(afterRestart)
        {
            saveEventForAfterRestart("cloudSyncRestoring", dict);
        }
        else
        {
            AnalyticsManager.logEvent("cloudSyncRestoring", dict, false);
        }
    }

    public static void reportUploadResponse(String uploadResponse)
    {
        // Returns before any event is built, so without verbose logging this call has no effect.
        if(!verboseLogging)
            return;

        if(uploadResponse == null)
            uploadResponse = "null";

        DictionaryKeyValue dict = new DictionaryKeyValue();
        dict.put("response", uploadResponse);
        AnalyticsManager.logEvent("cloudUploadResponseReceived", dict, false);
    }

    public static void reportDataQuery(SendPrefsToCloudInfo sendPrefsToCloudInfo)
    {
        DictionaryKeyValue dict = new DictionaryKeyValue();
        // info must be non-null, because its getInfoString result is read directly.
        dict.put("info", sendPrefsToCloudInfo.getInfoString());
        AnalyticsManager.logEvent("cloudSyncDataQuery", dict, false);
    }

    public static void flushSavedEvents()
    {
        sendSavedEvents();
    }

    public static void sendSavedEvents()
    {
        // An empty queue skips the replay loop, but the preference is still reset below.
        String savedEvents = Utility.getSharedPrefsString("com.taltavik.non_cloud_prefs", "analyticEventsToSendAfterCloudRestart", "");
        if(savedEvents != null && !savedEvents.equals(""))
        {
            // The queue is split three times: into events on "_abcevent_", into parameters on
            // "_xyzparam_", and into key and value on "_dfgequals_". For example,
            // "analyticEventName_dfgequals_cloudSyncRestoring_xyzparam_next_installation_id_dfgequals_42"
            // becomes event cloudSyncRestoring with next_installation_id=42.
            String[] events = savedEvents.split("_abcevent_");
            for(int i=0; i<events.length; i++)
            {
                String eventStr = events[i];

                DictionaryKeyValue dictionaryKeyValue = new DictionaryKeyValue();

                String[] params = eventStr.split("_xyzparam_");
                for(int p=0; p<params.length; p++)
                {
                    String param = params[p];
                    String[] kv = param.split("_dfgequals_");
                    // Each pair is expected in the form saveEventForAfterRestart writes, with a
                    // key, the marker and a non-empty value.
                    dictionaryKeyValue.put(kv[0], kv[1]);
                }

                // The event name is stored as a reserved parameter. It is removed before logging,
                // so only the real parameters are sent.
                String eventName = (String)dictionaryKeyValue.get("analyticEventName");
                dictionaryKeyValue.remove("analyticEventName");

                CloudSyncUtils.logDebug("sent analytic " + eventName + "_" + dictionaryKeyValue.toString(), CloudSyncAnalytics.class);
                AnalyticsManager.logEvent(eventName, dictionaryKeyValue, false);
            }
        }

        // delete the events which we just sent
        Utility.saveSharedPrefsString("com.taltavik.non_cloud_prefs", "analyticEventsToSendAfterCloudRestart", "");
    }

    /**
     * All keys and values are cast to String, so a non-String entry throws ClassCastException
     * before anything is saved. The event name goes in first under analyticEventName, which
     * sendSavedEvents reads back.
     */
    public static void saveEventForAfterRestart(String eventName, DictionaryKeyValue parameters)
    {
        //make a copy of parameters, so we can save it later.
        //all values are string in parameters
        DictionaryKeyValueTyped<String, String> params = new DictionaryKeyValueTyped<String, String>();
        params.put("analyticEventName", eventName);
        Object[] ks = parameters.getAllKeys();
        for(int i=0; i<ks.length; i++)
        {
            Object k = ks[i];
            params.put((String)k, (String)parameters.get(k));
        }

        String serialized = null;

        Iterator iterator = params.keyIterator();
        while(iterator.hasNext())
        {
            String param = (String)iterator.next();
            String value = params.get(param);
            // Null or empty values are left out. Such parameters are absent after replay, and no
            // pair is written with an empty value.
            if(value != null && !value.equals(""))
            {
                String kvPair = param + "_dfgequals_" + value;
                if(serialized == null)
                {
                    serialized = kvPair;
                }
                else
                {
                    serialized += "_xyzparam_" + kvPair;
                }
            }
        }

        // Only happens when eventName itself is null or empty and every other value is skipped.
        // Nothing is queued in that case.
        if(serialized == null)
        {
            return;
        }

        String existingEvents = Utility.getSharedPrefsString("com.taltavik.non_cloud_prefs", "analyticEventsToSendAfterCloudRestart", "");
        // New events are appended after the existing queue, so several events build up in order
        // until sendSavedEvents clears them.
        if(!existingEvents.equals(""))
        {
            serialized = existingEvents + "_abcevent_" + serialized;
        }

        CloudSyncUtils.logDebug("save event analytic in storage " + serialized, CloudSyncAnalytics.class);

        // The whole preference is overwritten with the combined string. Its old content was read
        // just above.
        Utility.saveSharedPrefsString("com.taltavik.non_cloud_prefs", "analyticEventsToSendAfterCloudRestart", serialized);
    }

    public static void reportSignInFailed(String platform, String reason)
    {
        if(platform == null)
            platform = "null";

        DictionaryKeyValue dict = new DictionaryKeyValue();
        dict.put("platform", platform);
        dict.put("reason", reason);
        AnalyticsManager.logEvent("cloudSyncSignInFailed", dict, false);
    }

    public static void reportSignInSuccess(String platform, boolean afterRestart)
    {
        if(platform == null)
            platform = "null";

        DictionaryKeyValue dict = new DictionaryKeyValue();
        dict.put("platform", platform);
        AnalyticsManager.logEvent("cloudSyncSignInSuccess", dict, false);
    }

    public static void reportSignOutFailed(String platform, boolean afterRestart)
    {
        if(platform == null)
            platform = "null";

        DictionaryKeyValue dict = new DictionaryKeyValue();
        dict.put("platform", platform);
        if(afterRestart)
        {
            saveEventForAfterRestart("cloudSyncSignOutFail", dict);
        }
        else
        {
            AnalyticsManager.logEvent("cloudSyncSignOutFail", dict, false);
        }
    }

    public static void reportSignOutSuccess(String platform, boolean afterRestart)
    {
        if(platform == null)
            platform = "null";

        DictionaryKeyValue dict = new DictionaryKeyValue();
        dict.put("platform", platform);

        // As in reportRestoring, a true afterRestart queues the event instead of logging it now.
        if(afterRestart)
        {
            saveEventForAfterRestart("cloudSyncSignOutSuccess", dict);
        }
        else
        {
            AnalyticsManager.logEvent("cloudSyncSignOutSuccess", dict, false);
        }
    }

    // ---- The names CloudSyncManager logs these events by.

    public static void logSignInSuccess(String platform, boolean afterRestart) { reportSignInSuccess(platform, afterRestart); }

    public static void logSignInFailure(String platform, String reason) { reportSignInFailed(platform, reason); }

    public static void logSignOutSuccess(String platform, boolean afterRestart) { reportSignOutSuccess(platform, afterRestart); }

    public static void logSignOutFailure(String platform, boolean afterRestart) { reportSignOutFailed(platform, afterRestart); }

    public static void logStoredUid(String uid, boolean afterRestart) { reportRestoring(uid, afterRestart); }

    public static void logServerResponse(String response) { reportUploadResponse(response); }

    /**
     * Reaches reportDataRestoredAndRestart, so this event is queued for after the restart rather
     * than sent.
     */
    public static void logLatestDataDownloaded() { reportDataRestoredAndRestart(); }

    public static void logStatusOk() { reportDataUploaded(); }

    public static void logMultipleDevicesDetected() { reportConflict(); }

    /**
     * Like logLatestDataDownloaded, this event is queued with the stored previous installation id.
     */
    public static void logClearStorage() { reportClearDataAndRestart(); }

    /**
     * The response is only included when verboseLogging is true.
     */
    public static void logSendPrefsFailure(String response) { reportUploadFailed(response); }

    /**
     * info must be non-null, since reportDataUploading reads its data fields.
     */
    public static void logSendPrefsStart(SendPrefsToCloudInfo info) { reportDataUploading(info); }
}
