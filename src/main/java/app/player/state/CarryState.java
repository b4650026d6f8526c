/*
 * Holds the player inside a cannon-type CoconutCannon as a singleton state. setCarriedTarget must
 * be called before enter, because enter, update and nextState all dereference the shared static
 * carriedTarget. On enter, any held object is thrown or released and the cannon fires. Each
 * nextState then pins the player to the cannon and, once the cannon sets shootPlayer, hands over
 * to a launch or idle state chosen by cannonType.
 */
package app.player.state;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.newgameproject.CoconutCannon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;

public class CarryState extends PlayerState {
    public static CoconutCannon carriedTarget;
    public static boolean throwing;
    public static int carryFrames;
    public static CarryState instance;
    public boolean inReset = false;

    public CarryState() {
        this.stateId = 922;
    }

    /**
     * Deallocates the cannon and resets the instance before dropping both references;
     * clearStatics, by contrast, only drops the cannon reference and zeroes the throw flag and
     * frame count.
     */
    public static void releaseStatics() {
        if (carriedTarget != null) {
            carriedTarget._deallocateClass();
        }
        carriedTarget = null;
        if (instance != null) {
            instance.reset();
        }
        instance = null;
    }

    public static void clearStatics() {
        carriedTarget = null;
        throwing = false;
        carryFrames = 0;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static void setCarriedTarget(CoconutCannon target) {
        carriedTarget = target;
    }

    public static CarryState getInstance() {
        if (instance == null) {
            instance = new CarryState();
        }
        return instance;
    }

    @Override // app.player.state.PlayerState
    public void reset() {
        // The inReset flag makes a nested reset call made during super.reset return at once
        // instead of recursing.
        if (this.inReset) {
            return;
        }
        this.inReset = true;
        super.reset();
        this.inReset = false;
    }

    @Override
    public void enter(int previousState) {
        SoundBank.playSound(Constants.cannonEnterSound);
        Player.isHurtState = false;
        if (carriedObject != null) {
            carriedObject.playerIsCarrying = false;
        }
        GameObject gameObject = carriedObject;
        // Only an object with ID 323 is thrown; the last argument follows facing, so facing left
        // passes -1.0f. Every other object is only released by dropCarriedObject below.
        if (gameObject != null && gameObject.ID == 323) {
            gameObject.throwObj(10.0f, -5.0f, Player.isFacingRight ? 1.0f : -1.0f);
        }
        dropCarriedObject();
        // Requires carriedTarget to be set; a null target throws here.
        carriedTarget.fire();
        player.animation.play(Constants.inCannonAnim, true, -1);
        player.resetHurtState();
        Player.isHitCooldown = true;
        player.isHidden = true;
    }

    @Override
    public void update() {
        // Runs every frame, so the hit cooldown set in enter lasts only until the first update.
        Player.isHitCooldown = false;
        carriedTarget.shootPlayer = false;
        ViewGameplay.player.setCarriedObject(carriedTarget);
    }

    @Override
    public PlayerState nextState() {
        // Copies the cannon's position onto the player and zeroes vertical speed on every call, so
        // the player cannot drift away while inside.
        Position position = player.position;
        Position position2 = carriedTarget.position;
        position.x = position2.x;
        position.y = position2.y;
        player.velocity.y = 0.0f;
        return findNextState();
    }

    public PlayerState findNextState() {
        if (carriedTarget.shootPlayer) {
            int type = carriedTarget.cannonType;
            // Types 0 and 5 go to the carry-idle state, and every other type launches through
            // PlayerStateCannon; without shootPlayer the method returns null.
            if (type != 0 && type != 5) {
                PlayerStateCannon.setLaunchSource(carriedTarget);
                return PlayerStateCannon.getInstance();
            }
            PlayerStateCarryIdle.setTarget(carriedTarget);
            return PlayerStateCarryIdle.getInstance();
        }
        return null;
    }
}
