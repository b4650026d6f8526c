package com.taltavik.riextensions.admanager;

import android.content.Context;

import com.taltavik.riextensions.ExtensionManager;

/**
 * Where ads keep the files they download: a private app folder per name.
 */
public class AssetCache {
    public static String getFolderPath(String folderName) {
        return ((Context) ExtensionManager.activity).getDir(folderName, Context.MODE_PRIVATE).getPath();
    }
}
