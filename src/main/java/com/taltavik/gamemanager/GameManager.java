package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import app.billing.AdSessionManager;
import app.billing.ParsedSubscription;
import app.bitmap.PopupManager;
import app.core.GameRenderer;
import app.debug.DebugManager;
import app.offers.DynamicIAPClient;
import app.offers.OfferManager;
import app.purchase.NotificationScheduler;
import app.util.Bitmap2;
import app.util.CameraManager;
import app.util.GameApp;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.util.RatingPrompt;
import app.util.SoundEffect;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.OfflineLevelManager;
import com.taltavik.newgameproject.ScreenSaveYourProgress;
import com.taltavik.newgameproject.Targeting;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidDialogbox;

/**
 * Forwards host input, update and paint calls to currentCanvas, its subviews, popups, offers and
 * the debug manager. Each entry point catches its own errors, so a failing event or frame does not
 * reach the caller.
 */
public class GameManager {
    public static boolean enabled = true;
    public static GameManager instance;
    public static boolean supportsFeature;
    public static int clickSoundId;
    public static CameraManager resourceLoader;
    public static boolean showWaitMessage;
    public static int state;
    public static boolean locked;
    public static View2 currentCanvas;
    public static boolean storeReady;
    public static boolean uuidStored;
    public static String keyBuffer;
    public static String uuid;

    public Point cursorPosition = new Point(0.0F, 0.0F);
    public String[] pendingErrors = new String[0];
    public Bitmap2 levelClearBg;
    public SpriteFont headingFont;
    public GameEntity clearButton;

    /**
     * The fraction is dropped, so (12.7, 3.2) is stored as (12.0, 3.0).
     */
    public static void setCursorPosition(float x, float y) {
        GameManager manager = instance;
        manager.cursorPosition.x = (int) x;
        manager.cursorPosition.y = (int) y;
    }

    /**
     * Returns the static state to its defaults, so a later GameManager starts with an empty key
     * buffer and uuidStored cleared.
     */
    public static void resetState() {
        instance = null;
        supportsFeature = false;
        clickSoundId = 1;
        currentCanvas = null;
        uuidStored = false;
        keyBuffer = "";
        uuid = "";

        AndroidDialogbox.isDialogueBoxShown = false;
    }

    public GameManager() {
        try {
            // This is set first so instance is assigned even if a later step throws. The catch
            // swallows the error and leaves the remaining fields null.
            instance = this;
            resourceLoader = new CameraManager();
            clickSoundId = SoundEffect.getPriority("/audio/click.wav");
            supportsFeature = PlatformService.isSupported();
            // A UUID saved by an earlier run keeps appendKeyCode from collecting anything.
            uuidStored = (PersistentStorage.read("UUID", (String) null) != null);
            this.levelClearBg = new Bitmap2("Images/GUI/levelClearedScreen/levelClearBg");
            this.headingFont = new SpriteFont("Images/GUI/LoadingScreen/fonts", "HeadingFontNew4");

            // The clear button exists only in this mode, and pointerReleased checks it before
            // anything else.
            if (GameController.fruitLooper) {
                this.clearButton = GameEntity.createText(66, "clear", 100, 50, 100, 50);
            }
        } catch (Throwable t) {
            DebugManager.logThrowable("GameManager->constructor", t);
            PlatformService.reportError("GameManager->constructor", t);
        }
    }

