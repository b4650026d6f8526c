/*
 * Holds the current level position, episode progress, level type, skin and parachute choice in
 * static fields that the rest of the game shares, and turns a world-level-part or an episode stage
 * into a map path, background location, level code and movement settings. advanceLevel and
 * loadEpisodeLevel are the entry points. Each stores the position, builds mapPath, then calls
 * resolveLocation and refreshLevelState, which resolves the level type and boss flag and pushes
 * movement values onto Player and GameState through applyLevelType. Once resetSequence has set
 * activeSequence, advanceLevel ignores its arguments and takes the next boss level from
 * levelSequence, using the index drawn from sequencer. Skin and parachute choices are written to
 * and read back from PersistentStorage under fixed keys.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.newgameproject.Constants.LEVEL_LOCATION;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.Player.Skin;
import app.debug.DebugStats;
import app.debug.ErrorReporter;
import com.taltavik.newgameproject.GameTextLog;
import app.util.PersistentStorage;

import java.util.Map;
import java.util.Set;

/**
 * Current level, episode, skin and parachute state.
 */
public  class GameProgress {

    /**
     * Wave data read by getWaveCount under the key "Episode" plus the selected episode number and
     * the name from getLevelName; it must be assigned before that call, or the lookup throws a
     * NullPointerException.
     */
    public static JsonValue episodeWaveData;
    /**
     * Level data read the same way by getLevelTarget, with the same need to be set before use.
     */
    public static JsonValue episodeLevelData;
    /**
     * Target data read the same way by getTargetCount.
     */
    public static JsonValue episodeTargetData;
    /**
     * Written by refreshLevelState and applyLevelType; reset clears it to null, after which
     * reapplyLevelType only logs.
     */
    public static LevelType levelType;

    /**
     * Relative map file path built by advanceLevel or loadEpisodeLevel, e.g.
     * maps/episodes/episode1/W1L2P1/W1L2P1.map for world 1, level 2, part 1.
     */
    public static String mapPath ;
    /**
     * Set true by both level loaders and cleared by reset.
     */
    public static boolean levelLoaded ;
    public static Player.Skin skin ;
    public static Player.ParachuteType parachuteType;
    /**
     * Cached result of isBossLevel, stored by refreshLevelState and read through isSpecialLevel.
     */
    public static boolean specialLevel;

    /**
     * Set true by resetSequence and by advanceLevel while a sequence runs; reset clears it.
     */
    public static boolean sequenceActive;

    /** Boss-level sequence used by resetSequence */
    public static final int[][] levelSequence = {
        {1, 6, 1}, // 1-6 Uraka boss
        {2, 6, 1}, // 2-6 Shark boss
        {3, 6, 1}, // 3-6 Scaar boss
        {4, 6, 1}, // 4-6 Owl boss
        {5, 8, 1}, // 5-8 Dino boss
        {5, 9, 1}, // 5-9 Wizard part 1
    };

    /** sequencer control */
    public static ShuffleBag sequencer = new ShuffleBag(new Integer[]{0, 1, 2, 3, 4, 5, 6});
    /**
     * Null until resetSequence points it at levelSequence itself, so both names refer to one
     * array; while it is non-null, advanceLevel follows the sequence and advanceSequence counts
     * steps.
     */
    public static int[][] activeSequence = null;
    /**
     * Values 0 to 5 pick a row of activeSequence; 6 has no row and is handled separately by
     * advanceLevel as episode 2, stage 9, part 2.
     */
    public static int sequenceIndex = 0;          // current position in 'activeSequence'
    /**
     * Once this reaches activeSequence.length (6 rows), advanceLevel logs a completion event but
     * still loads a level.
     */
    public static int completedSteps = 0;         // count of finished primary stages

    /** backgrounds */
    public static LEVEL_LOCATION initialLocation = LEVEL_LOCATION.DESERT,
        location = initialLocation;

    /** Pointers to the world-level-part currently being played. */
    public static int world = -99,
        level = -99,
        part  = -99;

    /**
     * Stage number for episodes 2 and 3, set by loadEpisodeLevel. isBossLevel, getLevelName,
     * resolveLocation and resolveLevelType read it instead of world and level for those episodes.
     */
    public static int stage = -99;

