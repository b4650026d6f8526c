/*
 * Drives an enemy that travels along a path and carries an attached TerrainPolygon platform with
 * it. Each update reads how far the player is ahead and adjusts speed: it speeds up while the
 * player is far and eases back to its base speed when near. It then steps along the path, faces
 * and tilts toward its velocity, and shifts the platform by the same delta. A collision with an
 * object of ID 100 sets it stunned until the stun timer expires. reset returns it to its start in
 * a disabled state, so update does nothing until activate runs, and activate and deactivate need
 * attachTo to have run first.
 */
package app.enemies;

import app.debug.DebugStats;
import app.util.Bitmap2;
import app.util.ObjectMap;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.newgameproject.Audio;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.CooldownTimer;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameState;
import com.taltavik.newgameproject.MusicManager;

public class PathEnemy extends GameObject {

    public int idleFrames = 26, attackFrames = 10;

    /**
     * Gap from position.x plus half the scaled animation width to the player's x. It is only
     * refreshed while velocity.x is not negative, so while the enemy moves left it keeps its last
     * value.
     */
    public float distanceToPlayer;
    public float baseSpeed, turnSpeed = 12f, pathOffset = 0;
    public int nearDistance = 70;
    public boolean stunned;
    public boolean started;
    public float acceleration;
    /**
     * Passed to path.followPathWithEvent; loadParams sets 0 for "loop" and 1 for any other
     * pathType.
     */
    public int pathMode;
    public CooldownTimer stunTimer;
    public Position startPosition;


    public boolean disabled;
    public boolean deallocating = false;
    public float lastDistance;
    public float targetRotation;

    public TerrainPolygon pathHandle;

    public int difficulty;


