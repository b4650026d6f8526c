/*
 * Keeps booster state in static dictionaries: load reads booster.json, stores each booster's int
 * and string values and marks every listed booster inactive, and loadBoosterList then picks the
 * boosters offered for a level. activate flags a booster and applies effects that last while it is
 * on, such as wallet slot and amount, fruit multiplier, prices or jump force, while applyEffect
 * spawns objects or adds health. deactivate and deactivateAll undo the lasting effects. load must
 * run before any other method, since every dictionary and boosterJson start null.
 */
package game.boosters;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GenieObject;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.MagnetPowerUp;
import com.taltavik.newgameproject.ShuffleBag;
import com.taltavik.newgameproject.FruitPickup;

import app.player.state.GameStorage;
import app.player.state.PlayerStateJump;

import app.util.PersistentStorage;
import util.ObjectDictionary;
import app.util.IteratorCursor;

public class BoosterManager {

    public static float scale = 0.7F;
    public static JsonValue boosterJson;
    public static int boosterCount;
    public static ObjectDictionary boosterListMap, activatedMap, intValues, stringValues;
    /**
     * Counts activate calls since the last load or deactivateAll; deactivate alone never lowers
     * it.
     */
    public static int activeCount;

    public static void load(){
        boosterListMap = new ObjectDictionary();
        activatedMap = new ObjectDictionary();
        intValues = new ObjectDictionary();
        stringValues = new ObjectDictionary();
        boosterJson = new JsonReader().parse(Gdx.files.a("booster.json"));
        JsonValue boosters = boosterJson.m("boosters");
        boosterCount = boosterJson.m("boosters").size;
        for (int i = 0; i < boosterCount; i++) {
            JsonValue boosterValue = boosters.l(i);
            // deactivate always ends by putting false under the name, so this registers every
            // booster name in activatedMap, the key set loadBoosterList's fallback draws from.
            deactivate(boosterValue.name);
            loadValue(boosterValue);
            loadStringValue(boosterValue);
        }
        activeCount = 0;
    }

    /** levelIndex is either a level index or a boss level id containing "BOSS" */
    public static void loadBoosterList(String levelIndex){
        JsonValue boosterList;
        // Any id containing BOSS, such as BOSS_3, uses the boss key; every other id is passed to m
        // unchanged.
        if (levelIndex != null && levelIndex.contains("BOSS"))
            boosterList = boosterJson.m("levelBooster").m("boss");
        else
            boosterList =  boosterJson.m("levelBooster").m(levelIndex);
        String [] list;
        // When the lookup gives null, four names are drawn from a ShuffleBag built over
        // activatedMap's sorted keys, which are the names registered by load.
        if (boosterList == null) {
            Object [] keys = activatedMap.getSortedKeys();
            ShuffleBag bag = new ShuffleBag(keys);
            list = new String[4];
            for (int i = 0; i < 4; i++) {
                list[i] = String.valueOf(bag.next());
            }
        } else {
            String boosterText = boosterList.getString("boosterList");
            // Split without trimming, so "stone,magnet" gives stone and magnet, but "stone,
            // magnet" gives a second entry " magnet" that matches no booster name.
            list = boosterText.split(",");
        }
        // Stored under the raw levelIndex, so getBoosterList must be called with the same string.
        boosterListMap.put(levelIndex, list);
    }

    public static void loadValue(JsonValue boosterValue){
        // Index 0 of each booster entry must be an integer string; anything else throws
        // NumberFormatException and stops load.
        intValues.put(boosterValue.name, Integer.parseInt(boosterValue.getString(0)));
    }

    public static void loadStringValue(JsonValue boosterValue){
        stringValues.put(boosterValue.name, boosterValue.getString(1));
    }

    public static void activate(String boosterName){
        // Activating an already active booster still increments activeCount and reapplies its
        // effect, so a second stone activation adds the amount again.
        activatedMap.put(boosterName, true);
        activeCount++;
        if ("stone".equals(boosterName)) {
            // The first four boosters select wallet slot 0 to 3 and add the BOOSTER_AMOUNTS entry
            // at that same index, which must be an Integer; with an amount of 10 and an entry of
            // 5, the amount becomes 15.
            FruitWallet.setSelectedSlot(0);
            FruitWallet.setAmount(FruitWallet.getAmount() + (Integer) Constants.BOOSTER_AMOUNTS.getValue(0));
        } else if ("big_stone".equals(boosterName)) {
            FruitWallet.setSelectedSlot(1);
            FruitWallet.setAmount(FruitWallet.getAmount() + (Integer) Constants.BOOSTER_AMOUNTS.getValue(1));
        } else if ("snow_ball".equals(boosterName)) {
            FruitWallet.setSelectedSlot(2);
            FruitWallet.setAmount(FruitWallet.getAmount() + (Integer) Constants.BOOSTER_AMOUNTS.getValue(2));
        } else if ("boomerang".equals(boosterName)) {
            FruitWallet.setSelectedSlot(3);
            FruitWallet.setAmount(FruitWallet.getAmount() + (Integer) Constants.BOOSTER_AMOUNTS.getValue(3));
        } else if ("extra_health".equals(boosterName)) {
        } else if ("genie_male".equals(boosterName)) {
        } else if ("genie_female".equals(boosterName)) {
        } else if ("magnet".equals(boosterName)) {
        } else if ("double_fruits".equals(boosterName)) {
            // extra_health, both genies and magnet change nothing on activation, since applyEffect
            // handles them; double_fruits holds the multiplier at 2 until deactivated.
            FruitPickup.fruitMultiplier =2;
        } else if ("highDamage".equals(boosterName)) {
                GameStorage.setHighPrices();
        } else if ("highJump".equals(boosterName)) {
            PlayerStateJump.boostJumpForce();
        }
    }

