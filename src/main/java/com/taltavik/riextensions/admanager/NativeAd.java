package com.taltavik.riextensions.admanager;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/**
 * A native ad: loaded like any ad, then laid over the game view (ExtensionManager.layout) by the
 * network's own views. showAd places it (size, position and look from configs), show and hide
 * toggle it, remove takes it off.
 */
public abstract class NativeAd extends Ad {
    /** The loaded ad plays a video instead of showing its image. */
    public boolean hasVideo;

    public void showAd(float height, float width, float x, float y, DictionaryKeyValue configs, boolean showButton) {
    }

    public void show() {
    }

    public void hide() {
    }

    public void setPosition(float x, float y, float xB, float yB) {
    }

    public void remove() {
    }
}
