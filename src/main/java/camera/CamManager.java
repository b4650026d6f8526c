/*
 * Keeps the game camera as static shared state: a list and a name map of camera nodes built from
 * level data, the current node, the followed target, and a viewport rectangle that becomes the
 * screen offset and display scale. While a level loads, the create methods, assignBounds and
 * assignExitNode build and link the nodes, and then startLevel picks the first node and switches
 * the camera on. Each frame, updateCamera lets the nodes react to the player or target position,
 * updates the current node, and normally turns the viewport into an offset and a scale. Key
 * handlers and updateZoom add a manual zoom that only lasts in debug mode, and dispose releases
 * everything held.
 */
package camera;

import app.debug.DebugManager;
import app.debug.ErrorReporter;
import app.debug.PositionRecorder;
import app.levelselect.LevelSelectScreen;
import app.util.Bitmap2;
import app.util.IteratorCursor;
import app.util.ObjectList;
import app.util.ObjectMap;
import app.util.PersistentStorage;
import app.util.PlatformService;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Director;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point2D;
import com.taltavik.gamemanager.RectQuery;
import com.taltavik.newgameproject.GameFlags;
import com.taltavik.newgameproject.ViewGameplay;

public class CamManager
{
    public static boolean debugMode;
    public static boolean manualZoom;
    public static CameraNode overlay;
    public static CamNode currentNode;
    public static RectQuery viewport;
    public static RectQuery savedViewport;
    public static GameObject target;
    public static ObjectList nodes;
    public static ObjectMap nodesByName;
    /**
     * Holds the last key code that onKeyPressed did not handle itself, or -1 for none. It stays
     * set until releaseKey gets the same code, so updateZoom treats it as held down.
     */
    public static int pendingKey = -1;
    /**
     * Instance field on an otherwise all-static class; nothing shown here reads or writes it.
     */
    public boolean isLoaded = false;
    /**
     * Set each frame by updateZoom to the truncated value of 2 / display scale, and passed as the
     * last argument when the viewport rectangle is drawn.
     */
    public static float zoomScale;
    public static boolean targetMoved;
    public static boolean active;
    public static LevelMap gameScreen;
    public static boolean teleportMode;
    public static CameraNode hudOverlay;
    public static boolean paused;

    /**
     * Only clears the held key if it is the one released, so releasing some other key leaves a
     * zoom key active.
     */
    public static void releaseKey(int key)
    {
        if (key == pendingKey)
        {
            pendingKey = -1;
        }
    }

    /**
     * Returns the current config's killPlayerWhenOutOfScreen value, or -999 when there is no node
     * or no config.
     */
    public static int getCurrentNodeId()
    {
        if (currentNode != null && currentNode.currentConfig != null)
        {
            return currentNode.currentConfig.killPlayerWhenOutOfScreen;
        }
        else
        {
            return -999;
        }
    }

    /**
     * Drops the name map and then restarts on the gameplay map. The node list is kept, so
     * startLevel still finds its first node.
     */
    public static void resetCamera()
    {
        if (nodesByName != null)
        {
            nodesByName.clear();
            nodesByName = null;
        }
        startLevel(ViewGameplay.gameMap);
    }

    /**
     * The viewport outline is drawn in screen space by subtracting the camera offset. When the
     * camera is inactive, only that outline can appear, and node debug drawing is skipped.
     */
    public static void render(PolygonSpriteBatch spriteBatch, Point2D cameraOffset)
    {
        if (!active)
        {
            if (manualZoom)
            {
                Bitmap2.drawFilledRectFloat(
                        spriteBatch,
                        viewport.getX() - cameraOffset.x,
                        viewport.getY() - cameraOffset.y,
                        viewport.getWidth(),
                        viewport.getHeight(),
                        0, 0, 255, 255,
                        (int)zoomScale
                );
            }
            return;
        }

        if (debugMode)
        {
            for (int i = 0; i < nodes.size(); i++)
            {
                ((CamNode)nodes.getItem(i)).draw(spriteBatch, cameraOffset);
            }
        }

        if (manualZoom)
        {
            Bitmap2.drawFilledRectFloat(
                    spriteBatch,
                    viewport.getX() - cameraOffset.x,
                    viewport.getY() - cameraOffset.y,
                    viewport.getWidth(),
                    viewport.getHeight(),
                    0, 0, 255, 255,
                    (int)zoomScale
            );
        }
    }

