/*
 * Runs an in-game shop screen. It draws wooden planks, ropes, looping star animations and a
 * randomly chosen skin preview over a background, and turns taps on the planks into Yes/No
 * purchase dialogs. The constructor builds the graphics in a fixed order because later steps read
 * earlier results: stars are placed from plank coordinates, and the preview comes from bitmaps
 * loaded just before. A tap sets a pending flag and opens a dialog; the answer returns through
 * onDialogResult, which clears the flag and buys through Player, GameStorage or StoreManager.
 * GameController.activationEventEnabled switches skin purchases between fruit and real-money paths
 * and hides the quick pack.
 */
package store;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameProgress;
import com.taltavik.newgameproject.ShuffleBag;
import com.taltavik.newgameproject.StoreManager;
import com.taltavik.newgameproject.Targeting;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import app.core.GameRenderer;
import app.debug.DebugManager;
import app.player.state.GameStorage;
import app.screens.GameScreen;
import app.screens.PauseMenu;
import app.store.StorePopup;
import app.util.Bitmap2;
import app.util.ObjectList;
import app.util.PlatformService;
import app.util.SpineActor;

public class InGameShop extends GameScreen {

	public Bitmap2 background;
	/**
	 * These are static, so each new instance overwrites them in createPanels. dispose leaves them
	 * alone; disposeStaticButtons releases them.
	 */
	public static GameEntity panel, healthPlank, lifePlank, quickPackPlank, skinPlank, stonesPlank;
	public static GameEntity ropeTop, ropeMiddle, ropeBottom, ropeSmallBottom, ropeSmallTop;
	public Bitmap2 backImage;
	public static GameEntity backButton;
	/**
	 * Shared by every instance; clearBusy resets it to false.
	 */
	public static boolean busy = false;

	public SpineActor animationSlot1, animationSlot2, animationSlot3, animationSlot4, animationSlot5, animationSlot6, animationSlot7, animationSlot8;
	public GameEntity buttonBottom, buttonTop, buttonMiddle, quickPack;

	public SpineActor healthStars, stonesStars, skinStars, lifeStars, quickPackStars;
	/**
	 * One flag per dialog kind. onPointerDown sets a flag before showing its dialog, and
	 * onDialogResult uses the flags to decide which purchase the answer belongs to, then clears
	 * the flag it handled.
	 */
	public boolean healthPending, stonesPending, lifePending, quickPackPending, skinConfirmPending;

	public Bitmap2 santaSkin, warriorSkin, mummySkin, zombieSkin, pirateSkin;
	/**
	 * skinOptions holds the store item ids still on offer. skinOptionIds is its Integer[] copy fed
	 * to skinSelector, whose next() picks selectedItemId.
	 */
	public ObjectList skinOptions;
	public Integer[] skinOptionIds;
	public ShuffleBag skinSelector;
	public Bitmap2 selectedSkin;
	public Position skinOffset;
	public int selectedItemId;

	public static void clearBusy() {
		busy = false;
	}

	public InGameShop(int id, View2 parent) {
		super(id, parent);
		viewName =  "InGameShop";
		background = new Bitmap2("Images/GUI/storeScreen/InGameShop/INGAME_SHOP_BG.png");
		createButtons();
		createPanels();
		// Reads the positions of healthPlank, stonesPlank, lifePlank, skinPlank and
		// quickPackPlank, so it must run after createPanels, while those fields are set.
		createStarAnimations();
		skinOptions = buildSkinOptions();
		// Copies skinOptions into an array, so buildSkinOptions must come first.
		loadSkinOptions();
		loadSkinImages();
		skinOffset = new Position(83.0F, 84.0F);
		skinSelector = new ShuffleBag(skinOptionIds);
		selectedItemId = (Integer) skinSelector.next();
		// skinImageFor returns fields filled by loadSkinImages; called before that, it would yield
		// null, and render would skip the preview.
		selectedSkin = skinImageFor(selectedItemId);
	}

