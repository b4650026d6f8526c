/*
 * Drives a spiky enemy built on the pufferfish skeleton. Each frame, updateSubclass runs the
 * inflation timer while the enemy is alive (variant 2 gets the empty onAttackTick instead) or the
 * dead-state update and gravity once it is dead. It then advances the animation, offsets the eyes
 * toward the player and refreshes the collider. Contact with an ID 100 object, or a lost HP, plays
 * the inflate animation and scales the collider by 1.5. animationStateComplete then holds the
 * inflated pose until the timer starts a deflate, which restores the collider scale and refills
 * HP. All these methods branch on the animation id held in animation.frameCount.
 */
package app.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Audio;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameState;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.util.ObjectMap;
import app.util.SpineActor;

public class EyedSpikyEnemy extends BaseEnemy {

    /**
     * Grows only while the inflated animation is current. It is cleared on deflate and on every ID
     * 100 contact, so repeated contact keeps the enemy inflated.
     */
    public int stateTimer;        // time spent inflated
    public Bone mouthBone;        // bone that represents the mouth opening
    public Bone eyesBone;        // bone that moves the eyes
    public int variantType;
    public int lookRadiusX = 3;
    public int lookRadiusY = 3;
    public float spawnOffsetX = 0;
    public float spawnOffsetY = 0;
    /**
     * Passed to onFreeze when the inflate animation finishes while isExploded is set.
     */
    public boolean canAttack = false;

    /**
     * Attributes are loaded before the hitbox is sized, so whatever loadAttributes sets is in
     * place. For example, collisionWidth 20 and weight 2 give a half-width of 20 * 3 / 2 = 30. The
     * color array needs at least four entries, used as red, green, blue and alpha.
     */
    public EyedSpikyEnemy(float x, float y, int variant, ObjectMap attributes, float[] color) {
        this(x, y);
        this.attributes = attributes;
        loadAttributes(attributes);
        variantType = variant;
        cacheMouthBone();
        hitboxHalfWidth = collisionWidth * 3.0f / weight;
        hitboxHalfHeight = collisionHeight * 3.0f / weight;
        tintColor = new Color(color[0], color[1], color[2], color[3]);
        this.animation.renderer.skeleton.d("__ body").e().j(tintColor);
        eyesBone = this.animation.renderer.skeleton.b("eyes");

    }

    public EyedSpikyEnemy(float x, float y) {
        super(2, 1, Constants.PUFFERFISH_DIE, Constants.PUFFERFISH_DIE, Constants.PUFFERFISH_DIE);

        ID = 233;
        isSpiky = true;
        position = new Position(x, y);

        animation = new SkeletonAnimator(this,
                new SpineActor(this, GameAssets.pufferfishAtlas, GameAssets.pufferfishSkeleton));
        /* initial state */
        animation.play(Constants.PUFFERFISH_IDLE, true, -1);          // idle
        // Idle is started and the animation advanced once before initOnSpawn receives
        // animation.frameCount.
        animation.update4();
        /* collision proxy */
        collision = new BoxCollider(this, 0, 0);

        velocity = new Position(0, 0);
        initOnSpawn(animation.frameCount);
        eyesBone = this.animation.renderer.skeleton.b("eyes");
        gameObject = this;
    }
    /**
     * Turns the angle from the enemy to the player into an elliptical offset of lookRadiusX by
     * lookRadiusY and passes it to the eyes bone. At angle 0 the offset is (3, 0); at 90 degrees
     * it is about (0, 3).
     */
    private void lookAtPlayer() {
        double angle = GeometryUtils.pointAngleDegrees(position, GameState.player.position);
        float x = ((float) lookRadiusX * GeometryUtils.cosDeg((float) angle));
        float y = ((float) lookRadiusY * GeometryUtils.sinDeg((float) angle));
        eyesBone.v(x,y);

    }

    /* =======================================================
     * State helpers
     * ======================================================= */
    private void cacheMouthBone() {
        mouthBone = ((SkeletonAnimator) animation).renderer.skeleton.b("bone4");
    }

    public void playWaitAnimation() {
        animation.play(Constants.PUFFERFISH_INFLATED, false, -1);
    }

