/*
 * Shows a background with restart and install buttons. initButtons creates them, from the
 * constructor and again on resetLayout. deallocate releases them, and onExit calls it. Only a
 * restart tap acts: it refills and stores lives, then finishes through the gameplay view's
 * onLevelComplete.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.Bitmap;

public class ScreenInstallApp extends Screen {
    public GUIObject restartButton;
    public GUIObject installButton;
    public Bitmap background;

    public ScreenInstallApp(int nativePointerId, GameView gameView) {
        super(nativePointerId, gameView);
        initButtons();
    }

    /**
     * Loads a new bitmap on every call and places button id 1 at (608, 384).
     */
    public final GUIObject createInstallButton() {
        GUIObject install = GUIObject.createFromBitmap(1,608, 384,new Bitmap("Images/GUI/installAppScreen/install.png"));
        return install;
    }

    /**
     * Loads a new bitmap on every call and places button id 2 at (192, 384).
     */
    public final GUIObject createRestartButton() {
        GUIObject restart = GUIObject.createFromBitmap(2, 192, 384, new Bitmap("Images/GUI/installAppScreen/restart.png"));
        return restart;
    }


    @Override
    public void deallocate() {
        restartButton.deallocate();
        installButton.deallocate();
        background.dispose();

        restartButton = null;
        installButton = null;
        background = null;
    }

    @Override
    public void resetLayout() {
        initButtons();
    }

    @Override
    public void onExit() {
       deallocate();
    }

    @Override
    public void onKeyDown(int keyCode) {

    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void updateState() {

    }

    @Override
    public void renderBackground(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public void renderForeground(PolygonSpriteBatch polygonSpriteBatch) {
        // Draws the background first so that both buttons appear above it.
        Bitmap.drawBitmapRotated(polygonSpriteBatch,background, 0, 0, 400, 240,0,1,1);
        restartButton.draw(polygonSpriteBatch);
        installButton.draw(polygonSpriteBatch);
    }

    @Override
    public void onPointerDown(int pointer, int x, int y) {

    }

    @Override
    public void onPointerUp(int pointer, int x, int y) {
        if(restartButton.contains(x,y)){
            PlayerProfile.setLives(Player.lives = Constants.startingLives);
            ((ViewGameplay)gameView).onLevelComplete();
        }else if(installButton.contains(x,y)){
            // the install button has no action
        }
    }

    @Override
    public void onPointerDrag(int pointer, int x, int y) {

    }

    /**
     * Each call creates new button and background objects and replaces the fields.
     */
    @Override
    public void initButtons() {
        restartButton = createRestartButton();
        installButton = createInstallButton();
        background = new Bitmap("Images/GUI/installAppScreen/background.png");
    }

    @Override
    public void onBackPressed(int index) {

    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void animationEvent(int id, float time, String name) {

    }

    @Override
    public void animationStateComplete(int animId) {

    }
}
