/*
 * Implements a pickup that doubles fruit for a timed period and then trails the player. The static
 * powerUpTimer and fruitState are shared by every instance, and each constructor replaces or
 * resets them. The ad variant opens a fill bar on the first touch by an object with ID 100 and
 * fills it while the touch goes on. A touch after it fills requests a rewarded ad. When update
 * sees giveReward together with Game.subscriptionActive, collect attaches the item to the player,
 * starts the timer, sets fruitState to 2 and plays the effect and music. During the last quarter
 * of the timer the icon blinks. At expiry the item is removed and fruitState returns to 1.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

/**
 * fruitState is 1 when idle and 2 while the effect runs. phase is 0 before the bar starts, 2 while
 * it fills and 1 once it is full. fillAmount eases toward barSpeed, and both lie on a 0–100 scale.
 */
public class DoubleFruitsPowerUp extends GameObject {
    public static FrameTimer powerUpTimer;
    public static int fruitState = 1;
    public int facing = 1, phase = 0;
    public float fillAmount, barSpeed;
    public boolean isHeld = false;
    private static final float FILL_RATE = 1.6f;
    private static final float DRAIN_RATE = 2.5f;
    public boolean collected;
    public VFX vfx;
    public float alpha = 1.0f;
    public boolean pulsing;
    public boolean blinkOn;
    public FrameTimer pulseTimer;
    public Vector2 offset = new Vector2();
    public boolean deallocating = false;
    public boolean isWatchAd;

    /**
     * Builds an item already drawn one index above the player. It never sets isWatchAd, so
     * onCollision ignores it, and it is collected only through the reward path in update. Building
     * any instance resets fruitState and replaces the shared powerUpTimer.
     */
    public DoubleFruitsPowerUp(float x, float y) {
        this.ID = 506;
        ignoreCollsionTimer = new FrameTimer(2);
        position = new Point(x, y);
        pulsing = false;
        pulseTimer = new FrameTimer(0.1f);
        blinkOn = false;
        alpha = 1.0F;
        resetState();
        this.index = ViewGameplay.player.index + 1;
        this.facing = (ViewGameplay.player.position.x > this.position.x) ? 1 : -1;
        powerUpTimer = new FrameTimer(Constants.DOUBLE_FRUITS_DURATION);
        this.animation = new FrameAnimation(this);
        this.animation.loadBitmaps(new Bitmap[]{BitmapCacher.doubleFruitsBitmap}, 100);
        this.collision = new BoxCollider(this);
        phase = 0;
    }


    /**
     * The presence of a "watchAd" property, whatever its value, enables the fill-bar and ad flow.
     * The position is raised by one bitmap height. Shrink percentages are assigned after the
     * collider is created.
     */
    public DoubleFruitsPowerUp(float x, float y, DictionaryKeyValue<String, String> properties) {
        this.ID = 506;
        ignoreCollsionTimer = new FrameTimer(2);
        position = new Point(x, y);
        pulsing = false;
        pulseTimer = new FrameTimer(0.1f);
        blinkOn = false;
        alpha = 1.0F;
        if (properties.get("watchAd") != null) {
            this.isWatchAd = true;
        }
        resetState();
        this.facing = (ViewGameplay.player.position.x > this.position.x) ? 1 : -1;
        powerUpTimer = new FrameTimer(Constants.DOUBLE_FRUITS_DURATION);
        this.position.y -= (float) (BitmapCacher.doubleFruitsBitmap.getHeight());
        this.animation = new FrameAnimation(this);
        this.animation.loadBitmaps(new Bitmap[]{BitmapCacher.doubleFruitsBitmap}, 100);
        this.collision = new BoxCollider(this);
        this.shrinkPercentY = 30;
        this.shrinkPercentX = 30;
        phase = 0;
    }

    @Override
    public void animationEvent(int eventId, float totalDuration, String eName) {
    }

    @Override
    public void animationStateComplete(int completedAnimationState) {
    }

    @Override
    public void deallocate() {
    }

    /**
     * Releases the shared timer's lock before dropping the static reference.
     */
    public static void _deallocateStatic() {
        if (powerUpTimer != null) {
            powerUpTimer.releaseLock();
        }
        powerUpTimer = null;

    }

    /**
     * Parenting to the player comes before activate, and the item then follows the player until
     * the timer expires.
     */
    private void collect() {
        this.collected = true;
        ViewGameplay.player.addChild(this);
        activate();
    }

