/*
 * Owns the player's current state and drives every transition: the constructor binds the shared
 * player, resets every state singleton, enters stand and creates a 0.7 s stone-throw cooldown.
 * Each frame, updateState ticks the cooldown and switches to whatever the current state's update
 * returns. handleInput, the start* methods, handleHit, die and similar methods request changes
 * guarded by numeric state ids. changeState runs exit on the old state, then its onStateChanged
 * with the new state, then enter on the new state with the old id. Animation-end and keyframe
 * events are routed to the current state. The static flags and timer are shared by every instance.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.AnimatedTutorialPanel;
import com.taltavik.newgameproject.Cannon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.Spring;
import com.taltavik.newgameproject.SwingObject;
import com.taltavik.newgameproject.Switch;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.TreasureAfterBossDeath;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.hud.HUDContainerGlide;
import com.taltavik.platform.PlatformService;

public class PlayerStateManager {
    public PlayerState current;
    public PlayerState queued;

    /**
     * Static and created only in the constructor, so updateState, handleInput and stopTicks need a
     * manager to have been built first.
     */
    public static FrameTimer cooldownTimer;

    /**
     * Set by handleAirTransition when a hit lands while the player is airborne and out of water.
     */
    public static boolean fallQueued;

    public static boolean pendingReset = false;


    /**
     * Set when a type-11 switch is toggled from handleInput.
     */
    public static boolean switchTriggered = false;


    public PlayerStateManager(Player player) {
        Debug.log("init PlayerStateManager");
        PlayerState.player = player;
        // initStates must run before resetState, so that PlayerStateStand.getInstance builds a
        // fresh stand state rather than reusing an old one.
        initStates();
        resetState();
        cooldownTimer = new FrameTimer(0.7f);
    }

    public static void releaseTimer() {
        if (cooldownTimer != null) cooldownTimer.releaseLock();
        cooldownTimer = null;
    }

    public static void resetStatics() {
        fallQueued = false;
        pendingReset = false;
        cooldownTimer = null;
    }

    /**
     * Forwards its flag as PlayerStateJump.superJump with forced false, so a request made in state
     * 909 is ignored.
     */
    public void requestJump(boolean slow) {
        startJump(slow, false);
    }

    public void startJump(boolean jumped, boolean forced) {
        int currentState = current.stateId;

        // While swinging, the jump is left to the swing state through its flag, and no state
        // change happens here.
        if (currentState == 911) {
            PlayerStateSwing.jumpRequested = true;
            return;
        }
        // States 922 and 906 always refuse a jump, and 909 refuses one unless the caller forces
        // it.
        if (currentState == 922 || (currentState == 909 && !forced) || currentState == 906) {
            return;
        }
        if (currentState == 924) {
            // Jumping out of the slide state 924 makes the next jump rise slowly, and every other
            // state clears the flag.
            PlayerStateJump.slowRise = true;
        } else {
            PlayerStateJump.slowRise = false;
        }
        PlayerStateJump.superJump = jumped;
        // Mud swamp is checked before water, so a player who is in both goes to the mud swamp
        // state.
        if (Player.inMudSwamp) {
            changeState(PlayerStateInMudSwamp.getInstance());
            return;
        }
        if (!Player.inWater) {
            changeState(PlayerStateJump.getInstance());
        } else {
            changeState(PlayerStateSwim.getInstance());
        }
    }

    public void startKick(Switch sw) {
        // The switch is stored after changeState because PlayerStateKick.exit nulls kickedSwitch;
        // assigning it first would let leaving an earlier kick wipe the new switch.
        changeState(PlayerStateKick.getInstance());
        PlayerStateKick.kickedSwitch = sw;
    }

    public void startPickUp(GameObject pickedUpObject) {
        int currentState = current.stateId;

        // Pick-up is refused in states 909 and 907 and in the two blocking states from Constants;
        // the object is staged before the change so the pick-up state's keyframe can take it.
        if (
                currentState != Constants.PICKUP_BLOCKING_STATE_1 &&
                currentState != Constants.PICKUP_BLOCKING_STATE_2 &&
                currentState != 909 &&
                currentState != 907) {
            PlayerStatePickUpObject.setPendingPickUp(pickedUpObject);
            changeState(PlayerStatePickUpObject.getInstance());
        }
    }

    public void startRide(GameObject pickedUpObject) {
        // When already riding, the request only queues a jump instead of re-entering the ride. A
        // new ride records the object's current animation id as the dismount type.
        if (current.stateId == 908) {
            PlayerStateRide.jumpQueued = true;
        } else {
            PlayerStateRide.setEnemy(pickedUpObject);
            PlayerStateRide.dismountType = pickedUpObject.animation.animationId;
            changeState(PlayerStateRide.getInstance());
        }
    }

    public void startStickyShoot(Spring spring) {
        // Re-entry guard: a second sticky-shoot request while already in 921 is ignored, so the
        // spring in use is kept.
        if (current.stateId == 921) return;
        PlayerStateStickyShootPath.setSpring(spring);
        changeState(PlayerStateStickyShootPath.getInstance());
    }

    public void startSwing(SwingObject swing) {
        if (current.stateId == 911) return;
        PlayerStateSwing.setSwingObject(swing);
        changeState(PlayerStateSwing.getInstance());
    }

    public final void startThrow() {
        int state = current.stateId;
        // Throwing is refused while already throwing (906), in 909 or while picking up (907).
        if (state == 906 || state == 909 || state == 907) return;
        changeState(PlayerStateThrowObject.getInstance());
    }

    public void startThrowStone() {
        // Unlimited weapons bypass both the weapon-count and the state check, so the throw state
        // can be re-entered even from 906.
        if ((PlayerBackpack.getWeaponCount() > 0 && current.stateId != 906) || PlayerBackpack.hasUnlimitedWeapons) {
            changeState(PlayerStateThrowStone.getInstance());
        }
    }

    /**
     * Spawns a random treasure drop chosen by the given object's type, at its position.
     *
     * @param enemy GameObject that provides the type ID and world position
     */
    public final void grantTreasure(GameObject enemy) {
        int treasureId;

        // The object's ID chooses two or three possible treasure ids: 350 maps roll 0 to 2, 1 to 3
        // and any other result to 8; 3500 and 498 share one pair; and an unknown ID always gives
        // treasure 0.
        switch (enemy.ID) {

            case 350:
                switch (PlatformService.randomInt(3)) {
                    case 0:
                        treasureId = 2;
                        break;
                    case 1:
                        treasureId = 3;
                        break;
                    default:
                        treasureId = 8;
                        break;
                }
                break;

            case 400:
                treasureId = (PlatformService.randomInt(2) == 0) ? 2 : 9;
                break;

            case 3500:
            case 498:
                treasureId = (PlatformService.randomInt(2) == 0) ? 0 : 11;
                break;

            case 353:
                treasureId = (PlatformService.randomInt(2) == 0) ? 4 : 10;
                break;

            case 352:
                treasureId = (PlatformService.randomInt(2) == 0) ? 1 : 7;
                break;

            case 499:
                treasureId = (PlatformService.randomInt(2) == 0) ? 6 : 10;
                break;

            default:
                treasureId = 0;
                break;
        }

        // Only ID 400 sends its treasure toward the player, and every other drop is thrown in an
        // arc.
        if (enemy.ID == 400) {
            TreasureAfterBossDeath.spawnTowardPlayer(enemy.position.x, enemy.position.y, treasureId);
        } else {
            TreasureAfterBossDeath.spawnWithArc(enemy.position.x, enemy.position.y, treasureId);
        }
    }

    public void updateState() {
        // When tick reports true the cooldown is stopped, which reopens the !isRunning checks in
        // handleInput.
        if (cooldownTimer.tick()) {
            cooldownTimer.stop();
        }

        // A state returns null to stay where it is, or returns the instance to switch to.
        PlayerState next = current.update();

        if (next != null) {
            changeState(next);
        }
    }

    public boolean updating = false;
    /**
     * Despite its name, this tears down: it disposes and nulls current and queued, and the flag
     * skips nested calls. Afterwards the isIn* queries return false, and methods that read
     * current.stateId need resetState to run first.
     */
    public void update() {
        if(updating) return;
        updating = true;

        if(current != null)
            current.dispose();
        current = null;
        
        if(queued != null)
            queued.dispose();
        queued = null;

        updating = false;
    }

    public void handleInput() {
        // Tutorial has top priority — no other transition is valid while it's active.
        if (AnimatedTutorialPanel.tutorialRunning) {
            // Only the first tutorial object in the collision list is handled, and input is
            // consumed whether or not it was waiting to be dismissed. If no tutorial object is
            // touched, input falls through.
            for (int i = 0; i < Player.collisionList.size(); i++) {
                GameObject obj = (GameObject) Player.collisionList.get(i);
                if (obj.isTutorialObj) {
                    AnimatedTutorialPanel tutorialObj = (AnimatedTutorialPanel) obj;
                    if (tutorialObj.isAwaitingPlayerDismiss()) {
                        tutorialObj.dismiss();
                    }
                    return; // Block all other inputs
                }
            }
        }

        // Check State Constraints
        int currentStateId = current.stateId;
        // Input is ignored in the cannon states, glide, swing, throw, kick and die states, and
        // while the input-lock animation plays.
        if (currentStateId == 922 || currentStateId == 923 ||
            currentStateId == 920 || currentStateId == 914 ||
            ViewGameplay.player.animation.animationId == Constants.INPUT_LOCK_ANIM ||
            currentStateId == 911 || currentStateId == 906 ||
            currentStateId == 926 || currentStateId == 916) {
            return;
        }

        // Handle Carried Object (Throw)
        if (PlayerState.carriedObject != null) { 
            startThrow();
            return;
        }

        // Handle World Interactions (Pickup / Ride)
        for (int i = 0; i < Player.collisionList.size(); i++) {
            GameObject obj = (GameObject) Player.collisionList.get(i);

            // Pickup
            if (obj.canPlayerPickup) {
                if (!Player.inWater) {
                    startPickUp(obj);
                }
                return;
            }

            // Ride
            if (obj.canPlayerRide) {
                startRide(obj);
                return;
            }
        }

        // Handle Switches
        for (int i = 0; i < Player.collisionList.size(); i++) {
            GameObject obj = (GameObject) Player.collisionList.get(i);

            if (obj.ID == 310) {
                Switch s = (Switch) obj;
                // Type 3 is kickable every time, while type 8 is kickable only until it is
                // activated. Type 11 is toggled directly without any kick animation.
                if (s.switchType == 3 || (s.switchType == 8 && !s.isActivated())) {

                    if (!isInKickState()) {
                        if (PlayerState.carriedObject != null && PlayerState.carriedObject.ID == 323) {
                            PlayerState.carriedObject.throwObj(10F, -5F, Player.facingRight ? 1 : -1);
                        }

                        PlayerState.releaseCarriedObject();
                        
                        startKick(s);
                        return; 
                    }
                } else if (s.switchType == 11) {
                    switchTriggered = true;
                    s.toggle();
                    return;
                }
            } else if (obj.canPlayerPickup) {
                return;
            }
        }

        // No special throw is started while either special throw animation is still playing.
        boolean canThrowSpecial = (ViewGameplay.player.animation.animationId != Constants.SPECIAL_THROW_ANIM 
                && ViewGameplay.player.animation.animationId != Constants.SPECIAL_THROW_ANIM_2);
        
        // Handle Stone Throw
        if (canThrowSpecial) {
            int stateId = current.stateId;
            // Outside states 903, 901, 913 and 915, and only on land, the stone is thrown directly
            // here with the 0.7 s cooldown instead of entering a throw state.
            if (stateId != 903 && stateId != 901 && stateId != 913 && stateId != 915 && !Player.inWater) {
                if ((PlayerBackpack.getWeaponCount() > 0) && !cooldownTimer.isRunning()) {
                    cooldownTimer.start();
                    SoundManager.playSound(Constants.SOUND_THROW);
                    if (Player.inWater) {
                        PlayerStateThrowStone.throwStone(ViewGameplay.player.position.x, ViewGameplay.player.position.y, -999f);
                        return;
                    }
                    PlayerStateThrowStone.throwStone(ViewGameplay.player.position.x, ViewGameplay.player.position.y, -5f);
                }
                // This return is taken even when no stone was thrown, so the fallback below runs
                // only in the four excluded states, in water, or during a special throw animation.
                return;
            }
        }

        // Fallback path: enter the throw-stone state, but only after the cooldown has stopped.
        if (!cooldownTimer.isRunning()) {
            startThrowStone();
        }
    }

    public void forwardAnimEnd(int animId) {
        current.onAnimationEvent(animId);
    }

    public void forwardKeyframe(int eventId, float timeInSeconds, String eventName) {
        current.onEvent(eventId, timeInSeconds, eventName);
    }

    public void changeState(PlayerState newState) {
        current.exit();
        current.onStateChanged(newState);
        // current still holds the old state here, so enter receives the id of the state being
        // left. The same state passed in is exited and re-entered.
        newState.enter(current.stateId);
        current = newState;
    }

    public void pickUpObject(GameObject object) {
        // A second object can't be taken while one is carried, and a direct pick-up works only
        // from walk or stand.
        if (PlayerState.carriedObject != null) return;

        if (current.stateId == PlayerStateWalk.getInstance().stateId || current.stateId == PlayerStateStand.getInstance().stateId) {
            PlayerState.carriedObject = object;
            object.onPlayerPickUp();

            Player player = PlayerState.player;
            if (player.armBone == null) {
                // The arm bone is looked up once and cached on the player.
                player.armBone = player.animation.spineSkeleton.skeleton.findBone("pickedUpObject");
            }

            // Re-entering the current state lets its enter run again now that carriedObject is
            // set. The three animation updates advance the pose before updateCarriedObject
            // positions the object.
            changeState(current);
            PlayerState.player.animation.update();
            PlayerState.player.animation.update();
            PlayerState.player.animation.update();

            PlayerState.updateCarriedObject();
        }
    }

    public boolean isInDieState() {
        return current != null && current.stateId == 916;
    }

    public boolean isInHurtState() {
        return current != null && current.stateId == 909;
    }

    public boolean isInCannonState() {
        return current != null &&
                (current.stateId == 922 || current.stateId == 920 || current.stateId == 923);
    }

    public boolean isInCannonInside() {
        return current != null && current.stateId == 922;
    }

    public boolean isInGlideState() {
        return current != null && current.stateId == 914;
    }

    /**
     * This checks the same id, 909, as isInHurtState, so the two always return the same value.
     */
    public boolean isInLeapState() {
        return current != null && current.stateId == 909;
    }

    public boolean isInKickState() {
        return current != null && current.stateId == 926;
    }

    public boolean isInCannonShootState() {
        return current != null && current.stateId == 920;
    }

    public boolean isInSlideState() {
        return current != null && (current.stateId == 924);
    }

    public boolean isInRideState() {
        return current != null && current.stateId == 908;
    }

    /**
     * Stops the stone-throw cooldown, so a throw is allowed again at once.
     */
    public void stopTicks() {
        cooldownTimer.stop();
    }

    public boolean isInThrowState() {
        return current != null && (current.stateId == 906);
    }

    /**
     * Every state singleton is cleared or reset, so later getInstance calls build states with
     * their constructor defaults.
     */
    public final void initStates() {
        PlayerStateCannonInside.clearInstance();
        PlayerStateCannonShootInput.clearInstance();
        PlayerStateCannonShootPath.resetInstance();
        PlayerStateDie.resetInstance();
        PlayerStateFall.resetInstance();
        PlayerStateFallFromSwing.resetInstance();
        PlayerStateFlip.resetInstance();
        PlayerStateGlide.clearInstance();
        PlayerStateHealthTaken.resetInstance();
        PlayerStateHurt.resetInstance();
        PlayerStateIceSlip.resetInstance();
        PlayerStateIceStart.resetInstance();
        PlayerStateIdle.resetInstance();
        PlayerStateInMudSwamp.resetInstance();
        PlayerStateJump.resetInstance();
        PlayerStateJumpFromSwing.resetInstance();
        PlayerStateKick.clearInstance();
        PlayerStateLand.clearInstance();
        PlayerStatePickUpObject.clearInstance();
        PlayerStateRide.clearInstance();
        PlayerStateSlide.clearInstance();
        PlayerStateSlip.clearInstance();
        PlayerStateStand.clearInstance();
        PlayerStateStickyShootPath.clearInstance();
        PlayerStateSwim.clearInstance();
        PlayerStateSwing.clearInstance();
        PlayerStateThrowObject.clearInstance();
        PlayerStateThrowStone.clearInstance();
        PlayerStateWalk.clearInstance();
        PlayerStateDance.clearInstance();
    }

    public void enterCannon(Cannon cannon) {
        if (current.stateId == 922) return;

        PlayerStateCannonInside.setCannon(cannon);
        changeState(PlayerStateCannonInside.getInstance());
    }

    public void startDance(GameObject enemy) {
        // Already dancing
        if (current.stateId == 927) return;

        PlayerStateDance.setTarget(enemy);
        changeState(PlayerStateDance.getInstance());

        // Treasure drops only while a level sequence is active, and the player's current HP is
        // stored as the default HP after dancing starts.
        if (LevelInfo.sequenceActive) {
            grantTreasure(enemy);
        }

        Player.defaultHp = ViewGameplay.player.HP;
    }

    /**
     * Drops any carried object and resets the player to a clean standing state.
     */
    public void resetState() {
        PlayerState.releaseCarriedObject();

        // Run exit() of whatever state we are leaving before swapping.
        if (current != null) current.exit();

        current = PlayerStateStand.getInstance();
        // There is no previous state, so -1 is passed, and unlike changeState no onStateChanged
        // runs.
        current.enter(-1);
    }

    public void die() {
        // Don't re-enter the die state.
        if (current.stateId == 916) return;
        changeState(PlayerStateDie.getInstance());
    }

    public void startGlide() {
        int state = current.stateId;
        // Gliding is refused while already gliding, in 909, or when the glide HUD reports no
        // energy left.
        if (state == 914 || state == 909 || !HUDContainerGlide.hasGlideEnergy()) return;
        changeState(PlayerStateGlide.getInstance());
    }

    public void handleAirTransition() {
        // In the air and out of water, only fallQueued is set and the state is left alone. On the
        // ground or in water, the player goes to the health-taken state at once.
        if (!PlayerState.player.isOnGround && !Player.inWater) {
            if (!PlayerState.player.isOnGround) {
                fallQueued = true;
            }
        } else {
            changeState(PlayerStateHealthTaken.getInstance());
        }
    }

    public void handleHit(GameObject sourceObj) {
        int currentStateId = current.stateId;
 
        // State 909 ignores every hit. The cannon-input, cannon-path and sticky-path states take
        // hits in place without any state change, and every other state switches to hurt with the
        // source recorded.
        if (currentStateId == 909) return;
 
        if (currentStateId == 923) {
            PlayerStateCannonShootInput.getInstance().onHit(sourceObj);
        } else if (currentStateId == 920) {
            PlayerStateCannonShootPath.getInstance().takeHit(sourceObj);
        } else if (currentStateId == 921) {
            PlayerStateStickyShootPath.getInstance().takeHit(sourceObj);
        } else {
            PlayerStateHurt.setTarget(sourceObj);
            changeState(PlayerStateHurt.getInstance());
        }
    }
}
