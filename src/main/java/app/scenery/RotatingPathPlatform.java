/*
 * Moves a textured platform layer along an optional path while rotating it by one of several
 * modes, and keeps a terrain collision polygon and the standing player in step with it. Each
 * update records the start-of-frame position in previousX and offsetY and the start rotation in
 * baseRotation. It then rotates, follows the path, carries the player, and moves and rotates the
 * body by the frame's change before updating children. When the platform is attached to a parent,
 * updateFromParent instead moves and rotates it around the parent. Both routes keep left, right,
 * top and bottom current for the visibility checks.
 */
package app.scenery;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Point2D;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.ScrollingLayer;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.newgameproject.GameFlags;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;
import app.debug.DebugManager;
import app.util.Bitmap2;
import util.ScriptInfo;

public class RotatingPathPlatform extends ScrollingLayer {

    public TerrainPolygon body;

    /**
     * Last per-frame displacement written by applyVelocity: velocity times movementSpeed.
     */
    public float deltaX, deltaY; // delta y
    public float offsetY; // previous y, used to move the body

    /**
     * Timer for the pause at each end in rotateOscillate; created and started by setOscillation.
     */
    public FrameTimer oscillator;

    /**
     * Selects the rotation rule in updateRotation: 1, 2 or 4, with any other value spinning at a
     * constant rotationSpeed.
     */
    public int rotationMode;
    /**
     * Position restored by reset.
     */
    public Point2D startPosition;

    /**
     * Rotation before this frame's rotation step; pushPlayerOnRotation turns the player by
     * rotation minus this.
     */
    public float baseRotation;

    /**
     * angleLimit and targetAngle are the two end angles of a bounce or oscillation; they swap at
     * each end.
     */
    public float angleLimit;

    public float targetAngle;

    public float rotationSpeed;
    public boolean hasRotationLimit;
    /**
     * Enforced by clampRotation only when hasRotationLimit is set.
     */
    public int rotationLimit;

    /**
     * Passed through to the path follower; initialize treats 2 as turning back at the last node.
     */
    public int pathMode;
    public boolean isDeallocated = false;
    /**
     * Reset restores this only in episode 2, and only when keepRotationOnReset is false.
     */
    public float startRotation;

    public boolean keepRotationOnReset;

    /**
     * Holds the duration given to setOscillation; any nonzero value makes rotateByMode use
     * rotateOscillate.
     */
    public float oscillationAmplitude;
    public float previousX;
    /**
     * When set, updateFromParent ignores the parent's motion entirely.
     */
    public boolean skipParentMotion;

    /**
     * Strict overlap of the path's bounds with the rect; shapes that only touch at an edge do not
     * count.
     */
    private boolean isPathInMap(ScaledRect inMap) {
        return path.left < inMap.getLeft() + inMap.getWidth()
                && path.right > inMap.getLeft()
                && path.bottom < inMap.getTop()
                && path.top > inMap.getBottom();
    }

    /**
     * When a path is present it replaces velocity. applyVelocity runs either way, so without a
     * path the platform keeps moving by its current velocity.
     */
    private void followPath() {
        if (path != null) {
            velocity = path.followPathWithEvent(position, velocity, movementSpeed, pathMode);
        }
        applyVelocity();
    }

    public RotatingPathPlatform(String objectName, float[] modReordTransform, float[] xCoordinate, float[][][] vert, int[][] triangleIndex, float[][][] UVs, Bitmap2[] texBuffer, ScriptInfo scriptInfo, float[] localBounds) {
        super(objectName, modReordTransform, xCoordinate, vert, triangleIndex, UVs, texBuffer, scriptInfo, localBounds);
        ID = 3326;
        // Read after the super call, so it records whatever rotation that call leaves.
        startRotation = rotation;

    }

    public RotatingPathPlatform() {
        velocity = new Point2D();
        startPosition = new Point2D();
        ID = 3326;
    }

    public void setPathMode(int mode) {
        pathMode = mode;
    }

    public void setBody(TerrainPolygon body) {
        this.body = body;
    }

    public void setRotationParams(float limitAngle, float initialDirection, float rotationSpeed) {
        this.angleLimit = limitAngle;
        this.targetAngle = initialDirection;
        this.rotationSpeed = rotationSpeed;
    }

    public void setRotationMode(int mode) {
        rotationMode = mode;
    }

    public void setOscillation(float duration) {
        // A duration of 0 leaves oscillationAmplitude at 0, so bounce mode stays in use.
        oscillationAmplitude = duration;
        oscillator = new FrameTimer(duration);
        oscillator.start();
    }

