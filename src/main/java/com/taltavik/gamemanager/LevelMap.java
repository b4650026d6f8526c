/*
 * Loads a level map from a text or binary file as a list of attribute dictionaries, then turns
 * each one into decorations, colliders, static lights or listener callbacks, and indexes the
 * results in a SpatialGrid sized to the level's world bounds. A map is built in this order: the
 * constructor reads the file, then init runs allocateLists, createEntities and rebuildCellGrid.
 * Each frame, update() walks the entity list within a rect derived from the camera view, updates,
 * removes or pools each entity, and fills a sorted paint list that paint() then draws. Static
 * fields (the keep-alive pool, registry, scan rects and cell id arrays) are shared by every map
 * and are released only by releaseSharedData, not by dispose.
 */
package com.taltavik.gamemanager;

import com.taltavik.newgameproject.camera.CameraController;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.newgameproject.LavaOrSandRising;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LavaRisingLower;
import com.taltavik.newgameproject.PolygonPath;
import com.taltavik.newgameproject.RotatedPlatform;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.LavaStatic;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.newgameproject.decoration.GradientBackground;
import com.taltavik.platform.BinaryFileReader;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.FileReader;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LinkedList;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.HashSet;
import com.taltavik.platform.Storage;
import com.taltavik.platform.StringFileReader;

import java.util.Locale;

public class LevelMap {

    // fields below are shared
    public static ArrayList pool;
    /**
     * Static dictionary of entities by name, passed to ObjectLinker.linkParents in
     * rebuildCellGrid; allocateLists replaces it for each new map, and releaseSharedData
     * deallocates each value before nulling it together with namedObjects, which points at the
     * same dictionary.
     */
    public static DictionaryKeyValue registry;
    /**
     * The registry under the name the level objects use.
     */
    public static DictionaryKeyValue namedObjects;
    /**
     * The world bounds of the map built last.
     */
    public static Rect levelBounds;

    /**
     * Camera view copied and scaled by 2 through setScale2 at the start of each update; only
     * entities inside it are updated. paint() overwrites it with a 1.1 scale, so between a paint
     * and the next update it holds the smaller rect.
     */
    public static Rect updateRect;
    /**
     * Camera view scaled by 1.75 in update; within this class it is only drawn as a debug outline
     * in paint.
     */
    public static Rect removeRect;
    /**
     * Camera view scaled by 1.1; an entity must lie inside it to be put on the paint list, both in
     * the entity loop and in the cell pass of update.
     */
    public static Rect paintRect;

    public static String mapName;

    // cell ids are used in the current update only.
    public static int[] updateCellIds;
    /**
     * Recomputed each update from the scaled position of updateRect through cellGrid.getCellIdsAt.
     */
    public static int[] visibleCellIds;
    /**
     * Cell ids under paintRect, recomputed each update; the second pass of update walks them to
     * add grid-filed objects to the paint list, skipping ids outside the grid.
     */
    public static int[] paintCellIds;
    /**
     * Each update sets it to a copy of updateRect with setScale2(1, 1) applied; paint draws it as
     * a debug outline and dispose unlocks it.
     */
    public Rect expandedRect = new Rect();

    /**
     * The string path for this level.
     */
    public String path;

    /**
     * Size of the paint list when the last update finished.
     */
    public int lastUpdateCount;

    /**
     * Size of the paint list when the last paint started.
     */
    public int lastPaintCount;
    /**
     * Grid cell being read in the paint pass of update; kept in a field, so dispose disposes the
     * last cell read.
     */
    public GridCell currentCell;

    /**
     * Wall-clock milliseconds at the start of paint; paintTimeUs is the millisecond difference
     * times 1000, so 3 ms reads as 3000 and the resolution is 1000 us.
     */
    public long paintStartTime;
    public long paintTimeUs;

    /**
     * Queue of the cell last searched by the find methods; each search overwrites it.
     */
    public HashSet cellObjects;

    /**
     * A mapping from texture names to Bitmap objects.
     */
    public DictionaryKeyValue textures;

    /**
     * A mapping from skeleton names to SkeletonResources
     */
    public DictionaryKeyValue skeletons;

    /**
     * All entities on the map are stored here as a LinkedList
     */
    public LinkedList entities;

    /**
     * A list of map colliders (CollisionPoly objects).
     */
    public ArrayList colliders;

    /**
     * A list of static lights or OTHER TRANSPARENT OBJECTS. This list is only used for drawing.
     */
    public ArrayList staticLights;

    /**
     * All game objects are added to this list.
     */
    public ArrayList gameObjects;

    /**
     * Deallocated entry by entry as GameObjects in dispose; nothing in this class adds to it.
     */
    public ArrayList pooledObjects;

    /**
     * Entities that will receive the update event are added to this list
     */
    public ArrayList updateList;

    /**
     * Deallocated entry by entry as GameObjects in dispose; nothing in this class adds to it.
     */
    public ArrayList extraGameObjects;

    /**
     * Static background sprites and stuff
     */
    public ArrayList sceneObjects;

    /**
     * These objects should be drawn in the current frame
     */
    public ArrayList paintList;

    /**
     * The offset point used when painting. Set from the bottom-left of the world bounds.
     */
    public Point cameraOffset;

    /**
     * Rect of the device's screen
     */
    public Rect screenRect;

    /**
     * Copied from the camera viewport while painting.
     */
    public Rect visibleRect;

    /**
     * The edges of the level map
     */
    public Rect worldBounds;

    /**
     * The level name, used as a suffix for level specific textures.
     */
    public String levelName;

    /**
     * Folder name under the map file's directory; loadTexture and loadSkeleton build asset paths
     * as "<map dir>/<assetFolder>/<name>".
     */
    public String assetFolder;

    /**
     * A spatial grid contains indexed game entities
     */
    public SpatialGrid cellGrid;

    /**
     * Updated with the removables and rendered with the GUI.
     */
    public MessageQueue effects;

    /**
     * Removed objects are added to this list.
     */
    public ArrayList removedObjects;

    /**
     * Set only when updateTimer reports expiry, so the value shown on the debug display is a
     * periodic sample rather than a per-frame figure.
     */
    public long updateTimeUs;

    /**
     * Start time of the current update. Used for timing.
     */
    public long updateStartTime;

    /**
     * Started in allocateLists; tickAndCheckExpired is polled once per update to decide when
     * update and paint times are sampled.
     */
    public FrameTimer updateTimer = new FrameTimer(2.0f);

    /**
     * Guards dispose so a second call returns at once.
     */
    public boolean disposed = false;

    /**
     * Set by update when it sampled its time and cleared by the next paint after sampling its own,
     * so the two timings come from the same frame.
     */
    public boolean timingEnabled;

    /**
     * The entity list under the names the game objects use.
     */
    public LinkedList orderedEntities;
    /**
     * allocateLists sets this and the four lists below to the same LinkedList as entities and
     * orderedEntities, so adding through any of them adds to the one entity list.
     */
    public LinkedList entityList;
    public LinkedList enemies;
    public LinkedList renderables;
    public LinkedList spawnedObjects;
    public LinkedList oneShotEffects;
    /**
     * The colliders under the name the game objects use.
     */
    public ArrayList terrain;
    /**
     * The game objects under the name the game objects use.
     */
    public ArrayList gameObjectList;
    /**
     * The world bounds under the name the game objects use.
     */
    public Rect bounds;
    /**
     * The cell grid under the name the game objects use.
     */
    public SpatialGrid spatialIndex;
    /**
     * The painting offset under the name the game objects use.
     */
    public Point cameraPosition;
    /**
     * The effects queue under the names the game objects use.
     */
    public MessageQueue floatingText;
    /**
     * This and messageQueue are set in init to the same queue as effects and floatingText.
     */
    public MessageQueue floatingTexts;
    public MessageQueue messageQueue;

