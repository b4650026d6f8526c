/*
 * Owns the player's current state and routes every change through setState. setState runs the
 * outgoing state's update and onTransition, then the incoming state's enter with the previous id.
 * Game code calls entry methods such as pickUpItem, rideObject or enterHitState. Each one first
 * refuses when certain state ids are current, then stores a target in the next state's static
 * field before switching. advanceState asks the current state for a successor each frame, and
 * handleInput picks one action per button press by a fixed priority. A static cooldown timer
 * rate-limits coconut throws and shoot-state entry.
 */
package app.player.state;

import app.debug.DebugManager;
import hud.GlideContainer;
import app.util.PlatformService;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.CoconutCannon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EventTrigger;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.Spring;
import com.taltavik.newgameproject.SwingObject;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.TreasurePickUp;
import com.taltavik.newgameproject.TutorialObject;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerGlideState;
import com.taltavik.newgameproject.player.PlayerStateFall;

public class PlayerStateManager {

    /**
     * currentState is set by the constructor and is only nulled by dispose. Most methods
     * dereference it without a null check.
     */
    public PlayerState currentState;
    public PlayerState pendingState;
    public static boolean fallPending = false;
    public static boolean transitionLocked = false;
    public static FrameTimer cooldownTimer;
    public boolean transitioning = false;
    public static boolean attackPending;
    /**
     * disposeCooldown disposes the timer, while resetStatics only drops the reference and clears
     * the flags.
     */
    public static void disposeCooldown()
    {
        if(cooldownTimer != null) cooldownTimer.dispose();
        cooldownTimer = null;
    }
    public static void resetStatics() {
        fallPending = false;
        transitionLocked = false;
        cooldownTimer = null;
    }
    public PlayerStateManager(Player player) {

        DebugManager.logInfo("init PlayerStateManager");
        // The player must be assigned before initStates and resetToDefaultState, because the
        // states read PlayerState.player. initStates clears the singletons so that getInstance
        // builds fresh states.
        PlayerState.player = player;
        initStates();
        resetToDefaultState();
        // The cooldown timer is created once per manager and is shared statically by handleInput
        // and advanceState.
        cooldownTimer = new FrameTimer(0.7f);
    }
    public void changeStateSimple(boolean jumpState) {
        changeStateFor(jumpState, false);
    }
    public void changeStateFor(boolean jumpState, boolean gravityInv) {
        // In state 911 the request only sets the attach-bone carrying flag. States 922 and 906
        // always ignore it, and state 909 accepts it only when gravityInv is true.
        if (currentState.stateId == 911)
        {
            PlayerStateAttachBone.carrying = true;
            return;
        }
        if (currentState.stateId == 922
                || (currentState.stateId == 909 && !gravityInv)
                || currentState.stateId == 906)
        {
            return;
        }
        // Low gravity applies only to jumps that start from state 924. Every other state clears
        // it.
        if (currentState.stateId == 924)
        {
            PlayerStateJump.lowGravity = true;
        }
        else
        {
            PlayerStateJump.lowGravity = false;
        }
        PlayerStateJump.highJump = jumpState;
        // Climbing leads to the slide state, normal gravity leads to a jump, and inverted gravity
        // leads to ShrinkState.
        if (Player.isClimbing)
        {
            setState(PlayerStateSlide.getInstance());
            return;
        }
        if (!Player.isGravityInverted)
        {
            setState(PlayerStateJump.getInstance());
            return;
        }
        setState(ShrinkState.getInstance());
    }
    public void resetToDefaultState() {
        // The carried object is dropped before anything else. The old state's update runs as its
        // exit step, and MoveState is entered with -1 because there is no previous state id.
        PlayerState.dropCarriedObject();
        if (currentState != null) currentState.update();
        currentState = MoveState.getInstance();
        currentState.enter(-1);
    }
    public void enterGrabState(EventTrigger spring) {
        PlayerState next = PlayerStateAction.getInstance();
        setState(next);
        // The weapon is assigned after setState, so PlayerStateAction.enter runs before this
        // trigger is stored.
        PlayerStateAction.weapon = spring;
    }
    public void pickUpItem(GameObject currentCollideObject) {
        // Pickup is refused in the drop, attack, 909 and 907 states, where 907 is the pickup state
        // itself. The object is stored before setState so the pickup state's events can see it.
        if (currentState.stateId == Constants.DROP_STATE || currentState.stateId == Constants.ATTACK_STATE
                || currentState.stateId == 909 || currentState.stateId == 907)
        {
            return;
        }
        PickupState.setPickedObject(currentCollideObject);
        PlayerState next = PickupState.getInstance();
        setState(next);
    }
    public void rideObject(GameObject currentCollideObject) {
        // While already in state 908, another ride request only sets rideActive, which makes
        // RideState choose the jump state.
        if (currentState.stateId == 908)
        {
            RideState.rideActive = true;
            return;
        }
        RideState.setRideTarget(currentCollideObject);
        // The target's current animation frameCount is saved so RideState.update can replay it on
        // exit.
        RideState.rideEvent = currentCollideObject.animation.frameCount;
        setState(RideState.getInstance());
    }
    public void enterLadderState(Spring effectObj) {
        // Entry is skipped when already in state 921. Otherwise the Spring is set as
        // ShootingState's target before the switch.
        if (currentState.stateId == 921)
        {
            return;
        }
        ShootingState.setTarget(effectObj);
        setState(ShootingState.getInstance());
    }
    public void enterSwingState(SwingObject swingObject) {
        // The swing object becomes the attach-bone state's carried object unless state 911 is
        // already active.
        if (currentState.stateId == 911)
        {
            return;
        }
        PlayerStateAttachBone.setCarriedObject(swingObject);
        setState(PlayerStateAttachBone.getInstance());
    }
    public void enterFlyState(CoconutCannon coconutCannon) {
        // State 922 ignores a second cannon. Otherwise the cannon becomes CarryState's target
        // before entering.
        if (currentState.stateId == 922)
        {
            return;
        }
        CarryState.setCarriedTarget(coconutCannon);
        setState(CarryState.getInstance());
    }
    public void enterHitState(GameObject currentCollideObject) {
        // State 927 ignores repeat hits. A reward spawns only while a level sequence is active,
        // and the HP after the switch is saved as Player.defaultHp.
        if (currentState.stateId == 927)
        {
            return;
        }

        PlayerStateEnemyGrab.setCurrentTarget(currentCollideObject);
        setState(PlayerStateEnemyGrab.getInstance());
        if (LevelInfo.sequenceActive)
        {
            selectSpawnVariant(currentCollideObject);
        }
        Player.defaultHp = ViewGameplay.player.HP;
    }
    public final void enterJumpState() {
        // Entry into PlayerStateThrow is refused in states 906, 909 and 907.
        if (currentState.stateId == 906 || currentState.stateId == 909
                || currentState.stateId == 907)
        {
            return;
        }
        PlayerState next = PlayerStateThrow.getInstance();
        setState(next);
    }
    // Picks a random reward variant for the hit object and spawns it at its position
    public final void selectSpawnVariant(GameObject dynamicObj)
    {
        // Every branch below assigns spawned, so this starting 1 never reaches the spawn call.
        int spawned = 1;
        if (dynamicObj.ID == 350)
        {
            // ID 350 picks from three results: 0 gives variant 2, 1 gives variant 3, and any other
            // value gives variant 8.
            int rand = PlatformService.randomInt(3);
            switch (rand)
            {
                case 0:
                    spawned = 2;
                    break;
                case 1:
                    spawned = 3;
                    break;
                default:
                    spawned = 8;
                    break;
            }
        }
        else
        {
            switch (dynamicObj.ID)
            {
                // Each listed ID chooses between two variants by randomInt(2) == 0. For example,
                // ID 499 gives 6 or 10, and unlisted IDs always get 0.
                case 499:
                    if (PlatformService.randomInt(2) == 0)
                    {
                        spawned = 6;
                    }
                    else
                    {
                        spawned = 10;
                    }
                    break;
                case 352:
                    if (PlatformService.randomInt(2) == 0)
                    {
                        spawned = 1;
                    }
                    else
                    {
                        spawned = 7;
                    }
                    break;
                case 353:
                    if (PlatformService.randomInt(2) == 0)
                    {
                        spawned = 4;
                    }
                    else
                    {
                        spawned = 10;
                    }
                    break;
                case 400:
                    if (PlatformService.randomInt(2) == 0)
                    {
                        spawned = 2;
                    }
                    else
                    {
                        spawned = 9;
                    }
                    break;
                case 3500:
                case 498:
                    if (PlatformService.randomInt(2) == 0)
                    {
                        spawned = 0;
                    }
                    else
                    {
                        spawned = 11;
                    }
                    break;
                default:
                    spawned = 0;
                    break;
            }
        }
        // Only ID 400 spawns a homing pickup. Every other ID spawns along an arc from the object's
        // position.
        if (dynamicObj.ID == 400)
        {
            TreasurePickUp.createHoming(dynamicObj.position.x, dynamicObj.position.y, spawned);
        }
        else
        {
            TreasurePickUp.createArc(dynamicObj.position.x, dynamicObj.position.y, spawned);
        }
    }
    public void enterLandState() {

        // PlayerStateShoot is entered when coconuts remain and the state is not 906. isDamagePause
        // forces entry even with no coconuts or in state 906.
        if ((FruitWallet.getCoconutCount() > 0 && currentState.stateId != 906)
                || FruitWallet.isDamagePause)
        {
            PlayerState next = PlayerStateShoot.getInstance();
            setState(next);
        }
    }
    public void enterHandState() {
        // PlayerStateDeath is entered unless state 916 is current.
        if (currentState.stateId == 916)
        {
            return;
        }
        PlayerState next = PlayerStateDeath.getInstance();
        setState(next);
    }
    public void enterSlideState() {
        // Gliding needs the glide HUD to be active, and it is refused from states 914 and 909.
        if (currentState.stateId == 914 || currentState.stateId == 909
                || !GlideContainer.isGlideActive())
        {
            return;
        }
        PlayerState next = PlayerGlideState.getInstance();
        setState(next);
    }
    public void advanceState() {
        // The timer is ticked once per frame and stopped when it expires. That makes isRunning
        // false, which lets handleInput throw again.
        if (cooldownTimer.tickAndCheckExpired()) cooldownTimer.stop();
        // A null from nextState keeps the current state for this frame.
        PlayerState next = currentState.nextState();
        if (next != null)
        {
            setState(next);
        }
    }
    public void checkLanding() {
        // Being airborne under normal gravity only sets fallPending and returns. Being on the
        // ground, or having inverted gravity, enters PlayerStateCarry.
        if (!PlayerState.player.isOnGround && !Player.isGravityInverted)
        {
            if (!PlayerState.player.isOnGround) fallPending = true;
            return;
        }
        PlayerState next = PlayerStateCarry.getInstance();
        setState(next);
    }
    public void dispatchEvent(GameObject eventObj) {
        // State 909 ignores events. States 923, 920 and 921 handle the object themselves, and any
        // other state switches to PlayerStateHurt with the object.
        if (currentState.stateId == 909)
        {
            return;
        }

        if (currentState.stateId == 923)
        {
            PlayerStateCannon.getInstance().applyDamage(eventObj);
            return;
        }

        if (currentState.stateId == 920)
        {
            PlayerStateCarryIdle.getInstance().handleEvent(eventObj);
            return;
        }
        if (currentState.stateId == 921)
        {
            ShootingState.getInstance().handleEvent(eventObj);
            return;
        }

        PlayerStateHurt.setCarriedObject(eventObj);
        PlayerStateHurt hurtState = PlayerStateHurt.getInstance();
        setState(hurtState);
    }
    public void dispose() {
        // The transitioning flag keeps a reset callback from disposing twice. Afterwards
        // currentState is null, so methods that dereference it fail until a new manager is built.
        if (transitioning) return;
        transitioning = true;

        if (currentState != null) currentState.reset();
        currentState = null;

        if (pendingState != null) pendingState.reset();
        pendingState = null;

        transitioning = false;
    }
    public void handleInput() {
        // After the tutorial is completed, touching a tutorial object uses up the press. Its hint
        // updates only once it reports done.
        if (TutorialObject.tutorialCompleted)
        {
            for (int i = 0; i < Player.collisionList.size(); i++)
            {
                GameObject obj = (GameObject) Player.collisionList.get(i);
                if (obj.isTutorialObj)
                {
                    if (((TutorialObject) obj).isHintDone())
                    {
                        ((TutorialObject) obj).updateHint();
                    }
                    return;
                }
            }
        }

        // These state ids, or the homing-attack animation, block all input handling.
        if (currentState.stateId == 922 || currentState.stateId == 923
                || currentState.stateId == 920 || currentState.stateId == 914
                || ViewGameplay.player.animation.frameCount
                == Constants.HOMING_ATTACK || currentState.stateId == 911 || currentState.stateId == 906
                || currentState.stateId == 926 || currentState.stateId == 916)
        {
            return;
        }
        // Holding an object takes priority over everything below and leads to the throw state.
        if (PlayerState.carriedObject != null)
        {
            enterJumpState();
            return;
        }
        // The first object in collision order that is pickupable or rideable wins. Under inverted
        // gravity, a pickupable object still uses up the press without being picked up.
        for (int i = 0; i < Player.collisionList.size(); i++)
        {
            GameObject obj = (GameObject) Player.collisionList.get(i);
            if (obj.canPlayerPickup)
            {
                if (!Player.isGravityInverted)
                {
                    pickUpItem(obj);
                }
                return;
            }
            else if (obj.canPlayerRide)
            {
                rideObject(obj);
                return;
            }

        }
        for (int i = 0; i < Player.collisionList.size(); i++)
        {
            GameObject obj = (GameObject) Player.collisionList.get(i);
            // Objects with ID 310 are EventTriggers. Trigger type 3, or an inactive type 8, starts
            // the grab action, and type 11 toggles the trigger and flags a pending attack.
            if (obj.ID == 310)
            {
                EventTrigger trigger = (EventTrigger) obj;
                if (trigger.triggerType == 3 || (trigger.triggerType == 8 && !trigger.isActive()))
                {
                    // In state 926 the grab is skipped and the loop goes on to the next object.
                    if (isInCarryState()) continue;
                    // A carried object with ID 323 is thrown with (10, -5) in the facing direction
                    // before it is dropped. Any other carried object is just dropped.
                    if (PlayerState.carriedObject != null && PlayerState.carriedObject.ID == 323)
                    {
                        PlayerState.carriedObject.throwObj(10.0F, -5.0F, Player.isFacingRight ? 1.0F : -1.0F);
                    }
                    PlayerState.dropCarriedObject();
                    enterGrabState(trigger);
                    return;
                }
                else if (trigger.triggerType == 11)
                {
                    attackPending = true;
                    trigger.toggleActive();
                    return;
                }
            }
            else if (obj.canPlayerPickup)
            {
                return;
            }

        }
        // In these animations or states, or with inverted gravity, the press can only enter the
        // shoot state, and only while the cooldown is idle.
        if (ViewGameplay.player.animation.frameCount == Constants.SPRING_CLIMB
                || ViewGameplay.player.animation.frameCount == Constants.SHOOTING_FRAME
                || currentState.stateId == 903 || currentState.stateId == 901
                || currentState.stateId == 913 || currentState.stateId == 915 || Player.isGravityInverted)
        {
            if (!cooldownTimer.isRunning())
            {
                enterLandState();
            }
            return;
        }
        // A direct throw needs at least one coconut and an idle cooldown. Starting the timer here
        // blocks further throws until advanceState sees it expire.
        if ((FruitWallet.getCoconutCount() <= 0) || cooldownTimer.isRunning())
        {
            return;
        }
        cooldownTimer.start();
        SoundBank.playSound(Constants.COCONUT_THROW);
        if (Player.isGravityInverted)
        {
            PlayerStateShoot.spawnProjectile(ViewGameplay.player.position.x, ViewGameplay.player.position.y, -999.0F);
        }
        else
        {

            PlayerStateShoot.spawnProjectile(ViewGameplay.player.position.x, ViewGameplay.player.position.y, -5.0F);
        }

    }
    public void notifyAnimationEvent(int frameNum) {
        // Animation frame reports go to the state's onDamage. PickupState and PathState use them
        // to detect the end of an animation.
        currentState.onDamage(frameNum);
    }
    public void notifyEvent(int eventId, float arg1, String arg2) {
        currentState.onEvent(eventId, arg1, arg2);
    }
    public void setState(PlayerState nextState) {
        // The order matters: the old state's update acts as its exit, then onTransition sees the
        // incoming state, then enter gets the old id. Passing the current state again re-runs both
        // its exit and its entry.
        currentState.update();
        currentState.onTransition(nextState);
        nextState.enter(currentState.stateId);
        currentState = nextState;
    }
    public void grabPickupObject(GameObject obj) {
        // An object is grabbed only when nothing is carried and the state is the run state or
        // MoveState.
        if (PlayerState.carriedObject == null
                && (currentState.stateId == PlayerStateRun.getInstance().stateId
                || currentState.stateId == MoveState.getInstance().stateId))
        {
            PlayerState.carriedObject = obj;
            obj.onPlayerPickUp();
            if (PlayerState.player.armBone == null)
            {
                PlayerState.player.armBone = PlayerState.player.animation.renderer.skeleton.findBone("pickedUpObject");
            }
            // Re-entering the same state restarts its animation with the object attached. The
            // three animation updates advance the skeleton so that carryObject can place the
            // object at the arm bone.
            setState(currentState);
            PlayerState.player.animation.update4();
            PlayerState.player.animation.update4();
            PlayerState.player.animation.update4();
            PlayerState.carryObject();
        }
    }
    /**
     * These checks return false when currentState is null, so they stay usable after dispose.
     */
    public boolean isInThrowState() {
        return currentState != null && currentState.stateId == 916;
    }
    public boolean isInIdleState() {
        return currentState != null && currentState.stateId == 909;
    }
    public boolean isInAirState() {
        return currentState != null && (currentState.stateId == 922 || currentState.stateId == 920 || currentState.stateId == 923);
    }
    public boolean isInJumpState() {
        return currentState != null && currentState.stateId == 922;
    }
    public boolean isInClimbState() {
        return currentState != null && currentState.stateId == 914;
    }
    public boolean isInRestState() {
        return currentState != null && currentState.stateId == 909;
    }
    public boolean isInCarryState() {
        return currentState != null && currentState.stateId == 926;
    }
    public boolean isInSwimState() {
        return currentState != null && currentState.stateId == 920;
    }
    public boolean isInPullState() {
        return currentState != null && currentState.stateId == 924;
    }
    public boolean isInStandState() {
        return currentState != null && currentState.stateId == 906;
    }
    public final void initStates() {
        // Every singleton is cleared so that the states built next belong to this manager's
        // player.
        CarryState.clearInstance();
        PlayerStateCannon.clearInstance();
        PlayerStateCarryIdle.clearInstance();
        PlayerStateDeath.clearInstance();
        PlayerStateFall.clearInstance();
        PlayerStateIdle.clearInstance2();
        PlayerStateWalk.clearInstance2();
        PlayerGlideState.clearInstance();
        PlayerStateCarry.clearInstance2();
        PlayerStateHurt.clearInstance2();
        PlayerStateSkid.clearInstance2();
        PlayerStateStop.clearInstance();
        PlayerStateCrouch.clearInstance();
        PlayerStateSlide.clearInstance();
        PlayerStateJump.clearInstance();
        PlayerStateWallJump.clearInstance();
        PlayerStateAction.clearInstance();
        PlayerStateLand.clearInstance();
        PickupState.clearInstance();
        RideState.clearInstance();
        PlayerStateRun2.resetState();
        ContinueState.resetInstance();
        MoveState.resetInstance();
        ShootingState.clearInstance();
        ShrinkState.resetInstance();
        PlayerStateAttachBone.clearInstance();
        PlayerStateThrow.clearInstance();
        PlayerStateShoot.clearInstance();
        PlayerStateRun.clearInstance();
        PlayerStateEnemyGrab.clearInstance();
    }
}
