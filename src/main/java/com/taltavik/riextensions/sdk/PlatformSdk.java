package com.taltavik.riextensions.sdk;

import com.taltavik.riextensions.privacy.ConsentFlow;

/**
 * Hooks of the platform into the start-up of the extension layer. On Android consent is asked by
 * ConsentFlow (isConsentManaged false), and the other steps need nothing of the platform.
 */
public class PlatformSdk {
    public boolean initialized;

    public boolean isConsentManaged() {
        return false;
    }

    public void requestConsent() {
        ConsentFlow.begin();
    }

    public void onInitStatic() {
        initialized = false;
    }

    public void initialize() {
        initialized = true;
    }

    public void onAppInitConfig() {
    }

    public void onServerFeedback() {
    }

    public void onStart() {
    }

    public void onFocusLost() {
    }

    public void onPendingNotification() {
    }

    /** Whether the platform schedules these notifications itself (jsonString); Android leaves them to the alarms. */
    public boolean isReady(String jsonString) {
        return false;
    }
}
