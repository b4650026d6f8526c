/*
 * Runnable task that asks the platform utilities to dispose of ads.
 */
package com.taltavik.platform;

class DisposeAdsTask implements Runnable {
    @Override
    public void run(){
        GameGDX.instance.platformUtilities.disposeAds();
    }
}
