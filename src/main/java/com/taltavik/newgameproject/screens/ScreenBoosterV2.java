/*
 * Shows the pre-level booster picker over the gameplay view and lets the player take each offered
 * booster for gold fruit, for a rewarded ad, or free on level "1-2", then applies the picked
 * boosters when the screen exits. initButtons builds every per-slot array from the level's booster
 * list, then sets up the skeletons, binds bones and creates the icons and text boxes, in that
 * order. resetLayout starts a short delay, after which updateState plays the intro animation. From
 * then on it moves the skeletons and message boxes each update. A press records the slot's box
 * kind and 1-based index, and the release acts on them. The static pendingBoosterIndex passes an
 * ad reward into updateState, and the screen closes once an animation other than the intro or hand
 * states completes.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.ButtonExtractor;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BoundingBoxButton;
import com.taltavik.newgameproject.ButtonSelector;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.SelectableButton;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.gui.store.PendingItemListener;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

/**
 * Implements PendingItemListener because the purchase paths hand this screen to
 * StoreHouse.openStoreFor, so onPendingItem can retry the buy.
 */
public class ScreenBoosterV2 extends Screen implements PendingItemListener {
    /**
     * One bone per slot, named "booster1" upward and stored 0-based. World positions are relative
     * to the skeleton origin, so drawing code adds the skeleton's x and y.
     */
    public Bone[] boosterBones;
    public Bone[] titleBones;
    /**
     * Anchors the tutorial hand, indexed by freeStepIndex in updateSkeletons.
     */
    public Bone[] goldFruitBones;
    /**
     * Hit-tests slot attachments by name. updateSkeletons refreshes its bounds after each skeleton
     * update so hits match the current pose.
     */
    public SpineCollider collisionSpine;
    public SpineSkeleton mainSkeleton;
    public SpineSkeleton handSkeleton;
    public GUIObject startButton;
    public GUIObject skipButton;
    public FrameTimer startDelayTimer;
    /**
     * One timer per slot, each created with 5f. While a timer is enabled, its message box rises.
     */
    public FrameTimer[] itemTimers;
    /**
     * Current screen position of each slot's message box. updateItemPositions either pins it to
     * the title bone or animates it.
     */
    public Point[] itemPositions;
    /**
     * pickedPositions, pickedScales, pickedIcons and pickedBoosterIds are indexed by pick order,
     * not slot index. The first booster taken goes to entry 0 whatever its slot.
     */
    public Point[] pickedPositions;
    public TextBox[] nameBoxes;
    public TextBox[] valueBoxes;
    /**
     * Rectangle whose last two values are a width and height, not far edges. updateSelectionBounds
     * fills it.
     */
    public Rect selectionBounds;
    /**
     * Slot centres. createBoosterItems stores them including the skeleton position, but
     * updateSlotPositions overwrites them each update with bone-only values, so readers add the
     * skeleton position back.
     */
    public Point[] slotOffsets;
    public Bitmap[] boosterIcons;
    public Bitmap messageBoxImage;
    public String[] boosterIds;
    public float[] pickedScales;
    public int currentInAnim;
    public int currentIdleAnim;
    public int currentOutAnim;
    /**
     * -1 means the slot's message box is idle. Otherwise it holds the slot's own index, set by
     * tryPickBoosterAt, while the box animates.
     */
    public int[] slotStates;
    /**
     * Slot-name prefix up to and including its last 'x', such as "goldenFruitBox". "---" means
     * nothing is selected, which matches no branch in onPointerUp.
     */
    public String selectedBoxKind;
    /**
     * 1-based slot number parsed from the pressed slot name, or -1 when nothing is selected.
     */
    public int selectedIndex;
    /**
     * True while a tapped icon is drawn at 1.15 times size. Every pointer release clears it.
     */
    public boolean[] boosterConsumed;
    public Bitmap[] pickedIcons;
    public String[] pickedBoosterIds;
    /**
     * isFreeBooster and tutorialActive both start true only on level "1-2". tutorialActive turns
     * false after two tutorial picks, while isFreeBooster stays true for the whole screen.
     */
    public boolean isFreeBooster;
    public boolean tutorialActive;
    /**
     * Zero-based index of the only slot the tutorial accepts next.
     */
    public int freeStepIndex;
    public final String boosterShownKey = "BOOSTER_SHOWN";
    public final String panelName = "panel";
    public final String goldenFruitSlotName = "goldenFruit";
    public final String watchAdSlotName = "watchAd";
    public Bitmap panelImage;
    /**
     * Unscaled size of one slot. updateSelectionBounds multiplies it by BoosterManager.scale.
     */
    public float slotWidth = 189.9f;
    public float slotHeight = 359.09998f;
    /**
     * Hashed animation ids. selectAnimationSet uses the "2" set for exactly two boosters and the
     * "4" set otherwise.
     */
    public static final int in2Anim = PlatformService.hashString("in2");
    public static final int idle2Anim = PlatformService.hashString("idle2");
    public static final int out2Anim = PlatformService.hashString("out2");
    public static final int in4Anim = PlatformService.hashString("in4");
    public static final int idle4Anim = PlatformService.hashString("idle4");
    public static final int out4Anim = PlatformService.hashString("out4");

