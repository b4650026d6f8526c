package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.SecretOrBonusArea;
import com.taltavik.newgameproject.SnakeCollision;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

import java.util.Locale;

/**
 * A map collider whose kind comes from its name and its "terrainType" property. Points are stored
 * relative to position, while the bounds fields are in world space (local extent plus position).
 * containsPoint relies on that.
 */
public class CollisionPoly {
    public static int instanceCount = 1;
    /**
     * Ids are unique per instance, counted from 1, and are shown as labels in drawDebug.
     */
    public int id = instanceCount++;
    public SnakeCollision snakeCollision;
    public String name;
    public Point anchor;
    public float[] position;
    public Point[] localPoints;
    public Point[] rotatedPoints;
    public boolean isDisposed = false;
    public DictionaryKeyValue properties;
    public boolean isMud = false;
    public boolean isSecretArea = false;
    public String belongsTo;
    public boolean isDeath = false;
    /**
     * isDeath under the name the game objects use.
     */
    public boolean isDeathPoly = false;
    public boolean ignoresShadow = false;
    public boolean isPolyCollider = false;
    public boolean isHurt;
    public boolean isBossOrFish;
    public boolean isBoulder;
    public boolean dontPatrol;
    public float slideSpeed;
    public float climbSpeed;
    public boolean ignoresTopAndSide;
    public boolean ignoresPlayer;
    public boolean ignoresEnemy;
    public float iceSlipSpeed;
    /**
     * Terrain kinds the player checks. The constructor sets none of them from the name or the
     * properties, so they keep these defaults: not climbable, not a wall, no slowing.
     */
    public boolean isClimbable;
    public boolean isWallOnly;
    public boolean isWallAndCeiling;
    public float slowSpeed;
    public float boundsMinX;
    public float boundsMaxX;
    public float boundsMinY;
    public float boundsMaxY;
    public int[] attachedIds;
    public float lastX;
    public float lastY;
    public float lastDeltaX;
    public float lastDeltaY;
    public boolean isDirty;
    public boolean isEnabled;
    /**
     * The point last found inside this polygon by LevelMap.findColliderAt and its variants.
     */
    public float touchX;
    public float touchY;


    /**
     * Creates a polygon collider from a list of points.
     *
     * @param name         The name of the polygon, which decides the kind of collider
     * @param position     The position of the collider
     * @param localPoints  The polygon data relative to position
     * @param boundsMinX   The smallest X point in the polygon
     * @param boundsMaxX   The biggest X point in the polygon
     * @param boundsMinY   The smallest Y point in the polygon
     * @param boundsMaxY   The biggest Y point in the polygon
     * @param _properties  Polygons properties
     */
    public CollisionPoly(String name, float[] position, float[][] localPoints, float boundsMinX, float boundsMaxX, float boundsMinY, float boundsMaxY, DictionaryKeyValue _properties) {
        this.name = name;
        // The array is stored, not copied, so setPosition, translate and rotateAround write into
        // the array the caller passed.
        this.position = position;

        // anchor starts as its own Point holding the initial position. rotateAround never moves
        // it, so it stays the pivot reference for later rotations.
        anchor = new Point(position[0], position[1]);
        this.localPoints = new Point[localPoints.length];
        rotatedPoints = new Point[this.localPoints.length];

        properties = _properties;
        // With null properties no flag is set at all, including the ones derived from the name.
        if (properties != null) {
            String terrainType = (String) properties.get("terrainType");
            if ("mudSwap".equalsIgnoreCase(terrainType)) {
                isMud = true;
            }
            if ("zoomController".equalsIgnoreCase(terrainType)) {
                // zoomController terrain sets no flag here
            }
            // Only the first matching name wins, so a name holding both "deathCollider" and
            // "hurtCollider" gives only a death collider. These checks are case-sensitive.
            if (this.name.contains("colliderSecretArea")) {
                isSecretArea = true;
                belongsTo = (String) properties.get("belongsTo");
            } else if (this.name.contains("deathCollider")) {
                // A death collider also ignores shadows, the same as an "ignoreShadow" key.
                isDeath = true;
                isDeathPoly = true;
                ignoresShadow = true;
            } else if (this.name.contains("polyCollider")) {
                isPolyCollider = true;
            } else if (this.name.contains("hurtCollider")) {
                isHurt = true;
            } else if (this.name.contains("bossCollider") || this.name.contains("fishCollider")) {
                isBossOrFish = true;
            }
            // Unlike the checks above, this one ignores case and can combine with any of them.
            if (this.name.toUpperCase(Locale.ENGLISH).contains("BOULDERCOLLIDER")) {
                isBoulder = true;
            }
            if ("sliding".equalsIgnoreCase(terrainType)) {
                Debug.log("terrain type sliding");
                // Defaults are 6 and 1 when the keys are absent. A value that is not a number
                // makes parseFloat throw.
                slideSpeed = Float.parseFloat((String) properties.getOrDefault("slideSpeed", "6"));
                climbSpeed = Float.parseFloat((String) properties.getOrDefault("climbSpeed", "1"));
            }
            if ("iceSlip".equalsIgnoreCase(terrainType)) {
                Debug.log("terrain type sliding");
                // Defaults to 0.03 when the key is absent.
                iceSlipSpeed = Float.parseFloat((String) properties.getOrDefault("iceSlipSpeed", "0.03"));
            }
            // These flags depend only on the key being present. Its value is never read, so even
            // "false" turns them on.
            if (properties.containsKey("ignoreTopAndSideCollision")) {
                ignoresTopAndSide = true;
            }
            if (properties.containsKey("ignoreEnemy")) {
                ignoresEnemy = true;
            }
            if (properties.containsKey("ignorePlayer")) {
                ignoresPlayer = true;
            }
            if (properties.containsKey("ignoreShadow")) {
                ignoresShadow = true;
            }
            if (properties.containsKey("dontPatrol")) {
                dontPatrol = true;
            }
        }
        // Each point gets two separate Point objects, so the local and rotated sets never share
        // storage.
        for (int i = 0; i < this.localPoints.length; i++) {
            this.localPoints[i] = new Point(localPoints[i][0], localPoints[i][1]);
            rotatedPoints[i] = new Point(localPoints[i][0], localPoints[i][1]);
        }

        // Taken as given, not checked against the points.
        this.boundsMinX = boundsMinX;
        this.boundsMaxX = boundsMaxX;
        this.boundsMinY = boundsMinY;
        this.boundsMaxY = boundsMaxY;
    }

