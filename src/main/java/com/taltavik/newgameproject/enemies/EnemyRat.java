/*
 * Defines a rat enemy whose behaviour depends on variant. Variants 0, 2 and 3 walk along their
 * facing, while variant 1 stands with a bow, turns a bone toward the player and spawns RatArrow
 * objects. Each frame, updateEnemy runs the AI, then gravity, death, slope snapping, the animation
 * and the collider, in that order. Spine callbacks drive the states: an event during the shoot
 * animation pauses the skeleton until the aim has turned close enough, and the end of the stand,
 * shoot and get-up animations picks the next animation. baseSpeed keeps a collision height so
 * throws and stuns can shrink collisionHeight and later restore it.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemyRat extends Enemy {
    /**
     * Holds collisionHeight as read at construction, not a speed; reset, playTrappedAnim and the
     * end of get-up copy it back into collisionHeight, while throwing scales it by 0.7 and release
     * by 0.75.
     */
    public float baseSpeed;
    public boolean shotPending;
    /**
     * Clamped aim angle in degrees (0–360) from updateAimAngle, handed to each RatArrow as its
     * direction.
     */
    public float angleToPlayer;
    /**
     * Aim target for rotationBone, already converted for facingDirection; currentAngle eases
     * toward it each frame.
     */
    public float ratTargetAngle;
    public float currentAngle;
    public Bone arrowBone;
    /**
     * Passed unchanged to moveAlongFacing on every walking frame.
     */
    public int stayTime;
    public boolean isAiming;
    public Bone rotationBone;
    /**
     * 0 walks and attaches to the player when jumped over, 1 uses the bow, 2 walks slowly, 3 uses
     * the alternate walk; any other value plays the normal walk but, in updateEnemy, falls into
     * the non-walking branch and stands still.
     */
    public int variant;
    /**
     * Re-entry guard for _deallocateClass, so a nested call during super._deallocateClass returns
     * at once.
     */
    public boolean isDeallocatingEnemyRat = false;


    /**
     * Runs the plain constructor first, so the bones and the state animation already exist before
     * tint, attributes and speed are applied; baseSpeed is read again after loadAttributes so it
     * matches the collisionHeight at that point.
     */
    public EnemyRat(float x, float y, int variant, Color tintColor, DictionaryKeyValue<String, String> kv) {
        this(x, y, variant);
        this.tintColor = tintColor;
        applyTintToSlots();
        loadAttributes(kv);
        loadMovementSpeed(kv);
        this.baseSpeed = collisionHeight;
    }

    public EnemyRat(float x, float y, int variant) {
        super(2, 1, Constants.RAT_DIE, Constants.RAT_HURT, Constants.RAT_HURT);
        ID = 240;

        position = new Point(x, y);
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.ratAtlas, BitmapCacher.ratSkeletonData));
        this.variant = variant;

        stayTime = 20000;
        collision = new BoxCollider(this, 0, 0);
        velocity = new Point(1f, 0);
        // Every variant except 0 is drawn at 70% height.
        if (variant != 0) this.heightScale = 0.7f;
        else this.heightScale = 1f;
        // Bones are looked up only for variant 1, and other variants keep them null; only the
        // variant 1 path of updateEnemy and fireArrow reads them.
        cacheBones();
        playStateAnimation(variant);
        collisionReduction = 0.8f;
        saveSpawnState(animation.animationId);
        animation.update();
        animation.update();
        baseSpeed = this.collisionHeight;
        Debug.logLevel("Enemy Rat Created", (short) 1);
    }

    private void loadMovementSpeed(DictionaryKeyValue<String, String> kv) {
        // A missing key gives 1, and a value that is not a float makes parseFloat throw
        // NumberFormatException; variant 2 ignores the key and always gets 0.6. Setting velocity.x
        // here overrides the 1 set by playStateAnimation.
        this.movementSpeed = Float.parseFloat(kv.getOrDefault("movementSpeed", "1"));
        if (variant == 2) {
            this.movementSpeed = 0.6f;
        }
        velocity.x = this.movementSpeed;
    }

    private void cacheBones() {
        cacheArrowBone();
        cacheRotationBone();
    }

    private void playStateAnimation(int variant) {
        if(variant == 1){
            // The bow variant starts with a level aim, so the bone turns from 0 toward its first
            // target.
            angleToPlayer = 0;
            ratTargetAngle = 0;
            Debug.log("ANIM_RAT_BOW_STAND");
            animation.play(Constants.RAT_BOW_STAND, true, 2);
        }else if(variant == 2){
            animation.play(Constants.RAT_WALK_SLOW,true,-1);
            velocity.x = 1f;
        }else if(variant == 3){
            animation.play(Constants.RAT_WALK_ALT,true,-1);
            velocity.x = 1f;
        } else{
            animation.play(Constants.RAT_WALK, true, -1);
            velocity.x = 1;
        }
    }

    public final void enterIdle() {
        // With canPlayerPickup set, updateEnemy skips the AI branch and only runs updateMovement.
        canPlayerPickup = true;
        animation.play(Constants.RAT_STUNNED, true, -1);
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

    public final void cacheRotationBone() {
        if (variant == 1) {
            // Spine's findBone returns null when no bone has that name.
            rotationBone = animation.spineSkeleton.skeleton.findBone("bone2");
        }
    }

    public final void cacheArrowBone() {
        if (variant == 1) {
            arrowBone = animation.spineSkeleton.skeleton.findBone("bone26");
        }
    }

    @Override
    public String[] getSkipSlots() {
        return new String[]{"eyeSS", "__danger", " __danger2"};
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch PSB, Point cameraPos) {
        SpineSkeleton.renderAt(PSB, animation.spineSkeleton.skeleton, cameraPos);
        collision.draw(PSB, cameraPos);
    }

    @Override
    public void paintFrozen(PolygonSpriteBatch batch, Point cameraPos) {
        // Centres the skeleton horizontally on the collider and places it 39% of the collider
        // height below its top, then applies the current rotation to the root bone.
        spineAnimation.spineSkeleton.skeleton.setX(collision.boxCollider.left + collision.getWidth() * 0.5f);
        spineAnimation.spineSkeleton.skeleton.setY(collision.boxCollider.top + collision.getHeight() * 0.39f);
        spineAnimation.spineSkeleton.skeleton.getRootBone().setRotation(rotation);

        SpineSkeleton.renderAt(batch, spineAnimation.spineSkeleton.skeleton, cameraPos);
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocatingEnemyRat) return;
        isDeallocatingEnemyRat = true;
        arrowBone = null;
        rotationBone = null;
        super._deallocateClass();
        isDeallocatingEnemyRat = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
        // Any event fired while the shoot animation is current freezes the skeleton by zeroing its
        // time scale and flags the shot; updateEnemy fires once the bone has turned within 2
        // degrees, and fireArrow restores the time scale.
        if (super.animation.animationId == Constants.RAT_BOW_SHOOT) {
            animation.spineSkeleton.setTimeScale(0.0f);
            shotPending = true;
        }
        // Event 4 starts a hop: it clears isOnGround and sets a negative vertical velocity that
        // applyGravity then works against.
        if(eventId == 4){
            isOnGround = false;
            velocity.y = -5.46f;
        }
    }

    @Override
    public void animationStateComplete(int animationId) {
        // animationId is compared with animation ids. The end of bow-stand arms isAiming, which
        // lets updateEnemy start a shot once the player is in range.
        if (animationId == fallAnimIndex) {
            enterIdle();
        } else if (animationId == Constants.RAT_BOW_STAND) {
            this.isAiming = true;
            animation.play(Constants.RAT_BOW_STAND, true, 1);
        }
        if (animationId == Constants.RAT_BOW_SHOOT) {
            Debug.log("ANIM_RAT_BOW_STAND");
            playStateAnimation(variant);
        }
        if (animationId == Constants.RAT_GET_UP) {
            playStateAnimation(variant);
            velocity.x = this.movementSpeed;
            collisionHeight = baseSpeed;
        }
    }


    @Override
    public void playTrappedAnim(int baseAnimation) {
        // Flattens the rat (a negative width shrink and 10% height). If a tilt bone exists, it is
        // turned upside down and the animation runs at half speed.
        shrinkPercentX = -80;
        heightScale = 0.1f;
        collisionHeight = baseSpeed;
        if (tiltBone != null) {
            tiltBone.setRotation(180);
            animation.spineSkeleton.setTimeScale(0.5f);
        }
        // The revival timer and the keep-alive list keep the trapped rat in play until it
        // recovers.
        revivalTimer.start();
        addToKeepAliveList();
        animation.play(baseAnimation, false, 1);
        velocity.y = 0;
        velocity.x = 0;
        canPlayerPickup = true;
    }

    @Override
    public void resetBounceCount() {
        // Restores shape, life and full HP, then plays get-up once; its completion in
        // animationStateComplete returns the variant's animation, speed and collision height.
        shrinkPercentX = 0;
        shrinkPercentY = 0;
        isAlive = true;
        HP = maxHP;
        super.resetBounceCount();
        velocity.x = 1;
        isOnGround = false;
        animation.play(Constants.RAT_GET_UP, false, 1);
        animation.spineSkeleton.setTimeScale(1.0f);
    }

    @Override
    public void onThrowStart() {
        animation.play(Constants.RAT_THROWN, false, -1);
        collisionHeight = baseSpeed * 0.7f;
        super.onThrowStart();
    }

    @Override
    public void updateSizeFactors() {
        computeScaleFactors();
        // Frozen scale is 1.5 times the collision size over baseRadius, e.g. width 40 and
        // baseRadius 30 give frozenScaleX 2.0.
        frozenScaleX = (collisionWidth * 1.5f / baseRadius);
        frozenScaleY = (collisionHeight * 1.5f / baseRadius);
    }

    @Override
    public boolean releaseFromThrow() {
        // Returns false and changes nothing unless the thrown animation is playing, which lets
        // takeDamageFromJumpOver use it as a test.
        if (animation.animationId != Constants.RAT_THROWN) return false;
        collisionHeight = baseSpeed * 0.75f;
        animation.play(Constants.RAT_STUNNED, true, -1);
        animation.spineSkeleton.setTimeScale(1.0f);
        shrinkPercentY = -60;
        return super.releaseFromThrow();
    }

    @Override
    public void reset() {
        super.reset();
        collisionHeight = baseSpeed;
    }

    @Override
    public boolean isGroundAhead() {
        // Probe point is half the collider width ahead in facingDirection and half its height
        // below position, e.g. width 30, height 40, facing -1 gives (x-15, y+20).
        CollisionPoly groundPoly = ViewGameplay.map.findUnflaggedCollider(position.x + facingDirection * collision.getWidth() * 0.5f, position.y + collision.getHeight() * 0.5f);
        if (parent != null) {
            // On a parent with one of these IDs, ground ahead is judged by the parent's own
            // collider instead of the map, and ID 496 always counts as ground.
            if (parent.ID == 302 || parent.ID == 300 || parent.ID == 496) {
                return ((GameObject) parent).collision.containsPoint(position.x + facingDirection * collision.getWidth() * 0.5f, position.y + collision.getHeight() * 0.5f) || parent.ID == 496;
            }
        }
        // Two deeper probes at 75% and 80% of the height also count, so ground slightly below the
        // feet still stops the rat from treating the edge as a drop.
        return groundPoly != null || ViewGameplay.map.findUnflaggedCollider(position.x + facingDirection * collision.getWidth() * 0.5f, position.y + collision.getHeight() * 0.75f) != null
                || ViewGameplay.map.findUnflaggedCollider(position.x + facingDirection * collision.getWidth() * 0.5f, position.y + collision.getHeight() * 0.8f) != null;
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        // Variant 0 never takes jump-over damage; it attaches to the player instead.
        if (variant == 0) {
            attachToPlayer();
            return;
        }
        if (releaseFromThrow()) return;
        onFloorHit(damage, Constants.RAT_HURT);
    }

    @Override
    public void throwObj(float forceMultiplierX, float throwDirection, float forceMultiplierY) {
        super.throwObj(forceMultiplierX, throwDirection, forceMultiplierY);
        shrinkPercentY = 50;
    }

    @Override
    public void onFloorHit(int damage, int animIndex) {
        // Hits are ignored while the die or hurt animation plays or while frozen, so one fall
        // cannot deal damage twice.
        if (animation.animationId == Constants.RAT_DIE
                || animation.animationId == Constants.RAT_HURT || froze) {
            return;
        }
        HP -= damage;
        // A surviving rat is trapped with the hurt animation; one at zero HP or below plays its
        // death.
        if (HP > 0) {
            isAlive = false;
            playTrappedAnim(Constants.RAT_HURT);
        } else {
            playDeathAnim(Constants.RAT_DIE);
        }
    }

    @Override
    public void onSpecialAnim(int damage) {
        onFloorHit(damage, Constants.RAT_DIE);
    }

    @Override
    public void updateEnemy() {
        if (isAlive && !canPlayerPickup) {
            // walking variants keep walking; the bow variant aims at the player
            if (variant != 0 && variant != 2 && variant != 3 || !isMovingState() && animation.animationId != Constants.RAT_GET_UP) {
                if (this.variant == 1) {
                    // Eases 30% of the remaining gap per frame, e.g. from 0 toward 50: 15, then
                    // 25.5, then 32.85.
                    currentAngle = Utility.lerp(currentAngle, ratTargetAngle, 0.3f);
                    // Facing is held while shooting, because ratTargetAngle was converted for the
                    // facing at shot start.
                    if (animation.animationId != Constants.RAT_BOW_SHOOT) {
                        facePlayer();
                    }
                    // 250000 is 500 squared, so the rat shoots within 500 units. isAiming is set
                    // only when a bow-stand cycle ends and is cleared by beginShoot, giving at
                    // most one shot per cycle.
                    if (Utility.distanceSquared(position, ViewGameplay.player.position) <= 250000 && isAiming) {
                        beginShoot();
                    }
                    if (this.shotPending) {
                        if (Math.abs(currentAngle - ratTargetAngle) <= 2f) {
                            fireArrow();
                            currentAngle = ratTargetAngle;
                            shotPending = false;
                        }
                    }
                    // The bone is drawn 4 degrees past the smoothed angle.
                    rotationBone.setRotation(currentAngle + 4);
                }
            } else {
                moveAlongFacing(stayTime);
            }
            snapToWall();
            updateFacingAnim();
        } else {
            // Dead, trapped or pickable rats only move under updateMovement.
            updateMovement();
        }
        applyGravity();
        updateDeath();
        // Slope snapping stops once the death animation plays.
        if (animation.animationId != Constants.RAT_DIE) updateSlopeSnap();
        animation.update();
        collision.updateBounds();
    }

    private void beginShoot() {
        // The aim is fixed when the shot starts, and later frames only ease the bone toward it.
        updateAimAngle();
        isAiming = false;
        animation.play(Constants.RAT_BOW_SHOOT,false,1);
    }

    public final void fireArrow() {
        // The arrow spawns at the arrowBone and must be added to both lists. The bone's world
        // position already includes the skeleton's, which follows position.
        RatArrow rArrow = new RatArrow(arrowBone.getWorldX(), arrowBone.getWorldY(), facingDirection, angleToPlayer, scaleX);
        // The arrow is added to both entities and gameObjects.
        ViewGameplay.map.entities.add(rArrow);
        ViewGameplay.map.gameObjects.add(rArrow);
        animation.spineSkeleton.setTimeScale(1.0f);
        currentAngle = angleToPlayer;
    }

    public final void updateAimAngle() {
        // Near-vertical angles are pushed out of 50–130 and 230–320. angleToPlayer keeps the
        // clamped 0–360 value for the arrow, while ratTargetAngle is converted for the bone.
        // Example: 300 clamps to 320, becomes -40, and with facing -1 becomes 180-(-40)=220.
        angleToPlayer = (float) Utility.angleBetween(position, ViewGameplay.player.position);
        ratTargetAngle = angleToPlayer;
        // Angles up to 50, from 130 to 230 and from 320 up pass unchanged; e.g. 100 becomes 130,
        // and facing 1 leaves it at 130.
        if (angleToPlayer > 50 && angleToPlayer <= 90) {
            ratTargetAngle = 50;
        } else if (angleToPlayer > 90 && angleToPlayer <= 130) {
            ratTargetAngle = 130;
        } else if (angleToPlayer > 230 && angleToPlayer <= 270) {
            ratTargetAngle = 230;
        } else if (angleToPlayer > 270 && angleToPlayer <= 320) {
            ratTargetAngle = 320;
        }

        this.angleToPlayer = ratTargetAngle;
        if (ratTargetAngle > 270) {
            ratTargetAngle = ratTargetAngle - 360;
        }
        if (facingDirection == -1) {
            ratTargetAngle = 180 - ratTargetAngle;
        }
    }

    public final boolean isMovingState() {
        // True only for the three walk animations; the bow stance and get-up are not moving
        // states.
        return (animation.animationId == Constants.RAT_WALK || animation.animationId == Constants.RAT_WALK_SLOW || animation.animationId == Constants.RAT_WALK_ALT);
    }
}
