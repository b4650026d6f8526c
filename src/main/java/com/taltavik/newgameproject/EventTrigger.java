/*
 * A level object that switches named target entities when the player or another object sets it
 * off. Each trigger holds a list of links, and each link names a target, a property key and two
 * values. setActive pushes one of those values to every target, and applyPropertyToTarget routes
 * the value to a handler chosen by the target's numeric ID. The triggerType set at construction
 * picks the collider shrink, the animation set, whether it is drawn, and which per-frame state
 * update runs inside update. firstUpdate is shared between update, setActive and several handlers,
 * so the order of those calls within a frame matters.
 */
package com.taltavik.newgameproject;

import app.debug.DebugManager;
import app.enemies.Bomb;
import app.enemies.PathEnemy;
import app.enemies.Smasher;
import app.enemies.SpikeHazard;
import app.player.state.PlayerStateManager;
import app.rollercoaster.AnimatedPathPlatform;
import app.rollercoaster.RollerCoasterCar;
import app.rollercoaster.TimedPlatform;
import app.scenery.RotatingPathPlatform;
import util.Bitmap;
import app.util.ObjectMap;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import com.taltavik.newgameproject.enemies.BossDragon;
import com.taltavik.newgameproject.platforms.CollapsingPlatform;
import com.taltavik.newgameproject.platforms.PlatformDescending;
import com.taltavik.newgameproject.platforms.PlatformPathFollowing;
import com.taltavik.newgameproject.player.Player;

/**
 * The type-specific handlers below cast the target without checking it, so a link whose ID does
 * not match the expected class throws. That exception is caught and printed by the link appliers.
 */
public class EventTrigger extends GameObject {
    /**
     * Holds the last state requested through toggleActive; reset clears it.
     */
    public boolean toggled = false;
    /**
     * Becomes true after the first update queues this trigger's draw order; reset clears it so the
     * draw order is queued again.
     */
    public boolean registered;
    public boolean active;
    /**
     * Gates the state-changing handlers that run only once. It is set true at construction and
     * reset, and again in setActive when the animation frame shows the opposite pose. update
     * clears it at the end of each frame, and some handlers clear it early.
     */
    public boolean firstUpdate;
    /**
     * Each link supplies a target key, a property key (getAnimationKey), an "off" value
     * (getOriginX) and an "on" value (getOriginY).
     */
    public SpriteDescriptor[] links;
    /**
     * Latched by checkTriggerArea and onCollision. How it is cleared depends on triggerType.
     */
    public boolean triggered;
    public int triggerType;
    /**
     * Created only when triggerType is 10. For other types it stays null.
     */
    public FrameTimer timer;
    public RewardObject child;
    /**
     * Read from the "otherObject" property. When false, onCollision ignores every object.
     */
    public boolean hasOtherObject;

    /**
     * Construction depends on readParameters running before either BoxCollider is built, because
     * the collider uses the shrink percentages it sets. Type 1 changes the ID from 310 to 503;
     * both branches build the same collider.
     */
    public EventTrigger(float x, float y, int triggerType, float rotation, ObjectMap objectProperties) {
        this.ID = 310;
        this.position = new Point(x, y);
        this.velocity = new Point();
        this.animation = new SkeletonAnimator(this, new SpineActor(this, BitmapCacher.switchAtlas, BitmapCacher.switchSkeleton));
        this.triggerType = triggerType;
        readParameters(objectProperties, rotation);
        if (triggerType == 1) {
            this.ID = 503;
            this.collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        } else
            this.collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        firstUpdate = true;

        // The "tintColor" property is parsed as four floats in red, green, blue, alpha order. When
        // it is missing, or the map is null, the tint is opaque white.
        float[] tintValue = (objectProperties == null || objectProperties.getValue("tintColor") == null) ? new float[]{1.0f, 1.0f, 1.0f, 1.0f} : Utility.parseFloatArray((String) objectProperties.getValue("tintColor"));
        tintColor = new Color(tintValue[0], tintValue[1], tintValue[2], tintValue[3]);
        this.animation.renderer.skeleton.setColor(tintColor);
    }

    /**
     * While a type-10 countdown is running, the trigger reports itself as inside any rect. Rect
     * tests therefore cannot leave it out until the timer expires and switches it off.
     */
    @Override
    public boolean isInsideRect(ScaledRect rect) {
        if (triggerType == 10 && timer.isRunning()) return true;
        return super.isInsideRect(rect);
    }

    public boolean deallocating = false;