	public static void showBuyHealthDialog() {
		// The price shown comes from GameStorage.getMaxRefillAmount. Option index 0 is "Yes",
		// which onDialogResult handles under healthPending.
		PlatformService.showOptionsDialog("Buy Life ", "Do you want to buy player  health  for " + GameStorage.getMaxRefillAmount() + " fruits?  ", new String[]{"Yes", "No"});
	}

	public static void showBuyLifeDialog() {
		PlatformService.showOptionsDialog("Buy Life ", "Do you want to buy life for " + Player.getLifeCost() + " fruits?   ", new String[]{"Yes", "No"});
	}

	/**
	 * No price appears here; onDialogResult picks product 215 or 216 only after a "Yes".
	 */
	public static void showBuyFruitPackDialog() {
		PlatformService.showOptionsDialog("Buy fruitPack ", "Do you want to buy fruitPack?  ", new String[]{"Yes", "No"});
	}

	public static void showBuySkinDialog() {
		PlatformService.showOptionsDialog("Buy Skin ", "Do you want to buy skin?", new String[]{"Yes", "No"});
	}

	public static void showBuyStonesDialog() {
		// The price shown comes from Player.getStoneCost; onDialogResult calls
		// Player.purchaseWeapon on "Yes".
		PlatformService.showOptionsDialog("Buy Stones ", "Do you want to buy stones for " + Player.getStoneCost() + " fruits? ", new String[]{"Yes", "No"});
	}


	/**
	 * Each field is null-checked before dispose and then nulled, so a second call disposes nothing
	 * again.
	 */
	public static void disposeStaticButtons() {
		if (panel != null)
			panel.dispose();
		panel = null;

		if (healthPlank != null)
			healthPlank.dispose();
		healthPlank = null;

		if (lifePlank != null)
			lifePlank.dispose();
		lifePlank = null;

		if (quickPackPlank != null)
			quickPackPlank.dispose();

		quickPackPlank = null;

		if (skinPlank != null)
			skinPlank.dispose();
		skinPlank = null;

		if (stonesPlank != null)
			stonesPlank.dispose();
		stonesPlank = null;


		if (ropeTop != null)
			ropeTop.dispose();
		ropeTop = null;

		if (ropeMiddle != null)
			ropeMiddle.dispose();
		ropeMiddle = null;

		if (ropeBottom != null)
			ropeBottom.dispose();
		ropeBottom = null;

		if (ropeSmallBottom != null)
			ropeSmallBottom.dispose();
		ropeSmallBottom = null;

		if (ropeSmallTop != null)
			ropeSmallTop.dispose();
		ropeSmallTop = null;

		if (backButton != null)
			backButton.dispose();
		backButton = null;
	}

	/**
	 * Each element is cast to Integer, so a non-Integer entry in skinOptions would throw
	 * ClassCastException.
	 */
	public void loadSkinOptions() {
		Object[] options = skinOptions.toArray();
		skinOptionIds = new Integer[options.length];
		for (int i = 0; i < options.length; i++) {
			skinOptionIds[i] = (Integer) options[i];
		}
	}

	/**
	 * Items 3 and 2 are offered only while below their max level. Item 40 is handled the same way,
	 * but once 40 is maxed, item 3 is added in its place. So the list is never empty and may hold
	 * 3 twice. Example: only 40 maxed gives [3, 2, 3]; all three maxed gives [3].
	 */
	public ObjectList buildSkinOptions() {
		// Also assigns the field, so the constructor's assignment of the return value stores this
		// same list.
		skinOptions = new ObjectList();
		if (StoreManager.getItem(3).getLevel() < StoreManager.getItem(3).getMaxLevel()) {
			skinOptions.addItem(3);
		}
		if (StoreManager.getItem(2).getLevel() < StoreManager.getItem(2).getMaxLevel()) {
			skinOptions.addItem(2);
		}
		if (StoreManager.getItem(40).getLevel() < StoreManager.getItem(40).getMaxLevel()) {
			skinOptions.addItem(40);
		} else {
			skinOptions.addItem(3);
		}
		return skinOptions;
	}

