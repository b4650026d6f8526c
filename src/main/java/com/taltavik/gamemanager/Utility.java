/*
 * Static helpers for 2D game maths, screen and world conversion, and parsing of text data, with
 * every angle given in degrees. The screen conversions read the current view rectangle from
 * CameraController and the zoom from GameManager.camera, so their results depend on the camera
 * state at the moment of the call; each toScreen method has a matching fromScreen inverse. Segment
 * intersection is built on orientation and the bounding-box tests. The hull walk is built on
 * findEndpoints and findUnusedEdge, which share one copy of the edge table in which used edges get
 * marked. Text parsing is built on splitString, and the later methods are mostly one-line aliases
 * that forward to the helpers above.
 */
package com.taltavik.gamemanager;

import com.taltavik.newgameproject.camera.CameraController;
import java.lang.reflect.Array;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpriteFrame;

public class Utility {
    /**
     * Classifies the sign of the cross product of (x2-x, y2-y) and (x3-x2, y3-y2): 0 when the
     * three points are collinear, and 1 or 2 for the two turning senses. Example:
     * (0,0),(1,0),(1,1) gives val = 0*0 - 1*1 = -1, so the result is 2. The exact float comparison
     * means nearly collinear points still count as turning.
     */
    public static int orientation(float x, float y, float x2, float y2, float x3, float y3) {
        float val = ((y2 - y) * (x3 - x2)) - ((y3 - y2) * (x2 - x));

        if (val == 0.0f) {
            return 0; // Collinear
        } else if (val > 0.0f) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Same test as orientation, read from Point fields, so segmentsIntersectPoints classifies
     * points exactly as segmentsIntersect does.
     */
    public static int pointOrientation(Point p, Point q, Point r) {
        float val = ((q.y - p.y) * (r.x - q.x)) - ((r.y - q.y) * (q.x - p.x));

        if (val == 0.0f) return 0; // Collinear
        return (val > 0.0f ? 1 : 2);
    }

    /**
     * Rotates (x2,y2) about (x1,y1) by angle degrees as x1 + dx*cos + dy*sin. Together with
     * rotatedY, rotating (1,0) about the origin by 90 gives roughly (0,-1), so positive angles
     * turn from +x toward -y. transformPoints builds its rotated basis from this pair.
     */
    public static float rotatedX(float x1, float y1, float x2, float y2, float angle) {
        return x1 + (x2 - x1) * cosDeg(angle) + (y2 - y1) * sinDeg(angle);
    }

    /**
     * The y half of the rotation in rotatedX. Both calls need the same pivot and angle, or the
     * point leaves its circle about the pivot.
     */
    public static float rotatedY(float x1, float y1, float x2, float y2, float angle) {
        return y1 - (x2 - x1) * sinDeg(angle) + (y2 - y1) * cosDeg(angle);
    }

    /**
     * Scales the offset from the pivot per axis before rotating it: scaleX stretches dx and scaleY
     * stretches dy. scaledRotatedY applies the same two factors.
     */
    public static float scaledRotatedX(float x1, float y1, float x2, float y2, float angle, float scaleX, float scaleY) {
        return x1 + (x2 - x1) * scaleX * cosDeg(angle) + (y2 - y1) * scaleY * sinDeg(angle);
    }

    public static float transformX(float x1, float y1, float x2, float y2, float angle, float scaleOne, float scaleTwo, float scaleThree) {
        return x1 + (x2 - x1) * scaleTwo * scaleOne + (y2 - y1) * scaleThree * angle;
    }

    /**
     * The y half of scaledRotatedX, with the same per-axis scaling applied before the rotation.
     */
    public static float scaledRotatedY(float x1, float y1, float x2, float y2, float angle, float scaleX, float scaleY) {
        return y1 - (x2 - x1) * scaleX * sinDeg(angle) + (y2 - y1) * scaleY * cosDeg(angle);
    }

    public static float transformY(float x1, float y1, float x2, float y2, float angle, float scaleOne, float scaleTwo, float scaleThree) {
        return y1 - (x2 - x1) * scaleTwo * angle + (y2 - y1) * scaleThree * scaleOne;
    }

    /**
     * Maps a world x to a screen x: it takes the offset from the view's centre, multiplies it by
     * the zoom, then adds the fixed 400. fromScreenX undoes exactly these steps, so the two must
     * change together.
     */
    public static float toScreenX(float x) {
        return (x - (CameraController.getViewLeft() + CameraController.getViewWidth() / 2.0f)) * GameManager.camera.getZoom() + 400.0f;
    }

    /**
     * The vertical counterpart of toScreenX, using the fixed shift 240. fromScreenY is its
     * inverse.
     */
    public static float toScreenY(float y) {
        return (y - (CameraController.getViewTop() + CameraController.getViewHeight() / 2.0f)) * GameManager.camera.getZoom() + 240.0f;
    }

    /**
     * Three-way sign. NaN fails both comparisons and yields 0.
     */
    public static int sign(float value) {
        if (value < 0) return -1;
        return (value > 0) ? 1 : 0;
    }

    /**
     * Treats zero, and NaN, as positive, for callers that need a direction that is never 0.
     */
    public static int signOrPositive(float value) {
        return value < 0 ? -1 : 1;
    }

    public static float sinDeg(float x) {
        return (float) Math.sin(Math.toRadians(x));
    }

    /**
     * Skips the square root. That is enough when distances are only compared, as
     * nearestVertexIndex does.
     */
    public static float distanceSquared(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;

        return dx * dx + dy * dy;
    }

    public static float pointDistanceSquared(Point p1, Point p2) {
        return distanceSquared(p1.x, p1.y, p2.x, p2.y);
    }

    public static float tanDeg(float x) {
        return (float) Math.tan(Math.toRadians(x));
    }

    /**
     * Returns the game X value for the given position.
     */
    public static float fromScreenX(float x) {
        // Reverses toScreenX: it removes the 400 shift, divides by the zoom and adds the view
        // centre. A zoom of 0 makes the offset infinite or NaN.
        float offsetX = (x - 400.0f) / GameManager.camera.getZoom();
        return CameraController.getViewLeft() + CameraController.getViewWidth() / 2.0f + offsetX;
    }

    /**
     * Returns the game Y value for the given position.
     */
    public static float fromScreenY(float y) {
        // Reverses toScreenY: it removes the 240 shift, divides by the zoom and adds the view
        // centre's y.
        float offsetY = (y - 240.0f) / GameManager.camera.getZoom();
        return CameraController.getViewTop() + CameraController.getViewHeight() / 2.0f + offsetY;
    }

    /**
     * Evaluates at x the line through (a,b) and (c,d). Example: a=0, b=0, c=10, d=100, x=5 gives
     * 5*100/10 + 0 = 50.
     */
    public static float interpolate(float a, float b, float x, float c, float d) {
        if (c - a == 0) c += .0000000000001f;
        return (x - a) * (d - b) / (c - a) + b;
    }

    /**
     * Determines the winding order of the polygon from the signs of the cross products of its consecutive edges.
     * The last and first point are considered connected.
     *
     * @param points the ordered list of points
     * @return 0 for fewer than three points or no area; -1 when positive cross products outnumber negative ones; 1 otherwise
     */
    public static int windingOrder(float[][] points) {
        int size = points.length;
        if (size < 3) return 0;
        int sign = 0;
        // Each vertex contributes one cross product, of the edge into p1 and the edge out of p1,
        // and the indices wrap so that the last two turns use points 0 and 1. Example: for the
        // triangle (0,0),(1,0),(0,1) every crossZ is 1, sign reaches 3 and the method returns -1.
        // Collinear triples add nothing to sign.
        for (int i = 0; i < size; i++) {
            int p1 = (i + 1) % size;
            int p2 = (i + 2) % size;
            double crossZ = (double) ((points[p1][0] - points[i][0]) * (points[p2][1] - points[p1][1])) - (points[p1][1] - points[i][1])
                    * (points[p2][0] - points[p1][0]);
            if (crossZ < 0) {
                sign--;
            } else if (crossZ > 0) {
                sign++;
            }
        }
        if (sign > 0) {
            return -1;
        } else if (sign < 0) {
            return 1;
        } else {
            return 0;
        }
    }


    /**
     * Tests whether (x,y) lies in the rectangle of the bitmap's size centred on position. The
     * edges are inclusive, so a point exactly on the border counts as inside.
     */
    public static boolean containsPoint(Bitmap bitmapSprite, Point position, int x, int y) {
        float top = position.y - bitmapSprite.getHeight() / 2;
        float left = position.x - bitmapSprite.getWidth() / 2;

        float bottom = position.y + bitmapSprite.getHeight() / 2;
        float right = position.x + bitmapSprite.getWidth() / 2;

        if (x < left || x > right) return false;
        if (y < top || y > bottom) return false;
        return true;
    }

    /**
     * Even-odd ray casting: each edge from polygon[j] to polygon[i] that a horizontal ray running
     * right from (x,y) crosses flips inside. deltaX and deltaY shift every vertex, so a polygon
     * stored in local coordinates can be tested at a world offset. An empty array leaves j at -1,
     * runs no iterations and returns false.
     */
    public static boolean isPointInPolygonPoints(float x, float y, Point[] polygon, float deltaX, float deltaY) {
        boolean inside = false;
        // j starts at the last vertex, so the first edge tested is the closing edge back to vertex
        // 0.
        int j = polygon.length - 1;

        for (int i = 0; i < polygon.length; i++) {
            Point pi = polygon[i];
            float yi = pi.y + deltaY;

            Point pj = polygon[j];
            float yj = pj.y + deltaY;

            float xi = pi.x + deltaX;
            float xj = pj.x + deltaX;

            // The half-open test yi <= y < yj counts a vertex lying exactly on the ray for only
            // one of its two edges. It is never true for a horizontal edge, so yj - yi is never
            // zero in the division. The right-hand part compares x with the edge's x at height y.
            boolean intersect = ((yi <= y && y < yj) || (yj <= y && y < yi)) && (x < (xj - xi) * (y - yi) / (yj - yi) + xi);
            if (intersect) inside = !inside;

            j = i;
        }

        return inside;
    }

    /**
     * Runs the same even-odd test on {x, y} rows, with no offset. match decides whether the result
     * is returned as is or inverted, so an empty polygon returns false when match is true and true
     * otherwise.
     */
    public static boolean isPointInPolygonCoords(float x, float y, float[][] polygon, boolean match) {
        boolean inside = false;
        int j = polygon.length - 1;

        for (int i = 0; i < polygon.length; i++) {
            float yi = polygon[i][1];
            float yj = polygon[j][1];

            float xi = polygon[i][0];
            float xj = polygon[j][0];

            boolean intersect = ((yi <= y && y < yj) || (yj <= y && y < yi)) && (x < (xj - xi) * (y - yi) / (yj - yi) + xi);
            if (intersect) inside = !inside;

            j = i;
        }

        return match ? inside : !inside;
    }

    /**
     * Inclusive bounding-box test of (qx,qy) against the box spanned by the two corners, given in
     * either order. segmentsIntersect calls it only after orientation has shown the three points
     * are collinear, where it amounts to an on-segment test.
     */
    public static boolean isInBounds(float x1, float y1, float x2, float y2, float qx, float qy) {
        return !(qx > Math.max(x1, x2) || qx < Math.min(x1, x2))
                && !(qy > Math.max(y1, y2) || qy < Math.min(y1, y2));
    }

    /**
     * Point form of isInBounds, with the same inclusive edges.
     */
    public static boolean isInBoundsPoint(Point p, Point q, Point r) {
        if (r.x <= Math.max(p.x, q.x) && r.x >= Math.min(p.x, q.x)
                && r.y <= Math.max(p.y, q.y) && r.y >= Math.min(p.y, q.y))
            return true;
        return false;
    }

    /**
     * Unclamped: a perFromTo outside 0..1 extrapolates past either end.
     */
    public static float lerp(float fromCurrPos, float toPos, float perFromTo) {
        return fromCurrPos + perFromTo * (toPos - fromCurrPos);
    }

    /**
     * Steps fromCurrPos toward toPos by valToMove and snaps to toPos when the step would reach or
     * pass it, so a positive step never overshoots. Example: from 1 toward 2 by 0.6 gives 1.6,
     * then 2.2, which snaps to 2.
     */
    public static float moveTowards(float fromCurrPos, float toPos, float valToMove) {
        if (fromCurrPos == toPos) {
            return fromCurrPos;
        } else {

            int dir = toPos < fromCurrPos ? -1 : 1;
            fromCurrPos += valToMove * dir;
            return (dir == 1 && fromCurrPos >= toPos || dir == -1 && fromCurrPos <= toPos) ? toPos : fromCurrPos;
        }
    }

    /**
     * Shrinks value by the fraction deadZone, giving value * (1 - deadZone), then zeroes anything
     * whose magnitude is under 0.3. Example: 0.5 with deadZone 0.2 becomes 0.4 and is kept, while
     * 0.3 becomes 0.24 and is returned as 0.
     */
    public static float applyDeadZone(float value, float deadZone) {
        float pos = lerp(value, 0f, deadZone);
        float minVal = 0.3f;
        return Math.abs(pos) < minVal ? 0f : pos;
    }

    /**
     * Walks an edge list that forms one chain or loop and writes the vertex rows in visiting
     * order. The result always has vertices.length rows, and any slot the walk does not reach
     * stays {0, 0}.
     */
    public static float[][] convexHullVertices(float[][] vertices, float[][] edges) {
        float[][] hull = new float[vertices.length][2];

        float[][] edgesCopy = new float[edges.length][2];
        // Each edge row is cloned, so the -99 marks set below stay in this copy. hull rows share
        // the vertex arrays.
        for (int e = 0; e < edges.length; e++) edgesCopy[e] = edges[e].clone();
        // findEndpoints returns the vertices that touch only one edge each, and the walk starts
        // from the one with the smaller x, taking the second on a tie. For a closed loop none is
        // found and both entries stay 0, so the walk starts at vertex 0.
        int[] endpoints = findEndpoints(edgesCopy);
        int currentVertex;
        if (vertices[endpoints[0]][0] < vertices[endpoints[1]][0]) {
            currentVertex = endpoints[0];
        } else {
            currentVertex = endpoints[1];
        }

        for (int i = 0; i < vertices.length; i++) {

            // The row is stored before the next edge is looked up. That way the last vertex of a
            // chain, which has no unused edge left, is still recorded before the break.
            hull[i] = vertices[currentVertex];

            float[] edge = findUnusedEdge(edgesCopy, currentVertex);
            if (edge == null) {
                break;
            }

            // The edge entries are floats compared against the int index. The edge's other end
            // becomes the next vertex.
            if (edge[0] == currentVertex) {
                currentVertex = (int) edge[1];
            } else {
                currentVertex = (int) edge[0];
            }

            // Mark the edge as used.
            edge[0] = -99;
        }
        return hull;
    }


    public static float midpoint(float x1, float x2) {
        return (x1 + x2) / 2;

    }

    /**
     * Runs the same walk as convexHullVertices but also records each visited vertex's index. Index
     * slots the walk does not reach stay 0.
     */
    public static DictionaryKeyValue convexHullMesh(float[][] vertices, float[][] edges) {
        int[] indices = new int[vertices.length];
        float[][] hull = new float[vertices.length][2];

        float[][] edgesCopy = new float[edges.length][2];
        for (int e = 0; e < edges.length; e++) edgesCopy[e] = edges[e].clone();
        int[] endpoints = findEndpoints(edgesCopy);
        int currentVertex;
        if (vertices[endpoints[0]][0] < vertices[endpoints[1]][0]) {
            currentVertex = endpoints[0];
        } else {
            currentVertex = endpoints[1];
        }

        for (int i = 0; i < vertices.length; i++) {

            hull[i] = vertices[currentVertex];
            indices[i] = currentVertex;

            float[] edge = findUnusedEdge(edgesCopy, currentVertex);
            if (edge == null) {
                break;
            }

            if (edge[0] == currentVertex) {
                currentVertex = (int) edge[1];
            } else {
                currentVertex = (int) edge[0];
            }

            // Mark the edge as used.
            edge[0] = -99;
        }
        // The result holds the ordered rows under "verts" and the matching vertex indices under
        // "indices". Readers must cast them back to float[][] and int[].
        DictionaryKeyValue result = new DictionaryKeyValue();
        result.put("verts", hull);
        result.put("indices", indices);

        return result;
    }

    /**
     * Uses only the first two entries; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public static Point pointMidpoint(Point[] pos) {
        return new Point(midpoint(pos[0].x, pos[1].x), midpoint(pos[0].y, pos[1].y));
    }

    /**
     * Samples testNumber + 1 evenly spaced vertical lines, and as many horizontal ones, across the
     * polygon's bounds, and fails as soon as any line crosses the outline more than four times.
     * Example: testNumber 4 on bounds 0..8 tests x and y at 0, 2, 4, 6 and 8. With testNumber 0
     * the step is infinite or NaN, the only sample is NaN, no crossing is counted and the result
     * is true; a negative testNumber also returns true.
     */
    public static boolean isWithinTolerance(CollisionPoly polygon, int testNumber) {
        float width = polygon.boundsMaxX - polygon.boundsMinX;
        float height = polygon.boundsMaxY - polygon.boundsMinY;
        float testXStep = width / (float) testNumber;
        float testYStep = height / (float) testNumber;

        for (int i = 0; i <= testNumber; i++) {
            float x = polygon.boundsMinX + testXStep * i;
            if (countCrossingsX(polygon, x) > 4) {
                return false;
            }

            float y = polygon.boundsMinY + testYStep * i;
            if (countCrossingsY(polygon, y) > 4) {
                return false;
            }
        }

        return true;
    }

    /**
     * Counts the outline edges, from vertex i to vertex i+1 with wrap, whose world y range
     * strictly straddles y. An edge with an endpoint exactly on the line is not counted, so a line
     * through a vertex can report fewer crossings.
     */
    public static int countCrossingsY(CollisionPoly polygon, float y) {
        int crossings = 0;
        for (int i = 0; i < polygon.localPoints.length; i++) {
            Point current = polygon.localPoints[i];
            Point next = polygon.localPoints[(i + 1) % polygon.localPoints.length];

            // Convert to world position.
            float currentY = current.y + polygon.position[1];
            float nextY = next.y + polygon.position[1];

            if ((currentY < y && nextY > y) || (currentY > y && nextY < y)) {
                crossings++;
            }
        }

        return crossings;
    }

    /**
     * The argument order is min, max, value. If min is greater than max, values below min return
     * min and all others return max.
     */
    public static float clamp(float min, float max, float value) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * The x counterpart of countCrossingsY: it counts edges whose world x range strictly straddles
     * the vertical line at x, with the same rule for endpoints lying on the line.
     */
    public static int countCrossingsX(CollisionPoly polygon, float x) {
        int crossings = 0;
        for (int i = 0; i < polygon.localPoints.length; i++) {
            Point current = polygon.localPoints[i];
            Point next = polygon.localPoints[(i + 1) % polygon.localPoints.length];

            // Convert to world position.
            float currentX = current.x + polygon.position[0];
            float nextX = next.x + polygon.position[0];

            if ((currentX < x && nextX > x) || (currentX > x && nextX < x)) {
                crossings++;
            }
        }

        return crossings;
    }

    /**
     * Segments (x,y)-(x2,y2) and (x3,y3)-(x4,y4) intersect when each has the other's endpoints on
     * different sides; failing that, they count as intersecting only where an endpoint is
     * collinear with the other segment and inside its box. Example: (0,0)-(2,2) against
     * (0,2)-(2,0) gives o1=2, o2=1, o3=1, o4=2, so the general case returns true. Endpoints that
     * merely touch count as an intersection.
     */
    public static boolean segmentsIntersect(float x, float y, float x2, float y2, float x3, float y3, float x4, float y4) {
        int o1 = orientation(x, y, x2, y2, x3, y3);
        int o2 = orientation(x, y, x2, y2, x4, y4);
        int o3 = orientation(x3, y3, x4, y4, x, y);
        int o4 = orientation(x3, y3, x4, y4, x2, y2);

        // General case
        if (o1 != o2 && o3 != o4) return true;

        // Special cases
        if (o1 == 0 && isInBounds(x, y, x2, y2, x3, y3)) return true;
        if (o2 == 0 && isInBounds(x, y, x2, y2, x4, y4)) return true;
        if (o3 == 0 && isInBounds(x3, y3, x4, y4, x, y)) return true;
        if (o4 == 0 && isInBounds(x3, y3, x4, y4, x2, y2)) return true;

        return false;
    }

    /**
     * Splits each entry at every delimiter. Entries that do not produce exactly two pieces, such
     * as "a" or "a=b=c", are skipped, and the stored keys and values are trimmed strings.
     */
    public static DictionaryKeyValue parseKeyValues(String[] pairs, String delimiter) {
        DictionaryKeyValue map = new DictionaryKeyValue();
        for (int i = 0; i < pairs.length; i++) {
            String pair = pairs[i];

            String[] keyValue = splitString(pair, delimiter);
            if (keyValue.length == 2) {
                map.put(keyValue[0].trim(), keyValue[1].trim());
            }
        }
        return map;
    }


    /**
     * Point version of segmentsIntersect, with the same general and collinear cases; touching
     * endpoints also count here.
     */
    public static boolean segmentsIntersectPoints(Point p, Point q, Point p2, Point q2) {
        int o1 = pointOrientation(p, q, p2);
        int o2 = pointOrientation(p, q, q2);
        int o3 = pointOrientation(p2, q2, p);
        int o4 = pointOrientation(p2, q2, q);

        // General case
        if (o1 != o2 && o3 != o4)
            return true;

        // Special cases
        if (o1 == 0 && isInBoundsPoint(p, q, p2)) return true;
        if (o2 == 0 && isInBoundsPoint(p, q, q2)) return true;
        if (o3 == 0 && isInBoundsPoint(p2, q2, p)) return true;
        if (o4 == 0 && isInBoundsPoint(p2, q2, q)) return true;

        return false; // Doesn't fall in any of the above cases
    }

    /**
     * Float.parseFloat throws NumberFormatException on an empty or non-numeric entry, which ends
     * the whole parse.
     */
    public static float[] parseFloats(String[] values) {
        float[] result = new float[values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = Float.parseFloat(values[i]);
        }
        return result;
    }

    /**
     * atan2Degrees takes x first, so the result is minus the angle of (x2-x1, y2-y1) from +x, in
     * degrees in [-180, 180). Example: (0,0) to (0,1) gives -90.
     */
    public static double angleDegrees(float x1, float y1, float x2, float y2) {
        return -atan2Degrees((x2 - x1), (y2 - y1));
    }

    /**
     * Removes every round and square bracket, then splits on literal commas and trims each piece,
     * so "(1, 2)" and "[1,2]" both give {1, 2}. An empty piece, as in "1,,2", throws
     * NumberFormatException.
     */
    public static float[] parseFloatArray(String text) {
        String t = text.replace("(", "");
        t = t.replace(")", "");
        t = t.replace("[", "");
        t = t.replace("]", "");
        String[] values = splitString(t, ",");
        float[] result = new float[values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = Float.parseFloat(values[i].trim());
        }
        return result;
    }


    /**
     * Point form of angleDegrees, with the same sign and range.
     */
    public static double pointAngleDegrees(Point p1, Point p2) {
        return -atan2Degrees((p2.x - p1.x), (p2.y - p1.y));
    }

    /**
     * Each string is parsed on its own, so the rows may differ in length.
     */
    public static float[][] parseFloatMatrix(String[] matrix) {
        float[][] result = new float[matrix.length][];
        for (int i = 0; i < result.length; i++) {
            result[i] = parseFloatArray(matrix[i]);
        }
        return result;
    }


    /**
     * Builds the angle of p2 - p1 from its quadrant and the reference angle atan(|y/x|), giving a
     * value in 0..360, then returns 360 minus that, which measures the angle the other way round.
     * Examples: direction (0,1) gives 90 and returns 270; (-1,-1) gives 225 and returns 135; (1,0)
     * gives 0 and returns 360 rather than 0. Equal points return 0.
     */
    public static double directionDegrees(Point p1, Point p2) {
        int quad = 1;
        // Get direction vector from p1 to p2.
        Point direction = new Point(p2.x - p1.x, p2.y - p1.y);

        if (direction.x < 0 && direction.y >= 0) {
            quad = 2;
        } else if (direction.x < 0 && direction.y < 0) {
            quad = 3;
        } else if (direction.x >= 0 && direction.y < 0) {
            quad = 4;
        }


        // Normalize the direction vector.
        float norm = direction.x * direction.x + direction.y * direction.y;
        if (norm == 0) {
            return 0;
        }
        norm = 1 / (float) Math.sqrt(norm);
        direction.x *= norm;
        direction.y *= norm;

        // A vertical direction, with x exactly 0, keeps 90, because y/x cannot be taken there.
        float degrees = 90;
        if (direction.x != 0.0f && !Float.isNaN(norm)) {
            degrees = (float) Math.toDegrees((float) Math.atan(Math.abs(direction.y / direction.x)));
        }

        if (quad == 2) {
            degrees = 180 - degrees;
        } else if (quad == 3) {
            degrees += 180;
        } else if (quad == 4) {
            degrees = 360 - degrees;
        }

        return (360 - degrees);
    }


    /**
     * Rotates a list of points around the provided origin.
     *
     * @param origin   the origin point
     * @param points   the points to rotate
     * @param degrees  the amount to rotate
     * @param storeArr the array to store the rotated points
     */
    public static void transformPoints(Point origin, Point[] points, float degrees, Point[] storeArr) {
        // Rotate a vector pointing right by the value.
        float rightX = rotatedX(0, 0, 1, 0, degrees);
        float rightY = rotatedY(0, 0, 1, 0, degrees);

        // Rotate a vector pointing up by the value.
        float upX = rotatedX(0, 0, 0, 1, degrees);
        // Through rotatedX and rotatedY the rotated unit x vector is (cos d, -sin d) and the
        // rotated unit y vector is (sin d, cos d). Each point's offset from origin is rebuilt from
        // these two vectors.
        float upY = rotatedY(0, 0, 0, 1, degrees);

        // Move every point to the rotated vectors.
        for (int i = 0; i < points.length; i++) {
            // Get the direction from the origin.
            float direction = points[i].x - origin.x;
            // Both offsets are read before storeArr[i] is written, so storeArr may hold the same
            // Point objects as points for an in-place rotation. storeArr needs at least
            // points.length non-null entries.
            float direction2 = points[i].y - origin.y;

            // Move to the respective vector and add the origin to move it to the correct spot.
            storeArr[i].x = (direction * rightX) + (direction2 * upX) + origin.x;
            storeArr[i].y = (direction * rightY) + (direction2 * upY) + origin.y;
        }
    }

    /**
     * Shoelace area over a flat array in which each vertex takes dimensions floats, x first and y
     * next. count drops a trailing partial vertex, so length 7 with dimensions 2 uses 6 floats.
     * Each step pairs the previous vertex (toIdx) with the current one (fromIdx), starting with
     * the last and the first. Example: the unit square 0,0,1,0,1,1,0,1 gives terms 0, 0, -2, 0, a
     * total of -2 and an area of 1. An empty array returns 0, and dimensions 0 throws
     * ArithmeticException.
     */
    public static float interleavedPolygonArea(float[] polygon, int dimensions) {
        float total = 0;
        int count = polygon.length / dimensions * dimensions;
        int fromIdx = 0;
        int toIdx = count - dimensions;
        for (int i = 0; i < count; i += dimensions) {
            total += (polygon[toIdx] + polygon[fromIdx]) * (polygon[toIdx + 1] - polygon[fromIdx + 1]);
            toIdx = fromIdx;
            fromIdx += dimensions;
        }
        return Math.abs(total / 2.0f);
    }

    /**
     * Rotates about Point.ZERO, so storeArr receives the positions rotated about the world origin.
     */
    public static void rotatePoints(Point[] points, float degrees, Point[] storeArr) {
        transformPoints(Point.ZERO, points, degrees, storeArr);
    }


    /**
     * Sums the areas of the triangles listed by index triples; vertex k's x sits at k*eachSize +
     * xOffset and its y just after it. Each triangle's area is a magnitude, so overlapping
     * triangles are counted twice. The indices length must be a multiple of three, or the last
     * triple reads past the array.
     */
    public static float meshArea(float[] vertices, int eachSize, short[] indices, int xOffset) {
        float area = 0;
        for (int i = 0; i < indices.length; i += 3) {
            float[] xVals = new float[]{vertices[indices[i] * eachSize + xOffset], vertices[indices[i + 1] * eachSize + xOffset]
                    , vertices[indices[i + 2] * eachSize + xOffset]};
            float[] yVals = new float[]{vertices[indices[i] * eachSize + 1 + xOffset]
                    , vertices[indices[i + 1] * eachSize + 1 + xOffset]
                    , vertices[indices[i + 2] * eachSize + 1 + xOffset]};
            area += polygonArea(xVals, yVals);
        }
        return area;
    }

    /**
     * Splits on the literal delimiter (indexOf, not a regular expression) and keeps every piece,
     * including empty ones. So "a,,b," gives {"a", "", "b", ""}, and a source without the
     * delimiter gives a one-element array.
     */
    public static String[] splitString(String source, String delim) {
        ArrayList list = new ArrayList();
        int delimPos = 0;

        while ((delimPos = source.indexOf(delim)) != -1) {
            list.add(source.substring(0, delimPos));
            source = source.substring(delimPos + delim.length());

        }
        list.add(source);
        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            strings[i] = (String) list.get(i);
        }
        return strings;
    }

