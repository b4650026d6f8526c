/*
 * Wraps a Spine skeleton's bounding-box attachments as a Collider, so tests work on the skeleton's
 * polygons rather than one rectangle. updateBounds recomputes those polygons and their
 * axis-aligned box from the skeleton's current pose, and every other query reads that cached
 * result, so it must be called after the skeleton moves. collidesWith handles another
 * SpineCollider or a BoxCollider by a quick box rejection, then edge crossings, then vertex
 * containment, reusing the four scratch points for every segment test. Other methods give edges,
 * attachment names and scan-line crossings.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.Attachment;
import com.taltavik.debug.Debug;
import com.taltavik.platform.Bitmap;

public class SpineCollider extends Collider {
    /**
     * Scratch endpoints shared by every segment test in collidesWith; each call overwrites them,
     * so they carry nothing between calls.
     */
    public Point scratchA = new Point();
    public Point scratchB = new Point();
    public Point scratchC = new Point();
    public Point scratchD = new Point();
    public boolean disposed = false;
    public SkeletonBounds bounds;
    public Skeleton skeleton;

    public SpineCollider(Skeleton skeleton) {
        bounds = new SkeletonBounds();
        this.skeleton = skeleton;
        // Setting shape to itself is how collidesWith on another collider takes the skeleton path
        // for this one; releaseReferences clears it again.
        shape = this;
        // The bounds are computed once here so size and collision queries work before the first
        // explicit updateBounds.
        updateBounds();
    }

    @Override
    public void dispose() {
        // The disposed flag stops re-entry during teardown and is cleared at the end, so a later
        // call runs again with the fields already null.
        if (disposed)
            return;
        disposed = true;
        bounds = null;
        if (skeleton != null) {
            skeleton = null;
        }
        if (scratchA != null) {
            scratchA.unlock();
        }
        scratchA = null;
        if (scratchB != null) {
            scratchB.unlock();
        }
        scratchB = null;
        if (scratchC != null) {
            scratchC.unlock();
        }
        scratchC = null;
        if (scratchD != null) {
            scratchD.unlock();
        }
        scratchD = null;
        super.dispose();
        disposed = false;
    }

    @Override
    public float getHeight() {
        return bounds.getHeight();
    }

    @Override
    public float getWidth() {
        return bounds.getWidth();
    }

    @Override
    public boolean collidesWith(Collider other) {
        if (other.shape != null) {
            // Cheap axis-aligned box test first; the polygon work below runs only when the two
            // boxes overlap.
            if (!bounds.aabbIntersectsSkeleton(((SpineCollider) other).bounds))
                return false;
            int j, k, l;
            Array<FloatArray> otherPolys = other.shape.bounds.getPolygons();
            Array<FloatArray> ownPolys = bounds.getPolygons();
            float[] points2;
            float[] points1;
            int numPoints1;
            int numPoints2;
            for (int i = 0; i < ownPolys.size; i++) {
                points1 = ownPolys.get(i).items;
                numPoints1 = ownPolys.get(i).size;
                for (k = 0; k < otherPolys.size; k++) {
                    points2 = otherPolys.get(k).items;
                    numPoints2 = otherPolys.get(k).size;
                    for (j = 0; j < numPoints1; j += 2) {
                        scratchA.x = points1[j];
                        scratchA.y = points1[j + 1];
                        // The modulo wraps the last edge back to the first vertex: with 8 floats
                        // (4 vertices), j = 6 gives indices 8 % 8 = 0 and 9 % 8 = 1, closing the
                        // polygon.
                        scratchB.x = points1[(j + 2) % numPoints1];
                        scratchB.y = points1[(j + 3) % numPoints1];
                        for (l = 0; l < numPoints2; l += 2) {
                            scratchC.x = points2[l];
                            scratchC.y = points2[l + 1];
                            scratchD.x = points2[(l + 2) % numPoints2];
                            scratchD.y = points2[(l + 3) % numPoints2];
                            if (Utility.segmentsIntersectPoints(scratchA, scratchB, scratchC, scratchD))
                                return true;
                        }
                    }
                }
            }
            // No edges crossing can still mean one shape lies fully inside the other, so every
            // vertex of the other skeleton is tested against this one.
            for (k = 0; k < otherPolys.size; k++) {
                points2 = otherPolys.get(k).items;
                numPoints2 = otherPolys.get(k).size;
                for (j = 0; j < numPoints2; j += 2) {
                    if (containsPoint(points2[j], points2[j + 1]))
                        return true;
                }
            }
            // Likewise this skeleton may lie wholly inside the other one.
            for (int i = 0; i < ownPolys.size; i++) {
                points1 = ownPolys.get(i).items;
                numPoints1 = ownPolys.get(i).size;
                for (j = 0; j < numPoints1; j += 2) {
                    if (other.containsPoint(points1[j], points1[j + 1]))
                        return true;
                }
            }
            return false;
        } else if (other.boxCollider != null) {
            BoxCollider boxCollider = other.boxCollider;
            // Box rejection against the skeleton's bounds, treating top as the smaller y and
            // bottom as the larger, as getMinY and getMaxY below do.
            if (!(boxCollider.left <= bounds.getMaxX() && boxCollider.right >= bounds.getMinX() && boxCollider.top <= bounds.getMaxY() && boxCollider.bottom >= bounds.getMinY()))
                return false;
            float[] points1;
            int numPoints1;
            Array<FloatArray> polys = bounds.getPolygons();
            int j;
            for (int i = 0; i < polys.size; i++) {
                points1 = polys.get(i).items;
                numPoints1 = polys.get(i).size;

                for (j = 0; j < numPoints1; j += 2) {
                    scratchA.x = points1[j];
                    scratchA.y = points1[j + 1];
                    scratchB.x = points1[(j + 2) % numPoints1];
                    scratchB.y = points1[(j + 3) % numPoints1];

                    // Each skeleton edge is tested against the box's left, right, top and bottom
                    // sides in turn.
                    scratchC.x = boxCollider.left;
                    scratchC.y = boxCollider.top;
                    scratchD.x = boxCollider.left;
                    scratchD.y = boxCollider.bottom;
                    if (Utility.segmentsIntersectPoints(scratchA, scratchB, scratchC, scratchD))
                        return true;

                    scratchC.x = boxCollider.right;
                    scratchC.y = boxCollider.top;
                    scratchD.x = boxCollider.right;
                    scratchD.y = boxCollider.bottom;
                    if (Utility.segmentsIntersectPoints(scratchA, scratchB, scratchC, scratchD))
                        return true;

                    scratchC.x = boxCollider.left;
                    scratchC.y = boxCollider.top;
                    scratchD.x = boxCollider.right;
                    scratchD.y = boxCollider.top;
                    if (Utility.segmentsIntersectPoints(scratchA, scratchB, scratchC, scratchD))
                        return true;

                    scratchC.x = boxCollider.left;
                    scratchC.y = boxCollider.bottom;
                    scratchD.x = boxCollider.right;
                    scratchD.y = boxCollider.bottom;
                    if (Utility.segmentsIntersectPoints(scratchA, scratchB, scratchC, scratchD))
                        return true;
                }
            }
            // When no edge crosses, a box corner inside a skeleton polygon still counts as a hit,
            // as with a small box wholly covered by the skeleton.
            if (containsPoint(boxCollider.left, boxCollider.bottom))
                return true;
            if (containsPoint(boxCollider.left, boxCollider.top))
                return true;
            if (containsPoint(boxCollider.right, boxCollider.bottom))
                return true;
            if (containsPoint(boxCollider.right, boxCollider.top))
                return true;
        }
        return false;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // The box check is a fast reject; SkeletonBounds.containsPoint returns the attachment
        // whose polygon holds the point, or null when none does.
        return bounds.aabbContainsPoint(x, y) && bounds.containsPoint(x, y) != null;
    }

    @Override
    public void draw(PolygonSpriteBatch batch, Point offset) {
        // Polygons are drawn in red only while Debug.collisionsAndPaths is on; size / 2 is the
        // vertex count because each vertex takes two floats, and the offset is negated to shift
        // into view space.
        if (Debug.collisionsAndPaths) {
            Array<FloatArray> polygons = bounds.getPolygons();
            for (int i = 0; i < polygons.size; i++) {
                FloatArray poly = polygons.get(i);
                Bitmap.drawClosedLines(batch, poly.items, 1, poly.size / 2, 255, 0, 0, 255, -offset.x, -offset.y);
            }
        }
    }

    @Override
    public void updateBounds() {
        // Passing true also recomputes the axis-aligned box used by the early rejections, the size
        // getters and the edge getters.
        bounds.update(skeleton, true);
    }

    @Override
    public void resetBounds() {
    }

    public void releaseReferences() {
        // Clears the references that collidesWith on other colliders checks, so this collider is
        // then handled as neither a skeleton nor a box collider.
        boxCollider = null;
        shape = null;
    }

    public float getBottom() {
        return bounds.getMaxY();
    }

    public String getAttachmentAt(float x, float y) {
        if (bounds.aabbContainsPoint(x, y)) {
            Attachment attachment = bounds.containsPoint(x, y);
            // Returns an empty string rather than null when the point is outside the box or in no
            // polygon, so callers can compare without a null check.
            if (attachment != null) {
                return attachment.getName();
            }
        }
        return "";
    }

    public float getLeft() {
        return bounds.getMinX();
    }

    public float[] intersectionsAtY(float y) {
        // Up to four crossings are returned; unused slots stay at Float.MAX_VALUE, and null means
        // no edge crosses.
        float[] intersections = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        Array<FloatArray> polygons = bounds.getPolygons();
        FloatArray pointsArray;
        float[] points;
        int numPoints;
        int numIntersections = 0;
        for (int i = 0; i < polygons.size; i++) {
            pointsArray = polygons.get(i);
            points = pointsArray.items;
            numPoints = pointsArray.size;
            // The numIntersections < 4 test stops collecting once the array is full, counted
            // across all polygons rather than per polygon.
            for (int j = 0; j < numPoints && numIntersections < 4; j += 2) {
                float x1 = points[j], y1 = points[j + 1], x2, y2;
                if ((j + 2) >= numPoints) { // circularize, difference between last point and first
                    x2 = points[(j + 2) - numPoints];
                    y2 = points[(j + 3) - numPoints];
                } else {
                    x2 = points[j + 2];
                    y2 = points[j + 3];
                }
                // Does this edge cross the given y?
                if ((y1 < y && y2 > y) || (y1 > y && y2 < y)) {
                    // TRIANGLE SOLUTION
                    float Oposition = y - y1;
                    // Strict comparisons skip horizontal edges and edges that only touch y at a
                    // vertex. For edge (0,0)-(10,20) and y = 5, the slope is 2 and the crossing is
                    // x = 5 / 2 + 0 = 2.5. A vertical edge gives an infinite slope, so the offset
                    // divides to 0 and x stays x1.
                    float angle = (y2 - y1) / (x2 - x1);
                    intersections[numIntersections] = (Oposition / angle) + x1;
                    numIntersections++;
                }
            }
        }
        // Reaching exactly four is logged because any further crossing would have been dropped.
        if (numIntersections == 4) {
            Debug.logLevel("CANT FIND MORE THAN 4 INTERSECTION POINTS!!!!!", (short) 2);
        }
        if (numIntersections == 0) {
            return null;
        } else {
            return intersections;
        }
    }

    public float[] intersectionsAtX(float x) {
        float[] intersections = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        Array<FloatArray> polygons = bounds.getPolygons();
        FloatArray pointsArray;
        float[] points;
        int numPoints;
        int numIntersections = 0;
        for (int i = 0; i < polygons.size; i++) {
            pointsArray = polygons.get(i);
            points = pointsArray.items;
            numPoints = pointsArray.size;
            for (int j = 0; j < numPoints && numIntersections < 4; j += 2) {
                float x1 = points[j], y1 = points[j + 1], x2, y2;
                if ((j + 2) >= numPoints) { // circularize, difference between last point and first
                    x2 = points[(j + 2) - numPoints];
                    y2 = points[(j + 3) - numPoints];
                } else {
                    x2 = points[j + 2];
                    y2 = points[j + 3];
                }

                // Vertical edges never pass this strict test, so x2 - x1 is never zero in the
                // slope below.
                if ((x1 < x && x2 > x) || (x1 > x && x2 < x)) {
                    float s = (y2 - y1) / (x2 - x1);
                    float armlength = (x - x1);
                    // For edge (0,0)-(10,20) and x = 5, s = 2 and the crossing is y = 2 * 5 + 0 =
                    // 10.
                    intersections[numIntersections] = (s * armlength) + y1;
                    numIntersections++;
                }
            }
        }

        if (numIntersections == 4) {
            Debug.logLevel("CANT FIND MORE THAN 4 INTERSECTION POINTS!!!!!", (short) 2);
        }
        if (numIntersections == 0) {
            return null;
        } else {
            return intersections;
        }
    }

    /**
     * Top of the bounds (smallest y).
     */
    public float getMinY() {
        return bounds.getMinY();
    }

    /**
     * Bottom of the bounds (largest y).
     */
    public float getMaxY() {
        return bounds.getMaxY();
    }

    public String getCollidedSlotName(float x, float y) {
        return getAttachmentAt(x, y);
    }

    public float getRight() {
        return bounds.getMaxX();
    }

    /**
     * getTop returns the same value as getMinY, and getBottom the same as getMaxY.
     */
    public float getTop() {
        return bounds.getMinY();
    }
}
