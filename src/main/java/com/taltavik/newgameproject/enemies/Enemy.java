/*
 * Base class for spine-animated enemies that walk, can be picked up, thrown, frozen, turned into
 * fruit and killed. Each frame, update ticks the hit, revival, flash and frozen timers first. It
 * then handles fruit conversion and frozen floating, and only after that hands control to the
 * subclass's updateEnemy. Ground, slope and wall probes query
 * ViewGameplay.map.findUnflaggedCollider and set isOnGround, onSlope and canMove, which the
 * movement methods read on the next step. Several pieces of static state are shared by every
 * enemy: isThrowActive, skipUpdates, bullSmackOffset, frozenEnemies and the LevelMap.pool
 * keep-alive list. Subclasses supply onSubCollision, paintEnemy and updateEnemy.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Fruit;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.Shadow;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.decoration.DecorationPolygonMoving;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public abstract class Enemy extends GameObject {
    /**
     * Shared by all enemies: startThrow sets it, and any enemy's endThrow or reset clears it.
     * update uses it so startThrow runs only once per landing.
     */
    public static boolean isThrowActive;
    /**
     * Horizontal distance from the enemy to the bull smack effect. playBullSmack re-signs it to
     * the player's facing each time, and _initStatic sets it to 40.
     */
    public static int bullSmackOffset = 100;
    /**
     * When true, update returns right after the timer checks, so enemies keep their timers but do
     * not move. reset clears it.
     */
    public static boolean skipUpdates;
    /**
     * Filled by updateSpeedMultiplier with enemies near the player in power mode 2.
     * _deallocateStatic deallocates its entries and sets it to null, and updateSpeedMultiplier
     * creates it again when it is needed.
     */
    public static ArrayList frozenEnemies = new ArrayList<>();
    /**
     * Set by onPlayerRelaease for an unfrozen enemy. update clears it and sets shrinkPercentX to
     * -200 on the first grounded frame.
     */
    public boolean wasReleased;
    public boolean isHitCooldown;
    /**
     * Collider height measured with shrink set to zero, times heightScale. The ground probes use
     * half of it as the distance from the centre to the feet.
     */
    public float collisionHeight;
    public float collisionWidth;
    public Bone headBone;
    /**
     * Spawn position recorded by saveSpawnState and restored by reset.
     */
    public Point savedPosition;
    /**
     * Created by update once isFruit is set. From then on, paint and onCollision forward to it
     * instead of the enemy.
     */
    public Fruit convertedFruit;
    public int spawnIndex;
    public float baseMovementSpeed;
    public boolean isStanding;
    public boolean isWalking;
    public boolean isGrabbed;
    public boolean canPatrol;
    public boolean canMove;
    public int attachRadius;
    /**
     * +1 faces right and -1 faces left. facePlayer sets +1 when the player's x is greater. The
     * movement code multiplies horizontal speeds by it, so velocity.x acts as a magnitude.
     */
    public int facingDirection;
    public float gravity;
    /**
     * hitScaleX/Y and frozenScaleX/Y are derived from collisionWidth/Height by computeScaleFactors
     * and updateSizeFactors. update applies them to the skeleton while the enemy is frozen.
     */
    public float hitScaleX;
    public float hitScaleY;
    public float frozenScaleX;
    public float frozenScaleY;
    /**
     * Compared against animation.animationId: while it is playing, playDeathAnim and the ground
     * snaps do nothing.
     */
    public int deathAnimIndex;
    public int fallAnimIndex;
    /**
     * Passed to onFloorHit when a probe finds a polygon flagged isDeath.
     */
    public int groundAnimIndex;
    /**
     * Animation that reset plays for enemies that were not on the keep-alive list. It is set only
     * by saveSpawnState, and only when a collider exists.
     */
    public int idleAnimIndex;
    public int maxHP;
    public boolean needsDustVfx;
    /**
     * Started by playBullSmack. When it ticks in update, bullSmackPlayed is cleared so a new smack
     * can play.
     */
    public FrameTimer hitTimer;
    public int startPointIndex;
    public boolean defaultFacingLeft;
    public FrameTimer hitFlashTimer;
    /**
     * Started when the enemy is trapped, released or dropped from a throw. When it ticks and the
     * enemy is not frozen, update makes the enemy alive and hostile again.
     */
    public FrameTimer revivalTimer;
    /**
     * Started by throwObj. updateMovement sets isEnemy back to true when it elapses.
     */
    public FrameTimer shatterTimer;
    /**
     * Runs while the enemy is frozen. When it ticks, update calls breakFreeze unless the enemy is
     * thrown or bubble-locked.
     */
    public FrameTimer frozenTimer;
    public Animation spineAnimation;
    /**
     * Horizontal speed that updateMovement eases velocity.x toward while thrown. throwObj sets it,
     * and releaseFromThrow and reset zero it.
     */
    public float throwSpeed;
    public Shadow shadow;
    /**
     * Cap on downward velocity.y in applyGravity.
     */
    public float maxFallSpeed;
    public float fallSpeed;
    public float targetAngle;
    public float bounceAngle;
    public float baseAngle;
    /**
     * Set when the ground polygon under the enemy has dontPatrol. While it is set, snapToWall does
     * not check for ground ahead.
     */
    public boolean onSlope;
    /**
     * Reference sizes used as divisors for the scale factors. For example, a collisionWidth of 28
     * gives hitScaleX = 56 / 56 = 1.
     */
    public float baseWidth;
    public float baseHeight;
    public float baseRadius;
    public boolean canTurnAround;
    public float speedMultiplier;
    /** Set once a bomb has gone off; BrickWall breaks when such an enemy touches it. */
    public boolean canBreakWall;
    public float heightScale;
    public float widthScale;
    public int stateIndex;
    /**
     * Value that reset restores gravity to. loadAttributes sets it together with gravity.
     */
    public float baseGravity;
    public int pendingHits;
    public int pendingFlag;
    public VFX dustVfx;
    /**
     * Wall hits counted by updateMovement. The third one kills the thrown enemy.
     */
    public int bounceCount;
    /**
     * Prevents playBullSmack from repeating until hitTimer ticks.
     */
    public boolean bullSmackPlayed;
    /**
     * Makes the inflate animation for ID 233 play only once per freeze attempt.
     */
    public boolean hasPlayedSpecialAnim;
    /**
     * Re-entry guard, so a nested call back into _deallocateClass during teardown returns at once.
     */
    public boolean isDeallocating = false;
    /**
     * Root bone, taken in saveSpawnState. update rescales it each frame, and grabByPlayer reads
     * its skeleton, so saveSpawnState must run before either.
     */
    public Bone scaleBone;
    /**
     * When present, trapping and release keep the animation running and tilt this bone instead of
     * freezing the pose.
     */
    public Bone tiltBone;

    /**
     * HP becomes maxHP so reset can restore it. The three animation indices are later compared
     * against animation.animationId to detect death.
     */
    public Enemy(int iHp, int iDamage, int dyingAnim, int fallingAnim, int deadAnim) {

        super();

        // Needed before anything else touches velocity: loadAttributes and the movement code write
        // velocity.x directly.
        velocity = new Point();
        super.isAlive = true;
        HP = iHp;
        maxHP = HP;
        damage = iDamage;

        this.deathAnimIndex = dyingAnim;
        this.fallAnimIndex = fallingAnim;
        this.groundAnimIndex = deadAnim;
        isEnemy = true;

        canPatrol = true;
        canTurnAround = true;
        canMove = true;
        revivalTimer = new FrameTimer(8.0f);
        attachRadius = 0;
        hitFlashTimer = new FrameTimer(0.3f);
        facingDirection = -1;
        gravity = 0.5f;
        baseWidth = 56;
        baseHeight = 55.44f;
        baseRadius = 35f;

        scale = 1;
        startPointIndex = -1;
        movementSpeed = 2;
        speedMultiplier = 1f;
        heightScale = widthScale = 1;
        stateIndex = 0;
        defaultFacingLeft = true;
        shatterTimer = new FrameTimer(0.25f);
        hitTimer = new FrameTimer(1);
        // Copies gravity after its default of 0.5 is set, so reset restores 0.5 unless
        // loadAttributes changes both.
        baseGravity = gravity;
        frozenTimer = new FrameTimer(8);

        // Must be created before playSpawnAnim, which plays through spineAnimation.
        spineAnimation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.enemyAtlas, BitmapCacher.enemyJson));
        playSpawnAnim();
        maxFallSpeed = 8.0f;
    }

    public static void loadImmunityFlag() {
        // Reads the stored string and falls back to Constants.defaultImmunityRoll as text.
        // Boolean.parseBoolean yields true only for "true" in any letter case.
        Player.immunityFromRoll = Boolean.parseBoolean(Storage.getString("IMMUNITY_FROM_ROLL_ENEMY", Constants.defaultImmunityRoll + ""));
    }

    public static void _deallocateStatic() {
        // Each entry is deallocated before the list is cleared and set to null.
        // updateSpeedMultiplier creates a new list when it finds null.
        if (frozenEnemies != null) {
            for (int j = 0; j < frozenEnemies.size(); j++) {
                if (frozenEnemies.get(j) != null)
                    ((Enemy) frozenEnemies.get(j))._deallocateClass();
            }
            frozenEnemies.clear();
        }
        frozenEnemies = null;
    }

    public static void _initStatic() {
        skipUpdates = false;
        isThrowActive = false;
        bullSmackOffset = 40;
    }

    public static void saveImmunityFlag(boolean flag) {
        Player.immunityFromRoll = flag;
        // Stores "true" or "false", the form that loadImmunityFlag parses back.
        Storage.putString("IMMUNITY_FROM_ROLL_ENEMY", flag + "");
    }

    /** The store's enemy immunity item sets the same saved flag as saveImmunityFlag. */
    public static void setThrownEnemyImmunity(boolean enabled) {
        saveImmunityFlag(enabled);
    }

    /** The bone for each name, in order; null where the skeleton has no bone of that name. */
    public static Bone[] findBones(Skeleton skeleton, String[] names) {
        Bone[] bones = new Bone[names.length];
        for (int i = 0; i < names.length; i++) {
            bones[i] = skeleton.findBone(names[i]);
        }
        return bones;
    }

    public static void loadBossHealth() {
        // Integer.parseInt throws NumberFormatException if any remote value is missing or not an
        // integer, and then the constants after it are left unchanged.
        Constants.BOSS_URAKA_HP = Integer.parseInt(Game.getRemoteString("hp_boss_uraka"));
        Constants.BOSS_DARK_ONE_HP = Integer.parseInt(Game.getRemoteString("hp_boss_dark_uraka"));
        Constants.bossDragonHp = Integer.parseInt(Game.getRemoteString("hp_boss_dragon"));
        Constants.BOSS_SCAAR_HP = Integer.parseInt(Game.getRemoteString("hp_boss_scaar"));
        Constants.BOSS_OWL_HP = Integer.parseInt(Game.getRemoteString("hp_boss_owl"));
        Constants.BOSS_WIZARD_HP = Integer.parseInt(Game.getRemoteString("hp_boss_wizard"));
        Constants.BOSS_SHARK_HP = Integer.parseInt(Game.getRemoteString("hp_boss_shark"));
    }

    private void pushPlayer(float newX, float newY) {
        // Only a player standing on this enemy is moved. The player gets the parent's delta plus 1
        // in y, and the flag is cleared so the push is applied once.
        if (isPlayerStandingOn) {
            ViewGameplay.player.moveTo(ViewGameplay.player.position.x + newX, ViewGameplay.player.position.y + newY + 1);
            isPlayerStandingOn = false;
        }
    }

    public void facePlayer() {
        // The flip depends on which way the art faces. With left-facing art, a player to the right
        // gives facingDirection 1 and no flip, which matches updateFacingAnim.
        if (ViewGameplay.player.position.x > position.x) {
            facingDirection = 1;
            if (defaultFacingLeft) {
                animation.spineSkeleton.skeleton.setFlipX(false);
            } else {
                animation.spineSkeleton.skeleton.setFlipX(true);
            }

        } else {
            facingDirection = -1;
            if (defaultFacingLeft) {
                animation.spineSkeleton.skeleton.setFlipX(true);
            } else {
                animation.spineSkeleton.skeleton.setFlipX(false);
            }

        }
    }

    public void updateFacingAnim() {
        if (defaultFacingLeft) {
            animation.spineSkeleton.skeleton.setFlipX(facingDirection < 0);
        } else {
            animation.spineSkeleton.skeleton.setFlipX(facingDirection > 0);
        }
    }

    public void updateVelocityAnim(boolean defaultLeft) {
        // Uses the sign of velocity.x instead of facingDirection. A zero velocity leaves the
        // skeleton unflipped.
        if (defaultLeft) {
            animation.spineSkeleton.skeleton.setFlipX(velocity.x < 0);
        } else {
            animation.spineSkeleton.skeleton.setFlipX(velocity.x > 0);
        }
    }

    public void followPath() {
        // The path returns a direction, and the step length is movementSpeed times
        // speedMultiplier. For example, speed 2, direction (1, 0) and multiplier 1 move x by 2.
        velocity = path.followPathWithScale(position, velocity, movementSpeed);
        position.x += movementSpeed * velocity.x * speedMultiplier;
        position.y += movementSpeed * velocity.y * speedMultiplier;
        if (path.rotate) {
            rotateTowardVelocity();
        } else {
            updateVelocityAnim(defaultFacingLeft);
        }
    }

    public void onFrozenHit(boolean bubbleLock) {
        // Bubble lock makes the enemy float: update lifts froze plus bubbleHit enemies by 2 each
        // frame. ID 233 is cast to EnemyPufferFish and first plays its inflate animation instead
        // of freezing.
        if (bubbleLock) {
            bubbleHit = true;
            velocity.y = 2;
            float frozenBubbleScale = Math.max(frozenScaleX, frozenScaleY);
            if (ID == 233 && !hasPlayedSpecialAnim) {
                animation.play(Constants.pufferInflateAnim, false, 1);
                hasPlayedSpecialAnim = true;
                ((EnemyPufferFish) this).deathEffectFlag = true;
            } else {
                if (collision != null && collision.boxCollider != null) {
                    // The collider becomes a square of 0.7 × baseRadius × the larger frozen scale.
                    // For example, 35 × 1.5 × 0.7 = 36.75.
                    collision.boxCollider.setRelativeWidth(baseRadius * frozenBubbleScale * 0.7f);
                    collision.boxCollider.setRelativeHeight(baseRadius * frozenBubbleScale * 0.7f);
                }
                playFreezeAnim();
                isAlive = false;
                isEnemy = false;
                // If setting the time scale throws, the trace is printed and the freeze still
                // completes.
                try {
                    animation.spineSkeleton.setTimeScale(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                froze = true;
            }
        } else {
            // Non-bubble freeze: the enemy joins the keep-alive list, turns half transparent,
            // stops its animation and can be picked up until frozenTimer breaks it free.
            addToKeepAliveList();
            if (ID == 233 && !hasPlayedSpecialAnim) {
                animation.play(Constants.pufferInflateAnim, false, 1);
                hasPlayedSpecialAnim = true;
            } else {
                if (collision.boxCollider != null) {
                    // shrinkPercentX is an int, so the division truncates. With the -200 used
                    // elsewhere the width factor is 1 - (-2) = 3, and a value from 0 to 99 gives
                    // 1.
                    collision.boxCollider.setRelativeWidth(baseWidth * hitScaleX * 1 * (1 - (shrinkPercentX / 100)));
                    collision.boxCollider.setRelativeHeight(baseHeight * hitScaleY * 0.6f);
                }
                animation.spineSkeleton.skeleton.getColor().a = 0.5f;
                playSpawnAnim();
                animation.spineSkeleton.setTimeScale(0);
                froze = true;
                // Places the skeleton at the enemy's position so the frozen pose starts where the
                // enemy was. paintFrozen later re-centres it on the collider.
                spineAnimation.spineSkeleton.skeleton.setX(position.x);
                spineAnimation.spineSkeleton.skeleton.setY(position.y);
                canPlayerPickup = true;
                isAlive = false;
                frozenTimer.start();
            }
        }
    }

    public float getAdjustedAngle(float rotation) {
        // The angle is mirrored when the enemy faces away from the art's default. It is then
        // shifted by 360 when it is more than 180 from the current rotation, so easing takes the
        // short way. For example, rotation 10 and input 350 give -10.
        if (defaultFacingLeft) {
            if (facingDirection == 1) {
                rotation = -rotation;
            }
            if (Math.abs(this.rotation - rotation) > 180) {
                rotation -= 360;
            }

        } else {
            if (facingDirection == -1) {
                rotation = -rotation;
            }
            if (Math.abs(this.rotation - rotation) > 180) {
                rotation -= 360;
            }

        }
        return rotation;
    }

    public String[] getSkipSlots() {
        // Slot names that applyTintToSlots leaves untinted. Subclasses return their own list.
        return new String[]{"eyeSS"};
    }

    public void updateDeath() {
        // Runs only once HP is zero or less. The body spins 3 degrees per call, and the enemy is
        // removed after falling 720 below the camera.
        if (HP > 0) {
            return;
        }
        rotation += 3;
        if (Game.showPlayerID) {
            gravity = 0.7f;
            maxFallSpeed = 45.0f;
        } else {
            gravity = 0.5f;
        }
        removeIfBelowScreen();
    }

    public void updateMovement() {
        // The shadow attachment is hidden every call. A skeleton without that slot only logs the
        // enemy ID.
        try {
            animation.spineSkeleton.skeleton.setAttachment("shadow", null);
        } catch (Exception e) {
            Debug.log("Shadow slot not found" + ID);
        }
        if (needsDustVfx) {
            spawnDustVfx();
            needsDustVfx = false;
        }
        // canMove is false when the last snapToGround found a wall. A thrown enemy that is not
        // frozen bounces back with dust and impact effects. The third bounce plays the death
        // animation and ends the throw.
        if (!canMove) {
            if (!froze) {
                SoundManager.playSound(Constants.bounceSound);
                facingDirection = -facingDirection;
                spawnDustVfx();
                bounceCount++;
                VFX.playVFX(VFX.VFX_IMPACT, position.x - facingDirection * collision.getWidth() / 2, position.y, 1, this, false, facingDirection == 1 ? 90 : 270, 0.4f);
                if (bounceCount >= 3) {
                    SoundManager.playSound(Constants.hitSound);
                    playDeathAnim(deathAnimIndex);
                    endThrow();
                }
            } else {
                // A frozen enemy shatters on the wall. ID 207 thaws and stops here, while all
                // other IDs are marked for removal.
                SoundManager.playSound(Constants.shatterSound);
                VFX.playVFX(VFX.VFX_ICE_SHATTER, position.x, position.y, 1, this, false, 0, 2);
                if (ID == 207) {
                    breakFreeze();
                    return;
                }
                remove = true;
            }
        }

        if (headBone != null) {
            headBone.setY(0);
            headBone.setX(0);
            headBone.setRotation(0);
        }

        isAlive = false;
        // Once the shatterTimer started in throwObj runs out, the flying enemy counts as an enemy
        // again.
        if (shatterTimer.tick()) {
            shatterTimer.stop();
            isEnemy = true;
        }

        if (isOnGround && !froze) {
            if (ID == 229 || ID == 204) {
                if (velocity.y > 0 && Math.abs(velocity.x) > 0) {
                    if (ID == 204) {
                        animation.play(Constants.skidAnimA, false, -1);
                    } else {
                        animation.play(Constants.skidAnimB, false, -1);
                    }
                }
            }
            // Each grounded frame, the vertical speed is divided by -1.5 and flips sign, so
            // bounces die out. For example, 6 becomes -4 and then 2.67.
            velocity.y = velocity.y / -1.5f;
        }
        if (!isOnGround && !froze && velocity.y != 0) {
            if (tiltBone != null) {
                // While airborne, the tilt bone turns 5 degrees per frame against the horizontal
                // direction.
                tiltBone.setRotation(tiltBone.getRotation() - Math.signum(velocity.x) * 5);
            }
        }
        velocity.x = Utility.approach(velocity.x, throwSpeed, 0.1f);
        // velocity.x is a speed eased toward throwSpeed, and facingDirection gives its sign.
        // snapToGround then decides canMove for the next frame.
        position.x += facingDirection * velocity.x;
        snapToGround();
        updateFacingAnim();
        if (isEnemyThrown)
            removeIfBelowScreen();
    }

    public float updateSpeedMultiplier() {
        // Modes 0 and 1 always give 1. In mode 2, a non-spiky enemy (or ID 233) also gives 1 and
        // may be converted to fruit. Spiky enemies and other modes keep their current multiplier.
        if (Player.powerMode == 0) {
            return 1;
        }
        if (Player.powerMode == 1) {
            return 1;
        }
        if (Player.powerMode == 2) {
            if (!isSpiky || ID == 233) {
                float dx = Math.abs(position.x - ViewGameplay.player.position.x);
                float dy = Math.abs(position.y - ViewGameplay.player.position.y);
                // The squared distance is compared with 300 squared, so no square root is taken.
                // For example, dx 200 and dy 200 give 80000, which is below 90000 and converts the
                // enemy.
                float distance = dx * dx + dy * dy;
                if (distance < 300 * 300) {
                    // isFruit makes the next update create the fruit and remove the enemy.
                    isFruit = true;
                    isEnemy = false;
                    if (frozenEnemies == null) {
                        frozenEnemies = new ArrayList<>();
                    }
                    frozenEnemies.add(this);
                }
                return 1;
            } else {
                return speedMultiplier;
            }

        }
        return speedMultiplier;
    }

    public void attachToPlayer() {
        // Ignored while the player is dead or already holding something.
        if (ViewGameplay.player.isAlive && !Player.isGrabbing) {
            ViewGameplay.player.grabEnemy(this);
        }
    }

    /**
     * Updates the animation first so the scale just set is not overwritten by the next animation
     * frame.
     */
    public void setSkeletonScale(float xScale, float yScale) {
        spineAnimation.update();
        spineAnimation.spineSkeleton.skeleton.getRootBone().setScaleX(xScale);
        spineAnimation.spineSkeleton.skeleton.getRootBone().setScaleY(yScale);
    }

    public boolean isPathClear() {
        // Returns true when one step ahead lands outside the path polygon. moveOnPath treats that
        // as the moment to bounce.
        float nextX = position.x + velocity.x * movementSpeed;
        float nextY = position.y + velocity.y * movementSpeed;
        return !Utility.isInsidePath(nextX, nextY, path.vertices, true);
    }

    public void paintFrozen(PolygonSpriteBatch PSB, Point cameraOffset) {
        if (collision.boxCollider != null) {
            // Centres the frozen skeleton on the collider, 45% down from its top, and rotates its
            // root bone to the enemy's rotation.
            spineAnimation.spineSkeleton.skeleton.setX(collision.boxCollider.left + collision.getWidth() * 0.5f);
            spineAnimation.spineSkeleton.skeleton.setY(collision.boxCollider.top + collision.getHeight() * 0.45f);
        }
        spineAnimation.spineSkeleton.skeleton.getRootBone().setRotation(rotation);
        SpineSkeleton.renderAt(PSB, spineAnimation.spineSkeleton.skeleton, cameraOffset);
    }

    public void moveAlongFacing(int faceDirection) {
        // When blocked, the facing is reversed before the step, so the enemy walks back the way it
        // came.
        if (canMove == true) {
            position.x += facingDirection * velocity.x * speedMultiplier;
        } else {
            facingDirection = -facingDirection;
            position.x += facingDirection * velocity.x * speedMultiplier;
        }
    }

    public void playBullSmack(boolean shouldPlay) {
        if (!shouldPlay || bullSmackPlayed) {
            return;
        }
        // The magnitude is kept and the sign taken from the player. For example, 40 with the
        // player facing -1 becomes -40, putting the effect to the left.
        bullSmackOffset = Math.abs(bullSmackOffset) * Player.facingDirection;
        boolean isFacingLeftForVFX = false;
        if (Player.facingDirection == -1) {
            isFacingLeftForVFX = true;
        }

        Entity vfx = VFX.playVFX(VFX.BULL_SMACK, position.x + bullSmackOffset, position.y, false, 1, 0, 1.0f, isFacingLeftForVFX, 1.0f, 1.0f, 1.0f, 1.0f, this);
        if (vfx != null) {
            // Sets the effect's index to one above the player's.
            vfx.index = ViewGameplay.player.index + 1;
        }
        SoundManager.playSound(Constants.hitSound);
        bullSmackPlayed = true;
        hitTimer.start();
    }

    public void spawnSmallBang() {
        // The ground snaps call this before they set isOnGround. Because it returns once the enemy
        // is grounded, the bang shows on the landing frame and not on every grounded frame.
        if (isOnGround || playerIsCarrying) {
            return;
        }
        VFX.playVFX(VFX.VFX_SMALL_BANG, position.x, position.y + animation.getHeight() / 2, 1, this, false, 0, 0.4f);
    }

    public void startThrow() {
        isThrowActive = true;
        SoundManager.playSound(Constants.throwSound);
        spawnDustVfx();
    }

    public void removeFromFrozenList() {
        // Removes the enemy from LevelMap.pool, the same list that addToKeepAliveList fills.
        if (LevelMap.pool != null && LevelMap.pool.contains(this)) {
            LevelMap.pool.remove(this);
        }
    }

    public void removeIfBelowScreen() {
        // With y growing downward, this is 720 past the camera's top edge.
        if (position.y > ViewGameplay.map.cameraOffset.y + 720.0f) {
            remove = true;
        }
    }

    public void removeIfAboveScreen() {
        if (position.y < ViewGameplay.map.cameraOffset.y - animation.getHeight()) {
            remove = true;
        }
    }

    public void clearMoveFlags() {
        isStanding = false;
        isWalking = false;
    }

    public void rotateTowardVelocity() {
        // atan of |vy / vx| gives 0 to 90 degrees, which is mirrored to 360 minus that by vertical
        // direction and art facing. For example, velocity (1, 1) with left-facing art gives 45,
        // then 315. From rotation 0 that is unwrapped to -45. When vx is 0 and vy is not, the
        // angle is 90.
        targetAngle = (float) Math.toDegrees((float) Math.atan(Math.abs(velocity.y / velocity.x)));
        if (velocity.y > 0 && defaultFacingLeft) {
            targetAngle = 360 - targetAngle;
        }
        if (velocity.y < 0 && !defaultFacingLeft) {
            targetAngle = 360 - targetAngle;
        }
        if (Math.abs(rotation - targetAngle) > 180) {
            targetAngle -= 360;
        }
        rotation = Utility.approach(rotation, targetAngle, 0.1f);
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry while children or the converted fruit are torn down. The flag is
        // cleared at the end so a later call runs fully.
        if (isDeallocating)
            return;
        isDeallocating = true;

        scaleBone = null;
        tiltBone = null;
        headBone = null;

        // Positions and timers give their locks back before the references are dropped.
        if (savedPosition != null)
            savedPosition.unlock();
        savedPosition = null;

        if (convertedFruit != null)
            convertedFruit._deallocateClass();
        convertedFruit = null;

        if (hitFlashTimer != null)
            hitFlashTimer.releaseLock();
        hitFlashTimer = null;

        if (revivalTimer != null)
            revivalTimer.releaseLock();
        revivalTimer = null;

        if (frozenTimer != null)
            frozenTimer.releaseLock();
        frozenTimer = null;

        spineAnimation = null;

        if (shadow != null)
            shadow.release();
        shadow = null;

        if (dustVfx != null)
            dustVfx._deallocateClass();
        dustVfx = null;

        if (hitTimer != null)
            hitTimer.releaseLock();

        hitTimer = null;

        super._deallocateClass();

        isDeallocating = false;
    }

    public final void updateCollisionSize() {
        // Measures the collider with both shrink percents at zero, then restores them and
        // recomputes the bounds. The collision sizes therefore ignore shrinking, but the live
        // collider keeps it. When collision is null, both percents are left at zero.
        int tempShrinkPercentX = shrinkPercentX;
        int tempShrinkPercentY = shrinkPercentY;

        shrinkPercentX = 0;
        shrinkPercentY = 0;

        if (collision != null) {
            collision.updateBounds();
            collisionHeight = collision.getHeight() * heightScale;
            collisionWidth = collision.getWidth() * widthScale;

            shrinkPercentX = tempShrinkPercentX;
            shrinkPercentY = tempShrinkPercentY;
            collision.updateBounds();
        }

        updateSizeFactors();
    }

    public void computeScaleFactors() {
        // For example, a collisionWidth of 56 gives (56 × 2) / 56 = 2.
        hitScaleX = (collisionWidth * 2) / baseWidth;
        hitScaleY = ((collisionHeight * 2)) / baseHeight;
    }

    public void saveSpawnState(int idleAnimIndex) {
        // Must run after the skeleton exists and before grabByPlayer or update, which use
        // scaleBone. reset later returns to this position and speed.
        savedPosition = new Point(position.x, position.y);
        scaleBone = animation.spineSkeleton.skeleton.getRootBone();
        updateCollisionSize();
        if (collision != null) {
            this.idleAnimIndex = idleAnimIndex;
        }
        baseMovementSpeed = movementSpeed;
    }

    public void loadAttributes(DictionaryKeyValue attributes) {
        // Every value is a string and is parsed here. A malformed number throws and leaves the
        // later keys unapplied.
        this.attributes = attributes;

        if (attributes.containsKey("HP")) {
            HP = Integer.parseInt((String) (attributes.get("HP")));
            maxHP = HP;
        }

        if (attributes.containsKey("damage")) {
            damage = Integer.parseInt((String) (attributes.get("damage")));
        }

        if (attributes.containsKey("movementSpeed")) {
            // The sign gives the facing and the magnitude the speed. For example, "-3" gives
            // facingDirection -1, movementSpeed 3 and velocity.x 3.
            movementSpeed = Float.parseFloat((String) attributes.get("movementSpeed"));
            if (movementSpeed >= 0) {
                facingDirection = 1;
            } else {
                facingDirection = -1;
            }
            movementSpeed = Math.abs(movementSpeed);
            baseMovementSpeed = movementSpeed;
            velocity.x = movementSpeed;
        }

        if (attributes.containsKey("scale")) {
            scale = Float.parseFloat((String) attributes.get("scale"));
            // scale and scaleCollider both set the box collider's scale. When both keys are
            // present, the scaleCollider value is applied last.
            collision.boxCollider.setScale(scale);
            updateCollisionSize();
        }

        if (attributes.containsKey("scaleCollider")) {
            scaleCollider = Float.parseFloat((String) attributes.get("scaleCollider"));
            collision.boxCollider.setScale(scaleCollider);
            updateCollisionSize();
        }

        if (attributes.containsKey("startPoint")) {
            startPointIndex = Integer.parseInt((String) attributes.get("startPoint"));
        }

        // dontPatrol and ignoreLava are checked for presence only, so their values are ignored.
        if (attributes.containsKey("dontPatrol")) {
            canPatrol = false;
        }

        if (attributes.containsKey("Scale1")) {
            // Only the sign of Scale1 is used, to set the facing.
            if (Float.parseFloat((String) attributes.get("Scale1")) >= 0) {
                facingDirection = 1;
            } else {
                facingDirection = -1;
            }
        }
        if (attributes.containsKey("collisionReduction")) {
            collisionReduction = Float.parseFloat((String) attributes.get("collisionReduction"));
        }
        if (attributes.containsKey("gravity")) {
            baseGravity = gravity = Float.parseFloat((String) attributes.get("gravity"));
        }
        if (attributes.containsKey("ignoreLava")) {
            ignoreLava = true;
        }
    }

    public void grabByPlayer() {
        // The enemy copies the player's flip, horizontal speed, x and facing, and becomes standing
        // or walking depending on whether the player is moving.
        Player player = ViewGameplay.player;
        clearMoveFlags();
        if (player.velocity.x == 0) {
            isStanding = true;
        } else {
            isWalking = true;
        }
        scaleBone.getSkeleton().setFlipX(player.animation.spineSkeleton.skeleton.getFlipX());
        velocity.x = player.velocity.x;
        position.x = player.position.x;
        facingDirection = Player.facingDirection;
        isGrabbed = true;
    }

    public void playSpawnAnim() {
        spineAnimation.play(Constants.spawnAnim, false, -1);
        // The spawn pose is drawn at 60% opacity. reset restores full opacity.
        spineAnimation.spineSkeleton.skeleton.getColor().a = 0.6f;
    }

    /**
     * Skipped while animation.animationId equals deathAnimIndex (the same check playDeathAnim uses)
     * and while carried. It probes at the feet, position.y + collisionHeight / 2.
     */
    public void updateGroundSnap() {
        if (animation.animationId == deathAnimIndex) {
            return;
        }
        if (playerIsCarrying) {
            return;
        }
        CollisionPoly poly = ViewGameplay.map.findUnflaggedCollider(position.x, position.y + collisionHeight / 2);
        // With nothing solid under the feet the enemy is airborne, and it leaves a moving-platform
        // parent when nothing is found or the ignored polygon is a poly collider.
        if (poly == null || poly.ignoresEnemy) {
            isOnGround = false;
            if (poly != null && poly.ignoresEnemy && poly.isPolyCollider == true) {
                detachFromPlatform();
            } else if (poly == null) {
                detachFromPlatform();
            }
            return;
        } else if (poly.isDeath) {
            // A death polygon calls the onFloorHit hook and stops the fall.
            onFloorHit(9999, groundAnimIndex);
            velocity.y = 0;
            return;
        } else if (poly.dontPatrol) {
            onSlope = true;
        } else {
            onSlope = false;
        }
        float[] ys = poly.intersectVerticalLine(position.x, position.y + collisionHeight / 2);
        int i = Utility.findSegmentIndex(ys, position.y + collisionHeight / 2);
        // Picks the surface segment that holds the foot point and puts the feet on it. For
        // example, a surface at 400 with collisionHeight 50 gives y = 375.
        position.y = (float) Math.ceil(ys[i] - collisionHeight / 2);
        spawnSmallBang();
        gravity = 0.5f;
        isOnGround = true;
        attachToPlatform(poly);
    }

    public void updateSlopeSnap() {
        if (animation.animationId == deathAnimIndex) {
            return;
        }
        if (playerIsCarrying) {
            return;
        }

        // Probes a little deeper, at 55% of the height, so an enemy already on a slope keeps
        // finding it.
        CollisionPoly poly = ViewGameplay.map.findUnflaggedCollider(position.x, position.y + collisionHeight * 0.55f);
        if (poly == null || poly.ignoresEnemy) {
            isOnGround = false;
            detachFromPlatform();
            if (poly != null && poly.isDeath) {
                onFloorHit(9999, groundAnimIndex);
            }
            return;
        } else if (poly.isDeath) {
            onFloorHit(9999, groundAnimIndex);
            velocity.y = 0;
            return;
        } else if (poly.dontPatrol) {
            onSlope = true;
        } else {
            onSlope = false;
        }

        // Pairs of (y, surface angle). Only the even indices are compared, so the nearest y and
        // the angle after it are kept. For example, {300, 20, 420, 0} with y 410 picks 420 and
        // angle 0.
        float[] ys = poly.intersectVerticalWithAngles(position.x);

        int nearestPointIndex = 0;
        float shortestDistance = Math.abs(position.y - ys[0]);
        for (int i = 2; i < ys.length; i += 2) {
            float distanceToPoint = Math.abs(position.y - ys[i]);
            if (distanceToPoint < shortestDistance) {
                shortestDistance = distanceToPoint;
                nearestPointIndex = i;
            }
        }

        float yAngle = ys[nearestPointIndex + 1];
        // An angle of exactly 90 is treated as a wall and leaves the enemy level.
        float targetRotation = yAngle != 90 ? getAdjustedAngle(yAngle) : 0; //if a wall polygon is causing the snap

        rotation = Utility.approach(rotation, targetRotation, 0.4f);
        // Snaps 2 pixels lower than updateGroundSnap so the enemy stays in contact while easing
        // its rotation.
        position.y = (float) Math.ceil(ys[nearestPointIndex] - collisionHeight / 2) + 2.0f;

        spawnSmallBang();
        gravity = 0.5f;
        isOnGround = true;
        attachToPlatform(poly);
    }

    public void init() {
        // Water levels get no shadow, and paint and update skip a null shadow.
        if (LevelInfo.levelType != LevelType.Water)
            shadow = new Shadow(this);
    }

    @Override
    public boolean isObjectInsideRect(Rect rectangle) {
        // Disabled or thrown enemies always count as inside. Otherwise this is a box overlap test
        // with y growing downward.
        return isDisabled || (left < rectangle.getLeft() + rectangle.getScaledWidth() && right > rectangle.getLeft() && top < rectangle.getBottom() && bottom > rectangle.getTop()) || isEnemyThrown;
    }

    public void playDeathAnim(int targetIndex) {
        // Does nothing while the death animation plays. Only deathAnimIndex runs the full death
        // bookkeeping; other indices just play with the upward pop.
        if (animation.animationId == deathAnimIndex) {
            return;
        }
        if (targetIndex == deathAnimIndex) {
            if (isEnemyThrown) {
                endThrow();
            }
            HP = -1;
            isAlive = false;
            canPlayerPickup = false;
            isEnemyThrown = false;
            froze = false;
            isOnGround = false;
            shadow = null;
            SoundManager.playSound(Constants.dieSound);
            breakFromParent();
        }
        // Every ID except 207 gets an upward kick of 10 when the animation starts.
        if (ID != 207) {
            velocity.y = -10;
            isOnGround = false;
        }
        animation.play(targetIndex, true, 1);
    }

    public void playTrappedAnim(int animIndex) {
        // With a tilt bone the trapped enemy flips 180 and keeps animating at half speed;
        // otherwise its pose is frozen. Both ways start revivalTimer and allow pickup.
        shrinkPercentX = -200;
        if (tiltBone != null) {
            tiltBone.setRotation(180);
            animation.spineSkeleton.setTimeScale(0.5f);
            animation.play(animIndex, false, -1);
        } else {
            animation.play(animIndex, true, 1);
            animation.spineSkeleton.setTimeScale(0);
        }
        velocity.y = 0;
        revivalTimer.start();
        addToKeepAliveList();
        canPlayerPickup = true;
    }

    public void resetBounceCount() {
        bounceCount = 0;
    }

    public void addToKeepAliveList() {
        // Always sets the flag that reset and throwObj read. The contains check keeps the enemy in
        // the pool at most once.
        addOnceToKeepAliveList = true;
        if (LevelMap.pool == null) {
            LevelMap.pool = new ArrayList();
        }

        if (!LevelMap.pool.contains(this)) {
            LevelMap.pool.add(this);
        }
    }

    public void onThrowStart() {
    }

    public void applyGravity() {
        if (isOnGround) {
            return;
        }
        // For example, gravity 0.5 on a speed of 7.8 gives 8.3, which is capped at 8.
        velocity.y += gravity;

        if (velocity.y > maxFallSpeed) {
            velocity.y = maxFallSpeed;
        }
        position.y += velocity.y * speedMultiplier;
    }

    public void spawnDustVfx() {
        boolean dustFlipped;
        if (facingDirection == -1) {
            dustFlipped = true;
        } else {
            dustFlipped = false;
        }
        // The previous dust is removed first, so this method leaves at most one dust child on the
        // enemy.
        removeVFX();
        dustVfx = VFX.playVFX(VFX.VFX_DUST_RUN, new Point(position.x, position.y + collision.getHeight() / 2), -1, this, false, 0, 0.8f, dustFlipped);
        addChild(dustVfx);
    }

    public void playFreezeAnim() {
        spineAnimation.play(Constants.freezeAnim, false, -1);
        spineAnimation.spineSkeleton.skeleton.getColor().a = 0.7f;
        // Takes the frozen enemy out of map.gameObjects while its spine animation keeps drawing
        // through this class.
        ViewGameplay.map.gameObjects.remove(this);
    }

    @Override
    public boolean onCollision(GameObject other) {
        // The checks run in order: dead enemies and most spiky ones ignore contact, fruit forwards
        // to the fruit, and then the ID-specific reactions run. Non-fruit live enemies always end
        // in onSubCollision, whose result is returned.
        if (HP <= 0) {
            return false;
        }

        if (isSpiky && ID != 233 && ID != 231 && ID != 231 && ID != 242) {
            return false;
        }
        if (isFruit) {
            return convertedFruit.onCollision(other);
        }
        if (other.ID == 100) {

            // In power mode 1, contact from ID 100 kills the enemy with a burst, except ID 316 and
            // enemies with a negative death index.
            if (Player.powerMode == 1 && ID != 316) {
                if (deathAnimIndex < 0) {
                    return false;
                }
                SoundManager.playSound(Constants.hitSound);
                VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position.x, position.y, 1, this, false, 0, 1.5f, 255, 255, 0, 255);
                playDeathAnim(deathAnimIndex);
            } else {
                if (playerIsCarrying) {
                    revivalTimer.stop();
                    removeFromFrozenList();
                    frozenTimer.stop();
                } else {

                    if (ViewGameplay.player.isDead() && froze) {
                        remove = true;
                    }
                }
            }
        } else if (other.ID == 308) {
            // Marks the enemy blocked, so updateMovement bounces it if it is thrown.
            canMove = false;
        }
        if (ID != 235) {
            // Contact with a thrown object that is not ID 305 or 235 kills this enemy, and also
            // the other one if this enemy was thrown too. The cast assumes the thrown object is an
            // Enemy.
            if (other.isEnemyThrown && other.ID != 305 && other.ID != 235 && !isSpiky) {
                Debug.log("enemy collided " + this);

                Enemy anotherEnemy = (Enemy) other;
                if (isEnemy) {
                    SoundManager.playSound(Constants.hitSound);
                    VFX.playVFX(VFX.VFX_JUMPOVER,
                            anotherEnemy.position.x + anotherEnemy.facingDirection * anotherEnemy.collision.getWidth() / 2, anotherEnemy.position.y,
                            1, anotherEnemy, false, anotherEnemy.facingDirection == -1 ? -90 : 90, 1);
                }
                if (isEnemyThrown) {
                    anotherEnemy.playDeathAnim(anotherEnemy.deathAnimIndex);
                    anotherEnemy.isEnemy = false;
                }
                try {
                    playDeathAnim(deathAnimIndex);
                } catch (Exception e) {
                    Debug.log("Error Catched Exception");
                    e.printStackTrace();
                }
                isEnemy = false;
            }
        }
        return onSubCollision(other);
    }

    @Override
    public void onPlayerPickUp() {
        super.onPlayerPickUp();

        try {
            // Like updateMovement, the shadow slot is hidden, and a missing slot only logs.
            animation.spineSkeleton.skeleton.setAttachment("shadow", null);
        } catch (Exception e) {
            Debug.log("Shadow slot not found" + ID);
        }
        if (!froze) {
            shrinkPercentX = 0;
            shrinkPercentY = 0;
        }
        // While carried, the enemy is not hostile, leaves the keep-alive pool and its parent, and
        // starts frozenTimer.
        revivalTimer.stop();
        removeFromFrozenList();
        frozenTimer.start();
        isOnGround = false;
        breakFromParent();
        isEnemy = false;
    }

    @Override
    public void onPlayerRelaease() {
        if (!froze) {
            animation.spineSkeleton.setTimeScale(1);
        }
        // Only a drop without a throw starts a timer: frozen enemies restart frozenTimer, and
        // others pause (unless ID 240 or tiltBone) and start reviving.
        if (!isEnemyThrown) {
            if (froze) {
                frozenTimer.start();
            } else {
                if (ID == 240 || tiltBone != null) {
                    animation.spineSkeleton.setTimeScale(1);
                } else {
                    animation.spineSkeleton.setTimeScale(0);
                }
                revivalTimer.start();
                addToKeepAliveList();
                wasReleased = true;
            }
        }
    }

    public final void onPostUpdate() {
    }

    @Override
    public void paint(PolygonSpriteBatch PSB, Point cameraOffset) {
        // The shadow is drawn first so it sits beneath. A converted enemy draws only its fruit.
        if (shadow != null)
            shadow.paint(PSB, cameraOffset);
        if (isFruit) {
            convertedFruit.paint(PSB, cameraOffset);
            return;
        }
        if (path != null) {
            path.draw(PSB, cameraOffset);
        }
        paintEnemy(PSB, cameraOffset);
        if (froze) {
            paintFrozen(PSB, cameraOffset);
        }
        if (collision != null && collision.boxCollider != null) {
            // The collider is drawn at collisionReduction times its scale, and the scale is then
            // restored.
            float scaleBeforePaint = collision.boxCollider.getScale();
            collision.boxCollider.setScale(collisionReduction * scaleBeforePaint);
            collision.updateBounds();
            collision.draw(PSB, cameraOffset);
            collision.boxCollider.setScale(scaleBeforePaint);
        }
    }

    public void detachFromPlatform() {
        // Only parents with ID 3326 are left, the same kind that attachToPlatform adopts.
        if (parent != null && parent.ID == 3326) {
            breakFromParent();
        }
    }

    public void moveOnPath() {
        // When the next step leaves the path polygon, the code looks for the edge crossed by a
        // segment reaching half a collider size past the step, and reflects off it.
        if (isPathClear()) {
            float nextX = position.x + movementSpeed * velocity.x + Math.signum(velocity.x) * collisionWidth / 2;
            float nextY = position.y + movementSpeed * velocity.y + Math.signum(velocity.y) * collisionHeight / 2;
            int nextPathIndex = 0;
            for (; nextPathIndex < path.vertices.length; nextPathIndex++) {
                if (Utility.segmentsIntersect(position.x, position.y, nextX, nextY, path.vertices[nextPathIndex][0], path.vertices[nextPathIndex][1], path.vertices[(nextPathIndex + 1) % path.vertices.length][0], path.vertices[(nextPathIndex + 1) % path.vertices.length][1])) {
                    break;
                }
            }

            if (nextPathIndex < path.vertices.length) {
                // -1 divided by the edge slope is the normal's slope, and the bounce is twice its
                // angle minus targetAngle, plus 10 minus randomInt(20). A horizontal edge gives an
                // infinite value, which is taken as 0, so targetAngle 30 bounces near -30.
                float curveAngle = -1 / ((path.vertices[nextPathIndex][1] - path.vertices[(nextPathIndex + 1) % path.vertices.length][1]) / (path.vertices[nextPathIndex][0] - path.vertices[(nextPathIndex + 1) % path.vertices.length][0]));
                // reflect off the crossed path edge with a small random spread
                bounceAngle = (!Float.isInfinite(curveAngle) ? Math.signum(curveAngle) * Utility.atanDeg(Math.abs(curveAngle)) : 0) * 2 - targetAngle
                        + (10 - PlatformService.randomInt(20));

                velocity.x = Utility.cosDeg(bounceAngle);
                velocity.y = Utility.sinDeg(bounceAngle);
                position.x += movementSpeed * velocity.x;
                position.y += movementSpeed * velocity.y;
                targetAngle = bounceAngle;

            } else {
                // If no crossed edge is found, the direction simply reverses.
                velocity.x = -velocity.x;
                velocity.y = -velocity.y;
                position.x += movementSpeed * velocity.x;
                position.y += movementSpeed * velocity.y;
            }
        } else {
            position.x += movementSpeed * velocity.x;
            position.y += movementSpeed * velocity.y;
        }
        rotateTowardVelocity();
        updateVelocityAnim(defaultFacingLeft);
    }

    public void updateSizeFactors() {
        computeScaleFactors();

        frozenScaleX = ((collisionWidth * 1.5f) / baseRadius);
        frozenScaleY = collisionHeight * 1.5f / baseRadius;
    }

    public boolean releaseFromThrow() {
        // Returns whether the enemy was in flight. A dropped enemy can be picked up, stops moving,
        // pauses unless it has a tilt bone or is ID 240, and starts reviving.
        if (isEnemyThrown) {
            isEnemyThrown = false;
            endThrow();
            canPlayerPickup = true;
            throwSpeed = 0f;
            velocity.x = 0.0f;
            velocity.y = 0.0f;
            bounceCount = 0;
            shrinkPercentX = -200;
            if (tiltBone == null && ID != 240) {
                animation.spineSkeleton.setTimeScale(0);
            }
            revivalTimer.start();
            addToKeepAliveList();
            return true;
        }
        return false;
    }

    public void removeVFX() {
        // Detaches and stops the dust effect but keeps the dustVfx reference.
        if (dustVfx != null) {
            removeChild(dustVfx);
            dustVfx.removeVFX();
        }
    }

    @Override
    public void reset() {
        // Returns the enemy to its spawn state: position, speed, HP, path start, rotation,
        // gravity, opacity and parent.
        super.reset();

        if (animation.spineSkeleton != null) {
            animation.spineSkeleton.setTimeScale(1);
        }

        revivalTimer.stop();
        canPlayerPickup = false;
        isEnemy = true;
        isAlive = true;
        isDisabled = false;
        remove = false;
        movementSpeed = baseMovementSpeed;
        velocity.x = baseMovementSpeed;
        if (savedPosition != null) {
            position.x = savedPosition.x;
            position.y = savedPosition.y;
        }
        bounceCount = 0;
        HP = maxHP;
        if (path != null) {
            path.snapToStart();
        }

        froze = false;
        isEnemyThrown = false;
        breakFromParent();
        // The parent is looked up again by its map name and reset before the enemy is re-added as
        // its child.
        parent = (Entity) LevelMap.registry.get(parentNameFromMap);
        if (parent != null) {
            Debug.log("Resetting relation beween parent " + parentNameFromMap + " child " + name);
            parent.reset();
            parent.addChild(this);
        } else {
            Debug.log("Parent not Found");
        }

        rotation = 0;
        Enemy.skipUpdates = false;
        if (tiltBone != null) {
            tiltBone.setRotation(0);
        }

        shrinkPercentX = 0;
        shrinkPercentY = 0;
        throwSpeed = 0.0f;
        // Enemies on the keep-alive list only have their bounces cleared; others return to
        // idleAnimIndex, and a failure there is logged.
        if (addOnceToKeepAliveList && !froze) {
            resetBounceCount();
        } else {
            try {
                animation.play(idleAnimIndex, false, -1);
            } catch (Exception e) {
                Debug.log("Problem while resetting animation  " + name);
                e.printStackTrace();
            }
        }
        removeVFX();
        gravity = baseGravity;
        addOnceToKeepAliveList = false;
        if (animation.spineSkeleton != null)
            animation.spineSkeleton.skeleton.getColor().a = 1;
        endThrow();
        // The animation is updated before the bounds so the collider fits the restored pose.
        animation.update();
        collision.updateBounds();
    }

    public boolean isGroundAhead() {
        // Probes half a collider width ahead at foot level. Parents with IDs 302 or 300 are tested
        // against their own collider, and ID 496 always counts as ground.
        CollisionPoly poly = ViewGameplay.map.findUnflaggedCollider(position.x + facingDirection * collision.getWidth() * 0.5f, position.y + collision.getHeight() / 2);
        if (parent != null) {
            if (parent.ID == 302 || parent.ID == 300 || parent.ID == 496) {
                if (((GameObject) parent).collision != null) {
                    return ((GameObject) parent).collision.containsPoint(position.x + facingDirection * collision.getWidth() * 0.5f, position.y + collision.getHeight() / 2) || parent.ID == 496;
                }
            }
        }
        // Also checks one and one and a half heights below the centre, so a short step down still
        // counts as ground. For example, height 40 probes y + 20, y + 40 and y + 60.
        return (poly != null) || (ViewGameplay.map.findUnflaggedCollider(position.x + facingDirection * collision.getWidth() * 0.5f, position.y + collision.getHeight()) != null) ||
                (ViewGameplay.map.findUnflaggedCollider(position.x + facingDirection * collision.getWidth() * 0.5f, position.y + collision.getHeight() * 1.5f) != null);
    }

    public void endThrow() {
        isThrowActive = false;
        SoundManager.stopSound(Constants.throwSound);
        removeVFX();
    }

    public void bounceVertically() {
        // Probes above the head, moved by the current vertical speed. On a hit it reverses
        // velocity.y and places the enemy 0.55 heights below the nearest ceiling crossing.
        float unregistered_Y = position.y - collision.getHeight() / 2 - velocity.y;
        CollisionPoly bouncePoly = ViewGameplay.map.findUnflaggedCollider(position.x, unregistered_Y);
        if (bouncePoly == null) {
            return;
        }
        velocity.y = -velocity.y;
        float yIntersect = Utility.nearestY(bouncePoly.intersectVerticalLine(position.x, unregistered_Y), unregistered_Y);
        position.y = yIntersect + collision.getHeight() * 0.55f;
    }

    public Point computePendulumPoint(float time, float pendulumLength, float pivotAngle, float amplitude, Point pivotPoint) {
        Point returnPoint = new Point();
        // omega = sqrt(9.8 / length). For example, length 9.8 gives omega 1, so the swing angle is
        // amplitude × sin(time) added to pivotAngle, in degrees.
        float omega = (float) Math.sqrt(9.8 / pendulumLength);
        float displacementAngle = (float) (amplitude * Math.sin(omega * time));
        returnPoint.x = pivotPoint.x + (float) (Math.cos(Math.toRadians(pivotAngle + displacementAngle)) * pendulumLength);
        returnPoint.y = pivotPoint.y + (float) (pendulumLength * Math.sin(Math.toRadians(pivotAngle + displacementAngle)));

        return returnPoint;
    }

    @Override
    public void throwObj(float _dirX, float _dirY, float _normalScale) {
        // The parent always gets 1 as the scale. _normalScale becomes the facing instead, cast to
        // int.
        super.throwObj(_dirX, _dirY, 1);
        addOnceToKeepAliveList = false;
        // updateMovement eases the horizontal speed toward 1.1 times the player's throw force.
        throwSpeed = Player.throwForce * 1.1f;
        velocity.y = -1;
        isEnemyThrown = true;
        canPlayerPickup = false;
        playerIsCarrying = false;
        facingDirection = (int) _normalScale;
        // Starts the short window after which updateMovement makes the thrown enemy hostile again.
        shatterTimer.start();
        if (!froze) {
            animation.spineSkeleton.setTimeScale(1);
            onThrowStart();
            shrinkPercentY = 0;
            shrinkPercentX = 0;
        }
    }

    public void snapToWall() {
        // Probes ahead by 0.375 of the collider width plus the speed, at centre height.
        CollisionPoly wallPoly = ViewGameplay.map.findUnflaggedCollider(position.x + facingDirection * (collision.getWidth() * 0.75f / 2 + velocity.x), position.y);
        if (wallPoly == null) {
            // With no wall, only grounded, live, patrolling, non-thrown enemies off a slope stop
            // at a ledge. Everything else may move.
            if (isOnGround && isAlive && !isEnemyThrown && canPatrol && !onSlope) {
                canMove = isGroundAhead();
            } else {
                canMove = true;
            }
            return;

        } else if (wallPoly.ignoresEnemy) {
            canMove = isGroundAhead();
            return;
        } else if (wallPoly.isDeath) {
            onFloorHit(9999, groundAnimIndex);
            velocity.y = 0;
            return;
        } else if ((isAlive != true && isEnemyThrown != true) || wallPoly.ignoresEnemy) {
            return;
        }
        float[] xs = wallPoly.intersectHorizontal(position.y);
        int closestPointIndex = 0;
        for (int i = 1; i < xs.length; i++) {
            // animation.getWidth() stands in as the width offset when choosing the nearest
            // crossing.
            if (Math.abs(position.x + facingDirection * animation.getWidth() / 2 + velocity.x - xs[closestPointIndex]) > Math.abs(position.x + facingDirection * animation.getWidth() / 2 + velocity.x - xs[i])) {
                closestPointIndex = i;
            }
        }

        // Stops 0.55 collider widths short of the chosen crossing and blocks movement.
        position.x = xs[closestPointIndex] + (-facingDirection) * collision.getWidth() * 0.55f;
        canMove = false;

    }

    /**
     * Hook the ground and wall probes call with 9999 and groundAnimIndex when they find a death
     * polygon. It does nothing here.
     */
    public void onFloorHit(int playerX, int playerY) {
    }

    public void onSpecialAnim(int animEvent) {
    }

    /**
     * Called right after a hit from the player's moves: the platform stomp (setActive), the bull
     * charge (applyHit), the spinning bull (setHitByPlayer) and the pet (setHitByPet). Like
     * onSpecialAnim they do nothing here; a subclass that reacts overrides them.
     */
    public void setActive(boolean active) {
    }

    public void applyHit(boolean hit) {
    }

    public void setHitByPlayer(boolean hit) {
    }

    public void setHitByPet(boolean hit) {
    }

    @Override
    public void update() {
        // The old parameters are saved before anything moves this frame.
        saveOldParameters();
        if (hitTimer.tick()) {
            bullSmackPlayed = false;
            hitTimer.stop();
        }
        if (wasReleased && isOnGround) {
            wasReleased = false;
            shrinkPercentX = -200;
        }
        // Timers above still run. Dust is dropped and flagged so updateMovement respawns it when
        // updates resume.
        if (Enemy.skipUpdates) {
            if (dustVfx != null) {
                needsDustVfx = true;
                removeVFX();
            }
            return;
        }

        if (scaleBone != null) {
            scaleBone.setScale(scale);
        }
        // A thrown non-spiky enemy leaving LevelMap.removeRect is marked for removal.
        if (!isSpiky && isEnemyThrown && !checkIfInsideRect(LevelMap.removeRect)) {
            remove = true;
        }

        speedMultiplier = updateSpeedMultiplier();

        if (isFruit == true) {
            // On the first frame the fruit is created with type randomInt(7) and added to both map
            // lists, and the enemy is marked removed. The enemy keeps updating its fruit
            // afterwards.
            if (convertedFruit == null) {

                convertedFruit = new Fruit(position.x, position.y, PlatformService.randomInt(7));
                VFX.playVFX(VFX.VFX_GENIE_CONVERSION, new Point(position.x, position.y), 1, this, false, 0, 2.0f);
                SoundManager.playSound(Constants.dieSound);
                ViewGameplay.map.entities.add(convertedFruit);
                ViewGameplay.map.gameObjects.add(convertedFruit);
                convertedFruit.name = "convertedFrom_" + name;
                remove = true;
                convertedFruit.gameObject = convertedFruit;
            }
            convertedFruit.update();
            return;
        }

        // A frozen enemy does not revive. An enemy that revives while carried is grabbed again.
        if (revivalTimer.tick() && !froze) {
            canPlayerPickup = false;
            isAlive = true;
            isEnemy = true;
            revivalTimer.stop();
            removeFromFrozenList();
            if (playerIsCarrying) {
                ViewGameplay.player.grabEnemy(this);
            }
            resetBounceCount();
        }

        if (hitFlashTimer.tick()) {
            isHitCooldown = false;
            hitFlashTimer.stop();
        }
        if (froze) {
            if (frozenTimer.tick()) {
                if (!isEnemyThrown && !bubbleHit) {
                    breakFreeze();
                }
            }
        }

        if (froze) {
            // A bubbled frozen enemy, or any frozen enemy while the player is in water, rises 2
            // per frame at its bubble scale and skips updateEnemy. It is removed above the screen.
            if (bubbleHit || Player.inWater) {
                velocity.y = 2;
                position.y -= 2;
                animation.update();
                collision.updateBounds();
                removeIfAboveScreen();
                float frozenBubbleScale = Math.max(frozenScaleX, frozenScaleY);
                setSkeletonScale(frozenBubbleScale, frozenBubbleScale);
                return;
            } else {
                setSkeletonScale(hitScaleX, hitScaleY);
            }
        }

        onPostUpdate();

        updateEnemy();

        updateChildren();

        // A thrown enemy touching the ground starts the throw sound and dust once, while
        // isThrowActive is false.
        if (!isThrowActive && isEnemyThrown && isOnGround && !froze && ID != 235) {
            startThrow();
        }
        if (remove || ((!isOnGround && isEnemyThrown))) {
            endThrow();
        }

        if (shadow != null) {
            // The shadow stops following once HP reaches zero.
            if (HP > 0) {
                shadow.setPosition(position.x, position.y);
            }
        }
    }

    @Override
    public void updateFromParent(float _velX, float _velY, float _rotation) {
        super.updateFromParent(_velX, _velY, _rotation);
        // A platform's movement is also passed on to a player standing on this enemy.
        pushPlayer(_velX, _velY);
    }

    public void snapToGround() {
        // Probes ahead by half the collider width plus the speed, at centre height. The result
        // sets canMove for updateMovement.
        CollisionPoly groundPoly = ViewGameplay.map.findUnflaggedCollider(position.x + facingDirection * (collision.getWidth() / 2 + velocity.x), position.y);

        if (groundPoly == null) {
            if (isOnGround && isAlive == true && !isEnemyThrown) {
                canMove = isGroundAhead();
            } else {
                canMove = true;
            }
            return;

        } else if (groundPoly.ignoresEnemy) {
            return;
        }
        if ((isAlive != true && isEnemyThrown != true) || groundPoly.ignoresEnemy) {
            return;
        }

        float[] xs = groundPoly.intersectHorizontalWithAngles(position.y);

        int closestPointIndex = 0;
        for (int i = 2; i < xs.length; i += 2) {
            if (Math.abs(position.x + facingDirection * animation.getWidth() / 2 + velocity.x - xs[closestPointIndex]) > Math.abs(position.x + facingDirection * animation.getWidth() / 2 + velocity.x - xs[i])) {
                closestPointIndex = i;
            }
        }
        // Pairs of (x, angle). The angle is scaled by facing, and values between -60 and 0, both
        // excluded, are walkable. For example, -30 facing right or 30 facing left lets the enemy
        // keep moving.
        float yAngle = xs[closestPointIndex + 1] * facingDirection;

        if (yAngle < 0 && yAngle > -60) {
            canMove = true;
        } else {
            position.x = xs[closestPointIndex] + (-facingDirection) * collision.getWidth() * 0.55f;
            canMove = false;
        }
    }

    public void attachToPlatform(CollisionPoly groundPoly) {
        // Only enemies with no path and no parent (or a parent with ID 313) are adopted. The
        // polygon's belongsTo property names the registry entity.
        if ((parent == null || parent != null && parent.ID == 313) && path == null) {
            if (groundPoly.isPolyCollider == true) {
                String belongsToWhichPlatform = (String) groundPoly.properties.get("belongsTo");
                Entity platform = (Entity) LevelMap.registry.get(belongsToWhichPlatform);
                if (platform != null) {
                    if (platform.ID == 3326) {
                        platform.addChild(this);
                    }
                }
            }
        }
    }

    public void applyTintToSlots() {
        String slotName;
        String[] skipSlots = getSkipSlots();
        Array slots = animation.spineSkeleton.skeleton.getSlots();
        // The labelled continue skips a slot whose name is in getSkipSlots and moves on to the
        // next slot.
        main:
        for (int i = 0; i < slots.size; i++) {
            Slot slot = (Slot) slots.get(i);
            slotName = slot.getData().getName();
            for (int j = 0; j < skipSlots.length; j++) {
                if (slotName.equals(skipSlots[j])) {
                    continue main;
                }
            }
            slot.getColor().set(tintColor);
        }
    }

    public boolean isNearPlayer(float distance) {
        // Horizontal range comes from the caller, while vertical range is always under 150. Both
        // comparisons are strict.
        return Math.abs(ViewGameplay.player.position.x - this.position.x) < distance && Math.abs(ViewGameplay.player.position.y - this.position.y) < 150;
    }

    public void breakFreeze() {
        // A carried enemy is grabbed again before thawing. Bounces are cleared only if a revival
        // was in progress.
        if (playerIsCarrying) {
            attachToPlayer();
        }
        frozenTimer.stop();
        SoundManager.playSound(Constants.shatterSound);
        if (revivalTimer.isRunning()) {
            resetBounceCount();
        }
        revivalTimer.stop();
        addOnceToKeepAliveList = false;
        removeFromFrozenList();
        animation.spineSkeleton.setTimeScale(1);
        froze = false;
        canPlayerPickup = false;
        isEnemyThrown = false;
        animation.spineSkeleton.skeleton.getColor().a = 1;
        // Movement resumes diagonally at movementSpeed on both axes.
        velocity = new Point(movementSpeed, movementSpeed);
        shrinkPercentX = 0;
        shrinkPercentY = 0;
        collision.updateBounds();
        isEnemy = true;
        isAlive = true;
        removeVFX();
        VFX.playVFX(VFX.VFX_ICE_SHATTER, position.x, position.y, 1, this, false, 0, 2);
    }

    public void playAnimOnce(int animIndex) {
        isGrabbed = false;
        clearMoveFlags();
        animation.play(animIndex, false, -1);
    }

    /**
     * Called at the end of onCollision for live, non-fruit enemies. Its result is what onCollision
     * returns.
     */
    public abstract boolean onSubCollision(GameObject other);

    public abstract void paintEnemy(PolygonSpriteBatch PSB, Point cameraOffset);

    public abstract void updateEnemy();
}
