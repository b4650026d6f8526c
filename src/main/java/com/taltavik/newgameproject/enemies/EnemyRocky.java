/*
 * Defines a rock enemy that cannot die: hits break it into a broken state, and reconstructTimer
 * rebuilds it back to its start state. startState 0 idles and keeps facing the player; other
 * values walk. Freezing either wraps it in a bubble (bullet hits) or makes it a translucent,
 * pickable frozen object. Its own updateSlopeSnap sets height and tilt from the nearest ground
 * surface under it. The static reconstructTimeMs is shared by every instance and sets the timer
 * length when each one is built.
 */
package com.taltavik.newgameproject.enemies;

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
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemyRocky extends Enemy {
    /**
     * Static, so a value loaded from one rock's attributes also applies to rocks built later with
     * the plain constructor.
     */
    public static int reconstructTimeMs = 8000;
    public int startState;
    public int stayTime;
    /**
     * Counts frames spent broken; it is cleared when reconstruction starts.
     */
    public int idleFrames = 0;
    public FrameTimer reconstructTimer;
    public boolean isDeallocatingEnemyRocky = false;

    public static void _initStatic() {
        reconstructTimeMs = 8000;
    }

    public static void _deallocateStatic() {
    }

    public EnemyRocky(float x, float y, int startState, DictionaryKeyValue<String, String> kv) {
        this(x, y, startState);
        loadAttributes(kv);
        if (kv.containsKey("reconstructTime")) {
            // Overwrites the shared static, and a missing key puts it back to 8000; parseInt
            // throws NumberFormatException on a non-integer value.
            reconstructTimeMs = Integer.parseInt(kv.get("reconstructTime"));
        } else {
            reconstructTimeMs = 8000;
        }
        // Replaces the timer made by the plain constructor; integer division truncates, e.g. 8000
        // gives 8 and 2500 gives 2.
        reconstructTimer = new FrameTimer(reconstructTimeMs / 1000);
    }

    public EnemyRocky(float x, float y, int startState) {
        // The die and special-hurt slots both use the broken animation.
        super(3, 1, Constants.ROCKY_BROKEN, Constants.ROCKY_HIT, Constants.ROCKY_BROKEN);
        ID = 207;
        this.startState = startState;
        movementSpeed = 0.7f;
        position = new Point(x, y);
        facingDirection = 1;
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.rockyAtlas, BitmapCacher.rockySkeletonData));
        setInitialState();
        animation.update();
        animation.update();
        scaleBone = animation.spineSkeleton.skeleton.getRootBone();
        facePlayer();
        // Reconstruct blends into walk over 0.004 seconds.
        animation.spineSkeleton.mix(Constants.ROCKY_RECONSTRUCT, Constants.ROCKY_WALK, 0.004f);
        heightScale = 0.75f;
        collision = new BoxCollider(this, 0, 0);
        Debug.logLevel("Enemy rocky Created", (short) 1);
        stayTime = 20000;
        saveSpawnState(animation.animationId);
        defaultFacingLeft = true;
        // Built from whatever reconstructTimeMs holds at this moment.
        reconstructTimer = new FrameTimer(reconstructTimeMs / 1000);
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

    private void setInitialState() {
        // Unlike the beetle, start state 0 idles here and other values walk.
        if (startState == 0) {
            velocity = new Point(0, 0);
            isEnemy = true;
            animation.play(Constants.ROCKY_IDLE, true, -1);
        } else {
            velocity = new Point(movementSpeed, 0);
            isEnemy = true;
            animation.play(Constants.ROCKY_WALK, true, -1);
        }
    }

    private boolean isDestroyed() {
        return animation.animationId == Constants.ROCKY_BROKEN;
    }

    @Override
    public void onFrozenHit(boolean bulletHit) {
        // Only an idle or walking rock reacts to a freeze hit; broken, hit or rebuilding rocks
        // ignore it.
        if (animation.animationId == Constants.ROCKY_IDLE || animation.animationId == Constants.ROCKY_WALK) {
            if (bulletHit) {
                // Bullets freeze only an unscaled rock. The collider becomes a square of
                // baseRadius times the larger frozen scale times 0.7, and the rock stops being
                // alive or an enemy while its skeleton is paused.
                if (scale != 1f) return;
                bubbleHit = true;
                velocity.y = 2;

                collision.boxCollider.setRelativeWidth(baseRadius * Math.max(frozenScaleX, frozenScaleY) * 0.7f);
                collision.boxCollider.setRelativeHeight(baseRadius * Math.max(frozenScaleX, frozenScaleY) * 0.7f);

                playFreezeAnim();
                isAlive = false;
                isEnemy = false;
                animation.spineSkeleton.setTimeScale(0.0f);
                froze = true;
                return;
            }
            // Non-bullet freezing keeps the rock alive in the list, shrinks its collider to 60% of
            // hit height, fades it to half alpha, pauses it, stops it and makes it pickable until
            // frozenTimer runs.
            addToKeepAliveList();
            if (ID == 233 && !hasPlayedSpecialAnim) {
                animation.play(Constants.FROZEN_HIT_REACTION, false, 1);
                hasPlayedSpecialAnim = true;
                return;
            }
            if (collision.boxCollider != null) {
                collision.boxCollider.setRelativeWidth(baseWidth * hitScaleX * 1.0f * (1 - shrinkPercentX / 100));
                collision.boxCollider.setRelativeHeight(baseHeight * hitScaleY * 0.6f);
            }
            animation.spineSkeleton.skeleton.getColor().a = 0.5f;
            playSpawnAnim();
            animation.spineSkeleton.setTimeScale(0.0f);
            froze = true;
            spineAnimation.spineSkeleton.skeleton.setX(position.x);
            spineAnimation.spineSkeleton.skeleton.setY(position.y);
            canPlayerPickup = true;
            isAlive = false;
            frozenTimer.start();
            velocity.x = 0.0f;
            throwSpeed = 0;
        }
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch PSB, Point cameraPos) {
        SpineSkeleton.renderAt(PSB, animation.spineSkeleton.skeleton, cameraPos);
        if(tintColor != null) animation.spineSkeleton.skeleton.setColor(tintColor);
        collision.draw(PSB, cameraPos);
    }


    @Override
    public void _deallocateClass() {
        if (isDeallocatingEnemyRocky) return;
        isDeallocatingEnemyRocky = true;
        if (reconstructTimer != null) reconstructTimer.releaseLock();
        reconstructTimer = null;
        super._deallocateClass();
        isDeallocatingEnemyRocky = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int animationId) {
        // Only the end of reconstruct restores the start state. The end of a hit leaves the rock
        // broken, and breaking is ended by the timer in updateEnemy, not by an animation event.
        if (animationId == Constants.ROCKY_HIT) {
            // The end of the hit animation leaves the rock broken.
            animation.play(Constants.ROCKY_BROKEN, false, -1);
        }
        if (!isDestroyed()) {
            // When reconstruction ends, the start state is restored and the 1.2 time scale set by
            // updateEnemy goes back to 1.
            if (isRecovering()) {
                if (startState == 0) {
                    isEnemy = true;
                    animation.play(Constants.ROCKY_IDLE, true, -1);
                } else {
                    isEnemy = true;
                    animation.play(Constants.ROCKY_WALK, true, -1);
                    velocity = new Point(movementSpeed, 0);
                }
                isAlive = true;
                animation.spineSkeleton.setTimeScale(1.0f);
            }
        }
    }

    @Override
    public void updateSlopeSnap() {
        // Probes below the rock at 55% of collisionHeight; colliders flagged ignoresEnemy or
        // isDeath do not count as ground.
        CollisionPoly groundHit = ViewGameplay.map.findUnflaggedCollider(position.x, position.y + collisionHeight * 0.55f);
        if (groundHit != null && !groundHit.ignoresEnemy && !groundHit.isDeath) {
            float[] slopeData = groundHit.intersectVerticalWithAngles(position.x);
            int idx = 0;
            float d, minD = Math.abs(position.y - slopeData[0]);
            // slopeData holds pairs of surface y and slope angle; the loop picks the surface
            // nearest the current y, and ties keep the earlier one. E.g. y 130 with [100, 90, 140,
            // 30] chooses 140 with slope 30.
            for (int i = 2; i < slopeData.length; i += 2) {
                d = Math.abs(position.y - slopeData[i]);
                if (d < minD) {
                    minD = d;
                    idx = i;
                }
            }
            float mySlope = slopeData[idx + 1];
            float targetRot;
            // A slope of 90 counts as flat ground with no tilt; rotation then eases 40% toward the
            // target per frame.
            if (mySlope == 90.0f) targetRot = 0.0f;
            else targetRot = getAdjustedAngle(mySlope);
            rotation = Utility.lerp(rotation, targetRot, 0.4f);
            // Sits the rock's centre half its height above the surface, rounded up, e.g. surface
            // 140 and height 40 give y 120.
            position.y = (float) Math.ceil(slopeData[idx] - collisionHeight / 2);
            // The small bang plays only on the frame the rock lands.
            if (!isOnGround)
                VFX.playVFX(VFX.VFX_SMALL_BANG, position.x, position.y + animation.getHeight() / 2, 1, this, false, 0, 0.4f);
            isOnGround = true;
            gravity = 0.5f;
        } else {
            isOnGround = false;
        }
    }

    @Override
    public void playDeathAnim(int baseAnim) {
        // Death is redirected into a zero-damage hit, so the rock breaks instead of dying.
        takeDamageFromJumpOver(0);
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onFloorHit(damage, Constants.ROCKY_HIT);
    }

    @Override
    public void onFloorHit(int damage, int animIndex) {
        throwSpeed = 0;
        // Negative damage plays the given animation and stops the timer without starting
        // reconstruction.
        if (damage < 0) {
            animation.play(animIndex, false, 1);
            reconstructTimer.stop();
            isAlive = false;
            return;
        }
        // Hits are ignored while the rock is broken, being hit or reconstructing.
        if (animation.animationId == Constants.ROCKY_BROKEN
                || animation.animationId == Constants.ROCKY_HIT || animation.animationId == Constants.ROCKY_RECONSTRUCT) {
            return;
        }
        reconstructTimer.start();
        // HP is not lowered here; a hit starts the reconstruct timer and, while HP is above 0,
        // plays the hit animation and disables the rock.
        if (HP > 0) {
            animation.play(animIndex, false, 1);
            isAlive = false;
            isEnemy = false;
        }

    }

    @Override
    public void onSpecialAnim(int damage) {
        // Special attacks break the rock only while the player's special attack is active.
        if (Player.specialAttackActive)
            onFloorHit(damage, Constants.ROCKY_HIT);

    }

    @Override
    public void updateEnemy() {
        if (animation.animationId == Constants.ROCKY_WALK && isAlive) {
            moveAlongFacing(stayTime);
            // Walking rocks turn only while on the ground.
            if (isOnGround) updateFacingAnim();
        } else if (isDestroyed()) {
            idleFrames++;
            // Once the timer runs out, reconstruct plays at 1.2 speed; its completion in
            // animationStateComplete restores the start state.
            if (reconstructTimer.tick()) {
                animation.play(Constants.ROCKY_RECONSTRUCT, true, 1);
                animation.spineSkeleton.setTimeScale(1.2f);
                idleFrames = 0;
            }
        }
        snapToWall();
        applyGravity();
        updateSlopeSnap();
        // Movement runs for broken, frozen or hit rocks, after gravity and slope snap.
        if (!isAlive) updateMovement();
        if (startState == 0 && isAlive) {
            facePlayer();
        }
        animation.update();
        collision.updateBounds();
    }

    public final boolean isRecovering() {
        return animation.animationId == Constants.ROCKY_RECONSTRUCT;
    }

    @Override
    public void breakFreeze() {
        super.breakFreeze();
        // After the base freeze break, the rock is given its walking speed again.
        velocity.x = movementSpeed;
    }

}
