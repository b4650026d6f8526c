/*
 * Implements a pickup that, once activated, follows the player until its cooldown ends and then
 * marks itself for removal. Before activation it runs on a lifetime timer and blinks near the end.
 * If unlocked, contact with an object of ID 100 instead drives a hold-to-fill meter (state 0, then
 * 2, then 1) and then a rewarded ad request; update restarts the genie when giveReward and
 * Game.subscriptionActive are both set. Activation goes through playStartAnimation to activate,
 * which sets Player.controlState, music and genieTimer. endGenie reverses these and restores
 * frozen enemies. genieType and genieActive are static and shared by every instance.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.player.Player;

public class GenieObject extends GameObject {
    /**
     * Static, so constructing any genie overwrites it for all instances; setAnimationMix, activate
     * and endGenie all read this shared value.
     */
    public static int genieType; // (1 == Male, 2 == Female)

    public boolean hidden;

    public static boolean genieActive;  // Tracks if a genie is currently in effect.

    public int elapsedMs;  // Track time elapsed since genie insertion (in milliseconds)

    /**
     * Ticks only while the genie is locked and inactive; when it expires, the genie and its VFX
     * are marked for removal.
     */
    public FrameTimer lifeTimer = new FrameTimer(12);

    public int facing = 1; // 1 = right, -1 = left
    public boolean active;           // Whether the genie is active and following the player
    public VFX genieVfx;        // VFX for the genie

    public final Bone vfxBone;   // Bone the genie VFX follows
    public Bone adBone;      // Bone used for positioning ad-related elements

    public static int[] femaleTierValues = {
            25, 30, 45, 60, 80
    };

    public static int[] maleTierValues = {
            25, 30, 45, 60, 80
    };
    public FrameTimer genieTimer;
    public boolean blinking;
    public FrameTimer blinkDuration;
    public FrameTimer blinkInterval;
    public boolean unlocked;
    /**
     * 0 is idle, 2 while the hold meter fills, and 1 after the meter completes, when the next
     * contact requests the rewarded ad.
     */
    public int state = 0;

    /**
     * progressTarget moves by fixed steps each update and progress trails it, so the drawn bar
     * eases instead of jumping.
     */
    public float progress;
    public float progressTarget;
    /**
     * onCollision sets it and every updateProgress clears it, so it stays true only while contact
     * is reported every frame.
     */
    public boolean touchHeld =false;
    public boolean deallocating = false;

    public GenieObject(float posX, float posY, int type) {
        ID = 102;

        position = new Point(posX, posY);
        ignoreCollsionTimer = new FrameTimer(2);

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.genieAtlas, BitmapCacher.genieSkeleton));
        genieType = type;

        if (type == 2) {
            animation.play(Constants.femaleIdleAnim, false, -1);
        } else if (type == 1) {
            animation.play(Constants.maleIdleAnim, false, -1);
        }

        vfxBone = animation.spineSkeleton.skeleton.findBone("vfxBone");

        facing = ((ViewGameplay.player.position.x > position.x) ? 1 : -1);
        adBone = animation.spineSkeleton.skeleton.findBone("ad");

        // The female genie is drawn 1.23 times larger; update applies scale to the root bone each
        // frame.
        if (type == 2) scale *= 1.23f;

        collision = new BoxCollider(this);

        setAnimationMix();

        // unlocked is still false on a new object, so this branch always creates the blink timers
        // and starts lifeTimer.
        if (!unlocked) {
            resetTimers();
        }

        gameObject = this;

        // Any type other than 1 uses the female cooldown.
        if (type == 1) {
            genieTimer = new FrameTimer(Constants.maleCooldown);
        } else {
            genieTimer = new FrameTimer(Constants.femaleCooldown);
        }
        state = 0;
    }


    private void resetProgress() {
        progress = 0f;
        progressTarget = 0f;
    }

    /**
     * Example: held for 63 updates, progressTarget climbs 1.6 per update to 100.8 and is clamped
     * to 100, while progress follows with lerp factor 0.10 until it is within 3 of 100 and the
     * state becomes 1. When released, the target drops 2.5 per update, and once progress is below
     * 3 the state returns to 0.
     */
    private void updateProgress() {
        if (state == 2) {
            float UP_SPEED = 1.6f;
            float DOWN_SPEED = 2.5f;

            if (touchHeld) {
                progressTarget += UP_SPEED;
            } else {
                progressTarget -= DOWN_SPEED;
            }

            progressTarget = Utility.clamp(0, 100f, progressTarget);

            progress = Utility.lerp(progress, progressTarget, 0.10f);

            // Completion check
            if (Math.abs(100 - progress) < 3) {
                onAnimationEnd();
                state = 1;
            }

            // Reset on release (if not near completion)
            if (progress < 3 && !touchHeld) {
                state = 0;
            }
        }
        touchHeld = false;
    }


    public static void _deallocateStatic() {

    }

    /**
     * _initStatic clears the shared genieActive flag; _deallocateStatic has no work to do.
     */
    public static void _initStatic() {
        genieActive = false;
    }

    private void startBlinking() {
        if (blinking) return;
        blinking = true;
        blinkDuration.start();
        blinkInterval.start();
    }

    /**
     * Mixes idle into start over 2/1000 = 0.002, so the switch made in playStartAnimation is
     * almost immediate.
     */
    private void setAnimationMix() {
        if (genieType == 1) {
            animation.spineSkeleton.mix(Constants.maleIdleAnim, Constants.maleStartAnim, 2 / 1000f);
        } else if (genieType == 2) {
            animation.spineSkeleton.mix(Constants.femaleIdleAnim, Constants.femaleStartAnim, 2 / 1000f);
        }
    }

    public void activate() {
        // Repeat calls stop here. While the genie is active, a new contact replays the start
        // animation but leaves timers, music and scale unchanged.
        if (active) {
            return;
        }

        Player.controlState = genieType;

        genieActive = true;
        active = true;

        if (genieType == 1) {
            MusicManager.playMusic(1);
        } else {
            MusicManager.playMusic(2);
        }

        genieTimer.start();
        elapsedMs = 0;

        // Only type 1 sets Player.isHitCooldown, and endGenie clears it for the same type.
        if (genieType == 1) { //eva
            Player.isHitCooldown = true;
        }

        // The active guard above stops a second call, so this bump is applied once per activation.
        scale += 0.03f;

        if (genieType == 1) {
            genieVfx = VFX.playVFX(VFX.GENIE_EVA, position.x, position.y, -1, this, false);
        } else {
            genieVfx = VFX.playVFX(VFX.GENIE_EVA, position.x, position.y, -1, this, false);
        }

        // The VFX starts hidden; update keeps its position on vfxBone.
        if (genieVfx != null) genieVfx.hide = true;
    }

    private void updateFlip() {
        if (ViewGameplay.player.position.x < position.x) {
            animation.spineSkeleton.skeleton.setFlipX(true);  // Flip horizontally
        } else {
            animation.spineSkeleton.skeleton.setFlipX(false); // Reset to normal
        }
    }

    private void restartAnimation() {
        playStartAnimation(genieType);
    }


    private void onAnimationEnd() {
    }


    public void playStartAnimation(int currentGenieType) {
        // genieActive is cleared before activate; while the genie is already active, followPlayer
        // sets it again on a later frame.
        genieActive = false;

        if (currentGenieType == 2) {
            animation.play(Constants.femaleStartAnim, false, -1);
        } else if (currentGenieType == 1) {
            animation.play(Constants.maleStartAnim, false, -1);
        }

        activate();
    }


    @Override
    public boolean isInsideRect(Rect rect) {
        // Always true, so no rectangle check ever excludes the genie.
        return true;
    }

    @Override
    public void onAdReset() {
        // Clears the pending pick and starts ignoreCollsionTimer so the contact that led to the ad
        // is not taken as a new touch. Returning to state 0 means the meter must be filled again.
        TreasureItem.lastPicked = null;
        ignoreCollsionTimer.start();

        state = 0;
    }

    @Override
    public void animationEvent(int index, float time, String name) {
    }

    @Override
    public void animationStateComplete(int index) {
    }

    @Override
    public void initialize() {
    }

    /**
     * Only ID 100 counts. While the genie is locked, or while it is active, every contact goes to
     * playStartAnimation. While it is unlocked and inactive, contacts are ignored during
     * ignoreCollsionTimer. Otherwise state 0 starts the meter and state 2 keeps it filling. State
     * 1 clears input, starts the ignore timer, records this genie as TreasureItem.lastPicked and
     * requests a rewarded ad named "powerUp_Genie" plus name. The result is always false.
     */
    @Override
    public boolean onCollision(GameObject other) {
        if (other.ID != 100) return false;

        if (!active) {
            if (ignoreCollsionTimer.isRunning()) {
                return false;
            }

            if (unlocked) {
                if (state == 0) {
                    resetProgress();
                    touchHeld = true;
                    state = 2;
                    return false;

                } else if (state == 2) {
                    touchHeld = true;
                    return false;
                } else {
                    PlayerInput.resetInputFlags();

                    ignoreCollsionTimer.start();
                    TreasureItem.lastPicked = this;

                    Game.showRewardedAdWithAnalytics(null, "powerUp_Genie" + name, this);

                    return false;

                }

            }
        }
        playStartAnimation(genieType);
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point cameraPosition) {
        if (hidden) {
            return;
        }

        if (genieVfx != null)
            SpineSkeleton.renderAt(spriteBatch, genieVfx.animation.spineSkeleton.skeleton, cameraPosition);

        if (unlocked && !active) {
            // Example: an adBone scale of 0.8 under a root scale of 1.23 gives 0.984. With adBone
            // at 1.0 the product 1.23 is capped to 1.0, so the button never grows past its bitmap
            // size.
            float bonePadding = adBone.getScaleX() * animation.spineSkeleton.skeleton.getRootBone().getScaleX();
            if (bonePadding > 1.0f) bonePadding = 1.0f;

            // Subtracting half the scaled size and the camera offset centres the play button on
            // the ad bone.
            Bitmap.drawBitmapRotated(spriteBatch, BitmapCacher.playButtonImage,
                    adBone.getWorldX() - BitmapCacher.playButtonImage.getWidth() * bonePadding / 2.0f - cameraPosition.x,
                    adBone.getWorldY() - BitmapCacher.playButtonImage.getHeight() * bonePadding / 2.0f - cameraPosition.y,
                    BitmapCacher.playButtonImage.getWidth() / 2, BitmapCacher.playButtonImage.getHeight() / 2, 0, bonePadding, bonePadding);
        }
        // The draw order layers the VFX, then the button, then the bar, then the genie skeleton,
        // with the collider drawn last.
        if (state == 2) {
            drawProgressBar(spriteBatch, cameraPosition);
        }
        SpineSkeleton.renderAt(spriteBatch, animation.spineSkeleton.skeleton, cameraPosition);

        collision.draw(spriteBatch, cameraPosition);
    }

    private void drawProgressBar(PolygonSpriteBatch batch, Point cameraPosition) {
        Bitmap bar = BitmapCacher.meterBackground;

        float x = position.x - cameraPosition.x;
        // The bar is centred horizontally on position and raised by 80% of the animation height.
        float y = position.y - cameraPosition.y + animation.getHeight() * 0.80f;

        float percent = progress / 100f;

        Bitmap.drawBitmapFull(batch, bar, x - bar.getWidth() / 2, y - bar.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, bar.getWidth() / 2, bar.getHeight() / 2, 0f, scaleX, scaleY);


        bar = BitmapCacher.meterFill;
        // Only the fill's source width is cropped to the progress fraction. With progress 50 and a
        // 200-pixel fill, 100 pixels are drawn.
        Bitmap.drawBitmapFull(batch, bar, x - bar.getWidth() / 2, y - bar.getHeight() / 2, 0, 0, (int) (bar.getWidth() * percent), bar.getHeight(),
                255, 255, 255, 255, bar.getWidth() / 2, bar.getHeight() / 2, 0f, scaleX, scaleY);

        bar = BitmapCacher.meterBorder;
        Bitmap.drawBitmapFull(batch, bar, x - bar.getWidth() / 2, y - bar.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, bar.getWidth() / 2, bar.getHeight() / 2, 0f, scaleX, scaleY);

    }

    @Override
    public void update() {
        // Pending reward: restart the genie

        if (giveReward && Game.subscriptionActive) {
            // Runs only when both giveReward and Game.subscriptionActive hold. The genie then
            // restarts through playStartAnimation and the rest of the update is skipped for this
            // frame.
            giveReward = false;
            restartAnimation();
            TreasureItem.lastPicked = null;
            return;
        }

        // When the ignore period after a contact ends, the pending pick is cleared.
        if (ignoreCollsionTimer.tickAndCheckExpired()) {
            TreasureItem.lastPicked = null;
            ignoreCollsionTimer.stop();
        }

        // If genie already active, follow player, expire timer, etc.
        if (active) {
            // Flying off (snapOffset), the genie can leave the map's grid, which marks it for
            // removal before this update; it stays until its timer ends it in endGenie.
            remove = false;
            boolean expired = genieTimer.tickAndCheckExpired();
            // endGenie turns active off, but the rest of this frame still runs. From the next
            // update the inactive branch runs instead, so the remove flag that endGenie set is no
            // longer cleared above.
            if (expired) {

                endGenie();

            }


            // Track time in ms
            elapsedMs += 16;

            // If some condition is met, snap to final offset
            if (elapsedMs > 16000) {
                // Each update counts as 16 ms, so 16000 is passed after 1000 updates whatever the
                // real frame time. From then on snapOffset moves the genie 3.2 right and 1.92 down
                // on every update instead of following the player.
                snapOffset();
            } else {
                // Player state 916, or the riding frame while a ride is active, ends the genie
                // early.
                boolean controlChanged = ViewGameplay.player.stateMachine!=null && (ViewGameplay.player.stateMachine.current.stateId==916);
                if(controlChanged) {
                    endGenie();
                } else if(Player.isRideActive && ViewGameplay.player.animation.animationId == Constants.ridingFrame)  {
                    endGenie();
                } else {
                // Otherwise, follow player
                followPlayer();
                }
            }
            // Use 1 for right, -1 for left
            animation.spineSkeleton.skeleton.setFlipX(facing == -1);
        } else {
            // If genie is not active:
            if (!unlocked) {
                // If not unlocked => expire lifetime => remove from the map
                if (lifeTimer.tickAndCheckExpired()) {
                    removeVFX();
                    remove = true;
                }
                // Start blinking near the end of life
                if (lifeTimer.getElapsedSeconds() >= 10) {
                    startBlinking();
                }
                // If blinking => toggling visibility
                if (blinking) {
                    updateBlink();
                }

                updateFlip();
            }
        }

        // Scale is reapplied every frame so the 1.23 factor and the activation bump reach the
        // skeleton.
        animation.spineSkeleton.skeleton.getRootBone().setScale(scale);
        if (genieVfx != null) {
            genieVfx.position.x = vfxBone.getWorldX();
            genieVfx.position.y = vfxBone.getWorldY();
        }
        // Runs every frame but changes the meter only in state 2; it also clears touchHeld for the
        // next contact.
        updateProgress();

        // Always update the animation and collision
        animation.update();
        collision.updateBounds();
    }

    public final void snapOffset() {
        facing = 1;  // Make it face right (1)
        position.x += 3.2f;
        position.y -= 1.9200001f;
    }


    private void followPlayer() {
        if (active && !genieActive) {
            genieActive = true;
        }

        // The target sits 70 units behind the player's facing direction and 70 units below, and
        // position moves toward it with lerp factor 0.1 on each update.
        int offsetMulti = Player.facingRight ? 1 : -1;

        // Offsets for where the genie follows the player
        float targetX = ViewGameplay.player.position.x - offsetMulti * 70;
        float targetY = ViewGameplay.player.position.y - 70;

        // Smoothly interpolate position
        position.x = Utility.lerp(position.x, targetX, 0.1f);
        position.y = Utility.lerp(position.y, targetY, 0.1f);

        // Flip logic
        facing = ViewGameplay.player.position.x > position.x ? 1 : -1;
    }


    /**
     * Undoes activate: it resets controlState, switches the music and restores each frozen enemy's
     * speed, time scale and isEnemy (taken from canTurnAround). It also clears the type-1 hit
     * cooldown and deactivates the matching booster, using "genie_female" for type 2 and
     * "genie_male" for any other type.
     */
    public void endGenie() {
        Player.controlState = 0;

        active = false;                // Mark genie as inactive
        genieActive = false;           // Remove the global genie effect
        MusicManager.playMusic(6);

        // Restore the enemies' state
        if (Enemy.frozenEnemies != null) {
            for (int i = 0; i < Enemy.frozenEnemies.size(); i++) {
                Enemy enemy = (Enemy) Enemy.frozenEnemies.get(i);
                enemy.speedMultiplier = 1.0f;
                enemy.animation.spineSkeleton.setTimeScale(1.0f);  // Reset scale to default
                enemy.isEnemy = enemy.canTurnAround;
            }
        }

        // Finally, mark genie itself as removable
        removeVFX();
        remove = true;

        if (genieType == 1) {
            Player.isHitCooldown = false;
        }

        if (genieType == 2) {
            BoosterManager.deactivate("genie_female");
        } else {
            BoosterManager.deactivate("genie_male");
        }
    }

    private void removeVFX() {
        if (genieVfx != null) {
            genieVfx.remove = true;
        }
    }


    /**
     * Expiry of blinkInterval flips visibility. Expiry of blinkDuration ends blinking, stops both
     * timers and leaves the genie visible.
     */
    public final void updateBlink() {
        boolean intervalRan = blinkInterval.tickAndCheckExpired();
        if (intervalRan) {
            hidden = !hidden;
        }

        boolean durationRan = blinkDuration.tickAndCheckExpired();
        if (durationRan) {
            blinking = false;
            blinkInterval.stop();
            blinkDuration.stop();
            hidden = false;
        }
    }

    /**
     * blinkDuration gets 2 and blinkInterval 0.15. Because blinking starts at 10 elapsed seconds,
     * 10 plus the duration of 2 matches lifeTimer's 12.
     */
    private void resetTimers() {
        blinking = false;
        blinkDuration = new FrameTimer(2);
        blinkInterval = new FrameTimer(0.15f);
        lifeTimer.start();
    }

    /**
     * The tier comes from store item level 8. A tier of -1 keeps the current cooldown, and tiers 0
     * to 4 index the table (tier 2 gives 45). The result is stored as text either way.
     */
    public static void applyFemaleTier() {
        int tier = StoreHouse.getItemLevel(8);

        if (tier > -1) {
            Constants.femaleCooldown = femaleTierValues[tier];
        }

        Storage.putString("femaleGenieTime", "" + Constants.femaleCooldown);
    }


    /**
     * Follows the same steps for the male cooldown and reads the same store item level.
     */
    public static void applyMaleTier() {
        int tier = StoreHouse.getItemLevel(8);

        if (tier > -1) {
            Constants.maleCooldown = maleTierValues[tier];
        }

        Storage.putString("maleGenieTime", "" + Constants.maleCooldown);
    }

    @Override
    public void _deallocateClass() {
        // Re-entry returns at once; the timers and the VFX are released before the base class
        // cleans up.
        if (deallocating) return;
        deallocating = true;

        if (blinkDuration != null) {
            blinkDuration.dispose();
        }
        blinkDuration = null;
        if (blinkInterval != null) {
            blinkInterval.dispose();
        }
        blinkInterval = null;

        if (genieVfx != null) {
            genieVfx._deallocateClass();
        }
        genieVfx = null;
        super._deallocateClass();
        deallocating = false;
    }
}
