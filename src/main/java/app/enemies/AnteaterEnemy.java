/*
 * Runs an anteater ground enemy whose spawn type picks its start: standing idle and facing the
 * player, or walking at movementSpeed. While walking or running, each frame it turns around on
 * stateTimer and checks for edges and slopes. Finishing either hurt animation switches it to a run
 * at x speed 3. Damage goes through onSpecialState, which ignores hits while a hurt or die
 * animation plays. Gravity, animation and collider bounds are updated each frame whether it is
 * alive or dead.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.debug.DebugManager;
import app.util.ObjectMap;
import app.util.SpineActor;

/**
 * Anteater enemy that switches between idle and walking states.
 */
public class AnteaterEnemy extends BaseEnemy {
    /**
     * Released and cleared in _deallocateClass.
     */
    public Position trailPosition;
    public boolean deallocating = false;
    public int state;
    /**
     * Passed to turnAround each frame while the walk or run animation plays.
     */
    public int stateTimer;

    public AnteaterEnemy(float x, float y, int type) {
        super(3, 1, Constants.ANTEATER_DIE, Constants.ANTEATER_HURT_JUMP, Constants.ANTEATER_HURT);
        ID = 212;
        state = 1;
        // Set before setAnimationForType, because walkers copy it into velocity.x.
        movementSpeed = 1.0f;
        position = new Position(x, y);
        HP = 3;
        damage = 1;
        facing = -1;
        animation = new SkeletonAnimator(this,
                new SpineActor(this, GameAssets.anteaterAtlas, GameAssets.anteaterSkeleton));
        // Creates velocity for types 0 and 1 and starts the matching animation.
        setAnimationForType(type);
        animation.update4();
        animation.update4();
        collision = new BoxCollider(this, 0, 0);
        DebugManager.logWithLevel("Enemy Anteater Created", (short) 1);
        stateTimer = 999999;
        initOnSpawn(animation.frameCount);
        deadAnimation = Constants.ANTEATER_DIE;
        hurtAnimation = Constants.ANTEATER_HURT_JUMP;
    }

    @Override
    public boolean handleCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch spriteBatch, Position cameraPosition) {
        SpineActor.drawWithOptions(spriteBatch, animation.renderer.skeleton, cameraPosition);
        if (tintColor != null) {
            animation.renderer.skeleton.t(tintColor);
        }
        collision.draw(spriteBatch, cameraPosition);
    }

    @Override
    public void _deallocateClass() {
        // Returns at once on a nested call. The flag is cleared afterwards, so a later call runs
        // again.
        if (deallocating) {
            return;
        }
        deallocating = true;

        if (trailPosition != null) {
            trailPosition.release();
        }
        trailPosition = null;

        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationStateComplete(int stateIndex) {
        // Either hurt animation ends in a run with x speed 3, three times the walk speed of 1.
        if (stateIndex == Constants.ANTEATER_HURT_JUMP || stateIndex == Constants.ANTEATER_HURT) {
            animation.play(Constants.ANTEATER_RUN, true, -1);
            velocity.x = 3.0f;
        }
    }

    @Override
    public void animationEvent(int frame, float time, String eventName) {
    }

    @Override
    public void initialize() {
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onSpecialState(damage, Constants.ANTEATER_HURT_JUMP);
    }

    @Override
    public void onSpecialState(int damage, int hurtAnim) {
        // No damage is taken while a hurt or die animation plays. The caller picks hurtAnim:
        // jump-overs pass ANTEATER_HURT_JUMP, and animation events pass ANTEATER_HURT.
        if (animation.frameCount != Constants.ANTEATER_HURT_JUMP && animation.frameCount != Constants.ANTEATER_DIE &&
                animation.frameCount != Constants.ANTEATER_HURT) {
            HP -= damage;
            if (HP > 0) {
                animation.play(hurtAnim, true, 1);
            } else {
                die(Constants.ANTEATER_DIE);
            }
        }
    }

    @Override
    public void onAnimationEvent(int damage) {
        onSpecialState(damage, Constants.ANTEATER_HURT);
    }

    @Override
    public void updateSubclass() {
        if (isAlive) {
            // The turn timer only runs while the anteater is moving.
            if (animation.frameCount == Constants.ANTEATER_WALK || animation.frameCount == Constants.ANTEATER_RUN) {
                turnAround(stateTimer);
            }
            // An idle anteater watches the player. Other states take their facing from
            // updateFacingAnimation.
            if (animation.frameCount == Constants.ANTEATER_IDLE) {
                faceTowardPlayer();
            } else {
                updateFacingAnimation();
            }
            // Edge and slope checks run only while alive.
            checkEdgeAhead();
            checkGroundBelowSlope();
        } else {
            // A dead anteater still gets gravity, animation and bounds below.
            updateDeadState();
            updateEnemy();
        }
        applyGravity();
        animation.update4();
        collision.updateBounds();
    }

    /**
     * Type 1 idles with zero velocity. Type 0 walks at movementSpeed with a 240-frame timer. Other
     * values leave velocity unset.
     */
    public final void setAnimationForType(int type) {
        if (type == 1) {
            velocity = new Position(0.0f, 0.0f);
            animation.play(Constants.ANTEATER_IDLE, true, -1);
        } else if (type == 0) {
            stateTimer = 240;
            velocity = new Position(movementSpeed, 0.0f);
            animation.play(Constants.ANTEATER_WALK, true, -1);
        }
    }

    /**
     * Runs the default setup first, so the loaded attributes override it.
     */
    public AnteaterEnemy(float x, float y, int type, ObjectMap dataObject) {
        this(x, y, type);
        loadAttributes(dataObject);
    }
}
