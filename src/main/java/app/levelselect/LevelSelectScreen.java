/*
 * Runs the level-select map: a scrollable, pinch-zoomable map of level cards where a tap or
 * arrow-key move picks a card, and an unlocked card starts that level. A locked card whose
 * previous card is unlocked opens a fruit-priced unlock dialog, and bonus-pack or US users are
 * asked to buy an item first for later worlds. Touch handlers only record pointer slots,
 * positions, drag distances and pending scroll; onPause applies them, clamps and zooms the camera,
 * and shows pending dialogs, whose answer arrives in onKeyPress keyed by pendingDialogAction.
 * Screen changes are deferred through pendingViewTransition and performed by onPause. The map,
 * card list, atlases and lock textures are static and shared across instances until initStatic
 * disposes them.
 */
package app.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Vector3;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameCleanup;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.IapManager;
import com.taltavik.gamemanager.IndexDefaults;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonHolder;
import com.taltavik.gamemanager.SpineEntity;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.gamemanager.UiScreen;
import com.taltavik.gamemanager.View2;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EpisodeSelectScreen;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.ItemCatalog;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelObjectLoader;
import com.taltavik.newgameproject.MovingRotatingPlatform;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.OffsetCoordinate;
import com.taltavik.newgameproject.ScreenSaveYourProgress;
import com.taltavik.newgameproject.SizedObject;
import com.taltavik.newgameproject.Targeting;
import com.taltavik.newgameproject.ViewGameplay;
import app.core.GameRenderer;
import app.debug.DebugManager;
import app.player.state.GameStorage;
import app.player.state.LevelUnlockTracker;
import app.store.StorePopup;
import app.util.Bitmap2;
import app.util.Filter;
import app.util.GameApp;
import app.util.IteratorCursor;
import app.util.ObjectList;
import app.util.ObjectMap;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.util.SoundEffect;
import camera.CamManager;
import camera.CamNode;
import camera.ZoomCamNode;
import store.ViewStore;

import java.io.IOException;

// Level selection screen with interactive map and level navigation

public class LevelSelectScreen extends View2 implements Filter {
    /**
     * Map shared by every instance; loadResources builds it, and render, renderOverlay, focusOn
     * and onPause use it; initStatic disposes it.
     */
    public static LevelMap levelMap = null;
    public static ZoomCamNode renderer;
    /**
     * SpineObject entries appended by addEntity; initStatic deallocates each non-null entry before
     * dropping the list.
     */
    public static ObjectList entityList;
    /**
     * LevelCard entries in insertion order, which matters in several places: onPointerDown treats
     * the entry at i - 1 as the predecessor of a locked card, and lastUnlockedIndex and render use
     * list positions.
     */
    public static ObjectList levelObjects;
    /**
     * String keys mapped to TextureAtlas values; initStatic disposes every non-null atlas, clears
     * the map and sets it to null.
     */
    public static ObjectMap textureAtlases;
    public static Bitmap2 lockTexture;
    public static Bitmap2 unlockTexture;
    /**
     * Indexed by the world digit of a level id minus one, so for "W3L2P1" the digit 3 selects
     * index 2 and a default price of 2500 fruits.
     */
    public static int[] unlockCosts = {200, 800, 2500, 5000, 10000}; // Unlock cost per world

    /**
     * Copy of the camera viewport taken on the first frame of a pinch; zoomAt always scales from
     * this copy, so each frame of one gesture zooms relative to where the pinch began.
     */
    public ScaledRect mapBounds;
    /**
     * Viewport that zoomAt computes and applies; it starts as 800 by 480 at the origin, and
     * resetCamera reapplies it.
     */
    public ScaledRect viewRect;
    /**
     * Refreshed from the camera in onPause after the scroll clamp, so each clamp uses the size
     * from the previous frame.
     */
    public ScaledRect visibleRect;
    /**
     * Extent of the map grid (columns times cell width by rows times cell height), passed through
     * setScaleAll(0.8f, 0.8f); every camera clamp uses it.
     */
    public ScaledRect levelBounds;

    /**
     * Camera node current at load time; centerOnLast reactivates the node that is current when it
     * runs.
     */
    public CamNode cameraController;
    public GameEntity backButton;
    public GameEntity homeButton;

    // Touch tracking state
    public Position[] touchPoints;
    /**
     * Two tracked finger slots where -1 means free; onTouchDown fills them and onPointerDown
     * clears them, and onPause treats both filled as a pinch.
     */
    public int[] pointerIds;

    // UI state
    public Position cameraCenter = new Position(640.0f, 384.0f);
    /**
     * Entity the camera follows; drag scrolling moves it and onPause clamps it inside levelBounds.
     */
    public MovingRotatingPlatform mapView;
    /**
     * Midpoint of the two fingers, converted to world coordinates before it is passed to zoomAt as
     * the fixed point.
     */
    public Position pinchCenter;

    public boolean isPinching;
    /**
     * -1 marks that no pinch baseline exists; onPause sets it from the first pinch frame and
     * resets it when the pinch ends.
     */
    public float pinchStartDistance;

    // Level selection
    public LevelCard selectedLevelData;
    public LevelCard currentLevelData; // Currently selected level for targeting
    public LevelCard latestUnlockedLevelData; // The most recently unlocked level

    // Drag scrolling state
    public int dragPointerId = -999;
    /**
     * -999 means no finger is dragging; onTouchDown claims a drag only while this holds the
     * sentinel and no pinch is running.
     */
    public int lastDragX = 0;
    public int lastDragY = 0;
    /**
     * Sum of absolute movement since the drag began. More than 10 on release makes it a drag
     * rather than a tap, and a pinch sets it to 500 so the release also passes the 400 cut-off in
     * onPointerDown.
     */
    public int dragDistanceX = 0;
    public int dragDistanceY = 0;
    /**
     * Scroll accumulated by onTouchDragged, applied once and zeroed by onPause.
     */
    public float scrollDeltaX = 0.0f;
    public float scrollDeltaY = 0.0f;

    // Navigation state
    public int selectedWorld;
    /**
     * The three single digits read from positions 1, 3 and 5 of a level id.
     */
    public int selectedLevel;
    public int selectedStage;

    // Dialog state
    public boolean showBuyPrompt;
    /**
     * Flags set by input handlers and consumed (reset to false) by onPause, which shows the
     * matching dialog on its next run.
     */
    public boolean showUnlockPrompt;
    public boolean showResultPrompt;
    /**
     * Tells onKeyPress what the open dialog means: 1 unlock for fruits, 2 result alert shown, 4
     * buy item 39, 5 buy item 300.
     */
    public int pendingDialogAction;
    public String resultTitle = "";
    public String resultMessage = "";

