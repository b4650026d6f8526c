/*
 * Runs the player on the ground and tracks how long the run has lasted. Three FrameTimers started
 * in enter raise the static stage flags, which PlayerStateSkid, PlayerStateStop and
 * PlayerStateWalk read when choosing timers or animations, and which Skid and Walk then clear.
 * Each nextState first lets MoveState2 decide, then keeps the suspended animation in sync, calls
 * PlayerState.onStart, advances the stages, spawns dust and finally picks the next state. Facing a
 * blocked direction queues a walk or, when carrying, halts the player. update stops the stage
 * timers and the manager's cooldownTimer.
 */
package app.player.state;

import app.util.PlatformService;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerStateFall;
import hud.GlideContainer;

public class PlayerStateRun extends MoveState2 {

    public static PlayerStateRun instance;
    /**
     * Static so the flags outlive this instance and can be read by other states; they are cleared
     * by clearStatics, clearStageFlags, PlayerStateWalk.clearStageFlags and PlayerStateSkid.enter.
     */
    public static boolean stageOneReached;
    public static boolean stageTwoReached;
    public static boolean stageThreeReached;

    public FrameTimer mediumTimer;
    public FrameTimer shortTimer;
    public FrameTimer longTimer;

    /**
     * Filled with five VFX ids in the constructor; playDustEffect picks one at random.
     */
    public int[] dustEffectIds;
    public FrameTimer dustTimer;
    /**
     * Set by handleDirectionInput and reset on each enter; selectNextState turns it into
     * PlayerStateWalk.
     */
    public boolean walkQueued;

    public boolean isDisposing = false;

    public PlayerStateRun() {
        stateId = 905;

        shortTimer = new FrameTimer(0.5f);
        mediumTimer = new FrameTimer(2.5f);
        longTimer = new FrameTimer(4.0f);

        dustEffectIds = new int[5];
        dustEffectIds[0] = VFX.RUN_DUST_1;
        dustEffectIds[1] = VFX.RUN_DUST_2;
        dustEffectIds[2] = VFX.RUN_DUST_3;
        dustEffectIds[3] = VFX.RUN_DUST_4;
        dustEffectIds[4] = VFX.RUN_DUST_5;

        dustTimer = new FrameTimer(0.1f);
        // The dust timer starts once here and is not restarted in enter, unlike the three stage
        // timers.
        dustTimer.start();
    }

    public static void releaseStatics() {
        if (instance != null) {
            instance.reset();
        }
        instance = null;
    }

