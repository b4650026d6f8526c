/*
 * Runs the episode-two level-select screen: it loads a scrollable level map whose level cards can
 * be panned, pinch-zoomed and picked by touch, direction keys or on-screen arrow buttons. Input
 * handlers only record pointer slots, drag deltas and flags, and update() applies them once per
 * frame: it moves and clamps the camera, zooms the viewport, shows pending dialogs and switches
 * views through pendingScreen. Picking an unlocked card stores its id and loads that stage.
 * Picking a locked one starts a purchase flow that onKeyPress drives through purchaseState. Map,
 * card and atlas lists are held in static fields released by initStatic, while per-instance
 * buttons, fonts and rectangles are released by update2.
 */
package app.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Vector3;
import app.util.Bitmap2;
import app.util.Filter;
import app.util.GameApp;
import app.util.IteratorCursor;
import app.util.ObjectList;
import app.util.ObjectMap;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.util.SoundEffect;
import app.core.GameRenderer;
import app.debug.DebugManager;
import platform.PlatformBridge;
import app.player.state.GameStorage;
import app.player.state.LevelUnlockTracker;
import camera.CamManager;
import camera.CamNode;
import camera.ZoomCamNode;
import com.taltavik.gamemanager.View2;
import com.taltavik.gamemanager.SpatialGrid;
import com.taltavik.gamemanager.UiScreen;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonHolder;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.SpineEntity;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameCleanup;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ScreenSaveYourProgress;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.EpisodeSelectScreen;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.OffsetCoordinate;
import com.taltavik.newgameproject.SizedObject;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MovingRotatingPlatform;
import com.taltavik.newgameproject.Targeting;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.LevelObjectLoader;
import store.ViewStore;

import java.io.IOException;

public class LevelSelectEpisodeTwo extends View2 implements Filter {
    //region Static Fields
    public static LevelMap levelSelectMap;
    /**
     * Camera node slot that resetStatics and initStatic clear to null.
     */
    public static ZoomCamNode levelSelectCamera;
    /**
     * SpineObject instances added through addSprite; initStatic deallocates each one before
     * dropping the list.
     */
    public static ObjectList levelSprites;
    /**
     * LevelCard instances added through addLevelNode; hit testing, direction navigation and card
     * drawing all iterate this list.
     */
    public static ObjectList levelNodes;

    /**
     * TextureAtlas values keyed by String; initStatic walks the keys and calls a() on each
     * non-null atlas before clearing the map.
     */
    public static ObjectMap atlasCache;
    /**
     * Five ascending fruit prices, rebuilt with the same values by resetStatics.
     */
    public static int[] fruitCosts = new int[]{200,800,2500,5000,10000};
    //endregion

    //region Fields
    public ScaledRect baseViewport;
    /**
     * Current camera window in world units, set by applyZoom and pushed to CamManager;
     * baseViewport holds the window that pinch scaling is measured from.
     */
    public ScaledRect viewport;
    /**
     * Refreshed from CamManager at the end of each update and used there to keep half the visible
     * area inside worldBounds.
     */
    public ScaledRect cursorRect;
    /**
     * True only while two pointer slots are filled on a touch screen; it blocks new drags and
     * marks moves as pinch input.
     */
    public boolean twoFingerActive;
    public ScaledRect worldBounds;
    public boolean showUnlockPrompt;
    public boolean showPurchaseResult;
    public LevelCard selectedLevel;
    /**
     * Purchase dialog state: 1 while the unlock question is open, 2 after an answer until the next
     * key press clears the result popup.
     */
    public int purchaseState;
    public int selectedLevelCost;
    public GameEntity leftButton;
    public GameEntity rightButton;
    public GameEntity upButton;
    public GameEntity downButton;
    public boolean leftPressed;
    public boolean rightPressed;
    public boolean upPressed;
    public boolean downPressed;
    /**
     * Synthetic pointer coordinates that applyKeyScroll steps by 35 and feeds to onTouchDragged
     * while an arrow button is held.
     */
    public int scrollX;
    public int scrollY;
    public String popupMessage = "";
    public String popupTitle = "";
    /**
     * Card under the selection highlight; direction keys move from it and the confirm key acts on
     * it.
     */
    public LevelCard currentLevel;
    /**
     * Card whose id matched the stored LatestUnlockedEpisode2 value when assets loaded; home and
     * back return the selection to it.
     */
    public LevelCard lastUnlockedLevel;
    public SpriteFont headingFont;
    public Bitmap2 bananaTexture;
    public MovingRotatingPlatform camera;
    public CamNode levelScene;
    public Vector3 tmpVector = new Vector3();
    public Position cameraFocus = new Position(640.0f, 384.0f);
    public boolean disposed9 = false;
    /**
     * View id to switch to on the next update; -999 means no switch is pending.
     */
    public int pendingScreen = -999;
    public int initialLevel;
    public int selectedStage;
    /**
     * Pointer that owns the current one-finger drag, or -999 when no drag is in progress.
     */
    public int dragPointerId;
    public int dragStartX;
    public int dragStartY;
    /**
     * Total pixels moved by the drag so far; more than 10 turns the release into a scroll instead
     * of a tap, and pinches force it to 500.
     */
    public int dragTravelX;
    public int dragTravelY;
    /**
     * Camera movement collected from drag events, applied and reset to zero by the next update.
     */
    public float scrollDeltaX;
    public float scrollDeltaY;
    public GameEntity homeButton;
    public GameEntity backButton;
    /**
     * Two pointer slots, -1 when free, paired with touchPositions by index; both filled means a
     * pinch.
     */
    public int[] touchIds;
    public Position[] touchPositions;
    public Position scrollVector;
    /**
     * Finger distance when the pinch began, or -1 before the first pinch frame so update can
     * capture it.
     */
    public float pinchStartDistance;
    public ScreenSaveYourProgress saveProgressScreen;
    public SpineEntity saveProgressMenu;
    //endregion

