/*
 * An enemy whose behaviour is set by an integer state given at spawn. States 0 and 1 walk a path,
 * 3 falls and slides on the ground, 4 follows a path from a random heading, and 5 hovers briefly
 * and then dives along a computed arc until it leaves the level's removal rectangle.
 * configureState sets speed, velocity and animation for a state; reset reruns it, and so does the
 * switch into state 3. Hits play a one-shot reaction. When DIVE_START_ANIM finishes, the enemy
 * becomes a state 3 faller with a shadow, and its path is stashed in savedPath so reset can
 * restore it.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PolygonPath;
import com.taltavik.newgameproject.Shadow;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class EnemyVuldemon extends Enemy {
    public float launchAngle;
    public float facingSign;
    public boolean isDiving;
    public PolygonPath savedPath;
    /**
     * Current mode; savedState keeps the spawn value that reset restores.
     */
    public int state;
    public int savedState;
    /**
     * In state 5 this first holds a relative offset of ±100. At the end of configureState it
     * becomes the absolute x that the enemy hovers toward.
     */
    public int targetX;
    /**
     * Cap passed to moveAlongFacing in updateFalling; configureState sets it to 96, 240 or 20000
     * for states 0, 1 and 3.
     */
    public int speedLimit;
    /**
     * Created only for state 5, where its tick ends the hover phase of updateDiving. Other states
     * leave it null, so updateDiving must not run for them.
     */
    public FrameTimer phaseTimer;
    public boolean isDeallocatingEnemyVuldemon = false;

    public EnemyVuldemon(float left, float bottom, int state) {
        super(2, 1, Constants.SPAWN_ANIM, Constants.LAND_ANIM, Constants.IMPACT_ANIM);
        this.ID = 211;
        this.state = state;
        this.savedState = state;

        this.movementSpeed = 2;
        this.position = new Point(left, bottom);

        this.facingDirection = 1;
        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.enemyVuldemonAtlas, BitmapCacher.enemyVuldemonSkeletonData));
        // configureState runs before scaleBone and collision exist, so it may only set speed,
        // velocity, animation and timers. State 5 also reads ViewGameplay.player and
        // BossOwl.groundY here.
        configureState(state);

        // The animation chosen by configureState is advanced twice before the root bone becomes
        // scaleBone and the collider is built.
        this.animation.update();
        this.animation.update();

        this.scaleBone = this.animation.spineSkeleton.skeleton.getRootBone();
        this.collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        Debug.logLevel("Enemy VULDEMON Created", (short) 1);

        saveSpawnState(this.animation.animationId);
        defaultFacingLeft = false;

        // Only a state 3 spawn keeps its shadow; other states get one later, when DIVE_START_ANIM
        // completes and they switch to state 3.
        if (state != 3) {
            shadow = null;
        }
    }

    public EnemyVuldemon(float left, float bottom, int state, DictionaryKeyValue<String, String> attributes) {
        this(left, bottom, state);
        loadAttributes(attributes);
    }

    private void configureState(int state) {
        // Only states 0, 1, 3 and 5 are configured here; state 4 gets its heading in initialize.
        if (state == 0) {
            speedLimit = 96;
            // State 0 moves along y and state 1 along x, each at the current movementSpeed, which
            // is 2 at construction.
            this.velocity = new Point(0, this.movementSpeed);
            this.animation.play(Constants.WALK_ANIM, true, -1);
        } else if (state == 1) {
            speedLimit = 240;
            this.velocity = new Point(this.movementSpeed, 0);
            this.animation.play(Constants.WALK_ANIM, true, -1);
        } else if (state == 3) {
            speedLimit = 20000;
            movementSpeed = 1.5f;
            this.velocity = new Point(this.movementSpeed, 0);
            this.animation.play(Constants.FALL_ANIM, true, -1);
        } else if (state == 5) {
            float horizontalDist;
            double verticalDistance;
            double verticalVelocity;
            phaseTimer = new FrameTimer(1.f);
            phaseTimer.start();

            // The hover target sits 100 to the side of the enemy that faces the player. The arc's
            // range is twice the gap from that point to the player, with a minimum of 600.
            if (position.x > ViewGameplay.player.position.x) {
                this.targetX = -100;
            } else {
                this.targetX = 100;
            }
            horizontalDist = 2 * Math.abs((ViewGameplay.player.position.x - (this.position.x + this.targetX)));

            // Keep a minimum horizontal distance
            if (horizontalDist < 600) {
                horizontalDist = 600;
            }

            // Launch angle from the height to the arena and the horizontal distance
            verticalDistance = Math.abs(BossOwl.groundY - position.y - ViewGameplay.player.collision.getHeight());
            // tan θ = 4h/R gives the launch angle of a parabola that peaks h above its start over
            // range R. For example, h = 300 and R = 600 give atan(2), about 63.4 degrees.
            double angle = Math.atan((float) (4f * verticalDistance / horizontalDist));
            this.launchAngle = Math.abs((float) Math.toDegrees(angle));
            // verticalVelocity holds twice the launch angle in degrees, the 2θ of the range
            // formula R = v² sin 2θ / g used next.
            verticalVelocity = 2 * this.launchAngle;

            // Launch speed for the arc
            double g = 0.5f;
            // This solves that formula for v with g = 0.5. For R = 600 and 2θ = 126.9 degrees, sin
            // is 0.8 and the speed is sqrt(375), about 19.4.
            double speed = (float) Math.sqrt(g * horizontalDist / Math.abs(Math.sin(Math.toRadians(verticalVelocity))));

            this.animation.play(Constants.WALK_ANIM, true, -1);
            this.velocity = new Point();
            // With HP at 1, a single hit of at least 1 kills a diver.
            this.HP = 1;
            // From here movementSpeed scales the velocity in updateDiving and grows from 0.2.
            this.movementSpeed = 0.2f;

            verticalDistance = Math.abs(ViewGameplay.player.position.y - position.y);
            // Continuing the example with a start at x 500 and the player at 300: velocity becomes
            // about (-8.7, 17.3), facingSign becomes 1 and targetX becomes 400.
            this.velocity.x = ((this.targetX >= 0) ? 1 : -1) * (float) (speed * Math.cos(Math.toRadians(launchAngle)));
            this.velocity.y = (float) (speed * Math.sin(Math.toRadians(launchAngle)));

            this.facingSign = -Math.signum(velocity.x);
            this.isDiving = true;
            this.targetX = (int) (this.position.x + targetX);
        }
    }

    public final void updateFalling() {
        //Slow down
        this.velocity.x = Utility.moveTowards(this.velocity.x, 0, 0.06f);
        // Before moving, velocity.x is pulled toward 0 by Utility.moveTowards with 0.06, which
        // eases out bursts set by animationEvent.
        this.moveAlongFacing(speedLimit);
        this.snapToWall();
        this.applyGravity();
        this.updateSlopeSnap();
        // The facing animation is updated only while the enemy is on the ground.
        if (isOnGround) {
            this.updateFacingAnim();
        }
    }

    @Override
    public boolean onSubCollision(final GameObject other) {
        final int otherId = other.ID;
        return false;
    }

    @Override
    public void paintEnemy(final PolygonSpriteBatch spriteBatch, final Point position) {
        SpineSkeleton.renderAt(spriteBatch, this.animation.spineSkeleton.skeleton, position);
        if (this.tintColor != null) {
            this.animation.spineSkeleton.skeleton.setColor(this.tintColor);
        }
        collision.draw(spriteBatch, position);
    }

    @Override
    public void deallocate() {
        // animation is null after this, so no update or paint may follow.
        this.animation.spineSkeleton.atlas.dispose();
        this.animation = null;
    }

    @Override
    public void spawnSmallBang() {
        //No Small Bang Effects
    }

    @Override
    public void _deallocateClass() {
        // Re-entrancy guard: a nested call made during super._deallocateClass returns at once.
        if (isDeallocatingEnemyVuldemon) {
            return;
        }
        isDeallocatingEnemyVuldemon = true;

        // savedPath holds the path stashed at the switch to state 3, so it is disposed here along
        // with the timer.
        if (savedPath != null) {
            savedPath.dispose();
        }
        savedPath = null;

        if (phaseTimer != null) {
            phaseTimer.releaseLock();
        }
        phaseTimer = null;

        super._deallocateClass();

        isDeallocatingEnemyVuldemon = false;
    }

    @Override
    public void animationEvent(final int eventId, final float event, final String eventName) {
        // This acts only during FALL_ANIM while on the ground. Event 0 sets velocity.x to 10,
        // which updateFalling then eases back toward 0, and event 1 stops the motion.
        if (this.animation.animationId == Constants.FALL_ANIM) {
            if (this.isOnGround) {
                if (eventId == 0) {
                    this.velocity.x = 10;
                } else if (eventId == 1) {
                    this.velocity.x = 0;
                }
            }
        }
    }

    @Override
    public void animationStateComplete(final int animationId) {
        // When DIVE_START_ANIM finishes, any state becomes the state 3 faller. Moving the path
        // into savedPath stops path following and lets reset put the path back.
        if (animationId == Constants.DIVE_START_ANIM) {
            this.shadow = new Shadow(this);
            this.state = 3;
            this.savedPath = this.path;
            this.path = null;
            configureState(3);
        } else if (animationId == Constants.IMPACT_ANIM || animationId == Constants.LAND_ANIM) {
            // After a landing or impact reaction the faller loops FALL_ANIM again, which lets
            // updateEnemy resume updateFalling.
            this.animation.play(Constants.FALL_ANIM, true, -1);
        }
    }

    @Override
    public void initialize() {
        // State 4 heading: a multiple of 10 degrees from randomInt(36), turned into the unit
        // velocity (cos, sin).
        if (this.state == 4) {
            launchAngle = 10 * PlatformService.randomInt(10 * 3 + 6);

            this.velocity.x = Utility.cosDegrees(launchAngle);
            this.velocity.y = Utility.sinDegrees(launchAngle);
        }
    }

    @Override
    public void reset() {
        // savedPath is taken back only when path was cleared. configureState then reruns for the
        // spawn state, and for state 5 that reads the player's current position again.
        this.state = this.savedState;
        if (this.path == null) {
            this.path = this.savedPath;
        }
        this.configureState(this.state);
        super.reset();
    }

    @Override
    public void takeDamageFromJumpOver(final int hp) {
        // A faller plays LAND_ANIM here (IMPACT_ANIM for special hits). Every other state plays
        // DIVE_START_ANIM, and when that completes the enemy becomes a faller.
        if (this.state == 3) {
            this.onFloorHit(hp, Constants.LAND_ANIM);
        } else {
            this.onFloorHit(hp, Constants.DIVE_START_ANIM);
        }
    }

    @Override
    public void onFloorHit(final int hp, final int index) {
        // Hits are ignored while a spawn, impact, land or dive-start animation plays, so each
        // reaction finishes before more damage counts. If HP stays above 0, index plays once;
        // otherwise the animation at deathAnimIndex plays.
        if (this.animation.animationId != Constants.SPAWN_ANIM && this.animation.animationId != Constants.IMPACT_ANIM && this.animation.animationId != Constants.LAND_ANIM && this.animation.animationId != Constants.DIVE_START_ANIM) {
            this.HP -= hp;
            if (this.HP > 0) {
                this.animation.play(index, false, 1);
            } else {
                this.playDeathAnim(this.deathAnimIndex);
            }
        }
    }

    @Override
    public void onSpecialAnim(final int hp) {
        if (this.state == 3) {
            this.onFloorHit(hp, Constants.IMPACT_ANIM);
        } else {
            this.onFloorHit(hp, Constants.DIVE_START_ANIM);
        }
    }

    @Override
    public void updateEnemy() {
        if (this.isAlive) {
            // Walkers follow their path only during WALK_ANIM. If followPath throws, the exception
            // is printed and the path is dropped so the call is not retried every frame.
            if (((this.state == 1) || (this.state == 0)) && (this.animation.animationId == Constants.WALK_ANIM)) {

                if (this.path != null) {
                    try {
                        this.followPath();
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.path = null;
                    }
                }

            } else if (this.state == 4) {
                // State 4 follows its path in any animation and without the exception guard.
                if (this.path != null) {
                    this.followPath();
                }
            } else if (this.state == 3 && (this.animation.animationId == Constants.FALL_ANIM)) {
                updateFalling();
            } else if (this.state == 5) {
                updateDiving();
            }
        } else {
            // A dead enemy moves by its own velocity only when froze is set; gravity and the death
            // update always run.
            if (this.froze) {
                this.updateMovement();
            }
            this.applyGravity();
            this.updateDeath();
        }
        this.animation.update();
        this.collision.updateBounds();
    }

    public final void updateDiving() {
        // Phase 1 lasts until phaseTimer ticks: the enemy slides x toward targetX and flips to
        // face the way it slides. After the tick, isDiving stays false because nothing here sets
        // it back.
        if (this.phaseTimer.tick()) {
            this.isDiving = false;
        }

        if (!this.isDiving) {
            // Phase 2 example: with movementSpeed 0.2 and velocity (-8.7, 17.3), the first step
            // moves about (-1.7, 3.5). velocity.y then drops by 0.1 to 17.2, and movementSpeed
            // grows to 0.209.
            this.position.x += this.velocity.x * movementSpeed;
            this.position.y += this.velocity.y * movementSpeed;

            //Slow down
            if (this.velocity.y * 0.5f > 0) {
                this.velocity.y -= movementSpeed * 0.5f;
            }
            this.updateVelocityAnim(this.defaultFacingLeft);
            this.rotateTowardVelocity();
            this.movementSpeed += 0.009f;
            // The dive ends by removal once the enemy leaves LevelMap.removeRect.
            if (!this.checkIfInsideRect(LevelMap.removeRect)) {
                this.remove = true;
            }
        } else {
            this.position.x = Utility.moveTowards(this.position.x, this.targetX, 0.1f);
            this.animation.spineSkeleton.skeleton.setFlipX(this.position.x < this.targetX);
        }
    }
}
