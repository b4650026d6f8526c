/*
 * A single shared pet (instance2, created lazily by getInstance2 and cleared by _deallocateStatic)
 * runs in the player's facing direction and turns attack, jump or slot input into one queued spin
 * rush. Each frame, update does nothing while Player.isPaused; otherwise it advances the animation
 * state machine, applies horizontal movement, then runs updatePhysics in a fixed order. Animation
 * completions come back through animationStateComplete, which starts the queued rush, returns to
 * idle, or completes a death. Life, facing and death state are shared with Player through static
 * flags such as facingDirection, instantDeath, lives and petActive.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Boulder;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.Timer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.Enemy;

public class PetRunningBull extends PetBullian {
    public static final Timer cooldownTimer = new Timer(10.0f);
    public static PetRunningBull instance2 = null;

    /**
     * Re-entry guard set while super._deallocateClass runs, so a nested call back into
     * _deallocateClass returns at once instead of tearing down twice.
     */
    public boolean deallocating = false;
    /**
     * Set once queueAction has started a rush, so later requests are ignored; the HURT and LAND
     * completions read it to resume the rush instead of idling. Only the constructor and reset
     * clear it.
     */
    public boolean actionPending;

    /**
     * Marks the pet active on Player and starts it idle, with no horizontal speed and 3 HP; reset
     * repeats the same steps.
     */
    public PetRunningBull() {
        Player.petActive = true;
        this.velocity.x = 0.0f;
        playIdleAnimation();
        actionPending = false;
        HP = 3;
    }

    public static PetRunningBull getInstance2() {
        // The first call creates the instance; later calls return that same object until
        // _deallocateStatic or _initStatic sets it back to null.
        if (instance2 == null) {
            instance2 = new PetRunningBull();
        }
        return instance2;
    }

    public static void _deallocateStatic() {
        if (instance2 != null) {
            instance2._deallocateClass();
        }
        instance2 = null;
    }

    public static void _initStatic() {
        instance2 = null;
    }

    @Override
    public void onHurt(GameObject other) {
        // Example: 3 HP hit by damage 1 leaves 2 and plays the hurt clip; damage 3 leaves 0, so
        // die handles it instead.
        HP -= other.damage;

        if (HP > 0) {
            this.animation.play(Constants.BULLIAN_HURT, true,1);
        } else {
            die();
        }

        stopSpinSound();
    }

    @Override
    public void die() {
        // With instantDeath, the life is taken and the death completes here. Otherwise only the
        // hurt clip plays, and animationStateComplete takes the life when that clip ends with
        // isAlive false.
        if(Player.instantDeath){
            Player.lives--;
            isAlive = false;
            SoundManager.playSound(Constants.SOUND_DEATH);
            HP = 0;
            finishDeath();
        }else {
            // Skipped while hurt is already the current clip, so a repeated call does not restart
            // it.
            if (this.animation.animationId != Constants.BULLIAN_HURT) {
                this.animation.play(Constants.BULLIAN_HURT,true,1);
                isAlive = false;
                SoundManager.playSound(Constants.SOUND_DEATH);
                HP = 0;
            }
        }
    }

    @Override
    public void updateAnimationState() {
        // Death and spawn clips must not be replaced by ground, fall or land states.
        if (isInDeathAnimation() || isSpawning()) return;

        if (isHurt()) {
            slowHorizontal();
            return;
        }

        if (this.isOnGround) {
            // Touching ground while still in an air state with no horizontal speed plays the
            // one-shot land clip; its completion leads to idle or the queued rush.
            if (isInAir() && velocity.x == 0) {
                this.animation.play(Constants.BULLIAN_LAND,false,1);
            } else if (isAttacking) {
                tryBounce();
            }
            updateGroundState();
        } else if (velocity.y > 0.0f) {
            startFalling();
        }

        handleInput();
    }

    @Override
    public void startAttack() {
        queueAction();
    }

    @Override
    public void jump() {
        // Queues the rush before the checks below, so a blocked jump still starts it.
        queueAction();
        // Without infiniteJumps, a jump is allowed only while jumpCount is 0 or 1, which gives two
        // jumps.
        if (isInDeathAnimation() || isSpawning() || this.jumpBlocked|| (jumpCount >= 2 && !isInDeathAnimation() && !Player.infiniteJumps)) {
            return;
        }
        performJump(false);
        jumpCount++;
    }

    public final void updatePhysics() {
        // Gravity and ground or ceiling collision settle vertical motion before applyMovement
        // moves sideways; collision and bounds update after the facing flag is set.
        preUpdatePhysics();
        applyGravity();
        handleGroundCollision();
        handleCeilingCollision();
        applyMovement();
        animation.spine.skeleton.v(Player.facingDirection == 1);
        Player.isFacingRight=Player.facingDirection==1;
        updateCollision();
        updateBounds();
        super.updateBullian();
        updateChildren();
    }

    public final void finishDeath() {
        // Clears instantDeath, so the next death uses the hurt-clip path again.
        Player.instantDeath = false;
        ViewGameplay.getInstance().onPlayerDied();
    }

    @Override
    public void _deallocateClass() {
        if (deallocating) {
            return;
        }

        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    public final void queueAction() {
        if (!this.actionPending) {
            beginSpinRush();
            this.actionPending = true;
        }
    }

    @Override
    public void animationStateComplete(int state) {
        // The hurt clip ending with isAlive false is where the non-instant death costs its life.
        if (state == Constants.BULLIAN_HURT) {
            if (!isAlive) {
                Player.lives--;
                finishDeath();
            } else if (this.actionPending) {
                beginSpinRush();
            } else {
                playIdleAnimation();
            }
        } else if (state == Constants.BULLIAN_ENTER) {
            playIdleAnimation();
        } else if (state == Constants.BULLIAN_FALL_START) {
            this.animation.play(Constants.BULLIAN_FALL,false,-1);
        } else if (state == Constants.BULLIAN_LAND) {
            if (this.actionPending) {
                beginSpinRush();
            } else {
                playIdleAnimation();
            }
        }
    }

    @Override
    public void performJump(boolean isDoubleJump) {
        if (this.isOnGround) {
            takeOffEffect.start();
        }
        if (!isDoubleJump) {
            // Upward is negative y, because positive velocity.y is treated as falling. A first
            // jump uses the shared jumpForce; a double jump uses a fixed 16.
            velocity.y = -PetBullian.jumpForce;
        } else {
            velocity.y = -16.0f;
        }

        SoundManager.playSound(Constants.SOUND_JUMP);
        stopSpinSound();

        this.rotation = 0.0f;
        this.animation.play(Constants.BULLIAN_JUMP,true,1);
        this.isOnGround = false;
        this.groundContact = false;
    }

    public final void tryBounce() {
        if (this.animation.animationId == Constants.BULLIAN_RUSH) return;

        // Because isOnGround must hold, the first bracket is always true, so this only needs
        // ground contact and a current clip other than RUSH_END. Example: on ground while running,
        // it sets speedMultiplierY to 1.5 and starts the rush.
        if ((this.isOnGround || !(velocity.y > 0) || this.animation.animationId == Constants.BULLIAN_FALL_START) && this.isOnGround && this.animation.animationId != Constants.BULLIAN_RUSH_END) {
            Player.speedMultiplierY = 1.5f;
            beginSpinRush();
        }
    }

    @Override
    public boolean onCollision(GameObject other) {
        // Objects with ID 327 are cast to Boulder; a chasing one kills the pet at once and ends
        // collision handling.
        if (other.ID == 327 && ((Boulder) other).isChasing) {
            this.HP = 0;
            this.die();
            return false;
        }

        // While attacking, an enemy other than ID 231 is marked as hit by the pet, and the method
        // returns before any inherited handling can hurt the pet.
        if (other.isEnemy && isAttacking && other.ID != 231) {
            Enemy enemy = (Enemy) other;
            enemy.onSpecialAnim(Constants.ENEMY_STATE_HIT_BY_PET);
            enemy.setHitByPet(true);
            return false;
        }

        // Running into one of these IDs starts a spin, then falls through to normal handling.
        if (this.animation.animationId == Constants.BULLIAN_RUN && (other.ID == 308 || other.ID == 327 || other.ID == 496 || other.ID == 332)) {
            startSpin();
        }

        if (! Player.isInvincible) {
            super.onCollision(other);
        }
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point offset) {
        paintSkeleton(spriteBatch, offset);
    }

    public final void handleInput() {
        // Runs every frame; queueAction makes repeats harmless.
        if (PlayerInput.isSecondSlotActive || PlayerInput.isFirstSlotActive) {
            queueAction();
        }
    }

    @Override
    public void reset() {
        super.reset();

        stopSpinning();
        Player.petActive = true;
        this.velocity.x = 0.0f;
        playIdleAnimation();
        actionPending = false;
        HP = 3;
    }

    @Override
    public void update() {
        // While paused, no animation, input or physics step happens.
        if(Player.isPaused){
            return;
        }

        updateAnimationState();
        saveOldParameters();
        applyHorizontalMovement();

        updatePhysics();
        postUpdate();
    }

    @Override
    public void applyMovement() {
        // Uses the shared Player.facingDirection, so the pet always moves the way the player
        // faces.
        this.moveHorizontally(Player.facingDirection);
    }

    @Override
    public void moveHorizontally(float entityFacingDir) {
        // Probe ahead of the front edge by one velocity step. Example: x 100, width 40, velocity.x
        // 5, facing 1 gives 125; facing -1 gives 75.
        float newposx = this.position.x + (collision.getWidth() / 2f + velocity.x) * entityFacingDir;
        CollisionPoly cp = ViewGameplay.level.getCollisionPolyAt(newposx, this.position.y);
        if (cp == null) {
            // If nothing is at the probe, retry at points 30% of the height below and above,
            // rotated by the slope angle, then with half the velocity step. Example: height 50
            // gives offsets of ±15.
            float newposyBack = this.position.y + (this.collision.getHeight() * 0.3f);
            float newposyFront = this.position.y - (this.collision.getHeight() * 0.3f);
            float rotatedFront = Utility.getRotatedY(this.position.x, this.position.y, newposx, newposyFront, (-slopeAngle * entityFacingDir));
            float rotatedBack = Utility.getRotatedY(this.position.x, this.position.y, newposx, newposyBack, (-slopeAngle * entityFacingDir));
            // The slope angle is used once per move, then zeroed.
            slopeAngle = 0;

            if (cp == null) {
                cp = ViewGameplay.level.getCollisionPolyAt(newposx, rotatedBack);
            }
            if (cp == null) {
                cp = ViewGameplay.level.getCollisionPolyAt(newposx, rotatedFront);
            }
            if (cp == null) {
                newposx = this.position.x + (collision.getWidth() / 2f + velocity.x / 2f) * entityFacingDir;
                cp = ViewGameplay.level.getCollisionPolyAt(newposx, this.position.y);
            }
        }
        if (cp != null) {
            if (! Player.instantDeath) {
                if (!cp.ignoresTopAndSide && !Player.instantDeath) {
                    if (!Player.wallCheckDisabled) {
                        if (cp.ignoresPlayer) {
                            return;
                        }
                        if (cp.isSecretArea) {
                            Player.secretAreaFound = true;
                            cp.activateSecretArea();
                            return;
                        }
                        if (cp.isMud) {
                            return;
                        }
                        if (cp.isSecretArea) {
                            return;
                        }
                        // Results come in pairs of x and angle (index + 1 is read as the angle);
                        // findClosestIndex picks the crossing nearest the probe.
                        float[] cpLineArr = cp.intersectHorizontalWithAngles(cp.lastY);
                        int lineIndex = Player.findClosestIndex(cpLineArr, newposx);

                        newposx = cpLineArr[lineIndex];
                        float angle = Math.abs(cpLineArr[lineIndex + 1]);

                        // Only steep surfaces block horizontal movement
                        if (angle >= 45) {
                            // Snaps the front edge onto the wall. Example: wall at 130, width 40,
                            // facing 1 puts position.x at 110.
                            this.position.x = newposx - (this.collision.getWidth() / 2f) * entityFacingDir;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void initialize() {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void animationEvent(int eventId, float time, String animationName) {
    }
}
