/*
 * Ground enemy that either walks back and forth (mode 0) or stands and faces the player (mode 1),
 * with stomp, hit, carry and throw states expressed through its current animation id. Damage
 * enters through takeDamageFromJumpOver or onAnimationEvent, and both end in onSpecialState, which
 * plays a stomped or hit reaction or kills it. animationStateComplete turns a finished stomp or
 * hit into the stunned state. Once resetHitCount has started the recover animation, the next
 * completion restores the enemy to life in its original mode with 2 HP. updateSubclass chooses
 * between dead-or-pickable handling and the mode's movement on every run.
 */
package app.enemies;

import app.debug.DebugManager;
import app.util.ObjectMap;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.enemies.BaseEnemy;

public class GritEnemy extends BaseEnemy {
    public boolean deallocating;
    public Position cachedVelocity;
    public int mode;
    public int respawnTime;

    public GritEnemy(float f, float f2, int mode) {
        super(2, 1, Constants.GRIT_DIE, Constants.GRIT_STOMPED, Constants.GRIT_HIT);
        this.deallocating = false;
        this.ID = 201;
        this.mode = mode;
        this.movementSpeed = 1.0f;
        this.position = new Position(f, f2);
        this.animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.gritAtlas, GameAssets.gritSkeleton));
        // The skeleton is advanced twice before the collider and mode are set up.
        this.animation.update4();
        this.animation.update4();
        this.collision = new BoxCollider(this, 0, 0);
        // respawnTime is the value handed to turnAround while the enemy walks.
        this.respawnTime = 20000;
        // Starting HP is 2. setMode also picks the starting velocity and looping animation for the
        // given mode.
        setMode(mode, 2);
        initOnSpawn(this.animation.frameCount);
        DebugManager.log("Enemy grit Created", (short) 1);
    }

    /**
     * Runs the plain constructor first, then applies the color and level attributes, so both
     * override what that constructor set.
     */
    public GritEnemy(float f, float f2, int mode, Color color, ObjectMap object) {
        this(f, f2, mode);
        this.tintColor = color;
        applyTint();
        loadAttributes(object);
        DebugManager.log("Enemy grit Created", (short) 1);
    }

    @Override
    public void animationEvent(int i, float f, String s) {
    }
    /**
     * Only modes 0 and 1 are handled: mode 1 stands with zero velocity on a looping idle, and mode
     * 0 moves at movementSpeed on a looping walk. Any other value leaves velocity and animation
     * untouched but still sets HP.
     */
    public final void setMode(int mode, int hp) {
        switch (mode) {
            case 1:
                velocity = new Position(0, 0);
                animation.play(Constants.GRIT_IDLE, true, -1);
                break;
            case 0:
                velocity = new Position(movementSpeed, 0);
                animation.play(Constants.GRIT_WALK, true, -1);
                break;
        }

        HP = hp;

    }
    /**
     * Runs on every update: it plays idle when the player is ahead, walk when the player is
     * behind, and nothing when neither flag is set.
     */
    public final void playWalkAnimation() {
        if (this.isPlayerAhead) {
            animation.play(Constants.GRIT_IDLE, false, -1);
        } else if (this.isPlayerBehind) {
            animation.play(Constants.GRIT_WALK, false, -1);
        }

    }
    @Override
    public void resetHitCount() {
        super.resetHitCount();
        // Restores full scale and zero shrink, then plays recover. A completion while recover is
        // current is what animationStateComplete treats as coming back to life.
        animation.renderer.setScale(1.0F);
        this.shrinkPercentX = 0;
        animation.play(Constants.GRIT_RECOVER, false, 1);
    }

    @Override
    public void onThrown() {
        animation.play(Constants.GRIT_THROWN, false, -1);
    }

    @Override
    public void takeDamageFromJumpOver(int i) {
        // When the enemy is in its thrown animation, releaseFromCarry switches it to stunned. If
        // that returns true, the jump deals no damage.
        if (releaseFromCarry()) {
            return;
        }
        onSpecialState(i, Constants.GRIT_STOMPED);
    }

    @Override
    public void onSpecialState(int i, int i2) {
        // Damage is ignored while die, hit or stomped is the current animation, or while frozen.
        // Example: at 2 HP a stomp of 1 leaves 1 and plays stomped, and a second stomp before
        // stomped ends does nothing.
        if (animation.frameCount == Constants.GRIT_DIE || animation.frameCount == Constants.GRIT_HIT || animation.frameCount == Constants.GRIT_STOMPED || froze) {
            return;
        }
        HP -= i;
        if (HP > 0) {
            // i2 chooses the reaction: GRIT_STOMPED from a jump, GRIT_HIT from an attack.
            animation.play(i2, false, 1);
        } else {
            die(Constants.GRIT_DIE);
        }
    }

    @Override
    public void onAnimationEvent(int i) {
        onSpecialState(i, Constants.GRIT_HIT);
    }

    @Override
    public void updateSubclass() {
        // Dead or pickable enemies skip all mode movement and run only the enemy update and the
        // dead-state update.
        if (!isAlive || canPlayerPickup) {
            updateEnemy();
            updateDeadState();
        } else {
            // Turning happens only while the walk animation is current, so a stomp or hit halts
            // patrolling until walking resumes.
            if (mode == 0 && isWalking()) {
                turnAround(respawnTime);
                updateFacingAnimation();
            }

            if (mode == 1) {
                faceTowardPlayer();
            }

            checkEdgeAhead();
        }

        applyGravity();
        // The slope check is skipped while the dead animation is current.
        if (animation.frameCount != deadAnimation) {
            checkGroundBelowSlope();
        }
        playWalkAnimation();

        animation.update4();
        collision.updateBounds();
    }

    public boolean isIdle() {
        return animation.frameCount == Constants.GRIT_RECOVER;
    }

    public final boolean isWalking() {
        return animation.frameCount == Constants.GRIT_WALK;
    }
    
    @Override
    public boolean releaseFromCarry() {
        // Only a thrown grit can be released. Otherwise the carry state is left alone and the
        // caller sees false.
        if (animation.frameCount != Constants.GRIT_THROWN) {
            return false;
        }
        animation.play(Constants.GRIT_STUNNED, true, -1);
        return super.releaseFromCarry();
    }

    @Override
    public boolean handleCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch polygonSpriteBatch, Position offset) {
        SpineActor.drawWithOptions(polygonSpriteBatch, animation.renderer.skeleton, offset);
        collision.draw(polygonSpriteBatch, offset);
    }

    @Override
    public void _deallocateClass() {
        if (this.deallocating) {
            return;
        }
        this.deallocating = true;
        // Releases the cached Position if one was set and clears the reference. The deallocating
        // flag stops re-entry through super._deallocateClass.
        if (this.cachedVelocity != null) {
            this.cachedVelocity.release();
        }
        this.cachedVelocity = null;
        super._deallocateClass();
        this.deallocating = false;
    }

    @Override
    public void animationStateComplete(int i) {
        // Checked before the animation id i: while recover is current, any completion revives the
        // enemy, stops the carry timer and restores its original mode with 2 HP.
        if (isIdle()) {
            isAlive = true;
            carryTimer.stop();
            setMode(this.mode, 2);
        } else if (i == Constants.GRIT_STOMPED || i == Constants.GRIT_HIT) {
            // A finished stomp or hit is handed to playDeathAnimation with the stunned animation.
            playDeathAnimation(Constants.GRIT_STUNNED);
        }

    }

    @Override
    public void initialize() {
    }
}
