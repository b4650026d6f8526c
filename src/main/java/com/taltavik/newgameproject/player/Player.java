/*
 * Models the single player character as a lazily built game object. Each update runs a fixed
 * pipeline: state machine, flag reset, gravity, wall, floor and ceiling probes against the map's
 * collision polygons, level clamping, timers, then skeleton and hitbox. onCollision reacts to map
 * objects chosen by their numeric ID and flags. Most movement and mode flags are static and shared
 * with the state classes, PlayerInput and LevelInfo, so resetStatics, reset and resetOnRespawn
 * must restore them between levels and lives. Behaviour lives in PlayerStateManager, which this
 * class feeds with input, contacts and animation events. Static helpers also price and buy lives
 * and weapon refills with fruits, showing floating text, alerts or buy prompts.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.Checkpoint;
import com.taltavik.newgameproject.Cannon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.DoubleFruitsPowerUp;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.Switch;
import com.taltavik.newgameproject.Fruit;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.GenieObject;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MouthBubbleEmitter;
import com.taltavik.newgameproject.LavaSplash;
import com.taltavik.newgameproject.PolygonPath;
import com.taltavik.newgameproject.SnakeCollision;
import com.taltavik.newgameproject.SnowEffect;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.Spring;
import com.taltavik.newgameproject.SwingObject;
import com.taltavik.newgameproject.TreasureItem;
import com.taltavik.newgameproject.AnimatedTutorialPanel;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.platforms.CollapsingPlatform;
import com.taltavik.newgameproject.platforms.PlatformCloud;
import com.taltavik.newgameproject.platforms.PlatformDescending;
import com.taltavik.newgameproject.platforms.PlatformPathFollowing;
import com.taltavik.newgameproject.platforms.ThemedPlatform;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

import com.taltavik.newgameproject.camera.CameraController;

import com.taltavik.newgameproject.controller.DpadController;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;

import com.taltavik.newgameproject.enemies.Romi;
import com.taltavik.newgameproject.enemies.EnemyDestroyer;

import com.taltavik.newgameproject.hud.HUDContainerFruits;
import com.taltavik.newgameproject.hud.HUDContainerGlide;
import com.taltavik.newgameproject.hud.HUDManager;

import com.taltavik.newgameproject.platforms.PlatformCableCart;
import com.taltavik.newgameproject.platforms.PlatformInOut;

import com.taltavik.newgameproject.screens.Screen;


import com.taltavik.platform.Bitmap;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Storage;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.SpineSkeleton;

/**
 * Represents the player character within the game.
 * Handles player state, input, movement, collision, and interactions.
 */
public class Player extends GameObject {
    /**
     * Extra lives; purchaseLife adds one per purchase and _initStatic zeroes it.
     */
    public static int lives;
    /**
     * While this or isCutsceneActive is set, setupState keeps the current state machine, reset and
     * resetOnRespawn skip resetState, and saveHpState parks HP and requests transition 4.
     */
    public static boolean isRideActive;
    /**
     * A cutscene also changes contacts: a stomp always bounces, ID 231 may not hurt, a cannon
     * contact moves the player onto the cannon, and a positive rotation while facing right offsets
     * the skeleton.
     */
    public static boolean isCutsceneActive;
    /**
     * With two jumps already used, tryJump glides only when this is set; canAirJump also needs it
     * together with glide energy.
     */
    public static boolean airJumpEnabled;
    /** If true, update() does nothing. */
    public static boolean isUpdateLocked;
    /**
     * _deallocateStatic releases and clears this emitter; _initStatic nulls it.
     */
    public static MouthBubbleEmitter cachedState;
    /**
     * HP captured by saveHpState and written back to HP by resetOnRespawn.
     */
    public static int savedHp;
    /**
     * Set by saveHpState only during a ride or cutscene; resetOnRespawn then requests a transition
     * and clears it.
     */
    public static boolean hasSavedHp;
    /**
     * The HP passed to requestTransitionWithHP(1, ...) when the respawn happens on land.
     */
    public static int savedHpValue;
    /**
     * Singleton built by getInstance; clearInstance and resetStatics drop it, and
     * _deallocateStatic also deallocates it.
     */
    public static Player instance;
    /**
     * While set, a thrown enemy no longer counts toward overlap damage in onCollision.
     */
    public static boolean isFastMode;
    /**
     * While set, resetHealth gives a flat 100 HP instead of Constants.playerHp.
     */
    public static boolean isBossMode;
    /**
     * When set, tryJump skips the glide branch, so a count of two or more is judged by the
     * ordinary jump test instead.
     */
    public static boolean isJumpBlocked;
    /**
     * Raised the first time a frozen-enemy contact throws, so the exception is reported to
     * PlatformService once rather than on every frame.
     */
    public static boolean isSpinning;
    /**
     * Set by takeDamage and cleared by resetHurtState, reset and resetOnRespawn; while set,
     * takeDamage, overlap damage, handleContactDamage, tyre damage and mud damage all do nothing.
     */
    public static boolean isHitCooldown;
    /**
     * Added to velocity.y on each applyGravity, scaled by timeScale; y grows downward, so it pulls
     * the player down.
     */
    public static float gravity = 0.5F;
    public static int groundCheckCount;
    /**
     * applyTileEffects copies these from a sliding tile's slideSpeed and iceSlipSpeed, and raises
     * isBoosting.
     */
    public static float boostVelocity;
    public static float boostTime;
    /**
     * applyTileEffects copies a slowing tile's slowSpeed here and raises isSlowed.
     */
    public static float slowVelocity;
    /**
     * HP given by reset while LevelInfo.sequenceActive, in place of resetHealth.
     */
    public static int defaultHp;
    /**
     * 1 for right, -1 for left; the wall push-out code multiplies half widths by it to pick the
     * side. setFacingDirection keeps facingRight in step.
     */
    public static int facingDirection;
    /**
     * takeDamage ignores hits while this is 1, 2 or 3; tyre damage skips 1 and 3, and overlap
     * damage in onCollision skips 1. reset sets it to 0.
     */
    public static int controlState;
    /**
     * Objects reported to onCollision this frame. resetFrameFlags clears it, and _deallocateStatic
     * deallocates every entry still listed.
     */
    public static ArrayList collisionList;
    /**
     * update flips the skeleton on X whenever this is false.
     */
    public static boolean facingRight;
    /**
     * Water physics: time scales ease toward 0.3, tryJump jumps without a limit, side probes use
     * the current height, swim mixes are installed and updateExtra is skipped. resetStatics copies
     * inWater into it.
     */
    public static boolean isGravityInverted;
    /**
     * Set by applyTileEffects on a climbable floor and cleared each frame. While climbing, every
     * press jumps and the ceiling check also runs when moving down.
     */
    public static boolean isClimbing;
    /**
     * Raised when a floor, wall or ceiling probe meets a secret-area polygon; cleared each frame.
     */
    public static boolean isBlockedAbove;
    /**
     * True once this frame's contacts placed the player on an object; updateGroundCollision then
     * skips its own slope snap.
     */
    public static boolean isLanded;
    public static boolean isBoosting;
    /**
     * Set when the feet touch a death polygon, so die runs once; while set, floor and wall probes
     * are skipped. resetFrameFlags leaves it; only reset and resetOnRespawn clear it.
     */
    public static boolean isOnDamageZone;
    /**
     * Set by the mud damage in applyTileEffects so it hurts once until reset or respawn; while
     * set, walls do not push the player out either.
     */
    public static boolean isHazardHit;
    public static boolean isSlowed;
    public static boolean isAutoMoving;
    /**
     * While set, applyGravity and tryJump do nothing.
     */
    public static boolean isDisabled;
    /**
     * Caps downward speed in applyGravity and doubles as the overlap tolerance in onCollision's
     * from-above test.
     */
    public static float maxFallSpeed;
    /**
     * Scales both the gravity added and the distance moved each frame: 1 on land, eased toward 0.3
     * in water.
     */
    public static float timeScale;
    /**
     * Reset to 1 on land and eased toward 0.3 in water; resolveSideCollision scales its step-back
     * by it.
     */
    public static float horizontalScale;
    /**
     * Set by startHurtTimers; while true, updateTimedFlags runs the flicker and invincibility
     * timers and takeDamage ignores new hits.
     */
    public static boolean isHurtState;
    /** Set by LevelInfo for water levels; the states swim instead of walking while it is true. */
    public static boolean inWater;
    public static boolean inMudSwamp;
    public static boolean isOnIce;
    public static boolean isOnSlide;
    public static boolean onSlope;
    public static boolean isSlipping;
    public static boolean shouldSlide;
    public static boolean fallingDisabled;
    public static boolean fellIntoPit;
    public static boolean fellOutOfView;
    public static boolean flyingFromCannon;
    public static boolean insideCannon;
    public static boolean onShootPath;
    public static boolean onMovingPlatform;
    public static boolean pendingFixedDamage;
    public static boolean isControllable;
    public static boolean isFrozen;
    public static boolean isRespawning;
    public static boolean isTeleporting;
    public static boolean isInvulnerable;
    public static boolean instantDeath;
    /** Per-level run speed and its cap, set by LevelInfo. */
    public static float moveSpeed;
    public static float moveLimit;
    /** Horizontal speed scale; gliding raises it to 1.2. */
    public static float speedFactor = 1;
    public static float slideFactor = 1;
    public static float storedSpeed;
    public static float groundSpeed;
    public static float iceAcceleration;
    public static int startingLives;
    public static int selectedCharacter;
    public static int activeGenieType;
    public static boolean maleGenieActive;
    public static int areaType;
    public static int movementMode;
    public static int playMode;
    public static int powerMode;
    public static int playerState;
    public static float throwForce;
    public static float carrySpeedX;
    public static float moveSpeedX;
    public static boolean airborneMode;
    public static boolean bullRiding;
    public static boolean isRidingBull;
    public static boolean isBullMode;
    public static boolean isAlternateForm;
    public static boolean isBullianForm;
    public static boolean isSeahorseForm;
    public static boolean isTransformed;
    public static boolean isMounted;
    public static boolean isPoweredUp;
    public static boolean isRiding;
    public static boolean isGrabbing;
    public static boolean isFullHealthMode;
    public static boolean canOpenShop;
    public static boolean canSlide;
    public static boolean carriedObjectFrozen;
    public static boolean collisionsDisabled;
    public static boolean pickUpsDisabled;
    public static boolean hasBubbles;
    public static MouthBubbleEmitter bubbleGenerator;
    public static boolean hasDiedInLevel;
    public static boolean immunityFromRoll;
    public static boolean thrownEnemyImmune;
    public static boolean specialAttackActive;
    public static boolean unlimitedAmmo;
    public static boolean showFruitHighlight;
    public static boolean inTutorial;
    public static boolean inputDisabled;
    public static boolean inputEnabled;
    public static boolean inputLocked;
    public static boolean reachedDoor;
    public static boolean loopCelebration;
    public static boolean loopGameOverTitle;
    public static boolean infiniteHP;
    public static boolean infiniteJumps;

    public float heightOffset;
    /**
     * Kept equal to the skeleton X when a heavy box pushes the player during a cutscene.
     */
    public float animationX;
    public float jumpStartY;
    /**
     * Angle of the slope point chosen by snapToSlope; updateGroundCollision zeroes it first on
     * each frame.
     */
    public float slopeAngle;
    /**
     * Set by checkSideCollision when a wall pushed the player out this frame.
     */
    public boolean isHitSideways;
    /**
     * Surface y and player x at the last slope snap.
     */
    public float groundHeight;
    public float groundPositionX;
    /**
     * Box or wall object stood on this frame; cleared each frame, and deallocated by
     * _deallocateClass if still set.
     */
    public GameObject groundObject;
    /**
     * Slope polygon snapped to this frame; cleared each frame and disposed by _deallocateClass.
     */
    public CollisionPoly groundTile;
    public Checkpoint moveTarget;
    /**
     * Marker position kept inside the view, computed by updateBubblePosition.
     */
    public float clampedX;
    public float clampedY;
    /**
     * Consecutive stomps without touching ground; resetComboIfGrounded clears it on the first
     * grounded update.
     */
    public int comboCount;
    /**
     * Combo label alpha from 0 to 255; updateChildrenState sets it to 255 and renderComboText
     * fades it.
     */
    public float comboAlpha;
    /**
     * comboCount as seen by the previous updateChildrenState, used to detect a rise or a reset.
     */
    public int lastComboCount;
    public boolean isComboFading;
    public String comboText;
    /**
     * Smoothed label position, eased toward its target in renderComboText.
     */
    public float textX;
    public float textY;
    public boolean isFlagged;
    public static boolean hasBounced;
    /**
     * Set when any contact this frame has canPlayerPickup; cleared each frame.
     */
    public boolean canPickUp;
    /**
     * Null after teardown, or if setupState ran during a ride or cutscene with none built yet;
     * most callers check for that.
     */
    public PlayerStateManager stateMachine;
    /**
     * Jumps used since last grounded: 0 on ground, 1 after the first jump or a stomp bounce, 2
     * after a double jump, at which point tryJump turns to gliding.
     */
    public int airJumpCount;
    public float groundAngle;
    /**
     * True when this contact came from above, so the same contact cannot also count as overlap
     * damage.
     */
    public boolean isLandingOnEnemy;
    /**
     * Length of the hurt state; on expiry resetHurtState ends it.
     */
    public FrameTimer invincibilityTimer;
    /**
     * Each expiry toggles isHidden, which makes the skeleton blink.
     */
    public FrameTimer flickerTimer;
    /**
     * Ends isSpecialActive on expiry; handleItemContact starts no swing while it runs.
     */
    public FrameTimer actionTimer;
    public boolean isSpecialActive;
    /**
     * While carrying, expiry drops carriedObject; it does not advance during the hurt state.
     */
    public FrameTimer carryTimer;
    public boolean isCarrying;
    public Cannon carriedObject;
    /**
     * Clears isPendingLanding on expiry; tryJump refuses an airborne jump until then.
     */
    public FrameTimer jumpBufferTimer;
    public boolean isPendingLanding;
    /**
     * Hides only the skeleton in drawWithOptions; the collider and combo label still draw.
     */
    public boolean isHidden;
    public SkeletonAnimation secondaryAnimation;
    public int stateCounter;
    public Bone armBone;
    /**
     * Edge limit last computed by resolveSideCollision.
     */
    public float pushLimitX;
    public Bone mouthBone;
    /** Jump peak height in pixels. */
    public int maxJumpHeight = 190;
    /** Short tap jump peak height in pixels. */
    public int minJumpHeight = 70;
    /**
     * Scratch rectangle refilled from the camera view before each visibility test.
     */
    public Rect bounds = new Rect();
    /** Runs while the player stays outside the camera view. */
    public FrameTimer tapTimer = null;
    public boolean isDeallocated = false;
    /**
     * The constructor fills only slot 0, with the start position.
     */
    public Point[] positionHistory;
    /**
     * Skeleton drawn as the marker that points at the player while it is off screen.
     */
    public SpineSkeleton overlayAnimation;
    public boolean isOnPlatform;
    public boolean hasCollided;
    public boolean isBusy;
    public boolean isSwitching;
    public boolean inShop;
    public boolean shopOpen;
    public boolean jumpEffectActive;
    public FrameTimer jumpEffectTimer;
    public FrameTimer healEffect;
    public float jumpVelocityOffset;
    public int swimShrinkX;
    public int swimShrinkY;
    /**
     * Checkpoint stored by setPathBoundsDirection; cleared on teardown.
     */
    public Checkpoint lastCheckpoint;
    public Bone carryAttachment;

