package com.taltavik.riextensions.privacy;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.Utility;

/**
 * The user's consent to personalised ads and analytics. It is kept in the prefs ("userConsent");
 * without a stored answer there is no consent.
 */
public class ConsentManager {
    public static volatile boolean resolved;

    public static void reset() {
        resolved = false;
    }

    public static boolean isConsentResolved() {
        return resolved;
    }

    public static void resolve(boolean consent) {
        ExtensionManager.userConsent = consent;
        ExtensionManager.consentGiven = consent;
        resolved = true;
    }

    public static void applyConsent(boolean consent) {
        Utility.setPref("userConsent", "" + consent);
    }
}
