/*
 * Runs the level select map for the third episode: it loads the map and its level areas, moves a
 * camera over it, and turns taps, drags, pinches, arrow buttons and keys into a focused area, an
 * unlock purchase or a queued screen change. Loading fills the static lists of areas, animated
 * objects and atlases, and prepare tears them down. Touch handlers only record pointers,
 * velocities and pending flags. updateView applies them once per frame: it moves and clamps the
 * camera target, zooms on a pinch, and shows any queued dialog. Screen changes are stored in
 * pendingScreen and carried out at the start of the next updateView call.
 */
package com.taltavik.newgameproject.gui;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Vector3;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.GuiSubGameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.ButtonSelector;
import com.taltavik.newgameproject.EmptyObject;
import com.taltavik.newgameproject.LevelObjectLoader;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.SelectableButton;
import com.taltavik.newgameproject.ViewEpisodeSelect;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.camera.CamNode;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.camera.LevelSelectNode;
import com.taltavik.newgameproject.gui.store.ViewStore;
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
import com.taltavik.riextensions.ui.webView.implementations.PromoAdView;

import java.io.IOException;

public class ViewLevelSelectEpisodeThree extends GameView implements AndroidProgressDialogBox.AndroidProgessListener
{
    /**
     * These statics are shared across instances: loadEpisodeAssets creates them, addLevelArea and
     * addAnimatedObject fill them, and prepare disposes them and sets them to null.
     */
    public static LevelMap levelMap;
    public static LevelSelectNode levelSelectNode;
    public static ArrayList animatedObjects;
    public static ArrayList levelAreas;
    public static DictionaryKeyValue atlases;
    public static int[] starThresholds = new int[] { 200, 800, 2500, 5000, 10000 };

    /**
     * Copy of the camera's view rect, refreshed every updateView call. Its scaled size is used to
     * keep the camera target's view inside mapBounds.
     */
    public Rect viewRect;
    /**
     * True only while both touch slots hold a pointer on a touch device. It is recomputed every
     * frame, and onTouchUp clears it through syncCameraTarget.
     */
    public boolean isPinching;
    public Rect mapBounds;
    /**
     * The next updateView call reads these flags, clears them and opens the dialog or message they
     * stand for.
     */
    public boolean unlockPending;
    public boolean purchasePending;
    public LevelSelectArea selectedArea;
    /**
     * Purchase dialog stage: 1 while the unlock question is showing, 2 after a confirming answer
     * has been handled, which lets the next key clear the message.
     */
    public int purchaseState;
    public int levelPrice;

    public GUIObject leftButton;
    public GUIObject rightButton;
    public GUIObject upButton;
    public GUIObject downButton;
    /**
     * Set while an arrow button is pressed on desktop or TV. moveByArrowKeys uses the first one
     * set, checking left, right, up and down in that order, to scroll the map.
     */
    public boolean leftHeld, rightHeld, upHeld, downHeld;
    /**
     * Running pointer position used by moveByArrowKeys. Each step changes it by 35, and
     * onTouchStart turns the change into velocity.
     */
    public int scrollX, scrollY;
    public GameFont headingFont;
    public Bitmap bananaImage;

    public LevelSelectArea focusedArea;
    public LevelSelectArea latestUnlockedArea;
    public EmptyObject cameraTarget;
    public CamNode cameraNode;
    /**
     * Parsed from the level name by openLevel, so it is the digits after the first "L".
     */
    public int selectedLevelNumber;
    /**
     * -999 means no pointer owns drags. The first pointer down takes it, and onTouchUp releases
     * it.
     */
    public int activePointer;
    public int lastTouchX;
    public int lastTouchY;
    /**
     * Drag length in pixels, summed per axis, for the active pointer. Pinches set both to 500 so
     * the release does not count as a tap.
     */
    public int dragDistanceX;
    public int dragDistanceY;
    /**
     * Camera target movement for one frame. It is set by onTouchStart, added in updateView and
     * then reset to zero.
     */
    public float velocityX;
    public float velocityY;
    public GUIObject homeButton;
    public GUIObject backButton;
    /**
     * Two touch slots. -1 marks a free slot, and touchPoints holds the last screen position for
     * the pointer in the same slot.
     */
    public int[] touchIds;
    public Point[] touchPoints;
    public Point pinchCenter;
    /**
     * -1 until the first frame of a pinch records the finger distance. updateView resets it to -1
     * whenever no pinch is running.
     */
    public float pinchStartDistance;
    /**
     * View rect captured when a pinch starts. Every zoom step scales from it, so the zoom does not
     * build up from frame to frame.
     */
    public Rect originalRect;
    /**
     * Rect passed to CameraController.applyViewRect by zooming and by syncCameraTarget. It starts
     * as 0,0,800,480.
     */
    public Rect viewport;
    public String purchaseMessage = "";
    public String purchaseTitle = "";
    public Vector3 tempPosition = new Vector3();
    public Point screenCenter = new Point(640.0f, 384.0f);
    public boolean disposed = false;
    /**
     * -999 means no screen change is waiting. Any other value is passed to Game.changeViewWithAds
     * on the next updateView call.
     */
    public int pendingScreen = -999;
    public int tutorialDelay;

    /**
     * animatedObjects is not recreated here; only loadEpisodeAssets creates it.
     */
    public static void resetStatics() {
        // levelAreas and atlases get empty lists rather than null, so addLevelArea can be called
        // straight after this.
        levelMap = null;
        levelSelectNode = null;
        levelAreas = new ArrayList();
        atlases = new DictionaryKeyValue();
    }

    /**
     * Requires animatedObjects to be non-null, which holds between loadEpisodeAssets and prepare.
     * After prepare this call throws a NullPointerException.
     */
    public static void addAnimatedObject(LevelAnimatedObject animatedObject) {
        animatedObjects.add(animatedObject);
    }

