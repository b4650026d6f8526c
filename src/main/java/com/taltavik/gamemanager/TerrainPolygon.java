/*
 * Holds one collision shape of a level. Its vertices are stored relative to a position offset, its
 * bounding box is in world coordinates, and the constructor sets its flags once from the name and
 * the properties map. The intersection and containment queries add position to each vertex when
 * they run, so points stay local while minX to maxY stay in world space. setPosition, move,
 * rotateAround and updateBounds keep position, pivot and bounds in step. move and computeBounds
 * also register the polygon again in ViewGameplay.levelMap.cellGrid. dispose nulls the geometry,
 * so the object cannot be queried afterwards.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import app.debug.DebugManager;
import platform.Bitmap;
import platform.ObjectMap;
import com.taltavik.newgameproject.BonusTimerArea;
import com.taltavik.newgameproject.SnakeCollider;
import com.taltavik.newgameproject.ViewGameplay;

import java.util.Locale;

public class TerrainPolygon{
    /**
     * The constructor copies this value into objectId and then increments it, so ids run 1, 2, 3
     * and so on in creation order.
     */
    public static int instanceCount = 1;
    /**
     * Holds the offset from the last move call; setPosition does not update it.
     */
    public float lastMoveX;
    public float lastMoveY;
    public int objectId;
    /**
     * The constructor fills this with a separate copy of the vertices, and updateBounds reads it
     * as the source it rotates into points.
     */
    public Point[] worldPoints;
    public String name;
    public Point pivot;
    public Point[] points;
    public boolean isMudSwap;
    /**
     * The constructor keeps the caller's array without copying it, so setPosition and move also
     * write into that array.
     */
    public float[] position;
    /**
     * Lists the cells of cellGrid that move removes this polygon from; move requires it to be
     * non-null.
     */
    public int[] linkedIds;
    public SnakeCollider physicsBody;
    public float minX, maxX, minY, maxY;
    public ObjectMap properties;
    /**
     * Set only for "iceSlip" terrain; slideSpeed and climbSpeed are set only for "sliding"
     * terrain, and all three stay 0 otherwise.
     */
    public float iceSlipSpeed;
    public float slideSpeed;
    public float climbSpeed;
    public boolean ignoresEnemy;
    public boolean isSecretArea;
    public String secretAreaOwner;
    public boolean ignoresTopAndSide;
    public boolean ignoresPlayer;
    public boolean ignoresShadow;
    public boolean isDeathCollider;
    public boolean isPolyCollider;
    public boolean isHurtCollider;
    public boolean isBossCollider;
    public boolean isBoulderCollider;
    public boolean dontPatrol;
    public boolean isMoving;
    /**
     * Stops dispose from re-entering itself; it goes back to false at the end, so a later call
     * runs again against the fields that are already null.
     */
    public boolean isDisposing = false;
    public boolean isLocked;
    public float cachedWidth;
    public float cachedHeight;

    public TerrainPolygon(String name, float[] position, float[][] vertices, float minX, float maxX, float minY, float maxY, ObjectMap properties) {
        this.objectId = instanceCount;
        instanceCount++;

        this.name = name;
        this.position = position;
        this.pivot = new Point(position[0], position[1]);
        this.points = new Point[vertices.length];
        this.worldPoints = new Point[this.points.length];
        this.properties = properties;

        // With null properties no flag is set, not even the flags that come from the name.
        if (properties != null) {
			String terrainType = (String) properties.getValue("terrainType");
			if ("mudSwap".equalsIgnoreCase(terrainType)) {
                this.isMudSwap = true;
            } else if ("zoomController".equalsIgnoreCase(terrainType)) {

			}

            // The name checks form an else-if chain, so only the first match counts; a name
            // containing both "deathCollider" and "hurtCollider" gets only isDeathCollider.
            if (this.name.contains("colliderSecretArea")) {
                this.isSecretArea = true;
                // linkSecretArea later looks up this owner name.
                this.secretAreaOwner = (String) this.properties.getValue("belongsTo");
            } else if (this.name.contains("deathCollider")) {
                this.isDeathCollider = true;
                this.ignoresShadow = true;
            } else if(this.name.contains("polyCollider")){
                this.isPolyCollider = true;
            }else if(this.name.contains("hurtCollider")){
                this.isHurtCollider = true;
            }else if (this.name.contains("bossCollider") || this.name.contains("fishCollider")) {
                this.isBossCollider = true;
            }

			// This check ignores case and sits outside the chain above, so it can combine with any
			// flag set there.
			if (this.name.toUpperCase(Locale.ENGLISH).contains("BOULDERCOLLIDER")){
                this.isBoulderCollider = true;
			}

			if ("sliding".equalsIgnoreCase(terrainType)) {
				DebugManager.logInfo("terrain type sliding");
                // Missing keys fall back to "6" and "1"; the values must be String, and a
                // non-numeric value throws NumberFormatException.
                this.slideSpeed = Float.parseFloat((String) this.properties.getOrDefault("slideSpeed", "6"));
                this.climbSpeed = Float.parseFloat((String) this.properties.getOrDefault("climbSpeed", "1"));
            }

			if ("iceSlip".equalsIgnoreCase(terrainType)) {
				DebugManager.logInfo("terrain type sliding");
                this.iceSlipSpeed = Float.parseFloat((String) this.properties.getOrDefault("iceSlipSpeed", "0.03"));
            }

			// Only the presence of the key matters, so a value of "false" still sets the flag.
			if (this.properties.hasKey("ignoreTopAndSideCollision")) {
                this.ignoresTopAndSide = true;
            }

			if (this.properties.hasKey("ignoreEnemy")) {
                this.ignoresEnemy = true;
            }

			if (this.properties.hasKey("ignorePlayer")) {
                this.ignoresPlayer = true;
            }

			if (this.properties.hasKey("ignoreShadow")) {
                this.ignoresShadow = true;
            }

			if (this.properties.hasKey("dontPatrol")) {
                this.dontPatrol = true;
            }
        }

		// points and worldPoints get separate Point objects, so rotating points never changes the
		// source copy.
		for (int i = 0; i < this.points.length; i++) {
            this.points[i] = new Point(vertices[i][0], vertices[i][1]);
            this.worldPoints[i] = new Point(vertices[i][0], vertices[i][1]);
        }

		// The bounds are taken as passed in, not computed from the vertices; computeBounds
		// recomputes them.
		this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    public static void initialize() {
    }

    public void dispose() {
        if (isDisposing) return;

        isDisposing = true;

        position = null;
        points = null;
        properties = null;
        worldPoints = null;
        if (pivot != null) pivot.release();

        pivot = null;
        if (physicsBody != null) (physicsBody)._deallocateClass();
        physicsBody = null;

        isDisposing = false;
    }

    /**
     * Returns the world x of each edge that crosses the horizontal line at world y, in edge order,
     * with unused slots left at Float.MAX_VALUE; callers must stop at the first MAX_VALUE.
     */
    public float[] getXIntersections(final float y) {
		final int polygonCorners = this.points.length;
        final float[] xIntersections = new float[]{Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        Point p1, p2;
        int count = 0;

		for (int i = 0; i < polygonCorners && count < xIntersections.length; i++) {
            p1 = this.points[i];
            p2 = this.points[(i + 1) % this.points.length];


			// The comparisons are strict, so horizontal edges and edges with an endpoint exactly
			// on y are skipped.
			if ((p1.y + position[1] < y && p2.y + position[1] > y) || (p1.y + position[1] > y && p2.y + position[1] < y)) {
				float slope = (p2.y - p1.y) / (p2.x - p1.x);
                // Example: position (10,0), edge (0,0) to (4,8), y = 2 gives slope 2 and x = 0 +
                // 2/2 + 10 = 11. For a vertical edge the slope is infinite, the quotient becomes 0
                // and x = p1.x + position[0].
                xIntersections[count] = p1.x + ((y - p1.y - position[1]) / slope) + position[0];
                count++;
            }
        }

		// When eight crossings fill the array, the loop stops and any further crossings are
		// dropped.
		if (count == xIntersections.length) DebugManager.log(name + ": CANT FIND MORE THAN 8 INTERSECTION POINTS!!!!! ", (short) 2);
        return xIntersections;
    }

    /**
     * Works like getXIntersections but stores pairs of x and an edge angle, so sixteen slots hold
     * at most eight crossings.
     */
    public float[] getXIntersectionsWithAngles(final float y) {
		final int polygonCorners = this.points.length;
        final float[] xIntersections = new float[]{Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        Point p1, p2;
        int count = 0;

		for (int i = 0; i < polygonCorners && count < xIntersections.length; i++) {
            p1 = this.points[i];
            p2 = this.points[(i + 1) % this.points.length];


			if ((p1.y + position[1] < y && p2.y + position[1] > y) || (p1.y + position[1] > y && p2.y + position[1] < y)) {
				float slope = (p2.y - p1.y) / (p2.x - p1.x);
                xIntersections[count] = p1.x + ((y - p1.y - position[1]) / slope) + position[0];
                count++;

				// Both infinite slopes give 90; otherwise the angle has the sign of the slope.
				if (Float.isInfinite(slope)) {
                    xIntersections[count] = 90;
                } else {
					xIntersections[count] = Utility.atanDegrees(Math.abs(slope)) * Math.signum(slope);
                }
                count++;
            }
        }

        if (count == xIntersections.length)
			DebugManager.log(name + ": CANT FIND MORE THAN 8 INTERSECTION POINTS!!!!!", (short) 2);

        return xIntersections;
    }

    /**
     * Returns the world y of each edge that crosses the vertical line at world x, padded with
     * Float.MAX_VALUE up to eight slots.
     */
    public float[] getYIntersections(final float x) {
		final int polygonCorners = this.points.length;
        final float[] yIntersections = new float[]{Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        Point p1, p2;
        int count = 0;

		for (int i = 0; i < polygonCorners && count < yIntersections.length; i++) {
            p1 = this.points[i];
            p2 = this.points[(i + 1) % this.points.length];


			// Strict comparisons exclude vertical edges, so the division below never has a zero
			// denominator.
			if ((p1.x + position[0] < x && p2.x + position[0] > x) || (p1.x + position[0] > x && p2.x + position[0] < x)) {
                // Example: position (10,0), edge (0,0) to (4,8), x = 12 gives y = 0 + 2 * (12 - 0
                // - 10) + 0 = 4.
                yIntersections[count] = p1.y + (p2.y - p1.y) / (p2.x - p1.x) * (x - p1.x - position[0]) + position[1];
                count++;
            }
        }

		if (count == yIntersections.length) DebugManager.log(name + ": CANT FIND MORE THAN 8 INTERSECTION POINTS!!!!! " + x, (short) 2);
        return yIntersections;
    }

    /**
     * Delegates to getYIntersections; minPoint has no effect on the result.
     */
    public float[] getYIntersectionsAt(float x, float minPoint) {
        return getYIntersections(x);
    }

    /**
     * Returns pairs of y and an edge angle, in the same layout as getXIntersectionsWithAngles.
     */
    public float[] getYIntersectionsWithSlopes(float x) {
		final int polygonCorners = this.points.length;
        final float[] yIntersections = new float[]{Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        Point p1, p2;
        int count = 0;

		for (int i = 0; i < polygonCorners && count < yIntersections.length; i++) {
            p1 = this.points[i];
            p2 = this.points[(i + 1) % this.points.length];


			if ((p1.x + position[0] < x && p2.x + position[0] > x) || (p1.x + position[0] > x && p2.x + position[0] < x)) {

				float slope = (p2.y - p1.y) / (p2.x - p1.x);
                yIntersections[count] = p1.y + (x - p1.x - position[0]) * slope + position[1];
                count++;

				if (Float.isInfinite(slope)) {
                    yIntersections[count] = 90;
                } else {
					// A slope of 0 takes the non-negative branch.
					yIntersections[count] = slope >= 0 ? Utility.atanDegrees(Math.abs(slope)) : -Utility.atanDegrees(Math.abs(slope));
                }
                count++;
            }
        }

        if (count == yIntersections.length)
			DebugManager.log(name + ": CANT FIND MORE THAN 8 INTERSECTION POINTS!!!!! " + x, (short) 2);

        return yIntersections;
    }

    public boolean containsPoint(float x, float y) {
		// The cheap bounding box test runs first; its strict comparisons make a point exactly on
		// the box edge return false.
		if (x > minX && x < maxX && y > minY && y < maxY)
			return Utility.isPointInPolygonPoints(x, y, this.points, position[0], position[1]);
        return false;
    }

    /**
     * LevelMap.registry must already hold the owner; a missing entry throws RuntimeException, and
     * an entry of another type fails the cast.
     */
    public void linkSecretArea() {
		if (isSecretArea) {
			BonusTimerArea bonusTimerArea = (BonusTimerArea) LevelMap.registry.getValue(secretAreaOwner);
			if (bonusTimerArea == null)
				throw new RuntimeException(this.name + " has been marked as secret and needs to belong to a decoration of sub-type secretArea");
			bonusTimerArea.armed = true;
		} else {
			return;
        }
    }

    public void debugDraw(PolygonSpriteBatch polygonSpriteBatch, Point offsetPoint) {
        // The first matching flag picks the colors, in this order: ignoresEnemy, ignoresPlayer,
        // death, secret area, then sliding; offsetPoint is subtracted from the world coordinates.
        if (DebugManager.collisionsAndPaths) {
            if (ignoresEnemy) {
                Bitmap.drawTextColored(polygonSpriteBatch, "ID : " + objectId, position[0] - offsetPoint.x, position[1] - offsetPoint.y, 0, 255, 0, 255);
                Bitmap.drawPathLines(polygonSpriteBatch, points, 2, points.length, 0, 255, 0, 255, -offsetPoint.x + position[0], -offsetPoint.y + position[1], true);
            } else if (ignoresPlayer) {
                Bitmap.drawTextColored(polygonSpriteBatch, "ID : " + objectId, position[0] - offsetPoint.x, position[1] - offsetPoint.y, 0, 0, 255, 255);
                Bitmap.drawPathLines(polygonSpriteBatch, points, 2, points.length, 0, 0, 255, 255, -offsetPoint.x + position[0], -offsetPoint.y + position[1], true);
            } else if (isDeathCollider) {
                Bitmap.drawTextColored(polygonSpriteBatch, "ID : " + objectId, position[0] - offsetPoint.x, position[1] - offsetPoint.y, 0, 0, 0, 255);
                Bitmap.drawPathLines(polygonSpriteBatch, points, 2, points.length, 0, 0, 0, 255, -offsetPoint.x + position[0], -offsetPoint.y + position[1], true);
            } else if (isSecretArea) {
                Bitmap.drawTextColored(polygonSpriteBatch, "ID : " + objectId, position[0] - offsetPoint.x, position[1] - offsetPoint.y, 255, 255, 0, 255);
                Bitmap.drawPathLines(polygonSpriteBatch, points, 2, points.length, 255, 255, 0, 255, -offsetPoint.x + position[0], -offsetPoint.y + position[1], true);
            } else if (slideSpeed != 0) {
                Bitmap.drawTextColored(polygonSpriteBatch, "ID : " + objectId + " sliding " + slideSpeed, position[0] - offsetPoint.x, position[1] - offsetPoint.y, 255, 255, 255, 255);
                Bitmap.drawPathLines(polygonSpriteBatch, points, 2, points.length, 255, 255, 0, 255, -offsetPoint.x + position[0], -offsetPoint.y + position[1], true);
            } else {
                Bitmap.drawTextColored(polygonSpriteBatch, "ID : " + objectId, position[0] - offsetPoint.x, position[1] - offsetPoint.y, 255, 0, 0, 255);
                Bitmap.drawPathLines(polygonSpriteBatch, points, 2, points.length, 255, 0, 0, 255, -offsetPoint.x + position[0], -offsetPoint.y + position[1], true);
            }

            Bitmap.drawMarkerOffset(polygonSpriteBatch, pivot.x, pivot.y, offsetPoint);
        }
    }

    /**
     * Rotates the original points into the current points and recomputes the bounds.
     */
    public void updateBounds(float radians) {
        // The local maxX and maxY below hide the fields, which are set only after position is
        // added; minX and minY use the fields directly as running values.
        Utility.rotatePoints(worldPoints, radians, points);
        minX = points[0].x;
        float maxX = minX;
        minY = points[0].y;
        float maxY = minY;

        for (int i = 1; i < points.length; i++) {

            maxX = Math.max(maxX, points[i].x);
            minX = Math.min(minX, points[i].x);
            //update Y
            maxY = Math.max(maxY, points[i].y);
            minY = Math.min(minY, points[i].y);
        }


        // This method does not update the cell grid.
        this.minX += position[0];
        this.maxX = maxX + position[0];
        this.minY += position[1];
        this.maxY = maxY + position[1];


    }

    /**
     * Moves position to the given point rotated around pivot; pivot itself stays where it is.
     */
    public void rotateAround(Point point, float radians) {
        //Find rotated point around finding rotated X and Y from the new angle and the anchor point
        float minx = Utility.rotatedX(point.x, point.y, pivot.x, pivot.y, radians);
        float maxy = Utility.rotatedY(point.x, point.y, pivot.x, pivot.y, radians);
        position[0] = minx;
        position[1] = maxy;
        updateBounds(radians);
    }

    /**
     * Shifts pivot and bounds by the same delta instead of recomputing them, and does not update
     * the cell grid. Example: moving position from (10,5) to (12,5) shifts maxX by 2.
     */
    public void setPosition(float x, float y) {
        float dx = x - position[0];
        float dy = y - position[1];

        position[0] = x;
        position[1] = y;

        pivot.x += dx;
        pivot.y += dy;

        minX += dx;
        maxX += dx;
        minY += dy;
        maxY += dy;
    }

    /**
     * Moves the polygon by the given offset and registers it in the cell grid again.
     *
     * @param dx horizontal offset
     * @param dy vertical offset
     */
    public void move(float dx, float dy) {
		// Removal must use the old linkedIds before the bounds shift; addPolygon then registers
		// the polygon again.
		for (int i = 0; i < this.linkedIds.length; i++) {
			ViewGameplay.levelMap.cellGrid.getCell(this.linkedIds[i]).getPolygons().remove(this);
        }

		this.position[0] += dx;
        this.position[1] += dy;

		this.pivot.x += dx;
        this.pivot.y += dy;

		this.minX += dx;
        this.maxX += dx;
        this.minY += dy;
        this.maxY += dy;

		this.lastMoveX = dx;
        this.lastMoveY = dy;

		ViewGameplay.levelMap.cellGrid.addPolygon(this);
    }

    /**
     * Example: points (0,0), (4,8) and (-2,3) with position (10,0) give x from 8 to 14 and y from
     * 0 to 8.
     */
    public void computeBounds() {
        minX = points[0].x;
        maxX = minX;
        minY = points[0].y;
        maxY = minY;
        for (int i = 0; i < points.length; i++) {
            if (minX > points[i].x) minX = points[i].x;
            else if (maxX < (points[i].x)) maxX = points[i].x;

            if (minY > points[i].y) minY = points[i].y;
            else if (maxY < points[i].y) maxY = points[i].y;
        }

		this.minX += position[0];
        this.maxX += position[0];
        this.minY += position[1];
        this.maxY += position[1];

		// Registers the polygon only once a level map exists.
		LevelMap levelMap = ViewGameplay.levelMap;
		if (levelMap != null) levelMap.cellGrid.addPolygon(this);
    }


    @Override
    public String toString() {
        return this.name;
    }
}
