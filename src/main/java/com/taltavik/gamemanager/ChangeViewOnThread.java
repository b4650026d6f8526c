/*
 * Changes the game's view on a background thread that waits for the subscription and connection
 * state before acting. changeViewOnThread starts at most one such thread. Once the wait ends,
 * applyView runs on the libGDX render thread. There it picks an action from Game.rewardCap and the
 * current view, and isChanging is cleared afterwards.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.gui.ViewMenu;
import com.taltavik.platform.PlatformService;

public class ChangeViewOnThread {

    public static boolean isChanging = false;
    /**
     * -999 marks that no view change is pending.
     */
    public static int pendingViewId = -999;
    public static void reserved() {
    }

    public static Thread viewThread;
    public static void resetPendingViewId() {
        pendingViewId = -999;
    }

    public static void clearThread() {
        viewThread = null;
        isChanging = false;
    }

    /**
     * Returns without starting anything if a worker thread is still alive or a change is already
     * under way.
     */
    public static synchronized void changeViewOnThread(final int viewId) {
        if (viewThread != null && viewThread.isAlive()) {
            return;
        }

        if (isChanging) {
            return;
        }

        isChanging = true;

        viewThread = new Thread(new Runnable() {
            public void run() {
                // Polls once a second and leaves the loop only when subscriptionActive is true and
                // internetChecked is false.
                while (!Game.subscriptionActive || Game.internetChecked) {
                    try {
                        PlatformService.sleepThread(1000);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // Hands the view change to the render thread instead of running it on this worker
                // thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        applyView(viewId);
                        isChanging = false;
                    }
                });
            }
        });

        viewThread.start();
    }

    /**
     * In gameplay, rewardCap 51, 52 and 53 choose continue, next level and retry; any value resets
     * it to 50.
     */
    public static void applyView(int viewId) {
        if (GameManager.currentView instanceof ViewGameplay) {
            switch (Game.rewardCap) {
                case 51:
                    ViewGameplay.getInstance().continueGameplay();
                    break;
                case 52:
                    ViewGameplay.getInstance().nextLevel();
                    break;
                case 53:
                    ViewGameplay.getInstance().retryLevel();
                    break;
            }
            Game.rewardCap = 50;
        } else if (Game.rewardCap == 54) {
            Game.rewardCap = 50;
            ViewMenu.showQuitDialog();
        } else {
            if (GameManager.currentView == null) {
                System.out.println("Changing View !!");
                pendingViewId = viewId;
                Game.changeView(viewId);
            } else {
                // With a view already showing, viewId is ignored and a back press is sent instead.
                GameManager.currentView.onBackPressed();
            }
        }
    }
}
