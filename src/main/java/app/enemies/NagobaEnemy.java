/*
 * Drives a ground enemy that alternates idle and attack animations and hurts the player only while
 * the attack animation plays. Each update turns it toward the player while idle and checks the
 * ground if alive, otherwise runs the dead-state logic, then applies gravity and refreshes the
 * animation and its skeleton-shaped collider. Jump-over hits and direct damage both go through
 * onSpecialState, which ignores hits while a hurt or death animation plays. animationStateComplete
 * returns hurt states to idle and cycles idle and attack.
 */
package app.enemies;

import app.debug.DebugManager;
import app.util.ObjectMap;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.enemies.BaseEnemy;

public class NagobaEnemy extends BaseEnemy {
    
    // <methods, fields>

    public int variant;

    public boolean deallocating = false;

    /**
     * Builds the enemy, then lets level attributes change the defaults.
     */
    public NagobaEnemy(float x, float y, int variant, ObjectMap attributes) {
        this(x, y, variant);
        loadAttributes(attributes);
    }
    public NagobaEnemy(float x, float y, int variant) {
        super(3, 1, Constants.NAGOBA_DIE, Constants.NAGOBA_HURT_1, Constants.NAGOBA_HURT_2);
        this.ID = 218;
        this.variant = variant;
        this.movementSpeed = 2;
        this.baseOffset = 2;

        position = new Position(x, y);

        facing = 1;
        velocity = new Position();

        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.nagobaAtlas, GameAssets.nagobaSkeleton));
        animation.play(Constants.NAGOBA_IDLE, true, 4);
        // The animator is stepped twice before the SpineCollider is built from the skeleton and
        // before initOnSpawn receives the current animation id.
        animation.update4();
        animation.update4();

        collision = new SpineCollider(animation.renderer.skeleton);

        initOnSpawn(animation.frameCount);

        DebugManager.log("Enemy nagoba Created", (short) 1);
    }

    @Override
    public void initialize() {
        // <noop/>
    }

    @Override
    public void updateSubclass() {
        if (isAlive) {
            // Turning happens only in idle, so an attack keeps the direction it started with.
            if (animation.frameCount == Constants.NAGOBA_IDLE) {
                faceTowardPlayer();
            }
            checkGroundBelow();
        } else {
            updateDeadState();
        }
        applyGravity();
        animation.update4();
        collision.updateBounds();
    }

    @Override
    public boolean handleCollision(GameObject other) {
        int id = other.ID;
        // Contact with the player is reported only during the attack animation; all other contact
        // does nothing.
        if (id == 100) { // player
            if (animation.frameCount == Constants.NAGOBA_ATTACK) {
                notifyPlayerCollision();
            }
        }
        return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch g, Position cameraPos) {
        SpineActor.drawWithOptions(g, animation.renderer.skeleton, cameraPos);
        if (tintColor != null) {
            animation.renderer.skeleton.t(tintColor);
        }
        collision.draw(g, cameraPos);
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        // The first hurt animation is chosen only at HP 3; any other HP uses the second.
        if (HP == 3) {
            onSpecialState(damage, Constants.NAGOBA_HURT_1);
        } else {
            onSpecialState(damage, Constants.NAGOBA_HURT_2);
        }
    }

    @Override
    public void onSpecialState(int damage, int state) {
        // Hits during hurt or death animations are ignored. From HP 3 with damage 1: HP 2 plays
        // HURT_1, HP 1 plays HURT_2 and HP 0 calls die.
        if (animation.frameCount != Constants.NAGOBA_HURT_1 && animation.frameCount != Constants.NAGOBA_HURT_2
                && animation.frameCount != Constants.NAGOBA_DIE) {
            HP -= damage;
            if (HP > 0) {
                animation.play(state, true, 1);
            } else {
                die(Constants.NAGOBA_DIE);
            }
        }
    }

    @Override
    public void takeDamage(int damage) {
        if (HP == 3) {
            onSpecialState(damage, Constants.NAGOBA_HURT_1);
        } else {
            onSpecialState(damage, Constants.NAGOBA_HURT_2);
        }
    }

    @Override
    public void animationEvent(int trackIndex, float totalDuration, String message) {
        // <noop/>
    }

    @Override
    public void animationStateComplete(int trackID) {
        // A finished hurt animation returns to idle; the trackID checks below then chain idle into
        // a single attack and attack back into idle.
        int frameId = animation.frameCount;
        if (frameId == Constants.NAGOBA_HURT_1 || frameId == Constants.NAGOBA_HURT_2) {
            // hurt
            animation.play(Constants.NAGOBA_IDLE, false, -1);
        }
        if (trackID == Constants.NAGOBA_IDLE) {
            // idle
            animation.play(Constants.NAGOBA_ATTACK, false, 1);
        } else if (trackID == Constants.NAGOBA_ATTACK) {
            // attack
            animation.play(Constants.NAGOBA_IDLE, false, 4);
        }
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry while the superclass teardown runs.
        if (deallocating) {
            return;
        }
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    // </methods,fields>
}