    public Player() {
        ID = 100;
        this.position = new Point(0.0F, 0.0F);
        // If loading the cached assets throws, they are disposed and loaded once more; a second
        // failure escapes the constructor.
        try {
            BitmapCacher.loadPlayerAssets();
        } catch (Exception e) {
            BitmapCacher.disposePlayerAssets();
            BitmapCacher.loadPlayerAssets();
        }
        // The skeleton must exist before the time scale, mixes and mouth bone lookup below, which
        // all read it.
        initAnimation();
        animation.spineSkeleton.setTimeScale(1.0F);
        velocity = new Point(0.0F, 0.0F);
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        setupAnimationTransitions();
        // setupState builds the state machine, timers and contact list that update and onCollision
        // rely on.
        setupState();
        positionHistory = new Point[1000];
        positionHistory[0] = new Point(position.x, position.y);
        initMouthBone();
        // The off-screen marker has its own skeleton, started on its idle loop.
        overlayAnimation = new SpineSkeleton(this, BitmapCacher.carrotAtlas, BitmapCacher.carrotSkeleton);
        overlayAnimation.playAnimation(Constants.OVERLAY_IDLE, true);
        resetComboState();
    }

    /**
     * getPlayer and createPlayer both return the shared instance, building it only if none exists.
     */
    public static Player getPlayer() {
        return getInstance();
    }

    public static Player createPlayer() {
        return getInstance();
    }

    public static String[] getGliderSkins(ParachuteType type) {
        return getParachuteSlotNames(type);
    }

    public static int getStonesCost() {
        return getStoneCost();
    }

    public static void purchaseStones() {
        purchaseWeapon();
    }

    public static void upgradeHealth() {
        reportHpIncrement();
    }

    /**
     * Both remote-config aliases reload the same stats.
     */
    public static void loadRemoteConfig() {
        loadSavedStats();
    }

    public static void loadRemoteValues() {
        loadSavedStats();
    }

    /**
     * hitBy, hurtBy, onHitBy and grabEnemy all go through takeDamage, so the same cooldown and
     * control-state filters apply.
     */
    public void hitBy(GameObject enemy) {
        takeDamage(enemy);
    }

    public void hurtBy(GameObject enemy) {
        takeDamage(enemy);
    }

    public void onHitBy(GameObject enemy) {
        takeDamage(enemy);
    }

    public void grabEnemy(GameObject enemy) {
        takeDamage(enemy);
    }

    /**
     * A defeated boss starts the closing dance, as handleStateCollision does for the bosses that
     * call it.
     */
    public void onBossDefeated(GameObject boss) {
        handleStateCollision(boss);
    }

    public boolean isDead() {
        return !isAlive;
    }

    /**
     * LevelMap calls this when the player's cell lies outside the map grid: the player has fallen
     * out of the level, so it dies without the death animation (PlayerStateDie clears the flag).
     */
    public void onOutOfMapBounds() {
        fellIntoPit = true;
        stateMachine.die();
    }

    /**
     * PlayerInput calls these on a left or right press, after setting its pressed flags: a left
     * press is the tap the state machine acts on (handleInput), a right press asks for a jump.
     */
    public void onLeftInput() {
        PlayerStateManager stateMachine = this.stateMachine;
        if (stateMachine != null) {
            stateMachine.handleInput();
        }
    }

    public void onRightInput() {
        tryJump();
    }

    public void restoreHealth() {
        resetHealth();
    }

    /**
     * Revival rebuilds the contact list, the state machine (outside rides and cutscenes) and all
     * timers, and forgets the carried cannon; HP is left as is.
     */
    public void revive() {
        setupState();
    }

    public void autoMove(int eventId, Entity source) {
        startAutoMove(eventId, source);
    }

    public void moveTo(float x, float y) {
        setPosition(x, y);
    }

    public boolean isGliding() {
        // Compares with the glide state's shared instance, so any other state, or no state
        // machine, counts as not gliding.
        return stateMachine != null && stateMachine.current == PlayerStateGlide.getInstance();
    }

    public boolean isGlideActive() {
        return isGliding();
    }

    public static String[] getParachuteSlotNames(ParachuteType type) {
        // Returns a new array on each call: the glider slot and two rope slot names, the last two
        // equal. LEAF falls to the default names.
        switch (type) {
            case BALLOON:
                return new String[]{"balloon", "balloonRope", "balloonRope"};
            case CARPET:
                return new String[]{"carpet", "carpetRope", "carpetRope"};
            case INNERWEAR:
                return new String[]{"inerWear", "innerWearRope", "innerWearRope"};
            case SANTAHAT:
                return new String[]{"santaHat", "santaRope", "santaRope"};
            case RAINBOW:
                return new String[]{"Rainbow", "gliderRope", "gliderRope"};
            default:
                return new String[]{"_glideleaf", "__climber", "__climber"};
        }
    }

    /**
     * Returns the index of the even-indexed value closest to the target.
     */
    public static int findNearestIndex(float[] values, float target) {
        // Only even positions are compared; odd ones hold extra per-point data, angles in
        // snapToSlope. For {400, 10, 520, 75} and target 510, index 0 is 110 away and index 2 only
        // 10, so 2 is returned. Ties keep the earlier index; an empty array throws.
        int nearest = 0;
        float minDistance = Math.abs(target - values[0]);
        for (int i = 2; i < values.length; i += 2) {
            float distance = Math.abs(target - values[i]);
            if (distance < minDistance) {
                nearest = i;
                minDistance = distance;
            }
        }
        return nearest;
    }

    public static int getStoneCost() {
        // A weapon type of -1 is stored back as 0. Type 2 picks price index 1, type 3 index 2, any
        // other type index 0. The product is truncated: scale 2, price 30 and divisor 3 give 20.
        int type = PlayerBackpack.getWeaponType();
        int typeIndex = 0;
        if (type == -1) {
            PlayerBackpack.setWeaponType(0);
        } else if (PlayerBackpack.getWeaponType() != 0) {
            if (PlayerBackpack.getWeaponType() == 2) {
                typeIndex = 1;
            } else if (PlayerBackpack.getWeaponType() == 3) {
                typeIndex = 2;
            }
        }
        return (int) (StoreHouse.StoreItem.priceScale * Constants.weaponPrices[typeIndex] / Constants.priceDivisor);
    }

    public static int getLifeCost() {
        // Same shape of formula for the life price, truncated to int.
        return (int) (StoreHouse.StoreItem.priceScale * (Constants.lifePrice / Constants.priceDivisor));
    }

    public static Player getInstance() {
        // The instance lives until clearInstance, resetStatics or _deallocateStatic drops it.
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }

    public static void reportHpIncrement() {
        // The pre-increment stores the new value: a playerHp of 3 becomes 4 and "4" is saved under
        // HP_PLAYER.
        Storage.putString("HP_PLAYER", "" + ++Constants.playerHp);
    }

    public static void clearInstance() {
        // Drops only the reference and two flags; the old Player is not deallocated here.
        instance = null;
        isCutsceneActive = false;
        isRideActive = false;
    }

    /**
     * Restores playable defaults: facing right, a fall cap of 8, time scales of 1 and, on a water
     * level (inWater, set by LevelInfo), the water physics of isGravityInverted. It ends by dropping
     * the singleton, so the next getInstance builds a new Player.
     */
    public static void resetStatics() {
        PlayerStateCannonInside.cannonExitPending = false;
        isHitCooldown = false;
        groundCheckCount = 6;
        facingDirection = 1;
        facingRight = true;
        isGravityInverted = inWater;
        isClimbing = false;
        isBlockedAbove = false;
        isLanded = false;
        isBoosting = false;
        isOnDamageZone = false;
        isHazardHit = false;
        isSlowed = false;
        isAutoMoving = false;
        isDisabled = false;
        maxFallSpeed = 8.0F;
        timeScale = 1.0F;
        horizontalScale = 1.0F;
        isHurtState = false;
        isRideActive = false;
        isBullMode = false;
        isCutsceneActive = false;
        airJumpEnabled = false;
        isUpdateLocked = false;
        hasSavedHp = false;
        // Dropping the instance last matters: the next constructor installs swim or land mixes
        // from the isGravityInverted value set above.
        clearInstance();
    }

    public static void _deallocateStatic() {
        // Contacts still listed are deallocated, not merely forgotten, before the list is dropped.
        if (collisionList != null) {
            for (int i = 0; i < collisionList.size(); i++) {
                if (collisionList.get(i) != null) {
                    ((GameObject) collisionList.get(i))._deallocateClass();
                }
            }
            collisionList.clear();
        }
        collisionList = null;
        MouthBubbleEmitter state = cachedState;
        if (state != null) {
            state._deallocateClass();
        }
        cachedState = null;
        // The singleton is torn down last, after the shared list and emitter.
        Player player = instance;
        if (player != null) {
            player._deallocateClass();
        }
        instance = null;
    }

    public static void _initStatic() {
        // The zero values here include timeScale and maxFallSpeed, so the player cannot fall until
        // resetStatics restores them.
        isFastMode = false;
        isBossMode = false;
        isJumpBlocked = false;
        isHitCooldown = false;
        groundCheckCount = 0;
        boostVelocity = 0.0F;
        boostTime = 0.0F;
        slowVelocity = 0.0F;
        defaultHp = 0;
        facingDirection = 0;
        controlState = 0;
        collisionList = new ArrayList();
        facingRight = false;
        isGravityInverted = false;
        isClimbing = false;
        isBlockedAbove = false;
        isLanded = false;
        isBoosting = false;
        isOnDamageZone = false;
        isHazardHit = false;
        isSlowed = false;
        isAutoMoving = false;
        isDisabled = false;
        maxFallSpeed = 0.0F;
        timeScale = 0.0F;
        horizontalScale = 0.0F;
        isHurtState = false;
        lives = 0;
        isRideActive = false;
        isCutsceneActive = false;
        airJumpEnabled = false;
        isUpdateLocked = false;
        cachedState = null;
        savedHp = 0;
        hasSavedHp = false;
        savedHpValue = 0;
    }

    private void updateInvincibility() {
        // Runs only during the hurt state: each flicker expiry toggles visibility, and the
        // invincibility expiry ends the hurt state with the skeleton shown.
        if (flickerTimer.tickAndCheckExpired()) {
            isHidden ^= true;
        }
        if (invincibilityTimer.tickAndCheckExpired()) {
            resetHurtState();
        }
    }

