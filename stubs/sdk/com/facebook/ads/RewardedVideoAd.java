// Stand-in for Facebook Audience Network (com.facebook.ads), which no registry here serves. Written
// from the calls in riextensions/admanager; only the members those calls use. It loads at once,
// shows by reporting displayed, impression and dismissed (completed and closed for a rewarded
// video) to the listener the caller registered, and never pays.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    public final String placementId;
    public RewardedVideoAdListener listener;
    public boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    /** Loads at once. */
    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config.listener;
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** The video counts as watched to the end. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        }
        return true;
    }

    public void destroy() {
        loaded = false;
    }

    public class RewardedVideoAdLoadConfigBuilder {
        public RewardedVideoAdListener listener;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            RewardedVideoLoadAdConfig config = new RewardedVideoLoadAdConfig();
            config.listener = listener;
            return config;
        }
    }

    public static class RewardedVideoLoadAdConfig {
        public RewardedVideoAdListener listener;
    }
}
