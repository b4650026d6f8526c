/*
 * Runs a level-select screen over a scrolling map and turns touches and keys into camera moves,
 * focus changes, level starts or purchase prompts. loadLevelSelect builds the map, the area list
 * and the bitmaps in static fields, and sets an invisible EmptyObject as the camera target.
 * One-finger drags move that target inside the map bounds, and two tracked pointers pinch-scale
 * the view through scaleCamera. Input handlers only set flags such as pendingScene,
 * needsUnlockPopup, needsPurchaseFullGame and showMessage. updateView consumes these once per
 * frame, and the dialog answers come back through handleKey, keyed by popupState. Static state is
 * released by prepare, instance state by resetBusy.
 */
package com.taltavik.newgameproject.gui;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Vector3;
import com.taltavik.ButtonExtractor;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.GuiSubGameView;
import com.taltavik.gamemanager.IapManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.RemoteConfigRepository;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.ButtonSelector;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EmptyObject;
import com.taltavik.newgameproject.LevelObjectLoader;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.SelectableButton;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.newgameproject.ViewEpisodeSelect;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.camera.CamNode;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.camera.LevelSelectNode;
import com.taltavik.newgameproject.gui.store.ViewStore;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.newgameproject.player.PlayerExpAndLastPlayedInfo;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;

import java.io.IOException;

/**
 * The map, areas, atlases and lock bitmaps are static so they outlive one instance; prepare
 * disposes them, while resetStatics only replaces them with empty ones.
 */
public class ViewLevelSelectEpisodeOne extends GameView implements AndroidProgressDialogBox.AndroidProgessListener {

    public static LevelMap levelMap;
    public static LevelSelectNode levelSelectNode;
    public static ArrayList levelAnimatedObjects;
    public static ArrayList levelSelectAreas;
    public static DictionaryKeyValue<String, TextureAtlas> textureAtlases;
    public static Bitmap lockBitmap, unlockBitmap;
   /**
    * onTouchUp indexes this by a level name's world digit minus one, so a W3 area costs 2500;
    * scaleFruitCosts divides it in place and resetStatics restores these base values.
    */
   public static  int[] fruitCosts = new int[]{200, 800, 2500, 5000, 10000};



    /**
     * -1 marks that no pinch is in progress; updateView stores the first finger distance here and
     * then scales by its ratio to each later distance.
     */
    public float previousPinchDistance;
    public String messageText = "", messageTitle = "";
    public Rect mapBounds;
    public GUIObject homeButton, backButton;
    public int[] pointerIds;
    public Point[] pointerPositions;
    public Point pinchCenter;
    public Rect cameraBounds, cameraRect, playerRect;
    public EmptyObject emptyObject;
    /**
     * The input handlers set these flags, and updateView reads and clears each one on the next
     * frame, opening the matching dialog.
     */
    public boolean pinched, needsPurchaseFullGame, showMessage, needsUnlockPopup;
    /**
     * pendingScene is -999 when no scene change is pending. popupState 1 is the fruit unlock
     * prompt, 2 follows its answer, and 4 and 5 are the full-game offers for items 39 and 300.
     * lockFruits is the price shown and charged.
     */
    public int pendingScene = -999, popupState, lockFruits;
    public LevelSelectArea selectedLevelArea, focusedLevelArea, initialLevelArea;
    public CamNode camNode;
    public Vector3 tempVector = new Vector3();
    public Bitmap bananaBitmap;
    public int lastPointerId;
    public Point parralaxPoint = new Point(640, 384);

    public int levelWorldNo, levelStageNo, levelNo;
    /**
     * Index of the first area whose locked flag is false; renderSprites paints a cost only for
     * that area, and -1 leaves every cost unpainted.
     */
    public int firstLockedIndex = -1;

    /**
     * touchedPointerId is -999 when no drag pointer is tracked; the drag distances sum absolute
     * screen-pixel movement so onTouchUp can tell a tap from a drag.
     */
    public int touchedPointerId, lastTouchX, lastTouchY, dragDistanceX, dragDistanceY;
    public float dragDeltaX, dragDeltaY;
    public boolean isDisposed = false, isLoaded;
    public GameFont headingFont;


    @Override
    public void onResume() {

        // -999 means no tracked pointer and -1 marks a free pinch slot; new arrays drop any
        // pointer that was held while the view was away.
        if (touchedPointerId != -999) {
            touchedPointerId = -999;
        }
        dragDeltaX = dragDeltaY = dragDistanceX = dragDistanceY = 0;
        pointerIds = new int[]{-1, -1};
        pointerPositions = new Point[]{new Point(), new Point()};

}

    @Override
    public void onHide() {
        ButtonExtractor.active = false;
    }

    @Override
    public void onEnter() {

        // Same reset as onResume: earlier pointer slots are dropped.
        if (touchedPointerId != -999) {
            touchedPointerId = -999;
        }
        dragDeltaX = dragDeltaY = dragDistanceX = dragDistanceY = 0;
        pointerIds = new int[]{-1, -1};
        pointerPositions = new Point[]{new Point(), new Point()};
    }

    @Override
    public void handleEvent(String event) {

    }