	/**
	 * Ids 36 and 37 have images although buildSkinOptions never offers them; any other unknown id
	 * falls back to the mummy image.
	 */
	public Bitmap2 skinImageFor(int itemId) {
		switch (itemId) {
			case 2:
				return warriorSkin;
			case 3:
				return mummySkin;
			case 36:
				return pirateSkin;
			case 37:
				return zombieSkin;
			case 40:
				return santaSkin;
			default:
				return mummySkin;
		}
	}

	public void createButtons() {
		GameAssets.loadPurchaseHudImages();
		FruitWallet.reset();
		// The three icons share x 384 with the health, stones and life planks at nearly the same
		// heights (120 vs 115, 264, 408 vs 412). render draws them after the planks, so each sits
		// over its plank.
		buttonTop = GameEntity.createFromFrame(101, 384.0F, 120.0F, GameAssets.healthImage);
		buttonMiddle = GameEntity.createFromFrame(102, 384.0F, 264.0F, ViewGameplay.middleButtonImage);
		buttonBottom = GameEntity.createFromFrame(103, 384.0F, 408.0F, GameAssets.oneUpImage);
	}

	public void createPanels() {
		backImage = new Bitmap2("Images/GUI/HUD/back.png");
		// Placed at half the back image's size plus 5 on each axis; the size passed is twice the
		// image's width and height.
		backButton = GameEntity.createFromFrameSized(7, backImage.getWidth() / 2 + 5, backImage.getHeight3() / 2 + 5, backImage, backImage.getWidth() * 2.0F, backImage.getHeight3() * 2.0F);
		Bitmap2[] bitmapPreLoaded;

		bitmapPreLoaded = new Bitmap2[1];
		bitmapPreLoaded[0] = new Bitmap2("Images/GUI/storeScreen/InGameShop/Panel.png");
		// Each entity is a one-frame animation built from a fresh single-element array. The first
		// argument is an id, and ids 1 to 13 are all distinct within this screen.
		panel = GameEntity.createAnimation(1, 256, 240, bitmapPreLoaded);

		bitmapPreLoaded = new Bitmap2[1];
		bitmapPreLoaded[0] = new Bitmap2("Images/GUI/storeScreen/InGameShop/Quick_pack.png");
		quickPack = GameEntity.createAnimation(2, 152, 441, bitmapPreLoaded);

		bitmapPreLoaded = new Bitmap2[1];
		bitmapPreLoaded[0] = new Bitmap2("Images/GUI/storeScreen/InGameShop/plankHealth.png");
		healthPlank = GameEntity.createAnimation(3, 384, 115, bitmapPreLoaded);

		bitmapPreLoaded = new Bitmap2[1];
		bitmapPreLoaded[0] = new Bitmap2("Images/GUI/storeScreen/InGameShop/plankLIfe.png");
		lifePlank = GameEntity.createAnimation(4, 384, 412, bitmapPreLoaded);

		bitmapPreLoaded = new Bitmap2[1];
		bitmapPreLoaded[0] = new Bitmap2("Images/GUI/storeScreen/InGameShop/plankStones.png");
		stonesPlank = GameEntity.createAnimation(5, 384, 264, bitmapPreLoaded);

		bitmapPreLoaded = new Bitmap2[1];
		bitmapPreLoaded[0] = new Bitmap2("Images/GUI/storeScreen/InGameShop/plankQuickPack.png");

		quickPackPlank = GameEntity.createAnimation(6, 156, 436, bitmapPreLoaded);

		bitmapPreLoaded = new Bitmap2[1];
		bitmapPreLoaded[0] = new Bitmap2("Images/GUI/storeScreen/InGameShop/plankSkin.png");

		skinPlank = GameEntity.createAnimation(8, 152, 206, bitmapPreLoaded);

		bitmapPreLoaded = new Bitmap2[1];
		bitmapPreLoaded[0] = new Bitmap2("Images/GUI/storeScreen/InGameShop/ropeBig.png");

		ropeTop = GameEntity.createAnimation(9, 381, 38, bitmapPreLoaded);

		bitmapPreLoaded = new Bitmap2[1];
		bitmapPreLoaded[0] = new Bitmap2("Images/GUI/storeScreen/InGameShop/ropeBig1.png");

		ropeMiddle = GameEntity.createAnimation(10, 381, 189, bitmapPreLoaded);

		bitmapPreLoaded = new Bitmap2[1];
		bitmapPreLoaded[0] = new Bitmap2("Images/GUI/storeScreen/InGameShop/ropeBig2.png");

		ropeBottom = GameEntity.createAnimation(11, 381, 336, bitmapPreLoaded);

		bitmapPreLoaded = new Bitmap2[1];
		bitmapPreLoaded[0] = new Bitmap2("Images/GUI/storeScreen/InGameShop/ropeSmall.png");
		ropeSmallBottom = GameEntity.createAnimation(12, 152, 384, bitmapPreLoaded);

		bitmapPreLoaded = new Bitmap2[1];
		bitmapPreLoaded[0] = new Bitmap2("Images/GUI/storeScreen/InGameShop/ropeSmall1.png");
		ropeSmallTop = GameEntity.createAnimation(13, 151, 28, bitmapPreLoaded);
	}

