// Stand-in for Play Core in-app updates (com.google.android.play:app-update): the real library asks
// the Play Store app's update service, which no device here has. Written from riextensions/InAppUpdate;
// only what it calls. The installed version is the latest: no update is available and no update flow
// starts.
package com.google.android.play.core.install.model;

public class UpdateAvailability {
    public static final int UNKNOWN = 0;
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;
    public static final int DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS = 3;
}
