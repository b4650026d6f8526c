/*
 * Debug level picker with three rows of seven numbered buttons for W, L and P, plus START, CLEAR,
 * MENU and STORE. The constructor builds the buttons and restores the last chosen triple from
 * Storage. onTouchUp changes the selection, and renderSprites marks each row's chosen number with
 * a green box. START saves the triple to Storage, hands it to LevelInfo and switches to view 506.
 * MENU and STORE switch to views 501 and 508. A value of 0 means no choice in that row.
 */
package com.taltavik.newgameproject.gui;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.camera.CamNode;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Storage;

public class ViewLevelSelectDebug extends GameView {
    public static CamNode camNode;
    public static Bitmap levelBitmap;
    public int wRowY = 192;
    public int lRowY = 264;
    public int pRowY = 336;
    public GUIObject startButton;
    public GUIObject clearButton;
    public GUIObject menuButton;
    public GUIObject storeButton;
    public GUIObject[] wButtons;
    public GUIObject[] lButtons;
    public GUIObject[] pButtons;
    public int selectedW;
    public int selectedL;
    public int selectedP;
    public boolean disposing = false;

    public ViewLevelSelectDebug() {
        super(ViewLevelSelectDebug.class.getSimpleName());
        // Sets the global debug flag as soon as the screen is built.
        Game.debugLevelSelect = true;
        startButton = GUIObject.createText(index, "START", 400, 432, Bitmap.font.getStringWidth("START") + 10, Bitmap.font.getLineHeight() + 10);
        clearButton = GUIObject.createText(index, "CLEAR", 240, 432, Bitmap.font.getStringWidth("CLEAR") + 10, Bitmap.font.getLineHeight() + 10);
        menuButton = GUIObject.createText(index, "MENU", 80, 432, Bitmap.font.getStringWidth("MENU") + 10, Bitmap.font.getLineHeight() + 10);
        storeButton = GUIObject.createText(index, "STORE", 80, 384, Bitmap.font.getStringWidth("MENU") + 10, Bitmap.font.getLineHeight() + 10);

        wButtons = new GUIObject[7];
        lButtons = new GUIObject[7];
        pButtons = new GUIObject[7];

        String text;

        float padding = 10;
        float margin = 40;

        // The box size is the width of "4" plus 10, used for every digit. Button i sits at x = 160
        // + i·(boxWidth + 40), so with a 20-wide "4" the x values run 160, 230, 300, and so on.
        float boxWidth = Bitmap.font.getStringWidth("4") + padding;
        float boxHeight = Bitmap.font.getLineHeight() + padding;

        for (int i = 0; i < wButtons.length; i++) {
            text = (i + 1) + "";
            // Button ids are 1 to 7, so a chosen value equals the tapped button's id. Array index
            // i pairs with value i + 1.
            wButtons[i] = GUIObject.createText(i + 1, text, (int) (160 + i * (boxWidth + margin)), wRowY, (int) boxWidth, (int) boxHeight);
        }

        for (int i = 0; i < lButtons.length; i++) {
            text = (i + 1) + "";
            lButtons[i] = GUIObject.createText(i + 1, text, (int) (160 + i * (boxWidth + margin)), lRowY, (int) boxWidth, (int) boxHeight);
        }

        for (int i = 0; i < pButtons.length; i++) {
            text = (i + 1) + "";
            pButtons[i] = GUIObject.createText(i + 1, text, (int) (160 + i * (boxWidth + margin)), pRowY, (int) boxWidth, (int) boxHeight);
        }

        // Values are stored as strings and default to "0". Integer.parseInt throws
        // NumberFormatException if a stored value is not a number.
        selectedW = Integer.parseInt(Storage.getString("lastLoadedW", "0"));
        selectedL = Integer.parseInt(Storage.getString("lastLoadedL", "0"));
        selectedP = Integer.parseInt(Storage.getString("lastLoadedP", "0"));
    }

    /**
     * Only drops the references, unlike prepare, which disposes the camera node and bitmap first.
     */
    public static void resetStatics() {
        camNode = null;
        levelBitmap = null;
    }

