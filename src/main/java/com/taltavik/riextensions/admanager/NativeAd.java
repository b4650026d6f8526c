package com.taltavik.riextensions.admanager;

/**
 * A native ad: loaded like any ad, then laid over the game view by the network's own view code.
 */
public abstract class NativeAd extends Ad {
}
