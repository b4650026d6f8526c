/*
 * A collectible magnet that an object with ID 100 must keep touching to fill a stretch meter, and
 * whose pickup goes through a reward video before it takes effect. Contact in state 0 starts
 * stretching (state 2), updateStretch moves it on to state 1, and contact in state 1 starts the
 * ignore timer, records this in TreasureItem.lastPicked and calls GameController.showRewardVideo.
 * When update later sees giveReward and GameController.rewardAdPending, attach makes it a child of
 * the player and starts the shared static magnetTimer and the VFX. The magnet then follows the
 * player, blinks after three quarters of the duration, and removes itself when the timer expires
 * or the static active flag is cleared.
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
import game.boosters.BoosterManager;
import debug.Debug2;
import app.util.Bitmap2;
import app.util.ObjectMap;
import app.util.PersistentStorage;
import app.util.SpineActor;

public class MagnetPowerUp extends GameObject {

    /**
     * Static, so it is shared by all instances. A constructor clears it only while no magnet is
     * active. Clearing it removes an attached magnet on its next update.
     */
    public static boolean active = false;
    /**
     * Replaced by each new instance while no magnet is active, so a running timer is kept.
     */
    public static FrameTimer magnetTimer = null;
    /**
     * Indexed by StoreManager item level 6 in randomizeDuration: level 1 picks 25 and level 4
     * picks 45, while level 0 keeps Constants.magnetDuration, so the first entry is never read.
     */
    public static int[] magnetDurations = new int[]{
            18, 25, 30, 38, 45
    };
    /**
     * +1 when the player is to the right of the magnet, -1 otherwise; recomputed on each follow
     * step.
     */
    public int direction = 1;
    public int state = 0; // 0 = idle, 1 = fully stretched, 2 = stretching while pulled
    /**
     * Meter value that updateStretch eases toward stretchVelocity; drawStretch divides it by 100
     * to get the fill fraction.
     */
    public float stretch;
    /**
     * Set only by attach and startMagnet; once it is true, collisions are ignored and update
     * drives following and expiry.
     */
    public boolean attached;
    public VFX vfx;
    public float stretchVelocity;
    /**
     * Set by each contact in onCollision and cleared at the end of every updateStretch, so
     * stretching grows only while contact repeats every frame.
     */
    public boolean pulled = false;
    /**
     * 1 when Player.isFacingRight was true at the last follow step, -1 otherwise.
     */
    public float facing = 1;
    /**
     * Reused for the debug circle in paint so no vector is allocated per frame.
     */
    public Vector2 target = new Vector2();
    /**
     * Only the map constructor sets this, when the map has a watchAd value; while it is false,
     * onCollision ignores everything and no ad icon is drawn.
     */
    public boolean enabled;
    public MagnetPowerUp(float x, float y, ObjectMap objectMap) {
        ID = 504;
        ignoreCollsionTimer = new FrameTimer(2);
        position = new Point(x, y);
        blinking = false;
        blinkTimer = new FrameTimer(0.1f);
        blinkVisible = false;
        facing = 1;
        if (objectMap.getValue("watchAd") != null) {
            enabled = true;
        }
        // A new magnet reuses the running timer when one is active; otherwise it gets a fresh
        // timer of the current Constants.magnetDuration, which randomizeDuration may have changed.
        if (!active) {
            resetActive();
            magnetTimer = new FrameTimer(Constants.magnetDuration);
        }
        direction = ViewGameplay.player.position.x > position.x ? 1 : -1;
        // Subtracts one image height from y, which the two-argument constructor does not do.
        position.y -= (float) BitmapCacher.magnetImage.getHeight();
        (animation = new TimedAnimationPlayer(this)).setFrames(new Bitmap2[]{BitmapCacher.magnetImage}, 100);

        collision = new BoxCollider(this);
        shrinkPercentY = 30;
        shrinkPercentX = 30;
        state = 0;
    }
    public boolean disposing = false;
    @Override
    public void _deallocateClass() {
        // Guard against re-entry while super._deallocateClass runs; the flag is cleared afterward
        // so the method stays callable.
        if (disposing)
            return;
        disposing = true;
        if (blinkTimer != null) {
            blinkTimer.dispose();
        }

        blinkTimer = null;


        // The effect is deallocated here directly, whereas removeVFX only flags it for removal.
        if (vfx != null) {
            vfx._deallocateClass();
        }
        vfx = null;

        super._deallocateClass();
        disposing = false;
    }

    /**
     * Disposes the timer shared by all instances, so no magnet may run update afterward, because
     * update calls magnetTimer without a null check.
     */
    public static void _deallocateStatic() {
        if (magnetTimer != null) {
            magnetTimer.dispose();
        }
        magnetTimer = null;

    }


    /**
     * Resets the shared flag and drops the timer reference without disposing it, unlike
     * _deallocateStatic.
     */
    public static void _initStatic() {
        active = false;
        magnetTimer = null;
    }

    /**
     * Picks the duration from magnetDurations by store item level 6, and saves the resulting
     * Constants.magnetDuration under magnetTime even when the level is 0 and nothing changed.
     */
    public static void randomizeDuration() {

        int curIndex = StoreManager.getItemLevel(6) ;

        if (curIndex > 0) {
            Constants.magnetDuration = magnetDurations[curIndex  ];

        }

        PersistentStorage.save("magnetTime", "" + Constants.magnetDuration);
    }


    public boolean blinking = false;
    public FrameTimer blinkTimer;
    public boolean blinkVisible = false;

    /**
     * Two-argument variant: leaves enabled false, skips the height shift and the collider shrink,
     * and sets index one past the player's.
     */
    public MagnetPowerUp(float x, float y) {

            ID = 504;
            ignoreCollsionTimer = new FrameTimer(2);
            position = new Point(x, y);
        blinking = false;
        blinkTimer = new FrameTimer(0.1f);
        blinkVisible = false;
        facing = 1;
            if (!active) {
                resetActive();
                magnetTimer = new FrameTimer(Constants.magnetDuration);
            }
            index = ViewGameplay.player.index + 1;
            direction = ViewGameplay.player.position.x > position.x ? 1 : -1;
            (animation = new TimedAnimationPlayer(this)).setFrames(new Bitmap2[]{BitmapCacher.magnetImage}, 100);

            collision = new BoxCollider(this);
            state = 0;
    }

    @Override
    public void animationEvent(int eventId, float loopCount, String eventName){

    }

    @Override
    public void animationStateComplete(int animationId) {

    }


    @Override
    public void initialize() {

    }

    @Override
    public boolean isInsideRect(ScaledRect rect) {
        return super.isInsideRect(rect);
    }

    /**
     * The timer starts and active is set before the effect is created; the effect's hide flag is
     * set while paint draws its skeleton directly.
     */
    public void startMagnet() {
            magnetTimer.start();
            active = true;
            attached = true;

            vfx = VFX.playVFX(VFX.MAGNET, this.position, -1, this, false);

            if (vfx != null) {
                vfx.hide = true;
            }
            // Music 10 plays while the magnet lasts; update switches back to 6 on expiry.
            MusicManager.playMusic(10);

    }


    @Override
    public void update() {
        // When both giveReward and GameController.rewardAdPending are true, the magnet attaches
        // and this frame returns before any timer ticks.
        if (giveReward && GameController.rewardAdPending) {
            giveReward = false;
            attach();

            TreasureItem.lastPicked = null;
            return;
        }
            // When the ignore timer expires, the pick marker is cleared and the timer is stopped
            // so it does not fire again.
            if(ignoreCollsionTimer.tickAndCheckExpired())
            {
                TreasureItem.lastPicked = null;
                ignoreCollsionTimer.stop();
            }
            // Only an attached magnet ticks the shared timer here; on expiry it removes itself,
            // tells BoosterManager the magnet ended (errors are printed, not rethrown), clears
            // active and switches the music back to 6.
            if (attached && magnetTimer.tickAndCheckExpired()) {

                magnetTimer.stop();
                remove = true;
                blinkTimer.stop();
                blinkVisible = false;
                try {
                    BoosterManager.deactivate("magnet");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                resetActive();
                removeVFX();
                MusicManager.playMusic(6);
                blinking = false;
            }
            else {
                // followPlayer returns at once for a magnet that is not attached.
                followPlayer();
            }
            if(vfx != null)
            {
                // Centers the effect on the image as drawn at 0.7 scale; for example, a 100x80
                // image places it 35 across and 28 down from position.
                vfx.position.x = position.x + BitmapCacher.magnetImage.getWidth() * 0.7f  / 2;
                vfx.position.y = position.y + BitmapCacher.magnetImage.getHeight() * 0.7f / 2;
            }
            // Starts blinking once elapsed frames pass 75% of the duration, for example after
            // frame 300 of 400; blinking stays on until expiry resets it.
            if(magnetTimer.getElapsedFrames() > magnetTimer.getDurationFrames() * 0.75 && !blinking)
            {
                blinking = true;
                blinkTimer.start();
            }
            // Clearing the static flag makes this attached one go away.
            if (!active && attached) {
                remove = true;
            }

            // Runs every frame, which is what clears pulled after each contact.
            updateStretch();
            animation.update4();
            collision.resetBounds();

    }


    private void onStretched() {
    }

    private void resetStretch() {
        stretch = 0;
        stretchVelocity = 0;
    }

    /**
     * With contact every frame, stretchVelocity rises by 1.6 per update and reaches the 100 cap on
     * the 63rd update, and stretch follows it at a rate of 0.1; within 3 of 100 the state becomes
     * 1. Without contact the velocity falls by 2.5 per update, and a stretch below 3 returns the
     * state to 0.
     */
    private void updateStretch() {
        if (state == 2) {
            if (pulled) {
                stretchVelocity += 1.6f;
            } else {
                stretchVelocity -= 2.5f;
            }
            stretchVelocity = Utility.clamp(0, 100, stretchVelocity);
            stretch = Utility.lerp(stretch, stretchVelocity, 0.1f);
            if (Math.abs(100 - stretch) < 3) {
                onStretched();
                state = 1;
            }
            if (stretch < 3 && !pulled) {
                state = 0;
            }
        }
        pulled = false;

    }


    /**
     * Eases 10% per frame toward a point 70 units behind the player's facing side and 40 less in
     * y; for example, a player at x 500 facing right gives a target x of 430.
     */
    private void followPlayer() {
        if (!attached) {
            return;
        }
        boolean direction = Player.isFacingRight;
        int directionValue = direction ? 1 : -1;
        float xPos = ViewGameplay.player.position.x - directionValue * 70;
        float yPos = ViewGameplay.player.position.y - 40;
        position.x = Utility.lerp(position.x, xPos, 0.1f);
        position.y = Utility.lerp(position.y, yPos, 0.1f);
        this.direction = ViewGameplay.player.position.x > position.x ? 1 : -1;
        facing = directionValue == -1 ? -1 : 1;

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point offset) {

        // The effect skeleton is drawn first so the magnet image appears over it.
        if (vfx != null) {
            SpineActor.drawWithOptions(polygonSpriteBatch, vfx.animation.spineActor.skeleton, offset);
        }
        if (enabled) {

            // The ad icon marks a magnet not yet picked; it disappears once the magnet attaches.
            if (!attached)
                Bitmap2.draw(polygonSpriteBatch, BitmapCacher.watchAdIcon, position.x  + BitmapCacher.magnetImage.getWidth() / 2 - offset.x , position.y  - BitmapCacher.watchAdIcon.getHeight() / 2 - offset.y);

        }



        if (blinking) {
            // The blink timer ticks here in paint, so the toggle rate follows paint calls, not
            // update calls.
            if(blinkTimer.tickAndCheckExpired())
                blinkVisible = !blinkVisible;
            if (blinkVisible)
                Bitmap2.drawRotatedScaled(
                        polygonSpriteBatch,
                        BitmapCacher.magnetImage,
                        position.x - offset.x,
                        position.y - offset.y,
                        0,
                        0,
                        0, 0.7f, 0.7f
                );
            
        } else {
            Bitmap2.drawRotatedScaled(
                    polygonSpriteBatch,
                    BitmapCacher.magnetImage,
                    position.x - offset.x,
                    position.y - offset.y,
                    0,
                    0,
                    0, 0.7f, 0.7f
            );

        }

        drawStretch(polygonSpriteBatch, offset);
        drawBounds(polygonSpriteBatch, offset);
        collision.draw(polygonSpriteBatch, offset);
        // Debug circle of radius 350 around the player, in screen space.
        if(Debug2.showDebug)
        {
            target.x = ViewGameplay.player.position.x - offset.x;
            target.y = ViewGameplay.player.position.y - offset.y;
            Bitmap2.drawCircle(polygonSpriteBatch, target , 350, 2,100,  255,  0,0,255);

        }

    }

    /**
     * Shown only in state 2 as background, fill and frame centered on the same point, with the
     * fill's source width cut to the stretch fraction; for example, stretch 40 on a 200-wide fill
     * draws 80 pixels.
     */
    private void drawStretch(PolygonSpriteBatch spriteBatch, Point cameraOffset) {
        if (state != 2) {
            return;
        }
        Bitmap2 image = BitmapCacher.stretchBarBackground;

        float startX = position.x - cameraOffset.x;
        float startY = position.y - cameraOffset.y + animation.getHeight() * 0.8f;
        float percent = stretch / 100.0f;
        Bitmap2.drawBitmap(spriteBatch, image, (startX) - image.getWidth() / 2, (startY) - image.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, image.getWidth() / 2, image.getHeight() / 2, 0, scaleX, scaleY);
        image = BitmapCacher.stretchBarFill;
        Bitmap2.drawBitmap(spriteBatch, image, (startX) - image.getWidth() / 2, (startY) - image.getHeight() / 2, 0, 0, (int) (image.getWidth() * percent), image.getHeight(), 255, 255, 255, 255, image.getWidth() / 2, image.getHeight() / 2, 0, scaleX, scaleY);
        image = BitmapCacher.stretchBarFrame;
        Bitmap2.drawBitmap(spriteBatch, image, (startX) - image.getWidth() / 2, (startY) - image.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, image.getWidth() / 2, image.getHeight() / 2, 0, scaleX, scaleY);
    }

    @Override
    public void updateObjectBounds() {
        // Bounds are centered on position and use the full image size times scale, not the 0.7
        // draw scale.
        left = position.x - ((BitmapCacher.magnetImage.getWidth() * scaleX) / 2);
        right = position.x + ((BitmapCacher.magnetImage.getWidth() * scaleX) / 2);
        top = position.y - ((BitmapCacher.magnetImage.getHeight() * scaleY) / 2);
        bottom = position.y + ((BitmapCacher.magnetImage.getHeight() * scaleY) / 2);
    }

    @Override
    public void onAdReset() {
        TreasureItem.lastPicked = null;
        ignoreCollsionTimer.start();
        state = 0;
    }

    @Override
    public boolean onCollision(GameObject other) {
        // Every path returns false.
        if (!enabled) {
            return false;

        }

        if (attached) {
            return false;
        }
        if (other.ID == 100) {
            if (ignoreCollsionTimer.isRunning())
                return false;
            // First contact starts a new stretch, and later contacts in state 2 only keep pulled
            // set; only contact in state 1 falls through to the prize.
            if (state == 0) {
                resetStretch();
                pulled = true;
                state = 2;

                return false;
            }
            if (state == 2) {
                pulled = true;
                return false;
            }


            //PRIZE
            EffectsManager.onPowerUpPicked();
            // The ignore timer blocks further prize calls until it expires; the reward itself
            // arrives later through update.
            ignoreCollsionTimer.start();
            TreasureItem.lastPicked = this;
            GameController.showRewardVideo(null, "powerUp_Magnet", this);

        }


        return false;
    }

    /**
     * Becomes a child of the player before the timer and effect start.
     */
    private void attach() {
        attached = true;
        ViewGameplay.player.addChild(this);
        startMagnet();
    }

    private void removeVFX() {
        if (vfx != null) {
            vfx.remove = true;
        }
    }

    public static void resetActive() {
        active = false;
    }
}
