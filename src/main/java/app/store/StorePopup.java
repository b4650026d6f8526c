/*
 * Runs a store confirmation popup drawn from a shared Spine skeleton, and applies the effect of
 * any store item chosen by numeric id or by product name. createStorePopup loads the static atlas
 * and skeleton once, builds the actor, collider and text, then onEnd hit-tests the buy and cancel
 * boxes and plays a press animation whose completion reaches onStateComplete, which either reports
 * a shortfall or calls StoreManager.purchaseItem and moves to state 2. grantItem is the central
 * switch from item id to game effect; applyStoredItems feeds stored name/value pairs through
 * applyItemByName into it, and grantItemQuietly mirrors it with different persistence and
 * subscription handling. The static atlas, skeletonData and runnables are shared by every popup
 * until disposeAssets or clearAssetReferences drops them.
 */
package app.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.IapManager;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.newgameproject.Checkpoint;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.FruitPickup;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GenieObject;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MagnetPowerUp;
import com.taltavik.newgameproject.StoreManager;
import com.taltavik.newgameproject.TreasureItem;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.BonusTimerArea;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import com.taltavik.newgameproject.player.BullianPlayer;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PetSeahorse;
import com.taltavik.newgameproject.player.PlayerGlideState;
import com.taltavik.riextensions.admanager.AdManager;

import app.levelselect.SubscriptionView;
import app.levelselect.ViewMenu;
import app.debug.DebugManager;
import store.BaseScreen;
import store.ViewStore;
import app.util.Bitmap2;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.util.SpineActor;
import app.player.state.GameStorage;
import app.collections.ObjectMap;
import app.ads.AdSessionManager;

import java.util.Arrays;

public class StorePopup extends SpineStateBehaviour
{
    /**
     * Dialog actions for the "not enough fruits" prompt; initRunnables builds a two-entry array
     * whose first entry switches the store to the fruit-pack panel and whose second is null. It
     * stays null until initRunnables runs and is nulled again by disposeAssets and
     * clearAssetReferences.
     */
    public static Runnable[] runnables;

    /**
     * Shared by every popup instance and filled only by loadSkeleton, which checks this field
     * alone to decide whether to load, so skeletonData must be set whenever atlas is non-null.
     */
    public static TextureAtlas atlas;
    public static SkeletonData skeletonData;
    /**
     * Starts as the default "Are you sure?" box from createStorePopup; createConfirmPopup replaces
     * the reference with the caller's own box.
     */
    public TextBox messageBox;
    public TextBox secondMessageBox;
    /**
     * Countdown run by onRender before any text is drawn: it drops by 16 per frame (100, 84, 68,
     * 52, 36, 20, 4, -12), so the first seven renders show only the dimmed backdrop and skeleton,
     * and text appears from the eighth.
     */
    public int slideOffset = 100;
    /**
     * Scratch position reused on every render to place both text boxes; created in
     * createStorePopup and released in dispose.
     */
    public Position textPosition;
    /**
     * Bone named "bone" looked up once in createStorePopup; onRender copies its value into the
     * font scale of both text boxes each frame.
     */
    public Bone bone;
    /**
     * Set for the span of dispose so that a nested call made during teardown returns at once
     * instead of releasing the same objects twice.
     */
    public boolean disposed = false;

    /**
     * Both ids are hashes of animation names: onEnd plays them as one-shot animations, and
     * onStateComplete compares the finished state id against them to learn which button was
     * pressed.
     */
    public static final int buyPressEvent = PlatformService.hashString("buyPress");
    public static final int cancelPressEvent = PlatformService.hashString("cancelPress");

    /**
     * Empty hook called at the start of onReset, before the animation and bounds are refreshed.
     */
    public final void clearState()
    {
    }

    /**
     * stateType is the store item id this popup acts on; onStateComplete passes it to StoreManager
     * and onEnterState passes it to grantItem.
     */
    public StorePopup(int stateType, BaseScreen callback)
    {
        super(stateType, callback);
    }

    /**
     * Each owned object is null-checked before release because createConfirmPopup can swap
     * messageBox and secondMessageBox for other instances, and a popup may be disposed before all
     * fields are set.
     */
    @Override
    public void dispose()
    {
        if (disposed)
        {
            return;
        }

        // Raised before anything is released so a re-entrant call from the text boxes or the
        // superclass returns at the guard.
        disposed = true;
        if (messageBox != null)
        {
            messageBox.dispose();
        }
        messageBox = null;
        if (secondMessageBox != null)
        {
            secondMessageBox.dispose();
        }
        secondMessageBox = null;
        bone = null;
        if (textPosition != null)
        {
            textPosition.release();
        }
        textPosition = null;

        // The superclass is disposed only after this class has dropped its own text and bone
        // references.
        super.dispose();

        disposed = false;
    }

    /**
     * Animation events are ignored; button handling waits for the whole state to complete in
     * onStateComplete.
     */
    @Override
    public void onAnimationEvent(int trackIndex, float time, String name)
    {
    }

    /**
     * Runs when a press animation finishes, so a purchase or cancel takes effect only after the
     * button animation has played out.
     */
    @Override
    public void onStateComplete(int stateId)
    {

        if (stateId == buyPressEvent)
        {
            // An upgrade status of 1 is handled as the item not being affordable: a sound plays, a
            // message may be shown, and the overlay is cleared without buying.
            if (StoreManager.getUpgradeStatus(stateType) == 1)
            {
                GameController.playInsufficientSound();
                // With activationEventEnabled a plain alert is shown; otherwise the buy-fruits
                // prompt appears only when the item is missing or FruitWallet reports its next
                // price as not purchasable, and when neither holds no message is shown at all.
                if (GameController.activationEventEnabled)
                {
                    PlatformService.showAlert("Sorry", "You don't have enough fruits to buy this item.");

                } else if (StoreManager.getItem(stateType) == null || !FruitWallet.isPurchasable(StoreManager.getItem(stateType).getNextPrice(), "shopView"))
                {
                    // runnables must already be built; createStorePopup calls initRunnables, so a
                    // popup made by either factory method has them.
                    PlatformService.showOptionsDialogWithActions("Sorry", "You don't have enough fruits to buy this item. Would you like to buy fruits?", new String[] {"Yes", "No"}, runnables);
                }
                // The overlay is cleared directly, so on this path the popup never enters state 2
                // and no purchase is attempted.
                ViewStore.setOverlay(null);

            } else
            {
                // purchaseItem receives this popup and the callback's screen name before the popup
                // moves on to state 2.
                StoreManager.purchaseItem(stateType, this, callback.screenName);
                setState(2);
            }
        } else if (stateId == cancelPressEvent)
        {
            // Cancel only changes state; nothing is bought or granted.
            setState(2);
        }
    }

    /**
     * Replays stored purchases: each key of procedureMap is an item name and its value is passed
     * on as iapValue. upgradeStatus 1 means already owned, 2 means owned and due an upgrade, and
     * any other value means not yet owned; for example status 2 makes a "STONE" entry add stones,
     * while status 1 skips it. Keys must be Strings or the cast throws ClassCastException, and an
     * empty map does nothing.
     */
    public static void applyStoredItems(ObjectMap procedureMap, boolean havePurchased, int upgradeStatus)
    {
        // Keys are copied out first so the loop below reads from a fixed array rather than the map
        // itself.
        Object[] tempArray = procedureMap.keys();
        String[] tempStringArray = new String[tempArray.length];
        for (int i = 0; i < tempArray.length; i++)
        {
            tempStringArray[i] = (String) tempArray[i];
        }

        // These starting values are always overwritten by the branch that follows.
        boolean isAlreadyPurchased = true;
        boolean isUpgrade = false;

        if (upgradeStatus == 1)
        {
            isAlreadyPurchased = true;
        } else if (upgradeStatus == 2)
        {
            isAlreadyPurchased = true;
            isUpgrade = true;
        } else
        {
            isAlreadyPurchased = false;
        }

        for (int i = 0; i < tempStringArray.length; i++)
        {
            String inApp = (String) procedureMap.get(tempStringArray[i]);
            // iapName is always null here, so a "NO_OF_FRUITS" entry falls back to its own name as
            // the product id in applyItemByName.
            applyItemByName(tempStringArray[i], isAlreadyPurchased, isUpgrade, null, inApp);
        }
    }

