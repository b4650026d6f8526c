/*
 * Drives a bouncing enemy whose behaviour each frame is chosen by the integer mode, with a Spine
 * skeleton for its looks and a box collider for contact. updateEnemy dispatches every frame. Mode
 * 2 hops while walking. Modes 3 and 4 copy the position into targetPoint and follow a path when
 * one exists. Mode 5 walks under gravity, and a dead enemy runs only the shared death motion.
 * Every mode but 1 then snaps to ground and walls, and snapToWall clearing canMove is what makes
 * bounceMove turn around. Hit animations finish in animationStateComplete, which moves the enemy
 * into mode 5 once it has lost enough HP; reset restores initialMode.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemyBouncy extends Enemy {

    /**
     * Launch speed of a full bounce. It is negative because y grows downward here, as the ground
     * probe at position.y plus half the height shows. _initStatic restores it.
     */
    public static float bounceVelocity = -10.0f;

    public int bouncyBounceCount = 0;
    /**
     * Launch speed for the next landing. It starts at half of bounceVelocity, which is -5 with the
     * default.
     */
    public float currentBounceVelocity = bounceVelocity / 2f;

    public int mode;  // 1 stands still, 2 bounces, 3 and 4 hold a target point or follow a path, 5 walks
    public int initialMode;
    /**
     * Allocated in the constructor and overwritten with the position every frame in modes 3 and 4.
     * It is unlocked when the enemy is deallocated.
     */
    public Point targetPoint;

    public static void _initStatic() {
        bounceVelocity = -10.0f;
    }

    @Override
    public boolean onSubCollision(GameObject other) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch pbb, Point cameraOffset) {
        SpineSkeleton.renderAt(pbb, animation.spineSkeleton.skeleton, cameraOffset);
        if (path != null) path.draw(pbb, cameraOffset);
        collision.draw(pbb, cameraOffset);
    }

    @Override
    public void _deallocateClass() {
        // The flag stops re-entry if the base-class teardown calls back into this override.
        if (isDeallocatingEnemyBouncy) return;
        isDeallocatingEnemyBouncy = true;
        if (targetPoint != null) targetPoint.unlock();
        targetPoint = null;
        super._deallocateClass();
        isDeallocatingEnemyBouncy = false;
    }

    public static void _deallocateStatic() {

    }

    public boolean isDeallocatingEnemyBouncy = false;

    @Override
    public void initialize() {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void animationEvent(int type, float animationTime, String event) {
    }

    @Override
    public void animationStateComplete(int animationType) {
        if (animationType == Constants.BOUNCY_HIT || animationType == Constants.BOUNCY_COOL_HIT || animationType == Constants.BOUNCY_STAND_HIT) {
            if (mode == 5)
                animation.play(Constants.BOUNCY_COOL, false, -1);
            else {
                // The enemy leaves its mode only after losing two or more HP from maxHP; a smaller
                // loss returns to the animation of the current mode.
                if (HP < maxHP - 1) {
                    animation.play(Constants.BOUNCY_COOL, false, -1);
                    mode = 5;
                    // Entering mode 5 here restarts horizontal motion at movementSpeed, with a
                    // small downward push.
                    velocity = new Point(movementSpeed, 1);
                } else {
                    if (mode == 2)
                        animation.play(Constants.BOUNCY_BOUNCE, true, -1);
                    else if (mode == 1)
                        animation.play(Constants.BOUNCY_STAND, true, -1);
                    else if (mode == 4 || mode == 3)
                        animation.play(Constants.BOUNCY_ATTACK, true, -1);
                }
            }
        }
    }

    @Override
    public void updateGroundSnap() {
        // No snapping while dying or carried, so those motions keep their own positioning.
        if (animation.animationId == deathAnimIndex || playerIsCarrying) return;

        // Probes for a collider at the feet, half the collision height below the centre.
        CollisionPoly poly = ViewGameplay.map.findUnflaggedCollider(position.x, position.y + collisionHeight / 2f);
        if (poly == null || poly.ignoresEnemy) {
            isOnGround = false;
            // Detaches when no collider was found, or when the one found ignores enemies and is a
            // polygon collider.
            if (poly != null && poly.ignoresEnemy && poly.isPolyCollider) detachFromPlatform();
            else if (poly == null) detachFromPlatform();
            return;
        }

        if (poly.isDeath) {
            remove = true;
            return;
        }

        if (poly.dontPatrol) onSlope = true;
        else onSlope = false;

        // An enemy on a path keeps its current ground state and is placed by the path, not by the
        // terrain.
        if (path != null) { //Its on a path so not searching for ground
            return;
        }

        float[] intersects = poly.intersectVerticalLine(position.x, position.y + collisionHeight / 2f);

        int minIndex = Utility.getNearestIndex(intersects, position.y + collisionHeight / 2f);

        // Puts the feet on the intersection nearest to them and rounds up. For example, an
        // intersection at 100.4 with collisionHeight 40 gives y = 80.4, then 81.
        position.y = intersects[minIndex] - collisionHeight / 2f;
        position.y = (float) Math.ceil(position.y);

        // The small bang plays only on the frame the enemy goes from air to ground.
        if (!isOnGround) {
            VFX.playVFX(VFX.VFX_SMALL_BANG, position.x, position.y + animation.getHeight() / 2, 1, this, false, 0, 0.4f);
        }
        isOnGround = true;
        attachToPlatform(poly);
    }

    @Override
    public void applyGravity() {
        // Adds gravity first and caps the fall at 8 per frame before speedMultiplier scales the
        // move.
        if ((velocity.y += gravity) > 8f) {
            velocity.y = 8f;
        }
        position.y += velocity.y * speedMultiplier;
    }

    @Override
    public void reset() {
        // Restores the spawn mode and its looping animation before the base reset runs.
        mode = initialMode;
        setAnimationForMode();
        super.reset();
    }

    @Override
    public void takeDamageFromJumpOver(int HP) {
        // Uses the cool-hit animation only while the cool animation is playing, otherwise the
        // standing hit.
        onFloorHit(HP, (animation.animationId != Constants.BOUNCY_COOL) ? Constants.BOUNCY_STAND_HIT : Constants.BOUNCY_COOL_HIT);
    }

    @Override
    public void snapToWall() {
        // Probes ahead in the facing direction by this frame's velocity.x plus 0.375 of the
        // collider width (0.75 times half).
        CollisionPoly poly = ViewGameplay.map.findUnflaggedCollider(position.x + facingDirection * (velocity.x + collision.getWidth() * 0.75f / 2), position.y);

        if (poly == null) {
            // With no wall ahead, an enemy that is in the air, dead, thrown, not patrolling or on
            // a slope may move. A grounded patrolling enemy moves only when isGroundAhead finds
            // floor.
            if (!isOnGround || !isAlive || isEnemyThrown || !canPatrol || onSlope)
                canMove = true;
            else
                canMove = isGroundAhead();
            return;
        }
        if (poly.ignoresEnemy) return;
        if (path == null) {  //Its not on a path so searching for wall
            if (animation.animationId == Constants.BOUNCY_STAND) return;
            if (!isAlive && !isEnemyThrown)
                return;

            if (poly.ignoresEnemy) {
                return;
            }

            // Of the wall's crossings at the current height, keeps the one nearest the animation's
            // leading edge plus this frame's horizontal velocity.
            float[] intersects = poly.intersectHorizontal(position.y);
            int minIndex = 0;

            for (int i = 1; i < intersects.length; i++) {
                if (Math.abs((position.x + facingDirection * animation.getWidth() / 2 + velocity.x) - intersects[minIndex]) > Math.abs((position.x + facingDirection * animation.getWidth() / 2 + velocity.x) - intersects[i])) {
                    minIndex = i;
                }
            }
            // Backs the centre off the wall by 0.55 collider widths against the facing direction.
            // Setting canMove to false then makes bounceMove turn the enemy around on the next
            // frame.
            position.x = intersects[minIndex] + -facingDirection * collision.getWidth() * 0.55f;
            canMove = false;
        }
    }

    @Override
    public void onFloorHit(int damage, int hitAnim) {
        // A hit that arrives while the plain hit animation plays is ignored.
        if (animation.animationId == Constants.BOUNCY_HIT) return;
        // HP is reduced before the check. A hit that leaves HP at zero or below plays the death
        // animation instead.
        if ((HP -= damage) > 0) {
            animation.play(hitAnim, true, 1);
        } else {
            playDeathAnim(Constants.BOUNCY_DIE);
        }
    }

    @Override
    public void onSpecialAnim(int damage) {
        // Stationary and path modes use the standing hit. Other modes use the cool hit while the
        // cool animation plays, and the plain hit otherwise.
        int hitAnim = (mode == 1 || mode == 4 || mode == 3) ? Constants.BOUNCY_STAND_HIT : (animation.animationId == Constants.BOUNCY_COOL) ? Constants.BOUNCY_COOL_HIT : Constants.BOUNCY_HIT;
        onFloorHit(damage, hitAnim);
    }

    @Override
    public void updateEnemy() {
        if (isAlive) {
            if (mode == 2) {
                bounceVertically();
                bounceMove();
            } else if (mode == 4 || mode == 3) {
                // Keeps targetPoint equal to the current position every frame in these modes.
                targetPoint.set(position);
                if (path != null) followPath();
                else if (animation.animationId != Constants.BOUNCY_STAND) animation.play(Constants.BOUNCY_STAND, false, -1);
            } else if (mode == 5) {
                moveAlongFacing(9999999);
                applyGravity();
                updateFacingAnim();
            }

        } else {
            // A dead enemy still runs the ground and wall snaps below, unless its mode is 1.
            updateMovement();
            updateDeath();
            applyGravity();
        }

        if (mode != 1) {
            updateGroundSnap();  // Mode 1 stays in place; the others need ground and wall checks
            snapToWall();
        }
        animation.update();
        collision.updateBounds();
    }

    /**
     * Uses the same mode-to-animation table as the constructor, without the width change for mode
     * 5.
     */
    public final void setAnimationForMode() {
        if (mode == 2) {
            animation.play(Constants.BOUNCY_BOUNCE, true, -1);
        } else if (mode == 1) {
            animation.play(Constants.BOUNCY_STAND, true, -1);
        } else if (mode == 4 || mode == 3) {
            animation.play(Constants.BOUNCY_ATTACK, true, -1);
        } else if (mode == 5) {
            animation.play(Constants.BOUNCY_COOL, true, -1);
        }
    }

    public final void bounceMove() {
        if (canMove) {
            // Moves with last frame's velocity.x before recomputing it. On the frame after a
            // landing, where velocity.x was zeroed, there is no horizontal motion.
            position.x += velocity.x * speedMultiplier;
            velocity.x = facingDirection * movementSpeed;
            if (isOnGround && animation.animationId == Constants.BOUNCY_BOUNCE) {
                // Traced from a count of 0: the first three landings launch at -5 each. The third
                // pushes the count past 2 and resets it, so the fourth launches at -10, and then
                // the cycle repeats.
                velocity.y = (currentBounceVelocity);
                bouncyBounceCount++;

                velocity.x = 0;
                if (bouncyBounceCount > 2) {
                    bouncyBounceCount = 0;
                    currentBounceVelocity = bounceVelocity;
                } else {
                    currentBounceVelocity = bounceVelocity / 2;
                }
            }
        } else {
            // When blocked by a wall, the enemy turns around and shifts by the new facing times
            // the stored velocity.x.
            facingDirection = -facingDirection;
            position.x += facingDirection * velocity.x * speedMultiplier;
        }
        // Gravity runs whether or not the enemy could move, so a blocked bouncer still falls.
        applyGravity();
    }

    public EnemyBouncy(float xPos, float yPos, int mode, Color tintColor, DictionaryKeyValue<String, String> dataFromTiledEditor) {
        this(xPos, yPos, mode);
        // The tint is applied after the delegated constructor has built the skeleton; map
        // attributes are loaded after that.
        this.tintColor = tintColor;
        applyTintToSlots();
        loadAttributes(dataFromTiledEditor);
        SoundManager.loadBouncySound();
    }

    public EnemyBouncy(float xPos, float yPos, int mode) {
        super(3, 1, Constants.BOUNCY_DIE, Constants.BOUNCY_HIT, Constants.BOUNCY_HIT);
        ID = 225;
        defaultFacingLeft = false;
        position = new Point(xPos, yPos);
        this.mode = mode;
        initialMode = mode;
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.bouncyAtlas, BitmapCacher.bouncySkeleton));

        if (mode == 2) {
            animation.play(Constants.BOUNCY_BOUNCE, true, -1);
        } else if (mode == 1) {
            animation.play(Constants.BOUNCY_STAND, true, -1);
        } else if (mode == 4 || mode == 3) {
            animation.play(Constants.BOUNCY_ATTACK, true, -1);
        } else if (mode == 5) {
            // Mode 5 also narrows the width scale to 0.7.
            widthScale = 0.7f;
            animation.play(Constants.BOUNCY_COOL, true, -1);
        }
        // Only bouncing and walking enemies keep a shadow.
        if (!(mode == 5 || mode == 2)){
            shadow = null;
        }
        animation.update();
        movementSpeed = 1.5f;
        fallSpeed = -10;
        velocity = new Point(movementSpeed, 1);

        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        collision.updateBounds();
        heightScale = 0.75f;

        // Called after the mode's animation is chosen, so the saved spawn state holds that
        // animation id.
        saveSpawnState(animation.animationId);
        targetPoint = new Point();
    }
}
