/*
 * Runs a cloud-save sign-in dialog: it offers Google or Facebook sign-in, or sign-out for an
 * account already linked, and shows success, failure, confirmation and disconnected pages, each a
 * set of Spine animations. resetLayout picks the starting state from the linked user ids, and
 * applyProviderAnims and applyStateAnims map the state to animation ids. Presses only start a
 * press animation; the real action runs in animationStateComplete when that animation ends.
 * Sign-in and sign-out listeners only write integer result codes and restart a shared timeout
 * timer; updateState reads those codes each frame, moves the state machine and turns a timed-out
 * request into a failure.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.screens.Screen;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.riextensions.cloudsync2.CloudSyncManager;
import com.taltavik.riextensions.cloudsync2.CloudSyncUtils;
import com.taltavik.riextensions.cloudsync2.SignInListener;
import com.taltavik.riextensions.cloudsync2.SignOutListener;

import java.util.HashMap;

/**
 * A Screen whose state lives in screenState, logInType, the pending codes and flags, and the
 * animation currently playing on animator.
 */
public class ScreenSaveYourProgress extends Screen {

    /**
     * Static, so shared by all instances; updateState, input, drawing and updateTimers do nothing
     * while it is false, and it is set only at the end of resetLayout and cleared in onExit.
     */
    public static boolean isActive;


    /**
     * Animation ids for the current state, rewritten by applyStateAnims; animationStateComplete
     * compares finished ids against these fields, so they must change before the next animation
     * ends.
     */
    public int enterAnim, idleAnim, exitAnim, closePressAnim, actionPressAnim;
    /**
     * Login-page animation ids chosen by applyProviderAnims; applyStateAnims copies the enter,
     * idle, exit and close ids into the fields above for the LogIn state.
     */
    public int menuEnterAnimId, menuIdleAnimId, menuExitAnimId, menuClosePressAnimId, menuGooglePressAnimId, menuFbPressAnimId;

    /**
     * Timeout for a pending request; while it runs, onPointerDown and updateTimers ignore the
     * dialog, and its expiry in updateState turns a waiting code into a failure.
     */
    public FrameTimer timer;

    // 0 = idle, 1 = waiting, 2 = success, 3 = failure
    public int pendingSignInResult;
    // 1 = waiting, 7 = handled, 8 = success, 9 = failure
    public int pendingSignOutResult;

    /**
     * One-shot flags read when an exit animation ends, each naming the page to enter next;
     * animationStateComplete clears whichever one it acts on.
     */
    public boolean pendingSignInFail;
    public boolean pendingSignOutFail;
    public boolean pendingAreYouSure;
    public boolean pendingDisconnected;

    /**
     * Must be set before applyStateAnims runs, since its switch reads it and would throw on null.
     */
    public ScreenState screenState;
    /**
     * Null on the LogIn page until a provider button is pressed; elsewhere a null value picks the
     * Google animations and text keys.
     */
    public LogInType logInType;

    /**
     * Computed by getLoginProvider at construction and again on exit, so it reflects a sign-in or
     * sign-out made while the dialog was open.
     */
    public String loginProvider;

    /**
     * Text keys handed to the skeleton each frame in renderBackground; applyStateAnims sets the
     * title to "text" and the subtitle per state, with null for LogIn and LogOut.
     */
    public String titleText;
    public String subtitleText;

    public Screen parentScreen;

    public SpineSkeleton animator;
    public SpineCollider buttonPanel;

    /**
     * Each value has its own enter, idle, exit and close animations in applyStateAnims; LogIn and
     * LogOut are the entry pages, the rest are reached only from updateState or
     * animationStateComplete.
     */
    public enum ScreenState {
        LogIn,
        LogOut,
        Successful,
        SignInFail,
        SignOutFail,
        AreYouSure,
        Disconnected;
    }

    public enum LogInType{
        Google, Facebook;
    }


    /**
     * initButtons runs first so the skeleton and collider exist before anything else touches
     * animator; the provider name is read once here and refreshed in onExit.
     */
    public ScreenSaveYourProgress(int ID, GameView view, String viewName,Screen parentScreen) {
        super(ID, view);
        initButtons();
        this.screenName = viewName;
        this.parentScreen = parentScreen;
        this.loginProvider = getLoginProvider();
    }

