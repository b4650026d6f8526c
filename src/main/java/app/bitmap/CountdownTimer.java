/*
 * Counts time in ticks at 60 per second: the setters and getters take and give seconds, while
 * advance adds raw ticks and reports when the elapsed count passes the duration. A timer counts
 * only after start or reset sets running, and it is halted by pausing or stopping.
 */
package app.bitmap;

public class CountdownTimer {
    public float duration; //ticks.
    public float elapsed;
    public boolean running;
    public boolean completed = false;
    public boolean autoReset;
    public boolean paused;

    public CountdownTimer(float duration){
        this.setDuration(duration);
        this.setAutoReset(true);
    }

    public CountdownTimer(float duration, boolean start) {
        this.setDuration(duration);
        if (start) {
            this.reset();
        }
        this.setAutoReset(true);
    }

    public void reset(){
        // a duration of -1 second marks a timer that is never restarted
        if( this.duration == -60.0F)
            return;

        start(false);
    }

    /**
     * With completeFirst, elapsed starts at the duration cut to a whole number, so the next tick
     * already passes it. For 12 ticks, elapsed 12 becomes 13 and the timer completes.
     */
    public void start(boolean completeFirst){
        running = true;
        resetElapsed();
        if(completeFirst)
            this.elapsed = (int)duration;
    }

    public void stop(){
        running = false;
        resetElapsed();
    }

    public int getElapsedWholeSeconds(){
        return (int)(elapsed/ 60.0F);

    }

    public float getElapsedSeconds(){
        return this.elapsed/60.0F;
    }

    public float getDuration(){
        return (this.duration / 60.0F );
    }

    /**
     * 0.2 seconds gives 12 ticks. The elapsed count is cleared, but running is left as it was.
     */
    public final void setDuration(float seconds){
        this.duration = seconds * 60.0F;
        resetElapsed();
    }

    public boolean isRunning(){
        return this.running;
    }

    public void changeDuration(float seconds){
        setDuration(seconds);
    }

    public final void resetElapsed(){
        this.elapsed = 0;
    }

    public void setAutoReset(boolean autoReset) {
        this.autoReset = autoReset;
    }

    public boolean tick(){
        return advance(1);
    }

    /**
     * Completion needs elapsed strictly above the duration, so a 12-tick timer fed by tick()
     * completes on the 13th call. With autoReset the count restarts from zero and the timer keeps
     * running; without it, every later call also returns true.
     */
    public boolean advance(float delta){
        if(  (!this.running) || paused){
            return false;
        }

        elapsed += delta;

        if (elapsed > duration) { //timer completed
            if (autoReset) resetElapsed();
            return true;
        } else {
            return false; //timer not completed yet
        }
    }



}
