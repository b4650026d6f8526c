package com.taltavik.platform;

/**
 * Told when a sound has finished playing.
 */
public interface SoundEventListener {
    void onFinished();
}