    // ============================================================
    // ============================================================

    /**
     * @param path        the path of the map file.
     * @param textures    textures to be registered with this map before it is built.
     * @param levelName   the name of this LevelMap.
     * @param assetFolder the folder, next to the map file, that holds the map's assets.
     * @param listener    used to receive callback events during map initialization.
     */
    public LevelMap(String path, Bitmap[] textures, String levelName, String assetFolder, ButtonListener listener) {
        // Dropping a leading slash keeps the directory part relative: "/levels/a/map.map" becomes
        // "levels/a/map.map", and the package loaded next is "levels/a/package".
        if (path.startsWith("/"))
            path = path.substring(1);
        this.path = path;
        // The path must contain a slash, since the directory part is cut at its last one; the same
        // cut is reused by loadTexture and loadSkeleton.
        Bitmap.loadPackage(path.substring(0, path.lastIndexOf("/")) + "/" + "package");

        // readMapFile returns an empty list when the file is missing or unreadable; then init is
        // skipped and no list or dictionary field of this map is allocated, so every one stays
        // null.
        ArrayList event = readMapFile(this.path);
        if (event.size() == 0)
            return;
        init(event, textures, levelName, assetFolder, listener);
    }

    /**
     * Builds a map from attribute dictionaries already parsed, as readMapFile would return them;
     * the path is kept as given and no package is loaded here.
     */
    public LevelMap(ArrayList event, String path, Bitmap[] textures, String levelName, String assetFolder, ButtonListener listener) throws Exception {

        this.path = path;
        init(event, textures, levelName, assetFolder, listener);
    }

    // ============================================================
    // ============================================================

    /**
     * Releases the data shared by all maps.
     */
    public static void releaseSharedData() {

        // Releases the static state shared by all maps, which dispose leaves alone: each pooled
        // and registered entity is deallocated, the three scan rects are unlocked and the cell id
        // arrays dropped. Since update dereferences updateRect, init must run again through a new
        // map before the next update.
        if (pool != null) {
            for (int i = 0; i < pool.size(); i++) {
                if (pool.get(i) != null) {
                    ((Entity) pool.get(i))._deallocateClass();
                }
            }
            pool.clear();
        }
        pool = null;
        if (registry != null) {
            for (Iterator i = registry.iterateKeys(); i.advance(); ) {
                if (registry.get((String) i.current()) != null) {
                    ((Entity) registry.get((String) i.current()))._deallocateClass();
                }
            }
            registry.clear();
        }
        registry = null;
        namedObjects = null;

        if (updateRect != null) {
            updateRect.unlock();
        }
        updateRect = null;

        if (removeRect != null) {
            removeRect.unlock();
        }
        removeRect = null;

        if (paintRect != null) {
            paintRect.unlock();
        }
        paintRect = null;

        updateCellIds = null;

        visibleCellIds = null;

        paintCellIds = null;
    }

    /**
     * Revives the keep-alive pool: each pooled entity is reset, re-enabled, cleared of its remove
     * flag and moved back onto its PolygonPath if it has one. Entries without keepAlive leave the
     * pool, and i is stepped back so the entry that shifts into slot i is not skipped.
     */
    public void resetObjects() {
        if (pool != null) {
            for (int i = 0; i < pool.size(); i++) {
                Entity obj = (Entity) pool.get(i);
                obj.reset();
                obj.isDisabled = false;
                obj.remove = false;
                PolygonPath _path = obj.path;
                if (_path != null) {
                    _path.locateOnPath(obj);
                }
                if (!obj.keepAlive) {
                    pool.remove(obj);
                    i--;
                }
            }
        }
    }

    /**
     * Resets only enemy game objects that are neither keepAlive nor flagged
     * addOnceToKeepAliveList; all other game objects keep their state.
     */
    public void resetEnemies() {
        if (gameObjects != null) {
            for (int i = 0; i < gameObjects.size(); i++) {
                GameObject obj = (GameObject) gameObjects.get(i);
                if (obj.isEnemy && !obj.addOnceToKeepAliveList && !obj.keepAlive) {
                    obj.reset();
                    Debug.log("RESETING " + obj.name);
                }
            }
        }
    }

    /**
     * Called at the end of paint, after each drawn entity has cleared its own flag, so every
     * entity still on the paint list is flagged again until update clears the list next frame.
     */
    public void markAllDrawable() {
        for (int i = 0; i < paintList.size(); i++) {
            ((Entity) paintList.get(i)).toBeDrawn = true;
        }
    }

    /**
     * Runs after all entities are created: draw order and parent links are set up from the entity
     * list first, then a new grid is sized to worldBounds, which loadMapInfo set if the file had a
     * MAPINFO entry and which otherwise keeps the large default from allocateLists.
     */
    public final void rebuildCellGrid() {
        DrawOrderManager.init(entities);
        ObjectLinker.linkParents(entities, registry);

        cellGrid = new SpatialGrid(worldBounds.getLeft(), worldBounds.getTop(), worldBounds.getScaledWidth(), worldBounds.getScaledHeight());
        spatialIndex = cellGrid;

        // Scene objects outside the world bounds are logged and left out of the grid, so they are
        // never found by the paint pass of update.
        for (int i = 0; i < sceneObjects.size(); i++) {
            if (((Entity) sceneObjects.get(i)).checkIfInsideRect(worldBounds)) {
                cellGrid.insertObject(((Entity) sceneObjects.get(i)));
            } else {
                Debug.log("Ignoring  " + ((Entity) sceneObjects.get(i)).name);
            }
        }

        // build cell lists for all cells
        for (int i = 0; i < cellGrid.cells.length; i++) {
            cellGrid.cells[i].buildArray();
        }

        // insert all colliders into the cell grid
        for (int i = 0; i < colliders.size(); i++) {
            // Only colliders present at this point are filed here; the find methods read the
            // cells' queues, so a collider created later is not found by them through this step.
            cellGrid.insertRect((CollisionPoly) colliders.get(i));
        }

        // insert all game objects to the cell grid
        for (int i = 0; i < gameObjects.size(); i++) {
            if (((GameObject) gameObjects.get(i)).ID == 3326) {
                Debug.log("This is Wrong");
            }
            ((GameObject) gameObjects.get(i)).updateObjectBounds();
            ((GameObject) gameObjects.get(i)).gameObject = ((GameObject) gameObjects.get(i));
            cellGrid.registerObject((Entity) gameObjects.get(i));
        }


        // Attribute dictionaries are dropped for every entity once draw order, links and the grid
        // are built.
        for (int i = 0; i < entities.size(); i++) {
            ((Entity) entities.get(i)).attributes = null;
        }
    }

    /**
     * Sorts the paint list in place by ascending Entity.index; lists of 0 or 1 entries are skipped
     * because quickSort needs a non-empty range.
     */
    public final void sortPaintList() {
        if (paintList.size() > 1)
            quickSort(0, paintList.size() - 1);
    }

    public final void swapPaintList(int s1, int s2) {
        paintList.swap(s1, s2);
    }

