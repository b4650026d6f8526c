/*
 * Plays sprite-frame animations on wall-clock time. Each animation is one row in frames, with a
 * matching row of per-frame durations in milliseconds. setTextures and setFrames append rows; play
 * picks a row, stored in frameCount, and resets playback. updateFrame moves frameIndex on once the
 * current frame's time has passed. When a row wraps, remainingLoops drops by one, and reaching
 * zero notifies the owner and stops playback.
 */
package com.taltavik.gamemanager;

import app.debug.DebugManager;
import app.util.Bitmap2;
import app.util.SpriteSheetParser;

public class TimedAnimationPlayer extends Animation2 {

    public boolean disposing;
    public int[][] frameDurations;
    public long lastFrameTime;

    public TimedAnimationPlayer(GameObject owner) {
        this.disposing = false;
        // One empty row to start with lets the first setTextures or setFrames fill row 0 without
        // growing the arrays.
        this.frames = new SpriteSheetParser[1][];
        this.frameDurations = new int[1][];
        this.lastFrameTime = System.currentTimeMillis();
        this.remainingLoops = -1;
        this.owner = owner;
    }

    @Override
    public void dispose() {
        if (disposing) {
            return;
        }
        disposing = true;
        this.frameDurations = null;
        super.dispose();
        disposing = false;
    }

    @Override
    public void setTextures(Bitmap2[] frames, int duration) {
        // The arrays grow only when the last row is already filled. After the first call fills row
        // 0, the second call grows both arrays to two rows.
        if (this.frames[this.frames.length - 1] != null) {
            this.frames = Utility.growRows(this.frames, 1);
            this.frameDurations = Utility.growIntRows(this.frameDurations, 1);
        }
        this.frames[this.frames.length - 1] = createFrames(frames);
        int[] frameDur = new int[frames.length];
        for (int j = 0; j < frames.length; ++j) {
            // Integer division splits the total evenly and drops the remainder: 1000 ms over 3
            // frames gives 333 ms each. An empty frame array gives an empty duration row and no
            // division.
            frameDur[j] = duration / frames.length;
        }
        this.frameDurations[this.frameDurations.length - 1] = frameDur;
    }

    @Override
    public void setFrames(SpriteSheetParser[] frames, int duration) {
        if (this.frames[this.frames.length - 1] != null) {
            this.frames = Utility.growRows(this.frames, 1);
            this.frameDurations = Utility.growIntRows(this.frameDurations, 1);
        }
        this.frames[this.frames.length - 1] = frames;
        int[] frameDur = new int[frames.length];
        for (int j = 0; j < frames.length; ++j) {
            frameDur[j] = duration / frames.length;
        }
        this.frameDurations[this.frameDurations.length - 1] = frameDur;
    }

    @Override
    public int getHeight() {
        return this.frames[this.frameCount][this.frameIndex].originalHeight;
    }

    @Override
    public int getWidth() {
        return this.frames[this.frameCount][this.frameIndex].originalWidth;
    }

    @Override
    public void play(int animIndex, boolean force, int loops) {
        // Playback restarts when the row changes or when force is set; calling again with the same
        // row and no force keeps the current frame and loop count.
        if (this.frameCount == animIndex && force || this.frameCount != animIndex) {
            this.frameIndex = 0;
            this.remainingLoops = loops;
            this.lastFrameTime = System.currentTimeMillis();
        }
        this.frameCount = animIndex;
    }

    @Override
    public void finalize() {
        DebugManager.logInfo("GC : " + toString());
    }

    @Override
    public void updateFrame() {
        // A count of 0 freezes the animation. The starting value -1 only moves further from zero
        // as it is decremented, so it loops forever. With loops = 2 the owner is told after the
        // second wrap.
        if(this.remainingLoops == 0) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        int duration = frameDurations[this.frameCount][this.frameIndex];

        // A duration of -1, for example one frame built from a total of -1, holds that frame
        // indefinitely.
        if(duration == -1) {
            return;
        }

        // advances at most one frame per call
        if(currentTime - lastFrameTime > duration) {
            this.frameIndex++;
            // lastFrameTime is set to now instead of being advanced by duration, so time past the
            // threshold does not carry into the next frame.
            lastFrameTime = currentTime;

            if (this.frameIndex >= frames[frameCount].length) {
                this.frameIndex = 0;

                // The count is decremented even with no owner; the callback receives the index of
                // the row that finished.
                if (--this.remainingLoops == 0 && this.owner != null) {
                    this.owner.animationStateComplete(this.frameCount);
                }
            }
        }
    }

    public final SpriteSheetParser[] createFrames(Bitmap2 [] frames) {
        SpriteSheetParser[] spriteSheetParsers = new SpriteSheetParser[frames.length];
        for (int i = 0; i < frames.length; i++) {
            spriteSheetParsers[i] = new SpriteSheetParser();
            spriteSheetParsers[i].frame = frames[i];
            // Bitmap frames have zero offsets, and their original size is taken from the bitmap
            // itself.
            spriteSheetParsers[i].offsetY = spriteSheetParsers[i].offsetX = 0;
            spriteSheetParsers[i].originalWidth = frames[i].getWidth();
            spriteSheetParsers[i].originalHeight = frames[i].getHeight();
        }
        return  spriteSheetParsers;

    }

}