    /**
     * With enough fruits, lives rises and the price is spent. On screen 409 the feedback is
     * a native alert; otherwise floating text or a VFX is used.
     */
    public static void purchaseLife() {
        if (PlayerBackpack.getFruitCount() >= getLifeCost()) {
            // The life is added before spending, and the amount spent uses the same formula as
            // getLifeCost.
            lives++;
            // Text width is measured first so the label can be kept on screen below.
            int textWidth = BitmapCacher.smallFont.getStringWidth("+1 Life");
            PlayerBackpack.spend((int) (Constants.lifePrice / Constants.priceDivisor * StoreHouse.StoreItem.priceScale), true, "viewGameplay_lifePurchase", LevelInfo.getLevelName());
            Screen screen = ViewGameplay.currentScreen;
            if (screen != null && screen.screenId == 409) {
                PlatformService.showMessage("1 Life", " 1 Life Added");
            } else {
                if (Game.quickBuyVfx) {
                    VFX.playLifeUpVFX();
                } else {
                    float screenX = Utility.toScreenX(ViewGameplay.player.position.x);
                    int halfWidth = textWidth / 2;
                    // A label centred on the player that would cross the left screen edge is
                    // pinned at half its width plus 5: width 80 at screen x 30 gives 30 - 40 ≤ 0,
                    // so x = 45.
                    if (screenX - halfWidth <= 0.0F) {
                        ViewGameplay.gameMap.floatingText.add("+1 Life", 2000, new Point(halfWidth + 5, Utility.toScreenY(ViewGameplay.player.position.y)), new Point(0.0F, -1.0F),
                                0, 255, 0, 0.75F);
                    } else {
                        ViewGameplay.gameMap.floatingText.add("+1 Life", 2000, new Point(Utility.toScreenX(ViewGameplay.player.position.x), Utility.toScreenY(ViewGameplay.player.position.y)),
                                new Point(0.0F, -1.0F), 0, 255, 0, 0.75F);
                    }
                }
                // The red cost label always rises from the fixed point 96, 216, whatever the
                // player's position.
                ViewGameplay.gameMap.floatingText.add("-" + (int) (Constants.lifePrice / Constants.priceDivisor * StoreHouse.StoreItem.priceScale) + " Fruits", 2000,
                        new Point(96.0F, 216.0F), new Point(0.0F, -1.0F), 255, 0, 0, 0.75F);
            }
            // The life-up sound plays on both the alert path and the in-game path.
            SoundManager.playSound(Constants.SOUND_LIFE_UP);
            return;
        }
        // The shortfall branch runs only when notifyIfCannotAfford opened no pack screen.
        if (!PlayerBackpack.notifyIfCannotAfford(getLifeCost(), "playerLife")) {
            int textWidth = BitmapCacher.smallFont.getStringWidth("Need " + Constants.lifePrice / Constants.priceDivisor + " Fruits To Buy");
            Game.playInsufficientSound();
            // Shortfall text appears only when no screen is open.
            if (ViewGameplay.currentScreen == null) {
                float screenX = Utility.toScreenX(ViewGameplay.player.position.x);
                int halfWidth = textWidth / 2;
                if (screenX - halfWidth <= 0.0F) {
                    ViewGameplay.gameMap.floatingText.add(LocalizationManager.getText("Need") + " " + Constants.lifePrice / Constants.priceDivisor + " "
                            + LocalizationManager.getText("Fruits To Buy"), 2000,
                            new Point(halfWidth + 5, Utility.toScreenY(ViewGameplay.player.position.y)), new Point(0.0F, -1.0F), 255, 255, 255, 0.75F);
                } else {
                    ViewGameplay.gameMap.floatingText.add(LocalizationManager.getText("Need") + " " + Constants.lifePrice / Constants.priceDivisor + " "
                            + LocalizationManager.getText("Fruits To Buy"), 2000,
                            new Point(Utility.toScreenX(ViewGameplay.player.position.x), Utility.toScreenY(ViewGameplay.player.position.y)), new Point(0.0F, -1.0F), 255,
                            255, 255, 0.75F);
                }
            }
            // Unless a start ad is awaited, the flow ends in a buy prompt: screen 409 gets the
            // life prompt, quick buy with a screen gets its own prompt, otherwise the fruits
            // prompt tagged playerLife.
            ViewGameplay.purchasePending = true;
            if (!Game.awaitingStartAd) {
                Screen screen = ViewGameplay.currentScreen;
                if (screen != null && screen.screenId == 409) {
                    ViewGameplay.showBuyLifePrompt();
                    return;
                }
                if (Game.quickBuyVfx && ViewGameplay.getScreen() != null) {
                    ViewGameplay.getScreen().showBuyPrompt();
                    return;
                }
                ViewGameplay.showBuyFruitsPrompt("playerLife");
            }
        }
    }

    public static void purchaseWeapon() {
        // The weapon name follows the same type mapping as getStoneCost: 2 IceBalls, 3 Boomerangs,
        // 0 or -1 Stones, any other type an empty name.
        int type = PlayerBackpack.getWeaponType();
        String weaponName = "Stones";
        int typeIndex = 0;
        if (type == -1) {
            PlayerBackpack.setWeaponType(0);
        } else if (PlayerBackpack.getWeaponType() != 0) {
            if (PlayerBackpack.getWeaponType() == 2) {
                weaponName = "IceBalls";
                typeIndex = 1;
            } else if (PlayerBackpack.getWeaponType() == 3) {
                weaponName = "Boomerangs";
                typeIndex = 2;
            } else {
                weaponName = "";
            }
        }
        if (PlayerBackpack.getFruitCount() >= getStoneCost()) {
            int textWidth = BitmapCacher.smallFont.getStringWidth("+10 " + weaponName);
            // Ten units of the current weapon type are granted before the fruits are spent.
            TreasureItem.addCollectible(PlayerBackpack.getWeaponType(), 10);
            PlayerBackpack.spend((int) (StoreHouse.StoreItem.priceScale * (Constants.weaponPrices[typeIndex] / Constants.priceDivisor)), true, "viewGameplay_stonePurchase", LevelInfo.getLevelName());
            Screen screen = ViewGameplay.currentScreen;
            // On screen 409 only the alert shows; the cost label and effects are skipped.
            if (screen != null && screen.screenId == 409) {
                PlatformService.showMessage("Stones ", "10 " + weaponName + " Added");
                return;
            }
            if (Game.quickBuyVfx) {
                VFX.playWeaponRefilledVFX();
            } else {
                float screenX = Utility.toScreenX(ViewGameplay.player.position.x);
                int halfWidth = textWidth / 2;
                if (screenX - halfWidth <= 0.0F) {
                    ViewGameplay.gameMap.floatingText.add("+10 " + weaponName, 2000, new Point(halfWidth + 5, Utility.toScreenY(ViewGameplay.player.position.y)), new Point(0.0F, -1.0F),
                            0, 255, 0, 0.75F);
                } else {
                    ViewGameplay.gameMap.floatingText.add("+10 " + weaponName, 2000, new Point(Utility.toScreenX(ViewGameplay.player.position.x), Utility.toScreenY(ViewGameplay.player.position.y)),
                            new Point(0.0F, -1.0F), 0, 255, 0, 0.75F);
                }
            }
            ViewGameplay.gameMap.floatingText.add("-" + (int) (StoreHouse.StoreItem.priceScale * (Constants.weaponPrices[typeIndex] / Constants.priceDivisor)) + " Fruits", 2000,
                    new Point(96.0F, 216.0F), new Point(0.0F, -1.0F), 255, 0, 0, 0.75F);
            return;
        }
        // The shortfall label uses the same left-edge pinning as in purchaseLife.
        int textWidth = BitmapCacher.smallFont.getStringWidth("Need " + Constants.weaponPrices[typeIndex] / Constants.priceDivisor + " Fruits to Buy");
        if (ViewGameplay.currentScreen == null) {
            float screenX = Utility.toScreenX(ViewGameplay.player.position.x);
            int halfWidth = textWidth / 2;
            if (screenX - halfWidth <= 0.0F) {
                ViewGameplay.gameMap.floatingText.add(LocalizationManager.getText("Need") + " " + Constants.weaponPrices[typeIndex] / Constants.priceDivisor + " "
                        + LocalizationManager.getText("Fruits To Buy"), 2000, new Point(halfWidth + 5, Utility.toScreenY(ViewGameplay.player.position.y)),
                        new Point(0.0F, -1.0F), 255, 255, 255, 0.75F);
            } else {
                ViewGameplay.gameMap.floatingText.add(LocalizationManager.getText("Need") + " " + Constants.weaponPrices[typeIndex] / Constants.priceDivisor + " "
                        + LocalizationManager.getText("Fruits To Buy"), 2000,
                        new Point(Utility.toScreenX(ViewGameplay.player.position.x), Utility.toScreenY(ViewGameplay.player.position.y)), new Point(0.0F, -1.0F), 255, 255,
                        255, 0.75F);
            }
        }
        Game.playInsufficientSound();
        // Prompt choice as in purchaseLife, except that quick buy also needs simplifiedMenu off
        // and the fruits prompt is tagged inGameWeapon.
        ViewGameplay.purchasePending = true;
        if (!Game.awaitingStartAd) {
            Screen screen = ViewGameplay.currentScreen;
            if (screen != null && screen.screenId == 409) {
                ViewGameplay.showBuyStonesPrompt();
                return;
            }
            if (!Game.simplifiedMenu && Game.quickBuyVfx) {
                ViewGameplay.getScreen().showBuyPrompt();
                return;
            }
            ViewGameplay.showBuyFruitsPrompt("inGameWeapon");
        }
    }

    public static void loadSavedStats() {
        // Each remote string goes through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException and the fields after it stay unchanged. Only fruit passes its
        // current value as a default.
        Constants.playerHp = Integer.parseInt(Game.getRemoteString("hp"));
        Constants.startingLives = Integer.parseInt(Game.getRemoteString("lives"));
        Constants.watchAdFruitReward = Integer.parseInt(Game.getRemoteString("fruit_from_ad"));
        Constants.fruitReward = Integer.parseInt(RemoteConfigManager.getValue("fruit", "" + Constants.fruitReward));
        Constants.rateMeId = Integer.parseInt(Game.getRemoteString("rateMeID"));
    }

    public void handleStateCollision(GameObject other) {
        // Hands the object to the state machine's dance state.
        stateMachine.startDance(other);
    }

    public final void landOnTimedPlatform(GameObject other, float objTop, boolean isFalling) {
        // Lands only while moving down from above and while the in-out platform is in, with the
        // feet overlapping its top by 1. Example: platform y 500, collider height 40 and animation
        // height 100 give y = 500 - 20 - 50 + 1 = 431.
        if (velocity.y > 0.0F && isFalling) {
            PlatformInOut platform = (PlatformInOut) other;
            if (!platform.isOut) {
                isLanded = true;
                isOnGround = true;
                position.y = other.position.y - other.collision.getHeight() / 2.0F - animation.getHeight() / 2 + 1.0F;
                velocity.y = 0.0F;
                resetJumpCount();
                platform.collided = true;
            }
        }
    }

    public void resetComboAndState() {
        // Breaks the combo and kills the player; the off-screen timer and climbable ceilings use
        // it.
        comboCount = 0;
        stateMachine.die();
    }

    public final void landOnCollapsingPlatform(GameObject other, float objTop, boolean isFalling) {
        // The snap method makes its own closeness and direction test from the collider samples.
        snapOntoCollapsingPlatform(other, (SpineCollider) other.collision);
    }

    public void notifyStateContact(GameObject other) {
        // Passes the object to the state machine's hit handling, without the cooldown or hurt
        // timers that takeDamage adds.
        PlayerStateManager stateMachine = this.stateMachine;
        if (stateMachine != null) {
            stateMachine.handleHit(other);
        }
    }

    public final void landOnPathFollower(GameObject other, float objTop, boolean isFalling) {
        snapOntoPathFollower(other, (SpineCollider) other.collision);
    }

    public final void handleBounceContact(GameObject other, boolean isFalling) {
        // ID 237: landing from above sets one jump spent, bounces, adds a combo hop and sends the
        // enemy diving; any other touch is ordinary damage.
        Romi enemy = (Romi) other;
        if (isFalling) {
            Player player = ViewGameplay.player;
            player.airJumpCount = 1;
            player.setStateActive(true);
            handleComboJump();
            enemy.startDive();
            return;
        }
        takeDamage(other);
    }

    public final void handleTyreBounce(GameObject other, boolean isFalling) {
        Spring tyre = (Spring) other;
        // Airborne with HP left, the tyre can bounce or be jumped over; on the ground only a
        // springType 0 tyre hurts, and not in control states 1 or 3.
        boolean isOnGround = this.isOnGround;
        int direction = 1;
        if (!isOnGround && HP > 0) {
            // A bounced tyre without a path sets one jump spent, starts a jump and multiplies
            // vertical speed by its force; a path tyre first ends any shoot path on another
            // object.
            if (tyre.bounced && velocity.y >= 0.0F) {
                if (tyre.path == null) {
                    airJumpCount = 1;
                    setStateActiveWith(true, true);
                    velocity.y *= tyre.force;
                    VFX.playVFX(VFX.VFX_TYRE, position.x, position.y + collision.getHeight() / 2.0F, 1, this, false);
                } else {
                    GameObject pathObject = PlayerStateObjectShootPath.shootObject;
                    if (pathObject != null && other != pathObject) {
                        stateMachine.resetState();
                    }
                }
                // A tilted tyre throws sideways at |sin(rotation)| * 24 and faces away from the
                // tilt: rotation 30 gives speed 12 and facing -1, rotation -30 gives facing 1.
                float rotation = other.rotation;
                if (rotation != 0.0F) {
                    velocity.x = Math.abs(Utility.sinDeg(rotation) * 24.0F);
                    facingDirection = !(other.rotation < 0.0F) ? -1 : direction;
                }
                // A path tyre then starts the sticky shoot unless a path start is already pending.
                if (!PlayerStateObjectShootPath.pathStartPending && tyre.path != null) {
                    stateMachine.startStickyShoot(tyre);
                    return;
                }
            } else if (velocity.y >= 0.0F) {
                tyre.startJumpOver();
                return;
            }
        } else if (tyre.springType == 0) {
            int state = controlState;
            if (state != 1 && state != 3 && !isHitCooldown) {
                takeDamage(other);
            }
        }
    }

    public final void handleItemContact(SwingObject item) {
        // No swing starts during a special action or a cutscene.
        if (!isSpecialActive && !isCutsceneActive) {
            PlayerStateManager stateMachine = this.stateMachine;
            if (stateMachine != null) {
                stateMachine.startSwing(item);
            }
        }
    }

    public final void handleHazardContact(GameObject other) {
        Switch trigger = (Switch) other;
        int type = trigger.switchType;
        // Switch types 3 and 11, and type 8 before activation, go to the else branch. The rest
        // react on touch: 2 and 4 toggle once and stay triggered, 1 and 5 are marked triggered, 10
        // and an inactive 6 or 7 turn on, others do nothing.
        if (type != 3 && type != 11 && (type != 8 || trigger.isActivated())) {
            int triggerType = trigger.switchType;
            if (triggerType == 2 || triggerType == 4) {
                if (!trigger.triggered) {
                    trigger.toggle();
                }
                trigger.triggered = true;
                return;
            }
            if (triggerType == 1 || triggerType == 5) {
                trigger.triggered = true;
                return;
            }
            if (triggerType == 10) {
                trigger.setState(true);
                return;
            }
            if ((triggerType == 6 || triggerType == 7) && !trigger.isActivated()) {
                trigger.setState(true);
                return;
            }
        } else {
            // Touching marks hasBounced. Only during a cutscene or ride and on a fresh left press
            // does it act, turning type 8 on and toggling the others.
            hasBounced = true;
            if ((isCutsceneActive || isRideActive) && PlayerInput.isLeftJustPressed) {
                if (trigger.switchType == 8) {
                    trigger.setState(true);
                    return;
                }
                trigger.toggle();
            }
        }
    }

