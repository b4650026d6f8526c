/*
 * Runs an enemy whose variant selects its movement: variants 1 and 2 set horizontal or vertical
 * velocity and follow the level path, and variant 3 uses a slower speed and a slow-move animation.
 * applyDirection sets velocity and animation for the variant, at construction and again on reset.
 * Each frame updateSubclass follows the path only while the move animation plays, turns and drops
 * the body while the death animation plays, then advances the skeleton and collider. Hits pass
 * through onSpecialState, which ignores damage during hurt or death, and when hurt ends the
 * variant's move animation resumes.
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
import util.ObjectMap;
import app.util.SpineActor;

public class JhumruEnemy extends BaseEnemy {

    // === Internal State ===
    public int variant;                // Movement variant/direction/mode
    /**
     * Kept so reset can restore the variant and its movement setup.
     */
    public int initialVariant;
    public boolean isDeallocating7 = false;

    // === Constructor ===
    public JhumruEnemy(float x, float y, int variant, ObjectMap params) {
        super(
                2,
                1,
                Constants.JHUMRU_DIE,
                Constants.JHUMRU_HURT,
                Constants.JHUMRU_HURT
        );

        this.ID = 211;
        this.variant = variant;
        this.initialVariant = variant;

        // Set before applyDirection, which builds velocity from it; variant 3 then lowers it to
        // 1.5 for the life of this instance.
        movementSpeed = 2.0f;
        position = new Position(x, y);
        facing = 1;

        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.jhumruAtlas, GameAssets.jhumruSkeleton));
        // Needs the animator created first, since every branch plays an animation.
        applyDirection(variant);
        animation.update4();
        animation.update4();

        headBone = animation.renderer.skeleton.m();
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        DebugManager.log("Enemy Jhumru Created", (short) 1);
        initOnSpawn(animation.frameCount);
    }

    // === Configure movement based on variant ===
    private void applyDirection(int variant) {
        // Any variant other than 1, 2 or 3 leaves velocity and animation unset here.
        if (variant == 2) { // Vertical movement
            velocity = new Position(0, movementSpeed);
            animation.play(Constants.JHUMRU_MOVE, true, -1);
        } else if (variant == 1) { // Horizontal movement
            velocity = new Position(movementSpeed, 0);
            animation.play(Constants.JHUMRU_MOVE, true, -1);
        } else if (variant == 3) { // Slower horizontal movement
            movementSpeed = 1.5f;
            velocity = new Position(movementSpeed, 0);
            animation.play(Constants.JHUMRU_SLOW_MOVE, true, -1);
        }
    }

    // === Collision ===
    @Override
    public boolean handleCollision(GameObject gameObject) {
        return false;
    }

    // === Rendering ===
    @Override
    public void paintBody(PolygonSpriteBatch g, Position cameraPos) {
        SpineActor.drawWithOptions(g, animation.renderer.skeleton,cameraPos);
    }

    // === Cleanup ===
    @Override
    public void _deallocateClass() {
        if (isDeallocating7) return;
        isDeallocating7 = true;
        super._deallocateClass();
        isDeallocating7 = false;
    }

    @Override
    public void animationEvent(int trackIndex, float normalizedTime, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // Only the end of the hurt animation matters; the slow animation is chosen again for
        // variant 3 so the slower look survives a hit.
        if (trackIndex == Constants.JHUMRU_HURT) {
            if (variant == 3) {
                animation.play(Constants.JHUMRU_SLOW_MOVE, true, -1);
            } else {
                animation.play(Constants.JHUMRU_MOVE, true, -1);
            }
        }
    }

    @Override
    public void initialize() {

    }

    // === Reset on respawn ===
    @Override
    public void reset() {
        variant = initialVariant;
        // The variant setup is applied before the base reset runs.
        applyDirection(variant);
        super.reset();
    }

    // === Lifecycle ===
    @Override
    public void takeDamageFromJumpOver(int damage) {
        onSpecialState(damage, Constants.JHUMRU_HURT);
    }

    @Override
    public void onSpecialState(int damage, int animationState) {
        // Blocks new damage while dying or already hurt.
        if (animation.frameCount == Constants.JHUMRU_DIE || animation.frameCount == Constants.JHUMRU_HURT)
            return;
        // HP drops first: from 2, a 1-point hit leaves 1 and plays the hurt animation; a second
        // hit reaches 0 and calls die.
        if ((HP -= damage) > 0) {
            animation.play(animationState, false, 1);
        } else {
            die(deadAnimation);
        }
    }

    @Override
    public void onAnimationEvent(int damage) {
        onSpecialState(damage, Constants.JHUMRU_HURT);
    }

    // === Per-frame update ===
    @Override
    public void updateSubclass() {
        // Path following is limited to variants 1 and 2, to the move animation, and to a level
        // path that has been set.
        if ((variant == 1 || variant == 2) && animation.frameCount == Constants.JHUMRU_MOVE) {
            if (path != null) moveAlongPath();
        }
        if (animation.frameCount == Constants.JHUMRU_DIE) {
            // During the death animation the body turns 1 unit per frame and falls.
            rotation += 1;
            applyGravity();
        }
        animation.update4();
        collision.updateBounds();
    }


}
