/*
 * Implements the level's pick-up items: ammo, extra lives, health, treasure chests and other
 * kinds, chosen by an integer type. The constructors build a Spine skeleton animation and an AABB
 * collision box and pick an idle animation per type; the map-parameter constructor also reads
 * level-clear, watch-ad, auto-move, ground-snap and speed settings. Each update moves the item
 * along an optional path, can drop and snap it to the ground, advances the animation and the
 * watch-ad fill bar, and flags the item for removal once collected. Contact from an object with ID
 * 100 either runs collect(), which changes static player and backpack state, or, for watch-ad
 * items, drives a fill state that ends in a rewarded-ad request. The static lastPickUp and
 * ignoreCollsionTimer block repeated collisions with the same item until the timer ticks or the
 * item is reset.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.CollisionAABB;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.screens.ScreenBonusMessage;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

/**
 * Instances get ID 323 in the four-argument constructor, and both constructors play the type's
 * animation before anything else reads it.
 */
public class PickUps extends GameObject
{
    /**
     * Fill states for watch-ad items: DEFAULT goes to FILLING on first contact, FILLING goes to
     * FULL when the fill nears 100 or back to DEFAULT when it drains below 3 without contact, and
     * FULL returns to DEFAULT only through onAdReset.
     */
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_FILLING = 2;
    private static final int STATE_FULL = 1;

    /**
     * Per update, fillVelocity rises by 1.6 while touched and falls by 2.5 otherwise, kept between
     * 0 and 100. From rest, 63 touched updates give 100.8, clamped to 100.
     */
    private static final float FILL_ACCEL_UP = 1.6f;
    private static final float FILL_ACCEL_DOWN = -2.5f;
    private static final float FILL_MAX = 100f;
    private static final float FILL_MIN = 0f;
    private static final float FILL_MAX_VELOCITY = 100f;

    public int tickCount = 0;

    public int state = STATE_DEFAULT;
    public float fillVelocity;
    public float fillLevel;
    /**
     * Set by onCollision on each contact and cleared at the end of every updateFill, so it covers
     * only contact since the last update.
     */
    public boolean isHit = false;
    public String powerUpName = "";
    public int type;
    public int initialType;
    public int amount;
    public int spawnCount;
    public Bone adBone;
    public Bone rootBone;
    public boolean isLevelClearItem;
    /**
     * Static and shared by every pick-up. It is set when an ad is requested, so that item ignores
     * further contact. It is cleared when the collision timer ticks, on a subscription reward and
     * in onAdReset.
     */
    public static GameObject lastPickUp;
    public boolean isWatchAdItem;
    public boolean isAutoMove;
    public int autoMoveDirection;
    /**
     * Set to 50 for type 9 and 20 for type 10 by setAnimationForType. It is multiplied by the
     * fruit factors when a chest opens and divided by 5 to give the number of fruits spawned from
     * an empty chest.
     */
    public int rewardAmount;
    public int fruitSpawnCount = 0;
    /**
     * Starts at 1000, so the first fruit from an emptied chest spawns at once. Later fruits wait
     * until the counter passes 6 again.
     */
    public int spawnCooldown = 1000;
    public boolean isDeallocating = false;
    /**
     * Spawn point, restored by reset.
     */
    public Point startPosition;
    public boolean snapToGround;
    public String parentEntityName;
    public boolean isCollected;
    public boolean isLocked;
    public float initialSpeed;

