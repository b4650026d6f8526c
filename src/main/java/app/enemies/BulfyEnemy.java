/*
 * Runs one enemy whose behaviour is picked by an integer state given at construction. State 0
 * starts with zero velocity, 1 moves at movementSpeed, 3 idles and turns toward the player, and
 * every other value, 4 and 5 included, patrols with 2 HP. Finished hit and recover animations move
 * the enemy into state 4, and resetHitCount starts the recover animation that brings a knocked-out
 * enemy back. Damage from takeDamageFromJumpOver and onAnimationEvent both goes through
 * onSpecialState. Each frame, updateSubclass picks movement from the state and the current
 * animation, then advances the skeleton and refreshes the collider.
 */
package app.enemies;

import app.debug.DebugManager;
import app.util.ObjectMap;
import app.util.PlatformService;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.ShuffleBag;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;

/**
 * Bulfy enemy with several movement states. ID 200.
 */

public class BulfyEnemy extends BaseEnemy {

    /**
     * Distance handed to turnAround during the state-4 patrol; setState sets it to 96, 240 or 8000
     * depending on the state.
     */
    public int attackRange;
    public float launchAngle;
    public int spawnCount = 1;
    /**
     * Static, so every instance shares one bag; _deallocateStatic clears it.
     */
    public static ShuffleBag sharedState;

    /**
     * Re-entry guard for _deallocateClass.
     */
    public boolean deallocating = false;
    /**
     * Current behaviour state; animationStateComplete overwrites it with 4 after a hit or a
     * recovery.
     */
    public int state;

    /**
     * Builds through the three-argument constructor first, so item attributes are loaded on top of
     * the state defaults.
     */
    public BulfyEnemy(float pixelX, float pixelY, ObjectMap itemAttributes, int state) {
        this(pixelX, pixelY, state);
        loadAttributes(itemAttributes);
    }