    /** internal code */
    public static int levelCode = -99;

    /**
     * Pushes movement settings for the given type into Player's static fields, sets
     * GameState.unlockAllLevels, and caches the type in levelType. Normal, Snow and BULL_RUNNING
     * use a max fall speed of 8 with 6 ground checks. Water inverts gravity and uses a fall speed
     * of 6 with 10 ground checks. Only Snow sets unlockAllLevels to true. Any other value reaches
     * the default branch and changes nothing.
     */
    public static void applyLevelType(LevelType type) {


        // A null type is logged and the method returns, since the switch below needs a non-null
        // type; nothing is changed then.
        if(type==null) {
            GameTextLog.log("LEVEL TYPE NOT SET", (short) 4);
            return;
        }

        switch (type) {
            case Normal:
                if(location==LEVEL_LOCATION.CASTLE || location == LEVEL_LOCATION.DESERT || location == LEVEL_LOCATION.CAVE) {
                    GameState.unlockAllLevels = false;
                }
                else GameState.unlockAllLevels = false;

                Player.isGravityInverted = false;
                Player.maxFallSpeed = 8;
                Player.groundCheckCount = 6;
                levelType = LevelType.Normal;
                break;

            case Water:
                GameState.unlockAllLevels = false;
                Player.isGravityInverted = true;
                Player.maxFallSpeed = 6;
                Player.groundCheckCount = 10;
                levelType = LevelType.Water;
                break;

            case Snow:
                GameState.unlockAllLevels = true;
                Player.isGravityInverted = false;
                Player.maxFallSpeed = 8;
                Player.groundCheckCount = 6;
                levelType = LevelType.Snow;
                break;

            case BULL_RUNNING:
                GameState.unlockAllLevels = false;
                Player.isGravityInverted = false;
                Player.maxFallSpeed = 8;
                Player.groundCheckCount = 6;
                levelType = LevelType.BULL_RUNNING;
                break;

            default:
                break;
        }
    }

    /**
     * reset stage sequence control
     */
    public static void resetSequence() {
        // refresh
        activeSequence = levelSequence;

        // Each sequence run starts the player with one life.
        Player.lives = 1;

        // set first control
        sequenceIndex = (Integer) sequencer.next();
        // The sequence starts here and completedSteps is zeroed, so advanceLevel's completion
        // check counts six steps from this point.
        sequenceActive = true;

        completedSteps = 0;

        // Restores the constant default HP for the run.
        Player.defaultHp = Constants.DEFAULT_PLAYER_HP;
    }

    /**
     * Changes only the in-memory value; storeParachuteType also persists it.
     */
    public static void setParachuteType(Player.ParachuteType type) {
        parachuteType = type;
    }

    /**
     * Saves the enum's name under PARACHUTE_TYPE_STORAGE, the string loadStoredParachuteType
     * compares against; a null type throws on toString after the field has already been set.
     */
    public static void storeParachuteType(Player.ParachuteType type) {
        GameProgress.setParachuteType(type);
        PersistentStorage.save("PARACHUTE_TYPE_STORAGE", type.toString());
    }

    /**
     * Uses loadStoredParachuteType, so a missing or unknown stored value gives LEAF.
     */
    public static void restoreParachuteType() {
        GameProgress.setParachuteType(loadStoredParachuteType());
    }

    public static void setSkin(Player.Skin skin_) {
        skin = skin_;
    }

    /**
     * Uses loadStoredSkin, so a missing or unknown stored value gives CLASSIC (SANTA as the read
     * default in the xmas edition).
     */
    public static void restoreSkin() {
        GameProgress.setSkin(loadStoredSkin());
    }

    /**
     * Saves the skin's name under PLAYER_SKIN_STORAGE, which loadStoredSkin matches against fixed
     * strings.
     */
    public static void storeSkin(Player.Skin skin_)
    {
        GameProgress.setSkin(skin_);
        PersistentStorage.save("PLAYER_SKIN_STORAGE", skin_.toString());
    }

