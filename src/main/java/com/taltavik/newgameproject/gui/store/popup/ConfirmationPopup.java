/*
 * Shows a store confirmation popup and also serves as the static hub that turns purchases and
 * restores into game effects. A tap on the popup's "buybox" or "cancelbox" bounding box plays a
 * press animation, and onAnimationComplete then acts on it. The buy path either reports that the
 * player cannot afford the item or calls StoreHouse.startPurchase, and a later state change to 1
 * runs fulfillPurchase. The static side runs applyPurchases, then applyProductId, and then either
 * fulfillPurchase or a direct flag set, while restoreItem repeats most of fulfillPurchase's cases.
 * All popups share the static atlas, skeletonData and callbacks, which create loads lazily and
 * clearAssets or disposeAssets release.
 */
package com.taltavik.newgameproject.gui.store.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.IapManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Checkpoint;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Fruit;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.GenieObject;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.Magnet;
import com.taltavik.newgameproject.TreasureItem;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.SecretOrBonusArea;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.gui.ViewMenu;
import com.taltavik.newgameproject.gui.ViewSubscription;
import com.taltavik.newgameproject.gui.store.ShopScreen;
import com.taltavik.newgameproject.gui.store.ViewStore;
import com.taltavik.newgameproject.player.BullianPlayer;
import com.taltavik.newgameproject.player.PetSeahorse;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerStateGlide;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.ui.webView.implementations.PromoAdView;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.util.Arrays;

public class ConfirmationPopup extends StorePopup
{

	/**
	 * Shared by every popup instance and loaded once by loadSkeleton; only disposeAssets disposes
	 * it, while clearAssets just drops the reference.
	 */
	public  static  TextureAtlas      atlas;
	/**
	 * Parsed from the popup JSON at scale 1.2 in the same step that loads the atlas, so the two
	 * are null or set together.
	 */
	public static SkeletonData skeletonData;
	/**
	 * Actions for the "not enough fruits" dialog: the first entry switches the store to the fruit
	 * pack screen and the second is null; built lazily by initCallbacks.
	 */
	public static Runnable[] callbacks;
	/**
	 * Hashed animation names, used both to start the press animations in handlePointerUp and to
	 * recognise which one finished in onAnimationComplete.
	 */
	public static final int buyPressId = PlatformService.hashString("buyPress");
	public static final int cancelPressId = PlatformService.hashString("cancelPress");

	/**
	 * Main text, created with a default question by create and replaced by createWithBoxes.
	 */
	public TextBox messageBox;
	/**
	 * Optional second text, drawn directly below messageBox; stays null for popups made by create
	 * alone.
	 */
	public TextBox detailBox;
	/**
	 * Skeleton bone whose X scale drives the text scale in drawContent, so the text grows and
	 * shrinks with the popup animation.
	 */
	public Bone anchorBone;
	/**
	 * Scratch point reused for every text draw position; unlocked and dropped in dispose.
	 */
	public Point position;
	/**
	 * Countdown that delays the text: drawContent subtracts 16 per call and draws text only once
	 * the value is below zero. With 100 the values run 84, 68, 52, 36, 20, 4, -12, so text first
	 * appears on the eighth draw.
	 */
	public int fadeDelay = 100;
	/**
	 * Set while dispose runs so a nested dispose call returns at once; cleared again after
	 * super.dispose returns.
	 */
	public boolean disposed = false;

	public ConfirmationPopup(int id, ShopScreen shopScreen)
	{
		super(id, shopScreen);
	}

	/**
	 * Copies the dictionary keys into product ids, derives the restore flags from restoreMode, and
	 * passes each product with its dictionary value to applyProductId. The value becomes
	 * idToPrice, which only the NO_OF_* branches parse as a count.
	 */
	public static  void applyPurchases(DictionaryKeyValue purchases, boolean isRestore, int restoreMode)
	{
		Object[] keys = purchases.keys();
		int count = keys.length;
		String[] productIds = new String[count];
		// The cast throws ClassCastException if any key is not a String, before any product has
		// been applied.
		for (int i = 0; i < keys.length; i++)
		{
			productIds[i] = (String) keys[i];
		}

		// modes 1 and 2 are restores, only mode 2 applies consumables again
		boolean restoring = true;
		boolean showMessaage;
		// Traced: mode 1 gives restoring=true and show=false; mode 2 gives true and true; any
		// other mode, such as 0, gives false and false, so it counts as a fresh purchase.
		if (restoreMode == 1)
		{
			showMessaage = false;
		}
		else
		{
			if (restoreMode != 2)
			{
				restoring = false;
			}
			showMessaage = restoring;
		}

		for (int i = 0; i < count; i++)
		{
			// jsonString is passed as null, so a NO_OF_FRUITS entry falls back to the product id
			// as its backpack label.
			String value = (String) purchases.getValue(productIds[i]);
			applyProductId(productIds[i], restoring, showMessaage, null, value);
		}
	}

