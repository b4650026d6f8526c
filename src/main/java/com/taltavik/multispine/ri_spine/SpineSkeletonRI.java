package com.taltavik.multispine.ri_spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.taltavik.ext_gamemanager.AnimationEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;

/**
 * A skeleton of an extension view with its animation state. Animations are named by their id
 * (PlatformService.hashString of the name) and reported to the listener by id.
 */
public class SpineSkeletonRI {
    public SkeletonRI skeleton;
    public AnimationState state;
    public AnimationEventListener listener;
    public int currentAnimation = -1;

    public SpineSkeletonRI(AnimationEventListener listener, SkeletonResourcesRI resources) {
        this.listener = listener;
        skeleton = new SkeletonRI(new Skeleton(resources.skeletonData));
        state = new AnimationState(new AnimationStateData(resources.skeletonData));
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void start(AnimationState.TrackEntry entry) {
                if (SpineSkeletonRI.this.listener != null)
                    SpineSkeletonRI.this.listener.onAnimationChange(entry.getTrackIndex(), PlatformService.hashString(entry.getAnimation().getName()));
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (SpineSkeletonRI.this.listener != null)
                    SpineSkeletonRI.this.listener.animationComplete(PlatformService.hashString(entry.getAnimation().getName()));
            }

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                if (SpineSkeletonRI.this.listener != null)
                    SpineSkeletonRI.this.listener.onAnimationEvent(entry.getTrackIndex(), event.getFloat(), event.getString());
            }
        });
    }

    public void setAnimation(int animationId, boolean loop) {
        currentAnimation = animationId;
        state.setAnimation(0, skeleton.skeleton.getData().findAnimation(PlatformService.getStringByHash(animationId)), loop);
    }

    public int getCurrentAnimation() {
        return currentAnimation;
    }

    public void update() {
        state.update(Gdx.graphics.getDeltaTime());
        state.apply(skeleton.skeleton);
        skeleton.skeleton.updateWorldTransform();
    }

    public static void render(PolygonSpriteBatch batch, SkeletonRI skeleton) {
        GameGDX.instance.skeletonRenderer.draw(batch, skeleton.skeleton);
    }

    /**
     * The skeleton, with its bones handed out as BoneRI.
     */
    public static class SkeletonRI {
        public Skeleton skeleton;

        public SkeletonRI(Skeleton skeleton) {
            this.skeleton = skeleton;
        }

        public BoneRI findBone(String name) {
            return new BoneRI(skeleton.findBone(name));
        }

        public void setX(float x) {
            skeleton.setX(x);
        }

        public void setY(float y) {
            skeleton.setY(y);
        }
    }
}
