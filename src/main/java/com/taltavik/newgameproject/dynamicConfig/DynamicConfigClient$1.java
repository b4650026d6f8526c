package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.Gdx;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Waits for the splash view to close, then shows a message dialog after delayMillis.
 */
class DynamicConfigClient$1 implements Runnable {
    public int delayMillis;
    public String title;
    public String message;

    @Override
    public void run() {
        int c = 0;
        int loopCount = 3000;
        while (true) {
            GameView currentView = GameManager.currentView;
            // Polls once per second. After 3000 polls, about 50 minutes, it gives up without
            // showing anything.
            if (currentView == null || !currentView.viewName.equalsIgnoreCase("SplashView") || c >= loopCount) {
                break;
            }
            c += 1;
            Utility.sleep(1000); // 1 sec interval
        }

        if (c >= loopCount) return; //give up if the splash view is still showing after 3000 waits

        Utility.sleep(delayMillis);
        // The dialog is posted to the application thread, because this loop blocks with sleeps.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                PlatformService.showMessageDialog(title, message, new String[]{"OK"});
            }
        });
    }
}
