/*
 * Runs the booster picker drawn over the game map. initialize reads the level's booster list and
 * sizes parallel per-booster arrays, then builds the two Spine actors, looks up bones and creates
 * images, labels and timers, each step reading what the previous one built. A touch resolves to a
 * named box attachment whose numeric suffix is a 1-based slot: golden fruit boxes are paid in
 * fruit (or free on level "1-2"), and watch-ad boxes start a rewarded ad. Every collected booster
 * passes through assignSlot then onBoosterCollected, which fill the activation-ordered tables that
 * draw animates and onHide applies.
 */
package app.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Point2D;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.TextLabel;
import com.taltavik.gamemanager.TouchEvent;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.Audio;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Episode1Controller;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameProgress;
import com.taltavik.newgameproject.ItemCatalog;
import com.taltavik.newgameproject.SpineBoundingBox;
import com.taltavik.newgameproject.Targeting;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewItem;
import hud.HudManager;
import app.core.GameRenderer;
import app.util.Bitmap2;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.util.SpineActor;
import game.boosters.BoosterManager;
import store.StringCallback;

public class BoosterPopup extends GameScreen implements StringCallback {

    /**
     * Animation ids are hashes of the Spine animation names. chooseAnimationSet picks the "2" trio
     * for a two-booster list and the "4" trio for any other size.
     */
    public static final int   ANIM_IN2     = PlatformService.hashString("in2");
    public static final int   ANIM_IDLE2   = PlatformService.hashString("idle2");
    public static final int   ANIM_OUT2    = PlatformService.hashString("out2");
    public static final int   ANIM_IN4     = PlatformService.hashString("in4");
    public static final int   ANIM_IDLE4   = PlatformService.hashString("idle4");
    public static final int   ANIM_OUT4    = PlatformService.hashString("out4");
    public static final int   ANIM_LEGENDARY6 = PlatformService.hashString("_legendary6");

    /**
     * Index of a booster granted outside the popup, set by showRewardToast. update applies it once
     * selectedSlot is not -1 and then resets it; -1 means nothing is pending.
     */
    public static int  pendingBoosterIndex = -1;
    /**
     * Records that onShow stopped the ambient sound, so onHide starts it again and clears the
     * flag.
     */
    public static boolean goldenFruitPending = false;

    /**
     * Saved as "true" by initialize when the level name is "1-2".
     */
    public final String shownKey  = "BOOSTER_SHOWN";
    public final String panelKey  = "panel";
    public final String goldenFruitKey = "goldenFruit";
    public final String watchAdKey = "watchAd";

    public Bitmap2 panelImage;
    public SpineActor boosterSkeleton;
    public SpineActor freeSkeleton;
    public SpineCollider boxLayout;
    public ScaledRect dragArea;

    /**
     * These arrays share one index, the booster's position n in boosterIds. The matching skeleton
     * bones and parts carry the 1-based suffix n + 1.
     */
    public Bone[] boosterBones;
    public String[] boosterIds;
    /**
     * filledSlotIds, slotImages, slotDrawPositions and slotScales are indexed by activation order.
     * assignSlot writes entry BoosterManager.activeCount before onBoosterCollected activates the
     * booster, and entries never filled keep the id "---".
     */
    public String[] filledSlotIds;
    /**
     * Static table holding the bones goldFruitBone1 to goldFruitBone4, refilled by initialize.
     * draw reads it by booster position, so it covers at most four boosters.
     */
    public static Bone[] goldFruitBones2 = new Bone[4];

    public Bone[] titleBones;
    public Bone[] goldFruitBones;
    public Bitmap2[] boosterImages;
    public Bitmap2[] slotImages;
    public Bitmap2 messageBoxImage;

    /**
     * slotTimers, slotAssignments and slotPositions drive the rise-and-return of a touched
     * booster's message box. An assignment of -1 means the slot just follows its title bone.
     */
    public FrameTimer[] slotTimers;
    public int[] slotAssignments;
    public Point2D[] slotPositions;
    public Point2D[] slotOffsets;
    public Point2D[] slotDrawPositions;
    public float[] slotScales;
    /**
     * Set by trySelectSlot so draw enlarges that booster image by 1.15. touchUp clears every flag.
     */
    public boolean[] collected;
    public TextLabel[] titleLabels;
    public TextLabel[] subtitleLabels;