    public ViewLevelSelectEpisodeOne() {
        super("ViewLevelSelectEpisodeOne");

        // The flags are set before loading, and the Bitmap packers are created before
        // loadLevelSelect builds its bitmaps.
        ButtonSelector.setDirectionalMode(true);

        Game.viewTransitioning = true;

        Bitmap.createPackers();
        loadLevelSelect();

        pendingScene = -999;

        // This is set even if loading failed, because loadLevelSelect catches and prints every
        // exception.
        isLoaded = true;
    }

    @Override
    public void resetBusy() {
        // The flag blocks a nested call while teardown runs and is cleared at the end, so a later
        // call tears down again; objects are released only when non-null and are then nulled, so a
        // repeat pass skips them.
        if (isDisposed) return;
        isDisposed = true;

        // Entities
        if (emptyObject != null) {
            emptyObject._deallocateClass();
        }
        emptyObject = null;
        if (camNode != null) {
            camNode.dispose();
        }
        camNode = null;
        if (homeButton != null) {
            homeButton.deallocate();
        }
        homeButton = null;
        if (backButton != null) {
            backButton.deallocate();
        }
        backButton = null;
        pointerIds = null;
        pointerPositions = null;
        if (pinchCenter != null) {
            pinchCenter.deallocate();
        }
        pinchCenter = null;

        // Points and Rects
        if (cameraBounds != null) {
            cameraBounds.deallocate();
        }
        cameraBounds = null;
        if (cameraRect != null) {
            cameraRect.deallocate();
        }
        cameraRect = null;
        if (playerRect != null) {
            playerRect.deallocate();
        }
        playerRect = null;

        if (mapBounds != null) {
            mapBounds.deallocate();
        }
        mapBounds = null;
        if (selectedLevelArea != null) {
            selectedLevelArea.dispose();
        }
        selectedLevelArea = null;

        // Fonts
        if (headingFont != null) {
            headingFont.dispose();
        }
        headingFont = null;

        // Bitmaps
        if (bananaBitmap != null) {
            bananaBitmap.dispose();
        }
        bananaBitmap = null;

         isDisposed = false;
    }

    /**
     * Fresh empty containers and the base costs replace the statics without disposing the old
     * contents, which is prepare's job; levelAnimatedObjects is left as it is.
     */
    public static void resetStatics() {
         levelMap = null;
        levelSelectNode = null;
        levelSelectAreas = new ArrayList();
        textureAtlases = new DictionaryKeyValue();
        lockBitmap = null;
        unlockBitmap = null;
        fruitCosts = new int[]{200, 800, 2500, 5000, 10000};
    }

    @Override
    public void deallocate() {
        // Instance resources are released first, then the shared statics through DeallocateStatic,
        // and the selector's enabled state is refreshed last.
        resetBusy();
        DeallocateStatic.releaseStatics();
        ArrayList resetFruitCosts = new ArrayList();
        resetFruitCosts.add(fruitCosts);

        ButtonSelector.updateEnabledState();
    }

    public static void prepare() {
        // Disposes each non-null static resource and then nulls every field, so the next
        // loadLevelSelect recreates them all; after this, addLevelArea and addAnimatedObject throw
        // until the lists are rebuilt.
        if (levelMap != null) {
            levelMap.deallocate();
        }
        levelMap = null;
        levelSelectNode = null;
        if (levelAnimatedObjects != null) {
            for (int i = 0; i < levelAnimatedObjects.size(); i++) {
                if (levelAnimatedObjects.get(i) != null) {
                    ((LevelAnimatedObject) levelAnimatedObjects.get(i))._deallocateClass();
                }
            }
            levelAnimatedObjects.clear();
        }
        levelAnimatedObjects = null;
        if (levelSelectAreas != null) {
            for (int i = 0; i < levelSelectAreas.size(); i++) {
                if (levelSelectAreas.get(i) != null) {
                    ((LevelSelectArea) levelSelectAreas.get(i)).dispose();
                }
            }
            levelSelectAreas.clear();
        }
        levelSelectAreas = null;
        if (textureAtlases != null) {
            // Each atlas is disposed through its key before the dictionary is cleared, so no atlas
            // stays alive after the map it served.
            Iterator i = textureAtlases.iterateKeys();
            while (i.hasNext()) {
                Object key = i.next();
                if (textureAtlases.get(key) != null) {
                    textureAtlases.get(key).dispose();
                }
            }
            textureAtlases.clear();
        }
        textureAtlases = null;
        if (lockBitmap != null) {
            lockBitmap.dispose();
        }
        lockBitmap = null;
        if (unlockBitmap != null) {
            unlockBitmap.dispose();
        }
        unlockBitmap = null;
    }

    public static void addLevelArea(LevelSelectArea area) {
        // The list must already exist, as loadLevelSelect and resetStatics create it; once prepare
        // has nulled it, this throws a NullPointerException.
        levelSelectAreas.add(area);
    }

    public static void addAnimatedObject(LevelAnimatedObject object) {
        levelAnimatedObjects.add(object);
    }

    @Override
    public void onResize(int width, int height) {

    }