    /**
     * Clears per-run flags and choices; world, level, part, stage, levelCode, location and the
     * sequence fields keep their values.
     */
    public static void reset() {
        levelType = null;
        skin = null;
        parachuteType = null;
        mapPath = null;
        levelLoaded = false;
        specialLevel = false;
        sequenceActive = false;
    }

    /**
     * Episode 1 treats level 6 and up as a boss outside world 5, and level 8 and up in world 5,
     * e.g. 1-6 true, 5-6 false, 5-9 true. Episode 2 checks the stage field and the part argument
     * and is true only for stage 9 part 2; its world and level arguments are not read there. Every
     * other episode returns false.
     */
    public static boolean isBossLevel(int world, int level, int part) {

        switch (GameFlags.selectedEpisode)
        {
            case 1:
                if (world == 5 && level > 7) {
                    return true;
                }
                // Outside world 5, any level above 5 counts. In world 5 only the check above
                // applies, so 5-6 and 5-7 return false.
                if (world != 5 && level > 5) {
                    return true;
                }
                break;
            case 2:
                if(stage == 9 && part== 2)
                {
                    return true;
                }
                break;
        }
        return false;
    }

    /////GETTERS
    public static int getLevel() {
        return level;
    }

    /**
     * Builds the display name, which also serves as the lookup key for the wave, target and level
     * data. Episode 1 names level 6 in worlds 1 to 4, and level 8 or 9 in any world, as bosses.
     * Other positions become e.g. "2-4-2" for part 2 and "2-4" for part 1, so 5-6 yields "5-6".
     * Episode 2 gives "S - 7" style except stage 9 part 2, episode 3 gives "L - 3" style, and any
     * other episode gives "Secret Level".
     */
    public static String getLevelName() {
        switch (GameFlags.selectedEpisode)
        {
            case 1:
                if (level == 6) {
                    if (world == 1) {
                        return "URAKA BOSS";
                    }
                    if (world == 2) {
                        return "SHARK BOSS";
                    }
                    if (world == 3) {
                        return "SCAAR BOSS";
                    }
                    if (world == 4) {
                        return "OWL BOSS";
                    }
                }
                else if (level == 8) {
                    return "DINO BOSS";
                }
                else if (level == 9) {
                    return "WIZARD BOSS";
                }

                String str = world + "-" + level;
                if(part >1) str+="-"+part;

                return str;
            case 2:
                // str was declared in the case 1 block; switch cases share one scope in Java, so
                // this assigns it without redeclaring it.
                str = "S - "+stage;
                if(stage == 9 && GameProgress.part == 2)
                {
                    str = "DarkUraka BOSS";
                }
                return str;
            case 3:
                return "L - "+stage;
        }
        return "Secret Level";
    }

    public static int getPart() {
        return part;
    }

    public static int getWorld() {
        return world;
    }

    /**
     * Looks the target up in episodeLevelData with the key "Episode1", "Episode2" and so on plus
     * the name from getLevelName, so changing getLevelName's wording changes which entry is found.
     */
    public static int getLevelTarget() {
        String episode_key = "Episode"+ GameFlags.selectedEpisode;

        return episodeLevelData.m(episode_key).t(getLevelName(), 5);
    }

    public static int getLevelCode() {
        return levelCode;
    }

