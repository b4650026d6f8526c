// Stand-in for Unity Ads (com.unity3d.ads), which no registry here serves. Written from the calls in
// riextensions/admanager; only the members those calls use. It initialises and loads at once, and a
// show reports start and completion (COMPLETED: the video counts as watched) to the listener given.
// It never pays.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

public class UnityAds {
    public static boolean initialized;

    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, NO_CONNECTION, ALREADY_SHOWING, INTERNAL_ERROR }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        initialized = true;
        if (listener != null) {
            listener.onInitializationComplete();
        }
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (listener != null) {
            listener.onUnityAdsAdLoaded(placementId);
        }
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (listener != null) {
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        }
    }
}
