/*
 * Runs a platform that keeps playing its "in" and "out" Spine animations after an initial delay.
 * startTimer decides when the cycle begins. When an animation finishes, animationStateComplete
 * starts the matching delay timer. update checks that timer against the current animation and
 * plays the other one. Animation events keep isOut in line with the current animation. The
 * collider's debug outline is drawn only during the in animation.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class PlatformInOut extends GameObject {
    public boolean collided;
    public FrameTimer inDelayTimer;
    public FrameTimer outDelayTimer;
    public FrameTimer startTimer;
    public boolean isActive;
    public boolean isOut;
    public boolean isDeallocating = false;

    public PlatformInOut(float x, float y, DictionaryKeyValue<String, String> jsonObject) {
        this.ID = 321;
        this.position = new Point(x, y);

        SpineSkeleton inOutSkeleton = new SpineSkeleton(this, BitmapCacher.inOutPlatformAtlas, BitmapCacher.inOutPlatformSkeleton);
        this.animation = new SkeletonAnimation(this, inOutSkeleton);
        // The animation must exist before readConfig, because readConfig sets the time scale on
        // its skeleton.
        playIn();

        this.readConfig(jsonObject);
        // Must be set before BoxCollider is built, since the constructor takes it.
        this.shrinkPercentY = -60;
        // shrinkPercentX is not set in this class, so the collider uses its inherited value.
        this.collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);

        // The skeleton is posed before each bounds update, so the collider matches the in pose
        // before the first frame.
        this.animation.update();
        this.collision.updateBounds();
        this.animation.update();
        this.collision.updateBounds();
        this.animation.update();
        this.collision.updateBounds();
    }

    private void readConfig(DictionaryKeyValue<String, String> jsonObject) {
        // A value that is not a number throws NumberFormatException. If a key is missing, the
        // start delay is 0 and both phase delays are 2.5.
        float startDelay = Float.parseFloat(jsonObject.getOrDefault("startTimer", "0"));
        float inDelay = Float.parseFloat(jsonObject.getOrDefault("inTimeDelay", "2.5"));
        float outDelay = Float.parseFloat(jsonObject.getOrDefault("outTimeDelay", "2.5"));

        this.startTimer = new FrameTimer(startDelay);
        this.inDelayTimer = new FrameTimer(inDelay);
        this.outDelayTimer = new FrameTimer(outDelay);
        // Only the start delay begins at once. The other two timers are started from
        // animationStateComplete.
        this.startTimer.start();

        float animTimeScale = Float.parseFloat(jsonObject.getOrDefault("timeScale", "1"));

        this.animation.spineSkeleton.setTimeScale(animTimeScale);
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        if(inDelayTimer != null) { inDelayTimer.releaseLock(); }
        inDelayTimer = null;
        if(outDelayTimer != null) { outDelayTimer.releaseLock(); }
        outDelayTimer = null;
        if(startTimer != null) { startTimer.releaseLock(); }
        startTimer = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void initialize() {}

    @Override
    public boolean onCollision(GameObject other) {return false;}

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
        // The event's id and name are ignored. Only the animation playing when the event fires
        // decides isOut.
        if(animation.animationId == Constants.PLATFORM_OUT_ANIM) {
            isOut = true;
        } else if(animation.animationId == Constants.PLATFORM_IN_ANIM) {
            isOut = false;
        }
    }

    @Override
    public void animationStateComplete(int animationId) {
        // animationId is compared with the animation constants to pick which delay to start.
        if(animationId == Constants.PLATFORM_OUT_ANIM) {
            outDelayTimer.start();
        } else if(animationId == Constants.PLATFORM_IN_ANIM) {
            inDelayTimer.start();
        }
    }

    @Override
    public void deallocate() {
    }

    public void playOut() {
        animation.play(Constants.PLATFORM_OUT_ANIM, false, 1);
    }

    public void playIn() {
        animation.play(Constants.PLATFORM_IN_ANIM, false, 1);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
        if(tintColor != null)
            animation.spineSkeleton.skeleton.setColor(tintColor);
        if(animation.animationId == Constants.PLATFORM_IN_ANIM && collision != null)
            collision.debugDraw(polygonSpriteBatch, cameraPoint);
    }

    @Override
    public void update() {

        // isActive latches: nothing in this class clears it again.
        if(startTimer.tick() && !isActive) {
            isActive = true;
        }

        if(isActive) {
            // Because of the else-if, outDelayTimer.tick() runs only when this whole first
            // condition is false.
            if (inDelayTimer.tick() && animation.animationId == Constants.PLATFORM_IN_ANIM) {
                playOut();
            } else if (outDelayTimer.tick() && animation.animationId == Constants.PLATFORM_OUT_ANIM) {
                playIn();
            }

            // The animation update runs with position.y lowered by 20, and position is restored
            // right after. Only what that update computes sees the shift.
            position.y -= 20;
            animation.update();
            position.y += 20;
            if (collision != null) {
                collision.updateBounds();
            }
            // Both resets happen only while the platform is active. Before then the collider and
            // collided flag are not updated.
            collided = false;
        }

    }


}
