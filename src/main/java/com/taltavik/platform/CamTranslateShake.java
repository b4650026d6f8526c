/*
 * Oscillates a camera along one axis: start pushes it by -amplitude/2, then each timer interval
 * flips direction and moves it by a step that shrinks from amplitude toward 0 over durationMs, and
 * when time runs out it moves back by the summed offset. tick must be called each frame; shaking
 * is static and shared by all instances, while active belongs to one instance.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.FrameTimer;

public class CamTranslateShake {
    public int durationMs;
    public float amplitude;
    public int intervalMs;
    public boolean horizontal;

    public FrameTimer timer;
    public int direction = -1;
    public float offset = 0;

    public long startTime;
    public boolean active;

    public static boolean shaking = false;

    /**
     * A running timer only gets the new interval; a stopped one is given it as its duration and
     * started.
     */
    public final void resetTimer() {
        if(timer.isRunning() == true) {
            timer.setInterval(intervalMs/1000f);
        } else {
            timer.setDuration(intervalMs/1000f);
            timer.start();
        }
    }

    public void start(int durationMs, float amplitude, int intervalMs, boolean horizontal, OrthographicCamera camera) {
        this.durationMs = durationMs;
        this.amplitude = amplitude;
        this.intervalMs = intervalMs;

        // A call during this instance's shake restarts its duration from now with the new values.
        // It keeps the current direction, offset and axis.
        if(shaking && active) {
            resetTimer();
            startTime = PlatformService.now();
        } else {
            shaking = true;

            startTime = PlatformService.now();
            this.horizontal = horizontal;

            float shake = -this.amplitude/2;

            moveCamera(horizontal ? shake : 0, horizontal ? 0 : shake, camera);

            begin();
        }
    }

    public final void update(OrthographicCamera camera) {
        if(timer.tick()) {
            // Elapsed ms since the latest start call; once it reaches durationMs the shake ends.
            int totalFrameTime = (int)(PlatformService.now() - startTime);
            if(totalFrameTime < durationMs) {
                direction*=-1; // Flip shake dir

                float shake = Utility.lerp(amplitude, 0, ((float)totalFrameTime) / ((float)durationMs));

                shake *= direction;
                // Rounds to two decimals, e.g. 3.14159 becomes 3.14, and the same rounded value is
                // added to offset so the return move matches the moves made.
                shake = Math.round(shake * 100f) / 100f;
                offset += shake;

                moveCamera(horizontal ? shake : 0, horizontal ? 0 : shake, camera);
            } else {
                // Move back to original position to compensate
                setFinalOffset(horizontal ? -offset : 0, horizontal ? 0 : -offset, camera);

                timer.stop();

                active = false;
                shaking = false;
            }
        }
    }

    public final void begin() {
        active = true;

        // Starting at -1 makes the first step flip to +1, opposite the initial -amplitude/2 push;
        // offset begins with that push to match it.
        direction = -1;
        if(timer == null) {
            timer = new FrameTimer(intervalMs / 1000f);
        } else {
            timer.setDuration(intervalMs / 1000f);
        }
        timer.start();
        offset = 0;
        offset += -amplitude / 2;
    }

    /**
     * Also updates the camera matrices, which moveCamera leaves to the next camera update.
     */
    public void setFinalOffset(float x, float y, OrthographicCamera camera)
    {
        camera.translate(x, y);
        camera.update(false);
    }

    public void moveCamera(float x, float y, OrthographicCamera camera)
    {
        camera.translate(x, y);
    }

    public void tick(OrthographicCamera camera) {
        if(active) {
            update(camera);
        }
    }
}
