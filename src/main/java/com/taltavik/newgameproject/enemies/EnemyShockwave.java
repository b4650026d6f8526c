/*
 * Defines an enemy with three behaviours chosen by shockwaveType: type 0 stands and turns to face
 * the player, type 1 cycles through jump and roll animations while moving, and type 2 alternates
 * standing and jumping. updateEnemy moves it according to the current animation id. Animation
 * events switch the jump velocity on and off, and completions chain one animation into the next. A
 * hurt shockwave is trapped in stuck-in and can be picked up and thrown. Any completion while
 * stuck-out is playing revives it through initByType.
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
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemyShockwave extends Enemy {
    /**
     * Read by initByType, updateDirection, updateEnemy and the completion chain to pick behaviour.
     */
    public int shockwaveType;
    /**
     * Re-entry guard for _deallocateClass.
     */
    public boolean isDeallocatingEnemyShockwave = false;

    public EnemyShockwave(float x, float y, int shockwaveType) {
        super(2, 1, Constants.ANIM_SHOCKWAVE_DIE, Constants.ANIM_SHOCKWAVE_HURT, Constants.ANIM_SHOCKWAVE_KNOCKBACK);




        ID = 209;
        this.shockwaveType = shockwaveType;
        position = new Point(x, y);

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.eEnemyShockwaveAtlas, BitmapCacher.eEnemyShockwaveData));
        // velocity must exist before initByType, which writes its fields.
        velocity = new Point();
        // The collider is created after initByType has played the type's first animation.
        initByType(shockwaveType);
        collision = new BoxCollider(this, 0, 0);
        saveSpawnState(animation.animationId);
    }

    @Override
    public void initialize() {

    }

    public EnemyShockwave(float x, float y, int shockwaveType, DictionaryKeyValue<String, String> attributes) {
        this(x, y, shockwaveType);
        loadAttributes(attributes);
    }

    // 0 = standing, 1 = rolling, 2 = jumping
    private void initByType(int shockwaveType) {
        // A type outside 0 to 2 plays no animation here and keeps zero velocity, but still gets HP
        // 2.
        switch (shockwaveType) {

            case 0: {
                animation.play(Constants.ANIM_SHOCKWAVE_STAND, false, -1);
                velocity.y = 0;
                velocity.x = 0;
            }
            break;
            case 1: {

                animation.play(Constants.ANIM_SHOCKWAVE_JUMP, false, 2);
                velocity.x = 5;
                velocity.y = -5;
                facingDirection = 1;
            }
            break;
            case 2: {
                animation.play(Constants.ANIM_SHOCKWAVE_JUMP, false, 1);
                velocity.x = 5;
                velocity.y = -5;

                facingDirection = 1;
            }
            break;
        }
        // Runs on every call, including the revive in animationStateComplete, so a revived
        // shockwave gets back 2 HP.
        HP = 2;


    }

    private void updateDirection() {
        // Type 0 always faces the player. When the x positions are equal it faces -1.
        if (shockwaveType == 0) {
            if (ViewGameplay.player.position.x > position.x) {
                facingDirection = 1;
            } else {
                facingDirection = -1;
            }

        } else {
            // Types 1 and 2 reverse direction whenever canMove is false after snapToWall, so they
            // turn back at walls.
            snapToWall();
            if (!canMove) {
                facingDirection = -facingDirection;
            }
        }
    }
    @Override
    public void animationEvent(int eventId, float time, String event) {
        // The jump animation's events start the jump at (5, -5) and stop all movement when it
        // lands.
        if (animation.animationId == Constants.ANIM_SHOCKWAVE_JUMP) {
            if (event.equals("jumpStart")) {
                velocity.x = 5;
                velocity.y = -5;
            }else if (event.equals("jumpFinish")) {
                velocity.x = 0;
                velocity.y = 0;
            }
        }
    }

    @Override
    public void animationStateComplete(int animIndex) {
        // A finished hurt animation traps the enemy. This is not part of the else-if chain below.
        if (animIndex == Constants.ANIM_SHOCKWAVE_HURT) {
            Debug.log(".................ANIM_SHOCKWAVE_STUCK_IN");
            playTrappedAnim(Constants.ANIM_SHOCKWAVE_STUCK_IN);
        }
        // Type 1 loops ROLL_START, ROLL, ROLL_END, JUMP and back to ROLL_START, and ROLL only
        // advances while alive. Type 2 loops JUMP and STAND. Knockback resumes each type's loop,
        // and type 0 returns to standing.
        if (animIndex == Constants.ANIM_SHOCKWAVE_ROLL_START) {
            animation.play(Constants.ANIM_SHOCKWAVE_ROLL, false, 4);

        } else if (animIndex == Constants.ANIM_SHOCKWAVE_ROLL && isAlive) {
            animation.play(Constants.ANIM_SHOCKWAVE_ROLL_END, false, 1);
        } else if (animIndex == Constants.ANIM_SHOCKWAVE_ROLL_END) {
            animation.play(Constants.ANIM_SHOCKWAVE_JUMP, false, 2);
        } else if (animIndex == Constants.ANIM_SHOCKWAVE_JUMP) {
            if (shockwaveType == 2) {
                animation.play(Constants.ANIM_SHOCKWAVE_STAND, false, 1);
            } else if (shockwaveType == 1) {
                animation.play(Constants.ANIM_SHOCKWAVE_ROLL_START, true, 1);
            }
            // After any jump ends, the horizontal speed drops to 1, whatever the type.
            velocity.x = 1;
        } else if (animIndex == Constants.ANIM_SHOCKWAVE_KNOCKBACK) {
            if (shockwaveType == 2) {
                animation.play(Constants.ANIM_SHOCKWAVE_STAND, false, 5);
                velocity.x = 1;
            } else if (shockwaveType == 1) {
                animation.play(Constants.ANIM_SHOCKWAVE_ROLL_START, false, 1);
                velocity.x = 1;
            } else {
                animation.play(Constants.ANIM_SHOCKWAVE_STAND, false, -1);
            }
        } else if (animIndex == Constants.ANIM_SHOCKWAVE_STAND) {
            if (shockwaveType == 2) {
                animation.play(Constants.ANIM_SHOCKWAVE_JUMP, false, 1);
            }
        }

        // None of the branches above match a finished stuck-out animation, so animationId is still
        // stuck-out here and the enemy is revived with its type's start state.
        if (isInRollState()) {
            isAlive = true;
            revivalTimer.stop();
            initByType(shockwaveType);
        }
    }

    @Override
    public boolean onSubCollision(GameObject other) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch spriteBatch, Point cameraPoint) {
        SpineSkeleton.renderAt(spriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
        if (tintColor != null) {
            animation.spineSkeleton.skeleton.setColor(tintColor);
        }
        collision.draw(spriteBatch, cameraPoint);
    }


    @Override
    public void _deallocateClass() {
        // Re-entry guard, same pattern as the other enemies.
        if (isDeallocatingEnemyShockwave) return;
        isDeallocatingEnemyShockwave = true;
        super._deallocateClass();
        isDeallocatingEnemyShockwave = false;
    }

    @Override
    public void resetBounceCount() {
        super.resetBounceCount();
        // Plays stuck-out at full speed (the trap stopped the time scale), whose completion
        // triggers the revive in animationStateComplete.
        shrinkPercentX = 0;
        animation.spineSkeleton.setTimeScale(1);
        animation.play(Constants.ANIM_SHOCKWAVE_STUCK_OUT, false, 1);
    }

    @Override
    public void onThrowStart() {
        Debug.log(" ANIM_SHOCKWAVE_ROLL ");
        // While thrown, the enemy plays the roll loop at normal speed.
        animation.play(Constants.ANIM_SHOCKWAVE_ROLL, true, -1);
        animation.spineSkeleton.setTimeScale(1);
    }

    @Override
    public boolean releaseFromThrow() {
        // When the keep-alive flag is set, the stuck-in pose is replayed before the base class
        // handles the release.
        if (addOnceToKeepAliveList) {
            playTrappedAnim(Constants.ANIM_SHOCKWAVE_STUCK_IN);
        }
        return super.releaseFromThrow();
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        // A true result from releaseFromThrow ends the hit without damage.
        if (releaseFromThrow()) {
            return;
        }
        onFloorHit(damage,Constants.ANIM_SHOCKWAVE_HURT);

    }

    /**
     * True only while stuck-out is playing. animationStateComplete uses it to decide when to
     * revive.
     */
    public boolean isInRollState() {
        return animation.animationId == Constants.ANIM_SHOCKWAVE_STUCK_OUT;
    }

    @Override
    public void onFloorHit(int hitType, int animToPlay) {
        // Hits are ignored during knockback, hurt and death. Example: from HP 2, a hit of 1 leaves
        // 1 and plays animToPlay once; another hit of 1 after that animation ends leaves 0 and
        // plays death.
        if (animation.animationId != Constants.ANIM_SHOCKWAVE_KNOCKBACK && animation.animationId != Constants.ANIM_SHOCKWAVE_DIE && animation.animationId != Constants.ANIM_SHOCKWAVE_HURT) {
            HP -= hitType;
            if (HP > 0) {
                Debug.log("...................1");
                animation.play(animToPlay,false,1);
            } else {
                playDeathAnim(Constants.ANIM_SHOCKWAVE_DIE);
            }
        }
    }

    @Override
    public void onSpecialAnim(int damage) {
        // Damage above 90 kills outright whatever the HP. Smaller damage goes the jump-over route,
        // which first tries releasing from a throw.
        if (damage > 90) {
            HP = 0;
            playDeathAnim(Constants.ANIM_SHOCKWAVE_DIE);
        }else {
            takeDamageFromJumpOver(damage);
        }
    }

    @Override
    public void updateEnemy() {

        // Only a living shockwave that cannot be picked up chooses its own movement. Otherwise the
        // base movement and death updates run.
        if (isAlive && !canPlayerPickup) {
            updateDirection();
            if (shockwaveType == 1) {

                if (animation.animationId != Constants.ANIM_SHOCKWAVE_KNOCKBACK) {
                    if (animation.animationId == Constants.ANIM_SHOCKWAVE_ROLL
                            || animation.animationId == Constants.ANIM_SHOCKWAVE_ROLL_END || animation.animationId == Constants.ANIM_SHOCKWAVE_ROLL_START) {
                        // The roll animations move a fixed 5 units per update in the facing
                        // direction and ignore velocity.
                        position.x += 5 * facingDirection;

                    } else if (animation.animationId == Constants.ANIM_SHOCKWAVE_JUMP) {
                        // The jump uses the signed velocity: (5, -5) while facing -1 moves by (-5,
                        // -5) each update.
                        position.x += velocity.x * facingDirection;
                        position.y += velocity.y;
                    }
                }
            } else if (shockwaveType == 2) {
                if (animation.animationId != Constants.ANIM_SHOCKWAVE_STAND) {
                    if (animation.animationId == Constants.ANIM_SHOCKWAVE_JUMP) {
                        position.x += velocity.x * facingDirection;
                        position.y += velocity.y;
                    }
                }
            }
            animation.spineSkeleton.skeleton.setFlipX(facingDirection == -1);

        } else {
            updateMovement();
            updateDeath();

        }

        // Gravity runs in both branches.
        applyGravity();

        // Slope snapping is skipped while the death animation plays, leaving the fall to gravity.
        if ((animation.animationId != deathAnimIndex)) {
            updateSlopeSnap();
        }
        animation.update();
        collision.updateBounds();
    }

    @Override
    public void deallocate() {

    }

}
