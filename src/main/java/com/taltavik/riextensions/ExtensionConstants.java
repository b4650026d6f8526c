package com.taltavik.riextensions;

/**
 * Remote config keys of the extension layer.
 */
public class ExtensionConstants {
    /** The offline wallet config. */
    public static String OFFLINE_WALLET_KEY = "offlineWalletConfig";
    /** The store config (remove_ads_sku ...). */
    public static String remoteConfigKey = "storeConfig";
}
