/*
 * Runs a scrollable, pinch-zoomable level-select map. loadResources builds the map, camera, arrow
 * and navigation buttons and the level list. Touch, pointer and key callbacks only record
 * gestures, held arrows and choices in fields, and each onPause call consumes them to move the
 * followed cursor, zoom, show unlock or purchase dialogs, or switch views. Level cards live in
 * static lists filled through addLevel and addObject and freed by disposeStatics, while per-screen
 * objects are freed by update2 through release. Choosing an unlocked card stores it as the latest
 * level and loads it, a locked card opens a fruit-cost unlock dialog answered in onKeyPress, and
 * directional keys move a highlight between cards by angle and distance.
 */
package app.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Vector3;
import com.taltavik.gamemanager.View2;
import com.taltavik.gamemanager.UiScreen;
import com.taltavik.gamemanager.localization.LocalizationManager;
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
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.LevelObjectLoader;
import com.taltavik.newgameproject.Targeting;
import app.util.Bitmap2;
import app.util.ObjectList;
import app.util.ObjectMap;
import app.util.IteratorCursor;
import app.util.SoundEffect;
import app.util.Filter;
import app.util.GameApp;
import app.util.PersistentStorage;
import app.util.PlatformService;
import store.ViewStore;
import app.player.state.GameStorage;
import app.player.state.LevelUnlockTracker;
import app.debug.DebugManager;
import app.utility.Utility;
import camera.CamManager;
import camera.CamNode;
import camera.ZoomCamNode;

import java.io.IOException;

public class LevelSelectEpisodeThree extends View2 implements Filter {

    public static int[] starThresholds = {200,800,2500,5000,10000};

    /**
     * Map shared by every instance; set in loadResources, then disposed and nulled by
     * disposeStatics.
     */
    public static LevelMap levelMap;
    public static ZoomCamNode renderHandle;

    /**
     * Snapshot of the viewport taken when a pinch starts; zoomAround always scales from it, so
     * zoom steps are relative to the view at pinch start rather than compounding.
     */
    public ScaledRect baseViewport;
    /**
     * Working viewport that zoomAround writes and clamps and centerCamera applies.
     */
    public ScaledRect cameraViewport;
    /**
     * Copy of the camera viewport taken at the end of each onPause call; its half width and half
     * height limit how far mapCursor may move on the next call.
     */
    public ScaledRect scrollBounds;
    /**
     * True only while both touch slots are held outside simplified and embedded modes; drags then
     * update finger positions instead of scrolling.
     */
    public boolean isDragging;
    /**
     * Map extent from the cell grid, scaled by 0.8 in loadResources; both the cursor clamp in
     * onPause and clampToBounds keep the view inside it.
     */
    public ScaledRect mapBounds;
    /**
     * Set when a locked card is chosen; onPause shows the unlock dialog once and clears it.
     */
    public boolean unlockPending;
    /**
     * Re-entry guard for update2, true only while that method is running.
     */
    public boolean disposed8 = false;
    /**
     * Alert text filled by onKeyPress and shown by onPause while purchaseResultPending is set.
     */
    public String dialogMessage = "";
    public String dialogTitle = "";
    public Vector3 tempVector = new Vector3();
    public Position defaultPoint = new Position(640f,384f);
    public boolean purchaseResultPending;
    /**
     * View id handed to GameController.changeViewWithAd on the next onPause; -999 means no switch
     * is queued.
     */
    public int pendingAction = -999;
    public static ObjectList objectList;
    public static ObjectList levelNodes;
    /**
     * Card whose unlock is being offered; onKeyPress marks it unlocked and stores it.
     */
    public LevelCard selectedLevel;
    /**
     * Purchase step: 1 waits for the dialog answer, 2 means the result alert was queued; other
     * values make onKeyPress do nothing.
     */
    public int purchaseState;
    public int unlockCost;
    public int startIndex = 0;
    /**
     * Created together with overlay only when cloud sync is eligible; the uses elsewhere check it
     * for null.
     */
    public ScreenSaveYourProgress saveProgressScreen;
    public SpineEntity overlay;
    /**
     * Entity the camera follows; onPause moves it by the scroll deltas and clamps it to the map.
     */
    public MovingRotatingPlatform mapCursor;
    /**
     * Camera node captured in loadResources; resetSelection reactivates it.
     */
    public CamNode sceneHandle;
    public static ObjectMap textureCache;
    public int selectedEpisodeLevel;
    /**
     * Pointer that drives scrolling; -999 means none is active.
     */
    public int activeTouchId;
    public int touchLastX;
    public int touchLastY;
    /**
     * Total absolute movement of the active pointer in screen pixels since it went down.
     * onPointerDown treats more than 10 on either axis as a drag, and more than 400 horizontally
     * blocks button and card hits. Forced to 500 during a pinch.
     */
    public int dragDistanceX;
    public int dragDistanceY;
    /**
     * World-unit scroll amounts collected by onTouchDragged, then applied and zeroed by onPause.
     */
    public float scrollDeltaX;
    public float scrollDeltaY;
    public GameEntity homeButton;
    public GameEntity backButton;
    /**
     * Two pointer slots where -1 marks a free slot; a third concurrent pointer is not stored.
     */
    public int[] touchIds;
    public Position[] touchPositions;
    public Position pinchCenter;
    /**
     * Finger distance at pinch start; -1 means no baseline has been taken yet.
     */
    public float pinchDistance;
    public GameEntity leftButton;
    public GameEntity rightButton;
    public GameEntity upButton;
    public GameEntity downButton;
    /**
     * Arrow-hold flags for simplified and embedded modes. They are set when a touch lands on or
     * moves over a button and are all cleared together in onPointerDown.
     */
    public boolean leftHeld;
    public boolean rightHeld;
    public boolean upHeld;
    public boolean downHeld;
    /**
     * Running offset fed to onTouchDragged by applyHeldScroll, changed by 35 per call.
     */
    public int scrollOffsetX;
    public int scrollOffsetY;
    public SpriteFont headingFont;
    public Bitmap2 bananaTexture;
    /**
     * Card under the selection highlight; defaultLevel is the card matching the stored latest
     * level, which resetSelection and onBack3 return to.
     */
    public LevelCard currentLevel;
    public LevelCard defaultLevel;

