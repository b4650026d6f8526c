/*
 * Runs the store page where the player picks a character, drawn as a row of scrollable palettes
 * laid over a Spine skeleton. The constructor loads this screen's atlas and skeleton data and
 * builds characterSkeleton at (400, 240). onLoad then builds the palettes: createSkeletons makes
 * shared preview skeletons and picks animation ids, bindBones finds named bones on
 * characterSkeleton, and each palette is placed at its bone's position. update, draw and the touch
 * handlers all walk the palettes array, and a pointerId of -999 marks that no finger is being
 * tracked. The skeleton fields are static, so dispose on any instance releases them for all
 * instances.
 */
package com.taltavik.newgameproject.gui.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.ButtonExtractor;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ButtonSelector;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.gui.store.popup.StorePopup;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Handles GUI object events itself; pointerId, lastTouchPosition and dragDistance come from
 * ShopScreen and hold the one touch being tracked for scrolling.
 */
public class CharacterScreen extends ShopScreen implements GUIObjectEventListener {
    /**
     * Loaded once by loadAssets, which skips loading while this is non-null; dispose releases it
     * and sets it back to null.
     */
    public TextureAtlas atlas;
    public SkeletonData skeletonData;
    /**
     * Anchor passed to SpineSkeleton.renderAt when drawing characterSkeleton; dispose unlocks it
     * before dropping it.
     */
    public Point position = new Point();


    //These are shared among instances of this class
    public static SpineSkeleton previewSkeleton1;
    public static SpineSkeleton previewSkeleton2;
    public static SpineSkeleton previewSkeleton3;
    public static SpineSkeleton previewSkeleton4;
    public static SpineSkeleton previewSkeleton5;
    /**
     * Assigned in the constructor, so building a second instance replaces the skeleton every other
     * instance draws and updates.
     */
    public static SpineSkeleton characterSkeleton;
    public static SpineSkeleton previewSkeleton6;
    public static SpineSkeleton previewSkeleton7;
    public static SpineSkeleton previewSkeleton8;
    /**
     * clearSharedAssets puts this back to 0.
     */
    public static int selectionIndex = 0;
    /**
     * Hashes of animation names made with PlatformService.hashString in createSkeletons, and given
     * to each palette as its idle animation.
     */
    public static int idleAnimation;
    public static int walkAnimation;

    public Bitmap backgroundBitmap;
    public Bitmap frameBitmap;
    public Bitmap shadowBitmap;
    public Bitmap overlayBitmap;

    /**
     * Filled by bindBones from characterSkeleton; buildPalettes reads their positions, so every
     * bone it uses must exist in the skeleton data.
     */
    public Bone adduBone;
    public Bone padduBone;
    public Bone warriorBone;
    public Bone mummyBone;
    public Bone santaBone;
    public Bone ivyBone;
    public Bone pirateBone;
    public Bone zombieBone;

    public Bone reserveBone;
    public Bone spareBone;

    public Bone princessBone;
    public Bone girlWarriorBone;

    public StorePopup popup;

    /**
     * Nine entries once buildPalettes has run; null before onLoad and after deallocate or dispose.
     * Only onResume checks it for null.
     */
    public GUIObjectPalette[] palettes;

    public Player.Skin skin;
    /**
     * Added to the Y of the palettes built with it; set to 15 in the constructor.
     */
    public int paletteOffsetY;

    /**
     * loadAssets must run before the SpineSkeleton is built, because the skeleton needs the atlas
     * and skeletonData it sets.
     */
    public CharacterScreen(int loadPriority, GameView view) {
        super(loadPriority, view);
        name = "Character";
        loadAssets();
        characterSkeleton = new SpineSkeleton(this, atlas, skeletonData);
        characterSkeleton.skeleton.setPosition(400, 240);

        ButtonExtractor.firstPass = true;
        ButtonSelector.setTargetName("boundingbox");
        paletteOffsetY = 15;
    }

    public static void disposeSharedAtlas() {
    }


    /**
     * Resets only the selection index; the static skeletons stay as they are.
     */
    public static void clearSharedAssets() {

        selectionIndex = 0;
    }


    public void onIdleUpdate() {
    }

    public boolean disposedCharacterScreen = false;