    public static void renderDebug(PolygonSpriteBatch spriteBatch)
    {
        // A current node with default priority 501 gets its anchor label drawn even when debug
        // mode is off.
        if (currentNode != null && currentNode.defaultPriority == 501)
        {
            currentNode.drawAnchorLabel(spriteBatch);
        }

        if (!debugMode)
        {
            return;
        }

        Bitmap2.drawTextAtPixel(
                spriteBatch,
                "Current Scale:" + 1.0f / Director.Display.getScale(),
                0, 450, 66, 133, 244, 255
        );

        if (currentNode != null)
        {
            currentNode.drawAnchorLabel(spriteBatch);
        }

        if (overlay != null)
        {
            Bitmap2.drawPixelRectInt(
                    spriteBatch,
                    0, 0, 200, 150,
                    195, 195, 195, 200
            );
            overlay.drawDebugInfo(
                    spriteBatch,
                    new Point2D(0.0f, 0.0f),
                    new Point2D(0.0f, 0.0f),
                    211, 0, 234, 200
            );
        }
    }

    /**
     * Always refuses, whatever the touch position or id.
     */
    public static boolean isAllowed(int touchX, int touchY, int touchId)
    {
        return false;
    }

    /**
     * Needs a current node and throws if none is set.
     */
    public static void resetCurrentNode()
    {
        currentNode.saveState();
    }

    public static void removeCamNode(CamNode nodeToRemove)
    {
        DebugManager.logInfo("Removing CamNode : " + nodeToRemove.name);
        nodes.removeItem(nodeToRemove);
    }

    /**
     * Starts empty collections and leaves teleport mode. Any node created after this is registered
     * in both collections.
     */
    public static void initialize()
    {
        nodes = new ObjectList();
        nodesByName = new ObjectMap();
        teleportMode = false;
        currentNode = null;
    }

    public static void resumeUpdates()
    {
        paused = false;
    }

    /**
     * Copies the rectangle into both viewports and derives the zoom as 800 / width. For example, a
     * width of 400 gives a scale of 2.0, and x = 100 gives an offset x of 100 + 200 - 400 = -100,
     * which centres the rectangle on the 800-wide view. The overlay, the current node and the
     * viewport must already exist.
     */
    public static void applyViewport(RectQuery newViewport)
    {
        viewport.copyFrom(newViewport);
        savedViewport.copyFrom(newViewport);
        float viewportScale = 800.0f / newViewport.getWidth();
        overlay.scale = viewportScale;
        currentNode.zoom = viewportScale;
        gameScreen.cameraOffset.x = (int)(newViewport.getX() + newViewport.getWidth() / 2.0f - 400.0f);
        gameScreen.cameraOffset.y = (int)(newViewport.getY() + newViewport.getHeight() / 2.0f - 240.0f);
        viewportScale = 800.0f / newViewport.getWidth();
        Director.Display.setScale(viewportScale);
    }

    public static void setCurrentNode(CamNode camNode)
    {
        currentNode = camNode;
    }

    public static void setTarget(GameObject newTarget)
    {
        target = newTarget;
    }

    /**
     * The step index is passed both to the display zoom step and to the platform vibration call.
     */
    public static void setZoom(int stepIndex, float scale, int duration)
    {
        Director.Display.setZoomStep(stepIndex, scale, duration);
        PlatformService.vibrate(stepIndex);
    }

    public static void showMessage(int level, int rank, String message)
    {
        Director.Display.showText(level, rank, message);
    }

    public static void showInfo(int type, String message)
    {
        // Always uses rank 1.
        showMessage(type, 1, message);
    }

    public static void pauseUpdates()
    {
        paused = true;
    }

