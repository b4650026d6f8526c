/*
 * Runs an in-game shop overlay where the player buys health, stones, an extra life, a quick fruit
 * pack or a character skin. The constructor loads the background, planks, ropes, icons and looping
 * "stars" animations, then draws one skin id from a ShuffleBag of skins that are not yet at their
 * maximum level and shows its preview bitmap. A tap on a plank shows a Yes/No platform dialog and
 * sets that item's pending flag. onBackPressed later reads the chosen button index, clears the
 * flag and, for index 0, runs the purchase. Plank, rope and back-button objects are static and
 * shared by every instance, so deallocate frees both the instance resources and those statics.
 */
package com.taltavik.newgameproject.gui.store;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.ButtonExtractor;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ButtonSelector;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ShuffleBag;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.screens.Screen;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class InGameShopScreen extends Screen
{
	/**
	 * Static, so all instances share these objects; each construction replaces them in initPlanks,
	 * and disposeStatics releases them.
	 */
	public static GUIObject panelButton;
	public static GUIObject healthPlank;
	public static GUIObject lifePlank;
	public static GUIObject quickPackPlank;
	public static GUIObject skinPlank;
	public static GUIObject stonesPlank;
	public static GUIObject bigRopeTop;
	public static GUIObject bigRopeMiddle;
	public static GUIObject bigRopeBottom;
	public static GUIObject smallRopeBottom;
	public static GUIObject smallRopeTop;
	public static GUIObject backButton;
	/**
	 * Static flag shared by all instances; resetPurchaseLock clears it.
	 */
	public static boolean purchaseLock=false;
	public SpineSkeleton unusedSkeleton;
	public GUIObject lifeButton;
	public GUIObject healthButton;
	public GUIObject stonesButton;
	public GUIObject quickPackButton;
	public SpineSkeleton healthSkeleton;
	public SpineSkeleton stonesSkeleton;
	public SpineSkeleton skinSkeleton;
	public SpineSkeleton lifeSkeleton;
	public SpineSkeleton quickPackSkeleton;
	/**
	 * One flag per purchase dialog. It is set when the dialog opens and cleared in onBackPressed.
	 * For every item except the skin, a set flag makes later taps on the same plank return early,
	 * so a second dialog does not open.
	 */
	public boolean skinPurchasePending = false;
	public boolean quickPackPurchasePending = false;
	public boolean lifePurchasePending = false;
	public boolean stonesPurchasePending = false;
	public boolean healthPurchasePending = false;
	public Bitmap santaSkinBitmap;
	public Bitmap warriorSkinBitmap;
	public Bitmap mummySkinBitmap;
	public Bitmap pirateSkinBitmap;
	public Bitmap zombieSkinBitmap;
	public Bitmap backBitmap;
	/**
	 * Boxed copy of availableItems, filled by copyItemIds, used to seed itemPool.
	 */
	public Integer[] itemIds;

	public SpineSkeleton spareSkeleton1;
	public SpineSkeleton spareSkeleton2;
	public SpineSkeleton spareSkeleton3;
	public SpineSkeleton spareSkeleton4;
	public SpineSkeleton spareSkeleton5;
	public SpineSkeleton spareSkeleton6;
	public SpineSkeleton spareSkeleton7;
	public Bitmap shopBackgroundBitmap;

	public ArrayList availableItems;
	/**
	 * Top-left point where renderForeground draws the chosen skin preview; disposeScreen unlocks
	 * it.
	 */
	public Point skinPreviewPosition;
	public ShuffleBag itemPool;
	/**
	 * Skin id drawn from itemPool in the constructor. It decides which preview is drawn and which
	 * item purchaseSelectedItem buys.
	 */
	public int selectedItemId;
	public Bitmap selectedSkinBitmap;

	/**
	 * Construction order matters: initPlanks must run before initSkeletons, which reads plank
	 * centers to place the stars, and loadSkinBitmaps must run before getSkinBitmap, or the
	 * preview would be null.
	 */
	public InGameShopScreen(int entityId, GameView gameView)
	{
		super(entityId, gameView);
		this.screenName = "InGameShop";

		this.shopBackgroundBitmap = new Bitmap("Images/GUI/storeScreen/InGameShop/INGAME_SHOP_BG.png");
		this.initMainButtons();
		this.initPlanks();
		this.initSkeletons();

		this.availableItems = this.buildAvailableItems();
		// Needs availableItems to be filled first; it turns the list into the Integer array that
		// the ShuffleBag takes.
		this.copyItemIds();

		this.loadSkinBitmaps();
		skinPreviewPosition = new Point(83, 84);
		this.itemPool = new ShuffleBag(itemIds);
		// The pool is never empty, so next() always yields an id; its result is unboxed to int for
		// the switch statements that use selectedItemId.
		this.selectedItemId = (int) itemPool.next();
		this.selectedSkinBitmap = getSkinBitmap(this.selectedItemId);
	}

	/**
	 * Sets the shared static lock back to false for every instance.
	 */
	public static void resetPurchaseLock(){
		purchaseLock =false;
	}

	/**
	 * Like the other prompts, it offers two buttons, "Yes" at index 0 and "No" at index 1. The
	 * fruit cost is read when the dialog opens, so the text shows the current refill cost.
	 */
	public static void showHealthPurchasePrompt()
	{
		PlatformService.showButtonDialog("Buy Life ", "Do you want to buy player "
				+ " health " + " for " + PlayerProfile.getRefillCost() + " fruits?  ", new String[]{"Yes", "No"});
	}

	public static void showLifePurchasePrompt()
	{
		PlatformService.showButtonDialog("Buy Life ", "Do you want to buy life for " + Player.getLifeCost() + " fruits?   ", new String[]{"Yes", "No"});
	}

	public static void showQuickPackPurchasePrompt()
	{
		PlatformService.showButtonDialog("Buy fruitPack ", "Do you want to buy fruitPack?  ", new String[]{"Yes", "No"});
	}

	public static void showSkinPurchasePrompt()
	{
		PlatformService.showButtonDialog("Buy Skin ", "Do you want to buy skin?", new String[]{"Yes", "No"});
	}

	public static void showStonesPurchasePrompt()
	{
		PlatformService.showButtonDialog("Buy Stones ", "Do you want to buy stones for " + Player.getStonesCost() + " fruits? ", new String[]{"Yes", "No"});
	}

	/**
	 * Each static object is released only if it is set, then nulled. A repeat call, or a call
	 * before any instance has been built, therefore does nothing rather than failing on null.
	 */
	public static void disposeStatics()
	{
		if (panelButton != null)
			panelButton.release();
		InGameShopScreen.panelButton = null;
		if (healthPlank != null)
			healthPlank.release();
		InGameShopScreen.healthPlank = null;
		if (lifePlank != null)
			lifePlank.release();
		InGameShopScreen.lifePlank = null;
		if (quickPackPlank != null)
			quickPackPlank.release();
		InGameShopScreen.quickPackPlank = null;
		if (skinPlank != null)
			skinPlank.release();
		InGameShopScreen.skinPlank = null;
		if (stonesPlank != null)
			stonesPlank.release();
		InGameShopScreen.stonesPlank = null;
		if (bigRopeTop != null)
			bigRopeTop.release();
		InGameShopScreen.bigRopeTop = null;
		if (bigRopeMiddle != null)
			bigRopeMiddle.release();
		InGameShopScreen.bigRopeMiddle = null;
		if (bigRopeBottom != null)
			bigRopeBottom.release();
		InGameShopScreen.bigRopeBottom = null;
		if (smallRopeBottom != null)
			smallRopeBottom.release();
		InGameShopScreen.smallRopeBottom = null;
		if (smallRopeTop != null)
			smallRopeTop.release();
		InGameShopScreen.smallRopeTop = null;
		if (backButton != null)
			backButton.release();
		InGameShopScreen.backButton = null;
	}

	/**
	 * Casts each list element to Integer in order. The resulting array has the same length and
	 * order as availableItems, e.g. [3, 2, 40] stays [3, 2, 40].
	 */
	public void copyItemIds()
	{
		Object[] tempIds = availableItems.toArray();
		itemIds = new Integer[tempIds.length];

		for (int i = 0; i < tempIds.length; i++)
		{
			itemIds[i] = (Integer) (tempIds[i]);
		}
	}

	/**
	 * Also assigns the list to the availableItems field, which the constructor then reassigns to
	 * the same list. Ids can repeat: if skins 3 and 2 are below their level count and 40 is maxed,
	 * the result is [3, 2, 3].
	 */
	public ArrayList buildAvailableItems()
	{
		availableItems = new ArrayList();

		if (StoreHouse.getItem(3).getLevel() < StoreHouse.getItem(3).getLevelCount())
		{
			availableItems.add(3);
		}
		if (StoreHouse.getItem(2).getLevel() < StoreHouse.getItem(2).getLevelCount())
		{
			availableItems.add(2);
		}
		if (StoreHouse.getItem(40).getLevel() < StoreHouse.getItem(40).getLevelCount())
		{
			availableItems.add(40);
		}
		else
		{
			availableItems.add(3);
		}
		// Never empty: the third check always adds either 40 or 3. So itemPool.next() in the
		// constructor always has an id to return, and that id is always 40, 3 or 2.
		return availableItems;
	}

	/**
	 * Returns the already-loaded preview for a skin id. Ids 37 and 36 map to zombie and pirate,
	 * and any unmatched id falls back to the mummy bitmap, so the result is null only if
	 * loadSkinBitmaps has not run.
	 */
	public Bitmap getSkinBitmap(int skinId)
	{
		switch (skinId)
		{
		case 40:
			return santaSkinBitmap;
		case 3:
			return mummySkinBitmap;
		case 2:
			return warriorSkinBitmap;
		case 37:
			return zombieSkinBitmap;
		case 36:
			return pirateSkinBitmap;
		default:
			return mummySkinBitmap;
		}
	}

	public void initMainButtons()
	{
		// Purchase HUD bitmaps must be loaded before the icon fields below are read.
		BitmapCacher.loadPurchaseHud();

		PlayerBackpack.restoreWeaponState();
		// Icons at x=384 line up with the health, stones and life planks at y 115, 264 and 412.
		// They are only drawn; taps are tested against the planks.
		this.healthButton = GUIObject.createFromBitmap(101, 384, 120, BitmapCacher.healthIconBitmap);
		this.stonesButton = GUIObject.createFromBitmap(102, 384, 264, ViewGameplay.secondIcon);
		this.lifeButton = GUIObject.createFromBitmap(103, 384, 408, BitmapCacher.lifeIconBitmap);
	}

	public void initPlanks()
	{
		this.backBitmap = new Bitmap("Images/GUI/HUD/back.png");
		// Centers the back button half its size plus 5 in from the corner, e.g. a 64-pixel-wide
		// bitmap gives x = 32 + 5 = 37; the last two arguments pass twice the bitmap's width and
		// height.
		float displacementBack = backBitmap.getWidth()/2+5;
		float displacemetBackY = backBitmap.getHeight()/2+5;
		backButton = GUIObject.createImage(7, displacementBack,displacemetBackY, backBitmap,backBitmap.getWidth()*2,backBitmap.getHeight()*2);

		// The first integer of each create call is an object id, and ids 1 to 13 are each used
		// once here. The remaining two numbers are screen coordinates that put ropes above and
		// between the planks.
		panelButton = GUIObject.createAnimation(1, 256, 240, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/Panel.png")});
		quickPackButton = GUIObject.createAnimation(2, 152, 441, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/Quick_pack.png")});
		healthPlank = GUIObject.createAnimation(3, 384, 115, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/plankHealth.png")});
		lifePlank = GUIObject.createAnimation(4, 384, 412, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/plankLIfe.png")});
		stonesPlank = GUIObject.createAnimation(5, 384, 264, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/plankStones.png")});
		quickPackPlank = GUIObject.createAnimation(6, 156, 436, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/plankQuickPack.png")});
		skinPlank = GUIObject.createAnimation(8, 152, 206, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/plankSkin.png")});
		bigRopeTop = GUIObject.createAnimation(9, 381, 38, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/ropeBig.png")});
		bigRopeMiddle = GUIObject.createAnimation(10, 381, 189, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/ropeBig1.png")});
		bigRopeBottom = GUIObject.createAnimation(11, 381, 336, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/ropeBig2.png")});
		smallRopeBottom = GUIObject.createAnimation(12, 152, 384, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/ropeSmall.png")});
		smallRopeTop = GUIObject.createAnimation(13, 151, 28, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/ropeSmall1.png")});
	}

	public final void loadSkinBitmaps()
	{
		santaSkinBitmap = new Bitmap("Images/GUI/storeScreen/skinBitmaps/santa");
		warriorSkinBitmap = new Bitmap("Images/GUI/storeScreen/skinBitmaps/warrior");
		mummySkinBitmap = new Bitmap("Images/GUI/storeScreen/skinBitmaps/mummy");
		zombieSkinBitmap = new Bitmap("Images/GUI/storeScreen/skinBitmaps/zombie");
		pirateSkinBitmap = new Bitmap("Images/GUI/storeScreen/skinBitmaps/pirate");
	}

	public void initSkeletons()
	{
		// The stars atlas and skeleton data must be cached before the five skeletons below share
		// them.
		BitmapCacher.loadStarsScreen();
		this.healthSkeleton = new SpineSkeleton(this, BitmapCacher.starsAtlas, BitmapCacher.starsSkeletonData);
		this.stonesSkeleton = new SpineSkeleton(this, BitmapCacher.starsAtlas, BitmapCacher.starsSkeletonData);
		this.lifeSkeleton = new SpineSkeleton(this, BitmapCacher.starsAtlas, BitmapCacher.starsSkeletonData);
		this.skinSkeleton = new SpineSkeleton(this, BitmapCacher.starsAtlas, BitmapCacher.starsSkeletonData);
		this.quickPackSkeleton = new SpineSkeleton(this, BitmapCacher.starsAtlas, BitmapCacher.starsSkeletonData);
		this.healthSkeleton.skeleton.setPosition(this.healthPlank.getCenterX(), this.healthPlank.getCenterY());
		this.stonesSkeleton.skeleton.setPosition(this.stonesPlank.getCenterX(), this.stonesPlank.getCenterY());
		this.lifeSkeleton.skeleton.setPosition(this.lifePlank.getCenterX(), this.lifePlank.getCenterY());
		// The skin stars sit 45 units below the skin plank's center rather than exactly on it,
		// unlike the other four.
		this.skinSkeleton.skeleton.setPosition(this.skinPlank.getCenterX(), this.skinPlank.getCenterY() - 45);
		this.quickPackSkeleton.skeleton.setPosition(this.quickPackPlank.getCenterX(), this.quickPackPlank.getCenterY());
		this.healthSkeleton.setAnimationByNameLooped("stars", true);
		this.stonesSkeleton.setAnimationByNameLooped("stars", true);
		this.lifeSkeleton.setAnimationByNameLooped("stars", true);
		this.skinSkeleton.setAnimationByNameLooped("stars", true);
		this.quickPackSkeleton.setAnimationByNameLooped("stars", true);
	}

	/**
	 * The quick pack stars are skipped when the full game is unlocked; renderForeground and
	 * onPointerUp hide the quick pack button and ignore its plank under the same flag.
	 */
	public void drawSkeletons(PolygonSpriteBatch polygonSpriteBatch)
	{
		SpineSkeleton.render(polygonSpriteBatch, this.healthSkeleton.skeleton);
		SpineSkeleton.render(polygonSpriteBatch, this.stonesSkeleton.skeleton);
		SpineSkeleton.render(polygonSpriteBatch, this.lifeSkeleton.skeleton);
		SpineSkeleton.render(polygonSpriteBatch, this.skinSkeleton.skeleton);
		if (!Game.fullGameUnlocked)
		{
			SpineSkeleton.render(polygonSpriteBatch, this.quickPackSkeleton.skeleton);
		}
	}

	/**
	 * In the full game the skin is paid with fruits. Block code 1 means too few fruits and code 2
	 * means already owned; any other code falls through to the per-skin switch. Otherwise the skin
	 * goes through a real-money purchase with a confirmation popup.
	 */
	public void purchaseSelectedItem()
	{
		if (Game.fullGameUnlocked)
		{
			if (StoreHouse.getUpgradeBlockCode(selectedItemId) == 1)
			{
				// NO MONEY - PLAY ERROR SOUND
				Game.playInsufficientSound();
				PlatformService.showMessage("Sorry", "You don't have enough fruits to buy this item.");
			}
			else if (StoreHouse.getUpgradeBlockCode(selectedItemId) == 2)
			{

				// MAX OWNED THIS ITEM ALREADY
				PlatformService.showButtonDialog("Hurray!!!", "You have already purchased this item.", new String[]{"OK"});
			}
			else
			{
				switch (selectedItemId)
				{
				// Santa is granted and logged with a fruit cost of 0, so no affordability check is
				// made.
				case 40:
					ConfirmationPopup.fulfillPurchase(40, false);
					PlayerBackpack.spendFruits(0, true, "InGameShop_skin_santa", LevelInfo.getLevelName());
					break;
				case 3:
					// notifyIfCannotAfford returns false when the player can pay, and only then is
					// the skin granted and 2000 fruits spent; warrior below works the same way
					// with 1000.
					if (!PlayerBackpack.notifyIfCannotAfford(2000, "inGameShop_skinMummy"))
					{
						ConfirmationPopup.fulfillPurchase(3, false);
						PlayerBackpack.spendFruits(2000, true, "InGameShop_skin_mummy", LevelInfo.getLevelName());
					}
					break;
				case 2:
					if (!PlayerBackpack.notifyIfCannotAfford(1000, "inGameShop_skinWarrior"))
					{
						ConfirmationPopup.fulfillPurchase(2, false);
						PlayerBackpack.spendFruits(1000, true, "InGameShop_skin_warrior", LevelInfo.getLevelName());
					}
					break;
				}
			}
		}
		else
		{
			// Ids other than 40, 3 and 2 match no case and nothing is bought.
			switch (selectedItemId)
			{
			case 40:
				StoreHouse.purchaseRealMoneyItem(40, ConfirmationPopup.create(40, null), "inGameShopScreen");
				break;
			case 3:
				StoreHouse.purchaseRealMoneyItem(3, ConfirmationPopup.create(3, null), "inGameShopScreen");
				break;
			case 2:
				StoreHouse.purchaseRealMoneyItem(2, ConfirmationPopup.create(2, null), "inGameShopScreen");
				break;
			}
		}
	}

	/**
	 * Runs every frame after updateSkeletons, so the 0.6 root scale is reapplied each frame. The
	 * skin skeleton is not in this list and keeps its own scale.
	 */
	public void scaleSkeletons()
	{
		this.healthSkeleton.skeleton.getRootBone().setScale(0.6f);
		this.stonesSkeleton.skeleton.getRootBone().setScale(0.6f);
		this.lifeSkeleton.skeleton.getRootBone().setScale(0.6f);
		this.quickPackSkeleton.skeleton.getRootBone().setScale(0.6f);
	}

	/**
	 * Advances each looping stars animation. The quick pack one advances only when it is also
	 * drawn.
	 */
	public void updateSkeletons()
	{
		this.healthSkeleton.update();
		this.stonesSkeleton.update();
		this.lifeSkeleton.update();
		if (!Game.fullGameUnlocked)
		{
			this.quickPackSkeleton.update();
		}
		this.skinSkeleton.update();
	}

	/**
	 * Frees the bitmaps, buttons, skeletons and preview point owned by this instance, nulling each
	 * so a repeat call does nothing.
	 */
	@Override
	public void disposeScreen()
	{
		if (shopBackgroundBitmap != null)
			shopBackgroundBitmap.dispose();
		shopBackgroundBitmap = null;

		if (backBitmap != null)
			backBitmap.dispose();
		backBitmap = null;
		if (availableItems != null)
			availableItems.clear();
		availableItems = null;
		itemPool = null;
		itemIds = null;
		if (spareSkeleton1 != null)
			spareSkeleton1.dispose();
		spareSkeleton1 = null;
		if (spareSkeleton2 != null)
			spareSkeleton2.dispose();
		spareSkeleton2 = null;
		if (spareSkeleton3 != null)
			spareSkeleton3.dispose();
		spareSkeleton3 = null;
		if (spareSkeleton4 != null)
			spareSkeleton4.dispose();
		spareSkeleton4 = null;
		if (spareSkeleton5 != null)
			spareSkeleton5.dispose();
		spareSkeleton5 = null;
		if (spareSkeleton6 != null)
			spareSkeleton6.dispose();
		spareSkeleton6 = null;
		if (spareSkeleton7 != null)
			spareSkeleton7.dispose();
		spareSkeleton7 = null;
		if (unusedSkeleton != null)
			unusedSkeleton.dispose();
		unusedSkeleton = null;
		if (lifeButton != null)
			lifeButton.release();
		lifeButton = null;
		if (healthButton != null)
			healthButton.release();
		healthButton = null;
		if (stonesButton != null)
			stonesButton.release();
		stonesButton = null;
		if (quickPackButton != null)
			quickPackButton.release();
		quickPackButton = null;
		if (healthSkeleton != null)
			healthSkeleton.dispose();
		healthSkeleton = null;
		if (stonesSkeleton != null)
			stonesSkeleton.dispose();
		stonesSkeleton = null;
		if (skinSkeleton != null)
			skinSkeleton.dispose();
		skinSkeleton = null;
		if (lifeSkeleton != null)
			lifeSkeleton.dispose();
		lifeSkeleton = null;
		if (quickPackSkeleton != null)
			quickPackSkeleton.dispose();
		quickPackSkeleton = null;
		// Runs before the per-skin bitmaps are disposed and nulled. selectedSkinBitmap normally is
		// one of them, so here it is only nulled and is freed once, below. Running this after the
		// skin fields were nulled would make the comparison fail and dispose the same bitmap
		// twice.
		if (selectedSkinBitmap != null && selectedSkinBitmap != getSkinBitmap(selectedItemId))
			selectedSkinBitmap.dispose();
		selectedSkinBitmap = null;
		if (santaSkinBitmap != null)
			santaSkinBitmap.dispose();
		santaSkinBitmap = null;
		if (warriorSkinBitmap != null)
			warriorSkinBitmap.dispose();
		warriorSkinBitmap = null;
		if (mummySkinBitmap != null)
			mummySkinBitmap.dispose();
		mummySkinBitmap = null;
		if (pirateSkinBitmap != null)
			pirateSkinBitmap.dispose();
		pirateSkinBitmap = null;
		if (zombieSkinBitmap != null)
			zombieSkinBitmap.dispose();
		zombieSkinBitmap = null;
		if (skinPreviewPosition != null)
			skinPreviewPosition.unlock();
		skinPreviewPosition = null;
	}

	/**
	 * Instance resources go first, then the statics, which are cleared for every instance of this
	 * screen.
	 */
	@Override
	public void deallocate()
	{
		disposeScreen();
		disposeStatics();
	}

	@Override
	public void resetLayout()
	{
	}

	@Override
	public void onExit()
	{
	}

	@Override
	public void initButtons()
	{
	}

	@Override
	public void onKeyDown(int keyCode)
	{
	}

	@Override
	public void onKeyUp(int keyCode)
	{
	}

	/**
	 * Gives control back to gameplay: global input is unblocked, the pause state resumes and the
	 * player's input lock is lifted.
	 */
	@Override
	public void onDismiss()
	{
		PlayerInput.unblockInput();
		ScreenPause.resumeAfterPause();
		ViewGameplay.player.inputLocked = false;
	}

	@Override
	public void renderBackground(PolygonSpriteBatch polygonSpriteBatch)
	{
	}

	@Override
	public void renderForeground(PolygonSpriteBatch polygonSpriteBatch)
	{
		// Draw order sets layering: background, planks, stars, icons, then the ropes over them,
		// the back button, and the skin preview last so it is on top.
		Bitmap.drawBitmap(polygonSpriteBatch, shopBackgroundBitmap, 0, 0);
		skinPlank.draw(polygonSpriteBatch);
		quickPackPlank.draw(polygonSpriteBatch);
		healthPlank.draw(polygonSpriteBatch);
		stonesPlank.draw(polygonSpriteBatch);
		lifePlank.draw(polygonSpriteBatch);
		this.drawSkeletons(polygonSpriteBatch);
		this.healthButton.draw(polygonSpriteBatch);
		this.stonesButton.draw(polygonSpriteBatch);
		this.lifeButton.draw(polygonSpriteBatch);
		if (!Game.fullGameUnlocked)
		{
			quickPackButton.draw(polygonSpriteBatch);
		}
		bigRopeTop.draw(polygonSpriteBatch);
		bigRopeMiddle.draw(polygonSpriteBatch);
		bigRopeBottom.draw(polygonSpriteBatch);
		smallRopeBottom.draw(polygonSpriteBatch);
		smallRopeTop.draw(polygonSpriteBatch);
		// The back button is drawn only when adFreeBuild is false.
		if(!Game.adFreeBuild)
		{
			backButton.draw(polygonSpriteBatch);
		}

		// The preview is drawn only while a skin bitmap is set, i.e. before disposeScreen nulls
		// it.
		if (this.selectedSkinBitmap != null)
			Bitmap.drawBitmap(polygonSpriteBatch, this.selectedSkinBitmap, this.skinPreviewPosition.x, this.skinPreviewPosition.y);
	}

	@Override
	public void onPointerDown(int x, int y, int pointer)
	{
	}

	/**
	 * Branches are checked in order and the first plank containing the point wins, so a point
	 * inside two objects only triggers the earlier branch.
	 */
	@Override
	public void onPointerUp(int pointer, int x, int y)
	{
		if (backButton.contains(x, y))
		{
			onDismiss();
		}
		else if (healthPlank.contains(x, y))
		{
			// A dialog for this item is already waiting for an answer, so the tap is ignored.
			if (healthPurchasePending)
				return;
			healthPurchasePending = true;
			showHealthPurchasePrompt();
		}
		else if (stonesPlank.contains(x, y))
		{
			if (stonesPurchasePending)
				return;
			stonesPurchasePending = true;
			showStonesPurchasePrompt();
		}
		else if (lifePlank.contains(x, y))
		{
			Debug.logLevel("clicked for 1 up", (short) 1);
			if (lifePurchasePending)
				return;
			lifePurchasePending = true;
			showLifePurchasePrompt();
		}
		else if (!Game.fullGameUnlocked && quickPackPlank.contains(x, y))
		{
			if (quickPackPurchasePending)
				return;
			quickPackPurchasePending = true;
			showQuickPackPurchasePrompt();
		}
		else if (skinPlank.contains(x, y))
		{
			// Unlike the other planks this branch has no pending check, so each tap on the skin
			// plank opens the dialog again.
			skinPurchasePending = true;
			showSkinPurchasePrompt();
		}
	}

	@Override
	public void onPointerDrag(int x, int y, int pointer)
	{
	}

	@Override
	public void onHide()
	{
		// Turns off ButtonExtractor and registers the back button and the five planks with
		// ButtonSelector.
		ButtonExtractor.active = false;
		ButtonSelector.addObject(backButton);
		ButtonSelector.addObject(healthPlank);
		ButtonSelector.addObject(lifePlank);
		ButtonSelector.addObject(stonesPlank);
		ButtonSelector.addObject(quickPackPlank);
		ButtonSelector.addObject(skinPlank);
	}

	/**
	 * Animation state is advanced first and the fixed scale applied afterwards, so the scale set
	 * by scaleSkeletons is what the next render uses.
	 */
	@Override
	public void updateState()
	{
		this.updateSkeletons();
		this.scaleSkeletons();
	}

	/**
	 * Handles one pending dialog per call, checked in the order skin, quick pack, life, stones,
	 * health. The flag is cleared whichever button was pressed, and only index 0, the "Yes"
	 * button, buys anything.
	 */
	@Override
	public void onBackPressed(int buttonIndex)
	{
		if (skinPurchasePending)
		{
			skinPurchasePending = false;
			if (buttonIndex == 0)
			{
				purchaseSelectedItem();
			}
		}
		else if (quickPackPurchasePending)
		{
			quickPackPurchasePending = false;
			if (buttonIndex == 0)
			{
				// purchase quick pack
				if (Game.useTinyFruitPack)
				{
					StoreHouse.purchaseRealMoneyItem(216, ConfirmationPopup.create(216, null), "inGameShopScreen");
				}
				else
				{
					StoreHouse.purchaseRealMoneyItem(215, ConfirmationPopup.create(215, null), "inGameShopScreen");
				}
			}
		}
		else if (lifePurchasePending)
		{
			lifePurchasePending = false;
			if (buttonIndex == 0)
			{
				int eventId = ViewGameplay.inEventId;
				// Cost handling happens inside Player.purchaseLife; the prompt only displayed
				// Player.getLifeCost().
				Player.purchaseLife();
			}
		}
		else if (stonesPurchasePending)
		{
			stonesPurchasePending = false;
			if (buttonIndex == 0)
			{
				int eventId = ViewGameplay.inEventId;
				Player.purchaseStones();
			}
		}
		else if (healthPurchasePending)
		{
			healthPurchasePending = false;
			if (buttonIndex == 0)
			{
				// Health refill goes through PlayerProfile, whose getRefillCost supplied the price
				// shown in the prompt.
				PlayerProfile.onRefillHealthClicked();
			}
		}
	}

	@Override
	public void onMessage(String message)
	{
	}

	@Override
	public void animationEvent(int eventId, float time, String eventName)
	{
	}

	@Override
	public void animationStateComplete(int animationId)
	{
	}
}