    @Override
    public void onKeyDown(int keycode) {
        // Keycodes are handled as raw numbers; 172 starts an area whose locked flag is true and
        // otherwise opens the fruit prompt priced from the area's own cost field, while onTouchUp
        // prices from fruitCosts.
        switch (keycode) {
            case 172:
                //selects
                if (focusedLevelArea.locked) {
                    Debug.log("Selected levelAnimatedObject : " + focusedLevelArea.name);
                    Game.playClickSound();
                    // This writes under the key LatestUnlockedEpisode3, while loadLevelSelect
                    // reads LatestUnlocked to choose the focus.
                    Storage.putString("LatestUnlockedEpisode3", focusedLevelArea.name);
                    PlayerExpAndLastPlayedInfo.loadProgress();
                    startLevel(focusedLevelArea.name);
                } else {
                    Game.playClickSound();
                    needsUnlockPopup = true;
                    popupState = 1;
                    selectedLevelArea = focusedLevelArea;
                    lockFruits = selectedLevelArea.cost;
                }
                break;
            case 107:
                //zoom out
                scaleCamera(1 / (GameManager.camera.getZoom() - 0.1f), new Point(CameraController.getViewCenterX(), CameraController.getViewCenterY()));
                break;
            case 108:
                //zoom in
                scaleCamera(1 / (GameManager.camera.getZoom() + 0.1f), new Point(400, 240));

                break;
        }
    }

    @Override
    public void onKeyUp(int keycode) {
        // These four keycodes are the only directions isInDirection recognises.
        switch (keycode) {
            case 115:
            case 114:
            case 117:
            case 116:
                moveSelectionInDirection(keycode);
                break;
        }
    }

    @Override
    public void handleKey(int eventkey) {
        // Only eventkey 0 acts. States 4 and 5 start the real-money purchase and return without
        // changing popupState, so a later key event repeats the request.
        if (popupState == 4) {
            if (eventkey == 0) {
                StoreHouse.purchaseRealMoneyItem(39, ConfirmationPopup.create(39, null), "viewLevelSelectEpisodeOne");
            }
            return;
        }

        if (popupState == 5) {
            if (eventkey == 0) {
                StoreHouse.purchaseRealMoneyItem(300, ConfirmationPopup.create(300, null), "viewLevelSelectEpisodeOne");
            }
            return;
        }

        if (popupState == 1) {
            if (eventkey == 0) {
                // On success the area's locked flag is set to true, the value that makes it
                // playable here. Its name is also stored as DONE and as the latest unlocked area.
                if (PlayerBackpack.canAfford(lockFruits)) {
                    PlayerBackpack.spendFruits(lockFruits, true, "unlockedLevel_" + selectedLevelArea.name, "NA");
                    selectedLevelArea.locked = true;
                    Storage.putString(selectedLevelArea.name, "DONE");
                    Storage.putString("LatestUnlocked", selectedLevelArea.name);
                    PlayerExpAndLastPlayedInfo.loadProgress();
                    // Moving the index on shifts the painted cost label to the following area.
                    firstLockedIndex++;
                    messageTitle = "Thank You";
                    messageText = "Thank You For Your Purchase";
                    ViewStore.boughtSound.play();
                    showMessage = true;
                } else if (PlayerBackpack.notifyIfCannotAfford(lockFruits, "levelPurchase")) {
                    showMessage = false;
                } else {
                    messageTitle = "Sorry";
                    // The shortfall is the price minus the fruits held; a price of 800 with 300
                    // fruits reports a need of 500 more.
                    int fruits = lockFruits - PlayerBackpack.getFruitCount();
                    if (Game.fullGameUnlocked) {
                        messageText = "You Don't Have Enough Fruits";
                    } else {
                        messageText = "Sorry you don't have sufficient Fruits need more " + fruits;
                    }
                    showMessage = true;
                    Game.playInsufficientSound();
                }
                // From state 2, the next handleKey call only clears showMessage.
                popupState = 2;
            }
        } else if (popupState == 2) {
            showMessage = false;
        }
    }

    @Override
    public void update() {

        // The back key (GameManager.onBackKey) either requests scene 509 or recenters on
        // initialLevelArea. Areas are compared by toString().
        if (GameManager.isActive || focusedLevelArea.toString().equals(initialLevelArea.toString())) {
            pendingScene = 509;
        } else {
            focusSelectedArea();
        }
    }

    @Override
    public void renderSprites(PolygonSpriteBatch spriteBatch, float aT) {
        // The map is painted before the camera overlay, then the area labels. Costs are drawn only
        // at firstLockedIndex, and the selector highlight is drawn only when GameManager.isActive
        // is false.
        Bitmap.beginPaint();
        if (levelMap != null) {
            levelMap.paint(spriteBatch);
        }
        CameraController.draw(spriteBatch, levelMap.cameraOffset);

        for (int i = 0; i < levelSelectAreas.size(); i++) {
            ((LevelSelectArea) levelSelectAreas.get(i)).paintLabel(spriteBatch, levelMap.cameraOffset);
            if (i == firstLockedIndex) {
                ((LevelSelectArea) levelSelectAreas.get(i)).paintCost(spriteBatch, levelMap.cameraOffset);
            }
        }

        if (!GameManager.isActive) {
            ButtonSelector.paint(spriteBatch);
        }
    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch spriteBatch) {
        levelMap.paintOverlay(spriteBatch);

        // The home and back buttons are painted only while GameManager.isActive is true, although
        // onTouchUp hit-tests them either way.
        if (GameManager.isActive) {
            homeButton.paint(spriteBatch);
            backButton.paint(spriteBatch);
        }

        PlayerProfile.drawRefillButton(spriteBatch, 1f, headingFont, 16.0F, 465.6F, bananaBitmap);
    }

