package com.taltavik.riextensions.sdk;

/**
 * Game services of the platform (sign-in, leaderboards). Android here signs in through cloudsync2,
 * so this only records that it was set up.
 */
public class ServicesSdk {
    public boolean created;
    public boolean initialized;

    public void onCreate() {
        created = true;
    }

    public void initialize() {
        initialized = true;
    }
}