	public final void loadSkinImages() {
		santaSkin = new Bitmap2("Images/GUI/storeScreen/skinBitmaps/santa");
		warriorSkin = new Bitmap2("Images/GUI/storeScreen/skinBitmaps/warrior");
		mummySkin = new Bitmap2("Images/GUI/storeScreen/skinBitmaps/mummy");
		zombieSkin = new Bitmap2("Images/GUI/storeScreen/skinBitmaps/zombie");
		pirateSkin = new Bitmap2("Images/GUI/storeScreen/skinBitmaps/pirate");
	}

	/**
	 * One atlas and one skeleton data set drive five independent actors. Each loops "stars" at its
	 * plank's position; the skin stars are shifted by -45 on y.
	 */
	public void createStarAnimations() {
		GameAssets.loadStarsAnimation();

		healthStars = new SpineActor(this, GameAssets.starsAtlas, GameAssets.starsAnimationData);
		stonesStars = new SpineActor(this, GameAssets.starsAtlas, GameAssets.starsAnimationData);
		lifeStars = new SpineActor(this, GameAssets.starsAtlas, GameAssets.starsAnimationData);
		skinStars = new SpineActor(this, GameAssets.starsAtlas, GameAssets.starsAnimationData);
		quickPackStars = new SpineActor(this, GameAssets.starsAtlas, GameAssets.starsAnimationData);

		healthStars.skeleton.x(healthPlank.getPosX(), healthPlank.getPosY());
		stonesStars.skeleton.x(stonesPlank.getPosX(), stonesPlank.getPosY());
		lifeStars.skeleton.x(lifePlank.getPosX(), lifePlank.getPosY());
		skinStars.skeleton.x(skinPlank.getPosX(), skinPlank.getPosY() - 45.0F);
		quickPackStars.skeleton.x(quickPackPlank.getPosX(), quickPackPlank.getPosY());

		healthStars.playAnimationByName("stars", true);
		stonesStars.playAnimationByName("stars", true);
		lifeStars.playAnimationByName("stars", true);
		skinStars.playAnimationByName("stars", true);
		quickPackStars.playAnimationByName("stars", true);
	}