    public LevelSelectEpisodeThree() {
        super("ViewLevelSelectEpisodeThree");

        // Any exception while loading resources is printed and swallowed, so construction
        // continues with whatever fields were set before the failure.
        try{
            id = 513;
            Targeting.setManualMode(true);
            GameController.viewChanging = true;
            LevelCard.emptyStarImage = new Bitmap2("Images/GUI/stars/starEmpty");
            LevelCard.fullStarImage = new Bitmap2("Images/GUI/stars/starFull");
            LevelCard.halfStarImage = new Bitmap2("Images/GUI/stars/starHalf");
            Bitmap2.createPackers();
            loadResources();
        }catch(Exception e) {e.printStackTrace();}

        if(GameApp.instance.host.getLevelIndex() > 20) {

        }else if(GameController.adsDisabled){
            // startIndex becomes 7 when ads are disabled and the host level index is at most 20,
            // and becomes 7 whenever adsOptOut is set.
            startIndex = 7;
        }

        if(GameController.adsOptOut){
            startIndex = 7;
        }

        // When cloud sync is not eligible the constructor returns here, leaving saveProgressScreen
        // and overlay null.
        if(!GameController.isCloudSyncEligible()) return;

        // The default button position is created once and kept in the static controller field, so
        // later constructions reuse it.
        if(GameController.cloudBtnPosLevelSelect == null){
            GameController.cloudBtnPosLevelSelect = new OffsetCoordinate("180,20000000");
        }
        saveProgressScreen = new ScreenSaveYourProgress(Constants.SAVE_PROGRESS_SCREEN_ID,this,"saveYourProgress",null);
        SkeletonHolder sh = new SkeletonHolder("Images/GUI/buttons_skeleton/",0.8f);
        String[] buttonStates = new String[]{"saveYourProgress","saveYourProgress","saveYourProgressPreassed","saveYourProgressPreassed"};

        overlay = SpineEntity.create(1,sh, GameController.cloudBtnPosLevelSelect.getX(), GameController.cloudBtnPosLevelSelect.getY(),buttonStates,this);


        ScreenSaveYourProgress.trackSaveButtonImpression();
    }

    /**
     * Resets the shared map and camera handle and gives fresh level and texture collections.
     * objectList is not touched, so addObject still needs loadResources to have run.
     */
    public static void initStatics() {
        levelMap = null;
        renderHandle = null;
        levelNodes = new ObjectList();
        textureCache = new ObjectMap();
    }

    /**
     * Needs objectList to be non-null, which loadResources provides and disposeStatics undoes.
     */
    public static void addObject(SpineObject spineObject) {
        objectList.addItem(spineObject);
    }

    /**
     * Appends to the shared list that render, tap hit tests and directional moves all walk, in
     * insertion order.
     */
    public static void addLevel(LevelCard object) {
        levelNodes.addItem(object);
    }

    // Selects the level nearest to the current one in the given direction.
    private void moveSelection(int dir) {
        // Starts from the current card, so the current card is reselected when no card lies in the
        // requested direction. Centres are taken as (getY, getX), the same axes isInDirection and
        // selectLevel use. With no current card the reference point is (400, 240). Example: from a
        // card at (100, 100), candidates 150 and 90 away in the direction leave the one at 90
        // selected.
        SizedObject closestLevel = currentLevel;
        // Largest float value, so the first card found in the direction always becomes the
        // closest.
        float minDistance = 3.4028235E38f;
        Position compareCenter = new Position();
        Position currentCenter = new Position();
        IteratorCursor cursor = levelNodes.iterator();
        while (cursor.advance()) {
            SizedObject levelNode = (SizedObject) cursor.getCurrent();
            if (!isInDirection(levelNode,currentLevel,dir)) continue;

            if(currentLevel == null) {
                currentCenter.x = 400f;
                currentCenter.y = 240f;
            }else {
                currentCenter.x = currentLevel.getY();
                currentCenter.y = currentLevel.getX();
            } 
            compareCenter.x = levelNode.getY();
            compareCenter.y = levelNode.getX();

            float distance = GeometryUtils.pointDistance(compareCenter,currentCenter);
            // Strict less-than keeps the earlier card when two are equally far.
            if (!(distance < minDistance)) continue;
            closestLevel = levelNode;
            minDistance = distance;
        }
        selectLevel(closestLevel);
    }

    private void resetSelection() {
        GameController.playClickSound();
        sceneHandle.activate(CamManager.getCurrentNode());
        if (!GameManager.enabled) {
            selectLevel(defaultLevel);
        }
    }

    // Whether the candidate lies in the direction (key codes 114-117) as seen from the reference.
    public static boolean isInDirection( SizedObject candidate , SizedObject reference , int dir) {
        // A card is never in a direction from itself, and unknown codes match nothing. The
        // normalised angle from reference to candidate falls into 90-degree sectors: 114 takes 45
        // up to 135, 116 takes 135 up to 225, 115 takes 225 up to 315, and 117 takes below 45 or
        // above 315. Example: 100 degrees matches only 114.
        if (candidate == reference) {
            return false;
        }
        float refX = reference != null ? reference.getY() : 400f;
        float refY = reference != null ? reference.getX() : 240f;
        switch (dir) {
            case 115: { 
                float angle = GeometryUtils.normalizeDegrees((float) GeometryUtils.angleDegrees(refX, refY, candidate.getY(), candidate.getX()));
                return angle >= 225f && angle < 315f;
            }
            case 116: { 
                float angle = GeometryUtils.normalizeDegrees((float) GeometryUtils.angleDegrees(refX, refY, candidate.getY(), candidate.getX()));
                return angle >= 135f && angle < 225f;
            }
            case 117: { 
                float angle = GeometryUtils.normalizeDegrees((float) GeometryUtils.angleDegrees(refX, refY, candidate.getY(), candidate.getX()));
                return angle < 45f || angle > 315f;
            }
            case 114: { 
                float angle = GeometryUtils.normalizeDegrees((float) GeometryUtils.angleDegrees(refX, refY, candidate.getY(), candidate.getX()));
                return angle >= 45f && angle < 135f;
            }
        }
        return false;
    }

