/*
 * Runs a rigged enemy with four variants: 0, 2 and 3 walk and turn around at range 20000, and
 * variant 1 stands, aims at the player and fires projectiles. The aim-and-fire cycle goes like
 * this. A finished bow-stand animation sets aiming. Once the player is close, stopAiming snaps the
 * aim angle and plays the shoot animation. An animation event during shooting sets shotPending.
 * updateSubclass eases the aim bone toward the snapped angle and fires when it is within 2
 * degrees. A non-lethal hit knocks the rat down into a carryable state instead of killing it.
 * baseSpeed3 holds the normal collisionHeight, so the thrown, released and recovered states can
 * scale it and restore it.
 */
package app.enemies;

import app.debug.DebugManager;
import app.util.ObjectMap;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;

/**
 * Rat enemy (rigged). ID 240. Variant 1 aims and fires projectiles at the
 * player; the other variants walk.
 */

public class RatEnemy extends BaseEnemy {

    /**
     * Turn-around distance for walking variants, fixed at 20000.
     */
    public int attackRange;
    public int variant;
    /**
     * Snapped aim angle before facing adjustment; it is passed to Projectile as the shot
     * direction.
     */
    public float targetAngle2;
    /**
     * Set when the bow-stand animation completes; cleared once a shot starts.
     */
    public boolean aiming;
    public Bone muzzleBone;
    /**
     * Set by an animation event during the shoot animation; consumed when the aim settles and the
     * shot fires.
     */
    public boolean shotPending;
    /**
     * Target for aimAngle, after the value past 270 is made negative and the angle is mirrored
     * when facing -1.
     */
    public float snappedAngle;
    /**
     * Smoothed angle written to the aim bone each frame.
     */
    public float aimAngle;
    public Bone aimBone;
    /**
     * Baseline collisionHeight, restored after reset, death or recovery, and scaled while thrown
     * or released.
     */
    public float baseSpeed3;
    public boolean deallocating = false;

    /**
     * baseSpeed3 is read again after loadAttributes and applySpeedFromConfig run, so the baseline
     * is whatever collisionHeight holds at the end of construction.
     */
    public RatEnemy(float pixelX, float pixelY, int variant, Color tintColor, ObjectMap itemAttributes) {
        this(pixelX, pixelY, variant);
        this.tintColor = tintColor;
        tintSlots();
        loadAttributes(itemAttributes);
        applySpeedFromConfig(itemAttributes);
        baseSpeed3 = collisionHeight;
    }

    // Computes the aim and starts the shooting animation.
    private void stopAiming() {
        computeAimAngle();
        aiming = false;
        // Plays once; animationEvent during it sets shotPending, and completion returns to the
        // variant's own animation.
        animation.play(Constants.RAT_BOW_SHOOT, false, 1);
    }

    private void applySpeedFromConfig(ObjectMap itemAttributes) {
        // The value must be stored as a String: another type fails the cast, and text that is not
        // a number makes parseFloat throw. A missing key gives 1.
        String demons = (String) itemAttributes.getOrDefault("movementSpeed", "1");
        this.movementSpeed = Float.parseFloat(demons);
        // Variant 2 always uses 0.6, whatever the configuration says.
        if (variant == 2) {
            movementSpeed = 0.6f;
        }
        velocity.x = movementSpeed;
    }

