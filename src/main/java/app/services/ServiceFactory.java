/*
 * Creates each platform service as a fresh instance on every call. Each is returned as its
 * platform base type, so callers depend only on those types. The crash reporter is backed by the
 * Google sign-in manager class.
 */
package app.services;

import app.callbacks.AnalyticsLogger;
import app.crash.CrashReporter;
import googleauth.GoogleSignInManager;
import platform.bridge.DeviceBase;
import platform.bridge.EventListener;
import platform.bridge.JsonCallback;
import platform.bridge.PlatformBase;
import platform.bridge.PurchaseListener;

public class ServiceFactory {
    public static PurchaseListener createAdsService() {
        return new AdsBootstrap();
    }

    public static JsonCallback createDynamicConfigService() {
        return new DynamicConfigBootstrap();
    }

    public static AnalyticsLogger createAnalyticsService() {
        return new AnalyticsBridge();
    }

    public static CrashReporter createCrashReporter() {
        return new GoogleSignInManager();
    }

    public static PlatformBase createRuntimeService() {
        return new RuntimeBridge();
    }

    public static EventListener createNetworkService() {
        return new NetworkBridge();
    }

    public static DeviceBase createPlatformInfoService() {
        return new PlatformInfo();
    }
}
