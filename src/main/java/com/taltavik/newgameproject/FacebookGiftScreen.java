/*
 * Shows a modal gift popup: a dimmed full-screen backdrop, a title, a looping gift skeleton drawn
 * over a stars animation, and a Claim label. updateAndCheckDone drives its life cycle. Its first
 * call runs init, which loads the gift skeleton and the shared stars assets into static fields and
 * builds both animators and the sound. Later calls advance both animations. onClaimClicked sets
 * isClosed and plays the sound, after which paint draws nothing and updateAndCheckDone releases
 * the font and gift atlas and returns true.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.newgameproject.player.Player;
import app.util.Bitmap2;
import app.util.SoundEffect;
import app.util.SpineActor;

import java.io.IOException;

public class FacebookGiftScreen extends GameObject {
    public static TextureAtlas giftAtlas;
    public static SkeletonData giftSkeletonData;
    public static TextureAtlas sharedAtlas;
    public static SkeletonData sharedSkeletonData;

    public boolean isClosed;
    public SpriteFont font;
    public SoundEffect audioPlayer;
    public SpineActor starsAnimation;
    public final String titleText = "Facebook Gift";
    public final String buttonText = "Claim";
    public boolean isDeallocating = false;

    public boolean isInitialized = false;

    /**
     * The atlas and skeleton fields are static, so every instance shares them. The null checks let
     * this run before any init, or after releaseResources has already cleared the gift atlas.
     */
    public static void _deallocateStatic() {
        TextureAtlas textureAtlas = giftAtlas;
        if (textureAtlas != null) {
            textureAtlas.dispose();
        }
        giftAtlas = null;
        giftSkeletonData = null;

        TextureAtlas textureAtlas2 = sharedAtlas;
        if (textureAtlas2 != null) {
            textureAtlas2.dispose();
        }
        sharedAtlas = null;
        sharedSkeletonData = null;
    }

    public static void _initStatic() {
        giftAtlas = null;
        giftSkeletonData = null;
        sharedAtlas = null;
        sharedSkeletonData = null;
    }

    @Override
    public void _deallocateClass() {
        // The flag makes any nested call made during the superclass teardown return at once. It is
        // cleared at the end so that a later call can run again.
        if (this.isDeallocating) {
            return;
        }
        this.isDeallocating = true;
        SpineActor spineActor = this.starsAnimation;
        if (spineActor != null) {
            spineActor.dispose();
        }
        this.starsAnimation = null;
        SpriteFont spriteFont = this.font;
        if (spriteFont != null) {
            spriteFont.dispose();
        }
        this.font = null;
        SoundEffect soundEffect = this.audioPlayer;
        if (soundEffect != null) {
            soundEffect.release();
        }
        this.audioPlayer = null;
        super._deallocateClass();
        this.isDeallocating = false;
    }

    /**
     * The animators must exist before paint or update touch them, so isInitialized is set here and
     * updateAndCheckDone calls this only while it is false. If the font fails to load, the
     * exception is printed and font stays null, so paint draws the skeletons without text.
     */
    public void init() {
        loadGiftSkeleton();
        loadSharedAssets();

        // 400,240 is the centre of the 800x480 rectangle that paint dims.
        this.position = new Point(400.0f, 240.0f);
        animation = new SkeletonAnimator(this, new SpineActor(this, giftAtlas, giftSkeletonData));

        starsAnimation = new SpineActor(this, sharedAtlas, sharedSkeletonData);
        animation.play(Constants.FACEBOOK_GIFT_ANIMATION, true, -1);
        starsAnimation.setAnimationByName("stars", -1);
        // Places the stars skeleton at the popup centre so it lines up with the gift.
        starsAnimation.skeleton.x(this.position.x, this.position.y);
        this.audioPlayer = new SoundEffect(100, "audio/pickUps/1upTreasure", 1);
        this.isInitialized = true;

        try {
            this.font = new SpriteFont("/Images/GUI/HUD/fonts", "FbFont");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initialize() {
    }

    @Override
    public void animationEvent(int eventId, float time, String label) {
    }

    @Override
    public void animationStateComplete(int animationId) {
    }

    /**
     * Frees only the font and the gift atlas; the stars atlas belongs to BitmapCacher. The null
     * checks make repeated calls harmless.
     */
    public void releaseResources() {
        if (font != null) {
            font.dispose();
        }
        font = null;
        if (giftAtlas != null) {
            giftAtlas.dispose();
        }
        giftAtlas = null;
        giftSkeletonData = null;
    }

    /**
     * Copies into the shared static fields the references that BitmapCacher holds after
     * loadStarsAnimation.
     */
    public void loadSharedAssets() {
        BitmapCacher.loadStarsAnimation();
        sharedAtlas = BitmapCacher.starsAtlas;
        sharedSkeletonData = BitmapCacher.starsAnimationData;

    }

    /**
     * The atlas and the .skel file share one base path for the FACEBOOK skin. The atlas is loaded
     * first because SkeletonBinary resolves attachments from it, and the 0.085 scale is applied
     * while the data is read.
     */
    public void loadGiftSkeleton() {
        String path = BitmapCacher.skinPath(Player.Skin.FACEBOOK);

        giftAtlas = BitmapCacher.loadAtlas(path + ".atlas");
        SkeletonBinary skeletonBinary = new SkeletonBinary(giftAtlas);

        skeletonBinary.setScale(0.085f);
        giftSkeletonData = skeletonBinary.readSkeletonData(Gdx.files.a(path + ".skel"));
    }

    @Override
    public void update() {
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    public void onClaimClicked(int screenX, int screenY) {
        isClosed = true;
        // isClosed is set before playing, so a failure in play, which is caught and printed, still
        // leaves the popup closed.
        try {
            this.audioPlayer.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point position) {
        // Draws nothing after a claim, or before init has built the animators.
        if (!isClosed && isInitialized) {
            // Dim the whole screen behind the gift
            Bitmap2.drawPixelRectInt(polygonSpriteBatch, 0, 0, 800, 480, 0, 0, 0, 200);

            if (this.font != null) {
                // Centres the text on position.x: the measured width times the 1.5 scale, halved,
                // is subtracted. For example, a width of 100 gives x = 400 - 75 = 325.
                this.font.drawScaledColored("Facebook Gift", polygonSpriteBatch, this.position.x - ((this.font.measureWidth(titleText) * 1.5f) / 2.0f), 48, 255, 255, 255, 255, 1.5f);
            }

            // The stars are drawn first, so the gift skeleton appears on top of them.
            SpineActor.drawWithOptions(polygonSpriteBatch, this.starsAnimation.skeleton, position);
            SpineActor.drawWithOptions(polygonSpriteBatch, this.animation.renderer.skeleton, position);

            if (this.font != null) {
                this.font.drawScaledColored("Claim", polygonSpriteBatch, this.position.x - ((this.font.measureWidth(buttonText) * 1.5f) / 2.0f), 384, 255, 255, 255, 255, 1.5f);
            }
        }
    }

    /**
     * Meant to be called every frame. After a claim it releases resources and returns true.
     * Otherwise it lazily initializes, advances both animations and returns false.
     */
    public boolean updateAndCheckDone() {
        if (isClosed) {
            releaseResources();
            return true;
        }

        if (!isInitialized)
            init();

        this.starsAnimation.update();
        this.animation.update();

        return false;
    }
}
