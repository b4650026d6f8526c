/*
 * A collectible magnet power-up that, once attached, trails the player and runs a countdown before
 * removing itself. The static magnetActive flag and magnetTimer are shared by all magnets, so a
 * new magnet keeps a timer that is already running. onCollision acts only in ad-reward mode:
 * contact moves state from 0 to 2, and updateFill then raises a progress bar each frame until
 * state becomes 1, after which the next contact shows a rewarded ad. update attaches the magnet
 * when giveReward is set while a subscription is active. Past three quarters of the timer, paint
 * makes the icon blink.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class Magnet extends GameObject {
    /**
     * Indexed by store item level in upgradeMagnetTime. Only levels above zero are read, so entry
     * 0 is never used; level 2, for example, gives 30.
     */
    public static int magnetDurations[] = new int[]{18,25,30,38,45};

    public VFX magnetVfx;
    public boolean attached;
    /**
     * 0 means idle, 2 means the fill bar is rising and 1 means it is full, as read by onCollision,
     * updateFill and drawFillBar.
     */
    public int state = 0;
    /**
     * 1 when the player is to the right of the magnet, -1 otherwise.
     */
    public int facing = 1;
    public static boolean magnetActive;

    /**
     * Shared by every magnet. A constructor replaces it with a fresh timer of
     * Constants.magnetTime only while no magnet is active, so a running timer is kept.
     */
    public static FrameTimer magnetTimer ;


    public float displayFill ;   // what is shown
    /**
     * Value from 0 to 100 that displayFill eases toward.
     */
    public float targetFill  ;


    /**
     * Set by onCollision and cleared at the end of every updateFill, so it records whether contact
     * was seen since the previous update.
     */
    public boolean playerNearby = false;
    /**
     * Re-entry guard for _deallocateClass.
     */
    public boolean isDeallocating = false;
    public boolean blinkVisible;
    public boolean isBlinking;
    public boolean adRewardMode;

    public FrameTimer blinkTimer;
    /**
     * Draws one layer above the player through index + 1 and creates the shared timer only when no
     * magnet is active.
     */
    public Magnet(float x, float y) {
        ID = 504;
        // While this timer runs, onCollision ignores objects with ID 100.
        ignoreCollsionTimer = new FrameTimer(2.0f);

        position =  new Point(x, y);
        isBlinking = false;
        // Each tick toggles icon visibility once blinking has started.
        blinkTimer = new FrameTimer(0.1f);
        blinkVisible = false;

        if (!magnetActive || magnetTimer == null) {
            resetMagnetActive();
            magnetTimer = new FrameTimer(Constants.magnetTime);
        }

        index = ViewGameplay.player.index + 1;
        facing = (ViewGameplay.player.position.x > this.position.x)?1:-1;

        animation = new FrameAnimation(this);
        animation.loadBitmaps(new Bitmap[]{BitmapCacher.magnetIcon}, 100);
        collision = new BoxCollider(this);
        state = 0;
    }


    /**
     * Builds a magnet from level stats. Any value under the "watchAd" key turns on ad-reward mode.
     * Unlike the other constructor, this one leaves index unchanged and shrinks the collider by 30
     * percent on each axis.
     */
    public Magnet(float x, float y ,DictionaryKeyValue<String, String> stats) {
        ID = 504;
        ignoreCollsionTimer = new FrameTimer(2.0f);

        position =  new Point(x, y);
        isBlinking = false;
        blinkTimer = new FrameTimer(0.1f);
        blinkVisible = false;

       if(stats.get("watchAd")!=null) {
           adRewardMode=true;
       }
       
        if (!magnetActive || magnetTimer == null) {
            resetMagnetActive();
            magnetTimer = new FrameTimer(Constants.magnetTime);
        }

        facing = (ViewGameplay.player.position.x > this.position.x)?1:-1;
        // y grows downward here (top is y minus half the height), so this lifts the magnet by one
        // icon height; for a 100 px icon, y = 500 becomes 400.
        position.y -= BitmapCacher.magnetIcon.getHeight();
        animation = new FrameAnimation(this);
        animation.loadBitmaps(new Bitmap[]{BitmapCacher.magnetIcon}, 100);
        collision = new BoxCollider(this);
        shrinkPercentY = 30;
        shrinkPercentX = 30;
        state = 0;
    }


    @Override
    public void update() {
        // Attaches and returns early, so the rest of this frame's update is skipped.
        if(giveReward && Game.subscriptionActive){
            giveReward=false;
            attachToPlayer();
            TreasureItem.lastPicked=null;
            return;
        }
        if (ignoreCollsionTimer.tick()) {
            TreasureItem.lastPicked=null;
            ignoreCollsionTimer.stop();
        }
        // Expiry order: stop the timer, mark for removal, stop blinking, deactivate the booster,
        // clear the shared flag, drop the VFX and play music 6. A failing deactivate is only
        // printed, so the cleanup after it still runs.
        if (attached && magnetTimer.tick()) {
            magnetTimer.stop();
            remove = true;
            blinkTimer.stop();
            blinkVisible = false;
            try {
                BoosterManager.deactivate("magnet");
            }catch (Exception e){
                e.printStackTrace();
            }
            resetMagnetActive();
            removeVFX();
            MusicManager.playMusic(6);
            isBlinking = false;
        } else {
            followPlayer();
        }
        if (magnetVfx != null) {
            // Centers the VFX on the icon as drawn at 0.7 scale. A 100 px wide icon gives an
            // offset of 35.
            magnetVfx.position.x = position.x + (BitmapCacher.magnetIcon.getWidth() * 0.7f) / 2.0f;
            magnetVfx.position.y = position.y + (BitmapCacher.magnetIcon.getHeight() * 0.7f) / 2.0f;
        }
        // With a 600-frame timer, blinking starts after frame 450. The isBlinking check ensures
        // blinkTimer is started only once.
        if (magnetTimer.getElapsedFrames() > magnetTimer.getDurationFrames() * 0.75 && !isBlinking) {
            isBlinking = true;
            blinkTimer.start();
        }

        // Once magnetActive is cleared, an already attached magnet removes itself here.
        if ( !magnetActive && attached) {
            remove = true;
        }

        // updateFill runs every frame, including when state is not 2, because it is the only place
        // playerNearby is cleared.
        updateFill();
        animation.update();
        collision.resetBounds();

    }
    @Override
    public void updateObjectBounds() {

        // Bounds are centered on position and scaled by scaleX and scaleY.
        left = position.x-(BitmapCacher.magnetIcon.getWidth() * scaleX)/2;
        right = position.x+(BitmapCacher.magnetIcon.getWidth() * scaleX)/2;
        top = position.y-(BitmapCacher.magnetIcon.getHeight() * scaleY)/2;
        bottom = position.y+(BitmapCacher.magnetIcon.getHeight() * scaleY)/2;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        if (magnetVfx!=null) {
            SpineSkeleton.renderAt(polygonSpriteBatch, magnetVfx.animation.spineSkeleton.skeleton ,cameraPoint);
        }
        // The ad icon stays drawn above the magnet until it is attached.
        if(adRewardMode && !attached){
            Bitmap.drawBitmap(polygonSpriteBatch,BitmapCacher.adIcon,position.x+(BitmapCacher.magnetIcon.getWidth()/2)-cameraPoint.x,(position.y-(BitmapCacher.adIcon.getHeight()/2)-cameraPoint.y));

        }
        if (!isBlinking){
            Bitmap.drawBitmapRotated(polygonSpriteBatch, BitmapCacher.magnetIcon, position.x -cameraPoint.x, position.y - cameraPoint.y, 0,
                    0, 0, 0.7f, 0.7f);
        } else {
            // The blink timer is ticked in paint rather than update, so the toggle follows paint
            // calls.
            if (blinkTimer.tick()) {
                blinkVisible = !blinkVisible;
            }
            if (blinkVisible) {
                Bitmap.drawBitmapRotated(polygonSpriteBatch, BitmapCacher.magnetIcon, position.x - cameraPoint.x, position.y - cameraPoint.y, 0,
                        0, 0, 0.7f, 0.7f);
            }
        }

        drawFillBar(polygonSpriteBatch,cameraPoint);
        drawBounds(polygonSpriteBatch,cameraPoint);
        collision.draw(polygonSpriteBatch,cameraPoint);
        if (Debug.collisionsAndPaths){
            debugPosition.x = ViewGameplay.player.position.x-cameraPoint.x;
            debugPosition.y=ViewGameplay.player.position.y-cameraPoint.y;
            // Debug circle with a radius of 350 around the player.
            Bitmap.drawCircle(polygonSpriteBatch,debugPosition,350,2,100,255,0,0,255);
        }

    }
    public Vector2 debugPosition = new Vector2();

    @Override
    public boolean onCollision(GameObject b) {
        // Only unattached magnets in ad-reward mode respond to contact. The method returns false
        // on every path.
        if (!adRewardMode){
            return false;
        }
        if(attached){
            return false;
        }

        if (b.ID == 100) {
            if (ignoreCollsionTimer.isRunning()) {
                return false;
            } else {
                // The first contact resets the fill and enters state 2, and later contacts keep it
                // rising. Only in state 1 does control fall through to the ad request below.
                if (state == 0) {
                    resetFill();
                    playerNearby = true;
                    state = 2;
                    return false;
                } else if (state == 2){
                    playerNearby = true;
                    return false; // still filling
                }
                // Starting the ignore timer keeps the ad from being requested again for 2 seconds.
                // lastPicked records which item asked for the ad.
                PlayerInput.resetInputFlags();
                ignoreCollsionTimer.start();
                TreasureItem.lastPicked=this;
                Game.showRewardedAdWithAnalytics(null,"powerUp_Magnet",this);
            }

        }
        return false;
    }
    /**
     * Clears the shared state so the next magnet creates a fresh timer.
     */
    public static void _initStatic() {
        magnetActive = false;
        magnetTimer = null;
    }

    public static void _deallocateStatic() {
        if (magnetTimer != null) magnetTimer.releaseLock();
        magnetTimer = null;
    }
    /**
     * Reads the level of store item 6. Level 0 keeps the current magnetTime. The result is always
     * saved as a string.
     */
    public static void upgradeMagnetTime() {
        int value=StoreHouse.getItemLevel(6);
        if(value>0)
            Constants.magnetTime=magnetDurations[value];
        Storage.putString("magnetTime",""+Constants.magnetTime);
    }

    private void attachToPlayer() {
        attached = true;
        ViewGameplay.player.addChild(this);
        startMagnetEffect();
    }

    /**
     * Eases the magnet toward a point 70 px behind the player and 40 px above, with a lerp factor
     * of 0.1. For a player at x = 1000 facing right, desiredX is 930.
     */
    private void followPlayer() {
        if (!attached) return;

        int direction = Player.facingRight ? 1 : -1; // -1 if facing left

        Point target = ViewGameplay.player.position;

        // Follow offset
        float offsetX = 70; // distance behind the player
        float offsetY = 40; // position above player

        float desiredX = target.x - direction * offsetX;
        float desiredY = target.y - offsetY;

        // Smooth movement using LERP
        position.x = Utility.lerp(position.x, desiredX, 0.1f);
        position.y = Utility.lerp(position.y, desiredY, 0.1f);


        facing = (ViewGameplay.player.position.x > this.position.x) ? 1 : -1;
        // facingScale follows the player's direction, not the facing value computed just above.
        if (direction==-1){
            facingScale = -1;
        } else {
            facingScale = 1 ;
        }
    }
    public float facingScale = 1.0f;

    /**
     * Starts the shared timer, marks magnets active, spawns the magnet VFX hidden and plays music
     * 10.
     */
    public void startMagnetEffect() {
        magnetTimer.start();
        magnetActive = true;
        attached = true; // Magnet attaches to player

        magnetVfx = VFX.playVFX(VFX.MAGNET, position, -1, this, false);
        if (magnetVfx != null) {
            magnetVfx.hide = true;
        }
        MusicManager.playMusic(10);
    }

    @Override
    public void onAdReset() {
        TreasureItem.lastPicked = null;
        ignoreCollsionTimer.start();
        state=0;
    }

    private void removeVFX() {
        if (magnetVfx !=null)
            magnetVfx.remove = true;
    }
    /**
     * Once this is cleared, every attached magnet marks itself for removal in its next update.
     */
    public static void resetMagnetActive(){
        magnetActive = false;
    }

    private void onFilled() {
    }
    /**
     * Draws only in state 2, in three layers: background, fill clipped to displayFill percent of
     * its width, then the frame. A 200 px fill at displayFill 40 shows 80 px.
     */
    private void drawFillBar(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        if(state == 2) {

            Bitmap fullBg = BitmapCacher.progressBarBackground;
            Bitmap fullFill = BitmapCacher.progressBarFill;
            Bitmap blueBg = BitmapCacher.progressBarFrame;

            float centerX = this.position.x - cameraPoint.x;  // center of the fill bar horizontally
            // Places the bar 0.8 animation heights below the magnet's position.
            float y =   this.position.y - cameraPoint.y + this.animation.getHeight() * 0.8f; // vertical center of the bar

            // Normalize fill value to [0, 1]
            float fillPercent = displayFill / 100.0f;
            // 1. Draw full width background
            Bitmap.drawBitmapFull(polygonSpriteBatch, fullBg,
                    centerX -fullBg.getWidth() / 2,
                    y - fullBg.getHeight() / 2,
                    -1, -1, -1, -1, 255, 255, 255, 255,
                    fullBg.getWidth() / 2, fullBg.getHeight() / 2, 0,
                    scaleX, scaleY);

            // 2. Draw filled part (partial width)
            Bitmap.drawBitmapFull(polygonSpriteBatch, fullFill,
                    centerX- fullFill.getWidth() / 2,
                    y- fullFill.getHeight() / 2,
                    0, 0,
                    (int)(fullFill.getWidth() * fillPercent),
                    fullFill.getHeight(),
                    255, 255, 255, 255,
                    fullFill.getWidth() / 2, fullFill.getHeight() / 2,
                    0.0f, scaleX, scaleY);


            // Border over fill
            Bitmap.drawBitmapFull(polygonSpriteBatch, blueBg,
                    centerX - blueBg.getWidth() / 2,
                    y - blueBg.getHeight() / 2,
                    -1, -1, -1, -1, 255, 255, 255, 255,
                    blueBg.getWidth() / 2, blueBg.getHeight() / 2, 0,
                    scaleX, scaleY);
        }
    }
    private void resetFill() {
        displayFill = 0;
        targetFill = 0;
    }

    /**
     * In state 2, targetFill rises 1.6 per frame with contact and falls 2.5 per frame without,
     * clamped to 0 to 100, while displayFill eases toward it by 0.1. From 0, target reaches 100
     * after 63 frames of contact (1.6 × 63 = 100.8, clamped). State becomes 1 when displayFill is
     * within 3 of 100. It returns to 0 when displayFill is below 3 and there was no contact.
     */
    private void updateFill() {

        // Fill logic
        if (state == 2) {
            if (playerNearby) {
                targetFill += 1.6f;
            } else {
                targetFill += -2.5f;
            }

            targetFill = Utility.clamp(0, 100, targetFill);

            displayFill = Utility.lerp(displayFill, targetFill, 0.1f);

            if (Math.abs(100 - displayFill) < 3) {
                onFilled();
                state = 1;
            }
            if (displayFill < 3 && !playerNearby) {
                state = 0;
            }
        }
        playerNearby = false;
    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void deallocate() {

    }

    /**
     * Releases the blink timer and the VFX before the base class. The guard stops a nested call
     * from running this twice.
     */
    @Override
    public void _deallocateClass() {
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        if (blinkTimer != null)
            blinkTimer.releaseLock();
        blinkTimer=null;

        if (magnetVfx != null)
            magnetVfx._deallocateClass();
        magnetVfx=null;

        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean isInsideRect(Rect rect) {
        return super.isInsideRect(rect);
    }
}
