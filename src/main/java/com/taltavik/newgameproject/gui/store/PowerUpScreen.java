/*
 * Builds the store's power-up page: a Spine skeleton supplies one named bone per power-up, and
 * each bone's position places a GUIObjectPalette tile holding that power-up's icon, description
 * texts and title. The constructor loads the skeleton data and icon bitmaps. onLoad then runs
 * initialize, which creates helper skeletons, binds the bones and builds the palettes. initialize
 * must run before update, draw, onResume or any touch or back handler, because those all walk the
 * palettes array. Touch input tracks one gesture and scrolls the tiles sideways through the
 * ShopScreen drag and clamp helpers, and dispose releases the atlas, skeletons and bitmaps.
 */
package com.taltavik.newgameproject.gui.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.utilities.Debug;

/**
 * The screen passes itself as `this` to every palette and skeleton it creates, so it receives
 * their object and animation callbacks.
 */
public class PowerUpScreen extends ShopScreen implements GUIObjectEventListener {

    /**
     * Filled by loadSkeletonData. dispose clears it, but deallocate does not.
     */
    public SkeletonData skeletonData;
    /**
     * Each icon is loaded in loadBitmaps from the same path that preloadAssets queues, and each is
     * handed to exactly one palette in createPalettes.
     */
    public Bitmap healthBitmap;
    public Bitmap magnetBitmap;
    public Bitmap parachuteBitmap;
    public Bitmap maleGenieBitmap;
    public Bitmap evaGenieBitmap;
    public Bitmap checkpointHealthBitmap;
    public Bitmap checkpointInvisibleBitmap;
    public Bitmap unlimitedStonesBitmap;
    public Bitmap thrownEnemiesBitmap;
    public Bitmap doubleFruitBitmap;
    /**
     * Holds ten tiles in a fixed order: health, glide, magnet, the two jinnies, checkpoint health,
     * invisibility, stones, throw, and double fruit. It is null until initialize runs and null
     * again after dispose or deallocate. Index 0 serves as the state marker in onBackPressed and
     * as the left scroll bound in clampScroll.
     */
    public GUIObjectPalette[] palettes;
    /**
     * This background skeleton is placed at (400, 240), and its bone positions, offset by that
     * root, become the tile positions.
     */
    public SpineSkeleton skeleton;
    /**
     * Nine skeletons built in createHelperSkeletons from ViewStore's palette atlas and data;
     * dispose releases each one separately.
     */
    public SpineSkeleton helperSkeleton1, helperSkeleton2, helperSkeleton3, helperSkeleton4, helperSkeleton5, helperSkeleton6, helperSkeleton7, helperSkeleton8, helperSkeleton9;
    public TextureAtlas atlas;
    /**
     * Blocks re-entry into dispose while its body is running.
     */
    public boolean disposing = false;

    /**
     * Spine's findBone returns null for a name the skeleton lacks, and createPalettes dereferences
     * every bone except through no null check, so these names must match the skeleton JSON. This
     * method requires skeleton, which the constructor sets.
     */
    private void bindBones() {
        healthBone = skeleton.skeleton.findBone("playerHealth");
        parachuteBone = skeleton.skeleton.findBone("parachuteResistance");
        magnetBone = skeleton.skeleton.findBone("magnetDuration");
        maleJinnieBone = skeleton.skeleton.findBone("maleJinnie");
        evaJinnieBone = skeleton.skeleton.findBone("evaJinnie");
        checkpointHealthBone = skeleton.skeleton.findBone("checkpointHealth");
        checkpointInvisibleBone = skeleton.skeleton.findBone("checkpointInvisible");
        unlimitedStonesBone = skeleton.skeleton.findBone("unlimitedStones");
        hurtlessEnemiesBone = skeleton.skeleton.findBone("hurtlessThrownEnemies");
        doubleFruitBone = skeleton.skeleton.findBone("doubleFruit");
    }

    /**
     * Set by bindBones. Of these, dispose clears only doubleFruitBone.
     */
    public Bone healthBone;
    public Bone magnetBone;
    public Bone maleJinnieBone;
    public Bone evaJinnieBone;
    public Bone checkpointHealthBone;
    public Bone checkpointInvisibleBone;
    public Bone parachuteBone;
    public Bone unlimitedStonesBone;
    public Bone hurtlessEnemiesBone;
    public Bone doubleFruitBone;

