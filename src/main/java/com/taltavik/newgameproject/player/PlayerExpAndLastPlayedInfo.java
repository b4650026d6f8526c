/*
 * Sorts the player into an experience tier of 0, 1 or 2 by comparing the furthest unlocked
 * progress in Storage against two world/level thresholds written as "W<world>L<level>P…".
 * initPlayerExpInfo loads the remote-config thresholds before loadProgress, so calculateExperience
 * compares against the final limits. All state is static and read by other code; episode, level
 * and playCount separately record the last played level.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.newgameproject.Game;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

public class PlayerExpAndLastPlayedInfo {
    public static int experienceLevel;
    public static String latestUnlockedString;
    public static int latestLevel;
    public static int latestEpisodeIndex;
    public static int lastUnlockedLevel;
    public static int lastUnlockedWorld;
    // Default limits; may be overridden by remote config
    public static String newUserLimit = "W1L3P1";
    public static String intermediateUserLimit = "W2L1P1";
    /**
     * The last played level (episode and level number) and how many times it has been played;
     * Game.canShowInterstitial reads them.
     */
    public static int episode;
    public static int level;
    public static int playCount;

    public static void initPlayerExpInfo() {
        logDebug("init");
        loadRemoteLimits();
        loadProgress();
    }

    public static int getExperience() {
        return experienceLevel;
    }

    public static void loadProgress() {
        logDebug("readUnlockedLevelsAndCalcExp");
        readLastUnlockedLevel();
        experienceLevel = calculateExperience();

        // Unlocking all levels forces the top tier, whatever was read from Storage.
        if (Game.unlockAllLevels) {
            experienceLevel = 2;
        }
    }

    public static void loadRemoteLimits() {
        // Desktop keeps the built-in defaults. On other platforms the remote key "freshUserLimit"
        // feeds newUserLimit.
        if (!PlatformService.isDesktop()) {
            intermediateUserLimit = RemoteConfigManager.getString("intermediateUserLimit", intermediateUserLimit);
            newUserLimit = RemoteConfigManager.getString("freshUserLimit", newUserLimit);
            logDebug("setLimits");
            logDebug("INTERMEDIATE_USER_LIMIT: " + intermediateUserLimit);
            logDebug("NEW_USER_LIMIT: " + newUserLimit);
        }
    }

    public static void readLastUnlockedLevel() {
        // Keys are checked from the newest episode down, and the first one found wins. Only the
        // episode 1 path sets lastUnlockedWorld and lastUnlockedLevel; the other paths leave them
        // as they were.
        String tmp = Storage.getString("LatestUnlockedEpisode3", null);
        if (tmp != null) {
            latestUnlockedString = tmp;
            latestEpisodeIndex = 3;
            // Episode 3 reads the digits after the first "L", capped at 5.
            latestLevel = Integer.parseInt("" + latestUnlockedString.substring(latestUnlockedString.indexOf("L") + 1));
            if (latestLevel > 5) {
                latestLevel = 5;
            }
        } else {
            tmp = Storage.getString("LatestUnlockedEpisode2", null);
            if (tmp != null) {
                latestUnlockedString = tmp;
                latestEpisodeIndex = 2;
                // Episode 2 reads the digits after the first "S".
                latestLevel = Integer.parseInt("" + latestUnlockedString.substring(latestUnlockedString.indexOf("S") + 1));
            } else {
                tmp = Storage.getString("LatestUnlocked", "W1L1P1");
                latestUnlockedString = tmp;
                latestEpisodeIndex = 1;
                int lIndex = latestUnlockedString.indexOf("W");
                int nextIndex = latestUnlockedString.indexOf("L");
                int firstIndex = latestUnlockedString.indexOf("P");

                // Example: "W2L4P1" has W at 0, L at 2 and P at 4, giving world 2 and level 4. The
                // default "W1L1P1" gives world 1, level 1.
                lastUnlockedWorld = Integer.parseInt(latestUnlockedString.substring(lIndex + 1, nextIndex));
                lastUnlockedLevel = Integer.parseInt(latestUnlockedString.substring(nextIndex + 1, firstIndex));
            }
        }
        logDebug("lastUnlockedWorld: " + lastUnlockedWorld);
        logDebug("lastUnlockedLevel: " + lastUnlockedLevel);
    }

    public static boolean isLevelBefore(int worldNo, int levelNo) {
        // True only when the last unlocked level comes strictly earlier. Example: W1L2 against (1,
        // 3) is true; W1L3 against (1, 3) is false.
        if (lastUnlockedWorld < worldNo) return true;
        else return ((lastUnlockedWorld == worldNo) && (lastUnlockedLevel < levelNo));
    }

    public static int calculateExperience() {
        logDebug("calculatePlayerExperience");
        // Any save from episode 2 or later counts as fully experienced, and the limits are never
        // parsed.
        if (latestEpisodeIndex > 1) {
            logDebug("return 2a");
            return 2;
        }

        {
            int index = newUserLimit.indexOf("W");
            int nextIndex = newUserLimit.indexOf("L");
            int firstIndex = newUserLimit.indexOf("P");

            int freshUserLimitWorld = Integer.parseInt(newUserLimit.substring(index + 1, nextIndex));
            int freshUserLimitLevel = Integer.parseInt(newUserLimit.substring(nextIndex + 1, firstIndex));

            index = intermediateUserLimit.indexOf("W");
            nextIndex = intermediateUserLimit.indexOf("L");
            firstIndex = intermediateUserLimit.indexOf("P");

            int intermediateUserLimitWorld = Integer.parseInt(intermediateUserLimit.substring(index + 1, nextIndex));
            int intermediateUserLimitLevel = Integer.parseInt(intermediateUserLimit.substring(nextIndex + 1, firstIndex));

            // With the defaults W1L3P1 and W2L1P1: last unlocked W1L2 gives 0, W1L3 gives 1, and
            // W2L1 gives 2.
            if (isLevelBefore(freshUserLimitWorld, freshUserLimitLevel)) {
                logDebug("return 0");
                return 0;
            } else if (isLevelBefore(intermediateUserLimitWorld, intermediateUserLimitLevel)) {
                logDebug("return 1");
                return 1;
            } else {
                logDebug("return 2b");
                return 2;
            }
        }
    }

    // Debug logging is disabled
    public static void logDebug(String message) {
    }
}
