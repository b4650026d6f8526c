/*
 * Runs a time-limited starter pack offer. It keeps the offer's status and expiry time in Storage,
 * and it ends the offer when the pack is bought or the time runs out. While the intro is playing,
 * it shows an animated popup over a dimmed screen; otherwise it shows an icon with a countdown.
 * The constructor loads the saved state, activates the offer if the player is eligible, and may
 * start the intro. After that, updateStatus and render are called each frame, and the animation
 * callbacks move the intro from "in" to a looping animation and finish it on "out".
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GuiViewAssetCacher;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonResources;
import com.taltavik.newgameproject.gui.store.PendingItemListener;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.newgameproject.player.PlayerExpAndLastPlayedInfo;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class StarterPack implements AnimationEventListener, PendingItemListener {
    public SpineSkeleton skeleton;
    public SpineCollider collision;
    public boolean introPlaying;
    /**
     * The status values are string hashes compared as ints, and status always holds one of the
     * three, saved as decimal text under "newbiePack".
     */
    public int status, activeStatus, inactiveStatus, expiredStatus, starterPackId, inAnimId, outAnimId;
    public long expiryTime;

    public FrameTimer countdownTimer;
    public GUIObject iconButton;

    public String priceText;

    /**
     * A one-shot request that the constructor uses and then clears, so only one construction plays
     * the intro.
     */
    public static boolean showIntroOnLoad = false;
    public Bone priceBone;

    public StarterPack(String key) {
        activeStatus = PlatformService.hashString("ACTIVE");
        inactiveStatus = PlatformService.hashString("INACTIVE");
        expiredStatus = PlatformService.hashString("EXPIRED");
        starterPackId = PlatformService.hashString("starterPack");
        inAnimId = PlatformService.hashString("in");
        outAnimId = PlatformService.hashString("out");

        // The position 400,240 is the centre of the 800x480 area that render dims during the
        // intro.
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images/GUI/Menu/starterPack/newbiePack", 0.1f));
        skeleton.skeleton.setPosition(400, 240);
        collision = new SpineCollider(skeleton.skeleton);
        introPlaying = false;

        Bitmap image = new Bitmap("Images/GUI/Menu/starterPack/newbiePack/icon.png");

        float posX = 0;
        float posY = 0;
        if (Game.sideMenuLayout) {
            posX = 80f;
            posY = 240f;
        } else {
            posX = 400f;
            posY = 48f;
        }

        iconButton = GUIObject.createFromBitmap(1, posX, posY, image);

        // Item 2091 is the same item registerWithStore puts up for purchase.
        priceText = StoreHouse.getItemPriceLabel(2091);
        priceBone = skeleton.skeleton.findBone("price");
        countdownTimer = new FrameTimer(99f);
        countdownTimer.start();

        // The status must be loaded first: activation only moves an inactive pack to active, so an
        // expired or already running offer is never restarted or extended.
        loadStatus();
        if (isEligible()) {
            activateStarterPack();
        }
        if (status == activeStatus && showIntroOnLoad) {
            playIntro();
            showIntroOnLoad = false;
        }

    }

    private void activateStarterPack() {
        if (status == inactiveStatus) {
            status = activeStatus;
            Storage.putString("newbiePack", "" + status);
            // the offer lasts 48 hours
            expiryTime = PlatformService.now() + (48 * 60 * 60 * 1000);
            Storage.putString("newbiePackendTime", "" + expiryTime);
        }
    }

    @Override
    public void onPendingItem(String key) {
        if ("starterPack".equals(key)) {
            setExpired();
        }

    }

    @Override
    public void animationEvent(int trackIndex, float loopCount, String eventID) {

    }

    @Override
    public void animationStateComplete(int animationId) {
        // Once "in" finishes, the main animation loops until playOut runs.
        if (animationId == inAnimId) {
            skeleton.setAnimationLooped(starterPackId, true);
        }

        if (animationId == outAnimId) {
            introPlaying = false;
        }
    }

    public void registerWithStore() {
        // The key "starterPack" links this purchase to onPendingItem, which marks the offer
        // expired when it arrives.
        StoreHouse.purchaseRealMoneyItem(2091, ConfirmationPopup.create(2091, null), "starterPack");
        StoreHouse.setPendingPurchase("starterPack", this);
    }

    /**
     * Eligible unless disabled, once the player is past episode 1, world 1, or level 2; for
     * example, episode 1, world 1, level 3 qualifies.
     */
    public final boolean isEligible() {
        if(Game.starterPackDisabled == true) {
            return false;
        }
        if (PlayerExpAndLastPlayedInfo.latestEpisodeIndex > 1) {
            return true;
        } else {
            if (PlayerExpAndLastPlayedInfo.lastUnlockedWorld > 1) {
                return true;
            } else {
                return PlayerExpAndLastPlayedInfo.lastUnlockedLevel > 2;
            }
        }
    }

    public final void drawTimer(PolygonSpriteBatch spriteBatch) {
        String timeText = "" + getTimeText();
        // Half the string width matches the 0.5 draw scale. It is halved again to centre the text
        // on the icon.
        float halfTextWidth = GuiViewAssetCacher.dialogFont.getStringWidth(timeText) * 0.5f;
        // The text sits 0.7 icon-heights above the icon centre and is shifted down by a quarter of
        // the font height.
        GuiViewAssetCacher.dialogFont.drawText(timeText, spriteBatch, iconButton.getCenterX() - halfTextWidth / 2, iconButton.getCenterY() + iconButton.getHeight() * 0.7f - GuiViewAssetCacher.dialogFont.getHeight() * 0.5f / 2, 255, 255, 255, 255, 0.5f);
    }

    public void playIntro() {
        introPlaying = true;
        skeleton.setAnimationLooped(inAnimId, false);
    }

    public String getTimeText() {
        // the separators blink every other second
        int toggle = ((int) countdownTimer.getElapsedSeconds()) % 2;
        if (toggle == 0) {
            return formatTime(expiryTime - PlatformService.now());
        } else {
            return formatTime(expiryTime - PlatformService.now()).replaceAll(":", " ");
        }
    }

    public final String formatTime(long time) {
        // Example: 3,725,000 ms gives 3725 s, which is 1 h, 2 m, 5 s and shows as "1h:2m"; 125,000
        // ms shows as "2m:5s"; anything under 1000 ms rounds to 0 s and shows "LAST CHANCE".
        int timeLeft = (int) (time / 1000);
        int hour = timeLeft / (60 * 60);
        int minute = (timeLeft - (hour * 60 * 60)) / 60;
        int secs = (timeLeft - (hour * 60 * 60) - (minute * 60));
        if (hour == 0) {
            if (minute == 0) {
                if (secs == 0) {
                    return "LAST CHANCE";
                } else {
                    return "" + minute + "m:" + secs + "s";
                }
            } else {
                return "" + minute + "m:" + secs + "s";
            }
        } else {
            return "" + hour + "h:" + minute + "m";
        }
    }

    public boolean containsPoint(float posX, float posY) {
        if (introPlaying) {
            // During the intro, the hit test uses the skeleton's "boundingbox" attachment;
            // otherwise it uses the icon's rectangle with the coordinates truncated to int.
            if (collision.getAttachmentAt(posX, posY).equals("boundingbox")) {
                return true;
            }
        } else {
            if (iconButton.contains((int) posX, (int) posY)) {
                return true;
            }
        }
        return false;
    }

    public boolean isIntroPlaying() {
        return introPlaying;
    }

    public boolean isActive() {
        return !(status == expiredStatus || status == inactiveStatus);
    }

    public void render(PolygonSpriteBatch spriteBatch) {
        if (status == expiredStatus || status == inactiveStatus) {
            return;
        } else if (introPlaying) {
            // Draws black at alpha 100 over the whole 800x480 area behind the popup.
            Bitmap.drawPixelInt(spriteBatch, 0, 0, 800, 480, 0, 0, 0, 100);
            SpineSkeleton.render(spriteBatch, skeleton.skeleton);
            collision.draw(spriteBatch, Point.ZERO);
            float textScale = priceBone.getScaleX();
            // The price follows the "price" bone's position and X scale, so it moves with the
            // animation and stays centred on the bone.
            GuiViewAssetCacher.dialogFont.drawText(priceText, spriteBatch, priceBone.getWorldX() - GuiViewAssetCacher.dialogFont.getStringWidth(priceText) * textScale / 2, priceBone.getWorldY() - GuiViewAssetCacher.dialogFont.getHeight() * textScale / 2, 255, 255, 255, 255, textScale);

        } else {
            iconButton.draw(spriteBatch);
            drawTimer(spriteBatch);
        }
    }

    public final void loadStatus() {
        // If nothing is stored, the status defaults to inactive, so the first run starts inactive.
        status = Integer.parseInt(Storage.getString("newbiePack", "" + inactiveStatus));
        if (status == activeStatus) {
            // The end time is read only when the status is active, because activateStarterPack
            // writes both keys together.
            expiryTime = Long.parseLong(Storage.getString("newbiePackendTime", ""));
            if (PlatformService.now() > expiryTime) {
                setExpired();
            }
        }
    }

    public final void setExpired() {
        status = expiredStatus;
        Storage.putString("newbiePack", "" + expiredStatus);
    }

    public void updateStatus() {
        // Inactive and expired packs neither tick the timer nor animate.
        if (status == expiredStatus || status == inactiveStatus) {
            return;
        }
        if (status == activeStatus) {
            if (PlatformService.now() > expiryTime) {
                setExpired();
            }
        }
        countdownTimer.tick();
        skeleton.update();
        collision.updateBounds();
    }

    public void playOut() {
        // introPlaying stays true until "out" completes, so the dimming and the bounding-box hit
        // test last through the out animation.
        skeleton.setAnimationLooped(outAnimId, false);
    }
}