    @Override
    public void resetLayout() {
        // Both analytics calls catch their own exceptions, so a failure there does not stop the
        // layout reset below.
        trackSaveButtonClicked();
        trackScreenView();

        // The provider set must be applied before applyStateAnims, because the LogIn case copies
        // the menu ids written by applyProviderAnims.
        DictionaryKeyValue providerSet = createProviderSet();
        applyProviderAnims(providerSet);

        // A fresh timer with the default length of 15, discarding any timer a listener replaced
        // with a provider-specific length during an earlier showing.
        timer = new FrameTimer(15);
        pendingSignInResult = 0;

        // Clears text and exit flags left from a previous showing so the first exit animation does
        // not jump to a stale page.
        this.titleText = null;
        this.subtitleText = null;
        this.pendingSignInFail = false;
        this.pendingSignOutFail = false;
        this.pendingAreYouSure = false;
        this.pendingDisconnected = false;

        // The code treats a null id or "---" as no account; Google is checked first, so if both
        // providers have an id the dialog opens on the Google sign-out page.
        String googleId = CloudSyncManager.getGoogleUserId();

        if ((googleId != null) && !googleId.equals("---")) {
            screenState = ScreenState.LogOut;
            this.logInType = LogInType.Google;
            applyStateAnims();
        } else {
            String fbId = CloudSyncManager.getFacebookUserId();
            if ((fbId != null) && !fbId.equals("---")) {
                screenState = ScreenState.LogOut;
                this.logInType = LogInType.Facebook;
                applyStateAnims();
            } else {
                screenState = ScreenState.LogIn;
                this.logInType = null;
                applyStateAnims();
            }
        }

        // Played once; when it finishes, animationStateComplete switches to the looping idle
        // animation, and until then presses are ignored.
        this.animator.setAnimationLooped(enterAnim, false);
        isActive = true;
    }


    // Providers enabled by config, plus any already linked to the account.
    public final DictionaryKeyValue createProviderSet() {
        // Remote config lists the providers to offer; when it has no value, both "fb" and "google"
        // are offered.
        String cloudSyncButton = Game.getRemoteString("cloudSyncSignInButton");
        if (cloudSyncButton == null) cloudSyncButton = "fb,google";

        // The names end up as keys in the map, and applyProviderAnims tests only for the keys "fb"
        // and "google".
        DictionaryKeyValue providerSet = Utility.splitToMap(cloudSyncButton, ",");

        // Providers already linked are added even if the config omits them; for example config
        // "google" with linked "fb" gives both keys, so the combined login page is shown.
        String linkedProviders = CloudSyncManager.getLinkedProviders();

        if (linkedProviders != null) {
            String[] providers = linkedProviders.split(",");

            for (int i = 0; i < providers.length; i++) {
                providerSet.put(providers[i], 1);
            }
        }

        return providerSet;
    }

    @Override
    public void onExit() {
        // Clearing isActive stops updates, input and drawing for this screen.
        isActive = false;
        this.loginProvider = getLoginProvider();
    }

    @Override
    public void initButtons() {
        // The dialog bitmap must be loaded before the skeleton is built from it.
        BitmapCacher.loadCloudSyncDialog();

        this.animator = new SpineSkeleton(this, BitmapCacher.cloudSyncDialog);
        this.buttonPanel = new SpineCollider(this.animator.skeleton);

        // The skeleton is placed once here; nothing else in this class moves it.
        this.animator.skeleton.setX(400f);
        this.animator.skeleton.setY(240f);

        // Advanced twice so the skeleton has a posed state before bounds are read or it is drawn;
        // updateState does the same after its state switches.
        this.animator.update();
        this.animator.update();

        this.timer = new FrameTimer(15);
    }