	public void drawStars(PolygonSpriteBatch polyBatch) {
		SpineActor.draw(polyBatch, healthStars.skeleton);
		SpineActor.draw(polyBatch, stonesStars.skeleton);
		SpineActor.draw(polyBatch, lifeStars.skeleton);
		SpineActor.draw(polyBatch, skinStars.skeleton);
		// Quick pack stars are skipped while the activation event is on, matching render, which
		// hides quickPack.
		if (!GameController.activationEventEnabled)
			SpineActor.draw(polyBatch, quickPackStars.skeleton);
	}

	public void purchaseSelectedItem() {
		if (GameController.activationEventEnabled) {
			// Upgrade status 1 plays the insufficient sound with an alert, and status 2 reports
			// the item as owned; both stop before any purchase.
			if (StoreManager.getUpgradeStatus(selectedItemId) == 1) {
				GameController.playInsufficientSound();
				PlatformService.showAlert("Sorry", "You don't have enough fruits to buy this item.");
				return;
			}
			if (StoreManager.getUpgradeStatus(selectedItemId) == 2) {
				PlatformService.showOptionsDialog("Hurray!!!", "You have already purchased this item.", new String[]{"OK"});
				return;
			}
			// Grants the skin and records a fruit purchase tagged with the level name, priced 2000
			// for item 3, 1000 for item 2 and 0 for item 40. Any other id does nothing.
			switch (selectedItemId) {
				case 3:
					if (FruitWallet.canAfford(2000, "inGameShop_skinMummy"))
						return;
					StorePopup.grantItem(3, false);
					FruitWallet.purchase(2000, true, "InGameShop_skin_mummy", GameProgress.getLevelName());
					break;
				case 2:
					if (FruitWallet.canAfford(1000, "inGameShop_skinWarrior"))
						return;
					StorePopup.grantItem(2, false);
					FruitWallet.purchase(1000, true, "InGameShop_skin_warrior", GameProgress.getLevelName());
					break;
				case 40:
					StorePopup.grantItem(40, false);
					FruitWallet.purchase(0, true, "InGameShop_skin_santa", GameProgress.getLevelName());
					break;
			}
		} else {
			// Outside the event, each offered skin goes through the real-money flow with a store
			// popup built for the same id.
			switch (selectedItemId) {
				case 2:
					StoreManager.purchaseRealMoneyItem(2, StorePopup.createStorePopup(2, null), "inGameShopScreen");
					break;
				case 3:
					StoreManager.purchaseRealMoneyItem(3, StorePopup.createStorePopup(3, null), "inGameShopScreen");
					break;
				case 40:
					StoreManager.purchaseRealMoneyItem(40, StorePopup.createStorePopup(40, null), "inGameShopScreen");
					break;
			}
		}
	}

	/**
	 * Sets the same 0.6 value on four skeletons; skinStars is left unchanged.
	 */
	public void scaleStars() {
		healthStars.skeleton.m().x(0.6F);
		stonesStars.skeleton.m().x(0.6F);
		lifeStars.skeleton.m().x(0.6F);
		quickPackStars.skeleton.m().x(0.6F);
	}

	public void updateStars() {
		healthStars.update();
		stonesStars.update();
		lifeStars.update();
		// Not advanced during the activation event, consistent with drawStars not drawing it.
		if (!GameController.activationEventEnabled)
			quickPackStars.update();
		skinStars.update();
	}

	@Override
	public void onShow() {
		// Advances every actor once before the 0.6 setting is applied.
		updateStars();
		scaleStars();
	}

	@Override
	public void animationEvent(int index, float trackTime, String eventName) {

	}

	@Override
	public void animationStateComplete(int index) {

	}

