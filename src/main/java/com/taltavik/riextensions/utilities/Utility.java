package com.taltavik.riextensions.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.badlogic.gdx.Gdx;
import com.taltavik.riextensions.ExtensionManager;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Android helpers of the extension layer: preferences, threads, network requests, device and app
 * info. The extension code calls several of them by more than one name (getPref and
 * getSharedPrefsString, sleep and sleepMillis ...); each name is kept and leads to one body.
 */
public class Utility {

    /** The synced prefs file (the one cloud sync carries); "com.taltavik.non_cloud_prefs" is the other. */
    public static final String PREFS_FILE = "com.taltavik.extension";

    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Request id to the reason its last request failed, read by ExtensionManager for analytics. */
    public static DictionaryKeyValue requestFailureReasons = new DictionaryKeyValue();
    public static boolean serverFeedbackLoaded;

    public static Context getContext() {
        Object context = ExtensionManager.activity != null ? ExtensionManager.activity : ExtensionManager.appContext;
        return (Context) context;
    }

    // ---- lifecycle

    public static void onCreate() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public static void init() {
        requestFailureReasons = new DictionaryKeyValue();
        serverFeedbackLoaded = false;
    }

    public static void onServerFeedbackLoaded() {
        serverFeedbackLoaded = true;
    }

    // ---- preferences

