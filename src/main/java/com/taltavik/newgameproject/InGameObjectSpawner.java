/*
 * Turns a comma-separated spawn string into one live game entity placed relative to the camera.
 * spawnObjectByName uppercases the first field and reads optional x and y offsets from the next
 * two fields. It then walks a single if/else-if chain of substring tests, and the first key found
 * inside the name chooses which constructor runs and which mode number it gets, usually right
 * after a matching BitmapCacher loader. Each spawning branch appends the new entity to both
 * ViewGameplay.map.orderedEntities and ViewGameplay.map.gameObjects, and some branches also
 * register it in PolygonMap.namedEntities under the uppercased name. A final step takes the last
 * entry of orderedEntities and, if it is a GameObject, points its gameObject field at itself.
 * Everything it touches is static and shared with the gameplay view, so ViewGameplay.map must
 * exist before any call.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.enemies.Bombs;
import com.taltavik.newgameproject.enemies.EnemyAnglerFish;
import com.taltavik.newgameproject.enemies.EnemyAnteater;
import com.taltavik.newgameproject.enemies.EnemyApe;
import com.taltavik.newgameproject.enemies.EnemyBouncy;
import com.taltavik.newgameproject.enemies.EnemyBulfy;
import com.taltavik.newgameproject.enemies.EnemyBullian;
import com.taltavik.newgameproject.enemies.EnemyCentipee;
import com.taltavik.newgameproject.enemies.EnemyCrabotine;
import com.taltavik.newgameproject.enemies.EnemyDestroyer;
import com.taltavik.newgameproject.enemies.EnemyEel;
import com.taltavik.newgameproject.enemies.EnemyFishy;
import com.taltavik.newgameproject.enemies.EnemyGrassMonster;
import com.taltavik.newgameproject.enemies.EnemyGrit;
import com.taltavik.newgameproject.enemies.EnemyHoax;
import com.taltavik.newgameproject.enemies.EnemyJelly;
import com.taltavik.newgameproject.enemies.EnemyLadybug;
import com.taltavik.newgameproject.enemies.EnemyNagoba;
import com.taltavik.newgameproject.enemies.EnemyOctus;
import com.taltavik.newgameproject.enemies.EnemyPenguin;
import com.taltavik.newgameproject.enemies.EnemyPiracle;
import com.taltavik.newgameproject.enemies.EnemyPorcupine;
import com.taltavik.newgameproject.enemies.EnemyPufferFish;
import com.taltavik.newgameproject.enemies.EnemyRhinoBeetle;
import com.taltavik.newgameproject.enemies.EnemyRocky;
import com.taltavik.newgameproject.enemies.EnemyShark;
import com.taltavik.newgameproject.enemies.EnemyShockwave;
import com.taltavik.newgameproject.enemies.EnemySnail;
import com.taltavik.newgameproject.enemies.EnemyTortoKing;
import com.taltavik.newgameproject.enemies.EnemyVuldemon;
import com.taltavik.newgameproject.enemies.EnemyWebster;
import com.taltavik.newgameproject.enemies.FruitAndFallingBombs;
import com.taltavik.newgameproject.enemies.Romi;

import java.util.Locale;

/**
 * Has no fields of its own and only a static entry point. Every effect of a call lands in shared
 * state: the two map lists, the named-entity table and the bitmap cache.
 */
