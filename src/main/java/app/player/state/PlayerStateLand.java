/*
 * Plays a landing (id 904) chosen by whether an object is carried and whether the fall timer ran
 * out, shows the landing effect and, with air jumps enabled, refills the glide bar. Any onDamage
 * call marks the landing animation done, and nextState then returns stand; before that, a strong
 * boost turns the landing straight into the second run state.
 */
package app.player.state;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerStateFall;
import hud.GlideContainer;
import app.debug.DebugManager;

public class PlayerStateLand extends PlayerState {
    public static PlayerStateLand instance;
    public boolean finished;
    public boolean executing = false;

    public PlayerStateLand() {
        this.stateId = 904;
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
            instance = new PlayerStateLand();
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
    public void enter(int id) {
        if (carriedObject != null) {
            player.animation.playAnimation(Constants.ANIM_LAND_CARRY, false, 1);
        } else if (PlayerStateFall.isTimerFinished()) {
            SoundBank.playSound(Constants.SOUND_HARD_LAND);
            player.animation.playAnimation(Constants.ANIM_LAND_HARD, false, 1);
        } else {
            player.animation.playAnimation(Constants.ANIM_LAND, false, 1);
        }

        int effectId = VFX.VFX_PLAYER_LAND;
        // The effect is placed half the collision height from the position along y.
        VFX.playVFX(effectId, player.position.x, player.position.y + player.collision.getHeight() / 2.0F, 1, player, false, 0.0F, 1.0F, 255, 255, 255, 255);

        if (Player.airJumpEnabled) {
            GlideContainer.reloadFillBar();
        }
    }

    @Override
    public void update() {
        // Cleared so the next landing waits for its own animation to end.
        this.finished = false;
    }

    @Override
    public PlayerState nextState() {
        PlayerState.onStart();
        return nextAfterLanding();
    }

    public PlayerState nextAfterLanding() {
        if (this.finished) {
            DebugManager.logInfo("landAnimDone");
            return PlayerStateStand.getInstance();
        }

        // Speed must exceed 8 in either direction: a boostVelocity of -9 switches to running,
        // exactly 8 does not, and inverted gravity never does.
        if (Player.isBoosting && Math.abs(Player.boostVelocity) > 8.0F && !Player.isGravityInverted) {
            return PlayerStateRun2.getInstance();
        }

        return null;
    }
}
