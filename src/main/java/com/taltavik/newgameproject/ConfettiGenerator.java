/*
 * Runs a confetti effect of 200 falling pieces held in parallel arrays indexed by piece number.
 * The static render, renderScaled and update calls forward to the shared instance and do nothing
 * while it is null. setActive(true) replaces that instance with a newly built active generator,
 * and setActive(false) drops it. Building a generator loads the confetti bitmaps and then gives
 * every piece random values and its own frame animation.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class ConfettiGenerator {
    /**
     * getInstance creates a shared generator when there is none but leaves it inactive, so only
     * setActive(true) yields one that draws and moves.
     */
    public static ConfettiGenerator instance;
    public Point[] positions;
    public float[] fallSpeeds;
    public float[] scales;
    public float[] swayPhases;
    public FrameAnimation[] frames;
    public GameObject parent;
    /**
     * Starts false, and draw, drawScaled and updateParticles all return at once until it is set.
     */
    public boolean active;
    private static final int particleCount = 200;

    public ConfettiGenerator() {
        // Bitmaps must be loaded first because chooseFrame, reached from initParticles, reads the
        // BitmapCacher confetti frame sets.
        BitmapCacher.loadConfetti();
        initParticles();
    }

    public static ConfettiGenerator getInstance() {
        if (instance == null) {
            instance = new ConfettiGenerator();
        }
        return instance;
    }

    public static void render(PolygonSpriteBatch spriteBatch) {
        if (instance == null) {
            return;
        }
        instance.draw(spriteBatch);
    }
    public static void renderScaled(PolygonSpriteBatch spriteBatch, float s) {
        if (instance == null) {
            return;
        }
        instance.drawScaled(spriteBatch,s);
    }

    public static void setActive(boolean active) {
        if (active) {
            // Each activation throws away the current instance, so every piece restarts from new
            // random values.
            instance = new ConfettiGenerator();
        } else {
            instance = null;
        }
        if (instance == null) {
            return;
        }
        instance.active = active;
    }

    public static void update() {
        if (instance == null) {
            return;
        }
        instance.updateParticles();
    }

    public final int randomX(int i) {
        return PlatformService.randomIntRange(0, 800);
    }
    public final float randomScale() {
        return PlatformService.randomFloatRange(0.5f, 1f);
    }

    public final float randomFallSpeed() {

        return PlatformService.randomFloatRange(2, 3f);
    }

    /**
     * Pieces start at or above the top in steps of 100. A draw of 3 gives y -300, and at speed 2
     * that piece needs 150 updates to reach y 0.
     */
    public final float randomStartY() {
        return PlatformService.randomInt(5) * -100;
    }

    public final void initParticles() {
        positions = new Point[particleCount];
        scales = new float[particleCount];
        fallSpeeds = new float[particleCount];
        swayPhases = new float[particleCount];
        frames = new FrameAnimation[particleCount];

        for (int i = 0; i < particleCount; i++) {
            positions[i] = new Point();
            positions[i].x = randomX(i);
            positions[i].y = randomStartY();
            fallSpeeds[i] = randomFallSpeed();
            swayPhases[i] = PlatformService.randomFloat(90);
            scales[i] = randomScale();
            // parent is still null here, as nothing in this class assigns it.
            frames[i] = new FrameAnimation(parent);
            chooseFrame(i);
        }
    }

    public final void draw(PolygonSpriteBatch spriteBatch) {
        if (!active) {
            return;
        }
        for (int i = 0; i < particleCount; i++) {
            // The anchor offset works out to an eighth of the frame size. A frame 40 pixels wide
            // is shifted left by 40*0.5/2*0.5 = 5.
            float x3 = positions[i].x - (float) (frames[i].getWidth() * 0.5) / 2 * (float) (0.5);
            float y3 = positions[i].y - (float) (frames[i].getHeight() * 0.5) / 2 * (float) (0.5);
            Bitmap.drawFrameTransformed(spriteBatch,
                    frames[i].frames[frames[i].animationId][frames[i].frameIndex],
                    x3, y3,
                    frames[i].getWidth() / 2, frames[i].getHeight() / 2,
                    0,
                    (float) (0.5), (float) (0.5));
        }
    }
    public final void drawScaled(PolygonSpriteBatch spriteBatch, float s) {
        if (!active) {
            return;
        }
        for (int i = 0; i < particleCount; i++) {
            // The offset is size*s*s/2. An s of 0.5 matches draw's eighth of the size, while an s
            // of 1 shifts a 40-pixel frame by 20.
            float x3 = positions[i].x - (frames[i].getWidth() * s) / 2 * s;
            float y3 = positions[i].y - (frames[i].getHeight() * s) / 2 * s;
            Bitmap.drawFrameTransformed(spriteBatch,
                    frames[i].frames[frames[i].animationId][frames[i].frameIndex],
                    x3, y3,
                    frames[i].getWidth() / 2, frames[i].getHeight() / 2,
                    0,
                    s, s);
        }
    }

    public final void chooseFrame(int i) {
        // Cases 6 and 7 both load confettiFrames9 with 300 instead of 1200.
        switch (PlatformService.randomInt(10)) {
            case 0: frames[i].setFrames(BitmapCacher.confettiFrames2, 1200); break;
            case 1: frames[i].setFrames(BitmapCacher.confettiFrames3, 1200); break;
            case 2: frames[i].setFrames(BitmapCacher.confettiFrames5, 1200); break;

            case 3: frames[i].setFrames(BitmapCacher.confettiFrames6, 1200); break;
            case 4: frames[i].setFrames(BitmapCacher.confettiFrames7, 1200); break;
            case 5: frames[i].setFrames(BitmapCacher.confettiFrames1, 1200);
            case 6:
            case 7: frames[i].setFrames(BitmapCacher.confettiFrames9, 300); break;
            case 8: frames[i].setFrames(BitmapCacher.confettiFrames8, 1200); break;
            case 9: frames[i].setFrames(BitmapCacher.confettiFrames4, 1200); break;
        }
    }

    public final void updateParticles() {
        if (!active) {
            return;
        }
        for (int i = 0; i < particleCount; i++) {
            float sway = fallSpeeds[i] < 4 ? (float) (Math.sin(swayPhases[i]) * fallSpeeds[i] / 2) : 0; // sideways flutter for slow pieces
            // A piece with speed 2 and phase 0.5 drifts about 0.48 sideways per update (sin 0.5 ≈
            // 0.479, times 2, halved) while it drops by 2.
            positions[i].x += sway;
            positions[i].y += fallSpeeds[i];
            // A respawn rerolls only x, y and scale, so the fall speed, sway phase and frame
            // animation carry over.
            if (positions[i].y > 480f) {
                positions[i].x = randomX(i);
                positions[i].y = randomStartY();
                scales[i] = randomScale();
            }
            // The phase grows by a hundredth of the fall speed, so faster pieces flutter faster:
            // 0.02 per update at speed 2.
            swayPhases[i] += fallSpeeds[i] * 0.01f;
            frames[i].update();
        }
    }
}
