/*
 * Short-lived bubble effect that plays the bubble animation once at a given point and then flags
 * itself for removal. LavaFloating spawns these at random points in the camera view.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.SpineSkeleton;

public class LavaBubble extends GameObject{

    public LavaBubble(float x, float y){
        position = new Point(x,y);
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.bubbleAtlas, BitmapCacher.bubbleJson));
        animation.play(Constants.bubbleAnimation, false, 1);
    }
    @Override
    public void animationEvent(int eventId, float time, String animationName) {
    }

    @Override
    public void animationStateComplete(int animID) {
        // The bubble clip is the only one started, so its completion ends the bubble.
        remove = true;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch pbatch, Point camera) {
        SpineSkeleton.renderAt(pbatch, animation.spineSkeleton.skeleton, camera);
    }

    @Override
    public void update() {
        animation.update();
    }
}