    /**
     * Applies only the in-game effect for a subset of item ids, with no persistence write, no
     * store selection and no sound; any other id falls to default and does nothing.
     */
    public static void applyItemEffect(int type)
    {
        switch (type)
        {
            case 10:
                activateCheckpointInvisibility();
                break;
            case 11:
                activateUnlimitedAmmo();
                break;
            case 12:
                freezeEnemies();
                break;
            case 13:
                triggerPlayerSkill();
                break;
            case 14:
                triggerPlayerPowerup();
                break;
            case 15:
                triggerPlayerEffect();
                break;
            case 6:
                triggerLevelEvent();
                break;
            case 7:
                runSceneActionB();
                break;
            case 8:
                runSceneActionA();
                break;
            case 25:
                // The same shared multiplier assignment appears in grantItem and grantItemQuietly
                // for id 25.
                StoreManager.StoreItem.priceMultiplier = .5F;
                break;
            case 201:
                // Unlike grantItem's case 201, which goes through removeAds, only this flag is set
                // here: nothing is persisted and item 201 is not granted.
                GameController.adsDisabled = true;
                break;
            case 26:
                resetGameState();
                break;
            default:
                break;
        }
    }

    /**
     * Central dispatcher from item id to effect. With unlockNow set it first records
     * "purchasedByDynamic_<id>", passes true on to grantComboItems for combo packs, and for id 201
     * also runs removeAdsByPack. After the switch the bought sound plays unless the id is 206,
     * case 35 returned early, or the sound, canvas or canvas id check blocks it. An unknown id
     * still gets the persistence write and the sound.
     */
    public static void grantItem(int id, boolean unlockNow)
    {
        // Written before the switch, so even an id with no case or one that returns early is
        // recorded; grantItem(99, true) would save "purchasedByDynamic_99" and then play the
        // sound.
        if (unlockNow)
            PersistentStorage.save("purchasedByDynamic_" + id, "true");

        switch (id)
        {
            case 0:
                LevelInfo.storeSkin(Player.Skin.CLASSIC);
                // ViewStore.instance is touched only while inStoreView is true, so granting from
                // gameplay never reads it.
                if (GameController.inStoreView)
                {
                    ViewStore.instance.classicSelected = true;
                }
                break;
            case 1:
                if (GameController.inStoreView)
                {
                    ViewStore.instance.yellowSelected = true;
                }
                LevelInfo.storeSkin(Player.Skin.YELLOW);
                // While a subscription is active the skin is stored but the StoreManager item is
                // not granted; this check is shared by ids 1, 2, 3, 36, 37 and 40 here, while
                // grantItemQuietly grants unconditionally.
                if (!AdSessionManager.isSubscriptionActive())
                {
                    StoreManager.getItem(id).grant();
                }
                break;
            case 2:
                LevelInfo.storeSkin(Player.Skin.WARRIOR);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.warriorSelected = true;

                }
                if (!AdSessionManager.isSubscriptionActive())
                {
                    StoreManager.getItem(id).grant();
                }
                // Ids 2, 3, 36 and 37 also remove ads after storing the skin; ids 0, 1 and 40 do
                // not.
                removeAds();
                break;
            case 3:
                LevelInfo.storeSkin(Player.Skin.MUMMY);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.mummySelected = true;

                }
                if (!AdSessionManager.isSubscriptionActive())
                {
                    StoreManager.getItem(id).grant();
                }
                removeAds();
                break;
            case 4:
                resetPlayer();
                break;
            case 5:
                PlayerGlideState.increaseGlideTime();
                break;
            case 6:
                triggerLevelEvent();
                break;
            case 7:
                runSceneActionB();
                break;
            case 8:
                runSceneActionA();
                break;
            case 10:
                activateCheckpointInvisibility();
                break;
            case 11:
                activateUnlimitedAmmo();
                break;
            case 12:
                freezeEnemies();
                break;
            case 13:
                triggerPlayerSkill();
                break;
            case 14:
                triggerPlayerPowerup();
                break;
            case 15:
                triggerPlayerEffect();
                break;
            case 16:
                activateDoubleFruits();
                break;
            case 17:
                addOneLife();
                break;
            case 18:
                addTwoLives();
                break;
            case 19:
                addFiveLives();
                break;
            case 20:
                addStones();
                break;
            case 21:
                addBoomerangSmall();
                break;
            case 22:
                addSnowballs();
                break;
            case 23:
                increaseBonusTimer();
                break;
            case 24:
                ViewMenu.unlockBossRush();
                break;
            case 25:
                StoreManager.StoreItem.priceMultiplier = .5F;
                break;
            case 26:
                resetGameState();
                break;
            case 27:
                LevelInfo.storeParachuteType(Player.ParachuteType.LEAF);
                break;
            case 28:
                LevelInfo.storeParachuteType(Player.ParachuteType.BALLOON);
                break;
            case 29:
                LevelInfo.storeParachuteType(Player.ParachuteType.CARPET);
                break;
            case 30:
                LevelInfo.storeParachuteType(Player.ParachuteType.INNERWEAR);
                break;
            case 31:
                LevelInfo.storeParachuteType(Player.ParachuteType.RAINBOW);
                break;
            case 32:
                LevelInfo.storeParachuteType(Player.ParachuteType.SANTAHAT);
                break;
            case 202:
                // Fruit packs pair a fixed amount with the product id stored under the same item
                // id, for example 210 gives 125000 and 213 gives 1000000; the (String) cast
                // requires that entry to be a String or null.
                StoreManager.refreshHud(5000, (String) StoreManager.itemProductIds.get(id));
                removeAdsByPack();
                break;
            case 203:
                StoreManager.refreshHud(15000, (String) StoreManager.itemProductIds.get(id));
                removeAdsByPack();

                break;
            case 204:
                StoreManager.refreshHud(25000, (String) StoreManager.itemProductIds.get(id));
                removeAdsByPack();

                break;
            // Packs 215 and 216 add fruits only; unlike the other fruit packs they leave ads
            // untouched.
            case 215:
                StoreManager.refreshHud(15000, (String) StoreManager.itemProductIds.get(id));
                break;

            case 216:
                StoreManager.refreshHud(8000, (String) StoreManager.itemProductIds.get(id));
                break;

            case 205:
                StoreManager.refreshHud(50000, (String) StoreManager.itemProductIds.get(id));
                removeAdsByPack();

                break;
            case 210:
                StoreManager.refreshHud(125000, (String) StoreManager.itemProductIds.get(id));
                removeAdsByPack();
                break;
            case 211:
                StoreManager.refreshHud(300000, (String) StoreManager.itemProductIds.get(id));
                removeAdsByPack();

                break;
            case 212:
                StoreManager.refreshHud(500000, (String) StoreManager.itemProductIds.get(id));
                removeAdsByPack();

                break;
            case 213:
                StoreManager.refreshHud(1000000, (String) StoreManager.itemProductIds.get(id));
                removeAdsByPack();
                break;
            // This path opens the fruits ad and, through the check after the switch, skips the
            // bought sound.
            case 206:// fruits ads
                DebugManager.logInfo("//** showAd fulfill");
                GameController.showFruitsAd(null, "ViewStore_Fruits", null);
                break;
            case 207:
                DebugManager.logInfo("COMBO pack...");
                // Combo packs grant their bundle via grantComboItems, and the extra lives grow
                // with the pack: 5 for 207, 20 for 208, 50 for 209.
                grantComboItems(id, true);
                ViewGameplay.addExtraLives(5);
                removeAdsByPack();
                break;
            case 208:
                // The combo flags are saved before the bundle is granted, so they are stored even
                // if a later step throws.
                PersistentStorage.save("SKIN_MUMMY_COMBO_PURCHASE", "notNull");

