package com.taltavik.platform;

/**
 * Told when a music track has played to its end.
 */
public interface MusicEventListener {
    void onComplete();
}
