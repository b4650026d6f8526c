/*
 * Shows the second episode's level-select map, where the player pans with a drag or with on-screen
 * arrow buttons while a controller is active, zooms with a pinch or keys, and picks an area to
 * start or unlock a level. Touch handlers only record touch slots, points and drag deltas.
 * updateView then applies those deltas to an invisible camera anchor, clamps it to the scroll
 * limits, runs the pinch zoom, and shows any queued unlock prompt or purchase message. View
 * changes are never made inside an input handler: the handler sets pendingAction, and the next
 * updateView pass carries it out. Static collections are recreated in loadLevelSelect and freed by
 * prepare, while per-view objects are released in resetBusy.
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
import com.taltavik.gamemanager.SpatialGrid;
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

public class ViewLevelSelectEpisodeTwo extends GameView implements AndroidProgressDialogBox.AndroidProgessListener {
    /**
     * Copy of the camera's view rect, refreshed at the end of each updateView; the next frame uses
     * its half width and half height to keep the anchor inside scrollLimits.
     */
    public Rect playerBounds;
    public boolean pinching;
    /**
     * World area the camera may show, built from the map's cell grid in loadLevelSelect and then
     * passed through setScale2(.8f, .8f).
     */
    public Rect scrollLimits;
    public static LevelMap levelMap;
    public String popupText = "";
    public String popupTitle = "";
    public static LevelSelectNode levelSelectNode;
    public static ArrayList animatedObjects;
    public static ArrayList levelAreas;
    public static DictionaryKeyValue<String, TextureAtlas> textureAtlases;
    public Vector3 tempVector = new Vector3();
    public Point screenCenter = new Point(640.0F, 384.0F);
    public static int[] fruitThresholds = {200, 800, 2500, 5000, 10000};
    public boolean isDisposed = false;
    /**
     * One-shot flags: updateView shows at most one of the two dialogs per frame and clears the
     * flag it used.
     */
    public boolean showUnlockPrompt;
    public boolean showPurchaseResult;
    public LevelSelectArea selectedArea;
    /**
     * Purchase step: a tap on an area whose locked flag is false sets 1, handleKey with input 0 in
     * step 1 runs the purchase and sets 2, and any key in step 2 clears the pending result
     * message.
     */
    public int purchaseState;
    public int unlockCost;

    public GUIObject leftButton;
    public GUIObject rightButton;
    public GUIObject upButton;
    public GUIObject downButton;

    /**
     * Set when a touch lands on an arrow button while a controller or gamepad is active, read
     * every frame by applyKeyScroll, and cleared all together in onTouchUp.
     */
    public boolean leftHeld;
    public boolean rightHeld;
    public boolean upHeld;
    public boolean downHeld;
    /**
     * -999 means no view change is queued. updateView passes any other value to
     * Game.changeViewWithAds once and then resets it.
     */
    public int pendingAction = -999;
    /**
     * Set to 7 in the constructor when ads are disabled on support level 20 or lower, or when
     * premium is unlocked.
     */
    public int startEpisodeIndex;

    /**
     * Synthetic pointer position that applyKeyScroll moves by 35 each frame and feeds to
     * onTouchStart as if a finger were dragging.
     */
    public int scrollX;
    public int scrollY;
    /**
     * currentArea is the area now selected; latestArea is the one named by the stored
     * LatestUnlockedEpisode2 value at load time, and update compares the two.
     */
    public LevelSelectArea currentArea;
    public LevelSelectArea latestArea;
    public GameFont headingFont;

    /**
     * Resets the statics to empty collections and default thresholds, but leaves animatedObjects
     * as it is, so addAnimatedObject only works once loadLevelSelect has created that list.
     */
    public static void initStatics() {
        levelMap = null;
        levelSelectNode = null;
        levelAreas = new ArrayList();
        textureAtlases = new DictionaryKeyValue();
        fruitThresholds = new int[]{200, 800, 2500, 5000, 10000};
    }

    public static void addAnimatedObject(LevelAnimatedObject object) {
        animatedObjects.add(object);
    }

    public static void addLevelArea(LevelSelectArea area) {
        levelAreas.add(area);
    }

    // invisible camera target that is moved by dragging and pinching
    public EmptyObject cameraAnchor;
    /**
     * Camera node current right after the map loads; resetSelection re-enters it and resetBusy
     * disposes it.
     */
    public CamNode camNode;
    public int levelNumber;

    public ViewLevelSelectEpisodeTwo() {
        super("ViewLevelSelectEpisodeTwo");
        // Any exception while loading is printed and swallowed, so the view is still constructed
        // and the checks below still run.
        try {
            index = 510;
            Game.viewTransitioning = true;
            ButtonSelector.setDirectionalMode(true);

            // The star images are static on LevelSelectArea, so they are assigned before
            // loadLevelSelect builds the map and its areas.
            LevelSelectArea.emptyStar = new Bitmap("Images/GUI/stars/starEmpty");
            LevelSelectArea.fullStar = new Bitmap("Images/GUI/stars/starFull");
            LevelSelectArea.halfStar = new Bitmap("Images/GUI/stars/starHalf");
            Bitmap.createPackers();
            loadLevelSelect();

        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean ready = Game.ready;
        if (GameGDX.instance.platformUtilities.getSupportLevel() <= 20 && Game.adsDisabled) {
            startEpisodeIndex = 7;
        }
        if (Game.premiumUnlocked) {
            startEpisodeIndex = 7;
        }
    }

    @Override
    public void removeSubView(GuiSubGameView view) {

        super.removeSubView(view);
        // Once the last sub-view closes, the current area is selected and centred again, except on
        // Android when neither a gamepad nor a controller is active.
        if (!(PlatformService.isAndroid() && !GameGDX.instance.platformUtilities.isGamepadActive() && !GameGDX.instance.platformUtilities.isControllerActive()) && subViews.size() == 0) {
            ButtonSelector.disable();
            selectButton(currentArea);
        }
        if (!Game.fullGameUnlocked && !Game.adsDisabled) {
            // The promo view is dismissed on the main thread, and only when it reports LOADED; any
            // Throwable there is swallowed so it cannot reach this view.
            com.taltavik.riextensions.utilities.Utility.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        PromoAdView promoAdView = PromoAdView.instance;
                        if (promoAdView != null && promoAdView.state == PromoAdView.State.LOADED)
                            PromoAdView.instance.dismiss();
                    } catch (Throwable e) {
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onShow() {
        // Replaces whatever was queued with the single banana image path.
        pendingViews.clear();
        pendingViews.add("Images/GUI/pause/banana.png" );
    }

    @Override
    public void onHide() {
        ButtonExtractor.active = false;
    }

    @Override
    public void updateView() {

        // A queued view change is carried out before anything else, and the method returns at
        // once, so no camera or dialog work runs in that frame.
        if (pendingAction != -999) {
            Game.changeViewWithAds(pendingAction);
            pendingAction = -999;
            return;
        }
        // Arrow-button scrolling runs first, so the drag delta it produces through onTouchStart is
        // applied to the anchor in this same frame.
        if (GameGDX.instance.platformUtilities.isControllerActive() || GameGDX.instance.platformUtilities.isGamepadActive())
            applyKeyScroll();

        // The deltas are already in world units, because onTouchStart divided them by the camera
        // zoom.
        cameraAnchor.position.x += dragDeltaX;
        cameraAnchor.position.y += dragDeltaY;

        // Each line keeps half of the current view on either side of the anchor inside
        // scrollLimits. For example, with a left limit of 0 and a view width of 800, an anchor x
        // of 300 gives 300 - 400 < 0, so x becomes 0 + 400 = 400.
        cameraAnchor.position.x = cameraAnchor.position.x - playerBounds.getScaledWidth() / 2.0F < scrollLimits.getLeft() ? scrollLimits.getLeft() + playerBounds.getScaledWidth() / 2.0F : cameraAnchor.position.x;
        cameraAnchor.position.x = cameraAnchor.position.x + playerBounds.getScaledWidth() / 2.0F > scrollLimits.getRight() ? scrollLimits.getRight() - playerBounds.getScaledWidth() / 2.0F : cameraAnchor.position.x;
        cameraAnchor.position.y = cameraAnchor.position.y - playerBounds.getScaledHeight() / 2.0F < scrollLimits.getTop() ? scrollLimits.getTop() + playerBounds.getScaledHeight() / 2.0F : cameraAnchor.position.y;
        cameraAnchor.position.y = cameraAnchor.position.y + playerBounds.getScaledHeight() / 2.0F > scrollLimits.getBottom() ? scrollLimits.getBottom() - playerBounds.getScaledHeight() / 2.0F : cameraAnchor.position.y;

        // Deltas are cleared so each drag move is applied once, even if no new touch event arrives
        // before the next frame.
        dragDeltaX = 0;
        dragDeltaY = 0;

        // A pinch exists only when both touch slots hold an id, and never while a controller or
        // gamepad is active.
        if (GameGDX.instance.platformUtilities.isControllerActive() || GameGDX.instance.platformUtilities.isGamepadActive()) {
            pinching = false;
        } else {
            pinching = touchIds[0] != -1 && touchIds[1] != -1;
        }

        if (pinching) {

            float deltaX = touchPoints[0].x - touchPoints[1].x, deltaY = touchPoints[0].y - touchPoints[1].y;
            float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

            // On the first pinch frame the finger distance and the current view rect are saved.
            // Later frames scale that saved rect by start distance over current distance, so zoom
            // does not compound from frame to frame. Fingers moving from 200 to 100 pixels apart
            // give scale 2, a view twice as wide; moving apart to 400 gives 0.5.
            if (pinchStartDistance == -1) {

                pinchStartDistance = distance;
                CameraController.copyViewRect(fullViewRect);

            } else {

                // The zoom pivot is the midpoint of the two fingers, converted from screen to
                // world coordinates.
                pinchCenter.x = Utility.midpoint(touchPoints[0].x, touchPoints[1].x);
                pinchCenter.y = Utility.midpoint(touchPoints[0].y, touchPoints[1].y);
                pinchCenter.x = Utility.toWorldX(pinchCenter.x);
                pinchCenter.y = Utility.toWorldY(pinchCenter.y);
                applyPinchZoom(pinchStartDistance / distance, pinchCenter);

            }

        } else {

            // -1 marks that no pinch baseline is held, so the next two-finger touch takes a fresh
            // one; without a pinch the camera follows its target.
            pinchStartDistance = -1;
            CameraController.update();

        }

        // Refreshed after every camera change this frame, ready for the clamp at the top of the
        // next frame.
        CameraController.copyViewRect(playerBounds);

        // The unlock prompt wins over the purchase message, and the map is updated only in frames
        // where neither dialog is opened.
        if (showUnlockPrompt) {
            showUnlockPrompt = false;
            ButtonSelector.updateEnabledState();
            // The question includes the cost stored by the tap or key that set showUnlockPrompt.
            PlatformService.showChoiceDialog("Unlock Level",
                    LocalizationManager.translate("Do you want to unlock this Level for") + " " + unlockCost + " "
                            + LocalizationManager.translate("Fruits"), new String[]{"Yes", "No"});
        } else if (showPurchaseResult) {
            showPurchaseResult = false;
            ButtonSelector.updateEnabledState();
            PlatformService.showMessage(popupTitle, popupText);
        } else {
            levelMap.update();
        }
        if (!GameManager.isActive)
            ButtonSelector.updatePulse();
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void handleEvent(String event) {

    }

    @Override
    public void render3D(ModelBatch modelBatch) {
    }

    @Override
    public void handleKey(int input) {
        // Only input 0 in step 1 runs the purchase; any other input in step 1 leaves the state
        // unchanged.
        if (purchaseState == 1) {
            if (input == 0) {
                showPurchaseResult = true;
                // On success the area's locked flag is set to true, which is the state in which
                // taps and key 172 start its level; the name is stored as DONE and as the latest
                // area for this episode.
                if (PlayerBackpack.canAfford(unlockCost)) {
                    PlayerBackpack.spendFruits(unlockCost, true, "unlockedLevel_" + selectedArea.name, "NA");
                    selectedArea.locked = true;
                    Storage.putString(selectedArea.name, "DONE");
                    Storage.putString("LatestUnlockedEpisode2", selectedArea.name);
                    PlayerExpAndLastPlayedInfo.loadProgress();
                    popupTitle = "Thank You";
                    popupText = "Thank You For Your Purchase";
                    ViewStore.boughtSound.play();
                } else if (PlayerBackpack.notifyIfCannotAfford(unlockCost, "levelPurchase"))
                    showPurchaseResult = false;
                else {
                    popupTitle = "Sorry";
                    // Shortfall shown to the player, for example a cost of 300 with 120 fruits
                    // gives 180.
                    int fruitsNeeded = unlockCost - PlayerBackpack.getFruitCount();
                    if (Game.fullGameUnlocked) {
                        popupText = "You Don't Have Enough Fruits";
                    } else {
                        popupText = "Sorry you don't have sufficient Fruits need more " + fruitsNeeded;
                    }
                    Game.playInsufficientSound();
                }
                // Every outcome of the purchase moves to step 2, so the next key only clears the
                // message.
                purchaseState = 2;
            }
        } else if (purchaseState == 2) {
            showPurchaseResult = false;
        }
    }

    public void loadLevelSelect() {

        Bitmap.createPackers();

        if (Storage.getString("E2S1", null) == null) {// the first level of the episode is always unlocked
            Storage.putString("E2S1", "DONE");
            Storage.putString("LatestUnlockedEpisode2", "E2S1");
            PlayerExpAndLastPlayedInfo.loadProgress();
        }
        // Music starts only when none is playing, so returning to this screen does not restart the
        // current track.
        if (MusicManager.currentMusic == null) {
            MusicManager.playMusic(3);
        }
        ViewLevelSelectEpisodeOne.lockBitmap = new Bitmap("Images/GUI/levelSelect/lock.png");
        ViewLevelSelectEpisodeOne.unlockBitmap = new Bitmap("Images/GUI/levelSelect/unlock.png");
        ViewEpisodeSelect.tickBitmap = new Bitmap("Images/GUI/levelSelect/tick.png");
        // Fresh static collections are created before the map is built, so nothing from an earlier
        // visit carries over.
        textureAtlases = new DictionaryKeyValue();
        animatedObjects = new ArrayList();
        levelAreas = new ArrayList();
        bananaIcon=new Bitmap("Images/GUI/pause/banana");
        {

                // Each arrow button is created only when its field is null, so calling
                // loadLevelSelect again keeps the existing objects.
                if (leftButton == null) {

                    leftButton = GUIObject.createAnimation(0, 48, 240,
                            new Bitmap[]{
                                    new Bitmap("Images/GUI/storeScreen/buttons/" + "left.png"),

                                    new Bitmap("Images/GUI/storeScreen/buttons/" + "leftPressed.png"),

                            }
                    );

                }
                if (rightButton == null) {

                    rightButton = GUIObject.createAnimation(0, 744, 240,
                            new Bitmap[]{
                                    new Bitmap("Images/GUI/storeScreen/buttons/" + "right.png"),

                                    new Bitmap("Images/GUI/storeScreen/buttons/" + "rightPressed.png"),

                            }
                    );

                }
                if (upButton == null) {

                    upButton = GUIObject.createAnimation(0, 400, 57,
                            new Bitmap[]{
                                    new Bitmap("Images/GUI/storeScreen/buttons/" + "up.png"),
                                    new Bitmap("Images/GUI/storeScreen/buttons/" + "upPressed.png"),

                            }
                    );

                }
                if (downButton == null) {

                    downButton = GUIObject.createAnimation(0, 400, 446,
                            new Bitmap[]{
                                    new Bitmap("Images/GUI/storeScreen/buttons/" + "down.png"),
                                    new Bitmap("Images/GUI/storeScreen/buttons/" + "downPressed.png"),

                            }
                    );

            }

        }
        // The camera is initialized before the map is loaded into it; the anchor is then placed at
        // the resulting view centre and made the target, so following starts without a jump.
        CameraController.initialize();
        CameraController.inLevelSelect = true;
        levelMap = new LevelMap("maps/levelSelectEpisode2/levelSelect.map", null, ".tex", "gameData", new LevelObjectLoader());
        CameraController.loadMap(levelMap);
        CameraController.inLevelSelect = true;
        cameraAnchor = new EmptyObject(CameraController.getViewCenterX(), CameraController.getViewCenterY());
        CameraController.setTarget(cameraAnchor);
        // -999 means no touch currently owns the drag.
        dragTouchId = -999;
        camNode = CameraController.getCurrentNode();
        Bitmap homeButtonImage = new Bitmap( "Images/GUI/levelSelect/homeButton.png");
        // Both corner buttons are drawn at twice their image size.
        homeButton = GUIObject.createImage(0, 760.0F, 32.0F, homeButtonImage, homeButtonImage.getWidth() * 2.0F, homeButtonImage.getHeight() * 2.0F);
        Bitmap backButtonImage = new Bitmap("Images/GUI/HUD/back.png");
        backButton = GUIObject.createImage(1,  backButtonImage.getWidth()/ 2, backButtonImage.getHeight()/ 2, backButtonImage, backButtonImage.getWidth() * 2.0F, backButtonImage.getHeight() * 2.0F);
        touchPoints = new Point[]{new Point(), new Point()};
        pinchCenter = new Point();
        // Two touch slots, where -1 marks a free slot.
        touchIds = new int[]{-1, -1};
        // Base view of 800 by 480 world units, which applyPinchZoom also uses as its reference
        // width; fullViewRect starts as a copy and serves as the pinch baseline.
        viewRect = new Rect(0, 0, 800, 480);
        fullViewRect = viewRect.clone();
        pinching = false;

        SpatialGrid grid = levelMap.cellGrid;
        // The limits cover the whole grid from its origin; for example, 40 columns of 64 units
        // give a width of 2560.
        scrollLimits = new Rect(grid.originX, grid.originY, grid.columns * grid.cellWidth, grid.rows * grid.cellHeight);
        scrollLimits.setScale2(.8f,.8f);
        playerBounds = new Rect();

        // Load failures are printed and leave the font or sound unassigned, while the rest of the
        // setup still runs.
        try {
            ViewStore.storeFont = new GameFont("Images/GUI/storeScreen/font/storeFont1", "VS");
            ViewStore.boughtSound = new Sound(100, "audio/itemBought.ogg", 1);
            headingFont=new GameFont("Images/GUI/LoadingScreen/fonts", "HeadingFontNew3");
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Map loading must have produced at least one area, because get(0) runs without a check.
        // The first area is the default, and the area whose toString matches the stored name
        // replaces it.
        currentArea = (LevelSelectArea) levelAreas.get(0);
        latestArea = (LevelSelectArea) levelAreas.get(0);
        String areaName = Storage.getString("LatestUnlockedEpisode2", "E2S1");
        for (int i = 0; i < levelAreas.size(); i++) {
            if (levelAreas.get(i).toString().equals(areaName)) {
                currentArea = (LevelSelectArea) levelAreas.get(i);
                latestArea = (LevelSelectArea) levelAreas.get(i);
                break;
            }
        }

    }

    /**
     * Picks the nearest area lying in the given direction, using getMidX/getMidY as x/y. If no
     * area qualifies, the current one is selected again.
     */
    private void moveSelectionByDirection(int dir) {
        SelectableButton selectedButton = currentArea, nextButton;
        Point p1 = new Point(), p2 = new Point();
        // dist starts at the largest float so the first candidate in the direction is always
        // taken; on equal distances the earlier area in the list is kept.
        float dist = Float.MAX_VALUE, d;
        for (Iterator i = levelAreas.iterator(); i.hasNext(); ) {
            nextButton = (SelectableButton) i.next();
            if (isInDirection(nextButton, currentArea, dir)) {
                // With no current area, distances are measured from (400, 240), the centre of the
                // 800 by 480 base view.
                if (currentArea != null) {
                    p1.x = currentArea.getMidX();
                    p1.y = currentArea.getMidY();
                } else {
                    p1.x = 400.0F;
                    p1.y = 240.0F;
                }
                p2.x = nextButton.getMidX();
                p2.y = nextButton.getMidY();
                d = Utility.distance(p2, p1);
                if (d < dist) {
                    dist = d;
                    selectedButton = nextButton;
                }
            }
        }
        selectButton(selectedButton);
    }

    /**
     * Re-enters the saved camera node, and when GameManager.isActive is false also selects the
     * area that was latest at load time.
     */
    private void resetSelection() {
        Game.playClickSound();
        camNode.enter(CameraController.getCurrentNode());
        if(!GameManager.isActive)
            selectButton(latestArea);
    }

    /**
     * An area is never a candidate relative to itself. Otherwise the normalized angle from the
     * reference point to the area's midpoint must fall in the sector of the code: 114 takes 45 up
     * to 135, 115 takes 225 up to 315, 116 takes 135 up to 225, and 117 takes below 45 or above
     * 315.
     */
    public static boolean isInDirection(SelectableButton n1, SelectableButton groupNode, int dir) {
        if (n1 == groupNode)
            return false;
        else {
            float sx, sy;
            // A null reference falls back to (400, 240), as in moveSelectionByDirection.
            if (groupNode != null) {
                sx = groupNode.getMidX();
                sy = groupNode.getMidY();
            } else {
                sx = 400.0F;
                sy = 240.0F;
            }

            float angle;
            switch (dir) {
                case 114:
                    angle = Utility
                            .normalizeAngle((float) Utility.angleBetween(sx, sy, n1.getMidX(), n1.getMidY()));
                    if (angle >= 45 && angle < 135)
                        return true;
                    break;
                case 115:
                    angle = Utility
                            .normalizeAngle((float) Utility.angleBetween(sx, sy, n1.getMidX(), n1.getMidY()));
                    if (angle >= 225 && angle < 315)
                        return true;
                    break;
                case 116:
                    angle = Utility
                            .normalizeAngle((float) Utility.angleBetween(sx, sy, n1.getMidX(), n1.getMidY()));
                    if (angle >= 135 && angle < 225)
                        return true;
                    break;
                case 117:
                    angle = Utility
                            .normalizeAngle((float) Utility.angleBetween(sx, sy, n1.getMidX(), n1.getMidY()));
                    if (angle < 45 || angle > 315)
                        return true;
                    break;
            }
            return false;
        }
    }

    /**
     * The rect is shifted, never resized. Right and bottom are checked after left and top, so if
     * the rect is larger than the limits, it ends up aligned to the right and bottom edges. With
     * limits 0 to 1000, a rect at 900 with width 200 has right 1100 and moves to x = 800.
     */
    private void clampRectToBounds(Rect rec) {
        if (rec.getLeft() < scrollLimits.getLeft()) {
            rec.setX(scrollLimits.getLeft());
        }
        if (rec.getRight() > scrollLimits.getRight()) {
            rec.setX(scrollLimits.getRight() - rec.getScaledWidth());
        }
        if (rec.getTop() < scrollLimits.getTop()) {
            rec.setY(scrollLimits.getTop());
        }
        if (rec.getBottom() > scrollLimits.getBottom()) {
            rec.setY(scrollLimits.getBottom() - rec.getScaledHeight());
        }
    }

    /**
     * After a pinch ends, the anchor moves to the centre of the zoomed view, so following and
     * clamping continue from there instead of from the old anchor position.
     */
    private void snapAnchorToView() {
        CameraController.applyViewRect(viewRect);
        cameraAnchor.position.x = viewRect.getCenterX();
        cameraAnchor.position.y = viewRect.getCenterY();
        pinching = false;
    }

    public void applyPinchZoom(float scale, Point referencePoint) {
        // limit the zoom range
        float size = fullViewRect.getScaledWidth();
        // The limits apply to scale times the baseline ratio, so the resulting view width always
        // lies between 960 and 2000 world units. With a baseline of 800 the scale may range from
        // 1.2 to 2.5; with a baseline of 1600 it may range from 0.6 to 1.25.
        float ratio = size / 800.0F;
        if (scale * ratio > 2.5f)
            scale = 2.5f / ratio;
        if (scale * ratio < 1.2f)
            scale = 1.2f / ratio;
        // now do scaling/translation to new rect/zoom
        float newLeft = Utility.scaleAroundPointX(referencePoint.x, referencePoint.y,
                fullViewRect.left,
                fullViewRect.top,
                0,
                scale, scale);
        float newTop = Utility.scaleAroundPointY(referencePoint.x, referencePoint.y,
                fullViewRect.left,
                fullViewRect.top,
                0,
                scale, scale);
        float newWidth = fullViewRect.getScaledWidth() * scale,
                newHeight = fullViewRect.getScaledHeight() * scale;

        // update viewRect and register with CameraController
        viewRect.setBounds(newLeft,
                newTop,
                newWidth,
                newHeight);
        // The clamp runs before the rect is handed to the camera, so a zoom near an edge is
        // shifted back inside scrollLimits.
        clampRectToBounds(viewRect);
        CameraController.applyViewRect(viewRect);

    }

    private void applyKeyScroll() {
        // Only the first held direction in this order is applied per frame. The position moves by
        // 35 and is passed to onTouchStart under dragTouchId. Since the delta there is last minus
        // new, holding left gives -35 per frame, which at zoom 1 moves the anchor 35 units toward
        // smaller x.
        if (leftHeld) {
            scrollX += 35;
            onTouchStart(dragTouchId, scrollX, scrollY);
        } else if (rightHeld) {
            scrollX -= 35;
            onTouchStart(dragTouchId, scrollX, scrollY);
        } else if (upHeld) {
            scrollY += 35;
            onTouchStart(dragTouchId, scrollX, scrollY);
        } else if (downHeld) {
            scrollY -= 35;
            onTouchStart(dragTouchId, scrollX, scrollY);
        }
    }

    /**
     * Disposes and nulls the map, the animated objects, the areas and the texture atlases. Every
     * collection is checked for null first, so a second call has nothing left to dispose.
     */
    public static void prepare() {

        if (levelMap != null)
            levelMap.dispose();
        levelMap = null;
        levelSelectNode = null;

        if (animatedObjects != null) {
            for (int i = 0; i < animatedObjects.size(); i++)
                if (animatedObjects.get(i) != null)
                    ((LevelAnimatedObject) animatedObjects.get(i))._deallocateClass();
            animatedObjects.clear();
        }
        animatedObjects = null;

        if (levelAreas != null) {
            for (int i = 0; i < levelAreas.size(); i++)
                if (levelAreas.get(i) != null)
                    ((LevelSelectArea) levelAreas.get(i)).dispose();
            levelAreas.clear();
        }
        levelAreas = null;

        if(textureAtlases!=null){
            // Each non-null atlas is disposed before the dictionary is cleared and dropped.
            Iterator iterator = textureAtlases.iterateKeys();
            while (iterator.hasNext()) {
                    Object key = iterator.next();
                    if(textureAtlases.get(key) !=null) {
                        textureAtlases.get(key).dispose();
                    }
            }
            textureAtlases.clear();
        }
        textureAtlases = null;
    }

    /**
     * Makes the area current, lets ButtonSelector highlight and centre it, and moves the camera
     * target to the area's midpoint plus the map's camera offset. A null button changes nothing.
     */
    private void selectButton(SelectableButton button) {
        if (button != null) {
            currentArea = (LevelSelectArea) button;
            ButtonSelector.selectAndCenter(button);
            Entity target = CameraController.getTarget();
            target.position.x =button.getMidX()+levelMap.cameraOffset.x;
            target.position.y =button.getMidY()+levelMap.cameraOffset.y;
        }
    }


    @Override
    public void handleCommand(String commandString) {

    }

    @Override
    public void handleText(String commandString) {
    }

    @Override
    public void addSubView(GuiSubGameView newView) {
        subViews.add(newView);
    }

    @Override
    public void resetBusy() {
        // The flag blocks a nested call while releasing is in progress; it is cleared at the end,
        // and a later call then finds the fields already null.
        if (isDisposed)
            return;
        isDisposed = true;

        if (cameraAnchor != null)
            cameraAnchor._deallocateClass();
        cameraAnchor = null;

        if (camNode != null)
            camNode.dispose();
        camNode = null;

        if (homeButton != null)
            homeButton.release();
        homeButton = null;
        if (backButton != null)
            backButton.release();
        backButton = null;

        touchIds = null;
        touchPoints = null;
        if (pinchCenter != null)
            pinchCenter.unlock();
        pinchCenter = null;

        if (fullViewRect != null)
            fullViewRect.unlock();
        fullViewRect = null;

        if (viewRect != null)
            viewRect.unlock();
        viewRect = null;

        if (playerBounds != null)
            playerBounds.unlock();
        playerBounds = null;

        if (scrollLimits != null)
            scrollLimits.unlock();
        scrollLimits = null;


        if (selectedArea != null)
            selectedArea.dispose();
        selectedArea = null;
        if (leftButton != null)
            leftButton.release();
        leftButton = null;

        if (rightButton != null)
            rightButton.release();
        rightButton = null;

        if (upButton != null)
            upButton.release();
        upButton = null;

        if (downButton != null)
            downButton.release();
        downButton = null;
        if (headingFont != null)
            headingFont.dispose();
        headingFont = null;
        if(bananaIcon != null)
            bananaIcon.dispose();
        bananaIcon = null;

        isDisposed = false;
    }

    @Override
    public void deallocate() {
        // Instance objects are released before the shared statics, and the selector's enabled
        // state is refreshed last.
        resetBusy();

        DeallocateStatic.releaseStatics();

        ButtonSelector.updateEnabledState();
    }


    public GUIObject homeButton;
    public GUIObject backButton;

    public int[] touchIds;
    public Point[] touchPoints;
    public Point pinchCenter;
    public float pinchStartDistance;
    public Rect fullViewRect;
    public Rect viewRect;
    public int dragTouchId;
    public int dragLastX;
    public int dragLastY;
    public int dragDistanceX;
    public int dragDistanceY;

    public float dragDeltaX;
    public float dragDeltaY;
    public Bitmap bananaIcon;

    @Override
    public int getDefaultId() {
        // Returns -1 while the current view has sub-views open, and 1 otherwise.
        ArrayList views = GameManager.currentView.subViews;
        if (views != null && views.size() > 0)
            return -1;
        else
            return 1;
    }

    @Override
    public int getLayer() {
        return -1;
    }

    @Override
    public void onResize(int width, int height) {

    }


    ////////////on Key down and up Start
    @Override
    public void onKeyDown(int k) {
        switch (k) {
            // Keys 107 and 108 step the camera zoom by 0.1 and pass its inverse as a scale. For
            // example, at zoom 1.0 key 107 passes 1 / 0.9, about 1.11. That value is then clamped
            // against fullViewRect like a pinch.
            case 107:
                applyPinchZoom(1 / (GameManager.camera.getZoom() - 0.1f), new Point(CameraController.getViewCenterX(), CameraController.getViewCenterY()));

                break;
            case 108:
                applyPinchZoom(1 / (GameManager.camera.getZoom() + 0.1f), new Point(400.0F, 240.0F));
                break;
            // Behaves like a tap on the current area: a true locked flag starts the level,
            // otherwise the unlock prompt is queued with that area's cost.
            case 172:
                if (currentArea.locked) {
                    Debug.log("Selected levelAnimatedObject : " + currentArea.name);
                    Game.playClickSound();
                    Storage.putString("LatestUnlockedEpisode2", currentArea.name);
                    PlayerExpAndLastPlayedInfo.loadProgress();
                    startLevel(currentArea.name);
                } else {
                    Game.playClickSound();
                    showUnlockPrompt = true;
                    purchaseState = 1;
                    selectedArea = currentArea;
                    unlockCost = currentArea.cost;
                }
                break;

        }
    }

    @Override
    public void onKeyUp(int k) {

        // Direction codes act on key release, moving the selection to the nearest area in that
        // sector.
        if (k == 115 || k == 114 || k == 117 || k == 116) {
            moveSelectionByDirection(k);
        }

}
    ////////on Key Down and Up End

    @Override
    public void update(){
        // While GameManager.isActive is false and the selection differs from the latest area, the
        // selection is reset; otherwise the same view change the back button uses is queued.
        if (!GameManager.isActive &&  !currentArea.toString().equals(latestArea.toString()) ) {
            resetSelection();
        } else {
            pendingAction = 509;
        }
    }

    @Override
    public void renderSprites(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch polygonSpriteBatch, float alpha) {
        // Draw order is map, then camera layer, then per-area labels and stars, so labels appear
        // above the map.
        Bitmap.clearScreen();
        levelMap.paint(polygonSpriteBatch);
        CameraController.draw(polygonSpriteBatch, levelMap.cameraOffset);
        for(int i=0;i< levelAreas.size();i++) {
            ((LevelSelectArea) levelAreas.get(i)).paintLabel(polygonSpriteBatch,levelMap.cameraOffset);
            ((LevelSelectArea)levelAreas.get(i)).paintStars(polygonSpriteBatch,levelMap.cameraOffset);
            // A cost is painted only for areas whose locked flag is false, the ones that still go
            // through the unlock prompt.
            if(!((LevelSelectArea)levelAreas.get(i)).locked)
                ((LevelSelectArea)levelAreas.get(i)).paintCost(polygonSpriteBatch,levelMap.cameraOffset);
        }

        if (!GameManager.isActive)
            ButtonSelector.paintSelection(polygonSpriteBatch);

    }

    @Override
    public void renderOverlay(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch polygonSpriteBatch)
    {
        levelMap.paintGUI(polygonSpriteBatch);
        // Home and back buttons are drawn only while GameManager.isActive is true; the refill
        // button is always drawn.
        if (GameManager.isActive) {

                homeButton.draw(polygonSpriteBatch);

            backButton.draw(polygonSpriteBatch);

        }
        PlayerProfile.drawRefillButton(polygonSpriteBatch,1.0F,headingFont,16.0F,465.6F, bananaIcon);
    }

    @Override
    public void onTouchStart(int touchId, int touchXCoordinate, int touchYCoordinate) {

        // Serves as the move handler for both real drags and the synthetic scroll from
        // applyKeyScroll; both branches do the same work.
        if ((GameGDX.instance.platformUtilities.isControllerActive() || GameGDX.instance.platformUtilities.isGamepadActive()) && (leftHeld || rightHeld || upHeld || downHeld)) {

            if (pinching) {

                for (int i = 0; i < touchIds.length; ++i) {
                    if (touchId == touchIds[i]) {
                        touchPoints[i].x = touchXCoordinate;
                        touchPoints[i].y = touchYCoordinate;
                    }
                }
                // During a pinch both drag distances are forced to 500, so the touch ups that end
                // it are treated as drags rather than taps.
                dragDistanceY = dragDistanceX = 500;

            } else {
                if (dragTouchId == touchId) {
                    // The delta is last minus new, so content follows the finger. Moving 20 pixels
                    // toward larger x gives -20, and at zoom 2 the anchor moves by -10 world
                    // units. The distance totals add raw pixels before the division.
                    dragDeltaX = dragLastX - touchXCoordinate;
                    dragDeltaY = dragLastY - touchYCoordinate;
                    dragLastX = touchXCoordinate;
                    dragLastY = touchYCoordinate;
                    dragDistanceX += (int) Math.abs(dragDeltaX);
                    dragDistanceY += (int) Math.abs(dragDeltaY);
                    dragDeltaX /= GameManager.camera.getZoom();
                    dragDeltaY /= GameManager.camera.getZoom();
                }
            }
        } else {
            if (pinching) {

                for (int i = 0; i < touchIds.length; ++i) {
                    if (touchId == touchIds[i]) {
                        touchPoints[i].x = touchXCoordinate;
                        touchPoints[i].y = touchYCoordinate;
                    }
                }

                dragDistanceY = dragDistanceX = 500;

            } else {


                if (dragTouchId == touchId) {
                    dragDeltaX = dragLastX - touchXCoordinate;
                    dragDeltaY = dragLastY - touchYCoordinate;

                    dragLastX = touchXCoordinate;
                    dragLastY = touchYCoordinate;

                    dragDistanceX += (int) Math.abs(dragDeltaX);
                    dragDistanceY += (int) Math.abs(dragDeltaY);

                    dragDeltaX /= GameManager.camera.getZoom();
                    dragDeltaY /= GameManager.camera.getZoom();
                }
            }
        }
    }

    @Override
    public void onTouchDragged(int touchId, int touchXCoordinate, int touchYCoordinate) {
        // A touch on the refill button is consumed and not recorded as a drag or pinch.
        if(PlayerProfile.handleRefillClick(touchXCoordinate, touchYCoordinate))
            return;

        if (GameGDX.instance.platformUtilities.isControllerActive() || GameGDX.instance.platformUtilities.isGamepadActive()) {
            if (leftButton.contains(touchXCoordinate, touchYCoordinate)) {
                leftHeld = true;
                leftButton.frameIndex = 1;
            } else if (rightButton.contains(touchXCoordinate, touchYCoordinate)) {
                rightHeld = true;
                rightButton.frameIndex = 1;
            } else if (upButton.contains(touchXCoordinate, touchYCoordinate)) {
                upHeld = true;
                upButton.frameIndex = 1;
            } else if (downButton.contains(touchXCoordinate, touchYCoordinate)) {
                downHeld = true;
                downButton.frameIndex = 1;
            }
        }

        // The touch takes the first free slot; a third simultaneous touch gets no slot and updates
        // no point.
        if (touchIds[0] == -1)
            touchIds[0] = touchId;
        else if (touchIds[1] == -1)
            touchIds[1] = touchId;

        for (int i = 0; i < touchIds.length; ++i) {
            if (touchIds[i] == touchId) {
                touchPoints[i].x = touchXCoordinate;
                touchPoints[i].y = touchYCoordinate;
            }
        }

        if (pinching)
            return;

        // The first touch that is not part of a pinch becomes the drag owner, with its start point
        // as the baseline and its distance totals reset.
        if (dragTouchId == -999) {
            dragTouchId = touchId;
            dragLastX = touchXCoordinate;
            dragLastY = touchYCoordinate;
            dragDistanceY = dragDistanceX = 0;
        }
    }

    @Override
    public void onTouchDown(int touchId, int touchXCoordinate, int touchYCoordinate) {
        // With a controller or gamepad active, a touch on an arrow button marks that direction
        // held and shows its pressed frame; the first matching button wins.
        if (GameGDX.instance.platformUtilities.isControllerActive() || GameGDX.instance.platformUtilities.isGamepadActive()) {
            if (leftButton.contains(touchXCoordinate, touchYCoordinate)) {
                leftHeld = true;
                leftButton.frameIndex = 1;
            } else if (rightButton.contains(touchXCoordinate, touchYCoordinate)) {
                rightHeld = true;
                rightButton.frameIndex = 1;
            } else if (upButton.contains(touchXCoordinate, touchYCoordinate)) {
                upHeld = true;
                upButton.frameIndex = 1;
            } else if (downButton.contains(touchXCoordinate, touchYCoordinate)) {
                downHeld = true;
                downButton.frameIndex = 1;
            }
        }
        if (touchIds[0] == -1)
            touchIds[0] = touchId;
        else if (touchIds[1] == -1)
            touchIds[1] = touchId;

        for (int i = 0; i < touchIds.length; ++i) {
            if (touchIds[i] == touchId) {
                touchPoints[i].x = touchXCoordinate;
                touchPoints[i].y = touchYCoordinate;
            }
        }

        if (pinching)
            return;

        if (dragTouchId == -999) {
            dragTouchId = touchId;
            // In controller mode the baseline is not overwritten, so the last synthetic scroll
            // position written by onTouchStart stays the starting point.
            if (!GameGDX.instance.platformUtilities.isControllerActive() && !GameGDX.instance.platformUtilities.isGamepadActive()) {

                dragLastX = touchXCoordinate;
                dragLastY = touchYCoordinate;

            }

            dragDistanceY = dragDistanceX = 0;
        }
    }

    @Override
    public void onTouchUp(int touchId, int touchXCoordinate, int touchYCoordinate) {


        if (touchIds[0] == touchId)
            touchIds[0] = -1;
        else if (touchIds[1] == touchId)
            touchIds[1] = -1;

        // Lifting any touch while an arrow is held releases all four arrows and ends the event
        // before any tap handling.
        if ((GameGDX.instance.platformUtilities.isControllerActive() || GameGDX.instance.platformUtilities.isGamepadActive()) && (leftHeld || rightHeld || upHeld || downHeld)) {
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

        // When one finger of a pinch lifts, the anchor is moved to the centre of the zoomed view.
        if (pinching && (touchIds[0] == -1 || touchIds[1] == -1)) {
            snapAnchorToView();
        }

        // More than 10 pixels of total movement on either axis makes the release a drag, and it is
        // not treated as a tap. Either way the drag owner is cleared.
        if (touchId == dragTouchId) {
            if (dragDistanceY > 10 || dragDistanceX > 10) {
                dragTouchId = -999;
                return;
            } else
                dragTouchId = -999;
        }
        // A value above 400 remains from a pinch, which forced 500, so releases that end a pinch
        // never count as taps.
        if (dragDistanceX > 400)
            return;
        if(homeButton.contains(touchXCoordinate, touchYCoordinate)) {
            resetSelection();
        }
        else if(backButton.contains(touchXCoordinate, touchYCoordinate)) {
        Game.playClickSound();
            pendingAction = 509;
        } else {
            // Areas are hit-tested in world coordinates, and the first area in the list that
            // contains the point is used.
            float worldClickX = Utility.toWorldX(touchXCoordinate);
            float worldClickY = Utility.toWorldY(touchYCoordinate);
            for (int i = 0; i < levelAreas.size(); i++) {

                 selectedArea = (LevelSelectArea) levelAreas.get(i);

                if (selectedArea.contains(worldClickX, worldClickY)) {
                    // A true locked flag, or the global unlock-all switch, starts the level and
                    // stores it as the latest area; otherwise the unlock prompt is queued with the
                    // area's cost.
                    if (selectedArea.locked || Game.unlockAllLevels) {
                        Debug.log("Selected levelAnimatedObject : " + selectedArea.name);
                        Game.playClickSound();
                        Storage.putString("LatestUnlockedEpisode2", selectedArea.name);
                        PlayerExpAndLastPlayedInfo.loadProgress();
                        startLevel(selectedArea.name);
                    } else {
                        Game.playClickSound();
                        showUnlockPrompt = true;
                        purchaseState = 1;
                        selectedArea = selectedArea;
                        unlockCost = selectedArea.cost;
                    }
                    break;
                }
            }
        }

    }

    public void startLevel(String level) {
        // The level number is everything after the first S in the area name, so E2S12 gives 12. A
        // name without S makes the whole name be parsed, which throws NumberFormatException for
        // names in this form.
        levelNumber = Integer.parseInt( "" +level.substring(level.indexOf("S")+1, level.length()));
        LevelInfo.setLevelByNumber(levelNumber, 0, ViewEpisodeSelect.nextEpisodeId, null);

        ViewGameplay.applyLivesAndReset();
        // 500 is the queued view change, carried out on the next updateView pass.
        pendingAction = 500;
    }


}
