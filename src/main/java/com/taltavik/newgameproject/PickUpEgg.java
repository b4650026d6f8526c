/*
 * A throwable egg pickup that hatches into a power-up, a genie, a watch-ad object or a random drop
 * once it lands after being kicked or thrown. Each frame, update applies gravity, snaps the egg to
 * the ground, moves it sideways while airborne and drives the life and blink timers. On landing it
 * calls hatchEgg, which picks the final pickUpType and starts an animation. The animation
 * callbacks then unlock the egg, spawn follow-up entities and switch to idle loops. Player contact
 * in a non-idle state calls applyPickUpEffect, and reset restores the pre-hatch state so the egg
 * can be reused.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.EntityListOrderManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.hud.HUDContainerGlide;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class PickUpEgg extends PickUps {

    /**
     * Counts the egg's 12-second life once hatching starts. Blinking starts at 10 elapsed seconds,
     * and its 2-second blinkDuration ends at the same moment the life timer fires and the egg is
     * removed.
     */
    public Timer lifeTimer = new Timer(12f);
    public boolean isBlinking;
    public boolean blinkOn;
    /**
     * Length of the blink phase, 2 seconds. Created in initBlink and released and nulled in
     * _deallocateClass.
     */
    public Timer blinkDuration;
    /**
     * Period of the blink toggle: every 0.15 seconds blinkOn flips.
     */
    public Timer blinkTimer;
    public final float startX;
    public final float startY;
    /**
     * Set only while _deallocateClass runs, so a nested call back into it returns at once instead
     * of releasing the timers twice.
     */
    public boolean isDeallocating2 = false;
    /**
     * Set by hatchEgg. Once true, update stops trying to hatch the egg or tumble it in the air.
     */
    public boolean isTriggered;
    /**
     * Marks an egg whose type was 12 before hatchEgg replaced it with a random one. reset uses it
     * to put type 12 back.
     */
    public boolean isMutated;
    public boolean isRandomDrop;

    public PickUpEgg(float x, float y, int type, int amount) {
        super(x, y, type, amount);
        ID = 324;
        velocity = new Point(0, 0);
        startX = x;
        startY = y;
        initBlink();
    }

    /**
     * Unlike the other constructor, this sets canPlayerPickup and scale 1.25 explicitly, and it
     * sets shrinkPercentX to -200 only when the player is out of water.
     */
    public PickUpEgg(float x, float y, int type, int amount, DictionaryKeyValue<String, String> additionalInfoMap) {
        super(x, y, type, amount, additionalInfoMap);

        ID = 324;
        canPlayerPickup = true;
        startX = x;
        startY = y;
        velocity = new Point(0, 0);

        if (!Player.isInWater) {
            shrinkPercentX = -200;
        }
        collision.shape.setScale(1.0f);

        initBlink();
        scale = 1.25f;
    }

    /**
     * Starts the blink phase. It is called every frame once 10 seconds have elapsed, so the early
     * return keeps both blink timers from restarting each frame.
     */
    private void stopBlinking() {
        if (isBlinking) return;
        isBlinking = true;
        blinkDuration.start();
        blinkTimer.start();
    }

    private void initBlink() {
        isBlinking = false;
        float time = 2f;
        blinkDuration = new Timer(time);
        blinkTimer = new Timer(0.15f);
    }

    /**
     * Flips blinkOn every blinkTimer period until blinkDuration fires. It then stops both timers
     * and leaves blinkOn false, so the egg ends the blink phase visible.
     */
    private void updateBlink() {
        if (blinkTimer.tick()) {
            blinkOn = !blinkOn;
            Debug.log("updateBlinkTimer: " + blinkOn);
        }
        if (blinkDuration.tick()) {
            Debug.log("blinkDuration.update()");
            isBlinking = false;
            blinkTimer.stop();
            blinkDuration.stop();
            blinkOn = false;
        }
    }

    /**
     * Applies the hatched item's effect and marks it collected. Only types 16, 17, 18, 19, 21 and
     * 23 have a case, so any other type leaves isCollected false and nothing happens.
     */
    public final void applyPickUpEffect() {
        switch (pickUpType) {
            case 16:
                isCollected = true;
                SoundManager.playSound(Constants.SOUND_POWER_UP);
                VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0, 2.3f, 1, 1, 1, 1);
                // The magnet is added to the ordered entity list and parented to the player before
                // startMagnetEffect, so it follows the player while the effect runs.
                Magnet magnet = new Magnet(ViewGameplay.player.position.x,ViewGameplay.player.position.y);
                ViewGameplay.map.orderedEntities.add(magnet);
                ViewGameplay.player.addChild(magnet);
                magnet.startMagnetEffect();
                break;
            case 17:
                isCollected = true;
                Debug.log("Picked Up Glide Leaf");

                Player.canGlide = true;

                SoundManager.playSound(Constants.SOUND_POWER_UP);
                HUDContainerGlide.recreateFillBar();

                break;
            case 18:
                // Picking up the form the player already has refills HP to that form's maximum.
                // Otherwise the form is requested and no refill sound plays here.
                if (Player.isBullianForm) {
                    ViewGameplay.player.HP = Constants.BULLIAN_HP;
                    SoundManager.playSound(Constants.SOUND_HEALTH_REFILL);
                } else {
                    ViewGameplay.requestForm(1);
                }
                Debug.log("Picked Up Bullian");

                isCollected = true;
                break;
            case 21:
                isCollected = true;
                break;
            case 19:
                if (Player.isSeahorseForm) {
                    ViewGameplay.player.HP = Constants.SEAHORSE_HP;
                    SoundManager.playSound(Constants.SOUND_HEALTH_REFILL);
                } else {
                    ViewGameplay.requestForm(2);
                }
                Debug.log("Picked Up SeaHorse");

                isCollected = true;
                break;
            case 23:
                {
                    isCollected = true;
                    SoundManager.playSound(Constants.SOUND_POWER_UP);
                    VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0, 2.3f, 1, 1, 1, 1);
                    DoubleFruitsPowerUp fruitsPowerUp = new DoubleFruitsPowerUp(ViewGameplay.player.position.x,ViewGameplay.player.position.y);
                    ViewGameplay.map.orderedEntities.add(fruitsPowerUp);
                    ViewGameplay.player.addChild(fruitsPowerUp);
                    fruitsPowerUp.activate();
                    break;
                }
        }

    }

    /**
     * Runs only for a grounded, unlocked egg that can no longer be picked up, meaning it was
     * kicked or thrown. It locks the egg until an animation event or state completion clears
     * isLocked, and it starts the life timer.
     */
    public final void hatchEgg() {
        if (isLocked || canPlayerPickup || !isOnGround) return;
        rotation = 0;
        isTriggered = true;
        canPlayerPickup = false;
        lifeTimer.start();
        isLocked = true;
        SoundManager.playSound(Constants.SOUND_EGG_HATCH);

        if (pickUpType == 12) {
            isMutated = true;
            // random form egg: out of water the range includes one more type
            if (!Player.isInWater) {
                pickUpType = PlatformService.getRandom(5) + 13;
            } else {
                pickUpType = PlatformService.getRandom(4) + 13;
            }

        } else if (pickUpType == 22) {
            isRandomDrop = true;
            // random drop egg: breaks and spawns a random item in its place
            switch (PlatformService.getRandom(7)) {
                case 0:
                    pickUpType = 9;
                    animation.play(Constants.EGG_BREAK, true, 1);
                    // Each breaking case sets pickUpType to the spawned item's type, and
                    // playTypeAnimation has no case for these types. The EGG_BREAK animation
                    // started here therefore keeps playing, and its completion removes the egg.
                    PickUps pickups1 = new PickUps(position.x, position.y, 9, 1);
                    ViewGameplay.map.orderedEntities.add(pickups1);
                    ViewGameplay.map.gameObjects.add(pickups1);
                    pickups1.gameObject = pickups1;
                    break;
                case 1:
                    pickUpType = 6;
                    animation.play(Constants.EGG_BREAK, true, 1);
                    PickUps pickups = new PickUps(position.x, position.y, 6, 1);
                    ViewGameplay.map.orderedEntities.add(pickups);
                    ViewGameplay.map.gameObjects.add(pickups);
                    pickups.gameObject = pickups;
                    break;
                case 2:
                    pickUpType = 7;
                    animation.play(Constants.EGG_BREAK, true, 1);
                    PickUps pickups2 = new PickUps(position.x, position.y, 7, 1);
                    ViewGameplay.map.orderedEntities.add(pickups2);
                    ViewGameplay.map.gameObjects.add(pickups2);
                    pickups2.gameObject = pickups2;
                    break;
                case 3:
                    pickUpType = 14;
                    // Cases 3 and 4 spawn nothing here. The genie is created later in
                    // animationEvent, when event 2 fires for type 13 or 14.
                    break;
                case 4:
                    pickUpType = 13;
                    break;
                case 5:
                    pickUpType = 4;
                    animation.play(Constants.EGG_BREAK, true, 1);
                    PickUps pickups3 = new PickUps(position.x, position.y, 4, 1);
                    ViewGameplay.map.orderedEntities.add(pickups3);
                    ViewGameplay.map.gameObjects.add(pickups3);
                    pickups3.gameObject = pickups3;
                    break;
                case 6:
                    pickUpType = 2;
                    animation.play(Constants.EGG_BREAK, true, 1);
                    // Unlike the other drops, this one is created with an amount of 10.
                    PickUps pickups4 = new PickUps(position.x, position.y, 2, 10);
                    ViewGameplay.map.orderedEntities.add(pickups4);
                    ViewGameplay.map.gameObjects.add(pickups4);
                    pickups4.gameObject = pickups4;
                    break;
                case 7:
                    {
                    int fruitPrize = 50;
                    animation.play(Constants.EGG_BREAK, true, 1);
                    Fruit fruit = new Fruit(position.x, position.y, 8);
                    ViewGameplay.map.orderedEntities.add(fruit);
                    ViewGameplay.map.gameObjects.add(fruit);
                    fruit.gameObject = fruit;
                    // The fruit's value and the global pickupCount are both raised by 50.
                    // pickUpType stays 22, so no hatch animation replaces the break.
                    fruit.fruitValue = fruitPrize;
                    Fruit.pickupCount += fruitPrize;
                    break;
                    }
            }
        }
        Debug.log("Type = " + pickUpType);
        playTypeAnimation(pickUpType);
    }

    /**
     * Probes the point spawnCount times (half the width plus velocity.x) away from the egg. For
     * example, width 40, velocity.x 3 and spawnCount 6 probe at x + 138. If a solid, non-death
     * polygon is there, the egg is snapped to the nearest crossing, minus half its width times
     * spawnCount, and stopped. The method then returns false so update does not also add
     * velocity.x.
     */
    public boolean tryMoveHorizontal() {
        float newPositionX = position.x + (spawnCount * (collision.getWidth() / 2 + velocity.x));
        CollisionPoly newPolygon = ViewGameplay.map.findPolyAt(newPositionX, position.y);
        if (newPolygon != null && !newPolygon.isDeath) {
            float intersectPointX = Utility.findClosestValue(newPolygon.intersectHorizontal(position.y), newPositionX);
            position.x = intersectPointX - (collision.getWidth() / 2 * spawnCount);
            velocity.x = 0;
            return false;
        }
        return true;
    }

    /**
     * Type 15 is resolved here rather than in hatchEgg. It becomes seahorse (19) when the player
     * is in water and bullian (18) otherwise, and pickUpType is overwritten so later callbacks and
     * the pickup effect see the resolved form.
     */
    public final void playTypeAnimation(int type) {
        switch (type) {
            case 11:
                animation.play(Constants.EGG_HATCH_GENIE, false, 1);
                break;
            case 13:
                animation.play(Constants.EGG_HATCH_GENIE, false, 1);
                break;
            case 14:
                animation.play(Constants.EGG_BREAK, false, 1);
                break;
            case 15:
                if (Player.isInWater) {
                    pickUpType = 19;
                    animation.play(Constants.EGG_HATCH_SEAHORSE, false, 1);
                    break;
                }
                pickUpType = 18;
                animation.play(Constants.EGG_HATCH_BULLIAN, false, 1);
                break;
            case 16:
                animation.play(Constants.EGG_HATCH_MAGNET, false, 1);
                break;
            case 17:
                animation.play(Constants.EGG_HATCH_GLIDE_LEAF, false, 1);
                break;
            case 18:
                animation.play(Constants.EGG_HATCH_BULLIAN, false, 1);
                break;
            case 19:
                animation.play(Constants.EGG_HATCH_SEAHORSE, false, 1);
                break;
            case 23:
                animation.play(Constants.EGG_HATCH_DOUBLE_FRUITS, false, 1);
                break;
            case 21:
                animation.play(Constants.EGG_HATCH_LEAF, false, 1);
                break;
        }
    }

    /**
     * Releases each timer's lock before nulling it, and releases them before
     * super._deallocateClass runs. The flag is cleared afterward, so a later deallocation runs in
     * full again.
     */
    @Override
    public void _deallocateClass() {
        if (isDeallocating2) return;
        isDeallocating2 = true;

        if (lifeTimer != null) lifeTimer.releaseLock();
        lifeTimer = null;

        if (blinkDuration != null) blinkDuration.releaseLock();
        blinkDuration = null;

        if (blinkTimer != null) blinkTimer.releaseLock();
        blinkTimer = null;

        super._deallocateClass();
        isDeallocating2 = false;
    }

    /**
     * Event 1 ends the lock that hatchEgg set, which lets the player collect the item. Event 2
     * spawns the hatch result half the animation height above the egg: genie variant 1 for type
     * 13, variant 2 for type 14, or for type 11 a WatchAd facing opposite the player that carries
     * this egg's index.
     */
    @Override
    public void animationEvent(int eventId, float time, String eventName) {
        if (isLocked && eventId == 1) {
            isLocked = false;
        }

        if (eventId == 2) {
            Debug.log("ginie created: " + pickUpType);
            if (pickUpType == 13) {
                Genie genie = new Genie(position.x, position.y - animation.getHeight() / 2, 1);
                ViewGameplay.map.orderedEntities.add(genie);
                ViewGameplay.map.gameObjects.add(genie);
            } else if (pickUpType == 14) {
                Genie genie = new Genie(position.x, position.y - (animation.getHeight() / 2), 2);
                ViewGameplay.map.orderedEntities.add(genie);
                ViewGameplay.map.gameObjects.add(genie);
            } else if (pickUpType == 11) {
                WatchAd watchAd = new WatchAd(position.x,position.y, -Player.facingDirection, position.x);
                ViewGameplay.map.orderedEntities.add(watchAd);
                ViewGameplay.map.gameObjects.add(watchAd);
                watchAd.gameObject = watchAd;
                watchAd.index = index;
            }
        }

    }

    /**
     * A finished break animation always removes the egg. Any other finished animation unlocks it.
     * Genie and watch-ad types are then collected and removed because the spawned entity takes
     * over, and item types switch to their looping idle animation so they wait for the player.
     */
    @Override
    public void animationStateComplete(int state) {
        if (state == Constants.EGG_BREAK) {
            remove = true;
            return;
        }
        isLocked = false;
        switch (pickUpType) {
            case 11:
            case 13:
            case 14:
                isCollected = true;
                remove = true;
                break;

            case 21:
                animation.play(Constants.LEAF_IDLE, false, -1);
                // The leaf idle is drawn at x scale 2.5. update resets the skeleton's x scale to
                // scale every frame, so paint reapplies this value.
                animation.spineSkeleton.skeleton.m().x(2.5f);
                break;
            case 16:
                animation.play(Constants.MAGNET_IDLE, false, -1);
                break;
            case 17:
                animation.play(Constants.GLIDE_LEAF_IDLE, false, -1);
                break;
            case 18:
                animation.play(Constants.BULLIAN_IDLE, false, -1);

                break;
            case 19:
                animation.play(Constants.SEAHORSE_IDLE, false, -1);

                break;
            case 23:
                animation.play(Constants.DOUBLE_FRUITS_IDLE, false, -1);

                break;
        }
    }

    /**
     * Adds 0.5 per frame to the fall speed, capped at 8. After a kick with velocity.y of -10, the
     * egg rises for 20 frames before falling and reaches the cap 16 frames later.
     */
    @Override
    public void applyGravity() {
        if (isOnGround) return;
        if ((velocity.y += 0.50f) > 8) velocity.y = 8;
        position.y += velocity.y;
    }

    /**
     * Touch by entity 100 or 329 only kicks an idle, pickable egg. Applying the effect needs
     * entity 100, a non-idle animation, and an egg that is neither collected nor locked. This
     * method never reports a blocking collision.
     */
    @Override
    public boolean onCollision(GameObject entity) {
        if (Player.collisionsDisabled) return false;
        int entityId = entity.ID;

        if (entityId == 100 || entityId == 329) {
            // animationId is compared with animation constants here. While the egg is still idle
            // and pickable, touching it kicks it 5 in the facing direction and 10 up, and makes it
            // unpickable so it hatches on landing.
            if (animation.animationId == Constants.EGG_IDLE || animation.animationId == Constants.EGG_IDLE_ALTERNATE || animation.animationId == Constants.EGG_IDLE_SPECIAL) {
                if (canPlayerPickup) {
                    velocity.x = (Player.facingDirection == 1 ? 5 : -5);
                    velocity.y = -10;
                    canPlayerPickup = false;
                }
            }
        }

        // All three idle states are excluded here, but the enemy check below excludes only two.
        // The special idle state can therefore hurt enemies while the egg is locked, yet can't be
        // collected.
        if (animation.animationId != Constants.EGG_IDLE && animation.animationId != Constants.EGG_IDLE_ALTERNATE && animation.animationId != Constants.EGG_IDLE_SPECIAL) {
            if (entityId == 100 && !isCollected && !isLocked) {
                applyPickUpEffect();
            }
        }

        if (animation.animationId != Constants.EGG_IDLE && animation.animationId != Constants.EGG_IDLE_ALTERNATE) {
            if (entity.isEnemy && entity.isAlive) {
                // Enemies are hurt only while the egg is locked, which is the window between
                // hatching and unlock. Enemy 207 takes 999 jump-over damage, and every other enemy
                // gets its special animation with its current HP.
                if (isLocked) {
                    if (entity.ID == 207) {
                        entity.takeDamageFromJumpOver(999);
                    } else {
                        ((Enemy) entity).onSpecialAnim(entity.HP);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Queues an order change relative to the player so the carried egg is drawn in step with the
     * player; the actual reordering is left to EntityListOrderManager.
     */
    @Override
    public void onPlayerPickUp() {
        playerIsCarrying = true;
        EntityListOrderManager.queueOrderChange(this, ViewGameplay.player, -1);
    }

    @Override
    public void paint(PolygonSpriteBatch g, Point cameraOffset) {
        if (animation.animationId == Constants.LEAF_IDLE) {
            animation.spineSkeleton.skeleton.m().x(2.5f);
        }
        super.paint(g, cameraOffset);
    }

    /**
     * pickUpType is restored from initialType, and a mutated egg is forced back to 12 because
     * hatchEgg replaced its random type. The timers and flags are cleared before super.reset runs.
     * Type 11 eggs get their tint reapplied to the skeleton.
     */
    @Override
    public void reset() {
        pickUpType = initialType;
        scale = 1.25f;
        remove = false;
        blinkOn = false;
        isOnGround = false;
        isLocked = false;
        isBlinking = false;
        isTriggered = false;
        playerIsCarrying = false;
        canPlayerPickup = true;
        if (!Player.isInWater) {
            shrinkPercentX = -200;
        }
        lifeTimer.stop();
        rotation = 0;
        if (isMutated) {
            pickUpType = 12;
        }
        if (pickUpType == 11) {
                tintColor = new Color(0, 1f, 0.84313726f, 255);
                animation.spineSkeleton.skeleton.t(tintColor);
        }
        super.reset();
    }

    /**
     * The integer part of power becomes spawnCount, which scales the probe in tryMoveHorizontal.
     * For charDir 1 and power 6, velocity.x is 3 and the egg is tossed up at -9. A zero horizontal
     * speed drops the egg with no upward velocity and keeps its shrink value.
     */
    @Override
    public void throwObj(float charDir, float charDirZ, float power) {
        playerIsCarrying = false;
        Debug.log("...........throwObj");
        spawnCount = (int) power;

        velocity.x = (charDir / 2) * power;
        if (velocity.x == 0) {
            velocity.y = 0;
        } else {
            velocity.y = -9;
            shrinkPercentX = 0;
        }
    }

    /**
     * Gravity runs before alignToGround so the ground probe can include this frame's fall. The
     * skeleton's x scale is set to scale before super.update on every frame.
     */
    @Override
    public void update() {
        applyGravity();
        alignToGround();
        animation.spineSkeleton.skeleton.m().x(scale);
        super.update();

        // Carrying the egg out of water, while not in bullian form, makes it unpickable, so it
        // hatches on its next landing after release.
        if (playerIsCarrying && (!Player.isInWater && !Player.isBullianForm)) {
            canPlayerPickup = false;
        }

        // A released, untriggered egg hatches on the first frame it is grounded. The early return
        // skips the rest of the frame, so isOnGround stays true into the next frame. While
        // airborne, an unpickable egg tumbles 3 degrees per frame against its horizontal direction
        // while rotation is at most 90.
        if (!playerIsCarrying && !isTriggered) {
            if (isOnGround) {
                hatchEgg();
                return;
            } else {
                if (!canPlayerPickup && rotation <= 90) {
                    rotation -= (Utility.sign(velocity.x) * 3);
                }
            }
        }
        if (!isOnGround) {
            if (tryMoveHorizontal()) {
                position.x += velocity.x;
            }
        }
        if (lifeTimer.tick()) {
            remove = true;
        }

        // Blinking starts 2 seconds before the 12-second life ends, matching blinkDuration.
        if(lifeTimer.getElapsedSeconds()>=10f){
            stopBlinking();
        }

        if (isBlinking) {
            updateBlink();
        }
        // Cleared each frame so gravity runs again and alignToGround must find ground anew on the
        // next update.
        isOnGround = false;
    }

    /**
     * Probes below the egg's base, shifted by velocity.y. A missing or death polygon means the egg
     * is airborne. Otherwise the base is snapped to the crossing closest to the current base and
     * rounded up. For example, height 40 and a crossing at 300.4 give y = ceil(280.4) = 281. A
     * grounded egg that can't be picked up is removed once it lies outside PolygonMap.removeRect.
     */
    @Override
    public void alignToGround() {
        CollisionPoly polygon = ViewGameplay.map.findPolyAt(position.x, position.y + collision.getHeight() / 2 + velocity.y);
        if (polygon == null || polygon.isDeath) {
            isOnGround = false;
            return;
        }

        float[] intersectPoints = polygon.intersectVerticalLine(position.x, position.y + collision.getHeight() / 2);
        int closestPointIndex = Utility.findClosestIndex(intersectPoints, position.y + collision.getHeight() / 2);
        position.y = (float) Math.ceil((intersectPoints[closestPointIndex] - collision.getHeight() / 2));
        isOnGround = true;
        if (!canPlayerPickup && !isInsideRect(PolygonMap.removeRect)) {
            remove = true;
        }
    }

}
