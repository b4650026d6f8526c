package com.taltavik.newgameproject;

import com.taltavik.platform.PlatformService;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Ids and tuning values shared by the game.
 * <p>
 * An animation id is PlatformService.hashString of the Spine animation name, so the skeleton that
 * plays it must carry an animation of that name; SpineSkeleton turns the id back into the name
 * through PlatformService.getStringByHash. A sound id is the key SoundManager binds a sound file to.
 */
public class Constants {

    static {
        // hashString stores each name in PlatformService.stringsByHash. StaticInitializer.initializeAll
        // creates that table (PlatformService.resetState) before the game first reads Constants; this
        // only covers Constants being loaded before that.
        if (PlatformService.stringsByHash == null) {
            PlatformService.resetState();
        }
    }

    public enum LEVEL_LOCATION {
        JUNGLE, CAVE, CASTLE, ICE, DESERT, WATER, SKY
    }

    /**
     * Animations of the tutorial hand on the booster screen.
     */
    public static class HAND {
        public static int IN = PlatformService.hashString("in");
        public static int PRESS = PlatformService.hashString("press");
    }

    // ---------------------------------------------------------------------------------------------
    // Fruit prices and the divisors that scale them. A full-game owner's start path sets
    // costDivider (Game) or COST_DIVISOR (GameController) to 10 before initialize() runs.
    // ---------------------------------------------------------------------------------------------
    public static int costDivider = 1;
    public static int COST_DIVISOR = 1;
    public static int priceDivisor = 1;
    public static int healthCostDivisor = 1;
    public static int FRUIT_COST_DIVISOR = 1;
    public static int TREASURE_FRUIT_DIVISOR = 1;
    public static int TREASURE_VALUE_DIVISOR = 1;
    // Read only by the full-game price cuts (ViewEpisodeSelect, EpisodeSelectScreen,
    // ViewLevelSelectEpisodeOne, StoreHouse, ItemCatalog), so they hold the full-game divisor.
    public static int costDivisor = 10;
    public static int fruitCostDivisor = 10;
    public static int FULL_GAME_PRICE_DIVISOR = 10;
    public static int MoneyMultiplier = 10;

    // Weapon types 0 to 3: stone, big stone, snow ball, boomerang.
    public static int[] weaponPrices = new int[]{100, 150, 150, 200};
    public static int[] itemPrices = new int[]{100, 150, 150, 200};
    public static int[] stoneCosts = new int[]{100, 150, 150, 200};
    // Weapons added by the stone, big_stone, snow_ball and boomerang boosters.
    public static ArrayList<Integer> weaponBoosterCounts = new ArrayList<>(Arrays.asList(10, 5, 5, 3));
    public static int lifePrice = 500;
    public static int lifeCost = 500;
    public static int refillHealthPrice = 200;
    public static int extraItemPrice = 200;
    public static int reviveCost = 500;
    public static int TREASURE_OPEN_COST = 500;
    // ViewMenu.resetDefaults puts the unfreeze cost back to 1500.
    public static int UNFREEZE_FRUIT_COST = 1500;
    // Fruit price of the skins a full-game owner buys with fruits; some cost twice this.
    public static int SKIN_BASE_PRICE = 1000;
    public static int FranchiseId = 1000;
    // Fruits a new player starts with; 100 when the quick buy VFX is on.
    public static int defaultFruitCount = 0;
    // Fruits for a watched rewarded ad (remote keys "fruit_from_ad" and "fruit").
    public static int watchAdFruitReward = 50;
    public static int VIDEO_REWARD_FRUITS = 50;
    public static int fruitReward = 50;
    // Shared factors; PlayerProfile.useSingleFactors sets these base values, useDoubleFactors
    // doubles them.
    public static int firstFactor = 1;
    public static int secondFactor = 1;
    public static int thirdFactor = 1;
    public static int fourthFactor = 2;
    public static int fifthFactor = 1;
    public static int sixthFactor = 2;

    // ---------------------------------------------------------------------------------------------
    // Hit points
    // ---------------------------------------------------------------------------------------------
    public static int playerHp = 3;
    public static int HP_PLAYER = 3;
    public static int DEFAULT_PLAYER_HP = 3;
    public static int playerMaxHP = 3;
    public static int PLAYER_MAX_HP = 3;
    public static int HEAL_AMOUNT = 3;
    // With the extra_health booster the player has two more.
    public static int POWERED_UP_MAX_HP = 5;
    // Riding a pet or transformed: pets start at 5 and their upgrades stop at 7.
    public static int PLAYER_MAX_HP_SPECIAL = 7;
    public static int HEAL_AMOUNT_ALT = 7;
    public static int TRANSFORMED_MAX_HP = 7;
    public static int bullianHP = 5;
    public static int seahorseHP = 5;
    // Bosses; a boss rush adds 20 for every six steps. Remote keys hp_boss_*.
    public static int BOSS_URAKA_HP = 20;
    public static int BOSS_DARK_URAKA_HP = 20;
    public static int BOSS_OWL_HP = 20;
    public static int BOSS_SHARK_HP = 20;
    public static int BOSS_WIZARD_HP = 20;
    public static int BOSS_SCAAR_HP = 20;
    public static int BOSS_DARK_ONE_HP = 20;
    public static int HP_BOSS_URAKA = 20;
    public static int HP_BOSS_DARK_URAKA = 20;
    public static int HP_BOSS_DRAGON = 20;
    public static int HP_BOSS_SCAAR = 20;
    public static int HP_BOSS_OWL = 20;
    public static int HP_BOSS_WIZARD = 20;
    public static int HP_BOSS_SHARK = 20;
    public static int bossDragonHp = 5;
    // Hazards built as enemies that nothing can kill, and the wizard's ground energy ball.
    public static int LIGHTNING_ENEMY = 10000;
    public static int SPIKY_ENEMY_TYPE = 10000;
    public static int energyBallType = 1;

    // ---------------------------------------------------------------------------------------------
    // Lives
    // ---------------------------------------------------------------------------------------------
    public static int startingLives = 3;
    public static int defaultLives = 3;
    // LevelInfo.initSequence starts a boss rush with one life.
    public static int bossRushLives = 1;

    // ---------------------------------------------------------------------------------------------
    // Damage
    // ---------------------------------------------------------------------------------------------
    public static int STONE_DAMAGE = 2;
    public static int BIG_STONE_DAMAGE = 2;
    public static int SPECIAL_STONE_DAMAGE = 2;
    public static int jumpOverDamage = 1;
    public static int chasingDamage = 1;
    public static int CHASING_BOULDER_DAMAGE = 1;
    public static int CHASING_ENEMY_DAMAGE = 1;
    // Damage dealt to an enemy through onSpecialAnim / onAnimationEvent: boomerang, bull charge,
    // and the rolling boulder, which crushes.
    public static int BOOMERANG_HIT_ANIM = 2;
    public static int SPIN_HIT_EVENT = 2;
    public static int BULLIAN_ENEMY_HIT = 3;
    public static int ENEMY_HIT_BY_BULLIAN = 3;
    public static int ENEMY_STATE_HIT_BY_PET = 3;
    public static int PLATFORM_STOMP_DAMAGE = 3;
    public static int BOULDER_ENEMY_DAMAGE = 999;
    public static int specialAnimId = 999;

    // ---------------------------------------------------------------------------------------------
    // Power-up durations in seconds (store upgrades raise them; keys magnetTime, maleGenieTime,
    // femaleGenieTime)
    // ---------------------------------------------------------------------------------------------
    public static int magnetTime = 18;
    public static int MAGNET_TIME = 18;
    public static int magnetDuration = 18;
    public static int MALE_GENIE_TIME = 25;
    public static int maleGenieDuration = 25;
    public static int maleCooldown = 25;
    public static int FEMALE_GENIE_TIME = 25;
    public static int femaleGenieDuration = 25;
    public static int femaleCooldown = 25;
    public static int DOUBLE_FRUITS_DURATION = 20;
    public static int doubleFruitDuration = 20;

    // Quick buy effect timings in ms, the values set while the quick buy VFX is off.
    public static int quickBuyEffectTime = 500;
    public static int quickBuyPauseTime = 500;
    public static int[] livesUpVfxTimes = new int[]{100, 150, 150};
    public static int livesUpPauseTime = 600;
    public static int DEDUCTION_TIME = 500;
    public static int SHOW_OFFER_SCREEN_TIME = 500;
    public static int[] QUICK_BUY_STEP_TIMES = new int[]{100, 150, 150};
    public static int QUICK_BUY_TOTAL_TIME = 600;

    // ---------------------------------------------------------------------------------------------
    // Other settings
    // ---------------------------------------------------------------------------------------------
    // Level code from which the rate prompt may show (GameController.rateMeLevel defaults to 3).
    public static int MIN_LEVEL_FOR_RATE_APP = 3;
    public static int rateMeId = 0;
    // Player state ids (PlayerState.stateId) in which nothing is picked up: throwing and dying.
    public static int PICKUP_BLOCKING_STATE_1 = 906;
    public static int PICKUP_BLOCKING_STATE_2 = 916;
    public static int SEQUENCE_PLAYER_STATE = 0;
    public static Integer bonusState = 0;
    // Frame row of the brick wall's frame animation.
    public static int WALL_BREAK_STATE = 0;
    public static boolean BULLIAN_WALK_ON_SPIKE = false;
    public static boolean bullianSpikeImmunity = false;
    public static boolean bullianWalkedOnSpike = false;
    public static boolean cutsceneDamageImmunity = true;
    public static boolean IMMUNITY_FROM_ROLL_ENEMY = false;
    public static boolean defaultImmunityRoll = false;
    public static String XMAS_ITEM_CHECKED_KEY = "xmas_item_checked";
    public static String xmasItemCheckedKey = "xmas_item_checked";
    public static String XMAS_ITEM_OWNED_KEY = "xmas_item_owned";
    public static String xmasItemOwnedKey = "xmas_item_owned";

