/*
 * Kick state: entering plays the kick animation, a keyframe event from that animation acts on the
 * switch held in the static kickedSwitch and plays the kick sound, and the animation-end event
 * sets animDone so that update returns the stand state. exit clears both animDone and
 * kickedSwitch. getInstance creates a single shared instance lazily.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.Switch;

public class PlayerStateKick extends PlayerState {
    public static Switch kickedSwitch;
    public boolean animDone;
    public static PlayerStateKick instance;

    public PlayerStateKick() {
        stateId = 926;
    }

    public static void releaseResources() {
        if (kickedSwitch != null) kickedSwitch._deallocateClass();
        kickedSwitch = null;

        if (instance != null) instance.dispose();
        instance = null;
    }

    public static void clearReferences() {
        kickedSwitch = null;
        instance = null;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static PlayerState getInstance() {
        if (instance == null) instance = new PlayerStateKick();
        return instance;
    }

    public boolean updating = false;
    @Override
    public void dispose() {
        // Re-entrancy guard: a nested dispose call made while super.dispose() runs returns at
        // once.
        if(updating) return;
        updating = true;

        super.dispose();

        updating = false;
    }

    // ----- Animation Events -----

    @Override
    public void onAnimationEvent(int id) {
        animDone = true;
    }

    @Override
    public void onEvent(int id, float timeInSeconds, String value) {
        // kickedSwitch is assigned by PlayerStateManager.startKick after the change into this
        // state, so it is not available in enter but is set by the time the keyframe fires. A
        // type-8 switch is only ever turned on, while any other type flips its state.
        if (kickedSwitch != null) {
            if (kickedSwitch.switchType == 8) {
                kickedSwitch.setState(true);
            } else {
                kickedSwitch.toggle();
            }
            SoundManager.playSound(Constants.SOUND_SWITCH_KICK);
        }
    }

    @Override
    public void enter(int fromStateId) {
        player.animation.play(Constants.KICK_ANIM, true, 1);
    }

    @Override
    public void exit() {
        // Both are reset so that the next kick starts with no finished animation and no stale
        // switch.
        animDone = false;
        kickedSwitch = null;
    }

    @Override
    public PlayerState update() {
        return resolveNextState();
    }

    public PlayerState resolveNextState() {
        if (animDone) {
            return PlayerStateStand.getInstance();
        }
        return null;
    }
}
