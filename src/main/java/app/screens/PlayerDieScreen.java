/*
 * Runs the death sequence as a screen driven by a StateMachine. update advances the animation in
 * states 0 and 2, and in state 1 runs handleDeathAdFlow every frame. That flow hands off to
 * another screen while a sequence is active, fails the level when no lives remain, or else tries a
 * start or middle interstitial, easing deathOffset when none is shown. All per-frame work requires
 * GameController.interstitialCap to be 50, so setting it to 51 when an ad shows stops this
 * screen's updates.
 */
package app.screens;

import app.statemachine.StateMachine;
import app.statemachine.StateMachineBase;
import app.util.ScreenUtil;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.riextensions.admanager.AdManager;
import game.boosters.BoosterManager;

public class PlayerDieScreen extends GameScreen {

    public boolean disposing = false;

    /**
     * Grows by 16 on each call of handleDeathAdFlow that gets past the sequence and lives checks;
     * onEnter resets it to 0.
     */
    public int scoreTicks;

    public float deathOffset;
    public Position overlay;

    public StateMachineBase dieAnimation;

    public PlayerDieScreen(int screenId, View2 parent) {
        super(screenId, parent);
        init();
        viewName = "PlayerDie";
    }

    /**
     * deathOffset eases toward 150 with factor 0.05 per call: from 0 it becomes 7.5, then about
     * 14.63.
     */
    public void updateDieAnimation() {
        ViewGameplay.getInstance().showScreenY();
        deathOffset = GeometryUtils.lerp(deathOffset, 150f, 0.05f);
    }

    public final void handleDeathAdFlow() {
        if (LevelInfo.sequenceActive) {
            ViewGameplay.getInstance().showScreenB();
            return;
        }
        if (Player.lives <= 0) {
            ViewGameplay.getInstance().onLevelFail();
            return;
        }
        scoreTicks += 16;
        // Tries the start ad first, then the middle ad; each showing branch sets interstitialCap
        // to 51 and preloads the other ads. With no ad to show, the death animation keeps easing
        // and the middle ad is requested for later.
        if (GameController.showDieAds) {
            if (GameController.adsAllowed() && !GameController.adsDisabled && AdManager.isAdAvailable("start")) {
                GameController.interstitialCap = 51;
                AdManager.showAd("start");
                AdManager.loadAd("middle");
                AdManager.loadAd("end");
            } else if (GameController.adsAllowed() && !GameController.adsDisabled && AdManager.isAdAvailable("middle")) {
                GameController.interstitialCap = 51;
                AdManager.showAd("middle");
                AdManager.loadAd("start");
            } else {
                updateDieAnimation();
                AdManager.loadAd("middle");
            }
        } else {
            updateDieAnimation();
        }
    }

    @Override
    public void animationEvent(int i, float v, String s) {
    }

    @Override
    public void animationStateComplete(int i) {
    }

    @Override
    public void dispose() {
        // disposing blocks re-entry while the overlay, the animation and the parent are released.
        // It is cleared at the end so a later dispose runs again.
        if (disposing) return;
        disposing = true;
        if (overlay != null) overlay.release();
        overlay = null;

        if (dieAnimation != null) dieAnimation.release();
        dieAnimation = null;
        super.dispose();
        disposing = false;
    }

    @Override
    public void onEnter() {
        // init builds a fresh overlay and StateMachine before the state is set to 0, so each entry
        // starts the sequence over with deathOffset at 0.
        init();
        BoosterManager.deactivateAll();
        scoreTicks = 0;
        dieAnimation.setState(0);
        SoundBank.stopAllSounds();
    }

    @Override
    public void onExit() {
    }

    @Override
    public void init() {
        deathOffset = 0f;
        overlay = new Position(300f, 240f);
        dieAnimation = new StateMachine(0.15f, 2.0f);
    }

    @Override
    public void onKeyDown(int keycode) {
    }

    @Override
    public void onKeyUp(int keycode) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void renderBackground(PolygonSpriteBatch g) {
        if (dieAnimation != null) {
            // Outside state 1, the gameplay map stays visible behind the animation; in state 1 the
            // screen is only cleared.
            if (dieAnimation.getState() != 1) {
                ViewGameplay.renderMap(g);
                return;
            }
            if (dieAnimation.getState() == 1) {
                ScreenUtil.clearScreen();
            }
        }
    }

    @Override
    public void render(PolygonSpriteBatch g) {
        if (dieAnimation == null) return;
        if (LevelInfo.sequenceActive) return;
        int state = dieAnimation.getState();
        // Nothing is drawn in state 1, and the animation is also hidden while
        // LevelInfo.sequenceActive is set.
        if (state == 0 || state == 2 || state == 3) {
            dieAnimation.render(g);
        }
    }

    @Override
    public void onTouchDown(int x, int y, int pointer) {
    }

    @Override
    public void onTouchUp(int x, int y, int pointer) {
    }

    @Override
    public void onTouchDragged(int x, int y, int pointer) {
    }

    @Override
    public void update() {
        // update does nothing while interstitialCap holds any value other than 50, or before the
        // animation exists.
        if (GameController.interstitialCap != 50 || dieAnimation == null) return;
        int state = dieAnimation.getState();
        if (state == 0) {
            dieAnimation.update();
        } else if (state == 1) {
            handleDeathAdFlow();
        } else if (state == 2) {
            dieAnimation.update();
        }
    }

    @Override
    public void onStateChange(int i) {
    }

    @Override
    public void onMessage(String s) {
    }

    public static void clearState() {
    }
}