    public static void addLevelArea(LevelSelectArea area) {
        levelAreas.add(area);
    }

    /**
     * Among the areas lying in the given direction, this focuses the one nearest to the current
     * focus, using getMidX/getMidY as x/y. If none lies that way the focus stays. With no focus,
     * distances are measured from (400, 240), the centre of the 800x480 viewport.
     */
    private void selectNearestButton(int direction) {
        SelectableButton nearestButton = focusedArea;
        Point currentPoint = new Point();
        Point candidatePoint = new Point();
        float shortestDistance = Float.MAX_VALUE;

        Iterator iterator = levelAreas.iterator();
        while (iterator.hasNext()) {
            SelectableButton candidate = (SelectableButton) iterator.next();

            // Candidates outside the direction's sector are skipped. If none remain, nearestButton
            // stays focusedArea, and selectButton re-centres the camera on the current focus.
            if (!isInDirection(candidate, focusedArea, direction)) {
                continue;
            }

            if (focusedArea != null) {
                currentPoint.x = focusedArea.getMidX();
                currentPoint.y = focusedArea.getMidY();
            } else {
                currentPoint.x = 400.0f;
                currentPoint.y = 240.0f;
            }

            candidatePoint.x = candidate.getMidX();
            candidatePoint.y = candidate.getMidY();

            float distance = Utility.distance(candidatePoint, currentPoint);
            if (distance < shortestDistance) {
                shortestDistance = distance;
                nearestButton = candidate;
            }
        }

        selectButton(nearestButton);
    }

    /**
     * Re-enters the current camera node, then moves focus and the camera target to the latest
     * unlocked area, but only while GameManager.isActive is false.
     */
    private void focusLatestLevel() {
        Game.playClickSound();
        cameraNode.enter(CameraController.getCurrentNode());
        if (!GameManager.isActive) {
            selectButton(latestUnlockedArea);
        }
    }

    /**
     * Splits the plane around the reference midpoint into four 90 degree sectors of the angle from
     * Utility.angleBetween, normalised by Utility.normalizeAngle. Code 117 takes angles below 45
     * or above 315, 114 takes 45 to 135, 116 takes 135 to 225, and 115 takes 225 to 315. A
     * candidate equal to the reference and any other code are rejected.
     */
    public static boolean isInDirection(SelectableButton candidate, SelectableButton reference, int direction) {
        if (candidate == reference) {
            return false;
        }

        float referenceX;
        float referenceY;
        if (reference != null) {
            referenceX = reference.getMidX();
            referenceY = reference.getMidY();
        } else {
            referenceX = 400.0f;
            referenceY = 240.0f;
        }

        switch (direction) {
        case 117: {
            float angle = Utility.normalizeAngle((float) Utility.angleBetween(referenceX, referenceY, candidate.getMidX(), candidate.getMidY()));
            return angle < 45.0f || angle > 315.0f;
        }
        case 116: {
            float angle = Utility.normalizeAngle((float) Utility.angleBetween(referenceX, referenceY, candidate.getMidX(), candidate.getMidY()));
            return angle >= 135.0f && angle < 225.0f;
        }
        case 115: {
            float angle = Utility.normalizeAngle((float) Utility.angleBetween(referenceX, referenceY, candidate.getMidX(), candidate.getMidY()));
            return angle >= 225.0f && angle < 315.0f;
        }
        case 114: {
            float angle = Utility.normalizeAngle((float) Utility.angleBetween(referenceX, referenceY, candidate.getMidX(), candidate.getMidY()));
            return angle >= 45.0f && angle < 135.0f;
        }
        default:
            return false;
        }
    }

    /**
     * Moves the rect, without resizing it, until each edge lies inside mapBounds. Right is checked
     * after left, so a rect wider than the bounds ends right-aligned. With bounds 0 to 1000, width
     * 400 at x -50 becomes x 0, and width 1200 goes first to x 0 and then to x -200.
     */
    private void clampToBounds(Rect rect) {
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

    /**
     * Runs when a pinch ends. It applies the zoomed viewport and moves the camera target to its
     * centre, so the next frame's follow step starts from the zoomed view.
     */
    private void syncCameraTarget() {
        CameraController.applyViewRect(viewport);
        cameraTarget.position.x = viewport.getCenterX();
        cameraTarget.position.y = viewport.getCenterY();
        isPinching = false;
    }

    /**
     * Null is ignored. The button must be a LevelSelectArea because of the cast. The camera target
     * is placed on the button's midpoint shifted by the map's cameraOffset.
     */
    private void selectButton(SelectableButton button) {
        if (button != null) {
            focusedArea = (LevelSelectArea) button;
            ButtonSelector.selectAndCenter(button);

            Entity target = CameraController.getTarget();
            target.position.x = button.getMidX() + levelMap.cameraOffset.x;
            target.position.y = button.getMidY() + levelMap.cameraOffset.y;
        }
    }

    /**
     * Full static teardown: it disposes the map, deallocates every animated object, disposes every
     * area and every atlas in the dictionary, then nulls all four. Unlike resetStatics it leaves
     * no lists behind, so loadEpisodeAssets or resetStatics must run before anything is added
     * again.
     */
    public static void prepare() {
        if (levelMap != null) {
            levelMap.dispose();
        }
        levelMap = null;
        levelSelectNode = null;

        if (animatedObjects != null) {
            for (int i = 0; i < animatedObjects.size(); i++) {
                if (animatedObjects.get(i) != null) {
                    ((LevelAnimatedObject) animatedObjects.get(i))._deallocateClass();
                }
            }
            animatedObjects.clear();
        }
        animatedObjects = null;

        if (levelAreas != null) {
            for (int i = 0; i < levelAreas.size(); i++) {
                if (levelAreas.get(i) != null) {
                    ((LevelSelectArea) levelAreas.get(i)).dispose();
                }
            }
            levelAreas.clear();
        }
        levelAreas = null;

        if (atlases != null) {
            Iterator iterator = atlases.iterateKeys();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                if (atlases.get(key) != null) {
                    ((TextureAtlas) atlases.get(key)).dispose();
                }
            }
            atlases.clear();
        }
        atlases = null;
    }

