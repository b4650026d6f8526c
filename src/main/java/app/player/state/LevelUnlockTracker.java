/*
 * Works out a player experience tier of 0, 1 or 2 from the furthest unlocked level kept in
 * persistent storage. Progress and both thresholds use the W<world>L<level>P<n> text form. init
 * loads the thresholds (from remote config off desktop) before reading progress, so the comparison
 * uses current limits. All state is static and shared, and getExperience returns the tier cached
 * by the last readAndCalcExperience.
 */
package app.player.state;

import app.util.PersistentStorage;
import app.util.PlatformService;
import com.taltavik.newgameproject.GameSettings;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

public class LevelUnlockTracker {
    public static String intermediateLimit = "W2L1P1";
    public static int lastUnlockedLevel = 0;
    public static int lastUnlockedWorld = 0;
    public static String lastUnlocked;
    public static int maxLevel = 0;
    public static String newUserLimit = "W1L3P1";
    public static int playerExperience = 0;
    public static int unlockVersion = 0;

    /**
     * True when the saved world and level come strictly before world i, level i2; e.g. saved W1L2
     * against 1,3 is true, saved W2L1 against 1,3 is false.
     */
    public static boolean isBefore(int i, int i2) {
        int i3 = lastUnlockedWorld;
        if (i3 < i) {
            return true;
        }
        if (i3 == i && lastUnlockedLevel < i2) {
            return true;
        }
        return false;
    }

    public static int computeExperience() {
        log("calculatePlayerExperience");
        // Saves from the episode 2 or 3 keys skip the threshold check and get the top tier.
        if (unlockVersion > 1) {
            log("return 2a");
            return 2;
        }
        int i = newUserLimit.indexOf("W");
        int i2 = newUserLimit.indexOf("L");
        int i3 = newUserLimit.indexOf("P");
        // Digits between W and L give the world and between L and P the level, so W1L3P1 yields
        // world 1, level 3.
        int user_world = Integer.parseInt(newUserLimit.substring(i + 1, i2));
        int user_level = Integer.parseInt(newUserLimit.substring(i2 + 1, i3));
        int i5 = intermediateLimit.indexOf("W");
        int i6 = intermediateLimit.indexOf("L");
        int i7 = intermediateLimit.indexOf("P");
        int intermediate_world = Integer.parseInt(intermediateLimit.substring(i5 + 1, i6));
        int intermediate_level = Integer.parseInt(intermediateLimit.substring(i6 + 1, i7));
        // With default limits, saved W1L2 gives 0, W1L5 gives 1 and W2L1 gives 2.
        if (isBefore(user_world, user_level)) {
            log("return 0");
            return 0;
        } else if (isBefore(intermediate_world, intermediate_level)) {
            log("return 1");
            return 1;
        } else {
            log("return 2b");
            return 2;
        }
    }

    public static int getExperience() {
        return playerExperience;
    }

    public static void init() {
        log("init");
        loadLimits();
        readAndCalcExperience();
    }

    // Debug logging; does nothing
    public static void log(String message) {}

    /**
     * Keys are tried newest first. Only the oldest key fills lastUnlockedWorld and
     * lastUnlockedLevel; the other two set maxLevel from the digits after the first L or S, capped
     * at 5 for episode 3.
     */
    public static void readUnlockedLevels() {
        String read = PersistentStorage.read("LatestUnlockedEpisode3", null);
        if (read != null) {
            lastUnlocked = read;
            unlockVersion = 3;
            maxLevel = Integer.parseInt("" + read.substring(read.indexOf("L") + 1));
            if (maxLevel > 5) {
                maxLevel = 5;
            }
        } else {
            String read2 = PersistentStorage.read("LatestUnlockedEpisode2", null);
            if (read2 != null) {
                lastUnlocked = read2;
                unlockVersion = 2;
                maxLevel = Integer.parseInt("" + read2.substring(read2.indexOf("S") + 1));
            } else {
                // With nothing saved this defaults to W1L1P1, which falls below the default
                // new-user limit and yields tier 0.
                lastUnlocked = PersistentStorage.read("LatestUnlocked", "W1L1P1");
                unlockVersion = 1;
                int indexOf = lastUnlocked.indexOf("W");
                int indexOf2 = lastUnlocked.indexOf("L");
                int indexOf3 = lastUnlocked.indexOf("P");
                lastUnlockedWorld = Integer.parseInt(lastUnlocked.substring(indexOf + 1, indexOf2));
                lastUnlockedLevel = Integer.parseInt(lastUnlocked.substring(indexOf2 + 1, indexOf3));
            }
        }
        log("lastUnlockedWorld: " + lastUnlockedWorld);
        log("lastUnlockedLevel: " + lastUnlockedLevel);
    }

    public static void readAndCalcExperience() {
        log("readUnlockedLevelsAndCalcExp");
        readUnlockedLevels();
        playerExperience = computeExperience();
        // This setting overrides whatever tier the saved progress produced.
        if (GameSettings.unlockAllLevels) {
            playerExperience = 2;
        }
    }

    public static void loadLimits() {
        // On desktop the built-in defaults are kept; elsewhere each remote value falls back to the
        // current one.
        if (PlatformService.isDesktop()) {
            return;
        }
        intermediateLimit = RemoteConfigManager.getString("intermediateUserLimit", intermediateLimit);
        newUserLimit = RemoteConfigManager.getString("freshUserLimit", newUserLimit);
        log("setLimits");
        log("INTERMEDIATE_USER_LIMIT: " + intermediateLimit);
        log("NEW_USER_LIMIT: " + newUserLimit);
    }
}
