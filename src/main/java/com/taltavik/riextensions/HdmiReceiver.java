package com.taltavik.riextensions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * HDMI plugged or unplugged (android.intent.action.HDMI_PLUGGED): a device showing on a TV counts
 * as a TV for the extension layer.
 */
public class HdmiReceiver extends BroadcastReceiver {
    public static boolean plugged;

    @Override
    public void onReceive(Context context, Intent intent) {
        plugged = intent.getBooleanExtra("state", false);
        if (plugged) {
            ExtensionManager.isTV = true;
        } else {
            ExtensionManager.detectTV();
        }
    }
}