    /**
     * This is the per-frame camera step. While paused, even the key zoom in updateZoom does not
     * run.
     */
    public static void updateCamera()
    {
        if (paused)
        {
            return;
        }

        updateZoom();

        if (!teleportMode && target != null)
        {
            // True only when the player and the target share x and y; it is false in teleport mode
            // or without a target.
            targetMoved = ViewGameplay.player.position.equalsXY(target.position);
        }
        else
        {
            targetMoved = false;
        }

        // A position recording also bypasses the nodes, so recorded runs see a plain centred view.
        if (!active || PositionRecorder.recording)
        {
            // Without camera nodes the view is centered on the target
            if (target == null)
            {
                target = ViewGameplay.player;
            }
            // Half of the 800 by 480 view is subtracted, so the target sits at the screen centre.
            // A fresh viewport is then built from that offset at scale 1 size.
            ViewGameplay.gameMap.cameraOffset.x = (int)(target.position.x - 400.0f);
            ViewGameplay.gameMap.cameraOffset.y = (int)(target.position.y - 240.0f);
            viewport = new RectQuery(
                    ViewGameplay.gameMap.cameraOffset.x,
                    ViewGameplay.gameMap.cameraOffset.y,
                    800.0f,
                    480.0f
            );
        }
        else
        {
            // Teleport mode tracks the target instead of the player when it decides which node to
            // enter.
            if (!teleportMode)
            {
                updateNodesForPlayer();
            }
            else
            {
                updateNodesForTarget();
            }

            // The viewport is saved before the node updates it, so the pre-update rectangle stays
            // available.
            savedViewport.copyFrom(viewport);
            currentNode.update();

            // Without manual zoom, the offset and scale come from the viewport as in
            // applyViewport. With manual zoom, the view stays centred on the target and keeps
            // whatever scale the keys set.
            if (!manualZoom)
            {
                gameScreen.cameraOffset.x = (int)(viewport.getX() + viewport.getWidth() / 2.0f - 400.0f);
                gameScreen.cameraOffset.y = (int)(viewport.getY() + viewport.getHeight() / 2.0f - 240.0f);
                float scale = 800.0f / viewport.getWidth();
                Director.Display.setScale(scale);
                return;
            }

            gameScreen.cameraOffset.x = (int)(target.position.x - 400.0f);
            gameScreen.cameraOffset.y = (int)(target.position.y - 240.0f);
        }
    }

    public static void updateZoom()
    {
        // Manual zoom is cleared every frame outside debug mode, so toggling it with key 105 only
        // lasts because that key also enables debug mode.
        if (!debugMode)
        {
            manualZoom = false;
        }

        // For example, a display scale of 0.5 gives 4, and a scale of 3 gives 0 after truncation.
        zoomScale = (int)(2.0f / Director.Display.getScale());

        if (pendingKey != -1)
        {
            float scale = Director.Display.getScale();
            // Held keys 107 and 108 scale the view down or up
            switch (pendingKey)
            {
                case 107:
                    manualZoom = true;
                    // The change compounds each frame while the key is held: 1.0 becomes 0.99 and
                    // then 0.9801. Key 108 grows the scale by the same 1% steps.
                    Director.Display.setScale(scale * 0.99f);
                    break;
                case 108:
                    manualZoom = true;
                    Director.Display.setScale(scale * 1.01f);
                    break;
            }
            // The map's visible rectangle is rescaled after any held key, even one that is not a
            // zoom key.
            ViewGameplay.gameMap.visibleRect.setScaleAll(Director.Display.getScale(), Director.Display.getScale());
        }
    }

    /**
     * Every reference is nulled after it is released, so a later initialize or startLevel must
     * rebuild the state before the camera is used again.
     */
    public static void dispose()
    {
        if (overlay != null)
        {
            overlay.dispose();
        }
        overlay = null;

        if (currentNode != null)
        {
            currentNode.dispose();
        }
        currentNode = null;

        if (viewport != null)
        {
            viewport.unblock();
        }
        viewport = null;

        if (savedViewport != null)
        {
            savedViewport.unblock();
        }
        savedViewport = null;

        if (target != null)
        {
            target._deallocateClass();
        }
        target = null;

        // Null slots in the list are skipped, and the list is emptied before the reference is
        // dropped.
        if (nodes != null)
        {
            for (int i = 0; i < nodes.size(); i++)
            {
                if (nodes.getItem(i) != null)
                {
                    ((CamNode)nodes.getItem(i)).dispose();
                }
            }
            nodes.clearItems();
        }
        nodes = null;

        if (nodesByName != null)
        {
            IteratorCursor keyCursor = nodesByName.keyIterator();
            while (keyCursor.advance())
            {
                if (nodesByName.getValue((String)keyCursor.getCurrent()) != null)
                {
                    ((CamNode)nodesByName.getValue((String)keyCursor.getCurrent())).dispose();
                }
            }
            nodesByName.clear();
        }
        nodesByName = null;

        if (gameScreen != null)
        {
            gameScreen.dispose();
        }
        gameScreen = null;

        if (hudOverlay != null)
        {
            hudOverlay.dispose();
        }
        hudOverlay = null;
    }