	/**
	 * Grants the effect of store item id, then plays the purchase sound. With isFresh the
	 * persisted "purchasedByDynamic_<id>" flag is written first, even for ids that match no case.
	 * Unknown ids change nothing else but still reach the sound step.
	 */
	public static void fulfillPurchase(int id, boolean isFresh)
	{
		if (isFresh)
		{
			Storage.putString("purchasedByDynamic_" + id, "true");

		}
		switch (id)
		{
			//------------------------------------------ GAME ITEMS -----------------------------------
			case 0:
				// Skin cases persist the skin through saveSkin, and when the store was opened
				// directly they also set the matching selection flag on ViewStore.instance.
				LevelInfo.saveSkin(Player.Skin.CLASSIC);
				if(Game.storeOpenedDirectly) ViewStore.instance.classicSkinSelected=true;
				break;
			case 1:

				if(Game.storeOpenedDirectly)ViewStore.instance.yellowSkinSelected=true;

				LevelInfo.saveSkin(Player.Skin.YELLOW);
				// Marks the store item as owned through StoreHouse; ids 2, 3, 36, 37, 39, 300, 301
				// and 302 also remove ads through removeAds.
				StoreHouse.getItem(id).grant();
				break;
			case 2:
				LevelInfo.saveSkin(Player.Skin.WARRIOR);
				if(Game.storeOpenedDirectly)ViewStore.instance.warriorSkinSelected=true;

				StoreHouse.getItem(id).grant();
				removeAds();
				break;
			case 3:
				LevelInfo.saveSkin(Player.Skin.MUMMY);
				if(Game.storeOpenedDirectly)ViewStore.instance.mummySkinSelected=true;
				StoreHouse.getItem(id).grant();
				removeAds();
				break;
			case 4:
				//HEALTH UPGRADE
				activatePlayerUpgrade();
				break;
			case 5:
				//PARACHUTE UPGRADE
				PlayerStateGlide.extendGlideTime();
				break;
			case 6:
				activateMagnet();
				break;
			case 7:
				activateFemaleGenie();
				break;
			case 8:
				activateMaleGenie();
				break;
			case 10:
				activateCheckpoint();
				break;

			case 11:
				grantAmmoPack();
				break;
			case 12:
				activateEnemyImmunity();
				break;
			case 13:
				activatePetBullian();
				break;
			case 14:
				activatePetBullianUpgrade();
				break;
			case 15:
				activatePetSeaHorse();
				break;
			case 16:
				activateFruitBonus();
				break;

			//------------------------------------------ ONE ups -----------------------------------

			case 17:
				grantOneLife();
				break;
			case 18:
				grantTwoLives();
				break;
			case 19:
				grantFiveLives();
				break;

			//------------------------------------------ ammo -----------------------------------


			case 20:
				grantStones();
				break;
			case 21:
				grantFewBoomerangs();
				break;
			case 22:
				grantSnowBalls();
				break;
			case 23:
				activateBonusArea();
				break;
			case 24:
				ViewMenu.unlockBossRush();
				break;
			case 25:
				// Sets the shared price factor to 0.5 rather than multiplying it, so repeating the
				// grant never lowers prices below half.
				StoreHouse.StoreItem.priceScale=0.5F;
				break;
			case 26:
				refillPlayerHealth();
				break;
			case 27:

				LevelInfo.saveParachuteType(Player.ParachuteType.LEAF);
				break;
			case 28:

				LevelInfo.saveParachuteType(Player.ParachuteType.BALLOON);
				break;
			case 29:

				LevelInfo.saveParachuteType(Player.ParachuteType.CARPET);
				break;
			case 30:

				LevelInfo.saveParachuteType(Player.ParachuteType.INNERWEAR);
				break;
			case 31:

				LevelInfo.saveParachuteType(Player.ParachuteType.RAINBOW);
				break;
			case 32:

				LevelInfo.saveParachuteType(Player.ParachuteType.SANTAHAT);
				break;

			//------------------------------------------ Characters -----------------------------------

			case 35:

				Debug.log("FACEBOOK DEBUG: fullfull"+StoreHouse.getItem(id).getLevel());

				// The skin for id 35 completes only once the item's level has reached its level
				// count; until then the method returns here and also skips the purchase sound.
				if(StoreHouse.getItem(id).getLevel()<StoreHouse.getItem(id).getLevelCount()){
					return;
				}
				else{
					Storage.putString("FBSKIN_STORED","True");
					if(Game.storeOpenedDirectly)
					{

						Debug.log("FACEBOOK DEBUG: character selected.");
						ViewStore.instance.facebookSkinSelected=true;
					}
					LevelInfo.saveSkin(Player.Skin.FACEBOOK);
				}
				break;
			case 36:
				LevelInfo.saveSkin(Player.Skin.PIRATE);
				if(Game.storeOpenedDirectly)ViewStore.instance.pirateSkinSelected=true;
				StoreHouse.getItem(id).grant();
				removeAds();
				break;
			case 37:
				LevelInfo.saveSkin(Player.Skin.ZOMBIE);
				if(Game.storeOpenedDirectly)ViewStore.instance.zombieSkinSelected=true;
				StoreHouse.getItem(id).grant();
				removeAds();
				break;
			case 38:
				StoreHouse.getItem(id).grant();
				break;
			case 39:
				StoreHouse.getItem(id).grant();
				removeAds();
				break;
			case 40:
				if(Game.storeOpenedDirectly)ViewStore.instance.santaSkinSelected=true;
				LevelInfo.saveSkin(Player.Skin.SANTA);
				StoreHouse.getItem(id).grant();
				break;

			//------------------------------------------ PACKS -----------------------------------

			case 201:
				removeAds();
				// When reached from the itemIdsByProduct lookup in applyProductId, isFresh is
				// false, so only removeAds runs and the pack-specific ad removal is skipped.
				if(isFresh) removeAdsByPack();
				break;
			case 202:
				// Fruit packs add a fixed amount to the backpack, labelled with the product id
				// mapped to this item; 202 to 213 also remove ads, while 215 and 216 only add
				// fruit.
				StoreHouse.addItemToBackpack(5000, (String) StoreHouse.productIdsByItem.get(id));
				removeAdsByPack();
				break;
			case 203:
				StoreHouse.addItemToBackpack(15000, (String) StoreHouse.productIdsByItem.get(id));
				removeAdsByPack();
				break;
			case 204:
				StoreHouse.addItemToBackpack(25000, (String) StoreHouse.productIdsByItem.get(id));
				removeAdsByPack();
				break;
			case 205:
				StoreHouse.addItemToBackpack(50000, (String) StoreHouse.productIdsByItem.get(id));
				removeAdsByPack();
				break;

			case 206:
				Debug.log("//** showAd fulfill");

				// Instead of granting anything this shows a rewarded ad; the sound step below is
				// skipped for this id.
				Game.showRewardedAdWithAnalytics(null, "ViewStore_Fruits", null);

				break;

			//------------------------------------------- COMBO PACKS --------------------------------------------------

			case 207:
				Debug.log("COMBO pack...");
				// Combo packs grant their listed contents and then extra lives: 207 adds 5, 208
				// adds 20 plus the ammo pack, and 209 adds 50 plus ammo, bonus time and boss rush.
				grantComboPack(id, true);
				ViewGameplay.addLives(5);
				removeAdsByPack();
				break;
			case 208:
				// Persistent markers for the combo purchase are written before anything is
				// granted, so they are set even if a later grant step throws.
				Storage.putString("SKIN_MUMMY_COMBO_PURCHASE", "notNull");

				Debug.log("COMBO pack...");
				grantComboPack(id, true);
				ViewGameplay.addLives(20);
				grantAmmoPack();
				removeAdsByPack();
				break;
			case 209:
				Storage.putString("SKIN_MUMMY_COMBO_PURCHASE", "notNull");
				Storage.putString("SKIN_WARRIOR_COMBO_PURCHASE", "notNull");

				Debug.log("COMBO pack...");
				grantComboPack(id, true);
				ViewGameplay.addLives(50);
				grantAmmoPack();
				activateBonusArea();
				removeAdsByPack();
				ViewMenu.unlockBossRush();
				break;

			case 210:
				StoreHouse.addItemToBackpack(125000, (String) StoreHouse.productIdsByItem.get(id));
				removeAdsByPack();
				break;
			case 211:
				StoreHouse.addItemToBackpack(300000, (String) StoreHouse.productIdsByItem.get(id));
				removeAdsByPack();
				break;
			case 212:
				StoreHouse.addItemToBackpack(500000, (String) StoreHouse.productIdsByItem.get(id));
				removeAdsByPack();
				break;
			case 213:
				StoreHouse.addItemToBackpack(1000000, (String) StoreHouse.productIdsByItem.get(id));
				removeAdsByPack();
				break;
			case 215:
				StoreHouse.addItemToBackpack(15000, (String) StoreHouse.productIdsByItem.get(id));
				break;
			case 216:
				StoreHouse.addItemToBackpack(8000, (String) StoreHouse.productIdsByItem.get(id));
				break;

			case 300:
				StoreHouse.getItem(id).grant();
				removeAds();
				break;
			case 301:
				LevelInfo.saveSkin(Player.Skin.PRINCESS);
				if(Game.storeOpenedDirectly)ViewStore.instance.princessSkinSelected=true;
				StoreHouse.getItem(id).grant();
				removeAds();
				break;
			case 302:
				LevelInfo.saveSkin(Player.Skin.GIRL_WARRIOR);
				if(Game.storeOpenedDirectly)ViewStore.instance.girlWarriorSkinSelected=true;
				StoreHouse.getItem(id).grant();
				removeAds();
				break;
			case 303:
				grantBoomerangPack();
				break;

			//------------------------------------------- SUBSCRIPTIONS --------------------------------------------------

			case 304:
			case 305:
			case 306:
			case 307:
				// All four subscription ids share one path: grant the pack items the player does
				// not own yet, enable unlimited weapons, then remove ads only if ads are still
				// enabled.
				ViewSubscription.logSubscription("Subscription pack..."+id);

				subscribeItems(id);

				ViewSubscription.logSubscription("Activate Unlimited Weapons");
				grantSubscriptionItems();

				removeAdsBySubscription();
				break;

			case 2091:

				// Combo pack with its own id, outside the 2xx range; it grants its contents plus a
				// 100-boomerang pack.
				Storage.putString("SKIN_PIRATE_COMBO_PURCHASE", "notNull");
				Debug.log("COMBO pack...");

				grantComboPack(id, true);
				grantBoomerangPack();
				removeAdsByPack();
				break;

			default:
				break;
		}

		// The sound plays only when a sound is loaded and the current view exists and is not index
		// 515; id 206 never plays it.
		if(id==206) Debug.log("//**  Dont play sound");
		else
			if(ViewStore.boughtSound!=null)
			{
				GameView currentView = GameManager.currentView;
				if(currentView!=null&&currentView.index!=515)
				{
					ViewStore.boughtSound.play();
				}
			}
	}

