/*
 * Holds the global state for the level being played. For episode 1 that is the world, stage and
 * point; for episodes 2 and 3 it is the level number and point. It also holds the map path,
 * location, level type, boss flag, and the player's skin and parachute. setLevel or
 * setLevelByNumber stores the coordinates, builds mapPath and looks up location, then calls
 * refreshLevel. refreshLevel picks the level type and boss flag, and applyLevelType pushes
 * movement and snow settings into Player and ViewGameplay. Most lookups branch on
 * ViewEpisodeSelect.nextEpisodeId, so it must be set first. During a sequence run, setLevel
 * replaces the requested level with one drawn from a shuffle bag.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Storage;

public class LevelInfo {

    /**
     * Relative map file path built by setLevel or setLevelByNumber; null after reset.
     */
    public static String mapPath;
    /**
     * Set true by either level setter; only reset clears it.
     */
    public static boolean levelLoaded;
    /**
     * Set while the spare and carried-treasure counts must survive the next level load.
     */
    public static boolean retainProgress;
    /**
     * Recomputed by getLocation on each level set; applyLevelType reads it for Normal levels.
     */
    public static Constants.LEVEL_LOCATION location = Constants.LEVEL_LOCATION.DESERT;
    public static boolean sequenceActive;

    /*-----Level Type--------------*/
    public static LevelType levelType;

    /*-----Parachute Type--------------*/
    public static Player.ParachuteType parachuteType;

    /*-----Skin Type--------------*/
    public static Player.Skin skin;

    /*---------Level Sequence-----------*/
    public static int[][] sequence;
    /**
     * Counts advances since initSequence; setLevel shows a completion toast once it reaches
     * sequence.length.
     */
    public static int sequenceCount;
    /**
     * Values 0 to 5 select a row of levelSequence, and 6 selects the episode 2 final boss in
     * setLevel.
     */
    public static int sequenceIndex;
    /**
     * Each row is {world, stage, point} in episode 1; for example {5, 8, 1} is world 5, stage 8,
     * point 1.
     */
    public static final int[][] levelSequence = {{1, 6, 1},
            {2, 6, 1},
            {3, 6, 1},
            {4, 6, 1}, {5, 8, 1}, {5, 9, 1}};


    /**
     * Holds seven indices, one more than levelSequence has rows; the extra 6 is the final-boss
     * case handled in setLevel.
     */
    public static ShuffleBag sequencePool = new ShuffleBag(new Integer[]{0, 1, 2, 3, 4, 5, 6});

    /*-------Episode Based Static Stage Values--------*/
    public static Constants.LEVEL_LOCATION startLocation = Constants.LEVEL_LOCATION.DESERT;

    /**
     * -99 marks unset. Episode 1 uses world and stage; episodes 2 and 3 use levelNumber instead.
     */
    public static int world = -99;
    public static int stage = -99;
    public static int point = -99;
    public static int levelNumber = -99;
    /**
     * Both are JSON objects keyed by "Episode<n>", each mapping a level name from getLevelName to
     * an integer target.
     */
    public static JsonValue timeData;
    public static JsonValue coinData;

    /**
     * Set only by setLevel, from getLevelCode.
     */
    public static int levelCode = -99;
    /**
     * Set by refreshLevel and cleared by reset; isBoss reads it.
     */
    public static boolean bossFlag;


    public static void setParachuteType(Player.ParachuteType type) {
        parachuteType = type;
    }

    /**
     * Updates memory and stores the enum name, which readStoredParachuteType matches back to the
     * enum.
     */
    public static void saveParachuteType(Player.ParachuteType type) {
        LevelInfo.setParachuteType(type);
        Storage.putString("PARACHUTE_TYPE_STORAGE", type.toString());
    }

    /**
     * Always rereads storage and replaces any in-memory choice, unlike loadSkin.
     */
    public static void loadParachuteType() {
        Player.ParachuteType stored = readStoredParachuteType();
        setParachuteType(stored);
    }


    public static void setSkin(Player.Skin skinType) {
        skin = skinType;
    }

    /**
     * readStoredSkin returns the in-memory skin when one is set, so storage is only read after
     * reset or before any skin is chosen.
     */
    public static void loadSkin() {
        setSkin(readStoredSkin());
    }

    public static void saveSkin(Player.Skin skinType) {
        LevelInfo.setSkin(skinType);
        Storage.putString("PLAYER_SKIN_STORAGE", skinType.toString());
    }

    /**
     * Clears the in-memory skin and parachute so the next load call rereads storage. World, stage,
     * point, location and the sequence fields keep their values.
     */
    public static void reset() {
        levelType = null;
        skin = null;
        parachuteType = null;
        mapPath = null;
        levelLoaded = false;
        bossFlag = false;
        sequenceActive = false;
    }

    /**
     * Episode 1 counts every stage above 5 as a boss, except in world 5, where only stages 8 and 9
     * are. Episode 2 ignores the arguments and checks
     * the static levelNumber and point, so only level 9 point 2 qualifies. Other episodes never
     * have a boss.
     */
    public static boolean isBossLevel(int world, int stage, int point) {
        if (ViewEpisodeSelect.nextEpisodeId == 1) {
            // For example, world 5 stage 8 gives true, while world 5 stage 6 gives false because
            // the next check skips world 5.
            if (world == 5 && stage > 7) return true;
            if (world != 5 && stage > 5) return true;
        } else if (ViewEpisodeSelect.nextEpisodeId == 2) {
            if (levelNumber == 9 && LevelInfo.point == 2) return true;
        }

        return false;
    }

    public static int getStage() {
        return stage;
    }

    /**
     * The level within the world, under the name several callers use for getStage.
     */
    public static int getLevel() {
        return getStage();
    }

    /**
     * The result also keys coinData and timeData, so changing a name changes which target those
     * lookups read.
     */
    public static String getLevelName() {
        String name = "";
        switch (ViewEpisodeSelect.nextEpisodeId) {
            case 1:
                // putting boss levels
                if (stage == 6) {
                    if (world == 1) name += "URAKA BOSS";
                    else if (world == 2) name += "SHARK BOSS";
                    else if (world == 3) name += "SCAAR BOSS";
                    else if (world == 4) name += "OWL BOSS";

                    if (!name.isEmpty()) return name;
                } else if (stage == 8) {
                    name += "DINO BOSS";
                    return name;
                } else if (stage == 9) {
                    name += "WIZARD BOSS";
                    return name;
                }

                // World 2, stage 4, point 2 gives "2-4-2"; a point of 1 or below is left off,
                // giving "2-4".
                name += world + "-" + stage;
                if (point > 1) name += "-" + point;
                return name;
            case 2:
                // Level 3 gives "S - 3"; level 9 point 2 replaces the whole string.
                name += "S - " + levelNumber;
                if (levelNumber == 9 && point == 2) name = "DarkUraka BOSS";
                return name;
            case 3:
                name += "L - " + levelNumber;
                return name;
            default:
                return "Secret Level";
        }
    }

    public static int getPoint() {
        return point;
    }

    /**
     * The part of the level, under the name several callers use for getPoint.
     */
    public static int getPart() {
        return getPoint();
    }

    public static int getWorld() {
        return world;
    }

    public static int getLevelCode() {
        return levelCode;
    }

    /**
     * Maps an episode 1 triple to world*100 + stage*10 + 1, so 2-3-1 gives 231. Extra points of a
     * stage share the point 1 code, so 2-4-2 also gives 241. World 5 stages 7 to 9 instead
     * continue from 561 as 562, 563, 564 and 565. Episode 2 always gives -99, and any unlisted
     * triple reports an error and returns -99.
     */
    public static int getLevelCode(int world, int stage, int point) {
        if (ViewEpisodeSelect.nextEpisodeId == 2) return -99;
        if (world == 0 && stage == 0 && point == 0) return 0;
        else if (world == 1 && stage == 1 && point == 1) return 111;
        else if (world == 1 && stage == 2 && point == 1) return 121;
        else if (world == 1 && stage == 3 && point == 1) return 131;
        else if (world == 1 && stage == 4 && point == 1) return 141;
        else if (world == 1 && stage == 5 && point == 1) return 151;
        else if (world == 1 && stage == 6 && point == 1) return 161;
        else if (world == 2 && stage == 1 && point == 1) return 211;
        else if (world == 2 && stage == 2 && point == 1) return 221;
        else if (world == 2 && stage == 3 && point == 1) return 231;
        else if (world == 2 && stage == 4 && point == 1) return 241;
        else if (world == 2 && stage == 4 && point == 2) return 241;
        else if (world == 2 && stage == 5 && point == 1) return 251;
        else if (world == 2 && stage == 6 && point == 1) return 261;
        else if (world == 3 && stage == 1 && point == 1) return 311;
        else if (world == 3 && stage == 2 && point == 1) return 321;
        else if (world == 3 && stage == 3 && point == 1) return 331;
        else if (world == 3 && stage == 4 && point == 1) return 341;
        else if (world == 3 && stage == 4 && point == 2) return 341;
        else if (world == 3 && stage == 5 && point == 1) return 351;
        else if (world == 3 && stage == 6 && point == 1) return 361;
        else if (world == 4 && stage == 1 && point == 1) return 411;
        else if (world == 4 && stage == 2 && point == 1) return 421;
        else if (world == 4 && stage == 3 && point == 1) return 431;
        else if (world == 4 && stage == 4 && point == 1) return 441;
        else if (world == 4 && stage == 5 && point == 1) return 451;
        else if (world == 4 && stage == 5 && point == 2) return 451;
        else if (world == 4 && stage == 6 && point == 1) return 461;
        else if (world == 5 && stage == 1 && point == 1) return 511;
        else if (world == 5 && stage == 2 && point == 1) return 521;
        else if (world == 5 && stage == 2 && point == 2) return 521;
        else if (world == 5 && stage == 2 && point == 3) return 521;
        else if (world == 5 && stage == 3 && point == 1) return 531;
        else if (world == 5 && stage == 4 && point == 1) return 541;
        else if (world == 5 && stage == 5 && point == 1) return 551;
        else if (world == 5 && stage == 6 && point == 1) return 561;
        else if (world == 5 && stage == 7 && point == 1) return 562;
        else if (world == 5 && stage == 8 && point == 1) return 563;
        else if (world == 5 && stage == 9 && point == 1) return 564;
        else if (world == 5 && stage == 9 && point == 2) return 565;
        GameError.reportError("UNKNOWN LEVEL");
        return -99;
    }

    /**
     * Builds its tables afresh on each call and reads the static level fields, not parameters.
     * Episode 1 indexes [world][stage][point]; episodes 2 and 3 index
     * [episode][levelNumber][point]. Unfilled slots are null, and indices past the array sizes
     * throw ArrayIndexOutOfBoundsException.
     */
    public static Constants.LEVEL_LOCATION getLocation() {

        int world = LevelInfo.world;
        int stage = LevelInfo.stage;
        int point = LevelInfo.point;

        Constants.LEVEL_LOCATION[][][] locations = new Constants.LEVEL_LOCATION[8][10][8];

        switch (ViewEpisodeSelect.nextEpisodeId) {
            case 1:
                locations[0][0][0] = startLocation;

                locations[0][0][0] = Constants.LEVEL_LOCATION.JUNGLE;
                locations[1][1][1] = Constants.LEVEL_LOCATION.JUNGLE;
                locations[1][2][1] = Constants.LEVEL_LOCATION.JUNGLE;
                locations[1][3][1] = Constants.LEVEL_LOCATION.WATER;
                locations[1][4][1] = Constants.LEVEL_LOCATION.JUNGLE;
                locations[1][5][1] = Constants.LEVEL_LOCATION.JUNGLE;
                locations[1][6][1] = Constants.LEVEL_LOCATION.JUNGLE;
                locations[2][1][1] = Constants.LEVEL_LOCATION.ICE;
                locations[2][2][1] = Constants.LEVEL_LOCATION.ICE;
                locations[2][3][1] = Constants.LEVEL_LOCATION.ICE;
                locations[2][4][1] = Constants.LEVEL_LOCATION.ICE;
                locations[2][4][2] = Constants.LEVEL_LOCATION.ICE;
                locations[2][5][1] = Constants.LEVEL_LOCATION.CASTLE;
                locations[2][6][1] = Constants.LEVEL_LOCATION.ICE;
                locations[3][1][1] = Constants.LEVEL_LOCATION.DESERT;
                locations[3][2][1] = Constants.LEVEL_LOCATION.DESERT;
                locations[3][3][1] = Constants.LEVEL_LOCATION.SKY;
                locations[3][4][1] = Constants.LEVEL_LOCATION.CAVE;
                locations[3][4][2] = Constants.LEVEL_LOCATION.CAVE;
                locations[3][5][1] = Constants.LEVEL_LOCATION.CAVE;
                locations[3][6][1] = Constants.LEVEL_LOCATION.CAVE;
                locations[4][1][1] = Constants.LEVEL_LOCATION.JUNGLE;
                locations[4][2][1] = Constants.LEVEL_LOCATION.JUNGLE;
                locations[4][3][1] = Constants.LEVEL_LOCATION.JUNGLE;
                locations[4][4][1] = Constants.LEVEL_LOCATION.CAVE;
                locations[4][5][1] = Constants.LEVEL_LOCATION.CASTLE;
                locations[4][5][2] = Constants.LEVEL_LOCATION.CASTLE;
                locations[4][6][1] = Constants.LEVEL_LOCATION.CASTLE;
                locations[5][1][1] = Constants.LEVEL_LOCATION.DESERT;
                locations[5][2][1] = Constants.LEVEL_LOCATION.ICE;
                locations[5][2][2] = Constants.LEVEL_LOCATION.ICE;
                locations[5][2][3] = Constants.LEVEL_LOCATION.ICE;
                locations[5][3][1] = Constants.LEVEL_LOCATION.CASTLE;
                locations[5][4][1] = Constants.LEVEL_LOCATION.CASTLE;
                locations[5][5][1] = Constants.LEVEL_LOCATION.CAVE;
                locations[5][6][1] = Constants.LEVEL_LOCATION.CAVE;
                locations[5][7][1] = Constants.LEVEL_LOCATION.CAVE;
                locations[5][8][1] = Constants.LEVEL_LOCATION.CAVE;
                locations[5][9][1] = Constants.LEVEL_LOCATION.CASTLE;
                locations[5][9][2] = Constants.LEVEL_LOCATION.CASTLE;

                break;
            case 2:
                // 21 stage slots so level numbers up to 20 fit.
                locations = new Constants.LEVEL_LOCATION[8][21][8];
                locations[2][1][0] = Constants.LEVEL_LOCATION.JUNGLE;
                locations[2][2][0] = Constants.LEVEL_LOCATION.JUNGLE;
                locations[2][3][0] = Constants.LEVEL_LOCATION.CAVE;
                locations[2][4][0] = Constants.LEVEL_LOCATION.CASTLE;
                locations[2][5][0] = Constants.LEVEL_LOCATION.CAVE;
                locations[2][6][0] = Constants.LEVEL_LOCATION.ICE;
                locations[2][7][0] = Constants.LEVEL_LOCATION.WATER;
                locations[2][8][0] = Constants.LEVEL_LOCATION.JUNGLE;
                locations[2][9][0] = Constants.LEVEL_LOCATION.CASTLE;
                locations[2][9][2] = Constants.LEVEL_LOCATION.CASTLE;
                locations[2][10][0] = Constants.LEVEL_LOCATION.JUNGLE;
                locations[2][11][0] = Constants.LEVEL_LOCATION.ICE;
                locations[2][12][0] = Constants.LEVEL_LOCATION.DESERT;
                locations[2][13][0] = Constants.LEVEL_LOCATION.JUNGLE;
                locations[2][14][0] = Constants.LEVEL_LOCATION.JUNGLE;
                locations[2][15][0] = Constants.LEVEL_LOCATION.CAVE;
                locations[2][16][0] = Constants.LEVEL_LOCATION.CASTLE;
                locations[2][17][0] = Constants.LEVEL_LOCATION.SKY;
                locations[2][18][0] = Constants.LEVEL_LOCATION.JUNGLE;
                locations[2][19][0] = Constants.LEVEL_LOCATION.CASTLE;
                locations[2][20][0] = Constants.LEVEL_LOCATION.CAVE;
                // Only point 0 is filled, plus level 9 point 2; any other point gives null.
                return locations[2][levelNumber][point];
            case 3:
                locations = new Constants.LEVEL_LOCATION[8][6][8];
                locations[3][1][0] = Constants.LEVEL_LOCATION.JUNGLE;
                locations[3][2][0] = Constants.LEVEL_LOCATION.SKY;
                locations[3][3][0] = Constants.LEVEL_LOCATION.CAVE;
                locations[3][4][0] = Constants.LEVEL_LOCATION.CASTLE;
                locations[3][5][0] = Constants.LEVEL_LOCATION.JUNGLE;

                return locations[3][levelNumber][point];
        }
        // Reached for episode 1 and for any unlisted episode ID; for the latter the table is
        // empty, so the result is null.
        return locations[world][stage][point];
    }

    /**
     * Only episode 1 uses the table, and episode 2 reads the static levelNumber instead. In a
     * stage's row, slot 0 applies to every point and wins; otherwise the slot for the given point
     * is used. For example, (2, 4, 2) has slot 0 null and slot 2 Snow, giving Snow, and (1, 3, 1)
     * gets Water from slot 0. Anything unset, and every other episode, stays Normal.
     */
    public static LevelType getLevelType(int world, int stage, int point) {
        LevelType lT[][][] = new LevelType[8][10][8];
        LevelType type = LevelType.Normal;

        switch (ViewEpisodeSelect.nextEpisodeId) {
            case 1:
                lT[1][5][0] = LevelType.BULL_RUNNING;
                lT[2][1][0] = lT[2][2][0] = lT[2][4][2] = LevelType.Snow;
                lT[1][3][0] = lT[2][4][1] = lT[2][6][1] = LevelType.Water;
                LevelType levelType1[] = lT[world][stage];

                if (levelType1[0] != null && levelType1[0] != LevelType.DEFAULT) {
                    type = levelType1[0];
                } else if (levelType1[point] != null && levelType1[point] != LevelType.DEFAULT) {
                    type = levelType1[point];
                }
                break;
            case 2:
                if (levelNumber == 7) type = LevelType.Water;
                break;
        }

        return type;
    }

    /**
     * Reads the "Episode<n>" object, then the integer under the current level name, for example
     * "Episode1" then "1-2". coinData must be set first.
     */
    public static int getCoinTarget() {
        String name = "Episode" + ViewEpisodeSelect.nextEpisodeId;
        return coinData.get(name).getInt(getLevelName());
    }

    /**
     * Same two-step lookup as getCoinTarget, against timeData.
     */
    public static int getTimeTarget() {
        String name = "Episode" + ViewEpisodeSelect.nextEpisodeId;
        return timeData.get(name).getInt(getLevelName());
    }

    public static Player.ParachuteType getParachuteType() {
        return parachuteType;
    }

    public static String getMapPath() {
        return mapPath;
    }

    public static Player.Skin getSkin() {
        return skin;
    }

    /**
     * Compares the stored text with each enum's toString. LEAF is both the default when nothing is
     * stored and the result for unrecognised text.
     */
    public static Player.ParachuteType readStoredParachuteType() {
        String type = Storage.getString("PARACHUTE_TYPE_STORAGE", Player.ParachuteType.LEAF.toString());
        if (type.equals(Player.ParachuteType.BALLOON.toString())) return Player.ParachuteType.BALLOON;
        if (type.equals(Player.ParachuteType.CARPET.toString())) return Player.ParachuteType.CARPET;
        if (type.equals(Player.ParachuteType.INNERWEAR.toString())) return Player.ParachuteType.INNERWEAR;
        if (type.equals(Player.ParachuteType.RAINBOW.toString())) return Player.ParachuteType.RAINBOW;
        if (type.equals(Player.ParachuteType.SANTAHAT.toString())) return Player.ParachuteType.SANTAHAT;
        return Player.ParachuteType.LEAF;
    }

    /**
     * The in-memory skin takes priority over storage. The Christmas edition only changes the
     * default. A stored SANTA is honoured only while StoreHouse item 40 is at level 0. Names not
     * listed here come back as CLASSIC.
     */
    public static Player.Skin readStoredSkin() {
        Debug.log("--------getStoredPlayerSkin LevelInfo -------");

        if (skin != null) {
            return skin;
        }
        String temp = "";
        if (Game.xmasEdition) {
            temp = Storage.getString("PLAYER_SKIN_STORAGE", "" + Player.Skin.SANTA);
        } else {
            temp = Storage.getString("PLAYER_SKIN_STORAGE", "" + Player.Skin.CLASSIC);
        }

        // A stored SANTA with item 40 above level 0 matches no later branch and ends as CLASSIC.
        if (temp.equals("SANTA") && StoreHouse.getItemLevel(40) == 0) return Player.Skin.SANTA;
        else if (temp.equals("CLASSIC")) return Player.Skin.CLASSIC;
        else if (temp.equals("WARRIOR")) return Player.Skin.WARRIOR;
        else if (temp.equals("MUMMY")) return Player.Skin.MUMMY;
        else if (temp.equals("YELLOW")) return Player.Skin.YELLOW;
        else if (temp.equals("PIRATE")) return Player.Skin.PIRATE;
        else if (temp.equals("ZOMBIE")) return Player.Skin.ZOMBIE;
        else if (temp.equals("PRINCESS")) return Player.Skin.PRINCESS;
        else if (temp.equals("GIRL_WARRIOR")) return Player.Skin.GIRL_WARRIOR;

        return Player.Skin.CLASSIC;
    }

    /**
     * applyLevelType also reads location, so both level setters compute location before calling
     * this.
     */
    public static void refreshLevel() {
        levelType = getLevelType(world, stage, point);
        bossFlag = isBossLevel(world, stage, point);
        applyLevelType(levelType);
    }

    public static boolean isBoss() {
        return bossFlag;
    }

    public static boolean isPrincessSkin() {
        // A null skin gives false.
        return getSkin() == Player.Skin.GIRL_WARRIOR || getSkin() == Player.Skin.PRINCESS;
    }

    /**
     * Draws a new index only while a sequence exists; the next setLevel turns it into a level.
     */
    public static void advanceSequence() {
        if (sequence != null) {
            sequenceIndex = (int) sequencePool.next();
            sequenceCount++;
        }
    }

    public static void reapplyLevelType() {
        applyLevelType(levelType);
    }

    /**
     * When a sequence exists, the arguments are replaced by the row at sequenceIndex and the
     * episode is forced to 1. Index 6 instead loads episode 2 level 9 point 2 through
     * setLevelByNumber and returns early. Otherwise it stores the coordinates, computes levelCode
     * and builds the path; for (2, 4, 1) that is maps/episodes/episode1/W2L4P1/W2L4P1.map.
     * Location is set before refreshLevel.
     */
    public static void setLevel(int world, int stage, int point) {
        if (sequence != null) {
            sequenceActive = true;
            if (sequenceCount >= sequence.length) {
                // The toast only reports; a level is still loaded after it.
                DebugScreenDisplay.showToast("LEVEL SEQUENCE COMPLETE", 5000);
            }
            // -------------  Final world boss for level sequence -------------//
            if (sequenceIndex == 6) {
                LevelInfo.point = 2;
                levelNumber = 9;
                ViewEpisodeSelect.nextEpisodeId = 2;
                // setLevelByNumber rebuilds this same path from level 9, point 2, episode 2.
                mapPath = "maps/episodes/episode2/S9P2/S9P2.map";
                setLevelByNumber(levelNumber, LevelInfo.point, 2, null);
                return;
            }
            world = sequence[sequenceIndex][0];
            stage = sequence[sequenceIndex][1];
            point = sequence[sequenceIndex][2];
            ViewEpisodeSelect.nextEpisodeId = 1;
        }
        LevelInfo.world = world;
        LevelInfo.stage = stage;
        LevelInfo.point = point;
        levelCode = getLevelCode(world, stage, point);

        levelLoaded = true;
        String world_level = "W" + world + "L" + stage + "P" + point;
        // Non-zero worlds get a folder named after the level.
        if (world != 0)
            mapPath = "maps/episodes/episode1/" + world_level + "/" + world_level + ".map";
        else mapPath = "maps/episodes/episode1" + world_level + ".map";
        location = getLocation();
        refreshLevel();

    }

    /**
     * Serves episodes 2 and 3, and the world_level argument is always overwritten. Any other
     * episodeId gives an empty folder name. A point of 0 or below is stored as 0 and adds no
     * suffix: (4, 0, 3) gives maps/episodes/episode3/L4/L4.map, while (9, 2, 2) gives
     * .../episode2/S9P2/S9P2.map. Level 0 reports an error and leaves mapPath unchanged, but
     * location and refresh still run. getLocation reads ViewEpisodeSelect.nextEpisodeId, not
     * episodeId, so the two should agree.
     */
    public static void setLevelByNumber(int levelNumber, int point, int episodeId, String world_level) {
        LevelInfo.levelNumber = levelNumber;
        LevelInfo.point = point;

        levelLoaded = true;
        if (episodeId == 2)
            world_level = "S" + levelNumber;
        else if (episodeId == 3)
            world_level = "L" + levelNumber;
        else
            world_level = "";

        if (levelNumber != 0) {
            String episodeName = "maps/episodes/episode" + episodeId;
            if (point > 0)
                world_level += "P" + point;
            else {
                LevelInfo.point = 0;
            }
            mapPath = episodeName + "/" + world_level + "/" + world_level + ".map";
        } else
            GameError.reportError("No Stage Found in Episode 2 with number " + levelNumber);

        location = getLocation();
        refreshLevel();
    }

    /**
     * Records the type and sets movement and snow to match. Water alone sets inWater and uses
     * speed 6 with limit 10 instead of 8 and 6, and Snow alone enables snow. A null type only
     * logs, and a type with no case here changes nothing.
     */
    public static void applyLevelType(LevelType levelType) {
        if (levelType == null) {
            Debug.logLevel("LEVEL TYPE NOT SET", (short) 4);
            return;
        }
        switch (levelType) {
            case Normal:
                if (location == Constants.LEVEL_LOCATION.CASTLE || location == Constants.LEVEL_LOCATION.DESERT || location == Constants.LEVEL_LOCATION.CAVE) {
                    ViewGameplay.snowEnabled = false;
                } else {
                    ViewGameplay.snowEnabled = false;
                }
                Player.inWater = false;
                Player.moveSpeed = 8.0F;
                Player.moveLimit = 6;
                LevelInfo.levelType = LevelType.Normal;

                break;
            case Water:
                ViewGameplay.snowEnabled = false;
                Player.inWater = true;
                Player.moveSpeed = 6.0F;
                Player.moveLimit = 10;
                LevelInfo.levelType = LevelType.Water;

                break;
            case Snow:
                ViewGameplay.snowEnabled = true;
                Player.inWater = false;
                Player.moveSpeed = 8.0F;
                Player.moveLimit = 6;
                LevelInfo.levelType = LevelType.Snow;

                break;
            case BULL_RUNNING:
                ViewGameplay.snowEnabled = false;
                Player.inWater = false;
                Player.moveSpeed = 8.0F;
                Player.moveLimit = 6;
                LevelInfo.levelType = LevelType.BULL_RUNNING;
                break;
        }
    }

    /**
     * Starts a sequence run with one life and the default HP that its first level starts with. The
     * first index is taken here and later ones by advanceSequence. sequenceCount is compared with
     * sequence.length (6) in setLevel.
     */
    public static void initSequence() {
        sequence = levelSequence;
        Player.startingLives = 1;
        Player.defaultHp = Constants.DEFAULT_PLAYER_HP;
        sequenceIndex = (int) sequencePool.next();
        sequenceActive = true;
        sequenceCount = 0;
        Player.playerState = Constants.SEQUENCE_PLAYER_STATE;
    }

    /**
     * The level name, for example "1-2", under the name the booster screen uses.
     */
    public static String getCurrentLevel() {
        return getLevelName();
    }
}
