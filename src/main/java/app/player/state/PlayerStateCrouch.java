/*
 * Runs a crouch state (id 913) that starts one of several animations and advances them as onDamage
 * reports each animation id. The princess skin always gets the short animation; otherwise one of
 * three is picked at random, and the start animation chains into the loop and then the end
 * animation before the state is finished. nextState returns the stand state once finished, or at
 * once while either controller type flag is set; update stops both crouch sounds and clears the
 * flag.
 */
package app.player.state;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundBank;
import app.util.PlatformService;

public class PlayerStateCrouch extends PlayerState {
    public static PlayerStateCrouch instance;
    public boolean finished;
    public boolean executing = false;

    public PlayerStateCrouch() {
        this.stateId = 913;
    }

    public static void releaseStatics() {
        if (instance != null) {
            instance.reset();
        }
        instance = null;
    }

    public static void clearStatics() {
        instance = null;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new PlayerStateCrouch();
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
        // The id is compared with animation ids: each one ending either finishes the state or
        // plays the next step of the start, loop, end chain.
        if (id == Constants.ANIM_CROUCH_ALT) {
            this.finished = true;
        } else if (id == Constants.ANIM_CROUCH_START) {
            player.animation.playAnimation(Constants.ANIM_CROUCH_LOOP, false, 10);
        } else if (id == Constants.ANIM_CROUCH_LOOP) {
            player.animation.playAnimation(Constants.ANIM_CROUCH_END, false, 1);
        } else if (id == Constants.ANIM_CROUCH_END || id == Constants.ANIM_CROUCH_SHORT) {
            this.finished = true;
        }
    }

    @Override
    public void onEvent(int id, float x, String y) {
        // Event 22 only sounds during the alternate animation; other events and animations are
        // ignored.
        if (player.animation.current == Constants.ANIM_CROUCH_ALT && id == 22) {
            SoundBank.playSound(Constants.SOUND_CROUCH_EVENT);
        }
    }

    @Override
    public void enter(int id) {
        if (LevelInfo.isPrincessSkin()) {
            player.animation.playAnimation(Constants.ANIM_CROUCH_SHORT, false, 1);
            return;
        }

        // Each of the three values starts a different animation; only the start animation also
        // plays a sound.
        int index = PlatformService.randomInt(3);
        if (index == 0) {
            SoundBank.playSound(Constants.SOUND_CROUCH_START);
            player.animation.playAnimation(Constants.ANIM_CROUCH_START, false, 1);
        } else if (index == 1) {
            player.animation.playAnimation(Constants.ANIM_CROUCH_SHORT, false, 1);
        } else if (index == 2) {
            player.animation.playAnimation(Constants.ANIM_CROUCH_ALT, false, 1);
        }
    }

    @Override
    public void update() {
        SoundBank.stopSound(Constants.SOUND_CROUCH_START);
        SoundBank.stopSound(Constants.SOUND_CROUCH_EVENT);
        this.finished = false;
    }

    @Override
    public PlayerState nextState() {
        return chooseNext();
    }

    public PlayerState chooseNext() {
        // Either controller type flag cuts the crouch short, even mid-animation.
        if (this.finished || Episode1Controller.isSecondType || Episode1Controller.isFirstType) {
            return PlayerStateStand.getInstance();
        }
        return null;
    }
}