    @Override
    public void updateState() {
        // Nothing runs before resetLayout has made the screen active.
        if (!isActive) return;

        // Shared timeout for both sign-in and sign-out
        if (this.timer.tickAndCheckExpired()) {
            // On timeout the session is reset and the waiting request becomes a failure; sign-in
            // is checked first, so if both codes are waiting only the sign-in fails this frame.
            CloudSyncManager.resetSession();
            timer.stop();
            if (pendingSignInResult == 1)       { pendingSignInResult = 3; }
            else if (pendingSignOutResult == 1) { pendingSignOutResult = 9; }
        }

        // Sign-out codes are handled before sign-in codes; both can act in the same frame.
        if (pendingSignOutResult == 8) {
            // Sign-out OK
            timer.stop();
            // 7 marks the result as handled so this branch runs only once per result; the exit
            // animation then ends with pendingDisconnected set, and animationStateComplete opens
            // the Disconnected page.
            pendingSignOutResult = 7;
            this.animator.setAnimationLooped(exitAnim, false);
            pendingDisconnected = true;

        } else if (pendingSignOutResult == 9) {
            // Sign-out failed
            timer.stop();
            pendingSignOutResult = 7;
            // The exit set here is replaced at once by the SignOutFail enter animation below, so
            // the failure page appears without waiting for an exit to finish.
            this.animator.setAnimationLooped(exitAnim, false);
            this.screenState = ScreenState.SignOutFail;
            applyStateAnims();
            this.animator.setAnimationLooped(enterAnim, false);
            this.animator.update();
            this.animator.update();
        }

        if (pendingSignInResult == 2) {
            // Sign-in OK
            timer.stop();
            // Reset to idle so the success page is entered only once.
            pendingSignInResult = 0;
            this.screenState = ScreenState.Successful;
            applyStateAnims();
            this.animator.setAnimationLooped(enterAnim, false);
            this.animator.update();
            this.animator.update();

        } else if (pendingSignInResult == 3) {
            // Sign-in failed
            timer.stop();
            pendingSignInResult = 0;
            this.screenState = ScreenState.SignInFail;
            applyStateAnims();
            // Unlike the other switches, the skeleton is not advanced twice here; only the update
            // at the end of this method moves it this frame.
            this.animator.setAnimationLooped(enterAnim, false);
        }

        // The skeleton is advanced first and the collider bounds refreshed after it, so hit tests
        // use the pose of this frame.
        this.animator.update();
        this.buttonPanel.updateBounds();
    }

    @Override
    public void onPointerDown(int pointerId, int x, int y) {
        // Input is taken only on presses, and only while no request is timing and the current
        // state's idle animation is playing. Presses during enter, exit or a pending request are
        // dropped.
        if (!isActive || timer.isRunning() || this.animator.animationIndex != idleAnim) return;

        // Names the skeleton attachment under the press; the action depends on that name and on
        // screenState.
        String attachmentName = this.buttonPanel.getAttachmentAt(x, y);

        // Continue and Try Again share actionPressAnim; what it does is decided by
        // handleFailAction when the animation ends, by the state at that time.
        if (attachmentName.equals("continue_box") || attachmentName.equals("tryAgain_box")) {
            Game.playClickSound();
            this.animator.setAnimationLooped(this.actionPressAnim, false);
        } else if (attachmentName.equals("close_box")) {
            Game.playClickSound();
            this.animator.setAnimationLooped(this.closePressAnim, false);
        } else if (attachmentName.equals("logout")) {
            Game.playClickSound();
            this.animator.setAnimationLooped(this.actionPressAnim, false);
        } else if (attachmentName.equals("facebook_box")) {
            Game.playClickSound();
            if (this.screenState == ScreenState.LogIn) {
                this.logInType = LogInType.Facebook;
                this.animator.setAnimationLooped(menuFbPressAnimId, false);
            } else if (this.screenState == ScreenState.LogOut) {
                this.animator.setAnimationLooped(this.actionPressAnim, false);
            }
        } else if (attachmentName.equals("google_box")) {
            Game.playClickSound();
            if (this.screenState == ScreenState.LogIn) {
                this.logInType = LogInType.Google;
                this.animator.setAnimationLooped(menuGooglePressAnimId, false);
            } else if (this.screenState == ScreenState.LogOut) {
                this.animator.setAnimationLooped(this.actionPressAnim, false);
            }
        } else if (attachmentName.equals("yes_box")) {
            Game.playClickSound();
            this.animator.setAnimationLooped(areYouSureYesPressId, false);
        } else if (attachmentName.equals("no_box")) {
            Game.playClickSound();
            this.animator.setAnimationLooped(areYouSureNoPressId, false);
        }
    }


