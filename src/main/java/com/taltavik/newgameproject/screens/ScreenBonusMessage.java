/*
 * Timed message screen shown before a bonus area: it draws centered text over the running map
 * while player input is kept off and the current camera node's timer is stopped. Each tick still
 * advances gameplay and counts the duration down; when it runs out the screen clears itself and
 * calls CameraController.enterBonusArea. An optional sound plays when the screen is created.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Timer;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.player.Player;

public class ScreenBonusMessage extends Screen
{

    public TextBox message;
    /**
     * Milliseconds left, reduced by a fixed 16.666 per tick: 1000 ms leaves 0.04 after 60 ticks
     * and ends on tick 61.
     */
    public float remainingTime;
    public boolean isDisposingScreenBonusMessage;

    public ScreenBonusMessage(int screenId, GameView gameView, String textMessage, int timeInMilliSeconds, Integer soundId,float scale)
    {
        super(screenId, gameView);
        // The text box is centered on (400, 240) in renderForeground, not by its construction
        // coordinates.
        message = new TextBox(BitmapCacher.messageFont, 400, 200, textMessage, scale);
        message.setHorizontalAlign(TextBox.ALIGN_CENTER);
        remainingTime = timeInMilliSeconds;
        screenName = "BonusMessage";
        // Input is off from construction; onExit turns it back on.
        Player.inputDisabled = true;
        if (soundId != null)
            SoundManager.playSound(soundId);
    }

    public static void disposeStatics()
    {

    }

    @Override
    public void deallocate()
    {
        disposeScreen();
        disposeStatics();
    }

    @Override
    public void resetLayout()
    {

    }

    @Override
    public void onExit()
    {
        Player.inputDisabled = false;
    }

    @Override
    public void initButtons()
    {

    }

    @Override
    public void onKeyDown(int keyCode)
    {

    }

    @Override
    public void onKeyUp(int keyCode)
    {

    }

    @Override
    public void onDismiss()
    {

    }

    @Override
    public void renderBackground(PolygonSpriteBatch g)
    {
        // prepareRender runs before the map is drawn on every frame.
        ViewGameplay.prepareRender();
        ViewGameplay.renderMap(g);
    }

    @Override
    public void renderForeground(PolygonSpriteBatch g)
    {
        // Subtracting half the width and height centers the text on (400, 240).
        message.drawText(g, (400 - message.width / 2), (240 - message.height / 2));
    }

    @Override
    public void onPointerDown(int pointerID, int x, int y)
    {

    }

    @Override
    public void onPointerUp(int pointerID, int x, int y)
    {

    }

    @Override
    public void onPointerDrag(int pointerID, int x, int y)
    {

    }

    @Override
    public void updateState()
    {

        // Set again on every tick so input stays off for the whole countdown.
        Player.inputDisabled = true;
        Timer timer = CameraController.getCurrentNode().nodeProperties.timer;
        // The node may have no timer; when it does, it is stopped on each tick.
        if (timer != null)
            timer.stop();
        // The world keeps updating beneath the message.
        ViewGameplay.updateGameplay();
        remainingTime -= 16.666f;
        if (remainingTime <= 0)
        {
            ViewGameplay.setScreen(null);
            // Input is left off while control passes to the bonus area.
            Player.inputDisabled = true;
            CameraController.enterBonusArea();
        }
    }

    @Override
    public void onBackPressed(int keyCode)
    {

    }

    @Override
    public void onMessage(String message)
    {

    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int state) {

    }

    @Override
    public void disposeScreen()
    {
        // Blocks a nested disposal call while this one runs; the flag is cleared afterwards.
        if (isDisposingScreenBonusMessage)
            return;
        isDisposingScreenBonusMessage = true;

        if (message != null)
            message.dispose();
        message = null;

        super.disposeScreen();

        isDisposingScreenBonusMessage = false;
    }

}
