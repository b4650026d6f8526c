/*
 * Defines a rhino beetle enemy that either walks along its facing or idles, depending on
 * startState. Hits lower HP through onFloorHit, and a hit cooldown tied to hitFlashTimer ignores
 * further hits for a while. Animation completion moves it from hurt to trapped, and from revive
 * back to its start state with full HP. updateEnemy walks or falls back to movement and death
 * handling, then applies gravity, slope snapping, the animation and the collider.
 */
package com.taltavik.newgameproject.enemies;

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

public class EnemyRhinoBeetle extends Enemy {
    public int startState;
    public int stayTime;
    public Point cachedPoint;
    public boolean isDeallocatingEnemyRhinoBeetle = false;

    public EnemyRhinoBeetle(float x, float y, int startState) {
        super(2, 1, Constants.RHINO_BEETLE_DIE, Constants.RHINO_BEETLE_HURT,Constants.RHINO_BEETLE_SPECIAL_HURT);
        ID = 204;
        this.startState = startState;
        movementSpeed = 1;
        position = new Point(x, y);
        // The beetle starts facing left.
        facingDirection = -1;
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.rhinoBeetleAtlas, BitmapCacher.rhinoBeetleSkeletonData));
        // HP starts at 2 for every start state.
        setState(startState, 2);
        animation.update();
        animation.update();
        collision = new BoxCollider(this, 0, 0);
        Debug.logLevel("Enemy RHINOBEETLE Created", (short) 1);
        stayTime = 20000;
        saveSpawnState(animation.animationId);
        // Bones are looked up after the first updates; resetBounceCount calls tiltBone.setRotation
        // without a null check.
        tiltBone = animation.spineSkeleton.skeleton.findBone("bone");
        headBone = animation.spineSkeleton.skeleton.findBone("bone2");

    }

    public EnemyRhinoBeetle(float x, float y, int startState, DictionaryKeyValue<String, String> kv) {
        this(x, y, startState);
        loadAttributes(kv);
    }

    private void setState(int startState, int hp) {
        // startState 0 walks at movementSpeed; any other value idles with zero velocity. Each call
        // replaces velocity with a new Point.
        if (startState == 0) {
            stayTime = 20000;
            this.velocity = new Point(movementSpeed, 0);
            animation.play(Constants.RHINO_BEETLE_WALK, true, -1);
        } else {
            velocity = new Point(0, 0);
            animation.play(Constants.RHINO_BEETLE_IDLE, true, -1);
        }
        HP = hp;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void deallocate() {
    }

    @Override
    public boolean onSubCollision(GameObject other) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch PSB, Point cameraPos) {
        SpineSkeleton.renderAt(PSB, animation.spineSkeleton.skeleton, cameraPos);
		if(tintColor != null) animation.spineSkeleton.skeleton.setColor(tintColor);
        collision.draw(PSB, cameraPos);
    }

    @Override
    public void _deallocateClass() {
        // Re-entry guard, so a nested call from super._deallocateClass returns at once.
        if (isDeallocatingEnemyRhinoBeetle) return;
        isDeallocatingEnemyRhinoBeetle = true;
        // cachedPoint is unlocked before the reference is dropped.
        if (cachedPoint != null) cachedPoint.unlock();
        cachedPoint = null;
        super._deallocateClass();
        isDeallocatingEnemyRhinoBeetle = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int animationId) {
        // Tests the current animation, not the finished one: while revive is playing, any
        // completion revives the beetle at its start state with 2 HP.
        if (isDying()) {
            isAlive = true;
            setState(startState, 2);
        } else if (animationId == Constants.RHINO_BEETLE_HURT || animationId == Constants.RHINO_BEETLE_SPECIAL_HURT) {
            // After either hurt animation, the beetle is trapped, with the walk id passed as the
            // base animation.
            playTrappedAnim(Constants.RHINO_BEETLE_WALK);
        }
    }

    @Override
    public void resetBounceCount() {
        // The super call runs first, then setState replaces velocity, so the -7 vertical hop has
        // to be set after it to survive.
        super.resetBounceCount();
        isAlive = true;
        setState(startState, 2);
        shrinkPercentX = 0;
        this.velocity.y = -7;
        tiltBone.setRotation(0);
        isOnGround = false;
        animation.spineSkeleton.setTimeScale(1.0f);
    }

    @Override
    public void onThrowStart() {
    }

    @Override
    public boolean releaseFromThrow() {
        // Returns false unless the thrown animation is playing; release plays hurt once, and its
        // end traps the beetle again.
        if (animation.animationId != Constants.RHINO_BEETLE_THROWN) return false;
        animation.play(Constants.RHINO_BEETLE_HURT, false, 1);
        return super.releaseFromThrow();
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        if (releaseFromThrow()) return;
        // Damage is skipped during the hit cooldown, and the cooldown starts only when the flash
        // timer is idle, so one flash period covers any further hits.
        if (!isHitCooldown)
            onFloorHit(damage, Constants.RHINO_BEETLE_HURT);
        if (!hitFlashTimer.isActive()) {
            isHitCooldown = true;
            hitFlashTimer.start();
        }
    }

    @Override
    public void onFloorHit(int damage, int animIndex) {
        // Damage is ignored while dying or hurt. With 2 HP and damage 1, the first hit plays the
        // given hurt animation (HP 1) and the second plays death.
        if (animation.animationId == Constants.RHINO_BEETLE_DIE
                || animation.animationId == Constants.RHINO_BEETLE_SPECIAL_HURT || animation.animationId == Constants.RHINO_BEETLE_HURT) {
            return;
        }
        HP -= damage;
        if (HP > 0) {
            animation.play(animIndex, false, 1);
        } else {
            playDeathAnim(Constants.RHINO_BEETLE_DIE);
        }
    }

    @Override
    public void onSpecialAnim(int damage) {
        if (!isHitCooldown)
            onFloorHit(damage, Constants.RHINO_BEETLE_SPECIAL_HURT);
        if (!hitFlashTimer.isActive()) {
            isHitCooldown = true;
            hitFlashTimer.start();
        }
    }

    @Override
    public void updateEnemy() {
        if (isAlive && !canPlayerPickup) {
            if (animation.animationId == Constants.RHINO_BEETLE_WALK) {
                moveAlongFacing(stayTime);
                // Walking also switches on the shadow attachment.
                animation.spineSkeleton.skeleton.setAttachment("shadow", "shadow");
            }
            snapToWall();
            updateFacingAnim();
        } else {
            updateMovement();
            // Death updates run only in this branch, when the beetle is not alive or can be picked
            // up.
            updateDeath();
        }
        applyGravity();

        // Slope snapping stops once the death animation from the base class plays.
        if (animation.animationId != deathAnimIndex) updateSlopeSnap();
        animation.update();
        collision.updateBounds();
    }

    public boolean isDying(){
        // True while the revive animation is current, which animationStateComplete uses to restore
        // the beetle.
        return animation.animationId == Constants.RHINO_BEETLE_REVIVE;
    }
}