    // Purchase state
    public int unlockCost;
    /**
     * Index of the first locked card, found in loadResources and advanced by one after each fruit
     * unlock; render draws a price only on this card, so -1 shows no price.
     */
    public int lastUnlockedIndex = -1;

    // Pending view navigation
    public int pendingViewTransition = -999;
    public int lastPointerId;
    public Vector3 tmpPosition = new Vector3();
    public SpriteFont headingFont;
    public Bitmap2 bananaTexture;
    public boolean disposing = false;
    public boolean ready;
    public ScreenSaveYourProgress saveProgressScreen;
    public SpineEntity saveProgressButtons;

    /**
     * Builds the screen in a fixed order: manual targeting and packers first, then loadResources,
     * then the cloud-save button. When the game is not eligible for cloud sync the constructor
     * returns early, so saveProgressScreen and saveProgressButtons stay null and every later null
     * check skips the save UI.
     */
    public LevelSelectScreen() {
        super("ViewLevelSelectEpisodeOne");

        Targeting.setManualMode(true);
        GameController.viewChanging = true;
        Bitmap2.createPackers();


        this.loadResources();

        this.ready = true;
        // -999 means no screen change is pending; startLevel sets 506 and the back button or
        // onBack3 set 509, and onPause performs the change.
        this.pendingViewTransition = -999;

        if (!GameController.isCloudSyncEligible()) {
            return;
        }

        if (GameController.cloudBtnPosLevelSelect == null) {
            // The default button position is created only once and kept in the static field for
            // later instances.
            GameController.cloudBtnPosLevelSelect = new OffsetCoordinate("180,20000000");
        }

        saveProgressScreen = new ScreenSaveYourProgress(Constants.a, this, "saveYourProgress", null);
        SkeletonHolder saveProgressSkeletonHolder = new SkeletonHolder("Images/GUI/buttons_skeleton/", 0.8f);
        // Four animation names passed to SpineEntity.create: two of saveYourProgress and two of
        // the pressed variant, spelled as the skeleton names them.
        String[] animationNames = new String[]{"saveYourProgress", "saveYourProgress", "saveYourProgressPreassed", "saveYourProgressPreassed"};
        this.saveProgressButtons = SpineEntity.create(1, saveProgressSkeletonHolder, GameController.cloudBtnPosLevelSelect.getX(), GameController.cloudBtnPosLevelSelect.getY(), animationNames, this);
        ScreenSaveYourProgress.trackSaveButtonImpression();
    }

    // Add entity to renderer

    public static void addEntity(SpineObject entity) {
        // Appends without checking for duplicates; initStatic later deallocates every entry.
        entityList.addItem(entity);
    }

    /**
     * Appends to the shared list, so the order of calls fixes each card's index and therefore its
     * predecessor.
     */
    public static void addLevelObject(LevelCard levelObject) {
        levelObjects.addItem(levelObject);
    }

    /**
     * Answers whether candidate lies in one of four angular sectors seen from source, using each
     * object's getY as the horizontal and getX as the vertical value, as focusOn and
     * selectNearestObject also do. A null source falls back to (400, 240), the centre of the 800
     * by 480 base view. After normalizing, up is [30, 150), down [225, 315), left [135, 225) and
     * right below 45 or above 315, so the sectors overlap near 30 to 45 and 135 to 150. Any other
     * direction code, or candidate identical to source, returns false.
     */
    public static boolean isInDirection(SizedObject candidate, SizedObject source, int direction) {

        if (candidate == source) {
            return false;
        }

        float sourceCentreX; // Source centre X;
        float sourceCentreY; // Source centre Y;

        if (source != null) {
            sourceCentreX = source.getY();
            sourceCentreY = source.getX();
        } else {
            sourceCentreX = 400.0f; // Fallback
            sourceCentreY = 240.0f;
        }

        switch (direction) {
            case 114: { // Up
                float angle = GeometryUtils.normalizeDegrees((float) GeometryUtils.angleDegrees(sourceCentreX, sourceCentreY, candidate.getY(), candidate.getX()));
                return angle >= 30.0f && angle < 150.0f;
            }
            case 115: { // Down
                float angle = GeometryUtils.normalizeDegrees((float) GeometryUtils.angleDegrees(sourceCentreX, sourceCentreY, candidate.getY(), candidate.getX()));
                return angle >= 225.0f && angle < 315.0f;
            }
            case 116: { // Left
                float angle = GeometryUtils.normalizeDegrees((float) GeometryUtils.angleDegrees(sourceCentreX, sourceCentreY, candidate.getY(), candidate.getX()));
                return angle >= 135.0f && angle < 225.0f;
            }
            case 117: { // Right
                float angle = GeometryUtils.normalizeDegrees((float) GeometryUtils.angleDegrees(sourceCentreX, sourceCentreY, candidate.getY(), candidate.getX()));
                return angle < 45.0f || angle > 315.0f;
            }
            default:
                return false;
        }
    }

    /**
     * Divides each cost in place with integer division, so a rate of 4 turns 200 into 50; a second
     * call divides again, and only initStatics restores the table.
     */
    public static void scaleUnlockCosts() {
        for (int i = 0; i < unlockCosts.length; i++) {
            unlockCosts[i] /= Constants.EventCurrencyRate;
        }
    }

    /**
     * Resets the statics to fresh, empty values without disposing the old ones and without
     * touching entityList; initStatic is the path that frees resources.
     */
    public static void initStatics() {
        levelMap = null;
        renderer = null;
        levelObjects = new ObjectList();
        textureAtlases = new ObjectMap();
        lockTexture = null;
        unlockTexture = null;
        unlockCosts = new int[]{200, 800, 2500, 5000, 10000};
    }

