package com.taltavik.riextensions.pushmessage.scheduledNotifications;

/**
 * Callback fired when an action completes.
 */
public interface ActionCallback {
    /** Called once the action has finished. */
    void onComplete();
}