    /**
     * Work out internal code for the given world, level and part
     */
    public static int levelCodeFor(int word, int level, int part) {
        // Codes follow world*100 + level*10 + 1 for part 1, e.g. 2-3-1 gives 231, and later parts
        // reuse their level's part-1 code. Episode 2 returns -99 before any lookup; other
        // episodes, including 3, use this table.
        int lvlCode = -99;

        if(GameFlags.selectedEpisode == 2)
        {
            return lvlCode;
        }

        if (word == 0 && level == 0 && part == 0) {
            lvlCode = 0;
        } else if (word == 1 && level == 1 && part == 1) { ///1-1
            lvlCode = 111;
        } else if (word == 1 && level == 2 && part == 1) { ///1-2
            lvlCode = 121;
        } else if (word == 1 && level == 3 && part == 1) { ///1-3
            lvlCode = 131;
        } else if (word == 1 && level == 4 && part == 1) { ///1-4
            lvlCode = 141;
        } else if (word == 1 && level == 5 && part == 1) { ///1-5
            lvlCode = 151;
        } else if (word == 1 && level == 6 && part == 1) { ///1-6 URaka Boss
            lvlCode = 161;
        } else if (word == 2 && level == 1 && part == 1) { ///2-1
            lvlCode = 211;
        } else if (word == 2 && level == 2 && part == 1) { ///2-2
            lvlCode = 221;
        } else if (word == 2 && level == 3 && part == 1) { ///2-3
            lvlCode = 231;
        } else if (word == 2 && level == 4 && part == 1) { ///2-4-1
            // A second part shares its level's code, so levelCode alone cannot tell 2-4-1 from
            // 2-4-2.
            lvlCode = 241;
        } else if (word == 2 && level == 4 && part == 2) { ///2-4-2
            lvlCode = 241;
        } else if (word == 2 && level == 5 && part == 1) { ///2-5
            lvlCode = 251;
        } else if (word == 2 && level == 6 && part == 1) {///2-6 Shark Boss
            lvlCode = 261;
        } else if (word == 3 && level == 1 && part == 1) { ///3-1
            lvlCode = 311;
        } else if (word == 3 && level == 2 && part == 1) { ///3-2
            lvlCode = 321;
        } else if (word == 3 && level == 3 && part == 1) { ///3-3
            lvlCode = 331;
        }
        else if (word == 3 && level == 4 && part == 1) { ///3-4-1
            lvlCode = 341;
        } else if (word == 3 && level == 4 && part == 2) { ///3-4-2
            lvlCode = 341;
        }
        else if (word == 3 && level == 5 && part == 1) { ///3-5
            lvlCode = 351;
        } else if (word == 3 && level == 6 && part == 1) { ///3-6
            lvlCode = 361;
        } else if (word == 4 && level == 1 && part == 1) { ///4-1
            lvlCode = 411;
        } else if (word == 4 && level == 2 && part == 1) { ///4-2
            lvlCode = 421;
        } else if (word == 4 && level == 3 && part == 1) { ///4-3
            lvlCode = 431;
        } else if (word == 4 && level == 4 && part == 1) { ///4-4
            lvlCode = 441;
        } else if (word == 4 && level == 5 && part == 1) { ///4-5-1
            lvlCode = 451;
        } else if (word == 4 && level == 5 && part == 2) { ///4-5-2
            lvlCode = 451;
        } else if (word == 4 && level == 6 && part == 1) {  ///4-6
            lvlCode = 461;
        } else if (word == 5 && level == 1 && part == 1) {  ///5-1
            lvlCode = 511;
        } else if (word == 5 && level == 2 && part == 1) { ///5-2-1
            lvlCode = 521;
        } else if (word == 5 && level == 2 && part == 2) { ///5-2-2
            lvlCode = 521;
        } else if (word == 5 && level == 2 && part == 3) { ///5-2-3
            lvlCode = 521;
        } else if (word == 5 && level == 3 && part == 1) { ///5-3
            lvlCode = 531;
        } else if (word == 5 && level == 4 && part == 1) { ///5-4
            lvlCode = 541;
        } else if (word == 5 && level == 5 && part == 1) { ///5-5
            lvlCode = 551;
        } else if (word == 5 && level == 6 && part == 1) { ///5-6
            lvlCode = 561;
        } else if (word == 5 && level == 7 && part == 1) { ///5-7
            // From 5-7 onward the codes count up from 561 instead of following the world-level
            // pattern: 5-7 is 562, 5-8 is 563, and the two wizard parts are 564 and 565.
            lvlCode = 562;
        } else if (word == 5 && level == 8 && part == 1) { ///5-8-1
            lvlCode = 563;
        } else if (word == 5 && level == 9 && part == 1) { ///5-9-1 WIZARD BOSS
            lvlCode = 564;
        } else if (word == 5 && level == 9 && part == 2) { ///5-9-2 WIZARD BOSS
            lvlCode = 565;
        } else {
            // An unlisted triple reports an error and still returns -99.
            ErrorReporter.reportError("UNKNOWN LEVEL");
        }

        return lvlCode;
    }