public class InGameObjectSpawner{
    /**
     * Expects input shaped like "Name" or "Name,x,y", where x and y are offsets added to the
     * current camera offset. For example, "EnemyBulfyWalk,30,40" with the camera offset at (500,
     * 200) gives an EnemyBulfy at (530, 240) built with mode 4. Nothing is returned and no failure
     * is reported, and a name that matches no key adds no entity. Keys such as Static, FireFly,
     * Boulder, Sticky and tyre have empty branches: they end the chain without spawning anything.
     * ViewGameplay.map and its cameraOffset must be set, because every branch and the final step
     * read them.
     */
    public static void spawnObjectByName(String name)
    {
        // A null name skips everything, including the last-entity step at the end of this block.
        if(name!= null && name!="")
        {
            // Only the first three fields are read. Any further comma-separated fields after the y
            // value are ignored, so "EnemyHoax,10,20,99" behaves exactly like "EnemyHoax,10,20".
            String[] nameSplit= name.split(",");
            // Every key below is uppercased the same way, so matching is case-insensitive:
            // "enemyHoax" and "ENEMYHOAX" both become "ENEMYHOAX". Locale.ENGLISH keeps the result
            // the same on devices whose default locale uppercases letters differently, such as a
            // Turkish locale with its dotted and dotless i. The coordinate fields are split off
            // first, so they never affect which branch matches.
            String objectName = nameSplit[0].toUpperCase(Locale.ENGLISH);

            // Logs the uppercased string, which is exactly what the chain below tests, so a key
            // that fails to match can be compared against this log line.
            Debug.logLevel("ObjectName "+ objectName, (short) 1);
            // These defaults apply when the name has no comma. A bare "EnemyHoax" therefore spawns
            // at the camera offset plus (100, 100), not at the camera offset itself.
            float  x = 100 , y = 100;
            // A second field makes both coordinates required. "Name,30" splits into two elements,
            // so reading nameSplit[2] throws ArrayIndexOutOfBoundsException. Non-numeric text such
            // as "Name,a,b" throws NumberFormatException from Float.parseFloat. Neither exception
            // is caught here, so it leaves the method before any entity is built or added.
            if(nameSplit.length > 1) {
                // The parsed value replaces the default. Negative values are accepted and shift
                // the spawn point the other way along that axis from the camera offset.
                x = Float.parseFloat(nameSplit[1]);
                Debug.logLevel("x "+ x, (short) 1);
                // String.split drops trailing empty strings, so "Name,30," yields only two
                // elements and this read throws ArrayIndexOutOfBoundsException, just as when the y
                // field is missing.
                y = Float.parseFloat(nameSplit[2]);
                Debug.logLevel("y "+ y, (short) 1);
            }

            // Branch order is part of the matching rule. contains only checks for a substring, and
            // the chain stops at the first hit, so a name holding two keys takes whichever appears
            // earlier in the chain. For example, "EnemyBulfyPingPong_A" still lands here because
            // the key only has to occur somewhere in the name. When adding a key that is a
            // substring of an existing one, or contains one, its position decides which branch
            // wins.
            if(objectName.contains("EnemyBulfyPingPong".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadBulfy();
                // The world position is the camera offset plus the parsed offset, the same formula
                // every branch uses. The last argument is the mode this key selects: PingPong
                // passes 0, and the PathFollowing, Levitate and Walk keys below pass 1, 3 and 4.
                EnemyBulfy enemy = new EnemyBulfy(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y+  y, 0);
                // The entity goes into both lists. orderedEntities is the list the final step
                // reads to find the newest entity, so an entity added only to gameObjects would be
                // missed by that step.
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
            }else if(objectName.contains("EnemyBulfyPathFollowing".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadBulfy();
                // PathFollowing selects mode 1, with the same loader and the same two list
                // insertions as the PingPong branch.
                EnemyBulfy enemy = new EnemyBulfy(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y , 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
            }else if(objectName.contains("EnemyBulfyLevitate".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadBulfy();
                EnemyBulfy enemy = new EnemyBulfy(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y , 3);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
            }else if(objectName.contains("EnemyBulfyWalk".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadBulfy();
                EnemyBulfy enemy = new EnemyBulfy(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y , 4);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
            }else if(objectName.contains("nutBomb".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadBombs();
                // The key uppercases to "NUTBOMB". This branch builds FruitAndFallingBombs with 1
                // after calling loadBombs, the same loader the Red and black bomb branches further
                // down use.
                FruitAndFallingBombs enemy = new FruitAndFallingBombs(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y , 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
            }
            else if(objectName.contains("genieKid".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadGenie();
                // The genie keys and the SeaHorse key all build PickUpEgg with a final argument of
                // 1. Only the number before it varies: 17 for genieKid, 14 for genieFemale, 13 for
                // genieMale and 19 for SeaHorse.
                PickUpEgg enemy = new PickUpEgg(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y , 17, 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
            }
            else if(objectName.contains("genieFemale".toUpperCase(Locale.ENGLISH))){
            BitmapCacher.loadGenie();
            // genieFemale passes 14. None of the three genie keys contains another, so their
            // relative order does not change which one matches.
            PickUpEgg enemy = new PickUpEgg(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y , 14, 1);
            ViewGameplay.map.orderedEntities.add(enemy);
            ViewGameplay.map.gameObjects.add(enemy);
            }
            else if(objectName.contains("genieMale".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadGenie();
                PickUpEgg enemy = new PickUpEgg(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y , 13, 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                }
            else if(objectName.contains("EnemyCrabotineWalk".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadCrabotine();
                // Crabotine Walk passes 2 and Stand passes 1; no Crabotine key builds with 0.
                EnemyCrabotine enemy = new EnemyCrabotine(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y , 2);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                }
            else if(objectName.contains("EnemyCrabotineStand".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadCrabotine();
                EnemyCrabotine enemy = new EnemyCrabotine(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y , 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                }
            else if(objectName.contains("EnemyGritWalk".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadGrit();
                // Grit Walk passes 0 and Stand passes 1, which is the reverse of the Crabotine
                // pairing above. A mode number only has meaning within its own class and cannot be
                // copied from another type's branch.
                EnemyGrit enemy = new EnemyGrit(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y , 0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                }
            else if(objectName.contains("EnemyGritStand".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadGrit();
                EnemyGrit enemy = new EnemyGrit(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y , 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                }
            else if(objectName.contains("EnemyHoax".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadHoax();
                // EnemyHoax takes only a position and no mode argument. Any name containing
                // "ENEMYHOAX" anywhere lands here.
                EnemyHoax enemy = new EnemyHoax(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
            }else if(objectName.contains("SeaHorse".toUpperCase(Locale.ENGLISH))){
                // This is the only PickUpEgg branch that calls no BitmapCacher loader before
                // construction; the genie branches all call loadGenie first.
                PickUpEgg enemy = new PickUpEgg(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y , 19, 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
            }
            else if(objectName.contains("EnemyRhinoBeetle".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadRhinoBeetle();
                // RhinoBeetle has a single key and always builds with 0.
                EnemyRhinoBeetle enemy = new EnemyRhinoBeetle(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y , 0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
            }
            else if(objectName.contains("EnemyBullian".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadBullian();
                // Bullian, like Hoax and PufferFish, is built from the position alone.
                EnemyBullian enemy = new EnemyBullian(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y );
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
            }
            else if(objectName.contains("EnemyPiracleStand".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadPiracle();
                // Piracle Stand passes 0, Walk passes 1 and Spit passes 3, each after loadPiracle.
                EnemyPiracle enemy = new EnemyPiracle(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y ,0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
            }
            else if(objectName.contains("EnemyPiracleWalk".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadPiracle();
                EnemyPiracle enemy = new EnemyPiracle(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y ,1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
            }
            else if(objectName.contains("EnemyPiracleSpit".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadPiracle();
                EnemyPiracle enemy = new EnemyPiracle(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y ,3);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
            }

            else if(objectName.contains("EnemyPufferFish".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadPufferfish();
                // Built from the position only. The EnemyPuffzy key near the end builds this same
                // class with the same loader, and also registers a name and sets gameObject.
                EnemyPufferFish enemy = new EnemyPufferFish(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y );
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
            }
            else if(objectName.contains("EnemyLadyBug".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadLadybug();
                // The key is written "EnemyLadyBug" while the class is EnemyLadybug. Because both
                // the key and the input are uppercased to "ENEMYLADYBUG", the difference in case
                // does not matter.
                EnemyLadybug enemy = new EnemyLadybug(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
            }
            else if(objectName.contains("EnemyTortoKing".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadTortoKing();
                // TortoKing has a single key and always builds with 1.
                EnemyTortoKing enemy = new EnemyTortoKing(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
            }
            else if(objectName.contains("EnemyVuldemonVertical".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadVulDemon();
                // Vuldemon Vertical passes 0, Horizontal passes 1 and Walk passes 3. The three
                // suffixes share no substring beyond the common prefix, so their order does not
                // matter.
                EnemyVuldemon enemy = new EnemyVuldemon(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
            }
            else if(objectName.contains("EnemyVuldemonHorizontal".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadVulDemon();
                EnemyVuldemon enemy = new EnemyVuldemon(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
        }
            else if(objectName.contains("EnemyVuldemonWalk".toUpperCase(Locale.ENGLISH))){
            BitmapCacher.loadVulDemon();
            EnemyVuldemon enemy = new EnemyVuldemon(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 3);
            ViewGameplay.map.orderedEntities.add(enemy);
            ViewGameplay.map.gameObjects.add(enemy);
            }
            else if(objectName.contains("EnemyShockwaveStand".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadShockwave();
                // Shockwave Stand passes 0, Walk passes 2 and Roll passes 1, each preceded by
                // loadShockwave.
                EnemyShockwave enemy = new EnemyShockwave(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                }
            else if(objectName.contains("EnemyShockwaveWalk".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadShockwave();
                EnemyShockwave enemy = new EnemyShockwave(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 2);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                }
            else if(objectName.contains("EnemyShockwaveRoll".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadShockwave();
                EnemyShockwave enemy = new EnemyShockwave(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                }
            else if(objectName.contains("RomiFly".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadRomi();
                // Romi Fly passes 3, Walk passes 0 and Jump passes 1. All three pass true as the
                // fourth argument.
                Romi enemy = new Romi(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 3,true);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                }
            else if(objectName.contains("RomiWalk".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadRomi();
                Romi enemy = new Romi(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0,true);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                }
            else if(objectName.contains("RomiJump".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadRomi();
                Romi enemy = new Romi(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 1,true);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                }
            else if(objectName.contains("EnemyRockyWalk".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadRocky();
                // Rocky Walk passes 1 and Stand passes 0.
                EnemyRocky enemy = new EnemyRocky(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                }
            else if(objectName.contains("EnemyRockyStand".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadRocky();
                EnemyRocky enemy = new EnemyRocky(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                }
            else if(objectName.contains("EnemyWebsterStand".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadWebster();
                // Webster Stand passes 1, Walk passes 0, and the three Hang keys below pass 2, 3
                // and 4. No Hang key contains "ENEMYWEBSTERSTAND" or "ENEMYWEBSTERWALK", so the
                // Hang names are not captured by the earlier Webster branches.
                EnemyWebster enemy = new EnemyWebster(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                }
            else if(objectName.contains("EnemyWebsterWalk".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadWebster();
                EnemyWebster enemy = new EnemyWebster(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                }
            else if(objectName.contains("EnemyWebsterHangVertical".toUpperCase(Locale.ENGLISH))){
            BitmapCacher.loadWebster();
            EnemyWebster enemy = new EnemyWebster(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 2);
            ViewGameplay.map.orderedEntities.add(enemy);
            ViewGameplay.map.gameObjects.add(enemy);
            }
            else if(objectName.contains("EnemyWebsterHangStill".toUpperCase(Locale.ENGLISH))){
            BitmapCacher.loadWebster();
            EnemyWebster enemy = new EnemyWebster(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 3);
            ViewGameplay.map.orderedEntities.add(enemy);
            ViewGameplay.map.gameObjects.add(enemy);
            }
            else if(objectName.contains("EnemyWebsterHangSwing".toUpperCase(Locale.ENGLISH))){
            BitmapCacher.loadWebster();
            EnemyWebster enemy = new EnemyWebster(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 4);
            ViewGameplay.map.orderedEntities.add(enemy);
            ViewGameplay.map.gameObjects.add(enemy);
            }
            else if(objectName.contains("EnemyAnteaterStand".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadAnteater();
                // Anteater Stand passes 1 and Walk passes 0.
                EnemyAnteater enemy = new EnemyAnteater(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                }
            else if(objectName.contains("EnemyAnteaterWalk".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadAnteater();
                EnemyAnteater enemy = new EnemyAnteater(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                }
            else if(objectName.contains("EnemyJellyFloating".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadJelly();
                // From here the variable is declared as Entity. Besides the two list insertions,
                // the entity is registered in PolygonMap.namedEntities under the full uppercased
                // first field and its name field is set to that same string. A later lookup by
                // that exact text, such as "ENEMYJELLYFLOATING2", finds this instance, and two
                // spawns with the same name use the same key.
                Entity enemy = new EnemyJelly(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                // The key is objectName, not the raw input, so coordinates never become part of it
                // and its letters are always uppercase.
                PolygonMap.namedEntities.put(objectName, enemy);
                enemy.name = objectName;
            }else if(objectName.contains("EnemyJellyPathFollowing".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadJelly();
                // Jelly PathFollowing passes 1 and PingPong passes 2, after Floating's 0.
                Entity enemy = new EnemyJelly(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
                enemy.name = objectName;
            }else if(objectName.contains("EnemyJellyPingPong".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadJelly();
                Entity enemy = new EnemyJelly(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 2);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
                enemy.name = objectName;
            }else if(objectName.contains("EnemyApeStand".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadApe();
                // Ape Stand passes 0, Walk passes 2 and BackJump passes 1. Unlike most enemy
                // branches, these Ape branches register the entity by name.
                Entity enemy = new EnemyApe(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
                enemy.name = objectName;
            }else if(objectName.contains("EnemyApeWalk".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadApe();
                Entity enemy = new EnemyApe(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 2);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
                enemy.name = objectName;
            }else if(objectName.contains("EnemyApeBackJump".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadApe();
                Entity enemy = new EnemyApe(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
                enemy.name = objectName;
            }else if(objectName.contains("EnemyCentipee".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadCentipee();
                // Centipee has a single key and builds with 2; it is registered by name like the
                // other Entity-typed branches.
                Entity enemy = new EnemyCentipee(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 2);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
                enemy.name = objectName;
            }
            else if(objectName.contains("EnemyEelSwimming".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadEel();
                // Eel Swimming passes 1. The next key is matched exactly as written, so a name
                // must contain "EnemyEelIdel", in any case, to reach the mode 0 branch.
                Entity enemy = new EnemyEel(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
                enemy.name = objectName;
            }
            else if(objectName.contains("EnemyEelIdel".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadEel();
                Entity enemy = new EnemyEel(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
                enemy.name = objectName;
            }
            else if(objectName.contains("EnemyFishyMoving".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadFishy();
                // Fishy Moving passes 0 and Grouped passes 1.
                Entity enemy = new EnemyFishy(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
                enemy.name = objectName;
            }else if(objectName.contains("EnemyFishyGrouped".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadFishy();
                Entity enemy = new EnemyFishy(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
                enemy.name = objectName;
            }
            else if(objectName.contains("EnemySharkPathFollowing".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadShark();
                // Shark PathFollowing passes 1 and PingPong passes 0.
                Entity enemy = new EnemyShark(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y+  y, 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
                enemy.name = objectName;
            }else if(objectName.contains("EnemySharkPingPong".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadShark();
                Entity enemy = new EnemyShark(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y+  y, 0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
                enemy.name = objectName;
            }
            else if(objectName.contains("EnemySnail".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadSnail();
                // From Snail through the Red bomb branch, the entity is put into namedEntities but
                // this method leaves its name field unset, unlike the Entity-typed branches above.
                EnemySnail enemy = new EnemySnail(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
            }else if(objectName.contains("EnemyNagoba".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadNagoba();
                // Nagoba has a single key and builds with 0.
                EnemyNagoba enemy = new EnemyNagoba(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
            }else if(objectName.contains("EnemyOctusSwim".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadOctus();
                // Octus Swim passes 1 and Stand passes 0.
                EnemyOctus enemy = new EnemyOctus(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
            }else if(objectName.contains("EnemyOctusStand".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadOctus();
                EnemyOctus enemy = new EnemyOctus(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
            }else if(objectName.contains("EnemyPorcupine".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadPorcupine();
                // Porcupine is built from the position alone and is still registered by name.
                EnemyPorcupine enemy = new EnemyPorcupine(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
            }else if(objectName.contains("EnemyPenguinStand".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadPenguin();
                // Penguin Stand passes 1 and Attack passes 0.
                EnemyPenguin enemy = new EnemyPenguin(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 1);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
            }else if(objectName.contains("EnemyPenguinAttack".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadPenguin();
                EnemyPenguin enemy = new EnemyPenguin(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
            }
            else if(objectName.contains("EnemyBouncy".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadBouncy();
                // Bouncy has a single key and builds with 0.
                EnemyBouncy enemy = new EnemyBouncy(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
            }
            else if(objectName.contains("Red".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadBombs();
                // "RED" is a short key that only has to appear somewhere in the uppercased name.
                // Any name that reaches this point and contains those three letters spawns Bombs
                // with mode 0; the black bomb key further down passes 1.
                Bombs enemy = new Bombs(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0);
                ViewGameplay.map.orderedEntities.add(enemy);
                ViewGameplay.map.gameObjects.add(enemy);
                PolygonMap.namedEntities.put(objectName, enemy);
            }
           // static collision
            else if(objectName.contains("Static".toUpperCase(Locale.ENGLISH))){

            }
            else if(objectName.contains("FireFly".toUpperCase(Locale.ENGLISH))){

            }
          //fruits
            else if(objectName.contains("FruitBanana".toUpperCase(Locale.ENGLISH))){
                // The Static and FireFly branches just above have empty bodies, so those names
                // stop the chain without spawning. Fruit keys pass 0 to 7 in chain order: Banana,
                // Cherry, Grapes, Mango, Pineapple, Strawberry, Watermelon, Random. None of them
                // calls a loader or registers a name.
                Fruit fruit = new Fruit(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0);
                ViewGameplay.map.orderedEntities.add(fruit);
                ViewGameplay.map.gameObjects.add(fruit);

            }
            else if(objectName.contains("FruitCherry".toUpperCase(Locale.ENGLISH))){
                Fruit fruit = new Fruit(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 1);
                ViewGameplay.map.orderedEntities.add(fruit);
                ViewGameplay.map.gameObjects.add(fruit);
            }
            else if(objectName.contains("FruitGrapes".toUpperCase(Locale.ENGLISH))){
                Fruit fruit = new Fruit(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 2);
                ViewGameplay.map.orderedEntities.add(fruit);
                ViewGameplay.map.gameObjects.add(fruit);
            }
            else if(objectName.contains("FruitMango".toUpperCase(Locale.ENGLISH))){
                Fruit fruit = new Fruit(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 3);
                ViewGameplay.map.orderedEntities.add(fruit);
                ViewGameplay.map.gameObjects.add(fruit);
            }
            else if(objectName.contains("FruitPineapple".toUpperCase(Locale.ENGLISH))){
                Fruit fruit = new Fruit(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 4);
                ViewGameplay.map.orderedEntities.add(fruit);
                ViewGameplay.map.gameObjects.add(fruit);
            }
            else if(objectName.contains("FruitStrawberry".toUpperCase(Locale.ENGLISH))){
                Fruit fruit = new Fruit(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 5);
                ViewGameplay.map.orderedEntities.add(fruit);
                ViewGameplay.map.gameObjects.add(fruit);
            }
            else if(objectName.contains("FruitWatermelon".toUpperCase(Locale.ENGLISH))){
                Fruit fruit = new Fruit(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 6);
                ViewGameplay.map.orderedEntities.add(fruit);
                ViewGameplay.map.gameObjects.add(fruit);
            }
            else if(objectName.contains("FruitRandom".toUpperCase(Locale.ENGLISH))){
                // FruitRandom passes 7, one past Watermelon's 6, so the fruit values form a
                // continuous range from 0 to 7.
                Fruit fruit = new Fruit(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 7);
                ViewGameplay.map.orderedEntities.add(fruit);
                ViewGameplay.map.gameObjects.add(fruit);
            }
            //pickups
            else if(objectName.contains("Boulder".toUpperCase(Locale.ENGLISH))) {
                }
            else if(objectName.contains("stoneSmall".toUpperCase(Locale.ENGLISH))){
                // Boulder just above has an empty body. PickUps takes a type and a second number:
                // stoneSmall (0, 100), bigStone (1, 100), snowBall further down (2, 100),
                // boomerang (3, 100), 1UP (4, 10), 2UP (5, 10), SmallHealth (6, 10), MediumHealth
                // (7, 10) and BigHealth (8, 10).
                PickUps pickUps = new PickUps(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0, 100);
                ViewGameplay.map.orderedEntities.add(pickUps);
                ViewGameplay.map.gameObjects.add(pickUps);
            }
            else if(objectName.contains("bigStone".toUpperCase(Locale.ENGLISH))){
                PickUps pickUps = new PickUps(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 1, 100);
                ViewGameplay.map.orderedEntities.add(pickUps);
                ViewGameplay.map.gameObjects.add(pickUps);
            }
            else if(objectName.contains("boomerang".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadBoomerang();
                // Boomerang is the only PickUps branch here that calls a BitmapCacher loader
                // before construction.
                PickUps pickUps = new PickUps(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 3, 100);
                ViewGameplay.map.orderedEntities.add(pickUps);
                ViewGameplay.map.gameObjects.add(pickUps);
            }
            else if(objectName.contains("1UP".toUpperCase(Locale.ENGLISH))){
                // "1UP" and "2UP" do not contain each other, so their relative order does not
                // affect matching.
                PickUps pickUps = new PickUps(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 4, 10);
                ViewGameplay.map.orderedEntities.add(pickUps);
                ViewGameplay.map.gameObjects.add(pickUps);
            }
            else if(objectName.contains("2UP".toUpperCase(Locale.ENGLISH))){
                PickUps pickUps = new PickUps(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 5, 10);
                ViewGameplay.map.orderedEntities.add(pickUps);
                ViewGameplay.map.gameObjects.add(pickUps);
            }
            else if(objectName.contains("BigHealth".toUpperCase(Locale.ENGLISH))){
                // The health keys appear in the chain as Big, Small, Medium, but their type
                // numbers run 6 for Small, 7 for Medium and 8 for Big. Chain order and type number
                // are independent.
                PickUps pickUps = new PickUps(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 8, 10);
                ViewGameplay.map.orderedEntities.add(pickUps);
                ViewGameplay.map.gameObjects.add(pickUps);
            }
            else if(objectName.contains("SmallHealth".toUpperCase(Locale.ENGLISH))){
                PickUps pickUps = new PickUps(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 6, 10);
                ViewGameplay.map.orderedEntities.add(pickUps);
                ViewGameplay.map.gameObjects.add(pickUps);
            }
            else if(objectName.contains("MediumHealth".toUpperCase(Locale.ENGLISH))){
                PickUps pickUps = new PickUps(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 7, 10);
                ViewGameplay.map.orderedEntities.add(pickUps);
                ViewGameplay.map.gameObjects.add(pickUps);
            }
            else if(objectName.contains("EnemyApeStand".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadApe();
                EnemyApe ape = new EnemyApe(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y + y, 0);
                ViewGameplay.map.orderedEntities.add(ape);
                ViewGameplay.map.gameObjects.add(ape);
            }
            else if(objectName.contains("EnemyGrassMonsterStand".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadGrassMonster();
                // GrassMonster Stand passes 0 and UpAttack passes 1, after loadGrassMonster. These
                // are added to both lists but are not registered by name.
                EnemyGrassMonster monster = new EnemyGrassMonster(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y + y, 0);
                ViewGameplay.map.orderedEntities.add(monster);
                ViewGameplay.map.gameObjects.add(monster);
            }
            else if(objectName.contains("EnemyGrassMonsterUpAttack".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadGrassMonster();
                EnemyGrassMonster monster = new EnemyGrassMonster(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y + y, 1);
                ViewGameplay.map.orderedEntities.add(monster);
                ViewGameplay.map.gameObjects.add(monster);
            }
            else if(objectName.contains("EnemyApeWalk".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadApe();
                EnemyApe ape = new EnemyApe(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y + y, 2);
                ViewGameplay.map.orderedEntities.add(ape);
                ViewGameplay.map.gameObjects.add(ape);
            }
            else if(objectName.contains("EnemyApeBackJump".toUpperCase(Locale.ENGLISH))){
                BitmapCacher.loadApe();
                EnemyApe ape = new EnemyApe(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y + y, 1);
                ViewGameplay.map.orderedEntities.add(ape);
                ViewGameplay.map.gameObjects.add(ape);
            }
            else if(objectName.contains("MonkeyRope".toUpperCase(Locale.ENGLISH))){
            BitmapCacher.loadSwing();
            // MonkeyRope and CastleChain both call loadSwing and build SwingObject, passing 0 and
            // 1 respectively.
            SwingObject swing = new SwingObject(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y + y, 0);
            ViewGameplay.map.orderedEntities.add(swing);
            ViewGameplay.map.gameObjects.add(swing);
            }
            else if(objectName.contains("CastleChain".toUpperCase(Locale.ENGLISH))){
            BitmapCacher.loadSwing();
            SwingObject swing = new SwingObject(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y + y, 1);
            ViewGameplay.map.orderedEntities.add(swing);
            ViewGameplay.map.gameObjects.add(swing);
            }
           else if(objectName.contains("HeavyBox".toUpperCase(Locale.ENGLISH))) {
            // HeavyBox takes only a position and needs no loader call. Like the Entity-typed
            // enemies, it is registered in namedEntities and its name field is set.
            Entity heavyBox = new HeavyBox( ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y);
            ViewGameplay.map.orderedEntities.add(heavyBox);
            ViewGameplay.map.gameObjects.add(heavyBox);
            PolygonMap.namedEntities.put(objectName, heavyBox);
            heavyBox.name = objectName;
        }
           else if(objectName.contains("snowBall".toUpperCase(Locale.ENGLISH))){
            // snowBall is the one PickUps branch that registers its entity by name and sets the
            // name field. The Sticky and tyre branches just below have empty bodies.
            Entity pickUps = new PickUps(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y + y, 2, 100);
            ViewGameplay.map.orderedEntities.add(pickUps);
            ViewGameplay.map.gameObjects.add(pickUps);
            PolygonMap.namedEntities.put(objectName, pickUps);
            pickUps.name = objectName;
        }
          else if(objectName.contains("Sticky".toUpperCase(Locale.ENGLISH))){

        }
          else if(objectName.contains("tyre".toUpperCase(Locale.ENGLISH))){

        }
          else if(objectName.contains("EnemyBLACKBomb".toUpperCase(Locale.ENGLISH))){
            BitmapCacher.loadBombs();
            // The key uppercases to "ENEMYBLACKBOMB", and this branch builds Bombs with mode 1
            // after loadBombs.
            Entity enemy = new Bombs(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 1);
            ViewGameplay.map.orderedEntities.add(enemy);
            ViewGameplay.map.gameObjects.add(enemy);
            PolygonMap.namedEntities.put(objectName, enemy);
            enemy.name = objectName;
        }
           else if(objectName.contains("EnemyRedBomb".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBombs();
            Entity enemy = new Bombs(ViewGameplay.map.cameraOffset.x + x, ViewGameplay.map.cameraOffset.y + y, 0);
            ViewGameplay.map.orderedEntities.add(enemy);
            ViewGameplay.map.gameObjects.add(enemy);
            PolygonMap.namedEntities.put(objectName, enemy);
            enemy.name = objectName;
        }   else if(objectName.contains("EnemyAnglerFishPingPong".toUpperCase(Locale.ENGLISH)) || objectName.contains("EnemyAnglerFishPathFollowing".toUpperCase(Locale.ENGLISH))){
               BitmapCacher.loadAnglerFish();
               // Both AnglerFish keys build with the same mode, 0. The || only widens which names
               // reach this branch.
               Entity enemy = new EnemyAnglerFish(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y +  y, 0);
               ViewGameplay.map.orderedEntities.add(enemy);
               ViewGameplay.map.gameObjects.add(enemy);
               PolygonMap.namedEntities.put(objectName, enemy);
               enemy.name = objectName;
           }
           else if(objectName.contains("EnemyDestroyerAttack".toUpperCase(Locale.ENGLISH)) || objectName.contains("EnemyDestroyer".toUpperCase(Locale.ENGLISH))) {
               BitmapCacher.loadDestroyer();
               // Destroyer builds with 0 after loadDestroyer and is registered and named like the
               // Entity-typed branches.
               EnemyDestroyer enemy = new EnemyDestroyer(ViewGameplay.map.cameraOffset.x + x, ViewGameplay.map.cameraOffset.y + y, 0);
               ViewGameplay.map.orderedEntities.add(enemy);
               ViewGameplay.map.gameObjects.add(enemy);
               PolygonMap.namedEntities.put(objectName, enemy);
               enemy.name = objectName;
               // This is the same self-reference the final step sets, but here it is assigned
               // unconditionally, without that step's instanceof check.
               enemy.gameObject = enemy;
           }
        else if(objectName.contains("EnemyPuffzy".toUpperCase(Locale.ENGLISH)) || objectName.contains("EnemyPuffzy".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPufferfish();
            // Uses the same loader and class as the EnemyPufferFish branch, then also registers
            // the name and sets gameObject to the entity itself.
            EnemyPufferFish enemy = new EnemyPufferFish(ViewGameplay.map.cameraOffset.x + x , ViewGameplay.map.cameraOffset.y+  y );
            ViewGameplay.map.orderedEntities.add(enemy);
            ViewGameplay.map.gameObjects.add(enemy);
            PolygonMap.namedEntities.put(objectName, enemy);
            enemy.name = objectName;
            enemy.gameObject = enemy;

        }
           // the most recently added entity becomes its own game object
           if(ViewGameplay.map.orderedEntities.size() == 0)
               return;
           // After a spawning branch, the last element is the entity just added. When the name
           // matched no key, or matched an empty branch such as Static or Sticky, nothing was
           // added, and this picks up whatever entity an earlier call left at the end. The size
           // check above keeps get(size - 1) from running on an empty list, where index -1 would
           // throw IndexOutOfBoundsException.
           Entity disabled = (Entity)ViewGameplay.map.orderedEntities.get( ViewGameplay.map.orderedEntities.size() - 1);
            // Entities that are not GameObject instances pass through untouched. For a GameObject,
            // the field is set to the same object, so repeated calls that find the same last
            // entity only reassign the same reference.
            if(disabled instanceof GameObject){
                disabled.gameObject = (GameObject) disabled;
            }
        }

    }
}
