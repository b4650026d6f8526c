/*
 * Shows a horizontally scrolling row of episode cards, lets the player pick or unlock an episode,
 * and then switches screens after a short overlay. Touch start and move press the arrow buttons
 * and begin tracking a single pointer. Drags move the cards through dragScroll. Touch end handles
 * the back button, releases the arrows, and, unless the pointer dragged past 10, resolves a card
 * tap. An unlocked card sets selectedEpisode and nextScreenId and starts loadingOverlay, and
 * update changes the view once the overlay expires. A locked card opens a dialog whose answer
 * onKeyPress handles, where EpisodeItem saves the unlock under "Episode_n".
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameCleanup;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.IapManager;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.gamemanager.View2;
import app.core.GameRenderer;
import app.debug.DebugManager;
import sound.SoundManager;
import app.player.state.GameStorage;
import app.store.StorePopup;
import app.util.Bitmap2;
import app.util.GameApp;
import app.util.ObjectList;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.util.SoundEffect;

import java.io.IOException;

/**
 * Static fields outlive each screen instance: the arrow buttons are built only when null and are
 * freed by initStatic, not by update2Resources.
 */
public class EpisodeSelectScreen extends View2 {

    public static Bitmap2 levelBackground;
    public static boolean isLeftScrolling;
    public static boolean isRightScrolling;
    public static GameEntity leftArrowButton;
    public static GameEntity rightArrowButton;
    /**
     * Static and never reset here; applyScrollMomentum adds or subtracts 10 per frame and passes
     * the result to onDrag as the x coordinate.
     */
    public static int scrollOffset = 0;
    public static boolean isFirstFrame = false;

    public Bitmap2 episodeImage1;
    public Bitmap2 episodeImage2;
    public Bitmap2 episodeImage3;
    public Bitmap2 episodeImage4;
    public Bitmap2 lockIcon;
    public Bitmap2 backgroundImage;

    public GameEntity backButton;

    public float scrollY;
    public SpriteFont fontSmall;
    public Bitmap2 bananaIcon;

    public GameEntity hoveredButton;


    public int nextScreenId;
    public boolean isExiting;
    public boolean isInputReady;
    /**
     * -1 means no pending choice; otherwise it holds the list position of the card whose dialog is
     * open.
     */
    public int pendingEpisodeIndex = -1;
    public boolean isPurchasePending;
    /**
     * -999 marks that no pointer is being tracked for drag scrolling.
     */
    public int activePointerId = -999;

    public ObjectList episodeScrollList;
    /**
     * Holds the tracked pointer's last x coordinate; dragScroll measures the horizontal step from
     * it.
     */
    public int lastTouchY;

    /**
     * Sum of the absolute per-step scroll amounts; onTouchEnd treats a total above 10 as a drag
     * rather than a tap.
     */
    public int dragDistance;
    public boolean isEpisodeTapped;
    public static int selectedEpisode = 1;
    public static final String[] episodeNames = {"Story", "Lost Jungle", "Mystery Island"};
    /**
     * Mutable, because scaleEpisodeCosts divides it in place; resetStaticData restores the base
     * values.
     */
    public static int[] episodeCosts = {0, 3000, 6000};

    public int tappedEpisodeIndex;
    public EpisodeItem[] episodeItems;
    public CooldownTimer loadingOverlay;

    public static void resetStaticData() {
        levelBackground = null;
        episodeCosts = new int[] {0, 3000, 6000};
    }

    public   static  void scaleEpisodeCosts(){
        for(int i =0;i<episodeCosts.length;i++){
            // Integer division truncates, and each call divides again. With a divisor of 3, for
            // example, 3000 becomes 1000 after one call and 333 after two. A divisor of 0 throws
            // ArithmeticException.
            episodeCosts[i] /= Constants.costDivisor;
        }
    }

    public static void initStatic() {
        if (levelBackground != null) levelBackground.dispose();
        levelBackground = null;

        if (leftArrowButton != null) leftArrowButton.dispose();
        leftArrowButton = null;

        if (rightArrowButton != null) rightArrowButton.dispose();
        rightArrowButton = null;
    }

