/*
 * Builds and runs the Utility page of the store, a horizontally scrolling row of product palettes
 * laid out from a Spine skeleton. The constructor loads the page's skeleton data and product
 * bitmaps and places the layout skeleton, and onLoad then calls init, which finds the layout bones
 * and turns each bone position into a palette. Touch handling tracks one pointer at a time: drags
 * scroll the palettes, and a short tap is tested against the store's shared back and fruit-counter
 * buttons and then against every palette. update, draw and the input handlers all work on the
 * shared palettes array, which dispose and deallocate set back to null.
 */
package com.taltavik.newgameproject.gui.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.SpineSkeleton;

public class UtilityScreen extends ShopScreen implements GUIObjectEventListener {
	public Bone oneUpBone;
	public Bone fiveUpBone;
	public Bone healthBone;
	public Bone stoneBone;
	public Bone iceBallBone;
	public Bone boomerangBone;
	public Bone removeAdsBone;
	public Bone nextLevelUnlockBone;
	public Bone halfCostItemsBone;
	public Bone tenSecBonusBone;
	public Bone bossRushBone;
	/**
	 * Set by createProductPalettes in on-screen order and passed to spacePalettes; draw, update,
	 * onTouchUp and onBackPressed iterate it without a null check, so they need init to have run
	 * since the last dispose or deallocate.
	 */
	public GUIObjectPalette[] palettes;
	public Bitmap oneUpBitmap;
	public Bitmap twoUpBitmap;
	public Bitmap fiveUpBitmap;
	public Bitmap healthBitmap;
	public Bitmap stoneBitmap;
	public Bitmap iceBallBitmap;
	public Bitmap boomerangBitmap;
	public Bitmap removeAdsBitmap;
	public Bitmap nextLevelUnlockBitmap;
	public Bitmap halfPriceOffBitmap;
	public Bitmap tenSecBonusBitmap;
	public Bitmap bossRushBitmap;
	public boolean disposedUtilityScreen = false;
	/**
	 * A non-null atlas is what tells loadSpineData that the page's skeleton data is already
	 * loaded; dispose nulls it so the next load reads the files again.
	 */
	public TextureAtlas atlas;
	public SkeletonData skeletonData;
	/**
	 * Layout-only skeleton: its bone positions, offset by its own position, give the screen
	 * position of each palette.
	 */
	public SpineSkeleton mainSkeleton;
	/**
	 * These twelve are built in createSkeletons from ViewStore's shared palette atlas and skeleton
	 * data; deallocate nulls them, but dispose leaves them.
	 */
	public SpineSkeleton spineSkeleton1;
	public SpineSkeleton spineSkeleton2;
	public SpineSkeleton spineSkeleton3;
	public SpineSkeleton spineSkeleton4;
	public SpineSkeleton spineSkeleton5;
	public SpineSkeleton spineSkeleton6;
	public SpineSkeleton spineSkeleton7;
	public SpineSkeleton spineSkeleton8;
	public SpineSkeleton spineSkeleton9;
	public SpineSkeleton spineSkeleton10;
	public SpineSkeleton spineSkeleton11;
	public SpineSkeleton spineSkeleton12;
	/**
	 * Filled in findBones from the bone named "1Up", like the other bones it comes from the name
	 * lookup, not from its field name.
	 */
	public Bone twoUpBone;

	/**
	 * The order matters: loadSpineData must run before the SpineSkeleton is built, because that
	 * skeleton takes atlas and skeletonData. Bones and palettes are made later, in init.
	 */
	public UtilityScreen(int index, GameView parentView) {
		super(index, parentView);
		name = "Utility";
		loadSpineData();
		loadBitmaps();
		mainSkeleton = new SpineSkeleton(this, atlas, skeletonData);
		mainSkeleton.skeleton.setPosition(400f,240);
	}

