/*
 * Respawns the player at the last checkpoint behind a reset animation that starts in state 1. The
 * first updateState in state 1 calls restartFromCheckpoint, which restores the player, weapons,
 * level objects, enemies, music and camera and then moves the animation to state 2. State 3 closes
 * the screen through ViewGameplay.setScreen(null). Gameplay keeps updating under the screen on
 * every frame, with the map drawn behind the animation. resetLayout arms a new animation in state
 * 1, so the next update repeats the respawn.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Checkpoint;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LavaOrSandRising;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.Magnet;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.hud.HUDContainerWeapons;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.screenanimation.ScreenAnim;
import com.taltavik.newgameproject.screenanimation.ScreenAnimImageRotate;
import com.taltavik.platform.Bitmap;

public class ScreenReset extends Screen {
    public ScreenAnim resetAnim;
    public boolean isDisposingScreenReset = false;

    public ScreenReset(int ID, GameView v) {
        super(ID, v);
        initButtons();
        screenName = "Reset";
    }

    public static void disposeStatics() {
    }

    public void restartFromCheckpoint() {
        currentScreen = null;

        Debug.log("RESTART FROM CHECKPOINT");


        ViewGameplay.player.reset();

        ViewGameplay.player.revive();
        if (!PlayerBackpack.isUnlimitedWeapons()) {
            PlayerBackpack.setWeaponType(-1);
            PlayerBackpack.setWeaponCount(0);
            HUDContainerWeapons.getInstance().updateContent();
        } else {
            PlayerBackpack.setWeaponType(0);
            PlayerBackpack.setWeaponCount(PlayerProfile.getWeaponCount());
        }
        if (LevelInfo.levelType == LevelType.BULL_RUNNING) {
            Player.isRidingBull = false;
            ViewGameplay.switchToRunningBull();
        }
        ViewGameplay.player.setFacingDirection(Checkpoint.checkpointCount);
        ViewGameplay.player.position.x = Checkpoint.checkpointX;
        ViewGameplay.player.position.y = Checkpoint.checkpointY;

        // Bounds are recomputed from the new position before the cell grid is updated, so the grid
        // files the player under the checkpoint location and not its previous one.
        ViewGameplay.player.updateObjectBounds();
        ViewGameplay.map.cellGrid.updateObject(ViewGameplay.player);

        if (LevelInfo.location == Constants.LEVEL_LOCATION.CAVE) {
            LavaOrSandRising.resetPlacement();
        }
        // lastCheckpoint may be null; both the glow here and the respawn sound below check for it.
        if (ViewGameplay.player.lastCheckpoint != null) {
            ViewGameplay.player.lastCheckpoint.activateGlow();
        }
        ViewGameplay.map.resetObjects();
        ViewGameplay.map.resetEnemies();

        MusicManager.playMusic(6);
        // Moving to state 2 keeps case 1 of updateState from calling this method again on the next
        // frame, unless the animation returns to 1.
        resetAnim.setState(2);

        // The respawn sound plays only for a checkpoint whose variant is not 2.
        if (ViewGameplay.player.lastCheckpoint != null && ViewGameplay.player.lastCheckpoint.variant != 2) {
            SoundManager.playSound(Constants.SOUND_RESPAWN);
        }
        // Enemies and the camera are resumed last, once the player and map are back in their
        // restored state.
        Enemy.skipUpdates = false;

        CameraController.resumeUpdates();
        CameraController.switchToNode(CameraController.getCurrentNode());
    }


    @Override
    public void disposeScreen() {
        if (isDisposingScreenReset) return;
        isDisposingScreenReset = true;

        if (resetAnim != null) resetAnim.dispose();
        resetAnim = null;

        super.disposeScreen();
        isDisposingScreenReset = false;
    }


    @Override
    public void deallocate() {
        disposeScreen();
        disposeStatics();
    }


    @Override
    public void resetLayout() {
        // A fresh animation in state 1 arms updateState to run restartFromCheckpoint again.
        Magnet.resetMagnetActive();
        initButtons();
    }

    @Override
    public void onExit() {
        PlayerInput.unblockInput();
        MusicManager.resumeMusic();
    }

    @Override
    public void initButtons() {
        resetAnim = new ScreenAnimImageRotate();
        // State 1 is the Resetting case in updateState, so the respawn happens on the first update
        // after construction or resetLayout.
        resetAnim.setState(1);
        resetAnim.update();
    }

    @Override
    public void onKeyDown(int keycode) {
    }

    @Override
    public void onKeyUp(int keycode) {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void renderBackground(PolygonSpriteBatch ex) {
        Bitmap.clearScreen();
        ViewGameplay.renderMap(ex);
    }

    @Override
    public void renderForeground(PolygonSpriteBatch ex) {
        // Needs resetAnim, so it must not run after disposeScreen until initButtons rebuilds it.
        resetAnim.paint(ex);
    }

    @Override
    public void onPointerDown(int touchX, int touchY, int id) {
    }

    @Override
    public void onPointerUp(int touchX, int touchY, int id) {
    }

    @Override
    public void onPointerDrag(int touchX, int touchY, int id) {
    }

    @Override
    public void updateState() {
        // The animation advances before its state is read, so a change made by update is acted on
        // in the same frame.
        resetAnim.update();

        switch (resetAnim.getState()) {
            case 1://Resetting
                restartFromCheckpoint();
                break;

            case 2:
                break;
            case 3:

                ViewGameplay.setScreen(null); //Closes this screen
                break;
        }

        // Runs in every state, including the frame that closes the screen, so the game world keeps
        // moving under the animation.
        ViewGameplay.updateGameplay();

    }

    @Override
    public void onBackPressed(int x) {
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void animationEvent(int eventId, float floatValue, String stringValue) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }
}
