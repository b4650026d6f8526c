/*
 * Handles sliding on a slope. Each update runs the inherited step, then eases targetSpeed toward
 * entrySpeed, calls onExit and retunes Player.slideFactor. It then picks an animation and sets
 * slowed again from the horizontal speed before choosing the next state. The value 8 for
 * |velocity.x| separates the fast slide from the slowed phase, in both enter and checkStopped. The
 * slowed phase allows a flip and eases speed at rate 0.05 instead of 0.4. Transitions go to the
 * fall state when airborne, to flip when flipPending is set, and to walk once the player is off
 * the slope.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PlayerInput;

public class PlayerStateSlide extends PlayerStateMoveAbstract {
    public boolean slowed;
    public boolean flipPending;
    public float entrySpeed;
    public float targetSpeed;
    public static PlayerStateSlide instance;
    /**
     * With targetSpeed under 5 the factor is pinned to 1.8. With targetSpeed 6 and |vx| 12 it
     * eases toward 3 with weight 0.5. With |vx| 9 it eases toward 2.4 with weight 0.2. With |vx| 7
     * it stays unchanged.
     */
    private void adjustSlideSpeed() {
        if (targetSpeed < 5f) {
            Player.slideFactor = 1.8f;
            return;
        }
        if (Math.abs(player.velocity.x) > 10f) {
            Player.slideFactor = Utility.lerp(Player.slideFactor, 3f, 0.5f);
        } else if (Math.abs(player.velocity.x) > 8f) {
            Player.slideFactor = Utility.lerp(Player.slideFactor, 2.4f, 0.2f);
        }
    }

    public static void releaseResources() {
        if (instance != null) {
            instance.dispose();
        }
        instance = null;
    }

    public static void clearReferences() {
        instance = null;
    }

    public static void clearInstance() {
        instance = null;
    }
    /**
     * Returns the singleton instance of this state.
     */
    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new PlayerStateSlide();
        }
        return instance;
    }

    public PlayerStateSlide() {
        super();
        stateId = 924;
    }

    /**
     * Updates the player animation depending on slide state.
     */
    public final void updateAnimation() {
        // While a flip is pending, animation changes are skipped so the flip state starts from the
        // current pose.
        if (flipPending) return;

        // In the fast phase with no input or input against the motion, the slide animation plays
        // and facing follows the sign of velocity. A velocity of exactly 0 counts as facing left.
        if (!slowed && (isNoInput() || isReversing())) {
            player.animation.play(Constants.ANIM_SLIDE, false, -1);
            if (player.velocity.x > 0) {
                Player.facingRight = true;
                Player.facingDirection = 1;
            } else {
                Player.facingRight = false;
                Player.facingDirection = -1;
            }
            return;
        }

        // The slowed player stands only when fully stopped and no direction is held. The carry
        // variant is used when an object is held.
        if (slowed && player.velocity.x == 0 && !PlayerInput.isSecondSlotActive && !PlayerInput.isFirstSlotActive) {
            if (PlayerState.carriedObject == null) {
                player.animation.play(Constants.ANIM_STAND, false, -1);
            } else {
                player.animation.play(Constants.ANIM_STAND_CARRY, false, -1);
            }
        } else if (slowed && (PlayerInput.isSecondSlotActive || PlayerInput.isFirstSlotActive)) {
            playSlideAnimation();
        }
    }

    /**
     * Plays the appropriate slide animation considering carried object.
     */
    public final void playSlideAnimation() {
        if (PlayerState.carriedObject == null) {
            player.animation.play(Constants.ANIM_WALK, false, -1);
        } else {
            player.animation.play(Constants.ANIM_WALK_CARRY, false, -1);
        }
    }

    /**
     * Gradually adjusts target speed towards desired speed.
     */
    public final void smoothTargetSpeed(float desired) {
        // Eases by 5% of the gap each call, so targetSpeed converges on the desired value over
        // many frames and never jumps to it.
        targetSpeed = Utility.lerp(targetSpeed, desired, 0.05f);
    }

    public boolean disposingPlayerStateSlide = false;

    @Override
    public void dispose() {
        // Re-entry guard: a nested call to dispose during super.dispose returns at once instead of
        // recursing.
        if(disposingPlayerStateSlide)return;

        disposingPlayerStateSlide=true;
        super.dispose();

        disposingPlayerStateSlide=false;
    }

    @Override
    public void enter(int previousStateId) {
        flipPending = false;

        // A slow entry goes straight to the slowed phase and does not set entrySpeed. The walk
        // animation plays only if the player is still moving.
        if (Math.abs(player.velocity.x) < 8f) {
            slowed = true;
            if (player.velocity.x != 0) {
                playSlideAnimation();
            }
            return;
        }

        // On a fast entry, entrySpeed keeps the signed velocity at entry, and update eases
        // targetSpeed toward it.
        entrySpeed = player.velocity.x;
        updateFacing();
        playStopAnimation();
    }

    @Override
    public void exit() {
        slowed = false;
        // Resets the shared slide factor to 1 so other states do not inherit the slope tuning, and
        // zeroes both speeds for the next entry.
        Player.slideFactor = 1;
        targetSpeed = 0;
        entrySpeed = 0;
        PlayerStateManager.cooldownTimer.stop();
    }

    @Override
    public PlayerState update() {
        PlayerState baseState = super.update();
        if (baseState != null) return baseState;

        // Smoothing runs before adjustSlideSpeed because that method reads the updated
        // targetSpeed.
        smoothTargetSpeed(entrySpeed);
        PlayerState.onExit();
        adjustSlideSpeed();

        updateAnimation();
        checkStopped();

        return getNextState();
    }

    @Override
    public float computeVelocity(float targetSpeed) {
        // The slowed phase brakes or accelerates gently at 0.05 per frame, and the fast phase
        // tracks the target at 0.4.
        float rate = slowed ? 0.05f : 0.4f;
        if (targetSpeed == 0) {
            return Utility.lerpToZero(player.velocity.x, rate);
        } else {
            return Utility.lerp(player.velocity.x, targetSpeed, rate);
        }
    }

    @Override
    public void applyMovement() {
        player.velocity.x = computeVelocity(moveSpeed);
        // Position advances by velocity scaled by Player.timeScale and multiplied by
        // facingDirection, so the facing sign sets the direction of travel.
        player.position.x += (player.velocity.x * Player.timeScale) * Player.facingDirection;
    }

    @Override
    public void handleDirectionInput() {
        // When slowed and input points against the current facing without a carried object,
        // flipPending is set and the method returns before facing or speeds change. getNextState
        // then returns the flip state unless the player is airborne.
        if (slowed) {
            if ((PlayerInput.isSecondSlotActive && Player.facingRight) || (PlayerInput.isFirstSlotActive && !Player.facingRight)) {
                if (PlayerState.carriedObject == null) {
                    flipPending = true;
                    return;
                }
            }
        }

        // Input against the current motion sets targetSpeed to Player.storedSpeed. Otherwise the
        // current speed magnitude becomes entrySpeed. With both slots held, the first-slot block
        // runs last and its facing wins.
        if (PlayerInput.isSecondSlotActive) {
            Player.facingRight = false;
            Player.facingDirection = -1;

            if (player.velocity.x > 0) {
                playSlideAnimation();
                targetSpeed = Player.storedSpeed;
            } else {
                entrySpeed = Math.abs(player.velocity.x);
            }
            moveSpeed = targetSpeed;
        }

        if (PlayerInput.isFirstSlotActive) {
            Player.facingRight = true;
            Player.facingDirection = 1;

            if (player.velocity.x < 0) {
                playSlideAnimation();
                targetSpeed = Player.storedSpeed;
            } else {
                entrySpeed = Math.abs(player.velocity.x);
            }
            moveSpeed = targetSpeed;
        }
    }

    @Override
    public void stopMovement() {
        // In the fast phase the slide keeps going at targetSpeed. In the slowed phase moveSpeed 0
        // makes computeVelocity ease velocity to zero.
        if (!slowed) {
            entrySpeed = Math.abs(player.velocity.x);
            moveSpeed = targetSpeed;
        } else {
            moveSpeed = 0;
        }
    }

    /**
     * Determines if slide speed is below threshold to slow down.
     */
    public final void checkStopped() {
        if (Math.abs(player.velocity.x) < 8f) {
            slowed = true;
        } else {
            // Leaving the slowed phase cancels a pending flip, because flips are only allowed
            // while slowed.
            slowed = false;
            flipPending = false;
        }
    }

    public PlayerState getNextState() {
        // Being airborne takes priority over a pending flip, and a pending flip takes priority
        // over leaving the slope.
        if (!player.isOnGround) {
            return PlayerStateFall.getInstance();
        }
        if (flipPending) {
            return PlayerStateFlip.getInstance();
        }
        if (!Player.onSlope) {
            return PlayerStateWalk.getInstance();
        }
        return null;
    }

    /**
     * Faces the slide direction when there is no direction input.
     */
    public final void updateFacing() {
        // Facing follows the sign of velocity only in the fast phase with no direction held.
        // Otherwise the current facing is kept.
        if (!PlayerInput.isSecondSlotActive && !PlayerInput.isFirstSlotActive && !slowed) {
            if (player.velocity.x > 0) {
                Player.facingRight = true;
                Player.facingDirection = 1;
            } else {
                Player.facingRight = false;
                Player.facingDirection = -1;
            }
        }
    }

    public final boolean isReversing() {
        return (player.velocity.x > 0 && PlayerInput.isFirstSlotActive) || (player.velocity.x < 0 && PlayerInput.isSecondSlotActive);
    }

    public final boolean isNoInput() {
        return !PlayerInput.isFirstSlotActive && !PlayerInput.isSecondSlotActive;
    }

    /**
     * Plays the appropriate stop animation based on input and direction.
     */
    public final void playStopAnimation() {
        // Input against the facing or against the motion plays the walk animation. Only when
        // neither applies does the slide animation play.
        if ((PlayerInput.isSecondSlotActive && Player.facingRight) || (PlayerInput.isFirstSlotActive && !Player.facingRight)) {
            playSlideAnimation();
        } else if ((PlayerInput.isSecondSlotActive && player.velocity.x > 0) || (PlayerInput.isFirstSlotActive && player.velocity.x < 0)) {
            playSlideAnimation();
        } else {
            player.animation.play(Constants.ANIM_SLIDE, false, -1);
        }
    }
}
