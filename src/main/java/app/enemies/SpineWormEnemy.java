/*
 * Spine-animated worm enemy. In mode 0 it bobs vertically around its start height; in modes 1 and
 * 2 it follows a path while its speed eases toward -1. The constructor picks the starting
 * animation by mode, sets crossfades between swim and attack, and caches a bone for getMouthBone.
 * Damage from jump-overs and animation events goes through onSpecialState, which subtracts HP and
 * either plays the die animation or calls die. Once not alive, it falls under gravity and drops
 * any attached effect. Every update ends by advancing the animation and refreshing the collider
 * bounds.
 */
package app.enemies;

import app.util.SpawnInfo;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.BaseEnemy;

public class SpineWormEnemy extends BaseEnemy {

    public boolean isAttacking;
    public float speedStep = 0.05f;
    public Bone mouthBone;
    public float savedY;

    public int mode, phase;
    public VFX effect;
    public float maxTurnRate = 19.199999f;


    public float savedSpeed;

    public SpineWormEnemy(float x, float y, int mode) {
        super(1, 1, Constants.jellyDie, Constants.jellyDie, Constants.jellyDie);
        movementSpeed = 2;
        baseOffset = 2;
        position = new Position(x, y);
        // The initial velocity takes its x from movementSpeed and its y from baseOffset, so it
        // starts as (2, 2) before any mode change.
        velocity = new Position(movementSpeed, baseOffset);
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);


        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.jellyAtlas, GameAssets.jellySkeleton));
        this.mode = mode;
        if (mode == 0) {
            phase = 1;
            // Mode 0 swims at speed 3 and starts on the swim loop; every other mode starts
            // directly on the attack animation.
            movementSpeed = 3;

            animation.play(Constants.jellySwim, true, -1);
        } else
            animation.play(Constants.jellyAttack, true, 1);

        // Both directions get a 0.008 mix, so switching between swim and attack blends briefly
        // instead of snapping.
        animation.renderer.setMix(Constants.jellySwim, Constants.jellyAttack, 0.008f);
        animation.renderer.setMix(Constants.jellyAttack, Constants.jellySwim, 0.008f);

        initOnSpawn(animation.frameCount);
        cacheBone();
    }

    private void cacheBone() {
        // The bone is looked up once by name, returned by getMouthBone and cleared in
        // _deallocateClass.
        mouthBone = animation.renderer.skeleton.b("bone15");
    }

    @Override
    public boolean handleCollision(GameObject other) {
        // The worm never reacts to collisions itself.
        return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch spriteBatch, Position cameraPosition) {
        SpineActor.drawWithOptions(spriteBatch, animation.renderer.skeleton, cameraPosition);
        if (tintColor != null) animation.renderer.skeleton.t(tintColor);
        collision.draw(spriteBatch, cameraPosition);

    }

    @Override
    public void updateRotationToVelocity() {
        // The +90 shift lines rotation up with the atan2 heading. If the gap is over 180 it is
        // unwrapped by 360 so the lerp takes the short way: rotation 260 (350 after the shift)
        // against heading -10 becomes -10. Both are then shifted back by 90 and rotation moves 10%
        // toward the heading.
        rotation += 90;
        currentAngle = -GeometryUtils.atan2Degrees(velocity.x, velocity.y);
        if (Math.abs(rotation - currentAngle) > 180) {
            if (rotation > currentAngle) rotation -= 360;
            else rotation += 360;
        }
        currentAngle -= 90;
        rotation -= 90;
        rotation = GeometryUtils.lerp(rotation, currentAngle, 0.1f);
    }

    /**
     * Reentrancy guard so a nested deallocation call returns at once instead of recursing.
     */
    public boolean isDeallocating24 = false;

    @Override
    public void _deallocateClass() {
        if (isDeallocating24) return;
        isDeallocating24 = true;
        mouthBone = null;
        if (effect != null) effect._deallocateClass();
        effect = null;
        super._deallocateClass();
        isDeallocating24 = false;
    }

    @Override
    public void animationEvent(int state, float trackTime, String event) {
        // Any animation event marks the worm as attacking.
        isAttacking = true;
    }

    @Override
    public void animationStateComplete(int state) {
        // Whenever a track completes, the worm switches to the looping attack, clears isAttacking
        // and jumps to speed 15. In modes 1 and 2, updateSubclass then eases that speed back down.
        animation.play(Constants.jellyAttack, true, 1);
        isAttacking = false;
        movementSpeed = 15;
    }

    @Override
    public Bone getMouthBone() {
        return mouthBone;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void onHurtingPlayer() {

    }

    @Override
    public void updateHitboxSize() {
        computeHitScale();
        // Half extents are the collision size scaled by 2/weight, e.g. collisionWidth 30 and
        // weight 4 give 15.
        hitboxHalfWidth = collisionWidth * 2f / weight;
        hitboxHalfHeight = collisionHeight * 2f / weight;
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onSpecialState(damage, throwAnimation);

    }

    @Override
    public void onSpecialState(int damage, int attackAnimation) {
        // Damage is ignored while the die animation is already current, and also once the worm is
        // dead.
        if (animation.frameCount != Constants.jellyDie && animation.frameCount != Constants.jellyDie) {
            if (!isAlive) return;
            HP -= damage;
            if (HP > 0) {
                // If HP stays positive, the die animation plays as a hit reaction and the worm
                // survives; only at zero or below is die called.
                animation.play(Constants.jellyDie, true, -1);
                return;
            }
            die(Constants.jellyDie);
        }
    }

    @Override
    public void onAnimationEvent(int damage) {
        onSpecialState(damage, fallbackAnimation);
    }

    @Override
    public void updateSubclass() {
        if (isAlive) {
            if (((mode == 1)) || (mode == 2)) {
                if (path != null) {
                    // Each update eases speed toward -1 with factor 0.05 before stepping along the
                    // path.
                    movementSpeed = GeometryUtils.lerp(movementSpeed, -1, 0.05f);
                    moveAlongPath();
                }
            }
            if (mode == 0) {
                // bob up and down around the start height
                position.y = startPosition.y + GeometryUtils.sinDeg(currentAngle) * 10f;
                // currentAngle advances by twice angleStep and wraps at 360, giving a bob of ±10
                // units. The field is also written by updateRotationToVelocity.
                currentAngle = (currentAngle + angleStep * 2) % 360;
            }
        } else {
            applyGravity();
            updateDeadState();
            if (effect != null) {
                // The effect is flagged for removal and the reference dropped, so this happens
                // only once after death.
                effect.remove = true;
                effect = null;
            }
        }

        // The animation advance and bounds refresh run for living and dead worms alike.
        animation.update4();
        collision.updateBounds();
    }

    public SpineWormEnemy(float x, float y, int mode, SpawnInfo spawnInfo) {
        this(x, y, mode);
        applySpawnInfo(spawnInfo);
        // savedSpeed and savedY are captured after the spawn info is applied, so they reflect any
        // overrides it makes.
        savedSpeed = movementSpeed;
        savedY = y;
    }

}
