// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves. Written from the
// calls in riextensions/admanager; only the members those calls use. It loads at once, shows by
// reporting shown, impression and dismissed to the callback the caller set, and never pays.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** What the interstitial and the rewarded ad share: the callbacks they report to. */
public class FullScreenAd {
    public FullScreenContentCallback fullScreenContentCallback;
    public OnPaidEventListener onPaidEventListener;
    public boolean immersiveMode;

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    /** Reports shown and impression now, then the ad closing on the main thread's next turn. */
    public void reportShown(Runnable beforeClose) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        if (beforeClose != null) {
            beforeClose.run();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
