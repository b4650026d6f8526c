package com.taltavik.ext_gamemanager.assetbundles;

/**
 * What the extension layer needs of the game's current view: its id, to pick the bundles it uses,
 * and its release.
 */
public interface GameViewInterface {
    int getIndex();

    void deallocate();
}
