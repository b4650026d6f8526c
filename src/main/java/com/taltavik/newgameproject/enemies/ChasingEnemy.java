/*
 * Implements a path-following enemy that speeds up while the player is far ahead of it and eases
 * back to its configured speed once the player is within chaseRange. Collisions with object ID 100
 * set hitPlayer and start cooldownTimer; while hitPlayer is set, update decays the speed toward
 * zero instead of moving, and the cooldown's tick clears the flag. An external CollisionPoly,
 * supplied through setCollisionPoly, is translated by each frame's position change so it follows
 * the skeleton. reset returns the enemy to its start point in a deactivated state, and activate
 * and deactivate switch both the alive flags and the polygon's player and side handling.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class ChasingEnemy extends GameObject {
    public float accelerationStep;

    public float targetRotation;
    public int pathMode;

    public CollisionPoly collisionPoly;

    public FrameTimer cooldownTimer;

    /**
     * type picks damage in the constructor: 0 and 1 use CHASING_ENEMY_DAMAGE, 2 uses 1, and any
     * other value leaves damage unchanged.
     */
    public int hitHeight = 26, hitWidth = 10, type;
    public boolean started;

    public Point startPosition;
    /**
     * baseSpeed keeps the configured movementSpeed so the enemy can ease back to it after
     * accelerating.
     */
    public float approachSpeed = 12,  distanceToPlayer, previousDistance, baseSpeed, phaseOffset = 0f;

    public boolean hitPlayer;
    public boolean deactivated;

    public int chaseRange = 70;
    public ChasingEnemy(float x, float y, DictionaryKeyValue<String, String> data, int type) {
        ID = 354;
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.chasingEnemyAtlas, BitmapCacher.chasingEnemySkeletonData));


        this.type = type;
        playStartAnimation();

        if (type == 1) {
            damage = Constants.CHASING_ENEMY_DAMAGE;
        } else if (type == 2) {
            damage = 1;
        } else if (type == 0) {
            damage = Constants.CHASING_ENEMY_DAMAGE;
        }

        isSpiky = true;
        velocity = new Point();
        position = new Point(x, y);

        cooldownTimer = new FrameTimer(2.5f);
        startPosition = new Point(x, y);

        // Float.parseFloat throws NumberFormatException if the "movementSpeed" or "scale" entries
        // are not numeric.
        readConfig(data);


        collision = new SpineCollider(animation.spineSkeleton.skeleton);
    }

    public boolean deallocating = false;

    @Override
    public void _deallocateClass() {
        // The deallocating flag turns a nested call during the release into a no-op, so each
        // resource is released at most once per pass.
        if (deallocating) return;

        deallocating = true;

        if (collisionPoly != null) collisionPoly.deallocate();
        collisionPoly = null;

        if (startPosition != null) startPosition.unlock();
        startPosition = null;

        if (cooldownTimer != null) cooldownTimer.releaseLock();
        cooldownTimer = null;

        super._deallocateClass();
        deallocating = false;
    }







    @Override
    public void deallocate() {

    }

    @Override
    public void initialize() {

    }


    private void moveAlongPath() {
        // The path turns the current velocity into a direction. The step then scales it by
        // movementSpeed, so a direction of (1, 0) at speed 2.2 moves the enemy 2.2 units along x.
        velocity = path.followPathWithEvent(position, velocity, movementSpeed, pathMode);

        position.x += movementSpeed * velocity.x;
        position.y += movementSpeed * velocity.y;
    }

    private void updateRotation() {
        // Only the magnitude of the slope is used, so the angle stays in 0–90, or 270–360 when
        // velocity.y is positive. Left versus right is shown by the flip in updateFacing. If
        // velocity.x is zero with nonzero y, the float division gives infinity and atan gives 90
        // degrees.
        targetRotation = (float) Math.toDegrees(Math.atan(Math.abs(velocity.y / velocity.x)));
        if (velocity.y > 0) {
            targetRotation = 360 - targetRotation;
        }

        // Shifts the target by 360 so the lerp takes the short way round. For example, rotation
        // 350 and target 10 differ by 340, so the target becomes 370, and 10% of the gap moves
        // rotation to 352.
        if (targetRotation - rotation > 180) {
            targetRotation -= 360;
        } else if (rotation - targetRotation > 180) {
            targetRotation += 360;
        }

        rotation = Utility.lerp(rotation, targetRotation, .1f);
    }

    private void readConfig(DictionaryKeyValue<String, String> data) {
        movementSpeed = Float.parseFloat(data.getOrDefault("movementSpeed", "2.2"));
        baseSpeed = movementSpeed;

        // The default "once" and any unknown value fall through to mode 1, the same mode as
        // "pingPong"; only "loop" selects mode 0.
        String move = data.getOrDefault("pathType", "once");
        if (move.equalsIgnoreCase("pingPong")) {
            pathMode = 1;
        } else if (move.equalsIgnoreCase("loop")) {
            pathMode = 0;
        } else {
            pathMode = 1;
        }

        scale = Float.parseFloat(data.getOrDefault("scale", "1"));
        SoundManager.loadSharkBiteSound();
    }

    @Override
    public void animationStateComplete(int enemyNo) {

    }

    @Override
    public void animationEvent(int eventId, float time, String name) {
        SoundManager.playSound(Constants.SOUND_CHASING_ENEMY);
    }

    public void updateFacing() {
        animation.spineSkeleton.skeleton.setFlipX((velocity.x) < 0);
    }

    @Override
    public boolean onCollision(GameObject obj) {
        if (obj.ID == 100) {
            cooldownTimer.start();
            hitPlayer = true;
        }


        return false;
    }

    public void activate() {
        isAlive = true;
        deactivated = false;
        // Requires setCollisionPoly to have run first, because collisionPoly is dereferenced
        // without a null check.
        collisionPoly.ignoresTopAndSide = false;
        collisionPoly.isBossOrFish = false;
        collisionPoly.ignoresPlayer = false;
    }

    @Override
    public void paint(PolygonSpriteBatch pbg, Point cameraOffset) {
        // Only the label text differs between the two branches, depending on whether
        // distanceToPlayer is under chaseRange.
        if (distanceToPlayer < chaseRange)
            DebugScreenDisplay.putDisplayValue("Distance: ", "inSideScreen" + distanceToPlayer + " " + movementSpeed);
        else
            DebugScreenDisplay.putDisplayValue("Distance: ", "outSideScreen" + distanceToPlayer + " " + movementSpeed);

        // A deactivated enemy skips the skeleton, but its bounds, position marker, path and
        // collider are still drawn.
        if (!deactivated)
            SpineSkeleton.renderAt(pbg, animation.spineSkeleton.skeleton, cameraOffset);
        drawBounds(pbg, cameraOffset);
        Bitmap.drawPointDifference(pbg, position, cameraOffset);
        if (path != null) path.draw(pbg, cameraOffset);

        collision.draw(pbg, cameraOffset);
    }

    public final void playIdleAnimation() {
        animation.play(Constants.ANIM_CHASING_ENEMY, false, -1);
    }

    @Override
    public void reset() {
        super.reset();
        // oldX and oldY hold the pre-reset position, so syncCollision moves the polygon by the
        // full jump back to startPosition.
        oldX = position.x;
        oldY = position.y;
        position.x = startPosition.x;
        position.y = startPosition.y;

        syncCollision();

        path.snapToStart();
        animation.play(Constants.ANIM_CHASING_ENEMY, false, -1);
        animation.update();

        animation.update();
        animation.update();
        collision.updateBounds();
        // Leaves the enemy dormant: update returns early until activate is called, and started is
        // cleared so the music plays again on the next run.
        deactivated = true;
        isAlive = false;
        started = false;
    }

    public void deactivate() {
        isAlive = false;
        deactivated = true;
        collisionPoly.ignoresTopAndSide = false;
        collisionPoly.isBossOrFish = true;
        collisionPoly.ignoresPlayer = true;
    }

    public void setCollisionPoly(CollisionPoly collisionPoly) {
        this.collisionPoly = collisionPoly;
        this.collisionPoly.isDirty = true;
        this.collisionPoly.ignoresPlayer = true;
    }


    @Override
    public void updateObjectBounds() {
        // The horizontal box is three times the collider width while the vertical box matches its
        // height. For a width of 20, left is x-30 and right is x+30.
        left = position.x - collision.getWidth() * 3 / 2f;
        right = position.x + collision.getWidth() * 3 / 2f;
        top = position.y - collision.getHeight() / 2f;
        bottom = position.y + collision.getHeight() / 2f;

    }


    public final void playStartAnimation() {
        playIdleAnimation();
    }

    @Override
    public void update() {

        // Applied every frame before the early return, so scale takes effect even while the enemy
        // is deactivated.
        animation.spineSkeleton.skeleton.getRootBone().setScale(scale);


        // Recorded before any movement so syncCollision can translate the polygon by this frame's
        // change in position.
        oldX = position.x;
        oldY = position.y;


        if (deactivated) return;

        if (!started) {
            MusicManager.playMusic(5);
            started = true;
        }

        // When the cooldown started in onCollision finishes, hitPlayer clears and chasing resumes.
        if (cooldownTimer.tick()) {
            cooldownTimer.stop();
            hitPlayer = false;
        }

        // The gap is measured from the enemy's scaled half-width to the player and is only
        // refreshed while moving right or standing still; otherwise the last value is kept.
        if (velocity.x >= 0) {
            distanceToPlayer = ViewGameplay.player.position.x - (this.position.x + scale * animation.getWidth() / 2);
        }

        if (path != null && !hitPlayer) {

            if (distanceToPlayer < chaseRange) {
                movementSpeed = Utility.lerp(movementSpeed, baseSpeed, 0.2f);
            } else {
                // Speed up the further the player is ahead
                accelerationStep = ((2 * (distanceToPlayer - 70 * 2 * movementSpeed)) / (70 * 2 * 140));
                // The step is negative while the gap is under 140 times the current speed. At
                // speed 2.2 and a gap of 500 it is 2*(500-308)/19600, about 0.0196; at a gap of
                // 100 it is about -0.0212.
                movementSpeed += accelerationStep;
            }
            moveAlongPath();
            updateFacing();
            updateRotation();

            previousDistance = distanceToPlayer;

            syncCollision();
        } else if (hitPlayer) {
            // Halves the speed each frame without moving the enemy, so after a hit it resumes from
            // near zero.
            movementSpeed = Utility.lerp(movementSpeed, 0, 0.5f);
        }

        animation.update();

        collision.updateBounds();
    }

    public final void syncCollision() {
        if (collisionPoly != null) {
            collisionPoly.translate(position.x - oldX, position.y - oldY);
            if (oldRotation != rotation) collisionPoly.rotate(position, rotation);
        }
    }


}
