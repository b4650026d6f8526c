/*
 * Draws a loading screen made of a full background, a three-piece progress bar and a centred
 * caption. The bar's fill is stretched sideways by a shared static progress value. Other code
 * writes progress through setProgress, and each paint call works out the fill ratio and the right
 * cap's position from it again. The constructor loads the font and bitmaps and resets progress to
 * zero. update2 releases them and nulls the fields, guarded against re-entry by isDeallocating,
 * and destroy runs update2 before the static View2 and Bitmap2 disposals.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.gamemanager.View2;
import app.util.Bitmap2;
import com.taltavik.newgameproject.GameTextLog.Debug2;

public class LoadingScreenView extends View2 {
    /**
     * Re-entry guard for update2: it is set while the release sequence runs, so a nested call
     * returns at once.
     */
    public boolean isDeallocating = false;
    public SpriteFont font;

    public Bitmap2 background;
    public Bitmap2 barLeftCap;
    public Bitmap2 barFill;
    public Bitmap2 barRightCap;

    public float textScale;
    /**
     * Static, so it is shared by every instance and can be set without a reference to the view.
     * paint divides it by the fill bitmap's width, so it is measured in the same units as that
     * width, not as a 0..1 fraction.
     */
    public static float progress = 0f;
    public Point barLeftPosition;
    public Point fillPosition;
    public Point barRightPosition;
    /**
     * Horizontal scale applied to barFill and recomputed on each paint. For example, progress 100
     * with a 400-wide fill gives 0.25.
     */
    public float progressRatio;
    public int barWidth = 580;

    public static float getProgress() {
        return progress;
    }

    public static void setProgress(float newProgress) {
        progress = newProgress;
    }

    public LoadingScreenView() {
        super("ViewDownloader");
        this.id = 516;
        try {
            // A failure here stops the remaining loads and leaves those fields null. paint then
            // throws, and its catch logs the error instead of drawing.
            font = new SpriteFont("Images/GUI/LoadingScreen/fonts", "TP");
            background = new Bitmap2("Images/GUI/LoadingScreen/background.png");
            barLeftCap = new Bitmap2("Images/GUI/LoadingScreen/loadingBar1.png");
            barFill = new Bitmap2("Images/GUI/LoadingScreen/loadingBar2.png");
            barRightCap = new Bitmap2("Images/GUI/LoadingScreen/loadingBar3.png");
            barLeftPosition = new Point(90, 427);
            fillPosition = new Point(109, 427);
            barRightPosition = new Point(698, 427);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reset on each construction because progress is static and would otherwise keep the
        // previous screen's value.
        progress = 0f;
        // With the default barWidth of 580 this gives 5.8.
        textScale = barWidth * 0.01f;
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        // Grows by 8% on each pause and compounds across repeated pauses: 5.8 becomes about 6.26,
        // then about 6.77.
        textScale *= 1.08f;


    }

    @Override
    public void destroy() {
        // Instance resources are released first, then the shared static ones.
        update2();
        View2.disposeStatic();
        Bitmap2.disposeAll();
    }

    @Override
    public void update2() {
        if (isDeallocating) return;
        isDeallocating = true;
        // Each resource is released only if it is non-null and is then nulled, so a second update2
        // finds nothing left to free.
        if (barLeftPosition != null) barLeftPosition.release();
        barLeftPosition = null;
        if (fillPosition != null) fillPosition.release();
        fillPosition = null;
        if (barRightPosition != null) barRightPosition.release();
        barRightPosition = null;


        if (font != null) {
            font.dispose();
            font = null;
        }
        if (background != null) {
            background.dispose();
            background = null;
        }
        if (barLeftCap != null) {
            barLeftCap.dispose();
            barLeftCap = null;
        }
        if (barFill != null) {
            barFill.dispose();
            barFill = null;
        }
        if (barRightCap != null) {
            barRightCap.dispose();
            barRightCap = null;
        }
        background = null;
        super.update2();
        // Cleared after the super call so that a later update2 can run the sequence again.
        this.isDeallocating = false;
    }

    @Override
    public void onPointerMoved(int xPos, int yPos) {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onKeyReleased(int xPos) {

    }

    @Override
    public void onKeyHeld(int yPos) {


    }

    @Override
    public void paint(PolygonSpriteBatch _g) {
        try {
            // Example: progress 200 with a 400-wide fill gives a ratio of 0.5, so the fill is
            // drawn at half width.
            progressRatio = progress / barFill.getWidth();
            // The right cap follows the end of the scaled fill. Width times ratio reduces to
            // progress itself, so the cap sits progress units right of fillPosition.x.
            barRightPosition.x = fillPosition.x + barFill.getWidth() * progressRatio;
            Bitmap2.draw(_g, background, 0, 0);
            Bitmap2.draw(_g, barLeftCap, barLeftPosition.x, barLeftPosition.y);
            Bitmap2.drawRotatedScaled(_g, barFill, fillPosition.x, fillPosition.y, 0f, 0, 0, progressRatio, 1f);
            Bitmap2.draw(_g, barRightCap, fillPosition.x + (int)(barFill.getWidth() * progressRatio), barRightPosition.y);
            // The caption is centred on x = 400 by subtracting half its measured width, and it is
            // drawn two line heights above the bar.
            float width = font.measureWidth("Getting data from server: ");
            font.drawScaledColored("Getting data from server: ", _g,400f - width / 2f, (int) (barLeftPosition.y - font.lineHeight * 2), 255, 255, 255, 255, 1f);
        } catch (Throwable t) {
            Debug2.log("Caught Throwable - downloadView paint()", (short) 1);
            t.printStackTrace();
        }
    }

    @Override
    public void paintOverlay(PolygonSpriteBatch _g, float dt) {
    }

    @Override
    public void onPointerReleased(int _deviceType, int _pointerId, int _modifiers) {

    }

    @Override
    public void onVirtualKey(String _virtualKey) {
    }

    @Override
    public void onKeyTyped(String _key) {
    }

    @Override
    public void onEvent(String event) {

    }

    @Override
    public void onPointerPressed(int _pointerId, int _button, int _modifier) {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }
    @Override
    public void onKeyPress(int _key) {

    }

    @Override
    public void onEnter() {

    }
}
