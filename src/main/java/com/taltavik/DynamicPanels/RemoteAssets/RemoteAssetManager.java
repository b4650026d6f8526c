package com.taltavik.DynamicPanels.RemoteAssets;

import java.util.ArrayList;

/**
 * The remote assets saved on this device, in the order they were saved.
 */
public class RemoteAssetManager {
    public static ArrayList<RemoteAsset> assets = new ArrayList<RemoteAsset>();

    public static void addAsset(RemoteAsset asset) {
        assets.add(asset);
    }
}
