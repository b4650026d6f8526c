package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

/**
 * Screen-space variant over a fixed 800x480 area. offset2 is forced to 0, so the rain ignores the
 * camera and does not drift sideways. The parent's private helpers are not overridden, and these
 * methods serve only this class's own arrays.
 */
public class ScreenParticles extends ParticleRain {
    public final float randomSpeed() {
        return (float) PlatformService.randomIntRange(1, 10) / 10.0f;
    }

    public final float randomX() {

        // Any x within the 800-wide area, plus offset2.
        return PlatformService.randomIntRange((int) (0 + offset2.x), (int) (800 + offset2.x));
    }


    public final float randomY() {
        return PlatformService.randomIntRange((int) (0 +offset2.y), (int) (480 +offset2.y));
    }

    public final void initParticles() {
        particles2 = new Point[50];
        speeds2 = new float[50];
        for (int i = 0; i < particles2.length; i++) {
            particles2 [i] = new Point();
            particles2 [i].x = randomX();
            particles2 [i].y = randomY();
            speeds2 [i] = randomSpeed();
        }
    }

    public boolean disposingScreenParticles = false;
    @Override
    public void dispose()
    {
        if (disposingScreenParticles )
            return;
        disposingScreenParticles = true;
        particles2  = null;
        speeds2 = null;
        if (offset2 != null)
            offset2.unlock();
        offset2 = null;
        // Releases the parent's offset too. The parent's particle fields are never filled by this
        // class.
        super.dispose();
        disposingScreenParticles = false;
    }

    public Point offset2 = new Point();
    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch) {

        // The arrays stay null until the first update.
        if (!initialized) {
            return;
        }

        for (int i = 0; i < particles2.length; i++) {
            Bitmap.drawBitmapRotated(
                    polygonSpriteBatch,
                    BitmapCacher.particleImage, (int) (particles2[i].x - offset2.x),
                    (int) (particles2[i].y - offset2.y),
                    0,
                    0,
                    0,
                    speeds2[i],
                    speeds2[i]
            );

        }


    }


    public Point particles2[];
    public float speeds2[];

    @Override
    public void update() {
        // Zeroed every frame, so particles stay fixed to the screen rather than the world.
        offset2.x = 0;
        offset2.y = 0;
        // Unlike the parent, particles are created on the first update with no camera condition.
        if (!initialized) {
            initialized = true;

            initParticles();
        }

        for (int i = 0; i < particles2.length; i++) {
            particles2[i].x += 0.0f;

            particles2[i].y += (1 * speeds2[i] * 3);

            // Past y 480, a particle wraps to the top with a new x and speed.
            if (particles2[i].y > 480 +offset2.y) {
                particles2[i].x = randomX();
                particles2[i].y = 0 + offset2.y;
                speeds2[i] = randomSpeed();
            } else if (particles2[i].y < 0 + offset2.y) {
                particles2[i].x = randomX();
                speeds2[i] = randomSpeed();
                particles2[i].y = ViewGameplay.gameMap.screenRect.getBottom() +offset2.y ;
            }
            // Wraps only once the whole image width is past the left edge.
            if (particles2[i].x + BitmapCacher.particleImage.getWidth() < 0 + offset2.x) {
                particles2[i].x = 800 + offset2.x;
            } else if (particles2[i].x > 800 + offset2.x) {
                particles2[i].x = 0 + offset2.x - BitmapCacher.particleImage.getWidth();
            }
        }
    }

    public boolean initialized;
}
