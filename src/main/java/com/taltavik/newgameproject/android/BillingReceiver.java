/*
 * Broadcast receiver that, for any intent delivered to it, vibrates the device for 1500
 * milliseconds and shows a long toast naming the intent's action; it does nothing else with the
 * intent.
 */
package com.taltavik.newgameproject.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.Toast;

public class BillingReceiver extends BroadcastReceiver
{


    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        Vibrator mVibrator = (Vibrator) context.getSystemService(AndroidLauncher.VIBRATOR_SERVICE);
        mVibrator.vibrate(1500);
        Toast.makeText(context, "action received "+action, Toast.LENGTH_LONG).show();
    }
}
