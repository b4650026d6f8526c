/*
 * Holds the game's global state as public static fields and ties together ads, remote
 * configuration, in-app purchase data, sound settings and view switching. initGame starts the
 * loading on background threads: one wires the ad callback and turns ads on or off, and another
 * loads assets, stored values and store data and then installs the first canvas. When a remote
 * config arrives, onRemoteConfigReceived copies its keys into static fields and Constants, then
 * posts a store re-init to the render thread. changeViewWithAd frees the current canvas, records
 * lastViewId and may show an interstitial; the return event from that ad resumes the change
 * through ViewSwitcher. Rewarded ads keep their target in pendingAdCallback, pendingRewardId,
 * pendingRewardType or TreasureItem.lastPicked until onRewardedVideoComplete pays out one of them.
 */
package com.taltavik.newgameproject;

import ads.AdHelper;
import analytics.Analytics;
import billing.AdSessionManager;
import billing.ParsedSubscription;
import game.boosters.BoosterManager;
import app.bundles.AssetBundleManager;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.IapManager;
import com.taltavik.gamemanager.IndexDefaults;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.ResourceCache;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.gamemanager.UiAssets;
import com.taltavik.gamemanager.View2;
import com.taltavik.gamemanager.ViewSwitcher;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigListener;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import app.core.GameRenderer;
import data.ObjectMap;
import debug.Debug2;
import hud.GlideContainer;
import listeners.AdEventListener;
import login.LoginService;
import app.offers.OfferManager;
import offers.OfferRefresher;
import purchases.PurchaseRestorer;
import app.screens.BoosterPopup;
import app.screens.GameOverScreen;
import app.screens.GameScreen;
import app.screens.PauseMenu;
import app.screens.RewardConfig;
import app.player.state.GameStorage;
import store.FireTvHelpView;
import store.StorePanel;
import store.ViewStore;
import game.text.spine.StringsLoader;
import app.util.Bitmap2;
import util.DictionaryKeyValue;
import app.util.GameApp;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.util.RatingPrompt;
import app.util.SoundEffect;
import app.util.TimedObject;
import app.utility.Utility;
import app.levelselect.CreditsScreen;
import app.levelselect.HelpView;
import app.levelselect.LevelSelectDebugView;
import app.levelselect.LevelSelectEpisodeThree;
import app.levelselect.LevelSelectEpisodeTwo;
import app.levelselect.LevelSelectScreen;
import app.levelselect.SubscriptionView;
import app.levelselect.ViewMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Scanner;

/**
 * Implements both listener interfaces so that one object receives ad events (initGame registers it
 * through AdHelper.setAdCallback) and remote config events. Nearly all of its state is static, so
 * the instance serves mainly as a callback target.
 */
public class GameController implements AdEventListener, RemoteConfigListener
{

    /**
     * Set by every constructor call and cleared by resetState, so it always refers to the most
     * recently built controller.
     */
    public static GameController instance;
    /**
     * Set to -1 when no typed reward is pending. onRewardedVideoComplete pays value 1 as
     * GameStorage.bonusCount fruits and value 2 as an extra life plus a revive, then sets it back
     * to -1. A skipped video or a failed ad also sets it to -1.
     */
    public static int pendingRewardType = -1;

    /**
     * When instance is null, the new object stores itself through the constructor. Later calls
     * then return that same object until resetState clears it.
     */
    public static GameController getInstance()
    {
        if (instance == null) {
            return new GameController();
        }
        return instance;
    }

    /**
     * When true, showVideoAd and showRewardedAd return at once. It is set on the activation-event
     * path and by refreshIapProducts, and in initGame it also forces adsDisabled and adsOptOut.
     */
    public static boolean adsLocked;
    /**
     * Read by the ad thread in initGame, where true forces adsDisabled and turns on premiumMode.
     */
    public static boolean premiumActive;
    /**
     * toggleSound updates ViewMenu.soundToggle.state only while this is true.
     */
    public static boolean premiumMode;
    public static boolean bonusPackActive;
    public static boolean weeklyPackActive;
    public static boolean monthlyPackActive;
    public static boolean quarterlyPackActive;
    /**
     * initGame loads this from the same stored key as monthlyPackActive, so the two start out
     * equal.
     */
    public static boolean monthlyPackChecked;
    public static boolean activationEventEnabled;
    /**
     * Set true when the remote activation_event JSON loads, and cleared at the start of initGame.
     */
    public static boolean activationEventPending;
    public static boolean delayedInterstitialAds;
    /**
     * Replaced only when the remote string is non-empty; otherwise it keeps its previous value,
     * which is null until the first parse.
     */
    public static OffsetCoordinate cloudBtnPosition;
    public static OffsetCoordinate cloudBtnPosLevelSelect;
    public static OffsetCoordinate cloudBtnPosMenu;
    public static boolean mainMenuShown;
    public static boolean showOfferWall;
    public static boolean rateMeShown;
    public static boolean premiumThanksShown;
    /**
     * resetState sets this back to true.
     */
    public static boolean firstLaunch = true;
    /**
     * The main ad switch. adsAllowed returns its negation, and changeViewWithAd skips every
     * interstitial while it is true.
     */
    public static boolean adsDisabled;
    public static boolean adsOptOut;
    public static boolean inStoreView;

    /**
     * Cached by the first onRemoteConfigLoaded call. getRemoteString reads from it, so that call
     * must come first or the lookup throws NullPointerException.
     */
    public static ObjectMap remoteConfig;

    /**
     * Set only on the second or later onRemoteConfigLoaded call. Because onRemoteConfigReceived
     * calls onRemoteConfigLoaded and then applyRemoteConfig calls it again, the first received
     * config both caches the map and sets this flag.
     */
    public static boolean remoteConfigLoaded;
    /**
     * When false, applyRemoteConfig forces showDecoAnimTutorials off, whatever the remote value
     * says.
     */
    public static boolean decoTutorialsEnabled = true;
    public static boolean dynamicConfigReady;
    public static boolean flushOnce = true;

    public static boolean soundRunnables = true;

    /**
     * Defaults to 3. applyRemoteConfig replaces it only when the remote rateMeLevel value parses
     * as an integer.
     */
    public static int rateMeLevel = 3;

    public static boolean viewChanging;
    /**
     * Becomes true only after applyUsKeys has parsed both integer keys.
     */
    public static boolean iapKeysLoaded;
    /**
     * Set when ExtensionManager.country is US or USA, ignoring case; nothing in this class clears
     * it.
     */
    public static boolean usUser;

    public static boolean connectionDialogShown;
    public static boolean xmasEdition;
    public static boolean showSubscription;

    /**
     * The default true holds only until applyRemoteConfig runs. A missing remote key yields "",
     * and Boolean.parseBoolean("") is false. The same applies to playEnemyDieAnim,
     * showDecoAnimTutorials, enableTranslation, flushOnce and soundRunnables.
     */
    public static boolean showSimplifiedMenu = true;
    public static boolean lifeJsonLoaded;
    public static boolean enableTranslation = true;
    public static boolean fastStone;
    public static boolean quickBuyVfx;
    public static boolean playEnemyDieAnim = true;
    public static boolean showDecoAnimTutorials = true;

    public static boolean dialogShown;

    public static boolean altEnemyMode;

    public static boolean useTinyFruitPack;

    public static String cloudSyncSignInButton;
    /**
     * The level count isCloudSyncEligible requires. At its default of 0, any signed-in user
     * qualifies because any count is at least 0.
     */
    public static int cloudSyncLevelCount;

    public static boolean useDefaultPref;
    public static boolean showNewCharacterAnimInShop;
    public static boolean showStarterPack;
    public static boolean changedBoosterCost;
    /**
     * Holds an integer in text form. It is parsed for BoosterPopup.showRewardToast and then
     * cleared once the video completes.
     */
    public static String pendingRewardId = null;
    public static boolean livesVisible = true;
    /**
     * RemoteConfigManager.getString supplies "true" when the key is missing, so this becomes true
     * in that case.
     */
    public static boolean showDieAds;

    /**
     * First filled from the checksum file and then overwritten by the server reply on the
     * background thread in downloadPreloadedBundles.
     */
    public static String checksumResponse;
    public static boolean showPlayerId = true;
    public static boolean tutorialShown;
    public static boolean enabledByDefault = true;
    public static boolean rateMeDataSent;
    public static boolean logFlushEnabled = true;

    public static Bitmap2 loadingBackground;
    public static View2 viewState;

    /**
     * The value "es" switches LocalizationManager to Spanish, both in initGame and in
     * applyRemoteConfig.
     */
    public static String language = "en";
    /**
     * Stays null until initAssets creates it, and resetState sets it back to null. playClickSound
     * and playInsufficientSound dereference it.
     */
    public static SoundEffect clickSound;
    public static SoundEffect insufficientSound;
    public static boolean videoCompletionPending = false;

    public static boolean unlockAllLevels;

    /**
     * resetState restores it to 50.
     */
    public static int interstitialCap = 50;
    /**
     * changeViewWithAd shows no interstitial while LevelInfo.getLevel() is below this value. For
     * example, with 10 here, level 4 changes view directly. The default is 0 until remote config
     * supplies a value.
     */
    public static int interstitialLevelCapRemote;

    /**
     * Parsed from json/storyPlacement.json in initGame, while remoteStoryPlacement comes from the
     * storyPlacement remote key.
     */
    public static JsonValue localStoryPlacement;
    public static JsonValue remoteStoryPlacement;

