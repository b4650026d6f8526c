package com.taltavik.riextensions.sdk;

import com.taltavik.riextensions.cloudsync2.CloudSyncManager;

/**
 * Game services of the platform (sign-in, leaderboards). Android signs in through cloudsync2, so
 * setting the services up starts the cloud sync manager.
 */
public class ServicesSdk {
    public boolean created;
    public boolean initialized;

    public void onCreate() {
        created = true;
    }

    public void initialize() {
        initialized = true;
        CloudSyncManager.initialize();
    }
}