    /**
     * Moves rect back inside mapBounds without resizing it. The right and top checks run after the
     * left and bottom ones, so a rect wider or taller than the bounds ends up on the right or top
     * edge. Example: bounds 0 to 1000 and a rect at x 300 with width 800 give a right edge of
     * 1100, so x becomes 200.
     */
    private void clampToBounds(ScaledRect rect) {
        if (rect.getLeft() < mapBounds.getLeft()) {
            rect.setX(mapBounds.getLeft());
        }
        if (rect.getRight() > mapBounds.getRight()) {
            rect.setX(mapBounds.getRight() - rect.getWidth());
        }
        if (rect.getBottom() < mapBounds.getBottom()) {
            rect.setY(mapBounds.getBottom());
        }
        if (rect.getTop() > mapBounds.getTop()) {
            rect.setY(mapBounds.getTop() - rect.getHeight());
        }
    }

    /**
     * Applies the working viewport, moves the followed cursor to its centre and ends the pinch. It
     * runs when a finger lifts mid-pinch, so scrolling resumes from the zoomed view.
     */
    private void centerCamera() {
        CamManager.applyViewport(cameraViewport);
        mapCursor.position.x = cameraViewport.getCenterX();
        mapCursor.position.y = cameraViewport.getCenterY();
        isDragging = false;
    }

    /**
     * Null leaves everything unchanged. Otherwise the card becomes current and gets the highlight,
     * and the camera target is placed at the card's (getY, getX) plus the map's camera offset.
     * Example: getY 300, getX 200 and offset (10, -5) put the target at (310, 195).
     */
    private void selectLevel(SizedObject levelObject) {
        if(levelObject != null){
            currentLevel = (LevelCard)levelObject;
            Targeting.focusOn(levelObject);

            Entity cameraTarget = CamManager.getTarget();
            cameraTarget.position.x = levelObject.getY() + ((float)levelMap.cameraOffset.x);
            cameraTarget.position.y = levelObject.getX() + ((float)levelMap.cameraOffset.y);
        }
    }

    // Releases the shared map, objects, level nodes and cached atlases.
    public static void disposeStatics() {
        // Each shared collection is freed element by element, cleared and then nulled. After this,
        // addObject and addLevel fail until loadResources or initStatics recreate the lists.
        if (levelMap != null) {
            levelMap.dispose();
        }
        levelMap = null;
        renderHandle = null;
        if (objectList != null) {
            for (int i = 0; i < objectList.size(); i++) {
                if (objectList.getItem(i) != null) {
                    ((SpineObject) objectList.getItem(i))._deallocateClass();
                }
            }
            objectList.clear();
        }
        objectList = null;
        if (levelNodes != null) {
            for (int i = 0; i < levelNodes.size(); i++) {
                if (levelNodes.getItem(i) != null) {
                    ((LevelCard) levelNodes.getItem(i)).releaseResources();
                }
            }
            levelNodes.clear();
        }
        levelNodes = null;
        if (textureCache != null) {
            IteratorCursor keys = textureCache.keys();
            while (keys.advance()) {
                if (textureCache.get((String) keys.getCurrent()) != null) {
                    ((TextureAtlas) textureCache.get((String) keys.getCurrent())).a();
                }
            }
            textureCache.clear();
        }
        textureCache = null;
    }

    /**
     * The factor is clamped so that its product with the base viewport width over 800 stays
     * between 1.2 and 2.5. Example: base width 800 gives sx 1, so a pinch factor of 0.5 becomes
     * 1.2 and the viewport becomes 960 by 576. The new origin comes from GeometryUtils using the
     * focus point, the base bottom-left corner, zero rotation and the factor; the rect is then
     * clamped and applied.
     */
    public void zoomAround(float zoomFactor,Position position) {
        float sx = baseViewport.getWidth() / 800f;
        if (zoomFactor * sx > 2.5f) {
            zoomFactor = 2.5f / sx;
        }
        if (zoomFactor * sx < 1.2f) {
            zoomFactor = 1.2f / sx;
        }
        float newX = GeometryUtils.scaledRotatedX(position.x,position.y,baseViewport.left,baseViewport.bottom,0.0f, zoomFactor, zoomFactor);
        float newY = GeometryUtils.scaledRotatedY(position.x,position.y,baseViewport.left,baseViewport.bottom,0.0f, zoomFactor, zoomFactor);
        float newW = baseViewport.getWidth() * zoomFactor;
        float newH = baseViewport.getHeight() * zoomFactor;
        cameraViewport.setRect(newX, newY, newW, newH);
        clampToBounds(cameraViewport);
        CamManager.applyViewport(cameraViewport);
    }

    /**
     * Parses the digits after the first "L" in the id, so "E3L4" gives 4. Only numbers up to 5
     * load a level and queue view 500 for onPause; larger numbers only update
     * selectedEpisodeLevel. A non-numeric tail makes parseInt throw.
     */
    public void startLevel(String levelId) {
        int start = levelId.indexOf("L");
        int worldLevel = Integer.parseInt("" + levelId.substring(start + 1, levelId.length()));
        selectedEpisodeLevel = worldLevel;
        if(worldLevel <= 5){
            LevelInfo.loadEpisodeLevel(worldLevel,0,EpisodeSelectScreen.selectedEpisode,null);
            ViewGameplay.resetLevelState();
            pendingAction = 500;
        }
    }