    /**
     * The object waiting for a rewarded video. It is cleared when the reward is paid, when no ad
     * can be shown, or by resetState.
     */
    public static TimedObject pendingAdCallback;
    /**
     * refreshIapProducts starts a new refresh only when this is null or no longer alive, so two
     * refresh threads never run at once.
     */
    public static Thread iapRefreshThread;

    public static long lastAdTimestamp;
    public static boolean adCooldown;
    public static boolean adShowingFlag;
    /**
     * True from onAdShown until onReturnFromAd; initAssets and resetState also clear it.
     */
    public static boolean adShowing;

    /**
     * Filled in initGame from the stored attemptDict string of key=value pairs with integer
     * values.
     */
    public static DictionaryKeyValue attemptDict = new DictionaryKeyValue();
    /**
     * The view id that changeViewWithAd recorded. onReturnFromAd requests it once the interstitial
     * closes. It is -1 until the first call.
     */
    public static int lastViewId = -1;

    public static boolean adsAllowed() {
        return !adsDisabled;
    }

    public GameController() {
        instance = this;
    }

    /**
     * A missing key comes back as "" instead of null. A value that is not a String throws
     * ClassCastException, which the callers wrapped in try blocks print before moving to the next
     * key.
     */
    public static String getRemoteString(String key) {
        String value = (String) remoteConfig.get(key);
        return value == null ? "" : value;
    }

    public static boolean isSoundOrMusicEnabled() {
        return GameStorage.isSfxOn() || GameStorage.isMusicOn();
    }

    /**
     * connectionDialogShown is set even when no alert appears. The alert shows only while
     * PlatformService.isReady() is false.
     */
    public static void showNoInternetPopup() {
        connectionDialogShown = true;
        if (!PlatformService.isReady()) {
            PlatformService.showAlert("No Internet Connection", "Please Connect to Internet");
        }
    }

    /**
     * Has three outcomes: when the platform is not ready it shows a connect message and clears all
     * pending reward state; when an ad slot is loaded it swaps the slots; when no slot is loaded
     * it requests video1 and tells the player no video is available. The reward itself is paid
     * later through onRewardedVideoComplete, which reads pendingAdCallback.
     */
    public static void showVideoAd(TimedObject t)
    {
        if (adsLocked) {
            return;
        }
        // Stored before the readiness check so that the failure branches can place their messages
        // at the callback's position.
        pendingAdCallback = t;
        if (!PlatformService.isReady()) {
            // For a spawner, the floating text appears at its getAlpha and getProgress values used
            // as x and y, shifted by the camera offset. The spawner is made visible again so the
            // player can retry, and the method returns without the alert.
            if (pendingAdCallback instanceof AdRewardSpawner) {
                PauseMenu.resetPauseFlags();
                ViewGameplay.gameMap.floatingText.showRewardTextStatic("Connect To Internet ", 1500, new Point(pendingAdCallback.getAlpha() - ViewGameplay.gameMap.cameraOffset.x, pendingAdCallback.getProgress() - ViewGameplay.gameMap.cameraOffset.y), new Point(0.0F, -1.0F));
                pendingAdCallback.setVisible(true);
                pendingAdCallback = null;
                return;
            } else if (pendingAdCallback != null) {
                ViewGameplay.gameMap.floatingText.showRewardTextStatic("Connect To Internet ", 1500, new Point(pendingAdCallback.getAlpha() - ViewGameplay.gameMap.cameraOffset.x, pendingAdCallback.getProgress() - ViewGameplay.gameMap.cameraOffset.y), new Point(0.0F, -1.0F));
                pendingAdCallback = null;
            }
            // Clears every reward source so that a late completion event pays nothing for this
            // failed attempt.
            pendingRewardType = -1;
            PlatformService.showAlert("No Internet Connection", "Please Connect to Internet");
            Episode1Controller.resetInputFlags();
            TreasureItem.resetAd(TreasureItem.lastPicked);
            TreasureItem.lastPicked = null;
            return;
        }

        // The two video slots alternate: if video1 is loaded, it is hidden and video2 is shown,
        // and the reverse happens when only video2 is loaded.
        if (AdHelper.isAdLoaded("video1")) {
            Debug2.log("//**  Showing video1");
            AdHelper.hideAd("video1");
            AdHelper.showAd("video2");
        } else if (AdHelper.isAdLoaded("video2")) {
            Debug2.log("//** Showing video2");
            AdHelper.hideAd("video2");
            AdHelper.showAd("video1");
        } else {
            AdHelper.showAd("video1");
            if (pendingAdCallback instanceof AdRewardSpawner) {
                TreasureItem.resetAd(TreasureItem.lastPicked);
                TreasureItem.lastPicked = null;
                PauseMenu.resetPauseFlags();
                ViewGameplay.gameMap.floatingText.showRewardTextStatic("Sorry no video available", 1500, new Point(pendingAdCallback.getAlpha() - ViewGameplay.gameMap.cameraOffset.x, pendingAdCallback.getProgress() - ViewGameplay.gameMap.cameraOffset.y), new Point(0.0F, -1.0F));
                pendingAdCallback.setVisible(true);
                pendingAdCallback = null;
            } else {
                TreasureItem.resetAd(TreasureItem.lastPicked);
                TreasureItem.lastPicked = null;
                Episode1Controller.resetInputFlags();
                try {
                    // The floating text over the player is used only in gameplay with no overlay
                    // screen. Otherwise the code shows an alert, and any exception here, such as a
                    // missing map, also ends in the alert.
                    if (ViewGameplay.gameMap != null && ViewGameplay.currentScreen == null) {
                        ViewGameplay.gameMap.floatingText.showRewardTextStatic("Sorry no video available ", 1500, new Point(ViewGameplay.player.position.x - ViewGameplay.gameMap.cameraOffset.x, ViewGameplay.player.position.y - ViewGameplay.gameMap.cameraOffset.y), new Point(0.0F, -1.0F));
                    } else {
                        PlatformService.showAlert("No Video", "Sorry No Video Available try after sometime");
                    }
                } catch (Exception e) {
                    PlatformService.showAlert("No Video", "Sorry No Video Available try after sometime");
                    e.printStackTrace();
                }
            }
            pendingRewardType = -1;

        }
    }