    /**
     * Resets flags and the current selection but keeps the node list, the viewports and the
     * target. The name map is replaced with an empty one, not nulled.
     */
    public static void clearState()
    {
        debugMode = false;
        manualZoom = false;
        overlay = null;
        currentNode = null;
        nodesByName = new ObjectMap();
        zoomScale = 0.0f;
        targetMoved = false;
        active = false;
        gameScreen = null;
        teleportMode = false;
        hudOverlay = null;
        paused = false;
    }

    /**
     * The attributes text is split on ';' and then on '='. For example, "belongsTo=A,B;k=1" maps
     * belongsTo to "A,B". The node is added to the list in creation order, which decides the start
     * node and lookup order, and a repeated name takes over the map entry.
     */
    public static CamNode createCamNode(float[] position, ObjectMap config)
    {
        if (nodes == null)
        {
            nodes = new ObjectList();
        }

        String nodeName = (String)config.getValue("name");
        ObjectMap attributes = GeometryUtils.parseKeyValues(
                GeometryUtils.splitString((String)config.getValue("attributes"), ";"),
                "="
        );

        CamNode newNode = new CamNode(
                nodeName,
                new Point2D(position[0], position[1], position[2]),
                config,
                attributes
        );
        nodes.addItem(newNode);

        if (nodesByName == null)
        {
            nodesByName = new ObjectMap();
        }
        nodesByName.put(nodeName, newNode);

        // Plain nodes may not declare an owner; the problem is reported, and the node is still
        // returned.
        if (attributes.hasKey("belongsTo"))
        {
            ErrorReporter.reportError(
                    "Only teleport node can become exit node. "
                    + newNode.name
                    + " is not a teleportnode"
            );
        }

        return newNode;
    }

    /**
     * The config must carry a belongsTo attribute, a comma-separated list of owner names. Bounds
     * are offset by the origin, and their width sets the owner's scale. For example, bounds
     * starting at x = 0 and ending at x = 400 with origin x = 100 give left 100, right 500 and a
     * scale of 800 / 400 = 2.0.
     */
    public static void assignBounds(float[] origin, ObjectMap config)
    {
        ObjectMap attributes = GeometryUtils.parseKeyValues(
                GeometryUtils.splitString((String)config.getValue("attributes"), ";"),
                "="
        );
        String[] belongsToArray = ((String)attributes.getValue("belongsTo")).split(",");
        String boundsName = (String)config.getValue("name");

        if (teleportMode)
        {
            // Reads the stored progress key for the current episode; any other episode number
            // keeps the first default.
            String latestKey = PersistentStorage.read("LatestUnlocked", "W1L1P1");
            int episode = GameFlags.currentEpisode;
            if (episode == 1)
            {
                latestKey = PersistentStorage.read("LatestUnlocked", "W1L1P1");
            }
            else if (episode == 2)
            {
                latestKey = PersistentStorage.read("LatestUnlockedEpisode2", "E2S1");
            }
            else if (episode == 3)
            {
                latestKey = PersistentStorage.read("LatestUnlockedEpisode3", "E3L1");
            }

            // In teleport mode, only the first owner entry is compared. The bounds go to the node
            // that createBonusCamNode last stored in LevelSelectScreen.renderer, which must exist.
            if (latestKey.equals(belongsToArray[0]))
            {
                CamNode targetNode = LevelSelectScreen.renderer;
                float[] boundsRect = GeometryUtils.parseFloatArray((String)config.getValue("bounds"));
                int left = (int)(boundsRect[0] + origin[0]);
                int top = (int)(boundsRect[1] + origin[1]);
                int right = (int)(boundsRect[2] + origin[0]);
                float bottom = boundsRect[3];

                float viewportScale = 800.0f / (float)(right - left);
                targetNode.ownConfig.scale = viewportScale;

                // An existing rectangle is reported but still overwritten below.
                if (targetNode.ownConfig.position != null)
                {
                    ErrorReporter.reportError(
                            targetNode.name
                            + " already has it's Rect assigned. Cannot assign "
                            + boundsName
                    );
                }
                DebugManager.logInfo(boundsName + "Assigned to " + targetNode.name);
                targetNode.ownConfig.position = new Point2D(left, top, origin[2]);
            }
        }
        else
        {
            // Each named owner gets the same bounds. An owner missing from the name map is
            // reported and skipped, so nodes must be created before their bounds are assigned.
            for (String parentName : belongsToArray)
            {
                CamNode parentNode = (CamNode)nodesByName.getValue(parentName);
                if (parentNode == null)
                {
                    ErrorReporter.reportError("Unable to find parentNode for " + boundsName);
                    continue;
                }

                float[] boundsRect = GeometryUtils.parseFloatArray((String)config.getValue("bounds"));
                int left = (int)(boundsRect[0] + origin[0]);
                int top = (int)(boundsRect[1] + origin[1]);
                int right = (int)(boundsRect[2] + origin[0]);
                float bottom = boundsRect[3];

                float viewportScale = 800.0f / (float)(right - left);
                parentNode.ownConfig.scale = viewportScale;

                if (parentNode.ownConfig.position != null)
                {
                    ErrorReporter.reportError(
                            parentNode.name
                            + " already has it's Rect assigned. Cannot assign "
                            + boundsName
                    );
                }
                DebugManager.logInfo(boundsName + "Assigned to " + parentNode.name);
                parentNode.ownConfig.position = new Point2D(left, top, origin[2]);
            }
        }
    }

