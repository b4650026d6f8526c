/*
 * Collectible treasure that plays one of twelve skeleton animations chosen by its type and either
 * follows a path or bobs in place. On its first contact with an object whose ID is 100 it awards
 * fruits, shows a message and effects, and can start the player's auto-move. The award is the
 * type's static value divided by Constants.TREASURE_VALUE_DIVISOR, computed once in the
 * constructor. The static values and counters are shared by all instances and are restored by
 * _initStatic. Once collected, the next update flags the object for removal.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.screens.ScreenBonusMessage;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class TreasurePickUps extends GameObject {

    /**
     * Base value per type, read by computeFruitCount (type n uses treasureValueN). fruitCount is
     * cached at construction, so changing one affects only treasures built afterwards, though the
     * bonus message recomputes it at collection time.
     */
    public static int treasureValue0 = 400;
    public static int treasureValue1 = 250;
    public static int treasureValue2 = 100;
    public static int treasureValue3 = 100;
    public static int treasureValue4 = 350;
    public static int treasureValue5 = 150;
    public static int treasureValue6 = 300;
    public static int treasureValue7 = 200;
    public static int treasureValue8 = 100;
    public static int treasureValue9 = 150;
    public static int treasureValue10 = 300;
    public static int treasureValue11 = 400;

    /**
     * Angle passed to Utility.sin for bobbing; it grows by 7 on each update that has no path.
     */
    public int bobPhase = 0;

    /**
     * Incremented by every constructor call and never decremented here; only _initStatic resets
     * it.
     */
    public static int instanceCount = 0;
    /**
     * Running sum of base fruitCount over all collections, before the double-fruit multipliers are
     * applied.
     */
    public static int collectedTotal = 0;
    public int type = 0;

    public int fruitCount;
    /**
     * Re-entry guard so a nested call back into _deallocateClass returns at once.
     */
    public boolean deallocating = false;
    public int defaultDivisor;

    /**
     * Set once on the first valid collision; it blocks a second award, and update turns it into
     * remove.
     */
    public boolean collected;
    public boolean isLevelClear;
    public boolean autoMove;
    /**
     * 1 when the playerAutoMove attribute is "right" in any case, otherwise -1.
     */
    public int autoMoveDirection;

    /**
     * type must be set before setupAnimation and computeFruitCount, because both switch on it.
     */
    public TreasurePickUps(float x, float y, int type, DictionaryKeyValue<String, String> attr) {
        this.ID = 357;
        this.position = new Point(x, y);
        this.defaultDivisor = 10;
        this.type = type;
        setupAnimation(type);

        collision = new BoxCollider(this,shrinkPercentX,shrinkPercentY);

        this.attributes = attr;
        // With null attributes, movementSpeed, isLevelClear and autoMove keep their inherited or
        // default values.
        if (attr != null) {
            loadAttributes(attr);
        }

        instanceCount++;
        fruitCount = computeFruitCount();
    }

    /**
     * Restores the same defaults as the field initializers and zeroes both counters.
     */
    public static void _initStatic() {
        treasureValue0 = 400;
        treasureValue1 = 250;
        treasureValue2 = 100;
        treasureValue3 = 100;
        treasureValue4 = 350;
        treasureValue5 = 150;
        treasureValue6 = 300;
        treasureValue7 = 200;
        treasureValue8 = 100;
        treasureValue9 = 150;
        treasureValue10 = 300;
        treasureValue11 = 400;

        instanceCount = 0;
        collectedTotal = 0;
    }

    /**
     * A type outside 0 to 11 still gets a skeleton animation, but no animation is started on it.
     */
    private void setupAnimation(int type) {
        Animation anim = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.treasureAtlas, BitmapCacher.treasureSkeletonData));
        this.animation = anim;

        switch (type) {
            case 0:
                anim.play(Constants.TREASURE_ANIM_0, false, -1);
                break;
            case 1:
                anim.play(Constants.TREASURE_ANIM_1, false, -1);
                break;
            case 2:
                anim.play(Constants.TREASURE_ANIM_2, false, -1);
                break;
            case 3:
                anim.play(Constants.TREASURE_ANIM_3, false, -1);
                break;
            case 4:
                anim.play(Constants.TREASURE_ANIM_4, false, -1);
                break;
            case 5:
                anim.play(Constants.TREASURE_ANIM_5, false, -1);
                break;
            case 6:
                anim.play(Constants.TREASURE_ANIM_6, false, -1);
                break;
            case 7:
                anim.play(Constants.TREASURE_ANIM_7, false, -1);
                break;
            case 8:
                anim.play(Constants.TREASURE_ANIM_8, false, -1);
                break;
            case 9:
                anim.play(Constants.TREASURE_ANIM_9, false, -1);
                break;
            case 10:
                anim.play(Constants.TREASURE_ANIM_10, false, -1);
                break;
            case 11:
                anim.play(Constants.TREASURE_ANIM_11, false, -1);
                break;
        }
    }
    
    private void loadAttributes(DictionaryKeyValue attr) {
        // Missing speed falls back to "1"; a non-numeric string makes Float.parseFloat throw
        // NumberFormatException out of the constructor.
        movementSpeed = Float.parseFloat((String)attr.getOrDefault("movementSpeed", "1"));

        // True only when the value equals "levelClear", ignoring case; any other value sets false.
        if(attr.get("additionProperty") != null)
            isLevelClear = ((String) attr.get("additionProperty")).equalsIgnoreCase("levelClear");

        // Any present value turns auto-move on; only the direction depends on the text.
        if(attr.get("playerAutoMove") != null){
            autoMove = true;
            autoMoveDirection = ((String)attr.get("playerAutoMove")).equalsIgnoreCase("right") ? 1 : -1;
        }
    }

    @Override
    public void _deallocateClass() {
        if (deallocating) {
            return;
        }
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void initialize() {
        // Expects a path to be set. When the object starts on or past the last vertex of a
        // non-looping path, it reverses and aims at the previous vertex, for example currentNode 3
        // of 4 vertices gives nextNode 2.
        if (this.path.currentNode >= this.path.vertices.length - 1 && !this.path.looped) {
            this.path.direction = -1;
            this.path.nextNode = this.path.currentNode - 1;

            int i = this.path.nextNode;
            velocity = Utility.unitVector(position,
                    new Point(this.path.vertices[i][0], this.path.vertices[i][1]));
        }

    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    /**
     * The path supplies the direction, and movementSpeed scales the step: speed 2 with velocity
     * (0.6, 0.8) moves by (1.2, 1.6).
     */
    public void moveAlongPath() {
        velocity = path.followPathWithScale(position, velocity, movementSpeed);
        position.x += movementSpeed * velocity.x;
        position.y += movementSpeed * velocity.y;
    }

    @Override
    public void animationStateComplete(int animationId) {
    }
    
    /**
     * Integer division truncates, and an unknown type yields 0 fruits.
     */
    public final int computeFruitCount(){
        switch (type){
            case 0:
                return treasureValue0 / Constants.TREASURE_VALUE_DIVISOR;
            case 1:
                return treasureValue1 / Constants.TREASURE_VALUE_DIVISOR;
            case 2:
                return treasureValue2 / Constants.TREASURE_VALUE_DIVISOR;
            case 3:
                return treasureValue3 / Constants.TREASURE_VALUE_DIVISOR;
            case 4:
                return treasureValue4 / Constants.TREASURE_VALUE_DIVISOR;
            case 5:
                return treasureValue5 / Constants.TREASURE_VALUE_DIVISOR;
            case 6:
                return treasureValue6 / Constants.TREASURE_VALUE_DIVISOR;
            case 7:
                return treasureValue7 / Constants.TREASURE_VALUE_DIVISOR;
            case 8:
                return treasureValue8 / Constants.TREASURE_VALUE_DIVISOR;
            case 9:
                return treasureValue9 / Constants.TREASURE_VALUE_DIVISOR;
            case 10:
                return treasureValue10 / Constants.TREASURE_VALUE_DIVISOR;
            case 11:
                return treasureValue11 / Constants.TREASURE_VALUE_DIVISOR;
            default:
                return 0;
        }
    }

    @Override
    public boolean onCollision(GameObject other) {
        // While pickups are disabled, every contact is refused and reported as no collision.
        if (Player.pickUpsDisabled) {
            return false;
        }

        // The collected check makes a second contact in the same or a later frame award nothing.
        if (other.ID == 100 && !collected) {
            collected = true;
            Debug.log("pick up taken: " + this);
            switch (this.type) {
                case 0:
                    collectedTotal += fruitCount;
                    // The award is the product of both double-fruit factors and fruitCount;
                    // multiplier 2, fruitState 1 and fruitCount 40 gives 80.
                    PlayerBackpack.collectFruits(Fruit.doubleFruitsMultiplier * DoubleFruitsPowerUp.fruitState *fruitCount);
                    ViewGameplay.map.effects.addStyledMessage("+" + Fruit.doubleFruitsMultiplier * DoubleFruitsPowerUp.fruitState * fruitCount + " Fruits",2000,new Point(300,200),new Point(0,-1),0, 255, 0, 1.0f);
                    PlayerBackpack.spentCount ++;
                    SoundManager.playSound(Constants.SOUND_TREASURE_PICKUP);
                    if(autoMove){
                        // For auto-move treasures, the effect's index is placed one below the
                        // player's index.
                        VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this,false, 0, 2.3f).index = ViewGameplay.player.index - 1;
                    }else {
                        VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0, 2.3f);
                    }
                    break;

                // Types 1 to 11 run the same steps as type 0.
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
                    collectedTotal += fruitCount;
                    PlayerBackpack.collectFruits(Fruit.doubleFruitsMultiplier * DoubleFruitsPowerUp.fruitState * fruitCount);
                    ViewGameplay.map.effects.addStyledMessage("+" + Fruit.doubleFruitsMultiplier * DoubleFruitsPowerUp.fruitState * fruitCount + " Fruits",2000,new Point(300,200),new Point(0,-1),0, 255, 0, 1.0f);
                    PlayerBackpack.spentCount ++;
                    SoundManager.playSound(Constants.SOUND_TREASURE_PICKUP);
                    if(autoMove){
                        VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this,false, 0, 2.3f).index = ViewGameplay.player.index - 1;
                    }else {
                        VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0, 2.3f);
                    }
                    break;
            }

            // Drawn 1.5 animation heights above the treasure's position.
            VFX.playCongratulatoryVFX(this,position.x,position.y-animation.getHeight()*1.5f,1f);
            if (CameraController.isCurrentNodeBonusArea()){
                // The bonus text uses computeFruitCount(), without the multipliers, so it can
                // differ from the amount added above.
                ViewGameplay.setScreen(new ScreenBonusMessage(407,ViewGameplay.getInstance(),"Congrats! \n +"+computeFruitCount()+" fruits from treasure",2000,Constants.BONUS_MESSAGE_STYLE,1));
            }
            // Cleared before starting the player's move so the move is triggered only once.
            if(autoMove){
                autoMove = false;
                ViewGameplay.player.startAutoMove(autoMoveDirection,this);
            }

            return true;
        }

        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraPosition) {
        SpineSkeleton.renderAt(batch,animation.spineSkeleton.skeleton,cameraPosition);
        // The tint is set after this frame's render, so it shows from the next paint onward.
        if(tintColor != null)animation.spineSkeleton.skeleton.setColor(tintColor);
        collision.draw(batch,cameraPosition);
    }

    @Override
    public void update() {
        saveOldParameters();

        // A collected treasure stops moving, but its animation and bounds still update this frame
        // before removal.
        if (collected) {
            remove = true;
        } else {
            if (path != null)
                moveAlongPath();
            else {
                // Bob Up and Down
                this.position.y += Utility.sin(bobPhase) * .5f;
                bobPhase+=7;
            }
        }

        animation.update();
        // The root bone scale is applied again after every animation update; a failure is only
        // logged, and the update goes on.
        try {
            animation.spineSkeleton.skeleton.getRootBone().setScale(1.5f);
        }catch (Exception e){
            Debug.log("Error While applying scale in TreasurePickUp");
        }
        collision.updateBounds();
        updateChildren();
    }

    public static void _deallocateStatic() {

    }

}