    /**
     * Frees every shared resource before clearing the reference: the map, each entity, each card,
     * each atlas and both lock textures, leaving all of them null. loadResources must run before
     * the screen is used again, since levelObjects and textureAtlases are null afterwards.
     */
    public static void initStatic() {
        if (levelMap != null) {
            levelMap.dispose();
        }
        levelMap = null;
        renderer = null;

        if (entityList != null) {
            for (int i = 0; i < entityList.size(); i++) {
                // Null entries are skipped, and the list is cleared only after every entry has
                // been released.
                if (entityList.getItem(i) != null) {
                    ((SpineObject) entityList.getItem(i))._deallocateClass();
                }
            }
            entityList.clearItems();
        }
        entityList = null;

        if (levelObjects != null) {
            for (int i = 0; i < levelObjects.size(); i++) {
                if (levelObjects.getItem(i) != null) {
                    ((LevelCard) levelObjects.getItem(i)).releaseResources();
                }
            }
            levelObjects.clearItems();
        }
        levelObjects = null;

        if (textureAtlases != null) {
            IteratorCursor it = textureAtlases.keyIterator();
            while (it.advance()) {
                if (textureAtlases.getValue((String) it.getCurrent()) != null) {
                    ((TextureAtlas) textureAtlases.getValue((String) it.getCurrent())).dispose();
                }
            }
            textureAtlases.clear();
        }
        textureAtlases = null;

        if (lockTexture != null) {
            lockTexture.dispose();
        }
        lockTexture = null;

        if (unlockTexture != null) {
            unlockTexture.dispose();
        }
        unlockTexture = null;
    }

    /**
     * Finger release: frees the pointer slot, then decides whether the release was a tap. Releases
     * go to the save screen while it is active; a drag of more than 10 pixels, or a pinch
     * (distance 500), ends without selection. Otherwise the home and back buttons are hit-tested
     * in screen coordinates and the cards in world coordinates, and the first card containing the
     * point decides the action.
     */
    @Override
    public void onPointerDown(int pointerId, int screenX, int screenY) {
        ItemCatalog.getItemLevel(38);

        if (this.pointerIds[0] == pointerId) {
            this.pointerIds[0] = -1;
        } else if (this.pointerIds[1] == pointerId) {
            this.pointerIds[1] = -1;
        }

        if (this.saveProgressScreen != null && ScreenSaveYourProgress.isActive) {
            this.saveProgressScreen.onTouchDragged(pointerId, screenX, screenY);
            return;
        }

        if (this.isPinching) {
            // Lifting either pinch finger snaps the camera back to viewRect and ends the pinch.
            if (this.pointerIds[0] == -1 || this.pointerIds[1] == -1) {
                resetCamera();
            }
        }

        // Only the finger that owned the drag checks the 10-pixel threshold, and it always clears
        // dragPointerId so a new drag can start.
        if (pointerId == this.dragPointerId) {
            if (this.dragDistanceX > 10 || this.dragDistanceY > 10) {
                this.dragPointerId = -999;
                return;
            }
            this.dragPointerId = -999;
        }

        // Blocks selection after a pinch, because onTouchDragged sets the distance to 500 and it
        // stays there until onTouchDown starts a new drag.
        if (this.dragDistanceX > 400) {
            return;
        }

        if (this.homeButton.containsPoint(screenX, screenY)) {
            centerOnLast();
            return;
        }

        if (this.backButton.containsPoint(screenX, screenY)) {
            GameController.playClickSound();
            // The change to view 509 is deferred to the next onPause.
            this.pendingViewTransition = 509;
            return;
        }

        float worldX = GeometryUtils.fromScreenX(screenX);
        float worldY = GeometryUtils.fromScreenY(screenY);

        // Check which level object was touched
        for (int i = 0; i < levelObjects.size(); i++) {
            // selectedLevelData takes each card in turn during the scan, so it ends on the card
            // that was hit or, on a miss, on the last card.
            LevelCard levelObj = (LevelCard) levelObjects.getItem(i);
            this.selectedLevelData = levelObj;

            if (levelObj.containsPoint(worldX, worldY)) {
                if (levelObj.unlocked) {
                    // Level is already unlocked - start the level
                    System.out.print("Selected levelAnimatedObject : " + levelObj.levelId);
                    GameController.playClickSound();

                    // In bonus-pack mode, item 39 with level -1 blocks world 2 beyond level 1 and
                    // every world above 2. For example, "W2L1P3" starts directly, while "W2L2P1"
                    // sets the buy prompt for onPause to show.
                    if (GameController.bonusPackActive) {
                        this.selectedWorld = Integer.parseInt("" + levelObj.levelId.charAt(1));
                        this.selectedLevel = Integer.parseInt("" + levelObj.levelId.charAt(3));
                        this.selectedStage = Integer.parseInt("" + levelObj.levelId.charAt(5));
                        System.out.println("Selected level: " + this.selectedWorld + " " + this.selectedLevel + " " + LevelInfo.getPart());

                        boolean showStorePrompt = ItemCatalog.getItemLevel(39) == -1;

                        if (this.selectedWorld == 2 && this.selectedLevel > 1 && showStorePrompt) {
                            this.showBuyPrompt = true;
                            this.pendingDialogAction = 4;
                        } else if (this.selectedWorld > 2 && showStorePrompt) {
                            this.showBuyPrompt = true;
                            this.pendingDialogAction = 4;
                        } else {
                            startLevel(levelObj.levelId);
                        }
                    } else if (GameController.usUser) {
                        this.selectedWorld = Integer.parseInt("" + levelObj.levelId.charAt(1));
                        this.selectedLevel = Integer.parseInt("" + levelObj.levelId.charAt(3));
                        this.selectedStage = Integer.parseInt("" + levelObj.levelId.charAt(5));
                        System.out.println("Selected level: " + this.selectedWorld + " " + this.selectedLevel + " " + LevelInfo.getPart());

                        boolean itemMissing = ItemCatalog.getItemLevel(300) == -1;
                        boolean showStorePrompt = false;
                        if (!IapManager.purchaseCheckMode.equalsIgnoreCase("DONT_CARE")) {
                            showStorePrompt = itemMissing;
                        }

                        if (this.selectedWorld == IndexDefaults.lastFreeWorld && this.selectedLevel > IndexDefaults.lastFreeLevel && showStorePrompt) {
                            this.showBuyPrompt = true;
                            this.pendingDialogAction = 5;
                        } else if (this.selectedWorld > 2 && showStorePrompt) {
                            this.showBuyPrompt = true;
                            this.pendingDialogAction = 5;
                        } else {
                            startLevel(levelObj.levelId);
                        }
                    } else {
                        startLevel(levelObj.levelId);
                    }
                } else {
                    // Level is locked - check if previous level is unlocked
                    LevelCard previousLevel = (LevelCard) levelObjects.getItem(i - 1);

                    // A locked card opens the unlock dialog only when the entry before it is
                    // unlocked; otherwise the tap is consumed without any action.
                    if (previousLevel.unlocked) {
                        // Can purchase this level
                        GameController.playClickSound();

                        if (GameController.bonusPackActive) {
                            this.selectedWorld = Integer.parseInt("" + levelObj.levelId.charAt(1));
                            this.selectedLevel = Integer.parseInt("" + levelObj.levelId.charAt(3));
                            this.selectedStage = Integer.parseInt("" + levelObj.levelId.charAt(5));
                            System.out.println("Selected level: " + this.selectedWorld + " " + this.selectedLevel + " " + LevelInfo.getPart());

                            boolean showStorePrompt = ItemCatalog.getItemLevel(39) == -1;

                            // This check reads the world and level from LevelInfo, not the digits
                            // just parsed from the tapped card.
                            if (LevelInfo.getWorld() == 2 && LevelInfo.getLevel() > 1 && showStorePrompt) {
                                this.showBuyPrompt = true;
                                this.pendingDialogAction = 4;
                            } else if (LevelInfo.getWorld() > 2 && showStorePrompt) {
                                this.showBuyPrompt = true;
                                this.pendingDialogAction = 4;
                            } else {
                                this.showUnlockPrompt = true;
                                this.pendingDialogAction = 1;
                                this.selectedLevelData = levelObj;
                                int worldIndex = Integer.parseInt("" + levelObj.levelId.charAt(1)) - 1;
                                // The price comes from the world digit: a card "W4L1P1" costs
                                // unlockCosts[3], 5000 by default.
                                this.unlockCost = unlockCosts[worldIndex];
                            }
                        } else {
                            this.showUnlockPrompt = true;
                            this.pendingDialogAction = 1;
                            this.selectedLevelData = levelObj;
                            int worldIndex = Integer.parseInt("" + levelObj.levelId.charAt(1)) - 1;
                            this.unlockCost = unlockCosts[worldIndex];
                        }
                    }
                }
                // Any hit ends the scan, so overlapping cards resolve to the earliest one in the
                // list.
                return;
            }
        }
    }

