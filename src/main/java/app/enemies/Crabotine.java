/*
 * Runs a crab enemy that either walks and turns or stands idle, depending on its variant, and
 * falls under gravity. Two kinds of damage lead to two reactions: jump-over hits play
 * CRABOTINE_HIT and animation-event hits play CRABOTINE_STUN. While either reaction or the death
 * animation plays, more damage is ignored. When a reaction ends, selectAnimation picks death, idle
 * or move from the HP and variant. updateSubclass handles walking and edges while alive and the
 * dead state otherwise, and keeps the ground check until the dead animation is reached.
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

public class Crabotine extends BaseEnemy {

    public boolean isDeallocating19 = false;

    /**
     * variant 2 is the walking crab; any other value idles. shadowTimer is passed to turnAround
     * while moving.
     */
    public int variant, shadowTimer;
    public Crabotine(float x, float y, int var) {
        super(2, 1,  Constants.CRABOTINE_DEATH, Constants.CRABOTINE_HIT,  Constants.CRABOTINE_STUN);
        ID = 202;

        variant = var;
        movementSpeed = 2.0f;
        baseOffset = 2.0f;
        position = new Position(x, y);
        facing = 1;

        initAnimation();

        collision = new BoxCollider(this, 0, 0);

        DebugManager.log("Enemy Crabotine Created", (short) 1);

        shadowTimer = 20000;

        initOnSpawn(animation.frameCount);
    }

    /**
     * Only variant 2 gets a horizontal velocity and the move loop; any other variant stands still
     * in the idle loop. The two updates run before the caller builds the collider.
     */
    private void initAnimation() {
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.crabotineAtlas, GameAssets.crabotineSkeleton));

        if (variant == 2) {
            velocity = new Position(movementSpeed, 0.0f);
            animation.play(Constants.CRABOTINE_MOVE, true, -1);
        }
        else {
            velocity = new Position(0.0f, 0.0f);
            animation.play(Constants.CRABOTINE_IDLE, true, -1);
        }
        animation.update4();
        animation.update4();
    }

    @Override
    public boolean handleCollision(GameObject obj) {
        return false;
    }

    /**
     * Runs the three-argument constructor first, so the map attributes override its defaults.
     */
    public Crabotine(float x, float y, int var, ObjectMap map) {
        this(x, y, var);
        loadAttributes(map);
    }

    @Override
    public void paintBody(PolygonSpriteBatch handler, Position offset) {
        SpineActor.drawWithOptions(handler, animation.renderer.skeleton, offset);
        if (tintColor != null)
            animation.renderer.skeleton.t(tintColor);
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry: a nested call from super._deallocateClass returns at once, and
        // the flag is cleared afterwards so a later teardown runs again.
        if (isDeallocating19)
            return;

        isDeallocating19 = true;

        super._deallocateClass();

        isDeallocating19 = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String event) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // The stun and hit reactions are followed by reselecting the animation.
        if (trackIndex == Constants.CRABOTINE_STUN || trackIndex == Constants.CRABOTINE_HIT) {
            selectAnimation();
        }
    }

    @Override
    public void initialize() {
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onSpecialState(damage, Constants.CRABOTINE_HIT);
    }

    @Override
    public void onSpecialState(int damage, int newState) {
        int state = animation.frameCount;
        // Damage is ignored while death, stun or hit plays, so one reaction cannot be cut short by
        // another. Example: HP 2 and damage 2 gives HP 0, so die plays CRABOTINE_DEATH.
        if (state == Constants.CRABOTINE_DEATH || state == Constants.CRABOTINE_STUN || state == Constants.CRABOTINE_HIT)
            return;

        HP -= damage;
        // The reaction plays once without looping, so animationStateComplete fires for it and
        // selectAnimation restores the normal loop.
        if (HP > 0) animation.play(newState, false, 1);
        else die(Constants.CRABOTINE_DEATH);
    }

    @Override
    public void onAnimationEvent(int damage) {
        onSpecialState(damage, Constants.CRABOTINE_STUN);
    }

    @Override
    public void updateSubclass() {
        if (isAlive) {

            // Only a moving crab turns; an idle one stays put but still checks edges and facing.
            if (animation.frameCount == Constants.CRABOTINE_MOVE)
                turnAround(shadowTimer);
            checkEdgeAhead();
            updateFacingAnimation();
        } else {
            applyGravity();
            updateDeadState();
            updateEnemy();
        }

        // Ground contact is checked on every frame before the dead animation is reached, so a crab
        // that dies mid-air still lands.
        if (animation.frameCount != deadAnimation) {
            applyGravity();
            checkGroundBelowSlope();
        }
        animation.update4();
        collision.updateBounds();
    }

    /**
     * After a stun, as at spawn, only variant 2 plays CRABOTINE_MOVE and every other variant
     * idles. Velocity is left unchanged here.
     */
    public final void selectAnimation() {
        // HP below 1 replays the death loop instead of returning to idle or move.
        if (HP < 1) {
            animation.play(Constants.CRABOTINE_DEATH, true, -1);
            return;
        }

        if (variant != 2) {
            animation.play(Constants.CRABOTINE_IDLE, true, -1);
        } else {
            animation.play(Constants.CRABOTINE_MOVE, true, -1);
        }
    }
}