    /**
     * The owner must already be in the name map, since its config is read directly. An exit node
     * that is already set is reported, then replaced.
     */
    public static void assignExitNode(String ownerName, TimedCameraNode exitNode)
    {
        CamNode ownerNode = (CamNode)nodesByName.getValue(ownerName);
        CamNode existingExit = ownerNode.ownConfig.node;

        if (existingExit != null)
        {
            ErrorReporter.reportError(
                    ownerNode.name
                    + " already has exit node ("
                    + existingExit.name
                    + ") assigned. Cannot assign "
                    + exitNode.name
            );
        }

        ownerNode.ownConfig.node = exitNode;
        DebugManager.logInfo(exitNode.name + " assigned to " + ownerNode.name + " as exit node");
    }

    /**
     * Builds a zoom node the same way as createCamNode, but skips the owner check and makes it the
     * level select renderer, the node assignBounds targets in teleport mode.
     */
    public static CamNode createBonusCamNode(float[] position, ObjectMap config)
    {
        if (nodes == null)
        {
            nodes = new ObjectList();
        }

        String nodeName = (String)config.getValue("name");
        ObjectMap attributes = GeometryUtils.parseKeyValues(
                GeometryUtils.splitString((String)config.getValue("attributes"), ";"),
                "="
        );

        ZoomCamNode newNode = new ZoomCamNode(
                nodeName,
                new Point2D(position[0], position[1], position[2]),
                config,
                attributes
        );
        nodes.addItem(newNode);

        if (nodesByName == null)
        {
            nodesByName = new ObjectMap();
        }
        nodesByName.put(nodeName, newNode);

        LevelSelectScreen.renderer = newNode;
        return newNode;
    }

    /**
     * A teleport node whose attributes name an owner becomes that owner's exit node, which
     * teleportFromBonusArea later activates. The owner must be created earlier.
     */
    public static TimedCameraNode createTeleportNode(float[] position, ObjectMap config)
    {
        if (nodes == null)
        {
            nodes = new ObjectList();
        }

        String nodeName = (String)config.getValue("name");
        ObjectMap attributes = GeometryUtils.parseKeyValues(
                GeometryUtils.splitString((String)config.getValue("attributes"), ";"),
                "="
        );

        TimedCameraNode newNode = new TimedCameraNode(
                nodeName,
                new Point2D(position[0], position[1], position[2]),
                config,
                attributes
        );
        nodes.addItem(newNode);

        if (nodesByName == null)
        {
            nodesByName = new ObjectMap();
        }
        nodesByName.put(nodeName, newNode);

        if (attributes.hasKey("belongsTo"))
        {
            assignExitNode((String)attributes.getValue("belongsTo"), newNode);
        }

        return newNode;
    }

    /**
     * While the target stays inside the current node, that node keeps getting onStart. Once the
     * target leaves, the current node exits if active, and every node containing the player
     * collides with it.
     */
    public static void updateNodesForPlayer()
    {
        if (nodes == null) return;

        if (currentNode.isInside(viewport, target.position))
        {
            currentNode.onStart();
        }
        else
        {
            if (currentNode.active)
            {
                currentNode.onExit();
            }

            for (int i = 0; i < nodes.size(); i++)
            {
                CamNode node = (CamNode)nodes.getItem(i);
                if (node.isInside(viewport, ViewGameplay.player.position))
                {
                    node.collideWith(currentNode);
                }
            }
        }
    }