    public void update() {
        // Shared timing fields of the lava classes are set to -1 at the start of every frame,
        // before any entity update reads them.
        LavaRisingLower.sharedPlayedTime = -1;
        LavaOrSandRising.sharedPlayedTime = -1;

        paintList.clear();
        updateStartTime = System.currentTimeMillis();
        Iterator i = entities.iterator();
        LavaStatic.savedStartTime = -1;
        // Paired with flushDeferred after both passes; the entity loop below removes entries from
        // the list while it iterates.
        entities.beginDeferred();
        // Update area is the camera view doubled by setScale2(2, 2); an entity outside it is not
        // updated this frame.
        CameraController.copyViewRect(updateRect);
        updateRect.setScale2(2, 2);


        expandedRect.set(updateRect);
        expandedRect.setScale2(1, 1);

        CameraController.copyViewRect(removeRect);
        removeRect.setScale2(1.75f, 1.75f);

        CameraController.copyViewRect(paintRect);
        paintRect.setScale2(1.1f, 1.1f);

        // update the cellIds being updated and repainted
        updateCellIds = cellGrid.getBoundsCellIds();
        visibleCellIds = cellGrid.getCellIdsAt(updateRect.getScaleX(), updateRect.getScaleY());
        paintCellIds = cellGrid.getCellIdsAt(paintRect.getScaleX(), paintRect.getScaleY());

        // Each entity in the layer list is handled once per frame, in list order.
        while (i.advance()) {
            Entity obj = (Entity) i.current();

            // Inside the update Rect, as the entity counts it: a game object also counts while its
            // parent or its path is inside (GameObject.isInsideRect and its overrides).
            if (obj.isInsideRect(updateRect) && !obj.isDisabled) {

                // Each cell id takes the entity out of that cell's event queue; after its update it
                // is filed again by its new bounds (registerObject). The first id outside the grid
                // ends the loop. ID 100 gets the player's out-of-bounds callback, and any other
                // entity is flagged for removal, which is handled right after its update.
                if (obj.cellID != null) {
                    for (int j = 0; j < obj.cellID.length; j++) {
                        // remove  only if  the cellId is with a valid range, otherwise leave it, i.e. the object gets orphaned.
                        if (obj.cellID[j] >= 0 && obj.cellID[j] <= cellGrid.cells.length - 1) {
                            cellGrid.getCell(obj.cellID[j]).getRegisteredObjects().remove(obj);
                        } else {
                            if (obj.ID == 100) {
                                ViewGameplay.player.onOutOfMapBounds();
                            } else {
                                obj.remove = true; // mark this object for removal
                            }
                            break;
                        }
                    }
                }

                // The update runs after the entity has been taken out of its cells, so a move
                // during update cannot leave it filed under stale cells.
                obj.update();
                // An entity whose update (or the out-of-grid check above) set remove either goes
                // to the pool or leaves the map in this same frame.
                if (obj.remove) {
                    // keepAlive entities stay in the layer but are disabled, so later updates skip
                    // them until resetObjects re-enables them. The shared pool is created here if
                    // it does not exist yet, and the entity joins it once.
                    if (obj.keepAlive) {
                        obj.isDisabled = true;
                        if (pool == null) {
                            pool = new ArrayList();
                        }
                        if (!pool.contains(obj)) {
                            pool.add(obj);
                        }
                    } else {
                        // Removal goes through the iterator, so the loop keeps its place; game
                        // objects are also detached and dropped from gameObjects, and the entity
                        // is kept in removedObjects so dispose can deallocate it.
                        i.remove();
                        if (Constants.isGameObject(obj.ID)) {
                            GameObject gameObj = (GameObject) obj;
                            gameObj.removeGameObject();
                            gameObjects.remove(gameObj);
                        }
                        // add to the global list of removed objects
                        removedObjects.add(obj);
                    }
                } else {
                    // A surviving entity is painted only if it lies inside the 1.1 paint rect,
                    // which is smaller than the update rect, so entities near the screen edge are
                    // updated without being drawn.
                    if (obj.checkIfInsideRect(paintRect)) {
                        paintList.add(obj);
                        obj.toBeDrawn = true;
                    }
                    obj.updateObjectBounds();
                    if (obj.gameObject != null) {
                        cellGrid.registerObject(obj);
                    }
                }

            } else {
                // Entities outside the update rect or disabled still refresh their bounds, so a
                // later isInsideRect check uses current bounds, and they are kept from being drawn
                // this frame.
                obj.updateObjectBounds();
                obj.toBeDrawn = false;
            }
        }

        // Second pass adds objects filed in the cells under the paint rect, such as scene objects
        // and colliders that are not in the entity list; ids outside the grid are skipped.
        for (int j = 0; j < paintCellIds.length; j++) {
            int id = paintCellIds[j];
            if (id >= 0 && id <= cellGrid.cells.length - 1) {
                currentCell = cellGrid.getCell(id);
                for (int ob = 0; ob < currentCell.getCount(); ob++) {
                    Entity o = currentCell.getObject(ob);

                    if (o.checkIfInsideRect(paintRect)) {
                        paintList.add(o);
                        o.toBeDrawn = true;
                    }
                }
            }
        }

        // Sorting comes after both passes so entities from the list and from the grid are ordered
        // together by index.
        sortPaintList();

        // Flush buffered changes
        entities.flushDeferred();
        // Pending draw order changes are applied after the list flush, once iteration is over.
        DrawOrderManager.applyPendingChanges();

        // Update time is sampled only when the timer expires; timingEnabled then makes the next
        // paint sample its time as well.
        if (updateTimer.tickAndCheckExpired()) {
            updateTimeUs = (System.currentTimeMillis() - updateStartTime) * 1000;
            timingEnabled = true;
        }
        DebugScreenDisplay.putStat("UpdateTime us", updateTimeUs);
        lastUpdateCount = paintList.size();
    }

    /**
     * Dedicated update method for removables.
     */
    public void updateRemovables() {
        // The effects queue updates first, then each entity added through addObject; one whose
        // remove flag is set is taken out of updateList and out of every grid cell it was filed
        // in.
        effects.update();
        for (int i = 0; i < updateList.size(); i++) {
            Entity entity = (Entity) updateList.get(i);
            entity.update();
            if (entity.remove) {
                updateList.removeAt(i);
                if (entity.cellID != null) {
                    for (int j = 0; j < entity.cellID.length; j++) {
                        cellGrid.getCell(entity.cellID[j]).getRegisteredObjects().remove(entity);
                    }
                }
            }

        }

    }

    /**
     * Same as dispose.
     */
    public void deallocate() {
        dispose();
    }