    public int showAnim, idleAnim, hideAnim;
    public int selectedSlot;
    /**
     * Prefix of the touched attachment name up to its last 'x', such as "goldenFruitBox". "---"
     * matches no box type, so touchUp does nothing.
     */
    public String selectedBoxType;
    public FrameTimer introTimer;
    public TouchEvent startButton;
    public TouchEvent skipButton;
    /**
     * True only on level "1-2": boosters cost nothing and their price is drawn as "FREE".
     */
    public boolean freeMode;
    /**
     * Guided offer, also for level "1-2": only slot unlockedSlots + 1 may be picked, and the hand
     * actor is drawn at that slot. touchUp ends the offer after two picks.
     */
    public boolean freeOfferActive;
    /**
     * Number of slots taken during the free offer. chooseAnimationSet resets it to 0, so the offer
     * starts at slot 1.
     */
    public int unlockedSlots;
    /**
     * Unscaled size of one booster box. updateDragArea multiplies half of each value by
     * BoosterManager.scale.
     */
    public float boxWidth = 189.9f;
    public float boxHeight = 359.09998f;

    public BoosterPopup(int w, View2 parent) {
        // initialize runs inside the constructor, so every array and actor exists before viewName
        // and panelImage are set.
        super(w, parent);
        initialize();
        viewName = "Booster";
        panelImage = new Bitmap2("BoosterAnimation/panel.png");
    }

    public static void clearStatics() {
    }

