/*
 * Turns the player around. Enter picks a swim flip in water; a skid when coming from state 905
 * while in walk phase two or three or on ice, together with a turn timer; or else a plain flip. It
 * then clears the walk phase flags. The facing swap happens in onEvent, and only while a flip or
 * swim-flip animation is playing. When the turn timer ticks during a skid, the skid becomes a
 * flip, so the turn comes later. Any animation event other than the skid event marks the turn as
 * finished. resolveState then leaves for swim, slide, stand, ice start or walk.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.FrameTimer;

public class PlayerStateFlip extends PlayerStateMoveAbstract {
    public static PlayerStateFlip instance;
    public boolean disposing = false;
    public boolean animationFinished;
    public boolean skidEventReceived;
    public FrameTimer timer;
    public float disFlip;

    public PlayerStateFlip() {
        stateId = 918;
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
    public static void resetInstance() {
        instance = null;
    }

    public static PlayerStateFlip getInstance() {
        if (instance == null) {
            instance = new PlayerStateFlip();
        }
        return instance;
    }

    private void applyShrinkStep() {
        if (Player.inWater) {
            // X eases toward the negative of swimShrinkX and Y toward swimShrinkY, each by a
            // factor of 0.1 per update. The int cast drops the fraction, so each step keeps only
            // the whole part of the eased value.
            PlayerState.player.shrinkPercentX = (int) Utility.lerp(PlayerState.player.shrinkPercentX, -PlayerState.player.swimShrinkX,0.1f);
            PlayerState.player.shrinkPercentY = (int) Utility.lerp(PlayerState.player.shrinkPercentY, PlayerState.player.swimShrinkY, 0.1f);
        }
    }

    @Override
    public void dispose() {
        if (disposing)
            return;
        disposing = true;
        // The guard blocks re-entrant disposal. The timer's lock is released and the timer is
        // dropped before the parent cleans up.
        if (timer != null) {
            timer.releaseLock();
        }
        timer = null;
        super.dispose();
        disposing = false;
    }

    @Override
    public void onAnimationEvent(int eventIndex) {
        // Any event index other than the skid one counts as the end of the turn animation.
        if (eventIndex != Constants.ANIM_SKID) {
            animationFinished = true;
        } else {
            skidEventReceived = true;
        }
    }

    @Override
    public void onEvent(int eventIndex, float time, String name) {
        // Both the boolean facing and the sign of facingDirection are flipped together, so they
        // stay consistent. During a skid nothing flips until the timer switches the animation to a
        // flip.
        if (PlayerState.player.animation.animationId == Constants.ANIM_FLIP || PlayerState.player.animation.animationId == Constants.ANIM_SWIM_FLIP) {
            Player.facingRight = !Player.facingRight;
            Player.facingDirection = -Player.facingDirection;
        }
    }

    @Override
    public void enter(int fromState) {
        if (Player.inWater) {
            PlayerState.player.animation.play(Constants.ANIM_SWIM_FLIP, true, 1);
        } else if (fromState == 905 && (PlayerStateWalk.walkPhaseTwo || PlayerStateWalk.walkPhaseThree || Player.isOnIce)) {
            Debug.log("Enter...Eneter");
            PlayerState.player.animation.play(Constants.ANIM_SKID, true, 1);
            startTurnTimer();
        } else {
            PlayerState.player.animation.play(Constants.ANIM_FLIP, true, 1);
        }
        // The flags are cleared after the skid decision has read them, so the next walk starts
        // again without any phase set.
        clearWalkFlags();
    }

    @Override
    public void exit() {
        animationFinished = false;
        skidEventReceived = false;
        // A null check is needed because a timer exists only once startTurnTimer has run.
        if (timer != null) {
            timer.stop();
        }
    }

    @Override
    public PlayerState update() {
        PlayerState transition = super.update();
        if (transition != null) {
            return transition;
        }

        applyShrinkStep();

        // The timer tick runs first, and the swap also requires the skid animation to still be
        // playing, so the skid changes to a flip only once.
        if (timer != null && timer.tick() && PlayerState.player.animation.animationId == Constants.ANIM_SKID) {
            PlayerState.player.animation.play(Constants.ANIM_FLIP, true, 1);
        }

        return resolveState();
    }

    @Override
    public float computeVelocity(float targetSpeed) {
        // Acceleration is set to 0.05 on every call, which overrides the inherited value. A zero
        // target eases velocity toward zero instead of lerping toward a target.
        acceleration = 0.05f;
        // with no target speed, slow down toward zero
        if (targetSpeed == 0f) {
            return Utility.lerpToZero(PlayerState.player.velocity.x, acceleration);
        }
        return Utility.lerp(PlayerState.player.velocity.x, targetSpeed, acceleration);
    }

    @Override
    public void handleDirectionInput() {
        // Second-slot input while facing right, or first-slot input while facing left, skips the
        // parent's direction handling.
        if ((PlayerInput.isSecondSlotActive && Player.facingRight) || (PlayerInput.isFirstSlotActive && !Player.facingRight)) {
            computeVelocity(0.05f);
        } else {
            super.handleDirectionInput();
        }
    }

    @Override
    public void stopMovement() {
        // Movement stops fully except during a skid. A skid keeps 0.05 on normal levels and 1 on
        // snow levels, so a snow skid slides much further.
        int animState = PlayerState.player.animation.animationId;
        if (animState != Constants.ANIM_SKID) {
            moveSpeed = 0.0f;
        } else if (LevelInfo.levelType != LevelType.Snow) {
            moveSpeed = 0.05f;
        } else {
            moveSpeed = 1f;
        }
    }


    public PlayerState resolveState() {
        // Nothing changes until the animation has finished. After that the checks run in order:
        // water, slide, zero horizontal velocity, ice, and then walk as the default.
        if (animationFinished) {
            if (Player.inWater)
                return PlayerStateSwim.getInstance();
            if (Player.isOnSlide)
                return PlayerStateSlide.getInstance();
            if (PlayerState.player.velocity.x == 0)
                return PlayerStateStand.getInstance();
            if (Player.isOnIce)
                return PlayerStateIceStart.getInstance();
            return PlayerStateWalk.getInstance();
        }
        return null;
    }

    public final void startTurnTimer() {
        // For example, on snow disFlip is 1.5, so phase three or ice gives a 0.75 timer.
        // Elsewhere, phase two gives 1.0 × 0.3 = 0.3. The last two branches produce the same
        // length.
        if (LevelInfo.levelType == LevelType.Snow) {
            disFlip = 1.5f;
        } else {
            disFlip = 1.0f;
        }

        if (PlayerStateWalk.walkPhaseThree || Player.isOnIce) {
            Debug.log("playerWalkingForVeryLongTime");
            timer = new FrameTimer(disFlip * 0.5f);
        } else if (PlayerStateWalk.walkPhaseTwo) {
            Debug.log("playerWalkingForLongTime 2");
            timer = new FrameTimer(disFlip * 0.3f);
        } else {
            Debug.log("playerWalking");
            timer = new FrameTimer(disFlip * 0.3f);
        }

        timer.start();
    }


    public final void clearWalkFlags() {
        PlayerStateWalk.walkPhaseTwo = false;
        PlayerStateWalk.walkPhaseOne = false;
        PlayerStateWalk.walkPhaseThree = false;
    }
}