    /**
     * Reads the atlas and JSON only while atlas is null, so repeated calls reuse the loaded data;
     * dispose nulls atlas, so a later call reloads it. A scale of 1.0 keeps bone coordinates in
     * the JSON's own units, which createPalettes adds directly to the skeleton position.
     */
    public final void loadSkeletonData() {
        if (atlas == null) {
            atlas = BitmapCacher.loadAtlas("Images/GUI/storeScreen/powerUps/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(1.0f);
            skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/powerUps/skeleton" + ".json"));
            Debug.log("-----inside loadPowerUpScreen-------");
        }
    }

    /**
     * Order matters here: loadSkeletonData must fill atlas and skeletonData before the
     * SpineSkeleton is built from them. Palettes are not built here; they wait for onLoad.
     */
    public PowerUpScreen(int screenId, GameView gameView) {
        super(screenId, gameView);
        name = "Powerup";
        loadSkeletonData();
        loadBitmaps();
        skeleton = new SpineSkeleton(this, atlas, skeletonData);
        skeleton.skeleton.setPosition(400, 240);
    }

    /**
     * Each tile is placed at x = bone x + skeleton x and y = skeleton y − bone y. With the root at
     * (400, 240), a bone at (−250, 60) puts its tile at (150, 180). Only the invisibility texts go
     * through LocalizationManager, each joined around one of the literal second counts 5, 8, 12,
     * 15 and 20. The other texts and titles are passed as plain literals.
     */
    private void createPalettes() {
        // This local array shadows the field until it is stored into this.palettes below.
        GUIObjectPalette[] palettes = new GUIObjectPalette[10];
        GUIObjectPalette healthPalette = GUIObjectPalette.create(3 + 1, healthBone.getX() + skeleton.skeleton.getX(), -healthBone.getY() + skeleton.skeleton.getY(), this, healthBitmap, new String[]{"Increase overall health of Addu, makes Addu strong."}, "HEALTH");
        GUIObjectPalette glidePalette = GUIObjectPalette.create(3 + 2, parachuteBone.getX() + skeleton.skeleton.getX(), -parachuteBone.getY() + skeleton.skeleton.getY(), this, parachuteBitmap, new String[]{"Increase gliding duration, so you can fly longer."}, "GLIDE");
        GUIObjectPalette magnetPalette = GUIObjectPalette.create(3 + 3, magnetBone.getX() + skeleton.skeleton.getX(), -magnetBone.getY() + skeleton.skeleton.getY(), this, magnetBitmap, new String[]{"Increase magnet duration, so you can gather more fruits."}, "MAGNET");
        GUIObjectPalette maleGeniePalette = GUIObjectPalette.create(3 + 4, maleJinnieBone.getX() + skeleton.skeleton.getX(), -maleJinnieBone.getY() + skeleton.skeleton.getY(), this, maleGenieBitmap, new String[]{"Increase duration of Bobo jinnie, so he stays with you longer."}, "BOBO");
        GUIObjectPalette evaGeniePalette = GUIObjectPalette.create(3 + 5, evaJinnieBone.getX() + skeleton.skeleton.getX(), -evaJinnieBone.getY() + skeleton.skeleton.getY(), this, evaGenieBitmap, new String[]{"Increase duration of Eva jinnie, so she stays with you longer."}, "EVA");
        GUIObjectPalette checkpointHealthPalette = GUIObjectPalette.create(3 + 6, checkpointHealthBone.getX() + skeleton.skeleton.getX(), -checkpointHealthBone.getY() + skeleton.skeleton.getY(), this, checkpointHealthBitmap, new String[]{"Receive small health everytime you reach checkpoint.", "Receive medium health everytime you reach checkpoint.", "Receive full health everytime you reach checkpoint."}, "CHKPT HEALTH ");
        GUIObjectPalette checkpointInvisiblePalette = GUIObjectPalette.create(3 + 7, checkpointInvisibleBone.getX() + skeleton.skeleton.getX(), -checkpointInvisibleBone.getY() + skeleton.skeleton.getY(), this, checkpointInvisibleBitmap, new String[]{LocalizationManager.getLocalizedString("Become invisible for") + " 5 " + LocalizationManager.getLocalizedString("seconds to enemies everytime you reach checkpoint."), LocalizationManager.getLocalizedString("Become invisible for") + " 8 " + LocalizationManager.getLocalizedString("seconds to enemies everytime you reach checkpoint."), LocalizationManager.getLocalizedString("Become invisible for") + " 12 " + LocalizationManager.getLocalizedString("seconds to enemies everytime you reach checkpoint."), LocalizationManager.getLocalizedString("Become invisible for") + " 15 " + LocalizationManager.getLocalizedString("seconds to enemies everytime you reach checkpoint."), LocalizationManager.getLocalizedString("Become invisible for") + " 20 " + LocalizationManager.getLocalizedString("seconds to enemies everytime you reach checkpoint.")}, "INVISIBILITY");
        GUIObjectPalette unlimitedStonesPalette = GUIObjectPalette.create(3 + 8, unlimitedStonesBone.getX() + skeleton.skeleton.getX(), -unlimitedStonesBone.getY() + skeleton.skeleton.getY(), this, unlimitedStonesBitmap, new String[]{"Gives you unlimited stones."}, "` STONE");
        GUIObjectPalette hurtlessThrowPalette = GUIObjectPalette.create(3 + 9, hurtlessEnemiesBone.getX() + skeleton.skeleton.getX(), -hurtlessEnemiesBone.getY() + skeleton.skeleton.getY(), this, thrownEnemiesBitmap, new String[]{"Thrown enemy will not hurt you."}, "Throw+");
        GUIObjectPalette doubleFruitPalette = GUIObjectPalette.create(3 + 13, doubleFruitBone.getX() + skeleton.skeleton.getX(), -doubleFruitBone.getY() + skeleton.skeleton.getY(), this, doubleFruitBitmap, new String[]{"Gives you 2 fruits for each fruit collected."}, "Double fruits");

        // The array order sets the drawing order and the scroll bounds, since clampScroll reads
        // index 0's left edge and the last index's right edge.
        palettes[0] = healthPalette;
        palettes[1] = glidePalette;
        palettes[2] = magnetPalette;
        palettes[3] = maleGeniePalette;
        palettes[4] = evaGeniePalette;
        palettes[5] = checkpointHealthPalette;
        palettes[6] = checkpointInvisiblePalette;
        palettes[7] = unlimitedStonesPalette;
        palettes[8] = hurtlessThrowPalette;
        palettes[9] = doubleFruitPalette;
        this.palettes = palettes;
        healthPalette.label = "playerHealth";
        magnetPalette.label = "magnetDuration";
        maleGeniePalette.label = "maleGinei";
        evaGeniePalette.label = "evaGinei";
        checkpointHealthPalette.label = "checkpointHealth";
        checkpointInvisiblePalette.label = "checkptInvisibal";
        unlimitedStonesPalette.label = "unlimitedStone";
        hurtlessThrowPalette.label = "hurtleseeThrowEnemy";
        glidePalette.label = "parachuteResistance";
        // Staggers the tile delay timers as 50, 100, …, 500 in array order.
        spacePalettes(this.palettes);
    }

    public void skipIntro() {
    }

    /**
     * Each resource is disposed only if it is non-null and is then nulled, so a repeated call
     * skips anything already released. The disposing flag stops a nested call, including one made
     * through super.dispose, while this body runs. It is cleared at the end, so the method can run
     * again after the screen reloads.
     */
    @Override
    public void dispose() {
        if (disposing) return;
        disposing = true;

        if (atlas != null) {
            atlas.dispose();
        }
        atlas = null;
        skeletonData = null;
        if (skeleton != null) {
            skeleton.dispose();
        }
        skeleton = null;

        if (helperSkeleton1 != null) {
            helperSkeleton1.dispose();
        }
        helperSkeleton1 = null;

        if (helperSkeleton2 != null) {
            helperSkeleton2.dispose();
        }
        helperSkeleton2 = null;

        if (helperSkeleton3 != null) {
            helperSkeleton3.dispose();
        }
        helperSkeleton3 = null;

        if (helperSkeleton4 != null) {
            helperSkeleton4.dispose();
        }
        helperSkeleton4 = null;

        if (helperSkeleton5 != null) {
            helperSkeleton5.dispose();
        }
        helperSkeleton5 = null;

        if (helperSkeleton6 != null) {
            helperSkeleton6.dispose();
        }
        helperSkeleton6 = null;

        if (helperSkeleton7 != null) {
            helperSkeleton7.dispose();
        }
        helperSkeleton7 = null;

        if (helperSkeleton8 != null) {
            helperSkeleton8.dispose();
        }
        helperSkeleton8 = null;

        if (helperSkeleton9 != null) {
            helperSkeleton9.dispose();
        }
        helperSkeleton9 = null;
        if (healthBitmap != null) {
            healthBitmap.dispose();
        }
        healthBitmap = null;
        if (magnetBitmap != null) {
            magnetBitmap.dispose();
        }
        magnetBitmap = null;
        if (parachuteBitmap != null) {
            parachuteBitmap.dispose();
        }
        parachuteBitmap = null;
        if (maleGenieBitmap != null) {
            maleGenieBitmap.dispose();
        }
        maleGenieBitmap = null;
        if (evaGenieBitmap != null) {
            evaGenieBitmap.dispose();
        }
        evaGenieBitmap = null;
        if (checkpointHealthBitmap != null) {
            checkpointHealthBitmap.dispose();
        }
        checkpointHealthBitmap = null;
        if (checkpointInvisibleBitmap != null) {
            checkpointInvisibleBitmap.dispose();
        }
        checkpointInvisibleBitmap = null;
        if (unlimitedStonesBitmap != null) {
            unlimitedStonesBitmap.dispose();
        }
        unlimitedStonesBitmap = null;
        if (thrownEnemiesBitmap != null) {
            thrownEnemiesBitmap.dispose();
        }
        thrownEnemiesBitmap = null;
        if (doubleFruitBitmap != null) {
            doubleFruitBitmap.dispose();
        }
        doubleFruitBitmap = null;
        palettes = null;
        doubleFruitBone = null;
        super.dispose();
        disposing = false;
    }

    @Override
    public boolean onObjectPressed(GUIObject object) {
        // Passes null to switchScreen for any pressed object, without checking which one it is.
        ViewStore.switchScreen(null);
        return false;
    }

    @Override
    public boolean onObjectReleased(GUIObject object) {
        return false;
    }

    /**
     * Unlike dispose, this only drops references and calls dispose on nothing. It leaves atlas,
     * skeletonData and the bones set, so loadSkeletonData will not reload while atlas remains.
     */
    @Override
    public void deallocate() {

        skeleton = null;
        helperSkeleton1 = null;
        helperSkeleton2 = null;
        helperSkeleton3 = null;
        helperSkeleton4 = null;
        helperSkeleton5 = null;
        helperSkeleton6 = null;
        helperSkeleton7 = null;
        helperSkeleton8 = null;
        helperSkeleton9 = null;
        palettes = null;
        healthBitmap = null;
        magnetBitmap = null;
        parachuteBitmap = null;
        maleGenieBitmap = null;
        evaGenieBitmap = null;
        checkpointHealthBitmap = null;
        checkpointInvisibleBitmap = null;
        unlimitedStonesBitmap = null;
        thrownEnemiesBitmap = null;
    }

    @Override
    public void onLoad() {
        initialize();
    }

    @Override
    public void onHide() {
    }

    /**
     * Treats the first palette's state as the state of the whole set. If it is already 3, nothing
     * more happens; otherwise every palette is set to 3. The click sound plays in both cases.
     */
    @Override
    public void onBackPressed() {
        Game.playClickSound();
        if (palettes[0].getState() == 3) {
            return;
        } else {
            for (GUIObjectPalette paletteCurrent : palettes) {
                paletteCurrent.setState(3);
            }
        }
    }

    @Override
    public void draw(PolygonSpriteBatch batch) {
        // Draws the skeleton first, so the tiles are drawn over it.
        SpineSkeleton.render(batch, skeleton.skeleton);
        for (GUIObjectPalette palette : palettes) {
            palette.draw(batch);
        }
    }

    @Override
    public void onDrag(int x, int y, int pointer) {
        // Only the tracked gesture scrolls: the first argument is compared with pointerId, and the
        // second is passed to dragPalettes as the new position.
        if (pointerId == x) {
            dragPalettes(y, pointer, palettes);
        }
    }

    @Override
    public void onTouchDown(int X, int Y, int pointer) {
        // Starts tracking only when no gesture is active, which the -999 sentinel marks. The first
        // argument becomes the tracked id, the second becomes the drag origin, and dragDistance
        // restarts at 0. Other touches during a drag are ignored here.
        if (pointerId == -999) {
            pointerId = X;
            lastTouchPosition = Y;
            dragDistance = 0;
        }
    }

    @Override
    public void onTouchUp(int X, int Y, int pointer) {

        // Releasing the tracked gesture frees pointerId. If the gesture's accumulated dragDistance
        // exceeds 10, the release counts as a scroll and nothing is hit-tested. When the first
        // argument does not match pointerId, this block is skipped and the hit tests below always
        // run.
        if (pointerId == X) {
            pointerId = -999;
            if (dragDistance > 10) return;
        }

        // Every hit test below uses the second and third arguments as the point.
        if (ViewStore.backButton.contains(Y, pointer)) {
            onBackPressed();
        }
        if (ViewStore.fruitCounterButton.contains(Y, pointer)) {
            Game.playClickSound();
            ViewStore.switchScreen(ViewStore.fruitPackScreen);
        }
        // Each palette is given the point; the value contains returns is not used here.
        for (GUIObjectPalette palette : palettes) {
            palette.contains(Y, pointer);
        }
    }

    /**
     * Rebuilds every tile's texts. ShopScreen.refresh routes here, so it needs palettes built by
     * onLoad.
     */
    @Override
    public void onResume() {
        for (GUIObjectPalette palette : palettes) {
            palette.refreshTexts();
        }
    }

    @Override
    public void preloadAssets() {
        // Queues the same ten image paths that loadBitmaps opens, including the "unlimtedStones"
        // spelling, so the two lists must stay in step.
        GameManager.currentView.pendingViews.add("Images/GUI/products/powerUp/health.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/powerUp/magnet.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/powerUp/parachute.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/powerUp/maleGenie.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/powerUp/evaGenie.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/powerUp/checkpointHealth.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/powerUp/checkpointInvisible.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/powerUp/thrownEnemies.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/powerUp/doubleFruit.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/powerUp/unlimtedStones.png");
    }

    @Override
    public void update() {
        // The skeleton advances every frame. While the platform is paused or interrupted, or the
        // game is inactive, skipIntro is called, and its body is empty.
        skeleton.update();
        if (GameGDX.instance.platformService.isPaused() || GameGDX.instance.platformService.isInterrupted() || !GameManager.isActive) {
            skipIntro();
        }
        for (GUIObjectPalette palette : palettes) {
            palette.update();
        }
        // The snap-back in clampScroll runs only while no gesture is tracked, so it never moves
        // tiles against an active drag.
        if (pointerId == -999) {
            clampScroll(palettes, 0.1f);
        }
    }

    @Override
    public void animationStateComplete(int animationId) {
    }

    @Override
    public void animationEvent(int eventId, float time, String stringValue) {
    }

    /**
     * Called from the constructor, so the icons exist before createPalettes hands them to tiles.
     */
    private void loadBitmaps() {
        Debug.log("------inside loadBitmap of PowerUpScreen------");
        healthBitmap = new Bitmap("Images/GUI/products/powerUp/health.png");
        magnetBitmap = new Bitmap("Images/GUI/products/powerUp/magnet.png");
        parachuteBitmap = new Bitmap("Images/GUI/products/powerUp/parachute.png");
        maleGenieBitmap = new Bitmap("Images/GUI/products/powerUp/maleGenie.png");
        evaGenieBitmap = new Bitmap("Images/GUI/products/powerUp/evaGenie.png");
        checkpointHealthBitmap = new Bitmap("Images/GUI/products/powerUp/checkpointHealth.png");
        checkpointInvisibleBitmap = new Bitmap("Images/GUI/products/powerUp/checkpointInvisible.png");
        unlimitedStonesBitmap = new Bitmap("Images/GUI/products/powerUp/unlimtedStones.png");
        thrownEnemiesBitmap = new Bitmap("Images/GUI/products/powerUp/thrownEnemies.png");
        doubleFruitBitmap = new Bitmap("Images/GUI/products/powerUp/doubleFruit.png");
    }

    /**
     * All nine helpers share ViewStore.paletteAtlas and paletteSkeletonData, so those must be
     * loaded before onLoad.
     */
    public final void createHelperSkeletons() {


        helperSkeleton1 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        helperSkeleton3 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        helperSkeleton2 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        helperSkeleton4 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        helperSkeleton5 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        helperSkeleton6 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        helperSkeleton7 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        helperSkeleton8 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        helperSkeleton9 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);

    }

    /**
     * Order matters here: bones are read from skeleton, then palettes are built from the bones and
     * bitmaps. Resetting pointerId to -999 drops any gesture tracked before loading.
     */
    public void initialize() {
        createHelperSkeletons();
        bindBones();
        createPalettes();
        pointerId = -999;
    }
}
