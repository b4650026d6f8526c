/*
 * Drives a fish that swerves away from the player and then swims back to the height it started at.
 * Each update measures the distance to the player, runs the handler for the current mode and then
 * moves along the rotation. NORMAL eases toward its target angle and switches to ESCAPE inside 150
 * units. ESCAPE steers sideways to the player until past 200 units, then RESTORE angles back
 * toward homeY. Painting reuses the single shared fish skeleton from ViewGameplay, placing it for
 * each fish in turn.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class AvoidingFish extends GameObject {
    public enum Mode {
        NORMAL,
        ESCAPE,
        RESTORE,
    }

    public int baseAngle;
    public float targetAngle;
    public float distanceToPlayer;
    public float homeY;
    /**
     * Escape starts below 150 but restore only starts beyond 200, so the fish cannot flip modes
     * every update at one boundary.
     */
    public final int escapeRange = 150;
    public final int restoreRange = 200;
    public float escapeSpeed;
    public boolean facingRight;
    public boolean isDeallocating;
    public Mode mode;
    public Color tint;

    public AvoidingFish(float x, float y, DictionaryKeyValue properties) {
        facingRight = true;
        isDeallocating = false;
        escapeSpeed = 2f;
        ID = 488;
        mode = Mode.NORMAL;
        position = new Point(x, y);
        movementSpeed = 1f;

        // A scale of zero or more makes the fish face left, turned 180 degrees, and only a
        // negative scale keeps it facing right; a missing "scale" makes parseFloat throw.
        float scaleX = Float.parseFloat((String) properties.get("scale"));
        if (scaleX >= 0) {
            facingRight = false;
            rotation = 180;
        }
        float[] color;
        if (properties.get("tintColor") != null) {
            // Read as red, green, blue and alpha, so at least four values are needed; without the
            // property the tint is opaque white.
            color = Utility.parseFloatArray((String) properties.get("tintColor"));
        } else {
            color = new float[]{1f, 1f, 1f, 1f};
        }
        tint = new Color(color[0], color[1], color[2], color[3]);
        homeY = position.y;
    }

    @Override
    public void _deallocateClass() {
        // Stops a second teardown from running while the superclass teardown is still in progress.
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        mode = null;
        tint = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String animationEventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    @Override
    public void initialize() {

    }
    public final void startEscape() {
        mode = Mode.ESCAPE;
        movementSpeed = escapeSpeed;
    }
    public final void startNormal() {
        movementSpeed = 1f;
        rotation = Utility.normalizeDegrees(rotation);
        targetAngle = baseAngle;
        mode = Mode.NORMAL;
    }
    public final void startRestore() {
        mode = Mode.RESTORE;
        // Below home it climbs at 70 degrees, above it dives at 290. From rotation 10 toward 290
        // the gap is 280, so the target becomes -70 and the turn passes through 0, not the long
        // way round.
        targetAngle = position.y < homeY ? 70 : 290;
        if (Math.abs(rotation - targetAngle) > 180) {
            targetAngle -= 360;
        }
    }
    @Override
    public boolean onCollision(GameObject thisGameObject) {
        return false;
    }

    // Moves along the current rotation, mirrored horizontally when not facing right.
    public final void move() {
        if (facingRight) {
            position.x += movementSpeed * Utility.cosDeg(rotation);
            position.y += movementSpeed * Utility.sinDeg(rotation);
        } else {
            // Facing left mirrors both axes, so the same rotation value steers the flipped sprite
            // the matching way.
            position.x -= movementSpeed * Utility.cosDeg(rotation);
            position.y += movementSpeed * Utility.sinDeg(-rotation);
        }
    }
    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point cameraPosition) {
        ViewGameplay.fishAnimator.spineSkeleton.skeleton.setX(position.x);
        ViewGameplay.fishAnimator.spineSkeleton.skeleton.setY(position.y);
        ViewGameplay.fishAnimator.spineSkeleton.skeleton.getRootBone().setRotation(rotation);
        ViewGameplay.fishAnimator.spineSkeleton.skeleton.setFlipX(facingRight);
        ViewGameplay.fishAnimator.spineSkeleton.skeleton.updateWorldTransform();
        ViewGameplay.fishAnimator.spineSkeleton.skeleton.setColor(tint);
        SpineSkeleton.renderAt(polyBatch, ViewGameplay.fishAnimator.spineSkeleton.skeleton, cameraPosition);
        // Writes the mode name over the fish in screen coordinates.
        Bitmap.drawTextColor(polyBatch, "" + mode, position.x - cameraPosition.x, position.y - cameraPosition.y, 255, 255, 255, 255);
    }

    public final void updateEscape() {
        float angleToPlayer = (float) Utility.pointAngleDegrees(position, ViewGameplay.player.position);
        // Turns at right angles to the line toward the player, choosing the side by whether the
        // fish is above or below it.
        targetAngle = position.y > ViewGameplay.player.position.y ? angleToPlayer - 90 : angleToPlayer + 90;
        // Java's % keeps the sign, so a negative angle stays negative here.
        targetAngle = facingRight ? targetAngle % 360 : targetAngle;
        if (Math.abs(rotation - targetAngle) > 180) {
            targetAngle -= 360;
        }
        // Each update closes 5% of the remaining angle gap.
        rotation = Utility.lerp(rotation, targetAngle, 0.05f);
        if (distanceToPlayer > restoreRange) {
            startRestore();
        }
    }

    public final void updateNormal() {
        rotation = Utility.lerp(rotation, targetAngle, 0.05f);
        if (distanceToPlayer < escapeRange) {
            startEscape();
        }
    }

    public final void updateRestore() {
        rotation = Utility.lerp(rotation, targetAngle, 0.05f);
        // Reaching homeY means being within one step of movement of it.
        if (Math.abs(position.y - homeY) < movementSpeed) {
            startNormal();
        }

        // This check runs last, so escape wins if both conditions hold in the same update.
        if (distanceToPlayer < escapeRange) {
            startEscape();
        }
    }

    @Override
    public void update() {
        distanceToPlayer = Utility.pointDistance(position, ViewGameplay.player.position);

        switch (mode) {
            case ESCAPE:
                updateEscape();
                break;
            case NORMAL:
                updateNormal();
                break;
            case RESTORE:
                updateRestore();
                break;
        }
        // Moves after the mode handler so a new speed or angle takes effect this same update.
        move();
        // The fish draws with the shared fish animator and has no animation of its own, so the
        // bounds the map's update and paint bands test are its position.
        left = right = position.x;
        top = bottom = position.y;
    }
}
