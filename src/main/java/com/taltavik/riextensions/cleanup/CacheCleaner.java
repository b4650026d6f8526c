package com.taltavik.riextensions.cleanup;

import android.content.Context;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;
import java.util.HashSet;

/**
 * Deletes the ad files left in the cache folder by ads that are no longer cached, keeping the
 * folders of ads still waiting to be shown.
 */
public class CacheCleaner {
    public static void run() {
        File cacheDir = ((Context) ExtensionManager.activity).getCacheDir();
        File[] children = cacheDir.listFiles();
        if (children == null) {
            return;
        }
        HashSet<String> keep = AdManager.getUndisplayedAdCacheDirectories();
        for (File child : children) {
            if (child.isDirectory() && child.getName().startsWith("ad_") && !keep.contains(child.getAbsolutePath())) {
                Utility.deleteRecursive(child);
            }
        }
    }
}