	/**
	 * Applies only the in-game effect for a subset of ids, with no skins, packs, storage flags or
	 * sound. For 201 it sets just the ads-disabled flag, without granting the item or persisting
	 * anything.
	 */
	public static void applyGameEffect(int id) {
		switch (id) {

			case 6:
				activateMagnet();
				break;
			case 7:
				activateFemaleGenie();
				break;
			case 8:
				activateMaleGenie();
				break;
			case 10:
				activateCheckpoint();
				break;
			case 11:
				grantAmmoPack();
				break;
			case 12:
				activateEnemyImmunity();
				break;
			case 13:
				activatePetBullian();
				break;
			case 14:
				activatePetBullianUpgrade();
				break;
			case 15:
				activatePetSeaHorse();
				break;
			case 25:
				StoreHouse.StoreItem.priceScale=0.5F;
				break;
			case 26:
				refillPlayerHealth();
				break;
			case 201:
				Game.adsDisabled = true;
				break;
			default:
				break;
		}
	}

	/**
	 * Repeats fulfillPurchase's cases for restores, with these differences: no
	 * "purchasedByDynamic_" flag is written, 201 never calls removeAdsByPack, and combo packs pass
	 * false so their fruit is not added again. Ids 304 to 307 have no case here and fall to
	 * default, but the purchase sound still plays.
	 */
	public static void restoreItem(int id) {
		switch (id)
		{
			//------------------------------------------ GAME ITEMS -----------------------------------
			case 0:
				LevelInfo.saveSkin(Player.Skin.CLASSIC);
				if(Game.storeOpenedDirectly) ViewStore.instance.classicSkinSelected=true;
				break;
			case 1:

				if(Game.storeOpenedDirectly)ViewStore.instance.yellowSkinSelected=true;

				LevelInfo.saveSkin(Player.Skin.YELLOW);
				StoreHouse.getItem(id).grant();
				break;
			case 2:
				LevelInfo.saveSkin(Player.Skin.WARRIOR);
				if(Game.storeOpenedDirectly)ViewStore.instance.warriorSkinSelected=true;

				StoreHouse.getItem(id).grant();
				removeAds();
				break;
			case 3:
				LevelInfo.saveSkin(Player.Skin.MUMMY);
				if(Game.storeOpenedDirectly)ViewStore.instance.mummySkinSelected=true;
				StoreHouse.getItem(id).grant();
				removeAds();
				break;
			case 4:
				//HEALTH UPGRADE
				activatePlayerUpgrade();
				break;
			case 5:
				//PARACHUTE UPGRADE
				PlayerStateGlide.extendGlideTime();
				break;
			case 6:
				activateMagnet();
				break;
			case 7:
				activateFemaleGenie();
				break;
			case 8:
				activateMaleGenie();
				break;
			case 10:
				activateCheckpoint();
				break;

			case 11:
				grantAmmoPack();
				break;
			case 12:
				activateEnemyImmunity();
				break;
			case 13:
				activatePetBullian();
				break;
			case 14:
				activatePetBullianUpgrade();
				break;
			case 15:
				activatePetSeaHorse();
				break;
			case 16:
				activateFruitBonus();
				break;

			//------------------------------------------ ONE ups -----------------------------------

			case 17:
				grantOneLife();
				break;
			case 18:
				grantTwoLives();
				break;
			case 19:
				grantFiveLives();
				break;

			//------------------------------------------ ammo -----------------------------------


			case 20:
				grantStones();
				break;
			case 21:
				grantFewBoomerangs();
				break;
			case 22:
				grantSnowBalls();
				break;
			case 23:
				activateBonusArea();
				break;
			case 24:
				ViewMenu.unlockBossRush();
				break;
			case 25:
				StoreHouse.StoreItem.priceScale=0.5F;
				break;
			case 26:
				refillPlayerHealth();
				break;
			case 27:

				LevelInfo.saveParachuteType(Player.ParachuteType.LEAF);
				break;
			case 28:

				LevelInfo.saveParachuteType(Player.ParachuteType.BALLOON);
				break;
			case 29:

				LevelInfo.saveParachuteType(Player.ParachuteType.CARPET);
				break;
			case 30:

				LevelInfo.saveParachuteType(Player.ParachuteType.INNERWEAR);
				break;
			case 31:

				LevelInfo.saveParachuteType(Player.ParachuteType.RAINBOW);
				break;
			case 32:

				LevelInfo.saveParachuteType(Player.ParachuteType.SANTAHAT);
				break;

			//------------------------------------------ Characters -----------------------------------

			case 35:

				Debug.log("FACEBOOK DEBUG: fullfull"+StoreHouse.getItem(id).getLevel());

				if(StoreHouse.getItem(id).getLevel()<StoreHouse.getItem(id).getLevelCount()){
					return;
				}
				else{
					Storage.putString("FBSKIN_STORED","True");
					if(Game.storeOpenedDirectly)
					{

						Debug.log("FACEBOOK DEBUG: character selected.");
						ViewStore.instance.facebookSkinSelected=true;
					}
					LevelInfo.saveSkin(Player.Skin.FACEBOOK);
				}
				break;
			case 36:
				LevelInfo.saveSkin(Player.Skin.PIRATE);
				if(Game.storeOpenedDirectly)ViewStore.instance.pirateSkinSelected=true;
				StoreHouse.getItem(id).grant();
				removeAds();
				break;
			case 37:
				LevelInfo.saveSkin(Player.Skin.ZOMBIE);
				if(Game.storeOpenedDirectly)ViewStore.instance.zombieSkinSelected=true;
				StoreHouse.getItem(id).grant();
				removeAds();
				break;
			case 38:
				StoreHouse.getItem(id).grant();
				break;
			case 39:
				StoreHouse.getItem(id).grant();
				removeAds();
				break;
			case 40:
				if(Game.storeOpenedDirectly)ViewStore.instance.santaSkinSelected=true;
				LevelInfo.saveSkin(Player.Skin.SANTA);
				StoreHouse.getItem(id).grant();
				break;

			//------------------------------------------ PACKS -----------------------------------

			case 201:
				// Restoring 201 removes ads without the pack-specific storage key or the AdManager
				// call.
				removeAds();
				break;
			case 202:
				StoreHouse.addItemToBackpack(5000, (String) StoreHouse.productIdsByItem.get(id));
				removeAdsByPack();
				break;
			case 203:
				StoreHouse.addItemToBackpack(15000, (String) StoreHouse.productIdsByItem.get(id));
				removeAdsByPack();
				break;
			case 204:
				StoreHouse.addItemToBackpack(25000, (String) StoreHouse.productIdsByItem.get(id));
				removeAdsByPack();
				break;
			case 205:
				StoreHouse.addItemToBackpack(50000, (String) StoreHouse.productIdsByItem.get(id));
				removeAdsByPack();
				break;

			case 206:
				Debug.log("//** showAd fulfill");

				Game.showRewardedAdWithAnalytics(null, "ViewStore_Fruits", null);

				break;

			//------------------------------------------- COMBO PACKS --------------------------------------------------

			case 207:
				Debug.log("COMBO pack...");
				// false keeps the pack's fruit out of the backpack; only the non-fruit items and
				// the extra lives are granted.
				grantComboPack(id, false);
				ViewGameplay.addLives(5);
				removeAdsByPack();
				break;
			case 208:
				Storage.putString("SKIN_MUMMY_COMBO_PURCHASE", "notNull");

				Debug.log("COMBO pack...");
				grantComboPack(id, false);
				ViewGameplay.addLives(20);
				grantAmmoPack();
				removeAdsByPack();
				break;
			case 209:
				Storage.putString("SKIN_MUMMY_COMBO_PURCHASE", "notNull");
				Storage.putString("SKIN_WARRIOR_COMBO_PURCHASE", "notNull");

				Debug.log("COMBO pack...");
				grantComboPack(id, false);
				ViewGameplay.addLives(50);
				grantAmmoPack();
				activateBonusArea();
				removeAdsByPack();
				ViewMenu.unlockBossRush();
				break;

			case 210:
				StoreHouse.addItemToBackpack(125000, (String) StoreHouse.productIdsByItem.get(id));
				removeAdsByPack();
				break;
			case 211:
				StoreHouse.addItemToBackpack(300000, (String) StoreHouse.productIdsByItem.get(id));
				removeAdsByPack();
				break;
			case 212:
				StoreHouse.addItemToBackpack(500000, (String) StoreHouse.productIdsByItem.get(id));
				removeAdsByPack();
				break;
			case 213:
				StoreHouse.addItemToBackpack(1000000, (String) StoreHouse.productIdsByItem.get(id));
				removeAdsByPack();
				break;
			case 215:
				StoreHouse.addItemToBackpack(15000, (String) StoreHouse.productIdsByItem.get(id));
				break;
			case 216:
				StoreHouse.addItemToBackpack(8000, (String) StoreHouse.productIdsByItem.get(id));
				break;

			case 300:
				StoreHouse.getItem(id).grant();
				removeAds();
				break;
			case 301:
				LevelInfo.saveSkin(Player.Skin.PRINCESS);
				if(Game.storeOpenedDirectly)ViewStore.instance.princessSkinSelected=true;
				StoreHouse.getItem(id).grant();
				removeAds();
				break;
			case 302:
				LevelInfo.saveSkin(Player.Skin.GIRL_WARRIOR);
				if(Game.storeOpenedDirectly)ViewStore.instance.girlWarriorSkinSelected=true;
				StoreHouse.getItem(id).grant();
				removeAds();
				break;
			case 303:
				grantBoomerangPack();
				break;

			case 2091:

				Storage.putString("SKIN_PIRATE_COMBO_PURCHASE", "notNull");
				Debug.log("COMBO pack...");

				grantComboPack(id, false);
				grantBoomerangPack();
				removeAdsByPack();
				break;

			default:
				break;
		}

		if(id==206) Debug.log("//**  Dont play sound");
		else
			if(ViewStore.boughtSound!=null)
			{
				GameView currentView = GameManager.currentView;
				if(currentView!=null&&currentView.index!=515)
				{
					ViewStore.boughtSound.play();
				}
			}
	}

