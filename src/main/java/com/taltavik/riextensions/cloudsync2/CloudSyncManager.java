/*
 * Syncs the app's saved preferences with a cloud server and ties Google, Facebook and Amazon
 * sign-in and sign-out to that sync. initialize resets the shared static state, creates the login
 * APIs and runs a first sync on the calling thread. syncWithCloud sends the prefs through
 * CloudSyncUploader and reads the "status" field of the JSON reply. It then downloads and applies
 * newer data, finishes a pending sign-in, hands a multi-device conflict to the game as event 13,
 * wipes storage and restarts, or takes the failure path. Sign-in and sign-out calls only park a
 * listener in a static field, and the next sync's reply answers it.
 */
package com.taltavik.riextensions.cloudsync2;

import android.app.Activity;
import android.content.Context;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.facebook.login.LoginManager;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.InitTracker;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.analytics.analyticsri.collections.DictionaryKeyValueTyped;
import com.taltavik.riextensions.analytics.analyticsri.workmanagerutils.WorkManagerHelper;
import com.taltavik.riextensions.cloudsync2.facebooklogin.FacebookLogInAPI;
import com.taltavik.riextensions.cloudsync2.googlelogin.GoogleLogInAPI;
import com.taltavik.riextensions.cloudsync2.googlelogin.GooglePeopleAPI;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CloudSyncManager
{
    /**
     * Single-thread executor created by initialize and null before it runs, so initialize must
     * come first; syncs queued on it run one at a time in submission order.
     */
    public static ExecutorService executor;

    /**
     * Gates initialize, uploadIfEnabled and syncWithCloudAsync; when false, none of them contacts
     * the server.
     */
    public static boolean enabled;
    public static boolean syncEnabled;

    public static FacebookLogInAPI facebookLogInApi;
    public static GoogleAmazonLogInAPI googleAmazonLogInApi;

    /**
     * Set from the "userPK" field of each sync reply; null when the reply is missing, unparsable
     * or has no such key.
     */
    public static String userPk;
    public static int retryCount;
    /**
     * Raw reply text of the latest sync; "noInternet" when offline, null when sending threw, and
     * read by handleSendPrefsFailure for its log and analytics reason.
     */
    public static String lastResponse;

    /**
     * Reset to false by initialize; uploadIfEnabled does nothing while it is true.
     */
    public static boolean uploadRunning;
    /**
     * Set to "google" or "facebook" by the sign-out calls before their sync is queued;
     * notifySignOut branches on it.
     */
    public static String lastSignInProvider;

    /**
     * Caller waiting on a sign-in; whichever sync branch first finds a provider profile in the
     * info answers it.
     */
    public static SignInListener signInListener;
    public static SignOutListener signOutListener;

    /**
     * True from initialize until the first sync reports success or failure, so each init sets the
     * InitTracker status to success or failed at most once.
     */
    public static boolean initializing;

    public static String amazonCodePairUrl = "https://api.amazon.com/auth/o2/create/codepair";
    public static String amazonTokenUrl = "https://api.amazon.com/auth/o2/token";
    public static String amazonProfileUrl = "https://api.amazon.com/user/profile";

    public static String facebookDeviceLoginUrl = "https://graph.facebook.com/v2.6/device/login";
    public static String facebookDeviceLoginStatusUrl = "https://graph.facebook.com/v2.6/device/login_status";

    public static int resultCode = -1;

    /**
     * Per-provider callbacks the login APIs report to; each is replaced by a new login call and
     * cleared when that sign-in finishes.
     */
    public static LogInAPIListener googleLogInListener;
    public static LogInAPIListener amazonLogInListener;
    public static LogInAPIListener facebookLogInListener;

    public static FacebookLogInAPI getFacebookLogInApi()
    {
        return facebookLogInApi;
    }

    public static ExecutorService getExecutor()
    {
        return executor;
    }

    public static GoogleAmazonLogInAPI getGoogleAmazonLogInApi()
    {
        return googleAmazonLogInApi;
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void initialize()
    {
        // A fresh executor on each call replaces the field, so work submitted after this goes to
        // the new thread.
        executor = Executors.newSingleThreadExecutor();
        InitTracker.start("CloudSyncManager.init");
        initializing = true;

        // Clears every listener and per-session value, so a repeated initialize cannot answer
        // callers or reuse a user key from the earlier session.
        googleLogInListener = null;
        amazonLogInListener = null;
        GooglePeopleAPI.listener = null;
        facebookLogInListener = null;
        uploadRunning = false;
        lastResponse = null;
        signInListener = null;
        signOutListener = null;
        lastSignInProvider = null;
        userPk = null;

        // When disabled, the status is set and the method returns before the login APIs are
        // created, so those fields keep their earlier value, which is null on a first run.
        if (!CloudSyncManager.isEnabled())
        {
            InitTracker.setStatus("CloudSyncManager.init", InitTracker.status.disabled);
            initializing = false;
            return;
        }
        AnalyticsManager.logEvent("cloudSyncInit", new DictionaryKeyValue(), false);

        // Starts a Google sign-in at once; its result arrives through googleLogInListener, which
        // the reset above left null.
        googleAmazonLogInApi = new GoogleLogInAPI();
        googleAmazonLogInApi.signIn();

        facebookLogInApi = new FacebookLogInAPI();
        facebookLogInApi.initialize();

        CloudSyncUtils.logDebug("(onExtensionInit)", CloudSyncUploader.class);
        // This first sync runs on the calling thread, not on the executor, so initialize blocks
        // until the server answers or the send fails.
        syncWithCloud(new SendPrefsToCloudInfo());
    }

    public static void runSync(SendPrefsToCloudInfo sendPrefsToCloudInfo)
    {
        syncWithCloud(sendPrefsToCloudInfo);
    }

    /**
     * Each status check returns false for null data or a missing "status" and compares
     * case-insensitively, so {"status":"OK"} passes isOkStatus and any other text falls through to
     * the failure branch of syncWithCloud.
     */
    public static boolean isLatestDataPresent(JsonValue data)
    {
        if (data == null) return false;
        if (data.has("status")) {
            String status = data.getString("status", "");
            return status.equalsIgnoreCase("latestDataPresentOnServer");
        }
        return false;
    }

    public static boolean isOkStatus(JsonValue data)
    {
        if (data == null) return false;
        if (data.has("status")) {
            String status = data.getString("status", "");
            return status.equalsIgnoreCase("ok");
        }
        return false;
    }

    public static boolean isMultipleDevicesStatus(JsonValue data)
    {
        if (data == null) return false;
        if (data.has("status")) {
            String status = data.getString("status", "");
            return status.equalsIgnoreCase("multipleDevicesDetected");
        }
        return false;
    }

    public static boolean isClearStorageStatus(JsonValue data)
    {
        if (data == null) return false;
        if (data.has("status")) {
            String status = data.getString("status", "");
            return status.equalsIgnoreCase("clearStorage");
        }
        return false;
    }

    /**
     * Only the first call while initializing changes the InitTracker status; later calls do
     * nothing.
     */
    public static void markInitSuccess()
    {
        if (initializing) {
            initializing = false;
            InitTracker.setStatus("CloudSyncManager.init", InitTracker.status.success);
        }
    }

    /**
     * Reads the installation id from prefs or the downloaded zip and logs it only when one is
     * found.
     */
    public static void reportStoredUid()
    {
        String uid = loadInstallationId();
        if (uid != null) {
            trackStoredUid(uid);
        }
    }

    /**
     * Parses the reply again with org.json and forwards a "log_data" object to analytics; a null
     * or malformed reply, or a log_data that is not an object, is caught and only printed.
     */
    public static void recordLogData(String lastResponse)
    {
        try
        {
            JSONObject lastResponseJsonObject = new JSONObject(lastResponse);
            if (lastResponseJsonObject.has("log_data"))
            {
                Object logData = lastResponseJsonObject.get("log_data");
                AnalyticsManager.logData((JSONObject) logData);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * With analytics up, logs the id and then blocks the caller for 1000 ms; otherwise it passes
     * true to logStoredUid and returns at once.
     */
    public static void trackStoredUid(String uidLocal)
    {
        if (AnalyticsManager.initialized) {
            CloudSyncAnalytics.logStoredUid(uidLocal, false);
            Utility.sleep(1000);
        } else {
            CloudSyncAnalytics.logStoredUid(uidLocal, true);
        }
    }

    /**
     * Returns null for null input or any parse error, so every status check then fails and
     * syncWithCloud takes its failure branch.
     */
    public static JsonValue parseJson(String json)
    {
        if (json == null) return null;
        try {
            return new JsonReader().parse(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when "userPK" is absent, but the key's stored value when it is present.
     */
    public static String extractUserPk(JsonValue data)
    {
        if (data == null) return null;
        if (data.has("userPK")) {
            return data.getString("userPK", "");
        }
        return null;
    }

    /**
     * data must be non-null; syncWithCloud calls this only after a status check that already
     * required a parsed reply.
     */
    public static void saveInstallationId(JsonValue data)
    {
        // A reply without "installation_id" leaves the stored id unchanged.
        String serverUid = data.getString("installation_id", null);
        if (serverUid == null) return;
        CloudSyncUtils.logDebug("installation_id recieved from server: " + serverUid, CloudSyncManager.class);
        Utility.saveString("com.taltavik.non_cloud_prefs", "uidFromServer", serverUid);
    }

    /**
     * Uses "---" as the not-stored sentinel; without a stored id it falls back to the installation
     * id inside the downloaded zip.
     */
    public static String loadInstallationId()
    {
        String localUid = Utility.loadString("com.taltavik.non_cloud_prefs", "uidFromServer", "---");
        if (!localUid.equals("---")) return localUid;
        try
        {
            FileHandle file = Gdx.files.local("downloaded_cloud_sync.zip");
            if (!file.exists()) return null;
            // One-element array that the unzip helper fills with the id it finds.
            String[] installIdRef = new String[1];
            if (!CloudSyncUtils.unzipPrefsAndGetInstallId(file.file(), installIdRef)) return null;
            if (installIdRef[0] == null) return null;
            // The temp prefs folder sits in the app's data directory, the parent of the private
            // dir that getDir returns, and is deleted once the id has been read.
            FileHandle tempDir = Gdx.files.getFileHandle(((Context) ExtensionManager.context).getDir("", Context.MODE_PRIVATE).getParentFile().getPath() + "/shared_prefs_temp", Files.FileType.Absolute);
            tempDir.deleteDirectory();
            return installIdRef[0];
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        catch (Error e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static void uploadIfEnabled()
    {
        // Skips when an upload is already flagged as running or sync is disabled.
        if(uploadRunning) return;
        if(!isEnabled()) return;
        CloudSyncUploader.startUpload();
    }

    public static void syncWithCloudAsync(final SendPrefsToCloudInfo sendPrefsToCloudInfo)
    {
        if (!CloudSyncManager.isEnabled()) return;
        // Queued on the single executor, so syncs submitted here never overlap with each other.
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                runSync(sendPrefsToCloudInfo);
            }
        });
    }

    public static void syncWithCloud(final SendPrefsToCloudInfo sendPrefsToCloudInfo)
    {
        // Cleared first, so a reply left by an earlier sync cannot be read as this one's.
        lastResponse = null;
        boolean restartApp = false;

        // Cancels any pending background work queued under that name before this sync starts.
        WorkManagerHelper.cancelWork("CLOUD_SYNC_WORKER");

        // Offline, the pending listeners get a failure with reason "response_noInternet", and an
        // init in progress is marked failed.
        if (!Utility.isInternetAvailable())
        {
            lastResponse = "noInternet";
            handleSendPrefsFailure(sendPrefsToCloudInfo);
            if (initializing)
            {
                initializing = false;
                InitTracker.setStatus("CloudSyncManager.init", InitTracker.status.failed);
            }
            return;
        }

        try
        {
            CloudSyncAnalytics.logSendPrefsStart(sendPrefsToCloudInfo);
            lastResponse = CloudSyncUploader.sendPrefs(sendPrefsToCloudInfo);
        }
        catch (Exception e)
        {
            // A thrown send leaves lastResponse null, so the reply parses to null data and ends in
            // the final failure branch.
            lastResponse = null;
            e.printStackTrace();
        }

        // Logging, user key and analytics run for every reply before the status decides the
        // branch.
        JsonValue data = parseJson(lastResponse);
        recordLogData(lastResponse);
        userPk = extractUserPk(data);
        CloudSyncAnalytics.logServerResponse(lastResponse);

        if (isLatestDataPresent(data))
        {
            boolean downloadSuccess;
            // A failed download is reported through handleSendPrefsFailure, just like a bad reply.
            if (data != null && CloudSyncDownloader.download(data))
            {
                downloadSuccess = true;
            }
            else
            {
                downloadSuccess = false;
            }

            if (downloadSuccess)
            {
                int cloudTesterTableId = sendPrefsToCloudInfo.realUserDataTableId;
                // A positive table id, set only by RealUserDataSync, switches the install to
                // tester data instead of the normal sign-in handling.
                if (cloudTesterTableId > 0)
                {
                    String localUid = loadInstallationId();
                    if (localUid != null)
                    {
                        // Prefixes the stored installation id, so "abc" becomes "tester_abc".
                        Utility.saveString("com.taltavik.non_cloud_prefs", "uidFromServer", "tester_" + localUid);
                        CloudSyncUtils.logDebug("new installID: tester_" + localUid, CloudSyncUtils.class);

                        // Clears every provider profile to the "---" sentinel and signs out of
                        // each provider before the tester data is applied.
                        Utility.saveString("com.taltavik.non_cloud_prefs", "googleStorageStr", "---");
                        Utility.saveString("com.taltavik.non_cloud_prefs", "amazonStorageStr", "---");
                        googleAmazonLogInApi.signOut();

                        Utility.saveString("com.taltavik.non_cloud_prefs", "facebookStorageStr", "---");
                        facebookLogInApi.logOut();

                        // Stores the table id as text, so 12 becomes "12".
                        Utility.saveString("com.taltavik.non_cloud_prefs", "realUserDataTableID", "" + cloudTesterTableId);
                        restartApp = CloudSyncDownloader.applyDownloadedData();
                        final boolean finalRestartApp = restartApp;
                        // The restart is posted to the main thread and happens only when applying
                        // the data returned true.
                        Utility.runOnMainThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (finalRestartApp)
                                {
                                    CloudSyncUtils.logDebug("RESTARTING APP..", CloudSyncUtils.class);
                                    ExtensionGDX.gameManager.restartApp();
                                }
                            }
                        });
                    }
                    else
                    {
                        CloudSyncUtils.logDebug("installID NOT Found", CloudSyncUtils.class);
                    }
                    // Returning here skips the listener answers, saveInstallationId and
                    // markInitSuccess of the normal path.
                    return;
                }

                // A pending sign-out wins over a sign-in, and among sign-ins only the first
                // provider with a profile, in the order Amazon, Google, Facebook, is answered.
                if (signOutListener != null)
                {
                    notifySignOut(true, true);
                }
                else if (sendPrefsToCloudInfo.amazonProfile != null && signInListener != null)
                {
                    Utility.saveString("com.taltavik.non_cloud_prefs", "amazonStorageStr", sendPrefsToCloudInfo.amazonProfile.toString());
                    signInListener.onResult(true, true);
                    signInListener = null;
                    amazonLogInListener = null;
                    CloudSyncAnalytics.logSignInSuccess("Amazon", true);
                }
                else if (sendPrefsToCloudInfo.googleProfile != null && signInListener != null)
                {
                    Utility.saveString("com.taltavik.non_cloud_prefs", "googleStorageStr", sendPrefsToCloudInfo.googleProfile.toString());
                    signInListener.onResult(true, true);
                    signInListener = null;
                    googleLogInListener = null;
                    CloudSyncAnalytics.logSignInSuccess("Google", true);
                }
                else if (sendPrefsToCloudInfo.facebookProfile != null && signInListener != null)
                {
                    Utility.saveString("com.taltavik.non_cloud_prefs", "facebookStorageStr", sendPrefsToCloudInfo.facebookProfile.toString());
                    signInListener.onResult(true, true);
                    signInListener = null;
                    facebookLogInListener = null;
                    CloudSyncAnalytics.logSignInSuccess("Facebook", true);
                }
                // Stores the current uid under uidBeforeCloudRestart before the downloaded data is
                // applied.
                Utility.saveString("com.taltavik.non_cloud_prefs", "uidBeforeCloudRestart", Utility.getUid());

                CloudSyncAnalytics.logLatestDataDownloaded();
                saveInstallationId(data);
                markInitSuccess();
                // Runs after saveInstallationId, so it reports the id the server just sent.
                reportStoredUid();

                // Applying may replace local data; the restart is posted to the main thread only
                // when the apply returns true.
                restartApp = CloudSyncDownloader.applyDownloadedData();
                final boolean finalRestartApp = restartApp;
                Utility.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (finalRestartApp)
                        {
                            CloudSyncUtils.logDebug("RESTARTING APP..", CloudSyncUtils.class);
                            ExtensionGDX.gameManager.restartApp();
                        }
                    }
                });
            }
            else
            {
                handleSendPrefsFailure(sendPrefsToCloudInfo);
            }
        }
        else if (isOkStatus(data))
        {
            CloudSyncAnalytics.logStatusOk();
            if (signOutListener != null)
            {
                notifySignOut(true, false);
            }
            else if (sendPrefsToCloudInfo.amazonProfile != null && signInListener != null)
            {
                Utility.saveString("com.taltavik.non_cloud_prefs", "amazonStorageStr", sendPrefsToCloudInfo.amazonProfile.toString());
                signInListener.onResult(true,false);
                amazonLogInListener = null;
                CloudSyncAnalytics.logSignInSuccess("Amazon", false);
            }
            else if (sendPrefsToCloudInfo.googleProfile != null && signInListener != null)
            {
                Utility.saveString("com.taltavik.non_cloud_prefs", "googleStorageStr", sendPrefsToCloudInfo.googleProfile.toString());
                signInListener.onResult(true,false);
                googleLogInListener = null;
                CloudSyncAnalytics.logSignInSuccess("Google", false);
            }
            else if (sendPrefsToCloudInfo.facebookProfile != null && signInListener != null)
            {
                Utility.saveString("com.taltavik.non_cloud_prefs", "facebookStorageStr", sendPrefsToCloudInfo.facebookProfile.toString());
                signInListener.onResult(true,false);
                facebookLogInListener = null;
                CloudSyncAnalytics.logSignInSuccess("Facebook", false);
            }
            markInitSuccess();
        }
        else if (isMultipleDevicesStatus(data))
        {
            CloudSyncAnalytics.logMultipleDevicesDetected();
            // The init stays pending with initializing still true; the game gets the parsed reply
            // and the original info as event 13 and answers through sendPrefsToCloud.
            InitTracker.setStatus("CloudSyncManager.init", InitTracker.status.pending);

            DictionaryKeyValueTyped dict = new DictionaryKeyValueTyped();
            dict.put("json", data);
            dict.put("sendPrefsInfo", sendPrefsToCloudInfo);
            ExtensionGDX.sendEvent(13, dict);
        }
        else if (isClearStorageStatus(data))
        {
            if (signOutListener != null)
            {
                notifySignOut(true, true);
            }
            else if (sendPrefsToCloudInfo.amazonProfile != null && signInListener != null)
            {
                Utility.saveString("com.taltavik.non_cloud_prefs", "amazonStorageStr", sendPrefsToCloudInfo.amazonProfile.toString());
                signInListener.onResult(true,true);
                amazonLogInListener = null;
                CloudSyncAnalytics.logSignInSuccess("Amazon", true);
            }
            else if (sendPrefsToCloudInfo.googleProfile != null && signInListener != null)
            {
                Utility.saveString("com.taltavik.non_cloud_prefs", "googleStorageStr", sendPrefsToCloudInfo.googleProfile.toString());
                signInListener.onResult(true,true);
                googleLogInListener = null;
                CloudSyncAnalytics.logSignInSuccess("Google", true);
            }
            else if (sendPrefsToCloudInfo.facebookProfile != null && signInListener != null)
            {
                Utility.saveString("com.taltavik.non_cloud_prefs", "facebookStorageStr", sendPrefsToCloudInfo.facebookProfile.toString());
                signInListener.onResult(true,true);
                facebookLogInListener = null;
                CloudSyncAnalytics.logSignInSuccess("Facebook", true);
            }
            Utility.saveString("com.taltavik.non_cloud_prefs", "uidBeforeCloudRestart", Utility.getUid());

            CloudSyncAnalytics.logClearStorage();
            saveInstallationId(data);

            Utility.runOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    CloudSyncUtils.logDebug("DELETING STORAGE.1.", CloudSyncUtils.class);
                    CloudSyncUtils.deleteStorageFiles((Context) ExtensionManager.context);
                    CloudSyncUtils.logDebug("RESTARTING APP..", CloudSyncUtils.class);
                    ExtensionGDX.gameManager.restartApp();
                }
            });
        }
        else
        {
            // Any other status, or no parsable reply, counts as a failure.
            handleSendPrefsFailure(sendPrefsToCloudInfo);
        }
    }

    /**
     * A pending sign-out fails through notifySignOut(false, false); otherwise the first provider
     * with a profile gets onResult(false, false), its listeners are cleared, and the reason is
     * "response_" plus the reply, for example "response_noInternet". With no listener pending it
     * only logs.
     */
    public static void handleSendPrefsFailure(SendPrefsToCloudInfo sendPrefsToCloudInfo) {
        CloudSyncUtils.logDebug("onSendPrefsFailure response: " + lastResponse, CloudSyncUtils.class);
        CloudSyncAnalytics.logSendPrefsFailure(lastResponse);

        if (signOutListener != null) {
            notifySignOut(false, false);
        } else if (sendPrefsToCloudInfo.amazonProfile != null && signInListener != null) {
            signInListener.onResult(false,false);
            signInListener = null;
            amazonLogInListener = null;
            CloudSyncAnalytics.logSignInFailure("Amazon", "response_" + lastResponse);
        } else if (sendPrefsToCloudInfo.googleProfile != null && signInListener != null) {
            signInListener.onResult(false,false);
            signInListener = null;
            googleLogInListener = null;
            CloudSyncAnalytics.logSignInFailure("Google", "response_" + lastResponse);
        } else if (sendPrefsToCloudInfo.facebookProfile != null && signInListener != null) {
            signInListener.onResult(false,false);
            signInListener = null;
            facebookLogInListener = null;
            CloudSyncAnalytics.logSignInFailure("Facebook", "response_" + lastResponse);
        }
    }

    /**
     * Callers check signOutListener first, because it is called here without a null check; it is
     * cleared at the end so later syncs cannot answer it again.
     */
    public static void notifySignOut(boolean success, boolean ask) {
        signOutListener.onResult(success);
        // On success the provider's stored profile goes back to "---" and a "previously signed in"
        // flag is saved as "true"; any provider other than "amazon" or "google" is handled as
        // Facebook.
        if (success)
        {
            if (lastSignInProvider.equals("amazon"))
            {
                Utility.saveString("com.taltavik.non_cloud_prefs", "amazonStorageStr", "---");
                Utility.saveString("com.taltavik.non_cloud_prefs", "userPreviouslySignedInByAmazon", "true");
                googleAmazonLogInApi.signOut();
                CloudSyncAnalytics.logSignOutSuccess("Amazon", ask);
            }
            else if (lastSignInProvider.equals("google"))
            {
                Utility.saveString("com.taltavik.non_cloud_prefs", "googleStorageStr", "---");
                Utility.saveString("com.taltavik.non_cloud_prefs", "userPreviouslySignedInByGoogle", "true");
                googleAmazonLogInApi.signOut();
                CloudSyncAnalytics.logSignOutSuccess("Google", ask);
            }
            else
            {
                Utility.saveString("com.taltavik.non_cloud_prefs", "facebookStorageStr", "---");
                Utility.saveString("com.taltavik.non_cloud_prefs", "userPreviouslySignedInByFB", "true");
                facebookLogInApi.logOut();
                CloudSyncAnalytics.logSignOutSuccess("Facebook", ask);
            }
        }
        else
        {
            if (lastSignInProvider.equals("google"))
            {
                CloudSyncAnalytics.logSignOutFailure("Google", ask);
            }
            else if (lastSignInProvider.equals("amazon"))
            {
                CloudSyncAnalytics.logSignOutFailure("Amazon", ask);
            }
            else
            {
                CloudSyncAnalytics.logSignOutFailure("Facebook", ask);
            }
        }
        signOutListener = null;
    }

    /** Sends the prefs with the choice made in the conflict view (info.selectedData), on the sync executor. */
    public static void sendPrefsToCloud(SendPrefsToCloudInfo sendPrefsToCloudInfo)
    {
        syncWithCloudAsync(sendPrefsToCloudInfo);
    }

    /**
     * The stored Google profile of the signed-in user, or "---" when nobody is signed in with
     * Google. The Facebook and Amazon ones below work the same way.
     */
    public static String getGoogleUserId()
    {
        return Utility.loadString("com.taltavik.non_cloud_prefs", "googleStorageStr", "---");
    }

    public static String getFacebookUserId()
    {
        return Utility.loadString("com.taltavik.non_cloud_prefs", "facebookStorageStr", "---");
    }

    public static String getAmazonUserId()
    {
        return Utility.loadString("com.taltavik.non_cloud_prefs", "amazonStorageStr", "---");
    }

    /**
     * The providers the user is signed in with, under the names the sign-in dialog uses
     * ("google", "fb"), comma-separated; null when there is none.
     */
    public static String getLinkedProviders()
    {
        // With Google and Facebook both stored the result is "google,fb"; with only Facebook it is
        // "fb"; Amazon is never listed.
        String providers = null;
        if (!getGoogleUserId().equals("---")) providers = "google";
        if (!getFacebookUserId().equals("---")) providers = providers == null ? "fb" : providers + ",fb";
        return providers;
    }

    /**
     * Drops a sign-in or sign-out that did not answer in time, so a late answer reaches nobody.
     */
    public static void resetSession()
    {
        signInListener = null;
        signOutListener = null;
    }

    /**
     * Starts a Google sign-in. The login API reports to googleLogInListener; a profile then goes
     * to the server in a sign-in sync, whose answer reaches listener.
     */
    public static void loginWithGoogle(SignInListener listener)
    {
        // The listener is kept both here and in the result object, so the sync and the login
        // callback can each report a failure.
        signInListener = listener;
        GoogleLogInResult logInResult = new GoogleLogInResult();
        logInResult.signInListener = listener;
        googleLogInListener = logInResult;
        // With sync disabled the API is null, so no sign-in starts and the listener is never
        // called.
        if (googleAmazonLogInApi != null) googleAmazonLogInApi.signIn();
    }

    /**
     * Starts a Facebook sign-in, asking for the fields FacebookGraphAPI reads. The answer takes
     * the same way as a Google sign-in, through facebookLogInListener.
     */
    public static void loginWithFacebook(SignInListener listener)
    {
        signInListener = listener;
        FacebookLogInResult logInResult = new FacebookLogInResult();
        logInResult.signInListener = listener;
        facebookLogInListener = logInResult;
        // Only the null check uses facebookLogInApi; the login itself goes through the SDK's
        // LoginManager with the app's activity.
        if (facebookLogInApi != null)
            LoginManager.getInstance().logInWithReadPermissions((Activity) ExtensionManager.activity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Signs out of Google: a sync with the server runs, and its answer reaches listener through
     * notifySignOut, which also drops the stored profile.
     */
    public static void signOutGoogle(SignOutListener listener)
    {
        // The sync carries no profile, so its reply reaches notifySignOut through the
        // signOutListener check in syncWithCloud.
        lastSignInProvider = "google";
        signOutListener = listener;
        syncWithCloudAsync(new SendPrefsToCloudInfo());
    }

    public static void signOutFacebook(SignOutListener listener)
    {
        lastSignInProvider = "facebook";
        signOutListener = listener;
        syncWithCloudAsync(new SendPrefsToCloudInfo());
    }

    /**
     * Turns the Facebook login callback into a sign-in sync carrying the built profile; a null
     * profile fails the sign-in at once with the SDK's reason.
     */
    static class FacebookLogInResult implements LogInAPIListener {
        public SignInListener signInListener;

        @Override
        public void onSuccess(JSONObject profileJSON, String reason) {
            if(profileJSON != null) {
                CloudSyncUtils.logDebug(profileJSON.toString(), CloudSyncManager.class);
            }
            final JSONObject profile = CloudSyncManager.getFacebookLogInApi().buildProfileJson(profileJSON);
            if (profile != null) {
                // The sync is queued on the executor, so the login callback returns without
                // waiting for the server.
                CloudSyncManager.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        SendPrefsToCloudInfo info = new SendPrefsToCloudInfo();
                        info.isSignIn = true;
                        info.facebookProfile = profile;
                        CloudSyncManager.runSync(info);
                    }
                });
            } else {
                if(signInListener != null) {
                    signInListener.onResult(false,false);
                }
                CloudSyncManager.facebookLogInListener = null;
                CloudSyncAnalytics.logSignInFailure("Facebook", reason);
            }
        }

        @Override
        public void onError(String token, String authCode, String reason) {}
    }

    /**
     * Here the Google result arrives through onError's token and auth code; onSuccess is left
     * empty.
     */
    static class GoogleLogInResult implements LogInAPIListener {
        public SignInListener signInListener;

        @Override
        public void onSuccess(JSONObject profileJSON, String reason) {}

        @Override
        public void onError(final String token, final String authCode, String reason) {
            // fetchProfile runs on the callback's thread before any sync is queued; a null profile
            // fails the sign-in with the given reason.
            final JSONObject profile = CloudSyncManager.getGoogleAmazonLogInApi().fetchProfile(token, authCode);
            if (profile != null) {
                CloudSyncManager.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        SendPrefsToCloudInfo info = new SendPrefsToCloudInfo();
                        info.isSignIn = true;
                        info.googleProfile = profile;
                        CloudSyncManager.runSync(info);
                    }
                });
            } else {
                if(signInListener != null) {
                    signInListener.onResult(false,false);
                }
                CloudSyncAnalytics.logSignInFailure("Google", reason);
                CloudSyncManager.googleLogInListener = null;
            }
        }
    }

    /**
     * Runs a sync with forceSync set on whatever thread executes it, not on the executor.
     */
    static class ForcedSync implements Runnable {
        @Override
        public void run() {
            SendPrefsToCloudInfo info = new SendPrefsToCloudInfo();
            info.forceSync = true;
            CloudSyncManager.runSync(info);
        }
    }

    /**
     * Runs a sync that switches to tester data, taking the table id and environment from
     * rawUserData.
     */
    static class RealUserDataSync implements Runnable {
        public String rawUserData;

        @Override
        public void run() {
            CloudSyncUtils.logDebug("retrieveRealUserData: " + rawUserData, CloudSyncManager.class);

            int cloudTesterTableId;
            String environment;

            // "12,staging" gives 12 and "staging", "12" gives 12 and "prod", and "12,dev,x" gives
            // 12 and "dev"; a null or non-numeric value is printed and no sync runs.
            try {
                if (rawUserData.contains(",")) {
                    String[] parts = rawUserData.split(",");
                    cloudTesterTableId = Integer.parseInt(parts[0]);
                    environment = parts[1];
                } else {
                    cloudTesterTableId = Integer.parseInt(rawUserData);
                    environment = "prod";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            SendPrefsToCloudInfo info = new SendPrefsToCloudInfo();
            info.realUserDataTableId = cloudTesterTableId;
            info.environment = environment;
            CloudSyncManager.runSync(info);
        }
    }
}
