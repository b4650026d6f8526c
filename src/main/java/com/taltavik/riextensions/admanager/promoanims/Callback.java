package com.taltavik.riextensions.admanager.promoanims;

/**
 * Told when the promo widget has loaded the spot it was asked to show.
 */
public interface Callback {
    void onLoaded();
}