    /**
     * Releases this map's own resources once; the disposed flag makes any later call return at
     * once. All bitmap packages are unloaded, not just this map's, and the static fields shared by
     * all maps are left for releaseSharedData.
     */
    public void dispose() {

        if (disposed) return;
        disposed = true;
        // Each cached texture is disposed before the dictionary is cleared and dropped.
        Bitmap.unloadAllPackages();

        if (textures != null) {
            for (Iterator i = textures.iterateKeys(); i.advance(); ) {
                if (textures.get((String) i.current()) != null) {
                    ((Bitmap) textures.get((String) i.current())).dispose();
                }
            }
            textures.clear();
        }
        textures = null;

        // The entity list and, further down, the paint list are only nulled, with no deallocation
        // of their entries here.
        entities = null;

        if (colliders != null) {
            for (int i = 0; i < colliders.size(); i++) {
                if (colliders.get(i) != null) {
                    ((CollisionPoly) colliders.get(i)).dispose();
                }
            }
            colliders.clear();
        }
        colliders = null;

        if (staticLights != null) {
            for (int i = 0; i < staticLights.size(); i++) {
                if (staticLights.get(i) != null) {
                    ((StaticLight) staticLights.get(i))._deallocateClass();
                }
            }
            staticLights.clear();
        }
        staticLights = null;
        if (gameObjects != null) {
            for (int i = 0; i < gameObjects.size(); i++) {
                if (gameObjects.get(i) != null) {
                    ((GameObject) gameObjects.get(i))._deallocateClass();
                }
            }
            gameObjects.clear();
        }
        gameObjects = null;

        if (pooledObjects != null) {
            for (int i = 0; i < pooledObjects.size(); i++) {
                if (pooledObjects.get(i) != null) {
                    ((GameObject) pooledObjects.get(i))._deallocateClass();
                }
            }
            pooledObjects.clear();
        }
        pooledObjects = null;
        if (updateList != null) {
            for (int i = 0; i < updateList.size(); i++) {
                if (updateList.get(i) != null) {
                    ((Entity) updateList.get(i))._deallocateClass();
                }
            }
            updateList.clear();
        }
        updateList = null;
        if (extraGameObjects != null) {
            for (int i = 0; i < extraGameObjects.size(); i++) {
                if (extraGameObjects.get(i) != null) {
                    ((GameObject) extraGameObjects.get(i))._deallocateClass();
                }
            }
            extraGameObjects.clear();
        }
        extraGameObjects = null;
        if (sceneObjects != null) {
            for (int i = 0; i < sceneObjects.size(); i++) {
                if (sceneObjects.get(i) != null) {
                    ((Entity) sceneObjects.get(i))._deallocateClass();
                }
            }
            sceneObjects.clear();
        }
        sceneObjects = null;
        paintList = null;
        if (cameraOffset != null) {
            cameraOffset.unlock();
        }
        cameraOffset = null;

        if (screenRect != null) {
            screenRect.unlock();
        }
        screenRect = null;

        if (visibleRect != null) {
            visibleRect.unlock();
        }
        visibleRect = null;

        if (worldBounds != null) {
            worldBounds.unlock();
        }
        worldBounds = null;

        // The grid is disposed after the entity lists are released and before the effects queue
        // and removed objects.
        if (cellGrid != null) {
            cellGrid.dispose();
        }
        cellGrid = null;

        if (effects != null) {
            effects.dispose();
        }
        effects = null;

        if (removedObjects != null) {
            for (int i = 0; i < removedObjects.size(); i++) {
                if (removedObjects.get(i) != null) {
                    ((Entity) removedObjects.get(i))._deallocateClass();
                }
            }
            removedObjects.clear();
        }
        removedObjects = null;

        if (expandedRect != null) {
            expandedRect.unlock();
        }
        expandedRect = null;
        if (updateTimer != null) {
            updateTimer.dispose();
        }
        updateTimer = null;

        if (currentCell != null) {
            currentCell.dispose();
        }
        currentCell = null;
        cellObjects = null;

        // Set again at the end, matching the guard set at the top.
        disposed = true;

    }

    /**
     * Moves an entity from the layer list into updateList, so from then on it is updated by
     * updateRemovables and drawn by paintGUI rather than by update and paint.
     */
    public void addObject(Entity e) {
        updateList.add(e);
        entities.remove(e);
    }

    /**
     * Drops the shared pool without resetting or deallocating its entities; the next keep-alive
     * removal in update creates a new pool.
     */
    public void clearKeepAliveList() {
        if (pool != null)
            pool.clear();
        pool = null;
    }

    /**
     * Parses one COLLIDER entry: position and bounds are float lists, vertices and edges are
     * "),("-separated tuples, and attributes are "key=value" pairs split on ";".
     */
    public final CollisionPoly createColliderFromMap(DictionaryKeyValue attr) {
        String name = (String) attr.get("name");

        float[] position;
        float[] bounds;
        position = Utility.parseFloatArray((String) attr.get("position"));

        bounds = Utility.parseFloatArray((String) attr.get("bounds"));

        float[][] vertices = null;
        float[][] edges = null;
        vertices = Utility.parseFloatMatrix(Utility.splitString((String) attr.get("vertices"), "),("));
        edges = Utility.parseFloatMatrix(Utility.splitString((String) attr.get("edges"), "),("));
        String[] keyValues = Utility.splitString((String) attr.get("attributes"), ";");
        DictionaryKeyValue properties = Utility.parseKeyValues(keyValues, "=");
        return createCollider(name, position, bounds, vertices, edges, properties);
    }

    /**
     * Replaces the given vertices with those from Utility.convexHullVertices, builds the rect from
     * the position plus the bounds offsets ordered left, bottom, right, top, and adds the polygon
     * to colliders.
     */
    public final CollisionPoly createCollider(String name, float[] position, float[] bounds, float[][] vertices, float[][] edges, DictionaryKeyValue properties) {

        // --populate the vertices of polygon from the vertices + edges.
        vertices = Utility.convexHullVertices(vertices, edges);
        // --calculate the rect of the polygon.
        float left = position[0] + bounds[0];
        // Example: position (10, 20) with bounds (-5, -3, 5, 3) gives left 5, right 15, bottom 17
        // and top 23.
        float right = position[0] + bounds[2];
        float bottom = position[1] + bounds[1];
        float top = position[1] + bounds[3];

        // --create the polygon.
        CollisionPoly staticPolygon = new CollisionPoly(name, position, vertices, left, right, bottom, top, properties);

        // warn if the polygon's shape is too complex for collision detection
        if (!Utility.isWithinTolerance(staticPolygon, 15)) {
            // A shape failing the tolerance check with 15 is only logged; the collider is still
            // created and added.
            Debug.log("Collision poly " + name + " may cause problems in collision detection due to it's complex shape");
        }

        // add poly to colliders
        colliders.add(staticPolygon);

        return staticPolygon;
    }

    /**
     * Only the z rotation is used. The texture name selects the skeleton folder, and packages with
     * packer scale 1 apply only while the skeleton loads. A failed load yields null, which is
     * passed on to the DecorationAnimation.
     */
    public final Entity createDecorationAnimation(DictionaryKeyValue attr) {
        // Animations are added to sceneObjects, so rebuildCellGrid files them in the grid if they
        // lie inside the world bounds.
        String name = (String) attr.get("name");
        Debug.log("createDecorationAnimation: " + name);
        float[] position;
        float[] rotation;
        float[] scale;
        position = Utility.parseFloatArray((String) attr.get("position"));
        rotation = Utility.parseFloatArray((String) attr.get("rotation"));
        scale = Utility.parseFloatArray((String) attr.get("scale"));
        String texName = (String) attr.get("texture");
        // Dynamic loading and a scale factor of 1 apply only while the skeleton loads;
        // resetStatics restores the Bitmap statics right after.
        Bitmap.dynamicLoad = true;
        Bitmap.scaleFactor = 1;
        SkeletonResources skeletonGfx = loadSpineSkeleton(texName);
        Bitmap.resetStatics();
        String[] keyValues = Utility.splitString((String) attr.get("attributes"), ";");
        DictionaryKeyValue properties = Utility.parseKeyValues(keyValues, "=");

        float[] color;

        // Without a tintColor attribute the tint is opaque white {1, 1, 1, 1}.
        if (properties != null && properties.get("tintColor") != null) {
            color = Utility.parseFloatArray((String) properties.get("tintColor"));
        } else {
            color = new float[]{1, 1, 1, 1};
        }

        DecorationAnimation decoAnimation = new DecorationAnimation(name, skeletonGfx, position, rotation[2], scale, color, properties);
        sceneObjects.add(decoAnimation);
        return decoAnimation;
    }