    public static void warmUp() {

    }

    public void deallocate() {
        dispose();
    }

    public void unlock() {
        dispose();
    }

    public void dispose() {
        // The flag stops a nested call made while the fields below are released.
        if (isDisposed) return;

        isDisposed = true;
        position = null;
        localPoints = null;
        properties = null;
        rotatedPoints = null;

        // Returns the pooled point before the reference is dropped.
        if (anchor != null) anchor.unlock();
        anchor = null;
        if (snakeCollision != null) snakeCollision._deallocateClass();
        snakeCollision = null;

        isDisposed = false;
    }

    /**
     * Finds intersections points of a horizontal line with a collider and returns it
     * @param y the Y of the horizontal line
     * @return collision point on the horizontal line
     */
    public float[] getIntersectionsAtY(float y) {
        return intersectHorizontal(y);
    }

    public float[] intersectHorizontal(float y) {
        // Each edge runs from point i to point i+1, and the last one wraps back to point 0.
        int n = localPoints.length;

        float[] collisionPoints = {  //up to 8 collision points
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE
        };

        int pCollision = 0;
        // At most 8 crossings are stored. Later ones are dropped after the log below.
        for (int i = 0; i < n && pCollision < 8; i++) {
            Point p1 = localPoints[i];
            Point p2 = localPoints[(i + 1) % localPoints.length];

            //Filtering the line segments which are caught between the horizontal line.
            //Then finding the collision point by projecting a symbolic vertical line through the intersection point.
            if ((p1.y + position[1] < y && p2.y + position[1] > y) || (p1.y + position[1] > y && p2.y + position[1] < y)) {
                // Example: edge (0,0) to (4,8), position (10,20), y = 24. The slope is 2, so x = 0
                // + (24 - 0 - 20) / 2 + 10 = 12.
                collisionPoints[pCollision++] = p1.x + (y - p1.y - position[1]) / ((p2.y - p1.y) / (p2.x - p1.x)) + position[0];
            }
        }
        if (pCollision == 8) {
            Debug.logLevel(this.name + ": CANT FIND MORE THAN 8 INTERSECTION POINTS!!!!! ", (short) 2);
        }
        // Unused slots stay Float.MAX_VALUE, so callers read until the first such value. The array
        // is never null.
        return collisionPoints;
    }

