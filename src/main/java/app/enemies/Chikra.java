/*
 * Runs a flying enemy whose spawn mode picks vertical or horizontal travel along a path, with a
 * hit reaction and a spinning fall on death or while frozen. The constructor applies the mode,
 * loads map attributes and only then builds the collider from the shrink percentages. reset
 * restores the mode the enemy spawned with before the base reset runs. Damage from a jump-over or
 * an animation event goes through onSpecialState, which ignores hits during the hit and death
 * animations.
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

public class Chikra extends BaseEnemy {

    /**
     * The current mode. It can differ from initialMode until reset copies initialMode back.
     */
    public int spawnMode;
    public int initialMode;

    public boolean isDeallocating17 = false;

    public Chikra(float x, float y, int behavior, ObjectMap map) {
        super(2, 1,  Constants.CHIKRA_DEATH, Constants.CHIKRA_HIT,  Constants.CHIKRA_IDLE);
        ID = 1203;

        spawnMode = behavior;
        initialMode = spawnMode;

        movementSpeed = 2.0f;
        position = new Position(x, y);
        facing = 1;

        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.chikraAtlas, GameAssets.chikraSkeleton));

        // Mode 2 moves vertically and mode 1 horizontally. Any other mode sets neither velocity
        // nor an animation here.
        applyMode(behavior);

        loadAttributes(map);

        animation.update4();
        animation.update4();

        headBone = animation.renderer.skeleton.m();

        // Built after loadAttributes, so it takes whatever shrinkPercentX and shrinkPercentY hold
        // by then.
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        DebugManager.log("Enemy chikra Created", (short) 1);
        initOnSpawn(animation.frameCount);
        isFacingRight = false;
    }

    /**
     * Each call makes a new velocity, so a reset discards any speed left from earlier movement.
     */
    private void applyMode(int mode) {
        if (mode == 2) {  //vertical
            velocity = new Position(0.0f, movementSpeed);
            animation.play(Constants.CHIKRA_MOVE, true, -1);
        }
        else if (mode == 1) {  //horizontal
            velocity = new Position(movementSpeed, 0.0f);
            animation.play(Constants.CHIKRA_MOVE, true, -1);
        }
    }


    @Override
    public boolean handleCollision(GameObject obj) {
        return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch handler, Position offset) {
        SpineActor.drawWithOptions(handler, animation.renderer.skeleton, offset);
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry: a nested call from super._deallocateClass returns at once, and
        // the flag is cleared afterwards so a later teardown runs again.
        if (isDeallocating17)
            return;

        isDeallocating17 = true;

        super._deallocateClass();

        isDeallocating17 = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String event) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // The one-shot hit animation hands back to the looping move animation.
        if (trackIndex == Constants.CHIKRA_HIT) {
            animation.play(Constants.CHIKRA_MOVE, true, -1);
        }
    }

    @Override
    public void initialize() {
    }

    @Override
    public void reset() {
        // The mode is restored and reapplied before super.reset runs.
        spawnMode = initialMode;
        applyMode(spawnMode);
        super.reset();
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onSpecialState(damage, Constants.CHIKRA_HIT);
    }

    @Override
    public void onSpecialState(int damage, int newState) {
        int state = animation.frameCount;
        // Hits landing while the death or hit animation plays are ignored. Example: HP 2 and
        // damage 1 leaves HP 1, so CHIKRA_HIT plays once without looping.
        if (state == Constants.CHIKRA_DEATH || state == Constants.CHIKRA_HIT)
            return;

        HP -= damage;
        if (HP > 0) animation.play(newState, false, 1);
        else die(deadAnimation);
    }

    @Override
    public void onAnimationEvent(int damage) {
        onSpecialState(damage, Constants.CHIKRA_HIT);
    }


    @Override
    public void updateSubclass() {

        // Path following runs only in modes 1 and 2, only while CHIKRA_MOVE plays, and only once a
        // path is set, so the hit reaction pauses travel.
        if (spawnMode == 1 || spawnMode == 2) {
            if (animation.frameCount == Constants.CHIKRA_MOVE && path != null)
                moveAlongPath();
        }

        // While the death animation plays, the body turns one unit per frame and falls.
        if (animation.frameCount == Constants.CHIKRA_DEATH) {
            rotation += 1;
            applyGravity();
        }

        // A frozen chikra spins and falls the same way.
        if (froze) {

            rotation += 1;
            applyGravity();
        }

        animation.update4();
        collision.updateBounds();
    }
}