    //region Constructor
    public LevelSelectEpisodeTwo() {
        // The parent receives this view name; 510 below is this screen's view id.
        super("ViewLevelSelectEpisodeTwo");
        // Asset loading runs inside this try, so a failure is printed and construction still goes
        // on to the ads and cloud-save setup.
        try {
            id = 510;
            GameController.viewChanging = true;
            Targeting.setManualMode(true);
            LevelCard.emptyStarImage = new Bitmap2("Images/GUI/stars/starEmpty");
            LevelCard.fullStarImage = new Bitmap2("Images/GUI/stars/starFull");
            LevelCard.halfStarImage = new Bitmap2("Images/GUI/stars/starHalf");
            Bitmap2.createPackers();
            loadAssets();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean dialogShown = GameController.dialogShown;
        // Either condition below sets initialLevel to 7; otherwise it keeps the int default of 0.
        if (GameApp.instance.host.getPlayerLevel() <= 20 && GameController.adsDisabled) {
            initialLevel = 7;
        }

        if (GameController.adsOptOut) {
            initialLevel = 7;
        }

        // The save-your-progress screen and its button exist only when cloud sync is eligible;
        // every later use checks them for null.
        if (GameController.isCloudSyncEligible()) {
            // The shared button position is created once and reused by later instances of this
            // screen.
            if (GameController.cloudBtnPosLevelSelect == null)
                GameController.cloudBtnPosLevelSelect = new OffsetCoordinate("180,20000000");
            saveProgressScreen = new ScreenSaveYourProgress(Constants.saveProgressScreenId, this, "saveYourProgress", null);
            SkeletonHolder skeleton = new SkeletonHolder("Images/GUI/buttons_skeleton/", 0.8f);
            // Four animation names passed to SpineEntity.create: two normal entries followed by
            // two pressed entries.
            String[] animNames = new String[]{
                "saveYourProgress",
                "saveYourProgress",
                "saveYourProgressPreassed",
                "saveYourProgressPreassed"
            };

            saveProgressMenu = SpineEntity.create(1, skeleton, GameController.cloudBtnPosLevelSelect.getX(), GameController.cloudBtnPosLevelSelect.getY(), animNames, this);

            ScreenSaveYourProgress.trackSaveButtonImpression();
        }

    }
    //endregion

    //region Static Methods
    public static void resetStatics() {
        levelSelectMap = null;
        levelSelectCamera = null;
        levelNodes = new ObjectList();
        atlasCache = new ObjectMap();
        fruitCosts = new int[]{200, 800, 2500, 5000, 10000};
    }

    public static void addSprite(SpineObject sprite) {
        levelSprites.addItem(sprite);
    }

    public static void addLevelNode(LevelCard node) {
        levelNodes.addItem(node);
    }

    /**
     * Tests whether nodeA lies in the 90-degree sector named by direction, seen from nodeB, or
     * from (400, 240) when nodeB is null. Each point is built with getY as its first coordinate
     * and getX as its second, the same order selectNearestLevel and setCurrentLevel use. The
     * normalized angle selects the sector: 114 covers 45 to 135, 116 covers 135 to 225, 115 covers
     * 225 to 315, and 117 covers angles under 45 or over 315. For example, an angle of 100
     * satisfies only 114. A node never counts as lying in any direction from itself, and any other
     * direction code returns false.
     */
    public static boolean isInDirection(SizedObject nodeA, SizedObject nodeB, int direction) {
        if (nodeA == nodeB) {
            return false;
        }
        float left = 400.0f;
        float right = 240.0f;
        if (nodeB != null) {
            left = nodeB.getY();
            right = nodeB.getX();
        }
        switch (direction) {
            case 114: {
                float angle3 = GeometryUtils.normalizeDegrees((float) GeometryUtils.angleDegrees(left, right, nodeA.getY(), nodeA.getX()));
                return angle3 >= 45.0f && angle3 < 135.0f;
            }
            case 115: {
                float angle2 = GeometryUtils.normalizeDegrees((float) GeometryUtils.angleDegrees(left, right, nodeA.getY(), nodeA.getX()));
                return angle2 >= 225.0f && angle2 < 315.0f;
            }
            case 116: {
                float angle4 = GeometryUtils.normalizeDegrees((float) GeometryUtils.angleDegrees(left, right, nodeA.getY(), nodeA.getX()));
                return angle4 >= 135.0f && angle4 < 225.0f;
            }
            case 117: {
                float angle = GeometryUtils.normalizeDegrees((float) GeometryUtils.angleDegrees(left, right, nodeA.getY(), nodeA.getX()));
                return angle < 45.0f || angle > 315.0f;
            }
        }
        return false;
    }

    /**
     * Releases every static resource: the map is disposed, sprites deallocated, cards told to
     * release resources and atlases freed. All four statics are then set to null, so loadAssets
     * must rebuild them before the screen can run again.
     */
    public static void initStatic() {

        if (levelSelectMap != null) {
            levelSelectMap.dispose();
        }
        levelSelectMap = null;
        levelSelectCamera = null;
        if (levelSprites != null) {
            for (int i = 0; i < levelSprites.size(); i++) {
                if (levelSprites.getItem(i) != null) {
                    ((SpineObject) levelSprites.getItem(i))._deallocateClass();
                }
            }
            levelSprites.clearItems();
        }
        levelSprites = null;
        if (levelNodes != null) {
            for (int i2 = 0; i2 < levelNodes.size(); i2++) {
                if (levelNodes.getItem(i2) != null) {
                    ((LevelCard) levelNodes.getItem(i2)).releaseResources();
                }
            }
            levelNodes.clearItems();
        }
        levelNodes = null;
        if (atlasCache != null) {
            IteratorCursor it = atlasCache.keyIterator();
            while (it.advance()) {
                if (atlasCache.getValue((String) it.getCurrent()) != null) {
                    ((TextureAtlas) atlasCache.getValue((String) it.getCurrent())).a();
                }
            }
            atlasCache.clear();
        }
        atlasCache = null;
    }
    //endregion

    //region Private Methods
    private void selectNearestLevel(int direction) {
        SizedObject closest = currentLevel;
        Position point1 = new Position();
        Position point2 = new Position();
        float closestDistance = Float.MAX_VALUE;

        IteratorCursor it = levelNodes.iterator();
        while (it.advance()) {
            SizedObject node = (SizedObject) it.getCurrent();

            if (isInDirection(node, currentLevel, direction)) {
                if (currentLevel != null) {
                    point1.x = currentLevel.getY();
                    point1.y = currentLevel.getX();
                } else {
                    // Same fallback origin isInDirection uses when there is no current card.
                    point1.x = 400.0f;
                    point1.y = 240.0f;
                }
                point2.x = node.getY();
                point2.y = node.getX();

                float distance = GeometryUtils.pointDistance(point2, point1);

                if (distance < closestDistance) {
                    closest = node;
                    closestDistance = distance;
                }
            }
        }

        setCurrentLevel(closest);
    }

    /**
     * Reactivates the level scene node and, only when GameManager.enabled is false, moves the
     * selection back to the card restored from storage.
     */
    private void returnToLastLevel() {
        GameController.playClickSound();
        levelScene.activate(CamManager.getCurrentNode());
        if (!GameManager.enabled) setCurrentLevel(lastUnlockedLevel);
    }

    /**
     * Shifts bounds in place so it sits inside worldBounds without changing its size. Left is
     * checked before right and bottom before top, so a rectangle larger than the world ends up
     * aligned to the right or top edge. Example: world 0..1000 wide and bounds at x = 900 with
     * width 300 gives x = 700.
     */
    private void clampToBounds(ScaledRect bounds) {

        if (bounds.getLeft() < worldBounds.getLeft()) {
            bounds.setX(worldBounds.getLeft());
        }

        if (bounds.getRight() > worldBounds.getRight()) {
            bounds.setX(worldBounds.getRight() - bounds.getWidth());
        }

        if (bounds.getBottom() < worldBounds.getBottom()) {
            bounds.setY(worldBounds.getBottom());
        }

        if (bounds.getTop() > worldBounds.getTop()) {
            bounds.setY(worldBounds.getTop() - bounds.getHeight());
        }
    }

    /**
     * Called when a pinch ends; it commits the zoomed viewport and centres the camera on it so the
     * next frame does not jump back.
     */
    private void snapCameraToViewport() {
        CamManager.applyViewport(viewport);
        camera.position.x = viewport.getCenterX();
        camera.position.y = viewport.getCenterY();
        twoFingerActive = false;
    }

    /**
     * Null is ignored. Otherwise the card becomes current and gets the targeting focus, and the
     * camera target is moved onto it plus the map's camera offset, with getY feeding the
     * horizontal position.
     */
    private void setCurrentLevel(SizedObject object) {
        if (object != null) {
            currentLevel = (LevelCard) object;
            Targeting.focusOn(object);
            Entity activeCamera = CamManager.getTarget();
            activeCamera.position.x = object.getY() + levelSelectMap.cameraOffset.x;
            activeCamera.position.y = object.getX() + levelSelectMap.cameraOffset.y;
        }
    }

    /**
     * Only one held button acts per frame, in left, right, up, down order. Each press moves the
     * synthetic pointer 35 pixels and replays it as a drag on dragPointerId. Once dragStartX has
     * caught up, holding left gives a delta of -35 each frame, moving the camera 35 / scale units
     * left.
     */
    private void applyKeyScroll() {
        if (leftPressed) {
            scrollX += 35;
            onTouchDragged(dragPointerId, scrollX, scrollY);
        } else if (rightPressed) {
            scrollX -= 35;
            onTouchDragged(dragPointerId, scrollX, scrollY);
        } else if (upPressed) {
            scrollY += 35;
            onTouchDragged(dragPointerId, scrollX, scrollY);
        } else if (downPressed) {
            scrollY -= 35;
            onTouchDragged(dragPointerId, scrollX, scrollY);
        }
    }
    //endregion

    //region Methods
    @Override
    public void onPointerMoved(int pointerId, int screenX, int screenY) {
        if (GameApp.instance.host.isGamepadActive() || GameApp.instance.host.isKeyboardActive()) {
            if (leftButton.containsPoint(screenX, screenY)) {
                leftPressed = true;
                leftButton.frameIndex = 1;
            } else if (rightButton.containsPoint(screenX, screenY)) {
                rightPressed = true;
                rightButton.frameIndex = 1;
            } else if (upButton.containsPoint(screenX, screenY)) {
                upPressed = true;
                upButton.frameIndex = 1;
            } else if (downButton.containsPoint(screenX, screenY)) {
                downPressed = true;
                downButton.frameIndex = 1;
            }
        }
        // Fills the first free slot; a third pointer gets no slot and is ignored by pinch
        // tracking.
        if (touchIds[0] == -1) {
            touchIds[0] = pointerId;
        } else if (touchIds[1] == -1) {
            touchIds[1] = pointerId;
        }
        for (int index = 0; index < touchIds.length; index++) {
            if (touchIds[index] == pointerId) {
                Position point = touchPositions[index];
                point.x = screenX;
                point.y = screenY;
            }
        }
        // While a pinch runs or another pointer owns the drag, the new pointer only updates its
        // slot position.
        if (twoFingerActive || dragPointerId != -999) {
            return;
        }
        dragPointerId = pointerId;
        // In gamepad or keyboard mode the drag start is left alone, so synthetic scrolling
        // continues from its last position.
        if (!GameApp.instance.host.isGamepadActive() && !GameApp.instance.host.isKeyboardActive()) {
            dragStartX = screenX;
            dragStartY = screenY;
        }
        dragTravelX = 0;
        dragTravelY = 0;
    }

    @Override
    public void onPointerDown(int pointerId, int screenX, int screenY) {

        if (saveProgressScreen != null && ScreenSaveYourProgress.isActive) {
            saveProgressScreen.onTouchDragged(pointerId, screenX, screenY);
            return;
        }
        if (touchIds[0] == pointerId) {
            touchIds[0] = -1;
        } else if (touchIds[1] == pointerId) {
            touchIds[1] = -1;
        }

        if ((GameApp.instance.host.isGamepadActive() || GameApp.instance.host.isKeyboardActive()) && (leftPressed || rightPressed || upPressed || downPressed)) {
            leftPressed = false;
            leftButton.frameIndex = 0;
            rightPressed = false;
            rightButton.frameIndex = 0;
            upPressed = false;
            upButton.frameIndex = 0;
            downPressed = false;
            downButton.frameIndex = 0;
            return;
        } else if (twoFingerActive && (touchIds[0] == -1 || touchIds[1] == -1)) {
            snapCameraToViewport();
        }

        // A release after more than 10 pixels of drag travel is treated as a scroll and selects
        // nothing.
        if (pointerId == dragPointerId) {
            if (dragTravelX > 10 || dragTravelY > 10) {
                dragPointerId = -999;
                return;
            }
            dragPointerId = -999;
        }
        // Pinch moves set dragTravelX to 500, so this stops a pinch from turning into a tap even
        // for the second finger.
        if (dragTravelX > 400) {
            return;
        }
        if (homeButton.containsPoint(screenX, screenY)) {
            returnToLastLevel();
        } else if (backButton.containsPoint(screenX, screenY)) {
            GameController.playClickSound();
            pendingScreen = 509;
        } else {
            // Card hit boxes are in world space, so the screen point is converted first.
            float convertedX = GeometryUtils.fromScreenX(screenX);
            float convertedY = GeometryUtils.fromScreenY(screenY);
            int index = 0;
            while (index < levelNodes.size()) {
                LevelCard node = (LevelCard) levelNodes.getItem(index);
                selectedLevel = node;
                if (!node.containsPoint(convertedX, convertedY)) {
                    index++;
                } else if (node.unlocked) {
                    DebugManager.logInfo("Selected levelAnimatedObject : " + node.levelId);
                    GameController.playClickSound();
                    PersistentStorage.save("LatestUnlockedEpisode2", node.levelId);
                    LevelUnlockTracker.readAndCalcExperience();
                    startLevel(node.levelId);
                    return;
                } else {
                    GameController.playClickSound();
                    showUnlockPrompt = true;
                    purchaseState = 1;
                    selectedLevel = node;
                    selectedLevelCost = node.cost;
                    return;
                }
            }
        }
    }

    @Override
    public void onTouchDown(int pointerId, int screenX, int screenY) {
        if (GameStorage.handleRefillTap(screenX, screenY)) return;
        if (GameApp.instance.host.isGamepadActive() || GameApp.instance.host.isKeyboardActive()) {
            if (leftButton.containsPoint(screenX, screenY)) {
                leftPressed = true;
                leftButton.frameIndex = 1;
            } else if (rightButton.containsPoint(screenX, screenY)) {
                rightPressed = true;
                rightButton.frameIndex = 1;
            } else if (upButton.containsPoint(screenX, screenY)) {
                upPressed = true;
                upButton.frameIndex = 1;
            } else if (downButton.containsPoint(screenX, screenY)) {
                downPressed = true;
                downButton.frameIndex = 1;
            }
        }

        // Touches on the save-progress button are not tracked here
        if (saveProgressMenu != null && saveProgressMenu.containsPoint(screenX, screenY)) {
            return;
        }

        if (touchIds[0] == -1) {
            touchIds[0] = pointerId;
        } else if (touchIds[1] == -1) {
            touchIds[1] = pointerId;
        }
        for (int index = 0; index < touchIds.length; index++) {
            if (touchIds[index] == pointerId) {
                Position point = touchPositions[index];
                point.x = screenX;
                point.y = screenY;
            }
        }
        if (twoFingerActive || dragPointerId != -999) {
            return;
        }
        dragPointerId = pointerId;
        dragStartX = screenX;
        dragStartY = screenY;
        dragTravelX = 0;
        dragTravelY = 0;

    }

    /**
     * Builds everything the screen needs: first-run storage entries, music, shared lock textures,
     * fresh static lists, arrow buttons, the map, and the camera target. It also creates the home
     * and back buttons, the pointer arrays, the viewports and world bounds, and the fonts, then
     * restores the selection from storage. It must finish before update or render run, since those
     * read the objects created here without null checks.
     */
    public void loadAssets()  {
        Bitmap2.createPackers();

        // On first run, stage E2S1 is marked done and made the latest level, so the episode always
        // starts with one unlocked card.
        if (PersistentStorage.read("E2S1", null) == null) {
            PersistentStorage.save("E2S1", "DONE");
            PersistentStorage.save("LatestUnlockedEpisode2", "E2S1");
            LevelUnlockTracker.readAndCalcExperience();
        }

        if (MusicManager.currentMusic == null) {
            MusicManager.playMusic(3);
        }

        LevelSelectScreen.lockTexture = new Bitmap2("Images/GUI/levelSelect/lock.png");
        LevelSelectScreen.unlockTexture = new Bitmap2("Images/GUI/levelSelect/unlock.png");
        EpisodeSelectScreen.levelBackground = new Bitmap2("Images/GUI/levelSelect/tick.png");
        atlasCache = new ObjectMap();
        levelSprites = new ObjectList();
        levelNodes = new ObjectList();
        bananaTexture = new Bitmap2("Images/GUI/pause/banana");

        // The arrow buttons are created only if missing, so existing ones are kept.
        if (leftButton == null) {
            leftButton = GameEntity.createAnimation(0, 48, 240, new Bitmap2[]{new Bitmap2("Images/GUI/storeScreen/buttons/left.png"), new Bitmap2("Images/GUI/storeScreen/buttons/leftPressed.png")});
        }

        if (rightButton == null) {
            rightButton = GameEntity.createAnimation(0, 744, 240, new Bitmap2[]{new Bitmap2("Images/GUI/storeScreen/buttons/right.png"), new Bitmap2("Images/GUI/storeScreen/buttons/rightPressed.png")});
        }

        if (upButton == null) {
            upButton = GameEntity.createAnimation(0, 400, 57, new Bitmap2[]{new Bitmap2("Images/GUI/storeScreen/buttons/up.png"), new Bitmap2("Images/GUI/storeScreen/buttons/upPressed.png")});
        }

        if (downButton == null) {
            downButton = GameEntity.createAnimation(0, 400, 446, new Bitmap2[]{new Bitmap2("Images/GUI/storeScreen/buttons/down.png"), new Bitmap2("Images/GUI/storeScreen/buttons/downPressed.png")});
        }

        CamManager.initialize();
        CamManager.teleportMode = true;
        // The map is built after levelNodes is replaced with an empty list, so the card lookups
        // below see only cards added from this point on.
        levelSelectMap = new LevelMap("maps/levelSelectEpisode2/levelSelect.map", null, ".tex", "gameData", new LevelObjectLoader());
        CamManager.startLevel(levelSelectMap);
        CamManager.teleportMode = true;
        camera = new MovingRotatingPlatform(CamManager.getViewportCenterX(), CamManager.getViewportCenterY());
        CamManager.setTarget(camera);
        // No drag owner yet; -999 is the value the input handlers test for.
        dragPointerId = -999;
        levelScene = CamManager.getCurrentNode();

        Bitmap2 homeImage = new Bitmap2("Images/GUI/levelSelect/homeButton.png");
        homeButton = GameEntity.createFromFrameSized(0, 760.0f, 32.0f, homeImage, homeImage.getWidth() * 2.0f, homeImage.getHeight3() * 2.0f);

        Bitmap2 backImage = new Bitmap2("Images/GUI/HUD/back.png");
        backButton = GameEntity.createFromFrameSized(1, backImage.getWidth() / 2, backImage.getHeight3() / 2, backImage, backImage.getWidth() * 2.0f, backImage.getHeight3() * 2.0f);

        touchPositions = new Position[]{new Position(), new Position()};
        scrollVector = new Position();
        touchIds = new int[]{-1, -1};
        viewport = new ScaledRect(0.0f, 0.0f, 800.0f, 480.0f);
        baseViewport = viewport.clone();
        twoFingerActive = false;

        SpatialGrid bounds = levelSelectMap.cellGrid;
        // World size is the grid's column count times cell width and row count times cell height,
        // measured from the grid origin. For example, 40 columns of 32 give 1280 wide.
        worldBounds = new ScaledRect(bounds.originX, bounds.originY, bounds.columns * bounds.cellWidth, bounds.rows * bounds.cellHeight);
        worldBounds.setScaleAll(0.8f, 0.8f);
        cursorRect = new ScaledRect();

        try {
            ViewStore.storeFont = new SpriteFont("Images/GUI/storeScreen/font/storeFont1", "VS");
            ViewStore.boughtSound = new SoundEffect(100, "audio/itemBought.ogg", 1);
            headingFont = new SpriteFont("Images/GUI/LoadingScreen/fonts", "HeadingFontNew3");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Defaults to the first card, then switches to the card whose toString equals the stored
        // latest id, with E2S1 used when nothing is stored.
        currentLevel = (LevelCard) levelNodes.getItem(0);
        lastUnlockedLevel = (LevelCard) levelNodes.getItem(0);
        String lastLevelId = PersistentStorage.read("LatestUnlockedEpisode2", "E2S1");

        for (int i = 0; i < levelNodes.size(); i++) {
            if (((LevelCard) levelNodes.getItem(i)).toString().equals(lastLevelId)) {
                currentLevel = (LevelCard) levelNodes.getItem(i);
                lastUnlockedLevel = (LevelCard) levelNodes.getItem(i);
                break;
            }
        }
    }

    /**
     * Scales baseViewport around focusPoint, limiting the result to between 1.2 and 2.5 times an
     * 800-unit-wide window. With a base width of 800 the ratio is 1, so a request of 3.0 becomes
     * 2.5 and 0.9 becomes 1.2; the result is 1000 to 2000 units wide. The new rectangle is clamped
     * into the world and applied to the camera manager.
     */
    public void applyZoom(float scale, Position focusPoint) {
        float baseWidth800 = baseViewport.getWidth() / 800.0f;
        float clampedScale = scale;
        if (baseWidth800 * scale > 2.5f) {
            clampedScale = 2.5f / baseWidth800;
        }
        if (baseWidth800 * clampedScale < 1.2f) {
            clampedScale = 1.2f / baseWidth800;
        }
        float newX = GeometryUtils.scaledRotatedX(focusPoint.x, focusPoint.y, baseViewport.left, baseViewport.bottom, 0.0f, clampedScale, clampedScale);
        float newY = GeometryUtils.scaledRotatedY(focusPoint.x, focusPoint.y, baseViewport.left, baseViewport.bottom, 0.0f, clampedScale, clampedScale);
        float newWidth = baseViewport.getWidth() * clampedScale;
        float newHeight = baseViewport.getHeight() * clampedScale;
        viewport.setRect(newX, newY, newWidth, newHeight);
        clampToBounds(viewport);
        CamManager.applyViewport(viewport);
    }

    /**
     * Takes the text after the first 'S' of the id as the stage number. For example, "E2S12" gives
     * "12" and stage 12. An id whose remaining text is not a number throws NumberFormatException.
     * The stage is loaded for the selected episode, gameplay state is reset, and view 500 is
     * queued for the next update.
     */
    public void startLevel(String levelId) {
        String levelNumberString = "" + levelId.substring(levelId.indexOf("S") + 1, levelId.length());
        int levelNumber = Integer.parseInt(levelNumberString);
        selectedStage = levelNumber;
        LevelInfo.loadEpisodeLevel(this.selectedStage, 0, EpisodeSelectScreen.selectedEpisode, null);
        ViewGameplay.resetLevelState();
        pendingScreen = 500;
    }
    //endregion

    //region Overritten Methods
    @Override
    public void closeSubView(UiScreen screen) {
        super.closeSubView(screen);
        // Restore the level highlight once the last sub view is gone
        if ((!PlatformService.isTouchScreen() || GameApp.instance.host.isKeyboardActive() || GameApp.instance.host.isGamepadActive()) && subViews.size() == 0) {
            Targeting.resetFocus();
            setCurrentLevel(currentLevel);
        }
        if (!GameController.activationEventEnabled && !GameController.adsDisabled) {
            PlatformBridge.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void update() {
        int screen = pendingScreen;
        if (screen != -999) {
            GameController.changeView(screen);
            pendingScreen = -999;
            return;
        }
        if (saveProgressScreen != null) {
            String attachmentName = saveProgressScreen.attachmentName;
            saveProgressMenu.skeletonAnimation.skeleton.setAttachment("botton", attachmentName);
            saveProgressScreen.update();
        }
        if (saveProgressMenu != null) {
            saveProgressMenu.update();
        }
        if (GameApp.instance.host.isGamepadActive() || GameApp.instance.host.isKeyboardActive()) {
            applyKeyScroll();
        }
        // Move the camera by the drag delta and keep it inside the world bounds
        Position position = camera.position;
        // newX keeps the moved x for the left-edge test, while the later tests read
        // camera.position after each earlier clamp.
        float newX = position.x += scrollDeltaX;
        position.y += scrollDeltaY;
        // The camera centre stays half a visible width or height inside worldBounds. Example: with
        // left bound 0 and a view 800 wide, x is held at 400 or more.
        position.x = newX - cursorRect.getWidth() / 2.0f < worldBounds.getLeft() ? worldBounds.getLeft() + cursorRect.getWidth() / 2.0f : camera.position.x;
        camera.position.x = camera.position.x + cursorRect.getWidth() / 2.0f > worldBounds.getRight() ? worldBounds.getRight() - cursorRect.getWidth() / 2.0f : camera.position.x;
        camera.position.y = camera.position.y - cursorRect.getHeight() / 2.0f < worldBounds.getBottom() ? worldBounds.getBottom() + cursorRect.getHeight() / 2.0f : camera.position.y;
        camera.position.y = camera.position.y + cursorRect.getHeight() / 2.0f > worldBounds.getTop() ? worldBounds.getTop() - cursorRect.getHeight() / 2.0f : camera.position.y;
        scrollDeltaX = 0.0f;
        scrollDeltaY = 0.0f;
        // Pinching is possible only on touch input with both pointer slots filled.
        if (!GameApp.instance.host.isGamepadActive() && !GameApp.instance.host.isKeyboardActive()) {
            twoFingerActive = touchIds[0] != -1 && touchIds[1] != -1;
        } else {
            twoFingerActive = false;
        }
        if (twoFingerActive) {
            Position first = touchPositions[0];
            Position second = touchPositions[1];
            float dx = first.x - second.x;
            float dy = first.y - second.y;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            float startDistance = pinchStartDistance;
            // The first pinch frame records the finger distance and copies the current viewport as
            // the base; later frames zoom by startDistance / distance around the finger midpoint
            // in world coordinates. Example: fingers that started 200 apart and are now 100 apart
            // ask for a 2.0 scale, a wider view.
            if (startDistance == -1.0f) {
                pinchStartDistance = distance;
                CamManager.copyViewportInto(baseViewport);
            } else {
                scrollVector.x = GeometryUtils.average(touchPositions[0].x, touchPositions[1].x);
                scrollVector.y = GeometryUtils.average(touchPositions[0].y, touchPositions[1].y);
                scrollVector.x = GeometryUtils.fromScreenX(scrollVector.x);
                scrollVector.y = GeometryUtils.fromScreenY(scrollVector.y);
                applyZoom(startDistance / distance, scrollVector);
            }
        } else {
            pinchStartDistance = -1.0f;
            // Outside a pinch the start distance is reset to -1, so the next pinch captures a new
            // base.
            CamManager.resetZoom();
        }
        CamManager.copyViewportInto(cursorRect);
        // The prompt and result flags are cleared before their dialog opens, so each dialog is
        // shown once per request, and the map skips its update on those frames.
        if (showUnlockPrompt) {
            showUnlockPrompt = false;
            Targeting.checkTargetingEnabled();
            PlatformService.showDecisionBox("Unlock Level",
                    LocalizationManager.getText("Do you want to unlock this Level for") + " " + selectedLevelCost + " "
                    + LocalizationManager.getText("Fruits"), new String[]{"Yes", "No"});
        } else if (showPurchaseResult) {
            showPurchaseResult = false;
            Targeting.checkTargetingEnabled();
            PlatformService.showMessageBox(popupTitle, popupMessage);
        } else {
            levelSelectMap.update();
        }
        // The targeting highlight is only updated, like it is only drawn, when GameManager.enabled
        // is false.
        if (!GameManager.enabled) {
            Targeting.update();
        }
    }

    @Override
    public void onDialogInput(String text) {

    }

    @Override
    public void dispose() {
        if (saveProgressScreen != null) {
            saveProgressScreen.releaseResources();
        }
        update2();
        GameCleanup.disposeAll();
        Targeting.checkTargetingEnabled();
    }

    @Override
    public boolean matches(GameEntity entity) {
        return false;
    }

    @Override
    public boolean excludes(GameEntity entity) {
        if (entity.getId() == saveProgressMenu.getId()) {
            saveProgressScreen.onEnter();
        }
        return false;
    }

    @Override
    public void update2() {
        if (disposed9) return;
        disposed9 = true;
        if (camera != null) {
            camera._deallocateClass();
        }
        camera = null;
        if (levelScene != null) {
            levelScene.dispose();
        }
        levelScene = null;
        if (homeButton != null) {
            homeButton.dispose();
        }
        homeButton = null;
        if (backButton != null) {
            backButton.dispose();
        }
        backButton = null;
        touchIds = null;
        touchPositions = null;
        if (scrollVector != null) {
            scrollVector.release();
        }
        scrollVector = null;
        if (baseViewport != null) {
            baseViewport.unblock();
        }
        baseViewport = null;
        if (viewport != null) {
            viewport.unblock();
        }
        viewport = null;
        if (cursorRect != null) {
            cursorRect.unblock();
        }
        cursorRect = null;
        if (worldBounds != null) {
            worldBounds.unblock();
        }
        worldBounds = null;
        if (selectedLevel != null) {
            selectedLevel.releaseResources();
        }
        selectedLevel = null;
        if (leftButton != null) {
            leftButton.dispose();
        }
        leftButton = null;
        if (rightButton != null) {
            rightButton.dispose();
        }
        rightButton = null;
        if (upButton != null) {
            upButton.dispose();
        }
        upButton = null;
        if (downButton != null) {
            downButton.dispose();
        }
        downButton = null;
        if (headingFont != null) {
            headingFont.dispose();
        }
        headingFont = null;
        if (bananaTexture != null) {
            bananaTexture.dispose();
        }
        bananaTexture = null;
        disposed9 = false;
    }

    @Override
    public void onNotify(String event) {

    }

    @Override
    public void onMessageEvent(String param) {

    }

    @Override
    public void removeSubView(UiScreen screen) {
        subViews.addItem(screen);
    }

    @Override
    public int getDefaultId() {
        ObjectList subViews = GameManager.currentCanvas.subViews;
        if (subViews != null && subViews.size() > 0) {
            return -1;
        }
        return 1;
    }

    @Override
    public int getViewIndex() {
        return -1;
    }

    @Override
    public void onHide() {
        entries.clearItems();
        entries.addItem("Images/GUI/pause/banana.png");
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {
        GameRenderer.enabled = false;
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight) {

    }

    @Override
    public void onKeyPressed(int key) {

        switch (key) {
            case 108:
                applyZoom(1.0f / (GameManager.resourceLoader.getScale() + 0.1f), new Position(400.0f, 240.0f));
                return;
            case 107:
                applyZoom(1.0f / (GameManager.resourceLoader.getScale() - 0.1f), new Position(CamManager.getViewportCenterX(), CamManager.getViewportCenterY()));
                return;
            case 172:
                if (currentLevel.unlocked) {
                    DebugManager.logInfo("Selected levelAnimatedObject : " + currentLevel.levelId);
                    GameController.playClickSound();
                    PersistentStorage.save("LatestUnlockedEpisode2", currentLevel.levelId);
                    LevelUnlockTracker.readAndCalcExperience();
                    startLevel(currentLevel.levelId);
                    return;
                }
                GameController.playClickSound();
                showUnlockPrompt = true;
                purchaseState = 1;
                selectedLevel = currentLevel;
                selectedLevelCost = selectedLevel.cost;
                return;
            default:
        }
    }

    @Override
    public void onDirectionKey(int key) {
        switch (key) {
            case 114:
            case 115:
            case 116:
            case 117:
                selectNearestLevel(key);
        }
    }

    @Override
    public void onBack3() {

        if (saveProgressScreen != null && ScreenSaveYourProgress.isActive) {
            saveProgressScreen.updateTimers();
            return;
        }

        if (!GameManager.enabled && !currentLevel.toString().equals(lastUnlockedLevel.toString())) {
            returnToLastLevel();
        } else {
            pendingScreen = 509;
        }
    }

    @Override
    public void onKeyPress(int key) {

        if (purchaseState == 1) {
            if (key == 0) {
                showPurchaseResult = true;
                if (FruitWallet.isPurchaseAvailable(selectedLevelCost)) {
                    FruitWallet.recordLevelPurchase(selectedLevelCost, true, "unlockedLevel_" + selectedLevel.levelId, "NA");
                    selectedLevel.unlocked = true;
                    PersistentStorage.save(selectedLevel.levelId, "DONE");
                    PersistentStorage.save("LatestUnlockedEpisode2", selectedLevel.levelId);
                    LevelUnlockTracker.readAndCalcExperience();

                    popupTitle = "Thank You";
                    popupMessage = "Thank You For Your Purchase";
                    ViewStore.boughtSound.play();
                } else if (FruitWallet.spendFruits(selectedLevelCost, "levelPurchase")) {
                    showPurchaseResult = false;
                } else {
                    popupTitle = "Sorry";
                    int deficit = selectedLevelCost - FruitWallet.getFruitCount();
                    if (GameController.activationEventEnabled) {
                        popupMessage = "You Don't Have Enough Fruits";
                    } else {
                        popupMessage = "Sorry you don't have sufficient Fruits need more " + deficit;
                    }
                    GameController.playInsufficientSound();
                }
                purchaseState = 2;
            }
        } else if (purchaseState == 2) {
            showPurchaseResult = false;
        }
    }

    @Override
    public void render(PolygonSpriteBatch polySpriteBatch, float screenX) {
        Bitmap2.clearScreen();
        levelSelectMap.paint(polySpriteBatch);
        CamManager.render(polySpriteBatch, levelSelectMap.cameraOffset);
        for (int index = 0; index < levelNodes.size(); index++) {
            ((LevelCard) levelNodes.getItem(index)).drawStatus(polySpriteBatch, levelSelectMap.cameraOffset);
            ((LevelCard) levelNodes.getItem(index)).drawDifficulty(polySpriteBatch, levelSelectMap.cameraOffset);
            if (!((LevelCard) levelNodes.getItem(index)).unlocked) {
                ((LevelCard) levelNodes.getItem(index)).drawCost(polySpriteBatch, levelSelectMap.cameraOffset);
            }
        }
        if (!GameManager.enabled) {
            Targeting.drawSelection(polySpriteBatch);
        }
    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch polySpriteBatch) {

        levelSelectMap.paintGUI(polySpriteBatch);
        if (GameManager.enabled) {
            homeButton.draw(polySpriteBatch);
            backButton.draw(polySpriteBatch);
        }

        GameStorage.drawFruitCountAtPosition(polySpriteBatch, 1.0f, headingFont, 16.0f, 456.0f, bananaTexture);

        if (saveProgressMenu != null) {
            saveProgressMenu.draw(polySpriteBatch);
        }

        if (saveProgressScreen != null) {
            saveProgressScreen.drawScreen(polySpriteBatch);
        }

    }

    @Override
    public void resetTouchTracking() {

    }

    @Override
    public void onTouchDragged(int pointerId, int screenX, int screenY) {

        // While the save-progress screen is open, map scrolling is suspended.
        if (saveProgressScreen != null && ScreenSaveYourProgress.isActive)
            return;

        if ((GameApp.instance.host.isGamepadActive() || GameApp.instance.host.isKeyboardActive()) && (leftPressed || rightPressed || upPressed || downPressed)) {
            if (twoFingerActive) {
                for (int i = 0; i < touchIds.length; i++) {
                    if (touchIds[i] == pointerId) {
                        touchPositions[i].x = screenX;
                        touchPositions[i].y = screenY;
                    }
                }
                dragTravelY = 500;
                dragTravelX = 500;

            } else if (dragPointerId == pointerId) {
                scrollDeltaX = (float) (dragStartX - screenX);
                scrollDeltaY = (float) (dragStartY - screenY);
                dragStartX = screenX;
                dragStartY = screenY;
                dragTravelX += (int) Math.abs(scrollDeltaX);
                dragTravelY += (int) Math.abs(scrollDeltaY);
                scrollDeltaX /= GameManager.resourceLoader.getScale();
                scrollDeltaY /= GameManager.resourceLoader.getScale();

            }
        } else if (twoFingerActive) {
            for (int i2 = 0; i2 < touchIds.length; i2++) {
                if (touchIds[i2] == pointerId) {
                    touchPositions[i2].x = screenX;
                    touchPositions[i2].y = screenY;
                }
            }
            dragTravelY = 500;
            dragTravelX = 500;

        } else if (dragPointerId == pointerId) {
            scrollDeltaX = (float) (dragStartX - screenX);
            scrollDeltaY = (float) (dragStartY - screenY);
            dragStartX = screenX;
            dragStartY = screenY;
            dragTravelX += (int) Math.abs(scrollDeltaX);
            dragTravelY += (int) Math.abs(scrollDeltaY);
            scrollDeltaX /= GameManager.resourceLoader.getScale();
            scrollDeltaY /= GameManager.resourceLoader.getScale();

        }
    }
    //endregion

}
