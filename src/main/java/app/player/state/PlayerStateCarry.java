/*
 * Handles the moment the player lets go of a carried object: enter plays a drop animation and
 * sound, gives the object a y velocity of -7, releases it and stops the player horizontally. The
 * single instance is created lazily by getInstance and shared through a static field. onDamage
 * raises carryActive, and update lowers it together with Player.isHitCooldown, which enter raised.
 * nextState first lets resetShrink ease the inverted-gravity shrink values toward zero, then
 * selectNextState reads the flag.
 */
package app.player.state;

import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.player.Player;

public class PlayerStateCarry extends PlayerState {

    public static PlayerStateCarry instance;

    public boolean disposing = false;
    public boolean carryActive;

    public PlayerStateCarry() {
        stateId = 915;
    }

    /**
     * Resets the shared instance before dropping it, whereas clearStatics and clearInstance only
     * drop the reference.
     */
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
            instance = new PlayerStateCarry();
        }
        return instance;
    }

    @Override
    public void reset() {
        // The flag makes a nested call to reset during super.reset return at once instead of
        // recursing.
        if (disposing) return;
        disposing = true;
        super.reset();
        disposing = false;
    }

    @Override
    public void onDamage(int d) {
        carryActive = true;
    }

    @Override
    public void enter(int p) {
        PlayerStateManager.hit = false;
        Player.isHitCooldown = true;
        if (Player.isGravityInverted) {
            PlayerState.player.animation.setAnimation(Constants.PLAYER_DROP_INVERTED, false, 1);
        } else {
            PlayerState.player.animation.setAnimation(Constants.PLAYER_DROP, false, 1);
        }
        SoundBank.playSound(Constants.SOUND_DROP);

        // The object's own carrying flag is cleared and its velocity set before dropCarriedObject
        // runs, while carriedObject still points at it.
        if (PlayerState.carriedObject != null) {
            PlayerState.carriedObject.playerIsCarrying = false;
            PlayerState.carriedObject.velocity.y = -7f;
        }

        PlayerState.dropCarriedObject();
        PlayerState.player.velocity.x = 0f;
    }

    @Override
    public void update() {
        Player.isHitCooldown = false;
        carryActive = false;
    }

    @Override
    public PlayerState nextState() {
        resetShrink();
        return selectNextState();
    }

    public final void resetShrink() {
        if (Player.isGravityInverted) {
            // Only applies with inverted gravity; each value goes through lerp toward 0 with
            // factor 0.1, and the int cast truncates the result.
            PlayerState.player.shrinkPercentX =
                    (int) GeometryUtils.lerp(
                            PlayerState.player.shrinkPercentX, 0f, 0.1f);
            PlayerState.player.shrinkPercentY =
                    (int) GeometryUtils.lerp(
                            PlayerState.player.shrinkPercentY, 0f, 0.1f);
        }
    }

    public PlayerState selectNextState() {
        // The Episode1Controller flag is checked first, so it wins over carryActive; both
        // carryActive branches return MoveState, and null means no state is picked here.
        if (!Player.isGravityInverted && Episode1Controller.hasActiveFlag()) {
            return PlayerStateRun.getInstance();
        }
        if (Player.isGravityInverted && Episode1Controller.hasActiveFlag()) {
            return ShrinkState.getInstance();
        }
        if (carryActive && Player.isGravityInverted) {
            return MoveState.getInstance();
        }
        if (carryActive) {
            return MoveState.getInstance();
        }

        return null;
    }
}