    public static void prepare() {
        if (camNode != null) {
            camNode.dispose();
        }
        camNode = null;
        if (levelBitmap != null) {
            levelBitmap.dispose();
        }
        levelBitmap = null;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void updateView() {
    }

    @Override
    public void handleEvent(String event) {
    }

    @Override
    public void handleKey(int keyCode) {
    }

    @Override
    public void resetBusy() {
        // Re-entry guard. The row arrays are only nulled, not released one by one.
        if (disposing) return;
        disposing = true;

        wButtons = null;
        lButtons = null;
        pButtons = null;

        if (startButton != null) startButton.release();
        startButton = null;

        if (clearButton != null) clearButton.release();
        clearButton = null;

        if (menuButton != null) menuButton.release();
        menuButton = null;

        if (storeButton != null) storeButton.release();
        storeButton = null;

        disposing = false;
    }

    @Override
    public void deallocate() {
        resetBusy();
        DeallocateStatic.releaseStatics();
    }

    @Override
    public void handleCommand(String command) {
    }

    @Override
    public void handleText(String text) {
    }

    @Override
    public void onResize(int width, int height) {
    }

    @Override
    public void onKeyDown(int keyCode) {
    }

    @Override
    public void onKeyUp(int keyCode) {
    }

    @Override
    public void update() {
    }

    @Override
    public void renderSprites(PolygonSpriteBatch spriteBatch, float zoom) {
        Bitmap.clearScreen();

        for (int i = 0; i < wButtons.length; i++) {
            // The green fill is drawn before the button so the number stays on top. The fill
            // covers the button's box, with its corner found from the centre minus half the size.
            // A value of 0 matches no index, so nothing is highlighted.
            if (i == selectedW - 1) {
                Bitmap.drawPixelScaled(spriteBatch, wButtons[i].getCenterX() - wButtons[i].width / 2, wButtons[i].getCenterY() - wButtons[i].height / 2, wButtons[i].width, wButtons[i].height, 0, 255, 0, 255);
            }
            wButtons[i].draw(spriteBatch);
        }

        for (int i = 0; i < lButtons.length; i++) {
            if (i == selectedL - 1) {
                Bitmap.drawPixelScaled(spriteBatch, lButtons[i].getCenterX() - lButtons[i].width / 2, lButtons[i].getCenterY() - lButtons[i].height / 2, lButtons[i].width, lButtons[i].height, 0, 255, 0, 255);
            }
            lButtons[i].draw(spriteBatch);
        }

        for (int i = 0; i < pButtons.length; i++) {
            if (i == selectedP - 1) {
                Bitmap.drawPixelScaled(spriteBatch, pButtons[i].getCenterX() - pButtons[i].width / 2, pButtons[i].getCenterY() - pButtons[i].height / 2, pButtons[i].width, pButtons[i].height, 0, 255, 0, 255);
            }
            pButtons[i].draw(spriteBatch);
        }

        Bitmap.drawText(spriteBatch, "Selected", 640, wRowY - Bitmap.font.getLineHeight() * 2);
        Bitmap.drawText(spriteBatch, "W", 80, wRowY - Bitmap.font.getLineHeight() / 2);
        Bitmap.drawText(spriteBatch, "L", 80, lRowY - Bitmap.font.getLineHeight() / 2);
        Bitmap.drawText(spriteBatch, "P", 80, pRowY - Bitmap.font.getLineHeight() / 2);
        // Shows the raw values, so 0 appears for a row with no choice.
        Bitmap.drawText(spriteBatch, "W : " + selectedW, 640, 240);
        Bitmap.drawText(spriteBatch, "L : " + selectedL, 640, 278.4F);
        Bitmap.drawText(spriteBatch, "P : " + selectedP, 640, 316.80002F);

        startButton.draw(spriteBatch);
        clearButton.draw(spriteBatch);
        menuButton.draw(spriteBatch);
        storeButton.draw(spriteBatch);
    }

    @Override
    public void render3D(ModelBatch modelBatch) {
    }

    @Override
    public void renderOverlay(PolygonSpriteBatch spriteBatch) {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onTouchStart(int actionType, int wx, int wy) {
    }

    @Override
    public void onTouchDragged(int actionType, int x, int y) {

    }

    @Override
    public void onTouchUp(int actionType, int x, int y) {
        // The loops do not stop at the first hit, so if boxes overlapped the last matching button
        // would win.
        for (int i = 0; i < wButtons.length; i++) {
            if (wButtons[i].contains(x, y)) {
                selectedW = wButtons[i].getId();
            }
        }

        for (int i = 0; i < lButtons.length; i++) {
            if (lButtons[i].contains(x, y)) {
                selectedL = lButtons[i].getId();
            }
        }

        for (int i = 0; i < pButtons.length; i++) {
            if (pButtons[i].contains(x, y)) {
                selectedP = pButtons[i].getId();
            }
        }

        // Clears all three values. The defaulting at the end then does nothing, since W is 0.
        if (clearButton.contains(x, y)) {
            selectedW = 0;
            selectedL = 0;
            selectedP = 0;
        }

        // Persists and applies the selection before leaving. The return skips the defaulting
        // below, so the saved values are exactly what was shown, zeros included.
        if (startButton.contains(x, y)) {
            LevelInfo.setLevel(selectedW, selectedL, selectedP);
            Storage.putString("lastLoadedW", selectedW + "");
            Storage.putString("lastLoadedL", selectedL + "");
            Storage.putString("lastLoadedP", selectedP + "");
            MusicManager.releaseMusic();
            ViewGameplay.applyLivesAndReset();
            Game.changeViewWithAds(506);
            return;
        }

        // MENU and STORE leave without saving the current selection.
        if (menuButton.contains(x, y)) {
            Game.changeViewWithAds(501);
            return;
        }

        if (storeButton.contains(x, y)) {
            Game.changeViewWithAds(508);
            return;
        }

        // A selected world defaults level and part to 1.
        if (selectedW > 0) {
            if (selectedL == 0) selectedL = 1;
            if (selectedP == 0) selectedP = 1;
        }
    }
}
