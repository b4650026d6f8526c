/*
 * On-screen arrow that plays its pointer animation the first time it falls inside
 * LevelMap.paintRect. Each time an animation state completes, blinkTimer starts. Once tick reports
 * true, the timer is stopped and the animation plays again. paint draws the skeleton only while
 * the timer reads under 0.8 elapsed seconds, and animation event 10 plays the direction sound
 * while the arrow is inside the paint rect.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.SpineSkeleton;

public class DirectionPointer extends GameObject {
    public FrameTimer blinkTimer;
    public boolean triggered;
    public boolean isDeallocating = false;

    public DirectionPointer(float x, float y, float dir, float[] patrolPoints) {

        ID = 318;
        position = new Point(x, y);
        velocity = new Point(0, 0);
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.directionPointerAtlas, BitmapCacher.directionPointerJson));

        // Java's % keeps the sign, so -90 stays -90 and is not mirrored. An angle of 135 is
        // mirrored with scaleX -1 and turned to 315, and 180 becomes 0, which points left through
        // the mirror.
        dir %= 360;

        // pointers aimed to the left are mirrored and turned around
        if (dir > 90 && dir < 270) {
            animation.spineSkeleton.skeleton.getRootBone().setScaleX(-1);
            dir += 180;
        }
        dir = dir % 360;
        rotation = dir;

        blinkTimer = new FrameTimer(5f);
        triggered = false;
        // Poses the skeleton once so that it is ready before the first paint.
        animation.update();
    }
    @Override
    public void _deallocateClass() {
        if(isDeallocating)return;
        isDeallocating=true;
        if(blinkTimer != null){
            blinkTimer.releaseLock();
        }
        blinkTimer = null;
        super._deallocateClass();
        isDeallocating =false;
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean onCollision(GameObject otherObject) {
        return false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

        if (eventId == 10 && isInsideRect(LevelMap.paintRect)) {
            SoundManager.playSound(Constants.SOUND_DIRECTION);
        }
    }

    @Override
    public void animationStateComplete(int id) {
        blinkTimer.start();
    }

    public final void playPointerAnimation() {
        animation.play(Constants.DIRECTION_POINTER_ANIM, true, 3);

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        if (blinkTimer.getElapsedSeconds() < 0.8f) {
            SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPosition);
            // The tint is set after rendering, so it shows from the next painted frame.
            animation.spineSkeleton.skeleton.setColor(tintColor);
        }
    }

    @Override
    public void update() {

        if (!triggered && isInsideRect(LevelMap.paintRect)) {
            triggered = true;
            playPointerAnimation();
        } else if(blinkTimer.tick()) {
            blinkTimer.stop();
            playPointerAnimation();
        }

        animation.update();
    }
}
