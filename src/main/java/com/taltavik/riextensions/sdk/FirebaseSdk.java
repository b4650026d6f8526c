package com.taltavik.riextensions.sdk;

/**
 * Firebase (crash reports and consent) on platforms that link it; SdkFactory makes none on this one.
 */
public abstract class FirebaseSdk {
    public abstract void recordException(Exception exception);

    public abstract void setUserConsent(boolean consent);

    public abstract void log(String message);

    public abstract void report(Exception exception);
}
