/*
 * Routes the host's lifecycle, frame and input calls to the shared static currentView and its
 * subviews, with the extension layer, offers, button selector and debug manager called around
 * them. The constructor publishes itself as instance, which setTouchPosition needs; reset clears
 * that static state again. Input handlers mostly let the extension layer or offers claim an event
 * first, then pass it to every subview from the last index down to 0, and reach the canvas only
 * when there are no subviews. Key presses and touches also feed appendKeyCode, which builds and
 * stores a UUID once enough digits have gathered.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.ButtonExtractor;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.newgameproject.ButtonSelector;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.OfflineLevelWallet;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.ScreenSaveYourProgress;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Camera2D;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.PostNotificationRuntimePermissionManager;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidDialogbox;
import com.taltavik.riextensions.utilities.scheduledNotifications.NotificationManager;

/**
 * Forwards host input, update and paint calls to currentView, its subviews, the extension views,
 * offers and the debug manager. Each entry point catches its own errors, so a failing event or
 * frame does not reach the caller.
 */
public class GameManager {
    /**
     * True while input comes from touch; a key press other than back and volume clears it, so the
     * controller selection shows.
     */
    public static boolean isActive = true;
    /**
     * Set first thing in the constructor and cleared by reset; setTouchPosition reads it directly,
     * so it needs a constructed GameManager.
     */
    public static GameManager instance;
    /**
     * Filled from PlatformService.isSupported in the constructor and set back to false by reset.
     */
    public static boolean supportsFeature;
    public static Camera2D camera;
    public static boolean showWaitMessage;
    public static boolean hasDpadRemote;
    public static boolean storeReady;
    /**
     * The raw libGDX key code of the last key pressed.
     */
    public static int loadCounter;
    /**
     * The view that most handlers forward to; while it is null they log at level 64 (update at
     * level 1) and drop the canvas part of the event.
     */
    public static GameView currentView;
    /**
     * True once a "UUID" entry exists in Storage, found by the constructor or written by
     * storeUuid; while it is false, appendKeyCode keeps collecting digits.
     */
    public static boolean uuidStored;
    /**
     * Decimal digits joined by appendKeyCode; reset starts it as an empty string.
     */
    public static String keyBuffer;
    public static String uuid;

    /**
     * Last position from setTouchPosition; keyPressed taps at this point for key codes 108 and
     * 118.
     */
    public Point cursorPosition = new Point(0.0F, 0.0F);
    /**
     * While this holds any entry, paint, paintGUI and update skip the canvas.
     */
    public String[] pendingErrors = new String[0];

    /**
     * The float coordinates are truncated, so a touch at 12.9 is stored as 12.
     */
    public static void setTouchPosition(float x, float y) {
        GameManager manager = instance;
        manager.cursorPosition.x = (int) x;
        manager.cursorPosition.y = (int) y;
    }

    /**
     * Only the listed statics are cleared; camera, showWaitMessage, storeReady and the other flags
     * keep their values.
     */
    public static void reset() {
        instance = null;
        supportsFeature = false;
        currentView = null;
        uuidStored = false;
        keyBuffer = "";
        uuid = "";

        AndroidDialogbox.isDialogueBoxShown = false;
    }

    /**
     * A failure is logged to Debug and to the platform, then swallowed, so instance can be set
     * while camera or supportsFeature are not.
     */
    public GameManager() {
        try {
            instance = this;
            camera = new Camera2D();
            supportsFeature = PlatformService.isSupported();
            // A "UUID" saved in an earlier run marks the id as done, so this session collects no
            // digits.
            uuidStored = (Storage.getString("UUID", (String) null) != null);
        } catch (Throwable t) {
            Debug.logThrowable("GameManager->constructor", t);
            PlatformService.logError("GameManager->constructor", t);
        }
    }

