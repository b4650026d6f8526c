/*
 * Runs a separate rain with its own screenParticles, screenSpeeds and initialized flag, overriding
 * update, render and dispose so the parent's arrays are never built. update creates the particles
 * on its first call with no wait on the camera, then moves each particle down 3 times its speed
 * with no sideways step and wraps it inside 0..800 by 0..480. render draws nothing before that
 * first update.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

/**
 * Screen-space variant over a fixed 800x480 area. screenOffset is forced to 0, so the rain ignores the
 * camera and does not drift sideways. The parent's private helpers are not overridden, and these
 * methods serve only this class's own arrays.
 */
public class ScreenParticles extends ParticleRain {
    public final float randomSpeed() {
        return (float) PlatformService.randomIntRange(1, 10) / 10.0f;
    }

    public final float randomX() {

        // Any x within the 800-wide area, plus screenOffset.
        return PlatformService.randomIntRange((int) (0 + screenOffset.x), (int) (800 + screenOffset.x));
    }


    public final float randomY() {
        return PlatformService.randomIntRange((int) (0 +screenOffset.y), (int) (480 +screenOffset.y));
    }

    /**
     * Spreads all 50 particles over the whole area at the start, whereas wrapping later re-enters
     * them at an edge.
     */
    public final void initParticles() {
        screenParticles = new Point[50];
        screenSpeeds = new float[50];
        for (int i = 0; i < screenParticles.length; i++) {
            screenParticles [i] = new Point();
            screenParticles [i].x = randomX();
            screenParticles [i].y = randomY();
            screenSpeeds [i] = randomSpeed();
        }
    }

    public boolean disposingScreenParticles = false;
    @Override
    public void dispose()
    {
        // Uses its own guard flag, so the parent's disposing guard is still clear when
        // super.dispose runs and drops the parent's offset and arrays.
        if (disposingScreenParticles )
            return;
        disposingScreenParticles = true;
        screenParticles  = null;
        screenSpeeds = null;
        if (screenOffset != null)
            screenOffset.unlock();
        screenOffset = null;
        super.dispose();
        disposingScreenParticles = false;
    }

    public Point screenOffset = new Point();
    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch) {

        if (!initialized) {
            return;
        }

        for (int i = 0; i < screenParticles.length; i++) {
            Bitmap.drawBitmapRotated(
                    polygonSpriteBatch,
                    BitmapCacher.particleImage, (int) (screenParticles[i].x - screenOffset.x),
                    (int) (screenParticles[i].y - screenOffset.y),
                    0,
                    0,
                    0,
                    screenSpeeds[i],
                    screenSpeeds[i]
            );

        }


    }


    public Point screenParticles[];
    public float screenSpeeds[];

    @Override
    public void update() {
        // Reset on every update, so the offset stays zero and all ranges below are plain screen
        // coordinates.
        screenOffset.x = 0;
        screenOffset.y = 0;
        // Starts on the first update with no camera condition; the parent's active flag stays
        // false here.
        if (!initialized) {
            initialized = true;

            initParticles();
        }

        for (int i = 0; i < screenParticles.length; i++) {
            // Adds nothing, so particles fall straight down and only the wrap checks below change
            // x.
            screenParticles[i].x += 0.0f;

            screenParticles[i].y += (1 * screenSpeeds[i] * 3);

            // Past y 480 a particle restarts at y 0 with a new x and speed; above y 0 it moves to
            // the map screen rect's bottom rather than to 480.
            if (screenParticles[i].y > 480 +screenOffset.y) {
                screenParticles[i].x = randomX();
                screenParticles[i].y = 0 + screenOffset.y;
                screenSpeeds[i] = randomSpeed();
            } else if (screenParticles[i].y < 0 + screenOffset.y) {
                screenParticles[i].x = randomX();
                screenSpeeds[i] = randomSpeed();
                screenParticles[i].y = ViewGameplay.gameMap.screenRect.getBottom() +screenOffset.y ;
            }
            // With a 16-wide image, a particle at x -20 ends at -4, which is below 0, so it jumps
            // to 800.
            if (screenParticles[i].x + BitmapCacher.particleImage.getWidth() < 0 + screenOffset.x) {
                screenParticles[i].x = 800 + screenOffset.x;
            } else if (screenParticles[i].x > 800 + screenOffset.x) {
                screenParticles[i].x = 0 + screenOffset.x - BitmapCacher.particleImage.getWidth();
            }
        }
    }

    public boolean initialized;
}
