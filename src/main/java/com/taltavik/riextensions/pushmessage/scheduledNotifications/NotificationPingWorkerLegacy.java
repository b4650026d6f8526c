package com.taltavik.riextensions.pushmessage.scheduledNotifications;

import android.content.Context;

import androidx.work.WorkerParameters;

/**
 * The ping of older notifications (NotificationScheduler.enqueueLegacyNotificationPing), sent the
 * same way under its own request source.
 */
public class NotificationPingWorkerLegacy extends NotificationPingWorker {

    public NotificationPingWorkerLegacy(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    @Override
    public String source() {
        return "worker_legacy";
    }
}
