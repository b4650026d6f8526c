/*
 * Drives one Spine skeleton each frame: it applies the world transform, advances the animation
 * state by a fixed step, and updates the bounds. It replays a non-looping animation until
 * loopCount completions are reached, and it forwards Spine events and completion to an
 * AnimationEventListener. Completion is raised by onTrackComplete and consumed exactly once by
 * update.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonRenderer;

public class SkeletonAnimation {
  public static SkeletonRenderer renderer = GameGDX.instance.skeletonRenderer;

  public Skeleton skeleton;
  public AnimationState state;
  public AnimationEventListener listener;
  public SkeletonBounds bounds;
  public int animationId;
  public int loopCount;
  public int currentLoop;
  public boolean complete;
  public float timeScale;

  public static void render(PolygonSpriteBatch batch, Skeleton skeleton) {
    renderer.draw(batch, skeleton);
  }

  /**
   * Both parameters are ignored; only the field loopCount counts. With loopCount 3, the first two
   * completions set the animation again and the third sets complete.
   */
  public void onTrackComplete(int completedAnimationId, int unused) {
    // A loopCount of -1 marks a looping animation, so completions are not counted.
    if (this.loopCount == -1) return;

    currentLoop++;
    if (currentLoop < this.loopCount) {
      state.setAnimation(0, skeleton.getData().findAnimation(PlatformService.getStringByHash(animationId)), false);
      return;
    }
    if (currentLoop == this.loopCount) complete = true;
  }

  public void dispatchEvent(int trackIndex, com.esotericsoftware.spine.Event event) {
    if (listener != null)
      listener.animationEvent(event.getInt(), event.getFloat(), event.getString());
  }

  // Returns true if animation has completed.
  public boolean update() {
    skeleton.updateWorldTransform();
    // The step is a fixed 1/60 second scaled by timeScale, not real frame time, so a timeScale of
    // 2 advances 1/30 second per call.
    state.update(timeScale * .016666666666666666666666666666667f * 1);
    state.apply(skeleton);
    bounds.update(skeleton, true);
    if (complete) {
      // The flag is cleared before notifying, so the listener hears about each completion once.
      complete = false;
      if (listener != null) listener.animationStateComplete(animationId);
      return true;
    }
    return false;
  }

  @Override
  public void finalize() {
  }
}
