/*
 * Holds the game's object list and message queue as shared static state, and runs pairwise
 * collision checks for the grid cells the camera covers. checkCollisions reads
 * PolygonMap.cameraCellIds, gathers each valid cell's in-view entities, filters pairs by flags and
 * ID rules, then calls onCollision on both objects of each overlapping pair and reports how many
 * pairs it tested. reset only drops references, while deallocateAll also releases each object and
 * disposes the queue.
 */
package com.taltavik.gamemanager;

import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.HashSet;

public class GameObjectManager
{
    public static ArrayList objects;
    public static  MessageQueue messageQueue;

    public static HashSet keepAliveSet = new HashSet();
    public static Entity[] currentEntities;
    public static GameObject currentObject;
    public static GameObject otherObject;
    public static int[] collisionIndexes;

    public static void checkCollisions()
    {
        PolygonMap map = ViewGameplay.map;
        int collisionCount = 0;
        collisionIndexes = PolygonMap.cameraCellIds;

        for (int a = 0; a < collisionIndexes.length; a++)
        {
            int cellID = collisionIndexes[a];

            // Ids outside 0 to cells.length - 1, such as negative ones, are skipped instead of
            // being passed to getCell.
            if (cellID < 0 || cellID > map.grid.cells.length - 1)
                continue;

            keepAliveSet = map.grid.getCell(cellID).getCellsInView();
            // The set is copied into an array so pairs can be walked by index; with 4 entities the
            // j = i + 1 loop yields 6 pairs, each unordered pair once per cell, with no
            // deduplication across cells.
            currentEntities = new Entity[keepAliveSet.size()];
            keepAliveSet.copyTo(currentEntities);

            for (int i = 0; i < currentEntities.length; i++)
            {
                currentObject = (GameObject)currentEntities[i].gameObject;
                if (currentObject.collision == null || currentObject.playerIsCarrying || currentObject.isDisabled)
                    continue;

                for (int j = i + 1; j < currentEntities.length; j++)
                {
                    otherObject = (GameObject)currentEntities[j].gameObject;
                    if (otherObject.collision == null || currentObject.collision == null || otherObject.playerIsCarrying || otherObject.isDisabled)
                        continue;

                    // An object with ID 304 only pairs with an ID 100 object, from either side;
                    // two ID 496 objects never pair.
                    if (currentObject.ID == 304 && otherObject.ID != 100)
                        continue;

                    if (otherObject.ID == 304 && currentObject.ID != 100)
                        continue;

                    if (otherObject.ID == currentObject.ID && currentObject.ID == 496)
                        continue;

                    // If either object has ID 231, 307, 359 or 328, the pair is tested only when
                    // one of them has ID 100.
                    if ((matchesEitherId(currentObject, otherObject, 231) || matchesEitherId(currentObject, otherObject, 307) || matchesEitherId(currentObject, otherObject, 359)) && !matchesEitherId(currentObject, otherObject, 100)) {
                        continue;
                    }
                    if (matchesEitherId(currentObject, otherObject, 328) && !matchesEitherId(currentObject, otherObject, 100)) {
                        continue;
                    }

                    // Counts pairs that reached the shape test, not actual hits.
                    collisionCount++;

                    if (currentObject.collision.collidesWith(otherObject.collision))
                    {
                        currentObject.onCollision(otherObject);

                        // The first onCollision may clear either object's collision, and the
                        // reverse call is then skipped.
                        if (currentObject.collision == null || otherObject.collision == null)
                        {
                            continue;
                        }
                        otherObject.onCollision(currentObject);

                    }

                }
            }
        }

        DebugScreenDisplay.putStat("collisionCount", collisionCount);
    }

    public static boolean matchesEitherId(GameObject one, GameObject other, int id) {
        return (one.ID == id || other.ID == id);
    }

    public void deallocate()
    {
        objects.clear();
        messageQueue.messages.clear();
        messageQueue.font = null;
        messageQueue = null;
    }

    public static void reset()
    {
        objects = null;
        messageQueue = null;
    }

    public static void deallocateAll()
    {
        int i = 0;

        if (objects != null)
        {
            for (i = 0; i < objects.size(); i++)
            {
                if (objects.get(i) != null)
                    ((GameObject)objects.get(i))._deallocateClass();
            }

            objects.clear();
        }

        objects = null;

        if (messageQueue != null)
        {
            messageQueue.dispose();
        }

        messageQueue = null;

        // The scratch fields left over from the last collision pass are released too.
        keepAliveSet = null;
        currentEntities = null;


        if (currentObject != null)
            currentObject._deallocateClass();
        currentObject = null;

        if (otherObject != null)
            otherObject._deallocateClass();
        otherObject = null;
        collisionIndexes = null;

    }
}