    /**
     * The deallocating flag stops re-entry if disposing the child leads back into this method. The
     * flag is cleared again at the end, so a later call runs in full.
     */
    @Override
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;
        this.links = null;
        if (timer != null) this.timer.dispose();
        timer = null;
        if (child != null)
            child._deallocateClass();
        child = null;
        super._deallocateClass();
        deallocating = false;
    }


    public void setLinks(SpriteDescriptor[] links) {
        this.links = links;
    }

    /**
     * Deactivating plays the "on" animation and pushes each link's getOriginX value. Activating
     * plays the "off" animation and pushes getOriginY. Types 6 and 7 activate only while
     * firstUpdate is true, so they fire once until reset or an animation-pose check re-arms them.
     * Any exception, including one from null links, is printed and swallowed.
     */
    public void setActive(boolean active) {
        try {
            if (!active) {
                // If the current frame is already a down pose, firstUpdate is re-armed. This lets
                // once-only handlers such as applyStopProperties and applyPathProperties act on
                // this deactivation.
                if (animation.frameCount == Constants.TRIGGER_DOWN || animation.frameCount == Constants.SWITCH_DOWN)
                    firstUpdate = true;
                playOnAnimation();
                this.active = false;
                for (int i = 0; i < this.links.length; i++) {
                    applyLinkToTarget(links[i]);
                }
            } else {
                // The matching re-arm for activation: an up pose sets firstUpdate, which also lets
                // types 6 and 7 through the next check.
                if (animation.frameCount == Constants.TRIGGER_UP || animation.frameCount == Constants.SWITCH_UP)
                    firstUpdate = true;
                if ((triggerType != 6 && triggerType != 7) || firstUpdate) {
                    // A type-10 trigger starts its countdown on activation. updateTimerState later
                    // calls setActive(false) when the countdown expires.
                    if (triggerType == 10) {
                        timer.start();
                    }
                    playOffAnimation();

                    this.active = true;
                    for (int i = 0; i < this.links.length; i++) {
                        applyLinkToTargetEnd(links[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Types 1, 2 and 7 use the switch animations and every other type uses the trigger animations.
     * The "on" method plays the UP pose.
     */
    public final void playOnAnimation() {
        if (triggerType == 1 || triggerType == 7 || triggerType == 2)
            this.animation.play(Constants.SWITCH_UP, false, 1);
        else
            this.animation.play(Constants.TRIGGER_UP, false, 1);
    }

    /**
     * The mirror of playOnAnimation: it plays the DOWN pose of the same set.
     */
    public final void playOffAnimation() {
        if (triggerType == 1 || triggerType == 7 || triggerType == 2)
            this.animation.play(Constants.SWITCH_DOWN, false, 1);
        else
            this.animation.play(Constants.TRIGGER_DOWN, false, 1);
    }

    /**
     * Each call flips toggled and passes it on. The first call therefore activates, pushing the
     * "on" values, and the second deactivates.
     */
    public void toggleActive() {
        this.toggled = !this.toggled;
        setActive(toggled);
    }

    @Override
    public void update() {
        // Old parameters are saved before anything moves, presumably so later code can compare
        // this frame against the last.
        saveOldParameters();
        // The draw order is queued against the player once, with an offset of -2, and reset allows
        // it to be queued again.
        if (!this.registered) {
            DrawOrderManager.queueDrawOrder(this, ViewGameplay.player, -2);
            registered = true;
        }
        // While a child is attached, gameObject is forced to null on every frame.
        if (child != null) {
            if (gameObject != null)
                gameObject = null;
        }
        // Types 1 and 5 re-evaluate their state every frame. Types 2 and 4 stay latched while the
        // player overlaps. Type 10 runs a countdown. All other types only react to
        // checkTriggerArea and onCollision.
        switch (triggerType) {
            case 1, 5 -> updateTriggerState();
            case 2, 4 -> updateOtherObjectState();
            case 10 -> updateTimerState();
        }
        // This runs after the per-type update, so a trigger latched here is only read by
        // updateTriggerState on the next frame.
        checkTriggerArea();

        this.animation.update4();
        collision.updateBounds();
        // For types 3, 8 and 11 the collider's bottom is pulled up to 60 percent of its height.
        // For example, a box with top 200 and height 50 ends up with bottom 230.
        if (triggerType == 3 ||
                triggerType == 8 ||
                triggerType == 11)
            this.collision.boxCollider.bottom = this.collision.boxCollider.top + (int) (this.collision.getHeight() * 0.6f);
        // Clearing firstUpdate here limits most once-only handler work to the frame in which the
        // trigger changed state.
        firstUpdate = false;
        if (triggerType == 1)
            this.animation.renderer.skeleton.getRootBone().setScaleX(0.8f);

        updateChildren();

    }

    /**
     * The countdown ticks only while running. On expiry the timer is stopped before
     * setActive(false), so the trigger switches off exactly once per start.
     */
    public final void updateTimerState() {
        {
            if (!timer.isRunning()) return;
        }
        if (timer.tickAndCheckExpired()) {
            timer.stop();
            setActive(false);
        }
    }

    /**
     * Used by types 2 and 4: triggered stays set until the player's collider no longer overlaps
     * this one. Until then, checkTriggerArea cannot fire the trigger again.
     */
    public final void updateOtherObjectState() {
        if (triggered) {
            if (!collision.collidesWith(ViewGameplay.player.collision))
                triggered = false;
        }
    }

    /**
     * The trigger fires when a terrain polygon with a physics body lies at its position. The
     * triggered latch limits setActive(true) to the first frame of contact.
     */
    public final void checkTriggerArea() {
        TerrainPolygon collider = ViewGameplay.gameMap.findColliderAt(this.position.x, this.position.y);
        if (collider != null && collider.physicsBody != null) {
            if (!triggered) {
                triggered = true;
                setActive(true);
            }
        }
    }

    /**
     * Used by types 1 and 5: the latch is consumed every frame. The trigger stays active only
     * while something sets triggered again before the next update; otherwise it switches off on
     * that update.
     */
    public final void updateTriggerState() {
        {
            if (triggered) {
                setActive(true);
            } else setActive(false);
            triggered = false;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
        // Types 4, 5, 6, 9, 10 and 11 are never drawn as skeletons, so they act as invisible
        // zones. Debug text and bounds are still drawn.
        if (triggerType != 4 && triggerType != 5 && triggerType != 6 && triggerType != 9 && triggerType != 10 && triggerType != 11)
            SpineActor.drawWithOptions(polygonSpriteBatch, animation.renderer.skeleton, cameraPos);

        if (DebugManager.topLevelDebug) {
            String text = " " + active;
            Bitmap.drawTextColored(polygonSpriteBatch, text, position.x - cameraPos.x, position.y - cameraPos.y, 0xff, 0x00, 0x00, 0xff);
        }
        drawBounds(polygonSpriteBatch, cameraPos);
        collision.draw(polygonSpriteBatch, cameraPos);
    }

    /**
     * Each link is drawn as two segments with different colours, from the trigger to the midpoint
     * and from the midpoint to the target. The loop returns at the first link whose sprite is
     * null, so links after it are not drawn.
     */
    public void debugDrawLinks(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
        if (!DebugManager.topLevelDebug) return;
        for (int i = 0; i < this.links.length; ++i) {
            Entity child = links[i].getSprite();
            if (child == null) return;
            float midX = (child.position.x + this.position.x) / 2;
            float midY = (child.position.y + this.position.y) / 2;
            Bitmap.drawLine(polygonSpriteBatch, this.position.x - cameraPos.x, this.position.y - cameraPos.y, midX - cameraPos.x, midY - cameraPos.y, 3, 0, 255, 255, 255);
            Bitmap.drawLine(polygonSpriteBatch, midX - cameraPos.x, midY - cameraPos.y, child.position.x - cameraPos.x, child.position.y - cameraPos.y, 3, 0, (int) (256 * 0.6), 255, 255);
        }
    }

    /**
     * Pushes a link's "on" value (getOriginY) to the named object. An empty name map or an unknown
     * key makes it do nothing.
     */
    public final void applyLinkToTargetEnd(SpriteDescriptor link) {
        try {
            if (LevelMap.namedObjects == null) return;
            Entity sprite = (Entity) LevelMap.namedObjects.getValue(link.getSpriteKey());
            if (sprite == null) return;
            applyPropertyToTarget(sprite, link.getAnimationKey(), link.getOriginY());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes a link's "off" value (getOriginX) in the same way as applyLinkToTargetEnd.
     */
    public void applyLinkToTarget(SpriteDescriptor link) {
        try {
            if (LevelMap.namedObjects == null) return;
            Entity sprite = (Entity) LevelMap.namedObjects.getValue(link.getSpriteKey());
            if (sprite == null) return;
            applyPropertyToTarget(sprite, link.getAnimationKey(), link.getOriginX());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyPropertyToTarget(Entity targetEntity, String propertyKey, float propertyValue) {
        // -999 marks a value that is not set
        if (propertyValue == -999) return;
        // The ID-specific handlers run first. After them come the position and reset keys, which
        // apply to every target whatever its ID.
        switch (targetEntity.ID) {
            case 490 -> applyTimerProperties(targetEntity, propertyKey, propertyValue);
            case 302 -> applyPathFollowingPlatform(targetEntity, propertyKey, propertyValue);
            case 300 -> applyPlatformProperties(targetEntity, propertyKey, propertyValue);
            default -> {
                if (targetEntity instanceof BaseEnemy) {
                    if (targetEntity.ID == 232)
                        applyStopProperties(targetEntity, propertyKey, propertyValue);
                    else if (targetEntity.ID == 231)
                        applySpikeRetract(targetEntity, propertyKey, propertyValue);
                    else if (targetEntity.ID == 353)
                        applyDragonProperties(targetEntity, propertyKey, propertyValue);
                    else
                        applyEnemyProperties(targetEntity, propertyKey, propertyValue);
                } else if (targetEntity.ID == 332) applyGenericSpeed(targetEntity, propertyKey, propertyValue);
                else if (targetEntity.ID == 3326)
                    applyPathProperties(targetEntity, propertyKey, propertyValue);
                else if (targetEntity.ID == 311)
                    applyDescendingPlatform(targetEntity, propertyKey, propertyValue);
                else if (targetEntity.ID == 320)
                    applyActivateFlag(targetEntity, propertyKey, propertyValue);
                else if (targetEntity.ID == 321)
                    applyAnimationProperties(targetEntity, propertyKey, propertyValue);
                else if (targetEntity.ID == 307)
                    applyRaiseProperties(targetEntity, propertyKey, propertyValue);
                else if (targetEntity.ID == 309)
                    applyCollisionActivation(targetEntity, propertyKey, propertyValue);
                else if (targetEntity.ID == 304) applyWalkerProperties(targetEntity, propertyKey, propertyValue);
                else if (targetEntity.ID == 313) applyTargetSpeed(targetEntity, propertyKey, propertyValue);
                else if (targetEntity.ID == 306) applySpeedTarget(targetEntity, propertyKey, propertyValue);
                else if (targetEntity.ID == 354) applyEmitterState(targetEntity, propertyKey, propertyValue);
                else if (targetEntity.ID == 327) applyGravityProperties(targetEntity, propertyKey, propertyValue);
                else if (targetEntity.ID == 495) applyActivation(targetEntity, propertyKey, propertyValue);
                else if (targetEntity.ID == 323) applySpeedOnly(targetEntity, propertyKey, propertyValue);
                else if (targetEntity.ID == 357) applySpeedOnlyB(targetEntity, propertyKey, propertyValue);
                else if (targetEntity.ID == 314) applyActivatedState(targetEntity, propertyKey, propertyValue);
                else if (targetEntity.ID == 331) applySpeedToWalker(targetEntity, propertyKey, propertyValue);
                else if (targetEntity.ID == 356) {
                } else if (targetEntity.ID == 505) {
                    // A shop opens only when a ride is active or an attack is pending. The pending
                    // attack is consumed before the shop opens.
                    if (propertyKey.equalsIgnoreCase("activate") && (Player.isRideActive || PlayerStateManager.attackPending)) {
                        {
                            PlayerStateManager.attackPending = false;
                        }
                        ((ShopKeeper) targetEntity).openShop();
                    }
                }
            }
        }
        if (propertyKey.equalsIgnoreCase("positionX")) targetEntity.position.x = propertyValue;
        // Incoming Y values are negated throughout. For example, a positionY value of 120 sets
        // position.y to -120.
        if (propertyKey.equalsIgnoreCase("positionY")) targetEntity.position.y = -propertyValue;
        // A reset also brings back a disabled target by clearing its flag and adding it to the
        // keep-alive list.
        if (propertyKey.equalsIgnoreCase("reset") && propertyValue != -999) {
            targetEntity.reset();
            if (targetEntity.isDisabled) {
                targetEntity.isDisabled = false;
                LevelMap.keepAliveList.add(targetEntity);
            }
        }
    }

    /**
     * The property key is ignored: zero deactivates the target and any other value activates it.
     */
    public final void applyEmitterState(Entity targetEntity, String propertyKey, float value) {
        PathEnemy enemy = (PathEnemy) targetEntity;
        if (value == 0) enemy.deactivate();
        else enemy.activate();
    }

    /**
     * The key is checked only for "speed". Whatever the key, the dragon's live and active state
     * then follows the stored speed, so a nonzero speed set earlier keeps it alive.
     */
    public final void applyDragonProperties(Entity targetEntity, String propertyKey, float propertyValue) {
        BossDragon dragon = (BossDragon) targetEntity;
        if (propertyKey.equalsIgnoreCase("speed")) dragon.speed = propertyValue;
        if (dragon.speed != 0) {
            dragon.isAlive = true;
            dragon.activate();
        } else dragon.isAlive = false;
    }

    public final void applyTargetSpeed(Entity targetEntity, String propertyKey, float value) {
        if (propertyKey.equalsIgnoreCase("speed")) {
            MovingRotatingPlatform platform = ((MovingRotatingPlatform) targetEntity);
            platform.movementSpeed = value;
        }
    }

    /**
     * Only the "speed" key is handled; it sets the movement speed of the animated path platform.
     */
    public final void applySpeedToWalker(Entity targetEntity, String propertyKey, float value) {
        if (propertyKey.equalsIgnoreCase("speed")) {
            AnimatedPathPlatform platform = ((AnimatedPathPlatform) targetEntity);
            platform.movementSpeed = value;
        }
    }

    /**
     * A positionY link turns off the pickup's bobbing. The Y position itself is then set by the
     * generic positionY step in applyPropertyToTarget.
     */
    public final void applyWalkerProperties(Entity targetEntity, String propertyKey, float value) {
        if (propertyKey.equalsIgnoreCase("speed")) {
            FruitPickup fruit = ((FruitPickup) targetEntity);
            fruit.movementSpeed = value;
        }
        if (propertyKey.equalsIgnoreCase("positionY")) {
            FruitPickup fruit = ((FruitPickup) targetEntity);
            fruit.bobbing = false;
        }
    }

    public final void applyDescendingPlatform(Entity targetEntity, String propertyKey, float value) {
        PlatformDescending platform = (PlatformDescending) targetEntity;
        if (propertyKey.equalsIgnoreCase("speed")) platform.movementSpeed = value;
        if (propertyKey.equalsIgnoreCase("scale")) platform.scale = value;
        if (propertyKey.equalsIgnoreCase("gravity")) platform.gravity = value;
    }

    /**
     * The target is not used. The value sets the global WorldState.isLocked flag: nonzero locks,
     * zero unlocks.
     */
    public final void applyRaiseProperties(Entity targetEntity, String propertyKey, float value) {
        if (propertyKey.equalsIgnoreCase("raise")) {
            if (value != 0) WorldState.isLocked = true;
            else WorldState.isLocked = false;
        }
    }

    /**
     * Only a value of exactly 1 enables the spawner. Any other value, 2 for example, disables it.
     */
    public final void applyActivateFlag(Entity targetEntity, String propertyKey, float value) {
        if (propertyKey.equalsIgnoreCase("activate")) {
            ObjectSpawner2 pu = (ObjectSpawner2) targetEntity;

            if (value == 1)
                pu.enabled = true;
            else pu.enabled = false;
        }
    }

    public final void applySpeedOnly(Entity targetEntity, String propertyKey, float value) {
        if (propertyKey.equalsIgnoreCase("speed")) ((TreasureItem) targetEntity).movementSpeed = value;
    }

    public final void applySpeedOnlyB(Entity targetEntity, String propertyKey, float value) {
        if (propertyKey.equalsIgnoreCase("speed")) ((TreasurePickUp2) targetEntity).movementSpeed = value;
    }

    public final void applyPlatformProperties(Entity targetEntity, String propertyKey, float value) {
        CollapsingPlatform platform = ((CollapsingPlatform) targetEntity);
        if (propertyKey.equalsIgnoreCase("speed")) platform.movementSpeed = value;
        if (propertyKey.equalsIgnoreCase("scale")) platform.scale = value;
        if (propertyKey.equalsIgnoreCase("rotation")) platform.rotation = value;
    }

    public final void applyGenericSpeed(Entity targetEntity, String propertyKey, float value) {
        if (propertyKey.equalsIgnoreCase("speed")) ((Entity) targetEntity).movementSpeed = value;
    }

    public final void applySpeedTarget(Entity targetEntity, String propertyKey, float value) {
        if (propertyKey.equalsIgnoreCase("speed")) targetEntity.movementSpeed = value;
    }

    public final void applyActivatedState(Entity targetEntity, String propertyKey, float value) {
        if (propertyKey.equalsIgnoreCase("isActivated")) {
            RollerCoasterCar car = ((RollerCoasterCar) targetEntity);
            if (value == 0) car.setEnabled(false);
            else car.setEnabled(true);
        }
    }

    /**
     * A zero value removes the target's collider entirely. Any nonzero value gives it a new
     * BoxCollider built with this trigger's shrink percentages, not the target's own.
     */
    public final void applyCollisionActivation(Entity targetEntity, String propertyKey, float value) {
        CoconutCannon spikes = ((CoconutCannon) targetEntity);
        if (propertyKey.equalsIgnoreCase("activate")) {
            if (value == 0) spikes.collision = null;
            else spikes.collision = new BoxCollider((GameObject) targetEntity, this.shrinkPercentX, this.shrinkPercentY);
        }
        if (propertyKey.equalsIgnoreCase("speed"))
            ((CoconutCannon) targetEntity).movementSpeed = value;
    }

    /**
     * The "scale" key feeds startDelay. "stop" acts only while firstUpdate is set, and then clears
     * it, so one activation changes the hold timer at most once. A value of 1 installs an
     * unstarted 10000 timer; any other value installs a 1 timer that is already running.
     */
    public final void applyStopProperties(Entity targetEntity, String propertyKey, float value) {
        Smasher mace = (Smasher) targetEntity;
        if (propertyKey.equalsIgnoreCase("speed")) mace.speed = value;
        if (propertyKey.equalsIgnoreCase("scale")) mace.startDelay = value;
        if (propertyKey.equalsIgnoreCase("stop")) {
            if (firstUpdate) {
                if (value == 1) mace.holdTimer = new FrameTimer(10000);
                else {
                    mace.holdTimer = new FrameTimer(1);
                    mace.holdTimer.start();
                }
                firstUpdate = false;
            }
        }
    }

    /**
     * The key is ignored: any nonzero value plays the retract animation, and zero does nothing.
     */
    public final void applySpikeRetract(Entity targetEntity, String propertyKey, float value) {
        if (value != 0) {
            ((SpikeHazard) targetEntity).playRetractAnimation();
        }
    }

    /**
     * The bomb can only be armed here, never disarmed.
     */
    public final void applyActivation(Entity targetEntity, String propertyKey, float value) {
        if (propertyKey.equalsIgnoreCase("activate") && value != 0) {
            ((Bomb) targetEntity).armed = true;
        }
    }

    /**
     * The "freeze" value is truncated to an int, so 2.7 becomes 2. posY is negated like the other
     * Y keys.
     */
    public final void applyEnemyProperties(Entity targetEntity, String propertyKey, float value) {
        BaseEnemy enemy = (BaseEnemy) targetEntity;
        if (propertyKey.equalsIgnoreCase("freeze")) enemy.timeDilation = (int) value;
        if (propertyKey.equalsIgnoreCase("speed")) enemy.movementSpeed = value;
        if (propertyKey.equalsIgnoreCase("posX") && value != -999) enemy.position.x = value;
        if (propertyKey.equalsIgnoreCase("posY") && value != -999) enemy.position.y = -value;
    }

    /**
     * Because of the activated flag, the tint starts on the first nonzero "activate" only, and
     * later activations do nothing. Position keys still apply every time.
     */
    public final void applyTimerProperties(Entity targetEntity, String propertyKey, float value) {
        {
            DebugManager.logInfo("value " + value);
            ColorTint tint = (ColorTint) targetEntity;
            if (propertyKey.equalsIgnoreCase("activate") && value != 0 && !tint.activated) {
                tint.start();
                tint.running = true;
                tint.activated = true;
            }
            if (propertyKey.equalsIgnoreCase("posX")) tint.posX = (value);
            if (propertyKey.equalsIgnoreCase("posY")) tint.posY = (-value);
        }
    }

    /**
     * The whole handler runs only while firstUpdate is set. "direction" and "changePos" clear it,
     * so any links after them in the same setActive pass are skipped. Link order also matters for
     * "scale", which multiplies the current speed: speed 4 then scale 1.5 gives 6, while scale
     * first is overwritten by the later speed.
     */
    public final void applyPathProperties(Entity targetEntity, String propertyKey, float value) {
        if (firstUpdate) {
            RotatingPathPlatform platform = (RotatingPathPlatform) targetEntity;
            if (propertyKey.equalsIgnoreCase("speed")) platform.movementSpeed = value;
            if (propertyKey.equalsIgnoreCase("scale")) platform.movementSpeed *= value;
            if (propertyKey.equalsIgnoreCase("angularVelocity")) platform.rotationSpeed = value;
            if (propertyKey.equalsIgnoreCase("maxAngle") && value != -999) {
                platform.hasRotationLimit = true;
                platform.rotationLimit = (int) value;
                platform.targetAngle = platform.rotationLimit;
            }
            if (propertyKey.equalsIgnoreCase("sweepAngle")) {
                platform.targetAngle = value;
            }
            // Both keys reverse the path and take the new velocity from it. The method returns
            // early when either velocity or path is null, which skips the remaining keys for this
            // link.
            if (propertyKey.equalsIgnoreCase("pathDirection") || propertyKey.equalsIgnoreCase("changeDirection")) {
                if (targetEntity.velocity == null) return;
                if (targetEntity.path == null) return;
                targetEntity.velocity = targetEntity.path.reverseAndAdvance();
            }
            if (propertyKey.equalsIgnoreCase("direction")) {
                if (targetEntity.velocity == null) return;
                if (targetEntity.path == null) return;
                targetEntity.velocity = targetEntity.path.advanceWithDirection((int) value);
                firstUpdate = false;
            }
            if (propertyKey.equalsIgnoreCase("ignoreEnemy")) {
                if (value != -999) {
                    platform.body.ignoreEnemy = (true);
                }
            }
            // If any link of this trigger also sets posY, this branch only stores startPosition.x.
            // The posY branch then saves, updates children and relocates on the path once for both
            // axes.
            if (propertyKey.equalsIgnoreCase("posX")) {
                targetEntity.keepAlive = true;
                if (value != -999) {
                    boolean shouldUpdate = true;
                    for (int i = 0; i < links.length; i++) {
                        if (links[i].getAnimationKey().equals("posY")) shouldUpdate = false;
                    }
                    if (shouldUpdate) {
                        platform.saveOldParameters();
                    }
                    platform.startPosition.x = (value);
                    if (shouldUpdate) {
                        platform.updateChildren();

                        if (platform.path != null) {
                            targetEntity.path.locateOnPath(platform);
                        }
                        if (platform.body != null) {
                            if (!platform.keepAlive) platform.syncBody();
                        }
                    }
                }
            }
            // Sets startPosition.y, negated, then moves attached children and re-seats the
            // platform on its path. The physics body is synced only when the platform is not kept
            // alive.
            if (propertyKey.equalsIgnoreCase("posY")) {
                if (value != -999) {
                    platform.saveOldParameters();
                    platform.startPosition.y = (-value);
                    platform.updateChildren();
                    if (platform.path != null) {
                        targetEntity.path.locateOnPath(platform);
                    }
                    if (platform.body != null) {
                        if (!platform.keepAlive) platform.syncBody();
                    }
                }
            }
            // "changePos" needs a path: it snaps the platform to the path start and clears
            // firstUpdate for the rest of this pass.
            if (platform.path != null) {
                if (propertyKey.equalsIgnoreCase("changePos")) {
                    if (value != -999) {
                        platform.saveOldParameters();
                        platform.path.snapToStart();
                        platform.updateChildren();
                        if (platform.body != null) {
                            if (!platform.keepAlive) platform.syncBody();
                        }
                        firstUpdate = false;
                    }
                }
            }
        }
    }

    /**
     * The first nonzero gravity starts music track 5, activates the boulder and marks it for
     * respawn. The isDirty flag stops that from happening again, while gravity itself is updated
     * on every call.
     */
    public final void applyGravityProperties(Entity targetEntity, String propertyKey, float value) {
        if (propertyKey.equalsIgnoreCase("gravity")) {
            ChasingBoulder body = (ChasingBoulder) targetEntity;
            body.gravity = (value);
            if (!body.isDirty && value != 0) {
                MusicManager.playMusic(5);
                body.isDirty = true;
                body.activate();
                body.needsRespawn = (true);
            }
        }
    }

    /**
     * A nonzero value closes the gate and zero opens it. Both branches stop the in and out timers,
     * so neither keeps running after the change.
     */
    public final void applyAnimationProperties(Entity targetEntity, String propertyKey, float value) {
        TimedPlatform platform = (TimedPlatform) targetEntity;
        if (propertyKey.equalsIgnoreCase("anim")) {
            if (value != 0) {
                platform.closeGate();
                platform.inTimer.stop();
                platform.outTimer.stop();
            } else {
                platform.openGate();
                platform.inTimer.stop();
                platform.outTimer.stop();
            }
        }
    }

    /**
     * Speed and scale apply whenever they arrive. Rotation is wrapped in save and updateChildren
     * calls so attached children follow the turn.
     */
    public final void applyPathFollowingPlatform(Entity targetEntity, String propertyKey, float value) {
        PlatformPathFollowing platform = (PlatformPathFollowing) targetEntity;
        if (propertyKey.equalsIgnoreCase("speed")) platform.movementSpeed = value;
        if (propertyKey.equalsIgnoreCase("scale")) platform.scale = value;
        if (propertyKey.equalsIgnoreCase("rotation")) {
            platform.saveOldParameters();
            platform.rotation = value;
            platform.updateChildren();
        }
        // With no path, posX and posY move the platform directly, but only during firstUpdate.
        // Otherwise only "changePos" is handled, snapping the platform back to its path start.
        if (platform.path == null && firstUpdate) {
            if (propertyKey.equalsIgnoreCase("posX")) {
                if (value != -999) {
                    platform.saveOldParameters();
                    platform.position.x = value;
                    platform.updateChildren();
                }
            }

            if (propertyKey.equalsIgnoreCase("posY")) {
                if (value != -999) {
                    platform.saveOldParameters();
                    platform.position.y = -value;
                    platform.updateChildren();
                }
            }
        } else {
            if (propertyKey.equalsIgnoreCase("changePos")) {
                if (value != -999) {
                    platform.saveOldParameters();
                    platform.path.snapToStart();
                    platform.updateChildren();
                }
            }
        }
    }

    /**
     * Only objects with ID 308 or 314 count, and only when "otherObject" was enabled. Each one
     * sets the latch and is attached as a child. The method always returns false.
     */
    @Override
    public boolean onCollision(GameObject obj) {
        if (hasOtherObject) {
            if (obj.ID == 308 || obj.ID == 314) {
                triggered = true;
                addChild(obj);
            }
        }
        return false;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * A null map is replaced by an empty one, so every getOrDefault below falls back to its
     * default.
     */
    public final void readParameters(ObjectMap objectProperties, float rotation) {
        if (objectProperties == null) objectProperties = new ObjectMap();
        // For these types, shrinkX and shrinkY must be integer strings. They are read and then
        // negated; for example, shrinkX "20" gives shrinkPercentX -20, so scaleX is computed from
        // 120 over 100. Other types get fixed shrink values, and only these types take the
        // rotation argument.
        if (triggerType == 4 || triggerType == 5 || triggerType == 1 || triggerType == 6 || triggerType == 10 || triggerType == 11) {
            this.shrinkPercentX = +(int) Integer.parseInt((String) objectProperties.getOrDefault("shrinkX", "0"));
            this.shrinkPercentY = +(int) Integer.parseInt((String) objectProperties.getOrDefault("shrinkY", "0"));
            this.shrinkPercentX = -this.shrinkPercentX;
            this.shrinkPercentY = -this.shrinkPercentY;

            this.scaleX = (100 - shrinkPercentX) / 100;
            this.scaleY = (100 - shrinkPercentY) / 100;

            this.rotation = rotation;
        } else {
            if (triggerType == 3 || triggerType == 8) {
                this.shrinkPercentY = -100;
                this.shrinkPercentX = -75;
            } else if (triggerType == 7) {
                this.shrinkPercentX = -75;
            } else {
                this.shrinkPercentY = -500;
            }
        }
        // The "timer" property, a float string defaulting to "0", sets the countdown length for
        // type 10.
        if (triggerType == 10) {
            float time = Float.parseFloat((String) objectProperties.getOrDefault("timer", "0"));
            timer = new FrameTimer(time);
            DebugManager.logInfo("setting timer");
        }

        this.hasOtherObject = Boolean.parseBoolean((String) objectProperties.getOrDefault("otherObject", "false"));
    }

    @Override
    public void animationEvent(int eventId, float normalizedTime, String name) {
    }

    @Override
    public void animationStateComplete(int animationId) {
    }

    @Override
    public void initialize() {
    }

    /**
     * setActive(false) runs first, while the flags still hold their old values. It plays the "on"
     * animation and pushes every link's "off" value. Then the flags are cleared: firstUpdate
     * re-arms the once-only handlers, and registered makes the next update queue the draw order
     * again.
     */
    @Override
    public void reset() {
        setActive(false);
        this.firstUpdate = true;
        this.triggered = false;
        this.registered = false;
        this.toggled = false;
        this.active = false;
        if (timer != null) this.timer.stop();
    }
}