    /**
     * Builds one DECORATIONIMAGE entry and adds it to sceneObjects, or returns null when it
     * becomes a gradient background, is filtered out by a storage key, or fails to construct.
     */
    public final DecorationImage createDecorationImage(DictionaryKeyValue attr) {
        String name = (String) attr.get("name");
        Debug.log("createDecorationImage: " + name);
        float[] position;
        float[] rotation;
        float[] scale;
        position = Utility.parseFloatArray((String) attr.get("position"));
        rotation = Utility.parseFloatArray((String) attr.get("rotation"));
        scale = Utility.parseFloatArray((String) attr.get("scale"));

        Bitmap.dynamicLoad = true;
        // The texture is loaded, and cached by loadTexture, before any filter below is checked, so
        // a filtered-out image still leaves its texture in the cache.
        Bitmap texture = loadTexture((String) attr.get("texture"));
        Bitmap.resetStatics();
        DecorationImage deco = null;
        String[] keyValues = Utility.splitString((String) attr.get("attributes"), ";");
        DictionaryKeyValue properties = Utility.parseKeyValues(keyValues, "=");

        float[] color;

        if (properties != null && properties.get("tintColor") != null) {
            color = Utility.parseFloatArray((String) properties.get("tintColor"));
        } else {
            color = new float[]{1, 1, 1, 1};
        }
        // An entry named "gradientBackground" in any case becomes a GradientBackground in the
        // layer list, where it is updated each frame; null is returned so createEntity sends no
        // onSelect for it.
        if (name.equalsIgnoreCase("gradientBackground")) {
            GradientBackground bgQuad = new GradientBackground(name, loadTexture((String) attr.get("texture")));
            entities.add(bgQuad);
            return null;
        }
        // showWhen names a Storage key that must already hold a value; hideWhen names one that
        // must not. Either rule failing skips the image.
        if (properties.containsKey("showWhen")) {
            String showKey = (String) properties.get("showWhen");
            if (Storage.getString(showKey, null) == null) {
                Debug.log(name + " not initializing because storage doesn't have the key " + showKey);
                return null;
            }
        }
        if (properties.containsKey("hideWhen")) {
            String hideKey = (String) properties.get("hideWhen");
            if (Storage.getString(hideKey, null) != null) {
                Debug.log(name + " not initializing because storage have the key " + hideKey);
                return null;
            }
        }

        // A failure while constructing the image is logged with its name and leaves deco null, so
        // nothing is added and null is returned.
        try {
            deco = new DecorationImage(name, texture, position, rotation[2], scale, color, properties);
        } catch (Exception e) {
            Debug.log(" NAME OF DECO IAMGE  : " + name);
            e.printStackTrace();
        }


        if (deco != null)
            sceneObjects.add(deco);
        return deco;
    }

    /**
     * Builds one DECORATIONPOLYGON entry, which may hold several parts: a vertices string starting
     * with "[" holds parts split on "],[", each a "),("-separated list of points; otherwise the
     * whole string is one part.
     */
    public final ScrollingLayer createDecorationPolygon(DictionaryKeyValue attr) {
        String name = (String) attr.get("name");
        float[] position = Utility.parseFloatArray((String) attr.get("position"));
        float[] bounds = Utility.parseFloatArray((String) attr.get("bounds"));

        float[][][] vertices;
        if (((String) attr.get("vertices")).startsWith("[")) {
            String[] vStrings = Utility.splitString((String) attr.get("vertices"), "],[");
            vertices = new float[vStrings.length][][];
            for (int i = 0; i < vStrings.length; i++) {
                vertices[i] = Utility.parseFloatMatrix(Utility.splitString(vStrings[i], "),("));
            }
        } else {
            vertices = new float[][][]{Utility.parseFloatMatrix(Utility.splitString((String) attr.get("vertices"), "),("))};
        }

        int[][] triangles;
        // For several parts, the flat triangle list is cut so that part i takes as many entries as
        // it has vertices, starting at that count times i. Example: two parts of 3 vertices each
        // with "0,1,2,3,4,5" give part 0 the entries 0,1,2 and part 1 the entries 3,4,5.
        if (((String) attr.get("vertices")).startsWith("[")) {
            triangles = new int[vertices.length][];
            int[] temp = Utility.parseInts(Utility.splitString((String) attr.get("triangles"), ","));
            for (int i = 0; i < vertices.length; i++) {
                triangles[i] = new int[vertices[i].length];
                for (int j = 0; j < triangles[i].length; j++) {
                    triangles[i][j] = temp[(triangles[i].length) * i + j];
                }
            }
        } else {
            triangles = new int[][]{Utility.parseInts(Utility.splitString((String) attr.get("triangles"), ","))};
        }

        float[][][] uvs;
        // UVs follow the same one-part or several-part form, chosen by their own leading "[".
        if (((String) attr.get("uvs")).startsWith("[")) {
            String[] uvStrings = Utility.splitString((String) attr.get("uvs"), "],[");
            uvs = new float[uvStrings.length][][];
            for (int i = 0; i < uvStrings.length; i++) {
                uvs[i] = Utility.parseFloatMatrix(Utility.splitString(uvStrings[i], "),("));
            }
        } else {
            uvs = new float[][][]{Utility.parseFloatMatrix(Utility.splitString((String) attr.get("uvs"), "),("))};
        }

        Bitmap[] texture;
        // A comma-separated texture list gives one texture per part in order; a single name is
        // loaded once and shared by every part.
        if (((String) attr.get("texture")).contains(",")) {
            String[] strings = ((String) attr.get("texture")).split(",");
            texture = new Bitmap[strings.length];
            for (int i = 0; i < strings.length; i++) {
                texture[i] = loadTexture(strings[i]);
            }
        } else {
            Bitmap texture_ = loadTexture((String) attr.get("texture"));
            texture = new Bitmap[vertices.length];
            for (int i = 0; i < vertices.length; i++) {
                texture[i] = texture_;
            }
        }


        String[] keyValues = Utility.splitString((String) attr.get("attributes"), ";");
        DictionaryKeyValue properties = Utility.parseKeyValues(keyValues, "=");

        float[] color;
        if (properties != null && properties.get("tintColor") != null) {
            color = Utility.parseFloatArray((String) properties.get("tintColor"));
        } else {
            color = new float[]{1, 1, 1, 1};
        }
        // order the parts by the depth of their first vertex
        if (vertices.length > 1) {
            // Parts are exchanged so that their first vertex's z value (index 2) ascends, and uvs,
            // triangles and textures move with them. Example: z values 3, 1, 2 become 1, 3, 2
            // after i = 0 and 1, 2, 3 after i = 1.
            for (int i = 0; i < vertices.length - 1; i++) {
                int j = i + 1;
                for (; j < vertices.length; j++) {
                    if (vertices[i][0][2] > vertices[j][0][2]) {
                        float[][] t = vertices[i];
                        vertices[i] = vertices[j];
                        vertices[j] = t;
                        t = uvs[i];
                        uvs[i] = uvs[j];
                        uvs[j] = t;
                        int[] tris = triangles[i];
                        triangles[i] = triangles[j];
                        triangles[j] = tris;
                        Bitmap tex = texture[i];
                        texture[i] = texture[j];
                        texture[j] = tex;
                    }
                }
            }
        }
        ScrollingLayer polygon;
        // A "spike" attribute makes the polygon a RotatedPlatform; either way the result is a
        // ScrollingLayer.
        if (properties.containsKey("spike"))
            polygon = new RotatedPlatform(name, position, bounds, vertices, triangles, uvs, texture, properties, color);
        else
            polygon = new ScrollingLayer(name, position, bounds, vertices, triangles, uvs, texture, properties, color);
        String subType = (String) properties.get("subType");
        // subType "moving" puts the polygon in the layer list, where update calls it each frame;
        // any other polygon goes to sceneObjects and is only filed in the grid by rebuildCellGrid.
        if (subType != null && subType.equalsIgnoreCase("moving")) {
            entities.add(polygon);

        } else {
            sceneObjects.add(polygon);
        }
        return polygon;
    }