    /**
     * What location tileset / background to use based on current active level location ([world][level][part])
     */
    public static LEVEL_LOCATION resolveLocation() {

        // A fresh table is built on every call; cells never assigned stay null and are returned as
        // such, and any index outside the array bounds, such as the initial -99 values, throws
        // ArrayIndexOutOfBoundsException.
        LEVEL_LOCATION[][][] locations = new LEVEL_LOCATION[(int)8][(int)10][(int)8];

        switch (GameFlags.selectedEpisode)
        {
            case 1:
                int word = world;
                int level = GameProgress.level;
                int part = GameProgress.part;

                locations[0][0][0] = initialLocation;

                // set level core paths
                locations[0][0][0] =  locations[1][1][1] = locations[1][2][1] = locations[1][4][1] = locations[1][5][1] = locations[1][6][1] = LEVEL_LOCATION.JUNGLE;
                locations[1][3][1] = LEVEL_LOCATION.WATER;

                locations[2][1][1] = locations[2][2][1] = locations[2][3][1] = locations[2][4][1] = locations[2][4][2] = locations[2][6][1]=LEVEL_LOCATION.ICE;
                locations[2][5][1]=LEVEL_LOCATION.CASTLE;

                locations[3][1][1] = locations[3][2][1] = LEVEL_LOCATION.DESERT;
                locations[3][3][1] = LEVEL_LOCATION.SKY;
                locations[3][4][1] = locations[3][5][1] = locations[3][6][1] = locations[3][4][2] = LEVEL_LOCATION.CAVE;

                locations[4][1][1] = locations[4][2][1] = locations[4][3][1] = LEVEL_LOCATION.JUNGLE;
                locations[4][4][1] = LEVEL_LOCATION.CAVE;
                locations[4][6][1]=locations[4][5][1] = locations[4][5][2]= LEVEL_LOCATION.CASTLE;

                locations[5][1][1] = LEVEL_LOCATION.DESERT;
                locations[5][2][1] = locations[5][2][2] = locations[5][2][3] =  locations[5][2][3] = LEVEL_LOCATION.ICE;
                locations[5][3][1] = locations[5][4][1] =  LEVEL_LOCATION.CASTLE;
                locations[5][5][1] = locations[5][6][1] = locations[5][7][1] = locations[5][8][1] = LEVEL_LOCATION.CAVE;
                locations[5][9][1] = LEVEL_LOCATION.CASTLE;
                locations[5][9][2] = LEVEL_LOCATION.CASTLE;

                // Indexed by the world, level and part fields, e.g. 3-4-2 gives CAVE and 1-3-1
                // gives WATER.
                return locations[word][level][part];

            case 2:

                // Stages 1 to 20 fit this wider table. The world index is fixed at 2 and entries
                // sit on part 0, apart from stage 9 part 2 (CASTLE), the level advanceLevel loads
                // for sequence index 6.
                locations = new LEVEL_LOCATION[(int)8][(int)21][(int)8];

                locations[2][1][0] = locations[2][2][0] = LEVEL_LOCATION.JUNGLE;
                locations[2][3][0] = locations[2][5][0] = locations[2][15][0] = locations[2][20][0] = LEVEL_LOCATION.CAVE;
                locations[2][4][0] = locations[2][9][0] = locations[2][9][2] = locations[2][16][0] = locations[2][19][0] = LEVEL_LOCATION.CASTLE;
                locations[2][6][0] = locations[2][11][0] = LEVEL_LOCATION.ICE;
                locations[2][8][0] = locations[2][10][0] = locations[2][13][0] = locations[2][14][0] = locations[2][18][0] = LEVEL_LOCATION.JUNGLE;
                locations[2][12][0] = LEVEL_LOCATION.DESERT;
                locations[2][17][0] = LEVEL_LOCATION.SKY;
                locations[2][7][0] = LEVEL_LOCATION.WATER;

                return locations[2][stage][GameProgress.part];

            case 3:
                // Episode 3 covers stages 1 to 5, all on part 0.
                locations = new LEVEL_LOCATION[(int)8][(int)6][(int)8];

                locations[3][1][0] = LEVEL_LOCATION.JUNGLE;
                locations[3][2][0] = LEVEL_LOCATION.SKY;
                locations[3][3][0] = LEVEL_LOCATION.CAVE;
                locations[3][4][0] = LEVEL_LOCATION.CASTLE;
                locations[3][5][0] = LEVEL_LOCATION.JUNGLE;

                return locations[3][stage][GameProgress.part];

            default:
                // The table is still empty here, so any in-range position returns null.
                return locations[world][GameProgress.level][GameProgress.part];
        }
    }

