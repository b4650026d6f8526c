package com.taltavik.newgameproject;

/**
 * FrameTimer
 * ------
 * Lightweight game timer with frame-based counters.
 *
 * Purpose:
 * - Track elapsed frames and seconds relative to a configurable duration.
 * - Drive expiry detection without using System time.
 *
 * Usage model:
 * - Call start() or stop() to control activity.
 * - Call tickAndCheckExpired() once per frame (typically in update).
 * - When it returns true, the timer has completed and reset.
 *
 * Timing assumption:
 * - The engine runs at a fixed 60 FPS.
 * - All seconds/frames conversions are based on this assumption.
 */
public class FrameTimer {

    /**
     * elapsedFrames is whole frames, while durationFrames may be fractional, e.g. 0.01 s is 0.6
     * frames.
     */
    public int elapsedFrames;
    public float durationFrames;
    public boolean running;

    /** Disposal guard checked by dispose(). */
    public boolean disposed = false;

    /**
     * Creates a new FrameTimer instance with a duration specified in seconds.
     *
     * The timer initializes in a stopped state with zero elapsed time.
     */
    public FrameTimer(float durationInSeconds) {
        // A new timer is stopped with zero elapsed time, so tickAndCheckExpired returns false
        // until start() is called.
        setDurationSeconds(durationInSeconds);
    }

    /**
     * Disposal hook.
     *
     * Returns early if already disposed; otherwise leaves the timer's
     * state unchanged.
     */
    public void dispose() {
        if (disposed) return;
        disposed = false;
    }

    /**
     * Starts the timer from a clean state.
     *
     * Behavior:
     * - Activates ticking.
     * - Resets elapsed frame counter to zero.
     */
    public void start() {
        running = true;
        resetElapsed();
    }

    /**
     * Stops the timer and resets its elapsed time.
     *
     * After calling stop():
     * - The timer will not tick.
     * - Elapsed time is cleared back to zero.
     */
    public void stop() {
        running = false;
        resetElapsed();
    }

    /**
     * @return Elapsed time since start, in seconds.
     *
     * Behavior:
     * - Assumes a 60 FPS fixed timestep.
     */
    public float getElapsedSeconds() {
        // At the assumed 60 FPS, 90 frames read as 1.5 s.
        return elapsedFrames / 60f;
    }

    /**
     * @return Total timer duration in frames.
     */
    public float getDurationFrames() {
        return durationFrames;
    }

    /**
     * @return Total timer duration in seconds.
     *
     * Assumption:
     * - 60 FPS fixed timestep.
     */
    public float getDurationSeconds() {
        return durationFrames / 60f;
    }

    /**
     * @return Number of frames elapsed since the last reset.
     */
    public int getElapsedFrames() {
        return elapsedFrames;
    }

    /**
     * Sets the timer duration specified in seconds.
     *
     * Behavior:
     * - Input seconds are converted to frames using a 60 FPS assumption.
     * - Changing the duration automatically resets elapsed time.
     */
    public final void setDurationSeconds(float seconds) {
        // 12 s becomes 720 frames and 0.15 s becomes 9.
        durationFrames = seconds * 60f;
        resetElapsed();
    }

    /**
     * @return true if the timer is currently running.
     *
     * Behavior:
     * - Indicates whether tickAndCheckExpired() will advance the timer.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * @return true if the timer is active and ticking.
     *
     * Note:
     * - It is functionally equivalent to isRunning().
     */
    public boolean isActive() {
        return isRunning();
    }

    /**
     * Sets the timer duration in seconds.
     *
     * Behavior:
     * - Internally converts seconds to frame count using a 60 FPS assumption.
     * - Resets elapsed time when duration is changed.
     */
    public void setDuration(float seconds) {
        setDurationSeconds(seconds);
    }

    /**
     * Resets elapsed frame count to zero.
     *
     * Does NOT:
     * - Change running state.
     * - Modify duration.
     */
    public final void resetElapsed() {
        elapsedFrames = 0;
    }

    /**
     * Updates the timer duration without resetting elapsed time.
     *
     * Behavior:
     * - Recalculates duration in frames based on a 60 FPS assumption.
     * - Elapsed frames are preserved.
     */
    public void setDurationFramesNoReset(float seconds) {
        // Elapsed frames are kept, so if they already exceed the new duration, the next tick
        // reports expiry.
        durationFrames = seconds * 60f;
    }

    /**
     * Sets the elapsed time in seconds.
     *
     * Behavior:
     * - Converts seconds to frames using a 60 FPS assumption.
     * - Does not start or stop the timer.
     */
    public void setElapsedSeconds(float seconds) {
        // Truncates toward zero: 0.01 s becomes 0 frames.
        elapsedFrames = (int) (seconds * 60f);
    }

    /**
     * Advances the timer by one frame if it is running.
     *
     * About:
     * - Call this once per frame (usually in update()).
     * - Assumes a fixed 60 FPS timestep.
     *
     * Behavior:
     * - Does nothing if the timer is not running.
     * - Increases the frame counter by one.
     * - When the frame counter becomes greater than the configured duration:
     *     - The timer is reset automatically.
     *     - Returns true to indicate the timer has completed.
     * - Returns false while the timer is still counting or if it is stopped.
     *
     * @return true at the moment the timer duration is exceeded.
     */
    public boolean tickAndCheckExpired() {
        if (!running)
            return false;

        // Stopped timers do not advance, so their elapsed time stays at zero.
        elapsedFrames++;
        // The comparison is strict, so a 120-frame timer reports on the 121st tick. It stays
        // running from zero afterwards and repeats until stopped.
        if (elapsedFrames > durationFrames) {
            resetElapsed();
            return true;
        }

        return false;
    }

    /**
     * Names the countdown callers use for the members above.
     */
    public boolean tick() {
        return tickAndCheckExpired();
    }

    public boolean isFinished() {
        return tickAndCheckExpired();
    }

    public boolean hasElapsed() {
        return tickAndCheckExpired();
    }

    public void activate() {
        start();
    }

    public void deactivate() {
        stop();
    }

    public boolean isEnabled() {
        return isActive();
    }

    public void reset() {
        resetElapsed();
    }

    public void setInterval(float seconds) {
        setDuration(seconds);
    }

    public void restartWith(float seconds) {
        setDurationSeconds(seconds);
    }

    public void releaseLock() {
        dispose();
    }

    public void release() {
        dispose();
    }

    public void deallocate() {
        dispose();
    }
}
