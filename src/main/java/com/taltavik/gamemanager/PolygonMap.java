/*
 * Loads a level from a sectioned map file, turns each section into decorations, lights, collision
 * polygons or creator-built game objects, and runs them every frame. The constructor reads the
 * sections with readMapSections. initialize then builds the lists, creates each entity through
 * createEntity and its helpers, and calls buildGrid to file static decorations, colliders and game
 * objects into spatial grid cells. Each frame, update culls and updates orderedEntities against
 * rectangles taken from the camera, then fills and sorts the render list that paint draws before
 * it blends in the static lights. The static fields are shared by every instance and replaced by
 * whichever map last ran initLists; releaseResources frees per-map data, while releaseStaticData,
 * clearKeepAliveEntities and deallocate handle the static lists and the skeleton atlases.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LavaOrSandRising;
import com.taltavik.newgameproject.LavaRisingLower;
import com.taltavik.newgameproject.SkeletonResources;
import com.taltavik.newgameproject.SpikeTexture;
import com.taltavik.newgameproject.Timer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.decoration.GradientBackground;
import com.taltavik.newgameproject.enemies.LavaStatic;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.BinaryFileReader;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.FileReader;
import com.taltavik.platform.HashSet;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LinkedList;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.Storage;
import com.taltavik.platform.StringFileReader;

import java.util.Locale;

public class PolygonMap {
    /**
     * Entities that update dropped for good (remove set, keepAlive clear); they are held here
     * until releaseResources deallocates them.
     */
    public ArrayList removedEntities;
    /**
     * Entities moved here by addEntity; updateEntities updates them apart from the culling pass,
     * and paintOnGUI2 draws them in GUI space.
     */
    public ArrayList updatableEntities;
    /**
     * Only read here by releaseResources, which deallocates whatever it holds.
     */
    public ArrayList pendingGameObjects;
    public MessageQueue messageQueue;
    /**
     * Static scenery; buildGrid files the ones inside mapBounds into grid cells, and update
     * reaches them only through those cells when it fills the render list.
     */
    public ArrayList decorations;
    /**
     * Every collider made by createCollisionPoly; buildGrid also files each one into grid cells,
     * where the find*At lookups search for it.
     */
    public ArrayList collisionPolys;
    /**
     * Lights built by createStaticLight; they stay out of the grid, and paint draws the ones in
     * view after the render list, with a special blend.
     */
    public ArrayList staticLights;
    /**
     * Game objects; buildGrid inserts them into the grid, and update removes a game object from
     * this list once it is dropped without keepAlive.
     */
    public ArrayList gameObjects;
    public ArrayList extraGameObjects;
    /**
     * Entities walked by each update call; moving decoration polygons and gradient backgrounds are
     * added here directly during loading.
     */
    public LinkedList orderedEntities;
    /**
     * Set by releaseResources so that a second call returns at once.
     */
    public boolean disposed = false;
    /**
     * Loaded bitmaps keyed by texture id without its extension; initialize seeds it with the
     * caller's bitmaps, and getBitmap fills it on a miss.
     */
    public DictionaryKeyValue bitmapCache;
    /**
     * Skeleton resources filled by getSkeletonResources; their atlases are disposed only by
     * deallocate.
     */
    public DictionaryKeyValue skeletonCache;
    public String textureFolder;
    public String textureExtension;
    public Point cameraOffset;
    public Rect visibleRect;
    public Rect screenRect;
    /**
     * Rebuilt by every update call, sorted by entity index, then drawn in that order by paint.
     */
    public ArrayList renderList;
    public int paintEntityCount;
    public int updateEntityCount;
    /**
     * Spatial grid built by buildGrid over mapBounds; cell ids outside 0..cells.length-1 are
     * treated as off-grid throughout.
     */
    public Grid grid;
    /**
     * Starts as a huge default rectangle in initLists and is replaced by parseMapInfo when the map
     * has a MAPINFO section.
     */
    public Rect mapBounds;
    public long updateStartMillis = System.currentTimeMillis();
    public long updateTimeMicros;
    public long paintStartMillis;
    public long paintTimeMicros;
    /**
     * Copy of cameraRect made during update; besides releaseResources, only the debug overlay in
     * paint reads it.
     */
    public Rect expandedVisibleRect = new Rect();
    /**
     * Last grid cell whose entities update scanned.
     */
    public GridCell currentCell;
    /**
     * Poly set of the cell that the most recent find*At call searched.
     */
    public HashSet queriedPolys;
    /**
     * Two-second timer; update records its duration only when the timer ticks, and timingReady
     * then tells the next paint to record its own.
     */
    public Timer reportTimer = new Timer(2.0f);
    public boolean timingReady;
    /**
     * Static map of named entities, passed to ChildParentManager.linkParents in buildGrid;
     * initLists replaces it for each new map.
     */
    public static DictionaryKeyValue namedEntities = null;
    /**
     * Static list of removed keepAlive entities parked by update; it is created lazily, survives
     * releaseResources and is restored by resetEntities.
     */
    public static ArrayList keepAliveEntities = null;
    /**
     * Static culling rectangles: update rebuilds them from the camera view each frame, and paint
     * overwrites cameraRect with a smaller scale.
     */
    public static Rect cameraRect;
    public static Rect removeRect;
    public static Rect paintRect;
    public static String mapName;
    /**
     * Static grid cell ids computed in update; only paintCellIds is walked in this class.
     */
    public static int[] visibleCellIds;
    public static int[] cameraCellIds;
    public static int[] paintCellIds;
    public String mapPath;

    /**
     * Static counterpart of releaseResources for state shared across map instances. It deallocates
     * the parked keepAlive and named entities, unlocks the three culling rectangles, and nulls
     * every static reference, so any later use needs initLists to run again.
     */
    public static void releaseStaticData() {
        if (keepAliveEntities != null) {
            for (int i = 0; i < keepAliveEntities.size(); i++) {
                if (keepAliveEntities.get(i) != null) {
                    ((Entity) keepAliveEntities.get(i))._deallocateClass();
                }
            }
            keepAliveEntities.clear();
        }
        keepAliveEntities = null;
        if (namedEntities != null) {
            Iterator it = namedEntities.iterateKeys();
            while (it.hasNext()) {
                Object key = it.next();
                if (namedEntities.get(key) != null) {
                    ((Entity) namedEntities.get(key))._deallocateClass();
                }
            }
            namedEntities.clear();
        }
        namedEntities = null;
        if (cameraRect != null) {
            cameraRect.unlock();
        }
        cameraRect = null;
        if (removeRect != null) {
            removeRect.unlock();
        }
        removeRect = null;
        if (paintRect != null) {
            paintRect.unlock();
        }
        paintRect = null;
        visibleCellIds = null;
        cameraCellIds = null;
        paintCellIds = null;
    }

    /**
     * After the leading slash is stripped, mapPath must still contain a slash, because the asset
     * package is loaded from its directory. For example, "/maps/level1/a.map" becomes
     * "maps/level1/a.map" and loads "maps/level1/package".
     */
    public PolygonMap(String mapPath, Bitmap[] bitmaps, String textureExtension, String textureSuffix, PolygonMapEntityCreator entityCreator) {
        if (mapPath.startsWith("/")) {
            mapPath = mapPath.substring(1);
        }
        this.mapPath = mapPath;
        Bitmap.loadPackage(mapPath.substring(0, mapPath.lastIndexOf("/")) + "/package");
        ArrayList mapSections = readMapSections(mapPath);
        // A map with no sections skips initialize, so the lists, grid and message queue stay null.
        if (mapSections.size() == 0) {
            return;
        }

        initialize(
                mapSections,
                bitmaps,
                textureExtension,
                textureSuffix,
                entityCreator);
    }

    /**
     * Restores each parked keepAlive entity: it is reset, re-enabled, unflagged for removal and
     * returned to its path's starting attributes. Entities whose keepAlive has since been cleared
     * are taken off the list; the i-- makes up for the shift, so the next entry is not skipped.
     */
    public void resetEntities() {

        if (keepAliveEntities == null) {
            return;
        }
        for (int i = 0; i < keepAliveEntities.size(); i++) {
            Entity entity = (Entity) keepAliveEntities.get(i);
            entity.reset();
            entity.isDisabled = false;
            entity.remove = false;

            if (entity.path != null) {
                entity.path.setInitialAttributes(entity);
            }
            if (!entity.keepAlive) {
                keepAliveEntities.remove(entity);
                i--;
            }
        }
    }

    /**
     * Resets every enemy game object except those that persist through keepAlive or
     * addOnceToKeepAliveList.
     */
    public void resetEnemies() {
        if (gameObjects == null) {
            return;
        }
        for (int i = 0; i < gameObjects.size(); i++) {
            GameObject gameObject = (GameObject) gameObjects.get(i);

            if (gameObject.isEnemy) {
                if (gameObject.addOnceToKeepAliveList || gameObject.keepAlive) {
                    continue;
                }
                gameObject.reset();
                Debug.log("RESETING " + gameObject.name);
            }
        }
    }


    /**
     * Sets toBeDrawn back on every render list entry after paint has cleared it, so a second paint
     * without an update in between draws the same list again.
     */
    public void markAllDrawn() {
        for (int i = 0; i < renderList.size(); i++) {
            ((Entity) renderList.get(i)).toBeDrawn = true;
        }
    }

    /**
     * Must run after all entities exist, since it links parents and sizes the grid from mapBounds.
     * With no MAPINFO section, the grid covers the huge default bounds set in initLists.
     */
    public final void buildGrid() {
        // process parent-child relations
        EntityListOrderManager.init(orderedEntities);
        ChildParentManager.linkParents(orderedEntities, namedEntities);

        // init map grid
        grid = new Grid(mapBounds.getLeft(), mapBounds.getTop(),
                mapBounds.getScaledWidth(), mapBounds.getScaledHeight());

        for (int i = 0; i < decorations.size(); i++) {
            // Decorations outside mapBounds never enter the grid; because update reaches
            // decorations only through grid cells, they are never drawn.
            if (((Entity) decorations.get(i)).checkIfInsideRect(mapBounds)) {
                grid.addEntity((Entity) decorations.get(i));
            } else {
                Debug.log("Ignoring " + " " + ((Entity) decorations.get(i)).name);
            }
        }

        // toArray runs on each cell after all decorations are in and before the colliders and game
        // objects are added.
        for (int i = 0; i < grid.cells.length; i++) {
            GridCell cell = grid.cells[i];
            cell.toArray();
        }
        // add collision polys in grid
        for (int i = 0; i < collisionPolys.size(); i++) {
            grid.addCollisionPoly((CollisionPoly) collisionPolys.get(i));
        }

        // add game objects in grid
        for (int i = 0; i < gameObjects.size(); i++) {
            if (((GameObject) gameObjects.get(i)).ID == 3326) {
                Debug.log("This is Wrong");
            }
            ((GameObject) gameObjects.get(i)).updateObjectBounds();
            ((GameObject) gameObjects.get(i)).gameObject = (GameObject) gameObjects.get(i);
            grid.insertEntity((Entity) gameObjects.get(i));

        }
        // Raw map attributes are cleared from each ordered entity once the grid is built, so no
        // code can read them after loading.
        for (int i = 0; i < orderedEntities.size(); i++) {
            Entity e = (Entity) orderedEntities.get(i);
            e.attributes = null;
        }
    }

    /**
     * An empty list calls quickSortRender(0, -1), which returns at once.
     */
    public final void sortRenderList() {
        // quick sort of the render list by entity index
        quickSortRender(0, renderList.size() - 1);
    }

    public final void swapRenderEntries(int i, int j) {
        renderList.swap(i, j);
    }

    /**
     * In-place Hoare-style quicksort on Entity.index, ascending and not stable. The pivot is the
     * middle element's value, and both scanners stop on values equal to it, so they cannot run
     * past the range. Example [5,1,3]: the pivot is 1, so entries 0 and 1 swap to give [1,5,3],
     * with i=1 and j=0. The sort then recurses on 1..2 with pivot 5, swaps to [1,3,5] and ends.
     */
    public final void quickSortRender(int lowDepth, int highDepth) {
        if (lowDepth >= highDepth) return;
        int mid = lowDepth + (highDepth - lowDepth) / 2;
        int pivot = ((Entity) renderList.get(mid)).index;

        int i = lowDepth;
        int j = highDepth;


        while (i <= j) {

            //iterating from left find the first element index that meets the criteria


            while (((Entity) renderList.get(i)).index < pivot) {
                i++;
            }


            //iterating from right find the first element index that meets the criteria

            while (((Entity) renderList.get(j)).index > pivot) {
                j--;
            }

            if (i <= j) {

                swapRenderEntries(i, j);

                i++;
                j--;
            }
        }

        if (lowDepth < j) {
            quickSortRender(lowDepth, j);
        }
        if (i < highDepth) {
            quickSortRender(i, highDepth);
        }

    }


    /**
     * Per-frame pass over orderedEntities: culls and updates each entity, retires removed ones,
     * refreshes grid membership, fills renderList from moving entities and nearby grid cells, then
     * sorts it by index. It must run before paint each frame, because paint draws the list built
     * here.
     */
    public void update() {

        // Resets the shared time fields of these classes to -1 at the start of each frame.
        LavaRisingLower.sharedPlayedTime = -1.0f;
        LavaOrSandRising.sharedPlayedTime = -1.0f;

        renderList.clear();

        updateStartMillis = System.currentTimeMillis();
        Iterator it = orderedEntities.iterator();

        LavaStatic.savedStartTime = -1.0f;
        // Iteration takes place between beginDeferred and flushDeferred, so flushDeferred and the
        // pending order changes are applied only after the loop ends.
        orderedEntities.beginDeferred();
        CameraController.copyViewRect(cameraRect);
        // Each rectangle is copied from the camera view and then scaled on its own: 2 for update
        // culling, 1.75 for removal and 1.1 for painting.
        cameraRect.setScale2(2.0f, 2.0f);
        expandedVisibleRect.set(cameraRect);
        expandedVisibleRect.setScale2(1.0f, 1.0f);


        CameraController.copyViewRect(removeRect);
        removeRect.setScale2(1.75f, 1.75f);

        CameraController.copyViewRect(paintRect);
        paintRect.setScale2(1.1f, 1.1f);


        visibleCellIds = grid.getCellsInView();
        cameraCellIds = grid.getCellsAt(cameraRect.getScaleX(), cameraRect.getScaleY());
        paintCellIds = grid.getCellsAt(paintRect.getScaleX(), paintRect.getScaleY());


        while (it.hasNext()) {
            Entity e = (Entity) it.next();
            // Entities outside cameraRect, or disabled ones, are not updated and are not drawn
            // this frame, but their bounds are still refreshed.
            if (!e.isInsideRect(cameraRect) || e.isDisabled) {
                e.updateObjectBounds();
                e.toBeDrawn = false;
                continue;
            }
            // The entity is taken out of the dynamic list of each cell it occupied before it
            // moves; live game objects are put back further down, in their new cells.
            if (e.cellID != null) {
                for (int i = 0; i < e.cellID.length; i++) {
                    int cellID = e.cellID[i];
                    // A cell id off the grid stops the scan. The player (ID 100) is told it left
                    // the map, and any other entity is flagged for removal, so it is retired right
                    // after its update.
                    if (cellID < 0 || cellID > grid.cells.length - 1) {
                        if (e.ID == 100) {   // ONLY do this for player
                            ViewGameplay.player.onOutsideMapGrid();
                        } else {
                            e.remove = true;
                        }
                        break;
                    }
                    GridCell cell = grid.getCell(cellID);
                    cell.getDynamicEntities().remove(e);
                }
            }


            e.update();



            // A keepAlive entity is parked rather than destroyed: it is disabled so later passes
            // skip it, and added once to the static keepAliveEntities for resetEntities to
            // restore.
            if (e.remove) {
                if (e.keepAlive) {
                    // disabled entities are skipped in the update loop
                    e.isDisabled = true;
                    if (keepAliveEntities == null) {
                        keepAliveEntities = new ArrayList();
                    }
                    if (!keepAliveEntities.contains(e)) {
                        keepAliveEntities.add(e);
                    }
                } else {

                    // Removal goes through the iterator, so the linked list is not changed
                    // underneath the running loop.
                    it.remove();

                    if (Constants.isGameObjectId(e.ID)) {
                        ((GameObject) e).removeGameObject();
                        gameObjects.remove(e);
                    }

                    removedEntities.add(e);
                }
            } else {
                // Only entities that stay alive and overlap paintRect reach the render list; all
                // live entities then get fresh bounds.
                if (e.checkIfInsideRect(paintRect)) {
                // paint list used for culling.Check if inside screen before add.
                    renderList.add(e);
                    e.toBeDrawn = true;
                }
                e.updateObjectBounds();
                if (e.gameObject != null) {
                    grid.insertEntity(e);
                }
            }
        }

        // Adds the grid-held entities from every valid cell that paintRect touches; ids off the
        // grid are skipped.
        for (int i = 0; i < paintCellIds.length; i++) {
            int cellId = paintCellIds[i];
            if (cellId < 0 || cellId > grid.cells.length - 1) {
                continue;
            }
            currentCell = grid.getCell(cellId);

            for (int ii = 0; ii < currentCell.getEntityCount(); ii++) {
                Entity e = currentCell.getEntity(ii);
                if (e.checkIfInsideRect(paintRect)) {
                    renderList.add(e);
                    e.toBeDrawn = true;

                }
            }
        }

        // sort render queue
        sortRenderList();
        orderedEntities.flushDeferred();
        EntityListOrderManager.applyPendingChanges();
        if (reportTimer.tick()) {
            // Measured in milliseconds and multiplied by 1000, so the reported microseconds move
            // in steps of 1000.
            updateTimeMicros = (System.currentTimeMillis() - updateStartMillis) * 1000;
            timingReady = true;
        }

        DebugScreenDisplay.putStat("UpdateTime us", updateTimeMicros);

        // Counts render list entries; an entity reached both from the loop and from a cell counts
        // twice.
        updateEntityCount = renderList.size();
    }

    /**
     * Updates the message queue, then each entity added through addEntity. Any entity that flags
     * itself for removal is dropped from updatableEntities and from the dynamic lists of its grid
     * cells.
     */
    public void updateEntities() {
        messageQueue.update();

        for (int i = 0; i < updatableEntities.size(); i++) {

            Entity e = (Entity) updatableEntities.get(i);
            e.update();
            if (e.remove) {
                updatableEntities.removeAt(i);
                if (e.cellID != null) {
                    for (int ii = 0; ii < e.cellID.length; ii++) {
                        int cellID = e.cellID[ii];
                        GridCell cell = grid.getCell(cellID);
                        cell.getDynamicEntities().remove(e);
                    }
                }
            }
        }
    }

    /**
     * Frees per-map resources: unloads bitmap packages, disposes cached bitmaps and colliders,
     * deallocates every entity list, unlocks the rectangles and releases the grid, queue and
     * timer. It leaves static data and the skeleton cache to releaseStaticData and deallocate. The
     * disposed flag makes repeat calls do nothing.
     */
    public void releaseResources() {
        if (this.disposed) {
            return;
        }

        this.disposed = true;

        Bitmap.unloadAllPackages();

        if (this.bitmapCache != null) {
            Iterator it = this.bitmapCache.iterateKeys();
            while (it.hasNext()) {
                Object key = it.next();
                if (this.bitmapCache.get(key) != null) {
                    ((Bitmap) this.bitmapCache.get(key)).dispose();
                }
            }
            this.bitmapCache.clear();
        }
        this.bitmapCache = null;
        // orderedEntities is only dropped here, not deallocated entry by entry.
        this.orderedEntities = null;
        if (this.collisionPolys != null) {
            for (int i = 0; i < this.collisionPolys.size(); i++) {
                if (this.collisionPolys.get(i) != null) {
                    ((CollisionPoly) this.collisionPolys.get(i)).dispose();
                }
            }
            this.collisionPolys.clear();
        }
        this.collisionPolys = null;

        if (this.staticLights != null) {
            for (int i = 0; i < this.staticLights.size(); i++) {
                if (this.staticLights.get(i) != null) {
                    ((StaticLight) this.staticLights.get(i))._deallocateClass();
                }
            }
            this.staticLights.clear();
        }
        this.staticLights = null;

        if (this.gameObjects != null) {
            for (int i = 0; i < this.gameObjects.size(); i++) {
                if (this.gameObjects.get(i) != null) {
                    ((GameObject) this.gameObjects.get(i))._deallocateClass();
                }
            }
            this.gameObjects.clear();
        }
        this.gameObjects = null;

        if (this.extraGameObjects != null) {
            for (int i = 0; i < this.extraGameObjects.size(); i++) {
                if (this.extraGameObjects.get(i) != null) {
                    ((GameObject) this.extraGameObjects.get(i))._deallocateClass();
                }
            }
            this.extraGameObjects.clear();
        }
        this.extraGameObjects = null;

        if (this.updatableEntities != null) {
            for (int i = 0; i < this.updatableEntities.size(); i++) {
                if (this.updatableEntities.get(i) != null) {
                    ((Entity) this.updatableEntities.get(i))._deallocateClass();
                }
            }
            this.updatableEntities.clear();
        }
        this.updatableEntities = null;

        if (this.pendingGameObjects != null) {
            for (int i = 0; i < this.pendingGameObjects.size(); i++) {
                if (this.pendingGameObjects.get(i) != null) {
                    ((GameObject) this.pendingGameObjects.get(i))._deallocateClass();
                }
            }
            this.pendingGameObjects.clear();
        }
        this.pendingGameObjects = null;

        if (this.decorations != null) {
            for (int i = 0; i < this.decorations.size(); i++) {
                if (this.decorations.get(i) != null) {
                    ((Entity) this.decorations.get(i))._deallocateClass();
                }
            }
            this.decorations.clear();
        }
        this.decorations = null;

        this.renderList = null;

        if (this.cameraOffset != null) {
            this.cameraOffset.unlock();
        }
        this.cameraOffset = null;

        if (this.screenRect != null) {
            this.screenRect.unlock();
        }
        this.screenRect = null;

        if (this.visibleRect != null) {
            this.visibleRect.unlock();
        }
        this.visibleRect = null;

        if (this.mapBounds != null) {
            this.mapBounds.unlock();
        }
        this.mapBounds = null;
        Grid grid = this.grid;
        if (grid != null) {
            grid.deallocate();
        }
        this.grid = null;

        if (this.messageQueue != null) {
            this.messageQueue.dispose();
        }
        this.messageQueue = null;

        if (this.removedEntities != null) {
            for (int i = 0; i < this.removedEntities.size(); i++) {
                if (this.removedEntities.get(i) != null) {
                    ((Entity) this.removedEntities.get(i))._deallocateClass();
                }
            }
            this.removedEntities.clear();
        }
        this.removedEntities = null;

        if (this.expandedVisibleRect != null) {
            this.expandedVisibleRect.unlock();
        }
        this.expandedVisibleRect = null;

        if (this.reportTimer != null) {
            this.reportTimer.releaseLock();
        }
        this.reportTimer = null;


        GridCell gridCell = this.currentCell;
        if (gridCell != null) {
            gridCell.deallocate();
        }

        this.currentCell = null;
        this.queriedPolys = null;
        this.disposed = true;
    }

    /**
     * Moves the entity from the culled update path to updateEntities, so it is updated every frame
     * wherever the camera is.
     */
    public void addEntity(Entity e) {
        updatableEntities.add(e);
        orderedEntities.remove(e);
    }

    /**
     * Drops the parked keepAlive list without deallocating its entities, unlike releaseStaticData.
     */
    public void clearKeepAliveEntities() {
        if (keepAliveEntities != null) {
            keepAliveEntities.clear();
        }
        keepAliveEntities = null;
    }

    /**
     * Disposes the atlas of each cached skeleton and empties the cache; releaseResources does not
     * do this.
     */
    public void deallocate() {
        if (this.skeletonCache != null) {
            Object[] values = skeletonCache.valuesArray();
            for (int i = 0; i < values.length; i++) {
                SkeletonResources sr = (SkeletonResources) values[i];
                sr.atlas.dispose();
            }
            skeletonCache.clear();
            skeletonCache = null;
        }
    }

    /**
     * Parses a COLLIDER section: the position and bounds float arrays, vertex and edge tuples
     * separated by "),(", and ";"-separated key=value attributes.
     */
    public final CollisionPoly createCollider(DictionaryKeyValue entity) {
        String name = (String) entity.get("name");
        float[] position = Utility.parseFloatArray((String) entity.get("position"));
        float[] bounds = Utility.parseFloatArray((String) entity.get("bounds"));

        String verticesRaw = (String) entity.get("vertices");
        String[] verticesList = Utility.splitString(verticesRaw, "),(");
        float[][] polyVertices = Utility.parseVertices(verticesList);

        String edgesRaw = (String) entity.get("edges");
        String[] edgesList = Utility.splitString(edgesRaw, "),(");
        float[][] polyEdges = Utility.parseVertices(edgesList);

        String attributesRaw = (String) entity.get("attributes");
        String[] attribList = Utility.splitString(attributesRaw, ";");
        DictionaryKeyValue attributes = Utility.parseKeyValues(attribList, "=");

        return createCollisionPoly(name, position, bounds, polyVertices, polyEdges, attributes);
    }

    /**
     * Bounds are stored relative to the poly's position and are shifted into world space here. For
     * example, position (100,200) with bounds (-10,-5,30,40) gives left 90, top 195, right 130 and
     * bottom 240.
     */
    public final CollisionPoly createCollisionPoly(String name,
                                                   float[] position,
                                                   float[] bounds,
                                                   float[][] polyVertices,
                                                   float[][] polyEdges,
                                                   DictionaryKeyValue attributes) {
        // merge to make verts
        float[][] fModified = Utility.mergeEdges(polyVertices, polyEdges);

        //	we need to make floats relative to world and not relative to poly
        float left = position[0] + bounds[0];
        float top = position[1] + bounds[1];
        float right = position[0] + bounds[2];
        float bottom = position[1] + bounds[3];

        CollisionPoly poly = new CollisionPoly(name,
                position, fModified,
                left, right, top, bottom, attributes);

        // A shape that fails the simplicity check only logs a warning; the poly is still added.
        if (!Utility.isSimpleShape(poly, 15)) {
            Debug.log("Collision poly " + name + " may cause problems in collision detection due to it's complex shape");
        }
        collisionPolys.add(poly);
        return poly;
    }

    /**
     * Builds a skeletal-animation decoration. Bitmap.dynamicLoad and scaleFactor are set only for
     * the skeleton load, and resetStatics afterwards stops them from affecting later loads. Only
     * the third rotation component is used, and the tint defaults to opaque white (1,1,1,1).
     */
    public final Entity createDecorationAnimation(DictionaryKeyValue entity) {
        String name = (String) entity.get("name");
        Debug.log("createDecorationAnimation: " + name);

        float[] position = Utility.parseFloatArray((String) entity.get("position"));
        float[] rotation = Utility.parseFloatArray((String) entity.get("rotation"));
        float[] scale = Utility.parseFloatArray((String) entity.get("scale"));
        String texture = (String) entity.get("texture");

        Bitmap.dynamicLoad = true;
        Bitmap.scaleFactor = 1;
        SkeletonResources skeleton = getSkeletonResources(texture);
        Bitmap.resetStatics();

        String attributesRaw = (String) entity.get("attributes");
        String[] attribList = Utility.splitString(attributesRaw, ";");
        DictionaryKeyValue attributes = Utility.parseKeyValues(attribList, "=");
        float[] tintColor = (attributes != null && attributes.get("tintColor") != null)
                ?Utility.parseFloatArray((String) attributes.get("tintColor"))
                :new float[]{1f, 1f, 1f, 1f};

        DecorationAnimation dec = new DecorationAnimation(name, skeleton, position, rotation[2], scale, tintColor, attributes);
        decorations.add(dec);

        return dec;
    }

    /**
     * Builds a static image decoration, or returns null when the image is a gradient background or
     * when storage keys hide it. createEntity skips the creator callback whenever null comes back.
     */
    public final DecorationImage createDecorationImage(DictionaryKeyValue entity) {

        String name = (String) entity.get("name");

        Debug.log("createDecorationImage: " + name);

        float[] position = Utility.parseFloatArray((String) entity.get("position"));
        float[] rotation = Utility.parseFloatArray((String) entity.get("rotation"));
        float[] scale = Utility.parseFloatArray((String) entity.get("scale"));
        Bitmap.dynamicLoad = true;
        Bitmap bitmap = getBitmap((String) entity.get("texture"));
        Bitmap.resetStatics();

        String attributesRaw = (String) entity.get("attributes");
        String[] attribList = Utility.splitString(attributesRaw, ";");
        DictionaryKeyValue attributes = Utility.parseKeyValues(attribList, "=");
        float[] tintColor = (attributes != null && attributes.get("tintColor") != null)
                ?Utility.parseFloatArray((String) attributes.get("tintColor"))
                :new float[]{1f, 1f, 1f, 1f};

        // A gradient background goes into orderedEntities rather than decorations, so update
        // processes it each frame instead of the grid.
        if (name.equalsIgnoreCase("gradientBackground")) {
            GradientBackground grad = new GradientBackground(name, getBitmap((String) entity.get("texture")));
            orderedEntities.add(grad);
            return null;
        }
        // showWhen needs the named storage key to be present, and hideWhen needs it to be absent;
        // otherwise the decoration is not created.
        if (attributes.containsKey("showWhen")) {
            String key = (String) attributes.get("showWhen");
            if (Storage.getString(key, null) == null) {
                Debug.log(name + " not initializing because storage doesn't have the key " + key);
                return null;
            }
        }
        if (attributes.containsKey("hideWhen")) {
            String key = (String) attributes.get("hideWhen");
            if (Storage.getString(key, null) != null) {
                Debug.log(name + " not initializing because storage have the key " + key);
                return null;
            }
        }
        DecorationImage dec = null;
        // A constructor failure is logged with the decoration's name and yields null, so one bad
        // image does not stop the map from loading.
        try {
            dec = new DecorationImage(name, bitmap, position, rotation[2], scale, tintColor, attributes);
        } catch (Exception e) {
            Debug.log(" NAME OF DECO IAMGE  : " + name);
            e.printStackTrace();
        }
        if (dec != null) {
            decorations.add(dec);
        }

        return dec;
    }

    /**
     * Builds a textured polygon decoration from one or more sub-polygons. Vertices that begin with
     * "[" hold several polygons separated by "],["; otherwise the section holds a single polygon.
     */
    public final DecorationPolygon createDecorationPolygon(DictionaryKeyValue entity) {
        String name = (String) entity.get("name");
        float[] position = Utility.parseFloatArray((String) entity.get("position"));
        float[] bounds = Utility.parseFloatArray((String) entity.get("bounds"));

        float[][][] polyVertices;
        if (((String) entity.get("vertices")).startsWith("[")) {
            String[] verticesRaw = Utility.splitString((String) entity.get("vertices"), "],[");
            polyVertices = new float[verticesRaw.length][][];
            for (int i = 0; i < verticesRaw.length; i++) {
                String[] vertices = Utility.splitString(verticesRaw[i], "),(");
                polyVertices[i] = Utility.parseVertices(vertices);
            }
        } else {
            String[] polyVerticesRaw = Utility.splitString((String) entity.get("vertices"), "),(");
            polyVertices = new float[][][]{Utility.parseVertices(polyVerticesRaw)};
        }

        int[][] triangles;
        // The triangle indices form one flat list, split so that polygon i takes polygonLength
        // indices starting at polygonLength*i. With two 3-vertex polygons and indices
        // [0,1,2,3,4,5], they get [0,1,2] and [3,4,5]. The chunks only line up when all polygons
        // have the same vertex count.
        if (((String) entity.get("vertices")).startsWith("[")) {
            triangles = new int[polyVertices.length][];
            int[] allTriangles = Utility.parseIntArray(Utility.splitString((String) entity.get("triangles"), ","));
            for (int i = 0; i < polyVertices.length; i++) {
                triangles[i] = new int[polyVertices[i].length];
                for (int l = 0; l < triangles[i].length; l++) {
                    triangles[i][l] = allTriangles[(triangles[i].length * i) + l];
                }
            }
        } else {
            triangles = new int[][]{Utility.parseIntArray(Utility.splitString((String) entity.get("triangles"), ","))};
        }

        float[][][] polyUvs;
        if (((String) entity.get("uvs")).startsWith("[")) {
            String[] polyUvsRaw = Utility.splitString((String) entity.get("uvs"), "],[");
            polyUvs = new float[polyUvsRaw.length][][];
            for (int i = 0; i < polyUvsRaw.length; i++) {
                polyUvs[i] = Utility.parseVertices(Utility.splitString(polyUvsRaw[i], "),("));
            }
        } else {
            polyUvs = new float[][][]{Utility.parseVertices(Utility.splitString((String) entity.get("uvs"), "),("))};
        }

        Bitmap[] bitmaps;
        // A comma-separated texture list gives one bitmap per polygon; a single texture is shared
        // by all polygons.
        if (((String) entity.get("texture")).contains(",")) {
            String[] bitmapRaw = ((String) entity.get("texture")).split(",");
            bitmaps = new Bitmap[bitmapRaw.length];
            for (int i = 0; i < bitmaps.length; i++) {
                bitmaps[i] = getBitmap(bitmapRaw[i]);
            }
        } else {
            Bitmap b = getBitmap((String) entity.get("texture"));
            bitmaps = new Bitmap[polyVertices.length];
            for (int i = 0; i < bitmaps.length; i++) {
                bitmaps[i] = b;
            }
        }

        String attributesRaw = (String) entity.get("attributes");
        String[] attribList = Utility.splitString(attributesRaw, ";");
        DictionaryKeyValue attributes = Utility.parseKeyValues(attribList, "=");
        float[] tintColor = (attributes != null && attributes.get("tintColor") != null)
                ?Utility.parseFloatArray((String) attributes.get("tintColor"))
                :new float[]{1f, 1f, 1f, 1f};
        // order polygons by the z value of their first vertex
        for (int i = 0; i < polyVertices.length - 1; i++) {
            for (int l = i + 1; l < polyVertices.length; l++) {
                if (polyVertices[i][0][2] > polyVertices[l][0][2]) {
                    float[][] tempVertice = polyVertices[i];
                    polyVertices[i] = polyVertices[l];
                    polyVertices[l] = tempVertice;

                    float[][] tempUVs = polyUvs[i];
                    polyUvs[i] = polyUvs[l];
                    polyUvs[l] = tempUVs;

                    int[] tempTri = triangles[i];
                    triangles[i] = triangles[l];
                    triangles[l] = tempTri;

                    Bitmap bitmap = bitmaps[i];
                    bitmaps[i] = bitmaps[l];
                    bitmaps[l] = bitmap;
                }
            }
        }
        DecorationPolygon dec;
        // A "spike" attribute makes a SpikeTexture. subType "moving" puts the polygon in
        // orderedEntities to be updated every frame; any other value makes it grid-held static
        // scenery.
        if (attributes.containsKey("spike")) {
            dec = new SpikeTexture(name, position, bounds, polyVertices, triangles, polyUvs, bitmaps, attributes, tintColor);
        } else {
            dec = new DecorationPolygon(name, position, bounds, polyVertices, triangles, polyUvs, bitmaps, attributes, tintColor);
        }
        String subType = (String) attributes.get("subType");
        if (subType != null && subType.equalsIgnoreCase("moving")) {
            orderedEntities.add(dec);
        } else {
            decorations.add(dec);
        }

        return dec;
    }

    public final void createEntity(PolygonMapEntityCreator entityCreator, DictionaryKeyValue entity) {
        // The type is trimmed and upper-cased with the English locale, so matching does not depend
        // on the device locale.
        String type = ((String) entity.get("type")).trim().toUpperCase(Locale.ENGLISH);
        Debug.logLevel("CREATING ENTITY :- Type: " + (String) entity.get("type") + ", Name: " + (String) entity.get("name"), (short) 1);
        if (type.equals("DECORATIONPOLYGON")) {
            String attributesRaw = (String) entity.get("attributes");
            String[] attribList = Utility.splitString(attributesRaw, ";");
            DictionaryKeyValue attributes = Utility.parseKeyValues(attribList, "=");
            // dynamicLoad stays on while the polygon loads its bitmaps and while the creator
            // handles it, and is reset afterwards.
            Bitmap.dynamicLoad = true;
            DecorationPolygon dec = createDecorationPolygon(entity);
            if (entityCreator != null) {
                entityCreator.createEntity(this, dec);
            }
            Bitmap.resetStatics();
        } else if (type.equals("STATICLIGHT")) {
            StaticLight l = createStaticLight(entity);
            if (entityCreator != null) {
                entityCreator.createEntity(this, l);
            }
        } else if (type.equals("DECORATIONANIMATION")) {
            Entity dec = createDecorationAnimation(entity);
            if (entityCreator != null && dec != null) {
                entityCreator.createEntity(this, dec);
            }
        } else if (type.equals("DECORATIONIMAGE")) {
            DecorationImage img = createDecorationImage(entity);
            if (entityCreator != null && img != null) {
                entityCreator.createEntity(this, img);
            }
        } else if (type.equals("COLLIDER")) {
            CollisionPoly cp = createCollider(entity);
            if (entityCreator != null) {
                entityCreator.initCollisionPoly(cp, entity);
            }
        } else if (type.equals("MAPINFO")) {
            parseMapInfo(entity);
        } else if (type.equals("GAMEOBJECT")) {

            if (entityCreator != null) {
                entityCreator.loadPolygonMapData(this, entity);
            }
        } else if (type.equals("CAMNODE")) {

            if (entityCreator != null) {
                entityCreator.initPolygonMap(this, entity);
            }
        } else if (type.equals("CAMRECT")) {

            if (entityCreator != null) {
                entityCreator.initPolygonMap(this, entity);
            }
        } else {
            if (entityCreator != null) {
                entityCreator.initPolygonMap(this, entity);
            }
        }
    }

    /**
     * Reads the MAPINFO section: the map bounds are the bounding box of the vertices, shifted by
     * position, and the camera offset starts at their top-left corner.
     */
    public final void parseMapInfo(DictionaryKeyValue entity) {
        String mapName = (String) entity.get("name");
        float[] position = Utility.parseFloatArray((String) entity.get("position"));

        String vertices = (String) entity.get("vertices");
        String[] parsedVertices = Utility.splitString(vertices, "),(");
        float[][] mapVertices = Utility.parseVertices(parsedVertices);

        String attributes = (String) entity.get("attributes");
        String[] parsedAttributes = Utility.splitString(attributes, ";");
        DictionaryKeyValue mapAttributes = Utility.parseKeyValues(parsedAttributes, "=");

        // find map bounds
        float left = mapVertices[0][0];
        float right = mapVertices[0][0];
        for (int i = 1; i < mapVertices.length; i++) {
            if (mapVertices[i][0] < left) {
                left = mapVertices[i][0];
            }
            if (mapVertices[i][0] > right) {
                right = mapVertices[i][0];
            }
        }
        float top = mapVertices[0][1];
        float bottom = mapVertices[0][1];
        for (int i = 1; i < mapVertices.length; i++) {
            if (mapVertices[i][1] < top) {
                top = mapVertices[i][1];
            }
            if (mapVertices[i][1] > bottom) {
                bottom = mapVertices[i][1];
            }
        }
        mapBounds = new Rect(position[0] + left, position[1] + top, right - left, bottom - top);
        // init camera
        cameraOffset.x = mapBounds.getLeft();
        cameraOffset.y = mapBounds.getTop();


    }

    /**
     * Parsed like a decoration polygon, except that a single texture is used for all sub-polygons;
     * the light goes only into staticLights, which paint draws separately.
     */
    public final StaticLight createStaticLight(DictionaryKeyValue entity) {
        String name = (String) entity.get("name");

        float[] position = Utility.parseFloatArray((String) entity.get("position"));
        float[] bounds = Utility.parseFloatArray((String) entity.get("bounds"));

        float[][][] polyVertices;
        if (((String) entity.get("vertices")).startsWith("[")) {
            String[] verticesRaw = Utility.splitString((String) entity.get("vertices"), "],[");
            polyVertices = new float[verticesRaw.length][][];
            for (int i = 0; i < verticesRaw.length; i++) {
                String[] vertices = Utility.splitString(verticesRaw[i], "),(");
                polyVertices[i] = Utility.parseVertices(vertices);
            }
        } else {
            String[] polyVerticesRaw = Utility.splitString((String) entity.get("vertices"), "),(");
            polyVertices = new float[][][]{Utility.parseVertices(polyVerticesRaw)};
        }

        int[][] triangles;
        if (((String) entity.get("vertices")).startsWith("[")) {
            triangles = new int[polyVertices.length][];
            int[] allTriangles = Utility.parseIntArray(Utility.splitString((String) entity.get("triangles"), ","));
            for (int i = 0; i < polyVertices.length; i++) {
                triangles[i] = new int[polyVertices[i].length];
                for (int l = 0; l < triangles[i].length; l++) {
                    triangles[i][l] = allTriangles[(triangles[i].length * i) + l];
                }
            }
        } else {
            triangles = new int[][]{Utility.parseIntArray(Utility.splitString((String) entity.get("triangles"), ","))};
        }

        float[][][] polyUvs;
        if (((String) entity.get("uvs")).startsWith("[")) {
            String[] polyUvsRaw = Utility.splitString((String) entity.get("uvs"), "],[");
            polyUvs = new float[polyUvsRaw.length][][];
            for (int i = 0; i < polyUvsRaw.length; i++) {
                polyUvs[i] = Utility.parseVertices(Utility.splitString(polyUvsRaw[i], "),("));
            }
        } else {
            polyUvs = new float[][][]{Utility.parseVertices(Utility.splitString((String) entity.get("uvs"), "),("))};
        }

        Bitmap[] texture = new Bitmap[]{getBitmap((String) entity.get("texture"))};

        String attributesRaw = (String) entity.get("attributes");
        String[] attribList = Utility.splitString(attributesRaw, ";");
        DictionaryKeyValue attributes = Utility.parseKeyValues(attribList, "=");
        float[] tintColor = (attributes != null && attributes.get("tintColor") != null)
                ?Utility.parseFloatArray((String) attributes.get("tintColor"))
                :new float[]{1f, 1f, 1f, 1f};

        StaticLight l = new StaticLight(name, position, bounds, polyVertices, triangles, polyUvs, texture, attributes, tintColor);
        staticLights.add(l);
        return l;
    }

    /**
     * Order matters: the lists must exist before the caller's bitmaps are cached, and the texture
     * settings must be set before entities load their bitmaps. buildGrid needs every entity, and
     * the message queue is created last.
     */
    public final void initialize(
            ArrayList entities,
            Bitmap[] bitmaps,
            String textureExtension,
            String textureSuffix,
            PolygonMapEntityCreator entityCreator) {

        initLists();

        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.length; i++) {
                Bitmap bitmap = bitmaps[i];
                // Bitmaps are keyed by bare file name without ".png", so "textures/rock.png"
                // becomes "rock", the same form getBitmap looks up.
                String fileName = bitmap.fileName.substring(bitmap.fileName.lastIndexOf("/") + 1).replace(".png", "");
                bitmapCache.put(fileName, bitmap);
            }
        }
        // The extension is stored without its dot, so ".tex" becomes "tex", and getBitmap adds the
        // dot back.
        this.textureExtension = textureExtension.replace(".", "");
        this.textureFolder = textureSuffix;
        createAllEntities(entityCreator, entities);
        buildGrid();
        messageQueue = new MessageQueue();
    }

    /**
     * Creates fresh containers and rectangles for a new map. namedEntities and the three culling
     * rectangles are static, so this replaces the ones any other map instance was using.
     */
    public void initLists() {
        skeletonCache = new DictionaryKeyValue();
        bitmapCache = new DictionaryKeyValue();
        orderedEntities = new LinkedList();
        decorations = new ArrayList();
        collisionPolys = new ArrayList();
        staticLights = new ArrayList();
        gameObjects = new ArrayList();
        renderList = new ArrayList();
        extraGameObjects = new ArrayList();
        pendingGameObjects = new ArrayList();
        updatableEntities = new ArrayList();
        namedEntities = new DictionaryKeyValue();
        cameraOffset = new Point(0.0F, 0.0F);
        screenRect = new Rect(0.0F, 0.0F, 800.0F, 480.0F);
        visibleRect = new Rect(0.0F, 0.0F, 800.0F, 480.0F);
        mapBounds = new Rect(-9999999.0F, -9999999.0F, 9999999.0F, 9999999.0F);
        reportTimer.start();
        cameraRect = new Rect();
        removeRect = new Rect();
        paintRect = new Rect();
        removedEntities = new ArrayList();
    }

    /**
     * Returns the first poly in the grid cell under (x,y) that contains the point, and records the
     * point in lastX/lastY; a point outside the grid gives null.
     */
    public CollisionPoly findPolyAt(float x, float y) {
        int cellID = grid.getCellIndex(x, y);
        if (cellID < 0 || cellID > grid.cells.length - 1) {
            return null;
        }

        GridCell cell = grid.getCell(cellID);
        queriedPolys = cell.getPolys();
        java.util.Iterator it = queriedPolys.iterator();
        while (it.hasNext()) {
            CollisionPoly poly = (CollisionPoly) it.next();
            if (poly.containsPoint(x, y)) {
                poly.lastX = x;
                poly.lastY = y;
                return poly;
            }
        }
        return null;
    }

    /**
     * Same lookup as findPolyAt, except that secret-area polys are skipped unless specialFinder is
     * true.
     */
    public CollisionPoly findColliderAt(float x, float y, boolean specialFinder) {
        int cellID = grid.getCellIndex(x, y);
        if (cellID < 0 || cellID > grid.cells.length - 1) {
            return null;
        }

        GridCell cell = grid.getCell(cellID);
        queriedPolys = cell.getPolys();
        java.util.Iterator it = queriedPolys.iterator();
        while (it.hasNext()) {
            CollisionPoly poly = (CollisionPoly) it.next();
            if (!specialFinder && poly.isSecretArea) {
                continue;
            }
            if (poly.containsPoint(x, y)) {
                poly.lastX = x;
                poly.lastY = y;
                return poly;
            }
        }
        return null;
    }

    /**
     * Same lookup as findPolyAt, except that polys flagged ignoresEnemy are skipped.
     */
    public CollisionPoly findSolidPolyAt(float x, float y) {
        int cellID = grid.getCellIndex(x, y);
        if (cellID < 0 || cellID > grid.cells.length - 1) {
            return null;
        }

        GridCell cell = grid.getCell(cellID);
        queriedPolys = cell.getPolys();
        java.util.Iterator it = queriedPolys.iterator();
        while (it.hasNext()) {
            CollisionPoly poly = (CollisionPoly) it.next();
            if (poly.ignoresEnemy) {
                continue;
            }
            if (poly.containsPoint(x, y)) {
                poly.lastX = x;
                poly.lastY = y;
                return poly;
            }
        }
        return null;
    }

    /**
     * The skeleton lives under the map's directory. For example, map "maps/level1/a.map", folder
     * "tex" and texture "bat" give "maps/level1/tex/bat/skeleton", which may be remapped through
     * Bitmap.assetMapping. The atlas is loaded first because both skeleton readers resolve regions
     * from it.
     */
    public final SkeletonResources loadSkeleton(SkeletonResources skeletonResources, String texture) {
        String path = mapPath.substring(0, mapPath.lastIndexOf('/')) + "/" + this.textureFolder + "/" + texture + "/skeleton";
        if (Bitmap.assetMapping != null && Bitmap.assetMapping.containsKey(path)) {
            path = (String) Bitmap.assetMapping.get(path);
        }

        skeletonResources.atlas = Bitmap.loadPackageRegions(path + ".atlas");
        SkeletonJson skeletonJson = new SkeletonJson(skeletonResources.atlas);
        skeletonJson.setScale(1.0f);
        // Any failure while reading the ".json" file falls back to reading the binary ".skel" file
        // at the same path; a failure there propagates to the caller.
        try {
            skeletonResources.skeletonData = skeletonJson.readSkeletonData(AssetsBundleManager.getAssetStream(path + ".json"));
        } catch (Exception e) {
            // fall back to the binary skeleton format
            SkeletonBinary skeletonBinary = new SkeletonBinary(skeletonResources.atlas);
            skeletonBinary.setScale(1f);
            skeletonResources.skeletonData = skeletonBinary.readSkeletonData(AssetsBundleManager.getAssetStream(path + ".skel"));
        }

        return skeletonResources;
    }

    /**
     * Entities are created in file order, since buildGrid runs only after all of them exist.
     */
    public final void createAllEntities(PolygonMapEntityCreator entityCreator, ArrayList entities) {
        for (int i = 0; i < entities.size(); i++) {
            DictionaryKeyValue entity = (DictionaryKeyValue) entities.get(i);
            createEntity(entityCreator, entity);
        }
    }

    /**
     * Reads the text ".map" file if it exists, otherwise the ".bin" file of the same name. Each
     * block between the "=====###=====" and "=====***=====" markers becomes one dictionary of
     * "key:value" lines, and lines outside a block are ignored.
     */
    public final ArrayList readMapSections(String mapPath) {

        ArrayList entities = new ArrayList();

        try {
            FileReader reader;
            if (LoadResources.exists(mapPath)) {
                Debug.logLevel("Loading..." + mapPath, (short) 64);
                reader = new StringFileReader(mapPath);
            } else {
                Debug.logLevel("Loading..." + mapPath.replace(".map", ".bin"), (short) 64);
                reader = new BinaryFileReader(mapPath.replace(".map", ".bin"));
            }

            String line = null;
            while ((line = reader.readLine()) != null) {

                if (line.trim().equals("")) {
                    continue; // skip empty lines
                }

                if (line.trim().equals("=====###=====")) {
                    // A section may hold at most 100 lines. A longer one, or a file that ends
                    // inside a section, throws; the catch below logs the error and the sections
                    // parsed so far are returned.
                    String[] sectionData = new String[100];
                    int l = 0;
                    while (true) {
                        line = reader.readLine();
                        if (line.trim().equals("=====***=====")) {
                            // found end of section
                            break;
                        }
                        sectionData[l] = line;
                        l++;
                    }
                    // process the section data
                    String[] lines = new String[l];
                    System.arraycopy(sectionData, 0, lines, 0, l);
                    DictionaryKeyValue entity = Utility.parseKeyValues(lines, ":");
                    entities.add(entity);
                }

            }

            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entities;

    }

    /**
     * Draws the render list in sorted order, then the static lights, then the debug overlays.
     * Clearing toBeDrawn after each draw means an entity listed twice is painted once. cameraRect
     * is overwritten here at scale 1.1 until the next update rebuilds it.
     */
    public void paint(PolygonSpriteBatch g) {
        paintEntityCount = renderList.size();

        paintStartMillis = System.currentTimeMillis();

        CameraController.copyViewRect(visibleRect);
        CameraController.copyViewRect(cameraRect);
        cameraRect.setScale2(1.1f, 1.1f);


        for (int i = 0; i < renderList.size(); i++) {

            Entity e = (Entity) renderList.get(i);
            if (e.toBeDrawn) {
                e.paint(g, cameraOffset);
                e.toBeDrawn = false;
                if (Debug.entityNames && e.name != null && e.position != null) {
                    Bitmap.drawTextOffset(g, e.name, e.position.x, e.position.y, cameraOffset);
                }
            }

        }

        // The two values read from the batch are passed back to setBlendFunction after the lights,
        // so later drawing keeps the batch's earlier blend setting.
        int srcFunc = g.o();
        int dstFunc = g.j();
        // With source factor DST_COLOR and destination factor ONE, the result is dst*src + dst:
        // each light brightens what lies under it in proportion to the light's colour.
        g.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ONE);
        for (int i = 0, len = staticLights.size(); i < len; i++) {
            Entity e = (Entity) staticLights.get(i);
            if (e.isInsideRect(visibleRect)) {
                e.paint(g, cameraOffset);
            }
        }
        g.setBlendFunction(srcFunc, dstFunc);

        if (Debug.topLevelEnabled) {
            expandedVisibleRect.draw(g, "expandedVisibleRect - update", cameraOffset, 0, 255, 0, 255, CameraController.displayScale);
            paintRect.draw(g, "paintRect - paint", cameraOffset, 0, 255, 0, 255, CameraController.displayScale);
            removeRect.draw(g, "objectRemoveRect", cameraOffset, 255, 0, 0, 255, CameraController.displayScale);
        }

        // Paint time is recorded only on frames where update has just recorded its own, so the two
        // figures refer to the same frame.
        if (timingReady) {

            paintTimeMicros = (System.currentTimeMillis() - paintStartMillis) * 1000;
            timingReady = false;

        }

        DebugScreenDisplay.putStat("PaintTime us", paintTimeMicros);
        if (Debug.showGrid) grid.debugDraw(g, cameraOffset);

        markAllDrawn();
    }

    /**
     * Debug pass that draws every collider, visible or not.
     */
    public void paintColliders(PolygonSpriteBatch g) {
        // Draw collision polys
        for (int i = 0, length = collisionPolys.size(); i < length; i++) {
            ((CollisionPoly) collisionPolys.get(i)).drawDebug(g, cameraOffset);
        }
    }

    /**
     * Draws updatable entities in GUI space, then the message queue on top of them.
     */
    public void paintOnGUI2(PolygonSpriteBatch g) {
        for (int i = 0; i < updatableEntities.size(); i++) {
            Entity e = (Entity) updatableEntities.get(i);
            e.paintOnGUI(g);
        }

        messageQueue.render(g);
    }

    /**
     * Leading and trailing slashes are trimmed to form the cache key. On a miss the skeleton is
     * loaded and stored under that key, and any exception is logged and returns null.
     */
    public final SkeletonResources getSkeletonResources(String skinName) {

        String id = skinName;

        if (id.startsWith("/")) {
            id = id.substring(1, id.length() - 1);
        }
        if (id.endsWith("/")) {
            id = id.substring(0, id.length() - 2);
        }
        try {
            SkeletonResources skeletonResources = (SkeletonResources) skeletonCache.get(skinName);
            if (skeletonResources == null) {
                skeletonResources = this.loadSkeleton(new SkeletonResources(), skinName);
                skeletonCache.put(id, skeletonResources);
                skeletonResources.setSkinName(skinName);
            }
            return skeletonResources;

        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up the cache by bare id. On a miss, when no region and no file exist at the ".png"
     * path, the configured extension is appended instead. For example, "rock" with extension "tex"
     * loads ".../rock.tex", which gets setWrap(1,1); other files get setWrap(2,2). The cache key
     * has the extension stripped, so the next lookup of "rock" hits. Failures are logged and
     * return whatever was obtained, possibly null.
     */
    public Bitmap getBitmap(String bitmapId) {
        String path = mapPath.substring(0, mapPath.lastIndexOf('/')) + "/" + this.textureFolder + "/" + bitmapId + ".png";
        Bitmap bitmap = null;
        try {
            bitmap = (Bitmap) bitmapCache.get(bitmapId);
            if (bitmap == null) {
                if (!Bitmap.hasRegion(path) && !LoadResources.exists(path)) {
                    bitmapId = bitmapId + "." + this.textureExtension;
                    Bitmap.resetStatics();
                }
                bitmap = new Bitmap(mapPath.substring(0, mapPath.lastIndexOf('/')) + "/" + this.textureFolder + "/" + bitmapId);
                if (bitmap.fileName.endsWith(".tex")) {
                    bitmap.setWrap(1, 1);
                } else {
                    bitmap.setWrap(2, 2);
                }
                bitmapCache.put(bitmapId.replace("." + this.textureExtension, ""), bitmap);
            }
        } catch (Exception e) {
            Debug.log("================= exception message: " + e.getMessage());
        }
        return bitmap;
    }
}
