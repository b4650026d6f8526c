/*
 * Shows the episode-select screen: four episode buttons in a row that scrolls sideways, a lock and
 * fruit cost on each episode not yet unlocked, and a back button. Pointer events mark one pointer
 * as active and shift the row while it moves. On release the touch either counts as a scroll or is
 * hit-tested against the buttons to start an episode, offer a fruit unlock, or route to a
 * buy-full-game prompt. Dialog answers come back through handleKey, which reads the selectedIndex,
 * popupState and purchasePending set on release. Leaving the screen is deferred: nextState is set
 * and waitTimer started, renderOverlay shows a wait message, and updateView switches view once the
 * timer fires.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.ButtonExtractor;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.IapManager;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.gui.store.ViewStore;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.Storage;

import java.io.IOException;

public class ViewEpisodeSelect extends GameView {
    /**
     * Static bitmap that prepare disposes and resetStatics drops; nothing in this class assigns
     * it.
     */
    public static Bitmap sharedBitmap;
    /**
     * The tick drawn on completed levels; the level-select views load it.
     */
    public static Bitmap tickBitmap;
    /**
     * The arrow buttons are static and built only when null, so they outlive an instance; prepare
     * releases them and the next constructor rebuilds them.
     */
    public static GUIObject leftButton;
    public static GUIObject rightButton;
    /**
     * Held-arrow flags, set on a press over an arrow and cleared on a release over it; while
     * either is set, scrollByArrows feeds synthetic drags.
     */
    public static boolean scrollingLeft;
    public static boolean scrollingRight;
    /**
     * Synthetic x that scrollByArrows passes to onTouchStart, moving by 10 each frame; nothing
     * here resets it.
     */
    public static int scrollStep;
    /**
     * Makes the first button registered in onHide the initially selected one.
     */
    public static boolean pendingInitialSelect;
    /**
     * Fruit prices by episode index, kept mutable so scaleCosts can divide them in place and
     * resetStatics can restore them; a price of 0 makes that Episode unlocked from the start.
     */
    public static int[] episodeCosts = new int[]{0, 3000, 6000};
    public static final String[] episodeNames = new String[]{"Story", "Lost Jungle", "Mystery Island"};
    /**
     * Episode chosen last, set just before queuing the switch to its view.
     */
    public static int nextEpisodeId = 1;
    public ArrayList episodeButtons;
    /**
     * Added to every button's center on each frame or drag, so it acts as a per-step velocity
     * rather than an absolute position.
     */
    public float scrollOffset;
    /**
     * Sum of drag shift magnitudes since the active pointer went down; onTouchUp uses it to tell a
     * scroll from a tap.
     */
    public int dragDistance;
    public FrameTimer waitTimer;
    public boolean waitingForLoad;
    public boolean buyPromptPending;
    /**
     * 4 marks the open dialog as the buy-full-game prompt; handleKey sets it to -999 once
     * answered.
     */
    public int popupState;
    /**
     * Index into episodes awaiting a dialog answer, -1 when none.
     */
    public int selectedIndex = -1;
    /**
     * Cleared while an unlock dialog is open so another tap cannot open a second one; handleKey or
     * a failed affordability check sets it back.
     */
    public boolean unlockAllowed = true;
    public boolean purchasePending;
    /**
     * View index that updateView switches to when the wait timer fires.
     */
    public int nextState;
    /**
     * Pointer that owns the current drag; -999 means none, which is also when scrollList runs.
     */
    public int activePointer = -999;
    public int lastTouchX;
    public Episode[] episodes;
    public GUIObject backButton;
    public GUIObject currentButton;
    public Bitmap episode1Image;
    public Bitmap episode2Image;
    public Bitmap episode3Image;
    public Bitmap episode4Image;
    public Bitmap lockBitmap;
    public Bitmap backgroundBitmap;
    public GameFont storeFont;
    public Bitmap fruitIcon;

    public ViewEpisodeSelect() {
        super("ViewEpisodeSelect");
        // Identifies this screen; the views it can queue are 501, 505, 510 and 513.
        this.index = 509;
        ViewStore.boughtSound = new Sound(100, "audio/itemBought.ogg", 1);
        episodeButtons = new ArrayList();
        this.episode1Image = new Bitmap("Images/GUI/episodeSelect/e1.png");
        this.episode2Image = new Bitmap("Images/GUI/episodeSelect/e2.png");
        this.episode3Image = new Bitmap("Images/GUI/episodeSelect/e3.png");
        this.episode4Image = new Bitmap("Images/GUI/episodeSelect/e4.png");
        this.lockBitmap = new Bitmap("Images/GUI/levelSelect/lock.png");
        this.backgroundBitmap = new Bitmap("Images/GUI/episodeSelect/BG.png");

        // If loading fails, the stack trace is printed and construction continues with the field
        // left null.
        try {
            this.storeFont = new GameFont("Images/GUI/storeScreen/font/storeFont1", "EpisodeSelectVS");
            this.fruitIcon = new Bitmap("Images/GUI/pause/banana");
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = new Bitmap("Images/GUI/HUD/back.png");
        this.backButton = GUIObject.createImage(0, bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap, bitmap.getWidth() * 2.0F, bitmap.getHeight() * 2.0F);
        // Button ids 1 to 4 follow list order, which onTouchUp relies on when it reads episodes[i]
        // for the button with id i + 1. Only three Episodes exist, so the fourth button gets no
        // lock or cost and its id falls to the default case.
        episodeButtons.add(GUIObject.createFromBitmap(1, 160.0F, 268.8F, this.episode1Image));
        episodeButtons.add(GUIObject.createFromBitmap(2, 400.0F, 268.8F, this.episode2Image));
        episodeButtons.add(GUIObject.createFromBitmap(3, 640.0F, 268.8F, this.episode3Image));
        episodeButtons.add(GUIObject.createFromBitmap(4, 880.0F, 268.8F, this.episode4Image));
        this.episodes = new Episode[3];
        if (leftButton == null) {
            leftButton = GUIObject.createAnimation(0, 48, 240, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/buttons/left.png"), new Bitmap("Images/GUI/storeScreen/buttons/leftPressed.png")});
        }

        if (rightButton == null) {
            rightButton = GUIObject.createAnimation(0, 744, 240, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/buttons/right.png"), new Bitmap("Images/GUI/storeScreen/buttons/rightPressed.png")});
        }

        // Each cost is copied from episodeCosts here, so scaleCosts has to run before construction
        // for scaled prices to show.
        for (int i = 0; i < 3; ++i) {
            this.episodes[i] = new Episode(i, episodeCosts[i], episodeNames[i]);
        }

        GameManager.camera.setZoom(1.0F);
        this.waitTimer = new FrameTimer(1.0F);
        this.activePointer = -999;
        ButtonExtractor.firstPass = true;
        ButtonSelector.setTargetBitmap(this.episode1Image);
        pendingInitialSelect = true;
    }

    /**
     * Restores the unscaled prices so a later scaleCosts divides the defaults, not already divided
     * values: with a divisor of 2, two calls without a reset turn 3000 into 750.
     */
    public static void resetStatics() {
        sharedBitmap = null;
        episodeCosts = new int[]{0, 3000, 6000};
    }

    /**
     * Integer division in place, truncating: 3000 with a divisor of 7 becomes 428. A price of 0
     * stays 0, so the first episode stays free.
     */
    public static void scaleCosts() {
        for (int i = 0; i < episodeCosts.length; ++i) {
            episodeCosts[i] /= Constants.costDivisor;
        }

    }

    /**
     * Disposes the shared bitmap and releases the static arrows, then nulls them; because the
     * constructor builds the arrows only when null, the next instance loads fresh arrow images.
     */
    public static void prepare() {
        if (sharedBitmap != null) {
            sharedBitmap.dispose();
        }

        sharedBitmap = null;
        if (leftButton != null) {
            leftButton.release();
        }

        leftButton = null;
        if (rightButton != null) {
            rightButton.release();
        }

        rightButton = null;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onShow() {
    }

    /**
     * Shrinks each episode button to 0.7 by 0.85 and registers it with ButtonSelector. Only the
     * first button registered after a constructor call gets true, because pendingInitialSelect is
     * cleared at once; later calls register every button with false. The cast requires every list
     * element to be a SelectableButton.
     */
    @Override
    public void onHide() {
        ButtonExtractor.active = false;

        for (int i = 0; i < episodeButtons.size(); ++i) {
            ((GUIObject) episodeButtons.get(i)).setScaleXY(0.7F, 0.85F);
            if (pendingInitialSelect) {
                ButtonSelector.addSelectable((SelectableButton) episodeButtons.get(i), true);
                pendingInitialSelect = false;
            } else {
                ButtonSelector.addSelectable((SelectableButton) episodeButtons.get(i), false);
            }
        }

    }

    @Override
    public void updateView() {
        // tick is only called while waiting; until it fires, the else branch still runs, so layout
        // and scrolling go on under the wait message.
        if (this.waitingForLoad && this.waitTimer.tick()) {
            this.waitingForLoad = false;
            this.waitTimer.stop();
            Game.changeViewWithAds(this.nextState);
        } else {
            // The prompt is requested here, on the frame after onTouchUp flagged it, and the flag
            // is cleared so it shows once per tap.
            if ((Game.adFreeBuild || Game.isUsRegion) && this.buyPromptPending) {
                this.buyPromptPending = false;
                PlatformService.showSimpleDialog("Buy Full Game", "Please purchase full game to continue playing. Would you like to buy now? ", new String[]{"Yes", "No"});
            }

            for (int i = 0; i < episodeButtons.size(); ++i) {
                this.currentButton = (GUIObject) episodeButtons.get(i);
                this.currentButton.setPosition(this.currentButton.getCenterX(), this.currentButton.getCenterY());
            }

            // Edge pull and decay run only while no pointer is held, so they never fight a drag.
            if (this.activePointer == -999) {
                this.scrollList(episodeButtons, 0.1F);
            }

            // Arrow scrolling runs whenever no GameManager session is active, or in an ad-free
            // build while a controller or remote is in use.
            if ((Game.adFreeBuild || !GameManager.isActive)
                    && (GameGDX.instance.platformUtilities.isControllerActive() || GameGDX.instance.platformUtilities.isRemoteActive() || !GameManager.isActive)) {
                this.scrollByArrows();
            }
        }

    }

    @Override
    public void handleEvent(String event) {
    }

    /**
     * Receives the index of the pressed dialog button, 0 being the first ("Yes") in the dialogs
     * this view opens. Nothing happens unless onTouchUp stored a selectedIndex.
     */
    @Override
    public void handleKey(int buttonIndex) {
        if (this.selectedIndex != -1) {
            // Buy-full-game prompt: a Yes starts the real-money purchase of item 39, and
            // selectedIndex is left set.
            if (this.popupState == 4) {
                this.popupState = -999;
                if (buttonIndex == 0) {
                    StoreHouse.purchaseRealMoneyItem(39, ConfirmationPopup.create(39, null), "viewEpisode");
                }

            } else {
                // Fruit unlock: a Yes spends the cost, tagged with the one-based episode number,
                // persists the unlock and plays the bought sound. A No leaves purchasePending and
                // selectedIndex set.
                if (buttonIndex == 0 && this.purchasePending) {
                    PlayerBackpack.spendFruits(this.episodes[this.selectedIndex].cost, true, "episodePurchase_" + (this.selectedIndex + 1), "NA");
                    this.episodes[this.selectedIndex].unlock();
                    PlatformService.showMessage("Jungle Adventures 2", this.episodes[this.selectedIndex].name + " Unlocked");
                    this.selectedIndex = -1;
                    ViewStore.boughtSound.play();
                    this.purchasePending = false;
                }

                // Any answer on this path re-enables unlock taps.
                this.unlockAllowed = true;
            }
        }
    }

    /**
     * Moves every element by scrollOffset, so the list must not be empty. The bounds keep the
     * row's left edge at no more than 50 and its right edge at no less than 750. Past a bound, the
     * offset is recomputed from the overshoot instead of accumulated: a first left edge at 80
     * gives the lerp target -30, scaled by speed, and the int cast truncates toward zero. Inside
     * the bounds the offset eases toward 0 with weight 0.01.
     */
    public void scrollList(ArrayList list, float speed) {
        // Pull the list back when it has been scrolled past either edge, otherwise let the offset decay.
        if (((GUIObject) list.get(0)).getLeft() + this.scrollOffset > 50) {
            this.scrollOffset = (int) Utility.lerp(0.0F, -((GUIObject) list.get(0)).getLeft() + 50, speed);
        } else if (((GUIObject) list.get(list.size() - 1)).getRight() + this.scrollOffset < 750) {
            this.scrollOffset = (int) Utility.lerp(0.0F, 750 - ((GUIObject) list.get(list.size() - 1)).getRight(), speed);
        } else {
            this.scrollOffset = Utility.lerp(this.scrollOffset, 0.0F, 0.01F);
        }

        for (int i = 0; i < list.size(); ++i) {
            GUIObject guio = (GUIObject) list.get(i);
            guio.setPosition(guio.getCenterX() + this.scrollOffset, guio.getCenterY() + 0.0F);
        }

    }

    /**
     * Any offset with a magnitude above 50 becomes 25 in its own direction. The magnitudes add
     * up in dragDistance. Three drags of 4 give 12, which is above onTouchUp's threshold of 10, so
     * that release is not treated as a tap.
     */
    public void dragList(int touchX, int touchY, ArrayList list) {
        // Eases the shift toward the pointer's movement since the last event with weight 0.5,
        // which smooths jumps between events.
        this.scrollOffset = Utility.lerp(this.scrollOffset, touchX - this.lastTouchX, 0.5F);
        this.lastTouchX = touchX;
        if (Math.abs(this.scrollOffset) > 50.0F) {
            this.scrollOffset = Math.signum(this.scrollOffset) * 25.0F;
        }

        this.dragDistance += (int) Math.abs(this.scrollOffset);
        // With a null list, the offset and distance still update but nothing moves.
        if (list != null) {
            for (int i = 0; i < list.size(); ++i) {
                GUIObject guio = (GUIObject) list.get(i);
                guio.setPosition(guio.getCenterX() + this.scrollOffset, guio.getCenterY() + 0.0F);
            }
        }

    }

    /**
     * Simulates a drag by stepping a synthetic x by 10 each frame. The left arrow raises it, so
     * dragList sees a delta of +10 and the row moves right; the right arrow gives -10. The current
     * activePointer is passed, so onTouchStart's pointer check always matches, even at -999. If
     * lastTouchX came from a real touch, the first delta can be large, and dragList's cap applies.
     */
    public void scrollByArrows() {
        if (scrollingLeft) {
            scrollStep += 10;
            this.onTouchStart(this.activePointer, scrollStep, 0);
        } else if (scrollingRight) {
            scrollStep -= 10;
            this.onTouchStart(this.activePointer, scrollStep, 0);
        }

    }

    /**
     * Disposes and nulls every bitmap, font, button and timer this instance owns; the static
     * arrows and sharedBitmap are left for prepare. Afterwards episodeButtons and episodes are
     * null, so the view must not be updated, rendered or touched again.
     */
    @Override
    public void resetBusy() {
        if (this.lockBitmap != null) {
            this.lockBitmap.dispose();
        }

        this.lockBitmap = null;
        if (this.episode1Image != null) {
            this.episode1Image.dispose();
        }

        this.episode1Image = null;
        if (this.episode2Image != null) {
            this.episode2Image.dispose();
        }

        this.episode2Image = null;
        if (this.episode3Image != null) {
            this.episode3Image.dispose();
        }

        this.episode3Image = null;
        if (this.episode4Image != null) {
            this.episode4Image.dispose();
        }

        this.episode4Image = null;
        if (episodeButtons != null) {
            for (int i = 0; i < episodeButtons.size(); ++i) {
                if (episodeButtons.get(i) != null) {
                    ((GUIObject) episodeButtons.get(i)).release();
                }
            }

            episodeButtons.clear();
        }

        episodeButtons = null;
        if (this.backgroundBitmap != null) {
            this.backgroundBitmap.dispose();
        }

        this.backgroundBitmap = null;
        this.episodes = null;
        if (this.backButton != null) {
            this.backButton.release();
        }

        this.backButton = null;
        if (this.storeFont != null) {
            this.storeFont.dispose();
        }

        this.storeFont = null;
        if (this.fruitIcon != null) {
            this.fruitIcon.dispose();
        }

        this.fruitIcon = null;
        if (this.waitTimer != null) {
            this.waitTimer.releaseLock();
        }

        this.waitTimer = null;
        if (this.currentButton != null) {
            this.currentButton.release();
        }

        this.currentButton = null;
    }

    @Override
    public void deallocate() {
        // Instance resources are freed first, then game-wide statics through DeallocateStatic.
        this.resetBusy();
        DeallocateStatic.releaseStatics();
    }

    @Override
    public void handleCommand(String command) {
    }

    @Override
    public void handleText(String text) {
    }

    @Override
    public void onResize(int width, int height) {
    }

    @Override
    public void onKeyDown(int keyCode) {
    }

    @Override
    public void onKeyUp(int keyCode) {
    }

    /**
     * Same effect as the back button: starts the timer and queues view 501, which updateView
     * switches to once the timer fires.
     */
    @Override
    public void update() {
        this.waitTimer.start();
        this.nextState = 501;
        this.waitingForLoad = true;
    }

    @Override
    public void renderSprites(PolygonSpriteBatch batch, float alpha) {
    }

    @Override
    public void render3D(ModelBatch batch) {
    }

    @Override
    public void renderOverlay(PolygonSpriteBatch batch) {
        Bitmap.drawBitmap(batch, this.backgroundBitmap, 0.0F, 0.0F);
        // While waiting, only the background and a message centered on (400, 240) are drawn.
        if (this.waitingForLoad) {
            this.storeFont.drawAt("Please Wait", batch, 400 - this.storeFont.getStringWidth("Please Wait") / 2, 240 - this.storeFont.getLineHeight() / 2);
        } else {
            for (int i = 0; i < episodeButtons.size(); ++i) {
                this.currentButton = (GUIObject) episodeButtons.get(i);
                ((GUIObject) episodeButtons.get(i)).draw(batch);
                // The bound check skips the fourth button, which has no Episode. The lock is drawn
                // at half scale on the button's center, and the cost row is placed 40 to its left.
                if (i < this.episodes.length && !this.episodes[i].unlocked) {
                    Bitmap.drawBitmapRotated(batch, this.lockBitmap, this.currentButton.getCenterX() - this.lockBitmap.getWidth() / 2, this.currentButton.getCenterY() - this.lockBitmap.getHeight() / 2, this.lockBitmap.getWidth() / 2, this.lockBitmap.getHeight() / 2, 0.0F, 0.5F, 0.5F);
                    this.episodes[i].draw(batch, this.fruitIcon, this.storeFont, this.currentButton.getCenterX() - 40.0F, this.currentButton.getCenterY());
                }
            }

            if (GameManager.isActive) {
                this.backButton.draw(batch);
            }

            PlayerBackpack.paint(batch);
            PlayerProfile.drawRefillButton(batch, 1.0F, this.storeFont, 16.0F, 465.6F, this.fruitIcon);
        }

        if (!GameGDX.instance.platformUtilities.isControllerActive()) {
            GameGDX.instance.platformUtilities.isRemoteActive();
        }

    }

    @Override
    public void onEnter() {
    }

    /**
     * Moves the row with the active pointer. With a controller or remote and an arrow held, both
     * checks pass and dragList runs twice; the second call gets a delta of 0, because lastTouchX
     * was just updated.
     */
    @Override
    public void onTouchStart(int pointerId, int x, int y) {
        if (!this.waitingForLoad) {
            if ((GameGDX.instance.platformUtilities.isControllerActive() || GameGDX.instance.platformUtilities.isRemoteActive()) && (scrollingLeft || scrollingRight) && this.activePointer == pointerId) {
                this.dragList(x, y, episodeButtons);
            }

            if (this.activePointer == pointerId) {
                this.dragList(x, y, episodeButtons);
            }

        }
    }

    /**
     * Acts as a press. A hit on the refill button consumes the event; otherwise an arrow can be
     * pressed, and the first pointer becomes the active one, with its x as the drag origin.
     */
    @Override
    public void onTouchDragged(int pointerId, int x, int y) {
        if (!this.waitingForLoad) {
            if (PlayerProfile.handleRefillClick(x, y)) {
                return;
            }

            if (GameGDX.instance.platformUtilities.isControllerActive() || GameGDX.instance.platformUtilities.isRemoteActive() || !GameManager.isActive) {
                if (leftButton.contains(x, y)) {
                    scrollingLeft = true;
                    leftButton.frameIndex = 1;
                } else if (rightButton.contains(x, y)) {
                    scrollingRight = true;
                    rightButton.frameIndex = 1;
                }
            }

            if (this.activePointer == -999) {
                this.activePointer = pointerId;
                this.lastTouchX = x;
                this.dragDistance = 0;
            }

        }
    }

    @Override
    public void onTouchDown(int pointerId, int x, int y) {
        if (!this.waitingForLoad) {
            if (GameGDX.instance.platformUtilities.isControllerActive() || GameGDX.instance.platformUtilities.isRemoteActive() || !GameManager.isActive) {
                if (leftButton.contains(x, y)) {
                    scrollingLeft = true;
                    leftButton.frameIndex = 1;
                } else if (rightButton.contains(x, y)) {
                    scrollingRight = true;
                    rightButton.frameIndex = 1;
                }
            }

            if (this.activePointer == -999) {
                this.activePointer = pointerId;
                // lastTouchX is taken from a real touch only in plain touch mode. Otherwise it
                // keeps the synthetic scrollStep stream, so arrow scrolling continues without a
                // jump.
                if (!GameGDX.instance.platformUtilities.isControllerActive() && !GameGDX.instance.platformUtilities.isRemoteActive() && GameManager.isActive) {
                    this.lastTouchX = x;
                }

                this.dragDistance = 0;
            }

        }
    }

    @Override
    public void onTouchUp(int pointerId, int x, int y) {
        if (!this.waitingForLoad) {
            StoreHouse.getItemLevel(38);
            // A release on the back button queues view 501 and skips everything else, including
            // clearing activePointer.
            if (this.backButton.contains(x, y)) {
                this.waitTimer.start();
                this.nextState = 501;
                this.waitingForLoad = true;
            } else {
                if (GameGDX.instance.platformUtilities.isControllerActive() || GameGDX.instance.platformUtilities.isRemoteActive() || !GameManager.isActive) {
                    if (leftButton.contains(x, y)) {
                        scrollingLeft = false;
                        leftButton.frameIndex = 0;
                    } else if (rightButton.contains(x, y)) {
                        scrollingRight = false;
                        rightButton.frameIndex = 0;
                    }
                }

                // Only the active pointer ends the drag; a release from any other pointer goes
                // straight to hit-testing.
                if (this.activePointer == pointerId) {
                    this.activePointer = -999;
                    // A drag longer than this is a scroll, not a tap.
                    if (this.dragDistance > 10) {
                        return;
                    }
                }

                // Every button under the release is tested. Ids 2 and 3 return on the buy-prompt
                // path, and an id without an Episode logs and returns.
                for (int i = 0; i < episodeButtons.size(); ++i) {
                    if (((GUIObject) episodeButtons.get(i)).contains(x, y)) {
                        switch (((GUIObject) episodeButtons.get(i)).getId()) {
                            case 1:
                                // Episode 1 is built with price 0, which scaling keeps at 0, so it
                                // starts unlocked and queues view 505.
                                if (this.episodes[i].unlocked) {
                                    nextEpisodeId = 1;
                                    this.nextState = 505;
                                    this.waitingForLoad = true;
                                    this.waitTimer.start();
                                }
                                break;
                            case 2:
                                // Item 39 at level -1 routes episodes 2 and 3 to the buy-full-game
                                // prompt instead of play or unlock. The prompt appears on the next
                                // updateView, and popupState 4 sends a "Yes" to the purchase of
                                // item 39. The region check is skipped when defaultProductId
                                // equals "DONT_CARE", ignoring case.
                                if (Game.adFreeBuild && StoreHouse.getItemLevel(39) == -1) {
                                    this.buyPromptPending = true;
                                    this.popupState = 4;
                                    this.selectedIndex = i;
                                    return;
                                } else if (Game.isUsRegion && StoreHouse.getItemLevel(39) == -1 && !IapManager.pendingProductId.equalsIgnoreCase("DONT_CARE")) {
                                    this.buyPromptPending = true;
                                    this.popupState = 4;
                                    this.selectedIndex = i;
                                    return;
                                } else if (this.episodes[i].unlocked) {
                                    nextEpisodeId = 2;
                                    this.nextState = 510;
                                    this.waitingForLoad = true;
                                    this.waitTimer.start();
                                } else if (this.unlockAllowed) {
                                    this.unlockAllowed = false;
                                    // If the player can afford it, the dialog opens and
                                    // unlockAllowed stays false until handleKey. Otherwise no
                                    // dialog awaits an answer, so taps are re-enabled at once; the
                                    // fallback message shows only when notifyIfCannotAfford
                                    // returns false.
                                    if (PlayerBackpack.canAfford(this.episodes[i].cost)) {
                                        this.selectedIndex = i;
                                        PlatformService.showSimpleDialog("unlock Episode ", "Unlock Episode " + this.episodes[i].name + " for " + this.episodes[i].cost + " Fruits", new String[]{"Yes", "No"});
                                        this.purchasePending = true;
                                    } else if (PlayerBackpack.notifyIfCannotAfford(this.episodes[i].cost, "unlockEpisode_" + this.episodes[i].name)) {
                                        this.unlockAllowed = true;
                                    } else {
                                        PlatformService.showMessage("Sorry", "You Don't Have Enough Fruits");
                                        this.unlockAllowed = true;
                                    }
                                }
                                break;
                            // Same flow as case 2 for episode 3, queuing view 513 when unlocked.
                            case 3:
                                if (Game.adFreeBuild && StoreHouse.getItemLevel(39) == -1) {
                                    this.buyPromptPending = true;
                                    this.popupState = 4;
                                    this.selectedIndex = i;
                                    return;
                                } else if (Game.isUsRegion && StoreHouse.getItemLevel(39) == -1 && !IapManager.pendingProductId.equalsIgnoreCase("DONT_CARE")) {
                                    this.buyPromptPending = true;
                                    this.popupState = 4;
                                    this.selectedIndex = i;
                                    return;
                                } else if (this.episodes[i].unlocked) {
                                    nextEpisodeId = 3;
                                    this.nextState = 513;
                                    this.waitingForLoad = true;
                                    this.waitTimer.start();
                                } else if (this.unlockAllowed) {
                                    this.unlockAllowed = false;
                                    if (PlayerBackpack.canAfford(this.episodes[i].cost)) {
                                        this.selectedIndex = i;
                                        PlatformService.showSimpleDialog("unlock Episode ", " Unlock Episode " + this.episodes[i].name + " for " + this.episodes[i].cost + " Fruits", new String[]{"Yes", "No"});
                                        this.purchasePending = true;
                                    } else if (PlayerBackpack.notifyIfCannotAfford(this.episodes[i].cost, "unlockEpisode_" + this.episodes[i].name)) {
                                        this.unlockAllowed = true;
                                    } else {
                                        PlatformService.showMessage("Sorry", "You Don't Have Enough Fruits");
                                        this.unlockAllowed = true;
                                    }
                                }
                                break;
                            // Button 4 has no Episode and ends here.
                            default:
                                Debug.log("No Such Episode");
                                return;
                        }
                    }
                }

            }
        }
    }

    /**
     * One unlockable episode: its price, display name and persisted unlock flag.
     */
    public class Episode {
        public int episodeId;
        public int cost;
        public String name;
        public boolean unlocked;

        /**
         * episodeId is the one-based index, so index 1 reads the key Episode_2. A zero cost
         * unlocks without touching Storage. Otherwise Boolean.parseBoolean is true only for "true"
         * ignoring case, so a missing key, which defaults to "false", means locked.
         */
        public Episode(int id, int cost, String name) {
            this.episodeId = id + 1;
            this.cost = cost;
            this.name = name;
            if (cost == 0) {
                this.unlocked = true;
            } else {
                this.unlocked = Boolean.parseBoolean(Storage.getString("Episode_" + this.episodeId, "false"));
            }

        }

        /**
         * Draws the fruit icon with its right edge at x and the cost text starting at x, both
         * centered vertically on a row 76.8 from y.
         */
        public void draw(PolygonSpriteBatch batch, Bitmap icon, GameFont font, float x, float y) {
            float iconX = x - icon.getWidth();
            float rowY = y + 76.799995F;
            Bitmap.drawBitmap(batch, icon, iconX, rowY - icon.getHeight() / 2);
            font.drawAt(" " + this.cost, batch, x, rowY - font.getLineHeight() / 2);
        }

        /**
         * Writes the same key the constructor reads, so the unlock survives into new instances.
         */
        public void unlock() {
            Storage.putString("Episode_" + this.episodeId, "true");
            this.unlocked = true;
        }
    }
}