    /**
     * Finds intersections points of a horizontal line with a collider and returns it also calculates slope
     * @param y the Y of the horizontal line
     * @return each intersection X followed by the angle of the crossed edge
     */
    public float[]  intersectHorizontalWithAngles(float y) {
        int n = localPoints.length;

        // Results come in pairs, X then angle, so 16 slots hold 8 crossings.
        float[] collisionPoints = {//8 collision points, each with its angle
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE
        };

        int pCollision = 0;
        // pCollision grows by 2 per crossing, so it stays even and both slots of a pair always
        // fit.
        for (int i = 0; i < n && pCollision < 16; i++) {
            Point p1 = localPoints[i];
            Point p2 = localPoints[(i + 1) % localPoints.length];

            //Filtering the line segments which are caught between the horizontal line.
            //Then finding the collision point by projecting a symbolic vertical line through the intersection point.
            if ((p1.y + position[1] < y && p2.y + position[1] > y) || (p1.y + position[1] > y && p2.y + position[1] < y)) {
                float slope = (p2.y - p1.y) / (p2.x - p1.x);
                collisionPoints[pCollision++] = p1.x + (y - p1.y - position[1]) / slope + position[0];

                // Only a vertical edge, where p2.x equals p1.x, gives an infinite slope. It is
                // reported as 90 whichever way the edge runs.
                if (Float.isInfinite(slope)) { //vertical line
                    collisionPoints[pCollision++] = 90;
                } else {
                    // The magnitude comes from the absolute slope and the result takes the slope's
                    // sign.
                    collisionPoints[pCollision++] =  Utility.getAngleFromSlope(Math.abs(slope)) * Math.signum(slope);
                }
            }
        }
        if (pCollision == 16) {
            Debug.logLevel(this.name + ": CANT FIND MORE THAN 8 INTERSECTION POINTS!!!!!", (short) 2);
        }
        return collisionPoints;
    }

    /**
     * Finds intersections points of a vertical line with a collider and returns it
     * @param x the X of the vertical line
     * @return collision points on the vertical line
     */
    public float[] intersectVertical(float x) {
        int n = localPoints.length;

        float[] collisionPoints = {
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE
        };

        int pCollision = 0;
        for (int i = 0; i < n && pCollision < 8; i++) {
            Point p1 = localPoints[i];
            Point p2 = localPoints[(i + 1) % localPoints.length];

            //Filtering the line segments which are caught between the vertical line.
            //Then finding the collision point on the vertical line.
            if ((p1.x + position[0] < x && p2.x + position[0] > x) || (p1.x + position[0] > x && p2.x + position[0] < x)) {
                // Example: edge (0,0) to (4,8), position (10,20), x = 12. Then y = 0 + 2 * (12 - 0
                // - 10) + 20 = 24.
                collisionPoints[pCollision++] = p1.y + (p2.y - p1.y) / (p2.x - p1.x) * (x - p1.x - position[0]) + position[1];
            }
        }

        if(pCollision==8) {
            Debug.logLevel(this.name + ": CANT FIND MORE THAN 8 INTERSECTION POINTS!!!!! " + x , (short) 2);
        }

        // Same contract as intersectHorizontal: unused slots hold Float.MAX_VALUE.
        return collisionPoints;
    }

    public float[] intersectVerticalLine(float x, float minY) {
        return intersectVertical(x);
    }

    /**
     * Finds intersections points of a vertical line with a collider and returns it also calculates slope
     * @param x the X of the vertical line
     * @return each intersection Y followed by the angle of the crossed edge
     */
    public float[] intersectVerticalWithAngles(float x) {
        int n = localPoints.length;

        float[] collisionPoints = {
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE
        };

        int pCollision = 0;
        for (int i = 0; i < n && pCollision < 16; i++) {
            Point p1 = localPoints[i];
            Point p2 = localPoints[(i + 1) % localPoints.length];

            //Filtering the line segments which are caught between the vertical line.
            //Then finding the collision point on the vertical line.
            if ((p1.x + position[0] < x && p2.x + position[0] > x) || (p1.x + position[0] > x && p2.x + position[0] < x)) {
                float slope = (p2.y - p1.y) / (p2.x - p1.x);
                collisionPoints[pCollision++] = p1.y + (x - p1.x - position[0]) * slope + position[1];

                if (Float.isInfinite(slope)) { //vertical line
                    collisionPoints[pCollision++] = 90;
                } else {
                    // A negative slope gives the negated angle of its magnitude, and a zero slope
                    // counts as non-negative.
                    collisionPoints[pCollision++] = slope >= 0 ? Utility.getAngleFromSlope(Math.abs(slope)) : -Utility.getAngleFromSlope(Math.abs(slope));
                }
            }
        }
        if (pCollision == 16) {
            Debug.logLevel(this.name + ": CANT FIND MORE THAN 8 INTERSECTION POINTS!!!!! " + x, (short) 2);
        }

        return collisionPoints;
    }