    public void onTextInput(String text) {
        try {
            View2 canvas = currentCanvas;
            if (canvas != null) {
                canvas.onEvent(text);
            } else {
                DebugManager.log("Game.onBackKey:->currentCanvas null", (short) 64);
            }

            DebugManager.getInstance().dispatchText(text);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void paintGui(PolygonSpriteBatch polygonSpriteBatch) {
        try {
            View2 canvas = currentCanvas;
            // While errors are pending the canvas is not drawn, and only popups and their effects
            // are.
            if (canvas != null && this.pendingErrors.length == 0) {
                canvas.paintGui(polygonSpriteBatch);

                // Draw order sets the layering: canvas, popups, offers, subview overlays, then the
                // wait text on top.
                PopupManager.render(polygonSpriteBatch);

                // This has its own try so a failing offer render still lets the overlays below
                // draw.
                try {
                    if (!GameController.activationEventEnabled && !GameController.adsLocked) {
                        OfferManager.renderOffers(polygonSpriteBatch);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                int index = 0;
                while (true) {
                    if (index >= currentCanvas.subViews.size()) {
                        break;
                    }

                    ((UiScreen) currentCanvas.subViews.getItem(index)).renderOverlay(polygonSpriteBatch);

                    index++;
                }

                if (showWaitMessage) {
                    Bitmap2.drawTextScaled(polygonSpriteBatch, "PLEASE WAIT", 400.0f, 440.0f, 1.0f);
                }
            } else {
                try {
                    PopupManager.render(polygonSpriteBatch);
                    PopupManager.renderEffects(polygonSpriteBatch);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DebugManager.log("Game.paintGUI:->currentCanvas null", (short) 64);
            }

            Targeting.renderTargeting(polygonSpriteBatch);

            if (DebugManager.topLevelDebug) {
                DebugManager.getInstance().renderOverlay(polygonSpriteBatch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These sit outside the try, so they still draw after the GUI pass throws.
        if (this.clearButton != null) {
            this.clearButton.draw(polygonSpriteBatch);
        }

        if (DebugManager.topLevelDebug || GameController.unlockAllLevels) {
            Bitmap2.drawText(polygonSpriteBatch, "" + OfflineLevelManager.getOfflineLevelCount(), 50.0f, 50.0f);
        }

        if (GameController.dialogShown) {
            // The second number is the ads left before the next popup; with frequency 3 and 7 ads
            // shown it prints 3 - 7 % 3 = 2.
            Bitmap2.drawText(polygonSpriteBatch, "AdShown = " + AdManager.noOfAdsShown + " for popup " + (RemoteConfigManager.popupAdFrequency - (AdManager.noOfAdsShown % RemoteConfigManager.popupAdFrequency)), 10.0f, PopupManager.getScreenWidth() * 0.12f);
        }
    }

    public void paint3D(ModelBatch modelBatch) {
        try {
            View2 canvas = currentCanvas;
            if (canvas != null) {
                canvas.paint3D(modelBatch);
            } else {
                DebugManager.log("Game.paint3D:->currentCanvas null", (short) 64);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void startGame() {
        try {
            // The counter is seeded with "0", so the first launch stores "1".
            if (PersistentStorage.read("launchCount", (String) null) == null) {
                PersistentStorage.save("launchCount", "0");
            }

            PersistentStorage.save("launchCount", "" + (Integer.parseInt(PersistentStorage.read("launchCount", "0")) + 1));

            // The launch counter is already saved before the game is initialised.
            GameController.initGame();
            GameApp.instance.onHostReady();
        } catch (Throwable t) {
            DebugManager.logThrowable("GameManager->startGame", t);
            PlatformService.reportError("GameManager->startGame", t);
        }
    }

    public void keyReleased(int keyCode) {
        try {
            // A key consumed by a popup reaches nothing else, including the debug manager.
            if (PopupManager.onKeyUp(keyCode)) {
                return;
            }
            View2 canvas = currentCanvas;
            if (canvas != null) {
                // When subviews exist, the canvas itself does not get the key; the subviews are
                // visited topmost first.
                if (canvas.subViews.size() > 0) {
                    for (int index = currentCanvas.subViews.size() - 1; index >= 0; index--) {
                        ((UiScreen) currentCanvas.subViews.getItem(index)).onKeyUp(keyCode);
                    }
                } else {
                    currentCanvas.onKeyUp(keyCode);
                }

                Targeting.onDirectionKey(keyCode);
            } else {
                DebugManager.log("Game.keyReleased:->currentCanvas null", (short) 64);
            }

            DebugManager.getInstance().onKeyReleased(keyCode);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void update() {
        try {
            // This runs every frame, even when the canvas is missing or errors are pending.
            Targeting.updateTracking();

            View2 canvas = currentCanvas;
            if (canvas != null && this.pendingErrors.length == 0) {
                for (int index = canvas.subViews.size() - 1; index >= 0; index--) {
                    ((UiScreen) currentCanvas.subViews.getItem(index)).update();
                }

                // The canvas updates only when no subview is open and PopupManager reports no
                // ready screen.
                if (currentCanvas.subViews.size() <= 0 && !PopupManager.isScreenReady()) {
                    currentCanvas.update();
                }
            } else {
                DebugManager.log("Game.update:->currentCanvas null", (short) 1);
            }

            // Offers and debug items keep updating whatever the canvas state.
            OfferManager.updateOffers();

            DebugManager.updateDebugItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackKey() {
        // While the IAP client is painting, the back key goes to OfferManager as a touch at (-999,
        // -999) and the canvas never sees it.
        if (DynamicIAPClient.isPainting) {
            OfferManager.consumeTouch(-999, -999);
            return;
        }
        try {
            View2 canvas = currentCanvas;
            if (canvas != null) {
                canvas.onBackKey();
            } else {
                DebugManager.log("Game.onBackKey:->currentCanvas null", (short) 64);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void pointerReleased(int pointerId, int x, int y) {
        GameEntity button = this.clearButton;
        // The method returns right after starting the thread, so this tap never reaches popups,
        // offers or the canvas.
        if (button != null && button.containsPoint(x, y)) {
            // Debug tool: consumes the test purchases and wipes the saved data.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ParsedSubscription[] fetchSubscriptions = AdSessionManager.loadSubscriptions(new String[]{"exclusive_pack", "master_pack_ja2", "special_pack_ja2", "novice_pack_ja2", "cart_of_fruits_ja2", "test_id_4"});

                        for (int i = 0; i < fetchSubscriptions.length; i++) {
                            // Each purchase has its own try, so one failure does not skip the rest
                            // of the first list.
                            try {
                                AdSessionManager.processPurchase(fetchSubscriptions[i].record);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ParsedSubscription[] fetchSubscriptions2 = AdSessionManager.loadSubscriptions(new String[]{"fruit_pack_1", "quick_fruit_pack2", "fruitpack_tiny", "fruit_pack_2", "fruit_pack_3", "fruit_pack_4", "fruit_pack_5", "fruit_pack_6", "fruit_pack_7", "fruit_pack_8", "bundle_pack_1", "bundle_pack_2", "bundle_pack_3", "remove_ads", "skin_warrior", "skin_santa", "skin_mummy", "skin_zombi", "bundle_pack_5", "skin_pirate", "full_game", "full_game", "skin_girlblue", "skin_girlred", "remove_ads", "weekly_ja2", "monthly_ja2", "quarter_ja2", "annual_ja2"});
                        // Unlike the first list, an exception here aborts every remaining step,
                        // including the preference wipe.
                        for (int i2 = 0; fetchSubscriptions2 != null && i2 < fetchSubscriptions2.length; i2++) {

                            ParsedSubscription subscription = fetchSubscriptions2[i2];
                            if (subscription != null && subscription.record != null) {
                                AdSessionManager.processPurchase(subscription.record);
                            }
                        }

                        try {
                            OfferManager.prefetchPopupAssets();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        PersistentStorage.prefs.clear();
                        PersistentStorage.prefs.flush();

                        GameApp.instance.host.reset();

                        PlatformService.releaseTracker();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            return;
        }
        try {
            // A release is dropped while the wait message shows or when an active popup consumes
            // it. It is also dropped when it lands on an offer, unless the activation event or the
            // save screen is active.
            if (!showWaitMessage && (PopupManager.currentScreen == null || !PopupManager.isTouchConsumed(pointerId, x, y))) {
                if (GameController.activationEventEnabled || ScreenSaveYourProgress.isActive || !OfferManager.isPointOnOffer(x, y)) {
                    View2 canvas = currentCanvas;
                    if (canvas != null) {
                        if (canvas.subViews.size() > 0) {
                            for (int index = currentCanvas.subViews.size() - 1; index >= 0; index--) {
                                ((UiScreen) currentCanvas.subViews.getItem(currentCanvas.subViews.size() - 1)).onTouchUp(pointerId, x, y);
                            }
                        } else {
                            currentCanvas.onPointerReleased(pointerId, x, y);
                        }
                    } else {
                        DebugManager.log("Game.pointerReleased:->currentCanvas null", (short) 64);
                    }

                    DebugManager.getInstance().dispatchTouchUp(pointerId, x, y);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void pointerDragged(int pointerId, int x, int y) {
        // Drags outside the 800 by 480 area are ignored; the edges themselves count as inside.
        if (x >= 0 && x <= 800 && y >= 0 && y <= 480) {
            try {
                View2 canvas = currentCanvas;
                if (canvas != null) {
                    canvas.onPointerDragged(pointerId, x, y);
                } else {
                    DebugManager.log("Game.pointerDragged:->currentCanvas null", (short) 64);
                }

                DebugManager.getInstance().dispatchTouchDragged(pointerId, x, y);
            } catch (Throwable ignored) {
            }
        }
    }

    public void paint(PolygonSpriteBatch polygonSpriteBatch, float delta) {
        GameRenderer.resetRender();

        try {
            View2 canvas = currentCanvas;
            if (canvas != null && this.pendingErrors.length == 0) {
                canvas.paint(polygonSpriteBatch, delta);
            } else {
                DebugManager.log("Game.paint:->currentCanvas null", (short) 64);
            }

            DebugManager.render(polygonSpriteBatch);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            if (currentCanvas != null) {
                try {
                    // This has its own try so a failed wallet save still lets the screen pause.
                    FruitWallet.store();
                } catch (Throwable t) {
                    DebugManager.logInfo("Error storing fruits in storage");
                }
                currentCanvas.pauseScreen();
            } else {
                DebugManager.log("Game.pause:->currentCanvas null", (short) 64);
            }
        } catch (Throwable t) {
            // Errors are printed only when topLevelDebug is set.
            if (DebugManager.topLevelDebug) {
                t.printStackTrace();
            }
        }
    }

    public void resume() {
        try {
            if (currentCanvas != null) {
                currentCanvas.onResume();
            } else {
                DebugManager.log("Game.resume:->currentCanvas null", (short) 64);
            }
        } catch (Throwable ignored) {
        }
    }

    public void handleSwipe(int x, int y) {
        try {
            View2 canvas = currentCanvas;
            if (canvas != null) {
                canvas.onSwipe(x, y);
            } else {
                DebugManager.log("Game.handleSwipe:->currentCanvas null", (short) 64);
            }
            DebugManager.getInstance().dispatchTouch(x, y);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void keyPressed(int keyCode) {
        try {
            if (PopupManager.onKeyDown(keyCode)) {
                return;
            }
            View2 canvas = currentCanvas;
            if (canvas != null) {

                if (canvas.subViews.size() > 0) {
                    for (int index = currentCanvas.subViews.size() - 1; index >= 0; index--) {
                        ((UiScreen) currentCanvas.subViews.getItem(index)).onKeyDown(keyCode);
                    }
                } else {
                    currentCanvas.onKeyDown(keyCode);
                }

            } else {
                DebugManager.log("Game.keyPressed_:->currentCanvas null", (short) 64);
            }

            Targeting.onKeyDown(keyCode);

            // These keys act as a tap at the cursor position.
            if (keyCode == 108 || keyCode == 118) {
                // The synthetic tap goes through pointerPressed's full filtering, including the
                // 800 by 480 bounds, and also feeds the UUID buffer.
                pointerPressed(0, (int) this.cursorPosition.x, (int) this.cursorPosition.y);
                pointerReleased(0, (int) this.cursorPosition.x, (int) this.cursorPosition.y);
            }

            // The code is appended twice, so key 108 adds "108108".
            appendKeyCode(keyCode, keyCode);

            DebugManager.getInstance().onKeyPressed(keyCode);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void handleAction(int dialogId, int buttonIndex) {
        try {
            if (currentCanvas != null) {
                // The rating prompt answer is not forwarded to the canvas; only button 0 acts, by
                // requesting notification permission. This branch is still reached only with a
                // non-null canvas.
                if (dialogId == RatingPrompt.dialogId) {
                    if (buttonIndex == 0) {
                        NotificationScheduler.requestNotificationPermission();
                    }
                } else {
                    currentCanvas.onKeyPress(buttonIndex);
                }
            } else {
                DebugManager.log("Game.onBackKey:->currentCanvas null", (short) 64);
            }

            DebugManager.getInstance().dispatchKey(buttonIndex);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // Collects input values until enough are gathered to derive the UUID.
    public final void appendKeyCode(int first, int second) {
        if (!uuidStored) {
            keyBuffer = keyBuffer + first + second;
        }
        // Each call appends the decimal digits of both values. Taps at (400, 240) add "400240", so
        // three taps give 18 characters and pass the 13-character threshold.
        if (!uuidStored && keyBuffer.length() > 13) {
            storeUuid();
        }
    }

    /**
     * Setting uuidStored stops appendKeyCode from collecting. The signed value is kept in uuid and
     * also saved under "UUID".
     */
    public static void storeUuid() {
        String signed = uuid = PlatformService.signRequest(keyBuffer);
        uuidStored = true;
        PersistentStorage.save("UUID", signed);
    }

    public void pointerPressed(int pointerId, int x, int y) {
        try {
            // Touches outside 800 by 480 or during the wait message are dropped. Offers and popups
            // get the touch before the canvas does.
            if (x >= 0 && x <= 800 && y >= 0 && y <= 480 && !showWaitMessage && !OfferManager.consumeTouch(x, y) && !PopupManager.onTouchDown(pointerId, x, y)) {
                View2 canvas = currentCanvas;
                if (canvas != null) {

                    if (canvas.subViews.size() > 0) {
                        for (int index = currentCanvas.subViews.size() - 1; index >= 0; index--) {
                            ((UiScreen) currentCanvas.subViews.getItem(currentCanvas.subViews.size() - 1)).onTouchDown(pointerId, x, y);
                        }
                    } else {
                        currentCanvas.onPointerPressed(pointerId, x, y);
                    }
                } else {
                    DebugManager.log("Game.pointerPressed:->currentCanvas null", (short) 64);
                }

                // Only touches that passed those filters feed the UUID buffer.
                appendKeyCode(x, y);

                DebugManager.getInstance().dispatchTouchDown(pointerId, x, y);
            }
        } catch (Throwable ignored) {
        }
    }
}
