/*
 * Shows a scrolling credits list with a background, a back button and an optional privacy-settings
 * button. The constructor sets fonts, builds a tree of MenuGroup headings and TextWidget lines
 * into creditsMenu, then loads the images and button entities. Each onPause call moves the list by
 * scrollY, which starts at 336 and drops by scrollSpeed each call, plus any drag delta. Input
 * adjusts that offset: drags feed scrollVelocity, keys change scrollSpeed, and taps open social
 * links or privacy settings or leave the screen. update2 releases every owned resource once and
 * nulls the fields, and dispose runs it before global cleanup.
 */
package app.levelselect;

import app.core.GameRenderer;
import app.util.Bitmap2;
import app.util.PlatformService;
import app.utility.Utility;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameCleanup;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.ScreenManager;
import com.taltavik.newgameproject.Targeting;
import com.taltavik.newgameproject.FrameTimer;
import privacy.PrivacySettings;

public class CreditsScreen extends View2 {
    /**
     * Read by dispose: when it equals 506 the screen's music is also disposed; reset sets it back
     * to 0.
     */
    public static int pendingScreen;
    public static String pendingMessage;

    public boolean disposing = false;

    /**
     * Amount subtracted from scrollY on every onPause call; 1.0 by default, changed by key codes
     * 114 and 115 and restored on key up.
     */
    public float scrollSpeed;
    /**
     * Drag delta waiting to be added to scrollY; onPause applies it once and then zeroes it.
     */
    public float scrollVelocity;
    /**
     * Vertical offset passed to creditsMenu.layout; starts at 336 and is set to 480 when the list
     * restarts.
     */
    public float scrollY;

    public float lastTouchY;

    /**
     * Pointer id whose drags scroll the list; -99 is written to stop drags from matching any
     * pointer.
     */
    public int activePointer;

    /**
     * Set only while PrivacySettings.show runs, so a nested press during that call cannot open it
     * a second time.
     */
    public boolean inputBusy = false;
    public boolean showPrivacyButton;
    public boolean exitRequested;


    public GameEntity backButton;
    public GameEntity privacyButton;

    public Bitmap2 backImage;
    public Bitmap2 privacyImage;
    public Bitmap2 backgroundImage;

    public Widget creditsMenu;
    public SpriteWidget socialButtons;

    /**
     * Started on entry and again on each privacy tap; the privacy button ignores taps while it
     * runs, and onPause stops it once it expires.
     */
    public FrameTimer transitionEffect;
    /**
     * Holds (80, 432), used as the privacy button's position.
     */
    public Position scrollBounds;

    public static void reset() {
        pendingScreen = 0;
        pendingMessage = null;
    }

    public static void initStatic() {
    }

    /**
     * The order of steps matters: fonts are set on MenuGroup and TextWidget before any widget is
     * built, and loadImages must assign backImage before it is handed to Targeting at the end.
     */
    public CreditsScreen() {
        super("ViewCredits");
        this.id = 502;
        this.scrollSpeed = 1.0f;
        this.scrollY = 336.0f;

        Bitmap2.loadPackage("/Images/GUI/Credits/package");
        loadFonts();
        buildScrollList();
        loadImages();

        FrameTimer pulse = new FrameTimer(2.0f);
        this.transitionEffect = pulse;
        pulse.start();

        // The privacy button is shown, and accepts taps, only when ads are shown; draw and
        // onPointerPressed both check this flag.
        if (Utility.shouldShowAds()) {
            this.showPrivacyButton = true;
        } else {
            this.showPrivacyButton = false;
        }

        this.exitRequested = false;

        GameRenderer.firstFrame = true;
        Targeting.setLockedImage(this.backImage);
    }

