/*
 * Move state with a shrink animation. Each nextState eases the player's shrink percentages,
 * applies a press as vertical speed and then chooses the next state. Input against the facing
 * direction sets pendingDuck, which sends the player to walking; otherwise the choice depends on
 * isGravityInverted.
 */
package app.player.state;

import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerStateFall;

public class ShrinkState extends MoveState2 {
    public static ShrinkState instance;
    /**
     * Set by handleDirectionInput; cleared by enter and update.
     */
    public boolean pendingDuck;
    public boolean inReset = false;

    public ShrinkState() {
        this.stateId = 910;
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

    public static void resetInstance() {
        instance = null;
    }

    public static ShrinkState getInstance() {
        if (instance == null) {
            instance = new ShrinkState();
        }
        return instance;
    }

    /**
     * Eases shrinkPercentX toward -maxJumpHeight and shrinkPercentY toward minJumpHeight by a
     * tenth of the gap per call. The int cast truncates: with X at 0 and maxJumpHeight 50, X
     * becomes -5, but from -45 the step gives -45.5, truncated back to -45, so X stops short of
     * -50.
     */
    private void applyShrink() {
        Player p = player;
        p.shrinkPercentX = (int) GeometryUtils.lerp(
                p.shrinkPercentX, -p.maxJumpHeight, 0.1f);
        p.shrinkPercentY = (int) GeometryUtils.lerp(
                p.shrinkPercentY, p.minJumpHeight, 0.1f);
    }

    @Override
    public void reset() {
        // The inReset flag makes a nested reset during super.reset return at once instead of
        // recursing.
        if (this.inReset) {
            return;
        }
        this.inReset = true;
        super.reset();
        this.inReset = false;
    }

    /**
     * This and onEvent are empty, so damage and events change nothing in this state.
     */
    @Override
    public void onDamage(int damageType) {
    }

    @Override
    public void onEvent(int eventType, float value, String message) {
    }

    @Override
    public void enter(int previousState) {
        this.pendingDuck = false;
        player.animation.play(Constants.shrinkAnim, false, -1);
    }

    @Override
    public void update() {
        this.pendingDuck = false;
    }

    @Override
    public PlayerState nextState() {
        // A state chosen by MoveState2 takes priority over this state's own logic.
        PlayerState next = super.nextState();
        if (next != null) {
            return next;
        }
        if (Episode1Controller.isPressed) {
            // While pressed, vertical velocity is set to -5 on each call.
            player.velocity.y = -5.0f;
        }
        applyShrink();
        return chooseNextState();
    }

    @Override
    public void handleDirectionInput() {
        // pendingDuck is set when isSecondType is active while facing right, or isFirstType while
        // facing left; any other input gets the inherited handling.
        if ((Episode1Controller.isSecondType && Player.isFacingRight) || (Episode1Controller.isFirstType && !Player.isFacingRight)) {
            this.pendingDuck = true;
        } else {
            super.handleDirectionInput();
        }
    }

    @Override
    public void updateTargetSpeed() {
        // Fixed target speed of 11 in this state.
        this.targetSpeed = 11.0f;
    }

    public PlayerState chooseNextState() {
        // pendingDuck switches to walking. With inverted gravity, the state is kept while there is
        // horizontal speed or negative y velocity, and MoveState follows once both stop; with
        // normal gravity, the fall state is returned.
        if (this.pendingDuck) {
            return PlayerStateWalk.getInstance();
        }
        if (Player.isGravityInverted) {
            Position velocity = player.velocity;
            if (velocity.x != 0.0f || velocity.y < 0.0f) {
                return null;
            }
            return MoveState.getInstance();
        }
        return PlayerStateFall.getInstance();
    }
}
