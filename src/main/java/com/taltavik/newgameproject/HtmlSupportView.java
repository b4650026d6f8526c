/*
 * Shows a full-screen card with a centred "Touch To Continue" prompt and then returns control to
 * the view it was opened from. The input handlers only raise backPressed and shouldExit.
 * updateView reads those flags on the next update and swaps GameManager.currentView. While
 * ViewGameplay.pausedFlag is set, only backPressed leads out, and the back button is the selected
 * control. Otherwise shouldExit returns to previousView, or to view 501 through
 * Game.changeViewWithAds when previousView is null.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.ButtonExtractor;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.Bitmap;

public class HtmlSupportView extends GameView {
    public boolean shouldExit;
    public boolean backPressed;
    public Bitmap background;
    public GUIObject backButton;
    public GameView previousView;

    /**
     * setupButtons does not read previousView, so it is safe to assign previousView after the
     * buttons are set up. ButtonExtractor.active is switched off when this view is built.
     */
    public HtmlSupportView(ViewGameplay previousView) {
        super("ViewHtmlSupport");
        index = 514;

        background = new Bitmap("Images/GUI/Menu/menubg.png");
        backButton = GUIObject.createFromBitmap(101, 40, 432, new Bitmap("Images/GUI/Help/back"));
        setupButtons();
        this.previousView = previousView;
        ButtonExtractor.active = false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onShow() {
        // This clears the current view's pending list and refills it with these four images,
        // rather than adding to it.
        GameManager.currentView.pendingViews.clear();
        GameManager.currentView.pendingViews.add("xtv_sideways.png");
        GameManager.currentView.pendingViews.add("xtv_continue.png");
        GameManager.currentView.pendingViews.add("xtvsupport.png");
        GameManager.currentView.pendingViews.add("xtv_blackbar.png");
    }

    @Override
    public void updateView() {
        // backPressed is checked first, so the back route wins when a drag sets both flags while
        // paused. If the game is paused but backPressed is false, nothing happens, and shouldExit
        // stays set until the pause flag clears.
        if (backPressed && ViewGameplay.pausedFlag) {
            backPressed = false;
            if (previousView != null) {
                GameManager.currentView = previousView;
                ViewGameplay.pausedFlag = false;
                ButtonExtractor.firstPass = true;
            }
            return;
        } else if (shouldExit && !ViewGameplay.pausedFlag) {
            shouldExit = false;
            if (previousView != null) {
                GameManager.currentView = previousView;
            } else {
                Game.changeViewWithAds(501);
            }
            return;
        }
    }

    @Override
    public void handleEvent(String event) {

    }

    @Override
    public void handleKey(int key) {

    }

    @Override
    public void handleCommand(String command) {

    }

    @Override
    public void handleText(String text) {

    }

    /**
     * Does nothing unless the game is paused. When paused, the selector is emptied, so the back
     * button becomes the only selectable control, and it is selected and centred.
     */
    public void setupButtons() {
        if (ViewGameplay.pausedFlag) {
            ButtonSelector.clearButtons();
            ButtonSelector.updateEnabledState();
            ButtonSelector.addSelectable(backButton, false);
            ButtonSelector.selectAndCenter(backButton);
        }
    }

    @Override
    public void deallocate() {
        background.dispose();
        background = null;
    }

    @Override
    public void update() {

    }

    @Override
    public void onResize(int x, int y) {

    }

    @Override
    public void renderSprites(PolygonSpriteBatch g, float alpha) {

    }

    @Override
    public void render3D(ModelBatch batch) {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch g) {
        Bitmap.drawBitmap(g, background, 0, 0);

        // Centres the text on the point (400, 240). For example, a string 200 units wide starts at
        // x = 300.
        Bitmap.drawTextScaled(g, "Touch To Continue", 400 - Bitmap.getStringWidth("Touch To Continue") / 2,
                240 - (Bitmap.getFontHeight() / 2), 1);
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onKeyDown(int key) {
        if (key == 123 || key == 179) {
            backPressed = true;
        }
    }

    @Override
    public void onTouchStart(int x, int y, int i) {

    }

    /**
     * Any drag sets shouldExit and plays the click, wherever the pointer is. A drag inside the
     * back button while paused also sets backPressed.
     */
    @Override
    public void onTouchDragged(int pointerId, int x, int y) {
        if (backButton.contains(x, y) && ViewGameplay.pausedFlag) {
            backPressed = true;
        }
        Game.playClickSound();
        shouldExit = true;
    }

    @Override
    public void onTouchUp(int x, int y, int button) {

    }

    @Override
    public void onKeyUp(int key) {
        // Releasing any key requests an exit, even a key that never set backPressed.
        shouldExit = true;
        Game.playClickSound();
    }
}