    @Override
    public void animationStateComplete(int animationId) {
        // Enter always leads to the looping idle animation, the only animation during which
        // presses are accepted.
        if (animationId == this.enterAnim) {
            this.animator.setAnimationLooped(this.idleAnim, true);

        } else if (animationId == this.exitAnim) {
            // The flags are checked in this order and only the first set one acts; each leads to a
            // new state and its enter animation.
            if (this.pendingSignOutFail) {
                pendingSignOutFail = false;
                this.screenState = ScreenState.LogOut;
                applyStateAnims();
                this.animator.setAnimationLooped(enterAnim, false);
            } else if (this.pendingSignInFail) {
                pendingSignInFail = false;
                this.screenState = ScreenState.LogIn;
                this.logInType = null;
                applyStateAnims();
                this.animator.setAnimationLooped(enterAnim, false);
            } else if (this.pendingAreYouSure) {
                pendingAreYouSure = false;
                this.screenState = ScreenState.AreYouSure;
                applyStateAnims();
                this.animator.setAnimationLooped(enterAnim, false);
            } else if (this.pendingDisconnected) {
                pendingDisconnected = false;
                this.screenState = ScreenState.Disconnected;
                applyStateAnims();
                this.animator.setAnimationLooped(enterAnim, false);
            } else if(this.screenState == ScreenState.AreYouSure){
                this.screenState = ScreenState.LogOut;
                applyStateAnims();
                this.animator.setAnimationLooped(enterAnim, false);
            } else {
                // No next page is pending, so the dialog closes.
                onExit();
            }
        } else if (animationId == this.closePressAnim) {
            // Closing a failure page goes back to the matching start page; on other pages it only
            // plays the exit animation.
            handleSignInFailExit();
        } else if (animationId == this.actionPressAnim) {
            handleFailAction();
        } else if (animationId == menuFbPressAnimId) {
            // Idle loops again while the timer runs, which keeps presses disabled until the result
            // arrives.
            this.animator.setAnimationLooped(idleAnim, true);
            // The waiting code is set before sign-in starts because off Android the listener
            // writes its result synchronously inside the start call; reversing the order would
            // overwrite that result with waiting.
            pendingSignInResult = 1;
            timer.start();
            startFacebookSignIn();
        } else if (animationId == menuGooglePressAnimId) {
            this.animator.setAnimationLooped(idleAnim, true);
            pendingSignInResult = 1;
            timer.start();
            startGoogleSignIn();
        } else if (animationId == areYouSureYesPressId) {
            handleFailAction();
        } else if (animationId == areYouSureNoPressId) {
            handleSignInFailExit();
        }
    }

    @Override
    public void animationEvent(int eventId, float floatValue, String stringValue) {

    }


