/*
 * Drives a two-hit ground enemy through a Spine skeleton whose current animation id serves as its
 * state. The constructor picks a walk or idle loop from mode, and updateEnemy runs walking or
 * player-facing only while the grit is alive and not pickable. Jump-over and special hits both go
 * through onFloorHit, which plays GRIT_STOMPED or GRIT_HIT. When those complete they lead to
 * GRIT_STUNNED, and resetBounceCount later plays GRIT_RECOVER, whose completion revives the grit
 * with HP 2. releaseFromThrow turns a throw back into a stun without dealing damage.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

/**
 * Walks in mode 0 or stands and turns to the player in mode 1. Hits are ignored while GRIT_DIE (the
 * death animation), GRIT_STOMPED or GRIT_HIT is current, or while frozen.
 */
public class EnemyGrit extends Enemy {
    public boolean deallocating = false;
    public Point tempPoint;
    public int mode;
    public int timeLimit;

    public EnemyGrit(float x, float y, int mode) {
        super(2, 1, Constants.GRIT_DIE, Constants.GRIT_STOMPED, Constants.GRIT_HIT);
        this.ID = 201;

        this.mode = mode;
        this.movementSpeed = 1;
        position = new Point(x, y);
        SkeletonAnimation a = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.enemyGritAtlas, BitmapCacher.enemyGritSkeletonData));
        animation = a;
        a.update();
        this.animation.update();
        collision = new BoxCollider(this, 0, 0);
        timeLimit = 20000;
        // setMoveState needs the animation built above because it plays the mode's loop. It runs
        // before saveSpawnState, so the saved spawn animation is that walk or idle loop.
        setMoveState(mode, 2);
        saveSpawnState(this.animation.animationId);
        Debug.logLevel("Enemy grit Created", (short) 1);
    }

    public EnemyGrit(float x, float y, int mode, Color tint, DictionaryKeyValue<String, String> attributes) {
        this(x, y, mode);
        this.tintColor = tint;
        // The tint can only be pushed to the slots here, after the base constructor has built the
        // skeleton.
        this.applyTintToSlots();
        loadAttributes(attributes);
        Debug.logLevel("Enemy grit Created", (short) 1);

    }

    /**
     * Mode 1 zeroes velocity and loops GRIT_IDLE. Mode 0 gets a horizontal velocity of
     * movementSpeed and loops GRIT_WALK. Any other mode keeps the current velocity and animation
     * but still sets HP.
     */
    public final void setMoveState(int mode, int HP) {
        switch (mode) {
            case 1://stationary
                velocity = new Point(0, 0);
                animation.play(Constants.GRIT_IDLE, true, -1);
                break;
            case 0://walking
                velocity = new Point(movementSpeed, 0);
                animation.play(Constants.GRIT_WALK, true, -1);
                break;
        }
        this.HP = HP;
    }

    /**
     * True only while GRIT_WALK is current, so hit, throw and revive animations stop mode 0 movement.
     */
    public final boolean isWalking() {
        return animation.animationId == Constants.GRIT_WALK;
    }

    @Override
    public boolean onSubCollision(GameObject other_obj) {

        return false;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
        SpineSkeleton.renderAt(polygonSpriteBatch, this.animation.spineSkeleton.skeleton, offset);
        collision.draw(polygonSpriteBatch, offset);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void _deallocateClass() {
        // The flag stops a nested call during the superclass teardown from running this body
        // twice. It is cleared afterwards, so a later call runs normally.
        if (deallocating) {
            return;
        }
        deallocating = true;
        if (tempPoint != null) tempPoint.unlock();
        tempPoint = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int eventId, float floatValue, String stringValue) {
    }

    @Override
    public void animationStateComplete(int animationIndex) {
        // Checks the current animation, not animationIndex. Any completion during GRIT_RECOVER, which
        // resetBounceCount plays, revives with HP 2 in the spawn mode.
        if (isRevivingState()) {
            isAlive = true;
            revivalTimer.deactivate();
            setMoveState(mode, 2);
        } else if (animationIndex == Constants.GRIT_STOMPED || animationIndex == Constants.GRIT_HIT) {
            playTrappedAnim(Constants.GRIT_STUNNED);
        }
    }

    public boolean isRevivingState() {
        return animation.animationId == Constants.GRIT_RECOVER;
    }

    @Override
    public void resetBounceCount() {
        super.resetBounceCount();
        // Restores normal playback speed and clears shrinkPercentX before GRIT_RECOVER starts. The
        // completion of GRIT_RECOVER, seen in animationStateComplete, is what revives the grit.
        animation.spineSkeleton.setTimeScale(1);
        shrinkPercentX = 0;
        animation.play(Constants.GRIT_RECOVER, false, 1);
    }

    @Override
    public void onThrowStart() {
        animation.play(Constants.GRIT_THROWN, false, -1);
    }

    @Override
    public boolean releaseFromThrow() {
        // Only the GRIT_THROWN animation started by onThrowStart counts as thrown. Otherwise it returns
        // false so callers go on to apply damage.
        if (animation.animationId != Constants.GRIT_THROWN) return false;
        animation.play(Constants.GRIT_STUNNED, true, -1);
        return super.releaseFromThrow();
    }

    @Override
    public void takeDamageFromJumpOver(int value) {
        // A hit that lands while GRIT_THROWN is current only ends the throw and deals no damage.
        if (releaseFromThrow()) return;
        onFloorHit(value, Constants.GRIT_STOMPED);
    }

    @Override
    public void onFloorHit(int value, int animation) {
        if (this.animation.animationId == Constants.GRIT_DIE || this.animation.animationId == Constants.GRIT_HIT
                || this.animation.animationId == Constants.GRIT_STOMPED || froze) return;
        // Example: from HP 2, a value of 1 leaves HP 1 and plays the passed hurt animation once.
        // The next hit, after that animation ends, takes HP to 0 and starts GRIT_DIE.
        HP -= value;
        if (HP > 0) {
            this.animation.play(animation, false, 1);
            return;
        }
        playDeathAnim(Constants.GRIT_DIE);
    }

    @Override
    public void onSpecialAnim(int value) {
        onFloorHit(value, Constants.GRIT_HIT);
    }

    @Override
    public void updateEnemy() {
        // A dead or pickable grit runs only the shared movement and death updates, and the walking
        // and facing logic is skipped.
        if (!isAlive || canPlayerPickup) {
            updateMovement();
            updateDeath();
        } else {
            if (mode == 0 && isWalking()) {
                moveAlongFacing(timeLimit);
                updateFacingAnim();
            }
            if (mode == 1) facePlayer();
            snapToWall();
        }
        // Gravity and slope snapping run in both branches, with slope snapping skipped while the
        // death animation plays. The animation and collider bounds update last, so the bounds
        // match this frame's position.
        applyGravity();
        if (animation.animationId != deathAnimIndex) updateSlopeSnap();
        playDirectionAnimation();
        animation.update();
        collision.updateBounds();
    }

    /**
     * Runs after the state logic on every frame. When the inherited isStanding or isWalking flag
     * is set, it replays GRIT_IDLE or GRIT_WALK, and isStanding takes precedence.
     */
    public final void playDirectionAnimation() {
        if (isStanding) animation.play(Constants.GRIT_IDLE, false, -1);
        else if (isWalking) animation.play(Constants.GRIT_WALK, false, -1);
    }
}
