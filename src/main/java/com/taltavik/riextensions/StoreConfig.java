package com.taltavik.riextensions;

/**
 * Keys of store settings in the remote config.
 */
public class StoreConfig {
    /** The offline-levels config (OfflineLevelManager), kept under the same key in storage. */
    public static String offlineConfigKey = "offlineLevelConfig";
}
