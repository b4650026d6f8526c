/*
 * Screen for moving the on-screen controls: it draws the map, the controller and a reset and a
 * back button, and forwards every pointer event to PlayerInput. setAdjustMode writes
 * Controller.dragMode, and onExit switches it off. The back button saves the controller positions
 * and returns to the pause screen, while the reset button asks the controller to lay itself out
 * again. Both buttons are built in the constructor and rebuilt by resetLayout; disposeScreen
 * releases them before the base class cleanup.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.controller.Controller;
import com.taltavik.platform.Bitmap;

public class ScreenAdjustControll extends Screen
{

    /**
     * renderForeground and onPointerDown use both buttons without null checks, so they must exist
     * whenever the screen renders or takes input.
     */
    public GUIObject resetButton, backButton;
    public Bitmap background;
    /**
     * A guard separate from the base isDisposing, because this class's release steps run before
     * super.disposeScreen sets that flag.
     */
    public boolean isDisposingScreenAdjustControll;

    public ScreenAdjustControll(int screenId, GameView gameView)
    {
        super(screenId, gameView);
        screenName = "AdjustControl";
        // Called after super so both buttons exist before the first frame or touch.
        initButtons();
    }

    public static void setAdjustMode(boolean isOn)
    {
        Controller.dragMode = isOn;
    }

    public static void disposeStatics()
    {

    }

    /**
     * disposeScreen releases backButton and the background; resetButton is nulled first, so
     * disposeScreen does not release it.
     */
    @Override
    public void deallocate()
    {
        resetButton = null;
        disposeScreen();
        disposeStatics();
        backButton = null;
        if (background != null)
            background.dispose();
        background = null;
    }

    @Override
    public void resetLayout()
    {
        // Builds both buttons again, each with a newly loaded bitmap.
        initButtons();
    }

    @Override
    public void onExit()
    {
        // Drag mode is switched off on exit; the buttons stay until disposeScreen.
        setAdjustMode(false);
        if (background != null)
            background.dispose();
        background = null;
    }

    @Override
    public void initButtons()
    {
        resetButton = createResetButton();
        backButton = createBackButton();
    }

    public final GUIObject createBackButton()
    {
        int barXMax = 720;
        int scaleToFit48px = 48;
        // Every call loads a new Bitmap, so each rebuild creates fresh button images.
        GUIObject touchControl = GUIObject.createFromBitmap(1, barXMax, scaleToFit48px, new Bitmap("Images/GUI/HUD/back.png"));

        return touchControl;
    }

    public final GUIObject createResetButton()
    {
        int barXMax = 80;

        int scaleToFit48px = 48;
        GUIObject touchControl = GUIObject.createFromBitmap(1, barXMax, scaleToFit48px, new Bitmap("Images/GUI/pause/reset.png"));
        return touchControl;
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
        ViewGameplay.renderMap(g);
    }

    @Override
    public void renderForeground(PolygonSpriteBatch g)
    {
        if (background != null)
        {
            // The background is drawn only when it is set, before the controls so they appear on
            // top.
            Bitmap.drawBitmapRotated(g, background, 0, 0, 400, 240, 0, 1,-1);
        }
        PlayerInput.renderController(g);
        resetButton.draw(g);
        backButton.draw(g);
    }

    @Override
    public void onPointerDrag(int pointerID, int x, int y)
    {
        PlayerInput.onTouchDragged(pointerID, x, y);
    }

    @Override
    public void onPointerDown(int pointerID, int x, int y)
    {
        // The back button wins when both buttons contain the point; either way the touch is still
        // passed to PlayerInput below.
        if (backButton.contains(x, y))
        {
            // Positions are saved before switching screens.
            PlayerInput.currentController.savePositions();
            ViewGameplay.setScreen(ViewGameplay.pauseScreen);
        }
        else if (resetButton.contains(x, y))
        {
            PlayerInput.currentController.layout();
        }
        PlayerInput.onTouchDown(pointerID, x, y);

    }

    @Override
    public void onPointerUp(int pointerID, int x, int y)
    {
        PlayerInput.onTouchUp(pointerID, x, y);
    }

    @Override
    public void updateState()
    {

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
        if (isDisposingScreenAdjustControll)
            return;
        isDisposingScreenAdjustControll = true;

        if (resetButton != null)
            resetButton.release();
        resetButton = null;

        if (backButton != null)
            backButton.release();
        backButton = null;

        if (background != null)
            background.dispose();
        background = null;

        // The base cleanup runs last and clears gameView and headingFont.
        super.disposeScreen();

        isDisposingScreenAdjustControll = false;
    }

}