    @Override
    public void handleText(String text) {

    }

    @Override
    public void handleCommand(String command) {

    }

    @Override
    public void addSubView(GuiSubGameView subView) {
        subViews.add(subView);
        if (!Game.fullGameUnlocked && Game.ready) {
        }
    }

    @Override
    public int getDefaultId(){
        // This returns -1 while the current view has any sub view open and 1 otherwise; getLayer
        // follows the same rule.
        if (GameManager.currentView.subViews != null && GameManager.currentView.subViews.size() > 0) return -1;
        else return 1;
    }

    @Override
    public int getLayer() {
        if (GameManager.currentView.subViews != null && GameManager.currentView.subViews.size() > 0) return -1;
        else return 1;
    }

    @Override
    public void updateView() {
        // A pending scene change is applied first, and the rest of the frame is skipped.
        if (pendingScene != -999) {
            Game.changeViewWithAds(pendingScene);
            pendingScene = -999;
            return;
        }

        // Update camera target position
        Point currentPos = emptyObject.position;
        currentPos.x += dragDeltaX;
        currentPos.y += dragDeltaY;

        // The target is kept half a view from each map edge; with an 800-wide view and a left
        // bound of 0, an x of 300 becomes 400.
        if (currentPos.x - (playerRect.getScaledWidth() / 2f) < mapBounds.getLeft()) {
            currentPos.x = mapBounds.getLeft() + (playerRect.getScaledWidth() / 2f);
        }

        if (currentPos.x + (playerRect.getScaledWidth() / 2f) > mapBounds.getRight()) {
            currentPos.x = mapBounds.getRight() - (playerRect.getScaledWidth() / 2f);
        }

        if (currentPos.y - (playerRect.getScaledHeight() / 2f) < mapBounds.getTop()) {
            currentPos.y = mapBounds.getTop() + (playerRect.getScaledHeight() / 2f);
        }

        if (currentPos.y + (playerRect.getScaledHeight() / 2f) > mapBounds.getBottom()) {
            currentPos.y = mapBounds.getBottom() - (playerRect.getScaledHeight() / 2f);
        }

        // Reset pan offsets
        dragDeltaX = 0;
        dragDeltaY = 0;

        // Pinching is only possible off desktop and TV, and only while both pointer slots are
        // filled.
        if (!GameGDX.instance.platform.isDesktop() && !GameGDX.instance.platform.isTV()) {
            pinched = pointerIds[0] != -1 && pointerIds[1] != -1;
        } else {
            pinched = false;
        }

        // Handle pinch to zoom
        if (pinched) {

            float distX = pointerPositions[0].x - pointerPositions[1].x;
            float distY = pointerPositions[0].y - pointerPositions[1].y;
            float pinchDist = (float) Math.sqrt(distX * distX + distY * distY);

            // On the first pinch frame only the distance and the starting view are saved, so later
            // frames scale against a fixed start and not cumulatively.
            if (previousPinchDistance == -1) {
                previousPinchDistance = pinchDist;

                // Remember the view at the start of the pinch
                CameraController.copyViewRect(cameraBounds);
            } else {

                // Calculate the center of the pinch
                pinchCenter.x = Utility.average(pointerPositions[0].x, pointerPositions[1].x);
                pinchCenter.y = Utility.average(pointerPositions[0].y, pointerPositions[1].y);

                pinchCenter.x = Utility.screenToGameX(pinchCenter.x);
                pinchCenter.y = Utility.screenToGameY(pinchCenter.y);

                // Scale map with pinch
                scaleCamera(previousPinchDistance / pinchDist, pinchCenter);
            }
        } else {

            // Reset camera view on pinch finish
            previousPinchDistance = -1;
            // Outside a pinch, CameraController.update moves the camera after the target.
            CameraController.update();
        }

        // playerRect copies the current view, so the next frame's edge clamp uses this frame's
        // view size.
        CameraController.copyViewRect(playerRect);

        if (Game.adFreeBuild || Game.isUsRegion) {
            if (needsPurchaseFullGame) {
                needsPurchaseFullGame = false;
                PlatformService.showDecisionBox("Buy Full Game ", "Please purchase full game to continue playing. Would you like to buy now? ", new String[]{"Yes", "No"});
            }
        }

        // At most one dialog opens per frame, with the unlock prompt ahead of the message, and the
        // map is not updated on a frame that opens one.
        if (needsUnlockPopup) {
            needsUnlockPopup = false;
            ButtonSelector.updateEnabledState();
            PlatformService.showDecisionBox("Unlock Level", LocalizationManager.translate("Do you want to unlock this Level for") + " " + lockFruits + " " + LocalizationManager.translate("Fruits"), new String[]{"Yes", "No"});
        } else if (showMessage) {
            showMessage = false;
            ButtonSelector.updateEnabledState();
            PlatformService.showMessageBox(messageTitle, messageText);
        } else {
            levelMap.update();
        }
        if (!GameManager.isActive) {
            ButtonSelector.updatePulse();
        }
    }