    /**
     * Clears all drag, scroll and pointer-slot state and allocates fresh touch positions, exactly
     * as resetTouchTracking does.
     */
    @Override
    public void onResume() {
        if (this.dragPointerId != -999) {
            this.dragPointerId = -999;
        }

        this.dragDistanceY = 0;
        this.dragDistanceX = 0;
        this.scrollDeltaY = 0.0f;
        this.scrollDeltaX = 0.0f;
        this.pointerIds = new int[]{-1, -1};
        this.touchPoints = new Position[]{
                new Position(),
                new Position()
        };
    }

    @Override
    public void onStart() {
        GameRenderer.enabled = false;
    }

    /**
     * Per-frame work. A pending screen change runs first and ends the call, skipping the camera
     * and dialog work for that run. Otherwise it refreshes the save button, applies and clamps
     * scroll, detects and applies pinch zoom, copies the viewport into visibleRect, and shows at
     * most one of the unlock and result dialogs; when neither is shown it updates the map.
     */
    @Override
    public void onPause() {
        if (this.pendingViewTransition != -999) {
            GameController.changeViewWithAd(this.pendingViewTransition);
            this.pendingViewTransition = -999;
            return;
        }

        // Update save button attachment
        if (saveProgressScreen != null) {
            String currentLoginProvider = saveProgressScreen.loginProvider;
            // Shows the current login provider's attachment in the skeleton slot "botton" before
            // the button updates.
            this.saveProgressButtons.skeleton.attachments.setAttachment("botton", currentLoginProvider);
            this.saveProgressScreen.refreshLogin();
        }

        if (this.saveProgressButtons != null) {
            this.saveProgressButtons.update();
        }

        // Apply drag scroll with clamping
        this.mapView.position.x += this.scrollDeltaX;
        // The map centre moves by the pending scroll and is then held half a visible width or
        // height inside levelBounds. For example, with an 800-wide view and a left bound of 0, x
        // never goes below 400; a view wider than the bounds ends on the right or top limit
        // because those checks run last.
        this.mapView.position.y += this.scrollDeltaY;

        // Clamp camera to level bounds
        if (this.mapView.position.x - this.visibleRect.getWidth() / 2.0f < this.levelBounds.getLeft()) {
            this.mapView.position.x = this.levelBounds.getLeft() + this.visibleRect.getWidth() / 2.0f;
        }
        if (this.mapView.position.x + this.visibleRect.getWidth() / 2.0f > this.levelBounds.getRight()) {
            this.mapView.position.x = this.levelBounds.getRight() - this.visibleRect.getWidth() / 2.0f;
        }
        if (this.mapView.position.y - this.visibleRect.getHeight() / 2.0f < this.levelBounds.getBottom()) {
            this.mapView.position.y = this.levelBounds.getBottom() + this.visibleRect.getHeight() / 2.0f;
        }
        if (this.mapView.position.y + this.visibleRect.getHeight() / 2.0f > this.levelBounds.getTop()) {
            this.mapView.position.y = this.levelBounds.getTop() - this.visibleRect.getHeight() / 2.0f;
        }

        this.scrollDeltaX = 0.0f;
        this.scrollDeltaY = 0.0f;

        // Check for active pinch gesture
        boolean isGameplayActive = !GameApp.instance.host.isPaused() && !GameApp.instance.host.isLoading();
        // A pinch needs both finger slots filled while the host is neither paused nor loading.
        this.isPinching = isGameplayActive && this.pointerIds[0] != -1 && this.pointerIds[1] != -1;

        // Handle pinch zoom
        if (this.isPinching) {
            float deltaX = this.touchPoints[0].x - this.touchPoints[1].x;
            float deltaY = this.touchPoints[0].y - this.touchPoints[1].y;
            float currentDistance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

            // The first pinch frame only records the finger distance and copies the viewport into
            // mapBounds; later frames zoom from that baseline.
            if (this.pinchStartDistance == -1.0f) {
                this.pinchStartDistance = currentDistance;
                CamManager.copyViewport(this.mapBounds);
            } else {
                this.pinchCenter.x = GeometryUtils.midpoint(this.touchPoints[0].x, this.touchPoints[1].x);
                this.pinchCenter.y = GeometryUtils.midpoint(this.touchPoints[0].y, this.touchPoints[1].y);
                this.pinchCenter.x = GeometryUtils.fromScreenX(this.pinchCenter.x);
                this.pinchCenter.y = GeometryUtils.fromScreenY(this.pinchCenter.y);

                // The start distance divided by the current distance: spreading fingers from 200
                // to 400 pixels gives 0.5, which halves the viewport and zooms in.
                float zoomScale = this.pinchStartDistance / currentDistance;
                zoomAt(zoomScale, this.pinchCenter);
            }
        } else {
            // Outside a pinch, the baseline is cleared so the next pinch takes a new snapshot.
            this.pinchStartDistance = -1.0f;
            CamManager.resetZoom();
        }

        // Update visible rect from camera
        CamManager.copyViewport(this.visibleRect);

        // Handle purchase dialog
        if ((GameController.bonusPackActive || GameController.usUser) && this.showBuyPrompt) {
            // The buy dialog appears only in bonus-pack or US mode, even if the flag was set
            // otherwise.
            this.showBuyPrompt = false;
            PlatformService.showOptionsDialog("Buy Full Game ", "Please purchase full game to continue playing. Would you like to buy now? ", new String[]{"Yes", "No"});
        }

        // Handle unlock dialog
        if (this.showUnlockPrompt) {
            // The unlock dialog takes priority over the result alert; the map update in the final
            // branch runs only on frames that show neither.
            this.showUnlockPrompt = false;
            Targeting.checkTargetingEnabled();
            PlatformService.showOptionsDialog("Unlock Level", LocalizationManager.translate("Do you want to unlock this Level for") + " " + this.unlockCost + " " + LocalizationManager.translate("Fruits"), new String[]{"Yes", "No"});
        }
        // Handle result dialog (after purchase)
        else if (this.showResultPrompt) {
            // The message field is passed first and the title second, in the order showAlert takes
            // them.
            this.showResultPrompt = false;
            Targeting.checkTargetingEnabled();
            PlatformService.showAlert(this.resultMessage, this.resultTitle);
        } else {
            // Update level map
            levelMap.update();
        }

        // Targeting pulse animation advances only while GameManager is disabled, matching when
        // render draws the selection.
        if (!GameManager.enabled) {
            Targeting.updatePulse();
        }
    }

