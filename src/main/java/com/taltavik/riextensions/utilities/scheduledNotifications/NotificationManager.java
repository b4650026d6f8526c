package com.taltavik.riextensions.utilities.scheduledNotifications;

import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;

import com.taltavik.riextensions.ExtensionManager;

/**
 * The app's notifications: the default channel (the one AlarmReceiver posts to), cancelling one
 * that was opened, and whether the user allows notifications at all.
 */
public class NotificationManager {
    public static boolean initialized;
    /** Set when a notification could not be posted and the permission prompt asked for a later one. */
    public static boolean fallbackScheduled;

    public static android.app.NotificationManager system() {
        return (android.app.NotificationManager) ((Context) ExtensionManager.activity).getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("default", "General Updates", android.app.NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Default");
            system().createNotificationChannel(channel);
        }
        initialized = true;
    }

    public static void cancel(int id) {
        if (id != -1) {
            system().cancel(id);
        }
    }

    /** Back in the app: the notifications it posted are no longer needed. */
    public static void onResume() {
        try {
            system().cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAvailable() {
        try {
            return system().areNotificationsEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /** Asks for the notification permission (Android 13 and later need it at run time). */
    public static void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ExtensionManager.activity instanceof android.app.Activity) {
            ((android.app.Activity) ExtensionManager.activity).requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 1001);
        }
    }

    public static void scheduleFallback() {
        fallbackScheduled = true;
    }
}
