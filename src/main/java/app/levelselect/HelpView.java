/*
 * Shows six looping tutorial animations as a horizontal carousel, one page per SpineActor, each
 * drawn over a plank with a yellow caption. Each onPause call advances the state: it updates the
 * current page and its neighbours, refreshes their captions through toDisplayLabel, and eases
 * slideOffset toward the current page. layoutSlides turns that offset into skeleton positions,
 * which paint then reads. Taps, arrow buttons and keys only change currentPage and reset
 * transitionProgress, so the slide itself plays out over later onPause calls. Setting
 * navigateBack, from the back button or the back key, makes the next onPause leave for view 501.
 */
package app.levelselect;

import java.io.IOException;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameCleanup;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.Targeting;

import app.core.GameRenderer;
import app.util.AnimationListener;
import app.util.Bitmap2;
import app.util.PlatformService;
import app.util.SpineActor;

/**
 * Tutorial/help view.
 *
 * <p>Shows a carousel of animated tutorial pages, each on a plank with a
 * label, navigable via the left/right arrows, a tap or the page keys.</p>
 */
public class HelpView extends View2 implements AnimationListener {

    // ── Layout constants ─────────────────────────────────────────────────────
    
    /** Per-frame slide progress increment */
    public final float TRANSITION_STEP = 0.01f;

    // ── Nav buttons ──────────────────────────────────────────────────────────
    public static GameEntity leftArrowButton;
    /**
     * Both arrow buttons are static and are replaced by each new HelpView. They sit at x 48 and x
     * 744, each with a normal frame and a pressed frame.
     */
    public static GameEntity rightArrowButton;

    // ── State ────────────────────────────────────────────────────────────────
    public int currentPage = 0;
    /**
     * Lets onStart focus the back button once on reaching the first or last page. It is set back
     * to true on any middle page, so the next visit to an end page focuses the button again.
     */
    public boolean backButtonInView = true;
    public boolean isDisposed = false;
    /**
     * Current horizontal pan passed to layoutSlides; animateSlide moves it toward -currentPage *
     * 800.
     */
    public float slideOffset;
    /**
     * Blend factor from 0 to 1 for the slide. It is reset to 0 on each page change and raised by
     * TRANSITION_STEP on each animateSlide call, so it reaches 1 after 100 calls.
     */
    public float transitionProgress = 0;

    // ── Assets ───────────────────────────────────────────────────────────────
    public Bitmap2 menuBackground;
    public Bitmap2 backImage;
    /**
     * One actor per page; the array length, six here, sets the page count used by every bounds
     * check in the view.
     */
    public SpineActor[] animCharacter;
    /**
     * Caption offset from a plank's top-left corner: half the plank width across and a tenth of
     * its height down.
     */
    public Position textOffset;

    // ── Touch state ──────────────────────────────────────────────────────────
    public int activePointer;

    // ── Interaction helpers ──────────────────────────────────────────────────
    public Bitmap2 plankImage;
    public GameEntity backButton;
    /**
     * Horizontal and vertical scale applied to all three planks in paint.
     */
    public float plankScaleX = 1.5f;
    public float plankScaleY = 1.0f;

    // ── Flags ────────────────────────────────────────────────────────────────

    public int frameCount;
    /**
     * Set by the back button or onBackPressed, and checked first in onPause.
     */
    public boolean navigateBack;
    /**
     * Captions for the neighbouring and current pages, recomputed on each onPause. At either end
     * of the carousel the missing neighbour's caption stays empty, so nothing is drawn there.
     */
    public String nextLabel = "";
    public String currentLabel = "";
    public String prevLabel = "";

    // ── Label mapping ────────────────────────────────────────────────────────

    /**
     * Returns the display label for a given animation name.
     */
    public static String toDisplayLabel(String animationName) {
        // Maps the six animation names started in loadAssets to captions; any other name yields an
        // empty caption. A null name throws NullPointerException, because equals is called on it.
        if (animationName.equals("doubleJump")) return "Double Jump";
        if (animationName.equals("pickUp"))     return "Pick Up";
        if (animationName.equals("jumpOver"))   return "Jump Over";
        if (animationName.equals("switch"))     return "Switch";
        if (animationName.equals("glide"))      return "Glide";
        if (animationName.equals("cannon"))     return "Cannon";
        return "";
    }

    // ── Constructor ──────────────────────────────────────────────────────────