    public void syncBody() {
        try {
            if (body != null) {
                // Moves by the change since the start of update, not to an absolute spot, so
                // previousX and offsetY must hold that frame's starting point. It rotates about
                // the platform's position only when rotation differs from oldRotation.
                body.move(position.x - previousX, position.y - offsetY);
                if (oldRotation != rotation) {
                    body.rotateAround(position, rotation);
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed so the frame goes on.
            e.printStackTrace();
        }
    }

    // Shift the body explicitly
    public void shiftBody(float x, float y) {
        if (body != null) {
            // Absolute placement, unlike the relative move in syncBody.
            body.setPosition(x, y);
        }
    }

    public final void applyVelocity() {
        // Example: velocity (0.5, -1) with movementSpeed 4 translates by (2, -4).
        deltaX = velocity.x * movementSpeed;
        deltaY = movementSpeed * velocity.y;
        translate(deltaX, deltaY);
    }

    @Override
    public void _deallocateClass() {
        // Makes a nested call during teardown return at once; cleared at the end so a later call
        // runs again.
        if (isDeallocated) return;
        isDeallocated = true;

        if (body != null) {
            body.dispose();
        }
        body = null;

        if (oscillator != null)oscillator.dispose();
        oscillator = null;

        if (startPosition != null) {
            startPosition.release();
        }
        startPosition = null;
        super._deallocateClass();
        isDeallocated = false;
    }

    @Override
    public boolean checkIfInsideRect(ScaledRect rect) {
        return overlapsRect(rect);
    }

    public void initialize() {
        // Dereferences path directly, so a path must be set before this is called.
        int lastIndex = path.vertices.length - 1;
        // In mode 2, a platform starting on or past the last node turns back. With 5 vertices and
        // currentNode 4, nextNode becomes 3, velocity points at vertex 3, and endIndex marks it.
        if (path.currentNode >= lastIndex && pathMode == 2) {
            int index = path.currentNode;
            path.direction = -1;
            path.nextNode = index - 1;
            float[] vert = path.vertices[path.nextNode];
            velocity = GeometryUtils.normalizedDirectionBetween(position, new Point2D(vert[0], vert[1]));
            path.endIndex = path.nextNode;
        }
    }

    @Override
    public boolean isInsideRect(ScaledRect rect) {
        // Active if the parent is; otherwise if the path bounds or the platform's own bounds
        // overlap the rect.
        boolean result;
        if (parent != null) {
            result = parent.isInsideRect(rect);
        } else {
            result = false;
        }

        // Keep object active while the bounds of its path overlap the rect
        if (!result && path != null) {
            result |= isPathInMap(rect);
        }

        return result || overlapsRect(rect);
    }

    public final void pushPlayer(float deltaX, float deltaY, float deltaAngle) {
        // Only acts when the collider found half a collision height plus one frame of vertical
        // velocity from the player's centre is this body; a null body never matches.
        if (ViewGameplay.gameMap.findColliderAt(ViewGameplay.player.position.x, ViewGameplay.player.position.y + ViewGameplay.player.collision.getHeight() / 2.0F + ViewGameplay.player.velocity.y) == body && body != null) {
            float playerX = ViewGameplay.player.position.x + deltaX;
            float playerY = ViewGameplay.player.position.y + deltaY + ViewGameplay.player.collision.getHeight() / 2.0F;
            // The player is first shifted by the platform's displacement, then turned about the
            // platform's position by deltaAngle. The half-height offset is added before the turn
            // and removed after, so the turn pivots the probed point.
            float x = GeometryUtils.rotatedX(position.x, position.y, playerX, playerY, deltaAngle);
            float y = GeometryUtils.rotatedY(position.x, position.y, playerX, playerY, deltaAngle);
            ViewGameplay.player.setPosition(x, y - ViewGameplay.player.collision.getHeight() / 2.0F);
        }
    }

    public final void pushPlayerOnRotation() {
        if (body == null) return;

        // Only runs while the body is locked. It uses this frame's displacement and rotation
        // change, so update calls it after followPath and updateRotation have set them.
        if (body.isLocked) {
            float playerX = ViewGameplay.player.position.x + (position.x - previousX);
            float playerY = ViewGameplay.player.position.y + (position.y - offsetY) + ViewGameplay.player.collision.getHeight() / 2.0F;
            float x = GeometryUtils.rotatedX(position.x, position.y, playerX, playerY, rotation - baseRotation);
            float y = GeometryUtils.rotatedY(position.x, position.y, playerX, playerY, rotation - baseRotation);
            ViewGameplay.player.setPosition(x, y - ViewGameplay.player.collision.getHeight() / 2.0F);

            body.isLocked = false; // reset the lock after pushing player
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point2D cameraFocus) {
        super.paint(polyBatch, cameraFocus);
        // The path overlay is drawn on top of the layer.
        if (path != null) path.draw(polyBatch, cameraFocus);
    }

    public final boolean overlapsRect(ScaledRect mapRect) {
        // Strict inequalities: touching edges count as outside.
        return left < mapRect.getRight()
                && right > mapRect.getLeft()
                && top < mapRect.getTop()
                && bottom > mapRect.getBottom();
    }

    public void translate(float deltaX, float deltaY) {
        position.x += deltaX;
        position.y += deltaY;

        // Bounds come from the localBounds offsets (left, top, right, bottom at indices 0, 1, 2,
        // 3); a body, when present, replaces them with its extents.
        left = localBounds[0] + position.x;
        right = localBounds[2] + position.x;
        top = localBounds[1] + position.y;
        bottom = localBounds[3] + position.y;

        if (body != null) {
            left = body.minX;
            right = body.maxX;
            top = body.minY;
            bottom = body.maxY;
        }
    }

    @Override
    public void reset() {
        if (this.name.equalsIgnoreCase("poly")) {
            DebugManager.logInfo("Stop");
        }

        super.reset();

        saveOldParameters();
        position.x = startPosition.x;
        position.y = startPosition.y;

        // Otherwise the platform keeps its current angle across the reset.
        if (GameFlags.selectedEpisode == 2 && !keepRotationOnReset) {
            rotation = startRotation;
        }

        // Body and path placement are rebuilt from the restored position before the children
        // update.
        if (body != null) body.setPosition(position.x, position.y);
        if (path != null) {
            path.locateOnPath(this);
        }
        updateChildren();
    }

    public final void rotateOscillate() {
        // The match is on whole degrees after truncation, so rotationSpeed must step onto the
        // target's integer part; speed 2 from 0 gives 44 then 46 and never equals 45.
        int rotation1 = (int) GeometryUtils.normalizeDegrees(rotation);
        // Example: targetAngle 45, angleLimit 0, speed 1. At 45 each call ticks the timer and
        // returns. Once the timer expires, targets swap to 0 and 45, speed becomes -1, and the
        // same call steps to 44.
        int targetAngleInt = (int) targetAngle;

        // If the object is at  its target
        if (rotation1 == targetAngleInt) {
            // Keep checking if time has elapsed
            if (!oscillator.tickAndCheckExpired()) {
                // If the delay is not yet over, stop here and do not proceed to move.
                return;
            }

            // cycle completed, reverse rotation
            targetAngle = angleLimit;       // swap targets
            // Uses the angle just reached, so the next return heads back to where it stopped.
            angleLimit = rotation1;         // set the next return target
            rotationSpeed = -rotationSpeed; // reverse speed
        }

        // Movement
        // This only runs if we did NOT hit the delay above.
        rotation += rotationSpeed;
    }

    public final void rotateBounce() {
        // Steps before testing and has no pause at the ends; the same whole-degree match as
        // rotateOscillate applies.
        rotation += rotationSpeed;

        int rotation1 = (int) GeometryUtils.normalizeDegrees(rotation);
        int targetAngleInt = (int) targetAngle;

        if (rotation1 == targetAngleInt) {
            targetAngle = angleLimit;
            angleLimit = rotation1;
            rotationSpeed = -rotationSpeed;
        }
    }

    /*
     * Rotates the object to match the velocity vector while traveling along the path.
     */
    public final void alignToVelocity() {
        float targetAngleRad;

        // Vertical motion gives 90 for non-positive y, including standing still, else -90.
        if (velocity.x == 0) {
            if (velocity.y <= 0) {
                targetAngleRad = 90f;
            } else {
                targetAngleRad = -90f;
            }
        } else {
            // Angle of the slope, mirrored when both velocity components share a sign
            targetAngleRad = GeometryUtils.atanDegrees(Math.abs(velocity.y / velocity.x));
            // Example: velocity (1, 1) gives 45 then -45; (-1, 1) keeps 45.
            if (velocity.x * velocity.y > 0) {
                targetAngleRad = -targetAngleRad;
            }

            // Handle the 360 degree wrap-around
            if (Math.abs(rotation - targetAngleRad) > 180) {
                // E.g. rotation -300 and target 45 differ by 345, so the target becomes -315, 15
                // degrees away.
                targetAngleRad -= 360;
            }
        }

        // Damping: Smoothly transition from current 'rotation' to the target angle
        float damping = 0.05f;
        // A damped blend toward the target. Only the non-vertical branch applies the wrap, so a
        // vertical target is approached directly.
        rotation = GeometryUtils.lerp(rotation, targetAngleRad, damping);
    }

    @Override
    public void update() {
        // Start-of-frame position, read by pushPlayerOnRotation and syncBody to get this frame's
        // displacement.
        previousX = position.x;
        offsetY = position.y;

        super.update();
        saveOldParameters();

        updateRotation();
        followPath();

        // now syncBody will calculate and apply both translation and rotation to the ground truth polygon
        pushPlayerOnRotation();
        // Runs after the path step and the rotation so the body takes both; the player push before
        // it uses the same deltas.
        syncBody();

        // update children of this platform
        updateChildren();
    }

    @Override
    public void updateFromParent(float parentDx, float parentDy, float parentDa) {
        if (skipParentMotion) return;
        saveOldParameters();
        // Compound assignments: these locals hold the shifted position, which is then turned about
        // the parent's position by parentDa.
        float deltaX = position.x += parentDx;
        float deltaY = position.y += parentDy;

        position.x = GeometryUtils.rotatedX(parent.position.x, parent.position.y, deltaX, deltaY, parentDa);
        position.y = GeometryUtils.rotatedY(parent.position.x, parent.position.y, deltaX, deltaY, parentDa);

        // The net move relative to oldX and oldY is applied to both current and base bounds; e.g.
        // parentDx 5 with parentDa 0 shifts everything by 5.
        float positionDeltaX = position.x - oldX;
        float positionDeltaY = position.y - oldY;

        left += positionDeltaX;
        right += positionDeltaX;
        top += positionDeltaY;
        bottom += positionDeltaY;

        baseLeft += positionDeltaX;
        baseRight += positionDeltaX;
        baseTop += positionDeltaY;
        baseBottom += positionDeltaY;

        if (body != null) body.move(positionDeltaX, positionDeltaY);

        rotation += parentDa;
        // The body turns only when the parent turned, and it turns about the platform's new
        // position.
        if (body != null && parentDa != 0)
            body.rotateAround(position, rotation);

        // Move player with the parent
        pushPlayer(positionDeltaX, positionDeltaY, parentDa);

        // updateChildren() after updating itself
        updateChildren();

        // Register self to grid again
        if (ViewGameplay.gameMap != null && gameObject != null)
            ViewGameplay.gameMap.cellGrid.updateObject(this);
    }

    public final void clampRotation() {
        rotation += rotationSpeed;
        // Stops when rotation lands on a multiple of targetAngle; e.g. target 30 with speed 1.5
        // stops at 30. A targetAngle of 0 yields NaN, so this test never stops it.
        if (rotation % targetAngle == 0) // reached the limit
            rotationSpeed = 0;

        // Enforce hard rotation limit if set
        if (hasRotationLimit) {
            // Snaps to the limit when moving toward it and at or past it. E.g. limit 90, speed 2:
            // rotation 89 steps to 91, then is set to 90 with speed 0.
            if (rotation <= rotationLimit && rotationSpeed < 0 ||
                    rotation > rotationLimit && rotationSpeed > 0) {
                rotation = rotationLimit;
                rotationSpeed = 0;
            }
        }
    }

    public final void rotateByMode() {
        if (oscillationAmplitude != 0) {
            rotateOscillate();
        } else {
            rotateBounce();
        }
    }

    public final void updateRotation() {
        boolean hasRotated = false;
        // Saved before any rotation step, so pushPlayerOnRotation can use rotation minus
        // baseRotation as this frame's turn.
        baseRotation = rotation;

        // Handle rotation: 1 bounces or oscillates, 2 rotates toward a limit, 4 aligns to the path
        if (rotationMode == 1) {
            rotateByMode();
            hasRotated = true;
        }

        if (rotationMode == 2) {
            clampRotation();
            hasRotated = true;
        }

        // Mode 4 without a path falls through to the constant spin below, as do modes other than
        // 1, 2 and 4.
        if (rotationMode == 4 && path != null) {
            alignToVelocity();
            hasRotated = true;
        }

        if (!hasRotated)
            rotation += rotationSpeed;
    }

    public void setMovementSpeed(float speed) {
        this.movementSpeed = speed;
    }

    /**
     * Update overwrites both at its start, so these values only affect syncBody or
     * pushPlayerOnRotation calls made before the next update.
     */
    public void setPreviousPosition(float prevX, float prevY) {
        this.previousX = prevX;
        this.offsetY = prevY;
    }
}