    @Override
    public void dispose() {
        // The flag is true only while this method runs, so a nested call during disposal (for
        // example one reached through super.dispose) returns at once. Once the method has
        // finished, a later call runs the body again, and the null checks skip what is already
        // released.
        if (disposedCharacterScreen) return;
        disposedCharacterScreen = true;
        if (atlas != null) atlas.dispose();
        atlas = null;
        skeletonData = null;
        if(position!=null) position.unlock();
        position = null;
        // These skeletons are static, so disposing them here also takes them away from any other
        // instance.
        if (previewSkeleton1 != null) previewSkeleton1.dispose();
        previewSkeleton1 = null;
        if (previewSkeleton2 != null) previewSkeleton2.dispose();
        previewSkeleton2 = null;
        if (previewSkeleton3 != null) previewSkeleton3.dispose();
        previewSkeleton3 = null;
        if (previewSkeleton4 != null) previewSkeleton4.dispose();
        previewSkeleton4 = null;
        if (previewSkeleton5 != null) previewSkeleton5.dispose();
        previewSkeleton5 = null;
        if (characterSkeleton != null) characterSkeleton.dispose();
        characterSkeleton = null;
        if (previewSkeleton6 != null) previewSkeleton6.dispose();
        previewSkeleton6 = null;
        if (previewSkeleton7 != null) previewSkeleton7.dispose();
        previewSkeleton7 = null;
        if (previewSkeleton8 != null) previewSkeleton8.dispose();
        previewSkeleton8 = null;
        if (backgroundBitmap != null) backgroundBitmap.dispose();
        backgroundBitmap = null;
        if (frameBitmap != null) frameBitmap.dispose();
        frameBitmap = null;
        if (shadowBitmap != null) shadowBitmap.dispose();
        shadowBitmap = null;
        if (overlayBitmap != null) overlayBitmap.dispose();
        overlayBitmap = null;
        // Bones belong to characterSkeleton and are only dropped here, not disposed.
        adduBone = null;
        padduBone = null;
        warriorBone = null;
        mummyBone = null;
        santaBone = null;
        ivyBone = null;
        pirateBone = null;
        zombieBone = null;
        reserveBone = null;
        spareBone = null;
        if (popup != null) popup.dispose();
        popup = null;
        palettes = null;
        skin = null;
        super.dispose();
        disposedCharacterScreen = false;
    }

    @Override
    public boolean onObjectPressed(GUIObject obj) {
        // Every press asks ViewStore to switch screens with a null target and reports the press as
        // not handled.
        ViewStore.switchScreen(null);
        return false;
    }

    @Override
    public boolean onObjectReleased(GUIObject obj) {
        return false;
    }


    /**
     * Drops references without disposing them, and leaves previewSkeleton5 to previewSkeleton8
     * set.
     */
    @Override
    public void deallocate() {

        previewSkeleton1 = null;
        previewSkeleton2 = null;
        previewSkeleton3 = null;
        previewSkeleton4 = null;
        characterSkeleton = null;
        palettes = null;
    }

    @Override
    public void onLoad() {
        // Must run before update or draw, because both walk the palettes array without a null
        // check.
        buildPalettes();

    }

    @Override
    public void onHide() {
        // Clears the direct-open flag so the next opening uses normal back and fruit-counter
        // behaviour unless the flag is set again.
        Game.storeOpenedDirectly = false;
    }

    @Override
    public void onBackPressed() {
        // When the store was opened directly, back asks ViewStore to exit instead of animating the
        // palettes out, and no click sound plays.
        if(Game.storeOpenedDirectly) {
            ViewStore.exitRequested = true;
            return;
        }
        // The click plays before the state check, so pressing back again during the transition
        // still clicks.
        Game.playClickSound();
        //if already transitioning out
        if (palettes[0].getAnimationState() == 3) return;
        //begin transition out
        for (GUIObjectPalette palette : palettes) {
            // Every palette is put into state 3 together, which is why checking palettes[0] alone
            // is enough above.
            palette.setAnimationState(3);
        }

    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch) {

        // Drawn first so the palettes and the title appear over the character skeleton.
        SpineSkeleton.renderAt(spriteBatch, characterSkeleton.skeleton, position);
        for (GUIObjectPalette palette : palettes) {
            palette.draw(spriteBatch);
        }

        if(Game.storeOpenedDirectly) {
            int titleWidth = ViewStore.storeFont.getStringWidth("Select Avatar");
            // Centres the title on x = 400: a title 200 wide gives |100 - 400| = 300, so the text
            // runs from 300 to 500.
            int x = Math.abs((titleWidth / 2) - 400);
            // Centres the text on y = 38.4: a font 20 high gives |10 - 38.4| = 28.4, cast down to
            // 28.
            int y = (int) Math.abs((ViewStore.storeFont.getFontHeight() / 2) - 38.399998f);
            ViewStore.storeFont.drawString("Select Avatar", spriteBatch, x, y, 255, 255, 255, 255, 1f);
        }
    }

