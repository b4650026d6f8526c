/*
 * Implements a collectible fruit that bobs, follows a path or homes in on the player, and on
 * collection credits FruitWallet and plays sounds and effects. Most types are credited and removed
 * at once. Type 7 first arcs and then eases toward FruitsContainer's position. Type 8, a
 * multi-fruit, emits a stream of type 7 sub-fruits before removing itself. Contact with an object
 * of ID 100 only sets triggered; update then pulls the fruit onto the player and calls collect
 * once it is within 20 units on both axes. Static fields hold the multiplier applied to credits
 * and the arc's exit point.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.TimedAnimationPlayer;
import com.taltavik.newgameproject.player.Player;
import debug.Debug2;
import hud.FruitsContainer;
import state.GameStats;
import util.AttributeMap;
import app.util.Bitmap2;
import app.util.PersistentStorage;
import app.util.PlatformService;

public class FruitPickup extends GameObject {
    public static int pickupCounter;
    public static Point exitPosition = new Point(8f,4.7999997f);
    public static int fruitMultiplier;

    /**
     * fruitMultiplier starts at 0 here, so every FruitWallet.add in this class credits 0 until
     * enableDoubleFruits or disableDoubleFruits sets it to 2 or 1.
     */
    public static void _initStatic() {
        FruitPickup.exitPosition = new Point(8,4.7999997f);
        FruitPickup.fruitMultiplier = 0;
        FruitPickup.pickupCounter = 0;
    }

    public static void enableDoubleFruits() {
        fruitMultiplier = 2;
        PersistentStorage.save("addDoubleFruits", "2");
    }

    public static void disableDoubleFruits() {
        fruitMultiplier = 1;
        PersistentStorage.save("addDoubleFruits", "1");
    }

    public static void _deallocateStatic() {
    }

    public boolean collected;
    public boolean triggered;
    public int pickupType;
    public boolean isLevelClear;
    public float animTimer;
    public int fruitCount;
    public boolean bobbing = true;
    public float bobSpeed = 0.05f;
    public float bobPhase;
    public float bobAmplitude = 9.599999f;
    public int spawnedCount = 0;
    public int spawnCooldown = 1000;
    /**
     * Lerp fraction used when pulling toward the player. It grows by 0.02 per update up to 1, so
     * from 0 the fruit sits on the player after 50 updates.
     */
    public float homingProgress;
    public float scale = 1.0f;
    public float hoverRange = 20f;
    public int level;
    public boolean deallocating = false;

    public FruitPickup() {
        homingProgress = 0.0f;
    }

    public FruitPickup(float x, float y, int fruitType) {
        this();
        this.ID = 304;
        // pickupType keeps the requested type even when fruitType is replaced by a random value
        // below. A type 7 fruit therefore shows a random ordinary fruit image but keeps type 7
        // behaviour.
        pickupType = fruitType;
        position = new Point(x, y);
        baseY = y;
        level = 1;
        animation = new TimedAnimationPlayer(this);
        velocity = new Point();
        // Creating any pickup, including each sub-fruit, clears the player's auto-move flag unless
        // Episode1Controller reports it is suspended.
        if(!Episode1Controller.isSuspended()){
            Player.isAutoMoving = false;
        }
        if (fruitType == 7) {
            fruitType = PlatformService.randomInt(fruitType);
        }
        arcStart = new Point();
        // scaleFactor must be reset to 1 before setAnimationForType, which raises it to 2 for type
        // 8. Likewise updateShrinkFromType must run before the BoxCollider is built from the
        // shrink values.
        scaleFactor = 1;
        this.setAnimationForType(fruitType);
        this.updateShrinkFromType();
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        // A random starting phase of up to 2π keeps neighbouring fruits from bobbing in step.
        bobPhase = PlatformService.randomFloat(6.2831855f);
        collected = false;
        movementSpeed = 1.0f;
        arcEnd = new Point();
        arcSpeed = 10;
    }

    public FruitPickup(float x, float y, int fruitType, AttributeMap properties) {
        this(x, y, fruitType);
        attributes = properties;
        if (properties.hasKey("movementSpeed")) {
            // The value is parsed as an integer, so a string such as "1.5" throws
            // NumberFormatException.
            movementSpeed = Integer.parseInt((String) properties.getOrDefault("movementSpeed", "1"));
        }
        if (properties.getValue("additionProperty") != null) {
            isLevelClear = ((String) properties.getValue("additionProperty")).equalsIgnoreCase("levelClear");
        }
        if (properties.getValue("playerAutoMove") != null) {
            autoMoveToPlayer = true;
            // "right" in any case gives direction 1; every other value gives -1.
            if (((String) properties.getValue("playerAutoMove")).equalsIgnoreCase("right")) {
                autoMoveDirection = 1;
            } else {
                autoMoveDirection = -1;
            }
        }
    }

    // Arc movement
    public int arcSpeed;
    public float arcAngle;
    public Point arcStart;
    public Point arcEnd;
    public boolean arcComplete;
    public int scaleFactor;
    public int autoMoveDirection;
    public boolean autoMoveToPlayer;
    public float baseY;

    @Override
    public void _deallocateClass() {
        // Re-entry guard for a superclass teardown that calls back into this method. The arc
        // points are released and nulled, so arcToTarget and placeAndStart must not run
        // afterwards.
        if (deallocating) return;
        deallocating = true;
        if (arcStart != null) {
            arcStart.deallocate();
        }
        arcStart = null;
        if (arcEnd != null) {
            arcEnd.deallocate();
        }
        arcEnd = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int animID) {
    }

    @Override
    public void initialize() {
    }

    public void arcToTarget() {
        this.breakFromParent();
        if (!arcComplete) {
            // During the arc, the position is recomputed from arcStart, arcEnd and the negated
            // angle. arcAngle grows by arcSpeed (10) per call, so angles 0, 10 … 170 are used and
            // the arc ends after 18 calls.
            position.x = Utility.rotatedX(arcStart.x, arcStart.y, arcEnd.x, arcEnd.y, -arcAngle);
            position.y = Utility.rotatedY(arcStart.x, arcStart.y, arcEnd.x, arcEnd.y, -arcAngle);

            arcAngle += arcSpeed;
            if (arcAngle >= 180) {
                arcComplete = true;
            }
        } else {
            // After the arc, the fruit closes 9% of the x gap and 5% of the y gap to
            // FruitsContainer per call. Removal, however, is tested against exitPosition.x, not
            // against that target.
            position.x = Utility.lerp(position.x, FruitsContainer.getPositionX(), 9.0f / 100.0f);
            position.y = Utility.lerp(position.y, FruitsContainer.getPositionY(), 5.0f / 100.0f);
            if (Math.abs(position.x - exitPosition.x) < 10) {
                remove = true;
            }
        }
    }

    public void moveAlongPath() {
        // The velocity returned by the path is multiplied by movementSpeed when applied to the
        // position.
        velocity = path.followPathWithScale(position, velocity, movementSpeed);
        position.x += velocity.x * movementSpeed;
        position.y += velocity.y * movementSpeed;
    }

    @Override
    public boolean onCollision(GameObject other) {
        // While the player auto-moves, contact is ignored. Otherwise the first contact with ID 100
        // only sets triggered; update does the homing and collecting. The method returns false in
        // every case.
        if (Player.isAutoMoving) return false;
        if (!collected) {
            if (other.ID == 100) {
                if (triggered) {
                    return false;
                }
                triggered = true;
                return false;
            }
        }
        return false;
    }

    public final void bob() {
        bobPhase += bobSpeed;
        // At bobSpeed 0.05, a full cycle takes about 126 updates. The phase wraps to 0 at 2π, and
        // y swings up to about 9.6 on either side of baseY.
        if (bobPhase >= 6.283185307179586) {
            bobPhase = 0;
        }
        position.y = baseY + (float) Math.sin(bobPhase) * bobAmplitude;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        if (!collected) {
            Bitmap2.drawRotatedScaled(polygonSpriteBatch, animation.frames[animation.frameCount][animation.frameIndex].frame,
                    (int) (position.x - cameraOffset.x - animation.getWidth() / 2),
                    (int) (position.y - cameraOffset.y - animation.getHeight() / 2),
                    animation.getWidth() / 2, 20f, 0, 1, 1);

            animTimer = animTimer + 3f;
            // With gravity inverted, a bubble image is drawn centered on the fruit and scaled by
            // scaleFactor, which is 2 for a multi-fruit.
            if (Player.isGravityInverted) {
                Bitmap2.drawRotatedScaled(polygonSpriteBatch, BitmapCacher.fruitBubbleImage, (int) (position.x - cameraOffset.x - BitmapCacher.fruitBubbleImage.getWidth() / 2 * scaleFactor), (int) (position.y - cameraOffset.y - (BitmapCacher.fruitBubbleImage.getHeight3() / 2) * scaleFactor), 0, 0, 0, scaleFactor, scaleFactor);
            }
            collision.draw(polygonSpriteBatch, cameraOffset);
            if (path != null) {
                path.draw(polygonSpriteBatch, cameraOffset);
            }
        }
    }

    @Override
    public void paintOnGUI(PolygonSpriteBatch g) {
        // scale grows by 0.1 per GUI paint and is capped at 1, so a scale starting at 0 reaches
        // full size after 10 paints.
        scale += 1f / 10f;
        scale = scale > 1f ? 1f : scale;
        super.paintOnGUI(g);
        Bitmap2.drawRotatedScaled(g, animation.frames[animation.frameCount][animation.frameCount].frame, (int) position.x, (int) position.y, collision.getWidth() / 2f, collision.getHeight() / 2f, 0, scale, scale);
    }

    public void placeAndStart() {
        // The position is converted to screen coordinates before the object is added. arcStart is
        // then offset 50 units on each axis from it and arcEnd is the point itself; arcToTarget
        // works from these two points.
        position.x = Utility.toScreenX(position.x);
        position.y = Utility.toScreenY(position.y);
        ViewGameplay.gameMap.addObject(this);
        arcStart.x = position.x + 50f;
        arcStart.y = position.y + 50f;
        arcEnd.x = position.x;
        arcEnd.y = position.y;
        this.scale = GameManager.FrameTimer.getElapsed();
    }

    public void collect() {
        if (!collected) {
            // The small sound plays only for an ordinary fruit without auto-move. Type 8 and
            // auto-move fruits get the big sound and credit fruitCount here.
            if ((pickupType != 8) && !autoMoveToPlayer) {
                SoundBank.playSound(Constants.FRUIT_PICKUP_SOUND);
            } else {
                SoundBank.playSound(Constants.BIG_FRUIT_PICKUP_SOUND);
                if (pickupType == 8) {
                    VFX.playCongratulatoryVFX(this, position.x, position.y - animation.getHeight() * 1.5f, 1.0f);
                    ViewGameplay.gameMap.effects.addText("+" + fruitCount * fruitMultiplier * DoubleFruitPowerUp.phase + " Fruits", 1500, new Point(Utility.toScreenX(position.x), Utility.toScreenY(position.y)), new Point(0f, -1f), 0, 255, 0, 1f);
                }
                // The compound assignment stores the product back. With fruitCount 10, multiplier
                // 2 and phase 1, 20 fruits are credited and fruitCount becomes 20, so
                // spawnSubFruit later emits 10 sub-fruits. An auto-move fruit of another type has
                // fruitCount 0 and credits nothing here.
                FruitWallet.add(fruitCount *= fruitMultiplier * DoubleFruitPowerUp.phase);
            }
            Debug2.logInfo("pick up taken: " + this);
            // Must run before autoMoveToPlayer is cleared below, because playPickupEffects reads
            // that flag to choose the type 8 effect's draw index.
            playPickupEffects();
            if (autoMoveToPlayer) {
                autoMoveToPlayer = false;
                ViewGameplay.player.startAutoMove(autoMoveDirection, this);
                if (pickupType == 8) {
                    Debug2.log("MULTI FRUIT", (short) 1);
                }
            }
        }
    }

    public final void setAnimationForType(int type) {
        switch (type) {
            case 0:
                animation.setTextures(new Bitmap2[]{BitmapCacher.fruitBananaImage}, 5000);
                break;
            case 1:
                animation.setTextures(new Bitmap2[]{BitmapCacher.fruitCherryImage}, 5000);
                break;
            case 2:
                animation.setTextures(new Bitmap2[]{BitmapCacher.fruitGrapesImage}, 5000);
                break;
            case 3:
                animation.setTextures(new Bitmap2[]{BitmapCacher.fruitMangoImage}, 5000);
                break;
            case 4:
                animation.setTextures(new Bitmap2[]{BitmapCacher.fruitPineappleImage}, 5000);
                break;
            case 5:
                animation.setTextures(new Bitmap2[]{BitmapCacher.fruitStrawberryImage}, 5000);
                break;
            case 6:
                animation.setTextures(new Bitmap2[]{BitmapCacher.fruitWatermelonImage}, 5000);
                break;
            case 8: {
                Debug2.logInfo("multifrit");
                animation.setTextures(new Bitmap2[]{BitmapCacher.multiFruitImage}, 5000);
                fruitCount = 10;
                scaleFactor = 2;
                break;
            }
        }
    }

    public void updateShrinkFromType() {
        // Integer arithmetic: -250*80/100 gives -200, and -210*80/100 gives -168 for the
        // multi-fruit.
        shrinkPercentY = shrinkPercentX = (-250 * 80 / 100);
        if (pickupType == 8) {
            shrinkPercentY = shrinkPercentX = (-210 * 80 / 100);
        }
    }

    @Override
    public void update() {
        if (MagnetPowerUp.active && !autoMoveToPlayer && !collected) {
            // 122500 is 350 squared, so the magnet pulls only within 350 units. The 20-unit
            // collect test below runs at any distance.
            if (Utility.pointDistanceSquared(position, ViewGameplay.player.position) <= 122500.0f) {
                position.x = Utility.lerp(position.x, ViewGameplay.player.position.x, homingProgress);
                position.y = Utility.lerp(position.y, ViewGameplay.player.position.y, homingProgress);
                homingProgress = homingProgress + 0.02f;
                if (homingProgress > 1.0f) {
                    homingProgress = 1.0f;
                }
            }
            if (Math.abs(ViewGameplay.player.position.x - position.x) < 20.0f && Math.abs(ViewGameplay.player.position.y - position.y) < 20.0f) {
                this.collect();
            }
        } else if (collected) {
            switch (pickupType) {
                case 7:
                    arcToTarget();
                    break;
                case 8:
                    spawnSubFruit();
                    break;
                default:
            }
        } else if (triggered) {
            position.x = Utility.lerp(position.x, ViewGameplay.player.position.x, homingProgress);
            position.y = Utility.lerp(position.y, ViewGameplay.player.position.y, homingProgress);
            homingProgress = homingProgress + 0.02f;
            if (homingProgress > 1.0f) {
                homingProgress = 1.0f;
            }
            if (Math.abs(ViewGameplay.player.position.x - position.x) < 20.0f && Math.abs(ViewGameplay.player.position.y - position.y) < 20.0f) {
                this.collect();
            }
        } else if (path != null && pickupType <= 8) {
            this.moveAlongPath();
        } else if (bobbing) {
            this.bob();
        }
        collision.update();
    }

    @Override
    public void updateFromParent(float parentAX, float parentAY, float parentAngle) {
        // baseY must follow the parent, or bob would pull the fruit back to its old height. The
        // rotated offset is taken from the current position, so this must happen before super
        // moves it.
        baseY += parentAY;
        float rotatedY = Utility.rotatedY(parent.position.x, parent.position.y, position.x, position.y, parentAngle);
        baseY += rotatedY - position.y;
        super.updateFromParent(parentAX, parentAY, parentAngle);
    }

    public void playPickupEffects() {
        collected = true;
        if (pickupType != 8) {
            try {
                // The effect is drawn one index below the player. Any exception from the effect
                // call is printed and skipped, so crediting and removal still happen.
                VFX.playVFX(1, position, 1, this, false, 0.0f, 2.0f).index = ViewGameplay.player.index - 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            FruitsContainer.updateInstance();
            // Type 7 starts its arc and is removed later by arcToTarget. Other ordinary fruits
            // count as a bonus, credit multiplier times phase and are removed at once.
            if (pickupType == 7 || pickupType == 8) {
                placeAndStart();
            } else {
                GameStats.bonusCount++;
                FruitWallet.add(fruitMultiplier * DoubleFruitPowerUp.phase);
                remove = true;
            }
        } else if (autoMoveToPlayer) {
            VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0.0f, 2.0f).index = ViewGameplay.player.index - 1;
        } else {
            VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0.0f, 2.0f);
        }
    }

    public void markCollected() {
        // Marks the fruit collected with no sound, effect or credit; a non-multi fruit goes
        // straight into its arc.
        collected = true;
        if (pickupType != 8) {
            FruitsContainer.updateInstance();
            this.placeAndStart();
        }
    }

    public final void spawnSubFruit() {

        // Emits one sub-fruit per 7 calls: spawnCooldown is reset to 0 and incremented at the end,
        // so it next exceeds 6 seven calls later, and the starting 1000 lets the first call spawn.
        // Once fruitCount / 2 sub-fruits exist, this fruit is removed. A fruitCount of 0 or 1
        // removes it on the first call with none spawned.
        if (spawnedCount < fruitCount / 2 && spawnCooldown > 6) {
            FruitPickup subFruit = new FruitPickup(position.x, position.y, 7);
            ViewGameplay.gameMap.updateList.add(subFruit);
            // Sub-fruits start collected, so update sends them straight into arcToTarget.
            subFruit.collected = true;
            subFruit.scale = GameManager.FrameTimer.getElapsed();
            this.spawnCooldown = 0;
            ++this.spawnedCount;
            subFruit.placeAndStart();
            if (Player.isFastMode) {

            }
        }
        if (spawnedCount == fruitCount / 2) {
            remove = true;
        }
        spawnCooldown++;
    }

}