    @Override
    public void onPointerUp(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerDrag(int pointerId, int x, int y) {

    }

    @Override
    public void renderForeground(PolygonSpriteBatch g){

    }



    /**
     * With no request timing and the idle animation showing, it starts the close animation, which
     * then closes or steps back exactly as a press on the close box would.
     */
    public void updateTimers() {
        if (isActive) {
            if (!this.timer.isRunning()) {
                SpineSkeleton spineActor = this.animator;
                if (spineActor.animationIndex == this.idleAnim) {
                    spineActor.setAnimationLooped(this.closePressAnim, false);
                }
            }
        }
    }

    @Override
    public void renderBackground(PolygonSpriteBatch g) {
        if (isActive) {
            // The backdrop is drawn first so it sits behind the dialog, then the skeleton, then
            // the collider outline.
            drawBackdrop(g);
            SpineSkeleton.render(g, this.animator.skeleton);
            this.animator.skeleton.setAttachment(this.titleText, this.subtitleText);
            this.buttonPanel.draw(g, Point.ZERO);

            // Debug text is stacked in rows 19.2 apart from y 336, showing the animation name,
            // state, provider, last server response and server URL.
            if (Debug.topLevelEnabled) {
                Bitmap.drawTextScaled(g, "anim: " + PlatformService.getStringByHash(this.animator.animationIndex), 0.0f, 336f, 0.8f);
                Bitmap.drawTextScaled(g, "screenState: " + this.screenState.name(), 0.0f, 355.2f, 0.8f);
                Bitmap.drawTextScaled(g, "logInType: " + ((this.logInType == null) ? "null" : logInType.name()), 0.0f, 374.4f, 0.8f);
                Bitmap.drawTextScaled(g, "serverResponse: " + CloudSyncManager.lastResponse, 0.0f, 393.6f, 0.8f);
                Bitmap.drawTextScaled(g, "CLOUD_SYNC_URL: " + CloudSyncUtils.serverUrl, 0.0f, 412.80002f, 0.8f);
            }
        }
    }

    public void drawBackdrop(PolygonSpriteBatch g) {
        // The rectangle starts at -500 and spans 1800 by 1480, reaching well past the dialog on
        // every side.
        Bitmap.drawPixelInt(g, -500, -500, 1800, 1480, 0, 0, 0, 210);
    }

    @Override
    public void onKeyDown(int keyCode) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onBackPressed(int nextId) {

    }

    public void onResume(int current) {

    }

    @Override
    public void onKeyUp(int keyCode) {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void deallocate() {
        // After this, animator and buttonPanel are null and updateState, input and drawing
        // dereference them, so the screen must not be used again without being rebuilt.
        releaseResources();
    }

    public void releaseResources(){
        if (this.animator != null) {
            // A failing dispose is logged and ignored so the references are still cleared.
            try {
                this.animator.atlas.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.animator = null;
        this.buttonPanel = null;
    }

    public static void trackSaveButtonClicked() {
        // Logs the save-progress click with the current level and the fruit count as the currency
        // value; any exception is only printed.
        try {
            com.taltavik.riextensions.utilities.DictionaryKeyValue params = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
            params.put("level", LevelInfo.getLevel());
            params.put("currency", "" + PlayerBackpack.getFruitCount());
            GameGDX.logAnalyticsEvent("Save_Progress_Button_Clicked", params, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackSaveButtonImpression() {
        // Same parameters as trackSaveButtonClicked under the impression event name.
        try {
            com.taltavik.riextensions.utilities.DictionaryKeyValue params = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
            params.put("level", LevelInfo.getLevel());
            params.put("currency", "" + PlayerBackpack.getFruitCount());
            GameGDX.logAnalyticsEvent("Save_Progress_Button_Impression", params, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackScreenView(){
        // Reports the screen name, level and the screenState and logInType held when it runs; a
        // null logInType is left out of the parameters.
        try{
            com.taltavik.riextensions.utilities.DictionaryKeyValue params = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
            params.put("ScreenName", screenName);
            params.put("level", "" + LevelInfo.getLevel());
            params.put("screenState", "" + screenState);

            if(logInType != null)
                params.put("loginType", "" + logInType);

            GameGDX.logAnalyticsEvent("game_view_screen", params, false);
        } catch (Exception e) {
            Debug.log("Error While Creating Analytics View gamePlay Event");
        }
    }

    public final String getLoginProvider(){
        // The first provider with a real id wins, in the order Google, Facebook, Amazon; with none
        // linked it returns "saveYourProgress".
        String googleId = CloudSyncManager.getGoogleUserId();
        if(googleId != null && !googleId.equals("---")){
            return "google";
        } else {
            String fbId = CloudSyncManager.getFacebookUserId();
            if(fbId != null && !fbId.equals("---")){
                return "facebook";
            } else {
                String amzId = CloudSyncManager.getAmazonUserId();
                if(amzId != null && !amzId.equals("---")){
                    return "amazon";
                } else {
                    return "saveYourProgress";
                }
            }
        }
    }

    /**
     * These ids are hashes of animation names, compared against animator.animationIndex. Each string
     * must match an animation name in the cloud-sync dialog skeleton.
     */
    public static int loginEnterId      = PlatformService.hashString("login_enter");
    /**
     * Static initialisers run in order when the class loads, so every id is ready before any
     * instance picks an animation.
     */
    public static int loginIdleId       = PlatformService.hashString("login_idle");
    public static int loginExitId       = PlatformService.hashString("login_exit");
    public static int loginClosePressId  = PlatformService.hashString("login_close_press");
    public static int loginGooglePressId = PlatformService.hashString("login_google_press");
    public static int loginFbPressId    = PlatformService.hashString("login_fb_press");

    /**
     * Login page offering only Facebook; its press id is stored as menuFbPressAnimId.
     */
    public static int loginFbEnterId       = PlatformService.hashString("login_fb_enter");
    public static int loginFbIdleId        = PlatformService.hashString("login_fb_idle");
    public static int loginFbExitId        = PlatformService.hashString("login_fb_exit");
    public static int loginFbClosePressId  = PlatformService.hashString("login_fb_close_press");
    public static int loginFbLoginPressId  = PlatformService.hashString("login_fb_login_press");

    /**
     * Login page offering only Google; its press id is stored as menuGooglePressAnimId.
     */
    public static int loginGoogleEnterId      = PlatformService.hashString("login_google_enter");
    public static int loginGoogleIdleId       = PlatformService.hashString("login_google_idle");
    public static int loginGoogleExitId       = PlatformService.hashString("login_google_exit");
    public static int loginGoogleClosePressId = PlatformService.hashString("login_google_close_press");
    public static int loginGoogleLoginPressId = PlatformService.hashString("login_google_login_press");

    /**
     * Sign-out page variants, picked by logInType in applyStateAnims.
     */
    public static int logoutGoogleEnterId       = PlatformService.hashString("logout_google_enter");
    public static int logoutGoogleIdleId        = PlatformService.hashString("logout_google_idle");
    public static int logoutGoogleExitId        = PlatformService.hashString("logout_google_exit");
    public static int logoutGoogleClosePressId  = PlatformService.hashString("logout_google_close_press");
    public static int logoutGoogleLogoutPressId = PlatformService.hashString("logout_google_logout_press");

    public static int logoutFbEnterId       = PlatformService.hashString("logout_fb_enter");
    public static int logoutFbIdleId        = PlatformService.hashString("logout_fb_idle");
    public static int logoutFbExitId        = PlatformService.hashString("logout_fb_exit");
    public static int logoutFbClosePressId  = PlatformService.hashString("logout_fb_close_press");
    public static int logoutFbLogoutPressId = PlatformService.hashString("logout_fb_logout_press");

    public static int successfulEnterId       = PlatformService.hashString("successful_enter");
    public static int successfulIdleId        = PlatformService.hashString("successful_idle");
    public static int successfulExitId        = PlatformService.hashString("successful_exit");
    public static int successfulClosePressId  = PlatformService.hashString("successful_close_press");
    public static int successfulContinuePressId = PlatformService.hashString("successful_continue_press");

    public static int failEnterId       = PlatformService.hashString("fail_enter");
    public static int failIdleId        = PlatformService.hashString("fail_idle");
    public static int failExitId        = PlatformService.hashString("fail_exit");
    public static int failClosePressId  = PlatformService.hashString("fail_close_press");
    public static int failTryAgainPressId = PlatformService.hashString("fail_try_again_press");

    public static int logOutFailEnterId        = PlatformService.hashString("log_out_fail_enter");
    public static int logOutFailIdleId         = PlatformService.hashString("log_out_fail_idle");
    public static int logOutFailExitId         = PlatformService.hashString("log_out_fail_exit");
    public static int logOutFailClosePressId   = PlatformService.hashString("log_out_fail_close_press");
    public static int logOutFailTryAgainPressId = PlatformService.hashString("log_out_fail_try_again_press");

    /**
     * Confirmation page; the Yes and No press ids are used directly by onPointerDown and
     * animationStateComplete.
     */
    public static int areYouSureEnterId  = PlatformService.hashString("areyousure_enter");
    public static int areYouSureIdleId   = PlatformService.hashString("areyousure_idle");
    public static int areYouSureExitId   = PlatformService.hashString("areyousure_exit");
    public static int areYouSureClosePressId = PlatformService.hashString("areyousure_close_press");
    public static int areYouSureYesPressId   = PlatformService.hashString("areyousure_yes_press");
    public static int areYouSureNoPressId    = PlatformService.hashString("areyousure_no_press");

    public static int disconnectedEnterId        = PlatformService.hashString("disconnected_enter");
    public static int disconnectedIdleId         = PlatformService.hashString("disconnected_idle");
    public static int disconnectedExitId         = PlatformService.hashString("disconnected_exit");
    public static int disconnectedClosePressId   = PlatformService.hashString("disconnected_close_press");
    public static int disconnectedContinuePressId = PlatformService.hashString("disconnected_continue_press");

    // Picks the animation set and dialog text for the current screen state.
    public final void applyStateAnims() {
        // Every page gets the same title key; the subtitle is set per state below.
        this.titleText = "text";
        this.subtitleText = null;
        // Switching on a null screenState throws, so callers set the state first.
        switch (this.screenState) {
            case LogIn:
                // The LogIn case sets no actionPressAnim, so that field keeps its previous value
                // on this page.
                this.enterAnim = menuEnterAnimId;
                this.idleAnim = menuIdleAnimId;
                this.exitAnim = menuExitAnimId;
                this.closePressAnim = menuClosePressAnimId;
                break;
            case LogOut:
                // Any logInType other than Facebook, including null, uses the Google sign-out
                // animations.
                if (this.logInType == LogInType.Facebook) {
                    this.enterAnim = logoutFbEnterId;
                    this.idleAnim = logoutFbIdleId;
                    this.exitAnim = logoutFbExitId;
                    this.closePressAnim = logoutFbClosePressId;
                    this.actionPressAnim = logoutFbLogoutPressId;
                } else {
                    this.enterAnim = logoutGoogleEnterId;
                    this.idleAnim = logoutGoogleIdleId;
                    this.exitAnim = logoutGoogleExitId;
                    this.closePressAnim = logoutGoogleClosePressId;
                    this.actionPressAnim = logoutGoogleLogoutPressId;
                }
                break;
            case Successful:
                this.enterAnim = successfulEnterId;
                this.idleAnim = successfulIdleId;
                this.exitAnim = successfulExitId;
                this.closePressAnim = successfulClosePressId;
                this.actionPressAnim = successfulContinuePressId;
                // The subtitle keys on the following pages pick the Facebook text only for
                // Facebook and the Google text otherwise.
                this.subtitleText = (this.logInType == LogInType.Facebook) ? "facebook_successful" : "google_successful";
                break;
            case SignInFail:
                this.enterAnim = failEnterId;
                this.idleAnim = failIdleId;
                this.exitAnim = failExitId;
                this.closePressAnim = failClosePressId;
                this.actionPressAnim = failTryAgainPressId;
                this.subtitleText = (this.logInType == LogInType.Facebook) ? "facebook_fail" : "google_fail";
                break;
            case SignOutFail:
                this.enterAnim = logOutFailEnterId;
                this.idleAnim = logOutFailIdleId;
                this.exitAnim = logOutFailExitId;
                this.closePressAnim = logOutFailClosePressId;
                this.actionPressAnim = logOutFailTryAgainPressId;
                this.subtitleText = (this.logInType == LogInType.Facebook) ? "facebook_signout_fail" : "google_signout_fail";
                break;
            case AreYouSure:
                // The confirmation page sets no actionPressAnim; its buttons use the dedicated Yes
                // and No ids.
                this.enterAnim = areYouSureEnterId;
                this.idleAnim = areYouSureIdleId;
                this.exitAnim = areYouSureExitId;
                this.closePressAnim = areYouSureClosePressId;
                this.subtitleText = (this.logInType == LogInType.Facebook) ? "facebook_signout_text" : "google_signout_text";
                break;
            case Disconnected:
                this.enterAnim = disconnectedEnterId;
                this.idleAnim = disconnectedIdleId;
                this.exitAnim = disconnectedExitId;
                this.closePressAnim = disconnectedClosePressId;
                this.actionPressAnim = disconnectedContinuePressId;
                this.subtitleText = (this.logInType == LogInType.Facebook) ? "facebook_disconnect" : "google_disconnect";
                break;
        }
    }
    // Picks the login dialog variant from the available providers.
    public final void applyProviderAnims(DictionaryKeyValue providerSet) {
        // Both keys give the combined page; only one key gives that provider's page; neither gives
        // the combined page as well.
        if (providerSet.containsKey("fb") && providerSet.containsKey("google")) {
            menuEnterAnimId      = loginEnterId;
            menuIdleAnimId       = loginIdleId;
            menuExitAnimId       = loginExitId;
            menuClosePressAnimId = loginClosePressId;
            menuGooglePressAnimId = loginGooglePressId;
            menuFbPressAnimId    = loginFbPressId;
        } else if (providerSet.containsKey("fb")) {
            // The Facebook-only page leaves menuGooglePressAnimId unchanged, and the Google-only
            // page leaves menuFbPressAnimId unchanged.
            menuEnterAnimId      = loginFbEnterId;
            menuIdleAnimId       = loginFbIdleId;
            menuExitAnimId       = loginFbExitId;
            menuClosePressAnimId = loginFbClosePressId;
            menuFbPressAnimId    = loginFbLoginPressId;
        } else if (providerSet.containsKey("google")) {
            menuEnterAnimId      = loginGoogleEnterId;
            menuIdleAnimId       = loginGoogleIdleId;
            menuExitAnimId       = loginGoogleExitId;
            menuClosePressAnimId = loginGoogleClosePressId;
            menuGooglePressAnimId = loginGoogleLoginPressId;
        } else {
            menuEnterAnimId      = loginEnterId;
            menuIdleAnimId       = loginIdleId;
            menuExitAnimId       = loginExitId;
            menuClosePressAnimId = loginClosePressId;
            menuGooglePressAnimId = loginGooglePressId;
            menuFbPressAnimId    = loginFbPressId;
        }
    }

    /**
     * Each sign-in attempt gets a new listener that only writes fields; updateState acts on them
     * in the next frame.
     */
    public final SignInListener createLoginCallback() {
        return new SignInListener() {
            @Override
            public void onTexture(HashMap userInfo, Texture profilePic) { }

            @Override
            public void onProgress(float timeoutSec) {
                // Replaces the timer with one of the length the provider reports and starts it, so
                // the timeout follows the provider rather than the default.
                timer = new FrameTimer(timeoutSec);
                timer.start();
                pendingSignOutResult = 1;
            }

            @Override
            public void onResult(boolean success, boolean cancelled) {
                // A cancelled result changes nothing, so pendingSignInResult stays waiting until
                // the timer expires and updateState turns it into a failure.
                if (cancelled) return;
                if (success) {
                    pendingSignInResult = 2;

                } else {
                    pendingSignInResult = 3;
                }
            }
        };
    }

    public final void handleSignInFailExit() {
        // On a failure page the flag makes the exit return to the start page; on other pages the
        // exit ends in onExit, or in a return to the sign-out page from the confirmation page.
        this.animator.setAnimationLooped(this.exitAnim, false);
        if (screenState == ScreenState.SignInFail) this.pendingSignInFail = true;
        else if (this.screenState == ScreenState.SignOutFail) pendingSignOutFail = true;
    }

    public final void handleFailAction() {
        // Dispatches on the state at the time the press animation ends.
        ScreenState screenState = this.screenState;
        // Sign-out first exits to the confirmation page; the actual sign-out runs only after Yes.
        if (screenState == ScreenState.LogOut) {
            this.animator.setAnimationLooped(this.exitAnim, false);
            this.pendingAreYouSure = true;
        } else if (screenState == ScreenState.AreYouSure) {
            if (this.logInType == LogInType.Facebook) {
                signOutFacebook();
            } else {
                signOutGoogle();
            }
        } else if (screenState == ScreenState.SignInFail) {
            // Try Again sets waiting and starts the timer before retrying, for the same
            // synchronous-result reason as in animationStateComplete.
            this.pendingSignInResult = 1;
            timer.start();
            if (this.logInType == LogInType.Facebook) {
                startFacebookSignIn();
            } else {
                startGoogleSignIn();
            }
        } else if (screenState == ScreenState.SignOutFail) {
            pendingSignOutResult = 1;
            timer.start();
            if (this.logInType == LogInType.Facebook) {
                signOutFacebook();
            } else {
                signOutGoogle();
            }
        } else {
            // Success and Disconnected pages just exit, which then closes the dialog.
            this.animator.setAnimationLooped(this.exitAnim, false);
        }
    }

    public final void startFacebookSignIn() {
        SignInListener callback = createLoginCallback();
        // Off Android there is no provider call and success is reported at once.
        if (PlatformService.isAndroid()) {
            CloudSyncManager.loginWithFacebook(callback);
        }else {
            callback.onResult(true,false);
        }
    }

    public final void startGoogleSignIn() {
        SignInListener callback = createLoginCallback();
        if (PlatformService.isAndroid()) {
            CloudSyncManager.loginWithGoogle(callback);
        }else{
            // Off Android Google sign-in reports failure at once, which opens the failure page on
            // the next update.
            callback.onResult(false,false);
        }
    }

    public final void signOutGoogle() {
        // The listener maps the result to 8 or 9 for updateState and, on progress, restarts the
        // timeout with the provider's length.
        CloudSyncManager.signOutGoogle(new SignOutListener() {
            @Override
            public void onResult(boolean success) {
                pendingSignOutResult = success ? 8 : 9;
            }

            @Override
            public void onProgress(float totalSeconds) {
                timer = new FrameTimer(totalSeconds);
                timer.start();
                pendingSignOutResult = 1;
            }
        });
    }

    public final void signOutFacebook()  {
        // Same handling as signOutGoogle, through the Facebook sign-out call.
        CloudSyncManager.signOutFacebook(new SignOutListener() {
            @Override
            public void onResult(boolean success) {
                pendingSignOutResult = success ? 8 : 9;
            }

            @Override
            public void onProgress(float totalSeconds) {
                timer = new FrameTimer(totalSeconds);
                timer.start();
                pendingSignOutResult = 1;
            }
        });
    }
}
