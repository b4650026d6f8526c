/*
 * Base of the player's state machine: each state is entered with an int for the previous state,
 * updated, and asked for the next state through nextState. The player and the carried object are
 * static and shared by every state, so a carried object stays carried across state changes.
 * carryObject keeps the object on the player's arm, and dropCarriedObject lets it go.
 */
package app.player.state;

import app.util.SpineActor;
import com.taltavik.gamemanager.Animation2;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.newgameproject.player.Player;

public abstract class PlayerState {
    public static Player player;
    public static GameObject carriedObject;
    public int stateId;
    public boolean entered = false;

    public abstract void enter(int previousState);

    public abstract void update();

    public abstract PlayerState nextState();

    public static void onStart() {
    }

    public void reset() {
        if (entered) {
            return;
        }
        entered = false;
    }

    public void onDamage(int type) {
    }

    public void onTransition(PlayerState next) {
    }

    public void onEvent(int type, float value, String message) {
    }

    /**
     * Deallocates the shared player and carried object before dropping them; clearStatics only
     * drops the references.
     */
    public static void releaseStatics() {
        if (player != null) {
            player._deallocateClass();
        }
        player = null;
        if (carriedObject != null) {
            carriedObject._deallocateClass();
        }
        carriedObject = null;
    }

    public static void clearStatics() {
        player = null;
        carriedObject = null;
    }

    // Keeps the carried object attached to the player's arm
    public static void carryObject() {
        // Does nothing unless there is a carried object and a player with a position.
        if (carriedObject == null || player == null) {
            return;
        }
        Position position = player.position;
        if (position == null) {
            return;
        }

        carriedObject.playerIsCarrying = true;
        // The object follows the arm bone offsets, minus 40% of its collision height in y. Player
        // y 100, arm offset 20 and height 50 give 100 + 20 - 20 = 100.
        carriedObject.position.x = position.x + player.armBone.n();
        carriedObject.position.y = (position.y + player.armBone.p()) - (carriedObject.collision.getHeight() * 0.4f);
        // Velocity is zeroed so the object's own physics cannot move it away from the arm.
        carriedObject.velocity.y = 0.0f;
        carriedObject.velocity.x = 0.0f;
        SpineActor spineActor = carriedObject.animation.renderer;
        if (spineActor != null) {
            // The object's scale and the player's facing are copied onto the spine skeleton, so
            // the object turns with the player.
            spineActor.skeleton.m().x(carriedObject.scale);
            carriedObject.animation.renderer.skeleton.v(Player.isFacingRight);
        }
        Animation2 animation = carriedObject.animation;
        if (animation != null) {
            animation.update4();
        }
        GameObject gameObject = carriedObject;
        if (gameObject == null || gameObject.collision == null) {
            return;
        }
        // Bounds are refreshed after the move, so collision checks use the new position.
        carriedObject.collision.updateBounds();
    }

    public static void dropCarriedObject() {
        GameObject gameObject = carriedObject;
        if (gameObject != null) {
            // The release callback runs before the reference is cleared; with nothing carried,
            // only the null assignment happens.
            gameObject.onPlayerRelaease();
        }
        carriedObject = null;
    }
}
