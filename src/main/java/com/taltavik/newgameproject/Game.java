/*
 * Acts as the game's static hub: public static fields hold the ad, purchase, remote-config and
 * feature-toggle state that the rest of the game reads and writes, often from background threads.
 * initializeGame builds the one listener instance and starts worker threads that load resources,
 * decide whether ads are on and create the start view. Remote-config callbacks run through
 * applyRemoteConfig, which overwrites many of the toggles. Ad callbacks pay out a reward chosen by
 * whichever pending-reward field is set. changeViewWithAds and changeView swap views by numeric
 * id, sometimes showing an interstitial first, while refreshIapProductsAsync updates stored prices
 * and reconciles owned store items.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.ButtonExtractor;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.ChangeViewOnThread;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.GuiViewAssetCacher;
import com.taltavik.gamemanager.IapManager;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.RemoteConfigRepository;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.localizations.StringsOnBitmapManager;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.dynamicConfig.SubscriptionPurchaseManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.gui.ViewCredits;
import com.taltavik.newgameproject.gui.ViewHelp;
import com.taltavik.newgameproject.gui.ViewLevelSelectDebug;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeOne;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeThree;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeTwo;
import com.taltavik.newgameproject.gui.ViewMenu;
import com.taltavik.newgameproject.gui.ViewSubscription;
import com.taltavik.newgameproject.gui.store.ViewFireTvHelp;
import com.taltavik.newgameproject.gui.store.ViewStore;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.newgameproject.hud.HUDContainerGlide;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerExpAndLastPlayedInfo;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.screens.LevelClearRewardJsonInfo;
import com.taltavik.newgameproject.screens.ScreenBoosterV2;
import com.taltavik.newgameproject.screens.ScreenGameOver;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.platform.AdEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.PostNotificationRuntimePermissionManager;
import com.taltavik.platform.Sound;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdManagerEvents;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.remoteConfig.RemoteConfigListener;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.stub.AdManagerStub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Scanner;

/**
 * Receives both ad events and remote-config events; the constructor stores itself in instance, and
 * initializeGame registers that instance with AdManagerStub.
 */
public class Game implements AdManagerEvents , RemoteConfigListener {

    /**
     * Set on the ad-setup thread in initializeGame from IapManager.isAdsRemoved(), and forced to
     * true by adsBlocked, adFreeBuild or a detected free isPlayPassUser catalogue; while it is
     * true, changeViewWithAds never shows an interstitial.
     */
    public static boolean adsDisabled = false;
    public static boolean premiumUnlocked = false;
    public static boolean initialPurchaseCheck = false;
    public static int pendingRewardType = -1;  // 1 = Double Fruit, 2 = One Extra Life
    public static int pendingViewId = -1;  // Stores which view to change to after ad
    /**
     * When non-null at a rewarded callback, this is parsed as an int and passed to
     * ScreenBoosterV2.showRewardMessage, then cleared so the next reward takes another branch.
     */
    public static String adRewardData = null;

    public static boolean defaultEnabled = true;
    /**
     * While true, showRewardedAd and showRewardedAdWithAnalytics return before showing anything;
     * it is set when the full game is unlocked or when refreshIapProductsAsync finds a free
     * isPlayPassUser catalogue.
     */
    public static boolean adsBlocked = false;
    /**
     * True from onAdShown until onReturnFromAd, and reset by loadGameResources and resetGameState.
     */
    public static boolean adShowing = false;
    /**
     * Set by each Game constructor call and cleared by resetGameState; getInstance creates a new
     * Game when it is null.
     */
    public static Game instance;
    public static boolean storeOpenedDirectly = false;
    public static boolean fullGameUnlocked = false;
    public static boolean menuAdFree = false;
    public static boolean adFreeBuild = false;
    public static boolean isUsRegion = false;
    /**
     * Holds the last bundle checksum reply: first read from the local file, then replaced by the
     * server reply once the request thread finishes.
     */
    public static String checksumResponse;
    public static boolean viewTransitioning = false;
    public static boolean xmasEdition = false;

    /**
     * This group of toggles is overwritten by applyRemoteConfig from remote keys, so the initial
     * values here only apply until remote config arrives.
     */
    public static boolean flushOnce = true;
    public static boolean simplifiedMenu = true;
    public static boolean playEnemyDieAnim = true;
    public static boolean decoAnimTutorials = true;
    public static boolean fastStone = false;
    public static boolean quickBuyVfx = false;
    public static boolean useTinyFruitPack = false;
    public static boolean newCharacterAnimInShop = false;
    public static boolean showStarterPack = false;
    public static boolean changedBoosterCost = false;
    public static boolean delayedInterstitialAds = false;
    public static boolean showOfferWall = false;
    public static boolean startupFlag = true;
    public static Bitmap loadingBackground;
    public static boolean debugLevelSelect;
    public static boolean showSubscription;
    public static boolean gameReady = true;
    public static boolean translationEnabled = true;
    public static GameView activeView = null;
    public static String languageCode = "en";
    public static boolean loadingFlag;
    public static boolean debugEnabled = true;
    public static boolean soundRunnables = true;
    /**
     * Stages below this value skip interstitials in changeViewWithAds; with the default 0, that
     * only happens for a stage below zero. Remote key interstitalLevelCap replaces it.
     */
    public static int interstitialLevelCap = 0;
    public static boolean unlockAllLevels = false;
    public static boolean dialogShown;
    public static boolean remoteConfigLoaded;
    public static JsonValue storyPlacementJson;
    public static boolean activationEventEnabled = false;
    public static JsonValue storyPlacementConfig;
    public static boolean subscriptionActive = false;
    public static boolean subscriptionChecked = false;
    public static boolean weeklyPackActive = false;
    /**
     * Filled at startup from the stored attemptDict string, one entry per key=value pair.
     */
    public static DictionaryKeyValue attemptCounts = new DictionaryKeyValue();
    public static boolean monthlyPackActive = false;
    public static boolean remoteConfigUpdated;
    public static boolean quarterlyPackActive = false;
    /**
     * Keeps refreshIapProductsAsync to one running refresh; a new thread starts only when this is
     * null or has finished.
     */
    public static Thread refreshThread;
    public static boolean monthlyPackFlag;

    public static boolean tutorialsAllowed = true;
    public static boolean internetChecked = false;
    public static boolean useDefaultPref = false;
    public static boolean offlineMode = false;
    public static boolean showPlayerID = true;
    public static boolean noInternetShown = false;
    public static boolean adsInitialized;
    public static AdEventListener currentAdListener;
    /**
     * Must be non-null before getRemoteString is called; populateRemoteConfigValues assigns it
     * once on the first remote-config notification.
     */
    public static com.taltavik.riextensions.utilities.DictionaryKeyValue remoteConfigValues;
    public static long lastTimeMillis;
    public static boolean adWatched;
    /**
     * Set when an interstitial is shown on the way out of gameplay in changeViewWithAds, and
     * cleared by resetGameState.
     */
    public static boolean awaitingStartAd;
    public static int rewardCap = 50;
    public static Sound clickSound;
    public static Sound insufficientSound;
    public static boolean interstitialShown = false;
    /**
     * Set by ViewGameplay: false while ads are blocked or in the ad-free build.
     */
    public static boolean adsEligible = true;
    public static boolean showClearLevelButton = false;
    public static boolean remoteConfigPending = false;
    public static boolean ready = false;
    public static boolean skinPreviewActive = false;
    public static boolean startLevelAllowed = false;
    public static boolean drawSantaOnTop = false;
    public static boolean fruitPacksDisabled = false;
    public static boolean starterPackDisabled = false;
    public static boolean sideMenuLayout = false;
    public static boolean hideSocialButtons = false;
    public static boolean cancelTouchAfterPrivacy = false;
    public static boolean gpgsSignedIn = false;
    public static boolean useNewPauseScreen = false;
    public static boolean skipStoreTracking = false;
    public static boolean isStoreRatingDisabled = false;
    public static boolean isFacebookDisabled = false;

    public Game() {
        instance = this;
    }

    /**
     * A missing key yields "" rather than null, so Boolean.parseBoolean gives false and
     * Integer.parseInt throws NumberFormatException. The cast assumes every stored value is a
     * String, and a call before remoteConfigValues is set throws NullPointerException.
     */
    public static String getRemoteString(String key) {
        String val = (String) remoteConfigValues.get(key);
        return val == null ? "" : val;
    }

