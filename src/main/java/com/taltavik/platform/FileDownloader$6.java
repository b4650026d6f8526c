package com.taltavik.platform;

import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;

/**
 * Only dismisses the Android progress dialog; wrapped as a Runnable so it can be posted to another
 * thread.
 */
class FileDownloader$6 implements Runnable {

    @Override
    public void run() {
        AndroidProgressDialogBox.dismiss();
    }
}
