package com.taltavik.riextensions.pushmessage.scheduledNotifications;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

import java.net.URLEncoder;

/**
 * Queued copy of a notification ping (NotificationScheduler.enqueueNotificationPing): posts the
 * payload with its request params to the ping URL; retried while the reply is not ok.
 */
public class NotificationPingWorker extends Worker {

    public NotificationPingWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    @Override
    public Result doWork() {
        try {
            String params = getInputData().getString("requestParams")
                    + "&payload=" + URLEncoder.encode(getInputData().getString("payload"), "UTF-8")
                    + "&requestSource=" + source() + "&simplifiedJSONResponse=true";
            String response = Utility.sendRequest(getInputData().getString("url"), params, "POST", 301);
            Debug.log("<<ALARM>>Worker response: " + response);
            return NotificationScheduler.isPingSuccess(response) ? Result.success() : Result.retry();
        } catch (Exception e) {
            e.printStackTrace();
            return Result.retry();
        }
    }

    public String source() {
        return "worker";
    }
}
