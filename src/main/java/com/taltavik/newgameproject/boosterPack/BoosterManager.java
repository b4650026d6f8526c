/*
 * Keeps the booster catalogue and per-level booster state in static tables loaded from
 * booster.json. loadBoosters must run first: it creates the tables, reads each booster's price and
 * icon, and registers every booster name as inactive in activeFlags. assignLevelBoosters then
 * picks a level's offered boosters, either from the file's levelBooster section or by drawing four
 * names from that registered set. activate applies a booster's lasting effect on the backpack,
 * fruit multiplier, damage factors or jump speed. applyInGameEffect spawns its effect into the
 * running level, and deactivate or deactivateAll undo the lasting effects.
 */
package com.taltavik.newgameproject.boosterPack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Fruit;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.GenieObject;
import com.taltavik.newgameproject.Magnet;
import com.taltavik.newgameproject.ShuffleBag;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerStateJump;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.Storage;

public class BoosterManager {

    public static JsonValue boosterJson;
    public static int boosterCount;
    public static float scale = 0.7f;
    /**
     * Offered booster names per level key, filled by assignLevelBoosters and read by
     * getBoosterList.
     */
    public static DictionaryKeyValue<String, String[]> levelBoosterLists;
    /**
     * Every booster name registered by loadBoosters maps here; true marks a booster activated for
     * the current run.
     */
    public static DictionaryKeyValue<String, Boolean> activeFlags;
    public static DictionaryKeyValue<String, Integer> boosterAmounts;
    public static DictionaryKeyValue<String, String> boosterIcons;
    /**
     * Counts activate calls since the last loadBoosters or deactivateAll, both of which set it to
     * zero.
     */
    public static int activeCount;

    /**
     * Marks the booster active and applies its lasting effect. Each weapon booster selects weapon
     * type 0 to 3 and adds the matching Constants.weaponBoosterCounts entry to the current weapon
     * count, so a count of 5 on top of 3 carried weapons leaves 8. Health, genie and magnet
     * boosters change nothing here; their effect comes from applyInGameEffect.
     */
    public static void activate(String name) {
        activeFlags.put(name, true);
        activeCount++;
        if ("stone".equals(name)) {
            PlayerBackpack.setWeaponType(0);
            PlayerBackpack.setWeaponCount(PlayerBackpack.getWeaponCount() + Constants.weaponBoosterCounts.get(0).intValue());
        } else if ("big_stone".equals(name)) {
            PlayerBackpack.setWeaponType(1);
            PlayerBackpack.setWeaponCount(PlayerBackpack.getWeaponCount() + Constants.weaponBoosterCounts.get(1).intValue());
        } else if ("snow_ball".equals(name)) {
            PlayerBackpack.setWeaponType(2);
            PlayerBackpack.setWeaponCount(PlayerBackpack.getWeaponCount() + Constants.weaponBoosterCounts.get(2).intValue());
        } else if ("boomerang".equals(name)) {
            PlayerBackpack.setWeaponType(3);
            PlayerBackpack.setWeaponCount(PlayerBackpack.getWeaponCount() + Constants.weaponBoosterCounts.get(3).intValue());
        } else if ("extra_health".equals(name) || "genie_male".equals(name) || "genie_female".equals(name) || "magnet".equals(name)) {

        } else if ("double_fruits".equals(name)) {
            Fruit.doubleFruitsMultiplier = 2;
        } else if ("highDamage".equals(name)) {
            PlayerProfile.useDoubleFactors();
        } else if ("highJump".equals(name)) {
            PlayerStateJump.boostJumpSpeed();
        }
    }

    /**
     * Calls deactivate for each registered name, so only boosters whose flag is true get their
     * effects undone, and every flag ends up false.
     */
    public static void deactivateAll() {
        Iterator boosterIter = activeFlags.iterateKeys();
        while (boosterIter.hasNext()) {
            String _boosterName = (String) boosterIter.next();
            deactivate(_boosterName);

        }
        activeCount = 0;
    }

