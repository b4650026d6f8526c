/*
 * Builds the pet store page in the same way as the parachute page, with three palettes placed at
 * named bones of a Spine skeleton. The constructor loads the skeleton data, the bitmaps and the
 * main skeleton. onLoad runs initScreen, which builds the palette skeletons, the bones and the
 * palettes in that order. Unlike the parachute page, update, draw and dispose also handle popUp
 * when it is set. Touch tracking follows the same single-pointer rule, with -999 meaning that no
 * pointer is tracked.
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
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.newgameproject.gui.store.popup.StorePopup;

public class PetsScreen extends ShopScreen implements GUIObjectEventListener {
    public TextureAtlas atlas;
    public SkeletonData skeletonData;
    /**
     * The array order is bullian health, coco health, then iron legs, which differs from the order
     * of creation. palettes[0], the one onBackPressed checks, is therefore the bullian health
     * palette.
     */
    public GUIObjectPalette[] palettes;

    public Bitmap bullHealthBitmap, walkOnSpikesBitmap, seahorseHealthBitmap;
    public SpineSkeleton skeletonA, skeletonB, skeletonC;
    public Bone walkOnSpikesBone, bullianHealthBone, seahorseHealthBone;

    public StorePopup popUp;

    public SpineSkeleton mainSkeleton;
    public boolean isDisposing = false;

    /**
     * loadSkeletonData must fill atlas and skeletonData before mainSkeleton is built. The
     * skeleton's (400, 240) position is added to every bone offset in createPalettes.
     */
    public PetsScreen(int id, GameView parentView) {
        super(id, parentView);
        name = "Pet";
        loadSkeletonData();
        loadBitmaps();
        mainSkeleton = new SpineSkeleton(this, atlas, skeletonData);
        mainSkeleton.skeleton.setPosition(400, 240);
    }

    /**
     * The bone names here differ from the boneName strings that createPalettes later sets on the
     * palettes. Positions come only from these bones.
     */
    private void findBones() {
        bullianHealthBone = this.mainSkeleton.skeleton.findBone("bullionHealth");
        walkOnSpikesBone = this.mainSkeleton.skeleton.findBone("bullianWalkOnSpikes");
        seahorseHealthBone = this.mainSkeleton.skeleton.findBone("seahorseHealth");
    }

    private void loadBitmaps() {
        bullHealthBitmap = new Bitmap("Images/GUI/products/pet/bullHealth.png");
        seahorseHealthBitmap = new Bitmap("Images/GUI/products/pet/seahorseHealth.png");
        walkOnSpikesBitmap = new Bitmap("Images/GUI/products/pet/bullianWalkOnSpikes.png");
    }

    /**
     * Each position is the skeleton position plus the bone X, minus the bone Y. Example:
     * walkOnSpikes at (-120, 30) with the skeleton at (400, 240) puts iron legs at (280, 210).
     */
    private void createPalettes() {
        GUIObjectPalette[] palettes = new GUIObjectPalette[3];
        GUIObjectPalette ironLegsPalette = GUIObjectPalette.create(14, this.walkOnSpikesBone.getX() + mainSkeleton.skeleton.getX(), -this.walkOnSpikesBone.getY() + mainSkeleton.skeleton.getY(), this, walkOnSpikesBitmap, new String[]{"Makes Bullain walk on spikes without getting hurt."}, "Iron legs");
        GUIObjectPalette bullianHealthPalette = GUIObjectPalette.create(13, this.bullianHealthBone.getX() + mainSkeleton.skeleton.getX(), -this.bullianHealthBone.getY() + mainSkeleton.skeleton.getY(), this, bullHealthBitmap, new String[]{"Increase overall health of Bullian, makes Bullian stronger."}, "Bullian Health");
        GUIObjectPalette cocoHealthPalette = GUIObjectPalette.create(15, this.seahorseHealthBone.getX() + mainSkeleton.skeleton.getX(), -this.seahorseHealthBone.getY() + mainSkeleton.skeleton.getY(), this, seahorseHealthBitmap, new String[]{"Increase overall health of Coco, makes Coco stronger."}, "Coco Health");
        palettes[0] = bullianHealthPalette;
        palettes[1] = cocoHealthPalette;
        palettes[2] = ironLegsPalette;
        this.palettes = palettes;

        // These names are set after create returns and before spacePalettes sees the array.
        bullianHealthPalette.boneName = "petBullianHealth";
        cocoHealthPalette.boneName = "petSeaHourseHealth";
        ironLegsPalette.boneName = "petBullian_Walk_On_spike";

        spacePalettes(palettes);
    }

    public void waitForAssets() {
    }

    @Override
    public void dispose() {
        // Guards against a nested dispose call, for example from super.dispose() or
        // popUp.dispose(), repeating the release work.
        if (isDisposing) {
            return;
        }
        isDisposing = true;

        if (atlas != null) {
            atlas.dispose();
        }
        atlas = null;

        skeletonData = null;
        palettes = null;

        if (skeletonA != null) {
            skeletonA.dispose();
        }
        skeletonA = null;

        if (skeletonB != null) {
            skeletonB.dispose();
        }
        skeletonB = null;

        if (skeletonC != null) {
            skeletonC.dispose();
        }
        skeletonC = null;

        if (mainSkeleton != null) {
            mainSkeleton.dispose();
        }
        mainSkeleton = null;

        walkOnSpikesBone = null;
        bullianHealthBone = null;
        seahorseHealthBone = null;

        // popUp is released before the bitmaps. Every field is nulled after its release, so a
        // repeat dispose skips it.
        if (popUp != null) {
            popUp.dispose();
        }
        popUp = null;

        if (bullHealthBitmap != null) {
            bullHealthBitmap.dispose();
        }
        bullHealthBitmap = null;

        if (walkOnSpikesBitmap != null) {
            walkOnSpikesBitmap.dispose();
        }
        walkOnSpikesBitmap = null;

        if (seahorseHealthBitmap != null) {
            seahorseHealthBitmap.dispose();
        }
        seahorseHealthBitmap = null;

        // The flag stays true through super.dispose() and is reset afterwards so that a later
        // dispose can run.
        super.dispose();
        isDisposing = false;
    }

    @Override
    public boolean onObjectPressed(GUIObject obj) {
        ViewStore.switchScreen(null);
        return false;
    }

    @Override
    public boolean onObjectReleased(GUIObject obj) {
        return true;
    }

    @Override
    public void deallocate() {
        // Keeps the atlas, the bitmaps, mainSkeleton and popUp, so that a later onLoad can rebuild
        // palettes, skeletons and bones.
        if (palettes != null)
            for (int i = 0; i < palettes.length; i++) {
                palettes[i].deallocate();
            }
        palettes = null;

        skeletonA = null;
        skeletonB = null;
        skeletonC = null;
        bullianHealthBone = null;
        walkOnSpikesBone = null;
        seahorseHealthBone = null;
    }

    @Override
    public void onLoad() {
        initScreen();
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onBackPressed() {
        Game.playClickSound();
        // If the bullian health palette is already at status 3, nothing is changed; otherwise all
        // three palettes are set to it.
        if (palettes[0].getStatus() == 3)
            return;
        for (GUIObjectPalette palette : palettes) {
            palette.setStatus(3);
        }
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch) {
        SpineSkeleton.render(spriteBatch, mainSkeleton.skeleton);

        for (GUIObjectPalette palette : palettes) {
            palette.draw(spriteBatch);
        }
        // popUp is drawn last, over the skeleton and the palettes.
        if (popUp != null) {
            popUp.draw(spriteBatch);
        }
    }

    @Override
    public void onDrag(int id, int x, int y) {
        if (pointerId != id) {
            return;
        }
        dragPalettes(x, y, palettes);
    }

    @Override
    public void onTouchDown(int id, int x, int y) {
        // -999 marks that no pointer is being tracked
        if (pointerId != -999) {
            // Only the first finger down is tracked; later ones leave pointerId, lastTouchPosition
            // and dragDistance untouched.
            return;
        }
        pointerId = id;
        lastTouchPosition = x;
        dragDistance = 0;
    }

    @Override
    public void onTouchUp(int id, int x, int y) {
        // A tracked release that travelled more than 10 ends here, so a drag never presses
        // anything. An untracked release skips this check and is hit-tested at once.
        if (pointerId == id) {
            pointerId = -999;
            // the touch was a drag, not a tap
            if (dragDistance > 10)
                return;
        }
        if (ViewStore.backButton.contains(x, y)) {
            onBackPressed();
        }

        if (ViewStore.fruitCounterButton.contains(x, y)) {
            Game.playClickSound();
            ViewStore.switchScreen(ViewStore.fruitPackScreen);
        }

        // Every palette gets the release position. contains is called for each one whatever the
        // buttons above did.
        for (GUIObjectPalette palette : palettes) {
            palette.contains(x, y);
        }
    }

    @Override
    public void onResume() {
        for (GUIObjectPalette palette : palettes) {
            palette.refreshTexts();
        }
    }

    @Override
    public void preloadAssets() {
        // The paths match those in loadBitmaps exactly.
        GameManager.currentView.pendingViews.add("Images/GUI/products/pet/bullHealth.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/pet/seahorseHealth.png");
        GameManager.currentView.pendingViews.add("Images/GUI/products/pet/bullianWalkOnSpikes.png");
    }

    @Override
    public void update() {
        // popUp is updated before the palettes in each frame.
        if (popUp != null) {
            popUp.update();
        }

        if (GameGDX.instance.platformUtilities.isLoading() ||
                GameGDX.instance.platformUtilities.isBusy() ||
                !GameManager.isActive) {
            waitForAssets();
        }

        for (GUIObjectPalette palette : palettes) {
            palette.update();
        }
        // Scroll clamping waits until no pointer is tracked.
        if (pointerId == -999) {
            clampScroll(palettes, 0.1f);
        }
    }

    private void createSkeletons() {
        // All three skeletons share ViewStore's palette atlas and data, so ViewStore must have
        // loaded those before onLoad.
        skeletonA = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeletonB = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        skeletonC = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
    }

    public void initScreen() {
        createSkeletons();
        findBones();
        createPalettes();
        pointerId = -999;
    }

    public final void loadSkeletonData() {
        // Loads only once while atlas is set; dispose clears atlas, which allows a reload. Scale 1
        // keeps the JSON coordinates unchanged for the bone offsets.
        if (atlas == null) {
            atlas = BitmapCacher.loadAtlas("Images/GUI/storeScreen/pets/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(1);
            skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/pets/skeleton" + ".json"));
        }
    }

    @Override
    public void animationEvent(int eventId, float floatValue, String stringValue) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }
}