    // ---------------------------------------------------------------------------------------------
    // Animation ids, grouped by the class that plays them
    // ---------------------------------------------------------------------------------------------
    // AnimatedTutorialPanel
    public static int TUTORIAL_PANEL_ENTER = PlatformService.hashString("enter");
    public static int TUTORIAL_PANEL_EXIT = PlatformService.hashString("exit");
    public static int TUTORIAL_PANEL_IDLE = PlatformService.hashString("idle");
    // BaseEnemy
    public static int ANIM_ENEMY_204_GROUND_MOVE = PlatformService.hashString("enemy_204_ground_move");
    public static int ANIM_ENEMY_229_GROUND_MOVE = PlatformService.hashString("enemy_229_ground_move");
    public static int ANIM_EYED_SPIKY_TRAPPED = PlatformService.hashString("eyed_spiky_trapped");
    public static int ANIM_FROZEN_BLOCK = PlatformService.hashString("frozen_block");
    public static int ANIM_FROZEN_BLOCK_POP = PlatformService.hashString("frozen_block_pop");
    // Bombs
    public static int BOMB_BIG_BLAST = PlatformService.hashString("big_blast");
    public static int BOMB_BIG_FLY = PlatformService.hashString("big_fly");
    public static int BOMB_BIG_HIT = PlatformService.hashString("big_hit");
    public static int BOMB_BIG_IDLE = PlatformService.hashString("big_idle");
    public static int BOMB_CANNON = PlatformService.hashString("cannon");
    public static int BOMB_ENEMY_FLY = PlatformService.hashString("enemy_fly");
    public static int BOMB_SMALL_BLAST = PlatformService.hashString("small_blast");
    public static int BOMB_SMALL_FLY = PlatformService.hashString("small_fly");
    public static int BOMB_SMALL_HIT = PlatformService.hashString("small_hit");
    public static int BOMB_SMALL_IDLE = PlatformService.hashString("small_idle");
    public static int BOMB_TIKI_FLY = PlatformService.hashString("tiki_fly");
    // BossDarkUraka
    public static int URAKA_RECOVER = PlatformService.hashString("recover");
    public static int URAKA_ROTATE = PlatformService.hashString("rotate");
    public static int URAKA_THROW = PlatformService.hashString("throw");
    public static int URAKA_WALK = PlatformService.hashString("walk");
    // BossOwl
    public static int OWL_BABY = PlatformService.hashString("baby");
    public static int OWL_BOMB_HOVER = PlatformService.hashString("bomb_hover");
    public static int OWL_CALL = PlatformService.hashString("call");
    public static int OWL_DIE = PlatformService.hashString("die");
    public static int OWL_DROP = PlatformService.hashString("drop");
    public static int OWL_FLY = PlatformService.hashString("fly");
    public static int OWL_FLY_LEFT = PlatformService.hashString("fly_left");
    public static int OWL_FLY_RIGHT = PlatformService.hashString("fly_right");
    public static int OWL_HURT_FALL = PlatformService.hashString("hurt_fall");
    public static int OWL_HURT_LEFT = PlatformService.hashString("hurt_left");
    public static int OWL_HURT_RIGHT = PlatformService.hashString("hurt_right");
    public static int OWL_RECOVER = PlatformService.hashString("recover");
    public static int OWL_STOMP_FALL = PlatformService.hashString("stomp_fall");
    public static int OWL_STOMP_HOVER = PlatformService.hashString("stomp_hover");
    public static int OWL_STOMP_LAND = PlatformService.hashString("stomp_land");
    public static int OWL_STUN = PlatformService.hashString("stun");
    public static int OWL_STUNNED_HIT = PlatformService.hashString("stunned_hit");
    public static int OWL_STUNNED_IDLE = PlatformService.hashString("stunned_idle");
    public static int OWL_THROW_MULTIPLE = PlatformService.hashString("throw_multiple");
    public static int OWL_THROW_SINGLE = PlatformService.hashString("throw_single");
    // BossScaar
    public static int SCAAR_BIPED_RUN = PlatformService.hashString("biped_run");
    public static int SCAAR_BOUNCE_BACK = PlatformService.hashString("bounce_back");
    public static int SCAAR_BREAK = PlatformService.hashString("break");
    public static int SCAAR_CHARGE = PlatformService.hashString("charge");
    public static int SCAAR_CHARGE_START = PlatformService.hashString("charge_start");
    public static int SCAAR_DEAD = PlatformService.hashString("dead");
    public static int SCAAR_DIE = PlatformService.hashString("die");
    public static int SCAAR_GET_UP = PlatformService.hashString("get_up");
    public static int SCAAR_HURT = PlatformService.hashString("hurt");
    public static int SCAAR_IN_AIR = PlatformService.hashString("in_air");
    public static int SCAAR_JUMP = PlatformService.hashString("jump");
    public static int SCAAR_LAND = PlatformService.hashString("land");
    public static int SCAAR_ROAR = PlatformService.hashString("roar");
    public static int SCAAR_RUN_START = PlatformService.hashString("run_start");
    public static int SCAAR_STAND = PlatformService.hashString("stand");
    public static int SCAAR_START_JUMP = PlatformService.hashString("start_jump");
    public static int SCAAR_STEP_BACK = PlatformService.hashString("step_back");
    public static int SCAAR_STOMP = PlatformService.hashString("stomp");
    public static int SCAAR_STUNNED = PlatformService.hashString("stunned");
    public static int SCAAR_TOPPLE = PlatformService.hashString("topple");
    public static int SCAAR_TURN = PlatformService.hashString("turn");
    public static int SCAAR_WALL_HIT = PlatformService.hashString("wall_hit");
    // BossShark
    public static int SHARK_ATTACK = PlatformService.hashString("attack");
    public static int SHARK_ATTACK_LOOP = PlatformService.hashString("attack_loop");
    public static int SHARK_BABY = PlatformService.hashString("baby");
    public static int SHARK_DIE = PlatformService.hashString("die");
    public static int SHARK_HURT = PlatformService.hashString("hurt");
    public static int SHARK_IDLE = PlatformService.hashString("idle");
    public static int SHARK_SHOOT = PlatformService.hashString("shoot");
    public static int SHARK_STUNNED_END = PlatformService.hashString("stunned_end");
    public static int SHARK_STUNNED_LOOP = PlatformService.hashString("stunned_loop");
    public static int SHARK_STUNNED_START = PlatformService.hashString("stunned_start");
    public static int SHARK_SUCK_LOOP = PlatformService.hashString("suck_loop");
    public static int SHARK_SUCK_START = PlatformService.hashString("suck_start");
    // BossUraka
    public static int URAKA_BABY = PlatformService.hashString("baby");
    public static int URAKA_DANCE = PlatformService.hashString("dance");
    public static int URAKA_DIE = PlatformService.hashString("die");
    public static int URAKA_HURT = PlatformService.hashString("hurt");
    public static int URAKA_HURT_2 = PlatformService.hashString("hurt_2");
    public static int URAKA_IDLE = PlatformService.hashString("idle");
    public static int URAKA_LAUGH = PlatformService.hashString("laugh");
    public static int URAKA_RISE_ATTACK = PlatformService.hashString("rise_attack");
    public static int URAKA_RISE_START = PlatformService.hashString("rise_start");
    public static int URAKA_ROTATE_START = PlatformService.hashString("rotate_start");
    public static int URAKA_SLAP_LEFT = PlatformService.hashString("slap_left");
    public static int URAKA_SLAP_RIGHT = PlatformService.hashString("slap_right");
    public static int URAKA_TO_IDLE = PlatformService.hashString("to_idle");
    // BossWizard
    public static int BOSS_WIZARD_BOMB_THROW = PlatformService.hashString("bomb_throw");
    public static int BOSS_WIZARD_CLONE_END = PlatformService.hashString("clone_end");
    public static int BOSS_WIZARD_CLONE_LOOP = PlatformService.hashString("clone_loop");
    public static int BOSS_WIZARD_CLONE_START = PlatformService.hashString("clone_start");
    public static int BOSS_WIZARD_FALL = PlatformService.hashString("fall");
    public static int BOSS_WIZARD_FLY = PlatformService.hashString("fly");
    public static int BOSS_WIZARD_GROUND_ENERGY_BALL = PlatformService.hashString("ground_energy_ball");
    public static int BOSS_WIZARD_HAND_STRIKE_1 = PlatformService.hashString("hand_strike_1");
    public static int BOSS_WIZARD_HAND_STRIKE_2 = PlatformService.hashString("hand_strike_2");
    public static int BOSS_WIZARD_HURT = PlatformService.hashString("hurt");
    public static int BOSS_WIZARD_LAND = PlatformService.hashString("land");
    public static int BOSS_WIZARD_LAUGH = PlatformService.hashString("laugh");
    public static int BOSS_WIZARD_RISE = PlatformService.hashString("rise");
    public static int BOSS_WIZARD_SHOCKWAVE = PlatformService.hashString("shockwave");
    public static int BOSS_WIZARD_VANISH = PlatformService.hashString("vanish");
    // BullianPlayer
    public static int BULLIAN_ATTACK = PlatformService.hashString("attack");
    public static int BULLIAN_CARROT_ANIM = PlatformService.hashString("carrot");
    public static int BULLIAN_CHARGE = PlatformService.hashString("charge");
    public static int BULLIAN_CHARGE_END = PlatformService.hashString("charge_end");
    public static int BULLIAN_DIE = PlatformService.hashString("die");
    public static int BULLIAN_FALL = PlatformService.hashString("fall");
    public static int BULLIAN_FALL_LOOP = PlatformService.hashString("fall_loop");
    public static int BULLIAN_IDLE = PlatformService.hashString("idle");
    public static int BULLIAN_JUMP = PlatformService.hashString("jump");
    public static int BULLIAN_LAND = PlatformService.hashString("land");
    public static int BULLIAN_RUN = PlatformService.hashString("run");
    public static int BULLIAN_SPAWN = PlatformService.hashString("spawn");
    public static int BULLIAN_STUN = PlatformService.hashString("stun");
    // Butterfly
    public static int BUTTERFLY_ANIM_1 = PlatformService.hashString("butterfly_1");
    public static int BUTTERFLY_ANIM_2 = PlatformService.hashString("butterfly_2");
    public static int BUTTERFLY_ANIM_5 = PlatformService.hashString("butterfly_5");
    public static int BUTTERFLY_ANIM_6 = PlatformService.hashString("butterfly_6");
    // Cannon
    public static int CANNON_ENTER = PlatformService.hashString("enter");
    public static int CANNON_FIRE = PlatformService.hashString("fire");
    public static int CANNON_IDLE = PlatformService.hashString("idle");
    public static int CANNON_IDLE_ALT = PlatformService.hashString("idle_alt");
    public static int CANNON_LOADED = PlatformService.hashString("loaded");
    // ChasingEnemy
    public static int ANIM_CHASING_ENEMY = PlatformService.hashString("chasing_enemy");
    // CoconutCannon
    public static int COCONUT_CANNON_ENTER = PlatformService.hashString("enter");
    public static int COCONUT_CANNON_FIRE = PlatformService.hashString("fire");
    public static int COCONUT_CANNON_IDLE = PlatformService.hashString("idle");
    public static int COCONUT_CANNON_IDLE_ALT = PlatformService.hashString("idle_alt");
    public static int COCONUT_CANNON_LOADED = PlatformService.hashString("loaded");
    // CoconutPlatform
    public static int COCONUT_PLATFORM_LAVA_RISE = PlatformService.hashString("lava_rise");
    public static int COCONUT_PLATFORM_SAND_RISE = PlatformService.hashString("sand_rise");
    // CollapsingPlatform
    public static int COLLAPSING_PLATFORM_BLINK_COLLAPSE = PlatformService.hashString("blink_collapse");
    public static int COLLAPSING_PLATFORM_BLINK_IDLE = PlatformService.hashString("blink_idle");
    public static int COLLAPSING_PLATFORM_COLLAPSE = PlatformService.hashString("collapse");
    public static int COLLAPSING_PLATFORM_CRUMBLE = PlatformService.hashString("crumble");
    public static int COLLAPSING_PLATFORM_IDLE = PlatformService.hashString("idle");
    // DarkOneBoss
    public static int DARK_ONE_IDLE = PlatformService.hashString("idle");
    public static int DARK_ONE_RECOVER = PlatformService.hashString("recover");
    public static int DARK_ONE_ROTATE_START = PlatformService.hashString("rotate_start");
    public static int DARK_ONE_TO_IDLE = PlatformService.hashString("to_idle");
    public static int DARK_ONE_WALK = PlatformService.hashString("walk");
    // DecorationBirds
    public static int BIRDS_ANIM = PlatformService.hashString("birds");
    public static int BIRDS_FLYING_ANIM = PlatformService.hashString("birds_flying");
    public static int BUTTERFLY_ANIM = PlatformService.hashString("butterfly");
    public static int BUTTERFLY_FLYING_ANIM = PlatformService.hashString("butterfly_flying");
    // DecorationCannonArrow
    public static int CANNON_ARROW_ANIMATION = PlatformService.hashString("arrow");
    // DecorationLavaMountain
    public static int lavaAnimFirst0 = PlatformService.hashString("lava_first0");
    public static int lavaAnimFirst1 = PlatformService.hashString("lava_first1");
    public static int lavaAnimSecond0 = PlatformService.hashString("lava_second0");
    public static int lavaAnimSecond1 = PlatformService.hashString("lava_second1");
    // DecorationSeaWater
    public static int SEA_WATER_ANIMATION = PlatformService.hashString("sea_water");
    // DecorationSunsetBackground
    public static int SUNSET_BACKGROUND_ANIMATION = PlatformService.hashString("sunset_background");
    // DirectionPointer
    public static int DIRECTION_POINTER_ANIM = PlatformService.hashString("direction_pointer");
    // DragonBombs
    public static int ANIM_DRAGON_BOMB_TYPE0_DEATH = PlatformService.hashString("type0_death");
    public static int ANIM_DRAGON_BOMB_TYPE0_FALL = PlatformService.hashString("type0_fall");
    public static int ANIM_DRAGON_BOMB_TYPE0_IDLE = PlatformService.hashString("type0_idle");
    public static int ANIM_DRAGON_BOMB_TYPE0_RISE = PlatformService.hashString("type0_rise");
    public static int ANIM_DRAGON_BOMB_TYPE1_DEATH = PlatformService.hashString("type1_death");
    public static int ANIM_DRAGON_BOMB_TYPE1_FALL = PlatformService.hashString("type1_fall");
    public static int ANIM_DRAGON_BOMB_TYPE1_IDLE = PlatformService.hashString("type1_idle");
    public static int ANIM_DRAGON_BOMB_TYPE1_RISE = PlatformService.hashString("type1_rise");
    // Enemy
    public static int freezeAnim = PlatformService.hashString("freeze");
    public static int pufferInflateAnim = PlatformService.hashString("puffer_inflate");
    public static int skidAnimA = PlatformService.hashString("skid_a");
    public static int skidAnimB = PlatformService.hashString("skid_b");
    public static int spawnAnim = PlatformService.hashString("spawn");
    // EnemyAnglerFish
    public static int ANGLER_FISH_DIE = PlatformService.hashString("die");
    public static int ANGLER_FISH_HURT = PlatformService.hashString("hurt");
    public static int ANGLER_FISH_SLOW_SWIM = PlatformService.hashString("slow_swim");
    public static int ANGLER_FISH_SWIM = PlatformService.hashString("swim");
    // EnemyAnteater
    public static int ANTEATER_DIE = PlatformService.hashString("die");
    public static int ANTEATER_HURT = PlatformService.hashString("hurt");
    public static int ANTEATER_IDLE = PlatformService.hashString("idle");
    public static int ANTEATER_JUMP_HURT = PlatformService.hashString("jump_hurt");
    public static int ANTEATER_RUN = PlatformService.hashString("run");
    public static int ANTEATER_WALK = PlatformService.hashString("walk");
    // EnemyApe
    public static int APE_DASH = PlatformService.hashString("dash");
    public static int APE_DIE = PlatformService.hashString("die");
    public static int APE_HURT = PlatformService.hashString("hurt");
    public static int APE_IDLE = PlatformService.hashString("idle");
    public static int APE_JUMP_HURT = PlatformService.hashString("jump_hurt");
    public static int APE_STAND = PlatformService.hashString("stand");
    public static int APE_WALK = PlatformService.hashString("walk");
    // EnemyBouncy
    public static int BOUNCY_ATTACK = PlatformService.hashString("attack");
    public static int BOUNCY_BOUNCE = PlatformService.hashString("bounce");
    public static int BOUNCY_COOL = PlatformService.hashString("cool");
    public static int BOUNCY_COOL_HIT = PlatformService.hashString("cool_hit");
    public static int BOUNCY_DIE = PlatformService.hashString("die");
    public static int BOUNCY_HIT = PlatformService.hashString("hit");
    public static int BOUNCY_STAND = PlatformService.hashString("stand");
    public static int BOUNCY_STAND_HIT = PlatformService.hashString("stand_hit");
    // EnemyBulfy
    public static int BULFY_CLIFF_WALK = PlatformService.hashString("cliff_walk");
    public static int BULFY_DIE = PlatformService.hashString("die");
    public static int BULFY_DROP = PlatformService.hashString("drop");
    public static int BULFY_GRASS = PlatformService.hashString("grass");
    public static int BULFY_HIT = PlatformService.hashString("hit");
    public static int BULFY_HURT = PlatformService.hashString("hurt");
    public static int BULFY_RECOVER = PlatformService.hashString("recover");
    public static int BULFY_THROW_START = PlatformService.hashString("throw_start");
    public static int BULFY_THROWN = PlatformService.hashString("thrown");
    public static int BULFY_WALK = PlatformService.hashString("walk");
    // EnemyBullian
    public static int BULLIAN_HIT = PlatformService.hashString("hit");
    // EnemyCentipee
    public static int CENTIPEE_DIE = PlatformService.hashString("die");
    public static int CENTIPEE_HIT = PlatformService.hashString("hit");
    public static int CENTIPEE_JUMP_OVER_HIT = PlatformService.hashString("jump_over_hit");
    public static int CENTIPEE_WALK = PlatformService.hashString("walk");
    // EnemyChikra
    public static int CHIKRA_DIE = PlatformService.hashString("die");
    public static int CHIKRA_HIT = PlatformService.hashString("hit");
    public static int CHIKRA_HURT = PlatformService.hashString("hurt");
    public static int CHIKRA_MOVE = PlatformService.hashString("move");
    // EnemyCrabotine
    public static int CRABOTINE_DIE = PlatformService.hashString("die");
    public static int CRABOTINE_HIT = PlatformService.hashString("hit");
    public static int CRABOTINE_HURT = PlatformService.hashString("hurt");
    public static int CRABOTINE_IDLE = PlatformService.hashString("idle");
    public static int CRABOTINE_WALK = PlatformService.hashString("walk");
    // EnemyDestroyer
    public static int DESTROYER_ALERT = PlatformService.hashString("alert");
    public static int DESTROYER_DIE = PlatformService.hashString("die");
    public static int DESTROYER_HURT = PlatformService.hashString("hurt");
    public static int DESTROYER_JUMPOVER_DIE = PlatformService.hashString("jumpover_die");
    public static int DESTROYER_RECOVER = PlatformService.hashString("recover");
    public static int DESTROYER_RUN = PlatformService.hashString("run");
    public static int DESTROYER_SLAM = PlatformService.hashString("slam");
    public static int DESTROYER_STAND = PlatformService.hashString("stand");
    public static int DESTROYER_STOP = PlatformService.hashString("stop");
    public static int DESTROYER_STUCK = PlatformService.hashString("stuck");
    // EnemyEel
    public static int EEL_ATTACK = PlatformService.hashString("attack");
    public static int EEL_DIE = PlatformService.hashString("die");
    public static int EEL_HURT = PlatformService.hashString("hurt");
    public static int EEL_SWIM = PlatformService.hashString("swim");
    // EnemyElephant
    public static int ELEPHANT_ATTACK = PlatformService.hashString("attack");
    public static int ELEPHANT_DIE = PlatformService.hashString("die");
    public static int ELEPHANT_HURT = PlatformService.hashString("hurt");
    public static int ELEPHANT_IDLE = PlatformService.hashString("idle");
    public static int ELEPHANT_JUMP_HURT = PlatformService.hashString("jump_hurt");
    public static int ELEPHANT_WALK = PlatformService.hashString("walk");
    // EnemyFiji
    public static int FIJI_DIE = PlatformService.hashString("die");
    public static int FIJI_HURT = PlatformService.hashString("hurt");
    public static int FIJI_MOVE = PlatformService.hashString("move");
    public static int FIJI_MOVE_CONSTANT = PlatformService.hashString("move_constant");
    // EnemyFishy
    public static int FISHY_BIG_GREEN = PlatformService.hashString("big_green");
    public static int FISHY_CYAN = PlatformService.hashString("cyan");
    public static int FISHY_DIE = PlatformService.hashString("die");
    public static int FISHY_GREEN = PlatformService.hashString("green");
    public static int FISHY_HURT = PlatformService.hashString("hurt");
    public static int FISHY_ORANGE = PlatformService.hashString("orange");
    public static int FISHY_PURPLE = PlatformService.hashString("purple");
    public static int FISHY_RED = PlatformService.hashString("red");
    public static int FISHY_SWIM = PlatformService.hashString("swim");
    public static int FISHY_VIOLET = PlatformService.hashString("violet");
    // EnemyGrassMonster
    public static int GRASS_MONSTER_DIE = PlatformService.hashString("die");
    public static int GRASS_MONSTER_HURT = PlatformService.hashString("hurt");
    public static int GRASS_MONSTER_IDLE = PlatformService.hashString("idle");
    public static int GRASS_MONSTER_JUMP_HURT = PlatformService.hashString("jump_hurt");
    public static int GRASS_MONSTER_POUNCE = PlatformService.hashString("pounce");
    public static int GRASS_MONSTER_STRIKE = PlatformService.hashString("strike");
    // EnemyGrit
    public static int GRIT_DIE = PlatformService.hashString("die");
    public static int GRIT_HIT = PlatformService.hashString("hit");
    public static int GRIT_IDLE = PlatformService.hashString("idle");
    public static int GRIT_RECOVER = PlatformService.hashString("recover");
    public static int GRIT_STOMPED = PlatformService.hashString("stomped");
    public static int GRIT_STUNNED = PlatformService.hashString("stunned");
    public static int GRIT_THROWN = PlatformService.hashString("thrown");
    public static int GRIT_WALK = PlatformService.hashString("walk");
    // EnemyHoax
    public static int HOAX_DIE = PlatformService.hashString("die");
    public static int HOAX_HIT = PlatformService.hashString("hit");
    public static int HOAX_STOMPED = PlatformService.hashString("stomped");
    public static int HOAX_WALK = PlatformService.hashString("walk");
    public static int HOAX_WALK_ALT = PlatformService.hashString("walk_alt");
    // EnemyJelly
    public static int JELLY_ATTACK = PlatformService.hashString("attack");
    public static int JELLY_DIE = PlatformService.hashString("die");
    public static int JELLY_SWIM = PlatformService.hashString("swim");
    // EnemyJhumru
    public static int JHUMRU_DIE = PlatformService.hashString("die");
    public static int JHUMRU_HURT = PlatformService.hashString("hurt");
    public static int JHUMRU_MOVE = PlatformService.hashString("move");
    public static int JHUMRU_SLOW_MOVE = PlatformService.hashString("slow_move");
    // EnemyLadybug
    public static int LADYBUG_CARRIED = PlatformService.hashString("carried");
    public static int LADYBUG_DIE = PlatformService.hashString("die");
    public static int LADYBUG_HURT = PlatformService.hashString("hurt");
    public static int LADYBUG_IDLE = PlatformService.hashString("idle");
    public static int LADYBUG_JUMP_HURT = PlatformService.hashString("jump_hurt");
    public static int LADYBUG_RECOVER = PlatformService.hashString("recover");
    public static int LADYBUG_WALK = PlatformService.hashString("walk");
    // EnemyNagoba
    public static int NAGOBA_ATTACK = PlatformService.hashString("attack");
    public static int NAGOBA_DIE = PlatformService.hashString("die");
    public static int NAGOBA_HURT_1 = PlatformService.hashString("hurt_1");
    public static int NAGOBA_HURT_2 = PlatformService.hashString("hurt_2");
    public static int NAGOBA_IDLE = PlatformService.hashString("idle");
    // EnemyObjectFalling
    public static int FALLING_OBJECT_BREAK = PlatformService.hashString("break");
    public static int FALLING_OBJECT_IDLE = PlatformService.hashString("idle");
    // EnemyObjectSmasher
    public static int SMASHER_ALT_HOLD = PlatformService.hashString("alt_hold");
    public static int SMASHER_ALT_RETURN = PlatformService.hashString("alt_return");
    public static int SMASHER_ALT_SMASH = PlatformService.hashString("alt_smash");
    public static int SMASHER_CHAIN_REST = PlatformService.hashString("chain_rest");
    public static int SMASHER_CHAIN_RISE = PlatformService.hashString("chain_rise");
    public static int SMASHER_CHAIN_SMASH = PlatformService.hashString("chain_smash");
    public static int SMASHER_DEFAULT = PlatformService.hashString("default");
    public static int SMASHER_HOLD = PlatformService.hashString("hold");
    public static int SMASHER_RETURN = PlatformService.hashString("return");
    public static int SMASHER_SMASH = PlatformService.hashString("smash");
    public static int SMASHER_STILL = PlatformService.hashString("still");
    // EnemyObjectSpike
    public static int SPIKE_DROP = PlatformService.hashString("drop");
    public static int SPIKE_HOLD = PlatformService.hashString("hold");
    public static int SPIKE_RISE = PlatformService.hashString("rise");
    // EnemyObjectThorn
    public static int THORN_RETRACT = PlatformService.hashString("retract");
    public static int THORN_RISE = PlatformService.hashString("rise");
    public static int THORN_STAY = PlatformService.hashString("stay");
    // EnemyOctus
    public static int OCTUS_ANGRY = PlatformService.hashString("angry");
    public static int OCTUS_DIE = PlatformService.hashString("die");
    public static int OCTUS_HURT = PlatformService.hashString("hurt");
    public static int OCTUS_INACTIVE = PlatformService.hashString("inactive");
    public static int OCTUS_PATROL = PlatformService.hashString("patrol");
    public static int PROJECTILE_HIT_ANIM = PlatformService.hashString("projectile_hit");
    // EnemyPenguin
    public static int PENGUIN_FALL_ANIMATION = PlatformService.hashString("fall");
    public static int PENGUIN_FRIGID_ANIMATION = PlatformService.hashString("frigid");
    public static int PENGUIN_HALF_KILL_HURT = PlatformService.hashString("half_kill_hurt");
    public static int PENGUIN_KILL_HURT = PlatformService.hashString("kill_hurt");
    public static int PENGUIN_THINKING_START = PlatformService.hashString("thinking_start");
    public static int PENGUIN_THROW_BOMB = PlatformService.hashString("throw_bomb");
    public static int PENGUIN_ANIM_TYPE_0 = PlatformService.hashString("type_0");
    public static int PENGUIN_ANIM_TYPE_1 = PlatformService.hashString("type_1");
    public static int PENGUIN_ANIM_TYPE_2 = PlatformService.hashString("type_2");
    public static int PENGUIN_ANIM_TYPE_3 = PlatformService.hashString("type_3");
    // EnemyPiracle
    public static int PIRACLE_BOMB_DROPPER_ANIMATION = PlatformService.hashString("bomb_dropper");
    public static int PIRACLE_CHASE_ANIMATION = PlatformService.hashString("chase");
    public static int PIRACLE_FRIGID_ANIMATION = PlatformService.hashString("frigid");
    public static int PIRACLE_HIDDEN_ATTACK = PlatformService.hashString("hidden_attack");
    public static int PIRACLE_HIDE_ANIMATION = PlatformService.hashString("hide");
    public static int PIRACLE_HITTED_ANIMATION = PlatformService.hashString("hitted");
    public static int PIRACLE_RELOAD_WHEN_TURN_ANIMATION = PlatformService.hashString("reload_when_turn");
    // EnemyPorcupine
    public static int PORCUPINE_AIR_DOWN_WARNING = PlatformService.hashString("air_down_warning");
    public static int PORCUPINE_AIR_IDLE = PlatformService.hashString("air_idle");
    public static int PORCUPINE_FALL = PlatformService.hashString("fall");
    public static int PORCUPINE_HITTED = PlatformService.hashString("hitted");
    public static int PORCUPINE_HURT = PlatformService.hashString("hurt");
    public static int PORCUPINE_RUN = PlatformService.hashString("run");
    public static int PORCUPINE_SHOOT_UP = PlatformService.hashString("shoot_up");
    // EnemyPufferFish
    public static int PUFFERFISH_DAZED_DEFLATE_ANIM = PlatformService.hashString("dazed_deflate");
    public static int PUFFERFISH_DAZED_IDLE_ANIM = PlatformService.hashString("dazed_idle");
    public static int PUFFERFISH_DAZED_INFLATE_ANIM = PlatformService.hashString("dazed_inflate");
    public static int PUFFERFISH_FROZEN_ANIM = PlatformService.hashString("frozen");
    public static int PUFFERFISH_SUB_MENU_EXPLOSION_ANIM = PlatformService.hashString("sub_menu_explosion");
    // EnemyRat
    public static int RAT_BOW_SHOOT = PlatformService.hashString("bow_shoot");
    public static int RAT_BOW_STAND = PlatformService.hashString("bow_stand");
    public static int RAT_DIE = PlatformService.hashString("die");
    public static int RAT_GET_UP = PlatformService.hashString("get_up");
    public static int RAT_HURT = PlatformService.hashString("hurt");
    public static int RAT_STUNNED = PlatformService.hashString("stunned");
    public static int RAT_THROWN = PlatformService.hashString("thrown");
    public static int RAT_WALK = PlatformService.hashString("walk");
    public static int RAT_WALK_ALT = PlatformService.hashString("walk_alt");
    public static int RAT_WALK_SLOW = PlatformService.hashString("walk_slow");
    // EnemyRhinoBeetle
    public static int RHINO_BEETLE_DIE = PlatformService.hashString("die");
    public static int RHINO_BEETLE_HURT = PlatformService.hashString("hurt");
    public static int RHINO_BEETLE_IDLE = PlatformService.hashString("idle");
    public static int RHINO_BEETLE_REVIVE = PlatformService.hashString("revive");
    public static int RHINO_BEETLE_SPECIAL_HURT = PlatformService.hashString("special_hurt");
    public static int RHINO_BEETLE_THROWN = PlatformService.hashString("thrown");
    public static int RHINO_BEETLE_WALK = PlatformService.hashString("walk");
    // EnemyRocky
    public static int ROCKY_BROKEN = PlatformService.hashString("broken");
    public static int FROZEN_HIT_REACTION = PlatformService.hashString("frozen_hit_reaction");
    public static int ROCKY_HIT = PlatformService.hashString("hit");
    public static int ROCKY_IDLE = PlatformService.hashString("idle");
    public static int ROCKY_RECONSTRUCT = PlatformService.hashString("reconstruct");
    public static int ROCKY_WALK = PlatformService.hashString("walk");
    // EnemyRollingSpikeBall
    public static int ANIM_ROLLING_SPIKE_BALL_ROLL = PlatformService.hashString("roll");
    // EnemyShark
    public static int ANIM_SHARK_ATTACK = PlatformService.hashString("attack");
    public static int ANIM_SHARK_DIE = PlatformService.hashString("die");
    public static int ANIM_SHARK_HURT = PlatformService.hashString("hurt");
    public static int ANIM_SHARK_SWIM = PlatformService.hashString("swim");
    // EnemyShockwave
    public static int ANIM_SHOCKWAVE_DIE = PlatformService.hashString("die");
    public static int ANIM_SHOCKWAVE_HURT = PlatformService.hashString("hurt");
    public static int ANIM_SHOCKWAVE_JUMP = PlatformService.hashString("jump");
    public static int ANIM_SHOCKWAVE_KNOCKBACK = PlatformService.hashString("knockback");
    public static int ANIM_SHOCKWAVE_ROLL = PlatformService.hashString("roll");
    public static int ANIM_SHOCKWAVE_ROLL_END = PlatformService.hashString("roll_end");
    public static int ANIM_SHOCKWAVE_ROLL_START = PlatformService.hashString("roll_start");
    public static int ANIM_SHOCKWAVE_STAND = PlatformService.hashString("stand");
    public static int ANIM_SHOCKWAVE_STUCK_IN = PlatformService.hashString("stuck_in");
    public static int ANIM_SHOCKWAVE_STUCK_OUT = PlatformService.hashString("stuck_out");
    // EnemySnail
    public static int ANIM_SNAIL_DIE_ALT = PlatformService.hashString("die_alt");
    public static int ANIM_SNAIL_HURT = PlatformService.hashString("hurt");
    public static int ANIM_SNAIL_STUCK_IN = PlatformService.hashString("stuck_in");
    public static int ANIM_SNAIL_STUCK_OUT = PlatformService.hashString("stuck_out");
    public static int ANIM_SNAIL_THROWN = PlatformService.hashString("thrown");
    public static int ANIM_SNAIL_WALK = PlatformService.hashString("walk");
    // EnemySnake
    public static int DEFAULT_ANIMATION = PlatformService.hashString("default");
    public static int SNAKE_DIE = PlatformService.hashString("die");
    public static int SNAKE_HURT = PlatformService.hashString("hurt");
    public static int SNAKE_WALK = PlatformService.hashString("walk");
    // EnemySnowMan
    public static int SNOWMAN_DIE = PlatformService.hashString("die");
    public static int SNOWMAN_HIT = PlatformService.hashString("hit");
    public static int SNOWMAN_IDLE = PlatformService.hashString("idle");
    public static int SNOWMAN_REVIVE = PlatformService.hashString("revive");
    public static int SNOWMAN_THROWN = PlatformService.hashString("thrown");
    public static int SNOWMAN_TRAPPED = PlatformService.hashString("trapped");
    public static int SNOWMAN_WALK = PlatformService.hashString("walk");
    // EnemySwordFish
    public static int SWORDFISH_SWIM = PlatformService.hashString("swim");
    // EnemyTortoKing
    public static int TORTOKING_DIE = PlatformService.hashString("die");
    public static int TORTOKING_FLIPPED = PlatformService.hashString("flipped");
    public static int TORTOKING_HIT = PlatformService.hashString("hit");
    public static int TORTOKING_LOSE_SPIKES = PlatformService.hashString("lose_spikes");
    public static int TORTOKING_REVIVE = PlatformService.hashString("revive");
    public static int TORTOKING_SPIKE_ATTACK = PlatformService.hashString("spike_attack");
    public static int TORTOKING_WALK = PlatformService.hashString("walk");
    public static int TORTOKING_WALK_NO_SPIKES = PlatformService.hashString("walk_no_spikes");
    // EnemyTurret
    public static int TURRET_HIT = PlatformService.hashString("hit");
    public static int TURRET_IDLE = PlatformService.hashString("idle");
    public static int TURRET_SHOOT = PlatformService.hashString("shoot");
    // EnemyTurretFlower
    public static int IDLE_ANIM = PlatformService.hashString("idle");
    public static int SHOOT_ANIM = PlatformService.hashString("shoot");
    // EnemyVuldemon
    public static int DIVE_START_ANIM = PlatformService.hashString("dive_start");
    public static int FALL_ANIM = PlatformService.hashString("fall");
    public static int IMPACT_ANIM = PlatformService.hashString("impact");
    public static int LAND_ANIM = PlatformService.hashString("land");
    public static int SPAWN_ANIM = PlatformService.hashString("spawn");
    public static int WALK_ANIM = PlatformService.hashString("walk");
    // EnemyWebster
    public static int DEATH_ANIM = PlatformService.hashString("death");
    public static int FLY_ANIM = PlatformService.hashString("fly");
    public static int HIT_ANIM = PlatformService.hashString("hit");
    public static int HIT_ALT_ANIM = PlatformService.hashString("hit_alt");
    public static int HOVER_ANIM = PlatformService.hashString("hover");
    public static int SWING_ANIM = PlatformService.hashString("swing");
    // EnergyBallChasing
    public static int ORB_ANIM = PlatformService.hashString("orb");
    // EntityCreatorJungleAdv2
    public static int AVOID_FISH_ANIM = PlatformService.hashString("avoid_fish");
    // EventTrigger
    public static int SWITCH_DOWN = PlatformService.hashString("switch_down");
    public static int SWITCH_UP = PlatformService.hashString("switch_up");
    public static int TRIGGER_DOWN = PlatformService.hashString("trigger_down");
    public static int TRIGGER_UP = PlatformService.hashString("trigger_up");
    // FacebookGiftScreen
    public static int FACEBOOK_GIFT_ANIMATION = PlatformService.hashString("facebook_gift");
    // FacebookSkinAnimation
    public static int SKIN_PREVIEW_ANIMATION = PlatformService.hashString("skin_preview");
    // FlyingEnemy
    public static int BIRD_BACK_FLY = PlatformService.hashString("back_fly");
    public static int BIRD_BACK_TAKEOFF = PlatformService.hashString("back_takeoff");
    public static int BIRD_BACK_WAIT = PlatformService.hashString("back_wait");
    public static int BIRD_FRONT_FLY = PlatformService.hashString("front_fly");
    public static int BIRD_FRONT_TAKEOFF = PlatformService.hashString("front_takeoff");
    public static int BIRD_FRONT_WAIT = PlatformService.hashString("front_wait");
    // FruitAndFallingBombs
    public static int FRUIT_10_IDLE = PlatformService.hashString("fruit_10_idle");
    public static int FRUIT_11_IDLE = PlatformService.hashString("fruit_11_idle");
    public static int FRUIT_1_EXPLODE = PlatformService.hashString("fruit_1_explode");
    public static int FRUIT_1_IDLE = PlatformService.hashString("fruit_1_idle");
    public static int FRUIT_2_EXPLODE = PlatformService.hashString("fruit_2_explode");
    public static int FRUIT_2_IDLE = PlatformService.hashString("fruit_2_idle");
    public static int FRUIT_3_EXPLODE = PlatformService.hashString("fruit_3_explode");
    public static int FRUIT_3_IDLE = PlatformService.hashString("fruit_3_idle");
    public static int FRUIT_4_EXPLODE = PlatformService.hashString("fruit_4_explode");
    public static int FRUIT_4_IDLE = PlatformService.hashString("fruit_4_idle");
    public static int FRUIT_5_EXPLODE = PlatformService.hashString("fruit_5_explode");
    public static int FRUIT_5_IDLE = PlatformService.hashString("fruit_5_idle");
    public static int FRUIT_6_EXPLODE = PlatformService.hashString("fruit_6_explode");
    public static int FRUIT_6_IDLE = PlatformService.hashString("fruit_6_idle");
    public static int FRUIT_7_EXPLODE = PlatformService.hashString("fruit_7_explode");
    public static int FRUIT_7_IDLE = PlatformService.hashString("fruit_7_idle");
    public static int FRUIT_8_ANIM = PlatformService.hashString("fruit_8");
    public static int FRUIT_9_IDLE = PlatformService.hashString("fruit_9_idle");
    public static int PLAYER_NO_WALL_CHECK_ANIM = PlatformService.hashString("no_wall_check");
    // Genie
    public static int femaleActionAnim = PlatformService.hashString("female_action");
    public static int femaleIntroAnim = PlatformService.hashString("female_intro");
    public static int maleActionAnim = PlatformService.hashString("male_action");
    public static int maleIntroAnim = PlatformService.hashString("male_intro");
    public static int playerRidingAnim = PlatformService.hashString("ride");
    // GenieObject
    public static int femaleIdleAnim = PlatformService.hashString("female_idle");
    public static int femaleStartAnim = PlatformService.hashString("female_start");
    public static int maleIdleAnim = PlatformService.hashString("male_idle");
    public static int maleStartAnim = PlatformService.hashString("male_start");
    public static int ridingFrame = PlatformService.hashString("ride");
    // GroundEnergyBall
    public static int energyBallIdleAnim = PlatformService.hashString("idle");
    // HeavyBox
    public static int playerCarryAnim = PlatformService.hashString("carry");
    // JumpingEnemy
    public static int JUMPING_ENEMY_ATTACK = PlatformService.hashString("attack");
    public static int JUMPING_ENEMY_BOUNCE = PlatformService.hashString("bounce");
    public static int JUMPING_ENEMY_COOL = PlatformService.hashString("cool");
    public static int JUMPING_ENEMY_COOL_HIT = PlatformService.hashString("cool_hit");
    public static int JUMPING_ENEMY_DIE = PlatformService.hashString("die");
    public static int JUMPING_ENEMY_HIT = PlatformService.hashString("hit");
    public static int JUMPING_ENEMY_STAND = PlatformService.hashString("stand");
    public static int JUMPING_ENEMY_STAND_HIT = PlatformService.hashString("stand_hit");
    // LavaBubble
    public static int bubbleAnimation = PlatformService.hashString("bubble");
    // LavaFire
    public static int LAVA_RISING_LOOP = PlatformService.hashString("lava_rising_loop");
    // LavaFloating
    public static int floatAnimation = PlatformService.hashString("float");
    // LavaOrSandRising
    public static int lavaRiseAnimation = PlatformService.hashString("lava_rise");
    public static int sandRiseAnimation = PlatformService.hashString("sand_rise");
    // LavaSplash
    public static int LAVA_SPLASH_ANIM = PlatformService.hashString("lava_splash");
    // LavaStatic
    public static int LAVA_ANIM = PlatformService.hashString("lava");
    // LevelObjectLoader
    public static int ANIM_FISHY = PlatformService.hashString("avoid_fish");
    // Lightning
    public static int LIGHTNING_ANIM = PlatformService.hashString("lightning");
    // OneShotEffect
    public static int ONE_SHOT_EFFECT_ANIM = PlatformService.hashString("one_shot_effect");
    // OneShotEffect2
    public static int lavaSplash = PlatformService.hashString("lava_splash");
    // Parrot
    public static int PARROT_BACK_FLY = PlatformService.hashString("back_fly");
    public static int PARROT_BACK_FLY_AWAY = PlatformService.hashString("back_fly_away");
    public static int PARROT_BACK_IDLE = PlatformService.hashString("back_idle");
    public static int PARROT_FRONT_FLY = PlatformService.hashString("front_fly");
    public static int PARROT_FRONT_FLY_AWAY = PlatformService.hashString("front_fly_away");
    public static int PARROT_FRONT_IDLE = PlatformService.hashString("front_idle");
    // PetBullian
    public static int BULLIAN_DEFAULT_ANIM = PlatformService.hashString("default");
    public static int BULLIAN_FALL_START = PlatformService.hashString("fall_start");
    public static int BULLIAN_RUSH = PlatformService.hashString("rush");
    public static int BULLIAN_RUSH_STOP = PlatformService.hashString("rush_stop");
    public static int BULLIAN_STAND = PlatformService.hashString("stand");
    public static int BULLIAN_TURN = PlatformService.hashString("turn");
    // PetRunningBull
    public static int BULLIAN_ENTER = PlatformService.hashString("enter");
    public static int BULLIAN_HURT = PlatformService.hashString("hurt");
    public static int BULLIAN_RUSH_END = PlatformService.hashString("rush_end");
    // PetSeahorse
    public static int PET_SEAHORSE_CARROT = PlatformService.hashString("carrot");
    public static int PET_SEAHORSE_DIE = PlatformService.hashString("die");
    public static int PET_SEAHORSE_HURT = PlatformService.hashString("hurt");
    public static int PET_SEAHORSE_IDLE = PlatformService.hashString("idle");
    public static int PET_SEAHORSE_LAND = PlatformService.hashString("land");
    public static int PET_SEAHORSE_PLATFORM_EXIT = PlatformService.hashString("platform_exit");
    public static int PET_SEAHORSE_PLATFORM_LAND = PlatformService.hashString("platform_land");
    public static int PET_SEAHORSE_RECOVER = PlatformService.hashString("recover");
    public static int PET_SEAHORSE_SPAWN = PlatformService.hashString("spawn");
    public static int PET_SEAHORSE_SPECIAL = PlatformService.hashString("special");
    public static int PET_SEAHORSE_SWIM = PlatformService.hashString("swim");
    // PickUpEgg
    public static int DOUBLE_FRUITS_IDLE = PlatformService.hashString("double_fruits_idle");
    public static int EGG_BREAK = PlatformService.hashString("egg_break");
    public static int EGG_HATCH_BULLIAN = PlatformService.hashString("egg_hatch_bullian");
    public static int EGG_HATCH_DOUBLE_FRUITS = PlatformService.hashString("egg_hatch_double_fruits");
    public static int EGG_HATCH_GENIE = PlatformService.hashString("egg_hatch_genie");
    public static int EGG_HATCH_GLIDE_LEAF = PlatformService.hashString("egg_hatch_glide_leaf");
    public static int EGG_HATCH_LEAF = PlatformService.hashString("egg_hatch_leaf");
    public static int EGG_HATCH_MAGNET = PlatformService.hashString("egg_hatch_magnet");
    public static int EGG_HATCH_SEAHORSE = PlatformService.hashString("egg_hatch_seahorse");
    public static int EGG_IDLE = PlatformService.hashString("egg_idle");
    public static int EGG_IDLE_ALTERNATE = PlatformService.hashString("egg_idle_alternate");
    public static int EGG_IDLE_SPECIAL = PlatformService.hashString("egg_idle_special");
    public static int GLIDE_LEAF_IDLE = PlatformService.hashString("glide_leaf_idle");
    public static int LEAF_IDLE = PlatformService.hashString("leaf_idle");
    public static int MAGNET_IDLE = PlatformService.hashString("magnet_idle");
    public static int SEAHORSE_IDLE = PlatformService.hashString("seahorse_idle");
    // PickUps
    public static int ANIM_ENLARGED_PICKUP = PlatformService.hashString("enlarged_pickup");
    public static int ANIM_ENLARGED_PICKUP_ALT = PlatformService.hashString("enlarged_pickup_alt");
    public static int ANIM_HEALTH = PlatformService.hashString("health");
    public static int ANIM_LIFE_1UP = PlatformService.hashString("life_1up");
    public static int ANIM_LIFE_2UP = PlatformService.hashString("life_2up");
    public static int ANIM_NITRO = PlatformService.hashString("nitro");
    public static int ANIM_PICKUP_DEFAULT = PlatformService.hashString("pickup_default");
    public static int ANIM_SHIELD = PlatformService.hashString("shield");
    public static int ANIM_TREASURE1_EMPTY = PlatformService.hashString("treasure1_empty");
    public static int ANIM_TREASURE1_IDLE = PlatformService.hashString("treasure1_idle");
    public static int ANIM_TREASURE1_OPEN = PlatformService.hashString("treasure1_open");
    public static int ANIM_TREASURE1_OPENED = PlatformService.hashString("treasure1_opened");
    public static int ANIM_TREASURE2_EMPTY = PlatformService.hashString("treasure2_empty");
    public static int ANIM_TREASURE2_IDLE = PlatformService.hashString("treasure2_idle");
    public static int ANIM_TREASURE2_OPEN = PlatformService.hashString("treasure2_open");
    public static int ANIM_TREASURE2_OPENED = PlatformService.hashString("treasure2_opened");
    public static int ANIM_WEAPON0_AMMO = PlatformService.hashString("weapon0_ammo");
    public static int ANIM_WEAPON1_AMMO = PlatformService.hashString("weapon1_ammo");
    public static int ANIM_WEAPON2_AMMO = PlatformService.hashString("weapon2_ammo");
    public static int ANIM_WEAPON3_AMMO = PlatformService.hashString("weapon3_ammo");
    // PlatformCableCart
    public static int CABLE_CART_IDLE = PlatformService.hashString("idle");
    public static int CABLE_CART_SWING = PlatformService.hashString("swing");
    // PlatformCloud
    public static int CLOUD_IDLE = PlatformService.hashString("idle");
    public static int CLOUD_STORM_IDLE = PlatformService.hashString("storm_idle");
    public static int CLOUD_STORM_STRIKE = PlatformService.hashString("storm_strike");
    public static int CLOUD_VANISH = PlatformService.hashString("vanish");
    // PlatformCollapsing
    public static int CASTLE_INACTIVE_ANIM = PlatformService.hashString("castle_inactive");
    public static int COLLAPSE_ANIM = PlatformService.hashString("collapse");
    public static int IDLE = PlatformService.hashString("idle");
    public static int VARIANT_2_COLLAPSE = PlatformService.hashString("variant_2_collapse");
    public static int VARIANT_3_COLLAPSE = PlatformService.hashString("variant_3_collapse");
    // PlatformDescending
    public static int PLATFORM_DESCENDING_AFTER_LANDING = PlatformService.hashString("after_landing");
    public static int PLATFORM_DESCENDING_IDLE = PlatformService.hashString("idle");
    public static int PLATFORM_DESCENDING_LANDED = PlatformService.hashString("landed");
    // PlatformInOut
    public static int PLATFORM_IN_ANIM = PlatformService.hashString("in");
    public static int PLATFORM_OUT_ANIM = PlatformService.hashString("out");
    // PlatformLift
    public static int LIFT_IDLE = PlatformService.hashString("idle");
    public static int LIFT_LAND = PlatformService.hashString("land");
    public static int LIFT_STANDING = PlatformService.hashString("standing");
    // PlatformPathFollowing
    public static int PATH_PLATFORM_IDLE = PlatformService.hashString("idle");
    public static int RAFT_STEPPED_ON = PlatformService.hashString("raft_stepped_on");
    public static int PATH_PLATFORM_STEPPED_ON = PlatformService.hashString("stepped_on");
    // Player
    public static int PLAYER_ATTACK = PlatformService.hashString("attack");
    public static int OVERLAY_IDLE = PlatformService.hashString("carrot");
    public static int PLAYER_CARRY_IDLE = PlatformService.hashString("carry_idle");
    public static int PLAYER_CARRY_WALK = PlatformService.hashString("carry_walk");
    public static int PLAYER_CELEBRATE = PlatformService.hashString("celebrate");
    public static int PLAYER_CELEBRATE_END = PlatformService.hashString("celebrate_end");
    public static int PLAYER_DASH = PlatformService.hashString("dash");
    public static int PLAYER_FALL = PlatformService.hashString("fall");
    public static int PLAYER_FALL_LOOP = PlatformService.hashString("fall_loop");
    public static int PLAYER_HURT = PlatformService.hashString("hurt");
    public static int PLAYER_HURT_END = PlatformService.hashString("hurt_end");
    public static int PLAYER_IDLE = PlatformService.hashString("idle");
    public static int PLAYER_JUMP = PlatformService.hashString("jump");
    public static int PLAYER_LAND = PlatformService.hashString("land");
    public static int PLAYER_PICKUP = PlatformService.hashString("pickup");
    public static int PLAYER_PUSH = PlatformService.hashString("push");
    public static int PLAYER_RUN = PlatformService.hashString("run");
    public static int PLAYER_SHOOT = PlatformService.hashString("shoot");
    public static int PLAYER_SHOOT_UP = PlatformService.hashString("shoot_up");
    public static int PLAYER_SPECIAL = PlatformService.hashString("special");
    public static int PLAYER_SPECIAL_END = PlatformService.hashString("special_end");
    public static int PLAYER_SPIN_JUMP = PlatformService.hashString("spin_jump");
    public static int PLAYER_SPIN_JUMP_END = PlatformService.hashString("spin_jump_end");
    public static int PLAYER_STAND = PlatformService.hashString("stand");
    public static int PLAYER_STOP = PlatformService.hashString("stop");
    public static int PLAYER_SWIM = PlatformService.hashString("swim");
    public static int PLAYER_SWIM_DOWN = PlatformService.hashString("swim_down");
    public static int PLAYER_SWIM_IDLE = PlatformService.hashString("swim_idle");
    public static int PLAYER_SWIM_START = PlatformService.hashString("swim_start");
    public static int PLAYER_SWIM_UP = PlatformService.hashString("swim_up");
    public static int PLAYER_THROW = PlatformService.hashString("throw");
    public static int PLAYER_THROW_UP = PlatformService.hashString("throw_up");
    public static int PLAYER_TURN = PlatformService.hashString("turn");
    public static int PLAYER_WALK = PlatformService.hashString("walk");
    public static int PLAYER_WALK_FAST = PlatformService.hashString("walk_fast");
    // PlayerGlideState
    public static int PLAYER_GLIDE = PlatformService.hashString("glide");
    // PlayerNormal
    public static int PLAYER_NORMAL_ENTER = PlatformService.hashString("enter");
    public static int PLAYER_NORMAL_FALL = PlatformService.hashString("fall");
    public static int PLAYER_NORMAL_FALL_START = PlatformService.hashString("fall_start");
    public static int PLAYER_NORMAL_HURT = PlatformService.hashString("hurt");
    public static int PLAYER_NORMAL_JUMP = PlatformService.hashString("jump");
    public static int PLAYER_NORMAL_LAND = PlatformService.hashString("land");
    public static int PLAYER_NORMAL_RUN = PlatformService.hashString("run");
    public static int PLAYER_NORMAL_RUSH = PlatformService.hashString("rush");
    public static int PLAYER_NORMAL_RUSH_END = PlatformService.hashString("rush_end");
    // PlayerStateCannonShootInput
    public static int cannonFlyAnimation = PlatformService.hashString("cannon_fly");
    public static int hurtAnimation = PlatformService.hashString("hurt");
    // PlayerStateDance
    public static int ANIM_DANCE = PlatformService.hashString("dance");
    // PlayerStateDie
    public static int ANIM_DIE = PlatformService.hashString("die");
    public static int ANIM_DIE_ALT = PlatformService.hashString("die_alt");
    public static int ANIM_DIE_WATER = PlatformService.hashString("die_water");
    // PlayerStateFall
    public static int PLAYER_FALL_CARRYING = PlatformService.hashString("fall_carrying");
    public static int PLAYER_JUMP_DESCEND = PlatformService.hashString("jump_descend");
    public static int PLAYER_JUMP_PEAK = PlatformService.hashString("jump_peak");
    public static int PLAYER_JUMP_RISE = PlatformService.hashString("jump_rise");
    public static int PLAYER_JUMP_START = PlatformService.hashString("jump_start");
    public static int PLAYER_JUMP_TO_FALL = PlatformService.hashString("jump_to_fall");
    // PlayerStateFallFromSwing
    public static int ANIM_FALL = PlatformService.hashString("fall");
    public static int ANIM_SWING_RELEASE = PlatformService.hashString("swing_release");
    // PlayerStateFlip
    public static int ANIM_FLIP = PlatformService.hashString("flip");
    public static int ANIM_SKID = PlatformService.hashString("skid");
    public static int ANIM_SWIM_FLIP = PlatformService.hashString("swim_flip");
    // PlayerStateGlide
    public static int ANIM_GLIDE = PlatformService.hashString("glide");
    // PlayerStateHealthTaken
    public static int ANIM_HURT = PlatformService.hashString("hurt");
    public static int ANIM_SWIM_HURT = PlatformService.hashString("swim_hurt");
    // PlayerStateHurt
    public static int ANIM_HURT_AIR = PlatformService.hashString("hurt_air");
    public static int ANIM_HURT_HEAVY = PlatformService.hashString("hurt_heavy");
    public static int ANIM_HURT_NO_FALL = PlatformService.hashString("hurt_no_fall");
    // PlayerStateIceSlip
    public static int ANIM_ICE_SLIP = PlatformService.hashString("ice_slip");
    public static int ANIM_SLIP_END = PlatformService.hashString("slip_end");
    public static int ANIM_SLIP_END_CARRY = PlatformService.hashString("slip_end_carry");
    public static int ANIM_WALK = PlatformService.hashString("walk");
    // PlayerStateIceStart
    public static int ANIM_WALK_CARRY = PlatformService.hashString("walk_carry");
    // PlayerStateIdle
    public static int ANIM_IDLE_A_END = PlatformService.hashString("idle_a_end");
    public static int ANIM_IDLE_A_LOOP = PlatformService.hashString("idle_a_loop");
    public static int ANIM_IDLE_A_START = PlatformService.hashString("idle_a_start");
    public static int ANIM_IDLE_B = PlatformService.hashString("idle_b");
    public static int ANIM_IDLE_C = PlatformService.hashString("idle_c");
    // PlayerStateInMudSwamp
    public static int ANIM_JUMP_STANDING_1 = PlatformService.hashString("jump_standing_1");
    public static int ANIM_TURN = PlatformService.hashString("turn");
    // PlayerStateJump
    public static int ANIM_DOUBLE_JUMP_1 = PlatformService.hashString("double_jump_1");
    public static int ANIM_DOUBLE_JUMP_2 = PlatformService.hashString("double_jump_2");
    public static int ANIM_JUMP_CARRY = PlatformService.hashString("jump_carry");
    public static int ANIM_JUMP_PEAK = PlatformService.hashString("jump_peak");
    public static int ANIM_JUMP_RUNNING = PlatformService.hashString("jump_running");
    public static int ANIM_JUMP_STANDING_2 = PlatformService.hashString("jump_standing_2");
    // PlayerStateKick
    public static int KICK_ANIM = PlatformService.hashString("kick");
    // PlayerStateLand
    public static int LAND_CARRY_ANIM = PlatformService.hashString("land_carry");
    public static int LAND_HARD_ANIM = PlatformService.hashString("land_hard");
    // PlayerStateManager
    public static int INPUT_LOCK_ANIM = PlatformService.hashString("input_lock");
    public static int SPECIAL_THROW_ANIM = PlatformService.hashString("special_throw");
    public static int SPECIAL_THROW_ANIM_2 = PlatformService.hashString("special_throw_2");
    // PlayerStateObjectShootPath
    public static int SHOOT_PATH_FLY_ANIM = PlatformService.hashString("shoot_path_fly");
    public static int SHOOT_PATH_HIT_ANIM = PlatformService.hashString("shoot_path_hit");
    // PlayerStatePickUpObject
    public static int PICK_UP_ANIM = PlatformService.hashString("pick_up");
    // PlayerStateSlide
    public static int ANIM_SLIDE = PlatformService.hashString("slide");
    public static int ANIM_STAND = PlatformService.hashString("stand");
    public static int ANIM_STAND_CARRY = PlatformService.hashString("stand_carry");
    // PlayerStateSlip
    public static int ANIM_SLIP = PlatformService.hashString("slip");
    // PlayerStateStand
    public static int ANIM_LAND = PlatformService.hashString("land");
    public static int ANIM_RECOVER_SOURCE = PlatformService.hashString("recover_source");
    public static int ANIM_STAND_RECOVER = PlatformService.hashString("stand_recover");
    public static int ANIM_WATER_LAND = PlatformService.hashString("water_land");
    public static int ANIM_WATER_STAND = PlatformService.hashString("water_stand");
    // PlayerStateSwim
    public static int ANIM_SWIM = PlatformService.hashString("swim");
    // PlayerStateSwing
    public static int ANIM_SWING = PlatformService.hashString("swing");
    // PlayerStateThrowObject
    public static int ANIM_THROW = PlatformService.hashString("throw");
    public static int ANIM_THROW_ALT = PlatformService.hashString("throw_alt");
    // PlayerStateThrowStone
    public static int ANIM_THROW_AIR = PlatformService.hashString("throw_air");
    public static int ANIM_THROW_GROUND = PlatformService.hashString("throw_ground");
    public static int ANIM_THROW_SWIM = PlatformService.hashString("throw_swim");
    // PlayerStateWalk
    public static int ANIM_RUN = PlatformService.hashString("run");
    // RatArrow
    public static int RAT_ARROW_ANIM = PlatformService.hashString("arrow");
    // RewardPickup
    public static int ANIM_BULLIAN_APPEAR = PlatformService.hashString("bullian_appear");
    public static int ANIM_BULLIAN_IDLE = PlatformService.hashString("bullian_idle");
    public static int ANIM_CONTAINER_BOUNCE = PlatformService.hashString("container_bounce");
    public static int ANIM_CONTAINER_IDLE = PlatformService.hashString("container_idle");
    public static int ANIM_CONTAINER_TUMBLE = PlatformService.hashString("container_tumble");
    public static int ANIM_DOUBLE_FRUIT_APPEAR = PlatformService.hashString("double_fruit_appear");
    public static int ANIM_DOUBLE_FRUIT_IDLE = PlatformService.hashString("double_fruit_idle");
    public static int ANIM_GLIDE_LEAF_APPEAR = PlatformService.hashString("glide_leaf_appear");
    public static int ANIM_GLIDE_LEAF_IDLE = PlatformService.hashString("glide_leaf_idle");
    public static int ANIM_MAGNET_APPEAR = PlatformService.hashString("magnet_appear");
    public static int ANIM_MAGNET_IDLE = PlatformService.hashString("magnet_idle");
    public static int ANIM_MATERIA_APPEAR = PlatformService.hashString("materia_appear");
    public static int ANIM_MATERIA_IDLE = PlatformService.hashString("materia_idle");
    public static int ANIM_REWARD_RELEASE = PlatformService.hashString("reward_release");
    public static int ANIM_REWARD_VANISH = PlatformService.hashString("reward_vanish");
    public static int ANIM_SEA_HORSE_APPEAR = PlatformService.hashString("sea_horse_appear");
    public static int ANIM_SEA_HORSE_IDLE = PlatformService.hashString("sea_horse_idle");
    // RockyEnemy
    public static int ROCKY_ENEMY_BROKEN = PlatformService.hashString("broken");
    public static int ROCKY_ENEMY_FROZEN_HIT_REACTION = PlatformService.hashString("frozen_hit_reaction");
    public static int ROCKY_ENEMY_HIT = PlatformService.hashString("hit");
    public static int ROCKY_ENEMY_IDLE = PlatformService.hashString("idle");
    public static int ROCKY_ENEMY_RECONSTRUCT = PlatformService.hashString("reconstruct");
    public static int ROCKY_ENEMY_WALK = PlatformService.hashString("walk");
    // Romi
    public static int ROMI_DIE = PlatformService.hashString("die");
    public static int ROMI_DIVE = PlatformService.hashString("dive");
    public static int ROMI_FALL = PlatformService.hashString("fall");
    public static int ROMI_HIT = PlatformService.hashString("hit");
    public static int ROMI_HOVER = PlatformService.hashString("hover");
    public static int ROMI_IDLE = PlatformService.hashString("idle");
    public static int ROMI_JUMP = PlatformService.hashString("jump");
    public static int ROMI_WALK = PlatformService.hashString("walk");
    // ScreenGameOver
    public static int GAME_OVER_TITLE_ALTERNATE = PlatformService.hashString("alternate");
    public static int GAME_OVER_TITLE_INTRO = PlatformService.hashString("intro");
    public static int GAME_OVER_TITLE_LOOP = PlatformService.hashString("loop");
    // ScreenLevelClear
    public static int CELEBRATION_ANIM = PlatformService.hashString("celebration");
    public static int CELEBRATION_LOOP_ANIM = PlatformService.hashString("celebration_loop");
    // SpikyEnemy
    public static int SPIKY_ENEMY_ANIM = PlatformService.hashString("spiky_enemy");
    public static int SPIKY_ENEMY_IDLE = PlatformService.hashString("spiky_enemy_idle");
    // Spring
    public static int idleAnim0 = PlatformService.hashString("idle");
    public static int idleAnim1 = PlatformService.hashString("idle");
    public static int idleAnim2 = PlatformService.hashString("idle");
    public static int jumpOverAnim0 = PlatformService.hashString("jump_over");
    public static int jumpOverAnim1 = PlatformService.hashString("jump_over");
    public static int jumpOverAnim2 = PlatformService.hashString("jump_over");
    // SwingObject
    public static int ANIM_CASTLE_CHAIN = PlatformService.hashString("castle_chain");
    public static int ANIM_CREEPER = PlatformService.hashString("creeper");
    public static int ANIM_GOLD_CHAIN = PlatformService.hashString("gold_chain");
    public static int ANIM_MONKEY_ROPE = PlatformService.hashString("monkey_rope");
    public static int ANIM_SWING_BASE = PlatformService.hashString("swing_base");
    public static int ANIM_SWINGING_ROPE = PlatformService.hashString("swinging_rope");
    // Switch
    public static int SWITCH_LOWER = PlatformService.hashString("switch_lower");
    public static int SWITCH_RAISE = PlatformService.hashString("switch_raise");
    public static int SWITCH_WAIT_MINUS = PlatformService.hashString("switch_wait_minus");
    public static int SWITCH_WAIT_PLUS = PlatformService.hashString("switch_wait_plus");
    // ThemedPlatform
    public static int PLATFORM_IDLE = PlatformService.hashString("idle");
    public static int PLATFORM_LAND = PlatformService.hashString("land");
    public static int PLATFORM_LANDED_IDLE = PlatformService.hashString("landed_idle");
    // ThrowableBox
    public static int CARRY_BLOCKED_ANIMATION = PlatformService.hashString("carry_blocked");
    // ThrowableEnemyBomb
    public static int BOMB_EXPLODE = PlatformService.hashString("explode");
    public static int BOMB_FUSE = PlatformService.hashString("fuse");
    // TiledBackground
    public static int TILE_ANIMATION = PlatformService.hashString("tile");
    // TreasureItem
    public static int ANIM_COLLECT_IDLE = PlatformService.hashString("collect_idle");
    public static int ANIM_COLLECT_IDLE_2 = PlatformService.hashString("collect_idle_2");
    public static int ANIM_COLLECT_LOOP = PlatformService.hashString("collect_loop");
    public static int ANIM_COLLECT_LOOP_2 = PlatformService.hashString("collect_loop_2");
    public static int ANIM_COLLECT_START = PlatformService.hashString("collect_start");
    public static int ANIM_COLLECT_START_2 = PlatformService.hashString("collect_start_2");
    // The reward pickups (types 11 to 23, and the random egg 12) start in their container, which RewardPickup knocks
    // open; these are its container animations.
    public static int ANIM_DEFAULT = PlatformService.hashString("container_idle");
    public static int ANIM_SPEED_A = PlatformService.hashString("speed_a");
    public static int ANIM_SPEED_B = PlatformService.hashString("speed_b");
    public static int ANIM_TYPE_0 = PlatformService.hashString("type_0");
    public static int ANIM_TYPE_1 = PlatformService.hashString("type_1");
    public static int ANIM_TYPE_10 = PlatformService.hashString("type_10");
    public static int ANIM_TYPE_12 = PlatformService.hashString("container_bounce");
    public static int ANIM_TYPE_2 = PlatformService.hashString("type_2");
    public static int ANIM_TYPE_21 = PlatformService.hashString("type_21");
    public static int ANIM_TYPE_3 = PlatformService.hashString("type_3");
    public static int ANIM_TYPE_4 = PlatformService.hashString("type_4");
    public static int ANIM_TYPE_5 = PlatformService.hashString("type_5");
    public static int ANIM_TYPE_9 = PlatformService.hashString("type_9");
    // TreasurePickUp2
    public static int TREASURE_ANIM_0 = PlatformService.hashString("treasure_0");
    public static int TREASURE_ANIM_1 = PlatformService.hashString("treasure_1");
    public static int TREASURE_ANIM_10 = PlatformService.hashString("treasure_10");
    public static int TREASURE_ANIM_11 = PlatformService.hashString("treasure_11");
    public static int TREASURE_ANIM_2 = PlatformService.hashString("treasure_2");
    public static int TREASURE_ANIM_3 = PlatformService.hashString("treasure_3");
    public static int TREASURE_ANIM_4 = PlatformService.hashString("treasure_4");
    public static int TREASURE_ANIM_5 = PlatformService.hashString("treasure_5");
    public static int TREASURE_ANIM_6 = PlatformService.hashString("treasure_6");
    public static int TREASURE_ANIM_7 = PlatformService.hashString("treasure_7");
    public static int TREASURE_ANIM_8 = PlatformService.hashString("treasure_8");
    public static int TREASURE_ANIM_9 = PlatformService.hashString("treasure_9");
    // TriggeredAnimation
    public static int triggeredAnimationState = PlatformService.hashString("triggered");
    // TutorialObject
    public static int TUTORIAL_PANEL_CLOSE = PlatformService.hashString("close");
    public static int TUTORIAL_PANEL_OPEN = PlatformService.hashString("open");
    // ViewGameplay
    public static int walkNormalAnim = PlatformService.hashString("walkNormal");
    // ViewMenu
    public static int ANIMATION_CHEST = PlatformService.hashString("chest");
    public static int CLAIM_ANIMATION = PlatformService.hashString("claim");
    public static int CREDIT_BUTTON_PRESS = PlatformService.hashString("credit_button_press");
    public static int EXIT_BUTTON_PRESS = PlatformService.hashString("exit_button_press");
    public static int HELP_BOX_BUTTON_PRESS = PlatformService.hashString("help_box_button_press");
    public static int MENU_ON_LOAD_0 = PlatformService.hashString("menu_on_load_0");
    public static int MENU_OUTRO = PlatformService.hashString("menu_outro");
    public static int MESSAGE_BUTTON_PRESS = PlatformService.hashString("message_button_press");
    public static int MORE_CLOSE_SOUND_OFF = PlatformService.hashString("more_close_sound_off");
    public static int MORE_CLOSE_SOUND_ON = PlatformService.hashString("more_close_sound_on");
    public static int MORE_CLOSED = PlatformService.hashString("more_closed");
    public static int MORE_OPEN_SOUND_OFF = PlatformService.hashString("more_open_sound_off");
    public static int MORE_OPEN_SOUND_ON = PlatformService.hashString("more_open_sound_on");
    public static int MORE_OPENED = PlatformService.hashString("more_opened");
    public static int OTHER_BTN_PRESSED = PlatformService.hashString("other_btn_pressed");
    public static int PLAY_ANIMATION = PlatformService.hashString("play");
    public static int PLAY_INTRO = PlatformService.hashString("play_intro");
    public static int PLAY_TEXT_INTRO = PlatformService.hashString("play_text_intro");
    public static int POWER_BUTTON_PRESS = PlatformService.hashString("power_button_press");
    public static int RECHARGE_ANIMATION = PlatformService.hashString("recharge");
    public static int ANIMATION_REWARD_A = PlatformService.hashString("reward_a");
    public static int ANIMATION_REWARD_B = PlatformService.hashString("reward_b");
    public static int ANIMATION_REWARD_C = PlatformService.hashString("reward_c");
    public static int ANIMATION_REWARD_D = PlatformService.hashString("reward_d");
    public static int ANIMATION_REWARD_E = PlatformService.hashString("reward_e");
    public static int ANIMATION_REWARD_F = PlatformService.hashString("reward_f");
    public static int ANIMATION_REWARD_G = PlatformService.hashString("reward_g");
    public static int ANIMATION_REWARD_H = PlatformService.hashString("reward_h");
    public static int ANIMATION_REWARD_I = PlatformService.hashString("reward_i");
    public static int ANIMATION_REWARD_J = PlatformService.hashString("reward_j");
    public static int ANIMATION_REWARD_K = PlatformService.hashString("reward_k");
    public static int ANIMATION_REWARD_L = PlatformService.hashString("reward_l");
    public static int SHARE_BOX_BUTTON_PRESS = PlatformService.hashString("share_box_button_press");
    public static int TREASURE_WOOD_BREAK = PlatformService.hashString("treasure_wood_break");
    public static int TUTORIAL_BUTTON_PRESS = PlatformService.hashString("tutorial_button_press");
    public static int WATCH_IDLE = PlatformService.hashString("watch_idle");
    // WizardBomb
    public static int WIZARD_BOMB_ANIM = PlatformService.hashString("wizard_bomb");

