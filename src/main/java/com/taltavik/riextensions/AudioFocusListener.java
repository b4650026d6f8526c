package com.taltavik.riextensions;

/**
 * Told the result of ExtensionManager.requestAudioFocus (AudioManager.AUDIOFOCUS_REQUEST_GRANTED ...).
 */
public abstract class AudioFocusListener {
    public abstract void onAudioFocusResult(int result);
}
