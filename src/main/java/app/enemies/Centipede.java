/*
 * Runs a walking enemy that falls under gravity, follows ground and edges, and reacts to hits with
 * short animations until its HP runs out. The constructor sets the speeds, starts the looping walk
 * and builds a box collider. Each frame, updateSubclass drives movement while the centipede is
 * alive and the death sequence otherwise. Any animation event sets attackActive, which makes the
 * next walking frame call turnAround. The flag is cleared when a walk cycle completes.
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

public class Centipede extends BaseEnemy {

    public boolean isDeallocating16 = false, attackActive = false;

    public int spawnType;
    public int shadowTimer;

    public Centipede(float x, float y, int spawn) {
        super(3, 1,  Constants.CENTIPEDE_DEATH, Constants.CENTIPEDE_HIT,  Constants.CENTIPEDE_HIT);

        ID = 215;
        spawnType = spawn;

        movementSpeed = 2.0f;
        baseOffset = 2.0f;
        position = new Position(x, y);
        velocity = new Position(movementSpeed, baseOffset);
        facing = -1;

        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.centipeeAtlas, GameAssets.centipeeSkeleton));

        animation.play(Constants.CENTIPEDE_WALK, true, 1);


        // The animator is advanced twice after play() and before the collider is built and
        // initOnSpawn runs, and initOnSpawn receives the resulting frameCount.
        animation.update4();
        animation.update4();

        shrinkPercentY = 30;
        collision = new BoxCollider(this, 0, 30);
        collision.updateBounds();
        DebugManager.log("Enemy Centipee Created", (short) 1);
        initOnSpawn(animation.frameCount);

        shadowTimer = 20000;
    }

    @Override
    public boolean handleCollision(GameObject obj) {
        return false;
    }

    /**
     * Runs the three-argument constructor first, so the tint and the map attributes are applied on
     * top of its defaults.
     */
    public Centipede(float x, float y, int spawn, Color tintColor, ObjectMap map) {
        this(x, y, spawn);
        this.tintColor = tintColor;
        tintSlots();
        loadAttributes(map);
    }

    @Override
    public void paintBody(PolygonSpriteBatch handler, Position offset) {
        SpineActor.drawWithOptions(handler, animation.renderer.skeleton, offset);

        collision.draw(handler, offset);
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry: if super._deallocateClass calls back into this override, the
        // nested call returns at once. The flag is cleared afterwards so a later teardown runs in
        // full.
        if (isDeallocating16)
            return;

        isDeallocating16 = true;

        super._deallocateClass();

        isDeallocating16 = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String event) {
        // Fires on every event from every track, whatever its name or time.
        attackActive = true;
    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // Both hit reactions return to the looping walk when they end.
        if (trackIndex == Constants.CENTIPEDE_HIT || trackIndex == Constants.CENTIPEDE_JUMP_HIT)
            animation.play(Constants.CENTIPEDE_WALK, true, 1);

        if (trackIndex == Constants.CENTIPEDE_WALK) {
            animation.play(Constants.CENTIPEDE_WALK, true, 1);
            attackActive = false;

        }
    }

    @Override
    public void initialize() {
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        // Jump-over damage is always passed on as 0, so a living centipede keeps its HP and only
        // plays CENTIPEDE_JUMP_HIT; the damage argument is not used.
        notifyPlayerCollision();
        onSpecialState(0, Constants.CENTIPEDE_JUMP_HIT);
    }

    @Override
    public void onSpecialState(int damage, int newState) {
        // frameCount is compared with animation constants, so it serves as the current state.
        // While the death or hit animation plays, damage is ignored. Example: HP 1 and damage 1
        // gives HP 0, so die plays CENTIPEDE_DEATH.
        int state = animation.frameCount;
        if (state == Constants.CENTIPEDE_DEATH || state == Constants.CENTIPEDE_HIT)
            return;

        HP -= damage;
        if (HP > 0) animation.play(newState, true, 1);
        else die(Constants.CENTIPEDE_DEATH);
    }

    @Override
    public void onAnimationEvent(int damage) {
        onSpecialState(damage, Constants.CENTIPEDE_HIT);
    }

    @Override
    public void updateSubclass() {
        // Gravity runs every frame, alive or dead.
        applyGravity();
        if (isAlive) {

            // Turning happens only during the walk, and only after an animation event has set
            // attackActive.
            if (animation.frameCount == Constants.CENTIPEDE_WALK && attackActive)
                turnAround(shadowTimer);

            checkEdgeAhead();
            checkGroundBelowSlope();
            updateFacingAnimation();
        }
        else {
            updateDeadState();
            updateEnemy();
        }

        // The animator and collider bounds are refreshed after any movement in both branches, so
        // the bounds match this frame's position.
        animation.update4();
        collision.updateBounds();
    }
}
