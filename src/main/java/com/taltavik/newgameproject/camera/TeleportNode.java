/*
 * Moves the player to a fixed spawn point when this camera node is entered, driving a four-step
 * state machine from update(). enter() merges the node's settings into
 * CameraController.defaultConfiguration, creates the rotating screen animation and resets the
 * state to 0. The animation's own state then moves the node from fading out, to the teleport, to
 * fading in, and finally to active. Only the active state runs the base CamNode update and the
 * optional bonus timer, and canActivate reports true only then.
 */
package com.taltavik.newgameproject.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.screenanimation.ScreenAnimImageRotate;
import com.taltavik.newgameproject.screens.ScreenBonusMessage;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class TeleportNode extends CamNode{
    public boolean returning;
    public Point startPosition;
    public boolean lose;
    public Point spawnPoint;
    public float displayTimer = 3000;

    public byte state;
    public ScreenAnimImageRotate rotateAnim;

    public Point teleportTargetPoint = new Point();
    public boolean disposed = false;
    public TeleportNode(String type, Point position, DictionaryKeyValue<String,String> eParameters, DictionaryKeyValue<String,String> pParameters) {
        super(type,position,eParameters,pParameters);

        defaultPriority = 501;

        spawnPoint = new Point();
        spawnPoint.x = Float.parseFloat(pParameters.get("spawnX"));
        // The Y value is negated on load, so spawnY "120" puts the player at y -120.
        spawnPoint.y = -1.0f*Float.parseFloat(pParameters.get("spawnY"));
    }
    @Override
    public void update() {
        // rotateAnim is created in enter(), so update must not run before the node has been
        // entered.
        rotateAnim.update();
        // 0: fading out, 1: move the player, 2: fading in, 3: active
        switch (state) {
            case 0 -> waitForFadeOut();
            case 1 -> performTeleport();
            case 2 -> completeTeleport();
            case 3 ->{
                updateBonusTimer();
            }
        }
    }

    public final void updateBonusTimer(){
        super.update();
        if(nodeProperties.timer != null){
            nodeProperties.timer.update();
            // The timer is stopped and hidden first, and the timed-out message is shown only while
            // ViewGameplay has no current screen.
            if(nodeProperties.timer.getRemainingTime() < 0 && ViewGameplay.currentScreen == null){
                nodeProperties.timer.stop();
                nodeProperties.timer.setVisible(false);
                ScreenBonusMessage screenBonusMessage = new ScreenBonusMessage(407,ViewGameplay.getInstance(),"Timed Out!", 2000, null, 1.5F);
                ViewGameplay.setScreen(screenBonusMessage);
            }
        }
    }

    public final void performTeleport() {
        rotateAnim.setState(1);
        // Only horizontal velocity is cleared; vertical velocity is kept.
        ViewGameplay.player.position.x = spawnPoint.x;
        ViewGameplay.player.position.y = spawnPoint.y;
        Player.isTeleporting = false;
        ViewGameplay.player.velocity.x = 0;

        PlayerInput.resetInputFlags();
        // The view is sized from the 800x480 base divided by camScale, so camScale 0.5 gives a
        // 1600x960 rect; nodeProperties.camPosition must be set.
        CameraController.viewRect.setBounds(nodeProperties.camPosition.x,nodeProperties.camPosition.y,800f/nodeProperties.camScale,480f/nodeProperties.camScale);

        CameraController.defaultConfiguration.camScale = nodeProperties.camScale;
        zoom = nodeProperties.camScale;

        rotateAnim.setState(2);
        // A return trip resets the player for respawn, while entering a bonus area saves HP; any
        // other teleport changes neither the music nor the player's state.
        if(returning){
            MusicManager.playMusic(6);
            ViewGameplay.player.resetOnRespawn();
        } else if(nodeProperties.isBonusArea) {
            MusicManager.playMusic(7);
            ViewGameplay.player.saveHpState();
        }
        state = 2;
    }

    @Override
    public void dispose() {
        // The flag stops a nested call during super.dispose from releasing the points twice, and
        // it is cleared at the end so that a later dispose call runs again.
        if(disposed)return;
        disposed = true;
        if(startPosition != null)startPosition.unlock();
        startPosition = null;
        if(spawnPoint != null)spawnPoint.unlock();
        spawnPoint = null;
        if(rotateAnim != null)rotateAnim.dispose();
        rotateAnim = null;
        if(teleportTargetPoint!=null)teleportTargetPoint.unlock();
        teleportTargetPoint = null;
        super.dispose();
        disposed = false;
    }

    @Override
    public void enter(CamNode from) {
        // copyFrom overrides only the settings this node gives and keeps the rest of the current
        // camera configuration.
        CameraController.defaultConfiguration.copyFrom(nodeProperties);
        cameraRect = CameraController.viewRect;
        startPosition = new Point();
        startPosition.x = CameraController.target.position.x;
        startPosition.y = CameraController.target.position.y;
        state = 0;
        rotateAnim = new ScreenAnimImageRotate();
        // returning is true when the previous node's configuration points back to this node;
        // otherwise it keeps its last value.
        if (from != null && from.nodeProperties != null)
            returning = this.equals(from.nodeProperties.camNode);
        lose = false;
        CameraController.setCurrentNode(this);

        // Runs after copyFrom, so a bonus area limits itself to one activation and pins
        // defaultConfiguration.scaleMax to the current scale.
        if(nodeProperties.isBonusArea){
            Game.unlockAchievement("ACHIEVEMENT_ID_PLACEHOLDER");
            nodeProperties.maxActivation = 1;
            CameraController.defaultConfiguration.scaleMax = CameraController.defaultConfiguration.camScale;
        }

        activationCount++;
    }

    public final void waitForFadeOut() {
        if (rotateAnim.getState() == 1) {
            state = 1;
        }
        // Set on every frame of the fade-out; performTeleport clears it.
        Player.isTeleporting = true;
    }

    public final void completeTeleport() {
        // rotateAnim is disposed once the node is active, which is why renderAnchor paints it only
        // in the earlier states.
        if (rotateAnim.getState() == 3) {
            if(nodeProperties.timer != null) {
                nodeProperties.timer.start();
                nodeProperties.timer.setVisible(true);
            }
            state = 3;
            rotateAnim.dispose();
        }
    }
    @Override
    public boolean canActivate() {
        return state == 3;
    }
    @Override
    public void renderDebug(PolygonSpriteBatch ex, Point offset) {
        //General info
        if (CameraController.currentNode.equals(this)) {
            Bitmap.drawPixelScaled(ex, triggerArea.computeLeft() - offset.x, triggerArea.computeTop() - offset.y, triggerArea.getScaledWidth(), triggerArea.getScaledHeight(), 0, 255, 0, 150);
        } else {
            Bitmap.drawPixelScaled(ex, triggerArea.computeLeft() - offset.x, triggerArea.computeTop() - offset.y, triggerArea.getScaledWidth(), triggerArea.getScaledHeight(), 128, 128, 128, 100);
        }

        // teleportTargetPoint is reused on every call instead of allocating a new Point.
        teleportTargetPoint.x = triggerArea.getLeft();
        teleportTargetPoint.y = triggerArea.getTop();
        nodeProperties.drawDebug(ex,offset, teleportTargetPoint);
    }

    @Override
    public void renderAnchor(PolygonSpriteBatch ex) {
        // completeTeleport disposes the animation in state 3, so it is painted only before.
        if (state < 3) rotateAnim.paint(ex);
        if (nodeProperties.timer != null) {
            nodeProperties.timer.paintOnGUI(ex);
            if (lose) {
                Bitmap.drawTextColorScaled(ex, "YOU LOSE!!!", 400, 240, 255, 255, 255, 255, 2f);
                displayTimer = -16.666f;
            }
        }
    }

    public String toString() {
        return "" + super.toString();
    }
}
