package com.taltavik.ext_gamemanager.assetbundles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONObject;

import java.util.HashSet;

/**
 * Resolves asset paths: a file extracted from a downloaded bundle (under assets_bundles_extracted/
 * in local storage) wins over the packaged asset of the same path. Also keeps which bundles the
 * game has asked for and which view and bundle are current.
 */
public class AssetsBundleManager {
    public static final String EXTRACTED_FOLDER = "assets_bundles_extracted/";
    /**
     * -999 while no bundle is current.
     */
    public static int currentBundleId = -999;
    public static int currentViewId = -999;
    public static HashSet<String> addedBundles = new HashSet<String>();
    public static boolean bundleInitialized;

    /**
     * The id and name of the bundle set that the backend is asked to initialize.
     */
    public static class BundlesMetaData {
        public int bundleId;
        public String bundleName;

        public BundlesMetaData(int bundleId, String bundleName) {
            this.bundleId = bundleId;
            this.bundleName = bundleName;
        }
    }

    public static String normalize(String path) {
        String normalized = path.replace('\\', '/');
        if (normalized.startsWith("/")) normalized = normalized.substring(1);
        return normalized;
    }

    public static FileHandle getFileHandle(String path) {
        String normalized = normalize(path);
        if (Gdx.files.isLocalStorageAvailable()) {
            FileHandle extracted = Gdx.files.local(EXTRACTED_FOLDER + normalized);
            if (extracted.exists()) return extracted;
        }
        return Gdx.files.internal(normalized);
    }

    public static FileHandle getAssetStream(String path) {
        return getFileHandle(path);
    }

    public static boolean isFileMissing(String path) {
        return !getFileHandle(path).exists();
    }

    public static boolean isMissing(String path) {
        return isFileMissing(path);
    }

    public static boolean isUnavailable(String path) {
        return isFileMissing(path);
    }

    /**
     * A load is skipped when the file is in neither place, e.g. its bundle is not downloaded.
     */
    public static boolean shouldSkip(String path) {
        return isFileMissing(path);
    }

    public static boolean shouldSkipAsset(String path) {
        return isFileMissing(path);
    }

    public static void addBundle(String bundleName) {
        addedBundles.add(bundleName);
    }

    public static boolean isBundleAdded(String bundleName) {
        return addedBundles.contains(bundleName);
    }

    /**
     * Makes the bundle's folder current; its files resolve through getFileHandle once extracted.
     */
    public static void loadBundle(String bundlePath) {
        addedBundles.add(normalize(bundlePath).replace("/", "_"));
    }

    /**
     * Bundles are never switched off in this build.
     */
    public static boolean isDisabled() {
        return false;
    }

    /**
     * Back to the start state: no bundle current or added, not initialized.
     */
    public static void reset() {
        currentBundleId = -999;
        currentViewId = -999;
        addedBundles.clear();
        bundleInitialized = false;
    }

    /**
     * The game has read its bundle state at start (StaticInitializer, after the preloaded bundles):
     * the backend request the extensions hold back until then may now name the current bundle.
     */
    public static void initialize() {
        bundleInitialized = true;
    }

    public static boolean isBundleInitialized() {
        return bundleInitialized;
    }

    public static BundlesMetaData getBundlesMetaData() {
        return new BundlesMetaData(currentBundleId, getPackageName());
    }

    /**
     * Records the backend's remote asset list for the bundle; its bundles are added for loading.
     */
    public static void loadRemoteAssets(int bundleId, JSONObject assetBroker, boolean isBackground) {
        currentBundleId = bundleId;
        java.util.Iterator keys = assetBroker.keys();
        while (keys.hasNext()) {
            addBundle((String) keys.next());
        }
        bundleInitialized = true;
    }

    public static void applyRemoteConfig() {
        bundleInitialized = true;
    }

    public static String getPackageName() {
        return Utility.getPackageName();
    }

    /**
     * Once a level of the current bundle is cleared, no bundle is current until the next load.
     */
    public static void onLevelCleared(String mapPath) {
        currentBundleId = -999;
    }
}