    /**
     * The text goes to the canvas when one exists, and to the debug manager's text input in every
     * case.
     */
    public void onStringReceived(String text) {
        try {
            GameView canvas = currentView;
            if (canvas != null) {
                canvas.handleEvent(text);
            } else {
                Debug.logLevel("Game.onBackKey:->currentView null", (short) 64);
            }

            Debug.getInstance().onTextInput(text);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void paintGUI(PolygonSpriteBatch polygonSpriteBatch) {
        try {
            GameView canvas = currentView;
            // While errors are pending the canvas is not drawn, and only the extension views are.
            if (canvas != null && this.pendingErrors.length == 0) {
                canvas.renderOverlay(polygonSpriteBatch);

                // Draw order sets the layering: canvas, extension views, offers, subviews, then
                // the wait text on top.
                ExtensionGDX.render(polygonSpriteBatch);

                try {
                    if (!Game.activationEventEnabled && !Game.adsBlocked) {
                        DynamicConfigClient.paintDynamicIAP(polygonSpriteBatch);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                // Subviews are drawn from index 0 upward, so later entries land on top; input
                // handlers visit them in the reverse order.
                int index = 0;
                while (true) {
                    if (index >= currentView.subViews.size()) {
                        break;
                    }

                    ((GuiSubGameView) currentView.subViews.get(index)).renderSubView(polygonSpriteBatch);

                    index++;
                }

                if (showWaitMessage) {
                    // The coordinates lie in the same 800 by 480 space that pointerPressed and
                    // pointerDragged check against.
                    Bitmap.drawTextScaled(polygonSpriteBatch, "PLEASE WAIT", 400.0f, 440.0f, 1.0f);
                }
            } else {
                try {
                    ExtensionGDX.render(polygonSpriteBatch);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Debug.logLevel("Game.paintGUI:->currentView null", (short) 64);
            }

            // The selection highlight and the debug screen are drawn whether or not the canvas
            // was.
            ButtonSelector.renderSelection(polygonSpriteBatch);

            if (Debug.topLevelEnabled) {
                Debug.getInstance().renderScreen(polygonSpriteBatch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These overlays sit outside the try, so an exception thrown here reaches the caller.
        if (Debug.topLevelEnabled || Game.unlockAllLevels) {
            Bitmap.drawText(polygonSpriteBatch, "" + OfflineLevelWallet.getOfflineLevelCount(), 50.0f, 50.0f);
        }

        if (Game.dialogShown) {
            // The popup count is frequency minus shown modulo frequency; with popupAdFrequency 3
            // and adsShownCount 7 it is 3 - (7 % 3) = 2. The y position is 12% of the screen
            // width.
            Bitmap.drawText(polygonSpriteBatch, "AdShown = " + AdManager.adsShownCount + " for popup " + (RemoteConfigManager.popupAdFrequency - (AdManager.adsShownCount % RemoteConfigManager.popupAdFrequency)), 10.0f, ExtensionGDX.platform.getScreenWidth() * 0.12f);
        }
    }

    /**
     * Forwards the 3D batch only to the canvas; subviews and extension views draw no 3D here.
     */
    public void paint3D(ModelBatch modelBatch) {
        try {
            GameView canvas = currentView;
            if (canvas != null) {
                canvas.render3D(modelBatch);
            } else {
                Debug.logLevel("Game.paint3D:->currentView null", (short) 64);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * A launch count is kept as a string: the first run writes "0" and then "1". A stored value
     * that is not a number throws NumberFormatException, which is logged, and Game.initializeGame
     * is then skipped.
     */
    public void startGame() {
        try {
            if (Storage.getString("launchCount", (String) null) == null) {
                Storage.putString("launchCount", "0");
            }

            Storage.putString("launchCount", "" + (Integer.parseInt(Storage.getString("launchCount", "0")) + 1));

            Game.initializeGame();
        } catch (Throwable t) {
            Debug.logThrowable("GameManager->startGame", t);
            PlatformService.logError("GameManager->startGame", t);
        }
    }

    public void keyReleased(int keyCode) {
        try {
            // A key consumed by an extension view reaches nothing else, including the debug manager.
            if (ExtensionGDX.onKeyUp(keyCode)) {
                return;
            }
            GameView canvas = currentView;
            if (canvas != null) {
                // When subviews exist, the canvas itself does not get the key; the subviews are
                // visited topmost first. The back key goes to the view's back handler.
                if (canvas.subViews.size() > 0) {
                    // Every subview gets the key, not only the topmost one.
                    for (int index = currentView.subViews.size() - 1; index >= 0; index--) {
                        ((GuiSubGameView) currentView.subViews.get(index)).onKeyUp(keyCode);
                    }
                } else {
                    currentView.onKeyUp(keyCode);
                }

                // The selector sees the release only when a canvas exists.
                ButtonSelector.onDirectionReleased(keyCode);
            } else {
                Debug.logLevel("Game.keyReleased:->currentView null", (short) 64);
            }

            // The debug manager gets the key code through its scroll wheel hook, with or without a
            // canvas.
            Debug.getInstance().onScrollWheel(keyCode);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void update() {
        try {
            // Scrolling is advanced before any view updates, and also while errors are pending.
            ButtonSelector.updateScroll();

            GameView canvas = currentView;
            if (canvas != null && this.pendingErrors.length == 0) {
                // Subviews update from the last index down to 0, and pendingErrors stops them as
                // it stops the canvas.
                for (int index = canvas.subViews.size() - 1; index >= 0; index--) {
                    ((GuiSubGameView) currentView.subViews.get(index)).updateSubView();
                }

                // The canvas updates only when no subview is open and no extension view is
                // ready.
                if (currentView.subViews.size() <= 0 && !ExtensionGDX.isScreenReady()) {
                    currentView.updateView();
                }
            } else {
                Debug.logLevel("Game.update:->currentView null", (short) 1);
            }

            // Extension views and debug items keep updating whatever the canvas state. Offers are
            // refreshed as paintGUI draws them, which needs a canvas.
            ExtensionGDX.update();

            Debug.updateDebug();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The offer check runs outside the try, so an exception from it reaches the caller.
     */
    public void onBackKey() {
        // While an offer is showing, the back key goes to it as a touch at (-999, -999) and the
        // canvas never sees it.
        if (DynamicConfigClient.isAnyProductShowing()) {
            DynamicConfigClient.handleTouch(-999, -999);
            return;
        }
        try {
            GameView canvas = currentView;
            if (canvas != null) {
                // The topmost subview takes the back key before the canvas does.
                if (canvas.subViews.size() > 0) {
                    ((GuiSubGameView) canvas.subViews.get(canvas.subViews.size() - 1)).update();
                } else {
                    canvas.update();
                }
            } else {
                Debug.logLevel("Game.onBackKey:->currentView null", (short) 64);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * No bounds check applies to releases, unlike presses and drags. Releases are dropped while
     * the wait text shows or an extension view claims them. While an offer is showing they also
     * stop here, unless the activation event is enabled or the save screen is active.
     */
    public void pointerReleased(int pointerId, int x, int y) {
        try {
            if (!showWaitMessage && !ExtensionGDX.onTouchUp(pointerId, x, y)) {
                if (Game.activationEventEnabled || ScreenSaveYourProgress.isActive || !DynamicConfigClient.isAnyProductShowing()) {
                    GameView canvas = currentView;
                    if (canvas != null) {
                        if (canvas.subViews.size() > 0) {
                            for (int index = currentView.subViews.size() - 1; index >= 0; index--) {
                                ((GuiSubGameView) currentView.subViews.get(index)).onSubTouchUp(pointerId, x, y);
                            }
                        } else {
                            currentView.onTouchUp(pointerId, x, y);
                        }
                    } else {
                        Debug.logLevel("Game.pointerReleased:->currentView null", (short) 64);
                    }

                    // The debug manager gets the release only when it got past the checks above.
                    Debug.getInstance().onTouchUp(pointerId, x, y);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Coordinates must lie in 0..800 and 0..480, bounds included; x = 801 is dropped. Drags reach
     * the canvas through onTouchStart and never reach subviews, and errors are dropped without a
     * trace.
     */
    public void pointerDragged(int pointerId, int x, int y) {
        if (x >= 0 && x <= 800 && y >= 0 && y <= 480) {
            try {
                GameView canvas = currentView;
                if (canvas != null) {
                    canvas.onTouchStart(pointerId, x, y);
                } else {
                    Debug.logLevel("Game.pointerDragged:->currentView null", (short) 64);
                }

                Debug.getInstance().onTouchDrag(pointerId, x, y);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * ButtonExtractor is reset each frame before anything draws, even when the canvas is skipped;
     * debug views draw in every case.
     */
    public void paint(PolygonSpriteBatch polygonSpriteBatch, float delta) {
        ButtonExtractor.reset();

        try {
            GameView canvas = currentView;
            if (canvas != null && this.pendingErrors.length == 0) {
                canvas.renderSprites(polygonSpriteBatch, delta);
            } else {
                Debug.logLevel("Game.paint:->currentView null", (short) 64);
            }

            Debug.renderViews(polygonSpriteBatch);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            if (currentView != null) {
                try {
                    // A failed save is logged and the view still gets onEnter; with no canvas
                    // nothing is saved.
                    PlayerBackpack.saveFruitCount();
                } catch (Throwable t) {
                    Debug.log("Error storing fruits in storage");
                }
                currentView.onEnter();
            } else {
                Debug.logLevel("Game.pause:->currentView null", (short) 64);
            }
        } catch (Throwable t) {
            // Errors are printed only when topLevelEnabled is set.
            if (Debug.topLevelEnabled) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Errors from onResume are dropped without logging.
     */
    public void resume() {
        try {
            if (currentView != null) {
                currentView.onResume();
            } else {
                Debug.logLevel("Game.resume:->currentView null", (short) 64);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Swipes reach only the debug manager.
     */
    public void handleSwipe(int x, int y) {
        try {
            Debug.getInstance().onPointerMove(x, y);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void keyPressed(int keyCode) {
        try {
            if (ExtensionGDX.onKeyDown(keyCode)) {
                return;
            }
            GameView canvas = currentView;
            if (canvas != null) {

                // Key code 4 goes through onBackKey, so an offer takes it first, then the topmost
                // subview or the canvas, and onKeyDown is not called for it.
                if (keyCode == 4) {
                    // The back key goes to the back handlers of the subview or view.
                    onBackKey();
                } else if (canvas.subViews.size() > 0) {
                    for (int index = currentView.subViews.size() - 1; index >= 0; index--) {
                        ((GuiSubGameView) currentView.subViews.get(index)).onKeyDown(keyCode);
                    }
                } else {
                    currentView.onKeyDown(keyCode);
                }

            } else {
                Debug.logLevel("Game.keyPressed_:->currentView null", (short) 64);
            }

            // The selector sees every press that no extension view took, code 4 included, with or
            // without a canvas.
            ButtonSelector.onDirectionPressed(keyCode);

            // These keys act as a tap at the cursor position.
            if (keyCode == 108 || keyCode == 118) {
                // The synthetic press and release with pointer 0 go through the same bounds, wait
                // and offer checks as real touches, and the press also adds the cursor digits to
                // keyBuffer.
                pointerPressed(0, (int) this.cursorPosition.x, (int) this.cursorPosition.y);
                pointerReleased(0, (int) this.cursorPosition.x, (int) this.cursorPosition.y);
            }

            // The key code is added twice; code 21 adds "2121".
            appendKeyCode(keyCode, keyCode);

            Debug.getInstance().onKeyPressed(keyCode);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Results from the notification prompt call NotificationManager only for button 0; any other
     * dialog passes its button index to the canvas through handleKey.
     */
    public void onPermissionResult(int dialogId, int buttonIndex) {
        try {
            if (currentView != null) {
                // The notification prompt answer is not forwarded to the canvas; only button 0
                // acts, by requesting notification permission. This branch is still reached only
                // with a non-null canvas.
                if (dialogId == PostNotificationRuntimePermissionManager.dialogId) {
                    if (buttonIndex == 0) {
                        NotificationManager.requestNotificationPermission();
                    }
                } else {
                    currentView.handleKey(buttonIndex);
                }
            } else {
                Debug.logLevel("Game.onBackKey:->currentView null", (short) 64);
            }

            // The debug manager gets the button index as a key release, with or without a canvas.
            Debug.getInstance().onKeyUp(buttonIndex);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // Collects input values until enough are gathered to derive the UUID.
    public final void appendKeyCode(int first, int second) {
        // Numbers are joined as decimal text: key 21 makes "2121" (4 chars), a touch at (123, 45)
        // makes "212112345" (9), and a touch at (300, 200) makes 15 chars, which passes 13 and
        // triggers storeUuid.
        if (!uuidStored) {
            keyBuffer = keyBuffer + first + second;
        }
        if (!uuidStored && keyBuffer.length() > 13) {
            storeUuid();
        }
    }

    /**
     * The token made from keyBuffer becomes uuid and is saved under "UUID"; setting uuidStored
     * stops appendKeyCode from adding more digits.
     */
    public static void storeUuid() {
        String signed = uuid = PlatformService.makeToken(keyBuffer);
        uuidStored = true;
        Storage.putString("UUID", signed);
    }

    public void pointerPressed(int pointerId, int x, int y) {
        try {
            // The checks short-circuit in order: bounds, wait text, an offer taking the touch,
            // then an extension view taking it; any of them stops the event before the canvas and
            // before the digits are collected.
            if (x >= 0 && x <= 800 && y >= 0 && y <= 480 && !showWaitMessage && !DynamicConfigClient.handleTouch(x, y) && !ExtensionGDX.onTouchDown(pointerId, x, y)) {
                GameView canvas = currentView;
                if (canvas != null) {

                    if (canvas.subViews.size() > 0) {
                        for (int index = currentView.subViews.size() - 1; index >= 0; index--) {
                            ((GuiSubGameView) currentView.subViews.get(index)).onSubTouchDown(pointerId, x, y);
                        }
                    } else {
                        // With no subviews the canvas gets presses through onTouchDragged;
                        // subviews get onSubTouchDown.
                        currentView.onTouchDragged(pointerId, x, y);
                    }
                } else {
                    Debug.logLevel("Game.pointerPressed:->currentView null", (short) 64);
                }

                // Touch coordinates feed the UUID digits just as key codes do.
                appendKeyCode(x, y);

                Debug.getInstance().onTouchDown(pointerId, x, y);
            }
        } catch (Throwable ignored) {
        }
    }
}
