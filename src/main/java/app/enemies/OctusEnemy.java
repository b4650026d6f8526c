/*
 * Drives a floating enemy whose movement depends on its type and on whether it has a path. With a
 * path, types 2 to 4 follow it and type 5 patrols it, each facing the player. Without one, type 1
 * hovers and paces back and forth, type 0 bobs in place facing the player, and the rest drift
 * along their velocity. Animation callbacks form a loop: dash leads to move, and hurt and move
 * return to the type's resting animation, while track events 1 and 2 boost and restore speed.
 * Damage is ignored while hurt or die plays; once dead it only falls and runs the dead-state
 * logic. Each frame its eyes bone is aimed at the player.
 */
package app.enemies;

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
import app.debug.DebugManager;
import app.util.ObjectMap;
import app.util.PlatformService;
import app.util.SpineActor;

public class OctusEnemy extends BaseEnemy {
    public int type;
    public Bone eyesBone;
    /**
     * The speed recorded after construction and attribute loading; animation event 2 restores
     * movementSpeed to it.
     */
    public float baseSpeed2;
    /**
     * Distance from the start x beyond which hover turns around.
     */
    public int chaseRange;
    public int eyeOffsetX = 4;
    public int eyeOffsetY = 4;
    public float bobOffset = 0;
    public float bobAmplitude = 0;
    /**
     * Angle in degrees that drives the sine bobbing; type 5 also uses it for its heading.
     */
    public int wavePhase = 0;
    public boolean deallocating = false;
    public Bone headBone4;

