package com.taltavik.riextensions.utilities.scheduledNotifications;

import android.content.Intent;

import com.taltavik.riextensions.ExtensionManager;

/**
 * An Activity intent that came from a notification (it carries "payload_data"): its payload waits
 * in ExtensionManager.pendingNotification until the app is back in front.
 */
public class NotificationIntentHandler {
    public static String lastPayload;

    public static void init() {
        lastPayload = null;
    }

    public static void onNewIntent(Intent intent) {
        if (intent != null && intent.hasExtra("payload_data")) {
            lastPayload = intent.getStringExtra("payload_data");
            ExtensionManager.pendingNotification = lastPayload;
        }
    }

    public static void onResume() {
        ExtensionManager.handlePendingNotification();
    }
}
