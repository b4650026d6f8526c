/*
 * A modal gift screen that loads its assets lazily and shows a skin preview over a dimmed screen.
 * The first updateGift call builds two skeletons: a looping "stars" effect and the skin preview,
 * both at screen point (400, 240). After that, each call advances both. Calling onClaimed stops
 * painting and plays the claim sound. The next updateGift then frees the skin assets and font and
 * returns true, so callers can drop the screen. The atlases and skeleton data are static, so they
 * are shared by every instance.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Sound;
import com.taltavik.platform.SpineSkeleton;

import java.io.IOException;

public class FacebookSkinAnimation extends GameObject {
    public static TextureAtlas skinAtlas;
    public static SkeletonData skinData;
    public static TextureAtlas giftAtlas;
    public static SkeletonData giftData;
    public SpineSkeleton skeleton;
    public GameFont font;
    public boolean claimed;
    public Sound claimSound;
    public final String title = "Facebook Gift", buttonText = "Claim";
    public boolean loaded = false;
    public boolean deallocating = false;

    /**
     * Only drops the references, without disposing them.
     */
    public static void _initStatic() {
        skinAtlas = null;
        skinData = null;
        giftAtlas = null;
        giftData = null;
    }

    /**
     * Disposes both the skin atlas and the gift atlas.
     */
    public static void _deallocateStatic() {
        if (skinAtlas != null) skinAtlas.dispose();
        skinAtlas = null;
        skinData = null;
        if (giftAtlas != null) giftAtlas.dispose();
        giftAtlas = null;
        giftData = null;
    }

    public void _deallocateClass() {
        if (deallocating) {
            return;
        }
        deallocating = true;
        if (skeleton != null) {
            skeleton.dispose();
        }
        skeleton = null;

        if (font != null) {
            font.dispose();
        }
        font = null;
        if (claimSound != null) {
            claimSound.dispose();
        }
        claimSound = null;
        super._deallocateClass();
        deallocating = false;
    }

    public void deallocate() {
    }

    public void initialize() {
    }


    public boolean onCollision(GameObject obj) {
        return false;
    }

    public void update() {
    }

    public void init() {
        loadSkinAssets();
        loadGiftAssets();
        position = new Point(400, 240);
        animation = new SkeletonAnimation(this, new SpineSkeleton(this,skinAtlas, skinData));
        skeleton = new SpineSkeleton(this, giftAtlas, giftData);
        // The two skeletons are placed differently: the gift skeleton is set at position directly,
        // while the preview is driven through SkeletonAnimation.
        animation.play(Constants.SKIN_PREVIEW_ANIMATION, true, -1);
        skeleton.setAnimationByName("stars", -1);
        skeleton.skeleton.setPosition(position.x, position.y);
        claimSound = new Sound(100, "audio/pickUps/1upTreasure", 1);
        // loaded is set before the font loads, so a failed font load leaves loaded true with a
        // null font. paint skips the text in that case.
        loaded = true;
        try {
            font = new GameFont("/Images/GUI/HUD/fonts", "FbFont");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // The font and skin atlas are disposed before they are dropped; the gift atlas and data are kept.
        if (font != null) font.dispose();
        font = null;
        if (skinAtlas != null) skinAtlas.dispose();
        skinAtlas = null;
        skinData = null;
    }

    public void loadGiftAssets() {
        BitmapCacher.loadStarsScreen();
        giftAtlas = BitmapCacher.starsAtlas;
        giftData = BitmapCacher.starsSkeletonData;
    }

    public void loadSkinAssets() {
        String path = BitmapCacher.getAdduSkeletonPath(Player.Skin.FACEBOOK);
        skinAtlas = BitmapCacher.loadAtlas(path+".atlas");
        SkeletonBinary skeletonBinary = new SkeletonBinary(skinAtlas);
        // The scale is applied while the skeleton data is read, so the preview is built at 0.085
        // of its authored size.
        skeletonBinary.setScale(0.085f);
        SkeletonData skeletonData = skeletonBinary.readSkeletonData(Gdx.files.internal(path+".skel"));

        skinData = skeletonData;
    }

    /**
     * The x and y arguments are not used. A failure to play the sound is printed, and the gift
     * still counts as claimed.
     */
    public void onClaimed(int x, int y) {
        claimed = true;
        try {
            claimSound.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void animationEvent(int eventId, float totalDuration, String name) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    public void paint(PolygonSpriteBatch g, Point cameraPos) {
        if (claimed) return;
        if (!loaded) return;

        // Dims the whole 800 × 480 screen behind the gift.
        Bitmap.drawPixelInt(g, 0, 0, 800, 480, 0, 0, 0, 200);
        // The text is drawn at 1.5 scale, so half the scaled width is subtracted to centre it. For
        // example, a width of 100 draws 150 wide, starting at x 325.
        if (font != null) font.drawTinted(title, g, position.x - font.getStringWidth(title) * 1.5f / 2, 48, 255, 255, 255, 255, 1.5f);
        SpineSkeleton.renderAt(g, skeleton.skeleton, cameraPos);
        SpineSkeleton.renderAt(g, animation.spineSkeleton.skeleton, cameraPos);
        if (font != null) font.drawTinted(buttonText, g, position.x - font.getStringWidth(buttonText) * 1.5f / 2, 384, 255, 255, 255, 255, 1.5f);
    }

    /**
     * While claimed, every call runs release again. The null checks there make the repeat calls do
     * nothing.
     */
    public boolean updateGift() {
        if (claimed) {
            release();
            return true;
        }
        if (!loaded) init();
        skeleton.update();
        animation.update();
        return false;
    }
}
