/*
 * Represents a collectable treasure whose fruit value depends on its type, 0 to 11: each type's
 * static base value is divided by Constants.TREASURE_FRUIT_DIVISOR. The constructor picks the
 * matching Spine animation and builds a collider. It also reads optional level attributes for
 * speed, a level-clear flag and a player auto-move direction, and computes fruitCount once. update
 * either follows an assigned path or bobs in place, and removes the object on the update after it
 * is collected. On first contact with an object whose ID is 100, onCollision credits fruits to
 * FruitWallet and the static total and plays sound and effects. It may also show a popup and start
 * the player's auto-move.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.GameTextLog.Debug2;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.world.GameWorld;
import app.screens.BonusMessagePopup;
import app.util.ObjectMap;
import app.util.SpineActor;

public class TreasurePickUp2 extends GameObject {

    public boolean collected;
    public boolean isDeallocating = false;
    public int bobTimer = 0;
    public int baseSize;

    public int type = 0;
    public boolean autoMove;
    /**
     * Base fruit values per type, shared by all instances and restored by _initStatic. A change
     * here affects the fruitCount of treasures built afterwards and the popup text of existing
     * ones.
     */
    public static int fruitsType0 = 400;
    public static int fruitsType1 = 250;
    public static int fruitsType2 = 100;
    public static int fruitsType3 = 100;
    public static int fruitsType4 = 350;
    public static int fruitsType5 = 150;
    public static int fruitsType6 = 300;
    public static int fruitsType7 = 200;
    public static int fruitsType8 = 100;
    public static int fruitsType9 = 150;
    public static int fruitsType10 = 300;
    public static int fruitsType11 = 400;
    /**
     * Incremented by each constructor call and zeroed only by _initStatic.
     */
    public static int instanceCount = 0;
    /**
     * Sum of the raw fruitCount values collected, before the multipliers that apply to the wallet.
     */
    public static int totalFruitsCollected = 0;
    public boolean isLevelClearItem;
    public int autoMoveDirection;
    /**
     * Computed once in the constructor from the type's static base value.
     */
    public int fruitCount = 0;

    public TreasurePickUp2(float x, float y, int type, ObjectMap attributes) {
        this.ID = 357;
        this.position = new Point(x, y);
        baseSize = 10;
        this.type = type;
        setupAnimation(type);

        // Uses whatever shrink percentages the object already holds, since this constructor sets
        // none.
        this.collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        this.attributes = attributes;
        if (attributes != null) {
            applyAttributes(attributes);
        }
        instanceCount++;
        fruitCount = getFruitCount();
    }

    public static void _deallocateStatic() {
    }

    // Restores the static fruit values and counters to their defaults
    public static void _initStatic() {
        fruitsType0 = 400;
        fruitsType1 = 250;
        fruitsType2 = 100;
        fruitsType3 = 100;
        fruitsType4 = 350;
        fruitsType5 = 150;
        fruitsType6 = 300;
        fruitsType7 = 200;
        fruitsType8 = 100;
        fruitsType9 = 150;
        fruitsType10 = 300;
        fruitsType11 = 400;
        instanceCount = 0;
        totalFruitsCollected = 0;
    }

    private void setupAnimation(int type) {
        this.animation = new SkeletonAnimator(this, new SpineActor(this, BitmapCacher.pickUpsAtlas, BitmapCacher.pickUpsSkeleton));
        // A type outside 0 to 11 matches no case, so no animation is played.
        switch (type) {
            case 0:
                this.animation.play(Constants.TREASURE_ANIM_0, false, -1);
                break;
            case 1:
                this.animation.play(Constants.TREASURE_ANIM_1, false, -1);
                break;
            case 2:
                this.animation.play(Constants.TREASURE_ANIM_2, false, -1);
                break;
            case 3:
                this.animation.play(Constants.TREASURE_ANIM_3, false, -1);
                break;
            case 4:
                this.animation.play(Constants.TREASURE_ANIM_4, false, -1);
                break;
            case 5:
                this.animation.play(Constants.TREASURE_ANIM_5, false, -1);
                break;
            case 6:
                this.animation.play(Constants.TREASURE_ANIM_6, false, -1);
                break;
            case 7:
                this.animation.play(Constants.TREASURE_ANIM_7, false, -1);
                break;
            case 8:
                this.animation.play(Constants.TREASURE_ANIM_8, false, -1);
                break;
            case 9:
                this.animation.play(Constants.TREASURE_ANIM_9, false, -1);
                break;
            case 10:
                this.animation.play(Constants.TREASURE_ANIM_10, false, -1);
                break;
            case 11:
                this.animation.play(Constants.TREASURE_ANIM_11, false, -1);
                break;
        }
    }

    private void applyAttributes(ObjectMap attributes) {
        // A missing movementSpeed defaults to "1". A non-numeric value makes Float.parseFloat
        // throw NumberFormatException out of the constructor.
        this.movementSpeed = Float.parseFloat((String) attributes.getOrDefault("movementSpeed", "1"));

        if (attributes.getValue("additionProperty") != null) {
            // Only "levelClear", in any letter case, sets the flag; any other value clears it.
            isLevelClearItem = ((String) attributes.getValue("additionProperty")).equalsIgnoreCase("levelClear");
        }
        if (attributes.getValue("playerAutoMove") != null) {
            autoMove = true;
            // Any value other than "right" (in any case), including "left", gives direction -1.
            if (((String) attributes.getValue("playerAutoMove")).equalsIgnoreCase("right") == true) {
                autoMoveDirection = 1;
            } else {
                autoMoveDirection = -1;
            }

        }
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocating) return;
        isDeallocating = true;
        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void initialize() {
        // Requires path to be set. If the path starts at or past its last vertex and doesn't loop,
        // it is reversed: the treasure heads for the previous node, with velocity aimed at it as a
        // unit vector.
        if (path.currentNode >= (path.vertices.length) - 1 && !path.looped) {
            path.direction = -1;
            path.nextNode = path.currentNode - 1;
            velocity = Utility.normalizedDirectionBetween(position,
                    new Point(path.vertices[path.nextNode][0], path.vertices[path.nextNode][1]));
        }
    }

    public void moveAlongPath() {

        // The path returns the new direction and speed is applied here, so a movementSpeed of 2
        // moves the treasure twice as far per update.
        velocity = path.followPathWithScale(position, velocity, movementSpeed);
        position.x += velocity.x * movementSpeed;
        position.y += velocity.y * movementSpeed;
    }

    @Override
    public boolean onCollision(GameObject other) {
        // Touches during a player auto-move are ignored, and the treasure stays collectable.
        if (Player.isAutoMoving) {
            return false;
        }
        // collected makes the pickup fire once, even if collisions repeat before update removes
        // the treasure.
        if (!collected && other.ID == 100) {
            collected = true;
            Debug2.logInfo("pick up taken: " + this);

            // All twelve types fall through to one branch. A type outside 0 to 11 skips the reward
            // but still gets the congratulatory effect and the popup, and the method still returns
            // true.
            switch (type) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:


                case 11:
                    totalFruitsCollected += fruitCount;
                    // The wallet gets fruitCount times both multipliers. For example, 3 fruits
                    // with multiplier 2 and phase 1 adds 6 to the wallet, while
                    // totalFruitsCollected gets just 3.
                    FruitWallet.addFruits(FruitBonus.fruitMultiplier * DoubleFruitPowerUp.phase * fruitCount);
                    ViewGameplay.gameMap.floatingTexts.add("+" + FruitBonus.fruitMultiplier * DoubleFruitPowerUp.phase * fruitCount + " Fruits", 2000, new Point(300, 200), new Point(0, -1), 0, 255, 0, 1.0f);

                    FruitWallet.pickupCount++;
                    SoundBank.playSound(Constants.SOUND_TREASURE_PICKUP);
                    if (autoMove)
                        VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, this.position, 1, this, false, 0, 2.3f).index = ViewGameplay.player.index - 1;
                    else
                        VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, this.position, 1, this, false, 0, 2.3f);
                    break;

            }
            // Placed above the treasure by one and a half times its animation height.
            VFX.playCongratulatoryVFX(this, position.x, position.y - animation.getHeight() * 1.5f, 1.0f);
            if (GameWorld.shouldShowMessages()) {
                // The popup calls getFruitCount again, so it shows the count before multipliers,
                // not the amount added to the wallet.
                ViewGameplay.setScreen(new BonusMessagePopup(407, ViewGameplay.getInstance(), "Congrats! \n" + " +" + getFruitCount() + " fruits from treasure", 2000, Constants.BONUS_MESSAGE_STYLE, 1.0f));


            }
            if (autoMove) {
                // Cleared first so that the player's auto-move is started only once.
                autoMove = false;
                ViewGameplay.player.startAutoMove(autoMoveDirection, this);
            }
            return true;

        }
        return false;
    }


    @Override
    public void animationEvent(int eventId, float totalDuration, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        SpineActor.drawWithOptions(polygonSpriteBatch, animation.renderer.skeleton, cameraOffset);
        if(tintColor!=null)
            this.animation.renderer.skeleton.t(tintColor);
        this.collision.draw(polygonSpriteBatch, cameraOffset);
    }

    public final int getFruitCount() {
        switch (type) {
            case 0:

                // Integer division, so a base value smaller than the divisor yields 0 fruits.
                return (fruitsType0 / Constants.TREASURE_FRUIT_DIVISOR);

            case 1:

                return (fruitsType1 / Constants.TREASURE_FRUIT_DIVISOR);
            case 2:
                return fruitsType2 / Constants.TREASURE_FRUIT_DIVISOR;
            case 3:
                return fruitsType3 / Constants.TREASURE_FRUIT_DIVISOR;
            case 4:
                return fruitsType4 / Constants.TREASURE_FRUIT_DIVISOR;
            case 5:
                return fruitsType5 / Constants.TREASURE_FRUIT_DIVISOR;
            case 6:
                return fruitsType6 / Constants.TREASURE_FRUIT_DIVISOR;
            case 7:
                return fruitsType7 / Constants.TREASURE_FRUIT_DIVISOR;
            case 8:
                return fruitsType8 / Constants.TREASURE_FRUIT_DIVISOR;
            case 9:
                return fruitsType9 / Constants.TREASURE_FRUIT_DIVISOR;
            case 10:
                return fruitsType10 / Constants.TREASURE_FRUIT_DIVISOR;
            case 11:
                return fruitsType11 / Constants.TREASURE_FRUIT_DIVISOR;
        }
        // Types outside 0 to 11 are worth nothing.
        return 0;

    }


    @Override
    public void update() {
        // Previous parameters are saved before any movement this frame.
        saveOldParameters();
        if (collected) {
            // Removal happens on the update after collection.
            remove = true;
        } else if (path != null) {
            moveAlongPath();

        } else {
            // Without a path the treasure bobs: the angle grows 7 degrees per update, so one full
            // cycle takes about 51 updates (360/7). y moves by at most 0.5 per step.
            position.y += Utility.sinDeg(bobTimer) * 0.5f;
            bobTimer += 7;

        }

        animation.update4();
        // Wrapped so that a failure here only logs, and the collider and children still update.
        try {
            this.animation.renderer.skeleton.m().x(1.5f);
        } catch (Exception e) {
            Debug2.logInfo("Error While applying scale in TreasurePickUp");
        }
        collision.updateBounds();
        updateChildren();
    }
}
