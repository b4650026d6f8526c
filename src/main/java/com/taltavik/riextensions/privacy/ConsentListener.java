package com.taltavik.riextensions.privacy;

public interface ConsentListener {
    void onConsentGranted();

    void onConsentDenied();
}