    /**
     * Per call, only the first held arrow acts, checked in the order left, right, up, down. It
     * shifts the running offset by 35 and passes it to onTouchDragged for the active pointer, so
     * held buttons scroll through the same delta path as a finger.
     */
    public final void applyHeldScroll() {
        if (leftHeld) {
            scrollOffsetX+=35;
            onTouchDragged(activeTouchId, scrollOffsetX, scrollOffsetY);
        } else if (rightHeld) {
            scrollOffsetX-=35;
            onTouchDragged(activeTouchId, scrollOffsetX, scrollOffsetY);
        } else if (upHeld) {
            scrollOffsetY+=35;
            onTouchDragged(activeTouchId, scrollOffsetX, scrollOffsetY);
        } else if (downHeld) {
            scrollOffsetY-=35;
            onTouchDragged(activeTouchId, scrollOffsetX, scrollOffsetY);
        }
    }

    /**
     * Frees the save-progress screen first, then the per-screen objects through update2, then runs
     * global cleanup.
     */
    @Override
    public void release() {
        if(saveProgressScreen != null){
            saveProgressScreen.releaseResources();
        }
        update2();
        GameCleanup.disposeAll();

        ObjectList exceptions = new ObjectList();
        exceptions.addItem(exceptions);

        Targeting.checkTargetingEnabled();
    }

    @Override
    public boolean matches(GameEntity gameEntity) {
        return false;
    }

    /**
     * Always returns false; its only effect is to open the save-progress screen when the entity
     * has the overlay's id.
     */
    @Override
    public boolean excludes(GameEntity entity) {
        if(!(entity.getId() == overlay.getId())){
            return false;
        }

        saveProgressScreen.onEnter();

        return false;
    }

    /**
     * Each field is disposed if present and then nulled, so a later call finds nothing left to
     * free. The flag is reset at the end, so it only blocks calls made while disposal is under
     * way.
     */
    @Override
    public void update2() {
        if (disposed8) return;
        disposed8 = true;

        if (mapCursor != null) mapCursor._deallocateClass();
        mapCursor = null;

        if (sceneHandle != null) sceneHandle.dispose();
        sceneHandle = null;

        if (homeButton != null) homeButton.dispose();
        homeButton = null;

        if (backButton != null) backButton.dispose();
        backButton = null;

        touchIds = null;
        touchPositions = null;

        if (pinchCenter != null) pinchCenter.release();
        pinchCenter = null;

        if (baseViewport != null) baseViewport.unblock();
        baseViewport = null;

        if (cameraViewport != null) cameraViewport.unblock();
        cameraViewport = null;

        if (scrollBounds != null) scrollBounds.unblock();
        scrollBounds = null;

        if (mapBounds != null) mapBounds.unblock();
        mapBounds = null;

        if (selectedLevel != null) selectedLevel.releaseResources();
        selectedLevel = null;

        if (leftButton != null) leftButton.dispose();
        leftButton = null;

        if (rightButton != null) rightButton.dispose();
        rightButton = null;

        if (upButton != null) upButton.dispose();
        upButton = null;

        if (downButton != null) downButton.dispose();
        downButton = null;

        if (headingFont != null) headingFont.dispose();
        headingFont = null;

        if (bananaTexture != null) bananaTexture.dispose();
        bananaTexture = null;

        disposed8 = false;
    }

    @Override public void onNotify(String message) {}
    @Override public void onMessageEvent(String message) {}
    @Override public void removeSubView(UiScreen view) { subViews.addItem(view); }
    @Override public int getDefaultId() { 
        // Returns -1 while the current canvas has sub-views, otherwise 1.
        if(GameManager.currentCanvas.subViews != null && GameManager.currentCanvas.subViews.size() > 0){
            return -1;
        }else return 1;
    }
    @Override public int getViewIndex() { return -1; }
    @Override public void onSizeChanged(int width, int height) {}
    @Override public void onKeyPressed(int key) {
        // Key 172 acts on the current card the way a tap does: an unlocked card is stored as
        // latest and started, and a locked one queues the unlock dialog for onPause. currentLevel
        // must be non-null here.
        if(key != 172)return;

        if(currentLevel.unlocked){
            DebugManager.logInfo("Selected levelAnimatedObject : " + currentLevel.levelId);
            GameController.playClickSound();
            PersistentStorage.save("LatestUnlockedEpisode3", currentLevel.levelId);
            LevelUnlockTracker.readAndCalcExperience();
            startLevel(currentLevel.levelId);
        } else {
            GameController.playClickSound();
            unlockPending = true;
            selectedLevel = currentLevel;
            unlockCost = this.selectedLevel.cost;
            purchaseState = 1;
        }
    }
    @Override public void selectInDirection(int direction) {
        // Only codes 114 to 117 move the selection; any other code is ignored.
        switch (direction) {
            case 115:
            case 114:
            case 117:
            case 116: break;
            default: return;
        }
        moveSelection(direction);
    }
    @Override public void onBack3() {
        // While the save-progress screen is active, back goes to that screen. Otherwise, when
        // GameManager.enabled is false and the selection differs from the default card (compared
        // by toString), back returns to the default card; in every other case view 509 is queued
        // for the next onPause.
        if(saveProgressScreen != null && ScreenSaveYourProgress.isActive){
            saveProgressScreen.updateTimers();
            return;
        }
        if(!GameManager.enabled && !currentLevel.toString().equals(defaultLevel.toString())) {
            resetSelection();
        }else {
            pendingAction = 509;
        }
    }
    @Override public void render(PolygonSpriteBatch polygonSpriteBatch, float deltaTime) {
        // Draws the map, then the camera layer, then extras for each card. The last card in the
        // list gets no difficulty or status drawing, and only locked cards show a cost. The
        // highlight appears only when GameManager.enabled is false.
        Bitmap2.clearScreen();
        levelMap.paint(polygonSpriteBatch);
        CamManager.render(polygonSpriteBatch, levelMap.cameraOffset);
        for (int i = 0; i < levelNodes.size(); i++) {
            if(i != levelNodes.size() - 1) {
                ((LevelCard) levelNodes.getItem(i)).drawDifficulty(polygonSpriteBatch, levelMap.cameraOffset);
                ((LevelCard) levelNodes.getItem(i)).drawStatus(polygonSpriteBatch, levelMap.cameraOffset);
            }
            if (!((LevelCard) levelNodes.getItem(i)).unlocked) {
                ((LevelCard) levelNodes.getItem(i)).drawCost(polygonSpriteBatch, levelMap.cameraOffset);
            }
        }
        if (!GameManager.enabled) {
            Targeting.drawSelection(polygonSpriteBatch);
        }
    }
    @Override public void render3D(ModelBatch modelBatch) {}
    @Override public void renderOverlay(PolygonSpriteBatch polygonSpriteBatch) {
        // Screen-space layer. The home and back buttons appear only when GameManager.enabled is
        // true, the fruit counter sits at (16, 456), and the cloud button and save-progress screen
        // are drawn last so they stay on top.
        levelMap.paintGUI(polygonSpriteBatch);
        if (GameManager.enabled) {
            homeButton.draw(polygonSpriteBatch);
            backButton.draw(polygonSpriteBatch);
        }
        GameStorage.drawFruitCountAtPosition(polygonSpriteBatch, 1.0f, headingFont, 16f, 456f, bananaTexture);
        if(overlay != null){
            overlay.draw(polygonSpriteBatch);
        }
        if(saveProgressScreen != null){
            saveProgressScreen.drawScreen(polygonSpriteBatch);
        }
    }
    @Override public void onStart() {}

