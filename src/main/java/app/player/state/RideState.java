/*
 * Carries the player on top of an enemy as state id 908, using BaseState's movement step.
 * PlayerStateManager.rideObject stores the enemy and its current animation frame in statics before
 * switching here. Each frame, nextState runs the base movement, puts the player on the target and
 * moves to the jump state once rideActive is set. update, run on exit, replays the stored
 * animation on the enemy and clears the ride statics.
 */
package app.player.state;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.enemies.BaseEnemy;

public class RideState extends BaseState {

    public static BaseEnemy rideTarget;
    public static boolean rideActive;
    public static int rideEvent;
    public static RideState instance;
    /**
     * releaseStatics deallocates the enemy, while clearStatics only drops the reference and resets
     * the flag and the event.
     */
    public static void releaseStatics() {
        if (rideTarget != null) rideTarget._deallocateClass();
        rideTarget = null;
    }
    public static void clearStatics() {
        rideTarget = null;
        rideActive = false;
        rideEvent = 0;
    }
    public static void clearInstance() {
        instance = null;
    }
    public static RideState getInstance() {
        if (instance == null) {
            instance = new RideState();
        }
        return instance;
    }
    /**
     * reset does nothing here, so the ride statics are cleared only through the static helpers.
     */
    public void reset() {
    }
    public static void setRideTarget(GameObject rideTarget) {
        RideState.rideTarget = (BaseEnemy) rideTarget;
    }
    public RideState() {
        this.stateId = 908;
    }

    public void enter(int prevStateId) {
    }

    public void update() {
        // rideTarget must still be set when the state exits, because it is dereferenced here.
        rideTarget.playAnimationNoLoop(rideEvent);
        rideTarget = null;
        rideActive = false;
    }

    public PlayerState nextState() {
        PlayerState next = super.nextState();
        if (next != null) return next;
        if (rideTarget != null)
        {
            moveOntoRideTarget();
        }
        return chooseNextState();
    }
    public final void moveOntoRideTarget()
    {
        // The player is placed 50 units lower in y than the target, and vertical velocity is
        // zeroed so no fall builds up while riding.
        PlayerState.player.position.y = rideTarget.position.y
                - 50.0F;
        PlayerState.player.velocity.y = 0;
        rideTarget.attachToPlayer();
    }
    public PlayerState chooseNextState() {
        // rideActive is set when rideObject is called again during a ride, and that leads to a
        // jump.
        if (rideActive) return PlayerStateJump.getInstance();
        return null;
    }

    @Override
    public void updateTargetSpeed() {
        // This runs only on frames with direction input, through handleDirectionInput. It writes
        // velocity.x directly and leaves targetSpeed at 0, so applyVelocity then shrinks that
        // speed through the dead zone.
        PlayerState.player.velocity.x = rideTarget.movementSpeed
                * GeometryUtils.cosDeg(PlayerState.player.groundAngle);
    }

}