	/**
	 * Maps a store product id to its effect. A match in StoreHouse.itemIdsByProduct wins.
	 * Otherwise the id is compared case-insensitively with known names, some of which also accept
	 * a numeric alias. Consumables use "!isRestore||showMessaage": ONE_UP with mode 1 (true,
	 * false) is skipped, while mode 2 (true, true) calls fulfillPurchase(17, true) and adds one
	 * life. Durable items on restore set their flags directly instead. Unmatched ids do nothing.
	 */
	public static void applyProductId(String productId, boolean isRestore, boolean showMessaage, String jsonString, String idToPrice)
	{

		if(StoreHouse.itemIdsByProduct.containsKey(productId))
		{
			// The mapped value is cast to Integer and fulfilled with isFresh false, so no
			// "purchasedByDynamic_" flag is written for these products.
			fulfillPurchase((Integer) StoreHouse.itemIdsByProduct.get(productId), false);
		}
		else
			if(productId.equalsIgnoreCase("HEALTH_UPGRADE"))
		{
			if(!isRestore||showMessaage) fulfillPurchase(4, true);
		}
		else
			if(productId.equalsIgnoreCase("PARACHUTE_UPGRADE"))
		{
			if(!isRestore||showMessaage)fulfillPurchase(5, true);
		}
		else
			if(productId.equalsIgnoreCase("removeAds"))
		{
			if(!isRestore||showMessaage)fulfillPurchase(201, true);
		}
		else
			if(productId.equalsIgnoreCase("MAGNET_UPGRADE"))
		{
			if(!isRestore||showMessaage)fulfillPurchase(6, true);
		}
		else
			if(productId.equalsIgnoreCase("MALE_GENIE_UPGRADE"))
		{
			if(!isRestore||showMessaage)fulfillPurchase(7, true);
		}
		else
			if(productId.equalsIgnoreCase("FEMALE_GENIE_UPGRADE "))
		{
			if(!isRestore||showMessaage)fulfillPurchase(8, true);
		}
		else
		if(productId.equalsIgnoreCase("CHECKPOINT_HEALTH_UPGRADE"))
		{
			if(!isRestore||showMessaage)fulfillPurchase(9, true);
		}
		else
		if(productId.equalsIgnoreCase("CHECKPOINT_INVISIBLITY "))
		{
			if(!isRestore||showMessaage)fulfillPurchase(10, true);
		}
		else
			if(productId.equalsIgnoreCase("UNLIMITED_AMMO"))
		{
			// On restore only the backpack flag is set; the weapon count that grantAmmoPack sets
			// is left as it is.
			if(isRestore) PlayerBackpack.hasUnlimitedWeapons=true;
			else fulfillPurchase(11, true);
		}
		else
			if(productId.equalsIgnoreCase("THROWN_ENEMY_IMMUNITY"))
		{
			if(isRestore) Player.thrownEnemyImmune=true;
			else fulfillPurchase(12, true);

		}
		else

			if(productId.equalsIgnoreCase("BULLIAN_HEALTH_UPGRADE "))
		{
			if(!isRestore||showMessaage)fulfillPurchase(13, true);
		}
		else
			if(productId.equalsIgnoreCase("BULLIAN_SPIKE_IMMUNITY "))
		{
			if(isRestore) Constants.bullianSpikeImmunity=true;
			else  fulfillPurchase(14, true);
		}
		else
			if(productId.equalsIgnoreCase("SEAHORSE_HEALTH_UPGRADE "))
		{
			if(!isRestore||showMessaage)fulfillPurchase(15, true);

		}
		else
			if(productId.equalsIgnoreCase("DOUBLE_FRUITS"))
		{
			if(isRestore) Fruit.doubleFruitsMultiplier=2;
			else fulfillPurchase(16, true);

		}

		else

			if(productId.equalsIgnoreCase("ONE_UP"))
		{
			if(!isRestore||showMessaage)fulfillPurchase(17, true);
		}
		else
			if(productId.equalsIgnoreCase("TWO_UP"))
		{
			if(!isRestore||showMessaage)fulfillPurchase(18, true);
		}
		else
			if(productId.equalsIgnoreCase("FIVE_UP"))
		{
			if(!isRestore||showMessaage)fulfillPurchase(19, true);
		}
		else
			if(productId.equalsIgnoreCase("STONE"))
		{
			if(!isRestore||showMessaage)fulfillPurchase(20, true);
		}
		else
			if(productId.equalsIgnoreCase("BOOMERANG"))
		{
			if(!isRestore||showMessaage)fulfillPurchase(21, true);
		}
		else
			if(productId.equalsIgnoreCase("BOOMERANG_COMBO_PACK_4"))
		{
			if(!isRestore||showMessaage) fulfillPurchase(303, true);
		}
		else
		if(productId.equalsIgnoreCase("ICEBALL"))
		{
			if(!isRestore||showMessaage)fulfillPurchase(22, true);
		}
		else
			if(productId.equalsIgnoreCase("INCREASE_BONUS_AREA_TIMER"))
		{
			if(!isRestore||showMessaage)fulfillPurchase(23, true);
		}
		else
			if(productId.equalsIgnoreCase("BOSS_RUSH_MODE")||productId.equalsIgnoreCase("24"))
			{
				// Restore sets the unlock flag directly; only a fresh purchase goes through
				// ViewMenu.unlockBossRush.
				if(isRestore)
				{
					ViewMenu.bossRushUnlocked=true;
				}
				else
				{
					fulfillPurchase(24, true);
				}
			}
			else
				if(productId.equalsIgnoreCase("HALF_STORE_PRICES"))
				{
					// Applied whatever the restore mode is, because setting the factor to 0.5
					// twice has the same result as setting it once.
					fulfillPurchase(25, true);
				}
				else
					if(productId.equalsIgnoreCase("REFILL_HEALTH"))
				{
					if(!isRestore||showMessaage)fulfillPurchase(26, true);
				}

				else
					if(productId.equalsIgnoreCase("PARACHUTE_LEAF ")||productId.equalsIgnoreCase("27"))
				{
					if(isRestore)
					{
						// On restore this uses setParachuteType, while a fresh purchase goes
						// through fulfillPurchase and its saveParachuteType.
						LevelInfo.setParachuteType(Player.ParachuteType.LEAF);
					}
					else
					fulfillPurchase(27, true);
				}
				else
					if(productId.equalsIgnoreCase("PARACHUTE_BALLOON ")||productId.equalsIgnoreCase("28"))
				{
					if(isRestore) LevelInfo.setParachuteType(Player.ParachuteType.BALLOON);
					else
					fulfillPurchase(28, true);
				}
								else
								if(productId.equalsIgnoreCase("PARACHUTE_CARPET")||productId.equalsIgnoreCase("29"))
				{

					if(isRestore) LevelInfo.setParachuteType(Player.ParachuteType.CARPET);
					else
						fulfillPurchase(29, true);
				}else
									if(productId.equalsIgnoreCase("PARACHUTE_INNERWEAR ")||productId.equalsIgnoreCase("30"))
			{
				if(isRestore)
				{

					LevelInfo.setParachuteType(Player.ParachuteType.INNERWEAR);
				}
				else
				fulfillPurchase(30, true);
				}
				else
									if(productId.equalsIgnoreCase("PARACHUTE_RAINBOW ")||productId.equalsIgnoreCase("31"))
									{
										if(isRestore)
										{

											LevelInfo.setParachuteType(Player.ParachuteType.RAINBOW);
										}
										else
											fulfillPurchase(31, true);
									}
										else
											if(productId.equalsIgnoreCase("PARACHUTE_SANTAHAT")||productId.equalsIgnoreCase("32"))
											{
												if(isRestore)
												{

													LevelInfo.setParachuteType(Player.ParachuteType.SANTAHAT);
												}
												else
													fulfillPurchase(32, true);
											}

												else
													//-------------------------------------------------------------- PACKS --------------------------------------------------------
													if(productId.equalsIgnoreCase("FRUITPACK1"))
		{
			// Restore adds the pack's fruit directly, so no ads are removed on restore; the
			// boomerang pack below is granted on both paths and in every restore mode.
			if(isRestore) StoreHouse.addItemToBackpack(5000, (String) StoreHouse.productIdsByItem.get(202));
			else
			fulfillPurchase(202, true);

			grantBoomerangPack();


		}


		else
			if(productId.equalsIgnoreCase("FRUITPACK2"))
		{
			// Restores of fruit packs add fruit even in mode 1, unlike the consumables above that
			// check showMessaage.
			if(isRestore)StoreHouse.addItemToBackpack(15000, (String) StoreHouse.productIdsByItem.get(203));
			else
			fulfillPurchase(203, true);

		}
		else
			if(productId.equalsIgnoreCase("FRUITPACK3"))
		{
			if(isRestore)StoreHouse.addItemToBackpack(25000, (String) StoreHouse.productIdsByItem.get(204));
			else
			fulfillPurchase(204, true);
		}
		else
			if(productId.equalsIgnoreCase("FRUITPACK4"))
		{
			if(isRestore)StoreHouse.addItemToBackpack(50000, (String) StoreHouse.productIdsByItem.get(205));
			else
			fulfillPurchase(205, true);
		}else
			if(productId.equalsIgnoreCase("FRUITPACK5"))
		{
			if(isRestore)StoreHouse.addItemToBackpack(125000, (String) StoreHouse.productIdsByItem.get(210));
			else
			fulfillPurchase(210, true);
		}
		else
			if(productId.equalsIgnoreCase("FRUITPACK6"))
		{
			if(isRestore)StoreHouse.addItemToBackpack(300000, (String) StoreHouse.productIdsByItem.get(211));
			else
			fulfillPurchase(211, true);
		}
		else
			if(productId.equalsIgnoreCase("FRUITPACK7"))
		{
			if(isRestore)StoreHouse.addItemToBackpack(500000, (String) StoreHouse.productIdsByItem.get(212));
			else
			fulfillPurchase(212, true);
		}

		else
			//-------------------------------------------------------------------- SKINS -------------------------------------------------------------------

			if(productId.equalsIgnoreCase("SKIN_ADDU")||productId.equalsIgnoreCase("0"))
		{
			if(isRestore)
			{
				// Skin restores select the skin, mark the store item as featured and set the store
				// selection flag; unlike fulfillPurchase they do not grant the item or remove ads.
				LevelInfo.setSkin(Player.Skin.CLASSIC);
				StoreHouse.getItem(0).setFeatured(true);
				if(Game.storeOpenedDirectly) ViewStore.instance.classicSkinSelected=true;
			}
			else
				fulfillPurchase(0, true);
		}
		else
			if(productId.equalsIgnoreCase("SKIN_FACEBOOK")||productId.equalsIgnoreCase("35"))
		{
			if(isRestore)
			{
				LevelInfo.setSkin(Player.Skin.FACEBOOK);

				StoreHouse.getItem(35).setFeatured(true);
				if(Game.storeOpenedDirectly)ViewStore.instance.facebookSkinSelected=true;

			}

			else
			fulfillPurchase(35, true);
		}
		else
			if(productId.equalsIgnoreCase("SKIN_MUMMY")||productId.equalsIgnoreCase("3"))
		{
			if(isRestore)
			{
				LevelInfo.setSkin(Player.Skin.MUMMY);

				StoreHouse.getItem(3).setFeatured(true);
				if(Game.storeOpenedDirectly)ViewStore.instance.mummySkinSelected=true;
			}
			else
			fulfillPurchase(3, true);
		}
		else
			if(productId.equalsIgnoreCase("SKIN_PADDU")||productId.equalsIgnoreCase("1"))
		{
			if(isRestore)
			{
				LevelInfo.setSkin(Player.Skin.YELLOW);

				StoreHouse.getItem(1).setFeatured(true);
				if(Game.storeOpenedDirectly)ViewStore.instance.yellowSkinSelected=true;
			}
			else
			fulfillPurchase(1, true);
		}
		else
			if(productId.equalsIgnoreCase("SKIN_SANTA")||productId.equalsIgnoreCase("40"))
		{
			if(isRestore)
			{
				LevelInfo.setSkin(Player.Skin.SANTA);

				StoreHouse.getItem(40).setFeatured(true);
				if(Game.storeOpenedDirectly)ViewStore.instance.santaSkinSelected=true;
			}
			else
				fulfillPurchase(40, true);
		}
				else
					if(productId.equalsIgnoreCase("SKIN_PIRATE")||productId.equalsIgnoreCase("36"))
		{
			if(isRestore)
			{
				LevelInfo.setSkin(Player.Skin.PIRATE);

				StoreHouse.getItem(36).setFeatured(true);
				if(Game.storeOpenedDirectly)ViewStore.instance.pirateSkinSelected=true;
			}
			else
						fulfillPurchase(36, true);
		}

		else	if(productId.equalsIgnoreCase("SKIN_WARRIOR")||productId.equalsIgnoreCase("2"))
		{
			if(isRestore)
			{
				LevelInfo.setSkin(Player.Skin.WARRIOR);

				StoreHouse.getItem(2).setFeatured(true);
				if(Game.storeOpenedDirectly)ViewStore.instance.warriorSkinSelected=true;
			}
			else
				fulfillPurchase(2, true);
		}
				else

					if(productId.equalsIgnoreCase("SKIN_ZOMBI")||productId.equalsIgnoreCase("37"))
		{
			if(isRestore)
			{
				LevelInfo.setSkin(Player.Skin.ZOMBIE);

				StoreHouse.getItem(37).setFeatured(true);
				if(Game.storeOpenedDirectly)ViewStore.instance.zombieSkinSelected=true;
			}
			else
						fulfillPurchase(37, true);
		}
						else

			//----------------------------------------GENERAL VALUES-----------------------------------------------------------------------------


			if(productId.equalsIgnoreCase("NO_OF_STONES"))
			{
				// Counts come from idToPrice; Integer.parseInt throws NumberFormatException when
				// that value is null or not a whole number. Slot 0 is the one grantStones uses, 3
				// the one the boomerang grants use, and 2 the one grantSnowBalls uses.
				if(showMessaage||!isRestore)TreasureItem.addScore(0, Integer.parseInt(idToPrice));
			}
			else
				if(productId.equalsIgnoreCase("NO_OF_BOOMERANG"))
				{
					if(showMessaage||!isRestore)TreasureItem.addScore(3, Integer.parseInt(idToPrice));
				}
				else
					if(productId.equalsIgnoreCase("NO_OF_SNOW_BALL"))
					{
						if(showMessaage||!isRestore)TreasureItem.addScore(2, Integer.parseInt(idToPrice));

					}
					else
						if(productId.equalsIgnoreCase("NO_OF_LIVES"))
						{
							if(showMessaage||!isRestore)ViewGameplay.addLives(Integer.parseInt(idToPrice));
						}
						else
							if(productId.equalsIgnoreCase("COMBO_PACK_1"))
		{
			if(isRestore)
			{
				// Combo restores always add the pack's backpack entry; the extra lives are added
				// only when showMessaage is set (mode 2).
				grantComboPack(207, true);
				StoreHouse.getItem(207).setFeatured(true);
				if(showMessaage) ViewGameplay.addLives(5);
			}
			else
				fulfillPurchase(207, true);
		}
		else
			if(productId.equalsIgnoreCase("COMBO_PACK_2"))
		{
			if(isRestore)
			{
				grantComboPack(208, true);
				StoreHouse.getItem(208).setFeatured(true);
				if(showMessaage)ViewGameplay.addLives(20);
			}
			else
				fulfillPurchase(208, true);
		}
		else
			if(productId.equalsIgnoreCase("COMBO_PACK_3"))
		{
			if(isRestore)
			{
				StoreHouse.getItem(209).setFeatured(true);
				grantComboPack(207, true);
				if(showMessaage)ViewGameplay.addLives(50);
				// The unlimited weapons and boss rush flags are set in every restore mode; lives
				// and bonus time need mode 2.
				PlayerBackpack.hasUnlimitedWeapons=true;
				if(showMessaage)activateBonusArea();
				ViewMenu.bossRushUnlocked=true;

			}
			else
				fulfillPurchase(209, true);
		}
		else
			if(productId.equalsIgnoreCase("COMBO_PACK_4"))
		{
			if(isRestore)
			{
				StoreHouse.getItem(2091).setFeatured(true);
				grantComboPack(2091, true);
				if(showMessaage)grantBoomerangPack();

			}
			else
				fulfillPurchase(2091, true);

		}

		else
			if(productId.equalsIgnoreCase("NO_OF_FRUITS"))
		{
			if(showMessaage||!isRestore)
			{

				// The backpack label is jsonString when given, otherwise the product id;
				// applyPurchases always passes null, so it uses the product id.
				StoreHouse.addItemToBackpack(Integer.parseInt(idToPrice), jsonString != null ? jsonString : productId);
			}
		}
		else
			if(productId.equalsIgnoreCase("SKIN_GIRL_WARRIOR"))
		{
			if(isRestore)
			{
				// These two skins match only by name, with no numeric alias, and their restore
				// also grants the store item.
				LevelInfo.setSkin(Player.Skin.GIRL_WARRIOR);

				StoreHouse.getItem(302).setFeatured(true);
				StoreHouse.getItem(302).grant();
			}
			else
						fulfillPurchase(302, true);
		}

		else
			if(productId.equalsIgnoreCase("SKIN_PRINCESS"))
		{
				if(isRestore)
				{
					LevelInfo.setSkin(Player.Skin.PRINCESS);

					StoreHouse.getItem(301).setFeatured(true);
					StoreHouse.getItem(301).grant();
				}
				else
						fulfillPurchase(301, true);
		}
	}