    @Override
    public void onTouchDragged(int pointerId, int x, int y) {
        // Ignored while the save-progress screen is active. During a pinch the moving pointer's
        // slot position is updated and drag distances are forced to 500, so lifting a finger
        // afterwards never counts as a tap. Otherwise only the active pointer scrolls.
        if (saveProgressScreen != null && ScreenSaveYourProgress.isActive) {
            return;
        }
        if (!(GameApp.instance.host.isSimplifiedMode() || GameApp.instance.host.isEmbeddedMode())
                || !(leftHeld || rightHeld || upHeld || downHeld)) {
            if (isDragging) {
                int i = 0;
                while (i < touchIds.length) {
                    if (pointerId == touchIds[i]) {
                        Position position = touchPositions[i];
                        position.x = x;
                        position.y = y;
                    }
                    i++;
                }

                dragDistanceX = dragDistanceY = 500;
                return;
            }
            if (activeTouchId == pointerId) {
                // The delta is the previous position minus the new one, so the cursor moves
                // opposite to the finger. Example: last x 300 and new x 280 give 20, add 20 to
                // dragDistanceX, and with scale factor 2 leave 10 world units for onPause.
                scrollDeltaX = touchLastX - x;
                scrollDeltaY = touchLastY - y;
                touchLastX = x;
                touchLastY = y;
                dragDistanceX+=(int)Math.abs(scrollDeltaX);
                dragDistanceY+=(int)Math.abs(scrollDeltaY);
                scrollDeltaX /= GameManager.resourceLoader.getScaleFactor();
                scrollDeltaY /= GameManager.resourceLoader.getScaleFactor();

                return;
            }
            return ;
        }

        {
            if (isDragging) {
                int i = 0;
                while (i < touchIds.length) {
                    if (pointerId == touchIds[i]) {
                        Position position = touchPositions[i];
                        position.x = x;
                        position.y = y;
                    }
                    i++;
                }
                dragDistanceX = dragDistanceY = 500;
            } else if (activeTouchId == pointerId) {
                scrollDeltaX = touchLastX - x;
                scrollDeltaY = touchLastY - y;
                touchLastX = x;
                touchLastY = y;
                dragDistanceX+=(int)Math.abs(scrollDeltaX);
                dragDistanceY+=(int)Math.abs(scrollDeltaY);
                scrollDeltaX /= GameManager.resourceLoader.getScaleFactor();
                scrollDeltaY /= GameManager.resourceLoader.getScaleFactor();
            }
        }
    }

    @Override
    public void onTouchDown(int pointerId, int x, int y) {
        // A touch consumed by the fruit refill area stops here. In simplified and embedded modes,
        // the first arrow button under the point is marked held and shows its pressed frame.
        if(GameStorage.handleRefillTap(x, y)) return;
        if (GameApp.instance.host.isSimplifiedMode() || GameApp.instance.host.isEmbeddedMode()) {
            if (leftButton.containsPoint(x, y)) {
                leftHeld = true;
                leftButton.frameIndex = 1;
            } else if (rightButton.containsPoint(x, y)) {
                rightHeld = true;
                rightButton.frameIndex = 1;
            } else if (upButton.containsPoint(x, y)) {
                upHeld = true;
                upButton.frameIndex = 1;
            } else if (downButton.containsPoint(x, y)) {
                downHeld = true;
                downButton.frameIndex = 1;
            }
        }
        // Touches on the cloud button take no pointer slot and never start scrolling.
        if(overlay == null || !overlay.containsPoint(x, y)) {
            if (touchIds[0] == -1) {
                touchIds[0] = pointerId;
            } else if (touchIds[1] == -1) {
                touchIds[1] = pointerId;
            }
            int i = 0;
            while (i < touchIds.length) {
                if (touchIds[i] == pointerId) {
                    Position position = touchPositions[i];
                    position.x = x;
                    position.y = y;
                }
                i++;
            }
            // Only a pointer arriving while none is active and no pinch is running becomes the
            // scrolling pointer, with its movement counters reset to 0.
            if (!isDragging && activeTouchId == -999) {
                activeTouchId = pointerId;
                touchLastX = x;
                touchLastY = y;
                dragDistanceX = dragDistanceY = 0;
            }
        }
    }