    /**
     * Same shoelace sum as interleavedPolygonArea, on separate x and y arrays. toIdx = fromIdx++
     * makes the current vertex the previous one before advancing. yVals must be at least as long
     * as xVals.
     */
    public static float polygonArea(float[] xVals, float[] yVals) {
        float total = 0;
        int toIdx = xVals.length - 1;
        int fromIdx = 0;
        for (int i = 0; i < xVals.length; i++) {
            total += (xVals[toIdx] + xVals[fromIdx]) * (yVals[toIdx] - yVals[fromIdx]);
            toIdx = fromIdx++;
        }
        return Math.abs(total / 2.0f);
    }

    /**
     * Shallow copy: the elements are shared with arr and the added slots are null.
     */
    public static Object[] growObjectArray(Object[] arr, int amountToGrowBy) {
        Object[] objs = new Object[arr.length + amountToGrowBy];
        System.arraycopy(arr, 0, objs, 0, arr.length);
        return objs;
    }

    /**
     * Linear scan; on equal distances the earliest value wins. An empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static float nearestValue(float[] values, float compValue) {
        float closestDist = Math.abs(compValue - values[0]);
        int closestIdx = 0;
        for (int i = 1; i < values.length; i++) {
            float dist = Math.abs(compValue - values[i]);
            if (dist < closestDist) {
                closestDist = dist;
                closestIdx = i;

            }
        }
        return values[closestIdx];
    }

    /**
     * Copies row references only, so the rows are shared with arr and the new rows are null until
     * assigned.
     */
    public static int[][] growIntRows(int[][] arr, int amountToGrowBy) {
        int[][] nums = new int[arr.length + amountToGrowBy][];
        System.arraycopy(arr, 0, nums, 0, arr.length);
        return nums;
    }

