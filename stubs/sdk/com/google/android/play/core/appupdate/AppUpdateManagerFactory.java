// Stand-in for Play Core in-app updates (com.google.android.play:app-update): the real library asks
// the Play Store app's update service, which no device here has. Written from riextensions/InAppUpdate;
// only what it calls. The installed version is the latest: no update is available and no update flow
// starts.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {
    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