    public OctusEnemy(float x, float y, int type) {
        super(3, 1, Constants.OCTUS_DIE, Constants.OCTUS_HURT, Constants.OCTUS_HURT);

        ID = 221;
        this.type = type;

        movementSpeed = 1f;
        baseOffset = 1f;
        position = new Position(x, y);
        velocity = new Position(movementSpeed, baseOffset);
        facing = 1;
        chaseRange = 400;
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.octusAtlas, GameAssets.octusSkeleton));
        setupType(type);
        animation.update4();
        animation.update4();
        eyesBone = animation.renderer.skeleton.b("eyes");
        collision = new BoxCollider(this, 0, 0);
        DebugManager.log("Enemy Octus Created", (short) 1);
        initOnSpawn(animation.frameCount);

        baseSpeed2 = movementSpeed;

        findHeadBone();

    }

    private void findHeadBone() {
        headBone4 = animation.renderer.skeleton.b("bone17");
    }

    public OctusEnemy(float x, float y, int type, ObjectMap objectMap) {
        this(x, y, type);
        loadAttributes(objectMap);
        // Recorded again after loadAttributes so that it matches any loaded speed.
        baseSpeed2 = movementSpeed;
        // For example, collisionWidth 20 and weight 4 give a half width of 10.
        hitboxHalfWidth = collisionWidth * 2 / weight;
        hitboxHalfHeight = collisionHeight * 2 / weight;
    }

    private void aimEyes() {
        // Angle from this enemy to the player. The eye offset is a 4-pixel vector along it, so
        // angle 0 gives (4, 0).
        float angle = (float) GeometryUtils.pointAngleDegrees(position, ViewGameplay.player.position);
        float upperDir = eyeOffsetX * GeometryUtils.cosDeg(angle);
        float lowerDir = eyeOffsetY * GeometryUtils.sinDeg(angle);
        // The horizontal part is negated when k() is false, and v receives the vertical part
        // first.
        float facingDir = !animation.renderer.skeleton.k() ? -upperDir : upperDir;
        eyesBone.v(lowerDir, facingDir);
    }

    private void setupType(int type) {
        switch (type) {
            case 0:
                this.animation.play(Constants.OCTUS_DASH, true, 3);
                // Types 0 and 1 reset velocity to the constructor's (movementSpeed, baseOffset);
                // the other types only pick an animation.
                this.velocity.x = movementSpeed;
                this.velocity.y = baseOffset;
                break;
            case 1:
                this.animation.play(Constants.OCTUS_IDLE, true, -1);
                this.velocity.x = movementSpeed;
                this.velocity.y = baseOffset;
                break;
            case 2:
                this.animation.play(Constants.OCTUS_MOVE, true, -1);
                break;
            case 3:
                this.animation.play(Constants.OCTUS_IDLE, true, 1);
                break;
            case 4:
            case 5:
                this.animation.play(Constants.OCTUS_IDLE, true, 1);
                break;
        }
    }

    public final void hover() {
        // Bobs up to 30 pixels around the start height, scaled by timeScale. At timeScale 1 the
        // phase steps 5 degrees a frame, a 72-frame cycle, and the int cast halts it below 0.2.
        position.y = startPosition.y + 30 * GeometryUtils.sinDeg(wavePhase) * timeScale;
        wavePhase += (int) (timeScale * 5);
        // Speed creeps up by 0.001 per frame. The modulo wraps it near 10 back toward 0, and
        // anything under 1 resets to movementSpeed.
        velocity.x += 0.001f;
        animation.renderer.skeleton.v(facing == -1);

        // While dashing, horizontal movement and turning are skipped.
        if (animation.frameCount != Constants.OCTUS_DASH)
            turnAround(chaseRange);
        velocity.x %= 10f;
        if (velocity.x < 1f)
            velocity.x = movementSpeed;
    }

    @Override
    public boolean handleCollision(GameObject collided) {
        if (collided.ID == 100) {
            if (animation.frameCount == Constants.OCTUS_ATTACK) {

            }
        }
        return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch pg, Position cameraPosition) {
        SpineActor.drawWithOptions(pg, animation.renderer.skeleton, cameraPosition);
        if (tintColor != null) animation.renderer.skeleton.t(tintColor);
        collision.draw(pg, cameraPosition);
    }

    @Override
    public void turnAround(int maxRange) {
        // Within maxRange of the start it just steps. At the limit it plays the move animation,
        // reverses and steps back, so with a start x of 100 and range 400 it flips on reaching 500
        // or -300.
        if (Math.abs(startPosition.x - position.x) < maxRange) {
            position.x += facing * velocity.x * timeScale;
            return;
        }
        animation.play(Constants.OCTUS_MOVE, false, 5);
        facing = -facing;
        position.x += facing * velocity.x * timeScale;
    }

    @Override
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;
        eyesBone = null;
        headBone4 = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int trackID, float time, String eventName) {

        if (trackID == 1) {
            // Event 1 multiplies speed by 2.5 each time, so two of them without an event 2 take a
            // speed of 1 to 6.25.
            movementSpeed *= 2.5f;
        }

        if (trackID == 2) {
            movementSpeed = baseSpeed2;
        }
    }

    @Override
    public void animationStateComplete(int trackID) {
        // After a hurt or move animation, type 0 returns to dashing, type 2 to moving, and every
        // other type to idle.
        if (trackID == hurtAnimation || trackID == altHurtAnimation || trackID == Constants.OCTUS_MOVE) {
            switch (type) {
                case 0:
                    animation.play(Constants.OCTUS_DASH, true, -1);
                    break;
                case 2:
                    animation.play(Constants.OCTUS_MOVE, true, 1);
                    break;

                default:
                    animation.play(Constants.OCTUS_IDLE, true, 1);
            }
        } else if (trackID == Constants.OCTUS_DASH) {
            // A finished dash always moves on to the looping move animation.
            animation.play(Constants.OCTUS_MOVE, true, -1);
        } else if (trackID == Constants.OCTUS_IDLE) {
            animation.play(Constants.OCTUS_IDLE, true, 1);
        }
    }

    @Override
    public Bone getMouthBone() {
        return headBone4;
    }

    @Override
    public void initialize() {
        if (type == 5) {
            // Type 5 starts at a random multiple of 10 degrees with a unit-length velocity in that
            // direction, which the drift branch uses when there is no path.
            wavePhase = PlatformService.randomInt(36) * 10;
            velocity.x = GeometryUtils.cosDeg(wavePhase);
            velocity.y = GeometryUtils.sinDeg(wavePhase);
        }
    }

    @Override
    public void onPathEndReached() {
        // Type -1 matches no path case in updateSubclass, so the enemy stops following the path
        // and only turns toward the player.
        if (type == 4) {
            type = -1;
        }
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onSpecialState(damage, Constants.OCTUS_HURT);
    }

    @Override
    public void onSpecialState(int damage, int subState) {
        // Hits are ignored while hurt or die plays. Otherwise HP drops by damage: 3 minus 1 leaves
        // 2 and plays hurt, and zero or below calls die.
        if (animation.frameCount != Constants.OCTUS_HURT && animation.frameCount != Constants.OCTUS_DIE) {
            if ((HP -= damage) > 0) {
                animation.play(Constants.OCTUS_HURT, false, 1);
            } else die(deadAnimation);
        }
    }

    @Override
    public void onAnimationEvent(int damage) {
        onSpecialState(damage, Constants.OCTUS_HURT);
    }

    @Override
    public void updateSubclass() {
        if (isAlive) {
            // No movement happens during the dead or hurt animations.
            if (animation.frameCount != deadAnimation && animation.frameCount != hurtAnimation && animation.frameCount != altHurtAnimation) {

                if (path != null) {
                    if (path != null) {
                        switch (type) {
                            case 2:
                            case 3:
                            case 4:
                                moveAlongPath();
                                break;
                            case 5:
                                moveWithPatrol();
                                break;
                        }
                    }
                    faceTowardPlayer();
                } else {
                    switch (type) {
                        case 1 -> hover();
                        case 0 -> {
                            faceTowardPlayer();
                            // Type 0 bobs 10 pixels around the start height at 5 degrees per
                            // frame, ignoring timeScale.
                            position.y = startPosition.y + 10 * GeometryUtils.sinDeg(wavePhase);
                            wavePhase += 5;
                        }
                        default -> {
                            // Other types drift by velocity times movementSpeed; types 2 to 4 keep
                            // the constructor's (1, 1) unless it is changed, moving diagonally.
                            position.x += movementSpeed * velocity.x;
                            position.y += movementSpeed * velocity.y;
                        }
                    }
                }
            }
        } else {
            // Once dead it only falls and runs the dead-state logic.
            applyGravity();
            updateDeadState();
        }

        animation.update4();
        // The eyes are aimed after the skeleton update, every frame.
        aimEyes();

        collision.updateBounds();

    }
}
