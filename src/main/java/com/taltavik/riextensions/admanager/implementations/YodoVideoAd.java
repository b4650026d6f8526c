/*
 * Wraps the Yodo1 rewarded video as a VideoAd, reusing YodoAd's SDK setup and its initialized
 * flag. cacheAd waits for that setup, then polls video readiness. showAd registers a callback that
 * marks the ad shown, signals the return to AdManager and, when Yodo1 reports a reward, asks
 * AdManager to reward the user.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.AdListener;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.VideoAd;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

import com.yodo1.advert.callback.VideoCallback;
import com.yodo1.advert.entity.AdErrorCode;
import com.yodo1.advert.open.Yodo1Advert;

import org.json.JSONException;

public class YodoVideoAd extends VideoAd {
    public boolean shown = false;
    public boolean closed = false;

    @Override
    public boolean cacheAd(String type, String loc) throws JSONException {
        logMessage("Cache ad");

        // The setup and its flag belong to YodoAd, so this waits on the same one-time
        // initialization as the interstitial.
        YodoAd.initSdk();

        while (!YodoAd.initialized)
            Utility.sleep(1000);

        // Same budget as the interstitial: up to 30 one-second sleeps, each followed by a
        // readiness check.
        int tries = 30;
        while (tries > 0) {
            Utility.sleep(1000);
            tries--;
            if (Yodo1Advert.videoIsReady((Activity) ExtensionManager.activity))
                return true;
        }
        return false;
    }

    @Override
    public boolean isShown() {
        // Sleeps for the configured wait so that onVideoShow has time to set shown before it is
        // read.
        Utility.sleep(ExtensionManager.adShowWaitTime);
        return shown;
    }

    @Override
    public void close() {
        // Stops onReturnFromAd from calling AdManager.returnFromAd; it has no effect on
        // onRewardUser.
        closed = true;
    }

    @Override
    public void showAd(String type) {
        Yodo1Advert.showVideo((Activity) ExtensionManager.activity, new VideoCallback() {
            @Override
            public void onVideoShow() {
                YodoVideoAd.this.onAdShown();
            }

            @Override
            public void onVideoShowFailed(AdErrorCode error) {
            }

            @Override
            public void onVideoClosed(boolean rewarded) {
                // Return is signalled before the reward, and the reward call is gated by rewarded
                // but not by closed.
                YodoVideoAd.this.onReturnFromAd();
                if (rewarded)
                    YodoVideoAd.this.onRewardUser();
            }

            @Override
            public void onVideoClicked() {
            }
        });
    }


    public void onAdShown() {
        shown = true;
        logMessage("adShown()");
        AdListener loadingListener = AdManager.listener;
        if (loadingListener != null) loadingListener.onAdShown();
    }

    public void onReturnFromAd() {
        logMessage("returnFromAd()");
        // A closed ad or a missing listener skips the call, though the message is logged in both
        // cases.
        if (!closed && AdManager.listener != null) {
            AdManager.returnFromAd();
        }
    }

    public void onRewardUser() {
        logMessage("Reward User");
        AdManager.rewardUser(this);
    }


    public static void logMessage(String logMessage) {
        Debug.log("<YODO_VIDEO>" + logMessage);
    }

}