    public final void buildScrollList() {
        Widget header = new MenuGroup("Jungle Adventures 2");
        // The blank line and version line are added only on Android or iOS, so other platforms
        // show the heading alone.
        if (PlatformService.isAndroid() || PlatformService.isIOS()) {
            header.addChild(new TextWidget(" "));
            header.addChild(new TextWidget("Version " + Utility.getAppVersionName()));
        }

        Widget copyright = buildCopyright();
        Widget credits = buildCredits();

        Bitmap2 socialIconFB = new Bitmap2("Images/GUI/Credits/fb.png");
        Bitmap2 socialIconTwitter = new Bitmap2("Images/GUI/Credits/twitter.png");

        // The frame ids 0 and 2 are the values onPointerPressed gets back from spriteIdAt to
        // choose which link to open.
        GameEntity[] socialSprites = new GameEntity[]{
                GameEntity.createFromFrame(0, 300.0f, 100.0f, socialIconFB),
                GameEntity.createFromFrame(2, 500.0f, 100.0f, socialIconTwitter)
        };

        MenuGroup followTitle = new MenuGroup("FOLLOW US ON");
        if (!GameController.premiumActive) {
            // socialButtons stays null when premium is active; onPointerPressed relies on the same
            // flag to avoid touching it.
            this.socialButtons = new SpriteWidget(socialSprites);
        }

        this.creditsMenu = new MenuGroup("");
        this.creditsMenu.addChild(header);
        this.creditsMenu.addChild(new MenuGroup(""));

        this.creditsMenu.addChild(copyright);
        this.creditsMenu.addChild(new MenuGroup(""));

        this.creditsMenu.addChild(credits);

        if (!GameController.premiumActive) {
            this.creditsMenu.addChild(new MenuGroup(""));
            this.creditsMenu.addChild(followTitle);
            this.creditsMenu.addChild(new MenuGroup(""));
            this.creditsMenu.addChild(this.socialButtons);
        }


        this.creditsMenu.addChild(new MenuGroup(""));
        this.creditsMenu.addChild(new MenuGroup("THANKS FOR PLAYING!!"));
        // Places the tree at the starting offset, so the first frame already shows it at 336
        // before any scrolling.
        this.creditsMenu.layout((int) this.scrollY);
    }

    /**
     * Nests the title, company, contact, privacy-policy and disclaimer groups under an untitled
     * root with a spacer between each.
     */
    public final Widget buildCopyright() {
        Widget gameTitle = new MenuGroup("Copyright 2018");
        gameTitle.addChild(new TextWidget("~Example Studio Games Pvt Ltd."));
        gameTitle.addChild(new TextWidget(""));
        gameTitle.addChild(new TextWidget("Jungle Adventure 2|"));
        gameTitle.addChild(new TextWidget(""));
        gameTitle.addChild(new TextWidget("Game characters, Addu|, Example Studio"));
        gameTitle.addChild(new TextWidget("and logo are copyrights of Example Studio"));
        gameTitle.addChild(new TextWidget(" Games Pvt Ltd. and are protected by"));
        gameTitle.addChild(new TextWidget("copyrights and trademark laws."));
        gameTitle.addChild(new TextWidget(""));
        gameTitle.addChild(new TextWidget("All rights reserved"));

        MenuGroup companyName = new MenuGroup("Example Studio");

        MenuGroup contactUs = new MenuGroup("Info and Support");
        contactUs.addChild(new TextWidget("www.studio.example"));
        contactUs.addChild(new TextWidget("support@studio.example"));

        Widget privacyPolicy = buildPrivacyPolicy();
        Widget disclaimer = buildDisclaimer();

        Widget root = new MenuGroup("");
        root.addChild(gameTitle);
        root.addChild(new MenuGroup(""));

        root.addChild(companyName);
        root.addChild(new MenuGroup(""));

        root.addChild(contactUs);
        root.addChild(new MenuGroup(""));

        root.addChild(privacyPolicy);
        root.addChild(new MenuGroup(""));

        root.addChild(disclaimer);
        return root;
    }

    public final Widget buildPrivacyPolicy() {
        Widget privacyPolicy = new MenuGroup("Privacy Policy");
        privacyPolicy.addChild(new TextWidget("www.studio.example/privacy"));
        return privacyPolicy;
    }

    public final Widget buildDisclaimer() {
        Widget disclaimer = new MenuGroup("Disclaimer");
        disclaimer.addChild(new TextWidget("This software is provided without"));
        disclaimer.addChild(new TextWidget("warranty of any kind. Developer"));
        disclaimer.addChild(new TextWidget("will not be liable to any damages"));
        disclaimer.addChild(new TextWidget("or loss relating to your use"));
        disclaimer.addChild(new TextWidget("of this software"));
        disclaimer.addChild(new TextWidget("Visit www.studio.example"));
        disclaimer.addChild(new TextWidget("for more details"));
        return disclaimer;
    }