    @Override
    public void _deallocateClass() {
        // Guard against reentry during teardown. The pulse timer and the owned effect are released
        // before the base class cleans up.
        if (deallocating) {
            return;
        }
        deallocating = true;

        if (pulseTimer != null) {
            pulseTimer.releaseLock();
        }
        pulseTimer = null;
        if (vfx != null) {
            vfx._deallocateClass();
        }
        vfx = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean isInsideRect(Rect r) {
        return super.isInsideRect(r);
    }

    public static void resetState() {
        fruitState = 1;
    }

    /**
     * Restarting the ignore timer and returning phase to 0 means the player must step off and fill
     * the bar again before another ad request.
     */
    @Override
    public void onAdReset() {
        ignoreCollsionTimer.start();
        TreasureItem.lastPicked = null;
        phase = 0;
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point cameraPos) {
        // The ad icon is shown only until the item is collected. When pulsing, blinkOn flips on
        // each pulseTimer tick and the bitmap is drawn only on the "on" half, which gives the
        // blink.
        if (isWatchAd && !collected) {
            Bitmap.drawBitmap(spriteBatch, BitmapCacher.watchAdIcon, this.position.x + BitmapCacher.doubleFruitsBitmap.getWidth() / 2 - cameraPos.x, this.position.y - BitmapCacher.doubleFruitsBitmap.getHeight() / 2 - cameraPos.y);
        }

        if (vfx != null) {
            SpineSkeleton.renderAt(spriteBatch, vfx.animation.spineSkeleton.skeleton, cameraPos);
        }
        if (this.pulsing) {

            if (pulseTimer.tick()) {
                blinkOn = !blinkOn;
            }
            if (blinkOn) {
                Bitmap.drawBitmapRotated(spriteBatch, BitmapCacher.doubleFruitsBitmap, position.x - cameraPos.x, position.y - cameraPos.y, 0, 0, 0, alpha * 0.7f, 0.7f);
            }
        } else {
            Bitmap.drawBitmapRotated(spriteBatch, BitmapCacher.doubleFruitsBitmap, position.x - cameraPos.x, position.y - cameraPos.y, 0, 0, 0, alpha * 0.7f, 0.7f);
        }
        drawFillBar(spriteBatch, cameraPos);
        drawBounds(spriteBatch, cameraPos);
        collision.draw(spriteBatch, cameraPos);
    }
    private void removeVFX() {
        if (vfx != null) vfx.remove = true;
    }

    /**
     * The effect is created hidden. update keeps it centred on the 0.7-scaled bitmap.
     */
    public void activate() {
        powerUpTimer.start();
        fruitState = 2;
        collected = true;
        this.vfx = VFX.playVFX(VFX.DOUBLE_FRUITS, position, -1, this, false);
        if(vfx != null) {
            this.vfx.hide = true;
        }
        MusicManager.playMusic(10);
    }

    /**
     * Eases 10% of the gap per frame toward a point 70 px behind the player, opposite its facing,
     * and 40 px lower in y. For example, with the player at x 500 facing right the target is 430,
     * so an item at 400 moves to 403.
     */
    public final void followPlayer() {
        if (!collected) return;

        int offsetX = 70;
        int offsetY = 40;
        int dir = Player.facingRight ? 1 : -1;
        float targetX = ViewGameplay.player.position.x - dir * offsetX;
        float targetY = ViewGameplay.player.position.y - offsetY;

        this.position.x = Utility.lerp(this.position.x, targetX, 0.1f);
        this.position.y = Utility.lerp(this.position.y, targetY, 0.1f);

        facing = (ViewGameplay.player.position.x > this.position.x) ? 1 : -1;
        alpha = 1.0f;
    }

    @Override
    public boolean onCollision(GameObject object) {
        // Plain items and collected ones ignore contact. In phase 0 the first contact resets and
        // starts the bar, and in phase 2 contact only marks it held. Reaching the ad request needs
        // phase 1 (bar full) and an idle ignore timer. The timer then blocks repeats until it
        // ends, and lastPicked records this item for the ad callback.
        if (!isWatchAd) return false;

        if (collected) return false;

        if (object.ID == 100) {
            if (ignoreCollsionTimer.isRunning()) return false;

            if (phase == 0) {
                // Start Bar
                resetBar();
                isHeld = true;
                phase = 2;
                return false;
            }
            if (phase == 2) {
                isHeld = true;
                return false;
            }
            PlayerInput.resetInputFlags();
            ignoreCollsionTimer.start();
            TreasureItem.lastPicked = this;
            Game.showRewardedAdWithAnalytics(null, "powerUp_DoubleFruit", this);
        }
        return false;
    }

    public final void onFilled() {

    }


    /**
     * Drawn only in phase 2, 0.8 of the animation height from the item. Base and frame pass -1
     * source values for the whole bitmap. The fill layer is cropped to fillRatio of its width: at
     * fillAmount 50 a 120 px fill shows 60 px.
     */
    public final void drawFillBar(PolygonSpriteBatch spriteBatch, Point cameraPos) {
        if (phase != 2) return;

        Bitmap baseLayer = BitmapCacher.fillBarBase;
        Bitmap fillLayer = BitmapCacher.fillBarFill;
        Bitmap frameLayer = BitmapCacher.fillBarFrame;

        float baseX = position.x - cameraPos.x;
        float baseY = position.y - cameraPos.y;
        float barY = baseY + animation.getHeight() * 0.8f;

        float fillRatio = fillAmount / (float) 100;

        Bitmap.drawBitmapFull(
                spriteBatch,
                baseLayer,
                baseX - baseLayer.getWidth() / 2, barY - baseLayer.getHeight() / 2,
                -1, -1, -1, -1, // source X, Y, width, height
                255, 255, 255, 255,
                baseLayer.getWidth() / 2, baseLayer.getHeight() / 2,
                0,
                scaleX,
                scaleY
        );

        Bitmap.drawBitmapFull(
                spriteBatch,
                fillLayer,
                baseX - fillLayer.getWidth() / 2, barY - fillLayer.getHeight() / 2,
                0, 0,
                (int) (fillLayer.getWidth() * fillRatio), fillLayer.getHeight(),
                255, 255, 255, 255,
                fillLayer.getWidth() / 2, fillLayer.getHeight() / 2,
                0,
                scaleX,
                scaleY
        );

        //  Frame
        Bitmap.drawBitmapFull(
                spriteBatch,
                frameLayer,
                baseX - frameLayer.getWidth() / 2, barY - frameLayer.getHeight() / 2,
                -1, -1, -1, -1,
                255, 255, 255, 255,
                frameLayer.getWidth() / 2, frameLayer.getHeight() / 2,
                0,
                scaleX,
                scaleY
        );
    }


    public final void resetBar() {
        fillAmount = 0;
        barSpeed = 0;
    }

    /**
     * Each held frame adds 1.6 to barSpeed and each frame without contact subtracts 2.5, bounded
     * by the clamp call's 0 and 100 limits. fillAmount then moves 10% of the way toward barSpeed.
     * For example, the first held frame gives barSpeed 1.6 and fillAmount 0.16. Above 97 the bar
     * is full (phase 1). Below 3 with no contact it falls back to phase 0. isHeld is cleared at
     * the end, so it stays true only while collisions keep setting it between updates.
     */
    public final void updateBar() {
        if (phase == 2) {
            if (isHeld) {
                barSpeed += FILL_RATE;
            } else {
                barSpeed += -DRAIN_RATE;
            }


            barSpeed = Utility.clamp(0f, 100, barSpeed);
            fillAmount = Utility.lerp(fillAmount, barSpeed, 0.1f);

            if (Math.abs(100 - fillAmount) < 3) {
                onFilled();
                phase = 1;
            }
            if (fillAmount < 3 && !isHeld) {
                phase = 0;
            }
        }
        isHeld = false;
    }

    @Override
    public void update() {
        // A granted reward collects the item and skips the rest of this frame.
        if (giveReward && Game.subscriptionActive) {
            giveReward = false;
            collect();
            TreasureItem.lastPicked = null;
            return;
        }
        if (ignoreCollsionTimer.tick()) {
            ignoreCollsionTimer.stop();
            TreasureItem.lastPicked = null;
        }

        // Expiry is checked only once collected. Before that, the else branch calls followPlayer,
        // which returns at once for an uncollected item.
        if (collected && powerUpTimer.tick()) {
            powerUpTimer.stop();
            this.remove = true;
            pulseTimer.stop();
            blinkOn = false;
            DoubleFruitsPowerUp.resetState();
            removeVFX();
            MusicManager.playMusic(6);
            this.pulsing = false;
        } else {
            followPlayer();
        }
        // Pulsing starts once more than 75% of the timer's frames have elapsed: a 400-frame timer
        // starts blinking after frame 300.
        if (powerUpTimer.getElapsedFrames() > powerUpTimer.getDurationFrames() * 0.75 && !this.pulsing) {
            this.pulsing = true;
            pulseTimer.start();
        }
        if (vfx != null) {
            vfx.position.x = this.position.x + BitmapCacher.doubleFruitsBitmap.getWidth() * 0.7f / 2;
            vfx.position.y = this.position.y + BitmapCacher.doubleFruitsBitmap.getHeight() * 0.7f / 2;
        }

        // A collected item whose shared fruitState has gone back to 1, through expiry or a new
        // instance's resetState, removes itself.
        if(fruitState == 1 && collected){
            this.remove = true;
        }

        updateBar();
        this.animation.update();
        collision.resetBounds();
    }

    /**
     * The box is centred on the position, sized to the bitmap times the current scale.
     */
    @Override
    public void updateObjectBounds() {
        this.left = this.position.x - (BitmapCacher.doubleFruitsBitmap.getWidth() * scaleX / 2);
        this.right = this.position.x + (BitmapCacher.doubleFruitsBitmap.getWidth() * scaleX / 2);
        this.top = this.position.y - (BitmapCacher.doubleFruitsBitmap.getHeight() * scaleY / 2);
        this.bottom = this.position.y + (BitmapCacher.doubleFruitsBitmap.getHeight() * scaleY / 2);
    }


}
