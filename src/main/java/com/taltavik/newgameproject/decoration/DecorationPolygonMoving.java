/*
 * Drives a decoration polygon that follows a path, rotates according to a mode, and keeps an
 * attached collision poly, its child objects and a player on it in step. Each update records the
 * previous position, runs the base update, saves old parameters, rotates, steps along the path by
 * velocity times speed, carries the player through the rotation, moves and rotates the collision
 * poly by the frame's change and then pushes the movement to children. When a parent moves,
 * updateFromParent translates the polygon, orbits it around the parent, shifts its bounds and
 * collision poly by the net change and carries the player the same way. reset returns it to
 * initialPosition and relocates it on its path.
 */
package com.taltavik.newgameproject.decoration;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.DecorationPolygon;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewEpisodeSelect;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class DecorationPolygonMoving extends DecorationPolygon {

    /**
     * Position at the start of update, before anything moves; syncCollisionPoly shifts the
     * collision poly by the difference.
     */
    public float previousX;
    public float previousY;
    /**
     * Passed to the path each step; mode 2 also makes initialize start backward when the polygon
     * begins at or past the last vertex.
     */
    public int pathMode;
    public CollisionPoly collisionPoly;
    /**
     * 1 oscillates between rotationEndA and rotationEndB, 2 turns toward a stop, 4 aligns to
     * velocity when a path exists, and any other value spins by rotationSpeed each frame.
     */
    public int rotationMode;
    public float rotationEndB;
    /**
     * The end currently turned toward; on arrival the two ends swap and rotationSpeed changes
     * sign.
     */
    public float rotationEndA;
    public float rotationSpeed;
    public int targetRotation;
    public boolean hasTargetRotation;
    /**
     * Nonzero, which only startTimer sets, makes oscillation pause at each end until the timer
     * ticks.
     */
    public float timerDuration;
    public FrameTimer timer;
    /**
     * Taken from the rotation the base constructor set.
     */
    public float initialRotation;
    /**
     * Rotation before this frame's rotation step; carryPlayerWithRotation turns the player by the
     * difference.
     */
    public float lastRotation;
    /**
     * Displacement applied by the most recent applyVelocity.
     */
    public float moveDx, moveDy;
    public Point initialPosition;
    public boolean ignoreParent;
    /**
     * When false, reset restores initialRotation, but only while ViewEpisodeSelect.nextEpisodeId
     * is 2.
     */
    public boolean useInitialRotation;
    public boolean _deallocating = false;


    public DecorationPolygonMoving(String name, float[] position, float[] properties, float[][][] arraySet, int[][] next, float[][][] textureUV, Bitmap[] bitmaps, DictionaryKeyValue<String, String> tailParams, float[] offset) {
        super(name, position, properties, arraySet, next, textureUV, bitmaps, tailParams, offset);
        this.ID = 3326;
        initialRotation = rotation;

    }

    @Override
    public void _deallocateClass() {
        // Re-entry guard so the collision poly, timer and initialPosition are released once even
        // if cleanup is re-entered.
        if(_deallocating) return;
        _deallocating = true;
        if (collisionPoly != null) collisionPoly.unlock();
        collisionPoly = null;
        if (timer != null) {
            timer.release();
        }
        timer = null;
        if (initialPosition != null) initialPosition.unlock();
        initialPosition = null;
        super._deallocateClass();
        _deallocating = false;
    }

    public void initialize() {
        // In pathMode 2 a polygon starting at the last vertex turns around: with 4 vertices and
        // currentNode 3 it heads for node 2 and ends there. path must be non-null, since
        // currentNode is read before pathMode is checked, and reversing needs at least two
        // vertices.
        if (path.currentNode >= path.vertices.length - 1 && pathMode == 2) {
            //Start moving from the last point back to the point before it

            path.direction = -1;
            path.nextNode = path.currentNode - 1;
            velocity = Utility.directionTo(position, new Point(path.vertices[path.nextNode][0], path.vertices[path.nextNode][1]));
            path.endIndex = path.nextNode;

        }
    }

    /**
     * Overlap test of the path's bounds; the right edge of bounds is computed as its left plus its
     * scaled width.
     */
    private boolean isPathInMap(Rect bounds) {
        return path.left < bounds.getLeft() + bounds.getScaledWidth()
                && path.right > bounds.getLeft()
                && path.top < bounds.getBottom()
                && path.bottom > bounds.getTop();
    }

    @Override
    public boolean isInsideRect(Rect bounds) {
        // A visible parent keeps this polygon in range, so the path test is skipped then;
        // otherwise an overlap of the path's bounds or its own bounds is enough.
        boolean isInsideParent = false;
        if (parent != null) {
            isInsideParent = parent.isInsideRect(bounds);
        }

        boolean isInsidePath = false;
        if (!isInsideParent && path != null) {
            isInsidePath = isPathInMap(bounds);
        }

        return (isInsideParent || isInsidePath || overlapsRect(bounds));
    }

    @Override
    public boolean checkIfInsideRect(Rect rect) {
        // Only its own bounds count here, unlike isInsideRect.
        return overlapsRect(rect);
    }

    @Override
    /**
     * Move the object back to its initial position and update its children
     *
     */
    public void reset() {
        // Logs when the name is poly in any case; no state changes.
        if (name.equalsIgnoreCase("poly"))
            Debug.log("Stop");
        super.reset();

        // Old parameters are saved before the position changes, as in update and updateFromParent.
        saveOldParameters();

        //Reset to the initial position
        position.x = initialPosition.x;
        position.y = initialPosition.y;
        if (ViewEpisodeSelect.nextEpisodeId == 2 && !useInitialRotation)
            rotation = initialRotation;

        // The collision poly is placed absolutely at the restored position, then the path
        // recomputes its state from it, and children are updated last so they follow the reset.
        if (collisionPoly != null)
            collisionPoly.setPosition(position.x, position.y);
        if (path != null)
            path.locateOnPath(this);

        updateChildren();
    }

    @Override
    public void paint(PolygonSpriteBatch pbatch, Point cameraPoint) {
        // The path is drawn after the polygon, so it appears over it.
        super.paint(pbatch, cameraPoint);

        if (path != null)
            path.draw(pbatch, cameraPoint);


    }

    @Override
    public void update() {
        // Captured before super.update so the collision poly sync covers every move made this
        // frame, including the base update's.
        previousX = position.x;
        previousY = position.y;

        super.update();

        saveOldParameters();

        // Order matters: the rotation step sets lastRotation and the new angle, the path step
        // moves the polygon, and only then can the player be carried by both changes and the
        // collision poly synced.
        updateRotation();
        updatePath();
        carryPlayerWithRotation();
        syncCollisionPoly();
        updateChildren();
    }

    @Override
    public void updateFromParent(float translateX, float translateY, float changeInAngle) {
        // An ignoring child skips everything, including its own children and the cell grid.
        if (ignoreParent) return;
        saveOldParameters();


        //Follow main polygon via translation
        position.x += translateX;
        position.y += translateY;

        //Follow main polygon via rotation
        float rotatedX = Utility.rotateAroundX(parent.position.x, parent.position.y, position.x, position.y, changeInAngle);
        float rotatedY = Utility.rotateAroundY(parent.position.x, parent.position.y, position.x, position.y, changeInAngle);
        position.x = rotatedX;
        position.y = rotatedY;

        //Update bounding box parameters
        float dX = position.x - oldX;
        float dY = position.y - oldY;

        left += dX;
        right += dX;
        top += dY;
        bottom += dY;
        initialLeft += dX;
        initialRight += dX;
        initialTop += dY;
        initialBottom += dY;
        if (collisionPoly != null)
            collisionPoly.translate(dX, dY);


        // Rotation accumulates the parent's angle change; the collision poly is re-rotated to the
        // absolute rotation only when the angle changed.
        rotation += changeInAngle;

        if (collisionPoly != null && changeInAngle != 0)
            collisionPoly.rotateAround(position, rotation);

        carryPlayerWithParent(dX, dY, changeInAngle);

        updateChildren();

        // The spatial grid is refreshed only when a map exists and gameObject is set.
        if (ViewGameplay.gameMap == null || gameObject == null) return;
        ViewGameplay.gameMap.cellGrid.updateEntity(this);

    }

    public void setMovementSpeed(float movementSpeed) {
        this.movementSpeed = movementSpeed;
    }

    public void setPreviousPosition(float x, float y) {
        previousX = x;
        previousY = y;
    }

    private void updatePath() {
        if (path != null) {
            // The path returns the velocity for this step; applyVelocity runs even without a path,
            // so a velocity set elsewhere still moves the polygon.
            velocity = path.followPathWithEvent(position, velocity, movementSpeed, pathMode);
        }
        applyVelocity();
    }

    public void setPathMode(int pathType) {
        pathMode = pathType;
    }

    public void setCollisionPoly(CollisionPoly collisionPoly) {
        this.collisionPoly = collisionPoly;
    }

    //Rotation stuff

    /**
     * Set the attributes of the swinging rotation
     *
     * @param rotateEndB Boundary the rotation swings back to
     * @param rotateEndA Boundary the rotation swings towards first
     */
    public void setRotationSwing(float rotateEndB, float rotateEndA, float speed) {
        this.rotationEndB = rotateEndB;
        this.rotationEndA = rotateEndA;
        rotationSpeed = speed;
    }

    public void setRotationMode(int mode) {
        rotationMode = mode;
    }

    public void startTimer(float time) {
        // Creates the timer that rotateSwing waits on; a nonzero timerDuration is also what makes
        // rotateOscillate choose rotateSwing.
        timerDuration = time;
        timer = new FrameTimer(timerDuration);
        timer.start();
    }

    /**
     * Change the position and angle of polygon's collision poly object based on the current and last position's difference
     *
     */
    public void syncCollisionPoly() {
        // Shifts by the whole frame's movement since previousX and previousY, and re-rotates to
        // the absolute rotation around position only when rotation differs from oldRotation.
        // Exceptions are printed and swallowed so update carries on.
        try {
            if (collisionPoly != null) {
                collisionPoly.translate(position.x - previousX, position.y - previousY);
                if (oldRotation != rotation)
                    collisionPoly.rotateAround(position, rotation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Move collision poly of the polygon to the required position
     *
     */
    public void moveCollisionPoly(float x, float y) {
        if (collisionPoly != null)
            collisionPoly.setPosition(x, y);
    }

    /**
     * Update the position of polygon based on the velocity and movement speed
     *
     */
    public final void applyVelocity() {
        //Displacement for this frame from velocity and movement speed
        moveDx = movementSpeed * velocity.x;
        moveDy = movementSpeed * velocity.y;
        // With movementSpeed 2 and velocity (0.6, 0.8) the step is (1.2, 1.6).
        translate(moveDx, moveDy);
    }

    /**
     * Move the bounding boxes and polygon by the required amount
     */
    public void translate(float dX, float dY) {
        position.x += dX;
        position.y += dY;

        //Translate bounding box and polygon
        left = position.x + localBounds[0];
        right = position.x + localBounds[2];
        top = position.y + localBounds[1];
        bottom = position.y + localBounds[3];
        // When a collision poly exists, its bounds replace the ones just computed from
        // localBounds.
        if (collisionPoly != null) {
            left = collisionPoly.boundsMinX;
            right = collisionPoly.boundsMaxX;
            top = collisionPoly.boundsMinY;
            bottom = collisionPoly.boundsMaxY;
        }
    }

    /**
     * Returns true if the bounding box of this object overlaps the given rect.
     */
    public final boolean overlapsRect(Rect bounds) {
        // Strict comparisons: rects that only touch at an edge do not overlap.
        return left < bounds.getRight() &&
                right > bounds.getLeft() &&
                top < bounds.getBottom() &&
                bottom > bounds.getTop();
    }

    /**
     * Builds an empty instance with its own velocity and initialPosition points, under the same ID
     * as the full constructor.
     */
    public DecorationPolygonMoving() {
        velocity = new Point();
        initialPosition = new Point();
        ID = 3326;
    }

    public final void rotateSwing() {
        // Ends are matched on truncated whole degrees of the normalized rotation. At an end the
        // rotation holds still until the timer ticks, then the ends swap and the direction
        // reverses: ends 45 and -45 with speed 1 become -45 and 45 with speed -1.
        int angle = (int) (Utility.normalizeAngle(rotation));
        if (angle == (int) rotationEndA) {
            if (!timer.tick()) return;
            rotationEndA = rotationEndB;
            rotationEndB = angle;
            rotationSpeed = -rotationSpeed;
        }
        rotation += rotationSpeed;
    }

    public final void rotateBounce() {
        // Same end swap as rotateSwing but with no pause, and the step happens before the check.
        rotation += rotationSpeed;
        int angle = (int) (Utility.normalizeAngle(rotation));
        if (angle == (int) rotationEndA) {
            rotationEndA = rotationEndB;
            rotationEndB = angle;
            rotationSpeed = -rotationSpeed;
        }
    }

    public final void rotateTowardTarget() {
        // Stops once rotation is an exact multiple of rotationEndA: from 80 at speed 5 with end 90
        // it stops at 90. With hasTargetRotation it snaps to targetRotation once it reaches or
        // passes it in the direction of travel.
        rotation += rotationSpeed;
        if (rotation % rotationEndA == 0) {
            rotationSpeed = 0;
        }
        if (hasTargetRotation) {
            if ((rotation <= targetRotation && rotationSpeed < 0) || (rotation > targetRotation && rotationSpeed > 0)) {
                rotation = targetRotation;
                rotationSpeed = 0;
            }
        }
    }

    public final void alignToVelocity() {
        float toAngle;
        // The slope angle is made negative when both velocity components share a sign, so velocity
        // (1, 1) gives -45, and a target more than 180 degrees away is taken 360 lower. Vertical
        // or zero velocity gives 90 when y is not positive, otherwise -90.
        if (velocity.x != 0) {
            toAngle = Utility.atanDegrees(Math.abs(velocity.y / velocity.x));
            if (velocity.x * velocity.y > 0)
                toAngle = -toAngle;
            if (Math.abs(rotation - toAngle) > 180)
                toAngle -= 360;
        } else {
            if (velocity.y <= 0)
                toAngle = 90;
            else
                toAngle = -90;
        }

        // Eases toward the target through approachAngle with 0.05 instead of snapping to it.
        rotation = Utility.approachAngle(rotation, toAngle, 0.05f);
    }

    public final void rotateOscillate() {
        //Oscillation between two points
        if (timerDuration != 0)
            rotateSwing();
        else
            rotateBounce();
    }

    /**
     * Updates the rotation of the polygon based on the rotation mode.
     */
    public final void updateRotation() {
        // Recorded before any mode changes rotation, so carryPlayerWithRotation sees only this
        // frame's change.
        lastRotation = rotation;
        if (rotationMode == 1) {
            rotateOscillate();
        } else if (rotationMode == 2) {
            rotateTowardTarget();
        } else if (rotationMode == 4 && path != null) {
            alignToVelocity();
        } else {
            rotation += rotationSpeed;
        }
    }
    public final void carryPlayerWithRotation() {
        //Carry player while rotating
        if (collisionPoly != null && collisionPoly.isEnabled) {
            // The player's foot point (position plus half its height) is moved by the polygon's
            // frame translation, rotated around the polygon's position by the frame's rotation
            // change, then converted back by removing half the height.
            float dx = ViewGameplay.player.position.x + (position.x - previousX);
            float dy = ViewGameplay.player.position.y + (position.y - previousY) + ViewGameplay.player.collision.getHeight() / 2;

            float x = Utility.rotateAroundX(position.x, position.y, dx, dy, (rotation - lastRotation));
            float y = Utility.rotateAroundY(position.x, position.y, dx, dy, (rotation - lastRotation));
            float heightToAdd = ViewGameplay.player.collision.getHeight() / 2;
            ViewGameplay.player.setPosition(x, y - heightToAdd);
            // Clears isEnabled, so the player is carried again only after it is set true once
            // more.
            collisionPoly.isEnabled = false;
        }
    }


    public final void carryPlayerWithParent(float dX, float dY, float dAngle) {
        //Carry player along with the parent's movement
        LevelMap polyMap = ViewGameplay.gameMap;
        Player player = ViewGameplay.player;
        // Looks for the collision poly under the player's feet one vertical velocity step ahead,
        // and carries the player only if it is this polygon's.
        CollisionPoly playerPoly = polyMap.findPolyAt(player.position.x, player.position.y + (player.collision.getHeight() / 2) + player.velocity.y);
        if (playerPoly != null && collisionPoly == playerPoly) { //Player stands on this polygon
            float playerX = player.position.x + dX;
            float playerY = player.position.y + dY + player.collision.getHeight() / 2f;
            // Same foot-point transform as carryPlayerWithRotation, using the parent-driven dX, dY
            // and dAngle.
            float x = Utility.rotateAroundX(position.x, position.y, playerX, playerY, dAngle);
            float y;
            y = Utility.rotateAroundY(position.x, position.y, playerX, playerY, dAngle) - player.collision.getHeight() / 2;
            player.setPosition(x, y);
        }
    }
}
