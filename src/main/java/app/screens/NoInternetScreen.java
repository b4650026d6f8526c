/*
 * Shows a no-internet popup over the gameplay scene, which keeps updating underneath it. The popup
 * is a Spine skeleton whose animation completions act as a small state machine. touchUp maps the
 * tapped attachment to a click animation, and animationStateComplete acts once that animation
 * ends: it leaves with a mid-level ad when online, returns to idle when offline, or starts the
 * remove-ads purchase. updateLogic plays the exit animation once an ad is loaded or ads are
 * disabled. onShow and the exit branch share PauseMenu.resetPending to stop two sounds and later
 * replay them.
 */
package app.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.IapManager;
import com.taltavik.gamemanager.SkeletonHolder;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.OfflineLevelManager;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.StringCallback;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.riextensions.StoreConfig;
import com.taltavik.riextensions.admanager.AdManager;

import app.collections.ObjectMap;
import app.util.Bitmap2;
import app.util.GameApp;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.util.SpineActor;
import app.utility.Utility;
import app.store.StorePopup;
import dialogs.AdSessionManager;
import analytics.Analytics;

import org.json.JSONObject;

public class NoInternetScreen extends GameScreen {
    /**
     * Animation ids are hashes of the skeleton's animation names; they are compared with
     * animator.animationId and passed to playAnimation.
     */
    public static final int ENTRY_ANIM = PlatformService.hashString("entry");
    public static final int EXIT_ANIM = PlatformService.hashString("exit");
    public static final int IDLE_ANIM = PlatformService.hashString("idle");
    public static final int TRY_AGAIN_CLICK1_ANIM = PlatformService.hashString("tryAgainClick1");
    public static final int TRY_AGAIN_CLICK2_ANIM = PlatformService.hashString("tryAgainClick2");
    public static final int NO_AD_CLICK_ANIM = PlatformService.hashString("noAdClick");
    /**
     * Attachment name put into the skeleton's "text" slot on every logic tick: "text", or "text2"
     * when a mid-level ad is loaded at show time.
     */
    public String textKey;
    public SpineActor animator;
    public SpineCollider hitDetector;
    public FrameTimer timer = new FrameTimer(2.0F);
    public Bone tryAgainBone;
    public Bone noAdBone;


    public NoInternetScreen(int id, View2 owner) {
        super(id, owner);
        viewName = "ScreenNoInternet";
        // The skeleton is centred at 400,240 on the 800x480 view and its entry animation starts at
        // once. The two bones are looked up by name for updateLogic.
        animator = new SpineActor(this, new SkeletonHolder("Images/GUI/internetDisconnect_skeleton", 0.7f));
        hitDetector = new SpineCollider(animator.skeleton);

        animator.skeleton.setPosition(400.0F, 240.0F);
        animator.playAnimation(ENTRY_ANIM, false);
        timer.start();
        SoundBank.loadLevelSounds();
        tryAgainBone = animator.skeleton.findBone("tryAgain");
        noAdBone = animator.skeleton.findBone("noAd");
    }

    public void onPause() {
    }

    @Override
    public void animationEvent(int animId, float trackTime, String eventName) {
    }

    /**
     * Analytics failures are swallowed, so the popup still shows.
     */
    public final void sendImpressionEvent() {
        try {
            ObjectMap noAdPopupParam = new ObjectMap();
            noAdPopupParam.put("level", LevelInfo.getLevelCode());
            noAdPopupParam.put("unlockedLevel", PersistentStorage.read("LatestUnlocked", LevelInfo.getLevelName()) + "");
            noAdPopupParam.put("isAdBlockerDetected", OfflineLevelManager.isMiddleAdLoaded() + "");
            Analytics.logEvent("forcedInternetPopUp_impression", noAdPopupParam, false);
        } catch (Exception ignored) {
        }
    }

    /**
     * Each click animation triggers its action only after it has finished playing.
     */
    @Override
    public void animationStateComplete(int animId) {
        if (animId == ENTRY_ANIM) {
            animator.playAnimation(IDLE_ANIM, true);
        } else if (animId == TRY_AGAIN_CLICK1_ANIM) {
            SoundBank.resumeAllSounds();
            OfflineLevelManager.showMiddleAd();
            ViewGameplay.setScreen(null);
            animator.playAnimation(EXIT_ANIM, false);
        } else if (animId == TRY_AGAIN_CLICK2_ANIM) {
            animator.playAnimation(IDLE_ANIM, true);
            } else if (animId == NO_AD_CLICK_ANIM) {
            animator.playAnimation(IDLE_ANIM, true);
            if(!Utility.isNetworkConnected()){
                AdSessionManager.showDialog(1010, "Failed", "Purchase Failed, Please connect to the internet and try again", new String[]{"OK"}, null);
                return;
            }
                // The SKU defaults to remove_ads and is replaced by remove_ads_sku from the remote
                // store JSON when that parses.
                String skuKey = "remove_ads";
                try{
                    skuKey = new JSONObject(GameController.getRemoteString(StoreConfig.remoteStoreKey)).getString("remove_ads_sku");
                }catch (Exception e){

                }
            // When the purchase callback delivers a result string, ads are removed through
            // StorePopup.
            IapManager.purchaseProduct(skuKey, new StringCallback() {
                @Override
                public void onString(String result) {
                    StorePopup.removeAds();
                }
            }, false);

        } else if (animId == EXIT_ANIM) {
            // Exit: resume sounds, replay the two sounds that onShow stopped if it set
            // resetPending, then close the screen.
            SoundBank.resumeAllSounds();
            if (PauseMenu.resetPending) {
                PauseMenu.resetPending = false;
                SoundBank.playSound(Constants.noInternetSoundA);
                SoundBank.playSound(Constants.noInternetSoundB);
            }
            ViewGameplay.setScreen(null);
        }
    }

