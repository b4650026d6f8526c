package com.taltavik.riextensions;

/**
 * Keys of values the extension layer keeps in the prefs.
 */
public class PrefKeys {
    public static final String DEVICE_UID_KEY = "RI_DEVICE_UID";
}
