package com.taltavik.riextensions.cloudsync2;

import android.content.Context;
import android.util.Base64;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;
import java.io.FileInputStream;

/**
 * Sends the zipped shared prefs, with the sync info, to the cloud sync server and returns its
 * reply (a JSON "status"), or null when it could not be sent.
 */
public class CloudSyncUploader {
    public static String sendPrefs(SendPrefsToCloudInfo info) throws Exception {
        File zip = CloudSyncUtils.createUploadZip((Context) ExtensionManager.context);
        DictionaryKeyValue params = Utility.getRequestParams(true);
        params.put("installationId", Utility.loadString("com.taltavik.non_cloud_prefs", "uidFromServer", "---"));
        params.put("isSignIn", "" + info.isSignIn);
        params.put("forceSync", "" + info.forceSync);
        params.put("environment", info.environment);
        params.put("realUserDataTableId", "" + info.realUserDataTableId);
        if (info.selectedData != null) params.put("selectedData", info.selectedData);
        if (info.googleProfile != null) params.put("googleProfile", info.googleProfile.toString());
        if (info.facebookProfile != null) params.put("facebookProfile", info.facebookProfile.toString());
        if (info.amazonProfile != null) params.put("amazonProfile", info.amazonProfile.toString());
        if (zip != null) {
            FileInputStream in = new FileInputStream(zip);
            params.put("prefsZip", Base64.encodeToString(Utility.readAll(in), Base64.NO_WRAP));
            in.close();
        }
        return Utility.sendRequest(CloudSyncUtils.serverUrl, Utility.encodeParams(params), "POST", 200);
    }

    /** Sends the current prefs once, off the calling thread. */
    public static void startUpload() {
        CloudSyncManager.uploadRunning = true;
        CloudSyncManager.syncWithCloudAsync(new SendPrefsToCloudInfo());
        CloudSyncManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                CloudSyncManager.uploadRunning = false;
            }
        });
    }
}
