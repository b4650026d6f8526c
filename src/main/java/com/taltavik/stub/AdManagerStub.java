package com.taltavik.stub;

import com.taltavik.newgameproject.Game;
import com.taltavik.riextensions.admanager.AdListener;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdManagerEvents;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/**
 * The game's static facade over AdManager, by placement: "start", "middle" and "end" are
 * interstitials, "video1" and "video2" rewarded videos. setListener hands AdManager's news on to
 * the game (AdManagerEvents): loaded, failed, shown, closed, and a watched or skipped video.
 */
public class AdManagerStub {

    /**
     * Ads are suppressed while the game has them blocked. Removed ads (Game.adsDisabled) stop only
     * the interstitials, whose callers check that flag before asking; a rewarded video still shows.
     * The other methods ignore both flags.
     */
    public static void showAd(String placement) {
        if (!Game.adsBlocked)
            AdManager.showAd(placement);
    }

    public static boolean isAdLoaded(String placement) {
        return AdManager.isSpotCached(placement);
    }

    public static boolean isAdReady(String placement) {
        return AdManager.isSpotCached(placement);
    }

    public static void setAdCallback(AdListener callback) {
        AdManager.setAdListener(callback);
    }

    public static void hideAd(String placement) {
        AdManager.removeCachedAd(placement);
    }

    public static boolean isAdAvailable(String placement) {
        return isAdLoaded(placement);
    }

    public static boolean isVideoAdAvailable(String placement) {
        return isAdLoaded(placement);
    }

    public static boolean isDownloaded(String placement) {
        return isAdLoaded(placement);
    }

    /** A download of the placement is running. */
    public static boolean isLoading(String placement) {
        return AdManager.isSpotPending(placement);
    }

    public static boolean isCaching(String placement) {
        return isLoading(placement);
    }

    public static void cacheAd(String placement) {
        AdManager.downloadAd(placement);
    }

    public static void loadAd(String placement) {
        cacheAd(placement);
    }

    /** The game reached a point where the placement could show; logged for the ad reports. */
    public static void trackEvent(String placement) {
        DictionaryKeyValue params = new DictionaryKeyValue();
        params.put("spot", placement);
        AnalyticsManager.logEvent("ri_ad_spot_reached", params, false);
    }

    /** Registers the game as the listener of AdManager. */
    public static void setListener(final AdManagerEvents events) {
        setAdCallback(new AdListener() {
            @Override
            public void onAdLoaded(String spot) {
                events.onAdDownloadEvent(spot);
            }

            @Override
            public void onAdLoadFailed(String spot) {
                events.onAdDownloadFailed(spot);
            }

            @Override
            public void onAdShown(String spot) {
                events.onAdShown();
            }

            @Override
            public void onAdClosed() {
                events.onReturnFromAd();
            }

            @Override
            public void onAdFinished() {
                events.onRewardedVideoWatched();
            }

            @Override
            public void onAdSkipped() {
                events.onVideoSkipped();
            }

            @Override
            public void onAdStopped() {
                events.onAdEvent();
            }
        });
    }
}
