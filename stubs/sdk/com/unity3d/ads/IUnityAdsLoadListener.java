// Stand-in for Unity Ads (com.unity3d.ads), which no registry here serves. Written from the calls in
// riextensions/admanager; only the members those calls use. It initialises and loads at once, and a
// show reports start and completion (COMPLETED: the video counts as watched) to the listener given.
// It never pays.
package com.unity3d.ads;

public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