    /**
     * Stores the index for update to apply, then spawns a text at the player's position minus the
     * camera position, moving along (0, -1). An exception is printed rather than thrown, so the
     * index is stored even if spawning fails.
     */
    public static void showRewardToast(int idx) {
        pendingBoosterIndex = idx;

        try {
            ViewGameplay.gameMap.floatingTexts.spawn("Reward received", 1500, new Point2D(ViewGameplay.player.position.x - ViewGameplay.gameMap.cameraPosition.x, ViewGameplay.player.position.y - ViewGameplay.gameMap.cameraPosition.y), new Point2D(0.0f, -1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bone names are 1-based: position 0 reads "booster1", "title1" and "goldFruitBone1".
     * boosterSkeleton must already exist, so initSkeletons has to run first.
     */
    private void loadBoneArrays() {
        boosterBones = new Bone[boosterIds.length];
        titleBones = new Bone[boosterIds.length];
        goldFruitBones = new Bone[boosterIds.length];

        for (int n = 0; n < boosterIds.length; n++) {
            int k = n + 1;
            boosterBones[n] = boosterSkeleton.skeleton.b("booster" + k);
            titleBones[n] = boosterSkeleton.skeleton.b("title" + k);
            goldFruitBones[n] = boosterSkeleton.skeleton.b("goldFruitBone" + k);
        }
    }

    /**
     * Offsets come from the booster bones alone; draw adds the skeleton's o() and p(), and
     * trySelectSlot subtracts them from the touch. Recomputing every update keeps the images on
     * their animated bones.
     */
    private void updateSlotPositions() {
        for (int n = 0; n < boosterIds.length; n++) {
            slotOffsets[n].setXY(boosterBones[n].n(), boosterBones[n].p());
        }
    }

    /**
     * Uses the 1-based selectedSlot from the last box touch. It passes null to q for that slot's
     * golden fruit, box, watch-ad and panel names; slot 1's watch-ad name has no numeric suffix.
     */
    public final void onBoosterCollected(String boosterId) {
        boosterSkeleton.skeleton.q("goldenFruit" + selectedSlot, null);
        boosterSkeleton.skeleton.q(selectedBoxType + selectedSlot, null);
        boosterSkeleton.skeleton.q("watchAdBox" + selectedSlot, null);

        if (selectedSlot == 1) {
            boosterSkeleton.skeleton.q("watchAd", null);
        } else {
            boosterSkeleton.skeleton.q("watchAd" + selectedSlot, null);
        }

        boosterSkeleton.skeleton.q("panel" + selectedSlot, null);
        BoosterManager.activate(boosterId);
        Audio.playSound(Constants.BOOSTER_PICK_SOUND);

        // With a two-booster list, the second activation already triggers onBackPressed, even
        // though three are allowed.
        if (BoosterManager.activeCount >= 3 || BoosterManager.activeCount == boosterImages.length) {
            onBackPressed();
        }
    }

    /**
     * Shifts the touch by the skeleton's o() and p() and hit-tests each inactive booster image at
     * its offset. The first hit starts that slot's timer and returns true. touchDown calls this
     * only when no box name was hit, and closes the popup on false.
     */
    public final boolean trySelectSlot(int touchX, int touchY) {
        int mapX = touchX - (int) boosterSkeleton.skeleton.o();
        int mapY = touchY - (int) boosterSkeleton.skeleton.p();

        for (int n = 0; n < boosterImages.length; n++) {
            if (!BoosterManager.isActive(boosterIds[n]) && GeometryUtils.containsPoint(boosterImages[n], slotOffsets[n], mapX, mapY)) {
                slotAssignments[n] = n;
                slotTimers[n].start();
                GameController.playClickSound();
                collected[n] = true;
                return true;
            }
        }
        return false;
    }

    public final TouchEvent createSkipButton() {
        Bitmap2[] frames = new Bitmap2[]{new Bitmap2("Images/GUI/HUD/skip.png"), new Bitmap2("Images/GUI/HUD/skip.png")};
        return TouchEvent.createAnimation(1, 400, 432, frames);
    }

    public final TouchEvent createStartButton() {
        Bitmap2[] frames = new Bitmap2[]{new Bitmap2("BoosterAnimation/start.png"), new Bitmap2("BoosterAnimation/startPressed.png")};
        return TouchEvent.createAnimation(1, 400, 432, frames);
    }

    public final String getTouchedBoxId(int x, int y) {
        return boxLayout.getAttachmentAt(x, y);
    }

    /**
     * Each filled entry that is active is lerped with factor 0.1 toward scale 0.45 at x 40.
     * Entries stack downward from y 336 in steps of 80, so the second active icon heads for y 256.
     */
    public void drawFlyingBoosters(PolygonSpriteBatch batch) {
        float yPos = 336.0f;
        try {
            for (int n = 0; n <= BoosterManager.activeCount; n++) {
                if (BoosterManager.isActive(filledSlotIds[n])) {
                    slotScales[n] = GeometryUtils.lerp(slotScales[n], 0.45f, 0.1f);
                    slotDrawPositions[n].x = GeometryUtils.lerp(slotDrawPositions[n].x, 40.0f, 0.1f);
                    slotDrawPositions[n].y = GeometryUtils.lerp(slotDrawPositions[n].y, yPos, 0.1f);
                    Bitmap2.drawCentered(batch, slotDrawPositions[n].x, slotDrawPositions[n].y, slotScales[n], slotScales[n], slotImages[n]);
                    yPos -= 80.0f;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Setting every entry to -1 stops all slot animations. onBackPressed does this as the hide
     * animation starts.
     */
    public final void clearSlotAssignments() {
        for (int n = 0; n < slotAssignments.length; n++) {
            slotAssignments[n] = -1;
        }
    }

    /**
     * "---" and -1 are the no-selection markers. With selectedSlot at -1, a pending reward in
     * update waits.
     */
    public final void resetSelection() {
        selectedBoxType = "---";
        selectedSlot = -1;
    }

    /**
     * Starts the show animation once. animationStateComplete switches to the idle loop when it
     * finishes.
     */
    public final void playShowAnimation() {
        boosterSkeleton.setAnimation(showAnim, 1);
        refreshLayout();
        refreshLayout();
    }

    /**
     * Drawn before the skeleton, so the skeleton covers them. Each inactive booster gets a message
     * box sized to 0.8 of its booster bone's h() and i(), with its subtitle at slotPositions[n].
     */
    public final void drawBoosterIcons(PolygonSpriteBatch batch) {
        for (int n = 0; n < boosterIds.length; n++) {
            if (!BoosterManager.isActive(boosterIds[n])) {
                TextLabel label = subtitleLabels[n];
                Point2D pos = slotPositions[n];
                Bone bone = boosterBones[n];
                Bitmap2.drawCentered(batch, pos.x, pos.y, bone.h() * 0.8f, bone.i() * 0.8f, messageBoxImage);
                label.drawSegments(batch, pos.x, pos.y, bone.h(), 255, 255, 255, 255);
            }
        }
    }

    public final void initSkeletons() {
        // The two actors and the collider are built before chooseAnimationSet, which needs
        // boosterIds already loaded.
        freeSkeleton = new SpineActor(this, GameAssets.boosterHandAnimation);
        boosterSkeleton = new SpineActor(this, GameAssets.boosterAnimation);
        boosterSkeleton.skeleton.x(0.0f, 0.0f);
        boosterSkeleton.update();
        boxLayout = new SpineCollider(boosterSkeleton.skeleton);
        chooseAnimationSet();

        // In free mode each slot's watch-ad name gets null and its panel gets "panel_01". Slot 1's
        // watch-ad name again has no suffix.
        if (freeMode) {
            for (int n = 0; n < boosterIds.length; n++) {
                if (n == 0) {
                    boosterSkeleton.skeleton.q("watchAd", null);
                } else {
                    boosterSkeleton.skeleton.q("watchAd" + (n + 1), null);
                }

                boosterSkeleton.skeleton.q("panel" + (n + 1), "panel_01");
            }
        }
    }

    /**
     * Requires loadBoneArrays to have run, because offsets and message positions are read from the
     * booster and title bones. Each booster gets an image file named after its id, an uppercased
     * title label 90 wide, a subtitle as wide as the message box, and a timer of 5.0.
     */
    public final void initSlots() {
        boosterSkeleton.skeleton.x(400.0f, 240.0f);
        messageBoxImage = new Bitmap2("BoosterAnimation/messageBox.png");
        int listSize = boosterIds.length;

        for (int n = 0; n < boosterIds.length; n++) {
            String boosterId = boosterIds[n];
            boosterImages[n] = new Bitmap2("BoosterAnimation/boosterItemImages/" + boosterId);
            slotOffsets[n] = new Point2D(boosterSkeleton.skeleton.o() + boosterBones[n].n(), boosterSkeleton.skeleton.p() + boosterBones[n].p());
            titleLabels[n] = new TextLabel(GameAssets.boosterTitleFont, 90, BoosterManager.getDisplayName(boosterId).toUpperCase(), 1, 1, 0.6f, 0);
            subtitleLabels[n] = new TextLabel(GameAssets.boosterMsgFont, messageBoxImage.getWidth(), BoosterManager.getStringValue(boosterId), 1, 1, BoosterManager.scale * 1.0f, 5);
            slotPositions[n] = new Point2D(titleBones[n].n(), titleBones[n].p());
            slotTimers[n] = new FrameTimer(5.0f);
            slotAssignments[n] = -1;
        }

        startButton = createStartButton();
        skipButton = createSkipButton();
    }

    /**
     * Only a list of exactly two boosters uses the "2" animations; one, three or four boosters use
     * the "4" set.
     */
    public final void chooseAnimationSet() {
        if (boosterIds.length != 2) {
            showAnim = ANIM_IN4;
            idleAnim = ANIM_IDLE4;
            hideAnim = ANIM_OUT4;
        } else {
            showAnim = ANIM_IN2;
            idleAnim = ANIM_IDLE2;
            hideAnim = ANIM_OUT2;
        }

        unlockedSlots = 0;
    }

    /**
     * Copies booster index into the activation-order tables at entry activeCount. The draw
     * position starts where that booster is shown, its offset plus the skeleton's o() and p(), so
     * drawFlyingBoosters moves the icon from there.
     */
    public final void assignSlot(int index) {
        filledSlotIds[BoosterManager.activeCount] = boosterIds[index];
        slotImages[BoosterManager.activeCount] = boosterImages[index];
        slotDrawPositions[BoosterManager.activeCount] = new Point2D(boosterSkeleton.skeleton.o() + slotOffsets[index].x, boosterSkeleton.skeleton.p() + slotOffsets[index].y);
        slotScales[BoosterManager.activeCount] = BoosterManager.scale * 1.0f;
        slotAssignments[BoosterManager.activeCount] = -1;
    }

    /**
     * Called when the show animation completes. The area spans from the left half-box edge of the
     * first booster to the right edge of the last. At scale 1 with o() 400 and x offsets -300 and
     * 300, left is 5.05, right is 794.95 and width is 789.9.
     */
    public final void updateDragArea() {
        boxLayout.updateBounds();
        float left = boosterSkeleton.skeleton.o() + slotOffsets[0].x - (boxWidth / 2.0f) * BoosterManager.scale;
        float top = boosterSkeleton.skeleton.p() + slotOffsets[0].y - (boxHeight / 2.0f) * BoosterManager.scale;
        float right = boosterSkeleton.skeleton.o() + slotOffsets[boosterIds.length - 1].x + (boxWidth / 2.0f) * BoosterManager.scale;
        float bottom = boosterSkeleton.skeleton.p() + slotOffsets[boosterIds.length - 1].y + (boxHeight / 2.0f) * BoosterManager.scale;
        float width = Math.abs(right - left);
        float height = Math.abs(bottom - top);
        dragArea.setBounds(left, top, width, height);
    }

    /**
     * Every activation-order entry starts as "---". That value matches no booster id until
     * assignSlot overwrites it.
     */
    public final void initSlotArrays() {
        slotImages = new Bitmap2[boosterIds.length];
        filledSlotIds = new String[boosterIds.length];

        for (int n = 0; n < filledSlotIds.length; n++) {
            filledSlotIds[n] = "---";
        }
    }

    /**
     * Passes 400, 240 to x on the main skeleton on each call. While the free offer is active, it
     * also places the hand actor from goldFruitBones[unlockedSlots], which is the 0-based index of
     * the next slot allowed.
     */
    public final void refreshLayout() {
        boosterSkeleton.skeleton.x(400.0f, 240.0f);

        if (freeOfferActive) {
            freeSkeleton.skeleton.x(boosterSkeleton.skeleton.o() + goldFruitBones[unlockedSlots].n(), boosterSkeleton.skeleton.p() + goldFruitBones[unlockedSlots].p());
            freeSkeleton.update();
        }

        boosterSkeleton.update();
        boxLayout.updateBounds();
    }

    /**
     * While a touched slot's timer runs, its message box moves up 6 per frame until it is no
     * longer below dragArea's bottom. When the timer expires, the box moves back down 3 per frame
     * to the title bone's p(), and the assignment is then cleared. Example: y 300 with bottom 280
     * goes 294, 288, 282, 276, then stops.
     */
    public final void updateSlotAnimations() {
        for (int n = 0; n < slotAssignments.length; n++) {
            if (slotAssignments[n] != -1) {
                Point2D pos = slotPositions[slotAssignments[n]];
                if (slotTimers[slotAssignments[n]].tickAndCheckExpired()) {
                    slotTimers[slotAssignments[n]].stop();
                } else if (slotTimers[slotAssignments[n]].isRunning()) {
                    if (pos.y > dragArea.getBottom()) pos.y -= 6.0f;
                } else if (pos.y < titleBones[slotAssignments[n]].p()) {
                    pos.y += 3.0f;
                } else {
                    slotAssignments[n] = -1;
                }
            } else {
                // Slots that are not animating follow their title bone plus the skeleton's o() and
                // p().
                slotPositions[n].setXY(boosterSkeleton.skeleton.o() + titleBones[n].n(), boosterSkeleton.skeleton.p() + titleBones[n].p());
            }
        }
    }

    /**
     * Callback passed to ItemCatalog.requestPurchase. The string is matched against boosterIds,
     * and an unknown id is ignored. The purchase then follows the same fruit flow as a golden
     * fruit tap, using whatever selectedSlot the last touch left.
     */
    @Override
    public void accept(final String s) {
        int idx = -1;
        for (int n = 0; n < boosterIds.length; n++) {
            if (boosterIds[n].equals(s)) {
                idx = n;
                break;
            }
        }
        if (idx == -1) return;

        // The booster value is parsed as a float and truncated, so "12.0" costs 12 and "12.9" also
        // costs 12.
        int cost = (int) Float.parseFloat(BoosterManager.getBoosterValue(boosterIds[idx]));

        if (FruitWallet.hasEnough(cost)) {
            FruitWallet.spend(cost, true, "booster_" + boosterIds[idx], GameProgress.getLevelName());
            assignSlot(idx);
            onBoosterCollected(boosterIds[idx]);
        } else {
            // Only when handleShortfall returns false does the popup request a purchase with
            // itself as the callback. The fruit prompt is shown only if
            // GameController.activationEventEnabled is false.
            if (!FruitWallet.handleShortfall(cost, "booster_" + boosterIds[idx])) {
                ItemCatalog.requestPurchase(boosterIds[idx], this);
                ViewGameplay.analyticsPending = true;

                if (!GameController.activationEventEnabled) {
                    ViewGameplay.showBuyFruitsPrompt("booster_" + boosterIds[idx]);
                }
            }
        }
    }

    @Override
    public void update() {
        // A pending reward replaces the normal frame, and no intro or slot animation runs. It is
        // applied only after a box touch has set selectedSlot, because onBoosterCollected needs
        // that slot.
        if (pendingBoosterIndex != -1) {
            if (selectedSlot != -1) {
                assignSlot(pendingBoosterIndex);
                onBoosterCollected(boosterIds[pendingBoosterIndex]);
                pendingBoosterIndex = -1;
            }
        } else {
            // When the intro timer expires, it is stopped and the show animation starts. From then
            // on the HUD and layout refresh every frame.
            if (introTimer.tickAndCheckExpired()) {
                introTimer.stop();
                playShowAnimation();
            }

            if (!introTimer.isRunning()) {
                HudManager.update();
                refreshLayout();
            }

            updateSlotPositions();
            updateSlotAnimations();
        }

        dragArea.updateBounds();
    }

    @Override
    public void draw(PolygonSpriteBatch batch) {
        // Nothing is drawn during the intro delay. The order is: message boxes, skeleton,
        // per-booster title, image, price and hand, then the skip button, then the flying icons on
        // top.
        if (introTimer.isRunning()) return;
        drawBoosterIcons(batch);
        SpineActor.draw(batch, boosterSkeleton.skeleton);

        for (int n = 0; n < boosterIds.length; n++) {
            Point2D pos = slotOffsets[n];
            Bitmap2 image = boosterImages[n];
            String boosterId = boosterIds[n];

            if (!BoosterManager.isActive(boosterId)) {
                Bone goldBone = goldFruitBones[n];
                Bone bone = boosterBones[n];
                Bone textBone = titleBones[n];
                TextLabel label = titleLabels[n];
                String valueName = BoosterManager.getDisplayValue(boosterId);
                String priceStr = "" + BoosterManager.getBoosterValue(boosterId);

                if (freeMode) priceStr = "FREE";

                label.drawSegments(batch, boosterSkeleton.skeleton.o() + textBone.n(), boosterSkeleton.skeleton.p() + textBone.p(), bone.h(), 255, 255, 255, 255);

                if (collected[n]) {
                    Bitmap2.drawCentered(batch, boosterSkeleton.skeleton.o() + pos.x, boosterSkeleton.skeleton.p() + pos.y, bone.h() * 1.15f * BoosterManager.scale, bone.i() * BoosterManager.scale * 1.15f, image);
                } else {
                    Bitmap2.drawCentered(batch, boosterSkeleton.skeleton.o() + pos.x, boosterSkeleton.skeleton.p() + pos.y, bone.h() * BoosterManager.scale, bone.i() * BoosterManager.scale, image);
                }

                // The price sits 5 left of the matching goldFruitBones2 bone and half a line
                // height above it. Its size follows that slot's gold fruit bone h() times 0.8 and
                // the scale.
                GameAssets.boosterWhiteFont.drawString(batch, priceStr, (boosterSkeleton.skeleton.o() + goldFruitBones2[n].n()) - 5.0f, (boosterSkeleton.skeleton.p() + goldFruitBones2[n].p()) - (GameAssets.boosterWhiteFont.lineHeight / 2) * BoosterManager.scale * 0.8f, goldBone.h() * 0.8f * BoosterManager.scale);

                // The hand actor is drawn only once the show animation is no longer current.
                if (freeOfferActive && boosterSkeleton.animationId != showAnim) {
                    SpineActor.draw(batch, freeSkeleton.skeleton);
                }

                // "---" from getDisplayValue means there is no multiplier, so no "x" text is
                // drawn.
                if (!valueName.equals("---")) {
                    GameAssets.boosterTitleFont.drawString(batch, "x" + valueName, boosterSkeleton.skeleton.o() + pos.x, boosterSkeleton.skeleton.p() + pos.y + (image.getHeight() * 0.15f), bone.h());
                }
            }
        }

        skipButton.draw(batch);
        drawFlyingBoosters(batch);
    }

    @Override
    public void initialize() {
        GameAssets.loadBoosterAssets();
        // Level "1-2" turns on both free mode and the guided offer, and saves the shown flag.
        boolean isLevel12 = GameProgress.getLevelName().equals("1-2");
        freeOfferActive = isLevel12;
        freeMode = isLevel12;

        if (isLevel12) {
            PersistentStorage.save(shownKey, "true");
        }

        BoosterManager.loadBoosterList(GameProgress.getLevelName());
        boosterIds = BoosterManager.getBoosterList(GameProgress.getLevelName());
        slotDrawPositions = new Point2D[boosterIds.length];
        slotScales = new float[boosterIds.length];
        slotOffsets = new Point2D[boosterIds.length];
        boosterImages = new Bitmap2[boosterIds.length];
        slotPositions = new Point2D[boosterIds.length];
        titleLabels = new TextLabel[boosterIds.length];
        subtitleLabels = new TextLabel[boosterIds.length];
        slotTimers = new FrameTimer[boosterIds.length];
        slotAssignments = new int[boosterIds.length];
        collected = new boolean[boosterIds.length];
        // The order matters: skeletons before bones, and bones before slots, since each step reads
        // the previous one's results. dragArea stays zero-sized until the show animation
        // completes.
        initSkeletons();
        loadBoneArrays();
        initSlots();
        dragArea = new ScaledRect(0.0f, 0.0f, 0.0f, 0.0f);
        introTimer = new FrameTimer(0.5f);
        initSlotArrays();

        // Always looks up four bones, whatever the list size, and overwrites the shared static
        // table.
        for (int n = 1; n <= 4; n++) {
            goldFruitBones2[n - 1] = boosterSkeleton.skeleton.b("goldFruitBone" + n);
        }
    }

    @Override
    public void touchDown(int pointer, int touchX, int touchY) {
        // The skip button is checked first and closes the popup at any time.
        if (skipButton.containsPoint(touchX, touchY)) {
            onBackPressed();
            return;
        }

        // Box touches are ignored while the show animation is current.
        if (boosterSkeleton.animationId != showAnim) {
            String boxId = getTouchedBoxId(touchX, touchY);

            if (boxId.equals("")) {
                resetSelection();

                if (!trySelectSlot(touchX, touchY)) {
                    onBackPressed();
                }
            } else if (!boxId.equals("")) {
                // the slot number follows the last 'x' of the box name
                int splitIndex = boxId.lastIndexOf("x") + 1;
                // For "goldenFruitBox3" the last 'x' is at index 13, so the type is
                // "goldenFruitBox" and the slot is 3, which is boosterIds[2].
                selectedBoxType = boxId.substring(0, splitIndex);
                selectedSlot = Integer.parseInt(boxId.substring(splitIndex));

                if (BoosterManager.isActive(boosterIds[selectedSlot - 1])) return;
                // During the free offer, any slot other than the next one is ignored, and so is a
                // booster that is already active.
                if (freeOfferActive && selectedSlot != unlockedSlots + 1) return;

                if ("goldenFruitBox".equals(selectedBoxType)) {
                    boosterSkeleton.skeleton.q("goldenFruit" + selectedSlot, "goldenFruit_pressed");
                } else if ("watchAdBox".equals(selectedBoxType) && !freeOfferActive) {
                    if (selectedSlot == 1) {
                        boosterSkeleton.skeleton.q("watchAd", "watchAd_pressed");
                    } else {
                        boosterSkeleton.skeleton.q("watchAd" + selectedSlot, "watchAd_pressed");
                    }
                }
            }
        }
    }

    @Override
    public void touchUp(int pointer, int touchX, int touchY) {
        // touchUp acts on the type and slot stored by touchDown. It then clears the collected
        // flags.
        if (skipButton.containsPoint(touchX, touchY)) return;
        if (boosterSkeleton.animationId == showAnim) return;

        if ("goldenFruitBox".equals(selectedBoxType)) {
            int index = selectedSlot - 1;
            // No more than three boosters can be bought, and an active booster can't be bought
            // twice.
            if (BoosterManager.activeCount < 3 && !BoosterManager.isActive(boosterIds[index])) {
                if (freeOfferActive) {
                    // The guided offer advances one slot per pick and replays the hand animation.
                    // After the second pick it ends, so refreshLayout stops moving the hand.
                    if (selectedSlot != unlockedSlots + 1) return;

                    unlockedSlots++;
                    freeSkeleton.setAnimation(Constants.HandAnim.IN, 1);

                    if (unlockedSlots >= 2) {
                        freeOfferActive = false;
                    }
                }

                int cost = (int) Float.parseFloat(BoosterManager.getBoosterValue(boosterIds[index]));

                // In free mode the booster is collected without checking or spending fruit.
                if (freeMode) {
                    assignSlot(index);
                    onBoosterCollected(boosterIds[index]);
                } else if (FruitWallet.hasEnough(cost)) {
                    FruitWallet.spend(cost, true, "booster_" + boosterIds[index], GameProgress.getLevelName());
                    assignSlot(index);
                    onBoosterCollected(boosterIds[index]);
                } else if (freeMode || !FruitWallet.handleShortfall(cost, "booster_" + boosterIds[index])) {
                    ItemCatalog.requestPurchase(boosterIds[index], this);
                    ViewGameplay.analyticsPending = true;

                    if (!GameController.activationEventEnabled) {
                        ViewGameplay.showBuyFruitsPrompt("booster_" + boosterIds[index]);
                    }
                }
            }
        } else if ("watchAdBox".equals(selectedBoxType) && !freeOfferActive) {
            int index = selectedSlot - 1;
            if (BoosterManager.activeCount < 3 && !BoosterManager.isActive(boosterIds[index])) {
                if (selectedSlot == 1) {
                    boosterSkeleton.skeleton.q("watchAd", "watchAd");
                } else {
                    boosterSkeleton.skeleton.q("watchAd" + selectedSlot, "watchAd");
                }

                // The 0-based booster index is stored as a string before the rewarded ad is
                // requested. The slot's watch-ad name is set back to "watchAd".
                GameController.pendingRewardId = "" + index;
                GameController.showRewardedAd(null, "watchAd_screenBooster_" + boosterIds[index], null);
            }
        }

        for (int n = 0; n < collected.length; n++) {
            if (collected[n]) collected[n] = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Acts only during the idle loop, so presses during the show or hide animations do
        // nothing. The hide animation's completion then clears the screen through
        // animationStateComplete.
        if (boosterSkeleton.animationId == idleAnim) {
            boosterSkeleton.setAnimation(hideAnim, 1);
            GameController.playClickSound();
            clearSlotAssignments();
        }
    }

    @Override
    public void touchDragged(int pointer, int touchX, int touchY) { }

    @Override
    public void onResume() {
        // Re-registers touch targets: every skeleton target, the skip button, and each message
        // position sized to its subtitle label, 1.5 times its height.
        GameRenderer.enabled = false;
        Targeting.clearTargets();
        Targeting.registerSkeletonTargets(boosterSkeleton.skeleton, false);
        Targeting.addWidgetTarget(skipButton);

        for (int n = 0; n < slotPositions.length; n++) {
            Point2D pos = slotPositions[n];
            TextLabel label = subtitleLabels[n];
            pos.setSize(label.maxWidth, (int) (label.maxHeight * 1.5f), false);
            Targeting.addPointTarget(slotPositions[n], false);
        }
    }

    @Override
    public void onShow() {
        // Deactivates all boosters, starts the intro delay and clears the selection before
        // rebuilding the touch targets.
        BoosterManager.deactivateAll();
        introTimer.start();
        resetSelection();
        Targeting.clearTargets();
        GameRenderer.enabled = false;
        Targeting.registerSkeletonTargets(boosterSkeleton.skeleton, true);

        // keep only the golden fruit boxes as touch targets
        int n = 0;
        // The index only advances when a target is kept, because removing one shifts the later
        // targets down. Only bounding boxes whose slot name contains "goldenFruitBox" survive.
        while (n < Targeting.getTargets().size()) {
            ViewItem target = (ViewItem) Targeting.getTargets().get(n);
            if (target instanceof SpineBoundingBox) {
                SpineBoundingBox box = (SpineBoundingBox) Targeting.getTargets().get(n);
                if (!box.attachment.resolveSlot().contains("goldenFruitBox")) {
                    Targeting.getTargets().remove((ViewItem) Targeting.getTargets().get(n));
                    continue;
                }
            } else {
                Targeting.getTargets().remove(target);
                continue;
            }
            n++;
        }

        Targeting.addWidgetTarget(skipButton);
        // The ambient sound is stopped only if it was playing, and the flag lets onHide restart
        // exactly that case.
        if (Audio.isPlaying(Constants.AMBIENT_SOUND)) {
            Audio.stopSound(Constants.AMBIENT_SOUND);
            goldenFruitPending = true;
        }
    }

    @Override
    public void drawBackground(PolygonSpriteBatch batch) {
        ViewGameplay.renderMap(batch);
    }

    @Override
    public void animationEvent(int world, float entry, String event) {
        // Only event type 33 hides the start button; every other event is ignored.
        if (world != 33) {
            return;
        }
        startButton.visible = false;
    }

    @Override
    public void animationStateComplete(int stateType) {
        // The end of the show animation starts the idle loop and the hand's "in" animation, and
        // computes dragArea. The hand then alternates between the states whose hashes match "in"
        // and "press".
        if (stateType == showAnim) {
            boosterSkeleton.setAnimation(idleAnim, -1);
            freeSkeleton.update();
            freeSkeleton.setAnimation(Constants.HandAnim.IN, 1);
            updateDragArea();
        } else if (stateType == PlatformService.hashString("in")) {
            freeSkeleton.setAnimation(Constants.HandAnim.PRESS, -1);
        } else if (stateType == PlatformService.hashString("press")) {
            freeSkeleton.setAnimation(Constants.HandAnim.IN, 1);
        } else {
            ViewGameplay.setScreen(null);
        }
    }

    @Override
    public void keyPressed(int i) { }

    @Override
    public void keyReleased(int i) { }

    @Override
    public void onHide() {
        // Applies every activation-order entry, including unfilled "---" ids. It then resets input
        // flags, re-enables GameRenderer and restarts the ambient sound if onShow stopped it.
        if (filledSlotIds != null) {
            for (String boosterId : filledSlotIds) {
                BoosterManager.applyEffect(boosterId);
            }

            Episode1Controller.resetInputFlags();
            GameRenderer.enabled = true;

            if (goldenFruitPending) {
                Audio.playSound(Constants.AMBIENT_SOUND);
                goldenFruitPending = false;
            }
        }
    }

    @Override
    public void onCommand(int i) { }

    @Override
    public void onMessage(String s) { }
}