    /**
     * Builds one titled group per role, each ending with an empty TextWidget as a trailing gap,
     * under a CREDITS root that begins with a spacer group. The order children are added here sets
     * display order, and it differs from the order the groups are declared.
     */
    public final Widget buildCredits() {
        Widget leadTitle = new MenuGroup("Project Lead");
        leadTitle.addChild(new TextWidget("Alex Carter"));
        leadTitle.addChild(new TextWidget("Blake Morgan"));
        leadTitle.addChild(new TextWidget(""));

        Widget gameDesignTitle = new MenuGroup("Game Design");
        gameDesignTitle.addChild(new TextWidget("Blake Morgan"));
        gameDesignTitle.addChild(new TextWidget(""));

        Widget programmingTitle = new MenuGroup("Main Programming");
        programmingTitle.addChild(new TextWidget("Casey R. Lane"));
        programmingTitle.addChild(new TextWidget("Drew Palmer"));
        programmingTitle.addChild(new TextWidget("Evan T. Brooks"));
        programmingTitle.addChild(new TextWidget("Alex Carter"));
        programmingTitle.addChild(new TextWidget("Fiona K. Hart"));
        programmingTitle.addChild(new TextWidget("Grace L. Moore"));
        programmingTitle.addChild(new TextWidget(""));

        Widget additionalProgramming = new MenuGroup("Additional Programming");
        additionalProgramming.addChild(new TextWidget("Henry P. Cole"));
        additionalProgramming.addChild(new TextWidget("Iris Quinn"));
        additionalProgramming.addChild(new TextWidget(""));

        Widget gameEngineTitle = new MenuGroup("Game Engine Programming");
        gameEngineTitle.addChild(new TextWidget("Alex Carter"));
        gameEngineTitle.addChild(new TextWidget(""));

        Widget portOnIos = new MenuGroup("Ported on iOS by");
        portOnIos.addChild(new TextWidget("Casey R. Lane"));
        portOnIos.addChild(new TextWidget(""));

        Widget portOnWindows = new MenuGroup("Ported on Windows by");
        portOnWindows.addChild(new TextWidget("Casey R. Lane"));
        portOnWindows.addChild(new TextWidget(""));

        Widget artLead = new MenuGroup("Main Game Art");
        artLead.addChild(new TextWidget("Jack M. Reed"));
        artLead.addChild(new TextWidget("Kara Nolan"));
        artLead.addChild(new TextWidget("Lena Price"));
        artLead.addChild(new TextWidget("Miles Grant"));
        artLead.addChild(new TextWidget("Nora Ellis"));
        artLead.addChild(new TextWidget("Owen J. Ford"));
        artLead.addChild(new TextWidget(""));

        Widget compositionTitle = new MenuGroup("Art Composition");
        compositionTitle.addChild(new TextWidget("Jack M. Reed"));
        compositionTitle.addChild(new TextWidget("Kara Nolan"));
        compositionTitle.addChild(new TextWidget("Lena Price"));
        compositionTitle.addChild(new TextWidget("Owen J. Ford"));
        compositionTitle.addChild(new TextWidget(""));

        Widget sketchMasterTitle = new MenuGroup("Character Sketches");
        sketchMasterTitle.addChild(new TextWidget("Nora Ellis"));
        sketchMasterTitle.addChild(new TextWidget(""));

        MenuGroup vfxTitle = new MenuGroup("Visual Effects");
        vfxTitle.addChild(new TextWidget("Paul H. Stone"));
        vfxTitle.addChild(new TextWidget("Blake Morgan"));
        vfxTitle.addChild(new TextWidget(""));

        Widget animationTitle = new MenuGroup("Animation");
        animationTitle.addChild(new TextWidget("Paul H. Stone"));
        animationTitle.addChild(new TextWidget("Blake Morgan"));
        animationTitle.addChild(new TextWidget(""));

        Widget animationAsstTitle = new MenuGroup("Animation Assistance");
        animationAsstTitle.addChild(new TextWidget("Quinn Avery"));
        animationAsstTitle.addChild(new TextWidget(""));

        Widget storyTitle = new MenuGroup("Story Strip Art");
        storyTitle.addChild(new TextWidget("Rosa Bennett"));
        storyTitle.addChild(new TextWidget("Sam W. Porter"));
        storyTitle.addChild(new TextWidget("Nora Ellis"));
        storyTitle.addChild(new TextWidget("Tara Hughes"));
        storyTitle.addChild(new TextWidget(""));

        Widget stStoreArtTitle = new MenuGroup("Store GUI Art");
        stStoreArtTitle.addChild(new TextWidget("Uma Foster"));
        stStoreArtTitle.addChild(new TextWidget("Paul H. Stone"));
        stStoreArtTitle.addChild(new TextWidget(""));

        Widget storyWriterTitle = new MenuGroup("Story Writer");
        storyWriterTitle.addChild(new TextWidget("Blake Morgan"));
        storyWriterTitle.addChild(new TextWidget(""));

        MenuGroup levelDesignTitle = new MenuGroup("Level Design");
        levelDesignTitle.addChild(new TextWidget("Victor Hale"));
        levelDesignTitle.addChild(new TextWidget("Uma Foster"));
        levelDesignTitle.addChild(new TextWidget("Wade Turner"));
        levelDesignTitle.addChild(new TextWidget("Xavier Bell"));
        levelDesignTitle.addChild(new TextWidget("Yara N. Wells"));
        levelDesignTitle.addChild(new TextWidget(""));

        MenuGroup ldDirectorTitle = new MenuGroup("Level Design Direction");
        ldDirectorTitle.addChild(new TextWidget("Blake Morgan"));
        ldDirectorTitle.addChild(new TextWidget(""));

        MenuGroup testingTitle = new MenuGroup("Testing");
        testingTitle.addChild(new TextWidget("Uma Foster"));
        testingTitle.addChild(new TextWidget("Wade Turner"));
        testingTitle.addChild(new TextWidget("Blake Morgan"));
        testingTitle.addChild(new TextWidget(""));

        MenuGroup musicTitle = new MenuGroup("Music");
        musicTitle.addChild(new TextWidget("On the Ropes"));
        musicTitle.addChild(new TextWidget("Music by Zane Miller"));
        musicTitle.addChild(new TextWidget("www.music.example"));
        musicTitle.addChild(new TextWidget(""));

        MenuGroup renderingTitle = new MenuGroup("Rendering Engine");
        renderingTitle.addChild(new TextWidget("libGDX"));
        renderingTitle.addChild(new TextWidget(""));

        Widget root = new MenuGroup("CREDITS");
        root.addChild(new MenuGroup(""));
        root.addChild(leadTitle);
        root.addChild(gameDesignTitle);
        root.addChild(programmingTitle);
        root.addChild(additionalProgramming);
        root.addChild(gameEngineTitle);
        root.addChild(artLead);
        root.addChild(compositionTitle);
        root.addChild(sketchMasterTitle);
        root.addChild(vfxTitle);
        root.addChild(animationTitle);
        root.addChild(animationAsstTitle);
        root.addChild(storyTitle);
        root.addChild(stStoreArtTitle);
        root.addChild(storyWriterTitle);
        root.addChild(ldDirectorTitle);
        root.addChild(levelDesignTitle);
        root.addChild(testingTitle);
        root.addChild(musicTitle);
        root.addChild(renderingTitle);
        return root;
    }

