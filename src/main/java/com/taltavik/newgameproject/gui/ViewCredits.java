/*
 * Shows a scrolling credits screen. The constructor loads the credits image package and configures
 * the heading and content fonts. It then builds a tree of CreditCategory and CreditContent nodes
 * rooted at creditList, loads the button images and starts a cooldown timer. Each updateView call
 * moves scrollY by scrollSpeed plus any pending touch delta, lays the tree out at that offset and
 * wraps it back to 480 once it leaves the screen. onTouchDragged records a pointer id and y,
 * onTouchStart turns later y movement of that id into scrollDelta, and resetBusy with deallocate
 * releases images, buttons and the timer.
 */
package com.taltavik.newgameproject.gui;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.ButtonExtractor;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.ButtonSelector;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.privacy.PermissionManager;
import com.taltavik.riextensions.utilities.Utility;

public class ViewCredits extends GameView {
    /**
     * Static, so it outlives any one instance. reset() clears it to 0, and deallocate releases
     * music only when it equals 506.
     */
    public static int screenId;

    public static String statusMessage;

    /**
     * Root of the credit tree. updateView lays it out at scrollY and then reads its top and bottom
     * edges to decide when to wrap.
     */
    public CreditComponent creditList;

    public Bitmap backImage;
    public GUIObject backButton;
    /**
     * Placement of the privacy button. loadImages casts its x and y to int when creating that
     * button.
     */
    public Point buttonPosition;

    public Bitmap privacyImage;
    public GUIObject privacyButton;
    public boolean privacyBusy = false;

    public Bitmap backgroundImage;
    /**
     * scrollY is the vertical offset passed to layout, and scrollSpeed is subtracted from it on
     * every update. A positive speed therefore lowers scrollY each update, and a negative speed
     * raises it.
     */
    public float scrollY, scrollSpeed;

    /**
     * Set by update() and acted on at the start of the next updateView, so leaving the screen
     * happens inside the update step.
     */
    public boolean closeRequested;

    public CreditsFloatingButton socialButtons;
    /**
     * While this timer is running, taps on the privacy button are ignored. It is started here and
     * again on each accepted tap.
     */
    public FrameTimer cooldownTimer;
    /**
     * Decides whether the privacy button is drawn and whether it accepts taps.
     */
    public boolean privacyEnabled;

    /**
     * Guard flag checked at the top of resetBusy.
     */
    public boolean disposed = false;

    public ViewCredits() {

        super("ViewCredits");
        index = 502;
        scrollSpeed = 1f;
        // Starting offset for the list. buildCredits uses it for the first layout.
        scrollY = 336;
        Bitmap.loadPackage("/Images/GUI/Credits/package");
        configureFonts();
        buildCredits();
        // loadImages must run before the setTargetBitmap call below, since backImage is only
        // assigned there. Called earlier, backImage would still be null.
        loadImages();
        cooldownTimer = new FrameTimer(2f);
        // Starting the timer at once blocks the privacy button until updateView sees tick() return
        // true and stops the timer.
        cooldownTimer.start();
        // privacyEnabled copies the platform's answer, so the button is neither drawn nor
        // hit-tested when settings should not be shown.
        if (Utility.shouldShowPrivacySettings()) {
            privacyEnabled = true;
        } else {
            privacyEnabled = false;
        }
        closeRequested = false;
        ButtonExtractor.firstPass = true;
        ButtonSelector.setTargetBitmap(backImage);
    }

