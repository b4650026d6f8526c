/*
 * Runs while the player sits hidden inside a cannon. enter throws or drops any carried object,
 * fires the cannon and hides the player; update keeps the player on the cannon's position until
 * cannon.shootPlayer is set, then hands the cannon to a shooting state chosen by the cannon type.
 * The instance and the cannon are static, so setCannon must run before this state is entered.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.newgameproject.Cannon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ViewGameplay;

public class PlayerStateCannonInside extends PlayerState {

    public static PlayerStateCannonInside instance;
    public static Cannon cannon;
    public static boolean cannonExitPending;
    public static int exitParam;
    public boolean reentryGuard = false;

    public PlayerStateCannonInside() {
        // The id 922 is what PlayerStateCannonShootInput.onStateChanged checks to tell whether the
        // player is going back into a cannon.
        super.stateId = 922;
    }

    public static void releaseResources() {
        if (cannon != null) cannon._deallocateClass();
        cannon = null;
        if (instance != null) instance.dispose();
        instance = null;
    }

    /**
     * Resets the exit flag and parameter but keeps the cached instance, unlike releaseResources.
     */
    public static void clearReferences() {
        cannon = null;
        cannonExitPending = false;
        exitParam = 0;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static void setCannon(Cannon cannonObject)
    {
        cannon = cannonObject;
    }

    public static PlayerStateCannonInside getInstance() {
        if (instance == null) instance = new PlayerStateCannonInside();
        return instance;
    }

    @Override
    public void dispose() {
        // The guard turns a nested call made while disposing into a no-op.
        if (reentryGuard) return;
        reentryGuard = true;
        super.dispose();
        reentryGuard = false;
    }

    @Override
    public void enter(int param) {
        SoundManager.playSound(Constants.cannonEnterSound);

        player.isCarrying = false;
        if (carriedObject != null) carriedObject.playerIsCarrying = false;
        // An object with ID 323 is thrown in the facing direction before release; any other
        // carried object is just released.
        if (carriedObject != null && carriedObject.ID == 323) {
            carriedObject.throwObj(10, -5f, Player.facingRight ? 1 : -1);
        }
        releaseCarriedObject();
        cannon.shoot();

        player.animation.play(Constants.cannonFlyAnimation, true, -1);
        player.resetJumpCount();
        Player.insideCannon = true;
        player.isHidden = true;
    }

    @Override
    public void exit() {
        Player.insideCannon = false;
        cannon.shootPlayer = false;

        // Passes the cannon to player.setCarriedObject as the state ends.
        ViewGameplay.player.setCarriedObject(cannon);
    }

    @Override
    public PlayerState update() {
        player.position.x = cannon.position.x;
        player.position.y = cannon.position.y;
        // Only the vertical velocity is cleared, since x and y are overwritten from the cannon
        // each frame.
        player.velocity.y = 0;

        return nextStateFromCannon();
    }

    public PlayerState nextStateFromCannon() {
        // Cannon types 0 and 5 go to the path state and every other type to the input state; the
        // cannon is handed over before the instance is fetched. Returning null keeps the player
        // inside.
        if (cannon.shootPlayer) {
            if (cannon.cannonType == 0 || cannon.cannonType == 5) {
                PlayerStateCannonShootPath.setCannon(cannon);
                return PlayerStateCannonShootPath.getInstance();

            } else {
                PlayerStateCannonShootInput.setCannon(cannon);
                return PlayerStateCannonShootInput.getInstance();
            }
        }

        return null;
    }
}
