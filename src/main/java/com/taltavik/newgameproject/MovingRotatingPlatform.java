/*
 * A level object that either follows an assigned path or, with no path but a moveChild speed,
 * slides horizontally toward the player's side. On every update it also adds a fixed angular
 * velocity to its rotation. Its bounds are kept as offsets from the position, so every move
 * recomputes left, right, top and bottom through updateBoundsFromPosition. The four-argument
 * constructor orders the offsets, reads the level attributes and only then builds the box collider
 * over those bounds. Each update saves the old state, moves, rotates and updates the children,
 * then flags the platform for removal once its children list is empty. reset restores the start
 * position and the starting angular velocity.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import app.debug.DebugManager;
import app.util.Bitmap2;
import app.util.ObjectMap;
import com.taltavik.gamemanager.Animation2;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.ScaledRect;

public class MovingRotatingPlatform extends GameObject {

    /**
     * Period of the pingPong and once rotation types, in degrees; it is read as an integer and
     * tested against rotation with the % operator.
     */
    public float sweepAngle;
    public Point startPosition;
    /**
     * Either +1 or -1, fixed at construction: +1 when the player stands right of the spawn x. It
     * multiplies the horizontal moveChild step.
     */
    public int direction;

    public float angularVelocity = 0f;
    /**
     * Copy of the loaded angularVelocity that reset restores, since pingPong flips the live value
     * and once zeroes it.
     */
    private float initialAngularVelocity = 0f;
    /**
     * 1 is pingPong, 2 is once, 3 is loop; it stays 0 when the attribute is missing or
     * unrecognized, which updateRotation treats like loop.
     */
    public int rotationType;

    /**
     * 1 for pingPong, 2 for once, otherwise 0; it is handed to the path on every step.
     */
    public int pathType;
    public boolean movesChild;


    /**
     * Selects which bounds check isInsideRect uses.
     */
    public boolean useObjectBounds = false;
    /**
     * Offsets from position in the order left, top, right, bottom, which the constructor orders so
     * that left <= right and top <= bottom.
     */
    public float[] boundsOffsets = new float[4];
    public float speedScale = 1.0f; // Default scale (normal speed)

    public MovingRotatingPlatform(float x, float y) {

        this.position = new Point(x, y);
    }

    @Override
    public void initialize() {
    }

    /**
     * Flips the sign only when rotation lands exactly on a multiple of sweepAngle. With sweep 90
     * and speed 5 from 0, the 18th step reads 90 and reverses, and the return trip reverses again
     * at 0. The starting 0 is never tested, because updateRotation adds the velocity before
     * calling here.
     */
    private void reversePingPong() {

        if (rotation % sweepAngle == 0) {
            angularVelocity = -angularVelocity; //reverse rotation direction(clockwise/counterclockwise)
        }
    }

    /**
     * Recomputes the edges from the current position and the stored offsets. Example: x 100 with
     * offsets {-20, -5, 20, 5} gives left 80 and right 120.
     */
    private void updateBoundsFromPosition() {
        float centerX = position.x;
        float centerY = position.y;
        right = centerX + boundsOffsets[2];
        left = centerX + boundsOffsets[0];
        bottom = centerY + boundsOffsets[3];
        top = centerY + boundsOffsets[1];
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void update() {
        saveOldParameters();

        // A path takes priority; the moveChild slide runs only for platforms without one.
        if (path != null) {
            moveAlongPath();
        } else if (movesChild) {
            // Move horizontally when the moveChild attribute is set
            position.x += direction * velocity.x * speedScale;
            // The bounds follow the new x before updateChildren runs later in this update.
            updateBoundsFromPosition();

            /* Release the children once the platform is more than 10% of the map width outside the map bounds */
            if (position.x <= ViewGameplay.gameMap.bounds.getLeft() - ViewGameplay.gameMap.bounds.getWidth() * 0.1f) {
                // Example: a map with left edge 0 and width 1000 releases the children once x <=
                // -100, and on the right side once x >= 1100.
                removeChildren();
            } else if (position.x >= ViewGameplay.gameMap.bounds.getRight() + ViewGameplay.gameMap.bounds.getWidth() * 0.1f) {
                removeChildren();
            }
        }
        updateRotation();

        updateChildren();
        // Remove the platform once it has no children left
        if (childrenList != null&&childrenList.size()==0 ) {
            remove = true;
        }
    }

    /**
     * Applies rotation logic based on the rotation type:
     * - 1 (pingPong): reverses direction whenever the angle reaches a multiple of the sweep angle.
     * - 2 (once): stops rotating when the angle reaches a multiple of the sweep angle.
     * - 3 (loop): keeps rotating.
     */
    public final void updateRotation() {
        // Java's float % keeps the sign of the dividend, so rotation stays within (-360, 360): 350
        // plus 15 becomes 5, while -350 minus 15 becomes -5.
        rotation += angularVelocity;
        rotation %= 360f;
        // Type 3 and the default 0 take neither branch and keep turning.
        if (rotationType == 1) {
            reversePingPong();
        } else if (rotationType == 2) {
            stopRotation();
        }
    }

    /**
     * Stops rotation once the angle reaches a multiple of the sweep angle (once rotation type).
     */
    public final void stopRotation() {
        // The velocity stays zero from here on; only reset brings back the loaded value.
        if (rotation % sweepAngle == 0) {
            angularVelocity = 0f;
        }
    }

    public void moveAlongPath() {
        // The path returns the new velocity for the current position, and the step scales it by
        // movementSpeed and speedScale. With movementSpeed 2 and speedScale 0.5, a velocity of (1,
        // 0) moves one unit right.
        velocity = path.followPathWithEvent(position, velocity, movementSpeed, pathType);
        position.x += velocity.x * movementSpeed * speedScale;
        position.y += velocity.y * movementSpeed * speedScale;
        updateBoundsFromPosition();
    }

    @Override
    public void reset() {
        super.reset();
        // Copied field by field into the existing position Point rather than replacing it.
        position.x = startPosition.x;
        position.y = startPosition.y;
        angularVelocity = initialAngularVelocity;
        if (path != null) {
            // Called after the start position is restored, so the path is given the reset
            // position.
            path.locateOnPath(this);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        // Debug view: a 3-pixel magenta outline of the bounds and the rotation value centered on
        // the position. When a children list exists, its size is drawn as well.
        if (DebugManager.topLevelDebug) {
            //left
            Bitmap2.drawLine(polygonSpriteBatch, left - cameraPosition.x, top - cameraPosition.y, left - cameraPosition.x, bottom - cameraPosition.y, 3, 255, 0, 255, 255);

            //right
            Bitmap2.drawLine(polygonSpriteBatch, right - cameraPosition.x, top - cameraPosition.y, right - cameraPosition.x, bottom - cameraPosition.y, 3, 255, 0, 255, 255);

            //up
            Bitmap2.drawLine(polygonSpriteBatch, right - cameraPosition.x, top - cameraPosition.y, left - cameraPosition.x, top - cameraPosition.y, 3, 255, 0, 255, 255);

            //bottom
            Bitmap2.drawLine(polygonSpriteBatch, right - cameraPosition.x, bottom - cameraPosition.y, left - cameraPosition.x, bottom - cameraPosition.y, 3, 255, 0, 255, 255);


            Bitmap2.drawTextColored(polygonSpriteBatch, rotation + "", position.x - cameraPosition.x - Bitmap2.getTextWidth(rotation + "") / 2, position.y - cameraPosition.y + Bitmap2.getFontHeight() / 2, 255, 0, 255, 255);
            if (childrenList != null){
                Bitmap2.drawTextColored(polygonSpriteBatch, childrenList.size() + "", position.x - cameraPosition.x - Bitmap2.getTextWidth(childrenList.size() + "") / 2, position.y - cameraPosition.y - Bitmap2.getFontHeight(), 255, 0, 255, 255);
            }
        }
        // Path and bounds are drawn whether or not debugging is on.
        if (path != null){
            path.draw(polygonSpriteBatch, cameraPosition);
        }
        drawBounds(polygonSpriteBatch, cameraPosition);
    }

    /**
     * An absolute difference, so the result does not depend on edge order; the stub animation
     * reports these values truncated to int.
     */
    public float getWidth() {
        return Math.abs(left - right);
    }

    public float getHeight() {
        return Math.abs(top - bottom);
    }

    /**
     * Every key is optional, but a present value must parse, or parseFloat or parseInt throws
     * NumberFormatException. moveChild is read after movementSpeed and overwrites it, so with
     * movementSpeed 2 and moveChild 3 the platform moves at 3.
     */
    public void loadAttributes(ObjectMap<String, String> dictionary) {

        movementSpeed = 1.0f;

        if (dictionary.containsKey("angularVelocity")) {
            angularVelocity = Float.parseFloat(dictionary.get("angularVelocity"));
            initialAngularVelocity = angularVelocity;
        }
        if (dictionary.containsKey("movementSpeed")) {
            movementSpeed = Float.parseFloat(dictionary.get("movementSpeed"));
            velocity.x = movementSpeed;
        }
        if (dictionary.containsKey("isLooped")) {
        }

        if (dictionary.containsKey("rotationType")) {
            String rotation = dictionary.get("rotationType");
            if (rotation.equalsIgnoreCase("loop")) {
                rotationType = 3;
            } else if (rotation.equalsIgnoreCase("pingPong")) {
                rotationType = 1;
            } else if (rotation.equalsIgnoreCase("once")) {
                rotationType = 2;
            }

        }

        if (dictionary.containsKey("sweepAngle")) {
            // Parsed with Integer.parseInt, so a value such as 45.5 is rejected even though the
            // field is a float.
            sweepAngle = Integer.parseInt(dictionary.get("sweepAngle"));
        }
        if (dictionary.containsKey("moveChild")) {
            // Becomes the speed of the horizontal slide in update, through velocity.x.
            movementSpeed = Float.parseFloat(dictionary.get("moveChild"));
            velocity.x = movementSpeed;
            movesChild = true;
        }


    }

    public void setPathType(int pathType) {
        this.pathType = pathType;
    }

    @Override
    public void animationStateComplete(int state) {
    }

    @Override
    public void animationEvent(int trackIndex, float totalTime, String eventId) {
    }


    @Override
    public boolean isInsideRect(ScaledRect collider) {
        if (useObjectBounds)
            return isObjectInsideRect(collider);
        else
            return super.isInsideRect(collider);
    }

    public boolean isDeallocating = false;

    @Override
    public void _deallocateClass() {
        // Returns at once if called again while this teardown is still in progress.
        if (isDeallocating) {
            return;
        }

        isDeallocating = true;

        if (startPosition != null) {
            // startPosition is released and nulled before the superclass teardown; reset reads it,
            // so the object is not usable after this.
            startPosition.release();
        }
        startPosition = null;
        super._deallocateClass();

        isDeallocating = false;
    }
    public final void readPathType(ObjectMap<String, String> dictionary) {
        // A missing key defaults to loop, which, like any other unrecognized value, leaves
        // pathType unchanged.
        String pathTypeStr = dictionary.getOrDefault("pathType", "loop");

        if (pathTypeStr.equalsIgnoreCase("pingPong")) {
            setPathType(1);
        } else if (pathTypeStr.equalsIgnoreCase("once")) {
            setPathType(2);
        }
    }
    /**
     * Flags every child for removal by casting it to Entity. A failed cast or access is logged and
     * skipped, so the remaining children are still flagged.
     */
    public final void removeChildren() {
        if(childrenList!=null){
            for (int i = 0; i < childrenList.size(); i++) {
                try {
                    Entity entity = (Entity) childrenList.getItem(i);
                    entity.remove = true;
                } catch (Exception e) {
                    if(childrenList!=null)DebugManager.logInfo(  "childrenList"+childrenList);
                    else DebugManager.logInfo("Nulllllllllllllllllll");
                    if(childrenName.getItem(i)!=null)
                        DebugManager.logInfo( "i"+i+"childer "+ childrenName.getItem(i));
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void updateObjectBounds() {
        updateBoundsFromPosition();
    }

    public MovingRotatingPlatform(float posX, float posY, float[] bounds, ObjectMap<String, String> dictionary) {
        ID = 313;
        this.position = new Point(posX, posY);
        // A separate Point, so later moves of position do not change the reset target.
        startPosition = new Point(position.x, position.y);
        velocity = new Point();
        right = position.x + bounds[2];
        left = position.x + bounds[0];

        bottom = position.y + bounds[3];
        top = position.y + bounds[1];

        // Example: offsets {10, -5, -10, 5} give right < left, so indices 0 and 2 swap to {-10,
        // -5, 10, 5}. The swap writes into the caller's array, which is then stored as
        // boundsOffsets.
        if (right < left) {
            float swap = bounds[0];
            bounds[0] = bounds[2];
            bounds[2] = swap;
        }
        if (top > bottom) {
            float swap = bounds[1];
            bounds[1] = bounds[3];
            bounds[3] = swap;
        }
        // The edges are recomputed from the ordered offsets.
        right = position.x + bounds[2];
        left = position.x + bounds[0];

        bottom = position.y + bounds[3];
        top = position.y + bounds[1];

        boundsOffsets = bounds;
        // ViewGameplay.player must exist when the platform is built; a player standing exactly at
        // posX gives -1.
        direction = ViewGameplay.player.position.x > posX ? 1 : -1;
        readPathType(dictionary);
        attributes = dictionary;



        // A stub animation with no playback, whose size reports the platform's bounds truncated to
        // int.
        animation = new Animation2() {
            @Override
            public void update4() {
            }

            @Override
            public void play(int ID, boolean loop, int priority) {
            }

            @Override
            public int getWidth() {
                return (int) MovingRotatingPlatform.this.getWidth();
            }

            @Override
            public int getHeight() {
                return (int) MovingRotatingPlatform.this.getHeight() ;
            }
        };
        loadAttributes(dictionary);

        // Built last, after loadAttributes, so the collider starts from the final bounds.
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        collision.updateBounds();
    }

}
