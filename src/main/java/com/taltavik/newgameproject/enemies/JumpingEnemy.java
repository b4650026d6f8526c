/*
 * An enemy whose behavior follows an integer state. In state 2 it bounces along the ground, in
 * state 1 it stands still, in states 3 and 4 it follows a path or stands, and in state 5 it keeps
 * turning under gravity. Each update runs the state's movement, then checkGroundBelow snaps it
 * onto terrain and checkEdgeAhead sets isTurning from what lies ahead, which jumpAndMove reads on
 * the next frame. Damage picks a hit animation by state and current animation. When a hit
 * animation completes, animationStateComplete either restores the state's animation or, once HP
 * falls below maxHP - 1, moves the enemy into state 5. animation.frameCount is compared against
 * animation constants everywhere, so it holds the id of the playing animation.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;

import app.util.ObjectMap;
import app.util.SpineActor;

public class JumpingEnemy extends BaseEnemy {
    public int state;
    public int initialState;
    public Point wanderTarget;
    public int jumpCount = 0;
    /**
     * Set from the static default when the object is built, so a new enemy starts with -10 / 2 =
     * -5.
     */
    public float jumpVelocity = defaultJumpVelocity / 2;
    public static float defaultJumpVelocity = -10;
    /**
     * Re-entry guard for _deallocateClass.
     */
    public boolean isDeallocating4 = false;

    public JumpingEnemy(float x, float y, int state, Color color,
                        ObjectMap attributes) {
        // The chained constructor builds the body, then tint, attributes and the bounce sound are
        // applied on top.
        this(x, y, state);
        tintColor = color;
        tintSlots();
        loadAttributes(attributes);
        SoundBank.loadBouncySound();
    }

    public JumpingEnemy(float x, float y, int state) {
        super(3, 1, Constants.JUMPING_ENEMY_DIE,
                Constants.JUMPING_ENEMY_HIT, Constants.JUMPING_ENEMY_HIT);
        ID = 225;

        isFacingRight = false;
        position = new Point(x, y);
        this.state = state;
        initialState = state;
        animation = new SkeletonAnimator(this, new SpineActor(this,
                BitmapCacher.bouncyAtlas, BitmapCacher.bouncySkeleton));
        // States 2, 1, 3/4 and 5 map to bounce, stand, attack and cool, the same mapping as
        // setAnimationForState.
        if (state == 2) {
            animation.play(Constants.JUMPING_ENEMY_BOUNCE, true, -1);

        } else if (state == 1) {
            animation.play(Constants.JUMPING_ENEMY_STAND, true, -1);
        } else if (state == 4 || state == 3) {
            animation.play(Constants.JUMPING_ENEMY_ATTACK, true, -1);
        } else if (state == 5) {

            collisionScaleY = 0.7f;
            animation.play(Constants.JUMPING_ENEMY_COOL, true, -1);
        }

        // Only the bouncing (2) and cool (5) states keep a shadow.
        if (state != 5 && state != 2) {
            shadow = null;
        }
        animation.update4();
        movementSpeed = 1.5f;
        baseOffset = -10;

        // Horizontal speed starts at movementSpeed (1.5) with a small downward Y speed.
        velocity = new Point(movementSpeed, 1);
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        collision.updateBounds();
        collisionScaleX = 0.75f;
        initOnSpawn(animation.frameCount);
        this.wanderTarget = new Point();
    }

    public static void _deallocateStatic() {
    }

    public static void _initStatic() {
        defaultJumpVelocity = -10;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void updateSubclass() {
        // A dead enemy still falls and runs the dead-state update, but skips all state movement.
        if (!isAlive) {
            updateEnemy();
            updateDeadState();
            applyGravity();
        } else {
            if (state == 2) {
                snapToGround();
                jumpAndMove();
            } else if (state == 1) {
            } else if (state == 4 || state == 3) {
                // In the path states the wander target just tracks the current position every
                // frame.
                wanderTarget.copyFrom(position);
                if (path != null) {
                    moveAlongPath();
                } else {
                    // With no path, the stand animation is started only if it is not already the
                    // current one, so it is not restarted each frame.
                    if (animation.frameCount != Constants.JUMPING_ENEMY_STAND)
                        animation.play(Constants.JUMPING_ENEMY_STAND, false,
                                -1);
                }
            } else if (state == 5) {
                // Passes a very large value to turnAround each frame, with gravity applied here
                // instead of through jumpAndMove.
                turnAround(9999999);
                applyGravity();
                updateFacingAnimation();
            }
        }

        // A standing enemy (state 1) skips the ground and edge probes entirely.
        if (state != 1) {
            checkGroundBelow();
            checkEdgeAhead();
        }
        // Animation and collider bounds update last, so the bounds follow this frame's position.
        this.animation.update4();
        collision.updateBounds();
    }

    public final void jumpAndMove() {
        // isTurning is set by checkEdgeAhead on the previous frame: true when no wall collider was
        // found ahead.
        if (isTurning) {
            // This move uses the previous velocity; the next line then recomputes it from facing,
            // so a velocity zeroed by a jump adds no movement on the following frame.
            position.x += velocity.x * deltaTime;
            velocity.x = facing * movementSpeed;
            // A jump starts only while grounded and only while the bounce animation plays.
            if (isOnGround && (animation.frameCount == Constants.JUMPING_ENEMY_BOUNCE)) {
                velocity.y = jumpVelocity;
                jumpCount++;
                velocity.x = 0;
                // The pattern starts with three -5 jumps. After that, count 3 resets to 0 and arms
                // -10, giving a repeating cycle of one -10 jump followed by two -5 jumps.
                if (jumpCount > 2) {
                    jumpCount = 0;
                    jumpVelocity = defaultJumpVelocity;
                } else {
                     jumpVelocity = defaultJumpVelocity / 2;
                }
            }
        } else {
            // Each call that gets here reverses facing and moves with the flipped sign.
            facing = -facing;
            position.x += facing * velocity.x * deltaTime;

        }
        applyGravity();

    }

    @Override
    public void checkEdgeAhead() {
        TerrainPolygon polygon;
        int direction = facing;
        // The probe point lies three-eighths of the collider width plus one frame of speed ahead;
        // width 40, speed 1.5 and facing 1 give x + 16.5.
        float futureX = position.x + direction *
                ((collision.getWidth() * 0.75f / 2) + velocity.x);
        polygon = ViewGameplay.gameMap.findUnflaggedCollider(
                futureX,
                position.y);

        if (polygon != null) {
            if (!polygon.ignoresEnemy
                    && path == null
                    && animation.frameCount != Constants.JUMPING_ENEMY_STAND) {
                if (isAlive || isEnemyThrown) {
                    if (!polygon.ignoresEnemy) {
                        // Picks the intersection at the current height nearest to the front edge
                        // plus velocity. The body is then moved back from it by 0.55 of the
                        // collider width, and isTurning is set to false.
                        float xIntersects[] = polygon
                                .getXIntersections(position.y);
                        int closestX = 0;
                        for (int i = 1; i < xIntersects.length; i++) {
                            if (Math.abs(position.x + direction
                                    * animation.getWidth() / 2 + velocity.x
                                    - xIntersects[closestX]) >
                                    Math.abs(position.x + direction
                                            * animation.getWidth() / 2 +
                                            velocity.x - xIntersects[i])) {
                                closestX = i;
                            }
                        }
                        position.x = xIntersects[closestX]
                                + (-direction * collision.getWidth()
                                * 0.55f);
                        isTurning = false;
                    }
                }
            }
        } else {
            // With no collider ahead, an airborne, dead, thrown, non-patrolling or on-edge enemy
            // counts as clear. Otherwise isBlockedAhead decides.
            if (!isOnGround || !isAlive || isEnemyThrown || !canPatrol || isOnEdge) {
                isTurning = true;
            } else {
                isTurning = isBlockedAhead();
            }
        }
    }

    @Override
    public void checkGroundBelow() {
        // Ground is not probed while the death animation plays or while the player carries the
        // enemy.
        if (animation.frameCount != deadAnimation && !playerIsCarrying) {
            // Probes at the feet, half the collision height below the center.
            TerrainPolygon ground = ViewGameplay.gameMap.findUnflaggedCollider(
                    position.x,
                    position.y + collisionHeight / 2);
            if (ground != null) {
                if (!ground.ignoresEnemy) {
                    if (ground.isDeathCollider) {
                        remove = true;
                    } else {

                        if (ground.dontPatrol) {
                            isOnEdge = true;
                        } else {
                            isOnEdge = false;
                        }
                        if (path == null) {
                            // Snaps the feet onto the nearest surface height, rounded up. Height
                            // 40 and a surface at 300.4 give ceil(280.4) = 281.
                            float yIntersects[] = ground.getYIntersectionsAt(position.x,
                                    position.y + collisionHeight / 2);
                            int closestY = Utility.nearestIndex(yIntersects,
                                    position.y + collisionHeight / 2);
                            position.y = (float) Math.ceil(
                                    yIntersects[closestY] - collisionHeight / 2);
                            // The landing puff plays only on the frame the enemy goes from
                            // airborne to grounded.
                            if (!isOnGround) {
                                VFX.playVFX(VFX.VFX_SMALL_BANG, position.x,
                                        position.y + animation.getHeight() / 2,
                                        1, this, false, 0, 0.4f);
                            }
                            isOnGround = true;
                            attachToPlatform(ground);
                        }
                    }
                } else {
                    isOnGround = false;
                    // A collider that ignores enemies counts as no ground; for poly colliders it
                    // also checks whether the parent breaks.
                    if (ground.ignoresEnemy && ground.isPolyCollider) {
                        checkParentBreak();
                    }
                }
            } else {
                isOnGround = false;
                checkParentBreak();
            }
        }
    }

    @Override
    public void applyGravity() {
        velocity.y += gravityAccel;
        // Fall speed is capped at 8 before it is applied. Speed 7.8 plus an acceleration of 0.5
        // gives 8.3, which becomes 8.
        if (velocity.y > 8.0f) {
            velocity.y = 8.0f;
        }
        position.y += velocity.y * deltaTime;
    }

    @Override
    public void reset() {
        // State and animation are restored before super.reset, so it runs with the starting state.
        state = initialState;
        setAnimationForState();
        super.reset();
    }

    @Override
    public void paintBody(PolygonSpriteBatch spriteBatch, Point cameraPosition) {
        SpineActor.drawWithOptions(spriteBatch, animation.renderer.skeleton,
                cameraPosition);
        if (path != null) {
            path.draw(spriteBatch, cameraPosition);
        }
        collision.draw(spriteBatch, cameraPosition);
    }

    @Override
    public boolean handleCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        // A jump-over hit uses the stand-hit animation unless the cool animation is playing.
        applyDamage(damage, animation.frameCount != Constants.JUMPING_ENEMY_COOL ?
                Constants.JUMPING_ENEMY_STAND_HIT : Constants.JUMPING_ENEMY_COOL_HIT);
    }

    @Override
    public void onAnimationEvent(int damage) {
        // States 1, 3 and 4 use JUMPING_ENEMY_STAND_HIT. Otherwise JUMPING_ENEMY_COOL_HIT is used while JUMPING_ENEMY_COOL plays, and JUMPING_ENEMY_HIT in any other case.
        applyDamage(damage, state == 1 ||
                state == 4 || state == 3 ?
                Constants.JUMPING_ENEMY_STAND_HIT : animation.frameCount == Constants.JUMPING_ENEMY_COOL ?
                Constants.JUMPING_ENEMY_COOL_HIT : Constants.JUMPING_ENEMY_HIT);
    }

    @Override
    public void applyDamage(int damage, int hitAnim) {
        // Hits landing while JUMPING_ENEMY_HIT plays are ignored.
        if (animation.frameCount == Constants.JUMPING_ENEMY_HIT) return;

        HP -= damage;
        if (HP > 0) {
            // The hit animation is started only while HP stays above zero; at zero or below the
            // enemy dies.
            animation.play(hitAnim, true, 1);
        } else {
            die(Constants.JUMPING_ENEMY_DIE);
        }
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocating4) return;
        isDeallocating4 = true;

        if (wanderTarget != null) wanderTarget.release();
        wanderTarget = null;


        super._deallocateClass();
        isDeallocating4 = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int state) {
        // The parameter shadows the state field: it holds the finished animation id, while
        // this.state is the behavior state.
        if (state == Constants.JUMPING_ENEMY_HIT || state == Constants.JUMPING_ENEMY_COOL_HIT || state == Constants.JUMPING_ENEMY_STAND_HIT) {
            if (this.state == 5) {
                animation.play(Constants.JUMPING_ENEMY_COOL, false, -1);
            } else if (HP < maxHP - 1) {
                animation.play(Constants.JUMPING_ENEMY_COOL, false, -1);
                this.state = 5;
                velocity = new Point(movementSpeed, 1);
            } else {
                if (this.state == 2) {
                    animation.play(Constants.JUMPING_ENEMY_BOUNCE, true, -1);
                } else if (this.state == 1) {
                    animation.play(Constants.JUMPING_ENEMY_STAND, true, -1);
                } else if (this.state == 4 || this.state == 3) {
                    animation.play(Constants.JUMPING_ENEMY_ATTACK, true, -1);
                }
            }
        }
    }

    /**
     * Used by reset to restart the animation for the restored state.
     */
    public final void setAnimationForState() {
        if (this.state == 2) {
            animation.play(Constants.JUMPING_ENEMY_BOUNCE, true, -1);
        } else if (this.state == 1) {
            animation.play(Constants.JUMPING_ENEMY_STAND, true, -1);
        } else if (this.state == 4 || this.state == 3) {
            animation.play(Constants.JUMPING_ENEMY_ATTACK, true, -1);
        } else if (this.state == 5) {
            animation.play(Constants.JUMPING_ENEMY_COOL, true, -1);
        }
    }

}
