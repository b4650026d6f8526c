/*
 * Launches the player into a jump and follows it until it becomes a fall or a landing. enter sets
 * the air acceleration, plays an animation chosen by carrying, air jump count and stillness, then
 * sets the upward speed. A stationary ground jump waits for the standing animation's event, which
 * onEvent turns into the launch; every other jump launches at once. Negative y speed is upward
 * throughout. The super-jump and slow-rise flags are read in enter and cleared in exit.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.platform.PlatformService;

public class PlayerStateJump extends PlayerStateMoveAbstract {
    /**
     * Magnitude of the launch speed: 12 by default and 16 after boostJumpSpeed. The y speed
     * becomes its negative plus the player's jumpVelocityOffset.
     */
    public static int jumpSpeed = 12;
    public static boolean superJump = false;
    public static boolean slowRise = false;
    public static PlayerStateJump instance;
    /**
     * True while a stationary jump waits for its standing animation to launch. getNextState holds
     * the state until onEvent clears it.
     */
    public boolean airborneStarted;
    public boolean exiting = false;
    /**
     * Offset added to air-jump speeds. playJumpAnimation refreshes it only on a first jump, so an
     * air jump reuses the value captured at the earlier launch.
     */
    public float carryVelocity;

    public PlayerStateJump() {
        stateId = 903;
    }

    public static void releaseResources() {
        if (instance != null) {
            instance.dispose();
        }
        instance = null;
    }

    public static void clearReferences() {
        superJump = false;
        slowRise = false;
    }

    public static void resetInstance() {
        instance = null;
    }

    public static void resetJumpSpeed() {
        jumpSpeed = 12;
    }

    public static void boostJumpSpeed() {
        jumpSpeed = 16;
    }

    public static PlayerState getInstance() {
        if (instance == null) instance = new PlayerStateJump();
        return instance;
    }

    @Override
    public void dispose() {
        if (exiting) return;
        exiting = true;

        super.dispose();
        exiting = false;
    }


    @Override
    public void onEvent(int eventIndex, float trackTime, String eventString) {
        if (player.animation.animationId == Constants.ANIM_JUMP_STANDING_1 || player.animation.animationId == Constants.ANIM_JUMP_STANDING_2) {
            SoundManager.playSound(Constants.SOUND_JUMP);

            // This is the deferred launch of a stationary jump: it marks the player airborne, sets
            // the jump count to 1 and releases the hold in getNextState.
            player.airJumpCount = 1;
            player.isOnGround = false;
            player.velocity.y = -jumpSpeed + player.jumpVelocityOffset;
            carryVelocity = player.jumpVelocityOffset;
            airborneStarted = false;

        }
    }

    /**
     * Maps the current rise speed onto -16 to -12 for an air jump made while still rising;
     * fraction is 0 at the full launch speed and 1 at zero. With jumpSpeed 12 and a y speed of -6,
     * fraction is 0.5 and the result is -16 + 4 × 0.5 = -14.
     */
    public static float computeRiseVelocity() {
        float resultY = 0;
        float initialJumpY = -jumpSpeed;
        float currentVelY = player.velocity.y;
        float fraction = (currentVelY - initialJumpY) / (0 - initialJumpY);
        resultY = -16 + (4) * fraction;
        return resultY;
    }

    @Override
    public void enter(int oldStateId) {
        if (slowRise) {
            acceleration = 0.01f;
        } else {
            acceleration = 0.05f;
        }

        // 925 is the mud swamp state's id; coming from there undoes its shrunken horizontal scale
        // and slowed time scale.
        if (oldStateId == 925) {
            Player.horizontalScale = 1.0f;
            Player.timeScale = 1.0f;
            player.airJumpCount = 1;
        }

        playJumpAnimation();
        // The standing jump animations defer the launch to onEvent, so only the other animations
        // set the y speed here.
        if (player.animation.animationId != Constants.ANIM_JUMP_STANDING_1 && player.animation.animationId != Constants.ANIM_JUMP_STANDING_2) {

            player.isOnGround = false;

            //check for double jump
            if (player.airJumpCount > 1) {
                float jumpY = 0;
                // An air jump made while already falling gets the full launch speed; one made
                // while still rising uses the scaled rise speed instead.
                if (player.velocity.y > 0) {
                    jumpY = -jumpSpeed;
                } else {
                    jumpY = computeRiseVelocity();
                }
                player.velocity.y = jumpY + carryVelocity;
            } else {
                player.velocity.y = -jumpSpeed + carryVelocity;
            }

        }

        // A super jump overrides any computed speed with -16. It never takes the deferred path,
        // because playJumpAnimation excludes it from the standing branch.
        if (superJump) {
            player.velocity.y = -16;
        }

    }

    @Override
    public void exit() {
        superJump = false;
        airborneStarted = false;
        player.shrinkPercentX = 0;
        player.shrinkPercentY = 0;

        slowRise = false;
    }

    @Override
    public PlayerState update() {
        PlayerState state = super.update();
        if (state != null) {
            return state;
        }
        PlayerState.onExit();
        return getNextState();
    }

    public PlayerState getNextState() {

        // The checks follow the jump's phases: hold while a deferred launch is pending, fall once
        // the y speed turns downward, and while rising, land on ground contact or fall at the peak
        // animation.
        if (airborneStarted) {
            return null;
        } else if (player.velocity.y > 0) {
            if (!Player.fallingDisabled) {
                // Only a jump that ends through a downward speed marks the fall as fast; the
                // peak-animation path does not.
                PlayerStateFall.isFastFalling = true;

                return PlayerStateFall.getInstance();

            } else {
                // With falling disabled, a downward speed ends the jump only when horizontal speed
                // is zero; otherwise the state stays.
                if (player.velocity.x == 0) {
                    return PlayerStateStand.getInstance();
                }
            }
        } else {
            if (!Player.fallingDisabled && player.isOnGround) {
                return PlayerStateStand.getInstance();

            } else if (player.animation.animationId == Constants.ANIM_JUMP_PEAK) {
                if (!Player.fallingDisabled) {
                    return PlayerStateFall.getInstance();
                }
            }
        }

        return null;
    }

    public final void spawnJumpDust() {
        VFX.playVFX(VFX.JUMP_DUST, player.position.x, player.position.y + player.collision.getHeight() / 2.0f, 1, player, false);
    }

    public final void playJumpAnimation() {
        if (PlayerState.carriedObject != null) {
            SoundManager.playSound(Constants.SOUND_JUMP);

            player.animation.play(Constants.ANIM_JUMP_CARRY, true, -1);

            spawnJumpDust();
        } else if (player.airJumpCount > 1) {
            SoundManager.playSound(Constants.SOUND_DOUBLE_JUMP);
            if (PlatformService.randomInt(2) == 0) {
                player.animation.play(Constants.ANIM_DOUBLE_JUMP_1, true, 1);
            } else {
                player.animation.play(Constants.ANIM_DOUBLE_JUMP_2, true, -1);
            }
        } else {
            player.jumpEffectActive = true;
            player.jumpEffectTimer.start();

            carryVelocity = player.jumpVelocityOffset;


            // A first jump counts as stationary only with no horizontal speed, no super jump and
            // ground contact. That case defers the launch and is the only one that sets
            // airborneStarted.
            if (player.velocity.x == 0 && !superJump && player.isOnGround) {
                airborneStarted = true;

                int index;
                if (PlatformService.randomInt(2) == 0) {
                    index = Constants.ANIM_JUMP_STANDING_1;
                } else {
                    index = Constants.ANIM_JUMP_STANDING_2;
                }
                player.animation.play(index, true, 1);

                spawnJumpDust();

            } else {
                SoundManager.playSound(Constants.SOUND_JUMP);
                player.animation.play(Constants.ANIM_JUMP_RUNNING, true, 1);

                spawnJumpDust();
            }

        }
    }


}
