/*
 * Builds one game object from a spawn string of the form name or name,x,y and adds it to the map
 * held in ViewGameplay.gameMap. The name part is upper-cased and tested against a fixed chain of
 * substrings. The first branch whose text it contains loads that object's bitmaps through
 * BitmapCacher, builds the object at the camera offset plus the given or default position, and
 * adds it to the map's entities and gameObjects collections. Some branches also register the
 * object in the static LevelMap.namedObjects map. A closing step then looks at the last entity in
 * the map and, if it is a GameObject, makes it its own gameObject.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.newgameproject.enemies.EnemyBouncy;
import com.taltavik.newgameproject.enemies.EnemyRocky;
import com.taltavik.newgameproject.enemies.*;
import com.taltavik.debug.Debug;
import java.util.Locale;

/**
 * Turns a spawn string into one object at a camera-relative position and adds it to the current
 * map. It keeps no state and works only through the static fields of ViewGameplay, LevelMap and
 * BitmapCacher.
 */
public class ObjectSpawner
{
   
    // Spawns an object from "name[,x,y]"; the position is taken relative to the camera offset.
    public static void spawnFromName(String ObjectName)
    {
        // A null name returns here, before split is called on it, so nothing is logged or added.
        if(ObjectName==null ||ObjectName=="")
            return;
        // Splits on every comma. "EnemyHoax,50,20" gives ["EnemyHoax", "50", "20"], and a string
        // with no comma gives a one-element array holding the whole string. String.split drops
        // trailing empty strings, so "EnemyHoax," also gives length 1 and the default position.
        String values[]=ObjectName.split(",");
        // The parameter is replaced by the upper-cased name part alone, so every later test and
        // every namedObjects key ignores the coordinates. Locale.ENGLISH is used here and on every
        // literal below, so both sides map letters the same way whatever the device locale, and
        // matching is case-insensitive. A locale such as Turkish would upper-case i to a dotted
        // capital and break the match.
        ObjectName=values[0].toUpperCase(Locale.ENGLISH);
        // Logs the parsed name at debug level 1. The coordinates are logged the same way below.
        Debug.logLevel("ObjectName "+ObjectName, (short)1);
            // These defaults apply when the string carries no coordinates, so "FruitCherry" lands
            // 100 units right of and 100 below the camera offset.
            float x=100;
            float y=100;
            // As soon as any text follows a comma, both index 1 and index 2 are read, so a
            // positioned string must carry both numbers. Values after index 2 are ignored.
            // Float.parseFloat throws NumberFormatException on text that is not a number, and that
            // exception leaves the method before any object is built.
            if(values.length>1)
            {
                x=Float.parseFloat(values[1]);
                Debug.logLevel("x "+x, (short)1);

                y=Float.parseFloat(values[2]);
                Debug.logLevel("y "+y, (short)1);

            }

            // Matching uses contains, not equals, and the chain is an else-if ladder, so the first
            // branch whose text occurs anywhere in the name wins. A name with extra text, such as
            // a suffix, still matches. When you add a name, test it before any shorter name it
            // contains, or the shorter branch will take it.
            if(ObjectName.contains("EnemyBulfyPingPong".toUpperCase(Locale.ENGLISH)))
            {
                // Each branch with a loader calls it before the constructor. The Bulfy branches
                // share loadBulfy and differ only in the third constructor argument.
                BitmapCacher.loadBulfy();
                // Positions are relative to the camera. With cameraOffset (300, 40) and
                // "EnemyBulfyPingPong,50,20", the enemy is built at (350, 60). PingPong passes 0,
                // PathFollowing 1, Levitate 3 and Walk 4.
                EnemyBulfy bulfyEnemy = new EnemyBulfy(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0);
                // Every spawning branch adds the new object to entities first and then to
                // gameObjects. The closing step reads the tail of entities, so keep this order in
                // new branches.
                ViewGameplay.gameMap.entities.add(bulfyEnemy);
                ViewGameplay.gameMap.gameObjects.add(bulfyEnemy);
            }
            else if(ObjectName.contains("EnemyBulfyPathFollowing".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadBulfy();
                EnemyBulfy bulfyEnemy = new EnemyBulfy(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1);
                ViewGameplay.gameMap.entities.add(bulfyEnemy);
                ViewGameplay.gameMap.gameObjects.add(bulfyEnemy);
            }
            else if(ObjectName.contains("EnemyBulfyLevitate".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadBulfy();
                EnemyBulfy bulfyEnemy = new EnemyBulfy(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 3);
                ViewGameplay.gameMap.entities.add(bulfyEnemy);
                ViewGameplay.gameMap.gameObjects.add(bulfyEnemy);
            }
            else if(ObjectName.contains("EnemyBulfyWalk".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadBulfy();
                EnemyBulfy bulfyEnemy = new EnemyBulfy(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 4);
                ViewGameplay.gameMap.entities.add(bulfyEnemy);
                ViewGameplay.gameMap.gameObjects.add(bulfyEnemy);
            }


            else if(ObjectName.contains("nutBomb".toUpperCase(Locale.ENGLISH)))
            {
                // nutBomb builds a FruitAndFallingBombs but uses the same loadBombs call as the
                // Bombs branches further down.
                BitmapCacher.loadBombs();
                FruitAndFallingBombs bomb=new FruitAndFallingBombs(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1);
                ViewGameplay.gameMap.entities.add(bomb);
                ViewGameplay.gameMap.gameObjects.add(bomb);
            }
            else if(ObjectName.contains("genieKid".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadGenie();
                // The three genie branches share loadGenie and build a RewardPickup whose third
                // argument is 17 for genieKid, 14 for genieFemale and 13 for genieMale. All three
                // pass 1 as the fourth argument.
                RewardPickup rewardPickup=new RewardPickup(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 17, 1);
                ViewGameplay.gameMap.entities.add(rewardPickup);
                ViewGameplay.gameMap.gameObjects.add(rewardPickup);
            }
            else if(ObjectName.contains("genieFemale".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadGenie();
                RewardPickup rewardPickup=new RewardPickup(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 14, 1);
                ViewGameplay.gameMap.entities.add(rewardPickup);
                ViewGameplay.gameMap.gameObjects.add(rewardPickup);
            }
            else if(ObjectName.contains("genieMale".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadGenie();
                RewardPickup rewardPickup=new RewardPickup(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 13, 1);
                ViewGameplay.gameMap.entities.add(rewardPickup);
                ViewGameplay.gameMap.gameObjects.add(rewardPickup);
            }

            else if(ObjectName.contains("EnemyCrabotineWalk".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadCrabotine();
                // The variant numbers belong to each class and are not shared. Here Walk passes 2
                // and Stand passes 1, while Grit below passes 0 for Walk and 1 for Stand.
                EnemyCrabotine crabotine=new EnemyCrabotine(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 2);
                ViewGameplay.gameMap.entities.add(crabotine);
                ViewGameplay.gameMap.gameObjects.add(crabotine);
            }
            else if(ObjectName.contains("EnemyCrabotineStand".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadCrabotine();
                EnemyCrabotine crabotine=new EnemyCrabotine(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1);
                ViewGameplay.gameMap.entities.add(crabotine);
                ViewGameplay.gameMap.gameObjects.add(crabotine);
            }

            else if(ObjectName.contains("EnemyGritWalk".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadGrit();
                EnemyGrit gritEnemy=new EnemyGrit(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0);
                ViewGameplay.gameMap.entities.add(gritEnemy);
                ViewGameplay.gameMap.gameObjects.add(gritEnemy);
            }
            else if(ObjectName.contains("EnemyGritStand".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadGrit();
                EnemyGrit gritEnemy=new EnemyGrit(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1);
                ViewGameplay.gameMap.entities.add(gritEnemy);
                ViewGameplay.gameMap.gameObjects.add(gritEnemy);
            }

            else if(ObjectName.contains("EnemyHoax".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadHoax();
                // EnemyHoax takes only a position, with no variant argument. EnemyBullian,
                // EnemyPufferFish, EnemyPorcupine and ThrowableBox are built the same way.
                EnemyHoax hoaxEnemy=new EnemyHoax(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y);
                ViewGameplay.gameMap.entities.add(hoaxEnemy);
                ViewGameplay.gameMap.gameObjects.add(hoaxEnemy);
            }


            else if(ObjectName.contains("SeaHorse".toUpperCase(Locale.ENGLISH)))
            {
                // SeaHorse makes no BitmapCacher call, unlike the genie rewards that use the same
                // RewardPickup class. It passes 19 and 1.
                RewardPickup rewardPickup= new RewardPickup(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 19, 1);
                ViewGameplay.gameMap.entities.add(rewardPickup);
                ViewGameplay.gameMap.gameObjects.add(rewardPickup);
            }
            else if(ObjectName.contains("EnemyRhinoBeetle".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadRhinoBeetle();
                // Any name containing EnemyRhinoBeetle gets variant 0; no other variant is
                // reachable from this method.
                EnemyRhinoBeetle rhinoBeetle=new EnemyRhinoBeetle(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0);
                ViewGameplay.gameMap.entities.add(rhinoBeetle);
                ViewGameplay.gameMap.gameObjects.add(rhinoBeetle);
            }

            else if(ObjectName.contains("EnemyBullian".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadBullian();
                EnemyBullian bullianEnemy=new EnemyBullian(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y);
                ViewGameplay.gameMap.entities.add(bullianEnemy);
                ViewGameplay.gameMap.gameObjects.add(bullianEnemy);
            }
            else if(ObjectName.contains("EnemyPiracleStand".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadPiracle();
                // Piracle passes 0 for Stand, 1 for Walk and 3 for Spit. All three share
                // loadPiracle.
                EnemyPiracle spitterEnemy=new EnemyPiracle(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y,0);
                ViewGameplay.gameMap.entities.add(spitterEnemy);
                ViewGameplay.gameMap.gameObjects.add(spitterEnemy);
            }
            else if(ObjectName.contains("EnemyPiracleWalk".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadPiracle();
                EnemyPiracle spitterEnemy=new EnemyPiracle(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1);
                ViewGameplay.gameMap.entities.add(spitterEnemy);
                ViewGameplay.gameMap.gameObjects.add(spitterEnemy);
            }
            else if(ObjectName.contains("EnemyPiracleSpit".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadPiracle();
                EnemyPiracle spitterEnemy=new EnemyPiracle(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 3);
                ViewGameplay.gameMap.entities.add(spitterEnemy);
                ViewGameplay.gameMap.gameObjects.add(spitterEnemy);
            }

            else if(ObjectName.contains("EnemyPufferFish".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadPufferfish();
                // The local variable name does not affect the object. This builds the same
                // EnemyPufferFish class, with the same loader, as the Puffzy branch in the nested
                // block.
                EnemyPufferFish puffERFish=new EnemyPufferFish(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y);
                ViewGameplay.gameMap.entities.add(puffERFish);
                ViewGameplay.gameMap.gameObjects.add(puffERFish);
            }

            else if(ObjectName.contains("EnemyLadyBug".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadLadybug();
               EnemyLadybug ladyBugEnemy=new EnemyLadybug(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0);
                ViewGameplay.gameMap.entities.add(ladyBugEnemy);
                ViewGameplay.gameMap.gameObjects.add(ladyBugEnemy);
            }

            else if(ObjectName.contains("EnemyTortoKing".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadTortoKing();
                // TortoKing always passes variant 1, whatever suffix follows the matched text.
                EnemyTortoKing tortoKingEnemy=new EnemyTortoKing(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1);
                ViewGameplay.gameMap.entities.add(tortoKingEnemy);
                ViewGameplay.gameMap.gameObjects.add(tortoKingEnemy);
            }

            else if(ObjectName.contains("EnemyVuldemonVertical".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadVulDemon();
               // Vuldemon passes 0 for Vertical, 1 for Horizontal and 3 for Walk. All three share
               // loadVulDemon.
               EnemyVuldemon vulDemon=new EnemyVuldemon(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0);
                ViewGameplay.gameMap.entities.add(vulDemon);
                ViewGameplay.gameMap.gameObjects.add(vulDemon);
            }
            else if(ObjectName.contains("EnemyVuldemonHorizontal".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadVulDemon();
                EnemyVuldemon vulDemon=new EnemyVuldemon(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1);
                ViewGameplay.gameMap.entities.add(vulDemon);
                ViewGameplay.gameMap.gameObjects.add(vulDemon);
            }
            else if(ObjectName.contains("EnemyVuldemonWalk".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadVulDemon();
                EnemyVuldemon vulDemon=new EnemyVuldemon(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 3);
                ViewGameplay.gameMap.entities.add(vulDemon);
                ViewGameplay.gameMap.gameObjects.add(vulDemon);
            }

            else if(ObjectName.contains("EnemyShockwaveStand".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadShockwave();
              // Shockwave passes 0 for Stand, 2 for Walk and 1 for Roll, so the numbers do not
              // follow the order of the branches.
              EnemyShockwave shockwave=new EnemyShockwave(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0);
                ViewGameplay.gameMap.entities.add(shockwave);
                ViewGameplay.gameMap.gameObjects.add(shockwave);
            }
            else if(ObjectName.contains("EnemyShockwaveWalk".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadShockwave();
                EnemyShockwave shockwave=new EnemyShockwave(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 2);
                ViewGameplay.gameMap.entities.add(shockwave);
                ViewGameplay.gameMap.gameObjects.add(shockwave);
            }
            else if(ObjectName.contains("EnemyShockwaveRoll".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadShockwave();
                EnemyShockwave shockwave=new EnemyShockwave(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1);
                ViewGameplay.gameMap.entities.add(shockwave);
                ViewGameplay.gameMap.gameObjects.add(shockwave);
            }


            else if(ObjectName.contains("RomiFly".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadRomi();
                // The three Romi branches pass true as the fourth argument and differ only in the
                // third: 3 for Fly, 0 for Walk and 1 for Jump.
                Romi romi=new Romi(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 3, true);
                ViewGameplay.gameMap.entities.add(romi);
                ViewGameplay.gameMap.gameObjects.add(romi);
            }
          else  if(ObjectName.contains("RomiWalk".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadRomi();
                Romi romi=new Romi(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0, true);
                ViewGameplay.gameMap.entities.add(romi);
                ViewGameplay.gameMap.gameObjects.add(romi);
            }
          else  if(ObjectName.contains("RomiJump".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadRomi();
                Romi romi=new Romi(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1, true);
                ViewGameplay.gameMap.entities.add(romi);
                ViewGameplay.gameMap.gameObjects.add(romi);
            }


            else if(ObjectName.contains("EnemyRockyWalk".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadRocky();
                // Rocky passes 1 for Walk and 0 for Stand, the reverse of the Stand-first pattern
                // used by Piracle.
                EnemyRocky rocky=new EnemyRocky(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1);
                ViewGameplay.gameMap.entities.add(rocky);
                ViewGameplay.gameMap.gameObjects.add(rocky);
            }
            else if(ObjectName.contains("EnemyRockyStand".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadRocky();
                EnemyRocky rocky=new EnemyRocky(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0);
                ViewGameplay.gameMap.entities.add(rocky);
                ViewGameplay.gameMap.gameObjects.add(rocky);
            }

            else if(ObjectName.contains("EnemyWebsterStand".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadWebster();
                // Webster passes 1 for Stand, 0 for Walk and 2, 3 and 4 for the three Hang names.
                // None of the Hang texts contains Stand or Walk, so their order in the chain does
                // not matter.
                EnemyWebster webster=new EnemyWebster(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1);
                ViewGameplay.gameMap.entities.add(webster);
                ViewGameplay.gameMap.gameObjects.add(webster);
            }
            else if(ObjectName.contains("EnemyWebsterWalk".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadWebster();
                EnemyWebster webster=new EnemyWebster(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0);
                ViewGameplay.gameMap.entities.add(webster);
                ViewGameplay.gameMap.gameObjects.add(webster);
            }
            else if(ObjectName.contains("EnemyWebsterHangVertical".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadWebster();
                EnemyWebster webster=new EnemyWebster(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 2);
                ViewGameplay.gameMap.entities.add(webster);
                ViewGameplay.gameMap.gameObjects.add(webster);
            }
            else if(ObjectName.contains("EnemyWebsterHangStill".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadWebster();
                EnemyWebster webster=new EnemyWebster(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 3);
                ViewGameplay.gameMap.entities.add(webster);
                ViewGameplay.gameMap.gameObjects.add(webster);
            }
            else if(ObjectName.contains("EnemyWebsterHangSwing".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadWebster();
                EnemyWebster webster=new EnemyWebster(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 4);
                ViewGameplay.gameMap.entities.add(webster);
                ViewGameplay.gameMap.gameObjects.add(webster);
            }
            else if(ObjectName.contains("EnemyAnteaterStand".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadAnteater();
               // Anteater passes 1 for Stand and 0 for Walk.
               EnemyAnteater anteater=new EnemyAnteater(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1);
                ViewGameplay.gameMap.entities.add(anteater);
                ViewGameplay.gameMap.gameObjects.add(anteater);
            }
            else if(ObjectName.contains("EnemyAnteaterWalk".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadAnteater();
                EnemyAnteater anteater=new EnemyAnteater(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0);
                ViewGameplay.gameMap.entities.add(anteater);
                ViewGameplay.gameMap.gameObjects.add(anteater);
            }

            else if(ObjectName.contains("EnemyJellyFloating".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadJelly();
                // From here the object is held as an Entity so its name field can be set after it
                // is added to the map.
                Entity spineEnemy=new EnemyJelly(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0);
                ViewGameplay.gameMap.entities.add(spineEnemy);
                ViewGameplay.gameMap.gameObjects.add(spineEnemy);
                // namedObjects is a static field of LevelMap, not of the current map instance. Its
                // key is the upper-cased name part, so two spawns of "EnemyJellyFloating" at
                // different positions use the same key.
                LevelMap.namedObjects.put(ObjectName, spineEnemy);
                // The name field is set to the same upper-cased string used as the key, so looking
                // up by key and reading the entity's name give matching text.
                spineEnemy.name=ObjectName;
            }
            else if(ObjectName.contains("EnemyJellyPathFollowing".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadJelly();
                Entity spineEnemy=new EnemyJelly(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1);
                ViewGameplay.gameMap.entities.add(spineEnemy);
                ViewGameplay.gameMap.gameObjects.add(spineEnemy);
                LevelMap.namedObjects.put(ObjectName, spineEnemy);
                spineEnemy.name=ObjectName;
            }
            else if(ObjectName.contains("EnemyJellyPingPong".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadJelly();
                Entity spineEnemy=new EnemyJelly(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 2);
                ViewGameplay.gameMap.entities.add(spineEnemy);
                ViewGameplay.gameMap.gameObjects.add(spineEnemy);
                LevelMap.namedObjects.put(ObjectName, spineEnemy);
                spineEnemy.name=ObjectName;
            }

            else if(ObjectName.contains("EnemyApeStand".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadApe();
                // Ape passes 0 for Stand, 2 for Walk and 1 for BackJump. These outer branches also
                // register the object and set its name.
                Entity patrolEnemy=new EnemyApe(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0);
                ViewGameplay.gameMap.entities.add(patrolEnemy);
                ViewGameplay.gameMap.gameObjects.add(patrolEnemy);
                LevelMap.namedObjects.put(ObjectName, patrolEnemy);
                patrolEnemy.name=ObjectName;
            }
            else if(ObjectName.contains("EnemyApeWalk".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadApe();
                Entity patrolEnemy=new EnemyApe(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 2);
                ViewGameplay.gameMap.entities.add(patrolEnemy);
                ViewGameplay.gameMap.gameObjects.add(patrolEnemy);
                LevelMap.namedObjects.put(ObjectName, patrolEnemy);
                patrolEnemy.name=ObjectName;
            }
            else if(ObjectName.contains("EnemyApeBackJump".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadApe();
                Entity patrolEnemy=new EnemyApe(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1);
                ViewGameplay.gameMap.entities.add(patrolEnemy);
                ViewGameplay.gameMap.gameObjects.add(patrolEnemy);
                LevelMap.namedObjects.put(ObjectName, patrolEnemy);
                patrolEnemy.name=ObjectName;
            }

            else if(ObjectName.contains("EnemyCentipee".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadCentipee();
                // Any name containing EnemyCentipee gets variant 2, and the object is registered
                // and named like the Jelly and Ape branches.
                Entity centipede=new EnemyCentipee(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 2);
                ViewGameplay.gameMap.entities.add(centipede);
                ViewGameplay.gameMap.gameObjects.add(centipede);
                LevelMap.namedObjects.put(ObjectName, centipede);
                centipede.name=ObjectName;
            }

            else if(ObjectName.contains("EnemyEelSwimming".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadEel();
               // Eel passes 1 for Swimming and 0 for the name spelled Idel. A string must contain
               // that exact spelling to reach the idle branch.
               Entity eel=new EnemyEel(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y,  1);
                ViewGameplay.gameMap.entities.add(eel);
                ViewGameplay.gameMap.gameObjects.add(eel);
                LevelMap.namedObjects.put(ObjectName, eel);
                eel.name=ObjectName;
            }
            else if(ObjectName.contains("EnemyEelIdel".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadEel();
                Entity eel=new EnemyEel(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y,  0);
                ViewGameplay.gameMap.entities.add(eel);
                ViewGameplay.gameMap.gameObjects.add(eel);
                LevelMap.namedObjects.put(ObjectName, eel);
                eel.name=ObjectName;
            }

            else if(ObjectName.contains("EnemyFishyMoving".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadFishy();
                // Fishy passes 0 for Moving and 1 for Grouped. Both share loadFishy.
                Entity fishyEnemy=new EnemyFishy(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y,  0);
                ViewGameplay.gameMap.entities.add(fishyEnemy);
                ViewGameplay.gameMap.gameObjects.add(fishyEnemy);
                LevelMap.namedObjects.put(ObjectName, fishyEnemy);
                fishyEnemy.name=ObjectName;
            }
            else if(ObjectName.contains("EnemyFishyGrouped".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadFishy();
                Entity fishyEnemy=new EnemyFishy(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y,  1);
                ViewGameplay.gameMap.entities.add(fishyEnemy);
                ViewGameplay.gameMap.gameObjects.add(fishyEnemy);
                LevelMap.namedObjects.put(ObjectName, fishyEnemy);
                fishyEnemy.name=ObjectName;
            }

            else if(ObjectName.contains("EnemySharkPathFollowing".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadShark();
                // Shark passes 1 for PathFollowing and 0 for PingPong, which is the reverse of the
                // Bulfy numbering for the same words.
                Entity sharkFish=new EnemyShark(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y,  1);
                ViewGameplay.gameMap.entities.add(sharkFish);
                ViewGameplay.gameMap.gameObjects.add(sharkFish);
                LevelMap.namedObjects.put(ObjectName, sharkFish);
                sharkFish.name=ObjectName;
            }
            else if(ObjectName.contains("EnemySharkPingPong".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadShark();
                Entity sharkFish=new EnemyShark(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y,  0);
                ViewGameplay.gameMap.entities.add(sharkFish);
                ViewGameplay.gameMap.gameObjects.add(sharkFish);
                LevelMap.namedObjects.put(ObjectName, sharkFish);
                sharkFish.name=ObjectName;
            }

            else if(ObjectName.contains("EnemySnail".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadSnail();
               EnemySnail snail=new EnemySnail(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0);
                ViewGameplay.gameMap.entities.add(snail);
                ViewGameplay.gameMap.gameObjects.add(snail);
                // Snail is registered in namedObjects, but its name field is not set. Nagoba,
                // Octus, Porcupine, Penguin, Bouncy and the Red branch do the same, so their name
                // stays whatever the constructor leaves.
                LevelMap.namedObjects.put(ObjectName, snail);

            }

            else if(ObjectName.contains("EnemyNagoba".toUpperCase(Locale.ENGLISH)))
            {
               BitmapCacher.loadNagoba();
                EnemyNagoba nagoba=new EnemyNagoba(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0);
                ViewGameplay.gameMap.entities.add(nagoba);
                ViewGameplay.gameMap.gameObjects.add(nagoba);
                LevelMap.namedObjects.put(ObjectName, nagoba);

            }

            else if(ObjectName.contains("EnemyOctusSwim".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadOctus();
                // Octus passes 1 for Swim and 0 for Stand.
                EnemyOctus octus=new EnemyOctus(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1);
                ViewGameplay.gameMap.entities.add(octus);
                ViewGameplay.gameMap.gameObjects.add(octus);
                LevelMap.namedObjects.put(ObjectName, octus);
            }
            else if(ObjectName.contains("EnemyOctusStand".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadOctus();
                EnemyOctus octus=new EnemyOctus(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0);
                ViewGameplay.gameMap.entities.add(octus);
                ViewGameplay.gameMap.gameObjects.add(octus);
                LevelMap.namedObjects.put(ObjectName, octus);
            }

            else if(ObjectName.contains("EnemyPorcupine".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadPorcupine();
                EnemyPorcupine porcupine=new EnemyPorcupine(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y);
                ViewGameplay.gameMap.entities.add(porcupine);
                ViewGameplay.gameMap.gameObjects.add(porcupine);
                LevelMap.namedObjects.put(ObjectName, porcupine);
            }


            else if(ObjectName.contains("EnemyPenguinStand".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadPenguin();
                // Penguin passes 1 for Stand and 0 for Attack.
                EnemyPenguin penguinEnemy=new EnemyPenguin(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1);
                ViewGameplay.gameMap.entities.add(penguinEnemy);
                ViewGameplay.gameMap.gameObjects.add(penguinEnemy);
                LevelMap.namedObjects.put(ObjectName, penguinEnemy);
            }
            else if(ObjectName.contains("EnemyPenguinAttack".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadPenguin();
                EnemyPenguin penguinEnemy=new EnemyPenguin(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0);
                ViewGameplay.gameMap.entities.add(penguinEnemy);
                ViewGameplay.gameMap.gameObjects.add(penguinEnemy);
                LevelMap.namedObjects.put(ObjectName, penguinEnemy);
            }


            else if(ObjectName.contains("EnemyBouncy".toUpperCase(Locale.ENGLISH)))
            {
                BitmapCacher.loadBouncy();
                // Bouncy always passes variant 0.
                EnemyBouncy jumpingEnemy=new EnemyBouncy(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y,  0);
                ViewGameplay.gameMap.entities.add(jumpingEnemy);
                ViewGameplay.gameMap.gameObjects.add(jumpingEnemy);
                LevelMap.namedObjects.put(ObjectName, jumpingEnemy);
            }


            else if(ObjectName.contains("Red".toUpperCase(Locale.ENGLISH)))
            {
                // This branch takes any name whose upper-cased text contains RED, provided no
                // earlier branch matched. It comes ahead of the whole nested block, so such names
                // never reach the tests inside it.
                BitmapCacher.loadBombs();
                // Bombs takes a named constant, Bombs.BOMB, as its kind instead of a bare number.
                Bombs bombEnemy=new Bombs(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y,  Bombs.BOMB);
                ViewGameplay.gameMap.entities.add(bombEnemy);
                ViewGameplay.gameMap.gameObjects.add(bombEnemy);
                LevelMap.namedObjects.put(ObjectName, bombEnemy);
            }

            else if(!ObjectName.contains("Static".toUpperCase(Locale.ENGLISH))&&!ObjectName.contains("FireFly".toUpperCase(Locale.ENGLISH)))
            {
                // Only names containing neither STATIC nor FIREFLY reach this inner chain. Those
                // two kinds, and any name no test below matches, add nothing here.
                if(ObjectName.contains("FruitBanana".toUpperCase(Locale.ENGLISH)))
                {
                    // The Fruit kinds run 0 to 6 in the order Banana, Cherry, Grapes, Mango,
                    // Pineapple, Strawberry, Watermelon, and FruitRandom passes 7. No Fruit branch
                    // calls a BitmapCacher loader.
                    Fruit fruit= new Fruit(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0);
                    ViewGameplay.gameMap.entities.add(fruit);
                    ViewGameplay.gameMap.gameObjects.add(fruit);
                }
                else if(ObjectName.contains("FruitCherry".toUpperCase(Locale.ENGLISH)))
                {
                    Fruit fruit= new Fruit(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1);
                    ViewGameplay.gameMap.entities.add(fruit);
                    ViewGameplay.gameMap.gameObjects.add(fruit);
                }
                else if(ObjectName.contains("FruitGrapes".toUpperCase(Locale.ENGLISH)))
                {
                    Fruit fruit= new Fruit(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 2);
                    ViewGameplay.gameMap.entities.add(fruit);
                    ViewGameplay.gameMap.gameObjects.add(fruit);
                }
                else if(ObjectName.contains("FruitMango".toUpperCase(Locale.ENGLISH)))
                {
                    Fruit fruit= new Fruit(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 3);
                    ViewGameplay.gameMap.entities.add(fruit);
                    ViewGameplay.gameMap.gameObjects.add(fruit);
                }
                else if(ObjectName.contains("FruitPineapple".toUpperCase(Locale.ENGLISH)))
                {
                    Fruit fruit= new Fruit(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 4);
                    ViewGameplay.gameMap.entities.add(fruit);
                    ViewGameplay.gameMap.gameObjects.add(fruit);
                }
                else if(ObjectName.contains("FruitStrawberry".toUpperCase(Locale.ENGLISH)))
                {
                    Fruit fruit= new Fruit(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 5);
                    ViewGameplay.gameMap.entities.add(fruit);
                    ViewGameplay.gameMap.gameObjects.add(fruit);
                }
                else if(ObjectName.contains("FruitWatermelon".toUpperCase(Locale.ENGLISH)))
                {
                    Fruit fruit= new Fruit(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 6);
                    ViewGameplay.gameMap.entities.add(fruit);
                    ViewGameplay.gameMap.gameObjects.add(fruit);
                }
                else if(ObjectName.contains("FruitRandom".toUpperCase(Locale.ENGLISH)))
                {
                    Fruit fruit= new Fruit(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 7);
                    ViewGameplay.gameMap.entities.add(fruit);
                    ViewGameplay.gameMap.gameObjects.add(fruit);
                }

                else if(ObjectName.contains("Boulder".toUpperCase(Locale.ENGLISH)))
                {
                    // Boulders are not spawned here.
                }


                else  if(ObjectName.contains("stoneSmall".toUpperCase(Locale.ENGLISH)))
                {
                    // A name containing Boulder stops at the empty branch above, so nothing spawns
                    // for it. TreasureItem takes a kind and a second number, which is 100 for the
                    // stones, the boomerang and the snowball.
                    TreasureItem boulder1= new TreasureItem(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0, 100);
                    ViewGameplay.gameMap.entities.add(boulder1);
                    ViewGameplay.gameMap.gameObjects.add(boulder1);
                }
                else  if(ObjectName.contains("bigStone".toUpperCase(Locale.ENGLISH)))
                {
                    // bigStone passes kind 1, next to kind 0 for stoneSmall.
                    TreasureItem boulder1= new TreasureItem(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1, 100);
                    ViewGameplay.gameMap.entities.add(boulder1);
                    ViewGameplay.gameMap.gameObjects.add(boulder1);
                }

                else if(ObjectName.contains("boomerang".toUpperCase(Locale.ENGLISH)))
                {
                    BitmapCacher.loadBoomerang();
                    // The boomerang is the only TreasureItem branch that loads bitmaps first.
                    TreasureItem boomerang= new TreasureItem(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 3, 100);
                    ViewGameplay.gameMap.entities.add(boomerang);
                    ViewGameplay.gameMap.gameObjects.add(boomerang);
                }
                else if(ObjectName.contains("1UP".toUpperCase(Locale.ENGLISH)))
                {
                    // 1UP and 2UP pass kinds 4 and 5 with a second number of 10, the same value
                    // used by the three health items.
                    TreasureItem boulder1= new TreasureItem(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 4, 10);
                    ViewGameplay.gameMap.entities.add(boulder1);
                    ViewGameplay.gameMap.gameObjects.add(boulder1);
                }


                else if(ObjectName.contains("2UP".toUpperCase(Locale.ENGLISH)))
                {
                    TreasureItem boulder1= new TreasureItem(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 5, 10);
                    ViewGameplay.gameMap.entities.add(boulder1);
                    ViewGameplay.gameMap.gameObjects.add(boulder1);
                }

                else if(ObjectName.contains("BigHealth".toUpperCase(Locale.ENGLISH)))
                {
                    // The health kinds do not follow the order of the branches: BigHealth passes
                    // 8, SmallHealth 6 and MediumHealth 7.
                    TreasureItem boulder1= new TreasureItem(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 8, 10);
                    ViewGameplay.gameMap.entities.add(boulder1);
                    ViewGameplay.gameMap.gameObjects.add(boulder1);
                }

                else if(ObjectName.contains("SmallHealth".toUpperCase(Locale.ENGLISH)))
                {
                    TreasureItem boulder1= new TreasureItem(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 6, 10);
                    ViewGameplay.gameMap.entities.add(boulder1);
                    ViewGameplay.gameMap.gameObjects.add(boulder1);
                }

                else if(ObjectName.contains("MediumHealth".toUpperCase(Locale.ENGLISH)))
                {
                    TreasureItem boulder1= new TreasureItem(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 7, 10);
                    ViewGameplay.gameMap.entities.add(boulder1);
                    ViewGameplay.gameMap.gameObjects.add(boulder1);
                }

                else if(ObjectName.contains("EnemyApeStand".toUpperCase(Locale.ENGLISH)))
                {
                    BitmapCacher.loadApe();
                    EnemyApe ape= new EnemyApe(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0);
                    ViewGameplay.gameMap.entities.add(ape);
                    ViewGameplay.gameMap.gameObjects.add(ape);
                }
               else if(ObjectName.contains("EnemyGrassMonsterStand".toUpperCase(Locale.ENGLISH)))
                {
                    BitmapCacher.loadGrassMonster();
                    // GrassMonster passes 0 for Stand and 1 for UpAttack. Both call
                    // loadGrassMonster first.
                    EnemyGrassMonster grassMonster= new EnemyGrassMonster(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 0);
                    ViewGameplay.gameMap.entities.add(grassMonster);
                    ViewGameplay.gameMap.gameObjects.add(grassMonster);
                   }
                else if(ObjectName.contains("EnemyGrassMonsterUpAttack".toUpperCase(Locale.ENGLISH)))
                {
                    BitmapCacher.loadGrassMonster();
                    EnemyGrassMonster grassMonster= new EnemyGrassMonster(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1);
                    ViewGameplay.gameMap.entities.add(grassMonster);
                    ViewGameplay.gameMap.gameObjects.add(grassMonster);
                }
                else if(ObjectName.contains("EnemyApeWalk".toUpperCase(Locale.ENGLISH)))
                {
                    BitmapCacher.loadApe();
                    EnemyApe ape= new EnemyApe(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 2);
                    ViewGameplay.gameMap.entities.add(ape);
                    ViewGameplay.gameMap.gameObjects.add(ape);
                }
                else if(ObjectName.contains("EnemyApeBackJump".toUpperCase(Locale.ENGLISH)))
                {
                    BitmapCacher.loadApe();
                    EnemyApe ape= new EnemyApe(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 1);
                    ViewGameplay.gameMap.entities.add(ape);
                    ViewGameplay.gameMap.gameObjects.add(ape);
                }

                else if(ObjectName.contains("MonkeyRope".toUpperCase(Locale.ENGLISH)))
                {
                    BitmapCacher.loadSwing();
                    // Both swing objects share loadSwing. MonkeyRope passes 0 and CastleChain
                    // passes 1, and neither is registered in namedObjects.
                    SwingObject monkeyRope=new SwingObject(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y,  0);
                    ViewGameplay.gameMap.entities.add(monkeyRope);
                    ViewGameplay.gameMap.gameObjects.add(monkeyRope);

                }
                else if(ObjectName.contains("CastleChain".toUpperCase(Locale.ENGLISH)))
                {
                    BitmapCacher.loadSwing();
                    SwingObject castleChain=new SwingObject(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y,  1);
                    ViewGameplay.gameMap.entities.add(castleChain);
                    ViewGameplay.gameMap.gameObjects.add(castleChain);
                }

                else if(ObjectName.contains("HeavyBox".toUpperCase(Locale.ENGLISH)))
                {
                    // ThrowableBox is built from a position alone. It is the only object in this
                    // inner chain that is built without a kind, and it is registered and named.
                    Entity box= new ThrowableBox(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y);
                    ViewGameplay.gameMap.entities.add(box);
                    ViewGameplay.gameMap.gameObjects.add(box);
                    LevelMap.namedObjects.put(ObjectName,box);
                    box.name=ObjectName;
                }

                else if(ObjectName.contains("snowBall".toUpperCase(Locale.ENGLISH)))
                {
                    // snowBall is a TreasureItem of kind 2 with 100 as its second number. Unlike
                    // the other TreasureItem branches, it is also registered and named.
                    Entity boulder2= new TreasureItem(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, 2, 100);
                    ViewGameplay.gameMap.entities.add(boulder2);
                    ViewGameplay.gameMap.gameObjects.add(boulder2);
                    LevelMap.namedObjects.put(ObjectName, boulder2);
                    boulder2.name=ObjectName;
                }

                else if(ObjectName.contains("Sticky".toUpperCase(Locale.ENGLISH)))
                {

                }
                else if(ObjectName.contains("tyre".toUpperCase(Locale.ENGLISH)))
                {
                }

                else  if(ObjectName.contains("EnemyBLACKBomb".toUpperCase(Locale.ENGLISH)))
                {
                    BitmapCacher.loadBombs();
                    // Names containing STICKY or TYRE stop at the empty branches above and add
                    // nothing. This branch builds a Bombs of kind SMALL_BOMB and registers it
                    // under its name.
                    Entity bombEnemy=new Bombs(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, Bombs.SMALL_BOMB);
                    ViewGameplay.gameMap.entities.add(bombEnemy);
                    ViewGameplay.gameMap.gameObjects.add(bombEnemy);
                    LevelMap.namedObjects.put(ObjectName, bombEnemy);
                    bombEnemy.name=ObjectName;
                }
                else  if(ObjectName.contains("EnemyRedBomb".toUpperCase(Locale.ENGLISH)))
                {
                    BitmapCacher.loadBombs();
                    Entity bombEnemy=new Bombs(ViewGameplay.gameMap.cameraOffset.x+x, ViewGameplay.gameMap.cameraOffset.y+y, Bombs.BOMB);
                    ViewGameplay.gameMap.entities.add(bombEnemy);
                    ViewGameplay.gameMap.gameObjects.add(bombEnemy);
                    LevelMap.namedObjects.put(ObjectName, bombEnemy);
                    bombEnemy.name=ObjectName;
                }



                else if(ObjectName.contains("EnemyAnglerFishPingPong".toUpperCase(Locale.ENGLISH))||ObjectName.contains("EnemyAnglerFishPathFollowing".toUpperCase(Locale.ENGLISH)))
                {
                    BitmapCacher.loadAnglerFish();
                    // Both angler-fish names build the same object with variant 0, so the
                    // PathFollowing text gives no different behaviour from PingPong here.
                    Entity anglerFish=new EnemyAnglerFish(ViewGameplay.gameMap.cameraOffset.x+x,ViewGameplay.gameMap.cameraOffset.y+y, 0);
                    ViewGameplay.gameMap.entities.add(anglerFish);
                    ViewGameplay.gameMap.gameObjects.add(anglerFish);
                    LevelMap.namedObjects.put(ObjectName, anglerFish);
                    anglerFish.name=ObjectName;
                }


                else if(ObjectName.contains("EnemyDestroyerAttack".toUpperCase(Locale.ENGLISH))||ObjectName.contains("EnemyDestroyer".toUpperCase(Locale.ENGLISH)))
                {
                    BitmapCacher.loadDestroyer();
                    // Any name containing EnemyDestroyer, with or without the Attack suffix,
                    // builds variant 0.
                    EnemyDestroyer destroyer=new EnemyDestroyer(ViewGameplay.gameMap.cameraOffset.x+x,ViewGameplay.gameMap.cameraOffset.y+y, 0);
                    ViewGameplay.gameMap.entities.add(destroyer);
                    ViewGameplay.gameMap.gameObjects.add(destroyer);
                    LevelMap.namedObjects.put(ObjectName, destroyer);
                    destroyer.name=ObjectName;
                    // The gameObject field is set to the object itself here. The closing step does
                    // the same for the last entity in the map when that entity is a GameObject.
                    destroyer.gameObject=destroyer;
                }

                else if(ObjectName.contains("EnemyPuffzy".toUpperCase(Locale.ENGLISH))||ObjectName.contains("EnemyPuffzy".toUpperCase(Locale.ENGLISH)))
                {
                    BitmapCacher.loadPufferfish();
                    // Puffzy builds the EnemyPufferFish class with its loader, but unlike the
                    // outer PufferFish branch it is also registered, named and self-linked.
                    EnemyPufferFish puffzy=new EnemyPufferFish(ViewGameplay.gameMap.cameraOffset.x+x,ViewGameplay.gameMap.cameraOffset.y+y);
                    ViewGameplay.gameMap.entities.add(puffzy);
                    ViewGameplay.gameMap.gameObjects.add(puffzy);
                    LevelMap.namedObjects.put(ObjectName, puffzy);
                    puffzy.name=ObjectName;
                    puffzy.gameObject=puffzy;

                }
            }

           // The most recently added entity becomes its own game object when it is one.
           if(ViewGameplay.gameMap.entities.size()==0)
               return;
           // The last element of entities is the object added above when a branch spawned one.
           // When no branch matched, it is whatever entity was already last in the map. The cast
           // to Entity lets its gameObject field be written.
           Entity object= (Entity) ViewGameplay.gameMap.entities.get(ViewGameplay.gameMap.entities.size()-1);
           // Only an entity that is also a GameObject gets the self-reference; any other entity
           // keeps its current gameObject value.
           if(object instanceof GameObject)
               object.gameObject=(GameObject) object;
    }
}
