package com.taltavik.riextensions.admanager;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/**
 * What AdManager tells the game about its ads. adShown and the spot-less onAdShown are the names
 * some networks call it by; nativeAdLoaded reports the assets of a native ad.
 */
public interface AdListener {
    void onAdLoaded(String spot);

    void onAdLoadFailed(String spot);

    void onAdShown(String spot);

    void onAdClosed();

    /** A rewarded video was watched to the end. */
    void onAdFinished();

    void onAdSkipped();

    void onAdStopped();

    default void onAdShown() {
        onAdShown("");
    }

    default void adShown() {
        onAdShown("");
    }

    default void nativeAdLoaded(DictionaryKeyValue assets) {
    }
}
