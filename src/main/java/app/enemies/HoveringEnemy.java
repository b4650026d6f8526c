/*
 * Drives an enemy whose behaviour is picked by an integer mode: 0 walks and turns, 1 stands and
 * faces the player, 2 bobs up and down while hanging, 3 hangs facing the player and 4 swings along
 * an arc. The constructor sets velocity and animation through applyMode, and each frame
 * updateSubclass runs only the block for the current mode and animation, then advances the
 * skeleton and collider. Damage passes through onSpecialState, which ignores hits while a hurt or
 * death animation is playing. When a hurt animation ends, modes 2 to 4 drop into the walking
 * setup, and reset puts back the mode the enemy was built with. While the mode is 2 or higher,
 * paintBody draws a web image from the spawn point, rotated by aimAngle, behind the body.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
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
import app.util.Bitmap2;
import util.ObjectMap;
import app.util.SpineActor;

public class HoveringEnemy extends BaseEnemy {
    /**
     * Can change at runtime, because applyMode(0) overwrites it with 0 after a hanging enemy is
     * hurt.
     */
    public int mode;                    // Behavior mode
    /**
     * Copy of mode taken at the end of the constructor, so reset can undo a switch to walking.
     */
    public int initialMode;
    public int phase;

    // === Motion Internals ===
    public float swayAngle = 0f;
    /**
     * Either +1 or -1; it sets the sign of each swayAngle step in mode 2.
     */
    public float swayDirection;

    public float pathProgress = 0f;
    /**
     * Distance from the spawn point to the web anchor at startPosition.y - hoverOffset, used in
     * painting, the arc path and the mode 2 bob target.
     */
    public float hoverOffset = 200f;
    public float targetY;
    public float pathRadius = 90f;
    public float pathSpeed = 0.1f;
    public float pathAmplitude = 90f;

    /**
     * Rotation passed to the web image; recomputed every update in mode 4 and held at 0 in every
     * other mode.
     */
    public float aimAngle;
    /**
     * Re-entry guard for _deallocateClass.
     */
    public boolean isDeallocating8 = false;
    /**
     * Builds with the defaults first, so loadAttributes can override any field from the level
     * parameters.
     */
    public HoveringEnemy(float x, float y, int mode, ObjectMap params) {
        this(x, y,mode);
        loadAttributes(params);
    }
    public HoveringEnemy(float x, float y, int mode) {
        super(
            3,
            1,
            Constants.WEBSTER_DIE,
            Constants.WEBSTER_JUMP_HURT,
            Constants.WEBSTER_HURT
        );
        this.ID = 208;
        this.mode = mode;
        movementSpeed = 2f;
        baseOffset = 2;

        position = new Position(x, y);
        facing = -1;
        swayDirection = 1f;

        // The animator has to exist before applyMode, because every branch of applyMode calls
        // animation.play.
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.websterAtlas, GameAssets.websterSkeleton));
        applyMode(mode);
        animation.update4();
        animation.update4();
        headBone = animation.renderer.skeleton.m();
        faceTowardPlayer();
        collision = new BoxCollider(this, 0, 0);
        initOnSpawn(animation.frameCount);
        // Taken after applyMode; for mode 0 that method writes back the same value, so this always
        // equals the constructor argument.
        this.initialMode = this.mode ;
        DebugManager.log("WEBSTER CREATED at" + startPosition, (short) 1);
    }

    // === Mode Configuration ===
    private void applyMode(int mode) {
        if (mode == 1) {
            velocity = new Position(0, 0);
            animation.play(Constants.WEBSTER_IDLE, true, -1);
        } else if (mode == 0) {
            this.mode = mode;
            phase = 20000;
            velocity = new Position(movementSpeed, 0);
            animation.play(Constants.WEBSTER_WALK, true, -1);
        } else if (mode >= 2) {
            velocity = new Position(0, baseOffset);
            animation.play(Constants.WEBSTER_HANG, true, -1);
            phase = 96;
            // First bob target is 240 units past the current y; the mode 2 update later switches
            // it between the start height and start plus hoverOffset.
            targetY = position.y + 240f;
        }
    }

    @Override
    public void faceTowardPlayer() {
        // Hanging modes use the base facing; the other modes set the skeleton's flag from whether
        // the player stands left or right of this enemy.
        if (mode >= 2) {
            super.faceTowardPlayer();
        } else {
            if (ViewGameplay.player.position.x < position.x) {
                animation.renderer.skeleton.v(false);
            } else {
                animation.renderer.skeleton.v(true);
            }
        }
    }

    // === Collision ===
    @Override
    public boolean handleCollision(GameObject other) {
        return false;
    }

    // === Rendering ===
    @Override
    public void paintBody(PolygonSpriteBatch g, Position cameraPos) {
        // The web is centred on the spawn x and hangs from hoverOffset above the spawn y, so it
        // stays fixed while the body swings.
        if (mode >= 2) {
            Bitmap2 webImage = GameAssets.websterWebImage;
            Bitmap2.drawRotatedScaled(g, webImage,
                    startPosition.x - cameraPos.x - webImage.getWidth() / 2,
                    startPosition.y - hoverOffset - cameraPos.y,
                    0, 0, aimAngle, 1, 1);
        }

        SpineActor.drawWithOptions(g, animation.renderer.skeleton, cameraPos);
        if(tintColor!=null)
            animation.renderer.skeleton.t(tintColor);

        // The collider is drawn on every paint call, in every mode.
        collision.draw(g, cameraPos);
    }

    // === Deallocation ===
    @Override
    public void _deallocateClass() {
        // The flag stops a nested call from running the base cleanup twice, and is cleared
        // afterwards so a later call can run again.
        if (isDeallocating8) return;
        isDeallocating8 = true;
        super._deallocateClass();
        isDeallocating8 = false;
    }

    // === Animation Events ===
    @Override
    public void animationEvent(int trackIndex, float normalizedTime, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {
        if (trackIndex == Constants.WEBSTER_JUMP_HURT || trackIndex == Constants.WEBSTER_HURT) {
            if (mode == 0) {
                animation.play(Constants.WEBSTER_WALK, true, -1);
            } else if (mode == 1) {
                animation.play(Constants.WEBSTER_IDLE, true, -1);
            } else if (mode == 2 || mode == 3 || mode == 4) {
                // Hanging modes don't return to hanging: applyMode(0) sets mode to 0, velocity to
                // (movementSpeed, 0) and plays the walk animation.
                applyMode(0);
            }
        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public void reset() {
        super.reset();
        // Runs after the base reset, so this restored mode is what the next update sees.
        this.mode = initialMode;

    }

    // === Combat ===
    @Override
    public void takeDamageFromJumpOver(int damage) {
        onSpecialState(damage, Constants.WEBSTER_JUMP_HURT);
    }

    @Override
    public void onSpecialState(int damage, int animationState) {
        // The animator's current state value is compared with the hurt and death states, so a
        // second hit during those animations does nothing.
        if (animation.frameCount == Constants.WEBSTER_HURT || animation.frameCount == Constants.WEBSTER_JUMP_HURT || animation.frameCount == Constants.WEBSTER_DIE)
            return;
        // HP is lowered before the test: with HP 3 and damage 1 it becomes 2 and the hurt
        // animation plays; with damage 3 it reaches 0 and die runs.
        if ((HP -= damage) > 0) {
            animation.play(animationState, true, 1);
        } else {
            die(Constants.WEBSTER_DIE);
        }
    }

    @Override
    public void onAnimationEvent(int damage) {
        onSpecialState(damage, Constants.WEBSTER_HURT);
    }

    // === Update Logic ===
    @Override
    public void updateSubclass() {
        // With zero time dilation the method returns early, so neither the skeleton nor the
        // collider bounds advance.
        if (timeDilation == 0) return;

        if (isAlive) {
            // === MODE: Default Horizontal Mode ===
            if (mode == 0 && animation.frameCount == Constants.WEBSTER_WALK) {
                turnAround(999999);
                isFacingRight = false;
                updateFacingAnimation();
                applyGravity();
                checkGroundBelowSlope();
                checkEdgeAhead();
            }

            // === MODE: Mode 1 (face the player) ===
            else if (mode == 1) {
                faceTowardPlayer();
                applyGravity();
                checkGroundBelowSlope();
            }

            // === MODE: Mode 2 — Vertical hover and swing ===
            if (mode == 2 && animation.frameCount == Constants.WEBSTER_HANG) {
                if (startPosition.y != targetY) {
                    // Eases 10% of the remaining gap per frame: from 100 toward 340 the first step
                    // gives 124; once within 3 units of the target, the target becomes the start
                    // height.
                    position.y = GeometryUtils.lerp(position.y, targetY, 0.1f);
                    if (targetY - position.y < 3)
                        targetY = startPosition.y;

                } else {
                    // On the way back it rises 1 unit per frame; within 1 unit of the start it
                    // aims again at start plus hoverOffset, and the easing phase repeats.
                    position.y -= 1f;
                    if ((position.y - targetY) < 1) {
                        targetY = startPosition.y + hoverOffset;
                    }
                }

                // Steps by 0.5 times speedMultiplier in swayDirection and wraps at 180; Java's %
                // keeps the sign, so negative angles stay negative.
                swayAngle = (swayAngle + 0.5f * swayDirection * speedMultiplier) % 180f;
                faceTowardPlayer();
                checkGroundBelowSlope();

                if (isOnGround) swayDirection = -1;
                if (position.y <= startPosition.y) swayDirection = 1;
            }

            // === MODE: Mode 4 — Arc Path ===
            if (mode == 4 && animation.frameCount == Constants.WEBSTER_HANG) {
                // Position is rebuilt each frame from pathProgress around the web anchor, rather
                // than moved by velocity.
                position = computeArcPosition(
                    pathProgress,
                    hoverOffset,
                    pathAmplitude,
                    pathRadius,
                    new Position(startPosition.x, startPosition.y - hoverOffset)
                );
                // With pathSpeed 0.1 and speedMultiplier 1, progress grows by 0.1 per frame.
                pathProgress += pathSpeed * speedMultiplier;
                faceTowardPlayer();
            }

            // === MODE: Mode 3 — Face player only ===
            if (mode == 3 && animation.frameCount == Constants.WEBSTER_HANG) {
                faceTowardPlayer();
            }

        } else {
            // Once dead, the mode logic is skipped and the body falls under gravity.
            updateEnemy();
            applyGravity();
            updateDeadState();
        }

        animation.update4();
        collision.updateBounds();
        if (mode == 4) {

            // Angle from the web anchor to the body, offset by pathAmplitude, so the drawn web
            // follows the swing.
            aimAngle = pathAmplitude + -GeometryUtils.atan2Degrees(position.x - startPosition.x, position.y - (startPosition.y-hoverOffset));
        } else {
            aimAngle = 0;
        }
    }



}