    public boolean containsPoint(float x, float y) {
        // Points lying exactly on the bounding box edge count as outside.
        if (x > boundsMinX && x < boundsMaxX && y > boundsMinY && y < boundsMaxY){ //bounding rect check before the polygon test
            return Utility.isInsidePolygon(x, y, localPoints, position[0], position[1]);
        }
        return false;
    }

    /**
     * Marks the decoration this secret area belongs to as triggered.
     */
    public void activateSecretArea() {
        // Does nothing for colliders that are not secret areas.
        if (isSecretArea) {
            // belongsTo must name an entity in LevelMap.registry. A missing one throws, and
            // an entity that is not a SecretOrBonusArea fails the cast.
            Entity linkedDecoration = (Entity) LevelMap.registry.get(belongsTo);
            if (linkedDecoration == null) {
                throw new RuntimeException(name + " has been marked as secret and needs to belong to a decoration of sub-type secretArea");
            }
            ((SecretOrBonusArea) linkedDecoration).triggered = true;
        }
    }

    public void drawDebug(PolygonSpriteBatch polyBatch, Point cameraPoint) {
        Point offset = cameraPoint;
        if (Debug.collisionsAndPaths) {
            // The first matching flag picks the colour, so a collider that ignores enemies is
            // drawn green even when it is also a death collider.
            if (ignoresEnemy) {
                Bitmap.drawTextColor(polyBatch, "ID : " + id, position[0] - offset.x, position[1] - offset.y, 0, 255, 0, 255);
                Bitmap.drawPointsPath(polyBatch, localPoints, 2, localPoints.length, 0, 255, 0, 255, -offset.x + position[0], -offset.y + position[1], true);
            } else if (ignoresPlayer) {
                Bitmap.drawTextColor(polyBatch, "ID : " + id, position[0] - offset.x, position[1] - offset.y, 0, 0, 255, 255);
                Bitmap.drawPointsPath(polyBatch, localPoints, 2, localPoints.length, 0, 0, 255, 255, -offset.x + position[0], -offset.y + position[1], true);
            } else if (isDeath) {
                Bitmap.drawTextColor(polyBatch, "ID : " + id, position[0] - offset.x, position[1] - offset.y, 0, 0, 0, 255);
                Bitmap.drawPointsPath(polyBatch, localPoints, 2, localPoints.length, 0, 0, 0, 255, -offset.x + position[0], -offset.y + position[1], true);
            } else if (isSecretArea) {
                Bitmap.drawTextColor(polyBatch, "ID : " + id, position[0] - offset.x, position[1] - offset.y, 255, 255, 0, 255);
                Bitmap.drawPointsPath(polyBatch, localPoints, 2, localPoints.length, 255, 255, 0, 255, -offset.x + position[0], -offset.y + position[1], true);
            } else if (slideSpeed != 0) {
                Bitmap.drawTextColor(polyBatch, "ID : " + id + " sliding " + slideSpeed, position[0] - offset.x, position[1] - offset.y, 255, 255, 255, 255);
                Bitmap.drawPointsPath(polyBatch, localPoints, 2, localPoints.length, 255, 255, 0, 255, -offset.x + position[0], -offset.y + position[1], true);
            } else {
                Bitmap.drawTextColor(polyBatch, "ID : " + id, position[0] - offset.x, position[1] - offset.y, 255, 0, 0, 255);
                Bitmap.drawPointsPath(polyBatch, localPoints, 2, localPoints.length, 255, 0, 0, 255, -offset.x + position[0], -offset.y + position[1], true);
            }
            // anchor can differ from position after rotateAround, so it is marked separately.
            Bitmap.drawPointOffset(polyBatch, anchor.x, anchor.y, offset);
        }
    }