    @Override
    public void onDrag(int pointerId, int x, int y) {
        // Only the finger that started the touch scrolls the palettes, so a second finger cannot
        // move them.
        if (this.pointerId != pointerId) return;
        dragPalettes(x, y, palettes);
    }

    @Override
    public void onTouchDown(int pointerId, int x, int y) {
        // The popup gets every touch down, before the check below that may ignore the touch.
        if (popup != null) {
            popup.pointerDragged(pointerId, x, y);
        }
        // -999 means no finger is tracked; while one is tracked, other fingers do not restart the
        // drag.
        if (this.pointerId != -999) return;

        this.pointerId = pointerId;
        // Sets the start point and distance of the drag that onDrag passes to dragPalettes.
        lastTouchPosition = x;
        dragDistance = 0;
    }

    @Override
    public void onTouchUp(int pointerId, int x, int y) {

        // Releasing the tracked finger ends tracking; a drag of more than 10 (for example 11)
        // stops the release from counting as a tap, while exactly 10 still counts.
        if (this.pointerId == pointerId) {
            this.pointerId = -999;
            //will not consider touchUp as 'tap' on screen if user is dragging the screen.
            if (dragDistance > 10)
                return;
        }


        // The back button, the fruit counter and the palettes are each tested without returning,
        // so one tap can reach more than one of them.
        if (ViewStore.backButton.contains(x, y)) {
            onBackPressed();
        }
        // The fruit-pack screen is not offered while the store was opened directly.
        if (ViewStore.fruitCounterButton.contains(x, y) && !Game.storeOpenedDirectly) {
            Game.playClickSound();
            ViewStore.switchScreen(ViewStore.fruitPackScreen);
        }

        for (GUIObjectPalette palette : palettes) {
            // The result is ignored; each palette reacts to the tap inside contains.
            palette.contains(x, y);
        }
    }

    @Override
    public void onResume() {
        // onResume can run before onLoad has built the palettes, so this null check is needed.
        if (palettes == null) {
            return;
        }
        for (GUIObjectPalette polyPalette : palettes) {
            polyPalette.refreshTexts();
        }
    }

    @Override
    public void preloadAssets() {

    }

    @Override
    public void update() {
        // Assumes onLoad has run and neither dispose nor deallocate has cleared the skeleton or
        // the palettes.
        characterSkeleton.update();
        for (GUIObjectPalette palette : palettes) {
            palette.update();
        }
        // idle update while an overlay is shown or the game is inactive
        if(GameGDX.instance.platformUtilities.isOverlayShown() || GameGDX.instance.platformUtilities.isDialogShown() || !GameManager.isActive){
            onIdleUpdate();
        }
        // With no finger down, clampScroll runs every update with factor 0.1f, pulling the scroll
        // back into range over several frames.
        if (this.pointerId == -999) clampScroll(palettes, 0.1f);
    }

    /**
     * Bones are found by the names stored in the skeleton file, and these do not always match the
     * field names (ivyBone uses "facebook"). Search by the string when renaming bones.
     */
    public final void bindBones() {
        adduBone = characterSkeleton.skeleton.findBone("addu");
        padduBone = characterSkeleton.skeleton.findBone("paddu");
        warriorBone = characterSkeleton.skeleton.findBone("warrior");
        mummyBone = characterSkeleton.skeleton.findBone("mummy");
        santaBone = characterSkeleton.skeleton.findBone("santa");
        ivyBone = characterSkeleton.skeleton.findBone("facebook");
        zombieBone = characterSkeleton.skeleton.findBone("zombie");
        pirateBone = characterSkeleton.skeleton.findBone("pirate");
        girlWarriorBone = characterSkeleton.skeleton.findBone("girlWarrior");
        princessBone = characterSkeleton.skeleton.findBone("princess");
    }

    /**
     * All six previews share ViewStore's palette atlas and skeleton data; previewSkeleton7 and
     * previewSkeleton8 are not created here.
     */
    public final void createSkeletons() {
        previewSkeleton1 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        previewSkeleton2 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        previewSkeleton3 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        previewSkeleton4 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        previewSkeleton5 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        previewSkeleton6 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);


