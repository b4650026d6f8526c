package com.taltavik.riextensions.privacy;

import com.taltavik.riextensions.utilities.Utility;

/**
 * Asks for consent. No consent form SDK is linked on this platform, so the stored answer is taken
 * at once (no stored answer: no consent).
 */
public class ConsentFlow {
    public static boolean begun;

    public static void reset() {
        begun = false;
    }

    public static void begin() {
        begun = true;
        ConsentManager.resolve(Boolean.parseBoolean(Utility.getPref("userConsent", "false")));
    }
}