    /**
     * Loads the cached checksum reply first, so readers have a value before the network request
     * finishes. Only when a preloaded bundle list is stored and the local assets_bundles_extracted
     * folder exists does it build a zip-name list and post it on a new thread.
     */
    public static void downloadPreloadedBundles() {
        checksumResponse = readChecksumResponse();

        String preloadedBundlesNames = Storage.getString("preloaded_assets_bundles", null);
        if (preloadedBundlesNames != null && Gdx.files.local("assets_bundles_extracted").exists()) {
            String[] arr = Utility.splitString(preloadedBundlesNames, "|");
            String bundleNames = "";
            if (arr.length > 0) {
                // Uses only the first comma field of each entry and puts a "|" between names but
                // not after the last. For example, "a,1|b,2" becomes "a.zip|b.zip".
                for (int i = 0; i < arr.length; i++) {
                    String[] a2 = Utility.splitString(arr[i], ",");
                    if (i != arr.length - 1) {
                        bundleNames += a2[0] + ".zip|";
                    } else {
                        bundleNames += a2[0] + ".zip";
                    }

                }
            }

            final String finalBundles = bundleNames;

            //Initialize the download for getting checksum response for the first time.
            final Thread checksumRequestInitThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String packageParam = "&packageName=" + AssetsBundleManager.getPackageName();
                    String param;
                    // Desktop sends only the package name; other platforms send the device
                    // parameters as URL-encoded pairs.
                    if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                        param = packageParam;
                    } else {
                        param = com.taltavik.riextensions.utilities.Utility.toUrlParams(
                                com.taltavik.riextensions.utilities.Utility.getDeviceParams());
                    }
                    param += "&bundleName=" + finalBundles;
                    param += "&initialize=true";

                    // Runs off the calling thread, so checksumResponse keeps the disk copy until
                    // this returns. The reply is then also written to disk for the next launch.
                    checksumResponse = PlatformService.postToServer("https://assets.example/RemoteAssets/getAssetBundle.php", param);
                    saveChecksumResponse(checksumResponse);
                }
            });

            checksumRequestInitThread.start();
        }
    }

    public static void saveChecksumResponse(String response) {
        writeChecksumResponse(response);
    }

    /**
     * Returns the whole file as text, or null when the file is missing or any read step throws.
     * The Scanner's \A delimiter matches only at the start of input, so next() returns the full
     * content as one token. On an empty file next() throws, and the catch turns that into a null
     * result.
     */
    public static String readChecksumResponse() {
        try {
            File myObj = new File(Gdx.files.getLocalStoragePath() + "/recentChecksumResponse.txt");
            if (myObj.exists()) {
                FileInputStream inputStream = new FileInputStream(myObj);
                byte[] data = new byte[(int) myObj.length()];
                try {
                    if (inputStream.read(data) == -1) {
                        return null;
                    }
                    return new Scanner(myObj).useDelimiter("\\A").next();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the stream used for the read check; the Scanner opens its own handle
                    // on the file.
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces the file's content each time. A null response makes getBytes throw, and that is
     * only printed, so callers see no failure. The finally close runs even after the close inside
     * the try, and FileOutputStream treats a second close as a no-op.
     */
    public static void writeChecksumResponse(String response) {
        FileOutputStream outputStream = null;
        try {
            File myObj = new File(Gdx.files.getLocalStoragePath() + "/recentChecksumResponse.txt");
            outputStream = new FileOutputStream(myObj);
            outputStream.write(response.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void initDynamicIap() {
    }

    /**
     * Must run before playClickSound or playInsufficientSound, which call play on the sounds
     * loaded here without a null check. A failed store-font load is only printed, and the store
     * items are still initialised.
     */
    public static void loadGameResources() {

        resetLoadingFlag();
        PlayerProfile.sfxVolume = 1.0f;
        PlayerProfile.musicVolume = 1.0f;
        loadingBackground = new Bitmap("Images/GUI/LoadingScreen/background.png");
        clickSound = new Sound(1, "/audio/click.ogg", 1);
        insufficientSound = new Sound(1, "/audio/insufficient.ogg", 1);

        try {
            ViewStore.storeFont = new GameFont("Images/GUI/storeScreen/font/storeFont1", "VS");
            ViewStore.boughtSound = new Sound(100, "audio/itemBought.ogg", 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Passes true here, while the post-remote-config runnable passes false.
        StoreHouse.initStoreItems(true);
        adShowing = false;
    }

    /**
     * Forwards the ad name to the current view as a command; with no current view, for example
     * during a view change, the event is dropped.
     */
    public static void notifyAdDownloadComplete(String adName) {
        Debug.log("!!! game Download completed for ad " + adName);

        if (GameManager.currentView != null)
            GameManager.currentView.handleCommand(adName);
    }

    /**
     * Forwards the failed ad name to the current view through handleText instead of handleCommand.
     */
    public static void notifyAdDownloadFailed(String adName) {
        Debug.log("Ad download failed ");

        if (GameManager.currentView != null)
            GameManager.currentView.handleText(adName);
    }

    @Override
    public void onAdDownloadEvent(String adName) {
        Debug.log("onAdDownloadEvent(" + adName + ")");
        notifyAdDownloadComplete(adName);
    }

    public static void onTimeUpdate(String timerName, long millis) {
    }

    @Override
    public void onReturnFromAd() {
        System.out.println("RETURN FROM AD EVENT....");

        // A failed timer reset is only printed so that the view change below still runs.
        if (TreasureItem.lastPicked != null) {
            try {
                TreasureItem.lastPicked.ignoreCollsionTimer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        adShowing = false;
        if (GameManager.currentView != null) {
            GameManager.currentView.onResume();
        }

        Debug.log("return from Ad }}}");
        // Finishes the view change that changeViewWithAds deferred while the interstitial played.
        ChangeViewOnThread.changeViewOnThread(pendingViewId);
    }

    @Override
    public void onRewardedVideoWatched() {
        System.out.println("REWARD AD EVENT....");
        Debug.log("//** User Watched Video");
        // A listener that reports ready is closed and dropped; none of the other reward paths run.
        if (currentAdListener != null && currentAdListener.isReady()) {
            currentAdListener.onAdClosed();
            currentAdListener = null;
            return;
        }

        if (adRewardData != null) {
            // adRewardData must hold a decimal integer string; anything else makes parseInt
            // throw here.
            ScreenBoosterV2.showRewardMessage(Integer.parseInt(adRewardData));
            adRewardData = null;
            return;
        }
        // The treasure item is only flagged here; giveReward is read by the item itself, and
        // lastPicked is cleared so the next reward goes elsewhere.
        if (TreasureItem.lastPicked != null) {
            TreasureItem.lastPicked.giveReward = true;
            TreasureItem.lastPicked = null;
            return;
        }
        if (pendingRewardType == 1) {
            // Double fruit reward
            pendingRewardType = -1;
            try {
                // Adds PlayerProfile.spareCount fruits, tagged with the placement name and the
                // current level for tracking. A failure is printed, and the thank-you message
                // still shows.
                PlayerBackpack.addFruits(PlayerProfile.spareCount, false, true, "levelClear_doubleFruit", LevelInfo.getLevelName());
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            PlatformService.showMessage("Thank You", "You received " + PlayerProfile.spareCount + " Fruits");
            try {
                // levelClearScreen may be null or not ready; any exception is swallowed because
                // the fruits are already granted.
                ViewGameplay.levelClearScreen.onRewardGranted();
            } catch (Exception ignored) {
            }

        } else if (pendingRewardType == 2) {
            // One extra life reward
            pendingRewardType = -1;

            // Adds one life to the player, then lets the gameplay view react if it exists.
            Player.lives++;
            if (ViewGameplay.getInstance() != null)
                ViewGameplay.getInstance().onRewardGranted();

        } else {
            // Default fallback
            String placement;
            // Builds the analytics placement from the screen or view name. For example, a current
            // view named Store gives "watchAd_Store". If currentView is null, reading viewName
            // throws, and the catch falls back to "watchAdReward".
            try {
                if (GameManager.currentView instanceof ViewGameplay) {

                    if (ViewGameplay.currentScreen != null) {
                        placement = "watchAd_" + ViewGameplay.currentScreen.screenName;
                    } else {
                        placement = "watchAd_GameScreen";
                    }

                } else {
                    placement = "watchAd_" + GameManager.currentView.viewName;
                }

            } catch (Exception e) {
                e.printStackTrace();
                placement = "watchAdReward";
            }
            // Grants Constants.watchAdFruitReward fruits with level "NA", since this path is not
            // tied to a level.
            PlayerBackpack.addFruits(Constants.watchAdFruitReward, false, true, placement, "NA");

            PlatformService.showMessage("Thank You",
                    LocalizationManager.getText("You received") + " " + Constants.watchAdFruitReward + " " + LocalizationManager.getText("fruits."));

            if (currentAdListener != null) {
                currentAdListener.onAdClosed();
                currentAdListener = null;
            }
        }
    }

    @Override
    public void onAdEvent() {
    }

    @Override
    public void onVideoSkipped() {
        Debug.log("//** User Skipped Video");
        pendingRewardType = -1;
    }

    @Override
    public void onAdShown() {
        Debug.logLevel("onadshown", (short) 1);
        adShowing = true;
        if (GameManager.currentView != null) {
            GameManager.currentView.onAdShown();
        }
    }

    @Override
    public void onAdDownloadFailed(String adName) {
        Debug.log("onAdDownloadFailed(" + adName + ")");
        notifyAdDownloadFailed(adName);
    }

    /**
     * clickSound is set by loadGameResources and nulled by resetGameState, so this must only run
     * while resources are loaded.
     */
    public static void playClickSound() {
        if (PlayerProfile.isSfxOn()) {

            clickSound.play();

        }
    }

    /**
     * Button feedback is only the click sound, and it respects the SFX setting.
     */
    public static void playButtonFeedback() {
        playClickSound();
    }

    public static boolean canShowAds() {
        return adsEligible;
    }

    /**
     * The tree holds no games-services client, so the unlock is only logged.
     */
    public static void unlockAchievement(String achievementId) {
        Debug.log("unlockAchievement " + achievementId);
    }

    public static void playInsufficientSound() {
        if (PlayerProfile.isSfxOn()) {
            // Stops the click first, so the two sounds don't overlap when a button press fails.
            clickSound.stop();
            insufficientSound.play();
        }
    }

    /**
     * The first call stores the manager's map; later calls keep that same map and only set
     * remoteConfigUpdated. When onRemoteConfigAvailable runs first, it stores the map, and the
     * call inside applyRemoteConfig then sets remoteConfigUpdated to true.
     */
    public static void populateRemoteConfigValues(RemoteConfigManager.RemoteConfigState state) {
        if (remoteConfigValues == null) {
            remoteConfigValues = RemoteConfigManager.getRemoteConfigValues();
        } else {
            System.out.println("[LOAD TIME] populateRemoteConfigValues " + state);
            remoteConfigUpdated = true;
        }
    }

    /**
     * Applies remote config to the static toggles and to other systems. Most steps have their own
     * try, so one bad value only skips its own step. Values are populated first because every
     * getRemoteString call below needs remoteConfigValues.
     */
    public void applyRemoteConfig(RemoteConfigManager.RemoteConfigState state) {

        populateRemoteConfigValues(state);

        String lifeJson = null;
        try {
            PostNotificationRuntimePermissionManager.parseConfig(RemoteConfigManager.getValue("postNotificationPermissionCondition", null));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AssetsBundleManager.applyRemoteConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            OfflineLevelWallet.loadConfig(false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Passing the current value as the fallback keeps it when the key is absent. Both
            // parses share one try, so a non-numeric cap also leaves unlockAllLevels unchanged.
            interstitialLevelCap = Integer.parseInt(RemoteConfigManager.getValue("interstitalLevelCap", "" + interstitialLevelCap));
            unlockAllLevels = Boolean.parseBoolean(RemoteConfigManager.getValue("unlockAllLevels", "" + unlockAllLevels));
        } catch (Exception e) {
            e.printStackTrace();
        }

        showPlayerID = Boolean.parseBoolean(RemoteConfigManager.getValue("showPlayerID", "" + showPlayerID));
        try {
            // A missing enableTranslation key gives "" and so false, which makes the locale thread
            // below switch to English.
            translationEnabled = Boolean.parseBoolean(getRemoteString("enableTranslation"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            useDefaultPref = Boolean.parseBoolean(getRemoteString("use_default_pref"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on its own thread. When translation is on, only the "es" language code changes the
        // locale; any other code keeps the current one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isTranslationEnabled()) {
                    LocalizationManager.setLocale(LocalizationManager.locale.english);
                } else {
                    if (languageCode.equals("es")) {
                        LocalizationManager.setLocale(LocalizationManager.locale.spanish);
                    }
                }
            }
        }).start();

        try {
            lifeJson = getRemoteString("lifeJson");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or missing lifeJson keeps the existing coinData; only a non-empty string is
        // parsed and replaces it.
        if (lifeJson != null && !lifeJson.equals("")) {
            LevelInfo.coinData = new JsonReader().parse(lifeJson);
        }
        {

            String saveMeJson = getRemoteString("saveMeJson");
            if (saveMeJson != null && !saveMeJson.equals("")) {
                LevelInfo.timeData = new JsonReader().parse(saveMeJson);
            }
        }

        Player.loadRemoteValues();
        Enemy.loadBossHealth();

        // These flags are not wrapped in try. A missing key turns the flag false, overriding the
        // true defaults declared above, such as simplifiedMenu and playEnemyDieAnim.
        flushOnce = Boolean.parseBoolean(getRemoteString("flushOnce"));
        soundRunnables = Boolean.parseBoolean(getRemoteString("soundRunnables"));
        simplifiedMenu = Boolean.parseBoolean(getRemoteString("showSimplifiedMenu2"));
        fastStone = Boolean.parseBoolean(Game.getRemoteString("fastStone"));
        playEnemyDieAnim = Boolean.parseBoolean(Game.getRemoteString("playEnemyDieAnim2"));
        quickBuyVfx = Boolean.parseBoolean(Game.getRemoteString("quickBuyVFX"));
        decoAnimTutorials = Boolean.parseBoolean(Game.getRemoteString("showDecoAnimTutorials"));
        // tutorialsAllowed overrides the remote value, so decoration tutorials stay off whenever
        // tutorials are disallowed.
        if (Game.tutorialsAllowed == false)
            decoAnimTutorials = false;
        useTinyFruitPack = Boolean.parseBoolean(Game.getRemoteString("useTinyFruitPack"));
        newCharacterAnimInShop = Boolean.parseBoolean(Game.getRemoteString("showNewCharacterAnimInShop"));
        showStarterPack = Boolean.parseBoolean(Game.getRemoteString("showStarterPack"));
        changedBoosterCost = Boolean.parseBoolean(Game.getRemoteString("changedBoosterCost"));
        delayedInterstitialAds = Boolean.parseBoolean(Game.getRemoteString("delayedInterstitialAds"));
        // On platforms that report SDK version 20 or lower, the offer wall stays off whatever the
        // remote value says.
        if (GameGDX.instance.platformUtilities.getSdkVersion() > 20)
            showOfferWall = Boolean.parseBoolean(Game.getRemoteString("showOfferWall"));
        else
            showOfferWall = false;


        // Fruit count and settings are reloaded after the remote values are in place, so they read
        // the updated state.
        PlayerBackpack.loadFruitCount();
        PlayerProfile.loadSettings();

        // VFX timings depend on the quick buy VFX toggle
        if (Game.quickBuyVfx) {
            // The two timing sets are the only values used; each lives-up array has three entries.
            Constants.quickBuyEffectTime = 1800;
            Constants.quickBuyPauseTime = 1800;
            Constants.livesUpVfxTimes = new int[]{500, 600, 600};
            Constants.livesUpPauseTime = 2000;
        } else {
            Constants.quickBuyEffectTime = 500;
            Constants.quickBuyPauseTime = 500;
            Constants.livesUpVfxTimes = new int[]{100, 150, 150};
            Constants.livesUpPauseTime = 600;
        }
        // Runs on the render thread. It reads xmasEdition when it runs, not when it is posted, so
        // when this method itself runs on the render thread the runnable sees the value assigned
        // further down.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                StoreHouse.initStoreItems(false);
                loadStoredSettings();
                if (xmasEdition)
                    StoreHouse.getItem(40).grant();
            }
        });
        // Integer.parseInt on a missing or non-numeric US key throws here. It is caught so the
        // steps after it still run.
        try {
            applyUsRegionKeys();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the exact string "true" triggers the call; Boolean.parseBoolean is not used here.
        if (getRemoteString("dynamicIAPInit").equals("true")) {
            initDynamicIap();
        }
        xmasEdition = Boolean.parseBoolean(Game.getRemoteString("showXmasEdition"));
        showSubscription = Boolean.parseBoolean(Game.getRemoteString("showSubscription"));

        // Both configs share one try, so malformed adConfig JSON also skips the activation
        // experiment. activationEventEnabled turns on only after a successful parse.
        try {
            String adConfigJson = getRemoteString("adConfig");
            if (adConfigJson != null && !adConfigJson.equals("")) {
                LevelClearRewardJsonInfo.parseLevelClearConfig(new JsonReader().parse(adConfigJson));
            }

            String activationEvent = getRemoteString("activation_event");
            if (activationEvent != null && !activationEvent.equals("")) {
                LevelClearRewardJsonInfo.parseExperiment(new JsonReader().parse(activationEvent));
                activationEventEnabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The story placement config is replaced only by non-empty JSON; otherwise the
            // previous value stays.
            String storyPlacementConfigString = getRemoteString("storyPlacement");
            if (storyPlacementConfigString != null && !storyPlacementConfigString.equals("")) {
                storyPlacementConfig = new JsonReader().parse(storyPlacementConfigString);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Startup sequence. It creates the listener instance, loads local configs and strings, and
     * writes product descriptions, then starts separate threads for ad setup and for resource
     * loading. The start view is set only at the end of the loading thread, so
     * GameManager.currentView stays as it was until loading finishes.
     */
    public static void initializeGame() {
        // The constructor sets instance, which the ad-setup thread reads through getInstance.
        new Game();

        LevelClearRewardJsonInfo.loadAdConfig();
        activationEventEnabled = false;
        // Parses a bundled file; if it is missing or malformed, the exception leaves
        // initializeGame before any of the steps below.
        storyPlacementJson = new JsonReader().parse(Gdx.files.internal("json/storyPlacement.json"));
        StringsOnBitmapManager.initialize();
        // Strings load off the main thread, so early text lookups may run before loadStrings
        // finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalizationManager.loadStrings();
                if (languageCode.equals("es"))
                    LocalizationManager.setLocale(LocalizationManager.locale.spanish);

            }
        }).start();


        OfflineLevelWallet.loadOfflineLevelCount();

        ListsToDisposeLists.isTracking = false;

        //load productDescriptions
        storeProductDescriptionsAlt();
        // Subscription pack flags come from storage with "false" as the default; monthlyPackFlag
        // reads the same key as monthlyPackActive.
        weeklyPackActive = Boolean.parseBoolean(Storage.getString("weekly_pack_active", "false"));
        monthlyPackActive = Boolean.parseBoolean(Storage.getString("monthly_pack_active", "false"));
        quarterlyPackActive = Boolean.parseBoolean(Storage.getString("quarterly_pack_active", "false"));
        monthlyPackFlag = Boolean.parseBoolean(Storage.getString("monthly_pack_active", "false"));
        //Check ads will be disabled or not
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decides ad state. The stored ads-removed purchase sets both flags, adsBlocked
                // forces both on, and adFreeBuild forces adsDisabled and menuAdFree. For example,
                // adFreeBuild with no purchase gives adsDisabled true and premiumUnlocked false.
                // The final branch enables or disables AdManager, then the start, video1 and
                // nativeAd1 slots are cached either way.
                AdManagerStub.setListener(getInstance());
                adsDisabled = IapManager.isAdsRemoved();
                premiumUnlocked = IapManager.isAdsRemoved();
                if (adsBlocked) {
                    adsDisabled = true;
                    premiumUnlocked = true;
                    AdManager.disableAds();

                }
                if (adFreeBuild) {
                    adsDisabled = true;
                    menuAdFree = true;
                }
                if (!adsDisabled) {
                    AdManager.enableAds();
                } else {
                    AdManager.disableAds();

                }
                Debug.logLevel("disable Ads" + adsDisabled, (short) 1);
                AdManagerStub.cacheAd("start");
                AdManagerStub.cacheAd("video1");
                AdManager.cacheAd("nativeAd1");
            }
        }).start();

        // Writes the same keys that storeProductDescriptionsAlt wrote above, so these strings win.
        // It also adds the four subscription entries that only this method writes.
        storeProductDescriptions();    //store productDescriptions

        // The inner try lets IAP refresh and start-view creation run even when resource loading
        // fails. The outer catch takes any Throwable, and syncXmasStoreItemAfterStartup runs after
        // it in every case.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        BoosterManager.loadBoosters();
                        //Loading GUI view assets
                        GuiViewAssetCacher.load();
                        //Loading visual resources
                        Game.loadGameResources();

                        // With the full game unlocked, ads are blocked and costs are divided
                        // across the profile, menu, level select, episode select and game-over
                        // screens. Constants.costDivider is set to 10 before those calls read it.
                        if (fullGameUnlocked) {
                            adsBlocked = true;  // remove all ads, rewarded ads, offerWalls everything because full game unlocked
                            Constants.costDivider = 10;
                            PlayerProfile.divideCostConstants();
                            ViewMenu.reduceUnfreezeCost();
                            ViewLevelSelectEpisodeOne.scaleFruitCosts();
                            ViewEpisodeSelect.scaleCosts();
                            ScreenGameOver.divideReviveCost();
                        }

                        Constants.initialize();

                        ViewMenu.initialized = false;
                        PlayerBackpack.loadFruitCount();
                        loadStoredSettings();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    refreshIapProductsAsync();
                    refreshIapCache();

                    if (!debugEnabled)
                        Debug.enableDebug();

                    // Store item 201 is consumed when ads are enabled and its level is not -1.
                    if (!Game.adsDisabled && StoreHouse.getItem(201).getLevel() != -1) {
                        StoreHouse.getItem(201).consume();
                    }

                    Debug.logMask = 199;

                    // Creates the start view last, after loading, so the first view sees loaded
                    // assets and settings.
                    GameManager.currentView = GameStart.createStartView();

                    // Both "US" and "USA" match, ignoring case; isUsRegion is never set back to
                    // false here.
                    if (ExtensionManager.countryCode.equalsIgnoreCase("US") || ExtensionManager.countryCode.equalsIgnoreCase("USA")){

                        isUsRegion = true;
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }

                syncXmasStoreItemAfterStartup();

            }
        }).start();


        // A crash time saved on an earlier run is reported once. The key is removed before
        // logging, so the same crash is not reported again on the next start.
        if (!PlatformService.isDesktopBuild()) {
            String anrCrashNotConfirmed = com.taltavik.riextensions.utilities.Utility.getSavedString("anrCrashed", "na");
            if(!anrCrashNotConfirmed.equals("na")) {
                com.taltavik.riextensions.utilities.Utility.removeSavedString("anrCrashed");

                com.taltavik.riextensions.utilities.DictionaryKeyValue anrCrashJsonFromStorage = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
                anrCrashJsonFromStorage.put("crash_time", anrCrashNotConfirmed);

                AnalyticsManager.logEvent("anrCrashConfirmedFromStorage", anrCrashJsonFromStorage,false);
            }
        }

        try {
            //populate attempt counts
            String attemptCountString = Storage.getString("attemptDict", null);
            // Parses the stored dictionary text. For example, "{lvl1=3, lvl2=5}" becomes
            // "lvl1=3,lvl2=5", then the pairs lvl1→3 and lvl2→5. A malformed entry throws and
            // stops the loop, but entries already put stay.
            if (attemptCountString != null) {
                //clean the string
                String cleanedString = stripJsonBraces(attemptCountString);
                String[] entries = cleanedString.split(",");

                for (int i = 0; i < entries.length; i++) {
                    String[] keyValue = entries[i].split("=");
                    attemptCounts.put(keyValue[0], Integer.parseInt(keyValue[1]));
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onAdNotified(String event) {
    }

    public static void storeProductDescriptions() {
        Storage.putString("fruit_pack_1", "Fruit Pack Small (Jungle Adventures 2)@fruit_pack_1@" + LocalizationManager.getText("Get") + " 5000 fruits.@$\u00a01.00@USD");
        Storage.putString("fruit_pack_2", "Fruit Pack Medium (Jungle Adventures 2)@fruit_pack_2@" + LocalizationManager.getText("Get") + " 15000 " + LocalizationManager.getText("fruits.") + "@$\u00a02.00@USD");
        Storage.putString("fruit_pack_3", "Fruit Pack Large (Jungle Adventures 2)@fruit_pack_3@" + LocalizationManager.getText("Get") + " 25000 " + LocalizationManager.getText("fruits.") + "@$\u00a03.00@USD");
        Storage.putString("fruit_pack_4", "Fruit Pack Extra Large (Jungle Adventures 2)@fruit_pack_4@" + LocalizationManager.getText("Get") + " 50000 " + LocalizationManager.getText("fruits.") + "@$\u00a05.00@USD");
        Storage.putString("fruit_pack_5", "Fruit Pack Extra Large1 (Jungle Adventures 2)@fruit_pack_5@" + LocalizationManager.getText("Get") + " 125000 " + LocalizationManager.getText("fruits.") + "@$\u00a010.00@USD");
        Storage.putString("fruit_pack_6", "Fruit Pack Extra Large2 (Jungle Adventures 2)@fruit_pack_6@" + LocalizationManager.getText("Get") + " 300000 " + LocalizationManager.getText("fruits.") + "@$\u00a020.00@USD");
        Storage.putString("fruit_pack_7", "Fruit Pack Extra Large3(Jungle Adventures 2)@fruit_pack_7@" + LocalizationManager.getText("Get") + " 500000 " + LocalizationManager.getText("fruits.") + "@$\u00a030.00@USD");
        Storage.putString("fruit_pack_8", "Fruit Pack Extra Large4(Jungle Adventures 2)@fruit_pack_8@" + LocalizationManager.getText("Get") + " 1000000 " + LocalizationManager.getText("fruits.") + "@$\u00a050.00@USD");

        Storage.putString("bundle_pack_1", "ComboPack1 (Jungle Adventures 2)@bundle_pack_1@" + "Get Paddu + 5 extra lives + Innerwear parachute + 11000 fruits.@$\u00a01.99@USD");
        Storage.putString("bundle_pack_2", "ComboPack2 (Jungle Adventures 2)@bundle_pack_2@Get Mummy Addu + 20 lives + Unlimited stones + Rainbow parachute + 40000 fruits.@$\u00a04.99@USD");
        Storage.putString("bundle_pack_3", "ComboPack3 (Jungle Adventures 2)@bundle_pack_3@Get Mummy Addu+ Warrior Addu+ Paddu + 50 lives  + Santa parachute + balloons parachute + Unlimited stones + DoubleFruit + BossRush + Bonus Timer+ Throw+ +70000 fruits.@$\u00a010.00@USD");
        Storage.putString("bundle_pack_5", "ComboPack4 (Jungle Adventures 2)@bundle_pack_4@Get Mummy Skin + 10 boomerang + 10000 fruits.@$\u00a01.99@USD");

        Storage.putString("remove_ads", "Remove Ads@Remove Ads@Remove all advertisements from the game and play without any ads.@$\u00a01.00@USD");

        Storage.putString("quick_fruit_pack2", "Small Fruit Pack@Quick Fruits Pack@Get 5000 fruits@$\u00a01.00@USD");


        Storage.putString("fruitpack_tiny", "Small Fruit Pack@Quick Fruits Pack@Get 8000 fruits@$\u00a01.00@USD");

        Storage.putString("skin_warrior", "Skin Worrior@SKIN_WORRIOR@SKIN_WORRIOR@$\u00a01.00@USD");
        Storage.putString("skin_santa", "Skin Santa@SKIN_SANTA@SKIN_SANTA@$\u00a02.00@USD");
        Storage.putString("skin_mummy", "Skin Mummy@SKIN_MUMMY@SKIN_MUMMY@$\u00a02.00@USD");
        Storage.putString("skin_pirate", "Skin Pirate@SKIN_PIRATE@SKIN_PIRATE@$\u00a02.00@USD");
        Storage.putString("skin_zombi", "Skin Zombi@SKIN_ZOMBI@SKIN_ZOMBI@$\u00a02.00@USD");
        Storage.putString("full_game", "Buy Full Game (Jungle Adventures 2)@full_game@Allows the user to play all levels in the game.@\u20b9149.00@INR");

        Storage.putString("skin_girlred", "Skin Princess@SKIN_PRINCESS@SKIN_PRINCESS@$\u00a02.00@USD");
        Storage.putString("skin_girlblue", "Skin Girl Warrior@SKIN_GIRL_WARRIORI@SKIN_GIRL_WARRIORI@$\u00a02.00@USD");

        Storage.putString("weekly_ja2", "Weekly Subscription@weekly_ja2@Weekly Subscription@$\u00a01.00@USD");
        Storage.putString("monthly_ja2", "Monthly Subscription@monthly_ja2@Monthly Subscription@$\u00a01.00@USD");
        Storage.putString("quarter_ja2", "Quarterly Subscription@quarter_ja2@Quarterly Subscription@$\u00a01.00@USD");
        Storage.putString("annual_ja2", "Yearly Subscription@annual_ja2@Yearly Subscription@$\u00a01.00@USD");
    }

    /**
     * Writes the same product keys as storeProductDescriptions, without the four subscription
     * entries.
     */
    public static void storeProductDescriptionsAlt() {
        Storage.putString("fruit_pack_1", "Fruit Pack Small (Jungle Adventures 2)@fruit_pack_1@" + LocalizationManager.getText("Get") + " 5000fruits.@$\u00a01.00@USD");
        Storage.putString("fruit_pack_2", "Fruit Pack Medium (Jungle Adventures 2)@fruit_pack_2@" + LocalizationManager.getText("Get") + "15000 " + LocalizationManager.getText("fruits.") + "@$\u00a02.00@USD");
        Storage.putString("fruit_pack_3", "Fruit Pack Large (Jungle Adventures 2)@fruit_pack_3@" + LocalizationManager.getText("Get") + " 25000 " + LocalizationManager.getText("fruits.") + "@$\u00a03.00@USD");
        Storage.putString("fruit_pack_4", "Fruit Pack Extra Large (Jungle Adventures 2)@fruit_pack_4@" + LocalizationManager.getText("Get") + "50000 " + LocalizationManager.getText("fruits.") + "@$\u00a05.00@USD");
        Storage.putString("fruit_pack_5", "Fruit Pack Extra Large1 (Jungle Adventures 2)@fruit_pack_5@" + LocalizationManager.getText("Get") + "125000 " + LocalizationManager.getText("fruits.") + "@$\u00a010.00@USD");
        Storage.putString("fruit_pack_6", "Fruit Pack Extra Large2 (Jungle Adventures 2)@fruit_pack_6@" + LocalizationManager.getText("Get") + "300000 " + LocalizationManager.getText("fruits.") + "@$\u00a020.00@USD");
        Storage.putString("fruit_pack_7", "Fruit Pack Extra Large3(Jungle Adventures 2)@fruit_pack_7@" + LocalizationManager.getText("Get") + "500000 " + LocalizationManager.getText("fruits.") + "@$\u00a030.00@USD");
        Storage.putString("fruit_pack_8", "Fruit Pack Extra Large4(Jungle Adventures 2)@fruit_pack_8@" + LocalizationManager.getText("Get") + "1000000 " + LocalizationManager.getText("fruits.") + "@$\u00a050.00@USD");

        Storage.putString("bundle_pack_1", "ComboPack1 (Jungle Adventures 2)@bundle_pack_1@" + "Get Paddu + 5 extra lives + Innerwear parachute + 11000 fruits.@$\u00a01.99@USD");
        Storage.putString("bundle_pack_2", "ComboPack2 (Jungle Adventures 2)@bundle_pack_2@Get Mummy Addu + 20 lives + Unlimited stones + Rainbow parachute + 40000 fruits.@$\u00a04.99@USD");
        Storage.putString("bundle_pack_3", "ComboPack3 (Jungle Adventures 2)@bundle_pack_3@Get Mummy Addu+ Warrior Addu+ Paddu + 50 lives  + Santa parachute + balloons parachute + Unlimited stones + DoubleFruit + BossRush + Bonus Timer+ Throw+ +70000 fruits.@$\u00a010.00@USD");
        Storage.putString("bundle_pack_5", "ComboPack4 (Jungle Adventures 2)@bundle_pack_4@Get Mummy Skin + 10 boomerang + 10000 fruits.@$\u00a01.99@USD");

        Storage.putString("remove_ads", "Remove Ads@Remove Ads@Remove all advertisements from the game and play without any ads.@$\u00a01.00@USD");

        Storage.putString("quick_fruit_pack2", "Small Fruit Pack@Quick Fruits Pack@Get 5000 fruits@$\u00a01.00@USD");
        Storage.putString("fruitpack_tiny", "Small Fruit Pack@Quick Fruits Pack@Get 8000 fruits@$\u00a01.00@USD");

        Storage.putString("skin_warrior", "Skin Worrior@SKIN_WORRIOR@SKIN_WORRIOR@$\u00a01.00@USD");
        Storage.putString("skin_santa", "Skin Santa@SKIN_SANTA@SKIN_SANTA@$\u00a02.00@USD");
        Storage.putString("skin_mummy", "Skin Mummy@SKIN_MUMMY@SKIN_MUMMY@$\u00a02.00@USD");
        Storage.putString("skin_pirate", "Skin Pirate@SKIN_PIRATE@SKIN_PIRATE@$\u00a02.00@USD");
        Storage.putString("skin_zombi", "Skin Zombi@SKIN_ZOMBI@SKIN_ZOMBI@$\u00a02.00@USD");
        Storage.putString("full_game", "Buy Full Game (Jungle Adventures 2)@full_game@Allows the user to play all levels in the game.@\u20b9149.00@INR");

        Storage.putString("skin_girlred", "Skin Princess@SKIN_PRINCESS@SKIN_PRINCESS@$\u00a02.00@USD");
        Storage.putString("skin_girlblue", "Skin Girl Warrior@SKIN_GIRL_WARRIORI@SKIN_GIRL_WARRIORI@$\u00a02.00@USD");
    }

    /**
     * Returns the static state to its startup values. Because instance is nulled, the next
     * getInstance creates a new Game. The sounds are nulled too, so loadGameResources must run
     * again before any click or insufficient sound plays.
     */
    public static void resetGameState() {
        loadingBackground = null;
        debugLevelSelect = false;
        PlayerProfile.sfxVolume = 1.0f;
        PlayerProfile.musicVolume = 1.0f;
        gameReady = true;
        loadingFlag = false;
        lastTimeMillis = 0;
        adWatched = false;
        awaitingStartAd = false;
        rewardCap = 50;
        clickSound = null;
        insufficientSound = null;
        initialPurchaseCheck = false;
        adShowing = false;
        instance = null;
        storeOpenedDirectly = false;
        currentAdListener = null;

        StarterPack.showIntroOnLoad = true;
    }

    public static void resetLoadingFlag() {
        loadingFlag = false;
    }

    public static void refreshIapCache() {
        refreshIapCacheInBackground();
    }

    public static void syncXmasStoreItemAfterStartup() {
        syncXmasStoreItem();
    }

    /**
     * Decides whether store item 40 stays owned around the Christmas edition. On the first xmas
     * run it records whether the item was already owned (stored level above -1), then grants it.
     * On the first run with xmas off, an item that was not owned before is revoked. For example,
     * "-1" at first gives owned=false and checked=true, and a later non-xmas run writes "-1" back
     * and clears the checked flag.
     */
    public static void syncXmasStoreItem() {
        if (xmasEdition && !Boolean.parseBoolean(Storage.getString(Constants.xmasItemCheckedKey, "false"))) {
            if (Integer.parseInt(Storage.getString("STORE_ITEM_40", "-1")) > -1) {
                Storage.putString(Constants.xmasItemOwnedKey, "true");
            } else {
                Storage.putString(Constants.xmasItemOwnedKey, "false");
            }
            Storage.putString(Constants.xmasItemCheckedKey, "true");
        }
        if (xmasEdition) {
            StoreHouse.getItem(40).grant();
        } else if (!Boolean.parseBoolean(Storage.getString(Constants.xmasItemOwnedKey, "false")) && Boolean.parseBoolean(Storage.getString(Constants.xmasItemCheckedKey, "false"))) {
            // Resetting the checked flag lets the next xmas run record ownership again from
            // scratch.
            Storage.putString("STORE_ITEM_40", "-1");
            Storage.putString(Constants.xmasItemCheckedKey, "false");
        }
    }

    /**
     * Runs one background refresh at a time and skips it once the full game is unlocked. In order,
     * it updates stored prices, detects a free isPlayPassUser catalogue, takes back items without
     * a purchase, restores purchased items missing locally, consumes packs, refreshes open store
     * screens and restores subscriptions.
     */
    public static void refreshIapProductsAsync() {
        if (!fullGameUnlocked && (refreshThread == null || !refreshThread.isAlive())) {
            refreshThread = new Thread(new Runnable() {
                @Override
                public  void run() {
                    try {
                        // The returned array may contain null entries, which the price loop skips.
                        IAPProduct[] products = IAP.getProducts(new String[]{"fruit_pack_1", "quick_fruit_pack2", "fruitpack_tiny", "fruit_pack_2", "fruit_pack_3", "fruit_pack_4", "fruit_pack_5", "fruit_pack_6", "fruit_pack_7", "fruit_pack_8", "bundle_pack_1", "bundle_pack_2", "bundle_pack_3", "remove_ads", "skin_warrior", "skin_santa", "skin_mummy", "skin_zombi", "bundle_pack_5", "skin_pirate", "full_game", "full_game", "skin_girlblue", "skin_girlred", "remove_ads", "weekly_ja2", "monthly_ja2", "quarter_ja2", "annual_ja2"});
                        System.out.println("**IAP** IAP_PRODUCT  " + products.length + "   ");
                        float refreshedTotalPrice = 0.00f;
                        boolean refreshedFreePriceDetected = false;
                        try {
                            for (int k = 0; k < products.length; k++) {
                                try {
                                    if (products[k] == null){
                                        continue;
                                    }
                                    // Keeps the stored title, id and description and takes price
                                    // and currency from the store. For example, stored "A@a@d@$
                                    // 1.00@USD" with store details "x@y@z@$ 0.99@USD" becomes
                                    // "A@a@d@$ 0.99@USD".
                                    String bb = products[k].getDetails();
                                    System.out.println("**IAP** IAP_PRODUCT id " + bb + "   ");
                                    String[] productDetailsArr = bb.split("@");
                                    // A product with no stored description gives null here; split
                                    // then throws, and the per-product catch handles it.
                                    String existing =  Storage.getString(products[k].id, null);
                                    String[] existingDetails = existing.split("@");
                                    String updated = existingDetails[0] + "@" + existingDetails[1] + "@" + existingDetails[2] + "@" + productDetailsArr[3] + "@" + productDetailsArr[4];
                                    System.out.println("Product description added : " + updated);
                                    Storage.putString(products[k].id, updated);
                                    // Commas are removed before parsing, so a price shown as
                                    // "1,000.00" parses as 1000.0.
                                    String amount = StoreHouse.formatAmount(updated.replace(",","")).trim();
                                    float refreshedPrice;
                                    if (amount.equalsIgnoreCase("Free")) {
                                        refreshedPrice = 0.0f;
                                    } else {
                                        refreshedPrice = Float.parseFloat(amount);
                                    }
                                    if(refreshedPrice == 0.0f) {
                                        refreshedFreePriceDetected = true;
                                    }
                                    refreshedTotalPrice += refreshedPrice;
                                } catch (Exception e) {
                                    // Any per-product failure sets the total to 100, so the
                                    // zero-total test below fails. A free price already seen still
                                    // counts through refreshedFreePriceDetected.
                                    refreshedTotalPrice = 100.00f;
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Treats the user as entitled when isPlayPassUser is true and the
                        // catalogue totals zero or any price is free. Ads are then blocked and
                        // disabled, isNBOUser is stored as true and an analytics event is logged;
                        // otherwise isNBOUser is stored as false.
                        if (GameGDX.instance.platformUtilities.isPlayPassUser() && (refreshedTotalPrice == 0.0f || refreshedFreePriceDetected)) {
                            adsBlocked = true;
                            adsDisabled = true;
                            premiumUnlocked = true;
                            AdManager.disableAds();

                            Storage.putString("isNBOUser", "true");
                            try {
                                AnalyticsManager.logEvent("play_pass_subscribed_ri", new com.taltavik.riextensions.utilities.DictionaryKeyValue(), false);
                            } catch (Exception ignored) {

                            }

                        } else {
                            Storage.putString("isNBOUser", "false");
                        }
                        // Revoke items whose products are no longer owned
                        try {
                            // Only products with no purchase record are handled here.
                            for (IAPProduct product : products) {
                                try {
                                    if (product.purchase == null) {
                                        if (product.type.equalsIgnoreCase("subs")) {
                                            ViewSubscription.onSubscriptionRevoked(product.id);
                                        }
                                        // Java binds && tighter than ||, so the subscription test
                                        // is one term: ViewSubscription.isAnySubscriptionActive()
                                        // && ViewSubscription.isStoreItemId(...). The item is kept
                                        // when any of the four terms holds (one never bought has
                                        // nothing to take back); otherwise StoreHouse.applyItem
                                        // takes it back.
                                        if (!StoreHouse.getItem((Integer) StoreHouse.itemIdsByProduct.get(product.id)).isPurchased()
                                                || Storage.getString("purchasedByDynamic_" + StoreHouse.itemIdsByProduct.get(product.id), "").equals("true")
                                                || Storage.getString("purchasedBySubscription_" + StoreHouse.itemIdsByProduct.get(product.id), "").equals("true")
                                                || ViewSubscription.isAnySubscriptionActive()
                                                && ViewSubscription.isStoreItemId((Integer) StoreHouse.itemIdsByProduct.get(product.id))) {
                                        } else {
                                            StoreHouse.applyItem((Integer) StoreHouse.itemIdsByProduct.get(product.id));
                                        }
                                    }
                                } catch (Throwable th) {
                                    th.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Restores items the store reports as purchased that the local store data
                        // does not mark as purchased; a product id with no mapped item throws and
                        // is only printed.
                        for (IAPProduct products2 : products) {
                            try {
                                if (products2.purchase != null && !StoreHouse.getItem((Integer) StoreHouse.itemIdsByProduct.get(products2.id)).isPurchased()) {

                                    int itemRestored = (Integer) StoreHouse.itemIdsByProduct.get(products2.id);
                                    ConfirmationPopup.restoreItem(itemRestored);

                                }
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                        // Repeats the entitlement check after reconciliation, without the
                        // analytics event, so isNBOUser holds the final result.
                        if (GameGDX.instance.platformUtilities.isPlayPassUser() && (refreshedTotalPrice == 0.0f || refreshedFreePriceDetected)) {
                            adsBlocked = true;
                            adsDisabled = true;
                            premiumUnlocked = true;
                            AdManager.disableAds();

                            Storage.putString("isNBOUser", "true");

                        } else {
                            Storage.putString("isNBOUser", "false");
                        }
                        // Runs synchronously on this thread and fetches the consumable pack
                        // products again before consuming them.
                        consumePurchasedProducts();
                        // Only store screens that exist are refreshed; each is null until the
                        // store view has built it.
                        if (ViewStore.fruitPackScreen != null) {
                            System.out.println("**IAP** Iap Caching Refreshing successful ");
                            ViewStore.fruitPackScreen.refresh();
                        }
                        if (ViewStore.utilityScreen != null) {
                            ViewStore.utilityScreen.refresh();
                        }
                        if (ViewStore.characterScreen != null) {
                            ViewStore.characterScreen.refresh();
                        }

                    } catch (Exception e2) {
                        e2.printStackTrace();
                        System.out.println("*-*- Error While refreshing IAP cache");
                    }

                    try {
                        // Sits outside the main try, so subscriptions are restored even when the
                        // product refresh fails.
                        SubscriptionPurchaseManager.restoreSubscriptions();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ViewMenu.tvAnimationVisible = true;
                }
            });
            refreshThread.start();
        }
    }

    /**
     * Fetches the fruit-pack, bundle and remove-ads products on a new thread and applies the
     * mapped store item for each purchase whose state equals 102. Any exception ends the whole
     * pass and is only logged.
     */
    public static void refreshIapCacheInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    IAPProduct[] products = IAP.getProducts(new String[]{"fruit_pack_1", "fruit_pack_2", "fruit_pack_3", "fruit_pack_4", "fruit_pack_5", "fruit_pack_6", "fruit_pack_7", "fruit_pack_8", "bundle_pack_1", "bundle_pack_2", "bundle_pack_3", "remove_ads"});
                    Debug.log("**IAP** IAP_PRODUCT  " + products.length + "   ");
                    for (int k = 0; k < products.length; k++) {
                        IAPProduct p = products[k];
                        if (p.purchase != null && p.purchase.state == 102) {
                            StoreHouse.applyItem((Integer) StoreHouse.itemIdsByProduct.get(p.id));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Debug.log("*-*- Error While refreshing IAP cache");

                }
            }
        }).start();
    }

    /**
     * Calls IAP.consume for every listed product that has a purchase and skips null entries. It
     * runs on the calling thread, and an exception stops the remaining consumes.
     */
    public static void consumePurchasedProducts() {
        IAPProduct[] products = IAP.getProducts(new String[]{"fruit_pack_1", "fruit_pack_2", "fruit_pack_3", "fruit_pack_4", "fruit_pack_5", "fruit_pack_6", "fruit_pack_7", "fruit_pack_8", "bundle_pack_1", "bundle_pack_2"});
        try {
            for (int k = 0; k < products.length; k++) {
                if (products[k] != null && products[k].purchase != null) {
                    Debug.log("**IAP** Cosuming " + products[k]);
                    IAP.consume(products[k].purchase);
                }
            }
        } catch (Exception e) {
            Debug.log("**IAP** " + e.toString());
        }
    }

    /**
     * Records that the message was requested, but shows the dialog only when the platform service
     * is not ready.
     */
    public static void showNoInternetMessage() {
        noInternetShown = true;
        if (!PlatformService.isServiceReady())
            PlatformService.showMessage("No Internet Connection", "Please Connect to Internet");
    }

    /**
     * Stores the listener that onRewardedVideoWatched later closes, then shows an available video.
     * When offline or when no video is ready, it gives feedback and clears the listener and
     * pending reward, so no reward can be paid. A blocked call returns before storing the
     * listener.
     */
    public static void showRewardedAd(AdEventListener adListener) {
        if (Game.adsBlocked)
            return;

        currentAdListener = adListener;
        if (!PlatformService.isServiceReady()) {

            // For a WatchAd listener, the values from getVolume and getDuration serve as world x
            // and y, shifted by the camera offset, for the floating text, and gameplay resumes
            // from pause.
            if (currentAdListener instanceof WatchAd) {
                ScreenPause.resumeAfterPause();
                ViewGameplay.map.floatingTexts.add("Connect To Internet ", 1500, new Point(currentAdListener.getVolume() - ViewGameplay.map.cameraOffset.x, currentAdListener.getDuration() - ViewGameplay.map.cameraOffset.y), new Point(0.0f, -1.0f));
                currentAdListener.setMuted(true);
                currentAdListener = null;
            } else {
                if (currentAdListener != null) {
                    if (ViewGameplay.map != null)
                        ViewGameplay.map.floatingTexts.add("Connect To Internet ", 1500, new Point(currentAdListener.getVolume() - ViewGameplay.map.cameraOffset.x, currentAdListener.getDuration() - ViewGameplay.map.cameraOffset.y), new Point(0.0f, -1.0f));
                    currentAdListener = null;
                }
                // Other listeners get a dialog, and the input flags and any picked treasure item's
                // ad state are reset so the player is not left waiting.
                pendingRewardType = -1;
                PlatformService.showMessage("No Internet Connection", "Please Connect to Internet");
                PlayerInput.resetInputFlags();
                TreasureItem.resetAd(TreasureItem.lastPicked);
                TreasureItem.lastPicked = null;
            }
            return;
        }

        // The two slots alternate: showing one caches the other, so the next request is more
        // likely to find a video ready.
        if (AdManagerStub.isAdAvailable("video1")) {
            Debug.log("//**  Showing video1");

            AdManagerStub.showAd("video1");
            AdManagerStub.cacheAd("video2");
        } else if (AdManagerStub.isAdAvailable("video2")) {
            Debug.log("//** Showing video2");

            AdManagerStub.showAd("video2");
            AdManagerStub.cacheAd("video1");
        } else {
            // With no video ready, video1 starts caching for the next request, and the current
            // request ends with feedback only.
            AdManagerStub.cacheAd("video1");
            if (currentAdListener instanceof WatchAd) {
                TreasureItem.resetAd(TreasureItem.lastPicked);
                TreasureItem.lastPicked = null;

                ScreenPause.resumeAfterPause();
                ViewGameplay.map.floatingTexts.add("Sorry no video available", 1500, new Point(currentAdListener.getVolume() - ViewGameplay.map.cameraOffset.x, currentAdListener.getDuration() - ViewGameplay.map.cameraOffset.y), new Point(0.0f, -1.0f));
                currentAdListener.setMuted(true);
                currentAdListener = null;
            } else {
                TreasureItem.resetAd(TreasureItem.lastPicked);
                TreasureItem.lastPicked = null;

                PlayerInput.resetInputFlags();

                try {

                    // In gameplay with no overlay screen, the message floats above the player;
                    // otherwise, or if that fails, a dialog is shown.
                    if (ViewGameplay.map != null && ViewGameplay.currentScreen == null) {
                        ViewGameplay.map.floatingTexts.add("Sorry no video available ", 1500, new Point(ViewGameplay.player.position.x - ViewGameplay.map.cameraOffset.x, ViewGameplay.player.position.y - ViewGameplay.map.cameraOffset.y), new Point(0.0f, -1.0f));
                    } else {
                        PlatformService.showMessage("No Video", "Sorry No Video Available try after sometime");
                    }
                } catch (Exception e) {
                    PlatformService.showMessage("No Video", "Sorry No Video Available try after sometime");
                    e.printStackTrace();
                }
            }
            pendingRewardType = -1;
        }
    }

    /**
     * Clears a stale treasure pick when none is passed, even if ads are blocked. It then logs a
     * rewarded_ad event with the place and, when the current view index is 500 (the gameplay view
     * in changeView), the level name. Analytics failures are only printed, and the ad is still
     * requested.
     */
    public static void showRewardedAdWithAnalytics(final AdEventListener adListener, String location, GameObject pickUp) {

        if (pickUp == null) {
            TreasureItem.lastPicked = null;
        }

        if (Game.adsBlocked)
            return;

        PlayerInput.resetInputFlags();

        try {
            com.taltavik.riextensions.utilities.DictionaryKeyValue bundle = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
            bundle.put("place", "" + location);
            try {
                if (GameManager.currentView != null) {
                    if (GameManager.currentView.index == 500)
                        bundle.put("level", "" + LevelInfo.getLevelName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameGDX.logAnalyticsEvent("rewarded_ad", bundle, false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        showRewardedAd(adListener);//just shows rewarded ad.
    }

    /**
     * Suppresses interstitials for early plays. For example, with simplifiedMenu on, episode 1
     * level 1 on play 1 returns false. With delayedInterstitialAds on, episode 1 level 1 returns
     * false for playCount 3 and true for 4; any other level returns true.
     */
    public static boolean canShowInterstitial() {
        //we are skipping fist interstitial for new user
        if (simplifiedMenu && PlayerExpAndLastPlayedInfo.episode == 1 && PlayerExpAndLastPlayedInfo.level == 1 && PlayerExpAndLastPlayedInfo.playCount == 1)
            return false;

        if (!delayedInterstitialAds)
            return true;
        else {
            return !(PlayerExpAndLastPlayedInfo.episode == 1 && PlayerExpAndLastPlayedInfo.level == 1 && PlayerExpAndLastPlayedInfo.playCount < 4);
        }

    }

    /**
     * When no instance exists, the new Game stores itself in instance through the constructor, so
     * later calls return that same object.
     */
    public static Game getInstance() {

        return instance == null ? new Game() : instance;
    }

    public static void changeViewWithAds(int viewId) {
        try {
            ButtonSelector.setDirectionalMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The previous view is disposed and currentView cleared before any ad decision. While an
        // ad shows there is no current view, so onReturnFromAd skips onResume.
        viewTransitioning = false;
        GameView previousView = GameManager.currentView;
        GameManager.currentView = null;
        ViewMenu.instance = null;
        if (previousView != null) {
            ListsToDisposeLists.disposeAll();
            previousView.deallocate();
        }
        // Recorded even when no ad is shown, because onReturnFromAd finishes a deferred change
        // using this id.
        pendingViewId = viewId;
        // Stages below interstitialLevelCap switch directly, without any ad.
        if (LevelInfo.getStage() < interstitialLevelCap) {
            changeView(viewId);
            return;
        }
        // Leaving gameplay for ids 501, 505, 510 or 513 tries the start slot, then the middle
        // slot. When an ad shows, the switch waits for onReturnFromAd; otherwise it happens now.
        boolean fromGameplay = previousView instanceof ViewGameplay;
        if (fromGameplay && viewId == 501 || fromGameplay && viewId == 505 || fromGameplay && viewId == 510 || fromGameplay && viewId == 513) {
            if (canShowInterstitial() && !adsDisabled && AdManagerStub.isAdAvailable("start")) {
                awaitingStartAd = true;
                AdManagerStub.showAd("start");
                AdManagerStub.cacheAd("middle");
            } else if (canShowInterstitial() && !adsDisabled && AdManagerStub.isAdAvailable("middle")) {
                awaitingStartAd = true;
                AdManagerStub.showAd("middle");
                AdManagerStub.cacheAd("start");
            } else {
                changeView(viewId);
            }
        } else if (viewId == 506) {
            if (canShowInterstitial() && !adsDisabled && AdManagerStub.isAdAvailable("start")) {
                AdManagerStub.showAd("start");
                AdManagerStub.cacheAd("middle");
                AdManagerStub.cacheAd("end");
            } else if (!adsDisabled && !AdManagerStub.isCaching("start") && !AdManagerStub.isCaching("middle") && !AdManagerStub.isAdAvailable("middle")) {
                AdManagerStub.cacheAd("middle");
                changeView(viewId);
            } else {
                changeView(viewId);
            }
        } else {
            changeView(viewId);
        }
    }

    /**
     * Builds the view for viewId and makes it current. Every id other than 500 resets the gameplay
     * attempt count, and storeOpenedDirectly is cleared before the switch so only id 511 sets it.
     */
    public static void changeView(int viewId) {

        if (viewId != 500)
            ViewGameplay.attemptCount = 1;

        storeOpenedDirectly = false;

        AssetsBundleManager.currentViewId = viewId;

        Debug.log("Changing view to " + viewId);
        switch (viewId) {
            case 501:
                GameManager.currentView = new ViewMenu();
                break;

            case 500:
                GameManager.currentView = new ViewGameplay();
                break;

            case 502:
                GameManager.currentView = new ViewCredits();
                break;

            case 504:
                GameManager.currentView = new ViewHelp();
                break;

            case 508:
                GameManager.currentView = new ViewStore();
                break;
            case 511:
                storeOpenedDirectly = true;
                // The store is built first, so the character screen exists when switchScreen
                // selects it.
                ViewStore viewStore = new ViewStore();
                ViewStore.switchScreen(ViewStore.characterScreen);
                GameManager.currentView = viewStore;
                break;
            case 505:
                if (Game.debugLevelSelect)
                    GameManager.currentView = new ViewLevelSelectDebug();
                else
                    GameManager.currentView = new ViewLevelSelectEpisodeOne();
                break;
            case 510:
                GameManager.currentView = new ViewLevelSelectEpisodeTwo();
                break;
            case 513:
                GameManager.currentView = new ViewLevelSelectEpisodeThree();
                break;
            case 509:
                GameManager.currentView = new ViewEpisodeSelect();
                break;
            case 512:
                GameManager.currentView = new ViewFireTvHelp();
                break;
            case 517:
                GameManager.currentView = new ViewSubscription();
                break;
            case 506:
                // ViewStory decides whether a story view or gameplay comes next.
                GameManager.currentView = ViewStory.createStoryOrGameplay();
                break;

            case 516:
                GameManager.currentView = new ViewDownloader();
                break;

            // An unknown id leaves currentView as it was, which is null after changeViewWithAds.
            default:
                break;
        }

        // Runs after every switch, including unknown ids.
        ButtonExtractor.refreshState();
    }


    /**
     * Removes every brace and space, so keys can't contain spaces. For example, "{a = 1, b = 2}"
     * becomes "a=1,b=2".
     */
    public static String stripJsonBraces(String json) {
        return json.replace("{", "").replace("}", "").replace(" ", "");
    }

    /**
     * Loads stored upgrade and settings values. Most keys fall back to the current value, so a
     * missing key keeps the default, but the double-fruit multiplier falls back to 1. A stored
     * non-numeric value throws and skips every load after it.
     */
    public static void loadStoredSettings() {
        Constants.bullianHP = Integer.parseInt(Storage.getString("HP_PET_BULLIAN", "" + Constants.bullianHP));
        Constants.seahorseHP = Integer.parseInt(Storage.getString("HP_PET_SEAHORSE", "" + Constants.seahorseHP));
        HUDContainerGlide.maxGlide = Integer.parseInt(Storage.getString("MAX_GLIDING_TIME", "" + HUDContainerGlide.maxGlide));
        PlayerBackpack.loadFruitCount();
        Checkpoint.loadCheckpointSettings();
        Fruit.doubleFruitsMultiplier = Integer.parseInt(Storage.getString("addDoubleFruits", "1"));
        Constants.magnetTime = Integer.parseInt(Storage.getString("magnetTime", "" + Constants.magnetTime));
        Constants.maleCooldown = Integer.parseInt(Storage.getString("maleGenieTime", "" + Constants.maleCooldown));
        Constants.femaleCooldown = Integer.parseInt(Storage.getString("femaleGenieTime", "" + Constants.femaleCooldown));
        Constants.playerHp = Integer.parseInt(Storage.getString("HP_PLAYER", "" + Constants.playerHp));
        Constants.bullianWalkedOnSpike = Boolean.parseBoolean(Storage.getString("bullian_walk_on_spike", "" + Constants.bullianWalkedOnSpike));
        // Unlimited weapons is on when either the purchased flag or the subscription flag is
        // stored as true.
        PlayerBackpack.hasUnlimitedWeapons = Boolean.parseBoolean(Storage.getString("PLAYER_HAS_UNLIMITED_WEAPONS", "false"))
                || Boolean.parseBoolean(Storage.getString("PLAYER_HAS_SUBSCRIBED_UNLIMITED_WEAPONS", "false"));
        // -999 is the value used when no chest start time is stored.
        ViewMenu.chestStartTime = Long.parseLong(Storage.getString("treasure_chest_start_time", "-999"));
        LevelInfo.loadSkin();
        LevelInfo.loadParachuteType();
        PlayerProfile.loadSettings();
        SecretOrBonusArea.loadBonusSeconds();
        ScreenGameOver.loadFreezeTimer();
        ViewGameplay.loadLivesToAdd();
        Enemy.loadImmunityFlag();
        ViewMenu.loadBossRushUnlock();
    }

    public static void saveSoundAndMusicSettings() {

        // Stored as "true" or "false" strings under keys separate from PlayerProfile's own
        // settings.
        Storage.putString("isSoundEnabled", "" + PlayerProfile.isSfxOn());
        Storage.putString("isMusicEnabled", "" + PlayerProfile.isMusicOn());
    }

    /**
     * Works as a single toggle: if either sound or music is on, both are muted; otherwise both are
     * turned on. For example, SFX off and music on counts as on and mutes both. The menu's sound
     * icon frame is updated only when menuAdFree is set.
     */
    public static void updateAudioMenu() {
        if (isSoundOn()) {
            muteAudio();
            if (menuAdFree) {
                ViewMenu.soundToggle.frameIndex = 1;
            }

        } else {
            unmuteAudio();
            if (menuAdFree) {
                ViewMenu.soundToggle.frameIndex = 0;
            }
        }
    }

    /**
     * Stops everything playing right away, then saves the settings; unmuteAudio starts nothing, it
     * only re-enables the settings.
     */
    public static void muteAudio() {
        PlayerProfile.setSfxEnabled(false);
        PlayerProfile.setMusicEnabled(false, true, null);
        SoundManager.stopAll();
        MusicManager.stopMusic();
        saveSoundAndMusicSettings();
    }

    public static void unmuteAudio() {
        PlayerProfile.setSfxEnabled(true);
        PlayerProfile.setMusicEnabled(true, true, null);
        saveSoundAndMusicSettings();
    }

    public static boolean isSoundOn() {
        return PlayerProfile.isSfxOn() || PlayerProfile.isMusicOn();
    }

    /**
     * The product id is stored as given, and the two numbers must parse, or this throws.
     * remoteConfigLoaded turns true only when both parses succeed.
     */
    public static void applyUsRegionKeys() {
        IapManager.pendingProductId = getRemoteString("iapKeyForUS");
        RemoteConfigRepository.maxVersion = Integer.parseInt(getRemoteString("levelKeyForUS"));
        RemoteConfigRepository.minVersion = Integer.parseInt(getRemoteString("worldKeyForUS"));
        remoteConfigLoaded = true;
    }

    public static boolean isTranslationEnabled() {
        return translationEnabled;
    }

    /**
     * Populates first, then applies. Because applyRemoteConfig populates again, the first
     * notification also sets remoteConfigUpdated.
     */
    @Override
    public void onRemoteConfigAvailable(RemoteConfigManager.RemoteConfigState state) {
        populateRemoteConfigValues(state);
        applyRemoteConfig(state);
    }

    /**
     * Same as showRewardedAdWithAnalytics, with the same arguments.
     */
    public static void showRewardedVideo(AdEventListener adListener, String location, GameObject pickUp) {
        showRewardedAdWithAnalytics(adListener, location, pickUp);
    }

}