    public void updateRotatedBounds(float rotation) {
        float minX, maxX, maxY, minY;
        Utility.rotatePoints(rotatedPoints, rotation, localPoints);
        minX = localPoints[0].x;
        minY = localPoints[0].y;
        maxY = minY;
        maxX = minX;

        for (int j = 1; j < localPoints.length; j++) {   //localPoints[0] seeds the bounds above.
            minX = Math.min(minX, localPoints[j].x);
            maxX = Math.max(maxX, localPoints[j].x);
            minY = Math.min(minY, localPoints[j].y);
            maxY = Math.max(maxY, localPoints[j].y);
        }
        // Local extents are shifted by position so the bounds end up in world space.
        boundsMinX = minX += position[0];
        boundsMaxX = maxX += position[0];
        boundsMinY = minY += position[1];
        boundsMaxY = maxY += position[1];
    }

    public void rotate(Point anchor, float rotation) {
        rotateAround(anchor, rotation);
    }

    public void rotateAround(Point anchor, float rotation) {
        float rotX, rotY;
        // The parameter shadows the field. this.anchor is rotated about the given pivot, and
        // rotation is the full angle from that stored anchor, not an increment.
        rotX = Utility.getRotatedX(anchor.x, anchor.y, this.anchor.x, this.anchor.y, rotation);
        rotY = Utility.getRotatedY(anchor.x, anchor.y, this.anchor.x, this.anchor.y, rotation);

        // Only position moves. anchor is left as the unrotated reference.
        position[0] = rotX;
        position[1] = rotY;

        updateRotatedBounds(rotation);
    }

    /**
     * Sets the position of the collider and correctly moves the bounding rect
     *
     * @param x new position X
     * @param y new position Y
     */
    public void setPosition(float x, float y) {
        float deltaX, deltaY;
        deltaX = x - position[0];
        deltaY = y - position[1];
        position[0] = x;
        position[1] = y;
        // Anchor and bounds shift by the same delta, so nothing needs recomputing. Grid cells are
        // not updated here.
        anchor.x += deltaX;
        anchor.y += deltaY;
        boundsMinX += deltaX;
        boundsMaxX += deltaX;
        boundsMinY += deltaY;
        boundsMaxY += deltaY;
    }

    /**
     * Moves the Polygon on any axis, handles the grid data
     * <p>
     * Use this method instead of setPosition() if the polygon is on the grid when modifying position
     *
     * @param deltaX value to add to x axis
     * @param deltaY value to add to y axis
     */
    public void translate(float deltaX, float deltaY) {

        // The poly is removed from every cell it was registered in before it moves. attachedIds
        // must be set, so the poly has to be on the grid already.
        for (int i = 0; i < attachedIds.length; i++) {
            ViewGameplay.map.cellGrid.getCell(attachedIds[i]).getQueue().remove(this);
        }

        position[0] += deltaX;
        position[1] += deltaY;
        anchor.x += deltaX;
        anchor.y += deltaY;
        boundsMinX += deltaX;
        boundsMaxX += deltaX;
        boundsMinY += deltaY;
        boundsMaxY += deltaY;

        // Keeps this step's delta for later reads.
        lastDeltaX = deltaX;
        lastDeltaY = deltaY;

        ViewGameplay.map.cellGrid.insertRect(this);  //ADDING THIS POLY TO THE GRID AGAIN ON THE FINAL POSITION

    }

    public void recalculateBounds() {
        // Seeding from point 0 makes the else-if chains safe, since one value cannot be both below
        // the minimum and above the maximum.
        boundsMaxX = boundsMinX = localPoints[0].x;
        boundsMaxY = boundsMinY = localPoints[0].y;

        for (int j = 0; j < localPoints.length; j++) {
            if (boundsMinX > localPoints[j].x) {
                boundsMinX = localPoints[j].x;
            } else if (boundsMaxX < localPoints[j].x) {
                boundsMaxX = localPoints[j].x;
            }
            if (boundsMinY > localPoints[j].y) {
                boundsMinY = localPoints[j].y;
            } else if (boundsMaxY < localPoints[j].y) {
                boundsMaxY = localPoints[j].y;
            }
        }
        boundsMinX += position[0];
        boundsMaxX += position[0];
        boundsMinY += position[1];
        boundsMaxY += position[1];

        // Grid registration is skipped while ViewGameplay.map is null.
        if (ViewGameplay.map != null)
            ViewGameplay.map.cellGrid.insertRect(this);
    }

    @Override
    public String toString() {
        return name;
    }


}