    /**
     * Order matters: the skeleton must exist before setState plays an animation. The collider and
     * initOnSpawn come after, and initOnSpawn receives the current animation index (frameCount,
     * which this class compares against animation constants).
     */
    public BulfyEnemy(float pixelX, float pixelY, int config) {
        super(3, 1, Constants.BULFY_DIE, Constants.BULFY_STOMPED, Constants.BULFY_STOMPED);
        this.ID = 200;
        this.state = config;
        this.movementSpeed = 2.0f;
        this.baseOffset = 2.0f;
        position = new Position(pixelX, pixelY);
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.bulfyAtlas, GameAssets.bulfySkeleton));
        setState(config);
        animation.update4();
        animation.update4();
        collision = new BoxCollider(this, 0, 0);
        initOnSpawn(animation.frameCount);
        DebugManager.log("Enemy Bulfy Created", (short) 1);
    }

    /**
     * Only 0, 1 and 3 get their own branches; any other value, such as 4 or 5, falls to the patrol
     * branch, which also restores HP to 2. Neither state 3 nor the patrol branch touches
     * attackRange or hitCount, so those keep their earlier values.
     */
    private void setState(int state) {
        if (state == 0) {
            attackRange = 96;
            velocity = new Position(0f, 0f);
            animation.play(Constants.BULFY_MOVE, true, -1);
            lastFrame = 0;
            hitCount = 1;
        } else if (state == 1) {
            attackRange = 240;
            velocity = new Position(movementSpeed, 0);
            animation.play(Constants.BULFY_MOVE, true, -1);
        } else if (state == 3) {
            velocity = new Position(0, 0);
            animation.play(Constants.BULFY_IDLE, true, -1);
        } else {
            velocity = new Position(1, 0);
            attackRange = 8000;
            animation.play(Constants.BULFY_PATROL, true, -1);
            HP = 2;
        }
    }

    @Override
    public void faceTowardPlayer() {
        // The reference point is offset 10 units to the right of position.x, and both comparisons
        // are strict. When the player is exactly at position.x + 10, skeleton.v is not called and
        // the previous value stays.
        if (ViewGameplay.player.position.x > position.x + 10) {
            animation.renderer.skeleton.v(false);
        } else if (ViewGameplay.player.position.x < position.x + 10) {
            animation.renderer.skeleton.v(true);
        }
    }

    // Paints the rigged skeleton instead of the sprite-sheet path.
    @Override
    public void paintBody(PolygonSpriteBatch polygonSpriteBatch, Position position) {
        SpineActor.drawWithOptions(polygonSpriteBatch, animation.renderer.skeleton, position);
        Color tintColor = this.tintColor;
        // The tint is set after drawing, so it reaches the skeleton on the next frame's draw.
        if (tintColor != null) animation.renderer.skeleton.setColor(tintColor);
        collision.draw(polygonSpriteBatch, position);
    }

    @Override
    public void _deallocateClass() {
        // A call that re-enters while super._deallocateClass is running returns at once. The flag
        // is cleared afterwards so that a later, separate call still tears down.
        if (deallocating) return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String name) {
    }

    @Override
    public void animationStateComplete(int state) {
        // A finished hit restarts the patrol loop; the later HIT check also switches to state 4,
        // and setState(4) plays the patrol animation again and resets HP to 2.
        if (state == Constants.BULFY_HIT) {
            animation.play(Constants.BULFY_PATROL, true, -1);
        }
        // A stomp ends horizontal motion but leaves the state unchanged.
        if (state == Constants.BULFY_STOMPED) {
            velocity.x = 0;
        }
        if (state == Constants.BULFY_HIT) {
            this.state = 4;
            setState(this.state);
        }
        // Completion of the recover animation that resetHitCount starts: the enemy comes back
        // alive, the carry timer stops, and it patrols as state 4 with 2 HP.
        if (state == Constants.BULFY_RECOVER) {
            isAlive = true;
            carryTimer.stop();
            this.state = 4;
            setState(this.state);
            HP = 2;
        }
    }

    @Override
    public void initialize() {
        // Only state 5 launches. randomInt(36) * 10 gives an angle in steps of 10 degrees, and
        // velocity becomes the unit vector at that angle; for example, 9 gives 90 degrees and
        // velocity (cos 90, sin 90) = (0, 1).
        if (this.state != 5) return;
        launchAngle = PlatformService.randomInt(36) * 10;
        velocity.x = GeometryUtils.cosDeg(launchAngle);
        velocity.y = GeometryUtils.sinDeg(launchAngle);
    }

    @Override
    public void resetHitCount() {
        super.resetHitCount();
        // Clears the horizontal shrink before playing recover; the completion handler then revives
        // the enemy.
        shrinkPercentX = 0;
        animation.play(Constants.BULFY_RECOVER, false, 1);
    }

    @Override
    public void onThrown() {
        animation.play(Constants.BULFY_THROWN, false, -1);
    }

    // Only releases while the thrown animation is playing.
    @Override
    public boolean releaseFromCarry() {
        // Releases only while BULFY_THROWN is the current animation; otherwise it returns false,
        // so takeDamageFromJumpOver falls through to stomp damage.
        if (animation.frameCount != Constants.BULFY_THROWN) return false;
        animation.play(Constants.BULFY_RELEASED, true, -1);
        return super.releaseFromCarry();
    }

    @Override
    public void takeDamageFromJumpOver(int weaponType) {
        if (releaseFromCarry()) {
            return;
        }
        onSpecialState(weaponType, Constants.BULFY_STOMPED);
    }

    @Override
    public void onSpecialState(int weaponType, int specialAnim) {
        // While a die, hurt, stomp or hit animation is playing, further damage is ignored, which
        // gives a window in which the enemy cannot be hit.
        if (animation.frameCount == Constants.BULFY_DIE ||
                animation.frameCount == Constants.BULFY_HURT ||
                animation.frameCount == Constants.BULFY_STOMPED ||
                animation.frameCount == Constants.BULFY_HIT
        ) {
            return;
        }
        HP = HP - weaponType;
        if (HP > 0) {
            // The else belongs to the inner test. Outside the released animation, a state other
            // than 4 plays HIT and state 4 plays the animation it was given. While released,
            // nothing plays, but HP has already been reduced.
            if (animation.frameCount != Constants.BULFY_RELEASED) if (state != 4) {
                animation.play(Constants.BULFY_HIT, false, 1);
                return;
            } else {
                animation.play(specialAnim, false, 1);
                return;
            }
        } else {
            die(Constants.BULFY_DIE);
        }
    }

    @Override
    public void onAnimationEvent(int dmg) {
        // fallbackAnimation is only used when state is 4.
        onSpecialState(dmg, fallbackAnimation);
    }

    @Override
    public void updateSubclass() {
        // A dead or pick-up-able enemy skips all state movement and only runs the shared
        // dead-state logic and gravity.
        if (!isAlive || canPlayerPickup) {
            updateEnemy();
            updateDeadState();
            applyGravity();
        } else {
            // States 0 and 1 follow a path only while their move animation is playing, and only if
            // a path is set.
            if ((state == 1 || state == 0) && animation.frameCount == Constants.BULFY_MOVE) {
                if (path != null) moveAlongPath();
            }
            if (state == 5) {
                if (path != null) moveWithPatrol();
            }
            // Ground, slope, turn-around and edge checks run for the patrol only while the patrol
            // animation is current, so a playing hit or stomp animation pauses them.
            if (animation.frameCount == Constants.BULFY_PATROL && state == 4) {
                updateFacingAnimation();
                applyGravity();
                checkGroundBelowSlope();
                turnAround(attackRange);
                checkEdgeAhead();
            }
            if (state == 3) {
                this.faceTowardPlayer();
            }
        }
        // This runs for state 4 whatever the alive or carry status, unless the dead animation is
        // playing.
        if (animation.frameCount != deadAnimation)
            if (state == 4) {
                checkGroundBelowSlope();
            }

        // The skeleton advances and the bounds refresh after all movement, so the collider matches
        // this frame's position.
        animation.update4();
        collision.updateBounds();
    }

    public static void _deallocateStatic() {
        sharedState = null;
    }

    @Override
    public boolean handleCollision(GameObject object) {
        // Returns false for every object; this class does no collision handling of its own.
        return false;
    }
}