                DebugManager.logInfo("COMBO pack...");
                grantComboItems(id, true);
                ViewGameplay.addExtraLives(20);
                activateUnlimitedAmmo();
                removeAdsByPack();
                break;
            case 209:
                PersistentStorage.save("SKIN_MUMMY_COMBO_PURCHASE", "notNull");
                PersistentStorage.save("SKIN_WARRIOR_COMBO_PURCHASE", "notNull");

                DebugManager.logInfo("COMBO pack...");
                grantComboItems(id, true);
                ViewGameplay.addExtraLives(50);
                activateUnlimitedAmmo();
                increaseBonusTimer();
                removeAdsByPack();
                ViewMenu.unlockBossRush();
                break;
            case 2091:
                PersistentStorage.save("SKIN_PIRATE_COMBO_PURCHASE", "notNull");

                DebugManager.logInfo("COMBO pack...");
                grantComboItems(id, true);
                addBoomerangPack();
                removeAdsByPack();
                break;
            case 300:
                StoreManager.getItem(id).grant();
                removeAds();
                break;
            case 301:
                LevelInfo.storeSkin(Player.Skin.PRINCESS);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.princessSelected = true;
                }
                StoreManager.getItem(id).grant();
                removeAds();
                break;
            case 302:
                LevelInfo.storeSkin(Player.Skin.GIRL_WARRIOR);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.girlWarriorSelected = true;

                }
                StoreManager.getItem(id).grant();
                removeAds();
                break;
            case 303:
                addBoomerangPack();
                break;
            case 304:
            case 305:
            case 306:
            case 307:
                // Ids 304 to 307 share one path: subscribeItems grants only bundle items not yet
                // owned and marks them for revokeSubscriptionItems, then ammo is refilled and ads
                // are removed through the subscription route; grantItemQuietly has no case for
                // these ids.
                SubscriptionView.logSubscription("Subscription pack..." + id);
                subscribeItems(id);
                SubscriptionView.logSubscription("Activate Unlimited Weapons");
                refillAmmo();
                removeAdsBySubscription();
                break;
            case 35:
                // Case 35 needs the item at its maximum level; below it, for example level 2 of 3,
                // the method returns before persisting, selecting the skin or playing the sound.
                DebugManager.logInfo("FACEBOOK DEBUG: fullfull" + StoreManager.getItem(id).getCurrentLevel());
                if (StoreManager.getItem(id).getCurrentLevel() < StoreManager.getItem(id).getMaxLevel())
                {
                    return;
                }
                PersistentStorage.save("FBSKIN_STORED", "True");
                if (GameController.inStoreView)
                {
                    DebugManager.logInfo("FACEBOOK DEBUG: character selected.");
                    ViewStore.instance.facebookSelected = true;
                }
                LevelInfo.storeSkin(Player.Skin.FACEBOOK);
                break;
            case 36:
                LevelInfo.storeSkin(Player.Skin.PIRATE);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.pirateSelected = true;

                }
                if (!AdSessionManager.isSubscriptionActive())
                {
                    StoreManager.getItem(id).grant();
                }
                removeAds();
                break;
            case 40:
                if (GameController.inStoreView)
                {
                    ViewStore.instance.santaSelected = true;
                }
                LevelInfo.storeSkin(Player.Skin.SANTA);
                if (!AdSessionManager.isSubscriptionActive())
                {
                    StoreManager.getItem(id).grant();
                }
                break;
            case 37:
                LevelInfo.storeSkin(Player.Skin.ZOMBIE);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.zombieSelected = true;

                }
                if (!AdSessionManager.isSubscriptionActive())
                {
                    StoreManager.getItem(id).grant();
                }
                removeAds();
                break;
            case 38:
                StoreManager.getItem(id).grant();
                break;
            case 39:
                StoreManager.getItem(id).grant();
                removeAds();
                break;
            // removeAds always runs for id 201; only with unlockNow does removeAdsByPack also run,
            // which adds the "ADS_REMOVED_BY_PACK" flag and notifies AdManager.
            case 201:
                removeAds();
                if (unlockNow)
                    removeAdsByPack();
                break;
            default:
                break;
        }

        // Early exit keeps the bought sound from playing when the fruits ad was shown.
        if (id == 206)//don't play sound for fruits ads
        {
            DebugManager.logInfo("//**  Dont play sound");
            return;
        }
        // The sound needs both the sound object and the current canvas to exist, and is skipped
        // while the canvas id is 515.
        if (ViewStore.boughtSound != null && GameManager.currentCanvas != null && GameManager.currentCanvas.id != 515)
        {
            ViewStore.boughtSound.play();
        }
    }

    /**
     * Same id-to-effect mapping as grantItem, but it writes no "purchasedByDynamic_" key, grants
     * skin items whether or not a subscription is active, calls grantComboItems with false so no
     * wallet entry is added, runs only removeAds for id 201, and has no case for 304 to 307. The
     * bought sound still plays under the same conditions as in grantItem.
     */
    public static void grantItemQuietly(int id)
    {
        switch (id)
        {
            case 0:
                LevelInfo.storeSkin(Player.Skin.CLASSIC);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.classicSelected = true;
                }
                break;
            case 1:
                if (GameController.inStoreView)
                {
                    ViewStore.instance.yellowSelected = true;

                }
                LevelInfo.storeSkin(Player.Skin.YELLOW);
                // The item is granted unconditionally here, where grantItem skips it while a
                // subscription is active.
                StoreManager.getItem(id).grant();
                break;
            case 2:
                LevelInfo.storeSkin(Player.Skin.WARRIOR);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.warriorSelected = true;

                }
                StoreManager.getItem(id).grant();
                removeAds();
                break;
            case 3:
                LevelInfo.storeSkin(Player.Skin.MUMMY);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.mummySelected = true;

                }
                StoreManager.getItem(id).grant();
                removeAds();
                break;
            case 4:
                resetPlayer();
                break;
            case 5:
                PlayerGlideState.increaseGlideTime();
                break;
            case 6:
                triggerLevelEvent();
                break;
            case 7:
                runSceneActionB();
                break;
            case 8:
                runSceneActionA();
                break;
            case 10:
                activateCheckpointInvisibility();
                break;
            case 11:
                activateUnlimitedAmmo();
                break;
            case 12:
                freezeEnemies();
                break;
            case 13:
                triggerPlayerSkill();
                break;
            case 14:
                triggerPlayerPowerup();
                break;
            case 15:
                triggerPlayerEffect();
                break;
            case 16:
                activateDoubleFruits();
                break;
            case 17:
                addOneLife();
                break;
            case 18:
                addTwoLives();
                break;
            case 19:
                addFiveLives();
                break;
            case 20:
                addStones();
                break;
            case 21:
                addBoomerangSmall();
                break;
            case 22:
                addSnowballs();
                break;
            case 23:
                increaseBonusTimer();
                break;
            case 24:
                ViewMenu.unlockBossRush();
                break;
            case 25:
                StoreManager.StoreItem.priceMultiplier = .5F;
                break;
            case 26:
                resetGameState();
                break;
            case 27:
                LevelInfo.storeParachuteType(Player.ParachuteType.LEAF);
                break;
            case 28:
                LevelInfo.storeParachuteType(Player.ParachuteType.BALLOON);
                break;
            case 29:
                LevelInfo.storeParachuteType(Player.ParachuteType.CARPET);
                break;
            case 30:
                LevelInfo.storeParachuteType(Player.ParachuteType.INNERWEAR);
                break;
            case 31:
                LevelInfo.storeParachuteType(Player.ParachuteType.RAINBOW);
                break;
            case 32:
                LevelInfo.storeParachuteType(Player.ParachuteType.SANTAHAT);
                break;
            case 202:
                StoreManager.refreshHud(5000, (String) StoreManager.itemProductIds.get(id));
                removeAdsByPack();
                break;
            case 203:
                StoreManager.refreshHud(15000, (String) StoreManager.itemProductIds.get(id));
                removeAdsByPack();

                break;
            case 204:
                StoreManager.refreshHud(25000, (String) StoreManager.itemProductIds.get(id));
                removeAdsByPack();

                break;
            case 215:
                StoreManager.refreshHud(15000, (String) StoreManager.itemProductIds.get(id));
                break;

            case 216:
                StoreManager.refreshHud(8000, (String) StoreManager.itemProductIds.get(id));
                break;

            case 205:
                StoreManager.refreshHud(50000, (String) StoreManager.itemProductIds.get(id));
                removeAdsByPack();

                break;
            case 210:
                StoreManager.refreshHud(125000, (String) StoreManager.itemProductIds.get(id));
                removeAdsByPack();
                break;
            case 211:
                StoreManager.refreshHud(300000, (String) StoreManager.itemProductIds.get(id));
                removeAdsByPack();

                break;
            case 212:
                StoreManager.refreshHud(500000, (String) StoreManager.itemProductIds.get(id));
                removeAdsByPack();

                break;
            case 213:
                StoreManager.refreshHud(1000000, (String) StoreManager.itemProductIds.get(id));
                removeAdsByPack();
                break;
            case 206:// fruits ads
                DebugManager.logInfo("//** showAd fulfill");
                GameController.showFruitsAd(null, "ViewStore_Fruits", null);
                break;
            case 207:
                DebugManager.logInfo("COMBO pack...");
                // Passing false means only bundle members from index 1 onward are granted; the
                // wallet entry at index 0 is not added.
                grantComboItems(id, false);
                ViewGameplay.addExtraLives(5);
                removeAdsByPack();
                break;
            case 208:
                PersistentStorage.save("SKIN_MUMMY_COMBO_PURCHASE", "notNull");

                DebugManager.logInfo("COMBO pack...");
                grantComboItems(id, false);
                ViewGameplay.addExtraLives(20);
                activateUnlimitedAmmo();
                removeAdsByPack();
                break;
            case 209:
                PersistentStorage.save("SKIN_MUMMY_COMBO_PURCHASE", "notNull");
                PersistentStorage.save("SKIN_WARRIOR_COMBO_PURCHASE", "notNull");

                DebugManager.logInfo("COMBO pack...");
                grantComboItems(id, false);
                ViewGameplay.addExtraLives(50);
                activateUnlimitedAmmo();
                increaseBonusTimer();
                removeAdsByPack();
                ViewMenu.unlockBossRush();
                break;
            case 2091:
                PersistentStorage.save("SKIN_PIRATE_COMBO_PURCHASE", "notNull");

                DebugManager.logInfo("COMBO pack...");
                grantComboItems(id, false);
                addBoomerangPack();
                removeAdsByPack();
                break;
            case 300:
                StoreManager.getItem(id).grant();
                removeAds();
                break;
            case 301:
                LevelInfo.storeSkin(Player.Skin.PRINCESS);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.princessSelected = true;
                }
                StoreManager.getItem(id).grant();
                removeAds();
                break;
            case 302:
                LevelInfo.storeSkin(Player.Skin.GIRL_WARRIOR);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.girlWarriorSelected = true;

                }
                StoreManager.getItem(id).grant();
                removeAds();
                break;
            case 303:
                addBoomerangPack();
                break;
            case 35:
                DebugManager.logInfo("FACEBOOK DEBUG: fullfull" + StoreManager.getItem(id).getCurrentLevel());
                if (StoreManager.getItem(id).getCurrentLevel() < StoreManager.getItem(id).getMaxLevel())
                {
                    return;
                }
                PersistentStorage.save("FBSKIN_STORED", "True");
                if (GameController.inStoreView)
                {
                    DebugManager.logInfo("FACEBOOK DEBUG: character selected.");
                    ViewStore.instance.facebookSelected = true;
                }
                LevelInfo.storeSkin(Player.Skin.FACEBOOK);
                break;
            case 36:
                LevelInfo.storeSkin(Player.Skin.PIRATE);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.pirateSelected = true;

                }
                StoreManager.getItem(id).grant();
                removeAds();
                break;
            case 40:
                if (GameController.inStoreView)
                {
                    ViewStore.instance.santaSelected = true;
                }
                LevelInfo.storeSkin(Player.Skin.SANTA);
                StoreManager.getItem(id).grant();
                break;
            case 37:
                LevelInfo.storeSkin(Player.Skin.ZOMBIE);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.zombieSelected = true;

                }
                StoreManager.getItem(id).grant();
                removeAds();
                break;
            case 38:
                StoreManager.getItem(id).grant();
                break;
            case 39:
                StoreManager.getItem(id).grant();
                removeAds();
                break;
            // Only removeAds runs here, so neither the pack flag nor the AdManager notification is
            // produced.
            case 201:
                removeAds();

                break;
            default:
                break;
        }

        if (id == 206)//don't play sound for fruits ads
        {
            DebugManager.logInfo("//**  Dont play sound");
            return;
        }
        if (ViewStore.boughtSound != null && GameManager.currentCanvas != null && GameManager.currentCanvas.id != 515)
        {
            ViewStore.boughtSound.play();
        }
    }

    /**
     * Resolves a stored name to an effect. A name found in StoreManager.productIds wins outright
     * and is granted with unlockNow false, ignoring both flags. Otherwise names are compared
     * case-insensitively in a fixed chain, where skins also accept their numeric id as text; an
     * item not yet owned goes through grantItem with unlockNow true, while an owned one restores
     * local state (skin, owned mark, selection) with no persistence write or sound. A name that
     * matches nothing does nothing.
     */
    public static void applyItemByName(String name, boolean isAlreadyPurchased, boolean isUpgrade, String iapName, String iapValue)
    {
        if (StoreManager.productIds.containsKey(name))
        {
            // The mapped value must be an Integer for this cast; because the map is checked first,
            // a name present in it never reaches the chain below.
            grantItem((Integer) StoreManager.productIds.get(name), false);
            return;
        } else if (name.equalsIgnoreCase("SKIN_PADDU") || name.equalsIgnoreCase("1"))
        {
            // Not owned: grantItem(1, true) persists, grants and plays the sound. Owned: only the
            // skin, owned mark and store selection are set again.
            if (!isAlreadyPurchased)
            {
                grantItem(1, true);
            } else
            {
                LevelInfo.setSkin(Player.Skin.YELLOW);
                StoreManager.getItem(1).setOwned(true);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.yellowSelected = true;

                }
            }
            return;
        } else if (name.equalsIgnoreCase("SKIN_ADDU") || name.equalsIgnoreCase("0"))
        {
            if (!isAlreadyPurchased)
            {
                grantItem(0, true);
            } else
            {
                LevelInfo.setSkin(Player.Skin.CLASSIC);
                StoreManager.getItem(0).setOwned(true);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.classicSelected = true;
                }
            }
            return;
        } else if (name.equalsIgnoreCase("SKIN_FACEBOOK") || name.equalsIgnoreCase("35"))
        {
            if (!isAlreadyPurchased)
            {
                grantItem(35, true);
            } else
            {
                LevelInfo.setSkin(Player.Skin.FACEBOOK);
                StoreManager.getItem(35).setOwned(true);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.facebookSelected = true;
                }
            }
            return;
        } else if (name.equalsIgnoreCase("SKIN_SANTA") || name.equalsIgnoreCase("40"))
        {
            if (!isAlreadyPurchased)
            {
                grantItem(40, true);
            } else
            {
                LevelInfo.setSkin(Player.Skin.YELLOW);
                StoreManager.getItem(40).setOwned(true);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.santaSelected = true;
                }
            }
            return;
        } else if (name.equalsIgnoreCase("SKIN_MUMMY") || name.equalsIgnoreCase("3"))
        {
            if (!isAlreadyPurchased)
            {
                grantItem(3, true);
            } else
            {
                LevelInfo.setSkin(Player.Skin.MUMMY);
                StoreManager.getItem(3).setOwned(true);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.mummySelected = true;

                }
            }
            return;
        } else if (name.equalsIgnoreCase("SKIN_PIRATE") || name.equalsIgnoreCase("36"))
        {
            if (!isAlreadyPurchased)
            {
                grantItem(36, true);
            } else
            {
                LevelInfo.setSkin(Player.Skin.PIRATE);
                StoreManager.getItem(36).setOwned(true);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.pirateSelected = true;

                }
            }
            return;
        } else if (name.equalsIgnoreCase("SKIN_ZOMBI") || name.equalsIgnoreCase("37"))
        {
            if (!isAlreadyPurchased)
            {
                grantItem(37, true);
            } else
            {
                LevelInfo.setSkin(Player.Skin.ZOMBIE);
                StoreManager.getItem(37).setOwned(true);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.zombieSelected = true;

                }
            }
            return;
        } else if (name.equalsIgnoreCase("SKIN_WARRIOR") || name.equalsIgnoreCase("2"))
        {
            if (!isAlreadyPurchased)
            {
                grantItem(2, true);
            } else
            {
                LevelInfo.setSkin(Player.Skin.WARRIOR);
                StoreManager.getItem(2).setOwned(true);
                if (GameController.inStoreView)
                {
                    ViewStore.instance.warriorSelected = true;

                }
            }
            return;
        } else if (name.equalsIgnoreCase("HEALTH_UPGRADE"))
        {
            // Grants when not owned or when due an upgrade: status 0 or 2 from applyStoredItems
            // grants, while status 1 skips.
            if (!isAlreadyPurchased || isUpgrade)
            {
                grantItem(4, true);
            }
            return;
        } else if (name.equalsIgnoreCase("REFILL_HEALTH"))
        {
            if (!isAlreadyPurchased || isUpgrade)
            {
                grantItem(26, true);
            }
            return;
        } else if (name.equalsIgnoreCase("PARACHUTE_UPGRADE"))
        {
            if (!isAlreadyPurchased || isUpgrade)
            {
                grantItem(5, true);
            }
            return;
        } else if ((name.equalsIgnoreCase("removeAds")))
        {
            if (!isAlreadyPurchased || isUpgrade)
            {
                grantItem(201, true);
            }
            return;
        } else if (name.equalsIgnoreCase("MAGNET_UPGRADE"))
        {
            if (!isAlreadyPurchased || isUpgrade)
            {
                grantItem(6, true);
            }
            return;
        } else if (name.equalsIgnoreCase("MALE_GENIE_UPGRADE"))
        {
            if (!isAlreadyPurchased || isUpgrade)
            {
                grantItem(7, true);
            }
            return;
        } else if (name.equalsIgnoreCase("FEMALE_GENIE_UPGRADE "))
        {
            if (!isAlreadyPurchased || isUpgrade)
            {
                grantItem(8, true);
            }
            return;
        } else if (name.equalsIgnoreCase("CHECKPOINT_HEALTH_UPGRADE"))
        {
            if (!isAlreadyPurchased || isUpgrade)
            {
                grantItem(9, true);
            }
            return;
        } else if (name.equalsIgnoreCase("CHECKPOINT_INVISIBLITY "))
        {
            if (!isAlreadyPurchased || isUpgrade)
            {
                grantItem(10, true);
            }
            return;
        } else if (name.equalsIgnoreCase("UNLIMITED_AMMO"))
        {
            // For toggle items already owned, the static flag is set directly rather than through
            // grantItem, so nothing is persisted and no sound plays.
            if (isAlreadyPurchased)
            {
                FruitWallet.unlimitedAmmo = true;
            } else
            {
                grantItem(11, true);
            }
            return;
        } else if (name.equalsIgnoreCase("THROWN_ENEMY_IMMUNITY"))
        {
            if (isAlreadyPurchased)
            {
                Player.isFastMode = true;
            } else
            {
                grantItem(12, true);
            }
            return;
        } else if (name.equalsIgnoreCase("BULLIAN_HEALTH_UPGRADE "))
        {
            if (!isAlreadyPurchased || isUpgrade)
            {
                grantItem(13, true);
            }
            return;
        } else if (name.equalsIgnoreCase("BULLIAN_SPIKE_IMMUNITY "))
        {
            if (isAlreadyPurchased)
            {
                Constants.bullianSpikeImmunity = true;
            } else
            {
                grantItem(14, true);
            }
            return;
        } else if (name.equalsIgnoreCase("SEAHORSE_HEALTH_UPGRADE "))
        {
            if (!isAlreadyPurchased || isUpgrade)
            {
                grantItem(15, true);
            }
            return;
        } else if (name.equalsIgnoreCase("DOUBLE_FRUITS"))
        {
            if (isAlreadyPurchased)
            {
                FruitPickup.fruitMultiplier = 2;
            } else
            {
                grantItem(16, true);
            }
            return;

        } else if (name.equalsIgnoreCase("ONE_UP"))
        {
            if (!isAlreadyPurchased || isUpgrade)
            {
                grantItem(17, true);
            }
            return;
        } else if (name.equalsIgnoreCase("TWO_UP"))
        {
            if (!isAlreadyPurchased || isUpgrade)
            {
                grantItem(18, true);
            }
            return;
        } else if (name.equalsIgnoreCase("FIVE_UP"))
        {
            if (!isAlreadyPurchased || isUpgrade)
            {
                grantItem(19, true);
            }
            return;
        } else if (name.equalsIgnoreCase("STONE"))
        {
            if (!isAlreadyPurchased || isUpgrade)
            {
                grantItem(20, true);
            }
            return;
        } else if (name.equalsIgnoreCase("BOOMERANG"))
        {
            if (!isAlreadyPurchased || isUpgrade)
            {
                grantItem(21, true);
            }
            return;
        } else if (name.equalsIgnoreCase("BOOMERANG_COMBO_PACK_4"))
        {
            if (!isAlreadyPurchased || isUpgrade)
            {
                grantItem(303, true);
            }
            return;
        } else if (name.equalsIgnoreCase("ICEBALL"))
        {
            if (!isAlreadyPurchased || isUpgrade)
            {
                grantItem(22, true);
            }
            return;
        } else if (name.equalsIgnoreCase("INCREASE_BONUS_AREA_TIMER"))
        {
            if (!isAlreadyPurchased || isUpgrade)
            {
                grantItem(23, true);
            }
            return;
        } else if (name.equalsIgnoreCase("BOSS_RUSH_MODE") || name.equalsIgnoreCase("24"))
        {
            if (isAlreadyPurchased)
            {
                ViewMenu.bossRushUnlocked = true;
            } else
            {
                grantItem(24, true);
            }
            return;
        } else if (name.equalsIgnoreCase("HALF_STORE_PRICES"))
        {
            // Granted regardless of both flags, so every replay of this name writes the
            // persistence key and sets the multiplier again.
            grantItem(25, true);
            return;
        }

        // parachutes
        else if (name.equalsIgnoreCase("PARACHUTE_LEAF ") || name.equalsIgnoreCase("27"))
        {
            if (isAlreadyPurchased)
            {
                LevelInfo.setParachuteType(Player.ParachuteType.LEAF);
            } else
            {
                grantItem(27, true);
            }
        } else if (name.equalsIgnoreCase("PARACHUTE_BALLOON ") || name.equalsIgnoreCase("28"))
        {
            if (isAlreadyPurchased)
            {
                LevelInfo.setParachuteType(Player.ParachuteType.BALLOON);
            } else
            {
                grantItem(28, true);
            }
        } else if (name.equalsIgnoreCase("PARACHUTE_CARPET") || name.equalsIgnoreCase("29"))
        {
            if (isAlreadyPurchased)
            {
                LevelInfo.setParachuteType(Player.ParachuteType.CARPET);
            } else
            {
                grantItem(29, true);
            }
        } else if (name.equalsIgnoreCase("PARACHUTE_INNERWEAR ") || name.equalsIgnoreCase("30"))
        {
            if (isAlreadyPurchased)
            {
                LevelInfo.setParachuteType(Player.ParachuteType.INNERWEAR);
            } else
            {
                grantItem(30, true);
            }
        } else if (name.equalsIgnoreCase("PARACHUTE_RAINBOW ") || name.equalsIgnoreCase("31"))
        {
            if (isAlreadyPurchased)
            {
                LevelInfo.setParachuteType(Player.ParachuteType.RAINBOW);
            } else
            {
                grantItem(31, true);
            }
        } else if (name.equalsIgnoreCase("PARACHUTE_SANTAHAT") || name.equalsIgnoreCase("32"))
        {
            if (isAlreadyPurchased)
            {
                LevelInfo.setParachuteType(Player.ParachuteType.SANTAHAT);
            } else
            {
                grantItem(32, true);
            }
        }

        // fruits
        else if (name.equalsIgnoreCase("FRUITPACK1"))
        {
            // When owned, fruits are added without grantItem and so without removing ads; when not
            // owned, grantItem(202, true) does both. addBoomerangPack runs in either case, and
            // only FRUITPACK1 does this.
            if (isAlreadyPurchased)
            {
                StoreManager.refreshHud(5000, (String) StoreManager.itemProductIds.get(202));
            } else
            {
                grantItem(202, true);
            }
            addBoomerangPack();

        } else if (name.equalsIgnoreCase("FRUITPACK2"))
        {
            if (isAlreadyPurchased)
            {
                StoreManager.refreshHud(15000, (String) StoreManager.itemProductIds.get(203));
            } else
            {
                grantItem(203, true);
            }

        } else if (name.equalsIgnoreCase("FRUITPACK3"))
        {
            if (isAlreadyPurchased)
            {
                StoreManager.refreshHud(25000, (String) StoreManager.itemProductIds.get(204));
            } else
            {
                grantItem(204, true);
            }

        } else if (name.equalsIgnoreCase("FRUITPACK4"))
        {
            if (isAlreadyPurchased)
            {
                StoreManager.refreshHud(50000, (String) StoreManager.itemProductIds.get(205));
            } else
            {
                grantItem(205, true);
            }

        } else if (name.equalsIgnoreCase("FRUITPACK5"))
        {
            if (isAlreadyPurchased)
            {
                StoreManager.refreshHud(125000, (String) StoreManager.itemProductIds.get(210));
            } else
            {
                grantItem(210, true);
            }

        } else if (name.equalsIgnoreCase("FRUITPACK6"))
        {
            if (isAlreadyPurchased)
            {
                StoreManager.refreshHud(300000, (String) StoreManager.itemProductIds.get(211));
            } else
            {
                grantItem(211, true);
            }

        } else if (name.equalsIgnoreCase("FRUITPACK7"))
        {
            if (isAlreadyPurchased)
            {
                StoreManager.refreshHud(500000, (String) StoreManager.itemProductIds.get(212));
            } else
            {
                grantItem(212, true);
            }

        }

        // new skins
        else if (name.equalsIgnoreCase("SKIN_PRINCESS"))
        {
            // The new skins also call grant() after setOwned on the owned path, unlike the older
            // skins above, which only mark the item owned.
            if (isAlreadyPurchased)
            {
                LevelInfo.setSkin(Player.Skin.PRINCESS);
                StoreManager.getItem(301).setOwned(true);
                StoreManager.getItem(301).grant();
            } else
            {
                grantItem(301, true);
            }

        } else if (name.equalsIgnoreCase("SKIN_GIRL_WARRIOR"))
        {
            if (isAlreadyPurchased)
            {
                LevelInfo.setSkin(Player.Skin.GIRL_WARRIOR);
                StoreManager.getItem(302).setOwned(true);
                StoreManager.getItem(302).grant();
            } else
            {
                grantItem(302, true);
            }

        }

        // consumable amounts
        else if (name.equalsIgnoreCase("NO_OF_STONES"))
        {
            // iapValue must be a decimal integer string; null or non-numeric text makes
            // Integer.parseInt throw NumberFormatException. Index 0 here, 3 for boomerangs and 2
            // for snowballs match addStones, addBoomerangSmall and addSnowballs.
            if (isUpgrade || !isAlreadyPurchased)
            {
                TreasureItem.addScore(0, Integer.parseInt(iapValue));

            }
        } else if (name.equalsIgnoreCase("NO_OF_BOOMERANG"))
        {
            if (isUpgrade || !isAlreadyPurchased)
            {
                TreasureItem.addScore(3, Integer.parseInt(iapValue));

            }
        } else if (name.equalsIgnoreCase("NO_OF_SNOW_BALL"))
        {
            if (isUpgrade || !isAlreadyPurchased)
            {
                TreasureItem.addScore(2, Integer.parseInt(iapValue));
            }
        } else if (name.equalsIgnoreCase("NO_OF_LIVES"))
        {
            if (isUpgrade || !isAlreadyPurchased)
            {
                ViewGameplay.addExtraLives(Integer.parseInt(iapValue));
            }

        } else if (name.equalsIgnoreCase("COMBO_PACK_1"))
        {
            // Owned combo packs re-grant their bundle with unlockNow true, so the wallet entry is
            // added again; extra lives are added only when isUpgrade is set.
            if (isAlreadyPurchased)
            {
                grantComboItems(207, true);
                StoreManager.getItem(207).setOwned(true);

                if (isUpgrade)
                    ViewGameplay.addExtraLives(5);
            } else
            {
                grantItem(207, true);
            }
        } else if (name.equalsIgnoreCase("COMBO_PACK_2"))
        {
            if (isAlreadyPurchased)
            {
                grantComboItems(208, true);
                StoreManager.getItem(208).setOwned(true);

                if (isUpgrade)
                    ViewGameplay.addExtraLives(20);
            } else
            {

                grantItem(208, true);
            }
        } else if (name.equalsIgnoreCase("COMBO_PACK_3"))
        {
            if (isAlreadyPurchased)
            {
                StoreManager.getItem(209).setOwned(true);
                grantComboItems(207, true);
                if (isUpgrade)
                    ViewGameplay.addExtraLives(50);
                // The flags are set directly rather than through activateUnlimitedAmmo, so the
                // weapon count and type are not reset on this path.
                FruitWallet.unlimitedAmmo = true;
                if (isUpgrade)
                    increaseBonusTimer();
                ViewMenu.bossRushUnlocked = true;
            } else
            {

                grantItem(209, true);
            }

        } else if (name.equalsIgnoreCase("COMBO_PACK_4"))
        {
            if (isAlreadyPurchased)
            {
                StoreManager.getItem(2091).setOwned(true);
                grantComboItems(2091, true);
                if (isUpgrade)
                    addBoomerangPack();
            } else
            {

                grantItem(2091, true);
            }

        } else if (name.equalsIgnoreCase("NO_OF_FRUITS"))
        {
            if (isUpgrade || !isAlreadyPurchased)
            {

                // Uses iapName when supplied and otherwise the item name; applyStoredItems always
                // passes null, so there the name is used.
                StoreManager.refreshHud(Integer.parseInt(iapValue), iapName != null ? iapName : name);
            }
        }
    }

    /**
     * Effect for item 13, used by grantItem, grantItemQuietly and applyItemEffect.
     */
    public static void triggerPlayerSkill()
    {
        BullianPlayer.increaseHp();
    }

    /**
     * Effect for item 6.
     */
    public static void triggerLevelEvent()
    {
        MagnetPowerUp.randomizeDuration();
    }

    /**
     * Effect for item 4, reached only through grantItem and grantItemQuietly.
     */
    private static void resetPlayer()
    {
        Player.reportHpIncrement();
    }

    /**
     * Effect for item 26.
     */
    public static void resetGameState()
    {
        GameStorage.addRefillStorage();
    }

    /**
     * Effect for item 15.
     */
    public static void triggerPlayerEffect()
    {
        PetSeahorse.increaseMaxHp();
    }

    /**
     * Builds the dialog actions only when absent, so repeated popups share one array; after
     * disposeAssets or clearAssetReferences the next call builds it again.
     */
    public static void initRunnables()
    {
        if (runnables == null)
        {
            runnables = new Runnable[]{new Runnable()
            {
                @Override
                public void run()
                {
                    ViewStore.switchPanel(ViewStore.fruitPacksPanel);
                }
            }, null};
        }

    }

    /**
     * Creates a popup for item id with the shared skeleton centred at 400, 240 on the 800 by 480
     * layout used in onRender. A failure while loading the font is printed and swallowed, leaving
     * storeFont possibly null for the default TextBox. loadSkeleton must come before the
     * SpineActor is built because it fills atlas and skeletonData, and setState(0) runs only after
     * the animation and collider exist.
     */
    public static StorePopup createStorePopup(int id, BaseScreen callback)
    {
        try
        {
            if (ViewStore.storeFont == null)
                ViewStore.storeFont = new SpriteFont("Images/GUI/storeScreen/font/storeFont1", "VS");

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        StorePopup popup = new StorePopup(id, callback);
        loadSkeleton();
        initRunnables();
        popup.animation = new SpineActor(popup, atlas, skeletonData);
        popup.animation.skeleton.x(400, 240);
        popup.uiElement = new SpineCollider(popup.animation.skeleton);
        popup.setState(0);

        //text
        popup.messageBox = new TextBox(ViewStore.storeFont, 400, 100, "\nAre you sure?", 1f);
        popup.messageBox.setAlignH(1);
        popup.messageBox.setAlignV(1);
        popup.bone = popup.animation.skeleton.b("bone");

        popup.textPosition = new Position();

        return popup;
    }

    /**
     * Builds the standard popup, then swaps in the caller's message box and a clone of message2.
     * The main box is used by reference, so the width, height, wrap and alignment set here also
     * change the caller's object, while the clone keeps message2 itself untouched. Centred at x
     * 400, the main box starts at 200 and the second, 300 wide, at 250.
     */
    public static StorePopup createConfirmPopup(int id, BaseScreen callback, TextBox messageBox, TextBox message2)
    {
        // Set on the caller's box before it is wrapped below, so item 209 wraps with the smaller
        // scale.
        if (id == 209)
            messageBox.scale = .45f;
        StorePopup popup = createStorePopup(id, callback);
        popup.messageBox = messageBox;
        popup.messageBox.maxWidth = 400;
        popup.messageBox.maxHeight = 160;
        popup.messageBox.wrapText();

        popup.messageBox.setAlignH(1);
        popup.messageBox.setAlignV(1);

        TextBox textBox = message2.clone();
        popup.secondMessageBox = textBox;
        popup.secondMessageBox.maxWidth = 300;
        popup.secondMessageBox.wrapText();
        // Scale is set after wrapping, so the wrap below uses the box's earlier scale.
        popup.secondMessageBox.scale = 0.7f;
        return popup;
    }

    /**
     * Loads once: only a null atlas triggers the read, and the 1.2 scale is applied as the
     * skeleton data is read, so it holds for every popup built from it.
     */
    public static void loadSkeleton()
    {
        if (atlas == null)
        {
            atlas = GameAssets.loadAtlas("Images/GUI/storeScreen/popUps/skeleton.atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(1.2f);

            skeletonData = json.readSkeletonData(Gdx.e.a("Images/GUI/storeScreen/popUps/skeleton.json"));
        }
    }

    /**
     * Calls the atlas's own method before dropping the references, whereas clearAssetReferences
     * only drops them; both also clear runnables, so the next popup rebuilds everything.
     */
    public static void disposeAssets()
    {
        TextureAtlas loadedAtlas = atlas;
        if (loadedAtlas != null)
        {
            loadedAtlas.a();
        }
        atlas = null;
        skeletonData = null;
        runnables = null;
    }

    public static void clearAssetReferences()
    {
        atlas = null;
        skeletonData = null;
        runnables = null;
    }

    /**
     * Category 3 is the same one NO_OF_BOOMERANG feeds; the pack adds 100, while addBoomerangSmall
     * below adds 10.
     */
    public static void addBoomerangPack()
    {
        TreasureItem.addScore(3, 100);
    }

    public static void addBoomerangSmall()
    {
        TreasureItem.addScore(3, 10);
    }

    /**
     * Used by item 19; addOneLife and addTwoLives below serve items 17 and 18.
     */
    public static void addFiveLives()
    {
        ViewGameplay.addExtraLives(5);
    }

    public static void addOneLife()
    {
        ViewGameplay.addExtraLives(1);
    }

    public static void addSnowballs()
    {
        TreasureItem.addScore(2, 10);
    }

    public static void addStones()
    {
        TreasureItem.addScore(0, 10);
    }

    public static void addTwoLives()
    {
        ViewGameplay.addExtraLives(2);
    }

    /**
     * Grants item 201, persists "ADS_REMOVED" and sets both ad flags; unlike the pack and
     * subscription variants it writes no extra flag and does not notify AdManager.
     */
    public static void removeAds()
    {
        StoreManager.getItem(201).grant();
        DebugManager.log("Removing ads...", (short) 1);
        PersistentStorage.save("ADS_REMOVED", "TRUE");
        GameController.adsDisabled = true;
        if (GameController.bonusPackActive && IapManager.isAdsRemoved())
        {
            GameController.adsOptOut = true;
        } else
        {
            GameController.adsOptOut = true;
        }

        DebugManager.log("Removing ads..." + GameController.adsDisabled, (short) 1);
    }

    /**
     * Adds "ADS_REMOVED_BY_PACK" and the AdManager notification to the basic removal;
     * rollbackSubscriptionAds does not reverse this route because it writes no subscription flag.
     */
    public static void removeAdsByPack()
    {
        StoreManager.getItem(201).grant();
        DebugManager.log("Removing ads...", (short) 1);
        PersistentStorage.save("ADS_REMOVED", "TRUE");
        PersistentStorage.save("ADS_REMOVED_BY_PACK", "TRUE");
        GameController.adsDisabled = true;
        GameController.adsOptOut = true;
        StoreManager.getItem(201).grant();
        AdManager.onAdsRemoved();
        DebugManager.log("Removing ads..." + GameController.adsDisabled, (short) 1);
    }

    /**
     * Runs only while ads are still enabled, so ads already removed by purchase are not tagged
     * with "SUBSCRIPTION_BUY_ADS_REMOVED" and are left alone by rollbackSubscriptionAds.
     */
    public static void removeAdsBySubscription()
    {
        if (!GameController.adsDisabled)
        {
            SubscriptionView.logSubscription("Remove Ads");
            StoreManager.getItem(201).grant();
            DebugManager.log("Removing ads...", (short) 1);
            PersistentStorage.save("ADS_REMOVED", "TRUE");
            PersistentStorage.save("SUBSCRIPTION_BUY_ADS_REMOVED", "TRUE");
            GameController.adsDisabled = true;
            GameController.adsOptOut = true;
            StoreManager.getItem(201).grant();
            AdManager.onAdsRemoved();
            DebugManager.log("Removing ads..." + GameController.adsDisabled, (short) 1);
        }
    }

    /**
     * Undoes only a removal that came through removeAdsBySubscription: when the flag reads "TRUE",
     * item 201 loses one level, the flag is set back to "FALSE" and both ad flags and AdManager
     * are restored. Nothing happens while adsLocked is set, and a missing flag reads as "FALSE".
     */
    public static void rollbackSubscriptionAds()
    {
        if (!GameController.adsLocked)
        {
            if (PersistentStorage.read("SUBSCRIPTION_BUY_ADS_REMOVED", "FALSE").equals("TRUE"))
            {
                StoreManager.getItem(201).decrementLevel();

                DebugManager.log("Removing ads Rollback ...", (short) 1);
                PersistentStorage.save("SUBSCRIPTION_BUY_ADS_REMOVED", "FALSE");
                GameController.adsDisabled = false;
                GameController.adsOptOut = false;
                AdManager.onAdsRestored();
            }
        }
    }

    /**
     * Counterpart of subscribeItems: the bundle for itemCode must exist, or reading its length
     * throws NullPointerException. Only items that subscribeItems tagged "true" are passed to
     * useItem and untagged, so items the player owned beforehand stay untouched.
     */
    public static void revokeSubscriptionItems(int itemCode)
    {
        DebugManager.logInfo("ITEM ID:" + Arrays.toString((int[]) StoreManager.SubscriptionBundles.subscriptionMap.get(Integer.valueOf(itemCode))));
        int[] tempItemArray = (int[]) StoreManager.SubscriptionBundles.subscriptionMap.get(itemCode);

        for (int i = 0; i <= tempItemArray.length - 1; i++)
        {
            int tempItem = tempItemArray[i];
            if (PersistentStorage.read("SUBSCRIPTION_BUY_" + tempItem, "false").equals("true"))
            {
                SubscriptionView.logSubscription("Item Revoked : " + tempItem);
                StoreManager.useItem(tempItemArray[i]);
                PersistentStorage.save("SUBSCRIPTION_BUY_" + tempItem, "false");
            }
        }

    }

    public static void runSceneActionA()
    {

        GenieObject.unlockFemaleGenie();

    }

    public static void runSceneActionB()
    {
        GenieObject.unlockMaleGenie();
    }

    public static void triggerPlayerPowerup()
    {
        BullianPlayer.markWalkOnSpike();
    }

    /**
     * Refills the wallet, then sets weapon count 10 with type 0, the same values
     * activateUnlimitedAmmo uses.
     */
    public static void refillAmmo()
    {
        FruitWallet.refillWallet();
        GameStorage.setWeaponCountAndType(10, 0);
    }

    /**
     * Effect for item 12.
     */
    public static void freezeEnemies()
    {
        BaseEnemy.saveImmunityConfig(true);
    }

    public static void activateDoubleFruits()
    {
        FruitPickup.enableDoublefruits();
    }

    /**
     * Effect for item 11; combo packs 208 and 209 call it too.
     */
    public static void activateUnlimitedAmmo()
    {
        FruitWallet.setUnlimitedAmmo(true);
        GameStorage.setWeaponCountAndType(10, 0);
    }

    /**
     * Effect for item 23, also used by combo pack 209.
     */
    public static void increaseBonusTimer()
    {
        BonusTimerArea.addBonusSeconds();
    }

    /**
     * Bundle layout is fixed: index 0 is a wallet item added only when unlockNow is true, and
     * indices 1 onward are always granted through StoreManager. For a bundle of three ids with
     * unlockNow false, only the second and third are granted. The bundle must exist for itemCode
     * or the loop throws NullPointerException.
     */
    public static void grantComboItems(int itemCode, boolean unlockNow)
    {
        DebugManager.logInfo("ITEM ID:" + StoreManager.DynamicBundles.bundleMap.get(itemCode));
        int[] tempItemArray = (int[]) StoreManager.DynamicBundles.bundleMap.get(itemCode);

        if (unlockNow)
            FruitWallet.addItem(tempItemArray[0], true, true, (String) StoreManager.itemProductIds.get(itemCode), "NA");

        for (int i = 1; i <= tempItemArray.length - 1; i++)
        {

            StoreManager.getItem(tempItemArray[i]).grant();
        }

    }

    /**
     * Grants each bundle item whose currentLevel is -1 and tags it "SUBSCRIPTION_BUY_<id>" as
     * "true"; items already owned get neither a grant nor a tag, so revokeSubscriptionItems later
     * takes back only what the subscription gave. The bundle must exist for itemCode.
     */
    public static void subscribeItems(int itemCode)
    {
        DebugManager.logInfo("ITEM ID:" + Arrays.toString((int[]) StoreManager.SubscriptionBundles.subscriptionMap.get(Integer.valueOf(itemCode))));
        int[] tempItemArray = (int[]) StoreManager.SubscriptionBundles.subscriptionMap.get(itemCode);

        for (int i = 0; i <= tempItemArray.length - 1; i++)
        {
            int tempItem = tempItemArray[i];
            if (StoreManager.getItem(tempItem).currentLevel == -1)
            {

                SubscriptionView.logSubscription("Item Subscribed : " + tempItem);
                StoreManager.getItem(tempItemArray[i]).grant();
                PersistentStorage.save("SUBSCRIPTION_BUY_" + tempItem, "true");
            }
        }

    }

    /**
     * Effect for item 10.
     */
    public static void activateCheckpointInvisibility()
    {
        Checkpoint.rollImmuneTime();
    }

    /**
     * Each frame dims the whole 800 by 480 screen with black at alpha 150, draws the skeleton, and
     * then either counts slideOffset down or draws the text. The second box sits below the first
     * by the first box's maxHeight, so in a confirm popup the main text is drawn at y 100 and the
     * second at 260.
     */
    @Override
    public void onRender(PolygonSpriteBatch pbθ)
    {

        Bitmap2.drawPixelRectInt(pbθ, 0, 0, 800, 480, 0, 0, 0, 150);
        SpineActor.draw(pbθ, animation.skeleton);
        if (slideOffset < 0)
        {
            if (messageBox != null)
            {
                // Centres the box on x 400; a 400-wide box starts at 200.
                textPosition.x = 400 - (messageBox.maxWidth / 2);
                textPosition.y = 100;
                // text follows the bone scale except while the second state animation plays
                if (animation.animationId != stateIds[1])
                {
                    messageBox.fontScale = bone.h();
                    if (secondMessageBox != null)
                    {
                        secondMessageBox.fontScale = bone.h();
                    }
                }
                messageBox.drawLines(pbθ, textPosition.x, textPosition.y);
                if (secondMessageBox != null)
                {
                    textPosition.x = 400 - (secondMessageBox.maxWidth / 2);
                    secondMessageBox.drawLines(pbθ, textPosition.x, textPosition.y + messageBox.maxHeight);
                }
            }
        } else
        {
            // Text is skipped on counting frames, so it appears only after the popup's opening
            // movement.
            slideOffset -= 16;
        }
    }

    /**
     * Presses and drags are ignored; the button decision is made on release in onEnd.
     */
    @Override
    public void onStart(int finger, int x, int y)
    {

    }

    @Override
    public void onUpdate(int finger, int x, int y)
    {

    }

    /**
     * Hit-tests the skeleton attachment under the release point; only "buybox" and "cancelbox"
     * react, and each plays its press animation once, leaving the outcome to onStateComplete. A
     * release anywhere else is logged and ignored.
     */
    @Override
    public void onEnd(int finger, int x, int y)
    {
        String attachment = uiElement.getAttachmentAt(x, y);
        DebugManager.logInfo("bounding box " + attachment);
        if ("buybox".equals(attachment))
        {
            GameController.playClickSound();
            animation.playAnimation(buyPressEvent, false);
        } else if ("cancelbox".equals(attachment))
        {
            animation.playAnimation(cancelPressEvent, false);
            GameController.playClickSound();
        }
    }

    /**
     * Entering state 1 grants this popup's item with unlockNow true and then pauses the callback
     * screen if there is one; every other state is ignored.
     */
    @Override
    public void onEnterState(int inputState)
    {
        if (inputState == 1)
        {
            grantItem(stateType, true);
            if (callback != null)
                callback.onPause();
        }
    }

    /**
     * The animation is updated before the collider's bounds so the hit boxes used by onEnd match
     * the reset pose.
     */
    @Override
    public void onReset()
    {
        clearState();

        animation.update();
        uiElement.updateBounds();
    }
}
