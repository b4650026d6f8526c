// Stand-in for Facebook Audience Network (com.facebook.ads), which no registry here serves. Written
// from the calls in riextensions/admanager; only the members those calls use. It loads at once,
// shows by reporting displayed, impression and dismissed (completed and closed for a rewarded
// video) to the listener the caller registered, and never pays.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDismissed(Ad ad);

    void onInterstitialDisplayed(Ad ad);
}
