package com.taltavik.riextensions.cloudsync2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Fetches the cloud's newer data (the reply's "latestDataUrl") into downloaded_cloud_sync.zip in
 * the local files, and applies it to the shared prefs.
 */
public class CloudSyncDownloader {
    public static final String ZIP = "downloaded_cloud_sync.zip";

    public static boolean download(JsonValue data) {
        String url = data.getString("latestDataUrl", null);
        if (url == null) {
            return false;
        }
        return Utility.downloadFile(url, Gdx.files.local(ZIP).file().getAbsolutePath());
    }

    /** Replaces the shared prefs with the downloaded ones; true when the app must restart. */
    public static boolean applyDownloadedData() {
        return CloudSyncUtils.restoreFromZip(Gdx.files.local(ZIP).file());
    }
}