    /**
     * Unlike the player path, the exit and the scan of all nodes run every time, and containment
     * is tested against the target, not the player.
     */
    public static void updateNodesForTarget()
    {
        if (nodes == null) return;

        if (currentNode.isInside(viewport, target.position))
        {
            currentNode.onStart();
        }

        if (currentNode.active)
        {
            currentNode.onExit();
        }

        for (int i = 0; i < nodes.size(); i++)
        {
            CamNode node = (CamNode)nodes.getItem(i);
            if (node.isInside(viewport, target.position))
            {
                node.collideWith(currentNode);
            }
        }
    }

    /**
     * Moves the camera from the current bonus node to its linked exit node; without a link it only
     * reports an error.
     */
    public static void teleportFromBonusArea()
    {
        CamNode exitNode = currentNode.ownConfig.node;
        if (exitNode == null)
        {
            ErrorReporter.reportError(
                    "Bonus area teleportNode "
                    + currentNode.name
                    + " has no exit node assigned"
            );
        }
        else
        {
            exitNode.activate(currentNode);
        }
    }

    /**
     * Returns the first node in list order whose isInside test passes, or null when none does;
     * earlier nodes win where nodes overlap.
     */
    public static CamNode getNodeAt(float x, float y)
    {
        Point2D point = new Point2D(x, y);
        for (int i = 0; i < nodes.size(); i++)
        {
            CamNode node = (CamNode)nodes.getItem(i);
            if (node.isInside(viewport, point))
            {
                return node;
            }
        }
        return null;
    }

    public static float getViewportCenterX()
    {
        return (viewport.left + viewport.right) / 2.0f;
    }

    public static float getViewportCenterY()
    {
        // Averages the rectangle's bottom and top fields.
        return (viewport.bottom + viewport.top) / 2.0f;
    }

    public static void copyViewport(RectQuery target)
    {
        target.copyFrom(viewport);
    }

    /**
     * Derived as top plus height, not from the rectangle's own bottom field.
     */
    public static float getViewportBottom()
    {
        return getViewportTop() + getViewportHeight();
    }

    public static float getViewportHeight()
    {
        return viewport.getHeight();
    }

    /**
     * Derived as left plus width.
     */
    public static float getViewportRight()
    {
        return getViewportLeft() + getViewportWidth();
    }

    public static float getViewportWidth()
    {
        return viewport.getWidth();
    }

    public static float getViewportLeft()
    {
        return viewport.left;
    }

    public static float getViewportTop()
    {
        return viewport.bottom;
    }

    public static CamNode getCurrentNode()
    {
        return currentNode;
    }

    public static GameObject getTarget()
    {
        return target;
    }

    /**
     * Uses the first created node as the start node. If any step in the try block throws, for
     * example with no node list or no viewport, the camera stays inactive and falls back to an 800
     * by 480 viewport at the map's current offset.
     */
    public static void startLevel(LevelMap map)
    {
        gameScreen = map;
        teleportMode = false;

        try
        {
            currentNode = (CamNode)nodes.getItem(0);
            currentNode.activate(null);
            savedViewport = viewport.clone();
            target = ViewGameplay.player;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            active = false;
            viewport = new RectQuery(
                    map.cameraOffset.x,
                    map.cameraOffset.y,
                    800.0f,
                    480.0f
            );
            return;
        }

        paused = false;
        active = true;
    }

    /**
     * A null argument keeps the current node. The camera is updated before the node is
     * reactivated, and the saved viewport is then taken from the result.
     */
    public static void refreshNode(CamNode updatedNode)
    {
        if (updatedNode != null) currentNode = updatedNode;
        updateCamera();
        if (currentNode != null)
        {
            currentNode.activate(null);
        }
        savedViewport = viewport.clone();
    }

    /**
     * False when there is no node or no config.
     */
    public static boolean isCurrentNodeLocked()
    {
        return currentNode != null
               && currentNode.ownConfig != null
               && currentNode.ownConfig.isBonusArea;
    }

    public static void onKeyPressed(int key)
    {
        // 104 toggles debug drawing, 105 toggles manual zoom, other keys are kept as held key
        switch (key)
        {
            case 104:
                debugMode = !debugMode;
                break;
            case 105:
                // Manual zoom always forces debug mode on, so updateZoom does not cancel it on the
                // next frame.
                debugMode = true;
                manualZoom = !manualZoom;
                break;
            default:
                pendingKey = key;
        }
    }
}
