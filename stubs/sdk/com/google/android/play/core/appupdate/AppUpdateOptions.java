// Stand-in for Play Core in-app updates (com.google.android.play:app-update): the real library asks
// the Play Store app's update service, which no device here has. Written from riextensions/InAppUpdate;
// only what it calls. The installed version is the latest: no update is available and no update flow
// starts.
package com.google.android.play.core.appupdate;

public class AppUpdateOptions {
    public final int appUpdateType;

    public AppUpdateOptions(int appUpdateType) {
        this.appUpdateType = appUpdateType;
    }

    public static Builder newBuilder(int appUpdateType) {
        return new Builder(appUpdateType);
    }

    public static class Builder {
        public final int appUpdateType;

        public Builder(int appUpdateType) {
            this.appUpdateType = appUpdateType;
        }

        public AppUpdateOptions build() {
            return new AppUpdateOptions(appUpdateType);
        }
    }
}
