/*
 * Draws a GUI countdown watch from three Spine skeletons: body, dial and a collect-text banner.
 * The banner plays center, then centerToRight, then loops right. Only when right starts does the
 * countdown begin: each running update subtracts 16.666 from remainingTime and the dial plays its
 * watch animation. Below 9000 the body switches to watchDance and is fully animated. The body
 * skeleton is placed at the banner's bone5 each frame, and the dial's main bone copies the body's
 * main bone. start() and stop() gate all updates.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class Timer extends GameObject {
    public static final int ANIM_IDLE = PlatformService.hashString("idle");
    public static final int ANIM_WATCH_DANCE = PlatformService.hashString("watchDance");
    public static final int ANIM_WATCH = PlatformService.hashString("watch");
    public static final int ANIM_CENTER = PlatformService.hashString("center");
    public static final int ANIM_CENTER_TO_RIGHT = PlatformService.hashString("centerToRight");
    public static final int ANIM_RIGHT = PlatformService.hashString("right");

    public Bone watchBone,animBone, rightBone;

    public SkeletonAnimation watchAnimation, centerAnimation;
    public float remainingTime, initialTime;
    public boolean deallocated = false;
    public boolean running;
    public boolean visible;
    public boolean movingRight;
    public boolean finished;
    public Point offset = new Point(0, 0, 0);

    public Timer(int totalTime){
        ID = 356;
        position = new Point(400, 240);
        BitmapCacher.loadWatchIfNeeded();
        watchAnimation = new SkeletonAnimation(this, new SpineSkeleton( this, BitmapCacher.watchDialAtlas, BitmapCacher.watchDialSkeleton));
        animation = new SkeletonAnimation(this , new SpineSkeleton( this, BitmapCacher.watchBodyAtlas, BitmapCacher.watchBodySkeleton));

        animation.play(ANIM_IDLE, true, -1);
        animation.spineSkeleton.update();

        // Since update() subtracts 16.666 per frame, totalTime is effectively milliseconds at 60
        // frames per second.
        initialTime = totalTime;
        remainingTime = initialTime;
        running = false;
        finished = false;

        float animationDuration = animation.spineSkeleton.state.getTracks().get(0).getAnimation().getDuration();
        // Ties the dial's speed to the total time. For example, a 2-second idle animation and
        // totalTime 60000 give 2000 / 60000 ≈ 0.033, doubled to about 0.067. Because the division
        // is in floats, a totalTime of 0 gives an infinite scale rather than an exception.
        float timeScale = animationDuration * 1000 / initialTime;
        watchAnimation.spineSkeleton.setTimeScale(timeScale * 2);

        watchBone = watchAnimation.spineSkeleton.skeleton.findBone("mainBone");
        animBone = animation.spineSkeleton.skeleton.findBone("mainBone");

        centerAnimation = new SkeletonAnimation(this, new SpineSkeleton( this, BitmapCacher.watchCollectTextAtlas, BitmapCacher.watchCollectTextSkeleton));
        centerAnimation.play(ANIM_CENTER, true, 1);
        // bone5 of the banner is where the body skeleton is placed each frame in updateBones().
        rightBone = centerAnimation.spineSkeleton.skeleton.findBone("bone5");
        movingRight = false;
    }

    public float getRemainingTime() {
        return remainingTime;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void start(){
        running = true;
    }

    public void stop(){
        running = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int animFrame) {
        // Chains the banner animations. Reaching centerToRight's end locks the banner on right,
        // starts the countdown through movingRight, and starts the dial's watch animation.
        if(animFrame == ANIM_CENTER)
            centerAnimation.play(ANIM_CENTER_TO_RIGHT, true, 1);
        if (animFrame == ANIM_CENTER_TO_RIGHT) {
            centerAnimation.play(ANIM_RIGHT, true, -1);
            movingRight = true;
            watchAnimation.play(ANIM_WATCH, true, -1);

        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onCollision(GameObject collidingObject) {
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch pbds, Point p) {
    }

    @Override
    public void paintOnGUI(PolygonSpriteBatch polygonSpriteBatch) {
        if(!visible)
            return;
        // Drawn only on the GUI pass, all at one offset, with the banner last so it sits on top.
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, offset);
        SpineSkeleton.renderAt(polygonSpriteBatch, watchAnimation.spineSkeleton.skeleton, offset);
        SpineSkeleton.renderAt(polygonSpriteBatch, centerAnimation.spineSkeleton.skeleton, offset);
    }

    public final void updateBones() {
        // Reads rightBone as left by the banner's update on the previous frame.
        animation.spineSkeleton.skeleton.setX(rightBone.getWorldX());
        animation.spineSkeleton.skeleton.setY(rightBone.getWorldY());
        // Before finishing, the body's pose is not advanced; only its world transform is
        // recomputed for the new position. Once finished, the full update plays watchDance.
        if (finished) {
            animation.spineSkeleton.update();
        } else {
            animation.spineSkeleton.skeleton.updateWorldTransform();
        }
    }

    @Override
    public void update() {
        if(!running) return;

        // Time only counts down after the banner has reached its right pose.
        if(movingRight)
            remainingTime -= 16.666f;

        if(remainingTime < 9000) {
            animation.play(ANIM_WATCH_DANCE, false, -1);
            finished = true;
        }
        updateBones();
        watchBone.setScale(animBone.getScaleX(),animBone.getScaleY());
        watchBone.setRotation(animBone.getRotation());
        // The dial bone copies the body bone's scale and rotation. Its position is the body bone's
        // world position minus the 400,240 object position, with y then negated.
        watchBone.setPosition(animBone.getWorldX() - 400, animBone.getWorldY() - 240);
        watchBone.setY(-watchBone.getY());
        // The dial and banner are updated after the body so they use this frame's bone values.
        watchAnimation.spineSkeleton.update();
        centerAnimation.spineSkeleton.update();
    }

    @Override
    public boolean isInsideRect(Rect rect) {
        return true;
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry while teardown runs and is cleared afterwards. The dial and
        // banner animations are deallocated here before the base teardown.
        if (deallocated) return;
        deallocated = true;
        watchBone = null;
        animBone = null;
        if (watchAnimation != null) {
            watchAnimation.deallocate();
        }
        watchAnimation = null;
        if (centerAnimation != null) {
            centerAnimation.deallocate();
        }
        centerAnimation = null;
        super._deallocateClass();
        deallocated = false;
    }
}
