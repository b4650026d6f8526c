/*
 * Runs a beetle that walks and turns or idles, can be hit, stunned and carried, and revives after
 * a curl. applyMovementMode is the one place that sets velocity, the base animation and HP, so
 * each revive restores 2 HP and the spawn behaviour. Damage from jump-overs and animation events
 * is gated by isDamaged and blinkTimer, which allows a single hit until the flag clears. Each
 * frame, updateSubclass runs patrol logic only while the beetle is alive and not pickable by the
 * player, and applies gravity in every case.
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

public class RhinoBeetle extends BaseEnemy {

    public boolean isDeallocating15 = false;

    public int movementMode;
    /**
     * Passed to turnAround while walking, and set back to 20000 on every return to walk mode.
     */
    public int maxTimer;

    public RhinoBeetle(float x, float y, int behave) {
        super(2, 1,  Constants.RHINO_DEATH, Constants.RHINO_HIT,  Constants.RHINO_STUNNED);
        ID = 204;
        movementMode = behave;     //0 walk, otherwise idle

        movementSpeed = 1.0f;
        position = new Position(x, y);
        facing = -1;

        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.rhinoBeetleAtlas, GameAssets.rhinoBeetleSkeleton));

        applyMovementMode(behave, 2);

        animation.update4();
        animation.update4();

        collision = new BoxCollider(this, 0, 0);
        DebugManager.log("Enemy RHINOBEETLE Created", (short) 1);
        maxTimer = 20000;
        initOnSpawn(animation.frameCount);
        limbBone = animation.renderer.skeleton.b("bone");
        bodyBone = animation.renderer.skeleton.b("bone2");
    }

    /**
     * HP is overwritten with newHp on every call, so a revive starts again at full health, which
     * is 2 at each call site.
     */
    private void applyMovementMode(int mode, int newHp) {
        if (mode == 0) {
            maxTimer = 20000;
            velocity = new Position(movementSpeed, 0.0f);
            animation.play(Constants.RHINO_WALK, true, -1);
        }
        else {
            velocity = new Position(0.0f, 0.0f);
            animation.play(Constants.RHINO_IDLE, true, -1);
        }

        HP = newHp;
    }

    /**
     * True while RHINO_CURL is the current animation, whatever track just finished.
     */
    public boolean isDying() {
        return animation.frameCount == Constants.RHINO_CURL;
    }

    @Override
    public boolean handleCollision(GameObject obj) {
        return false;
    }

    public RhinoBeetle(float x, float y, int behave, ObjectMap map) {
        this(x, y, behave);
        loadAttributes(map);
    }

    @Override
    public void paintBody(PolygonSpriteBatch handler, Position offset) {
        SpineActor.drawWithOptions(handler, animation.renderer.skeleton, offset);

        if (tintColor != null)
            animation.renderer.skeleton.t(tintColor);
        collision.draw(handler, offset);
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocating15)
            return;

        isDeallocating15 = true;

        // The temporary position is released and cleared before the base teardown. The re-entry
        // flag keeps a nested call from releasing it twice.
        if (tempPosition != null)
            tempPosition.release();

        tempPosition = null;


        super._deallocateClass();

        isDeallocating15 = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String event) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // Curl finished: the beetle comes back to life
        if (isDying()) {
            isAlive = true;
            applyMovementMode(movementMode, 2);
        } else if (trackIndex == Constants.RHINO_HIT || trackIndex == Constants.RHINO_STUNNED) {
            // A finished hit or stun reaction hands RHINO_WALK to playDeathAnimation.
            playDeathAnimation(Constants.RHINO_WALK);
        }
    }

    public Position tempPosition;

    @Override
    public void initialize() {
    }

    @Override
    public void resetHitCount() {
        super.resetHitCount();
        isAlive = true;
        // Applied before velocity.y is set, because applyMovementMode replaces velocity with a new
        // Position that would otherwise drop the -7.
        applyMovementMode(movementMode, 2);

        shrinkPercentX = 0;
        limbBone.w(0);
        velocity.y = -7;
        // Cleared so the beetle starts the next frame airborne and gravity acts on the -7 vertical
        // speed.
        isOnGround = false;
        animation.renderer.setScale(1);
    }

    @Override
    public void onThrown() {
    }

    @Override
    public boolean releaseFromCarry() {
        // Only a beetle in RHINO_PREPARE can be released. It then plays the one-shot hit animation
        // before the base release decides the result.
        if (animation.frameCount != Constants.RHINO_PREPARE)
            return false;

        animation.play(Constants.RHINO_HIT, false, 1);
        return super.releaseFromCarry();
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        // A successful release uses up the jump-over, so no damage is applied on that call.
        if (releaseFromCarry()) return;

        // Damage lands only while isDamaged is false. The first hit sets the flag and starts
        // blinkTimer, so later hits are skipped until the flag is cleared.
        if (!isDamaged)
            onSpecialState(damage, Constants.RHINO_HIT);

        if (!blinkTimer.isRunning()) {
            isDamaged = true;
            blinkTimer.start();
        }
    }

    @Override
    public void onSpecialState(int damage, int newState) {
        int state = animation.frameCount;
        // Hits during death, stun or the hit reaction are ignored. Example: HP 2 and damage 1
        // leaves HP 1, so RHINO_HIT plays once.
        if (state == Constants.RHINO_DEATH || state == Constants.RHINO_STUNNED || state == Constants.RHINO_HIT)
            return;

        HP -= damage;

        if (HP > 0) animation.play(newState, false, 1);
        else die(Constants.RHINO_DEATH);
    }

    @Override
    public void onAnimationEvent(int damage) {
        if (!isDamaged)
            onSpecialState(damage, Constants.RHINO_STUNNED);

        if (!blinkTimer.isRunning()) {
            isDamaged = true;
            blinkTimer.start();
        }
    }

    @Override
    public void updateSubclass() {

        // A beetle the player can pick up skips walking and edge logic and runs the enemy and
        // dead-state updates instead.
        if (isAlive && !canPlayerPickup) {

            if (animation.frameCount == Constants.RHINO_WALK) {
                turnAround(maxTimer);
                animation.renderer.skeleton.q("shadow", "shadow");
            }
            checkEdgeAhead();
            updateFacingAnimation();

        } else {
            updateEnemy();
            updateDeadState();
        }

        applyGravity();

        // Slope ground checks stop once the dead animation is current, while gravity keeps
        // running.
        if (animation.frameCount != deadAnimation)
            checkGroundBelowSlope();

        animation.update4();
        collision.updateBounds();
    }
}
