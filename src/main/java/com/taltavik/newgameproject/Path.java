/*
 * Builds a movement path for one entity from string properties (position, vertices, edges, bounds
 * and attributes), then steers that entity along it. The constructor parses the vertices and
 * orders them with Utility.buildPathGraph, shifts them into world space, builds one speed
 * multiplier per segment and picks the starting segment from the entity's position. Each frame the
 * caller passes the entity's position and velocity to one of the update methods. Those methods
 * snap the entity onto a vertex once it is within one step, advance sourceIndex and
 * destinationIndex by loop, ping-pong or once rules, and return the new velocity for the next
 * segment.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.decoration.DecorationPolygonMoving;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

import java.util.Locale;

public class Path {
    /**
     * Values for the type argument of update and updateWithAccleration, chosen in
     * updateSourceAndDestinationIndex(int): loop wraps around, ping-pong turns back at each end,
     * and once stops at the first end it reaches.
     */
    public static final int PATH_TYPE_FOLLOW_ONCE = 2;
    public static final int PATH_TYPE_FOLLOW_PATH_LOOP = 0;

    public static final int PATH_TYPE_FOLLOW_PATH_PING_PONG = 1;
    /**
     * World-space bounds: the position from the properties plus the four bounds offsets, in the
     * order left, top, right, bottom.
     */
    public float left;
    public float right;
    public float bottom;
    public float top;
    /**
     * Each row holds x, y and z in world space, already offset by the position property;
     * consecutive rows form the segments.
     */
    public float[][] path;//Points on the path
    /**
     * Always +1 or -1; it is added to destinationIndex to step to the next vertex, and the
     * ping-pong and clamping code flips its sign.
     */
    public int direction = 1;
    /**
     * Entry i holds the speed of the segment between vertex i and vertex i+1, so lookups use
     * Math.min(sourceIndex, destinationIndex) and give the same entry in both directions.
     */
    public float[] speedMultipliers;
    public int sourceIndex;
    public int destinationIndex;
    public int initialSourceIndex;
    public int initialDestinationIndex;
    public boolean isLooped;
    public boolean rotateWhileFollowing;
    /**
     * In the acceleration updates this holds the unscaled direction of the current segment, and
     * speedMultiplier is applied to it on each call.
     */
    public Point currentVelocity;
    public Point initialVelocity;
    public Entity entity;
    /**
     * The multiplier in use right now; the acceleration updates change it step by step, and the
     * other updates reset it to the segment's entry.
     */
    public float speedMultiplier;
    public float targetSpeed;
    /**
     * Amount added to speedMultiplier on each acceleration-update call, worked out by
     * setAccleration.
     */
    public float acceleration;
    public String name;
    /**
     * Guard for _deallocateClass so that a nested call made while the entity is being deallocated
     * returns at once.
     */
    boolean blockDeallocation = false;

    public Path(DictionaryKeyValue<String, String> properties, Entity entity, String name) {
        // name has to be set before checkForScaleZeroError, because the error message includes it.
        this.name = name;
        float[] cPos = Utility.parseFloatArray(properties.get("position"));
        // Vertex and edge lists arrive as "(..),(..)" text; splitting on "),(" gives one tuple per
        // row.
        float[][] vertices = Utility.parseFloatMatrix(Utility.splitString(properties.get("vertices"), "),("));
        float[][] edges = Utility.parseFloatMatrix(Utility.splitString(properties.get("edges"), "),("));
        DictionaryKeyValue<String, String> attributes = Utility.parseKeyValues(Utility.splitString(properties.get("attributes"), ";"), "=");
        DictionaryKeyValue graph = Utility.buildPathGraph(vertices, edges);

        // buildPathGraph hands back the ordered vertex rows under "verts" and their original
        // vertex numbers under "indices", which getSpeedMultipliers needs to match segments to
        // edges.
        float[][] verts = (float[][]) graph.get(("verts"));
        int[] indices = (int[]) graph.get("indices");

        float[] boundsArray = Utility.parseFloatArray(properties.get("bounds"));

        // An all-zero bounds array is only reported; construction still goes on.
        checkForScaleZeroError(boundsArray);

        left = cPos[0] + boundsArray[0];
        top = cPos[1] + boundsArray[1];
        right = cPos[0] + boundsArray[2];
        bottom = cPos[1] + boundsArray[3];
        // This must come before setInitialAttributes, which reads speedMultipliers for the
        // starting velocity.
        speedMultipliers = getSpeedMultipliers(properties, indices);


        this.entity = entity;

        // The rows returned by the graph are changed in place, so path holds world coordinates
        // from here on; cPos needs at least three entries.
        for (int v = 0; v < verts.length; v++) {
            verts[v][0] += cPos[0];
            verts[v][1] += cPos[1];
            verts[v][2] += cPos[2];
        }
        path = verts;
        // For enemies the loop flag depends only on the entity name containing "pathFollowing" in
        // any letter case. Both sides are uppercased with Locale.ENGLISH, so the default locale
        // cannot change the match.
        if (entity instanceof GameObject && ((GameObject) entity).isEnemy) {
            if (entity.name.toUpperCase(Locale.ENGLISH).contains("pathFollowing".toUpperCase(Locale.ENGLISH))) {
                isLooped = true;
                // Only the sign of the direction attribute counts: "0" or "2.5" gives 1, and "-1"
                // gives -1.
                if (entity.attributes.containsKey("direction"))
                    direction = Float.parseFloat(entity.attributes.get("direction")) >= 0 ? 1 : -1;
            }
        } else if (entity.attributes != null) {
            // The presence of the key is enough to loop; its value is never read.
            if (entity.attributes.containsKey("isLooped")) {
                isLooped = true;
            }
            if (entity.attributes.containsKey("direction"))
                direction = Float.parseFloat(entity.attributes.get("direction")) >= 0 ? 1 : -1;
        }
        // The rotate flag comes from the path's own attribute string, not from the entity.
        if (attributes.containsKey("rotate")) {
            rotateWhileFollowing = true;
        }

        // This depends on path, speedMultipliers, isLooped and direction already being set,
        // because it picks the nearest vertex and may flip direction.
        setInitialAttributes(entity);
        // For entity ID 309, a source index at or below 0 is replaced by the fixed start segment
        // 0→1, and the initial indices are set to match.
        if (entity.ID == 309 && sourceIndex <= 0) {
            sourceIndex = 0;
            initialSourceIndex = 0;
            destinationIndex = 1;
            initialDestinationIndex = 1;
        }

    }

    /**
     * The error is raised only when every bounds entry is zero; an empty array also counts as an
     * error, because the loop never clears the flag.
     */
    private void checkForScaleZeroError(float[] boundsArray) {
        boolean error = true;
        for (int i = 0; i < boundsArray.length; i++) {
            if (Math.abs(boundsArray[i]) != 0) {
                error = false;
                break;
            }
        }

        if (error) {
            PlatformService.showMessage("GAME ERROR", "Check scale of path (should not be zero): " + name);
            GameError.reportError("Check scale of path: " + name);
        }
    }

    /**
     * The "speed" attribute is a comma list with one value per edge, in the order of the edges
     * property; null means no speeds were given.
     */
    private static float[] getEdgeSpeed(DictionaryKeyValue<String, String> properties) {
        DictionaryKeyValue<String, String> attributes = Utility.parseKeyValues(Utility.splitString(properties.get("attributes"), ";"), "=");
        String edgeSpeedString = attributes.get("speed");
        if (edgeSpeedString == null) return null;
        return Utility.parseFloatList(Utility.splitString(edgeSpeedString, ","));
    }

    /**
     * Maps per-edge speeds to per-segment order. For example, with indices [2,0,1], edges
     * (0,1),(2,0) and speed "3,5", segment 0 (2→0) matches edge 1 and segment 1 (0→1) matches edge
     * 0, which gives [5,3].
     */
    private static float[] getSpeedMultipliers(DictionaryKeyValue<String, String> properties, int[] pathIndices) {
        int[] edgeIndices = orderEdgeIndices(pathIndices, Utility.parseFloatMatrix(Utility.splitString(properties.get("edges"), "),(")));
        float[] edgeSpeed = getEdgeSpeed(properties);
        // The array has one entry per edge, not per segment. Entries past pathIndices.length-2
        // keep edge index 0 and so take the first edge's speed.
        float[] speedMultipliers = new float[edgeIndices.length];
        if (edgeSpeed != null) {
            for (int i = 0; i < speedMultipliers.length; i++) {
                speedMultipliers[i] = edgeSpeed[edgeIndices[i]];
            }
        } else {
            // With no speed attribute every segment moves at the plain velocity.
            for (int i = 0; i < speedMultipliers.length; i++) {
                speedMultipliers[i] = 1;
            }
        }
        return speedMultipliers;
    }

    private static int[] orderEdgeIndices(int[] pathIndices, float[][] edges) {
        int[] edgeIndices = new int[edges.length];
        for (int i = 0; i < pathIndices.length - 1; i++) {
            for (int j = 0; j < edges.length; j++) {
                // An edge matches in either orientation. There is no break, so if several edges
                // match, the last one found wins.
                if ((edges[j][0] == pathIndices[i] && edges[j][1] == pathIndices[i + 1]) || (edges[j][1] == pathIndices[i] && edges[j][0] == pathIndices[i + 1])) {
                    edgeIndices[i] = j;
                }
            }
        }
        return edgeIndices;
    }

    /**
     * Looping step. Java's % keeps the sign of the dividend, so the wrap to the last vertex needs
     * an explicit check. For example, with length 4 and direction 1 at vertex 3, dest becomes 0
     * and source (0-1)%4 = -1, which turns into 3 and calls onPathEndReached.
     */
    private void updateIndicesForLoop() {
        destinationIndex += direction;
        destinationIndex %= path.length;
        if (destinationIndex < 0) {
            destinationIndex = path.length - 1;
            entity.onPathEndReached();
        }
        sourceIndex = (destinationIndex - direction) % path.length;
        if (sourceIndex < 0) {
            sourceIndex = path.length - 1;
            entity.onPathEndReached();
        }
    }

    /**
     * Ping-pong step. With length 4, source 2, dest 3 and direction 1, dest becomes 4, so
     * direction turns to -1 and dest turns to 2, and the final line makes source (2+1)%4 = 3,
     * giving segment 3→2.
     */
    private void updateIndicesForNonLoop() {
        destinationIndex += direction;
        if (destinationIndex >= path.length || destinationIndex < 0) {
            direction = -direction;
            int overshootIndex = destinationIndex;
            destinationIndex = sourceIndex;
            sourceIndex = overshootIndex;
            entity.onPathEndReached();
        }
        sourceIndex = (destinationIndex - direction) % path.length;
    }

    /**
     * Inlines the same loop and ping-pong rules as the two helpers above, choosing between them by
     * isLooped; every untyped update method uses this.
     */
    private void updateSourceAndDestinationIndex() {
        if (isLooped) {
            destinationIndex += direction;
            destinationIndex %= path.length;
            if (destinationIndex < 0) {
                destinationIndex = path.length - 1;
                entity.onPathEndReached();
            }
            sourceIndex = (destinationIndex - direction) % path.length;
            if (sourceIndex < 0) {
                sourceIndex = path.length - 1;
                entity.onPathEndReached();
            }
        } else {
            destinationIndex += direction;
            if (destinationIndex >= path.length || destinationIndex < 0) {
                direction = -direction;
                int overshootIndex = destinationIndex;
                destinationIndex = sourceIndex;
                sourceIndex = overshootIndex;
                entity.onPathEndReached();
            }
            sourceIndex = (destinationIndex - direction) % path.length;
        }
    }

    public static void _deallocateStatic() {
    }
    public void _deallocateClass() {

        if (blockDeallocation) {
            return;
        }
        // The flag is set before the entity is deallocated and cleared after, so only a nested
        // call returns early.
        blockDeallocation = true;
        // Deallocate Object(s)
        if (currentVelocity != null) {
            currentVelocity.unlock(); currentVelocity =null;
        }
        currentVelocity = null;
        if (initialVelocity != null) {
            initialVelocity.unlock(); initialVelocity =null;
        }
        initialVelocity = null;

        // Deallocate Object(s)

        if (entity != null) {
            // The entity is deallocated together with the path, so callers must not use it after
            // this call.
            entity._deallocateClass();
            entity = null;
        }
        entity = null;
        blockDeallocation = false;
    }

    /**
     * To change direction of the entity
     */
    public Point changeDirection() {
        // When source and dest are equal, as after a once-type path stops, the segment restarts
        // from the last vertex. The velocity is returned to the caller and not stored on the
        // entity.
        int temp = destinationIndex;
        direction = -direction;
        if (destinationIndex == sourceIndex) {
            sourceIndex = path.length - 1;
        } else {
            destinationIndex = sourceIndex;
            sourceIndex = temp;
        }
        Point point = Utility.velocityTo(new Point(path[sourceIndex][0], path[sourceIndex][1]), new Point(path[destinationIndex][0], path[destinationIndex][1]));
        // The velocity from velocityTo is scaled by the segment's multiplier.
        point.x = point.x * speedMultipliers[Math.min(sourceIndex, destinationIndex)];
        point.y = point.y * speedMultipliers[Math.min(sourceIndex, destinationIndex)];
        return point;
    }

    /**
     * Draws the path lines for debugging
     *
     * @param point Origin
     */
    public void paint(PolygonSpriteBatch g, Point point) {
        // Nothing is drawn unless the collisions-and-paths debug flag is on.
        if (!Debug.collisionsAndPaths) {
            return;
        }
        if (isLooped) {
            // Looped paths also draw the closing segment from the last vertex back to vertex 0;
            // for it Math.min gives 0, so it shares segment 0's multiplier.
            for (int i = 0; i < path.length; i++) {
                // Coordinates are shifted by the origin point. The two shade arguments grow with
                // the segment's speed: a multiplier of 1 gives 110 and a multiplier of 2 gives
                // 120.
                Bitmap.drawLine(g, path[i][0] - point.x, path[i][1] - point.y, path[(i + 1) % path.length][0] - point.x, path[(i + 1) % path.length][1] - point.y, 3, (int) (speedMultipliers[Math.min(i, (i + 1) % path.length)] * 10 + 100), (int) (speedMultipliers[Math.min(i, (i + 1) % path.length)] * 10 + 100), 0, 255);
            }
        } else {
            // Open paths stop one vertex short, so no closing segment is drawn.
            for (int i = 0; i < path.length - 1; i++) {
                Bitmap.drawLine(g, path[i][0] - point.x, path[i][1] - point.y, path[(i + 1) % path.length][0] - point.x, path[(i + 1) % path.length][1] - point.y, 3, (int) (speedMultipliers[Math.min(i, (i + 1) % path.length)] * 10 + 100), (int) (speedMultipliers[Math.min(i, (i + 1) % path.length)] * 10 + 100), 0, 255);
            }
        }

    }

    public void resetPath() {
        // Moves the entity back to its starting vertex, then restores the indices recorded by
        // setInitialAttributes and rebuilds the velocity from there.
        entity.position.x = path[initialSourceIndex][0];
        entity.position.y = path[initialSourceIndex][1];
        sourceIndex = initialSourceIndex;
        destinationIndex = initialDestinationIndex;
        setInitialVelocity();
    }

    public void resetPathOnly() {
        // Restores only the indices; position, velocity and speedMultiplier stay as they are.
        sourceIndex = initialSourceIndex;
        destinationIndex = initialDestinationIndex;
    }

    public void setAccleration(float initialSpeed, float finalSpeed) {
        // From v² = u² + 2as over the current segment's length: for u = 0, v = 2 and a segment 100
        // long, a = 4 / 200 = 0.02, added to speedMultiplier once per update call.
        acceleration = (finalSpeed * finalSpeed - initialSpeed * initialSpeed) / (2.0f * Utility.distance(path[sourceIndex][0], path[sourceIndex][1], path[destinationIndex][0], path[destinationIndex][1]));
    }

    public void setInitialAttributes(Entity entity) {
        int nPathIndex = Utility.nearestPathIndex(path, entity.position);
        sourceIndex = nPathIndex;
        // At an end, a looped path wraps, while an open path flips direction in place, so the
        // field changes too. For example, with length 5 and source 4, direction 1 gives dest 5, so
        // an open path sets direction to -1 and dest to 3, and a loop gives dest 0.
        destinationIndex = sourceIndex + direction;
        if (destinationIndex < 0)
            if (isLooped)
                destinationIndex = path.length - 1;
            else
                destinationIndex = sourceIndex + (direction = -direction);
        if (destinationIndex >= path.length)
            if (isLooped)
                destinationIndex = (sourceIndex + direction) % path.length;
            else
                destinationIndex = sourceIndex + (direction = -direction);
        // A squared distance under 2500 means the entity is closer than 50 units, so it is snapped
        // onto the vertex. Entity 3326 is a DecorationPolygonMoving and has its collision polygon
        // moved to the same spot first.
        if (Utility.distanceSquared(path[sourceIndex][0], path[sourceIndex][1], entity.position.x, entity.position.y) < 2500 && entity.ID != 309) {
            if (entity.ID == 3326) {
                DecorationPolygonMoving decorationPolygonMoving = (DecorationPolygonMoving) entity;
                decorationPolygonMoving.moveCollisionPoly(path[sourceIndex][0], path[sourceIndex][1]);
            }
            entity.position.x = path[sourceIndex][0];
            entity.position.y = path[sourceIndex][1];
        } else if (entity.ID != 309) {
            // Otherwise the entity heads for its nearest vertex, and vertex 0 becomes the source.
            destinationIndex = sourceIndex;
            sourceIndex = 0;
        }
        // These indices are what resetPath and resetPathOnly return to.
        initialSourceIndex = sourceIndex;
        initialDestinationIndex = destinationIndex;
        Point velocity = Utility.velocityTo(entity.position, new Point(path[destinationIndex][0], path[destinationIndex][1]));
        // entity.velocity and velocity are the same object, so scaling either name's fields
        // changes the entity's velocity.
        entity.velocity = velocity;
        // When either index is 0 the lower index is 0 as well, so both branches use the same
        // entry.
        if (sourceIndex > 0 && destinationIndex > 0) {

            velocity.x = velocity.x * speedMultipliers[Math.min(sourceIndex, destinationIndex)];
            entity.velocity.y = entity.velocity.y * speedMultipliers[Math.min(sourceIndex, destinationIndex)];
        } else {
            velocity.x = velocity.x * speedMultipliers[0];
            velocity.y = velocity.y * speedMultipliers[0];
        }
        // Separate copies, so later changes to entity.velocity leave the stored velocities
        // untouched.
        currentVelocity = new Point();
        currentVelocity.x = entity.velocity.x;
        currentVelocity.y = entity.velocity.y;
        initialVelocity = new Point();
        initialVelocity.x = currentVelocity.x;
        initialVelocity.y = currentVelocity.y;
        //setting the acceleration, from rest up to the speed of the current segment
        setAccleration(0, speedMultipliers[Math.min(sourceIndex, destinationIndex)]);
    }

    public void setInitialVelocity() {
        entity.velocity = Utility.velocityTo(entity.position, new Point(path[destinationIndex][0], path[destinationIndex][1]));
        // Unlike setInitialAttributes, a segment that touches vertex 0 keeps its unscaled velocity
        // here instead of using speedMultipliers[0].
        if (sourceIndex > 0 && destinationIndex > 0) {

            entity.velocity.x = entity.velocity.x * speedMultipliers[Math.min(sourceIndex, destinationIndex)];
            entity.velocity.y = entity.velocity.y * speedMultipliers[Math.min(sourceIndex, destinationIndex)];
        } else {
            entity.velocity.x = entity.velocity.x * 1;
            entity.velocity.y = entity.velocity.y * 1;
        }

    }

    /**
     * @param currentPosition current position of the enity
     * @param currentVelocity current velocity of the enity
     */
    public Point update(Point currentPosition, Point currentVelocity, float speed) {
        // Arrival test: the entity counts as arrived once its squared distance to dest is no more
        // than one step squared; for example, speed 4 with multiplier 1.5 gives 36, which is
        // within 6 units. The test also sets speedMultiplier.
        if (((currentPosition.x - path[destinationIndex][0]) * (currentPosition.x - path[destinationIndex][0]) + (currentPosition.y - path[destinationIndex][1]) * (currentPosition.y - path[destinationIndex][1])) <= (speed * speed * (speedMultiplier = speedMultipliers[Math.min(sourceIndex, destinationIndex)]) * speedMultiplier)) {
            currentPosition.x = path[destinationIndex][0];
            currentPosition.y = path[destinationIndex][1];
            updateSourceAndDestinationIndex();
            speedMultiplier = speedMultipliers[Math.min(sourceIndex, destinationIndex)];
            // The new velocity is aimed from vertex to vertex, not from the snapped position, so
            // it matches the segment direction exactly. Away from a vertex the velocity passed in
            // is returned unchanged.
            currentVelocity = Utility.velocityBetween(path[sourceIndex][0], path[sourceIndex][1], path[destinationIndex][0], path[destinationIndex][1]);
            currentVelocity.x *= speedMultiplier;
            currentVelocity.y *= speedMultiplier;
        }
        return currentVelocity;
    }

    public Point updateWithAccleration(Point currentPosition, Point currentVelocity, float speed) {
        // closeToEnd uses the speedMultiplier as it stands, not the target, so the arrival
        // distance grows or shrinks as the entity speeds up or slows down.
        targetSpeed = speedMultipliers[Math.min(sourceIndex, destinationIndex)];
        boolean closeToEnd = (((currentPosition.x - path[destinationIndex][0]) * (currentPosition.x - path[destinationIndex][0]) + (currentPosition.y - path[destinationIndex][1]) * (currentPosition.y - path[destinationIndex][1])) <= (speed * speed * speedMultiplier * speedMultiplier));
        // These segments end at vertex 0 or at the last vertex. The entity keeps applying the
        // acceleration from setAccleration and writes into the caller's Point.
        if (!closeToEnd && ((sourceIndex == 1 && destinationIndex == 0) || (sourceIndex == path.length - 2 && destinationIndex == path.length - 1))) {
            speedMultiplier = speedMultiplier + acceleration;
            currentVelocity.x = this.currentVelocity.x * speedMultiplier;
            currentVelocity.y = this.currentVelocity.y * speedMultiplier;
            return currentVelocity;
        } else if (!closeToEnd && ((sourceIndex == 0 && destinationIndex == 1) || (sourceIndex == path.length - 1 && destinationIndex == path.length - 2))) {
            speedMultiplier = speedMultiplier + acceleration;
            currentVelocity.x = this.currentVelocity.x * speedMultiplier;
            currentVelocity.y = this.currentVelocity.y * speedMultiplier;
            return currentVelocity;
        } else {
            speedMultiplier = targetSpeed;
            if (closeToEnd) {
                currentPosition.x = path[destinationIndex][0];
                currentPosition.y = path[destinationIndex][1];
                updateSourceAndDestinationIndex();
                targetSpeed = speedMultipliers[Math.min(sourceIndex, destinationIndex)];

                // On entering a final segment the entity starts at full speed and slows toward
                // 0.2; for example, with target 1 and length 100, a = (0.04 - 1) / 200 = -0.0048
                // per call.
                if ((sourceIndex == 1 && destinationIndex == 0) || (sourceIndex == path.length - 2 && destinationIndex == path.length - 1)) {
                    speedMultiplier = targetSpeed;
                    setAccleration(targetSpeed, 0.2f);
                    speedMultiplier = speedMultiplier + acceleration;
                } else if ((sourceIndex == 0 && destinationIndex == 1) || (destinationIndex == path.length - 2 && sourceIndex == path.length - 1)) {
                    speedMultiplier = 0.25f;
                    setAccleration(0.25f, targetSpeed);
                    speedMultiplier = speedMultiplier + acceleration;
                } else {
                    speedMultiplier = targetSpeed;
                }

                currentVelocity = Utility.velocityTo(new Point(path[sourceIndex][0], path[sourceIndex][1]), new Point(path[destinationIndex][0], path[destinationIndex][1]));
                // The unscaled direction is kept here, so the branches above can rescale it on
                // each call as speedMultiplier changes.
                this.currentVelocity.x = currentVelocity.x;
                this.currentVelocity.y = currentVelocity.y;
                currentVelocity.x *= speedMultiplier;
                currentVelocity.y *= speedMultiplier;
                return currentVelocity;
            }
        }
        return currentVelocity;
    }

    /**
     * No snap to the vertex: the new velocity is aimed from wherever the entity is toward the next
     * vertex, so any step past the vertex is steered out rather than reset.
     */
    public Point updateWitoutAdjustment(Point currentPosition, Point currentVelocity, float speed) {
        if (((currentPosition.x - path[destinationIndex][0]) * (currentPosition.x - path[destinationIndex][0]) + (currentPosition.y - path[destinationIndex][1]) * (currentPosition.y - path[destinationIndex][1])) <= (speed * speed * (speedMultiplier = speedMultipliers[Math.min(sourceIndex, destinationIndex)]) * speedMultiplier)) {
            updateSourceAndDestinationIndex();
            speedMultiplier = speedMultipliers[Math.min(sourceIndex, destinationIndex)];
            currentVelocity = Utility.velocityTo(currentPosition, new Point(path[destinationIndex][0], path[destinationIndex][1]));
            currentVelocity.x *= speedMultiplier;
            currentVelocity.y *= speedMultiplier;
        }
        return currentVelocity;
    }

    /**
     * Like changeDirection(), but it sets direction to n instead of negating it, while still
     * swapping source and dest.
     */
    public Point changeDirection(int n) {
        int temp = destinationIndex;
        direction = n;
        if (destinationIndex == sourceIndex) {
            sourceIndex = path.length - 1;
        } else {
            destinationIndex = sourceIndex;
            sourceIndex = temp;
        }
        Point point = Utility.velocityTo(new Point(path[sourceIndex][0], path[sourceIndex][1]), new Point(path[destinationIndex][0], path[destinationIndex][1]));
        point.x = point.x * speedMultipliers[Math.min(sourceIndex, destinationIndex)];
        point.y = point.y * speedMultipliers[Math.min(sourceIndex, destinationIndex)];
        return point;
    }

    public Point update(Point currentPosition, Point currentVelocity, float speed, int type) {
        // Same arrival test and snap as the untyped update, but the type argument picks how the
        // indices advance.
        if (((currentPosition.x - path[destinationIndex][0]) * (currentPosition.x - path[destinationIndex][0]) + (currentPosition.y - path[destinationIndex][1]) * (currentPosition.y - path[destinationIndex][1])) <= (speed * speed * (speedMultiplier = speedMultipliers[Math.min(sourceIndex, destinationIndex)]) * speedMultiplier)) {
            currentPosition.x = path[destinationIndex][0];
            currentPosition.y = path[destinationIndex][1];
            if (updateSourceAndDestinationIndex(type)) {
                speedMultiplier = speedMultipliers[Math.min(sourceIndex, destinationIndex)];
                currentVelocity = Utility.velocityTo(new Point(path[sourceIndex][0], path[sourceIndex][1]), new Point(path[destinationIndex][0], path[destinationIndex][1]));
                currentVelocity.x *= speedMultiplier;
                currentVelocity.y *= speedMultiplier;
            } else {
                // A once-type path that has ended zeroes the caller's velocity Point in place,
                // which stops the entity.
                currentVelocity.x = 0;
                currentVelocity.y = 0;
            }

        }
        return currentVelocity;
    }

    /**
     * Returns false only when a once-type path runs off either end; a type value outside the three
     * constants leaves the indices alone and returns true.
     */
    private boolean updateSourceAndDestinationIndex(int type) {
        switch (type) {
            case Path.PATH_TYPE_FOLLOW_PATH_PING_PONG:
                destinationIndex += direction;
                if (destinationIndex >= path.length || destinationIndex < 0) {
                    direction = -direction;
                    int overshootIndex = destinationIndex;
                    destinationIndex = sourceIndex;
                    sourceIndex = overshootIndex;
                    entity.onPathEndReached();
                }
                // After a turn the source comes back one step behind the new dest; the % has no
                // effect there, because the value is already in range.
                sourceIndex = (destinationIndex - direction) % path.length;
                break;
            case Path.PATH_TYPE_FOLLOW_PATH_LOOP:
                destinationIndex += direction;
                destinationIndex %= path.length;
                if (destinationIndex < 0) {
                    destinationIndex = path.length - 1;
                    entity.onPathEndReached();
                }
                sourceIndex = (destinationIndex - direction) % path.length;
                if (sourceIndex < 0) {
                    sourceIndex = path.length - 1;
                    entity.onPathEndReached();
                }
                break;
            case Path.PATH_TYPE_FOLLOW_ONCE:
                destinationIndex += direction;
                // No wrap here, so an end is detected by dest leaving the range.
                sourceIndex = destinationIndex - direction;
                if (destinationIndex < 0) {
                    // Running off the start parks both indices on vertex 0; equal indices are the
                    // state that changeDirection treats as stopped.
                    sourceIndex = 0;
                    destinationIndex = 0;
                    entity.onPathEndReached();
                    return false;
                }
                if (destinationIndex >= path.length) {
                    // Running off the far end parks both indices on the second-to-last vertex, not
                    // on the vertex where the entity was snapped.
                    sourceIndex = path.length - 2;
                    destinationIndex = path.length - 2;
                    entity.onPathEndReached();
                    return false;
                }
                break;
        }
        return true;
    }

    public Point updateWithAccleration(Point currentPosition, Point currentVelocity, float speed, int type) {
        targetSpeed = speedMultipliers[Math.min(sourceIndex, destinationIndex)];
        boolean closeToEnd = (((currentPosition.x - path[destinationIndex][0]) * (currentPosition.x - path[destinationIndex][0]) + (currentPosition.y - path[destinationIndex][1]) * (currentPosition.y - path[destinationIndex][1])) <= (speed * speed * speedMultiplier * speedMultiplier));
        if (!closeToEnd && ((sourceIndex == 1 && destinationIndex == 0) || (sourceIndex == path.length - 2 && destinationIndex == path.length - 1))) {
            speedMultiplier = speedMultiplier + acceleration;
            currentVelocity.x = this.currentVelocity.x * speedMultiplier;
            currentVelocity.y = this.currentVelocity.y * speedMultiplier;
            return currentVelocity;
        } else if (!closeToEnd && ((sourceIndex == 0 && destinationIndex == 1) || (sourceIndex == path.length - 1 && destinationIndex == path.length - 2))) {
            speedMultiplier = speedMultiplier + acceleration;
            currentVelocity.x = this.currentVelocity.x * speedMultiplier;
            currentVelocity.y = this.currentVelocity.y * speedMultiplier;
            return currentVelocity;
        } else {
            speedMultiplier = targetSpeed;
            if (closeToEnd) {
                currentPosition.x = path[destinationIndex][0];
                currentPosition.y = path[destinationIndex][1];
                // This direction is taken before the indices advance, and taken again for the new
                // segment once they do.
                currentVelocity = Utility.velocityTo(new Point(path[sourceIndex][0], path[sourceIndex][1]), new Point(path[destinationIndex][0], path[destinationIndex][1]));
                this.currentVelocity.x = currentVelocity.x;
                this.currentVelocity.y = currentVelocity.y;
                if (updateSourceAndDestinationIndex(type)) {
                    currentVelocity = Utility.velocityTo(new Point(path[sourceIndex][0], path[sourceIndex][1]), new Point(path[destinationIndex][0], path[destinationIndex][1]));
                    this.currentVelocity.x = currentVelocity.x;
                    this.currentVelocity.y = currentVelocity.y;
                    targetSpeed = speedMultipliers[Math.min(sourceIndex, destinationIndex)];
                    // With a type, an entity on a final segment slows all the way to 0, not 0.2.
                    if ((sourceIndex == 1 && destinationIndex == 0) || (sourceIndex == path.length - 2 && destinationIndex == path.length - 1)) {
                        speedMultiplier = targetSpeed;
                        setAccleration(targetSpeed, 0);
                    } else if ((sourceIndex == 0 && destinationIndex == 1) || (destinationIndex == path.length - 2 && sourceIndex == path.length - 1)) {
                        // The entity leaves an end from rest: the starting speed passed in is
                        // currentVelocity.x times 0, which is 0. The arrival threshold is also 0
                        // until speedMultiplier has grown.
                        speedMultiplier = 0;
                        setAccleration(currentVelocity.x * speedMultiplier, targetSpeed);
                    } else {
                        speedMultiplier = targetSpeed;
                    }
                    currentVelocity.x *= speedMultiplier;
                    currentVelocity.y *= speedMultiplier;
                } else {
                    currentVelocity.x = 0;
                    currentVelocity.y = 0;
                }
            }
        }
        return currentVelocity;
    }

    public Path(Path path) {
        left = path.left;
        right = path.right;
        bottom = path.bottom;
        top = path.top;
        // Only speedMultipliers gets a fresh array. The vertex rows, the velocity Points and the
        // entity are shared with the source, so deallocating either Path unlocks and frees the
        // same objects. name is not copied.
        this.path = path.path;
        speedMultipliers = new float[path.speedMultipliers.length];
        for (int i = 0; i < speedMultipliers.length; i++) {
            speedMultipliers[i] = path.speedMultipliers[i];
        }
        sourceIndex = path.sourceIndex;
        destinationIndex = path.destinationIndex;
        initialSourceIndex = path.initialSourceIndex;
        initialDestinationIndex = path.initialDestinationIndex;
        direction = path.direction;
        isLooped = path.isLooped;
        rotateWhileFollowing = path.rotateWhileFollowing;
        currentVelocity = path.currentVelocity;
        initialVelocity = path.initialVelocity;
        entity = path.entity;
        speedMultiplier = path.speedMultiplier;
        targetSpeed = path.targetSpeed;
        acceleration  = path.acceleration;
    }
}
