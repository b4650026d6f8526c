/*
 * Drives a terrain polygon whose mirrored vertex pairs form segments, each following its own copy
 * of a path taken from pathSource. It can also carry the player sideways. The constructor pairs
 * the vertices and snapshots the starting state. The first update runs initSegments, which adds
 * the collider to the terrain and gives each segment a path copy and a starting heading. Later
 * updates move every segment by speed and rebuild the collider points. Segment ends are stored
 * relative to position. reset restores the snapshot and removes the collider, so the next update
 * initialises again. pushPlayer reads the same segment state to move the player.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.TerrainPolygon;
import app.debug.DebugManager;
import app.debug.ErrorReporter;
import app.util.ObjectMap;

// Colides with player to move him along a rail
public class SnakeCollider extends Entity {

    public boolean done = false;
    public boolean facingRight = true; //true if the snake is facing right. false if left
    public PolygonPath[] segmentPaths;
    public Point[] segmentVelocities;
    public Entity pathSource; //The source of the path followed by the segments of teh poilygon

    public float restLength; //The length of the first segment

    public Point[][] segmentEnds; //The points that define the ends of each segment

    public float speed; //The speed that determines how fast the segments follow the path


    //Snake and its segments follow a path defined by another Entity
    public SnakeCollider(String name, float[] position, float[][] vertices, ObjectMap attribute){
        super();
        this.ID = 10;
        this.name = name;

        if((vertices.length % 2) != 0)
            ErrorReporter.reportError("SnakeCollider must contain even number of vertices");

        // Segment i joins vertex i with vertex n-1-i; with 6 vertices the pairs are (0,5), (1,4)
        // and (2,3). An odd count is only reported, and its middle vertex is left unpaired.
        segmentEnds = new Point[vertices.length/2][2];
        segmentVelocities = new Point[vertices.length/2];

        this.position = new Point(position[0], position[1]);

        for(int i = 0; i < vertices.length/2 ; i++) {
            segmentEnds[i] = new Point[]{new Point(vertices[i][0], vertices[i][1]), new Point(vertices[vertices.length - i-1][0], vertices[vertices.length - i-1][1])};
        }
        Point[] firstSegment = segmentEnds [0];
        this.restLength = Utility.pointDistance(firstSegment[0], firstSegment[1]);

        this.collider = new TerrainPolygon(name, position, vertices, 0, 0,0,0, attribute);
        collider.physicsBody = this;

        // Compares the first ends of segments 0 and 1, so at least four vertices are needed here.
        if(segmentEnds[0][0].x < segmentEnds[1][0].x){
            facingRight = false;
        }

        // The Point copies and the second polygon built from the same inputs are what reset
        // restores from.
        initialPosition = new Point(this.position);
        initialSegmentEnds = new Point[segmentEnds.length][2];
        for(int  i = 0; i < segmentEnds.length; i++) {
            initialSegmentEnds[i][0] = new Point(segmentEnds[i][0]);
            initialSegmentEnds[i][1] = new Point(segmentEnds[i][1]);
        }
        initialCollider = new TerrainPolygon(name, position, vertices, 0, 0,0,0, attribute);
    }


    public boolean isDeallocating = false;

    @Override
    public void _deallocateClass(){

        if(isDeallocating){
            return;
        }
        isDeallocating = true;

        segmentEnds = null;
        segmentVelocities = null;
        segmentPaths = null;

        if(collider != null){
            collider.dispose();
        }
        collider = null;
        // Deallocating this collider also deallocates the entity that supplied the path.
        if(pathSource != null) pathSource._deallocateClass();
        pathSource = null;

        if(initialPosition != null) initialPosition.release();
        initialPosition = null;

        initialSegmentEnds = null;
        if(initialCollider != null) initialCollider.dispose();
        initialCollider = null;

        if(targetPoint != null) targetPoint.release();
        targetPoint = null;

        if(scratchPoint != null) scratchPoint.release();
        scratchPoint = null;

        super._deallocateClass();

        isDeallocating = false;
    }

    public void initSegments(){
        // pathSource must be assigned before the first update. When its path is null, segmentPaths
        // stays null and update retries on the next frame.
        this.path = pathSource.path;

        if(path == null){
            ErrorReporter.reportError("Path is not found for SnakeCollision");
            return;
        }
        // The collider joins the terrain only here; reset removes it again.
        ViewGameplay.gameMap.terrain.add(collider);

        segmentPaths = new PolygonPath[segmentEnds.length];
        for(int i = 0; i < segmentPaths.length; i++){
            // Each segment gets its own PolygonPath so its progress along the path is independent.
            segmentPaths[i] = new PolygonPath(this.path);

            // The midpoint is relative, so position is added to get a world point; the starting
            // heading points from there to the path's next node.
            Point mid = Utility.pointMidpoint(segmentEnds[i]);
            mid.x += position.x;
            mid.y += position.y;
            segmentVelocities[i] = Utility.normalizedDirectionBetween(mid, new Point(this.path.vertices[this.path.nextNode][0],this.path.vertices[this.path.nextNode][1]));
        }
        // Every segment after the first moves at speed 1 on each path node, while segment 0 keeps
        // the path's own speeds.
        for(int i =1; i < segmentPaths.length; i++){
            for(int j =0; j < path.speeds.length; j++)
                segmentPaths[i].speeds[j] = 1;

        }
    }

    public Point initialPosition;
    public Point[][] initialSegmentEnds;
    public TerrainPolygon initialCollider;

    public Point targetPoint = new Point();
    public Point scratchPoint = new Point();

    public float angleOf(Point v){
        return -Utility.atan2Degrees(-v.x, v.y);
    }

    public TerrainPolygon collider;

    /**
     * Mutates and returns the given point, rotating it about centre by angle degrees; (1,0) about
     * the origin by 90 gives (0,1).
     */
    public Point rotatePoint(Point point, Point centre, float angle){
        float sin = Utility.sinDeg(angle), cos=Utility.cosDeg(angle);
        point.x -= centre.x;
        point.y -= centre.y;
        float dx = point.x, dy = point.y;
        point.x = dx*cos - dy*sin + centre.x;
        point.y = dx*sin + dy*cos + centre.y;
        return point;
    }

    public final void updateSegment(int i, float dt){
        // The midpoint is taken before this frame's move and serves as the rotation centre below.
        Point s1 = Utility.pointMidpoint(segmentEnds[i]);

        targetPoint.setXY(s1.x + position.x, s1.y + position.y);
        // speed arrives as dt, so each end moves by velocity * 2 * speed per frame. Both ends move
        // equally and the segment keeps its length.
        segmentVelocities[i] = segmentPaths[i].followPath(targetPoint, segmentVelocities[i], dt * 2);

        segmentEnds[i][0].x += segmentVelocities[i].x * 2 * dt;
        segmentEnds[i][0].y += segmentVelocities[i].y * 2 * dt;

        segmentEnds[i][1].x += segmentVelocities[i].x * 2 * dt;
        segmentEnds[i][1].y += segmentVelocities[i].y * 2 * dt;

        float deltaAngle = angleOf(segmentVelocities[i]);

        // Copies are rotated so segmentEnds stay unrotated; point i and its mirror at n-1-i
        // receive the two ends.
        collider.points[i] = rotatePoint(new  Point(segmentEnds[i][0]) , s1, deltaAngle);
        collider.points[collider.points.length - i - 1] = rotatePoint(new  Point(segmentEnds[i][1]) , s1, deltaAngle);

        // Nonzero only when followPath has changed targetPoint; the ends are then shifted by that
        // same offset.
        float deltaX = targetPoint.x - (s1.x + position.x);
        float deltaY = targetPoint.y - (s1.y + position.y);

        if(deltaX == 0 && deltaY == 0){
            return;
        }

        segmentEnds[i][0].x += deltaX;
        segmentEnds[i][0].y += deltaY;
        segmentEnds[i][1].x += deltaX;
        segmentEnds[i][1].y += deltaY;

        return;
    }

    @Override
    public void reset(){
        super.reset();
        position.x = initialPosition.x;
        position.y = initialPosition.y;
        done = false;
        for(int i = 0; i < segmentEnds.length; i++){
            // copyFrom keeps the same Point objects that the collider and segment arrays already
            // hold.
            segmentEnds[i][0].copyFrom(initialSegmentEnds[i][0]);
            segmentEnds[i][1].copyFrom(initialSegmentEnds[i][1]);
        }
        System.arraycopy(initialCollider.position, 0, collider.position, 0, initialCollider.position.length);
        System.arraycopy(initialCollider.points, 0, collider.points, 0, initialCollider.points.length);
        collider.computeBounds();
        // Removing the collider and clearing segmentPaths makes the next update call initSegments,
        // which adds it back.
        ViewGameplay.gameMap.terrain.remove(collider);
        segmentPaths = null;
    }


    @Override
    public void paint(PolygonSpriteBatch pbatch, Point cameraPosition) {
        if(DebugManager.topLevelDebug){
            if(collider != null){
                collider.debugDraw(pbatch, cameraPosition);
            }
            if(path != null){
                path.draw(pbatch, cameraPosition);
            }
        }
    }

    @Override
    public void update() {
        if(segmentPaths == null){
            initSegments();
            if(segmentPaths == null){
                return;
            }
        }
        for(int i = 0; i < segmentPaths.length; i++){
            updateSegment(i, speed);
        }
        // The collider origin follows position after all segments have moved, and its bounds are
        // recomputed.
        collider.position[0] = position.x;
        collider.position[1] = position.y;
        collider.computeBounds();
    }


    public void pushPlayer() {
        if(done || segmentVelocities == null || segmentPaths == null){
            return;
        }

        // Relative to position, matching the coordinates of segmentEnds.
        float playerX = ViewGameplay.player.position.x - position.x;

        // Move the player by the average velocity of the two segments he stands between
        for(int i = 0; i < segmentEnds.length - 1; i++){
            // Uses the first ends of neighbouring segments in either order; a player exactly on an
            // end is not pushed, and only the first matching pair acts.
            if((playerX > segmentEnds[i][0].x && playerX < segmentEnds[i+1][0].x) || (playerX < segmentEnds[i][0].x && playerX > segmentEnds[i+1][0].x)){
                // Each velocity is scaled by 2 * speed as in updateSegment and divided by its
                // path's currentSpeedScale. For x velocities 1 and 0.5 with speed 3 and scale 1
                // this gives 6 and 3, averaging 4.5.
                float getX = Utility.midpoint(segmentVelocities[i].x * 2 * speed/ segmentPaths[i].currentSpeedScale, segmentVelocities[i+1].x * 2 * speed/ segmentPaths[i+1].currentSpeedScale);
                float getY = Utility.midpoint(segmentVelocities[i].y * 2 * speed/ segmentPaths[i].currentSpeedScale, segmentVelocities[i+1].y * 2 * speed/ segmentPaths[i+1].currentSpeedScale);
                ViewGameplay.player.setPosition(ViewGameplay.player.position.x + getX, ViewGameplay.player.position.y + getY);
                return;
            }
        }


    }
}
