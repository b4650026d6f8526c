package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.taltavik.gamemanager.ButtonListener;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import com.taltavik.newgameproject.enemies.BouncingEnemy;
import com.taltavik.newgameproject.enemies.RockyEnemy;
import app.debug.DebugManager;
import util.Attributes;
import util.Registry;
import app.enemies.AnglerFishEnemy;
import app.enemies.AnteaterEnemy;
import enemies.BombEnemy;
import app.enemies.Chikra;
import app.enemies.Crabotine;
import app.enemies.Crawler;
import app.enemies.Eel;
import app.enemies.Elephant;
import app.enemies.EyedSpikyEnemy;
import app.enemies.FijiEnemy;
import app.enemies.FishyEnemy;
import app.enemies.FlowerTurretEnemy;
import enemies.GrassMonsterEnemy;
import app.enemies.GritEnemy;
import app.enemies.HoveringEnemy;
import app.enemies.JhumruEnemy;
import app.enemies.LadyBugEnemy;
import app.enemies.NagobaEnemy;
import app.enemies.OctusEnemy;
import app.enemies.PathEnemy;
import app.enemies.PatrolEnemy;
import app.enemies.PenguinEnemy;
import app.enemies.PorcupineEnemy;
import app.enemies.RatEnemy;
import app.enemies.RhinoBeetle;
import enemies.RollingSpikeBallEnemy;
import app.enemies.SharkFish;
import app.enemies.ShockwaveEnemy;
import app.enemies.SnailEnemy;
import app.enemies.SnowMan;
import app.enemies.SpineWormEnemy;
import app.enemies.SpitterEnemy;
import app.enemies.ThornHazard;
import app.enemies.TimedAttackEnemy;
import app.enemies.TortoKingEnemy;
import app.enemies.TurretProjectileEnemy;
import app.enemies.VuldemonEnemy;

import java.util.Locale;

/**
 * Builds one enemy from a level-map object and registers it with the level. The only entry point
 * here is createEnemy, which picks a branch from the object's type string.
 */
public class LevelObjectLoader implements ButtonListener {

