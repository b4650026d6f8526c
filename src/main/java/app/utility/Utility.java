/*
 * Static helpers that link the game to the Android platform and to the server: they read device,
 * app and network facts, read and write SharedPreferences files, build the parameter map sent with
 * requests, and run blocking HTTP calls. Many getters branch on Clock between the web runtime,
 * which reads values from the init JSON, the Gdx runtime, which reads AppConfigLoader, and plain
 * Android. Many methods reach the platform through the static ExtensionManager.activity, so it
 * must be set before they run. State is held in static fields: lazily opened preference handles,
 * one single-thread executor, and cached values for the installation id, init JSON, RAM and
 * extension version. resetState replaces the executor and the error map and drops the preference
 * handles. A typical request runs buildTrackingParams, then buildQueryString, then
 * sendServerRequest on a background thread, and building the ServerResponse applies the store,
 * clear, log and user-property commands found in the reply.
 */
package app.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import analytics.Analytics;
import app.core.AppConfigLoader;
import collections.KeyValueMap;
import app.collections.ObjectList;
import config.GameConfig;
import consent.ConsentManager;
import consent.RegionPolicy;
import app.bitmap.Clock;
import app.bitmap.GameManager;
import login.LoginService;
import app.services.ServiceFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.github.anrwatchdog.EventLogger;
import com.google.android.ump.ConsentInformation;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.InitTracker;
import com.taltavik.riextensions.admanager.implementations.ServerSideAdCacheManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class Utility
{
    /**
     * Filled lazily by getInitConfigStore with the preference keys that isIgnoredParam leaves out
     * when preference files are copied into request parameters; resetState goes through the
     * getter, so an existing list is kept rather than rebuilt.
     */
    public static ObjectList initConfigStore;
    /**
     * Keyed by the int that callers pass to postFormAndStoreError and holding that response's
     * error string; it is created lazily there and replaced with an empty map by resetState.
     */
    public static KeyValueMap serverParams;  //Map for storing server api errors
    /**
     * A single-thread executor created on the first runOnExecutorService call, so tasks run one at
     * a time in the order they were submitted; resetState calls shutdownNow on the old one, which
     * interrupts a running task and drops queued ones.
     */
    public static ExecutorService executor;
    /**
     * Lazily opened preference handles; resetState sets them to null so the next getter opens the
     * file again, and getAppPrefs then works out its file name again.
     */
    public static SharedPreferences gameStatsPrefs;
    public static SharedPreferences appPrefs;
    public static SharedPreferences extensionPrefs;
    /**
     * Default game resolution of 800 by 480, sent as the gameScreenWidth and gameScreenHeight
     * request parameters through the getters below.
     */
    public static int gameScreenWidth = 800;
    public static int gameScreenHeight = 480;
    /**
     * A value of -1 means not measured yet; getDeviceRamCached keeps the first positive reading
     * here and returns it from then on.
     */
    public static float deviceRamGb = -1f;
    /**
     * Wall-clock time of the last RAM measurement attempt; it limits retries to one a second while
     * readings come back zero.
     */
    public static long lastRamCheckTime = 0;
    /**
     * Cache for getExtVersion; it stays null if reading the asset fails, so the next call reads
     * again.
     */
    public static String extVersion;

    /**
     * Preference keys that start with either prefix are kept out of request parameters by
     * isIgnoredParam; for example "house_ad_response_7" is dropped.
     */
    public static final String[] responseKeyPrefixes = new String[]{
            "promo_spot_response_",
            "house_ad_response_"
    };

    /**
     * Cached by getInstallationId; clearInstallationId sets it to null so the next call resolves
     * the id from preferences again.
     */
    public static String installationId;

    /**
     * Parsed once by getJsonConfigValue from lifecycleHelper.getExtra(); it stays null until a
     * non-empty string parses, so earlier calls return null and the next call tries again.
     */
    public static JsonValue appInitJson;

    /**
     * Returns true if code is currently running on the Android UI (main) thread.
     */
    public static boolean isMainThread()
    {
        // A thread without a looper gets null from myLooper, which never equals the main looper,
        // so background threads report false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Tries the telephony network country first, then the country in GameConfig, which it
     * upper-cases; for example a GameConfig value of "in" comes back as "IN". The result can be
     * null, or empty when GameConfig holds an empty string.
     */
    public static String getLocationCountry()
    {
        System.out.println("<<Permission>> Asking for location");
        //Check if we can get location via network iso
        String country = getNetworkCountry();
        // A non-null value from getNetworkCountry is already non-empty and upper-case, so it is
        // returned unchanged.
        if(country != null) return country;
        //else proceed
        System.out.println("<<Permission>> Asking for location via app init config...");
        country = GameConfig.getInstance().getCountry();
        if (country != null && !country.isEmpty()) {
            System.out.println("<<Permission>> got country via app init config ..." + country);
            country = country.toUpperCase();
        }
        return country;
    }

    /**
     * Any exception, for example when the activity is not set yet, is printed and gives null, and
     * so does an empty ISO code; callers treat null as "not available".
     */
    public static String getNetworkCountry() {
        try {
            Context context = (Context) ExtensionManager.activity;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {

                String country = tm.getNetworkCountryIso();

                if (country != null && !country.isEmpty()) {
                    return country.toUpperCase();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isWifiConnected()
    {
        try
        {
            ConnectivityManager cm = (ConnectivityManager) ((Activity) ExtensionManager.activity).getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Only the active network is checked, so a connected Wi-Fi that is not the active
            // network reads false; any exception, including a null activity, also gives false.
            return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e)
        {
            return false;
        }
    }

    public static String getDateStamp()
    {
        Calendar calendar = Calendar.getInstance();
        // Zero-padded day, month and four-digit year joined by underscores;
        // getDaysSinceFirstLaunch parses stamps with this same pattern, so the two patterns must
        // stay the same.
        SimpleDateFormat formatter = new SimpleDateFormat("dd_MM_yyyy");
        return formatter.format(calendar.getTime());
    }

    /**
     * Logs a POST body one key and value at a time, and only in debug builds outside the web
     * runtime; a GET request (params null) logs nothing, and any error is swallowed.
     */
    public static void logQueryParams(boolean isGet, String params)
    {
        if (!isGet && params != null && Logger.debug && !Clock.isWebRuntime())
            try
            {
                String[] fields = params.split("&");
                for (int i = 0; i < fields.length; i++)
                {
                    if (fields[i].contains("="))
                    {
                        // split("=") cuts at every '=', so "a=b=c" logs "a ==> b", and "a=" gives
                        // a single element and is skipped.
                        String[] data = fields[i].split("=");
                        if (data.length >= 2)
                            Logger.log(data[0] + " ==> " + data[1]);
                    }
                }
            } catch (Throwable ignored)
            {
            }
    }

    public static long getSessionTimeMillis()
    {
        // Time since the last resume; if lastResumeTime is still 0 the result is the full epoch
        // time in milliseconds.
        return System.currentTimeMillis() - ExtensionManager.lastResumeTime;
    }

    public static int randomInt(int maxOffset)
    {
        // A new Random on each call; maxOffset must be positive, because nextInt throws
        // IllegalArgumentException for zero or negative bounds.
        return new Random().nextInt(maxOffset);
    }

    public static String getCustomUserAgent()
    {
        // The web agent puts manufacturer and system name together with no separator, for example
        // "acme" and "WEB" give "acmeWEB".
        if (Clock.isWebRuntime())
            return getDeviceModel() + "; " + getManufacturer() + getSystemName() + "; " + getDeviceCode() + "; " +
                    getManufacturer() + "; " + getSystemVersion();
        // Android fields in order: model; brand followed by "Android" with no space (brand "Foo"
        // gives "FooAndroid"); device; manufacturer; SDK level.
        return android.os.Build.MODEL + "; " + android.os.Build.BRAND + "Android" + "; " +
                android.os.Build.DEVICE + "; " + android.os.Build.MANUFACTURER + "; " + android.os.Build.VERSION.SDK_INT;
    }

    //Clear installation id
    public static void clearInstallationId(){
        installationId = null;
    }

    public static String getDaysSinceFirstLaunch()
    {
        // firstLaunchDate defaults to today, and this method never writes it, so until something
        // stores it the gap is zero days.
        String currentDate = Utility.getDateStamp();
        //In the very first launch, firstLaunchDate will be equals to currentDate
        String firstLaunchDate = getStoredString("firstLaunchDate", currentDate);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd_MM_yyyy");

        try
        {
            Date firstLaunchDateObject = dateFormat.parse(firstLaunchDate);
            Date currentDateObject = dateFormat.parse(currentDate);

            //Calculates time gap between two dates
            long diff = currentDateObject.getTime() - firstLaunchDateObject.getTime();

            // DAYS.convert truncates, so a gap of 2 days and 23 hours gives "2"; a stored stamp
            // that does not parse prints the exception and the method returns "0".
            return String.valueOf(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));

        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        return "0";
    }

    public static SharedPreferences getGameStatsPrefs()
    {
        if (gameStatsPrefs == null)
        {
            // The stats file is opened through the activity on first use; a null activity throws
            // here.
            gameStatsPrefs = ((Context) ExtensionManager.activity).getSharedPreferences("com.taltavik.db_worker_stats", Context.MODE_PRIVATE);
        }
        return gameStatsPrefs;
    }


    public static String getDeviceLanguage()
    {
        String deviceLanguage;

        try
        {
            Context context = (Context) ExtensionManager.activity;
            // Takes the first configured locale; any failure, for example a null activity, gives
            // an empty string instead of a language code.
            Locale locale = context.getResources().getConfiguration().getLocales().get(0);
            if (locale != null)
            {
                deviceLanguage = locale.getLanguage();
            } else deviceLanguage = Locale.getDefault().getLanguage();

        } catch (Exception ignore)
        {
            deviceLanguage = "";
        }


        return deviceLanguage;
    }

    /**
     * Strips everything but digits, '.', ',' and '-', removes commas, then truncates to three
     * decimals; for example "$1,234.5678" becomes "1,234.5678", then "1234.5678", then 1234.567.
     */
    public static BigDecimal parseBigDecimal(String input)
    {
        if (input == null) return null;

        // Remove all non-digit characters except for decimal point, comma, and minus sign
        input = input.replaceAll("[^\\d.,-]", "").trim();

        // Remove commas (to avoid number format issues)
        input = input.replace(",", "");

        // Input that is null, has no digits left, or is only "-" gives null instead of throwing.
        if (input.isEmpty() || input.equals("-")) return null;

        try
        {
            // RoundingMode.DOWN truncates toward zero, so -1.2349 gives -1.234; malformed
            // leftovers such as "1.2.3" or "12-3" throw NumberFormatException and give null.
            return new BigDecimal(input).setScale(3, RoundingMode.DOWN);
        } catch (NumberFormatException e)
        {
            return null;
        }
    }


    public static void runOnMainThread(final Runnable runnable)
    {
        if (isMainThread())
        {
            // On the main thread the runnable runs at once, before this method returns; otherwise
            // it is queued on the activity's UI thread and this method returns without waiting.
            runnable.run();
        } else
        {
            ((Activity) ExtensionManager.activity).runOnUiThread(runnable);
        }
    }

    /**
     * Safely reads a String value from ExtensionManager.initIds.
     * Returns null if the key is missing or if anything goes wrong (including Throwable).
     *
     * @param keyId The key to look for
     * @return The String value or null
     */
    public static String getMetaString(String keyId)
    {
        try
        {
            // Defensive null check for ExtensionManager.initIds
            if (ExtensionManager.initIds != null && ExtensionManager.initIds.containsKey(keyId))
            {
                Object value = ExtensionManager.initIds.get(keyId);
                if (value != null)
                {
                    String strValue = value.toString();
                    if (strValue.length() > 0)
                    {
                        return strValue;
                    }
                    // Empty string means not set, return null
                }
            }
        } catch (Throwable t)
        {
            // Catch everything including OutOfMemoryError, AssertionError, etc.
            t.printStackTrace();
        }
        return null;
    }

    public static void runOnUiThreadLogged(String event,Runnable runnable) {
        // The logged event name carries whether the call came from the main thread, for example
        // "show_ad_false"; the dispatch that follows matches runOnMainThread.
        EventLogger.e(event+"_"+isMainThread());
        if (isMainThread())
        {
            runnable.run();
        } else
        {
            ((Activity) ExtensionManager.activity).runOnUiThread(runnable);
        }
    }

    public static void runOnMainThreadNow(final Runnable r)
    {
        // Same dispatch as runOnMainThread: it runs inline only on the main thread, and posted
        // work is not waited for.
        if (isMainThread())
            r.run();
        else
            ((Activity) ExtensionManager.activity).runOnUiThread(r);
    }

    public static void runOnExecutorService(Runnable runnable)
    {
        if (executor == null)
        {
            // Created on first use; sendServerRequest refuses to block the main thread, so network
            // work is expected to be queued here, where tasks run serially.
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(runnable);
    }


    /**
     * Returns the UUID tracking the current installation of this application.
     * A UID received from the server or a previously used non-synced UUID takes over
     * the stored one; otherwise a new UUID is generated and stored.
     *
     * @return the installation id
     */
    public static String getInstallationId()
    {

        // Once an id is cached, later calls return it without taking the lock.
        if (installationId == null)
        {

            synchronized (Utility.class)
            {
                // "---" stands for "absent". The order of precedence is: a UID sent by the server,
                // then the stored RI_UUID, then a leftover non-synced UUID, then a newly generated
                // one.
                String serverGeneratedUid = getPrefValue("com.taltavik.non_cloud_prefs", "uidFromServer", "---");

                // A server UID replaces even an existing stored RI_UUID. It is removed after being
                // copied so that it is applied only once.
                if (!serverGeneratedUid.equals("---")) {
                    //Alternate case, when we receive a server UID later in the game
                    //Set the new UID with the Swapped UID, and delete the original local uid
                    putExtensionString("RI_UUID", serverGeneratedUid);
                    installationId = serverGeneratedUid;
                    removePrefKey("com.taltavik.non_cloud_prefs", "uidFromServer");
                    return installationId;
                }
                installationId = getStoredString("RI_UUID", null);

                if(installationId == null){

                    // Reached only when no RI_UUID is stored; the non-synced value is moved into
                    // RI_UUID and then deleted, in the same way as the server UID.
                    String lastUsedUuidNonSynced = getPrefValue("com.taltavik.non_cloud_prefs", "RI_NON_SYNCED_RI_UUID", "---");

                    //If we get a non-synced UUID, use it
                    if(!lastUsedUuidNonSynced.equals("---")){
                        //Set the new UID with the non-Synced UUID, and delete the original one
                        putExtensionString("RI_UUID", lastUsedUuidNonSynced);
                        installationId = lastUsedUuidNonSynced;
                        removePrefKey("com.taltavik.non_cloud_prefs", "RI_NON_SYNCED_RI_UUID");
                        return installationId;
                    }

                    // generateUuid returns 32 hex characters with no dashes; the empty salt
                    // matters only in its fallback path.
                    String installationId_loc = generateUuid("");

                    putExtensionString("RI_UUID", installationId_loc);
                    installationId = installationId_loc;
                }
            }
        }

        return installationId;
    }

    /**
     * Stores a string value into the extension preferences.
     * @param key the key to store the value under
     * @param string the string value to store
     */
    public static void putExtensionString(String key, String string)
    {
        // A null key, or the text "null" in any case, is ignored; isPendingDeletion gets null here
        // instead of a file name, and when it returns true the edit is dropped because commit is
        // never called.
        if (key == null || key.equalsIgnoreCase("null")) return;
        SharedPreferences.Editor editor = getExtensionPrefs().edit();
        editor.putString(key, string);
        // Skip the commit while the preference file is being deleted
        if (!LoginService.isPendingDeletion(null))
        {
            // commit writes to disk synchronously before it returns.
            editor.commit();
        }
    }

    public static String getInstalledApps()
    {
        String installedAppList = "";
        try
        {
            // installed_apps takes its value from lifecycleHelper.getRegion(); if that throws,
            // including when lifecycleHelper is null, the package id is used instead.
            installedAppList = ExtensionManager.lifecycleHelper.getRegion();
        } catch (Exception e){
            e.printStackTrace();
            installedAppList = getPackageId();
        }
        return installedAppList;
    }

    /**
     * Stores a string value into the specified preferences file and commits it,
     * unless the file is being deleted.
     * @param prefs the name of the preferences file to store the value in
     * @param key the key to store the value under
     * @param string the string value to store
     */
    public static void putPrefString(String prefs, String key, String string)
    {
        // Same guards as putExtensionString, but the pending-deletion check is made for the named
        // file.
        if (key == null || key.equalsIgnoreCase("null")) return;
        SharedPreferences.Editor editor = getPrefs(prefs).edit();
        editor.putString(key, string);
        // Skip the commit while the preference file is being deleted
        if (!LoginService.isPendingDeletion(prefs))
        {
            editor.commit();
        }
    }

    /**
     * Resets the state of all singletons in the class,
     * so that the app starts again from its initial state.
     */

    public static void resetState()
    {
        // Errors recorded by postFormAndStoreError so far are dropped.
        serverParams = new KeyValueMap();
        initConfigStore = Utility.getInitConfigStore();
        if (executor != null)
        {
            // shutdownNow interrupts the task that is running, and tasks still queued never run.
            executor.shutdownNow();
        }
        executor = Executors.newSingleThreadExecutor();
        // The handles are only dropped; files on disk are untouched and the getters reopen them on
        // demand.
        gameStatsPrefs = null;
        appPrefs = null;
        extensionPrefs = null;
    }

    //Get server api errors
    public static KeyValueMap getServerParams()
    {
        return serverParams;
    }

    public static String getDeviceModel()
    {
        if (Clock.isWebRuntime())
        {
            // Under the web runtime, any known model value is reported as "vegaos" whatever its
            // text; a missing or "unknown" value gives "web".
            String model = getJsonConfigValue("deviceModel");
            if (model == null || model.length() == 0 || "unknown".equalsIgnoreCase(model))
            {
                return "web";
            }
            return "vegaos";
        }
        return android.os.Build.MODEL;
    }

    public static void removeExtensionKey(String key)
    {
        if (key == null || key.equalsIgnoreCase("null")) return;
        SharedPreferences.Editor editor = getExtensionPrefs().edit();
        // Unlike putExtensionString, the removal is committed without checking isPendingDeletion.
        editor.remove(key).commit();
    }

    /**
     * Both default and base params use sendAll false, so no preference file except
     * "_remote_config_" is copied in.
     */
    public static KeyValueMap getDefaultParams()
    {
        return buildParams(false);
    }

    public static KeyValueMap getBaseParams()
    {
        return buildParams(false);
    }

    public static void logException(String location, Throwable e)
    {
    }

    /**
     * Only membership matters, through contains in isIgnoredParam; the list is built once and
     * reused.
     */
    public static ObjectList getInitConfigStore()
    {
        if (initConfigStore == null)
        {
            initConfigStore = new ObjectList();
            initConfigStore.add("appInitializeJson");
            initConfigStore.add("iap_dynamic_config");
            initConfigStore.add("DynamicNotificationPayload");
            initConfigStore.add("ServerResponse");
            initConfigStore.add("RI_UUID"); //The UID is not sent again as a request parameter
        }
        return initConfigStore;
    }


    public static KeyValueMap buildParams(boolean sendAll)
    {
        return buildTrackingParams(sendAll, "");
    }


    /**
     * Builds the map by putting values in a fixed order, where later puts replace earlier ones
     * with the same key: fixed device fields first, then install and telephony fields, consent
     * ids, remote-config postParam_ entries, session extras, and (when sendAll is set) the
     * extension, app and non-cloud preference files, then the "_remote_config_" file. Registered
     * names are removed last. The sessionId argument is not read in the body.
     */
    public static KeyValueMap buildTrackingParams(boolean sendAll, String sessionId)
    {
        long startTime = System.currentTimeMillis();
        KeyValueMap objectMap = new KeyValueMap();
        objectMap.put("platform", "android");
        objectMap.put("appName", getAppName() + "");
        objectMap.put("appVersion", getAppVersionCode() + "");
        objectMap.put("screenWidth", getScreenWidth() + "");
        objectMap.put("screenHeight", getScreenHeight() + "");
        objectMap.put("gameScreenWidth", getGameScreenWidth() + "");
        objectMap.put("gameScreenHeight", getGameScreenHeight() + "");
        objectMap.put("version", getExtVersion());
        // A fixed version string sent next to "version", which getExtVersion reads from an asset.
        objectMap.put("riextensionVersion", "1.9");
        objectMap.put("customUA", getCustomUserAgent() + "");
        objectMap.put("deviceModelName", getDeviceModelName());
        // Within one second of a zero reading, getDeviceRamCached returns 0 without measuring, so
        // "0.0" can be sent.
        objectMap.put("deviceRam", getDeviceRamCached() + "");
        // The stored launch count, or "1" when none has been stored.
        objectMap.put("launchCount", getStoredString("launchCount", "1"));
        //AdditionalParams start
        objectMap.put("appVersionName", getAppVersionName() + "");
        objectMap.put("packageName", getPackageId());
        objectMap.put("buildType", getBuildType());
        objectMap.put("deviceModel", getDeviceModel());
        objectMap.put("osVersion", Build.VERSION.RELEASE);
        // lifecycleHelper is dereferenced outside any try, so a null lifecycleHelper makes this
        // method throw here.
        objectMap.put("isMinimalized", ExtensionManager.lifecycleHelper.isOnline());
        objectMap.put("trackingParam", getTrackingFlag());
        objectMap.put("deviceLanguage", getDeviceLanguage());
        objectMap.put("day_num", ExtensionManager.getDayNumber());
        objectMap.put("installed_apps", getInstalledApps());
        // Building parameters can create and save a new installation id on first use.
        objectMap.put("installation_id", getInstallationId());
        objectMap.put("notification_id",  ExtensionManager.getNotificationId());
        objectMap.put("user_pseudo_id_firebase", Analytics.getUserPseudoId());

        try {
            objectMap.put("isChildDirectedGame", ExtensionManager.lifecycleHelper.isOnline());
        } catch (Exception ignore){}


        // Send install timestamp
        String installTimestamp = ExtensionManager.installTimestamp;
        // install_timestamp is left out entirely rather than sent empty when no timestamp exists.
        if (installTimestamp != null)
        {
            objectMap.put("install_timestamp", installTimestamp);
        }

        // Telephony Country
        String telephonyCountry = getNetworkCountry();
        // A missing network country is sent as "not_available".
        objectMap.put("telephony_country", telephonyCountry != null ? telephonyCountry : "not_available");

        // The three device identifiers are sent only after user consent.
        if (ExtensionManager.userConsent)
        {
            objectMap.put("android_id", Utility.getAndroidId());
            objectMap.put("appSet_id", ExtensionManager.getAppSetId());
            objectMap.put("deviceUID", "" + Utility.getDeviceUid());
        }
        try
        {
            // A non-empty defaultLabel replaces deviceUID whenever isOnline is true, even without
            // consent; a null defaultLabel throws inside the try and is ignored.
            if(!ExtensionManager.defaultLabel.equals("") && ExtensionManager.lifecycleHelper.isOnline()){
                objectMap.put("deviceUID", ExtensionManager.defaultLabel);
            }
        } catch (Exception ignore){}


        //AdditionalParams End
        try
        {
            // A null install source is left out; getInstallSource is called a second time for the
            // value that is put.
            String installSrc = ExtensionManager.getInstallSource();
            if (installSrc != null)
            {
                objectMap.put("installedFromSource", ExtensionManager.getInstallSource());
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
        }

        try
        {
            Set<String> params = RemoteConfigManager.getKeysWithPrefix("postParam_");
            for (String key : params)
            {
                // The prefix is stripped, so "postParam_level" is sent as "level"; a key such as
                // "postParam_platform" replaces the fixed "platform" value set earlier.
                objectMap.put(key.replace("postParam_", ""), RemoteConfigManager.getValue(key));
            }
        } catch (Exception ignore)
        {
            Logger.log("Failed to append Remote config post params");
        }

        try
        {
            KeyValueMap extras = ExtensionManager.sessionDict;
            for (Object k : extras.keys())
            {
                // Each extra is sent as text; a null value throws, which stops the remaining
                // extras, and is logged.
                objectMap.put(k.toString(), extras.get(k).toString());
            }

        } catch (Exception ignore)
        {
            Logger.log("Failed to append intent extras post param");
        }
        // One scratch map is reused for each preference file. It is not cleared before the
        // non-cloud file, so app-pref entries are put again with the same values, and keys found
        // in both files take the non-cloud value.
        Map<String, Object> prefsMap = new HashMap<String, Object>();
        if (sendAll)
        {
            // Preference values keep their stored types (for example Boolean or Integer) and go
            // into the map as they are.
            prefsMap.putAll(getExtensionPrefs().getAll());
            for (Map.Entry<String, ?> entry : prefsMap.entrySet())
            {
                if (entry != null && entry.getKey() != null)
                {
                    if (isIgnoredParam(entry.getKey()))
                    {
                        Log.d("PostParams", "Ignoring request parameter " + entry.getKey());
                        continue;
                    }
                    objectMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        if (sendAll)
        {
            // getAppPrefs reads ExtensionManager.initIds without a null check.
            SharedPreferences prefs = getAppPrefs(true);
            prefsMap.clear();
            prefsMap.putAll(prefs.getAll());
            for (Map.Entry<String, ?> entry : prefsMap.entrySet())
            {
                if (entry != null && entry.getKey() != null)
                {
                    if (isIgnoredParam(entry.getKey()))
                    {
                        Log.d("PostParams", "Ignoring request parameter " + entry.getKey());
                        continue;
                    }
                    objectMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        if (sendAll)
        {
            // Same filtering as the two files above, applied to the non-cloud preferences, which
            // also hold the uidFromServer and non-synced UUID keys.
            prefsMap.putAll(Utility.getPrefs("com.taltavik.non_cloud_prefs").getAll());
            for (Map.Entry<String, ?> entry : prefsMap.entrySet())
            {
                if (entry != null && entry.getKey() != null)
                {
                    if (isIgnoredParam(entry.getKey()))
                    {
                        Log.d("PostParams", "Ignoring request parameter " + entry.getKey());
                        continue;
                    }
                    objectMap.put(entry.getKey(), entry.getValue());
                }
            }
        }

        //pref file for storing remote config values to send with session init api call
        try
        {
            // The "_remote_config_" file is copied whether sendAll is set or not, and
            // isIgnoredParam is not applied to it.
            HashMap<String, String> rcContainer = new HashMap<String, String>();
            SharedPreferences prefs = Utility.getPrefs("_remote_config_");
            prefsMap.clear();
            prefsMap.putAll(prefs.getAll());
            for (Map.Entry<String, ?> entry : prefsMap.entrySet())
            {
                if (entry == null || entry.getKey() == null) continue;
                // Entries are put before the String cast on the next line, so a non-string value
                // is still sent; the cast then throws, which skips the rest of the file.
                objectMap.put(entry.getKey(), entry.getValue());
                rcContainer.put(entry.getKey(), (String) entry.getValue());
            }
        } catch (Exception ignore)
        {
        }


        //Drop keys that are registered names
        try
        {

            // Registered names are removed after every source has been merged, so no source can
            // add them back.
            Object[] keys = objectMap.keys();
            for (int k = 0; k < keys.length; k++)
            {
                String key = (String) keys[k];
                if (ExtensionManager.isRegisteredName(key))
                    objectMap.remove(key);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        Log.d("initTracker", "" + (System.currentTimeMillis() - startTime));

        // The elapsed build time is logged and reported to InitTracker.
        InitTracker.trackParamsBuildTime(System.currentTimeMillis() - startTime);

        return objectMap;
    }

    /**
     * Returns "none" for a null file or a file with no parent; otherwise it returns the parent
     * name passed through minifyConfigId, for the download logs.
     */
    public static String getParentDirName(File file)
    {
        File parent = file == null ? null : file.getParentFile();
        return parent == null ? "none" : ServerSideAdCacheManager.minifyConfigId(parent.getName());
    }

    public static boolean downloadFile(String resourceUrl, String file)
    {
        // Plain http links are switched to https before connecting.
        if (resourceUrl != null && resourceUrl.startsWith("http://"))
            resourceUrl = resourceUrl.replace("http://", "https://");
        Logger.log("Utility.java >>> downloadFileFromServer(" + resourceUrl + ", " + file + ")");
        File fd = new File(file);
        // Download to a temp "<file>.<threadId>.part" and only promote it to the
        // final name on success, so a partial download never leaves a
        // half-written file behind.
        File tmp = new File(file + "." + Thread.currentThread().getId() + ".part");
        // The thread id in the temp name gives two threads downloading the same target separate
        // temp files.
        long total = 0;
        URL url;
        HttpURLConnection conn = null;
        FileOutputStream download = null;
        InputStream connIs = null;
        try
        {
            url = new URL(resourceUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            // getInputStream throws for HTTP error statuses, so a 404 ends in the catch and
            // returns false.
            connIs = conn.getInputStream();
            // A bare file name has no parent, and the resulting exception is caught and returns
            // false.
            fd.getParentFile().mkdirs();
            if (tmp.exists())
                //noinspection ResultOfMethodCallIgnored
                tmp.delete();
            tmp.createNewFile();
            download = new FileOutputStream(tmp);
            byte[] buff = new byte[16 * 1024];
            // Copies in 16 KB chunks until read returns 0 or less.
            for (int len; (len = connIs.read(buff)) > 0; )
            {
                download.write(buff, 0, len);
                total += len;
            }
            // The stream is closed before the rename so all bytes are written, and set to null so
            // the finally block does not close it a second time.
            download.close();
            download = null;

            // An existing target is deleted first because File.renameTo behaves differently across
            // platforms when the destination exists.
            if (fd.exists()) fd.delete();
            if (!tmp.renameTo(fd))
            {
                ServerSideAdCacheManager.logForTester("DOWNLOAD", "failed", "dir", getParentDirName(fd), "file", fd.getName(), "reason", "rename_failed", "bytes", String.valueOf(total));
                return false;
            }
            return fd.exists();
        } catch (Exception e)
        {
            Logger.log("Utility>> Exception while downloading file from server");
            e.printStackTrace();
            return false;
        } finally
        {
            try
            {
                if (connIs != null) connIs.close();
                if (download != null) download.close();
                if (conn != null) conn.disconnect();
                // The temp file still exists only when something failed before or during the
                // rename; after a successful rename it is gone, so this cleanup logs it and
                // deletes it.
                if (tmp.exists())
                {
                    ServerSideAdCacheManager.logForTester("DOWNLOAD", "discardedIncomplete", "dir", getParentDirName(fd), "file", fd.getName(), "bytes", String.valueOf(tmp.length()));
                    //noinspection ResultOfMethodCallIgnored
                    tmp.delete();
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public static Bitmap downloadBitmap(String bitMapUrl)
    {
        Logger.log("Downloading bitmap:" + bitMapUrl);
        try
        {
            if (bitMapUrl != null && bitMapUrl.startsWith("http://")) // Always use secure url
                bitMapUrl = bitMapUrl.replace("http://", "https://");

            // The cast only checks that the connection is HTTP; the work is done through the
            // URLConnection type.
            URL aURL = new URL(bitMapUrl);
            URLConnection conn = (HttpURLConnection) aURL.openConnection();

            conn.setDoInput(true);
            conn.connect();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode; any thrown error is printed and
            // also gives null.
            return BitmapFactory.decodeStream(is);

        } catch (Throwable ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    // Parameters held in the init config store or with a response key prefix are ignored.
    public static boolean isIgnoredParam(String param)
    {
        // A null name counts as ignored, so callers skip it.
        if (param == null) return true;
        if (getInitConfigStore().contains(param)) return true;
        // Keys are dropped either by exact match with the init config store or by a response
        // prefix; "promo_spot_response_x" is dropped, "promo_spot_x" is kept.
        for (String prefix : responseKeyPrefixes)
        {
            if (param.startsWith(prefix)) return true;
        }
        return false;
    }

    public static void deleteRecursive(File fileOrDirectory)
    {
        Logger.log("Deleting " + fileOrDirectory.getPath());
        // Children are deleted before their directory because File.delete fails on a directory
        // that is not empty.
        if (fileOrDirectory.isDirectory())
        {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }
        //noinspection ResultOfMethodCallIgnored
        fileOrDirectory.delete();
    }

    public static long getGameTimeSpent()
    {
        // The stored total must be a long in text form, or parseLong throws. This call adds the
        // current session time to the stored total, writes the sum back and returns it; the
        // session time is read twice, so the two values can differ by a few milliseconds.
        long oldTimeSpent = Long.parseLong(Preferences2.getString("GameTimeSpent", "0"));
        Preferences2.putString("GameTimeSpent", "" + (getSessionTimeMillis() + oldTimeSpent));
        return oldTimeSpent + getSessionTimeMillis();
    }

    public static float getDeviceRamCached()
    {
        // A positive reading is cached for the rest of the process; resetState does not clear it.
        if (deviceRamGb > 0)
            return deviceRamGb;
        long now = System.currentTimeMillis();
        // After an attempt that gave zero, calls within 1000 ms return 0 at once: a zero reading
        // at t=0 makes a call at t=500 return 0, and a call at t=1200 measures again.
        if (lastRamCheckTime != 0 && now - lastRamCheckTime < 1000)
            return 0f;
        lastRamCheckTime = now;
        float ram = getDeviceRamGb();
        if (ram > 0)
            deviceRamGb = ram;
        return ram;
    }

    /**
     * Returns the total RAM of the device in GB.
     */
    public static float getDeviceRamGb()
    {
        // The web runtime reads RAM in GB from the init JSON key "deviceRam"; missing, "unknown",
        // unparseable or non-positive values all give 0.
        if (Clock.isWebRuntime())
        {
            String infoJson = getJsonConfigValue("deviceRam");
            if (infoJson == null || infoJson.length() <= 0 || "unknown".equalsIgnoreCase(infoJson))
            {
                return 0;
            }
            try
            {
                float r = Float.parseFloat(infoJson);
                if (r > 0) return r;
            } catch (Exception ignore)
            {
            }
            return 0;
        }
        ActivityManager actManager = (ActivityManager) ((Activity) ExtensionManager.activity).getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        long totalMegs = memInfo.totalMem;
        // totalMem is in bytes, so 4294967296 gives 4.0.
        return bytesToGb(totalMegs);
    }


    /**
     * Divides by 1024 three times: 3221225472 gives 3.0.
     */
    public static float bytesToGb(long totalMegs)
    {
        return totalMegs / 1024f / 1024f / 1024f;
    }

    public static int hashString(String str)
    {
        int hash = 17;
        // Starts at 17 and multiplies by 31 for each character, adding the hash of that
        // one-character string, which equals the character code; "ab" gives 17*31+97=624, then
        // 624*31+98=19442. Overflow wraps.
        for (int i = 0; i < str.length(); i++)
        {
            hash = hash * 31 + str.substring(i, i + 1).hashCode();
        }
        // Negative sums are negated; Integer.MIN_VALUE stays negative because its negation
        // overflows back to itself.
        return hash < 0 ? -hash : hash;
    }

    public static boolean copyAssetToFile(String src, String dest)
    {
        // The Gdx runtime copies through copyGdxFileToFile instead of the Android asset manager.
        if (Clock.isGdxRuntime())
        {
            return copyGdxFileToFile(src, dest);
        }
        Logger.log("Utility >>> copyFileFromAssets(" + src + "," + dest + ")");
        InputStream in = null;
        OutputStream out = null;
        // Every "assets/" in src is removed, because the asset manager takes paths relative to the
        // assets root.
        String assetPath = src.replace("assets/", "");
        // dest must contain '/'; otherwise substring throws here, outside the try.
        File destFolder = new File(dest.substring(0, dest.lastIndexOf("/")));
        File destFile = new File(dest);
        if (!destFolder.exists())
        {
            try
            {
                destFolder.mkdirs();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (!destFile.exists())
        {
            try
            {
                destFile.createNewFile();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            in = ((Context) ExtensionManager.activity).getAssets().open(assetPath);
            // FileOutputStream truncates the empty file created above, or any existing file,
            // before writing.
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
            // True whenever the copy loop finishes, because the target was created earlier;
            // failures during the copy return false.
            return destFile.exists();
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        } finally
        {
            try
            {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static String readFileText(boolean isAsset, String fileName)
    {
        if (Clock.isGdxRuntime())
        {
            return readGdxFileText(isAsset, fileName);
        }
        InputStream inTmp = null;
        try
        {
            byte[] buffer;
            String outStr;
            File root = ((Context) ExtensionManager.activity).getFilesDir();
            File file = new File(root, fileName);
            // Assets are opened by name from the APK; other names resolve under the app's files
            // directory, and a missing file gives null.
            if (isAsset)
            {
                inTmp = ((Context) ExtensionManager.activity).getAssets().open(fileName);
                // For an asset, the buffer is sized from available(), and one read call fills it.
                buffer = new byte[inTmp.available()];
            } else
            {
                if (file.exists())
                {
                    buffer = new byte[(int) file.length()];
                    inTmp = new FileInputStream(file);
                } else
                {
                    return null;
                }
            }
            try
            {
                // For a non-asset file this read only uses up the stream; the text returned comes
                // from the Scanner below.
                inTmp.read(buffer);
            } finally
            {
                inTmp.close();
            }
            if (isAsset)
            {
                outStr = new String(buffer, "UTF-8");
            } else
            {
                // The "\\A" delimiter makes Scanner return the whole file as one token; an empty
                // file throws NoSuchElementException, which is caught and gives null.
                outStr = new Scanner(file).useDelimiter("\\A").next();
            }
            return outStr;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        } finally
        {
            try
            {
                if (inTmp != null) inTmp.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exceptions propagate to the caller; getExtVersion is one caller and catches them.
     */
    public static String readAssetText(String assetName) throws IOException
    {
        InputStream is = ((Activity) ExtensionManager.activity).getAssets().open(assetName);
        String text = readStream(is);
        is.close();
        return text;
    }

    public static String readStream(InputStream is) throws IOException
    {
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        StringBuilder total = new StringBuilder();
        String line;
        while ((line = r.readLine()) != null)
        {
            // Each line is rebuilt with '\n', so "a\r\nb" becomes "a\nb\n", with a trailing
            // newline even when the source had none.
            total.append(line).append('\n');
        }
        // Closing the reader also closes the stream passed in.
        r.close();
        return total.toString();
    }

    public static boolean copyGdxFileToFile(String src, String dest)
    {
        Logger.log("Utility >>> copyFileFromAssets(" + src + "," + dest + ")");
        InputStream in = null;
        OutputStream out = null;
        // Same path handling and copy loop as copyAssetToFile, but the source stream comes from
        // Gdx.files.
        String assetPath = src.replace("assets/", "");
        File destFolder = new File(dest.substring(0, dest.lastIndexOf("/")));
        File destFile = new File(dest);
        if (!destFolder.exists())
        {
            try
            {
                destFolder.mkdirs();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (!destFile.exists())
        {
            try
            {
                destFile.createNewFile();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            in = Gdx.files.a(assetPath).x();
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
            return destFile.exists();
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        } finally
        {
            try
            {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static String readGdxFileText(boolean isAsset, String fileName)
    {
        InputStream inTmp = null;
        try
        {
            byte[] buffer;
            String outStr;
            // Same flow as readFileText, with the root directory and asset stream taken from
            // Gdx.files.
            File root = new File(Gdx.files.d());
            File file = new File(root, fileName);
            if (isAsset)
            {
                inTmp = Gdx.files.a(fileName).x();
                buffer = new byte[inTmp.available()];
            } else
            {
                if (file.exists())
                {
                    buffer = new byte[(int) file.length()];
                    inTmp = new FileInputStream(file);
                } else
                {
                    return null;
                }
            }
            try
            {
                inTmp.read(buffer);
            } finally
            {
                inTmp.close();
            }
            if (isAsset)
            {
                outStr = new String(buffer, "UTF-8");
            } else
            {
                outStr = new Scanner(file).useDelimiter("\\A").next();
            }
            return outStr;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        } finally
        {
            try
            {
                if (inTmp != null) inTmp.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static SharedPreferences getExtensionPrefs()
    {
        // The extension file is opened through the activity the first time it is needed and reused
        // until resetState.
        if (extensionPrefs == null)
            extensionPrefs = ((Context) ExtensionManager.activity).getSharedPreferences("com.taltavik.extension", Context.MODE_PRIVATE);
        return extensionPrefs;
    }

    public static String getStoredString(String key, String defaultValue)
    {
        // A null key or the text "null" returns the default without touching preferences;
        // SharedPreferences.getString throws ClassCastException if the stored value is not a
        // String.
        if (key == null || key.equalsIgnoreCase("null")) return defaultValue;
        SharedPreferences prefs = getExtensionPrefs();
        return prefs.getString(key, defaultValue);
    }

    public static int getGameScreenHeight()
    {
        return gameScreenHeight;
    }

    public static int getGameScreenWidth()
    {
        return gameScreenWidth;
    }

    public static int getScreenWidth()
    {
        int displayWidth = getGameScreenWidth();
        DisplayMetrics metrics = null;

        try
        {
            // Real metrics include system bars; if the try fails, the catch repeats the same
            // query, and an exception there propagates.
            metrics = new DisplayMetrics();

            ((Activity) ExtensionManager.activity).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

            // Cutouts are read only on API 29 (Q) and later; getCutout returns null when the
            // display has none.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ((Activity) ExtensionManager.activity).getWindowManager().getDefaultDisplay().getCutout() != null)
            {
                // The left cutout width is used if it is not zero, otherwise the right one; for
                // example 2400 px wide with an 80 px left cutout gives 2320.
                int width = ((Activity) ExtensionManager.activity).getWindowManager().getDefaultDisplay().getCutout().getBoundingRectLeft().width() != 0 ? ((Activity) ExtensionManager.activity).getWindowManager().getDefaultDisplay().getCutout().getBoundingRectLeft().width() : ((Activity) ExtensionManager.activity).getWindowManager().getDefaultDisplay().getCutout().getBoundingRectRight().width();
                displayWidth = metrics.widthPixels - width;
            } else
            {
                displayWidth = metrics.widthPixels;
            }

        } catch (Exception e)
        {
            ((Activity) ExtensionManager.activity).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            displayWidth = metrics.widthPixels;
        }
        return displayWidth;

    }

    public static int getScreenHeight()
    {
        int displayHeight = getGameScreenHeight();
        DisplayMetrics metrics = null;

        try
        {
            metrics = new DisplayMetrics();

            ((Activity) ExtensionManager.activity).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ((Activity) ExtensionManager.activity).getWindowManager().getDefaultDisplay().getCutout() != null)
            {
                // Only the top cutout is subtracted: 1080 px tall with a 90 px top cutout gives
                // 990.
                int height = ((Activity) ExtensionManager.activity).getWindowManager().getDefaultDisplay().getCutout().getBoundingRectTop().height();
                displayHeight = metrics.heightPixels - height;
            } else
            {
                displayHeight = metrics.heightPixels;
            }

        } catch (Exception e)
        {
            ((Activity) ExtensionManager.activity).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            displayHeight = metrics.heightPixels;
        }


        return displayHeight;

    }

    public static String getBuildType()
    {
        if (Clock.isGdxRuntime())
        {
            return GameManager.platform.getBuildType();
        }
        // Off Gdx, the build type is the store key reported by lifecycleHelper.
        String packageName = ExtensionManager.lifecycleHelper.getStoreKey();
        return packageName;
    }

    public static String getPackageId()
    {
        if (Clock.isGdxRuntime())
        {
            return AppConfigLoader.info.packageName;
        }
        if (Clock.isWebRuntime())
        {
            // The web runtime falls back from the "bundleId" config value to the "packageNameKey"
            // init id, and then to an empty string.
            String packageId = getJsonConfigValue("bundleId");
            if (packageId == null || packageId.length() == 0 || "unknown".equalsIgnoreCase(packageId))
            {
                packageId = getMetaString("packageNameKey");
            }
            return packageId == null ? "" : packageId;
        }
        String packageName = ((Context) ExtensionManager.activity).getPackageName();
        return packageName;
    }
    public static SharedPreferences getPrefsWithContext(String file, Context context)
    {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }
    public static SharedPreferences getPrefs(String file)
    {
        Context context = ExtensionManager.getActivityContext();
        // The activity context is preferred, and the application context is the fallback; if both
        // are null, getSharedPreferences throws.
        if (context == null)
        {
            context = ExtensionManager.getAppContext();
        }
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }
    /**
     * Removes a specific key from the specified preferences file and commits it,
     * unless the file is being deleted.
     * @param file the name of the preferences file
     * @param key the key to remove
     */
    public static void removePrefKey(String file, String key)
    {
        if (key == null || key.equalsIgnoreCase("null")) return;
        SharedPreferences.Editor editor = getPrefs(file).edit();
        editor.remove(key);
        // Skip the commit while the preference file is being deleted
        if (!LoginService.isPendingDeletion(file))
        {
            editor.commit();
        }
    }

    /**
     * Clears the specified preferences file and commits it, unless the file is being deleted.
     * @param file the name of the preferences file to clear
     */
    public static void clearPrefs(String file)
    {
        // Null or "null" file names are ignored; otherwise all keys are cleared, but the clear is
        // only committed when no deletion is pending.
        if (file == null || file.equalsIgnoreCase("null")) return;
        SharedPreferences.Editor editor = getPrefs(file).edit();
        editor.clear();
        // Skip the commit while the preference file is being deleted
        if (!LoginService.isPendingDeletion(file))
        {
            editor.commit();
        }
    }

    /**
     * Clears the specified preferences file; unless the file is being deleted,
     * commits it and deletes the associated file.
     * @param file the name of the preferences file to clear
     */
    public static void clearPrefsAndFile(String file)
    {
        SharedPreferences prefs = getPrefs(file);
        if (file == null || file.equalsIgnoreCase("null")) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        // Skip the commit while the preference file is being deleted
        if (!LoginService.isPendingDeletion(file))
        {
            editor.commit();
            // Android caches SharedPreferences per name in memory, so after the file is deleted
            // the cached instance stays and is already empty from the commit above.
            deleteSharedPrefsFile((Context) ExtensionManager.activity, file);
        }
    }

    /**
     * Deletes the SharedPreferences file from the device's file system.
     * @param context the application context
     * @param prefsName the name of the preferences file to delete
     */
    public static void deleteSharedPrefsFile(Context context, String prefsName)
    {
        // The path is the parent of the files directory plus the shared_prefs folder: "<app
        // dir>/files" gives "<app dir>/shared_prefs/<name>.xml".
        File sharedPrefsFile = new File(context.getFilesDir().getParent() + "/shared_prefs/" + prefsName + ".xml");
        sharedPrefsFile.delete();
    }

    /**
     * Reads a string value from the specified preferences file using the given context
     * @param file the name of the preferences file
     * @param key the key to read
     * @param defaultValue the value returned when no value exists
     * @param context the context used to open the preferences file
     * @return the value associated with the key, or defaultValue if no value exists
     */
    public static String getPrefValueWithContext(String file, String key, String defaultValue, Context context)
    {
        if (key == null || key.equalsIgnoreCase("null")) return defaultValue;
        SharedPreferences prefs = getPrefsWithContext(file, context);
        return prefs.getString(key, defaultValue);
    }

    /**
     * Reads a string value from the specified preferences file
     * @param file the name of the preferences file
     * @param key the key to read
     * @param defaultValue the value returned when no value exists
     * @return the value associated with the key, or defaultValue if no value exists
     */
    public static String getPrefValue(String file, String key, String defaultValue)
    {
        if (key == null || key.equalsIgnoreCase("null")) return defaultValue;
        SharedPreferences prefs = getPrefs(file);
        return prefs.getString(key, defaultValue);
    }

    /**
     * Returns the preferences file named after the app, using the app name from the
     * init ids if present, otherwise the application label.
     *
     * @param create unused
     * @return the SharedPreferences file
     */
    public static SharedPreferences getAppPrefs(boolean create)
    {
        // create has no effect, and initIds must be non-null. The file name is
        // "com.taltavik." plus the app name with spaces as underscores: "My Game" gives
        // "com.taltavik.My_Game". The result is cached until resetState, so a later name
        // change does not switch files.
        if (appPrefs == null)
        {
            String appName;

            // The init id "appNameKey" takes precedence over the label from getAppName.
            if(ExtensionManager.initIds.containsKey("appNameKey"))
            {
                appName = ExtensionManager.initIds.get("appNameKey").toString();
            }
            else
            {
                appName = getAppName();
            }
            // Spaces become underscores so the name works as a preference file name.
            appName = appName.replace(" ", "_");
            appPrefs = ((Context) ExtensionManager.activity).getSharedPreferences("com.taltavik." + appName, Context.MODE_PRIVATE);
        }

        return appPrefs;

    }

    public static ServerResponse postForm(String url, String data, String method)
    {
        // A null data argument makes the request a GET, and the content type is then not sent.
        return sendServerRequest(url, data, method, "application/x-www-form-urlencoded");
    }


    public static ServerResponse sendServerRequest(String reqUrl, String data, String method, String contenttype)
    {
        // When requests are disabled this returns null instead of a ServerResponse, so callers
        // that read fields check requestsDisabled first, as postFormData and postFormAndStoreError
        // do.
        if (ExtensionManager.requestsDisabled)
            return null;
        if (reqUrl != null && reqUrl.startsWith("http://"))  // Always use secure url
            reqUrl = reqUrl.replace("http://", "https://");
        Logger.log("connection server: " + reqUrl);

        // Blocking server requests are refused on the Android UI (main) thread.
        if (!Clock.isWebRuntime() && Utility.isMainThread())
        {
            Logger.log("[Utility] blocking server request refused on the main thread ("
                    + reqUrl + "). Server requests must run on a background thread "
                    + "\u2014 see runOnExecutorService.");
            // The refused call returns a response with a null body and the error "main_thread";
            // the web runtime is exempt from this check.
            return new ServerResponse(reqUrl, null, "main_thread");
        }

        // GET ignores the method argument; for a body, a null method becomes POST.
        boolean isGet = data == null;
        // The listener writes into one-element arrays, which the polling loop below reads to learn
        // the result.
        final boolean[] done = new boolean[1];
        final String[] body = new String[1];
        final String[] err = new String[1];
        logQueryParams(isGet, data);
        try
        {
            if (isGet)
            {
                method = "GET";
            } else
            {
                if (method == null) method = "POST";
            }
            Net.HttpRequest httpRequest = new Net.HttpRequest(method);
            httpRequest.k(reqUrl);
            if (!isGet)
            {
                httpRequest.h(data);
                httpRequest.setHeader("Content-Type", contenttype == null ? "application/x-www-form-urlencoded" : contenttype);
            }
            int requestTimeoutMillis = GameConfig.getInstance().getRequestTimeout();
            requestTimeoutMillis = Math.max(1000, requestTimeoutMillis);
            // The request timeout has a 1000 ms floor (a configured 300 gives 1000). The wait
            // deadline adds a margin that is also at least 1000: a 5000 ms timeout with a 500 ms
            // margin waits 6000 ms.
            httpRequest.setTimeOut(requestTimeoutMillis);

            // Wall-clock limit for waiting on the response
            long deadline = (long) requestTimeoutMillis + Math.max(1000, GameConfig.getInstance().getResponseTimeoutMargin());
            final boolean _isGet = isGet;
            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener()
            {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse)
                {
                    try
                    {
                        int statusCode = httpResponse.getStatus().getStatusCode();
                        // Statuses 1 to 399 count as success and read the body. For POST the
                        // status code is also put into the error field, so a successful POST has
                        // error "200".
                        if (statusCode > 0 && statusCode < 400)
                        {
                            body[0] = httpResponse.getResultAsString();
                            if (!_isGet)
                                err[0] = statusCode + "";
                        } else
                        {
                            // Status 0 or below gives "network_error_status_<n>", for example
                            // "network_error_status_0"; a 404 gives "404" with a null body.
                            err[0] = statusCode <= 0 ? "network_error_status_" + statusCode : statusCode + "";
                        }
                    } catch (Throwable t)
                    {
                        // getMessage can be null, which leaves the error null as well.
                        err[0] = t.getMessage();
                    }
                    done[0] = true;
                }

                @Override
                public void failed(Throwable t)
                {
                    // A failure with no message is reported as "failed".
                    err[0] = t != null && t.getMessage() != null ? t.getMessage() : "failed";
                    done[0] = true;
                }

                @Override
                public void cancelled()
                {
                    err[0] = "cancelled";
                    done[0] = true;
                }
            });

            // Poll for completion roughly once per frame (16ms) until the deadline.
            long deadlineAt = System.currentTimeMillis() + deadline;
            // Polls about every 16 ms until a listener callback sets done.
            while (!done[0])
            {
                if (System.currentTimeMillis() > deadlineAt)
                {
                    Logger.log("[Utility] server request timed out after " + deadline + "ms: " + reqUrl);
                    try
                    {
                        // Cancellation is attempted and its errors ignored; the caller gets the
                        // error "timeout" right away.
                        Gdx.net.cancelHttpRequest(httpRequest);
                    } catch (Throwable ignore) {}
                    return new ServerResponse(reqUrl, null, "timeout");
                }
                Clock.sleep(16);
            }
        } catch (Throwable t)
        {
            // Any throwable during setup or waiting becomes an error response carrying its
            // message, which may be null.
            Logger.logError("[Utility] server request failed: " + reqUrl, t);
            return new ServerResponse(reqUrl, null, t.getMessage());
        }
        if (!isGet && body[0] != null && Logger.debug && !Clock.isWebRuntime())
            Logger.log("Server response: " + reqUrl + ": " + body[0]);
        // Building the response also runs the server commands in the body; see the constructor.
        return new ServerResponse(reqUrl, body[0], err[0]);
    }

    /** Result of a server request: the url, the response body and the error, if any. */
    public static class ServerResponse
    {
        /**
         * url is the request URL after the https upgrade; body is null on any failure; error is
         * null, a status code, or a failure word such as "timeout".
         */
        public String url;
        public String body;
        public String error;

        public ServerResponse(String url, String body, String error)
        {
            this.url = url;
            this.body = body;
            this.error = error;
            try
            {
                // Commands in the body are applied for every URL except one fixed backend URL and
                // except when url is null.
                if (url != null && !url.equals("https://backend.example/BackendManager/BackendManager.php"))
                {
                    // A null or non-JSON body throws here and is caught, so failed responses apply
                    // no commands. The handlers run in this fixed order: log, store, clear, clear
                    // all, user properties.
                    JSONObject response = new JSONObject(body);
                    Utility.handleLogRequest(response);
                    Utility.handleStoreRequest(response);
                    Utility.handleClearRequest(response);
                    Utility.handleClearAllRequest(response);
                    Utility.handleUserProperties(response);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /*
     * Stores data sent by the server.
     * */
    public static void handleStoreRequest(JSONObject response)
    {
        // Delegates to storeData, which applies "store_data" entries through RemoteConfigManager.
        storeData(response);
    }

    /*
     * Tags user properties sent by the server.
     * */
    public static void handleUserProperties(JSONObject response)
    {
        try
        {
            // The "user_property" value is read as text holding a JSON object, then parsed and
            // passed to Analytics.
            if (response.has("user_property"))
            {
                Analytics.setUserProperties(new JSONObject(response.getString("user_property")));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Logger.log("Exception while tagging user properties");
        }
    }

    /*
     * Clears Application specific data.
     * */
    public static void handleClearRequest(JSONObject response)
    {
        clearData(response);
    }

    /*
     * Clears all Application session data.
     * */
    public static void handleClearAllRequest(JSONObject response)
    {
        clearAllData(response);
    }

    public static void handleLogRequest(JSONObject response)
    {
        handleLogData(response);
    }

    public static String getDeviceModelName()
    {
        if (Clock.isWebRuntime())
        {
            String name = getJsonConfigValue("deviceModel");
            if (name == null || name.length() == 0 || "unknown".equalsIgnoreCase(name))
            {
                return "web";
            }
            return name;
        }
        String modelName;
        String model = getDeviceModel();
        // The manufacturer is added in front unless the model already contains it, and the check
        // is case-sensitive: "X1" with "Acme" gives "Acme X1", "Acme X1" stays the same, and "ACME
        // X1" gives "Acme ACME X1".
        model = model.contains(getManufacturer()) ? model : getManufacturer() + " " + model;
        modelName = model;

        return modelName;
    }

    public static String getSystemVersion()
    {
        if (Clock.isGdxRuntime())
        {
            return AppConfigLoader.info.packageName;
        }
        if (Clock.isWebRuntime())
        {
            // The web runtime uses the "systemVersion" config value, with "0" when it is missing
            // or "unknown".
            String version = getJsonConfigValue("systemVersion");
            if (version == null || version.length() == 0 || "unknown".equalsIgnoreCase(version))
            {
                return "0";
            }
            return version;
        }
        // Android reports the SDK level, for example "34".
        int systemVersion = android.os.Build.VERSION.SDK_INT;
        return systemVersion + "";
    }

    public static String getAppVersionName()
    {
        String versionName;
        if (Clock.isWebRuntime())
        {
            String name = getJsonConfigValue("appVersionName");
            if (name == null || name.length() == 0 || "unknown".equalsIgnoreCase(name))
            {
                name = getMetaString("appVersionNameKey");
            }
            if (name == null || name.length() == 0)
            {
                // The web runtime falls back from the config value to the "appVersionNameKey" init
                // id, then to the version code.
                versionName = getAppVersionCode();
            } else
            {
                versionName = name;
            }
        } else
        {
            try
            {
                // An exception gives an empty name; a null versionName becomes "null" when
                // concatenated below.
                versionName = ((Context) ExtensionManager.activity).getPackageManager().getPackageInfo(((Context) ExtensionManager.activity).getPackageName(), 0).versionName;
            } catch (Exception e)
            {
                e.printStackTrace();
                versionName = "";
            }
        }


        return versionName + "";
    }

    public static String getAppVersionCode()
    {
        if (Clock.isGdxRuntime())
        {
            return AppConfigLoader.info.appVersion;
        }
        if (Clock.isWebRuntime())
        {
            String version = getJsonConfigValue("appVersion");
            if (version == null || version.length() == 0 || "unknown".equalsIgnoreCase(version))
            {
                version = getMetaString("appVersionKey");
            }
            if (version != null && version.length() != 0)
            {
                return version;
            }
            // "-1" when neither the config value nor the init id exists.
            return "-1";
        }

        int parsedVersion;
        try
        {
            parsedVersion = ((Context) ExtensionManager.activity).getPackageManager().getPackageInfo(((Context) ExtensionManager.activity).getPackageName(), 0).versionCode;
        } catch (Exception e)
        {
            e.printStackTrace();
            // -1 when the package information cannot be read.
            parsedVersion = -1;
        }

        return parsedVersion + "";
    }

    public static String getJsonConfigValue(String key)
    {
        try
        {
            // The init JSON is parsed once; empty input or a failed parse returns null without
            // caching, so the next call tries again.
            if (appInitJson == null)
            {

                String appInitData = ExtensionManager.lifecycleHelper != null ? ExtensionManager.lifecycleHelper.getExtra() : null;

                if (appInitData == null || appInitData.length() == 0)
                {

                    return null;
                }

                JsonValue parsedAppInitJson = new JsonReader().parse(appInitData);
                if (parsedAppInitJson == null) {

                    return null;
                }
                // Only a successful parse is cached; from then on each lookup reads the cached
                // tree.
                appInitJson = parsedAppInitJson;
            }
            if (!appInitJson.z(key))
            {

                return null;
            }
            return appInitJson.getString(key);
        } catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
        return null;
    }

    public static String getAppName()
    {
        String appName;
        if (Clock.isGdxRuntime())
        {
            return AppConfigLoader.info.appName;
        } else if (Clock.isWebRuntime())
        {
            String value = getJsonConfigValue("appName");
            if (value == null || value.length() == 0 || "unknown".equalsIgnoreCase(value))
            {
                value = getMetaString("appNameKey");
            }
            return value == null ? "" : value;
        } else
        {
            // The application label comes from its string resource id.
            int stringId = ((Context) ExtensionManager.activity).getApplicationInfo().labelRes;
            appName = ((Context) ExtensionManager.activity).getString(stringId);
        }

        return appName;
    }

    public static String getExtVersion()
    {
        try
        {

            if (extVersion == null)
            {
                String verStr = readAssetText("extVerInfo.txt");

                // Every "M" is removed, then the text after the first ':' is used if there is one:
                // "ext:2.3M" gives "ext:2.3", split into "ext" and "2.3", giving "2.3".
                verStr = verStr.replace("M", "");
                String[] tmp = verStr.split(":");
                if (tmp.length == 1)
                {
                    // With no colon the whole text is kept; with more than one, only the second
                    // part is kept, so "a:b:c" gives "b".
                    extVersion = tmp[0];
                } else extVersion = tmp[1];
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // trim removes the newline that readAssetText appends; a failed read gives an empty string
        // and leaves the cache null.
        return extVersion == null ? "" : extVersion.trim();
    }

    /*
     * Stores the key/value pairs sent under "store_data"
     * */
    public static void storeData(JSONObject jsonObject)
    {
        try
        {
            if (jsonObject.has("store_data"))
            {
                // "store_data" holds JSON object text; its entries are turned into a KeyValueMap
                // and each value is stored under its key.
                KeyValueMap data = RemoteConfigManager.toKeyValueMap(new JSONObject(jsonObject.getString("store_data")));
                if (data != null)
                {
                    for (Object key : data.keys())
                    {
                        Logger.log("STORE_DATA |---- Key: " + key + ", Value: " + data.get(key));
                        // Values are cast to String, so a non-string value throws; the exception
                        // is caught, which skips the remaining keys.
                        if (data.containsKey(key.toString()))
                            RemoteConfigManager.store((String) key, (String) data.get(key));
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Logger.log("Store Data");
        }
    }

    /*
     * Removes the keys sent under "clear_data"
     * */
    public static void clearData(JSONObject jsonObject)
    {
        try
        {
            // Only the keys of "clear_data" matter; each one is removed, and the values are only
            // logged.
            if (jsonObject.has("clear_data"))
            {
                KeyValueMap data = RemoteConfigManager.toKeyValueMap(new JSONObject(jsonObject.getString("clear_data")));
                if (data != null)
                {
                    for (Object key : data.keys())
                    {
                        Logger.log("CLEAR_DATA |---- Key: " + key + ", Value: " + data.get(key));
                        if (data.containsKey(key.toString()))
                            RemoteConfigManager.remove((String) key);
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Logger.log("Clear Data");
        }
    }

    /*
     * Clears all previous Application data from the storage.
     * */
    public static void clearAllData(JSONObject jsonObject)
    {
        try
        {
            // The key alone triggers the wipe, whatever its value, even false.
            if (jsonObject.has("clear_all"))
            {
                RemoteConfigManager.clearAll(false);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Logger.log("Clear All Data");
        }
    }

    /*
     * Get the log data
     * */
    public static void handleLogData(JSONObject jsonObject)
    {
        try
        {
            // "log_data" must hold JSON object text, which is passed to Analytics.logData.
            if (jsonObject.has("log_data"))
            {
                Analytics.logData(new JSONObject(jsonObject.getString("log_data")));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static boolean isPrivacyOptionsRequired()
    {
        ConsentInformation consentInformation = ConsentManager.consentInformation;
        // Both REQUIRED and UNKNOWN count as required; false only when consent information is
        // missing or NOT_REQUIRED.
        if (consentInformation != null && consentInformation.getPrivacyOptionsRequirementStatus() != ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED)
        {
            return true;
        }
        return false;
    }
    public static boolean shouldShowAds(){
        // In compliance mode, ads need an allowed or unknown country and privacy options that are
        // required. For example, a null country with UNKNOWN status gives true, and a disallowed
        // country gives false before status is checked.
        if(GameConfig.getInstance().complianceMode) {
            //Add compliance check based on geo country...
            if( (ExtensionManager.country != null) && !RegionPolicy.isAllowedRegion(ExtensionManager.country) ) {
                return false;
            }
            //Ads are shown only where privacy options are required
            if(isPrivacyOptionsRequired()) return true;
            return false;
        }
        // Outside compliance mode, ads show when the country is null, "NA", empty or allowed.
        return (ExtensionManager.country == null || ExtensionManager.country.equals("NA") || ExtensionManager.country.isEmpty() || RegionPolicy.isAllowedRegion(ExtensionManager.country));
    }

    /**
     * Calls @openLink & passes packageName as link
     * @param packageName
     */
    public static void openUrl(String packageName)
    {
        openLink(packageName);
    }

    public static void openLink(String link)
    {
        // In the web runtime, a link that lifecycleHelper reports as a feature is not opened.
        if (Clock.isWebRuntime() && ExtensionManager.lifecycleHelper != null && ExtensionManager.lifecycleHelper.hasFeature(link))
            return;
        try
        {
            if (link != null && link.startsWith("http://"))  // Always use secure url
                link = link.replace("http://", "https://");
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            ComponentName name = findMarketComponent(link, launchIntent);
            if (name != null)
            {
                launchIntent.setComponent(name);
            }
            ((Context) ExtensionManager.activity).startActivity(launchIntent);
        } catch (ActivityNotFoundException anf)
        {
            // Only ActivityNotFoundException is caught; other exceptions propagate to the caller.
            anf.printStackTrace();
        }
    }

    public static void showToast(final String message, final int duration)
    {
        runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                Context context = (Context) ExtensionManager.activity;
                // The message gets a leading space; Toast is shown on the UI thread through
                // runOnMainThread.
                String text = " " + message;
                // 2000 -> short, 3000 passed on as is, anything else -> long
                Toast.makeText(context, text, duration == 2000 ? 0 : duration == 4000 || duration != 3000 ? 1 : 3000).show();
            }
        });
    }

    public static String postFormAndStoreError(String url, String data, String method, int key)
    {
        if (serverParams == null)
        {
            serverParams = new KeyValueMap();
        }
        // Checking requestsDisabled first means postForm does not return null here.
        if (ExtensionManager.requestsDisabled)
        {
            return null;
        }
        String responseString = null;
        ServerResponse response = postForm(url, data, method);
        // Every non-null error is recorded under key, including a success status such as "200" for
        // a POST, so callers read the stored value as the last status rather than only failures.
        if (response.error != null)
            serverParams.put(key, response.error);
        responseString = response.body;
        return responseString;
    }

    public static ComponentName findMarketComponent(String link, Intent launchIntent)
    {
        try
        {
            // Among the activities that resolve the intent, the first whose package name contains
            // "android" is chosen; none found, a non-market link, or a null link give null.
            if (link.contains("market://"))
            {
                for (ResolveInfo info : ((Context) ExtensionManager.activity).getPackageManager().queryIntentActivities(launchIntent, 0))
                {
                    ActivityInfo ai = info.activityInfo;
                    String packageName = ai.applicationInfo.packageName;
                    if (packageName.contains("android"))
                    {
                        ComponentName name = new ComponentName(packageName, ai.name);
                        return name;
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static String postFormData(String url, String data, String method)
    {
        // null when requests are disabled; otherwise the body, which is null for any failed or
        // refused request.
        return !ExtensionManager.requestsDisabled ? postForm(url, data, method).body : null;
    }

    public static boolean isUuidFormat(String value)
    {
        if (value == null) return false;
        try
        {
            // Checks only the total length of 36, five dash-separated groups, and the first and
            // last group lengths; the middle groups and hex digits are not checked. The
            // 32-character output of generateUuid does not match.
            if (value.length() == 36)
            {
                String[] tokens = value.split("-");
                if (tokens.length == 5)
                {
                    if (tokens[0].length() == 8 && tokens[4].length() == 12)
                        return true;
                }
            }
        } catch (Exception ignored)
        {
        }
        return false;
    }

    public static String getAndroidId()
    {
        if (ExtensionManager.userConsent)
            try
            {
                // Creates the shared lifecycleHelper if it is missing; without consent or on any
                // exception the result is "NA".
                if (ExtensionManager.lifecycleHelper == null)
                    ExtensionManager.lifecycleHelper = ServiceFactory.createPlatformInfoService();
                return ExtensionManager.lifecycleHelper.getAndroidId();
            } catch (Exception e)
            {
                e.printStackTrace();
                return "NA";
            }
        return "NA";
    }

    public static String getManufacturer()
    {
        if (Clock.isWebRuntime())
            return "amazon";
        return android.os.Build.MANUFACTURER;
    }

    public static String getNetworkOperator()
    {
        try
        {
            TelephonyManager tm = (TelephonyManager) ((Context) ExtensionManager.activity).getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null)
            {
                // Returns the operator name, which can be empty; a missing manager or an exception
                // gives "NA".
                return tm.getNetworkOperatorName();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "NA";
    }

    public static String getDeviceCode()
    {
        if (Clock.isWebRuntime())
        {
            String code = getJsonConfigValue("deviceModel");
            // The web runtime reports the config model in upper case, or "web" when it is missing
            // or "unknown".
            if (code == null || code.length() == 0 || "unknown".equalsIgnoreCase(code))
            {
                return "web";
            }
            return code.toUpperCase();
        }
        return android.os.Build.DEVICE;
    }

    public static String getSystemName()
    {
        if (Clock.isWebRuntime())
        {
            // The web runtime upper-cases the "systemName" config value; Android always reports
            // "android".
            String code = getJsonConfigValue("systemName");
            if (code == null || code.length() == 0 || "unknown".equalsIgnoreCase(code))
            {
                return "web";
            }
            return code.toUpperCase();
        }
        return "android";
    }

    public static String getTrackingFlag()
    {
        String uid = Utility.getDeviceUid();
        // "0" only when the uid is exactly "NA"; a null uid gives "1".
        return uid != null && uid.equals("NA") ? "0" : "1";
    }

    public static String getDeviceUid()
    {
        // lifecycleHelper is created on demand, and the result is stored in the shared static
        // field.
        if (ExtensionManager.lifecycleHelper == null)
            ExtensionManager.lifecycleHelper = ServiceFactory.createPlatformInfoService();
        return ExtensionManager.lifecycleHelper.getUserId();

    }

    public static void openAmazonStore(String link)
    {
        if (Clock.isWebRuntime() && ExtensionManager.lifecycleHelper != null && ExtensionManager.lifecycleHelper.hasFeature(link))
            return;
        // Adds initiatePurchaseFlow=true as the first query parameter: a link ending "android?p=x"
        // becomes "android?initiatePurchaseFlow=true&p=x"; a link without that exact prefix stays
        // unchanged, and a null link throws before the try.
        String amazonLink = link.replace("amzn://apps/android?", "amzn://apps/android?initiatePurchaseFlow=true&");
        try
        {
            Uri marketUri = Uri.parse(amazonLink);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            // The intent is limited to the store app's package, and the new-task flag lets it
            // start as its own task.
            marketIntent.setPackage("com.amazon.venezia");
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Activity) ExtensionManager.activity).startActivity(marketIntent);
            // initInProgress is set only after startActivity returns without throwing.
            ExtensionManager.initInProgress = true;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public static void sleepMillis(int time)
    {
        try
        {
            // An interrupt ends the sleep early and is only printed.
            Thread.sleep(time);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    public static float roundFloat(float value, int precision)
    {
        // precision 2 gives scale 100: 1.23456 becomes round(123.456)=123, then 1.23.
        int scale = (int) Math.pow(10, precision);
        return (float) Math.round(value * scale) / scale;
    }

    // Grows an array by the specified size
    public static Object[] growArray(Object[] arrA, int size)
    {
        // The new slots at the end are null; a negative size smaller than minus the length throws
        // NegativeArraySizeException.
        Object[] arrB = new Object[arrA.length + size];
        System.arraycopy(arrA, 0, arrB, 0, arrA.length);
        return arrB;
    }

    // Parses a list written as "[a, b, c]"
    public static ArrayList<String> parseStringList(String listString)
    {
        // null and "[]" give an empty list.
        if (listString == null || listString.equals("[]"))
        {
            return new ArrayList<>();
        }
        // The first and last characters are dropped whatever they are, and items are split on
        // comma plus space: "[a, b]" gives a and b, but "[a,b]" gives one item "a,b". The input
        // needs at least two characters.
        String[] items = listString.substring(1, listString.length() - 1).split(", ");
        if (items.length == 1 && items[0].isEmpty())
        {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(items));
    }

    public static String randomDigits(int max)
    {
        String ret = "";
        final int N = 3;
        // Joins three values, each from 0 to max-1, so the length varies: max 100 can give "7",
        // "42", "0", that is "7420".
        for (int i = 0; i < N; i++) ret += randomInt(max);
        return ret;
    }

    public static String generateUuid(String salt)
    {
        try
        {
            // UUID.toString gives 36 lowercase hex characters with dashes; removing the dashes
            // leaves 32.
            return UUID.randomUUID().toString().replace("-", "");
        } catch (Exception ignore)
        {
        }

        // Fallback used only if UUID generation throws: a non-negative decimal hash of the salt
        // plus random digits.
        return "" + hashString(salt + randomDigits(100));
    }

    public static String buildQueryString(KeyValueMap objectMap)
    {
        long startTime = System.currentTimeMillis();
        Object[] keys = objectMap.keys();
        String data = "";
        int i = 0, n = keys.length;
        for (; i < n; i++)
        {
            try
            {
                String key = (String) keys[i];
                // Every pair starts with "&", the first one too, and is URL-encoded as UTF-8:
                // {a:"1 2"} gives "&a=1+2"; null values are sent as "null", and a key that fails
                // to encode is skipped.
                data += "&" + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode("" + objectMap.get(key), "UTF-8");
            } catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
        // The time spent building is reported to InitTracker.
        InitTracker.trackQueryStringTime(System.currentTimeMillis() - startTime);
        return data;
    }

    /*
     * Returns true when there is an active network that is connected.
     */
    public static boolean isNetworkConnected()
    {
        // Unlike isWifiConnected, nothing is caught here, so a null activity throws to the caller.
        ConnectivityManager activeNetCheck = (ConnectivityManager) ((Activity) ExtensionManager.activity).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = activeNetCheck.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