    /**
     * Shared exit path for the back button, key code 101 and requestExit; it switches to view 501
     * through the controller's ad-aware change.
     */
    public final void goBack() {

        GameController.changeViewWithAd(501);
    }

    /**
     * True when the point lies outside the rectangle x 40..760, y 24..456. For example, (400, 20)
     * is outside because y is below 24, and a drag reaching it is treated as a release.
     */
    public final boolean isOutsideBounds(int x, int y) {
        return ((float) y) < 24.0f || ((float) y) > 456.0f || ((float) x) < 40.0f || ((float) x) > 760.0f;
    }

    /**
     * A failure to load either font is printed and ignored, so the constructor keeps building
     * widgets.
     */
    public final void loadFonts() {
        try {
            MenuGroup.setFont(new SpriteFont("Images/GUI/Credits/headingFont", "CH"), 10);
            TextWidget.setFont(new SpriteFont("Images/GUI/Credits/contentFont", "CC"), 5);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void loadImages() {
        Bitmap2 bitmap2 = new Bitmap2("Images/GUI/Help/back");
        this.backImage = bitmap2;

        Bitmap2 bitmap22 = new Bitmap2("Images/GUI/Help/privacySetting_");
        this.privacyImage = bitmap22;

        this.backgroundImage = new Bitmap2("Images/GUI/Credits/creditsBG.png");


        // Both button entities are created with frame 12 and a 100 by 100 size. The back button
        // sits at (80, 48) and the privacy button at (80, 432), taken from scrollBounds.
        Position boundsPosition = new Position();
        this.scrollBounds = boundsPosition;
        boundsPosition.x = 80.0f;
        this.scrollBounds.y = 432.0f;
        this.backButton = GameEntity.createFromFrameSized(12, 80.0f, 48.0f, this.backImage, 100.0f, 100.0f);

        Position position = this.scrollBounds;
        this.privacyButton = GameEntity.createFromFrameSized(12, (int) position.x, (int) position.y, this.privacyImage, 100.0f, 100.0f);
    }

    /**
     * Releases this screen's own resources first through update2, then the shared cleanup and all
     * loaded packages.
     */
    @Override
    public void dispose() {
        update2();
        GameCleanup.disposeAll();
        Bitmap2.disposeAllPackages();
        if (pendingScreen == 506) {
            ScreenManager.disposeMusic();
        }
    }

    /**
     * Disposes and nulls each owned widget, image, position, entity and timer, skipping any that
     * are already null. Repeat calls therefore do nothing harmful. The disposing flag guards
     * against the body re-entering itself while it runs and is cleared at the end.
     */
    @Override
    public void update2() {
        if (!this.disposing) {
            this.disposing = true;
            Widget widget = this.creditsMenu;
            if (widget != null) {
                widget.dispose();
            }
            this.creditsMenu = null;
            SpriteWidget spriteWidget = this.socialButtons;
            if (spriteWidget != null) {
                spriteWidget.dispose();
            }
            this.socialButtons = null;
            Bitmap2 bitmap2 = this.backImage;
            if (bitmap2 != null) {
                bitmap2.dispose();
            }
            this.backImage = null;
            Bitmap2 bitmap22 = this.privacyImage;
            if (bitmap22 != null) {
                bitmap22.dispose();
            }

            this.privacyImage = null;
            Bitmap2 bitmap23 = this.backgroundImage;
            if (bitmap23 != null) {
                bitmap23.dispose();
            }
            this.backgroundImage = null;
            Position position = this.scrollBounds;
            if (position != null) {
                position.release();
            }
            this.scrollBounds = null;
            GameEntity gameEntity = this.backButton;
            if (gameEntity != null) {
                gameEntity.dispose();
            }
            this.backButton = null;
            GameEntity gameEntity2 = this.privacyButton;
            if (gameEntity2 != null) {
                gameEntity2.dispose();
            }
            this.privacyButton = null;
            FrameTimer timer = this.transitionEffect;
            if (timer != null) {
                timer.dispose();
            }
            this.transitionEffect = null;
            this.disposing = false;
        }
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onResult(String result) {
    }

    /**
     * Runs one scroll step per call unless an exit was requested, in which case it calls goBack
     * and skips scrolling.
     */
    @Override
    public void onPause() {
        if (this.exitRequested) {
            goBack();
            return;
        }
        if (this.transitionEffect.tickAndCheckExpired()) {
            this.transitionEffect.stop();
        }
        // The new offset is old offset minus speed plus drag delta. For example, 336 - 1 + 10
        // after a 10-pixel downward drag gives 345. With no drag it gives 335, so the list moves
        // up by one per call.
        float offset = this.scrollY - this.scrollSpeed + (this.scrollVelocity * 1.0f);
        this.scrollY = offset;
        this.scrollVelocity = 0.0f;
        this.creditsMenu.layout(offset);
        // restart the scroll once the list has left the screen
        if (this.creditsMenu.y < 0.0f) {
            // 480 restarts the list from below the visible area.
            this.scrollY = 480.0f;
        }
        if (this.creditsMenu.x > 480.0f) {
            this.scrollY = 480.0f;
        }
    }

    @Override
    public void onResume() {
    }

    /**
     * A tap can open a social link and also start tracking a drag, because the pointer bookkeeping
     * below always runs after the link check.
     */
    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        if (!GameController.premiumActive) {
            // spriteIdAt returns the frame id of the sprite under the point; ids other than 0 and
            // 2 fall through with no action.
            switch (this.socialButtons.spriteIdAt(x, y)) {
                case 0:
                    PlatformService.openUrl("https://facebook.com/ExampleStudio");
                    break;
                case 2:
                    PlatformService.openUrl("https://twitter.com/ExampleStudio");
                    break;
            }
        }

        this.activePointer = pointerId;
        this.lastTouchY = (float) y;
        this.scrollVelocity = 0.0f;
        // The privacy button reacts only when it is shown, no privacy call is in progress, both
        // objects exist, the point hits it and the timer is idle. Starting the timer blocks
        // repeated taps until onPause sees it expire.
        if (this.showPrivacyButton && !this.inputBusy && this.privacyButton != null && this.transitionEffect != null && this.privacyButton.containsPoint(x, y) && !this.transitionEffect.isRunning()) {
            this.transitionEffect.start();
            this.inputBusy = true;

            GameController.playClickSound();
            PrivacySettings.show(true);

            this.inputBusy = false;
            // With the bonus pack active, drag tracking is cancelled after the privacy screen
            // returns, so later drags from this pointer no longer scroll.
            if (GameController.bonusPackActive) {
                this.scrollVelocity = 0.0f;
                this.activePointer = -99;
            }
        }
    }

    /**
     * Ends drag tracking for every pointer and treats the release point as a back-button tap. It
     * is also called from onPointerDragged when a drag leaves the bounds.
     */
    @Override
    public void onPointerReleased(int pointerId, int x, int y) {
        this.scrollVelocity = 0.0f;
        this.activePointer = -99;
        if (this.backButton.containsPoint(x, y)) {
            GameController.playClickSound();
            goBack();
        }
    }

    @Override
    public void onPointerUp(int x, int y) {
    }

    /**
     * Only the tracked pointer scrolls. The delta is measured from the previous drag or press
     * position. For example, moving from y 200 to 212 stores 12, which the next onPause adds to
     * scrollY.
     */
    @Override
    public void onPointerDragged(int pointerId, int x, int y) {
        if (this.activePointer == pointerId) {
            this.scrollVelocity = ((float) y) - this.lastTouchY;
            this.lastTouchY = (float) y;
            if (isOutsideBounds(x, y)) {
                onPointerReleased(pointerId, x, y);
            }
        }
    }

    /**
     * Key 114 doubles the speed on each key-down (1, 2, 4...). Key 115 multiplies it by -2, so 1
     * becomes -2 and the list moves back down, and repeated presses keep flipping the sign. Key
     * 101 leaves the screen, and any other key is ignored.
     */
    @Override
    public void onKeyDown(int keyCode) {
        if (keyCode != 114) {
            if (keyCode != 115) {
                if (keyCode != 101) {
                    return;
                }
                goBack();
                return;
            }
            this.scrollSpeed *= -2.0f;
            return;
        }
        this.scrollSpeed *= 2.0f;
    }

    /**
     * Releasing either speed key restores the default speed of 1, undoing any doubling or
     * reversal.
     */
    @Override
    public void onKeyUp(int keyCode) {
        if (keyCode == 114 || keyCode == 115) {
            this.scrollSpeed = 1.0f;
        }
    }

    @Override
    public void onKeyPress(int keyCode) {
    }

    @Override
    public void onEvent(String event) {
    }

    @Override
    public void onEnter() {
    }

    /**
     * Only sets a flag; the exit happens on the next onPause call, which calls goBack instead of
     * scrolling.
     */
    @Override
    public void requestExit() {
        this.exitRequested = true;
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch polygonSpriteBatch, float deltaTime) {
    }

    /**
     * Draws in back-to-front order: cleared screen, background, scrolling list, privacy button
     * when enabled, then the back button on top.
     */
    @Override
    public void draw(PolygonSpriteBatch batch) {
        Bitmap2.clearScreen();
        Bitmap2 bitmap2 = this.backgroundImage;
        // Centers the background on (400, 240). For example, a 1000 by 600 image is drawn at
        // (-100, -60).
        Bitmap2.draw(batch, bitmap2, 400 - (bitmap2.getWidth() / 2), 240 - (this.backgroundImage.getHeight3() / 2));


        this.creditsMenu.draw(batch);


        if (this.showPrivacyButton) {
            this.privacyButton.draw(batch);
        }
        this.backButton.draw(batch);
    }

    @Override
    public void drawModels(ModelBatch modelBatch) {
    }
}
