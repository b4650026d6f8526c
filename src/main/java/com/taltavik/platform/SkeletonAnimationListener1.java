package com.taltavik.platform;

import com.esotericsoftware.spine.AnimationState;

/**
 * owner must be set before the state fires events. The -99 passed on completion is ignored by
 * onTrackComplete.
 */
class SkeletonAnimationListener1 implements AnimationState.AnimationStateListener {
    public SkeletonAnimation owner;

    @Override
    public void a(AnimationState.TrackEntry trackEntry) {
    }

    @Override
    public void b(AnimationState.TrackEntry trackEntry) {
    }

    @Override
    public void c(AnimationState.TrackEntry trackEntry, com.esotericsoftware.spine.Event event) {
        owner.dispatchEvent(trackEntry.d(), event);
    }

    @Override
    public void d(AnimationState.TrackEntry trackEntry) {
        // The second argument is unused by onTrackComplete, which reads its own loopCount.
        owner.onTrackComplete(trackEntry.a().f, -99);
    }

    @Override
    public void e(AnimationState.TrackEntry trackEntry) {
    }

    @Override
    public void f(AnimationState.TrackEntry trackEntry) {
    }

}