    /**
     * Builds the base item first, then reads the level's parameters. parameters must be non-null.
     * A non-numeric movementSpeed or setOnGround value makes parseFloat throw
     * NumberFormatException.
     */
    public PickUps(float x, float y, int type, int amount, DictionaryKeyValue<String, String> parameters)
    {

        this(x, y, type, amount);

        this.attributes = parameters;

        if (parameters.get("additionProperty") != null)
        {
            // Only the value "levelClear", in any letter case, marks a level-clear item. Any other
            // value leaves it false.
            isLevelClearItem = ((String) parameters.get("additionProperty")).equalsIgnoreCase("levelClear");
        }

        // While this timer runs, onCollision ignores every contact. Only onAdReset starts it, and
        // update stops it when it ticks.
        ignoreCollsionTimer = new Timer(2);

        // The shrink percentages are set whenever the watchAd key is present in a non-ad-free
        // build. isWatchAdItem also requires ads to be neither blocked nor disabled at
        // construction time.
        if (!Game.adFreeBuild && parameters.get("watchAd") != null)
        {
            isWatchAdItem = !Game.adsBlocked && !Game.adsDisabled;
            this.shrinkPercentY = 30;
            this.shrinkPercentX = 30;

        }

        if(parameters.get("playerAutoMove") != null)
        {
            isAutoMove = true;
            // "right" in any case gives direction 1. Any other value gives -1.
            if(((String) parameters.get("playerAutoMove")).equalsIgnoreCase("right"))
            {
                autoMoveDirection = 1;
            }
            else
            {
                autoMoveDirection = -1;
            }
        }

        if(parameters.containsKey("setOnGround"))
        {
            // The value is parsed as a float and truncated, so "2.7" enables snapping but "0.9"
            // gives 0 and disables it. When the key is absent, snapToGround keeps its default of
            // false.
            if((int)Float.parseFloat((String) parameters.get("setOnGround")) != 0)
            {
                snapToGround = true;
            }
            else
            {
                snapToGround = false;
            }
        }

        // Replaces the zero velocity set by the four-argument constructor.
        velocity = new Point(5, 5);
        // A missing movementSpeed key yields speed 1.
        String movementSpeedChars = parameters.getOrDefault("movementSpeed", "1");
        movementSpeed = Float.parseFloat(movementSpeedChars);
        // Kept so reset can restore movementSpeed after it changes.
        initialSpeed = movementSpeed;

        // Makes the same type-keyed m().x calls as the four-argument constructor, again after the
        // parameter handling.
        if (type == 4) {
            animation.spineSkeleton.skeleton.m().x(1.5f);
        } else if (type == 6) {
            animation.spineSkeleton.skeleton.m().x(0.55f);
        } else if (type == 7) {
            animation.spineSkeleton.skeleton.m().x(1.0f);
        } else if (type == 8) {
            animation.spineSkeleton.skeleton.m().x(1.5f);
        }
    }

    @Override
    public void initialize() {
    }

    // Watch-ad pick-ups fill a progress bar while the player keeps touching them.
    private void updateFill() {
        if (state == STATE_FILLING) {
            if (isHit) {
                fillVelocity += FILL_ACCEL_UP;
            } else {
                fillVelocity += FILL_ACCEL_DOWN;
            }

            fillVelocity = Utility.clamp(FILL_MIN, FILL_MAX_VELOCITY, fillVelocity);

            fillLevel = Utility.lerp(fillLevel, fillVelocity, 0.1f);

            if (Math.abs(FILL_MAX - fillLevel) < 3) {
                onFillFull();
                state = STATE_FULL;
            }

            if (fillLevel < 3 && !isHit) {
                state = STATE_DEFAULT;
            }

        }

        // Cleared on every update in every state, so a FILLING item counts as touched only if
        // onCollision ran since the previous update.
        isHit = false;

    }

    private void onFillFull() {

    }