	/**
	 * Each palette gets an item id, a position, this screen as listener, a bitmap, a one-line
	 * description and a title. The position is the layout skeleton's position plus the matching
	 * bone's offset, and the two branches differ only in which bone holds Boss Rush and which
	 * palettes go into the array.
	 */
	private void createProductPalettes() {
		String[] oneUpDes = {"Gives you 1 additional Life, for next play."};
		String[] twoUpDes = {"Gives you 2 additional Lives, for next play."};
		String[] fiveUpDes = {"Gives you 5 additional Lives, for next play."};
		String[] stoneUpDes = {"Gives you 10 additional stones."};
		String[] iceUpDes = {"Gives you 10 additional iceballs."};
		String[] boomUpDes = {"Gives you 10 additional boomerangs."};
		String[] halfOffCostDes = {"Reduces cost of all store products by half."};
		String[] bonusLevelDes = {"Gives you additional 10 seconds for all bonus levels."};
		String[] bossRushDes = {"Unlock Boss Rush mini game."};

		// Unless the full game is unlocked or the menu is already ad-free, Remove Ad is listed;
		// otherwise Boss Rush moves into the Remove Ads bone's slot and Remove Ad is left out.
		if (!Game.fullGameUnlocked && !Game.menuAdFree) {
			float bone_location_x1 = twoUpBone.getX();
			// With the skeleton at (400, 240) and a bone at x = -150, the palette's x is 400 +
			// (-150) = 250.
			float actual_object_position_x1 = mainSkeleton.skeleton.getX() + bone_location_x1;
			// The bone's y is negated before it is added, so a bone at y = 60 puts the palette at
			// 240 - 60 = 180.
			float bone_location_y1 = -twoUpBone.getY();
			float actual_object_position_y1 = mainSkeleton.skeleton.getY() + bone_location_y1;
			// The one-life palette uses twoUpBone, which findBones reads from the bone named
			// "1Up", so each life palette sits on the bone whose name matches its count.
			GUIObjectPalette oneUpPalette = GUIObjectPalette.create(17, actual_object_position_x1, actual_object_position_y1, this, oneUpBitmap, oneUpDes, "1up");

			float bone_location_x2 = oneUpBone.getX();
			float actual_object_position_x2 = mainSkeleton.skeleton.getX() + bone_location_x2;
			float bone_location_y2 = -oneUpBone.getY();
			float actual_object_position_y2 = mainSkeleton.skeleton.getY() + bone_location_y2;
			GUIObjectPalette twoUpPalette = GUIObjectPalette.create(18, actual_object_position_x2, actual_object_position_y2, this, twoUpBitmap, twoUpDes, "2up");

			float bone_location_x3 = fiveUpBone.getX();
			float actual_object_position_x3 = mainSkeleton.skeleton.getX() + bone_location_x3;
			float bone_location_y3 = -fiveUpBone.getY();
			float actual_object_position_y3 = mainSkeleton.skeleton.getY() + bone_location_y3;
			GUIObjectPalette fiveUpPalette = GUIObjectPalette.create(19, actual_object_position_x3, actual_object_position_y3, this, fiveUpBitmap, fiveUpDes, "5Up");

			float bone_location_x6 = stoneBone.getX();
			float actual_object_position_x6 = mainSkeleton.skeleton.getX() + bone_location_x6;
			float bone_location_y6 = -stoneBone.getY();
			float actual_object_position_y6 = mainSkeleton.skeleton.getY() + bone_location_y6;
			GUIObjectPalette stonePalette = GUIObjectPalette.create(20, actual_object_position_x6, actual_object_position_y6, this, stoneBitmap, stoneUpDes, "Stones");

			float bone_location_x7 = iceBallBone.getX();
			float actual_object_position_x7 = mainSkeleton.skeleton.getX() + bone_location_x7;
			float bone_location_y7 = -iceBallBone.getY();
			float actual_object_position_y7 = mainSkeleton.skeleton.getY() + bone_location_y7;
			GUIObjectPalette iceBallPalette = GUIObjectPalette.create(22, actual_object_position_x7, actual_object_position_y7, this, iceBallBitmap, iceUpDes, "IceBall");

			float bone_location_x8 = boomerangBone.getX();
			float actual_object_position_x8 = mainSkeleton.skeleton.getX() + bone_location_x8;
			float bone_location_y8 = -boomerangBone.getY();
			float actual_object_position_y8 = mainSkeleton.skeleton.getY() + bone_location_y8;
			GUIObjectPalette boomerangPalette = GUIObjectPalette.create(21, actual_object_position_x8, actual_object_position_y8, this, boomerangBitmap, boomUpDes, "Boomerang");

			float bone_location_x9 = removeAdsBone.getX();
			float actual_object_position_x9 = mainSkeleton.skeleton.getX() + bone_location_x9;
			float bone_location_y9 = -removeAdsBone.getY();
			float actual_object_position_y9 = mainSkeleton.skeleton.getY() + bone_location_y9;
			// Unlike the other palettes, this description is looked up from StoreHouse by the same
			// id, 201, that the palette is created with.
			GUIObjectPalette removeAdPalette = GUIObjectPalette.create(201, actual_object_position_x9, actual_object_position_y9, this, removeAdsBitmap,
																											  new String[]{StoreHouse.getItemDescription(201)}, "Remove Ad");

			float bone_location_x11 = halfCostItemsBone.getX();
			float actual_object_position_x11 = mainSkeleton.skeleton.getX() + bone_location_x11;
			float bone_location_y11 = -halfCostItemsBone.getY();
			float actual_object_position_y11 = mainSkeleton.skeleton.getY() + bone_location_y11;
			GUIObjectPalette halfOffCostPalette = GUIObjectPalette.create(25, actual_object_position_x11, actual_object_position_y11, this, halfPriceOffBitmap, halfOffCostDes, "50% off");

			float bone_location_x12 = tenSecBonusBone.getX();
			float actual_object_position_x12 = mainSkeleton.skeleton.getX() + bone_location_x12;
			float bone_location_y12 = -tenSecBonusBone.getY();
			float actual_object_position_y12 = mainSkeleton.skeleton.getY() + bone_location_y12;
			GUIObjectPalette bonusLevelPalette = GUIObjectPalette.create(23, actual_object_position_x12, actual_object_position_y12, this, tenSecBonusBitmap, bonusLevelDes, "Bonus Timer");

			float bone_location_x13 = bossRushBone.getX();
			float actual_object_position_x13 = mainSkeleton.skeleton.getX() + bone_location_x13;
			float bone_location_y13 = -bossRushBone.getY();
			float actual_object_position_y13 = mainSkeleton.skeleton.getY() + bone_location_y13;
			GUIObjectPalette bossRushPalette = GUIObjectPalette.create(24, actual_object_position_x13, actual_object_position_y13, this, bossRushBitmap, bossRushDes, "Boss Rush");

			// With no coin data, the three life palettes lead the row for 10 palettes; with coin
			// data they are built but left out, leaving 7.
			if (LevelInfo.coinData == null) {
				palettes = new GUIObjectPalette[]{oneUpPalette, twoUpPalette, fiveUpPalette, stonePalette, iceBallPalette, boomerangPalette, removeAdPalette, halfOffCostPalette, bonusLevelPalette, bossRushPalette};
			} else {
				palettes = new GUIObjectPalette[]{stonePalette, iceBallPalette, boomerangPalette, removeAdPalette, halfOffCostPalette, bonusLevelPalette, bossRushPalette};
			}

			// The labels are set after the array is built; this still works because the array
			// holds the same objects.
			oneUpPalette.label = "oneUp";
			twoUpPalette.label = "twoUp";
			fiveUpPalette.label = "fiveUp";
			stonePalette.label = "stone";
			iceBallPalette.label = "iceball";
			boomerangPalette.label = "boomrang";
			removeAdPalette.label = "removeAd";
			halfOffCostPalette.label = "halfcostStoreitem";
			bonusLevelPalette.label = "tensecBonusLevel";
			bossRushPalette.label = "bossRush";
		} else {
			// Same layout as above except the Boss Rush and Remove Ad slots. This branch lists 9
			// palettes without coin data and 6 with it.
			float bone_location_x1 = twoUpBone.getX();
			float actual_object_position_x1 = mainSkeleton.skeleton.getX() + bone_location_x1;
			float bone_location_y1 = -twoUpBone.getY();
			float actual_object_position_y1 = mainSkeleton.skeleton.getY() + bone_location_y1;
			GUIObjectPalette oneUpPalette = GUIObjectPalette.create(17, actual_object_position_x1, actual_object_position_y1, this, oneUpBitmap, oneUpDes, "1up");

			float bone_location_x2 = oneUpBone.getX();
			float actual_object_position_x2 = mainSkeleton.skeleton.getX() + bone_location_x2;
			float bone_location_y2 = -oneUpBone.getY();
			float actual_object_position_y2 = mainSkeleton.skeleton.getY() + bone_location_y2;
			GUIObjectPalette twoUpPalette = GUIObjectPalette.create(18, actual_object_position_x2, actual_object_position_y2, this, twoUpBitmap, twoUpDes, "2up");

			float bone_location_x3 = fiveUpBone.getX();
			float actual_object_position_x3 = mainSkeleton.skeleton.getX() + bone_location_x3;
			float bone_location_y3 = -fiveUpBone.getY();
			float actual_object_position_y3 = mainSkeleton.skeleton.getY() + bone_location_y3;
			GUIObjectPalette fiveUpPalette = GUIObjectPalette.create(19, actual_object_position_x3, actual_object_position_y3, this, fiveUpBitmap, fiveUpDes, "5Up");

			float bone_location_x6 = stoneBone.getX();
			float actual_object_position_x6 = mainSkeleton.skeleton.getX() + bone_location_x6;
			float bone_location_y6 = -stoneBone.getY();
			float actual_object_position_y6 = mainSkeleton.skeleton.getY() + bone_location_y6;
			GUIObjectPalette stonePalette = GUIObjectPalette.create(20, actual_object_position_x6, actual_object_position_y6, this, stoneBitmap, stoneUpDes, "Stones");

			float bone_location_x7 = iceBallBone.getX();
			float actual_object_position_x7 = mainSkeleton.skeleton.getX() + bone_location_x7;
			float bone_location_y7 = -iceBallBone.getY();
			float actual_object_position_y7 = mainSkeleton.skeleton.getY() + bone_location_y7;
			GUIObjectPalette iceBallPalette = GUIObjectPalette.create(22, actual_object_position_x7, actual_object_position_y7, this, iceBallBitmap, iceUpDes, "IceBall");

			float bone_location_x8 = boomerangBone.getX();
			float actual_object_position_x8 = mainSkeleton.skeleton.getX() + bone_location_x8;
			float bone_location_y8 = -boomerangBone.getY();
			float actual_object_position_y8 = mainSkeleton.skeleton.getY() + bone_location_y8;
			GUIObjectPalette boomerangPalette = GUIObjectPalette.create(21, actual_object_position_x8, actual_object_position_y8, this, boomerangBitmap, boomUpDes, "Boomerang");

			// Boss Rush takes the Remove Ads slot here
			float bone_location_x9 = removeAdsBone.getX();
			float actual_object_position_x9 = mainSkeleton.skeleton.getX() + bone_location_x9;
			float bone_location_y9 = -removeAdsBone.getY();
			float actual_object_position_y9 = mainSkeleton.skeleton.getY() + bone_location_y9;
			GUIObjectPalette bossRushPalette = GUIObjectPalette.create(24, actual_object_position_x9, actual_object_position_y9, this, bossRushBitmap, bossRushDes, "Boss Rush");

			float bone_location_x11 = halfCostItemsBone.getX();
			float actual_object_position_x11 = mainSkeleton.skeleton.getX() + bone_location_x11;
			float bone_location_y11 = -halfCostItemsBone.getY();
			float actual_object_position_y11 = mainSkeleton.skeleton.getY() + bone_location_y11;
			GUIObjectPalette halfOffCostPalette = GUIObjectPalette.create(25, actual_object_position_x11, actual_object_position_y11, this, halfPriceOffBitmap, halfOffCostDes, "50% off");

			float bone_location_x12 = tenSecBonusBone.getX();
			float actual_object_position_x12 = mainSkeleton.skeleton.getX() + bone_location_x12;
			float bone_location_y12 = -tenSecBonusBone.getY();
			float actual_object_position_y12 = mainSkeleton.skeleton.getY() + bone_location_y12;
			GUIObjectPalette bonusLevelPalette = GUIObjectPalette.create(23, actual_object_position_x12, actual_object_position_y12, this, tenSecBonusBitmap, bonusLevelDes, "Bonus Timer");

			// Remove Ad is still created but left out of the listed palettes
			float bone_location_x13 = bossRushBone.getX();
			float actual_object_position_x13 = mainSkeleton.skeleton.getX() + bone_location_x13;
			float bone_location_y13 = -bossRushBone.getY();
			float actual_object_position_y13 = mainSkeleton.skeleton.getY() + bone_location_y13;
			GUIObjectAnimated removeAdPalette = GUIObjectPalette.create(201, actual_object_position_x13, actual_object_position_y13, this, removeAdsBitmap,
																											  new String[]{StoreHouse.getItemDescription(201)}, "Remove Ad");

			// Both lists leave out removeAdPalette, so in this branch it is never drawn, updated
			// or hit-tested.
			if (LevelInfo.coinData == null) {
				palettes = new GUIObjectPalette[]{oneUpPalette, twoUpPalette, fiveUpPalette, stonePalette, iceBallPalette, boomerangPalette, bossRushPalette, halfOffCostPalette, bonusLevelPalette};
			} else {
				palettes = new GUIObjectPalette[]{stonePalette, iceBallPalette, boomerangPalette, bossRushPalette, halfOffCostPalette, bonusLevelPalette};
			}

			oneUpPalette.label = "oneUp";
			twoUpPalette.label = "twoUp";
			fiveUpPalette.label = "fiveUp";
			stonePalette.label = "stone";
			iceBallPalette.label = "iceball";
			boomerangPalette.label = "boomrang";
			removeAdPalette.label = "removeAd";
			halfOffCostPalette.label = "halfcostStoreitem";
			bonusLevelPalette.label = "tensecBonusLevel";
			bossRushPalette.label = "bossRush";
		}
		// Called after the array is chosen, so the spacing only covers the palettes that are
		// actually listed.
		ShopScreen.spacePalettes(palettes);
	}

