/*
 * Runs a pickup that can be shot at to offer a rewarded ad and then drops one random prize. Each
 * frame, update() applies gravity, ground snapping and friction, ticks two timers, and advances
 * the Spine animation. The short groundCheck timer arms the pickup once, and the longer lifeTimer
 * removes it unless an ad starts first. A hit from an ID 100 object pauses the game and fires the
 * "WatchAdGameObject" event. The later update3() call makes the next update jump the pickup toward
 * startX. On landing it plays the reward animation, whose completion calls spawnReward(), which
 * adds the prize to the map and removes this object.
 */
package com.taltavik.newgameproject;

import app.util.PlatformService;
import app.util.SpineActor;
import app.util.TimedObject;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.TerrainPolygon;
import app.debug.DebugManager;
import app.screens.PauseMenu;

public class AdRewardSpawner extends GameObject implements TimedObject {
    public static final int ANIM_TV_FRUIT = PlatformService.hashString("tvFruit");
    public static final int ANIM_TV = PlatformService.hashString("tv");
    public static final int ANIM_REWARD = PlatformService.hashString("reward");
    public static final int ANIM_LOADING = PlatformService.hashString("loading");

    public boolean jumping, adShown, canTrigger, removing;
    public int direction = -1;
    public FrameTimer lifeTimer;
    public FrameTimer groundCheck;
    public float startX;
    public boolean expired;
    public boolean deallocated = false;
    public Bone bone;

    /**
     * bone8 is looked up after one animation update so the skeleton is posed first; its values
     * later offset the spawned reward. The object registers itself in LevelMap.pool at the end,
     * once collision and bounds exist.
     */
    public AdRewardSpawner(float x, float y, int direction, float startX) {
        groundCheck = new FrameTimer(1);
        lifeTimer = new FrameTimer(12);
        this.direction = -1;
        this.position = new Point(x, y);
        velocity = new Point();
        animation = new SkeletonAnimator(this, new SpineActor(this, BitmapCacher.tvAtlas, BitmapCacher.tvSkeleton));
        animation.play(ANIM_TV, true, -1);
        animation.update();
        bone=animation.renderer.skeleton.b("bone8");
        this.startX=startX;
        this.direction = direction;

        collision = new BoxCollider(this, 0, 0);
        collision.updateBounds();
        lifeTimer.start();
        groundCheck.start();
        updateObjectBounds();
        LevelMap.pool.add(this);
    }

    /**
     * Positive y is downward here. Each airborne frame adds 0.5 to the fall speed, capped at 8.
     * After jump() sets velocity.y to -15, the pickup rises for 30 frames, since -15 + 30 × 0.5 =
     * 0, and reaches full fall speed 16 frames later.
     */
    private void applyGravity() {
        if (!isOnGround) {
            if ((velocity.y += 0.5f) > 8f)
                velocity.y = 8f;
            position.y += velocity.y;
        }
    }

