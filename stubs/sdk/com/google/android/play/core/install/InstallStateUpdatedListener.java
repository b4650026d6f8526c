// Stand-in for Play Core in-app updates (com.google.android.play.core), which no registry here
// serves. Written from riextensions/InAppUpdate; only what it calls. The installed version is the
// latest: no update is available and no update flow starts.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