    public static float cosDeg(float x) {
        return (float) Math.cos(Math.toRadians(x));
    }

    /**
     * Grows a sprite frame table the same way, sharing the old rows and leaving the new ones null.
     */
    public static SpriteFrame[][] growRows(SpriteFrame[][] arr, int amountToGrowBy) {
        SpriteFrame[][] ss = new SpriteFrame[arr.length + amountToGrowBy][];
        System.arraycopy(arr, 0, ss, 0, arr.length);
        return ss;
    }

    /**
     * Divides by the length without a check, so equal points give NaN components.
     */
    public static Point normalizedDirection(float x1, float y1, float x2, float y2) {
        Point result = new Point();
        result.x = x2 - x1;
        result.y = y2 - y1;
        float mag = (float) Math.sqrt(result.x * result.x + result.y * result.y);
        result.x /= mag;
        result.y /= mag;
        return result;
    }


    /**
     * Uses String.split, which takes a regular expression and drops trailing empty pieces, unlike
     * splitString. Every piece maps to 1, so the map serves as a set of tokens.
     */
    public static DictionaryKeyValue splitToMap(String text, String delimiter) {
        String[] array = text.split(delimiter);
        DictionaryKeyValue list = new DictionaryKeyValue();
        for (int i = 0; i < array.length; i++) {
            list.put(array[i], 1);
        }
        return list;

    }

