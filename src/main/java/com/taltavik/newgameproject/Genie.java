/*
 * Runs a collectible genie power-up. It appears with an intro animation, blinks, and is removed if
 * it is left alone. Once triggered, it follows the player for a timed reward. onCollision drives
 * the trigger, either directly or through a hold-to-fill meter and a rewarded ad. startGenie then
 * plays the action animation, and activate starts the music, the VFX and the duration timer. Each
 * update takes either the idle branch (life and blink timers) or the active branch (follow,
 * knockback or deactivate), and keeps the VFX on vfxBone and the meter in step. genieType and
 * genieActive are static, so every genie shares them and the latest constructor overwrites
 * genieType.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.CollisionAABB;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

//This class builds the Genie reward and VFX
public class Genie extends GameObject{
    //Genie Durations: 25, 30, 45, 60 and 80 seconds

    public static int genieType = 0; //0-none, 1-male, 2-female
    /**
     * Idle lifetime. If the genie is never activated, update removes it when this 12-second timer
     * completes, and starts blinking it once 10 seconds have elapsed.
     */
    public Timer lifeTimer = new Timer(12f);

    /**
     * Static, so it is shared across instances. activate and followPlayer set it; startGenie and
     * deactivate clear it.
     */
    public static boolean genieActive;

    public int facing = 1; //1-right/-1-left
    /**
     * Trigger state read by onCollision, updateMeter and paint: 0 means idle, 2 means the meter is
     * filling and drawn, and 1 means the meter is full and the next collision shows the rewarded
     * ad.
     */
    public int state = 0;
    /**
     * onCollision sets this and the end of every updateMeter call clears it. The meter therefore
     * counts as held only on frames where a collision set it again.
     */
    public boolean inputHeld = false;
    public boolean deallocating = false;
    // Timers
    public Timer phaseTimer;
    public Timer blinkTimer;
    public Timer durationTimer;
    /**
     * hidden suppresses all drawing in paint and toggles during the blink phase. timersStopped is
     * true while that phase runs and blocks stopTimers from restarting it.
     */
    public boolean hidden, timersStopped;
    public final Bone vfxBone;
    /**
     * Indexed by the store item level read in saveMaleDuration, so level 0 gives 25 seconds and
     * level 4 gives 80.
     */
    public static int[] genieDurations = new int[]{25,30,45,60,80};
    public static int[] genieDurationsDefault = new int[]{25,30,45,60,80};
    /**
     * Advanced by 16 on each active update. It only passes 16000 on the 1001st update, after which
     * update applies knockback instead of following.
     */
    public int tickCounter;

    public VFX genieVfx;
    public Bone adBone;
    public boolean waitingForTrigger;
    public boolean rewardActive;
    public float meterValue; // 0–100
    /**
     * meterValue is moved toward this target each update, so the drawn fill lags behind input.
     */
    public float meterTarget;

    /**
     * Type 1 plays the male intro and type 2 the female intro, and only type 2 is scaled up by
     * 1.23. Any type other than 1 gets the female duration. The intro-to-action mix is set here so
     * startGenie can blend between them.
     */
    public Genie(float x, float y, int type) {
        ID = 102;
        position = new Point(x, y);
        ignoreCollsionTimer = new Timer(2f);
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.genieSkeletonJson, BitmapCacher.genieSkeletonAtlas));
        genieType = type;
        if(genieType == 2) {
            animation.play(Constants.femaleIntroAnim, false, -1);
        }else if (genieType == 1){
            animation.play(Constants.maleIntroAnim, false, -1);
        }

        // update copies this bone's world position onto the VFX every frame, so the skeleton must
        // contain a bone with this name.
        vfxBone = animation.spineSkeleton.skeleton.findBone("vfxBone");

        facing = ViewGameplay.player.position.x > position.x ? 1 : -1;
        adBone = animation.spineSkeleton.skeleton.findBone("ad");

        if(type == 2) scale *=1.23f;

        collision = new CollisionAABB(this);
        applyAnimationMix();
        // Without a pending trigger, the idle life timer starts at once.
        if (!waitingForTrigger) {
            initTimers();
        }
        gameObject = this;

        if(genieType == 1) durationTimer = new Timer(Constants.maleGenieDuration);
        else durationTimer = new Timer(Constants.femaleGenieDuration);
        state = 0;
    }
    private void resetMeter() {
        meterValue = 0f;
        meterTarget = 0f;
    }

    /**
     * Only acts in state 2. Holding raises the target by 1.6 per update and releasing lowers it by
     * 2.5, clamped to 0–100. From 0, 63 held updates bring the target to 100. The meter counts as
     * full once meterValue is within 3 of 100, which sets state 1. Dropping below 3 without input
     * returns the state to 0.
     */
    private void updateMeter() {
        float needle = 0.1f;
        if (state == 2) {
            if (inputHeld) {
                meterTarget += 1.6f;
            } else {
                meterTarget += -2.5f;
            }

            meterTarget = Utility.clamp(0, 100, meterTarget);
            meterValue = Utility.moveTowards(meterValue,meterTarget,needle);

            if (Math.abs(100f - meterValue) < 3f){
                onReachedTarget();
                state = 1;
            }

            if(meterValue<3f && !inputHeld) {
                state = 0;
            }
        }

        inputHeld = false;
    }

    public static void _initStatic() {
        genieActive = false;
    }

    /**
     * Starts the 2-second phase timer and the 0.15-second blink timer. The guard matters because
     * update calls this on every frame after 10 seconds.
     */
    private void stopTimers() {
        if (timersStopped) return;
        timersStopped = true;
        phaseTimer.start();
        blinkTimer.start();
    }

    private void applyAnimationMix() {
        if (genieType == 1) animation.spineSkeleton.mix(Constants.maleIntroAnim, Constants.maleActionAnim, 0.002f);
        else if (genieType == 2) animation.spineSkeleton.mix(Constants.femaleIntroAnim, Constants.femaleActionAnim, 0.002f);
    }

    /**
     * Flips the skeleton so it faces the player while idle; the genie flips when the player is to
     * its left.
     */
    private void updateFacing() {
        if (ViewGameplay.player.position.x < position.x) {
            animation.spineSkeleton.skeleton.setFlipX(true);
        } else {
            animation.spineSkeleton.skeleton.setFlipX(false);
        }
    }
    private void replayAnimation(){
        startGenie(genieType);
    }

    private void initTimers() {
        timersStopped = false;
        phaseTimer = new Timer(2);
        blinkTimer = new Timer(0.15f);
        lifeTimer.start();
    }
    private void removeVFX() {
        if(genieVfx!=null) genieVfx.remove = true;
    }

    /**
     * Each update moves toward a point 70 units behind the player's facing side and 70 units up.
     * For example, a player at x 500 facing right gives a target x of 430. This also re-raises
     * genieActive while the reward runs, and sets facing, which update turns into the skeleton
     * flip.
     */
    private void followPlayer() {
        if(rewardActive && !genieActive) {
            genieActive = true;
        }

        int dir = Player.facingRight ? 1 : -1;

        Point playerPos = ViewGameplay.player.position;

        final float BEHIND_DISTANCE = 70;  // how far behind player
        final float ABOVE_DISTANCE  = 70;  // how far above the player

        float targetX = playerPos.x - (dir * BEHIND_DISTANCE);
        float targetY = playerPos.y - ABOVE_DISTANCE;

        final float GENIE_FOLLOW_SMOOTH = 0.1f;

        position.x = Utility.moveTowards(position.x, targetX, GENIE_FOLLOW_SMOOTH);
        position.y = Utility.moveTowards(position.y, targetY, GENIE_FOLLOW_SMOOTH);

        facing = (ViewGameplay.player.position.x > position.x)? 1:-1;
    }
    private void onReachedTarget() {
    }
    /**
     * Draws the background, fill and border around one point, offset by 0.8 of the animation
     * height from the genie. The fill is cropped from its left edge to width × meterValue/100, so
     * a 200-wide fill at 45 draws 90 pixels.
     */
    private void paintMeter(PolygonSpriteBatch batch, Point shift) {
        Bitmap background = BitmapCacher.genieMeterBackground;
        Bitmap fill = BitmapCacher.genieMeterFill;
        Bitmap border = BitmapCacher.genieMeterBorder;

        // Meter position relative to the Genie
        float x = position.x - shift.x;
        float y = position.y-shift.y+animation.getHeight()*0.8f;

        float progress = meterValue / 100f;

        // BACKGROUND
        Bitmap.drawBitmapFull(
                batch,
                background,
                x - background.getWidth()/2,
                y - background.getHeight()/2,
                -1,-1,-1,-1,
                255,255,255,255,
                background.getWidth()/2,
                background.getHeight()/2,
                0,
                scaleX,scaleY
        );

        // FILL (dynamic width)
        int w = (int)(fill.getWidth() * progress);
        Bitmap.drawBitmapFull(
                batch,
                fill,
                x - fill.getWidth()/2,
                y - fill.getHeight()/2,
                0,0,
                w,
                fill.getHeight(),
                255,255,255,255,
                fill.getWidth()/2,
                fill.getHeight()/2,
                0,
                scaleX,scaleY
        );

        // BORDER
        Bitmap.drawBitmapFull(
                batch,
                border,
                x - border.getWidth()/2,
                y - border.getHeight()/2,
                -1,-1,-1,-1,
                255,255,255,255,
                border.getWidth()/2,
                border.getHeight()/2,
                0,
                scaleX,scaleY
        );
    }

    public static void saveMaleDuration() {
        // Reads the level of store item 8. A level of -1 keeps the current male duration, and the
        // value is written to Storage as a string either way.
        int maleGenieTimeLevel = StoreHouse.getItemLevel(8);
        if(maleGenieTimeLevel>-1) {
            Constants.maleGenieDuration = genieDurations[maleGenieTimeLevel];
        }
        Storage.putString("maleGenieTime", ""+Constants.maleGenieDuration);
    }
    /**
     * Same as saveMaleDuration, but takes the value from the default table.
     */
    public static void resetMaleDuration() {
        int maleGenieTimeLevel = StoreHouse.getItemLevel(8);
        if(maleGenieTimeLevel>-1) {
            Constants.maleGenieDuration = genieDurationsDefault[maleGenieTimeLevel];
        }
        Storage.putString("maleGenieTime", ""+Constants.maleGenieDuration);
    }

    @Override
    public void initialize() {

    }

    /**
     * Toggles hidden every blink period. When the phase timer ends, both timers stop, the genie is
     * shown again, and timersStopped clears.
     */
    public final void updateBlinkTimers() {
        if (blinkTimer.tick()) hidden = !hidden;
        if (phaseTimer.tick()) {
            timersStopped = false;
            blinkTimer.stop();
            phaseTimer.stop();
            hidden = false;
        }
    }

    @Override
    public void animationEvent(int eventId, float time, String event) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    @Override
    public void _deallocateClass() {
        // The deallocating flag returns early if this is entered again while the timer locks, the
        // VFX and the superclass are being released.
        if(deallocating) return;
        deallocating = true;
        if(phaseTimer!=null) phaseTimer.releaseLock();
        phaseTimer = null;
        if(blinkTimer!=null) blinkTimer.releaseLock();
        blinkTimer = null;
        if(genieVfx!=null) genieVfx._deallocateClass();
        genieVfx = null;
        super._deallocateClass();
        deallocating = false;
    }

    public static void _deallocateStatic() {

    }

    /**
     * The rewardActive guard makes repeated startGenie calls no-ops here. This starts music 1 for
     * a male genie and 2 otherwise, resets tickCounter, starts the duration timer, and spawns the
     * VFX attached to this genie, hidden at first.
     */
    public void activate() {
        if(rewardActive) return;
        Player.activeGenieType = genieType;
        genieActive = true;
        rewardActive = true;

        if (genieType == 1){
            MusicManager.playMusic(1);
        } else {
            MusicManager.playMusic(2);
        }

        durationTimer.start();
        tickCounter = 0;

        if(genieType == 1) Player.maleGenieActive = true;
        // update applies this extra 0.03 through the root bone's scaleX.
        scale += 0.03f;
        if(genieType == 1) {
            genieVfx = VFX.playVFX(VFX.GENIE_EVA, position.x, position.y, -1, this, false);
        } else {
            genieVfx = VFX.playVFX(VFX.GENIE_EVA, position.x, position.y, -1, this, false);
        }
        if(genieVfx!=null) genieVfx.hide = true;
    }

    @Override
    public void deallocate() {

    }

    /**
     * Returns the trigger to idle after an ad, and restarts the ignore timer so the same contact
     * does not re-trigger at once.
     */
    @Override
    public void onAdReset() {
        PickUps.lastPickUp = null;
        ignoreCollsionTimer.start();
        state = 0;
    }

    @Override
    public boolean isInsideRect(Rect rect) {
        return true;
    }

    /**
     * Only an object with ID 100 has any effect. With the reward already active it calls
     * startGenie, whose activate returns early. Otherwise nothing happens while the ignore timer
     * runs. Without waitingForTrigger the genie starts directly. With it, state 0 starts the
     * meter, state 2 keeps it held, and state 1 shows the rewarded ad with this genie recorded as
     * the last pick-up. The method always returns false.
     */
    @Override
    public boolean onCollision(GameObject other) {
        if (other.ID == 100) {
            if (!rewardActive) {

                if (ignoreCollsionTimer.isRunning()) return false;

                if (waitingForTrigger) {

                    if(state==0) {
                        resetMeter();
                        inputHeld = true;
                        state = 2;
                    }
                    else if(state == 2) {
                        inputHeld = true;
                    }
                    else {
                        PlayerInput.resetInputFlags();
                        ignoreCollsionTimer.start();
                        PickUps.lastPickUp = this;
                        Game.showRewardedAdWithAnalytics(null, "powerUp_Genie" + name, this);
                    }
                    return false;
                }
            }
            startGenie(genieType);
        }
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point shift) {
        if (!hidden) {
            if(genieVfx!=null) {
                SpineSkeleton.renderAt(batch, genieVfx.animation.spineSkeleton.skeleton, shift);
            }

            // Ad icon on the "ad" bone while waiting for the trigger
            if(waitingForTrigger && !rewardActive) {
                // The icon takes the ad bone's scale times the root scale, capped at 1 so it never
                // draws larger than the bitmap.
                float scaleNeeded = adBone.getScaleX() * animation.spineSkeleton.skeleton.getRootBone().getScaleX();

                if(scaleNeeded>1) scaleNeeded = 1;

                Bitmap.drawBitmapRotated(batch, BitmapCacher.genieAdIcon,
                    adBone.getWorldX() - BitmapCacher.genieAdIcon.getWidth()*scaleNeeded/2 - shift.x,
                    adBone.getWorldY() - BitmapCacher.genieAdIcon.getHeight()*scaleNeeded/2 - shift.y,
                    BitmapCacher.genieAdIcon.getWidth()/2, BitmapCacher.genieAdIcon.getHeight()/2,0,
                    scaleNeeded, scaleNeeded);
            }
            if(state == 2) paintMeter(batch,shift);

            SpineSkeleton.renderAt(batch, animation.spineSkeleton.skeleton, shift);
            collision.debugDraw(batch, shift);


        }
    }

    /**
     * Each call faces the genie right and moves it 3.2 to the right and 1.92 up (3 × 0.64).
     */
    public final void applyKnockback() {
        facing = 1;
        position.x += 3.2f;
        position.y -= 3f*0.64f;
    }

    @Override
    public void update() {
        // When a reward is granted with an active subscription, startGenie restarts the genie and
        // the rest of this frame is skipped.
        if(giveReward&&Game.subscriptionActive) {
            giveReward = false;
            replayAnimation();
            PickUps.lastPickUp = null;
            return;
        }
        if (ignoreCollsionTimer.tick()) {
            PickUps.lastPickUp = null;
            ignoreCollsionTimer.stop();
        }

        if (rewardActive) {
            // deactivate does not end this update, so the rest of the active branch still runs
            // this frame.
            if (durationTimer.tick()) {
                deactivate();
            }
            tickCounter += 16;
            if (tickCounter > 16000) {
                applyKnockback();
            } else if(ViewGameplay.player.stateManager!=null && ViewGameplay.player.stateManager.current.stateId == 916){
                deactivate();
            } else if(Player.isRiding && ViewGameplay.player.animation.animationId==Constants.playerRidingAnim){
                deactivate();
            } else {
                followPlayer();
            }

            animation.spineSkeleton.skeleton.setFlipX(facing == -1);

        } else {
            if(!waitingForTrigger) {
                // Idle branch: removal at 12 seconds, with blinking started from 10 seconds.
                if (lifeTimer.tick()) {
                    removeVFX();
                    remove = true;
                }
                if(lifeTimer.getElapsedSeconds()>=10) {
                    stopTimers();
                }

                if (timersStopped) {
                    updateBlinkTimers();
                }

                updateFacing();
            }
        }
        {
            // The root bone scale carries the female 1.23 factor and the +0.03 from activate.
            animation.spineSkeleton.skeleton.getRootBone().setScaleX(scale);
        }

        if(genieVfx!=null) {
            genieVfx.position.x = vfxBone.getWorldX();
            genieVfx.position.y = vfxBone.getWorldY();
        }

        // Runs on every update, so inputHeld is cleared even when the meter is inactive.
        updateMeter();

        animation.update();
        collision.updateBounds();
    }

    /**
     * Ends the reward. It plays music 6, gives each frozen enemy speed scale 1 and time scale 1,
     * and resets their isEnemy from canTurnAround. It then removes the VFX and the genie, and
     * deactivates the booster for the type: genie_female for 2, genie_male otherwise.
     */
    public void deactivate() {
        Player.activeGenieType = 0;
        this.rewardActive = false;
        this.genieActive = false;
        MusicManager.playMusic(6);
        if(Enemy.frozenEnemies!=null) {
            for (int j = 0; j < Enemy.frozenEnemies.size(); j++) {
                Enemy e = (Enemy) Enemy.frozenEnemies.get(j);
                e.speedScale = 1f;
                e.animation.spineSkeleton.setTimeScale(1f);
                e.isEnemy = e.canTurnAround;
            }
        }
        removeVFX();
        remove = true;
        if(genieType == 1) Player.maleGenieActive = false;
        if (genieType == 2){
            BoosterManager.deactivate("genie_female");
        } else {
            BoosterManager.deactivate("genie_male");
        }
    }


    // Plays the action animation and activates the reward
    public void startGenie(int type) {
        // Cleared before activate. If the reward is already running, activate returns early and
        // leaves this false until followPlayer raises it again.
        this.genieActive = false;
        if(type == 2){
            animation.play(Constants.femaleActionAnim,false,-1);
        } else if (type == 1){
            animation.play(Constants.maleActionAnim,false,-1);
        }
        activate();
    }
}