    /**
     * The collider reset to the plain scale happens when the deflate animation completes.
     */
    public void playFireAnimation() {
        animation.play(Constants.PUFFERFISH_INFLATE, false, 1);
        collision.boxCollider.setScale(scale * 1.5f);
    }

    /**
     * Per-frame hook that replaces updateIdle for variant 2; with no body, variant 2 neither
     * counts inflation time nor follows a path.
     */
    public void onAttackTick() {
    }

    public void updateIdle() {
        /* inflated → count up until deflating */
        if (animation.frameCount == Constants.PUFFERFISH_INFLATED) {
            // Adding 16 per update, the timer first exceeds 5000 on the 313th inflated update (16
            // * 313 = 5008).
            stateTimer += 16;
            if (stateTimer > 5_000) {
                animation.play(Constants.PUFFERFISH_DEFLATE, false, 1);
                stateTimer = 0;
            }
        }


        /* optional path following */
        if (path != null) moveAlongPath();
    }

    /* =======================================================
     * Interaction
     * ======================================================= */
    @Override
    public boolean handleCollision(GameObject other) {
        if (!isAlive) return false;
        // Contact with an ID 100 object re-inflates the enemy unless it already holds the inflated
        // pose, and always restarts the timer. The method returns false in every case.
        if (other.ID == 100) {
            if (animation.frameCount != Constants.PUFFERFISH_INFLATED) playFireAnimation();
            stateTimer = 0;
        }
        return false;
    }

    
    @Override
    public void paintBody(PolygonSpriteBatch polySpriteBatch, Position cameraPos) {

        SpineActor.drawWithOptions(polySpriteBatch,
                ((SkeletonAnimator) animation).renderer.skeleton, cameraPos);

        collision.draw(polySpriteBatch, cameraPos);

    }

    /* =======================================================
     * Clean‑up & events
     * ======================================================= */
    public boolean deallocating = false;

    @Override
    public void _deallocateClass() {
        // Makes a re-entrant call during super._deallocateClass a no-op; the bone references are
        // dropped first.
        if (deallocating) return;
        deallocating = true;
        mouthBone = null;
        eyesBone = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
    }

    /**
     * Branches on the current animation, not on trackIndex. A finished inflate moves to the
     * inflated hold; a finished deflate goes back to idle, restores the collider scale and refills
     * HP.
     */
    @Override
    public void animationStateComplete(int trackIndex) {
        /* after inflating → hold the inflated pose */
        if (animation.frameCount == Constants.PUFFERFISH_INFLATE) {
            if (isExploded) {
                onFreeze(canAttack);
            }

            playWaitAnimation();
            return;
        }
        if (animation.frameCount == Constants.PUFFERFISH_DEFLATE) {
            animation.play(Constants.PUFFERFISH_IDLE, false, -1);
            collision.boxCollider.setScale(scale);
            HP=maxHP;
        }
    }

    @Override
    public Bone getMouthBone() {
        return mouthBone;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void reset() {
        if(variantType==2){remove=true;return;}
        super.reset();
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        super.takeDamageFromJumpOver(damage);
    }

    @Override
    public void onSpecialState(int damage, int deadAnimation) {
        // Each call removes exactly one HP, whatever damage says, and inflates the enemy unless it
        // is already inflating or inflated. The death steps run only when HP lands exactly on 0,
        // so with HP 2 the second call kills.
        HP--;
        if (animation.frameCount != Constants.PUFFERFISH_INFLATE && animation.frameCount != Constants.PUFFERFISH_INFLATED) playFireAnimation();
        if (HP == 0) {
            super.onSpecialState(damage, deadAnimation);
            Audio.playSound(Constants.SOUND_EXPLODE);
            animation.play(Constants.PUFFERFISH_DIE, false, -1);
            isSpiky = false;
            isAlive = false;
        }
    }

    @Override
    public void onAnimationEvent(int damage) {
        super.onAnimationEvent(damage);

        onSpecialState(damage, Constants.PUFFERFISH_DIE);


    }

    @Override
    public void updateSubclass() {
        if (isAlive) {
            if (variantType == 2) onAttackTick();
            else updateIdle();
        } else {
            updateDeadState();
            applyGravity();
        }
           // The animation update, eye tracking and bounds refresh run for living and dead enemies
           // alike.
           animation.update4();
        lookAtPlayer();
        collision.updateBounds();
    }
}
