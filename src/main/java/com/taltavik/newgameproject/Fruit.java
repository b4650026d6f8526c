/*
 * Models a collectible fruit on the gameplay map. Until it is picked up it bobs, follows a path,
 * or is pulled toward the player, and on pickup it adds to the backpack and flies to the HUD fruit
 * counter. update runs one behaviour per frame, in priority order: magnet pull, post-pickup
 * flight, attraction, path, bobbing. onCollision only sets attracted; update then calls collect,
 * which plays a sound and calls playPickupEffect to mark the fruit collected and either pay out at
 * once or start a flight. A collected type 8 fruit spawns type 7 copies that arc out and slide to
 * the HUD. doubleFruitsMultiplier is static and shared by every fruit.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.hud.HUDContainerFruits;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class Fruit extends GameObject {
    public static int pickupCount = 0;
    public int fruitValue, sizeMultiplier;
    /**
     * Screen x of the HUD target: a flying fruit is removed once its x is within 10 of
     * targetOffset.x, which means strictly between -2 and 18.
     */
    public static Point targetOffset = new Point(8, 4.7999997f);
    /**
     * spawnCooldown starts at 1000, so a type 8 fruit spawns its first copy on its first collected
     * update and then one every 7 updates.
     */
    public int type, group, spawnedCount = 0, spawnCooldown = 1000;
    public float arcProgress, scale = 1, bounceHeight = 20;
    /**
     * Starts at 0 and _initStatic resets it to 0, so every reward that multiplies by it stays 0
     * until enableDoubleFruits or useSingleFruitPoints sets it to 2 or 1.
     */
    public static int doubleFruitsMultiplier = 0;
    public boolean arrived;
    // --- Bobbing state ---
    public boolean bobbing = true;
    /**
     * A step of 0.05 radians per update gives a full bob cycle in about 126 updates, swinging up
     * to 9.6 px on either side of baseY.
     */
    public float bobPhase, bobSpeed = 0.05f, bobAmplitude = 9.599999f, baseY;
    /**
     * Re-entry guard for _deallocateClass.
     */
    public boolean deallocating = false;
    public float spinAngle;
    public boolean collected, attracted, autoMove, isLevelClear;
    public int autoMoveDirection, arcStep;
    public Point boundsMin, boundsMax;
    public float attractProgress = 0f;

    public Fruit(float x, float y, int type, DictionaryKeyValue<String, String> attributes) {
        this(x, y, type);
        this.attributes = attributes;

        if (attributes.containsKey("movementSpeed")) {
            // Integer.parseInt throws NumberFormatException for text that is not a whole number.
            movementSpeed = Integer.parseInt(attributes.getOrDefault("movementSpeed", "1"));
        }
        if (attributes.get("additionProperty") != null) {
            String value = attributes.get("additionProperty");
            // True only when the value is "levelClear" in any letter case; any other value sets it
            // false.
            isLevelClear = value.equalsIgnoreCase("levelClear");
        }
        if (attributes.get("playerAutoMove") != null) {
            String playerAutoMove = attributes.get("playerAutoMove");
            autoMove = true;
            // Any value other than "right" gives direction -1.
            if (playerAutoMove.equalsIgnoreCase("right")) {
                this.autoMoveDirection = 1;
            } else autoMoveDirection = -1;
        }

    }

    /**
     * Puts the shared static state back to its start values, including a multiplier of 0.
     */
    public static void _initStatic() {
        targetOffset = new Point(8, 4.7999997f);
        doubleFruitsMultiplier = 0;
        pickupCount = 0;
    }

    public Fruit() {
    }

    /**
     * Steps run in a set order. type and position are set before setAnimationForType, and
     * updateCollisionSize runs before the BoxCollider is built because the collider takes the
     * shrink percentages. bobPhase gets a random start so fruits created together do not bob in
     * step.
     */
    public Fruit(float x, float y, int type) {
        this();
        this.ID = 304;
        this.type = type;
        position = new Point(x, y);
        baseY = y;
        group = 1;
        animation = new FrameAnimation(this);
        velocity = new Point();
        // Creating a fruit clears the player's auto-move unless input is locked.
        if (!PlayerInput.isLocked()) {
            Player.isAutoMoving = false;
        }
        // Only the local parameter is replaced by PlatformService.randomInt(7), so the animation
        // is chosen from that value while the type field keeps 7.
        if (type == 7) {
            type = PlatformService.randomInt(type);
        }
        boundsMax = new Point();
        sizeMultiplier = 1;
        setAnimationForType(type);
        updateCollisionSize();
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        bobPhase = PlatformService.randomFloat(6.2831855f);
        this.collected = false;
        movementSpeed = 1;
        boundsMin = new Point();
        this.arcStep = 10;
    }

    /**
     * The choice is persisted under "addDoubleFruits"; 2 doubles every reward that multiplies by
     * doubleFruitsMultiplier.
     */
    public static void enableDoubleFruits() {
        doubleFruitsMultiplier = 2;
        Storage.putString("addDoubleFruits", "2");
    }

    public static void useSingleFruitPoints() {
        doubleFruitsMultiplier = 1;
        Storage.putString("addDoubleFruits", "1");
    }

    /**
     * The flag blocks a nested call while super._deallocateClass runs. The bound points are
     * unlocked and nulled, so setupPosition and updateArcMovement cannot run on this fruit
     * afterwards.
     */
    @Override
    public void _deallocateClass() {
        if (deallocating) {
            return;
        }
        deallocating = true;
        if (boundsMax != null) boundsMax.unlock();
        boundsMax = null;
        if (boundsMin != null) boundsMin.unlock();
        boundsMin = null;
        super._deallocateClass();
        deallocating = false;
    }

    public static void _deallocateStatic() {
    }

    @Override
    public void initialize() {
    }

    @Override
    public void deallocate() {
    }

    /**
     * Runs in two phases. First the fruit is rotated from boundsMax around boundsMin by
     * -arcProgress, with arcStep 10 per update, so 18 updates reach 180 and set arrived. Then it
     * eases toward the HUD counter, closing 9% of the x gap and 5% of the y gap per update.
     */
    public void updateArcMovement() {

        breakFromParent();
        if (!arrived) {
            // Move along an arc by rotating between the two bound points
            position.x = Utility.rotatePointX(boundsMax.x, boundsMax.y, boundsMin.x, boundsMin.y, -arcProgress);
            position.y = Utility.rotatePointY(boundsMax.x, boundsMax.y, boundsMin.x, boundsMin.y, -arcProgress);
            arcProgress += arcStep;
            if (arcProgress >= 180) {
                arrived = true;
            }

        } else {

            // Slide smoothly toward the HUD fruit counter
            position.x = Utility.lerp(position.x, HUDContainerFruits.getPositionX(), 0.09f);
            position.y = Utility.lerp(position.y, HUDContainerFruits.getPositionY(), 0.05f);

            // Remove when close to the target x
            if (Math.abs(position.x - targetOffset.x) < 10) {
                remove = true;
            }
        }
    }

    /**
     * The velocity comes from path.followPathWithScale and is multiplied by movementSpeed again
     * when it is applied to the position.
     */
    public void updatePathMovement() {
        velocity = path.followPathWithScale(position, velocity, movementSpeed);
        position.x += velocity.x * movementSpeed;
        position.y += velocity.y * movementSpeed;
    }

    /**
     * Always returns false. Its only effect is to set attracted the first time an object with ID
     * 100 touches an uncollected fruit while the player is not auto-moving; update then pulls the
     * fruit in and collects it.
     */
    @Override
    public boolean onCollision(GameObject other) {

        if (Player.isAutoMoving){
            return false;
        }

        if (collected) {
            return false;
        }

        if (other.ID == 100) {
            if (attracted) {
                return false;
            } else {
                attracted = true;
            }
        }
        return false;
    }

    /**
     * Rewrites position.y from baseY on each call, so any vertical move has to go through baseY,
     * as updateFromParent does. The phase wraps to 0 at 2π.
     */
    public final void updateBobbing() {
        bobPhase += bobSpeed;
        if (bobPhase >= 2 * Math.PI) {
            bobPhase = 0;
        }
        float newY = baseY + (float) Math.sin(bobPhase) * bobAmplitude;
        position.y = newY;
    }

    /**
     * Collected fruit is not drawn here. The sprite is centred on position relative to the camera.
     * The highlight is drawn only while gravity is inverted, offset by half its size times
     * sizeMultiplier so it stays centred when a type 8 fruit scales it by 2.
     */
    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {

        if (collected) {
            return;
        }

        Bitmap.drawBitmapRotated(polygonSpriteBatch, animation.frames[animation.animationId][animation.frameIndex].bitmap, (int) (position.x - cameraPoint.x - animation.getWidth() / 2), (int) (position.y - cameraPoint.y - animation.getHeight() / 2), animation.getWidth() / 2, 20, 00, 1, 1);
        spinAngle += 3;

        if (Player.isGravityInverted){
            Bitmap.drawBitmapRotated(polygonSpriteBatch, BitmapCacher.fruitHighlightBitmap, (int) (position.x - cameraPoint.x - ((BitmapCacher.fruitHighlightBitmap.getWidth() / 2) * sizeMultiplier)), (int) (position.y - cameraPoint.y - ((BitmapCacher.fruitHighlightBitmap.getHeight() / 2) * sizeMultiplier)), 0, 0, 0, sizeMultiplier, sizeMultiplier);
        }

        collision.draw(polygonSpriteBatch, cameraPoint);
        if (path != null) {
            path.draw(polygonSpriteBatch, cameraPoint);
        }

    }

    /**
     * scale grows by 0.1 per GUI paint up to 1; for example, a start zoom of 0.5 reaches 1 after 5
     * paints. Drawing uses position with no camera offset, because setupPosition has already
     * converted it to screen coordinates.
     */
    @Override
    public void paintOnGUI(PolygonSpriteBatch polygonSpriteBatch) {
        scale += .1f;
        scale = scale > 1 ? 1 : scale;
        super.paintOnGUI(polygonSpriteBatch);
        Bitmap.drawBitmapRotated(polygonSpriteBatch,
                animation.frames[animation.animationId][animation.animationId].bitmap,
                (int) position.x,
                (int) position.y,
                collision.getWidth() / 2.0f,
                collision.getHeight() / 2.0f,
                0,
                scale, scale);
    }

    @Override
    public void animationEvent(int eventId, float time, String event) {
    }

    @Override
    public void animationStateComplete(int animationId) {
    }

    /**
     * Converts the map position to screen coordinates and registers the fruit with the map. It
     * then sets the arc: boundsMin is the converted position and boundsMax is +50 on both axes,
     * the start point that updateArcMovement rotates. The bound points must still be allocated.
     */
    public void setupPosition() {
        position.x = Utility.toScreenX(position.x);
        position.y = Utility.toScreenY(position.y);
        ViewGameplay.map.addObject(this);
        boundsMax.x = position.x + 50;
        boundsMax.y = position.y + 50;
        boundsMin.x = position.x;
        boundsMin.y = position.y;
        scale = GameManager.camera.getZoom();
    }

    /**
     * Does nothing once the fruit is collected. A type 8 or auto-move fruit plays the big sound
     * and pays fruitValue × multiplier × DoubleFruitsPowerUp.fruitState, and *= stores that
     * product back in fruitValue, which spawnFruitCopies later halves. For example, value 10,
     * multiplier 2 and fruitState 1 pay 20 and give 10 copies. Other fruit is paid in
     * playPickupEffect.
     */
    public void collect() {
        if (collected) {
            return;
        }
        if (type == 8 || autoMove) {
            SoundManager.playSound(Constants.SOUND_BIG_FRUIT_PICKUP);
            if (type == 8) {
                VFX.playCongratulatoryVFX(this, position.x, position.y - animation.getHeight() * 1.5f, 1.0f);
                ViewGameplay.map.effects.addStyledMessage("+" + (fruitValue * doubleFruitsMultiplier * DoubleFruitsPowerUp.fruitState) + " Fruits", 1500, new Point(Utility.toScreenX(position.x), Utility.toScreenY(position.y)), new Point(0, -1), 0, 255, 0, 1.0f);
            }
            PlayerBackpack.collectFruits(fruitValue *= (doubleFruitsMultiplier * DoubleFruitsPowerUp.fruitState));
        } else {
            SoundManager.playSound(Constants.SOUND_FRUIT_PICKUP);
        }
        Debug.log("pick up taken: " + this);
        playPickupEffect();
        if (autoMove) {
            autoMove = false;
            // autoMove is cleared before the player starts auto-moving in autoMoveDirection with
            // this fruit.
            ViewGameplay.player.startAutoMove(autoMoveDirection, this);
            if (type == 8){
                Debug.logLevel("MULTI FRUIT", (short) 1);
            }
        }
    }

    /**
     * Only type 8 sets fruitValue 10 and sizeMultiplier 2; the other types keep fruitValue 0.
     * Values other than 0–6 and 8 load no bitmap. Case 8 falls into default, which only breaks.
     */
    public final void setAnimationForType(int type) {
        switch (type) {
            case 0:
                animation.loadBitmaps(new Bitmap[]{BitmapCacher.fruitBitmap0}, 5000);
                break;
            case 1:
                animation.loadBitmaps(new Bitmap[]{BitmapCacher.fruitBitmap1}, 5000);
                break;
            case 2:
                animation.loadBitmaps(new Bitmap[]{BitmapCacher.fruitBitmap2}, 5000);
                break;
            case 3:
                animation.loadBitmaps(new Bitmap[]{BitmapCacher.fruitBitmap3}, 5000);
                break;
            case 4:
                animation.loadBitmaps(new Bitmap[]{BitmapCacher.fruitBitmap4}, 5000);
                break;
            case 5:
                animation.loadBitmaps(new Bitmap[]{BitmapCacher.fruitBitmap5}, 5000);
                break;
            case 6:
                animation.loadBitmaps(new Bitmap[]{BitmapCacher.fruitBitmap6}, 5000);
                break;
            case 8:
                Debug.log("multifrit");
                animation.loadBitmaps(new Bitmap[]{BitmapCacher.multiFruitBitmap}, 5000);
                fruitValue = 10;
                sizeMultiplier = 2;
            default:
                break;
        }
    }

    /**
     * The shrink percentages are -250 × 0.8 = -200 normally and -210 × 0.8 = -168 for type 8. The
     * type field is read, so a randomized type 7 fruit gets -200.
     */
    public void updateCollisionSize() {
        shrinkPercentY = (int) (((type == 8) ? -210 : -250) * 0.8f);
        shrinkPercentX = (int) (((type == 8) ? -210 : -250) * 0.8f);
    }

    /**
     * Only one branch runs per update. Magnet pull applies to uncollected, non-auto-move fruit:
     * within 350 px the lerp factor grows by 0.02 per update up to 1, so after at most 50 updates
     * the fruit sits on the player. Within 20 px on both axes, the fruit is collected. Collected
     * type 8 fruit spawns copies and type 7 flies; other collected types do nothing here.
     * Attraction works like the magnet pull but with no distance limit.
     */
    @Override
    public void update() {
        if (Magnet.magnetActive && !autoMove && !collected) {
            float distSqToPlayer = Utility.distanceSquared(position, ViewGameplay.player.position);
            if (distSqToPlayer <= 350f * 350f) {
                position.x = Utility.lerp(position.x, ViewGameplay.player.position.x, attractProgress);
                position.y = Utility.lerp(position.y, ViewGameplay.player.position.y, attractProgress);
                attractProgress += 0.02f;
                if (attractProgress > 1.0f) attractProgress = 1.0f;
            }
            if (Math.abs(ViewGameplay.player.position.x - position.x) < 20 &&
                    Math.abs(ViewGameplay.player.position.y - position.y) < 20) {
                collect();
            }
        }else if (collected) {
            switch (type) {
                case 8:
                    spawnFruitCopies();
                    break;
                case 7:
                    updateArcMovement();
                    break;
            }
        } else if (attracted) {
            position.x = Utility.lerp(position.x, ViewGameplay.player.position.x, attractProgress);
            position.y = Utility.lerp(position.y, ViewGameplay.player.position.y, attractProgress);

            attractProgress += 0.02f;

            // Safety cap (prevents overshoot)
            if (attractProgress > 1.0f) attractProgress = 1.0f;
            if (Math.abs(ViewGameplay.player.position.x - position.x) < 20 && Math.abs(ViewGameplay.player.position.y - position.y) < 20) {
                collect();
            }
        } else if (path != null && type <= 8) {
            updatePathMovement();
        } else if (bobbing) {
            updateBobbing();
        }

        // Bounds are refreshed after every branch so that collisions see the new position.
        collision.updateBounds();
    }

    /**
     * Because updateBobbing rewrites y from baseY, baseY is shifted by the parent's dy plus the y
     * change from rotating around the parent by playerDt. Without this, bobbing would pull the
     * fruit back to its old height.
     */
    @Override
    public void updateFromParent(float dx, float dy, float playerDt) {
        baseY += dy;
        baseY += Utility.rotatePointY(parent.position.x, parent.position.y, position.x, position.y, playerDt) - position.y;
        super.updateFromParent(dx, dy, playerDt);
    }

    /**
     * Sets collected first, so collect and onCollision ignore the fruit afterwards. For non-type-8
     * fruit the VFX is layered just beneath the player, and a failure is printed and swallowed so
     * the pickup still finishes. Type 7 goes into the arc flight; other types bump spareCount, pay
     * 1 × multiplier × fruitState, and are removed. Type 8 stays so that update can spawn copies.
     */
    public void playPickupEffect() {
        collected = true;
        if (type != 8) {
            try {
                VFX.playVFX(VFX.VFX_PICKE_UP_EFFECT, position, 1, this, false, 0, 2.0f).index = ViewGameplay.player.index - 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            HUDContainerFruits.showIfNeeded();
            if (type == 7 || type == 8) {
                setupPosition();
            } else {
                PlayerProfile.spareCount += 1;
                PlayerBackpack.collectFruits((1 * doubleFruitsMultiplier) * DoubleFruitsPowerUp.fruitState);
                remove = true;
            }
        } else {
            if (autoMove) {
                VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0, 2.0f).index = ViewGameplay.player.index - 1;
            } else {

                VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0, 2.0f);
            }
        }

    }

    /**
     * Marks the fruit collected with no sound, VFX or reward; a non-type-8 fruit still gets its
     * arc set up.
     */
    public void collectSilently() {
        collected = true;
        if (type != 8) {
            HUDContainerFruits.showIfNeeded();
            setupPosition();
        }
    }

    /**
     * Spawns up to fruitValue/2 type 7 copies, each already collected so it arcs to the HUD, and
     * removes itself once the count reaches fruitValue/2. If fruitValue/2 is 0, it is removed on
     * the first call without spawning.
     */
    public final void spawnFruitCopies() {
        if (spawnedCount >= fruitValue / 2) {
        } else {
            if (spawnCooldown > 6) {
                Fruit fruit = new Fruit(position.x, position.y, 7);
                // The copy is put in updateList, and setupPosition then also adds it to the map.
                ViewGameplay.map.updateList.add(fruit);
                fruit.collected = true;
                fruit.scale = GameManager.camera.getZoom();
                spawnCooldown = 0;
                spawnedCount++;
                fruit.setupPosition();
                boolean flag = Player.isFastMode;
            }
        }
        if (spawnedCount == fruitValue / 2) {
            remove = true;
        }
        spawnCooldown++;
    }
}
