/*
 * Drives a porcupine enemy that loops through walking, jumping, flying and landing, with each
 * finished animation starting the next in animationStateComplete. Finishing the jump spawns a
 * PorcupineQuill. While the enemy is alive, updateSubclass handles walk turning, switches from the
 * airborne animation to landing on ground contact and checks edges. Gravity and the animation
 * advance run on every frame. Hits from animation events cost HP and play the hurt animation,
 * while a jump-over only plays the top hurt animation.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Audio;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameState;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.debug.DebugManager;
import app.util.ObjectMap;
import app.util.SpineActor;

public class PorcupineEnemy extends BaseEnemy {
    /**
     * Passed to turnAround on every walking update.
     */
    public int chargeTimer;

    public PorcupineEnemy(float x, float y) {
        super(3, 1, Constants.PORCUPINE_DIE, Constants.PORCUPINE_HURT, Constants.PORCUPINE_HURT);
        ID = 220;
        movementSpeed = 1;baseOffset =2;
        position = new Position(x, y);

        startPosition = new Position(position);

        HP = 3;damage = 1;
        facing = 1;
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.porcupineAtlas, GameAssets.porcupineSkeleton));
        startWalking();
        headBone = ((SkeletonAnimator) animation).renderer.skeleton.m();
        collision = new BoxCollider(this,0,0);
        DebugManager.log("Enemy Porcupine Created", (short) 1);
        initOnSpawn(animation.frameCount);
        chargeTimer = 20_000;deadAnimation=Constants.PORCUPINE_DIE;throwAnimation=Constants.PORCUPINE_HURT;
    }

    /**
     * Replaces velocity with (movementSpeed, 0), so movementSpeed must be set before this call.
     */
    private void startWalking() {
        velocity = new Position(movementSpeed, 0);
        animation.play(Constants.PORCUPINE_WALK, true, 2);
       animation.update4();
       animation.update4();
    }

    @Override
    public boolean handleCollision(GameObject other) {
        return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch polySpriteBatch, Position cameraPos) {
        SpineActor.drawWithOptions(polySpriteBatch, ((SkeletonAnimator) animation).renderer.skeleton, cameraPos);
        if (tintColor != null) ((SkeletonAnimator) animation).renderer.skeleton.t(tintColor);
        collision.draw(polySpriteBatch, cameraPos);


    }

    public boolean deallocating = false;

    @Override
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;

    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {
        if (trackIndex == Constants.PORCUPINE_HURT) {animation.play(Constants.PORCUPINE_WALK, true, 2);return;}
        if (trackIndex == Constants.PORCUPINE_HURT_TOP) {animation.play(Constants.PORCUPINE_WALK, true, 2);return;}
        if (trackIndex == Constants.PORCUPINE_WALK) {
            // A finished walk launches a jump: isOnGround is cleared and velocity.y set to -10.
            isOnGround = false;
            velocity.y = -10;
            animation.play(Constants.PORCUPINE_JUMP, true, 1);
            return;
        }
        // The quill appears as the jump ends and the airborne loop starts.
        if (trackIndex == Constants.PORCUPINE_JUMP) {animation.play(Constants.PORCUPINE_AIR, true, 3);spawnProjectile();return;}
        if (trackIndex == Constants.PORCUPINE_AIR) {animation.play(Constants.PORCUPINE_LAND, true, 1); return;}
        if (trackIndex == Constants.PORCUPINE_LAND) animation.play(Constants.PORCUPINE_WALK, true, 2);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void die(int deadAnimation) {
        // Any animation other than the die animation is played instead of killing; onSpecialState
        // relies on this to show hurts.
        if (deadAnimation != Constants.PORCUPINE_DIE) animation.play(deadAnimation, true, 1);
        else super.die(deadAnimation);
    }
    @Override
    public void takeDamageFromJumpOver(int damage) {
        notifyPlayerCollision();
        onSpecialState(0, Constants.PORCUPINE_HURT_TOP);
    }
    @Override
    public void onSpecialState(int damage, int deadAnimation) {
        int state= animation.frameCount;
        // Ignored while hurt or dying. Only PORCUPINE_HURT subtracts damage, so a jump-over
        // (damage 0, top hurt) never changes HP. From HP 3 with damage 1, the third hurt event
        // reaches the stored die animation.
        if (state != Constants.PORCUPINE_HURT && state != Constants.PORCUPINE_DIE) {
            if (deadAnimation == Constants.PORCUPINE_HURT) HP -= damage;
            if (HP > 0) {
                die(deadAnimation);
            } else {
                die(this.deadAnimation);
            }
        }
    }
    @Override
    public void onAnimationEvent(int damage) {
        // Damage is skipped while isDamaged is set; the first hit sets it and starts the blink
        // timer if that timer is idle.
        if (!isDamaged) onSpecialState(damage, Constants.PORCUPINE_HURT);
        if (!blinkTimer.isActive()) { isDamaged = true; blinkTimer.start(); }
    }

    @Override
    public void updateSubclass() {
        if (isAlive) {
            if (animation.frameCount == Constants.PORCUPINE_WALK) turnAround(chargeTimer);
            if (animation.frameCount == Constants.PORCUPINE_AIR && isOnGround) animation.play(Constants.PORCUPINE_LAND, false, 1);
            checkEdgeAhead();
            updateFacingAnimation();
        } else { updateEnemy(); updateDeadState(); }
        applyGravity();
        // Ground snapping is skipped while the die animation plays.
        if (animation.frameCount != this.deadAnimation) checkGroundBelowSlope();
        animation.update4();
        collision.updateBounds();
    }

    public final void spawnProjectile() {
        // The quill starts at the porcupine's position with its facing and joins both the object
        // list and the active list.
        PorcupineQuill b = new PorcupineQuill(position.x, position.y, facing, 0);
        Audio.playSound(Constants.SOUND_THROW);
        GameState.gameMap.gameObjects.add(b); GameState.gameMap.activeObjects.add(b);
    }

    // Additional initialization from ObjectMap
    public PorcupineEnemy(float x, float y, ObjectMap attributes) {
        this(x, y);
        loadAttributes(attributes);
    }
}
