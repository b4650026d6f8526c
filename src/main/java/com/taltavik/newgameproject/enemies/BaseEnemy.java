/*
 * Abstract enemy base holding the shared physics, carry/throw/freeze lifecycle, collision rules
 * and drawing used by concrete enemy types. update() ticks the hit, carry, blink and bubble
 * timers, handles fruit conversion and the rising frozen bubble, then calls updateSubclass; the
 * class exposes helpers such as applyGravity, checkGroundBelow, checkEdgeAhead, moveAlongPath and
 * updateEnemy for that hook. The player's pickup, release and throw callbacks switch flags (froze,
 * isEnemyThrown, playerIsCarrying, canPlayerPickup) that these helpers and onCollision read.
 * carryTimer expiry revives an unfrozen enemy, and bubbleTimer expiry calls shatterIce on a frozen
 * one. Static state shared across enemies (fruitPool, skipUpdate, isBouncing, spawnOffset) is
 * prepared by _initStatic and released by _deallocateStatic, and LevelMap.pool acts as a
 * keep-alive list that enemies join while they can be picked up.
 */
package com.taltavik.newgameproject.enemies;

import app.debug.DebugManager;
import app.scenery.RotatingPathPlatform;
import app.util.ObjectList;
import app.util.ObjectMap;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.util.SpineActor;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.gamemanager.Animation2;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.FruitPickup;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.ScreenBounds;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;

import app.enemies.EyedSpikyEnemy;

// --- BaseEnemy base class ---
public abstract class BaseEnemy extends GameObject {

    // ── Fixed Constants ─────────────────────────────────────────────────────────
    public static int spawnOffset = 100;
    /**
     * Added to velocity.y on each applyGravity call while airborne. checkGroundBelow sets it back
     * to 0.5 on landing, updateDeadState picks 0.7 or 0.5, a "gravity" attribute overrides it, and
     * reset restores defaultGravity.
     */
    public float gravityAccel = 0.5f;
    /**
     * Divisor for computeHitScale: a collisionWidth of 28 gives scaleX = 28 * 2 / 56 = 1.
     */
    public float baseWidth = 56f;
    /**
     * Divisor for scaleY in computeHitScale: a collisionHeight of 27.72 gives scaleY = 55.44 /
     * 55.44 = 1.
     */
    public float baseHeight = 55.44f;
    /**
     * Divides the collision size in updateHitboxSize and multiplies it back in onFreeze, so with
     * weight 35 and collisionWidth 35 the half width is 1.5 and the burst collider is 35 * 1.5 *
     * 0.7 = 36.75.
     */
    public float weight = 35f;

    /**
     * Filled by computeHitScale; used as the bubble scale while frozen and to size the frozen
     * collider in onFreeze.
     */
    public float scaleX, scaleY;
    /**
     * The larger of the two is used as a uniform bubble scale while the bubble rises and to size
     * the collider on a burst.
     */
    public float hitboxHalfWidth, hitboxHalfHeight;

    // ── Behaviour Flags ─────────────────────────────────────────────────────────
    public boolean isTurning = true;
    /**
     * Set by update when skipUpdate tears down the dust effect, so updateEnemy recreates the dust
     * on its next call.
     */
    public boolean needsDustReset;
    /**
     * Multiplies path, gravity and turnAround movement; update overwrites it each frame with
     * updateSpeedScale.
     */
    public float speedScale = 1f;
    /**
     * Multiplies collisionHeight in updateCollisionSize.
     */
    public float collisionScaleX = 1f;
    /**
     * Multiplies collisionWidth in updateCollisionSize.
     */
    public float collisionScaleY = 1f;
    /**
     * Started by onBulletHit; when it expires update clears bulletHit so the next bullet hit is
     * counted.
     */
    public FrameTimer hitTimer = new FrameTimer(1f);
    /**
     * Guards _deallocateClass against re-entry while it releases members and calls the superclass.
     */
    public boolean isDeallocating = false;
    /**
     * Runs while the enemy is stunned and can be carried; on expiry (when not frozen) update makes
     * it hostile again and damages a player still carrying it.
     */
    public FrameTimer carryTimer;
    /**
     * Horizontal direction, 1 or -1; updateEnemy and turnAround multiply velocity.x by it, so
     * velocity.x is kept as a magnitude there.
     */
    public int facing;
    /**
     * Picks which sign of facing or velocity.x maps to skeleton.v(true) in the facing and walk
     * helpers, and which branch getTargetRotation and updateRotationToVelocity take.
     */
    public boolean isFacingRight;

    /**
     * Lifetime of the frozen state; update calls shatterIce when it expires while frozen, not
     * thrown and not bursting.
     */
    public FrameTimer bubbleTimer;

    // ── Physics ─────────────────────────────────────────────────────────────────
    public float maxFallSpeed;

