/*
 * Defers a view change until GameController flags allow it, then applies it on the render thread.
 * requestViewChange starts one background thread that polls every second and posts applyViewChange
 * through Gdx.a.postRunnable. applyViewChange chooses its action from the current canvas and
 * GameController.interstitialCap. In gameplay it shows a screen for each cap value; otherwise it
 * shows a quit dialog, switches view or forwards onBack. isSwitching stays set until the posted
 * runnable runs, so requests made in between are dropped.
 */
package com.taltavik.gamemanager;

import app.levelselect.ViewMenu;
import app.screens.PlayerDieScreen;
import app.util.PlatformService;
import com.badlogic.gdx.Gdx;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.ViewGameplay;

public class ViewSwitcher {

    public boolean isInitialized = false;

    /**
     * -999 marks that no view is requested; resetRequestedView restores it.
     */
    public static int requestedViewId = -999;
    public static Thread switchThread;
    public static boolean isSwitching;

    public static void initialize() {

    }

    public static void resetRequestedView() {
        requestedViewId = -999;
    }

    public static void resetState() {
        switchThread = null;
        isSwitching = false;
    }

    public static synchronized void requestViewChange(int viewId) {
        // A request is ignored while an earlier thread is alive or a switch is still pending, so
        // only the first of overlapping calls takes effect.
        if (switchThread != null && switchThread.isAlive())
            return;

        if (isSwitching) return;
        isSwitching = true;

        switchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls once a second until rewardAdPending is true and pendingSync is false; if
                // that never happens, the thread keeps polling.
                while (!GameController.rewardAdPending || GameController.pendingSync) {
                    try {
                        PlatformService.sleepThread(1000);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // Posted so the change runs on the render thread; isSwitching is cleared only
                // after it has run.
                Gdx.a.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        applyViewChange(viewId);
                        isSwitching = false;
                    }
                });
            }
        });
        switchThread.start();
    }

    public static void applyViewChange(int viewId) {
        if (GameManager.currentCanvas instanceof ViewGameplay) {
            switch (GameController.interstitialCap) {
                case 51:
                    ((PlayerDieScreen) ViewGameplay.dieScreen).updateDieAnimation();
                    break;
                case 52:
                    ViewGameplay.getInstance().showLevelFailScreen();
                    break;
                case 53:
                    ViewGameplay.getInstance().showNextLevelScreen();
                    break;
            }
            // The cap is reset to 50 after every gameplay case, including values with no matching
            // case.
            GameController.interstitialCap = 50;
        } else {
            if(GameController.interstitialCap == 54){
                GameController.interstitialCap = 50;
                ViewMenu.showQuitDialog();
            }else {
                // viewId is used only when no canvas is current; otherwise the current view's
                // onBack handles the request.
                View2 view = GameManager.currentCanvas;
                if (view == null) {
                    System.out.println("Changing View !!");
                    requestedViewId = viewId;
                    GameController.changeView(viewId);
                } else {
                    view.onBack();
                }
            }
        }
    }
}