    @Override
    public void onShow() {
        sendImpressionEvent();
        SoundBank.pauseAllSounds();
        MusicManager.pauseMusic();
        // If either no-internet sound is playing, it is stopped and resetPending is set so the
        // exit branch can restart both sounds.
        if (SoundBank.isPlaying(Constants.noInternetSoundA) || SoundBank.isPlaying(Constants.noInternetSoundB)) {
            PauseMenu.resetPending = true;
            SoundBank.stopSound(Constants.noInternetSoundA);
            SoundBank.stopSound(Constants.noInternetSoundB);
        }
        animator.playAnimation(ENTRY_ANIM, false);
        textKey = "text";
        if(OfflineLevelManager.isMiddleAdLoaded()){
            textKey = "text2";
        }
    }

    @Override
    public void onHide() {
        MusicManager.stopMusic();
        SoundBank.resumeAllSounds();
    }

    @Override
    public void loadAssets() {
    }

    @Override
    public void onKeyDown(int keyCode) {
    }

    @Override
    public void onKeyUp(int keyCode) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void update(PolygonSpriteBatch batch) {
        // Keeps the gameplay scene updating and its map drawn beneath the popup.
        ViewGameplay.updateScene();
        ViewGameplay.renderMap(batch);
    }

    @Override
    public void render(PolygonSpriteBatch batch) {
        // translucent black rect over the whole screen
        Bitmap2.drawPixelRect(batch, -160, -96, 1120 , 672, 0, 0, 0, 100);
        SpineActor.draw(batch, animator.skeleton);
    }

    @Override
    public void touchDown(int id, int x, int y) {
    }

    @Override
    public void touchUp(int id, int x, int y) {
           // A tap is resolved on release, using the collider's attachment at the touch point.
           String attachment = hitDetector.getAttachmentAt(x, y);

           // Online taps play tryAgainClick1 and offline taps play tryAgainClick2 with a sound.
           // Each is skipped while the same animation is current, so repeated taps do not restart
           // it.
           if(attachment.equals("tryAgain_box")) {
               if (GameApp.instance.host.isOnline()) {
                   if(animator.animationId != TRY_AGAIN_CLICK1_ANIM) {
                       animator.playAnimation(TRY_AGAIN_CLICK1_ANIM, false);
                       GameController.playClickSound();
                   }
               } else {
                   if(animator.animationId != TRY_AGAIN_CLICK2_ANIM) {
                       SoundBank.playSound(Constants.tryAgainSound);
                       animator.playAnimation(TRY_AGAIN_CLICK2_ANIM, false);
                     }
               }
           } else if(attachment.equals("noAd_box")) {
               // Remove-ads tap, with the same repeat guard.
               if(animator.animationId != NO_AD_CLICK_ANIM) {
                   animator.playAnimation(NO_AD_CLICK_ANIM, false);
                   GameController.playClickSound();
               }
           }

    }

    @Override
    public void touchDragged(int id, int x, int y) {
    }

    @Override
    public void updateLogic() {
        // Once an ad is loaded or ads are disabled, the popup starts its exit. The id check keeps
        // later ticks from restarting that animation.
        if(AdManager.isAdLoaded() || GameController.adsDisabled){
            if(animator.animationId != EXIT_ANIM){
                animator.playAnimation(EXIT_ANIM, false);
            }
        }
        animator.update();
        // Collider bounds are refreshed after the animation step, so hit tests match the current
        // pose.
        hitDetector.updateBounds();
        // When no remove-ads SKU is set (null, "NA" in any case, or empty), both bones are changed
        // on every tick.
        if(OfflineLevelManager.removeAdsSku == null || OfflineLevelManager.removeAdsSku.equalsIgnoreCase("NA") || OfflineLevelManager.removeAdsSku.equals("")){
            noAdBone.v(-99999, 9999999);
            tryAgainBone.C(0);
        }

        animator.skeleton.setAttachment("text", textKey);
    }

    @Override
    public void onKeyTyped(int keycode) {
    }

    @Override
    public void onTextInput(String localString) {

    }
}