    // ── Constructor ─────────────────────────────────────────────────────────────
    public BaseEnemy(int HP, int damage, int deadAnimation, int throwAnimation, int fallbackAnimation) {

        // velocity must exist before any helper reads it; maxHP copies the starting HP so reset
        // can restore it.
        velocity = new Point();
        isAlive = true;
        this.HP = HP;
        maxHP = HP;
        this.damage = damage;
        this.deadAnimation = deadAnimation;
        this.throwAnimation = throwAnimation;
        this.fallbackAnimation = fallbackAnimation;
        isEnemy = true;
        canCollide = true;
        // carryTimer and bubbleTimer share the same length of 8 FrameTimer units; blinkTimer and
        // landTimer are short timers cleared in update.
        carryTimer = new FrameTimer(8f);
        blinkTimer = new FrameTimer(0.3f);
        // Starts facing -1 until loadAttributes reads a signed movementSpeed or Scale1.
        facing = -1;
        scale = 1.0f;
        // -1 is the value left when no "startPoint" attribute is given.
        startPoint = -1;
        movementSpeed = 2;

        isFacingRight = true;
        landTimer = new FrameTimer(0.25f);
        bubbleTimer = new FrameTimer(8f);
        // A second skeleton from the pickups atlas, separate from animation, drawn by
        // paintFrozenOverlay; it must be built before playSpawnAnimation uses it on the next line.
        animationController = new SkeletonAnimator(this, new SpineActor(this, BitmapCacher.pickUpsAtlas, BitmapCacher.pickUpsSkeleton));
        playSpawnAnimation();

        // Caps downward speed in applyGravity; updateDeadState raises it to 45 when the die
        // animation flag is on.
        maxFallSpeed = 8f;
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // PUBLIC API
    // ═══════════════════════════════════════════════════════════════════════════

    public static void loadImmunityConfig() {
        // The stored string falls back to the constant converted to text; parseBoolean yields true
        // only for "true" ignoring case, anything else gives false.
        Player.isFastMode = Boolean.parseBoolean(PersistentStorage.read("IMMUNITY_FROM_ROLL_ENEMY", Constants.IMMUNITY_FROM_ROLL_ENEMY + ""));
    }
    public static void _deallocateStatic() {
        // Releases every enemy held in the fruit pool. The pool is then left null until
        // _initStatic recreates it.
        if (fruitPool != null) {
            // Items are cast to BaseEnemy, so the pool is expected to hold only enemies, as
            // updateSpeedScale adds them.
            for (int i = 0; i < fruitPool.size(); i++) {
                if(fruitPool.getItem(i) != null) {
                    ((BaseEnemy) fruitPool.getItem(i))._deallocateClass();
                }
            }
            // Items are cleared only after each one has released its own resources.
            fruitPool.clearItems();
        }

        fruitPool = null;
    }

    /**
     * Resets the shared flags and recreates fruitPool if _deallocateStatic nulled it; it must run
     * before an enemy converts to fruit, since updateSpeedScale adds to the pool.
     */
    public static void _initStatic() {
        skipUpdate = false;
        isBouncing = false;
        if (fruitPool == null) fruitPool = new ObjectList();
        // Replaces the initial 100; onBulletHit later takes its absolute value and gives it the
        // player's facing sign.
        spawnOffset = 40;
    }
    /**
     * Stored as "true" or "false", the same text loadImmunityConfig parses.
     */
    public static void saveImmunityConfig(boolean enabled) {
        Player.isFastMode = enabled;
        PersistentStorage.save("IMMUNITY_FROM_ROLL_ENEMY", enabled+"");
    }

    public static void loadBossHealthConfig() {
        // Each value is parsed with Integer.parseInt, so a remote string that is not an integer
        // throws NumberFormatException and leaves the remaining bosses at their old HP.
        Constants.HP_BOSS_URAKA = Integer.parseInt(GameController.getRemoteString("hp_boss_uraka"));
        Constants.HP_BOSS_DARK_URAKA = Integer.parseInt(GameController.getRemoteString("hp_boss_dark_uraka"));
        Constants.HP_BOSS_DRAGON = Integer.parseInt(GameController.getRemoteString("hp_boss_dragon"));
        Constants.HP_BOSS_SCAAR = Integer.parseInt(GameController.getRemoteString("hp_boss_scaar"));
        Constants.HP_BOSS_OWL = Integer.parseInt(GameController.getRemoteString("hp_boss_owl"));
        Constants.HP_BOSS_WIZARD = Integer.parseInt(GameController.getRemoteString("hp_boss_wizard"));
        Constants.HP_BOSS_SHARK = Integer.parseInt(GameController.getRemoteString("hp_boss_shark"));
    }

    // ── Collision Helpers ────────────────────────────────────────────────────

    private void pushStandingPlayer(float deltaX, float deltaY) {
        // Moves the player by the same delta the parent platform gave this enemy, plus 1 pixel
        // down, then clears the flag so the push happens only once per time it is set.
        if (!isPlayerStandingOn) return;
        Player p = ViewGameplay.player;
        p.setPosition(p.position.x + deltaX, p.position.y + deltaY + 1f);
        isPlayerStandingOn = false;
    }

    /**
     * Facing becomes 1 only when the player is strictly to the right; equal x counts as left. The
     * boolean passed to v is flipped when isFacingRight is false, e.g. player to the right with
     * isFacingRight false gives facing 1 and v(true).
     */
    public void faceTowardPlayer() {
        if (ViewGameplay.player.position.x > this.position.x) {
            facing = 1;
            if (isFacingRight) {
                this.animation.renderer.skeleton.v(false);
            } else {
                this.animation.renderer.skeleton.v(true);
            }
        } else {
            facing = -1;
            if (isFacingRight) {
                this.animation.renderer.skeleton.v(true);
            } else {
                this.animation.renderer.skeleton.v(false);
            }
        }
    }

    /**
     * Same mapping as faceTowardPlayer from the current facing alone: with isFacingRight, facing
     * -1 passes true; without it, facing 1 passes true.
     */
    public void updateFacingAnimation() {
        if (isFacingRight) {
            this.animation.renderer.skeleton.v(facing < 0);
        } else {
            this.animation.renderer.skeleton.v(facing > 0);
        }
    }

    /**
     * Chooses v's argument from the sign of velocity.x; a zero velocity passes false in both
     * headings.
     */
    public void updateWalkAnimation(boolean isNormal) {
        if (isNormal) {
            //normal heading
            if (velocity.x < 0) {
                this.animation.renderer.skeleton.v(true);
            } else {
                this.animation.renderer.skeleton.v(false);
            }
        } else {
            //flipped heading
            if (velocity.x > 0) {
                this.animation.renderer.skeleton.v(true);
            } else {
                this.animation.renderer.skeleton.v(false);
            }
        }
    }

    /**
     * The path returns the new direction vector, then position advances by movementSpeed *
     * velocity * speedScale; e.g. speed 2, direction (0.6, 0.8) and speedScale 1 move by (1.2,
     * 1.6). Rotating paths tilt the body to the velocity, others only update the walk heading.
     */
    public void moveAlongPath() {
        velocity = path.followPathWithScale(this.position, velocity, movementSpeed);
        position.x += movementSpeed * velocity.x * speedScale;
        position.y += movementSpeed * velocity.y * speedScale;

        if (path.rotate) {
            updateRotationToVelocity();
        } else {
            updateWalkAnimation(isFacingRight);
        }
    }

    /**
     * A true argument bursts the ice bubble: it marks bubbleHit so update lets the bubble rise,
     * then ID 233 switches once to its trapped animation and gains canAttack, while others grow
     * the collider, pop the block and hide the body. A false argument freezes the enemy into a
     * pickup-able block.
     */
    public void onFreeze(boolean isFreeze) {
        if (isFreeze) {
            bubbleHit = true;
            velocity.y = 2f;
            // The larger half extent is used for both collider sides; with weight 35 and halves
            // 1.5 and 1.2 the collider becomes 36.75 square.
            float chosenHalf = Math.max(hitboxHalfWidth, hitboxHalfHeight);

            // The cast below assumes every ID 233 object is an EyedSpikyEnemy; isExploded keeps
            // this branch to a single pass.
            if (ID == 233 && !isExploded) {
                this.animation.play(Constants.ANIM_EYED_SPIKY_TRAPPED, false, 1);
                isExploded = true;
                ((EyedSpikyEnemy) this).canAttack = true;
            } else {
                if (this.collision != null && this.collision.boxCollider != null) {
                    this.collision.boxCollider.setRelativeWidth(weight * chosenHalf * 0.7f);
                    this.collision.boxCollider.setRelativeHeight(weight * chosenHalf * 0.7f);

                }

                // playHitAnimation also drops this enemy from the map's gameObjects list.
                playHitAnimation();
                isAlive = false;
                isEnemy = false;
                try {
                    this.animation.renderer.setScale(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                froze = true;
            }
        } else {
            // Joining the keep-alive list comes first so the frozen block stays in the pool even
            // on the ID 233 branch.
            addToKeepAliveList();
            if (ID == 233 && !isExploded) {
                this.animation.play(Constants.ANIM_EYED_SPIKY_TRAPPED, false, 1);
                isExploded = true;
            } else {
                if (this.collision.boxCollider != null) {
                    // shrinkPercentX is an int, so the division is integer: -200 gives a width
                    // factor of 1 - (-2) = 3, while 50 gives 50 / 100 = 0 and a factor of 1.
                    this.collision.boxCollider.setRelativeWidth(baseWidth * scaleX * 1.0f * (1 - shrinkPercentX / 100));
                    this.collision.boxCollider.setRelativeHeight(baseHeight * scaleY * 0.6f);

                }
                this.animation.renderer.skeleton.i().d = 0.5f;
                playSpawnAnimation();
                this.animation.renderer.setScale(0);
                froze = true;
                // The overlay skeleton receives the current position through B and C, as
                // paintFrozenOverlay does later with the collider centre.
                this.animationController.renderer.skeleton.B(position.x);
                this.animationController.renderer.skeleton.C(position.y);
                canPlayerPickup = true;
                isAlive = false;
                // When this timer expires while still frozen, update calls shatterIce.
                bubbleTimer.start();
            }
        }
    }


    // ── Attributes ───────────────────────────────────────────────────────────

    public float getTargetRotation(float targetRotation) {
        // Negates the target when isFacingRight and facing is 1, or when neither holds facing
        // right and facing is -1; then subtracts 360 if the gap to rotation exceeds 180 so a lerp
        // takes the short way. Example: rotation 10 and a kept target of 350 differ by 340, so -10
        // is returned.
        return isFacingRight ? (facing == 1 ? Math.abs(rotation - (-targetRotation)) > 180 ? (-targetRotation - 360) : -targetRotation : Math.abs(rotation - targetRotation) > 180 ? targetRotation - 360 : (targetRotation)) : facing == -1 ? Math.abs(rotation - (-targetRotation)) > 180 ? (-targetRotation - 360) : -targetRotation : Math.abs(rotation - targetRotation) > 180 ? targetRotation - 360 : (targetRotation);
    }

    /**
     * Slots named here are skipped by tintSlots; subclasses can return other names.
     */
    public String[] getEyeSlotNames() {
        return new String[]{"eyeSS"};
    }

    // ── Dead State ───────────────────────────────────────────────────────────

    public void updateDeadState() {
        // Only runs once HP is 0 or less; it spins the body 3 degrees per call and lets gravity
        // take it off screen. maxFallSpeed is raised only in the die animation branch and is left
        // as is otherwise.
        if (HP > 0) return;
        rotation += 3;
        if(GameController.playEnemyDieAnim){
            gravityAccel = 0.7f;
            maxFallSpeed = 45;
        }else {
            gravityAccel = 0.5f;
        }
        despawnIfBelowTop();
    }

    /**
     * Per-frame motion for a rolling or thrown enemy. isTurning false (left by checkGroundAhead on
     * the previous call or by an ID 308 collision) means a wall hit: an unfrozen enemy reverses,
     * kicks up dust and dies on its third bounce, a frozen one shatters.
     */
    public void updateEnemy() {
        try {
            // A skeleton without this slot throws; the failure is only logged with the enemy ID.
            this.animation.renderer.skeleton.q("shadow", null);
        } catch (Exception exc) {
            DebugManager.logInfo("Shadow slot not found" + this.ID);
        }
        if (needsDustReset) {
            createDustEffect();
            needsDustReset = false;
        }
        if (!isTurning) {
            if (!froze) {
                SoundBank.playSound(Constants.SOUND_WALL_BUMP);
                facing = -facing;
                createDustEffect();
                bounceCount++;
                VFX.playVFX(VFX.VFX_IMPACT, position.x - facing * collision.getWidth() / 2, position.y, 1, this, false, facing == 1 ? 90 : 270, 0.4f);
                if (bounceCount >= 3) {
                    SoundBank.playSound(Constants.SOUND_ENEMY_HIT);
                    die(deadAnimation);
                    stopBulletSound();
                }
            } else {
                SoundBank.playSound(Constants.SOUND_ICE_BREAK);
                VFX.playVFX(VFX.VFX_ICE_SHATTER, position.x, position.y, 1, this, false, 0, 2f);
                // ID 207 thaws back to life through shatterIce instead of being removed.
                if( ID == 207){
                    shatterIce();
                    return;
                }
                remove = true;
            }
        }
        if (bodyBone != null) {
            bodyBone.D(0);
            bodyBone.C(0);
            bodyBone.w(0);
        }
        // The enemy is marked not alive every call; isEnemy returns only once landTimer, started
        // by throwObj, runs out.
        isAlive = false;
        if (landTimer.tickAndCheckExpired()) {
            landTimer.stop();
            isEnemy = true;
        }

        // IDs 229 and 204 switch to their ground-move animation only while moving down and
        // sideways on the ground.
        if (this.isOnGround && !froze && (this.ID == 229 || this.ID == 204)) {
            if (velocity.y > 0 && Math.abs(velocity.x) > 0)
            {
                if (this.ID == 204)
                    this.animation.play(Constants.ANIM_ENEMY_204_GROUND_MOVE, false, -1);
                else
                    this.animation.play(Constants.ANIM_ENEMY_229_GROUND_MOVE, false, -1);
            }
        }
        if (this.isOnGround && !froze) {
            // Reverses and damps the vertical speed on ground contact, e.g. 6 becomes -4, then the
            // next landing at 4 becomes about -2.67.
            velocity.y /= -1.5f;
        }

        if (!isOnGround && !froze && velocity.y != 0) {

            if (limbBone != null) {
                limbBone.w(limbBone.g() - Math.signum(velocity.x) * 5);
            }
        }

        // Eases velocity.x 10% of the way toward throwSpeed each call: from 0 toward 11 it goes
        // 1.1, then 2.09.
        velocity.x = Utility.lerp(velocity.x, throwSpeed, 0.1f);

        // facing supplies the direction, so velocity.x is treated as a magnitude here.
        position.x += facing * velocity.x;

        // Refreshes isTurning for the wall check on the next call.
        checkGroundAhead();

        updateFacingAnimation();
        // Only a thrown enemy despawns once it falls more than 720 below the camera.
        if (this.isEnemyThrown) {
            despawnIfBelowTop();
        }
    }

    /**
     * Control states 0 and 1 leave speed at 1. In state 2 a non-spiky enemy (or ID 233) within 300
     * units of the player, compared as a squared distance below 90000, is flagged to become fruit
     * and added to fruitPool. Example: offsets 180 and 240 give exactly 90000, so no conversion.
     * Any other state keeps the current speedScale.
     */
    public float updateSpeedScale() {
        if (Player.controlState == 0) {
            return 1;
        }
        if (Player.controlState == 1) {
            return 1;
        } else if (Player.controlState == 2 && (!isSpiky || ID == 233)) {
            float xDirection = Math.abs(this.position.x - ViewGameplay.player.position.x);
            float yDirection = Math.abs(this.position.y - ViewGameplay.player.position.y);
            float distance = xDirection * xDirection + yDirection * yDirection;
            if (distance < 90000) {
                isFruit = true;
                isEnemy = false;
                fruitPool.addItem(this);
            }
            return 1;
        }
        return speedScale;
    }


    // ═══════════════════════════════════════════════════════════════════════════
    // ABSTRACT CONTRACT
    // ═══════════════════════════════════════════════════════════════════════════

    public abstract void updateSubclass();

    /**
     * Subclass collision response; onCollision returns its result after the shared checks.
     */
    public abstract boolean handleCollision(GameObject other);

    /**
     * Called by paint after the shadow and path and before the frozen overlay and collider.
     */
    public abstract void paintBody(PolygonSpriteBatch spriteBatch, Point cameraOffset);

    // ── Hooks ────────────────────────────────────────────────────────────────

    public void onAnimationEvent(int event) {
    }

    /**
     * Called with 9999 and fallbackAnimation whenever a probe lands on a death collider; the base
     * does nothing.
     */
    public void onSpecialState(int state, int originalAnimation) {
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // SHARED STATE
    // ═══════════════════════════════════════════════════════════════════════════
    public int maxHP;
    /**
     * die treats the enemy as already dead when the current frameCount equals this; onCollision
     * refuses the control-state kill if it is negative.
     */
    public int deadAnimation;
    public int throwAnimation;
    public int fallbackAnimation;
    public boolean canCollide;
    /**
     * Target speed for the lerp in updateEnemy, set by throwObj and zeroed by reset and
     * recoverFromThrow.
     */
    public float throwSpeed;
    /**
     * On expiry update clears isDamaged.
     */
    public FrameTimer blinkTimer;
    public int startPoint;
    /**
     * Cleared by a "dontPatrol" attribute; checkEdgeAhead then sets isTurning instead of checking
     * for a wall at ledges.
     */
    public boolean canPatrol = true;
    public int stateValue;
    public int stateCounter;
    public int patrolIndex = 0;

    // ── Angular & Interactive Flags ──────────────────────────────────────────
    public float defaultGravity = 0.5f;
    public boolean isPlayerAhead;
    public boolean isPlayerBehind;
    public boolean isFollowingPlayer;
    public int hitCount = 0;
    public boolean isExploded;
    /**
     * Shared by all enemies; entries are added by updateSpeedScale and released in
     * _deallocateStatic.
     */
    public static ObjectList fruitPool = new ObjectList();
    public boolean isDamaged;
    public int startAnimation;

    /**
     * Bounce heading chosen in moveWithPatrol; currentAngle then holds the heading last used or
     * computed from velocity.
     */
    public float targetAngle;
    public float currentAngle;
    /**
     * Set on release; update clears it on the first grounded frame and sets shrinkPercentX to
     * -200.
     */
    public boolean justReleased;
    /**
     * Blocks further bullet hits until hitTimer expires.
     */
    public boolean bulletHit;
    public float baseOffset;
    public float baseSpeed;
    // ═══════════════════════════════════════════════════════════════════════════
    // ANIMATION REFERENCES
    // ═══════════════════════════════════════════════════════════════════════════
    public Bone headBone;
    /**
     * Whether this bone exists decides the body scale on release, recovery and playDeathAnimation.
     */
    public Bone limbBone;
    public Bone bodyBone;
    // ═══════════════════════════════════════════════════════════════════════════
    // MOVEMENT & PATROL CONTROL FLAGS
    // ═══════════════════════════════════════════════════════════════════════════
    public Point startPosition;
    /**
     * Created in update when the enemy turns into fruit; paint and onCollision then delegate to
     * it.
     */
    public FruitPickup convertedObject;
    public int spawnIndex;
    /**
     * While true, update skips everything past the timers except pulling down the dust effect.
     */
    public static boolean skipUpdate;
    // ── Shared State ─────────────────────────────────────────────────────────
    public FrameTimer landTimer;
    /**
     * Frozen-block skeleton drawn over the body; its animations are the freeze, pop and spawn
     * clips.
     */
    public Animation2 animationController;
    /**
     * Shared across enemies, so only one roll sound starts at a time; stopBulletSound clears it.
     */
    public static boolean isBouncing;
    public float collisionWidth;
    public float collisionHeight;
    /**
     * Left null in water levels by init and cleared by die, so every use is null-checked.
     */
    public ScreenBounds shadow;
    /**
     * Copied from the surface's dontPatrol flag; checkEdgeAhead sets isTurning at such ledges.
     */
    public boolean isOnEdge;
    /**
     * Wall bounces of a thrown enemy; updateEnemy kills it at 3 and resetHitCount clears it.
     */
    public int bounceCount;

    public VFX dustVFX;

    /**
     * Final and empty, yet update calls it before updateSubclass, so subclasses cannot insert work
     * here.
     */
    public final void updateChildState() {
    }

    /**
     * Draws shadow first, then either the fruit (and nothing else) or path, body, frozen overlay
     * and collider. The collider is drawn at collisionReduction times its scale and restored, e.g.
     * 0.8 of 1.25 draws at 1.0 then goes back to 1.25, so the shrink affects only this draw and
     * the bounds updated here.
     */
    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        if (shadow != null) shadow.render(batch, cameraOffset);
        if (isFruit) {
            convertedObject.paint(batch, cameraOffset);
            return;
        }
        if (path != null) path.draw(batch, cameraOffset);
        paintBody(batch, cameraOffset);

        if (froze) {
            paintFrozenOverlay(batch, cameraOffset);
        }
        if (this.collision != null && this.collision.boxCollider != null) {
            float old = this.collision.boxCollider.getScale();
            this.collision.boxCollider.setScale(collisionReduction*old);
            this.collision.updateBounds();
            this.collision.draw(batch, cameraOffset);
            this.collision.boxCollider.setScale(old);
        }



    }

    /**
     * Places the overlay skeleton at the collider's horizontal centre and 45% down its height,
     * gives its root bone the body rotation, and draws it.
     */
    public void paintFrozenOverlay(PolygonSpriteBatch batch, Point cameraOffset) {
        if (this.collision.boxCollider != null) {
            animationController.renderer.skeleton.B(this.collision.boxCollider.left + (this.collision.getWidth() * 0.5f));
            animationController.renderer.skeleton.C(this.collision.boxCollider.top + (this.collision.getHeight() * 0.45f));
        }
        animationController.renderer.skeleton.getRootBone().w(rotation);
        SpineActor.drawWithOptions(batch, animationController.renderer.skeleton, cameraOffset);
    }

    /**
     * Only a parent with ID 3326, the same ID attachToPlatform accepts, is left when ground is
     * lost.
     */
    public void checkParentBreak() {
        if (parent != null && parent.ID == 3326) {
            breakFromParent();
        }
    }

    /**
     * If canMoveForward holds, casts a segment from the position to the next step extended by half
     * the collider in the direction of travel, and bounces off the first path edge it crosses;
     * with no crossing it reverses. Otherwise it steps straight. Rotation and heading are then
     * updated from the new velocity.
     */
    public void moveWithPatrol() {

        if (canMoveForward()) {
            float originX = position.x;
            float originY = position.y;


            float targetX = position.x + movementSpeed * velocity.x + Math.signum(velocity.x) * collisionWidth / 2;
            float targetY = position.y + movementSpeed * velocity.y + Math.signum(velocity.y) * collisionHeight / 2;

            int i;
            for (i = 0; i < path.vertices.length; i++) {

                float x1 = originX;
                float y1 = originY;
                float x2 = targetX;
                float y2 = targetY;
                float x3 = path.vertices[i][0];
                float y3 = path.vertices[i][1];
                float x4 = path.vertices[(i + 1) % path.vertices.length][0];
                float y4 = path.vertices[(i + 1) % path.vertices.length][1]; // wrap for last edge

                if (Utility.segmentsIntersect(x1, y1, x2, y2, x3, y3, x4, y4)) {
                    break; // found an intersecting edge
                }
            }

            if (i < path.vertices.length) {
                // Slope of the edge's normal; a horizontal edge divides by 0 to infinity and is
                // treated as angle 0.
                float slope = -1f / ((path.vertices[i][1] - path.vertices[(i + 1) % path.vertices.length][1]) / (path.vertices[i][0] - path.vertices[(i + 1) % path.vertices.length][0]));
                // Doubles the normal angle, subtracts the old heading and adds a jitter of 10
                // minus randomInt(20). Example: an edge from (0,0) to (10,10) gives slope -1,
                // angle -45, so the heading becomes -90 minus currentAngle plus jitter.
                targetAngle = (Float.isInfinite(slope) ? 0 : Math.signum(slope) * Utility.atanDegrees(Math.abs(slope))) * 2f - currentAngle + (10 - (PlatformService.randomInt(20)));

                velocity.x = Utility.cosDeg(targetAngle);
                velocity.y = Utility.sinDeg(targetAngle);

                position.x += (movementSpeed * velocity.x);
                position.y += movementSpeed * velocity.y;
                currentAngle = targetAngle;
            } else {
                // No crossing edge found, so the enemy heads straight back.
                velocity.x = -velocity.x;
                velocity.y = -velocity.y;

                position.x += (movementSpeed * velocity.x);
                position.y += movementSpeed * velocity.y;
            }
        } else {
            position.x += movementSpeed * velocity.x;
            position.y += movementSpeed * velocity.y;
        }

        updateRotationToVelocity();

        updateWalkAnimation(isFacingRight);
    }

    /**
     * Derives hit scales, then half extents as collision size * 1.5 / weight; collisionWidth 35
     * with weight 35 gives 1.5.
     */
    public void updateHitboxSize() {
        computeHitScale();

        hitboxHalfWidth = (collisionWidth * 1.5f) / weight;
        hitboxHalfHeight = (collisionHeight * 1.5f) / weight;

    }

    // ── Physics ──────────────────────────────────────────────────────────────

    public void computeHitScale() {
        // Ratio of twice the collision size to the base art size, consumed as the frozen bubble
        // scale.
        scaleX = (this.collisionWidth * 2.0f) / baseWidth;
        scaleY = (this.collisionHeight * 2.0f) / baseHeight;
    }

    // ── Init & Reset ─────────────────────────────────────────────────────────

    public void initOnSpawn(int startAnimation) {
        // Records the spawn point that reset returns to; position and animation must already be
        // set.
        this.startPosition = new Point(position.x, position.y);
        headBone = this.animation.renderer.skeleton.getRootBone();

        updateCollisionSize();

        // startAnimation is stored only when a collision exists; otherwise reset replays whatever
        // value the field held.
        if (this.collision != null)
            this.startAnimation = startAnimation;
        // reset restores both movementSpeed and velocity.x from this.
        this.baseSpeed = this.movementSpeed;
    }

    /**
     * Every value arrives as a string and is parsed, so malformed numbers throw
     * NumberFormatException. A signed movementSpeed sets facing and is stored as its magnitude:
     * "-3" gives facing -1, speed 3 and velocity.x 3. Scale1, read later, overrides that facing.
     */
    public void loadAttributes(ObjectMap attr) {
        this.attributes = attr;
        if (attr.hasKey("HP")) this.maxHP = this.HP = Integer.parseInt((String) attr.getValue("HP"));
        if (attr.hasKey("damage")) this.damage = Integer.parseInt((String) attr.getValue("damage"));
        if (attr.hasKey("movementSpeed")) {
            this.movementSpeed = Float.parseFloat((String) attr.getValue("movementSpeed"));
            if (this.movementSpeed >= 0)
                facing = 1;
            else
                facing = -1;

            this.movementSpeed = Math.abs(this.movementSpeed);
            this.baseSpeed = this.movementSpeed;
            this.velocity.x = this.movementSpeed;
        }
        if (attr.hasKey("scale")) {
            this.scale = Float.parseFloat((String) attr.getValue("scale"));
            // Both scale keys need collision.boxCollider to exist; scaleCollider, applied after
            // scale, replaces the collider scale that scale set.
            this.collision.boxCollider.setScale(this.scale);
            updateCollisionSize();
        }
        if (attr.hasKey("scaleCollider")) {
            this.scaleCollider = Float.parseFloat((String) attr.getValue("scaleCollider"));
            this.collision.boxCollider.setScale(this.scaleCollider);
            updateCollisionSize();
        }

        if (attr.hasKey("startPoint")) this.startPoint = Integer.parseInt((String) attr.getValue("startPoint"));
        if (attr.hasKey("dontPatrol")) this.canPatrol = false;
        if (attr.hasKey("Scale1")) {
            if (Float.parseFloat((String) attr.getValue("Scale1")) >= 0)
                facing = 1;
            else
                facing = -1;
        }
        if(attr.hasKey("collisionReduction")){
            this.collisionReduction = Float.parseFloat((String) attr.getValue("collisionReduction"));
        }
        if (attr.hasKey("gravity")) {
            this.defaultGravity = Float.parseFloat((String) attr.getValue("gravity"));
            // The current gravity changes too, not just the value reset restores.
            this.gravityAccel = defaultGravity;
        }
        if(attr.hasKey("ignoreLava")) this.ignoreLava = true;
    }

    /**
     * Marks the player as ahead when standing still and behind when moving, then copies the
     * player's horizontal speed, x position and facing so the enemy trails the player.
     */
    public void attachToPlayer() {
        Player referencePlayer = ViewGameplay.player;
        clearPatrolFlags();
        if (referencePlayer.velocity.x == 0) {
            isPlayerAhead = true;
        } else {
            isPlayerBehind = true;
        }
        headBone.u(referencePlayer.animation.renderer.skeleton.k());

        velocity.x = referencePlayer.velocity.x;
        position.x = referencePlayer.position.x;
        facing = Player.facingDirection;
        isFollowingPlayer = true;
    }

    /**
     * Runs the frozen-block clip on the overlay skeleton, not on the body.
     */
    public void playSpawnAnimation() {
        this.animationController.play(Constants.ANIM_FROZEN_BLOCK, false, -1);
        this.animationController.renderer.skeleton.i().d = 0.6f;
    }

    /**
     * Skipped while the death animation plays or the player is carrying the enemy. The probe sits
     * at the bottom edge; on solid ground the enemy snaps to the nearest surface y, rounded up,
     * e.g. surface 300.4 with height 40 gives ceil(280.4) = 281.
     */
    public void checkGroundBelow() {
        if (this.animation.frameCount == this.deadAnimation || playerIsCarrying) return;
        
        TerrainPolygon surface = ViewGameplay.gameMap.findUnflaggedCollider(position.x, position.y + (collisionHeight / 2));

        if (surface != null && !surface.ignoresEnemy) {
            // ── Death plane check ─────────────────────────────────────────────
            if (surface.isDeathCollider) {
                onSpecialState(9999, fallbackAnimation);
                velocity.y = 0;
                return;
            }

            // ── Edge check ────────────────────────────────────────────────────
            isOnEdge = surface.dontPatrol;

            // ── Snap to surface, immediate ────────────────────────────────────
            float[] yIntersection = surface.getYIntersectionsAt(position.x, position.y + (collisionHeight / 2));
            int i = Utility.nearestIndex(yIntersection, position.y + (collisionHeight / 2));
            position.y = (float) Math.ceil(yIntersection[i] - (collisionHeight / 2));

            // ── Land ──────────────────────────────────────────────────────────
            spawnSmallBang();
            gravityAccel = 0.5f;
            isOnGround = true;
            attachToPlatform(surface);
        } else {
            // Only a missing surface or an enemy-ignoring polygon collider breaks the parent link;
            // an enemy-ignoring non-polygon surface keeps it.
            isOnGround = false;

            if (surface != null && surface.ignoresEnemy && surface.isPolyCollider) {
                checkParentBreak();
            } else if (surface == null) {
                checkParentBreak();
            }
        }
    }

    /**
     * Variant for sloped ground: probes 55% of the height below centre and reads (y, angle) pairs,
     * picking the pair whose y is nearest to position.y. Example: pairs [300, 20, 500, 90] with y
     * 310 pick index 0 and rotate toward getTargetRotation(20); an angle of 90 is treated as flat.
     * The final +2 sinks the enemy slightly into the slope.
     */
    public void checkGroundBelowSlope() {
        if (this.animation.frameCount == this.deadAnimation || playerIsCarrying) return;

        TerrainPolygon surface = ViewGameplay.gameMap.findUnflaggedCollider(position.x, position.y + ((collisionHeight * 0.55f)));

        if (surface != null && !surface.ignoresEnemy) {
            // ── Death plane check ─────────────────────────────────────────────
            if (surface.isDeathCollider) {
                onSpecialState(9999, fallbackAnimation);
                velocity.y = 0;

                return;
            }

            // ── Edge check ────────────────────────────────────────────────────
            isOnEdge = surface.dontPatrol;

            // ── Snap to surface, immediate ────────────────────────────────────
            float[] yIntersection = surface.getYIntersectionsWithSlopes(position.x);
            int index = 0;
            float distance = Math.abs(position.y - yIntersection[index]);

            for (int i = 2; i < yIntersection.length; i += 2) {
                float d = Math.abs(position.y - yIntersection[i]);
                if (d < distance) {
                    index = i;
                    distance = d;
                }
            }
            float angle;
            if (yIntersection[index + 1] != 90) {
                angle = getTargetRotation(yIntersection[index+1]); // Angle require in Degrees
            } else {
                angle = 0;   // Angle require in Degrees
            }

            rotation = Utility.lerp(rotation, angle, 0.4f);

            position.y = (float) Math.ceil(yIntersection[index] - (collisionHeight / 2));
            position.y += 2;
            // ── Land ──────────────────────────────────────────────────────────
            spawnSmallBang();
            gravityAccel = 0.5f;
            isOnGround = true;
            attachToPlatform(surface);
        } else {
            // Any other case breaks the parent link; the death check below can only match surfaces
            // that ignore enemies, since solid ones were handled above.
            isOnGround = false;

            checkParentBreak();

            if (surface != null && surface.isDeathCollider) {
                onSpecialState(9999, fallbackAnimation);
                return;
            }

        }
    }

    /**
     * Water levels get no shadow, so paint and update skip it.
     */
    public void init() {
        if (LevelInfo.levelType == LevelType.Water) return;
        shadow = new ScreenBounds(this);
    }

    /**
     * The first flag tests horizontal overlap and the second vertical, with top below the rect's
     * top and bottom above its bottom. A disabled or thrown enemy counts as inside regardless.
     */
    @Override
    public boolean isObjectInsideRect(ScaledRect rect) {
        boolean yOverlap = left < rect.getLeft() + rect.getWidth() && right > rect.getLeft();
        boolean xOverlap = top < rect.getTop() && bottom > rect.getBottom();
        return isDisabled || (yOverlap && xOverlap) || isEnemyThrown;
    }

    /**
     * Only the dead animation index clears HP, pickup, throw and frozen state and drops the
     * shadow; any other index just plays that animation. Both cases pop the enemy up at -10 unless
     * it is ID 207.
     */
    public void die(int animationIndex) {
        if (this.animation.frameCount == deadAnimation) return;
        if (animationIndex == this.deadAnimation) {
            if (isEnemyThrown) {
                stopBulletSound();
            }

            HP = -1;
            isAlive = false;
            canPlayerPickup = false;
            isEnemyThrown = false;
            froze = false;
            isOnGround = false;
            shadow = null;
            SoundBank.playSound(Constants.SOUND_ENEMY_DIE);
            breakFromParent();
        }
        if (this.ID != 207) {
            velocity.y = -10;
            isOnGround = false;
        }
        this.animation.play(animationIndex, true, 1);
    }

    /**
     * Turns the enemy into a carryable stunned body: the carry countdown starts, it joins the
     * keep-alive list, and the player may pick it up; shrinkPercentX -200 widens the freeze
     * collider in onFreeze by a factor of 3.
     */
    public void playDeathAnimation(int animationIndex) {
        shrinkPercentX=-200;
        if(limbBone!=null) {
            limbBone.w(180);
            this.animation.renderer.setScale(0.5f);
            this.animation.play(animationIndex, false, -1);
        }else {
            this.animation.play(animationIndex, true, 1);
            this.animation.renderer.setScale(0);
        }
        velocity.y=0;
        carryTimer.start();
        addToKeepAliveList();
        canPlayerPickup = true;
    }

    /**
     * Clears the wall bounce count that updateEnemy uses to kill at 3.
     */
    public void resetHitCount(){
        bounceCount = 0;
    }

    /**
     * Creates the shared pool on first use and adds this enemy at most once.
     */
    public void addToKeepAliveList(){
        this.addOnceToKeepAliveList = true;
        if(LevelMap.pool == null) LevelMap.pool = new ObjectList();
        if (!LevelMap.pool.containsItem(this)) {
            LevelMap.pool.addItem(this);
        }
    }

    /**
     * Empty hook called by throwObj when the enemy is not frozen.
     */
    public void onThrown(){

    }

    /**
     * Example: velocity.y 7.8 plus 0.5 gives 8.3, capped to 8, and the enemy falls 8 * speedScale.
     */
    public void applyGravity() {
        if (isOnGround) return;

        velocity.y += gravityAccel;
        if (velocity.y > maxFallSpeed) {
            velocity.y = maxFallSpeed;
        }

        position.y += velocity.y * speedScale;

    }



    /**
     * The local flag is true when facing is -1; the old dust effect is removed first so only one
     * stays attached, and the new one spawns at the bottom edge.
     */
    public void createDustEffect() {
        boolean isFacingRight = (facing == -1) ? true : false;
        removeVFX();
        dustVFX = VFX.playVFX(VFX.VFX_DUST_RUN, new Point(position.x, position.y + collision.getHeight() / 2), -1, this, false, 0f, 0.8f, isFacingRight);
        addChild(dustVFX);
    }

    /**
     * Also removes the enemy from the map's gameObjects list.
     */
    public void playHitAnimation() {
        animationController.play(Constants.ANIM_FROZEN_BLOCK_POP, false, -1);
        this.animationController.renderer.skeleton.i().d = 0.7f;
        ViewGameplay.gameMap.gameObjects.removeItem(this);
    }


    /**
     * Checks run in order: dead enemies and most spiky ones ignore contact; a fruit delegates. The
     * player (ID 100) kills the enemy in control state 1 unless it is ID 316, stops the countdowns
     * when carrying, or removes a frozen enemy in state P. ID 308 forces a wall bounce. Contact
     * with a thrown enemy kills this one, and the other too when this one is also thrown.
     * handleCollision always gets the final say.
     */
    @Override
    public boolean onCollision(GameObject ob) {
        if(HP <= 0)return false;

        if((isSpiky && ID != 233 && ID != 231 && ID != 231
                && ID != 242))
            return false;
        if (isFruit) {
            return convertedObject.onCollision(ob);
        }
        if (ob.ID == 100) {
            if (Player.controlState == 1 && ID != 316 ) {
                if(deadAnimation<0)return false;
                SoundBank.playSound(Constants.SOUND_ENEMY_HIT);
                VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position.x, position.y, 1, this, false, 0, 1.5f, 255, 255, 0, 255);
                die(deadAnimation);

            } else if (playerIsCarrying) {
                carryTimer.stop();
                removeFromKeepAlive();
                bubbleTimer.stop();

            } else if (ViewGameplay.player.isStateP() && froze) {
                remove = true;
            }

        } else if (ob.ID == 308) {
            isTurning = false;
        }
        if(ID != 235)
            if (ob.isEnemyThrown && ob.ID != 305 && ob.ID != 235 && !isSpiky) {

                DebugManager.logInfo("enemy collided "+this);
                // Anything flagged isEnemyThrown is cast to BaseEnemy.
                BaseEnemy otherEnemy = (BaseEnemy) ob;
                if(isEnemy){
                    SoundBank.playSound(Constants.SOUND_ENEMY_HIT);
                    VFX.playVFX(VFX.VFX_JUMPOVER, otherEnemy.position.x + (otherEnemy.facing * otherEnemy.collision.getWidth() / 2), otherEnemy.position.y, 1, otherEnemy, false, otherEnemy.facing == -1 ? -90 : 90, 1f);
                }

                // Only when both enemies are thrown does the other one die as well.
                if (isEnemyThrown) {
                    otherEnemy.die(otherEnemy.deadAnimation);
                    otherEnemy.isEnemy = false;
                }

                try {
                    die(deadAnimation);
                }catch (Exception ex){
                    DebugManager.logInfo("Error Catched Exception");
                    ex.printStackTrace();
                }
                isEnemy = false;


            }

        return handleCollision(ob);
    }

    /**
     * Stops the carry countdown so the revive does not fire in hand, leaves the keep-alive list,
     * starts bubbleTimer, and detaches from any platform; shrink percents reset only for unfrozen
     * enemies.
     */
    @Override
    public void onPlayerPickUp() {
        super.onPlayerPickUp();
        try {
            this.animation.renderer.skeleton.q("shadow", null);
        } catch (Exception exc) {
            DebugManager.logInfo("Shadow slot not found" + this.ID);
        }
        if (!froze) {
            shrinkPercentX=0;
            shrinkPercentY=0;
        }

        carryTimer.stop();
        removeFromKeepAlive();
        bubbleTimer.start();
        isOnGround=false;
        breakFromParent();
        isEnemy=false;
    }

    /**
     * A frozen block only restarts its bubble countdown. An unfrozen one is hidden at scale 0
     * unless it is ID 240 or has a limb bone, restarts the carry countdown, rejoins the keep-alive
     * list and flags justReleased for update.
     */
    @Override
    public void onPlayerRelaease() {
        if (!froze) animation.renderer.setScale(1f);
        if (!isEnemyThrown) {
            if (froze) {
                bubbleTimer.start();
                return;
            }
            if(ID != 240 &&limbBone == null) {
                this.animation.renderer.setScale(0);
            }else {
                this.animation.renderer.setScale(1);
            }
            carryTimer.start();
            addToKeepAliveList();
            justReleased = true;
        }
    }

    /**
     * atan of |vy/vx| gives 0..90 degrees, mirrored to 360 minus that for the cases below, then
     * pulled within 180 of rotation and eased 10%. Example: velocity (1, 1) facing right gives 45,
     * then 315, then -45 against rotation 0, and rotation moves to -4.5. A zero vx with nonzero vy
     * gives 90.
     */
    public void updateRotationToVelocity() {

        currentAngle = (float) Math.toDegrees((float) Math.atan(Math.abs(velocity.y / velocity.x)));

        currentAngle = (velocity.y > 0 && isFacingRight ? (360 - currentAngle) : currentAngle);
        currentAngle = (velocity.y < 0 && !isFacingRight ? (360 - currentAngle) : currentAngle);

        currentAngle = (Math.abs(rotation - (currentAngle)) > 180) ? currentAngle - 360 : currentAngle;

        rotation = Utility.lerp(rotation, currentAngle, 0.1f);
    }

    /**
     * Releases timers, bones, effects and the fruit before the superclass; the flag is cleared at
     * the end so a later call runs again.
     */
    @Override
    public void _deallocateClass() {
        if(isDeallocating) return;
        isDeallocating = true;
        headBone = null;
        limbBone = null;
        bodyBone = null;
        if(startPosition != null) startPosition.release();
        startPosition = null;
        if(convertedObject != null) convertedObject._deallocateClass();
        convertedObject = null;

        if (blinkTimer != null) {
            blinkTimer.dispose();
        }
        blinkTimer = null;

        if (carryTimer != null) {
            carryTimer.dispose();
        }
        carryTimer = null;

        if (bubbleTimer != null) {
            bubbleTimer.dispose();
        }
        bubbleTimer = null;

        animationController = null;

        if(shadow != null) shadow.dispose();
        shadow = null;

        if(dustVFX != null) dustVFX._deallocateClass();
        dustVFX = null;

        if (this.hitTimer != null) {
            this.hitTimer.dispose();
        }
        this.hitTimer = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    /**
     * Measures the unshrunk collider by zeroing the shrink percents, then restores them and
     * refreshes bounds. With no collision the percents stay at 0. Hit scales are recomputed in
     * both cases.
     */
    public final void updateCollisionSize() {
        int savedPercentX = shrinkPercentX;
        int savedPercentY = shrinkPercentY;
        shrinkPercentX = 0;
        shrinkPercentY = 0;
        if (collision != null) {
            this.collision.updateBounds();
            this.collisionHeight = collision.getHeight() * collisionScaleX;
            this.collisionWidth = collision.getWidth() * collisionScaleY;
            shrinkPercentX = savedPercentX;
            shrinkPercentY = savedPercentY;
            this.collision.updateBounds();
        }

        updateHitboxSize();
    }

    // ═════════════════════════════════════════════════════════════════════════
    // SHARED HELPERS
    // ═════════════════════════════════════════════════════════════════════════

    public void turnAround(int newFacing) {
        // While isTurning is true the enemy steps forward without reversing; otherwise facing
        // flips first and the step uses the new direction.
        if (this.isTurning) {
            position.x += this.facing * velocity.x * speedScale;
            return;
        }

        facing = -facing;
        position.x += this.facing * velocity.x * speedScale;
    }

    /**
     * Counts once until hitTimer expires. spawnOffset takes the player's facing sign, e.g. 40 with
     * facing -1 becomes -40, and the effect is drawn one index above the player.
     */
    public void onBulletHit(boolean isStart) {
        if (!isStart || bulletHit) return;
        spawnOffset = Math.abs(spawnOffset) * Player.facingDirection;
        Entity entity = VFX.playVFX(VFX.BULL_SMACK, this.position.x + spawnOffset, this.position.y, false, 1, 0, 1, (Player.facingDirection == -1) ? true : false, 1, 1, 1, 1, this);
        if (entity != null) entity.index = ViewGameplay.player.index + 1;
        SoundBank.playSound(Constants.SOUND_ENEMY_HIT);
        bulletHit = true;
        hitTimer.start();
    }

    /**
     * Shows only while airborne and not carried, which is why ground checks call it before setting
     * isOnGround.
     */
    public void spawnSmallBang() {
        if (!isOnGround && !playerIsCarrying)
            VFX.playVFX(VFX.VFX_SMALL_BANG, this.position.x, this.position.y + this.animation.getHeight() / 2, 1, this, false, 0, 0.4f);
    }

    /**
     * Sets the shared flag so update does not restart the roll sound each frame; stopBulletSound
     * clears it.
     */
    public void playLandingSound() {
        isBouncing = true;
        SoundBank.playSound(Constants.SOUND_ENEMY_ROLL);
        createDustEffect();
    }


    // ── Special States ───────────────────────────────────────────────────────

    public void removeFromKeepAlive() {
        // Safe to call when not pooled or when the pool was never created.
        if (LevelMap.pool != null && LevelMap.pool.containsItem(this))
            LevelMap.pool.removeItem(this);
    }

    public void despawnIfBelowTop() {
        // Example: with camera y 1000 the enemy is removed once below 1720.
        if (this.position.y > ViewGameplay.gameMap.cameraOffset.y + 720f) {
            remove = true;
        }
    }

    public void despawnIfOffScreen() {
        // Removed once above the camera by more than its own height, as the rising bubble does.
        if (this.position.y < ViewGameplay.gameMap.cameraOffset.y - this.animation.getHeight()) {
            remove = true;
        }
    }

    public void clearPatrolFlags() {
        isPlayerAhead = false;
        isPlayerBehind = false;
    }

    public void removeVFX() {
        if (dustVFX != null) {
            removeChild(dustVFX);
            dustVFX.removeVFX();
        }
    }

    /**
     * Returns the enemy to its spawn state: position, speed, HP, path start, flags and rotation.
     * It also looks the parent up again by parentNameFromMap, resets it and re-adds itself as its
     * child. froze is cleared above before the hit-count check, and addOnceToKeepAliveList is
     * cleared afterwards.
     */
    @Override
    public void reset() {
        super.reset();

        if (this.animation.renderer != null) {
            this.animation.renderer.setScale(1f);
        }
        carryTimer.stop();
        canPlayerPickup = false;
        isEnemy = true;
        isAlive = true;
        isDisabled = false;
        remove = false;

        movementSpeed = baseSpeed;
        velocity.x = baseSpeed;

        if (startPosition != null) {
            position.x = startPosition.x;
            position.y = startPosition.y;
        }
        bounceCount = 0;
        HP = maxHP;
        if (path != null) path.snapToStart();

        froze = false;
        isEnemyThrown = false;
        breakFromParent();
        this.parent = (Entity) LevelMap.namedObjects.getValue(parentNameFromMap);

        if (this.parent != null) {
            DebugManager.logInfo("Resetting relation beween parent " + parentNameFromMap + " child " + name);
            parent.reset();
            this.parent.addChild(this);
        } else {
            DebugManager.logInfo("Parent not Found");
        }
        rotation = 0;

        skipUpdate = false;
        if (limbBone != null) limbBone.w(0);
        shrinkPercentX = 0;
        shrinkPercentY = 0;
        throwSpeed = 0;
        if(this.addOnceToKeepAliveList && !froze){
            resetHitCount();
        }else {
            try {
                this.animation.play(this.startAnimation, false, -1);
            } catch (Exception e) {
                DebugManager.logInfo("Problem while resetting animation  " + name);
                e.printStackTrace();
            }
        }
        removeVFX();

        gravityAccel=defaultGravity;
        addOnceToKeepAliveList = false;
        if (animation.renderer != null) {
            this.animation.renderer.skeleton.i().d = 1f;
        }

        stopBulletSound();
        // Refreshes the animation and bounds at the restored position before the next frame.
        animation.update4();
        collision.updateBounds();
    }

    /**
     * True when the next step lands outside the path polygon, which moveWithPatrol treats as
     * needing an edge test.
     */
    public boolean canMoveForward() {
        return !Utility.isPointInPolygonCoords(this.position.x + velocity.x * movementSpeed, this.position.y + velocity.y * movementSpeed, path.vertices, true);
    }

    /**
     * Probes just past the front edge at half, one and one-and-a-half heights below centre, e.g.
     * y+20, y+40 and y+60 for height 40. On a parent with ID 302, 300 or 496 that has a collision,
     * only the parent is tested, and ID 496 always reports blocked.
     */
    public boolean isBlockedAhead() {


        TerrainPolygon wall = ViewGameplay.gameMap.findUnflaggedCollider(position.x + (facing * collision.getWidth() * 0.5f), position.y + collision.getHeight() / 2);
        if (this.parent != null) {
            if ((this.parent.ID == 302 || this.parent.ID == 300 || this.parent.ID == 496)) {
                if (((GameObject) this.parent).collision != null) {
                    return ((GameObject) this.parent).collision.containsPoint(position.x + (facing * collision.getWidth() * 0.5f), position.y + collision.getHeight() / 2) || this.parent.ID == 496;
                }
            }
        }

        return wall != null || (ViewGameplay.gameMap.findUnflaggedCollider(position.x + (facing * collision.getWidth() * 0.5f), position.y + collision.getHeight())) != null
                || ViewGameplay.gameMap.findUnflaggedCollider(position.x + (facing * collision.getWidth() * 0.5f), position.y + collision.getHeight() * 1.5f) != null ;
    }
    /**
     * Ends the roll sound and dust for every enemy, since isBouncing is shared.
     */
    public void stopBulletSound(){
        isBouncing = false;
        SoundBank.stopSound(Constants.SOUND_ENEMY_ROLL);
        removeVFX();
    }

    /**
     * Probes above the top edge, offset by the vertical speed; on a hit it reverses vertical speed
     * and hangs the centre 55% of the height below the nearest surface.
     */
    public void snapToGround() {

        float probeY = this.position.y - this.collision.getHeight() / 2 - this.velocity.y;
        TerrainPolygon selectedPolygon;
        selectedPolygon = ViewGameplay.gameMap.findUnflaggedCollider(this.position.x, probeY);
        if (selectedPolygon == null)
            return;
        this.velocity.y = -this.velocity.y;

        float[] yIntersection = selectedPolygon.getYIntersectionsAt(this.position.x, probeY);

        float y = Utility.nearestValue(yIntersection, probeY);
        this.position.y = y + this.collision.getHeight() * 0.55f;
    }

    /**
     * Pendulum position: the swing offset is arcDegrees * sin(sqrt(9.8 / length) * t), added to
     * angle, then projected on a circle of radius length around anchor. At t = 0 the offset is 0
     * and the point sits at anchor + length * (cos angle, sin angle). Each call allocates a new
     * Point.
     */
    public Point computeArcPosition(float t, float length, float angle, float arcDegrees, Point anchor) {
        Point position = new Point();
        float arcLength = (float) (arcDegrees * Math.sin((float) Math.sqrt(9.8 / length) * t));
        position.x = anchor.x + (float) (length * Math.cos(Math.toRadians(angle + arcLength)));
        position.y = anchor.y + (float) (length * Math.sin(Math.toRadians(angle + arcLength)));
        return position;
    }

    @Override
    public void throwObj(float vx, float vy, float facingDirection) {
        super.throwObj(vx, vy, 1);

        addOnceToKeepAliveList = false;
        throwSpeed = Player.groundCheckCount * 1.1f;
        velocity.y = -1.0f;
        isEnemyThrown = true;
        canPlayerPickup = false;
        playerIsCarrying = false;
        this.facing = (int) facingDirection;
        landTimer.start();

        if (!froze) {
            animation.renderer.setScale(1f);
            onThrown();
            shrinkPercentY = 0;
            shrinkPercentX=0;
        }
    }

    /**
     * Returns true once per throw: it ends the throw, zeroes motion and bounces, and puts the
     * enemy back into the carryable stunned state.
     */
    public boolean recoverFromThrow() {
        if (isEnemyThrown) {
            isEnemyThrown = false;
            stopBulletSound();
            canPlayerPickup = true;
            throwSpeed = 0;
            velocity.x = 0;
            velocity.y = 0;
            bounceCount = 0;
            shrinkPercentX = -200;
            if (limbBone == null && ID != 240) {
                this.animation.renderer.setScale(0);
            }
            carryTimer.start();
            addToKeepAliveList();
            return true;
        }
        return false;
    }

    /**
     * Probes three-eighths of the width ahead plus the step. With no ground ahead, an airborne,
     * dead, thrown, non-patrolling or edge-bound enemy sets isTurning; otherwise the wall test
     * decides. On solid ground ahead it snaps to the nearest x crossing and clears isTurning,
     * which triggers updateEnemy's bounce and turnAround's reversal.
     */
    public void checkEdgeAhead() {
        TerrainPolygon edgeProbe = ViewGameplay.gameMap.findUnflaggedCollider(position.x + this.facing * ((collision.getWidth() * 0.75f / 2) + this.velocity.x), this.position.y);

        if (edgeProbe == null) {
            if (!isOnGround || !isAlive || isEnemyThrown || !canPatrol || isOnEdge) {
                isTurning = true;
                return;
            }
            isTurning = isBlockedAhead();
            return;
        }

        if (edgeProbe.ignoresEnemy) {
            isTurning = isBlockedAhead();
            return;
        } else if(edgeProbe != null && edgeProbe.isDeathCollider){
            onSpecialState(9999,fallbackAnimation);
            velocity.y = 0;
            return;
        }

        if (!isAlive && !isEnemyThrown) return;
        if (edgeProbe.ignoresEnemy) return;

        float[] xIntersection = edgeProbe.getXIntersections(this.position.y);
        int closest = 0;
        for (int i = 1; i < xIntersection.length; i++) {
            // Picks the crossing nearest to the leading point: position.x plus half the animation
            // width in the facing direction plus the step.
            if (Math.abs(this.position.x + this.facing * (this.animation.getWidth()) / 2 + this.velocity.x - xIntersection[closest]) > Math.abs(this.position.x + this.facing * (this.animation.getWidth()) / 2 + this.velocity.x - xIntersection[i]))
                closest = i;
        }

        position.x = xIntersection[closest] + (-this.facing) * this.collision.getWidth() * 0.55f;
        isTurning = false;


    }

    /**
     * Per frame: saves the previous state, runs timers, then either idles under skipUpdate or
     * handles removal, fruit conversion, carry revival, bubble expiry and the rising bubble before
     * calling the subclass hooks.
     */
    @Override
    public void update() {
        saveOldParameters();
        if (hitTimer.tickAndCheckExpired()) {
            bulletHit = false;
            hitTimer.stop();
        }
        // Waits for the first grounded frame after release before widening the shrink.
        if (justReleased && isOnGround) {
            justReleased = false;
            shrinkPercentX = -200;
        }
        if (skipUpdate) {
            if (dustVFX != null) {
                needsDustReset = true;
                removeVFX();
            }
        } else {
            if (headBone != null)
                headBone.x(scale);
            // Thrown non-spiky enemies that leave the removal rect are discarded.
            if (!isSpiky && isEnemyThrown && !checkIfInsideRect(LevelMap.removeRect)) {
                remove = true;
            }
            speedScale = updateSpeedScale();
            // Conversion happens once: the fruit is added to the map and this enemy is marked for
            // removal, then only the fruit updates.
            if(isFruit) {
                if (convertedObject == null) {
                    convertedObject = new FruitPickup(position.x, position.y, PlatformService.randomInt(7));
                    VFX.playVFX(VFX.VFX_GENIE_CONVERSION, new Point(position.x, position.y), 1, this, false, 0f, 2f);
                    SoundBank.playSound(Constants.SOUND_ENEMY_DIE);
                    ViewGameplay.gameMap.entities.addItem(convertedObject);
                    ViewGameplay.gameMap.gameObjects.addItem(convertedObject);
                    convertedObject.name = "convertedFrom_" + name;
                    remove = true;
                    convertedObject.gameObject = convertedObject;
                }
                convertedObject.update();
                return;
            }
            // Expiry makes an unfrozen enemy hostile again; if still carried it damages the
            // player.
            if ((carryTimer.tickAndCheckExpired() && !froze)) {
                canPlayerPickup = false;
                isAlive = true;
                isEnemy = true;
                carryTimer.stop();
                removeFromKeepAlive();
                if (playerIsCarrying)
                    ViewGameplay.player.takeDamage(this);
                resetHitCount();
            }
            if (blinkTimer.tickAndCheckExpired()) {
                isDamaged = false;
                blinkTimer.stop();
            }
            // An expired bubble thaws the enemy unless it was thrown or already bursting.
            if (froze && bubbleTimer.tickAndCheckExpired() && !isEnemyThrown && !bubbleHit) shatterIce();
            if (froze) {
                // A bursting bubble, or any frozen one under inverted gravity, rises 2 per frame
                // and returns before the subclass update.
                if(bubbleHit || Player.isGravityInverted) {
                    velocity.y = 2;
                    position.y -= 2;
                    animation.update4();
                    collision.updateBounds();
                    despawnIfOffScreen();
                    float scaledExpectedOb = Math.max(hitboxHalfWidth, hitboxHalfHeight);
                    setBubbleScale( scaledExpectedOb, scaledExpectedOb);
                    return;
                }
                setBubbleScale( this.scaleX, this.scaleY);
            }
            updateChildState();
            updateSubclass();
            updateChildren();

            // The roll sound starts only for a grounded, unfrozen thrown enemy, and not for ID
            // 235.
            if (!isBouncing) {
                if (isEnemyThrown) {
                    if (isOnGround && !froze && ID != 235) {
                        playLandingSound();
                    }

                }
            }
            // Sound stops when the enemy is removed or a thrown one is airborne.
            if (remove || (!isOnGround &&isEnemyThrown)) {
               stopBulletSound();
            }
            if (shadow != null && HP >0) {
                shadow.updatePosition(position.x, position.y);
            }
        }
    }

    /**
     * Refreshes the overlay animation, then passes the two scales to its root bone's z and A.
     */
    public void setBubbleScale(float bubbleScaleX, float bubbleScaleY) {
        animationController.update4();
        animationController.renderer.skeleton.getRootBone().z(bubbleScaleX);
        animationController.renderer.skeleton.getRootBone().A(bubbleScaleY);
    }

    /**
     * After moving with the parent, the player standing on this enemy is moved by the same delta.
     */
    @Override
    public void updateFromParent(float deltaX, float deltaY, float deltaAngle) {
        super.updateFromParent(deltaX, deltaY, deltaAngle);
        pushStandingPlayer(deltaX, deltaY);
    }

    /**
     * Like checkEdgeAhead but reads (x, angle) pairs. If the nearest crossing's angle times facing
     * lies between -60 and 0, e.g. -30 with facing 1, isTurning is set and no snap happens; a
     * steeper -70 falls through to the snap.
     */
    public void checkGroundAhead() {

        TerrainPolygon edgeProbe = ViewGameplay.gameMap.findUnflaggedCollider(position.x + this.facing * (collision.getWidth() / 2 + this.velocity.x), this.position.y);

        if (edgeProbe == null) {
            if (!this.isOnGround || !this.isAlive || isEnemyThrown) {
                isTurning = true;
                return;
            }
            isTurning = isBlockedAhead();
            return;
        }
        if (edgeProbe.ignoresEnemy) return;
        if (!isAlive && !isEnemyThrown) return;
        if (edgeProbe.ignoresEnemy) return;

        float[] intersection = edgeProbe.getXIntersectionsWithAngles(this.position.y);
        int closest = 0;
        for (int i = 2; i < intersection.length; i += 2) {
            if (Math.abs(this.position.x + this.facing * (this.animation.getWidth()) / 2 + this.velocity.x - intersection[closest]) > Math.abs(this.position.x + this.facing * (this.animation.getWidth()) / 2 + this.velocity.x - intersection[i]))
                closest = i;
        }
        if (intersection[closest + 1] * this.facing < 0 && intersection[closest + 1] * this.facing > -60) {
            isTurning = true;
            return;
        }


        position.x = intersection[closest] + (-this.facing) * this.collision.getWidth() * 0.55f;
        isTurning = false;
    }

    /**
     * Called on each landing; only a named object with ID 3326 adopts the enemy.
     */
    public void attachToPlatform(TerrainPolygon selectedTerrain) {

        // Only unparented enemies, or ones on parent 313, that have no path can ride a platform.
        // The terrain's "belongsTo" property names it. A missing name gives null and is skipped.
        if ((parent == null || parent != null && parent.ID == 313) && path == null && selectedTerrain.isPolyCollider) {
            String parentName = (String) selectedTerrain.properties.getValue("belongsTo");
            Entity rotationParent = (Entity) (LevelMap.namedObjects.getValue(parentName));
            if(rotationParent!=null && rotationParent.ID==3326)
                rotationParent.addChild(this);
        }

    }

    /**
     * Passes tintColor to every slot whose name is not in getEyeSlotNames.
     */
    public void tintSlots() {
        String[] eyeSlots = getEyeSlotNames();
        Array<Slot> slots = animation.renderer.skeleton.n();
        for (int i = 0; i < slots.size; ) {
            Slot slot = slots.get(i);
            String slotName = slot.f().d();
            boolean isEyeSlot = false;
            for (String eye : eyeSlots) {
                if (slotName.equals(eye)) {
                    isEyeSlot = true;
                    break;
                }
            }
            if (!isEyeSlot) slot.e().j(tintColor);
            i++;
        }
    }

    /**
     * Horizontal gap under triggerDistance and vertical gap under 150, both strict.
     */
    public boolean isPlayerNear(float triggerDistance) {
        return Math.abs(ViewGameplay.player.position.x - this.position.x) < triggerDistance && Math.abs(ViewGameplay.player.position.y - this.position.y) < 150;
    }

    /**
     * Damages the player only when alive and not invulnerable.
     */
    public void notifyPlayerCollision() {
        if (ViewGameplay.player.isAlive && !Player.isInvulnerable) {
            ViewGameplay.player.takeDamage(this);
        }
    }

    /**
     * Thaws the enemy back to a hostile state: a carrying player takes damage, timers stop, and
     * bounces reset only if the carry countdown was running. Velocity is rebuilt as
     * (movementSpeed, movementSpeed).
     */
    public void shatterIce(){
        if(playerIsCarrying) notifyPlayerCollision();
        bubbleTimer.stop();
        SoundBank.playSound(Constants.SOUND_ICE_BREAK);
        if(carryTimer.isActive()){
            resetHitCount();
        }
        carryTimer.stop();
        addOnceToKeepAliveList = false;
        removeFromKeepAlive();
        animation.renderer.setScale(1f);
        froze = false;
        canPlayerPickup = false;
        isEnemyThrown = false;
        this.animation.renderer.skeleton.i().d = 1f;
        velocity = new Point(movementSpeed,movementSpeed);
        shrinkPercentX = 0;
        shrinkPercentY = 0;
        collision.updateBounds();
        isEnemy = true;
        isAlive = true;
        removeVFX();
        VFX.playVFX(VFX.VFX_ICE_SHATTER, position.x, this.position.y, 1, this, false, 0, 2f);

    }

    /**
     * Cancels player following and patrol flags before playing the animation.
     */
    public void playAnimationNoLoop(int anim){

        this.isFollowingPlayer = false;
        clearPatrolFlags();
        this.animation.play(anim, false, -1);
    }
}
