/*
 * Controls a ladybug enemy that patrols in mode 0, or idles and faces the player in any other
 * mode, and that can be carried and released. setState picks velocity and animation from the mode
 * and sets HP to the given value; it runs at construction, at the end of recovery and on
 * resetHitCount. Each frame updateSubclass runs the patrol or facing logic while the ladybug is
 * alive and not pickable, otherwise the base enemy and dead-state updates, and then gravity,
 * ground checks, the skeleton and the collider. Damage from jumps or animation events passes
 * through onSpecialState and is gated by isDamaged and the blink timer, and a jump on a carried
 * ladybug releases it instead of hurting it.
 */
package app.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.debug.DebugManager;
import util.ObjectMap;
import app.util.SpineActor;

public class LadyBugEnemy extends BaseEnemy {

    // === Internal timers and AI control ===
    public int idleTimer;
    public boolean isDeallocating9 = false;
    public int mode; // Mode of behavior

    // === Constructor ===
    public LadyBugEnemy(float x, float y, int mode) {
        super(
                2,
                1,
                Constants.LADYBUG_DIE,
                Constants.LADYBUG_HURT,
                Constants.LADYBUG_HURT
        );
        this.ID = 229;
        this.mode = mode;
        // Set before setState, which builds the patrol velocity from movementSpeed.
        movementSpeed = 1f;
        baseOffset = 2f;


        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.ladybugAtlas, GameAssets.ladybugSkeleton));

        position = new Position(x, y);

        // Needs the animator from the line above; it also sets HP to 2, so every ladybug starts
        // with 2 HP.
        setState(mode, 2);

        animation.update4();
        animation.update4();
        headBone = animation.renderer.skeleton.m();

        collision = new BoxCollider(this, 0, 0);

        DebugManager.log("Enemy LadyBug Created", (short) 1);
        // Bones are looked up by name once and kept; resetHitCount and releaseFromCarry use
        // limbBone.
        limbBone = animation.renderer.skeleton.b("bone");
        bodyBone = animation.renderer.skeleton.b("bone2");
        initOnSpawn(animation.frameCount);


    }

    // === Set animation and state ===
    private void setState(int mode, int hp) {
        if (mode == 0) {
            idleTimer = 20000;
            velocity = new Position(movementSpeed, 0);
            animation.play(Constants.LADYBUG_WALK, true, -1);
        } else {
            velocity = new Position(0, 0);
            animation.play(Constants.LADYBUG_IDLE, true, -1);
        }
        // HP is written on every call, so recovery and resetHitCount both restore it to 2.
        HP = hp;
    }

    // === Collision handling ===
    @Override
    public boolean handleCollision(GameObject other) {
        int id = other.ID;
        return false;
    }

    // === Rendering ===
    @Override
    public void paintBody(PolygonSpriteBatch g, Position cameraPos) {
        SpineActor.drawWithOptions(g,animation.renderer.skeleton,cameraPos);
        collision.draw(g, cameraPos);
    }

    // === Cleanup ===
    @Override
    public void _deallocateClass() {
        if (isDeallocating9) return;
        isDeallocating9 = true;
        super._deallocateClass();
        isDeallocating9 = false;
    }

    // === Animation Events ===
    @Override
    public void animationEvent(int trackIndex, float normalizedTime, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // Finishing the recover animation brings the ladybug back to life with its mode's movement
        // and fresh HP.
        if (isRecovering()) {
            isAlive = true;
            setState(mode, 2);
        } else if (trackIndex == Constants.LADYBUG_JUMP_HURT || trackIndex == Constants.LADYBUG_HURT) {
            playDeathAnimation(Constants.LADYBUG_WALK);
        }
    }

    @Override
    public void initialize() {

    }

    // === Grabbable object reset ===
    @Override
    public void resetHitCount() {
        super.resetHitCount();
        isAlive = true;
        // Repeats the recovery setup, then sets velocity.y to -7 and clears isOnGround, so the
        // gravity call in the next update acts on an airborne body.
        setState(mode, 2);

        shrinkPercentX = 0;
        limbBone.w(0);
        velocity.y = -7;
        isOnGround = false;
        animation.renderer.setScale(1f);
    }

    // === Override for thrown behavior ===
    @Override
    public void onThrown() {
    }

    @Override
    public boolean releaseFromCarry() {
        // Returns false when not carried, which sends takeDamageFromJumpOver on to the damage
        // path.
        if (animation.frameCount != Constants.LADYBUG_CARRIED)
            return false;

        animation.play(Constants.LADYBUG_WALK, true, -1);
        limbBone.w(180);
        return super.releaseFromCarry();
    }

    // === Special interactions ===
    @Override
    public void takeDamageFromJumpOver(int damage) {
        // A jump on a carried ladybug releases it and deals no damage.
        if (!releaseFromCarry()) {
            // While isDamaged stays true, later hits skip onSpecialState.
            if (!isDamaged) {
                onSpecialState(damage, Constants.LADYBUG_JUMP_HURT);
            }

            // The blink timer starts only if it isn't already running, so repeated hits don't
            // restart it.
            if (!blinkTimer.isActive()) {
                isDamaged = true;
                blinkTimer.start();
            }
        }
    }

    @Override
    public void onSpecialState(int damage, int animationState) {
        if (animation.frameCount == Constants.LADYBUG_HURT || animation.frameCount == Constants.LADYBUG_JUMP_HURT || animation.frameCount == Constants.LADYBUG_DIE)
            return;

        // From 2 HP, the first 1-point hit plays the hurt animation once and the second calls die.
        if ((HP -= damage) > 0) {
            animation.play(animationState, false, 1);
        } else {
            die(Constants.LADYBUG_DIE);
        }
    }

    @Override
    public void onAnimationEvent(int damage) {
        if (!isDamaged) onSpecialState(damage, Constants.LADYBUG_HURT);
        if (!blinkTimer.isActive()) {
            isDamaged = true;
            blinkTimer.start();
        }
    }

    // === Update logic ===
    @Override
    public void updateSubclass() {
        // Dead or pickable ladybugs skip the AI and use the base enemy and dead-state updates.
        if (!isAlive || canPlayerPickup) {
            updateEnemy();
            updateDeadState();
        } else {
            // AI behavior
            if (animation.frameCount == Constants.LADYBUG_WALK && !isFollowingPlayer) {
                turnAround(idleTimer);
                updateFacingAnimation();
                animation.renderer.skeleton.q("shadow", "shadow");

            } else if (mode == 1) {
                faceTowardPlayer();
            }
            // The edge check runs for every living, non-pickable ladybug, whichever branch ran
            // above.
            checkEdgeAhead();
        }

        applyGravity();
        // Ground checks are skipped while the death animation plays.
        if (animation.frameCount != deadAnimation)
            checkGroundBelowSlope();

        animation.update4();
        collision.updateBounds();
    }

    // === Helpers ===
    public boolean isRecovering() {
        return animation.frameCount == Constants.LADYBUG_RECOVER;
    }

    /**
     * The tint is stored and applied before loadAttributes, so level parameters are read last.
     */
    public LadyBugEnemy(float x, float y, int mode, Color tintColor, ObjectMap params) {
        this(x, y, mode);
        this.tintColor = tintColor;
        applyTint();
        loadAttributes(params);
    }
}
