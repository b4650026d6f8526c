package com.taltavik.riextensions.analytics.analyticsri.workmanagerutils;

import androidx.work.WorkManager;

import com.taltavik.riextensions.ExtensionManager;

/**
 * Background work of the extension layer, kept by WorkManager under a unique name (e.g.
 * "CLOUD_SYNC_WORKER").
 */
public class WorkManagerHelper {
    public static void cancelWork(String name) {
        WorkManager.getInstance(ExtensionManager.appContext).cancelUniqueWork(name);
    }
}
