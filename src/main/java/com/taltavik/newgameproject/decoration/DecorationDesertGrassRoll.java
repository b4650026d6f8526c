/*
 * Builds a looping Spine grass ball that drifts horizontally by a fixed amount per update, read
 * from the movementSpeed property. The sign of the speed sets the facing: a negative value moves
 * it left and flips the skeleton. update advances position, reapplies scale and flip to the
 * skeleton, then steps the animation. paint renders and then sets the tint. props must be
 * non-null, since it is read without a check.
 */
package com.taltavik.newgameproject.decoration;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class DecorationDesertGrassRoll extends GameObject {
    public boolean disposing = false;
    public boolean movesLeft;
    public Color tint;
    /**
     * Horizontal distance added to position.x on each update; its sign also sets movesLeft.
     */
    public float movementSpeed;

    public DecorationDesertGrassRoll(float actualX, float actualY, float[] scale, float rotation, DictionaryKeyValue<String, String> props) {
        ID = 482;
        this.position = new Point(actualX, actualY);
        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.grassAtlas, BitmapCacher.grassSkeletonData));
        this.animation.play(PlatformService.getAnimationId("grassBall"), true, -1);
        // A missing movementSpeed defaults to 1; a value that is not a number makes
        // Float.parseFloat throw NumberFormatException.
        this.movementSpeed = Float.parseFloat(props.getOrDefault("movementSpeed", "1"));
        this.movesLeft = movementSpeed < 0;
        // The raw scale is kept rather than its absolute value, so a negative value mirrors the
        // skeleton in addition to the flip.
        scaleX = scale[0];
        scaleY = scale[1];
        float[] col;
        if (props.get("tintColor") != null) {
            col = Utility.parseColor(props.get("tintColor"));
        } else {
            col = new float[]{1, 1, 1, 1};
        }
        tint = new Color(col[0], col[1], col[2], col[3]);
        this.rotation = rotation;
    }

    @Override
    public void _deallocateClass() {
        // A nested call made while the superclass release runs returns here.
        if (this.disposing) {
            return;
        }
        this.disposing = true;


        this.tint = null;

        super._deallocateClass();
        this.disposing = false;
    }

    @Override
    public void update() {
        // With a speed of −2 the ball moves 2 units left on each update and, because movesLeft is
        // true, is drawn flipped.
        position.x += movementSpeed;
        animation.spineSkeleton.skeleton.getRootBone().setScaleX(scaleX);
        animation.spineSkeleton.skeleton.getRootBone().setScaleY(scaleY);
        animation.spineSkeleton.skeleton.setFlipX(movesLeft);
        animation.update();
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onCollision(GameObject obj) {
        return false;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationIndex) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraDelta) {
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraDelta);
        // The tint is set after rendering, so it applies from the next frame.
        this.animation.spineSkeleton.skeleton.setColor(this.tint);
    }
}