    public static void deactivateAll() {
        // Every registered name is deactivated, but only those currently true have their effects
        // undone; afterwards all read false, and activeCount is reset because deactivate never
        // decrements it.
        IteratorCursor iterator = activatedMap.keyIterator();
        while (iterator.advance()) {
            deactivate((String)iterator.getCurrent());
        }
        activeCount =0;
    }

    public static void deactivate(String boosterName){
        // Effects are undone only for an active booster, so the repeated deactivate calls from
        // load and deactivateAll don't reset prices or jump force for boosters that were never on.
        if (isActive(boosterName)) {
            if ("stone".equals(boosterName)) {
            } else if ("big_stone".equals(boosterName)) {
            } else if ("snow_ball".equals(boosterName)) {
            } else if ("boomerang".equals(boosterName)) {
            } else if ("extra_health".equals(boosterName)) {
            } else if ("genie_male".equals(boosterName)) {
            } else if ("genie_female".equals(boosterName)) {
            } else if ("magnet".equals(boosterName)) {
            } else if ("double_fruits".equals(boosterName)) {
                // Restores the multiplier to the stored addDoubleFruits setting, 1 when absent,
                // rather than to a fixed 1; a non-numeric stored value throws
                // NumberFormatException.
                FruitPickup.fruitMultiplier =Integer.parseInt(PersistentStorage.getString("addDoubleFruits","1"));
            } else if ("highDamage".equals(boosterName)) {
                GameStorage.setLowPrices();
            } else if ("highJump".equals(boosterName)) {
                PlayerStateJump.resetJumpForce();
            }
        }
        activatedMap.put(boosterName, false);
    }

    public static String getBoosterValue(String boosterName){
        // While GameController.changedBoosterCost is set, every booster reports 500 instead of its
        // booster.json value.
        if (GameController.changedBoosterCost)
            return "500";
        return ""+intValues.getValue(boosterName);
    }

    public static String getStringValue(String boosterName){
        return (String) stringValues.getValue(boosterName);
    }

    public static String[] getBoosterList(String levelIndex){
        return (String[]) boosterListMap.getValue(levelIndex);
    }

    public static String getDisplayName(String boosterName){
        if ("stone".equals(boosterName))
            return "Stone";
        else if ("big_stone".equals(boosterName))
            return "";
        else if ("snow_ball".equals(boosterName))
            return "Snow Ball";
        else if ("boomerang".equals(boosterName))
            return "boomerang";
        else if ("extra_health".equals(boosterName))
            return "Extra Health" ;
        else if ("genie_male".equals(boosterName)) {
            return "Genie Male";
        }
        else if ("genie_female".equals(boosterName))
            return "Genie Female";
        else if ("magnet".equals(boosterName))
            return "Magnet";
        else if ("double_fruits".equals(boosterName))
            return "Double Fruit" ;
        else if ("highDamage".equals(boosterName))
            return "High Damage";
        else if ("highJump".equals(boosterName))
            return "High Jump";
        return "";
    }

    public static String getDisplayValue(String boosterName){
        if ("stone".equals(boosterName))
            return ""+ Constants.BOOSTER_AMOUNTS.getValue(0);
        else if ("big_stone".equals(boosterName))
            return ""+Constants.BOOSTER_AMOUNTS.getValue(1);
        else if ("snow_ball".equals(boosterName))
            return ""+Constants.BOOSTER_AMOUNTS.getValue(2);
        else if ("boomerang".equals(boosterName))
            return ""+Constants.BOOSTER_AMOUNTS.getValue(3);
        // Only the first four boosters carry an amount; every other name displays ---.
        return "---";
    }

    public static boolean isActive(String boosterName){
        // Names never put in activatedMap read as false through the default; a stored value must
        // be a Boolean for the cast.
        return (boolean) activatedMap.getOrDefault(boosterName,false);
    }

    public static void applyEffect(String boosterName){
        if ("stone".equals(boosterName)) {
        } else if ("big_stone".equals(boosterName)) {
        } else if ("snow_ball".equals(boosterName)) {
        } else if ("boomerang".equals(boosterName)) {
        } else if ("extra_health".equals(boosterName))
            ViewGameplay.player.HP += 2;
        else if ("genie_male".equals(boosterName)) {
            // Both genies spawn at the player's x and at y minus half the animation height, differ
            // only in the last argument, 1 or 2, and are added to both entities and
            // activeEntities.
            GenieObject genieObject = new GenieObject(
                    ViewGameplay.player.position.x,
                    ViewGameplay.player.position.y - ViewGameplay.player.animation.getHeight() / 2,
                    1);
            ViewGameplay.gameMap.entities.add(genieObject);
            ViewGameplay.gameMap.activeEntities.add(genieObject);
        }
        else if ("genie_female".equals(boosterName)) {
            GenieObject genieObject = new GenieObject(
                    ViewGameplay.player.position.x,
                    ViewGameplay.player.position.y - ViewGameplay.player.animation.getHeight() / 2,
                    2);
            ViewGameplay.gameMap.entities.add(genieObject);
            ViewGameplay.gameMap.activeEntities.add(genieObject);
        }
        else if ("magnet".equals(boosterName)) {
            // The magnet joins entities and becomes a player child before startMagnet runs; names
            // with empty branches do nothing here, as activate already applied them.
            MagnetPowerUp magnet = new MagnetPowerUp(ViewGameplay.player.position.x,ViewGameplay.player.position.y);
            ViewGameplay.gameMap.entities.add(magnet);
            ViewGameplay.player.addChild(magnet);
            magnet.startMagnet();
        }
        else if ("double_fruits".equals(boosterName)) {
        } else if ("highDamage".equals(boosterName)) {
        } else if ("highJump".equals(boosterName)) {
        }
    }
}
