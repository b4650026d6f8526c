/*
 * Implements a double-fruit power-up that is charged by contact, claimed through a rewarded ad,
 * then rides along with the player for a timed duration. While activated and uncollected, repeated
 * contact with the object whose ID is 100 fills a progress bar, and a contact once charged sends
 * the "powerUp_DoubleFruit" event. When giveReward and a pending rewarded ad coincide, update
 * activates it: it becomes a child of the player, starts the shared duration timer and sets the
 * shared phase to 2. From then on it trails the player, blinks in the last quarter and removes
 * itself when the timer expires.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.TimedAnimationPlayer;
import com.taltavik.newgameproject.player.Player;
import app.util.Bitmap2;
import app.util.ObjectMap;
import app.util.SpineActor;

public class DoubleFruitPowerUp extends GameObject {

    /**
     * Shared by all instances: 2 while a collected power-up runs, 1 otherwise; every constructor
     * resets it to 1, and update removes a collected instance whenever it reads 1.
     */
    public static int phase =1;
    public boolean activated;
    public Vector2 moveVector = new Vector2();

    public int facing = 1;
    /**
     * 0 idle, 2 charging, 1 fully charged; onCollision and updateProgress move it, onAdReset
     * returns it to 0.
     */
    public int state = 0;
    /**
     * Set by each qualifying contact and cleared at the end of every updateProgress call, so it
     * reports contact since the previous update.
     */
    public boolean hitPending = false;
    public float progress;
    public float speed;
    public boolean collected;
    /**
     * Static, so one timer serves every instance; each constructor replaces it and onCollected
     * starts it.
     */
    public static CooldownTimer durationTimer;
    public boolean blinking;
    public CooldownTimer blinkTimer;
    public boolean blinkVisible;
    public float drawScale = 1.0f;
    public VFX fruitVFX;
    public boolean deallocating = false;

    /**
     * Leaves activated false, so onCollision ignores every contact for objects made this way.
     */
    public DoubleFruitPowerUp(float x, float y) {
        this.ID = 506;
        ignoreCollsionTimer = new CooldownTimer(2.0f);
        this.position = new Point(x, y);
        blinking = false;
        blinkTimer = new CooldownTimer(0.1f);
        blinkVisible = false;
        this.drawScale = 1.0f;
        resetState();
        index = ViewGameplay.player.index + 1;

        facing = ViewGameplay.player.position.x > position.x ? 1 : -1;
        durationTimer = new CooldownTimer(Constants.doubleFruitDuration);

        animation = new TimedAnimationPlayer(this);
        ((TimedAnimationPlayer)animation).setTextures(new Bitmap2[]{BitmapCacher.doubleFruitImage},100);
        collision = new BoxCollider(this);
        state = 0;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void update() {
        // If Rewarded Ad  is pending then give  reward
        if (giveReward && GameController.rewardAdPending) {
            giveReward = false;
            activate();
            TreasureItem.lastPicked = null;

            return;
        }

        // When the ignore window ends, the last-picked marker is cleared as well.
        if(ignoreCollsionTimer.tickAndCheckExpired())
        {
            ignoreCollsionTimer.stop();
            TreasureItem.lastPicked = null;
        }
        // Once collected, expiry removes this object, stops blinking, resets the shared phase and
        // removes the VFX.
        if (collected && durationTimer.tickAndCheckExpired()) {
            durationTimer.stop();
            remove = true;

            blinkTimer.stop();
            blinkVisible = false;
            resetState();
            removeVFX();
            MusicManager.playMusic(6);
            blinking = false;
        } else followPlayer();

        // Start blinking during the last quarter of the power-up duration
        if (durationTimer.getElapsedFrames() > durationTimer.getDurationFrames() * 0.75 && !blinking) {
            // Example: with a duration of 400 frames, blinking starts once more than 300 have
            // elapsed and stays on until expiry.
            blinking = true;
            blinkTimer.start();
        }
        if (fruitVFX != null) {
            // Centres the VFX on the image drawn at 0.7 scale: a 100-pixel-wide image puts it 35
            // pixels right of position.
            fruitVFX.position.x = position.x + BitmapCacher.doubleFruitImage.getWidth() * 0.7f / 2;
            fruitVFX.position.y = position.y + BitmapCacher.doubleFruitImage.getHeight3() * 0.7f / 2;
        }
        // Because phase is shared, another instance resetting it to 1 makes this collected one
        // remove itself.
        if (phase == 1 && collected) remove = true;
        updateProgress();
        animation.update4();
        collision.resetBounds();
    }

    @Override
    public void updateObjectBounds() {
        // Bounds are centred on position and sized by the image times scaleX and scaleY.
        left = position.x - (BitmapCacher.doubleFruitImage.getWidth() *  scaleX) / 2;
        right = position.x + (BitmapCacher.doubleFruitImage.getWidth() * scaleX) / 2;
        top = position.y - (BitmapCacher.doubleFruitImage.getHeight3() * scaleY) / 2;
        bottom = position.y + (BitmapCacher.doubleFruitImage.getHeight3() * scaleY) / 2;
    }

    @Override
    public void animationEvent(int index, float eventIndex, String event) {

    }

    @Override
    public void animationStateComplete(int index) {

    }

    @Override
    public boolean isInsideRect(ScaledRect rect) {
        return super.isInsideRect(rect);
    }

    /**
     * Marks the pickup collected and attaches it to the player before running the collection
     * effects.
     */
    private void activate() {
        GameObject spawned = this;
        collected = true;
        ViewGameplay.player.addChild(spawned);
        onCollected();
    }

    public void onCollected() {

        // Starting the shared timer here begins the countdown that update checks for expiry.
        durationTimer.start();
        phase = 2;
        collected = true;
        fruitVFX = VFX.playVFX(VFX.DOUBLE_FRUITS, position, -1, this, false);
        if (fruitVFX != null) fruitVFX.hide = true;

        MusicManager.playMusic(10);

    }

    public static void resetState() {
        phase =1;
    }

    private void removeVFX() {
        if (fruitVFX != null) fruitVFX.remove = true;
    }



    public final void followPlayer() {

        if(!collected) return;
        // This local facing follows the player's direction, putting the target 70 pixels behind
        // the player and 40 above.
        int facing = Player.isFacingRight ? 1 :-1;
        float targetX = ViewGameplay.player.position.x - facing * 70;
        float targetY = ViewGameplay.player.position.y - 40;
        // Each call closes a tenth of the gap, e.g. 100 pixels away becomes 90, so the pickup
        // eases into place.
        position.x = Utility.lerp(position.x, targetX, 0.1f);
        position.y = Utility.lerp(position.y, targetY, 0.1f);
        this.facing = ViewGameplay.player.position.x > position.x ? 1 : -1;
        drawScale = 1.0f;
    }

    @Override
    public void onAdReset() {
        ignoreCollsionTimer.start();
        TreasureItem.lastPicked = null;
        state = 0;
    }

    public DoubleFruitPowerUp(float x, float y, ObjectMap attributes) {
        this.ID = 506;
        ignoreCollsionTimer = new CooldownTimer(2.0f);
        this.position = new Point(x, y);
        blinking = false;
        blinkTimer = new CooldownTimer(0.1f);
        blinkVisible = false;
        this.drawScale = 1.0f;
        // Only the presence of the watchAd key matters; its value is never read.
        if(attributes.getValue("watchAd") != null) activated = true;
        resetState();
        facing = ViewGameplay.player.position.x > position.x ? 1 : -1;
        durationTimer = new CooldownTimer(Constants.doubleFruitDuration);
        // Raises the spawn point by the image height; unlike the other constructor, index is not
        // set here.
        position.y -= BitmapCacher.doubleFruitImage.getHeight3();
        animation = new TimedAnimationPlayer(this);
        ((TimedAnimationPlayer)animation).setTextures(new Bitmap2[]{BitmapCacher.doubleFruitImage},100);
        collision = new BoxCollider(this);
        this.shrinkPercentY = 30;
        this.shrinkPercentX = 30;
        state = 0;
    }


    public final void resetProgress() {
        progress = 0;
        speed = 0;
    }

    public final void updateProgress() {
        // While charging, speed rises 1.6 per update with contact and falls 2.5 without, kept
        // within 0 to 100, and progress lerps toward it by 0.1. From zero, 63 straight contact
        // updates bring speed to 100; progress within 3 of 100 marks it charged, and progress
        // under 3 with no contact returns it to idle.
        if (state == 2) {
            speed += hitPending ? 1.6f : -2.5f;
            speed = Utility.clamp(0, 100, speed);
            progress = Utility.lerp(progress, speed, 0.1f);
            if (Math.abs(100 - progress) < 3) {
                onFullyCharged();
                state = 1;
            }
            if (progress < 3 && !hitPending) state = 0;
        }
        hitPending = false;
    }

    @Override
    public boolean onCollision(GameObject collidedWith) {
        // Only activated, uncollected pickups react, and only to ID 100 outside the ignore window.
        // A first contact starts charging, later ones keep it charging, and only a contact in the
        // charged state claims it: input flags reset, the ignore window restarts, the pickup
        // becomes last picked and the event is sent. Every path returns false.
        if(!activated) return false;
        if(collected) return false;
        if(collidedWith.ID == 100) {
            if(ignoreCollsionTimer.isRunning()) return false;
            if (state == 0) {
                resetProgress();
                hitPending = true;
                state = 2;
                return false;
            } else if (state == 2) {
                hitPending = true;
                return false;
            }
            Episode1Controller.resetInputFlags();
            ignoreCollsionTimer.start();
            TreasureItem.lastPicked = this;
            GameController.sendEvent(null, "powerUp_DoubleFruit", this);
        }

        return false;
    }

    public final void onFullyCharged() {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
        // The play button shows only while the ad-gated pickup is uncollected, half an image width
        // right of position and half a height above it.
        if(activated && !collected)    Bitmap2.draw(polygonSpriteBatch, BitmapCacher.playButtonImage, this.position.x + BitmapCacher.doubleFruitImage.getWidth() / 2 - offset.x, this.position.y - BitmapCacher.doubleFruitImage.getHeight3() / 2 - offset.y);
        if (fruitVFX != null) {
            SpineActor.drawWithOptions(polygonSpriteBatch, fruitVFX.animation.renderer.skeleton, offset);
        }
        if (blinking) {
            // The blink timer is ticked here rather than in update, so visibility flips on paint
            // calls, once per expiry.
            if(blinkTimer.tickAndCheckExpired()) blinkVisible = !blinkVisible;
            if (blinkVisible) Bitmap2.drawRotatedScaled(polygonSpriteBatch, BitmapCacher.doubleFruitImage, position.x - offset.x, position.y - offset.y, 0, 0, 0, drawScale*0.7f , 0.7f);
        } else Bitmap2.drawRotatedScaled(polygonSpriteBatch, BitmapCacher.doubleFruitImage, position.x - offset.x, position.y - offset.y, 0, 0, 0, drawScale*0.7f , 0.7f);
        drawProgressBar(polygonSpriteBatch, offset);
        drawBounds(polygonSpriteBatch, offset);
        collision.draw(polygonSpriteBatch, offset);
    }


    public final void drawProgressBar(PolygonSpriteBatch polygonSpriteBatch, Point offset){
        if (state != 2) return;
        float x = position.x - offset.x;
        // The bar sits 0.8 of the animation height below position and is drawn only while
        // charging.
        float y = position.y - offset.y + animation.getHeight()*0.8f;
        Bitmap2 progressBack = BitmapCacher.progressBarBack;
        // Fraction of the fill width to show: progress 50 on a 200-pixel fill draws 100 pixels.
        float p = progress / 100f;
        Bitmap2.drawBitmap(polygonSpriteBatch, progressBack, x - progressBack.getWidth() / 2, y - progressBack.getHeight3() / 2, -1, -1, -1, -1, 255, 255, 255, 255, progressBack.getWidth() / 2, progressBack.getHeight3() / 2, 0f, scaleX, scaleY);
        // Fill is clipped to the current progress
        Bitmap2 progressFill = BitmapCacher.progressBarFill;
        Bitmap2.drawBitmap(polygonSpriteBatch, progressFill, x - progressFill.getWidth() / 2, y - progressFill.getHeight3() / 2, 0, 0, (int) (progressFill.getWidth() * p), progressFill.getHeight3(), 255, 255, 255, 255, progressFill.getWidth() / 2, progressFill.getHeight3() / 2, 0f, scaleX, scaleY);
        Bitmap2 progressFrame = BitmapCacher.progressBarFrame;
        Bitmap2.drawBitmap(polygonSpriteBatch, progressFrame, x - progressFrame.getWidth() / 2, y - progressFrame.getHeight3() / 2, -1, -1, -1, -1, 255, 255, 255, 255, progressFrame.getWidth() / 2, progressFrame.getHeight3() / 2, 0f, scaleX, scaleY);
    }

    public static void _deallocateStatic() {
        if (durationTimer != null) {
            durationTimer.dispose();
        }
        durationTimer = null;
    }

    @Override
    public void _deallocateClass() {
        // The flag stops a re-entrant call during teardown from disposing twice; it is cleared
        // once the parent teardown returns.
        if (deallocating) {
            return;
        }
        deallocating = true;

        if (blinkTimer != null) {
            blinkTimer.dispose();
        }
        blinkTimer = null;
        if (fruitVFX != null) {
            fruitVFX._deallocateClass();
        }
        fruitVFX = null;
        super._deallocateClass();
        deallocating = false;
    }
}