    @Override
    public void onTouchStart(int pointerId, int x, int y) {
        // On the tracked pointer this turns movement into pan deltas; during a pinch it only
        // refreshes the matching slot's position.
        lastPointerId = pointerId;
        if (pinched) {
            for (int i = 0; i < pointerIds.length; i++) {
                if (pointerId == pointerIds[i]) {
                    pointerPositions[i].x = x;
                    pointerPositions[i].y = y;
                }
            }

            // 500 is above the 400 limit in onTouchUp, so lifting a finger after a pinch is never
            // taken as a tap.
            dragDistanceX = dragDistanceY = 500;
            return;
        }

        if (touchedPointerId == pointerId) {
            // The delta is start minus current, so the view moves against the finger and the map
            // appears to follow it.
            dragDeltaX = lastTouchX - x;
            dragDeltaY = lastTouchY - y;
            lastTouchX = x;
            lastTouchY = y;
            dragDistanceX += (int) Math.abs(dragDeltaX);
            dragDistanceY += (int) Math.abs(dragDeltaY);

            // Dividing by zoom gives world units; 20 pixels at zoom 2 pans 10.
            dragDeltaX = dragDeltaX / GameManager.camera.getZoom();
            dragDeltaY = dragDeltaY / GameManager.camera.getZoom();
        }
    }

    @Override
    public void onTouchUp(int pointerId, int screenX, int screenY) {

        StoreHouse.getItemLevel(38);

        // Release the pointer
        if (pointerIds[0] == pointerId) {
            pointerIds[0] = -1;
        } else if (pointerIds[1] == pointerId) {
            pointerIds[1] = -1;
        }

        // Lock camera to view { if done pinching }
        if (pinched && (pointerIds[0] == -1 || pointerIds[1] == -1)) {
            snapCameraToView();
        }

        // A touch that moved too far is a drag, not a tap
        if (pointerId == touchedPointerId) {
            // More than 10 pixels on either axis ends tracking without a tap.
            if (dragDistanceX > 10 || dragDistanceY > 10) {
                touchedPointerId = -999;
                return;
            }
            touchedPointerId = -999;
        }

        // This second limit catches the 500 set during a pinch when the lifted pointer was not the
        // tracked one.
        if (dragDistanceX > 400) {
            return;
        }

        // Check if the player clicked on the home button
        if (homeButton.contains(screenX, screenY)) {
            // The home button recenters on the starting area without changing scene.
            focusSelectedArea();
            return;
        }

        if (backButton.contains(screenX, screenY)) {
            Game.playClickSound();
            pendingScene = 509;
            return;
        }


        // The buttons above are tested in screen coordinates, and the level areas below in game
        // coordinates.
        float x = Utility.screenToGameX(screenX);
        float y = Utility.screenToGameY(screenY);

        int i = 0;

        for (; i < levelSelectAreas.size(); i++) {

            // This is reassigned on every pass, so when nothing is hit it ends as the last area in
            // the list.
            selectedLevelArea = (LevelSelectArea) levelSelectAreas.get(i);

            if (selectedLevelArea.contains(x, y)) {


                // An area whose locked flag is true is playable, and unlockAllLevels makes every
                // area playable.
                if (selectedLevelArea.locked || Game.unlockAllLevels) {
                    System.out.print("Selected levelAnimatedObject : " + selectedLevelArea.name);
                    Game.playClickSound();
                     if (Game.adFreeBuild){
                        // The world, stage and level are single digits at characters 1, 3 and 5 of
                        // the name, as in startLevel.
                        this.levelWorldNo = Integer.parseInt("" + selectedLevelArea.name.charAt(1));
                        levelStageNo = Integer.parseInt("" + selectedLevelArea.name.charAt(3));
                        levelNo = Integer.parseInt("" + selectedLevelArea.name.charAt(5));
                        System.out.println("Selected level: " + levelWorldNo + " " + levelStageNo + " " + LevelInfo.getPoint());
                        int fullGame = StoreHouse.getItemLevel(39);
                        boolean buyFullGame = false;
                        // A level of -1 for item 39 makes buyFullGame true.
                        if (fullGame == -1) {
                            buyFullGame = true;
                        }
                        // W2L1P1 starts freely, but W2L2P1 and any world 3 or higher open the
                        // full-game offer until item 39 is owned.
                        if (levelWorldNo == 2 && levelStageNo > 1 && buyFullGame) {
                            needsPurchaseFullGame = true;
                            popupState = 4;
                        } else if (levelWorldNo > 2 && buyFullGame) {
                            needsPurchaseFullGame = true;
                            popupState = 4;
                        } else {
                            startLevel(selectedLevelArea.name);
                            return;
                        }
                    }

                    else
                        if (Game.isUsRegion) {
                        this.levelWorldNo = Integer.parseInt("" + selectedLevelArea.name.charAt(1));
                        levelStageNo = Integer.parseInt("" + selectedLevelArea.name.charAt(3));
                        levelNo = Integer.parseInt("" + selectedLevelArea.name.charAt(5));
                        System.out.println("Selected level: " + levelWorldNo + " " + levelStageNo + " " + LevelInfo.getPoint());
                        // This is the same gate using item 300 and popupState 5. Its world and
                        // stage thresholds come from RemoteConfigRepository.minVersion and
                        // maxVersion. The gate is off when IapManager.pendingProductId is
                        // "DONT_CARE" in any letter case.
                        int fullGame = StoreHouse.getItemLevel(300);
                        boolean buyFullGame = false;
                        if (fullGame == -1 && !IapManager.pendingProductId.equalsIgnoreCase("DONT_CARE")) {
                            buyFullGame = true;
                        }
                        if (levelWorldNo == RemoteConfigRepository.minVersion && levelStageNo > RemoteConfigRepository.maxVersion && buyFullGame) {
                            needsPurchaseFullGame = true;
                            popupState = 5;
                        } else if (levelWorldNo > 2 && buyFullGame) {
                            needsPurchaseFullGame = true;
                            popupState = 5;
                        } else {
                            startLevel(selectedLevelArea.name);
                            return;
                        }
                    } else {
                        startLevel(selectedLevelArea.name);
                        return;
                    }
                } else if (((LevelSelectArea) levelSelectAreas.get(i - 1)).locked) {

                    Game.playClickSound();
                    if (Game.adFreeBuild)
                    {
                        this.levelWorldNo = Integer.parseInt("" + selectedLevelArea.name.charAt(1));
                        levelStageNo = Integer.parseInt("" + selectedLevelArea.name.charAt(3));
                        levelNo = Integer.parseInt("" + selectedLevelArea.name.charAt(5));
                        System.out.println("Selected level: " + levelWorldNo + " " + levelStageNo + " " + LevelInfo.getPoint());
                        int fullGame = StoreHouse.getItemLevel(39);
                        boolean buyFullGame = false;
                        if (fullGame == -1) {
                            buyFullGame = true;
                        }

                        // This branch tests LevelInfo's current world and stage and not the digits
                        // of the tapped name.
                        if (LevelInfo.getWorld() == 2 && LevelInfo.getStage() > 1 && buyFullGame) {
                            needsPurchaseFullGame = true;
                            popupState = 4;
                        } else if (LevelInfo.getWorld() > 2 && buyFullGame) {
                            needsPurchaseFullGame = true;
                            popupState = 4;
                        } else {
                            needsUnlockPopup = true;
                            popupState = 1;
                            selectedLevelArea = (LevelSelectArea) levelSelectAreas.get(i);
                            // The price comes from the world digit, so a W2 area costs
                            // fruitCosts[1], 800; only world digits 1 through 5 index the array.
                            lockFruits = fruitCosts[Integer.parseInt("" + selectedLevelArea.name.charAt(1)) - 1];
                        }
                    }
                     else {
                        needsUnlockPopup = true;
                        popupState = 1;
                        selectedLevelArea = (LevelSelectArea) levelSelectAreas.get(i);
                        lockFruits = fruitCosts[Integer.parseInt("" + selectedLevelArea.name.charAt(1)) - 1];
                    }
                }
                // Any hit ends the search, so one tap handles at most one area.
                return;
            }
        }
    }