    @Override
    public void onPointerMoved(int pointerId, int x, int y) {
        // Same arrow and slot handling as onTouchDown, but without the refill or overlay checks.
        if (GameApp.instance.host.isSimplifiedMode() || GameApp.instance.host.isEmbeddedMode()) {
            if (leftButton.containsPoint(x, y)) {
                leftHeld = true;
                leftButton.frameIndex = 1;
            } else if (rightButton.containsPoint(x, y)) {
                rightHeld = true;
                rightButton.frameIndex = 1;
            } else if (upButton.containsPoint(x, y)) {
                upHeld = true;
                upButton.frameIndex = 1;
            } else if (downButton.containsPoint(x, y)) {
                downHeld = true;
                downButton.frameIndex = 1;
            }
        }
        if (touchIds[0] == -1) {
            touchIds[0] = pointerId;
        } else if (touchIds[1] == -1) {
            touchIds[1] = pointerId;
        }
        int i = 0;
        while (i < touchIds.length) {
            if (touchIds[i] == pointerId) {
                Position position = touchPositions[i];
                position.x = x;
                position.y = y;
            }
            i++;
        }
        if (!isDragging && activeTouchId == -999) {
            activeTouchId = pointerId;
            // In simplified and embedded modes the last position is kept, so the next delta is
            // measured from the earlier stored point.
            if (!GameApp.instance.host.isSimplifiedMode() && !GameApp.instance.host.isEmbeddedMode()) {
                touchLastX = x;
                touchLastY = y;
            }
            dragDistanceX = dragDistanceY = 0;
        }
    }

    @Override
    public void onPointerDown(int pointerId, int x, int y) {
        // While the save-progress screen is active, the event is forwarded to it instead.
        if(saveProgressScreen != null && ScreenSaveYourProgress.isActive){
            saveProgressScreen.onTouchDragged(pointerId,x,y);
            return;
        }
        // The slot is freed before the pinch check below, so a pinch that just lost a finger is
        // detected.
        if(touchIds[0] == pointerId){
            touchIds[0] = -1;
        }else if(touchIds[1] == pointerId){
            touchIds[1] = -1;
        }
        // Outside simplified and embedded modes, or when no arrow is held, the release is tested
        // as a tap; otherwise every arrow hold is released together.
        if (!(GameApp.instance.host.isSimplifiedMode() || GameApp.instance.host.isEmbeddedMode())
                || !(leftHeld || rightHeld || upHeld || downHeld)) {
            if (isDragging) {
                // If the pinch lost a finger, the camera settles on the zoomed viewport.
                if (touchIds[0] == -1 || touchIds[1] == -1) {
                    centerCamera();
                }
            }
            if (pointerId == activeTouchId) {
                // Movement of at most 10 pixels on both axes counts as a tap; more ends the
                // gesture here without any hit test.
                if (dragDistanceX <= 10 && dragDistanceY <= 10) {

                } else {
                    activeTouchId = -999;
                    return;
                }

                activeTouchId = -999;
            }
            if (dragDistanceX <= 400) {
                // Hit tests run in the order home, back, then each card in list order; the first
                // card containing the world point handles the tap.
                if (homeButton.containsPoint(x, y)) {
                    resetSelection();
                    return;
                } 
                if(backButton.containsPoint(x, y)) {
                    GameController.playClickSound();
                    pendingAction = 509;
                    return;
                }
                float worldX = GeometryUtils.fromScreenX(x);
                float worldY = GeometryUtils.fromScreenY(y);
                int i = 0;
                while (i < levelNodes.size()) {
                    LevelCard levelNode = (LevelCard) levelNodes.getItem(i);
                    selectedLevel = levelNode;
                    if (levelNode.containsPoint(worldX, worldY)) {
                        String levelId = levelNode.levelId;
                        int start = levelId.indexOf("L");
                        int worldLevel = Integer.parseInt("" + levelId.substring(start + 1));
                        // Cards numbered above 5 only play the insufficient sound, whether locked
                        // or not.
                        if(worldLevel > 5){
                            GameController.playInsufficientSound();    
                        }else if(levelNode.unlocked){
                            DebugManager.logInfo("Selected levelAnimatedObject : " + levelNode.levelId);
                            GameController.playClickSound();
                            PersistentStorage.save("LatestUnlockedEpisode3", levelNode.levelId);
                            LevelUnlockTracker.readAndCalcExperience();
                            startLevel(levelNode.levelId);
                        }else {
                            // Locked card: its cost is recorded and purchaseState is set to 1.
                            // onPause then shows the dialog, and onKeyPress handles the answer.
                            GameController.playClickSound();
                            unlockPending = true;
                            selectedLevel = levelNode;
                            unlockCost = levelNode.cost;
                            purchaseState = 1;
                        }
                        return;
                    }
                    i++;
                }
            }
        } else {
            leftHeld = false;
            leftButton.frameIndex = 0;
            rightHeld = false;
            rightButton.frameIndex = 0;
            upHeld = false;
            upButton.frameIndex = 0;
            downHeld = false;
            downButton.frameIndex = 0;
        }
    }