    /**
     * Point version of normalizedDirection, with the same NaN result for equal points.
     */
    public static Point normalizedDirectionBetween(Point pos1, Point pos2) {
        Point result = new Point();
        result.x = pos2.x - pos1.x;
        result.y = pos2.y - pos1.y;
        float mag = (float) Math.sqrt(result.x * result.x + result.y * result.y);
        result.x /= mag;
        result.y /= mag;
        return result;
    }

    /**
     * Integer.parseInt does not trim, so " 5" throws NumberFormatException.
     */
    public static int[] parseInts(String[] values) {
        int[] result = new int[values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = Integer.parseInt(values[i]);
        }
        return result;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Brings degrees into [0, 360). Example: 725 drops two turns to give 5; -30 gets one turn
     * added to give 330; -360 gets two turns added, reaches 360 and returns 0.
     */
    public static float normalizeDegrees(float degrees) {
        float result = degrees;
        if (result >= 360.0f) {
            int count = (int) (result / 360.0f);
            result -= count * 360;
        }
        if (result < 0.0f) {
            int count = (int) (-result / 360.0f + 1.0f);
            result += count * 360;
            if (result == 360) return 0;
        }
        return result;
    }


    public static float pointDistance(Point pos1, Point pos2) {
        return distance(pos1.x, pos1.y, pos2.x, pos2.y);
    }

    /**
     * Same scan as nearestValue, but returns the position; ties keep the earliest index.
     */
    public static int nearestIndex(float[] values, float compValue) {
        float closestDist = Math.abs(compValue - values[0]);
        int closestIdx = 0;
        for (int i = 1; i < values.length; i++) {
            float dist = Math.abs(compValue - values[i]);
            if (dist < closestDist) {
                closestDist = dist;
                closestIdx = i;
            }
        }
        return closestIdx;
    }

    /**
     * Finds the first two vertices that belong to exactly one edge.
     */
    public static int[] findEndpoints(float[][] edges) {
        int[] endpoints = new int[2];
        int endpointsCount = 0;
        // Tries vertex indices 0, 1, 2 and so on, counting the edges that touch each and stopping
        // the count at two. A chain of n vertices has n-1 edges, so stopping once i reaches
        // edges.length covers every index. Entries not found stay 0, as happens for a closed loop.
        for (int i = 0; ; i++) {
            int count = 0;
            for (int ii = 0; ii < edges.length; ii++) {
                if (edges[ii][0] == i || edges[ii][1] == i) {
                    if (++count > 1) break;
                }
            }
            if (count == 1) {
                endpoints[endpointsCount++] = i;
                if (endpointsCount == 2) break;
            }

            if (i >= edges.length) break;
        }
        return endpoints;
    }

    /**
     * Arctangent in degrees, in (-90, 90).
     */
    public static float atanDegrees(float v) {
        return (float) Math.toDegrees(Math.atan(v));
    }

    /**
     * Takes x before y but passes them to Math.atan2 as (y, x), so the result is the angle of the
     * vector (x, y) from +x, in (-180, 180].
     */
    public static float atan2Degrees(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y, x));
    }


    /**
     * An empty array throws ArrayIndexOutOfBoundsException, and any NaN makes the result NaN
     * through Math.min.
     */
    public static float minValue(float[] values) {
        float m = values[0];
        for (int i = 1; i < values.length; i++) {
            m = Math.min(m, values[i]);
        }
        return m;
    }

    /**
     * Returns the first edge touching fromVertex whose first entry is not the used mark -99. It
     * returns the row itself, so the caller's mark writes into the shared edge copy.
     */
    public static float[] findUnusedEdge(float[][] edges, int fromVertex) {
        for (int i = 0; i < edges.length; i++) {
            float[] edge = edges[i];
            if ((edge[0] == fromVertex || edge[1] == fromVertex) && edge[0] != -99) return edge;
        }
        return null;
    }

    /**
     * Recomputes the current best distance on every pass and allocates two Points per vertex. Ties
     * keep the earlier index, and an empty array returns 0.
     */
    public static int nearestVertexIndex(float[][] vertices, Point location) {
        int closestIdx = 0;
        for (int i = 0; i < vertices.length; i++) {
            if (pointDistanceSquared(location, new Point(vertices[i][0], vertices[i][1]))
                    < pointDistanceSquared(location, new Point(vertices[closestIdx][0], vertices[closestIdx][1]))) {
                closestIdx = i;
            }
        }
        return closestIdx;
    }

    // The names below are the ones callers use for the helpers above; angles are in degrees.

    public static float sin(float degrees) {
        return sinDeg(degrees);
    }

    public static float cos(float degrees) {
        return cosDeg(degrees);
    }

    public static float tan(float degrees) {
        return tanDeg(degrees);
    }

    public static float sinDegrees(float degrees) {
        return sinDeg(degrees);
    }

    public static float cosDegrees(float degrees) {
        return cosDeg(degrees);
    }

    public static float tanDegrees(float degrees) {
        return tanDeg(degrees);
    }

    public static float atanDeg(float v) {
        return atanDegrees(v);
    }

    /**
     * The angle in degrees of a line with the given slope.
     */
    public static float getAngleFromSlope(float slope) {
        return atanDegrees(slope);
    }

    /**
     * The angle in degrees of the vector (x, y), measured from the x axis.
     */
    public static float angleOf(float x, float y) {
        return atan2Degrees(x, y);
    }

    public static float angleFromVector(float x, float y) {
        return atan2Degrees(x, y);
    }

    public static float getAngle(float x, float y) {
        return atan2Degrees(x, y);
    }

    public static double angleBetween(float x1, float y1, float x2, float y2) {
        return angleDegrees(x1, y1, x2, y2);
    }

    public static double angleBetween(Point p1, Point p2) {
        return pointAngleDegrees(p1, p2);
    }

    public static float normalizeAngle(float degrees) {
        return normalizeDegrees(degrees);
    }

    /**
     * Eases current toward target by the given fraction of the remaining difference.
     */
    public static float approach(float current, float target, float fraction) {
        return lerp(current, target, fraction);
    }

    public static float approachZero(float current, float fraction) {
        return lerp(current, 0f, fraction);
    }

    public static float lerpToZero(float current, float fraction) {
        return lerp(current, 0f, fraction);
    }

    public static float dampen(float current, float fraction) {
        return lerp(current, 0f, fraction);
    }

    /**
     * Eases an angle toward another by the given fraction, turning the shorter way round.
     */
    public static float lerpAngle(float current, float target, float fraction) {
        // Java's % keeps the dividend's sign, so the first remainder lies in (-360, 360); adding
        // 540 and taking % again gives [0, 360), and subtracting 180 leaves the signed shortest
        // difference in [-180, 180). Example: 350 toward 10 gives delta 20, so fraction 1 returns
        // 370, which is not wrapped back into range.
        float delta = ((target - current) % 360f + 540f) % 360f - 180f;
        return current + delta * fraction;
    }

    public static float approachAngle(float current, float target, float fraction) {
        return lerpAngle(current, target, fraction);
    }

    /**
     * The oscillating factor of the colour pulse at the given time.
     */
    public static float oscillate(float time) {
        // The time is taken as degrees, so the factor repeats every 360 units and stays within
        // -1..1.
        return sinDeg(time);
    }

    public static float average(float a, float b) {
        return midpoint(a, b);
    }

    public static float between(float a, float b) {
        return midpoint(a, b);
    }

    public static float getMidpoint(float a, float b) {
        return midpoint(a, b);
    }

    public static Point midPoint(Point[] pos) {
        return pointMidpoint(pos);
    }

    /**
     * The width between minWidth and maxWidth that is nearest to the given width.
     */
    public static float fitWidth(float minWidth, float maxWidth, float width) {
        return clamp(minWidth, maxWidth, width);
    }

    public static int getSign(float value) {
        return sign(value);
    }

    public static int roundToInt(float value) {
        // Math.round rounds halves toward positive infinity, so 2.5 gives 3 and -2.5 gives -2; NaN
        // gives 0.
        return Math.round(value);
    }

    /**
     * The player's speed factor as the multiplier of the move speed.
     */
    public static float scale(float speedFactor) {
        // Returns its argument unchanged.
        return speedFactor;
    }

    public static float toSpeedFactor(float speedFactor) {
        return speedFactor;
    }

    public static float distance(Point p1, Point p2) {
        return pointDistance(p1, p2);
    }

    public static float getDistance(Point p1, Point p2) {
        return pointDistance(p1, p2);
    }

    public static float distanceSquared(Point p1, Point p2) {
        return pointDistanceSquared(p1, p2);
    }

    public static float getDistanceSquared(Point p1, Point p2) {
        return pointDistanceSquared(p1, p2);
    }

    public static boolean segmentsIntersect(Point p, Point q, Point p2, Point q2) {
        return segmentsIntersectPoints(p, q, p2, q2);
    }

    /**
     * The unit vector from p1 towards p2.
     */
    public static Point velocityTo(Point p1, Point p2) {
        return normalizedDirectionBetween(p1, p2);
    }

    public static Point directionBetween(Point p1, Point p2) {
        return normalizedDirectionBetween(p1, p2);
    }

    public static Point directionTo(Point p1, Point p2) {
        return normalizedDirectionBetween(p1, p2);
    }

    public static Point getDirection(Point p1, Point p2) {
        return normalizedDirectionBetween(p1, p2);
    }

    public static Point getUnitVector(Point p1, Point p2) {
        return normalizedDirectionBetween(p1, p2);
    }

    public static Point unitVector(Point p1, Point p2) {
        return normalizedDirectionBetween(p1, p2);
    }

    public static Point velocityBetween(float x1, float y1, float x2, float y2) {
        return normalizedDirection(x1, y1, x2, y2);
    }

    public static float getRotatedX(float x1, float y1, float x2, float y2, float angle) {
        return rotatedX(x1, y1, x2, y2, angle);
    }

    public static float getRotatedY(float x1, float y1, float x2, float y2, float angle) {
        return rotatedY(x1, y1, x2, y2, angle);
    }

    public static float rotateAroundX(float x1, float y1, float x2, float y2, float angle) {
        return rotatedX(x1, y1, x2, y2, angle);
    }

    public static float rotateAroundY(float x1, float y1, float x2, float y2, float angle) {
        return rotatedY(x1, y1, x2, y2, angle);
    }

    public static float rotatePointX(float x1, float y1, float x2, float y2, float angle) {
        return rotatedX(x1, y1, x2, y2, angle);
    }

    public static float rotatePointY(float x1, float y1, float x2, float y2, float angle) {
        return rotatedY(x1, y1, x2, y2, angle);
    }

    public static float getScaledPointX(float x1, float y1, float x2, float y2, float angle, float scaleX, float scaleY) {
        return scaledRotatedX(x1, y1, x2, y2, angle, scaleX, scaleY);
    }

    public static float getScaledPointY(float x1, float y1, float x2, float y2, float angle, float scaleX, float scaleY) {
        return scaledRotatedY(x1, y1, x2, y2, angle, scaleX, scaleY);
    }

    public static float scaleAroundPointX(float x1, float y1, float x2, float y2, float angle, float scaleX, float scaleY) {
        return scaledRotatedX(x1, y1, x2, y2, angle, scaleX, scaleY);
    }

    public static float scaleAroundPointY(float x1, float y1, float x2, float y2, float angle, float scaleX, float scaleY) {
        return scaledRotatedY(x1, y1, x2, y2, angle, scaleX, scaleY);
    }

    public static float scaleAroundX(float x1, float y1, float x2, float y2, float angle, float scaleX, float scaleY) {
        return scaledRotatedX(x1, y1, x2, y2, angle, scaleX, scaleY);
    }

    public static float scaleAroundY(float x1, float y1, float x2, float y2, float angle, float scaleX, float scaleY) {
        return scaledRotatedY(x1, y1, x2, y2, angle, scaleX, scaleY);
    }

    public static float screenToGameX(float x) {
        return fromScreenX(x);
    }

    public static float screenToGameY(float y) {
        return fromScreenY(y);
    }

    public static float screenToWorldX(float x) {
        return fromScreenX(x);
    }

    public static float screenToWorldY(float y) {
        return fromScreenY(y);
    }

    public static float toWorldX(float x) {
        return fromScreenX(x);
    }

    public static float toWorldY(float y) {
        return fromScreenY(y);
    }

    public static float findClosest(float[] values, float compValue) {
        return nearestValue(values, compValue);
    }

    public static float findClosestValue(float[] values, float compValue) {
        return nearestValue(values, compValue);
    }

    public static float getClosestValue(float[] values, float compValue) {
        return nearestValue(values, compValue);
    }

    public static float nearestY(float[] values, float compValue) {
        return nearestValue(values, compValue);
    }

    public static float nearestYAt(float[] values, float compValue) {
        return nearestValue(values, compValue);
    }

    public static int findClosestIndex(float[] values, float compValue) {
        return nearestIndex(values, compValue);
    }

    public static int getClosestIndex(float[] values, float compValue) {
        return nearestIndex(values, compValue);
    }

    public static int getNearestIndex(float[] values, float compValue) {
        return nearestIndex(values, compValue);
    }

    public static int findSegmentIndex(float[] values, float compValue) {
        return nearestIndex(values, compValue);
    }

    public static int nearestPathIndex(float[][] vertices, Point location) {
        return nearestVertexIndex(vertices, location);
    }

    public static boolean isInsidePath(float x, float y, float[][] polygon, boolean match) {
        return isPointInPolygonCoords(x, y, polygon, match);
    }

    public static boolean isInsidePolygon(float x, float y, Point[] polygon, float deltaX, float deltaY) {
        return isPointInPolygonPoints(x, y, polygon, deltaX, deltaY);
    }

    public static boolean isPointInsideBitmap(Bitmap bitmap, Point position, int x, int y) {
        return containsPoint(bitmap, position, x, y);
    }

    /**
     * Forwards to the crossing sampler, so the result is true only when no sample line crosses the
     * outline more than four times.
     */
    public static boolean isSimpleShape(CollisionPoly polygon, int testNumber) {
        return isWithinTolerance(polygon, testNumber);
    }

    /**
     * Returns the code from windingOrder, -1, 0 or 1, not a yes-or-no answer.
     */
    public static int checkConvex(float[][] points) {
        return windingOrder(points);
    }

    public static float[][] mergeEdges(float[][] vertices, float[][] edges) {
        return convexHullVertices(vertices, edges);
    }

    public static DictionaryKeyValue buildPathGraph(float[][] vertices, float[][] edges) {
        return convexHullMesh(vertices, edges);
    }

    public static DictionaryKeyValue buildVertexData(float[][] vertices, float[][] edges) {
        return convexHullMesh(vertices, edges);
    }

    /**
     * Vertex and edge tuples as written in the map, "(x,y" or "x,y)", parsed and walked into the
     * hull outline.
     */
    public static float[][] toVertexArray(String[] vertices, String[] edges) {
        // Both string arrays are parsed into rows first, so one bad number throws
        // NumberFormatException before any walk starts.
        return convexHullVertices(parseFloatMatrix(vertices), parseFloatMatrix(edges));
    }

    /**
     * Removes the brackets left on the tuples of a "),(" split.
     */
    public static String[] cleanTuples(String[] tuples) {
        // Removes only round brackets; square brackets, whitespace and commas stay in place.
        String[] result = new String[tuples.length];
        for (int i = 0; i < tuples.length; i++) {
            result[i] = tuples[i].replace("(", "").replace(")", "");
        }
        return result;
    }

    public static String[] split(String source, String delim) {
        return splitString(source, delim);
    }

    public static String[] splitTokens(String source, String delim) {
        return splitString(source, delim);
    }

    public static float[] toFloatArray(String text) {
        return parseFloatArray(text);
    }

    /**
     * A colour written "r,g,b,a".
     */
    public static float[] parseColor(String text) {
        // Parsed like parseFloatArray: brackets are stripped and the number of components is not
        // checked.
        return parseFloatArray(text);
    }

    public static float[] parseFloatList(String[] values) {
        return parseFloats(values);
    }

    public static float[][] parseFloatArrays(String[] matrix) {
        return parseFloatMatrix(matrix);
    }

    public static float[][] parseVertices(String[] matrix) {
        return parseFloatMatrix(matrix);
    }

    public static int[] parseIntArray(String[] values) {
        return parseInts(values);
    }

    public static DictionaryKeyValue parseKeyValuePairs(String[] pairs, String delimiter) {
        return parseKeyValues(pairs, delimiter);
    }

    public static DictionaryKeyValue parseAttributes(String[] pairs, String delimiter) {
        return parseKeyValues(pairs, delimiter);
    }

    public static DictionaryKeyValue toDictionary(String[] pairs, String delimiter) {
        return parseKeyValues(pairs, delimiter);
    }

    /**
     * Forwards to growObjectArray: a shallow copy with null added slots.
     */
    public static Object[] growArray(Object[] arr, int amountToGrowBy) {
        return growObjectArray(arr, amountToGrowBy);
    }

    public static int[][] growIntArray(int[][] arr, int amountToGrowBy) {
        return growIntRows(arr, amountToGrowBy);
    }

    public static SpriteFrame[][] growSpriteFrameArray(SpriteFrame[][] arr, int amountToGrowBy) {
        return growRows(arr, amountToGrowBy);
    }
}