    /** What sort of level this is (normal, water, snow or bull running), which affects the player's movement. */
    public static LevelType resolveLevelType(int world, int level, int part) {

        // Episode 1 entries on part 0 apply to every part of that level, e.g. 2-1-1 finds Snow at
        // [2][1][0]. Part-specific entries are used only when part 0 has none, e.g. 2-4-1 gives
        // Water and 2-4-2 gives Snow. An unlisted position gives Normal. Episode 2 uses the stage
        // field, where only stage 7 is Water; other episodes always get Normal.
        LevelType[][][] levelTypes = new LevelType[(int)8][(int)10][(int)8];
        LevelType defaultValue = LevelType.Normal;

        switch (GameFlags.selectedEpisode)
        {
            case 1:
                levelTypes[1][5][0] = levelTypes[2][1][0] = levelTypes[2][2][0] = levelTypes[2][4][2] = LevelType.Snow;
                levelTypes[1][3][0] = levelTypes[2][4][1] = levelTypes[2][6][1] = LevelType.Water;
                // Assigned after the Snow chain, so level 1-5 resolves to BULL_RUNNING.
                levelTypes[1][5][0] = LevelType.BULL_RUNNING;

                // The part-0 cell is checked first so a level-wide type wins; DEFAULT counts as
                // unset, like null.
                if (levelTypes[world][level][0] != null && levelTypes[world][level][0] != LevelType.DEFAULT) return levelTypes[world][level][0];
                if (levelTypes[world][level][part] != null && levelTypes[world][level][part] != LevelType.DEFAULT) return levelTypes[world][level][part];

                break;
            case 2:
                if(stage == 7)
                {
                    return LevelType.Water;
                }
                break;
        }

        return defaultValue;
    }

    /**
     * Same episode key and level-name lookup as getLevelTarget, on episodeWaveData.
     */
    public static int getWaveCount() {
        String episode_key = "Episode"+GameFlags.selectedEpisode;
        return episodeWaveData.m(episode_key).s(getLevelName());
    }

    /**
     * Same lookup as getWaveCount, on episodeTargetData.
     */
    public static int getTargetCount() {
        String episode_key = "Episode"+GameFlags.selectedEpisode;
        return episodeTargetData.m(episode_key).s(getLevelName());
    }

    /////GETTERS END

    public static Player.ParachuteType getParachuteType() {
        return parachuteType;
    }

    public static String getMapPath() {
        return mapPath;
    }

    /**
     * Loads the stored parachute type, LEAF when none matches
     */
    public static Player.ParachuteType loadStoredParachuteType() {

        // Get the parachute type stored in the game
        Player.ParachuteType storedParachuteType = Player.ParachuteType.LEAF;
        // LEAF's name is the default read value, so a missing key and an unrecognised string both
        // end as LEAF.
        String sParachuteType = PersistentStorage.read("PARACHUTE_TYPE_STORAGE", storedParachuteType.toString());

        // Find and return the enum matching the parachute type
        if(sParachuteType.equals(Player.ParachuteType.BALLOON.toString())) {
            storedParachuteType = Player.ParachuteType.BALLOON;
        }
        else if(sParachuteType.equals(Player.ParachuteType.CARPET.toString())) {
            storedParachuteType = Player.ParachuteType.CARPET;
        }
        else if(sParachuteType.equals(Player.ParachuteType.INNERWEAR.toString())) {
            storedParachuteType = Player.ParachuteType.INNERWEAR;
        }
        else if(sParachuteType.equals(Player.ParachuteType.RAINBOW.toString())) {
            storedParachuteType = Player.ParachuteType.RAINBOW;
        }
        else if(sParachuteType.equals(Player.ParachuteType.SANTAHAT.toString())) {
            storedParachuteType = Player.ParachuteType.SANTAHAT;
        }
        return storedParachuteType;

    }

