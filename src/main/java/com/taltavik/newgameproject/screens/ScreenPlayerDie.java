/*
 * Runs the player-death screen as a state machine keyed on deathAnim's state. updateState advances
 * the animation in states 0 and 2 and holds it in 3. In state 1 it calls updateDeath, which hands
 * control to ViewGameplay's continue, game-over or retry screen. Rendering draws the gameplay map
 * behind the animation, except in state 1, where the screen is only cleared. initButtons builds a
 * fresh animation and position, and disposeScreen releases them; until initButtons runs again,
 * rendering and updating do nothing.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.screenanimation.ScreenAnim;
import com.taltavik.newgameproject.screenanimation.ScreenAnimImageRotate;
import com.taltavik.platform.Bitmap;

public class ScreenPlayerDie extends Screen {
    /**
     * Raised by 16 on each updateDeath call that takes the retry branch; resetLayout sets it back
     * to zero.
     */
    public int frameCount;
    public float deathTimer;
    public ScreenAnim deathAnim;
    public Point position;
    public boolean isDisposingScreenPlayerDie = false;

    public ScreenPlayerDie(int ID, GameView v) {
        super(ID, v);
        initButtons();
        screenName = "PlayerDie";
    }
    
    public static void preload() {
    }

    public static void disposeStatics() {
    }
    
    public final void updateDeath() {

        // The checks run in priority order: an active sequence wins over lives, so a player with
        // zero lives still gets the continue screen while LevelInfo.sequenceActive is set.
        if(LevelInfo.sequenceActive) {
            ViewGameplay.getInstance().showContinueScreen();
        }else if(Player.lives <= 0){
            ViewGameplay.getInstance().onGameOver();
        } else {
            frameCount+=16;

            ViewGameplay.getInstance().showRetryScreen();
            // The result is stored back into deathTimer and used as the start value on the next
            // call, so repeated frames in state 1 build on it from the zero set by initButtons.
            deathTimer = Utility.lerp(deathTimer, 150f, 0.05f);
        }
    }

    @Override
    public void disposeScreen() {
        // Stops re-entry if super.disposeScreen leads back here; the flag is cleared at the end so
        // a later disposal runs in full.
        if (isDisposingScreenPlayerDie) return;
        isDisposingScreenPlayerDie = true;

        if(position!=null)position.unlock();
        position = null;

        if(deathAnim != null) deathAnim.dispose();
        deathAnim = null;

        super.disposeScreen();
        isDisposingScreenPlayerDie = false;
    }


    @Override
    public void deallocate(){
        disposeScreen();
        disposeStatics();
    }

    @Override
    public void resetLayout() {
        initButtons();
        BoosterManager.deactivateAll();
        frameCount = 0;
        // Runs after initButtons so it acts on the new deathAnim, which disposeScreen may have
        // left null.
        deathAnim.setState(0);
        SoundManager.stopAllSounds();

    }

    @Override
    public void onExit() {
    }

    @Override
    public void initButtons() {
        deathTimer = 0;
        position=new Point(300f, 240f);
        deathAnim = new ScreenAnimImageRotate(0.15f, 2f);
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
        if(deathAnim==null)return;

        // State 1 is the only state that clears the screen instead of drawing the map.
        if (deathAnim.getState() != 1) {
            ViewGameplay.renderMap(ex);

        } else if (deathAnim.getState() == 1) {
            Bitmap.clearScreen();
        }
    }

    @Override
    public void renderForeground(PolygonSpriteBatch ex) {
        if(deathAnim==null)return;
        if(!LevelInfo.sequenceActive) {
            int animFrame = deathAnim.getState();
            // State 1 is skipped here as well, so during it only the cleared background shows.
            if (animFrame == 0 || animFrame == 2 || animFrame == 3) deathAnim.paint(ex);
        }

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
        if(deathAnim==null)return;

        int animFrame = deathAnim.getState();
        switch (animFrame) {
            case 0:
                deathAnim.update();
                break;

            case 1:
                updateDeath();
                break;

            case 2:
                deathAnim.update();

                break;
            case 3:
                break;
        }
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
