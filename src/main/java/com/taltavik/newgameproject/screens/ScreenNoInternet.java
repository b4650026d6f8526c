/*
 * A modal overlay shown over the gameplay map while the internet is unreachable; a Spine
 * skeleton's animations hold its state. The entry animation leads into a looping idle. Taps are
 * hit-tested against the skeleton's tryAgain_box and noAd_box attachments and start click
 * animations. animationStateComplete decides what each finished animation does. updateState forces
 * the exit animation once the internet is reachable or ads are disabled. Completing exit restarts
 * any background loops that resetLayout stopped, then closes the screen.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.IapManager;
import com.taltavik.gamemanager.SkeletonResources;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.StringCallback;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.OfflineLevelWallet;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionConstants;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONObject;

public class ScreenNoInternet extends Screen {

    public SpineSkeleton skeleton;
    public SpineCollider collisionSpine;
    public String textKey;
    public FrameTimer timer;

    /**
     * Animation ids are name hashes compared against skeleton.animationIndex to tell which
     * animation is playing or has finished.
     */
    public static final int entryAnimId = PlatformService.hashString("entry");
    public static final int exitAnimId = PlatformService.hashString("exit");
    public static final int idleAnimId = PlatformService.hashString("idle");
    public static final int tryAgainClick1AnimId = PlatformService.hashString("tryAgainClick1");
    public static final int tryAgainClick2AnimId = PlatformService.hashString("tryAgainClick2");
    public static final int noAdClickAnimId = PlatformService.hashString("noAdClick");
    public Bone tryAgainBone;
    public Bone noAdBone;

    public ScreenNoInternet(int id, GameView gameView) {
        super(id, gameView);
        timer = new FrameTimer(2.0f);
        screenName = "ScreenNoInternet";

        // The skeleton is loaded at 0.7 scale and placed at 400, 240, the middle of the 800 by 480
        // layout.
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images/GUI/internetDisconnect_skeleton", 0.7f));
        collisionSpine = new SpineCollider(skeleton.skeleton);

        skeleton.skeleton.setPosition(400, 240);
        skeleton.setAnimationLooped(entryAnimId, false);
        timer.start();

        SoundManager.loadLevelSounds();

        // The two button bones are looked up once; updateState moves them when no remove-ads
        // product is configured.
        tryAgainBone = skeleton.skeleton.findBone("tryAgain");
        noAdBone = skeleton.skeleton.findBone("noAd");
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void resetLayout() {
        logImpression();
        SoundManager.stopAll();
        MusicManager.pauseMusic();
        // Records in ScreenPause.soundsWereMuted that the two loops were playing, so the exit
        // animation's completion restarts them.
        if (SoundManager.isSoundPlaying(Constants.SOUND_BACKGROUND_LOOP) || SoundManager.isSoundPlaying(Constants.SOUND_SECONDARY_LOOP)) {
            ScreenPause.soundsWereMuted = true;
            SoundManager.stopSound(Constants.SOUND_BACKGROUND_LOOP);
            SoundManager.stopSound(Constants.SOUND_SECONDARY_LOOP);
        }

        skeleton.setAnimationLooped(entryAnimId, false);
        textKey = "text";
        // The alternate text is chosen when the ad-blocker flag is set; updateState applies
        // textKey to the "text" slot every frame.
        if (OfflineLevelWallet.isAdBlockerFlagSet()) {
            textKey = "text2";
        }
    }

    /**
     * Any failure while building or sending the impression event is ignored.
     */
    public final void logImpression() {
        try {
            DictionaryKeyValue dkv = new DictionaryKeyValue();
            dkv.put("level", LevelInfo.getLevelCode());
            dkv.put("unlockedLevel", "" + Storage.getString("LatestUnlocked", LevelInfo.getLevelName()));
            dkv.put("isAdBlockerDetected", "" + OfflineLevelWallet.isAdBlockerFlagSet());
            AnalyticsManager.logEvent("forcedInternetPopUp_impression", dkv, false);
        } catch (Exception e) {}
    }


    @Override
    public void onExit() {
        MusicManager.muteMusic();
        SoundManager.pauseAll();
    }

    @Override
    public void initButtons() {

    }

    @Override
    public void onKeyDown(int key) {

    }

    @Override
    public void onKeyUp(int key) {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void renderBackground(PolygonSpriteBatch spriteBatch) {
        ViewGameplay.prepareRender();
        ViewGameplay.renderMap(spriteBatch);
    }

    @Override
    public void renderForeground(PolygonSpriteBatch spriteBatch) {
        // A black rectangle at alpha 100 of 255 spans −160..960 by −96..576, past the 800 by 480
        // layout, to dim the map at any aspect ratio.
        Bitmap.drawPixelScaled(spriteBatch, -160, -96, 1120, 672, 0, 0, 0, 100);
        SpineSkeleton.render(spriteBatch, skeleton.skeleton);
    }

    @Override
    public void onPointerDown(int button, int x, int y) {
    }

    @Override
    public void onPointerUp(int button, int x, int y) {
        String att = collisionSpine.getAttachmentAt(x, y);
        if (att.equals("tryAgain_box")) {
            // When online, tryAgainClick1 plays, and its completion closes the screen. When
            // offline, an error sound and tryAgainClick2 play, then it returns to idle. The
            // animationIndex checks stop repeated taps from restarting a click already playing.
            if (GameGDX.instance.platformUtilities.isInternetAvailable()) {
                if (skeleton.animationIndex != tryAgainClick1AnimId) {
                    skeleton.setAnimationLooped(tryAgainClick1AnimId, false);
                    Game.playClickSound();
                }
            } else {
                if(skeleton.animationIndex != tryAgainClick2AnimId){
                    SoundManager.playSound(Constants.SOUND_ERROR);
                    skeleton.setAnimationLooped(tryAgainClick2AnimId, false);
                }
            }
        } else if (att.equals("noAd_box")) {
            if (skeleton.animationIndex != noAdClickAnimId) {
                skeleton.setAnimationLooped(noAdClickAnimId, false);
                Game.playClickSound();
            }
        }
    }

    @Override
    public void onPointerDrag(int button, int x, int y) {
    }

    @Override
    public void updateState() {
        // The exit animation is started only if it is not already playing, so it is not restarted
        // every frame.
        if(AdManager.isInternetReachable() || Game.adsDisabled){
            if(skeleton.animationIndex != exitAnimId){
                skeleton.setAnimationLooped(exitAnimId, false);
            }
        }
        skeleton.update();
        collisionSpine.updateBounds();
        // With no remove-ads SKU (null, "NA" or empty), the noAd bone is moved far off screen and
        // tryAgain is centered at x 0.
        if (OfflineLevelWallet.removeAdsSku == null || OfflineLevelWallet.removeAdsSku.equalsIgnoreCase("NA") || OfflineLevelWallet.removeAdsSku.equals("")) {
            noAdBone.setPosition(-99999, 9999999);
            tryAgainBone.setX(0);
        }
        skeleton.skeleton.setAttachment("text", textKey);
    }

    @Override
    public void onBackPressed(int button) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void animationEvent(int eventId, float time, String name) {
    }

    @Override
    public void animationStateComplete(int animationId) {
        if (animationId == entryAnimId) {
            skeleton.setAnimationLooped(idleAnimId, true);
        }
        else if(animationId == tryAgainClick1AnimId){
            // Checks the ad blocker again, closes the screen, and starts the exit animation.
            SoundManager.pauseAll();
            OfflineLevelWallet.checkAdBlocker();
            ViewGameplay.setScreen(null);
            skeleton.setAnimationLooped(exitAnimId, false);
        }else if(animationId == tryAgainClick2AnimId){
            skeleton.setAnimationLooped(idleAnimId, true);
        }else if(animationId == noAdClickAnimId){
            skeleton.setAnimationLooped(idleAnimId, true);
            if(!Utility.isNetworkAvailable()){
                IAP.showAlertDialog(1010, "Failed", "Purchase Failed, Please connect to the internet and try again", new String[]{"OK"}, null);
                return;
            }

            // "remove_ads" is the product id unless the remote config JSON supplies
            // remove_ads_sku; any parse failure keeps the default. The callback removes ads once a
            // purchase returns a SKU.
            String productIdFromRemote = "remove_ads";
            try {
                JSONObject jsonObject = new JSONObject(Game.getRemoteString(ExtensionConstants.remoteConfigKey));
                productIdFromRemote = jsonObject.getString("remove_ads_sku");
            } catch (Exception e) {}

            IapManager.purchaseProduct(productIdFromRemote, new StringCallback() {
                @Override
                public void onString(String sku) {
                    ConfirmationPopup.removeAds();
                }
            }, false);
        }
        else if(animationId == exitAnimId){
            // Loops stopped in resetLayout are restarted only if they were playing then.
            SoundManager.pauseAll();
            if (ScreenPause.soundsWereMuted) {

                ScreenPause.soundsWereMuted = false;
                SoundManager.playSound(Constants.SOUND_BACKGROUND_LOOP);
                SoundManager.playSound(Constants.SOUND_SECONDARY_LOOP);
            }
            ViewGameplay.setScreen(null);
        }
    }
}
