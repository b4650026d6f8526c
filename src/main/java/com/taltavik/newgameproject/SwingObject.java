/*
 * Drives a swinging rope or chain through a Spine skeleton. The type code picks a looping
 * animation and the bone where the rope starts, and a collider is built from the same skeleton.
 * Each update advances the animation, refreshes the collider from the new pose and, when a path is
 * set, moves the object along it. Static helpers map level-data names to type codes. startSwinging
 * switches to the shared base swing animation, and restartAnimation plays the type's loop again.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.debug.Debug;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

import java.util.Locale;

public class SwingObject extends GameObject {

    public int swingType;
    public final int swingAnimation;
    public Bone ropeStartBone, rootBone;

    public SwingObject(float x, float y, int type) {
        this.swingType = type;
        ID = 306;
        position = new Point(x, y);
        velocity = new Point();
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.swingAtlas, BitmapCacher.swingSkeleton));
        swingAnimation = getAnimationForType(type);
        animation.play(swingAnimation, true, -1);
        String ropeBoneName;
        // Type 1 uses bone33 as the rope start; every other type uses bone30.
        if (type == 1) {
            ropeBoneName = "bone33";
        } else {
            ropeBoneName = "bone30";

        }


        // The very short mix time makes changes between the base swing and this type's loop almost
        // immediate.
        animation.spineSkeleton.mix(Constants.ANIM_SWING_BASE, swingAnimation, 0.005f);
        ropeStartBone = animation.spineSkeleton.skeleton.findBone(ropeBoneName);
        rootBone = animation.spineSkeleton.skeleton.getRootBone();
        collision = new SpineCollider(animation.spineSkeleton.skeleton);
        movementSpeed = 1;
    }

    public SwingObject(float x, float y, int type, DictionaryKeyValue attributes) {
        this(x, y, type);
        // Speed arrives as a string attribute and overrides the default of 1.
        if (attributes.containsKey("movementSpeed")) {
            this.movementSpeed = Float.parseFloat((String) attributes.get("movementSpeed"));
        }
    }

    /**
     * type must already be uppercase, since only the keys are uppercased; for example MONKEYROPE_A
     * matches MonkeyRope.
     */
    public static boolean containsAny(String[] strings, String type) {
        for (int i = 0; i < strings.length; i++) {
            if (type.contains(strings[i].toUpperCase(Locale.ENGLISH))) {
                return true;
            }
        }
        return false;
    }

    private void moveAlongPath() {
        // The path gives a step from the current position and previous velocity; it is stored back
        // as velocity for the next call and scaled by movementSpeed for the move.
        Point norm = path.followPathWithScale(position, velocity, movementSpeed);
        velocity = norm;
        position.x += norm.x * movementSpeed;
        position.y += norm.y * movementSpeed;
    }


    public static int getSwingType(String type) {

        type = type.toUpperCase(Locale.ENGLISH);
        // The first match wins, and the codes follow getAnimationForType rather than the order of
        // the checks; unmatched names are logged and give -1.
        if (type.contains("MonkeyRope".toUpperCase(Locale.ENGLISH))) return 0;
        if (type.contains("CastleChain".toUpperCase(Locale.ENGLISH))) return 1;
        if (type.contains("creeper".toUpperCase(Locale.ENGLISH))) return 3;
        if (type.contains("goldChain".toUpperCase(Locale.ENGLISH))) return 2;
        if (type.contains("swingingRope".toUpperCase(Locale.ENGLISH))) return 4;

        Debug.log("can't find swing object type for " + type);

        return -1;
    }

    public static boolean isSwingObject(String type) {
        String typeUC = type.toUpperCase(Locale.ENGLISH);
        // Same five keys as getSwingType, so this is true exactly when getSwingType would not
        // return -1.
        String[] keys = new String[]{
                "MonkeyRope",
                "CastleChain",
                "creeper",
                "goldChain",
                "swingingRope"
        };

        return containsAny(keys, typeUC);
    }

    @Override
    public void _deallocateClass() {
        if (this.isDeallocated) {
            return;
        }
        this.isDeallocated = true;
        this.ropeStartBone = null;
        this.rootBone = null;
        super._deallocateClass();
        this.isDeallocated = false;
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point position) {
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, position);
        if (tintColor != null)
            animation.spineSkeleton.skeleton.setColor(tintColor);
        collision.draw(polygonSpriteBatch, position);
        if (path != null) path.draw(polygonSpriteBatch, position);
    }

    @Override
    public void update() {
        // The animation advances before the collider reads the skeleton, so the bounds match the
        // current pose.
        animation.update();
        collision.updateBounds();
        if (path != null) moveAlongPath();
    }

    public boolean isDeallocated = false;

    @Override
    public void animationStateComplete(int animationId) {
    }

    public void restartAnimation() {
        animation.play(swingAnimation, true, -1);
    }

    public final int getAnimationForType(int type) {
        switch (type) {
            case 0:
                return Constants.ANIM_MONKEY_ROPE;
            case 1:
                return Constants.ANIM_CASTLE_CHAIN;
            case 3:
                return Constants.ANIM_CREEPER;
            case 2:
                return Constants.ANIM_GOLD_CHAIN;

            case 4:
                return Constants.ANIM_SWINGING_ROPE;
        }
        // Unknown types give -1, which the constructor passes on to play and mix.
        return -1;
    }


    public float getScaledLength(Bone bone) {

        // Divides the bone's offset from the skeleton's position by 93. A value of 186 gives a
        // scale of 2.
        float scale = (bone.getWorldX() - bone.getSkeleton().getX()) / 93f;
        return scale;
    }

    public void startSwinging(boolean faceRight) {
        // Draw order is queued relative to the player with -1 before the base swing starts;
        // setFrame gets 20 when facing right and 60 otherwise, with 80 as its second argument.
        DrawOrderManager.queueDrawOrder(this, ViewGameplay.player, -1);
        animation.play(Constants.ANIM_SWING_BASE, true, -1);
        int start = faceRight ? 20 : 60;
        animation.spineSkeleton.setFrame(start, 80);
    }

    public Bone getRopeBone() {
        return ropeStartBone;
    }

    /**
     * Reads the entry on track 0, which Spine returns as null when nothing is playing there; this
     * returns its track time and getBoundsWidth its animation end.
     */
    public float getBoundsHeight() {
        return animation.spineSkeleton.state.getCurrent(0).getTrackTime();
    }

    public float getBoundsWidth() {
        return animation.spineSkeleton.state.getCurrent(0).getAnimationEnd();
    }

    @Override
    public void animationEvent(int eventId, float time, String name) {

    }
}