    /**
     * Unlike releaseStatics, this also clears the stage flags but does not reset the instance.
     */
    public static void clearStatics() {
        stageOneReached = false;
        stageTwoReached = false;
        stageThreeReached = false;
        instance = null;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new PlayerStateRun();
        }
        return instance;
    }

    public static void clearStageFlags() {
        stageOneReached = false;
        stageTwoReached = false;
        stageThreeReached = false;
    }

    @Override
    public void onEvent(int eventId, float value, String animationName) {
    }

    @Override
    public void reset() {
        if (isDisposing) return;
        isDisposing = true;

        // Timers are disposed and nulled, so this instance cannot be entered again after reset;
        // releaseStatics drops it so that getInstance builds a new one.
        if (mediumTimer != null) mediumTimer.dispose();
        mediumTimer = null;

        if (shortTimer != null) shortTimer.dispose();
        shortTimer = null;

        if (longTimer != null) longTimer.dispose();
        longTimer = null;

        if (dustTimer != null) dustTimer.dispose();
        dustTimer = null;

        super.reset();

        isDisposing = false;
    }

    @Override
    public void enter(int p) {
        walkQueued = false;

        // Carrying wins over the suspended check, so a carried object keeps the carry animation
        // even while suspended.
        if (PlayerState.carriedObject != null) {
            PlayerState.player.animation.setAnimation(Constants.PLAYER_RUN_CARRY, false, -1);
        } else if (Episode1Controller.isSuspended()) {
            PlayerState.player.animation.skeleton.setTimeScale(0.9f);
            PlayerState.player.animation.setAnimation(Constants.PLAYER_RUN_SUSPENDED, false, -1);
        } else {
            PlayerState.player.animation.setAnimation(Constants.PLAYER_RUN, false, -1);
        }

        startTimers();
        if (Player.airJumpEnabled) {
            GlideContainer.reloadFillBar();
        }
    }

    public final void startTimers() {
        mediumTimer.start();
        shortTimer.start();
        longTimer.start();
    }

    @Override
    public void update() {
        mediumTimer.stop();
        shortTimer.stop();
        longTimer.stop();
        PlayerStateManager.cooldownTimer.stop();
    }

    @Override
    public PlayerState nextState() {
        PlayerState state = super.nextState();
        if (state != null) return state;

        // Switches to the suspended animation if suspension began after enter; the anim id check
        // keeps it from being restarted on every call.
        if (Episode1Controller.isSuspended() &&
                PlayerState.player.animation.currentAnimId != Constants.PLAYER_RUN_SUSPENDED) {
            PlayerState.player.animation.setAnimation(Constants.PLAYER_RUN_SUSPENDED, false, -1);
            PlayerState.player.animation.skeleton.setTimeScale(0.9f);
        }
        PlayerState.onStart();
        updateStages();

        return selectNextState();
    }

    @Override
    public void handleDirectionInput() {
        // Blocked means facing right when isSecondType is set, or left when isFirstType is set;
        // super.handleDirectionInput is skipped in both cases.
        boolean movingToDangerZone = (Episode1Controller.isSecondType && Player.isFacingRight)
                || (Episode1Controller.isFirstType && !Player.isFacingRight);

        if (movingToDangerZone) {
            if (PlayerState.carriedObject == null) {
                walkQueued = true;
            } else {
                targetSpeed = 0f;
                PlayerState.player.velocity.x = 0f;
            }
            return;
        }

        super.handleDirectionInput();
    }

    @Override
    public void updateTargetSpeed() {
        if (PlayerState.player.animation.currentAnimId == Constants.PLAYER_RUN_SUSPENDED) {
            // On flat ground (angle 0) the target is 2.6, getting smaller as cosDeg of the ground
            // angle falls.
            targetSpeed = GeometryUtils.cosDeg(PlayerState.player.groundAngle) * 2.6f;
        } else {
            super.updateTargetSpeed();
        }
    }

    public PlayerState selectNextState() {
        if (Player.isClimbing) return PlayerStateSlide.getInstance();
        if (!PlayerState.player.isOnGround) return PlayerStateFall.getInstance();
        if (Player.isBoosting && !Player.isGravityInverted) return PlayerStateRun2.getInstance();

        // Skid is only considered when neither type flag is set, and it needs stage one or two;
        // stage three alone does not trigger it.
        if (!Episode1Controller.isFirstType && !Episode1Controller.isSecondType) {
            if (Player.isSlowed && (stageOneReached || stageTwoReached)) {
                return PlayerStateSkid.getInstance();
            }
        }

        // Velocity is compared exactly with 0, so any residual speed keeps the run going.
        if (PlayerState.player.velocity.x == 0) return MoveState.getInstance();
        if (walkQueued) return PlayerStateWalk.getInstance();

        return null;
    }

    public void playDustEffect() {
        if (dustTimer.tickAndCheckExpired()) {
            int effectIndex = PlatformService.randomInt(dustEffectIds.length);
            // Spawned at the player's x and at position.y plus half the collision height, attached
            // to the player.
            VFX.playVFX(
                    dustEffectIds[effectIndex],
                    PlayerState.player.position.x,
                    PlayerState.player.position.y + PlayerState.player.collision.getHeight() / 2f,
                    (int) 1,
                    PlayerState.player,
                    false
            );
        }
    }

    // Flags how long the player has kept running.
    public final void updateStages() {
        // Only one timer is checked per call: mediumTimer ticks only when shortTimer does not
        // report expiry, and longTimer only when neither does. Reaching stage two stops
        // shortTimer, and stage three stops both earlier timers.
        if (shortTimer.tickAndCheckExpired()) {
            stageOneReached = true;
        } else if (mediumTimer.tickAndCheckExpired()) {
            shortTimer.stop();
            stageTwoReached = true;
        } else if (longTimer.tickAndCheckExpired()) {
            mediumTimer.stop();
            shortTimer.stop();
            stageThreeReached = true;
        }

        playDustEffect();
    }
}