        // With the new shop animation, idle uses "storeIdle"; otherwise idle and walk both use
        // "walkNormal".
        if (Game.newCharacterAnimInShop) {
            idleAnimation = PlatformService.hashString("storeIdle");
            walkAnimation = PlatformService.hashString("walkNormal");
        } else {
            idleAnimation = PlatformService.hashString("walkNormal");
            walkAnimation = PlatformService.hashString("walkNormal");
        }
    }

    /**
     * createSkeletons has to run first because it sets idleAnimation, which every palette gets.
     * Each palette sits at bone X plus skeleton X and skeleton Y minus bone Y. With the skeleton
     * at (400, 240) and a bone at (-120, 50), the palette goes to (280, 190).
     */
    public void buildPalettes() {
        createSkeletons();
        bindBones();
        // Both editions build nine palettes in a different order; the Christmas edition puts Santa
        // first and builds two of them with createOffsetPalette, which takes an extra 12f.
        if (Game.xmasEdition) {
            palettes = new GUIObjectPalette[9];
            palettes[0] = GUIObjectPalette.createPalette(40, adduBone.getX()+characterSkeleton.skeleton.getX(), -adduBone.getY()+characterSkeleton.skeleton.getY(), this, ViewStore.santaSkeleton, idleAnimation, new String[]{LocalizationManager.getLocalizedString("Play as") + " Santa"}, "Santa");
            palettes[1] = GUIObjectPalette.createPalette(0, princessBone.getX()+characterSkeleton.skeleton.getX(), -princessBone.getY()+characterSkeleton.skeleton.getY(), this, ViewStore.classicSkeleton, idleAnimation, new String[]{"Addu"}, "Addu");
            palettes[2] = GUIObjectPalette.createOffsetPalette(302, girlWarriorBone.getX()+characterSkeleton.skeleton.getX(), -girlWarriorBone.getY()+characterSkeleton.skeleton.getY()+paletteOffsetY, this, ViewStore.girlWarriorSkeleton, idleAnimation, new String[]{LocalizationManager.getLocalizedString("Play as") + " Diana"}, "Diana", 12f);
            palettes[3] = GUIObjectPalette.createPalette(1, padduBone.getX()+characterSkeleton.skeleton.getX(), -padduBone.getY()+characterSkeleton.skeleton.getY(), this, ViewStore.yellowSkeleton, idleAnimation, new String[]{LocalizationManager.getLocalizedString("Play as") + " Addu's brother, Paddu."}, "Paddu");
            palettes[4] = GUIObjectPalette.createPalette(2, warriorBone.getX()+characterSkeleton.skeleton.getX(), -warriorBone.getY()+characterSkeleton.skeleton.getY(), this, ViewStore.warriorSkeleton, idleAnimation, new String[]{LocalizationManager.getLocalizedString("Play as") + " Warrior Addu."}, "Warrior");
            palettes[5] = GUIObjectPalette.createPalette(3, mummyBone.getX()+characterSkeleton.skeleton.getX(), -mummyBone.getY()+characterSkeleton.skeleton.getY(), this, ViewStore.mummySkeleton, idleAnimation, new String[]{LocalizationManager.getLocalizedString("Play as") + " Mummy Addu."}, "Mummy");
            palettes[6] = GUIObjectPalette.createOffsetPalette(301, ivyBone.getX()+characterSkeleton.skeleton.getX(), -ivyBone.getY()+characterSkeleton.skeleton.getY()+paletteOffsetY, this, ViewStore.princessSkeleton, idleAnimation, new String[]{LocalizationManager.getLocalizedString("Play as") + " Ivy"}, "Ivy", 12f);
            palettes[7] = GUIObjectPalette.createPalette(36, santaBone.getX()+characterSkeleton.skeleton.getX(), -santaBone.getY()+characterSkeleton.skeleton.getY(), this, ViewStore.pirateSkeleton, idleAnimation, new String[]{LocalizationManager.getLocalizedString("Play as") + " Pirate"}, "Pirate");
            palettes[8] = GUIObjectPalette.createPalette(37, pirateBone.getX()+characterSkeleton.skeleton.getX(), -pirateBone.getY()+characterSkeleton.skeleton.getY(), this, ViewStore.zombieSkeleton, idleAnimation, new String[]{LocalizationManager.getLocalizedString("Play as") + " Zombi"}, "Zombi");
        } else {
            palettes = new GUIObjectPalette[9];
            palettes[0] = GUIObjectPalette.createPalette(0, adduBone.getX()+characterSkeleton.skeleton.getX(), -adduBone.getY()+characterSkeleton.skeleton.getY(), this, ViewStore.classicSkeleton, idleAnimation, new String[]{"Addu"}, "Addu");
            palettes[1] = GUIObjectPalette.createPalette(301, princessBone.getX()+characterSkeleton.skeleton.getX(), -princessBone.getY()+characterSkeleton.skeleton.getY()+paletteOffsetY, this, ViewStore.princessSkeleton, idleAnimation, new String[]{LocalizationManager.getLocalizedString("Play as") + " Ivy"}, "Ivy");
            palettes[2] = GUIObjectPalette.createPalette(302, girlWarriorBone.getX()+characterSkeleton.skeleton.getX(), -girlWarriorBone.getY()+characterSkeleton.skeleton.getY()+paletteOffsetY, this, ViewStore.girlWarriorSkeleton, idleAnimation, new String[]{LocalizationManager.getLocalizedString("Play as") + " Diana"}, "Diana");
            palettes[3] = GUIObjectPalette.createPalette(1, mummyBone.getX()+characterSkeleton.skeleton.getX(), -mummyBone.getY()+characterSkeleton.skeleton.getY(), this, ViewStore.yellowSkeleton, idleAnimation, new String[]{LocalizationManager.getLocalizedString("Play as") + " Addu's brother, Paddu."}, "Paddu");
            palettes[4] = GUIObjectPalette.createPalette(2, padduBone.getX()+characterSkeleton.skeleton.getX(), -padduBone.getY()+characterSkeleton.skeleton.getY(), this, ViewStore.warriorSkeleton, idleAnimation, new String[]{LocalizationManager.getLocalizedString("Play as") + " Warrior Addu."}, "Warrior");
            palettes[5] = GUIObjectPalette.createPalette(3, warriorBone.getX()+characterSkeleton.skeleton.getX(), -warriorBone.getY()+characterSkeleton.skeleton.getY(), this, ViewStore.mummySkeleton, idleAnimation, new String[]{LocalizationManager.getLocalizedString("Play as") + " Mummy Addu."}, "Mummy");
            palettes[6] = GUIObjectPalette.createPalette(40, ivyBone.getX()+characterSkeleton.skeleton.getX(), -ivyBone.getY()+characterSkeleton.skeleton.getY(), this, ViewStore.santaSkeleton, idleAnimation, new String[]{LocalizationManager.getLocalizedString("Play as") + " Santa"}, "Santa");
            palettes[7] = GUIObjectPalette.createPalette(36, santaBone.getX()+characterSkeleton.skeleton.getX(), -santaBone.getY()+characterSkeleton.skeleton.getY(), this, ViewStore.pirateSkeleton, idleAnimation, new String[]{LocalizationManager.getLocalizedString("Play as") + " Pirate"}, "Pirate");
            palettes[8] = GUIObjectPalette.createPalette(37, pirateBone.getX()+characterSkeleton.skeleton.getX(), -pirateBone.getY()+characterSkeleton.skeleton.getY(), this, ViewStore.zombieSkeleton, idleAnimation, new String[]{LocalizationManager.getLocalizedString("Play as") + " Zombi"}, "Zombi");
        }
        // Skin names here, and owned flags in updateSkinSelection, are set by array index rather
        // than by character, so reordering either layout changes which palettes get them.
        palettes[0].skinName = "ADDU SKIN";
        palettes[1].skinName = "PADDU SKIN";
        palettes[2].skinName = "WORRIOR SKIN";
        palettes[3].skinName = "MUMMY SKIN";

        updateSkinSelection();


        // Tracking is reset after spacing so that no touch from before the rebuild is still
        // treated as active.
        ShopScreen.spacePalettes(palettes);
        this.pointerId = -999;

    }

    public void loadAssets() {
        // The atlas and the .skel file share the same base path; the skeleton data is read at
        // scale 1 against this atlas.
        if (atlas == null) {
            atlas = BitmapCacher.loadAtlas("Images/GUI/storeScreen/characters/skeleton" + ".atlas");
            SkeletonBinary skeletonBinary = new SkeletonBinary(atlas);
            skeletonBinary.setScale(1);
            skeletonData = skeletonBinary.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/characters/skeleton" + ".skel"));
        }

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    @Override
    public void animationEvent(int eventId, float time, final String eventName) {

    }

    public final void updateSkinSelection(){
        // The local skin hides the field of the same name, which this method leaves unchanged.
        Player.Skin skin = LevelInfo.readStoredSkin();
        // Exactly one of the first four palettes is flagged when the stored skin is one of these
        // four; any other stored skin leaves all four false.
        palettes[0].owned = skin == Player.Skin.CLASSIC;
        palettes[1].owned = skin == Player.Skin.YELLOW;
        palettes[2].owned = skin == Player.Skin.WARRIOR;
        palettes[3].owned = skin == Player.Skin.MUMMY;
    }
}
