/*
 * Turns polygon-map records into live game objects for one map. Each PolygonMapEntityCreator
 * callback receives one record, matches its upper-cased name or type against fixed fragments,
 * loads the bitmaps that kind needs, builds the object and appends it to the map's
 * orderedEntities; interactive objects also go into gameObjects. Most objects are also stored in
 * the static PolygonMap.namedEntities table under their original-case name, and later records find
 * their owners there through a belongsTo attribute: paths, switches, coaster cars and colliders
 * all work this way. Because of that, an owner must be registered before any record that names it
 * is handled. Records whose name contains ENEMY go to the array-based createEntity overload, and
 * moving decoration polygons are swapped in by createMovingPolygon. Objects flagged keepAlive, by
 * attribute or sometimes by name, are gathered in the static PolygonMap.keepAliveEntities list,
 * which most of these paths create when it is still null.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DecorationPolygon;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.PolygonMapEntityCreator;
import com.taltavik.gamemanager.StaticLight;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.decoration.DecorationPolygonMoving;
import com.taltavik.newgameproject.enemies.EnemyObjectSpike;
import com.taltavik.newgameproject.gui.LevelAnimatedObject;
import com.taltavik.newgameproject.gui.LevelSelectArea;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeOne;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeThree;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeTwo;
import com.taltavik.newgameproject.platforms.RollerCoaster;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import java.util.Locale;
import com.badlogic.gdx.graphics.Color;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.decoration.AnimatedDecoration;
import com.taltavik.newgameproject.decoration.DecorationBush;
import com.taltavik.newgameproject.decoration.DecorationCannonArrow;
import com.taltavik.newgameproject.decoration.DecorationClouds;
import com.taltavik.newgameproject.decoration.DecorationCoconutTree;
import com.taltavik.newgameproject.decoration.DecorationFishes;
import com.taltavik.newgameproject.decoration.DecorationLavaMountain;
import com.taltavik.newgameproject.decoration.DecorationLeaf;
import com.taltavik.newgameproject.decoration.DecorationSkyTemple;
import com.taltavik.newgameproject.decoration.DecorationSunsetBackground;
import com.taltavik.newgameproject.enemies.BombShootingCannon;
import com.taltavik.newgameproject.enemies.BossDarkUraka;
import com.taltavik.newgameproject.enemies.BossDragon;
import com.taltavik.newgameproject.enemies.BossOwl;
import com.taltavik.newgameproject.enemies.BossScaar;
import com.taltavik.newgameproject.enemies.BossShark;
import com.taltavik.newgameproject.enemies.BossUraka;
import com.taltavik.newgameproject.enemies.BossWizard;
import com.taltavik.newgameproject.enemies.ChasingEnemy;
import com.taltavik.newgameproject.enemies.EnemyObjectFalling;
import com.taltavik.newgameproject.enemies.EnemyObjectSmasher;
import com.taltavik.newgameproject.enemies.FruitAndFallingBombs;
import com.taltavik.newgameproject.enemies.LavaStatic;
import com.taltavik.newgameproject.enemies.Romi;
import com.taltavik.newgameproject.platforms.PlatformCableCart;
import com.taltavik.newgameproject.platforms.PlatformCloud;
import com.taltavik.newgameproject.platforms.PlatformCollapsing;
import com.taltavik.newgameproject.platforms.PlatformDescending;
import com.taltavik.newgameproject.platforms.PlatformEnemySpikes;
import com.taltavik.newgameproject.platforms.PlatformInOut;
import com.taltavik.newgameproject.platforms.PlatformLift;
import com.taltavik.newgameproject.platforms.PlatformPathFollowing;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.newgameproject.enemies.Bombs;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyAnglerFish;
import com.taltavik.newgameproject.enemies.EnemyAnteater;
import com.taltavik.newgameproject.enemies.EnemyApe;
import com.taltavik.newgameproject.enemies.EnemyBouncy;
import com.taltavik.newgameproject.enemies.EnemyChikra;
import com.taltavik.newgameproject.enemies.EnemyCrabotine;
import com.taltavik.newgameproject.enemies.EnemyDestroyer;
import com.taltavik.newgameproject.enemies.EnemyEel;
import com.taltavik.newgameproject.enemies.EnemyElephant;
import com.taltavik.newgameproject.enemies.EnemyFiji;
import com.taltavik.newgameproject.enemies.EnemyFishy;
import com.taltavik.newgameproject.enemies.EnemyGrassMonster;
import com.taltavik.newgameproject.enemies.EnemyGrit;
import com.taltavik.newgameproject.enemies.EnemyJelly;
import com.taltavik.newgameproject.enemies.EnemyJhumru;
import com.taltavik.newgameproject.enemies.EnemyLadybug;
import com.taltavik.newgameproject.enemies.EnemyNagoba;
import com.taltavik.newgameproject.enemies.EnemyObjectThorn;
import com.taltavik.newgameproject.enemies.EnemyOctus;
import com.taltavik.newgameproject.enemies.EnemyPenguin;
import com.taltavik.newgameproject.enemies.EnemyPiracle;
import com.taltavik.newgameproject.enemies.EnemyPorcupine;
import com.taltavik.newgameproject.enemies.EnemyPufferFish;
import com.taltavik.newgameproject.enemies.EnemyRat;
import com.taltavik.newgameproject.enemies.EnemyRhinoBeetle;
import com.taltavik.newgameproject.enemies.EnemyRocky;
import com.taltavik.newgameproject.enemies.EnemyRollingSpikeBall;
import com.taltavik.newgameproject.enemies.EnemyShark;
import com.taltavik.newgameproject.enemies.EnemyShockwave;
import com.taltavik.newgameproject.enemies.EnemySnail;
import com.taltavik.newgameproject.enemies.EnemySnake;
import com.taltavik.newgameproject.enemies.EnemySnowMan;
import com.taltavik.newgameproject.enemies.EnemyTortoKing;
import com.taltavik.newgameproject.enemies.EnemyTurret;
import com.taltavik.newgameproject.enemies.EnemyTurretFlower;
import com.taltavik.newgameproject.enemies.EnemyVuldemon;
import com.taltavik.newgameproject.enemies.EnemyWebster;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.LinkedList;


/**
 * Declares no fields. All state it reads or changes belongs to the map passed in or to static
 * tables on PolygonMap, BitmapCacher, ViewGameplay, CameraController, Fruit, Player and the
 * level-select views, so nothing carries over between calls inside this object itself.
 */
public class EntityCreatorJungleAdv2 implements PolygonMapEntityCreator {
    /**
     * Post-processes an entity the map has already built. Decoration polygons tagged brick are
     * replaced by a BrickWall. Polygons tagged spike gain an attached EnemyObjectSpike. Polygons
     * with subType moving or SecretArea are promoted to richer objects. Any entity whose name
     * contains CoasterCar is handed to its roller coaster. The brick and spike cases return early,
     * so the coaster-car check never sees those polygons.
     */
    @Override
    public void createEntity(PolygonMap map, Entity entity) {
        // A StaticLight only has its name inspected. A name containing MovingLight is logged, and
        // the light itself is left unchanged.
        if (entity instanceof StaticLight) {
            StaticLight light = (StaticLight) entity;
            // This test is case-sensitive. Most name tests in this class upper-case both sides,
            // but this one does not.
            if (light.name.contains("MovingLight")) {
                Debug.log("onEntityCreatedEvent MovingLight");
            }
            light.name.contains("fishLight");
        }
        if(entity instanceof  DecorationPolygon){
            DecorationPolygon decorationPolygon = (DecorationPolygon)entity;
            // subType is read here but only used after the brick and spike tests. It is null when
            // the attribute is absent, which is why each later subtype test checks for null before
            // calling equalsIgnoreCase.
            String subType = (String)decorationPolygon.attributes.get("subType");
            // A brick polygon becomes a breakable BrickWall centred on the polygon's bounding box.
            // For left 100, right 300, top 40 and bottom 120, the wall is placed at ((100+300)/2,
            // (40+120)/2) = (200, 80).
            if(decorationPolygon.attributes.containsKey("brick")) {
                // Wall bitmaps are cached before the wall is built. Every BrickWall creation in
                // this class follows the same order.
                BitmapCacher.loadWall();
                BrickWall brickWall = new BrickWall(decorationPolygon.name, (decorationPolygon.left + decorationPolygon.right) / 2, (decorationPolygon.top + decorationPolygon.bottom) / 2);
                // The wall keeps a reference to its source polygon. That polygon leaves
                // map.decorations a few lines below, so this field is the wall's remaining link to
                // it.
                brickWall.decoration = decorationPolygon;
                brickWall.setParentName(decorationPolygon.attributes);
                if(decorationPolygon.attributes.containsKey("keepAlive") )
                    brickWall.keepAlive = true;
                brickWall.keepAlive = true;
                map.orderedEntities.add(brickWall);
                map.gameObjects.add(brickWall);
                // refresh runs first and the explicit sizes are written after it, so the final
                // collision bounds match the polygon's extent. Width is right minus left and
                // height is bottom minus top, which gives 200 by 80 in the example above.
                brickWall.collision.refresh();
                brickWall.collision.bounds.setHeight(decorationPolygon.bottom - decorationPolygon.top);
                brickWall.collision.bounds.setWidth(decorationPolygon.right - decorationPolygon.left);
                // Once the polygon is removed from map.decorations, only the wall stands for it.
                // The return skips the subtype handling and the coaster-car check below.
                map.decorations.remove(decorationPolygon);
                return;
            }
            // A spike polygon keeps its decoration and gains an EnemyObjectSpike at the polygon's
            // centre, using the same centre formula as the brick case.
            if(decorationPolygon.attributes.containsKey("spike")) {
                BitmapCacher.loadSpike();

                // rotation defaults to 0 when the attribute is absent. A value that is present but
                // not numeric makes Float.parseFloat throw NumberFormatException.
                float rotation = 0;
                if(decorationPolygon.attributes.containsKey("rotation")) {
                    rotation = Float.parseFloat((String) decorationPolygon.attributes.get("rotation"));
                }
                EnemyObjectSpike spike = null;
                // The spike attribute's value picks the constructor mode. The text static,
                // compared without regard to case, gives mode 2; any other text gives mode 0. Both
                // forms get scale {1, 1}. The value is cast to String before comparing, so the
                // attribute must hold text.
                if(((String)decorationPolygon.attributes.get("spike")).equalsIgnoreCase("static"))
                    spike = new EnemyObjectSpike((decorationPolygon.left + decorationPolygon.right) / 2, (decorationPolygon.top + decorationPolygon.bottom) / 2, rotation, new float[]{1, 1}, 2, decorationPolygon.attributes);
                else
                    spike = new EnemyObjectSpike((decorationPolygon.left + decorationPolygon.right) / 2, (decorationPolygon.top + decorationPolygon.bottom) / 2, rotation, new float[]{1, 1}, 0, decorationPolygon.attributes);
                spike.setParentName(decorationPolygon.attributes);
                // Both the spike and its polygon are appended to orderedEntities, spike first.
                // Only the spike joins gameObjects. Unlike the brick case, the polygon also stays
                // in map.decorations.
                map.orderedEntities.add(spike);
                map.orderedEntities.add(decorationPolygon);
                map.gameObjects.add(spike);
                // The spike is linked to its polygon only after both are in the map lists. The
                // polygon then gets its own parent link from the same attribute dictionary.
                spike.attachToPolygon(decorationPolygon);
                decorationPolygon.setParentName(decorationPolygon.attributes);
                return;
            }
            // moving hands the polygon to createMovingPolygon, which swaps in a
            // DecorationPolygonMoving. SecretArea wraps the polygon in a SecretOrBonusArea. Any
            // other subtype, or none, leaves the polygon as it is.
            if(subType != null && subType.equalsIgnoreCase("moving")) {
                createMovingPolygon(map, decorationPolygon);
            }
            else if(subType != null && subType.equalsIgnoreCase("SecretArea") ){
               // Timer is passed on as raw text, unparsed, and is null when the attribute is
               // absent.
               String timer = (String)decorationPolygon.attributes.get("Timer");
               Entity entity1 = new SecretOrBonusArea(decorationPolygon, timer);
               map.orderedEntities.add(entity1);
               // Registering the area under the polygon's name lets initCollisionPoly find it
               // through a collider's belongsTo and hand it its collision polygon.
               PolygonMap.namedEntities.put(decorationPolygon.name, entity1);
               entity1.name = decorationPolygon.name;
            }

        }
        // This test runs for every entity, decoration or not, unless a branch above returned. Both
        // sides are upper-cased, so the match ignores case: a car named coastercar_3 matches.
        if(entity.name.toUpperCase(Locale.ENGLISH).contains("CoasterCar".toUpperCase(Locale.ENGLISH))){
            // belongsTo may list several names separated by commas, and only the first is used:
            // belongsTo=Coaster1,Coaster2 sends the car to Coaster1. A missing belongsTo makes
            // split throw NullPointerException. The coaster must already be in namedEntities,
            // which the RollerCoaster branch of initPolygonMap fills; otherwise the lookup yields
            // null and addCar throws.
            String str = (String) (entity.attributes.get("belongsTo"));
            String[] coasterName = str.split(",");
            RollerCoaster rollerCoaster = (RollerCoaster) PolygonMap.namedEntities.get(coasterName[0]);
            rollerCoaster.addCar(entity);
            // After addCar the car is taken out of orderedEntities, so the coaster is what holds
            // it from then on.
            map.orderedEntities.remove(entity);
        }

    }


