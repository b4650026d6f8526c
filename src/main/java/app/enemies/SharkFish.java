/*
 * Runs a swimming enemy whose variant picks its movement. Variants 0 to 2 follow a path, and
 * variant 3 patrols in a random direction. Any variant without a path drifts in a straight line by
 * velocity times movementSpeed. Every frame, after the animation update, aimMouthAtPlayer turns
 * the angle toward the player into an offset on aimBone, so the aim keeps tracking even after
 * death. Hits play SHARK_HIT until HP runs out. A player touch counts only while SHARK_ATTACK
 * plays, and the attack and hit animations both return to the swim loop.
 */
package app.enemies;

import app.debug.DebugManager;
import app.util.Bitmap2;
import app.util.ObjectMap;
import app.util.PlatformService;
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
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;

public class SharkFish extends BaseEnemy {

    /**
     * aimScaleX and aimScaleY weight the cosine and sine of the aim angle separately, so the aim
     * offset traces an ellipse twice as wide as it is tall.
     */
    public int variant = 0, aimScaleX = 4, aimScaleY = 2;
    public Bone aimBone, mouthBone;
    public float aimOffsetX = 12.0f, aimOffsetY = 0.0f;

    public float detectRange = 80.f, launchSpeed = 0.0f;

    public boolean isDeallocating18 = false;