    @Override
    public void onTouchDragged(int pointerId, int x, int y) {
        // A touch consumed by the refill button is not used for pinch or drag tracking.
        if (PlayerProfile.handleRefillClick(x, y)) {
            return;
        }

        // The pointer takes the first free slot, and both slots filled is what updateView treats
        // as a pinch.
        if (pointerIds[0] == -1) {
            pointerIds[0] = pointerId;
        } else if (pointerIds[1] == -1) {
            pointerIds[1] = pointerId;
        }
        for (int i = 0; i < pointerIds.length; i++) {
            if (pointerIds[i] == pointerId) {
                pointerPositions[i].x = x;
                pointerPositions[i].y = y;
            }
        }

        if (pinched) {
            return;
        }


        // The first pointer seen with no drag in progress becomes the drag pointer, and its
        // distances start from zero.
        if (touchedPointerId == -999) {
            touchedPointerId = pointerId;
            lastTouchX = x;
            lastTouchY = y;
            dragDistanceX = dragDistanceY = 0;
        }
    }

    public final void focusSelectedArea() {
        Game.playClickSound();
        // The camera node is re-entered before the focus moves, and the focus returns to
        // initialLevelArea only when GameManager.isActive is false.
        camNode.enter(CameraController.getCurrentNode());
        if (!GameManager.isActive) {
            selectButton(initialLevelArea);
        }
    }


