package com.taltavik.riextensions.cloudsync2;

/**
 * Runs a forced sync with no sign-in profile, on the calling thread.
 */
class CloudSyncManager$7 implements Runnable {
    @Override
    public void run() {
        SendPrefsToCloudInfo info = new SendPrefsToCloudInfo();
        info.forceSync = true;
        CloudSyncManager.runSync(info);
    }
}
