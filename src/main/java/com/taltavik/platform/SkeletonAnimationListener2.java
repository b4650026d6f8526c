/*
 * Bridges a Spine AnimationState to a SkeletonAnimation owner. Custom events are handed to
 * dispatchEvent and each completion to onTrackComplete, and the remaining callbacks are empty. A
 * null owner fails on the first callback.
 */
package com.taltavik.platform;

import com.esotericsoftware.spine.AnimationState;

class SkeletonAnimationListener2 implements AnimationState.AnimationStateListener {
    public SkeletonAnimation owner;

    @Override
    public void start(AnimationState.TrackEntry trackEntry) {
    }

    @Override
    public void interrupt(AnimationState.TrackEntry trackEntry) {
    }

    @Override
    public void event(AnimationState.TrackEntry trackEntry, com.esotericsoftware.spine.Event event) {
        owner.dispatchEvent(trackEntry.getTrackIndex(), event);
    }

    @Override
    public void complete(AnimationState.TrackEntry trackEntry) {
        // Both arguments are ignored by onTrackComplete, which uses the owner's own loop fields.
        owner.onTrackComplete(PlatformService.hashString(trackEntry.getAnimation().getName()), -99);
    }

    @Override
    public void end(AnimationState.TrackEntry trackEntry) {
    }

    @Override
    public void dispose(AnimationState.TrackEntry trackEntry) {
    }

}
