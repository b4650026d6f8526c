/*
 * Runs a six-page help carousel in which each page is a looping tutorial animation on a plank with
 * a caption. nextPage and previousPage change pageIndex and restart slideTimer, and each
 * updateView then eases scrollX toward -800 × pageIndex. positionSkeletons lays the skeletons 800
 * units apart from that offset. Only the current page and its two neighbours are updated, labelled
 * and drawn. Exiting is two-step: update() or a drag over the back button sets exitRequested, and
 * the next updateView switches to view 501. resetBusy and deallocate free the bitmaps and button
 * and drop the skeleton array.
 */
package com.taltavik.newgameproject.gui;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.ButtonExtractor;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ButtonSelector;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

import java.io.IOException;

public class ViewHelp extends GameView implements AnimationEventListener {
    /**
     * Static, so they are reassigned by every new instance; resetBusy does not release them.
     */
    public static GUIObject rightButton;
    public static GUIObject leftButton;
    public SpineSkeleton[] skeletons;
    public Bitmap backgroundBitmap;
    public Bitmap backButtonBitmap;
    public Bitmap plankBitmap;
    public int updateCount;
    /**
     * Holds the actionType from the last drag. onResize sets it to -999, so a later touch-up only
     * counts as a "same pointer" release after a fresh drag.
     */
    public int pointerId;
    public float scrollX;
    public float slideTimer;
    public float textAlpha;
    public Point labelOffset;
    public GUIObject backButton;
    /**
     * Added to slideTimer on every updateScroll, so the lerp factor climbs from 0 to 1 over 100
     * updates.
     */
    public final float slideStep = 0.01f;
    public float plankScaleX = 1.5f;
    public float plankScaleY = 1.0f;
    public int pageIndex = 0;
    /**
     * Lets onHide center the selector on the back button only once while the carousel stays at an
     * end page. It is re-armed whenever a middle page is reached.
     */
    public boolean backSelectPending = true;
    public boolean exitRequested;
    public boolean disposing = false;
    public String currentLabel;
    public String leftLabel;
    public String rightLabel;