    /**
     * Loads the stored player skin, CLASSIC when none matches
     */
    public static Player.Skin loadStoredSkin() {
        String sSkinType;

        GameTextLog.logInfo("--------getStoredPlayerSkin LevelInfo -------");

        // if xmas edition is on, then we want to default to Santa
        if(GameController.xmasEdition) {
            sSkinType = PersistentStorage.read("PLAYER_SKIN_STORAGE", ""+ Skin.SANTA);
        }
        else {
            sSkinType = PersistentStorage.read("PLAYER_SKIN_STORAGE", ""+ Skin.CLASSIC);
        }

        // Get the player skin stored in the game, using classic as fail-safe
        if(sSkinType.equals("SANTA") && StoreManager.getItemLevel(40) == 0) return Skin.SANTA;
        // A stored SANTA is returned only while store item 40 is at level 0; otherwise it matches
        // none of these checks and ends as CLASSIC.
        if(sSkinType.equals("CLASSIC")) return Skin.CLASSIC;
        if(sSkinType.equals("WARRIOR")) return Skin.WARRIOR;
        if(sSkinType.equals("MUMMY")) return Skin.MUMMY;
        if(sSkinType.equals("YELLOW")) return Skin.YELLOW;
        if(sSkinType.equals("PIRATE")) return Skin.PIRATE;
        if(sSkinType.equals("ZOMBIE")) return Skin.ZOMBIE;
        if(sSkinType.equals("PRINCESS")) return Skin.PRINCESS;
        if(sSkinType.equals("GIRL_WARRIOR")) return Skin.GIRL_WARRIOR;

        // Return the enum matching the skin target or classic as final fail-safe
        return Skin.CLASSIC;

    }


    ////FLAGS
    /*
     *  Refresh cached level type and special-level flag for the current level
     */
    public static void refreshLevelState() {
        // levelType is resolved first because applyLevelType reads the argument passed from it and
        // then writes the same value back.
        levelType = GameProgress.resolveLevelType(world, level, part);
        specialLevel = isBossLevel(world, level, part);
        GameProgress.applyLevelType(levelType);
    }
    public static boolean isSpecialLevel() {
        return specialLevel;
    }

    public static Skin getSkin() {
        return skin;
    }

    public static boolean isPrincessSkin() {
        return getSkin() == Player.Skin.GIRL_WARRIOR || getSkin() == Player.Skin.PRINCESS;
    }

    /**
     * Does nothing until resetSequence has set activeSequence. Each call draws the index that the
     * next advanceLevel call uses and counts one finished step.
     */
    public static void advanceSequence() {
        if (activeSequence != null) {
            // draw next control and bump counter
            sequenceIndex = (Integer) sequencer.next();
            completedSteps++;
        }
    }


    ////ACTION
    public static void countCompletedLevels() {
        //count the no. of completed levels
        String noOfCompletedLevels_str = PersistentStorage.read("totalNoOfCompletedLevels",null);

        // Counts only when the total key is missing. Each preference key ending in _completed
        // whose value equals "DONE" adds one, and the total is saved as a string, e.g. three such
        // keys save "3". Once saved, later calls leave it as it is.
        if(noOfCompletedLevels_str ==null) {
            int total = 0;
            for (Map.Entry entry : (Set<Map.Entry>) PersistentStorage.preferences.get().entrySet()) {
                String str = (String) entry.getKey();
                if(str.endsWith("_completed")) {
                    Object value = entry.getValue();
                    if(value.equals("DONE"))
                    {
                        total++;
                    }
                }
            }
            PersistentStorage.save("totalNoOfCompletedLevels", total + "");
        }
    }

    /**
     * Re-pushes the cached type's movement settings into Player; after reset the type is null and
     * only the log entry is written.
     */
    public static void reapplyLevelType() {
        applyLevelType(GameProgress.levelType);
    }

