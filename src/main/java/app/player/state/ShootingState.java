/*
 * Holds the player on a Spring and then carries them along its path. Before the spring fires, the
 * player waits on it. Once the spring sets shootPlayer, shootIfRequested consumes the flag, starts
 * the jump-over and turns on path following. chooseNextState then returns MoveState or the death
 * state, or null to stay.
 */
package app.player.state;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.newgameproject.Spring;

public class ShootingState extends PathState {
    public static ShootingState instance;

    public ShootingState() {
        this.stateId = 921;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * The target goes into PathState's shared pathObject; chooseNextState and shootIfRequested
     * cast it to Spring.
     */
    public static void setTarget(Spring target) {
        pathObject = target;
    }

    public static ShootingState getInstance() {
        if (instance == null) {
            instance = new ShootingState();
        }
        return instance;
    }

    @Override // app.player.state.PathState, app.player.state.PlayerState
    public PlayerState nextState() {
        PlayerState resolved = super.nextState();
        if (resolved != null) {
            return resolved;
        }
        shootIfRequested();
        return chooseNextState();
    }

    /**
     * This method and handleDirectionInput are empty, so speed targeting and direction input have
     * no effect in this state.
     */
    @Override // app.player.state.PathState
    public void updateTargetSpeed() {
    }

    @Override // app.player.state.PathState
    public void handleDirectionInput() {
    }

    @Override // app.player.state.PathState
    public void applyVelocity() {
        // Movement happens only through followPath, and only once shootIfRequested has set
        // followingPath.
        if (followingPath) {
            followPath();
        }
    }

    public PlayerState chooseNextState() {
        if (player.HP <= 0) {
            return PlayerStateDeath.getInstance();
        }
        Position position = player.velocity;
        // While the spring is jumping over or the player is moving, MoveState waits for ground
        // contact; with the spring idle and the player still, MoveState is chosen at once. An
        // airborne player with velocity y -3 during the jump gets null and stays.
        if (((Spring) pathObject).isInJumpOverState() || position.y != 0.0f || position.x != 0.0f ? player.isOnGround : true) {
            return MoveState.getInstance();
        }
        return null;
    }

    public final void shootIfRequested() {
        GameObject gameObject = pathObject;
        // Clearing the flag here means one shot starts the jump-over only once.
        if (gameObject.shootPlayer) {
            player.isOnGround = false;
            gameObject.shootPlayer = false;
            followingPath = true;
            ((Spring) gameObject).startJumpOver();
        }
    }
}