    /**
     * Damage is set only for difficulty 0, 1 and 2; any other value leaves damage unchanged. The
     * skeleton is created first because initAnimation and the collider both read it, and the
     * collider is built last.
     */
    public PathEnemy(float x, float y, ObjectMap params, int difficulty) {
        super();
        ID = 354;
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.sharkAtlas, GameAssets.sharkSkeleton));

        this.difficulty = difficulty;
        initAnimation();

        if (difficulty == 1)
            damage = Constants.PATH_ENEMY_DAMAGE;
        else if (difficulty == 2)
            damage = 1;
        else if (difficulty == 0)
            damage = Constants.PATH_ENEMY_DAMAGE;


        isSpiky = true;

        velocity = new Position();
        position = new Position(x, y);

        stunTimer = new CooldownTimer(2.5f);

        startPosition = new Position(x, y);
        loadParams(params);

        collision = new SpineCollider(animation.renderer.skeleton);

    }

    @Override
    public void initialize() {

    }

    public final void initAnimation() {
        playIdleAnim();
    }

    public void updateFacing() {
        animation.renderer.skeleton.v(velocity.x < 0);
    }


    @Override
    public void update() {
        animation.renderer.skeleton.m().x(scale);
        // Recorded before any movement so syncPlatform can shift the platform by exactly this
        // frame's change in position.
        oldX = position.x;
        oldY = position.y;

        if (disabled) return;

        // Runs once per activation, because reset clears started.
        if (!started) {
            MusicManager.playMusic(5);
            started = true;
        }
        if (stunTimer.tickAndCheckExpired()) {
            stunTimer.stop();
            stunned = false;
        }

        if (velocity.x >= 0) {
            distanceToPlayer = GameState.player.position.x - (position.x + ((animation.getWidth() * scale) / 2));
        }

        if (path != null && !stunned) {
            // Within nearDistance, speed moves 20% of its gap to baseSpeed each frame.
            if (distanceToPlayer < nearDistance) {
                movementSpeed = GeometryUtils.lerp(movementSpeed, baseSpeed, 0.2f);
            } else {
                // Speed only grows here, because the absolute value is added. With distance 500
                // and speed 2: (500 - 280) * 2 / 19600 ≈ 0.022. With distance 100: (100 - 280) * 2
                // / 19600 ≈ -0.018, which is still added as +0.018.
                acceleration = ((distanceToPlayer - (movementSpeed * 70 * 2)) * 2) / 19600;
                movementSpeed += Math.abs(acceleration);
            }


            // Order matters: followPath replaces velocity and moves position, and the next three
            // steps read those new values.
            followPath();
            updateFacing();
            updateRotation();

            lastDistance = distanceToPlayer;
            syncPlatform();
        } else if (stunned) {
            // While stunned it neither follows the path nor moves the platform, and speed halves
            // its gap to zero each frame.
            movementSpeed = GeometryUtils.lerp(movementSpeed, 0, 0.5f);
        }

        animation.updateFrame();
        collision.updateBounds();

    }

    /**
     * atan of |vy/vx| gives 0 to 90 degrees, which becomes 360 minus that value when vy is
     * positive. The target is then shifted by 360 so the lerp takes the short way round. Example:
     * velocity (1, -1) gives 45; with rotation 350 the gap exceeds 180, the target becomes 405 and
     * rotation moves 10% of the way to 355.5.
     */
    private void updateRotation() {
        targetRotation = (float) Math.toDegrees(Math.atan(Math.abs(velocity.y / velocity.x)));
        if (velocity.y > 0) targetRotation = 360 - targetRotation;
        if (targetRotation - rotation > 180) targetRotation -= 360;
        else if (rotation - targetRotation > 180) targetRotation += 360;

        rotation = GeometryUtils.lerp(rotation, targetRotation, 0.1f);

    }

    @Override
    public void updateObjectBounds() {
        // Horizontally the bounds span 1.5 collider widths on each side, vertically half a height
        // on each side. A 40 by 20 collider gives x ± 60 and y ± 10.
        left = position.x - collision.getWidth() * 3 / 2;
        right = position.x + collision.getWidth() * 3 / 2;
        top = position.y - collision.getHeight() / 2;
        bottom = position.y + collision.getHeight() / 2;

    }

    /**
     * Params arrive as strings; missing keys give speed 2.2, scale 1 and mode 1. A non-numeric
     * string makes Float.parseFloat throw NumberFormatException.
     */
    private void loadParams(ObjectMap params) {
        movementSpeed = baseSpeed = Float.parseFloat(((String) params.getOrDefault("movementSpeed", "2.2")));
        String path_type = ((String) params.getOrDefault("pathType", "once"));
        if (path_type.equalsIgnoreCase("pingPong")) {
            pathMode = 1;
        } else if (path_type.equalsIgnoreCase("loop")) {
            pathMode = 0;
        } else {
            pathMode = 1;
        }
        scale = Float.parseFloat(((String) params.getOrDefault("scale", "1")));

        Audio.loadSharkBiteSound();
    }

    private void followPath() {
        // The returned velocity is multiplied by movementSpeed here to get the step, so it is not
        // itself the distance moved.
        velocity = path.followPathWithEvent(position, velocity, movementSpeed, pathMode);
        position.x += velocity.x * movementSpeed;
        position.y += velocity.y * movementSpeed;

    }

    @Override
    public void animationStateComplete(int animName) {
    }


    @Override
    public void animationEvent(int animationType, float trackTime, String str) {
        Audio.playSound(Constants.SOUND_SHARK_BITE);
    }

    @Override
    public boolean onCollision(GameObject obj) {

        // Only ID 100 stuns it; the method returns false in every case.
        if (obj.ID == 100) {
            stunTimer.start();
            stunned = true;
        }

        return false;
    }

    /**
     * The platform is marked moving and set to ignore the player until activate clears that flag.
     */
    public void attachTo(TerrainPolygon objectHandle) {
        pathHandle = objectHandle;
        pathHandle.isMoving = true;
        pathHandle.ignoresPlayer = true;
    }

    //Things to change on platform while enabling and disabling.
    public void activate() {
        isAlive = true;
        disabled = false;

        pathHandle.ignoresTopAndSide = false;
        pathHandle.isBossCollider = false;
        pathHandle.ignoresPlayer = false;
    }

    public void deactivate() {
        isAlive = false;
        disabled = true;

        pathHandle.ignoresTopAndSide = false;
        pathHandle.isBossCollider = true;
        pathHandle.ignoresPlayer = true;
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Position cameraOffset) {

        if (distanceToPlayer < nearDistance) {
            DebugStats.setValue("Distance: ", "inSideScreen" + distanceToPlayer + " " + movementSpeed);
        } else {
            DebugStats.setValue("Distance: ", "outSideScreen" + distanceToPlayer + " " + movementSpeed);
        }


        // Only the skeleton is hidden while disabled; bounds, marker, path and collider outlines
        // are still drawn.
        if (!disabled)
            SpineActor.drawWithOptions(batch, animation.renderer.skeleton, cameraOffset);
        drawBounds(batch, cameraOffset);
        Bitmap2.drawMarkerDifference(batch, position, cameraOffset);
        if (path != null) path.draw(batch, cameraOffset);
        collision.draw(batch, cameraOffset);

    }

    @Override
    public void reset() {
        super.reset();
        // oldX and oldY take the current position before it jumps to the start, so syncPlatform
        // moves the platform back by the same offset. path must be non-null here.
        oldX = position.x;
        oldY = position.y;
        position.x = startPosition.x;
        position.y = startPosition.y;
        syncPlatform();
        path.snapToStart();
        animation.play(Constants.PATH_ENEMY_IDLE, false, -1);
        animation.updateFrame();
        animation.updateFrame();
        animation.updateFrame();

        collision.updateBounds();
        // It ends disabled and not alive, so update returns early until activate runs.
        disabled = true;
        isAlive = false;
        started = false;
    }

    public final void playIdleAnim() {
        animation.play(Constants.PATH_ENEMY_IDLE, false, -1);
    }

    /**
     * Turns the platform around position only when rotation differs from oldRotation; without an
     * attached handle nothing moves.
     */
    public final void syncPlatform() {
        if (pathHandle != null) {
            pathHandle.move(position.x - oldX, position.y - oldY);
            if (oldRotation != rotation) {
                pathHandle.rotateAround(position, rotation);
            }
        }
    }

    @Override
    public void _deallocateClass() {
        // The flag stops re-entry if the superclass call leads back here, and fields are nulled
        // after release so that a later pass skips them.
        if (deallocating) return;
        deallocating = true;
        if (pathHandle != null) pathHandle.dispose();
        pathHandle = null;
        if (startPosition != null) startPosition.release();
        startPosition = null;

        if (stunTimer != null) stunTimer.dispose();
        stunTimer = null;

        super._deallocateClass();
        deallocating = false;
    }
}
