package com.taltavik.riextensions.social.share;

import android.content.Context;
import android.content.Intent;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Shares the game's store link through the share sheet, offering the Facebook or Twitter (X) app
 * first when it is installed.
 */
public class Share {

    public static void shareOnFacebook() {
        share("com.facebook.katana");
    }

    public static void shareOnTwitter() {
        share("com.twitter.android");
    }

    public static void share(final String appPackage) {
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = (Context) ExtensionManager.activity;
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    if (context.getPackageManager().getLaunchIntentForPackage(appPackage) != null) {
                        intent.setPackage(appPackage);
                        context.startActivity(intent);
                    } else {
                        context.startActivity(Intent.createChooser(intent, "Share"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
