/*
 * Drives a boss enemy as a mode-based state machine. Each frame, update() runs the current mode's
 * updater, applies gravity and ground snapping while alive, and expires the hit list. It then
 * refreshes the boss health bar, advances the Spine animation, pins attached fruits to their bones
 * and prunes finished minions. Most transitions fire when animations complete:
 * animationStateComplete sends idle, laugh, slap, rise, dance and hurt completions to setIdleMode
 * or chooseAttack. Damage comes only through onCollision into takeDamage, which releases fruits,
 * throws spike balls and may enter HURT or die, and the death animation leads to BABY mode and the
 * player's onBossDefeated. initBoss builds the timers, bones, fruits and collider that update()
 * needs, and reset reruns it from the stored spawn arguments.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.newgameproject.BouncingEnemy;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EnemySpawner;
import com.taltavik.newgameproject.Fruit;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ObjectSpawner2;
import com.taltavik.newgameproject.ShuffleBag;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.hud.BossHealthBar;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.PlayerStateLand;

public class BossUraka extends Enemy {
    /**
     * updateCurrentMode routes each mode to a per-frame updater, and setMode can enter only the
     * five attack modes it lists.
     */
    public enum Mode {
        IDLE, ATTACK_ROOTATOR, ATTACK_SLAP, ATTACK_RISE, ATTACK_DANCE,ATTACK_WALK, HURT,DIE,BABY,ATTACK_THROW_SPIKE_BALL,ROTATING_ATTACK
    }
    /**
     * One fifth of the base HP, truncated to int. For example, a base of 100 gives 20, and
     * nextFruitThreshold drops by this amount each time HP reaches it.
     */
    public static final int HP_STEP = (int) (Constants.BOSS_URAKA_HP * 0.2f);
    /**
     * A quarter of the base HP. isLowHp is set only when a threshold crossing leaves HP below
     * this, and from then on fruit release stops, attack weights change and the rootator attack
     * skips its slap-timer spikes.
     */
    public static final float LOW_HP_THRESHOLD = Constants.BOSS_URAKA_HP * 0.25f;
    /**
     * Turn points for the rootator attack: 160 and 640 from initBoss, then recomputed as 20% and
     * 80% of the paint rect width on every setAttackRootator call.
     */
    public int minX;
    public int maxX;

    /**
     * Horizontal gap to targetX, refreshed every rootator frame; the boss turns once it is 4 or
     * less.
     */
    public float distanceToTarget;
    /**
     * Bag over the fruit bones; getHandBone draws the next bone from it, so each projectile starts
     * at the bone it returns.
     */
    public ShuffleBag boneList;
    public float targetX;
    public int direction;
    /**
     * Turns taken at rootator targets; arrivals with a count of 0, 1 or 2 turn the boss, and the
     * next arrival ends the attack.
     */
    public int rotateCount;
    /**
     * Player x captured when a walk starts or a walk is blocked; updateAttackWalk stops the walk
     * sound within 200 of it.
     */
    public float playerX;
    public FrameTimer riseTimer;
    public FrameTimer slapTimer;
    public FrameTimer danceTimer;
    public FrameTimer idleTimer;
    public ColorTinter effectController;
    /**
     * Latched true once the player's land state finishes its animation; setIdleMode reads it to
     * pick laugh over idle and then clears it.
     */
    public boolean playerLanded;
    public Mode mode;
    public Mode previousMode;
    /**
     * Parallel to fruits: entry i is the bone that fruit i follows in syncFruitPositions.
     * releaseFruit removes the same index from both lists so they stay aligned.
     */
    public ArrayList handBones;
    public ArrayList fruits;
    public float hpPerFruit;

    /**
     * HP mark below which the next fruit drops; it falls by hpPerFruit for each release.
     */
    public float fruitHpRemaining;
    /**
     * HP mark that forces HURT mode when reached. It starts at base HP minus HP_STEP and drops one
     * HP_STEP per crossing.
     */
    public int nextFruitThreshold;
    public boolean isLowHp;
    public FrameTimer urakaHitTimer;
    /**
     * Objects that have already damaged the boss, keyed by the object itself; it is cleared when
     * urakaHitTimer expires.
     */
    public DictionaryKeyValue hitList;
    /**
     * Enemies spawned by the dance attack, capped at 4 by canSpawnMinion; die and reset empty it.
     */
    public ArrayList minions;

    public FrameTimer babyTimer;
    public boolean hasPlayedHurtAnim;
    /**
     * Reused buffer for the camera view rect when deciding whether to create the health bar.
     */
    public Rect healthRect = new Rect();
    /**
     * Guards _deallocateClass against re-entry while it tears down fruits, minions and the
     * superclass.
     */
    public boolean isDeallocatingBossUraka = false;
    /**
     * The spawn arguments are kept so that reset can call initBoss again with the same values; the
     * HP passed to super is overwritten there.
     */
    public BossUraka(float x, float y, DictionaryKeyValue params) {
        super(Constants.BOSS_URAKA_HP, -1, -1, -1, -1);
        spawnX = x;
        spawnY = y;
        spawnParams=params;
        initBoss(x, y, params);
    }
    public float spawnX;
    public float spawnY;
    public DictionaryKeyValue spawnParams;
    private void checkPlayerDanceDone() {
        if (PlayerStateLand.instance != null && PlayerStateLand.instance.animDone)
            playerLanded=true;
    }

    /**
     * Snaps the boss itself onto ground. It probes the map at its x and vertical centre and, only
     * while velocity.y is 0 or more, moves position.y so that position.y plus half the collision
     * height equals the chosen surface y.
     */
    private void updatePlayerLanding() {
        float playerCenterY = position.y + collision.getHeight() / 2;
        CollisionPoly h2 = ViewGameplay.gameMap.findUnflaggedCollider(position.x, playerCenterY);
        if (h2 != null && velocity.y >= 0) {
            isOnGround = true;
            float surfaceY = Utility.nearestValue(h2.intersectVertical(position.x), playerCenterY);
            position.y = surfaceY - collision.getHeight() / 2;
        }
    }

    /**
     * Fixed damage for two object IDs (329 gives 1, 235 gives 7); any other enemy deals 5 and
     * anything else deals its own damage field. Since onCollision lets through only enemies and ID
     * 329, the 329 case gives the 1-damage hits that skip HURT in takeDamage.
     */
    private int getDamageFrom(GameObject other){
        switch(other.ID) {
            case 329:return 1;
            case 235:return 7;
            default:{
                if (other.isEnemy)
                    return 5;
                else
                    return other.damage;
            }
        }
    }

    /**
     * Entered when the death animation completes. It zeroes damage, and babyTimer's expiry in
     * updateBaby reports the defeat to the player.
     */
    private void setBabyMode() {
        mode = Mode.BABY;
        animation.play(Constants.URAKA_BABY, false, -1);
        babyTimer.start();
        damage = 0;
    }

    /**
     * Only at normal HP does hurt start idleTimer, whose expiry in updateHurt throws one extra
     * spike ball. At low HP, the first hurt plays URAKA_HURT_2 once and later hurts play
     * URAKA_HURT.
     */
    private void setHurtMode() {
        mode = Mode.HURT;
        SoundManager.stopSound(Constants.SOUND_URAKA_LAUGH);
        SoundManager.stopSound(Constants.SOUND_URAKA_WALK);
        SoundManager.playSound(Constants.SOUND_URAKA_HURT);
        VFX.playCongratulatoryVFX(this,0,0,1);
        if (!isLowHp) {
            idleTimer.start();
            animation.play(Constants.URAKA_HURT, false, 1);
        }else {
            if (!hasPlayedHurtAnim) {
                animation.play(Constants.URAKA_HURT_2, false, 1);
                hasPlayedHurtAnim = true;
            }else
                animation.play(Constants.URAKA_HURT, false, 1);
        }
    }

    /**
     * Bone world coordinates are added to position throughout this class, so the laugh VFX is
     * placed at bone2 offset from the boss.
     */
    private void setIdleMode() {
        previousMode = mode;
        mode = Mode.IDLE;
        if (playerLanded) {
            SoundManager.playSound(Constants.SOUND_URAKA_LAUGH);
            Bone bone2 = animation.spineSkeleton.skeleton.findBone("bone2");
            VFX.playVFX(VFX.VFX_LAUGH, new Point(position.x+bone2.getWorldX(), position.y+bone2.getWorldY()), 1, this,false,0,2);
            animation.play(Constants.URAKA_LAUGH,true,1);
        }else {
            animation.play(Constants.URAKA_IDLE, true, 2);
        }
        // Cleared on every idle entry, so one player landing yields at most one laugh.
        playerLanded=false;
    }
    /**
     * Dies if HP has run out. Otherwise it stops idleTimer, so the extra spike ball only fires if
     * the timer expired during the animation, and it picks a new attack directly without passing
     * through idle.
     */
    private void onHurtAnimEnd(){
        if (HP <= 0){
            die();
            return;
        }
        idleTimer.stop();
        chooseAttack();
    }
    private void onIdleAnimEnd(){
        chooseAttack();
    }
    /**
     * Creates fresh timers on every initBoss call, including the one made from reset.
     */
    private void initTimers() {
        babyTimer = new FrameTimer(3.0f);
        urakaHitTimer = new FrameTimer(3.0f);
        slapTimer = new FrameTimer(0.3f);
        riseTimer = new FrameTimer(3.0f);
        danceTimer = new FrameTimer(1.5f);
        idleTimer = new FrameTimer(1);
    }
    /**
     * Ignored in BABY mode. Every accepted hit throws a spike ball, even a killing one, because
     * spawnSpikeBall runs before the zero check. For example, with base 100, HP_STEP 20 and a
     * threshold of 80: a 5-damage hit from 95 to 90 enters HURT since dmg > 1, while a 1-damage
     * hit from 82 to 81 does not.
     */
    private void takeDamage(int dmg) {
        if (mode == Mode.BABY) return;
        this.effectController.flashHit();

        HP -= dmg;
        spawnFruitsIfNeeded();
        spawnSpikeBall();
        if (HP <= 0) {
            HP = 0;
            die();
            return;
        }

        // Runs after the zero check, so a crossing that also kills goes to die. One HP_STEP is
        // subtracted per hit, so with a threshold of 80 a 45-damage hit from 100 to 55 leaves the
        // threshold at 60.
        if (HP - nextFruitThreshold <= 0) {
            nextFruitThreshold -= HP_STEP;
            if (HP < LOW_HP_THRESHOLD) isLowHp = true;
            setHurtMode();
            return;
        }
        if(dmg>1)
            setHurtMode();

    }

    /**
     * Once babyTimer expires, the timer is stopped so the defeat is reported to the player a
     * single time.
     */
    private void updateBaby(){
        if (babyTimer.tickAndCheckExpired()) {
            SoundManager.playSound(Constants.SOUND_CALLING_BIRD);
            babyTimer.stop();
            ViewGameplay.player.onBossDefeated(this);
        }
    }

    /**
     * Creates the shared bar only once the boss lies inside the camera view, and after that scales
     * it to HP/maxHP each frame. The float cast keeps the ratio fractional: 30 of 120 gives 0.25.
     */
    private void updateHealthBar() {
        BossHealthBar bar = HUDManager.bossHealthBar;
        if (bar == null) {
            CameraController.copyViewRect(healthRect);
            if(isInsideRect(healthRect)){
                HUDManager.bossHealthBar = new BossHealthBar();
            }
        } else {
            bar.setScale((float) HP / maxHP);
        }
    }


    private void updateHurt(){
        if (idleTimer.tickAndCheckExpired())
            spawnSpikeBall();

    }
    private void updateIdle() {}
    /**
     * IDLE and ATTACK_SLAP have no per-frame work, so those modes advance only through
     * animationStateComplete.
     */
    private void updateCurrentMode() {
        switch (mode) {
            case IDLE:          updateIdle(); break;
            case ATTACK_ROOTATOR:        updateAttackRootator();  break;
            case ATTACK_SLAP:   updateAttackSlap();   break;
            case ATTACK_RISE:   updateAttackRise();   break;
            case ATTACK_DANCE:  updateAttackDance();  break;
            case ATTACK_WALK: updateAttackWalk(); break;
            case HURT:          updateHurt();         break;
            case DIE:           updateDie();         break;
            case BABY:           updateBaby();         break;
            case ATTACK_THROW_SPIKE_BALL: updateRotatingAttack(); break;
        }
    }
    /**
     * Walks until blocked, then turns and re-reads the player x. Coming within 200 of that x stops
     * only the walk sound, and the mode itself continues.
     */
    public final void updateAttackWalk(){
        if(!isBlockedAheadOrHere()) moveForward();
        else {
            playerX = ViewGameplay.player.position.x;
            reverseDirection();
        }
        if (Math.abs(position.x - playerX) <= 200) resetFlagX();
    }
    /**
     * Drops minions whose remove flag is set, so canSpawnMinion counts only live ones.
     */
    public final void removeDeadMinions() {
        for (int i = 0; i < minions.size(); i++) {
            Enemy enemy = (Enemy) minions.get(i);
            if(enemy.remove)minions.removeAt(i);
        }
    }
    /**
     * Probes the map at the leading edge, half the animation width ahead in the facing direction,
     * and at the boss's own position.
     */
    public final boolean isBlockedAheadOrHere() {
        return (ViewGameplay.gameMap.findColliderAt(position.x + direction * (animation.getWidth() / 2), position.y) != null) || ViewGameplay.gameMap.findColliderAt(position.x, position.y) != null;
    }

    /**
     * Forwards to onSpecialAnim, whose body here is empty.
     */
    @Override
    public void onFrozenHit(boolean bubbleLock) {
        onSpecialAnim(1);
    }

    /**
     * Expiry empties hitList, so objects that hit before can damage the boss again.
     */
    public final void updateHitTimer() {
        if(urakaHitTimer.tickAndCheckExpired()) {
            urakaHitTimer.stop();
            hitList.clear();
        }
    }

    /**
     * Only the five listed attack modes are entered; any other value, including IDLE from
     * chooseAttack, returns and leaves mode unchanged.
     */
    public void setMode(Mode mode) {
        switch (mode){
            default: return;
            case ATTACK_ROOTATOR: setAttackRootator(); return;
            case ATTACK_SLAP:setAttackSlap();return;
            case ATTACK_RISE:setAttackRise();return;
            case ATTACK_DANCE:setAttackDance();return;
            case ATTACK_WALK:setAttackWalk();return;
        }
    }

    /**
     * Dance spawns minions through updateAttackDance, and its completion returns to idle via
     * onDanceAnimEnd.
     */
    public void setAttackDance() {
        mode = Mode.ATTACK_DANCE;
        animation.play(Constants.URAKA_DANCE, false, 3);
        danceTimer.start();
    }

    /**
     * Stops the boss sounds and music, kills minions and clears isAlive, so update skips gravity
     * and ground snapping. The Game notification is sent only outside a level sequence, and
     * URAKA_DIE's completion leads to setBabyMode.
     */
    public void die() {
        SoundManager.stopSound(Constants.SOUND_URAKA_WALK);
        SoundManager.stopSound(Constants.SOUND_URAKA_LAUGH);
        isAlive=false;
        mode = Mode.DIE;
        animation.play(Constants.URAKA_DIE, false, 1);
        MusicManager.stopAndClearMusic();
        killMinions();
        if(!LevelInfo.sequenceActive)
            Game.onAdNotified("YOUR_ACHIEVEMENT_ID");
        damage=0;
    }

    /**
     * Loops the rise-start clip until riseTimer expires in updateAttackRise.
     */
    public void setAttackRise() {
        mode = Mode.ATTACK_RISE;
        animation.play(Constants.URAKA_RISE_START, true, 1);
        riseTimer.start();
    }

    @Override
    public boolean onSubCollision(GameObject other) {
        return false;
    }

    /**
     * targetX first holds the larger of the two camera-adjusted edge distances, and it is compared
     * with position.x only to decide whether to roll the direction at random. It is then replaced
     * by minX or maxX for the chosen direction. The slap timer that throws leaves starts only at
     * normal HP.
     */
    public void setAttackRootator() {
        mode = Mode.ATTACK_ROOTATOR;
        animation.play(Constants.URAKA_ROTATE_START, false, 1);
        if(!isLowHp)
            slapTimer.start();

        minX = (int) (LevelMap.paintRect.getWidth() * 0.20f);
        maxX = (int) (LevelMap.paintRect.getWidth() * 0.80f);

        float leftDistance = Math.abs(position.x - (minX - ViewGameplay.gameMap.cameraOffset.x));
        float rightDistance = Math.abs(position.x - (maxX - ViewGameplay.gameMap.cameraOffset.x));
        targetX = leftDistance > rightDistance ? leftDistance : rightDistance;

        if (targetX > position.x)
            direction = PlatformService.randomInt(2) != 0 ? -1 : 1;
        targetX = getRotatorSpeed();
        // Movement per frame along direction; updateAttackRootator sets it to 0 at a turn while
        // the start clip is still playing.
        velocity.x = 4;
        rotateCount = 0;
        if (!SoundManager.isSoundPlaying(Constants.SOUND_URAKA_WALK))
            SoundManager.playSound(Constants.SOUND_URAKA_WALK);
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point offset) {

    }

    /**
     * Picks the right or left slap clip by which side of the boss the player stands on.
     */
    public void setAttackSlap() {
        mode = Mode.ATTACK_SLAP;
        if (ViewGameplay.player.position.x > position.x)
            animation.play(Constants.URAKA_SLAP_RIGHT, true, 1);
        else
            animation.play(Constants.URAKA_SLAP_LEFT, true, 1);
    }

    /**
     * Faces toward the player's current x and moves 2 per frame.
     */
    public void setAttackWalk() {
        mode = Mode.ATTACK_WALK;
        animation.play(Constants.URAKA_WALK, true, -1);

        SoundManager.playSound(Constants.SOUND_URAKA_WALK);

        playerX = ViewGameplay.player.position.x;
        direction = (position.x > playerX) ? -1 : 1;
        velocity.x = 2;
    }

    /**
     * Within 200 units horizontally the boss always slaps. Otherwise a roll with cases 0, 1 and 2
     * favours rise two to one at low HP and dance two to one at normal HP; for example, roll 1
     * gives rise at low HP but dance otherwise.
     */
    public void chooseAttack() {
        Mode nextMode = Mode.IDLE;

        if (distanceToPlayer() < 200.0f) {
            nextMode = Mode.ATTACK_SLAP;
        }else {
            if (isLowHp) {
                int attack = PlatformService.randomInt(3);
                switch (attack) {
                    case 0:
                    case 1:
                        nextMode = Mode.ATTACK_RISE;
                        break;
                    case 2:
                        nextMode = Mode.ATTACK_DANCE;
                        break;
                }
            } else {
                int attack = PlatformService.randomInt(3);
                switch (attack) {
                    case 0:
                        nextMode = Mode.ATTACK_RISE;
                        break;
                    case 1:
                    case 2:
                        nextMode = Mode.ATTACK_DANCE;
                        break;
                }
            }
        }
        setMode(nextMode);
    }
    public final void onDanceAnimEnd() {
        danceTimer.stop();
        setIdleMode();
    }

    public final void onRiseAnimEnd() {
        SoundManager.stopSound(Constants.SOUND_URAKA_ATTACK_START);
        setIdleMode();
    }
    /**
     * Resets the turn count and stops leaf throwing before going idle.
     */
    public void onRootatorEnd() {
        rotateCount = 0;
        slapTimer.stop();
        setIdleMode();
    }

    public final void onSlapAnimEnd() {
        setIdleMode();
    }

    /**
     * Only stops the walk sound; position and mode are left as they are.
     */
    public final void resetFlagX() {
        SoundManager.stopSound(Constants.SOUND_URAKA_WALK);
    }

    /**
     * Launches a BouncingEnemy from the next bag bone and registers it in both map lists. It is
     * not added to minions, so the minion cap does not count it.
     */
    public void spawnSpikeBall() {
        Bone hand = getHandBone();
        float x = hand.getWorldX() + position.x;
        float y = hand.getWorldY() + position.y;

        BouncingEnemy missile = new BouncingEnemy(x, y, 7);
        missile.gameObject = missile;
        ViewGameplay.gameMap.entities.add(missile);
        ViewGameplay.gameMap.gameObjects.add(missile);
        DrawOrderManager.queueDrawOrder(missile, this, -1);
    }

    /**
     * Tracked in minions, so canSpawnMinion caps these spawns and die and reset clear them.
     */
    public void spawnTrackedSpikeBall() {
        Bone hand = getHandBone();
        float x = hand.getWorldX() + position.x;
        float y = hand.getWorldY() + position.y;

        Enemy missile = EnemySpawner.spawnRandomA(x,y);
        ViewGameplay.gameMap.entities.add(missile);
        ViewGameplay.gameMap.gameObjects.add(missile);
        minions.add(missile);

        DrawOrderManager.queueDrawOrder(missile, this, -1);
    }

    /**
     * Releases each owned timer, the tinter, the fruits and the minions, nulling each reference,
     * before handing off to the superclass. The guard flag is cleared at the end so a later call
     * can run again.
     */
    @Override
    public void _deallocateClass() {
        if(isDeallocatingBossUraka)return;
        isDeallocatingBossUraka = true;

        boneList = null;
        mode = null;
        previousMode=null;
        if(riseTimer!=null)riseTimer.dispose();
        riseTimer = null;
        if(slapTimer!=null)slapTimer.dispose();
        slapTimer = null;
        if(danceTimer!=null)danceTimer.dispose();
        danceTimer = null;
        if(idleTimer!=null)idleTimer.dispose();
        idleTimer = null;
        if(effectController!=null)effectController.deallocate();
        effectController = null;
        if(handBones!=null)handBones.clear();
        handBones = null;
        if(fruits!=null){
            for (int i = 0; i < fruits.size(); i++) {
                if(fruits.get(i)!=null)
                    ((Fruit)fruits.get(i))._deallocateClass();
            }
            fruits.clear();
        }
        fruits = null;
        if(urakaHitTimer!=null)urakaHitTimer.dispose();
        urakaHitTimer = null;
        hitList = null;
        if(minions!=null){
            for (int i = 0; i < minions.size(); i++) {
                if(minions.get(i)!=null)
                    ((Enemy)minions.get(i))._deallocateClass();
            }
            minions.clear();
        }
        minions = null;
        if(babyTimer!=null)babyTimer.dispose();
        babyTimer = null;
        spawnParams = null;

        if(healthRect!= null)healthRect.unlock();
        healthRect = null;
        super._deallocateClass();
        isDeallocatingBossUraka = false;
    }
    /**
     * Direction comes from which side of the boss centre the bone sits: a bone at world x +30
     * gives dir 1. The leaf is added only to the entities list.
     */
    public void spawnSpike() {
        Bone hand = getHandBone();
        float x = hand.getWorldX() + position.x;
        float y = hand.getWorldY() + position.y;
        int dir = x > position.x ? 1 : -1;
        BossUrakaLeaf missile = new BossUrakaLeaf(x, y, dir);
        ViewGameplay.gameMap.entities.add(missile);
    }

    @Override
    public void animationEvent(int eventId, float l1, String event) {
        // Sounds are keyed by the current animation, read from animationId, together with the
        // event's id.
        int animID = animation.animationId;

        if (animID == Constants.URAKA_SLAP_RIGHT || animID == Constants.URAKA_SLAP_LEFT) {
            if (eventId == 1)
                SoundManager.playSound(Constants.SOUND_URAKA_SLAP);
            return;
        }

        if (animID == Constants.URAKA_RISE_ATTACK) {
            // Event 47 plays the start sound, and every other event of this clip plays the loop
            // sound.
            if (eventId == 47) {
                SoundManager.playSound(Constants.SOUND_URAKA_ATTACK_START);
            } else {
                SoundManager.playSound(Constants.SOUND_URAKA_ATTACK_LOOP);
            }
            return;
        }
        if(animID==Constants.URAKA_RISE_START){
            if (eventId == 47) {
                SoundManager.playSound(Constants.SOUND_URAKA_JUMP);
            }
            return;
        }
        // Event 1 replays the hurt sound and event 55 plays the death sound; other events here are
        // ignored.
        if (animID == Constants.URAKA_DIE) {
            if (eventId == 1) {
                SoundManager.playSound(Constants.SOUND_URAKA_HURT);
                return;
            }
            if(eventId==55)
                SoundManager.playSound(Constants.SOUND_URAKA_DEATH);
            return;
        }
    }

    /**
     * Transition table keyed by the finished clip. When ROTATE_START completes, the boss switches
     * to the looping walk clip but stays in ATTACK_ROOTATOR, which lets the turns in
     * updateAttackRootator restore velocity 4.
     */
    @Override
    public void animationStateComplete(int animationId) {
        if(animationId==Constants.URAKA_TO_IDLE){
            setIdleMode();
            return;
        }
        if(animationId==Constants.URAKA_ROTATE_START){
            animation.play(Constants.URAKA_WALK,true,-1);
            if (!SoundManager.isSoundPlaying(Constants.SOUND_URAKA_WALK))
                SoundManager.playSound(Constants.SOUND_URAKA_WALK);
            return;
        }
        if(animationId==Constants.URAKA_IDLE||animationId==Constants.URAKA_LAUGH){
            onIdleAnimEnd();
            return;
        }
        if(animationId==Constants.URAKA_SLAP_LEFT|| animationId ==Constants.URAKA_SLAP_RIGHT){
            onSlapAnimEnd();
            return;
        }
        if(animationId==Constants.URAKA_RISE_ATTACK){
            onRiseAnimEnd();
            return;
        }
        if(animationId==Constants.URAKA_DANCE){
            onDanceAnimEnd();
            return;
        }
        if(animationId==Constants.URAKA_HURT || animationId==Constants.URAKA_HURT_2){
            onHurtAnimEnd();
            return;
        }
        if(animationId==Constants.URAKA_DIE){
            setBabyMode();
        }
    }

    /**
     * Horizontal distance only; height difference is ignored.
     */
    public float distanceToPlayer() {
        return Math.abs(ViewGameplay.player.position.x - position.x);
    }

    public Bone getHandBone() {
        return (Bone) boneList.next();
    }
    /**
     * Returns minX when direction is -1 and maxX otherwise; the rootator uses it as a target x.
     */
    public final int getRotatorSpeed() {
        return direction == -1 ? minX : maxX;
    }

    /**
     * Inside a level sequence, HP grows by 20 for every six sequence steps; with integer division,
     * a count of 13 adds 13/6*20 = 40.
     */
    public final void initBoss(float x, float y, DictionaryKeyValue params) {
        maxHP=HP=Constants.BOSS_URAKA_HP;
        if(LevelInfo.sequenceActive)
            maxHP=HP=Constants.BOSS_URAKA_HP+LevelInfo.sequenceCount/6*20;
        minX=160;
        maxX=640;
        minions= new ArrayList();
        hitList = new DictionaryKeyValue();
        initTimers();
        damage = 1;
        ID = 350;
        isAlive = true;
        isSpiky=true;
        hasPlayedHurtAnim = false;
        velocity = new Point();
        position = new Point(x, y);
        effectController = new ColorTinter();
        isLowHp = false;
        // The skeleton is updated once here, before configureAnimationEvents and createFruitBones
        // read it.
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.urakaAtlas, BitmapCacher.urakaSkeleton));
        animation.update();

        configureAnimationEvents();
        createFruitBones();

        collision = new SpineCollider(animation.spineSkeleton.skeleton);
        // Based on the base HP constant even when the sequence bonus raised HP. For example, with
        // base 100 and a bonus of 40, the first crossing comes after 60 damage.
        nextFruitThreshold = Constants.BOSS_URAKA_HP - BossUraka.HP_STEP;
        // Entering idle last starts the idle clip, whose completion calls chooseAttack and begins
        // the attack loop.
        setIdleMode();

        SoundManager.loadUrakaSounds();
    }
    /**
     * Sends each minion the 9999 special animation before emptying the list.
     */
    public final void killMinions(){
        for (int i = 0; i < minions.size(); i++)
            ((Enemy)minions.get(i)).onSpecialAnim(9999);
        minions.clear();
    }

    public void moveForward() {
        position.x += velocity.x * direction;
    }

    /**
     * The same bone array feeds both the shuffle bag and the parallel fruit lists.
     */
    public final void createFruitBones(){
        Bone[] temp = findBones(animation.spineSkeleton.skeleton, new String[]{
                "fruit1","fruit2","fruit3","fruit4","fruit5","fruit6","fruit7",
                "fruit8","fruit9","fruit10","fruit11","fruit12","fruit13","fruit14",
                "fruit15","fruit16","fruit17","fruit18","fruit19","fruit20","fruit21",
                "fruit22","fruit23","fruit24","fruit25","fruit26","fruit27","fruit28",
                "fruit29","fruit30","fruit31","fruit32","fruit33","fruit33",
                "fruit34","fruit34","fruit36","fruit37","fruit38","fruit39","fruit40","fruit41"});

        boneList = new ShuffleBag(temp);
        createFruitChildren(temp);
    }

    @Override
    public void initialize() {

    }

    /**
     * Picks a random attached fruit, restores it to full scale and removes it from both parallel
     * lists at the same index. It is then added to the map lists, after which the boss no longer
     * paints or moves it. An empty list returns at once.
     */
    public void releaseFruit() {
        try {
            if(this.fruits.size()==0)return;
            int temp = PlatformService.randomInt(fruits.size());
            Fruit fruit = (Fruit) this.fruits.get(temp);
            fruit.scale = 1.f;
            this.fruits.removeAt(temp);
            this.handBones.removeAt(temp);

            ViewGameplay.gameMap.entities.add(fruit);
            ViewGameplay.gameMap.gameObjects.add(fruit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Attached pickups are drawn at scale 0.7 and painted by the boss itself, since they are not
     * in the map lists until they are released.
     */
    public void createFruitChildren(Bone[] temp) {
        handBones = new ArrayList(temp);
        fruits = new ArrayList(handBones.size());
        for (int i = 0; i < handBones.size(); i++) {
            Bone bone = (Bone) handBones.get(i);
            float x1 = bone.getWorldX() + position.x;
            float y1 = bone.getWorldY() + position.y;

            BouncingEnemy pickup = new BouncingEnemy(x1, y1, 7);
            pickup.scale = 0.7f;
            this.fruits.add(pickup);

            pickup.gameObject = pickup;
        }

        // HP between full and the low-HP threshold is split evenly across the fruits
        float maxFruits = Constants.BOSS_URAKA_HP - LOW_HP_THRESHOLD;
        // The base HP minus a quarter is split evenly. For example, a base of 100 leaves 75, which
        // over 40 fruits gives 1.875 each, so the first fruit drops below 98.125.
        hpPerFruit = maxFruits / fruits.size();
        fruitHpRemaining = Constants.BOSS_URAKA_HP - hpPerFruit;
    }

    /**
     * At most four tracked minions at once.
     */
    public final boolean canSpawnMinion() {
        return minions.size() < 4;
    }
    public final void reverseDirection() {
        direction = -direction;
    }

    @Override
    public void applyGravity() {
        // Gravity adds 0.5 per frame up to a cap of 10, so from rest it reaches the cap after 20
        // frames.
        if((velocity.y+=0.5f)>10.0f) velocity.y =10.0f;
        position.y += velocity.y;
    }

    @Override
    public boolean onCollision(GameObject other) {
        // Only thrown enemies and ID 329 can hurt the boss, and nothing lands during HURT or DIE.
        // Every path returns false.
        if (other.isEnemy || other.ID==329) {
            if(other.isEnemy){
                if(!other.isEnemyThrown)return false;
            }
            if(mode==Mode.HURT||mode==Mode.DIE)return false;
            // The stored 99 only marks the object as having hit, so each object deals damage once
            // until hitList is cleared.
            if(hitList.get(other)==null){
                hitList.put(other,99);
                urakaHitTimer.start();
                takeDamage(getDamageFrom(other));
                if(other.isEnemy){
                    ((Enemy)other).onSpecialAnim(9999);
                }
            }else return false;
        }
        return false;
    }

    /**
     * While fewer than four minions exist, a tracked minion spawns on each frame that danceTimer
     * reports expired.
     */
    public final void updateAttackDance(){
        boolean expired = danceTimer.tickAndCheckExpired();

        if (canSpawnMinion() && expired)
            spawnTrackedSpikeBall();
    }

    public final void updateAttackSlap(){

    }

    @Override
    public void paint(PolygonSpriteBatch g, Point cameraOffset) {
        SpineSkeleton.renderAt(g, animation.spineSkeleton.skeleton, cameraOffset);
        collision.draw(g, cameraOffset);
        effectController.applyTo(animation.spineSkeleton);

        float drawX = position.x - cameraOffset.x;
        float drawY = position.y - cameraOffset.y - collision.getHeight() / 2;

        // The mode name is drawn in red above the boss only while top-level debug is on.
        if (Debug.topLevelEnabled)
            Bitmap.drawTextColor(g, "" + mode, drawX, drawY, 255, 0, 0, 255);
        if (fruits != null)
            for (int i = 0; i < fruits.size(); i++)
                ((Fruit) fruits.get(i)).paint(g, cameraOffset);
    }

    public void updateDie(){

    }
    /**
     * Relies on fruits and handBones staying index-aligned, with handBones at least as long as
     * fruits.
     */
    public void syncFruitPositions() {
        for (int i = 0; i < fruits.size(); i++) {
            Bone bone = (Bone) this.handBones.get(i);
            Fruit fruit = (Fruit) this.fruits.get(i);

            fruit.position.x = bone.getWorldX() + this.position.x;
            fruit.position.y = bone.getWorldY() + this.position.y;
        }
    }

    /**
     * Flags each minion for removal and not alive and empties the list. It rewinds the named
     * spawner so its timer equals its interval, then rebuilds the boss from its spawn arguments.
     */
    @Override
    public void reset() {
        for (int i = 0; i < minions.size(); i++) {
            ((Enemy)minions.get(i)).remove = true;
            ((Enemy)minions.get(i)).isAlive = false;
            ((Enemy)minions.get(i)).isEnemy = false;
        }
        minions.clear();
        ObjectSpawner2 spawner= ((ObjectSpawner2) LevelMap.namedObjects.getValue("objectSpawner.000"));
        if(spawner!=null)
            spawner.spawnTimer=spawner.spawnInterval;
        super.reset();
        initBoss(spawnX,spawnY,spawnParams);

    }


    @Override
    public void onFloorHit(int event, int repetition) {
        super.onFloorHit(event, repetition);
    }

    /**
     * animation.update runs before syncFruitPositions and collision.updateBounds, so both use this
     * frame's pose. Gravity and landing run only while isAlive is set.
     */
    @Override
    public void update() {
        checkPlayerDanceDone();
        effectController.updateTint();
        updateCurrentMode();
        if (isAlive) {
            applyGravity();
            updatePlayerLanding();
        }
        updateHitTimer();
        updateHealthBar();
        animation.update();
        syncFruitPositions();
        collision.updateBounds();
        removeDeadMinions();
    }

    @Override
    public void onSpecialAnim(int event) {

    }

    /**
     * On expiry the boss jumps to the player's x and plays the rise attack, whose completion goes
     * to onRiseAnimEnd.
     */
    public final void updateAttackRise() {
        if (riseTimer.tickAndCheckExpired()) {
            position.x = ViewGameplay.player.position.x;
            animation.play(Constants.URAKA_RISE_ATTACK, false, 1);
        }
    }

    @Override
    public void updateEnemy() {

    }

    /**
     * For example, with a paint width of 800 the turn points are 160 and 640. Facing right at
     * speed 4, the boss turns within 4 of 640, and arrivals with counts 0, 1 and 2 turn it, so the
     * fourth arrival ends the attack. A block reverses and retargets without counting a turn.
     */
    public void updateAttackRootator() {
        if(!isBlockedAheadOrHere()){
            moveForward();
        }else{
            reverseDirection();
            targetX=getRotatorSpeed();
        }

        if(slapTimer.tickAndCheckExpired()){
            spawnSpike();
        }

        distanceToTarget = Math.abs(position.x - targetX);
        if (distanceToTarget <= 4) {
            if (rotateCount < 3) {
                reverseDirection();
                rotateCount++;
                targetX = getRotatorSpeed();
                // Speed stays 0 until the start clip has finished and the walk clip is playing.
                if(animation.animationId==Constants.URAKA_WALK)velocity.x=4;
                else velocity.x=0;
            }else {
                Debug.log(".... exitRotateMode");
                onRootatorEnd();
            }
        }
    }

    /**
     * Sets short 0.005 blend times between the listed clip pairs, so these transitions nearly cut.
     */
    public void configureAnimationEvents() {
        SpineSkeleton r = animation.spineSkeleton;
        r.mix(Constants.URAKA_IDLE,Constants.URAKA_RISE_START,0.005f);
        r.mix(Constants.URAKA_IDLE,Constants.URAKA_SLAP_LEFT,0.005f);
        r.mix(Constants.URAKA_IDLE,Constants.URAKA_SLAP_RIGHT,0.005f);
        r.mix(Constants.URAKA_IDLE,Constants.URAKA_DANCE,0.005f);

        r.mix(Constants.URAKA_LAUGH,Constants.URAKA_RISE_START,0.005f);
        r.mix(Constants.URAKA_LAUGH,Constants.URAKA_SLAP_LEFT,0.005f);
        r.mix(Constants.URAKA_LAUGH,Constants.URAKA_SLAP_RIGHT,0.005f);
        r.mix(Constants.URAKA_LAUGH,Constants.URAKA_DANCE,0.005f);

        r.mix(Constants.URAKA_DANCE,Constants.URAKA_IDLE,0.005f);
        r.mix(Constants.URAKA_DANCE,Constants.URAKA_LAUGH,0.005f);

        r.mix(Constants.URAKA_HURT,Constants.URAKA_DANCE,0.005f);
        r.mix(Constants.URAKA_HURT_2,Constants.URAKA_DANCE,0.005f);
    }

    /**
     * Releases one fruit for each hpPerFruit step HP fell below the mark. For example, with a step
     * of 2, a mark of 98 and HP falling to 93, fruits drop at 98, 96 and 94 and the mark ends at
     * 92. Once no fruits remain, releaseFruit does nothing but the mark still falls, so the loop
     * ends.
     */
    public void spawnFruitsIfNeeded() {
        if (isLowHp)
            return;
        while (HP < fruitHpRemaining) {
            releaseFruit();
            fruitHpRemaining -= hpPerFruit;
        }
    }

    public void updateRotatingAttack(){

    }
}