    public final void handleWallContact(GameObject other, float objTop, boolean isFalling) {
        // Probes the other box at three heights on the leading side, then at the centre of the
        // feet and of the head. A side hit wins over bottom, and bottom over top.
        BoxCollider playerBox = collision.boxCollider;
        float sideX = playerBox.right;
        float leftX = playerBox.left;
        float headY = playerBox.top;
        float feetY = playerBox.bottom;
        int direction = facingDirection;
        if (direction != 1) {
            sideX = leftX;
        }
        boolean hitMiddle = other.collision.boxCollider.containsPoint(sideX, position.y);
        if (!hitMiddle) {
            hitMiddle = other.collision.boxCollider.containsPoint(sideX, position.y - collision.getHeight() / 3.0F);
        }
        boolean hitSide = !hitMiddle ? other.collision.boxCollider.containsPoint(sideX, position.y + collision.getHeight() / 3.0F) : hitMiddle;
        boolean hitBottom = other.collision.boxCollider.containsPoint(position.x, feetY);
        boolean hitTop = other.collision.boxCollider.containsPoint(position.x, headY);
        // Side hit snaps the player beside the box. Facing right, a box at 300 of width 100 and a
        // player of width 40 give x = 300 - 50 - 20 = 230, so the right edge meets the box's left
        // at 250.
        if (hitSide) {
            float otherX = other.position.x;
            float otherHalfWidth = other.collision.getWidth() / 2.0F;
            float dir = direction;
            position.x = otherX - otherHalfWidth * dir - collision.getWidth() / 2.0F * dir;
            velocity.x = 0.0F;
        } else if (hitBottom) {
            float velocityY = velocity.y;
            if (velocityY >= 0.0F && isFalling) {
                isLanded = true;
                groundObject = other;
                snapToGround(objTop + 1.0F);
                resetJumpCount();
            } else if (velocityY < 0.0F) {
                isInFallAnimation();
            }
        } else if (hitTop) {
            position.y = other.collision.boxCollider.bottom + collision.getHeight() / 2.0F + 1.0F;
            velocity.y = 0.0F;
        }
        // Bounds are refreshed so later checks this frame see the corrected position.
        collision.updateBounds();
    }

    public float getHeightOffset() {
        return heightOffset;
    }

    /**
     * Counts only while velocity.y is negative; in onCollision it runs after setStateActive. Each
     * counted hop pays doubleFruitsMultiplier times DoubleFruitsPowerUp.fruitState fruits, and the effect plays
     * from the third hop on.
     */
    public final void handleComboJump() {
        if (!(velocity.y >= 0.0F)) {
            // Each counted hop also adds to PlayerProfile.spareCount and asks the fruit HUD to
            // show.
            comboCount++;
            HUDContainerFruits.showIfNeeded();
            PlayerProfile.spareCount++;
            PlayerBackpack.add(Fruit.doubleFruitsMultiplier * DoubleFruitsPowerUp.fruitState);
            int count = comboCount;
            if (count >= 3) {
                playComboVfx(count);
            }
        }
    }

    public final void airJump() {
        // An air jump is a glide: the state machine switches to its glide state.
        PlayerStateManager stateMachine = this.stateMachine;
        if (stateMachine != null) {
            stateMachine.startGlide();
        }
    }

    public final void renderComboText(PolygonSpriteBatch batch, Point cam) {
        // Draws only while alpha is above 0; once fading, alpha is passed through applyDeadZone
        // with 0.1 on each call.
        float alpha = comboAlpha;
        if (alpha > 0.0F) {
            if (isComboFading) {
                comboAlpha = Utility.applyDeadZone(alpha, 0.1F);
            }
            GameFont font = BitmapCacher.smallFont;
            String text = comboText;
            float lineHeight = font.getLineHeight();
            Point position = this.position;
            // The target is 30 left of the player and half a line above its head; the label eases
            // toward it with factor 0.3 each frame instead of jumping there.
            float targetX = position.x - 30.0F;
            float targetY = position.y - animation.getHeight() / 2 - lineHeight / 2.0F;
            textX = Utility.lerp(textX, targetX, 0.3F);
            textY = Utility.lerp(textY, targetY, 0.3F);
            float iconX = textX;
            Bitmap icon = BitmapCacher.fruitBananaImage;
            // The banana icon is drawn at half size, and the text starts half an icon width plus 5
            // to its right.
            Bitmap.drawBitmapAlpha(batch, icon, iconX - icon.getWidth() * 0.5F / 2.0F - cam.x,
                    textY - BitmapCacher.fruitBananaImage.getHeight() / 4 - cam.y,
                    BitmapCacher.fruitBananaImage.getWidth() / 2, BitmapCacher.fruitBananaImage.getHeight() / 2, 0.0F,
                    0.5F, 0.5F, (int) comboAlpha);
            font.drawTinted(text, batch, iconX + BitmapCacher.fruitBananaImage.getWidth() * 0.5F + 5.0F - cam.x, textY - cam.y, 255, 255,
                    255, (int) comboAlpha, 1.0F);
        }
    }

    public boolean canAirJump() {
        // Needs exactly two jumps used, glide energy and air jumps enabled.
        return airJumpEnabled && HUDContainerGlide.hasGlideEnergy() && airJumpCount == 2;
    }

    /**
     * While the player is outside the camera view, only the edge marker is drawn. It is also
     * skipped during the special animation or while dying. isHidden suppresses only the skeleton,
     * which produces the hurt flicker.
     */
    public void drawWithOptions(PolygonSpriteBatch batch, Point cam) {
        CameraController.copyViewRect(bounds);
        // Visibility is tested against the camera rectangle copied just before.
        if (!isObjectInsideView(bounds)) {
            if (!isInSpecialAnimation()) {
                PlayerStateManager stateMachine = this.stateMachine;
                if (stateMachine == null || !stateMachine.isInDieState()) {
                    renderOverlayBubble(batch, cam);
                }
            }
            return;
        }
        if (!isHidden) {
            SpineSkeleton.renderAt(batch, animation.spineSkeleton.skeleton, cam);
        }
        // Collider and combo label draw even when isHidden is set.
        collision.draw(batch, cam);
        renderComboText(batch, cam);
        // With top-level debug on, the state name, position and death-zone flag are shown on
        // screen.
        if (Debug.topLevelEnabled) {
            PlayerStateManager stateMachine = this.stateMachine;
            if (stateMachine != null) {
                DebugScreenDisplay.putStat("state: ", stateMachine.current.getClass().getSimpleName());
            }
            DebugScreenDisplay.putStat("Px: ", position.x);
            DebugScreenDisplay.putStat("Py: ", position.y);
            DebugScreenDisplay.putStat("isOnDC: ", isOnDamageZone);
        }
    }

    public void takeDamage(GameObject enemy) {
        // HP 0 still takes hits; only negative HP skips. A null enemy, used by mud, always passes
        // the damage check, while an object with damage 0 never hurts.
        if (HP >= 0) {
            int state = controlState;
            if (state != 1 && state != 3 && state != 2 && !isHitCooldown && (enemy == null || enemy.damage != 0) && !isHurtState) {
                // Order: the state machine handles the hit, then cooldown and hurt timers begin,
                // then the enemy is told it hurt the player.
                stateMachine.handleHit(enemy);
                isHitCooldown = true;
                startHurtTimers();
                if (enemy != null) {
                    enemy.onHurtingPlayer();
                }
            }
        }
    }

    public final void renderOverlayBubble(PolygonSpriteBatch batch, Point cam) {
        // Bubble placement runs first so the frame and skeleton are drawn at the clamped point.
        updateBubblePosition();
        Bitmap hudBack = HUDManager.topFrame;
        Bitmap.drawBitmapRotated(batch, hudBack, clampedX - hudBack.getWidth() / 2 - cam.x, clampedY - HUDManager.topFrame.getHeight() / 2 - cam.y, HUDManager.topFrame.getWidth() / 2, HUDManager.topFrame.getHeight() / 2, 0.0F,
                1.0F, 1.0F);
        SpineSkeleton.renderAt(batch, overlayAnimation.skeleton, cam);
    }

    public void setCarriedObject(Cannon cannon) {
        // The timer starts now; updateTimedFlags clears the carry when it expires.
        carryTimer.start();
        isCarrying = true;
        this.carriedObject = cannon;
    }

    public final void playComboVfx(int count) {
        // The effect is placed one and a half animation heights above the player's centre.
        VFX.playCongratulatoryVFX(this, position.x, position.y - animation.getHeight() * 1.5F, 1.0F);
    }

    public void startSpecialAction() {
        actionTimer.start();
        isSpecialActive = true;
    }

    public final void playJumpOverVfx(GameObject enemy) {
        int id = enemy.ID;
        // IDs 224, 220 and 215 get no jump-over sound or effect; others get both at the player's
        // feet.
        if (id != 224 && id != 220 && id != 215) {
            SoundManager.playSound(Constants.SOUND_JUMP_OVER);
            VFX.playVFX(VFX.VFX_JUMPOVER, position.x, collision.getHeight() / 2.0F + position.y, 1, this, false);
        }
    }

    public final void resetComboState() {
        lastComboCount = 0;
        comboCount = 0;
        comboAlpha = 0.0F;
        isComboFading = false;
    }

    public void resetFrameFlags() {
        // Per-frame contact and terrain flags. update clears them after the state machine ran, so
        // states read the previous frame's values, and the probes after it set them again.
        // isOnDamageZone and isHazardHit persist.
        isLandingOnEnemy = false;
        groundObject = null;
        groundTile = null;
        ArrayList list = collisionList;
        if (list != null) {
            list.clear();
        }
        hasBounced = false;
        canPickUp = false;
        isOnGround = false;
        isLanded = false;
        isClimbing = false;
        isBoosting = false;
        isSlowed = false;
        isBlockedAbove = false;
    }

    public void setupState() {
        // A fresh contact list and timers replace the old ones; an existing state machine survives
        // a ride or cutscene.
        collisionList = new ArrayList();
        if (!isRideActive && !isCutsceneActive) {
            stateMachine = new PlayerStateManager(this);
        }
        isAlive = true;
        initTimers();
        carriedObject = null;
    }

    public void resetJumpCount() {
        airJumpCount = 0;
    }

    public void resetComboIfGrounded() {
        // Reads the ground flag from the previous frame, before resetFrameFlags clears it, so a
        // landing ends the combo on the next update.
        if (isOnGround) {
            comboCount = 0;
        }
    }

    public void initTimers() {
        // New timers on each call, with these lengths: invincibility 2, flicker 0.1, action one
        // sixth, carry 0.5, jump buffer 0.1, jump effect 0.5, heal 4.
        isHurtState = false;
        invincibilityTimer = new FrameTimer(2.0F);
        flickerTimer = new FrameTimer(0.1F);
        actionTimer = new FrameTimer(0.16666667F);
        carryTimer = new FrameTimer(0.5F);
        jumpBufferTimer = new FrameTimer(0.1F);
        jumpEffectTimer = new FrameTimer(0.5F);
        healEffect = new FrameTimer(4.0F);
    }

    public void updateGroundTimers() {
        // While grounded, three sound volumes are reset on every frame.
        if (isOnGround) {
            Sound.resetCannonShootVolume();
            Sound.resetJumpOverVolume();
            Sound.resetBouncyElementVolume();
        }
    }

    /**
     * Tints the skeleton slots with the player's tint color, skipping costume slots.
     */
    public void tintCostumeSlots() {
        if (tintColor == null) {
            // Without a tint color no slot is touched.
            return;
        }
        tintSlots(new String[]{"__leaf", "__leaf2", "__leaf3", "__leaf4", "__belt", "banana", "skin", "cap2", "cap"});
    }

    public final void clampToLevelBounds() {
        // Keeps the centre 30 inside the level: a left edge of 0 and x 10 give x 30. The
        // off-screen check follows every clamp.
        if (position.x - 30.0F < ViewGameplay.gameMap.bounds.getLeft()) {
            position.x = ViewGameplay.gameMap.bounds.getLeft() + 30.0F;
        }
        if (position.x + 30.0F > ViewGameplay.gameMap.bounds.getRight()) {
            position.x = ViewGameplay.gameMap.bounds.getRight() - 30.0F;
        }
        updateTapBuffer();
    }

    public void stopStateTicks() {
        PlayerStateManager stateMachine = this.stateMachine;
        if (stateMachine != null) {
            stateMachine.stopTicks();
        }
    }

    public void setFacingDirection(int direction) {
        // Any value other than 1 makes facingRight false.
        Player.facingDirection = direction;
        facingRight = direction == 1;
    }

    public void tryJump() {
        // No jump while dead, disabled, in a cannon state or during a tutorial.
        if (isAlive && !isDisabled && !isInExclusiveState() && !AnimatedTutorialPanel.tutorialRunning) {
            // Climbing or in water, every press jumps, with no count limit.
            if (!isClimbing && !isGravityInverted) {
                // On land, two jumps used means a glide, and only with air jumps enabled;
                // otherwise the press is ignored.
                if (airJumpCount >= 2 && !isJumpBlocked) {
                    if (airJumpEnabled) {
                        airJump();
                        return;
                    }
                } else if ((!isOnGround || !isInJumpAnimation()) && (isOnGround || !isPendingLanding)) {
                    airJumpCount++;
                    setStateActive(false);
                    return;
                }
            } else {
                airJumpCount++;
                setStateActive(false);
            }
        }
    }

    public void resetHealth() {
        if (isBossMode) {
            HP = 100;
            return;
        }
        HP = Constants.playerHp;
    }

    public boolean isInSpecialState() {
        PlayerStateManager stateMachine = this.stateMachine;
        if (stateMachine != null) {
            PlayerState state = stateMachine.current;
            // Only state ID 927 is reported as special.
            if (state != null && state.stateId == 927) {
                return true;
            }
        }
        return false;
    }