    private void snapToGround() {
        // Probes just below the bottom edge (centre plus half height), one frame of fall ahead, so
        // a landing is caught before the pickup sinks into the terrain.
        TerrainPolygon foundCollider = ViewGameplay.gameMap.findColliderAt(position.x, position.y + collision.getHeight() / 2f + velocity.y);
        if (foundCollider != null && !foundCollider.isDeathCollider) {
            // Ground was found in the same screen
            float ceilings[] = foundCollider.getYIntersectionsAt(position.x, position.y + collision.getHeight() / 2f);
            // Of all the collider's surface crossings at this x, takes the one nearest the current
            // bottom edge. The centre is then set half a height above it and rounded up to a whole
            // unit.
            int indexOfNearestCeiling = Utility.nearestIndex(ceilings, position.y + collision.getHeight() / 2f);
            position.y = (float) Math.ceil(ceilings[indexOfNearestCeiling] - collision.getHeight() / 2f);
            isOnGround = true;
        } else {
            isOnGround = false;
        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean isInsideRect(ScaledRect r) {
        return true;
    }

    @Override
    public float getAlpha() {
        return position.x;
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry while teardown is running. The flag is cleared afterwards, so a
        // later call tears down again.
        if (deallocated) return;
        deallocated = true;
        if (groundCheck != null) {
            groundCheck.dispose();
        }
        groundCheck = null;
        bone = null;
        super._deallocateClass();
        deallocated = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
        // Plays the reward sound only for event 1 of the reward animation. animation.frameCount is
        // compared with the ANIM_REWARD hash.
        if (animation.frameCount == ANIM_REWARD && eventId == 1) {
            SoundBank.playSound(Constants.SOUND_AD_REWARD);
        }
    }

    @Override
    public void animationStateComplete(int animFrame) {
        // The reward animation finishing is the only path to spawnReward().
        if (animFrame == ANIM_REWARD) spawnReward();
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void update3() {
        // Setting removing makes the next update's resetFlags() call jump(). It also hides the
        // sprite in paint() until that update runs.
        removing = true;
        Episode1Controller.resetInputFlags();

        PauseMenu.resetPauseFlags();
    }

    @Override
    public float getProgress() {
        return position.y;
    }

    @Override
    public void setVisible(boolean v) {
        remove = v;

    }

    public final void resetFlags() {
        // Jumps at most once per update3() call, because removing is cleared straight after.
        // adShown is also cleared every frame, so it stays true only until the next update.
        if (removing) {
            jump();
            removing = false;
        }
        adShown = false;
        removing = false;
    }

    public final void applyFriction() {
        // Horizontal speed falls by 0.1 per frame down to 0. After a jump's 6, the pickup slides
        // for about 60 frames and covers roughly 0.1 × (1 + 2 + … + 59) ≈ 177 units in
        // `direction`.
        if ((velocity.x -= 0.1f) < 0) velocity.x = 0;
        position.x += velocity.x * direction;
    }

    @Override
    public boolean onCollision(GameObject collidingObject) {
        // Triggers only while ads are allowed and after groundCheck has armed canTrigger. Clearing
        // canTrigger below limits this to one ad per arming.
        if (!GameController.adsLocked && !GameController.adsDisabled && canTrigger)
            if (collidingObject.ID == 100) {
                try {
                    // A failure to pause is only logged; the ad request still goes ahead.
                    GameManager.currentCanvas.pauseGame();
                } catch (Exception e) {
                    DebugManager.logInfo("Error in Pause");
                }
                if (!Episode1Controller.isSuspended())
                    Episode1Controller.resetInputFlags();
                // Stopping lifeTimer keeps the pickup from expiring while the ad is pending.
                lifeTimer.stop();

                GameController.notifyObjectEvent(this, "WatchAdGameObject", null);

                adShown = true;
                canTrigger = false;
            }
        // Always returns false, whatever was hit.
        return false;
    }

    public final void jump() {
        // The upward impulse is added to the current fall speed. The horizontal direction points
        // back toward startX: right (+1) when startX lies to the right, otherwise left.
        velocity.y -= 15f;
        velocity.x = 6f;
        if(startX>position.x) direction=1;
        else direction=-1;
        jumping = true;
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point p) {
        // While ads are locked or disabled, nothing is drawn and update() does nothing, so the
        // pickup is fully frozen.
        if (removing || GameController.adsLocked || GameController.adsDisabled) {
            return;
        }
        SpineActor.drawWithOptions(batch, animation.renderer.skeleton, p);
        collision.draw(batch, p);
    }

    public final void playIdle() {
        animation.play(ANIM_REWARD, true, 1);
    }

    @Override
    public void reset() {
        super.reset();
        expired = true;
    }

    public final void spawnReward() {
        GameObject reward = null;
        int rewardCount = 8;
        // The reward appears at the pickup position offset by the two values read from bone8.
        float xpos = position.x+ bone.n();
        float ypos = position.y + bone.p();

        switch (PlatformService.randomInt(rewardCount)) {
            case 0:
                reward = new TreasureItem(xpos, ypos, 9, 1);
                // Cases 0 and 7 both add 50 to the shared FruitPickup.pickupCounter.
                FruitPickup.pickupCounter += 50;
                reward.name = "AdTreastureBig";
                ((TreasureItem) reward).setOnGroundFlag = true;
                break;
            case 1:
                reward = new TreasureItem(xpos, ypos, 6, 1);
                reward.name = "AdSmallHealth";
                break;
            case 2:
                reward = new TreasureItem(xpos, ypos, 7, 1);
                reward.name = "AdMediumHealth";
                break;
            case 3:
                reward = new RewardPickup(xpos, ypos, 14, 1);
                reward.name = "AdGenieFemale";
                break;
            case 4:
                reward = new RewardPickup(xpos, ypos, 13, 1);
                reward.name = "AdGenieMale";
                break;
            case 5:
                reward = new TreasureItem(xpos, ypos, 4, 1);
                reward.name = "AdOneUp";
                break;
            case 6:
                reward = new TreasureItem(xpos, ypos, 2, 10);
                reward.name = "AdSnowBall";
                break;
            case 7:
                reward = new FruitPickup(xpos, ypos, 8);
                reward.name = "Ad50Fruits";
                ((FruitPickup) reward).fruitCount = 50;
                FruitPickup.pickupCounter += 50;
                break;
        }
        reward.gameObject = reward;
        // The reward goes into both the entity list and the game object list.
        ViewGameplay.gameMap.entities.add(reward);
        ViewGameplay.gameMap.gameObjects.add(reward);
        DebugManager.logInfo("Spawned " + reward + " AT: " + xpos + ", yPos: " + ypos);

        // The spawner removes itself in the same call, so each pickup yields one reward.
        remove = true;
    }

    @Override
    public void update() {
        if (GameController.adsLocked || GameController.adsDisabled)
            return;

        // An expired pickup is flagged for removal, but the rest of this frame still runs.
        if (expired)
            remove = true;

        // While the loading animation plays, only the animation advances: no movement, timers or
        // arming.
        if (animation.frameCount == ANIM_LOADING) {
            animation.update();
            return;
        }

        resetFlags();
        applyGravity();
        snapToGround();
        applyFriction();
        // Landing after a jump switches to the reward animation, which leads on to spawnReward().
        if (jumping && isOnGround) {
            jumping = false;
            playIdle();
        }
        if (lifeTimer.tickAndCheckExpired()) {
            remove = true;
        }
        // After groundCheck's first expiry, canTrigger is set once and the timer stops, so it
        // never re-arms.
        if (groundCheck.tickAndCheckExpired()) {
            canTrigger = true;
            groundCheck.stop();
        }
        animation.update();
        animation.renderer.skeleton.m().x(1.2f);
        // Bounds are refreshed after movement so the next collision test uses this frame's
        // position.
        collision.updateBounds();
    }
}
