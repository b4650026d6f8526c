/*
 * Turns map-placed switches into triggers that push numeric property values onto other level
 * entities. Each frame, update() runs the trigger logic for the switch's switchType (contact, held
 * contact, timer or polygon contact), and any state change goes through setState. setState plays
 * the on or off animation and walks the rules array, resolving each SwitchRule's target key in
 * LevelMap.registry. applyProperty then picks a per-type handler by the target's ID. The forced
 * flag is shared state: it is set on construction, reset and genuine state flips, and cleared at
 * the end of every update(), so some handlers act only once.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.newgameproject.platforms.CollapsingPlatform;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.decoration.DecorationPolygonMoving;
import com.taltavik.newgameproject.enemies.BossDragon;
import com.taltavik.newgameproject.enemies.ChasingEnemy;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyObjectSmasher;
import com.taltavik.newgameproject.enemies.EnemyObjectSpike;
import com.taltavik.newgameproject.enemies.FruitAndFallingBombs;
import com.taltavik.newgameproject.platforms.PlatformCableCart;
import com.taltavik.newgameproject.platforms.PlatformDescending;
import com.taltavik.newgameproject.platforms.PlatformInOut;
import com.taltavik.newgameproject.platforms.PlatformPathFollowing;
import com.taltavik.newgameproject.platforms.RollerCoaster;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerStateManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

/**
 * Several handlers read or clear forced mid-pass, so the order of rules matters. A handler that
 * clears forced makes later forced-gated rules in the same setState call do nothing.
 */
public class Switch extends GameObject {

    /**
     * Only toggle() flips this; the trigger paths drive setState directly and leave it alone.
     */
    public boolean toggled;
    public int switchType;
    /**
     * Must be assigned through setRules before any state change; setState and drawDebugLinks index
     * it without a null check, and the resulting exception is caught and printed.
     */
    public SwitchRule[] rules;
    public boolean forced;
    /**
     * Mirrors the argument of the last setState call that got past the type 6/7 early return.
     */
    public boolean activated;
    /**
     * Ensures the draw-order registration in update() happens once per life; reset() clears it so
     * the switch registers again.
     */
    public boolean registered;
    /**
     * Set by contact sources (onCollision, checkPolygonTrigger). For types 1 and 5 it is consumed
     * and cleared each frame by resolveTrigger.
     */
    public boolean triggered;
    /**
     * Read from the "otherObject" property; when true, objects with ID 308 or 314 can trigger the
     * switch through onCollision.
     */
    public boolean listensToOtherObject;
    public RewardObject rewardBasket;
    /**
     * Re-entrancy guard for _deallocateClass while it is tearing down the reward basket and the
     * base class.
     */
    public boolean isDeallocated = false;
    /**
     * Created only for switchType 10 in loadProperties; the type-10 paths in update, setState and
     * isInsideRect rely on it existing.
     */
    public FrameTimer timer;

