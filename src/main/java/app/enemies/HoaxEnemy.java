/*
 * Patrolling ground enemy that picks one of two walk animations at random when created and turns
 * around on a timer while walking. Stomps and attack hits both go through onSpecialState, which
 * plays the hit reaction while HP stays positive and calls die at zero. When the hit animation
 * finishes, animationStateComplete returns the enemy to the first walk animation. updateSubclass
 * splits between movement while alive and the shared dead-state handling, then advances the
 * skeleton and the collider.
 */
package app.enemies;

import app.debug.DebugManager;
import app.util.ObjectMap;
import app.util.PlatformService;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.enemies.BaseEnemy;

public class HoaxEnemy extends BaseEnemy {
    public int respawnTime;

    public byte mode;
    public boolean deallocating;
    public Position cachedVelocity;

    public HoaxEnemy(float f, float f2, ObjectMap object) {
        // Runs the full constructor before loadAttributes, so level attributes override the
        // defaults.
        this(f, f2);
        loadAttributes(object);
    }

    public HoaxEnemy(float f, float f2) {
        super(3, 1, Constants.HOAX_DIE, Constants.HOAX_STOMPED, Constants.HOAX_HIT);
        this.deallocating = false;
        this.ID = 203;
        this.mode = (byte) 1;
        this.movementSpeed = 1.0f;
        this.position = new Position(f, f2);
        this.facing = -1;
        this.animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.hoaxAtlas, GameAssets.hoaxSkeleton));
        // Runs before the two update4 calls, so the randomly chosen walk is the animation that is
        // advanced and then recorded by initOnSpawn.
        setModeAndAnimate(this.mode);
        this.animation.update4();
        this.animation.update4();
        this.collision = new BoxCollider(this, 0, 0);
        DebugManager.log("Enemy hoax Created", (short) 1);
        // Set after setModeAndAnimate, so this 20000 replaces the 240 that call assigns, and
        // turnAround receives 20000.
        this.respawnTime = 20000;
        initOnSpawn(this.animation.frameCount);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void takeDamageFromJumpOver(int i) {
        onSpecialState(i, Constants.HOAX_STOMPED);
    }

    @Override
    public void onSpecialState(int i, int i2) {
        // Damage is ignored while stomped, hit or die is the current animation. The i2 argument is
        // not read, so every surviving hit plays HOAX_HIT, stomps included.
        if (animation.frameCount != Constants.HOAX_STOMPED && animation.frameCount != Constants.HOAX_HIT) {
            if (animation.frameCount == Constants.HOAX_DIE) {
                return;
            }
            this.HP -= i;
            // Example: at 2 HP a hit of 1 leaves 1 and plays HOAX_HIT; at 1 HP it leaves 0 and
            // calls die.
            if (this.HP > 0) {
                animation.play(Constants.HOAX_HIT, false, 1);
            } else {
                this.die(Constants.HOAX_DIE);
            }
        }
    }

    @Override
    public void onAnimationEvent(int i) {
        onSpecialState(i, Constants.HOAX_HIT);
    }

    @Override
    public boolean handleCollision(GameObject gameobject) {
        return false;
    }

    @Override
    public void updateSubclass() {
        if (this.isAlive) {
            // turnAround runs only during either walk animation, so no turning happens while the
            // hit animation plays.
            if (animation.frameCount == Constants.HOAX_WALK || animation.frameCount == Constants.HOAX_WALK_ALT) {
                turnAround(respawnTime);
            }
            updateFacingAnimation();
            checkEdgeAhead();
            applyGravity();
            checkGroundBelowSlope();
        } else {
            // Dead enemies still fall, and the slope check stops once the dead animation is
            // current.
            applyGravity();
            if (animation.frameCount != deadAnimation)
                checkGroundBelowSlope();
            updateDeadState();
            updateEnemy();
        }

        animation.update4();
        collision.updateBounds();
    }

    public final void setModeAndAnimate(byte b) {
        respawnTime = 240;
        this.velocity = new Position(movementSpeed, 0);

        // A result of 1 selects HOAX_WALK; any other result selects HOAX_WALK_ALT.
        int i2 = PlatformService.randomInt(2);

        if (i2 == 1) {
            animation.play(Constants.HOAX_WALK, true, -1);
        } else {
            animation.play(Constants.HOAX_WALK_ALT, true, -1);
        }
    }

	@Override
	public void paintBody(PolygonSpriteBatch polygonspritebatch, Position position) {
        SpineActor.drawWithOptions(polygonspritebatch, animation.renderer.skeleton, position);
        // tintColor is handed to the skeleton after this frame's draw call, not before it.
        if (tintColor != null) {
            animation.renderer.skeleton.t(tintColor);
        }
        collision.draw(polygonspritebatch, position);
    }

	@Override
	public void _deallocateClass() {
        if (deallocating) {
            return;
        }
        deallocating = true;
        if (cachedVelocity != null) {
            cachedVelocity.release();
        }

        cachedVelocity = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int i, float f, String s) {
    }

    @Override
    public void animationStateComplete(int i) {
        if (i == Constants.HOAX_HIT) {
            // Returns to HOAX_WALK even when the enemy was created on HOAX_WALK_ALT.
            animation.play(Constants.HOAX_WALK, true, -1);
        }
    }

}
