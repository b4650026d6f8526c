// Stand-in for Play Core in-app updates (com.google.android.play:app-update): the real library asks
// the Play Store app's update service, which no device here has. Written from riextensions/InAppUpdate;
// only what it calls. The installed version is the latest: no update is available and no update flow
// starts.
package com.google.android.play.core.install.model;

public class InstallStatus {
    public static final int UNKNOWN = 0;
    public static final int PENDING = 1;
    public static final int DOWNLOADING = 2;
    public static final int INSTALLING = 3;
    public static final int INSTALLED = 4;
    public static final int FAILED = 5;
    public static final int CANCELED = 6;
    public static final int DOWNLOADED = 11;
}
