/*
 * Plays sprite-frame animations timed by the wall clock. Each loadBitmaps or setFrames call adds
 * one animation whose id is its load order, with the total duration split evenly across its
 * frames. play selects an animation and can restart it. update, called each frame, advances
 * frameIndex once the current frame's duration has passed and counts finished loops. When the loop
 * count reaches zero, the owner's animationStateComplete receives the animation id and updates
 * stop.
 */
package com.taltavik.gamemanager;

import com.taltavik.debug.Debug;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpriteFrame;

/**
 * animationId holds the playing animation's id and frameIndex its frame index; loopsLeft is the
 * loop count left.
 */
public class FrameAnimation extends Animation {
	public int[][] frameDurations;
	public long lastFrameTime;
	public boolean disposing = false;

	public FrameAnimation(GameObject object) {
		// One empty slot is allocated here so that the first load fills index 0 without growing
		// the arrays.
		frames = new SpriteFrame[1][];
		frameDurations = new int[1][];
		lastFrameTime = System.currentTimeMillis();
		// -1 never reaches 0 in update(), so until play() sets a count, animation loops without end.
		loopsLeft = -1;

		this.owner = object;
	}

	@Override
	public void dispose() {
		if (disposing)
			return;
		disposing = true;
		frameDurations = null;
		super.dispose();
		disposing = false;
	}

	@Override
	public void loadBitmaps(Bitmap[] bitmaps, int totalDuration) {
		// The arrays grow only when the last slot is taken. The first call fills slot 0; the
		// second grows both arrays to length 2 and fills slot 1, which keeps frames and
		// frameDurations the same length.
		if (frames[frames.length - 1] != null) {
			frames = Utility.growSpriteFrameArray(frames, 1);
			frameDurations = Utility.growIntArray(frameDurations, 1);
		}
		frames[frames.length - 1] = createFrames(bitmaps);
		int[] val = new int[bitmaps.length];
		for (int j = 0; j < bitmaps.length; j++) {
			// The total duration is split evenly, e.g. totalDuration=1000 over 3 bitmaps gives 333 ms each;
			// the remainder is dropped. With no bitmaps the loop never runs, so there is no
			// division by zero.
			val[j] = totalDuration / bitmaps.length;
		}
		frameDurations[frameDurations.length - 1] = val;
	}

	@Override
	public void setFrames(SpriteFrame[] frames1, int totalDuration) {
		if (frames[frames.length - 1] != null) {
			frames = Utility.growSpriteFrameArray(frames, 1);
			frameDurations = Utility.growIntArray(frameDurations, 1);
		}
		frames[frames.length - 1] = frames1;
		int[] val = new int[frames1.length];
		for (int j = 0; j < frames1.length; j++) {
			val[j] = totalDuration / frames1.length;
		}
		frameDurations[frameDurations.length - 1] = val;
	}

	public final SpriteFrame[] createFrames(Bitmap[] bitmaps) {
		SpriteFrame[] arr = new SpriteFrame[bitmaps.length];

		for (int i = 0; i < bitmaps.length; i++) {
			arr[i] = new SpriteFrame();
			arr[i].bitmap = (bitmaps[i]);
			arr[i].trimX = 0;
			arr[i].trimY = 0;
			arr[i].trimWidth = bitmaps[i].getWidth();
			arr[i].trimHeight = bitmaps[i].getHeight();
		}
		return arr;
	}

	@Override
	public int getHeight() {
		return frames[animationId][frameIndex].trimHeight;
	}

	@Override
	public void deallocate() {
		// Only drops references, unlike dispose, which also calls super.dispose.
		frames = null;
		owner = null;
		frameDurations = null;
	}

	@Override
	public int getWidth() {
		return frames[animationId][frameIndex].trimWidth;
	}

	@Override
	public void play(int id, boolean resetFirst, int loopCount) {
		// Restarts when switching to a different id or when a reset is asked for; replaying the
		// current id without a reset keeps its frame, loop count and timer.
		if ((animationId == id && resetFirst) || (animationId != id)) {
			frameIndex = 0;
			loopsLeft = loopCount;
			lastFrameTime = System.currentTimeMillis();
		}

		animationId = id;

	}

	@Override
	public void finalize() {
		Debug.log("GC : " + toString());
	}

	@Override
	public void update() {
		if (loopsLeft == 0)
			return;
		long time = System.currentTimeMillis();
		int currentTime = frameDurations[animationId][frameIndex];
		// A duration of -1 holds that frame indefinitely. lastFrameTime jumps to the current time
		// rather than advancing by the duration, so a late update moves forward only one frame and
		// never skips ahead.
		if (currentTime != -1 && time - lastFrameTime > currentTime) {
			frameIndex++;
			lastFrameTime = time;
			if (frameIndex >= frames[animationId].length) {
				frameIndex = 0;
				// Example: play(id, true, 2) gives two full passes. After the second pass
				// loopsLeft is 0, the owner is told, and the early return at the top stops further
				// updates.
				loopsLeft--;
				if (owner != null && loopsLeft == 0)
					owner.animationStateComplete(animationId);
			}
		}
	}
}
