/*
 * Holds a single shared action state (id 926) that loops the action animation on entry and, on
 * each animation event, switches the static weapon trigger and plays the action sound. Any
 * onDamage call marks it finished, after which nextState hands over to the stand state. update
 * clears the flag and drops the weapon, so a weapon must be set again before later events do
 * anything.
 */
package app.player.state;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EventTrigger;
import com.taltavik.newgameproject.SoundBank;

public class PlayerStateAction extends PlayerState {
    /**
     * onEvent does nothing, not even the sound, while this is null.
     */
    public static EventTrigger weapon;
    public static PlayerStateAction instance;
    public boolean finished;
    public boolean executing = false;

    public PlayerStateAction() {
        this.stateId = 926;
    }

    public static void releaseStatics() {
        if (weapon != null) {
            weapon._deallocateClass();
        }
        weapon = null;
        if (instance != null) {
            instance.reset();
        }
        instance = null;
    }

    public static void clearStatics() {
        weapon = null;
        instance = null;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new PlayerStateAction();
        }
        return instance;
    }

    @Override
    public void reset() {
        // Guards against the base reset calling back into this one
        if (!this.executing) {
            this.executing = true;
            super.reset();
            this.executing = false;
        }
    }

    @Override
    public void onDamage(int id) {
        this.finished = true;
    }

    @Override
    public void onEvent(int id, float x, String y) {
        if (weapon != null) {
            // Type 8 is only ever switched on; any other type flips its state, so two events in a
            // row leave it as it was.
            if (weapon.triggerType == 8) {
                weapon.setActive(true);
            } else {
                weapon.toggleActive();
            }
            SoundBank.playSound(Constants.SOUND_ACTION);
        }
    }

    @Override
    public void enter(int id) {
        player.animation.playAnimation(Constants.ANIM_ACTION, true, 1);
    }

    @Override
    public void update() {
        this.finished = false;
        weapon = null;
    }

    @Override
    public PlayerState nextState() {
        return nextIfFinished();
    }

    public PlayerState nextIfFinished() {
        if (this.finished) {
            return PlayerStateStand.getInstance();
        }
        return null;
    }
}