    /**
     * Dispatch works by substring: each branch tests gameObjectType.contains(KEY) with KEY
     * upper-cased, and the first match wins. Matching is case-sensitive, so the caller must pass
     * an upper-cased type; "EnemyRatWalk" as given would match nothing and fall through to the
     * unknown branch. Because contains() is used, a longer type such as "ENEMYRATWALKALIVE" still
     * selects the rat-walk branch, and branch order matters wherever one key is a substring of
     * another. position needs at least two entries, tintColor four, gridSize one, and
     * tileDimensions three for the flower turret.
     */
    public final void createEnemy(LevelMap levelMap, String gameObjectType, String name, float[] position, float[] tileDimensions, float[] gridSize, Attributes attributes, float[] tintColor) {
        // Written into attributes before any constructor runs, so constructors that read "Scale1"
        // see the grid scale. Any existing "Scale1" entry is overwritten. String concatenation
        // formats the float, so a gridSize[0] of 1.5f is stored as "1.5". This runs even for the
        // Hoax and unknown types, which return without creating anything.
        attributes.put("Scale1", "" + gridSize[0]);

        // Some branches build into a typed local (se, eel, fishy, shark, octus, puffzy) and leave
        // e null. The code after the if-chain therefore never uses e; it reads the last element of
        // levelMap.entities instead.
        Entity e = null;

        // Upper-casing with Locale.ENGLISH keeps the keys stable under every default locale. Under
        // a Turkish locale, for example, a plain toUpperCase() maps 'i' to a dotted capital I, and
        // the key would stop matching.
        if (gameObjectType.contains("EnemyJhumrupingpong".toUpperCase(Locale.ENGLISH))) {
            // Only the Jhumru, Fiji and Chikra branches check for a loaded atlas before loading.
            // Every other branch calls its BitmapCacher loader each time an enemy of that kind is
            // placed.
            if (BitmapCacher.jhumruAtlas == null) {
                BitmapCacher.loadJhumru();
            }
            // The int argument is a per-class mode number and is not shared across classes. Jhumru
            // ping-pong is 2 here, while Vuldemon ping-pong is 0 and Octus ping-pong is 3.
            e = new JhumruEnemy((position[0]), position[1], 2, attributes);
            // Adding to entities is what the code after the chain relies on: it treats
            // entities.get(size() - 1) as the enemy just created. Anything that appends to
            // entities between here and the end of the method changes which object gets init and
            // keepAlive.
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            // LevelMap.namedObjects is accessed through the class, so it is static and one table
            // serves every LevelMap. The key is the name parameter, not e.name, which is only
            // assigned on the next line.
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            // libGDX's Color(r, g, b, a) constructor clamps each component to 0..1, so a map value
            // of 1.2 becomes 1.0. Every branch reads tintColor[0] to tintColor[3], so a shorter
            // array throws ArrayIndexOutOfBoundsException, and the enemy has by then already been
            // added to the lists above.
            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }else if (gameObjectType.contains("EnemyJhumrupathfollowing".toUpperCase(Locale.ENGLISH))) {
            if (BitmapCacher.jhumruAtlas == null) {
                BitmapCacher.loadJhumru();
            }
            e = new JhumruEnemy((position[0]), position[1], 1, attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }else if (gameObjectType.contains("EnemyJhumruidle".toUpperCase(Locale.ENGLISH))) {
            if (BitmapCacher.jhumruAtlas == null) {
                BitmapCacher.loadJhumru();
            }
            e = new JhumruEnemy((position[0]), position[1], 3, attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }else if (gameObjectType.contains("EnemyFijiIdle".toUpperCase(Locale.ENGLISH))){
            if (BitmapCacher.fijiAtlas == null){
                BitmapCacher.loadFiji();
            }

            e = new FijiEnemy((position[0]), position[1], 3,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }else if (gameObjectType.contains("EnemyFijiPingPong".toUpperCase(Locale.ENGLISH))){
            if (BitmapCacher.fijiAtlas == null){
                BitmapCacher.loadFiji();
            }

            e = new FijiEnemy((position[0]), position[1], 2,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }else if (gameObjectType.contains("EnemyFijiPathFollowing".toUpperCase(Locale.ENGLISH))){
            if (BitmapCacher.fijiAtlas == null){
                BitmapCacher.loadFiji();
            }

            e = new FijiEnemy((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }else if (gameObjectType.contains("EnemyChikraPathFollowing".toUpperCase(Locale.ENGLISH))){
            if (BitmapCacher.chikraAtlas == null){
                BitmapCacher.loadChikra();
            }

            e = new Chikra((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }else if (gameObjectType.contains("EnemyChikraPingPong".toUpperCase(Locale.ENGLISH))){
            if (BitmapCacher.chikraAtlas == null){
                BitmapCacher.loadChikra();
            }

            e = new Chikra((position[0]), position[1], 2,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyCrabotineWalk".toUpperCase(Locale.ENGLISH))) {
            // Unlike the Jhumru, Fiji and Chikra branches, this load has no null guard and runs
            // for every crabotine placed.
            BitmapCacher.loadCrabotine();
            e = new Crabotine((position[0]), position[1], 2,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyCrabotineStand".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadCrabotine();
            e = new Crabotine((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyGritWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadGrit();
            // Grit receives its tint through the constructor, and this branch never assigns
            // e.tintColor afterwards. The Rat, LadyBugWalk, Snail, Bouncy, FlowerTurret and Turret
            // branches follow the same pattern.
            e = new GritEnemy((position[0]), position[1], 0,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyGritStand".toUpperCase(Locale.ENGLISH))) {
            DebugManager.logInfo("Created EnemyGritStand");
            BitmapCacher.loadGrit();
            e = new GritEnemy((position[0]), position[1], 1,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyRatWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadRat();
            e = new RatEnemy((position[0]), position[1], 3,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyRatBow".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadRat();
            e = new RatEnemy((position[0]), position[1], 1,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyRatSpade".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadRat();
            e = new RatEnemy((position[0]), position[1], 2,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyRatHorn".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadRat();
            e = new RatEnemy((position[0]), position[1], 0,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemySnowManStand".toUpperCase(Locale.ENGLISH))) {
            DebugManager.logInfo("Created EnemySnowManStand");
            BitmapCacher.loadSnowman();
            // The snowman branches do not put the enemy into namedObjects, do not set its name and
            // do not call setParentName. A snowman cannot be found by name through namedObjects.
            e = new SnowMan((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemySnowManWalk".toUpperCase(Locale.ENGLISH))) {
            DebugManager.logInfo("Created EnemySnowManWalk");
            BitmapCacher.loadSnowman();
            e = new SnowMan((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyHoax".toUpperCase(Locale.ENGLISH))) {
            // Returns before the code after the chain, so no entity is added, init is not called
            // and keepAlive is not considered. "Scale1" has still been written into attributes.
            DebugManager.logInfo("This Enemy is removed");

            return;
        }
        else if (gameObjectType.contains("EnemyRhinoBeetleWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadRhinoBeetle();
            e = new RhinoBeetle((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyRhinoBeetleStand".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadRhinoBeetle();
            e = new RhinoBeetle((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyBullian".toUpperCase(Locale.ENGLISH))) {
            // nothing is created for this type
        }
        else if (gameObjectType.contains("EnemyPiracleStand".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPiracle();
            e = new SpitterEnemy((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyPiracleWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPiracle();
            e = new SpitterEnemy((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyPiracleSpit".toUpperCase(Locale.ENGLISH))) {
            // nothing is created for this type
        }
        else if (gameObjectType.contains("EnemyLadyBugWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadLadybug();
            e = new LadyBugEnemy((position[0]), position[1], 0,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyLadyBugStand".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadLadybug();
            // LadyBugStand passes the tint to the constructor and also assigns tintColor
            // afterwards. LadyBugWalk does only the former.
            e = new LadyBugEnemy((position[0]), position[1], 1,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyTortoKing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadTortoKing();
            e = new TortoKingEnemy((position[0]), position[1],1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyVuldemonPingPong".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadVulDemon();
            e = new VuldemonEnemy((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyVuldemonPathFollowing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadVulDemon();
            e = new VuldemonEnemy((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyVuldemonWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadVulDemon();
            e = new VuldemonEnemy((position[0]), position[1], 3,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyVuldemonRandom".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadVulDemon();
            e = new VuldemonEnemy((position[0]), position[1], 4,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyShockwaveStand".toUpperCase(Locale.ENGLISH))){
            BitmapCacher.loadShockwave();
            e = new ShockwaveEnemy((position[0]), position[1], 0, attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name, e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyShockwaveWalk".toUpperCase(Locale.ENGLISH))){
            BitmapCacher.loadShockwave();
            e = new ShockwaveEnemy((position[0]), position[1], 2, attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name, e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyShockwaveRoll".toUpperCase(Locale.ENGLISH))){
            BitmapCacher.loadShockwave();
            e = new ShockwaveEnemy((position[0]), position[1], 1, attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name, e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyRockyStand".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadRocky();
            e = new RockyEnemy((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyRockyWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadRocky();
            e = new RockyEnemy((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyWebsterStand".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadWebster();
            e = new HoveringEnemy((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyWebsterWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadWebster();
            e = new HoveringEnemy((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyWebsterHangVertical".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadWebster();
            e = new HoveringEnemy((position[0]), position[1], 3,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyWebsterHangStill".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadWebster();
            e = new HoveringEnemy((position[0]), position[1], 3,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyWebsterHangSwing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadWebster();
            e = new HoveringEnemy((position[0]), position[1], 4,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyAnteaterStand".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadAnteater();
            e = new AnteaterEnemy((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyAnteaterWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadAnteater();
            e = new AnteaterEnemy((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyJellyFloating".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadJelly();
            // se is used instead of e, so e remains null for the rest of the method.
            SpineWormEnemy se = new SpineWormEnemy(position[0], position[1], 0,attributes);
            levelMap.entities.add(se);
            levelMap.gameObjects.add(se);
            LevelMap.namedObjects.put(name,se);
            se.name = name;
            se.setParentName(attributes);
            // Branches that build into a typed local also hand the same object to addEntity, after
            // it has already gone into entities and gameObjects. The code after the chain still
            // reads the last element of entities.
            addEntity(position[0], position[1], se, levelMap);

            se.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyJellyPathFollowing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadJelly();
            SpineWormEnemy se = new SpineWormEnemy(position[0], position[1], 1,attributes);
            levelMap.entities.add(se);
            levelMap.gameObjects.add(se);
            LevelMap.namedObjects.put(name,se);
            se.name = name;
            se.setParentName(attributes);

            se.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
            addEntity(position[0], position[1], se, levelMap);
        }
        else if (gameObjectType.contains("EnemyJellyPingPong".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadJelly();
            SpineWormEnemy se = new SpineWormEnemy(position[0], position[1], 2,attributes);
            levelMap.entities.add(se);
            levelMap.gameObjects.add(se);
            LevelMap.namedObjects.put(name,se);
            se.name = name;
            se.setParentName(attributes);

            se.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
            addEntity(position[0], position[1], se, levelMap);
        }
        else if (gameObjectType.contains("EnemyApeStand".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadApe();
            e = new PatrolEnemy((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyApeWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadApe();
            e = new PatrolEnemy((position[0]), position[1], 2,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyApeBackJump".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadApe();
            e = new PatrolEnemy((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyCentipee".toUpperCase(Locale.ENGLISH))){
            // nothing is created for this type
        }
        else if (gameObjectType.contains("EnemyEelSwimming".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadEel();
            Eel eel = new Eel((position[0]), position[1], 1,attributes);
            levelMap.entities.add(eel);
            levelMap.gameObjects.add(eel);
            LevelMap.namedObjects.put(name,eel);
            eel.name = name;
            eel.setParentName(attributes);
            addEntity(position[0], position[1], eel, levelMap);

            eel.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyEelPathFollowing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadEel();
            Eel eel = new Eel((position[0]), position[1], 1,attributes);
            levelMap.entities.add(eel);
            levelMap.gameObjects.add(eel);
            LevelMap.namedObjects.put(name,eel);
            eel.name = name;
            eel.setParentName(attributes);
            addEntity(position[0], position[1], eel, levelMap);

            eel.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyEelIdel".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadEel();
            Eel eel = new Eel((position[0]), position[1], 0,attributes);
            levelMap.entities.add(eel);
            levelMap.gameObjects.add(eel);
            LevelMap.namedObjects.put(name,eel);
            eel.name = name;
            eel.setParentName(attributes);
            addEntity(position[0], position[1], eel, levelMap);

            eel.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyFishyMoving".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadFishy();
            FishyEnemy fishy = new FishyEnemy((position[0]), position[1], 0,attributes);
            levelMap.entities.add(fishy);
            levelMap.gameObjects.add(fishy);
            LevelMap.namedObjects.put(name,fishy);
            fishy.name = name;
            fishy.setParentName(attributes);
            addEntity(position[0], position[1], fishy, levelMap);

            fishy.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyFishyGroup".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadFishy();
            FishyEnemy fishy = new FishyEnemy((position[0]), position[1], 1,attributes);
            levelMap.entities.add(fishy);
            levelMap.gameObjects.add(fishy);
            LevelMap.namedObjects.put(name,fishy);
            fishy.name = name;
            fishy.setParentName(attributes);
            addEntity(position[0], position[1], fishy, levelMap);

            fishy.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemySharkRandom".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadShark();
            e = new SharkFish((position[0]), position[1], 3,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemySharkOncePathFollowing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadShark();
            SharkFish shark = new SharkFish((position[0]), position[1], 2,attributes);
            levelMap.entities.add(shark);
            levelMap.gameObjects.add(shark);
            LevelMap.namedObjects.put(name,shark);
            shark.name = name;
            shark.setParentName(attributes);
            addEntity(position[0], position[1], shark, levelMap);

            shark.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemySharkPathFollowing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadShark();
            SharkFish shark = new SharkFish((position[0]), position[1], 1,attributes);
            levelMap.entities.add(shark);
            levelMap.gameObjects.add(shark);
            LevelMap.namedObjects.put(name,shark);
            shark.name = name;
            shark.setParentName(attributes);
            addEntity(position[0], position[1], shark, levelMap);

            shark.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemySharkPingPong".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadShark();
            SharkFish shark = new SharkFish((position[0]), position[1], 0,attributes);
            levelMap.entities.add(shark);
            levelMap.gameObjects.add(shark);
            LevelMap.namedObjects.put(name,shark);
            shark.name = name;
            shark.setParentName(attributes);
            addEntity(position[0], position[1], shark, levelMap);

            shark.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemySnail".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadSnail();
            e = new SnailEnemy((position[0]), position[1], 0,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyNagoba".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadNagoba();
            e = new NagobaEnemy((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyOctusOncePathFollowing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadOctus();
            OctusEnemy octus = new OctusEnemy((position[0]), position[1], 4,attributes);
            levelMap.entities.add(octus);
            levelMap.gameObjects.add(octus);
            LevelMap.namedObjects.put(name,octus);
            octus.name = name;
            octus.setParentName(attributes);
            addEntity(position[0], position[1], octus, levelMap);

            octus.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyOctusStand".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadOctus();
            OctusEnemy octus = new OctusEnemy((position[0]), position[1], 0,attributes);
            levelMap.entities.add(octus);
            levelMap.gameObjects.add(octus);
            LevelMap.namedObjects.put(name,octus);
            octus.name = name;
            octus.setParentName(attributes);
            addEntity(position[0], position[1], octus, levelMap);

            octus.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyOctusSwim".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadOctus();
            OctusEnemy octus = new OctusEnemy((position[0]), position[1], 1,attributes);
            levelMap.entities.add(octus);
            levelMap.gameObjects.add(octus);
            LevelMap.namedObjects.put(name,octus);
            octus.name = name;
            octus.setParentName(attributes);
            addEntity(position[0], position[1], octus, levelMap);

            octus.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyOctusPathFollowing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadOctus();
            OctusEnemy octus = new OctusEnemy((position[0]), position[1], 2,attributes);
            levelMap.entities.add(octus);
            levelMap.gameObjects.add(octus);
            LevelMap.namedObjects.put(name,octus);
            octus.name = name;
            octus.setParentName(attributes);
            addEntity(position[0], position[1], octus, levelMap);

            octus.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyOctusPingPong".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadOctus();
            OctusEnemy octus = new OctusEnemy((position[0]), position[1], 3,attributes);
            levelMap.entities.add(octus);
            levelMap.gameObjects.add(octus);
            LevelMap.namedObjects.put(name,octus);
            octus.name = name;
            octus.setParentName(attributes);
            addEntity(position[0], position[1], octus, levelMap);

            octus.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyOctusRandom".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadOctus();
            OctusEnemy octus = new OctusEnemy((position[0]), position[1], 5,attributes);
            levelMap.entities.add(octus);
            levelMap.gameObjects.add(octus);
            LevelMap.namedObjects.put(name,octus);
            octus.name = name;
            octus.setParentName(attributes);
            addEntity(position[0], position[1], octus, levelMap);

            octus.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyPorcupine".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPorcupine();
            // Porcupine takes no mode argument.
            e = new PorcupineEnemy((position[0]), position[1], attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyPuffzyPathFollowing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPufferfish();
            // The raw tintColor array goes to the constructor, and a Color built from the same
            // values is also assigned afterwards.
            EyedSpikyEnemy puffzy = new EyedSpikyEnemy((position[0]), position[1], 0,attributes,tintColor);
            levelMap.entities.add(puffzy);
            levelMap.gameObjects.add(puffzy);
            LevelMap.namedObjects.put(name,puffzy);
            puffzy.name = name;
            puffzy.setParentName(attributes);
            addEntity(position[0], position[1], puffzy, levelMap);

            puffzy.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyPuffzyPingPong".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPufferfish();
            EyedSpikyEnemy puffzy = new EyedSpikyEnemy((position[0]), position[1], 1,attributes,tintColor);
            levelMap.entities.add(puffzy);
            levelMap.gameObjects.add(puffzy);
            LevelMap.namedObjects.put(name,puffzy);
            puffzy.name = name;
            puffzy.setParentName(attributes);
            addEntity(position[0], position[1], puffzy, levelMap);

            puffzy.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyElephantStand".toUpperCase(Locale.ENGLISH))){
            BitmapCacher.loadElephant();
            e = new Elephant((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyPenguinStand".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPenguin();
            e = new PenguinEnemy((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyPenguinSlide".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPenguin();
            e = new PenguinEnemy((position[0]), position[1], 3,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyPenguinWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPenguin();
            e = new PenguinEnemy((position[0]), position[1], 2,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyPenguinAttack".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPenguin();
            e = new PenguinEnemy((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyDestroyerAttack".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadDestroyer();
            // This constructor receives no attributes, so "Scale1" and the other map attributes
            // reach it only through setParentName below. The Stand variant does pass attributes.
            e = new TimedAttackEnemy((position[0]), position[1], 0);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyDestroyerStand".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadDestroyer();
            e = new TimedAttackEnemy((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyBouncyBouncing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBouncy();
            e = new BouncingEnemy((position[0]), position[1], 1,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyBouncyLevitating".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBouncy();
            e = new BouncingEnemy((position[0]), position[1], 1,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyBouncyPathFollowing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBouncy();
            e = new BouncingEnemy((position[0]), position[1], 4,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyBouncyPingPong".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBouncy();
            e = new BouncingEnemy((position[0]), position[1], 3,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyBouncyWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBouncy();
            e = new BouncingEnemy((position[0]), position[1], 5,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyThorn".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadThorn();
            // ThornHazard is built without attributes, so "Scale1" and the other map attributes
            // are not passed to its constructor.
            e = new ThornHazard((position[0]), position[1],1);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyRedBombFalling".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBombs();
            e = new BombEnemy((position[0]), position[1], 4,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyBlackBombFalling".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBombs();
            e = new BombEnemy((position[0]), position[1], 3,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyBLACKBomb".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBombs();
            e = new BombEnemy((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyRedBomb".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBombs();
            e = new BombEnemy((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyRollingSpikeBall".toUpperCase(Locale.ENGLISH))) {
            // The rolling spike ball loads the bomb assets and takes no mode argument.
            BitmapCacher.loadBombs();
            e = new RollingSpikeBallEnemy((position[0]), position[1],attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyFlowerTurret".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadFlowerTurret();
            // "shootSpeed" defaults to "1" when absent. A non-numeric value makes Float.parseFloat
            // throw NumberFormatException before the constructor runs, so nothing is added for
            // this object. The full type string, tileDimensions[2] and gridSize also go to the
            // constructor.
            e = new FlowerTurretEnemy(gameObjectType, position[0], position[1], tileDimensions[2], gridSize, new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),Float.parseFloat(attributes.get("shootSpeed", "1")));
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyTurret".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadTurret();
            // The plain turret gets 0.0f where the flower turret gets tileDimensions[2], and it
            // receives no attributes.
            e = new TurretProjectileEnemy(gameObjectType, position[0], position[1], 0.0f, gridSize, new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]));
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyGrassMonsterAttack".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadGrassMonster();
            e = new GrassMonsterEnemy((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyGrassMonsterStand".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadGrassMonster();
            e = new GrassMonsterEnemy((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyGrassMonsterUpAttack".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadGrassMonster();
            e = new GrassMonsterEnemy((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyAnglerFishPingPong".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadAnglerFish();
            e = new AnglerFishEnemy((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyAnglerFishPathFollowing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadAnglerFish();
            e = new AnglerFishEnemy((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyAnglerFishRandom".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadAnglerFish();
            e = new AnglerFishEnemy((position[0]), position[1], 2,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("chasingEnemyMixed".toUpperCase(Locale.ENGLISH))) {
            // The chasing-enemy branches load the shark assets for PathEnemy.
            BitmapCacher.loadShark();
            e = new PathEnemy((position[0]), position[1], attributes, 2);
            // These branches add to gameObjects before entities. The last element of entities is
            // still this enemy when the code after the chain reads it.
            levelMap.gameObjects.add(e);
            levelMap.entities.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("chasingEnemyAttack".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadShark();
            e = new PathEnemy((position[0]), position[1], attributes, 1);
            levelMap.gameObjects.add(e);
            levelMap.entities.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("chasingEnemy".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadShark();
            e = new PathEnemy((position[0]), position[1], attributes, 2);
            levelMap.gameObjects.add(e);
            levelMap.entities.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemySnakeWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadSnake();

            e = new Crawler((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemySnakeStand".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadSnake();
            e = new Crawler((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else {
            // Unknown types are only logged, and the method returns before the code after the
            // chain. Nothing is added and no init runs.
            DebugManager.logInfo("------------------------------");
            DebugManager.logInfo("UNKNOWN ENEMY : " + gameObjectType);
            DebugManager.logInfo("------------------------------");

            return;
        }


        // Any "keepAlive" attribute counts here, whatever its value, because only the key's
        // presence is tested; "keepAlive" = "false" still sets the flag. A type string containing
        // "ALIVE" anywhere has the same effect.
        if (attributes.containsKey("keepAlive") || gameObjectType.contains("Alive".toUpperCase(Locale.ENGLISH))) {
            // The flag is set before init below, so init already sees keepAlive on the new enemy.
            levelMap.entities.get(levelMap.entities.size() - 1).keepAlive = true;
        }


        // This reads the last entity, not e, so it also covers branches that built into a typed
        // local.
        Entity o = levelMap.entities.get(levelMap.entities.size() - 1);
        // Entities flagged isEnemy are cast to BaseEnemy. An isEnemy entity of any other class
        // throws ClassCastException here.
        if (o.isEnemy) {
            ((BaseEnemy) o).init();
        }


        // Re-read from the list after init. If init appended to levelMap.entities, this is no
        // longer the enemy created above.
        o = levelMap.entities.get(levelMap.entities.size() - 1);
        if (o.keepAlive) {
            // keepAliveList is static on LevelMap and is created on first use. Kept-alive enemies
            // from every map collect in the same Registry.
            if (LevelMap.keepAliveList == null) {
                LevelMap.keepAliveList = new Registry();
            }
            // Only entities whose keepAlive is true at this point are added. Setting the flag
            // later does not put an entity on this list.
            LevelMap.keepAliveList.add(levelMap.entities.get(levelMap.entities.size() - 1));
        }
    }


}
