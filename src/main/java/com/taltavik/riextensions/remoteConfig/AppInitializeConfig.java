package com.taltavik.riextensions.remoteConfig;

import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONObject;

/**
 * App-initialise switches of the extension layer. init reads them from the last app-initialise
 * response kept in the non-cloud prefs ("appInitializeJson"); a missing key keeps its default.
 */
public class AppInitializeConfig {

    public static AppInitializeConfig instance;
    /** Dynamic subscriptions check expiry against the device clock instead of the server time. */
    public static boolean useDeviceTime;
    public static boolean useSystemTimeForDynamicSubscription;

    public boolean serverResponseCacheEnabled = true;
    public boolean scheduleFetchWorker = false;
    /** ANR thresholds in ms; -1 turns that part of the watchdog off. */
    public int anrReportThreshold = -1;
    public int anrInterceptThreshold = -1;
    public boolean useRIAnrWatchDog = false;
    public boolean sessionThreadEnabled = false;
    /** Remote config fetch timeout in ms; -999 means none is configured. */
    public long remoteConfigTimeout = -999L;
    public boolean launchServices = false;
    public boolean preloadAds = false;
    public boolean audioFocusEnabled = true;
    /** Days after install for which ri_day_start_D<n> is logged; negative turns it off. */
    public int retentionTrackingDays = 7;
    public boolean flushPrefsOnPause = true;
    public boolean touchBlockEnabled = false;
    public long touchBlockDuration = 0L;
    public int maxRetryCount = 3;
    public long pollDelay = 60000L;
    public long baseBackOff = 5000L;
    public long maxBackOff = 300000L;
    public float thresholdMins = 60f;
    public boolean networkMonitorEnabled = true;
    public boolean unityEnabled = true;
    public boolean useSdkWaterfall = false;
    public boolean muteAudioOnAds = true;
    public boolean shutdownExecutorsOnReset = false;
    /** When the app last came back to the foreground after a stop, in ms. */
    public long lastForegroundTime;
    public long lastStopTime;

    public static AppInitializeConfig getInstance() {
        if (instance == null) {
            instance = new AppInitializeConfig();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    /** Loads the stored response; fetch is not used, the response comes with the server feedback. */
    public static void init(boolean fetch) {
        AppInitializeConfig config = new AppInitializeConfig();
        String stored = Utility.loadPref("com.taltavik.non_cloud_prefs", "appInitializeJson", null);
        if (stored != null) {
            try {
                config.apply(new JSONObject(stored));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        instance = config;
    }

    public void apply(JSONObject json) {
        serverResponseCacheEnabled = json.optBoolean("serverResponseCacheEnabled", serverResponseCacheEnabled);
        scheduleFetchWorker = json.optBoolean("scheduleFetchWorker", scheduleFetchWorker);
        anrReportThreshold = json.optInt("anrReportThreshold", anrReportThreshold);
        anrInterceptThreshold = json.optInt("anrInterceptThreshold", anrInterceptThreshold);
        useRIAnrWatchDog = json.optBoolean("useRIAnrWatchDog", useRIAnrWatchDog);
        sessionThreadEnabled = json.optBoolean("sessionThreadEnabled", sessionThreadEnabled);
        remoteConfigTimeout = json.optLong("remoteConfigTimeout", remoteConfigTimeout);
        launchServices = json.optBoolean("launchServices", launchServices);
        preloadAds = json.optBoolean("preloadAds", preloadAds);
        audioFocusEnabled = json.optBoolean("audioFocusEnabled", audioFocusEnabled);
        retentionTrackingDays = json.optInt("retentionTrackingDays", retentionTrackingDays);
        flushPrefsOnPause = json.optBoolean("flushPrefsOnPause", flushPrefsOnPause);
        touchBlockEnabled = json.optBoolean("touchBlockEnabled", touchBlockEnabled);
        touchBlockDuration = json.optLong("touchBlockDuration", touchBlockDuration);
        maxRetryCount = json.optInt("maxRetryCount", maxRetryCount);
        pollDelay = json.optLong("pollDelay", pollDelay);
        baseBackOff = json.optLong("baseBackOff", baseBackOff);
        maxBackOff = json.optLong("maxBackOff", maxBackOff);
        thresholdMins = (float) json.optDouble("thresholdMins", thresholdMins);
        networkMonitorEnabled = json.optBoolean("networkMonitorEnabled", networkMonitorEnabled);
        unityEnabled = json.optBoolean("unityEnabled", unityEnabled);
        useSdkWaterfall = json.optBoolean("useSdkWaterfall", useSdkWaterfall);
        muteAudioOnAds = json.optBoolean("muteAudioOnAds", muteAudioOnAds);
        shutdownExecutorsOnReset = json.optBoolean("shutdownExecutorsOnReset", shutdownExecutorsOnReset);
        useDeviceTime = json.optBoolean("useDeviceTime", useDeviceTime);
        useSystemTimeForDynamicSubscription = json.optBoolean("useSystemTimeForDynamicSubscription", useSystemTimeForDynamicSubscription);
    }

    public boolean isServerResponseCacheEnabled() {
        return serverResponseCacheEnabled;
    }

    public boolean isSessionThreadEnabled() {
        return sessionThreadEnabled;
    }

    public long getRemoteConfigTimeout() {
        return remoteConfigTimeout;
    }

    public boolean isTouchBlockEnabled() {
        return touchBlockEnabled;
    }

    public long getTouchBlockDuration() {
        return touchBlockDuration;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public long getPollDelay() {
        return pollDelay;
    }

    public long getBaseBackOff() {
        return baseBackOff;
    }

    public long getMaxBackOff() {
        return maxBackOff;
    }

    public float getThresholdMins() {
        return thresholdMins;
    }

    public boolean isNetworkMonitorEnabled() {
        return networkMonitorEnabled;
    }

    public boolean isUnityEnabled() {
        return unityEnabled;
    }

    /** Consent given: the stored response may now be applied with its consent-only keys. */
    public void onUserConsent() {
        init(false);
    }

    /** stopTime is when the app went to the background, 0 when it never did. */
    public void onStart(long stopTime) {
        lastStopTime = stopTime;
        lastForegroundTime = System.currentTimeMillis();
    }
}