    @Override
    public void onEvent(String event) {
    }

    /**
     * Handles the dialog answer; only keyCode 0 acts, and it is treated as confirming the action
     * named by pendingDialogAction. Actions 4 and 5 start a real-money purchase of item 39 or 300.
     * Action 1 tries the fruit unlock and always moves to state 2, whose next key press clears the
     * result flag; any other key code leaves the state unchanged.
     */
    @Override
    public void onKeyPress(int keyCode) {
        if (this.pendingDialogAction == 4) {
            if (keyCode == 0) {
                ItemCatalog.purchaseRealMoneyItem(39, StorePopup.createStorePopup(39, null), "viewLevelSelectEpisodeOne");
            }
        } else if (this.pendingDialogAction == 5) {
            if (keyCode == 0) {
                ItemCatalog.purchaseRealMoneyItem(300, StorePopup.createStorePopup(300, null), "viewLevelSelectEpisodeOne");
            }
        } else if (this.pendingDialogAction == 1) {
            if (keyCode == 0) {
                // User chose to purchase
                if (FruitWallet.canAfford(this.unlockCost)) {
                    // A successful unlock marks the card, saves the level id as "DONE" and as
                    // "LatestUnlocked" (which loadResources reads), recomputes experience and
                    // moves the price label to the next card.
                    FruitWallet.spend(this.unlockCost, true, "unlockedLevel_" + this.selectedLevelData.levelId, "NA");
                    this.selectedLevelData.unlocked = true;
                    PersistentStorage.save(this.selectedLevelData.levelId, "DONE");
                    PersistentStorage.save("LatestUnlocked", this.selectedLevelData.levelId);
                    LevelUnlockTracker.readAndCalcExperience();
                    this.lastUnlockedIndex++;
                    this.resultMessage = "Thank You";
                    this.resultTitle = "Thank You For Your Purchase";
                    ViewStore.boughtSound.play();
                    this.showResultPrompt = true;
                } else if (FruitWallet.trySpend(this.unlockCost, "levelPurchase")) {
                    this.showResultPrompt = false;
                } else {
                    this.resultMessage = "Sorry";
                    int fruitsNeeded = this.unlockCost - FruitWallet.getBalance();

                    if (GameController.activationEventEnabled) {
                        this.resultTitle = "You Don't Have Enough Fruits";
                    } else {
                        this.resultTitle = "Sorry you don't have sufficient Fruits need more " + fruitsNeeded;
                    }

                    this.showResultPrompt = true;
                    GameController.playInsufficientSound();
                }
                this.pendingDialogAction = 2;
            }
        } else if (this.pendingDialogAction == 2) {
            this.showResultPrompt = false;
        }
    }

    public final void selectNearestObject(int direction) {
        SizedObject nearestObject = this.currentLevelData;
        Position sourcePoint = new Position();
        Position candidatePoint = new Position();

        // Find nearest object in the specified direction
        IteratorCursor it = levelObjects.iterator();
        // Starts at the largest float so that any candidate passing the direction test replaces
        // the current card.
        float shortestDistance = Float.MAX_VALUE;

        while (it.advance()) {
            SizedObject obj = (SizedObject) it.getCurrent();

            // Only candidates in the requested sector count; with none, nearestObject stays
            // currentLevelData and the focus does not move.
            if (isInDirection(obj, this.currentLevelData, direction)) {
                if (this.currentLevelData != null) {
                    sourcePoint.x = this.currentLevelData.getY();
                    sourcePoint.y = this.currentLevelData.getX();
                } else {
                    sourcePoint.x = 400.0f; // Fallback center
                    sourcePoint.y = 240.0f;
                }

                candidatePoint.x = obj.getY();
                candidatePoint.y = obj.getX();

                // The distance uses the same swapped getY/getX pairing as isInDirection, so the
                // two measures agree.
                float distance = GeometryUtils.pointDistance(candidatePoint, sourcePoint);
                if (distance < shortestDistance) {
                    nearestObject = obj;
                    shortestDistance = distance;
                }
            }
        }

        focusOn(nearestObject);
    }

    /**
     * Plays the click, reactivates the current camera node and, while GameManager is disabled,
     * moves focus back to the most recently unlocked card.
     */
    public final void centerOnLast() {
        GameController.playClickSound();
        this.cameraController.activate(CamManager.getCurrentNode());

        if (!GameManager.enabled) {
            focusOn(this.latestUnlockedLevelData);
        }
    }