	/**
	 * Releases only instance resources; the static panel, planks, ropes and back button stay until
	 * disposeStaticButtons.
	 */
	@Override
	public void dispose() {
		if (background != null)
			background.dispose();
		background = null;

		if (backImage != null)
			backImage.dispose();
		backImage = null;

		if (skinOptions != null)
			skinOptions.dispose();
		skinOptions = null;

		// The selector and id array are only dropped, not disposed.
		skinSelector = null;
		skinOptionIds = null;

		if (animationSlot1 != null)
			animationSlot1.dispose();
		animationSlot1 = null;

		if (animationSlot2 != null)
			animationSlot2.dispose();
		animationSlot2 = null;

		if (animationSlot3 != null)
			animationSlot3.dispose();
		animationSlot3 = null;

		if (animationSlot4 != null)
			animationSlot4.dispose();
		animationSlot4 = null;

		if (animationSlot5 != null)
			animationSlot5.dispose();
		animationSlot5 = null;

		if (animationSlot6 != null)
			animationSlot6.dispose();
		animationSlot6 = null;

		if (animationSlot7 != null)
			animationSlot7.dispose();
		animationSlot7 = null;

		if (animationSlot8 != null)
			animationSlot8.dispose();
		animationSlot8 = null;

		if (buttonBottom != null)
			buttonBottom.dispose();
		buttonBottom = null;

		if (buttonTop != null)
			buttonTop.dispose();
		buttonTop = null;

		if (buttonMiddle != null)
			buttonMiddle.dispose();
		buttonMiddle = null;

		if (quickPack != null)
			quickPack.dispose();
		quickPack = null;

		if (healthStars != null)
			healthStars.dispose();
		healthStars = null;

		if (stonesStars != null)
			stonesStars.dispose();
		stonesStars = null;

		if (skinStars != null)
			skinStars.dispose();
		skinStars = null;

		if (lifeStars != null)
			lifeStars.dispose();
		lifeStars = null;

		if (quickPackStars != null)
			quickPackStars.dispose();
		quickPackStars = null;

		if (santaSkin != null)
			santaSkin.dispose();
		santaSkin = null;

		if (warriorSkin != null)
			warriorSkin.dispose();
		warriorSkin = null;

		if (mummySkin != null)
			mummySkin.dispose();
		mummySkin = null;

		if (pirateSkin != null)
			pirateSkin.dispose();
		pirateSkin = null;

		if (zombieSkin != null)
			zombieSkin.dispose();
		zombieSkin = null;

		// selectedSkin points at one of the five skin bitmaps already disposed above, so it is
		// only nulled to avoid disposing the same bitmap twice.
		selectedSkin = null;

		if (skinOffset != null)
			skinOffset.dispose();
		skinOffset = null;
	}
	
	@Override
	public void onEnter() {

	}
	
	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onText(String rawText) {

	}

	@Override
	public void onKeyDown(int keyCode) {

	}

	@Override
	public void onKeyUp(int keyCode) {

	}

	@Override
	public void goBack() {
		// Resumes episode events, clears pause flags and shows the player again; this screen's own
		// resources are not released here.
		Episode1Controller.resumeEvents();
		PauseMenu.resetPauseFlags();
		ViewGameplay.player.isHidden = false;
	}
	
	@Override
	public void renderBackground(PolygonSpriteBatch batch) {
		
	}
	

	@Override
	public void render(PolygonSpriteBatch batch) {
		// Draw order sets the layering: background, planks, stars, icon buttons, then ropes on top
		// of them. The back button follows, and the skin preview is drawn last at skinOffset,
		// above everything.
		Bitmap2.draw(batch, background, 0, 0);
		skinPlank.draw(batch);
		quickPackPlank.draw(batch);
		healthPlank.draw(batch);
		stonesPlank.draw(batch);
		lifePlank.draw(batch);

		drawStars(batch);

		buttonTop.draw(batch);
		buttonMiddle.draw(batch);
		buttonBottom.draw(batch);
		if (!GameController.activationEventEnabled)
			quickPack.draw(batch);
		ropeTop.draw(batch);
		ropeMiddle.draw(batch);
		ropeBottom.draw(batch);
		ropeSmallBottom.draw(batch);
		ropeSmallTop.draw(batch);

		// The back button is hidden while a bonus pack is active.
		if (!GameController.bonusPackActive)
			backButton.draw(batch);

		if (selectedSkin != null) {
			Bitmap2.draw(batch, selectedSkin, skinOffset.x, skinOffset.y);
		}
	}

