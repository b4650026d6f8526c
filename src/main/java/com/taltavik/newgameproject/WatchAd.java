/*
 * A level object, a TV, that offers a rewarded ad and pays out a random pickup. It falls under
 * gravity onto ground polygons, and once startDelayTimer fires, touching an object with ID 100
 * requests the ad. lifeTimer removes it if no ad is started in time. onAdClosed sets adShowing, so
 * the next update makes it jump back toward startX. On landing it plays the reward animation, and
 * when that finishes spawnReward drops a pickup at bone8 and removes the TV. While ads are blocked
 * or disabled it neither updates nor paints.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.platform.AdEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class WatchAd extends GameObject implements AdEventListener {

    /**
     * Reward spawn point, offset from position by its world coordinates.
     */
    public Bone bone;
    public FrameTimer startDelayTimer = new FrameTimer(1.0f);
    public FrameTimer lifeTimer = new FrameTimer(12.0f);
    public float startX;

    public static final int     tvFruitId = PlatformService.stringToId("tvFruit");
    public static final int     tvId = PlatformService.stringToId("tv");
    public static final int     rewardId = PlatformService.stringToId("reward");
    public static final int     loadingId = PlatformService.stringToId("loading");
    public static final int AD_AVAILABLE_ANIMATION = tvFruitId;
    public static final int AD_UNAVAILABLE_ANIMATION = tvId;

    /**
     * Set when startDelayTimer fires and cleared when the ad is requested; gates onCollision.
     */
    public boolean  readyToReward;

    /**
     * Sign multiplied into horizontal speed: 1 moves right, -1 left.
     */
    public int direction = -1;
    public boolean jumpPending;
    public boolean rewardPending;
    /**
     * Set when the ad closes and consumed by the next updateState; paint draws nothing while it is
     * set.
     */
    public boolean adShowing;
    public boolean expired;
    public boolean disposing = false;

    public WatchAd(float xCor, float yCor, int direction, float startX) {
        position = new Point(xCor, yCor);
        velocity = new Point();
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.watchAdAtlas, BitmapCacher.watchAdSkeletonData));
        animation.play(tvId, true, -1);

        animation.update();

        // Looked up after the first update so the skeleton is posed.
        bone = animation.spineSkeleton.skeleton.findBone("bone8");


        this.startX = startX;
        this.direction = direction;
        collision = new BoxCollider(this, 0, 0);
        collision.updateBounds();
        lifeTimer.start();
        startDelayTimer.start();
        updateObjectBounds();
        LevelMap.pool.add(this);
    }

    private void applyGravity() {
        if (isOnGround) return;
        // Adds 0.5 each update, capped at 8; from 0 the cap is reached after 16 updates.
        if ((velocity.y += 0.5f) > 8.0f)
            velocity.y = 8.0f;
        position.y += velocity.y;
    }

    private void snapToGround() {
        // Probes where the box's bottom will be after this step's vertical move; no polygon, or a
        // death polygon, leaves it airborne.
        CollisionPoly closestGroundPoly = ViewGameplay.map.findColliderAt(position.x, position.y + collision.getHeight() / 2 + velocity.y);

        if (closestGroundPoly == null || closestGroundPoly.isDeath) {
            isOnGround = false;
            return;
        }

        float intersectPoints[] = closestGroundPoly.intersectVerticalLine(position.x, position.y + collision.getHeight() / 2);

        int index = Utility.findClosestIndex(intersectPoints, position.y + collision.getHeight() / 2);

        // Places the bottom edge on the intersection nearest the current bottom, rounded up.
        position.y = (float) Math.ceil(intersectPoints[index] - collision.getHeight() / 2);
        isOnGround = true;
    }

    @Override
    public void update() {

        // Timers don't tick either, so delays and lifetime pause while ads are off.
        if(Game.adsBlocked || Game.adsDisabled){
            return;
        }

        // Removal is flagged, but this update still runs to the end.
        if(expired){
            remove = true;
        }

        // During the loading animation only the skeleton advances; movement and timers wait.
        if(animation.animationId == loadingId){
            animation.update();
            return;
        }

        // updateState runs first so a jump's velocities feed this step's gravity and horizontal
        // moves.
        updateState();
        applyGravity();
        snapToGround();
        updateHorizontal();

        // The reward animation waits until the jump has landed.
        if (jumpPending) {
            if (isOnGround) {
                jumpPending = false;
                playRewardAnimation();
            }
        }

        if (lifeTimer.tick()) {
            remove = true;
        }
        if (startDelayTimer.tick()) {
            readyToReward = true;
            startDelayTimer.stop();
        }


        animation.update();
        // Reapplied after every animation update.
        animation.spineSkeleton.skeleton.getRootBone().setScale(1.2f);

        collision.updateBounds();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void _deallocateClass() {

        if (disposing)
            return;
        disposing = true;
        if (startDelayTimer != null) startDelayTimer.releaseLock();
        startDelayTimer = null;

        bone = null;
        super._deallocateClass();

        disposing = false;
    }

    @Override
    public void deallocate() {

    }


    @Override
    public boolean isInsideRect(Rect rect) {
        return true;
    }

    /**
     * Reports the x position; no volume is kept.
     */
    @Override
    public float getVolume() {
        return position.x;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
        // The reward sound plays only on event id 1 of the reward animation.
        if (animation.animationId == rewardId) {
            if (eventId == 1) {
                SoundManager.playSound(Constants.WATCH_AD_REWARD_SOUND);
            }
        }
    }

    @Override
    public void animationStateComplete(int animationId) {
        // The reward is spawned only when the completed animation equals rewardId.
        if (animationId == rewardId) {
            spawnReward();

        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * The flag is read by the next updateState, which starts the jump.
     */
    @Override
    public void onAdClosed() {
        adShowing = true;
        PlayerInput.resetInputFlags();
        ScreenPause.resumeAfterPause();
    }

    /**
     * Reports the y position; no duration is kept.
     */
    @Override
    public float getDuration() {
        return position.y;
    }

    @Override
    public void setMuted(boolean isMuted) {
        // Muting flags the object for removal.
        remove = isMuted;
    }

    // Once the ad has been shown, the TV jumps before giving its reward.
    public final void updateState() {
        if (adShowing) {
            jump();
            adShowing = false;
        }

        // rewardPending set by onCollision lasts only until this next update.
        rewardPending = false;
        adShowing = false;
    }


    /**
     * Slows the horizontal speed down to zero and moves in the current direction.
     */
    public final void updateHorizontal() {


        // Loses 0.1 per update down to 0; after a jump's 6 it moves about 5.9+5.8+…+0.1 ≈ 177
        // units over 59 updates.
        if ((velocity.x -= 0.1f) < 0.0f)
            velocity.x = 0.0f;
        position.x += velocity.x * direction;

    }

    @Override
    public boolean onCollision(GameObject adTimeVarEdge) {
        if (Game.adsDisabled || Game.adsBlocked) return false;

        // Only an object with ID 100 triggers the ad, once per ready period.
        if (readyToReward && adTimeVarEdge.ID == 100) {

            try {
                // Failures are logged instead of stopping the ad request.
                GameManager.currentView.onEnter();
            } catch (Exception e) {
                Debug.log("Error in Pause");
            }

            if (!PlayerInput.isLocked()) {
                PlayerInput.resetInputFlags();
            }
            // Stopped so the TV isn't removed while the ad and the reward sequence run.
            lifeTimer.stop();
            Game.showRewardedAdWithAnalytics(this, "WatchAdGameObject",null);
            rewardPending = true;
            readyToReward = false;
        }
        // Always false, whether or not an ad was requested.
        return false;
    }

    // Jumps back towards the start position.
    public final void jump() {
        // Launches up at -15 and sideways at 6, toward startX; when level with startX it goes
        // left.
        velocity.y -= 15f;
        velocity.x = 6f;

        if (startX > position.x) {
            direction = 1;
        } else {
            direction = -1;
        }
        jumpPending = true;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point pos) {
        if(adShowing){
            return;
        }

        if(Game.adsBlocked ||Game.adsDisabled){
            return;
        }
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, pos);
        // Collider outline drawn at the same offset as the skeleton.
        collision.debugDraw(polygonSpriteBatch, pos);
    }

    public final void playRewardAnimation() {
        animation.play(rewardId, true, 1);
    }

    @Override
    public void reset() {
        super.reset();
        // Makes the next update flag the object for removal.
        expired = true;
    }

    public final void spawnReward() {
        GameObject go = null;
        // Pickup appears at bone8's world position offset by the TV's position.
        float spawnX = position.x + bone.getWorldX();
        float spawnY = position.y + bone.getWorldY();

        // One pickup per case 0–7; the big treasure and the 50-fruit drop also add 50 to
        // Fruit.pickupCount.
        switch (PlatformService.randomInt(8)) {
            case 0:
                go = new TreasureItem(spawnX, spawnY, 9, 1);
                Fruit.pickupCount += 50;
                ((TreasureItem) go).setOnGroundFlag = true;
                go.name = "AdTreastureBig";
                break;
            case 1:
                go = new TreasureItem(spawnX, spawnY, 6, 1);
                go.name = "AdSmallHealth";
                break;
            case 2:
                go = new TreasureItem(spawnX, spawnY, 7, 1);
                go.name = "AdMediumHealth";
                break;
            case 3:
                go = new RewardPickup(spawnX, spawnY, 14, 1);
                go.name = "AdGenieFemale";
                break;
            case 4:
                go = new RewardPickup(spawnX, spawnY, 13, 1);
                go.name = "AdGenieMale";
                break;
            case 5:
                go = new TreasureItem(spawnX, spawnY, 4, 1);
                go.name = "AdOneUp";
                break;
            case 6:
                go = new TreasureItem(spawnX, spawnY, 2, 10);
                go.name = "AdSnowBall";
                break;
            case 7:
                go = new Fruit(spawnX, spawnY, 8);
                go.name = "Ad50Fruits";
                ((Fruit) go).fruitValue = 50;
                Fruit.pickupCount += 50;
                break;


        }

        go.gameObject = go;
        // Added to both entity lists so the map updates it and handles it as an object.
        ViewGameplay.map.entities.add(go);
        ViewGameplay.map.gameObjects.add(go);
        Debug.log("Spawned " + go + " AT: " + spawnX + ", yPos: " + spawnY);

        remove = true;
    }

}
