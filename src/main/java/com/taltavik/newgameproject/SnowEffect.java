/*
 * Runs a confetti fall of 200 particles kept in parallel arrays indexed by particle. One static
 * instance is driven through updateInstance, draw and drawScaled, which do nothing while it is
 * null. The instance methods also return early unless enabled is set, and only setEnabled(true)
 * sets it, so an instance from getInstance stays idle until then. Each frame every particle sinks
 * by its speed and sways on a sine of its phase. Once past Y 480 it respawns at a new start.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;

public class SnowEffect {
    public Point[] particlePositions;
    public float[] particleScales, particleSpeeds, particlePhases;
    public FrameAnimation[] particleAnimations;
    public boolean enabled;

    public static SnowEffect instance;
    public GameObject particleOwner;

    /**
     * Creates a disabled instance on the first call; unlike setEnabled, it keeps an existing one.
     */
    public static SnowEffect getInstance() {
        if (instance == null) {
            instance = new SnowEffect();
        }

        return instance;
    }
    public SnowEffect() {
        // The confetti bitmaps must be loaded first, because initParticles calls assignAnimation,
        // which reads them.
        BitmapCacher.loadConfetti();

        initParticles();
    }

    public static void draw(PolygonSpriteBatch spriteBatch) {
        if (instance == null) return;
        instance.drawParticles(spriteBatch);
    }

    public static void drawScaled(PolygonSpriteBatch spriteBatch, float scale) {
        if (instance == null) return;
        instance.drawParticlesScaled(spriteBatch, scale);
    }

    public static void setEnabled(boolean enabled) {
        // Enabling always builds a fresh instance and rerolls every particle. Disabling drops the
        // instance, so the early return skips setting the flag.
        if (enabled) instance = new SnowEffect();
        else instance = null;

        if (instance == null) return;

        instance.enabled = enabled;
    }

    public static void updateInstance() {
        if (instance == null) return;
        instance.updateParticles();
    }

    public final int randomX(int index) {
        return PlatformService.randomIntRange(0, 800);
    }

    public final float randomScale() {
        return PlatformService.randomFloatRange(0.5f, 1.0f);
    }

    public final float randomSpeed() {
        return PlatformService.randomFloatRange(2.0f, 3.0f);
    }

    // Random start Y above the screen
    public final float randomStartY() {
        // Start heights are whole multiples of -100 (3 gives -300), so particles enter staggered
        // at or above Y 0.
        return PlatformService.randomInt(5) * -100;
    }

    // Arrays follow indexed SoA pattern
    public final void initParticles() {
        particlePositions = new Point[200];
        particleScales = new float[200];
        particleSpeeds = new float[200];
        particlePhases = new float[200];
        particleAnimations = new FrameAnimation[200];

        for (int i = 0; i < 200; i++) {
            particlePositions[i] = new Point();
            particlePositions[i].x = randomX(i);
            particlePositions[i].y = randomStartY();
            particleSpeeds[i]      = randomSpeed();
            // This phase seeds the sine sway in updateParticles, so neighbouring particles do not
            // move in step.
            particlePhases[i]      = PlatformService.randomFloat(90.0f);
            particleScales[i]      = randomScale();

            particleAnimations[i] = new FrameAnimation(particleOwner);
            assignAnimation(i);
        }
    }

    public final void drawParticles(PolygonSpriteBatch spriteBatch) {
        if (!enabled) return;

        float scale = 0.5f;

        for (int i = 0; i < 200; i++) {
            FrameAnimation p = particleAnimations[i];

            // The width variable is half the frame height scaled once, then scaled again when
            // subtracted. A 40 px high frame at scale 0.5 gives 10, so px sits 5 left of the
            // particle X. The height variable likewise comes from getWidth.
            float width  = p.getHeight()  * scale / 2.0f;
            float height = p.getWidth() * scale / 2.0f;
            float px = particlePositions[i].x - width  * scale;
            float py = particlePositions[i].y - height * scale;

            Bitmap.drawFrameTransformed(
                    spriteBatch, p.frames[p.animationId][p.frameIndex],
                    px, py, p.getHeight() / 2, p.getWidth() / 2,
                    0, scale, scale
            );
        }
    }

    public final void drawParticlesScaled(PolygonSpriteBatch spriteBatch, float scale) {
        if (!enabled) return;

        for (int i = 0; i < 200; i++) {
            FrameAnimation p = particleAnimations[i];

            // Uses the same placement as drawParticles, but with the caller's scale in place of
            // the fixed 0.5.
            float width  = p.getHeight()  * scale / 2.0f;
            float height = p.getWidth() * scale / 2.0f;
            float px = particlePositions[i].x - width  * scale;
            float py = particlePositions[i].y - height * scale;

            Bitmap.drawFrameTransformed(
                    spriteBatch, p.frames[p.animationId][p.frameIndex],
                    px, py, p.getHeight() / 2, p.getWidth() / 2,
                    0, scale, scale
            );
        }
    }

    public final void assignAnimation(int i) {
        switch (PlatformService.randomInt(10)) {
            case 0: particleAnimations[i].setFrames(BitmapCacher.confettiRedCircles,    1200); break;
            case 1: particleAnimations[i].setFrames(BitmapCacher.confettiYellowCircles, 1200); break;
            case 2: particleAnimations[i].setFrames(BitmapCacher.confettiGreenSquares,  1200); break;
            case 3: particleAnimations[i].setFrames(BitmapCacher.confettiPinkSquares,   1200); break;
            case 4: particleAnimations[i].setFrames(BitmapCacher.confettiOrangeSquares, 1200); break;
            // case 5 falls through to the sparkle frames
            case 5: particleAnimations[i].setFrames(BitmapCacher.confettiOrangeCircles, 1200);
            // Case 5 ends here too, so cases 5, 6 and 7 all leave the particle on sparkle frames
            // at 300.
            case 6: case 7:
                    particleAnimations[i].setFrames(BitmapCacher.confettiSparkle,        300); break;
            case 8: particleAnimations[i].setFrames(BitmapCacher.confettiRedSquares,    1200); break;
            case 9: particleAnimations[i].setFrames(BitmapCacher.confettiBlueSquares,   1200); break;
        }
    }

    public final void updateParticles() {
        if (!enabled) return;

        for (int i = 0; i < 200; i++) {
            // randomSpeed asks for 2 to 3, which is below 4, so the sway branch applies. For
            // example, speed 2.5 at phase π/2 shifts X by 1.25.
            float waveSpeed = particleSpeeds[i] < 4.0f
                ? (float) (Math.sin(particlePhases[i]) * particleSpeeds[i] / 2.0)
                : 0.0f;

            particlePositions[i].x += waveSpeed;
            particlePositions[i].y += particleSpeeds[i];

            // Recycling resets X, Y and scale but keeps speed and phase, so a particle falls at
            // the same rate for its whole lifetime.
            if (particlePositions[i].y > 480.0f) {
                particlePositions[i].x = randomX(i);
                particlePositions[i].y = randomStartY();
                particleScales[i]      = randomScale();
            }

            // Faster particles advance their phase faster: speed 2 adds 0.02 radians per frame.
            particlePhases[i] += particleSpeeds[i] * 0.01f;

            particleAnimations[i].update();
        }
    }
}
