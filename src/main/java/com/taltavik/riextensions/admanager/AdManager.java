/*
 * AdManager holds static state that downloads, caches and shows full-screen ads for named spots.
 * Each download walks a waterfall of AdConfig entries, built in code or read from server JSON, and
 * tries each network with a timeout. While a download runs, cacheStore holds "" for the spot; the
 * loaded Ad replaces it on success. showAd checks the disabled flags and the time intervals, then
 * showAdInternal takes the Ad out of the cache, shows it, and logs impressions on showExecutor.
 * Call onCreate or initStatic first so the executors and stores exist, then init, then
 * initOnConsent. Download threads wait until isInitialized and ExtensionManager.isInitFinished are
 * both true, and listener callbacks run on backgroundExecutor.
 */
package com.taltavik.riextensions.admanager;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;

import com.github.anrwatchdog.EventLogger;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.implementations.ServersideAd;
import com.taltavik.riextensions.admanager.promoanims.PromoAnimationManager;
import com.taltavik.riextensions.admanager.promoanims.PromoWidget;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import com.taltavik.platform.ArrayList;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.admanager.AdConfig;
import com.taltavik.riextensions.admanager.AdListener;
import com.taltavik.riextensions.admanager.Ad;
import com.taltavik.riextensions.admanager.HouseAdState;
import com.taltavik.riextensions.admanager.NetworkCheckCallback;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.taltavik.riextensions.admanager.AdSdkProvider;

import com.taltavik.riextensions.remoteConfig.AppInitializeConfig;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.admanager.AdEvents;

public class AdManager {

    /**
     * Base polling unit. The wait loops sleep twice this (one second) and fetchAdWithTimeout
     * sleeps four times this (two seconds) while an ad is showing.
     */
    private static final int DELAY_500_MS = 500;
    /**
     * Maps a spot name to a loaded Ad or to "" while its download runs. isSpotCached and
     * isSpotPending tell the two apart by the value's type, and a spot that is absent is neither.
     */
    public static DictionaryKeyValue cacheStore;
    /**
     * Maps a spot name to the ordered AdConfig array tried for it. applyHardcodedWaterfall seeds
     * it, and the server's "ads" array replaces it.
     */
    public static DictionaryKeyValue waterfallStore;
    /**
     * Maps a network name to the Class of its Ad implementation. instantiateAd creates an instance
     * from it by reflection.
     */
    public static DictionaryKeyValue adClassStore;
    /**
     * A single waterfall shared by every spot whose name starts with "video". Its AdConfig objects
     * are shared, so changes to their counters persist between downloads.
     */
    public static AdConfig[] videoAds;
    /**
     * Set to showing by showAdOnMainThread for non-banner spots. The dismissal and skip paths set
     * it back to notshowing only when a listener is registered.
     */
    public static AdStates adState;
    public static boolean adSdkEnabled = true;
    /**
     * Read back from the "noOfAdsShown" pref in initAdManager, and incremented and saved in
     * onAdShown.
     */
    public static int adsShownCount;
    /**
     * A pool of two threads that runs listener callbacks and address checks. The field is null
     * after shutdownAdExecutors until createExecutors runs again.
     */
    public static ExecutorService backgroundExecutor;
    public static boolean adsDisabled;
    /**
     * logAdClickedEvent compares the event against rewardedClickedEvent only; any other event,
     * this one included, is logged with ad_type interstitial.
     */
    public static String interstitialClickedEvent = "ri_interstitial_clicked";
    public static String rewardedClickedEvent = "ri_rewarded_clicked";

    /**
     * initAdManager sets this true even when loading the waterfall throws, so waiting download
     * threads can go on with whatever waterfall is present.
     */
    public static boolean isInitialized;

    public static AdListener adListener;
    /**
     * When true, downloadAd refuses non-video spots, and showAd ends start/middle/end spots
     * through a close notification. The setting is saved as "DisableAdsRIExtension".
     */
    public static boolean interstitialAdsDisabled;
    /**
     * Three threads for impression analytics. downloadExecutor also has three threads, and it
     * holds the tasks that wait for init. singleThreadExecutor runs the SDK-waterfall downloads
     * one at a time.
     */
    public static ExecutorService showExecutor;
    public static ExecutorService singleThreadExecutor;
    public static ExecutorService downloadExecutor;

    /**
     * Starts at 0, so the first isWithinAdInterval check sees a huge gap and does not skip.
     */
    public static long lastAdShownTime; //this is in millis
    public static int adIntervalSeconds = 60; //this is in seconds
    public static int firstAdIntervalSeconds = 15; //this is in seconds
    /**
     * Only interstitialAd and video make the skip and dismissal paths refresh lastAdShownTime.
     */
    public static AdType currentAdType;

    /**
     * Once true, enableInterstitialAds and its aliases do nothing. resetState sets it back to
     * false.
     */
    public static boolean adsDisabledForPurchaser;
    /**
     * The network names seen in the server waterfall. initUnityIfNeeded reads it after the load.
     */
    public static HashSet<String> adUnitNames;

    /**
     * Created in initAdManager with capacity 4. It holds spots whose caching failed while offline,
     * and the network callback drains it when a network becomes available.
     */
    public static Queue<String> retryQueue;
    public static boolean isNetworkMonitorEnabled;
    public static ConnectivityManager connectivityManager;
    public static NetworkRequest networkRequest;
    public static ConnectivityManager.NetworkCallback networkCallback;

    /**
     * When true, each fetch first polls every two seconds until adState is no longer showing.
     */
    public static boolean waitForShowing;

    /**
     * Variable to store pending spots
     */
    public static ArrayList pendingSpots;

    /**
     * Maps a network name to its request limit. It stays null until loadAdCountLimits gets a
     * non-empty object, and while it is null no filtering by limits happens.
     */
    public static HashMap adCountLimits;

    /**
     * Maps a network name to the number of cache requests made so far. cacheAdWithState increments
     * it before each request.
     */
    public static HashMap networkShowCounts;