    /**
     * Effects are reverted only for a booster flagged active, so calling this for an inactive or
     * unknown name just records it as false. Weapon, health, genie and magnet boosters have
     * nothing to revert.
     */
    public static void deactivate(String name) {
        if (isActive(name)) {
            if ("stone".equals(name)) {
            } else if ("big_stone".equals(name)) {
            } else if ("snow_ball".equals(name)) {
            } else if ("boomerang".equals(name)) {
            } else if ("extra_health".equals(name)) {

            } else if ("genie_male".equals(name)) {
            } else if ("genie_female".equals(name)) {
            } else if ("magnet".equals(name)) {

            } else if ("double_fruits".equals(name)) {
                // Restores the stored multiplier rather than 1, so a saved value of 2 under
                // addDoubleFruits keeps fruits doubled after the booster ends.
                Fruit.doubleFruitsMultiplier = Integer.parseInt(Storage.getString("addDoubleFruits", "1"));
            } else if ("highDamage".equals(name)) {
                PlayerProfile.useSingleFactors();
            } else if ("highJump".equals(name)) {
                PlayerStateJump.resetJumpSpeed();
            }
        }
        // Also runs for unknown names, adding them to activeFlags; loadBoosters relies on this to
        // register each booster.
        activeFlags.put(name, false);

    }

    public static String getAmount(String boosterName) {
        // While Game.changedBoosterCost is set, every booster is priced at 500 and the loaded
        // amounts are ignored.
        if (Game.changedBoosterCost) return "500";
        return String.valueOf(boosterAmounts.get(boosterName));
    }

    public static String getIcon(String boosterName) {
        return boosterIcons.get(boosterName);

    }

    public static String[] getBoosterList(String levelName) {
        return levelBoosterLists.get(levelName);
    }

    public static String getDisplayName(String optionID) {
        String rv = "";
        if ("stone".equals(optionID)) {
            rv = "Stone";
        } else if ("big_stone".equals(optionID)) {
            rv = "";
        } else if ("snow_ball".equals(optionID)) {
            rv = "Snow Ball";
        } else if ("boomerang".equals(optionID)) {
            rv = "boomerang";
        } else if ("extra_health".equals(optionID)) {
            rv = "Extra Health";
        } else if ("genie_male".equals(optionID)) {
            rv = "Genie Male";
        } else if ("genie_female".equals(optionID)) {
            rv = "Genie Female";
        } else if ("magnet".equals(optionID)) {
            rv = "Magnet";
        } else if ("double_fruits".equals(optionID)) {
            rv = "Double Fruit";
        } else if ("highDamage".equals(optionID)) {
            rv = "High Damage";
        } else if ("highJump".equals(optionID)) {
            rv = "High Jump";
        }
        return rv;
    }

    /**
     * Only the four weapon boosters have a count; every other name shows three dashes.
     */
    public static String getCountText(String optionID) {
        if ("stone".equals(optionID)) {
            return "" + Constants.weaponBoosterCounts.get(0);
        } else if ("big_stone".equals(optionID)) {
            return "" + Constants.weaponBoosterCounts.get(1);
        } else if ("snow_ball".equals(optionID)) {
            return "" + Constants.weaponBoosterCounts.get(2);
        } else if ("boomerang".equals(optionID)) {
            return "" + Constants.weaponBoosterCounts.get(3);
        } else return "---";
    }

    public static boolean isActive(String name) {
        // Names never registered count as inactive.
        return activeFlags.getOrDefault(name, false);
    }

    /**
     * Must run before any other method here, since the tables are null until it creates them;
     * calling it again discards all previous state, including level lists.
     */
    public static void loadBoosters() {
        levelBoosterLists = new DictionaryKeyValue<>();
        activeFlags = new DictionaryKeyValue<>();
        boosterAmounts = new DictionaryKeyValue<>();
        boosterIcons = new DictionaryKeyValue<>();
        JsonReader reader = new JsonReader();
        boosterJson = reader.parse(Gdx.files.internal("booster.json"));
        JsonValue boosterFIle = boosterJson.get("boosters");
        // Each child of boosters is keyed by booster name and holds an array: index 0 is the price
        // as an integer string, index 1 the icon.
        boosterCount = boosterJson.get("boosters").size;
        for (int i = 0; i < boosterCount; i++) {
            JsonValue _singleBooster = boosterFIle.get(i);
            // Registers the name in activeFlags as inactive; the tables were just recreated, so no
            // effect is reverted here.
            deactivate(_singleBooster.name);
            loadAmount(_singleBooster);
            loadIcon(_singleBooster);
        }
        activeCount = 0;
    }