    public ViewHelp() {
        super(ViewHelp.class.getSimpleName());
        index = 504;

        // Must run before labelOffset is used, since that offset is derived from the plank bitmap
        // loaded here.
        initResources();

        PlatformService.onViewCreated();

        exitRequested = false;

        currentLabel = "";
        leftLabel = "";
        rightLabel = "";
        // Each arrow gets a two-frame bitmap array holding its normal and pressed images.
        leftButton = GUIObject.createAnimation(0, 48, 240, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/buttons/left.png"), new Bitmap("Images/GUI/storeScreen/buttons/leftPressed.png")});
        rightButton = GUIObject.createAnimation(0, 744, 240, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/buttons/right.png"), new Bitmap("Images/GUI/storeScreen/buttons/rightPressed.png")});
        ButtonExtractor.firstPass = true;
    }

    /**
     * Turns an animation name into its caption. Matching is exact and case-sensitive, and any
     * other name, including a skeleton with no matching animation, gives an empty caption that
     * draws nothing.
     */
    public static String getDisplayName(String name) {
        if (name.equals("doubleJump")) return "Double Jump";
        if (name.equals("pickUp")) return "Pick Up";
        if (name.equals("jumpOver")) return "Jump Over";
        if (name.equals("switch")) return "Switch";
        if (name.equals("glide")) return "Glide";
        if (name.equals("cannon")) return "Cannon";
        return "";
    }

    private void initResources() {
        backgroundBitmap = new Bitmap("Images/GUI/Menu/menubg.png");
        backButtonBitmap = new Bitmap("Images/GUI/Help/back");
        plankBitmap = new Bitmap("Images/GUI/Help/plank");
        // The ad-free build reads the tutorial skeleton from the SceneTV folder, and the other
        // build reads it from Scene. Both builds make six instances at scale 0.26, each reporting
        // to this view's animation callbacks.
        if (Game.adFreeBuild) {
            skeletons = new SpineSkeleton[]{
                    new SpineSkeleton("Images/GameObjects/Tutorial/SceneTV/", "skeleton", 0.26f, this),
                    new SpineSkeleton("Images/GameObjects/Tutorial/SceneTV/", "skeleton", 0.26f, this),
                    new SpineSkeleton("Images/GameObjects/Tutorial/SceneTV/", "skeleton", 0.26f, this),
                    new SpineSkeleton("Images/GameObjects/Tutorial/SceneTV/", "skeleton", 0.26f, this),
                    new SpineSkeleton("Images/GameObjects/Tutorial/SceneTV/", "skeleton", 0.26f, this),
                    new SpineSkeleton("Images/GameObjects/Tutorial/SceneTV/", "skeleton", 0.26f, this)};
        } else {
            skeletons = new SpineSkeleton[]{
                    new SpineSkeleton("Images/GameObjects/Tutorial/Scene/", "skeleton", 0.26f, this),
                    new SpineSkeleton("Images/GameObjects/Tutorial/Scene/", "skeleton", 0.26f, this),
                    new SpineSkeleton("Images/GameObjects/Tutorial/Scene/", "skeleton", 0.26f, this),
                    new SpineSkeleton("Images/GameObjects/Tutorial/Scene/", "skeleton", 0.26f, this),
                    new SpineSkeleton("Images/GameObjects/Tutorial/Scene/", "skeleton", 0.26f, this),
                    new SpineSkeleton("Images/GameObjects/Tutorial/Scene/", "skeleton", 0.26f, this)};
        }
        // Array order sets page order, so index 0 is the first help page. The animation names must
        // match the keys in getDisplayName for the caption to show.
        skeletons[0].setAnimationByNameLooped("doubleJump", true);
        skeletons[1].setAnimationByNameLooped("pickUp", true);
        skeletons[2].setAnimationByNameLooped("jumpOver", true);
        skeletons[3].setAnimationByNameLooped("switch", true);
        skeletons[4].setAnimationByNameLooped("glide", true);
        skeletons[5].setAnimationByNameLooped("cannon", true);
        // Places every skeleton for scroll offset 0, so page 0 sits at x = 400 before the first
        // update.
        positionSkeletons(0);

        backButton = GUIObject.createFromBitmap(0, 80, 48, backButtonBitmap);

        try {
            BitmapCacher.hudFont = new GameFont("/Images/GUI/HUD/fonts", "HUDFont");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Centres labels horizontally on a plank and puts them at 10% of its height. For example,
        // a 300×100 plank gives an offset of (150, 10).
        labelOffset = new Point(plankBitmap.getWidth() / 2, plankBitmap.getHeight() * 0.1f);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onHide() {
        ButtonExtractor.active = false;

        // Offers the left arrow only when a previous page exists. On the first page the back
        // button is selected and centred instead, once per visit to that end.
        if (pageIndex > 0) {
            ButtonSelector.addSelectable(leftButton, false);
        } else {
            if (backSelectPending) {
                ButtonSelector.selectAndCenter(backButton);
                backSelectPending = false;
            }
        }

        // Does the same for the right arrow at the last index, skeletons.length - 1, which is 5
        // with six pages.
        if (pageIndex < skeletons.length - 1) {
            ButtonSelector.addSelectable(rightButton, false);
        } else {
            if (backSelectPending) {
                ButtonSelector.selectAndCenter(backButton);
                backSelectPending = false;
            }
        }
        // Re-arms the one-time back-button selection while on a middle page, so reaching either
        // end again re-centres it.
        if (pageIndex > 0 && pageIndex < skeletons.length - 1) {
            backSelectPending = true;
        }
        ButtonSelector.addSelectable(backButton, false);
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void updateView() {
        // The exit check comes first, so once an exit is requested no animation or scroll is
        // advanced.
        if (exitRequested) {
            Game.changeViewWithAds(501);
            return;
        }
        updateCount++;

        // Only the visible window of up to three skeletons is stepped; pages further away keep
        // their animation frozen.
        if (pageIndex > 0) {
            skeletons[pageIndex - 1].update();
        }

        skeletons[pageIndex].update();

        if (pageIndex < skeletons.length - 1) {
            skeletons[pageIndex + 1].update();
        }
        // Labels are rebuilt every frame from each skeleton's current animation name. An end
        // page's missing neighbour gets an empty label, so nothing is drawn there.
        leftLabel = "";
        if (pageIndex > 0) {
            leftLabel = getDisplayName(skeletons[pageIndex - 1].getCurrentAnimationName());
        }
        currentLabel = getDisplayName(skeletons[pageIndex].getCurrentAnimationName());

        rightLabel = "";
        if (pageIndex < skeletons.length - 1) {
            rightLabel = getDisplayName(skeletons[pageIndex + 1].getCurrentAnimationName());
        }
        textAlpha = 1.0f;

        updateScroll();
    }

    @Override
    public void handleEvent(String event) {
    }

    @Override
    public void handleKey(int keyCode) {
    }

    public final void nextPage() {
        // The bounds guards make presses past either end do nothing, including the click sound.
        if (pageIndex >= skeletons.length - 1) return;
        pageIndex += 1;
        // Restarts the easing so the slide to the new page begins slowly again.
        slideTimer = 0;
        Game.playClickSound();
    }

    public final void previousPage() {
        if (pageIndex <= 0) return;
        pageIndex -= 1;
        slideTimer = 0;
        Game.playClickSound();
    }

    public void positionSkeletons(float offset) {
        for (int i = 0; i < skeletons.length; i++) {
            // Each page is 800 units wide and centred at x = 400 + 800·i + offset, with y fixed at
            // 240. With offset -1600 (page 2), skeleton 2 lands at 400, skeleton 1 at -400 and
            // skeleton 3 at 1200.
            skeletons[i].skeleton.setPosition(i * 800 + offset + 400.0F, 240);
        }
    }

    // Eases the scroll position towards the current page.
    public void updateScroll() {
        slideTimer = slideTimer + slideStep;
        // Clamps the factor at 1, so after 100 updates the lerp is asked to land fully on the
        // target.
        if (slideTimer > 1) slideTimer = 1;
        // The target is -800 per page, so page 3 aims at -2400.
        scrollX = Utility.lerp(scrollX, -800 * pageIndex, slideTimer);
        positionSkeletons(scrollX);
    }

    @Override
    public void resetBusy() {
        // Guards against re-entry while freeing. Afterwards skeletons is null, so updateView and
        // renderOverlay must not run on this instance again.
        if (disposing) return;
        disposing = true;
        if (backgroundBitmap != null) backgroundBitmap.dispose();
        backgroundBitmap = null;
        if (backButtonBitmap != null) backButtonBitmap.dispose();
        backButtonBitmap = null;
        if (plankBitmap != null) plankBitmap.dispose();
        plankBitmap = null;
        if (labelOffset != null) labelOffset.unlock();
        labelOffset = null;
        if (backButton != null) backButton.release();
        backButton = null;
        skeletons = null;
        disposing = false;
    }

    @Override
    public void deallocate() {
        // A failure in the platform callback is caught and printed, so the view's own resources
        // are still freed.
        try {
            PlatformService.onViewReleased();
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetBusy();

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
        pointerId = -999;
        // A width of 118 turns forward and 119 turns back; any other width only resets pointerId.
        if (width == 118) {
            nextPage();
        } else if (width == 119) {
            previousPage();
        }
    }

    @Override
    public void onKeyDown(int keycode) {
    }

    @Override
    public void onKeyUp(int keycode) {
    }

    /**
     * Only marks the exit; the view change itself happens at the start of the next updateView.
     */
    @Override
    public void update() {
        exitRequested = true;
    }

    @Override
    public void renderSprites(PolygonSpriteBatch spriteBatch, float pointSize) {
    }

    @Override
    public void render3D(ModelBatch modelBatch) {
    }

    @Override
    public void renderOverlay(PolygonSpriteBatch spriteBatch) {
        Bitmap.clearScreen();
        Bitmap.drawBitmap(spriteBatch, backgroundBitmap, 0, 0);

        // Plank placement follows the current skeleton, so the planks slide along with the scroll.
        // The neighbouring planks are drawn 800 units left and right of it.
        float plankX = (skeletons[pageIndex].skeleton.getX() - plankBitmap.getWidth() / 2);
        float plankY = (skeletons[pageIndex].skeleton.getY() - plankBitmap.getHeight() / 2);

        Bitmap.drawBitmapRotated(spriteBatch, plankBitmap, (int) plankX - 800, (int) plankY, plankBitmap.getWidth() / 2, plankBitmap.getHeight() / 2, 0, plankScaleX, plankScaleY);
        Bitmap.drawBitmapRotated(spriteBatch, plankBitmap, (int) plankX, (int) plankY, plankBitmap.getWidth() / 2, plankBitmap.getHeight() / 2, 0, plankScaleX, plankScaleY);
        Bitmap.drawBitmapRotated(spriteBatch, plankBitmap, (int) plankX + 800, (int) plankY, plankBitmap.getWidth() / 2, plankBitmap.getHeight() / 2, 0, plankScaleX, plankScaleY);

        if (pageIndex > 0) SpineSkeleton.render(spriteBatch, skeletons[pageIndex - 1].skeleton);
        SpineSkeleton.render(spriteBatch, skeletons[pageIndex].skeleton);
        if (pageIndex < skeletons.length - 1)
            SpineSkeleton.render(spriteBatch, skeletons[pageIndex + 1].skeleton);

        // Each label is centred by subtracting half its string width. It is drawn with tint 253,
        // 232, 61, 255 and textAlpha.
        BitmapCacher.hudFont.drawTinted(leftLabel, spriteBatch, ((int) plankX - 800) + labelOffset.x - BitmapCacher.hudFont.getStringWidth(leftLabel) / 2, ((int) plankY) + labelOffset.y, 253, 232, 61, 255, textAlpha);
        BitmapCacher.hudFont.drawTinted(currentLabel, spriteBatch, ((int) plankX) + labelOffset.x - BitmapCacher.hudFont.getStringWidth(currentLabel) / 2, ((int) plankY) + labelOffset.y, 253, 232, 61, 255, textAlpha);
        BitmapCacher.hudFont.drawTinted(rightLabel, spriteBatch, ((int) plankX + 800) + labelOffset.x - BitmapCacher.hudFont.getStringWidth(rightLabel) / 2, ((int) plankY) + labelOffset.y, 253, 232, 61, 255, textAlpha);

        backButton.draw(spriteBatch);

        // The arrows are hidden while GameManager.isActive is set, matching onTouchUp, which
        // ignores arrow hits in that state.
        if (!GameManager.isActive) {
            if (pageIndex > 0) {
                leftButton.draw(spriteBatch);
            }
            if (pageIndex < skeletons.length - 1) {
                rightButton.draw(spriteBatch);
            }
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onTouchStart(int actionType, int wx, int wy) {
    }

    @Override
    public void onTouchDragged(int actionType, int x, int y) {
        // Dragging across the back button is enough to request the exit; no release is needed.
        if (backButton.contains(x, y)) {
            Game.playClickSound();
            exitRequested = true;
        }
        pointerId = actionType;
    }

    @Override
    public void onTouchUp(int actionType, int x, int y) {

        // A release on an arrow turns only that way; elsewhere, releasing the pointer that was
        // pressed advances to the next page.
        if (leftButton.contains(x, y) && !GameManager.isActive) {
            previousPage();
        } else if (rightButton.contains(x, y) && !GameManager.isActive) {
            nextPage();
        } else if (pointerId == actionType) {
            nextPage();
        }
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int animationId) {
    }
}
