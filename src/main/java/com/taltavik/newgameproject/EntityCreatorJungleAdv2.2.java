package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.PolygonMapEntityCreator;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.decoration.AnimatedDecoration;
import com.taltavik.newgameproject.decoration.DecorationBush;
import com.taltavik.newgameproject.decoration.DecorationCannonArrow;
import com.taltavik.newgameproject.decoration.DecorationClouds;
import com.taltavik.newgameproject.decoration.DecorationCoconutTree;
import com.taltavik.newgameproject.decoration.DecorationFishes;
import com.taltavik.newgameproject.decoration.DecorationLavaMountain;
import com.taltavik.newgameproject.decoration.DecorationLeaf;
import com.taltavik.newgameproject.decoration.DecorationPolygonMoving;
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
import com.taltavik.newgameproject.enemies.EnemyObjectSpike;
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
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

import java.util.Locale;

/**
 * Builds map entities from their definitions in the polygon map and hands new colliders to their owners.
 */
public class EntityCreatorJungleAdv2 implements PolygonMapEntityCreator {

    /**
     * Builds one map object from its property set and adds it to the map's lists. Every created
     * entity goes into orderedEntities. Objects that take part in gameplay also go into
     * gameObjects, and moving platforms and heavy boxes also go into extraGameObjects. Most
     * objects are registered in the shared PolygonMap.namedEntities table under varName, which is
     * what belongsTo references and collider binding rely on.
     */
    @Override
    public void loadPolygonMapData(PolygonMap map, DictionaryKeyValue prop) {

        // Both values come from the same "name" property. varTypeO becomes the upper-cased copy
        // used for type matching. varName keeps the original case and is both the key in
        // namedEntities and the entity's name.
        String varTypeO = (String) prop.get("name");
        String varName = (String) prop.get("name");
        // Position is read as x, y, z. Most branches use only x and y, the platforms receive all
        // three, and the Player branches take y from the third value. Rotation index 2 is the
        // in-plane angle used throughout.
        float[] varPos = Utility.parseFloatArray((String) prop.get("position"));
        float[] varRot = Utility.parseFloatArray((String) prop.get("rotation"));

        float[] bounds = Utility.parseFloatArray((String) prop.get("bounds"));
        float[] scale = Utility.parseFloatArray((String) prop.get("scale"));

        // The attributes string is split on ';' into key=value pairs. For example,
        // "pathType=once;keepAlive=true" yields the keys pathType and keepAlive.
        DictionaryKeyValue attributes = Utility.parseAttributes(Utility.splitTokens((String) prop.get("attributes"), ";"), "=");
        float[] tint = null;
        // tintColor holds the four RGBA components, passed to Color in that order. Without it the
        // tint is opaque white {1, 1, 1, 1}, so tint is never null below this point.
        if (attributes != null && attributes.get("tintColor") != null) {
            String tintName = (String) attributes.get("tintColor");
            tint = Utility.parseFloatArray(tintName);
        } else {
            tint = new float[]{1, 1, 1, 1};
        }

        // Locale.ENGLISH keeps upper-casing independent of the device locale. Both the name and
        // every keyword are upper-cased the same way, so matching ignores case and behaves
        // identically on all devices.
        varTypeO = varTypeO.toUpperCase(Locale.ENGLISH);
        // Type names are matched by substring on the upper-cased name, and the first branch that
        // hits wins. A longer name must therefore be tested before any shorter name it contains:
        // CannonPlayerPathInput before Player, LavaRisingLower before LavaRising,
        // CheckPointInvisible before CheckPoint, the three *_spike names before spike, DarkUraka
        // before Uraka, DragonBossChasing before DragonBoss. Any name containing ENEMY is taken
        // here first, whatever else it contains.
        if (varTypeO.contains("Enemy".toUpperCase(Locale.ENGLISH))) {  //ENEMIES
            // Both enemy-loading flags are raised before createEntity runs. Bitmap.endEnemyLoading
            // is called right after, so the window covers only the building of this one enemy.
            Bitmap.loadingEnemy = true;
            Bitmap.loadingEnemyAtlas = true;
            createEntity(map, varTypeO, varName, varPos, varRot, scale, attributes, tint);
            Bitmap.endEnemyLoading();
            // Enemies return here, so the keepAlive handling at the end of the method never runs
            // for them.
            return;

        } else if (varTypeO.contains("CannonPlayerPathInput".toUpperCase(Locale.ENGLISH))) {
            // Cannon reads its rotation from the attributes map, so the angle is stored as a
            // string before construction; 45.0 becomes "45.0". The fifth constructor argument
            // selects the cannon variant, and each cannon branch passes its own value.
            attributes.put("rotation", "" + varRot[2]);
            BitmapCacher.loadCannon();
            Entity ent = new Cannon(varName, varPos[0], varPos[1], attributes, 5, new Color(tint[0], tint[1], tint[2], tint[3]));
            map.orderedEntities.add(ent);
            map.gameObjects.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);


        } else if (varTypeO.contains("Player".toUpperCase(Locale.ENGLISH))) {
            // The shared player object is reset and re-initialized before the spawn position,
            // state and tint are applied, so the reset cannot wipe those values.
            ViewGameplay.player.reset();
            ViewGameplay.player.initialize();

            ViewGameplay.player.setSpawnPosition(varPos[0], varPos[1]);
            // position.y is overwritten with the third position value after setSpawnPosition has
            // used the second.
            ViewGameplay.player.position.y = varPos[2];

            // Every skin other than CLASSIC starts 20 units further left.
            if (LevelInfo.getSkin() != Player.Skin.CLASSIC) {
                ViewGameplay.player.position.x -= 20;
            }

            // The first scale component carries the initial player state, rounded to an int; a
            // scale of 2.0 selects state 2.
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


            // The bubble generator is appended after the player and goes only into
            // orderedEntities. It is then the last element that the keepAlive step at the end
            // inspects.
            if (Player.hasBubbles) {
                Player.bubbleGenerator = new PlayerBubbleGenerator(varPos[0], varPos[1], ViewGameplay.player);
                map.orderedEntities.add(Player.bubbleGenerator);
            }

            if (tint != null) {
                ViewGameplay.player.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
            }
            PlayerInput.resetInputFlags();

            // The player takes the current maxIndex, and the counter then advances by 2, so the
            // next index assigned skips one value.
            ViewGameplay.player.index = Entity.maxIndex;
            Entity.maxIndex += 2;
            // onSpawn comes last, after the player is in both lists, registered by name, tinted
            // and indexed.
            ViewGameplay.player.onSpawn();

        } else if (varTypeO.contains("RunningBull".toUpperCase(Locale.ENGLISH))) {
            // The flag is set before reset and initialize run on the shared player. Unlike the
            // Player branch, this branch applies no skin offset, adds no bubbles, assigns no index
            // and does not call onSpawn.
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
                // Loading and animation setup happen only while both the atlas and the json are
                // still null. Every later AvoidingFish shares ViewGameplay.avoidingFishAnimation.
                BitmapCacher.loadFishy();

                SpineSkeleton rtSpineSkeleton = new SpineSkeleton(null, BitmapCacher.fishyAtlas, BitmapCacher.fishyJson);
                ViewGameplay.avoidingFishAnimation = new SkeletonAnimation(null, rtSpineSkeleton);
                ViewGameplay.avoidingFishAnimation.play(Constants.AVOID_FISH_ANIM, true, -1);
            }
            // AvoidingFish receives its scale as a string in the attributes map, so a scale of 1.5
            // is stored as "1.5" before the constructor runs.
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
            // A camera attractor is placed only in orderedEntities, not in gameObjects.
            Entity ent = new CameraTargetObject(varPos[0], varPos[1], attributes);
            map.orderedEntities.add(ent);
            ent.name = varName;
            PolygonMap.namedEntities.put(varName, ent);
            ent.setParentName(attributes);
        } else if (varTypeO.contains("LavaStatic".toUpperCase(Locale.ENGLISH))) {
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

            Entity entity = new FruitAndFallingBombs(varPos[0], varPos[1], 4, attributes);
            map.gameObjects.add(entity);
            map.orderedEntities.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);


        } else if (varTypeO.contains("caveSpikeFalling".toUpperCase(Locale.ENGLISH))) {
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
            BitmapCacher.loadLavaRisingLower();

            Entity entity = new LavaRisingLower(varPos[0], varPos[1], attributes);
            map.gameObjects.add(entity);
            map.orderedEntities.add(entity);
            PolygonMap.namedEntities.put(varName, entity);
            entity.name = varName;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("LavaRising".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadLavaRising();
            BitmapCacher.loadLavaSplash();

            Entity ent = new LavaOrSandRising(varPos[0], varPos[1], 0, attributes);
            map.orderedEntities.add(ent);
            map.gameObjects.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("LavaFloating".toUpperCase(Locale.ENGLISH))) {
            // The mere presence of isDecoration, whatever its value, chooses the asset set here.
            // Further down it also keeps the entity out of gameObjects.
            if (!attributes.containsKey("isDecoration"))
                BitmapCacher.loadLavaRisingLower();
            else
                BitmapCacher.loadLavaRising();
            BitmapCacher.loadLavaBubbles();
            BitmapCacher.loadLavaSplash();
            BitmapCacher.loadLavaBubbles();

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

            // Fish groups are not registered in namedEntities, so no collider or child can refer
            // to them through belongsTo. The same holds for lava mountains, cannon arrows, the
            // sunset background and bubble generators.
            Entity entity = new DecorationFishes(varName, varPos, scale, varRot[2], bounds, attributes);
            map.orderedEntities.add(entity);
            entity.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("SandRising".toUpperCase(Locale.ENGLISH))) {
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

            Entity ent = new DecorationCoconutTree(varPos, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("LavaMountain1".toUpperCase(Locale.ENGLISH))) {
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
            BitmapCacher.loadMonsterFace();

            Entity ent = new AnimatedDecoration(varPos, 24, scale, varRot[2], attributes);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("cableCartPlatform".toUpperCase(Locale.ENGLISH))
                || varTypeO.contains("cableCartPlatorm".toUpperCase(Locale.ENGLISH))) {
            // Either spelling of the name selects the cable cart.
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

            Entity platform = null;
            // Angry clouds use PlatformCloud type 1 and breaking clouds type 0. Every other cloud
            // platform is built as a Spring of type 2 using the cloud assets.
            if (varTypeO.contains("CloudPlatformAngry".toUpperCase(Locale.ENGLISH))) {
                platform = new PlatformCloud(varPos[0], varPos[1], 1, attributes);

            } else if (!varTypeO.contains("CloudPlatformBreaking".toUpperCase(Locale.ENGLISH))) {

                BitmapCacher.loadPlatformCloud();
                float angle = 0;
                // The angle follows the sprite's mirroring: any x scale that is not positive
                // negates it, so rotation 30 with scale -1 gives -30.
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
            PlatformEnemySpikes platform = new PlatformEnemySpikes(varPos[0], varPos[1], scale, 0, attributes);
            map.orderedEntities.add(platform);
            map.gameObjects.add(platform);
            PolygonMap.namedEntities.put(varName, platform);
            platform.name = varName;

            //pathtype
            String pathTypeValue = (String) attributes.getOrDefault("pathType", "loop");
            // Matching is case-insensitive. pingPong sets path time 1 and once sets 2; "loop", the
            // default, and any unrecognized value leave the path time as constructed.
            if (pathTypeValue.equalsIgnoreCase("pingPong")) {
                platform.setPathTime(1);
            } else if (pathTypeValue.equalsIgnoreCase("once")) {
                platform.setPathTime(2);
            }
            platform.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("saw_blade".toUpperCase(Locale.ENGLISH))) {
            PlatformEnemySpikes platform = null;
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
            if (varTypeO.contains("CollapsingPlatformBreak".toUpperCase(Locale.ENGLISH))) {
                platform = new PlatformCollapsing(varPos[0], varPos[1], 1, attributes);
            } else if (varTypeO.contains("CollapsingPlatformCrack".toUpperCase(Locale.ENGLISH))) {
                platform = new PlatformCollapsing(varPos[0], varPos[1], 2, attributes);
            } else {
                platform = new PlatformCollapsing(varPos[0], varPos[1], 3, attributes);
            }
            // Collapsing platforms are not entered in namedEntities, so colliders cannot be bound
            // to them by name.
            platform.name = varName;
            map.orderedEntities.add(platform);
            map.gameObjects.add(platform);
            map.extraGameObjects.add(platform);
            platform.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("inOutPlatform".toUpperCase(Locale.ENGLISH))) {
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
            Entity basket = new RewardBasket(varPos[0], varPos[1], scale, bounds, attributes);
            map.orderedEntities.add(basket);
            PolygonMap.namedEntities.put(varName, basket);
            basket.name = varName;
            basket.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else if (varTypeO.contains("FireFly".toUpperCase(Locale.ENGLISH))) {
            // fireflies are not created
        } else if (varTypeO.contains("FruitBanana".toUpperCase(Locale.ENGLISH))) {
            // pickupCount is summed while the map loads: each single fruit adds 1, MultiFruit adds
            // 10, smallTreasure 20 and BigTreasure 50. A map with three bananas and one MultiFruit
            // gives 13.
            Fruit.pickupCount++;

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

            // As in the other cannon branches, the rotation has to be in attributes before the
            // Cannon constructor reads it.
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

            // CastleEyes receives the upper-cased type name rather than the original-case varName;
            // BrickWall does the same.
            Entity ent = new CastleEyes(varTypeO, varPos, scale);
            map.orderedEntities.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

        } else if (varTypeO.contains("cannonArrow".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.assignPickUpAssets();

            // The arrow goes into both lists but is not registered by name.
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
            // Like the moving platforms, the heavy box is also placed in extraGameObjects.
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

            Entity ent = new BrickWall(varTypeO, varPos[0], varPos[1]);
            map.orderedEntities.add(ent);
            map.gameObjects.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.setParentName(attributes);
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
        } else if (varTypeO.contains("Sticky".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadSticky();

            // Sticky springs (type 0) and Tyre springs (type 1) mirror their angle the same way as
            // the cloud spring: it is negated unless scale[0] > 0.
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

            int id = SwingObject.typeFromName(varTypeO);
            Entity ent = new SwingObject(varPos[0], varPos[1], id, attributes);
            map.orderedEntities.add(ent);
            map.gameObjects.add(ent);
            PolygonMap.namedEntities.put(varName, ent);
            ent.name = varName;
            ent.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
            ent.setParentName(attributes);
        } else if (varTypeO.contains("smallStone".toUpperCase(Locale.ENGLISH))) {
            // Stones, health pickups, eggs and genies set keepAlive on the entity they just
            // appended, which is the last element of orderedEntities. parentEntityName copies
            // parentName only after setParentName has filled it.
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
            // While a sequence is active, no health pickup is created. Returning here also skips
            // the keepAlive step.
            if (LevelInfo.sequenceActive) {
                return;
            }

            PickUps token = null;
            if (varTypeO.contains("SmallHealth".toUpperCase(Locale.ENGLISH))) {
                token = new PickUps((varPos[0]), (varPos[1]), 6, 1, attributes);
                token.powerUpName = "SmallHealth";
            } else if (varTypeO.contains("MediumHealth".toUpperCase(Locale.ENGLISH))) {
                token = new PickUps((varPos[0]), (varPos[1]), 7, 1, attributes);
                token.powerUpName = "MediumHealth";
            } else {
                // Any Health name that is neither SmallHealth nor MediumHealth becomes BigHealth.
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
            // The power-up egg is used when ads are blocked, the build is ad-free, or the object
            // has no watchAd attribute. Otherwise the object itself is created.
            if (Game.adsBlocked || Game.adFreeBuild || attributes.get("watchAd") == null) {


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
                Entity token = new Genie((varPos[0]), (varPos[1]), 1);
                // This branch is reached only when watchAd is present, so the genie is always left
                // waiting for a trigger.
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

                ent.keepAlive = true;
            }

        } else if (varTypeO.contains("genieMale".toUpperCase(Locale.ENGLISH))) {
            if (Game.adsBlocked || Game.adFreeBuild || attributes.get("watchAd") == null) {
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

            // This branch is reachable only when ads are neither blocked nor removed by an ad-free
            // build. Otherwise a watchAd name falls through to the later checks.
            BitmapCacher.loadWatchAdOld();
            // adsBlocked is false here, so only adsDisabled chooses the egg kind: 11 while ads are
            // enabled, 22 when they are disabled.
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

            // CheckPointInvisible must be tested before CheckPoint, which its name contains. It
            // passes the extra argument 2.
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
            // skinIndex is set right after construction, before the spike is added and before
            // activateBonesSpike runs.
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
            // Any remaining name containing SPIKE lands here. By this point SpikePlatform, the
            // falling spikes and the three specific spike kinds have already been ruled out.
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
            float[] bondingBoxAlign = Utility.parseFloatArray((String) prop.get("bounds"));
            EmptyObject portal = new EmptyObject(varPos[0], varPos[1], bondingBoxAlign, attributes);
            map.orderedEntities.add(portal);
            PolygonMap.namedEntities.put(varName, portal);
            portal.name = varName;
            portal.setParentName(attributes);

            // hand the bounds to the wizard boss if it is already created
            if (varTypeO.contains("wizardbounds".toUpperCase(Locale.ENGLISH))) {
                // The wizard is looked up by the static name recorded in the Wizard branch. The
                // bounds are attached only if the Wizard definition was read before this object;
                // otherwise this step leaves wizardBounds unset.
                String wizardName = BossWizard.wizardName;
                Entity wizard = (Entity) PolygonMap.namedEntities.get(wizardName);
                if (wizard != null) ((BossWizard) wizard).wizardBounds = portal;
            }


        } else if (varTypeO.contains("fallingBone".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadFallingBone();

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
            Entity spawner = new ObjectSpawner(varPos[0], varPos[1], scale, bounds, attributes);
            map.orderedEntities.add(spawner);
            map.gameObjects.add(spawner);

            PolygonMap.namedEntities.put(varName, spawner);
            spawner.name = varName;
            spawner.setParentName(attributes);

        } else if (varTypeO.contains("bubbles".toUpperCase(Locale.ENGLISH))) {
            Entity spawner = new EnemyBubbleGenerator(varPos[0], varPos[1]);
            map.orderedEntities.add(spawner);

            spawner.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


        } else {
            if (varTypeO.contains("FireFly".toUpperCase(Locale.ENGLISH))) {
                // fireflies are not created
            } else {
                if (varTypeO.contains("SunSetBackground".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadSunset();
                    DecorationSunsetBackground layer1 = new DecorationSunsetBackground();
                    map.orderedEntities.add(layer1);

                } else if (varTypeO.contains("DarkUraka".toUpperCase(Locale.ENGLISH))) {
                    // DarkUraka comes before Uraka because its name contains URAKA.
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

                    Entity boss = new BossWizard(varPos[0], varPos[1]);
                    map.orderedEntities.add(boss);
                    map.gameObjects.add(boss);

                    PolygonMap.namedEntities.put(varName, boss);
                    // The name is stored statically so that a later wizardbounds emptyObject can
                    // find this boss through namedEntities.
                    BossWizard.wizardName = varName;

                    boss.name = varName;
                    boss.setParentName(attributes);
                    boss.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);


                } else if (varTypeO.contains("BossShark".toUpperCase(Locale.ENGLISH))) {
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
                    // DragonBossChasing must precede DragonBoss, which its name contains. It
                    // builds the dragon as type 1 instead of 0.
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
                    // Scaar is put into keepAliveEntities directly, and the list is created first
                    // if it does not exist yet.
                    if (PolygonMap.keepAliveEntities == null) {
                        PolygonMap.keepAliveEntities = new ArrayList<>();
                    }
                    PolygonMap.keepAliveEntities.add((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1));
                } else if (varTypeO.contains("Door".toUpperCase(Locale.ENGLISH))) {

                    Entity portal = new Door(varPos[0], varPos[1], scale, bounds, attributes);
                    map.orderedEntities.add(portal);
                    map.gameObjects.add(portal);

                    PolygonMap.namedEntities.put(varName, portal);
                    portal.name = varName;
                    portal.setParentName(attributes);
                    portal.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

                } else if (varTypeO.contains("parrot".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadParrot();

                    Entity portal = new Parrot(varPos[0], varPos[1], attributes);
                    map.orderedEntities.add(portal);
                    PolygonMap.namedEntities.put(varName, portal);
                    portal.name = varName;
                    portal.setParentName(attributes);
                    portal.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
                } else if (varTypeO.contains("batStand".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadBat();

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

                    Entity potal = new DirectionPointer(varPos[0], varPos[1], varRot[2], scale);
                    map.orderedEntities.add(potal);
                    PolygonMap.namedEntities.put(varName, potal);
                    potal.name = varName;
                    potal.setParentName(attributes);
                    potal.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);
                    // The direction pointer also loads its sound at creation.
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
                    PolygonMap.keepAliveEntities.add(boss);
                } else if (varTypeO.contains("RomiStand".toUpperCase(Locale.ENGLISH))) {
                    BitmapCacher.loadRomi();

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
                    BitmapCacher.loadRomi();

                    Entity enemy = new BombShootingCannon(varPos[0], varPos[1], attributes);
                    map.orderedEntities.add(enemy);
                    map.gameObjects.add(enemy);
                    PolygonMap.namedEntities.put(varName, enemy);
                    enemy.name = varName;
                    enemy.setParentName(attributes);
                    enemy.tintColor = new Color(tint[0], tint[1], tint[2], tint[3]);

                } else if (varTypeO.contains("tutorial".toUpperCase(Locale.ENGLISH))) {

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

                    Entity spawner = new InGameShop(varPos[0], varPos[1], scale, bounds, attributes);
                    map.orderedEntities.add(spawner);
                    map.gameObjects.add(spawner);
                    PolygonMap.namedEntities.put(varName, spawner);
                    spawner.name = varName;
                    spawner.setParentName(attributes);
                } else if (varTypeO.contains("levelclearer".toUpperCase(Locale.ENGLISH))) {
                    float[] bondingBoxAlign = Utility.parseFloatArray((String) prop.get("bounds"));

                    Entity spike = new LevelClearer(varPos[0], varPos[1], bondingBoxAlign, attributes);
                    map.orderedEntities.add(spike);
                    map.gameObjects.add(spike);
                    PolygonMap.namedEntities.put(varName, spike);
                    spike.name = varName;
                    spike.setParentName(attributes);
                } else {

                    // Unmatched names are only logged, and nothing is added to the map.
                    Debug.log("------------------------------");
                    Debug.log("UNKNOWN ENTITY : " + varTypeO);
                    Debug.log("------------------------------");
                    // Returning here skips the keepAlive step. Otherwise that step would act on
                    // whatever entity was appended before this unknown one.
                    return;
                }
            }
        }
        // This step runs for every branch that falls through to the end of the method. It reads
        // the last element of orderedEntities, so each branch must append its own entity there
        // last. When the Player branch also adds a bubble generator, that generator is the element
        // this step sees. Only the presence of the keepAlive attribute counts, not its value:
        // "keepAlive=false" still marks the entity.
        if (attributes.containsKey("keepAlive")) {
            ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;
        }

        // remember entities that must survive map reloads
        if (((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive) {
            // keepAliveEntities is a static list that is created on first use. Entities that a
            // branch already marked keepAlive are collected here as well, such as stones, health
            // pickups, eggs and genies.
            if (PolygonMap.keepAliveEntities == null) {
                PolygonMap.keepAliveEntities = new ArrayList<>();
            }
            PolygonMap.keepAliveEntities.add((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1));
        }


    }

    /**
     * Hands a collider polygon to the entity named in its belongsTo property. Only polygons whose
     * names contain one of the six collider keywords are handled; all others are left alone.
     */
    @Override
    public void initCollisionPoly(CollisionPoly poly, DictionaryKeyValue prop) {
        String varTypeO = poly.name;
        varTypeO = varTypeO.toUpperCase(Locale.ENGLISH);
        // Each keyword is matched as a substring of the upper-cased polygon name, so a name like
        // "deathCollider.003" qualifies.
        if (varTypeO.contains("polyCollider".toUpperCase(Locale.ENGLISH)) ||
                varTypeO.contains("platformCollider".toUpperCase(Locale.ENGLISH)) ||
                varTypeO.contains("colliderSecretArea".toUpperCase(Locale.ENGLISH)) ||
                varTypeO.contains("bossCollider".toUpperCase(Locale.ENGLISH)) ||
                varTypeO.contains("fishCollider".toUpperCase(Locale.ENGLISH)) ||
                varTypeO.contains("deathCollider".toUpperCase(Locale.ENGLISH))) {
            // The owner is found through the shared namedEntities table, so it must already have
            // been built by loadPolygonMapData. If the owner is missing or is none of the four
            // types below, the polygon stays unattached.
            String parent = (String) poly.properties.get("belongsTo");
            Entity belongsTo = (Entity) PolygonMap.namedEntities.get(parent);
            Debug.logLevel("onColliderCreatedEvent: collider: " + varTypeO + " belongsTo: " + belongsTo, (short) 1);
            // The types are tested in this order, and an entity that is an instance of more than
            // one takes the first matching branch.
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
     * Adds a bubble generator tied to parentObject. It goes only into orderedEntities, not
     * gameObjects, and is not registered by name.
     */
    public final void addBubbleGenerator(float x, float y, GameObject parentObject, PolygonMap polygonMap) {
        Entity spawner = new EnemyBubbleGenerator(x, y, parentObject);
        polygonMap.orderedEntities.add(spawner);
    }
}
