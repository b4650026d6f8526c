/*
 * Plays a screen transition on an 800 by 480 area. It draws a bitmap rotated and scaled about the
 * centre, with four black bars around it in the current alpha. State 0 starts at scale 7 and
 * shrinks while rotating by offsetStep each update, then enters state 1 once scale drops below
 * 0.000001. State 1 holds the image at near-zero scale with the rotation saved earlier. State 2
 * grows and rotates back, with an accelerating scale step, until scale reaches 7 and state 3
 * begins. Each paint recomputes the bars from the current scale and saves offset and scale in
 * statics.
 */
package com.taltavik.newgameproject.screenanimation;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Rect;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.Bitmap;

public class ScreenAnimImageRotate extends ScreenAnim {

    /**
     * Static so the last drawn rotation and scale outlive the instance. State 1 restores offset
     * from lastOffset.
     */
    public static float lastOffset;
    public static float lastScale;
    public int alpha;
    public float scale, scaleStep, offset, offsetStep, speed;
    public boolean soundPending;
    public Bitmap bitmap;
    public float centerX, centerY, halfWidth, halfHeight;
    public Rect topBar;
    public Rect bottomBar;
    public Rect leftBar;
    public Rect rightBar;
    public boolean disposing = false;

    public ScreenAnimImageRotate() {
        // Defaults shrink by 0.08 and turn by 2.0 per update. From scale 7, state 0 ends on the
        // 88th update, at about -0.04, after turning 176.
        this(0.08f, 2.0f);
    }

    public ScreenAnimImageRotate(float scaleStep, float offsetStep) {
        super.setup();
        this.scaleStep = scaleStep;
        this.offsetStep = offsetStep;
        animType = 0;
    }

    public static void resetStatics() {
    }

    @Override
    public void dispose() {
        if (disposing) return;
        disposing = true;
        bitmap = null;

        if (topBar != null) {
            topBar.unlock();
        }
        topBar = null;

        if (bottomBar != null) {
            bottomBar.unlock();
        }
        bottomBar = null;

        if (leftBar != null) {
            leftBar.unlock();
        }
        leftBar = null;

        if (rightBar != null) {
            rightBar.unlock();
        }
        rightBar = null;

        super.dispose();
        disposing = false;
    }

    @Override
    public void unload() {
        bitmap = null;
        Debug.log("DISPOSED ScreenAnimImageRotate");
    }

    @Override
    public void init() {
        bitmap = BitmapCacher.rotateAnimBitmap;
        setState(0);

        float scaledHeight = scale * bitmap.getHeight();
        float scaledWidth = scale * bitmap.getWidth();

        // Placeholder bounds. Every paint resets all four bars through layoutBars before drawing.
        topBar = new Rect(-10, -10, 820, centerY + 10);
        bottomBar = new Rect(-10, centerY + scaledHeight - 20, 810, 480 - scaledHeight - centerY + 10);
        leftBar = new Rect(-10, centerY - 20, centerX + 10, scaledHeight + 10);
        rightBar = new Rect(centerX + scaledWidth - 20, centerY - 20, 800 - scaledWidth - centerX + 10, scaledHeight + 10);
        finished = false;
    }

    @Override
    public void paint(PolygonSpriteBatch ms) {

        // Must run before drawing, since it updates the centre, pivot and bar bounds for the
        // current scale.
        layoutBars();

        Bitmap.drawPixelScaled(ms, topBar.computeLeft(), topBar.computeTop(), topBar.getScaledWidth(), topBar.getScaledHeight(), 0, 0, 0, alpha);
        Bitmap.drawPixelScaled(ms, bottomBar.computeLeft(), bottomBar.computeTop(), bottomBar.getScaledWidth(), bottomBar.getScaledHeight(), 0, 0, 0, alpha);
        Bitmap.drawPixelScaled(ms, leftBar.computeLeft(), leftBar.computeTop(), leftBar.getScaledWidth(), leftBar.getScaledHeight(), 0, 0, 0, alpha);
        Bitmap.drawPixelScaled(ms, rightBar.computeLeft(), rightBar.computeTop(), rightBar.getScaledWidth(), rightBar.getScaledHeight(), 0, 0, 0, alpha);

        // offset is the rotation, and halfWidth and halfHeight are the pivot inside the bitmap.
        Bitmap.drawBitmapRotated(ms, bitmap, centerX, centerY, halfWidth, halfHeight, offset, scale, scale);
    }

    @Override
    public void onStateEntered(int state) {
        if (state == 1) {
            // Holds the image at near-zero scale and resumes the rotation the last layoutBars
            // stored.
            scale = 0.000001f;
            offset = lastOffset;
        }
        if (state == 0) {
            offset = 0;
            scale = 7;
            alpha = 255;
            speed = 2.0f;
            // Only flags the sound; update plays it on its next call, in any state.
            soundPending = true;
        }
        if (state == 2) {
            soundPending = true;
        }
    }

    @Override
    public void update() {
        switch (getState()) {
            case 0: {
                // rotate while shrinking the image until it vanishes
                offset = offset + offsetStep;
                scale = scale - scaleStep;

                if (scale < 0.000001f) {
                    setState(1);
                }
                break;
            }
            case 2: {
                // rotate back while growing, accelerating the zoom
                offset = offset - offsetStep;
                scale = scale + scaleStep;
                // scaleStep grows after each step, so the zoom speeds up. From near zero with
                // 0.08, the steps are 0.08, 0.082 and so on, and scale first reaches 7 on the 54th
                // update, at about 7.18. scaleStep is never reset, so a later state 0 or 2 uses
                // the larger step.
                scaleStep = scaleStep + 0.002f;
                if (scale >= 7.0f) {
                    setState(3);
                }
                break;
            }
        }

        if (soundPending) {
            soundPending = false;
            SoundManager.playSound(Constants.SOUND_SCREEN_ANIM);
        }
    }

    public final void layoutBars() {
        // Clamps alpha to 255 before it is used for drawing.
        if (alpha > 255) alpha = 255;
        float scaledHeight = scale * bitmap.getHeight();
        float scaledWidth = scale * bitmap.getWidth();
        // Centre and pivot come from the unscaled bitmap, and drawBitmapRotated applies the scale.
        centerX = 400 - bitmap.getWidth() / 2;
        centerY = 240 - bitmap.getHeight() / 2;

        float scaledX = 400.0f - scaledWidth / 2.0f;
        float scaledY = 240.0f - scaledHeight / 2.0f;
        // Bars overlap the image edge by a quarter of its scaled width, at least 20. A 100 wide
        // bitmap overlaps by 50 at scale 2, and by 20 at scale 0.5, where 12.5 is raised to the
        // minimum.
        float dyFix = bitmap.getWidth() * 0.25f * scale;
        if (dyFix < 20) dyFix = 20;
        halfWidth = bitmap.getWidth() / 2;
        halfHeight = bitmap.getHeight() / 2;
        // Bars reach 10 past the screen edges so no gap shows at the borders.
        topBar.setBounds(-10, -10, 820, scaledY + dyFix);
        bottomBar.setBounds(-10, scaledY + scaledHeight - dyFix, 810, 480 - scaledHeight - scaledY + dyFix + 10);
        leftBar.setBounds(-10, scaledY - 20, scaledX + dyFix, scaledHeight + 20);
        rightBar.setBounds(scaledX + scaledWidth - dyFix, scaledY - 20, 800 - scaledWidth - scaledX + dyFix + 10, scaledHeight + 20);

        // Saved every paint, so state 1 can restore the last drawn rotation.
        lastOffset = offset;
        lastScale = scale;
    }

}
