/*
 * Moves a polygon collider along a path like a snake. Vertices are paired from both ends inward,
 * and each pair gets its own copy of the source entity's path. Every update moves each pair's
 * midpoint along its path, turns the pair to its heading and writes both points back into
 * collisionPoly. Paths are built lazily on the first update, which also adds the polygon to the
 * map terrain. reset restores the starting shape, removes the polygon from the terrain and clears
 * paths so the next update rebuilds them.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.DictionaryKeyValue;

public class SnakeCollision extends Entity
{
    /**
     * Unrotated pair positions; updateVertex writes only rotated copies into collisionPoly, so
     * these keep the travelling shape.
     */
    public Point[][] localVertices;        // Vertex pairs relative to position.

    public Point[] pathTargets;
    public CollisionPoly collisionPoly;

    public PolygonPath[] paths;         // Equal number of paths as the vertex pairs.
    public Entity sourceEntity;
    public float speed;
    public boolean stopped = false;
    public boolean facingRight = true;

    public float initialAngle;
    public Point originalPosition;
    public Point[][] initialVertices;
    public CollisionPoly initialCollisionPoly;

    public Point pathPoint = new Point();
    public Point tempPoint = new Point();

    public boolean deallocated = false;

    public SnakeCollision(String name, float[] position, float[][] v, DictionaryKeyValue<String, String> properties)
    {
        ID = 10;
        this.name = name;

        // An odd count is only reported; construction goes on with v.length/2 pairs and leaves the
        // middle vertex unpaired.
        if (v.length % 2 != 0)
        {
            GameError.reportError("SnakeCollider must contain even number of vertices");
        }

        localVertices = new Point[v.length / 2][2];
        pathTargets = new Point[v.length / 2];
        this.position = new Point(position[0], position[1]);

        // pair each vertex with its mirror from the end of the polygon
        for (int i = 0; i < v.length / 2; i++)
        {

            // Example: six vertices give the pairs (0,5), (1,4) and (2,3), matching the slots that
            // updateVertex writes at key and length-1-key.
            localVertices[i] = new Point[]{new Point(v[i][0], v[i][1]), new Point(v[v.length - i - 1][0], v[v.length - i - 1][1])};
        }
        initialAngle = (float) Utility.angleBetween(localVertices[0][0], localVertices[0][1]);
        collisionPoly = new CollisionPoly(name, position, v, 0, 0, 0, 0, properties);
        collisionPoly.snakeCollision = this;

        // Needs at least two pairs (four vertices); otherwise localVertices[1] is out of range.
        if (localVertices[0][0].x < localVertices[1][0].x)
        {
            facingRight = false;
        }

        originalPosition = new Point(this.position);

        // Deep copies of the starting pairs, together with a second polygon built from the same
        // input, let reset restore the shape after updates have moved it.
        initialVertices = new Point[localVertices.length][2];
        for (int i = 0; i < localVertices.length; i++)
        {
            initialVertices[i][0] = new Point(localVertices[i][0]);
            initialVertices[i][1] = new Point(localVertices[i][1]);
        }
        initialCollisionPoly = new CollisionPoly(name, position, v, 0, 0, 0, 0, properties);
    }

    public void initPaths()
    {
        path = sourceEntity.path;

        if (path != null)
        {
            ViewGameplay.currentMap.terrain.add(collisionPoly);
            paths = new PolygonPath[localVertices.length];

            for (int i = 0; i < paths.length; i++)
            {
                paths[i] = new PolygonPath(path);
                Point vertexHor = Utility.midPoint(localVertices[i]);
                vertexHor.x += position.x;
                vertexHor.y += position.y;

                // Each pair starts with a direction from its world-space midpoint toward the
                // path's next node.
                pathTargets[i] = Utility.getDirection(vertexHor, new Point(path.vertices[path.nextNode][0], path.vertices[path.nextNode][1]));
            }

            // Only path 0 keeps the source's speeds; every other path has each speed set to 1f.
            for (int i = 1; i < paths.length; i++)
            {
                for (int j = 0; j < path.speeds.length; j++)
                {
                    paths[i].speeds[j] = 1f;
                }
            }
        }
        else
        {
            GameError.reportError("Path is not found for SnakeCollision");
        }
    }

    public float getAngle(Point vector)
    {
        return -Utility.angleOf(-vector.x, vector.y);
    }

    public Point rotatePoint(Point point, Point _position, float angle)
    {
        float sin = Utility.sin(angle);
        float cos = Utility.cos(angle);

        // translate point back to origin:
        point.x -= _position.x;
        point.y -= _position.y;

        // rotate point
        float rotatedX = point.x * cos - point.y * sin;
        point.y = point.x * sin + point.y * cos;
        point.x = rotatedX;

        // translate point back:
        point.x += _position.x;
        point.y += _position.y;

        return point;
    }

    public final void updateVertex(int key, float deltaTime)
    {
        Point vertexHor = Utility.midPoint(localVertices[key]);
        // pathPoint is a reused scratch point that holds the pair's world midpoint for followPath.
        pathPoint.setPosition(vertexHor.x + position.x, vertexHor.y + position.y);

        // update passes speed as deltaTime, so the step handed to followPath is twice the speed.
        pathTargets[key] = paths[key].followPath(pathPoint, pathTargets[key], deltaTime * 2);

        localVertices[key][0].x += 2 * pathTargets[key].x * deltaTime;
        localVertices[key][0].y += 2 * pathTargets[key].y * deltaTime;

        localVertices[key][1].x += 2 * pathTargets[key].x * deltaTime;
        localVertices[key][1].y += 2 * pathTargets[key].y * deltaTime;

        float vertexAngle = getAngle(pathTargets[key]);


        // The rotated points are built from new Points so localVertices stay unrotated; the
        // mirrored index matches the pairing made in the constructor.
        collisionPoly.localPoints[key] = rotatePoint(new Point(localVertices[key][0]), vertexHor, vertexAngle);
        collisionPoly.localPoints[collisionPoly.localPoints.length - key - 1] = rotatePoint(new Point(localVertices[key][1]), vertexHor, vertexAngle);

        // Nonzero only when followPath has moved pathPoint; that shift is then added to both
        // vertices of the pair.
        float cameraPositionDeltaX = pathPoint.x - (vertexHor.x + position.x);
        float cameraPositionDeltaY = pathPoint.y - (vertexHor.y + position.y);

        //Keep the points align where they should be
        if (cameraPositionDeltaX != 0 || cameraPositionDeltaY != 0)
        {
            localVertices[key][0].x += cameraPositionDeltaX;
            localVertices[key][0].y += cameraPositionDeltaY;

            localVertices[key][1].x += cameraPositionDeltaX;
            localVertices[key][1].y += cameraPositionDeltaY;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch,Point cameraOffset)
    {
        if(!Debug.topLevelEnabled)	return;

        if(collisionPoly != null)  collisionPoly.drawDebug(polygonSpriteBatch,cameraOffset);

        if (path != null) path.draw(polygonSpriteBatch,cameraOffset);
    }

    @Override
    public void _deallocateClass() {
        if(deallocated)return;
        deallocated = true;
        localVertices = null;
        pathTargets = null;
        paths = null;
        if(collisionPoly != null) collisionPoly.dispose();  collisionPoly = null;
        // Tearing this collider down also tears down its source entity.
        if(sourceEntity != null) sourceEntity._deallocateClass(); sourceEntity = null;
        if(originalPosition != null) originalPosition.unlock();  originalPosition = null;
        initialVertices = null;
        if(initialCollisionPoly != null) initialCollisionPoly.dispose();  initialCollisionPoly = null;
        if(pathPoint != null) pathPoint.unlock();  pathPoint = null;
        if(tempPoint != null) tempPoint.unlock();  tempPoint = null;
        super._deallocateClass();
        deallocated = false;
    }

    // moves the player along with the segment it is standing over
    public void carryPlayer()
    {
        // Returns at once when stopped, or before paths exist, such as right after reset.
        if (stopped) return;

        if (pathTargets == null || paths == null) return;

        float xDiff = ViewGameplay.player.position.x - position.x;
        float yDiff = ViewGameplay.player.position.y - position.y;
        float dx = 0, dy = 0;

        for (int i = 0; i < localVertices.length - 1; i++)
        {
            // Only the x offset is tested: the player must lie strictly between the first vertices
            // of two adjacent pairs, in either order, so standing exactly on a vertex's x carries
            // nothing.
            if ((xDiff > localVertices[i][0].x && xDiff < localVertices[i + 1][0].x) || (xDiff < localVertices[i][0].x && xDiff > localVertices[i + 1][0].x))
            {
                // Example: target x values 1 and 3, speed 2 and speed scales of 1 give (4 + 12) /
                // 2 = 8. The first matching segment wins and the method returns.
                dx = Utility.average((pathTargets[i].x * 2f * speed / paths[i].currentSpeedScale), (pathTargets[i + 1].x * 2f * speed / paths[i + 1].currentSpeedScale));
                dy = Utility.average((pathTargets[i].y * 2f * speed / paths[i].currentSpeedScale), (pathTargets[i + 1].y * 2f * speed / paths[i + 1].currentSpeedScale));

                ViewGameplay.player.moveTo(ViewGameplay.player.position.x + dx, ViewGameplay.player.position.y + dy);

                return;
            }
        }
    }

    @Override
    public void reset()
    {
        super.reset();
        position.x = originalPosition. x;
        position.y = originalPosition. y;

        stopped = false;

        for (int i = 0; i < localVertices.length; i++)
        {
            localVertices[i][0].set(initialVertices[i][0]);
            localVertices[i][1].set(initialVertices[i][1]);
        }

        // Element references are copied, which is enough because updateVertex replaces localPoints
        // slots with new Points rather than changing the existing ones.
        System.arraycopy((initialCollisionPoly.position), 0, (collisionPoly.position), 0, initialCollisionPoly.position.length);
        System.arraycopy((initialCollisionPoly.localPoints), 0, (collisionPoly.localPoints), 0, initialCollisionPoly.localPoints.length);

        collisionPoly.recalculateBounds();

        // Removing the polygon from the terrain pairs with clearing paths: the next update calls
        // initPaths, which adds it again.
        ViewGameplay.currentMap.terrain.remove(collisionPoly);

        paths = null;
    }

    @Override
    public void update()
    {

        // If initPaths finds no path, paths stays null and the attempt repeats on the next update.
        if (paths == null)
        {
            initPaths();
            if (paths == null) return;
        }

        for (int i = 0; i < paths.length; i++)
        {
            updateVertex(i, speed);
        }

        collisionPoly.position[0] = position.x;
        collisionPoly.position[1] = position.y;

        collisionPoly.recalculateBounds();
    }
}
