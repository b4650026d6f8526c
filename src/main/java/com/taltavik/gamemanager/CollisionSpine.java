/*
 * Wraps a Spine skeleton's bounding-box polygons as a collider, so skeleton-driven shapes can be
 * tested against other spine colliders, axis-aligned boxes, points and horizontal or vertical
 * lines. Every query reads skeletonBounds, which holds the pose captured at the last updateBounds
 * call, so the skeleton must be updated and updateBounds called before the queries for a frame.
 * collidesWith tries cheap bounding rejection first, then edge-against-edge crossings, then vertex
 * containment. The four Point fields are shared scratch storage that collidesWith overwrites on
 * every edge test.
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

public class CollisionSpine extends Collision {

    /**
     * Holds the polygons built from the skeleton's bounding-box attachments; nothing here changes
     * it except updateBounds.
     */
    public SkeletonBounds skeletonBounds = new SkeletonBounds();
    public Skeleton skeleton;
    /**
     * Scratch endpoints reused for each segment test instead of allocating per edge; their values
     * mean nothing outside a collidesWith call.
     */
    public Point edgeStart = new Point(), edgeEnd = new Point(), boxStart = new Point(), boxEnd = new Point();
    public boolean isDisposed = false;

    public CollisionSpine(Skeleton skeleton) {
        this.skeleton = skeleton;
        // Pointing the inherited spine field at this lets another collider's collidesWith
        // recognise a spine collider through other.spine.
        spine = this;
        // Bounds are filled at once so queries made before the first explicit update see the
        // initial pose.
        updateBounds();
    }

    @Override
    public void dispose() {
        // A second dispose call while the first is running returns here, so the Points are not
        // unlocked twice.
        if (isDisposed) return;
        isDisposed = true;
        skeletonBounds = null;
        skeleton = null;
        if (edgeStart != null) edgeStart.unlock();
        edgeStart = null;
        if (edgeEnd != null) edgeEnd.unlock();
        edgeEnd = null;
        if (boxStart != null) boxStart.unlock();
        boxStart = null;
        if (boxEnd != null) boxEnd.unlock();
        boxEnd = null;
        super.dispose();
        isDisposed = false;
    }

    @Override
    public float getHeight() {
        return skeletonBounds.f();
    }

    @Override
    public float getWidth() {
        return skeletonBounds.l();
    }

    @Override
    public boolean collidesWith(Collision other) {
        // A non-null spine means the other collider is skeleton-based; otherwise it is handled as
        // a box through other.aabb.
        if (other.spine != null) {
            if (!skeletonBounds.aabbIntersectsSkeleton(((CollisionSpine) other).skeletonBounds)) {
                return false;
            }

            // Each FloatArray stores vertices as flattened x,y pairs, so size is twice the vertex
            // count and the loops below step by 2.
            Array<FloatArray> intersectingOtherPolygons = other.spine.skeletonBounds.getPolygons();
            Array<FloatArray> myPolygons = skeletonBounds.getPolygons();
            for (int i = 0; i < myPolygons.size; i++) {
                float[] myPolygon = myPolygons.get(i).items;
                int myVerticesCount = myPolygons.get(i).size;
                for (int j = 0; j < intersectingOtherPolygons.size; j++) {
                    float[] theirPolygon = intersectingOtherPolygons.get(j).items;
                    int theirVerticesCount = intersectingOtherPolygons.get(j).size;

                    //checking for line intersection.
                    for (int k = 0; k < myVerticesCount; k += 2) {     //for each line of the my polygon, checking each line of the other polygon.
                        edgeStart.x = myPolygon[k];
                        edgeStart.y = myPolygon[k + 1];

                        // The modulo closes the polygon by joining the last vertex to the first:
                        // with 3 vertices size is 6, and at k = 4 the end point comes from indices
                        // 0 and 1.
                        edgeEnd.x = myPolygon[(k + 2) % myVerticesCount];
                        edgeEnd.y = myPolygon[(k + 3) % myVerticesCount];

                        for (int u = 0; u < theirVerticesCount; u += 2) {
                            boxStart.x = theirPolygon[u];
                            boxStart.y = theirPolygon[u + 1];

                            boxEnd.x = theirPolygon[(u + 2) % theirVerticesCount];
                            boxEnd.y = theirPolygon[(u + 3) % theirVerticesCount];

                            if (Utility.segmentsIntersect(edgeStart, edgeEnd, boxStart, boxEnd)) {
                                return true;
                            }
                        }
                    }
                }
            }

            //Also colliding if a vertex of the other polygon lies inside my polygons.
            for (int u1 = 0; u1 < intersectingOtherPolygons.size; u1++) {
                // Edge tests miss a polygon lying wholly inside another, because no edges cross;
                // these containment checks catch that case in both directions.
                float[] theirPolygon1 = intersectingOtherPolygons.get(u1).items;
                int theirVerticesCount1 = intersectingOtherPolygons.get(u1).size;

                for (int i1 = 0; i1 < theirVerticesCount1; i1 += 2) {
                    if (containsPoint(theirPolygon1[i1], theirPolygon1[i1 + 1])) {
                        return true;
                    }
                }
            }
            //Also colliding if a vertex of my polygons lies inside the other polygons.
            for (int i2 = 0; i2 < myPolygons.size; i2++) {
                float[] myPolygon2 = myPolygons.get(i2).items;
                int myVerticesCount2 = myPolygons.get(i2).size;

                for (int k2 = 0; k2 < myVerticesCount2; k2 += 2) {
                    // Dispatches to the other collider's own containsPoint, so its test is used
                    // rather than this skeleton's.
                    if (other.containsPoint(myPolygon2[k2], myPolygon2[k2 + 1])) {
                        return true;
                    }
                }
            }
            return false;
        } else { //other is AABB collision.
            CollisionAABB cl = other.aabb;
            // A missing box gives false; otherwise the box edges are compared with four values
            // from skeletonBounds and any separating comparison ends the test early.
            if (cl == null || cl.minX > skeletonBounds.g() || cl.maxX < skeletonBounds.i() || cl.minY > skeletonBounds.h() || cl.maxY < skeletonBounds.j()) {
                return false;
            }
            Array<FloatArray> myPolygons = skeletonBounds.getPolygons();

            for (int k = 0; k < myPolygons.size; k++) {
                float[] myPolygon = myPolygons.get(k).items;
                int myVerticesCount = myPolygons.get(k).size;

                for (int i = 0; i < myVerticesCount; i += 2) {
                    edgeStart.x = myPolygon[i];
                    edgeStart.y = myPolygon[i + 1];

                    edgeEnd.x = myPolygon[(i + 2) % myVerticesCount];
                    edgeEnd.y = myPolygon[(i + 3) % myVerticesCount];

                    // Each polygon edge is tested against the box's four sides in turn: left at
                    // minX, right at maxX, then the horizontal sides at minY and maxY.
                    boxStart.x = cl.minX;
                    boxStart.y = cl.minY;
                    boxEnd.x = cl.minX;
                    boxEnd.y = cl.maxY;
                    if (Utility.segmentsIntersect(edgeStart, edgeEnd, boxStart, boxEnd)) {
                        return true;
                    }

                    boxStart.x = cl.maxX;
                    boxStart.y = cl.minY;
                    boxEnd.x = cl.maxX;
                    boxEnd.y = cl.maxY;
                    if (Utility.segmentsIntersect(edgeStart, edgeEnd, boxStart, boxEnd)) {
                        return true;
                    }

                    boxStart.x = cl.minX;
                    boxStart.y = cl.minY;
                    boxEnd.x = cl.maxX;
                    boxEnd.y = cl.minY;
                    if (Utility.segmentsIntersect(edgeStart, edgeEnd, boxStart, boxEnd)) {
                        return true;
                    }

                    boxStart.x = cl.minX;
                    boxStart.y = cl.maxY;
                    boxEnd.x = cl.maxX;
                    boxEnd.y = cl.maxY;
                    if (Utility.segmentsIntersect(edgeStart, edgeEnd, boxStart, boxEnd)) {
                        return true;
                    }

                }
            }
            // Corner checks cover a box lying fully inside a skeleton polygon, where no edge
            // crosses a box side.
            if (containsPoint(cl.minX, cl.maxY)) {
                return true;
            }
            if (containsPoint(cl.minX, cl.minY)) {
                return true;
            }
            if (containsPoint(cl.maxX, cl.maxY)) {
                return true;
            }
            if (containsPoint(cl.maxX, cl.minY)) {
                return true;
            }

        }
        return false;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // The bounding-box check rejects most points cheaply; SkeletonBounds.containsPoint then
        // returns the attachment whose polygon holds the point, or null.
        return skeletonBounds.aabbContainsPoint(x, y) && skeletonBounds.containsPoint(x, y) != null;
    }

    @Override
    public void debugDraw(PolygonSpriteBatch lineBatch, Point offset) {
        if (Debug.collisionsAndPaths) {
            Array<FloatArray> polygons = skeletonBounds.getPolygons();

            for (int i = 0; i < polygons.size; i++) {
                FloatArray polygon = polygons.get(i);
                // polygon.size / 2 is the vertex count, and the offset is negated to shift world
                // coordinates into camera space.
                Bitmap.drawClosedLines(lineBatch, polygon.items, 1, polygon.size / 2, 255, 0, 0, 255, -offset.x, -offset.y);
            }
        }
    }

    @Override
    public void resetBounds() {
    }

    @Override
    public void updateBounds() {
        // The true argument makes Spine recompute the bounding box along with the polygons, which
        // the aabb checks in collidesWith and containsPoint depend on.
        skeletonBounds.update(skeleton, true);
    }

    public float getWidth2() {
        return skeletonBounds.h();
    }

    public String getAttachmentNameAt(float x, float y) {
        // Both a point outside every polygon and one outside the bounding box return an empty
        // string, never null.
        boolean pointIsInside = skeletonBounds.aabbContainsPoint(x, y);
        if (pointIsInside) {
            Attachment slot = skeletonBounds.containsPoint(x, y);
            return slot != null ? slot.getName() : "";
        }
        return "";
    }

    public float getHeight2() {
        return skeletonBounds.i();
    }

    /**
     * Collects the X of every crossing with the line y across all polygons, keeping at most 4;
     * unused slots stay Float.MAX_VALUE.
     */
    public float[] intersectHorizontal(float y) {
        float[] collisionPoints = {  //up to 4 collision points
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
        };

        Array<FloatArray> intersectingVertexCount = skeletonBounds.getPolygons();

        int pCollision = 0;
        for (int i = 0; i < intersectingVertexCount.size; i++) {
            float[] polygon = intersectingVertexCount.get(i).items;
            int n = intersectingVertexCount.get(i).size;

            // Once 4 points are stored the inner loop stops for every remaining polygon, so
            // further crossings are dropped silently.
            for (int j = 0; j < n && pCollision < 4; j = j + 2) {
                float x1 = polygon[j];
                float y1 = polygon[j + 1];

                int v = j + 2;
                // Wraps the index of the following vertex to 0 after the last pair, closing the
                // polygon.
                if (v >= n) v = v - n;
                float x2 = polygon[v];
                float y2 = polygon[v + 1];

                //Filtering the line segments which are caught between the horizontal line.
                //Then finding the collision point by projecting a symbolic vertical line through the intersection point.
                if ((y1 < y && y2 > y) || (y1 > y && y2 < y)) {
                    // Strict comparisons skip horizontal edges and edges whose endpoint lies
                    // exactly on the line. Example: edge (0,0)-(10,10) at y = 5 has slope 1,
                    // giving x = 0 + 5 / 1 = 5.
                    collisionPoints[pCollision++] = x1 + (y - y1) / ((y2 - y1) / (x2 - x1));
                }
            }
        }

        if (pCollision == 4) {
            Debug.logLevel("CANT FIND MORE THAN 4 INTERSECTION POINTS!!!!!", (short) 2);
        }

        // Callers must handle null when the line misses every polygon, unlike the always-filled
        // arrays of the polygon collider.
        return pCollision == 0 ? null : collisionPoints;
    }

    /**
     * Mirrors intersectHorizontal, returning the Y of each crossing with the vertical line at x,
     * at most 4, or null when there are none.
     */
    public float[] intersectVertical(float x) {
        float[] collisionPoints = {  //up to 4 collision points
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
                Float.MAX_VALUE,
        };

        Array<FloatArray> intersectingVertexCount = skeletonBounds.getPolygons();

        int pCollision = 0;
        for (int i = 0; i < intersectingVertexCount.size; i++) {
            float[] polygon = intersectingVertexCount.get(i).items;
            int n = intersectingVertexCount.get(i).size;

            for (int j = 0; j < n && pCollision < 4; j = j + 2) {
                float x1 = polygon[j];
                float y1 = polygon[j + 1];

                int v = j + 2;
                if (v >= n) v = v - n;
                float x2 = polygon[v];
                float y2 = polygon[v + 1];

                //Filtering the line segments which are caught between the vertical line.
                //Then finding the collision point on the vertical line.
                if ((x1 < x && x2 > x) || (x1 > x && x2 < x)) {
                    // Example: edge (0,0)-(10,20) at x = 5 has slope 2, giving y = 0 + 2 * 5 = 10.
                    collisionPoints[pCollision++] = y1 + (y2 - y1) / (x2 - x1) * (x - x1);
                }
            }
        }

        if (pCollision == 4) {
            Debug.logLevel("CANT FIND MORE THAN 4 INTERSECTION POINTS!!!!!", (short) 2);
        }

        // The array keeps Float.MAX_VALUE in slots beyond the last crossing found, so readers must
        // stop at the first such value.
        return pCollision == 0 ? null : collisionPoints;
    }


    public float getMinY() {
        return skeletonBounds.g();
    }

    public float getMaxY() {
        return skeletonBounds.j();
    }

}
