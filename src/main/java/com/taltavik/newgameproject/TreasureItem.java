/*
 * A collectible pickup drawn from the shared pickups Spine skeleton, whose integer type picks its
 * animation, scale and reward: weapon ammo (0–3), extra lives (4, 5), healing (6–8) or fruit
 * chests (9, 10). onCollision either collects at once or runs a hold-to-fill progress bar that
 * ends in a rewarded ad. update moves the item along an optional path or drops it onto the ground,
 * advances animation and progress, and flags the item for removal once it is collected. The static
 * lastPicked, shared by all instances, blocks the item that launched an ad until onAdReset or the
 * ignore-collision timer clears it.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.screens.ScreenBonusMessage;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;

public class TreasureItem extends GameObject {
    /**
     * Spawn point; reset() moves the item back here, and _deallocateClass unlocks it before
     * dropping the reference.
     */
    public Point origin;
    public int amount;
    public int type;
    public int initialType;
    /**
     * Bone named "ad", used by paint to place the play button; Spine's findBone yields null when
     * the skeleton lacks that bone, so ad items need it.
     */
    public Bone adBone;
    public Bone rootBone;
    /**
     * While true, onCollision never collects the item.
     */
    public boolean locked;
    /**
     * Set by collect(); the next update then sets remove. Chest types set it back to false so the
     * chest stays alive while its fruits spawn.
     */
    public boolean collected;
    public boolean levelClearItem;
    /**
     * Enables the hold-then-watch-ad flow in onCollision and the play button in paint.
     */
    public boolean watchAdFlag;
    public boolean autoMoveFlag;
    /**
     * +1 when the playerAutoMove attribute is "right" in any case, otherwise -1.
     */
    public int autoMoveDirection;
    public  boolean setOnGroundFlag;
    /**
     * movementSpeed as read from attributes, kept so reset() can restore it after the path logic
     * changes movementSpeed.
     */
    public float baseSpeed;

    public int counter2 = 0;
    /**
     * Item that last opened a rewarded ad; onCollision ignores it until onAdReset or the
     * ignore-collision timer clears it.
     */
    public static GameObject lastPicked;
    /**
     * Ad flow state: 0 idle, 2 bar filling while touched, 1 bar full so the next touch shows the
     * ad.
     */
    public int phase = 0;
    /**
     * Bar fill from 0 to 100; progress eases toward targetProgress, which moves with touch input.
     */
    public float progress, targetProgress;
    /**
     * Set by onCollision and cleared at the end of every updateProgress, so the bar only keeps
     * filling while contact is reported every frame.
     */
    public boolean touchedThisFrame = false;
    public String powerUpName = "";
    /**
     * Base fruit count for chests (50 or 20, set in playAnimationFor); spawnFlyingItems releases
     * rewardAmount / 5 fruits.
     */
    public int rewardAmount;
    public int throwDirection;
    public String savedParentName;
    /**
     * spawnTimer starts at 1000 so the first fruit spawns on the very first loop frame, without
     * waiting for the 7-frame gap.
     */
    public int spawnedCount = 0, spawnTimer = 1000;
    /**
     * Re-entry guard so a nested call during super._deallocateClass returns at once.
     */
    public boolean deallocating = false;
    /**
     * Builds the base item, then applies level attributes; the flag values below depend on keys
     * being present, not only on their values.
     */
    public TreasureItem(float x, float y, int type, int amount, DictionaryKeyValue attributes) {
        this(x, y, type, amount);
        this.attributes = attributes;
        if (attributes.get("additionProperty") != null) {
            levelClearItem = ((String) attributes.get("additionProperty")).equalsIgnoreCase("levelClear");
        }
        // Two-second window that onAdReset starts and during which onCollision returns early.
        ignoreCollsionTimer = new FrameTimer(2f);
        if (!Game.subscriptionActive) {
            if (attributes.get("watchAd") != null) {
                // Having a watchAd key is enough; its value is ignored, and the flag stays false
                // when ads are blocked or disabled or a subscription is active.
                watchAdFlag = !Game.adsBlocked && !Game.adsDisabled;
                shrinkPercentY = 30;
                shrinkPercentX = 30;
            }
        }


        if (attributes.get("playerAutoMove") != null) {
            autoMoveFlag = true;
            if (((String) attributes.get("playerAutoMove")).equalsIgnoreCase("right")) {
                autoMoveDirection = 1;
            } else {
                autoMoveDirection = -1;
            }
        }

        if (attributes.containsKey("setOnGround")) {

            // The value is parsed as a float and truncated, so "0.5" gives false and "1.9" gives
            // true; a non-numeric value throws NumberFormatException.
            if((int) (Float.parseFloat((String) attributes.get("setOnGround")))!=0)
                setOnGroundFlag= true;
            else
                setOnGroundFlag= false;
        }

        this.velocity = new Point(5f, 5f);
        // Missing movementSpeed defaults to "1", so baseSpeed is 1.
        String movementSpeedValue = (String) attributes.getOrDefault("movementSpeed", "1");
        movementSpeed = Float.parseFloat(movementSpeedValue);
        baseSpeed = movementSpeed;

        // Types 4 and 8 enlarge to 1.5, type 6 shrinks to 0.55 and type 7 stays at 1; other types
        // keep the root scale playAnimationFor gave them, such as 2.5 for chests.
        if (type == 4) {
            animation.spineSkeleton.skeleton.getRootBone().setScale(1.5f);
        } else if (type == 6) {
            animation.spineSkeleton.skeleton.getRootBone().setScale(0.55f);
        } else if (type == 7) {
            animation.spineSkeleton.skeleton.getRootBone().setScale(1f);
        } else if (type == 8) {
            animation.spineSkeleton.skeleton.getRootBone().setScale(1.5f);
        }
    }
    public TreasureItem(float x, float y, int type, int amount) {
        super();
        // Fixed object ID shared by every TreasureItem.
        this.ID = 323;
        position = new Point(x, y);
        velocity = new Point();
        this.origin = new Point(x, y);
        this.amount = amount;
        this.type = type;
        this.initialType = type;
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.pickUpsAtlas, BitmapCacher.pickUpsSkeleton));

        playAnimationFor(type);
        // Two updates pose the skeleton before the collider below is built from it and the bones
        // are looked up.
        animation.update();
        animation.update();

        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        // Collider is doubled in size, except ammo types 0–3, which get 1.25 below.
        collision.boxCollider.setScale(2);
        adBone = (animation.spineSkeleton.skeleton.findBone("ad"));
        if (type <= 3) {
            collision.boxCollider.setScale(1.25f);
        }
        collision.updateBounds();

        rootBone = animation.spineSkeleton.skeleton.findBone("root");


        gameObject = TreasureItem.this;
        BitmapCacher.loadGenie();
        if (type == 4) {
            animation.spineSkeleton.skeleton.getRootBone().setScale(1.5f);
        } else if (type == 6) {
            animation.spineSkeleton.skeleton.getRootBone().setScale(0.55f);
        } else if (type == 7) {
            animation.spineSkeleton.skeleton.getRootBone().setScale(1f);
        } else if (type == 8) {
            animation.spineSkeleton.skeleton.getRootBone().setScale(1.5f);
        }
        // Starts with the ad flow idle; a first touch moves it to phase 2.
        phase = 0;
    }

    /**
     * Runs every frame but only acts in phase 2. A touched frame adds 1.6 to the target and an
     * untouched one removes 2.5, clamped to 0–100, and progress moves a tenth of the remaining
     * gap. Held from 0, the target hits 100 after 63 frames, and phase becomes 1 once progress is
     * within 3 of 100. Letting go drains it, and progress below 3 with no touch returns to phase
     * 0. On the first touched frame progress is only about 0.16, but the touch keeps phase at 2.
     */
    private void updateProgress() {
        if (phase == 2) {
            if (touchedThisFrame) {
                targetProgress += 1.6f;
            } else {
                targetProgress -= 2.5f;
            }
            targetProgress = Utility.clamp(0, 100, targetProgress);
            progress = Utility.lerp(progress, targetProgress, .1f);

            if (Math.abs(100 - progress) < 3) {
                onProgressFull();
                phase = 1;
            }

            if (progress < 3 && !touchedThisFrame) {
                phase = 0;
            }
        }

        touchedThisFrame = false;
    }

    /**
     * Static helper: with no weapon (type -1) only the sound plays. A different type while ammo
     * remains replaces the count; otherwise amount is added. Example: holding type 1 ×5, adding
     * type 2 ×3 gives type 2 ×3, and adding type 1 ×3 gives type 1 ×8.
     */
    public static void addCollectible(int type, int amount) {
        SoundManager.playSound(Constants.SOUND_COLLECT);
        if (PlayerBackpack.getWeaponType() == -1) {
            return;
        } else {
            if (PlayerBackpack.getWeaponType() != type) {
                if (PlayerBackpack.getWeaponCount() > 0) {
                    PlayerBackpack.setWeaponCount(amount);
                    PlayerBackpack.setWeaponType(type);
                    return;
                }
            }
        }
        PlayerBackpack.setWeaponType(type);
        PlayerBackpack.setWeaponCount(PlayerBackpack.getWeaponCount() + (amount));
    }

    /**
     * A type different from the saved profile type zeroes the count first, so the profile ends
     * with amount of the new type, or the old count plus amount when the type matches.
     */
    public static void addScore(int type, int amount) {
        SoundManager.playSound(Constants.SOUND_COLLECT);
        if (type != PlayerProfile.loadWeaponType()) {
            PlayerProfile.weaponCount = 0;
        }
        PlayerProfile.setWeaponCountAndType(PlayerProfile.getWeaponCount() + amount, type);
    }

    /**
     * The HP cap is HEAL_AMOUNT normally and HEAL_AMOUNT_ALT during a ride or cutscene. The heal
     * is ceil(cap × fraction), clamped to the cap; with a cap of 6 and fraction 0.33 that adds
     * ceil(1.98) = 2.
     */
    public static void healPlayer(float fraction) {
        int maxHp = (!Player.isRideActive && !Player.isCutsceneActive) ? Constants.HEAL_AMOUNT : Constants.HEAL_AMOUNT_ALT;
        ViewGameplay.player.HP += (int) Math.ceil(maxHp * fraction);
        if (ViewGameplay.player.HP > maxHp) ViewGameplay.player.HP = maxHp;

        // Outside ride and cutscene, the extra_health booster sets HP to cap + 2 whatever it was
        // before, and boss mode then overrides that with 100.
        if (!Player.isRideActive && !Player.isCutsceneActive&&BoosterManager.isActive("extra_health")) {
            ViewGameplay.player.HP = maxHp + 2;
        }
        if (Player.isBossMode && !Player.isRideActive && !Player.isCutsceneActive) {
            ViewGameplay.player.HP = 100;
        }
        Debug.log("health " + ViewGameplay.player.HP);
    }

    /**
     * Called when the bar fills in updateProgress; with no body, filling the bar only moves phase
     * to 1.
     */
    private void onProgressFull() {

    }

    /**
     * Draws only in phase 2. Background, fill and frame share one centre, placed above the item by
     * 0.8 of the animation height.
     */
    private void drawProgressBar(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        if (phase != 2) return;

        Bitmap bg = BitmapCacher.progressBarBackground;
        float centerX = position.x - cameraPoint.x;
        float centerY = (position.y - cameraPoint.y + animation.getHeight() * .8f);
        float per = progress / 100;

        //draw background
        Bitmap.drawBitmapFull(polygonSpriteBatch, bg, centerX - bg.getWidth() / 2, centerY - bg.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, bg.getWidth() / 2, bg.getHeight() / 2, 0, scaleX, scaleY);
        //draw fill
        bg = BitmapCacher.progressBarFill;
        // The fill's source width is cut to width × progress/100 while its left edge stays where
        // the full bar starts, so it grows from the left; at progress 50 half of it is drawn.
        Bitmap.drawBitmapFull(polygonSpriteBatch, bg, centerX - bg.getWidth() / 2, centerY - bg.getHeight() / 2, 0, 0, (int) (bg.getWidth() * per), bg.getHeight(), 255, 255, 255, 255, bg.getWidth() / 2, bg.getHeight() / 2, 0, scaleX, scaleY);
        //draw frame
        bg = BitmapCacher.progressBarFrame;
        Bitmap.drawBitmapFull(polygonSpriteBatch, bg, centerX - bg.getWidth() / 2, centerY - bg.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, bg.getWidth() / 2, bg.getHeight() / 2, 0, scaleX, scaleY);
    }


    /**
     * Static entry point for ad callbacks; a null object is skipped.
     */
    public static void resetAd(GameObject obj) {
        if (obj != null) obj.onAdReset();
    }

    /**
     * Maps a type to its looping animation; anything without a case, such as 20, plays the default
     * animation.
     */
    private void playAnimationFor(int type2) {
        switch (type2) {

            case 0:
                animation.play(Constants.ANIM_TYPE_0, true, -1);
                break;
            case 1:
                animation.play(Constants.ANIM_TYPE_1, true, -1);
                break;
            case 2:
                animation.play(Constants.ANIM_TYPE_2, true, -1);
                break;
            case 3:
                animation.play(Constants.ANIM_TYPE_3, true, -1);
                break;
            case 4:
                animation.play(Constants.ANIM_TYPE_4, true, -1);
                break;
            case 5:
                animation.play(Constants.ANIM_TYPE_5, true, -1);
                break;
            case 6:
                // Types 6–8 share the health animation and differ only in the scale field: 0.45,
                // 1.1 and 1.5.
                Debug.logLevel("Small Health6",(short)1);
                animation.play(Constants.ANIM_HEALTH, true, -1);
                scale=.45f;
                break;
            case 7:
                Debug.logLevel("MEDIUM_HEALTH7",(short)1);
                animation.play(Constants.ANIM_HEALTH, true, -1);
                scale=1.1f;
                break;
            case 8:
                Debug.logLevel("EXTA_HEALTH8",(short)1);
                animation.play(Constants.ANIM_HEALTH, true, -1);
                scale=1.5f;

                break;
            case 9://chest
                animation.play(Constants.ANIM_TYPE_9, true, -1);
                // Chests keep their reward here, so reset() restores it by replaying this method.
                rewardAmount = 50;
                animation.spineSkeleton.skeleton.getRootBone().setScale(2.5f);

                break;
            case 10://chest
                animation.play(Constants.ANIM_TYPE_10, true, -1);
                rewardAmount = 20;
                animation.spineSkeleton.skeleton.getRootBone().setScale(2.5f);
                break;
            case 11:
                animation.play(Constants.ANIM_DEFAULT, true, -1);
                break;
            case 12:
                animation.play(Constants.ANIM_TYPE_12, true, -1);
                break;

            case 21:
                animation.play(Constants.ANIM_TYPE_21, true, -1);
                break;
            case 22:
                animation.play(Constants.ANIM_DEFAULT, true, -1);
                break;
            default:
                animation.play(Constants.ANIM_DEFAULT, true, -1);
        }
        // The tint is stored in tintColor so paint can reapply it each frame.
        if (type2 == 11 || type2 == 22) {
            tintColor = new Color(0, 1, 0.8431373f, 255);
            animation.spineSkeleton.skeleton.setColor(tintColor);
        }
    }

    /**
     * Called from update while a chest plays a collect-loop animation. It spawns one type-7 Fruit
     * at the chest about every 7 frames, scaled to the camera zoom, then sets remove once
     * rewardAmount / 5 are out. With 50 that is 10 fruits over about 63 frames; with a reward
     * below 5 none spawn and the item is removed at once.
     */
    private void spawnFlyingItems() {
        if (spawnedCount < rewardAmount / 5 && spawnTimer > 6) {
            Fruit fruit = new Fruit(position.x, position.y, 7);
            fruit.collectSilently();
            fruit.scale = GameManager.camera.getZoom();
            spawnTimer = 0;
            spawnedCount++;
        }
        if (spawnedCount == rewardAmount / 5) remove = true;
        spawnTimer++;
    }

    private void resetProgress() {
        progress = 0f;
        targetProgress = 0f;
    }

    @Override
    public void _deallocateClass() {
        // deallocating is cleared after super returns, so a later deallocation can run again.
        if (deallocating) return;
        deallocating = true;
        rootBone=null;
        if(origin!=null){
            origin.unlock();
        }
        origin = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {
        // Chest sequences: START completes into a single IDLE pass and shows a floating "+N
        // fruits" text. IDLE completes into the looping LOOP, which update watches to spawn
        // fruits, and shows a bonus-area popup. The _2 animations follow the same chain. N is
        // rewardAmount × fruitState × doubleFruitsMultiplier, the same figure collect credits; for
        // example 50 × 1 × 2 shows +100.
        int anim = animationId;
        if (anim == Constants.ANIM_COLLECT_IDLE) {
            if (CameraController.isCurrentNodeBonusArea()) {
                ViewGameplay.setScreen(new ScreenBonusMessage(407, ViewGameplay.getInstance(), "Congrats! +" + (rewardAmount * DoubleFruitsPowerUp.fruitState * Fruit.doubleFruitsMultiplier) + " fruits from " + "treasure", 2000, Constants.POPUP_ICON, 1f));
            }
            animation.play(Constants.ANIM_COLLECT_LOOP, true, -1);
        } else if (Constants.ANIM_COLLECT_START == anim) {
            animation.play(Constants.ANIM_COLLECT_IDLE, false, 1);
            ViewGameplay.gameMap.effects.addStyledMessage("+" + (rewardAmount * DoubleFruitsPowerUp.fruitState * Fruit.doubleFruitsMultiplier) + " " + LocalizationManager.getText("fruits."), 1500, new Point(Utility.toScreenX(position.x), Utility.toScreenY(position.y)), new Point(0, -1), 0, 255, 0, 1f);
        } else if (Constants.ANIM_COLLECT_START_2 == anim) {
            animation.play(Constants.ANIM_COLLECT_IDLE_2, false, 1);
            ViewGameplay.gameMap.effects.addStyledMessage("+" + (rewardAmount * DoubleFruitsPowerUp.fruitState * Fruit.doubleFruitsMultiplier) + " " + LocalizationManager.getText("fruits."), 1500, new Point(Utility.toScreenX(position.x), Utility.toScreenY(position.y)), new Point(0, -1), 0, 255, 0, 1f);
        } else if (Constants.ANIM_COLLECT_IDLE_2 == anim) {
            if (CameraController.isCurrentNodeBonusArea()) {
                ViewGameplay.setScreen(new ScreenBonusMessage(407, ViewGameplay.getInstance(), "Congrats! \n +" + (rewardAmount * DoubleFruitsPowerUp.fruitState * Fruit.doubleFruitsMultiplier) + " fruits from " + "treasure", 2000, Constants.POPUP_ICON, 1f));
            }
            animation.play(Constants.ANIM_COLLECT_LOOP_2, true, -1);

        }
    }

    @Override
    public void initialize() {
    }

    /**
     * Skipped on the ground; otherwise fall speed grows by 0.5 per frame up to 8. An item built
     * with attributes starts at velocity.y 5, so its first step is 5.5 and it reaches the cap
     * after 6 frames.
     */
    public void applyGravity() {
        if(isOnGround)
            return;
        velocity.y += 0.5f;
        if (velocity.y > 8) {
            velocity.y = 8;
        }
        position.y += velocity.y;
    }
    /**
     * Clears the ad lock and restarts the ad flow from phase 0; the ignore timer stops an
     * immediate new trigger while the player still overlaps.
     */
    @Override
    public void onAdReset() {
        lastPicked = null;
        ignoreCollsionTimer.start();
        phase = 0;
    }

    @Override
    public boolean onCollision(GameObject other) {
        // Returns false on every path; the guards exit before any pickup while a reward is
        // pending, the ignore timer runs, the player auto-moves, or this item is the one that
        // opened the ad.
        if (giveReward) return false;
        if (ignoreCollsionTimer.isRunning()) return false;
        if (Player.isAutoMoving) return false;
        if (lastPicked != null && lastPicked == this) return false;

        // Only an object with ID 100 can pick the item up, and only while it is neither collected
        // nor locked.
        if (other.ID == 100 && !collected && !locked) {
            Debug.log("pick up taken: " + this);
            if (watchAdFlag) {
                // Phase 0 starts a fresh fill, phase 2 keeps it filling, and phase 1, reached when
                // the bar is full, opens the rewarded ad with this item as callback target.
                if (phase == 0) {
                    resetProgress();
                    touchedThisFrame = true;
                    phase = 2;
                } else {
                    if (phase == 2) {
                        touchedThisFrame = true;
                    } else {
                        // Set before the ad so repeated contact during the ad does not launch it
                        // again.
                        lastPicked = this;
                        Game.showRewardedAdWithAnalytics(null, "powerUp_" + powerUpName, this);
                        PlayerInput.resetInputFlags();
                    }
                }


            } else {
                collect();
                // Chests leave collected false, so this branch never runs for them; they start the
                // auto-move inside collect instead.
                if (collected && autoMoveFlag) {
                    Debug.log("isPlayerAutoMove: "+name);
                      autoMoveFlag=false;
                      ViewGameplay.player.startAutoMove(autoMoveDirection, this);
                      Entity ve = VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0f, 2.3f);
                      // Places the pickup effect one index below the player.
                      if (ve != null) ve.index = ViewGameplay.player.index - 1;
                }
            }
        }
        return false;
    }

    /**
     * The path returns a direction for the current position, and the step is that velocity times
     * movementSpeed.
     */
    public void moveAlongPath(){
        Point desiredVelocity = path.followPathWithScale(this.position, this.velocity, this.movementSpeed);

        // Update velocity and position
        this.velocity = desiredVelocity;
        this.position.x += this.velocity.x * this.movementSpeed;
        this.position.y += this.velocity.y * this.movementSpeed;
    }


    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        if (watchAdFlag) {
            // Button scale is the ad bone's scale times the root scale, capped at 1, and the
            // button is centred on the bone's world position.
            float s = adBone.getScaleX() * animation.spineSkeleton.skeleton.getRootBone().getScaleX();
            if (s > 1) s = 1;
            if (!Game.adsBlocked && !Game.adsDisabled) {
                Bitmap.drawBitmapRotated(polygonSpriteBatch, BitmapCacher.playButtonImage, adBone.getWorldX() - BitmapCacher.playButtonImage.getWidth() * s / 2f - cameraPoint.x, adBone.getWorldY() - BitmapCacher.playButtonImage.getHeight() * s / 2 - cameraPoint.y, BitmapCacher.playButtonImage.getWidth() / 2, BitmapCacher.playButtonImage.getHeight() / 2, 0, s, s);
            }
        }

        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPoint);

        if (tintColor != null) {
            // Applied after rendering, so the tint affects the next frame's draw.
            animation.spineSkeleton.skeleton.setColor(tintColor);
        }
        drawProgressBar(polygonSpriteBatch, cameraPoint);

        collision.draw(polygonSpriteBatch, cameraPoint);
    }

    public void collect() {
        // Types without a case (11 and up, apart from 9 and 10) do nothing here and stay
        // uncollected.
        switch (type) {

            case 0:
            case 1:
            case 2:
            case 3:
            {
                collected = true;
                SoundManager.playSound(Constants.SOUND_FRUIT_PICKUP);
                // Every branch ends with the backpack holding this type and its count raised by
                // amount; unlike addCollectible, a different type's count is never replaced.
                if (PlayerBackpack.getWeaponType() == -1)
                {
                    PlayerBackpack.setWeaponType(type);
                    PlayerBackpack.setWeaponCount(PlayerBackpack.getWeaponCount() + amount);
                } else if (PlayerBackpack.getWeaponType() != type)
                {
                    if (PlayerBackpack.getWeaponCount() > 0)
                    {
                        PlayerBackpack.setWeaponCount(PlayerBackpack.getWeaponCount() + amount);
                        PlayerBackpack.setWeaponType(type);
                    }
                    else
                    {
                        PlayerBackpack.setWeaponType(type);
                        PlayerBackpack.setWeaponCount(PlayerBackpack.getWeaponCount() + amount);
                    }
                }
                else
                {
                    PlayerBackpack.setWeaponType(type);
                    PlayerBackpack.setWeaponCount(PlayerBackpack.getWeaponCount() + amount);
                }
                // The profile stores only this pickup's amount and type, not the backpack total.
                PlayerProfile.setWeaponCountAndType(amount, type);
                VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0f, 2.3f);
            }
            break;
            case 4://1 UP
                collected = true;
                SoundManager.playSound(Constants.SOUND_ONE_UP);
                Player.lives++;
                VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0f, 2.3f);
                ViewGameplay.gameMap.effects.addMessage("1 UP", 1500, new Point(Utility.toScreenX(position.x), Utility.toScreenY(position.y)), new Point(0, -1));
                VFX.playCongratulatoryVFX(this, position.x, position.y - animation.getHeight() * 1.5f, 1);

                if (CameraController.isCurrentNodeBonusArea()) {
                    ViewGameplay.setScreen(new ScreenBonusMessage(407, ViewGameplay.getInstance(), "Congrats! " + "", 2000, Constants.POPUP_ICON, 1f));
                }
                break;
            case 5: {
                //2 UP
                collected = true;
                VFX.playCongratulatoryVFX(this, position.x, position.y - animation.getHeight() * 1.5f, 1);
                SoundManager.playSound(Constants.SOUND_ONE_UP);
                Player.lives++;
                Player.lives++;
                VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0f, 2.3f);
                ViewGameplay.gameMap.effects.addMessage("2 UP", 1500, new Point(Utility.toScreenX(position.x), Utility.toScreenY(position.y)), new Point(0, -1));

                if (CameraController.isCurrentNodeBonusArea()) {
                        ViewGameplay.setScreen(new ScreenBonusMessage(407, ViewGameplay.getInstance(), "Congrats! " + "", 2000, Constants.POPUP_ICON, 1f));
                }
            }
            break;
            case 6:
                //SMALL HEALTH
                prepareCollect();
                healPlayer(0.33f);
                PlayerInput.unblockInput();
                VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0f, 2.3f);
                VFX.playCongratulatoryVFX(this, position.x, position.y - animation.getHeight() * 1.5f, 1);
                break;
            case 7:
                // MEDIUM HEALTH
                prepareCollect();
                healPlayer(0.66f);
                PlayerInput.unblockInput();
                VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0f, 2.3f);
                VFX.playCongratulatoryVFX(this, position.x, position.y - animation.getHeight() * 1.5f, 1);
                break;
            case 8:
                //EXTRA HEALTH
                prepareCollect();
                healPlayer(1f);
                PlayerInput.unblockInput();
                VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0f, 2.3f);
                VFX.playCongratulatoryVFX(this, position.x, position.y - animation.getHeight() * 1.5f, 1);
                break;
            case 9:
                //Chest
                if (animation.animationId != Constants.ANIM_COLLECT_START && animation.animationId != Constants.ANIM_COLLECT_LOOP && animation.animationId != Constants.ANIM_COLLECT_IDLE) {
                    VFX.playCongratulatoryVFX(this, position.x, position.y - animation.getHeight() * 1.5f, 1);
                    animation.play(Constants.ANIM_COLLECT_START, false, 1);
                    collected = false;
                    SoundManager.playSound(Constants.SOUND_TREASURE);
                    // All fruits are credited here at once; the later flying fruits are spawned
                    // with collectSilently.
                    PlayerBackpack.collectFruits(rewardAmount * DoubleFruitsPowerUp.fruitState * Fruit.doubleFruitsMultiplier);

                    if(autoMoveFlag) {
                        autoMoveFlag = false;
                          ViewGameplay.player.startAutoMove(autoMoveDirection, this);

                          Entity e = VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0f, 2.3f);
                          if(e!=null) {
                             e.index = ViewGameplay.player.index - 1;
                          }
                    }else {
                          VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0f, 2.3f);
                    }
                }
                break;
            case 10:
                //Chest
                if (animation.animationId != Constants.ANIM_COLLECT_START_2 && animation.animationId != Constants.ANIM_COLLECT_LOOP_2 && animation.animationId != Constants.ANIM_COLLECT_IDLE_2) {
                    VFX.playCongratulatoryVFX(this, position.x, position.y - animation.getHeight() * 1.5f, 1);
                    animation.play(Constants.ANIM_COLLECT_START_2, false, 1);
                    collected = false;
                    SoundManager.playSound(Constants.SOUND_TREASURE);
                    PlayerBackpack.collectFruits(rewardAmount * DoubleFruitsPowerUp.fruitState * Fruit.doubleFruitsMultiplier);

                    if (autoMoveFlag) {
                        autoMoveFlag = false;
                        ViewGameplay.player.startAutoMove(autoMoveDirection, this);

                        Entity e = VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0f, 2.3f);
                        if(e!=null) {
                            e.index = ViewGameplay.player.index - 1;
                        }
                    }else {
                        VFX.playVFX(VFX.VFX_PICKE_UP_BIG_EFFECT, position, 1, this, false, 0f, 2.3f);
                    }

                }
                break;

        }
    }

    @Override
    public void reset() {
        // Restores the spawn state: visible, not removed or collected, speed and position from
        // saved values, path at its start, and reattached to the named parent when it still exists
        // in LevelMap.namedObjects.
        super.reset();
        isDisabled = false;
        remove = false;
        this.collected = false;
        movementSpeed = baseSpeed;
        velocity.x = movementSpeed;
        this.position.x = origin.x;
        this.position.y = origin.y;
        if(path!=null) {
            path.snapToStart();

        }
        if(savedParentName!=null) {
            Entity parent = (Entity) LevelMap.namedObjects.get(savedParentName);
            Debug.log("............entity add child: "+parent);
            if(parent!=null) {
                parent.addChild(this);
            }
        }
        this.rotation = 0;
        // Replaying the type animation takes a chest out of its collect animations and sets its
        // rewardAmount again.
        playAnimationFor(type);
        animation.update();
        collision.updateBounds();
    }

    @Override
    public void update() {
        // With a subscription a pending reward is collected straight away, without the ad flow.
        if(giveReward && Game.subscriptionActive){
            collect();
            remove = true;
            lastPicked = null;
            return;
        }
        // When the two-second window ends, the ad lock is lifted and the timer stops.
        if (ignoreCollsionTimer.tickAndCheckExpired()) {
            lastPicked = null;
            ignoreCollsionTimer.stop();
        }
        saveOldParameters();
        // Type 20 has its root scale forced to 3 every frame.
        if (type == 20) {
            animation.spineSkeleton.skeleton.getRootBone().setScale(3f);
        }
        if (collected) {
            remove = true;
        } else {
            if(path!=null){
                moveAlongPath();
            }
            // Only chests reach these loop animations, through animationStateComplete.
            if (animation.animationId == Constants.ANIM_COLLECT_LOOP_2 || animation.animationId == Constants.ANIM_COLLECT_LOOP) {
                spawnFlyingItems();
            }
        }

        // Gravity runs before the ground snap, so snapToGround probes ahead by the new fall speed.
        if(setOnGroundFlag) {
            applyGravity();
            snapToGround();
        }

        // While carried, the animation is frozen at its current pose.
        if (!playerIsCarrying) {
            // The 2.5 root scale is set on both sides of animation.update so it holds for these
            // two animations.
            if (animation.animationId == Constants.ANIM_SPEED_A || animation.animationId == Constants.ANIM_SPEED_B) {
                animation.spineSkeleton.skeleton.getRootBone().setScale(2.5f);
            }
            animation.update();
            if (animation.animationId == Constants.ANIM_SPEED_A || animation.animationId == Constants.ANIM_SPEED_B) {
                animation.spineSkeleton.skeleton.getRootBone().setScale(2.5f);
            }
        }
        // updateProgress must run after onCollision has marked this frame's touch, since it clears
        // touchedThisFrame.
        updateProgress();
        collision.updateBounds();
        updateChildren();
    }

    /**
     * Starts 4 units of invincibility and the hurt timers, marks the item collected, and picks the
     * health sound, or the power-up sound during a ride or cutscene.
     */
    public final void prepareCollect() {
        ViewGameplay.player.invincibilityTimer.setDuration(4);
        ViewGameplay.player.startHurtTimers();
        this.collected = true;
        if (!Player.isRideActive && !Player.isCutsceneActive) {
            SoundManager.playSound(Constants.SOUND_HEALTH_TAKEN);
            return;
        }
        SoundManager.playSound(Constants.SOUND_POWER_UP);
    }

    public void snapToGround() {
        // Probes for a collider at the item's bottom edge plus this frame's fall; without one the
        // item stays airborne and keeps falling next frame.
        CollisionPoly ground = ViewGameplay.gameMap.findColliderAt(this.position.x, this.position.y + this.collision.getHeight() / 2 + velocity.y);
        if (ground == null) {
            isOnGround = false;
            return;
        }

        float[] intersections = ground.intersectVerticalLine(this.position.x, this.position.y + this.collision.getHeight() / 2);
        // Of the points where a vertical line through x crosses the collider, the one nearest the
        // bottom edge is used.
        int index = Utility.nearestIndex(intersections, this.position.y + this.collision.getHeight() / 2);
        // Example: crossing at 500 with collider height 40 gives ceil(500 − 5.6) = 495.
        position.y = (float) Math.ceil(intersections[index] - this.collision.getHeight() * .14f); //lifts the item slightly above the ground
        this.isOnGround = true;
    }



}
