/*
 * Handles Google Play in-app updates from a JSON config. init reads the settings, creates the
 * AppUpdateManager and asks it for update info. That result reaches onUpdateInfo, which starts an
 * immediate or flexible update flow with request code 121. An install-state listener and a
 * lifecycle listener, both registered in init, show an install prompt when a flexible download
 * finishes and, on resume, check again for a finished download or an immediate update still
 * running. All state is static and shared with the lifecycle listener.
 */
package com.taltavik.riextensions;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.taltavik.ext_gamemanager.DialogBoxButtonInfo;
import com.taltavik.ext_gamemanager.ExtensionGDX;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppUpdate {

    /**
     * Set only by init when updates are enabled, and null otherwise. showInstallDialog checks for
     * that null.
     */
    public static AppUpdateManager updateManager;


    public static AppUpdateManager getUpdateManager() {
        return updateManager;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static AppUpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public static String getUpdateType() {
        return updateType;
    }

    /**
     * updateInfo is assigned only in onUpdateInfo; resume checks query fresh info from the
     * update manager.
     */
    public static boolean enabled;
    public static AppUpdateInfo updateInfo;
    /**
     * Holds the raw config string. init sets it to "flexible" before reading the config.
     */
    public static String updateType;

    public static void onFlexibleDownloaded() {
        showInstallDialog();
    }

    public static void onUpdateResult(int resultCode) {
        handleResultCode(resultCode);
    }

    public static LifeCycleEventListener createLifeCycleListener(){
        return new LifeCycleEventListener() {
            @Override
            public void onResume(Object activity) {
                // updateInfo is non-null only after the first query in init has succeeded, so no
                // resume check runs before then.
                if (InAppUpdate.isEnabled() && InAppUpdate.getUpdateInfo() != null && InAppUpdate.getUpdateType() != null) {
                    InAppUpdate.getUpdateManager().getAppUpdateInfo().addOnSuccessListener((info) -> {
                    // The exact strings are compared here, while init treats any value other than
                    // "immediate" as flexible. A config value such as "Flexible" starts a flexible
                    // flow but gets no resume check.
                    if (InAppUpdate.getUpdateType().equals("flexible")) {
                        // A flexible download that finished while the app was in the background is
                        // offered for install again.
                        if (info.installStatus() == InstallStatus.DOWNLOADED) {
                            onFlexibleDownloaded();
                        }
                    } else if (InAppUpdate.getUpdateType().equals("immediate")) {
                        // An immediate update left running is restarted in the foreground with the
                        // same request code as the first flow.
                        if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                            // If an in-app update is already running, resume the update.
                            Activity currentActivity = (Activity) ExtensionManager.activity;
                            try {
                                InAppUpdate.getUpdateManager().startUpdateFlowForResult(
                                        info,
                                        currentActivity,
                                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                                        121);

                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    });
                }
            }

            @Override
            public void onPause(Object activity) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Object data) {
                // requestCode is not checked, so every result delivered to this listener is logged
                // as an update outcome.
                onUpdateResult(resultCode);
            }

            @Override
            public void onDestroy(Object activity) {

            }

            @Override
            public void onFocusChanged(boolean hasFocus) {

            }
        };
    }

    public static void onUpdateInfo(int appUpdateType, Activity activity, AppUpdateInfo appUpdateInfo){
        // Stored before any branching, so the resume checks can run even when no flow starts here.
        updateInfo = appUpdateInfo;
        log("Success");
        log("appUpdateInfo.updateAvailability(): " + appUpdateInfo.updateAvailability());
        log("appUpdateInfo.isUpdateTypeAllowed: " + appUpdateInfo.isUpdateTypeAllowed(appUpdateType));
        // An immediate update already in progress is resumed whether or not that type is currently
        // reported as allowed.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS && appUpdateType == AppUpdateType.IMMEDIATE) {
            try {
                updateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        activity,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                        121);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(appUpdateType) ) {
            AppUpdateOptions app = AppUpdateOptions.newBuilder(appUpdateType).build();
            try {
                updateManager.startUpdateFlowForResult(appUpdateInfo, activity,app, 121);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    public static void onFailure(Exception e){
        log("Failure");
        e.printStackTrace();
    }

    public static void onCancelled(){
        log("Cancelled");
    }

    public static void onComplete(Task<AppUpdateInfo> task){
        log("Complete");
    }

    public static void onInstallStateUpdate(InstallState state) {
        // Download progress is ignored. Only a finished download prompts the user.
        if (state.installStatus() == InstallStatus.DOWNLOADING) {

        } else if (state.installStatus() == InstallStatus.DOWNLOADED) {
            log("state.installStatus() InstallStatus.DOWNLOADED");
            showInstallDialog();
        } else {
            log("state.installStatus() " + state.installStatus());
        }
    }

    public static void log(String message) {
        // Messages are dropped when the game manager has logging turned off.
        if(ExtensionGDX.gameManager.isLogDisabled())return;
        System.out.println("[IAU] " + message);
    }

    public static void handleResultCode(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            log("Update flow Success!");
        }
        else if (resultCode == Activity.RESULT_CANCELED) {
            log("Update flow failed! RESULT_CANCELED");
        }
        else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
            log("Update flow failed! RESULT_IN_APP_UPDATE_FAILED");
        }

    }

    public static void showInstallDialog() {
        // With no manager, which is the case when init has not run or updates are disabled, no
        // prompt is shown.
        if (updateManager == null){
            return;
        }
        ExtensionGDX.gameManager.showDialogBox("Update Downloaded", "Install Update?", false, new DialogBoxButtonInfo("YES", new Runnable() {
            @Override
            public void run() {
                // completeUpdate asks Play to install the downloaded update. Choosing NO leaves
                // the update pending, so the prompt appears again at the next resume check.
                InAppUpdate.getUpdateManager().completeUpdate();
            }
        }), new DialogBoxButtonInfo("NO", new Runnable() {
            @Override
            public void run() {

            }
        }));
    }

    public static void init(JSONObject jsonObject) {

        // Defaults apply when the config is incomplete. A missing "enabled" leaves updates off,
        // and a missing "updateType" keeps flexible. Only "true", in any case, turns updates on.
        enabled = false;
        updateType = "flexible";
        try {
            enabled = Boolean.parseBoolean(jsonObject.getString("enabled") );
            updateType = jsonObject.getString("updateType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!enabled){
            return;
        }
        // Any type other than "immediate" maps to a flexible update.
        int appUpdateType = updateType.equals("immediate") ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE;

        // Registered only when updates are enabled. Its resume checks stay idle until updateInfo
        // is set.
        ExtensionManager.lifeCycleEventListeners.add(createLifeCycleListener());
        Activity activity = (Activity) ExtensionManager.activity;

        updateManager = AppUpdateManagerFactory.create((Context) ExtensionManager.activity);
        Task<AppUpdateInfo> appUpdateInfoTask = updateManager.getAppUpdateInfo();
        log("InAppUpdate start");
        // The query runs asynchronously. onComplete fires after success, failure or cancellation,
        // and only logs.
        appUpdateInfoTask
                .addOnSuccessListener((appUpdateInfo) -> onUpdateInfo(appUpdateType, activity, appUpdateInfo))
                .addOnFailureListener((e) -> onFailure(e))
                .addOnCanceledListener(() -> onCancelled())
                .addOnCompleteListener((task) -> onComplete(task));

        InstallStateUpdatedListener listener = installState -> onInstallStateUpdate(installState);
        // Receives install-state changes; onInstallStateUpdate shows the prompt once a download
        // completes.
        updateManager.registerListener(listener);
    }
}