    // ---------------------------------------------------------------------------------------------
    // Sound ids
    // ---------------------------------------------------------------------------------------------
    public static int SOUND_DARK_ONE_DEFEATED = 1;
    public static int AWARD_REVEAL_SOUND = 2;
    public static int AWARD_SOUND_ID = 3;
    public static int BIG_FRUIT_PICKUP_SOUND = 4;
    public static int BIRD_LAUNCH_SOUND = 5;
    public static int BONUS_MESSAGE_STYLE = 6;
    public static int BOOMERANG_HIT_SOUND = 7;
    public static int BOULDER_SOUND = 8;
    public static int BOX_IMPACT_SOUND = 9;
    public static int SOUND_CONGRATULATORY_VFX = 10;
    public static int DEATH_SOUND = 11;
    public static int DESTROYER_RUN_SOUND = 12;
    public static int DESTROYER_SLAM_SOUND = 13;
    public static int DOOR_SOUND = 14;
    public static int ENEMY_BARREL_COLLISION = 15;
    public static int FRUIT_PICKUP_SOUND = 16;
    public static int ICE_BALL_IMPACT_SOUND = 17;
    public static int JELLYFISH_DESTROY = 18;
    public static int JUMP_OVER_SOUND = 19;
    public static int PENGUIN_SHOOT = 20;
    public static int PLATFORM_COLLAPSE = 21;
    public static int POPUP_ICON = 22;
    public static int PORCUPINE_SHOOT_SOUND = 23;
    public static int SOUND_AD_REWARD = 24;
    public static int SOUND_AMMO_PICKUP = 25;
    public static int SOUND_ANIM_EVENT_21 = 26;
    public static int SOUND_ANIM_EVENT_22 = 27;
    public static int SOUND_ANIM_EVENT_24 = 28;
    public static int SOUND_ANIM_EVENT_25 = 29;
    public static int SOUND_ANIM_EVENT_26 = 30;
    public static int SOUND_AWARD_REVEAL = 31;
    public static int SOUND_BACKGROUND_LOOP = 32;
    public static int SOUND_BIG_FRUIT_PICKUP = 33;
    public static int SOUND_BIRD_FLYING = 34;
    public static int SOUND_BLAST = 35;
    public static int SOUND_BOMB_EXPLOSION = 36;
    public static int SOUND_BONUS_APPLAUD = 37;
    public static int SOUND_BOSS_CONVERTING = 38;
    public static int SOUND_BOSS_DEFEAT_CHEER = 39;
    public static int SOUND_BOSS_STUNNED = 40;
    public static int SOUND_BOSS_WIZARD_CLONE = 41;
    public static int SOUND_BOSS_WIZARD_DEATH = 42;
    public static int SOUND_BOSS_WIZARD_ENERGY_BALL = 43;
    public static int SOUND_BOSS_WIZARD_HURT = 44;
    public static int SOUND_BOSS_WIZARD_LAND = 45;
    public static int SOUND_BOSS_WIZARD_LAUGH = 46;
    public static int SOUND_BOSS_WIZARD_MISSILE = 47;
    public static int SOUND_BOSS_WIZARD_SHOCKWAVE = 48;
    public static int SOUND_BOSS_WIZARD_THROW = 49;
    public static int SOUND_BOULDER = 50;
    public static int SOUND_BOUNCY_ELEMENT = 51;
    public static int SOUND_BULLIAN_ATTACK = 52;
    public static int SOUND_BULLIAN_BRAKES = 53;
    public static int SOUND_BULLIAN_DIE = 54;
    public static int SOUND_BULLIAN_HURT = 55;
    public static int SOUND_BULLIAN_JUMP = 56;
    public static int SOUND_BULLIAN_RUNNING = 57;
    public static int SOUND_BULLIAN_RUSH = 58;
    public static int SOUND_BULLIAN_RUSH_STOP = 59;
    public static int SOUND_BULLIAN_SPAWN = 60;
    public static int SOUND_BULLIAN_STEP = 61;
    public static int SOUND_BULL_CRASH = 62;
    public static int SOUND_BULL_DIE = 63;
    public static int SOUND_BULL_HURT = 64;
    public static int SOUND_BULL_JUMP = 65;
    public static int SOUND_BULL_RUN = 66;
    public static int SOUND_BULL_SMACK = 67;
    public static int SOUND_BULL_SPAWN = 68;
    public static int SOUND_BULL_STEP = 69;
    public static int SOUND_CALLING_BIRD = 70;
    public static int SOUND_CANNON_AIM = 71;
    public static int SOUND_CANNON_LOOP = 72;
    public static int SOUND_CANNON_SHOOT = 73;
    public static int SOUND_CANNON_SHOT = 74;
    public static int SOUND_CHASING_ENEMY = 75;
    public static int SOUND_CHECKPOINT = 76;
    public static int SOUND_CLOUD_CRACK = 77;
    public static int SOUND_CLOUD_VANISH = 78;
    public static int SOUND_COLLECT = 79;
    public static int SOUND_CONGRATULATORY_TEXT = 80;
    public static int SOUND_DEATH = 81;
    public static int SOUND_DIE = 82;
    public static int SOUND_DINO_BOULDER_SUMMON = 83;
    public static int SOUND_DINO_FIRE_BREATHING = 84;
    public static int SOUND_DINO_GROUND_SMACK = 85;
    public static int SOUND_DIRECTION = 86;
    public static int SOUND_DIRECTION_POINTER = 87;
    public static int SOUND_DOUBLE_JUMP = 88;
    public static int SOUND_EGG_CRACK = 89;
    public static int SOUND_EGG_HATCH = 90;
    public static int SOUND_ENEMY_DIE = 91;
    public static int SOUND_ENEMY_HIT = 92;
    public static int SOUND_ENEMY_ROLL = 93;
    public static int SOUND_ERROR = 94;
    public static int SOUND_EXTRA_LIFE = 95;
    public static int SOUND_FADE_IN_OUT = 96;
    public static int SOUND_FALLING_OBJECT_BREAK = 97;
    public static int SOUND_FRUIT_PICKUP = 98;
    public static int SOUND_FRUIT_TAKEN = 99;
    public static int SOUND_GOING_INSIDE_CANNON = 100;
    public static int SOUND_HARD_LAND = 101;
    public static int SOUND_HEALTH_PICKUP = 102;
    public static int SOUND_HEALTH_REFILL = 103;
    public static int SOUND_HEALTH_TAKEN = 104;
    public static int SOUND_HURT = 105;
    public static int SOUND_HURT_BIG = 106;
    public static int SOUND_HURT_HEAVY = 107;
    public static int SOUND_HURT_SMALL = 108;
    public static int SOUND_ICE_BALL_IMPACT = 109;
    public static int SOUND_ICE_BREAK = 110;
    public static int SOUND_ICE_CUBE_BREAK = 111;
    public static int SOUND_IDLE = 112;
    public static int SOUND_IDLE_EVENT = 113;
    public static int SOUND_INSECT_DROP = 114;
    public static int SOUND_INSUFFICIENT = 115;
    public static int SOUND_ITEM_BOUGHT = 116;
    public static int SOUND_ITEM_REVEALED = 117;
    public static int SOUND_JUMP = 118;
    public static int SOUND_JUMP_OVER = 119;
    public static int SOUND_LAND = 120;
    public static int SOUND_LAVA_SPLASH = 121;
    public static int SOUND_LEVEL_CLEAR = 122;
    public static int SOUND_LEVER = 123;
    public static int SOUND_LIFE_UP = 124;
    public static int SOUND_MAGICIAN_BIG_BALL_BOUNCE = 125;
    public static int SOUND_MAGICIAN_CLONING = 126;
    public static int SOUND_MAGICIAN_SHOCKWAVE = 127;
    public static int SOUND_MAGICIAN_SHOOT = 128;
    public static int SOUND_MAGICIAN_SPAWNING = 129;
    public static int SOUND_MAGICIAN_SPAWN_BOUNCE_BALL = 130;
    public static int SOUND_MULTIPLIER = 131;
    public static int SOUND_ONE_UP = 132;
    public static int SOUND_ONE_UP_TREASURE = 133;
    public static int SOUND_OWL_BABY = 134;
    public static int SOUND_OWL_BACK_AGAIN = 135;
    public static int SOUND_OWL_BACK_HIT = 136;
    public static int SOUND_OWL_BREAK = 137;
    public static int SOUND_OWL_BREAK_BACK = 138;
    public static int SOUND_OWL_CALLING_EAGLES = 139;
    public static int SOUND_OWL_HURT = 140;
    public static int SOUND_OWL_JUMP = 141;
    public static int SOUND_OWL_STOMP = 142;
    public static int SOUND_OWL_STUNNED = 143;
    public static int SOUND_OWL_WINGS_FLAP = 144;
    public static int SOUND_PANEL_OPEN = 145;
    public static int SOUND_PENGUIN_THROW = 146;
    public static int SOUND_PET_ACQUIRED = 147;
    public static int SOUND_PET_HURT = 148;
    public static int SOUND_PLATFORM_CRACK = 149;
    public static int SOUND_POWER_UP = 150;
    public static int SOUND_POWER_UP_PICKUP = 151;
    public static int SOUND_RESPAWN = 152;
    public static int SOUND_REWARD = 153;
    public static int SOUND_REWARD_LAND = 154;
    public static int SOUND_ROTATOR = 155;
    public static int SOUND_SCAAR_JUMP_SQUASH_HIT = 156;
    public static int SOUND_SCAAR_SHOUT = 157;
    public static int SOUND_SCAAR_WALL_HIT = 158;
    public static int SOUND_SCREEN_ANIM = 159;
    public static int SOUND_SEA_HORSE_ATTACK = 160;
    public static int SOUND_SECONDARY_LOOP = 161;
    public static int SOUND_SELECTOR = 162;
    public static int SOUND_SHARK_BITE = 163;
    public static int SOUND_SHARK_CHARGE = 164;
    public static int SOUND_SHARK_DIE = 165;
    public static int SOUND_SHARK_SHOOT = 166;
    public static int SOUND_SHARK_STUNNED = 167;
    public static int SOUND_SHARK_SUCK = 168;
    public static int SOUND_SHARK_WATER_SUCK = 169;
    public static int SOUND_SHOOT = 170;
    public static int SOUND_SHOOT_PATH = 171;
    public static int SOUND_SMASHER = 172;
    public static int SOUND_SMASHER_HIT = 173;
    public static int SOUND_SPIKE = 174;
    public static int SOUND_SPIKE_COMING_OUT = 175;
    public static int SOUND_SPIKE_SHOOT = 176;
    public static int SOUND_SPIKY_JUMP = 177;
    public static int SOUND_SPIN_HIT = 178;
    public static int SOUND_SPLASH = 179;
    public static int SOUND_STONE_IMPACT = 180;
    public static int SOUND_STONE_TAKEN = 181;
    public static int SOUND_SWITCH_KICK = 182;
    public static int SOUND_THROW = 183;
    public static int SOUND_TIRED = 184;
    public static int SOUND_TREASURE = 185;
    public static int SOUND_TREASURE_PICKUP = 186;
    public static int SOUND_TREASURE_TAKEN = 187;
    public static int SOUND_TURRET_SHOOT = 188;
    public static int SOUND_URAKA_ATTACK_LOOP = 189;
    public static int SOUND_URAKA_ATTACK_START = 190;
    public static int SOUND_URAKA_DEATH = 191;
    public static int SOUND_URAKA_HURT = 192;
    public static int SOUND_URAKA_JUMP = 193;
    public static int SOUND_URAKA_LAND = 194;
    public static int SOUND_URAKA_LAUGH = 195;
    public static int SOUND_URAKA_RECOVER_END = 196;
    public static int SOUND_URAKA_RISING = 197;
    public static int SOUND_URAKA_ROTATOR = 198;
    public static int SOUND_URAKA_SLAP = 199;
    public static int SOUND_URAKA_WALK = 200;
    public static int SOUND_VUL_LAUGH = 201;
    public static int SOUND_WALL_BUMP = 202;
    public static int SOUND_WEAPON_PICKUP = 203;
    public static int SOUND_YAWN = 204;
    public static int SPIKE_SOUND = 205;
    public static int STONE_IMPACT_SOUND = 206;
    public static int WATCH_AD_REWARD_SOUND = 207;
    public static int SOUND_DARK_ONE_ROTATOR = 208;
    public static int alertSound = 209;
    public static int SOUND_SCAAR_WALL_IMPACT = 210;
    public static int boosterSelectSound = 211;
    public static int bounceSound = 212;
    public static int boxHitSound = 213;
    public static int SOUND_SCAAR_BOUNCE_BACK = 214;
    public static int cannonEnterSound = 215;
    public static int cannonFlySound = 216;
    public static int SOUND_SCAAR_ROAR = 217;
    public static int dieSound = 218;
    public static int SOUND_PET_DEATH = 219;
    public static int energyBallJumpSound = 220;
    public static int SOUND_COCONUT_CANNON_SHOOT = 221;
    public static int gameplayMusic = 222;
    public static int hitSound = 223;
    public static int hurtSound = 224;
    public static int SOUND_DARK_ONE_MINION_SPAWN = 225;
    public static int n = 226;
    public static int pauseSoundOne = 227;
    public static int pauseSoundTwo = 228;
    public static int SOUND_SEAHORSE_DIE = 229;
    public static int r = 230;
    public static int refillHealthSound = 231;
    public static int rollSoundId = 232;
    public static int shatterSound = 233;
    public static int SOUND_SEAHORSE_BUBBLE_SHOOT = 234;
    public static int throwSound = 235;
    public static int triggeredAnimationSound = 236;
    public static int tyreBounceSound = 237;
    public static int SOUND_SCAAR_DIE = 238;
    public static int SOUND_SCAAR_DEFEATED = 239;

    /**
     * Runs once at startup, after the full-game start path has set costDivider (Game) or
     * COST_DIVISOR (GameController): the prices shown and spent in play, and the fruits a chest or
     * treasure gives, are then divided by that divider. With no full game it stays 1.
     */
    public static void initialize() {
        int divider = Math.max(costDivider, COST_DIVISOR);
        priceDivisor = divider;
        healthCostDivisor = divider;
        FRUIT_COST_DIVISOR = divider;
        TREASURE_FRUIT_DIVISOR = divider;
        TREASURE_VALUE_DIVISOR = divider;
    }

    /**
     * Runs before a level is built (ScreenLoading.startLoad), so the level reads the divisors of
     * this run even when it is started without the startup path.
     */
    public static void init() {
        initialize();
    }

    /**
     * Runs when the gameplay view is made; same as init.
     */
    public static void load() {
        initialize();
    }

    /**
     * True for the ids of GameObjects (100 and up: the player is 100, enemies 200 to 245, level
     * objects 300 and up). Decorations keep id 0 and the snake colliders use 10; they are plain
     * entities.
     */
    public static boolean isGameObject(int id) {
        return id >= 100;
    }

    public static boolean isGameObjectId(int id) {
        return isGameObject(id);
    }
}
