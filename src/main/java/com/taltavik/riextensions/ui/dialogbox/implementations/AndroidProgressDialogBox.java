package com.taltavik.riextensions.ui.dialogbox.implementations;

import android.app.ProgressDialog;
import android.content.Context;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.Utility;

/**
 * The download progress box (0 to 100) shown while asset bundles download. getInstance shows it
 * the first time; dismiss closes it. Call setProgress and dismiss on the UI thread.
 */
public class AndroidProgressDialogBox {

    /** A view that starts downloads and wants the box. */
    public interface AndroidProgessListener {
    }

    public static AndroidProgressDialogBox instance;
    public ProgressDialog dialog;
    public int progress;

    public static AndroidProgressDialogBox getInstance() {
        if (instance == null) {
            instance = new AndroidProgressDialogBox();
            try {
                instance.dialog = new ProgressDialog((Context) ExtensionManager.activity);
                instance.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                instance.dialog.setMax(100);
                instance.dialog.setCancelable(false);
                instance.dialog.setMessage("Downloading...");
                instance.dialog.show();
                AndroidDialogbox.isDialogueBoxShown = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public void setProgress(int value) {
        progress = value;
        if (dialog != null) {
            dialog.setProgress(value);
        }
    }

    public static void dismiss() {
        final AndroidProgressDialogBox box = instance;
        instance = null;
        if (box != null && box.dialog != null) {
            Utility.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    box.dialog.dismiss();
                    AndroidDialogbox.isDialogueBoxShown = false;
                }
            });
        }
    }
}