    /**
     * Creates the entity described by the given attributes.
     */
    public final void createEntity(ButtonListener listener, DictionaryKeyValue attr) {
        // The type is trimmed and upper-cased with the English locale, so " collider" and
        // "Collider" select the same branch.
        String type = ((String) attr.get("type")).trim().toUpperCase(Locale.ENGLISH);
        Debug.logLevel("CREATING ENTITY :- Type: " + ((String) attr.get("type")) + ", Name: " + ((String) attr.get("name")), (short) 1);
        if (type.equals("DECORATIONPOLYGON")) {
            String[] keyValues = Utility.splitString((String) attr.get("attributes"), ";");
            final DictionaryKeyValue attributes = Utility.parseKeyValues(keyValues, "=");

            // Dynamic loading stays on across both the polygon build and the onSelect callback and
            // is reset afterwards.
            Bitmap.dynamicLoad = true;
            Entity e = createDecorationPolygon(attr);
            if (listener != null) {
                listener.onSelect(this, e);
            }
            Bitmap.resetStatics();
        } else if (type.equals("STATICLIGHT")) {
            // Static lights and polygons are passed to onSelect without a null check, while
            // animations and images are passed only when non-null.
            Entity e = createStaticLight(attr);
            if (listener != null) {
                listener.onSelect(this, e);
            }

        } else if (type.equals("DECORATIONANIMATION")) {
            Entity e = createDecorationAnimation(attr);
            if (listener != null && e != null) {
                listener.onSelect(this, e);
            }
        } else if (type.equals("DECORATIONIMAGE")) {
            Entity e = createDecorationImage(attr);
            if (listener != null && e != null) {
                listener.onSelect(this, e);
            }
        } else if (type.equals("COLLIDER")) {
            // Colliders go to onEvent together with the raw attribute dictionary rather than to
            // onSelect.
            CollisionPoly collider = createColliderFromMap(attr);
            if (listener != null) {
                listener.onEvent(collider, attr);
            }

        } else if (type.equals("MAPINFO")) {
            // MAPINFO only sets the world bounds and camera offset, and the listener is not called
            // for it.
            loadMapInfo(attr);
            return;
        } else if (type.equals("GAMEOBJECT")) {
            // Game objects are not built here; onBegin receives the map and attributes and creates
            // them.
            if (listener != null) {
                listener.onBegin(this, attr);
            }
        } else if (type.equals("CAMNODE")) {
            // CAMNODE, CAMRECT and any unknown type all go to onEnd.
            if (listener != null) {
                listener.onEnd(this, attr);
            }
        } else if (type.equals("CAMRECT")) {

            if (listener != null) {

                listener.onEnd(this, attr);
            }
        } else {
            // call the default event handler
            if (listener != null) {
                listener.onEnd(this, attr);
            }
        }
    }

    /**
     * Read map information
     */
    public final void loadMapInfo(DictionaryKeyValue attr) {
        String name = (String) attr.get("name");
        float[] position;
        float[][] vertices;
        position = Utility.parseFloatArray((String) attr.get("position"));
        vertices = Utility.parseFloatMatrix(Utility.splitString((String) attr.get("vertices"), "),("));
        String[] keyValues = Utility.splitString((String) attr.get("attributes"), ";");
        DictionaryKeyValue properties = Utility.parseKeyValues(keyValues, "=");

        // calculate rect surrounding the map area
        float left = vertices[0][0];
        float right = vertices[0][0];
        for (int i = 1; i < vertices.length; i++) {
            if (vertices[i][0] < left) {
                left = vertices[i][0];
            }
            if (vertices[i][0] > right) {
                right = vertices[i][0];
            }
        }

        float bottom = vertices[0][1];
        float top = vertices[0][1];
        for (int i = 1; i < vertices.length; i++) {
            if (vertices[i][1] < bottom) {
                bottom = vertices[i][1];
            }
            if (vertices[i][1] > top) {
                top = vertices[i][1];
            }
        }

        // create the map rectangle
        worldBounds = new Rect(position[0] + left, position[1] + bottom, (right - left), (top - bottom));
        // worldBounds, bounds and the static levelBounds become one shared Rect.
        bounds = levelBounds = worldBounds;

        // The paint offset is taken from the new bounds through getLeft and getTop, so every paint
        // call after this uses it.
        cameraOffset.x = worldBounds.getLeft();
        cameraOffset.y = worldBounds.getTop();
    }

    /**
     * Parses vertices, triangles and uvs in the same one-part or several-part forms as
     * createDecorationPolygon, but with a single texture and no depth ordering; the light joins
     * staticLights, which paint draws in its own blended pass and which is not filed in the grid.
     */
    public final StaticLight createStaticLight(DictionaryKeyValue attr) {
        String name = (String) attr.get("name");

        float[] position;
        float[] bounds;
        position = Utility.parseFloatArray((String) attr.get("position"));
        bounds = Utility.parseFloatArray((String) attr.get("bounds"));

        float[][][] vertices;
        if (((String) attr.get("vertices")).startsWith("[")) {
            String[] vStrings = Utility.splitString((String) attr.get("vertices"), "],[");
            vertices = new float[vStrings.length][][];
            for (int i = 0; i < vStrings.length; i++) {
                vertices[i] = Utility.parseFloatMatrix(Utility.splitString(vStrings[i], "),("));
            }
        } else {
            vertices = new float[][][]{Utility.parseFloatMatrix(Utility.splitString((String) attr.get("vertices"), "),("))};
        }
        int[][] triangles;
        if (((String) attr.get("vertices")).startsWith("[")) {
            triangles = new int[vertices.length][];
            int[] temp = Utility.parseInts(Utility.splitString((String) attr.get("triangles"), ","));
            for (int i = 0; i < vertices.length; i++) {
                triangles[i] = new int[vertices[i].length];
                for (int j = 0; j < triangles[i].length; j++) {
                    triangles[i][j] = temp[(triangles[i].length) * i + j];
                }
            }
        } else {
            triangles = new int[][]{Utility.parseInts(Utility.splitString((String) attr.get("triangles"), ","))};
        }

        float[][][] uvs;
        if (((String) attr.get("uvs")).startsWith("[")) {
            String[] uvStrings = Utility.splitString((String) attr.get("uvs"), "],[");
            uvs = new float[uvStrings.length][][];
            for (int i = 0; i < uvStrings.length; i++) {
                uvs[i] = Utility.parseFloatMatrix(Utility.splitString(uvStrings[i], "),("));
            }
        } else {
            uvs = new float[][][]{Utility.parseFloatMatrix(Utility.splitString((String) attr.get("uvs"), "),("))};
        }


        Bitmap[] texture = new Bitmap[]{loadTexture((String) attr.get("texture"))};


        String[] keyValues = Utility.splitString((String) attr.get("attributes"), ";");
        DictionaryKeyValue properties = Utility.parseKeyValues(keyValues, "=");

        float[] color;
        if (properties != null && properties.get("tintColor") != null) {
            color = Utility.parseFloatArray((String) properties.get("tintColor"));
        } else {
            color = new float[]{1, 1, 1, 1};
        }

        StaticLight colorPulseSprite = new StaticLight(name, position, bounds, vertices, triangles, uvs, texture, properties, color);
        staticLights.add(colorPulseSprite);
        return colorPulseSprite;
    }

    /**
     * Allocates the lists, registers the textures and creates the entities of this map.
     */
    public final void init(ArrayList event, Bitmap[] textures, String levelName, String assetFolder, ButtonListener listener) {

        // Allocate local reference maps and lists
        allocateLists();

        // Register the supplied textures under their file names
        if (textures != null) {
            for (int i = 0; i < textures.length; i++) {
                Bitmap t = textures[i];
                String key = t.fileName;
                // A texture is keyed by its file name without directory or ".png":
                // "levels/a/rock.png" is stored as "rock", which loadTexture later finds before
                // touching disk.
                key = key.substring(key.lastIndexOf("/") + 1).replace(".png", "");

                this.textures.put(key, t);
            }
        }
        // Dots are removed from the level name, so "1.2" becomes "12"; loadTexture uses the result
        // as a file suffix.
        this.levelName = levelName.replace(".", "");
        this.assetFolder = assetFolder;

        // Create all the entities in this Map
        createEntities(listener, event);

        // Rebuild the cell grid for this map
        rebuildCellGrid();

        effects = new MessageQueue();
        // Four fields share one queue, created only after the grid is built.
        floatingText = floatingTexts = messageQueue = effects;
    }

