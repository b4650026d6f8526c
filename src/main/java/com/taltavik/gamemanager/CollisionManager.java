/*
 * Runs pairwise collision tests for the objects registered in the grid cells currently visible on
 * the gameplay map. checkCollisions reads the visible cell ids from LevelMap, copies each cell's
 * registered entities into an array, and tests every unordered pair in that cell. It skips objects
 * with no collider, objects carried by the player or disabled, and pairs excluded by ID rules; a
 * pair that collides gets onCollision on both sides. State lives in static fields reused across
 * calls: dispose deallocates the tracked objects and nulls everything, while reset only drops the
 * list and queue references.
 */
package com.taltavik.gamemanager;

import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.HashSet;
import com.taltavik.newgameproject.ViewGameplay;

public class CollisionManager {
    public static ArrayList objects;

    public static MessageQueue spatialIndex;
    public static HashSet pool = new HashSet();
    public static Entity[] tempObjects;

    public static GameObject currentObject;
    public static GameObject otherObject;

    public static int[] levelObjectIds;

    public boolean isLoaded = false;

    /**
     * Constructing an instance replaces the shared static list and queue, so a new instance
     * discards whatever the previous one held.
     */
    public CollisionManager() {

        objects = new ArrayList();
        spatialIndex = new MessageQueue();
    }

    /**
     * Deallocates every non-null listed object and the two scratch objects left over from the last
     * check, then nulls all statics including pool; a new instance or a checkCollisions run must
     * reassign them before use.
     */
    public static void dispose() {
        if (objects != null) {
            for (int i = 0; i < objects.size(); i++) {
                if (objects.get(i) != null)
                    ((GameObject) objects.get(i))._deallocateClass();

            }
            objects.clear();
        }
        objects = null;
        if (spatialIndex != null)
            spatialIndex.dispose();

        spatialIndex = null;
        pool = null;
        tempObjects = null;
        if (currentObject != null)
            currentObject._deallocateClass();

        currentObject = null;
        if (otherObject != null)
            otherObject._deallocateClass();

        otherObject = null;
        levelObjectIds = null;

    }

    public static void reset() {
        objects = null;
        spatialIndex = null;
    }

    public static void checkCollisions() {
        LevelMap levelMap = ViewGameplay.gameMap;
        levelObjectIds = LevelMap.visibleCellIds;
        int testedPairCount = 0;
        // Ids below zero or past the last cell are ignored rather than used as indexes, so visible
        // ids that fall outside the grid are harmless.
        for (int i = 0; i < levelObjectIds.length; i++) {
            if (levelObjectIds[i] < 0 || levelObjectIds[i] > levelMap.cellGrid.cells.length - 1) {
                continue;
            }

            pool = levelMap.cellGrid.getCell(levelObjectIds[i]).getRegisteredObjects();
            // The cell's set is copied into an array so pairs can be walked by index; k starts at
            // j + 1, so each pair in a cell is tested once and never against itself.
            tempObjects = new Entity[pool.size()];

            pool.copyTo(tempObjects);
            for (int j = 0; j < tempObjects.length; j++) {
                currentObject = tempObjects[j].gameObject;
                if (currentObject.collision == null
                        || currentObject.playerIsCarrying
                        || currentObject.isDisabled) {
                    continue;
                }
                for (int k = j + 1; k < tempObjects.length; k++) {
                    otherObject = tempObjects[k].gameObject;
                    // The collider of currentObject is checked again because an earlier pair's
                    // handler may have deallocated it. ID 304 pairs only with ID 100, and any pair
                    // containing 231, 307, 359 (or 328 below) is tested only if it also contains
                    // 100; e.g. 231 with 100 is tested, 231 with 231 is skipped.
                    if (otherObject.collision == null
                            || currentObject.collision == null
                            || otherObject.playerIsCarrying
                            || otherObject.isDisabled
                            || (currentObject.ID == 304 && otherObject.ID != 100)
                            || (otherObject.ID == 304 && currentObject.ID != 100)
                            || (involvesId(currentObject, otherObject, 231) && !involvesId(currentObject, otherObject, 100))
                            || (involvesId(currentObject, otherObject, 307) && !involvesId(currentObject, otherObject, 100))
                            || (involvesId(currentObject, otherObject, 359) && !involvesId(currentObject, otherObject, 100))
                            // two objects with ID 496 never collide with each other
                            || (otherObject.ID == currentObject.ID && currentObject.ID == 496)
                    ) {
                        continue;
                    }

                    if (involvesId(currentObject, otherObject, 328) && !involvesId(currentObject, otherObject, 100)) {
                        continue;
                    }
                    // Counts pairs that reach the collider test, not actual hits; the total is
                    // posted to the debug display as collisionCount.
                    testedPairCount++;
                    if (currentObject.collision.collidesWith(otherObject.collision)) {


                        currentObject.onCollision(otherObject);
                        // The first handler may deallocate either object, which nulls its
                        // collider, so the second handler runs only when both colliders survive.
                        if (currentObject.collision != null && otherObject.collision != null) {
                            otherObject.onCollision(currentObject);
                        }
                    }
                }
            }
        }
        DebugScreenDisplay.putStat("collisionCount", testedPairCount);
    }

    /**
     * True when either object has the given ID.
     */
    public static boolean involvesId(GameObject a, GameObject b, int id) {
        return a.ID == id || b.ID == id;
    }
}
