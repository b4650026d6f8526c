package com.taltavik.riextensions.admanager;

/**
 * The game's side of the ads (Game implements it). AdManagerStub registers it with AdManager.
 */
public interface AdManagerEvents {
    void onAdDownloadEvent(String adName);

    void onAdDownloadFailed(String adName);

    void onAdShown();

    /** An ad closed (or was skipped), so the game resumes. */
    void onReturnFromAd();

    void onRewardedVideoWatched();

    void onVideoSkipped();

    void onAdEvent();
}