    /**
     * Static hand-off for an ad reward: the 0-based slot to grant, or -1 for none.
     * showRewardMessage sets it and updateState consumes it.
     */
    public static int pendingBoosterIndex = -1;
    public static final int legendary6Anim = PlatformService.hashString("_legendary6");
    /**
     * Set only when resetLayout stops the gameplay music, so onExit restarts the music only in
     * that case.
     */
    public static boolean musicWasPlaying;
    /**
     * Always four bones ("goldFruitBone1" to "goldFruitBone4"). renderForeground indexes it by
     * slot to place the price text.
     */
    public static Bone goldFruitBoneCache[]=new Bone[4];

    /**
     * All setup runs inside initButtons, so the screen is complete when the constructor returns.
     */
    public ScreenBoosterV2(int id, GameView parentView) {
        super(id, parentView);

        initButtons();
        screenName = "Booster";

        panelImage = new Bitmap("BoosterAnimation/panel.png");
    }

    /**
     * The index is stored before the try, so it stays set even if the floating text throws. The
     * text is placed at the player's world position minus the camera offset, with a lifetime value
     * of 1500 and direction (0, -1).
     */
    public static void showRewardMessage(int rewardIndex) {
        pendingBoosterIndex = rewardIndex;
        try {
            ViewGameplay.map.floatingTexts.add(
                    "Reward received",
                    1500,
                    new Point(
                            ViewGameplay.player.position.x - ViewGameplay.map.cameraOffset.x,
                            ViewGameplay.player.position.y - ViewGameplay.map.cameraOffset.y
                    ),
                    new Point(0f, -1f));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public static void disposeStatics() {

    }

    /**
     * Needs mainSkeleton from setupSkeletons. Must run before createBoosterItems, which reads
     * these bones.
     */
    private void bindBoosterBones() {
        boosterBones = new Bone[boosterIds.length];
        titleBones = new Bone[boosterIds.length];
        goldFruitBones = new Bone[boosterIds.length];
        // bone names are numbered from 1
        for (int i = 0; i < boosterIds.length; ) {
            // i is incremented inside the name. For i = 0 this stores "booster1" at index 0, and
            // the next two lines then see i = 1 and store "title1" and "goldFruitBone1" at index i
            // - 1 = 0.
            boosterBones[i] = mainSkeleton.skeleton.findBone("booster" + (++i));
            titleBones[i - 1] = mainSkeleton.skeleton.findBone("title" + i);
            goldFruitBones[i - 1] = mainSkeleton.skeleton.findBone("goldFruitBone" + i);
        }
    }

    /**
     * Reuses the Points allocated in createBoosterItems, so that method must run first. The stored
     * values leave out the skeleton position.
     */
    private void updateSlotPositions() {
        for (int i = 0; i < boosterIds.length; ++i) {
            slotOffsets[i].setPosition(
                    boosterBones[i].getWorldX(),
                    boosterBones[i].getWorldY());
        }
    }

    /**
     * An empty name means no slot was hit, and onPointerDown handles it as a miss.
     */
    public final String getSlotNameAt(int x, int y) {
        return collisionSpine.getCollidedSlotName(x, y);
    }

    /**
     * Two frames, normal and pressed, at (400, 432).
     */
    public final GUIObject createStartButton() {
        return GUIObject.createAnimation(
                1,
                400,
                432,
                new Bitmap[]{
                        new Bitmap("BoosterAnimation/start.png"),
                        new Bitmap("BoosterAnimation/startPressed.png")
                });
    }

    /**
     * Same position as the start button, with the same image in both frames.
     */
    public final GUIObject createSkipButton() {
        return GUIObject.createAnimation(
                1,
                400,
                432,
                new Bitmap[]{
                        new Bitmap("Images/GUI/HUD/skip.png"),
                        new Bitmap("Images/GUI/HUD/skip.png")
                });
    }

    /**
     * Puts the skeleton at the origin and updates it once so world transforms exist before the
     * collider is built from it.
     */
    public final void setupSkeletons() {
        handSkeleton = new SpineSkeleton(this, BitmapCacher.handSkeletonResources);
        mainSkeleton = new SpineSkeleton(this, BitmapCacher.boosterSkeletonResources);
        mainSkeleton.skeleton.setPosition(0, 0);
        mainSkeleton.update();
        collisionSpine = new SpineCollider(mainSkeleton.skeleton);
        selectAnimationSet();
        // In free mode, every slot's ad attachment is hidden and its panel is set to "panel_01".
        // The first slot's ad slot has no number, so slot 0 clears "watchAd" and slot 1 clears
        // "watchAd2".
        if (isFreeBooster) {
            for (int i = 0; i < boosterIds.length; ++i) {
                if (i == 0)
                    mainSkeleton.skeleton.setAttachment(watchAdSlotName, null);
                else
                    mainSkeleton.skeleton.setAttachment(watchAdSlotName + (i + 1), null);
                mainSkeleton.skeleton.setAttachment(panelName + (i + 1), panelName + "_01");
            }
        }
    }

    /**
     * Moves the skeleton to (400, 240), the same centre updateSkeletons applies every update. Then
     * builds each slot's icon, offset, text boxes, timer and state from the bones bound just
     * before.
     */
    public final void createBoosterItems() {
        mainSkeleton.skeleton.setPosition(400, 240);
        messageBoxImage = new Bitmap("BoosterAnimation/messageBox.png");
        int count = boosterIds.length;
        for (int i = 0; i < boosterIds.length; ++i) {
            String id = boosterIds[i];
            boosterIcons[i] = new Bitmap("BoosterAnimation/boosterItemImages/" + id);
            slotOffsets[i] = new Point(
                    mainSkeleton.skeleton.getX() + boosterBones[i].getWorldX(),
                    mainSkeleton.skeleton.getY() + boosterBones[i].getWorldY());
            // Name label: 90 wide, upper-cased display name, scale 0.6.
            nameBoxes[i] = new TextBox(
                    BitmapCacher.titleFont,
                    90,
                    BoosterManager.getDisplayName(id).toUpperCase(),
                    1,
                    1,
                    0.6f,
                    0);

            // Value box as wide as the message box image, with its text taken from
            // BoosterManager.getIcon(id).
            valueBoxes[i] = new TextBox(
                    BitmapCacher.descriptionFont,
                    messageBoxImage.getWidth(),
                    BoosterManager.getIcon(id),
                    1,
                    1,
                    BoosterManager.scale * 1f,
                    5);
            itemPositions[i] = new Point(titleBones[i].getWorldX(), titleBones[i].getWorldY());
            itemTimers[i] = new FrameTimer(5f);
            slotStates[i] = -1;
        }
        startButton = createStartButton();
        skipButton = createSkipButton();
    }

    /**
     * Also resets the tutorial step to the first slot.
     */
    public final void selectAnimationSet() {
        if (boosterIds.length != 2) {
            currentInAnim = in4Anim;
            currentIdleAnim = (idle4Anim);
            currentOutAnim = (out4Anim);
        } else {
            currentInAnim = (in2Anim);
            currentIdleAnim = (idle2Anim);
            currentOutAnim = (out2Anim);
        }
        freeStepIndex = 0;
    }

    /**
     * Called by updateState once startDelayTimer expires. It updates the skeletons twice in a row
     * right after switching to the intro.
     */
    public final void playIntroAnimation() {
        mainSkeleton.setAnimation(currentInAnim, 1);
        updateSkeletons();
        updateSkeletons();
    }

    public final void clearSlotStates() {
        for (int i = 0; i < slotStates.length; ++i)
            slotStates[i] = -1;
    }

    /**
     * With kind "---" and index -1, the next release buys nothing.
     */
    public final void resetSelection() {
        selectedBoxKind = "---";
        selectedIndex = -1;
    }

    /**
     * Slots whose booster is already active are skipped. The tap is made skeleton-relative by
     * subtracting the skeleton position, to match slotOffsets. The first hit wins. A false result
     * makes onPointerDown dismiss the screen.
     */
    public final boolean tryPickBoosterAt(int screenX, int screenY) {
        for (int j = 0; j < boosterIcons.length; ++j) {
            if (BoosterManager.isActive(boosterIds[j]))
                continue;
            if (Utility.isPointInsideBitmap(
                    boosterIcons[j],
                    slotOffsets[j],
                    screenX - (int) mainSkeleton.skeleton.getX(),
                    screenY - (int) mainSkeleton.skeleton.getY())) {
                // This marks the slot as animating and starts its message box timer. The enlarged
                // icon stays until the release clears boosterConsumed.
                slotStates[j] = j;
                itemTimers[j].activate();
                Game.playButtonFeedback();
                boosterConsumed[j] = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Hides every attachment of the selected slot using selectedIndex, so callers must have a
     * valid selection. For index 2 it clears "goldenFruit2", kind + "2", "watchAdBox2", "watchAd2"
     * and "panel2".
     */
    public final void consumeBooster(String boosterId) {
        mainSkeleton.skeleton.setAttachment(goldenFruitSlotName + selectedIndex, null);
        mainSkeleton.skeleton.setAttachment(selectedBoxKind + selectedIndex, null);
        mainSkeleton.skeleton.setAttachment(watchAdSlotName + "Box" + selectedIndex, null);
        if (selectedIndex == 1)
            mainSkeleton.skeleton.setAttachment(watchAdSlotName, null);
        else
            mainSkeleton.skeleton.setAttachment(watchAdSlotName + selectedIndex, null);
        mainSkeleton.skeleton.setAttachment(panelName + selectedIndex, null);
        BoosterManager.activate(boosterId);
        SoundManager.playSound(Constants.boosterSelectSound);
        // Dismisses after the third pick, or once every offered booster is active. With two
        // boosters the second pick ends it; with four, the third does.
        if (BoosterManager.activeCount >= 3 || BoosterManager.activeCount == boosterIcons.length)
            onDismiss();
    }

    /**
     * Re-centres the skeleton each update. In the tutorial, the hand follows the gold fruit bone
     * of the next allowed slot.
     */
    public final void updateSkeletons() {
        mainSkeleton.skeleton.setPosition(400, 240);
        if (tutorialActive) {
            handSkeleton.skeleton.setPosition(
                    mainSkeleton.skeleton.getX() + goldFruitBones[freeStepIndex].getWorldX(),
                    mainSkeleton.skeleton.getY() + goldFruitBones[freeStepIndex].getWorldY());
            handSkeleton.update();
        }
        mainSkeleton.update();
        // Runs after the skeleton update so pointer hit tests use this update's pose.
        collisionSpine.updateBounds();
    }

    /**
     * Idle boxes follow their title bone in screen coordinates. An animating box rises 6 units per
     * update toward the top of selectionBounds while its timer runs and is deactivated when tick
     * reports expiry. It then drops 3 units per update until it reaches the title bone's world Y,
     * which has no skeleton offset added, and goes back to idle.
     */
    public final void updateItemPositions() {
        for (int i = 0; i < slotStates.length; ++i) {
            if (slotStates[i] == -1) {
                itemPositions[i].setPosition(
                        mainSkeleton.skeleton.getX() + titleBones[i].getWorldX(),
                        mainSkeleton.skeleton.getY() + titleBones[i].getWorldY());
            } else {
                // the message box rises while its timer runs, then falls back to the title bone
                Point pos = itemPositions[slotStates[i]];
                if (itemTimers[slotStates[i]].tick()) {
                    itemTimers[slotStates[i]].deactivate();
                } else if (itemTimers[slotStates[i]].isEnabled()) {
                    if (pos.y > selectionBounds.getTop())
                        pos.y -= 6f;
                } else if (pos.y < titleBones[slotStates[i]].getWorldY()) {
                    pos.y += 3f;
                } else {
                    slotStates[i] = -1;
                }
            }
        }
    }

    /**
     * Stores the icon's current screen position so drawPickedBoosters animates it from the slot
     * into the column.
     */
    public final void pickBooster(int index) {
        // The picked arrays are indexed by BoosterManager.activeCount as it stands when this
        // runs. consumeBooster raises that count, so every caller runs this first.
        pickedBoosterIds[BoosterManager.activeCount] = boosterIds[index];
        pickedIcons[BoosterManager.activeCount] = boosterIcons[index];
        pickedPositions[BoosterManager.activeCount] = new Point(
                mainSkeleton.skeleton.getX() + slotOffsets[index].x,
                mainSkeleton.skeleton.getY() + slotOffsets[index].y);
        pickedScales[BoosterManager.activeCount] = BoosterManager.scale * 1;
        slotStates[BoosterManager.activeCount] = -1;
    }

    /**
     * Refreshes the collider, then spans from the first slot's left/top edge to the last slot's
     * right/bottom edge. For scale 1 with slot centres at x 200 and 600, left is 200 - 94.95 =
     * 105.05 and the stored width is 600 + 94.95 - 105.05 = 589.9.
     */
    public final void updateSelectionBounds() {
        collisionSpine.updateBounds();
        float left = mainSkeleton.skeleton.getX() + slotOffsets[0].x - (slotWidth / 2 * BoosterManager.scale);
        float top = mainSkeleton.skeleton.getY() + slotOffsets[0].y - (slotHeight / 2 * BoosterManager.scale);
        float right = Math.abs(mainSkeleton.skeleton.getX() + slotOffsets[boosterIds.length - 1].x + (slotWidth / 2 * BoosterManager.scale) - left);
        float bottom = Math.abs(mainSkeleton.skeleton.getY() + slotOffsets[boosterIds.length - 1].y + (slotHeight / 2 * BoosterManager.scale) - top);

        selectionBounds.setRect(left, top, right, bottom);
    }

    /**
     * Every entry starts as "---", so onExit passes that value to applyInGameEffect for entries
     * never picked. pickedPositions and pickedScales are allocated in initButtons.
     */
    public final void initPickedSlots() {
        pickedIcons = new Bitmap[boosterIds.length];
        pickedBoosterIds = new String[boosterIds.length];
        for (int i = 0; i < pickedBoosterIds.length; ++i)
            pickedBoosterIds[i] = "---";
    }

    /**
     * Drawn before the skeleton, so the skeleton renders over the message boxes. The box is 0.8 of
     * the bone scale, with its text over it in white at full alpha.
     */
    public final void drawBoosterItems(PolygonSpriteBatch batch) {
        for (int i = 0; i < boosterIds.length; ++i) {
            if (!BoosterManager.isActive(boosterIds[i])) {
                TextBox itemValueBox = valueBoxes[i];
                Point itemPos = itemPositions[i];
                Bone boneItem = boosterBones[i];
                Bitmap.drawBitmapCentered(
                        batch,
                        itemPos.x,
                        itemPos.y,
                        0.80f * boneItem.getScaleX(),
                        0.80f * boneItem.getScaleY(),
                        messageBoxImage);
                itemValueBox.drawHighlightedLines(
                        batch,
                        itemPos.x,
                        itemPos.y,
                        boneItem.getScaleX(),
                        255,
                        255,
                        255,
                        255);
            }
        }
    }

    /**
     * Each update moves every active entry 10% closer to scale 0.45 and x 40. Its y target starts
     * at 336 and drops 80 per drawn entry: 336, 256, 176. Any exception thrown while drawing is
     * swallowed.
     */
    public void drawPickedBoosters(PolygonSpriteBatch batch) {
        try {
            float yOffset = 336f;
            // picked boosters shrink and slide into a column on the left
            for (int i = 0; i <= BoosterManager.activeCount; ++i) {
                if (!BoosterManager.isActive(pickedBoosterIds[i]))
                    continue;
                pickedScales[i] = Utility.lerp(pickedScales[i], 0.45f, 0.1f);
                pickedPositions[i].y = Utility.lerp(pickedPositions[i].y, yOffset, 0.1f);
                pickedPositions[i].x = Utility.lerp(pickedPositions[i].x, 40, 0.1f);
                Bitmap.drawBitmapCentered(
                        batch,
                        pickedPositions[i].x,
                        pickedPositions[i].y,
                        pickedScales[i],
                        pickedScales[i],
                        pickedIcons[i]);
                yOffset -= 80;
            }
        } catch (Exception e) {
        }
    }


    /**
     * HUDManager draws the picked boosters over the HUD through this during gameplay.
     */
    public void paintOverlay(PolygonSpriteBatch batch) {
        drawPickedBoosters(batch);
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
        if (eventId == 33)
            startButton.enabled = false;
    }

    /**
     * When the intro ends, the idle animation starts with -1, the hand starts its IN animation and
     * the selection bounds are computed from the settled slots. Completions named "in" and "press"
     * switch the hand between press and in. Any other completion, including the out animation,
     * closes the screen.
     */
    @Override
    public void animationStateComplete(int completedState) {
        if (completedState == currentInAnim) {
            mainSkeleton.setAnimation(currentIdleAnim, -1);
            handSkeleton.update();
            handSkeleton.setAnimation(Constants.HAND.IN, 1);
            updateSelectionBounds();
        } else if (completedState == PlatformService.hashString("in")) {
            handSkeleton.setAnimation(Constants.HAND.PRESS, -1);
        } else if (completedState == PlatformService.hashString("press")) {
            handSkeleton.setAnimation(Constants.HAND.IN, 1);
        } else
            ViewGameplay.setScreen(null);

    }

    /**
     * Clears active boosters and starts the 0.5f delay before the intro. It also rebuilds keyboard
     * selection from the skeleton's bounding boxes.
     */
    @Override
    public void resetLayout() {
        BoosterManager.deactivateAll();
        startDelayTimer.activate();
        resetSelection();
        ButtonSelector.clear();
        ButtonExtractor.active = false;
        ButtonSelector.addSkeletonButtons(mainSkeleton.skeleton, true);
        // only the golden fruit boxes stay selectable
        for (int i = 0; i < ButtonSelector.getButtons().size(); ++i) {
            SelectableButton selectableButton = (SelectableButton) ButtonSelector.getButtons().get(i);

            if (selectableButton instanceof BoundingBoxButton) {
                if (!((BoundingBoxButton) ButtonSelector.getButtons().get(i)).attachment.getName().contains("goldenFruitBox")) {
                    ButtonSelector.getButtons().remove(ButtonSelector.getButtons().get(i));
                    --i;
                }
            } else {
                ButtonSelector.getButtons().remove(selectableButton);
                --i;
            }
        }
        ButtonSelector.addButton(skipButton);
        // Gameplay music is paused while the screen is up.
        if (SoundManager.isPlaying(Constants.gameplayMusic)) {
            SoundManager.stopSound(Constants.gameplayMusic);
            musicWasPlaying = true;
        }
    }

    /**
     * Returns early if the picked arrays were never built. Otherwise it applies every picked
     * entry, then restores input handling, the button extractor and any music stopped in
     * resetLayout.
     */
    @Override
    public void onExit() {
        if (pickedBoosterIds == null)
            return;

        for (String id : pickedBoosterIds) {
            BoosterManager.applyInGameEffect(id);
        }
        PlayerInput.reset();
        ButtonExtractor.active = true;
        if (musicWasPlaying) {
            SoundManager.playSound(Constants.gameplayMusic);
            musicWasPlaying = false;
        }
    }

    @Override
    public void deallocate() {
    }

    /**
     * Order matters. The arrays must exist and isFreeBooster must be set before setupSkeletons.
     * The bones must be bound before createBoosterItems reads them.
     */
    @Override
    public void initButtons() {


        BitmapCacher.loadBoosterAssets();

        // Only level "1-2" runs the tutorial, and it records boosterShownKey as "true".
        tutorialActive = LevelInfo.getCurrentLevel().equals("1-2");
        isFreeBooster = tutorialActive;
        if (tutorialActive)
            Storage.putString(boosterShownKey, "true");

        BoosterManager.assignLevelBoosters(LevelInfo.getCurrentLevel());
        boosterIds = BoosterManager.getBoosterList(LevelInfo.getCurrentLevel());
        pickedPositions = new Point[boosterIds.length];
        pickedScales = new float[boosterIds.length];
        slotOffsets = new Point[boosterIds.length];
        boosterIcons = new Bitmap[boosterIds.length];
        itemPositions = new Point[boosterIds.length];
        nameBoxes = new TextBox[boosterIds.length];
        valueBoxes = new TextBox[boosterIds.length];
        itemTimers = new FrameTimer[boosterIds.length];
        slotStates = new int[boosterIds.length];
        boosterConsumed = new boolean[boosterIds.length];
        setupSkeletons();
        bindBoosterBones();
        createBoosterItems();
        selectionBounds = new Rect(0, 0, 0, 0);
        startDelayTimer = new FrameTimer(0.5f);
        initPickedSlots();
        // Always four bones, independent of how many boosters are offered.
        for(int i=0;i<4;i++) {
            goldFruitBoneCache[i] = mainSkeleton.skeleton.findBone("goldFruitBone" + (i + 1));
        }

    }

    @Override
    public void onKeyDown(int keyCode) {
    }

    @Override
    public void onKeyUp(int keyCode) {
    }

    /**
     * Only runs from the idle animation, so a tap during the intro or a second dismiss does
     * nothing. The out animation's completion then closes the screen through
     * animationStateComplete.
     */
    @Override
    public void onDismiss() {
        if (mainSkeleton.animationIndex == currentIdleAnim) {
            mainSkeleton.setAnimation(currentOutAnim, 1);
            Game.playButtonFeedback();
            clearSlotStates();
        }
    }

    @Override
    public void renderBackground(PolygonSpriteBatch batch) {
        ViewGameplay.drawGameplay(batch);
    }

    /**
     * Nothing is drawn while the start delay runs. Layer order is message boxes, skeleton,
     * per-slot labels, icons and prices, skip button, then the picked column.
     */
    @Override
    public void renderForeground(PolygonSpriteBatch batch) {
        if (startDelayTimer.isEnabled()) return;
        drawBoosterItems(batch);

        SpineSkeleton.render(batch, mainSkeleton.skeleton);

        for (int i = 0; i < boosterIds.length; ++i) {
            Point slotOffset = slotOffsets[i];
            Bitmap slotIcon = boosterIcons[i];
            String id = boosterIds[i];

            if (BoosterManager.isActive(id))
                continue;

            Bone goldFruitBone = goldFruitBones[i];
            Bone boosterBone = boosterBones[i];
            Bone titleBone = titleBones[i];
            TextBox nameBox = nameBoxes[i];


            // "---" from getCountText means no "x" count is drawn for this slot.
            String boosterRemainingCount = BoosterManager.getCountText(id);
            String boosterCount = "" + BoosterManager.getAmount(id);
            // In free mode the price reads "FREE" for the whole screen, even after the tutorial
            // ends.
            if (isFreeBooster)
                boosterCount = "FREE";

            nameBox.drawHighlightedLines(
                    batch,
                    (mainSkeleton.skeleton.getX() + titleBone.getWorldX()),
                    mainSkeleton.skeleton.getY() + titleBone.getWorldY(),
                    boosterBone.getScaleX(),
                    255,
                    255,
                    255,
                    255);

            if (boosterConsumed[i]) {
                Bitmap.drawBitmapCentered(
                        batch,
                        mainSkeleton.skeleton.getX() + slotOffset.x,
                        mainSkeleton.skeleton.getY() + slotOffset.y,
                        1.15f * boosterBone.getScaleX() * BoosterManager.scale,
                        1.15f * boosterBone.getScaleY() * BoosterManager.scale,
                        slotIcon);
            } else {
                Bitmap.drawBitmapCentered(
                        batch,
                        mainSkeleton.skeleton.getX() + slotOffset.x,
                        mainSkeleton.skeleton.getY() + slotOffset.y,
                        boosterBone.getScaleX() * BoosterManager.scale,
                        boosterBone.getScaleY() * BoosterManager.scale,
                        slotIcon);
            }

            // The price sits at the cached gold fruit bone, 5 units left and half a scaled line
            // height up.
            BitmapCacher.priceFont.draw(
                    batch,
                    boosterCount,
                    mainSkeleton.skeleton.getX() + goldFruitBoneCache[i].getWorldX() - 5,
                    mainSkeleton.skeleton.getY() + goldFruitBoneCache[i].getWorldY() - BitmapCacher.priceFont.lineHeight / 2 * BoosterManager.scale *0.8f,
                    goldFruitBone.getScaleX() * 0.8f * BoosterManager.scale);

            // Drawn once per inactive slot, and only after the intro has finished.
            if (tutorialActive && mainSkeleton.animationIndex != currentInAnim)
                SpineSkeleton.render(batch, handSkeleton.skeleton);

            if (!boosterRemainingCount.equals("---")) {
                BitmapCacher.titleFont.draw(
                        batch,
                        "x" + boosterRemainingCount,
                        mainSkeleton.skeleton.getX() + slotOffset.x,
                        mainSkeleton.skeleton.getY() + slotOffset.y + slotIcon.getHeight() * 0.15f,
                        boosterBone.getScaleX());
            }
        }

        skipButton.paint(batch);
        drawPickedBoosters(batch);
    }

    @Override
    public void onPointerDrag(int pointerId, int x, int y) {
    }

    /**
     * The skip button wins over everything. Presses during the intro are ignored. A press that
     * misses every slot clears the selection and tries an icon tap, and dismisses if that also
     * misses.
     */
    @Override
    public void onPointerDown(int pointerId, int x, int y) {
        if (skipButton.contains(x, y)) {
            onDismiss();
            return;
        }
        if (mainSkeleton.animationIndex == currentInAnim) //skeleton is animating
            return;

        String slotName = getSlotNameAt(x, y);
        if (slotName.equals("")) {
            resetSelection();

            if (!tryPickBoosterAt(x, y))
                onDismiss();
        } else {
            if (slotName.equals(""))
                return;
            // slot names are a box kind followed by the 1-based booster number
            int idx = slotName.lastIndexOf("x") + 1;
            selectedBoxKind = slotName.substring(0, idx);
            selectedIndex = Integer.parseInt(slotName.substring(idx));
            if (BoosterManager.isActive(boosterIds[selectedIndex - 1]))
                return;
            // The tutorial accepts only the next slot in order, so with freeStepIndex 0 only index
            // 1 passes.
            if (tutorialActive) {
                if (selectedIndex != freeStepIndex + 1)
                    return;
            }

            // Shows the pressed art on press. The ad art for slot 1 lives in the unnumbered
            // "watchAd" slot.
            if ((goldenFruitSlotName + "Box").equals(selectedBoxKind))
                mainSkeleton.skeleton.setAttachment(goldenFruitSlotName + selectedIndex, goldenFruitSlotName + "_pressed");
            else if ((watchAdSlotName + "Box").equals(selectedBoxKind) && !tutorialActive) {
                if (selectedIndex == 1)
                    mainSkeleton.skeleton.setAttachment(watchAdSlotName, watchAdSlotName + "_pressed");
                else
                    mainSkeleton.skeleton.setAttachment(watchAdSlotName + selectedIndex, watchAdSlotName + "_pressed");
            }
        }
    }

    /**
     * Releases on the skip button or during the intro do nothing, matching onPointerDown.
     */
    @Override
    public void onPointerUp(int pointerId, int x, int y) {
        if (skipButton.contains(x, y))
            return;
        if (mainSkeleton.animationIndex == currentInAnim)
            return;
        // Purchase and selection happen on release, using the box kind and index recorded by the
        // press.
        if ((goldenFruitSlotName + "Box").equals(selectedBoxKind)) {

            int selectedItem = selectedIndex - 1;
            // At most three boosters can be taken, and never the same one twice.
            if (BoosterManager.activeCount < 3 && !BoosterManager.isActive(boosterIds[selectedItem])) {

                // the tutorial hands out the boosters one by one, in order
                if (tutorialActive) {
                    if (selectedIndex != freeStepIndex + 1)
                        return;
                    freeStepIndex++;
                    handSkeleton.setAnimation(Constants.HAND.IN, 1);
                    // After the second tutorial pick, tutorialActive is cleared and ad boxes work
                    // again.
                    if (freeStepIndex >= 2)
                        tutorialActive = false;
                }

                // The amount text is parsed as a float and truncated, so "150.0" costs 150.
                int boosterCount = (int) Float.parseFloat(BoosterManager.getAmount(boosterIds[selectedItem]));
                if (isFreeBooster) {
                    pickBooster(selectedItem);
                    consumeBooster(boosterIds[selectedItem]);
                } else if (PlayerBackpack.canAfford(boosterCount)) {
                    PlayerBackpack.spend(boosterCount, true, "booster_" + boosterIds[selectedItem], LevelInfo.getCurrentLevel());
                    pickBooster(selectedItem);
                    consumeBooster(boosterIds[selectedItem]);
                } else if (!isFreeBooster) {
                    // If the purchase fails, the store opens with this screen as listener.
                    // onPendingItem then repeats the buy once the item arrives.
                    if (!PlayerBackpack.tryPurchase(boosterCount, "booster_" + boosterIds[selectedItem])) {
                        StoreHouse.openStoreFor(boosterIds[selectedItem], this);
                        ViewGameplay.storeOpenedFromBooster = true;
                        if (!Game.skipStoreTracking)
                            ViewGameplay.trackStoreOpen("booster_" + boosterIds[selectedItem]);
                    }
                }
            }
        } else if ((watchAdSlotName + "Box").equals(selectedBoxKind) && !tutorialActive) {
            // Restores the normal ad art and records the 0-based slot in Game.adRewardData before
            // the video is requested. The grant itself happens in updateState once
            // pendingBoosterIndex is set.
            int selectedItem = selectedIndex - 1;
            if (BoosterManager.activeCount < 3 && !BoosterManager.isActive(boosterIds[selectedItem])) {
                if (selectedIndex == 1)
                    mainSkeleton.skeleton.setAttachment(watchAdSlotName, watchAdSlotName);
                else
                    mainSkeleton.skeleton.setAttachment(watchAdSlotName + selectedIndex, watchAdSlotName);
                Game.adRewardData = "" + selectedItem;
                Game.showRewardedVideo(null, "watchAd_screenBooster_" + boosterIds[selectedItem], null);
            }
        }
        // Any release clears every enlarged tap highlight set by tryPickBoosterAt.
        for (int i = 0; i < boosterConsumed.length; ++i) {
            if (boosterConsumed[i])
                boosterConsumed[i] = false;
        }
    }

    /**
     * Rebuilds keyboard selection with all skeleton buttons plus the skip button. Each message box
     * is also added as a point sized to its value box's width and 1.5 times its height.
     */
    @Override
    public void onHide() {

        ButtonExtractor.active = false;
        ButtonSelector.clear();
        ButtonSelector.addSkeletonButtons(mainSkeleton.skeleton, false);
        ButtonSelector.addButton(skipButton);

        for (int i = 0; i < itemPositions.length; ++i) {
            itemPositions[i].setSelectionSize(valueBoxes[i].width, (int) (1.5f * valueBoxes[i].height), false);
            ButtonSelector.addPoint(itemPositions[i], false);
        }

    }

    /**
     * A pending reward is granted only when selectedIndex is set, because consumeBooster hides
     * attachments through it. Until then it stays pending, and skeleton and position updates are
     * skipped.
     */
    @Override
    public void updateState() {

        // a booster earned by watching an ad is granted here
        if (ScreenBoosterV2.pendingBoosterIndex != -1) {
            if (selectedIndex != -1) {
                pickBooster(ScreenBoosterV2.pendingBoosterIndex);
                consumeBooster(boosterIds[ScreenBoosterV2.pendingBoosterIndex]);
                ScreenBoosterV2.pendingBoosterIndex = -1;
            }
        } else {

            // Once the delay expires it is deactivated, so the intro plays exactly once per
            // resetLayout.
            if(startDelayTimer.tick()) {
                startDelayTimer.deactivate();
                playIntroAnimation();
            }

            if (!startDelayTimer.isEnabled()) {
                HUDManager.update();
                updateSkeletons();
            }
            // Slot and item positions update every frame, even during the start delay.
            updateSlotPositions();
            updateItemPositions();
        }
        selectionBounds.update();
    }

    @Override
    public void onBackPressed(int keyCode) {
    }

    @Override
    public void onMessage(String message) {
    }

    /**
     * Called when the store delivers an item. Ids not offered on this screen are ignored.
     * Otherwise it repeats the buy: spend and pick if affordable, or reopen the store if the
     * purchase attempt fails again.
     */
    @Override
    public void onPendingItem(String itemId) {

        int index = -1;
        for (int i = 0; i < boosterIds.length; i++) {
            if (boosterIds[i].equals(itemId)) {
                index = i;
                break;
            }
        }
        if (index == -1) return;
        int count = (int) Float.parseFloat(BoosterManager.getAmount(boosterIds[index]));

        if (PlayerBackpack.canAfford(count)) {
            PlayerBackpack.spend(count, true, "booster_" + boosterIds[index], LevelInfo.getCurrentLevel());
            pickBooster(index);
            consumeBooster(boosterIds[index]);
        } else if (!PlayerBackpack.tryPurchase(count, "booster_" + boosterIds[index])) {
            StoreHouse.openStoreFor(boosterIds[index], this);
            ViewGameplay.storeOpenedFromBooster = true;
            if (!Game.skipStoreTracking)
                ViewGameplay.trackStoreOpen("booster_" + boosterIds[index]);
        }
    }

}
