/*
 * Abstract base for the game's screens: subclasses supply input, layout, rendering and lifecycle
 * callbacks, while the base gives each screen a heading font and maps tick to updateState,
 * renderFrame to renderBackground and renderOverlay to renderForeground. Static fields hold the
 * current and pending screens and GUI bitmaps shared by all screens; loadBitmaps loads the bitmap
 * package before the single images, and disposeStatics tears all of it down. Disposal of a single
 * screen goes through disposeScreen, which subclasses extend and chain to.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;

public abstract class Screen implements AnimationEventListener {

    public static Screen currentScreen; // static keyword will make this one variable for all the instances of Screen and its subclasses
    public static Screen pendingScreen;
    public static Bitmap restartBitmap;
    public static Bitmap nextLevelBitmap;
    public static Bitmap exitBitmap;
    public static Bitmap backgroundBitmap;
    public static Bitmap levelClearBgBitmap;
    public static Bitmap reviewBitmap;
    public static Bitmap cachedBitmap;

    public static void loadBitmaps() {
        Bitmap.loadPackage("Images/GUI/gameOverScreen/package");
        restartBitmap = new Bitmap("Images/GUI/gameOverScreen/restart.png");
        reviewBitmap=new Bitmap("Images/GUI/levelClearedScreen/review.png");
        nextLevelBitmap = new Bitmap("Images/GUI/gameOverScreen/next_level.png");
        exitBitmap = new Bitmap("Images/GUI/gameOverScreen/exit.png");
        backgroundBitmap = new Bitmap("Images/GUI/gameOverScreen/background.png");
        levelClearBgBitmap = new Bitmap("Images/GUI/levelClearedScreen/levelClearBg.png");
    }

    public boolean isDisposing;

    public int screenId;
    public GameView gameView;

    public String screenName = "";

    public GameFont headingFont;

    public abstract void updateState();

    public abstract void resetLayout();

    public abstract void renderBackground(PolygonSpriteBatch g);

    public abstract void renderForeground(PolygonSpriteBatch g);

    public abstract void onPointerDown(int pointerId, int x, int y);

    public abstract void onPointerUp(int pointerId, int x, int y);

    public abstract void onPointerDrag(int pointerId, int x, int y);

    public abstract void deallocate();

    public abstract void onKeyDown(int keyCode);

    public abstract void onKeyUp(int keyCode);

    public abstract void onBackPressed(int keyCode);

    public abstract void onMessage(String message);

    public abstract void onDismiss();

    public abstract void initButtons();

    public abstract void onExit();

    /**
     * A failed font load is only printed, leaving headingFont null; disposeScreen checks for that.
     */
    public Screen(int screenId, GameView gameView) {
        this.screenId = screenId;
        this.gameView = gameView;
        try {
            headingFont = new GameFont("Images/GUI/storeScreen/font/storeFont1", "headingFont");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always true here; a subclass can override it to report that it is not ready.
     */
    public boolean isReady() {
        return true;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void tick() {
        updateState();
    }

    /**
     * Screens are disposed before the shared bitmaps, and each disposed field is nulled, so a
     * second call disposes nothing.
     */
    public static void disposeStatics() {
        if (currentScreen != null)
            currentScreen.disposeScreen();
        currentScreen = null;
        if (pendingScreen != null)
            pendingScreen.disposeScreen();
        pendingScreen = null;
        if (restartBitmap != null)
            restartBitmap.dispose();
        restartBitmap = null;
        nextLevelBitmap = null;
        if (exitBitmap != null)
            exitBitmap.dispose();
        exitBitmap = null;
        if (backgroundBitmap != null)
            backgroundBitmap.dispose();
        backgroundBitmap = null;
        if (levelClearBgBitmap != null)
            levelClearBgBitmap.dispose();
        levelClearBgBitmap = null;
        if (reviewBitmap != null)
            reviewBitmap.dispose();
        reviewBitmap = null;
    }

    public void disposeScreen() {
        // Returns at once on a nested call made while this disposal is running; the flag is
        // cleared at the end, so a later call runs again but finds gameView and headingFont
        // already null.
        if (isDisposing) {
            return;
        }
        isDisposing = true;
        if (gameView != null) {
            // The view's busy state is reset before the screen drops its reference to the view.
            gameView.resetBusy();
        }
        gameView = null;
        if (headingFont != null)
            headingFont.dispose();
        headingFont = null;
        isDisposing = false;
    }

    public String toString() {
        return "Screen: " + screenId;
    }

    /**
     * alpha is not used here; only the background pass is drawn.
     */
    public void renderFrame(PolygonSpriteBatch g, float alpha) {
        renderBackground(g);
    }

    public void renderOverlay(PolygonSpriteBatch g) {
        renderForeground(g);
    }
}