    /**
     * Any level name containing BOSS shares the boss entry. With an entry, its comma-separated
     * boosterList is split as is, so stone,magnet gives two names; without one, four names are
     * drawn from all registered boosters.
     */
    public static void assignLevelBoosters(String levelName) {
        JsonValue levelBoosterJson;
        if (levelName != null && levelName.contains("BOSS")) {
            levelBoosterJson = boosterJson.get("levelBooster").get("boss");
        } else {
            levelBoosterJson = boosterJson.get("levelBooster").get(levelName);
        }
        String[] rv;
        if (levelBoosterJson == null) {
            //get all boosters
            ShuffleBag pool = new ShuffleBag(activeFlags.sortedKeys());
            // Always four picks here, whatever the number of registered boosters; each is
            // pool.next() converted to text.
            rv = new String[4];
            for (int i = 0; i < rv.length; i++) {
                rv[i] = String.valueOf(pool.next());
            }
        } else {
            String boosterList = levelBoosterJson.getString("boosterList");
            rv = boosterList.split(",");
        }
        // Stored under the level name as given, which for a boss level is the full name rather
        // than boss.
        levelBoosterLists.put(levelName, rv);
    }

    /**
     * The parameter is a single booster entry and shadows the static boosterJson.
     */
    public static void loadAmount(JsonValue boosterJson) {
        boosterAmounts.put(boosterJson.name, Integer.parseInt(boosterJson.getString(0)));
    }

    public static void loadIcon(JsonValue boosterJson) {
        boosterIcons.put(boosterJson.name, boosterJson.getString(1));
    }

    /**
     * Spawns a booster's in-level effect at the player. Weapon, double fruit, damage and jump
     * boosters do nothing here because activate already applied them.
     */
    public static void applyInGameEffect(String name) {

        if ("stone".equals(name) || "big_stone".equals(name) || "snow_ball".equals(name) || "boomerang".equals(name)) {

        } else if ("extra_health".equals(name)) {
            // Adds two hit points to the current HP, with no cap in this method.
            ViewGameplay.player.HP += 2;
        } else if ("genie_male".equals(name)) {
            // The genie starts at the player's x and half the animation height above the player's
            // y; the last argument is 1 for the male genie and 2 for the female one.
            GenieObject pLine = new GenieObject(ViewGameplay.player.position.x, ViewGameplay.player.position.y - ViewGameplay.player.animation.getHeight() / 2, 1);
            // Registered in both map lists, so it is handled as an entity and as a game object.
            ViewGameplay.map.entities.add(pLine);
            ViewGameplay.map.gameObjects.add(pLine);
        } else if ("genie_female".equals(name)) {
            GenieObject pLine = new GenieObject(ViewGameplay.player.position.x, ViewGameplay.player.position.y - ViewGameplay.player.animation.getHeight() / 2, 2);
            ViewGameplay.map.entities.add(pLine);
            ViewGameplay.map.gameObjects.add(pLine);
        } else if ("magnet".equals(name)) {
            Magnet magnet = new Magnet(ViewGameplay.player.position.x, ViewGameplay.player.position.y);
            // The magnet becomes a child of the player as well as a map entity, and its effect
            // starts immediately.
            ViewGameplay.map.entities.add(magnet);
            ViewGameplay.player.addChild(magnet);
            magnet.startMagnetEffect();
        } else if ("double_fruits".equals(name)) {

        } else if ("highDamage".equals(name)) {

        } else if ("highJump".equals(name)) {

        }
    }

}