    /**
     * With no active sequence, the arguments choose the level. With one, index 6 diverts to
     * episode 2 stage 9 part 2 through loadEpisodeLevel and returns. Any other index replaces the
     * arguments with that row of activeSequence, e.g. index 4 gives 5-8-1, and forces episode 1.
     */
    public static void advanceLevel(int word,int level,int part) {
        if (activeSequence != null) {

            sequenceActive = true;

            if (completedSteps >= activeSequence.length) {
                DebugStats.addGameEvent("LEVEL SEQUENCE COMPLETE", 5000);
            }

            if (sequenceIndex == 6) // index 6 loads episode 2, stage 9, part 2
            {
                part = 2;
                stage = 9;
                GameFlags.selectedEpisode = 2;
                // loadEpisodeLevel rebuilds this same path, maps/episodes/episode2/S9P2/S9P2.map,
                // from the stage and part it is given.
                mapPath = "maps/episodes/episode2/"+"S"+stage+"P2"+"/"+"S"+stage+"P2"+".map";
                // loadEpisodeLevel does not read its map name argument, so null is accepted.
                loadEpisodeLevel(stage,part,2,null);
                return;
            }
            else {
                // sequenceIndex 0 to 5 selects an existing row; any other value would throw here.
                int[] nextlevels = activeSequence[sequenceIndex];

                word = nextlevels[0];
                level = nextlevels[1];
                part = nextlevels[2];

                GameFlags.selectedEpisode = 1;
            }
        }

        // --------------------------------------------------
        // resolve the target level
        // --------------------------------------------------
        GameProgress.world = word;
        // The fields must be written before resolveLocation and refreshLevelState, which read them
        // instead of the arguments.
        GameProgress.level = level;
        GameProgress.part = part;

        // Without a sequence, the current episode applies, so a call while episode 2 is selected
        // stores -99.
        levelCode = levelCodeFor(word, level, part);

        levelLoaded = true;

        // e.g. world 5, level 9, part 2 gives W5L9P2, used as both folder and file name below.
        String strLevel = "W" + word + "L" + level + "P" + part;

        if(word != 0) {
            mapPath = "maps/episodes/episode1/" + strLevel +"/"+strLevel + ".map";

        }
        else
        {
            // World 0 puts the name straight after the episode folder text, giving
            // maps/episodes/episode1W0L0P0.map for 0-0-0.
            mapPath = "maps/episodes/episode1" + strLevel + ".map";

        }

        // --------------------------------------------------
        // resolve map properties
        // --------------------------------------------------
        GameProgress.location = resolveLocation();

        // --------------------------------------------------
        // line up level modifiers
        // --------------------------------------------------
        GameProgress.refreshLevelState();

    }


    /**
     * Sets stage and part and builds the path with an S prefix for episode 2 or an L prefix for
     * episode 3, adding a P suffix when part is above 0. It then resolves location and level state
     * like advanceLevel. E.g. episode 2, stage 12, part 0 gives
     * maps/episodes/episode2/S12/S12.map. World and level keep their values and mapName is not
     * read.
     */
    public static void loadEpisodeLevel(int stage_,int part_,int episode,String mapName) {

        GameProgress.stage = stage_;
        GameProgress.part = part_;

        levelLoaded = true;

        String strLevel = "";

        if (episode == 2) {
            strLevel = "S" + stage ;
        } else if (episode == 3) {
            strLevel = "L" + stage;
        }

        if(stage != 0) {

            mapPath = "maps/episodes/episode"+episode;

            if(part > 0) {
                strLevel = strLevel+"P" + part;
            }
            else {
                // Parts of 0 or below are stored as 0, so resolveLocation's part index stays in
                // range and hits the part-0 table entries.
                GameProgress.part = 0;
            }

            mapPath += "/"+strLevel+"/"+strLevel+".map";
        }
        else
        {
            // Stage 0 leaves mapPath unchanged, but location and level state are still resolved
            // below.
            ErrorReporter.reportError("No Stage Found in Episode 2 with number " + stage);
        }

        // --------------------------------------------------
        // resolve map properties
        // --------------------------------------------------
        GameProgress.location = resolveLocation();

        // --------------------------------------------------
        // line up level modifiers
        // --------------------------------------------------
        GameProgress.refreshLevelState();

    }
}