    /**
     * Once the last sub view closes on a non-Android, TV or desktop platform, the focus is
     * restored to focusedArea so that key navigation and the camera return to it.
     */
    @Override
    public void removeSubView(GuiSubGameView subView) {
        super.removeSubView(subView);

        if ((!PlatformService.isAndroid() || GameGDX.instance.platformUtilities.isTvDevice() || GameGDX.instance.platformUtilities.isDesktopDevice()) && subViews.size() == 0) {
            ButtonSelector.disable();
            selectButton(focusedArea);
        }

        // The promo ad is skipped when the full game is unlocked, ads are disabled or the build is
        // ad-free. Otherwise it is shown on the UI thread, and only if it has already loaded.
        if (Game.fullGameUnlocked || Game.adsDisabled || Game.adFreeBuild) return;
        //showing promo ad on level select screen
        com.taltavik.riextensions.utilities.Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any error from the ad view is swallowed, so a failing ad cannot break the level
                // select screen.
                try {
                    if (PromoAdView.instance != null && PromoAdView.instance.state == PromoAdView.State.LOADED) {
                        PromoAdView.instance.show();
                    }
                } catch (Throwable t) {
                }
            }
        });

    }

    @Override
    public void onResume() {
    }

    /**
     * Set-up errors are printed and construction goes on, so a failure in loadEpisodeAssets can
     * leave later fields null.
     */
    public ViewLevelSelectEpisodeThree() {
        super("ViewLevelSelectEpisodeThree");

        try {
            index = 513;
            ButtonSelector.setDirectionalMode(true);
            Game.viewTransitioning = true;

            // The star bitmaps are static on LevelSelectArea and are set before the map and areas
            // are loaded.
            LevelSelectArea.emptyStar = new Bitmap("Images/GUI/stars/starEmpty");
            LevelSelectArea.fullStar = new Bitmap("Images/GUI/stars/starFull");
            LevelSelectArea.halfStar = new Bitmap("Images/GUI/stars/starHalf");
            Bitmap.createPackers();
            loadEpisodeAssets();
        } catch (Exception e) {

            e.printStackTrace();

        }
        // tutorialDelay is 7 on API level 20 or lower with ads disabled, or whenever the premium
        // unlock is owned. Otherwise it keeps the default of 0.
        if (GameGDX.instance.platformUtilities.getApiLevel() <= 20 && Game.adsDisabled) {
            tutorialDelay = 7;
        }

        if (Game.premiumUnlocked) {
            tutorialDelay = 7;
        }
    }

    @Override
    public void updateView() {
        // A queued screen change takes priority. The frame returns straight after switching, so no
        // camera or map update runs on that frame.
        if (pendingScreen != -999) {
            Game.changeViewWithAds(pendingScreen);
            pendingScreen = -999;
            return;
        }

        // On desktop and TV a held arrow button feeds velocity through moveByArrowKeys before it
        // is applied below.
        if (GameGDX.instance.platformUtilities.isDesktopDevice() || GameGDX.instance.platformUtilities.isTvDevice()) {
            moveByArrowKeys();
        }

        // Example: a drag with velocityX of -20 moves the target 20 units left, and the clamp
        // below may then pull it back.
        cameraTarget.position.x += velocityX;
        cameraTarget.position.y += velocityY;

        // Keep the camera target inside the map bounds
        cameraTarget.position.x = cameraTarget.position.x - (viewRect.getScaledWidth() / 2.0f) < mapBounds.getLeft() ? mapBounds.getLeft() + (viewRect.getScaledWidth() / 2.0f) : cameraTarget.position.x;
        cameraTarget.position.x = cameraTarget.position.x + (viewRect.getScaledWidth() / 2.0f) > mapBounds.getRight() ? mapBounds.getRight() - (viewRect.getScaledWidth() / 2.0f) : cameraTarget.position.x;
        cameraTarget.position.y = cameraTarget.position.y - (viewRect.getScaledHeight() / 2.0f) < mapBounds.getTop() ? mapBounds.getTop() + (viewRect.getScaledHeight() / 2.0f) : cameraTarget.position.y;
        cameraTarget.position.y = cameraTarget.position.y + (viewRect.getScaledHeight() / 2.0f) > mapBounds.getBottom() ? mapBounds.getBottom() - (viewRect.getScaledHeight() / 2.0f) : cameraTarget.position.y;

        // Velocity covers one frame only. Without new touch input the map stops at once.
        velocityX = 0.0f;
        velocityY = 0.0f;

        // Desktop and TV never pinch. On touch devices a pinch needs both slots filled.
        if (GameGDX.instance.platformUtilities.isDesktopDevice() || GameGDX.instance.platformUtilities.isTvDevice()) {
            isPinching = false;
        } else {
            isPinching = touchIds[0] != -1 && touchIds[1] != -1;
        }

        // Two active touches zoom the view around their midpoint
        if (isPinching) {
            float dx = touchPoints[0].x - touchPoints[1].x;
            float dy = touchPoints[0].y - touchPoints[1].y;
            float currentDistance = (float) Math.sqrt(dx * dx + dy * dy);

            // The first pinch frame only records the finger distance and the current view. Zooming
            // starts on the next frame.
            if (pinchStartDistance == -1.0f) {
                pinchStartDistance = currentDistance;
                CameraController.copyViewRect(originalRect);
            } else {
                pinchCenter.x = Utility.average(touchPoints[0].x, touchPoints[1].x);
                pinchCenter.y = Utility.average(touchPoints[0].y, touchPoints[1].y);
                pinchCenter.x = Utility.screenToWorldX(pinchCenter.x);
                pinchCenter.y = Utility.screenToWorldY(pinchCenter.y);
                // The factor is start distance over current distance, so spreading the fingers
                // from 100 to 200 gives 0.5, a view half as wide, which zooms in. zoomView then
                // limits it.
                zoomView(pinchStartDistance / currentDistance, pinchCenter);
            }
        } else {
            // Without a pinch the camera controller follows the target normally, and the next
            // pinch will capture a fresh baseline.
            pinchStartDistance = -1.0f;
            CameraController.update();
        }

        // viewRect must be refreshed after the camera moves, because the next frame's clamp uses
        // its scaled size.
        CameraController.copyViewRect(viewRect);

        // At most one queued dialog is shown per frame. The map is not updated on a frame that
        // opens a dialog.
        if (unlockPending) {
            unlockPending = false;
            ButtonSelector.updateEnabledState();
            PlatformService.showDecisionDialog("Unlock Level ", LocalizationManager.getText("Do you want to unlock this Level for") + " " + levelPrice + " " + LocalizationManager.getText("Fruits"), new String[] { "Yes", "No" });
        } else if (purchasePending) {
            purchasePending = false;
            ButtonSelector.updateEnabledState();
            PlatformService.showMessage(purchaseTitle, purchaseMessage);
        } else {
            // The map updates only on frames with no dialog queued.
            levelMap.update();
        }

        // The pulsing focus highlight is kept only when GameManager.isActive is false, matching
        // renderSprites.
        if (!GameManager.isActive) {
            ButtonSelector.updatePulse();
		}
    }

    @Override
    public void handleEvent(String eventType) {
    }

    /**
     * Receives the dialog answer. In stage 1, option 0, the first of the "Yes"/"No" buttons, tries
     * the purchase. Other options leave the stage unchanged. In stage 2 any key clears the pending
     * message.
     */
    @Override
    public void handleKey(int option) {
        // purchasePending is set first so that updateView shows purchaseTitle and purchaseMessage
        // on the next frame. Only the branch where notifyIfCannotAfford returns true cancels it.
        if (purchaseState == 1) {
            if (option == 0) {
                purchasePending = true;

                // A successful purchase spends the fruits, sets locked to true (the state this
                // class treats as playable), stores the area as done and as the latest unlocked,
                // and reloads progress.
                if (PlayerBackpack.canAfford(levelPrice)) {
                    PlayerBackpack.spendFruits(levelPrice, true, "unlockedLevel_" + selectedArea.name, "NA");
                    selectedArea.locked = true;
                    Storage.putString(selectedArea.name, "DONE");
                    Storage.putString("LatestUnlockedEpisode3", selectedArea.name);
                    PlayerExpAndLastPlayedInfo.loadProgress();
                    purchaseTitle = "Thank You";
                    purchaseMessage = "Thank You For Your Purchase";
                    ViewStore.boughtSound.play();
                } else {
                    // When notifyIfCannotAfford returns true, no message is queued. Otherwise the
                    // message gives the shortfall, for example a price of 300 with 120 fruits
                    // gives "need more 180".
                    if (PlayerBackpack.notifyIfCannotAfford(levelPrice, "levelPurchase")) {
                        purchasePending = false;
                    } else {
                        purchaseTitle = "Sorry";
                        int shortfall = levelPrice - PlayerBackpack.getFruitCount();
                        if (Game.fullGameUnlocked) {
                            purchaseMessage = "You Don't Have Enough Fruits";
                        } else {
                            purchaseMessage = "Sorry you don't have sufficient Fruits need more " + shortfall;
                        }
                        Game.playInsufficientSound();
                    }
                }
                // Every confirming answer moves to stage 2, whether or not the purchase succeeded.
                purchaseState = 2;
            }
        } else if (purchaseState == 2) {
            // Clearing the flag stops a message that is still queued from being shown.
            purchasePending = false;
        }
    }

    /**
     * Loads everything the screen needs: saved progress, music, shared bitmaps, the map and its
     * areas, the camera, the on-screen buttons, touch state and fonts. The steps that follow the
     * map load need levelAreas to hold at least one area.
     */
    public void loadEpisodeAssets() {
        ButtonSelector.disable();
        Bitmap.createPackers();

        // On first entry the first level of the episode is marked done and becomes the latest
        // unlocked, so there is always a level to focus.
        if (Storage.getString("E3L1", null) == null) {
            Storage.putString("E3L1", "DONE");
            Storage.putString("LatestUnlockedEpisode3", "E3L1");
            PlayerExpAndLastPlayedInfo.loadProgress();
        }

        if (MusicManager.currentMusic == null) {
            MusicManager.playMusic(3);
        }

        ViewLevelSelectEpisodeOne.lockBitmap = new Bitmap("Images/GUI/levelSelect/lock.png");
        ViewLevelSelectEpisodeOne.unlockBitmap = new Bitmap("Images/GUI/levelSelect/unlock.png");
        ViewEpisodeSelect.tickBitmap = new Bitmap("Images/GUI/levelSelect/tick.png");

        // These lists are created before the map is built, and areas added through addLevelArea go
        // into them. Any lists from an earlier load that were not passed through prepare are
        // replaced here without being disposed.
        atlases = new DictionaryKeyValue();
        animatedObjects = new ArrayList();
        levelAreas = new ArrayList();
        bananaImage = new Bitmap("Images/GUI/pause/banana");

        // The arrow buttons are created only once per instance and kept across reloads. Each has a
        // normal frame and a pressed frame, selected by frameIndex 0 or 1.
        if (leftButton == null) {
            leftButton = GUIObject.createAnimation(0, 48, 240, new Bitmap[] { new Bitmap("Images/GUI/storeScreen/buttons/left.png"), new Bitmap("Images/GUI/storeScreen/buttons/leftPressed.png") });
        }
        if (rightButton == null) {
            rightButton = GUIObject.createAnimation(0, 744, 240, new Bitmap[] { new Bitmap("Images/GUI/storeScreen/buttons/right.png"), new Bitmap("Images/GUI/storeScreen/buttons/rightPressed.png") });
        }
        if (upButton == null) {
            upButton = GUIObject.createAnimation(0, 400, 57, new Bitmap[] { new Bitmap("Images/GUI/storeScreen/buttons/up.png"), new Bitmap("Images/GUI/storeScreen/buttons/upPressed.png") });
        }
        if (downButton == null) {
            downButton = GUIObject.createAnimation(0, 400, 446, new Bitmap[] { new Bitmap("Images/GUI/storeScreen/buttons/down.png"), new Bitmap("Images/GUI/storeScreen/buttons/downPressed.png") });
        }

        // The camera must be initialised before the map is given to it. The camera target starts
        // at the view centre and is what drags move.
        CameraController.initialize();
        CameraController.inLevelSelect = true;
        levelMap = new LevelMap("maps/levelSelectEpisode3/levelSelect.map", null, ".tex", "gameData", new LevelObjectLoader());
        CameraController.loadMap(levelMap);

        CameraController.inLevelSelect = true;
        CameraController.setTarget(cameraTarget = new EmptyObject(CameraController.getViewCenterX(), CameraController.getViewCenterY()));
        activePointer = -999;
        cameraNode = CameraController.getCurrentNode();

        Bitmap homeIcon = new Bitmap("Images/GUI/levelSelect/homeButton.png");
        homeButton = GUIObject.createImage(0, 760.0f, 32.0f, homeIcon, homeIcon.getWidth() * 2.0f, homeIcon.getHeight() * 2.0f);

        Bitmap backIcon = new Bitmap("Images/GUI/HUD/back.png");
        backButton = GUIObject.createImage(1, backIcon.getWidth() / 2, backIcon.getHeight() / 2, backIcon, backIcon.getWidth() * 2.0f, backIcon.getHeight() * 2.0f);

        // Both touch slots start free (-1). The viewport starts at 800x480, and originalRect is
        // replaced by the camera's view when a pinch begins.
        touchPoints = new Point[] { new Point(), new Point() };
        pinchCenter = new Point();
        touchIds = new int[] { -1, -1 };

        viewport = new Rect(0.0f, 0.0f, 800.0f, 480.0f);
        originalRect = viewport.clone();
        isPinching = false;

        // The bounds span the map's cell grid from its origin: columns times cell width by rows
        // times cell height, then scaled by 0.8.
        mapBounds = new Rect(levelMap.cellGrid.originX, levelMap.cellGrid.originY, levelMap.cellGrid.columns * levelMap.cellGrid.cellWidth, levelMap.cellGrid.rows * levelMap.cellGrid.cellHeight);
        mapBounds.setScale2(0.8f, 0.8f);
        viewRect = new Rect();

        // Focus defaults to the first area. It moves to the area whose toString matches the stored
        // latest-unlocked name, which defaults to E3L1.
        focusedArea = (LevelSelectArea) levelAreas.get(0);
        latestUnlockedArea = (LevelSelectArea) levelAreas.get(0);
        String latestUnlockedName = Storage.getString("LatestUnlockedEpisode3", "E3L1");

        for (int i = 0; i < levelAreas.size(); i++) {
            if (levelAreas.get(i).toString().equals(latestUnlockedName)) {
                focusedArea = (LevelSelectArea) levelAreas.get(i);
                latestUnlockedArea = (LevelSelectArea) levelAreas.get(i);
                break;
            }
        }

        // Font and sound failures are printed and not rethrown, so headingFont may stay null.
        try {
            ViewStore.storeFont = new GameFont("Images/GUI/storeScreen/font/storeFont1", "VS");
            ViewStore.boughtSound = new Sound(100, "audio/itemBought.ogg", 1);
            headingFont = new GameFont("Images/GUI/LoadingScreen/fonts", "HeadingFontNew2");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the pinch baseline view around center, keeping the result between 1.2 and 2.5 times
     * the 800-wide base. With a baseline width of 1600 the zoom factor is 2.0: a factor of 1.5 is
     * cut to 1.25, giving width 2000, and a factor of 0.5 is raised to 0.6, giving width 960.
     */
    public void zoomView(float factor, Point center) {
        float zoomFactor = originalRect.getScaledWidth() / 800.0f;
        if (factor * zoomFactor > 2.5f) {
            factor = 2.5f / zoomFactor;
        }
        if (factor * zoomFactor < 1.2f) {
            factor = 1.2f / zoomFactor;
        }

        // The new top-left corner is the baseline corner scaled about center, so the pinch
        // midpoint stays fixed on screen before clamping.
        float x = Utility.getScaledPointX(center.x, center.y, originalRect.left, originalRect.top, 0.0f, factor, factor);
        float y = Utility.getScaledPointY(center.x, center.y, originalRect.left, originalRect.top, 0.0f, factor, factor);
        float width = originalRect.getScaledWidth() * factor;
        float height = originalRect.getScaledHeight() * factor;

        // After clamping to the map bounds the viewport goes straight to the camera.
        // syncCameraTarget moves the target there when the pinch ends.
        viewport.setBounds(x, y, width, height);
        clampToBounds(viewport);
        CameraController.applyViewRect(viewport);
    }

    public void openLevel(String levelName) {
        // The number is the text after the first "L". "E3L4" gives index 2 and substring "4", so
        // 4. A name with no digits after it throws NumberFormatException.
        int levelNumber = Integer.parseInt("" + levelName.substring(levelName.indexOf("L") + 1, levelName.length()));
        selectedLevelNumber = levelNumber;

        // Numbers above 5 do nothing. Screen 500 is only queued; updateView switches on its next
        // call.
        if (selectedLevelNumber <= 5) {
            LevelInfo.setLevelByNumber(selectedLevelNumber, 0, ViewEpisodeSelect.nextEpisodeId, null);
            ViewGameplay.applyLivesAndReset();
            pendingScreen = 500;
        }
    }

    /**
     * Each frame a held button shifts the fake pointer by 35 and feeds it through onTouchStart as
     * if it were a drag. With lastTouchX and scrollX both at 0, holding left gives scrollX 35 and
     * velocityX -35 before division by the camera scale, so the target moves left.
     */
    public final void moveByArrowKeys() {
        if (leftHeld) {
            scrollX += 35;
            onTouchStart(activePointer, scrollX, scrollY);
        } else if (rightHeld) {
            scrollX -= 35;
            onTouchStart(activePointer, scrollX, scrollY);
        } else if (upHeld) {
            scrollY += 35;
            onTouchStart(activePointer, scrollX, scrollY);
        } else if (downHeld) {
            scrollY -= 35;
            onTouchStart(activePointer, scrollX, scrollY);
        }
    }

    @Override
    public void handleCommand(String commandType) {
    }

    @Override
    public void handleText(String text) {
    }

    @Override
    public void addSubView(GuiSubGameView subView) {
        subViews.add(subView);
    }

    /**
     * Returns -1 while the current view has sub views open, and 1 otherwise.
     */
    @Override
    public int getDefaultId() {
        ArrayList<GuiSubGameView> views = GameManager.currentView.subViews;
        if (views != null && views.size() > 0) {
            return -1;
        }
        return 1;
    }

    @Override
    public int getLayer() {
        return -1;
    }

    @Override
    public void onResize(int width, int height) {
    }

    /**
     * Key code 172 acts on the focused area. It needs focusedArea to be non-null.
     */
    @Override
    public void onKeyDown(int keyCode) {
        if (keyCode == 172) {
            // With locked true the level is opened at once and recorded as the latest played.
            if (focusedArea.locked) {
                Debug.log("Selected levelAnimatedObject : " + focusedArea.name);
                Game.playClickSound();
                Storage.putString("LatestUnlockedEpisode3", focusedArea.name);
                PlayerExpAndLastPlayedInfo.loadProgress();
                openLevel(focusedArea.name);
            } else {
                // With locked false the unlock prompt is queued exactly as a tap would queue it,
                // priced at the area's cost.
                Game.playClickSound();
                unlockPending = true;
                purchaseState = 1;
                selectedArea = focusedArea;
                levelPrice = selectedArea.cost;
            }
        }
    }

    /**
     * Releases the instance resources, then the shared statics, then refreshes the selector's
     * enabled state.
     */
    @Override
    public void deallocate() {

        resetBusy();
        DeallocateStatic.releaseStatics();
        ArrayList list = new ArrayList();
        list.add(list);
        ButtonSelector.updateEnabledState();
    }

    /**
     * Releases or disposes each instance resource that exists and nulls every reference. Any field
     * may already be null, for example after a failed load, so each one is checked on its own.
     */
    @Override
    public void resetBusy() {

        if (this.disposed) return;

        this.disposed = true;
        if (this.cameraTarget != null)
            this.cameraTarget._deallocateClass();
        this.cameraTarget = null;
        if (this.cameraNode != null)
            this.cameraNode.dispose();
        this.cameraNode = null;
        if (this.homeButton != null)
            this.homeButton.release();
        this.homeButton = null;
        if (this.backButton != null)
            this.backButton.release();
        this.backButton = null;
        this.touchIds = null;
        this.touchPoints = null;
        if (this.pinchCenter != null)
            this.pinchCenter.unlock();
        this.pinchCenter = null;
        if (this.originalRect != null)
            this.originalRect.unlock();
        this.originalRect = null;
        if (this.viewport != null) 
            this.viewport.unlock();
        this.viewport = null;
        if (this.viewRect != null)
            this.viewRect.unlock();
        this.viewRect = null;
        if (this.mapBounds != null)
            this.mapBounds.unlock();
        this.mapBounds = null;

        // selectedArea is the area from the last tap loop or the purchase, so it is one of the
        // entries in levelAreas.
        if (this.selectedArea != null)
            this.selectedArea.dispose();
        this.selectedArea = null;

        if (this.leftButton != null)
            this.leftButton.release();
        this.leftButton = null;
        if (this.rightButton != null)
            this.rightButton.release();
        this.rightButton = null;
        if (this.upButton != null)
            this.upButton.release();
        this.upButton = null;
        if (this.downButton != null)
            this.downButton.release();
        this.downButton = null;
        if (this.headingFont != null)
            this.headingFont.dispose();
        this.headingFont = null;
        if (this.bananaImage != null)
            this.bananaImage.dispose();
        this.bananaImage = null;
        this.disposed = false;
    }

    /**
     * Key codes 114 to 117 move focus to the nearest area in the matching sector, acting on key
     * release.
     */
    @Override
    public void onKeyUp(int keyCode) {
        if (keyCode == 115 || keyCode == 114 || keyCode == 117 || keyCode == 116) {
            selectNearestButton(keyCode);
        }
    }

    /**
     * Runs when the screen is asked to leave. The first call re-centres on the latest unlocked
     * level if the focus is elsewhere. Screen 509 is queued only when the focus is already there
     * or GameManager.isActive is true.
     */
    @Override
    public void update() {
        if (GameManager.isActive || focusedArea.toString().equals(latestUnlockedArea.toString())) {
            pendingScreen = 509;
        } else {
            focusLatestLevel();
        }
    }

    /**
     * Draws the map, then the camera layer, then each area's stars, label and cost, all shifted by
     * the map's cameraOffset.
     */
    @Override
    public void renderSprites(PolygonSpriteBatch spriteBatch, float deltaTime) {
        Bitmap.clearScreen();
        levelMap.paint(spriteBatch);
        CameraController.draw(spriteBatch, levelMap.cameraOffset);

        for (int i = 0; i < levelAreas.size(); i++) {
            // The last area in the list gets no stars or label.
            if (i != levelAreas.size() - 1) {
                ((LevelSelectArea) levelAreas.get(i)).paintStars(spriteBatch, levelMap.cameraOffset);
                ((LevelSelectArea) levelAreas.get(i)).paintLabel(spriteBatch, levelMap.cameraOffset);
            }
            // A cost is drawn only for areas with locked false, which are the ones a tap offers to
            // unlock.
            if (!((LevelSelectArea) levelAreas.get(i)).locked) {
                ((LevelSelectArea) levelAreas.get(i)).paintCost(spriteBatch, levelMap.cameraOffset);
            }
        }

        if (!GameManager.isActive) {
            ButtonSelector.paintSelection(spriteBatch);
        }
    }

    @Override
    public void render3D(ModelBatch batch) {
    }

    /**
     * Draws the map GUI, the home and back buttons only while GameManager.isActive, then the
     * refill button with headingFont and the banana image.
     */
    @Override
    public void renderOverlay(PolygonSpriteBatch spriteBatch) {
        levelMap.paintGUI(spriteBatch);

        if (GameManager.isActive) {
            homeButton.draw(spriteBatch);
            backButton.draw(spriteBatch);
        }
        PlayerProfile.drawRefillButton(spriteBatch, 1.0f, headingFont, 16.0f, 465.6f, bananaImage);
    }

    @Override
    public void onEnter() {
    }

    /**
     * Turns movement of the active pointer into per-frame velocity. It is called both for real
     * pointers and by moveByArrowKeys with activePointer.
     */
    @Override
    public void onTouchStart(int pointerId, int x, int y) {
        // The first branch runs on touch devices, or on desktop and TV when no arrow button is
        // held. The second branch runs on desktop and TV while an arrow is held.
        if ((!GameGDX.instance.platformUtilities.isDesktopDevice() && !GameGDX.instance.platformUtilities.isTvDevice()) || (!leftHeld && !rightHeld && !upHeld && !downHeld)) {
            // During a pinch only the finger positions are tracked. Both drag distances are set to
            // 500 so that lifting a finger cannot count as a tap.
            if (isPinching) {
                for (int i = 0; i < touchIds.length; i++) {
                    if (pointerId == touchIds[i]) {
                        touchPoints[i].x = x;
                        touchPoints[i].y = y;
                    }
                }
                dragDistanceY = dragDistanceX = 500;
                return;
            }

            // Velocity is the last position minus the new one, so the map follows the finger.
            // Dragging 20 px right gives velocityX -20.
            if (activePointer == pointerId) {
                velocityX = lastTouchX - x;
                velocityY = lastTouchY - y;
                lastTouchX = x;
                lastTouchY = y;
                // The distance is summed in screen pixels before scaling. onTouchUp uses it to
                // tell a drag from a tap.
                dragDistanceX = dragDistanceX + (int) Math.abs(velocityX);
                dragDistanceY = dragDistanceY + (int) Math.abs(velocityY);
                // Dividing by the camera scale factor turns the screen delta into world units, so
                // the drag speed matches the zoom level.
                velocityX /= GameManager.camera.getScaleFactor();
                velocityY /= GameManager.camera.getScaleFactor();
            }
        } else {
            if (isPinching) {
                for (int i = 0; i < touchIds.length; i++) {
                    if (pointerId == touchIds[i]) {
                        touchPoints[i].x = x;
                        touchPoints[i].y = y;
                    }
                }
                dragDistanceY = dragDistanceX = 500;
                return;
            }

            if (activePointer == pointerId) {
                velocityX = lastTouchX - x;
                velocityY = lastTouchY - y;
                lastTouchX = x;
                lastTouchY = y;
                dragDistanceX = dragDistanceX + (int) Math.abs(velocityX);
                dragDistanceY = dragDistanceY + (int) Math.abs(velocityY);
                velocityX /= GameManager.camera.getScaleFactor();
                velocityY /= GameManager.camera.getScaleFactor();
            }
        }
    }

    /**
     * Does the same bookkeeping as onTouchDown for a pointer that is already moving. A press on
     * the refill button is handled and stops all further handling.
     */
    @Override
    public void onTouchDragged(int pointerId, int x, int y) {
        if (PlayerProfile.handleRefillClick(x, y)) {
            return;
        }
        // On desktop and TV, touching an arrow button marks it held and shows its pressed frame.
        // Only the first button hit counts.
        if (GameGDX.instance.platformUtilities.isDesktopDevice() || GameGDX.instance.platformUtilities.isTvDevice()) {
            if (leftButton.contains(x, y)) {
                leftHeld = true;
                leftButton.frameIndex = 1;
            } else if (rightButton.contains(x, y)) {
                rightHeld = true;
                rightButton.frameIndex = 1;
            } else if (upButton.contains(x, y)) {
                upHeld = true;
                upButton.frameIndex = 1;
            } else if (downButton.contains(x, y)) {
                downHeld = true;
                downButton.frameIndex = 1;
            }
        }

        // A new pointer takes the first free slot. A third pointer gets no slot, and its positions
        // are not stored.
        if (touchIds[0] == -1) {
            touchIds[0] = pointerId;
        } else if (touchIds[1] == -1) {
            touchIds[1] = pointerId;
        }

        // The stored position is updated for whichever slot holds this pointer.
        for (int i = 0; i < touchIds.length; i++) {
            if (touchIds[i] == pointerId) {
                touchPoints[i].x = x;
                touchPoints[i].y = y;
            }
        }

        // While pinching, no pointer takes drag ownership.
        if (isPinching) {
            return;
        }

        // The first pointer to arrive while no pointer is active starts a drag from this spot,
        // with both drag distances at zero.
        if (activePointer == -999) {
            activePointer = pointerId;
            lastTouchX = x;
            lastTouchY = y;
            dragDistanceY = 0;
            dragDistanceX = 0;
        }
    }

    /**
     * Records a new pointer: arrow button presses on desktop and TV, a touch slot, and drag
     * ownership if no pointer holds it.
     */
    @Override
    public void onTouchDown(int pointerId, int x, int y) {
        if (GameGDX.instance.platformUtilities.isDesktopDevice() || GameGDX.instance.platformUtilities.isTvDevice()) {
            if (leftButton.contains(x, y)) {
                leftHeld = true;
                leftButton.frameIndex = 1;
            } else if (rightButton.contains(x, y)) {
                rightHeld = true;
                rightButton.frameIndex = 1;
            } else if (upButton.contains(x, y)) {
                upHeld = true;
                upButton.frameIndex = 1;
            } else if (downButton.contains(x, y)) {
                downHeld = true;
                downButton.frameIndex = 1;
            }
        }

        // Slot assignment is the same as in onTouchDragged. A third pointer is ignored.
        if (touchIds[0] == -1) {
            touchIds[0] = pointerId;
        } else if (touchIds[1] == -1) {
            touchIds[1] = pointerId;
        }

        for (int i = 0; i < touchIds.length; i++) {
            if (touchIds[i] == pointerId) {
                touchPoints[i].x = x;
                touchPoints[i].y = y;
            }
        }

        if (isPinching) {
            return;
        }

        // Both drag distances are zeroed, so only movement after this press counts towards the tap
        // limit.
        if (activePointer == -999) {
            activePointer = pointerId;
            // On desktop and TV the last position is left alone, so arrow key scrolling, which
            // shares these fields, keeps a steady 35 per step.
            if (!GameGDX.instance.platformUtilities.isDesktopDevice() && !GameGDX.instance.platformUtilities.isTvDevice()) {
                lastTouchX = x;
                lastTouchY = y;
            }
            dragDistanceY = 0;
            dragDistanceX = 0;
        }
    }

    /**
     * Releases the pointer's slot, then decides whether the release was a tap. Drags, pinches and
     * arrow presses are filtered out first, then home, back and the level areas are hit-tested in
     * that order.
     */
    @Override
    public void onTouchUp(int pointerId, int x, int y) {
        if (touchIds[0] == pointerId) {
            touchIds[0] = -1;
        } else if (touchIds[1] == pointerId) {
            touchIds[1] = -1;
        }

        // Releasing while any arrow is held clears all four arrows and ends handling, so an arrow
        // press is never also treated as a tap.
        if ((GameGDX.instance.platformUtilities.isDesktopDevice() || GameGDX.instance.platformUtilities.isTvDevice()) && (leftHeld || rightHeld || upHeld || downHeld)) {
            leftHeld = false;
            leftButton.frameIndex = 0;
            rightHeld = false;
            rightButton.frameIndex = 0;
            upHeld = false;
            upButton.frameIndex = 0;
            downHeld = false;
            downButton.frameIndex = 0;
            return;
        }

        // A pinch that has lost a finger hands its zoomed view to the camera target before the
        // next frame clears isPinching.
        if (isPinching && (touchIds[0] == -1 || touchIds[1] == -1)) {
            syncCameraTarget();
        }

        // More than 10 px of drag on either axis means the active pointer was dragging, so there
        // is no tap. Ownership is released in both cases.
        int activeId = activePointer;

        if (pointerId == activeId) {
            if (dragDistanceX > 10 || dragDistanceY > 10) {
                activePointer = -999;
                return;
            }
            activePointer = -999;
        }

        // Drag distances of 500 left by a pinch block taps from any finger, including fingers that
        // were not the active pointer.
        if (dragDistanceX > 400) {
            return;
        }

        // The home button refocuses the latest unlocked level. The back button queues screen 509
        // for the next updateView call.
        if (homeButton.contains(x, y)) {
            focusLatestLevel();
            return;
        } else if (backButton.contains(x, y)) {
            Game.playClickSound();
            pendingScreen = 509;
            return;
        }

        // The area hit test uses world coordinates, so the camera position and zoom are taken into
        // account.
        float worldX = Utility.screenToWorldX(x);
        float worldY = Utility.screenToWorldY(y);
        String levelName;

        // selectedArea is reassigned on every pass, so after the loop it holds the area that was
        // hit or the last area checked.
        for (int i = 0; i < levelAreas.size(); i++) {
            selectedArea = (LevelSelectArea) levelAreas.get(i);

            if (selectedArea.contains(worldX, worldY)) {
                levelName = selectedArea.name;
                int levelNumber = Integer.parseInt("" + levelName.substring(levelName.indexOf("L") + 1));

                // Levels numbered above 5 only play the insufficient sound, matching the limit in
                // openLevel.
                if (levelNumber > 5) {
                    Game.playInsufficientSound();
                    break;
                }

                // The unlock prompt is only queued here; updateView shows it on the next frame.
                if (!selectedArea.locked && !Game.unlockAllLevels) {
                    Game.playClickSound();
                    unlockPending = true;
                    purchaseState = 1;
                    selectedArea = (LevelSelectArea) levelAreas.get(i);
                    levelPrice = selectedArea.cost;
                    break;
                }

                // Reaching here means the area has locked set to true, or all levels are unlocked,
                // so the level opens and is saved as the latest unlocked.
                Debug.log("Selected levelAnimatedObject : " + selectedArea.name);
                Game.playClickSound();
                Storage.putString("LatestUnlockedEpisode3", selectedArea.name);
                PlayerExpAndLastPlayedInfo.loadProgress();
                openLevel(selectedArea.name);
                break;
            }
        }
    }
}
