/*
 * Wires the extension modules into the Android activity lifecycle and runs their startup sequence,
 * keeping its state in public static fields that other classes read and write. onCreate builds the
 * SDK wrappers, the executors and the main-thread handler. initStatic then resets per-launch state
 * from the ids dictionary the launcher passes. init moves to a background thread named init_1 and
 * runs initInternal, which loads the cached backend response, starts the remote config timeout and
 * initializes modules. Once consent is resolved, initOnConsent continues on thread init_2:
 * getServerFeedback fetches the backend response, falling back to a cached copy or a bundled
 * asset, before analytics, ads and the other SDKs start. Lifecycle callbacks are forwarded to the
 * LifeCycleEventListener objects held in listeners, and several fields are shared under more than
 * one name.
 */
package com.taltavik.riextensions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.riextensions.AudioFocusListener;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.cleanup.CacheCleaner;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.remoteConfig.AppInitializeConfig;
import com.taltavik.riextensions.privacy.ConsentFlow;
import com.taltavik.riextensions.privacy.ConsentListener;
import com.taltavik.riextensions.privacy.ConsentManager;
import com.taltavik.riextensions.privacy.PermissionResponse;
import com.taltavik.riextensions.core.Platform;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.sdk.SdkFactory;
import com.taltavik.riextensions.sdk.FirebaseSdk;
import com.taltavik.riextensions.helpers.Profiler;
import com.taltavik.riextensions.helpers.TestDeviceHelper;
import com.taltavik.riextensions.helpers.UserTracker;
import com.taltavik.riextensions.analytics.EventRecorder;
import com.taltavik.riextensions.utilities.scheduledNotifications.NotificationManager;
import com.taltavik.riextensions.utilities.scheduledNotifications.NotificationIntentHandler;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPManager;
import com.taltavik.riextensions.rewards.RewardManager;
import com.taltavik.riextensions.sdk.AnalyticsSdk;
import com.taltavik.riextensions.sdk.FeedbackSdk;
import com.taltavik.riextensions.sdk.PlatformSdk;
import com.taltavik.riextensions.sdk.ServicesSdk;
import com.taltavik.riextensions.sdk.SupportSdk;
import com.taltavik.riextensions.services.ServiceLauncher;
import com.taltavik.riextensions.services.ServiceRegistry;
import com.taltavik.riextensions.analytics.EventTracker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import com.github.anrwatchdog.ANRWatchDogListener;
import com.github.anrwatchdog.EventLogger;
import com.github.anrwatchdog.RIAnrWatchDog;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdSdkProvider;
import com.taltavik.riextensions.admanager.implementations.ServerSideAdCacheManager;
import com.taltavik.riextensions.admanager.promoanims.PromoAnimationManager;
import com.taltavik.riextensions.analytics.PerformanceObserver;
import com.taltavik.riextensions.analytics.analyticsri_db.analytics_room.workers.RIAnalyticsMigrationUploadWorker;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

import java.io.File;
import java.security.InvalidParameterException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

public class ExtensionManager {
    /**
     * Set true by onExit and reset to false by initStatic.
     */
    public static boolean isExiting;
    /**
     * True when getServerFeedback falls back to the response cached in the non-cloud prefs; it
     * decides whether the worker-fetched event is logged.
     */
    public static boolean isServerResponseFromCache;
    /**
     * Set at the end of getServerFeedback's server branch, whether or not a response was found;
     * refetchServerFeedback polls it before sending its own request.
     */
    public static boolean serverFeedbackDone;
    /**
     * Written together with inForeground by setAppActive, markActive and markInactive; volatile
     * because lifecycle callbacks and background threads both touch it.
     */
    public static volatile boolean isAppActive;
    /**
     * When true, getServerFeedback reads testJson.json and skips the request, the response cache,
     * the fallbacks and the events.
     */
    public static boolean useTestJson;
    public static boolean featureFlag;
    /**
     * While true, the remote config timeout loop started in initInternal keeps sleeping but stops
     * counting elapsed time; initInternal sets it and initOnConsent clears it.
     */
    public static boolean remoteConfigTimerPaused;
    public static DictionaryKeyValue staticParams;
    public static long initStartTime;
    public static boolean isPremiumUser;
    public static SessionThread sessionTracker;
    public static ConsentListener consentListener;
    public static ANRWatchDogListener anrListener;
    public static ANRWatchDogListener anrInterceptListener;
    /**
     * Raw list of LifeCycleEventListener objects that every lifecycle method walks. onCreate sets
     * it to null and initStatic creates it, so callbacks that arrive between the two are skipped
     * by the null checks.
     */
    public static ArrayList listeners;
    public static ArrayList pendingListeners;
    /**
     * Persisted launch counter incremented once per initStatic by updateLaunchCount; a value of 1
     * marks the first launch for the install, premium and first-open logic.
     */
    public static int launchCount;
    public static boolean userConsent;
    public static String emptyLabel = "";
    /**
     * Filled from Utility.getDayNumber in updateLaunchCount; getDayNumber substitutes Integer 0
     * while it is null.
     */
    public static String dayNumber;
    public static String notificationId = "NA";
    public static String statusName = "NA";
    public static String country = "";
    public static String installSource;
    /**
     * Set to the stop time by markInactive and to 0 by markActive; onStart hands it to
     * AppInitializeConfig before markActive clears it.
     */
    public static long stopTime;
    /**
     * Holds names lower-cased with the English locale; addToWhitelist creates it on demand and
     * isWhitelisted consults it after Utility.
     */
    public static HashSet whitelist;
    public static AnalyticsSdk analyticsSdk;
    public static String campaignReferrer;
    public static FeedbackSdk feedbackSdk;
    public static DictionaryKeyValue currencySymbols;
    public static ServicesSdk servicesSdk;
    /**
     * Single-thread executor, replaced in onCreate, that runs the notification checks from
     * initOnConsent and onNewIntent one after another.
     */
    public static ExecutorService executor;
    public static SupportSdk supportSdk;
    /**
     * Single-thread executor, also replaced in onCreate, that runs the remote config timeout loop
     * from initInternal.
     */
    public static ExecutorService timeoutExecutor;
    public static PlatformSdk platformSdk;
    public static SessionThread sessionThread;
    public static FirebaseSdk firebaseSdk;
    public static String installTimestamp;
    public static boolean isTestDevice;
    public static HashMap eventPrefixes;
    public static boolean isTV;
    /**
     * Handler on the main looper, created in onCreate; blockTouches posts the delayed unblock to
     * it and unblockTouches removes that post.
     */
    public static Handler mainHandler;
    public static long resumeTime;
    /**
     * Created lazily by blockTouches and kept, so unblockTouches can remove exactly the instance
     * that was posted.
     */
    public static Runnable touchUnblockRunnable;
    /**
     * Parsed copy of the cached backend response, loaded in initInternal only when the cache was
     * written by the current version name.
     */
    public static JSONObject cachedServerResponse;
    public static boolean touchBlocked;
    /**
     * Current backend response object; getServerFeedback sets it to null first, so it stays null
     * when nothing could be loaded or parsed.
     */
    public static JSONObject serverFeedback;
    public static PerformanceObserver performanceObserver;
    /**
     * Current activity, cast to Context or Activity wherever it is used; onResume restores it from
     * mainActivity.
     */
    public static Object activity;
    public static boolean hasNewAppVersion;
    public static Context appContext;
    public static HdmiReceiver hdmiReceiver;
    public static Object mainActivity;
    public static Boolean fetchState;
    public static Object platformObject;
    /**
     * Set true at the start of initOnConsent.
     */
    public static volatile boolean consentResolved;
    public static Intent launchIntent;
    /**
     * Byte sizes keyed by folder or file name, filled by getDirectorySize and read by addFileSizes
     * and addSharedPrefsSizes; initStatic creates a new one.
     */
    public static DictionaryKeyValue storageSizes;
    public static DictionaryKeyValue idsDict;
    /**
     * This and the other byte counters below are zeroed by analyseStorage and set by
     * getDirectorySize when it meets a matching folder.
     */
    public static long miscStorageBytes;
    public static boolean initialized;
    public static String defaultLabel = "";
    public static long dynamicIapBytes;
    /**
     * Set together with refetchPromoId before a refetch; refetchServerFeedback selects the ads to
     * drop by that promo and then clears both.
     */
    public static boolean refetchForPromo;
    public static long filesBytes;
    public static String refetchPromoId;
    /**
     * Whole days since the stored install timestamp, computed by updateDaysSinceInstall and read
     * by logRetentionDay.
     */
    public static int daysSinceInstall;
    /**
     * Volatile so a notification set on one thread is seen by handlePendingNotification, which
     * reads it once and clears it.
     */
    public static volatile String pendingNotification;
    /**
     * While true, onFocusChangedWithParams returns without logging or notifying anything.
     */
    public static boolean focusSuppressed;
    public static boolean initStarted;
    /**
     * When true, refetchServerFeedback does not hand the refetched response to
     * DynamicConfigManager.
     */
    public static boolean skipDynamicConfig;
    public static boolean initComplete;

