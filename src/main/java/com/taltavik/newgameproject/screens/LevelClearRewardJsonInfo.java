/*
 * Holds the level-clear reward settings as static state parsed from a libGDX JSON tree:
 * loadAdConfig reads json/adConfig.json and hands its root to parseLevelClearConfig, which fills
 * the display flags, the level ranges and the reward groups. isLevelInAnyRange tests a
 * world-level-stage position against the parsed ranges. Rewarding is a two-step draw:
 * pickRandomRewardGroup picks one group, then pickReward gives each reward in it an integer band
 * sized by its weight and draws a number to choose one. levelRanges and rewardGroups stay null
 * until parsing has run, so the range and pick methods need it first.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import java.util.ArrayList;
import com.taltavik.platform.PlatformService;

public class LevelClearRewardJsonInfo {
    /**
     * Start level and stage of the first parsed range; they keep the default 1 until
     * parseLevelClearConfig runs, or if the levelRange array is empty.
     */
    public static int firstRangeStage = 1;
    public static int firstRangeLevel = 1;

    /**
     * parseExperiment keeps this equal to the part of experimentName before the first underscore,
     * as the defaults here already are.
     */
    public static String experimentType = "multiplyReward";
    public static String experimentName = "multiplyReward_sam_aug21";
    public static String variant = "base";
    public static ArrayList<LevelRange> levelRanges;
    public static ArrayList<ArrayList<LvlClearReward>> rewardGroups;
    public static float confettiScale = 0.5F;
    public static boolean showLevelClearTripleReward = true;
    public static boolean show2ndWatchAdScreen = true;
    /**
     * Stays 0 until parseLevelClearConfig reads it.
     */
    public static float secondWatchAdScreenMultiplier;

    /**
     * Index into rewardGroups of the group last returned by pickRandomRewardGroup.
     */
    public static int selectedGroupIndex;


    /**
     * One weighted reward parsed from a single JSON member; rangeStart and rangeEnd are not parsed
     * but assigned by pickReward before each draw.
     */
    public static class LvlClearReward {
        public String rewardName;
        public int rewardAmount;
        public int rangeStart, rangeEnd;
        public int weight;

        public LvlClearReward(JsonValue jv) {
            // A member named "coins-50" with value 3 gives name "coins", amount 50 and weight 3; a
            // name without "-" throws ArrayIndexOutOfBoundsException, and text after a second "-"
            // is ignored.
            String[] split = jv.name.split("-");
            this.rewardName = split[0];
            this.rewardAmount = Integer.parseInt(split[1]);
            this.weight = jv.asInt();
        }

        @Override
        public String toString() {
            return rewardName + "-" + rewardAmount;
        }

    }

    /**
     * A span of positions parsed from one string of the form
     * "world-level-stage_to_world-level-stage".
     */
    public static class LevelRange {
        public int startWorld, startLevel, startStage;
        public int endWorld, endLevel, endStage;
        public boolean isOpenEnded;

        public LevelRange(JsonValue jv) {
            // "1-2-3_to_2-1-5" gives start world 1, level 2, stage 3; a string without "_to_"
            // throws on split[1].
            String[] split = jv.asString().split("_to_");
            String startLevelStr = split[0];
            String endLevelStr = split[1];

            String[] startLevelSplit = startLevelStr.split("-");
            startWorld = Integer.parseInt(startLevelSplit[0]);
            startLevel = Integer.parseInt(startLevelSplit[1]);
            startStage = Integer.parseInt(startLevelSplit[2]);


            // An end part containing "max" leaves the end fields at 0; isLevelInRange then uses 99
            // for each.
            if (endLevelStr.contains("max")) {
                isOpenEnded = true;
            } else {
                String[] endLevelSplit = endLevelStr.split("-");
                endWorld = Integer.parseInt(endLevelSplit[0]);
                endLevel = Integer.parseInt(endLevelSplit[1]);
                endStage = Integer.parseInt(endLevelSplit[2]);
            }
        }

        @Override
        public String toString() {
            return startLevel + "-" + startStage + " to " + endLevel + "-" + endStage;
        }
    }

    /**
     * Returns the first reward whose inclusive band holds randomNum, falling back to the first
     * reward when none does; an empty list throws.
     */
    public static LvlClearReward findRewardForLevel(ArrayList<LvlClearReward> rewards, int randomNum) {
        for (int i = 0; i < rewards.size(); i++) {
            LvlClearReward reward = rewards.get(i);
            if (randomNum >= reward.rangeStart && randomNum <= reward.rangeEnd) {
                return reward;
            }
        }
        return rewards.get(0);
    }

    /**
     * Compares by world, then level, then stage. With range 1-2-3 to 2-1-5: 1-7-1 is inside (world
     * 1 is below the end world, so the end bounds become MAX_VALUE), while 2-1-6 is outside (level
     * 1 equals the end level but stage 6 exceeds 5).
     */
    public static boolean isLevelInRange(int levelCurrent_world, int levelCurrent_level, int levelCurrent_stage, LevelRange range) {
        int sw = range.startWorld;
        int sl = range.startLevel;
        int ss = range.startStage;
        int ew = range.endWorld;
        int el = range.endLevel;
        int es = range.endStage;
        if (range.isOpenEnded) {
            ew = 99;
            el = 99;
            es = 99;
        }
        // check whether current world is in range
        boolean isInWorldRange = levelCurrent_world >= sw && levelCurrent_world <= ew;
        if (!isInWorldRange) {
            return false;
        }
        // Past the start world, any level and stage clears the start bound.
        if (levelCurrent_world > sw) {
            sl = Integer.MIN_VALUE;
            ss = Integer.MIN_VALUE;
        }
        if (levelCurrent_world < ew) {
            el = Integer.MAX_VALUE;
            es = Integer.MAX_VALUE;
        }

        //check current level is in range or not
        boolean currentLevelIsInRange = levelCurrent_level > sl && levelCurrent_level < el;
        // A level strictly between the start and end levels counts whatever its stage. The world
        // bounds are widened above when the world lies past the start world or before the end world.
        if (currentLevelIsInRange) {
            return true;
        } else if (levelCurrent_level == sl && sl == el) {
            return levelCurrent_stage >= ss && levelCurrent_stage <= es;
        } else if (levelCurrent_level == sl) { // it's start level
            // A start-level position with a stage below ss falls through to the final return
            // false.
            if (levelCurrent_stage >= ss) {
                return true;
            }
        } else // the level is last level
            return (levelCurrent_level == el && levelCurrent_stage <= es);

        return false;
    }

    /**
     * Returns false for an empty list; calling it before parsing dereferences a null levelRanges.
     */
    public static boolean isLevelInAnyRange(int levelCurrent_world, int levelCurrent_level, int levelCurrent_stage) {
        for (int i = 0; i < levelRanges.size(); i++) {
            if (isLevelInRange(levelCurrent_world, levelCurrent_level, levelCurrent_stage, levelRanges.get(i)))
                return true;
        }
        return false;
    }

    public static void loadAdConfig() {
        JsonReader reader = new JsonReader();
        JsonValue rootValue = reader.parse(Gdx.files.internal("json/adConfig.json"));

        parseLevelClearConfig(rootValue);
    }

    public static void parseExperiment(JsonValue expInfo) {
        experimentName = expInfo.get("experiment_name").asString();
        variant = expInfo.get("variant").asString();
        experimentType = experimentName.split("_")[0];
    }

    public static void parseLevelClearConfig(JsonValue rootValue) {
        JsonValue levelClearInfo = rootValue.get("levelClearTripleReward");
        // libGDX JsonValue.get returns null for an absent key, so each key read here must exist or
        // the following as-call throws.
        confettiScale = levelClearInfo.get("confettiScale").asFloat();
        showLevelClearTripleReward = levelClearInfo.get("showLevelClearTripleReward").asBoolean();
        show2ndWatchAdScreen = levelClearInfo.get("show2ndWatchAdScreen").asBoolean();
        secondWatchAdScreenMultiplier = levelClearInfo.get("2ndWatchAdScreenMultiplier").asFloat();
        // Each parse replaces the list, so reloading drops earlier ranges.
        levelRanges = new ArrayList<>();
        JsonValue levelRangeInfo = levelClearInfo.get("levelRange");
        for (int i = 0; i < levelRangeInfo.size; i++) {
            JsonValue lrV = levelRangeInfo.get(i);
            LevelRange lr = new LevelRange(lrV);
            levelRanges.add(lr);
            if (i == 0) {
                firstRangeStage = lr.startStage;
                firstRangeLevel = lr.startLevel;
            }
        }

        JsonValue levelClearReward = levelClearInfo.get("rewards");
        parseRewardGroups(levelClearReward);
    }

    /**
     * Expects an array of objects; each object's members become one group, kept in JSON order.
     */
    public static void parseRewardGroups(JsonValue levelClearReward) {
        rewardGroups = new ArrayList<>();
        for (int i = 0; i < levelClearReward.size; i++) {
            ArrayList<LvlClearReward> rewardGroup = new ArrayList<>();
            JsonValue rewardArray = levelClearReward.get(i);
            for (int r = 0; r < rewardArray.size; r++) {
                JsonValue rew = rewardArray.get(r);
                LvlClearReward reward = new LvlClearReward(rew);
                rewardGroup.add(reward);
            }
            rewardGroups.add(rewardGroup);
        }
    }

    /**
     * Overwrites the bands stored on the shared reward objects on every call.
     */
    public static LvlClearReward pickReward(ArrayList<LvlClearReward> rewards) {
        int lastEnd = 0;
        int rangeStart = 1;

        LvlClearReward prevReward = null;
        for (int i = 0; i < rewards.size(); ++i) {
            LvlClearReward currentReward = rewards.get(i);
            if (prevReward != null) {
                rangeStart = prevReward.rangeEnd + 1;
            }
            currentReward.rangeStart = rangeStart;
            // Each band spans weight + 1 integers: weights 3 and 1 give bands [1,4] and [5,6], so
            // lastEnd is 6 and the draw uses bounds 1 and 7.
            currentReward.rangeEnd = rangeStart + currentReward.weight;
            if (i == rewards.size() - 1) {
                lastEnd = currentReward.rangeEnd;
            }
            prevReward = currentReward;
        }

        // With an empty list lastEnd stays 0 and findRewardForLevel throws on get(0).
        int randomNum = PlatformService.randomIntRange(1, lastEnd + 1);
        return findRewardForLevel(rewards, randomNum);
    }

    public static ArrayList<LvlClearReward> pickRandomRewardGroup() {
        selectedGroupIndex = PlatformService.randomInt(rewardGroups.size());
        ArrayList<LvlClearReward> lvlClearRewards = rewardGroups.get(selectedGroupIndex);
        return lvlClearRewards;
    }
}