    public Switch(float x, float y, int t, float rotation, DictionaryKeyValue<String, String> properties) {
        super();

        ID = 310;

        position = new Point(x, y);
        velocity = new Point();

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.switchAtlas, BitmapCacher.switchSkeleton));
        switchType = t;
        // Must run before the collider is built, because BoxCollider takes the shrink percentages
        // this call sets.
        loadProperties(properties, rotation);
        if (switchType == 1) {
            ID = 503;
            collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        } else {
            collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        }

        // Starting forced lets the first setState of a type 6 or 7 switch go through, and lets
        // forced-gated handlers act once.
        forced = true;

        float[] colorFloatArray;
        // Without properties or a tintColor key the skeleton gets opaque white, e.g. RGBA 1,1,1,1,
        // so it is not tinted.
        if (properties == null || properties.get("tintColor") == null) {
            colorFloatArray = new float[]{1f, 1f, 1f, 1f};
        } else {
            colorFloatArray = Utility.parseColor(properties.get("tintColor"));
        }

        tintColor = new Color(colorFloatArray[0], colorFloatArray[1], colorFloatArray[2], colorFloatArray[3]);
        animation.spineSkeleton.skeleton.setColor(tintColor);

    }

    public final void applyToChasingEnemy(Entity e, String prop, float val) {
        ChasingEnemy enemy = (ChasingEnemy) e;
        // Any nonzero value activates; only exactly 0 deactivates.
        if (val == 0) {
            enemy.deactivate();
        } else {
            enemy.activate();
        }
    }

    public final void applyToDecorationPolygonMoving(Entity e, String prop, float value) {
        // When forced has been cleared, by an earlier update() or by a direction or changePos rule
        // in this same pass, the whole handler is skipped.
        if (!forced) {
            return;
        }

        DecorationPolygonMoving decorationPolygonMoving = (DecorationPolygonMoving) e;

        if (prop.equalsIgnoreCase("speed")) {
            decorationPolygonMoving.movementSpeed = value;
        }
        if (prop.equalsIgnoreCase("scale")) {
            // Multiplies the current speed instead of replacing it, e.g. speed 4 with scale 0.5
            // gives 2.
            decorationPolygonMoving.movementSpeed *= value;
        }
        if (prop.equalsIgnoreCase("angularVelocity")) {
            decorationPolygonMoving.rotationSpeed = value;
        }
        // maxAngle copies the truncated value into both targetRotation and rotationEndA, e.g. 45.7
        // becomes 45.
        if (prop.equalsIgnoreCase("maxAngle") && value != -999f) {
            decorationPolygonMoving.hasTargetRotation = true;
            decorationPolygonMoving.targetRotation = (int) value;
            decorationPolygonMoving.rotationEndA = decorationPolygonMoving.targetRotation;
        }
        if (prop.equalsIgnoreCase("sweepAngle")) {
            decorationPolygonMoving.rotationEndA = value;
        }
        // Needs both a velocity and a path; velocity becomes whatever the path returns after
        // reversing.
        if ((prop.equalsIgnoreCase("pathDirection") || prop.equalsIgnoreCase("changeDirection")) && e.velocity != null && e.path != null) {
            e.velocity = e.path.reverseAndAdvance();
        }
        if (prop.equalsIgnoreCase("direction") && e.velocity != null && e.path != null) {
            // The value is truncated to an int direction. Clearing forced stops later rules in
            // this pass, and repeat applications, from running this handler.
            e.velocity = e.path.advanceWithDirection((int) value);
            forced = false;
        }
        if (prop.equalsIgnoreCase("ignoreEnemy") && value != -999f) {

            decorationPolygonMoving.collisionPoly.ignoresEnemy = true;
        }
        if (prop.equalsIgnoreCase("posX")) {
            // keepAlive is set even when the value is the -999 marker, and it also blocks
            // syncCollisionPoly in the posY and changePos branches.
            e.keepAlive = true;

            if (value != -999f) {
                boolean update = true;

                // when a posY rule follows, that rule refreshes the children
                for (int i = 0; i < rules.length; i++) {
                    if (rules[i].getPropertyName().equals("posY")) {
                        update = false;
                    }
                }
                if (update) {
                    decorationPolygonMoving.saveOldParameters();
                }

                decorationPolygonMoving.initialPosition.x = value;

                if (update) {
                    decorationPolygonMoving.updateChildren();
                    if (decorationPolygonMoving.path != null) {
                        decorationPolygonMoving.path.locateOnPath(decorationPolygonMoving);
                    }

                    if (decorationPolygonMoving.collisionPoly != null && !decorationPolygonMoving.keepAlive) {
                        decorationPolygonMoving.syncCollisionPoly();
                    }
                }
            }

        }

        if (prop.equalsIgnoreCase("posY") && value != -999f) {
            decorationPolygonMoving.saveOldParameters();
            // Map Y is stored negated, e.g. a rule value of 120 gives initialPosition.y = -120.
            decorationPolygonMoving.initialPosition.y = -value;

            decorationPolygonMoving.updateChildren();
            if (decorationPolygonMoving.path != null) {
                decorationPolygonMoving.path.locateOnPath(decorationPolygonMoving);
            }

            if (decorationPolygonMoving.collisionPoly != null && !decorationPolygonMoving.keepAlive) {
                decorationPolygonMoving.syncCollisionPoly();
            }
        }

        // Moves the object to its path start and rebuilds children. Clearing forced makes this a
        // one-time action until forced is set again.
        if (decorationPolygonMoving.path != null && prop.equalsIgnoreCase("changePos") && value != -999f) {
            decorationPolygonMoving.saveOldParameters();
            decorationPolygonMoving.path.snapToStart();
            decorationPolygonMoving.updateChildren();

            if (decorationPolygonMoving.collisionPoly != null && !decorationPolygonMoving.keepAlive) {
                decorationPolygonMoving.syncCollisionPoly();
            }
            forced = false;
        }

    }

    public final void applyToBossDragon(Entity e, String prop, float val) {
        BossDragon bossDragon = (BossDragon) e;
        if (prop.equalsIgnoreCase("speed")) {
            bossDragon.speed = val;
        }

        // Runs for every property, not just speed, so any rule re-evaluates life: nonzero speed
        // revives the dragon and calls startMoving again, zero speed marks it not alive.
        if (bossDragon.speed != 0) {
            bossDragon.isAlive = true;
            bossDragon.startMoving();
        } else {
            bossDragon.isAlive = false;
        }
    }

    public final void applyToEmptyObject(Entity e, String prop, float val) {
        if (prop.equalsIgnoreCase("speed")) {
            ((EmptyObject) e).movementSpeed = val;
        }
    }

    public final void applyToEnemy(Entity e, String prop, float value) {
        Enemy enemy = (Enemy) e;

        if (prop.equalsIgnoreCase("freeze")) {
            // The float is truncated before being stored, e.g. 2.9 becomes 2.
            enemy.timeDilation = (int) value;
        }
        if (prop.equalsIgnoreCase("speed")) {
            enemy.movementSpeed = value;
        }
        if (prop.equalsIgnoreCase("posX") && value != -999f) {
            enemy.position.x = value;
        }
        if (prop.equalsIgnoreCase("posY") && value != -999f) {
            // Like other Y writes, the sign is flipped to match the level's Y axis.
            enemy.position.y = -value;
        }

    }

    public final void applyToFruitAndFallingBombs(Entity e, String prop, float value) {
        // One-way trigger: a nonzero value starts the fall and a zero value does nothing, so the
        // off rule never undoes it.
        if (prop.equalsIgnoreCase("activate") && value != 0) {
            ((FruitAndFallingBombs) e).isFalling = true;
        }
    }

    public final void applyToCameraTarget(Entity e, String prop, float value) {
        Debug.log("value " + value);
        CameraTargetObject camTarget = (CameraTargetObject) e;


        // Only starts when the target is not already following, so repeated activations do not
        // re-snap it to the player.
        if (prop.equalsIgnoreCase("activate") && value != 0 && !camTarget.following) {
            camTarget.snapToPlayer();
            camTarget.returning = true;
            camTarget.following = true;
        }

        if (prop.equalsIgnoreCase("posX")) {
            camTarget.startX = value;
        }

        if (prop.equalsIgnoreCase("posY")) {
            camTarget.startY = -value;
        }
    }

    public final void applyToFruit(Entity e, String prop, float val) {
        if (prop.equalsIgnoreCase("speed")) {
            ((Fruit) e).movementSpeed = val;
        }

        // Any positionY rule stops the bobbing. applyProperty's generic positionY step then writes
        // the position after this handler returns.
        if (prop.equalsIgnoreCase("positionY")) {
            ((Fruit) e).bobbing = false;
        }
    }

    public final void applyToMapScroller(Entity e, String prop, float val) {
        if (prop.equalsIgnoreCase("raise")) {
            // Writes a static flag, so it affects the scroller globally and not just the targeted
            // instance.
            if (val != 0) {
                MapScroller.isReset = true;
            } else {
                MapScroller.isReset = false;
            }
        }
    }

    public final void applyToObjectSpawner(Entity e, String prop, float val) {
        if (prop.equalsIgnoreCase("activate")) {
            // Only exactly 1 enables; any other value, such as 2, disables.
            if (val == 1) {
                ((ObjectSpawner2) e).enabled = true;
            } else {
                ((ObjectSpawner2) e).enabled = false;
            }
        }
    }

    public final void applyToPickUps(Entity e, String prop, float val) {

        if (prop.equalsIgnoreCase("speed")) {
            ((TreasureItem) e).movementSpeed = val;
        }
    }

    public final void applyToPlatformCollapsing(Entity e, String prop, float val) {
        CollapsingPlatform platform = (CollapsingPlatform) e;
        if (prop.equalsIgnoreCase("speed")) {
            platform.movementSpeed = val;
        }

        if (prop.equalsIgnoreCase("scale")) {
            platform.scale = val;
        }
        if (prop.equalsIgnoreCase("rotation")) {
            platform.rotation = val;
        }
    }

    public final void applyToPlatformDescending(Entity e, String prop, float val) {
        PlatformDescending platform = (PlatformDescending) e;
        if (prop.equalsIgnoreCase("speed")) {
            platform.movementSpeed = val;
        }

        if (prop.equalsIgnoreCase("scale")) {
            platform.scale = val;
        }
        if (prop.equalsIgnoreCase("gravity")) {
            platform.gravity = val;
        }

    }

    public final void applyToPlatformInOut(Entity e, String prop, float val) {
        PlatformInOut platform = (PlatformInOut) e;

        // Both delay timers are stopped after the forced in or out animation, so any pending
        // automatic transition is cancelled.
        if (prop.equalsIgnoreCase("anim")) {
            if (val != 0) {
                platform.playIn();
                platform.inDelayTimer.stop();
                platform.outDelayTimer.stop();

            } else {
                platform.playOut();
                platform.inDelayTimer.stop();
                platform.outDelayTimer.stop();
            }
        }
    }

    public final void applyToPlatformPathFollowing(Entity e, String prop, float val) {
        PlatformPathFollowing platform = (PlatformPathFollowing) e;

        if (prop.equalsIgnoreCase("speed")) {
            platform.movementSpeed = val;
        }

        if (prop.equalsIgnoreCase("scale")) {
            platform.scale = val;
        }

        if (prop.equalsIgnoreCase("rotation")) {
            // Old parameters are saved before the change and children refreshed after it, so
            // attached children follow the rotation.
            platform.saveOldParameters();
            platform.rotation = val;
            platform.updateChildren();
        }

        // Direct position writes happen only for path-less platforms while forced holds. Otherwise
        // only changePos is handled, and it calls into the path.
        if (platform.path == null && forced) {
            if (prop.equalsIgnoreCase("posX") && val != -999f) {
                platform.saveOldParameters();
                platform.position.x = val;
                platform.updateChildren();
            }

            if (prop.equalsIgnoreCase("posY") && val != -999f) {
                platform.saveOldParameters();
                platform.position.y = -val;
                platform.updateChildren();
            }
        } else {
            if (prop.equalsIgnoreCase("changePos") && val != -999f) {
                platform.saveOldParameters();
                platform.path.snapToStart();
                platform.updateChildren();
            }
        }

    }

    public final void applyToRollerCoaster(Entity e, String prop, float val) {
        if (prop.equalsIgnoreCase("isActivated")) {
            RollerCoaster rollerCoaster = (RollerCoaster) e;

            if (val == 0) {
                rollerCoaster.setRunning(false);
            } else {
                rollerCoaster.setRunning(true);
            }
        }
    }

    public final void applyToEnemyObjectSmasher(Entity e, String prop, float val) {

        EnemyObjectSmasher smasher = (EnemyObjectSmasher) e;

        if (prop.equalsIgnoreCase("speed")) {
            smasher.speedFactor = val;
        }
        if (prop.equalsIgnoreCase("scale")) {
            // The scale property is stored into startDelay, not a size.
            smasher.startDelay = val;
        }
        // Runs once per forced window. Value 1 installs a 10000-frame hold timer without starting
        // it; any other value installs a started 1-frame timer.
        if (prop.equalsIgnoreCase("stop") && forced) {
            if (val == 1) {
                smasher.holdTimer = new FrameTimer(10000);
            } else {
                smasher.holdTimer = new FrameTimer(1);
                smasher.holdTimer.start();
            }
            forced = false;
        }

    }


    public final void applyToEnemyObjectSpike(Entity e, String prop, float val) {

        // The property name is ignored; any nonzero value makes the spike rise and zero does
        // nothing.
        if (val != 0) {
            EnemyObjectSpike spike = (EnemyObjectSpike) e;
            spike.playRiseAnimation();
        }
    }

    public final void applySpeedToEntity(Entity e, String prop, float val) {

        if (prop.equalsIgnoreCase("speed")) {
            e.movementSpeed = val;
        }
    }

    public final void applySpeedOnly(Entity e, String prop, float val) {
        if (prop.equalsIgnoreCase("speed")) {
            e.movementSpeed = val;
        }
    }

    public final void applyToTreasurePickUps(Entity e, String prop, float val) {
        if (prop.equalsIgnoreCase("speed")) {
            ((TreasurePickUps) e).movementSpeed = val;
        }
    }

    public void toggle() {
        toggled = !toggled;
        setState(toggled);
    }

    /**
     * For types 1 and 5 the switch is on only for frames whose previous frame set triggered.
     * Without contact, the next frame turns it off, and setState runs (rules applied) every frame
     * either way.
     */
    public final void resolveTrigger() {
        if (triggered) {
            setState(true);
        } else {
            setState(false);
        }
        triggered = false;
    }

    public final void updateTimerSwitch() {

        // When the countdown that setState(true) started expires, the switch turns itself off once
        // and the timer is stopped so this branch does not repeat.
        if (timer.isRunning() && timer.tick()) {
            timer.stop();
            setState(false);
        }

    }

    /**
     * Only clears the flag once the player no longer overlaps; it never calls setState, so the
     * switch's visible state is unchanged here.
     */
    public final void releaseIfLeftArea() {

        if (triggered) {
            if (!collision.collidesWith(ViewGameplay.player.collision)) {
                triggered = false;
            }
        }

    }

    /**
     * Releases the timer lock and the reward basket before the base class; the flag is cleared
     * again at the end, once teardown has finished.
     */
    @Override
    public void _deallocateClass() {
        if (isDeallocated) {
            return;
        }
        isDeallocated = true;
        rules = null;
        if (timer != null) {
            timer.releaseLock();
        }
        timer = null;
        if (rewardBasket != null) {
            rewardBasket._deallocateClass();
        }
        rewardBasket = null;
        super._deallocateClass();
        isDeallocated = false;
    }

    @Override
    public boolean isInsideRect(Rect r) {
        // A running type-10 timer always counts as inside the rect, whatever the switch's real
        // position.
        if (switchType == 10 && timer.isRunning()) {
            return true;
        }
        return super.isInsideRect(r);
    }

    public void setState(boolean v) {
        try {
            if (v) {
                // Turning on while the last animation was an off animation is a real flip, so
                // forced is set before the type check.
                if (animation.animationId == Constants.SWITCH_LOWER
                        || animation.animationId == Constants.SWITCH_WAIT_MINUS) {
                    forced = true;
                }

                // Types 6 and 7 ignore an on request unless forced, e.g. a repeat on while already
                // showing the raise animation is dropped.
                if ((switchType == 6 || switchType == 7) && !forced) {
                    return;
                }

                // Each accepted on request restarts the type-10 countdown.
                if (switchType == 10) {
                    timer.start();
                }

                playOnAnimation();
                activated = true;

                for (int i = 0; i < rules.length; i++) {
                    applyOnRule(rules[i]);
                }

            } else {
                // The mirror case: turning off while showing an on animation marks a real flip.
                // Off requests have no type-based early return.
                if (animation.animationId == Constants.SWITCH_RAISE
                        || animation.animationId == Constants.SWITCH_WAIT_PLUS) {
                    forced = true;
                }

                playOffAnimation();
                activated = false;

                for (int i = 0; i < rules.length; i++) {
                    applyOffRule(rules[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void checkPolygonTrigger() {
        // Looks up the collision polygon under the switch's anchor point. Only a polygon with a
        // snakeCollision triggers, and only on the frame triggered goes from false to true.
        CollisionPoly polygon = ViewGameplay.polygonMap.findColliderAt(position.x, position.y);

        if (polygon != null) {
            if (polygon.snakeCollision != null && !triggered) {
                triggered = true;
                setState(true);
            }
        }
    }

    public void drawDebugLinks(PolygonSpriteBatch spriteBatch, Point cameraPosition) {

        if (!Debug.topLevelEnabled) {
            return;
        }
        // Draws a two-colour link from the switch to each rule target, split at the midpoint. For
        // example, a switch at (0,0) and a target at (100,40) give a break at (50,20). The loop
        // stops at the first rule whose target is not registered.
        for (int i = 0; i < rules.length; i++) {
            Entity e = rules[i].getTargetEntity();
            if (e == null) {
                return;
            }

            float midX = (e.position.x + position.x) / 2.0f;
            float midY = (e.position.y + position.y) / 2.0f;

            Bitmap.drawLine(spriteBatch, position.x - cameraPosition.x, position.y - cameraPosition.y, midX - cameraPosition.x, midY - cameraPosition.y, 3, 0, 255, 255, 255);

            Bitmap.drawLine(spriteBatch, midX - cameraPosition.x, midY - cameraPosition.y, e.position.x - cameraPosition.x, e.position.y - cameraPosition.y, 3, 0, 153, 255, 255);

        }
    }

    @Override
    public boolean onCollision(GameObject otherGameObject) {
        // Only IDs 308 and 314 count. The object is adopted as a child, and the method always
        // returns false.
        if (listensToOtherObject) {
            int oin = otherGameObject.ID;
            if (oin == 308 || oin == 314) {
                triggered = true;
                addChild(otherGameObject);
            }
        }
        return false;
    }

    public void applyOffRule(SwitchRule s) {
        try {
            // Silently does nothing before a level registry exists, or when the key has no
            // registered entity.
            if (LevelMap.registry == null) {
                return;
            }

            Entity t = (Entity) LevelMap.registry.get(s.getTargetKey());

            if (t != null) {
                applyProperty(t, s.getPropertyName(), s.getOffValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point CamPos) {
         // The skeleton is not rendered for types 4, 5, 6, 9, 10 and 11; debug text, bounds and
         // the collider are still drawn for every type.
         if (switchType != 4 && switchType != 5 && switchType != 6
                && switchType != 9 && switchType != 10
                && switchType != 11) {
            SpineSkeleton.renderAt(spriteBatch, animation.spineSkeleton.skeleton, CamPos);
        }
        {


            if (Debug.topLevelEnabled) {
                Bitmap.drawTextColor(spriteBatch, " " + activated, position.x - CamPos.x, position.y - CamPos.y, 255, 0, 0, 255);
            }
        }
        drawBounds(spriteBatch, CamPos);
        collision.draw(spriteBatch, CamPos);
    }

    public final void applyOnRule(SwitchRule s) {
        try {
            if (LevelMap.registry == null) {
                return;
            }

            Entity t = (Entity) LevelMap.registry.get(s.getTargetKey());

            if (t != null) {
                applyProperty(t, s.getPropertyName(), s.getOnValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isActivated() {
        return activated;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void reset() {
        // setState(false) runs first, so off rules are applied before the flags are cleared.
        // forced is then forced back to true so the next activation behaves like a first one.
        setState(false);
        forced = true;
        triggered = false;
        registered = false;
        toggled = false;
        activated = false;
        if(timer != null)
            timer.stop();
    }

    public final void loadProperties(DictionaryKeyValue p, float rotation) {
        // A missing dictionary is replaced by an empty one, so every lookup below falls back to
        // its default.
        if (p == null) p = new DictionaryKeyValue();

        if (switchType == 4 || switchType == 5 || switchType == 1 || switchType == 6 || switchType == 10
                || switchType == 11) {
            // Property values are negated, e.g. shrinkX "20" gives shrinkPercentX -20. A
            // non-integer string throws NumberFormatException out of the constructor.
            shrinkPercentX = -Integer.parseInt((String) p.getOrDefault("shrinkX", "0"));
            shrinkPercentY = -Integer.parseInt((String) p.getOrDefault("shrinkY", "0"));

            scaleX = (100 - shrinkPercentX) / 100;
            scaleY = (100 - shrinkPercentY) / 100;

            this.rotation = rotation;

        } else if (switchType == 3 || switchType == 8) {
            shrinkPercentY = -100;
            shrinkPercentX = -75;
        } else {
            if (switchType == 7) {
                shrinkPercentX = -75;
            } else {
                shrinkPercentY = -500;
            }
        }
        if (switchType == 10) {
            // The timer length comes from the "timer" property and defaults to 0.
            float f = Float.parseFloat((String) p.getOrDefault("timer", "0"));
            timer = new FrameTimer(f);
            Debug.log("setting timer");
        }
        listensToOtherObject = Boolean
                .parseBoolean((String) p.getOrDefault("otherObject", "false"));
    }

    public void setRules(SwitchRule[] rules) {
        this.rules = rules;
    }

    public final void playOnAnimation() {
        // Types 1, 2 and 7 use the wait animations, and all other types use raise/lower.
        // setState's forced detection relies on these four animation ids.
        if (switchType == 1 || switchType == 7 || switchType == 2) {
            animation.play(Constants.SWITCH_WAIT_PLUS, false, 1);
        } else {
            animation.play(Constants.SWITCH_RAISE, false, 1);
        }
    }

    @Override
    public void update() {
        // Previous-frame parameters are saved before anything moves, so updateChildren at the end
        // can work from them.
        saveOldParameters();

        if (!registered) {
            // Queued once relative to the player with offset -2, controlling draw order between
            // the switch and the player.
            DrawOrderManager.queueDrawOrder(this, ViewGameplay.player, -2);
            registered = true;
        }

        if (rewardBasket != null && gameObject != null) {
            gameObject = null;
        }
        if (switchType == 1 || switchType == 5) {
            resolveTrigger();
        }

        if (switchType == 2 || switchType == 4) {
            releaseIfLeftArea();
        }

        if (switchType == 10) {
            updateTimerSwitch();
        }

        // Runs after resolveTrigger, so a polygon hit sets triggered for the next frame's
        // resolveTrigger rather than the current one.
        checkPolygonTrigger();

        animation.update();
        collision.updateBounds();
        if (switchType == 3 || switchType == 8 || switchType == 11) {
            // The box is trimmed to the top 60% of its height, e.g. top 100 and height 50 give
            // bottom 130.
            collision.boxCollider.bottom = collision.boxCollider.top + (int) (collision.getHeight() * 0.6f);
        }

        // Clearing forced here ends the one-frame window that forced-gated handlers and the type
        // 6/7 on check depend on.
        forced = false;
        if (switchType == 1) {
            // Applied every frame, after animation.update(), so the type-1 skeleton is drawn at
            // 80% scale.
            animation.spineSkeleton.skeleton.getRootBone().setScale(0.8f);
        }

        updateChildren();
    }

    public final void playOffAnimation() {
        if (switchType == 1 || switchType == 7 || switchType == 2) {
            animation.play(Constants.SWITCH_WAIT_MINUS, false, 1);
        } else {
            animation.play(Constants.SWITCH_LOWER, false, 1);
        }
    }

    public void applyProperty(Entity t, String prop, float value) {
        // -999 marks a value that is not set
        if (value == -999f) {
            return;
        }


        // The ID checks before the Enemy test take precedence, so a target with ID 490, 302 or 300
        // never reaches the enemy handlers even if it is an Enemy.
        if (t.ID == 490) {
            applyToCameraTarget(t, prop, value);
        } else if (t.ID == 302) {
            applyToPlatformPathFollowing(t, prop, value);
        } else if (t.ID == 300) {
            applyToPlatformCollapsing(t, prop, value);
        } else if (t instanceof Enemy) {
            if (t.ID == 232) {
                applyToEnemyObjectSmasher(t, prop, value);
            } else if (t.ID == 231) {
                applyToEnemyObjectSpike(t, prop, value);
            } else if (t.ID == 353) {
                applyToBossDragon(t, prop, value);
            } else {
                applyToEnemy(t, prop, value);
            }
        } else if (t.ID == 332) {
            applySpeedToEntity(t, prop, value);
        } else if (t.ID == 3326) {
            applyToDecorationPolygonMoving(t, prop, value);
        } else if (t.ID == 311) {
            applyToPlatformDescending(t, prop, value);
        } else if (t.ID == 320) {
            applyToObjectSpawner(t, prop, value);
        } else if (t.ID == 321) {
            applyToPlatformInOut(t, prop, value);
        } else if (t.ID == 307) {
            applyToMapScroller(t, prop, value);
        } else if (t.ID == 309) {
            applyToCannon(t, prop, value);
        } else if (t.ID == 304) {
            applyToFruit(t, prop, value);
        } else if (t.ID == 313) {
            applyToEmptyObject(t, prop, value);
        } else if (t.ID == 306) {
            applySpeedOnly(t, prop, value);
        } else if (t.ID == 354) {
            applyToChasingEnemy(t, prop, value);
        } else if (t.ID == 327) {
            applyToBoulder(t, prop, value);
        } else if (t.ID == 495) {
            applyToFruitAndFallingBombs(t, prop, value);
        } else if (t.ID == 323) {
            applyToPickUps(t, prop, value);
        } else if (t.ID == 357) {
            applyToTreasurePickUps(t, prop, value);
        } else if (t.ID == 314) {
            applyToRollerCoaster(t, prop, value);
        } else if (t.ID == 331) {
            applyToPlatformCableCart(t, prop, value);
        } else if (t.ID == 356) {
            // no properties are applied to this entity type
        } else if (t.ID == 505) {
            // The shop opens only for an activate rule while the player-state flag or
            // Player.canOpenShop allows it. The player-state flag is consumed so it cannot open
            // twice.
            if(prop.equalsIgnoreCase("activate") && (PlayerStateManager.switchTriggered || Player.canOpenShop)) {
                PlayerStateManager.switchTriggered = false;
                ((InGameShop) t).openShop();
            }
        }

        // These generic properties run after every type-specific handler, whatever the target's
        // ID. Y is negated as elsewhere.
        if (prop.equalsIgnoreCase("positionX")) {
            t.position.x = value;
        }

        if (prop.equalsIgnoreCase("positionY")) {
            t.position.y = -value;
        }

        if (prop.equalsIgnoreCase("reset")) {
            if(value == -999f){
                return;
            }
            // The target is reset, and if it was disabled it is re-enabled and returned to the
            // level pool.
            t.reset();
            if(t.isDisabled) {
                t.isDisabled = false;
                LevelMap.pool.add(t);
            }
        }

    }

    public final void applyToBoulder(Entity t, String prop, float val) {
        if(prop.equalsIgnoreCase("gravity")){
            ChasingBoulder boulder = (ChasingBoulder)t;
            boulder.gravity = val;

            // Only the first nonzero gravity starts the boulder: music is played, it is activated
            // and flagged for respawn, and isDirty blocks repeats. A zero value only stores
            // gravity.
            if(!boulder.isDirty && val!=0f){
                MusicManager.playMusic(5);
                boulder.isDirty = true;
                boulder.activate();
                boulder.needsRespawn = true;
            }
        }
    }

    public final void applyToPlatformCableCart(Entity t, String prop, float val) {
        if (prop.equalsIgnoreCase("speed")) {
            ((PlatformCableCart) t).movementSpeed = val;
        }
    }

    public final void applyToCannon(Entity t, String prop, float val) {
        Cannon cannon = ((Cannon) t);

        // Value 0 removes the cannon's collider. Any other value gives it a new BoxCollider built
        // with this switch's shrink percentages, not the cannon's.
        if (prop.equalsIgnoreCase("activate")) {
            if (val == 0) {
                cannon.collision = null;
            } else {
                cannon.collision = new BoxCollider((GameObject) t, shrinkPercentX, shrinkPercentY);
            }
        }

        if (prop.equalsIgnoreCase("speed")) {
            cannon.movementSpeed = val;
        }
    }

    @Override
    public void animationEvent(int eventId, float totalDuration, String event) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

}