    /**
     * Joins the entries with commas and no trailing separator, casting each to String:
     * ["a","b","c"] gives "a,b,c", one entry gives that entry alone, and an empty list gives "".
     */
    public static String joinList(com.taltavik.platform.ArrayList list) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < list.size(); index++) {
            builder.append((String) list.get(index));
            if (index < list.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * The version name is stored next to the response because getServerFeedback and initInternal
     * accept the cached copy only when it equals the running version name; nothing is written
     * while the cache is disabled in AppInitializeConfig.
     */
    public static void cacheServerResponse(String response) {
        if (AppInitializeConfig.getInstance().isServerResponseCacheEnabled()) {
            Utility.savePref("com.taltavik.non_cloud_prefs", "ServerResponse", response);
            Utility.savePref("com.taltavik.non_cloud_prefs", "last_cached_version_name_backendmanager", Utility.getVersionName());
        }
    }

    public static Context getActivityContext() {
        return (Context) activity;
    }

    /**
     * One listener fills both slots: anrListener receives reports, and anrInterceptListener is
     * cleared by the watchdog's interceptor after its first call.
     */
    public static void setANRListener(ANRWatchDogListener listener) {
        anrListener = listener;
        anrInterceptListener = listener;
    }

    /**
     * Returns the stored day string, or Integer 0 when none has been computed, so callers get an
     * Object of either type.
     */
    public static Object getDayNumber() {
        Object day = dayNumber;
        return day == null ? Integer.valueOf(0) : day;
    }

    public static void setConsentListener(ConsentListener listener) {
        consentListener = listener;
    }

    /**
     * Walks the app data folder (the parent of the files folder) to refresh storageSizes, then
     * converts the extracted-bundle entry to megabytes. A failed walk is only printed, so the
     * result comes from whatever storageSizes already holds; with no entry it is parsed from "0"
     * and returns 0.0.
     */
    public static float getExtractedBundlesSize(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        // The parent of getFilesDir is the app's data folder, so shared_prefs, files and the other
        // app folders are all counted.
        File parentFile = context.getFilesDir().getParentFile();
        try {
            getDirectorySize(parentFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DictionaryKeyValue sizes = new DictionaryKeyValue();
        addFileSizes(sizes, storageSizes);
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (Debug.enabled) {
            System.out.println("[ABM-E] download buffer size calculation took " + elapsed);
        }
        // toMegabytes formats with the default locale, which initStatic sets to English, so the
        // string uses a dot that Float.parseFloat accepts.
        return Float.parseFloat((String) sizes.get("assets_bundles_extracted"));
    }

    /**
     * Null or empty codes are ignored, so an earlier country is kept; a valid code updates both
     * country fields and the synced "country" pref that initInternal reads back.
     */
    public static void setCountry(String countryCode) {
        if (countryCode != null && !countryCode.equalsIgnoreCase("")) {
            country = countryCode;
            ExtensionManager.countryCode = countryCode;
            Utility.setPref("country", countryCode);
        }
    }

    /**
     * Reads a String extra through getExtras, returning defaultValue when the key is absent;
     * callers check that the extras exist first.
     */
    public static String getExtra(Intent intent, String key, String defaultValue) {
        return intent.getExtras().getString(key, defaultValue);
    }

    /**
     * A TV is detected when Platform reports a TV platform, or else when Build.MODEL equals the
     * model string exactly (String.matches must cover the whole string) or the package manager
     * reports the hardware feature named here.
     */
    public static void detectTV() {
        boolean tvPlatform = Platform.isTvPlatform();
        boolean tv = true;
        if (tvPlatform) {
            isTV = true;
            return;
        }
        // The conditional gives false only when the model does not match and the feature is
        // absent; every other case gives tv, which is true.
        isTV = !Build.MODEL.matches("AFTN")
                && !((Context) activity).getPackageManager().hasSystemFeature("amazon.hardware.fire_tv") ? false : tv;
    }

    /**
     * Each entry is a megabyte string from toMegabytes, and a missing key counts as 0, which gives
     * "0". Values in map must be Long; a value of another type throws, the exception is printed,
     * and the keys after it stay unset.
     */
    public static void addFileSizes(DictionaryKeyValue sizes, DictionaryKeyValue map) {
        Long zero = 0L;
        try {
            sizes.put("files_totalSizeMB", toMegabytes(filesBytes));
            sizes.put("assets_bundles", toMegabytes((Long) map.get("assets_bundles", zero)));
            sizes.put("assets_bundles_extracted", toMegabytes((Long) map.get("assets_bundles_extracted", zero)));
            sizes.put("analyticsReport_cached", toMegabytes((Long) map.get("analyticsReport_cached", zero)));
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void setFeatureFlag(boolean flag) {
        featureFlag = flag;
    }

    public static Boolean getFetchState() {
        return fetchState;
    }

    public static void setInstallSource(String source) {
        installSource = source;
    }

    public static String getInstallSource() {
        return installSource;
    }

    /**
     * Writes both flags, because other classes read the foreground state under either name.
     */
    public static void setAppActive(boolean active) {
        isAppActive = active;
        inForeground = active;
    }

    public static Intent getLaunchIntent() {
        return launchIntent;
    }

    public static void setLaunchIntent(Intent launchIntent) {
        ExtensionManager.launchIntent = launchIntent;
    }

    /**
     * Falls back to "NA" when the field has been set to null.
     */
    public static String getNotificationId() {
        String id = notificationId;
        return id == null ? "NA" : id;
    }

    /**
     * Logs an analytics event on every call, including repeated calls with the same id.
     */
    public static void setNotificationId(String id) {
        notificationId = id;
        DictionaryKeyValue params = new DictionaryKeyValue();
        params.put("notification_id", notificationId);
        AnalyticsManager.logEvent("firebase_notification_id_initialized", params, false);
    }

    /**
     * Adds the shared_prefs folder total and the two remote config files under fixed names, then
     * the size of each tracked prefs file. Map values must be Long, and any exception stops the
     * loop after printing it.
     */
    public static void addSharedPrefsSizes(DictionaryKeyValue sizes, DictionaryKeyValue map) {
        Long zero = 0L;
        try {
            sizes.put("shared_prefs_totalSizeMB", toMegabytes(sharedPrefsBytes));
            sizes.put("store_data_keys", toMegabytes((Long) map.get("_remote_config_.xml", zero)));
            sizes.put("remote_config_keys", toMegabytes((Long) map.get("_ri_remote_config_.xml", zero)));
            Object[] keys = map.keys();
            for (int index = 0; index < keys.length; index++) {
                String name = keys[index].toString();
                // Prefs files with the prefix are reported without it, e.g.
                // "com.taltavik.non_cloud_prefs.xml" becomes "non_cloud_prefs.xml". Backup
                // files are skipped.
                if (name.contains("com.taltavik.") && !name.contains(".bak")) {
                    sizes.put(name.replace("com.taltavik.", ""), toMegabytes((Long) map.get(name, zero)));
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static long sharedPrefsBytes;

    /**
     * Prints each change so pauses and resumes of the remote config timeout can be seen in the
     * log.
     */
    public static void setRemoteConfigTimerPaused(boolean paused) {
        System.out.println("RC timer paused: " + paused);
        remoteConfigTimerPaused = paused;
    }

    /**
     * Builds a one-line summary of the server rule numbers. With version code 42, remote config
     * rule 3, no remote_asset, no iap_pack, no response_time and launchCount 5, it returns "v42,
     * sd_rc_3, sd_ra_, sd_iap_NA, NA, lc_5". A missing remote_config object throws JSONException.
     */
    public static String getServerFeedbackSummary() throws JSONException {
        String remoteConfigRule = serverFeedback.getJSONObject("remote_config").getString("sd_rule_number");
        // A missing remote asset leaves the rule empty, while a missing iap rule and response time
        // become "NA".
        String remoteAssetRule = serverFeedback.has("remote_asset")
                ? serverFeedback.getJSONObject("remote_asset").getString("sd_rule_number") : "";
        String versionCode = Utility.getVersionCode();
        String iapRule = serverFeedback.has("iap_pack")
                ? serverFeedback.getJSONObject("iap_pack").getString("sd_rule_number") : "NA";
        String responseTime = serverFeedback.has("response_time") ? serverFeedback.getString("response_time") : "NA";
        String launches = "" + launchCount;
        return "v" + versionCode + ", sd_rc_" + remoteConfigRule + ", sd_ra_" + remoteAssetRule + ", sd_iap_" + iapRule
                + ", " + responseTime + ", lc_" + launches;
    }

    public static void setCampaignReferrer(String campaignReferrer) {
        ExtensionManager.campaignReferrer = campaignReferrer;
    }

    /**
     * Loads serverFeedback: from the test file when useTestJson is set, otherwise from a POST to
     * the backend. A failed request falls back to the prefs cache when it matches the current
     * version, then to the bundled defaultServerFeedback.json. Success and failure are logged as
     * analytics events, and the test-device flag is applied. It blocks the calling thread during
     * the bundle wait and the request.
     */
    public static void getServerFeedback() {
        // Matches the id passed to sendRequest below, which is the key used to look up this
        // request's entry in the failure reasons.
        Integer requestId = 99;
        InitTracker.start("getServerFeedback");
        JSONObject responseJson = null;
        // Cleared first so that a failed load leaves serverFeedback null rather than holding an
        // older response.
        serverFeedback = null;
        if (useTestJson) {
            String testJson = Utility.readFile(true, "testJson.json");
            try {
                serverFeedback = new JSONObject(testJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("ExtensionManager", "Getting String Response From Server ");
            // Reloads the referrer from the synced prefs, defaulting to "NA", replacing the "init"
            // placeholder that initStatic set.
            setCampaignReferrer(Utility.getPref("campaignReferrer", "NA"));
            String params = Utility.encodeParams(Utility.getRequestParams(true));
            long waitStart = System.currentTimeMillis();
            InitTracker.start("AssetBundleManager_wait");
            // Polls every 16 ms until the asset bundle manager has initialized, unless the
            // platform skips the wait, so that the bundle name below is known.
            if (!Platform.skipsBundleWait()) {
                while (!AssetsBundleManager.isBundleInitialized()) {
                    Utility.sleep(16);
                }
            }
            if (!AssetsBundleManager.isDisabled()) {
                Debug.log("Wait Time>>" + (System.currentTimeMillis() - waitStart));
                AssetsBundleManager.BundlesMetaData bundle = AssetsBundleManager.getBundlesMetaData();
                String bundleName = bundle.bundleName;
                // The bundle name and the initialize flag are added only for a non-empty name;
                // with params "a=1" and bundle "b1" the body becomes
                // "a=1&bundleName=b1&initialize=true".
                if (bundleName != null && !bundleName.isEmpty()) {
                    String withBundle = params + "&bundleName=" + bundle.bundleName;
                    params = withBundle + "&initialize=true";
                }
                InitTracker.end("AssetBundleManager_wait", InitTracker.status.success);
            } else {
                InitTracker.end("AssetBundleManager_wait", InitTracker.status.disabled);
            }
            long requestStart = System.currentTimeMillis();
            String response = Utility.sendRequest("https://api.example/BackendManager/BackendManager.php", params, "POST", 99);
            long requestEnd = System.currentTimeMillis();
            boolean testDevice = false;
            // On failure, the reason recorded for request 99 is logged along with connectivity.
            // When the config enables it, a background worker is scheduled with fresh request
            // params to fetch the response later. Exceptions here are swallowed so that logging
            // cannot stop the fallbacks below.
            if (response == null) {
                Debug.log("Failed to get ad orders from server");
                try {
                    DictionaryKeyValue eventParams = new DictionaryKeyValue();
                    DictionaryKeyValue failureReasons = Utility.getRequestFailureReasons();
                    if (failureReasons != null && failureReasons.containsKey(requestId)) {
                        eventParams.put("reason", failureReasons.get(requestId));
                    }
                    eventParams.put("isInternetConnected", Utility.isInternetConnected());
                    String installTimestamp = ExtensionManager.installTimestamp;
                    if (installTimestamp != null) {
                        eventParams.put("install_timestamp", installTimestamp);
                    }
                    AnalyticsManager.logEvent("ri_serverFeedbackFailed", eventParams, false);
                    if (AppInitializeConfig.getInstance().scheduleFetchWorker) {
                        ServerResponseFetchWorkerTask.scheduleWorker((Context) activity,
                                Utility.encodeParams(Utility.getRequestParams(false)));
                    }
                } catch (Exception e) {}
            } else {
                DictionaryKeyValue eventParams = new DictionaryKeyValue();
                eventParams.put("isInternetConnected", Utility.isInternetConnected());
                // Request time in seconds as a float: a request taking 1500 ms gives 1.5.
                eventParams.put("timeInSec", (requestEnd - requestStart) / 1000.0F);
                if (Utility.isInternetConnected()) {
                    eventParams.put("isWiFi", Utility.isWifiConnected());
                }
                String installTimestamp = ExtensionManager.installTimestamp;
                if (installTimestamp != null) {
                    eventParams.put("install_timestamp", installTimestamp);
                }
                AnalyticsManager.logEvent("ri_serverFeedbackReceived", eventParams, false);
            }
            // origin, source and fetchStatus record where the final response came from for the
            // tester log: live/server, cached/prefs:ServerResponse, or
            // default_asset/asset:defaultServerFeedback.json; fetchStatus keeps the reason the
            // live fetch failed.
            String source = "none";
            String origin = response != null ? "live" : "none";
            if (response != null) {
                source = "server";
            }
            String fetchStatus = response != null ? "ok" : "live_fetch_failed";
            // With the cache enabled, the live response is parsed here so a response_timestamp can
            // be added. A body that cannot be parsed is treated as no response, so it falls
            // through to the cache and the bundled asset.
            if (AppInitializeConfig.getInstance().isServerResponseCacheEnabled()) {
                System.out.println("ResponseCache>> Server response cache is enabled");
                if (response != null) {
                    try {
                        responseJson = new JSONObject(response);
                        responseJson.put("response_timestamp", System.currentTimeMillis());
                    } catch (Exception e) {
                        Debug.logError("getServerFeedback: unparseable server response, treating as offline", e);
                        response = null;
                        responseJson = null;
                    }
                } else {
                    responseJson = null;
                }
                // The cache is read only when it was saved by the same version name; a mismatch
                // deletes the cached response so a later launch cannot use it either.
                if (response == null) {
                    if (Utility.loadPref("com.taltavik.non_cloud_prefs", "last_cached_version_name_backendmanager", "")
                            .equals(Utility.getVersionName())) {
                        isServerResponseFromCache = true;
                        System.out.println("ResponseCache>> Server response will read from cache");
                        response = Utility.loadPref("com.taltavik.non_cloud_prefs", "ServerResponse", null);
                        if (response != null) {
                            origin = "cached";
                            source = "prefs:ServerResponse";
                        } else {
                            fetchStatus = "live_fetch_failed_no_cache";
                        }
                    } else {
                        isServerResponseFromCache = false;
                        System.out.println("ResponseCache>> Version does not match for cached Server Response");
                        Utility.removePref("com.taltavik.non_cloud_prefs", "ServerResponse");
                        fetchStatus = "live_fetch_failed_cache_version_mismatch";
                    }
                } else {
                    isServerResponseFromCache = false;
                    System.out.println("ResponseCache>> Server response will save in cache");
                    // Saves the parsed object including its response_timestamp, which the worker
                    // event later reads when the cached copy is used.
                    cacheServerResponse(responseJson.toString());
                }
            }
            // Last fallback: the default response bundled with the app, read through libGDX
            // internal files; it is used only when neither the server nor the cache produced one.
            try {
                if (response == null) {
                    FileHandle handle = Gdx.files.internal("defaultServerFeedback.json");
                    if (handle.exists()) {
                        response = handle.readString();
                        if (response != null) {
                            origin = "default_asset";
                            source = "asset:defaultServerFeedback.json";
                        }
                    }
                }
                ServerSideAdCacheManager.logConfigResponseForTester("SERVER_FEEDBACK", origin, source, fetchStatus, response);
                if (response != null) {
                    // Reuses the object that already carries the timestamp; a cached or bundled
                    // string is parsed here, and if parsing throws, the catch below leaves
                    // serverFeedback null.
                    if (responseJson != null) {
                        serverFeedback = responseJson;
                    } else {
                        serverFeedback = new JSONObject(response);
                    }
                    Log.d("ExtensionManager", "Successful String response from server ");
                    InitTracker.end("getServerFeedback", InitTracker.status.success);
                    // Logged only when the cached response contains the isFetchedByWorker marker,
                    // i.e. a copy saved by the background worker was used.
                    if (isServerResponseFromCache && serverFeedback.has("isFetchedByWorker")) {
                        DictionaryKeyValue eventParams = new DictionaryKeyValue();
                        eventParams.put("isInternetConnected", Utility.isInternetConnected());
                        eventParams.put("isWiFi", Utility.isWifiConnected());
                        eventParams.put("response_timestamp", serverFeedback.getString("response_timestamp"));
                        AnalyticsManager.logEvent("ri_serverFeedbackReceivedFromWorker", eventParams, false);
                    }
                    // The pref is rewritten as "true" or "false" on every successful load, but
                    // this method only turns test-device mode on; a false flag does not reset
                    // isTestDevice.
                    if (serverFeedback.has("isTestDevice") && serverFeedback.getBoolean("isTestDevice")) {
                        testDevice = true;
                    }
                    Utility.savePref("com.taltavik.non_cloud_prefs", "isTestDevice", "" + testDevice);
                    if (testDevice) {
                        isTestDevice = true;
                        IAP.store.setTestDevice(isTestDevice);
                        TestDeviceHelper.enable();
                    }
                } else {
                    InitTracker.end("getServerFeedback", InitTracker.status.failed);
                }
                // Called whether or not a response was found, unless an exception happened earlier
                // in this block.
                Utility.onServerFeedbackLoaded();
            } catch (Exception e) {
                Debug.log("getServerFeedback Server Response exception");
                e.printStackTrace();
            }
            // Set even when nothing was loaded, so refetchServerFeedback does not wait on a failed
            // launch.
            serverFeedbackDone = true;
        }
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Reads the "signature" field of a JSON payload; a null, empty or unparseable payload, or a
     * missing or empty field, gives "NA". For example {"signature":"s1"} gives "s1".
     */
    public static String getSignature(String payload) {
        try {
            if (payload != null && !payload.isEmpty()) {
                String signature = new JSONObject(payload).optString("signature", null);
                if (signature != null && !signature.isEmpty()) {
                    return signature;
                }
            }
        } catch (Exception e) {}
        return "NA";
    }

    /**
     * Moves a value from the synced prefs into the non-cloud prefs file.
     */
    public static void moveToNonCloudPrefs(String key, String defaultValue) {
        String value = Utility.getPref(key, defaultValue);
        // A value equal to the default counts as absent, so nothing is moved or removed; for
        // example the empty default used for the cached version name.
        if (value != null && !value.equals(defaultValue)) {
            Utility.savePref("com.taltavik.non_cloud_prefs", key, value);
            Utility.removePref(key);
        }
    }

    /**
     * Returns the fourth '|' field of a stored notification; the literal text "null" or a null
     * field becomes "{}". The caller checks that there are more than three fields.
     */
    public static String getPayload(String[] parts) {
        String payload = parts[3];
        if (payload != null) {
            if (payload.equals("null")) {
                return "{}";
            }
            return parts[3];
        }
        return "{}";
    }

    /**
     * Moves a value from the non-cloud prefs file into the synced prefs.
     */
    public static void moveToCloudPrefs(String key, String defaultValue) {
        String value = Utility.loadPref("com.taltavik.non_cloud_prefs", key, defaultValue);
        // As in moveToNonCloudPrefs, only a value that differs from the default is copied to the
        // synced prefs and removed from the non-cloud file.
        if (value != null && !value.equals(defaultValue)) {
            Utility.setPref(key, value);
            Utility.removePref("com.taltavik.non_cloud_prefs", key);
        }
    }

    /**
     * Null until setAppContext has been called.
     */
    public static Context getAppContext() {
        Context context = appContext;
        if (context != null) {
            return context;
        }
        return null;
    }

    /**
     * "---" marks an absent UUID. When one exists in the non-cloud prefs, moveToCloudPrefs copies
     * it to the synced prefs and removes it from the non-cloud file, and it is then saved again
     * under RI_NON_SYNCED_RI_UUID; the move must come first, because it deletes the old key.
     */
    public static void migrateUUID() {
        String uuid = Utility.loadPref("com.taltavik.non_cloud_prefs", "RI_UUID", "---");
        if (!uuid.equals("---")) {
            moveToCloudPrefs("RI_UUID", "");
            Utility.savePref("com.taltavik.non_cloud_prefs", "RI_NON_SYNCED_RI_UUID", uuid);
        }
    }

    /**
     * On the main thread, initInternal is started on a new thread named init_1 through runInit; on
     * any other thread, that thread is renamed init_1 and runs it directly, so initInternal does
     * not run on the main thread.
     */
    public static void init() {
        initStarted = false;
        if (Utility.isMainThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ExtensionManager.runInit();
                }
            }, "init_1").start();
            return;
        }
        Thread.currentThread().setName("init_1");
        initInternal();
    }

    /**
     * Starts ANR monitoring unless both thresholds in AppInitializeConfig are -1. A -1 threshold
     * is replaced by 5000 ms for the calculations, and the watchdog interval is the smallest of
     * the two and 5000: report 8000 with intercept 3000 checks every 3000 ms. Any exception is
     * printed and monitoring stays off.
     */
    public static void startANRWatchDog() {
        try {
            if (AppInitializeConfig.getInstance().anrReportThreshold == -1 && AppInitializeConfig.getInstance().anrInterceptThreshold == -1) {
                return;
            }
            int reportThreshold;
            if (AppInitializeConfig.getInstance().anrReportThreshold == -1) {
                reportThreshold = 5000;
            } else {
                reportThreshold = AppInitializeConfig.getInstance().anrReportThreshold;
            }
            int interceptThreshold = AppInitializeConfig.getInstance().anrInterceptThreshold == -1
                    ? 5000 : AppInitializeConfig.getInstance().anrInterceptThreshold;
            // When the config selects it, the alternative watchdog is constructed instead and
            // returns immediately; the thresholds computed above are not passed to it.
            if (AppInitializeConfig.getInstance().useRIAnrWatchDog) {
                new RIAnrWatchDog();
                return;
            }
            ANRWatchDog watchDog = new ANRWatchDog(Math.min(Math.min(reportThreshold, interceptThreshold), 5000));
            watchDog.setANRListener(new ANRWatchDog.ANRListener() {
                @Override
                public void onAppNotResponding(ANRError error) {
                    // The report listener is called only when reporting was configured, even
                    // though the watchdog runs when only interception was.
                    if (AppInitializeConfig.getInstance().anrReportThreshold > -1) {
                        ANRWatchDogListener listener = ExtensionManager.anrListener;
                        if (listener != null) {
                            listener.d(error);
                        }
                    }
                }
            });
            if (AppInitializeConfig.getInstance().anrInterceptThreshold > -1) {
                int reportLimit = reportThreshold;
                watchDog.setANRInterceptor(new ANRWatchDog.ANRInterceptor() {
                    @Override
                    public long intercept(long duration) {
                        // The intercept listener fires only once
                        if (duration >= AppInitializeConfig.getInstance().anrInterceptThreshold) {
                            ANRWatchDogListener listener = ExtensionManager.anrInterceptListener;
                            if (listener != null) {
                                listener.a(duration);
                                ExtensionManager.anrInterceptListener = null;
                            }
                        }
                        // Returns how much of the report threshold is left: threshold 8000 and a
                        // block of 3000 ms give 5000; a block longer than the threshold gives a
                        // negative value.
                        return reportLimit - duration;
                    }
                });
            }
            // Per the ANR-WatchDog library, ANRs are still reported while a debugger is attached.
            watchDog.setIgnoreDebugger(true);
            watchDog.start();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Continues startup once consent is settled. It flags consent as resolved, checks premium
     * status and restarts the remote config timer, then runs the remaining initialization on
     * thread init_2 and tells the consent listener on the calling thread. Each step on init_2 has
     * its own try, so one failing SDK does not stop the later ones.
     */
    public static void initOnConsent(Object activityObject, DictionaryKeyValue ids) {
        consentResolved = true;
        try {
            // On a first launch off the main thread this can wait up to 10 seconds for the IAP
            // store, on the calling thread, before init_2 starts.
            checkPremiumUser();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Resumes the remote config timeout that initInternal paused, so time spent waiting for
        // consent does not count toward it.
        setRemoteConfigTimerPaused(false);
        InitTracker.end("GDPR", InitTracker.status.success);
        Debug.log("CONSENT STRING:----> initOnConsent");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ExtensionManager.logRetentionDay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ConsentManager.applyConsent(ExtensionManager.userConsent);
                } catch (Exception e) {}
                try {
                    UserTracker.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!ExtensionManager.platformSdk.isConsentManaged()) {
                        PlatformSdk platformSdk = ExtensionManager.platformSdk;
                        if (platformSdk != null) {
                            platformSdk.requestConsent();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    InitTracker.start("getInstallSourceInfo");
                    // API 30 and later use getInstallSourceInfo, earlier versions
                    // getInstallerPackageName; a null result or any throwable records
                    // "UnknownSource".
                    ExtensionManager.setInstallSource(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                            ? ((Context) ExtensionManager.activity).getPackageManager()
                            .getInstallSourceInfo(Utility.getPackageName())
                            .getInstallingPackageName()
                            : ((Context) ExtensionManager.activity).getPackageManager()
                            .getInstallerPackageName(((Context) ExtensionManager.activity).getPackageName()));
                    if (ExtensionManager.getInstallSource() == null) {
                        ExtensionManager.setInstallSource("UnknownSource");
                    }
                    InitTracker.end("getInstallSourceInfo", InitTracker.status.success);
                } catch (Throwable e) {
                    InitTracker.end("getInstallSourceInfo", InitTracker.status.failed);
                    ExtensionManager.setInstallSource("UnknownSource");
                    e.printStackTrace();
                }
                try {
                    if (ExtensionManager.userConsent) {
                        AppInitializeConfig.getInstance().onUserConsent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    PlatformSdk platformSdk = ExtensionManager.platformSdk;
                    if (platformSdk != null) {
                        platformSdk.initialize();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String versionName = Utility.getVersionName();
                    String lastVersionName = Utility.getPref("last_detected_app_version_name", null);
                    // A new version means the stored name differs from the running one, or no name
                    // is stored on a launch after the first. Stored "1.2" with running "1.3" gives
                    // true; no stored name on launch 1 gives false. This code does not write the
                    // pref.
                    ExtensionManager.hasNewAppVersion = lastVersionName != null && !lastVersionName.equals(versionName)
                            || lastVersionName == null && ExtensionManager.launchCount > 1;
                    // Must run before the session thread, feedbackSdk.onServerFeedback and the
                    // other SDK steps below, since they receive or read the serverFeedback it
                    // sets; an exception here also skips starting the session thread.
                    ExtensionManager.getServerFeedback();
                    if (AppInitializeConfig.getInstance().isSessionThreadEnabled()) {
                        ExtensionManager.setSessionThread(new SessionThread(ExtensionManager.serverFeedback));
                        ExtensionManager.getSessionThread().start();
                    }
                } catch (Exception e) {}
                try {
                    AnalyticsManager.init();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    AdManager.initOnConsent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ExtensionManager.feedbackSdk.initialize();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ExtensionManager.platformSdk.onServerFeedback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ExtensionManager.feedbackSdk.onServerFeedback(ExtensionManager.serverFeedback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ExtensionManager.supportSdk.initialize();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Runs on the single-thread executor so it is queued behind earlier
                    // notification work; it logs stored notifications and the click that launched
                    // the activity.
                    ExtensionManager.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            ExtensionManager.checkNotifications();
                            ExtensionManager.handleNotificationIntent(((Activity) activityObject).getIntent());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FirebaseSdk firebaseSdk = ExtensionManager.firebaseSdk;
                if (firebaseSdk != null) {
                    firebaseSdk.setUserConsent(ExtensionManager.userConsent);
                }
                try {
                    CacheCleaner.run();
                } catch (Exception e) {}
                try {
                    InitTracker.start("AnalyseStorage");
                    ExtensionManager.analyseStorage((Context) ExtensionManager.activity);
                    InitTracker.end("AnalyseStorage", InitTracker.status.success);
                } catch (Exception e) {
                    InitTracker.end("AnalyseStorage", InitTracker.status.failed);
                }
                try {
                    // The stored uid defaults to the current one, so the first run logs nothing;
                    // an event is logged only when a previously saved uid differs, and the current
                    // uid is saved either way.
                    String deviceUid = Utility.getDeviceUid();
                    if (!deviceUid.equals(Utility.loadPref("com.taltavik.non_cloud_prefs", PrefKeys.DEVICE_UID_KEY, deviceUid))) {
                        DictionaryKeyValue eventParams = new DictionaryKeyValue();
                        eventParams.put("userConsent", ExtensionManager.userConsent);
                        AnalyticsManager.logEvent("deviceUID_updated", eventParams, false);
                    }
                    Utility.savePref("com.taltavik.non_cloud_prefs", PrefKeys.DEVICE_UID_KEY, deviceUid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called after every step above has run or failed, closing the startup timing.
                InitTracker.finish();
            }
        }, "init_2").start();
        // Called on the calling thread just after init_2 starts, so the listener may run before
        // the background steps finish.
        ConsentListener listener = consentListener;
        if (listener != null) {
            if (userConsent) {
                listener.onConsentGranted();
            } else {
                listener.onConsentDenied();
            }
        }
    }

    /**
     * The work is posted through Utility.postTask: the first config creates the observer for the
     * current activity, and later configs only update it.
     */
    public static void setPerformanceConfig(JSONObject config) {
        try {
            Utility.postTask(new Runnable() {
                @Override
                public void run() {
                    PerformanceObserver observer = ExtensionManager.performanceObserver;
                    if (observer != null) {
                        observer.updateConfig(config);
                        return;
                    }
                    ExtensionManager.performanceObserver = new PerformanceObserver((Context) ExtensionManager.activity, config);
                }
            });
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Reads, increments and persists the launch counter. An unparseable stored value is treated as
     * 0, so that launch counts as launch 1. It also records the first install version and
     * refreshes dayNumber; each step is guarded on its own.
     */
    public static void updateLaunchCount() {
        try {
            launchCount = Integer.parseInt(Utility.getPref("launchCount", "0"));
        } catch (Exception e) {
            launchCount = 0;
            Debug.log("EXCEPTION IN LAUNCH COUNT" + e.getMessage());
            e.printStackTrace();
        }
        try {
            launchCount++;
            Utility.setPref("launchCount", "" + launchCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Written only on launch 1 and only when absent; a version code that is not an integer
            // throws and is printed, leaving the pref unset.
            if (launchCount == 1 && Utility.getPref("firstInstallVersion", "---").equals("---")) {
                Utility.setPref("firstInstallVersion", "" + Integer.parseInt(Utility.getVersionCode()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dayNumber = Utility.getDayNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets per-launch state and stores the launcher's ids under all their alias names. It counts
     * the launch and records first-launch data, then resets the module managers. platformSdk and
     * activity-related calls assume onCreate has run. The null check on idsDict comes after
     * activity and several flags have already been reset.
     */
    public static void initStatic(Object activityObject, DictionaryKeyValue idsDict, Object platformObject) {
        storageSizes = new DictionaryKeyValue();
        platformSdk.onInitStatic();
        setCampaignReferrer("init");
        Profiler.mark("initStatic");
        UserTracker.initialized = false;
        whitelist = new HashSet<>();
        activity = activityObject;
        mainActivity = activityObject;
        context = activityObject;
        initStartTime = System.currentTimeMillis();
        serverFeedbackDone = false;
        serverFeedback = null;
        notificationId = "NA";
        // Makes the English locale the default for every format, which keeps decimal separators as
        // dots for toMegabytes and the parsing of its output.
        Locale.setDefault(Locale.ENGLISH);
        staticParams = new DictionaryKeyValue();
        if (idsDict == null) {
            throw new InvalidParameterException("ExtensionManager-> idsDict can not be null");
        }
        launchIntent = null;
        ExtensionManager.platformObject = platformObject;
        ExtensionManager.idsDict = idsDict;
        // Every alias points to the same dictionary object, so a change made through one is seen
        // through all of them.
        adKeys = appConfig = config = initIds = idsDict;
        listeners = new ArrayList<>();
        // The three alias names point to the same list object as listeners, so a listener added
        // under any name receives callbacks.
        lifecycleListeners = lifeCycleListeners = lifeCycleEventListeners = listeners;
        pendingListeners = new ArrayList<>();
        isExiting = false;
        isServerResponseFromCache = false;
        isTV = false;
        resumeTime = System.currentTimeMillis();
        // Must run before the first-launch check below, which depends on the launchCount it sets.
        updateLaunchCount();
        if (launchCount == 1) {
            try {
                Utility.setPref("firstLaunchDate", Utility.getCurrentDate());
            } catch (Exception e) {}
            try {
                // The install timestamp is saved before the first_open event reads it back and
                // before installTimestamp is loaded below; updateDaysSinceInstall also counts days
                // from it.
                Utility.savePref("com.taltavik.non_cloud_prefs", "install_timestamp", "" + System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                DictionaryKeyValue eventParams = new DictionaryKeyValue();
                String timestamp = Utility.loadPref("com.taltavik.non_cloud_prefs", "install_timestamp", null);
                if (timestamp != null) {
                    eventParams.put("install_timestamp", timestamp);
                }
                AnalyticsManager.logEvent("first_open", eventParams, false);
            } catch (Exception e) {}
            Debug.log("<<DynamicIAP>> LaunchCount " + launchCount);
            Utility.setPref("DynamicIAPCloudSync", "false");
        }
        installTimestamp = Utility.loadPref("com.taltavik.non_cloud_prefs", "install_timestamp", null);
        statusName = "NA";
        try {
            ServiceRegistry.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Needs activity, which was set above, for the package manager feature check.
        detectTV();
        AssetsBundleManager.reset();
        IAP.reset();
        AdManager.initStatic();
        AppInitializeConfig.reset();
        RemoteConfigManager.reset();
        DynamicIAPManager.reset();
        PerformanceObserver.reset();
        performanceObserver = null;
    }

    /**
     * Stops any session thread left from a previous start: pending data is sent, then the thread
     * is interrupted and shut down. The modules are then initialized one at a time, each in its
     * own try, so a failure is printed or recorded and the rest still start.
     */
    public static void initModules(DictionaryKeyValue ids) {
        try {
            SessionThread sessionThread = ExtensionManager.sessionThread;
            if (sessionThread != null) {
                sessionThread.sendPending();
                ExtensionManager.sessionThread.interrupt();
                ExtensionManager.sessionThread.shutdown();
            }
            ExtensionManager.sessionThread = null;
        } catch (Exception e) {}
        try {
            Utility.init();
        } catch (Exception e) {}
        try {
            IAP.init((Context) activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AdManager.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PromoAnimationManager.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Utility.initPrefs();
            Utility.setPref("buildType", Utility.getBuildType());
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {}
        try {
            RewardManager.init();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            recordException(e);
        }
        try {
            PromoAnimationManager.init();
        } catch (Exception e) {
            recordException(e);
        }
        try {
            servicesSdk.initialize();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            recordException(e);
        }
        try {
            InitTracker.start("NotifManager.init");
            NotificationManager.init();
            InitTracker.end("NotifManager.init", InitTracker.status.success);
        } catch (Exception e) {
            InitTracker.end("NotifManager.init", InitTracker.status.failed);
            e.printStackTrace();
        }
        try {
            NotificationIntentHandler.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The runnable clears the blocked flag and the window's not-touchable flag; it touches the
     * window, so it must run on the UI thread, which it does when posted to mainHandler.
     */
    public static Runnable createTouchUnblockRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                ExtensionManager.setTouchBlocked(false);
                ((Activity) ExtensionManager.activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        };
    }

    public static boolean getFeatureFlag() {
        return featureFlag;
    }

    /**
     * True only when the payload's notificationSource is exactly "purchase"; a null, empty or
     * unparseable payload gives false.
     */
    public static boolean isPurchaseNotification(String payload) {
        try {
            if (payload != null && !payload.isEmpty()) {
                return "purchase".equals(new JSONObject(payload).optString("notificationSource", null));
            }
        } catch (Exception e) {}
        return false;
    }

    /**
     * Main startup body, run on init_1. It logs deep-link data, checks the required string
     * resources, migrates prefs and loads the cached response. Then it starts the remote config
     * timeout and initializes config, services, ads, the ANR watchdog and the modules. It calls
     * initOnConsent only when consent is already resolved.
     */
    public static void initInternal() {
        try {
            logDeepLinkData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setLaunchIntent(((Activity) activity).getIntent());
            // Computed here so logRetentionDay, which runs later in initOnConsent, sees the
            // current day count.
            updateDaysSinceInstall();
            // Off TV platforms, three string resources must be non-blank. The thrown Error is not
            // an Exception, so the surrounding catch does not handle it and initInternal stops at
            // that point.
            if (!Platform.isTvPlatform()) {
                if (((Activity) activity).getString(R.string.facebook_app_id).trim().equals("")) {
                    throw new Error("NOTE>> MISSING FACEBOOK APP ID!!!!!!!!! Please add facebook_app_id to string.xml");
                }
                if (((Activity) activity).getString(R.string.fb_login_protocol_scheme).trim().equals("")) {
                    throw new Error("NOTE>> MISSING FACEBOOK LOGIN PROTOCOL SCHEME!!!!!!!!! Please add fb_login_protocol_scheme to string.xml");
                }
                if (((Activity) activity).getString(R.string.facebook_client_token).trim().equals("")) {
                    throw new Error("NOTE>> MISSING FACEBOOK CLIENT TOKEN!!!!!!!!! Please add facebook_client_token to string.xml");
                }
            }
            cachedServerResponse = null;
            try {
                migrateUUID();
                // Values still held in the synced prefs are moved to the non-cloud file first, so
                // the version check and cache read below find them there.
                moveToNonCloudPrefs("last_cached_version_name_backendmanager", "");
                moveToNonCloudPrefs("ServerResponse", null);
                moveToNonCloudPrefs("appInitializeJson", null);
                if (Utility.loadPref("com.taltavik.non_cloud_prefs", "last_cached_version_name_backendmanager", "")
                        .equals(Utility.getVersionName())) {
                    String cached = Utility.loadPref("com.taltavik.non_cloud_prefs", "ServerResponse", null);
                    if (cached != null) {
                        cachedServerResponse = new JSONObject(cached);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Defaults to 15000 ms, overridable through the synced pref remote_config_timeout_ms;
            // a non-numeric value prints a message and keeps 15000.
            int timeoutMs = 15000;
            try {
                timeoutMs = Integer.parseInt(Utility.getPref("remote_config_timeout_ms",
                        new StringBuilder().append("").append(15000).toString()));
            } catch (Exception e) {
                System.out.println("Timeout is not valid");
            }
            long timeoutValue = timeoutMs;
            // A one-element array lets the anonymous Runnable change the timeout, which a captured
            // local variable could not.
            long[] timeout = {timeoutValue};
            timeoutExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    long elapsed = 0L;
                    try {
                        // The timer does not advance while it is paused
                        while (elapsed < timeout[0]) {
                            long configuredTimeout = AppInitializeConfig.getInstance().getRemoteConfigTimeout();
                            // Any value other than -999 from AppInitializeConfig replaces the
                            // timeout on each pass. Time advances in 500 ms steps, so a 15000 ms
                            // timeout paused for 4 seconds fires after about 19 seconds.
                            if (configuredTimeout != -999L) {
                                timeout[0] = configuredTimeout;
                            }
                            Thread.sleep(500L);
                            if (!ExtensionManager.isRemoteConfigTimerPaused()) {
                                elapsed += 500L;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Called after the loop whether it ended by timing out or by interruption, for
                    // example when onCreate shuts the executor down.
                    RemoteConfigManager.onFetchTimeout(startTime);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // RemoteConfigManager is initialized before AppInitializeConfig, and a failure in
            // either marks the AppInitConfig.init step as failed.
            RemoteConfigManager.init();
            long currentTimeMillis = System.currentTimeMillis();
            AppInitializeConfig.init(false);
            Log.d("ExtensionManager", "App Initialize config " + (System.currentTimeMillis() - currentTimeMillis));
        } catch (Exception e) {
            InitTracker.end("AppInitConfig.init", InitTracker.status.failed);
        }
        try {
            PlatformSdk platformSdk = ExtensionManager.platformSdk;
            if (platformSdk != null) {
                platformSdk.onAppInitConfig();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (AppInitializeConfig.getInstance().launchServices) {
                try {
                    ServiceLauncher.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            recordException(e);
        }
        try {
            if (AppInitializeConfig.getInstance().preloadAds) {
                AdManager.preloadAds();
            }
        } catch (Exception e) {
            e.printStackTrace();
            recordException(e);
        }
        try {
            startANRWatchDog();
        } catch (Exception e) {
            e.printStackTrace();
            recordException(e);
        }
        try {
            // Given an empty JSONObject when serverFeedback is still null.
            new BackEndManagerResponseUpdateThread(serverFeedback != null ? serverFeedback : new JSONObject()).start();
        } catch (Exception e) {
            recordException(e);
            e.printStackTrace();
        }
        // Runs after AppInitializeConfig is loaded, and it replaces any session thread left from a
        // previous start.
        initModules(idsDict);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ExtensionManager.fetchPermissionResponse();
            }
        }).start();
        // Reads the stored country, or "NA", into both country fields.
        country = Utility.getPref("country", "NA");
        countryCode = country;
        // Pauses the remote config timeout here; initOnConsent resumes it, so the wait for consent
        // is not counted.
        setRemoteConfigTimerPaused(true);
        if (ConsentManager.isConsentResolved()) {
            initOnConsent(activity, idsDict);
        }
        // Both flags are set when this method ends, while the work started by initOnConsent may
        // still be running on init_2.
        initComplete = true;
        isInitFinished = true;
    }

    public static boolean isTouchBlocked() {
        return touchBlocked;
    }

    /**
     * Does anything only when the config enables audio focus and the current activity implements
     * the focus-change listener. The AudioManager result code goes to the callback when one is
     * given. Any throwable is printed and ignored.
     */
    public static void requestAudioFocus(AudioFocusListener callback) {
        try {
            if (AppInitializeConfig.getInstance().audioFocusEnabled) {
                Object current = activity;
                if (current instanceof AudioManager.OnAudioFocusChangeListener) {
                    int requestAudioFocus = ((AudioManager) ((Activity) current).getSystemService("audio"))
                            .requestAudioFocus((AudioManager.OnAudioFocusChangeListener) activity, 3, 1);
                    System.out.println("<<AUDIO>> EXT " + requestAudioFocus);
                    if (callback != null) {
                        callback.onAudioFocusResult(requestAudioFocus);
                    }
                }
            }
            return;
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
    }

    public static void fetchPermissionResponse() {
        PermissionResponse.response = Utility.sendSimpleRequest("https://api.example/PrivacyPolicyGDPR/permission.php",
                Utility.encodeParams(Utility.getRequestParams(true)), "POST");
    }

    public static void runInit() {
        initInternal();
    }

    /**
     * Logs one ri_day_start_D<n> event per new day, only while daysSinceInstall is within the
     * configured tracking range. With a range of 7, day 3 and a stored day of 2, it logs
     * ri_day_start_D3 and stores 3; a second call that day prints the ignored message. Day 10 logs
     * nothing, and a negative range turns tracking off.
     */
    public static void logRetentionDay() {
        // The stored default is -1, so day 0 counts as new on the first call.
        int recordedDay = Integer.parseInt(Utility.loadPref("com.taltavik.non_cloud_prefs", "recordedRetentionDay", "-1"));
        if (AppInitializeConfig.getInstance().retentionTrackingDays >= 0 && daysSinceInstall <= AppInitializeConfig.getInstance().retentionTrackingDays) {
            if (daysSinceInstall > recordedDay) {
                System.out.println("new_DAY! " + daysSinceInstall);
                Utility.savePref("com.taltavik.non_cloud_prefs", "recordedRetentionDay", "" + daysSinceInstall);
                DictionaryKeyValue eventParams = new DictionaryKeyValue();
                AnalyticsManager.logEvent("ri_day_start_D" + daysSinceInstall, eventParams, false);
                return;
            }
            System.out.println("new_DAY_Ignored! " + daysSinceInstall);
        }
    }

    public static boolean isRemoteConfigTimerPaused() {
        return remoteConfigTimerPaused;
    }

    /**
     * Decides isPremiumUser from the synced "premiumUser" pref. Only launch 1 can set it to
     * "true", from the IAP store; later launches only create "false" when it is missing. Once
     * "true" is stored, nothing here resets it.
     */
    public static void checkPremiumUser() {
        if (launchCount == 1) {
            // On first launch, wait up to 10 seconds for the store
            if (IAP.store == null && !Platform.isTvPlatform() && !Utility.isMainThread()) {
                long deadline = System.currentTimeMillis() + 10000L;
                while (IAP.store == null && System.currentTimeMillis() < deadline) {
                    Utility.sleep(50);
                }
            }
            IAP store = IAP.store;
            if (store != null && store.isPremium()) {
                Utility.setPref("premiumUser", "true");
            }
        } else if (Utility.getPref("premiumUser", null) == null) {
            Utility.setPref("premiumUser", "false");
        }
        isPremiumUser = Utility.getPref("premiumUser", "false").equals("true");
    }

    public static Runnable newTouchUnblockRunnable() {
        return createTouchUnblockRunnable();
    }

    /**
     * Forwards to each listener in order. The try surrounds the whole loop, so a listener that
     * throws stops delivery to the ones after it; onBackKey, onPause, onResume, onStart, onStop
     * and onExit follow the same pattern.
     */
    public static void onActivityResult(int requestCode, int resultCode, Object data) {
        Locale.setDefault(Locale.ENGLISH);
        ArrayList list = listeners;
        if (list != null && list.size() != 0) {
            int index = 0;
            try {
                for (; index < listeners.size(); index++) {
                    ((LifeCycleEventListener) listeners.get(index)).onActivityResult(requestCode, resultCode, data);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void requestAudioFocusOnThread(AudioFocusListener callback) {
        requestAudioFocus(callback);
    }

    public static void markInactive() {
        stopTime = System.currentTimeMillis();
        // Both activity flags are cleared together with stopTime, and the performance observer is
        // told the app has stopped.
        isAppActive = false;
        inForeground = false;
        PerformanceObserver observer = ExtensionManager.performanceObserver;
        if (observer != null) {
            observer.onStop();
        }
    }

    public static SessionThread getSessionThread() {
        return sessionThread;
    }

    public static void markActive() {
        // stopTime is zeroed, so callers needing the stop time, such as onStart, must read it
        // before this runs.
        stopTime = 0L;
        isAppActive = true;
        inForeground = true;
        PerformanceObserver observer = ExtensionManager.performanceObserver;
        if (observer != null) {
            observer.onStart();
        }
    }

    public static SessionThread setSessionThread(SessionThread sessionThread) {
        ExtensionManager.sessionThread = sessionThread;
        return sessionThread;
    }

    /**
     * Dereferences sessionThread without a check, so callers check it first, as
     * handlePendingNotification does.
     */
    public static void sendToSessionThread(String event) {
        sessionThread.handleEvent(event);
    }

    public static void checkNotifications() {
        logReceivedNotifications();
    }

    /**
     * Logs a click only for intents carrying a "delay" extra, as a purchase or a plain
     * notification click depending on the payload. Any intent with extras then has the
     * notification with its "ID" extra cancelled, using -1 when the extra is absent.
     */
    public static void logNotificationClick(Intent intent) {
        try {
            if (intent != null && intent.getExtras() != null) {
                DictionaryKeyValue eventParams = new DictionaryKeyValue();
                if (intent.getExtras().containsKey("delay")) {
                    eventParams.put("delay", getExtra(intent, "delay", "NA"));
                    eventParams.put("title", getExtra(intent, "title", "NA"));
                    eventParams.put("content", getExtra(intent, "content", "NA"));
                    String payload = getExtra(intent, "payload_data", "{}");
                    eventParams.put("payload_data", payload);
                    eventParams.put("signature", getSignature(payload));
                    AnalyticsManager.logEvent(isPurchaseNotification(payload) ? "ri_purchaseNotificationClicked" : "ri_notificationClicked",
                            eventParams, false);
                }
                NotificationManager.cancel(intent.getIntExtra("ID", -1));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleNotificationIntent(Intent intent) {
        logNotificationClick(intent);
    }

    public static void onBackKey(Object data) {
        Debug.log("ExtensionManager#onBackKey()");
        ArrayList list = listeners;
        if (list != null && list.size() != 0) {
            int index = 0;
            try {
                for (; index < listeners.size(); index++) {
                    ((LifeCycleEventListener) listeners.get(index)).onBackKey(data);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Per-activity setup that must come before initStatic. It resets the performance and touch
     * state, builds the SDK wrappers through SdkFactory and cancels pending fetch and upload
     * workers. It nulls the listener lists and callbacks, replaces both executors and creates
     * mainHandler, then starts the consent flow when the platform does not manage consent.
     */
    public static void onCreate(Object activityObject) {
        PerformanceObserver.reset();
        performanceObserver = null;
        touchUnblockRunnable = null;
        touchBlocked = false;
        activity = activityObject;
        mainActivity = activityObject;
        context = activityObject;
        appStartTime = System.currentTimeMillis();
        (eventPrefixes = new HashMap<>()).put("Level_Clear", "level_clear_");
        eventPrefixes.put("ri_ad_impression", "ad_impression_");
        // The SDK wrappers are rebuilt on each onCreate; later code such as initStatic and
        // onFocusChangedWithParams calls methods on them.
        analyticsSdk = SdkFactory.createAnalyticsSdk();
        feedbackSdk = SdkFactory.createFeedbackSdk();
        servicesSdk = SdkFactory.createServicesSdk();
        supportSdk = SdkFactory.createSupportSdk();
        platformSdk = SdkFactory.createPlatformSdk();
        firebaseSdk = SdkFactory.createFirebaseSdk();
        Context context = (Context) activityObject;
        // Cancels the fetch worker that getServerFeedback may have scheduled on an earlier failed
        // launch, since this start will fetch again.
        ServerResponseFetchWorkerTask.cancelWorker(context);
        RIAnalyticsMigrationUploadWorker.cancelWorker(context);
        Utility.onCreate();
        ConsentFlow.reset();
        ConsentManager.reset();
        markActive();
        InitTracker.reset();
        EventTracker.onCreate();
        EventLogger.d();
        EventLogger.e("RI_onCreate");
        RewardManager.setListener(null);
        RewardManager.setCallback(null);
        sessionTracker = null;
        consentListener = null;
        anrListener = null;
        anrInterceptListener = null;
        // Nulled together with every alias, so lifecycle callbacks before initStatic see no list
        // and skip delivery.
        listeners = null;
        lifecycleListeners = lifeCycleListeners = lifeCycleEventListeners = null;
        pendingListeners = null;
        (currencySymbols = new DictionaryKeyValue()).put("USD", "$");
        // The map lets getCurrencyPrefix turn these six codes into symbols; other codes are
        // returned unchanged.
        currencySymbols.put("INR", "\u20b9");
        currencySymbols.put("GBP", "\u00a3");
        currencySymbols.put("EUR", "\u20ac");
        currencySymbols.put("IDR", "Rp");
        currencySymbols.put("BRL", "R$");
        try {
            ExecutorService executor = ExtensionManager.executor;
            if (executor != null) {
                // shutdownNow interrupts a task still running on the old executor, such as the
                // remote config timeout loop, which then calls onFetchTimeout when it ends.
                executor.shutdownNow();
            }
            ExtensionManager.executor = Executors.newSingleThreadExecutor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ExecutorService timeoutExecutor = ExtensionManager.timeoutExecutor;
            if (timeoutExecutor != null) {
                timeoutExecutor.shutdownNow();
            }
            ExtensionManager.timeoutExecutor = Executors.newSingleThreadExecutor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable e) {}
        try {
            servicesSdk.onCreate();
        } catch (Exception e) {}
        try {
            feedbackSdk.onCreate();
        } catch (Exception e) {}
        try {
            AnalyticsManager.onCreate();
        } catch (Exception e) {}
        try {
            AdManager.onCreate();
        } catch (Exception e) {}
        try {
            registerHdmiReceiver();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Created before the consent flow starts and before any touch blocking can post to it.
        mainHandler = new Handler(Looper.getMainLooper());
        if (!platformSdk.isConsentManaged()) {
            try {
                ConsentFlow.begin();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the value it stored, which lets the call be used inside an expression.
     */
    public static boolean setTouchBlocked(boolean touchBlocked) {
        ExtensionManager.touchBlocked = touchBlocked;
        return touchBlocked;
    }

    /**
     * Resets performance tracking, notifies the event and ad modules, then tells each listener and
     * empties the list. The list is cleared only when it had entries, and initStatic builds a new
     * one.
     */
    public static void onExit(Object data) {
        PerformanceObserver.reset();
        performanceObserver = null;
        EventTracker.onExit();
        EventRecorder.onExit();
        EventLogger.e("RI_onExit");
        AdManager.onExit();
        Debug.log("ExtensionManager#onExit()");
        isExiting = true;
        ArrayList list = listeners;
        if (list != null && list.size() != 0) {
            int index = 0;
            try {
                for (; index < listeners.size(); index++) {
                    ((LifeCycleEventListener) listeners.get(index)).onExit(data);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            listeners.clear();
        }
    }

    public static Runnable getTouchUnblockRunnable() {
        return touchUnblockRunnable;
    }

    public static void onFocusChanged(boolean hasFocus, String activityName, String reason) {
        onFocusChangedWithParams(hasFocus, activityName, reason, null);
    }

    public static Runnable setTouchUnblockRunnable(Runnable touchUnblockRunnable) {
        ExtensionManager.touchUnblockRunnable = touchUnblockRunnable;
        return touchUnblockRunnable;
    }

    /**
     * When not suppressed, tells the platform SDK about lost focus, then logs the change both
     * immediately and as the synchronous event with session and day numbers. It notifies the
     * listeners, the session thread and the performance observer. Tracker events are flushed when
     * focus is lost.
     */
    public static void onFocusChangedWithParams(boolean hasFocus, String activityName, String reason, HashMap extraParams) {
        if (!focusSuppressed) {
            PlatformSdk platformSdk = ExtensionManager.platformSdk;
            if (platformSdk != null && !hasFocus) {
                platformSdk.onFocusLost();
            }
            Debug.log("ExtensionManager#FocusChanged(" + hasFocus + ") Activity : " + activityName);
            try {
                Debug.log("ExtensionManager#onFocusChanged(" + hasFocus + ")");
                DictionaryKeyValue eventParams = new DictionaryKeyValue();
                eventParams.put("hasFocus", hasFocus);
                int index = 0;
                AnalyticsManager.logImmediateEvent("onWindowFocusChanged", eventParams, false);
                HashMap params = new HashMap<>();
                params.put("hasFocus", "" + hasFocus);
                params.put("currentActivity", "" + activityName);
                params.put("session_num", "" + launchCount);
                params.put("day_num", dayNumber);
                if (extraParams != null && !extraParams.isEmpty()) {
                    // Added after the standard keys, so extra params with the same name replace
                    // them: an extra "hasFocus" overrides the computed one.
                    params.putAll(extraParams);
                }
                EventTracker.logEvent("onWindowFocusChangedSynchronous", params, null);
                EventRecorder.logEvent("onWindowFocusChangedSynchronous", params, null, false);
                if (!hasFocus) {
                    EventTracker.flush();
                }
                EventRecorder.onFocusChanged(hasFocus);
                for (; index < listeners.size(); index++) {
                    ((LifeCycleEventListener) listeners.get(index)).onFocusChanged(hasFocus, reason);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Outside the try, so the session thread is told even when logging or a listener
            // throws.
            if (hasFocus) {
                SessionThread sessionThread = ExtensionManager.sessionThread;
                if (sessionThread != null) {
                    sessionThread.onFocusGained();
                }
            } else {
                SessionThread sessionThread = ExtensionManager.sessionThread;
                if (sessionThread != null) {
                    sessionThread.onFocusLost();
                }
            }
            PerformanceObserver observer = ExtensionManager.performanceObserver;
            if (observer != null) {
                observer.onFocusChanged(hasFocus, activityName);
            }
        }
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * The new intent is passed to NotificationIntentHandler at once; the stored-notification check
     * and click logging run later on the executor, after any earlier queued work.
     */
    public static void onNewIntent(Intent intent) {
        try {
            NotificationIntentHandler.onNewIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ExtensionManager.checkNotifications();
                    ExtensionManager.handleNotificationIntent(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names are stored lower-cased with the English locale, so "MyAd" and "MYAD" are the same
     * entry, and isWhitelisted lower-cases in the same way.
     */
    public static void addToWhitelist(String name) {
        if (whitelist == null) {
            whitelist = new HashSet<>();
        }
        String lowerCase = name.toLowerCase(Locale.ENGLISH);
        whitelist.add(lowerCase);
    }

    public static void onPause(Object data) {
        Debug.log("ExtensionManager#onPause()");
        Locale.setDefault(Locale.ENGLISH);
        EventLogger.e("RI_onPause");
        EventTracker.onPause();
        UserTracker.onPause();
        // Prefs are flushed on a separate thread so onPause does not wait for the write.
        if (AppInitializeConfig.getInstance().flushPrefsOnPause) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Utility.flushPrefs();
                }
            }).start();
        }
        ArrayList list = listeners;
        if (list != null && list.size() != 0) {
            int index = 0;
            try {
                for (; index < listeners.size(); index++) {
                    ((LifeCycleEventListener) listeners.get(index)).onPause(data);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Measures the app data folder and logs an ri_app_storage_info event with megabyte figures:
     * the total, the shared prefs files, the files folder with tracked entries, and the dynamic
     * IAP folder. The counters are zeroed first because getDirectorySize sets them only when it
     * finds the matching folder. storageSizes is not cleared, so earlier entries remain.
     */
    public static void analyseStorage(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        dynamicIapBytes = 0L;
        filesBytes = 0L;
        sharedPrefsBytes = 0L;
        miscStorageBytes = 0L;
        long totalBytes = getDirectorySize(context.getFilesDir().getParentFile());
        Log.d("storageAnalyserResult",
                "App uses " + totalBytes + " total bytes Calculated in " + (System.currentTimeMillis() - currentTimeMillis)
                + " MS");
        DictionaryKeyValue sizes = new DictionaryKeyValue();
        sizes.put("totalSizeMB", toMegabytes(totalBytes));
        addSharedPrefsSizes(sizes, storageSizes);
        addFileSizes(sizes, storageSizes);
        sizes.put("dynamiciap", toMegabytes(dynamicIapBytes));
        Log.d("storageAnalyserResult", sizes.toString());
        AnalyticsManager.logEvent("ri_app_storage_info", sizes, false);
    }

    /**
     * A result of 0 is PackageManager.PERMISSION_GRANTED. An empty results array, as when the
     * request was cancelled, reports every permission as denied. Arrays of different lengths
     * throw, and that exception is swallowed after the permissions already handled.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int index = 0;
        try {
            for (; index < permissions.length; index++) {
                int result;
                if (grantResults.length != 0 && (result = grantResults[index]) == 0) {
                    if (result == 0) {
                        AnalyticsManager.onPermissionGranted(permissions[index]);
                    }
                } else {
                    AnalyticsManager.onPermissionDenied(permissions[index]);
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Returns the total size of a directory and records the sizes of the tracked folders and files.
     */
    public static long getDirectorySize(File file) {
        File[] files = file.listFiles();
        long total = 0L;
        // Recurses into each subfolder and adds file lengths. Folders are matched by path suffix
        // at any depth and recorded by folder name. Files are matched by name substring, and only
        // the first matching check records them.
        for (File child : files) {
            String path = child.getPath();
            if (child.isDirectory()) {
                long size = getDirectorySize(child);
                total += size;
                if (path.endsWith("/shared_prefs")) {
                    sharedPrefsBytes = size;
                }
                if (path.endsWith("/app_dynamiciap")) {
                    dynamicIapBytes = size;
                }
                if (path.endsWith("/files")) {
                    filesBytes = size;
                }
                if (path.endsWith("/assets_bundles") || path.endsWith("/assets_bundles_extracted")) {
                    storageSizes.put(child.getName(), size);
                }
            } else {
                total += child.length();
                String name = child.getName();
                if (name.contains("com.taltavik")) {
                    storageSizes.put(name, child.length());
                } else if (name.contains("_remote_config_")) {
                    storageSizes.put(name, child.length());
                } else if (name.contains("_ri_remote_config_")) {
                    storageSizes.put(name, child.length());
                } else if (name.contains("analyticsReport_cached")) {
                    storageSizes.put(name, child.length());
                }
            }
        }
        if (file.isDirectory() && Debug.enabled) {
            Log.d("storageAnalyser", file.getAbsolutePath() + " uses " + total + " bytes");
        }
        return total;
    }

    /**
     * Restores activity to mainActivity so later casts use the main activity, then marks the app
     * active and tells the listeners.
     */
    public static void onResume(Object data) {
        resumeTime = System.currentTimeMillis();
        Debug.log("ExtensionManager#onResume()");
        EventLogger.e("RI_onResume");
        Locale.setDefault(Locale.ENGLISH);
        NotificationIntentHandler.onResume();
        NotificationManager.onResume();
        markActive();
        activity = mainActivity;
        ArrayList list = listeners;
        if (list != null && list.size() != 0) {
            int index = 0;
            try {
                for (; index < listeners.size(); index++) {
                    ((LifeCycleEventListener) listeners.get(index)).onResume(data);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts bytes to megabytes (1048576 bytes each) with three decimals: 1572864 bytes gives
     * "1.500". Values that round to "0.000" are reported as "0".
     */
    public static String toMegabytes(long bytes) {
        String formatted = new DecimalFormat("#0.000").format(bytes / 1.048576E06F);
        return formatted.equals("0.000") ? "0" : formatted;
    }

    public static void onStart() {
        PlatformSdk platformSdk = ExtensionManager.platformSdk;
        if (platformSdk != null) {
            platformSdk.onStart();
        }
        EventLogger.e("RI_onStart");
        Debug.log("ExtensionManager#onStart()");
        Locale.setDefault(Locale.ENGLISH);
        setAppActive(true);
        // Receives stopTime before markActive below zeroes it; swapping these two calls would
        // always pass 0.
        AppInitializeConfig.getInstance().onStart(stopTime);
        markActive();
        ArrayList list = listeners;
        if (list != null && list.size() != 0) {
            int index = 0;
            try {
                for (; index < listeners.size(); index++) {
                    ((LifeCycleEventListener) listeners.get(index)).onStart();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Whole days since the stored install timestamp, using integer division: 3.5 days gives 3. A
     * missing timestamp defaults to now and gives 0, and a non-numeric one throws
     * NumberFormatException to the caller.
     */
    public static void updateDaysSinceInstall() {
        long installTime = Long.parseLong(Utility.loadPref("com.taltavik.non_cloud_prefs", "install_timestamp",
                "" + System.currentTimeMillis()));
        daysSinceInstall = (int) ((System.currentTimeMillis() - installTime) / 86400000L);
    }

    public static void onStop() {
        EventLogger.e("RI_onStop");
        markInactive();
        Debug.log("ExtensionManager#onStop()");
        ArrayList list = listeners;
        if (list != null && list.size() != 0) {
            int index = 0;
            try {
                for (; index < listeners.size(); index++) {
                    ((LifeCycleEventListener) listeners.get(index)).onStop();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless the config enables touch blocking. On the UI thread, it makes the window
     * not touchable and, for a positive duration, posts the shared unblock runnable to run after
     * that many milliseconds. Exceptions, such as a null activity, are swallowed.
     */
    public static void blockTouches() {
        if (!AppInitializeConfig.getInstance().isTouchBlockEnabled()) {
            return;
        }
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ExtensionManager.setTouchBlocked(true);
                    ((Activity) ExtensionManager.activity).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    long duration = AppInitializeConfig.getInstance().getTouchBlockDuration();
                    if (duration > 0L) {
                        if (ExtensionManager.getTouchUnblockRunnable() == null) {
                            ExtensionManager.setTouchUnblockRunnable(ExtensionManager.newTouchUnblockRunnable());
                        }
                        ExtensionManager.getMainHandler().postDelayed(ExtensionManager.getTouchUnblockRunnable(), duration);
                    }
                } catch (Exception e) {}
            }
        });
    }

    /**
     * A worker thread on a platform without async audio focus requests focus inline; the main
     * thread, or a platform that wants it async, starts a new thread for the request.
     */
    public static void requestAudioFocusAsync(AudioFocusListener callback) {
        if (!Utility.isMainThread() && !Platform.isAudioFocusAsync()) {
            requestAudioFocus(callback);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ExtensionManager.requestAudioFocusOnThread(callback);
            }
        }).start();
    }

    /**
     * Restores touches on the UI thread and removes a pending timed unblock, so it cannot fire
     * after a later block.
     */
    public static void unblockTouches() {
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ExtensionManager.setTouchBlocked(false);
                    ((Activity) ExtensionManager.activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    if (ExtensionManager.getTouchUnblockRunnable() != null) {
                        ExtensionManager.getMainHandler().removeCallbacks(ExtensionManager.getTouchUnblockRunnable());
                    }
                } catch (Exception e) {}
            }
        });
    }

    /**
     * Logs the notifications recorded in the preferences as received and removes their entries.
     */
    public static void logReceivedNotifications() {
        try {
            HashSet handledKeys = new HashSet<>();
            SharedPreferences preferences = Utility.getSharedPreferences();
            Map map = new HashMap<>();
            map.putAll(preferences.getAll());
            // Iterates a copy of the prefs map, and keys are removed only after the loop.
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                if (entry != null && entry.getKey() != null) {
                    String key = (String) entry.getKey();
                    if (key.startsWith("alarm_notification_received_")) {
                        handledKeys.add(key);
                        // Received-alarm entries are "delay|title|content|payload": "30|Hi|Come
                        // back|{\"a\":1}" logs delay 30, title Hi and the payload. With three
                        // fields the payload is "{}", and with fewer the event is skipped, yet the
                        // key is still removed.
                        String[] parts = ((String) map.get(key)).split("\\|");
                        try {
                            DictionaryKeyValue eventParams = new DictionaryKeyValue();
                            eventParams.put("delay", parts[0]);
                            eventParams.put("title", parts[1]);
                            eventParams.put("content", parts[2]);
                            String payload;
                            if (parts.length > 3) {
                                payload = getPayload(parts);
                            } else {
                                payload = "{}";
                            }
                            eventParams.put("payload", payload);
                            eventParams.put("signature", getSignature(payload));
                            AnalyticsManager.logEvent(isPurchaseNotification(payload) ? "ri_purchaseNotificationReceived" : "ri_notificationReceived",
                                    eventParams, false);
                        } catch (Exception e) {}
                    }
                    if (key.startsWith("notification_received_")) {
                        handledKeys.add(key);
                        // The older format is split on underscores, so a title or text containing
                        // "_" shifts the fields; these events carry no payload and report
                        // signature "NA".
                        String[] parts = ((String) map.get(key)).split("_");
                        try {
                            DictionaryKeyValue eventParams = new DictionaryKeyValue();
                            eventParams.put("delay", parts[0]);
                            eventParams.put("title", parts[1]);
                            eventParams.put("content", parts[2]);
                            eventParams.put("signature", "NA");
                            AnalyticsManager.logEvent("ri_notificationReceived", eventParams, false);
                        } catch (Exception e) {}
                    }
                }
            }
            Iterator iterator = handledKeys.iterator();
            while (iterator.hasNext()) {
                try {
                    Utility.removePref((String) iterator.next());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Checks Utility's whitelist first, then the local set with the name lower-cased; with no
     * local set, anything Utility does not accept gives false.
     */
    public static boolean isWhitelisted(String name) {
        if (Utility.isWhitelisted(name)) {
            return true;
        }
        HashSet set = whitelist;
        if (set != null) {
            return set.contains(name.toLowerCase(Locale.ENGLISH));
        }
        return false;
    }

    /**
     * Without a Firebase wrapper, the exception is only written to the debug log.
     */
    public static void recordException(Exception exception) {
        FirebaseSdk firebaseSdk = ExtensionManager.firebaseSdk;
        if (firebaseSdk == null) {
            Debug.log("recordException: no firebaseSDK on this platform, exception not reported: " + exception);
            return;
        }
        firebaseSdk.recordException(exception);
    }

    public static void logDeepLinkData() {
        // Runs on its own thread and reads the intent the activity was started with.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent launchIntentForPackage = ((Activity) ExtensionManager.activity).getIntent();
                    DictionaryKeyValue eventParams = new DictionaryKeyValue();
                    if (launchIntentForPackage != null) {
                        Uri data = launchIntentForPackage.getData();
                        if (data != null) {
                            Set<String> queryParameterNames = data.getQueryParameterNames();
                            if (queryParameterNames != null) {
                                try {
                                    JSONObject object = new JSONObject();
                                    // Only one query parameter is recorded, the first one the name
                                    // set's iterator yields; "?a=1&b=2" could give {"a":"1"}, and
                                    // a parameter without a value is stored as "null".
                                    if (queryParameterNames.iterator().hasNext()) {
                                        String name = queryParameterNames.iterator().next();
                                        String queryParameter = data.getQueryParameter(name);
                                        object.put(name, queryParameter == null ? "null" : queryParameter);
                                    }
                                    eventParams.put("data", object.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        String action = launchIntentForPackage.getAction();
                        if (action != null) {
                            eventParams.put("action", action);
                        }
                        BaseBundle extras = launchIntentForPackage.getExtras();
                        if (extras != null) {
                            JSONObject object = new JSONObject();
                            for (String key : extras.keySet()) {
                                Object value = extras.get(key);
                                try {
                                    object.put(key, value);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Extras go into the event as a JSONObject only when at least one key
                            // was copied.
                            if (object.length() >= 1) {
                                eventParams.put("extras", object);
                            }
                        }
                        Set<String> categories = launchIntentForPackage.getCategories();
                        String joined = "";
                        if (categories != null) {
                            Iterator iterator = categories.iterator();
                            while (iterator.hasNext()) {
                                // Categories are concatenated with no separator: "A" and "B" give
                                // "AB".
                                joined = joined + (String) iterator.next();
                            }
                            eventParams.put("categories", joined);
                        }
                        AnalyticsManager.logEvent("ri_deeplinking_data", eventParams, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Waits until ads and the first server feedback are ready, then fetches and applies a fresh server response.
     */
    public static synchronized boolean refetchServerFeedback(String requestSource) {
        // Synchronized, so concurrent refetches run one at a time. waitTime adds 100 ms per sleep
        // while ads or the first server feedback are not ready: five sleeps give 500. A null
        // response makes the JSON parse below throw, and the method then returns false.
        long waitTime = 0L;
        long requestStart;
        String response;
        long requestEnd;
        try {
            while (!AdManager.initialized || !serverFeedbackDone) {
                waitTime += 100L;
                Platform.sleep(100);
            }
            requestStart = System.currentTimeMillis();
            response = fetchServerFeedback(requestSource);
            requestEnd = System.currentTimeMillis();
            ServerSideAdCacheManager.logConfigResponseForTester("SERVER_FEEDBACK", response != null ? "live" : "none",
                    response != null ? "server" : "none", "refetch_" + requestSource, response);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            JSONObject object = new JSONObject(response);
            object.put("response_timestamp", System.currentTimeMillis());
            // The ads module gets the new response before the ads to drop are chosen from it.
            AdManager.onServerFeedbackRefetched(object);
            try {
                if (refetchForPromo) {
                    PromoAnimationManager.onServerFeedbackRefetch(refetchPromoId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            com.taltavik.platform.ArrayList adsToDrop;
            // A promo refetch selects the ads to drop by the promo id; any other refetch uses the
            // normal rule.
            if (refetchForPromo) {
                adsToDrop = AdManager.getAdsToDropForPromo(true, refetchPromoId);
            } else {
                adsToDrop = AdManager.getAdsToDrop(false);
            }
            // Cancels the background fetch worker, since a fresh response has now been received.
            ServerResponseFetchWorkerTask.cancelWorker((Context) activity);
            try {
                DictionaryKeyValue eventParams = new DictionaryKeyValue();
                eventParams.put("isInternetConnected", Utility.isInternetConnected());
                eventParams.put("timeInSec", (requestEnd - requestStart) / 1000.0F);
                eventParams.put("adsToDrop", joinList(adsToDrop));
                eventParams.put("waitTime", waitTime);
                eventParams.put("requestSource", requestSource);
                if (Utility.isInternetConnected()) {
                    eventParams.put("isWiFi", Utility.isWifiConnected());
                }
                String installTimestamp = ExtensionManager.installTimestamp;
                if (installTimestamp != null) {
                    eventParams.put("install_timestamp", installTimestamp);
                }
                AnalyticsManager.logEvent("ri_serverFeedbackRefetch", eventParams, false);
                SessionThread sessionThread = ExtensionManager.sessionThread;
                if (sessionThread != null) {
                    sessionThread.sendPending();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The ads are dropped after the refetch event has listed them.
            for (int index = 0; index < adsToDrop.size(); index++) {
                AdManager.dropAd((String) adsToDrop.get(index));
            }
            if (AppInitializeConfig.getInstance().isServerResponseCacheEnabled()) {
                System.out.println("ResponseCache>> Server response cache is enabled");
                cacheServerResponse(object.toString());
            }
            try {
                RemoteConfigManager.updateConfig(object, RemoteConfigManager.RemoteConfigState.refetched);
            } catch (Exception e) {
                Debug.log("Error in remote config re-fetching");
                e.printStackTrace();
            }
            try {
                // Dynamic config is loaded from a refetch only when none is loaded yet and this is
                // not a promo refetch; the promo flags are cleared afterwards in every case
                // reaching here.
                if (!refetchForPromo && DynamicConfigManager.currentConfig == null) {
                    try {
                        if (!skipDynamicConfig) {
                            DynamicConfigManager.loadConfig(object);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                refetchForPromo = false;
                refetchPromoId = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean testDevice;
            // As in getServerFeedback, the pref is rewritten either way, but only a true flag
            // changes isTestDevice and the IAP store.
            if (object.has("isTestDevice") && object.getBoolean("isTestDevice")) {
                testDevice = true;
            } else {
                testDevice = false;
            }
            Utility.savePref("com.taltavik.non_cloud_prefs", "isTestDevice", "" + testDevice);
            if (testDevice) {
                isTestDevice = true;
                IAP.store.setTestDevice(isTestDevice);
                TestDeviceHelper.enable();
            }
            platformSdk.onServerFeedback();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the volatile field once into a local and clears it, so a notification is handled once.
     * The session thread gets it only when one exists.
     */
    public static void handlePendingNotification() {
        String notification = ExtensionManager.pendingNotification;
        if (notification != null) {
            ExtensionManager.pendingNotification = null;
            PlatformSdk platformSdk = ExtensionManager.platformSdk;
            if (platformSdk != null) {
                platformSdk.onPendingNotification();
            }
            if (sessionThread != null) {
                sendToSessionThread(notification);
            }
        }
    }

    /**
     * Sends the refetch request with isRequestForRefetch and requestSource added. An exception
     * while building or sending returns null without an event. A null response logs
     * ri_serverFeedbackRefetchFailed with the reason recorded for request 101.
     */
    public static String fetchServerFeedback(String requestSource) {
        Integer requestId = 101;
        String response;
        try {
            DictionaryKeyValue params = Utility.getRequestParams(true);
            params.put("isRequestForRefetch", "true");
            params.put("requestSource", requestSource);
            response = Utility.sendRequest("https://api.example/BackendManager/BackendManager.php", Utility.encodeParams(params), "POST", 101);
        } catch (Exception e) {
            return null;
        }
        if (response == null) {
            try {
                DictionaryKeyValue eventParams = new DictionaryKeyValue();
                DictionaryKeyValue failureReasons = Utility.getRequestFailureReasons();
                if (failureReasons != null && failureReasons.containsKey(requestId)) {
                    eventParams.put("reason", failureReasons.get(requestId));
                }
                eventParams.put("isInternetConnected", Utility.isInternetConnected());
                eventParams.put("requestSource", requestSource);
                String installTimestamp = ExtensionManager.installTimestamp;
                if (installTimestamp != null) {
                    eventParams.put("install_timestamp", installTimestamp);
                }
                AnalyticsManager.logEvent("ri_serverFeedbackRefetchFailed", eventParams, false);
            } catch (Exception e) {}
            return null;
        }
        return response;
    }

    public static String getStatusName() {
        return statusName;
    }

    /**
     * Registers a receiver for HDMI plug broadcasts on the current activity and keeps it in
     * hdmiReceiver.
     */
    public static void registerHdmiReceiver() {
        hdmiReceiver = new HdmiReceiver();
        IntentFilter filter = new IntentFilter("android.intent.action.HDMI_PLUGGED");
        ((Activity) activity).registerReceiver(hdmiReceiver, filter);
    }

    // ---- Members the other extension classes and the game read under their own names.

    /** The Activity (the same object as activity), under the name the ad networks use. */
    public static Object context;
    /** The lifecycle listener list (listeners) under its other names. */
    public static ArrayList lifecycleListeners;
    public static ArrayList lifeCycleListeners;
    public static ArrayList lifeCycleEventListeners;
    /** The ad and SDK ids the launcher hands to initStatic (idsDict) under their other names. */
    public static DictionaryKeyValue adKeys;
    public static DictionaryKeyValue appConfig;
    public static DictionaryKeyValue config;
    public static DictionaryKeyValue initIds;
    /** The view the ad and promo overlays are added to: a RelativeLayout holding the game view, set by the launcher. */
    public static Object layout;
    /**
     * Written together with isAppActive in setAppActive, markActive and markInactive.
     */
    public static volatile boolean inForeground;
    /** userConsent under the name the ad networks read. */
    public static boolean consentGiven;
    /**
     * Set with initComplete at the end of initInternal.
     */
    public static volatile boolean isInitFinished;
    /**
     * Set when the class loads and again in each onCreate.
     */
    public static long appStartTime = System.currentTimeMillis();
    /**
     * Mirrors country: set by setCountry and from the stored pref in initInternal.
     */
    public static String countryCode = "";
    public static AdSdkProvider adSdkProvider = new AdSdkProvider();
    /** Where exceptions and logs go for crash reports; none without Firebase. */
    public static FirebaseSdk crashReporter;
    /** The ad waterfall ("ads", "videoAds"): the server feedback's, set by AdManager.initOnConsent. */
    public static JSONObject waterfallConfig;
    public static boolean serversideWaterfallOnly;
    public static boolean noNetworkBuild;
    /** ms an ad network waits for its shown callback before reporting. */
    public static int adShowWaitTime = 6000;
    public static int adWaitTime = 6000;
    public static int ADCOLONY_AD_SDK_TIMEOUT = 6000;
    public static StoreLinkHelper sessionHelper = new StoreLinkHelper();
    /**
     * The same helper object under a second name.
     */
    public static StoreLinkHelper swipeHelper = sessionHelper;
    /** The last backend response the dynamic panels read (DesktopStub). */
    public static JSONObject backendResponse;
    public static java.util.ArrayList dynamicIAPItems;
    /**
     * Fallback callback used by onMusicEnabled when none is passed.
     */
    public static AudioFocusListener audioFocusListener;
    /** A platform that schedules notifications itself; none on Android. */
    public static PlatformSdk lifecycleHelper;

    /** Fetches and applies a fresh server feedback; false when none could be had. */
    public static boolean refreshBackEndResponse(String requestSource) {
        return refetchServerFeedback(requestSource);
    }

    /** The symbol of a currency code (USD gives $), the code itself when unknown. */
    public static String getCurrencyPrefix(String currencyCode) {
        // INR gives the rupee sign; JPY, not in the map, gives "JPY". Before onCreate fills the
        // map, the code itself is returned.
        if (currencySymbols != null && currencySymbols.containsKey(currencyCode)) {
            return (String) currencySymbols.get(currencyCode);
        }
        return currencyCode;
    }

    /** No game-services SDK (sign-in, leaderboards) is linked on this platform. */
    public static boolean isGameServiceAvailable() {
        return false;
    }

    /**
     * Alias of isGameServiceAvailable, returning the same value.
     */
    public static boolean isGameServicesAvailable() {
        return isGameServiceAvailable();
    }

    public static void setAudioFocusListener(AudioFocusListener listener) {
        audioFocusListener = listener;
    }

    /** Music turned on: audio focus is asked for, the answer going to callback or the registered listener. */
    public static void onMusicEnabled(AudioFocusListener callback) {
        requestAudioFocusAsync(callback != null ? callback : audioFocusListener);
    }

    /**
     * Alias of onMusicEnabled.
     */
    public static void requestAudioFocusSafe(AudioFocusListener callback) {
        onMusicEnabled(callback);
    }
}