    /**
     * Logs a rewarded-ad event with its placement and then hands off to showVideoAd. A null go
     * clears TreasureItem.lastPicked before the adsLocked check, so the clearing happens even when
     * ads are locked.
     */
    public static void showRewardedAd(TimedObject t, String place, GameObject go)
    {
        if (go == null) {
            TreasureItem.lastPicked = null;
        }
        if (adsLocked) {
            return;
        }
        Episode1Controller.resetInputFlags();
        try {
            ObjectMap ap = new ObjectMap();
            ap.put("place", "" + place);
            try {
                View2 currentCanvas = GameManager.currentCanvas;
                // The level name is added only when the current canvas has id 500, the id that
                // changeView maps to ViewGameplay.
                if (currentCanvas != null && currentCanvas.id == 500) {
                    ap.put("level", "" + LevelInfo.getLevelName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure while building or sending the event is printed, and the ad is still
            // shown below.
            GameApp.runAsync("rewarded_ad", ap, false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        showVideoAd(t);
    }


    /**
     * Returns the whole text of the checksum file, or null when the file is absent, unreadable or
     * empty. For an empty file, reading into the zero-length buffer returns 0, so Scanner.next
     * throws NoSuchElementException; the catch prints it and the method falls through to null.
     */
    public static String readChecksumFile() {

        try {
            File file = new File(Gdx.files.d() + "/recentChecksumResponse.txt");
            if (file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(file);

                // The buffer is sized by file.length() cast to int, and its contents are used only
                // to test for end of file.
                byte[] bytes = new byte[(int) file.length()];

                try {
                    int read = fileInputStream.read(bytes);

                    if (read == -1) {
                        return null;
                    } else {
                        // The \A delimiter matches only at the start of input, so next() returns
                        // the entire file as one token.
                        String data = new Scanner(file).useDelimiter("\\A").next();
                        return data;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    // Runs on every path inside the try, including the two returns, so the stream
                    // is closed before the method exits.
                    fileInputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Replaces the file's contents. Opening FileOutputStream truncates the file first, so null
     * contents, which throw at getBytes, leave an empty file that readChecksumFile later reports
     * as null.
     */
    public static void writeChecksumFile(String contents) {
        FileOutputStream fos = null;
        try {
            File file = new File(Gdx.files.d() + "/recentChecksumResponse.txt");
            fos = new FileOutputStream(file);
            // Writes bytes from the specified byte array to this file output stream
            fos.write(contents.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Runs only when a stored preload list exists and the assets_bundles_extracted check passes.
     * It builds a list of zip names and asks the server for their checksums on a new thread. It
     * returns before that reply arrives, leaving checksumResponse holding the file contents until
     * the thread replaces it.
     */
    public static void downloadPreloadedBundles() {
        checksumResponse = readChecksumFile();

        String preloadParams = PersistentStorage.read("preloaded_assets_bundles", null);

        if (preloadParams != null && Gdx.files.i("assets_bundles_extracted").j()) {
            // Entries are separated by | and each entry's first comma field is the bundle name.
            // For example, "a,1|b,2" becomes "a.zip|b.zip".
            String[] bundles = com.taltavik.gamemanager.Utility.splitString(preloadParams, "|");
            String mappedString = "";
            if (bundles.length > 0) {
                for (int i = 0; i < bundles.length; i++) {
                    String bundleInfo[] = com.taltavik.gamemanager.Utility.splitString(bundles[i], ",");
                    // The separator goes after every name except the last, so the list neither
                    // starts nor ends with |.
                    if (i != bundles.length - 1) {
                        mappedString = mappedString + bundleInfo[0] + ".zip|";
                    } else {
                        mappedString = mappedString + bundleInfo[0] + ".zip";
                    }
                }
            }
            // Copied into a final local so the anonymous Runnable can capture it.
            final String bundleList = mappedString;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Desktop builds send only the package name; other platforms send the query
                    // string built from Utility.buildBaseParams instead.
                    String platformParams = "&packageName=" + AssetBundleManager.getPackageName();
                    if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                        platformParams = Utility.buildQueryString(Utility.buildBaseParams());
                    }
                    String params = platformParams + "&bundleName=" + bundleList;
                    // A blocking request on this background thread. Its reply replaces
                    // checksumResponse and is written to the checksum file, so the next launch
                    // reads it through readChecksumFile.
                    checksumResponse = PlatformService.requestString("https://bundles.example/RemoteAssets/getAssetBundle.php", params + "&initialize=true");
                    saveChecksumResponse(checksumResponse);
                }
            }).start();
        }
    }

    /**
     * Skipped while dynamicConfigReady is true. applyRemoteConfig calls it only when the remote
     * dynamicIAPInit value is exactly "true". Failures are printed and not rethrown.
     */
    public static void initDynamicConfig() {
        try {
            if (!dynamicConfigReady) {
                OfferManager.init();
                DynamicConfigManager.initialize(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires initAssets to have created clickSound first.
     */
    public static void playClickSound() {
        if (GameStorage.isSfxOn()) {
            clickSound.play();
        }
    }

    /**
     * Calls stop on the click sound before playing the insufficient cue, so the two sounds are not
     * started together.
     */
    public static void playInsufficientSound() {
        if (GameStorage.isSfxOn()) {
            clickSound.stop();
            insufficientSound.play();
        }
    }

    /**
     * Resets both volumes to 1.0, loads the loading background and the two UI sounds, then the
     * store font and purchase sound. If the font fails with IOException, ViewStore.storeFont and
     * boughtSound are left unset, but StoreManager.initStore(true) still runs.
     */
    public static void initAssets() {

        clearMainMenuShown();
        GameStorage.sfxVolume = 1.0f;
        GameStorage.musicVolume = 1.0f;
        loadingBackground = new Bitmap2("Images/GUI/LoadingScreen/background.png");

        clickSound = new SoundEffect(1, "/audio/click.ogg", 1);
        insufficientSound = new SoundEffect(1, "/audio/insufficient.ogg", 1);

        try {
            ViewStore.storeFont = new SpriteFont("Images/GUI/storeScreen/font/storeFont1", "VS");
            ViewStore.boughtSound = new SoundEffect(100, "audio/itemBought.ogg", 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        StoreManager.initStore(true);
        adShowing = false;
    }

    /**
     * The event is dropped when no canvas is set. This happens during a view change, because
     * changeViewWithAd sets currentCanvas to null before it builds the next one.
     */
    public static void onAdDownloadCompleted(String adType) {
        Debug2.log("!!! game Download completed for ad " + adType);
        View2 currentCanvas = GameManager.currentCanvas;
        if (currentCanvas != null) {
            currentCanvas.onAdDownloaded(adType);
        }
    }


    /**
     * Like onAdDownloadCompleted, this forwards the reason only when a canvas exists.
     */
    public static void onAdDownloadError(String reason) {
        Debug2.log("Ad download failed ");
        View2 currentCanvas = GameManager.currentCanvas;
        if (currentCanvas != null) {
            currentCanvas.onAdDownloadFailed(reason);
        }
    }

    @Override
    public void onAdsDisabled() {
    }

    /**
     * Called when the game returns from an interstitial ad; resumes the current view and continues the pending view change.
     */
    @Override
    public void onReturnFromAd() {

        System.out.println("RETURN FROM AD EVENT....");


        // Resets the collision timer of the picked treasure, so the item's collision check starts
        // over now that play resumes. An item without a timer throws, and the exception is
        // printed.
        if (TreasureItem.lastPicked != null) {
            try {
                TreasureItem.lastPicked.ignoreCollsionTimer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adShowing = false;
        if (GameManager.currentCanvas != null) {
            GameManager.currentCanvas.onReturnFromAd();
        }

        Debug2.log("return from Ad }}}");

        // Resumes the view change that changeViewWithAd deferred behind the interstitial.
        // lastViewId is -1 if no change was ever recorded.
        ViewSwitcher.requestViewChange(GameController.lastViewId);
    }

    /**
     * Called when an ad is shown; pauses the current view.
     */
    @Override
    public void onAdShown(String adId) {
        Debug2.logWithLevel("onadshown", (short) 1);
        // Stays true until onReturnFromAd clears it.
        adShowing = true;
        if (GameManager.currentCanvas != null) {
            GameManager.currentCanvas.onAdShown();
        }

    }

    @Override
    public void onAdDownloadEvent(String adId) {
        Debug2.log("onAdDownloadEvent(" + adId + ")");
        // Forwards the download to the current canvas through onAdDownloadCompleted.
        onAdDownloadCompleted(adId);


    }

    /**
     * Called from a reward ad when the user is entitled to get the reward.
     */
    @Override
    public void onRewardedVideoComplete() {
        System.out.println("REWARD AD EVENT....");
        Debug2.log("//** User Watched Video");
        // The first match wins: a ready callback, then a booster id, then a picked treasure, then
        // a typed reward, and finally the default fruit reward. Each branch clears its own source
        // so the same video never pays twice.
        if (pendingAdCallback != null && pendingAdCallback.isRewardReady()) {
            pendingAdCallback.onRewardEarned();
            pendingAdCallback = null;
            return;
        }

        // A non-numeric id throws NumberFormatException here, and nothing in this method catches
        // it.
        if (pendingRewardId != null) {
            BoosterPopup.showRewardToast(Integer.parseInt(pendingRewardId));
            pendingRewardId = null;
            return;
        }

        if (TreasureItem.lastPicked != null) {
            // The treasure is only flagged here with giveReward; the item pays out the reward
            // itself.
            TreasureItem.lastPicked.giveReward = true;
            TreasureItem.lastPicked = null;

            return;
        } else if (pendingRewardType == 1) {
            pendingRewardType = -1;
            try {
                // The source label levelClear_doubleFruit and the level name go to FruitWallet
                // with the amount. A failure is printed, and the thank-you alert still shows.
                FruitWallet.addFruits(GameStorage.bonusCount, false, true, "levelClear_doubleFruit", LevelInfo.getLevelName());
            } catch (Exception e) {

                e.printStackTrace();
            }
            PlatformService.showAlert("Thank You", "You received " + GameStorage.bonusCount + " Fruits");
            // Exceptions from refreshing the level-clear screen, for example when it is not open,
            // are ignored.
            try {
                ViewGameplay.levelClearScreen.refreshFruitCount();
            } catch (Exception e) {

            }
        } else if (pendingRewardType == 2) {
            pendingRewardType = -1;

            // lives counts up even when there is no active gameplay to revive.
            Player.lives++;
            if (ViewGameplay.getActiveGameplay() != null) {
                ViewGameplay.getActiveGameplay().revivePlayer();
            }
        } else {
            // The analytics label defaults to watchAdReward. In gameplay it becomes watchAd_
            // followed by the overlay screen's name, or watchAd_GameScreen when there is none;
            // elsewhere it uses the canvas name. A null canvas throws, the exception is printed,
            // and the default label is kept.
            String name = "watchAdReward";
            try {
                if (GameManager.currentCanvas instanceof ViewGameplay)
                {
                    GameScreen canvas = ViewGameplay.currentScreen;
                    if (canvas != null)
                        name = "watchAd_" + canvas.name;
                    else
                        name = "watchAd_GameScreen";

                } else {
                    name = "watchAd_" + GameManager.currentCanvas.name;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Pays Constants.VIDEO_REWARD_FRUITS with the label above and NA as the level.
            FruitWallet.addFruits(Constants.VIDEO_REWARD_FRUITS, false, true, name, "NA");

            PlatformService.showAlert("Thank You", LocalizationManager.translate("You received") + " " + Constants.VIDEO_REWARD_FRUITS + " " + LocalizationManager.translate("fruits."));
            // A callback that was not reward-ready at the top also gets onRewardEarned here, after
            // the fruit payout.
            if (pendingAdCallback != null) {
                pendingAdCallback.onRewardEarned();
                pendingAdCallback = null;
            }
        }

    }

    @Override
    public void onVideoSkipped() {
        Debug2.log("//** User Skipped Video");
        // Only the typed reward is cleared. pendingAdCallback, pendingRewardId and
        // TreasureItem.lastPicked stay as they are.
        pendingRewardType = -1;
    }

    @Override
    public void onAdDownloadFailed(String adId) {
        Debug2.log("onAdDownloadFailed(" + adId + ")");
        onAdDownloadError(adId);
    }

    /**
     * Caches the config, reads the cloud-sync settings and then applies the rest through
     * applyRemoteConfig. Each key sits in its own try, so one bad value does not stop the keys
     * after it.
     */
    @Override
    public void onRemoteConfigReceived(RemoteConfigManager.RemoteConfigState state) {
        onRemoteConfigLoaded(state);
        try {
            cloudSyncSignInButton = getRemoteString("cloudSyncSignInButton");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A missing or non-numeric value throws NumberFormatException, and cloudSyncLevelCount
            // keeps its previous value.
            cloudSyncLevelCount = Integer.parseInt(getRemoteString("noOfLevelClrForCloudSync"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String position = getRemoteString("cloudSyncBtnPosition");
            if (position != null && !position.equals("")) {
                // The button position is replaced only for a non-empty string. Any parse failure
                // inside OffsetCoordinate is printed and the old value stays.
                cloudBtnPosition = new OffsetCoordinate(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String position = getRemoteString("cloudSyncBtnPositionLvlSelect");
            if (position != null && !position.equals("")) {
                cloudBtnPosLevelSelect = new OffsetCoordinate(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String position = getRemoteString("cloudSyncBtnPositionMenu");
            if (position != null && !position.equals("")) {
                cloudBtnPosMenu = new OffsetCoordinate(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        applyRemoteConfig(state);
    }


    /**
     * Copies remote values into static fields, Constants and LevelInfo, and reloads the dependent
     * managers. Some steps are guarded and some are not; an uncaught exception, such as malformed
     * JSON in saveMeJson, ends the method, and every later step is skipped.
     */
    public void applyRemoteConfig(RemoteConfigManager.RemoteConfigState state) {

        // Called again after onRemoteConfigReceived already called it. With the map cached, this
        // second call sets remoteConfigLoaded.
        onRemoteConfigLoaded(state);
        try {
            String showDieAdString = RemoteConfigManager.getString("showDieAds", "true");

            showDieAds = Boolean.parseBoolean(showDieAdString);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String hpJson = null;

        try {
            RatingPrompt.parseConfig(RemoteConfigManager.getString("postNotificationPermissionCondition", null));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AssetBundleManager.startDelayedPreload();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            OfflineLevelManager.loadConfig(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Each key falls back to the current field value, so a missing key changes nothing.
            // Both keys share one try, so a bad interstitialLevelCap value also skips the
            // unlockAllLevels update.
            interstitialLevelCapRemote = Integer.parseInt(RemoteConfigManager.getString("interstitalLevelCap", "" + interstitialLevelCapRemote));
            unlockAllLevels = Boolean.parseBoolean(RemoteConfigManager.getString("unlockAllLevels", "" + unlockAllLevels));

        } catch (Exception e) {
            e.printStackTrace();
        }

        showPlayerId = Boolean.parseBoolean(RemoteConfigManager.getString("showPlayerID", "" + showPlayerId));


        try {
            enableTranslation = Boolean.parseBoolean(getRemoteString("enableTranslation"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            useDefaultPref = Boolean.parseBoolean(getRemoteString("use_default_pref"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on its own thread. Translation off selects English, translation on with language
        // "es" selects Spanish, and any other case leaves the locale unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isTranslationEnabled()) {
                    LocalizationManager.setLocale(LocalizationManager.locale.english);
                } else {
                    if (language.equals("es")) {
                        LocalizationManager.setLocale(LocalizationManager.locale.spanish);
                    }
                }


            }
        }).start();
        String lifeJson;
        try {
            lifeJson = getRemoteString("lifeJson");
        } catch (Exception e) {
            e.printStackTrace();
            lifeJson = null;
        }
        // Only a non-empty value replaces LevelInfo.episodeWaveData. Malformed JSON makes
        // JsonReader.parse throw, and that exception is not caught in this method.
        if (lifeJson != null && !lifeJson.equals("")) {
            LevelInfo.episodeWaveData = new JsonReader().parse(lifeJson);
        }
        try {
            hpJson = getRemoteString("hpJson");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hpJson != null && !hpJson.equals("")) {
            LevelInfo.episodeLevelData = new JsonReader().parse(hpJson);
        }
        // Unlike the two JSON keys above, this read is not in a try, so a non-String value or
        // malformed JSON here ends the method.
        String jsonStr = getRemoteString("saveMeJson");
        if (jsonStr != null && !jsonStr.equals("")) {
            LevelInfo.episodeTargetData = new JsonReader().parse(jsonStr);
        }
        Player.loadRemoteConfig();
        BaseEnemy.loadBossHealthConfig();
        flushOnce = Boolean.parseBoolean(getRemoteString("flushOnce"));
        soundRunnables = Boolean.parseBoolean(getRemoteString("soundRunnables"));
        showSimplifiedMenu = Boolean.parseBoolean(getRemoteString("showSimplifiedMenu2"));
        fastStone = Boolean.parseBoolean(getRemoteString("fastStone"));
        playEnemyDieAnim = Boolean.parseBoolean(getRemoteString("playEnemyDieAnim2"));
        quickBuyVfx = Boolean.parseBoolean(getRemoteString("quickBuyVFX"));
        showDecoAnimTutorials = Boolean.parseBoolean(getRemoteString("showDecoAnimTutorials"));
        // The local flag wins over the remote one whenever it is false.
        if (!decoTutorialsEnabled)
            showDecoAnimTutorials = false;
        useTinyFruitPack = Boolean.parseBoolean(getRemoteString("useTinyFruitPack"));

        showNewCharacterAnimInShop = Boolean.parseBoolean(getRemoteString("showNewCharacterAnimInShop"));
        showStarterPack = Boolean.parseBoolean(getRemoteString("showStarterPack"));
        changedBoosterCost = Boolean.parseBoolean(getRemoteString("changedBoosterCost"));
        delayedInterstitialAds = Boolean.parseBoolean(getRemoteString("delayedInterstitialAds"));

        // The offer wall is allowed only when the host reports an API level above 20. At level 20
        // or below it is forced off, whatever the remote value says.
        if (GameApp.instance.host.getApiLevel() > 20)
        {
            showOfferWall = Boolean.parseBoolean(getRemoteString("showOfferWall"));
        }
        else {
            showOfferWall = false;
        }

        // Both stores reload here, so they pick up the values just applied above.
        FruitWallet.loadSettings();
        GameStorage.loadStorage();

        // Selects one of two timing sets. With quickBuyVfx on, the three quick-buy steps add up to
        // 500+600+600=1700 against a total of 2000; with it off, they add up to 100+150+150=400
        // against 600.
        if (quickBuyVfx) {
            Constants.DEDUCTION_TIME = 1800;
            Constants.SHOW_OFFER_SCREEN_TIME = 1800;
            Constants.QUICK_BUY_STEP_TIMES = new int[]{500, 600, 600};
            Constants.QUICK_BUY_TOTAL_TIME = 2000;

        } else {
            Constants.DEDUCTION_TIME = 500;
            Constants.SHOW_OFFER_SCREEN_TIME = 500;
            Constants.QUICK_BUY_STEP_TIMES = new int[]{100, 150, 150};
            Constants.QUICK_BUY_TOTAL_TIME = 600;
        }


        // Runs on the render thread via postRunnable. If this method is itself on the render
        // thread, the runnable runs after it returns, so it sees the xmasEdition value assigned
        // below.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                StoreManager.initStore(false);
                loadRemoteGameValues();
                if (xmasEdition) {
                    StoreManager.getItem(40).grant();
                }
            }
        });
        // applyUsKeys parses two keys with Integer.parseInt. If either key is missing or not a
        // number, the exception is printed here and the rest of this method still runs.
        try {
            applyUsKeys();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getRemoteString never returns null, so a missing key simply fails this equality test.
        if (getRemoteString("dynamicIAPInit").equals("true")) {
            initDynamicConfig();
        }
        GameController.xmasEdition = Boolean.parseBoolean(getRemoteString("showXmasEdition"));
        GameController.showSubscription = Boolean.parseBoolean(getRemoteString("showSubscription"));

        try {
            String adConfigJson = getRemoteString("adConfig");

            if (adConfigJson != null && !adConfigJson.equals("")) {
                RewardConfig.loadAdConfig(new JsonReader().parse(adConfigJson));
            }
            String activationEventString = getRemoteString("activation_event");

            // Setting activationEventPending records that an activation event config was loaded; a
            // parse failure in either JSON is printed before this flag is set.
            if (activationEventString != null && !activationEventString.equals("")) {
                RewardConfig.loadActivationEvent(new JsonReader().parse(activationEventString));
                activationEventPending = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String adConfigJson = getRemoteString("storyPlacement");

            if (adConfigJson != null && !adConfigJson.equals("")) {
                remoteStoryPlacement = new JsonReader().parse(adConfigJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A missing or non-numeric value leaves rateMeLevel at its previous value, which
            // starts at 3.
            rateMeLevel = Integer.parseInt(getRemoteString("rateMeLevel"));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A received config calls this twice, once from onRemoteConfigReceived and once from
     * applyRemoteConfig, so the first event both caches the map and sets remoteConfigLoaded.
     */
    public static void onRemoteConfigLoaded(RemoteConfigManager.RemoteConfigState remoteConfigState) {
        // The first call only caches the config map; later calls mark the remote values as loaded
        if (remoteConfig == null) {
            remoteConfig = RemoteConfigManager.getRemoteConfig();
        } else {
            System.out.println("[LOAD TIME] populateRemoteConfigValues " + remoteConfigState);
            remoteConfigLoaded = true;
        }

    }

    /**
     * Reloads tuning values from persistent storage, using each current value as the default. A
     * key that was never saved therefore changes nothing; for example, with no HP_PLAYER stored,
     * Constants.HP_PLAYER keeps its value. A stored non-numeric value throws
     * NumberFormatException, which skips every later line in this method.
     */
    public static void loadRemoteGameValues() {
        Constants.HP_PET_BULLIAN = Integer.parseInt(PersistentStorage.read("HP_PET_BULLIAN", "" + Constants.HP_PET_BULLIAN));
        Constants.HP_PET_SEAHORSE = Integer.parseInt(PersistentStorage.read("HP_PET_SEAHORSE", "" + Constants.HP_PET_SEAHORSE));
        GlideContainer.glideCapacity = Integer.parseInt(PersistentStorage.read("MAX_GLIDING_TIME", "" + GlideContainer.glideCapacity));
        FruitWallet.loadSettings();

        Checkpoint.loadCheckpointSettings();

        // With no stored value the multiplier falls back to 1.
        FruitPickup.fruitMultiplier = Integer.parseInt(PersistentStorage.read("addDoubleFruits", "1"));
        Constants.MAGNET_TIME = Integer.parseInt(PersistentStorage.read("magnetTime", "" + Constants.MAGNET_TIME));
        Constants.MALE_GENIE_TIME = Integer.parseInt(PersistentStorage.read("maleGenieTime", "" + Constants.MALE_GENIE_TIME));
        Constants.FEMALE_GENIE_TIME = Integer.parseInt(PersistentStorage.read("femaleGenieTime", "" + Constants.FEMALE_GENIE_TIME));
        Constants.HP_PLAYER = Integer.parseInt(PersistentStorage.read("HP_PLAYER", "" + Constants.HP_PLAYER));
        Constants.BULLIAN_WALK_ON_SPIKE = Boolean.parseBoolean(PersistentStorage.read("bullian_walk_on_spike", "" + Constants.BULLIAN_WALK_ON_SPIKE));
        // Unlimited weapons are on when either the purchased flag or the subscribed flag is stored
        // as true.
        FruitWallet.unlimitedWeapons = (Boolean.parseBoolean(PersistentStorage.read("PLAYER_HAS_UNLIMITED_WEAPONS", "false")) || Boolean.parseBoolean(PersistentStorage.read("PLAYER_HAS_SUBSCRIBED_UNLIMITED_WEAPONS", "false")));
        // -999 is the default when no start time has been stored.
        ViewMenu.treasureStartTime = Long.parseLong(PersistentStorage.read("treasure_chest_start_time", "-999"));
        LevelInfo.restoreSkin();
        LevelInfo.restoreParachuteType();

        GameStorage.loadStorage();
        SecretAreaDecoration.loadConfig();

        GameOverScreen.loadFreezeTimer();
        ViewGameplay.loadExtraLives();
        BaseEnemy.loadImmunityConfig();

        ViewMenu.loadBossRushUnlock();

    }

    /**
     * Writes the current sfx and music states as the strings true or false.
     */
    public static void saveSoundSettings() {
        PersistentStorage.save("isSoundEnabled", "" + GameStorage.isSfxOn());
        PersistentStorage.save("isMusicEnabled", "" + GameStorage.isMusicOn());
    }

    public static boolean isTranslationEnabled() {
        return enableTranslation;
    }

    public static void saveChecksumResponse(String content) {
        writeChecksumFile(content);

    }

    /**
     * Clears the singleton and the loaded sounds. After this, getInstance builds a new controller,
     * and initAssets must run again before playClickSound can be used.
     */
    public static void resetState() {
        loadingBackground = null;
        altEnemyMode = false;
        GameStorage.sfxVolume = 1.0f;
        GameStorage.musicVolume = 1.0f;
        firstLaunch = true;
        mainMenuShown = false;
        lastAdTimestamp = 0L;
        adCooldown = false;
        adShowingFlag = false;
        interstitialCap = 50;
        clickSound = null;
        insufficientSound = null;
        dialogShown = false;
        adShowing = false;
        instance = null;
        inStoreView = false;
        pendingAdCallback = null;
        StarterPackPanel.showPending = true;
    }

    /**
     * Needs a signed-in user with at least cloudSyncLevelCount completed levels. For example, 12
     * stored levels against a count of 10 returns true. A non-numeric stored count throws
     * NumberFormatException to the caller.
     */
    public static boolean isCloudSyncEligible() {
        if (LoginService.signedIn
                && Integer.parseInt(PersistentStorage.read("totalNoOfCompletedLevels", "0")) >= cloudSyncLevelCount)
            return true;

        return false;
    }

    /**
     * When either sound is on, enableAdsMode switches sfx and music off; when both are off,
     * disableAdsMode switches them on.
     */
    public static void toggleSound() {
        if (isSoundOrMusicEnabled()) {
            enableAdsMode();
            if (premiumMode) {
                // The toggle state is set to 1 after muting and to 0 after unmuting, and only in
                // premiumMode.
                ViewMenu.soundToggle.state = 1;
            }
        } else {
            disableAdsMode();
            if (premiumMode) {
                ViewMenu.soundToggle.state = 0;
            }
        }
    }

    /**
     * Turns sfx and music off, stops every playing sound and the music, then saves the settings.
     */
    public static void enableAdsMode() {
        GameStorage.setSfxEnabled(false);
        GameStorage.setMusicVolume(false, true, null);
        SoundBank.stopAll();
        MusicManager.stopAndClearMusic();
        saveSoundSettings();

    }

    /**
     * Turns sfx and music back on and saves; nothing is restarted here.
     */
    public static void disableAdsMode() {
        GameStorage.setSfxEnabled(true);
        GameStorage.setMusicVolume(true, true, null);
        saveSoundSettings();
    }

    /**
     * Queries the ten fruit and bundle product ids and consumes every one that has a purchase
     * attached. An exception ends the loop for the remaining products and is logged.
     */
    public static void consumeIapPurchases() {

        ParsedSubscription[] params = AdSessionManager.queryProducts(new String[]{"fruit_pack_1", "fruit_pack_2",
                "fruit_pack_3", "fruit_pack_4", "fruit_pack_5", "fruit_pack_6", "fruit_pack_7", "fruit_pack_8", "bundle_pack_1",
                "bundle_pack_2"});
        try {
            for (int i = 0; i < params.length; i++) {
                if (params[i] != null && params[i].purchase != null) {
                    Debug2.log("**IAP** Cosuming " + params[i]);

                    AdSessionManager.consume(params[i].purchase);
                }
            }
        } catch (Exception e) {
            Debug2.log("**IAP** " + e.toString());
        }

    }

    public static void refreshIapOnStart() {
        refreshIapCache();
    }

    /**
     * Does nothing during the activation event or while an earlier refresh thread is still alive.
     * On a new thread it merges store prices into the stored descriptions, decides the no-ads
     * status, uses or restores items, consumes the fruit and bundle purchases, refreshes the open
     * store panels and offers, and finally sets ViewMenu.iapRefreshDone.
     */
    public static void refreshIapProducts() {
        if (activationEventEnabled) {
            return;
        }
        Thread thread = iapRefreshThread;
        if (thread != null && thread.isAlive()) {
            return;
        }
        (iapRefreshThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ParsedSubscription[] products = AdSessionManager.queryProducts(new String[]{"fruit_pack_1", "quick_fruit_pack2", "fruitpack_tiny",
                            "fruit_pack_2", "fruit_pack_3", "fruit_pack_4", "fruit_pack_5", "fruit_pack_6",
                            "fruit_pack_7", "fruit_pack_8", "bundle_pack_1", "bundle_pack_2", "bundle_pack_3",
                            "remove_ads", "skin_warrior", "skin_santa", "skin_mummy", "skin_zombi",
                            "bundle_pack_5", "skin_pirate", "full_game", "full_game", "skin_girlblue",
                            "skin_girlred", "remove_ads", "weekly_ja2", "monthly_ja2", "quarter_ja2",
                            "annual_ja2"});
                    System.out.println("**IAP** IAP_PRODUCT  " + products.length + "   ");
                    float totalPrice = 0.0F;
                    boolean freeProductFound = false;
                    try {
                        for (int i = 0; i < products.length; i++) {
                            try {
                                ParsedSubscription product = products[i];
                                if (product != null) {
                                    String description = product.getDescription();
                                    System.out.println("**IAP** IAP_PRODUCT id " + description + "   ");
                                    // Descriptions are @-separated fields. The stored fields 0 to
                                    // 2 are kept, and fields 3 and 4 come from the store. For
                                    // example, a stored "Name@id@Text@$1.00@USD" and a store
                                    // "A@B@C@$2.00@USD" merge into "Name@id@Text@$2.00@USD".
                                    String[] storeParts = description.split("@");
                                    String[] localParts = PersistentStorage.read(products[i].productId, null).split("@");
                                    // Keep the local name and description, take price and currency from the store
                                    String merged = localParts[0] + "@" + localParts[1] + "@" + localParts[2] + "@" + storeParts[3] + "@" + storeParts[4];
                                    System.out.println("Product description added : " + merged);
                                    PersistentStorage.save(products[i].productId, merged);
                                    // Commas are removed before StoreManager.extractPrice, and its
                                    // trimmed result is either the word Free, counted as 0, or a
                                    // number for parseFloat.
                                    String price = StoreManager.extractPrice(merged.replace(",", "")).trim();
                                    float amount;
                                    if (price.equalsIgnoreCase("Free")) {
                                        amount = 0.0F;
                                    } else {
                                        amount = Float.parseFloat(price);
                                    }
                                    if (amount == 0.0F) {
                                        freeProductFound = true;
                                    }
                                    totalPrice += amount;
                                }
                            } catch (Exception e) {
                                // Any failure on one product, such as a missing stored
                                // description, sets the total to 100, and later products add to
                                // that. The total can then no longer be zero, so only
                                // freeProductFound can trigger the no-ads branch.
                                totalPrice = 100.0F;
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When the host's pass check is on and the prices sum to zero or any product
                    // is free, ads are locked and disabled, and isNBOUser is saved as true.
                    // Otherwise isNBOUser is saved as false.
                    if (GameApp.instance.host.isPlayPassEnabled() && (totalPrice == 0.0F || freeProductFound)) {
                        adsLocked = true;
                        adsDisabled = true;
                        adsOptOut = true;
                        AdManager.disableAds();
                        PersistentStorage.save("isNBOUser", "true");
                        try {
                            Analytics.logEvent("play_pass_subscribed_ri", new ObjectMap(), false);
                        } catch (Exception e) {
                        }
                    } else {
                        PersistentStorage.save("isNBOUser", "false");
                    }
                    try {
                        for (ParsedSubscription product : products) {
                            try {
                                // For products without a purchase, subscriptions are registered
                                // first. The item is then used only when it is not purchased, not
                                // marked as bought by the dynamic or subscription keys, and either
                                // billing is not ready or no subscription unlocks it. Errors are
                                // caught per product, so one bad entry does not stop the rest.
                                if (product.purchase == null) {
                                    if (product.type.equalsIgnoreCase("subs")) {
                                        SubscriptionView.registerSubscription(product.productId);
                                    }
                                    if (!StoreManager.getItem((Integer) StoreManager.productIds.getValue(product.productId)).purchased
                                            && !PersistentStorage.read("purchasedByDynamic_" + StoreManager.productIds.getValue(product.productId), "").equals("true")
                                            && !PersistentStorage.read("purchasedBySubscription_" + StoreManager.productIds.getValue(product.productId), "").equals("true")
                                            && (!AdSessionManager.isBillingReady() || !SubscriptionView.isUnlockedBySubscription((Integer) StoreManager.productIds.getValue(product.productId)))) {
                                        StoreManager.useItem((Integer) StoreManager.productIds.getValue(product.productId));
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (ParsedSubscription product : products) {
                        try {
                            // Products the store reports as purchased but which are not marked
                            // purchased locally are restored.
                            if (product.purchase != null && !StoreManager.getItem((Integer) StoreManager.productIds.getValue(product.productId)).purchased) {
                                PurchaseRestorer.restorePurchase((Integer) StoreManager.productIds.getValue(product.productId));
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    // Applies the same no-ads test a second time, after the item loops have run.
                    if (GameApp.instance.host.isPlayPassEnabled() && (totalPrice == 0.0F || freeProductFound)) {
                        adsLocked = true;
                        adsDisabled = true;
                        adsOptOut = true;
                        AdManager.disableAds();
                        PersistentStorage.save("isNBOUser", "true");
                    } else {
                        PersistentStorage.save("isNBOUser", "false");
                    }
                    consumeIapPurchases();
                    // Each panel is refreshed only if it exists, and the refresh runs on this
                    // background thread.
                    if (ViewStore.storePanel != null) {
                        System.out.println("**IAP** Iap Caching Refreshing successful ");
                        ViewStore.storePanel.refresh();
                    }
                    StorePanel offerPanel = ViewStore.offerPanel;
                    if (offerPanel != null) {
                        offerPanel.refresh();
                    }
                    StorePanel mainPanel = ViewStore.mainPanel;
                    if (mainPanel != null) {
                        mainPanel.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("*-*- Error While refreshing IAP cache");
                }
                // Has its own try, so offers are refreshed even when the IAP work above failed.
                try {
                    OfferRefresher.refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set on every path, whether the refresh succeeded or failed.
                ViewMenu.iapRefreshDone = true;
            }
        })).start();
    }

    /**
     * On a new thread, queries twelve product ids and uses each store item whose purchase state
     * equals 102. A product with no purchase throws NullPointerException, which ends the loop for
     * the rest; the exception is printed and logged.
     */
    public static void refreshIapCache() {
        new Thread(new Runnable() {
            public void run() {

                try {
                    String[] purchases = new String[]{"fruit_pack_1", "fruit_pack_2", "fruit_pack_3",
                            "fruit_pack_4", "fruit_pack_5", "fruit_pack_6", "fruit_pack_7", "fruit_pack_8",
                            "bundle_pack_1", "bundle_pack_2", "bundle_pack_3", "remove_ads"};

                    ParsedSubscription[] params = AdSessionManager.queryProducts(purchases);

                    Debug2.log("**IAP** IAP_PRODUCT  " + params.length + "   ");

                    for (int i = 0; i < params.length; i++) {
                        if (params[i].purchase.state == 102) {
                            StoreManager.useItem((Integer) StoreManager.productIds.getValue(params[i].productId));

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Debug2.log("*-*- Error While refreshing IAP cache");
                }

            }
        }).start();
    }

    public static void syncStoreItems() {
        syncStoreItem40();
    }

    /**
     * When xmasEdition is on, the first run records whether STORE_ITEM_40 holds a value of 0 or
     * more, marks the check done, and item 40 is granted on every call. When it is off, an item
     * that was checked but not owned has STORE_ITEM_40 reset to -1 and the check cleared. For
     * example, with -1 stored and xmasEdition on, owned becomes false and checked true; if
     * xmasEdition later goes off, the reset runs.
     */
    public static void syncStoreItem40() {

        if (xmasEdition) {
            if (!Boolean.parseBoolean(PersistentStorage.read(Constants.XMAS_ITEM_CHECKED_KEY, "false"))) {
                int xmasUnlockLevel = Integer.parseInt(PersistentStorage.read("STORE_ITEM_40", "-1"));
                if (xmasUnlockLevel > -1) {
                    PersistentStorage.save(Constants.XMAS_ITEM_OWNED_KEY, "true");
                } else {
                    PersistentStorage.save(Constants.XMAS_ITEM_OWNED_KEY, "false");
                }
                PersistentStorage.save(Constants.XMAS_ITEM_CHECKED_KEY, "true");
            }
            StoreManager.getItem(40).grant();
        } else {
            if (!Boolean.parseBoolean(PersistentStorage.read(Constants.XMAS_ITEM_OWNED_KEY, "false"))) {
                if (Boolean.parseBoolean(PersistentStorage.read(Constants.XMAS_ITEM_CHECKED_KEY, "false"))) {
                    PersistentStorage.save("STORE_ITEM_40", "-1");
                    PersistentStorage.save(Constants.XMAS_ITEM_CHECKED_KEY, "false");
                }
            }
        }

    }

    /**
     * Empty, so calls to either tracking method record nothing.
     */
    public static void trackEvent(String key) {
    }

    public static void trackTimedEvent(String key, long duration) {
    }

    /**
     * Seeds the local product descriptions as name@id@text@price@currency. refreshIapProducts
     * later keeps the first three fields and replaces price and currency with the store values. A
     * missing entry makes that merge fail for the product.
     */
    public static void registerStoreProducts() {
        PersistentStorage.save("fruit_pack_1", "Fruit Pack Small (Jungle Adventures 2)@fruit_pack_1@" + LocalizationManager.translate("Get") + " 5000fruits.@$\u00a01.00@USD");
        PersistentStorage.save("fruit_pack_2", "Fruit Pack Medium (Jungle Adventures 2)@fruit_pack_2@" + LocalizationManager.translate("Get") + "15000 " + LocalizationManager.translate("fruits.") + "@$\u00a02.00@USD");
        PersistentStorage.save("fruit_pack_3", "Fruit Pack Large (Jungle Adventures 2)@fruit_pack_3@" + LocalizationManager.translate("Get") + " 25000 " + LocalizationManager.translate("fruits.") + "@$\u00a03.00@USD");
        PersistentStorage.save("fruit_pack_4", "Fruit Pack Extra Large (Jungle Adventures 2)@fruit_pack_4@" + LocalizationManager.translate("Get") + "50000 " + LocalizationManager.translate("fruits.") + "@$\u00a05.00@USD");
        PersistentStorage.save("fruit_pack_5", "Fruit Pack Extra Large1 (Jungle Adventures 2)@fruit_pack_5@" + LocalizationManager.translate("Get") + "125000 " + LocalizationManager.translate("fruits.") + "@$\u00a010.00@USD");
        PersistentStorage.save("fruit_pack_6", "Fruit Pack Extra Large2 (Jungle Adventures 2)@fruit_pack_6@" + LocalizationManager.translate("Get") + "300000 " + LocalizationManager.translate("fruits.") + "@$\u00a020.00@USD");
        PersistentStorage.save("fruit_pack_7", "Fruit Pack Extra Large3(Jungle Adventures 2)@fruit_pack_7@" + LocalizationManager.translate("Get") + "500000 " + LocalizationManager.translate("fruits.") + "@$\u00a030.00@USD");
        PersistentStorage.save("fruit_pack_8", "Fruit Pack Extra Large4(Jungle Adventures 2)@fruit_pack_8@" + LocalizationManager.translate("Get") + "1000000 " + LocalizationManager.translate("fruits.") + "@$\u00a050.00@USD");
        PersistentStorage.save("bundle_pack_1", "ComboPack1 (Jungle Adventures 2)@bundle_pack_1@Get Paddu + 5 extra lives + Innerwear parachute + 11000 fruits.@$\u00a01.99@USD");
        PersistentStorage.save("bundle_pack_2", "ComboPack2 (Jungle Adventures 2)@bundle_pack_2@Get Mummy Addu + 20 lives + Unlimited stones + Rainbow parachute + 40000 fruits.@$\u00a04.99@USD");
        PersistentStorage.save("bundle_pack_3", "ComboPack3 (Jungle Adventures 2)@bundle_pack_3@Get Mummy Addu+ Warrior Addu+ Paddu + 50 lives  + Santa parachute + balloons parachute + Unlimited stones + DoubleFruit + BossRush + Bonus Timer+ Throw+ +70000 fruits.@$\u00a010.00@USD");
        PersistentStorage.save("bundle_pack_5", "ComboPack4 (Jungle Adventures 2)@bundle_pack_4@Get Mummy Skin + 10 boomerang + 10000 fruits.@$\u00a01.99@USD");
        PersistentStorage.save("remove_ads", "Remove Ads@Remove Ads@Remove all advertisements from the game and play without any ads.@$\u00a01.00@USD");
        PersistentStorage.save("quick_fruit_pack2", "Small Fruit Pack@Quick Fruits Pack@Get 5000 fruits@$\u00a01.00@USD");
        PersistentStorage.save("fruitpack_tiny", "Small Fruit Pack@Quick Fruits Pack@Get 8000 fruits@$\u00a01.00@USD");
        PersistentStorage.save("skin_warrior", "Skin Worrior@SKIN_WORRIOR@SKIN_WORRIOR@$\u00a01.00@USD");
        PersistentStorage.save("skin_santa", "Skin Santa@SKIN_SANTA@SKIN_SANTA@$\u00a02.00@USD");
        PersistentStorage.save("skin_mummy", "Skin Mummy@SKIN_MUMMY@SKIN_MUMMY@$\u00a02.00@USD");
        PersistentStorage.save("skin_pirate", "Skin Pirate@SKIN_PIRATE@SKIN_PIRATE@$\u00a02.00@USD");
        PersistentStorage.save("skin_zombi", "Skin Zombi@SKIN_ZOMBI@SKIN_ZOMBI@$\u00a02.00@USD");
        PersistentStorage.save("full_game", "Buy Full Game (Jungle Adventures 2)@full_game@Allows the user to play all levels in the game.@\u20b9149.00@INR");
        PersistentStorage.save("skin_girlred", "Skin Princess@SKIN_PRINCESS@SKIN_PRINCESS@$\u00a02.00@USD");
        PersistentStorage.save("skin_girlblue", "Skin Girl Warrior@SKIN_GIRL_WARRIORI@SKIN_GIRL_WARRIORI@$\u00a02.00@USD");
    }

    /**
     * Writes the same keys again with a space after the translated Get. initGame calls it after
     * registerStoreProducts, so these are the values left stored.
     */
    public static void registerStoreProductsV1() {
        PersistentStorage.save("fruit_pack_1", "Fruit Pack Small (Jungle Adventures 2)@fruit_pack_1@" + LocalizationManager.translate("Get") + " 5000 fruits.@$\u00a01.00@USD");
        PersistentStorage.save("fruit_pack_2", "Fruit Pack Medium (Jungle Adventures 2)@fruit_pack_2@" + LocalizationManager.translate("Get") + " 15000 " + LocalizationManager.translate("fruits.") + "@$\u00a02.00@USD");
        PersistentStorage.save("fruit_pack_3", "Fruit Pack Large (Jungle Adventures 2)@fruit_pack_3@" + LocalizationManager.translate("Get") + " 25000 " + LocalizationManager.translate("fruits.") + "@$\u00a03.00@USD");
        PersistentStorage.save("fruit_pack_4", "Fruit Pack Extra Large (Jungle Adventures 2)@fruit_pack_4@" + LocalizationManager.translate("Get") + " 50000 " + LocalizationManager.translate("fruits.") + "@$\u00a05.00@USD");
        PersistentStorage.save("fruit_pack_5", "Fruit Pack Extra Large1 (Jungle Adventures 2)@fruit_pack_5@" + LocalizationManager.translate("Get") + " 125000 " + LocalizationManager.translate("fruits.") + "@$\u00a010.00@USD");
        PersistentStorage.save("fruit_pack_6", "Fruit Pack Extra Large2 (Jungle Adventures 2)@fruit_pack_6@" + LocalizationManager.translate("Get") + " 300000 " + LocalizationManager.translate("fruits.") + "@$\u00a020.00@USD");
        PersistentStorage.save("fruit_pack_7", "Fruit Pack Extra Large3(Jungle Adventures 2)@fruit_pack_7@" + LocalizationManager.translate("Get") + " 500000 " + LocalizationManager.translate("fruits.") + "@$\u00a030.00@USD");
        PersistentStorage.save("fruit_pack_8", "Fruit Pack Extra Large4(Jungle Adventures 2)@fruit_pack_8@" + LocalizationManager.translate("Get") + " 1000000 " + LocalizationManager.translate("fruits.") + "@$\u00a050.00@USD");
        PersistentStorage.save("bundle_pack_1", "ComboPack1 (Jungle Adventures 2)@bundle_pack_1@Get Paddu + 5 extra lives + Innerwear parachute + 11000 fruits.@$\u00a01.99@USD");
        PersistentStorage.save("bundle_pack_2", "ComboPack2 (Jungle Adventures 2)@bundle_pack_2@Get Mummy Addu + 20 lives + Unlimited stones + Rainbow parachute + 40000 fruits.@$\u00a04.99@USD");
        PersistentStorage.save("bundle_pack_3", "ComboPack3 (Jungle Adventures 2)@bundle_pack_3@Get Mummy Addu+ Warrior Addu+ Paddu + 50 lives  + Santa parachute + balloons parachute + Unlimited stones + DoubleFruit + BossRush + Bonus Timer+ Throw+ +70000 fruits.@$\u00a010.00@USD");
        PersistentStorage.save("bundle_pack_5", "ComboPack4 (Jungle Adventures 2)@bundle_pack_4@Get Mummy Skin + 10 boomerang + 10000 fruits.@$\u00a01.99@USD");
        PersistentStorage.save("remove_ads", "Remove Ads@Remove Ads@Remove all advertisements from the game and play without any ads.@$\u00a01.00@USD");
        PersistentStorage.save("quick_fruit_pack2", "Small Fruit Pack@Quick Fruits Pack@Get 5000 fruits@$\u00a01.00@USD");
        PersistentStorage.save("fruitpack_tiny", "Small Fruit Pack@Quick Fruits Pack@Get 8000 fruits@$\u00a01.00@USD");
        PersistentStorage.save("skin_warrior", "Skin Worrior@SKIN_WORRIOR@SKIN_WORRIOR@$\u00a01.00@USD");
        PersistentStorage.save("skin_santa", "Skin Santa@SKIN_SANTA@SKIN_SANTA@$\u00a02.00@USD");
        PersistentStorage.save("skin_mummy", "Skin Mummy@SKIN_MUMMY@SKIN_MUMMY@$\u00a02.00@USD");
        PersistentStorage.save("skin_pirate", "Skin Pirate@SKIN_PIRATE@SKIN_PIRATE@$\u00a02.00@USD");
        PersistentStorage.save("skin_zombi", "Skin Zombi@SKIN_ZOMBI@SKIN_ZOMBI@$\u00a02.00@USD");
        PersistentStorage.save("full_game", "Buy Full Game (Jungle Adventures 2)@full_game@Allows the user to play all levels in the game.@\u20b9149.00@INR");
        PersistentStorage.save("skin_girlred", "Skin Princess@SKIN_PRINCESS@SKIN_PRINCESS@$\u00a02.00@USD");
        PersistentStorage.save("skin_girlblue", "Skin Girl Warrior@SKIN_GIRL_WARRIORI@SKIN_GIRL_WARRIORI@$\u00a02.00@USD");
    }


    /**
     * Reads the three US keys. A parse failure after the first line leaves
     * IapManager.pendingProductId already set but iapKeysLoaded unchanged.
     */
    public static void applyUsKeys() {

        IapManager.pendingProductId = getRemoteString("iapKeyForUS");
        IndexDefaults.defaultTimeDilation = Integer.parseInt(getRemoteString("levelKeyForUS"));

        IndexDefaults.defaultIndexOffset = Integer.parseInt(getRemoteString("worldKeyForUS"));

        iapKeysLoaded = true;
    }


    /**
     * @param jsonStr string with opening and closing braces { }
     * @return Json string with no braces and no space
     */

    public static String stripJsonBraces(String jsonStr) {
        // Every space is removed, including spaces inside values. For example, "{a=1, b=2}"
        // becomes "a=1,b=2".
        return jsonStr.replace("{", "").replace("}", "").replace(" ", "");
    }

    /**
     * Frees the current canvas first and then either changes the view at once or shows an
     * interstitial. In the ad case the view is not built here; onReturnFromAd requests lastViewId
     * later.
     */
    public static void changeViewWithAd(int viewId)
    {

        try {
            Targeting.setManualMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewChanging = false;
        View2 currentCanvas = GameManager.currentCanvas;
        // The canvas stays null until changeView builds the next one, so ad download events in
        // between are dropped.
        GameManager.currentCanvas = null;
        ViewMenu.activeDialog = null;
        if (currentCanvas != null) {
            ResourceCache.disposeCaches();
            currentCanvas.deallocate();
        }

        // Recorded before any ad is shown, so the return-from-ad event knows which view to open.
        lastViewId = viewId;

        // Below the level cap, or with ads disabled, the view changes directly. For example, with
        // a cap of 10, level 4 skips the ad.
        if (LevelInfo.getLevel() < interstitialLevelCapRemote || adsDisabled) {
            changeView(viewId);
            return;
        }

        // Leaving gameplay for a menu or level select shows an interstitial when one is loaded
        boolean affirmation = currentCanvas instanceof ViewGameplay;
        // These ids open the menu, the level selects, the episode two and three screens, or
        // gameplay again, according to changeView.
        if ((affirmation && viewId == 501) || (affirmation && viewId == 505)
                || (affirmation && viewId == 510)
                || (affirmation && viewId == 513)
                || (affirmation && viewId == 500))
        {
            // The interstitial slots start and middle alternate just like the video slots. The
            // view does not change in these two branches until the ad returns.
            if (adsAllowed() && !adsDisabled && AdHelper.isAdLoaded("start")) {
                adShowingFlag = true;
                AdHelper.hideAd("start");
                AdHelper.showAd("middle");
            } else if (adsAllowed() && !adsDisabled && AdHelper.isAdLoaded("middle")) {
                adShowingFlag = true;
                AdHelper.hideAd("middle");
                AdHelper.showAd("start");
            } else {
                changeView(viewId);
            }
        } else if (viewId == 506) {
            if (adsAllowed() && !adsDisabled && AdHelper.isAdLoaded("start")) {
                AdHelper.hideAd("start");
                AdHelper.showAd("middle");
                AdHelper.showAd("end");
            } else if (!adsDisabled && !AdHelper.isAdReady("start") && !AdHelper.isAdReady("middle") && !AdHelper.isAdLoaded("middle")) {
                AdHelper.showAd("middle");
                changeView(viewId);
            } else {
                changeView(viewId);
            }
        } else {
            changeView(viewId);
        }
    }

    public static void changeView(int viewId) {
        // Every target other than gameplay (500) resets the attempt count to 1, so replaying
        // gameplay keeps the count.
        if (viewId != 500) {
            ViewGameplay.attemptCount = 1;
        }

        inStoreView = false;
        AssetBundleManager.pendingViewId = viewId;
        Debug2.log("Changing view to " + viewId);
        // An id with no case leaves currentCanvas unchanged, which is null after changeViewWithAd.
        switch (viewId) {
            case 500:
                GameManager.currentCanvas = new ViewGameplay();
                break;
            case 501:
                GameManager.currentCanvas = new ViewMenu();
                break;
            case 502:
                GameManager.currentCanvas = new HelpView();
                break;
            case 504:
                GameManager.currentCanvas = new CreditsScreen();
                break;
            case 505:
                // altEnemyMode swaps in the debug level-select view.
                if (altEnemyMode) {
                    GameManager.currentCanvas = new LevelSelectDebugView();
                } else {
                    GameManager.currentCanvas = new LevelSelectScreen();

                }
                break;
            case 506:
                GameManager.currentCanvas = StoryScreen.createNextScreen();
                break;
            case 508:
                GameManager.currentCanvas = new ViewStore();
                break;
            case 509:
                GameManager.currentCanvas = new EpisodeSelectScreen();
                break;
            case 510:
                GameManager.currentCanvas = new LevelSelectEpisodeTwo();
                break;
            case 511:
                // The store opens on its main panel, and only this case sets inStoreView, which
                // every other case cleared above.
                inStoreView = true;
                ViewStore viewStore = new ViewStore();
                ViewStore.switchPanel(ViewStore.mainPanel);
                GameManager.currentCanvas = viewStore;
                break;
            case 512:
                GameManager.currentCanvas = new FireTvHelpView();
                break;
            case 513:
                GameManager.currentCanvas = new LevelSelectEpisodeThree();
                break;
            case 516:
                GameManager.currentCanvas = new LoadingScreenView();
                break;
            case 517:
                GameManager.currentCanvas = new SubscriptionView();
                break;
            default:
                break;
        }
        // Called for every id, including ids with no case.
        GameRenderer.refreshState();
    }

    public static void clearMainMenuShown() {
        mainMenuShown = false;
    }

    /**
     * Runs the synchronous setup first, then starts three threads with no ordering between them:
     * localization, ad setup, and asset and store loading. The attempt dictionary is parsed on the
     * calling thread while those threads may still be running.
     */
    public static void initGame() {
        // The constructor stores the new object in instance, so getInstance on the ad thread
        // returns it.
        new GameController();
        RewardConfig.reset();

        activationEventPending = false;
        localStoryPlacement = new JsonReader().parse(Gdx.files.a("json/storyPlacement.json"));


        StringsLoader.load();

        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalizationManager.init();
                if (language.equals("es")) {
                    LocalizationManager.setLocale(LocalizationManager.locale.spanish);
                }
            }
        }).start();
        OfflineLevelManager.loadOfflineLevelCount();
        ResourceCache.isEnabled = false;

        // Seeds the product descriptions before any IAP refresh thread starts, so the merge in
        // refreshIapProducts finds stored entries.
        registerStoreProducts();
        weeklyPackActive = Boolean.parseBoolean(PersistentStorage.read("weekly_pack_active", "false"));
        monthlyPackActive = Boolean.parseBoolean(PersistentStorage.read("monthly_pack_active", "false"));
        quarterlyPackActive = Boolean.parseBoolean(PersistentStorage.read("quarterly_pack_active", "false"));
        monthlyPackChecked = Boolean.parseBoolean(PersistentStorage.read("monthly_pack_active", "false"));


        new Thread(new Runnable() {
            @Override
            public void run() {
                // Registers the controller as the receiver of the ad callbacks handled above.
                AdHelper.setAdCallback(getInstance());

                // Both ad flags start from the ads-removed purchase state, and adsLocked or
                // premiumActive can then force adsDisabled to true.
                adsDisabled = IapManager.isAdsRemoved();
                adsOptOut = IapManager.isAdsRemoved();
                if (adsLocked) {
                    adsDisabled = true;
                    adsOptOut = true;
                    AdManager.disableAds();
                }
                if (premiumActive) {
                    adsDisabled = true;
                    premiumMode = true;
                }
                if (!adsDisabled) {
                    AdManager.enableAds();
                } else {
                    AdManager.disableAds();
                }

                Debug2.logWithLevel("disable Ads" + adsDisabled, (short) 1);
                // Requests the start interstitial, the first video slot and a native ad on this
                // same thread.
                AdHelper.showAd("start");

                AdHelper.showAd("video1");
                AdManager.loadNativeAd("nativeAd1");

            }
        }).start();

        registerStoreProductsV1();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {

                        BoosterManager.load();
                        UiAssets.loadAll();


                        initAssets();

                        // During the activation event, ads are locked and costs are scaled with a
                        // divisor of 10 across storage, the menu, level and episode selection, and
                        // the game over screen.
                        if (activationEventEnabled) {
                            adsLocked = true;
                            Constants.COST_DIVISOR = 10;
                            GameStorage.divideCosts();
                            ViewMenu.reduceUnfreezeCost();
                            LevelSelectScreen.scaleUnlockCosts();
                            EpisodeSelectScreen.scaleEpisodeCosts();
                            GameOverScreen.reduceFruitCost();
                        }
                        Constants.initialize();
                        ViewMenu.endingTriggered = false;
                        FruitWallet.loadSettings();


                        // Runs after Constants.initialize, so stored overrides replace the
                        // initialized values.
                        loadRemoteGameValues();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Lies outside the inner try, so the IAP refresh still starts when asset
                    // loading failed.
                    refreshIapProducts();
                    refreshIapOnStart();

                    if (!logFlushEnabled) {
                        Debug2.disableFlush();
                    }

                    // Item 201 is reset only while ads are enabled and its state is not -1.
                    if (!adsDisabled && StoreManager.getItem(201).getState() != -1) {
                        StoreManager.getItem(201).reset();
                    }

                    Debug2.logLevel = 199;
                    // DefaultFactory supplies the first canvas once loading has finished.
                    GameManager.currentCanvas = DefaultFactory.create();

                    if (ExtensionManager.country.equalsIgnoreCase("US") || ExtensionManager.country.equalsIgnoreCase("USA")) {
                        usUser = true;
                    }

                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // Lies outside the outer try, so the store sync runs even after a Throwable.
                syncStoreItems();

            }


        }).start();

        // Skipped on desktop builds. The stored na default means no crash time was recorded.
        if (!PlatformService.isDesktopBuild()) {
            String anrCrashString = Utility.getStoredString("anrCrashed", "na");
            if (!anrCrashString.equals("na")) {
                // The stored value is removed once it has been reported
                Utility.removeExtensionKey("anrCrashed");
                // The stored crash time is sent as crash_time with the analytics event.
                ObjectMap arg = new ObjectMap();
                arg.put("crash_time", anrCrashString);
                Analytics.logEvent("anrCrashConfirmedFromStorage", arg, false);
            }
        }

        // The stored dictionary is parsed as key=value pairs with integer values. For example,
        // "{l1=3, l2=5}" is stripped to "l1=3,l2=5" and puts l1 to 3 and l2 to 5. An entry without
        // = or with a non-numeric value throws; the exception is printed, and the entries read
        // before it stay in attemptDict.
        try {
            String dictionaryData = PersistentStorage.read("attemptDict", null);

            if (dictionaryData != null) {

                dictionaryData = stripJsonBraces(dictionaryData);

                String[] entries = dictionaryData.split(",");

                for (int i = 0; i < entries.length; i++) {

                    String []data = entries[i].split("=");
                    attemptDict.put(data[0],Integer.parseInt(data[1]));

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