    /**
     * initBones must run after the skeleton is created and after variant is set, because both bone
     * lookups only happen for variant 1.
     */
    public RatEnemy(float pixelX, float pixelY, int variant) {
        super(2, 1, Constants.RAT_DIE, Constants.RAT_KNOCKED, Constants.RAT_KNOCKED);
        this.ID = 240;
        position = new Position(pixelX, pixelY);
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.ratAtlas, GameAssets.ratSkeleton));
        this.variant = variant;
        attackRange = 20000;
        collision = new BoxCollider(this, 0, 0);
        velocity = new Position(1, 0);
        if (variant != 0) {
            // Walking variants other than 0, and the archer, get a narrower collision scale of
            // 0.7.
            collisionScaleX = 0.7f;
        } else {
            collisionScaleX = 1f;
        }

        initBones();
        playVariantAnim(variant);
        collisionReduction = 0.8f;
        initOnSpawn(animation.frameCount);
        animation.update4();
        animation.update4();
        // Captures the baseline height after initOnSpawn and the two animation updates.
        baseSpeed3 = collisionHeight;
        DebugManager.log("Enemy Rat Created", (short) 1);
    }

    @Override
    public void reset() {
        super.reset();
        // Restores the baseline height after the base reset, so any thrown or released scaling is
        // undone.
        collisionHeight = baseSpeed3;
    }

    // Bones this class reaches into by name.
    private void initBones() {
        findMuzzleBone();
        findAimBone();
    }

    @Override
    public String[] getEyeSlotNames() {
        // Returns a new array on each call.
        return new String[]{"eyeSS", "__danger", " __danger2"};
    }

    private void playVariantAnim(int variant) {
        if (variant == 1) {
            // Clears both aim angles so the archer starts level each time it returns to standing.
            targetAngle2 = 0;
            snappedAngle = 0;
            DebugManager.logInfo("ANIM_RAT_BOW_STAND");
            // Bow stand is played with 2, where the other variants pass -1.
            animation.play(Constants.RAT_BOW_STAND, true, 2);
        } else if (variant == 2) {
            animation.play(Constants.RAT_WALK_VARIANT2, true, -1);
            velocity.x = 1;
        } else if (variant == 3) {
            animation.play(Constants.RAT_WALK_VARIANT3, true, -1);
            velocity.x = 1;
        } else {
            animation.play(Constants.RAT_WALK, true, -1);
            velocity.x = 1;
        }
    }

    public final void findMuzzleBone() {
        // Stays null for other variants.
        if (variant == 1) muzzleBone = animation.renderer.skeleton.findBone("bone26");
    }

    public final void beginReadyState() {
        // Called when the throwAnimation completes, and leaves the rat in a looping pickup
        // animation that the player can grab.
        canPlayerPickup = true;
        animation.play(Constants.RAT_PICKUP, true, -1);
    }

    public final void findAimBone() {
        // Stays null for other variants; updateSubclass uses it only in the variant-1 branch.
        if (variant == 1) aimBone = animation.renderer.skeleton.findBone("bone2");
    }

    @Override
    public void paintBody(PolygonSpriteBatch polygonSpriteBatch, Position position) {
        SpineActor.drawWithOptions(polygonSpriteBatch, animation.renderer.skeleton, position);
        collision.draw(polygonSpriteBatch, position);
    }

    // Draws the overlay skeleton placed on the hit box and turned with the body.
    @Override
    public void paintOverlay(PolygonSpriteBatch polygonSpriteBatch, Position position) {
        Skeleton overlay = overlayAnimation.renderer.skeleton;
        // Anchors the overlay at the horizontal centre of the hit box and 0.39 of its height below
        // the top.
        overlay.B(collision.boxCollider.left + collision.getWidth() * 0.5f);
        overlay.C(collision.boxCollider.top + collision.getHeight() * 0.39f);
        overlay.m().w(rotation);
        SpineActor.drawWithOptions(polygonSpriteBatch, overlay, position);
    }

    @Override
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;
        // Bone references are dropped before the base teardown; the flag blocks a re-entrant call
        // during it.
        muzzleBone = null;
        aimBone = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String name) {
        // Any event during the shoot animation hides the rig with scale 0 and arms the shot;
        // fireProjectile restores scale 1.
        if (animation.frameCount == Constants.RAT_BOW_SHOOT) {
            animation.renderer.setScale(0);
            shotPending = true;
        }
        if (trackIndex == 4) {
            isOnGround = false;
            // Events on track 4 lift the rat off the ground with an upward speed of 5.46.
            velocity.y = -5.46f;
        }
    }

    @Override
    public void animationStateComplete(int i) {
        // After a knockdown finishes, the rat becomes pick-up-able. A finished bow stand turns
        // aiming on and replays the stand.
        if (i == throwAnimation) {
            beginReadyState();
        } else if (i == Constants.RAT_BOW_STAND) {
            aiming = true;
            animation.play(Constants.RAT_BOW_STAND, true, 1);
        }
        if (i == Constants.RAT_BOW_SHOOT) {
            DebugManager.logInfo("ANIM_RAT_BOW_STAND");
            playVariantAnim(variant);
        }
        // Recovery returns to the variant animation and to the normal speed and height.
        if (i == Constants.RAT_RECOVER) {
            playVariantAnim(variant);
            velocity.x = movementSpeed;
            collisionHeight = baseSpeed3;
        }
    }

    @Override
    public void initialize() {
    }

    @Override
    public void playDeathAnimation(int anim) {
        // Knockdown shrinks the collider sharply, freezes motion, starts the carry timer and keeps
        // the object alive so it can be picked up.
        shrinkPercentX = -80;
        collisionScaleX = 0.1f;
        collisionHeight = baseSpeed3;
        if (limbBone != null) {
            limbBone.w(180);
            animation.renderer.setScale(0.5f);
        }
        carryTimer.start();
        addToKeepAliveList();
        animation.play(anim, false, 1);
        velocity.y = 0;
        velocity.x = 0;
        canPlayerPickup = true;
    }

    @Override
    public void resetHitCount() {
        // Revives with full HP before the base reset, then plays recover; its completion restores
        // speed and height.
        shrinkPercentX = 0;
        shrinkPercentY = 0;
        isAlive = true;
        HP = maxHP;
        super.resetHitCount();
        velocity.x = 1;
        isOnGround = false;
        animation.play(Constants.RAT_RECOVER, false, 1);
        animation.renderer.setScale(1);
    }

    @Override
    public void onThrown() {
        animation.play(Constants.RAT_THROWN, false, -1);
        // While thrown, the height is 70% of the baseline; for example, a baseline of 40 gives 28.
        collisionHeight = baseSpeed3 * 0.7f;
        super.onThrown();
    }

    @Override
    public void updateHitboxSize() {
        computeHitScale();
        // Half-extents are 1.5 times the collision size divided by weight; for example, width 40
        // and weight 2 give 30.
        hitboxHalfWidth = collisionWidth * 1.5f / weight;
        hitboxHalfHeight = collisionHeight * 1.5f / weight;
    }

    @Override
    public boolean releaseFromCarry() {
        // Only a rat in the thrown animation can be released. It returns to the pickup loop at 75%
        // height, with a vertical shrink of -60.
        if (animation.frameCount != Constants.RAT_THROWN) return false;
        collisionHeight = baseSpeed3 * 0.75f;
        animation.play(Constants.RAT_PICKUP, true, -1);
        animation.renderer.setScale(1);
        shrinkPercentY = -60;
        return super.releaseFromCarry();
    }

    @Override
    public boolean isBlockedAhead() {
        // Probes one point half a width ahead in the facing direction, at half the collider height
        // from position.y.
        TerrainPolygon terrain = ViewGameplay.gameMap.findUnflaggedCollider(position.x + facing * collision.getWidth() * 0.5f, position.y + collision.getHeight() * 0.5f);
        if (parent != null) {
            // On a parent with one of these three IDs, only the parent's collider is tested, and
            // ID 496 always counts as blocked.
            if (parent.ID == 302 ||
                    parent.ID == 300 ||
                    parent.ID == 496) {
                return ((GameObject) parent).collision.containsPoint(position.x + facing * collision.getWidth() * 0.5f, position.y + collision.getHeight() / 2) || parent.ID == 496;
            }
        }

        // Otherwise the rat is blocked if terrain is found at 0.5, 0.75 or 0.8 of the height.
        return terrain != null || ViewGameplay.gameMap.findUnflaggedCollider(position.x + facing * collision.getWidth() * 0.5f, position.y + collision.getHeight() * 0.75f) != null || ViewGameplay.gameMap.findUnflaggedCollider(position.x + facing * collision.getWidth() * 0.5f, position.y + collision.getHeight() * 0.8f) != null;
    }

    @Override
    public void takeDamageFromJumpOver(int weaponType) {
        // Variant 0 takes no jump-over damage and reports a player collision instead.
        if (variant == 0) {
            notifyPlayerCollision();
            return;
        }
        // A thrown rat is released instead of being damaged.
        if (releaseFromCarry()) {
            return;
        }
        onSpecialState(weaponType, Constants.RAT_KNOCKED);
    }

    @Override
    public void throwObj(float vx, float vy, float vz) {
        super.throwObj(vx, vy, vz);
        shrinkPercentY = 50;
    }


    @Override
    public void onSpecialState(int weaponType, int specialAnim) {
        // Ignored while dying, already knocked down, or frozen.
        if (animation.frameCount != Constants.RAT_DIE && animation.frameCount != Constants.RAT_KNOCKED && !froze) {
            HP = HP - weaponType;
            if (HP > 0) {
                // A non-lethal hit knocks the rat down into the carryable state; only a hit that
                // takes HP to zero or below calls die.
                isAlive = false;
                playDeathAnimation(Constants.RAT_KNOCKED);
                return;
            }
            die(Constants.RAT_DIE);
        }
    }

    @Override
    public void onAnimationEvent(int dmg) {
        onSpecialState(dmg, Constants.RAT_DIE);
    }

    @Override
    public void updateSubclass() {
        // Knocked-down or carried rats skip all behaviour except updateEnemy, but still get
        // gravity and the ground checks below.
        if (!isAlive || canPlayerPickup) {
            updateEnemy();
        } else {
            // Walking variants check turn-around only while walking or recovering.
            if ((variant == 0 || variant == 2 || variant == 3)
                    && (isInAttackAnim() || animation.frameCount == Constants.RAT_RECOVER)) {
                turnAround(attackRange);
            } else if (variant == 1) {
                // Moves aimAngle 30% of the way toward snappedAngle on each update, so the bone
                // eases toward the target.
                aimAngle = GeometryUtils.lerp(aimAngle, snappedAngle, 0.3f);
                if (animation.frameCount != Constants.RAT_BOW_SHOOT) {
                    faceTowardPlayer();
                }
                // Shoots only when the squared distance is at most 250000, which is 500 units, and
                // the rat is aiming.
                if (GeometryUtils.pointDistanceSquared(position, ViewGameplay.player.position) <= 250000 && aiming) {
                    stopAiming();
                }
                // Fires once the eased angle is within 2 degrees of the target, then snaps to it
                // and disarms.
                if (shotPending && (Math.abs(aimAngle - snappedAngle) <= 2)) {
                    fireProjectile();
                    aimAngle = snappedAngle;
                    shotPending = false;
                }
                // aimBone is set only for variant 1, which is the only branch that reaches this
                // line.
                aimBone.w(aimAngle + 4);
            }
            checkEdgeAhead();
            updateFacingAnimation();
        }
        applyGravity();
        updateDeadState();
        // Slope ground checks are skipped while the die animation plays.
        if (animation.frameCount != Constants.RAT_DIE) checkGroundBelowSlope();
        animation.update4();
        collision.updateBounds();
    }

    /**
     * True for any of the three walk animations.
     */
    public final boolean isInAttackAnim() {
        return animation.frameCount == Constants.RAT_WALK || animation.frameCount == Constants.RAT_WALK_VARIANT2 || animation.frameCount == Constants.RAT_WALK_VARIANT3;
    }

    // Snaps the angle towards the player to the allowed shooting directions.
    public final void computeAimAngle() {
        float tempangle = ((float) GeometryUtils.pointAngleDegrees(position, ViewGameplay.player.position));
        targetAngle2 = tempangle;
        snappedAngle = targetAngle2;
        // Angles between the bands keep their raw value. Examples: 100 becomes 130. 300 becomes
        // 320, is stored in targetAngle2, and then becomes -40. When facing -1, 180 - snapped
        // gives 50 and 220 for those two cases.
        if (tempangle > 50 && tempangle <= 90) {
            snappedAngle = 50;
        } else if (tempangle > 90 && tempangle <= (130)) {
            snappedAngle = 130;

        } else if (tempangle > (230) && tempangle <= (270)) {
            snappedAngle = (230);
        } else if (tempangle > 270 && tempangle <= 320) {
            snappedAngle = (320);
        }

        targetAngle2 = snappedAngle;
        if (snappedAngle > 270) {
            snappedAngle -= 360;
        }

        if (facing == -1) {
            snappedAngle = 180 - snappedAngle;
        }
    }

    public final void fireProjectile() {
        // Spawns at the rat's position plus the muzzle bone's two coordinates, using the
        // unmirrored angle and the current facing.
        Projectile projectile = new Projectile(position.x + muzzleBone.n(), position.y + muzzleBone.p(), facing, targetAngle2, scaleX);
        // The projectile is added to both the entity list and the game-object list.
        ViewGameplay.gameMap.entities.add(projectile);
        ViewGameplay.gameMap.gameObjects.add(projectile);
        // Undoes the scale 0 set by animationEvent when the shot was armed.
        animation.renderer.setScale(1);
        aimAngle = targetAngle2;
    }

    @Override
    public boolean handleCollision(GameObject object) {
        // Returns false for every object; this class does no collision handling of its own.
        return false;
    }
}
