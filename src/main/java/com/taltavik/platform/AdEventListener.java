/*
 * Declares the ad callbacks: close notice, readiness, duration, volume and mute control.
 */
package com.taltavik.platform;

public interface AdEventListener {

    void onAdClosed();

    boolean isReady();

    float getDuration();

    float getVolume();

    void setMuted(boolean isMuted);

}
