package com.taltavik.riextensions.sdk;

/**
 * Makes the SDK wrappers of this platform (Android). No Firebase is linked, so there is no
 * FirebaseSdk (ExtensionManager then writes exceptions to the log).
 */
public class SdkFactory {
    public static AnalyticsSdk createAnalyticsSdk() {
        return new AnalyticsSdk();
    }

    public static FeedbackSdk createFeedbackSdk() {
        return new FeedbackSdk();
    }

    public static ServicesSdk createServicesSdk() {
        return new ServicesSdk();
    }

    public static SupportSdk createSupportSdk() {
        return new SupportSdk();
    }

    public static PlatformSdk createPlatformSdk() {
        return new PlatformSdk();
    }

    public static FirebaseSdk createFirebaseSdk() {
        return null;
    }
}
