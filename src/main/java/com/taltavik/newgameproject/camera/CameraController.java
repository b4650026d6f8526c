/*
 * Holds all camera state as static fields shared by the level loader, the views and the debug
 * keys. Level loading registers CamNode, TeleportNode and LevelSelectNode objects into a list and
 * a name dictionary, then links them through their belongsTo attributes as parent bounds or exit
 * nodes. loadMap makes the first registered node current and enables the camera. Each update then
 * lets the nodes react to the followed entity, lets the current node move viewRect, and turns
 * viewRect into the map's camera offset and the game camera's zoom for an 800x480 screen. reset
 * and release clear this state afterwards.
 */
package com.taltavik.newgameproject.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugFreeScroller;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.ViewEpisodeSelect;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeOne;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class CameraController {
    /**
     * Flipped by the h key and forced on by the i key; when set, draw renders every node's debug
     * view and drawOverlay shows the scale and the default configuration.
     */
    public static boolean levelCompleteFlag;
    public static boolean showBounds;
    public static NodeConfiguration defaultConfiguration;
    public static CamNode currentNode; //The current node the target is located in
    public static Rect viewRect;

    public static Rect savedViewRect;
    public static Entity target; //The target views will scroll to
    public static ArrayList nodes; //All the nodes in the level
    public static DictionaryKeyValue nodesByName;
    public static float displayScale; //Used to draw bitmap scaled according to zoom level to always appear of normal size
    public static boolean inTransition;
    public static boolean cameraEnabled;
    public static LevelMap currentMap;

    /**
     * -1 means no key is pending; handleKeyCode stores unhandled keys here and applyZoom reads it
     * on every update until clearPendingKey removes it.
     */
    public static int pendingKeyCode = -1;
    public static boolean inLevelSelect;
    public static NodeConfiguration savedConfiguration;
    public static boolean updatesPaused;

    public boolean active = false;

    public static void clearPendingKey(int keyCode) {
        // Only the key that is pending clears it, so releasing some other key leaves a held zoom
        // key in effect.
        if (keyCode == pendingKeyCode) pendingKeyCode = -1;
    }

    public static int getCurrentConfigId() {
        // Returns killPlayerWhenOutOfScreen from the current node's updated configuration, or -999
        // when there is no current node or no updated configuration.
        if (currentNode != null) if (currentNode.updatedConfiguration != null) return currentNode.updatedConfiguration.killPlayerWhenOutOfScreen;
        return -999;
    }

    public static void clearNodeMap() {
        if (nodesByName != null) {
            nodesByName.clear();
            nodesByName = null;
        }

        // Only the name lookup is dropped; the nodes list stays, so loadMap can make its first
        // entry current again.
        loadMap(ViewGameplay.polygonMap);
    }

    public static void draw(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // With the camera disabled only the outline of viewRect is drawn; coordinates are shifted
        // by point so the rectangle follows the same scroll as the map.
        if (!cameraEnabled) {
            if (showBounds)
                Bitmap.drawRectFloat(polygonSpriteBatch, (viewRect.computeLeft() - point.x), (viewRect.computeTop() - point.y), viewRect.getScaledWidth(), viewRect.getScaledHeight(), 0, 0, 255, 255, (int) (displayScale));
            return;
        }
        if (levelCompleteFlag) {
            for (int i = 0; i < nodes.size(); i++) {
                CamNode node = (CamNode) nodes.get(i);
                node.renderDebug(polygonSpriteBatch, point);
            }
        }
        if (showBounds)
            Bitmap.drawRectFloat(polygonSpriteBatch, (viewRect.computeLeft() - point.x), (viewRect.computeTop() - point.y), viewRect.getScaledWidth(), viewRect.getScaledHeight(), 0, 0, 255, 255, (int) (displayScale));
    }

    public static void drawOverlay(PolygonSpriteBatch polygonSpriteBatch)
    {
        // A current node with default priority 501 gets its anchor drawn even when the debug flag
        // is off.
        if (currentNode != null && currentNode.defaultPriority == 501) currentNode.renderAnchor(polygonSpriteBatch);
        if(!levelCompleteFlag) return;

        // The camera zoom is the inverse of the view scale, so a zoom of 0.5 prints a scale of 2.
        Bitmap.drawTextColorInt(polygonSpriteBatch, "Current Scale:" + 1f/ GameManager.camera.getZoom(), 0, 450, 66, 133, 244, 255);
        if (CameraController.currentNode != null) currentNode.renderAnchor(polygonSpriteBatch);
        if(defaultConfiguration != null)
        {
            Bitmap.drawPixelInt(polygonSpriteBatch, 0, 0, 200, 150, 195, 195, 195, 200);
            defaultConfiguration.drawDebugWithColor(polygonSpriteBatch, new Point(0, 0), new Point(0, 0), 211, 0, 234, 200);
        }


    }

    public static boolean isBlocked(int x, int y, int size) {
        return false;
    }

    public static void updateCurrentNode() {
        // Requires currentNode to be set, which loadMap or setCurrentNode does.
        CameraController.currentNode.captureCameraRect();
    }

    public static void removeNode(CamNode node) {
        Debug.log("Removing CamNode : " + node.nodeName);
        nodes.remove(node);
    }

    public static void initialize() {
        nodes = new ArrayList();
        nodesByName = new DictionaryKeyValue();
        inLevelSelect = false;
        currentNode = null;
    }

    public static void resumeUpdates() {
        updatesPaused = false;
    }

    public static void applyViewRect(Rect viewResetRect) {
        // Requires viewRect, savedViewRect, defaultConfiguration, currentNode and currentMap to be
        // non-null; both rects receive the same copy so the next update starts from the reset
        // rect.
        viewRect.set(viewResetRect);
        savedViewRect.set(viewResetRect);

        //Fix zoom on reset
        defaultConfiguration.camScale = 800f/viewResetRect.getScaledWidth();

        currentNode.zoom = defaultConfiguration.camScale;

        // Centers the 800x480 screen on the rect: for a left edge of 100 and a scaled width of
        // 1600, the center is 900 and the x offset is 500.
        currentMap.cameraOffset.x = (int) (viewResetRect.computeLeft() + viewResetRect.getScaledWidth() / 2 - 400);
        currentMap.cameraOffset.y = (int) (viewResetRect.computeTop() + viewResetRect.getScaledHeight() / 2 - 240);
        // Zoom is the screen width over the rect width: a 1600-wide rect gives 0.5, showing twice
        // as much world.
        float viewToCameraScaleFactor  = 800f / viewResetRect.getScaledWidth();
        GameManager.camera.setZoom(viewToCameraScaleFactor);
    }

    public static void setCurrentNode(CamNode currentNode) {
        CameraController.currentNode = currentNode;
    }

    public static void setTarget(Entity entity) {
        target = entity;
    }

    public static void shakeAndVibrate(int duration, float amplitude, int interval) {

        // The same duration drives both the camera shake and the device vibration.
        GameManager.camera.shakeTranslate(duration, amplitude, interval);
        PlatformService.vibrate(duration);
    }

    public static void drawText(int alertID, int time, String text)
    {
        GameManager.camera.shakeSpine(alertID, time, text);
    }


    public static void drawTextOnce(int alertID, String text) {
        // Passes a time of 1 to drawText.
        drawText(alertID, 1, text);
    }

    public static void pauseUpdates() {
        updatesPaused = true;
    }

    public static void applyZoom() {
        // Bounds are hidden again on every call unless the debug flag is on, so the k and l keys
        // only show them while they are pending.
        if (!levelCompleteFlag)
            showBounds = false;
        // Truncated to a whole number: a zoom of 0.5 gives 4, and a zoom of 1.5 gives 1 because
        // 2/1.5 is about 1.33.
        displayScale = (int) (2.0f / GameManager.camera.getZoom());

        if (pendingKeyCode != -1) {
            float scale = GameManager.camera.getZoom();
            // A held key stays pending, so the factor compounds once per update: ten updates with
            // l give about 1.01^10 ≈ 1.105 times the zoom.
            switch (pendingKeyCode) {
                case 107: //k key
                    showBounds = true;
                    GameManager.camera.setZoom(scale * 0.99f);
                    break;
                case 108: //l key
                    showBounds = true;
                    GameManager.camera.setZoom(scale * 1.01f);
                    break;
            }
            // Runs for any pending key, so the map's visible rect is rescaled to the current zoom
            // even when the key is not k or l.
            ViewGameplay.polygonMap.visibleRect.setScale2(GameManager.camera.getZoom(), GameManager.camera.getZoom());
        }
    }

    public static void release() {

        // Each owned object is disposed or unlocked before its field is nulled, so a later
        // initialize or loadMap starts without references to it.
        if (defaultConfiguration != null) defaultConfiguration.dispose();
        defaultConfiguration = null;
        if(currentNode != null) currentNode.dispose();
        currentNode = null; //Current node the target is located in
        if(viewRect != null) viewRect.unlock();
        viewRect = null;
        if(savedViewRect != null) savedViewRect.unlock();
        savedViewRect = null;
        if(target != null) target._deallocateClass();
        target = null; //The target views will scroll to
        if (nodes != null) {
            for (int i = 0; i < nodes.size(); i++) {
                if (nodes.get(i) != null) ((CamNode) nodes.get(i)).dispose();

            }
            nodes.clear();
        }
        nodes = null;
        if (nodesByName != null) {
            Iterator it = nodesByName.iterateKeys();
            while (it.hasNext()) {
                // it.next() advances to a key and it.current() reads that same key again for the
                // cast.
                if (nodesByName.get(it.next()) != null) ((CamNode) nodesByName.get(it.current())).dispose();
            }
            nodesByName.clear();
        }
        nodesByName = null;
        if(currentMap != null) currentMap.dispose();
        currentMap = null;
        if (savedConfiguration != null) savedConfiguration.dispose();
        savedConfiguration = null;
    }

    public static void reset() {
         // Unlike release, this only drops references without disposing them; nodes, viewRect,
         // savedViewRect and target keep their values, and nodesByName becomes a new empty
         // dictionary.
         levelCompleteFlag = false;
         showBounds = false;

         defaultConfiguration = null;
        currentNode = null; //Current node the target is located in
         nodesByName = new DictionaryKeyValue();
        displayScale = 0;
        inTransition = false;
        cameraEnabled = false;
        currentMap = null;
         inLevelSelect = false;
        savedConfiguration = null;
        updatesPaused = false;
    }


    public static CamNode addCamNode(float[] nodePointArr, DictionaryKeyValue<String, String> nodeAttrs) {
        if (nodes == null) nodes = new ArrayList();

        String id = nodeAttrs.get("name");
        // The attributes string is split on ";" into key=value pairs, so "belongsTo=A;foo=1"
        // becomes {belongsTo: A, foo: 1}.
        DictionaryKeyValue<String, String> nodeConfigHashmap = (DictionaryKeyValue<String, String>) Utility.toDictionary(Utility.split(nodeAttrs.get("attributes"), ";"), "=");

        CamNode node = new CamNode(id, new Point(nodePointArr[0], nodePointArr[1], nodePointArr[2]), nodeAttrs, nodeConfigHashmap);
        nodes.add(node);

        if (nodesByName == null) nodesByName = new DictionaryKeyValue();
        // A repeated name replaces the earlier dictionary entry, while the list keeps both nodes.
        nodesByName.put(id, node);

        if (nodeConfigHashmap.containsKey("belongsTo")) {
            // Only TeleportNode links to a parent through belongsTo; a plain node with that key is
            // reported but is still registered and returned.
            GameError.reportError("Only teleport node can become exit node. " + node.nodeName + " is not a teleportnode");

        }

        return node;
    }

    //Assigns the bounds of a node to the nodes listed in its belongsTo attribute
    public static void assignParentBounds(float[] nodePointArr, DictionaryKeyValue<String, String> nodeAttrs) {
        // Requires a belongsTo attribute; it may list several parent names separated by commas.
        String[] assignTo = ((String) Utility.toDictionary(Utility.split(nodeAttrs.get("attributes"), ";"), "=").get("belongsTo")).split(",");
        String id = nodeAttrs.get("name");

        if (inLevelSelect) {

            // Progress key and default id for each episode; an episode id other than 1, 2 or 3
            // keeps the episode-one value set here.
            String[] latestUnlockedlevels = {Storage.getString("LatestUnlocked", "W1L1P1")};

            switch (ViewEpisodeSelect.nextEpisodeId) {

                case 1:
                    latestUnlockedlevels = new String[]{Storage.getString("LatestUnlocked", "W1L1P1")};
                    break;
                case 2:
                    latestUnlockedlevels = new String[]{Storage.getString("LatestUnlockedEpisode2", "E2S1")};
                    break;
                case 3:
                    latestUnlockedlevels = new String[]{Storage.getString("LatestUnlockedEpisode3", "E3L1")};
            }

            // In level select only one node receives bounds: the shared level-select node, and
            // only when the saved latest unlocked level for the selected episode equals the first
            // belongsTo entry.
            if (latestUnlockedlevels[0].equals(assignTo[0])) {
                CamNode assignedNode = ViewLevelSelectEpisodeOne.levelSelectNode;

                float[] rf = Utility.parseFloatArray(nodeAttrs.get("bounds")); // left, top, right, bottom
                // Bounds are offsets from the node's position: bounds 0,0,1600,900 at x 100 gives
                // l 100 and r 1700.
                int l = (int) (rf[0] + nodePointArr[0]), t = (int) (rf[1] + nodePointArr[1]), r = (int) (rf[2] + nodePointArr[0]), b = (int) (rf[3]);

                // With l 100 and r 1700, the width is 1600, so camScale is 800/1600 = 0.5.
                assignedNode.nodeProperties.camScale = 800f / (r - l);

                if (assignedNode.nodeProperties.camPosition != null)
                    GameError.reportError(assignedNode.nodeName + " already has it's Rect assigned. Cannot assign " + id);
                Debug.log(id + "Assigned to " + assignedNode.nodeName);
                assignedNode.nodeProperties.camPosition = new Point(l, t, nodePointArr[2]);

            }

        } else {


            for (String anAssignTo : assignTo) {
                // Each parent must already be registered by name; a name that is not found is
                // reported and skipped, and the other names are still processed.
                CamNode assignedNode = (CamNode) nodesByName.get(anAssignTo);

                if (assignedNode == null) {
                    GameError.reportError("Unable to find parentNode for " + id);
                    continue;
                }

                float[] rf = Utility.parseFloatArray(nodeAttrs.get("bounds")); // left, top, right, bottom
                int l = (int) (rf[0] + nodePointArr[0]), t = (int) (rf[1] + nodePointArr[1]), r = (int) (rf[2] + nodePointArr[0]), b = (int) (rf[3]);

                assignedNode.nodeProperties.camScale = 800f / (r - l);

                if (assignedNode.nodeProperties.camPosition != null)
                    GameError.reportError(assignedNode.nodeName + " already has it's Rect assigned. Cannot assign " + id);
                Debug.log(id + "Assigned to " + assignedNode.nodeName);
                assignedNode.nodeProperties.camPosition = new Point(l, t, nodePointArr[2]);

            }
        }
    }

    //Used to set the teleport node as the exit node of the node it belongs to
    public static void setExitNode(String belongsTo, TeleportNode node) {
        // belongsTo must name a node that is already registered, so parent nodes have to be added
        // before their teleport nodes.
        CamNode cammNode = (CamNode) nodesByName.get(belongsTo);
        if (cammNode.nodeProperties.camNode != null)
            GameError.reportError(cammNode.nodeName + " already has exit node (" + cammNode.nodeProperties.camNode.nodeName + ") assigned. Cannot assign " + node.nodeName);
        // A reported duplicate is still overwritten, so the last teleport node assigned becomes
        // the exit node.
        cammNode.nodeProperties.camNode = node;
        Debug.log(node.nodeName + " assigned to " + cammNode.nodeName + " as exit node");
    }

    public static CamNode addLevelSelectNode(float[] nodePointArr, DictionaryKeyValue<String, String> nodeAttrs) {
        if (nodes == null) nodes = new ArrayList();

        String id = nodeAttrs.get("name");
        DictionaryKeyValue<String, String> nodeConfigHashmap = (DictionaryKeyValue<String, String>) Utility.toDictionary(Utility.split(nodeAttrs.get("attributes"), ";"), "=");

        LevelSelectNode node = new LevelSelectNode(id, new Point(nodePointArr[0], nodePointArr[1], nodePointArr[2]), nodeAttrs, nodeConfigHashmap);
        nodes.add(node);

        if (nodesByName == null) nodesByName = new DictionaryKeyValue();
        nodesByName.put(id, node);

        // Publishes the node as the level-select view's node; assignParentBounds writes bounds
        // into this node in level-select mode, so it must be added before the nodes that carry
        // those bounds.
        ViewLevelSelectEpisodeOne.levelSelectNode = node;

        return node;
    }


    public static TeleportNode addTeleportNode(float[] nodePointArr, DictionaryKeyValue<String, String> nodeAttrs) {
        if (nodes == null) nodes = new ArrayList();

        String id = nodeAttrs.get("name");
        DictionaryKeyValue<String, String> nodeConfigHashmap = (DictionaryKeyValue<String, String>) Utility.toDictionary(Utility.split(nodeAttrs.get("attributes"), ";"), "=");

        TeleportNode node = new TeleportNode(id, new Point(nodePointArr[0], nodePointArr[1], nodePointArr[2]), nodeAttrs, nodeConfigHashmap);
        nodes.add(node);
        if (nodesByName == null) nodesByName = new DictionaryKeyValue();
        nodesByName.put(id, node);

        // The exit link is made at registration time, which is why the parent named in belongsTo
        // must be registered earlier.
        if (nodeConfigHashmap.containsKey("belongsTo")) setExitNode(nodeConfigHashmap.get("belongsTo"), node);

        return node;
    }

    //Updates visibility of current node and all the visible nodes
    public static void updateVisibleNodes() {
        // Requires currentNode and target to be set; while the target is still inside the current
        // node, that node gets onRelease and the other nodes are not tested.
        if (nodes == null) return;
        if (currentNode.isInside(viewRect, target.position)) {
            currentNode.onRelease();
            return;
        } else if (currentNode.isTouched) {
            currentNode.clearTouched();
        }

        for (int i = 0; i < nodes.size(); i++) {
            CamNode node = (CamNode) nodes.get(i);

            // Once the target has left the current node, every node containing the player is
            // touched, and the node being left is passed to it.
            if (node.isInside(viewRect, ViewGameplay.player.position)) {
                node.onTouch(currentNode);
            }
        }
    }

    //Updates visibility of current node and all the visible nodes, checking every node against the target's position
    public static void updateVisibleNodesFromTarget() {
        // Unlike updateVisibleNodes there is no early return, so nodes are tested against the
        // target's position even while it stays inside the current node.
        if (nodes == null) return;
        if (currentNode.isInside(viewRect, target.position)) {
            currentNode.onRelease();
        }
        if(currentNode.isTouched)
        {
            currentNode.clearTouched();
        }

        for (int i = 0; i < nodes.size(); i++) {
            CamNode node = (CamNode) nodes.get(i);
            if (node.isInside(viewRect, target.position)) {
                node.onTouch(currentNode);
            }
        }
    }


    public static void enterBonusArea() {
        // The exit node is the one linked by setExitNode when a teleport node named this node in
        // belongsTo.
        CamNode exitNode = currentNode.nodeProperties.camNode;
        if (exitNode == null)
            GameError.reportError("Bonus area teleportNode " + CameraController.currentNode.nodeName + " has no exit node assigned");
        else exitNode.enter(currentNode);
    }

    //Returns View node at the given point
    public static CamNode getNodeAt(float x, float y) {
        // Returns the first match in registration order, so where nodes overlap the earlier one
        // wins; returns null when none contains the point.
        Point position = new Point(x, y);
        for (int i = 0; i < nodes.size(); i++) {
            CamNode node = (CamNode) nodes.get(i);

            if (node.isInside(viewRect, position)) {
                return node;
            }
        }
        return null;
    }

    public static float getViewWidth() {
        return viewRect.getScaledWidth();
    }

    public static float getViewHeight() {
        return viewRect.getScaledHeight();
    }

    public static float getViewLeft() {
        return viewRect.left;
    }

    public static float getViewTop() {
        return viewRect.top;
    }

    public static float getViewRight() {
        return getViewLeft() + getViewWidth();
    }

    public static float getViewBottom() {
        return getViewTop() + getViewHeight();
    }

    public static void copyViewRect(Rect target) {
        target.set(viewRect);
    }

    public static float getViewCenterX()
    {
        return (viewRect.left+viewRect.right)/2;
    }
    public static float getViewCenterY()
    {
        return (viewRect.top + viewRect.bottom)/2;
    }

    public static CamNode getCurrentNode() {
        return currentNode;
    }

    public static Entity getTarget() {
        return target;
    }


    public static void loadMap(LevelMap polygonMap) {
        // inLevelSelect is cleared, so update follows the player through updateVisibleNodes
        // afterwards.
        currentMap = polygonMap;
        inLevelSelect = false;

        try {
            // An empty or null list, or a missing viewRect, throws here and lands in the fallback
            // below.
            currentNode = (CamNode) nodes.get(0);
            currentNode.enter(null);
            // Cloned after enter, so the saved rect is the one that holds once the node has been
            // entered.
            savedViewRect = viewRect.clone();
            target = ViewGameplay.player;
        } catch (Exception e) {
            e.printStackTrace();
            cameraEnabled = false;
            // The fallback leaves the camera disabled with a fixed 800x480 rect at the map's
            // current offset; updatesPaused is left as it was.
            viewRect = new Rect(polygonMap.cameraOffset.x, polygonMap.cameraOffset.y, 800f, 480f);
            return;
        }
        updatesPaused = false;
        cameraEnabled = true;
    }


    public static void switchToNode(CamNode node) {
        // A null node keeps the current node; update runs before enter, and the rect is saved last
        // so it reflects the entered node.
        if (node != null) currentNode = node;
        update();
        if (currentNode != null) currentNode.enter(null);
        savedViewRect = viewRect.clone();
    }



    public static boolean isCurrentNodeBonusArea() {
        return (currentNode != null && currentNode.nodeProperties != null && currentNode.nodeProperties.isBonusArea);
    }

    public static void handleKeyCode(int keyUp) {
        switch (keyUp) {
            case 104: //h
                // 104 toggles the debug flag, 105 forces it on and toggles the bounds; any other
                // key becomes pending, but applyZoom only acts on 107 and 108.
                levelCompleteFlag = !levelCompleteFlag;
                break;
            case 105: //i
                levelCompleteFlag = true;
                showBounds = !showBounds;
                break;
            default:
                //applies zoom and adjusts the view size accordingly
                pendingKeyCode = keyUp;
                break;
        }
    }


    //region Camera Update
    //Update the camera rect
    public static void update() {
        // Returns before applyZoom, so while updates are paused the zoom keys have no effect
        // either.
        if (updatesPaused)
            return;

        applyZoom();

        if (!inLevelSelect && target != null) {
            // inTransition is true when the player and the target share a position, and is always
            // false in level select or when there is no target.
            inTransition = ViewGameplay.player.position.isSamePosition(target.position);
        } else {
            inTransition = false;
        }

        if (cameraEnabled && !DebugFreeScroller.scrollerActive) {

            if (!inLevelSelect) {
                updateVisibleNodes();
            }
            else{
                updateVisibleNodesFromTarget();
            }

            // Saved before the node moves viewRect, so savedViewRect holds the rect from the
            // previous update.
            savedViewRect.set(viewRect);
            currentNode.update();

            if (!showBounds) {
                currentMap.cameraOffset.x = (int) (viewRect.computeLeft() + viewRect.getScaledWidth() / 2 - 400);
                currentMap.cameraOffset.y = (int) (viewRect.computeTop() + viewRect.getScaledHeight() / 2 - 240);
                // A view rect 400 wide gives a zoom of 800/400 = 2.
                float viewToCameraScaleFactor  = 800f/(viewRect.getScaledWidth());
                GameManager.camera.setZoom(viewToCameraScaleFactor);
            }
            else {
                // While bounds are shown, the zoom set by the debug keys is kept and the offset
                // puts the target at the center of the screen.
                currentMap.cameraOffset.x = (int) (target.position.x - 400);
                currentMap.cameraOffset.y = (int) (target.position.y - 240);
            }
        } else
        {
            // With the camera disabled or the free scroller active, an 800x480 rect is placed so
            // the target sits at its center.
            if(target == null) target = ViewGameplay.player;
            ViewGameplay.polygonMap.cameraOffset.x = (int)(target.position.x - 400);
            ViewGameplay.polygonMap.cameraOffset.y = (int)(target.position.y - 240);
            viewRect = new Rect(ViewGameplay.polygonMap.cameraOffset.x, ViewGameplay.polygonMap.cameraOffset.y, 800f, 480f);
        }
    }

    //endregion
}
