/*
 * Keeps 50 falling particles in world coordinates inside the map's screen rect, shifted by the
 * camera offset. update copies the camera offset and stays idle until the camera's y offset is
 * non-zero; it then builds the particles once and, on each call, moves each particle 1 unit left
 * and 3 times its speed down, wrapping it to the opposite edge when it leaves the area. render
 * draws each particle minus the camera offset, scaled by its speed, and does nothing until update
 * has activated the rain.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class ParticleRain {
    /**
     * An integer from randomIntRange(1, 10) divided by 10, so 7 gives 0.7; the same value sets
     * both the fall rate and the draw scale.
     */
    private float randomSpeed() {
        return (float) PlatformService.randomIntRange(1, 10) / 10.0f;
    }

    private float randomX() {
        // The range is the visible rect moved by the camera offset, so new particles spawn inside
        // the current view.
        return PlatformService.randomIntRange((int) (ViewGameplay.gameMap.screenRect.getLeft() + offset.x), (int) (ViewGameplay.gameMap.screenRect.getRight() + offset.x));
    }


    private float randomY() {
        return PlatformService.randomIntRange((int) (ViewGameplay.gameMap.screenRect.getTop() +offset.y), (int) (ViewGameplay.gameMap.screenRect.getBottom() +offset.y));
    }


    private void initParticles() {
        particles = new Point[50];
        speeds = new float[50];
        for (int i = 0; i < particles.length; i++) {
            particles [i] = new Point();
            particles [i].x = randomX();
            particles [i].y = randomY();
            speeds [i] = randomSpeed();
        }
    }

    public boolean disposing = false;
    public void dispose()
    {
        // Re-entry guard; dispose drops the arrays, so render and update must not run after it.
        if (disposing )
            return;
        disposing = true;
        particles  = null;
        speeds = null;
        if (offset != null)
            offset.unlock();
        offset = null;
        disposing = false;
    }

    public Point offset = new Point();
    public void render(PolygonSpriteBatch polygonSpriteBatch) {

        if (!active) {
            return;
        }

        for (int i = 0; i < particles.length; i++) {
            Bitmap.drawBitmapRotated(
                    polygonSpriteBatch,
                    BitmapCacher.particleImage, (int) (particles[i].x - ViewGameplay.gameMap.cameraOffset.x),
                    (int) (particles[i].y - ViewGameplay.gameMap.cameraOffset.y),
                    0,
                    0,
                    0,
                    speeds[i],
                    speeds[i]
            );

        }


    }


    public Point particles[];
    public float speeds[];

    public void update() {
        offset.x = ViewGameplay.gameMap.cameraOffset.x;
        offset.y = ViewGameplay.gameMap.cameraOffset.y;
        if (!active) {
            // A camera y offset of exactly 0 keeps the rain off; the first non-zero offset
            // activates it and builds the particles.
            if (ViewGameplay.gameMap.cameraOffset.y == 0) {
                return;
            }
            active = true;

            initParticles();
        }

        for (int i = 0; i < particles.length; i++) {
            particles[i].x += -1.0f;

            // A speed of 0.5 moves a particle 1.5 units down per update.
            particles[i].y += (1 * speeds[i] * 3);

            // Falling past the bottom restarts a particle at the top with a new x and speed; the
            // second check handles the reverse case.
            if (particles[i].y > ViewGameplay.gameMap.screenRect.getBottom() +offset.y) {
                particles[i].x = randomX();
                particles[i].y = 0 + ViewGameplay.gameMap.screenRect.getTop() +offset.y;
                speeds[i] = randomSpeed();
            } else if (particles[i].y < ViewGameplay.gameMap.screenRect.getTop() +offset.y) {
                particles[i].x = randomX();
                speeds[i] = randomSpeed();
                particles[i].y = ViewGameplay.gameMap.screenRect.getBottom() +offset.y ;
            }
            // The horizontal wrap counts the image width, so a particle leaves fully before it
            // reappears at the right edge.
            if (particles[i].x + BitmapCacher.particleImage.getWidth() < ViewGameplay.gameMap.screenRect.getLeft() +offset.x) {
                particles[i].x = ViewGameplay.gameMap.screenRect.getRight() +offset.x;
            } else if (particles[i].x > ViewGameplay.gameMap.screenRect.getRight() +offset.x) {
                particles[i].x = ViewGameplay.gameMap.screenRect.getLeft() +offset.x - BitmapCacher.particleImage.getWidth();
            }
        }
    }

    public boolean active;
}