	/**
	 * Each call builds a separate skeleton instance, but all twelve share ViewStore's palette
	 * atlas and skeleton data, so ViewStore must have loaded them before init runs.
	 */
	private void createSkeletons() {

		spineSkeleton1 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
		spineSkeleton2 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
		spineSkeleton3 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
		spineSkeleton4 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
		spineSkeleton5 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
		spineSkeleton6 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
		spineSkeleton7 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
		spineSkeleton8 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
		spineSkeleton9 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
		spineSkeleton10 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
		spineSkeleton11 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
		spineSkeleton12 = new SpineSkeleton(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
	}

	/**
	 * Needs mainSkeleton to be non-null, so it cannot run after deallocate. The 1Up and 2Up
	 * lookups go to the crossed fields, and createProductPalettes crosses them back.
	 */
	private void findBones() {
		twoUpBone = mainSkeleton.skeleton.findBone("1Up");
		oneUpBone = mainSkeleton.skeleton.findBone("2Up");
		fiveUpBone = mainSkeleton.skeleton.findBone("5Up");
		healthBone = mainSkeleton.skeleton.findBone("health");
		stoneBone = mainSkeleton.skeleton.findBone("stone");
		iceBallBone = mainSkeleton.skeleton.findBone("iceBall");
		boomerangBone = mainSkeleton.skeleton.findBone("boomerang");
		removeAdsBone = mainSkeleton.skeleton.findBone("RemoveAds");
		nextLevelUnlockBone = mainSkeleton.skeleton.findBone("nextLevelUnlock");
		halfCostItemsBone = mainSkeleton.skeleton.findBone("halfCostStoreItems");
		tenSecBonusBone = mainSkeleton.skeleton.findBone("10SecBonusLevel");
		bossRushBone = mainSkeleton.skeleton.findBone("bossRushMode");
	}

	/**
	 * The same twelve paths are queued in preloadAssets; dispose releases each bitmap.
	 */
	private void loadBitmaps() {
		oneUpBitmap = new Bitmap("Images/GUI/products/Utilities/OneUp.png");
		twoUpBitmap = new Bitmap("Images/GUI/products/Utilities/TwoUp.png");
		fiveUpBitmap = new Bitmap("Images/GUI/products/Utilities/FiveUp.png");
		healthBitmap = new Bitmap("Images/GUI/products/Utilities/health.png");
		stoneBitmap = new Bitmap("Images/GUI/products/Utilities/stone.png");
		iceBallBitmap = new Bitmap("Images/GUI/products/Utilities/iceBall.png");
		boomerangBitmap = new Bitmap("Images/GUI/products/Utilities/boomerang.png");
		removeAdsBitmap = new Bitmap("Images/GUI/products/Utilities/RemoveAds.png");
		nextLevelUnlockBitmap = new Bitmap("Images/GUI/products/Utilities/nextLevelUnlock.png");
		halfPriceOffBitmap = new Bitmap("Images/GUI/products/Utilities/HalfPriceOff.png");
		tenSecBonusBitmap = new Bitmap("Images/GUI/products/Utilities/TenSecBonusLevel.png");
		bossRushBitmap = new Bitmap("Images/GUI/products/Utilities/bossRush.png");
	}

	/**
	 * Empty here, so the platform-state check in update has no visible effect in this class.
	 */
	public void onReady() {

	}

	@Override
	public void dispose() {
		// disposedUtilityScreen only blocks re-entry while this call runs. It is cleared at the end, so a
		// later call runs again, finds the fields already null, and calls super.dispose once more.
		if (disposedUtilityScreen) return;
		disposedUtilityScreen = true;
		// Only the atlas and the bitmaps are disposed. skeletonData and palettes are just dropped,
		// and mainSkeleton and the twelve palette skeletons are left as they are.
		if (atlas != null) atlas.dispose();
		atlas = null;
		skeletonData = null;
		palettes = null;
		// Each null check lets a second dispose skip the bitmaps it already released.
		if (oneUpBitmap != null) oneUpBitmap.dispose();
		oneUpBitmap = null;
		if (twoUpBitmap != null) twoUpBitmap.dispose();
		twoUpBitmap = null;
		if (fiveUpBitmap != null) fiveUpBitmap.dispose();
		fiveUpBitmap = null;
		if (healthBitmap != null) healthBitmap.dispose();
		healthBitmap = null;
		if (stoneBitmap != null) stoneBitmap.dispose();
		stoneBitmap = null;
		if (iceBallBitmap != null) iceBallBitmap.dispose();
		iceBallBitmap = null;
		if (boomerangBitmap != null) boomerangBitmap.dispose();
		boomerangBitmap = null;
		if (removeAdsBitmap != null) removeAdsBitmap.dispose();
		removeAdsBitmap = null;
		if (nextLevelUnlockBitmap != null) nextLevelUnlockBitmap.dispose();
		nextLevelUnlockBitmap = null;
		if (halfPriceOffBitmap != null) halfPriceOffBitmap.dispose();
		halfPriceOffBitmap = null;
		if (tenSecBonusBitmap != null) tenSecBonusBitmap.dispose();
		tenSecBonusBitmap = null;
		if (bossRushBitmap != null) bossRushBitmap.dispose();
		bossRushBitmap = null;
		super.dispose();

		disposedUtilityScreen = false;
	}

	/**
	 * Any press from an object this screen listens to clears the store's current screen, and
	 * returns false.
	 */
	@Override
	public boolean onObjectPressed(GUIObject eventObject) {
		ViewStore.switchScreen(null);
		return false;
	}

	@Override
	public boolean onObjectReleased(GUIObject eventObject) {
		return false;
	}

	/**
	 * Drops references without disposing anything, and the atlas and skeletonData stay set, so a
	 * later loadSpineData will not reload them.
	 */
	@Override
	public void deallocate() {
		mainSkeleton = null;
		spineSkeleton1 = null;
		spineSkeleton2 = null;
		spineSkeleton3 = null;
		spineSkeleton4 = null;
		spineSkeleton5 = null;
		spineSkeleton6 = null;
		spineSkeleton7 = null;
		spineSkeleton8 = null;
		spineSkeleton9 = null;
		spineSkeleton10 = null;
		spineSkeleton11 = null;
		spineSkeleton12 = null;
		palettes = null;
		oneUpBitmap = null;
		twoUpBitmap = null;
		fiveUpBitmap = null;
		healthBitmap = null;
		stoneBitmap = null;
		iceBallBitmap = null;
		boomerangBitmap = null;
		removeAdsBitmap = null;
		nextLevelUnlockBitmap = null;
		halfPriceOffBitmap = null;
		tenSecBonusBitmap = null;
		bossRushBitmap = null;
	}

	@Override
	public void onLoad() {
		// The assets were loaded in the constructor; init only builds the objects from them.
		init();
	}

	@Override
	public void onHide() {

	}

	/**
	 * Plays the click sound first, even when nothing else happens.
	 */
	@Override
	public void onBackPressed() {
		Game.playClickSound();

		// Only the first palette is checked, so if it already has status 3 the call returns and
		// the rest are not changed.
		if (palettes[0].getStatus() == 3) return;
		else {
			for (GUIObjectPalette eachPalette : palettes) {
				eachPalette.setStatus(3);
			}
		}
	}

	/**
	 * Palettes are drawn in array order, so later entries are drawn over earlier ones where they
	 * overlap.
	 */
	@Override
	public void draw(PolygonSpriteBatch ph) {
		for (GUIObjectPalette eachPalette : palettes) {
			eachPalette.draw(ph);
		}
	}

	@Override
	public void onDrag(int pId, int x, int y) {
		// Moves from any pointer other than the one recorded in onTouchDown are ignored.
		if (pointerId == pId) {
			dragPalettes(x, y, palettes);
		}
	}

	/**
	 * Only the first finger down is tracked; a second finger is ignored until the first is lifted.
	 * dragDistance is reset here and checked in onTouchUp.
	 */
	@Override
	public void onTouchDown(int pId, int x, int y) {
		// -999 marks that no pointer is tracked
		if (this.pointerId != -999) return;
		this.pointerId = pId;
		this.lastTouchPosition = x;
		dragDistance = 0;
	}

	/**
	 * Lifting the tracked pointer frees the tracking slot before the tap checks run.
	 */
	@Override
	public void onTouchUp(int pId, int x, int y) {
		if (pointerId == pId) {
			pointerId = -999;
			// A tracked touch that moved more than 10 counts as a scroll and triggers no button. A
			// lift from an untracked pointer skips this check and always goes on to the tap tests.
			if (dragDistance > 10) return;
		}

		// These are hit tests against ViewStore's shared buttons, so both can fire on one lift if
		// their areas overlap.
		if (ViewStore.backButton.contains(x, y)) {
			onBackPressed();
		}
		if (ViewStore.fruitCounterButton.contains(x, y)) {
			Game.playClickSound();
			ViewStore.switchScreen(ViewStore.fruitPackScreen);
		}
		// Every palette is tested, not just the first one hit, so each palette decides on its own
		// whether the point falls inside it.
		for (GUIObjectPalette eachPalette : palettes) {
			eachPalette.contains(x, y);
		}
	}

	@Override
	public void onResume() {
		// Unlike update and draw, this checks for null, so a resume before init, or after dispose,
		// does nothing.
		if (palettes == null) return;
		for (GUIObjectPalette eachPalette : palettes) {
			eachPalette.refreshTexts();
		}
	}

	/**
	 * Queues the same image paths that loadBitmaps reads, on the view that is current at call time
	 * rather than on this screen.
	 */
	@Override
	public void preloadAssets() {
		GameManager.currentView.pendingViews.add("Images/GUI/products/Utilities/OneUp.png");
		GameManager.currentView.pendingViews.add("Images/GUI/products/Utilities/TwoUp.png");
		GameManager.currentView.pendingViews.add("Images/GUI/products/Utilities/FiveUp.png");
		GameManager.currentView.pendingViews.add("Images/GUI/products/Utilities/health.png");
		GameManager.currentView.pendingViews.add("Images/GUI/products/Utilities/stone.png");
		GameManager.currentView.pendingViews.add("Images/GUI/products/Utilities/iceBall.png");
		GameManager.currentView.pendingViews.add("Images/GUI/products/Utilities/boomerang.png");
		GameManager.currentView.pendingViews.add("Images/GUI/products/Utilities/RemoveAds.png");
		GameManager.currentView.pendingViews.add("Images/GUI/products/Utilities/nextLevelUnlock.png");
		GameManager.currentView.pendingViews.add("Images/GUI/products/Utilities/HalfPriceOff.png");
		GameManager.currentView.pendingViews.add("Images/GUI/products/Utilities/TenSecBonusLevel.png");
		GameManager.currentView.pendingViews.add("Images/GUI/products/Utilities/bossRush.png");
	}

	/**
	 * onReady runs whenever a platform operation is pending or has failed, or the game is not
	 * active.
	 */
	@Override
	public void update() {
		if (GameGDX.instance.platformUtilities.isPending() || GameGDX.instance.platformUtilities.isFailed() || !GameManager.isActive) {
			onReady();
		}
		for (GUIObjectPalette eachPalette : palettes) {
			eachPalette.update();
		}
		// Scroll clamping with factor .1f only runs while no finger is down, so a drag can move
		// past the ends and is pulled back after release.
		if (pointerId == -999)
			clampScroll(palettes, .1f);
	}

	/**
	 * The call order is required: the bones need mainSkeleton, and the palettes need the bones and
	 * the bitmaps. Resetting pointerId last means a touch still tracked from an earlier session is
	 * dropped.
	 */
	public void init() {
		createSkeletons();
		findBones();
		createProductPalettes();
		pointerId = -999;
	}

	public final void loadSpineData() {
		if (atlas == null) {
			// The atlas goes through BitmapCacher, while the JSON is read straight from internal
			// files with the atlas supplying the regions.
			TextureAtlas ta = atlas = BitmapCacher.loadAtlas("Images/GUI/storeScreen/utilities/skeleton" + ".atlas");
			SkeletonJson json = new SkeletonJson(ta);
			// A scale of 1.0 keeps bone coordinates in the same units as the skeleton position,
			// which the palette position math depends on.
			json.setScale(1.0f);
			skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/utilities/skeleton" + ".json"));
		}
	}

	@Override
	public void animationStateComplete(int animationId) {

	}

	@Override
	public void animationEvent(int eventId, float elapsed, String event) {

	}
}
