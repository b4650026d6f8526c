/*
 * Plays a Spine animation the first time the object lies inside LevelMap.paintRect, then replays
 * it each time its timer expires. Each completed run starts the timer through
 * animationStateComplete, so runs repeat with a pause between them. paint shows the skeleton only
 * while the timer's elapsed time is under 0.8 seconds. Event 10 plays a sound only while the
 * object is inside the paint rect.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimator;
import app.util.SpineActor;

public class TriggeredAnimation extends GameObject
{
    public FrameTimer timer;
    public boolean triggered;

    public TriggeredAnimation(float x, float y, float angle, float[] data)
    {
        ID = 318;
        position = new Point(x, y);
        velocity = new Point(0, 0);

        animation = new SkeletonAnimator(this,
                new SpineActor(this, BitmapCacher.triggeredAnimationAtlas, BitmapCacher.triggeredAnimationSkeleton));

        // Angles strictly between 90 and 270 flip the skeleton and turn by 180, so 135 becomes
        // 315; a negative remainder such as -100 is left unchanged.
        angle = angle % 360;
        if (angle > 90 && angle < 270) {
            animation.spineActor.skeleton.m().z(-1);
            angle += 180;
        }

        rotation = angle % 360;

        timer = new FrameTimer(5);

        triggered = false;

        animation.update4();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void update() {

        // The first frame inside the paint rect starts a run once; after that, only timer expiry
        // replays it.
        if(!triggered && isInsideRect(LevelMap.paintRect))
        {
            triggered = true;
            playAnimation();
        }
        else if(timer.tickAndCheckExpired())
        {
            // Stopped so that it waits for the next completion to start it again.
            timer.stop();
            playAnimation();
        }

        animation.update4();
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
        if(timer.getElapsedSeconds() < 0.8f)
        {
            SpineActor.drawWithOptions(polygonSpriteBatch, animation.spineActor.skeleton, offset);
            animation.spineActor.skeleton.t(tintColor);
        }
    }

    @Override
    public void _deallocateClass()
    {
        // Re-entry guard around super._deallocateClass.
        if (disposing)
            return;
        disposing = true;
        if (timer != null)
            timer.dispose();
        timer = null;
        super._deallocateClass();
        disposing = false;
    }

    public boolean disposing = false;

    @Override
    public void animationEvent(int eventId, float loopCount, String eventName) {
        if(eventId == 10)
        {
            if (isInsideRect(LevelMap.paintRect))
                SoundBank.playSound(Constants.triggeredAnimationSound);
        }
    }

    @Override
    public void animationStateComplete(int animationId) {
        // Each completed state restarts the timer whose expiry triggers the next run.
        timer.start();
    }

    public final void playAnimation() {
        animation.play(Constants.triggeredAnimationState, true, 3);
    }

    @Override
    public boolean onCollision(GameObject collider) {
        return false;
    }
}