    public void initMouthBone() {
        // Spine's findBone returns null for a missing bone, so getMouthBone may give null.
        mouthBone = animation.spineSkeleton.skeleton.findBone("bone68");
    }

    public boolean isInSpecialAnimation() {
        int currentAnim = animation.animationId;
        return currentAnim == Constants.PLAYER_SPECIAL || currentAnim == Constants.PLAYER_SPECIAL_END;
    }

    public final void snapToGround(float height) {
        // The feet land exactly on the given height, since the centre sits half the collider
        // height above it.
        position.y = height - collision.getHeight() / 2.0F;
        velocity.y = 0.0F;
        isOnGround = true;
        resetJumpCount();
    }

    public boolean isInExclusiveState() {
        PlayerStateManager stateMachine = this.stateMachine;
        return stateMachine != null && stateMachine.isInCannonState();
    }

    public void snapToSlope(CollisionPoly terrain, float footY) {
        // Gets surface y and angle pairs along the polygon's touch column, then takes the y
        // nearest the probe.
        float[] points = terrain.intersectVerticalWithAngles(terrain.touchX);
        int index = findNearestIndex(points, footY);
        float snapY = points[index];
        // Too steep to stand on
        if (Math.abs(points[index + 1]) > 70.0F) {
            isOnGround = false;
            return;
        }
        // Example: with pairs {400, 10, 520, 75}, probe 410 picks 400 at 10 degrees and snaps;
        // probe 515 picks 520 at 75 and clears the ground flag.
        groundTile = terrain;
        // The tile is enabled and kept as this frame's ground tile.
        terrain.isEnabled = true;
        position.y = snapY - collision.getHeight() / 2.0F;
        groundHeight = snapY;
        groundPositionX = position.x;
        slopeAngle = points[index + 1];
        resetJumpCount();
    }

    public boolean isAttached() {
        PlayerStateManager stateMachine = this.stateMachine;
        return stateMachine != null && stateMachine.isInCannonState();
    }

    public void followPath() {
        // The shoot path starts at the cannon tip for ID 309 and otherwise at the path's start
        // vertex; the player then heads in a unit direction toward the end vertex.
        Entity pathObject = PlayerStateObjectShootPath.shootObject;
        if (pathObject.ID == 309) {
            this.position = ((Cannon) pathObject).getTipPosition();
        } else {
            Point position = this.position;
            PolygonPath path = this.path;
            float[] start = path.vertices[path.startIndex];
            position.x = start[0];
            position.y = start[1];
        }
        PolygonPath path = this.path;
        path.currentNode = path.startIndex;
        path.nextNode = path.endIndex;
        float[] next = path.vertices[path.nextNode];
        velocity = Utility.normalizedDirectionBetween(this.position, new Point(next[0], next[1]));
    }

    /**
     * The flag stops a second teardown while this one runs. Timers are disposed, while the carried
     * cannon and ground object are fully deallocated, before the superclass cleans up.
     */
    @Override
    public void _deallocateClass() {
        if (isDeallocated) {
            return;
        }
        isDeallocated = true;
        PlayerStateManager stateMachine = this.stateMachine;
        if (stateMachine != null) {
            // The state machine gets one last update before it is dropped.
            stateMachine.update();
        }
        this.stateMachine = null;
        FrameTimer invincibilityTimer = this.invincibilityTimer;
        if (invincibilityTimer != null) {
            invincibilityTimer.dispose();
        }
        this.invincibilityTimer = null;
        FrameTimer flickerTimer = this.flickerTimer;
        if (flickerTimer != null) {
            flickerTimer.dispose();
        }
        this.flickerTimer = null;
        FrameTimer actionTimer = this.actionTimer;
        if (actionTimer != null) {
            actionTimer.dispose();
        }
        this.actionTimer = null;
        FrameTimer carryTimer = this.carryTimer;
        if (carryTimer != null) {
            carryTimer.dispose();
        }
        this.carryTimer = null;
        Cannon carriedObject = this.carriedObject;
        if (carriedObject != null) {
            carriedObject._deallocateClass();
        }
        this.carriedObject = null;
        FrameTimer jumpBufferTimer = this.jumpBufferTimer;
        if (jumpBufferTimer != null) {
            jumpBufferTimer.dispose();
        }
        this.jumpBufferTimer = null;
        SkeletonAnimation secondaryAnimation = this.secondaryAnimation;
        if (secondaryAnimation != null) {
            secondaryAnimation.deallocate();
        }
        this.secondaryAnimation = null;
        armBone = null;
        mouthBone = null;
        GameObject groundObject = this.groundObject;
        if (groundObject != null) {
            groundObject._deallocateClass();
        }
        this.groundObject = null;
        CollisionPoly groundTile = this.groundTile;
        if (groundTile != null) {
            groundTile.dispose();
        }
        this.groundTile = null;
        lastCheckpoint = null;
        SpineSkeleton overlayAnimation = this.overlayAnimation;
        if (overlayAnimation != null) {
            overlayAnimation.dispose();
        }
        this.overlayAnimation = null;
        Rect bounds = this.bounds;
        if (bounds != null) {
            bounds.unlock();
        }
        this.bounds = null;
        FrameTimer tapTimer = this.tapTimer;
        if (tapTimer != null) {
            tapTimer.dispose();
        }
        this.tapTimer = null;
        super._deallocateClass();
        isDeallocated = false;
    }

    public boolean isInSlideState() {
        PlayerStateManager stateMachine = this.stateMachine;
        return stateMachine != null && stateMachine.isInSlideState();
    }

    public void setPosition(float x, float y) {
        // The spatial index is refreshed only when a map exists, so calls made before that only
        // set the point.
        Point position = this.position;
        position.x = x;
        position.y = y;
        if (ViewGameplay.gameMap != null) {
            updateObjectBounds();
            ViewGameplay.gameMap.spatialIndex.updateObject(this);
        }
    }

    @Override
    public void animationEvent(int eventId, float delay, String stringValue) {
        // Spine events and completions are passed on to the state machine; without one they are
        // dropped.
        PlayerStateManager stateMachine = this.stateMachine;
        if (stateMachine != null) {
            stateMachine.forwardKeyframe(eventId, delay, stringValue);
        }
    }

    @Override
    public void animationStateComplete(int state) {
        PlayerStateManager stateMachine = this.stateMachine;
        if (stateMachine != null) {
            stateMachine.forwardAnimEnd(state);
        }
    }

    public boolean isInHurtState() {
        PlayerStateManager stateMachine = this.stateMachine;
        return stateMachine != null && stateMachine.isInHurtState();
    }

    public void updateGroundAngle() {
        float x = position.x;
        // Ground is projected 10 either side of the centre and 25 above it; airborne, the angle
        // always reads 0.
        groundAngle = getAngleFromGroundProjection(x + 10.0F, x - 10.0F, position.y - 25.0F, rotation);
        if (!isOnGround) {
            groundAngle = 0.0F;
        }
    }

    public boolean isInJumpAnimation() {
        int currentAnim = animation.animationId;
        // Fall and land count as jump animations here, which tryJump uses to block a repeat press
        // on the ground.
        return currentAnim == Constants.PLAYER_JUMP || isInFallAnimation() || currentAnim == Constants.PLAYER_LAND || currentAnim == Constants.PLAYER_SPIN_JUMP;
    }

    public void updateExtra() {
    }

    @Override
    public boolean checkIfInsideRect(Rect rect) {
        return true;
    }

    public boolean isSwimming() {
        PlayerStateManager stateMachine = this.stateMachine;
        // True in the state machine's cannon-shoot state; onCollision then skips frozen-enemy box
        // handling.
        return stateMachine != null && stateMachine.isInCannonShootState();
    }

