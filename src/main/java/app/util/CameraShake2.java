/*
 * Runs one shake on an orthographic camera, taking one step each time a FrameTimer expires until a
 * wall-clock window runs out. start records the amplitude, the window (durationMs) and the timer
 * length (duration, in ms). It hands the camera a first offset of -amplitude/2 on one axis and
 * arms the timer through reset. Each updateCamera call while active runs shake, which on each
 * timer expiry hands the camera a new alternating offset. Once the window has passed, shake hands
 * back the negated running total and clears active and the static shakeRunning.
 */
package app.util;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.FrameTimer;

public class CameraShake2 {
    public boolean active;
    public FrameTimer shaker;
    public float amplitude;
    public int durationMs;
    public int duration;
    public long startTime;
    public boolean horizontal;
    public static boolean shakeRunning;
    public int direction = -1;
    public float offset = 0;


    /**
     * Converts duration from ms to seconds, so 300 becomes 0.3. A running timer gets the new
     * length without a reset, while an idle one is restarted.
     */
    public final void update()
    {
        if (shaker.isRunning()) {
            shaker.setDurationFramesNoReset(duration/1000f);
        } else {
            shaker.setDuration(duration/1000f);
            shaker.start();
        }
    }

    public void start(int durationMs, float amplitude, int duration, boolean horizontal, OrthographicCamera cam) {
        this.durationMs = durationMs;
        this.amplitude = amplitude;
        this.duration = duration;
        // shakeRunning is static and shared by all instances. A second start during this instance's
        // shake only stretches the timer and restarts the fade clock, keeping the current axis and offset.
        if (shakeRunning && active)
        {
            update();
            startTime = PlatformService.currentTimeMillis();
        } else {
            shakeRunning = true;
            startTime = PlatformService.currentTimeMillis();
            this.horizontal = horizontal;
            // With amplitude 8, a horizontal shake gives (-4, 0) and a vertical one gives (0, -4).
            float off = -this.amplitude / 2;
            setCameraOffset(horizontal ? off : 0, horizontal ? 0 : off, cam);
            reset();
        }
    }

    public final void shake(OrthographicCamera cam) {
        if (shaker.tickAndCheckExpired()) {
            int time = (int) (PlatformService.currentTimeMillis() - startTime);
            int durationMs = this.durationMs;
            float off = 0;
            // A durationMs of 0 or less goes straight to the end step on the first expiry.
            if (time < durationMs) {
                direction *= -1;
                // Alternate the direction and fade the amplitude out over the shake time
                off = direction * GeometryUtils.lerp(amplitude, 0f, (float) time / durationMs);
                // Rounds to two decimals, so 3.14159 becomes 3.14.
                off = Math.round(off * 100) / ((float) 100);
                // offset starts in reset at the same -amplitude/2 given in start and adds every
                // later off, so the end step receives the negated total of all values passed on
                // that axis.
                offset += off;
                setCameraOffset(horizontal ? off : 0, horizontal ? 0 : off, cam);
            } else {
                settleCamera(horizontal ? -offset : 0, horizontal ? 0 : -offset, cam);
                shaker.stop();
                active = false;
                shakeRunning = false;
            }
        }
    }

    public final void reset() {
        active = true;
        direction = -1;
        if (shaker == null) {
            shaker = new FrameTimer(duration / 1000f);
        } else {
            shaker.setDuration(duration / 1000f);
        }
        shaker.start();
        offset = 0 + -this.amplitude / 2;

    }

    public void settleCamera(float x, float y, OrthographicCamera cam) {
        cam.j(x, y);
        cam.k(false);
    }

    public void setCameraOffset(float x, float y, OrthographicCamera cam) {
        cam.j(x, y);
    }

    public void updateCamera(OrthographicCamera cam) {
        if (active)
        {
            shake(cam);
        }
    }
}