	@Override
	public void onPointerDragged(int pointerId, int x, int y) {
		
	}
	
	@Override
	public void onPointerDown(int pointerId, int x, int y) {
		// Regions are tested in order, so where they overlap the first match wins and the back
		// button takes priority.
		if (backButton.containsPoint(x, y)) {
			goBack();
		} else if (healthPlank.containsPoint(x, y)) {
			// Repeated taps are ignored while this plank's dialog is still unanswered, which stops
			// a second dialog from stacking.
			if (healthPending) {
				return;
			}
			healthPending = true;
			showBuyHealthDialog();
		} else if (stonesPlank.containsPoint(x, y)) {
			if (stonesPending) {
				return;
			}
			stonesPending = true;
			showBuyStonesDialog();
		} else if (lifePlank.containsPoint(x, y)) {
			DebugManager.log("clicked for 1 up", (short) 1);
			if (lifePending) {
				return;
			}
			lifePending = true;
			showBuyLifeDialog();
		} else if (!GameController.activationEventEnabled && quickPackPlank.containsPoint(x, y)) {
			if (quickPackPending) {
				return;
			}
			quickPackPending = true;
			showBuyFruitPackDialog();
		} else if (skinPlank.containsPoint(x, y)) {
			// Unlike the other planks, the skin plank sets its flag without checking it first, so
			// every tap opens another dialog.
			skinConfirmPending = true;
			showBuySkinDialog();
		}
	}
	
	@Override
	public void onPointerUp(int pointerId, int x, int y) {
		

	}
	
	@Override
	public void releaseButtons() {
		// Turns GameRenderer.enabled off and registers the back button and the five planks with
		// Targeting; quickPackPlank is registered even during the activation event.
		GameRenderer.enabled = false;
			
		Targeting.addWidgetTarget(backButton);
		Targeting.addWidgetTarget(healthPlank);
		Targeting.addWidgetTarget(lifePlank);
		Targeting.addWidgetTarget(stonesPlank);
		Targeting.addWidgetTarget(quickPackPlank);
		Targeting.addWidgetTarget(skinPlank);
	}
	
	@Override
	public void onDialogResult(int optionIndex) {
		// Option 0 is "Yes"; only the dialog whose pending flag is set is handled.
		if (skinConfirmPending) {
			skinConfirmPending = false;
			if (optionIndex == 0) {
				purchaseSelectedItem();
			}
			return;
		}
		if (quickPackPending) {
			quickPackPending = false;
			if (optionIndex == 0) {
				// useTinyFruitPack selects product 216 instead of 215; both go through the
				// real-money flow.
				if (GameController.useTinyFruitPack) {
					StoreManager.purchaseRealMoneyItem(216, StorePopup.createStorePopup(216, null), "inGameShopScreen");
				} else {
					StoreManager.purchaseRealMoneyItem(215, StorePopup.createStorePopup(215, null), "inGameShopScreen");
				}
			}
			return;
		}
		if (lifePending) {
			lifePending = false;
			if (optionIndex == 0) {
				int gameLevel = ViewGameplay.currentLevel;
				Player.purchaseLife();
			}
			return;
		}
		if (stonesPending) {
			stonesPending = false;
			if (optionIndex == 0) {
				int gameLevel = ViewGameplay.currentLevel;
				Player.purchaseWeapon();
			}
			return;
		}
		if (healthPending) {
			healthPending = false;
			if (optionIndex == 0) {
				// The refill goes to GameStorage, whose getMaxRefillAmount supplied the price
				// shown in the dialog.
				GameStorage.refillHealth();

			}
		}
	}
	
}