    @Override public void onEnter() {}
    @Override public void onPause() {

        // A queued view change takes priority: it is performed and cleared, and the rest of the
        // call is skipped. Otherwise the call updates the cloud button, applies held-arrow
        // scrolling, moves and clamps the cursor, runs the pinch zoom, and then handles one of the
        // unlock dialog, the purchase alert or the map update.
        if(pendingAction != -999) {
            GameController.changeViewWithAd(pendingAction);
            pendingAction = -999;
            return;
        }

        if(saveProgressScreen != null){
            String loginProvider = saveProgressScreen.loginProvider;
            overlay.skeleton.spineSkeleton.q("botton", loginProvider);
            saveProgressScreen.reset();
        }
        if(overlay != null){
            overlay.update();
        }

        if ( GameApp.instance.host.isSimplifiedMode() ||GameApp.instance.host.isEmbeddedMode()) {
            applyHeldScroll();
        }
        // Deltas from onTouchDragged are added here and zeroed below, so each drag movement is
        // applied exactly once.
        Position position = mapCursor.position;
        float newX = position.x + scrollDeltaX;
        mapCursor.position.x = newX;
        Position position2 = mapCursor.position;
        float newY = position2.y + scrollDeltaY;
        position2.y = newY;
        // Keep the visible area inside the map bounds
        if (mapCursor.position.x - scrollBounds.getWidth() / 2.0f < mapBounds.getLeft()) {
            // Example: with a map left edge of 0 and a previous viewport width of 800, the cursor
            // x stays at 400 or more.
            mapCursor.position.x = mapBounds.getLeft() + scrollBounds.getWidth() / 2.0f;
        }
        if (mapCursor.position.x + scrollBounds.getWidth() / 2.0f > mapBounds.getRight()) {
            mapCursor.position.x = mapBounds.getRight() - scrollBounds.getWidth() / 2.0f;
        }
        if (mapCursor.position.y - scrollBounds.getHeight() / 2.0f < mapBounds.getBottom()) {
            mapCursor.position.y = mapBounds.getBottom() + scrollBounds.getHeight() / 2.0f;
        }
        if (mapCursor.position.y + scrollBounds.getHeight() / 2.0f > mapBounds.getTop()) {
            mapCursor.position.y = mapBounds.getTop() - scrollBounds.getHeight() / 2.0f;
        }
        scrollDeltaX = 0.0f;
        scrollDeltaY = 0.0f;
        if (GameApp.instance.host.isSimplifiedMode() || GameApp.instance.host.isEmbeddedMode()) {
            isDragging = false;
        } else {
            // A pinch exists only when both pointer slots are occupied; simplified and embedded
            // modes never pinch.
            isDragging = touchIds[0] != -1 && touchIds[1] != -1;
        }
        if (isDragging) {
            Position left = touchPositions[0];
            Position right = touchPositions[1];
            float dx = left.x - right.x;
            float dy = left.y - right.y;
            float currentDistance = (float) Math.sqrt(dx * dx + dy * dy);
            // The first pinch call records the baseline distance and snapshots the viewport into
            // baseViewport; later calls zoom relative to both.
            if (pinchDistance == -1.0f) {
                pinchDistance = currentDistance;
                CamManager.copyViewport(baseViewport);
            } else {
                pinchCenter.x = GeometryUtils.midpoint(touchPositions[0].x, touchPositions[1].x);
                pinchCenter.y = GeometryUtils.midpoint(touchPositions[0].y, touchPositions[1].y);
                pinchCenter.x = GeometryUtils.fromScreenX(pinchCenter.x);
                pinchCenter.y = GeometryUtils.fromScreenY(pinchCenter.y);
                // Start distance over current distance. Example: spreading the fingers from 200 to
                // 400 gives 0.5, a smaller viewport, which zoomAround then clamps.
                float zoomFactor = pinchDistance / currentDistance;
                zoomAround(zoomFactor, pinchCenter);
            }
        } else {
            // Without a pinch the baseline is cleared so the next pinch takes a fresh snapshot,
            // and the camera zoom is reset.
            pinchDistance = -1.0f;
            CamManager.resetZoom();
        }
        // Keeps the viewport actually shown so the next cursor clamp uses its size.
        CamManager.copyViewport(scrollBounds);
        // Only one branch runs per call, so the map is not updated on a call that opens a dialog.
        if (unlockPending) {
            unlockPending = false;
            Targeting.checkTargetingEnabled();
            PlatformService.showOptionsDialog("Unlock Level ", LocalizationManager.translate("Do you want to unlock this Level for") + " " + unlockCost + " " + LocalizationManager.translate("Fruits"), new String[]{"Yes", "No"});
        } else if (purchaseResultPending) {
            purchaseResultPending = false;
            Targeting.checkTargetingEnabled();
            PlatformService.showAlert(dialogTitle, dialogMessage);
        } else {
            levelMap.update();
        }
        if (!GameManager.enabled) {
            Targeting.updatePulse();
        }
    }
    @Override public void onEvent(String message) {}

    @Override public void onKeyPress(int key) {
        // In state 1 only key 0 proceeds; any other key returns with the state unchanged. After
        // key 0 the state becomes 2 whichever branch ran, and in state 2 any key clears the
        // pending alert flag.
        if (purchaseState == 1) {
            if (key != 0) {
                return;
            }
            purchaseResultPending = true;
            // When the wallet allows the unlock, the card is unlocked, saved as DONE under its id
            // and as the latest level, and a thank-you alert is queued.
            if (FruitWallet.canUnlockLevel(unlockCost)) {
                FruitWallet.unlockLevel(unlockCost, true, "unlockedLevel_" + selectedLevel.levelId, "NA");
                selectedLevel.unlocked = true;
                PersistentStorage.save(this.selectedLevel.levelId, "DONE");
                PersistentStorage.save("LatestUnlockedEpisode3", selectedLevel.levelId);
                LevelUnlockTracker.readAndCalcExperience();
                dialogTitle = "Thank You";
                dialogMessage = "Thank You For Your Purchase";
                ViewStore.boughtSound.play();
            } else if (FruitWallet.spendFruits(unlockCost, "levelPurchase")) {
                purchaseResultPending = false;
            } else {
                dialogTitle = "Sorry";
                // The shortfall appears in the message. Example: a cost of 500 with 320 fruits
                // gives "need more 180", unless the activation event is on.
                int fruitCount = unlockCost - FruitWallet.getFruitCount();
                if (GameController.activationEventEnabled) {
                    dialogMessage = "You Don't Have Enough Fruits";
                } else {
                    dialogMessage = "Sorry you don't have sufficient Fruits need more " + fruitCount;
                }
                GameController.playInsufficientSound();
            }
            purchaseState = 2;
        } else if (purchaseState == 2) {
            purchaseResultPending = false;
        }
    }

