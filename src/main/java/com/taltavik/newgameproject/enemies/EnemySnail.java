/*
 * Defines a snail enemy that walks along the ground following slopes. When hit it becomes trapped
 * in stuck-in, can then be picked up and thrown, and walks again once its stuck-out animation
 * completes. It replaces the base slope snap with its own: it probes the collider just below its
 * feet, picks the surface hit nearest its height, eases its rotation toward the slope and rests on
 * it. When HP reaches 0 it plays stuck-in as death, or an alternate animation when
 * Game.showPlayerID is set, hops upward and falls until removed below the screen.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemySnail extends Enemy {

    /**
     * Only unlocked and cleared during deallocation here.
     */
    public Point lastGroundPoint;
    /**
     * Set when the snail is trapped and cleared when stuck-out starts.
     */
    public boolean wasStuck;
    public boolean isDeallocatingEnemySnail = false;
    /**
     * Passed to moveAlongFacing on each walking update. The constructor sets it to 20000.
     */
    public int idleTimer;
    public int spawnType;

    public EnemySnail(float x, float y, int currenttype) {
        super(2, 1, Constants.ANIM_SNAIL_STUCK_IN, Constants.ANIM_SNAIL_HURT, Constants.ANIM_SNAIL_HURT);
        ID = 219;


        spawnType = currenttype;
        movementSpeed = 0.75f;
        position = new Point(x, y);
        facingDirection = -1;
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.EnemySnailAtlas, BitmapCacher.EnemySnailSkeletonData));
        animation.update();
        animation.update();


        collision = new BoxCollider(this, 0, 0);

        Debug.logLevel("Enemy snail Created", (short) 1);
        heightScale = 0.7f;

        // Only type 0 is handled: it sets HP to 2, creates velocity and starts the walk loop.
        // Other types keep what the base constructor left.
        initByType(currenttype);
        saveSpawnState(animation.animationId);
        idleTimer = 20000;
        // playDeathAnim plays this alternate animation instead of the one passed in when
        // Game.showPlayerID is set.
        spawnIndex = Constants.ANIM_SNAIL_DIE_ALT;
    }

    private void initByType(int currenttype) {
        switch (currenttype) {
            case 0: {
                HP = 2;
                velocity = new Point(movementSpeed, 0);
                animation.play(Constants.ANIM_SNAIL_WALK, true, -1);
            }
        }
    }

    private boolean isMoving() {
        return animation.animationId == Constants.ANIM_SNAIL_WALK;
    }


    public EnemySnail(float x, float y, int currenttype, Color tintColor, DictionaryKeyValue<String, String> attributes) {
        this(x, y, currenttype);
        // The tint is applied to the slots before attributes are loaded.
        this.tintColor = tintColor;
        applyTintToSlots();
        loadAttributes(attributes);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void animationEvent(int eventId, float time, String event) {

    }

    @Override
    public void animationStateComplete(int animIndex) {
        // A completion while stuck-out is playing revives the snail. initByType restores HP 2, a
        // fresh velocity and the walk loop.
        if (isStuck()) {
            Debug.log("STUCKKKK OUT");
            isAlive = true;

            initByType(spawnType);
        } else if (animIndex == Constants.ANIM_SNAIL_HURT) {
            if (isAlive) {
                playTrappedAnim(Constants.ANIM_SNAIL_STUCK_IN);
            }
        }
    }

    @Override
    public String[] getSkipSlots() {
        return new String[]{"eyeSS", "eyeSS2"};
    }

    @Override
    public void updateDeath() {
        // Runs only once HP is 0 or below. The showPlayerID settings make the fall heavier, with
        // gravity 0.7 and a maximum fall speed of 45.
        if (HP > 0) {
            return;
        }
        if (Game.showPlayerID) {
            gravity = 0.7f;
            maxFallSpeed = 45;
        }
        removeIfBelowScreen();
    }

    @Override
    public boolean onSubCollision(GameObject other) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch spriteBatch, Point cameraPoint) {
        SpineSkeleton.renderAt(spriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
        collision.draw(spriteBatch, cameraPoint);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
    }


    @Override
    public void _deallocateClass() {
        if (isDeallocatingEnemySnail) return;
        isDeallocatingEnemySnail = true;

        // Releases the point's lock before the reference is dropped.
        if (lastGroundPoint != null) lastGroundPoint.unlock();

        lastGroundPoint = null;

        super._deallocateClass();
        isDeallocatingEnemySnail = false;
    }

    @Override
    public void updateSlopeSnap() {
        // The probe sits 0.55 of the collision height below the centre, just past the bottom edge.
        // With height 40 that is 22 units down, 2 past the feet.
        CollisionPoly sticker = ViewGameplay.map.findUnflaggedCollider(position.x, position.y + collisionHeight * 0.55f);
        if (sticker != null) {
            // Colliders that ignore enemies count as no ground.
            if (sticker.ignoresEnemy) {
                isOnGround = false;
                return;
            }
            if (sticker.isDeath) {
                playDeathAnim(deathAnimIndex);
                velocity.y = 0;
                return;
            }
            // result holds pairs of (y, angle). Example: [100, 0, 160, 30] with position.y 150
            // gives distances 50 and 10, so index 2, surface y 160 and angle 30.
            float[] result = sticker.intersectVerticalWithAngles(position.x);
            float min = Math.abs(position.y - result[0]);
            int index = 0;
            float y;
            // pick the intersection closest to the current height
            for (int i = 2; i < result.length; i += 2) {
                y = Math.abs(position.y - result[i]);
                if (y < min) {
                    index = i;
                    min = y;
                }

            }

            float angle = result[index + 1];
            float lerpAngle = 0;
            // A hit angle of 90 targets rotation 0. Any other angle goes through getAdjustedAngle.
            if (angle != 90) {
                lerpAngle = getAdjustedAngle(angle);
            }
            // Rotation moves 40% of the way to the target each update: from 0 toward 20 it becomes
            // 8, then 12.8.
            rotation = Utility.lerpAngle(rotation, lerpAngle, 0.4f);
            // Rests the centre half a height above the surface, rounded up. A surface at 160 with
            // height 40 gives 140.
            position.y = (float) Math.ceil(result[index] - (collisionHeight / 2.0f));
            // The landing puff plays only on the update the snail goes from air to ground, and not
            // while it is carried.
            if (!isOnGround && !playerIsCarrying) {

                VFX.playVFX(VFX.VFX_SMALL_BANG, position.x, position.y + animation.getHeight() / 2, 1, this, false, 0, 0.4f);

            }

            isOnGround = true;
            gravity = 0.5f;


        } else {
            isOnGround = false;
        }
    }

    @Override
    public void playDeathAnim(int anim) {
        // HP is set to -1 on death, so repeated death calls return here. onFloorHit clamps HP to 0
        // first, so the first death call gets through.
        if (HP < 0) return;
        if (anim == deathAnimIndex) {
            HP = -1;
            isAlive = false;
            canPlayerPickup = false;
            froze = false;
            isOnGround = false;

            // The smack sound and hit timer fire once per snail.
            if (!bullSmackPlayed) {
                SoundManager.playSound(Constants.SOUND_BULL_SMACK);
                bullSmackPlayed = true;
                hitTimer.start();
            }
            velocity.y = -10;
            velocity.x = 0;
            breakFromParent();

        } else {
            velocity.y = -10;
            isOnGround = false;
        }
        if (Game.showPlayerID) {
            animation.play(spawnIndex, true, 1);
        } else {
            animation.play(anim, true, 1);

        }

    }

    @Override
    public void playTrappedAnim(int animToPlay) {
        // Marks the snail as pickable, stops its vertical motion, adds it to the keep-alive list
        // and starts the revival timer.
        shrinkPercentX = -200;
        animation.play(animToPlay, true, 1);
        addToKeepAliveList();
        canPlayerPickup = true;
        animation.spineSkeleton.setTimeScale(1);
        velocity.y = 0;
        wasStuck = true;
        addToKeepAliveList();
        animation.play(animToPlay, false, 1);
        revivalTimer.start();
        shrinkPercentX = -200;
    }

    @Override
    public void resetBounceCount() {
        // Plays stuck-out at full speed. Its completion revives the snail in
        // animationStateComplete.
        super.resetBounceCount();
        animation.spineSkeleton.setTimeScale(1);
        shrinkPercentX = 0;
        wasStuck = false;
        animation.play(Constants.ANIM_SNAIL_STUCK_OUT, false, 1);

    }

    @Override
    public void onThrowStart() {
        animation.play(Constants.ANIM_SNAIL_THROWN, false, -1);
        isOnGround = false;
    }

    @Override
    public boolean releaseFromThrow() {
        // While stuck-in plays, no release happens and false is returned, so
        // takeDamageFromJumpOver goes on to apply damage.
        if (animation.animationId == Constants.ANIM_SNAIL_STUCK_IN) return false;
        return super.releaseFromThrow();
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        if (releaseFromThrow()) {
            return;
        }
        onFloorHit(damage,Constants.ANIM_SNAIL_HURT);

    }


    /**
     * True only while stuck-out is playing.
     */
    public boolean isStuck() {
        return animation.animationId == Constants.ANIM_SNAIL_STUCK_OUT;
    }

    @Override
    public void onFloorHit(int hitType, int animToPlay) {
        // During hurt, hits under 20 are ignored and larger hits still count. Example: HP 2 and a
        // hit of 1 leaves 1 and traps the snail; a second hit of 1 leaves 0 and kills it. A hit of
        // 25 goes below 0 and is clamped to 0.
        if (!(animation.animationId == Constants.ANIM_SNAIL_HURT && hitType < 20)) {
            HP -= hitType;
            if (HP<0){
               HP = 0;
            }
            if (HP < 1) {
                isAlive = false;
                playDeathAnim(Constants.ANIM_SNAIL_STUCK_IN);
            } else {
                playTrappedAnim(Constants.ANIM_SNAIL_STUCK_IN);
            }

        }else {
            Debug.log("take damage return");
        }


    }

    @Override
    public void snapToGround() {
        // Dead snails are not snapped back to the ground.
        if (HP>0) {
            super.snapToGround();
        }
    }

    @Override
    public void onSpecialAnim(int damage) {
        onFloorHit(damage,Constants.ANIM_SNAIL_HURT);
    }

    @Override
    public void updateEnemy() {

        if (isAlive && !canPlayerPickup) {
            // Only the walk animation moves the snail. Wall checks and facing updates run while it
            // is alive and cannot be picked up.
            if (isMoving()) {
                moveAlongFacing(idleTimer);
            }
            snapToWall();
            updateFacingAnim();
        } else {
            // Dead snails skip base movement and only run the death update.
            if (HP>0) {
                updateMovement();
            }
            updateDeath();
        }
        applyGravity();
        // Slope snapping stops at 0 HP, so a dead snail falls through the floor until it is
        // removed.
        if (HP>0){
            updateSlopeSnap();
        }
        animation.update();
        collision.updateBounds();
    }

    @Override
    public void deallocate() {

    }

}
