/*
 * Runs the pick-up action as a lazily created singleton with state id 907. PlayerStateManager
 * stores the target in the static pickedObject before switching here. enter then plays the take
 * animation and finds the arm bone. An animation event hands the object over as the carried
 * object. When the take animation reports its frame, onDamage sets a flag, and nextState turns
 * that flag into a move or run state.
 */
package app.player.state;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Episode1Controller;

public class PickupState extends PlayerState {

    public boolean switchToRelease;
    public boolean switchToIdle;
    public static GameObject pickedObject;
    public boolean disposing = false;
    /**
     * The picked object is deallocated and the singleton is reset before both references are
     * dropped. After this, the next getInstance builds a fresh state.
     */
    public static void releaseStatics(){
        if (pickedObject != null) pickedObject._deallocateClass();
        pickedObject = null;
        if (instance != null) instance.reset();
        instance = null;
    }
    public void reset() {
        // The disposing flag keeps a nested reset call from re-entering while super.reset runs.
        if (disposing) return;
        disposing = true;
        super.reset();
        disposing = false;
    }

    public static void clearStatics()
    {
        pickedObject = null;
    }
    public static PickupState instance;
    public static PickupState getInstance() {
        if (instance == null) {
            instance = new PickupState();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
    @Override
    public void update() {
    }
    public static void setPickedObject(GameObject obj) {
        pickedObject = obj;
    }

    public PickupState() {
        this.stateId = 907;
    }
    public void enter(int prevStateId) {
        // Both flags are cleared on every entry, so a finished earlier pickup cannot end this one
        // at once. The take animation plays once, and the bone named "pickedUpObject" is looked up
        // for the carried item.
        switchToRelease = false;
        switchToIdle = false;
        PlayerState.player.animation.play(Constants.PLAYER_TAKE_OBJECT, true, 1);
        PlayerState.player.armBone = PlayerState.player.animation.renderer.skeleton.findBone("pickedUpObject");
    }

    public void onEvent(int eventId, float arg1, String arg2) {
        // Any animation event, whatever its id, moves the pending object into
        // PlayerState.carriedObject and notifies it. A null pickedObject is ignored.
        if (pickedObject != null)
        {
            PlayerState.carriedObject = pickedObject;
            pickedObject.onPlayerPickUp();
        }
    }

    public void onDamage(int frameNo) {
        if (frameNo == Constants.PLAYER_TAKE_OBJECT)
        {
            // A held direction leads to the run state, and no direction leads back to MoveState.
            if(Episode1Controller.isFirstType || Episode1Controller.isSecondType)
                switchToRelease = true;
            else switchToIdle = true;
        }
    }

    public PlayerState nextState() {
        // onStart runs every frame while this state is active, before the flags are checked.
        PlayerState.onStart();
        return chooseNextState();
    }

    public PlayerState chooseNextState() {
        // switchToIdle is checked first, and null keeps the pickup state running.
        if (switchToIdle ) return MoveState.getInstance();
        if (switchToRelease) return PlayerStateRun.getInstance();
        return null;
    }

}
