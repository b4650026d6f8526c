/*
 * Runs a ground enemy that runs at speed 3, starts facing -1, and turns around through turnAround
 * at range 20000. It takes one hit at a time: while a hurt, hit or die animation plays, further
 * damage is ignored, and a finished hurt or hit animation returns it to running. Each frame
 * updateSubclass applies the alive or dead logic, then tilts the body to the ground slope with
 * faceGround, applies gravity, and advances the skeleton and collider in that order.
 */
package app.enemies;

import app.debug.DebugManager;
import app.util.ObjectMap;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.enemies.BaseEnemy;

/**
 * Bullian enemy: runs along the ground and turns around when it reaches its
 * range. ID 205.
 */

public class BullianEnemy extends BaseEnemy {

    /**
     * Turn-around distance; fixed at 20000 by the constructor, after initOnSpawn.
     */
    public int attackRange;

    public boolean deallocating = false;

    /**
     * Attributes are loaded after the full default setup, so they apply on top of the
     * constructor's values.
     */
    public BullianEnemy(float pixelX, float pixelY, ObjectMap itemAttributes) {
        this(pixelX, pixelY);
        loadAttributes(itemAttributes);
    }

    public BullianEnemy(float pixelX, float pixelY) {
        super(3, 1, Constants.BULLIAN_DIE, Constants.BULLIAN_HURT, Constants.BULLIAN_HIT);
        this.ID = 205;
        position = new Position(pixelX, pixelY);
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.bullianAtlas, GameAssets.bullianSkeleton));
        DebugManager.logInfo("Animation bullian........");
        animation.play(Constants.BULLIAN_RUN, true, -1);
        movementSpeed = 3.0f;
        baseOffset = 0.0f;
        // Starts facing -1; velocity holds the unsigned speed 3.0, with baseOffset 0 as the
        // vertical component.
        facing = -1;
        velocity = new Position(movementSpeed, baseOffset);
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        initOnSpawn(animation.frameCount);
        attackRange = 20000;
        // Set after initOnSpawn, so these override whatever the base constructor stored.
        deadAnimation = Constants.BULLIAN_DIE;
        throwAnimation = Constants.BULLIAN_HURT;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String name) {
    }

    @Override
    public void animationStateComplete(int state) {
        // HURT and HIT return to running when they finish.
        if (state == Constants.BULLIAN_HURT || state == Constants.BULLIAN_HIT) {
            animation.play(Constants.BULLIAN_RUN, true, -1);
        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public void takeDamageFromJumpOver(int weaponType) {
        // A jump-over hit goes through the same guarded damage path, using the hurt animation.
        onSpecialState(weaponType, Constants.BULLIAN_HURT);
    }

    @Override
    public void onSpecialState(int weaponType, int specialAnim) {
        // Hits during hurt, die or hit are ignored, which gives invulnerability until
        // animationStateComplete restores running.
        if (animation.frameCount == Constants.BULLIAN_HURT || animation.frameCount == Constants.BULLIAN_DIE ||
                animation.frameCount == Constants.BULLIAN_HIT
        ) {
            return;
        }
        HP = HP - weaponType;
        if (HP > 0) {
            // The reaction animation is played with the looping flag set, but the completion
            // handler still switches back to running.
            animation.play(specialAnim, true, 1);
        } else {
            die(Constants.BULLIAN_DIE);
        }
    }

    @Override
    public void onAnimationEvent(int dmg) {
        onSpecialState(dmg, Constants.BULLIAN_HIT);
    }

    @Override
    public void updateSubclass() {
        if (isAlive) {
            if (animation.frameCount == Constants.BULLIAN_RUN) {
                // Turn-around is checked only while running, so a hurt or hit animation does not
                // reverse direction mid-reaction.
                turnAround(attackRange);
            }
            checkEdgeAhead();
            checkGroundBelow();
            // Passes true only when facing is 1, so the skeleton follows the current direction
            // every frame.
            animation.renderer.skeleton.v(facing == 1);

        } else {
            // Dead state runs updateDeadState before updateEnemy, the reverse of the order in
            // BulfyEnemy.
            updateDeadState();
            updateEnemy();
        }
        // Slope tilt and gravity run whether alive or dead, so a dead body still settles onto the
        // ground.
        faceGround();
        applyGravity();

        animation.update4();
        collision.updateBounds();
    }

    // Rotates the model so it follows the ground slope.
    private void faceGround() {
        // beach and off are the x values half a collider width left and right of centre, and rn is
        // y minus half the height. The right edge is passed first. Multiplying by facing mirrors
        // the tilt: a projection of 10 gives rotation -10 when facing is 1 and 10 when facing is
        // -1.
        float beach = position.x - collision.getWidth() / 2;
        float off = position.x + collision.getWidth() / 2;
        float rn = position.y - collision.getHeight() / 2;
        this.rotation = -getAngleFromGroundProjection(off, beach, rn, this.rotation) * facing;
    }


    @Override
    public void paintBody(PolygonSpriteBatch polygonSpriteBatch, Position position) {
        SpineActor.drawWithOptions(polygonSpriteBatch, animation.renderer.skeleton, position);
        collision.draw(polygonSpriteBatch, position);

    }

    @Override
    public void _deallocateClass() {
        // A re-entrant call during super._deallocateClass returns at once; the flag is cleared
        // afterwards for later calls.
        if (deallocating) return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public boolean handleCollision(GameObject object) {
        // Returns false for every object; this class does no collision handling of its own.
        return false;
    }
}
