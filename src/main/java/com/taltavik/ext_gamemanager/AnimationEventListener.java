package com.taltavik.ext_gamemanager;

/**
 * Callbacks of an extension view's skeleton (SpineSkeletonRI), keyed by animation id.
 */
public interface AnimationEventListener {
    void animationComplete(int animIndex);

    void onAnimationEvent(int trackIndex, float value, String event);

    void onAnimationChange(int trackIndex, int animIndex);
}
