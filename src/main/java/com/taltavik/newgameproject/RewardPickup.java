package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.hud.HUDContainerGlide;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.debug.Debug;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

/**
 * Represents a collectible reward dropped into the game world.
 * Handles physics, animation, landing state, and player interaction.
 * <p>
 * Supports both static treasure pickups and special power‑up drops
 * (e.g., magnets, double‑fruit, bullian items) based on the configured type.
 */
public class RewardPickup extends TreasureItem {

    /** Tracks whether the pickup has landed on the ground/surface. */
    public boolean isLanded;

    /** Countdown timer until the pickup automatically despawns. */
    public FrameTimer lifetimeTimer = new FrameTimer(12f);

    /** Whether the pickup is currently blinking (warn that it will despawn). */
    public boolean isBlinking;

    /** Controls the visibility toggle interval while blinking. */
    public FrameTimer blinkIntervalTimer;

    /** Total duration to continue blinking. */
    public FrameTimer blinkDurationTimer;

    /** Current visibility state during blinking. */
    public boolean blinkVisible;

    /** Whether this pickup started as type 12 and was given a random special type on landing. */
    public boolean isSpecialType;

    /** Indicates whether this pickup was dropped randomly (non‑deterministic type). */
    public boolean isRandomDrop;

    /** Guard flag to prevent re‑entrant cleanup during deallocation. */
    public boolean isDeallocating = false;

    /** Original X position when the object was created. */
    public final float originX;

    /** Original Y position when the object was created. */
    public final float originY;

    /**
     * Creates a new reward pickup at the given world position.
     *
     * @param x    Initial X position.
     * @param y    Initial Y position.
     * @param type Reward type identifier (e.g., coin, special).
     * @param amt  Base quantity/value of the reward.
     */
    public RewardPickup(float x, float y, int type, int amt) {
        super(x, y, type, amt);
        ID = 324;
        super.velocity = new Point(0, 0f);
        originX = x;
        originY = y;
        resetBlink();
    }

    /**
     * Creates a new reward pickup at the given world position with optional attributes.
     *
     * @param x     Initial X position.
     * @param y     Initial Y position.
     * @param type  Reward type identifier.
     * @param amt   Base quantity/value of the reward.
     * @param attr  Additional attributes.
     */
    public RewardPickup(float x, float y, int type, int amt, DictionaryKeyValue attr) {
        // Set canPlayerPickup before landing logic runs, because onLanded only proceeds once
        // pickup has been disabled.
        super(x, y, type, amt, attr);
        super.ID = 324;
        super.canPlayerPickup = true;
        originX = x;
        originY = y;

        // Initialize neutral velocity.
        super.velocity = new Point(0, 0f);
        // reset() applies the same inverted-gravity rule, so keep the two places in step.
        if (!Player.isGravityInverted)
            super.shrinkPercentX = -200;
        super.collision.boxCollider.setScale(1.0f);

        // Visual feedback timers
        resetBlink();
        // update pushes this scale into the skeleton every frame, so changing the field is enough
        // to resize the pickup.
        super.scale = 1.25f;
    }

    /**
     * Starts blinking and its timers. If already blinking, this call
     * is ignored.
     */
    private void pauseBlink() {
        // update calls this every frame once 10 s have passed, so without the guard the blink
        // timers would restart each frame.
        if (isBlinking) return;
        isBlinking = true;
        blinkDurationTimer.start();
        blinkIntervalTimer.start();
    }

    /**
     * Initializes blink timers and resets blink state.
     */
    private void resetBlink() {
        isBlinking = false;
        // Blinking starts at 10 s of the 12 s lifetime, so the 2 s blink ends about when the
        // pickup despawns.
        blinkDurationTimer = new FrameTimer(2f);
        blinkIntervalTimer = new FrameTimer(0.15f);
    }

