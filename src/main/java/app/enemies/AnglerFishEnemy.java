/*
 * Runs an angler fish enemy that swims along a path or patrols on a random heading, and carries a
 * list of ColorPulseSprite children with it. The constructor builds the skeleton animation, a
 * collider and a zero velocity, then starts the swim loop. Each frame, updateSubclass moves the
 * fish, eases movementSpeed toward a target set by the current animation, and then moves every
 * child by the same step. animationStateComplete alternates the swim and idle loops. Damage passes
 * through onSpecialState, which ignores hits while the hurt or die animation is playing.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.ColorPulseSprite;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.debug.DebugManager;
import app.util.ObjectList;
import app.util.ObjectMap;
import app.util.PlatformService;
import app.util.SpineActor;

/**
 * Angler fish enemy.
 */
public class AnglerFishEnemy extends BaseEnemy {
    /**
     * Every item is cast to ColorPulseSprite in moveChildren and _deallocateClass, so any other
     * type in this list fails there.
     */
    public ObjectList children;

    /**
     * A value of 2 gives a random heading and patrol movement. Any other value follows the path
     * with speed easing.
     */
    public int fishType;
    /**
     * Guards _deallocateClass against re-entry while it is tearing down.
     */
    public boolean deallocating = false;

    /**
     * Runs the full default setup first, so loadAttributes can override any of those defaults.
     */
    public AnglerFishEnemy(float x, float y, int fishType, ObjectMap dataObject) {
        this(x, y, fishType);
        loadAttributes(dataObject);
    }

    public AnglerFishEnemy(float x, float y, int fishType) {
        super(3, 1, Constants.ANGLER_FISH_DIE, Constants.ANGLER_FISH_HURT, Constants.ANGLER_FISH_HURT);
        ID = 230;
        position = new Position(x, y);
        facing = 1;
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.anglerFishAtlas, GameAssets.anglerFishSkeleton));
        animation.play(Constants.ANGLER_FISH_SWIM, true, 15);
        animation.update4();
        animation.update4();
        collision = new BoxCollider(this, 0, 0);
        velocity = new Position(0.0f, 0.0f);
        this.fishType = fishType;
        // animation.frameCount is compared against the animation constants throughout, so this
        // passes the swim state that was just started.
        initOnSpawn(animation.frameCount);
        // Matches the swim target speed that updateSubclass eases back toward.
        movementSpeed = 4.0f;
        isFacingRight = false;
        DebugManager.logInfo("Enemy Angler Fish Created");
        children = new ObjectList();
    }

    /**
     * Ignores isFrozen: the base handler always receives false, and the fish can never be picked
     * up.
     */
    @Override
    public void onFreeze(boolean isFrozen) {
        super.onFreeze(false);
        canPlayerPickup = false;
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
        if (collision != null) {
            collision.draw(spriteBatch, cameraPosition);
        }
    }

    @Override
    public void _deallocateClass() {
        // Returns at once on a nested call. The flag is cleared at the end, so a later call runs
        // again.
        if (deallocating) {
            return;
        }
        deallocating = true;

        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                if (children.getItem(i) != null) {
                    ((ColorPulseSprite) children.getItem(i))._deallocateClass();
                }
            }
            // Children are deallocated first, then the list is emptied and dropped, so
            // moveChildren skips them from then on.
            children.clearItems();
        }
        children = null;

        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationStateComplete(int stateIndex) {
        // After the hurt animation, the swim loop restarts. The checks below then compare the same
        // finished state against idle and swim.
        if (stateIndex == Constants.ANGLER_FISH_HURT) {
            animation.play(Constants.ANGLER_FISH_SWIM, true, -1);
        }
        // Swim and idle feed each other. A finished swim plays idle with argument 3, and a
        // finished idle plays swim with argument 15.
        if (stateIndex == Constants.ANGLER_FISH_IDLE) {
            animation.play(Constants.ANGLER_FISH_SWIM, true, 15);
        } else if (stateIndex == Constants.ANGLER_FISH_SWIM) {
            animation.play(Constants.ANGLER_FISH_IDLE, true, 3);
        }
    }

    @Override
    public void animationEvent(int frame, float time, String eventName) {
    }

    @Override
    public void initialize() {
        if (fishType == 2) {
            // The heading is a multiple of 10 degrees. For example, a draw of 7 gives 70°, so
            // velocity is about (0.342, 0.940), a unit vector scaled later by movementSpeed.
            currentAngle = PlatformService.randomInt(36) * 10;
            velocity.x = GeometryUtils.cosDeg(currentAngle);
            velocity.y = GeometryUtils.sinDeg(currentAngle);
        }
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onSpecialState(damage, Constants.ANGLER_FISH_HURT);
    }

    @Override
    public void onSpecialState(int damage, int hurtAnim) {
        // Hits are ignored while the die or hurt animation is playing, and the hurt animation
        // played here is always ANGLER_FISH_HURT.
        if (animation.frameCount != Constants.ANGLER_FISH_DIE && animation.frameCount != Constants.ANGLER_FISH_HURT) {
            HP -= damage;
            if (HP > 0) {
                animation.play(Constants.ANGLER_FISH_HURT, true, 1);
            } else {
                die(Constants.ANGLER_FISH_DIE);
            }
        }
    }

    @Override
    public void onAnimationEvent(int damage) {
        onSpecialState(damage, Constants.ANGLER_FISH_HURT);
    }

    @Override
    public void updateSubclass() {
        if (isAlive) {
            // Nothing moves until a path has been assigned.
            if (path != null) {
                if (fishType == 2) {
                    moveWithPatrol();
                } else {
                    moveAlongPath();
                    if (animation.frameCount == Constants.ANGLER_FISH_IDLE) {
                        // While idling, speed eases toward 0.3 with factor 0.01 per frame. While
                        // swimming, it eases back toward 4.0 with factor 0.1, ten times faster.
                        movementSpeed = GeometryUtils.lerp(movementSpeed, 0.3f, 0.01f);
                    } else if (animation.frameCount == Constants.ANGLER_FISH_SWIM) {
                        movementSpeed = GeometryUtils.lerp(movementSpeed, 4.0f, 0.1f);
                    }
                }
                // Keeps the children in step with the fish's current speed and velocity.
                moveChildren();
            }
        } else {
            // A frozen dead fish stays in place. Otherwise it falls and runs the dead-state
            // update.
            if (!froze) {
                applyGravity();
                updateDeadState();
            }
        }
        // The animation and collider bounds advance every frame, alive or dead.
        animation.update4();
        collision.updateBounds();
    }

    /**
     * Each child moves by movementSpeed times velocity on each axis, shifting its position and all
     * four edges alike. For example, speed 4 with velocity (0.342, 0.940) moves a child by about
     * (1.37, 3.76).
     */
    public final void moveChildren() {
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                ((ColorPulseSprite) children.getItem(i)).position.x += (movementSpeed * velocity.x);
                ((ColorPulseSprite) children.getItem(i)).left += (movementSpeed * velocity.x);
                ((ColorPulseSprite) children.getItem(i)).right += (movementSpeed * velocity.x);
                ((ColorPulseSprite) children.getItem(i)).position.y += (movementSpeed * velocity.y);
                ((ColorPulseSprite) children.getItem(i)).top += (movementSpeed * velocity.y);
                ((ColorPulseSprite) children.getItem(i)).bottom += (movementSpeed * velocity.y);
            }
        }
    }
}