    /**
     * Order matters. The animation is chosen and advanced twice before the CollisionAABB is
     * created from it. The box is then scaled by 2, or by 1.25 for type 3 or lower, and its bounds
     * refreshed. velocity starts at zero here, and startPosition is a separate Point so later
     * moves of position leave it unchanged.
     */
    public PickUps(float x, float y, int PICK_UP_TYPE, int amount)
    {
        ID = 323;
        position = new Point(x, y);
        velocity = new Point();
        startPosition = new Point(x, y);


        this.amount = amount;
        this.type = PICK_UP_TYPE;
        this.initialType = type;

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.pickUpsAtlas, BitmapCacher.pickUpsSkeletonData));
        setAnimationForType(type);
        animation.update();
        animation.update();


        collision = new CollisionAABB(this,shrinkPercentX,shrinkPercentY);
        ((CollisionAABB) this.collision).aabb.setScale(2);
        // paint reads adBone to place the watch-ad icon.
        adBone = animation.spineSkeleton.skeleton.b("ad");
        if (PICK_UP_TYPE <= 3) {
            ((CollisionAABB) this.collision).aabb.setScale(1.25f);
        }
        collision.updateBounds();
        rootBone = animation.spineSkeleton.skeleton.b("root");
        gameObject = this;
        BitmapCacher.loadGenie();

        if (PICK_UP_TYPE == 4) {
            animation.spineSkeleton.skeleton.m().x(1.5f);
        } else if (PICK_UP_TYPE == 6) {
            animation.spineSkeleton.skeleton.m().x(0.55f);
        } else if (PICK_UP_TYPE == 7) {
            animation.spineSkeleton.skeleton.m().x(1.0f);
        } else if (PICK_UP_TYPE == 8) {
            animation.spineSkeleton.skeleton.m().x(1.5f);
        }

        // New items always begin outside the fill cycle.
        state = STATE_DEFAULT;
    }

    /**
     * Only the sound plays when the backpack's weapon type is -1. A different type with ammo left
     * replaces both count and type: holding type 1 with 5, picking type 2 with 10 gives type 2
     * with 10. The same type, or any type with count 0, adds to the count: holding type 1 with 5,
     * picking type 1 with 10 gives 15.
     */
    public static void addToBackpack(int pickUpType, int amount) {
        SoundManager.playSound(Constants.SOUND_WEAPON_PICKUP);
        if (PlayerBackpack.getWeaponType() != -1) {
            if (PlayerBackpack.getWeaponType() != pickUpType && PlayerBackpack.getWeaponCount() > 0) {
                PlayerBackpack.setWeaponCount(amount);
                PlayerBackpack.setWeaponType(pickUpType);
            } else {
                PlayerBackpack.setWeaponType(pickUpType);
                PlayerBackpack.setWeaponCount(PlayerBackpack.getWeaponCount() + amount);
            }
        }
    }

    public static void addToProfile(int pickUpType, int amount) {
        SoundManager.playSound(Constants.SOUND_WEAPON_PICKUP);
        // When the type differs from the stored one, savedWeaponCount is zeroed before
        // getWeaponCount()+amount is saved with the new type.
        if (pickUpType != PlayerProfile.loadWeaponType()) {
            PlayerProfile.savedWeaponCount = 0;
        }
        PlayerProfile.setWeaponCountAndType(PlayerProfile.getWeaponCount() + amount, pickUpType);
    }

    /**
     * Every path returns false. The guards run in order: pending reward, running ignore timer,
     * pick-ups disabled globally, and this item already holding lastPickUp. After them, only an
     * object with ID 100 acts, and only while the item is neither collected nor locked.
     */
    @Override
    public boolean onCollision(GameObject otherObject) {

        if(giveReward)return false;

        if (ignoreCollsionTimer.isRunning()) {
            return false;
        }
        if(Player.pickUpsDisabled) return false;
        if(lastPickUp != null && lastPickUp == this)return false;

        if (otherObject.ID == 100 && !isCollected && !isLocked) {
            Debug.log("pick up taken: " + this);
            // Watch-ad items return before collect(). First contact resets the fill and enters
            // FILLING, further contact keeps isHit set, and contact when FULL requests the
            // rewarded ad named "powerUp_" plus powerUpName. Setting lastPickUp first stops that
            // request from repeating on the next update.
            if (isWatchAdItem  ) {
                if(state == STATE_DEFAULT) {
                    resetFill();
                    isHit = true;
                    state = STATE_FILLING;
                }
                else if (state == STATE_FILLING)
                {
                    isHit = true;

                }
                else {
                    lastPickUp = this;
                    Game.showRewardedAdWithAnalytics(null, "powerUp_" + powerUpName, this);
                    PlayerInput.resetInputFlags();
                }

                return false;
            }
            collect();
            // Treasure types leave isCollected false and run their own auto-move inside collect().
            // This branch therefore handles auto-move for the other collected types, putting the
            // effect's draw index just below the player's.
            if(isCollected && isAutoMove)
            {
                Debug.log("isPlayerAutoMove: " + name);
                isAutoMove = false;
                ViewGameplay.player.startAutoMove(autoMoveDirection,this);
                Entity vfx =  VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT,position, 1,this,false,0,2.3f);
                if(vfx != null){
                    vfx.index = ViewGameplay.player.index - 1;
                }
            }
        }
        return false;

    }

    /**
     * Runs only while a chest shows its empty animation. It spawns one type 7 Fruit every 7
     * updates until rewardAmount/5 fruits exist, then flags removal. Type 9 with reward 50 gives
     * 10 fruits at updates 0, 7 and so on up to 63, and removal is flagged on update 63. Integer
     * division makes reward 20 give 4 fruits. A reward of 0 gives 0, so removal is flagged on the
     * first call.
     */
    private void spawnFruitsOverTime() {
        if (fruitSpawnCount < (rewardAmount / 5) && spawnCooldown > 6) {
            Fruit fruit = new Fruit(position.x, position.y, 7);
            fruit.collectSilently();
            fruit.spawnScale = GameManager.camera.getScale();
            spawnCooldown = 0;
            fruitSpawnCount++;
        }
        if (fruitSpawnCount == (rewardAmount / 5)) {
            remove = true;
        }
        spawnCooldown++;
    }

    /**
     * path.update returns the new direction from the current position. The step then scales it by
     * movementSpeed.
     */
    public void followPath() {
        velocity = path.update(position, velocity, movementSpeed);
        position.x += velocity.x * movementSpeed;
        position.y += velocity.y * movementSpeed;
    }

    /**
     * Draw order is the ad icon behind the skeleton, then the skeleton, then the fill bar, then
     * the collision debug outline. The icon's scale comes from adBone and the skeleton, capped at
     * 1. The icon is centred on adBone's coordinates and skipped whenever ads are blocked or
     * disabled at paint time.
     */
    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        if(isWatchAdItem) {
            float scale = (float) (adBone.h() * animation.spineSkeleton.skeleton.m().h());
            if (scale > 1) {
                scale = 1;
            }
            if(!Game.adsBlocked && !Game.adsDisabled)
            Bitmap.drawBitmapRotated(polygonSpriteBatch, BitmapCacher.watchAdIcon, adBone.o() - (BitmapCacher.watchAdIcon.getWidth() * scale) / 2 - cameraPosition.x, adBone.q() - (BitmapCacher.watchAdIcon.getHeight() * scale) / 2 - cameraPosition.y, BitmapCacher.watchAdIcon.getWidth() / 2, BitmapCacher.watchAdIcon.getHeight() / 2, 0, scale, scale);
        }
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPosition);
        if(tintColor != null) animation.spineSkeleton.skeleton.t(tintColor);
        paintFillBar(polygonSpriteBatch,cameraPosition);


        collision.debugDraw(polygonSpriteBatch, cameraPosition);
    }

    private void resetFill() {

        fillLevel = FILL_MIN;
        fillVelocity = FILL_MIN;
    }

    /**
     * Drawn only in FILLING, centred on the item's x and offset in y by 0.8 of the animation
     * height. Background, fill and frame are drawn in that order. The fill's source width is cut
     * to the fill fraction: a 200-pixel bar at fillLevel 50 shows 100 pixels. Its draw position
     * still uses the full bitmap width, so it starts at the background's left edge.
     */
    private void paintFillBar(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        if (state != STATE_FILLING) return;

        Bitmap bmp = BitmapCacher.adProgressBarBackground;

        float x = position.x - cameraPosition.x;
        float y = position.y - cameraPosition.y + animation.getHeight() * 0.8f;

        float fraction = fillLevel / FILL_MAX;

        Bitmap.drawBitmapFull(polygonSpriteBatch, bmp,
                x - bmp.getWidth() / 2, y - bmp.getHeight() / 2,
                -1, -1, -1, -1,
                255, 255, 255, 255,
                bmp.getWidth() / 2, bmp.getHeight() / 2,
                0,
                scaleX, scaleY
        );

        bmp = BitmapCacher.adProgressBarFill;

        Bitmap.drawBitmapFull(polygonSpriteBatch, bmp,
                x - bmp.getWidth() / 2, y - bmp.getHeight() / 2,
                0, 0,
                (int)(bmp.getWidth() * fraction), bmp.getHeight(),
                255, 255, 255, 255,
                bmp.getWidth() / 2, bmp.getHeight() / 2,
                0,
                scaleX, scaleY
        );

        bmp = BitmapCacher.adProgressBarFrame;

        Bitmap.drawBitmapFull(polygonSpriteBatch, bmp,
                x - bmp.getWidth() / 2, y - bmp.getHeight() / 2,
                -1, -1,
                -1, -1,
                255, 255, 255, 255,
                bmp.getWidth() / 2, bmp.getHeight() / 2,
                0,
                scaleX, scaleY
        );
    }

    /**
     * Null-safe: a null object is ignored, and otherwise the call is forwarded to onAdReset.
     */
    public static void resetObject(GameObject obj) {
        if (obj != null)
            obj.onAdReset();
    }

    @Override
    public void animationEvent(int eventId, float t, String stringEvent) {

    }

    /**
     * The cap is the special maximum while transformed or mounted, otherwise the normal one. The
     * gain is rounded up: with a cap of 10 and modifier 0.33, ceil(3.3) adds 4 and the total is
     * clipped to 10. Two later overrides ignore the gain in normal form. An active extra_health
     * booster sets HP to cap+2. Full-health mode then sets HP to 100, and that setting wins if
     * both apply.
     */
    public static void restoreHealth(float modifier) {
        int limit = Player.isTransformed || Player.isMounted ? Constants.PLAYER_MAX_HP_SPECIAL: Constants.PLAYER_MAX_HP;
        ViewGameplay.player.HP += (int) Math.ceil(modifier * limit);
        if (ViewGameplay.player.HP > limit)
            ViewGameplay.player.HP = limit;

        if(!Player.isTransformed && !Player.isMounted && BoosterManager.isActive("extra_health")){
            ViewGameplay.player.HP = limit+2;
        }

        if((Player.isFullHealthMode) && !Player.isTransformed && !Player.isMounted){
            ViewGameplay.player.HP = 100;
        }

        Debug.log("health " + ViewGameplay.player.HP);

    }

    /**
     * Called from the constructor and from reset, so rewardAmount and the health scales are
     * reapplied on every reset. Types 11 and 22 fall through to the default animation and then get
     * a fixed tint. Types 9 and 10 are the only ones given a reward amount.
     */
    private void setAnimationForType(int type)
    {
        switch (type)
        {
            case 12:
                animation.play(Constants.ANIM_NITRO, true, -1);
                break;
            case 21:
                animation.play(Constants.ANIM_SHIELD, true, -1);
                break;
            case 0:
                animation.play(Constants.ANIM_WEAPON0_AMMO, true, -1);
                break;
            case 1:
                animation.play(Constants.ANIM_WEAPON1_AMMO, true, -1);
                break;
            case 2:
                animation.play(Constants.ANIM_WEAPON2_AMMO, true, -1);
                break;
            case 3:
                animation.play(Constants.ANIM_WEAPON3_AMMO, true, -1);
                break;
            case 4:
                animation.play(Constants.ANIM_LIFE_1UP, true, -1);
                break;
            case 5:
                animation.play(Constants.ANIM_LIFE_2UP, true, -1);
                break;
            case 9:
                animation.play(Constants.ANIM_TREASURE1_IDLE, true, -1);
                rewardAmount = 50;
                animation.spineSkeleton.skeleton.m().x(2.5f);
                break;
            case 10:
                animation.play(Constants.ANIM_TREASURE2_IDLE, true, -1);
                rewardAmount = 20;
                animation.spineSkeleton.skeleton.m().x(2.5f);
                break;
            case 6:
                Debug.logLevel("Small Health6",(short)1);
                animation.play(Constants.ANIM_HEALTH, true, -1);
                scale = 0.45f;
                break;
            case 7:
                Debug.logLevel("MEDIUM_HEALTH7",(short)1);
                animation.play(Constants.ANIM_HEALTH, true, -1);
                scale = 1.1f;
                break;
            case 8:
                Debug.logLevel("EXTA_HEALTH8",(short)1);
                animation.play(Constants.ANIM_HEALTH, true, -1);
                scale = 1.5f;
                break;
            default:
                animation.play(Constants.ANIM_PICKUP_DEFAULT, true, -1);
                break;
        }
        if(type == 11 || type == 22)
        {
            tintColor = new Color(0,1f,0.84313726f,255);
            animation.spineSkeleton.skeleton.t(tintColor);
        }

    }

    /**
     * Applies the type's effect. Types not listed here, such as 11, 12, 20, 21 and 22, do nothing
     * and stay uncollected.
     */
    public void collect() {
        switch (type) {
            case 9:
                // A chest already opening, opened or empty returns at once, so touching it again
                // has no effect. Fruits are credited immediately as rewardAmount times both fruit
                // factors: with both factors at 1, type 9 gives 50. isCollected stays false so the
                // chest remains and can spawn fruits once empty.
                if (animation.animationId == Constants.ANIM_TREASURE1_OPEN || animation.animationId == Constants.ANIM_TREASURE1_EMPTY || animation.animationId == Constants.ANIM_TREASURE1_OPENED) return;
                VFX.playCongratulatoryVFX(this, position.x, position.y - animation.getHeight() * 1.5f, 1);
                animation.play(Constants.ANIM_TREASURE1_OPEN, false, 1);
                isCollected = false;
                SoundManager.playSound(Constants.SOUND_TREASURE);
                PlayerBackpack.collectFruits(rewardAmount * DoubleFruitsPowerUp.fruitState * Fruit.doubleFruitsMultiplier);
                if(isAutoMove)
                {
                    isAutoMove = false;
                    ViewGameplay.player.startAutoMove(autoMoveDirection,this);
                    Entity vfx = VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT,position, 1,this,false,0,2.3f);
                    if(vfx != null){
                        vfx.index = ViewGameplay.player.index - 1;
                    }
                }
                else {
                    VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0, 2.3f);
                }
                break;
            case 10:
                if (animation.animationId == Constants.ANIM_TREASURE2_OPEN || animation.animationId == Constants.ANIM_TREASURE2_EMPTY || animation.animationId == Constants.ANIM_TREASURE2_OPENED) return;
                VFX.playCongratulatoryVFX(this, position.x, position.y - animation.getHeight() * 1.5f, 1);
                animation.play(Constants.ANIM_TREASURE2_OPEN, false, 1);
                isCollected = false;
                SoundManager.playSound(Constants.SOUND_TREASURE);
                PlayerBackpack.collectFruits(rewardAmount * DoubleFruitsPowerUp.fruitState * Fruit.doubleFruitsMultiplier);

                if(isAutoMove)
                {
                    isAutoMove = false;
                    ViewGameplay.player.startAutoMove(autoMoveDirection,this);
                    Entity vfx =  VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT,position, 1,this,false,0,2.3f);
                    if(vfx != null){
                        vfx.index = ViewGameplay.player.index - 1;
                    }
                }
                else {
                    VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0, 2.3f);
                }
                break;
            case 6:
                // Health types 6, 7 and 8 restore a third, two thirds and all of the cap.
                // applyPowerUpEffect sets isCollected so update removes the item.
                applyPowerUpEffect();
                restoreHealth(0.33f);
                PlayerInput.unblockInput();
                VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT,position, 1,this,false,0,2.3f);
                VFX.playCongratulatoryVFX(this, position.x, position.y - animation.getHeight() * 1.5f, 1);
                break;
            case 7:
                applyPowerUpEffect();
                restoreHealth(0.66f);
                PlayerInput.unblockInput();
                VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT,position, 1,this,false,0,2.3f);
                VFX.playCongratulatoryVFX(this, position.x, position.y - animation.getHeight() * 1.5f, 1);
                break;
            case 8:
                applyPowerUpEffect();
                restoreHealth(1f);
                PlayerInput.unblockInput();
                VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT,position, 1,this,false,0,2.3f);
                VFX.playCongratulatoryVFX(this, position.x, position.y - animation.getHeight() * 1.5f, 1);
                break;
            case 5:
                // Type 5 adds two lives and type 4 adds one. Both show a floating message at the
                // item's screen position and a bonus screen when the camera node is a bonus area.
                isCollected = true;
                VFX.playCongratulatoryVFX(this, position.x, position.y - animation.getHeight() * 1.5f, 1);
                SoundManager.playSound(Constants.SOUND_EXTRA_LIFE);
                Player.lives += 2;
                VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT,position, 1,this,false,0,2.3f);
                ViewGameplay.map.messageQueue.addMessage("2 UP", 1500, new Point(Utility.toScreenX(position.x), Utility.toScreenY(position.y)), new Point(0, -1));
                if (CameraController.isCurrentNodeBonusArea()) {
                    ViewGameplay.setScreen(new ScreenBonusMessage(407, ViewGameplay.getInstance(), "Congrats! " , 2000, Constants.BONUS_MESSAGE_STYLE, 1));
                }
                break;
            case 4:
                isCollected = true;
                SoundManager.playSound(Constants.SOUND_EXTRA_LIFE);
                Player.lives++;
                VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT,position, 1,this,false,0,2.3f);
                ViewGameplay.map.messageQueue.addMessage("1 UP", 1500, new Point(Utility.toScreenX(position.x), Utility.toScreenY(position.y)), new Point(0, -1));
                VFX.playCongratulatoryVFX(this, position.x, position.y - animation.getHeight() * 1.5f, 1);
                if (CameraController.isCurrentNodeBonusArea()) {
                    ViewGameplay.setScreen(new ScreenBonusMessage(407, ViewGameplay.getInstance(), "Congrats! " , 2000, Constants.BONUS_MESSAGE_STYLE, 1));
                }
                break;
            case 0:
            case 1:
            case 2:
            case 3:
                isCollected = true;
                SoundManager.playSound(Constants.SOUND_AMMO_PICKUP);
                // Unlike addToBackpack, an empty backpack (type -1) takes this type here. A
                // different type with ammo left adds to the existing count instead of replacing
                // it: holding type 1 with 5, picking type 2 with 10 gives type 2 with 15.
                if (PlayerBackpack.getWeaponType() == -1) {
                    PlayerBackpack.setWeaponType(type);
                    PlayerBackpack.setWeaponCount(PlayerBackpack.getWeaponCount() + amount);
                } else {
                    if (PlayerBackpack.getWeaponType() != type && PlayerBackpack.getWeaponCount() > 0) {
                        PlayerBackpack.setWeaponCount(PlayerBackpack.getWeaponCount() + amount);
                        PlayerBackpack.setWeaponType(type);

                    } else {
                        PlayerBackpack.setWeaponType(type);
                        PlayerBackpack.setWeaponCount(PlayerBackpack.getWeaponCount() + amount);
                    }
                }


                // The profile is set to this pick-up's amount and type alone, not to the backpack
                // total.
                PlayerProfile.setWeaponCountAndType(amount, type);

                VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT,position, 1,this,false,0,2.3f);
                break;
            default:
                break;
        }

    }

    /**
     * Also marks the item collected, which is what makes update remove health pick-ups.
     */
    public final void applyPowerUpEffect() {
        ViewGameplay.player.healEffect.start(4.0f);
        ViewGameplay.player.onHealed();

        isCollected = true;

        if (!Player.isTransformed && !Player.isMounted) {
            ViewGameplay.player.voice.playHealSound();
        } else {
            SoundManager.playSound(Constants.SOUND_HEALTH_PICKUP);
        }
    }

    /**
     * Returns the item to its spawn state. The position comes back from startPosition, the speed
     * from initialSpeed, and velocity.x equals the speed while velocity.y is left as it was.
     */
    @Override
    public void reset() {
        super.reset();
        isDisabled = false;
        remove = false;
        isCollected = false;
        movementSpeed = initialSpeed;
        velocity.x = movementSpeed;
        position.x = startPosition.x;
        position.y = startPosition.y;

        if(path !=null)
            path.resetPath();


        // Re-attaches to the named parent entity when the map still has one. A missing name lookup
        // leaves the item unparented.
        if (parentEntityName != null)
        {
            Entity entity = (Entity) PolygonMap.namedEntities.get(parentEntityName);
            Debug.log("............entity add child: " + entity);
            if(entity!=null){
                entity.addChild(this);
            }
        }

        rotation = 0;
        // Replays the idle animation, which also resets rewardAmount and the tint, and refreshes
        // collision bounds from the new pose.
        setAnimationForType(type);
        animation.update();

        collision.updateBounds();
    }

    /**
     * Chains the chest animations. OPEN completes into OPENED with a green "+N fruits" message,
     * and OPENED completes into the looping EMPTY animation, with a bonus screen in bonus areas.
     * Type 9 is handled at OPENED and type 10 at OPEN, so the messages differ in order. The EMPTY
     * loop is what makes update start spawning fruits.
     */
    @Override
    public void animationStateComplete(int state) {
        if (state == Constants.ANIM_TREASURE1_OPENED) {
            if (CameraController.isCurrentNodeBonusArea()) {
                ViewGameplay.setScreen(new ScreenBonusMessage(407, ViewGameplay.getInstance(), "Congrats! +" + rewardAmount * DoubleFruitsPowerUp.fruitState * Fruit.doubleFruitsMultiplier + " fruits from treasure" , 2000, Constants.BONUS_MESSAGE_STYLE, 1));
            }
            animation.play(Constants.ANIM_TREASURE1_EMPTY, true, -1);
        } else if (Constants.ANIM_TREASURE1_OPEN == state) {
            animation.play(Constants.ANIM_TREASURE1_OPENED, false, 1);
            ViewGameplay.map.messageQueue.addColoredMessage("+" + rewardAmount * DoubleFruitsPowerUp.fruitState * Fruit.doubleFruitsMultiplier+ " " + LocalizationManager.getText("fruits."), 1500, new Point(Utility.toScreenX(position.x), Utility.toScreenY(position.y)), new Point(0, -1),  0, 255, 0, 1);
        } else if (Constants.ANIM_TREASURE2_OPEN == state) {
            animation.play(Constants.ANIM_TREASURE2_OPENED, false, 1);
            ViewGameplay.map.messageQueue.addColoredMessage("+" + rewardAmount * DoubleFruitsPowerUp.fruitState * Fruit.doubleFruitsMultiplier+ " " + LocalizationManager.getText("fruits."), 1500, new Point(Utility.toScreenX(position.x), Utility.toScreenY(position.y)), new Point(0, -1),  0, 255, 0, 1);
        } else if (Constants.ANIM_TREASURE2_OPENED == state) {
            if (CameraController.isCurrentNodeBonusArea()) {
                ViewGameplay.setScreen(new ScreenBonusMessage(407, ViewGameplay.getInstance(), "Congrats! \n +" + rewardAmount * DoubleFruitsPowerUp.fruitState * Fruit.doubleFruitsMultiplier + " fruits from treasure" , 2000, Constants.BONUS_MESSAGE_STYLE, 1));
            }
            animation.play(Constants.ANIM_TREASURE2_EMPTY, true, -1);
        }
    }

    @Override
    public void update() {

        // With a pending reward and an active subscription, the item is collected and removed at
        // once, skipping the rest of the update.
        if(giveReward && Game.subscriptionActive)
        {
            collect();
            remove = true;
            lastPickUp = null;
            return;
        }
        // When the ignore timer ticks, the item becomes touchable again.
        if (ignoreCollsionTimer.tick()) {
            lastPickUp = null;
            ignoreCollsionTimer.stop();
        }

        saveOldParameters();

        if(type == 20)
        {
            animation.spineSkeleton.skeleton.m().x(3f);
        }

        // A collected item is only flagged for removal, while uncollected ones keep following
        // their path and emptied chests keep spawning fruit.
        if (isCollected) {
            remove = true;
        } else {
            if (path != null) {
                followPath();
            }
            if (animation.animationId == Constants.ANIM_TREASURE2_EMPTY || animation.animationId == Constants.ANIM_TREASURE1_EMPTY) {

                spawnFruitsOverTime();
            }
        }

        // Gravity runs before alignment, so alignToGround probes one velocity step below the box's
        // bottom edge.
        if(snapToGround)
        {
            applyGravity();
            alignToGround();
        }

        // The animation is frozen while carried. For the two enlarged animations, m().x(2.5f) is
        // applied both before and after animation.update().
        if(!playerIsCarrying)
        {

            if (animation.animationId == Constants.ANIM_ENLARGED_PICKUP || animation.animationId == Constants.ANIM_ENLARGED_PICKUP_ALT)
                animation.spineSkeleton.skeleton.m().x(2.5f);

            animation.update();

            if (animation.animationId == Constants.ANIM_ENLARGED_PICKUP || animation.animationId == Constants.ANIM_ENLARGED_PICKUP_ALT)
                animation.spineSkeleton.skeleton.m().x(2.5f);

        }

        // Runs every update, even for non-watch-ad items, so isHit never carries over between
        // updates.
        updateFill();

        collision.updateBounds();

        updateChildren();
    }

    /**
     * Does nothing on the ground. Otherwise the fall speed grows by 0.5 per update up to 8,
     * reached after 16 updates from rest.
     */
    public void applyGravity(){
        if(isOnGround) return;

        velocity.y += 0.5f;
        if(velocity.y > 8f)velocity.y = 8f;
        position.y += velocity.y;

    }

    /**
     * No polygon below means the item is airborne and falls again next update. Otherwise the
     * crossing closest to the box's bottom edge is used, and y is rounded up from that crossing
     * minus 0.14 of the box height: a crossing at 500 with height 100 gives 486.
     */
    public void alignToGround(){
        CollisionPoly groundPoly = ViewGameplay.map.findPolyAt(position.x, position.y + collision.getHeight()/2 + velocity.y);
        if(groundPoly == null) {
            isOnGround = false;
            return;
        }
        float[] ints = groundPoly.intersectVerticalLine(position.x, position.y + collision.getHeight()/2);

        int index1 = Utility.getClosestIndex(ints, position.y + collision.getHeight() / 2);

        float intersection = ints[index1];

        position.y = (float)Math.ceil(intersection - (collision.getHeight() * 0.14f));
        isOnGround = true;
    }

    @Override
    public void deallocate() {

    }

    /**
     * Clears the global lock and starts the ignore timer, so contact is ignored until it ticks. It
     * also drops back to DEFAULT, so the next touch restarts the fill.
     */
    @Override
    public void onAdReset() {
        lastPickUp = null;
        ignoreCollsionTimer.start();
        state = STATE_DEFAULT;
    }

    /**
     * isDeallocating makes a nested call return at once while super._deallocateClass runs. The
     * flag is cleared afterwards so a later call works again.
     */
    @Override
    public void _deallocateClass()
    {
        if(isDeallocating)
        {
            return ;
        }

        isDeallocating = true;
        rootBone=null;
        if(startPosition!=null){
            startPosition.unlock();
        }
        startPosition=null;
        super._deallocateClass();

        isDeallocating = false;
    }

}