	/**
	 * Builds a popup for store item id. It first loads the shared store font once; if that fails,
	 * the exception is printed and creation continues with the font still null. It then loads the
	 * shared skeleton and callbacks, places the skeleton, starts in state 0 and sets a default
	 * message.
	 */
	public static ConfirmationPopup create(int id, ShopScreen shopScreen)
	{

		try {
			if (ViewStore.storeFont == null) {
				ViewStore.storeFont = new GameFont("Images/GUI/storeScreen/font/storeFont1", "VS");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		{
			ConfirmationPopup p = new ConfirmationPopup(id,shopScreen);
			loadSkeleton();

			initCallbacks();

			p.skeleton = new SpineSkeleton(p, atlas, skeletonData);

			// 400,240 is the centre of the 800×480 area that drawContent dims.
			p.skeleton.skeleton.setPosition(400.0F, 240.0F);
			// The collider reads the skeleton's bounding-box attachments, which handlePointerUp
			// hit-tests by name.
			p.collision = new SpineCollider(p.skeleton.skeleton);
			p.setState(0);

			p.messageBox = new TextBox(ViewStore.storeFont, 400, 100, "\nAre you sure?", 1.0f);
			p.messageBox.setHorizontalAlign(TextBox.ALIGN_CENTER);
			p.messageBox.setVerticalAlign(TextBox.VERTICAL_CENTER);

			// Spine's findBone returns null when no bone has this name; drawContent reads this
			// bone's X scale every frame once the text is shown.
			Bone b = p.skeleton.skeleton.findBone("bone");

			p.anchorBone = b;
			p.position = new Point();


			return p;

		}



	}

	/**
	 * Builds a popup through create, then swaps in the caller's message box and a clone of the
	 * detail box. The message box is not cloned, so the caller's own box gets the new size,
	 * wrapping, alignment and, for id 209, the 0.45 scale. The detail clone is 300 wide and scaled
	 * 0.7, leaving the caller's detail box unchanged.
	 */
	public static ConfirmationPopup createWithBoxes(int id, ShopScreen shopScreen, TextBox message, TextBox detail)
	{
		if (id==209){
			message.scale=0.45f;
		}
		ConfirmationPopup popup = create(id,shopScreen);
		popup.messageBox = message;
		popup.messageBox.width = 400;
		popup.messageBox.height = 160;
		popup.messageBox.wrapText();
		popup.messageBox.setHorizontalAlign(TextBox.ALIGN_CENTER);
		popup.messageBox.setVerticalAlign(TextBox.VERTICAL_CENTER);
		popup.detailBox = detail.clone();
		popup.detailBox.width=300;
		popup.detailBox.wrapText();
		popup.detailBox.scale=0.7f;

		return popup;
	}

	/**
	 * Releases the text boxes and the position point before the base class cleanup; the disposed
	 * flag stops a nested call from releasing them twice.
	 */
	@Override
	public void dispose()
	{

		if(disposed) return;
		disposed=true;
		if (messageBox!=null)
		{
			messageBox.dispose();
		}
		messageBox=null;
		if (detailBox!=null)
		{
			detailBox.dispose();

		}
		detailBox=null;
		anchorBone=null;
		if (position!=null)
		{
			position.unlock();
		}
		position=null;

		super.dispose();
		disposed=false;
	}

	public static void activatePetBullian()
	{
		BullianPlayer.increaseHp();
	}

	public static void activatePetSeaHorse()
	{
		PetSeahorse.upgradeHealth();

	}

	/**
	 * Builds the dialog actions only when none exist, so repeated create calls reuse one array
	 * until clearAssets or disposeAssets reset it to null.
	 */
	public static void initCallbacks() {
		if (callbacks==null)
		{
			callbacks = new Runnable[] {new Runnable()
			{
				@Override
				public void run()
				{
					ViewStore.switchScreen(ViewStore.fruitPackScreen);

				}
			}, null};
		}


	}

	/**
	 * Only the atlas is checked, because the skeleton data is loaded in the same block; the 1.2
	 * scale is applied while parsing, so every skeleton built from this data shares it.
	 */
	public static void loadSkeleton()
	{
		if (ConfirmationPopup.atlas==null)
		{
			ConfirmationPopup.atlas=BitmapCacher.loadAtlas("Images/GUI/storeScreen/popUps/skeleton"+".atlas");
			SkeletonJson sj = new SkeletonJson(ConfirmationPopup.atlas);
			sj.setScale(1.2F);
			ConfirmationPopup.skeletonData = sj.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/popUps/skeleton"+".json"));
		}
	}
	/**
	 * Called at the start of every updateContent; it has an empty body.
	 */
	public final void clearState()
	{

	}
	public static void activateMagnet()

	{
		Magnet.upgradeMagnetTime();
	}
	/**
	 * Uses the same score slot as grantFewBoomerangs and the NO_OF_BOOMERANG branch, but adds 100
	 * instead of 10.
	 */
	public static void grantBoomerangPack()
	{
		TreasureItem.addScore(3, 100);
	}
	public static void grantFewBoomerangs()
	{
		TreasureItem.addScore(3, 10);
	}
	public static void grantStones()
	{
		TreasureItem.addScore(0, 10);
	}
	public static void grantOneLife()
	{
		ViewGameplay.addLives(1);
	}
	public static void grantTwoLives()
	{
		ViewGameplay.addLives(2);
	}
	public static void grantFiveLives()
	{
		ViewGameplay.addLives(5);
	}
	public static void grantSnowBalls()
	{
		TreasureItem.addScore(2, 10);
	}
	/**
	 * Turns on unlimited ammo and then sets the weapon count and type to 10 and 0, the same values
	 * grantSubscriptionItems uses.
	 */
	public static void grantAmmoPack()
	{
		PlayerBackpack.setUnlimitedAmmo(true);
		PlayerProfile.setWeaponCountAndType(10, 0);
	}

	// the first entry of a combo pack goes to the backpack, the rest are store item ids
	public static void grantComboPack(int packId, boolean addToBackpack)
	{
		// The cast below fails with a NullPointerException when no entry is stored for packId. For
		// example, if items were {5000, 3, 201}, a call with addToBackpack true would add 5000 to
		// the backpack and then grant items 3 and 201.
		Debug.log("ITEM ID:"+StoreHouse.ComboPackItem.itemsByPackId.get(packId));
		int [] items= (int[]) StoreHouse.ComboPackItem.itemsByPackId.get(packId);
		if(addToBackpack)
		{
			PlayerBackpack.addFruits(items[0], true, true, (String) StoreHouse.productIdsByItem.get(packId), "NA");
		}
		for(int i=1;i<=items.length-1;i++)
		{
			StoreHouse.getItem(items[i]).grant();
		}
	}


	@Override
	public void onAnimationEvent(int trackIndex, float time, String eventName)
	{

	}

	/**
	 * Runs when a press animation ends. For buy, block code 1 means the item cannot be bought: the
	 * method plays the insufficient sound, shows a message or an offer to buy fruits, and closes
	 * the popup. Any other code starts the purchase and moves to state 2. Cancel only moves to
	 * state 2.
	 */
	@Override
	public void onAnimationComplete(int trackIndex)
	{
		if(trackIndex==buyPressId)
		{
			int blockCode=StoreHouse.getUpgradeBlockCode(this.popupId);
			if(blockCode==1)
			{
				Game.playInsufficientSound();
				if(Game.fullGameUnlocked)
				{
					PlatformService.showMessage("Sorry", "You don't have enough fruits to buy this item.");
				}
				else
				{
					// The fruit offer dialog appears when there is no store item for this id or
					// when notifyIfCannotAfford returns false.
					if(StoreHouse.getItem(popupId)==null||!PlayerBackpack.notifyIfCannotAfford(StoreHouse.getItem(popupId).getNextPrice(),"shopView"))
							PlatformService.showDialogWithActions("Sorry", "You don't have enough fruits to buy this item. Would you like to buy fruits?", new String[] {"Yes", "No"}, callbacks);
				}
				ViewStore.setPopup(null);
			}
			else
			{
				// Fulfillment does not happen here; it runs when the popup later enters state 1
				// and onStateChanged calls fulfillPurchase.
				StoreHouse.startPurchase(this.popupId, this,this.shopScreen.name);
				setState(2);

			}
		}
		else if(trackIndex==cancelPressId)
		{
			this.setState(2);
		}
	}

	public static void activateBonusArea()
	{
		SecretOrBonusArea.addBonusSeconds();
	}

	private static void activatePlayerUpgrade()
	{
		Player.upgradeHealth();
	}
	public static void activateMaleGenie()
	{
		GenieObject.applyMaleTier();
	}

	public static void activateFemaleGenie()
	{
		GenieObject.applyFemaleTier();
	}

	public static void activateFruitBonus()
	{
		Fruit.enableDoubleFruits();

	}

	public static void activateEnemyImmunity()
	{
		Enemy.setThrownEnemyImmunity(true );
	}

	public static void activateCheckpoint()
	{
		Checkpoint.rollImmuneTime();
	}
	public static void activatePetBullianUpgrade()
	{
		BullianPlayer.markWalkOnSpike();
	}
	public static void refillPlayerHealth()
	{
		PlayerProfile.onRefillHealthClicked();
	}
	/**
	 * Grants the remove-ads item 201, persists "ADS_REMOVED", sets the ads-disabled and premium
	 * flags, and hides the promo view if one exists; any exception while hiding it is printed and
	 * ignored.
	 */
	public static void removeAds()
	{
		StoreHouse.getItem(201).grant();
		Debug.logLevel("Removing ads...", (short) 1);
		Storage.putString("ADS_REMOVED", "TRUE");
		Game.adsDisabled = true;

		if (Game.adFreeBuild&& IapManager.isAdsRemoved()) {
			Game.premiumUnlocked = true;
		}
		else Game.premiumUnlocked=true;
		try {
			PromoAdView p = PromoAdView.instance;
			if (p != null)
				p.hide();
		} catch (Exception e) {
			e.printStackTrace();

		}
		Debug.logLevel("Removing ads..." + Game.adsDisabled, (short) 1);
	}

	/**
	 * StoreHouse calls this once the store is built when ads are blocked or the build is ad free.
	 */
	public static void onAdsRemoved()
	{
		removeAds();
	}

	/**
	 * Does the same as removeAds, and also persists "ADS_REMOVED_BY_PACK" and tells AdManager to
	 * remove ads.
	 */
	public static void removeAdsByPack()
	{
		StoreHouse.getItem(201).grant();
		Debug.logLevel("Removing ads...", (short) 1);
		Storage.putString("ADS_REMOVED", "TRUE");
		Storage.putString("ADS_REMOVED_BY_PACK", "TRUE");

		Game.adsDisabled = true;
		Game.premiumUnlocked=true;

		StoreHouse.getItem(201).grant();

		AdManager.removeAds();

		try {
			PromoAdView p = PromoAdView.instance;
			if (p != null)
				p.hide();
		} catch (Exception e) {
			e.printStackTrace();

		}
		Debug.logLevel("Removing ads..." + Game.adsDisabled, (short) 1);
	}
	/**
	 * Acts only while ads are still enabled, so a player who already removed ads by purchase never
	 * gets the subscription marker, and rollbackSubscriptionAds later leaves that player's ad
	 * removal alone.
	 */
	public static void removeAdsBySubscription()
	{

		if(!Game.adsDisabled)
		{

		ViewSubscription.logSubscription("Remove Ads");

		StoreHouse.getItem(201).grant();
		Debug.logLevel("Removing ads...", (short) 1);
		Storage.putString("ADS_REMOVED", "TRUE");
		Storage.putString("SUBSCRIPTION_BUY_ADS_REMOVED", "TRUE");
		Game.adsDisabled = true;
		Game.premiumUnlocked=true;
		try {
			PromoAdView p = PromoAdView.instance;
			if (p != null)
				p.hide();
		} catch (Exception e) {
			e.printStackTrace();

		}
		StoreHouse.getItem(201).grant();

		AdManager.removeAds();
		Debug.logLevel("Removing ads..." + Game.adsDisabled, (short) 1);
	}


	}
	/**
	 * Undoes ad removal only when the subscription marker is "TRUE" and ads are not blocked: it
	 * consumes item 201, clears the marker and flags, and restores ads.
	 */
	public static void rollbackSubscriptionAds()
	{
		if(Game.adsBlocked) return;
		//Remove Ads Item
		if(Storage.getString("SUBSCRIPTION_BUY_ADS_REMOVED", "FALSE").equals("TRUE"))
		{

			StoreHouse.getItem(201).consume();
			Debug.logLevel("Removing ads Rollback ...", (short) 1);
			Storage.putString("SUBSCRIPTION_BUY_ADS_REMOVED", "FALSE");
			Game.adsDisabled = false;
			Game.premiumUnlocked=false;
			AdManager.restoreAds();
		}
	}
	/**
	 * Revokes only the pack items whose "SUBSCRIPTION_BUY_<id>" marker is "true", so items the
	 * player owned before subscribing (never marked by subscribeItems) are left alone. Each
	 * revoked item is passed to StoreHouse.applyItem and its marker is cleared.
	 */
	public static void revokeSubscriptionPack(int packId)
	{
		Debug.log("ITEM ID:"+Arrays.toString((int[]) StoreHouse.SubscriptionPactItem.itemsByPackId.get(packId)));
		int [] items= (int[]) StoreHouse.SubscriptionPactItem.itemsByPackId.get(packId);
		for(int i=0;i<=items.length-1;i++)
		{
			int id=items[i];
			if(Storage.getString("SUBSCRIPTION_BUY_"+id,"false").equals("true"))
			{
				ViewSubscription.logSubscription("Item Revoked : "+id);
				StoreHouse.applyItem(items[i]);
				Storage.putString("SUBSCRIPTION_BUY_"+id,"false");
			}
		}
	}
	/**
	 * Grants only the pack items whose store level is -1 and marks each one in storage, so
	 * revokeSubscriptionPack can later take back exactly these items.
	 */
	public static void subscribeItems(int packId)
	{
		Debug.log("ITEM ID:"+Arrays.toString((int[]) StoreHouse.SubscriptionPactItem.itemsByPackId.get(packId)));
		int [] items= (int[]) StoreHouse.SubscriptionPactItem.itemsByPackId.get(packId);
		for(int i=0;i<=items.length-1;i++)
		{
			int id=items[i];
			if(StoreHouse.getItem(id).level==-1)
			{
				ViewSubscription.logSubscription("Item Subscribed : "+id);
				StoreHouse.getItem(items[i]).grant();
				Storage.putString("SUBSCRIPTION_BUY_"+id,"true");
			}
		}
	}
	/**
	 * Enables unlimited weapons through the backpack and sets the weapon count and type to 10 and
	 * 0.
	 */
	public static void grantSubscriptionItems()
	{
		PlayerBackpack.activateUnlimitedWeapons();
		PlayerProfile.setWeaponCountAndType(10, 0);
	}

	/**
	 * The skeleton is updated before the collider bounds, so pointer hit tests use the current
	 * pose.
	 */
	@Override
	public void updateContent()
	{
		clearState();
		skeleton.update();
		collision.updateBounds();
	}

	@Override
	public void drawContent(PolygonSpriteBatch g)
	{

		// Dims the whole 800×480 screen with black at alpha 150 before drawing the popup on top.
		Bitmap.drawPixelInt(g, 0, 0, 800, 480, 0, 0, 0, 150);
		SpineSkeleton.render(g, skeleton.skeleton);
		if(fadeDelay < 0)
		{
			if(messageBox != null) {

				// The message is centred on x=400, so a 400-wide box from createWithBoxes starts
				// at x=0, at a fixed y of 100.
				position.x=400-messageBox.width/2;
				position.y=100;


				// While the current animation is animationIds[1], the text keeps the last scale it
				// was given instead of following the bone.
				if(this.skeleton.animationIndex!=animationIds[1])
				{
					messageBox.textScale = anchorBone.getScaleX();

					if(detailBox!=null)
					{
						detailBox.textScale=anchorBone.getScaleX();
					}
				}
				messageBox.drawText(g, position.x, position.y);
				if(detailBox!=null)
				{
					position.x=400-detailBox.width/2;
					// The detail text sits right under the message: with a message height of 160
					// and a detail width of 300 it is drawn at x=250 and y=260.
					detailBox.drawText(g, position.x, position.y+messageBox.height);
				}
			}
		}
		else
		{
			fadeDelay-=16;
		}
	}

	/**
	 * Entering state 1 fulfils the popup's item as a fresh purchase and then resumes the owning
	 * shop screen, if there is one.
	 */
	@Override
	public void onStateChanged(int state)
	{
		if(state==1)
		{
			ConfirmationPopup.fulfillPurchase(popupId, true);
			if(shopScreen!=null)
			{
				shopScreen.onResume();
			}
		}
	}

	@Override
	public void handlePointerDown(int pointer, int x, int y) {

	}

	@Override
	public void handlePointerDragged(int pointer, int x, int y)
	{

	}

	/**
	 * A tap only plays the press animation; the buy or cancel action waits until
	 * onAnimationComplete. Taps outside both boxes do nothing.
	 */
	@Override
	public void handlePointerUp(int pointer, int x, int y)
	{
		String attachment = collision.getAttachmentAt(x, y);
		Debug.log("bounding box "+attachment);
		if("buybox".equals(attachment))
		{
			Game.playClickSound();
			this.skeleton.setAnimationLooped(buyPressId, false);
		}
		else if ("cancelbox".equals(attachment))
		{
			this.skeleton.setAnimationLooped(cancelPressId, false);
			Game.playClickSound();
		}
	}

	/**
	 * Drops the shared references without disposing the atlas; the next create reloads all three
	 * because atlas is null.
	 */
	public static void clearAssets()
	{

		atlas=null;
		skeletonData=null;
		callbacks=null;
	}

	public static void disposeAssets()
	{
		// Disposes the atlas before dropping it, unlike clearAssets.
		if (ConfirmationPopup.atlas!=null)ConfirmationPopup.atlas.dispose();
		ConfirmationPopup.atlas=null;
		ConfirmationPopup.skeletonData=null;


		ConfirmationPopup.callbacks=null;
	}

}
