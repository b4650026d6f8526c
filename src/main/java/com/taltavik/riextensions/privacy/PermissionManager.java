package com.taltavik.riextensions.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.Utility;

/**
 * The user's privacy choices. With no consent form SDK linked, the privacy settings are the app's
 * page in the system settings (permissions, notifications); fromGame marks a request the game made.
 */
public class PermissionManager {
    public static boolean openedFromGame;

    public static void openPrivacySettings(final boolean fromGame) {
        openedFromGame = fromGame;
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = (Context) ExtensionManager.activity;
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