    /**
     * Builds all screen state in dependency order: textures and fresh static lists, then the
     * camera system and map, then the mapView camera target, buttons, touch slots, view rectangles
     * and font. Only after the map is built does it read the card list to find the first locked
     * card and the saved latest level. Any exception is printed and swallowed, so a failed step
     * leaves later fields unset.
     */
    public void loadResources() {
        try {
            Targeting.disableTargeting();

            if (MusicManager.currentMusic == null) {
                MusicManager.playMusic(3);
            }

            // Load textures
            lockTexture = new Bitmap2("Images/GUI/levelSelect/lock.png");
            unlockTexture = new Bitmap2("Images/GUI/levelSelect/unlock.png");
            EpisodeSelectScreen.isPurchasePending = new Bitmap2("Images/GUI/levelSelect/tick.png");

            textureAtlases = new ObjectMap();
            entityList = new ObjectList();
            levelObjects = new ObjectList();
            bananaTexture = new Bitmap2("Images/GUI/pause/banana");

            // Initialize camera system
            CamManager.initialize();
            // Teleport mode is set both before and after CamManager.startLevel, so the camera
            // still jumps rather than travels when it is given its target.
            CamManager.teleportMode = true;
            levelMap = new LevelMap("maps/levelSelect/levelSelect.map", null, ".tex", "gameData", new LevelObjectLoader());
            CamManager.startLevel(levelMap);
            CamManager.teleportMode = true;
            mapView = new MovingRotatingPlatform(CamManager.getViewportCenterX(), CamManager.getViewportCenterY());
            CamManager.setTarget(mapView);

            this.dragPointerId = -999;
            this.cameraController = CamManager.getCurrentNode();

            // Setup UI buttons
            Bitmap2 homeBitmap = new Bitmap2("Images/GUI/levelSelect/homeButton.png");
            // Home button at (760, 32), drawn at twice its bitmap size; onPointerDown hit-tests it
            // in screen coordinates.
            this.homeButton = GameEntity.createFromFrameSized(0, 760.0f, 32.0f, homeBitmap, homeBitmap.getWidth() * 2.0f, homeBitmap.getHeight3() * 2.0f);

            Bitmap2 backBitmap = new Bitmap2("Images/GUI/HUD/back.png");
            this.backButton = GameEntity.createFromFrameSized(1, backBitmap.getWidth() / 2, backBitmap.getHeight3() / 2, backBitmap, backBitmap.getWidth() * 2.0f, backBitmap.getHeight3() * 2.0f);

            // Initialize touch tracking
            this.touchPoints = new Position[]{
                    new Position(),
                    new Position()
            };
            this.pinchCenter = new Position();
            this.pointerIds = new int[]{-1, -1};

            // Initialize camera bounds
            this.viewRect = new ScaledRect(0.0f, 0.0f, 800.0f, 480.0f);
            this.mapBounds = this.viewRect.clone();
            this.isPinching = false;

            this.levelBounds = new ScaledRect(levelMap.cellGrid.originX, levelMap.cellGrid.originY, (float) (levelMap.cellGrid.columns * levelMap.cellGrid.cellWidth), (float) (levelMap.cellGrid.rows * levelMap.cellGrid.cellHeight));
            this.levelBounds.setScaleAll(0.8f, 0.8f);
            this.visibleRect = new ScaledRect();

            this.headingFont = new SpriteFont("Images/GUI/LoadingScreen/fonts", "HeadingFontNew");
            // Both card references default to the first card; reading index 0 requires the map
            // load to have filled the list.
            this.currentLevelData = (LevelCard) levelObjects.getItem(0);
            this.latestUnlockedLevelData = (LevelCard) levelObjects.getItem(0);

            // Find the first locked level for cost display
            for (int i = 0; i < levelObjects.size(); i++) {
                if (!((LevelCard) levelObjects.getItem(i)).unlocked) {
                    lastUnlockedIndex = i;
                    break;
                }
            }

            // Find the latest unlocked level
            String latestUnlockedId = PersistentStorage.read("LatestUnlocked", "W1L1P1");
            for (int i = 0; i < levelObjects.size(); i++) {
                if (((LevelCard) levelObjects.getItem(i)).toString().equals(latestUnlockedId)) {
                    this.currentLevelData = (LevelCard) levelObjects.getItem(i);
                    this.latestUnlockedLevelData = (LevelCard) levelObjects.getItem(i);
                    break;
                }
            }

            Targeting.focusOn(this.currentLevelData);

            // Load store assets
            try {
                ViewStore.storeFont = new SpriteFont("Images/GUI/storeScreen/font/storeFont1", "VS");
                ViewStore.boughtSound = new SoundEffect(100, "audio/itemBought.ogg", 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Clamp rectangle to level bounds

    public final void clampToBounds(ScaledRect rect) {
        // Pushes rect back inside levelBounds edge by edge without resizing it. Right runs after
        // left and top after bottom, so an oversized rect ends aligned to the right or top: with
        // bounds 0 to 1000 and a 1200-wide rect at -50, x becomes 0 and then -200.
        if (rect.getLeft() < this.levelBounds.getLeft()) {
            rect.setX(this.levelBounds.getLeft());
        }

        if (rect.getRight() > this.levelBounds.getRight()) {
            rect.setX(this.levelBounds.getRight() - rect.getWidth());
        }

        if (rect.getBottom() < this.levelBounds.getBottom()) {
            rect.setY(this.levelBounds.getBottom());
        }

        if (rect.getTop() > this.levelBounds.getTop()) {
            rect.setY(this.levelBounds.getTop() - rect.getHeight());
        }
    }

    /**
     * Reapplies viewRect to the camera, recentres mapView on it and clears the pinch flag, so
     * onPause's next clamp starts from that viewport.
     */
    public final void resetCamera() {
        CamManager.applyViewport(this.viewRect);
        this.mapView.position.x = this.viewRect.getCenterX();
        this.mapView.position.y = this.viewRect.getCenterY();
        this.isPinching = false;
    }

    // Zoom at position

    public void zoomAt(float scaleFactor, Position centerPoint) {
        // Zoom level is the mapBounds width relative to the 800-pixel base, and the result is kept
        // between 1.2 and 2.5 of that base. For example, with a 1600-wide snapshot (level 2), a
        // factor of 1.5 becomes 1.25, capping the width at 2000, and 0.5 becomes 0.6, holding the
        // width at 960.
        float maxZoomLevel = this.mapBounds.getWidth() / 800.0f;
        if (maxZoomLevel * scaleFactor > 2.5f) {
            scaleFactor = 2.5f / maxZoomLevel;
        }

        float minZoomLevel = 1.2f;
        if (maxZoomLevel * scaleFactor < minZoomLevel) {
            scaleFactor = minZoomLevel / maxZoomLevel;
        }

        // Calculate new bounds
        float newX = GeometryUtils.scaledRotatedX(centerPoint.x, centerPoint.y, this.mapBounds.left, this.mapBounds.bottom, 0.0f, scaleFactor, scaleFactor);
        float newY = GeometryUtils.scaledRotatedY(centerPoint.x, centerPoint.y, this.mapBounds.left, this.mapBounds.bottom, 0.0f, scaleFactor, scaleFactor);
        float newWidth = this.mapBounds.getWidth() * scaleFactor;
        float newHeight = this.mapBounds.getHeight() * scaleFactor;

        // The new viewport is clamped to levelBounds before it is applied.
        this.viewRect.setRect(newX, newY, newWidth, newHeight);
        clampToBounds(this.viewRect);
        CamManager.applyViewport(this.viewRect);
    }

    /**
     * Makes target the current card and the targeting focus, then places the camera target at the
     * card's getY and getX plus the map's camera offset; a null target changes nothing.
     */
    public final void focusOn(SizedObject target) {
        if (target != null) {
            this.currentLevelData = (LevelCard) target;
            Targeting.focusOn(target);
            Entity cameraTarget = CamManager.getTarget();
            cameraTarget.position.x = target.getY() + levelMap.cameraOffset.x;
            cameraTarget.position.y = target.getX() + levelMap.cameraOffset.y;
        }
    }

    // Start selected level

    public void startLevel(String levelId) {
        // Reads digits at positions 1, 3 and 5, so "W3L2P1" gives world 3, level 2 and stage 1;
        // each part must be a single digit.
        this.selectedWorld = Integer.parseInt("" + levelId.charAt(1));
        this.selectedLevel = Integer.parseInt("" + levelId.charAt(3));
        this.selectedStage = Integer.parseInt("" + levelId.charAt(5));

        LevelInfo.advanceLevel(this.selectedWorld, this.selectedLevel, this.selectedStage);

        ViewGameplay.resetLevelState();
        // The gameplay screen opens on the next onPause, not here.
        this.pendingViewTransition = 506;
    }

    /**
     * Tears the screen down: releases the save screen, frees the instance resources through
     * update2 and disposes through GameCleanup, then rechecks targeting.
     */
    @Override
    public void update() {
        if (saveProgressScreen != null) {
            saveProgressScreen.releaseResources();
        }
        update2();
        GameCleanup.disposeAll();
        ObjectList rList = new ObjectList();
        rList.addItem(unlockCosts);
        Targeting.checkTargetingEnabled();
    }

    @Override

    public boolean matches(GameEntity entity) {
        return false;
    }

    /**
     * Opens the save-progress screen when the entity is the save button; the method returns false
     * in every case.
     */
    @Override

    public boolean excludes(GameEntity entity) {
        if (entity.getId() == this.saveProgressButtons.getId()) {
            this.saveProgressScreen.onEnter();
        }

        return false;
    }

    // Releases instance resources
    @Override
    public void update2() {
        // The disposing flag returns early from a nested call made while cleanup is running. It is
        // cleared at the end, so a later call finds every field null and disposes nothing.
        if (this.disposing) {
            return;
        }

        this.disposing = true;

        if (this.mapView != null) {
            this.mapView._deallocateClass();
        }
        this.mapView = null;

        if (this.cameraController != null) {
            this.cameraController.dispose();
        }
        this.cameraController = null;

        if (this.homeButton != null) {
            this.homeButton.dispose();
        }
        this.homeButton = null;

        if (this.backButton != null) {
            this.backButton.dispose();
        }

        this.backButton = null;
        this.pointerIds = null;
        this.touchPoints = null;

        if (this.pinchCenter != null) {
            this.pinchCenter.release();
        }

        this.pinchCenter = null;

        if (this.mapBounds != null) {
            this.mapBounds.unblock();
        }

        this.mapBounds = null;

        if (this.viewRect != null) {
            this.viewRect.unblock();
        }

        this.viewRect = null;

        if (this.visibleRect != null) {
            this.visibleRect.unblock();
        }

        this.visibleRect = null;

        if (this.levelBounds != null) {
            this.levelBounds.unblock();
        }

        this.levelBounds = null;

        // The card held in selectedLevelData is also an entry of the shared levelObjects list, so
        // it is released here as well as by initStatic.
        if (this.selectedLevelData != null) {
            this.selectedLevelData.releaseResources();
        }

        this.selectedLevelData = null;

        if (this.headingFont != null) {
            this.headingFont.dispose();
        }

        this.headingFont = null;

        if (this.bananaTexture != null) {
            this.bananaTexture.dispose();
        }

        this.bananaTexture = null;
        this.disposing = false;
    }

    @Override
    public void onNotify(String msg) {
    }

    @Override
    public void onMessageEvent(String message) {
    }

    /**
     * Appends the sub view to subViews.
     */
    @Override
    public void removeSubView(UiScreen subView) {
        this.subViews.addItem(subView);

        if (!GameController.activationEventEnabled) {
            boolean unused = GameController.dialogShown;
        }
    }

    /**
     * Returns -1 while the current view has any sub view open and 1 otherwise; getViewIndex
     * computes the same value.
     */
    @Override
    public int getDefaultId() {
        ObjectList activeSubViews = GameManager.currentView.subViews;
        return activeSubViews != null && activeSubViews.size() > 0 ? -1 : 1;
    }

    @Override
    public int getViewIndex() {
        ObjectList activeSubViews = GameManager.currentView.subViews;
        return activeSubViews != null && activeSubViews.size() > 0 ? -1 : 1;
    }

    @Override
    public void onSizeChanged(int width, int height) {
    }

    /**
     * Key 107 zooms with factor 1 / (timeScale - 0.1) about the viewport centre, key 108 with 1 /
     * (timeScale + 0.1) about (400, 240); at a time scale of 1.0 these are about 1.11 (wider view)
     * and 0.91 (narrower). Key 172 starts the focused card if it is unlocked, first saving its id
     * under "LatestUnlockedEpisode3". Otherwise it opens the unlock dialog, priced from the card's
     * own cost field rather than unlockCosts.
     */
    @Override
    public void onKeyPressed(int keyCode) {
        switch (keyCode) {
            case 107:
                zoomAt(1.0f / (GameManager.resourceLoader.getTimeScale() - 0.1f), new Position(CamManager.getViewportCenterX(), CamManager.getViewportCenterY()));
                break;
            case 108:
                zoomAt(1.0f / (GameManager.resourceLoader.getTimeScale() + 0.1f), new Position(400.0f, 240.0f));
                break;
            case 172: // Start or unlock the current level
                if (this.currentLevelData.unlocked) {
                    DebugManager.logInfo("Selected levelAnimatedObject : " + this.currentLevelData.levelId);
                    GameController.playClickSound();
                    PersistentStorage.save("LatestUnlockedEpisode3", this.currentLevelData.levelId);
                    LevelUnlockTracker.readAndCalcExperience();
                    startLevel(this.currentLevelData.levelId);
                } else {
                    GameController.playClickSound();
                    this.showUnlockPrompt = true;
                    this.pendingDialogAction = 1;
                    this.selectedLevelData = this.currentLevelData;
                    this.unlockCost = this.selectedLevelData.cost;
                }
                break;
        }
    }

    /**
     * Arrow actions use the same codes as isInDirection, so the code passes straight through as
     * the direction.
     */
    @Override
    public void onKeyAction(int actionCode) {
        switch (actionCode) {
            case 114: // Up
            case 115: // Down
            case 116: // Left
            case 117: // Right
                selectNearestObject(actionCode);
                break;
        }
    }

    /**
     * Back goes to the save screen while it is active. Otherwise, while GameManager is disabled
     * and focus is away from the latest unlocked card, the first press recentres there and a later
     * press leaves through view 509.
     */
    @Override
    public void onBack3() {
        if (this.saveProgressScreen != null && ScreenSaveYourProgress.isActive) {
            this.saveProgressScreen.updateTimers();
        } else if (!GameManager.enabled && !this.currentLevelData.toString().equals(this.latestUnlockedLevelData.toString())) {
            centerOnLast();
        } else {
            this.pendingViewTransition = 509;
        }
    }

    /**
     * Draws the map, the camera's entities, each card's status, the price on the first locked card
     * and, while GameManager is disabled, the targeting selection.
     */
    @Override
    public void render(PolygonSpriteBatch spriteBatch, float cameraX) {
        Bitmap2.clearScreen();

        if (levelMap != null) {
            levelMap.paint(spriteBatch);
        }

        CamManager.render(spriteBatch, levelMap.cameraOffset);

        // The price label follows lastUnlockedIndex, so after a fruit unlock it moves to the next
        // card in list order.
        for (int i = 0; i < levelObjects.size(); i++) {
            ((LevelCard) levelObjects.getItem(i)).drawStatus(spriteBatch, levelMap.cameraOffset);

            // Show the cost on the first locked level
            if (i == this.lastUnlockedIndex) {
                ((LevelCard) levelObjects.getItem(i)).drawCost(spriteBatch, levelMap.cameraOffset);
            }
        }

        if (!GameManager.enabled) {
            Targeting.drawSelection(spriteBatch);
        }
    }

    @Override
    public void render3D(ModelBatch modelBatch) {
    }

    /**
     * HUD layer: the map's GUI, the home and back buttons only while GameManager is enabled, the
     * fruit counter at (16, 456), then the save button and its screen on top.
     */
    @Override
    public void renderOverlay(PolygonSpriteBatch polygonSpriteBatch) {
        levelMap.paintGUI(polygonSpriteBatch);

        if (GameManager.enabled) {
            this.homeButton.draw(polygonSpriteBatch);
            this.backButton.draw(polygonSpriteBatch);
        }

        GameStorage.drawFruitCountAtPosition(polygonSpriteBatch, 1.0f, this.headingFont, 16.0f, 456.0f, this.bananaTexture);

        if (this.saveProgressButtons != null) {
            this.saveProgressButtons.draw(polygonSpriteBatch);
        }

        if (this.saveProgressScreen != null) {
            this.saveProgressScreen.drawScreen(polygonSpriteBatch);
        }
    }

    /**
     * Clears all drag, scroll and pointer-slot state, the same reset that onResume performs.
     */
    @Override
    public void resetTouchTracking() {
        if (this.dragPointerId != -999) {
            this.dragPointerId = -999;
        }

        this.dragDistanceY = 0;
        this.dragDistanceX = 0;
        this.scrollDeltaY = 0.0f;
        this.scrollDeltaX = 0.0f;
        this.pointerIds = new int[]{-1, -1};
        this.touchPoints = new Position[]{
                new Position(),
                new Position()
        };
    }

    /**
     * Ignored while the save screen is active. During a pinch it updates the positions of the
     * tracked fingers and marks the gesture as a drag. Otherwise, for the dragging finger, it
     * stores the movement as scroll: from x 300 to 320 the scroll is -20 and the distance grows by
     * 20, and with a time scale of 2.0 the scroll becomes -10.
     */
    @Override
    public void onTouchDragged(int pointerId, int screenX, int screenY) {
        if (this.saveProgressScreen != null && ScreenSaveYourProgress.isActive) {
            return;
        }

        this.lastPointerId = pointerId;

        if (this.isPinching) {
            for (int i = 0; i < this.pointerIds.length; i++) {
                if (pointerId == this.pointerIds[i]) {
                    this.touchPoints[i].x = screenX;
                    this.touchPoints[i].y = screenY;
                }
            }

            // Mark as dragged to prevent selection
            this.dragDistanceY = 500;
            this.dragDistanceX = 500;
        } else if (this.dragPointerId == pointerId) {
            this.scrollDeltaX = this.lastDragX - screenX;
            this.scrollDeltaY = this.lastDragY - screenY;
            this.lastDragX = screenX;
            this.lastDragY = screenY;
            this.dragDistanceX += (int) Math.abs(this.scrollDeltaX);
            this.dragDistanceY += (int) Math.abs(this.scrollDeltaY);
            this.scrollDeltaX /= GameManager.resourceLoader.getTimeScale();
            this.scrollDeltaY /= GameManager.resourceLoader.getTimeScale();
        }
    }

    /**
     * Refill taps and touches on the save button are consumed first. A touch fills the first free
     * finger slot (a third finger gets none) and records its position. It becomes the drag finger
     * only when no pinch is running and no drag exists, so a second finger never replaces the
     * first finger's drag.
     */
    @Override
    public void onTouchDown(int pointerId, int screenX, int screenY) {
        if (GameStorage.handleRefillTap(screenX, screenY)) {
            return;
        }

        if (this.saveProgressButtons != null && this.saveProgressButtons.containsPoint(screenX, screenY)) {
            return;
        }

        if (this.pointerIds[0] == -1) {
            this.pointerIds[0] = pointerId;
        } else if (this.pointerIds[1] == -1) {
            this.pointerIds[1] = pointerId;
        }

        for (int i = 0; i < this.pointerIds.length; i++) {
            if (this.pointerIds[i] == pointerId) {
                this.touchPoints[i].x = screenX;
                this.touchPoints[i].y = screenY;
            }
        }

        if (this.isPinching || this.dragPointerId != -999) {
            return;
        }

        this.dragPointerId = pointerId;
        this.lastDragX = screenX;
        this.lastDragY = screenY;
        this.dragDistanceY = 0;
        this.dragDistanceX = 0;
    }
}