    public static String getStoreId(String adSpot) {
        // The store id comes from the cached Ad's store URL and is trimmed. A pending spot, an
        // absent spot, or an extraction that throws all give "".
        try {
            Object ad = cacheStore.get(adSpot);
            if (ad instanceof Ad) {
                return PromoWidget.extractStoreId(((Ad) ad).getStoreUrl()).trim();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * getAll returns a new array in declaration order on each call.
     */
    public enum AdStates {
        showing,
        notshowing;

        public static AdStates[] getAll() {
            return new AdStates[]{
                    showing,
                    notshowing
            };
        }
    }

    /**
     * Set by showAd from the spot name. The skip and dismissal paths read it to decide whether the
     * interval clock restarts.
     */
    public enum AdType {
        interstitialAd,
        video,
        others;

        public static AdType[] getAll() {
            return new AdType[]{
                    interstitialAd,
                    video,
                    others
            };
        }
    }

    /**
     * Gets the spots from the cached store. Cached ads can be store ads or server side ads. To filter server side ads set the flag to false
     */
    public static ArrayList getCachedSpots(boolean includeServerSide) {
        // Copying keeps the key walk stable while download threads put into and remove from
        // cacheStore. The Ad objects themselves stay shared.
        DictionaryKeyValue adStore = new DictionaryKeyValue();
        adStore.putAll(cacheStore); // <-- shallow copy

        ArrayList result = new ArrayList();

        Object[] adSpots = adStore.keys();
        for (int i = 0; i < adSpots.length; i++) {
            // A spot is skipped only when isAdUnitInWaterfall is true. Pending spots hold "" and
            // not an Ad, so they are always listed, as are ads whose unit no longer appears in
            // their waterfall.
            try {
                Object item = adStore.get(adSpots[i]);
                if (item instanceof Ad) {
                    Ad ad = (Ad) item;
                    String adUnitID = ad.adUnitID;
                    //Skip ads from the waterfall, and server side ads if not including serverside
                    if (isAdUnitInWaterfall((String) adSpots[i], adUnitID, includeServerSide)) continue;
                }
                if (!result.contains((String) adSpots[i])) {
                    result.add((String) adSpots[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static ArrayList getCachedSpotsForName(boolean includeServerside, String savedStoreId) {
        ArrayList cachedSpots = getCachedSpots(includeServerside);
        // A null or blank id gives an empty list. Since the id is trimmed and non-blank, pending
        // spots, whose store id is "", can never match.
        if (savedStoreId == null || savedStoreId.trim().length() == 0)
            return new ArrayList();

        savedStoreId = savedStoreId.trim();
        ArrayList matchingAdSpots = new ArrayList();
        for (int i = 0; i < cachedSpots.size(); i++) {
            String spotName = (String) cachedSpots.get(i);
            String adSpotStoreId = AdManager.getStoreId(spotName);
            // Store ids must match exactly after trimming on both sides. For example, " 123 "
            // saved matches a cached ad whose URL yields "123".
            if (savedStoreId.equals(adSpotStoreId)) {
                matchingAdSpots.add(spotName);
            }
        }

        return matchingAdSpots;
    }

    public static void loadAdCountLimits(JSONObject jsonObject) {

        // An empty object keeps the current limits, which may be null so filtering stays off. A
        // non-empty one replaces both maps, so the counts kept so far start over.
        if (jsonObject.length() == 0) {
            return;
        } else {
            adCountLimits = new HashMap<>();
            networkShowCounts = new HashMap<>();
        }

        Iterator<String> iterator = jsonObject.keys();

        // iterator.next is inside the try, so one bad value does not stop the loop. For example,
        // {"a":3,"b":"x"} stores a→3 and prints the error for "b".
        while (iterator.hasNext()) {
            try {
                String key = iterator.next();
                int value = jsonObject.getInt(key);
                adCountLimits.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void loadWaterfallFromServer(JSONObject jsonObject) throws JSONException {
        // Each non-null feedback replaces pendingSpots and adUnitNames, so drop requests made
        // before the reload are forgotten.
        if (jsonObject != null) {
            pendingSpots = new ArrayList();
            adUnitNames = new HashSet<>();
        }
        Debug.log(">>> Getting WaterFall from server");
        Log.d("AppsFlyerManager", "Getting WaterFall from server");

        //An entry without maxCacheCount or adUnitId keeps the last value read
        int maxCacheCount = 999;
        String adUnitID = null;

        // With "ads" present, the store is cleared first, so spots missing from the new feedback
        // lose their waterfall. Without "ads", the current waterfall stays.
        if (jsonObject.has("ads")) {
            waterfallStore.clear();
            JSONArray adsArray = jsonObject.getJSONArray("ads");
            for (int i = 0; i < adsArray.length(); i++) {
                JSONObject adObject = adsArray.getJSONObject(i);
                String spotName = adObject.getString("spot");
                JSONArray orderArray = adObject.getJSONArray("order");

                AdConfig[] adConfigs = new AdConfig[orderArray.length()];

                for (int j = 0; j < orderArray.length(); j++) {
                        String adNetworkName = orderArray.getJSONObject(j).getString("name");
                        // The timeout and counts are read as strings and then parsed. A value that
                        // is not an integer throws NumberFormatException, which ends the whole
                        // load, and initAdManager catches it.
                        int timeOut = Integer.parseInt(orderArray.getJSONObject(j).getString("timeout"));
                        // Defaults to true when the entry has no "resetCacheCountOnExit", and
                        // onExit then resets this entry's count.
                        boolean resetCacheCountOnExit = true;

                        if (orderArray.getJSONObject(j).has("maxCacheCount")) {
                            maxCacheCount = Integer.parseInt(orderArray.getJSONObject(j).getString("maxCacheCount"));
                        }

                        if (orderArray.getJSONObject(j).has("adUnitId")) {
                            adUnitID = orderArray.getJSONObject(j).getString("adUnitId");
                        }

                        if (orderArray.getJSONObject(j).has("resetCacheCountOnExit")) {
                            resetCacheCountOnExit = Boolean.parseBoolean(orderArray.getJSONObject(j).getString("resetCacheCountOnExit"));
                        }


                    // withSpot records the spot name and the reset flag on the config.
                    adConfigs[j] = new AdConfig(adNetworkName, timeOut, maxCacheCount, adUnitID).withSpot(spotName, resetCacheCountOnExit);
                    adUnitNames.add(adNetworkName);
                }
                // A spot name repeated in the array is overwritten, so its last entry wins.
                waterfallStore.put(spotName, adConfigs);
            }
        }
        // With "videoAds" present the array is replaced whole. Without it, the built-in video
        // waterfall stays.
        if (jsonObject.has("videoAds")) {
            JSONArray videoAdsArray = jsonObject.getJSONArray("videoAds");
            videoAds = new AdConfig[videoAdsArray.length()];
            for (int j = 0; j < videoAdsArray.length(); j++) {
                String adNetworkName = videoAdsArray.getJSONObject(j).getString("name");
                int timeOut = Integer.parseInt(videoAdsArray.getJSONObject(j).getString("timeout"));
                boolean resetCacheCountOnExit = true;
                if (videoAdsArray.getJSONObject(j).has("maxCacheCount")) {
                    maxCacheCount = Integer.parseInt(videoAdsArray.getJSONObject(j).getString("maxCacheCount"));
                }

                if (videoAdsArray.getJSONObject(j).has("adUnitId")) {
                    adUnitID = videoAdsArray.getJSONObject(j).getString("adUnitId");
                }

                if (videoAdsArray.getJSONObject(j).has("resetCacheCountOnExit")) {
                    resetCacheCountOnExit = Boolean.parseBoolean(videoAdsArray.getJSONObject(j).getString("resetCacheCountOnExit"));
                }

                adUnitNames.add(adNetworkName);

                // Video ads get an empty string as spot id
                videoAds[j] = new AdConfig(adNetworkName, timeOut, maxCacheCount, adUnitID).withSpot("", resetCacheCountOnExit);
            }
        }
    }

    public static long getAdIntervalSeconds() {
        return adIntervalSeconds;
    }

    public static void setAdIntervalSeconds(int intervalSeconds) {
        adIntervalSeconds = intervalSeconds;
    }

    /**
     * Method to create executors for ad manager
     * It will initialize background, show, download, etc. executors
     */
    public static void createExecutors() {
        // Shutting down the old pools first means calling this twice leaves no idle pools behind.
        // Tasks still queued on the old pools are dropped.
        shutdownAdExecutors();

        showExecutor = Executors.newFixedThreadPool(3);
        backgroundExecutor = Executors.newFixedThreadPool(2);
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        downloadExecutor = Executors.newFixedThreadPool(3);

    }

    /**
     * Method to reset everything related to ad manager
     */
    public static void resetState() {
        // Only the flags and stores here are reset. Executors, videoAds, adCountLimits, retryQueue
        // and lastAdShownTime keep their values.
        isInitialized = false;
        adsDisabledForPurchaser = false;
        pendingSpots = new ArrayList();
        adUnitNames = new HashSet<>();
        waterfallStore = new DictionaryKeyValue();
        cacheStore = new DictionaryKeyValue();
        adClassStore = new DictionaryKeyValue();
    }

    /**
     * Initialize Ad libraries and other related initialization
     */
    public static void initAdLibraries() {
        AdSdkProvider purchaseListener = ExtensionManager.adSdkProvider;
        // Without a provider no SDK is started. initAdLibrariesWithSdk then binds only the
        // serverside class.
        if (purchaseListener == null) {
            Debug.log("AdManager: no ad SDK provider on this platform, skipping initAdLibraries");
            return;
        }
        purchaseListener.init();
    }

    public static void initAdManager(){
        try {
            // Any exception before the inner try goes to the outer catch. That skips the rest of
            // init and leaves isInitialized false, so download threads keep waiting.
            adsShownCount = Integer.parseInt(Utility.getPref("noOfAdsShown", "0"));
            retryQueue = new LinkedBlockingQueue<>(4);

            // The assignment stores the config value and also decides whether the monitor is
            // registered.
            if (isNetworkMonitorEnabled = AppInitializeConfig.getInstance().isNetworkMonitorEnabled()) {
                registerNetworkMonitor();
            }
            EventLogger.e("RI_AdManagerInit");
            adState = AdStates.notshowing;
            // The SDKs are started before their classes go into adClassStore and before the
            // waterfall loads, so initUnityIfNeeded sees the adUnitNames that were just loaded.
            initAdLibraries();

            initAdLibrariesWithSdk();
            try {
                loadWaterfallFromServer(ExtensionManager.waterfallConfig);

                initUnityIfNeeded();

                isInitialized = true;
            } catch (Exception e) {
                // isInitialized is set true here as well, so downloads are not held back by a bad
                // waterfall config.
                isInitialized = true;
                Debug.logError("AdManager->init->thread", e);
                Utility.logException("AdManager->init->thread", e);
            }
        } catch (Exception e) {
            Debug.logError("AdManager->init", e);
            Utility.logException("AdManager->init", e);
        }
        EventLogger.e("RI_AdManagerInitCompleted");
    }
    /**
     * Registers the ad implementation classes
     */
    public static void initAdLibrariesWithSdk() {
        AdSdkProvider purchaseListener = ExtensionManager.adSdkProvider;
        // With no provider, instantiateAd returns null for every network name except "serverside".
        if (purchaseListener == null) {
            Debug.log("AdManager: no ad SDK provider on this platform, binding serverside only");
            adClassStore.put("serverside", ServersideAd.class);
            return;
        }
        purchaseListener.registerAdClasses(adSdkEnabled, adClassStore);
    }

    /**
     * Applies the saved interstitial setting and sets the hardcoded waterfall
     */
    public static void applyHardcodedWaterfall(){
        // A missing pref counts as "false", so interstitials stay enabled unless they were
        // disabled and saved before.
        interstitialAdsDisabled = Boolean.parseBoolean(Utility.getPref("DisableAdsRIExtension", "false"));

        if (interstitialAdsDisabled) {
            // Promo animations are paused on every build type except "wearos".
            if (!Utility.getBuildType().equals("wearos")) {
                PromoAnimationManager.paused = true;
            }
            Debug.log("InterstitialAds disabled");
        } else {
            Debug.log("InterstitialAds enabled");
        }

        Debug.log(">>> Getting HardCoded waterFall");

        // The unit ids come from appConfig and may be null; instantiateAd then refuses those
        // configs. Spots other than these three are left in waterfallStore as they are.
        waterfallStore.put("start", new AdConfig[]{new AdConfig("admob", 120, 1, (String) ExtensionManager.appConfig.get("admob_start"))});
        waterfallStore.put("middle", new AdConfig[]{new AdConfig("admob", 120, 1, (String) ExtensionManager.appConfig.get("admob_middle"))});
        // The unit "NA" is never matched by id in isAdUnitInWaterfall. The serverside entry
        // decides that check through includeServerSide instead.
        waterfallStore.put("end", new AdConfig[]{new AdConfig("serverside", 300, 999, "NA")});
        videoAds = new AdConfig[]{new AdConfig("admobVideo", 120, 1, (String) ExtensionManager.appConfig.get("admobVideo_unitID"))};

    }

    /**
     * Method to initialize the unity advert if ad-units are available in the configuration
     */
    public static void initUnityIfNeeded() {
        // Both conditions are needed: the config flag, and a network named "unity" or "unityVideo"
        // in the loaded waterfall.
        if (AppInitializeConfig.getInstance().isUnityEnabled()) {
            if (adUnitNames != null && (adUnitNames.contains("unity") || adUnitNames.contains("unityVideo"))) {
                ExtensionManager.adSdkProvider.initUnity();
            }
        }
    }

    public static void removeSpot(String spot) {
        //If Ad is already cached, remove it and download again
        if (isSpotCached(spot)) {
            System.out.println(" removing spot: " + spot);
            removeCachedAd(spot);
            downloadAd(spot);
        } else {
            //Else add it to pending spot so that we can remove spot as soon as the download completed
            pendingSpots.add(spot);
        }
    }

    /**
     * True while the interval has not yet elapsed, and showAd uses the result as its skip flag.
     * Integer division truncates: with lastAdShownTime 10000 and time 69999, (59999 / 1000) = 59
     * < 60 gives true (skip). At 70000 it gives 60 and returns false.
     */
    public static boolean isWithinAdInterval(long time) {
        return (time - lastAdShownTime) / 1000 < getAdIntervalSeconds();
    }

    public static boolean isAdUnitInWaterfall(String spot, String adUnitID, boolean includeServerSide) {
        try {
            // Spots containing "video" in any case are checked against videoAds. downloadAdBody
            // instead uses startsWith("video"), so "bonusVideo" is checked against videoAds here
            // but downloads through waterfallStore.
            if (spot.toLowerCase().contains("video")) {
                for (int i = 0; i < videoAds.length; i++) {
                    if (videoAds[i].adUnitID.equals(adUnitID)) {
                        return true;
                    }
                }
            } else {
                AdConfig[] cfgs = (AdConfig[]) waterfallStore.get(spot);
                for (int i = 0; i < cfgs.length; i++) {
                    // The first serverside entry ends the search. Example: for [n1 with unit "u1",
                    // serverside] and an ad with unit "u2", the result is !includeServerSide, and
                    // entries after serverside are never checked.
                    if (cfgs[i].adNetworkName.equals("serverside")) return !includeServerSide;//Return true since we don't want to show this ad
                    if (!cfgs[i].adUnitID.equals("NA") && cfgs[i].adUnitID.equals(adUnitID)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isSpotCached(String spot) {
        // True only for a loaded Ad; the "" download marker does not count.
        return cacheStore.get(spot) != null && cacheStore.get(spot) instanceof Ad;
    }

    public static boolean isSpotPending(String spot) {
        // True only while the "" marker set at the start of a download is in place.
        return cacheStore.get(spot) != null && cacheStore.get(spot) instanceof String;
    }

    public static boolean isGameMusicMuted() {
        try {
            // Returns true when the pref named by appConfig "gameMusicKey" parses to false. A
            // missing pref counts as "true", so the result is false, and the mute helpers below
            // act only on true.
            if (ExtensionManager.appConfig.containsKey("gameMusicKey")) {
                String key = ExtensionManager.appConfig.get("gameMusicKey").toString();
                return !Boolean.parseBoolean(Utility.getAppPrefs(true).getString(key, "true"));
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isWithinFirstAdInterval(long time) {
        // Example: with appStartTime 1000 and firstAdIntervalSeconds 15, time 15999 gives 14 < 15,
        // which is true, and 16000 gives 15, which is false.
        return (time - ExtensionManager.appStartTime) / 1000 < firstAdIntervalSeconds;
    }

    public static boolean isInterstitialDisabled() {
        return interstitialAdsDisabled;
    }

    public static void downloadAdBody(String spot) {
        try {
            Ad ad = null;


            if (spot.startsWith("video")) {
                int length = videoAds.length;
                // Copying keeps videoAds at full length when the list is filtered below. The
                // AdConfig objects are shared, so counter changes still reach videoAds.
                AdConfig[] adCfgs = new AdConfig[length];

                for (int i = 0; i < length; i++) adCfgs[i] = videoAds[i];


                if(adCountLimits!=null){
                    ArrayList listOfAdsToTry =  new ArrayList();

                    for (int i = 0; i < length; i++) {
                        // Only networks that have both a request count and a limit can be kept.
                        // For example, when no counts exist yet nothing is kept, every count is
                        // set to 0, and the full array is tried.
                        if(networkShowCounts.get(adCfgs[i].adNetworkName) != null && adCountLimits.get(adCfgs[i].adNetworkName) != null)
                        {
                            // A network is kept while it is not ignored and its requests are below
                            // its limit. For example, with limit 3 and count 3 it is removed.
                            if (!adCfgs[i].isIgnored && (int)networkShowCounts.get(adCfgs[i].adNetworkName) < (int) adCountLimits.get(adCfgs[i].adNetworkName)) {
                                listOfAdsToTry.add(adCfgs[i]);
                            }else{
                                log("removing ad of : "+adCfgs[i].adNetworkName);
                            }
                        }

                    }


                    //Adding this here : If all try ads are removed from list then we should reset
                    if(listOfAdsToTry.size()<1){
                        log("resetting values for noOfAdsShown");
                        // Every network in the full array goes back to 0, and the full array is
                        // used for this download.
                        for (int i = 0; i < length; i++) {
                            networkShowCounts.put(adCfgs[i].adNetworkName,0);
                        }
                    } else{
                        //Copy the values
                        int newAdCfgLen=listOfAdsToTry.size();
                        adCfgs = new AdConfig[newAdCfgLen];

                        for (int index=0;index<newAdCfgLen;++index){
                            adCfgs[index]=(AdConfig) listOfAdsToTry.get(index);
                        }
                    }
                }



                //Downloading via waterfall
                Debug.log("<<CachedCount>>=================Downloading via cache count waterfall(Video)===============");
                // The first pass respects cache counts. The second pass tries only what the first
                // skipped because its count was spent.
                ad = downloadWaterfall(spot, adCfgs, true);
                Debug.log("<<CachedCount>>=================Downloading via cache count waterfall complete(Video)===============");

                //If no ad could be downloaded, try again ignoring the cache counts
                if (ad == null) {
                    Debug.log("<<CachedCount>>=================Downloading without cache count waterfall(Video)===============");
                    ad = downloadWaterfall(spot, adCfgs, false);
                    Debug.log("<<CachedCount>>=================Downloading without cache count waterfall complete(Video)===============");
                }
            } else {

                DictionaryKeyValue tempWaterfall = new DictionaryKeyValue();
                // The shallow copy lets the filtered array be put under the spot without changing
                // waterfallStore itself.
                tempWaterfall.putAll(waterfallStore); // <-- shallow copy

                if(adCountLimits!=null) {


                    AdConfig[] adCfgs;
                    // A spot with no waterfall gives null here, and reading its length throws. The
                    // outer catch then clears the marker, and no listener callback fires.
                    adCfgs = (AdConfig[]) tempWaterfall.get(spot);

                    ArrayList listOfAdsToTry =  new ArrayList();

                    for (int j = 0; j < adCfgs.length; j++) {
                        if(networkShowCounts.get(adCfgs[j].adNetworkName) != null && adCountLimits.get(adCfgs[j].adNetworkName) != null)
                        {
                            if (!adCfgs[j].isIgnored && (int)networkShowCounts.get(adCfgs[j].adNetworkName) < (int) adCountLimits.get(adCfgs[j].adNetworkName) )
                            {
                                listOfAdsToTry.add(adCfgs[j]);
                            }else{
                                log("removing ad of : "+adCfgs[j].adNetworkName);
                            }
                        }
                    }

                    //Adding this here : If all try ads are removed from list then we should reset
                    if(listOfAdsToTry.size()<1){
                        log("resetting values for noOfAdsShown");
                        // As in the video branch, all counts for this spot's networks go back to 0
                        // and the full waterfall stays in use.
                        adCfgs = (AdConfig[]) tempWaterfall.get(spot);
                        for (int i = 0; i < ((AdConfig[]) tempWaterfall.get(spot)).length; i++) {
                            networkShowCounts.put(adCfgs[i].adNetworkName,0);
                        }
                    } else{
                        //Copy the values
                        int newAdCfgLen=listOfAdsToTry.size();
                        adCfgs = new AdConfig[newAdCfgLen];

                        for (int index=0;index<newAdCfgLen;++index){
                            adCfgs[index]=(AdConfig) listOfAdsToTry.get(index);
                        }
                        tempWaterfall.put(spot,adCfgs);
                    }
                }

                Debug.log("<<CachedCount>>=================Downloading via cache count waterfall(Interstitial)===============");
                // When limits are not loaded, the spot's own waterfall is used as it is. A spot
                // without one throws inside downloadWaterfall and ends in the outer catch.
                ad = downloadWaterfall(spot, (AdConfig[]) tempWaterfall.get(spot), true);
                Debug.log("<<CachedCount>>=================Downloading via cache count waterfall complete(Interstitial)===============");

                //If no ad could be downloaded, try again ignoring the cache counts
                if (ad == null) {
                    Debug.log("<<CachedCount>>=================Downloading without cache count waterfall(Interstitial)===============");
                    ad = downloadWaterfall(spot, (AdConfig[]) tempWaterfall.get(spot), false);
                    Debug.log("<<CachedCount>>=================Downloading without cache count waterfall complete(Interstitial)===============");
                }
            }

            if (ad != null) {
                // The Ad replaces the "" marker. On failure the marker is removed so the spot can
                // be requested again.
                cacheStore.put(spot, ad);
                if (adListener != null) adListener.onAdLoaded(spot);
            } else {
                cacheStore.remove(spot);
                if (adListener != null) adListener.onAdLoadFailed(spot);
                Debug.log("Admanager:" + spot + ": (download failed!!!)");
            }


            // This runs even when the download failed. removeCachedAd then changes nothing, and a
            // new download starts.
            if (pendingSpots.contains(spot)) {
                pendingSpots.remove(spot);
                //Since we are waiting fot his spot to be downloaded, and now we have downloaded this spot
                //remove the spot and download again
                removeCachedAd(spot);
                downloadAd(spot);
            }
        } catch (Exception e) {
            // On an exception the marker and any drop request are cleared, but the listener hears
            // neither loaded nor failed.
            if (cacheStore.get(spot) != null) cacheStore.remove(spot);

            if (pendingSpots.contains(spot)) {
                pendingSpots.remove(spot);
            }

            Debug.logError("AdManager->downloadAd->thread:" + spot, e);
            Utility.logException("AdManager->downloadAd->thread:" + spot, e);
        }
    }

    public static void downloadAd(String spot) {
        if (adsDisabled) return;
        // Only spots starting with "video" get past a disabled interstitial setting.
        if (!spot.startsWith("video") && interstitialAdsDisabled) {
            Debug.log(" Interstitial Ads are disabled ");
            return;
        }
        // Before init this check is skipped. The worker repeats it after its wait, because the
        // cache may change in the meantime.
        if (isInitialized && (isSpotCached(spot) || isSpotPending(spot))) return;

        // The SDK-waterfall mode queues the spot on the executors. The other mode starts a new
        // thread for each request.
        if(AppInitializeConfig.getInstance().useSdkWaterfall){
            try {
                downloadOneAdAtATime(spot);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else{
            try {
                downloadAdInBackground(spot);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public static void enableInterstitialAds() {
        // A purchaser stays disabled. Otherwise the saved pref is cleared and promo animations
        // resume on every build type.
        if (adsDisabledForPurchaser) return;

        Debug.log(" Interstitial Ads enabled ");
        Utility.setPref("DisableAdsRIExtension", "false");
        interstitialAdsDisabled = false;
        PromoAnimationManager.paused = false;
    }

    public static void checkNetworkAddresses(final JSONArray addresses, final String[] spots, final NetworkCheckCallback callback) {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean adBlockerDetected = false;
                int blocked = 0;

                try {
                    //Addresses that fail to resolve or resolve to a local address count as blocked
                    for (int i = 0; i < addresses.length(); i++) {
                        try {
                            InetAddress inetAddress = InetAddress.getByName(addresses.getString(i));
                            if (inetAddress.isAnyLocalAddress() || inetAddress.isLoopbackAddress()) {
                                blocked++;
                            }
                        } catch (Exception e) {
                            blocked++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The non-short-circuit | still checks every spot; the result is true when any
                // spot lacks a loaded Ad.
                boolean anySpotNotCached = false;
                for (int i = 0; i < spots.length; i++) {
                    anySpotNotCached = anySpotNotCached | (!AdManager.isSpotCached(spots[i]));
                }

                // With an empty address array, 0 == 0, so the result depends only on the spots. An
                // empty spot array always gives false.
                if (blocked == addresses.length() && anySpotNotCached) {
                    adBlockerDetected = true;
                }

                callback.onResult(adBlockerDetected);
            }
        });
    }

    public static void showAdOnMainThread(final String spot) {
        // Banner spots leave adState alone. Every other spot is marked showing before the show is
        // dispatched, so a second showAd call returns early.
        if (spot != null && !spot.contains("banner")) {
            adState = AdStates.showing;
        }
        // On the main thread the show runs at once. Otherwise it is posted to the activity, where
        // showAdNow does the same work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showAdInternal(spot);
        } else {
            ((Activity) ExtensionManager.activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAdNow(spot);
                }
            });
        }
    }

    /**
     * Disable all interstitial ads for the user
     */
    public static void disableInterstitialAds() {
        disableAds(true);
    }

    /**
     * Method to request ad from the mediation
     *
     * @param spot : Unique spot name for the ad placement
     */
    public static void showAd(String spot) {

        try {

            //If Ad is currently showing return immediately
            if (adsDisabled || adState == AdStates.showing) return;

            long currentTime = System.currentTimeMillis();

            boolean shouldSkipAd; //For checking fallback ads

            // The match is by substring, so a name like "weekend" is also handled as an
            // interstitial spot.
            if (spot.contains("start") || spot.contains("middle") || spot.contains("end")) {
                if (isInterstitialDisabled()) {
                    // With a listener, the close notification is queued and the state is reset.
                    // Without one the method simply returns.
                    if (adListener != null) {
                        //Notify Ad closed
                        notifyAdClosed();
                        adState = AdStates.notshowing;
                    }
                    return;
                }

                currentAdType = AdType.interstitialAd;

                //If the app was started within the first ad interval, do not show the ad.
                if (isWithinFirstAdInterval(currentTime)) {
                    System.out.println("<<RI_EXTENSIONS>>  Returning from showAd: firstAdInterval"
                            + firstAdIntervalSeconds + " current interval" + ((currentTime - ExtensionManager.appStartTime) / 1000));
                    currentAdType = AdType.others;
                    shouldSkipAd = true;
                } else {
                    //Skip if the last ad was shown within the ad interval
                    shouldSkipAd = isWithinAdInterval(currentTime);
                }

            } else {
                if (spot.contains("video")) {
                    currentAdType = AdType.video;
                } else {
                    currentAdType = AdType.others;
                }
                // Video and other spots are never held back by either interval.
                shouldSkipAd = false;
            }

            //If the ad should be skipped, trigger callbacks and switch to not showing
            if (shouldSkipAd) {
                // Setting the type to others before onAdSkipped means a skipped ad never restarts
                // the interval clock.
                currentAdType = AdType.others;
                AdManager.onAdSkipped();
                return;
            }


            //If spot is not downloaded or donwnloading we will just return;
            if (cacheStore.get(spot) instanceof String || cacheStore.get(spot) == null) return;
            if (!spot.contains("nativeAd")) {
                // The state becomes showing inside showAdOnMainThread. From then on, the dismissal
                // paths are what reset it.
                showAdOnMainThread(spot);
                return;
            }
            //Native ads are not shown here; drop the cached one unless interstitials are disabled
            if (!isInterstitialDisabled()) {
                cacheStore.remove(spot);
            }

        } catch (Exception e) {
            // Any exception is treated like a dismissal, so the listener hears a close.
            onAdDismissedState();
            Debug.logError("AdManager->showAd->thread:" + spot, e);
            Utility.logException("AdManager->showAd->thread:" + spot, e);
        }
    }

    public static void onAdStopped() {
        if (adListener != null) {
            adListener.onAdStopped();
        }
    }

    public static void onAdSkipped() {

        // From showAd the type is always others at this point, so this refresh applies only to
        // other callers.
        if (currentAdType == AdType.interstitialAd || currentAdType == AdType.video) {
            //Update the add shown time for internal interstitial ad
            lastAdShownTime = System.currentTimeMillis();
        }

        // The close is queued on backgroundExecutor while onAdSkipped is called directly, so the
        // listener may hear the skip before the close.
        if (adListener != null) {
            //Notify Ad skipped or closed because of not interstitial
            notifyAdClosed();
            adListener.onAdSkipped();
            adState = AdStates.notshowing;
        }
    }

    public static void muteAudioForAd(Context context) {
        // Both the config flag and isGameMusicMuted must hold, and audio failures are ignored.
        // unmuteAudio uses the same conditions, so the two calls pair up.
        if (AppInitializeConfig.getInstance().muteAudioOnAds) {
            if (isGameMusicMuted()) {
                try {
                    AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                } catch (Exception e) {

                }
            }
        }
    }

    public static void unmuteAudio(Context context) {
        if (AppInitializeConfig.getInstance().muteAudioOnAds) {
            if (isGameMusicMuted()) {
                try {
                    AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                } catch (Exception e) {

                }
            }
        }
    }

    public static void notifyAdClosed() {
        // Needs createExecutors to have run. The listener is read again on the pool thread, so one
        // replaced in the meantime gets the call.
        backgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (getAdListener() != null) {
                    getAdListener().onAdClosed();
                }
            }
        });
    }

    /**
     * Disable all interstitial ads for the user
     *
     * @param saveInPref : True to save the interstitial pref in shared preference(it can be retrieved with next startup)
     */
    public static void disableAds(boolean saveInPref) {
        Debug.log(" Interstitial Ads disabled ");
        // With saveInPref false, the disable lasts only until applyHardcodedWaterfall next reads
        // the pref.
        if (saveInPref)
            Utility.setPref("DisableAdsRIExtension", "true");
        interstitialAdsDisabled = true;
        if (!Utility.getBuildType().equals("wearos")) {
            PromoAnimationManager.paused = true;
        }
    }

    public static void setInterstitialDisabled() {
        // Unlike disableAds, this neither saves the pref nor pauses promo animations.
        interstitialAdsDisabled = true;
    }

    /**
     * Method to clear all maps and lists
     */
    public static void resetAdCaches() {
        // videoAds, pendingSpots and the ad count maps are kept. The executors are shut down only
        // when the config asks for it.
        cacheStore.clear();
        waterfallStore.clear();
        adClassStore.clear();
        if (AppInitializeConfig.getInstance() != null && AppInitializeConfig.getInstance().shutdownExecutorsOnReset) {
            shutdownAdExecutors();
        }
    }

    public static void disableForPurchaser() {
        // Nothing is saved here. The flag blocks enableInterstitialAds until resetState clears it.
        adsDisabledForPurchaser = true;
        interstitialAdsDisabled = true;
        if (!Utility.getBuildType().equals("wearos")) {
            PromoAnimationManager.paused = true;
        }
        System.out.println("Interstitial Ads are disabled for purchaser");
    }

    /**
     * Method to download and cache the ad
     *
     * @param spot : Unique string identified for the cached ad
     */
    public static void downloadAdInBackground(final String spot) {

        // Each call starts its own thread, which polls once a second until both init flags are
        // true.
        new Thread() {
            @Override
            public void run() {
                if (!isInitialized) {
                    Debug.log("Admanager:" + spot + ": (waiting for init to finish)");
                }

                //Wait until the ad manager and the extension manager have finished initializing
                while (!isInitialized || !ExtensionManager.isInitFinished) {
                    Utility.sleepMillis(DELAY_500_MS  * 2);   //wait 1 second
                }

                // In the SDK-waterfall mode this thread hands the spot to the executors and ends.
                if(AppInitializeConfig.getInstance().useSdkWaterfall){
                    downloadSpotOnSdk(spot);
                    return;
                }

                //Return if ad is already cached or download is started for this spot
                if (isSpotCached(spot) || isSpotPending(spot)) {
                    return;
                }


                if (spot.startsWith("video")) {
                    //We wont run two video ad requests at a time
                    while (isSpotPending("video1") || isSpotCached("video1") || isSpotPending("video2") || isSpotCached("video2")) {
                        Utility.sleepMillis(DELAY_500_MS  * 2);   //wait 1 second
                    }
                }

                try {
                    // The marker goes in before the download, so concurrent downloadAd calls see
                    // the spot as pending.
                    getCacheStore().put(spot, "");  //Marked as downloading
                    downloadAdSync(spot);
                } catch (Exception e) {
                    if (getCacheStore().get(spot) != null) {
                        //Marked as downloading
                        getCacheStore().remove(spot);
                    }

                    Debug.logError("AdManager->downloadAd:" + spot, e);
                    Utility.logException("AdManager->downloadAd" + spot, e);
                }
            }
        }.start();
    }

    public static void downloadOneAdAtATime(final String spot) {
      log("downloadOneAdAtATime "+spot);

        // The wait and the checks run on downloadExecutor's three threads. The download itself is
        // queued on singleThreadExecutor, so the network calls run one at a time in submission
        // order.
        downloadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                logAdDebug("downloadAdExecutorService start " + spot);
                if (!isInitialized) {
                    Debug.log("Admanager:" + spot + ": (waiting for init to finish)");
                }

                //Wait until the ad manager and the extension manager have finished initializing
                while (!isInitialized || !ExtensionManager.isInitFinished) {
                    Utility.sleepMillis(DELAY_500_MS  * 2);   //wait 1 second
                }


                //Return if ad is already cached or download is started for this spot
                if (isSpotCached(spot) || isSpotPending(spot)) {
                    return;
                }

                if (spot.startsWith("video")) {
                    //We wont run two video ad requests at a time
                    while (isSpotPending("video1") || isSpotCached("video1") || isSpotPending("video2") || isSpotCached("video2")) {
                        Utility.sleepMillis(DELAY_500_MS  * 2);   //wait 1 second
                    }
                }

                try {
                    // The marker is set before queuing, so the spot counts as pending while it
                    // waits behind other downloads.
                    getCacheStore().put(spot, "");  //Marked as downloading

                    getSingleThreadExecutor().submit(new Runnable() {
                        @Override
                        public void run() {
                            logAdDebug("downloadAdSingleThreadExecutorService start " + spot);
                            downloadAdSync(spot);
                            logAdDebug("downloadAdSingleThreadExecutorService end   " + spot);
                        }
                    });
                } catch (Exception e) {
                    if (getCacheStore().get(spot) != null) {
                        //Marked as downloading
                        getCacheStore().remove(spot);
                    }

                    Debug.logError("AdManager->downloadAd:" + spot, e);
                    Utility.logException("AdManager->downloadAd" + spot, e);
                }

                logAdDebug("downloadAdExecutorService end " + spot);
            }
        });
    }

    public static void downloadSpotOnSdk(String spot) {
        downloadOneAdAtATime(spot);
    }

    /**
     * Will cache ad synchronously
     *
     * @param spot
     */
    public static void downloadAdSync(String spot) {
        // Runs on the caller's thread and blocks for both waterfall passes. For each entry tried,
        // that can take up to its timeout in seconds.
        downloadAdBody(spot);
    }

    public static void showAdNow(final String spot) {
        showAdInternal(spot);
    }

    public static void pauseFullscreen() {
    }

    /**
     * Method to notify the AdManager when the Ad was shown on the screen
     *
     * @param spotName : Unique string identified for the cached ad
     */
    public static void onAdShown(String spotName) {

        // The listener is told first. adState and lastAdShownTime change on dismissal, not here.
        if (adListener != null) adListener.onAdShown(spotName);

        try {
            // The time is stored in epoch milliseconds as a string.
            Utility.setPref("LastTimeAdShownTimeInEpoch", "" + System.currentTimeMillis());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Counting is skipped while remoteConfigState equals -999.
        if (RemoteConfigManager.remoteConfigState != -999) {
            // At Integer.MAX_VALUE the count wraps to 0, so the increment below gives 1 and not a
            // negative number.
            if (adsShownCount == Integer.MAX_VALUE) adsShownCount = 0;   //edge case

            adsShownCount++;
            try {
                DynamicConfigManager.setNoOfAdsShown(adsShownCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Saved as a string so that initAdManager can parse it back on the next start.
            Utility.setPref("noOfAdsShown", "" + adsShownCount);
        }

        AdEvents.onAdShown();
    }

    /**
     * Method to notify the AdManager when an ad has finished
     * A finished video ad updates the last ad shown time
     *
     * @param ad : The finished ad
     */
    public static void onAdFinished(Ad ad) {
        // Only a finished video restarts the interval clock here. Interstitials restart it on
        // dismissal.
        if (currentAdType == AdType.video) {
            //After rewarded ad finishes we will update add show time;
            lastAdShownTime = System.currentTimeMillis();
        }

        // The listener hears onAdFinished on backgroundExecutor, so this returns before the reward
        // callback runs.
        backgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (getAdListener() != null) {
                    getAdListener().onAdFinished();
                }
            }
        });
    }

    /**
     * It will go through waterfall and try to fetch ads
     */
    public static Ad downloadWaterfall(String spot, AdConfig[] adCfgs, boolean considerCacheCount) {
        Ad ad = null;

        // isUnfilled marks configs that gave no ad in a cache-count pass. If all are marked, the
        // flags are cleared and null is returned without any request. For example, three unfilled
        // configs reach i == 2 and return.
        if(!considerCacheCount){
            //Find if those ads which were ignored or has 0 cached count is enough to fill
            int len = adCfgs.length;
            for (int i = 0; i < len; i++) {
                if(!adCfgs[i].isUnfilled){
                    break;
                }
                if (i == len - 1) {
                    //All ads are unfilled, so there is no point in flooding the analytics.
                    for (int j = 0; j < adCfgs.length; j++) {
                        adCfgs[j].isUnfilled = false;
                    }
                    return ad;
                }
            }
        }else{
            //If we are considering cache count, its about time to reset that isUnfilled value
            for (int i = 0; i < adCfgs.length; i++) {
                adCfgs[i].isUnfilled = false;
            }
        }

        //Resetting all cache count once all ads are ignored.

        for (int i = 0; i < adCfgs.length; i++) {

            if(!adCfgs[i].isIgnored){
                break;
            }
            //Reset only if all ads are ignored
            if (i == adCfgs.length - 1) {
                for (int j = 0; j < adCfgs.length; j++) {
                    adCfgs[j].cacheCount=adCfgs[j].maxCacheCount;
                    adCfgs[j].resetCacheCount();
                    adCfgs[j].isIgnored = false;
                    Debug.log("<<NewAd>> Resetting Default Cache count for " + adCfgs[j].adNetworkName);

                }
            }
        }


        for (int i = 0; i < adCfgs.length; i++) {

            //Setting Should Ignore for 0 caches
            if(adCfgs[i].cacheCount<=0){ //Also covers case where hardcoded counts are 0
                Debug.log("<<NewAd>> Cache Counter is 0, setting isIgnored to true");
                adCfgs[i].isIgnored=true;
            }

            Debug.log("<<CachedCount>> Downloading ad for spot = "+spot+" Ad = "+adCfgs[i].adNetworkName);

            // Example: A has count 2 and B has count 0. In pass one, A gets no fill and is marked
            // unfilled with count 1, while B is ignored. In pass two, A is skipped and only B is
            // tried.
            if(adCfgs[i].isIgnored && considerCacheCount ){
                Debug.log("<<CachedCount>> Ad ignored = "+adCfgs[i].spot+" for spot = "+spot);
            } else {

                if(adCfgs[i].isIgnored){
                    Debug.log("<<CachedCount>> Ad can be ignored but since no fill we will download this ad = "+adCfgs[i].spot);
                }
                if (considerCacheCount) {
                    ad = fetchAdWithTimeout(spot, adCfgs[i]);
                } else {
                    // In the pass without cache counts, networks that already gave no fill in this
                    // download are not asked again.
                    if (!adCfgs[i].isUnfilled) {
                        ad = fetchAdWithTimeout(spot, adCfgs[i]);
                        Debug.log("<<CachedCount>> ShouldIgnoreisIgnored is false download Ad which were ignored " + adCfgs[i].adNetworkName);
                    }
                }

                // Only the first pass marks no-fill. A config skipped there as ignored stays
                // unmarked, so the second pass can still try it.
                if(ad==null && considerCacheCount){
                    //If we can not load this ad it means this ad has no inventory for audieince
                    //In that case wont try to download it again.

                    adCfgs[i].isUnfilled = true;
                    Debug.log("<<CachedCount>> No fill fo this ad setting isUnfilled as true for " + adCfgs[i].adNetworkName);
                }
            }

            Debug.log("<<NewAd>> Current Cache Counter for spot =  "+spot+" and ad  = "+adCfgs[i].adNetworkName + " = "+ adCfgs[i].cacheCount);

            // Decremented and saved for each config visited in the first pass while its count is
            // above 0, even when it filled. For example, maxCacheCount 1 allows one request, after
            // which the config is ignored in the next download.
            if (adCfgs[i].cacheCount > 0 && considerCacheCount) {
                adCfgs[i].cacheCount--;
                adCfgs[i].saveCacheCount();
                Debug.log("<<NewAd>> Cache Counter After Decreasing for ad " + adCfgs[i].adNetworkName+" "+ adCfgs[i].cacheCount);
            }

            //If we found one good ad for this spot, then we return the new instance of that ad.
            if (ad != null) return ad;
            //If the app has exited, return and stop further processing
            if (ExtensionManager.isExiting) {
                Debug.log("App exited. Cancelling ad download for:" + spot);
                break;
            }
        }
        return null;
    }

    public static Ad fetchAdWithTimeout(final String spot, final AdConfig config) {

        // Polls every two seconds with no upper limit while an ad stays on screen.
        if (waitForShowing) {
            //Wait until no ad is showing
            while (adState == AdStates.showing) {
                Utility.sleepMillis(DELAY_500_MS  * 4);   //wait 2 seconds
            }
        }

        final HouseAdState state = new HouseAdState();

        final Ad[] adRef = new Ad[1];

        // A worker thread creates and caches the ad, while this thread waits. They share state and
        // adRef.
        new Thread() {
            @Override
            public void run() {
                state.ad = createAd(config);
                if (state.ad != null) {
                    adRef[0] = cacheAdForConfig(spot, config, state);
                }
                state.isFinished = true;
            }
        }.start();

        //-- WAITING FOR AD TO LOAD OR TIMEOUT
        //Ad loading timeout is the 'timeOut' from Ad config
        int timeOut = config.timeOut;
        // Example: with timeOut 5, up to five one-second sleeps. A worker finishing at 2.3 s is
        // seen at the 3 s check. With timeOut 0 the loop never runs, so an unfinished worker
        // counts as timed out at once.
        for (int i = 0; i < timeOut; i++) {
            Utility.sleepMillis(DELAY_500_MS * 2);
            if (state.isFinished || ExtensionManager.isExiting) break;
        }

        // An exit is handled the same way as a timeout. The worker keeps running, and any ad it
        // caches later is not returned.
        if (!state.isFinished) {
            //We timed out
            state.isTimedOut = true;
            Debug.log("Time out:" + config.adNetworkName + ":" + spot);
            if (state.ad != null) state.ad.cancelAd();
            return null;
        }

        //We Either got the ad or loading of ad failed (we do not have ad obj)
        return adRef[0];
    }

    public static Ad cacheAdForConfig(String spot, AdConfig config, HouseAdState state) {
        return cacheAdWithState(spot, config, state);
    }

    public static Ad cacheAdWithState(String spot, AdConfig config, HouseAdState state) {
        //We time the download, in case it times out
        long downloadStartTimeMillis = System.currentTimeMillis();
        String adUnitID = config.adUnitID;
        try {

            //If only the server side waterfall is used, cache only server side ads
            if (ExtensionManager.serversideWaterfallOnly && !config.adNetworkName.equals("serverside")) {
                return null;
            }

            //Logging the ad requests for AdCount limits
            if(networkShowCounts!=null) {
                // Counted before the request, so failures count too. For example, an absent count
                // becomes 1, and 2 becomes 3.
                int curCount = networkShowCounts.get(config.adNetworkName) != null ? (int) networkShowCounts.get(config.adNetworkName) + 1 : 1;
                networkShowCounts.put(config.adNetworkName, curCount);
            }

            Ad ad = state.ad;
            ad.networkName = config.adNetworkName;
            ad.adUnitID = adUnitID;
            ad.timeOut = config.timeOut;

            Debug.log("Caching " + config.adNetworkName + " ad with spot = " + spot);
            Debug.log("Caching " + config.adNetworkName + " ad with ID = " + adUnitID);

            //Chartboost spots carry the country code
            String updatedSpot = spot;


            // For network names containing this string, the spot gets "__" plus the country code.
            // That changed spot is what gets logged, cached and queued for retry.
            if (config.adNetworkName.contains("chartboost")) {
                updatedSpot = spot + "__" + ExtensionManager.countryCode;
            }

            logAdRequest(config.adNetworkName, updatedSpot, adUnitID);

            try {
                EventLogger.e("RI_AdManager_cacheAd_" + config.adNetworkName + "_spot_" + updatedSpot);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Blocks this worker until the network reports success or failure.
            boolean result = ad.cacheAd(updatedSpot, adUnitID);

            if (result) {
                //If the ad loaded
                logAdRequestFilled(ad, config.adNetworkName, updatedSpot, adUnitID);
                Debug.log("Ad loaded : " + config.adNetworkName + " : " + updatedSpot);
                return ad;
            } else {
                if (state.isTimedOut) {
                    //If timeout failed, we mark the failure reason for the ad
                    markTimeout(downloadStartTimeMillis, ad);
                }
                logAdRequestFailed(ad, config.adNetworkName, updatedSpot, adUnitID);

                Debug.log("Ad caching failed for:" + config.adNetworkName);

                // Only failures while offline are queued, and each spot only once. A full queue of
                // four makes add throw, and the catch below then returns null.
                if(isNetworkMonitorEnabled){
                    //Network Handling
                    if (!Utility.isNetworkConnected()) {
                        if (!retryQueue.contains(updatedSpot)) //Make sure the spot is queued only once
                            retryQueue.add(updatedSpot);
                    }
                }

                return null;
            }
        } catch (Throwable e) {
            Debug.log("Ad caching failed with exception for:" + config.adNetworkName);
            Debug.logError("adManager->downloadbyName", e);
        }
        return null;
    }

    public static void markTimeout(long downloadStartTimeMillis, Ad ad) {
        try {
            long downloadTillTimeout = System.currentTimeMillis();

            // Set only when no reason was recorded yet. For example, a start of 1000 and a now of
            // 6500 store 5.5 seconds with reason "timeout".
            if(ad.getFailureCode().equals("NA") && ad.getFailureReason().equals("NA")){
                ad.setFailureCode((float) (downloadTillTimeout - downloadStartTimeMillis) / 1000);
                ad.setFailureReason("timeout");
            }
        }catch (Exception e){

        }
    }

    /**
     * Method to create a new instance of the ad
     *
     * @param config
     * @return
     */
    public static Ad createAd(AdConfig config) {
        return instantiateAd(config);
    }

    /**
     * Shows the cached ad for the spot.
     */
    public static void showAdInternal(final String spot) {

        try {
            // A pending "" value fails this cast. The Throwable catch below then runs the
            // dismissal path.
            final Ad ad = (Ad) cacheStore.get(spot);

            if (ad != null) {
                Debug.log("Show " + ad.getClass().getName() + " Ad: spot = " + spot);
                // The network name sent to analytics is the Ad's class simple name.
                final String networkName = cacheStore.get(spot).getClass().getSimpleName();

                //We will only let one time ad show
                //A banner is not removed as it is shown multiple times.
                if (!spot.contains("bannerAd")) cacheStore.remove(spot);

                Debug.log("SHOWING AD");
                Debug.log("Show Ad" + ad.getClass().getSimpleName());

                try {
                    showExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DictionaryKeyValue map = new DictionaryKeyValue();

                                map.put("NetworkName",networkName);
                                map.put("spot",spot);
                                map.put("mediationNetwork",ad.mediationNetwork);
                                map.put("adUnitId",ad.adUnitID);
                                map.put("cacheTimeInSec",ad.getCacheDurationTimeInSeconds());
                                if(ad.responseID!=null){
                                    map.put("responseId",ad.responseID);
                                }

                                // Spots containing "video" log a rewarded impression, and
                                // start/middle/end spots log an interstitial one. Every spot also
                                // logs "ri_ad_impression".
                                String key_name = spot.toLowerCase();
                                if(key_name.contains("video")){
                                    map.put("adType", "rewarded_video");
                                    AnalyticsManager.logEvent("ri_rewarded_impression", map, false);
                                }
                                else if(key_name.contains("start") || key_name.contains("middle") || key_name.contains("end")){
                                    map.put("adType", "interstitial");
                                    AnalyticsManager.logEvent("ri_interstital_impression", map, false);
                                }

                                AnalyticsManager.logEvent("ri_ad_impression", map, false);
                            }catch (Exception e){
                                Debug.log(networkName+"AdShow event failed");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String spotLocal = spot;
                // The country-code suffix follows the same rule used when caching, matched here on
                // the class simple name in lower case.
                if (ad.getClass().getSimpleName().toLowerCase().contains("chartboost")) {
                    spotLocal = spot + "__" + ExtensionManager.countryCode;// const for country code
                    Debug.log("SPOT WITH COUNTRY CODE : " + spotLocal);
                }

                ad.showAd(spotLocal);

                // On a separate thread createAdMonitor runs first. If the ad does not report shown
                // once it returns, the ad is cancelled and dismissal runs as for an error.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            createAdMonitor();

                            //Cancel the ad if it was not shown
                            if (ad != null && !ad.isShown()) {
                                Debug.log(spot + ": AD FAILED TO SHOW (Time out) !!!!!");
                                ad.cancelAd();
                                setCurrentAdType(AdType.others);
                                AdManager.onAdDismissedState();
                            }
                        } catch (Exception e) {
                            Debug.logError("AdManager->ad.isShown:" + spot, e);
                            Utility.logException("AdManager->ad.isShown:" + spot, e);
                        }

                    }
                }.start();
            } else {
                // A spot with no cached ad still goes through dismissal, so the listener hears a
                // close.
                onAdDismissedState();
            }
        } catch (Throwable e) {
            onAdDismissedState();
            Debug.logError("AdManager->showAd:" + spot, e);
            Utility.logException("AdManager->showAd:" + spot, e);
        }
    }

    public static void createAdMonitor() {
        pauseFullscreen();
    }

    public static AdType setCurrentAdType(AdType adType) {
        currentAdType = adType;
        return adType;
    }

    public static void onAdDismissedState() {

        // Interstitial and video dismissals restart the interval clock. "others" leaves it alone.
        if (currentAdType == AdType.interstitialAd || currentAdType == AdType.video) {
            //Update the add shown time for internal interstitial ad
            lastAdShownTime = System.currentTimeMillis();
        }

        // Without a listener, adState stays showing. In that case showAd returns early until a
        // listener is set and a dismissal runs.
        if (adListener != null) {
            //Notify Ad dismissed or closed because of error
            notifyAdClosed();
            adState = AdStates.notshowing;
        }
        // AdEvents hears the close whether or not a listener is registered.
        AdEvents.onAdClosed();
    }

    public static Queue<String> getRetryQueue() {
        return retryQueue;
    }

    public static AdListener getAdListener() {
        return adListener;
    }

    public static void setAdListener(AdListener adListener) {
        // The chained assignment stores the same object in both static fields.
        AdManager.adListener = listener = adListener;
    }

    public static void logAdClickedEvent(String event, String networkName, String spot, String adUnitId, String responseId) {
        DictionaryKeyValue map = new DictionaryKeyValue();

        map.put("NetworkName",networkName);
        map.put("spot",spot);
        map.put("adUnitId",adUnitId);
        try{
            // A null event throws inside the try, so the map is logged without ad_type.
            if(event.equals(rewardedClickedEvent)) {
                map.put("ad_type", "rewarded_video");
            }
            else {
                map.put("ad_type", "interstitial");
            }
        }catch (Exception e){

        }

        if(responseId!=null){
            map.put("responseId",responseId);
        }
        
        AnalyticsManager.logEvent(event, map, false);
    }

    public static void logAdRequestFailed(Ad ad, String networkName, String spot, String adUnitId) {
        DictionaryKeyValue map = new DictionaryKeyValue();

        map.put("NetworkName",networkName);
        map.put("spot",spot);
        // Connectivity is read when the failure is logged, which may be after a timeout and not
        // when the request started.
        map.put("isInternetConnected",Utility.isNetworkConnected());
        map.put("isWiFiConnected",Utility.isWifiConnected());
        map.put("reason_code",ad.getFailureCode());
        map.put("reason_message",ad.getFailureReason());
        map.put("adUnitId",adUnitId);
        try{
            map.put("mediationNetwork", ad.mediationNetwork);
        }catch (Exception e){
            e.printStackTrace();
        }
        
        AnalyticsManager.logEvent("ri_ad_request_failed", map, false);
    }

    public static void logAdRequestFilled(Ad ad, String networkName, String spot, String adUnitId) {
        DictionaryKeyValue map = new DictionaryKeyValue();

        map.put("NetworkName",networkName);
        map.put("spot",spot);
        map.put("isInternetConnected",Utility.isNetworkConnected());
        map.put("isWiFiConnected",Utility.isWifiConnected());
        map.put("adUnitId",adUnitId);
        // A filled request also reports how long the ad took to cache.
        map.put("cacheTimeInSec",ad.getCacheDurationTimeInSeconds());
        try{
            map.put("mediationNetwork", ad.mediationNetwork);
        }catch (Exception e){
            e.printStackTrace();
        }
        
        AnalyticsManager.logEvent("ri_ad_request_filled", map, false);
    }

    public static void logAdRequest(String networkName, String spot, String adUnitId) {
        DictionaryKeyValue map = new DictionaryKeyValue();

        map.put("NetworkName",networkName);
        map.put("spot",spot);
        map.put("adUnitId",adUnitId);
        map.put("isInternetConnected",Utility.isNetworkConnected());
        map.put("isWiFiConnected",Utility.isWifiConnected());

        AnalyticsManager.logEvent("ri_ad_request", map, false);

    }

    public static void setAdSdkEnabled(boolean enabled) {
        try {
            // The field changes only after the provider accepts the setting. It affects
            // registerAdClasses the next time initAdLibrariesWithSdk runs.
            AdSdkProvider purchaseListener = ExtensionManager.adSdkProvider;
            if (purchaseListener != null)
                purchaseListener.setAdSdkEnabled(enabled);
            adSdkEnabled = enabled;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeCachedAd(String spot) {
        cacheStore.remove(spot);
    }

    public static ExecutorService getSingleThreadExecutor() {
        return singleThreadExecutor;
    }

    public static NetworkRequest getNetworkRequest() {
        return networkRequest;
    }

    public static ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    public static ConnectivityManager setConnectivityManager(ConnectivityManager manager) {
        connectivityManager = manager;
        return connectivityManager;
    }

    public static ConnectivityManager.NetworkCallback getNetworkCallback() {
        return networkCallback;
    }

    public static void registerNetworkMonitor() {
        //Prepare network request
        networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();

        //Prepare network callback
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                try {
                    System.out.println("INTERNET>> CONNECTED " + getRetryQueue().size());

                    // Spots that are cached or pending by now are not requested again. The whole
                    // queue is cleared after the walk.
                    Iterator<String> iterator = getRetryQueue().iterator();
                    while (iterator.hasNext()) {
                        String spot = iterator.next();
                        if (!isSpotCached(spot) && !isSpotPending(spot)) {
                            System.out.println("INTERNET>> Retry " + spot.toString());
                            downloadAd(spot);
                        } else {
                            System.out.println("INTERNET>> SKIPPED, Already Downloading " + spot.toString());
                        }
                    }

                    getRetryQueue().clear();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                System.out.println("INTERNET>> DISCONNECTED");
            }
        };

        //Register network callback for the network request
        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                setConnectivityManager(((Context) ExtensionManager.activity).getSystemService(ConnectivityManager.class));
                getConnectivityManager().registerNetworkCallback(getNetworkRequest(), getNetworkCallback());
            }
        });
    }

    public static void loadEmptyWebView() {
        Utility.runOnUiThreadLogged("RI_AdManager_loadEmptyWebView", new Runnable() {
            @Override
            public void run() {
                ((Activity) ExtensionManager.activity).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                long startTime = System.currentTimeMillis();
                try {
                    new WebView((Context) ExtensionManager.activity).loadUrl("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long endTime = System.currentTimeMillis() - startTime;
                Log.d("WebView", "WebView init diff: " + endTime);
                // The elapsed milliseconds become part of the event name, for example
                // "WebViewLoadingTime_42ms".
                EventLogger.e("WebViewLoadingTime_" + endTime + "ms");
                ((Activity) ExtensionManager.activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    public static void shutdownAdExecutors() {

        if (showExecutor != null) {
            // shutdownNow interrupts running tasks and drops queued ones. The fields become null,
            // so callers need createExecutors before queuing work again.
            if (!showExecutor.isShutdown()) showExecutor.shutdownNow();
            showExecutor = null;
        }

        if (backgroundExecutor != null) {
            if (!backgroundExecutor.isShutdown()) backgroundExecutor.shutdownNow();
            backgroundExecutor = null;
        }

        if (singleThreadExecutor != null) {
            if (!singleThreadExecutor.isShutdown()) singleThreadExecutor.shutdownNow();
            singleThreadExecutor = null;
        }

        if (downloadExecutor != null) {
            if (!downloadExecutor.isShutdown()) downloadExecutor.shutdownNow();
            downloadExecutor = null;
        }
    }

    public static Ad instantiateAd(AdConfig config) {

        try {
            // The implementation is found by network name. A name without a registered class gives
            // null, and the waterfall moves on.
            Object adImplClass = adClassStore.get(config.adNetworkName);
            if (adImplClass == null) {
                Debug.log("Ad implementation class not found for: " + config.adNetworkName);
                return null;
            }

            //No ad without an adUnitID
            if (config.adUnitID == null) {
                Debug.log("AdUnitID not found for: " + config.adUnitID);
                return null;
            }

            // Needs a public no-argument constructor. A reflection failure is printed and gives
            // null.
            Ad ad = (Ad) ((Class) adImplClass).newInstance();

            return ad;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get caches for counting undisplayed Ad instances
     *
     * @return HashSet containing the cache directories of cached ads not yet displayed
     */
    public static HashSet<String> getUndisplayedAdCacheDirectories() {

        HashSet<String> cacheDirectories = new HashSet<String>();

        if (cacheStore != null) {

            Object[] adSpots = cacheStore.keys();

            // Only loaded Ads are asked for a directory, and the set collapses repeats. A failing
            // entry is logged and skipped.
            for (int i = 0; i < adSpots.length; i++) {
                try {
                    Object item = cacheStore.get(adSpots[i]);
                    if (item instanceof Ad) {
                        String undisplayedCacheDirectory = ((Ad) item).getUndisplayedCacheDirectory();

                        if (undisplayedCacheDirectory != null) {
                            cacheDirectories.add(undisplayedCacheDirectory);
                        }
                    }
                } catch (Exception e) {
                    Debug.logError("AdManager->getUndisplayedAdCacheDirectories", e);
                }
            }
        }

        return cacheDirectories;
    }

    public static DictionaryKeyValue getCacheStore() {
        return cacheStore;
    }

    public static void logAdDebug(String message) {
       log(message);
    }

    public static void log(String message) {
        // Every AdManager log line carries this prefix.
        Debug.log("<<AdManager>> " + message);
    }

    // ---- Members the extension layer and the game call AdManager by (several names of one job).

    /** The registered listener under its other name; setAdListener sets both. */
    public static AdListener listener;
    /**
     * Copies the value when the class initializes, so reassigning rewardedClickedEvent later does
     * not change it.
     */
    public static String videoClickedEvent = rewardedClickedEvent;
    /**
     * A snapshot of isInitialized taken at the end of initOnConsent. resetState does not clear it.
     */
    public static boolean initialized;

    /** Activity created: the executors the downloads and callbacks run on. */
    public static void onCreate() {
        createExecutors();
    }

    /** A new start of the extension layer: empty stores, nothing cached. */
    public static void initStatic() {
        resetState();
        // Executors from onCreate survive. New ones are made only when none exist.
        if (backgroundExecutor == null) {
            createExecutors();
        }
    }

    /** Before the server feedback: the saved interstitial setting and the built-in waterfall. */
    public static void init() {
        applyHardcodedWaterfall();
    }

    /**
     * After consent and the server feedback: the networks and the waterfall ("ads", "videoAds") the
     * feedback carries; without one the built-in waterfall stays.
     */
    public static void initOnConsent() {
        if (ExtensionManager.waterfallConfig == null) {
            // With neither config, an empty object is used. It carries no "ads" or "videoAds", so
            // the built-in waterfall stays, and adUnitNames comes out empty.
            ExtensionManager.waterfallConfig = ExtensionManager.serverFeedback != null ? ExtensionManager.serverFeedback : new JSONObject();
        }
        initAdManager();
        initialized = isInitialized;
    }

    public static void preloadAds() {
        // Starts one interstitial spot and one video spot. Both wait for init if it has not
        // finished.
        downloadAd("start");
        downloadAd("video1");
    }

    /** App exit: waterfall entries that restart each session get their full count back. */
    public static void onExit() {
        try {
            // One exception stops the walk, so any configs after it, including videoAds, keep
            // their counts.
            Object[] spots = waterfallStore.keys();
            for (int i = 0; i < spots.length; i++) {
                resetCountsOnExit((AdConfig[]) waterfallStore.get(spots[i]));
            }
            resetCountsOnExit(videoAds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetCountsOnExit(AdConfig[] configs) {
        // videoAds is null until the built-in or server waterfall sets it.
        if (configs == null) return;
        for (int i = 0; i < configs.length; i++) {
            if (configs[i].resetCacheCountOnExit) configs[i].resetCacheCount();
        }
    }

    /** A refetched server feedback: its waterfall replaces the current one. */
    public static void onServerFeedbackRefetched(JSONObject feedback) {
        try {
            // The reload also replaces pendingSpots. Cached ads stay until getAdsToDrop finds
            // them.
            ExtensionManager.waterfallConfig = feedback;
            loadWaterfallFromServer(feedback);
        } catch (Exception e) {
            Debug.logError("AdManager->onServerFeedbackRefetched", e);
        }
    }

    /**
     * Cached spots whose ad is no longer in the waterfall (includeServerSide: server-side ads
     * too), so they are dropped after a refetch.
     */
    public static ArrayList getAdsToDrop(boolean includeServerSide) {
        ArrayList drop = new ArrayList();
        // Walks the live store and skips pending spots. Serverside spots are dropped only when
        // includeServerSide is true, because the waterfall check then returns false for them.
        Object[] spots = cacheStore.keys();
        for (int i = 0; i < spots.length; i++) {
            Object item = cacheStore.get(spots[i]);
            if (item instanceof Ad && !isAdUnitInWaterfall((String) spots[i], ((Ad) item).adUnitID, includeServerSide)) {
                drop.add(spots[i]);
            }
        }
        return drop;
    }

    /** The cached spots showing the house ad of the promo refetched (by its store id). */
    public static ArrayList getAdsToDropForPromo(boolean includeServerSide, String promoId) {
        return getCachedSpotsForName(includeServerSide, promoId);
    }

    /** Drops a cached ad and downloads the spot again. */
    public static void dropAd(String spot) {
        // A spot still downloading is dropped once its download finishes.
        removeSpot(spot);
    }

    public static void cacheAd(String spot) {
        downloadAd(spot);
    }

    public static void disableAds() {
        // Saves the disabled setting. removeAds does the same, and enableAds, restoreAds and
        // refreshAdState all do nothing for a purchaser.
        disableAds(true);
    }

    public static void enableAds() {
        enableInterstitialAds();
    }

    public static void removeAds() {
        disableAds(true);
    }

    public static void restoreAds() {
        enableInterstitialAds();
    }

    public static void refreshAdState() {
        enableInterstitialAds();
    }

    public static boolean isAdShowing() {
        return adState == AdStates.showing;
    }

    public static boolean isInternetReachable() {
        // Uses Utility.isInternetConnected, which is a different helper from the
        // isNetworkConnected used in the request logs.
        return Utility.isInternetConnected();
    }

    public static void networkRequest(JSONArray addresses, String[] spots, NetworkCheckCallback callback) {
        checkNetworkAddresses(addresses, spots, callback);
    }

    /** Reports the requests made per network so far, for the spot whose ad could not be reached. */
    public static void networkShowCounts(String spot) {
        DictionaryKeyValue map = new DictionaryKeyValue();
        map.put("spot", spot);
        // Logs "NA" until loadAdCountLimits has created the counts.
        map.put("counts", networkShowCounts == null ? "NA" : networkShowCounts.toString());
        AnalyticsManager.logEvent("ri_network_show_counts", map, false);
    }

    public static void notifyAdShown(String spot) {
        onAdShown(spot);
    }

    public static void reportAdClick(String event, String networkName, String spot, String adUnitId, String responseId) {
        logAdClickedEvent(event, networkName, spot, adUnitId, responseId);
    }

    public static void onAdClicked(String event, String networkName, String spot, String adUnitId, String responseId) {
        logAdClickedEvent(event, networkName, spot, adUnitId, responseId);
    }

    public static void logAdClick(String event, String networkName, String spot, String adUnitId, String responseId) {
        logAdClickedEvent(event, networkName, spot, adUnitId, responseId);
    }

    /** A full-screen ad opens: the game's music is muted if the config says so. */
    public static void prepareAdDisplay(Context context) {
        // The three open aliases mute under the same conditions, and the three close aliases
        // unmute under them.
        muteAudioForAd(context);
    }

    public static void onFullScreenAdOpened(Context context) {
        muteAudioForAd(context);
    }

    public static void pauseGameProgress(Context context) {
        muteAudioForAd(context);
    }

    public static void restoreAfterAd(Context context) {
        unmuteAudio(context);
    }

    public static void onFullScreenAdClosed(Context context) {
        unmuteAudio(context);
    }

    public static void resumeGameProgress(Context context) {
        unmuteAudio(context);
    }

    /** The ad closed: the state goes back to not showing and the listener hears it closed. */
    public static void onReturnFromAd() {
        // Every return alias goes through onAdDismissedState, so the clock, state and close
        // notification follow the same rules.
        onAdDismissedState();
    }

    public static void returnFromAd() {
        onAdDismissedState();
    }

    public static void resumeGameAfterAd() {
        onAdDismissedState();
    }

    public static void onReturnToGame() {
        onAdDismissedState();
    }

    public static void onAdClosed() {
        onAdDismissedState();
    }

    public static void onReturnFromNativeAd() {
        // A native ad only notifies the close. adState and lastAdShownTime are not changed.
        notifyAdClosed();
    }

    /** The rewarded video was watched: the listener grants the reward. */
    public static void onRewardUser(Ad ad) {
        onAdFinished(ad);
    }

    public static void rewardUser(Ad ad) {
        onAdFinished(ad);
    }

    public static void rewardUserCallBack(Ad ad) {
        onAdFinished(ad);
    }

    /** The rewarded video was skipped: no reward; its close still follows. */
    public static void onSkipUser() {
        // Called directly on the caller's thread, with no close notification and no change to
        // adState.
        if (adListener != null) adListener.onAdSkipped();
    }

    public static void skipUserCallBack() {
        onSkipUser();
    }
}