    public SharkFish(float x, float y, int var) {
        super(3, 1,  Constants.SHARK_DEATH, Constants.SHARK_HIT,  Constants.SHARK_HIT);
        ID = 217;

        variant = var;
        movementSpeed = 2.0f;
        baseOffset = 2.0f;
        position = new Position(x, y);
        velocity = new Position(movementSpeed, baseOffset);
        facing = 1;

        // Replaces the field default of 80, so every shark starts with 160.
        detectRange = 160.0f;

        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.sharkAtlas, GameAssets.sharkSkeleton));
        animation.play(Constants.SHARK_SWIM, true, -1);

        aimBone = animation.renderer.skeleton.b("bone15");

        animation.update4();
        animation.update4();

        shrinkPercentX = 25;
        collision = new BoxCollider(this, shrinkPercentX, 0);
        DebugManager.logInfo("Enemy shark Fish Created width = " + animation.getWidth() + " Height =  " + animation.getHeight());

        // Variant 3 gets a direction from an angle that is a multiple of 10, taken as cosDeg and
        // sinDeg of that angle, instead of the (2, 2) velocity set above.
        if (variant == 3) {
            int angle = PlatformService.randomInt(18) * 10;
            velocity.x = GeometryUtils.cosDeg(angle);
            velocity.y = GeometryUtils.sinDeg(angle);
        }
        initOnSpawn(animation.frameCount);

        // Done last, once the skeleton has been updated; getMouthBone returns null before this
        // runs and after teardown.
        cacheMouthBone();
    }

    private void aimMouthAtPlayer() {
        // The angle runs from the shark to the player's position, so ViewGameplay.player must be
        // set before the first update.
        double angle = GeometryUtils.pointAngleDegrees(position, ViewGameplay.player.position);

        float aimX = aimScaleX * GeometryUtils.cosDeg((float) angle);
        float aimY = aimScaleY * GeometryUtils.sinDeg((float) angle);

        // The horizontal term is mirrored when the skeleton's k() check is true, before the fixed
        // offsets are added.
        if (animation.renderer.skeleton.k())
            aimX = -aimX;

        aimX += aimOffsetX;
        // Example: if cosDeg returns 1, aimX is 4, or -4 when mirrored, and becomes 16 or 8 once
        // aimOffsetX is added; aimY stays 0 when sinDeg returns 0.
        aimY += aimOffsetY;

        aimBone.C(aimX);
        aimBone.D(aimY);
    }

    private void cacheMouthBone() {
        mouthBone = animation.renderer.skeleton.b("bone13");
    }

    @Override
    public boolean handleCollision(GameObject obj) {
        // Only an object with ID 100 counts, and only during SHARK_ATTACK. The shark never blocks,
        // since the result is always false.
        if (obj.ID == 100 && animation.frameCount == Constants.SHARK_ATTACK)
            notifyPlayerCollision();

        return false;
    }

    public SharkFish(float x, float y, int var, ObjectMap map) {
        this(x, y, var);
        loadAttributes(map);
    }

    @Override
    public void paintBody(PolygonSpriteBatch handler, Position offset) {
        SpineActor.drawWithOptions(handler, animation.renderer.skeleton, offset);

        if (DebugManager.DEBUG) {
            // Marks the point one straight-line step ahead, position plus velocity times
            // movementSpeed, with a 5 by 5 pixel square.
            Bitmap2.drawPixelRect(handler, position.x + velocity.x * movementSpeed - offset.x, position.y + velocity.y * movementSpeed - offset.y, 5, 5, 255, 255, 255, 255);

            Bitmap2.drawTextColored(handler, launchSpeed + "", position.x - offset.x, position.y - offset.y, 255, 255, 255, 255);

            collision.draw(handler, offset);
        }
        if (tintColor != null)
            animation.renderer.skeleton.t(tintColor);
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocating18)
            return;

        // Both bones are dropped before the base teardown, and the flag turns any nested call from
        // super into a no-op.
        isDeallocating18 = true;
        aimBone = null;
        mouthBone = null;
        super._deallocateClass();

        isDeallocating18 = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String event) {
    }

    @Override
    public void animationStateComplete(int trackIndex) {
        if (trackIndex == Constants.SHARK_HIT)
            animation.play(Constants.SHARK_SWIM, true, -1);
        else if (trackIndex == Constants.SHARK_ATTACK)
            animation.play(Constants.SHARK_SWIM, true, -1);
    }
    @Override
    public Bone getMouthBone() {
        return mouthBone;
    }
    @Override
    public void initialize() {
        // Variant 3 picks a new direction again, storing the angle in launchSpeed, which the debug
        // overlay prints. The angle is randomInt(36) times 10, so it uses a wider range than the
        // constructor's randomInt(18).
        if (variant == 3) {
            this.launchSpeed = PlatformService.randomInt(36) * 10;
            velocity.x = GeometryUtils.cosDeg(launchSpeed);
            velocity.y = GeometryUtils.sinDeg(launchSpeed);
        }

    }

    @Override
    public void onPathEndReached() {
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onSpecialState(damage, Constants.SHARK_HIT);
    }

    @Override
    public void onSpecialState(int damage, int newState) {
        int state = animation.frameCount;
        // Hits during death or the hit reaction are ignored. newState is not used; a surviving
        // shark always plays SHARK_HIT looping. Example: HP 1 and damage 1 gives HP 0, so die
        // plays SHARK_DEATH.
        if (state == Constants.SHARK_DEATH || state == Constants.SHARK_HIT)
            return;

        HP -= damage;

        if (HP > 0) animation.play(Constants.SHARK_HIT, true, 1);
        else die(Constants.SHARK_DEATH);
    }

    @Override
    public void onAnimationEvent(int damage) {
        onSpecialState(damage, Constants.SHARK_HIT);
    }

    @Override
    public void updateSubclass() {

        if (isAlive) {

            // Variants other than 0 to 3 match no case and do not move while a path is set.
            if (path != null) {
                switch (variant) {
                    case 0:
                    case 1:
                    case 2: {
                        moveAlongPath();
                        break;
                    }
                    case 3: {
                        moveWithPatrol();
                        break;
                    }
                }
            } else {
                // Without a path, each frame adds velocity times movementSpeed. With the
                // constructor's (2, 2) velocity and speed 2, that is 4 units on each axis.
                position.x += velocity.x * movementSpeed;
                position.y += velocity.y * movementSpeed;
            }
        }
        else {
            // A dead shark falls under gravity and runs the dead-state update, but skips the base
            // updateEnemy call.
            applyGravity();
            updateDeadState();
        }

        animation.update4();

        // Runs after the animation update on every frame, alive or dead.
        aimMouthAtPlayer();

        collision.updateBounds();
    }
}
