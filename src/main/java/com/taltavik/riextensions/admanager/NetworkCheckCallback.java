package com.taltavik.riextensions.admanager;

/**
 * Answer of AdManager.checkNetworkAddresses.
 */
public interface NetworkCheckCallback {
    void onResult(boolean result);
}