    public EpisodeSelectScreen() {
        super("ViewEpisodeSelect");
        id = 509;
        isInputReady = true;
        SoundManager.boughtSound = new SoundEffect(100, "audio/itemBought.ogg", 1);

        episodeScrollList = new ObjectList();

        // ---- Load images and fonts ----
        episodeImage1 = new Bitmap2("Images/GUI/episodeSelect/e1.png");
        episodeImage2 = new Bitmap2("Images/GUI/episodeSelect/e2.png");
        episodeImage3 = new Bitmap2("Images/GUI/episodeSelect/e3.png");
        episodeImage4 = new Bitmap2("Images/GUI/episodeSelect/e4.png");

        lockIcon = new Bitmap2("Images/GUI/levelSelect/lock.png");
        backgroundImage = new Bitmap2("Images/GUI/episodeSelect/BG.png");

        try {
            fontSmall = new SpriteFont("Images/GUI/storeScreen/font/storeFont1", "EpisodeSelectVS");
            bananaIcon = new Bitmap2("Images/GUI/pause/banana");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // ---- Back button ----
        Bitmap2 temp = new Bitmap2("Images/GUI/HUD/back.png");
        // The back button's hit area is twice the bitmap's size, centred at half its width and
        // height.
        backButton = GameEntity.createFromFrameSized(0, temp.getWidth()/2, temp.getHeight3()/2, temp,temp.getWidth()*2.0F,temp.getHeight3()*2.0F);

        // ---- Build scrollable episode list ----
        episodeScrollList.addItem(GameEntity.createFromFrame(1, 160.0F, 268.8F, episodeImage1));
        episodeScrollList.addItem(GameEntity.createFromFrame(2, 400.0F, 268.8F, episodeImage2));
        episodeScrollList.addItem(GameEntity.createFromFrame(3, 640.0F, 268.8F, episodeImage3));
        episodeScrollList.addItem(GameEntity.createFromFrame(4, 880.0F, 268.8F, episodeImage4));

        // ---- Initialize episode metadata ----
        episodeItems = new EpisodeItem[3];
        // Created only once, because the arrow buttons are static; frame 0 is the normal image and
        // frame 1 the pressed one.
        if (leftArrowButton == null)
            leftArrowButton = GameEntity.createAnimation(0, 48, 240, new Bitmap2[]{new Bitmap2("Images/GUI/storeScreen/buttons/left.png"), new Bitmap2("Images/GUI/storeScreen/buttons/leftPressed.png")});
        if (rightArrowButton == null)
            rightArrowButton = GameEntity.createAnimation(0, 744, 240, new Bitmap2[]{new Bitmap2("Images/GUI/storeScreen/buttons/right.png"), new Bitmap2("Images/GUI/storeScreen/buttons/rightPressed.png")});
        for (int i = 0; i < episodeItems.length; i++) {
            // Item i takes episodeCosts[i] and episodeNames[i]. Both arrays hold three entries,
            // which matches episodeItems.
            episodeItems[i] = new EpisodeItem(i, episodeCosts[i], episodeNames[i]);
        }

        GameManager.resourceLoader.setProgress(1f);
        // Started when the screen exits; update switches to nextScreenId once the timer reports
        // that it has expired.
        loadingOverlay = new CooldownTimer(1f);

        activePointerId = -999;
        GameRenderer.firstFrame = true;
        Targeting.setLockedImage(episodeImage1);
        isFirstFrame = true;
    }


    @Override
    public void onEnter() {
    }


    @Override
    public void onExit() {
    }


    @Override
    public void onTouchStart(int pointerId, int x, int y) {

        if (isExiting) return;

        // A tap consumed by the refill control does nothing else on this screen.
        if (GameStorage.handleRefillTap(x, y)) return;

        // ---- Manual scrolling with left/right arrow buttons ----
        if (GameApp.instance.host.isReady() || GameApp.instance.host.isAdPending() || !GameManager.enabled) {
            if (leftArrowButton.containsPoint(x, y)) {
                isLeftScrolling = true;
                leftArrowButton.currentFrame = 1;
            } else if (rightArrowButton.containsPoint(x, y)) {
                isRightScrolling = true;
                rightArrowButton.currentFrame = 1;
            }
        }

        // ---- Handle pointer tracking for drag-based scrolling ----
        if (activePointerId == -999) {
            activePointerId = pointerId;
            lastTouchY = x;
            dragDistance = 0;
        }
    }


    @Override
    public void onPointerMoved(int pointerId, int x, int y) {
        if (isExiting) return;

        // ---- Left/Right scroll activation ----
        if (GameApp.instance.host.isReady() || GameApp.instance.host.isAdPending() || !GameManager.enabled) {
            if (leftArrowButton.containsPoint(x, y)) {
                isLeftScrolling = true;
                leftArrowButton.currentFrame = 1;
            } else if (rightArrowButton.containsPoint(x, y)) {
                isRightScrolling = true;
                rightArrowButton.currentFrame = 1;
            }
        }

        // ---- Initialize pointer-based drag scrolling ----
        if (activePointerId == -999) {
            activePointerId = pointerId;
            // This condition is the exact negation of the arrow condition above, so the drag
            // origin is recorded only when arrow scrolling is not possible.
            if (!GameApp.instance.host.isReady() && !GameApp.instance.host.isAdPending() && GameManager.enabled) {
                lastTouchY = x;
            }
            dragDistance = 0;
        }
    }


    @Override
    public void onTouchEnd(int pointerId, int x, int y) {

        if (isExiting) return;

        StoreManager.getItemLevel(38);

        // The back button is tested before anything else and returns before the pointer is
        // released; isExiting then makes every touch handler return early.
        if (backButton.containsPoint(x, y)) {
            loadingOverlay.start();
            nextScreenId = 501;
            isExiting = true;
            return;
        }
        // ---- Release the arrow buttons ----
        if (GameApp.instance.host.isReady() || GameApp.instance.host.isAdPending() || !GameManager.enabled) {
            if (leftArrowButton.containsPoint(x, y)) {
                isLeftScrolling = false;
                leftArrowButton.currentFrame = 0;
            } else if (rightArrowButton.containsPoint(x, y)) {
                isRightScrolling = false;
                rightArrowButton.currentFrame = 0;
            }
        }

        // ---- End pointer tracking ----
        if (activePointerId == pointerId) {
            // The drag check applies only to the tracked pointer; a different pointer lifting goes
            // straight to tap detection.
            activePointerId = -999;
            // For example, drag steps of 4, 5 and 3 give a dragDistance of 12, which cancels the
            // tap; a total of 10 or less still counts as a tap.
            if (dragDistance > 10) return; // Cancel click if dragged
        }

        // ---- Detect which episode was tapped ----
        for (int i = 0; i < episodeScrollList.size(); i++) {
            if (((GameEntity) episodeScrollList.getItem(i)).containsPoint(x, y)) {
                // The switch uses the card's id (1 to 4), while episodeItems is indexed by list
                // position i; the two line up because the ids were assigned as position plus one.
                switch (((GameEntity) episodeScrollList.getItem(i)).getId()) {

                    // ---- Episode 1 (always free) ----
                    case 1:
                        // Episode 1 costs 0, so EpisodeItem marks it as unlocked without reading
                        // storage; scaling cannot change that, because 0 divided by any divisor is
                        // 0.
                        if (episodeItems[i].isUnlocked) {
                            selectedEpisode = 1;
                            nextScreenId = 505;
                            isExiting = true;
                            loadingOverlay.start();
                        }
                        break;

                    // ---- Episode 2 ----
                    case 2:
                        // With premiumActive set and store item 39 at level -1, or for usUser when
                        // item 39 is at -1 and pendingProductId is not "DONT_CARE", the tap is
                        // flagged instead. update then shows the buy-full-game dialog, and
                        // tappedEpisodeIndex 4 sends the answer down the store path in onKeyPress.
                        if (GameController.premiumActive && StoreManager.getItemLevel(39) == -1) {
                            isEpisodeTapped = true;
                            tappedEpisodeIndex = 4;
                            pendingEpisodeIndex = i;
                            return;
                        } else if (GameController.usUser) {
                            if (StoreManager.getItemLevel(39) == -1) {
                                if (!IapManager.pendingProductId.equalsIgnoreCase("DONT_CARE")) {
                                    isEpisodeTapped = true;
                                    tappedEpisodeIndex = 4;
                                    pendingEpisodeIndex = i;
                                    return;
                                }
                            }
                        }

                        // An unlocked card leads to screen 510; a locked one enters the
                        // fruit-unlock flow, but only while isInputReady still allows it.
                        if (episodeItems[i].isUnlocked) {
                            selectedEpisode = 2;
                            nextScreenId = 510;
                            isExiting = true;
                            loadingOverlay.start();
                        } else if (isInputReady) {
                            // Cleared so that repeated taps cannot open more dialogs; onKeyPress
                            // or the branches below set it back.
                            isInputReady = false;
                            // When canAfford succeeds, a Yes/No dialog is shown and the spend is
                            // completed in onKeyPress. Otherwise trySpend is attempted, input is
                            // re-enabled whichever way it returns, and only a false return shows
                            // the alert.
                            if (FruitWallet.canAfford(episodeItems[i].fruitCost)) {

                                pendingEpisodeIndex = i;
                                EpisodeItem item1 = episodeItems[i];
                                String message = "Unlock Episode " + item1.episodeName + " for " + item1.fruitCost + " Fruits";

                                PlatformService.showOptionsDialog("unlock Episode ", message, new String[]{"Yes", "No"});
                                isPurchasePending = true;
                            } else {
                                EpisodeItem item1 = episodeItems[i];
                                if (FruitWallet.trySpend(item1.fruitCost, "unlockEpisode_" + item1.episodeName)) {
                                    isInputReady = true;
                                } else {
                                    PlatformService.showAlert("Sorry", "You Don't Have Enough Fruits");
                                    isInputReady = true;
                                }
                            }
                        }
                        break;

                    // ---- Episode 3 ----
                    case 3:
                        // Same premium gate and fruit-unlock flow as episode 2, but leading to
                        // screen 513.
                        if (GameController.premiumActive && StoreManager.getItemLevel(39) == -1) {
                            isEpisodeTapped = true;
                            tappedEpisodeIndex = 4;
                            pendingEpisodeIndex = i;
                            return;
                        } else if (GameController.usUser) {
                            if (StoreManager.getItemLevel(39) == -1) {
                                if (!IapManager.pendingProductId.equalsIgnoreCase("DONT_CARE")) {
                                    isEpisodeTapped = true;
                                    tappedEpisodeIndex = 4;
                                    pendingEpisodeIndex = i;
                                    return;
                                }
                            }
                        }

                        if (episodeItems[i].isUnlocked) {
                            selectedEpisode = 3;
                            nextScreenId = 513;
                            isExiting = true;
                            loadingOverlay.start();
                        } else if (isInputReady) {
                            isInputReady = false;
                            if (FruitWallet.canAfford(episodeItems[i].fruitCost)) {
                                pendingEpisodeIndex = i;
                                EpisodeItem itemX = episodeItems[i];
                                String messageXY = " Unlock Episode " + itemX.episodeName + " for " + itemX.fruitCost + " Fruits";

                                PlatformService.showOptionsDialog("unlock Episode ", messageXY, new String[]{"Yes", "No"});
                                isPurchasePending = true;
                            } else {
                                EpisodeItem sel = episodeItems[i];
                                if (FruitWallet.trySpend(sel.fruitCost, "unlockEpisode_" + sel.episodeName)) {
                                    isInputReady = true;
                                } else {
                                    PlatformService.showAlert("Sorry", "You Don't Have Enough Fruits");
                                    isInputReady = true;
                                }
                            }
                        }
                        break;

                    default:

                        // The fourth card (id 4) lands here; the tap is logged and the loop is
                        // left.
                        DebugManager.logInfo("No Such Episode");
                        return;
                }
            }
        }
    }

    @Override
    public void onDrag(int pointerId, int x, int y) {

        if (isExiting) return;

        // Scrolling while an arrow button is held
        if ((GameApp.instance.host.isReady() || GameApp.instance.host.isAdPending())
                && (isLeftScrolling || isRightScrolling)
                && activePointerId == pointerId) {

            dragScroll(x, y, episodeScrollList);
        }

        // Drag scrolling with the tracked pointer
        if (activePointerId == pointerId) {
            dragScroll(x, y, episodeScrollList);
        }
    }


    @Override
    public void onEnterText(String input) {
    }


    @Override
    public void onExitText(String inputTextFieldValue) {
    }


    @Override
    public void onKeyAction(int keyCode, int action) {
    }


    @Override
    public void onKeyPress(final int value) {
        // Nothing happens unless a card set pendingEpisodeIndex; value 0 is the first dialog
        // button, "Yes".
        if (pendingEpisodeIndex != -1) {

            // The marker 4 means the answer is to the buy-full-game dialog. The marker is reset to
            // -999, and "Yes" starts the real-money purchase of item 39. pendingEpisodeIndex is
            // not cleared on this path.
            if (tappedEpisodeIndex == 4) {
                tappedEpisodeIndex = -999;
                if (value == 0) {
                    StorePopup storePopup = StorePopup.createStorePopup(39, null);
                    StoreManager.purchaseRealMoneyItem(39,  storePopup , "viewEpisode");
                }
            } else {
                if (value == 0) { // Buy pressed
                    // A confirmed fruit purchase records the spend, persists the unlock, shows an
                    // alert and clears the pending state. Any other answer leaves
                    // pendingEpisodeIndex and isPurchasePending as they are and only re-enables
                    // input.
                    if (isPurchasePending) {
                        FruitWallet.recordSpend(episodeItems[pendingEpisodeIndex].fruitCost, true, "episodePurchase_" + (pendingEpisodeIndex + 1), "NA");
                        episodeItems[pendingEpisodeIndex].unlock();
                        PlatformService.showAlert("Jungle Adventures 2", episodeItems[pendingEpisodeIndex].episodeName + " Unlocked");
                        pendingEpisodeIndex = -1;
                        SoundManager.boughtSound.play();
                        isPurchasePending = false;
                    }
                }
                isInputReady = true; // reset flag
            }
        }
    }


    /**
     * Auto-scrolls episode items based on current limits and speed factor.
     */
    public void scrollItems(ObjectList objectList, float speedPct) {

        // Left limit — stop or ease back to 0
        if (((GameEntity) objectList.getItem(0)).getLeft() + scrollY > 50) {
            // The correction target moves the first card's left edge back to 50. For example, a
            // left edge of 70 gives a target of -20, reached gradually at weight speedPct. The
            // result is truncated to an int.
            scrollY = (int) Utility.lerp(
                    0, -((GameEntity) objectList.getItem(0)).getLeft() + 50, speedPct
            );
        }
        // Right limit — stop or ease within bounds
        else if (((GameEntity) objectList.getItem(objectList.size() - 1)).getRight() + scrollY < 750) {
            // Same idea for the right side: a last-card right edge of 730 gives a target of +20,
            // which pulls the row toward 750.
            scrollY = (int) Utility.lerp(
                    0,
                    750 - ((GameEntity) objectList.getItem(objectList.size() - 1)).getRight(),
                    speedPct
            );
        }
        // Free scrolling — apply momentum easing
        else {
            // Inside the bounds, leftover scroll eases toward 0 at weight 0.01, so the cards keep
            // drifting briefly after a drag ends.
            scrollY = Utility.lerp(
                    scrollY,
                    0,
                    0.01f
            );
        }

        // Update entity positions based on scrollY
        for (int i = 0; i < objectList.size(); i++) {
            ((GameEntity) objectList.getItem(i)).setPosition(
                    ((GameEntity) objectList.getItem(i)).getPosX() + scrollY,
                    ((GameEntity) objectList.getItem(i)).getPosY() + 0
            );
        }
    }


    /**
     * Moves all list items by drag delta and clamps the speed.
     */
    public void dragScroll(int touchYY, int someAxis, ObjectList episodeScrollList) {

        // The step is the horizontal change since the last event, blended halfway with the
        // previous scrollY. For example, scrollY 0, lastTouchY 100 and x 140 blend 0 toward 40.
        scrollY = Utility.lerp(scrollY, touchYY - lastTouchY, 0.5f);

        lastTouchY = touchYY;
        // Steps larger than 50 in size are cut to 25 with the same sign, so -60 becomes -25, while
        // values up to 50 pass unchanged.
        if (Math.abs(scrollY) > 50) scrollY = Math.signum(scrollY) * 25;
        // The step is truncated before being added, so tiny steps under 1 do not count toward the
        // tap-cancel threshold.
        dragDistance += Math.abs((int) scrollY);

        if (episodeScrollList != null) {
            for (int i = 0; i < episodeScrollList.size(); i++) {
                GameEntity item = (GameEntity) episodeScrollList.getItem(i);
                item.setPosition(item.getPosX() + scrollY, item.getPosY() + 0);
            }
        }
    }



    /**
     * Called every frame from update; it feeds the shifting scrollOffset to onDrag. Because onDrag
     * is passed activePointerId itself, the pointer check there always matches.
     */
    public void applyScrollMomentum() {
        if (isLeftScrolling) {
            scrollOffset += 10;
            onDrag(activePointerId, scrollOffset, 0);
        } else if (isRightScrolling) {
            scrollOffset -= 10;
            onDrag(activePointerId, scrollOffset, 0);
        }
    }


    @Override
    public void onMenuPressed(int code) {
    }


    @Override
    public void onBackPressed(int code) {
    }


    @Override
    public void beginExit() {
        loadingOverlay.start();
        nextScreenId = 501;
        isExiting = true;
    }


    @Override
    public void update2() {
        // The first card is registered with true and every later card with false, because
        // isFirstFrame is cleared after the first item of the first call.
        GameRenderer.enabled = false;
        for (int i = 0; i < episodeScrollList.size(); i++) {
            ((GameEntity) episodeScrollList.getItem(i)).setScaleXY(0.7f, 0.85f);

            if (isFirstFrame) {
                Targeting.addTarget((SizedObject) episodeScrollList.getItem(i), true);
                isFirstFrame = false;
            } else {
                Targeting.addTarget((SizedObject) episodeScrollList.getItem(i), false);
            }
        }
    }


    @Override
    public void update() {

        // While exiting, the overlay is ticked each frame; on expiry the flag and timer are reset
        // before the view changes, and the rest of the frame is skipped.
        if (isExiting && loadingOverlay.tickAndCheckExpired()) {
            isExiting = false;
            loadingOverlay.stop();
            GameController.changeViewWithAd(nextScreenId);
            return;
        }

        // The buy-full-game dialog flagged in onTouchEnd is shown from here, once per flagged tap.
        if (GameController.premiumActive || GameController.usUser) {
            if (isEpisodeTapped) {
                isEpisodeTapped = false;
                PlatformService.showOptionsDialog("Buy Full Game", "Please purchase full game to continue playing." + " Would you like" + " to buy" + " now? ", new String[]{"Yes", "No"});
            }
        }

        // Update hovered buttons
        for (int i = 0; i < episodeScrollList.size(); i++) {
            hoveredButton = (GameEntity) episodeScrollList.getItem(i);
            hoveredButton.setPosition(hoveredButton.getPosX(), hoveredButton.getPosY());
        }

        // Auto-scroll when not dragging
        if (activePointerId == -999) scrollItems(episodeScrollList, 0.1f);

        // Arrow-button scrolling
        if (!GameController.premiumActive && GameManager.enabled
                || !GameApp.instance.host.isReady() && !GameApp.instance.host.isAdPending() && GameManager.enabled) {
            return;
        }
        // Reached only when GameManager.enabled is false, or when premiumActive is set and the
        // host is ready or has an ad pending; && binds tighter than || in the condition above.
        applyScrollMomentum();

    }


    @Override
    public void onEvent(String event_name) {
    }


    @Override
    public void updateBackground(PolygonSpriteBatch bg, float gt) {
    }


    @Override
    public void renderModels(ModelBatch mb) {
    }


    @Override
    public void render(PolygonSpriteBatch bg) {

        Bitmap2.drawAtPixel(bg, backgroundImage, 0.0F, 0.0F);

        if (isExiting) {
            // The text is centred on the point (400, 240) using its measured width and line
            // height.
            fontSmall.drawAtPixel("Please Wait", bg, 400 - fontSmall.measureWidth("Please Wait") / 2, 240 - fontSmall.getLineHeight() / 2);
        }

        else {
            for (int i = 0; i < episodeScrollList.size(); i++) {
                hoveredButton = ((GameEntity)episodeScrollList.getItem(i));
                ((GameEntity) episodeScrollList.getItem(i)).draw(bg);

                // This guard skips the fourth card, which has no EpisodeItem.
                if (i < episodeItems.length) {
                    if (!episodeItems[i].isUnlocked) {
                        // Lock icon centered on the card
                        float iconX = hoveredButton.getPosX() - lockIcon.getWidth() / 2;
                        float iconY = hoveredButton.getPosY() - lockIcon.getHeight3() / 2;

                        // The lock is drawn at half scale with its origin at its own centre, on
                        // top of the card.
                        Bitmap2.drawRotatedScaled(
                                bg,
                                lockIcon,
                                iconX,
                                iconY,
                                lockIcon.getWidth() / 2,
                                lockIcon.getHeight3() / 2,
                                0f,
                                0.5f,
                                0.5f
                        );

                        // The cost label sits 40 left of the card's x position.
                        episodeItems[i].drawCostLabel(bg, bananaIcon, fontSmall, hoveredButton.getPosX() - 40,
                                hoveredButton.getPosY());
                    }
                }
            }
            // The back button is drawn only when GameManager.enabled is set, though onTouchEnd
            // tests its hit area regardless.
            if (GameManager.enabled) backButton.draw(bg);
            FruitWallet.drawWallet(bg);
            GameStorage.drawFruitCountAtPosition(
                    bg, 1f, fontSmall,
                    16f, 456f, bananaIcon);
        }
        if (!GameApp.instance.host.isReady()) {
            GameApp.instance.host.isAdPending();
        }
    }


    @Override
    public void update2Disposal() {
        // Screen-owned resources are freed first, then the shared cleanup runs.
        update2Resources();
        GameCleanup.disposeAll();
    }


    @Override
    public void update2Resources() {
        // Dispose all bitmap resources
        if (lockIcon != null) lockIcon.dispose();
        lockIcon = null;

        if (episodeImage1 != null) episodeImage1.dispose();
        episodeImage1 = null;

        if (episodeImage2 != null) episodeImage2.dispose();
        episodeImage2 = null;

        if (episodeImage3 != null) episodeImage3.dispose();
        episodeImage3 = null;

        if (episodeImage4 != null) episodeImage4.dispose();
        episodeImage4 = null;

        // Dispose all game entities in scroll list
        if (episodeScrollList != null) {
            for (int i = 0; i < episodeScrollList.size(); i++) {
                if (episodeScrollList.getItem(i) != null) {
                    ((GameEntity) episodeScrollList.getItem(i)).dispose();
                }
            }
            episodeScrollList.clearItems();
        }
        episodeScrollList = null;

        // Dispose background
        if (backgroundImage != null) backgroundImage.dispose();
        backgroundImage = null;

        // Clear episode items
        episodeItems = null;

        // Dispose back button
        if (backButton != null) backButton.dispose();
        backButton = null;

        // Dispose sprite font
        if (fontSmall != null) fontSmall.dispose();
        fontSmall = null;

        // Dispose banana icon
        if (bananaIcon != null) bananaIcon.dispose();
        bananaIcon = null;

        // Dispose loading overlay
        if (loadingOverlay != null) loadingOverlay.dispose();
        loadingOverlay = null;

        // Dispose hovered button
        if (hoveredButton != null) hoveredButton.dispose();
        hoveredButton = null;
    }


    @Override
    public void onResume2() {
    }


    /**
     * Cost, name and unlock state of one purchasable episode.
     */
    public class EpisodeItem {
        public int episodeNumber;
        public int fruitCost;
        public String episodeName;
        public boolean isUnlocked;

        public EpisodeItem(int index, int fruitCost, String episodeName) {
            // episodeNumber is one more than the index, so index 1 uses storage key "Episode_2".
            int number = episodeNumber = index + 1;
            this.fruitCost = fruitCost;
            this.episodeName = episodeName;
            // Free episodes are always unlocked
            if (fruitCost == 0) {
                isUnlocked = true;
                return;
            }
            // A missing key falls back to "false", so the episode stays locked until unlock saves
            // it; parseBoolean treats only "true" (in any case) as true.
            isUnlocked = Boolean.parseBoolean(PersistentStorage.load("Episode_" + number, "false"));
        }

        public void drawCostLabel(PolygonSpriteBatch batch, Bitmap2 icon, SpriteFont font, float x, float y) {
            float iconX = x - icon.getWidth();
            // The label row is offset 76.8 on y from the card position. The icon is drawn just
            // left of x, and the cost text starts at x with a leading space.
            float labelY = y + 76.799995F;
            Bitmap2.drawAtPixel(batch, icon, iconX, labelY - icon.getHeight3() / 2);
            font.drawAtPixel(" " + fruitCost, batch, x, labelY - font.getLineHeight() / 2);
        }

        public void unlock() {
            // The value is saved before the flag is set, so the unlock persists and is read back
            // by the constructor on the next visit.
            PersistentStorage.save("Episode_" + episodeNumber, "true");
            isUnlocked = true;
        }
    }


}
