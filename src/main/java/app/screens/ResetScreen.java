/*
 * Restores play after a death by respawning the player at the last checkpoint. init puts a new
 * StateMachine in state 1. update advances it every frame, calls restartFromCheckpoint when it
 * reads state 1, and clears the screen once state 3 is reached, running gameplay updates on every
 * frame as well. restartFromCheckpoint sets state 2 itself, so the restart is not repeated on
 * later frames unless state 1 comes back.
 */
package app.screens;

import app.debug.DebugManager;
import app.player.state.GameStorage;
import app.statemachine.StateMachine;
import app.statemachine.StateMachineBase;
import app.util.ScreenUtil;
import camera.CamManager;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.CoconutPlatform;
import com.taltavik.newgameproject.Checkpoint;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.MagnetPowerUp;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import com.taltavik.newgameproject.player.Player;
import hud.WeaponsContainer;

public class ResetScreen extends GameScreen {

    public boolean disposing = false;

    public StateMachineBase restartAnimation;

    public ResetScreen(int screenId, View2 parent) {
        super(screenId, parent);
        init();
        viewName = "Reset";
    }

    public void restartFromCheckpoint() {
        GameScreen.entries = null;
        DebugManager.logInfo("RESTART FROM CHECKPOINT");

        ViewGameplay.player.reset();
        ViewGameplay.player.setupState();

        // A non-empty FruitWallet is emptied (slot -1, count 0) and the weapons container is
        // cleared. An empty one is refilled at slot 0 with the stored weapon count.
        if (!FruitWallet.isEmpty()) {
            FruitWallet.setSlot(-1);
            FruitWallet.setCount(0);
            WeaponsContainer.getInstance().clear();
        } else {
            FruitWallet.setSlot(0);
            FruitWallet.setCount(GameStorage.getWeaponCount());
        }

        // Bull-running levels end the ride and switch the player before the player is positioned.
        if (LevelInfo.levelType == LevelType.BULL_RUNNING) {
            Player.isRideActive = false;
            ViewGameplay.switchToPlayerB();
        }
        // Facing comes from Checkpoint.checkpointCount. Bounds are refreshed after the move so
        // they match the checkpoint before the player is added back to the map objects.
        ViewGameplay.player.setFacingDirection(Checkpoint.checkpointCount);
        ViewGameplay.player.position.x = Checkpoint.checkpointX;
        ViewGameplay.player.position.y = Checkpoint.checkpointY;
        ViewGameplay.player.updateObjectBounds();
        ViewGameplay.gameMap.objects.add(ViewGameplay.player);

        if (LevelInfo.location == Constants.LEVEL_LOCATION.CAVE) {
            CoconutPlatform.resetStatic();
        }

        if (ViewGameplay.player.moveTarget != null) {
            ViewGameplay.player.moveTarget.activateGlow();
        }

        // The map is initialized and its objects spawned only after the player is back in the
        // object list.
        ViewGameplay.gameMap.initialize();
        ViewGameplay.gameMap.spawnObjects();
        MusicManager.playMusic(6);
        // Moving to state 2 here keeps update from calling this method again unless the state
        // returns to 1.
        restartAnimation.setState(2);

        // The sound plays only when there is a move target whose variant is not 2.
        if (ViewGameplay.player.moveTarget != null && ViewGameplay.player.moveTarget.variant != 2) {
            SoundBank.playSound(Constants.D);
        }
        // Enemy and camera updates are switched back on last, once the player and map are in
        // place, and the current camera node is refreshed.
        BaseEnemy.skipUpdate = false;
        CamManager.resumeUpdates();
        CamManager.refreshNode(CamManager.getCurrentNode());
    }

    @Override
    public void animationEvent(int i, float v, String s) {
    }

    @Override
    public void animationStateComplete(int i) {
    }

    @Override
    public void dispose() {
        if (disposing) return;
        disposing = true;
        if (restartAnimation != null) restartAnimation.release();
        restartAnimation = null;
        super.dispose();
        disposing = false;
    }

    @Override
    public void onEnter() {
        // Resets the magnet power-up and builds a fresh animation in state 1, so the next update
        // performs the restart.
        MagnetPowerUp.reset();
        init();
    }

    @Override
    public void onExit() {
        // Leaving the screen resumes the episode's events and the music.
        Episode1Controller.resumeEvents();
        MusicManager.resumeMusic();
    }

    @Override
    public void init() {
        restartAnimation = new StateMachine();
        restartAnimation.setState(1);
        restartAnimation.update();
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
        // Every frame, the map is drawn over a cleared screen, underneath the restart animation
        // that render draws.
        ScreenUtil.clearScreen();
        ViewGameplay.renderMap(g);
    }

    @Override
    public void render(PolygonSpriteBatch g) {
        restartAnimation.render(g);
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
        restartAnimation.update();
        int state = restartAnimation.getState();
        if (state == 1) {
            restartFromCheckpoint();
        } else if (state == 3) {
            // State 3 ends the reset by clearing the current screen.
            ViewGameplay.setScreen(null);
        }
        ViewGameplay.updateGameplay();
    }

    @Override
    public void onStateChange(int i) {
    }

    @Override
    public void onMessage(String s) {
    }
}