    public HelpView() {
        super("ViewHelp");
        id = 504;
        loadAssets();
        // The touch tracker created here is cleared again in dispose.
        PlatformService.createTouchTracker();
        navigateBack = false;

        leftArrowButton = GameEntity.createAnimation(0, 48, 240, new Bitmap2[]{
                new Bitmap2("Images/GUI/storeScreen/buttons/left.png"),
                new Bitmap2("Images/GUI/storeScreen/buttons/leftPressed.png")});
        rightArrowButton = GameEntity.createAnimation(0, 744, 240, new Bitmap2[]{
                new Bitmap2("Images/GUI/storeScreen/buttons/right.png"),
                new Bitmap2("Images/GUI/storeScreen/buttons/rightPressed.png")});
        GameRenderer.firstFrame = true;
    }

    // ── Asset loading ────────────────────────────────────────────────────────

    private void loadAssets() {
        menuBackground = new Bitmap2("Images/GUI/Menu/menubg.png");
        backImage = new Bitmap2("Images/GUI/Help/back");
        plankImage = new Bitmap2("Images/GUI/Help/plank");

        // The bonus pack selects the SceneTV skeleton folder instead of Scene. Both branches build
        // six actors with scale 0.26 and this view as their animation listener.
        animCharacter = GameController.bonusPackActive ?
                new SpineActor[]{new SpineActor("Images/GameObjects/Tutorial/SceneTV/", "skeleton", 0.26f, this), new SpineActor("Images/GameObjects/Tutorial/SceneTV/", "skeleton", 0.26f, this), new SpineActor("Images/GameObjects/Tutorial/SceneTV/", "skeleton", 0.26f, this), new SpineActor("Images/GameObjects/Tutorial/SceneTV/", "skeleton", 0.26f, this), new SpineActor("Images/GameObjects/Tutorial/SceneTV/", "skeleton", 0.26f, this), new SpineActor("Images/GameObjects/Tutorial/SceneTV/", "skeleton", 0.26f, this)} :
                new SpineActor[]{new SpineActor("Images/GameObjects/Tutorial/Scene/", "skeleton", 0.26f, this), new SpineActor("Images/GameObjects/Tutorial/Scene/", "skeleton", 0.26f, this), new SpineActor("Images/GameObjects/Tutorial/Scene/", "skeleton", 0.26f, this), new SpineActor("Images/GameObjects/Tutorial/Scene/", "skeleton", 0.26f, this), new SpineActor("Images/GameObjects/Tutorial/Scene/", "skeleton", 0.26f, this), new SpineActor("Images/GameObjects/Tutorial/Scene/", "skeleton", 0.26f, this)};
        // Page order is fixed here, from page 0 playing doubleJump to page 5 playing cannon, each
        // started with the flag set to true. The names must match toDisplayLabel for captions to
        // appear.
        animCharacter[0].playAnimationByName("doubleJump", true);
        animCharacter[1].playAnimationByName("pickUp", true);
        animCharacter[2].playAnimationByName("jumpOver", true);
        animCharacter[3].playAnimationByName("switch", true);
        animCharacter[4].playAnimationByName("glide", true);
        animCharacter[5].playAnimationByName("cannon", true);

        // Places every skeleton at its starting slot before the first paint, so page 0 is centred
        // at x 400.
        layoutSlides(0);

        backButton = GameEntity.createFromFrame(0, 80.0f, 48.0f, backImage);
        // A failed font load is only printed and leaves GameAssets.hudFont as it was; paint then
        // draws captions with whatever font that field holds.
        try {
            GameAssets.hudFont = new SpriteFont("/Images/GUI/HUD/fonts", "HUDFont");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Needs plankImage loaded above, because the offset is taken from its size.
        textOffset = new Position(plankImage.getWidth3() / 2, plankImage.getHeight3() * 0.1f);
    }

    // ── Touch input ──────────────────────────────────────────────────────────

    @Override
    public void onKeyDown(int keyCode, int characterCode) {
        // -999 matches no pointer id, so after a key press a pending pointer no longer turns the
        // page in onPointerDown.
        activePointer = -999;
        // Page keys: 118 = next, 119 = previous
        if (keyCode == 118) {
            nextPage();
            return;
        }
        if (keyCode == 119) {
            previousPage();
        }
    }

    @Override
    public void onPointerPress(int pointerId, int x, int y) {
        // The back button only sets a flag here; the view change happens in the next onPause. The
        // pointer id is still recorded below, so onPointerDown for that pointer calls nextPage
        // unless it lands on an arrow.
        if (backButton.containsPoint(x, y)) {
            GameController.playClickSound();
            navigateBack = true;
        }
        // Remembers which pointer pressed, so that onPointerDown can match it.
        activePointer = pointerId;
    }

    @Override
    public void onButtonDown(int button) {
    }

    @Override
    public void onButtonUp(int button) {
    }

    @Override
    public void onPointerDrag(int pointerId, int x, int y) {

    }

    @Override
    public void onTextInput(String text) {

    }

    @Override
    public void onTextInputCancelled(String text) {

    }

    @Override
    public void onEvent(String eventName) {

    }

    @Override
    public void onKeyPress(int keyCode) {

    }

    @Override
    public void onPointerDown(int pointerId, int x, int y) {
        // The arrows respond only while GameManager.enabled is false, the same condition under
        // which paint draws them. Page bounds are enforced inside nextPage and previousPage.
        if (leftArrowButton.containsPoint(x, y) && !GameManager.enabled) {

            previousPage();
        } else if (rightArrowButton.containsPoint(x, y) && !GameManager.enabled) {
            nextPage();
        } else if (activePointer == pointerId) {
            // Releasing the pointer that was pressed = next page
            nextPage();
        }
    }


    @Override
    public void onHide() {

    }

    // ── Update / draw cycle ──────────────────────────────────────────────────

    @Override
    public void onStart() {
        // Registers targets for directional navigation. Each arrow becomes a target only if a page
        // exists in its direction. At page 0 or the last page the back button gets focus instead,
        // but only while backButtonInView is true.
        GameRenderer.enabled = false;
        if (currentPage > 0) {
            Targeting.addTarget(leftArrowButton, false);
        } else if (backButtonInView) {
            Targeting.focusOn(backButton);
            backButtonInView = false;
        }
        if (currentPage < animCharacter.length - 1) {
            Targeting.addTarget(rightArrowButton, false);
        } else if (backButtonInView) {
            Targeting.focusOn(backButton);
            backButtonInView = false;
        }
        if (currentPage > 0 && currentPage < animCharacter.length - 1) {
            backButtonInView = true;
        }
        // The back button is registered as a target on every call, whatever the page.
        Targeting.addTarget(backButton, false);

    }

    @Override
    public void onPause() {
        // Leaving takes priority, so no animation or slide update runs on the call that switches
        // views.
        if (navigateBack) {

            GameController.changeViewWithAd(501);
            return;
        }

        frameCount++;

        // Only the current page and at most two neighbours are updated, which matches the three
        // skeletons that paint draws.
        if (currentPage > 0) {
            animCharacter[currentPage - 1].update();
        }
        animCharacter[currentPage].update();
        if (currentPage < animCharacter.length - 1) {
            animCharacter[currentPage + 1].update();
        }

        prevLabel = "";
        if (currentPage > 0) {
            prevLabel = toDisplayLabel(animCharacter[currentPage - 1].getAnimationName());
        }
        currentLabel = toDisplayLabel(animCharacter[currentPage].getAnimationName());
        nextLabel = "";
        if (currentPage < animCharacter.length - 1) {
            nextLabel = toDisplayLabel(animCharacter[currentPage + 1].getAnimationName());
        }
        // The caption scale is reset to 1 on each call; paint uses it for all three captions.
        textScale = 1.0f;
        animateSlide();
    }

    public float textScale;

    @Override
    public void onResume() {

    }

    @Override
    public void paintHud(PolygonSpriteBatch gSB, float widthScale) {

    }

    @Override
    public void paintModels(ModelBatch mb) {

    }

    @Override
    public void paint(PolygonSpriteBatch gSB) {
        Bitmap2.clearScreen();
        Bitmap2.draw(gSB, menuBackground, 0, 0);

        // planksY holds the current skeleton's x minus half the plank width, and planksX its y
        // minus half the plank height. This centres the middle plank on the current skeleton, with
        // the other two 800 to either side, the same spacing layoutSlides uses. Example: a
        // skeleton at (400, 240) with a 300x100 plank gives planksY 250 and planksX 190.
        float planksY = (animCharacter[currentPage].skeleton.getX() - plankImage.getWidth3() / 2);
        float planksX = (animCharacter[currentPage].skeleton.getY() - plankImage.getHeight3() / 2);

        // Draw planks (3 panels: left, center, right)
        Bitmap2.drawRotatedScaled(gSB, plankImage, (int) planksY - 800, (int) planksX, plankImage.getWidth3() / 2, plankImage.getHeight3() / 2, 0, plankScaleX, plankScaleY);
        Bitmap2.drawRotatedScaled(gSB, plankImage, (int) planksY, (int) planksX, plankImage.getWidth3() / 2, plankImage.getHeight3() / 2, 0, plankScaleX, plankScaleY);
        Bitmap2.drawRotatedScaled(gSB, plankImage, (int) planksY + 800, (int) planksX, plankImage.getWidth3() / 2, plankImage.getHeight3() / 2, 0, plankScaleX, plankScaleY);


        if (currentPage > 0) {
            SpineActor.draw(gSB, animCharacter[currentPage - 1].skeleton);
        }
        SpineActor.draw(gSB, animCharacter[currentPage].skeleton);
        if (currentPage < animCharacter.length - 1) {
            SpineActor.draw(gSB, animCharacter[currentPage + 1].skeleton);
        }

        // Each caption's x is textOffset.x + planksY (±800) minus half its measured width. Because
        // textOffset.x is half the plank width, this reduces to the skeleton's x minus half the
        // text width, which centres the text on its page.
        GameAssets.hudFont.drawScaledColored(prevLabel, gSB, textOffset.x + (int) planksY - 800 - GameAssets.hudFont.measureWidth(prevLabel) / 2, (int) planksX + textOffset.y, 253, 232, 61, 255, textScale);
        GameAssets.hudFont.drawScaledColored(currentLabel, gSB, textOffset.x + (int) planksY - GameAssets.hudFont.measureWidth(currentLabel) / 2, (int) planksX + textOffset.y, 253, 232, 61, 255, textScale);
        GameAssets.hudFont.drawScaledColored(nextLabel, gSB, textOffset.x + (int) planksY + 800 - GameAssets.hudFont.measureWidth(nextLabel) / 2, (int) planksX + textOffset.y, 253, 232, 61, 255, textScale);

        backButton.draw(gSB);


        // Each arrow is hidden at the end page it would lead past.
        if (!GameManager.enabled) {
            if (currentPage > 0) {
                leftArrowButton.draw(gSB);
            }
            if (currentPage < animCharacter.length - 1) {
                rightArrowButton.draw(gSB);
            }
        }
    }

    @Override
    public void dispose() {
        // Clearing the tracker is wrapped, so a failure is printed and the release below still
        // runs.
        try {
            PlatformService.clearTouchTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }
        update2();
        GameCleanup.disposeAll();
    }

    @Override
    public void update2() {
        // isDisposed only blocks re-entrant calls while the release is running. It is cleared at
        // the end, so a later call repeats the null checks.
        if (isDisposed) return;
        isDisposed = true;
        if (menuBackground != null) {
            menuBackground.dispose();
        }
        menuBackground = null;
        if (backImage != null) {
            backImage.dispose();
        }
        backImage = null;
        if (plankImage != null) {
            plankImage.dispose();
        }
        plankImage = null;
        if (textOffset != null) {
            textOffset.dispose();
        }
        textOffset = null;
        if (backButton != null) {
            backButton.dispose();
        }
        backButton = null;
        // After this point animCharacter is null, so onPause, paint and the page methods must not
        // run again on this view.
        animCharacter = null;
        isDisposed = false;
    }

    // ── Spine AnimationListener ──────────────────────────────────────────────

    @Override
    public void animationEvent(int trackIndex, float eventTime, String eventName) {

    }

    @Override
    public void animationStateComplete(int entryIndex) {

    }

    // ── Navigation ───────────────────────────────────────────────────────────

    public final void nextPage() {
        // At the last page nothing happens, not even the click sound. Otherwise transitionProgress
        // restarts, so animateSlide blends again from the current offset.
        if (currentPage >= animCharacter.length - 1) return;
        currentPage++;
        transitionProgress = 0;
        GameController.playClickSound();
    }

    /**
     * Mirror of nextPage for page 0: it returns without a sound there and otherwise restarts the
     * slide.
     */
    public final void previousPage() {
        if (currentPage <= 0) return;
        currentPage--;
        transitionProgress = 0;
        GameController.playClickSound();
    }

    /**
     * Positions all slides side by side, one screen width apart, shifted by {@code xOffset}.
     *
     * @param xOffset horizontal pan offset
     */
    public void layoutSlides(float xOffset) {
        // Slide i sits at x = i * 800 + xOffset + 400 and y = 240. With xOffset -1600 (page 2),
        // slide 2 lands at 400 and slide 3 at 1200.
        for (int i = 0; i < animCharacter.length; i++) {
            animCharacter[i].skeleton.setPosition(i * 800 + xOffset + 400.0F, 240.0F);
        }
    }

    public void animateSlide() {
        // Clamped at 1 so the blend factor never exceeds 1.
        transitionProgress += TRANSITION_STEP;
        if (transitionProgress > 1) transitionProgress = 1;
        // Example: on page 3 the target is -2400. GeometryUtils.lerp receives the current offset,
        // this target and the progress, and layoutSlides moves every skeleton by the result.
        int targetScrollX = -currentPage * 800;
        slideOffset = GeometryUtils.lerp(slideOffset, targetScrollX, transitionProgress);
        layoutSlides(slideOffset);
    }

    @Override
    public void onBackPressed() {
        // Deferred to the next onPause, like the back button tap.
        navigateBack = true;
    }


}