    /**
     * Allocates every list and dictionary of this map; several fields are set to the same object,
     * and the static registry and scan rects are replaced, so building a new map replaces the
     * shared ones.
     */
    public void allocateLists() {
        skeletons = new DictionaryKeyValue();
        textures = new DictionaryKeyValue();
        entities = new LinkedList();
        orderedEntities = entityList = enemies = renderables = spawnedObjects = oneShotEffects = entities;
        sceneObjects = new ArrayList();
        colliders = new ArrayList();
        terrain = colliders;
        staticLights = new ArrayList();
        gameObjects = new ArrayList();
        gameObjectList = gameObjects;
        paintList = new ArrayList();
        pooledObjects = new ArrayList();
        extraGameObjects = new ArrayList();
        updateList = new ArrayList();

        registry = new DictionaryKeyValue();
        namedObjects = registry;

        cameraOffset = new Point(0, 0);
        cameraPosition = cameraOffset;
        // The screen and visible rects start at 800 by 480; paint overwrites visibleRect from the
        // camera each frame.
        screenRect = new Rect(0, 0, 800, 480);
        visibleRect = new Rect(0, 0, 800, 480);
        // Default world bounds large enough to hold any level; loadMapInfo replaces them when a
        // MAPINFO entry is present.
        worldBounds = new Rect(-9999999, -9999999, 9999999, 9999999);
        bounds = levelBounds = worldBounds;
        updateTimer.start();
        updateRect = new Rect();
        removeRect = new Rect();
        paintRect = new Rect();
        removedObjects = new ArrayList();
    }

    /**
     * Returns the collider of the grid cell at the given point that contains the point.
     */
    public CollisionPoly findColliderAt(float x, float y) {
        // Only the single grid cell under the point is searched; a point outside the grid returns
        // null.
        int cellID = cellGrid.getCellIndex(x, y);
        if (cellID >= 0 && cellID <= cellGrid.cells.length - 1) {
            // The cell's queue is read with every entry taken as a CollisionPoly; the first one
            // containing the point wins and records the point as its touch position.
            cellObjects = cellGrid.getCell(cellID).getQueue();
            for (java.util.Iterator i = cellObjects.iterator(); i.hasNext(); ) {
                CollisionPoly polygon = (CollisionPoly) i.next();
                if (polygon.containsPoint(x, y)) {
                    polygon.touchX = x;
                    polygon.touchY = y;
                    return polygon;
                }
            }

        }
        return null;
    }

    /**
     * Like findColliderAt, but skips secret areas unless all is true.
     */
    public CollisionPoly findColliderWithFilter(float x, float y, boolean all) {
        // With all set to true this finds the same collider as findColliderAt; otherwise colliders
        // marked isSecretArea are skipped.
        int cellID = cellGrid.getCellIndex(x, y);
        if (cellID >= 0 && cellID <= cellGrid.cells.length - 1) {
            cellObjects = cellGrid.getCell(cellID).getQueue();
            for (java.util.Iterator i = cellObjects.iterator(); i.hasNext(); ) {
                CollisionPoly polygon = (CollisionPoly) i.next();
                if ((all || !polygon.isSecretArea) && polygon.containsPoint(x, y)) {
                    polygon.touchX = x;
                    polygon.touchY = y;
                    return polygon;
                }
            }

        }
        return null;
    }

    /**
     * Same search as findColliderAt.
     */
    public CollisionPoly findPolyAt(float x, float y) {
        return findColliderAt(x, y);
    }

    /**
     * Same search as findColliderAt.
     */
    public CollisionPoly findTerrainAt(float x, float y) {
        return findColliderAt(x, y);
    }

    /**
     * Same search as findColliderAt.
     */
    public CollisionPoly findPolygonAt(float x, float y) {
        return findColliderAt(x, y);
    }

    /**
     * Same search as findColliderWithFilter.
     */
    public CollisionPoly findWallAt(float x, float y, boolean all) {
        return findColliderWithFilter(x, y, all);
    }

    // Like findColliderAt, but skips colliders that ignore enemies.
    public CollisionPoly findUnflaggedCollider(float x, float y) {
        int cellID = cellGrid.getCellIndex(x, y);
        if (cellID >= 0 && cellID <= cellGrid.cells.length - 1) {
            cellObjects = cellGrid.getCell(cellID).getQueue();
            for (java.util.Iterator i = cellObjects.iterator(); i.hasNext(); ) {
                CollisionPoly polygon = (CollisionPoly) i.next();
                // Colliders marked ignoresEnemy are passed over, so the first other collider
                // containing the point is returned.
                if (!polygon.ignoresEnemy && polygon.containsPoint(x, y)) {
                    polygon.touchX = x;
                    polygon.touchY = y;
                    return polygon;
                }
            }

        }
        return null;
    }




    /**
     * Fills the given SkeletonResources from "<map dir>/<assetFolder>/<name>/skeleton", a path
     * that Bitmap.assetMapping may replace; the atlas is loaded first since both skeleton readers
     * resolve attachments through it.
     */
    public final SkeletonResources loadSkeleton(SkeletonResources skeletonGfx, String name) {

        String fileName = path.substring(0, path.lastIndexOf('/')) + "/" + assetFolder + "/" + name + "/" + "skeleton";
        // check for runtime asset overrides.
        if (Bitmap.assetMapping != null && Bitmap.assetMapping.containsKey(fileName))
            fileName = Bitmap.assetMapping.get(fileName);


        skeletonGfx.atlas = Bitmap.loadAtlas(fileName + ".atlas");
        SkeletonJson json = new SkeletonJson(skeletonGfx.atlas);
        json.setScale(1);
        // Any failure reading the JSON skeleton falls back to the binary ".skel" file; a failure
        // there propagates to the caller.
        try {
            skeletonGfx.skeletonData = json.readSkeletonData(AssetsBundleManager.getFileHandle(fileName + ".json"));
        } catch (Exception e) {
            // fall back to the binary skeleton format
            SkeletonBinary skeletonBinary = new SkeletonBinary(skeletonGfx.atlas);
            skeletonBinary.setScale(1);
            skeletonGfx.skeletonData = skeletonBinary.readSkeletonData(AssetsBundleManager.getFileHandle(fileName + ".skel"));
        }

        return skeletonGfx;
    }

    /**
     * Creates an entity for each attribute set in the list.
     */
    public final void createEntities(ButtonListener listener, ArrayList event) {
        int count = event.size();
        for (int i = 0; i < count; i++) {
            DictionaryKeyValue attr = (DictionaryKeyValue) event.get(i);
            createEntity(listener, attr);
        }
    }