    /**
     * Clears both statics. They are not tied to any one instance, so values from an earlier screen
     * remain until this runs.
     */
    public static void reset() {
        screenId = 0;
        statusMessage = null;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void updateView() {

        // Checked before scrolling so that no further layout happens once an exit was requested.
        if (closeRequested) {
            exitToMenu();
            return;
        }
        // Stopping the timer makes isRunning() false, which lets onTouchDragged accept the next
        // privacy tap.
        if (cooldownTimer.tick()) {
            cooldownTimer.stop();
        }

        // Example: scrollY 336, speed 1 and no drag gives 335. A drag delta of +12 gives 336 - 1 +
        // 12 = 347, so the list follows the finger downward. scrollDelta is then cleared so each
        // drag movement is applied only once.
        scrollY = scrollY - scrollSpeed + scrollDelta * 1f;
        scrollDelta = 0;
        creditList.layout(scrollY);

        // A bottom edge above 0 means the whole list has scrolled off the top, so it restarts from
        // offset 480.
        if (creditList.bottom < 0) {
            scrollY = 480;
        }

        // With a negative speed the list can drift below the 480-pixel height. This case also
        // resets to 480, so the top edge sits at the lower border again.
        if (creditList.top > 480) {
            scrollY = 480;
        }

    }

    @Override
    public void handleEvent(String eventName) {

    }

    @Override
    public void handleKey(int keyCode) {
    }

    //region Create Credits
    public final CreditComponent buildLegalCredits() {
        // Builds the legal, contact, privacy and disclaimer subtree. Content rows with an empty
        // string sit between text lines, and untitled categories sit between subsections.
        CreditComponent legalCopyright = new CreditCategory("Copyright 2018");
        legalCopyright.add(new CreditContent("~Pinecone Works Studio"));
        legalCopyright.add(new CreditContent(""));
        legalCopyright.add(new CreditContent("Jungle Adventure 2|"));
        legalCopyright.add(new CreditContent(""));
        legalCopyright.add(new CreditContent("Game characters, Addu|, Pinecone Works"));
        legalCopyright.add(new CreditContent("and logo are copyrights of Pinecone Works"));
        legalCopyright.add(new CreditContent(" Studio and are protected by"));
        legalCopyright.add(new CreditContent("copyrights and trademark laws."));
        legalCopyright.add(new CreditContent(""));
        legalCopyright.add(new CreditContent("All rights reserved"));

        // Has no children, so only its title appears.
        CreditCategory company = new CreditCategory("Pinecone Works");

        CreditComponent info = new CreditCategory("Info and Support");
        info.add(new CreditContent("www.pineconeworks.example"));
        info.add(new CreditContent("support@pineconeworks.example"));

        CreditComponent privacyPolicy = buildPrivacyPolicy();

        CreditComponent disclaimer = buildDisclaimer();

        // The untitled wrapper collects the subsections in display order, with an empty category
        // between each pair.
        CreditComponent authenticity = new CreditCategory("");
        authenticity.add(legalCopyright);
        authenticity.add(new CreditCategory(""));
        authenticity.add(company);
        authenticity.add(new CreditCategory(""));
        authenticity.add(info);
        authenticity.add(new CreditCategory(""));
        authenticity.add(privacyPolicy);
        authenticity.add(new CreditCategory(""));
        authenticity.add(disclaimer);
        return authenticity;
    }

    /**
     * Builds the team subtree. Each section ends with an empty content row, and the root lists the
     * sections in the order they are added below.
     */
    public final CreditComponent buildTeamCredits() {
        CreditComponent leadSection = new CreditCategory("Project Lead");
        leadSection.add(new CreditContent("Alan Carter"));
        leadSection.add(new CreditContent("Brian Foster"));
        leadSection.add(new CreditContent(""));

        CreditComponent gameDesignSection = new CreditCategory("Game Design");
        gameDesignSection.add(new CreditContent("Brian Foster"));
        gameDesignSection.add(new CreditContent(""));

        CreditComponent mainProgramingSection = new CreditCategory("Main Programming");
        mainProgramingSection.add(new CreditContent("Colin Grant"));
        mainProgramingSection.add(new CreditContent("Derek Hale"));
        mainProgramingSection.add(new CreditContent("Evan Irwin"));
        mainProgramingSection.add(new CreditContent("Alan Carter"));
        mainProgramingSection.add(new CreditContent("Fiona James"));
        mainProgramingSection.add(new CreditContent("Grace Kelso"));
        mainProgramingSection.add(new CreditContent(""));

        CreditComponent additionalProgramingSection = new CreditCategory("Additional Programming");
        additionalProgramingSection.add(new CreditContent("Henry Lamb"));
        additionalProgramingSection.add(new CreditContent("Irene Moss"));
        additionalProgramingSection.add(new CreditContent(""));

        CreditComponent engineProgramingSection = new CreditCategory("Game Engine Programming");
        engineProgramingSection.add(new CreditContent("Alan Carter"));
        engineProgramingSection.add(new CreditContent(""));


        CreditComponent portedOniOS = new CreditCategory("Ported on iOS by");
        portedOniOS.add(new CreditContent("Colin Grant"));
        portedOniOS.add(new CreditContent(""));

        CreditComponent portedOnWindows = new CreditCategory("Ported on Windows by");
        portedOnWindows.add(new CreditContent("Colin Grant"));
        portedOnWindows.add(new CreditContent(""));

        CreditComponent mainGameArt = new CreditCategory("Main Game Art");
        mainGameArt.add(new CreditContent("Jack Norris"));
        mainGameArt.add(new CreditContent("Karen Olsen"));
        mainGameArt.add(new CreditContent("Laura Price"));
        mainGameArt.add(new CreditContent("Martin Quinn"));
        mainGameArt.add(new CreditContent("Nathan Reed"));
        mainGameArt.add(new CreditContent("Oscar Stone"));
        mainGameArt.add(new CreditContent(""));


        CreditComponent artCompositionSection = new CreditCategory("Art Composition");
        artCompositionSection.add(new CreditContent("Jack Norris"));
        artCompositionSection.add(new CreditContent("Karen Olsen"));
        artCompositionSection.add(new CreditContent("Laura Price"));
        artCompositionSection.add(new CreditContent("Oscar Stone"));
        artCompositionSection.add(new CreditContent(""));

        CreditComponent charaterArt = new CreditCategory("Character Sketches");
        charaterArt.add(new CreditContent("Nathan Reed"));
        charaterArt.add(new CreditContent(""));

        CreditCategory vfx = new CreditCategory("Visual Effects");
        vfx.add(new CreditContent("Peter Turner"));
        vfx.add(new CreditContent("Brian Foster"));
        vfx.add(new CreditContent(""));

        CreditComponent animationSection = new CreditCategory("Animation");
        animationSection.add(new CreditContent("Peter Turner"));
        animationSection.add(new CreditContent("Brian Foster"));
        animationSection.add(new CreditContent(""));

        CreditComponent animationAssistanceSection = new CreditCategory("Animation Assistance");
        animationAssistanceSection.add(new CreditContent("Quentin Vale"));
        animationAssistanceSection.add(new CreditContent(""));

        CreditComponent storyStrips = new CreditCategory("Story Strip Art");
        storyStrips.add(new CreditContent("Rachel Ward"));
        storyStrips.add(new CreditContent("Samuel Young"));
        storyStrips.add(new CreditContent("Nathan Reed"));
        storyStrips.add(new CreditContent("Thomas Abbott"));
        storyStrips.add(new CreditContent(""));

        CreditComponent storeArtSection = new CreditCategory("Store GUI Art");
        storeArtSection.add(new CreditContent("Victor Bell"));
        storeArtSection.add(new CreditContent("Peter Turner"));
        storeArtSection.add(new CreditContent(""));

        CreditComponent storyWriterSection = new CreditCategory("Story Writer");
        storyWriterSection.add(new CreditContent("Brian Foster"));
        storyWriterSection.add(new CreditContent(""));

        CreditCategory levelDesignSection = new CreditCategory("Level Design");
        levelDesignSection.add(new CreditContent("Walter Cross"));
        levelDesignSection.add(new CreditContent("Victor Bell"));
        levelDesignSection.add(new CreditContent("Xavier Dunn"));
        levelDesignSection.add(new CreditContent("Yusuf Ellis"));
        levelDesignSection.add(new CreditContent("Zachary Flynn"));
        levelDesignSection.add(new CreditContent(""));

        CreditCategory levelDesignDirectionSection = new CreditCategory("Level Design Direction");
        levelDesignDirectionSection.add(new CreditContent("Brian Foster"));
        levelDesignDirectionSection.add(new CreditContent(""));

        CreditCategory testingSection = new CreditCategory("Testing");
        testingSection.add(new CreditContent("Victor Bell"));
        testingSection.add(new CreditContent("Xavier Dunn"));
        testingSection.add(new CreditContent("Brian Foster"));
        testingSection.add(new CreditContent(""));

        CreditCategory musicSection = new CreditCategory("Music");
        musicSection.add(new CreditContent("On the Ropes"));
        musicSection.add(new CreditContent("Music by Leo Hart"));
        musicSection.add(new CreditContent("www.musicsite.example"));
        musicSection.add(new CreditContent(""));

        CreditCategory soundFxSection = new CreditCategory("Rendering Engine");
        soundFxSection.add(new CreditContent("libGDX"));
        soundFxSection.add(new CreditContent(""));


        // The root starts with an untitled category. Level Design Direction is added before Level
        // Design, so it is shown first.
        CreditComponent credits = new CreditCategory("CREDITS");
        credits.add(new CreditCategory(""));
        credits.add(leadSection);

        credits.add(gameDesignSection);
        credits.add(mainProgramingSection);

        credits.add(additionalProgramingSection);
        credits.add(engineProgramingSection);

        credits.add(mainGameArt);
        credits.add(artCompositionSection);

        credits.add(charaterArt);
        credits.add(vfx);
        credits.add(animationSection);
        credits.add(animationAssistanceSection);


        credits.add(storyStrips);
        credits.add(storeArtSection);
        credits.add(storyWriterSection);
        credits.add(levelDesignDirectionSection);
        credits.add(levelDesignSection);
        credits.add(testingSection);
        credits.add(musicSection);
        credits.add(soundFxSection);
        return credits;
    }

    /**
     * Disclaimer text is split into short rows, one CreditContent per displayed line.
     */
    public final CreditComponent buildDisclaimer() {
        CreditComponent disclaimer = new CreditCategory("Disclaimer");
        disclaimer.add(new CreditContent("This software is provided without"));
        disclaimer.add(new CreditContent("warranty of any kind. Developer"));
        disclaimer.add(new CreditContent("will not be liable to any damages"));
        disclaimer.add(new CreditContent("or loss relating to your use"));
        disclaimer.add(new CreditContent("of this software"));
        disclaimer.add(new CreditContent("Visit www.pineconeworks.example"));
        disclaimer.add(new CreditContent("for more details"));
        return disclaimer;
    }

    public final CreditComponent buildPrivacyPolicy() {
        CreditComponent privacyPolicy = new CreditCategory("Privacy Policy");
        privacyPolicy.add(new CreditContent("www.pineconeworks.example/privacy"));
        return privacyPolicy;
    }

    //endregion

    public final void exitToMenu() {
        // Every exit path of this screen (closeRequested, the exit key, the back button) goes
        // through this call with view id 501.
        Game.changeViewWithAds(501);
    }

    public final void loadImages() {
        backImage = new Bitmap("Images/GUI/Help/back");
        privacyImage = new Bitmap("Images/GUI/Help/privacySetting_");
        // Drawn centered on (400, 240) in renderOverlay.
        backgroundImage = new Bitmap("Images/GUI/Credits/creditsBG.png");

        buttonPosition = new Point();
        buttonPosition.x = 80;
        buttonPosition.y = 432;


        // Back button at (80, 48). The privacy button takes its coordinates from buttonPosition,
        // (80, 432).
        backButton = GUIObject.createImage(12, 80, 48, backImage, 100, 100);
        privacyButton = GUIObject.createImage(12, (int) buttonPosition.x, (int) buttonPosition.y, privacyImage, 100, 100);
    }

    public final void buildCredits() {
        CreditComponent head = new CreditCategory("Jungle Adventures 2");
        // The version row, with a spacer above it, is added only on Android or iOS.
        if (PlatformService.isAndroid() || PlatformService.isIos()) {
            head.add(new CreditContent(" "));
            head.add(new CreditContent("Version " + Utility.getAppVersion()));
        }
        CreditComponent authenticity = buildLegalCredits();
        CreditComponent credits = buildTeamCredits();
        CreditCategory followUsSection = new CreditCategory("FOLLOW US ON");
        // The two social buttons are created with ids 0 and 2. These match the cases tested in
        // onTouchDragged.
        GUIObject[] socialNetworks = new GUIObject[2];

        socialNetworks[0] = GUIObject.createFromBitmap(0, 300, 100, new Bitmap("Images/GUI/Credits/fb.png"));
        socialNetworks[1] = GUIObject.createFromBitmap(2, 500, 100, new Bitmap("Images/GUI/Credits/twitter.png"));

        // Social buttons are only created when they are not hidden
        if (!(Game.hideSocialButtons)) {
            socialButtons = new CreditsFloatingButton(socialNetworks);
        }

        // Top-level order: header, legal block, team credits, an optional follow section, then the
        // closing line. An untitled category separates each of these parts.
        creditList = new CreditCategory("");
        creditList.add(head);
        creditList.add(new CreditCategory(""));
        creditList.add(authenticity);
        creditList.add(new CreditCategory(""));
        creditList.add(credits);

        // Social section is only listed when the buttons are not hidden
        if (!(Game.hideSocialButtons)) {
            creditList.add(new CreditCategory(""));
            creditList.add(followUsSection);
            creditList.add(new CreditCategory(""));
            creditList.add(socialButtons);
        }

        creditList.add(new CreditCategory(""));
        creditList.add(new CreditCategory("THANKS FOR PLAYING!!"));
        // Lays the tree out once at the starting offset of 336, so it already has positions before
        // the first updateView.
        creditList.layout((int) (scrollY));
    }

    public final boolean isOutOfBounds(int x, int y) {
        // Treats an 800x480 area with margins of 24 at the top and bottom and 40 at the sides as
        // in bounds. Example: y = 10 is below 24 and x = 770 is above 760, so either point is out
        // of bounds.
        if ((y < 24) || (y > 480 - 24) || (x < 40) || (x > 800 - 40)) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onResize(int w, int h) {
    }


    public final void configureFonts() {
        try {
            // Heading and content fonts are set through static configure calls. If loading fails,
            // the stack trace is printed and construction continues.
            CreditCategory.configure(new GameFont("Images/GUI/Credits/headingFont", "CH"), 10);
            CreditContent.configure(new GameFont("Images/GUI/Credits/contentFont", "CC"), 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleCommand(String command) {

    }

    @Override
    public void handleText(String text) {
    }

    @Override
    public void onKeyDown(int key) {
        // Key 114 doubles the current speed on each press. Key 115 negates and doubles it, so a
        // speed of 1 becomes -2 and the list moves the other way; pressing it again gives 4. Key
        // 101 exits.
        if (key == 114) {
            scrollSpeed *= 2;
        } else if (key == 115) {
            scrollSpeed = -scrollSpeed * 2;
        } else if (key == 101) {
            exitToMenu();
        }
    }

    @Override
    public void onKeyUp(int key) {
        // Releasing either speed key restores the default speed of 1, whatever multiplier was
        // reached.
        if (key == 114 || key == 115) {
            scrollSpeed = 1;
        }
    }

    @Override
    public void update() {
        // The next updateView call sees this flag and exits to the menu.
        closeRequested = true;
    }

    @Override
    public void renderSprites(PolygonSpriteBatch pbGL, float deltaTime) {
    }

    @Override
    public void render3D(ModelBatch modelBatch) {
    }

    @Override
    public void renderOverlay(PolygonSpriteBatch pbGL) {
        Bitmap.resetDrawState();
        // Centers the background on (400, 240) using half its width and height.
        Bitmap.drawBitmap(pbGL, backgroundImage, 400 - (backgroundImage.getWidth() / 2), 240 - (backgroundImage.getHeight() / 2));

        // The list is painted over the background. The buttons are drawn last, so they stay on top
        // of scrolling text.
        creditList.paint(pbGL);
        // Draw privacy settings button
        if (privacyEnabled) {
            privacyButton.draw(pbGL);
        }
        //Draw back button
        backButton.draw(pbGL);

    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onTouchStart(int id, int x, int y) {

        // Only the pointer recorded by onTouchDragged is tracked. Example: lastTouchY 200 and y
        // 212 give scrollDelta 12, which the next updateView adds to scrollY.
        if (touchId != id)
            return;
        scrollDelta = y - lastTouchY;
        lastTouchY = y;

        // Moving outside the bounds ends the touch through onTouchUp, which also runs the
        // back-button check at that point.
        if (isOutOfBounds(x, y)) {
            onTouchUp(id, x, y);
        }
    }

    public float scrollDelta;
    public int touchId;
    public float lastTouchY;


    @Override
    public void onTouchDragged(int id, int x, int y) {
        // socialButtons exists only when the social buttons are not hidden, so this guard prevents
        // calling getButtonAt on null. Ids 0 and 2 each open their network's page, and any other
        // result does nothing.
        if (!(Game.hideSocialButtons)) {
            switch (socialButtons.getButtonAt(x, y)) {
                case 0: //facebook
                    PlatformService.openUrl("https://facebook.com/PineconeWorks");
                    break;
                case 2: //twitter
                    PlatformService.openUrl("https://twitter.com/PineconeWorks");
                    break;
                default://do nothing
                    break;
            }
        }
        // Records the pointer and its y and clears any pending delta, so the next onTouchStart
        // measures movement from here.
        touchId = id;
        lastTouchY = y;
        scrollDelta = 0;
        // A privacy tap needs all of these: the button enabled, no open request in progress, the
        // button and timer present, a hit inside the button, and the cooldown not running.
        // Restarting the timer makes further taps in the cooldown window do nothing.
        if (privacyEnabled && !privacyBusy) {
            if (privacyButton != null && cooldownTimer != null) {
                if (privacyButton.contains(x, y)) {
                    if (!cooldownTimer.isRunning()) {
                        cooldownTimer.start();
                        privacyBusy = true;
                        Game.playClickSound();
                        PermissionManager.openPrivacySettings(true);
                        privacyBusy = false;
                        // Setting touchId to -99 makes onTouchStart ignore this pointer, so the
                        // drag that opened settings does not scroll the list.
                        if (Game.cancelTouchAfterPrivacy) {
                            scrollDelta = 0;
                            touchId = -99;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onTouchUp(int id, int x, int y) {
        // Clears the pending delta and sets touchId to -99, so no further scrolling occurs until
        // onTouchDragged records a pointer again.
        scrollDelta = 0;
        touchId = -99;
        if (backButton.contains(x, y)) {
            Game.playClickSound();
            exitToMenu();
        }
    }

    @Override
    public void resetBusy() {

        // Each resource is null-checked before release and then set to null, so a second call
        // finds nothing left to release.
        if(disposed) return;

        disposed = true;
        if (creditList != null) creditList.dispose();
        creditList = null;
        if (socialButtons != null) socialButtons.dispose();
        socialButtons = null;
        if (backImage != null) backImage.dispose();
        backImage = null;
        if (privacyImage != null) privacyImage.dispose();
        privacyImage = null;
        if (backgroundImage != null) backgroundImage.dispose();
        backgroundImage = null;
        if (buttonPosition != null) buttonPosition.unlock();
        buttonPosition = null;
        if (backButton != null) backButton.release();
        backButton = null;
        if (privacyButton != null) privacyButton.release();
        privacyButton = null;
        if (cooldownTimer != null) cooldownTimer.releaseLock();
        cooldownTimer = null;


        disposed = false;
    }

    public static void prepare() {

    }

    @Override
    public void deallocate() {

        // Instance resources are released first, then shared statics and every loaded bitmap.
        // Music is released only when screenId is 506.
        resetBusy();

        DeallocateStatic.releaseStatics();
        Bitmap.clearLoaded();

        if(screenId==506) {
            MusicManager.releaseMusic();
        }
    }

}
