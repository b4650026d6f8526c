package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import android.content.Context;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.io.File;

/**
 * Server-defined (dynamic) IAP offers and the Spine art they download into the app's
 * "dynamiciap" folder: the shop pallete skeleton (paths) and the backgrounds by asset id
 * (backgroundSpineAssets, DynamicShop.BackgroundSpineAssets values).
 */
public class DynamicIAPManager {

    /** The files of the downloaded shop pallete skeleton. */
    public static class Paths {
        public File file;
        public File atlasPath;
        public File binaryPath;
        public File jsonFile;
    }

    public static DynamicIAPManager manager;
    public static DictionaryKeyValue backgroundSpineAssets = new DictionaryKeyValue();
    public static boolean enabled;
    public static boolean isEnabled;
    public static boolean isInitialized;
    public static boolean hasError;

    public Paths paths = new Paths();

    /** The folder the offers' art is downloaded into. */
    public static String assetRoot;

    public String getAssetDirectory() {
        return assetRoot;
    }

    public static void log(String message) {
        com.taltavik.riextensions.utilities.Debug.log("<<DynamicIAP>> " + message);
    }

    public static DynamicIAPManager getInstance() {
        if (manager == null) {
            manager = new DynamicIAPManager();
            assetRoot = ((Context) ExtensionManager.activity).getDir("dynamiciap", Context.MODE_PRIVATE).getPath();
            File folder = new File(((Context) ExtensionManager.activity).getDir("dynamiciap", Context.MODE_PRIVATE), "dynamicShopPalleteSpine");
            manager.paths.file = new File(folder, "skeleton.png");
            manager.paths.atlasPath = new File(folder, "skeleton.atlas");
            manager.paths.binaryPath = new File(folder, "skeleton.skel");
            manager.paths.jsonFile = new File(folder, "skeleton.json");
        }
        return manager;
    }

    public static void reset() {
        isInitialized = false;
        hasError = false;
        manager = null;
        backgroundSpineAssets = new DictionaryKeyValue();
    }
}