    public void loadResources() {
        // On the first run, level E3L1 is seeded as done and as the latest level. Font and sound
        // loading errors are printed and ignored.
        Targeting.disableTargeting();
        Bitmap2.createPackers();
        if (PersistentStorage.read("E3L1", null) == null) {
            PersistentStorage.save("E3L1", "DONE");
            PersistentStorage.save("LatestUnlockedEpisode3", "E3L1");
            LevelUnlockTracker.readAndCalcExperience();
        }
        if (MusicManager.currentMusic == null) {
            MusicManager.playMusic(3);
        }
        ColorTint.lockImage = new Bitmap2("Images/GUI/levelSelect/lock.png");
        ColorTint.unlockImage = new Bitmap2("Images/GUI/levelSelect/unlock.png");
        EpisodeSelectScreen.levelBackground = new Bitmap2("Images/GUI/levelSelect/tick.png");
        // The shared collections are recreated empty before the map is built, and levelNodes is
        // read only after the map exists.
        textureCache = new ObjectMap();
        objectList = new ObjectList();
        levelNodes = new ObjectList();
        bananaTexture = new Bitmap2("Images/GUI/pause/banana");
        int i = 0;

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
        // The camera is initialised before the map is started on it, and the followed cursor
        // begins at the viewport centre.
        CamManager.initialize();
        CamManager.teleportMode = true;
        levelMap = new LevelMap("maps/levelSelectEpisode3/levelSelect.map", null, ".tex", "gameData", new LevelObjectLoader());
        CamManager.startLevel(levelMap);
        CamManager.teleportMode = true;
        mapCursor = new MovingRotatingPlatform(CamManager.getViewportCenterX(), CamManager.getViewportCenterY());
        CamManager.setTarget(mapCursor);
        activeTouchId = -999;
        sceneHandle = CamManager.getCurrentNode();
        Bitmap2 homeBtn = new Bitmap2("Images/GUI/levelSelect/homeButton.png");
        homeButton = GameEntity.createFromFrameSized(0, 760f, 32f, homeBtn, homeBtn.getWidth() * 2.0f, homeBtn.getHeight() * 2.0f);
        Bitmap2 backBtn = new Bitmap2("Images/GUI/HUD/back.png");
        backButton = GameEntity.createFromFrameSized(1, backBtn.getWidth() / 2, backBtn.getHeight() / 2, backBtn, backBtn.getWidth() * 2.0f, backBtn.getHeight() * 2.0f);
        touchPositions = new Position[]{new Position(), new Position()};
        pinchCenter = new Position();
        touchIds = new int[]{-1, -1};
        cameraViewport = new ScaledRect(0.0f, 0.0f, 800.0f, 480.0f);
        baseViewport = cameraViewport.clone();
        isDragging = false;
        // Bounds are the grid origin, with columns times cell width and rows times cell height,
        // before the 0.8 scale. Example: 40 columns of 32 give a width of 1280.
        mapBounds = new ScaledRect(levelMap.cellGrid.originX, levelMap.cellGrid.originY, levelMap.cellGrid.columns * levelMap.cellGrid.cellWidth, levelMap.cellGrid.rows * levelMap.cellGrid.cellHeight);
        mapBounds.setScaleAll(0.8f, 0.8f);
        scrollBounds = new ScaledRect();
        // The first card is the fallback for both current and default until the loop below finds a
        // better match.
        currentLevel = (LevelCard) levelNodes.getItem(0);
        defaultLevel = (LevelCard) levelNodes.getItem(0);
        // Defaults to "E3L1" when nothing is stored; if no card's toString equals the id, the
        // first card stays selected.
        String latest = PersistentStorage.read("LatestUnlockedEpisode3", "E3L1");
        while (i < levelNodes.size()) {
            if (((LevelCard) levelNodes.getItem(i)).toString().equals(latest)) {
                currentLevel = (LevelCard) levelNodes.getItem(i);
                defaultLevel = (LevelCard) levelNodes.getItem(i);
                break;
            }
            i++;
        }
        try {
            ViewStore.storeFont = new SpriteFont("Images/GUI/storeScreen/font/storeFont1", "VS");
            ViewStore.boughtSound = new SoundEffect(100, "audio/itemBought.ogg", 1);
            headingFont = new SpriteFont("Images/GUI/LoadingScreen/fonts", "HeadingFontNew2");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addSubView( UiScreen view) {
        // After the base call, when platform services are uninitialised or the host is in embedded
        // or simplified mode, and no sub-views remain, targeting is disabled and the current card
        // is reselected to re-aim the camera.
        super.addSubView(view);
        if (!PlatformService.isInitialized() || GameApp.instance.host.isEmbeddedMode() || GameApp.instance.host.isSimplifiedMode()) {
            if (subViews.size() == 0) {
                Targeting.disableTargeting();
                selectLevel(currentLevel);
            }
        }
        if(!GameController.activationEventEnabled && !GameController.adsDisabled && !GameController.bonusPackActive){
            Utility.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }
    }
}