    /**
     * Updates blink visibility using two timers:
     * <ul>
     *   <li><b>blinkIntervalTimer</b> toggles visible/invisible at a fixed cadence.</li>
     *   <li><b>blinkDurationTimer</b> determines when blinking ends.</li>
     * </ul>
     */
    private void updateBlink() {
        // 0.15 s is 9 frames, and expiry needs more than 9, so visibility flips every 10th frame.
        if (blinkIntervalTimer.tickAndCheckExpired()) {
            blinkVisible = !blinkVisible;
            Debug.log("updateBlinkTimer: " + blinkVisible);
        }

        if (blinkDurationTimer.tickAndCheckExpired()) {
            Debug.log("blinkDuration.update()");
            isBlinking = false;
            blinkIntervalTimer.stop();
            blinkDurationTimer.stop();
            // Blinking always ends in the hidden state.
            blinkVisible = false;
        }
    }


    /**
     * Applies the reward effect when picked up by the player based on type.
     * <ul>
     *   <li>16 – Magnet power‑up</li>
     *   <li>17 – Glide leaf (air jump enabled)</li>
     *   <li>18 – Bullian (restores HP or requests transition 1)</li>
     *   <li>19 – Sea horse (restores HP or requests transition 2)</li>
     *   <li>21 – Materia (generic collectible)</li>
     *   <li>23 – Double‑fruit power‑up</li>
     * </ul>
     */
    public final void grantReward() {
        // collected is set in every handled case, so onCollision's !collected check grants each
        // reward once. Any other type leaves collected false.
        switch (type) {
            case 16: // MAGNET_POWER_UP
                collected = true;
                SoundManager.playSound(Constants.SOUND_POWER_UP_PICKUP);
                VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0, 2.3f, 1, 1, 1, 1);
                // The power-up is created at the player, registered with the map and attached to
                // the player before being started.
                Magnet magnetPowerUp = new Magnet(ViewGameplay.player.position.x, ViewGameplay.player.position.y);
                ViewGameplay.gameMap.entities.add(magnetPowerUp);
                ViewGameplay.player.addChild(magnetPowerUp);
                magnetPowerUp.startMagnetEffect();
                break;

            case 17: // GLIDE_LEAF
                collected = true;
                Debug.log("Picked Up Glide Leaf");
                Player.airJumpEnabled = true;
                SoundManager.playSound(Constants.SOUND_POWER_UP_PICKUP);
                // The leaf comes with a full glide: the energy the glide drains starts at its
                // bought maximum.
                HUDContainerGlide.refillGlide();
                HUDContainerGlide.recreateFillBar();
                break;

            case 18: // BULLIAN
                // The bullian refills HP only while a ride is active. Otherwise it requests
                // transition 1 instead.
                if (Player.isRideActive) {
                    ViewGameplay.player.HP = Constants.bullianHP;
                    SoundManager.playSound(Constants.SOUND_HEALTH_REFILL);
                } else {
                    ViewGameplay.requestTransition(1);
                }
                Debug.log("Picked Up Bullian");
                collected = true;
                return;

            case 19: { // SEA_HORSE
                // The sea horse refills HP only while a cutscene is active. Otherwise it requests
                // transition 2.
                if (Player.isCutsceneActive) {
                    ViewGameplay.player.HP = Constants.seahorseHP;
                    SoundManager.playSound(Constants.SOUND_HEALTH_REFILL);
                } else {
                    ViewGameplay.requestTransition(2);
                }
                Debug.log("Picked Up SeaHorse");
                collected = true;
                break;
            }

            case 21: // MATERIA
                collected = true;
                break;

            case 23: { // DOUBLE_FRUIT
                collected = true;
                SoundManager.playSound(Constants.SOUND_POWER_UP_PICKUP);
                VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0, 2.3f, 1, 1, 1, 1);
                DoubleFruitsPowerUp doubleFruit = new DoubleFruitsPowerUp(ViewGameplay.player.position.x, ViewGameplay.player.position.y);
                ViewGameplay.gameMap.entities.add(doubleFruit);
                ViewGameplay.player.addChild(doubleFruit);
                doubleFruit.activate();
                break;
            }
        }
    }

    /**
     * Called when this collectible lands on the ground. On first landing, plays
     * the appropriate animation, locks further interaction, and schedules despawn.
     * For <code>type == 12</code>, randomizes to a special reward value.
     * For <code>type == 22</code>, performs a random loot roll and spawns items.
     */
    public final void onLanded() {
        // Runs only once, because locked is set below. It also needs the pickup to be grounded
        // with pickup disabled (knocked or thrown).
        if (locked || canPlayerPickup || !isOnGround) return;

        super.rotation = 0;
        isLanded = true;
        canPlayerPickup = false;
        lifetimeTimer.start();
        locked = true;

        SoundManager.playSound(Constants.SOUND_REWARD_LAND);

        // isSpecialType lets reset() return the pickup to type 12 even though the type field is
        // overwritten here.
        if (type == 12) {
            isSpecialType = true;
            // The inverted-gravity roll uses a bound one smaller than the normal roll.
            if (!Player.isGravityInverted)
                super.type = 13 + PlatformService.randomInt(5);
            else
                super.type = 13 + PlatformService.randomInt(4);
        } else if (type == 22) {
            isRandomDrop = true;
            // Every branch that spawns a replacement item also plays the vanish animation, whose
            // completion removes this pickup.
            int rand = PlatformService.randomInt(7);
            switch (rand) {
                case 0: {
                    type = 9;
                    animation.play(Constants.ANIM_REWARD_VANISH, true, 1);
                    TreasureItem treasureItem = new TreasureItem(position.x, position.y, 9, 1);
                    ViewGameplay.gameMap.entities.add(treasureItem);
                    ViewGameplay.gameMap.gameObjects.add(treasureItem);
                    treasureItem.gameObject = treasureItem;
                    break;
                }
                case 1: {
                    type = 6;
                    animation.play(Constants.ANIM_REWARD_VANISH, true, 1);
                    TreasureItem treasureItem = new TreasureItem(position.x, position.y, 6, 1);
                    ViewGameplay.gameMap.entities.add(treasureItem);
                    ViewGameplay.gameMap.gameObjects.add(treasureItem);
                    treasureItem.gameObject = treasureItem;
                    break;
                }
                case 2: {
                    type = 7;
                    animation.play(Constants.ANIM_REWARD_VANISH, true, 1);
                    TreasureItem treasureItem = new TreasureItem(position.x, position.y, 7, 1);
                    ViewGameplay.gameMap.entities.add(treasureItem);
                    ViewGameplay.gameMap.gameObjects.add(treasureItem);
                    treasureItem.gameObject = treasureItem;
                    break;
                }
                case 3: {
                    // Types 14 and 13 keep this pickup alive and later spawn a genie through
                    // animation event 2.
                    type = 14;
                    break;
                }
                case 4: {
                    type = 13;
                    break;
                }
                case 5: {
                    type = 4;
                    animation.play(Constants.ANIM_REWARD_VANISH, true, 1);
                    TreasureItem treasureItem = new TreasureItem(position.x, position.y, 4, 1);
                    ViewGameplay.gameMap.entities.add(treasureItem);
                    ViewGameplay.gameMap.gameObjects.add(treasureItem);
                    treasureItem.gameObject = treasureItem;
                    break;
                }
                case 6: {
                    type = 2;
                    animation.play(Constants.ANIM_REWARD_VANISH, true, 1);
                    TreasureItem treasureItem = new TreasureItem(position.x, position.y, 2, 10);
                    ViewGameplay.gameMap.entities.add(treasureItem);
                    ViewGameplay.gameMap.gameObjects.add(treasureItem);
                    treasureItem.gameObject = treasureItem;
                    break;
                }
                case 7: {
                    animation.play(Constants.ANIM_REWARD_VANISH, true, 1);
                    Fruit fruitPickup = new Fruit(position.x, position.y, 8);
                    ViewGameplay.gameMap.entities.add(fruitPickup);
                    ViewGameplay.gameMap.gameObjects.add(fruitPickup);
                    fruitPickup.gameObject = fruitPickup;
                    fruitPickup.fruitValue = 50;
                    // The shared pickupCounter is raised by the same 50 given to the new fruit
                    // pickup.
                    Fruit.pickupCount += 50;
                    break;
                }
            }
        }

        Debug.log("Type = " + type);
        // The types set by the vanish branches (9, 6, 7, 4, 2) have no case in playTypeAnimation,
        // so the vanish animation keeps playing.
        playTypeAnimation(type);
    }


    /**
     * Play the appropriate animation for a given reward type.
     *
     * Type mapping:
     *  - 11: Spawns an ad reward spawner via an animation event
     *  - 13: Spawns a genie (kind 1) via an animation event
     *  - 14: Spawns a genie (kind 2) via an animation event
     *  - 15: Becomes type 19 with inverted gravity, otherwise type 18
     *  - 16: Magnet
     *  - 17: Glide leaf
     *  - 18: Bullian
     *  - 19: Sea horse
     *  - 21: Materia
     *  - 23: Double‑fruit
     */
    public final void playTypeAnimation(int type) {
        // The parameter shadows the type field, so any rewrite of the field must use this.type.
        switch (type) {
            case 11:
                animation.play(Constants.ANIM_REWARD_RELEASE, false, 1);
                break;

            case 13: {
                animation.play(Constants.ANIM_REWARD_RELEASE, false, 1);
                break;
            }

            case 14: {
                animation.play(Constants.ANIM_REWARD_VANISH, false, 1);
                break;
            }

            case 15: {
                if (Player.isGravityInverted) {
                    // Type 15 is resolved here to 19 or 18, so later code only ever sees those
                    // types.
                    this.type = 19;
                    animation.play(Constants.ANIM_SEA_HORSE_APPEAR, false, 1);
                } else {
                    this.type = 18;
                    animation.play(Constants.ANIM_BULLIAN_APPEAR, false, 1);
                }
                break;
            }

            case 16: { // Magnet
                animation.play(Constants.ANIM_MAGNET_APPEAR, false, 1);
                break;
            }

            case 17: { // Glide Leaf
                animation.play(Constants.ANIM_GLIDE_LEAF_APPEAR, false, 1);
                break;
            }

            case 18: { // Bullian
                animation.play(Constants.ANIM_BULLIAN_APPEAR, false, 1);
                break;
            }

            case 19: { // Sea Horse
                animation.play(Constants.ANIM_SEA_HORSE_APPEAR, false, 1);
                break;
            }

            case 21: { // Materia
                animation.play(Constants.ANIM_MATERIA_APPEAR, false, 1);
                break;
            }

            case 23: {// Double Fruit
                animation.play(Constants.ANIM_DOUBLE_FRUIT_APPEAR, false, 1);
                break;
            }
        }
    }


    /**
     * Attempts horizontal movement along the facing direction with collision
     * probing against the map. If a collider is found ahead, the object sticks
     * to the surface edge and stops horizontal velocity.
     *
     * @return true if free horizontal movement continues; false if blocked/snapped.
     */
    public boolean moveHorizontally() {
        // throwDirection is set by throwObj. x 100, width 40, vx 5 and direction
        // 1 probe x 125.
        float xPlusVel = (position.x + throwDirection * (collision.getWidth() / 2f + velocity.x));
        CollisionPoly t = ViewGameplay.gameMap.findColliderAt(xPlusVel, position.y);
        // Death colliders do not block sideways motion.
        if (t != null && !t.isDeath) {
            float dx[] = t.intersectHorizontal(position.y);
            float nearestX = Utility.nearestValue(dx, xPlusVel);
            // Places the leading edge on the nearest crossing. A crossing at 120 with half-width
            // 20 puts x at 100.
            position.x = nearestX - throwDirection * (collision.getWidth() / 2f);
            velocity.x = 0;
            return false;
        }
        return true;
    }

    /**
     * Releases timers owned by this instance.
     * Safe to call multiple times.
     */
    @Override
    public void _deallocateClass() {
        if (isDeallocating) return;
        isDeallocating = true;

        // Timers are nulled after disposal, so a repeated call skips them.
        if (lifetimeTimer != null) lifetimeTimer.dispose();
        lifetimeTimer = null;

        if (blinkDurationTimer != null) blinkDurationTimer.dispose();
        blinkDurationTimer = null;

        if (blinkIntervalTimer != null) blinkIntervalTimer.dispose();
        blinkIntervalTimer = null;

        super._deallocateClass();
        isDeallocating = false;
    }

    /**
     * Handles key frame/custom events from animations.
     *  - eventId 1: Unlocks the pickup.
     *  - eventId 2: Spawns an object depending on current type.
     */
    @Override
    public void animationEvent(int eventId, float intensity, String stringID) {
        // Event 1 only clears the lock set by onLanded. It never sets it.
        if (locked && eventId == 1) locked = false;

        if (eventId == 2) {
            Debug.log("ginie created: " + this.type);
            if (type == 13) {
                GenieObject bullian = new GenieObject(
                        position.x,
                        position.y - animation.getHeight() / 2,
                        1
                );
                ViewGameplay.gameMap.entities.add(bullian);
                ViewGameplay.gameMap.gameObjects.add(bullian);
            } else if (type == 14) {
                GenieObject sh = new GenieObject(position.x, position.y - animation.getHeight() / 2, 2);
                ViewGameplay.gameMap.entities.add(sh);
                ViewGameplay.gameMap.gameObjects.add(sh);
            } else if (type == 11) {
                // The spawner moves opposite to the player's facing and inherits this pickup's
                // index.
                WatchAd spawner = new WatchAd(position.x, position.y, -Player.facingDirection, position.x);
                ViewGameplay.gameMap.entities.add(spawner);
                ViewGameplay.gameMap.gameObjects.add(spawner);
                spawner.gameObject = spawner;
                spawner.index = index;
            }
        }
    }

    /**
     * Handles animation completion callbacks. Behavior varies by reward type:
     *  - When the vanish animation finishes: mark {@link GameObject#remove}.
     *  - For types 11, 13 and 14: mark collected and remove.
     *  - For other rewards (e.g., double fruit), chain into a looping state.
     */
    @Override
    public void animationStateComplete(int completedState) {
        // Any completion other than vanish unlocks the pickup, so it can be collected.
        if (completedState == Constants.ANIM_REWARD_VANISH) remove = true;
        else {
            locked = false;
            switch (type) {
                case 11: {
                    collected = true;
                    remove = true;
                    break;
                }

                case 13: {
                    collected = true;
                    remove = true;
                    break;
                }

                case 14: {
                    collected = true;
                    remove = true;
                    break;
                }

                case 16:     // Magnet
                    animation.play(Constants.ANIM_MAGNET_IDLE, false, -1);
                    break;

                case 17: // Glide Leaf
                    animation.play(Constants.ANIM_GLIDE_LEAF_IDLE, false, -1);
                    break;

                case 18:     // Bullian
                    animation.play(Constants.ANIM_BULLIAN_IDLE, false, -1);
                    break;

                case 19:     // SeaHorse
                    animation.play(Constants.ANIM_SEA_HORSE_IDLE, false, -1);
                    break;

                case 21:     // Materia
                    animation.play(Constants.ANIM_MATERIA_IDLE, false, -1);
                    // update overwrites the skeleton scale every frame, so paint re-applies 2.5
                    // while the materia is idle.
                    animation.spineSkeleton.skeleton.getRootBone().setScale(5 / 2f);
                    break;

                case 23:     // Double Fruit
                    animation.play(Constants.ANIM_DOUBLE_FRUIT_IDLE, false, -1);
                    break;
            }
        }
    }

    /**
     * Applies a constant gravity step while the object is airborne.
     * On landing, {@link #onLanded()} is invoked by the update loop.
     */
    @Override
    public void applyGravity() {
        if (isOnGround) return;

        velocity.y += 0.5f;
        if (velocity.y > 8) velocity.y = 8;
        position.y += velocity.y;
    }

    /**
     * Handles collisions with other objects.
     * <ul>
     *   <li>If hit by the player or a bouncing projectile while in a container state, knock it away.</li>
     *   <li>If colliding with the player outside the container states, grant the reward.</li>
     *   <li>If colliding with a living enemy while locked, deal damage.</li>
     * </ul>
     */
    @Override
    public boolean onCollision(GameObject gameObject) {
        // All interaction is suspended while the player is auto-moving.
        if (Player.isAutoMoving) return false;

        // ID 329 is BouncingProjectile. A hit in a container state pops the pickup up and away,
        // and disabling pickup lets onLanded run when it touches down.
        if ((gameObject.ID == 100 || gameObject.ID == 329) && (animation.animationId == Constants.ANIM_CONTAINER_IDLE || animation.animationId == Constants.ANIM_CONTAINER_BOUNCE || animation.animationId == Constants.ANIM_CONTAINER_TUMBLE) && canPlayerPickup) {
            velocity.x = Player.facingDirection == 1 ? 5 : -5;
            velocity.y = -10;
            canPlayerPickup = false;
        }

        // Rewards are granted only after the container animations are over.
        if ((animation.animationId != Constants.ANIM_CONTAINER_IDLE && animation.animationId != Constants.ANIM_CONTAINER_BOUNCE && animation.animationId != Constants.ANIM_CONTAINER_TUMBLE) && gameObject.ID == 100 && !collected && !locked) {
            grantReward();
        }

        // Tumble is not excluded here, so a locked pickup still tumbling damages enemies.
        if ((animation.animationId != Constants.ANIM_CONTAINER_IDLE && animation.animationId != Constants.ANIM_CONTAINER_BOUNCE) && gameObject.isEnemy && gameObject.isAlive && locked) {
            if (gameObject.ID == 207) {
                // Enemy 207 takes damage through its jump-over path. Other enemies are passed
                // their own HP, enough to empty it.
                gameObject.takeDamageFromJumpOver(999);
            } else {
                ((Enemy) gameObject).onSpecialAnim(gameObject.HP);
            }
        }
        return false;
    }


    /**
     * Marks the item as being carried by the player (render order).
     */
    @Override
    public void onPlayerPickUp() {
        playerIsCarrying = true;
        DrawOrderManager.queueDrawOrder(this, ViewGameplay.player, -1);
    }

    /**
     * Renders the current animation. Special handling for certain types
     * (e.g., materia uses increased animation scale during its idle state).
     */
    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        if (animation.animationId == Constants.ANIM_MATERIA_IDLE) {
            animation.spineSkeleton.skeleton.getRootBone().setScale(2.5f);
        }
        super.paint(polygonSpriteBatch, cameraPosition);
    }

    /**
     * Restores the pickup to a pristine state, re‑enabling pickup and resetting
     * timers, scale, rotation, and type configuration (including special types).
     * Type 11 gets a tint color.
     */
    @Override
    public void reset() {
        type = initialType;
        scale = 1.25f;
        remove = false;
        blinkVisible = false;
        isOnGround = false;
        locked = false;
        isBlinking = false;
        isLanded = false;
        playerIsCarrying = false;
        canPlayerPickup = true;

        if (!Player.isGravityInverted)
            shrinkPercentX = -200;

        lifetimeTimer.stop();
        rotation = 0f;

        // Runs after type = initialType, so a randomized pickup always goes back to type 12.
        if (isSpecialType) super.type = 12;

        // Type 11 is re-tinted on every reset.
        if (type == 11) {
            tintColor = new Color(0, 1, 0.84313726f, 255.0f);
            animation.spineSkeleton.skeleton.setColor(tintColor);
        }
        super.reset();
    }

    /**
     * Throws the item with a horizontal impulse; used when the player tosses it.
     * A vertical hop is applied immediately to give arc feedback.
     *
     * @param throwDipX   Horizontal input direction (sign from input).
     * @param throwDipY   Vertical input (unused).
     * @param directionX  Facing direction multiplier (typically ±1).
     */
    @Override
    public void throwObj(float throwDipX, float throwDipY, float directionX) {
        playerIsCarrying = false;
        Debug.log("...........throwObj");
        // throwDirection becomes the direction sign that moveHorizontally uses for probing.
        this.throwDirection = (int) directionX;
        // throwDipX 10 with direction -1 gives vx -5, then the vertical hop is -9.
        velocity.x = (throwDipX / 2.f * directionX);
        // A throw with no horizontal input just drops the item and keeps its collider shrink.
        if (velocity.x == 0) {
            velocity.y = 0;
            return;
        }
        velocity.y = -9f;

        shrinkPercentX = 0;
    }

    /**
     * Main update step:
     * <ul>
     *   <li>Applies gravity and snaps to ground when possible.</li>
     *   <li>Applies the current scale to the animation.</li>
     *   <li>If the player is carrying it without inverted gravity or an active ride, disable pickup.</li>
     *   <li>On landing, runs the landing logic and ends the step.</li>
     *   <li>If not on ground, perform horizontal motion with collisions.</li>
     *   <li>Update lifetime and blink timers; despawn upon expiry.</li>
     * </ul>
     */
    @Override
    public void update() {
        // Gravity runs before the ground snap. Because isOnGround is cleared at the end of each
        // update, gravity applies every frame and the snap corrects it.
        applyGravity();
        snapToGround();
        // Applied before super.update so the animation uses the current scale.
        animation.spineSkeleton.skeleton.getRootBone().setScale(scale);
        super.update();

        if (playerIsCarrying && !Player.isGravityInverted && !Player.isRideActive) canPlayerPickup = false;

        if (!playerIsCarrying && !isLanded) {
            if (isOnGround) {
                onLanded();
                return;
            }
            // Spins 3 degrees per frame against the direction of motion until rotation passes 90.
            if (!canPlayerPickup && rotation <= 90)
                rotation -= Utility.sign(velocity.x) * 3;
        }

        // Horizontal motion happens only in the air, and only if moveHorizontally did not snap to
        // a wall.
        if (!isOnGround &&
                moveHorizontally())
            position.x += velocity.x;

        if (lifetimeTimer.tickAndCheckExpired()) remove = true;
        // Checked after the tick, so blinking begins on the frame the lifetime reaches 600 frames.
        if (lifetimeTimer.getElapsedSeconds() >= 10) pauseBlink();
        if (isBlinking) updateBlink();


        // Forces snapToGround to confirm ground contact again next frame.
        isOnGround = false;
    }

    /**
     * Snaps the item to the nearest environment surface underneath based on
     * predictive vertical displacement (velocity). On ground contact:
     * <ul>
     *   <li>Adjust Y to rest exactly on the surface.</li>
     *   <li>Set {@link #isOnGround} true to enable landing logic.</li>
     *   <li>If pickup is disabled and we aren't inside the removal rect, trigger cleanup.</li>
     * </ul>
     */
    @Override
    public void snapToGround() {
        // Probes the bottom edge shifted by the coming vertical step, so the item lands before it
        // sinks into the surface.
        CollisionPoly t = ViewGameplay.gameMap.findColliderAt(position.x, position.y + collision.getHeight() / 2f + velocity.y);
        if (t == null || t.isDeath) {
            isOnGround = false;
            return;
        }

        float dx[] = t.intersectVerticalLine(position.x, position.y + collision.getHeight() / 2f);
        int nearI = Utility.nearestIndex(dx, position.y + collision.getHeight() / 2f);
        // A surface at y 200 with height 30 gives ceil(185) = 185. Rounding up keeps the bottom
        // edge on the surface.
        position.y = (float) Math.ceil(dx[nearI] - collision.getHeight() / 2f);
        isOnGround = true;

        // A landed item whose pickup is disabled is removed when it is outside
        // LevelMap.removeRect.
        if (!canPlayerPickup && !isInsideRect(LevelMap.removeRect))
            remove = true;
    }
}
