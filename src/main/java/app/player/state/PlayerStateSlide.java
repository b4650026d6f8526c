/*
 * Implements a slide state (id 925) that stops the player on entry, resets the jump count and
 * plays the jump-start animation, giving an upward push of 7 when the action input is held. Each
 * nextState call slows the player's time and horizontal scales, turns around when wallHold is set,
 * repeats the push while action is held and otherwise shows the slide loop. Unless the player is
 * climbing it then returns the fall state; the jump state restores both scales when entered with
 * this id.
 */
package app.player.state;

import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerStateFall;

public class PlayerStateSlide extends MoveState {
    public static PlayerStateSlide instance;
    public boolean wallHold;
    public boolean executing = false;

    public PlayerStateSlide() {
        this.stateId = 925;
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

    public static PlayerStateSlide getInstance() {
        if (instance == null) {
            instance = new PlayerStateSlide();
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

    /**
     * Ignores onDamage, so the slide does not end on an animation id as the other states do.
     */
    @Override
    public void onDamage(int id) {
    }

    @Override
    public void onEvent(int id, float x, String y) {
        // Turning is done by the turn animation's event: facing flips and wallHold clears so
        // nextState stops replaying the turn.
        if (player.animation.current == Constants.ANIM_SLIDE_TURN) {
            Player.isFacingRight = !Player.isFacingRight;
            Player.facingDirection = -Player.facingDirection;
            this.wallHold = false;
        }
    }

    @Override
    public void enter(int id) {
        player.velocity.x = 0.0F;
        player.velocity.y = 0.0F;
        player.resetJumpCount();
        this.wallHold = false;

        if (Episode1Controller.isActionHeld) {
            player.animation.playAnimation(Constants.ANIM_JUMP_START_A, false, 1);
            player.velocity.y = -7.0F;
            return;
        }

        player.animation.playAnimation(Constants.ANIM_JUMP_START_A, false, 1);
    }

    @Override
    public void update() {
        this.wallHold = false;
    }

    @Override
    public PlayerState nextState() {
        PlayerState state = super.nextState();
        if (state != null) {
            return state;
        }

        // While descending the time scale eases toward 0.05; otherwise it snaps to 0.5 on each
        // call.
        if (player.velocity.y > 0.0F) {
            Player.timeScale = GeometryUtils.lerp(Player.timeScale, 0.05F, 0.2F);
        } else {
            Player.timeScale = 0.5F;
        }

        Player.horizontalScale = GeometryUtils.lerp(Player.horizontalScale, 0.1F, 0.1F);

        if (this.wallHold) {
            player.animation.playAnimation(Constants.ANIM_SLIDE_TURN, false, 1);
        } else if (Episode1Controller.isActionHeld) {
            player.animation.playAnimation(Constants.ANIM_JUMP_START_A, false, 1);
            player.velocity.y = -7.0F;
        } else if (player.velocity.x != 0.0F || player.animation.current == Constants.ANIM_JUMP_START_A) {
            if (player.animation.current != Constants.ANIM_JUMP_START_A) {
                player.animation.playAnimation(Constants.ANIM_SLIDE, false, -1);
            }
        }

        return fallIfAirborne();
    }

    @Override
    public void handleDirectionInput() {
        // Either controller type flag paired with the matching facing side sets wallHold instead
        // of running the base direction handling.
        if ((Episode1Controller.isSecondType && Player.isFacingRight) || (Episode1Controller.isFirstType && !Player.isFacingRight)) {
            this.wallHold = true;
            return;
        }

        super.handleDirectionInput();
    }

    public PlayerState fallIfAirborne() {
        if (!Player.isClimbing) {
            player.airJumpCount = 1;
            return PlayerStateFall.getInstance();
        }
        return null;
    }
}