    public void loadLevelSelect() {
        try {

            ButtonSelector.disable();
            if (MusicManager.currentMusic == null) {
                MusicManager.playMusic(3);
            }

            // These bitmaps are stored statically, and prepare disposes them.
            lockBitmap = new Bitmap("Images/GUI/levelSelect/lock.png");
            unlockBitmap = new Bitmap("Images/GUI/levelSelect/unlock.png");
            ViewEpisodeSelect.tickBitmap = new Bitmap("Images/GUI/levelSelect/tick.png");

            textureAtlases = new DictionaryKeyValue();

            // The lists are created before the map loads, because addLevelArea and
            // addAnimatedObject append to them and get(0) below needs at least one area.
            levelAnimatedObjects = new ArrayList();
            levelSelectAreas = new ArrayList();

            bananaBitmap = new Bitmap("Images/GUI/pause/banana");

            CameraController.initialize();
            CameraController.inLevelSelect = true;

            levelMap = new LevelMap("maps/levelSelect/levelSelect.map", null, ".tex", "gameData", new LevelObjectLoader());
            CameraController.loadMap(levelMap);
            CameraController.inLevelSelect = true;
            // The invisible target starts at the view center; drags, clamping and selectButton
            // move it, and the camera follows it.
            emptyObject = new EmptyObject(CameraController.getViewCenterX(), CameraController.getViewCenterY());
            CameraController.setTarget(emptyObject);
            touchedPointerId = -999;
            camNode = CameraController.getCurrentNode();

            Bitmap homeButtonBitmap = new Bitmap("Images/GUI/levelSelect/homeButton.png");
            homeButton = GUIObject.createImage(0, 760, 32, homeButtonBitmap, homeButtonBitmap.getWidth() * 2, homeButtonBitmap.getHeight() * 2);
            Bitmap backArrowBitmap = new Bitmap("Images/GUI/HUD/back.png");
            backButton = GUIObject.createImage(1, backArrowBitmap.getWidth() / 2, backArrowBitmap.getHeight() / 2, backArrowBitmap, backArrowBitmap.getWidth() * 2, backArrowBitmap.getHeight() * 2);
            pointerPositions = new Point[]{new Point(), new Point()};
            pinchCenter = new Point();
            pointerIds = new int[]{-1, -1};
            // cameraBounds is the base view for scaleCamera, and it is refreshed only when a pinch
            // starts.
            cameraRect = new Rect(0, 0, 800.0F, 480.0F);
            cameraBounds = cameraRect.clone();
            pinched = false;
            // The map bounds span the whole cell grid; 40 columns of width 32 give a width of
            // 1280, before setScale2 applies 0.8.
            mapBounds = new Rect(levelMap.cellGrid.originX, levelMap.cellGrid.originY, levelMap.cellGrid.columns * levelMap.cellGrid.cellWidth, levelMap.cellGrid.rows * levelMap.cellGrid.cellHeight);
            mapBounds.setScale2(.8f, 0.8f);
            playerRect = new Rect();
            headingFont = new GameFont("Images/GUI/LoadingScreen/fonts", "HeadingFontNew");
            focusedLevelArea = (LevelSelectArea) levelSelectAreas.get(0);
            initialLevelArea = (LevelSelectArea) levelSelectAreas.get(0);
            // The first area whose locked flag is false becomes the cost-label index, and the
            // search stops there.
            for (int i = 0; i < levelSelectAreas.size(); i++) {
                if (!((LevelSelectArea) levelSelectAreas.get(i)).locked) {
                    firstLockedIndex = i;
                    break;
                }
            }

            // With nothing stored, the area whose toString is W1L1P1 is focused; if no area
            // matches, the first area keeps the focus.
            String latestUnlocked = Storage.getString("LatestUnlocked", "W1L1P1");
            int b = 0;
            for (; b < levelSelectAreas.size(); b++) {
                if (((LevelSelectArea) levelSelectAreas.get(b)).toString().equals(latestUnlocked)) {
                    focusedLevelArea = (LevelSelectArea) levelSelectAreas.get(b);
                    initialLevelArea = (LevelSelectArea) levelSelectAreas.get(b);
                    break;
                }
            }

            ButtonSelector.selectAndCenter(focusedLevelArea);

            // A missing store font or sound is only printed and does not stop the level select
            // from loading.
            try {
                ViewStore.storeFont = new GameFont("Images/GUI/storeScreen/font/storeFont1", "VS");
                ViewStore.boughtSound = new Sound(100, "audio/itemBought.ogg", 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void clampToBounds(Rect rect) {
        // Right and bottom are checked after left and top, so a rect wider than the bounds ends
        // aligned to the right edge. A 1000-wide rect at x 0 in bounds of 0 to 800 moves to x
        // -200.
        if (rect.getLeft() < mapBounds.getLeft()) {
            rect.setX(mapBounds.getLeft());
        }

        if (rect.getRight() > mapBounds.getRight()) {
            rect.setX(mapBounds.getRight() - rect.getScaledWidth());
        }

        if (rect.getTop() < mapBounds.getTop()) {
            rect.setY(mapBounds.getTop());
        }

        if (rect.getBottom() > mapBounds.getBottom()) {
            rect.setY(mapBounds.getBottom() - rect.getScaledHeight());
        }
    }

    public final void snapCameraToView() {
        // Move the camera to the rect
        CameraController.applyViewRect(cameraRect);

        // Center the camera target on the view
        emptyObject.position.x = cameraRect.getCenterX();
        emptyObject.position.y = cameraRect.getCenterY();

        // Reset the pinched variable
        pinched = false;
    }

    public void scaleCamera(float scale, Point pivot) {

        // scaleRel is the saved view's width relative to 800, so the clamps below are on absolute
        // view size and not on the step.
        float scaleRel = (cameraBounds.getScaledWidth() / 800.0F);

        // The resulting view width stays between 960 and 2000; from an 800-wide base a scale of 3
        // is cut to 2.5, giving 2000.
        if (scale * scaleRel > 2.5f) {
            scale = 2.5f / scaleRel;
        }

        if (scale * scaleRel < 1.2f) {
            scale = 1.2f / scaleRel;
        }

        // Calculate position relative to camera
        float scaledX = Utility.scaleAroundX(pivot.x, pivot.y, cameraBounds.getLeft(), cameraBounds.getTop(), 0, scale, scale);
        float scaledY = Utility.scaleAroundY(pivot.x, pivot.y, cameraBounds.getLeft(), cameraBounds.getTop(), 0, scale, scale);

        // Set view camera view
        float scaledWidth = cameraBounds.getScaledWidth() * scale;
        float scaledHeight = cameraBounds.getScaledHeight() * scale;
        cameraRect.setBounds(scaledX, scaledY, scaledWidth, scaledHeight);

        // Check if inside map
        clampToBounds(cameraRect);

        // Move the camera to the rect
        CameraController.applyViewRect(cameraRect);
    }

    public final void selectButton(SelectableButton button) {
        if (button != null) {
            // A null button is ignored; otherwise the focus changes and the camera target moves to
            // the button's middle plus the map's camera offset.
            focusedLevelArea = (LevelSelectArea) button;
            ButtonSelector.selectAndCenter(button);
            Entity camTarget = CameraController.getTarget();
            camTarget.position.x = button.getMidX() + levelMap.cameraOffset.x;
            camTarget.position.y = button.getMidY() + levelMap.cameraOffset.y;
        }
    }

    /**
     * getMidX and getMidY serve as x and y, and with no selection the origin is (400, 240). The
     * sectors in degrees are [225,315), [135,225), [30,150), and below 45 or above 315. They
     * overlap between 30 and 45, and exactly 315 matches none.
     */
    public static boolean isInDirection(SelectableButton button, SelectableButton selected, int direction) {
        // A button is never in any direction from itself, so the current focus is not picked
        // again.
        if (button == selected) {
            return false;
        }

        float selectedPosX;
        float selectedPosY;

        if (selected != null) {
            selectedPosX = selected.getMidX();
            selectedPosY = selected.getMidY();
        } else {
            selectedPosX = 400;
            selectedPosY = 240;
        }

        switch (direction) {
            case 115:
                float angle = Utility.normalizeAngle((float) Utility.angleBetween(selectedPosX, selectedPosY, button.getMidX(), button.getMidY()));
                return (angle >= 225 && angle < 315);
            case 116:
                angle = Utility.normalizeAngle((float) Utility.angleBetween(selectedPosX, selectedPosY, button.getMidX(), button.getMidY()));
                return (angle >= 135 && angle < 225);
            case 114:
                angle = Utility.normalizeAngle((float) Utility.angleBetween(selectedPosX, selectedPosY, button.getMidX(), button.getMidY()));
                return (angle >= 30 && angle < 150);
            case 117:
                angle = Utility.normalizeAngle((float) Utility.angleBetween(selectedPosX, selectedPosY, button.getMidX(), button.getMidY()));
                return (angle < 45 || angle > 315);
        }
        return false;
    }

    public final void moveSelectionInDirection(int direction) {
        // If no button lies in the direction, closestButton stays the focused area and
        // selectButton only recenters on it.
        SelectableButton closestButton = focusedLevelArea;
        float closestDist = Float.MAX_VALUE;

        Point selectedButton = new Point();
        Point otherButton = new Point();

        for (Iterator i = levelSelectAreas.iterator(); i.hasNext(); ) {
            SelectableButton button = (SelectableButton) i.next();

            if (!isInDirection(button, focusedLevelArea, direction)) {
                continue;
            }

            // With no focus, distances are measured from (400, 240), the same origin isInDirection
            // uses.
            if (focusedLevelArea != null) {
                selectedButton.x = focusedLevelArea.getMidX();
                selectedButton.y = focusedLevelArea.getMidY();
            } else {
                selectedButton.x = 400;
                selectedButton.y = 240;
            }

            otherButton.x = button.getMidX();
            otherButton.y = button.getMidY();

            // The nearest button by straight-line distance wins, and on equal distances the first
            // one in the list is kept.
            float dist = Utility.distance(otherButton, selectedButton);

            if (dist < closestDist) {
                closestDist = dist;
                closestButton = button;
            }
        }

        selectButton(closestButton);
    }

    /**
     * Level names are read as single digits at characters 1, 3 and 5, so "W2L3P1" gives world 2,
     * stage 3, level 1. A name shorter than six characters, or with a non-digit in those places,
     * throws. Scene 506 is then requested for the next updateView.
     */
    public void startLevel(String name) {

        this.levelWorldNo = Integer.parseInt("" +
                name.charAt(1));
        levelStageNo = Integer.parseInt("" +
                name.charAt(3));
        levelNo = Integer.parseInt("" +
                name.charAt(5));
        LevelInfo.setLevel(levelWorldNo, levelStageNo, levelNo);
        ViewGameplay.applyLivesAndReset();
        pendingScene = 506;
    }

    public static void scaleFruitCosts() {
        // Integer division truncates, and each call divides again, so only resetStatics brings
        // back the base prices.
        for (int i = 0; i < fruitCosts.length; i++) {
            fruitCosts[i] /= Constants.fruitCostDivisor;
        }
    }

}