    /**
     * Reads a map file from the specified path.  The path may be absolute, but must include
     * any necessary extensions.
     *
     * @param path the path including any extensions.
     */
    public final ArrayList readMapFile(String path) {

        ArrayList map = new ArrayList();
        try {
            FileReader vectors;
            // A text file at the given path is read if it exists; otherwise ".map" is swapped for
            // ".bin" and the binary reader is used.
            if (LoadResources.exists(path)) {
                Debug.logLevel("Loading..." + path, (short) 64);
                vectors = new StringFileReader(path);
            } else {
                Debug.logLevel("Loading..." + path.replace(".map", ".bin"), (short) 64);
                vectors = new BinaryFileReader(path.replace(".map", ".bin"));
            }

            while (true) {
                String s = vectors.readLine();
                if (s == null) {
                    vectors.close();
                    break;
                }
                if (s.trim().equals("")) {
                    continue;
                }
                if (s.trim().equals("=====###=====")) {
                    // read the key-value lines of a single object
                    String[] keyValueBuffer = new String[100];
                    int count = 0;
                    while (true) {
                        s = vectors.readLine();
                        if (s.trim().equals("=====***=====")) {
                            String[] buffer = new String[count];
                            System.arraycopy(keyValueBuffer, 0, buffer, 0, count);
                            map.add(Utility.parseKeyValues(buffer, ":"));
                            break;
                        } else {
                            keyValueBuffer[count] = s;
                        }
                        count++;
                    }
                }
            }

        } catch (Exception ce) {
            ce.printStackTrace();
        }

        return map;
    }

    /**
     * Default draw method for this map object.
     */
    public void paint(PolygonSpriteBatch batch) {
        lastPaintCount = paintList.size();

        paintStartTime = System.currentTimeMillis();

        CameraController.copyViewRect(visibleRect);

        // updateRect is overwritten with the camera view at 1.1 scale, the rect it holds until the
        // next update rebuilds it at scale 2.
        CameraController.copyViewRect(updateRect);
        updateRect.setScale2(1.1f, 1.1f);

        // paint all drawable objects
        for (int i = 0; i < paintList.size(); i++) {
            Entity e = (Entity) paintList.get(i);
            // Clearing the flag after drawing means an entity added to the list twice, once from
            // the entity loop and once from a grid cell, is drawn only once.
            if (e.toBeDrawn) {
                e.paint(batch, cameraOffset);
                e.toBeDrawn = false;
                if (Debug.entityNames && e.name != null && e.position != null) {
                    Bitmap.drawTextOffset(batch, e.name, e.position.x, e.position.y, cameraOffset);
                }
            }

        }
        int oldSrcBlend = batch.getBlendSrcFunc();
        int oldDestBlend = batch.getBlendDstFunc();

        // static lights are drawn with (GL_DST_COLOR, GL_ONE) blending
        batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ONE);
        int staticLightCount = staticLights.size();
        for (int i = 0; i < staticLightCount; i++) {
            Entity e = (Entity) staticLights.get(i);
            // Lights are culled against the camera view itself, not against the larger paint rect.
            if (e.isInsideRect(visibleRect)) {
                e.paint(batch, cameraOffset);
            }
        }
        batch.setBlendFunction(oldSrcBlend, oldDestBlend);
        if (Debug.topLevelEnabled) {
            expandedRect.draw(batch, "expandedVisibleRect - update", cameraOffset,
                    0, 255, 0, 255, CameraController.displayScale);
            paintRect.draw(batch, "paintRect - paint", cameraOffset, 0, 255, 0, 255, CameraController.displayScale);

            removeRect.draw(batch, "objectRemoveRect", cameraOffset,
                    255, 0, 0, 255, CameraController.displayScale);
        }
        // Paint time is sampled only in the frame after update sampled its own, then the flag is
        // cleared.
        if (timingEnabled) {
            paintTimeUs = (System.currentTimeMillis() - paintStartTime) * 1000;
            timingEnabled = false;
        }
        DebugScreenDisplay.putStat("PaintTime us", paintTimeUs);
        if (Debug.showGrid) {
            cellGrid.drawCells(batch, cameraOffset);
        }


        // Flags are set again here, after drawing, so the entities on the list stay flagged
        // drawable until update clears the list.
        markAllDrawable();


    }

    /**
     * Draws every collider's debug shape, with no culling against the view.
     */
    public void paintColliders(PolygonSpriteBatch batch) {
        for (int i = 0, count = colliders.size(); i < count; i++) {
            CollisionPoly polygon = (CollisionPoly) colliders.get(i);
            polygon.drawDebug(batch, cameraOffset);
        }
    }

    public void paintOverlay(PolygonSpriteBatch batch) {
        paintGUI(batch);
    }

    /**
     * Entities moved by addObject draw their GUI parts first, then the effects queue renders on
     * top; effects exists only once init has run.
     */
    public void paintGUI(PolygonSpriteBatch batch) {
        for (int i = 0; i < updateList.size(); i++) {
            ((Entity) updateList.get(i)).paintOnGUI(batch);
        }
        effects.render(batch);
    }

    /**
     * Hoare-style quicksort of the paint list by Entity.index. Example: indices [5, 1, 3] take
     * pivot 1 and swap to [1, 5, 3]; the right range then takes pivot 5 and swaps to [1, 3, 5].
     * Recursion depth can reach the list length for unlucky pivots.
     */
    public final void quickSort(int lowerIndex, int higherIndex) {

        int i = lowerIndex;
        int j = higherIndex;
        // calculate pivot number, I am taking pivot as middle index number
        int pivot = ((Entity) paintList.get(lowerIndex + (higherIndex - lowerIndex) / 2)).index;

        // Divide into two arrays
        while (i <= j) {
            /**
             * In each iteration, we will identify a number from left side which
             * is not less than the pivot value, and also we will identify a number
             * from right side which is not greater than the pivot value. Once the search
             * is done, then we exchange both numbers.
             */
            while (((Entity) paintList.get(i)).index < pivot) {
                i++;
            }
            while (((Entity) paintList.get(j)).index > pivot) {
                j--;
            }
            if (i <= j) {
                swapPaintList(i, j);
                //move index to next position on both sides
                i++;
                j--;
            }
        }
        // call quickSort() method recursively
        if (lowerIndex < j) {

            quickSort(lowerIndex, j);
        }

        if (i < higherIndex) {

            quickSort(i, higherIndex);
        }
    }

    /**
     * Returns the skeleton cached for the name or loads and caches a new one; any exception during
     * the load is printed and null is returned, which createDecorationAnimation passes on
     * unchanged.
     */
    public final SkeletonResources loadSpineSkeleton(String name) {

        String key = name;

        if (key.startsWith("/"))
            key = key.substring(1, key.length() - 1);
        if (key.endsWith("/"))
            key = key.substring(0, key.length() - 2);

        try {
            SkeletonResources skeletonGfx = (SkeletonResources) skeletons.get(name);
            if (skeletonGfx == null) {
                skeletonGfx = new SkeletonResources();
                skeletonGfx = loadSkeleton(skeletonGfx, name);
                skeletons.put(key, skeletonGfx);
            }
            return skeletonGfx;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the cached texture for the key, or loads "<map dir>/<assetFolder>/<key>" and caches
     * it; any exception is logged and null is returned.
     */
    public Bitmap loadTexture(String key) {
        String name = path.substring(0, path.lastIndexOf('/')) + "/" + assetFolder + "/" + key + ".png";
        Bitmap texture = null;
        try {
            texture = (Bitmap) textures.get(key);
            if (texture == null) {
                // fall back to the level specific texture
                if ((!Bitmap.hasRegion(name)) && !LoadResources.exists(name))
                {
                    key += "." + levelName;
                    Bitmap.resetStatics();
                }
                texture = new Bitmap(path.substring(0, path.lastIndexOf('/')) + "/" + assetFolder + "/" + key);
                // Files ending in ".tex" get wrap mode 1 on both axes, all others wrap mode 2.
                if (texture.fileName.endsWith(".tex")) {
                    texture.setWrap(1, 1);
                } else {
                    texture.setWrap(2, 2);
                }
                // The level suffix is stripped from the cache key, so a later request for "rock"
                // finds the "rock.12" texture without reloading it.
                textures.put(key.replace("." + levelName, ""), texture);
            }
        } catch (Exception e) {
            Debug.log("================= exception message: " + e.getMessage());
        }

        return texture;
    }



}
