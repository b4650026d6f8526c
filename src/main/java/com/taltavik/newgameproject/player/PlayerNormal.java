/*
 * Controls a player variant that attacks from the start and switches to a boost after its first
 * action. update runs the state machine first, then horizontal movement, gravity, ground, ceiling
 * and side collision, skeleton flip and children. Animation completion chains the cycle: hurt,
 * enter and land return to attacking until tryLand sets isActionDone, and after that they start a
 * boost. Death either completes at once on a damage zone or waits for PLAYER_NORMAL_HURT to
 * finish. One instance is kept statically.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.newgameproject.ChasingBoulder;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.Enemy;

public class PlayerNormal extends BullianPlayer {
    public static PlayerNormal playerNormalInstance = null;
    public boolean isDeallocatingPlayerNormal = false;

    /**
     * Set once by tryLand, which starts the first boost; the constructor and reset clear it.
     */
    public boolean isActionDone;

    /**
     * _deallocateStatic frees and clears the instance, while _initStatic only drops the reference
     * without freeing.
     */
    public static PlayerNormal getPlayerNormalInstance() {
        if (playerNormalInstance == null) {
            playerNormalInstance = new PlayerNormal();
        }
        return playerNormalInstance;
    }

    /**
     * Frees the current instance, if any, and clears the reference so the next getPlayerNormalInstance builds
     * a new one.
     */
    public static void _deallocateStatic() {
        if (playerNormalInstance != null) {
            playerNormalInstance._deallocateClass();
        }
        playerNormalInstance = null;
    }

    public static void _initStatic() {
        playerNormalInstance = null;

    }

    public static final FrameTimer DEFAULT_VELOCITY = new FrameTimer(10F);

    public PlayerNormal() {
        super();
        Player.isRideActive = true;
        velocity.x = 0;
        playAttackAnim();
        isActionDone = false;
        // This starting state is repeated in reset, so the two must stay in step.
        HP = 3;
    }

    @Override
    public void animationEvent(int eventIndex, float trackTime, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {
        // PLAYER_NORMAL_HURT is played on damage and on death. When it completes, a dead player spends a life and
        // finishes dying; a living one boosts if an action was already taken, otherwise attacks
        // again.
        if (animationId == Constants.PLAYER_NORMAL_HURT) {
            if (!isAlive) {
                Player.lives--;
                finishDeath();
                return;
            } else if (isActionDone) {
                startBoost();
                return;
            } else {
                playAttackAnim();
                return;
            }
        }
        if (animationId == Constants.PLAYER_NORMAL_ENTER) {
            playAttackAnim();
            return;
        }
        if (animationId == Constants.PLAYER_NORMAL_FALL_START) {
            // The end of the fall start hands over to PLAYER_NORMAL_FALL.
            animation.play(Constants.PLAYER_NORMAL_FALL, false, -1);
            return;
        }
        if (animationId == Constants.PLAYER_NORMAL_LAND) {
            if (isActionDone) {
                startBoost();
            } else {
                playAttackAnim();
            }
        }
    }

    @Override
    public void applyDamage(GameObject other) {
        // Example: at 3 HP a damage of 1 leaves 2 and plays PLAYER_NORMAL_HURT; at 1 HP it reaches
        // 0 and die runs. The loop sound stops in both cases.
        HP -= other.damage;
        if (HP <= 0) die();
        else animation.play(Constants.PLAYER_NORMAL_HURT, true, 1);

        stopLoopSound();
    }

    @Override
    public void setStateActive(boolean superJump) {
        // The jump effect timer starts only on a jump taken from the ground, not on air jumps.
        if (isOnGround) jumpEffectTimer.start();
        if (superJump) {
            velocity.y = -16;
        } else {
            velocity.y = - jumpVelocity;
        }
        SoundManager.playSound(Constants.r);

        stopLoopSound();

        rotation = 0;
        this.animation.play(Constants.PLAYER_NORMAL_JUMP, true, 1);
        isOnGround = false;
        isLandingQueued = false;
    }

    @Override
    public void die() {
        // On a damage zone death completes at once. Otherwise PLAYER_NORMAL_HURT plays, and finishDeath runs later
        // from animationStateComplete.
        if (Player.isOnDamageZone) {
            Player.lives--;
            isAlive = false;
            SoundManager.playSound(Constants.SOUND_PET_DEATH);
            HP = 0;

            finishDeath();
        } else if (animation.animationId != Constants.PLAYER_NORMAL_HURT) {
            this.animation.play(Constants.PLAYER_NORMAL_HURT, true, 1);
            isAlive = false;
            SoundManager.playSound(Constants.SOUND_PET_DEATH);
            HP = 0;
        }
    }

    public final void finishDeath() {
        Player.isOnDamageZone = false;
        ViewGameplay.getInstance().onPlayerDie();
    }

    @Override
    public void updateStateMachine() {
        // Nothing is driven while dying or spawning. While hurt only decelerate runs, so input
        // cannot start a boost in the middle of a hurt.
        if (isDying() || isSpawning()) return;

        if (isHurt()) {
            decelerate();
            return;
        }

        if (isOnGround) {
            if (isJumping() && velocity.x == 0) {
                animation.play(Constants.PLAYER_NORMAL_LAND, false, 1);
            } else if (isOnPlatform) {
                handleLanding();
            }
            // The jump count resets on every grounded frame, which gives tryJump its two jumps
            // again after landing.
            resetJumpCount();
        } else if (!isOnGround && velocity.y > 0) {
            playFallAnim();
        }

        handleDirectionInput();
    }

    public final void handleDirectionInput() {
        if (!PlayerInput.isSecondSlotActive && !PlayerInput.isFirstSlotActive) return;
        tryLand();
    }



    public final void handleLanding() {
        // Boosts only when grounded and neither PLAYER_NORMAL_RUSH nor PLAYER_NORMAL_RUSH_END is playing. The middle test is already
        // covered by !isOnGround.
        if (animation.animationId == Constants.PLAYER_NORMAL_RUSH || (!isOnGround && velocity.y > 0 && animation.animationId != Constants.PLAYER_NORMAL_FALL_START) || !isOnGround ||
                animation.animationId == Constants.PLAYER_NORMAL_RUSH_END) {
            return;
        }
        // A boost from a platform landing also raises the shared timeScale to 1.5.
        Player.timeScale = 1.5F;
        startBoost();
    }

    @Override
    public boolean onCollision(GameObject other) {
        // A chasing boulder, ID 327, kills at once whatever the HP.
        if (other.ID == 327 && ((ChasingBoulder) other).isChasing) {
            HP = 0;
            die();
            return false;
        }
        // On a platform, an enemy other than ID 231 takes PLATFORM_STOMP_DAMAGE and is set active,
        // and the base collision is skipped.
        if (other.isEnemy && isOnPlatform && other.ID != 231) {
            Enemy enemy = ((Enemy) other);

            enemy.onSpecialAnim(Constants.PLATFORM_STOMP_DAMAGE);
            enemy.setActive(true);
            return false;
        }

        // While running, touching ID 308, 327, 496 or 332 ends the charge. The base collision then
        // runs only if the player is not hurt, and the result is always false.
        if (animation.animationId == Constants.PLAYER_NORMAL_RUN && (other.ID == 308 || other.ID == 327 || other.ID == 496 || other.ID == 332)) {
            endCharge();
        }
        if (!Player.isHurtState) super.onCollision(other);
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        drawWithOptions(polygonSpriteBatch
                , cameraPosition);
    }

    @Override
    public void tryJump() {

        // tryLand runs first, so the first jump press starts the boost even when the jump itself
        // is refused.
        tryLand();

        boolean isJumpAllowed;

        if (isDying() || isSpawning()) {
            return;
        }

        // Two jumps are allowed before landing resets the count: airJumpCount 0 and 1 pass, and 2
        // fails. Player.isJumpBlocked lets a jump through whatever the count, and a pending
        // landing blocks every jump.
        isJumpAllowed = !isPendingLanding && ((airJumpCount < 2 && !isDying()) || Player.isJumpBlocked);

        if (!isJumpAllowed) {
            return;
        }

        setStateActive(false);
        airJumpCount++;
    }

    public final void tryLand() {
        if (!isActionDone) {
            startBoost();
            isActionDone = true;
        }
    }

    @Override
    public void update() {
        if (Player.isUpdateLocked) return;
        updateStateMachine();
        saveOldParameters();
        applyHorizontalMovement();
        updateMovement();
        updateTapBuffer();
    }

    public final void updateMovement() {
        resetFrameFlags();
        applyGravity();
        updateGroundCollision();
        handleCeilingCollision();

        updateSideCollision();

        // The skeleton flips when facing right, and facingRight is refreshed here, after side
        // collision.
        animation.spineSkeleton.skeleton.setFlipX(Player.facingDirection == 1);
        Player.facingRight = (Player.facingDirection == 1);

        updateSkeletonAndCollision();
        updateTimedFlags();

        super.updateExtra();

        updateChildren();
    }

    @Override
    public void updateSideCollision() {
        checkSideCollision(Player.facingDirection);
    }

    @Override
    public void checkSideCollision(float direction) {
        // Probes ahead by half the width plus this frame's x speed: width 40, velocity.x 6 and
        // direction 1 put the probe 26 to the right.
        float originX = this.position.x + ((collision.getWidth() / 2) + velocity.x) * direction;
        CollisionPoly poly = ViewGameplay.gameMap.findPolygonAt(originX, this.position.y);
        // double-check if not detected
        if (poly == null) {
            // Fallback probes sit 30% of the height above and below centre and go through
            // Utility.rotatedY with -jumpStartY times direction. jumpStartY is then zeroed, so
            // that offset is used once. A last try halves the speed lead.
            float highY = this.position.y + (collision.getHeight() * 0.3f);
            float lowY = this.position.y - (collision.getHeight() * 0.3f);
            float lowGroundY = Utility.rotatedY(this.position.x, this.position.y, originX, lowY, -jumpStartY * direction);
            float groundY = Utility.rotatedY(this.position.x, this.position.y, originX, highY, -jumpStartY * direction);
            jumpStartY = 0.0f;
            if (poly == null) {
                poly = ViewGameplay.gameMap.findPolygonAt(originX, groundY);
            }
            if (poly == null) {
                poly = ViewGameplay.gameMap.findPolygonAt(originX, lowGroundY);
            }
            if (poly == null) {
                originX = this.position.x + ((collision.getWidth() / 2 + velocity.x / 2) * direction);
                poly = ViewGameplay.gameMap.findPolygonAt(originX, this.position.y);
            }
        }
        // The polygon is ignored on a damage zone, after a bounce, or when it ignores the player
        // or top-and-side contact.
        if (poly != null && !Player.isOnDamageZone && !poly.ignoresTopAndSide && !Player.isOnDamageZone && !Player.hasBounced && !poly.ignoresPlayer) {
            if (poly.isSecretArea) {
                Player.isBlockedAbove = true;
                poly.activateSecretArea();
                return;
            }
            if (!poly.isMud) {
                if (!poly.isSecretArea) {
                    // Entries are read as an x followed by the value at the next index. When that
                    // value's magnitude is 45 or more, the player is pushed back so its edge meets
                    // nearestX: nearestX 500, width 40 and direction 1 give x 480.
                    float[] intersections = poly.intersectHorizontalWithAngles(poly.touchY);
                    int xIntersectIndex = Player.findNearestIndex(intersections, originX);
                    float nearestX = intersections[xIntersectIndex];
                    if (!(Math.abs(intersections[xIntersectIndex + 1]) < 45)) {
                        this.position.x = nearestX - ((this.collision.getWidth() / 2) * direction);
                    }
                }
            }
        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public void _deallocateClass() {
        // Re-entry guard: nested calls from super._deallocateClass return at once, and the flag is
        // cleared afterwards so a later call can run.
        if (isDeallocatingPlayerNormal) return;
        isDeallocatingPlayerNormal = true;
        super._deallocateClass();
        isDeallocatingPlayerNormal = false;
    }


    @Override
    public void stopStateTicks() {
        // Ending the state ticks counts as the action that starts the boost.
        tryLand();
    }

    @Override
    public void reset() {
        // Repeats the constructor's starting values after the base and attack state reset, so a
        // reused instance starts attacking with 3 HP.
        super.reset();
        resetAttackState();

        Player.isRideActive = true;
        velocity.x = 0;
        playAttackAnim();
        isActionDone = false;
        HP = 3;
    }
}