    public static SharedPreferences getPrefs(String file) {
        return getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences() {
        return getPrefs(PREFS_FILE);
    }

    public static SharedPreferences getPreferences() {
        return getSharedPreferences();
    }

    public static SharedPreferences getAppPrefs(boolean create) {
        return getSharedPreferences();
    }

    public static void initPrefs() {
        getSharedPreferences();
    }

    public static void flushPrefs() {
        getSharedPreferences().edit().commit();
    }

    public static String getPref(String key, String defaultValue) {
        return loadPref(PREFS_FILE, key, defaultValue);
    }

    public static void setPref(String key, String value) {
        savePref(PREFS_FILE, key, value);
    }

    public static void removePref(String key) {
        removePref(PREFS_FILE, key);
    }

    public static String getSavedString(String key, String defaultValue) {
        return getPref(key, defaultValue);
    }

    public static void removeSavedString(String key) {
        removePref(key);
    }

    public static void saveSharedPreference(String key, String value) {
        setPref(key, value);
    }

    public static String loadPref(String file, String key, String defaultValue) {
        try {
            return getPrefs(file).getString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getSharedPrefsString(String file, String key, String defaultValue) {
        return loadPref(file, key, defaultValue);
    }

    public static String getSharedPrefString(String file, String key, String defaultValue) {
        return loadPref(file, key, defaultValue);
    }

    public static String getPrefValue(String file, String key, String defaultValue) {
        return loadPref(file, key, defaultValue);
    }

    public static String loadString(String file, String key, String defaultValue) {
        return loadPref(file, key, defaultValue);
    }

    public static void savePref(String file, String key, String value) {
        getPrefs(file).edit().putString(key, value).apply();
    }

    public static void saveString(String file, String key, String value) {
        savePref(file, key, value);
    }

    public static void putPrefString(String file, String key, String value) {
        savePref(file, key, value);
    }

    public static void saveSharedPrefsString(String file, String key, String value) {
        savePref(file, key, value);
    }

    public static void removePref(String file, String key) {
        getPrefs(file).edit().remove(key).apply();
    }

    // ---- threads

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void sleepMillis(int millis) {
        sleep(millis);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnUiThread(Runnable runnable) {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void runOnUiThreadLogged(final String event, final Runnable runnable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Debug.log(event);
                runnable.run();
            }
        });
    }

    public static void runOnExecutor(Runnable runnable) {
        onCreate();
        executor.execute(runnable);
    }

    public static void postTask(Runnable runnable) {
        runOnExecutor(runnable);
    }

    // ---- network

    public static boolean isInternetConnected() {
        try {
            ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetworkConnected() {
        return isInternetConnected();
    }

    public static boolean isNetworkAvailable() {
        return isInternetConnected();
    }

    public static boolean isInternetAvailable() {
        return isInternetConnected();
    }

    public static boolean isOffline() {
        return !isInternetConnected();
    }

    public static boolean isWifiConnected() {
        try {
            ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }

    /** The parameters every request to the backend carries. sendAll adds the device details. */
    public static DictionaryKeyValue getRequestParams(boolean sendAll) {
        DictionaryKeyValue params = new DictionaryKeyValue();
        params.put("uid", getDeviceUid());
        params.put("package", getPackageName());
        params.put("appVersion", getVersionName());
        params.put("versionCode", getVersionCode());
        params.put("platform", "android");
        params.put("country", ExtensionManager.country);
        params.put("launchCount", "" + ExtensionManager.launchCount);
        if (sendAll) {
            params.put("deviceModel", Build.MODEL);
            params.put("osVersion", "" + Build.VERSION.SDK_INT);
            params.put("language", Locale.getDefault().getLanguage());
            params.put("buildType", getBuildType());
        }
        return params;
    }

    public static DictionaryKeyValue getRequestParams() {
        return getRequestParams(true);
    }

    public static DictionaryKeyValue buildParams(boolean sendAll) {
        return getRequestParams(sendAll);
    }

    public static DictionaryKeyValue getDefaultParams() {
        return getRequestParams(false);
    }

    public static DictionaryKeyValue getDeviceParameters() {
        return getRequestParams(true);
    }

    public static DictionaryKeyValue getDeviceParams() {
        return getRequestParams(true);
    }

    /** "key=value&..." with both parts URL-encoded; a null value is sent as an empty one. */
    public static String encodeParams(com.taltavik.platform.DictionaryKeyValue params) {
        StringBuilder builder = new StringBuilder();
        Object[] keys = params.keysArray();
        for (int i = 0; i < keys.length; i++) {
            Object value = params.get(keys[i]);
            try {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode("" + keys[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : "" + value, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    public static String buildQueryString(com.taltavik.platform.DictionaryKeyValue params) {
        return encodeParams(params);
    }

    public static String toQueryString(com.taltavik.platform.DictionaryKeyValue params) {
        return encodeParams(params);
    }

    public static String toUrlParams(com.taltavik.platform.DictionaryKeyValue params) {
        return encodeParams(params);
    }

    public static String toPostData(com.taltavik.platform.DictionaryKeyValue params) {
        return encodeParams(params);
    }

    /**
     * Sends data (form-encoded) to url with method "POST" or "GET" and returns the body of a 2xx
     * answer, else null. The reason of a failure is kept under requestId.
     */
    public static String sendRequest(String url, String data, String method, int requestId) {
        try {
            boolean get = "GET".equalsIgnoreCase(method);
            URL target = new URL(get && data != null && data.length() > 0 ? url + "?" + data : url);
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(get ? "GET" : "POST");
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write((data == null ? "" : data).getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                requestFailureReasons.put(requestId, "http_" + code);
                return null;
            }
            InputStream in = connection.getInputStream();
            String body = new String(readAll(in), "UTF-8");
            in.close();
            return body;
        } catch (Exception e) {
            requestFailureReasons.put(requestId, e.getClass().getSimpleName() + ":" + e.getMessage());
            return null;
        }
    }

    public static DictionaryKeyValue getRequestFailureReasons() {
        return requestFailureReasons;
    }

    public static String sendSimpleRequest(String url, String data, String method) {
        return sendRequest(url, data, method, -1);
    }

    public static String postFormData(String url, String data, String method) {
        return sendRequest(url, data, method, -1);
    }

    public static String httpRequest(String url, String data, String method) {
        return sendRequest(url, data, method, -1);
    }

    public static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            byte[] bytes = readAll(in);
            in.close();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Downloads url into the file at path; false when it could not. */
    public static boolean downloadFile(String url, String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            InputStream in = connection.getInputStream();
            byte[] bytes = readAll(in);
            in.close();
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            java.io.FileOutputStream out = new java.io.FileOutputStream(file);
            out.write(bytes);
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Copies the asset at path (a leading "assets/" is dropped) to the file dest; false when it could not. */
    public static boolean copyAssetToFile(String path, String dest) {
        try {
            InputStream in = getContext().getAssets().open(path.startsWith("assets/") ? path.substring(7) : path);
            byte[] bytes = readAll(in);
            in.close();
            File file = new File(dest);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            java.io.FileOutputStream out = new java.io.FileOutputStream(file);
            out.write(bytes);
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    public static void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** An Amazon Appstore link opens in the store app when there is one, else in the browser. */
    public static void openAmazonStore(String link) {
        openUrl(link);
    }

    // ---- device and app

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    public static PackageInfo getPackageInfo() throws Exception {
        return getContext().getPackageManager().getPackageInfo(getPackageName(), 0);
    }

    public static String getVersionName() {
        try {
            String name = getPackageInfo().versionName;
            return name == null ? "1.0" : name;
        } catch (Exception e) {
            return "1.0";
        }
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static String getVersionCode() {
        try {
            return "" + getPackageInfo().versionCode;
        } catch (Exception e) {
            return "1";
        }
    }

    public static String getAppVersionCode() {
        return getVersionCode();
    }

    public static String getBuildType() {
        return "android";
    }

    /** One id per install, kept in the synced prefs under RI_UUID. */
    public static String getDeviceUid() {
        String uid = getPref("RI_UUID", "");
        if (uid == null || uid.isEmpty()) {
            uid = UUID.randomUUID().toString();
            setPref("RI_UUID", uid);
        }
        return uid;
    }

    public static String getUid() {
        return getDeviceUid();
    }

    public static String getPlayerId() {
        return getDeviceUid();
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    /** Days since the first launch date (firstLaunchDate), "0" on the first day. */
    public static String getDayNumber() {
        try {
            String first = getPref("firstLaunchDate", getCurrentDate());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            long days = (format.parse(getCurrentDate()).getTime() - format.parse(first).getTime()) / 86400000L;
            return "" + days;
        } catch (Exception e) {
            return "0";
        }
    }

    public static String getLocationCountry() {
        return Locale.getDefault().getCountry();
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /** The size of the game's drawing surface, the screen before the game has one. */
    public static int getGameScreenWidth() {
        return Gdx.graphics != null ? Gdx.graphics.getWidth() : getScreenWidth();
    }

    public static int getGameScreenHeight() {
        return Gdx.graphics != null ? Gdx.graphics.getHeight() : getScreenHeight();
    }

    /** count positions from start, spacing apart, e.g. (100, 3, -20) gives 100, 80, 60. */
    public static float[] getSpacedPositions(float start, int count, float spacing) {
        float[] positions = new float[count];
        for (int i = 0; i < count; i++) {
            positions[i] = start + i * spacing;
        }
        return positions;
    }

    /** Text of an asset (isAsset) or of a file in the app's files folder; null when unreadable. */
    public static String readFile(boolean isAsset, String name) {
        try {
            InputStream in = isAsset ? getContext().getAssets().open(name)
                    : new FileInputStream(new File(getContext().getFilesDir(), name));
            String text = new String(readAll(in), "UTF-8");
            in.close();
            return text;
        } catch (Exception e) {
            return null;
        }
    }

    public static void deleteRecursive(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        file.delete();
    }

    /** True for an event the server feedback lists under "whitelist". */
    public static boolean isWhitelisted(String name) {
        try {
            if (ExtensionManager.serverFeedback != null && ExtensionManager.serverFeedback.has("whitelist")) {
                JSONArray list = ExtensionManager.serverFeedback.getJSONArray("whitelist");
                for (int i = 0; i < list.length(); i++) {
                    if (list.getString(i).equalsIgnoreCase(name)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean shouldShowPrivacySettings() {
        return com.taltavik.riextensions.privacy.ConsentManager.isConsentResolved();
    }

    public static void logException(String location, Throwable e) {
        Debug.logError(location, e);
    }
}