    public void initAnimation() {
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.playerAtlas, BitmapCacher.playerSkeleton));
        animation.update();
        animation.update();
    }

    public boolean isStateBlocking() {
        PlayerStateManager stateMachine = this.stateMachine;
        // State ID 907 counts as blocking.
        return stateMachine != null && stateMachine.current.stateId == 907;
    }

    public void applyTileEffects(CollisionPoly terrain) {
        // Priority: climbable, secret area, sliding, slowing, plain floor; only the first match
        // applies.
        if (terrain.isClimbable) {
            isClimbing = true;
            return;
        }
        if (terrain.isSecretArea) {
            isBlockedAbove = true;
            return;
        }
        float slideSpeed = terrain.slideSpeed;
        // Sliding and slowing tiles set their speeds whatever the motion, but count as ground only
        // while not moving up.
        if (slideSpeed != 0.0F) {
            isBoosting = true;
            boostVelocity = slideSpeed;
            boostTime = terrain.iceSlipSpeed;
            if (velocity.y >= 0.0F) {
                isOnGround = true;
                return;
            }
        } else {
            float slowSpeed = terrain.slowSpeed;
            if (slowSpeed != 0.0F) {
                isSlowed = true;
                slowVelocity = slowSpeed;
                if (velocity.y >= 0.0F) {
                    isOnGround = true;
                    return;
                }
            } else if (velocity.y >= 0.0F) {
                isOnGround = true;
                // Plain mud hurts once through takeDamage(null); isHazardHit then blocks repeats
                // until a reset.
                if (terrain.isMud && !isHitCooldown && !isHazardHit) {
                    isHazardHit = true;
                    takeDamage(null);
                }
            }
        }
    }

    public boolean isObjectInsideView(Rect rect) {
        // Calls the superclass check, not the overrides in this class that return true.
        return super.isObjectInsideRect(rect);
    }

    public void resetHurtState() {
        // Ends the hurt state: both timers stop and the skeleton shows again.
        isHurtState = false;
        isHitCooldown = false;
        flickerTimer.stop();
        invincibilityTimer.stop();
        isHidden = false;
    }

    public boolean isInFallAnimation() {
        int currentAnim = animation.animationId;
        return currentAnim == Constants.PLAYER_FALL || currentAnim == Constants.PLAYER_FALL_LOOP;
    }

    /**
     * Tints every skeleton slot whose name is not in the given list.
     */
    public void tintSlots(String[] skipSlots) {
        Array allSlots = animation.spineSkeleton.skeleton.getSlots();
        // Each slot name is compared with every skip name; a match leaves the slot's color
        // untouched, others copy tintColor.
        for (int i = 0; i < allSlots.size; i++) {
            Slot slot = (Slot) allSlots.get(i);
            String slotName = slot.getData().getName();
            boolean matches = false;
            for (int j = 0; j < skipSlots.length; j++) {
                if (slotName.equals(skipSlots[j])) {
                    matches = true;
                    break;
                }
            }
            if (!matches) {
                slot.getColor().set(tintColor);
            }
        }
    }

    @Override
    public Bone getMouthBone() {
        return mouthBone;
    }

    public void setStateActive(boolean active) {
        PlayerStateManager stateMachine = this.stateMachine;
        if (stateMachine != null) {
            // Jump requests go to the state machine; without one they are dropped.
            stateMachine.requestJump(active);
        }
    }

    public void setStateActiveWith(boolean active, boolean addJump) {
        PlayerStateManager stateMachine = this.stateMachine;
        if (stateMachine != null) {
            // The fallback setStateActive also needs a state machine.
            stateMachine.startJump(active, addJump);
            return;
        }
        setStateActive(active);
    }

    /**
     * Keeps the off-screen bubble inside the camera view and points it towards the player.
     */
    public final void updateBubblePosition() {
        float x = position.x;
        float y = position.y;
        // The margin is three quarters of the HUD frame width: a view of 0 to 800 by 0 to 480 and
        // a frame width of 80 allow x from 60 to 740 and y from 60 to 420.
        float margin = HUDManager.topFrame.getWidth() * 0.75F;
        CameraController.copyViewRect(bounds);
        float left = bounds.getLeft();
        float right = bounds.getRight();
        float top = bounds.getTop();
        float bottom = bounds.getBottom();
        float minX = left + margin;
        float minY = top + margin;
        float maxY = bottom - margin;
        clampedX = x;
        clampedY = y;
        clampedX = Utility.clamp(minX, right - margin, x);
        float newY = Utility.clamp(minY, maxY, clampedY);
        clampedY = newY;
        float newX = clampedX;
        float topOffsetY = -30.0F;
        float offsetX = 0.0F;
        float offsetY = 30.0F;
        float angle;
        float edgeOffsetX;
        // Clamped at the top, the marker points at 90 and sits 30 up; at the bottom, 270 and 30
        // down. Otherwise it points at 180 and sits 30 left at the left edge, or at 0 and 30 right
        // anywhere else. Bottom overrides top and sides.
        if (newX == minX) {
            angle = 180.0F;
            edgeOffsetX = -30.0F;
        } else {
            angle = 0.0F;
            edgeOffsetX = 30.0F;
        }
        if (newY == minY) {
            angle = 90.0F;
            edgeOffsetX = 0.0F;
        } else {
            topOffsetY = 0.0F;
        }
        if (newY == maxY) {
            angle = 270.0F;
        } else {
            offsetY = topOffsetY;
            offsetX = edgeOffsetX;
        }
        overlayAnimation.skeleton.setX(newX + offsetX);
        overlayAnimation.skeleton.setY(clampedY + offsetY);
        overlayAnimation.skeleton.getRootBone().setRotation(angle);
        // The skeleton update applies the new position and rotation before rendering.
        overlayAnimation.update();
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean isInsideRect(Rect rect) {
        return true;
    }

    public void saveHpState() {
        // During a ride or cutscene the HP is also kept in savedHpValue and transition 4 is
        // requested; HP is then refilled to the maximum either way.
        savedHp = HP;
        int hp = savedHp;
        hasSavedHp = isCutsceneActive || isRideActive;
        if (hasSavedHp) {
            savedHpValue = hp;
            ViewGameplay.requestTransition(4);
        }
        HP = Constants.playerHp;
    }

    public void updateSkeletonAndCollision() {
        float rotation;
        // A rotated cutscene pose facing right shifts the skeleton left and up by |sin| * 40:
        // rotation 30 gives 20.
        if (isCutsceneActive && facingRight && (rotation = this.rotation) > 0.0F) {
            float sinValue = Math.abs(Utility.sinDeg(rotation));
            Skeleton skeleton = animation.spineSkeleton.skeleton;
            float offset = sinValue * 40.0F;
            skeleton.setX(position.x - offset);
            animation.spineSkeleton.skeleton.setY(position.y - offset);
            animation.spineSkeleton.skeleton.getRootBone().setRotation(this.rotation);
            animation.spineSkeleton.update();
        } else {
            animation.update();
        }
        // The adjustments below act on the box just computed and are redone every frame.
        collision.updateBounds();
        shrinkPercentX = 0;
        int currentAnim = animation.animationId;
        // Swimming shifts the box 20 toward the facing side; attacking extends it 45 on that side.
        if (currentAnim == Constants.PLAYER_SWIM) {
            BoxCollider playerBox = collision.boxCollider;
            int shift = (facingRight ? 1 : -1) * 20;
            playerBox.left += shift;
            playerBox.right += shift;
            return;
        }
        if (currentAnim == Constants.PLAYER_ATTACK) {
            BoxCollider playerBox = collision.boxCollider;
            if (facingRight) {
                playerBox.right += 45;
                return;
            }
            playerBox.left -= 45;
            return;
        }
        // Spin jumps set shrinkPercentX to -100; other animations clear shrinkPercentY, except in
        // water.
        if (currentAnim != Constants.PLAYER_SPIN_JUMP && currentAnim != Constants.PLAYER_SPIN_JUMP_END) {
            if (!isGravityInverted) {
                shrinkPercentY = 0;
            }
            return;
        }
        shrinkPercentX = -100;
    }

    public void resetOnRespawn() {
        // Respawn clears contacts, jumps, hurt and lock flags, reloads HP from savedHp and reopens
        // input.
        isOnDamageZone = false;
        isHazardHit = false;
        ArrayList list = collisionList;
        if (list != null) {
            list.clear();
        }
        resetJumpCount();
        if (!isRideActive && !isCutsceneActive) {
            stateMachine.resetState();
        }
        isHurtState = false;
        isHitCooldown = false;
        isHidden = false;
        HP = savedHp;
        isUpdateLocked = false;
        PlayerInput.resetInputFlags();
        PlayerInput.unblockInput();
        isUpdateLocked = false;
        isOnDamageZone = false;
        isDisabled = false;
        isAlive = true;
        // After a ride or cutscene save, water requests transition 2 and land requests transition
        // 1 with the saved HP; the flag is then cleared.
        if (hasSavedHp) {
            if (isGravityInverted) {
                ViewGameplay.requestTransition(2);
            } else {
                ViewGameplay.requestTransitionWithHP(1, savedHpValue);
            }
            hasSavedHp = false;
        }
    }

    public void updateTimedFlags() {
        // Each timer ticks only while its flag is up, so a lowered flag freezes its timer.
        if (isSpecialActive && actionTimer.tickAndCheckExpired()) {
            isSpecialActive = false;
        }
        if (isPendingLanding && jumpBufferTimer.tickAndCheckExpired()) {
            isPendingLanding = false;
        }
        // Carrying does not time out while the state machine is in its hurt state.
        if (isCarrying && !isInHurtState() && carryTimer.tickAndCheckExpired()) {
            isCarrying = false;
            carriedObject = null;
        }
        if (isHurtState) {
            updateInvincibility();
        }
    }

    public final void snapOntoAnimatedPathPlatform(GameObject other, SpineCollider coll) {
        // Platform snaps share one pattern: sample the collider, take the smallest y as the top (y
        // grows down), and land when the feet are within 15 and not rising, leaving velocity.y at
        // 1. Feet at 503 over tops {500, 560} give 500, which is 3 away, so the centre moves to
        // 500 minus half the height.
        float[] samples = getGroundSamples(coll);
        if (samples != null) {
            float feetY = position.y + collision.getHeight() / 2.0F;
            float topY = Utility.minValue(samples);
            if (Math.abs(Math.abs(topY) - Math.abs(feetY)) < 15.0F && !(velocity.y < 0.0F)) {
                position.y = topY - collision.getHeight() / 2.0F;
                isLanded = true;
                isOnGround = true;
                velocity.y = 1.0F;
                resetJumpCount();
                ((PlatformCableCart) other).isRiding = true;
            }
        }
    }

    public void startHurtTimers() {
        isHurtState = true;
        invincibilityTimer.start();
        flickerTimer.start();
    }

    public final void snapOntoThemedPlatform(GameObject other, SpineCollider coll) {
        float[] samples = getGroundSamples(coll);
        if (samples != null) {
            float feetY = position.y + collision.getHeight() / 2.0F;
            float topY = Utility.minValue(samples);
            if (Math.abs(topY - feetY) < 15.0F && !(velocity.y < 0.0F)) {
                position.y = topY - collision.getHeight() / 2.0F;
                isLanded = true;
                isOnGround = true;
                velocity.y = 1.0F;
                resetJumpCount();
                ((ThemedPlatform) other).playerOnPlatform = true;
            }
        }
    }

    public void startAutoMove(int eventId, Entity source) {
        // Auto move locks input with the event id, logs the source, and sends any carried object
        // upward at -7 before releasing it.
        SnowEffect.setEnabled(true);
        Debug.log("AUTO MOVE ACTIVATED BY: " + source);
        isAutoMoving = true;
        ViewGameplay.clearAutoMove();
        PlayerInput.lockInput(eventId);
        GameObject carried = PlayerState.carriedObject;
        if (carried != null) {
            carried.playerIsCarrying = false;
            carried.velocity.y = -7.0F;
        }
        PlayerState.releaseCarriedObject();
    }

    public final void snapOntoDescendingPlatform(GameObject other, SpineCollider coll) {
        float[] samples = getGroundSamples(coll);
        if (samples != null) {
            float feetY = position.y + collision.getHeight() / 2.0F;
            float topY = Utility.minValue(samples);
            if (Math.abs(topY - feetY) < 15.0F && !(velocity.y < 0.0F)) {
                position.y = topY - collision.getHeight() / 2.0F;
                isLanded = true;
                isOnGround = true;
                velocity.y = 1.0F;
                resetJumpCount();
                ((PlatformDescending) other).carryingPlayer = true;
            }
        }
    }

    public final void snapOntoCollapsingPlatform(GameObject other, SpineCollider coll) {
        float[] samples = getGroundSamples(coll);
        if (samples != null) {
            float feetY = position.y + collision.getHeight() / 2.0F;
            float topY = Utility.minValue(samples);
            if (Math.abs(topY - feetY) < 15.0F && !(velocity.y < 0.0F)) {
                position.y = topY - collision.getHeight() / 2.0F;
                isLanded = true;
                isOnGround = true;
                velocity.y = 1.0F;
                resetJumpCount();
                ((CollapsingPlatform) other).isTriggered = true;
            }
        }
    }

    /**
     * Returns true, and does nothing, when the player is dead or updates are locked, or while
     * PlayerInput is locked. Otherwise it returns false after handling the contact.
     */
    @Override
    public boolean onCollision(GameObject other) {
        // isFallingOnPlatform is recomputed only for ID 300.
        boolean isAlive = this.isAlive;
        boolean isFallingOnPlatform = true;
        if (isAlive && !isUpdateLocked) {
            // A locked input also returns true, before the contact is recorded.
            if (PlayerInput.isLocked()) {
                return true;
            }
            ArrayList list = collisionList;
            if (list != null) {
                list.add(other);
            }
            // A contact counts as from above when the feet are above the object's top plus
            // maxFallSpeed plus 1: maxFallSpeed 8 and top 300 accept feet up to just under 309,
            // one frame of fall.
            float feetY = this.position.y + collision.getHeight() / 2.0F;
            float objTop = other.position.y - other.collision.getHeight() / 2.0F;
            boolean isFalling;
            if (feetY < Player.maxFallSpeed + objTop + 1.0F) {
                isFalling = true;
            } else {
                isFalling = false;
            }
            if (other.isEnemy) {
                collision.getHeight();
                other.collision.getHeight();
                float fallLimit = Player.maxFallSpeed;
                float velocityY = velocity.y;
                if (feetY < fallLimit + objTop + 1.0F) {
                    isFalling = true;
                } else {
                    isFalling = false;
                }
            }
            if (other.canPlayerPickup) {
                canPickUp = true;
            }
            // Stomp handling covers live objects or thrown enemies that are not spiky or fruit,
            // and only out of water.
            if ((other.isAlive || other.isEnemy && other.isEnemyThrown) && !other.isSpiky && !isGravityInverted && !other.isFruit) {
                isLandingOnEnemy = isFalling;
                int otherId = other.ID;
                // IDs 305, 330 and 355 go to tyre handling, 237 to the bounce enemy and 353 to
                // contact damage; anything else is stomped when moving down from above.
                if (otherId != 305 && otherId != 330 && otherId != 355) {
                    if (otherId == 237) {
                        handleBounceContact(other, isFalling);
                    } else if (otherId == 353) {
                        handleContactDamage(other);
                    } else if (velocity.y > 0.0F && isFalling) {
                        isLandingOnEnemy = true;
                        // A stomp damages the enemy and bounces with one jump spent; outside a
                        // cutscene, state 909 skips the bounce and combo.
                        other.takeDamageFromJumpOver(Constants.jumpOverDamage);
                        playJumpOverVfx(other);
                        boolean cutscene = isCutsceneActive;
                        if (!cutscene && stateMachine.current.stateId != 909) {
                            setStateActive(false);
                            handleComboJump();
                            airJumpCount = 1;
                        } else if (cutscene) {
                            setStateActive(false);
                            handleComboJump();
                            airJumpCount = 1;
                        }
                    }
                } else {
                    handleTyreBounce(other, isFalling);
                }
            }
            // Frozen enemies act as solid boxes; a failure is printed, reported once, and ends the
            // contact.
            if (other.isEnemy && other.froze && !isSwimming()) {
                try {
                    handleHeavyBoxCollision(other, objTop, isFalling);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!isSpinning) {
                        isSpinning = true;
                        PlatformService.logSafely("CollisionWithHeavyBox", e);
                    }
                    return false;
                }
            }
            int id = other.ID;
            // IDs 317, 359 and 328 skip all of this and kill the player below.
            if (id != 317 && id != 359 && id != 328) {
                BoxCollider otherBox = other.collision.boxCollider;
                float originalScale;
                boolean isInsidePlayerBox;
                // The other box is shrunk by collisionReduction for the overlap test and restored
                // after: scale 1 and reduction 0.8 test at 0.8. No box, or ID 231, counts as
                // overlapping.
                if (otherBox != null && id != 231) {
                    originalScale = otherBox.getScale();
                    BoxCollider scaledBox = other.collision.boxCollider;
                    scaledBox.setScale(other.collisionReduction * originalScale);
                    scaledBox.updateBounds();
                    isInsidePlayerBox = scaledBox.collidesWith(collision);
                } else {
                    isInsidePlayerBox = true;
                    originalScale = 1.0F;
                }
                // Overlap damage needs an overlapping enemy that was not stomped; it must be
                // alive, spiky, or thrown while not in fast mode, must not be carried, pickable or
                // fruit, must have nonzero timeDilation, and the player must have no cooldown and
                // control state other than 1. A live ID 354 always qualifies.
                if (other.isEnemy && !isLandingOnEnemy && (other.isAlive || other.isSpiky || other.isEnemyThrown && !isFastMode)
                        && !other.playerIsCarrying && other.timeDilation != 0 && !isHitCooldown && controlState != 1 && !other.canPlayerPickup
                        && !other.isFruit && isInsidePlayerBox || other.ID == 354 && other.isAlive) {
                    if (other.ID == 232) {
                        // ID 232 first lets the player push up to its edge.
                        resolveSideCollision(other, (SpineCollider) other.collision);
                    }
                    // ID 231 does no damage during a cutscene when cutsceneDamageImmunity is set.
                    if (other.ID != 231 || !isCutsceneActive || !Constants.cutsceneDamageImmunity) {
                        takeDamage(other);
                    }
                    if (other.ID == 224) {
                        ((EnemyDestroyer) other).attackPending = true;
                    }
                }
                BoxCollider restoredBox = other.collision.boxCollider;
                if (restoredBox != null) {
                    restoredBox.setScale(originalScale);
                    other.collision.updateBounds();
                }
                // ID 300 measures from its shape's top and recomputes the from-above test before
                // landing.
                if (other.ID == 300) {
                    objTop = other.collision.shape.getTop();
                    if (!(feetY < Player.maxFallSpeed + objTop + 1.0F)) {
                        isFallingOnPlatform = false;
                    }
                    landOnCollapsingPlatform(other, objTop, isFallingOnPlatform);
                    isFalling = isFallingOnPlatform;
                }
                // Platform landings are skipped in cannon states.
                if (other.ID == 321 && !isInExclusiveState()) {
                    landOnTimedPlatform(other, objTop, isFalling);
                }
                if (other.ID == 326 && !isInExclusiveState()) {
                    landOnThemedPlatform(other, objTop, isFalling);
                }
                if (other.ID == 302 && !isInExclusiveState()) {
                    landOnPathFollower(other, objTop, isFalling);
                }
                if (other.ID == 311 && !isInExclusiveState()) {
                    landOnDescendingPlatform(other, objTop, isFalling);
                }
                if (other.ID == 322 && !isInExclusiveState()) {
                    landOnCrumblingPlatform(other, objTop, isFalling);
                }
                if (other.ID == 331 && !isInExclusiveState()) {
                    landOnAnimatedPathPlatform(other, objTop, isFalling);
                }
                int barrierId = other.ID;
                if (barrierId == 332) {
                    // Barrier 332 damages and ends the contact.
                    handleBarrier(other);
                    return false;
                }
                if (barrierId == 306) {
                    handleItemContact((SwingObject) other);
                }
                if (other.ID == 308) {
                    handleHeavyBoxCollision(other, objTop, isFalling);
                }
                if (other.ID == 309) {
                    handleRideEntity(other);
                }
                int triggerId = other.ID;
                if (triggerId == 310 || triggerId == 503) {
                    handleHazardContact(other);
                }
                if (other.ID == 327) {
                    takeDamage(other);
                }
                if (other.ID == 496) {
                    handleWallContact(other, objTop, isFalling);
                }
                return false;
            }
            // The kill path adds a lava splash drawn relative to the player, starts the die state
            // and hides the skeleton.
            LavaSplash chargeEffect = new LavaSplash(this.position.x, this.position.y);
            ViewGameplay.gameMap.oneShotEffects.add(chargeEffect);
            DrawOrderManager.queueDrawOrder(chargeEffect, this, 1);
            stateMachine.die();
            isHidden = true;
            return false;
        }
        return true;
    }

    /**
     * Lets the player move up to the collider's edge when pushing against it sideways.
     */
    public final void resolveSideCollision(GameObject other, SpineCollider coll) {
        // Edge crossings at a quarter height above, at and below the centre are merged, skipping
        // missing rows.
        float[] upper = coll.intersectionsAtY(position.y - coll.getHeight() / 4.0F);
        float[] middle = coll.intersectionsAtY(position.y);
        float[] lower = coll.intersectionsAtY(position.y + coll.getHeight() / 4.0F);
        float[] hits;
        if (upper != null && middle != null && lower != null) {
            hits = new float[upper.length + middle.length + lower.length];
            System.arraycopy(upper, 0, hits, 0, upper.length);
            System.arraycopy(middle, 0, hits, upper.length, middle.length);
            System.arraycopy(lower, 0, hits, upper.length + middle.length, lower.length);
        } else if (upper != null && middle != null) {
            hits = new float[upper.length + middle.length];
            System.arraycopy(upper, 0, hits, 0, upper.length);
            System.arraycopy(middle, 0, hits, upper.length, middle.length);
        } else if (lower != null && middle != null) {
            hits = new float[lower.length + middle.length];
            System.arraycopy(lower, 0, hits, 0, lower.length);
            System.arraycopy(middle, 0, hits, lower.length, middle.length);
        } else if (lower != null && upper != null) {
            hits = new float[lower.length + upper.length];
            System.arraycopy(lower, 0, hits, 0, lower.length);
            System.arraycopy(upper, 0, hits, lower.length, upper.length);
        } else if (upper != null) {
            hits = upper;
        } else if (middle != null) {
            hits = middle;
        } else {
            hits = lower;
        }
        // Steps back by this frame's horizontal speed along the facing, scaled by horizontalScale.
        float targetX = position.x - velocity.x * Player.facingDirection * horizontalScale;
        if (hits != null) {
            // Facing right, the step applies only between the edge minus half the width and the
            // edge: edge 400, width 40 and target 390 move the player, 370 does not. Facing left
            // mirrors this.
            float edgeX = Utility.nearestValue(hits, targetX);
            int direction = Player.facingDirection;
            if (direction == 1 && targetX < edgeX) {
                if (targetX > (pushLimitX = edgeX - collision.getWidth() / 2.0F)) {
                    position.x = targetX;
                    return;
                }
            } else if (direction == -1 && targetX > edgeX && targetX < (pushLimitX = edgeX + collision.getWidth() / 2.0F)) {
                position.x = targetX;
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cam) {
        // Bounds are drawn after the player.
        drawWithOptions(batch, cam);
        drawBounds(batch, cam);
    }

    @Override
    public void paintOnGUI(PolygonSpriteBatch batch) {
    }

    public void setupAnimationTransitions() {
        // The mix set depends on skin and water and is read once in the constructor, so changing
        // either needs a new Player. Most blends last 0.005, hurt and turn 0.0025, throw to idle
        // 0.1.
        if (LevelInfo.getSkin() != Skin.GIRL_WARRIOR && LevelInfo.getSkin() != Skin.PRINCESS) {
            if (isGravityInverted) {
                animation.spineSkeleton.mix(Constants.PLAYER_SWIM_START, Constants.PLAYER_SWIM_IDLE, 0.005F);
                animation.spineSkeleton.mix(Constants.PLAYER_SWIM_START, Constants.PLAYER_SWIM, 0.005F);
                animation.spineSkeleton.mix(Constants.PLAYER_SWIM, Constants.PLAYER_SWIM_IDLE, 0.005F);
                animation.spineSkeleton.mix(Constants.PLAYER_SWIM_IDLE, Constants.PLAYER_SWIM, 0.005F);
                return;
            }
            animation.spineSkeleton.mix(Constants.PLAYER_SPIN_JUMP, Constants.PLAYER_SPIN_JUMP_END, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_JUMP, Constants.PLAYER_RUN, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_DASH, Constants.PLAYER_RUN, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_STOP, Constants.PLAYER_IDLE, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_WALK, Constants.PLAYER_IDLE, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_PUSH, Constants.PLAYER_IDLE, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_CARRY_WALK, Constants.PLAYER_CARRY_IDLE, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_CELEBRATE, Constants.PLAYER_IDLE, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_CELEBRATE_END, Constants.PLAYER_IDLE, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_THROW, Constants.PLAYER_IDLE, 0.1F);
            animation.spineSkeleton.mix(Constants.PLAYER_FALL, Constants.PLAYER_RUN, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_FALL_LOOP, Constants.PLAYER_RUN, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_FALL, Constants.PLAYER_LAND, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_FALL_LOOP, Constants.PLAYER_LAND, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_HURT, Constants.PLAYER_HURT_END, 0.0025F);
            animation.spineSkeleton.mix(Constants.PLAYER_STOP, Constants.PLAYER_TURN, 0.0025F);
            animation.spineSkeleton.mix(Constants.PLAYER_WALK, Constants.PLAYER_TURN, 0.0025F);
            animation.spineSkeleton.mix(Constants.PLAYER_TURN, Constants.PLAYER_WALK, 0.0025F);
            animation.spineSkeleton.mix(Constants.PLAYER_CARRY_WALK, Constants.PLAYER_CARRY_IDLE, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_STOP, Constants.PLAYER_CARRY_IDLE, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_PICKUP, Constants.PLAYER_IDLE, 0.005F);
            return;
        }
        if (isGravityInverted) {
            animation.spineSkeleton.mix(Constants.PLAYER_SWIM_IDLE, Constants.PLAYER_SWIM, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_SWIM, Constants.PLAYER_SWIM_IDLE, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_SWIM, Constants.PLAYER_SWIM_DOWN, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_SWIM_DOWN, Constants.PLAYER_SWIM, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_SWIM_IDLE, Constants.PLAYER_SWIM_UP, 0.005F);
            animation.spineSkeleton.mix(Constants.PLAYER_SWIM_UP, Constants.PLAYER_SWIM_IDLE, 0.005F);
            return;
        }
        animation.spineSkeleton.mix(Constants.PLAYER_STAND, Constants.PLAYER_FALL, 0.005F);
        animation.spineSkeleton.mix(Constants.PLAYER_STAND, Constants.PLAYER_FALL, 0.005F);
        animation.spineSkeleton.mix(Constants.PLAYER_STAND, Constants.PLAYER_LAND, 0.005F);
        animation.spineSkeleton.mix(Constants.PLAYER_STAND, Constants.PLAYER_SPIN_JUMP, 0.005F);
        animation.spineSkeleton.mix(Constants.PLAYER_STAND, Constants.PLAYER_TURN, 0.005F);
        animation.spineSkeleton.mix(Constants.PLAYER_TURN, Constants.PLAYER_STAND, 0.005F);
        animation.spineSkeleton.mix(Constants.PLAYER_THROW, Constants.PLAYER_STAND, 0.005F);
        animation.spineSkeleton.mix(Constants.PLAYER_THROW, Constants.PLAYER_WALK, 0.005F);
        animation.spineSkeleton.mix(Constants.PLAYER_THROW, Constants.PLAYER_WALK_FAST, 0.005F);
        animation.spineSkeleton.mix(Constants.PLAYER_THROW_UP, Constants.PLAYER_WALK, 0.005F);
        animation.spineSkeleton.mix(Constants.PLAYER_THROW_UP, Constants.PLAYER_WALK_FAST, 0.005F);
        animation.spineSkeleton.mix(Constants.PLAYER_THROW_UP, Constants.PLAYER_STAND, 0.005F);
        animation.spineSkeleton.mix(Constants.PLAYER_SHOOT, Constants.PLAYER_WALK, 0.005F);
        animation.spineSkeleton.mix(Constants.PLAYER_SHOOT, Constants.PLAYER_WALK_FAST, 0.005F);
        animation.spineSkeleton.mix(Constants.PLAYER_SHOOT_UP, Constants.PLAYER_WALK, 0.005F);
        animation.spineSkeleton.mix(Constants.PLAYER_SHOOT_UP, Constants.PLAYER_WALK_FAST, 0.005F);
    }

    public final void snapOntoPathFollower(GameObject other, SpineCollider coll) {
        float[] samples = getGroundSamples(coll);
        if (samples != null) {
            float feetY = position.y + collision.getHeight() / 2.0F;
            float topY = Utility.minValue(samples);
            // The path follower allows 20 instead of 15 and leaves the feet one unit lower.
            if (Math.abs(topY - feetY) < 20.0F) {
                if (!(velocity.y < 0.0F)) {
                    position.y = topY - collision.getHeight() / 2.0F + 1.0F;
                    isLanded = true;
                    isOnGround = true;
                    velocity.y = 1.0F;
                    resetJumpCount();
                    ((PlatformPathFollowing) other).isPlayerStanding = true;
                    return;
                }
            } else {
                float currentY = position.y;
            }
        }
    }

    /**
     * Applies gravity to player velocity and updates position (no-op while disabled).
     */
    public void applyGravity() {
        // Disabled players neither fall nor accelerate, nor does a player carried along a shoot
        // path, which the path alone moves.
        if (isDisabled || onShootPath) {
            return;
        }
        Point velocity = this.velocity;
        // Example: velocity 7.8, gravity 0.5 and timeScale 1 give 8.3, capped to 8; the position
        // then moves 8 times timeScale.
        float fallSpeed = velocity.y = velocity.y + gravity * timeScale;
        if (fallSpeed > maxFallSpeed) {
            velocity.y = maxFallSpeed;
        }
        position.y += velocity.y * timeScale;
    }

    public void handleRideEntity(GameObject other) {
        Cannon entity = (Cannon) other;
        // A settling cannon is ignored.
        if (!entity.isSettling) {
            // In a cutscene the player moves to the cannon, the cannon sounds stop and the exit is
            // queued with the current HP.
            if (isCutsceneActive) {
                Point playerPosition = ViewGameplay.player.position;
                Point entityPosition = entity.position;
                playerPosition.x = entityPosition.x;
                playerPosition.y = entityPosition.y;
                ViewGameplay.requestTransition(4);
                SoundManager.stopSound(Constants.SOUND_CANNON_LOOP);
                SoundManager.stopSound(Constants.SOUND_CANNON_AIM);
                PlayerStateCannonInside.cannonExitPending = true;
                PlayerStateCannonInside.exitParam = HP;
            }
            PlayerStateManager stateMachine = this.stateMachine;
            // The cannon being carried cannot be entered.
            if (stateMachine != null && (!isCarrying || carriedObject != other)) {
                int cannonType = entity.cannonType;
                // Enterable types: 0 with a path, 1 while not yet decoration, and 2 to 5. A type 1
                // cannon becomes decoration on entry, so it can be entered once.
                if (cannonType == 0 && entity.path != null || cannonType == 2 || cannonType == 3 || cannonType == 1 && !entity.isDecoration || cannonType == 4 || cannonType == 5) {
                    GameObject pathObject = PlayerStateObjectShootPath.shootObject;
                    if (pathObject != null && other != pathObject) {
                        stateMachine.resetState();
                    }
                    this.stateMachine.enterCannon(entity);
                    if (entity.cannonType == 1) {
                        entity.isDecoration = true;
                    }
                }
            }
        }
    }

    @Override
    public void reset() {
        // A level reset restores controls, time scales, jumps and health (sequence levels use
        // defaultHp), and clears the hurt flags and the shoot object.
        isAutoMoving = false;
        DpadController.clearSkipMode();
        AnimatedTutorialPanel.tutorialRunning = false;
        isUpdateLocked = false;
        gameObject = this;
        isHazardHit = false;
        collisionList = new ArrayList();
        isDisabled = false;
        controlState = 0;
        facingDirection = 1;
        timeScale = 1.0F;
        horizontalScale = 1.0F;
        resetJumpCount();
        if (!isRideActive && !isCutsceneActive) {
            stateMachine.resetState();
        }
        PlayerStateManager.pendingReset = false;
        PlayerStateManager.switchTriggered = false;
        if (!LevelInfo.sequenceActive) {
            resetHealth();
        } else {
            HP = defaultHp;
        }
        isHurtState = false;
        isHitCooldown = false;
        isHidden = false;
        GenieObject.genieActive = false;
        isOnDamageZone = false;
        PlayerInput.unblockInput();
        PlayerStateObjectShootPath.shootObject = null;
    }

    /**
     * Stores the current position and facing in Checkpoint's static fields before the checkpoint
     * is kept as the last one reached.
     */
    public void setPathBoundsDirection(Checkpoint target) {
        Point position = this.position;
        Checkpoint.checkpointX = position.x;
        Checkpoint.checkpointY = position.y;
        Checkpoint.checkpointCount = facingDirection;
        lastCheckpoint = target;
    }

    /**
     * Samples the collider under the player's left, center and right and returns the surface hits.
     */
    public final float[] getGroundSamples(SpineCollider coll) {
        // Samples a quarter width left and right: width 40 at x 100 gives 90, 100 and 110. If all
        // three hit, the centre column is returned; if two hit, the midpoint of that pair is used,
        // so left and centre give 95; with fewer hits the result is null.
        float leftSample = position.x - collision.getWidth() / 4.0F;
        float centerSample = position.x;
        float rightSample = collision.getWidth() / 4.0F + centerSample;
        float[] left = coll.intersectionsAtX(leftSample);
        float[] center = coll.intersectionsAtX(centerSample);
        float[] right = coll.intersectionsAtX(rightSample);
        if (left != null && center != null && right != null) {
            return coll.intersectionsAtX(centerSample);
        }
        if (left != null && center != null) {
            return coll.intersectionsAtX((leftSample + centerSample) / 2.0F);
        }
        if (center != null && right != null) {
            return coll.intersectionsAtX((centerSample + rightSample) / 2.0F);
        }
        if (left != null && right != null) {
            return coll.intersectionsAtX((leftSample + rightSample) / 2.0F);
        }
        return null;
    }

    public final void handleContactDamage(GameObject other) {
        if (!isHitCooldown) {
            takeDamage(other);
        }
    }

    /**
     * Kills the player after staying outside the camera view for the camera node's delay.
     */
    public void updateTapBuffer() {
        CameraController.copyViewRect(bounds);
        // Config ID -999 disables the timer. The first off-screen frame creates and starts it with
        // the ID divided by 1000, so 1500 gives 1.5; expiry stops it and kills the player. Back in
        // view the timer is dropped, so the wait starts over.
        if (CameraController.getCurrentConfigId() != -999 && !isObjectInsideView(bounds)) {
            int delay = CameraController.getCurrentConfigId();
            FrameTimer timer = tapTimer;
            if (timer == null) {
                tapTimer = new FrameTimer(delay / 1000.0F);
                tapTimer.start();
                return;
            }
            if (timer.tickAndCheckExpired()) {
                tapTimer.stop();
                resetComboAndState();
                return;
            }
        } else if (tapTimer != null) {
            tapTimer = null;
        }
    }

    public final void handleHeavyBoxCollision(GameObject other, float objTop, boolean isFalling) {
        // Ignores the object being carried, and while throwing reacts only when falling onto it.
        if (!other.equals(PlayerState.carriedObject)) {
            PlayerStateManager stateMachine = this.stateMachine;
            if (stateMachine == null || !stateMachine.isInThrowState() || isFalling) {
                BoxCollider playerBox = collision.boxCollider;
                float sideX = playerBox.right;
                float leftX = playerBox.left;
                float headY = playerBox.top;
                float feetY = playerBox.bottom;
                int direction = facingDirection;
                if (direction != 1) {
                    sideX = leftX;
                }
                boolean hitMiddle = other.collision.boxCollider.containsPoint(sideX, position.y);
                if (!hitMiddle) {
                    hitMiddle = other.collision.boxCollider.containsPoint(sideX, position.y - collision.getHeight() / 3.0F);
                }
                boolean hitSide = !hitMiddle ? other.collision.boxCollider.containsPoint(sideX, position.y + collision.getHeight() / 3.0F) : hitMiddle;
                boolean hitBottom = other.collision.boxCollider.containsPoint(position.x, feetY);
                boolean hitTop = other.collision.boxCollider.containsPoint(position.x, headY);
                if (hitSide) {
                    float otherX = other.position.x;
                    float otherHalfWidth = other.collision.getWidth() / 2.0F;
                    float dir = direction;
                    // The extra + direction shifts the result one unit further along the facing
                    // than handleWallContact does.
                    position.x = otherX - otherHalfWidth * dir - collision.getWidth() / 2.0F * dir + direction;
                    velocity.x = 0.0F;
                    // In a cutscene the skeleton is moved at once so the pose does not lag behind
                    // the push.
                    if (isCutsceneActive) {
                        animation.spineSkeleton.skeleton.setX(position.x);
                        animationX = position.x;
                    }
                } else if (hitBottom) {
                    float velocityY = velocity.y;
                    if (velocityY >= 0.0F && isFalling) {
                        isLanded = true;
                        groundObject = other;
                        snapToGround(objTop + 1.0F);
                        resetJumpCount();
                        // Landing also marks the box as stood on.
                        other.isPlayerStandingOn = true;
                    } else if (velocityY < 0.0F) {
                        isInFallAnimation();
                    }
                } else if (hitTop) {
                    // A head bump goes to the state machine's hit handling, without damage.
                    ViewGameplay.player.notifyStateContact(other);
                }
                collision.updateBounds();
            }
        }
    }

    @Override
    public void update() {
        // Old parameters are saved even while locked; everything else waits.
        saveOldParameters();
        if (isUpdateLocked) {
            return;
        }
        // The combo reset reads last frame's ground flag, before resetFrameFlags clears it.
        resetComboIfGrounded();
        updateGroundTimers();
        PlayerStateManager stateMachine = this.stateMachine;
        if (stateMachine != null) {
            stateMachine.updateState();
        }
        // Flags are cleared after the state update and rebuilt by movement and probes in this
        // order: gravity, walls, floor, ceiling.
        resetFrameFlags();
        applyGravity();
        updateSideCollision();
        updateGroundCollision();
        handleCeilingCollision();
        updateGroundAngle();
        animation.spineSkeleton.skeleton.setFlipX(!facingRight);
        // Clamping runs after all probes so the final position stays inside the level.
        clampToLevelBounds();
        updateTimedFlags();
        if (!isGravityInverted && !isClimbing) {
            updateExtra();
        }
        PlayerState.updateCarriedObject();
        updateChildren();
        // Skeleton and hitbox follow the final position; the combo label state is updated last.
        updateSkeletonAndCollision();
        updateChildrenState();
    }

    public void handleCeilingCollision() {
        // Runs when not moving down, and always while climbing or in water.
        if (!(velocity.y > 0.0F) || isClimbing || isGravityInverted) {
            float headY;
            if (isGravityInverted) {
                headY = position.y - collision.getHeight() / 2.0F + velocity.y;
            } else {
                // The probe is the head minus this frame's speed: rising at -6 puts it 6 below the
                // current head, where the head was before this frame's move at time scale 1. In
                // water the speed is added instead.
                headY = position.y - collision.getHeight() / 2.0F - velocity.y;
            }
            CollisionPoly ceiling = ViewGameplay.gameMap.findTerrainAt(position.x, headY);
            // Ceilings that ignore top and side, are wall only, ignore the player or kill are
            // skipped.
            if (ceiling != null && !ceiling.ignoresTopAndSide && !ceiling.isWallOnly && !ceiling.ignoresPlayer && !ceiling.isDeath) {
                if (ceiling.isSecretArea) {
                    isBlockedAbove = true;
                    return;
                }
                boolean climbable = ceiling.isClimbable;
                if (!climbable) {
                    // A solid ceiling snaps the head to the nearest crossing and stops vertical
                    // motion.
                    float hitY = Utility.nearestValue(ceiling.intersectVertical(position.x), headY);
                    position.y = hitY + collision.getHeight() / 2.0F;
                    velocity.y = 0.0F;
                    return;
                }
                // A climbable ceiling kills the player.
                if (climbable) {
                    resetComboAndState();
                }
            }
        }
    }

    public final void landOnAnimatedPathPlatform(GameObject other, float objTop, boolean isFalling) {
        snapOntoAnimatedPathPlatform(other, (SpineCollider) other.collision);
    }

    public void updateGroundCollision() {
        float feetY = position.y + collision.getHeight() / 2.0F;
        slopeAngle = 0.0F;
        if (!isOnDamageZone) {
            // The feet are probed at the centre; when moving down and nothing is found there, 30
            // percent of the width ahead and then behind are tried.
            CollisionPoly terrain = ViewGameplay.gameMap.findTerrainAt(position.x, feetY);
            if (velocity.y >= 0.0F) {
                float front = position.x + collision.getWidth() * 0.3F;
                float back = position.x - collision.getWidth() * 0.3F;
                if (terrain == null) {
                    terrain = ViewGameplay.gameMap.findTerrainAt(front, feetY);
                }
                if (terrain == null) {
                    terrain = ViewGameplay.gameMap.findTerrainAt(back, feetY);
                }
            }
            if (terrain != null) {
                // Pass-through kinds and cannon states skip floor handling entirely.
                if (terrain.ignoresPlayer || terrain.isWallAndCeiling || terrain.isSecretArea || terrain.isWallOnly || isInExclusiveState()) {
                    return;
                }
                if (terrain.isDeath) {
                    if (!isOnDamageZone) {
                        isOnDamageZone = true;
                        PlayerStateManager stateMachine = this.stateMachine;
                        if (stateMachine != null) {
                            stateMachine.die();
                        }
                    }
                } else {
                    applyTileEffects(terrain);
                }
            } else if (!isGravityInverted) {
                timeScale = 1.0F;
                horizontalScale = 1.0F;
            }
            if (isGravityInverted) {
                // In water both scales ease toward 0.3 each frame; when grounded, the player snaps
                // to the slope at the feet and stops falling.
                timeScale = Utility.lerp(timeScale, 0.3F, 0.1F);
                horizontalScale = Utility.lerp(horizontalScale, 0.3F, 0.1F);
                if (isOnGround) {
                    snapToSlope(terrain, feetY);
                    velocity.y = 0.0F;
                    return;
                }
            } else if (!isClimbing) {
                // On land, ground set by a floor tile rather than an object landing snaps the
                // player using a point a third of the height below the centre and leaves
                // velocity.y at 5; a ride state keeps its time scale.
                if (!isLanded && isOnGround) {
                    PlayerStateManager stateMachine = this.stateMachine;
                    if (stateMachine != null && !stateMachine.isInRideState()) {
                        timeScale = 1.0F;
                    }
                    horizontalScale = 1.0F;
                    snapToSlope(terrain, position.y + collision.getHeight() / 3.0F);
                    velocity.y = 5.0F;
                }
                if (terrain != null) {
                    // A floor with snake collision carries the player along.
                    SnakeCollision body = terrain.snakeCollision;
                    if (body != null) {
                        body.carryPlayer();
                    }
                }
            }
        }
    }

    public final void landOnCrumblingPlatform(GameObject other, float objTop, boolean isFalling) {
        // A cloud whose vanish shrank its collision to zero holds no one: the player falls through.
        if (velocity.y > 0.0F && isFalling && other.collision.boxCollider.getScale() > 0.0F) {
            isLanded = true;
            isOnGround = true;
            // Same placement as landOnTimedPlatform; the cloud then starts collapsing.
            position.y = other.position.y - other.collision.getHeight() / 2.0F - animation.getHeight() / 2 + 1.0F;
            velocity.y = 0.0F;
            resetJumpCount();
            ((PlatformCloud) other).isCollapsing = true;
        }
    }

    public void updateSideCollision() {
        isHitSideways = false;
        // Both sides are probed every frame, the facing side first.
        checkSideCollision(facingDirection);
        checkSideCollision(-facingDirection);
    }

    public final void landOnThemedPlatform(GameObject other, float objTop, boolean isFalling) {
        snapOntoThemedPlatform(other, (SpineCollider) other.collision);
    }

    public void checkSideCollision(float direction) {
        Point position = this.position;
        float x = position.x;
        float y = position.y;
        // On land the probe uses the height before this frame's vertical move; in water, the
        // current one.
        float previousY = y - velocity.y;
        if (!isGravityInverted) {
            y = previousY;
        }
        float sideX = x + collision.getWidth() / 2.0F * direction;
        // Tries the centre height, then a third of the height above, then a third below.
        CollisionPoly wall = ViewGameplay.gameMap.findWallAt(sideX, y, true);
        if (wall == null) {
            wall = ViewGameplay.gameMap.findWallAt(sideX, y - collision.getHeight() * 0.33F, true);
        }
        if (wall == null) {
            wall = ViewGameplay.gameMap.findWallAt(sideX, y + collision.getHeight() * 0.33F, true);
        }
        // Damage-zone, hazard, pass-through and death cases skip the push-out.
        if (wall != null && !isOnDamageZone && !wall.ignoresTopAndSide && !isHazardHit && !wall.ignoresPlayer && !wall.isDeath) {
            if (wall.isSecretArea) {
                isBlockedAbove = true;
                wall.activateSecretArea();
                return;
            }
            if (!wall.isClimbable) {
                // A non-climbable wall snaps the player beside the nearest crossing: edge 500,
                // width 40, probing right gives x 480.
                float edgeX = Utility.nearestValue(wall.intersectHorizontal(wall.touchY), this.position.x);
                this.position.x = edgeX - collision.getWidth() / 2.0F * direction;
                isHitSideways = true;
                velocity.x = 0.0F;
            }
        }
    }

    public final void landOnDescendingPlatform(GameObject other, float objTop, boolean isFalling) {
        snapOntoDescendingPlatform(other, (SpineCollider) other.collision);
    }

    /**
     * Shows the combo counter when a combo of three or more starts and fades it out when it ends.
     */
    public void updateChildrenState() {
        int count = comboCount;
        int lastCount = lastComboCount;
        // Example: going from 2 to 3 sets full alpha and the text x3; going from 5 to 0 starts the
        // fade and keeps the text x5.
        if (count != lastCount) {
            if (count >= 3 && lastCount < count) {
                comboAlpha = 255.0F;
                isComboFading = false;
            } else if (lastCount > 0 && count == 0) {
                isComboFading = true;
            }
            if (count > 0) {
                comboText = "x" + count;
            }
        }
        lastComboCount = comboCount;
    }

    public final void handleBarrier(GameObject other) {
        takeDamage(other);
    }

    public enum Skin {
        /**
         * GIRL_WARRIOR and PRINCESS get their own set of animation mixes.
         */
        CLASSIC,
        MUMMY,
        WARRIOR,
        YELLOW,
        SANTA,
        FACEBOOK,
        ZOMBIE,
        PIRATE,
        PRINCESS,
        GIRL_WARRIOR
    }

    public enum ParachuteType {
        /**
         * LEAF uses the default glider slot names.
         */
        LEAF,
        BALLOON,
        CARPET,
        INNERWEAR,
        SANTAHAT,
        RAINBOW
    }
}