    /**
     * Handles layer records that are not plain placed objects: camera nodes and camera bounds,
     * path polylines, level-select animations and areas, roller coasters and switches. Each is
     * recognised from the upper-cased layer name or from its type field. After the branch runs,
     * the last entry of orderedEntities may be flagged keepAlive and remembered in
     * PolygonMap.keepAliveEntities.
     */
    @Override
    public void initPolygonMap(PolygonMap map, DictionaryKeyValue layerData) {
        // mapStrID keeps the original case for registration and naming. name is upper-cased only
        // for the substring tests below.
        String mapStrID = (String) layerData.get("name");
        String name = ((String) layerData.get("name")).toUpperCase(Locale.ENGLISH);
        String camAttributesString = (String) layerData.get("position");
        // position is parsed into a float array. camPosition[0] and camPosition[1] are used as x
        // and y by the level-select, coaster and switch branches.
        float[] camPosition = Utility.toFloatArray(camAttributesString);
        // rotation defaults to three zeros, so camRotation[2], the angle passed to every Switch,
        // is 0 when the layer has no rotation.
        float[] camRotation = new float[]{0, 0, 0};
        if (layerData.get("rotation") != null) {
            camAttributesString = (String) layerData.get("rotation");
            camRotation = Utility.toFloatArray(camAttributesString);
        }
        // type must be present: trim is called on it without a null check, so a layer with no type
        // throws before any branch runs.
        String type = ((String) layerData.get("type")).trim().toUpperCase(Locale.ENGLISH);

        // attributes is a semicolon-separated list of key=value pairs. For example,
        // belongsTo=Plat1,Plat2;keepAlive=1 yields the keys belongsTo and keepAlive. The resulting
        // dictionary is used by every branch below, not only the camera ones.
        DictionaryKeyValue attributesForCam = Utility.toDictionary(Utility.splitString((String) layerData.get("attributes"), ";"), "=");
        // Camera-bound layers are skipped entirely, including the keepAlive handling at the end.
        if (name.contains("cameraBound".toUpperCase(Locale.ENGLISH))) {
            return;
        }
        // A testConvex layer only runs the convexity check on its geometry. It then falls through
        // to the later tests and creates nothing itself.
        if (name.contains("testConvex".toUpperCase(Locale.ENGLISH))) {
            // vertices and edges arrive as tuple lists joined by '),('. Splitting on that text and
            // passing the pieces through cleanTuples gives per-tuple strings that toVertexArray
            // turns into a float table.
            String[] vertices = Utility.splitString((String) layerData.get("vertices"), "),(");
            vertices = Utility.cleanTuples(vertices);
            String[] edges = Utility.splitString((String) layerData.get("edges"), "),(");
            edges = Utility.cleanTuples(edges);

            float[][] verticesValues = Utility.toVertexArray(vertices, edges);
            Utility.checkConvex(verticesValues);

        }
        // Any of the seven path-layer fragments routes here. The test is a substring test on the
        // upper-cased name, so EnemyPath_2 and PLATFORMPATH both match.
        if (name.contains("Enemypath".toUpperCase(Locale.ENGLISH))||  name.contains("fruitPath".toUpperCase(Locale.ENGLISH)) || name.contains("cannonpath".toUpperCase(Locale.ENGLISH)) ||name.contains("Springpath".toUpperCase(Locale.ENGLISH)) || name.contains("platformPath".toUpperCase(Locale.ENGLISH))|| (name.contains("rollPlatformPath".toUpperCase(Locale.ENGLISH)) || name.contains("polyPath".toUpperCase(Locale.ENGLISH)))) {
            // A path is attached to every entity named in its belongsTo attribute
            if (!attributesForCam.containsKey("belongsTo")) {
                return;
            }
            // belongsTo names one or more owners separated by commas. Enemy1,Enemy2 gives each of
            // the two owners its own Path built from the same layer data.
            String[] entityTuple = ((String) attributesForCam.get("belongsTo")).split(",");
            Entity[] entities = new Entity[entityTuple.length];
            for (int i = 0; i < entityTuple.length; i++) {
                // Names are looked up exactly as split, without trimming, so Enemy1, Enemy2 with a
                // space after the comma looks up ' Enemy2' and misses it. A missing owner is
                // skipped and the remaining owners still get their paths.
                entities[i] = (Entity) (PolygonMap.namedEntities.get(entityTuple[i]));
                if (entities[i] == null) {
                    continue;
                }
                // The path is assigned before initialize runs. Owners that are GameObjects and
                // owners that are moving decoration polygons are both initialized right after
                // receiving their path.
                entities[i].path = new Path(layerData, entities[i], name);
                if (entities[i] instanceof GameObject) {
                    ((GameObject) entities[i]).initialize();
                }
                if (entities[i] instanceof DecorationPolygonMoving) {
                    ((DecorationPolygonMoving) entities[i]).initialize();
                }
            }
            // Path layers return here, so they never reach the keepAlive handling at the end.
            return;
        } else if (name.contains("levelAnimation".toUpperCase(Locale.ENGLISH))) {
            // A levelAnimation layer must carry scale. The animation object receives the
            // original-case name, the position, the scale and the whole layer record.
            float[] scale = Utility.toFloatArray((String) layerData.get("scale"));
            LevelAnimatedObject levelAnimObj = new LevelAnimatedObject(mapStrID, camPosition, scale, layerData);

            // The animation is appended to orderedEntities before the episode view is told about
            // it.
            map.orderedEntities.add(levelAnimObj);

            // The object enters orderedEntities for every episode, but only episodes 1, 2 and 3
            // also receive it in their level-select view. This switch has no default, so any other
            // nextEpisodeId registers it with no view.
            switch(ViewEpisodeSelect.nextEpisodeId){
                case 1:
                    ViewLevelSelectEpisodeOne.addAnimatedObject(levelAnimObj);
                    break;
                case 3:
                    ViewLevelSelectEpisodeThree.addAnimatedObject(levelAnimObj);
                    break;
                case 2:
                      ViewLevelSelectEpisodeTwo.addAnimatedObject(levelAnimObj);
                    break;
            }
        } else if(name.contains("levelSelectArea".toUpperCase(Locale.ENGLISH))) {
            // bounds holds four numbers relative to the layer position: indices 0 and 2 are
            // shifted by x, and 1 and 3 by y. With position (100, 50) and bounds (-10, -5, 10, 5),
            // the area gets 90 and 110 on x and 45 and 55 on y. levelName is read from the
            // attributes.
            float[] bounds = Utility.toFloatArray((String) layerData.get("bounds"));
            LevelSelectArea newArea = new LevelSelectArea((String) attributesForCam.get("levelName"), bounds[0] + camPosition[0], bounds[2] + camPosition[0], bounds[1] + camPosition[1], bounds[3] + camPosition[1], attributesForCam);

            // Unlike levelAnimation, an unknown episode id falls through default and goes to
            // episode one.
            switch(ViewEpisodeSelect.nextEpisodeId){
                case 2:
                    ViewLevelSelectEpisodeTwo.addLevelArea(newArea);
                    break;
                case 3:
                    ViewLevelSelectEpisodeThree.addLevelArea(newArea);
                    break;
                default:
                    ViewLevelSelectEpisodeOne.addLevelArea(newArea);
                    break;
            }
        } else if(name.contains("RollerCoaster".toUpperCase(Locale.ENGLISH))){
            // The coaster's track comes from the layer's vertex and edge tuples, parsed the same
            // way as in the testConvex case.
            String[] vertices = Utility.splitString((String) layerData.get("vertices"), "),(");
            vertices = Utility.cleanTuples(vertices);
            String[] edges = Utility.splitString((String) layerData.get("edges"), "),(");
            edges = Utility.cleanTuples(edges);
            float verticesValues[][] = Utility.toVertexArray(vertices, edges);
            // The coaster receives the original-case name, the layer position, the parsed vertex
            // table and the attributes. It joins gameObjects as well as orderedEntities.
            RollerCoaster rollerCoaster = new RollerCoaster(mapStrID, camPosition, verticesValues, attributesForCam);
            // The coaster is registered under the original-case layer name, which is the name
            // CoasterCar entities give in belongsTo. This registration must happen before any car
            // reaches createEntity(PolygonMap, Entity), or the car's lookup finds nothing.
            String actualName = (String) layerData.get("name");

            map.orderedEntities.add(rollerCoaster);
            map.gameObjects.add(rollerCoaster);
            PolygonMap.namedEntities.put(actualName, rollerCoaster);
            rollerCoaster.name = actualName;
        } else if (type.equalsIgnoreCase("CAMNODE")) {
            if (name.contains("TeleportNode".toUpperCase(Locale.ENGLISH))) {
                CameraController.addTeleportNode(camPosition, layerData);
            } else if (name.contains("LevelSelectNode".toUpperCase(Locale.ENGLISH))) {
                CameraController.addLevelSelectNode(camPosition, layerData);
            } else{
                CameraController.addCamNode(camPosition, layerData);
            }
        } else if (type.equalsIgnoreCase("CAMRECT")) {
            // A CAMRECT layer hands its position and record to CameraController as parent bounds.
            // It adds nothing to orderedEntities.
            CameraController.assignParentBounds(camPosition, layerData);
        }
        else if (name.contains("Switch".toUpperCase(Locale.ENGLISH))) {
            SoundManager.loadLeverSound();
            // actorAttributes is required: trim is called without a null check. It is a
            // |-separated list of rule tuples, one SwitchRule per tuple, so 'A,p,1,0|B,q,0,1'
            // makes two rules.
            String targetsTuples = ((String) (attributesForCam.get("actorAttributes"))).trim();
            String[] actorDetails = Utility.splitString(targetsTuples, "|");
            // rules has one slot per tuple and is handed to the switch whole by setRules below.
            SwitchRule[] rules = new SwitchRule[actorDetails.length];
            BitmapCacher.loadSwitch();

            if (name.equalsIgnoreCase("SwitchOnCollision")) {
                Debug.log("ROTATION " + camRotation);
            }

            Switch newSwitch;
            // The mode code comes from the first name fragment that matches, in the order written,
            // so a longer name must be tested before any shorter name inside it.
            // SwitchInvisibleTimer is tested before SwitchInvisible and gets 10, and
            // SwitchInvisibleOnce and SwitchInvisibleOnCollision are also tested first. A switch
            // named Switch_7 matches none of them and gets the fallback 3. Every form receives x,
            // y, camRotation[2] and the attributes.
            if (name.contains("SwitchOnCollision".toUpperCase(Locale.ENGLISH))) {
                newSwitch = new Switch(camPosition[0], camPosition[1], 1, camRotation[2], attributesForCam);
            } else if (name.contains("SwitchToggleOnCollision".toUpperCase(Locale.ENGLISH))) {
                newSwitch = new Switch(camPosition[0], camPosition[1], 2, camRotation[2], attributesForCam);
            } else if (name.contains("SwitchInvisibleOnCollision".toUpperCase(Locale.ENGLISH))) {
                newSwitch = new Switch(camPosition[0], camPosition[1], 5, camRotation[2], attributesForCam);
            } else if (name.contains("SwitchOnce".toUpperCase(Locale.ENGLISH))) {
                newSwitch = new Switch(camPosition[0], camPosition[1], 7, camRotation[2], attributesForCam);
            } else if(name.contains("SwitchInvisibleOnce".toUpperCase(Locale.ENGLISH))) {
                newSwitch = new Switch(camPosition[0], camPosition[1], 6, camRotation[2], attributesForCam);
            } else if(name.contains("SwitchActionOnce".toUpperCase(Locale.ENGLISH))) {
                newSwitch = new Switch(camPosition[0], camPosition[1], 8, camRotation[2], attributesForCam);
            } else if(name.contains("SwitchInvisibleTimer".toUpperCase(Locale.ENGLISH))) {
                newSwitch = new Switch(camPosition[0], camPosition[1], 10, camRotation[2], attributesForCam);
            } else if(name.contains("SwitchInvisible".toUpperCase(Locale.ENGLISH))) {
                newSwitch = new Switch(camPosition[0], camPosition[1], 4, camRotation[2], attributesForCam);
            } else if(name.contains("SwitchCheckPoint".toUpperCase(Locale.ENGLISH))) {
                newSwitch = new Switch(camPosition[0], camPosition[1], 9, camRotation[2], attributesForCam);
            } else if(name.contains("SwitchActionPressPaintInvisible".toUpperCase(Locale.ENGLISH))){
                newSwitch = new Switch(camPosition[0], camPosition[1], 11, camRotation[2], attributesForCam);
            } else {
                newSwitch = new Switch(camPosition[0], camPosition[1], 3,  camRotation[2], attributesForCam);
            }

            // The switch joins both lists and is registered under its original-case name, and that
            // name is copied onto the object before setParentName reads the attributes.
            map.orderedEntities.add(newSwitch);
            map.gameObjects.add(newSwitch);
            PolygonMap.namedEntities.put(mapStrID, newSwitch);
            newSwitch.name = mapStrID;
            newSwitch.setParentName(attributesForCam);
            // Here belongsTo is one owner name, looked up without splitting on commas. When it is
            // absent or unknown, entity stays null and all owner wiring below is skipped. The
            // rules are still built.
            String str = (String) (attributesForCam.get("belongsTo"));
            Entity entity =  (Entity) (PolygonMap.namedEntities.get(str));
            Debug.log("switch belongsto: " + str + " entity: "+ entity);
            for (int i = 0; i < actorDetails.length; i++) {
                Debug.log("Switch actorTuple: " + actorDetails[i]);
            }
            for (int i = 0; i < actorDetails.length; i++) {
                // Each tuple needs at least four comma-separated fields: target, property, on
                // value and off value. Fewer fields make the index reads throw
                // ArrayIndexOutOfBoundsException. For 'Door1, positionY, 10, 0' the rule targets
                // Door1's positionY, with on value 10 and off value 0, all trimmed.
                String[] temp = actorDetails[i].split(",");
                for (int j = 0; j < temp.length; j++) {
                    rules[i] = new SwitchRule();
                    rules[i].setTargetKey(temp[0].trim());
                    rules[i].setPropertyName(temp[1].trim());
                    String onState = temp[2].trim();
                    String offState = temp[3].trim();
                    // -999 marks a state the switch does not care about
                    if (onState.equalsIgnoreCase("DONT_CARE")) {
                        rules[i].setOnValue(-999);
                    } else {
                        // An on or off field that is neither DONT_CARE nor numeric makes
                        // Float.parseFloat throw NumberFormatException, and the switch is left
                        // half built.
                        rules[i].setOnValue(Float.parseFloat(onState));
                    }
                    if (offState.equalsIgnoreCase("DONT_CARE")) {
                        rules[i].setOffValue(-999);
                    } else {
                        rules[i].setOffValue(Float.parseFloat(offState));
                    }

                    // When there is an owner, its ID picks extra wiring. An owner whose ID is 493
                    // is cast to RewardBasket, and the basket and switch each get a reference to
                    // the other. An owner whose ID is 358 is cast to Checkpoint and given this
                    // switch as its linkedSwitch.
                    if (entity != null) {
                        if (entity.ID == 493) {
                            ((RewardBasket) entity).rewardSwitch = newSwitch;
                            newSwitch.rewardBasket = (RewardBasket) entity;
                            // For a basket, a positionX or positionY rule also places the basket's
                            // vfxAnchor from the rule's off value. The Y value is negated, so an
                            // off value of 40 on positionY puts vfxAnchor.y at -40, while
                            // positionX copies the value as it is. ensureAnchor is called before
                            // either write.
                            if (rules[i].getPropertyName().equalsIgnoreCase("positionX")) {
                                RewardBasket basket = (RewardBasket) entity;
                                basket.ensureAnchor();
                                basket.vfxAnchor.x = rules[i].getOffValue();
                            } else if (rules[i].getPropertyName().equalsIgnoreCase("positionY")) {
                                RewardBasket basket = (RewardBasket) entity;
                                basket.ensureAnchor();
                                basket.vfxAnchor.y = -(rules[i].getOffValue());
                            }
                        } else if (entity.ID == 358) {
                            ((Checkpoint) entity).linkedSwitch = newSwitch;
                        }
                    }
                }
            }
            // The rules are installed before setState(false), so the initial off state is set on a
            // switch that already has its rules.
            newSwitch.setRules(rules);
            newSwitch.setState(false);

        }
        else {
            name.contains("testBOUnds".toUpperCase(Locale.ENGLISH));
        }
        // keepAlive is applied to whatever is last in orderedEntities, which is the object this
        // call appended when its branch appends one. Either the keepAlive attribute or the text
        // ALIVE anywhere in the upper-cased layer name sets it.
        if (attributesForCam.containsKey("keepAlive") || name.contains("Alive".toUpperCase(Locale.ENGLISH))) {
            ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;


        }

        // The last entry is added to keepAliveEntities at most once, guarded by contains, and the
        // list is created on first use. Any exception thrown while reading the last entry is
        // caught and logged, not passed on to the caller.
        try {
            if (((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive) {
                if (PolygonMap.keepAliveEntities == null) {
                    PolygonMap.keepAliveEntities = new ArrayList<Entity>();
                }
                if (!PolygonMap.keepAliveEntities.contains(map.orderedEntities.get(map.orderedEntities.size() - 1))) {
                    PolygonMap.keepAliveEntities.add(map.orderedEntities.get(map.orderedEntities.size() - 1));
                }
            }
        } catch (Exception e) {
            Debug.log("last element is absent!!!");
        }
    }

    /**
     * Builds map entities from their definitions in the polygon map and hands new colliders to their owners.
     */
    @Override
    public void loadPolygonMapData(PolygonMap map, DictionaryKeyValue prop) {

        // varTypeO and varName start as the same record name. varTypeO is upper-cased below for
        // matching; varName keeps its case for namedEntities and for the entity's name.
        String varTypeO = (String) prop.get("name");
        String varName = (String) prop.get("name");
        // position, rotation, bounds and scale are parsed into float arrays. Branches index them
        // directly, most often position [0] to [2], rotation [2] and scale [0], so a record
        // missing a field its branch reads fails at that read.
        float[] varPos = Utility.parseFloatArray((String) prop.get("position"));
        float[] varRot = Utility.parseFloatArray((String) prop.get("rotation"));

        float[] bounds = Utility.parseFloatArray((String) prop.get("bounds"));
        float[] scale = Utility.parseFloatArray((String) prop.get("scale"));

        // Attributes are key=value pairs separated by semicolons. Most branches call put, get or
        // containsKey on this dictionary without a null check, unlike the tint lookup just below.
        DictionaryKeyValue attributes = Utility.parseAttributes(Utility.splitTokens((String) prop.get("attributes"), ";"), "=");
        float[] tint = null;
        // tintColor is a list of four floats read as red, green, blue and alpha. Without it the
        // tint is opaque white, 1, 1, 1, 1. Every branch that builds a Color reads four
        // components, so a tintColor with three values fails there.
        if (attributes != null && attributes.get("tintColor") != null) {
            String tintName = (String) attributes.get("tintColor");
            tint = Utility.parseFloatArray(tintName);
        } else {
            tint = new float[]{1, 1, 1, 1};
        }

        varTypeO = varTypeO.toUpperCase(Locale.ENGLISH);
        // Every test is a substring test on the whole upper-cased name, so order decides which
        // branch wins. A name containing ENEMY goes to the enemy builder before all other tests.
        // Later tests put longer names ahead of shorter names they contain, such as
        // LavaRisingLower before LavaRising and CheckPointInvisible before CheckPoint.
        if (varTypeO.contains("Enemy".toUpperCase(Locale.ENGLISH))) {  //ENEMIES
            // Both loading flags are raised before the enemy is built, and endEnemyLoading runs
            // after it, so the flags surround every bitmap load done inside createEntity. The
            // return skips the keepAlive tail of this method; createEntity does its own keepAlive
            // handling.
            Bitmap.loadingEnemy = true;
            Bitmap.loadingEnemyAtlas = true;
            // Position, rotation and scale are passed into createEntity's position, bounds and
            // rotation parameters in that order. Inside it, the array named bounds therefore holds
            // this record's rotation, and the array named rotation holds its scale.
            createEntity(map, varTypeO, varName, varPos, varRot, scale, attributes, tint);
            Bitmap.endEnemyLoading();
            return;

        } else if (varTypeO.contains("CannonPlayerPathInput".toUpperCase(Locale.ENGLISH))) {
            // The z rotation is written into the attributes as text before construction, so the
            // Cannon receives its angle through the dictionary rather than as an argument. Code 5
            // picks this cannon kind, and the tint is passed as a Color.
            attributes.put("rotation", "" + varRot[2]);
            BitmapCacher.loadCannon();
            Entity ent = new Cannon(varName, varPos[0], varPos[1], attributes, 5, new Color(tint[0], tint[1], tint[2], tint[3]));
            // This is the registration pattern most branches repeat: append to orderedEntities
            // and, for interactive objects, gameObjects; store in namedEntities under the
            // original-case name; copy that name onto the object; then let setParentName read the
            // attributes.
            map.orderedEntities.add(ent);
            map.gameObjects.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);


        } else if (varTypeO.contains("Player".toUpperCase(Locale.ENGLISH))) {
            // The single shared player object is reset and re-initialized rather than created
            // anew. setSpawnPosition takes position x and y, and position.y is then overwritten
            // with the record's third position value.
            ViewGameplay.player.reset();
            ViewGameplay.player.initialize();

            ViewGameplay.player.setSpawnPosition(varPos[0], varPos[1]);
            ViewGameplay.player.position.y = varPos[2];

            // Skins other than CLASSIC start 20 units further left: a position.x of 400 becomes
            // 380. The spawn position set above is not changed by this shift.
            if (LevelInfo.getSkin() != Player.Skin.CLASSIC) {
                ViewGameplay.player.position.x -= 20;
            }

            // scale[0], passed through Utility.roundToInt, chooses the player's initial state
            // number, so the map stores that state in the record's scale field.
            int stateNum = Utility.roundToInt(scale[0]);
            ViewGameplay.player.setInitialState(stateNum);

            // The player joins gameObjects before orderedEntities and is registered under its
            // record name, so paths and switches can name it.
            map.gameObjects.add(ViewGameplay.player);
            map.orderedEntities.add(ViewGameplay.player);

            PolygonMap.namedEntities.put(varName, ViewGameplay.player);
            ViewGameplay.player.name = varName;
            // belongsTo, when present, is copied straight into parentName instead of going through
            // setParentName.
            if (attributes.containsKey("belongsTo")) {
                ViewGameplay.player.parentName = (String) attributes.get("belongsTo");
            }

            MapScroller.setTarget(ViewGameplay.player);


            // When Player.hasBubbles is set, a bubble generator that follows the player is created
            // at the spawn point and appended after the player. It becomes the last entry of
            // orderedEntities.
            if (Player.hasBubbles) {
                Player.bubbleGenerator = new PlayerBubbleGenerator(varPos[0], varPos[1], ViewGameplay.player);
                map.orderedEntities.add(Player.bubbleGenerator);
            }

            if (tint != null) {
                ViewGameplay.player.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
            }
            PlayerInput.resetInputFlags();

            // The player takes the current maxIndex and two index values are reserved: with
            // maxIndex 40 the player gets 40 and maxIndex becomes 42.
            ViewGameplay.player.index = Entity.maxIndex;
            Entity.maxIndex += 2;
            // onSpawn runs last, after position, state, lists, tint, input flags and index have
            // all been set.
            ViewGameplay.player.onSpawn();

        } else if (varTypeO.contains("RunningBull".toUpperCase(Locale.ENGLISH))) {
            // The static runningBull flag is set before reset and initialize run. Compared with
            // the Player branch, this form has no skin offset, no bubble generator, no index
            // change and no onSpawn call.
            Player.runningBull = true;
            ViewGameplay.player.reset();
            ViewGameplay.player.initialize();

            ViewGameplay.player.setSpawnPosition(varPos[0], varPos[1]);
            ViewGameplay.player.position.y = varPos[2];


            int stateNum = Utility.roundToInt(scale[0]);
            ViewGameplay.player.setInitialState(stateNum);

            map.gameObjects.add(ViewGameplay.player);
            map.orderedEntities.add(ViewGameplay.player);

            PolygonMap.namedEntities.put(varName, ViewGameplay.player);
            ViewGameplay.player.name = varName;
            if (attributes.containsKey("belongsTo")) {
                ViewGameplay.player.parentName = (String) attributes.get("belongsTo");
            }

            MapScroller.setTarget(ViewGameplay.player);
            if (tint != null) {
                ViewGameplay.player.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
            }
            PlayerInput.resetInputFlags();


        } else if (varTypeO.contains("AvoidingFish".toUpperCase(Locale.ENGLISH))) {

            // the shared fish animation is created only once
            if (BitmapCacher.fishyAtlas == null && BitmapCacher.fishyJson == null) {
                // The guard checks both the fishy atlas and its JSON. After the first load, later
                // AvoidingFish records reuse the same ViewGameplay.avoidingFishAnimation, which is
                // started on the AVOID_FISH_ANIM animation.
                BitmapCacher.loadFishy();

                SpineSkeleton rtSpineSkeleton = new SpineSkeleton(null, BitmapCacher.fishyAtlas, BitmapCacher.fishyJson);
                ViewGameplay.avoidingFishAnimation = new SkeletonAnimation(null, rtSpineSkeleton);
                ViewGameplay.avoidingFishAnimation.play(Constants.AVOID_FISH_ANIM, true, -1);
            }
            // AvoidingFish receives its scale only through the attribute dictionary, as the text
            // form of scale[0]; a scale of 1.5 is stored as "1.5".
            String sc = "" + scale[0];
            attributes.put("scale", sc);
            Entity entity = new AvoidingFish(varPos[0], varPos[1], attributes);
            map.orderedEntities.add(entity);
            map.gameObjects.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);

            entity.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("CameraAttractor".toUpperCase(Locale.ENGLISH))) {
            // Camera attractors join orderedEntities only, not gameObjects, and take no tint.
            Entity ent = new CameraTargetObject(varPos[0], varPos[1], attributes);
            map.orderedEntities.add(ent);
            ent.name = varName;
            PolygonMap.namedEntities.put(varName, ent);
            ent.setParentName(attributes);
        } else if (varTypeO.contains("LavaStatic".toUpperCase(Locale.ENGLISH))) {
            // LavaStatic loads its splash bitmaps as well. Its constructor takes only the
            // position.
            BitmapCacher.loadLavaStatic();
            BitmapCacher.loadLavaSplash();
            Entity entity = new LavaStatic(varPos[0], varPos[1]);
            map.orderedEntities.add(entity);
            map.gameObjects.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("cashewBomb".toUpperCase(Locale.ENGLISH))) {
            // All fruit-and-bomb hazards share FruitAndFallingBombs, and the number passed picks
            // the variant. The codes are: cashew 1; guava, nut, papaya, pineapple and watermelon 2
            // to 6; cave spike 8; coconut 9; ice spike 10; iron spike 11. Code 7 is not produced
            // in this method.
            BitmapCacher.loadBombs();

            Entity entity = new FruitAndFallingBombs(varPos[0], varPos[1], 1, attributes);
            map.gameObjects.add(entity);
            map.orderedEntities.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);


        } else if (varTypeO.contains("guavaBomb".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBombs();

            Entity entity = new FruitAndFallingBombs(varPos[0], varPos[1], 2, attributes);
            map.gameObjects.add(entity);
            map.orderedEntities.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);


        } else if (varTypeO.contains("nutBomb".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBombs();

            Entity entity = new FruitAndFallingBombs(varPos[0], varPos[1], 3, attributes);
            map.gameObjects.add(entity);
            map.orderedEntities.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);


        } else if (varTypeO.contains("papayaFalling".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBombs();

            Entity entity = new FruitAndFallingBombs(varPos[0], varPos[1], 4, attributes);
            map.gameObjects.add(entity);
            map.orderedEntities.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);


        } else if (varTypeO.contains("pineappleFalling".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBombs();

            Entity entity = new FruitAndFallingBombs(varPos[0], varPos[1], 5, attributes);
            map.gameObjects.add(entity);
            map.orderedEntities.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);


        } else if (varTypeO.contains("watermellonFalling".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBombs();

            Entity entity = new FruitAndFallingBombs(varPos[0], varPos[1], 6, attributes);
            map.gameObjects.add(entity);
            map.orderedEntities.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);


        } else if (varTypeO.contains("caveSpikeFalling".toUpperCase(Locale.ENGLISH))) {
            // The falling spike and coconut variants load the falling-spike bitmaps instead of the
            // bomb bitmaps used by the fruit bombs.
            BitmapCacher.loadFallingSpikes();

            Entity entity = new FruitAndFallingBombs(varPos[0], varPos[1], 8, attributes);
            map.gameObjects.add(entity);
            map.orderedEntities.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);


        } else if (varTypeO.contains("coconutFalling".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadFallingSpikes();

            Entity entity = new FruitAndFallingBombs(varPos[0], varPos[1], 9, attributes);
            map.gameObjects.add(entity);
            map.orderedEntities.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);


        } else if (varTypeO.contains("ironSpikeFalling".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadFallingSpikes();

            Entity entity = new FruitAndFallingBombs(varPos[0], varPos[1], 11, attributes);
            map.gameObjects.add(entity);
            map.orderedEntities.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);


        } else if (varTypeO.contains("iceSpikeFalling".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadFallingSpikes();

            Entity entity = new FruitAndFallingBombs(varPos[0], varPos[1], 10, attributes);
            map.gameObjects.add(entity);
            map.orderedEntities.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);


        } else if (varTypeO.contains("LavaRisingLower".toUpperCase(Locale.ENGLISH))) {
            // This branch must stay ahead of the LavaRising test, because LAVARISINGLOWER contains
            // LAVARISING.
            BitmapCacher.loadLavaRisingLower();

            Entity entity = new LavaRisingLower(varPos[0], varPos[1], attributes);
            // LavaRisingLower joins gameObjects before orderedEntities. The order of the two list
            // appends differs from branch to branch here.
            map.gameObjects.add(entity);
            map.orderedEntities.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("LavaRising".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadLavaRising();
            BitmapCacher.loadLavaSplash();

            // LavaOrSandRising serves both liquids. 0 selects lava here, and the SandRising branch
            // passes 1.
            Entity ent = new LavaOrSandRising(varPos[0], varPos[1], 0, attributes);
            map.orderedEntities.add(ent);
            map.gameObjects.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("LavaFloating".toUpperCase(Locale.ENGLISH))) {
            // isDecoration decides two things: which lava bitmap set is cached, and whether the
            // object joins gameObjects. A decorative pool is placed in orderedEntities only.
            // Bubble and splash bitmaps are loaded for both forms.
            if (!attributes.containsKey("isDecoration"))
                BitmapCacher.loadLavaRisingLower();
            else
                BitmapCacher.loadLavaRising();
            BitmapCacher.loadLavaBubbles();
            BitmapCacher.loadLavaSplash();
            BitmapCacher.loadLavaBubbles();

            // LavaFloating receives the whole position and scale arrays rather than single
            // coordinates.
            Entity ent = new LavaFloating(varPos, scale, attributes);
            map.orderedEntities.add(ent);
            if (!attributes.containsKey("isDecoration"))
                map.gameObjects.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("DecorationFishGroup".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadFish();

            // Fish groups are neither registered by name nor given a parent. They receive name,
            // position, scale, z rotation, bounds and attributes directly.
            Entity entity = new DecorationFishes(varName, varPos, scale, varRot[2], bounds, attributes);
            map.orderedEntities.add(entity);
            entity.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("SandRising".toUpperCase(Locale.ENGLISH))) {
            // Sand uses the same class as rising lava, with code 1.
            BitmapCacher.loadSandRising();

            Entity ent = new LavaOrSandRising(varPos[0], varPos[1], 1, attributes);
            map.orderedEntities.add(ent);
            map.gameObjects.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("CoconutTree".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadCoconutTree();

            // Coconut trees, leaves, bushes, clouds, the temple and the animated plants all join
            // orderedEntities but not gameObjects, and are registered by name.
            Entity ent = new DecorationCoconutTree(varPos, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("LavaMountain1".toUpperCase(Locale.ENGLISH))) {
            // LavaMountain1 and LavaMountain2 share one class and differ only in the index passed,
            // 0 and 1. Neither is registered in namedEntities.
            BitmapCacher.loadLavaMountain();

            Entity entity = new DecorationLavaMountain(varName, varPos, 0, bounds, scale, varRot[2], attributes);
            map.orderedEntities.add(entity);
            entity.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("LavaMountain2".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadLavaMountain();

            Entity entity = new DecorationLavaMountain(varName, varPos, 1, bounds, scale, varRot[2], attributes);
            map.orderedEntities.add(entity);
            entity.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("Leaf01".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadLeaf01();

            // Leaf01 to Leaf04 map to indices 1 to 4, and each loads its own leaf bitmap before
            // construction.
            Entity ent = new DecorationLeaf(varPos, 1, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("Leaf02".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadLeaf02();

            Entity ent = new DecorationLeaf(varPos, 2, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("Leaf03".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadLeaf03();

            Entity ent = new DecorationLeaf(varPos, 3, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("Leaf04".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadLeaf04();

            Entity ent = new DecorationLeaf(varPos, 4, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("Bush".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBush();

            Entity ent = new DecorationBush(varPos[0], varPos[1], scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("BlueCloud1".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBlueClouds();

            // Clouds use indices 1 and 2 for the blue pair and 3 and 4 for the gold pair. Each
            // pair shares one bitmap load.
            Entity ent = new DecorationClouds(varPos[0], varPos[1], 1, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("BlueCloud2".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBlueClouds();

            Entity ent = new DecorationClouds(varPos[0], varPos[1], 2, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("GoldCloud1".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadGoldClouds();

            Entity ent = new DecorationClouds(varPos[0], varPos[1], 3, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("GoldCloud2".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadGoldClouds();

            Entity ent = new DecorationClouds(varPos[0], varPos[1], 4, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("FloatingTemple".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadFloatingTemple();

            Entity ent = new DecorationSkyTemple(varPos[0], varPos[1]);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("WaterPlant01".toUpperCase(Locale.ENGLISH))) {
            // AnimatedDecoration indices follow the tests in order: WaterPlant01 and WaterPlant2
            // to WaterPlant14 are 1 to 14, JunglePlant1 to 7 are 15 to 21, DesertGrass1 and 2 are
            // 22 and 23, and monsterFace is 24.
            BitmapCacher.loadPlant1();

            Entity ent = new AnimatedDecoration(varPos, 1, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("WaterPlant2".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPlant2();

            Entity ent = new AnimatedDecoration(varPos, 2, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("WaterPlant3".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPlant3();

            Entity ent = new AnimatedDecoration(varPos, 3, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("WaterPlant4".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPlant4();

            Entity ent = new AnimatedDecoration(varPos, 4, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("WaterPlant5".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPlant5();

            Entity ent = new AnimatedDecoration(varPos, 5, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("WaterPlant6".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPlant6();

            Entity ent = new AnimatedDecoration(varPos, 6, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("WaterPlant7".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPlant7();

            Entity ent = new AnimatedDecoration(varPos, 7, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("WaterPlant8".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPlant8();

            Entity ent = new AnimatedDecoration(varPos, 8, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("WaterPlant9".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPlant9();

            Entity ent = new AnimatedDecoration(varPos, 9, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("WaterPlant10".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPlant10();

            Entity ent = new AnimatedDecoration(varPos, 10, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("WaterPlant11".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPlant11();

            Entity ent = new AnimatedDecoration(varPos, 11, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("WaterPlant12".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPlant12();

            Entity ent = new AnimatedDecoration(varPos, 12, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("WaterPlant13".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPlant13();

            Entity ent = new AnimatedDecoration(varPos, 13, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("WaterPlant14".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPlant14();

            Entity ent = new AnimatedDecoration(varPos, 14, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("JunglePlant1".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadJungleObjects();

            Entity ent = new AnimatedDecoration(varPos, 15, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("JunglePlant2".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadJungleObjects();

            Entity ent = new AnimatedDecoration(varPos, 16, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("JunglePlant3".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadJungleObjects();

            Entity ent = new AnimatedDecoration(varPos, 17, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("JunglePlant4".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadJungleObjects();

            Entity ent = new AnimatedDecoration(varPos, 18, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("JunglePlant5".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadJungleObjects();

            Entity ent = new AnimatedDecoration(varPos, 19, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("JunglePlant6".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadJungleObjects();

            Entity ent = new AnimatedDecoration(varPos, 20, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("JunglePlant7".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadJungleObjects();

            Entity ent = new AnimatedDecoration(varPos, 21, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("DesertGrass1".toUpperCase(Locale.ENGLISH))) {
            // The two desert grasses share a bitmap load and use indices 22 and 23.
            BitmapCacher.loadDesertGrass();

            Entity ent = new AnimatedDecoration(varPos, 22, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("DesertGrass2".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadDesertGrass();

            Entity ent = new AnimatedDecoration(varPos, 23, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("monsterFace".toUpperCase(Locale.ENGLISH))) {
            // monsterFace is the last AnimatedDecoration kind, index 24, with its own bitmap.
            BitmapCacher.loadMonsterFace();

            Entity ent = new AnimatedDecoration(varPos, 24, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("cableCartPlatform".toUpperCase(Locale.ENGLISH))
                || varTypeO.contains("cableCartPlatorm".toUpperCase(Locale.ENGLISH))) {
            // Both spellings, cableCartPlatform and cableCartPlatorm, reach this branch. Moving
            // platforms go into extraGameObjects as well as gameObjects and orderedEntities, and
            // position z is passed as a third coordinate.
            Entity platform = new PlatformCableCart(varPos[0], varPos[1], varPos[2], attributes);
            map.orderedEntities.add(platform);
            map.gameObjects.add(platform);
            PolygonMap.namedEntities.put(varName, platform);
            platform.name = varName;
            platform.setParentName(attributes);
            map.extraGameObjects.add(platform);
            platform.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("PathFollowPlatform".toUpperCase(Locale.ENGLISH))) {
            Entity platform = new PlatformPathFollowing(varPos[0], varPos[1], varPos[2], attributes);
            map.orderedEntities.add(platform);
            map.gameObjects.add(platform);
            map.extraGameObjects.add(platform);
            PolygonMap.namedEntities.put(varName, platform);
            platform.name = varName;
            platform.setParentName(attributes);
            platform.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("DescendingPlatform".toUpperCase(Locale.ENGLISH))) {
            // A descending platform gets no setParentName call, unlike most platforms here. The
            // debug check uses equalsIgnoreCase, so it still matches the upper-cased name.
            Entity platform = new PlatformDescending(varPos[0], varPos[1], attributes);
            if (varTypeO.equalsIgnoreCase("DescendingPlatform.005")) {
                Debug.log("PLATFORMMMMMM");
            }
            map.orderedEntities.add(platform);
            map.gameObjects.add(platform);
            map.extraGameObjects.add(platform);
            PolygonMap.namedEntities.put(varName, platform);
            platform.name = varName;
            platform.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("CloudPlatform".toUpperCase(Locale.ENGLISH))) {

            // The CloudPlatform family yields three kinds. CloudPlatformAngry gives PlatformCloud
            // mode 1, CloudPlatformBreaking gives PlatformCloud mode 0, and any other
            // CloudPlatform name gives a Spring of mode 2 with its own bitmap.
            Entity platform = null;
            if (varTypeO.contains("CloudPlatformAngry".toUpperCase(Locale.ENGLISH))) {
                platform = new PlatformCloud(varPos[0], varPos[1], 1, attributes);

            } else if (!varTypeO.contains("CloudPlatformBreaking".toUpperCase(Locale.ENGLISH))) {

                BitmapCacher.loadPlatformCloud();
                float angle = 0;
                // An x scale of zero or below mirrors the record, so the angle's sign is flipped.
                // Rotation 30 with scale -1 gives -30; with scale 1 it stays 30.
                if (scale[0] > 0) {
                    angle = varRot[2];
                } else {
                    angle = -varRot[2];
                }
                platform = new Spring(varPos[0], varPos[1], 2, angle, attributes);

            } else {
                platform = new PlatformCloud(varPos[0], varPos[1], 0, attributes);
            }
            map.orderedEntities.add(platform);
            map.gameObjects.add(platform);
            map.extraGameObjects.add(platform);
            PolygonMap.namedEntities.put(varName, platform);
            platform.name = varName;
            platform.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("SpikePlatform".toUpperCase(Locale.ENGLISH))) {
            // SpikePlatform uses PlatformEnemySpikes mode 0 with the scale array. Unlike the saw
            // blades below, it gets no setParentName call.
            PlatformEnemySpikes platform = new PlatformEnemySpikes(varPos[0], varPos[1], scale, 0, attributes);
            map.orderedEntities.add(platform);
            map.gameObjects.add(platform);
            PolygonMap.namedEntities.put(varName, platform);
            platform.name = varName;

            //pathtype
            String pathTypeValue = (String) attributes.getOrDefault("pathType", "loop");
            // pathType defaults to loop, which leaves the platform's own setting untouched.
            // pingPong sets 1 and once sets 2, compared without regard to case; any other text
            // also leaves the setting untouched.
            if (pathTypeValue.equalsIgnoreCase("pingPong")) {
                platform.setPathTime(1);
            } else if (pathTypeValue.equalsIgnoreCase("once")) {
                platform.setPathTime(2);
            }
            platform.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("saw_blade".toUpperCase(Locale.ENGLISH))) {
            PlatformEnemySpikes platform = null;
            // saw_bladeA and saw_bladeB select modes 1 and 2, and any other saw_blade name gets 3.
            // The same pathType rule as SpikePlatform follows.
            if (varTypeO.contains("saw_bladeA".toUpperCase(Locale.ENGLISH))) {
                platform = new PlatformEnemySpikes(varPos[0], varPos[1], scale, 1, attributes);
            } else if (varTypeO.contains("saw_bladeB".toUpperCase(Locale.ENGLISH))) {
                platform = new PlatformEnemySpikes(varPos[0], varPos[1], scale, 2, attributes);
            } else {
                platform = new PlatformEnemySpikes(varPos[0], varPos[1], scale, 3, attributes);
            }
            map.orderedEntities.add(platform);
            map.gameObjects.add(platform);
            PolygonMap.namedEntities.put(varName, platform);
            platform.name = varName;
            platform.setParentName(attributes);

            //pathtype
            String pathTypeValue = (String) attributes.getOrDefault("pathType", "loop");
            if (pathTypeValue.equalsIgnoreCase("pingPong")) {
                platform.setPathTime(1);
            } else if (pathTypeValue.equalsIgnoreCase("once")) {
                platform.setPathTime(2);
            }
            platform.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("CollapsingPlatform".toUpperCase(Locale.ENGLISH))) {
            Entity platform = null;
            // CollapsingPlatformBreak gives mode 1, CollapsingPlatformCrack mode 2, and other
            // names mode 3. These platforms get a name but are not put in namedEntities and have
            // no parent, so no path, switch or collider can find them by name.
            if (varTypeO.contains("CollapsingPlatformBreak".toUpperCase(Locale.ENGLISH))) {
                platform = new PlatformCollapsing(varPos[0], varPos[1], 1, attributes);
            } else if (varTypeO.contains("CollapsingPlatformCrack".toUpperCase(Locale.ENGLISH))) {
                platform = new PlatformCollapsing(varPos[0], varPos[1], 2, attributes);
            } else {
                platform = new PlatformCollapsing(varPos[0], varPos[1], 3, attributes);
            }
            platform.name = varName;
            map.orderedEntities.add(platform);
            map.gameObjects.add(platform);
            map.extraGameObjects.add(platform);
            platform.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("inOutPlatform".toUpperCase(Locale.ENGLISH))) {
            // In-out and lift platforms follow the usual platform pattern: orderedEntities,
            // gameObjects, extraGameObjects and namedEntities, with the parent set from the
            // attributes.
            BitmapCacher.loadInOutPlatform();

            Entity platform = new PlatformInOut(varPos[0], varPos[1], attributes);
            map.orderedEntities.add(platform);
            map.gameObjects.add(platform);
            map.extraGameObjects.add(platform);
            platform.setParentName(attributes);
            PolygonMap.namedEntities.put(varName, platform);
            platform.name = varName;
            platform.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("LiftPlatform".toUpperCase(Locale.ENGLISH))) {
            Entity platform = new PlatformLift(varPos[0], varPos[1], attributes);
            map.orderedEntities.add(platform);
            map.gameObjects.add(platform);
            map.extraGameObjects.add(platform);
            platform.setParentName(attributes);
            PolygonMap.namedEntities.put(varName, platform);
            platform.name = varName;
            platform.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("rewardBasket".toUpperCase(Locale.ENGLISH))) {
            // Baskets join orderedEntities but not gameObjects, and receive scale and bounds. The
            // switch code in initPolygonMap finds a basket through namedEntities by belongsTo and
            // wires it when the owner's ID is 493, so the basket has to be registered before that
            // switch layer is read.
            Entity basket = new RewardBasket(varPos[0], varPos[1], scale, bounds, attributes);
            map.orderedEntities.add(basket);
            PolygonMap.namedEntities.put(varName, basket);
            basket.name = varName;
            basket.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("FireFly".toUpperCase(Locale.ENGLISH))) {
            // fireflies are not created
        } else if (varTypeO.contains("FruitBanana".toUpperCase(Locale.ENGLISH))) {
            // Every fruit adds to the static Fruit.pickupCount as it is built. Single fruits add
            // 1, MultiFruit adds 10, BigTreasure 50 and smallTreasure 20, so a map with three
            // bananas and one MultiFruit raises it by 13. Nothing in this class resets the
            // counter.
            Fruit.pickupCount++;

            // Fruit kinds map to type codes 0 to 8 in test order: banana 0, cherry 1, grapes 2,
            // mango 3, pineapple 4, strawberry 5, watermelon 6, random 7 and MultiFruit 8.
            Entity entity = new Fruit(varPos[0], varPos[1], 0, attributes);
            map.orderedEntities.add(entity);
            map.gameObjects.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("FruitCherry".toUpperCase(Locale.ENGLISH))) {
            Fruit.pickupCount++;

            Entity entity = new Fruit(varPos[0], varPos[1], 1, attributes);
            map.orderedEntities.add(entity);
            map.gameObjects.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("FruitGrapes".toUpperCase(Locale.ENGLISH))) {
            Fruit.pickupCount++;

            Entity entity = new Fruit(varPos[0], varPos[1], 2, attributes);
            map.orderedEntities.add(entity);
            map.gameObjects.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("FruitFallingGrapes".toUpperCase(Locale.ENGLISH))) {
            Fruit.pickupCount++;
            // FruitFallingGrapes builds a FruitFalling with code 7 and no attribute dictionary.
            // Its name does not contain FRUITGRAPES, so the grapes test above does not claim it.
            Entity entity = new FruitFalling(varPos[0], varPos[1], 7);
            map.orderedEntities.add(entity);
            map.gameObjects.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("FruitMango".toUpperCase(Locale.ENGLISH))) {
            Fruit.pickupCount++;

            Entity entity = new Fruit(varPos[0], varPos[1], 3, attributes);
            map.orderedEntities.add(entity);
            map.gameObjects.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);
            entity.setParentName(attributes);
            entity.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("FruitPineapple".toUpperCase(Locale.ENGLISH))) {
            Fruit.pickupCount++;

            Entity entity = new Fruit(varPos[0], varPos[1], 4, attributes);
            map.orderedEntities.add(entity);
            map.gameObjects.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("FruitStrawberry".toUpperCase(Locale.ENGLISH))) {
            Fruit.pickupCount++;


            Entity entity = new Fruit(varPos[0], varPos[1], 5, attributes);
            map.orderedEntities.add(entity);
            map.gameObjects.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("FruitWatermelon".toUpperCase(Locale.ENGLISH))) {
            Fruit.pickupCount++;

            Entity entity = new Fruit(varPos[0], varPos[1], 6, attributes);
            map.orderedEntities.add(entity);
            map.gameObjects.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("FruitRandom".toUpperCase(Locale.ENGLISH))) {
            Fruit.pickupCount++;

            Entity entity = new Fruit(varPos[0], varPos[1], 7, attributes);
            map.orderedEntities.add(entity);
            map.gameObjects.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("MultiFruit".toUpperCase(Locale.ENGLISH))) {
            Fruit.pickupCount += 10;
            Entity entity = new Fruit(varPos[0], varPos[1], 8, attributes);
            map.orderedEntities.add(entity);
            map.gameObjects.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("BigTreasure".toUpperCase(Locale.ENGLISH))) {
            Fruit.pickupCount += 50;


            // Big and small treasure are PickUps of kinds 9 and 10, both with second argument 1,
            // and each carries a powerUpName that matches its record fragment.
            PickUps token = new PickUps((varPos[0]), (varPos[1]), 9, 1, attributes);
            token.powerUpName = "BigTreasure";
            map.orderedEntities.add(token);
            map.gameObjects.add(token);
            PolygonMap.namedEntities.put(varName, token);
            token.name = varName;
            token.setParentName(attributes);
            token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("smallTreasure".toUpperCase(Locale.ENGLISH))) {
            Fruit.pickupCount += 20;

            PickUps token = new PickUps((varPos[0]), (varPos[1]), 10, 1, attributes);
            token.powerUpName = "smallTreasure";
            map.orderedEntities.add(token);
            map.gameObjects.add(token);
            PolygonMap.namedEntities.put(varName, token);
            token.name = varName;
            token.setParentName(attributes);
            token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("CannonWithPath".toUpperCase(Locale.ENGLISH))) {

            // The cannon kinds differ only in the code passed: CannonWithPath 0,
            // UserRotateInputCannon 4, UserInputCannon 2, PathFollowingCannon 3,
            // PathFollowingAutoCannon 1, and CannonPlayerPathInput 5 above. Each writes its z
            // rotation into the attributes first and passes its tint through the constructor.
            attributes.put("rotation", "" + varRot[2]);

            BitmapCacher.loadCannon();
            Entity ent = new Cannon(varName, varPos[0], varPos[1], attributes, 0, new Color(tint[0], tint[1], tint[2], tint[3]));
            map.orderedEntities.add(ent);
            map.gameObjects.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);


        } else if (varTypeO.contains("UserRotateInputCannon".toUpperCase(Locale.ENGLISH))) {
            attributes.put("rotation", "" + varRot[2]);

            BitmapCacher.loadCannon();
            Entity ent = new Cannon(varName, varPos[0], varPos[1], attributes, 4, new Color(tint[0], tint[1], tint[2], tint[3]));
            map.orderedEntities.add(ent);
            map.gameObjects.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);


        } else if (varTypeO.contains("CastleEyes".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadCastleEyes();

            // CastleEyes receives the upper-cased type string, the position array and the scale,
            // but not the attributes.
            Entity ent = new CastleEyes(varTypeO, varPos, scale);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("cannonArrow".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.assignPickUpAssets();

            // The cannon arrow joins gameObjects but is neither registered by name nor tinted. It
            // gets position, rotation and bounds arrays whole.
            DecorationCannonArrow decorationCannonArrow = new DecorationCannonArrow(varName, varPos, varRot, bounds);
            map.orderedEntities.add(decorationCannonArrow);
            map.gameObjects.add(decorationCannonArrow);

        } else if (varTypeO.contains("UserInputCannon".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadCannon();

            attributes.put("rotation", "" + varRot[2]);
            Entity ent = new Cannon(varName, varPos[0], varPos[1], attributes, 2, new Color(tint[0], tint[1], tint[2], tint[3]));
            map.orderedEntities.add(ent);
            map.gameObjects.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
        } else if (varTypeO.contains("PathFollowingCannon".toUpperCase(Locale.ENGLISH))) {
            attributes.put("rotation", "" + varRot[2]);

            BitmapCacher.loadCannon();
            attributes.put("rotation", "" + varRot[2]);

            Entity ent = new Cannon(varName, varPos[0], varPos[1], attributes, 3, new Color(tint[0], tint[1], tint[2], tint[3]));
            map.orderedEntities.add(ent);
            map.gameObjects.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);

        } else if (varTypeO.contains("PathFollowingAutoCannon".toUpperCase(Locale.ENGLISH))) {
            attributes.put("rotation", "" + varRot[2]);

            BitmapCacher.loadCannon();
            attributes.put("rotation", "" + varRot[2]);

            Entity ent = new Cannon(varName, varPos[0], varPos[1], attributes, 1, new Color(tint[0], tint[1], tint[2], tint[3]));
            map.orderedEntities.add(ent);
            map.gameObjects.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);

        } else if (varTypeO.contains("Boulder".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBoulder();

            Entity boulder = new Boulder(varPos[0], varPos[1], scale, attributes);
            boulder.name = varName;
            map.orderedEntities.add(boulder);
            map.gameObjects.add(boulder);
            PolygonMap.namedEntities.put(varName, boulder);
            boulder.name = varName;
            boulder.setParentName(attributes);
            boulder.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("HeavyBox".toUpperCase(Locale.ENGLISH))) {
            // HeavyBox joins extraGameObjects like the platforms do, and takes only its position.
            Entity heavyBox = new HeavyBox(varPos[0], varPos[1]);
            map.orderedEntities.add(heavyBox);
            map.gameObjects.add(heavyBox);
            map.extraGameObjects.add(heavyBox);
            PolygonMap.namedEntities.put(varName, heavyBox);
            heavyBox.name = varName;

            heavyBox.setParentName(attributes);
            heavyBox.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("Brick".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadWall();

            // BrickWall receives the upper-cased type string as its first argument, while the
            // polygon-based wall in createEntity receives the polygon's name there.
            Entity ent = new BrickWall(varTypeO, varPos[0], varPos[1]);
            map.orderedEntities.add(ent);
            map.gameObjects.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("Sticky".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadSticky();

            // Sticky walls and tyres are Spring objects of modes 0 and 1. They use the same mirror
            // rule as the cloud spring: an x scale of zero or below negates the z rotation.
            Entity ent = new Spring(varPos[0], varPos[1], 0, scale[0] > 0 ? varRot[2] : -varRot[2], attributes);
            map.orderedEntities.add(ent);
            map.gameObjects.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("Tyre".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadTyre();

            Entity ent = new Spring(varPos[0], varPos[1], 1, scale[0] > 0 ? varRot[2] : -varRot[2], attributes);
            map.orderedEntities.add(ent);
            map.gameObjects.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (SwingObject.isSwingObjectName(varTypeO)) {
            BitmapCacher.loadSwing();

            // Swing objects are recognised and typed by SwingObject itself from the upper-cased
            // name, instead of by a literal test in this chain.
            int id = SwingObject.typeFromName(varTypeO);
            Entity ent = new SwingObject(varPos[0], varPos[1], id, attributes);
            map.orderedEntities.add(ent);
            map.gameObjects.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
            ent.setParentName(attributes);
        } else if (varTypeO.contains("smallStone".toUpperCase(Locale.ENGLISH))) {
            // Throwable pickups, which are smallStone, bigStone, boomerang and snowBall, are
            // PickUps of kind 0 with second argument 3. boomerang and snowBall reuse the
            // powerUpName smallStone. Each is flagged keepAlive, so the tail of this method adds
            // it to keepAliveEntities. parentEntityName copies parentName after setParentName has
            // filled it.
            PickUps token = new PickUps((varPos[0]), (varPos[1]), 0, 3, attributes);
            map.orderedEntities.add(token);
            map.gameObjects.add(token);
            token.powerUpName = "smallStone";
            PolygonMap.namedEntities.put(varName, token);
            token.name = varName;

            token.setParentName(attributes);
            token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

            ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;
            token.parentEntityName = token.parentName;
        } else if (varTypeO.contains("bigStone".toUpperCase(Locale.ENGLISH))) {
            PickUps token = new PickUps((varPos[0]), (varPos[1]), 0, 3, attributes);
            map.orderedEntities.add(token);
            map.gameObjects.add(token);
            token.powerUpName = "bigStone";
            PolygonMap.namedEntities.put(varName, token);
            token.name = varName;
            token.setParentName(attributes);
            token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

            ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;
            token.parentEntityName = token.parentName;
        } else if (varTypeO.contains("boomerang".toUpperCase(Locale.ENGLISH))) {
            // Of the throwables, only the boomerang loads its own bitmap before construction.
            BitmapCacher.loadBoomerang();
            PickUps token = new PickUps((varPos[0]), (varPos[1]), 0, 3, attributes);
            map.orderedEntities.add(token);
            map.gameObjects.add(token);
            token.powerUpName = "smallStone";
            PolygonMap.namedEntities.put(varName, token);
            token.name = varName;
            token.setParentName(attributes);
            token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

            ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;
            token.parentEntityName = token.parentName;
        } else if (varTypeO.contains("1UP".toUpperCase(Locale.ENGLISH))) {

            // Extra-life pickups use kinds 4 and 5 and, unlike the throwables, are not flagged
            // keepAlive here.
            PickUps token = new PickUps((varPos[0]), (varPos[1]), 4, 1, attributes);
            map.orderedEntities.add(token);
            map.gameObjects.add(token);
            token.powerUpName = "1UP";
            PolygonMap.namedEntities.put(varName, token);
            token.name = varName;
            token.setParentName(attributes);
            token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("2UP".toUpperCase(Locale.ENGLISH))) {

            PickUps token = new PickUps((varPos[0]), (varPos[1]), 5, 1, attributes);
            map.orderedEntities.add(token);
            map.gameObjects.add(token);
            token.powerUpName = "2UP";
            PolygonMap.namedEntities.put(varName, token);
            token.name = varName;
            token.setParentName(attributes);
            token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("snowBall".toUpperCase(Locale.ENGLISH))) {
            PickUps token = new PickUps((varPos[0]), (varPos[1]), 0, 3, attributes);
            map.orderedEntities.add(token);
            map.gameObjects.add(token);
            token.powerUpName = "smallStone";
            PolygonMap.namedEntities.put(varName, token);
            token.name = varName;
            token.setParentName(attributes);
            token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

            ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;
            token.parentEntityName = token.parentName;
        } else if (varTypeO.contains("Health".toUpperCase(Locale.ENGLISH))) {
            // While a sequence is active, health pickups are skipped entirely. This return also
            // bypasses the keepAlive tail.
            if (LevelInfo.sequenceActive) {
                return;
            }

            PickUps token = null;
            // Health kinds are SmallHealth 6 and MediumHealth 7. Any other name containing HEALTH
            // gets 8 with powerUpName BigHealth. All three are kept alive.
            if (varTypeO.contains("SmallHealth".toUpperCase(Locale.ENGLISH))) {
                token = new PickUps((varPos[0]), (varPos[1]), 6, 1, attributes);
                token.powerUpName = "SmallHealth";
            } else if (varTypeO.contains("MediumHealth".toUpperCase(Locale.ENGLISH))) {
                token = new PickUps((varPos[0]), (varPos[1]), 7, 1, attributes);
                token.powerUpName = "MediumHealth";
            } else {
                token = new PickUps((varPos[0]), (varPos[1]), 8, 1, attributes);
                token.powerUpName = "BigHealth";
            }
            map.orderedEntities.add(token);
            map.gameObjects.add(token);
            PolygonMap.namedEntities.put(varName, token);
            token.name = varName;

            token.setParentName(attributes);
            token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
            ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;
            token.parentEntityName = token.parentName;

        } else if (varTypeO.contains("genieFemale".toUpperCase(Locale.ENGLISH))) {
            // Ad-linked power-ups come in two forms. If ads are blocked, the build is ad-free, or
            // the record has no watchAd attribute, a PickUpEgg stands in. Otherwise the real
            // object is built and made to wait for its trigger. Both forms are flagged keepAlive.
            if (Game.adsBlocked || Game.adFreeBuild || attributes.get("watchAd") == null) {


                // The GenieFemale egg uses kind 14, the same kind genieKid uses further down.
                PickUpEgg token = new PickUpEgg(varPos[0], varPos[1], 14, 1, attributes);
                token.powerUpName = "GenieFemale";
                map.orderedEntities.add(token);
                map.gameObjects.add(token);
                PolygonMap.namedEntities.put(varName, token);
                token.name = varName;

                token.setParentName(attributes);
                token.parentEntityName = token.parentName;
                token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


                ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;
            } else {
                BitmapCacher.loadGenie();
                // The live genie is built with 1 as its third argument in both genie branches, so
                // male and female are not told apart here.
                Entity token = new Genie((varPos[0]), (varPos[1]), 1);
                // In this branch watchAd is always present, because the outer test sends records
                // without it to the egg form; waitingForTrigger is therefore always set.
                if (attributes.get("watchAd") != null) {
                    ((Genie) token).waitingForTrigger = true;
                }
                map.orderedEntities.add(token);
                map.gameObjects.add(token);
                PolygonMap.namedEntities.put(varName, token);
                token.name = varName;

                token.setParentName(attributes);
                token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
                ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;
            }

        } else if (varTypeO.contains("magnet".toUpperCase(Locale.ENGLISH))) {
            if (Game.adsBlocked || Game.adFreeBuild || attributes.get("watchAd") == null) {

                // The magnet egg uses kind 16. The live Magnet takes the attributes.
                PickUpEgg token = new PickUpEgg(varPos[0], varPos[1], 16, 1, attributes);
                map.orderedEntities.add(token);
                map.gameObjects.add(token);
                PolygonMap.namedEntities.put(varName, token);
                token.name = varName;
                token.powerUpName = "Magnet";
                token.setParentName(attributes);
                token.parentEntityName = token.parentName;

                token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
                ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;
            } else {

                Entity ent = new Magnet(varPos[0], varPos[1], attributes);
                map.orderedEntities.add(ent);
                map.gameObjects.add(ent);
                PolygonMap.namedEntities.put(varName, ent);
                ent.name = varName;

                ent.setParentName(attributes);
                ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

                ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;
            }

        } else if (varTypeO.contains("doubleFruits".toUpperCase(Locale.ENGLISH))) {
            if (Game.adsBlocked || Game.adFreeBuild || attributes.get("watchAd") == null) {

                // The doubleFruits egg uses kind 23.
                PickUpEgg token = new PickUpEgg(varPos[0], varPos[1], 23, 1, attributes);
                map.orderedEntities.add(token);
                map.gameObjects.add(token);
                PolygonMap.namedEntities.put(varName, token);
                token.powerUpName = "DoubleFruits";
                token.name = varName;
                token.setParentName(attributes);
                token.parentEntityName = token.parentName;

                token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
                ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;
            } else {
                Entity ent = new DoubleFruitsPowerUp(varPos[0], varPos[1], attributes);
                map.orderedEntities.add(ent);
                map.gameObjects.add(ent);
                PolygonMap.namedEntities.put(varName, ent);
                ent.name = varName;

                ent.setParentName(attributes);
                ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

                // Here keepAlive is set on the object directly rather than through the last list
                // entry; both refer to the same object, since it was just appended.
                ent.keepAlive = true;
            }

        } else if (varTypeO.contains("genieMale".toUpperCase(Locale.ENGLISH))) {
            if (Game.adsBlocked || Game.adFreeBuild || attributes.get("watchAd") == null) {
                // The genieMale egg uses kind 13.
                PickUpEgg token = new PickUpEgg(varPos[0], varPos[1], 13, 1, attributes);
                map.orderedEntities.add(token);
                map.gameObjects.add(token);
                PolygonMap.namedEntities.put(varName, token);
                token.name = varName;
                token.powerUpName = "GenieMale";
                token.setParentName(attributes);
                token.parentEntityName = token.parentName;
                token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
                ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;
            } else {

                BitmapCacher.loadGenie();

                Entity token = new Genie((varPos[0]), (varPos[1]), 1);
                if (attributes.get("watchAd") != null) {
                    ((Genie) token).waitingForTrigger = true;
                }
                map.orderedEntities.add(token);
                map.gameObjects.add(token);
                PolygonMap.namedEntities.put(varName, token);
                token.name = varName;

                token.setParentName(attributes);
                token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
                ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;

            }
        } else if (varTypeO.contains("glideleaf".toUpperCase(Locale.ENGLISH))) {
            // The remaining eggs have no live alternative and are always kept alive: glideleaf 17,
            // bullian 18, seaHorse 19, genieKid 14 and randomEgg 12.
            PickUpEgg token = new PickUpEgg(varPos[0], varPos[1], 17, 1, attributes);
            map.orderedEntities.add(token);
            map.gameObjects.add(token);
            token.powerUpName = "glideleaf";
            PolygonMap.namedEntities.put(varName, token);
            token.name = varName;
            token.setParentName(attributes);
            token.parentEntityName = token.parentName;
            token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
            ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;
        } else if (!(Game.adsBlocked || Game.adFreeBuild) && (varTypeO.contains("watchAd".toUpperCase(Locale.ENGLISH)))) {

            // A watchAd record is built only when ads are neither blocked nor excluded by the
            // build; otherwise the name falls through to later tests. The egg kind is 11 when ads
            // are neither disabled nor blocked, else 22. Its tint is fixed and ignores the map
            // value.
            BitmapCacher.loadWatchAdOld();
            PickUpEgg token = new PickUpEgg((varPos[0]), (varPos[1]), !Game.adsDisabled && !Game.adsBlocked ? 11 : 22, 1, attributes);

            token.name = varTypeO;

            map.orderedEntities.add(token);
            map.gameObjects.add(token);
            token.powerUpName = "watchAd";
            PolygonMap.namedEntities.put(varName, token);
            token.name = varName;
            token.setParentName(attributes);
            token.parentEntityName = token.parentName;
            token.tintColor = new Color(0.0F, 1.0F, 0.0F, 255.0F);
            ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;

        } else if (varTypeO.contains("bullian".toUpperCase(Locale.ENGLISH))) {
            PickUpEgg token = new PickUpEgg(varPos[0], varPos[1], 18, 1, attributes);
            map.orderedEntities.add(token);
            map.gameObjects.add(token);
            token.powerUpName = "bullian";
            PolygonMap.namedEntities.put(varName, token);
            token.name = varName;
            token.setParentName(attributes);
            token.parentEntityName = token.parentName;
            token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
            ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;
        } else if (varTypeO.contains("seaHorse".toUpperCase(Locale.ENGLISH))) {
            PickUpEgg token = new PickUpEgg(varPos[0], varPos[1], 19, 1, attributes);
            map.orderedEntities.add(token);
            map.gameObjects.add(token);
            token.powerUpName = "seaHorse";
            PolygonMap.namedEntities.put(varName, token);
            token.name = varName;
            token.setParentName(attributes);
            token.parentEntityName = token.parentName;
            token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
            ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;
        } else if (varTypeO.contains("genieKid".toUpperCase(Locale.ENGLISH))) {
            PickUpEgg token = new PickUpEgg(varPos[0], varPos[1], 14, 1, attributes);
            map.orderedEntities.add(token);
            map.gameObjects.add(token);
            token.powerUpName = "genieKid";
            PolygonMap.namedEntities.put(varName, token);
            token.name = varName;
            token.setParentName(attributes);
            token.parentEntityName = token.parentName;
            token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
            ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;
        } else if (varTypeO.contains("randomEgg".toUpperCase(Locale.ENGLISH))) {
            PickUpEgg token = new PickUpEgg(varPos[0], varPos[1], 12, 1, attributes);
            map.orderedEntities.add(token);
            map.gameObjects.add(token);
            PolygonMap.namedEntities.put(varName, token);
            token.name = varName;
            token.powerUpName = "randomEgg";
            token.setParentName(attributes);
            token.parentEntityName = token.parentName;
            token.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
            ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;
        } else if (varTypeO.contains("CrystleWingTreasure".toUpperCase(Locale.ENGLISH))) {
            // Treasure pickups use TreasurePickUps kinds 0 to 11 in test order:
            // CrystleWingTreasure 0, bigShellTreasure 1, bottleTreasure 2, TreasureCoin 3,
            // cupTreasure 4, gemTreasure 5, gemRingTreasure 6, goldBagTreasure 7, goldRingTreasure
            // 8, kingCoinTreasure 9, rainbowStoneTreasure 10 and TreasureShell 11. Unlike fruit,
            // they leave pickupCount unchanged.
            Entity coin = new TreasurePickUps((varPos[0]), (varPos[1]), 0, attributes);
            map.orderedEntities.add(coin);
            map.gameObjects.add(coin);
            PolygonMap.namedEntities.put(varName, coin);
            coin.name = varName;
            coin.setParentName(attributes);
            coin.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("bigShellTreasure".toUpperCase(Locale.ENGLISH))) {
            Entity coin = new TreasurePickUps((varPos[0]), (varPos[1]), 1, attributes);
            map.orderedEntities.add(coin);
            map.gameObjects.add(coin);
            PolygonMap.namedEntities.put(varName, coin);
            coin.name = varName;
            coin.setParentName(attributes);
            coin.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("bottleTreasure".toUpperCase(Locale.ENGLISH))) {
            // bottleTreasure is the one treasure whose tintColor is not set from the record.
            Entity coin = new TreasurePickUps((varPos[0]), (varPos[1]), 2, attributes);
            map.orderedEntities.add(coin);
            map.gameObjects.add(coin);
            PolygonMap.namedEntities.put(varName, coin);
            coin.name = varName;
            coin.setParentName(attributes);

        } else if (varTypeO.contains("TreasureCoin".toUpperCase(Locale.ENGLISH))) {
            Entity coin = new TreasurePickUps((varPos[0]), (varPos[1]), 3, attributes);
            map.orderedEntities.add(coin);
            map.gameObjects.add(coin);
            PolygonMap.namedEntities.put(varName, coin);
            coin.name = varName;
            coin.setParentName(attributes);
            coin.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("cupTreasure".toUpperCase(Locale.ENGLISH))) {
            Entity coin = new TreasurePickUps((varPos[0]), (varPos[1]), 4, attributes);
            map.orderedEntities.add(coin);
            map.gameObjects.add(coin);
            PolygonMap.namedEntities.put(varName, coin);
            coin.name = varName;
            coin.setParentName(attributes);
            coin.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("gemTreasure".toUpperCase(Locale.ENGLISH))) {
            Entity coin = new TreasurePickUps((varPos[0]), (varPos[1]), 5, attributes);
            map.orderedEntities.add(coin);
            map.gameObjects.add(coin);
            PolygonMap.namedEntities.put(varName, coin);
            coin.name = varName;
            coin.setParentName(attributes);
            coin.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("gemRingTreasure".toUpperCase(Locale.ENGLISH))) {
            Entity coin = new TreasurePickUps((varPos[0]), (varPos[1]), 6, attributes);
            map.orderedEntities.add(coin);
            map.gameObjects.add(coin);
            PolygonMap.namedEntities.put(varName, coin);
            coin.name = varName;
            coin.setParentName(attributes);
            coin.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("goldBagTreasure".toUpperCase(Locale.ENGLISH))) {
            Entity coin = new TreasurePickUps((varPos[0]), (varPos[1]), 7, attributes);
            map.orderedEntities.add(coin);
            map.gameObjects.add(coin);
            PolygonMap.namedEntities.put(varName, coin);
            coin.name = varName;
            coin.setParentName(attributes);
            coin.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("goldRingTreasure".toUpperCase(Locale.ENGLISH))) {
            Entity coin = new TreasurePickUps((varPos[0]), (varPos[1]), 8, attributes);
            map.orderedEntities.add(coin);
            map.gameObjects.add(coin);
            PolygonMap.namedEntities.put(varName, coin);
            coin.name = varName;
            coin.setParentName(attributes);
            coin.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("kingCoinTreasure".toUpperCase(Locale.ENGLISH))) {
            Entity coin = new TreasurePickUps((varPos[0]), (varPos[1]), 9, attributes);
            map.orderedEntities.add(coin);
            map.gameObjects.add(coin);
            PolygonMap.namedEntities.put(varName, coin);
            coin.name = varName;
            coin.setParentName(attributes);
            coin.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("rainbowStoneTreasure".toUpperCase(Locale.ENGLISH))) {
            Entity coin = new TreasurePickUps((varPos[0]), (varPos[1]), 10, attributes);
            map.orderedEntities.add(coin);
            map.gameObjects.add(coin);
            PolygonMap.namedEntities.put(varName, coin);
            coin.name = varName;

            coin.setParentName(attributes);
            coin.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("TreasureShell".toUpperCase(Locale.ENGLISH))) {
            Entity coin = new TreasurePickUps((varPos[0]), (varPos[1]), 11, attributes);
            map.orderedEntities.add(coin);
            map.gameObjects.add(coin);
            PolygonMap.namedEntities.put(varName, coin);
            coin.name = varName;
            coin.setParentName(attributes);
            coin.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("CheckPointInvisible".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadCheckpoint();

            // CheckPointInvisible must be tested before CheckPoint, which it contains. It passes 2
            // as an extra argument, while the plain checkpoint uses the constructor without one.
            // Checkpoints are registered by name, so a switch whose owner has ID 358 can be linked
            // to them.
            Entity portal = new Checkpoint(varPos[0], varPos[1], bounds, 2);
            map.orderedEntities.add(portal);
            map.gameObjects.add(portal);
            PolygonMap.namedEntities.put(varName, portal);
            portal.name = varName;
            portal.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("CheckPoint".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadCheckpoint();

            Entity portal = new Checkpoint(varPos[0], varPos[1], bounds);
            map.orderedEntities.add(portal);
            map.gameObjects.add(portal);
            PolygonMap.namedEntities.put(varName, portal);
            portal.name = varName;
            portal.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("single_spike".toUpperCase(Locale.ENGLISH))) {
            // Spike names are tested from specific to general. single_spike gets mode 1 with its
            // own bitmap; switch_spike gets mode 0 with skin 2 and bone activation; static_spike
            // gets mode 2; any remaining name containing SPIKE gets mode 0. SpikePlatform names
            // never get here, because an earlier test claims them.
            BitmapCacher.loadSpikeBitmap();

            Entity spike = new EnemyObjectSpike(varPos[0], varPos[1], varRot[2], scale, 1, attributes);
            map.orderedEntities.add(spike);
            map.gameObjects.add(spike);
            PolygonMap.namedEntities.put(varName, spike);
            spike.name = varName;
            spike.setParentName(attributes);
            spike.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("switch_spike".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadSpike();
            EnemyObjectSpike spike = new EnemyObjectSpike(varPos[0], varPos[1], varRot[2], scale, 0, attributes);
            // The skin index is set before activateBonesSpike runs.
            spike.skinIndex = 2;


            map.orderedEntities.add(spike);
            map.gameObjects.add(spike);
            PolygonMap.namedEntities.put(varName, spike);
            spike.name = varName;
            spike.activateBonesSpike();
            spike.setParentName(attributes);
            spike.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("static_spike".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadSpike();

            Entity spike = new EnemyObjectSpike(varPos[0], varPos[1], varRot[2], scale, 2, attributes);
            map.orderedEntities.add(spike);
            map.gameObjects.add(spike);
            PolygonMap.namedEntities.put(varName, spike);
            spike.name = varName;
            spike.setParentName(attributes);
            spike.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("spike".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadSpike();

            Entity spike = new EnemyObjectSpike(varPos[0], varPos[1], varRot[2], scale, 0, attributes);
            map.orderedEntities.add(spike);
            map.gameObjects.add(spike);
            PolygonMap.namedEntities.put(varName, spike);
            spike.name = varName;
            spike.setParentName(attributes);
            spike.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("pipeSmash".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadSmasher();

            // Smashers share one class, and the last argument picks the kind: ChainSmash 1,
            // pipeSmash 2, AxeSmash 3, crushSmash 4. Attributes come before scale and rotation in
            // this constructor.
            Entity smasher = new EnemyObjectSmasher(varPos[0], varPos[1], attributes, scale, varRot[2], 2);

            map.orderedEntities.add(smasher);
            map.gameObjects.add(smasher);

            PolygonMap.namedEntities.put(varName, smasher);
            smasher.name = varName;
            smasher.setParentName(attributes);
            smasher.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("ChainSmash".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadSmasher();

            Entity smasher = new EnemyObjectSmasher(varPos[0], varPos[1], attributes, scale, varRot[2], 1);

            map.orderedEntities.add(smasher);
            map.gameObjects.add(smasher);

            PolygonMap.namedEntities.put(varName, smasher);
            smasher.name = varName;
            smasher.setParentName(attributes);
            smasher.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("AxeSmash".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadSmasher();

            Entity smasher = new EnemyObjectSmasher(varPos[0], varPos[1], attributes, scale, varRot[2], 3);

            map.orderedEntities.add(smasher);
            map.gameObjects.add(smasher);

            PolygonMap.namedEntities.put(varName, smasher);
            smasher.name = varName;
            smasher.setParentName(attributes);
            smasher.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("crushSmash".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadSmasher();

            Entity smasher = new EnemyObjectSmasher(varPos[0], varPos[1], attributes, scale, varRot[2], 4);

            map.orderedEntities.add(smasher);
            map.gameObjects.add(smasher);

            PolygonMap.namedEntities.put(varName, smasher);
            smasher.name = varName;
            smasher.setParentName(attributes);
            smasher.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("emptyObject".toUpperCase(Locale.ENGLISH))) {
            // The bounds are parsed again from the same record field into a separate array for the
            // empty object.
            float[] bondingBoxAlign = Utility.parseFloatArray((String) prop.get("bounds"));
            EmptyObject portal = new EmptyObject(varPos[0], varPos[1], bondingBoxAlign, attributes);
            map.orderedEntities.add(portal);
            PolygonMap.namedEntities.put(varName, portal);
            portal.name = varName;
            portal.setParentName(attributes);

            // hand the bounds to the wizard boss if it is already created
            if (varTypeO.contains("wizardbounds".toUpperCase(Locale.ENGLISH))) {
                // The link is made only if the wizard was built first. The Wizard branch records
                // BossWizard.wizardName but does not look up bounds, so the wizard record has to
                // come before the wizardbounds record for the link to exist.
                String wizardName = BossWizard.wizardName;
                Entity wizard = (Entity) PolygonMap.namedEntities.get(wizardName);
                if (wizard != null) ((BossWizard) wizard).wizardBounds = portal;
            }


        } else if (varTypeO.contains("fallingBone".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadFallingBone();

            // Falling hazards use mode 0 for bone and mode 1 for rock, and each loads its own
            // bitmap set.
            Entity enemy = new EnemyObjectFalling(varPos[0], varPos[1], attributes, 0);

            map.orderedEntities.add(enemy);
            map.gameObjects.add(enemy);

            PolygonMap.namedEntities.put(varName, enemy);
            enemy.name = varName;
            enemy.setParentName(attributes);
            enemy.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("fallingRock".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadFallingRockBitmaps();

            Entity enemy = new EnemyObjectFalling(varPos[0], varPos[1], attributes, 1);

            map.orderedEntities.add(enemy);
            map.gameObjects.add(enemy);

            PolygonMap.namedEntities.put(varName, enemy);
            enemy.name = varName;
            enemy.setParentName(attributes);
            enemy.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("objectSpawner".toUpperCase(Locale.ENGLISH))) {
            // Object spawners receive scale, bounds and attributes, and join gameObjects.
            Entity spawner = new ObjectSpawner(varPos[0], varPos[1], scale, bounds, attributes);
            map.orderedEntities.add(spawner);
            map.gameObjects.add(spawner);

            PolygonMap.namedEntities.put(varName, spawner);
            spawner.name = varName;
            spawner.setParentName(attributes);

        } else if (varTypeO.contains("bubbles".toUpperCase(Locale.ENGLISH))) {
            // A map-placed bubble generator has no parent object, unlike those made by
            // addBubbleGenerator. It is added to orderedEntities only, is not registered, and
            // keeps only its tint.
            Entity spawner = new EnemyBubbleGenerator(varPos[0], varPos[1]);
            map.orderedEntities.add(spawner);

            spawner.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else {
            if (varTypeO.contains("FireFly".toUpperCase(Locale.ENGLISH))) {
                // fireflies are not created
            } else {
                // The tests continue here in the same first-match order. Bosses, doors, birds,
                // pointers, the shop and level clearers are all resolved in this inner chain.
                if (varTypeO.contains("SunSetBackground".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadSunset();
                    DecorationSunsetBackground layer1 = new DecorationSunsetBackground();
                    map.orderedEntities.add(layer1);

                } else if (varTypeO.contains("DarkUraka".toUpperCase(Locale.ENGLISH))) {
                    // DarkUraka is tested before Uraka, which it contains. Both load the shared
                    // player-and-enemy bitmap group after their own.
                    BitmapCacher.loadDarkUraka();

                    BitmapCacher.loadPlayerAndEnemyGroup();

                    Entity boss = new BossDarkUraka(varPos[0], varPos[1], attributes);
                    map.orderedEntities.add(boss);
                    map.gameObjects.add(boss);

                    PolygonMap.namedEntities.put(varName, boss);
                    boss.name = varName;
                    boss.setParentName(attributes);
                    boss.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

                } else if (varTypeO.contains("Uraka".toUpperCase(Locale.ENGLISH))) {

                    BitmapCacher.loadUraka();

                    BitmapCacher.loadPlayerAndEnemyGroup();

                    Entity boss = new BossUraka(varPos[0], varPos[1], attributes);
                    map.orderedEntities.add(boss);
                    map.gameObjects.add(boss);

                    PolygonMap.namedEntities.put(varName, boss);
                    boss.name = varName;
                    boss.setParentName(attributes);
                    boss.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

                } else if (varTypeO.contains("Wizard".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadWizard();
                    BitmapCacher.loadBombs();

                    // BossWizard takes only a position. Its record name is stored in the static
                    // BossWizard.wizardName so that a later wizardbounds empty object can find it.
                    Entity boss = new BossWizard(varPos[0], varPos[1]);
                    map.orderedEntities.add(boss);
                    map.gameObjects.add(boss);

                    PolygonMap.namedEntities.put(varName, boss);
                    BossWizard.wizardName = varName;

                    boss.name = varName;
                    boss.setParentName(attributes);
                    boss.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


                } else if (varTypeO.contains("BossShark".toUpperCase(Locale.ENGLISH))) {
                    // The shark boss also loads bomb and pufferfish bitmaps before construction.
                    BitmapCacher.loadShark();
                    BitmapCacher.loadBombs();
                    BitmapCacher.loadPufferfish();

                    Entity boss = new BossShark(varPos[0], varPos[1], attributes);
                    map.orderedEntities.add(boss);
                    map.gameObjects.add(boss);

                    PolygonMap.namedEntities.put(varName, boss);
                    boss.name = varName;

                    boss.setParentName(attributes);
                    boss.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
                } else if (varTypeO.contains("DragonBossChasing".toUpperCase(Locale.ENGLISH))) {
                    // DragonBossChasing must be tested before DragonBoss, which it contains. It
                    // passes mode 1 and the plain boss passes mode 0. Both load bomb and boulder
                    // bitmaps as well.
                    BitmapCacher.loadDragon();


                    BitmapCacher.loadBombs();
                    BitmapCacher.loadBoulder();

                    Entity boss = new BossDragon(varPos[0], varPos[1], 1, attributes);
                    map.orderedEntities.add(boss);
                    map.gameObjects.add(boss);


                    PolygonMap.namedEntities.put(varName, boss);
                    boss.name = varName;
                    boss.setParentName(attributes);
                    boss.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
                } else if (varTypeO.contains("DragonBoss".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadDragon();


                    BitmapCacher.loadBombs();
                    BitmapCacher.loadBoulder();

                    Entity boss = new BossDragon(varPos[0], varPos[1], 0, attributes);
                    map.orderedEntities.add(boss);
                    map.gameObjects.add(boss);

                    PolygonMap.namedEntities.put(varName, boss);
                    boss.name = varName;
                    boss.setParentName(attributes);
                    boss.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
                } else if (varTypeO.contains("Scaar".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadScaar();

                    Entity boss = new BossScaar(varPos[0], varPos[1], attributes);
                    map.orderedEntities.add(boss);
                    map.gameObjects.add(boss);

                    PolygonMap.namedEntities.put(varName, boss);
                    boss.name = varName;
                    boss.setParentName(attributes);
                    boss.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
                    // Scaar is added to keepAliveEntities whatever its attributes say, with the
                    // list created if it is still null.
                    if (PolygonMap.keepAliveEntities == null) {
                        PolygonMap.keepAliveEntities = new ArrayList<>();
                    }
                    PolygonMap.keepAliveEntities.add((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1));
                } else if (varTypeO.contains("Door".toUpperCase(Locale.ENGLISH))) {

                    // Doors get scale and bounds and join gameObjects, unlike the parrot and bird
                    // decorations after them, which join orderedEntities only.
                    Entity portal = new Door(varPos[0], varPos[1], scale, bounds, attributes);
                    map.orderedEntities.add(portal);
                    map.gameObjects.add(portal);

                    PolygonMap.namedEntities.put(varName, portal);
                    portal.name = varName;
                    portal.setParentName(attributes);
                    portal.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

                } else if (varTypeO.contains("parrot".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadParrot();

                    // The parrot loads its bitmap first and is registered by name, but does not
                    // join gameObjects.
                    Entity portal = new Parrot(varPos[0], varPos[1], attributes);
                    map.orderedEntities.add(portal);
                    PolygonMap.namedEntities.put(varName, portal);
                    portal.name = varName;
                    portal.setParentName(attributes);
                    portal.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
                } else if (varTypeO.contains("batStand".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadBat();

                    // batStand uses DecorationBirds mode 1. batblackFly, batPathFollow, batFly and
                    // batSlowFly all use mode 2 with the same bat bitmaps.
                    Entity portal = new DecorationBirds(varPos[0], varPos[1], 1, attributes);
                    map.orderedEntities.add(portal);
                    PolygonMap.namedEntities.put(varName, portal);
                    portal.name = varName;
                    portal.setParentName(attributes);
                    portal.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
                } else if (varTypeO.contains("batblackFly".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadBat();

                    Entity portal = new DecorationBirds(varPos[0], varPos[1], 2, attributes);
                    map.orderedEntities.add(portal);
                    PolygonMap.namedEntities.put(varName, portal);
                    portal.name = varName;
                    portal.setParentName(attributes);
                    portal.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
                } else if (varTypeO.contains("batPathFollow".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadBat();

                    Entity portal = new DecorationBirds(varPos[0], varPos[1], 2, attributes);
                    map.orderedEntities.add(portal);
                    PolygonMap.namedEntities.put(varName, portal);
                    portal.name = varName;
                    portal.setParentName(attributes);
                    portal.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
                } else if (varTypeO.contains("batFly".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadBat();

                    Entity portal = new DecorationBirds(varPos[0], varPos[1], 2, attributes);
                    map.orderedEntities.add(portal);
                    PolygonMap.namedEntities.put(varName, portal);
                    portal.name = varName;
                    portal.setParentName(attributes);
                    portal.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
                } else if (varTypeO.contains("batSlowFly".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadBat();

                    Entity portal = new DecorationBirds(varPos[0], varPos[1], 2, attributes);
                    map.orderedEntities.add(portal);
                    PolygonMap.namedEntities.put(varName, portal);
                    portal.name = varName;
                    portal.setParentName(attributes);
                    portal.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
                } else if (varTypeO.contains("direction".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadDirectionPointer();

                    // The direction pointer receives the z rotation and the scale array. Its sound
                    // is loaded after it has been added and registered.
                    Entity potal = new DirectionPointer(varPos[0], varPos[1], varRot[2], scale);
                    map.orderedEntities.add(potal);
                    PolygonMap.namedEntities.put(varName, potal);
                    potal.name = varName;
                    potal.setParentName(attributes);
                    potal.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
                    SoundManager.loadDirectionSound();


                } else if (varTypeO.contains("owlBoss".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadOwl();

                    Entity boss = new BossOwl(varPos[0], varPos[1], attributes);
                    map.orderedEntities.add(boss);
                    map.gameObjects.add(boss);

                    PolygonMap.namedEntities.put(varName, boss);
                    boss.name = varName;
                    boss.setParentName(attributes);
                    boss.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
                    // The owl boss is appended to keepAliveEntities right after its tint is set,
                    // whatever its attributes say.
                    PolygonMap.keepAliveEntities.add(boss);
                } else if (varTypeO.contains("RomiStand".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadRomi();

                    // Romi kinds are Stand 0, Jump 1, Fly 2 and Lavitate 3, all loading the same
                    // Romi bitmaps.
                    Entity enemy = new Romi(varPos[0], varPos[1], 0, attributes);
                    map.orderedEntities.add(enemy);
                    map.gameObjects.add(enemy);
                    PolygonMap.namedEntities.put(varName, enemy);
                    enemy.name = varName;
                    enemy.setParentName(attributes);
                    enemy.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


                } else if (varTypeO.contains("RomiJump".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadRomi();

                    Entity enemy = new Romi(varPos[0], varPos[1], 1, attributes);
                    map.orderedEntities.add(enemy);
                    map.gameObjects.add(enemy);
                    PolygonMap.namedEntities.put(varName, enemy);
                    enemy.name = varName;
                    enemy.setParentName(attributes);
                    enemy.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

                } else if (varTypeO.contains("RomiFly".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadRomi();

                    Entity enemy = new Romi(varPos[0], varPos[1], 2, attributes);
                    map.orderedEntities.add(enemy);
                    map.gameObjects.add(enemy);
                    PolygonMap.namedEntities.put(varName, enemy);
                    enemy.name = varName;
                    enemy.setParentName(attributes);
                    enemy.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

                } else if (varTypeO.contains("RomiLavitate".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadRomi();

                    Entity enemy = new Romi(varPos[0], varPos[1], 3, attributes);
                    map.orderedEntities.add(enemy);
                    map.gameObjects.add(enemy);
                    PolygonMap.namedEntities.put(varName, enemy);
                    enemy.name = varName;
                    enemy.setParentName(attributes);
                    enemy.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


                } else if (varTypeO.contains("bombCannon".toUpperCase(Locale.ENGLISH))) {
                    // bombCannon also calls loadRomi before building its BombShootingCannon from
                    // position and attributes.
                    BitmapCacher.loadRomi();

                    Entity enemy = new BombShootingCannon(varPos[0], varPos[1], attributes);
                    map.orderedEntities.add(enemy);
                    map.gameObjects.add(enemy);
                    PolygonMap.namedEntities.put(varName, enemy);
                    enemy.name = varName;
                    enemy.setParentName(attributes);
                    enemy.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

                } else if (varTypeO.contains("tutorial".toUpperCase(Locale.ENGLISH))) {

                    // Tutorial panels join gameObjects and take scale plus attributes.
                    Entity enemy = new AnimatedTutorialPanel(varPos[0], varPos[1], scale, attributes);

                    map.orderedEntities.add(enemy);
                    map.gameObjects.add(enemy);
                    PolygonMap.namedEntities.put(varName, enemy);
                    enemy.name = varName;
                    enemy.setParentName(attributes);
                    enemy.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

                } else if (varTypeO.contains("objectSpawner".toUpperCase(Locale.ENGLISH))) {
                    Entity spawner = new ObjectSpawner(varPos[0], varPos[1], scale, bounds, attributes);
                    map.orderedEntities.add(spawner);
                    map.gameObjects.add(spawner);

                    PolygonMap.namedEntities.put(varName, spawner);
                    spawner.name = varName;
                    spawner.setParentName(attributes);
                } else if (varTypeO.contains("inGameShop".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadInGameShop();

                    // The in-game shop takes scale, bounds and attributes, like the object
                    // spawner.
                    Entity spawner = new InGameShop(varPos[0], varPos[1], scale, bounds, attributes);
                    map.orderedEntities.add(spawner);
                    map.gameObjects.add(spawner);
                    PolygonMap.namedEntities.put(varName, spawner);
                    spawner.name = varName;
                    spawner.setParentName(attributes);
                } else if (varTypeO.contains("levelclearer".toUpperCase(Locale.ENGLISH))) {
                    // levelclearer parses the bounds field again, as emptyObject does, into its
                    // own array.
                    float[] bondingBoxAlign = Utility.parseFloatArray((String) prop.get("bounds"));

                    Entity spike = new LevelClearer(varPos[0], varPos[1], bondingBoxAlign, attributes);
                    map.orderedEntities.add(spike);
                    map.gameObjects.add(spike);
                    PolygonMap.namedEntities.put(varName, spike);
                    spike.name = varName;
                    spike.setParentName(attributes);
                } else {

                    // Unrecognised names are logged, and the method returns without creating
                    // anything, which also skips the keepAlive tail.
                    Debug.log("------------------------------");
                    Debug.log("UNKNOWN ENTITY : " + varTypeO);
                    Debug.log("------------------------------");
                    return;
                }
            }
        }
        // Only the keepAlive attribute is checked here. Unlike initPolygonMap and the enemy
        // builder, a name containing ALIVE does not count.
        if (attributes.containsKey("keepAlive")) {
            ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;
        }

        // remember entities that must survive map reloads
        if (((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive) {
            // The list is created on first use. Unlike initPolygonMap, this adds the entry without
            // a contains check.
            if (PolygonMap.keepAliveEntities == null) {
                PolygonMap.keepAliveEntities = new ArrayList<>();
            }
            PolygonMap.keepAliveEntities.add((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1));
        }


    }

    /**
     * Links a collision polygon to the entity named in its belongsTo property. This happens only
     * when the polygon's upper-cased name contains one of the six collider fragments. The owner
     * must already be in namedEntities. A missing owner, or an owner of a type other than the four
     * handled here, leaves the polygon unlinked, because instanceof is false for null.
     */
    @Override
    public void initCollisionPoly(CollisionPoly poly, DictionaryKeyValue prop) {
        String varTypeO = poly.name;
        varTypeO = varTypeO.toUpperCase(Locale.ENGLISH);
        if (varTypeO.contains("polyCollider".toUpperCase(Locale.ENGLISH)) ||
                varTypeO.contains("platformCollider".toUpperCase(Locale.ENGLISH)) ||
                varTypeO.contains("colliderSecretArea".toUpperCase(Locale.ENGLISH)) ||
                varTypeO.contains("bossCollider".toUpperCase(Locale.ENGLISH)) ||
                varTypeO.contains("fishCollider".toUpperCase(Locale.ENGLISH)) ||
                varTypeO.contains("deathCollider".toUpperCase(Locale.ENGLISH))) {
            // belongsTo is used here as a single key, without the comma splitting done by the path
            // and coaster code.
            String parent = (String) poly.properties.get("belongsTo");
            Entity belongsTo = (Entity) PolygonMap.namedEntities.get(parent);
            Debug.logLevel("onColliderCreatedEvent: collider: " + varTypeO + " belongsTo: " + belongsTo, (short) 1);
            // Moving polygons from createMovingPolygon and SecretArea polygons from createEntity
            // are both found this way, since both are registered under their polygon name.
            if (belongsTo instanceof DecorationPolygonMoving) {
                ((DecorationPolygonMoving) belongsTo).setCollisionPoly(poly);
            } else if (belongsTo instanceof SecretOrBonusArea) {
                ((SecretOrBonusArea) belongsTo).setCollisionPoly(poly);
            } else if (belongsTo instanceof BossDragon) {
                ((BossDragon) belongsTo).setCollisionPoly(poly);
            } else if (belongsTo instanceof ChasingEnemy) {
                ((ChasingEnemy) belongsTo).setCollisionPoly(poly);
            }

        }
    }

    /**
     * Adds a bubble generator tied to the given parent object. The water enemies in createEntity
     * call it right after appending themselves. The generator joins orderedEntities only, not
     * gameObjects, and is not registered by name.
     */
    public final void addBubbleGenerator(float x, float y, GameObject parentObject, PolygonMap polygonMap) {
        Entity spawner = new EnemyBubbleGenerator(x, y, parentObject);
        polygonMap.orderedEntities.add(spawner);
    }

	/**
	 * A map entity creator. For each map entry it takes the type name, key, position, bounds,
	 * rotation, property dictionary and colour, builds at most one enemy from them, and registers that
	 * enemy with the map and the shared static tables.
	 */
	// Builds the enemy whose type name appears in entityName and registers it with the map.
	public final void createEntity(PolygonMap polyMap, String entityName, String key, float[] position, float[] bounds, float[] rotation, DictionaryKeyValue dictionary, float[] colorRGBA) {
		// Scale1 receives element 0 of the array passed as rotation, which loadPolygonMapData
		// fills with the record's scale. For a scale of 1.5 the dictionary gets Scale1=1.5 before
		// any enemy constructor reads the dictionary.
		dictionary.put("Scale1", "" + rotation[0]);
		// entityName arrives upper-cased with the English locale, so the literals are upper-cased
		// the same way. A fixed English locale stops letters such as i from changing under locale
		// rules like Turkish casing.
		Locale locale = Locale.ENGLISH;
		// Jhumru, Fiji and Chikra bitmaps are initialised only while the cached field is null, so
		// repeated records reuse them; the other enemies call their init method every time. Jhumru
		// modes are pingpong 2, pathfollowing 1 and idle 3.
		if (entityName.contains("EnemyJhumrupingpong".toUpperCase(locale))) {
			if (BitmapCacher.jhumru == null) {
				BitmapCacher.initJhumru();
			}
			Entity entity = new EnemyJhumru(position[0], position[1], 2, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyJhumrupathfollowing".toUpperCase(locale))) {
			if (BitmapCacher.jhumru == null) {
				BitmapCacher.initJhumru();
			}
			Entity entity = new EnemyJhumru(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyJhumruidle".toUpperCase(locale))) {
			if (BitmapCacher.jhumru == null) {
				BitmapCacher.initJhumru();
			}
			Entity entity = new EnemyJhumru(position[0], position[1], 3, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyFijiIdle".toUpperCase(locale))) {
			if (BitmapCacher.fiji == null) {
				BitmapCacher.initFiji();
			}
			Entity entity = new EnemyFiji(position[0], position[1], 3, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyFijiPingPong".toUpperCase(locale))) {
			if (BitmapCacher.fiji == null) {
				BitmapCacher.initFiji();
			}
			Entity entity = new EnemyFiji(position[0], position[1], 2, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyFijiPathFollowing".toUpperCase(locale))) {
			if (BitmapCacher.fiji == null) {
				BitmapCacher.initFiji();
			}
			Entity entity = new EnemyFiji(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyChikraPathFollowing".toUpperCase(locale))) {
			if (BitmapCacher.chikra == null) {
				BitmapCacher.initChikra();
			}
			Entity entity = new EnemyChikra(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyChikraPingPong".toUpperCase(locale))) {
			if (BitmapCacher.chikra == null) {
				BitmapCacher.initChikra();
			}
			Entity entity = new EnemyChikra(position[0], position[1], 2, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyCrabotineWalk".toUpperCase(locale))) {
			BitmapCacher.initCrabotine();
			Entity entity = new EnemyCrabotine(position[0], position[1], 2, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyCrabotineStand".toUpperCase(locale))) {
			BitmapCacher.initCrabotine();
			Entity entity = new EnemyCrabotine(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyGritWalk".toUpperCase(locale))) {
			// Grit, Rat, Ladybug, Snail and Bouncy take the tint as a Color constructor argument
			// instead of having tintColor set afterwards. Grit modes are Walk 0 and Stand 1.
			BitmapCacher.initGrit();
			Entity entity = new EnemyGrit(position[0], position[1], 0, new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]), dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
		} else if (entityName.contains("EnemyGritStand".toUpperCase(locale))) {
			Debug.log("Created EnemyGritStand");
			BitmapCacher.initGrit();
			Entity entity = new EnemyGrit(position[0], position[1], 1, new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]), dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
		} else if (entityName.contains("EnemyRatWalk".toUpperCase(locale))) {
			// Rat kinds are Walk 3, Bow 1, Spade 2 and Horn 0.
			BitmapCacher.initRat();
			Entity entity = new EnemyRat(position[0], position[1], 3, new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]), dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
		} else if (entityName.contains("EnemyRatBow".toUpperCase(locale))) {
			BitmapCacher.initRat();
			Entity entity = new EnemyRat(position[0], position[1], 1, new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]), dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
		} else if (entityName.contains("EnemyRatSpade".toUpperCase(locale))) {
			BitmapCacher.initRat();
			Entity entity = new EnemyRat(position[0], position[1], 2, new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]), dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
		} else if (entityName.contains("EnemyRatHorn".toUpperCase(locale))) {
			BitmapCacher.initRat();
			Entity entity = new EnemyRat(position[0], position[1], 0, new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]), dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
		} else if (entityName.contains("EnemySnowManStand".toUpperCase(locale))) {

			// Snowmen are neither registered in namedEntities nor given a name or parent, so
			// paths, switches and colliders cannot find them by name. Stand is mode 1 and Walk
			// mode 0.
			Debug.log("Created EnemySnowManStand");
			BitmapCacher.initSnowMan();
			Entity entity = new EnemySnowMan(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemySnowManWalk".toUpperCase(locale))) {
			Debug.log("Created EnemySnowManWalk");
			BitmapCacher.initSnowMan();
			Entity entity = new EnemySnowMan(position[0], position[1], 0, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyHoax".toUpperCase(locale))) {
			// EnemyHoax, EnemyBullian, EnemyPiracleSpit and EnemyCentipee records return at once
			// and create nothing. The return also skips the keepAlive and init steps at the end of
			// this method.
			Debug.log("This Enemy is removed");
			return;
		} else if (entityName.contains("EnemyRhinoBeetleWalk".toUpperCase(locale))) {
			// RhinoBeetle modes are Walk 0 and Stand 1.
			BitmapCacher.initRhinoBeetle();
			Entity entity = new EnemyRhinoBeetle(position[0], position[1], 0, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyRhinoBeetleStand".toUpperCase(locale))) {
			BitmapCacher.initRhinoBeetle();
			Entity entity = new EnemyRhinoBeetle(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyBullian".toUpperCase(locale))) {
			return;
		} else if (entityName.contains("EnemyPiracleStand".toUpperCase(locale))) {
			// Piracle modes are Stand 0 and Walk 1.
			BitmapCacher.initPiracle();
			Entity entity = new EnemyPiracle(position[0], position[1], 0, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyPiracleWalk".toUpperCase(locale))) {
			BitmapCacher.initPiracle();
			Entity entity = new EnemyPiracle(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyPiracleSpit".toUpperCase(locale))) {
			return;
		} else if (entityName.contains("EnemyLadyBugWalk".toUpperCase(locale))) {
			// Ladybug modes are Walk 0 and Stand 1. The Stand branch also sets tintColor after
			// passing the colour to the constructor.
			BitmapCacher.initLadybug();
			Entity entity = new EnemyLadybug(position[0], position[1], 0, new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]), dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
		} else if (entityName.contains("EnemyLadyBugStand".toUpperCase(locale))) {
			BitmapCacher.initLadybug();
			Entity entity = new EnemyLadybug(position[0], position[1], 1, new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]), dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyTortoKing".toUpperCase(locale))) {
			// TortoKing has a single form, mode 1.
			BitmapCacher.initTortoKing();
			Entity entity = new EnemyTortoKing(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyVuldemonPingPong".toUpperCase(locale))) {
			// Vuldemon modes are PingPong 0, PathFollowing 1, Walk 3 and Random 4.
			BitmapCacher.initVuldemon();
			Entity entity = new EnemyVuldemon(position[0], position[1], 0, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyVuldemonPathFollowing".toUpperCase(locale))) {
			BitmapCacher.initVuldemon();
			Entity entity = new EnemyVuldemon(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyVuldemonWalk".toUpperCase(locale))) {
			BitmapCacher.initVuldemon();
			Entity entity = new EnemyVuldemon(position[0], position[1], 3, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyVuldemonRandom".toUpperCase(locale))) {
			BitmapCacher.initVuldemon();
			Entity entity = new EnemyVuldemon(position[0], position[1], 4, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyShockwaveStand".toUpperCase(locale))) {
			// Shockwave modes are Stand 0, Walk 2 and Roll 1.
			BitmapCacher.initShockwave();
			Entity entity = new EnemyShockwave(position[0], position[1], 0, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyShockwaveWalk".toUpperCase(locale))) {
			BitmapCacher.initShockwave();
			Entity entity = new EnemyShockwave(position[0], position[1], 2, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyShockwaveRoll".toUpperCase(locale))) {
			BitmapCacher.initShockwave();
			Entity entity = new EnemyShockwave(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyRockyStand".toUpperCase(locale))) {
			// Rocky modes are Stand 0 and Walk 1.
			BitmapCacher.initRocky();
			Entity entity = new EnemyRocky(position[0], position[1], 0, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyRockyWalk".toUpperCase(locale))) {
			BitmapCacher.initRocky();
			Entity entity = new EnemyRocky(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyWebsterStand".toUpperCase(locale))) {
			// Webster modes are Stand 1, Walk 0, HangVertical 3, HangStill 3 and HangSwing 4.
			BitmapCacher.initWebster();
			Entity entity = new EnemyWebster(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyWebsterWalk".toUpperCase(locale))) {
			BitmapCacher.initWebster();
			Entity entity = new EnemyWebster(position[0], position[1], 0, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyWebsterHangVertical".toUpperCase(locale))) {
			BitmapCacher.initWebster();
			Entity entity = new EnemyWebster(position[0], position[1], 3, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyWebsterHangStill".toUpperCase(locale))) {
			BitmapCacher.initWebster();
			Entity entity = new EnemyWebster(position[0], position[1], 3, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyWebsterHangSwing".toUpperCase(locale))) {
			BitmapCacher.initWebster();
			Entity entity = new EnemyWebster(position[0], position[1], 4, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyAnteaterStand".toUpperCase(locale))) {
			// Anteater modes are Stand 1 and Walk 0.
			BitmapCacher.initAnteater();
			Entity entity = new EnemyAnteater(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyAnteaterWalk".toUpperCase(locale))) {
			BitmapCacher.initAnteater();
			Entity entity = new EnemyAnteater(position[0], position[1], 0, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyJellyFloating".toUpperCase(locale))) {
			// Jellies, eels, fishy enemies, most shark forms, octuses and puffer fish also get a
			// bubble generator at their spawn point. Jelly modes are Floating 0, PathFollowing 1
			// and PingPong 2.
			BitmapCacher.initJelly();
			EnemyJelly entity = new EnemyJelly(position[0], position[1], 0, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			addBubbleGenerator(position[0], position[1], entity, polyMap);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyJellyPathFollowing".toUpperCase(locale))) {
			BitmapCacher.initJelly();
			EnemyJelly entity = new EnemyJelly(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
			addBubbleGenerator(position[0], position[1], entity, polyMap);
		} else if (entityName.contains("EnemyJellyPingPong".toUpperCase(locale))) {
			BitmapCacher.initJelly();
			EnemyJelly entity = new EnemyJelly(position[0], position[1], 2, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
			addBubbleGenerator(position[0], position[1], entity, polyMap);
		} else if (entityName.contains("EnemyApeStand".toUpperCase(locale))) {
			// Ape modes are Stand 0, Walk 2 and BackJump 1.
			BitmapCacher.initApe();
			Entity entity = new EnemyApe(position[0], position[1], 0, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyApeWalk".toUpperCase(locale))) {
			BitmapCacher.initApe();
			Entity entity = new EnemyApe(position[0], position[1], 2, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyApeBackJump".toUpperCase(locale))) {
			BitmapCacher.initApe();
			Entity entity = new EnemyApe(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyCentipee".toUpperCase(locale))) {
			return;

		} else if (entityName.contains("EnemyEelSwimming".toUpperCase(locale))) {
			// Eel modes are Swimming 1, PathFollowing 1 and Idel 0. Every eel form gets a bubble
			// generator.
			BitmapCacher.initEel();
			EnemyEel entity = new EnemyEel(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			addBubbleGenerator(position[0], position[1], entity, polyMap);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyEelPathFollowing".toUpperCase(locale))) {
			BitmapCacher.initEel();
			EnemyEel entity = new EnemyEel(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			addBubbleGenerator(position[0], position[1], entity, polyMap);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyEelIdel".toUpperCase(locale))) {
			BitmapCacher.initEel();
			EnemyEel entity = new EnemyEel(position[0], position[1], 0, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			addBubbleGenerator(position[0], position[1], entity, polyMap);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyFishyMoving".toUpperCase(locale))) {
			// Fishy modes are Moving 0 and Group 1.
			BitmapCacher.initFishy();
			EnemyFishy entity = new EnemyFishy(position[0], position[1], 0, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			addBubbleGenerator(position[0], position[1], entity, polyMap);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyFishyGroup".toUpperCase(locale))) {
			BitmapCacher.initFishy();
			EnemyFishy entity = new EnemyFishy(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			addBubbleGenerator(position[0], position[1], entity, polyMap);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemySharkRandom".toUpperCase(locale))) {
			// Shark modes are Random 3, OncePathFollowing 2, PathFollowing 1 and PingPong 0. The
			// Random form is the one shark built without a bubble generator.
			BitmapCacher.initShark();
			Entity entity = new EnemyShark(position[0], position[1], 3, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemySharkOncePathFollowing".toUpperCase(locale))) {
			BitmapCacher.initShark();
			EnemyShark entity = new EnemyShark(position[0], position[1], 2, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			addBubbleGenerator(position[0], position[1], entity, polyMap);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemySharkPathFollowing".toUpperCase(locale))) {
			BitmapCacher.initShark();
			EnemyShark entity = new EnemyShark(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			addBubbleGenerator(position[0], position[1], entity, polyMap);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemySharkPingPong".toUpperCase(locale))) {
			BitmapCacher.initShark();
			EnemyShark entity = new EnemyShark(position[0], position[1], 0, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			addBubbleGenerator(position[0], position[1], entity, polyMap);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemySnail".toUpperCase(locale))) {
			// The snail has a single form, mode 0, with its colour passed to the constructor.
			BitmapCacher.initSnail();
			Entity entity = new EnemySnail(position[0], position[1], 0, new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]), dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
		} else if (entityName.contains("EnemyNagoba".toUpperCase(locale))) {
			// Nagoba has a single form, mode 1.
			BitmapCacher.initNagoba();
			Entity entity = new EnemyNagoba(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyOctusOncePathFollowing".toUpperCase(locale))) {
			// Octus modes are OncePathFollowing 4, Stand 0, Swim 1, PathFollowing 2, PingPong 3
			// and Random 5. Every form gets a bubble generator.
			BitmapCacher.initOctus();
			EnemyOctus entity = new EnemyOctus(position[0], position[1], 4, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			addBubbleGenerator(position[0], position[1], entity, polyMap);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyOctusStand".toUpperCase(locale))) {
			BitmapCacher.initOctus();
			EnemyOctus entity = new EnemyOctus(position[0], position[1], 0, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			addBubbleGenerator(position[0], position[1], entity, polyMap);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyOctusSwim".toUpperCase(locale))) {
			BitmapCacher.initOctus();
			EnemyOctus entity = new EnemyOctus(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			addBubbleGenerator(position[0], position[1], entity, polyMap);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyOctusPathFollowing".toUpperCase(locale))) {
			BitmapCacher.initOctus();
			EnemyOctus entity = new EnemyOctus(position[0], position[1], 2, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			addBubbleGenerator(position[0], position[1], entity, polyMap);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyOctusPingPong".toUpperCase(locale))) {
			BitmapCacher.initOctus();
			EnemyOctus entity = new EnemyOctus(position[0], position[1], 3, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			addBubbleGenerator(position[0], position[1], entity, polyMap);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyOctusRandom".toUpperCase(locale))) {
			BitmapCacher.initOctus();
			EnemyOctus entity = new EnemyOctus(position[0], position[1], 5, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			addBubbleGenerator(position[0], position[1], entity, polyMap);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyPorcupine".toUpperCase(locale))) {
			// The porcupine constructor takes no mode, only position and dictionary.
			BitmapCacher.initPorcupine();
			Entity entity = new EnemyPorcupine(position[0], position[1], dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyPuffzyPathFollowing".toUpperCase(locale))) {
			// EnemyPuffzy records build EnemyPufferFish. Each receives the raw colour array in its
			// constructor and also has tintColor set: PathFollowing 0, PingPong 1.
			BitmapCacher.initPufferFish();
			EnemyPufferFish entity = new EnemyPufferFish(position[0], position[1], 0, dictionary, colorRGBA);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			addBubbleGenerator(position[0], position[1], entity, polyMap);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyPuffzyPingPong".toUpperCase(locale))) {
			BitmapCacher.initPufferFish();
			EnemyPufferFish entity = new EnemyPufferFish(position[0], position[1], 1, dictionary, colorRGBA);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			addBubbleGenerator(position[0], position[1], entity, polyMap);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyElephantStand".toUpperCase(locale))) {
			// The elephant has a single form, Stand, mode 1.
			BitmapCacher.initElephant();
			Entity entity = new EnemyElephant(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyPenguinStand".toUpperCase(locale))) {
			// Penguin modes are Stand 1, Slide 3, Walk 2 and Attack 0.
			BitmapCacher.initPenguin();
			Entity entity = new EnemyPenguin(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyPenguinSlide".toUpperCase(locale))) {
			BitmapCacher.initPenguin();
			Entity entity = new EnemyPenguin(position[0], position[1], 3, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyPenguinWalk".toUpperCase(locale))) {
			BitmapCacher.initPenguin();
			Entity entity = new EnemyPenguin(position[0], position[1], 2, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyPenguinAttack".toUpperCase(locale))) {
			BitmapCacher.initPenguin();
			Entity entity = new EnemyPenguin(position[0], position[1], 0, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyDestroyerAttack".toUpperCase(locale))) {
			// The Destroyer's Attack form uses the constructor without a dictionary, with mode 0.
			// The Stand form passes mode 1 and the dictionary.
			BitmapCacher.initDestroyer();
			Entity entity = new EnemyDestroyer(position[0], position[1], 0);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyDestroyerStand".toUpperCase(locale))) {
			BitmapCacher.initDestroyer();
			Entity entity = new EnemyDestroyer(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyBouncyBouncing".toUpperCase(locale))) {
			// Bouncy modes are Bouncing 1, Levitating 1, PathFollowing 4, PingPong 3 and Walk 5.
			BitmapCacher.initBouncy();
			Entity entity = new EnemyBouncy(position[0], position[1], 1, new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]), dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
		} else if (entityName.contains("EnemyBouncyLevitating".toUpperCase(locale))) {
			BitmapCacher.initBouncy();
			Entity entity = new EnemyBouncy(position[0], position[1], 1, new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]), dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
		} else if (entityName.contains("EnemyBouncyPathFollowing".toUpperCase(locale))) {
			BitmapCacher.initBouncy();
			Entity entity = new EnemyBouncy(position[0], position[1], 4, new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]), dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
		} else if (entityName.contains("EnemyBouncyPingPong".toUpperCase(locale))) {
			BitmapCacher.initBouncy();
			Entity entity = new EnemyBouncy(position[0], position[1], 3, new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]), dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
		} else if (entityName.contains("EnemyBouncyWalk".toUpperCase(locale))) {
			BitmapCacher.initBouncy();
			Entity entity = new EnemyBouncy(position[0], position[1], 5, new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]), dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
		} else if (entityName.contains("EnemyThorn".toUpperCase(locale))) {
			// Thorn takes only its position and mode 1.
			BitmapCacher.initThorn();
			Entity entity = new EnemyObjectThorn(position[0], position[1], 1);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyRedBombFalling".toUpperCase(locale))) {
			// The bomb Falling names must be tested first. ENEMYBLACKBOMBFALLING contains
			// ENEMYBLACKBOMB and ENEMYREDBOMBFALLING contains ENEMYREDBOMB, so the reverse order
			// would build them as kinds 1 and 0. The kinds are red falling 4, black falling 3,
			// black 1 and red 0.
			BitmapCacher.initBombs();
			Entity entity = new Bombs(position[0], position[1], 4, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyBlackBombFalling".toUpperCase(locale))) {
			BitmapCacher.initBombs();
			Entity entity = new Bombs(position[0], position[1], 3, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyBLACKBomb".toUpperCase(locale))) {
			BitmapCacher.initBombs();
			Entity entity = new Bombs(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyRedBomb".toUpperCase(locale))) {
			BitmapCacher.initBombs();
			Entity entity = new Bombs(position[0], position[1], 0, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyRollingSpikeBall".toUpperCase(locale))) {
			BitmapCacher.initBombs();
			// The rolling spike ball loads the bomb bitmaps before construction.
			Entity entity = new EnemyRollingSpikeBall(position[0], position[1], dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyFlowerTurret".toUpperCase(locale))) {
			// The flower turret receives bounds[2], which loadPolygonMapData fills with the z
			// rotation, and the whole scale array in the rotation slot. It also gets its colour,
			// and a shoot speed from the shootSpeed attribute with a default of "1"; a non-numeric
			// value throws NumberFormatException.
			BitmapCacher.initTurretFlower();
			Entity entity = new EnemyTurretFlower(entityName, position[0], position[1], bounds[2], rotation, new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]), Float.parseFloat((String) dictionary.getOrDefault("shootSpeed", "1")));
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);

		} else if (entityName.contains("EnemyTurret".toUpperCase(locale))) {
			BitmapCacher.initTurret();
			// The plain turret passes 0 where the flower turret passes bounds[2], and takes no
			// shoot speed. Its tint goes through the constructor.
			Entity entity = new EnemyTurret(entityName, position[0], position[1], 0.0F, rotation, new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]));
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
		} else if (entityName.contains("EnemyGrassMonsterAttack".toUpperCase(locale))) {
			// GrassMonster modes are Attack 1, Stand 0 and UpAttack 1.
			BitmapCacher.initGrassMonster();
			Entity entity = new EnemyGrassMonster(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyGrassMonsterStand".toUpperCase(locale))) {
			BitmapCacher.initGrassMonster();
			Entity entity = new EnemyGrassMonster(position[0], position[1], 0, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyGrassMonsterUpAttack".toUpperCase(locale))) {
			BitmapCacher.initGrassMonster();
			Entity entity = new EnemyGrassMonster(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyAnglerFishPingPong".toUpperCase(locale))) {
			// AnglerFish modes are PingPong 1, PathFollowing 0 and Random 2.
			BitmapCacher.initAnglerFish();
			Entity entity = new EnemyAnglerFish(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyAnglerFishPathFollowing".toUpperCase(locale))) {
			BitmapCacher.initAnglerFish();
			Entity entity = new EnemyAnglerFish(position[0], position[1], 0, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyAnglerFishRandom".toUpperCase(locale))) {
			BitmapCacher.initAnglerFish();
			Entity entity = new EnemyAnglerFish(position[0], position[1], 2, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("chasingEnemyMixed".toUpperCase(locale))) {
			// chasingEnemyMixed and chasingEnemyAttack are tested before the bare chasingEnemy,
			// which both names contain. Mixed and the bare name use mode 2; Attack uses mode 1.
			// These use the shark bitmaps, join gameObjects before orderedEntities, and are
			// registered so initCollisionPoly can give them their collider.
			BitmapCacher.initShark();
			Entity entity = new ChasingEnemy(position[0], position[1], dictionary, 2);
			polyMap.gameObjects.add(entity);
			polyMap.orderedEntities.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
		} else if (entityName.contains("chasingEnemyAttack".toUpperCase(locale))) {
			BitmapCacher.initShark();
			Entity entity = new ChasingEnemy(position[0], position[1], dictionary, 1);
			polyMap.gameObjects.add(entity);
			polyMap.orderedEntities.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
		} else if (entityName.contains("chasingEnemy".toUpperCase(locale))) {
			BitmapCacher.initShark();
			Entity entity = new ChasingEnemy(position[0], position[1], dictionary, 2);
			polyMap.gameObjects.add(entity);
			polyMap.orderedEntities.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
		} else if (entityName.contains("EnemySnakeWalk".toUpperCase(locale))) {
			// Both snake forms, Walk and Stand, pass mode 1.
			BitmapCacher.initSnake();
			Entity entity = new EnemySnake(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemySnakeStand".toUpperCase(locale))) {
			BitmapCacher.initSnake();
			Entity entity = new EnemySnake(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else {
			// Unknown enemy names are logged and return before the tail, so nothing is flagged or
			// initialised.
			Debug.log("------------------------------");
			Debug.log("UNKNOWN ENEMY : " + entityName);
			Debug.log("------------------------------");
			return;
		}
		// keepAlive comes from the attribute or from ALIVE anywhere in the upper-cased name, as in
		// initPolygonMap.
		if (dictionary.containsKey("keepAlive") || entityName.contains("Alive".toUpperCase(locale))) {
			polyMap.orderedEntities.get(polyMap.orderedEntities.size() - 1).keepAlive = true;
		}
		// init runs on the last entry of orderedEntities when its isEnemy flag is set. By then the
		// name, parent and tint of the new entity have been assigned.
		if (polyMap.orderedEntities.get(polyMap.orderedEntities.size() - 1).isEnemy) {
			((Enemy) polyMap.orderedEntities.get(polyMap.orderedEntities.size() - 1)).init();
		}
		if (polyMap.orderedEntities.get(polyMap.orderedEntities.size() - 1).keepAlive) {
			// The list is created on first use, and the entry is added without a contains check.
			if (PolygonMap.keepAliveEntities == null) {
				PolygonMap.keepAliveEntities = new ArrayList<>();
			}
			PolygonMap.keepAliveEntities.add(polyMap.orderedEntities.get(polyMap.orderedEntities.size() - 1));
		}
	}

    // Builds a moving decoration polygon from map data, reading its angle, speed and path
    // settings, and puts it in the map in place of the static polygon.
    public final void createMovingPolygon(PolygonMap polygonMap, DecorationPolygon polygonSpriteMap) {
        // startAngle, angularVelocity, speed, and one of destinationAngle or sweepAngle must be
        // present. They are parsed with Float.parseFloat even when no rotationType is set, and a
        // missing value makes it throw NullPointerException.
        String startAngleStr = (String) polygonSpriteMap.attributes.get("startAngle");
        String endAngleStr = (String) polygonSpriteMap.attributes.get("destinationAngle");
        // destinationAngle wins when both are present; sweepAngle is read only as the fallback.
        if (endAngleStr == null) {
            endAngleStr = (String) polygonSpriteMap.attributes.get("sweepAngle");
        }
        String angularVelocityStr = (String) polygonSpriteMap.attributes.get("angularVelocity");
        String rotationTypeStr = (String) polygonSpriteMap.attributes.get("rotationType");

        String speed = (String) polygonSpriteMap.attributes.get("speed");

        // pathType defaults to loop and stopTimer to "0", so those two attributes are optional.
        String pathType = (String) polygonSpriteMap.attributes.getOrDefault("pathType", "loop");

        String stopTimerValStr = (String) polygonSpriteMap.attributes.getOrDefault("stopTimer", "0");


        DecorationPolygonMoving polygonMoving = new DecorationPolygonMoving();
        polygonMoving.name = polygonSpriteMap.name;
        Point position = polygonSpriteMap.position;
        // position is the same Point object as the source polygon's. initialPosition copies its x
        // and y, so it keeps the starting point while the shared position changes.
        polygonMoving.position = position;
        Point initialPosition = polygonMoving.initialPosition;
        initialPosition.x = position.x;
        initialPosition.y = position.y;
        polygonMoving.initPosition(position.x, position.y);
        // Tint, attributes, vertices, triangles and rotation are assigned from the static polygon,
        // and the texture follows below. The attribute dictionary is the same object in both.
        polygonMoving.tint = polygonSpriteMap.tint;
        polygonMoving.attributes = polygonSpriteMap.attributes;
        polygonMoving.vertices = polygonSpriteMap.vertices;
        polygonMoving.triangles = polygonSpriteMap.triangles;
        polygonMoving.rotation = polygonSpriteMap.rotation;
        // lockX and lockY compare with equals, so only the exact lower-case text true turns them
        // on; TRUE or 1 leaves them false. dontResetRotation needs only the key to be present.
        polygonMoving.lockX = ((String) polygonSpriteMap.attributes.getOrDefault("lockX", "false")).equals("true");
        polygonMoving.lockY = ((String) polygonSpriteMap.attributes.getOrDefault("lockY", "false")).equals("true");
        polygonMoving.dontResetRotation = polygonSpriteMap.attributes.containsKey("dontResetRotation");

        // Bounding-box edges are copied field by field from the static polygon.
        polygonMoving.left = polygonSpriteMap.left;
        polygonMoving.right = polygonSpriteMap.right;
        polygonMoving.bottom = polygonSpriteMap.bottom;
        polygonMoving.top = polygonSpriteMap.top;
         polygonMoving.texture = polygonSpriteMap.texture;

        // The moving polygon takes the static one's place in decorationPolygonList and in
        // namedEntities. Path layers and colliders look it up there by name.
        polygonMap.decorationPolygonList.remove(polygonSpriteMap);
        polygonMap.decorationPolygonList.add(polygonMoving);
        PolygonMap.namedEntities.put(polygonMoving.name, polygonMoving);


        polygonMoving.setParentName(polygonSpriteMap.attributes);

        // setStopTimer and setRotationParameters run before the type checks. When rotationType is
        // absent the angles are reset to zeros further down, so the parsed angles last only when a
        // rotation type is given.
        polygonMoving.setStopTimer(Float.parseFloat(stopTimerValStr));
        polygonMoving.setRotationParameters(Float.parseFloat(startAngleStr),
                Float.parseFloat(endAngleStr),
                Float.parseFloat(angularVelocityStr));
        // speed has no default; a missing value throws at parseFloat.
        polygonMoving.setSpeed(Float.parseFloat(speed));

        // isTrain becomes true only when the key is present; its value is ignored.
        if (polygonSpriteMap.attributes.containsKey("isTrain")) {
            polygonMoving.isTrain = polygonSpriteMap.attributes.containsKey("isTrain");
        }

        // Path type codes are pingPong 1 and once 2, compared without regard to case. loop, or any
        // other text, leaves the default.
        if (pathType.equalsIgnoreCase("pingPong")) {
            polygonMoving.setPathType(1);
        } else if (pathType.equalsIgnoreCase("once")) {
            polygonMoving.setPathType(2);
        }

        // Rotation type codes are once 2, pingPong 1, loop 3 and path 4. Unknown text keeps the
        // parsed angles but sets no type. A missing rotationType clears the angles to zero.
        if (rotationTypeStr != null) {
            if (rotationTypeStr.equalsIgnoreCase("once")) {
                polygonMoving.setRotationType(2);
            } else if (rotationTypeStr.equalsIgnoreCase("pingPong")) {
                polygonMoving.setRotationType(1);
            } else if (rotationTypeStr.equalsIgnoreCase("loop")) {
                polygonMoving.setRotationType(3);
            } else if (rotationTypeStr.equalsIgnoreCase("path")) {
                polygonMoving.setRotationType(4);
            }
        } else {
            polygonMoving.setRotationParameters(0, 0, 0);
        }
        PolygonMap.namedEntities.put(polygonMoving.name, polygonMoving);
        polygonMoving.name = polygonMoving.name;
        // Only the keepAlive attribute is checked here; a name containing ALIVE does not count.
        if(polygonSpriteMap.attributes.containsKey("keepAlive")){
            polygonMoving.keepAlive = true;
        }
        if (polygonMoving.keepAlive) {
            if (PolygonMap.keepAliveEntities == null) {
                PolygonMap.keepAliveEntities = new ArrayList();
            }
            // The contains check prevents a second entry. What is added is the last element of
            // decorationPolygonList, which the add above made this moving polygon.
            if(!PolygonMap.keepAliveEntities.contains(polygonMoving)) {
                ArrayList keepAliveList = PolygonMap.keepAliveEntities;
                LinkedList polygonList = polygonMap.decorationPolygonList;
                keepAliveList.add(polygonList.get(polygonList.size() - 1));
            }
        }
    }
}
