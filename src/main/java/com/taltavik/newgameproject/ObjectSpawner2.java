/*
 * Creates game objects on a timer from a comma separated list of names, which parseObjectList
 * turns into integer type codes while preloading their art. Each update counts ticks, and once the
 * count passes spawnInterval divided by 16 it calls spawnObject, either for every type or for
 * randomly chosen ones. spawnObject picks a spawn point from the spawner's position, the camera
 * view or its own bounds, and builds the object for the type code. It then adds the object to the
 * game map's entity and object lists and the draw order, and counts down remainingSpawns. The
 * spawner removes itself when that count goes below zero.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.enemies.Bombs;
import com.taltavik.newgameproject.enemies.EnemyGrit;
import com.taltavik.newgameproject.enemies.EnemyLadybug;
import com.taltavik.newgameproject.enemies.EnemyObjectFalling;
import com.taltavik.newgameproject.enemies.EnemyRat;
import com.taltavik.newgameproject.enemies.EnemyRhinoBeetle;
import com.taltavik.newgameproject.enemies.EnemyShockwave;
import com.taltavik.newgameproject.enemies.EnemySnail;
import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.enemies.EnemySpike;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.ArrayList;

import java.util.Locale;

public class ObjectSpawner2 extends GameObject {
    public int[] spawnTypes;

    /**
     * Direction signs from level data: index 0 steers horizontal spikes and index 1 vertical
     * spikes; left null by the three-argument constructor, which gives both a direction of 1.
     */
    public float[] spawnSigns;
    public boolean isGlobal;

    /**
     * In milliseconds; update turns it into ticks by dividing by 16, so 2000 gives 125 ticks.
     */
    public int spawnInterval = 2000;
    public int spawnTimer = 0;
    public boolean enabled = true;
    public boolean spawnNow;
    public boolean debugText;
    public int spawnsPerTick = 1;
    public boolean spawnAll;
    public int direction = 1;
    public Entity spawnedObject;
    /**
     * When set, no new object is made while spawnedObject is still present and not removed.
     */
    public boolean spawnSingleObject;
    public float spawnSpeed = 5f;
    public boolean spawnInBounds;
    public String[] enemyTypes;
    public boolean addChildOnSpawn = true;
    /**
     * Decremented once per successful spawn; the default is large enough to act as no limit.
     */
    public int remainingSpawns = Integer.MAX_VALUE;
    public Rect spawnArea = new Rect();
    public boolean isDeallocated = false;

    public ObjectSpawner2(float x, float y, String objects) {
        ID = 320;
        position = new Point(x, y);
        parseObjectList(objects);
    }

    public ObjectSpawner2(float x, float y, float[] signs, float[] bbox, DictionaryKeyValue attributes) {
        ID = 320;
        position = new Point(x, y);
        spawnSigns = signs;
        // A negative sign on either axis flips the box: x 100 with bbox[0] -50 and bbox[2] 50
        // gives left 150 and right 50 instead of left 50 and right 150.
        if (signs[0] < 0 || signs[1] < 0) direction = -1;

        if (direction == -1) {
            left = x + bbox[2];
            right = x + bbox[0];
        } else {
            left = x + bbox[0];
            right = x + bbox[2];
        }
        // bbox[3] offsets bottom and bbox[1] offsets top from y.
        bottom = y + bbox[3];
        top = y + bbox[1];

        // attributes must be set before parsing, because an enemy entry reads the enemy key from
        // it.
        this.attributes = attributes;
        parseObjectList((String) attributes.get("objects"));

        if (attributes.containsKey("spawnInterval"))
            spawnInterval = Integer.parseInt((String) attributes.get("spawnInterval"));
        // These three flags turn on when the key is present at all; the value is not read.
        if (attributes.containsKey("isGlobal"))
            isGlobal = true;
        if (attributes.containsKey("spawnInBounds"))
            spawnInBounds = true;
        if (attributes.containsKey("spawnSingleObject"))
            spawnSingleObject = true;

        if (attributes.containsKey("spawnSpeed")) {
            spawnSpeed = Float.parseFloat((String) attributes.get("spawnSpeed"));
        }
        if (attributes.containsKey("spawnCount")) {
            remainingSpawns = Integer.parseInt((String) attributes.get("spawnCount"));
        }

        // Starting the timer at the threshold makes the first update spawn straight away: with
        // 2000 the timer starts at 125, and the first increment makes 126, which is past 125.
        spawnTimer = spawnInterval / 16;
        this.attributes = attributes;
    }

    // Maps the comma separated object names to the type codes handled by spawnObject
    public final void parseObjectList(String objects) {
        ArrayList types = new ArrayList();
        // Each name is matched by case-insensitive substring and the first matching test wins.
        // That makes order matter: slowFallingRock is tested before fallingRock, since any name
        // containing the first also contains the second. Names that match nothing are dropped.
        String[] objectNames = objects.split(",");
        for (int i = 0; i < objectNames.length; i++) {

            if (objectNames[i].toUpperCase(Locale.ENGLISH).contains("spikeVertical".toUpperCase(Locale.ENGLISH))) {
                // Spike entries turn off addChildOnSpawn for the whole spawner, not only for
                // spikes.
                addChildOnSpawn = false;
                BitmapCacher.loadPorcupine();
                types.add(6);
                continue;
            }

            if (objectNames[i].toUpperCase(Locale.ENGLISH).contains("spikeHorizontal".toUpperCase(Locale.ENGLISH))) {
                addChildOnSpawn = false;
                BitmapCacher.loadPorcupine();
                types.add(7);
                continue;
            }

            if (objectNames[i].toUpperCase(Locale.ENGLISH).contains("RFall".toUpperCase(Locale.ENGLISH))) {
                BitmapCacher.loadBombs();
                types.add(0);
                continue;
            }

            if (objectNames[i].toUpperCase(Locale.ENGLISH).contains("BFall".toUpperCase(Locale.ENGLISH))) {
                BitmapCacher.loadBombs();
                types.add(1);
                continue;
            }

            if (objectNames[i].toUpperCase(Locale.ENGLISH).contains("BWalk".toUpperCase(Locale.ENGLISH))) {
                BitmapCacher.loadBombs();
                types.add(3);
                continue;
            }

            if (objectNames[i].toUpperCase(Locale.ENGLISH).contains("RWalk".toUpperCase(Locale.ENGLISH))) {
                BitmapCacher.loadBombs();
                types.add(2);
                continue;
            }


            if (objectNames[i].toUpperCase(Locale.ENGLISH).contains("HeavyBox".toUpperCase(Locale.ENGLISH))) {
                types.add(308);
                continue;
            }

            if (objectNames[i].toUpperCase(Locale.ENGLISH).contains("HeavyBox".toUpperCase(Locale.ENGLISH))) {
                types.add(308);
                continue;
            }

            if (objectNames[i].toUpperCase(Locale.ENGLISH).contains("Boulder".toUpperCase(Locale.ENGLISH))) {
                BitmapCacher.loadBoulder();
                types.add(327);
                continue;
            }

            if (objectNames[i].toUpperCase(Locale.ENGLISH).contains("slowFallingRock".toUpperCase(Locale.ENGLISH))) {
                BitmapCacher.loadFallingRockImages();
                types.add(5);
                continue;
            }

            if (objectNames[i].toUpperCase(Locale.ENGLISH).contains("fallingRock".toUpperCase(Locale.ENGLISH))) {
                BitmapCacher.loadFallingRockImages();
                BitmapCacher.loadFallingRockSkeleton();
                types.add(4);
                continue;
            }

            if (objectNames[i].toUpperCase(Locale.ENGLISH).contains("rocks".toUpperCase(Locale.ENGLISH))) {
                types.add(8);
                continue;
            }

            if (objectNames[i].toUpperCase(Locale.ENGLISH).contains("smallHealth".toUpperCase(Locale.ENGLISH))) {
                types.add(9);
                continue;
            }

            if (objectNames[i].toUpperCase(Locale.ENGLISH).contains("mediumHealth".toUpperCase(Locale.ENGLISH))) {
                types.add(10);
                continue;
            }

            if (objectNames[i].toUpperCase(Locale.ENGLISH).contains("fruit".toUpperCase(Locale.ENGLISH))) {
                types.add(12);
                continue;
            }

            // Any name containing enemy adds code 13. The actual enemy kinds come from the enemy
            // attribute, which defaults to enemyGritWalk, and the art for each family named there
            // is loaded up front.
            if (objectNames[i].toUpperCase(Locale.ENGLISH).contains("enemy".toUpperCase(Locale.ENGLISH))) {
                types.add(13);
                String enemyList = (String) attributes.getOrDefault("enemy", "enemyGritWalk");
                enemyTypes = enemyList.split(",");

                if (enemyList.toUpperCase(Locale.ENGLISH).contains("Grit".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadGrit();
                }

                if (enemyList.toUpperCase(Locale.ENGLISH).contains("snail".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadSnail();
                }

                if (enemyList.toUpperCase(Locale.ENGLISH).contains("ladybug".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadLadybug();
                }

                if (enemyList.toUpperCase(Locale.ENGLISH).contains("RhinoBeetle".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadRhinoBeetle();
                }

                if (enemyList.toUpperCase(Locale.ENGLISH).contains("rat".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadRat();
                }

                if (enemyList.toUpperCase(Locale.ENGLISH).contains("shockwave".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadShockwave();
                }
                continue;
            }
        }

        // Repeated names produce repeated codes, which raises their odds in the random pick in
        // update.
        spawnTypes = new int[types.size()];

        for (int i = 0; i < types.size(); i++) {
            spawnTypes[i] = (int) types.get(i);
        }
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void update() {
        if (enabled && spawnTypes.length > 0) {
            // The pre-increment counts this tick before the comparison; spawnNow forces a spawn
            // regardless of the timer.
            if (++spawnTimer > (spawnInterval / 16) || spawnNow) {
                spawnTimer = 0;

                // spawnAll makes one object per listed code; otherwise spawnsPerTick codes are
                // drawn at random by index.
                if (spawnAll) {
                    for (int i = 0; i < spawnTypes.length; i++) {
                        spawnObject(spawnTypes[i]);

                    }
                } else {
                    for (int i = 0; i < spawnsPerTick; i++) {
                        spawnObject(spawnTypes[PlatformService.randomInt(spawnTypes.length)]);
                    }
                }
            }
        }
    }

    public final void spawnObject(int type) {
        Point spawnPoint = new Point(position.x, position.y);
        // In single-object mode the timer restarts while the last object is still present, so the
        // next attempt waits a full interval after that.
        if (spawnSingleObject && spawnedObject != null && !spawnedObject.remove) {
            spawnTimer = 0;
            return;
        }

        // Global spawners ignore their own position and spread spawns across the current camera
        // view in steps of 25 from its left edge, 20 units off its top edge; a roll of 4 gives
        // left + 100.
        if (isGlobal) {
            CameraController.copyViewRect(spawnArea);
            spawnPoint.x = spawnArea.computeLeft() + (25 * PlatformService.randomInt(32));
            spawnPoint.y = spawnArea.computeTop() - 20;
        } else if (spawnInBounds) {
            // The range comes from the magnitudes of left and right: left 50 and right 150 give a
            // diff of 100, so x lands at 50 plus a random amount bounded by 100.
            int diff = (int) Math.abs((Math.abs(left) - Math.abs(right)));
            spawnPoint.x = left + PlatformService.randomInt(diff);
            spawnPoint.y = position.y;
        }

        GameObject enemy = null;

        // Type 7 reads spawnSigns[0] and type 6 reads spawnSigns[1]; a negative sign gives -1,
        // otherwise 1, and the boolean argument is true for type 6.
        if (type == 7) {
            if (spawnSigns != null && spawnSigns[0] < 0)
                enemy = new EnemySpike(spawnPoint.x, spawnPoint.y, -1, false, spawnSpeed, 0);
            else
                enemy = new EnemySpike(spawnPoint.x, spawnPoint.y, 1, false, spawnSpeed, 0);

        } else if (type == 6) {

            if (spawnSigns != null && spawnSigns[1] < 0)
                enemy = new EnemySpike(spawnPoint.x, spawnPoint.y, -1, true, spawnSpeed, 0);
            else
                enemy = new EnemySpike(spawnPoint.x, spawnPoint.y, 1, true, spawnSpeed, 0);

        } else if (type == 327) {
            // Setting this here leaves it on for every later spawn of this spawner, spikes
            // included.
            addChildOnSpawn = true;
            enemy = new ChasingBoulder(spawnPoint.x, spawnPoint.y, false);

        } else if (type == 1) {
            enemy = new Bombs(spawnPoint.x, spawnPoint.y, Bombs.TIKI_GUY_BOMB);

        } else if (type == 0) {
            enemy = new Bombs(spawnPoint.x, spawnPoint.y, Bombs.ENEMY_BOMB);

        } else if (type == 2) {
            enemy = new Bombs(spawnPoint.x, spawnPoint.y, Bombs.BOMB);
            ((Bombs) enemy).canPatrol = false;

        } else if (type == 3) {
            enemy = new Bombs(spawnPoint.x, spawnPoint.y, Bombs.SMALL_BOMB);
            ((Bombs) enemy).canPatrol = false;

        } else if (type == 308) {
            enemy = new ThrowableBox(spawnPoint.x, spawnPoint.y);

        } else if (type == 4) {
            enemy = new EnemyObjectFalling(spawnPoint.x, spawnPoint.y, attributes, 1);

        } else if (type == 5) {
            enemy = new EnemyObjectFalling(spawnPoint.x, spawnPoint.y, attributes, 2);

        } else if (type == 8) {
            enemy = new TreasureItem(spawnPoint.x, spawnPoint.y, 0, 10);

        } else if (type == 9) {
            // Health pickups are skipped while a level sequence is active; returning here also
            // leaves remainingSpawns untouched.
            if (LevelInfo.sequenceActive)
                return;
            enemy = new TreasureItem(spawnPoint.x, spawnPoint.y, 6, 0);

        } else if (type == 10) {
            if (LevelInfo.sequenceActive)
                return;
            enemy = new TreasureItem(spawnPoint.x, spawnPoint.y, 7, 0);

        } else if (type == 11) {
            if (LevelInfo.sequenceActive)
                return;
            enemy = new TreasureItem(spawnPoint.x, spawnPoint.y, 8, 0);

        } else if (type == 12) {
            enemy = new Fruit(spawnPoint.x, spawnPoint.y, 7);

        } else if (type == 13) {

            // An enemy name that fits none of the branches below leaves enemy null, so nothing is
            // spawned or counted.
            int rnd = PlatformService.randomInt(enemyTypes.length);

            // Grit is matched case-sensitively, while the other families ignore case.
            if (enemyTypes[rnd].contains("Grit")) {

                // EnemyGritWalk selects variant 0; every other Grit name selects 1.
                if (enemyTypes[rnd].toUpperCase(Locale.ENGLISH).equalsIgnoreCase("EnemyGritWalk".toUpperCase(Locale.ENGLISH))) {
                    enemy = new EnemyGrit(spawnPoint.x, spawnPoint.y, 0);
                } else {
                    enemy = new EnemyGrit(spawnPoint.x, spawnPoint.y, 1);
                }
            } else if (enemyTypes[rnd].toUpperCase(Locale.ENGLISH).contains("Rat".toUpperCase(Locale.ENGLISH))) {

                // Only these three exact rat names produce a rat; other names containing Rat spawn
                // nothing.
                if (enemyTypes[rnd].equalsIgnoreCase("EnemyRatWalk")) {
                    enemy = new EnemyRat(spawnPoint.x, spawnPoint.y, 3);
                } else if (enemyTypes[rnd].equalsIgnoreCase("EnemyRatBow")) {
                    enemy = new EnemyRat(spawnPoint.x, spawnPoint.y, 1);
                } else if (enemyTypes[rnd].equalsIgnoreCase("EnemyRatSpade")) {
                    enemy = new EnemyRat(spawnPoint.x, spawnPoint.y, 2);
                }
            } else if (enemyTypes[rnd].toUpperCase(Locale.ENGLISH).contains("RhinoBeetle".toUpperCase(Locale.ENGLISH))) {
                // For rhino beetles, ladybugs and shockwaves, the exact Walk or Stand name picks
                // the first variant and any other matching name the second.
                if (enemyTypes[rnd].equalsIgnoreCase("EnemyRhinoBeetleWalk")) {
                    enemy = new EnemyRhinoBeetle(spawnPoint.x, spawnPoint.y, 0);
                } else
                    enemy = new EnemyRhinoBeetle(spawnPoint.x, spawnPoint.y, 1);
            } else if (enemyTypes[rnd].toUpperCase(Locale.ENGLISH).contains("LadyBug".toUpperCase(Locale.ENGLISH))) {
                if (enemyTypes[rnd].equalsIgnoreCase("EnemyLadyBugWalk")) {
                    enemy = new EnemyLadybug(spawnPoint.x, spawnPoint.y, 0);
                } else
                    enemy = new EnemyLadybug(spawnPoint.x, spawnPoint.y, 1);

            } else if (enemyTypes[rnd].toUpperCase(Locale.ENGLISH).contains("EnemySnail".toUpperCase(Locale.ENGLISH))) {
                enemy = new EnemySnail(spawnPoint.x, spawnPoint.y, 0);
            } else if (enemyTypes[rnd].toUpperCase(Locale.ENGLISH).contains("shockwave".toUpperCase(Locale.ENGLISH))) {
                if (enemyTypes[rnd].equalsIgnoreCase("EnemyShockwaveStand")) {
                    enemy = new EnemyShockwave(spawnPoint.x, spawnPoint.y, 0);
                } else
                    enemy = new EnemyShockwave(spawnPoint.x, spawnPoint.y, 2);
            }
        }

        if (enemy == null)
            return;

        // The object is added to both of the game map's lists; spawnedObject keeps only the latest
        // one, for single-object mode and teardown.
        ViewGameplay.gameMap.entities.add(enemy);
        ViewGameplay.gameMap.gameObjects.add(enemy);

        if (addChildOnSpawn)
            addChild(enemy);
        enemy.gameObject = enemy;
        spawnedObject = enemy;
        remainingSpawns--;

        DrawOrderManager.queueDrawOrder(enemy, this, 1);

        // Removal waits until the count drops below zero, so a spawnCount of 2 allows three
        // spawns: 2 to 1, 1 to 0, then 0 to -1 removes the spawner and all its children.
        if (remainingSpawns < 0) {
            remove = true;
            removeAllChildren();
        }
    }

    @Override
    public boolean isObjectInsideRect(Rect rect) {
        // Overlap test on both axes: the spawner's top is compared with the rect's bottom and its
        // bottom with the rect's top.
        return left < rect.getRight() && right > rect.getLeft() && top < rect.getBottom() && bottom > rect.getTop();
    }

    @Override
    public boolean isInsideRect(Rect rect) {
        // Global spawners always count as inside, so they pass any check that uses this method.
        return isObjectInsideRect(rect) || isGlobal;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        // Debug overlay only: the debugText flag as text, the bounds, a 50-unit grey square and a
        // 6-unit magenta square, both centred on position.
        if (Debug.topLevelEnabled) {
            Bitmap.drawTextColor(polygonSpriteBatch, " " + debugText, position.x - cameraOffset.x, position.y - cameraOffset.y, 255, 255, 255, 255);
            drawBounds(polygonSpriteBatch, cameraOffset);
            Bitmap.drawPixelScaled(polygonSpriteBatch, position.x - cameraOffset.x - 25, position.y - cameraOffset.y - 25, 50, 50, 175, 175, 175, 255);
            Bitmap.drawPixelScaled(polygonSpriteBatch, position.x - cameraOffset.x - 3, position.y - cameraOffset.y - 3, 6, 6, 255, 0, 255, 255);
        }
    }

    @Override
    public void _deallocateClass() {
        if (this.isDeallocated) {
            return;
        }
        this.isDeallocated = true;
        this.spawnTypes = null;
        this.enemyTypes = null;
        // Teardown also tears down the most recent spawned object and unlocks spawnArea before
        // dropping it; the flag blocks re-entry only while this runs.
        if (this.spawnedObject != null) {
            this.spawnedObject._deallocateClass();
        }
        this.spawnedObject = null;

        if (this.spawnArea != null) {
            this.spawnArea.unlock();
        }
        this.spawnArea = null;
        super._deallocateClass();
        this.isDeallocated = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String name) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

}
