/*
 * Turns parsed level-map entries into game entities and links them together through four
 * overridden callbacks. onBegin uppercases an entry's name and tests it against a long chain of
 * keywords. It loads the assets for the matched kind, builds the object and appends it to
 * levelMap.entities, and, depending on the kind, also to gameObjects and pooledObjects; any name
 * containing ENEMY goes to createEnemy instead. onSelect receives an entity: scrolling layers
 * tagged brick, spike, moving or SecretArea are replaced or wrapped, and coaster cars are handed
 * to their roller coaster. onEvent gives collision polygons to the entity named in their
 * belongsTo, and onEnd builds paths, level-select areas, roller coasters, camera nodes and
 * switches. State is shared through statics such as LevelMap.namedObjects, LevelMap.registry,
 * LevelMap.pool, ViewGameplay.player, Fruit.pickupCount and BossWizard.label, so an entry that
 * looks up another entry needs that target processed first.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.ButtonListener;
import com.taltavik.gamemanager.ColorPulseSprite;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.ScrollingLayer;
import java.util.Locale;
import com.badlogic.gdx.graphics.Color;
import com.taltavik.gamemanager.Utility;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.decoration.AnimatedDecoration;
import com.taltavik.newgameproject.decoration.DecorationBush;
import com.taltavik.newgameproject.decoration.DecorationClouds;
import com.taltavik.newgameproject.decoration.DecorationCoconutTree;
import com.taltavik.newgameproject.decoration.DecorationFishes;
import com.taltavik.newgameproject.decoration.DecorationLavaMountain;
import com.taltavik.newgameproject.decoration.DecorationLeaf;
import com.taltavik.newgameproject.decoration.DecorationPolygonMoving;
import com.taltavik.newgameproject.decoration.DecorationSkyTemple;
import com.taltavik.newgameproject.decoration.DecorationSunsetBackground;
import com.taltavik.newgameproject.enemies.BombShootingCannon;
import com.taltavik.newgameproject.enemies.BossScaar;
import com.taltavik.newgameproject.enemies.ChasingEnemy;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyAnglerFish;
import com.taltavik.newgameproject.enemies.EnemyAnteater;
import com.taltavik.newgameproject.enemies.EnemyApe;
import com.taltavik.newgameproject.enemies.EnemyChikra;
import com.taltavik.newgameproject.enemies.EnemyCrabotine;
import com.taltavik.newgameproject.enemies.EnemyDestroyer;
import com.taltavik.newgameproject.enemies.EnemyEel;
import com.taltavik.newgameproject.enemies.EnemyElephant;
import com.taltavik.newgameproject.enemies.EnemyFiji;
import com.taltavik.newgameproject.enemies.EnemyFishy;
import com.taltavik.newgameproject.enemies.EnemyGrit;
import com.taltavik.newgameproject.enemies.EnemyJelly;
import com.taltavik.newgameproject.enemies.EnemyJhumru;
import com.taltavik.newgameproject.enemies.EnemyLadybug;
import com.taltavik.newgameproject.enemies.EnemyNagoba;
import com.taltavik.newgameproject.enemies.EnemyObjectFalling;
import com.taltavik.newgameproject.enemies.EnemyObjectSmasher;
import com.taltavik.newgameproject.enemies.EnemyObjectSpike;
import com.taltavik.newgameproject.enemies.EnemyObjectThorn;
import com.taltavik.newgameproject.enemies.EnemyOctus;
import com.taltavik.newgameproject.enemies.EnemyPenguin;
import com.taltavik.newgameproject.enemies.EnemyPiracle;
import com.taltavik.newgameproject.enemies.EnemyPorcupine;
import com.taltavik.newgameproject.enemies.EnemyPufferFish;
import com.taltavik.newgameproject.enemies.EnemyRat;
import com.taltavik.newgameproject.enemies.EnemyRhinoBeetle;
import com.taltavik.newgameproject.enemies.EnemyRocky;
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
import com.taltavik.newgameproject.enemies.FruitAndFallingBombs;
import com.taltavik.newgameproject.enemies.LavaStatic;
import com.taltavik.newgameproject.gui.LevelAnimatedObject;
import com.taltavik.newgameproject.gui.LevelSelectArea;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeOne;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeThree;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeTwo;
import com.taltavik.newgameproject.platforms.PlatformEnemySpikes;
import com.taltavik.newgameproject.platforms.PlatformInOut;
import com.taltavik.newgameproject.platforms.RollerCoaster;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LinkedList;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.newgameproject.enemies.BossDragon;
import com.taltavik.newgameproject.enemies.BossOwl;
import com.taltavik.newgameproject.enemies.BossShark;
import com.taltavik.newgameproject.enemies.BossUraka;
import com.taltavik.newgameproject.enemies.BossWizard;
import com.taltavik.newgameproject.enemies.DarkOneBoss;
import com.taltavik.newgameproject.platforms.CollapsingPlatform;
import com.taltavik.newgameproject.platforms.PlatformDescending;
import com.taltavik.newgameproject.platforms.PlatformPathFollowing;
import com.taltavik.newgameproject.platforms.ThemedPlatform;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.enemies.Romi;
import com.taltavik.newgameproject.platforms.PlatformCloud;
import com.taltavik.newgameproject.platforms.PlatformCableCart;
import com.taltavik.newgameproject.decoration.DecorationCannonArrow;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.EnemyBouncy;
import com.taltavik.newgameproject.enemies.Bombs;
import com.taltavik.newgameproject.enemies.EnemyGrassMonster;
import com.taltavik.newgameproject.enemies.EnemyRollingSpikeBall;


/**
 * Declares no fields of its own. Every effect of a call lands in the LevelMap passed in or in
 * static state elsewhere, so two instances behave the same and results depend only on the order in
 * which map entries arrive.
 */
public class LevelObjectLoader implements ButtonListener {

    /**
     * Checks the entity in a fixed order. For a ScrollingLayer, the brick key is tested first,
     * then the spike key, then the subType value. The brick and spike cases return at once, so a
     * layer carrying both keys becomes a brick only. Every other path, including moving and
     * SecretArea layers, still reaches the CoasterCar test at the end.
     */
    @Override
    public void onSelect(LevelMap levelMap, Entity entity) {

        // For pulse sprites, the block below only writes a debug line when the name contains
        // MovingLight; the sprite itself is not changed here.
        if (entity instanceof ColorPulseSprite) {

            ColorPulseSprite colorPulseSprite = (ColorPulseSprite) entity;

            if (colorPulseSprite.name.contains("MovingLight")) {
                Debug.log("onEntityCreatedEvent MovingLight");
            }
            colorPulseSprite.name.contains("fishLight");

        }
        if (entity instanceof ScrollingLayer) {
            ScrollingLayer layer = (ScrollingLayer) entity;
            // subType may be null when the layer has no such attribute, which is why both subType
            // tests below check for null before calling equalsIgnoreCase. The brick and spike
            // tests look only at whether the key exists, not at its value.
            String type = (String) layer.attributes.get("subType");

            if (layer.attributes.containsKey("brick")) {
                // Brick assets are loaded before the wall is constructed, matching the
                // load-then-build order used by the branches in onBegin.
                BitmapCacher.loadBrickAssets();
                // The wall is centred on the layer's bounds. For left 100, right 300, top 40 and
                // bottom 120 the centre is ((100+300)/2, (40+120)/2) = (200, 80).
                BrickWall brick = new BrickWall(layer.name, (layer.left + layer.right) / 2.0F, (layer.top + layer.bottom) / 2.0F);
                // The wall keeps a reference to the layer it was built from, since the layer
                // itself is taken out of sceneObjects below.
                brick.subObject = layer;
                brick.setParentName(layer.attributes);
                if (layer.attributes.containsKey("keepAlive")) brick.keepAlive = true;
                brick.keepAlive = true;
                levelMap.entities.add(brick);
                levelMap.gameObjects.add(brick);
                // Bounds are refreshed first, then the box collider is sized to the layer's
                // extent. For the example above that gives a width of 300-100 = 200 and a height
                // of 120-40 = 80.
                brick.collision.updateBounds();
                brick.collision.boxCollider.setRelativeHeight(layer.bottom - layer.top);
                brick.collision.boxCollider.setRelativeWidth(layer.right - layer.left);
                // the layer is replaced by the brick wall
                levelMap.sceneObjects.remove(layer);
                // Returning here skips the CoasterCar name test at the end of the method for brick
                // layers.
                return;
            }
            else if (layer.attributes.containsKey("spike")) {
                BitmapCacher.loadSpikeAssets();
                // Rotation defaults to 0 when the layer has no rotation attribute.
                // Float.parseFloat throws NumberFormatException if the attribute text is not a
                // number.
                float rotation = 0;
                if (layer.attributes.containsKey("rotation"))
                    rotation = Float.parseFloat((String) layer.attributes.get("rotation"));
                EnemyObjectSpike spikeHazard;
                // A spike value of "static" in any letter case selects variant 2; any other value
                // selects 0. These are the same codes onBegin uses for its static_spike and plain
                // spike branches.
                if (((String) layer.attributes.get("spike")).equalsIgnoreCase("static")) {
                    spikeHazard = new EnemyObjectSpike((layer.left + layer.right) / 2.0F, (layer.top + layer.bottom) / 2.0F, rotation, new float[]{1f, 1f}, 2, layer.attributes);
                } else {
                    spikeHazard = new EnemyObjectSpike((layer.left + layer.right) / 2.0F, (layer.top + layer.bottom) / 2.0F, rotation, new float[]{1f, 1f}, 0, layer.attributes);
                }
                spikeHazard.setParentName(layer.attributes);
                // Both the spike and its source layer go into entities, the spike first. The spike
                // is then attached to the layer's polygon, and the layer gets the same parent name
                // from its own attributes.
                levelMap.entities.add(spikeHazard);
                levelMap.entities.add(layer);
                levelMap.gameObjects.add(spikeHazard);
                spikeHazard.attachToPolygon(layer);
                layer.setParentName(layer.attributes);
                return;
            }
            else if (type != null && type.equalsIgnoreCase("moving")) {
                // loadEntity takes the layer out of levelMap.entities and appends a
                // DecorationPolygonMoving in its place. There is no return here, so the CoasterCar
                // test below still runs on this layer's name.
                loadEntity(levelMap, layer);
            } else if (type != null && type.equalsIgnoreCase("SecretArea")) {
                // The value of the layer's Timer attribute is passed to the area's constructor; it
                // is null when the layer has no Timer key.
                String relativePositionDataName = (String) layer.attributes.get("Timer");
                Entity box = new SecretOrBonusArea(layer, relativePositionDataName);
                levelMap.entities.add(box);
                // The area is registered in LevelMap.registry, the map onEvent searches for a
                // collider's belongsTo owner. So this layer must be handled before its
                // colliderSecretArea polygon arrives, or that polygon finds no owner.
                LevelMap.registry.put(layer.name, box);
                box.name = layer.name;
            }
        }

        // Runs for any entity, layer or not, and matches case-insensitively. A name such as
        // "coasterCar.003" qualifies because both sides are uppercased with the English locale.
        if(entity.name.toUpperCase(Locale.ENGLISH).contains("CoasterCar" .toUpperCase(Locale.ENGLISH))) {
            String belongToName = (String) entity.attributes.get("belongsTo");
            // A car must carry belongsTo; a missing one makes split throw NullPointerException.
            // Only the part before the first comma is used, so "Coaster1,extra" looks up
            // "Coaster1".
            String[] parts = belongToName.split(",");
            // The coaster must already be in LevelMap.registry, which onEnd's RollerCoaster branch
            // fills. A lookup miss leaves parent null and addCar then throws; a registry entry of
            // another class fails the cast.
            RollerCoaster parent = (RollerCoaster) LevelMap.registry.get(parts[0]);
            parent.addCar(entity);
            // After the coaster has taken the car, the car leaves the level's own entity list.
            levelMap.entities.remove(entity);
        }

    }

    /**
     * Turns one map entry at a time into a game object. Each call reads the entry's name, position,
     * rotation, bounds, scale and attributes, chooses a branch from the name, loads the assets that
     * branch needs, builds the entity and adds it to the level lists. Every built object goes into
     * levelMap.entities. Objects that take part in play also go into gameObjects, and some platforms
     * and boxes also go into pooledObjects. Most objects are registered in the static
     * LevelMap.namedObjects under their original-case name.
     */
    // Builds the level object described by the map entry and registers it with the level.
    @Override
    public void onBegin(LevelMap levelMap, DictionaryKeyValue objectMap) {
        // Always assigned by the if/else below. When the entry has no tintColor attribute it
        // defaults to opaque white, {1, 1, 1, 1}.
        float[] tintColor;
        // entryName and name both hold the entry name. name keeps its original case and is used as the
        // namedObjects key and as entity.name. entryName only feeds the uppercased match string.
        String entryName = (String) objectMap.get("name");
        String name = (String) objectMap.get("name");
        // Later branches index these arrays directly: position[0..2] for x, y and z, rotation[2]
        // as the in-plane angle, and scale[0] for the horizontal scale and its sign. An entry must
        // supply enough components for the branch it hits.
        float[] position = Utility.parseFloatArray((String) objectMap.get("position"));
        float[] rotation = Utility.parseFloatArray((String) objectMap.get("rotation"));
        float[] bounds = Utility.parseFloatArray((String) objectMap.get("bounds"));
        float[] scale = Utility.parseFloatArray((String) objectMap.get("scale"));
        // The attribute text is split on ";" into entries and each entry on "=" into key and
        // value. So "speed=2;keepAlive=1" gives speed→"2" and keepAlive→"1". Values stay strings,
        // which is why later code casts them and calls Float.parseFloat.
        DictionaryKeyValue attributes = Utility.parseKeyValues(Utility.splitString((String) objectMap.get("attributes"), ";"), "=");
        // A tintColor attribute is parsed as a float array. Every branch that builds a Color reads
        // indices 0 to 3, so the attribute needs four components.
        if (attributes != null && attributes.get("tintColor") != null) {
            tintColor = Utility.parseFloatArray((String) attributes.get("tintColor"));
        } else {
            tintColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        }
        // Uppercasing with Locale.ENGLISH keeps matching independent of the device locale; under a
        // Turkish default, for example, "i" would uppercase to a dotted capital and break matches.
        // Every literal below is uppercased the same way, so "enemyRatWalk" and "ENEMYRATWALK"
        // match alike.
        Locale locale = Locale.ENGLISH;
        String matchName = entryName.toUpperCase(locale);
        // This test comes first, so any name containing ENEMY, for example "chasingEnemy.002", is
        // routed to createEnemy and never reaches the branches below. The return also skips the
        // keepAlive handling at the end of this method, which createEnemy does for itself.
        if (matchName.contains("Enemy".toUpperCase(locale))) {
            // The two Bitmap flags are raised only for the duration of the enemy build.
            // resetStatics runs after createEnemy returns, including when it returns early for a
            // type that builds nothing.
            Bitmap.dynamicLoad = true;
            Bitmap.useAltPacker = true;
            // Passes matchName, already uppercased, as the type string. The rotation array lands
            // in createEnemy's tileDimensions parameter and the scale array in its gridSize
            // parameter.
            createEnemy(levelMap, matchName, name, position, rotation, scale, attributes, tintColor);
            Bitmap.resetStatics();
            return;
        }
        // Must come before the Player test, because "CANNONPLAYERPATHINPUT" contains "PLAYER". It
        // builds cannon type 5.
        if (matchName.contains("CannonPlayerPathInput".toUpperCase(locale))) {
            // The cannon reads its angle from attributes, so the z rotation is written there as
            // text; a rotation[2] of 90 becomes "90.0".
            attributes.put("rotation", "" + rotation[2]);
            BitmapCacher.loadCannon();
            Entity entity = new Cannon(name, position[0], position[1], attributes, 5, new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]));
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("Player".toUpperCase(locale))) {
            // The player is the single shared instance on ViewGameplay. It is reset and set up
            // again before the new position is applied, so nothing from a previous placement
            // carries over.
            ViewGameplay.player.reset();
            ViewGameplay.player.setupState();
            ViewGameplay.player.setPosition(position[0], position[1]);
            ViewGameplay.player.position.z = position[2];
            // Non-classic skins start 20 units lower than the map position; a map y of 300 becomes
            // 280.
            if (LevelInfo.getSkin() != Player.Skin.CLASSIC) {
                ViewGameplay.player.position.y -= 20.0f;
            }
            // Facing follows the sign of the horizontal scale, so a player mirrored in the map
            // with scale -1 starts facing the other way from one with scale 1.
            ViewGameplay.player.setFacingDirection(Utility.signOrPositive(scale[0]));
            levelMap.gameObjects.add(ViewGameplay.player);
            levelMap.entities.add(ViewGameplay.player);
            LevelMap.namedObjects.put(name, ViewGameplay.player);
            ViewGameplay.player.name = name;
            // belongsTo is copied straight into parentName here, instead of going through
            // setParentName as most branches do.
            if (attributes.containsKey("belongsTo")) {
                ViewGameplay.player.parentName = (String) attributes.get("belongsTo");
            }
            // The map scroller follows the player from this point.
            MapScroller.setTarget(ViewGameplay.player);
            // The bubble emitter exists only under inverted gravity. It is kept in
            // Player.cachedState and appended after the player, which makes it the last element of
            // entities for the keepAlive handling at the end of this method.
            if (Player.isGravityInverted) {
                MouthBubbleEmitter mouthBubbleEmitter = Player.cachedState = new MouthBubbleEmitter(position[0], position[1], ViewGameplay.player);
                levelMap.entities.add(mouthBubbleEmitter);
            }
            if (tintColor != null) {
                ViewGameplay.player.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
            }
            PlayerInput.resetInputFlags();
            // The player takes the current maxIndex and the counter then moves on by two; with
            // maxIndex at 40 the player gets 40 and the next value handed out is 42.
            ViewGameplay.player.index = Entity.maxIndex;
            Entity.maxIndex += 2;
            ViewGameplay.player.tintCostumeSlots();
        } else if (matchName.contains("RunningBull".toUpperCase(locale))) {
            // Sets up the same shared player, but first flags the ride as active. Unlike the
            // Player branch, it skips the skin offset, the bubble emitter, the index bump and
            // costume tinting.
            Player.isRideActive = true;
            ViewGameplay.player.reset();
            ViewGameplay.player.setupState();
            ViewGameplay.player.setPosition(position[0], position[1]);
            ViewGameplay.player.position.z = position[2];
            ViewGameplay.player.setFacingDirection(Utility.signOrPositive(scale[0]));
            levelMap.gameObjects.add(ViewGameplay.player);
            levelMap.entities.add(ViewGameplay.player);
            LevelMap.namedObjects.put(name, ViewGameplay.player);
            ViewGameplay.player.name = name;
            if (attributes.containsKey("belongsTo")) {
                ViewGameplay.player.parentName = (String) attributes.get("belongsTo");
            }
            MapScroller.setTarget(ViewGameplay.player);
            if (tintColor != null) {
                ViewGameplay.player.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
            }
            PlayerInput.resetInputFlags();
        } else if (matchName.contains("AvoidingFish".toUpperCase(locale))) {
            // The fish skeleton and the shared ViewGameplay.fishAnimator are built only while both
            // cached fish assets are null. Later AvoidingFish entries reuse that looping animator.
            if (BitmapCacher.fishyAtlas == null && BitmapCacher.fishySkeleton == null) {
                BitmapCacher.loadFishy();
                ViewGameplay.fishAnimator = new SkeletonAnimation(null, new SpineSkeleton(null, BitmapCacher.fishyAtlas, BitmapCacher.fishySkeleton));
                ViewGameplay.fishAnimator.play(Constants.ANIM_FISHY, true, -1);
            }
            // The horizontal scale is passed to the fish as a text attribute; a scale[0] of -1
            // becomes "-1.0".
            attributes.put("scale", "" + scale[0]);
            Entity entity = new AvoidingFish(position[0], position[1], attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("CameraAttractor".toUpperCase(locale))) {
            // The camera attractor goes into entities only, not gameObjects, and no tint is
            // applied to it.
            Entity entity = new CameraTargetObject(position[0], position[1], attributes);
            levelMap.entities.add(entity);
            entity.name = name;
            LevelMap.namedObjects.put(name, entity);
            entity.setParentName(attributes);
        } else if (matchName.contains("LavaStatic".toUpperCase(locale))) {
            // LavaStatic is built from the position alone; its tint and name are applied after
            // construction.
            BitmapCacher.loadLavaStatic();
            BitmapCacher.loadLavaSplash();
            Entity entity = new LavaStatic(position[0], position[1]);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("cashewBomb".toUpperCase(locale))) {
            // FruitAndFallingBombs selects its kind with a code: cashew 1, guava 2, nut 3, papaya
            // 4, pineapple 5, watermellon 6, caveSpike 8, coconut 9, iceSpike 10, ironSpike 11.
            // The fruit bombs load bomb assets; the spikes and coconut load falling-spike assets.
            // These branches add to gameObjects before entities.
            BitmapCacher.loadBombs();
            Entity entity = new FruitAndFallingBombs(position[0], position[1], 1, attributes);
            levelMap.gameObjects.add(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("guavaBomb".toUpperCase(locale))) {
            BitmapCacher.loadBombs();
            Entity entity = new FruitAndFallingBombs(position[0], position[1], 2, attributes);
            levelMap.gameObjects.add(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("nutBomb".toUpperCase(locale))) {
            BitmapCacher.loadBombs();
            Entity entity = new FruitAndFallingBombs(position[0], position[1], 3, attributes);
            levelMap.gameObjects.add(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("papayaFalling".toUpperCase(locale))) {
            BitmapCacher.loadBombs();
            Entity entity = new FruitAndFallingBombs(position[0], position[1], 4, attributes);
            levelMap.gameObjects.add(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("pineappleFalling".toUpperCase(locale))) {
            BitmapCacher.loadBombs();
            Entity entity = new FruitAndFallingBombs(position[0], position[1], 5, attributes);
            levelMap.gameObjects.add(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("watermellonFalling".toUpperCase(locale))) {
            // The keyword uses the double-l spelling, so an entry must be named with
            // "watermellonFalling" to reach this branch.
            BitmapCacher.loadBombs();
            Entity entity = new FruitAndFallingBombs(position[0], position[1], 6, attributes);
            levelMap.gameObjects.add(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("caveSpikeFalling".toUpperCase(locale))) {
            // Cave spikes, coconuts and iron and ice spikes share the falling-spike asset set;
            // only the code passed to the constructor differs.
            BitmapCacher.loadFallingSpikes();
            Entity entity = new FruitAndFallingBombs(position[0], position[1], 8, attributes);
            levelMap.gameObjects.add(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("coconutFalling".toUpperCase(locale))) {
            BitmapCacher.loadFallingSpikes();
            Entity entity = new FruitAndFallingBombs(position[0], position[1], 9, attributes);
            levelMap.gameObjects.add(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("ironSpikeFalling".toUpperCase(locale))) {
            BitmapCacher.loadFallingSpikes();
            Entity entity = new FruitAndFallingBombs(position[0], position[1], 11, attributes);
            levelMap.gameObjects.add(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("iceSpikeFalling".toUpperCase(locale))) {
            BitmapCacher.loadFallingSpikes();
            Entity entity = new FruitAndFallingBombs(position[0], position[1], 10, attributes);
            levelMap.gameObjects.add(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("LavaRisingLower".toUpperCase(locale))) {
            // Must be tested before LavaRising, because "LAVARISINGLOWER" also contains
            // "LAVARISING".
            BitmapCacher.loadLavaRisingLower();
            Entity entity = new LavaRisingLower(position[0], position[1], attributes);
            levelMap.gameObjects.add(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("LavaRising".toUpperCase(locale))) {
            BitmapCacher.loadLavaRising();
            BitmapCacher.loadLavaSplash();
            // LavaOrSandRising takes code 0 for lava; the SandRising branch passes 1.
            Entity entity = new LavaOrSandRising(position[0], position[1], 0, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("LavaFloating".toUpperCase(locale))) {
            // The isDecoration key only needs to be present; its value is ignored. Decorative
            // floating lava uses the LavaRising assets, while the other kind uses the
            // LavaRisingLower assets.
            if (!attributes.containsKey("isDecoration")) {
                BitmapCacher.loadLavaRisingLower();
            } else {
                BitmapCacher.loadLavaRising();
            }
            BitmapCacher.loadLavaBubbles();
            BitmapCacher.loadLavaSplash();
            BitmapCacher.loadLavaBubbles();
            Entity entity = new LavaFloating(position, scale, attributes);
            levelMap.entities.add(entity);
            // Decorative floating lava is kept out of gameObjects and goes into entities only.
            if (!attributes.containsKey("isDecoration")) {
                levelMap.gameObjects.add(entity);
            }
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("DecorationFishGroup".toUpperCase(locale))) {
            // The group receives its name through the constructor, but it is not put in
            // namedObjects and gets no parent name here.
            BitmapCacher.loadFish();
            Entity entity = new DecorationFishes(name, position, scale, rotation[2], bounds, attributes);
            levelMap.entities.add(entity);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("SandRising".toUpperCase(locale))) {
            BitmapCacher.noOp();
            // Uses code 1 of LavaOrSandRising; the lava branch above uses 0.
            Entity entity = new LavaOrSandRising(position[0], position[1], 1, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("CoconutTree".toUpperCase(locale))) {
            // Coconut trees are decorations: they are registered by name but not added to
            // gameObjects.
            BitmapCacher.loadCoconutTree();
            Entity entity = new DecorationCoconutTree(position, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("LavaMountain1".toUpperCase(locale))) {
            // LavaMountain1 and LavaMountain2 select variants 0 and 1. Neither is put in
            // namedObjects; the name reaches the object only through its constructor.
            BitmapCacher.loadLavaMountain();
            Entity entity = new DecorationLavaMountain(name, position, 0, bounds, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("LavaMountain2".toUpperCase(locale))) {
            BitmapCacher.loadLavaMountain();
            Entity entity = new DecorationLavaMountain(name, position, 1, bounds, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("Leaf01".toUpperCase(locale))) {
            // Leaf01 to Leaf04 select DecorationLeaf variants 1 to 4, and each has its own asset
            // loader.
            BitmapCacher.loadLeaf01();
            Entity entity = new DecorationLeaf(position, 1, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("Leaf02".toUpperCase(locale))) {
            BitmapCacher.loadLeaf02();
            Entity entity = new DecorationLeaf(position, 2, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("Leaf03".toUpperCase(locale))) {
            BitmapCacher.loadLeaf03();
            Entity entity = new DecorationLeaf(position, 3, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("Leaf04".toUpperCase(locale))) {
            BitmapCacher.loadLeaf04();
            Entity entity = new DecorationLeaf(position, 4, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("Bush".toUpperCase(locale))) {
            // Matches any name containing BUSH, for example "bush_large.002".
            BitmapCacher.loadBush();
            Entity entity = new DecorationBush(position[0], position[1], scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("BlueCloud1".toUpperCase(locale))) {
            // DecorationClouds variants: BlueCloud1 is 1, BlueCloud2 is 2, GoldCloud1 is 3,
            // GoldCloud2 is 4. The blue and gold pairs use separate loaders.
            BitmapCacher.loadBlueClouds();
            Entity entity = new DecorationClouds(position[0], position[1], 1, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("BlueCloud2".toUpperCase(locale))) {
            BitmapCacher.loadBlueClouds();
            Entity entity = new DecorationClouds(position[0], position[1], 2, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("GoldCloud1".toUpperCase(locale))) {
            BitmapCacher.loadGoldClouds();
            Entity entity = new DecorationClouds(position[0], position[1], 3, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("GoldCloud2".toUpperCase(locale))) {
            BitmapCacher.loadGoldClouds();
            Entity entity = new DecorationClouds(position[0], position[1], 4, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("FloatingTemple".toUpperCase(locale))) {
            // The sky temple is built from the position alone; scale and rotation are not passed.
            BitmapCacher.loadFloatingTemple();
            Entity entity = new DecorationSkyTemple(position[0], position[1]);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("WaterPlant01".toUpperCase(locale))) {
            // AnimatedDecoration variant 1 is matched only by the zero-padded "WaterPlant01". A
            // name such as "WaterPlant1" matches none of the plant tests, because the 10 to 14
            // literals are longer. WaterPlant2 to WaterPlant14 map to variants 2 to 14.
            BitmapCacher.loadPlant1();
            Entity entity = new AnimatedDecoration(position, 1, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("WaterPlant2".toUpperCase(locale))) {
            BitmapCacher.loadPlant2();
            Entity entity = new AnimatedDecoration(position, 2, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("WaterPlant3".toUpperCase(locale))) {
            BitmapCacher.loadPlant3();
            Entity entity = new AnimatedDecoration(position, 3, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("WaterPlant4".toUpperCase(locale))) {
            BitmapCacher.loadPlant4();
            Entity entity = new AnimatedDecoration(position, 4, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("WaterPlant5".toUpperCase(locale))) {
            BitmapCacher.loadPlant5();
            Entity entity = new AnimatedDecoration(position, 5, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("WaterPlant6".toUpperCase(locale))) {
            BitmapCacher.loadPlant6();
            Entity entity = new AnimatedDecoration(position, 6, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("WaterPlant7".toUpperCase(locale))) {
            BitmapCacher.loadPlant7();
            Entity entity = new AnimatedDecoration(position, 7, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("WaterPlant8".toUpperCase(locale))) {
            BitmapCacher.loadPlant8();
            Entity entity = new AnimatedDecoration(position, 8, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("WaterPlant9".toUpperCase(locale))) {
            BitmapCacher.loadPlant9();
            Entity entity = new AnimatedDecoration(position, 9, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("WaterPlant10".toUpperCase(locale))) {
            BitmapCacher.loadPlant10();
            Entity entity = new AnimatedDecoration(position, 10, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("WaterPlant11".toUpperCase(locale))) {
            BitmapCacher.loadPlant11();
            Entity entity = new AnimatedDecoration(position, 11, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("WaterPlant12".toUpperCase(locale))) {
            BitmapCacher.loadPlant12();
            Entity entity = new AnimatedDecoration(position, 12, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("WaterPlant13".toUpperCase(locale))) {
            BitmapCacher.loadPlant13();
            Entity entity = new AnimatedDecoration(position, 13, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("WaterPlant14".toUpperCase(locale))) {
            BitmapCacher.loadPlant14();
            Entity entity = new AnimatedDecoration(position, 14, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("JunglePlant1".toUpperCase(locale))) {
            // JunglePlant1 to JunglePlant7 continue the AnimatedDecoration numbering as variants
            // 15 to 21, all from one shared jungle asset set.
            BitmapCacher.loadJungleObjects();
            Entity entity = new AnimatedDecoration(position, 15, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("JunglePlant2".toUpperCase(locale))) {
            BitmapCacher.loadJungleObjects();
            Entity entity = new AnimatedDecoration(position, 16, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("JunglePlant3".toUpperCase(locale))) {
            BitmapCacher.loadJungleObjects();
            Entity entity = new AnimatedDecoration(position, 17, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("JunglePlant4".toUpperCase(locale))) {
            BitmapCacher.loadJungleObjects();
            Entity entity = new AnimatedDecoration(position, 18, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("JunglePlant5".toUpperCase(locale))) {
            BitmapCacher.loadJungleObjects();
            Entity entity = new AnimatedDecoration(position, 19, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("JunglePlant6".toUpperCase(locale))) {
            BitmapCacher.loadJungleObjects();
            Entity entity = new AnimatedDecoration(position, 20, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("JunglePlant7".toUpperCase(locale))) {
            BitmapCacher.loadJungleObjects();
            Entity entity = new AnimatedDecoration(position, 21, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("DesertGrass1".toUpperCase(locale))) {
            // DesertGrass1 and DesertGrass2 are variants 22 and 23, and monsterFace below is 24.
            BitmapCacher.loadDesertGrass();
            Entity entity = new AnimatedDecoration(position, 22, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("DesertGrass2".toUpperCase(locale))) {
            BitmapCacher.loadDesertGrass();
            Entity entity = new AnimatedDecoration(position, 23, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("monsterFace".toUpperCase(locale))) {
            BitmapCacher.loadMonsterFace();
            Entity entity = new AnimatedDecoration(position, 24, scale, rotation[2], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("cableCartPlatform".toUpperCase(locale)) || matchName.contains("cableCartPlatorm".toUpperCase(locale))) {
            // Both spellings of the keyword are accepted. The cable cart also takes the z
            // component of the position.
            Entity entity = new PlatformCableCart(position[0], position[1], position[2], attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            // Like the other moving and breakable platforms below, the cart also goes into
            // pooledObjects.
            levelMap.pooledObjects.add(entity);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("PathFollowPlatform".toUpperCase(locale))) {
            Entity entity = new PlatformPathFollowing(position[0], position[1], position[2], attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            levelMap.pooledObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("DescendingPlatform".toUpperCase(locale))) {
            // Descending platforms are registered by name but get no parent name from the
            // attributes, unlike most branches.
            Entity entity = new PlatformDescending(position[0], position[1], attributes);
            if (matchName.equalsIgnoreCase("DescendingPlatform.005")) {
                Debug.log("PLATFORMMMMMM");
            }
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            levelMap.pooledObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("CloudPlatform".toUpperCase(locale))) {
            // Three outcomes: names with CloudPlatformAngry build PlatformCloud kind 1, names with
            // CloudPlatformBreaking build kind 0, and any other cloud platform becomes a Spring of
            // kind 2.
            Entity entity;
            if (matchName.contains("CloudPlatformAngry".toUpperCase(locale))) {
                entity = new PlatformCloud(position[0], position[1], 1, attributes);
            } else if (!matchName.contains("CloudPlatformBreaking".toUpperCase(locale))) {
                BitmapCacher.loadPlatformCloud();
                // The spring angle is mirrored by the horizontal scale. With rotation 30, a
                // scale[0] of 1 gives 30 and a scale[0] of -1 gives -30; a scale of exactly 0 also
                // counts as mirrored because the test is strictly greater than zero.
                entity = new Spring(position[0], position[1], 2, scale[0] > 0.0f ? rotation[2] : -rotation[2], attributes);
            } else {
                entity = new PlatformCloud(position[0], position[1], 0, attributes);
            }
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            levelMap.pooledObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("SpikePlatform".toUpperCase(locale))) {
            // Must precede the generic spike branch, because "SPIKEPLATFORM" also contains
            // "SPIKE". It builds PlatformEnemySpikes kind 0 and sets no parent name.
            PlatformEnemySpikes spikyPlatform = new PlatformEnemySpikes(position[0], position[1], scale, 0, attributes);
            levelMap.entities.add(spikyPlatform);
            levelMap.gameObjects.add(spikyPlatform);
            LevelMap.namedObjects.put(name, spikyPlatform);
            spikyPlatform.name = name;
            // pathType defaults to "loop", which leaves the path timing untouched. "pingPong" sets
            // 1 and "once" sets 2, and any other value behaves like loop.
            String pathType = (String) attributes.getOrDefault("pathType", "loop");
            if (pathType.equalsIgnoreCase("pingPong")) {
                spikyPlatform.setPathTime(1);
            } else if (pathType.equalsIgnoreCase("once")) {
                spikyPlatform.setPathTime(2);
            }
            spikyPlatform.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("saw_blade".toUpperCase(locale))) {
            // saw_bladeA builds kind 1 and saw_bladeB kind 2. Any other saw_blade name, such as
            // "saw_bladeC" or a bare "saw_blade", builds kind 3.
            PlatformEnemySpikes spikyPlatform;
            if (matchName.contains("saw_bladeA".toUpperCase(locale))) {
                spikyPlatform = new PlatformEnemySpikes(position[0], position[1], scale, 1, attributes);
            } else if (matchName.contains("saw_bladeB".toUpperCase(locale))) {
                spikyPlatform = new PlatformEnemySpikes(position[0], position[1], scale, 2, attributes);
            } else {
                spikyPlatform = new PlatformEnemySpikes(position[0], position[1], scale, 3, attributes);
            }
            levelMap.entities.add(spikyPlatform);
            levelMap.gameObjects.add(spikyPlatform);
            LevelMap.namedObjects.put(name, spikyPlatform);
            spikyPlatform.name = name;
            spikyPlatform.setParentName(attributes);
            String pathType = (String) attributes.getOrDefault("pathType", "loop");
            if (pathType.equalsIgnoreCase("pingPong")) {
                spikyPlatform.setPathTime(1);
            } else if (pathType.equalsIgnoreCase("once")) {
                spikyPlatform.setPathTime(2);
            }
            spikyPlatform.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("CollapsingPlatform".toUpperCase(locale))) {
            // CollapsingPlatformBreak builds kind 1, CollapsingPlatformCrack kind 2, and any other
            // collapsing platform kind 3.
            Entity entity;
            if (matchName.contains("CollapsingPlatformBreak".toUpperCase(locale))) {
                entity = new CollapsingPlatform(position[0], position[1], 1, attributes);
            } else if (matchName.contains("CollapsingPlatformCrack".toUpperCase(locale))) {
                entity = new CollapsingPlatform(position[0], position[1], 2, attributes);
            } else {
                entity = new CollapsingPlatform(position[0], position[1], 3, attributes);
            }
            // The name is set before the lists are filled. This branch does not put the platform
            // in namedObjects or set a parent name.
            entity.name = name;
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            levelMap.pooledObjects.add(entity);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("inOutPlatform".toUpperCase(locale))) {
            // The in-out platform loads its own assets and is pooled along with the other
            // platforms.
            BitmapCacher.loadInOutPlatform();
            Entity entity = new PlatformInOut(position[0], position[1], attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            levelMap.pooledObjects.add(entity);
            entity.setParentName(attributes);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("LiftPlatform".toUpperCase(locale))) {
            // LiftPlatform entries are built as ThemedPlatform objects and pooled.
            Entity entity = new ThemedPlatform(position[0], position[1], attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            levelMap.pooledObjects.add(entity);
            entity.setParentName(attributes);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("rewardBasket".toUpperCase(locale))) {
            // The basket receives scale and bounds but goes into entities only, not gameObjects.
            Entity entity = new RewardObject(position[0], position[1], scale, bounds, attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("FireFly".toUpperCase(locale))) {
            // Fireflies are not spawned.
        } else if (matchName.contains("FruitBanana".toUpperCase(locale))) {
            // Each single fruit adds 1 to the level's pickup total before it is built. MultiFruit
            // adds 10, BigTreasure 50 and smallTreasure 20, so three bananas, one MultiFruit and
            // one BigTreasure give 3 + 10 + 50 = 63.
            Fruit.pickupCount++;
            Entity entity = new Fruit(position[0], position[1], 0, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("FruitCherry".toUpperCase(locale))) {
            Fruit.pickupCount++;
            Entity entity = new Fruit(position[0], position[1], 1, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("FruitGrapes".toUpperCase(locale))) {
            Fruit.pickupCount++;
            Entity entity = new Fruit(position[0], position[1], 2, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("FruitFallingGrapes".toUpperCase(locale))) {
            // Counts as one pickup, but builds a BouncingEnemy of kind 7 instead of a Fruit, and
            // no attributes are passed to it.
            Fruit.pickupCount++;
            // The attributes still give this object its parent name and tint below, even though
            // the constructor does not receive them.
            Entity entity = new BouncingEnemy(position[0], position[1], 7);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("FruitMango".toUpperCase(locale))) {
            Fruit.pickupCount++;
            Entity entity = new Fruit(position[0], position[1], 3, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("FruitPineapple".toUpperCase(locale))) {
            Fruit.pickupCount++;
            Entity entity = new Fruit(position[0], position[1], 4, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("FruitStrawberry".toUpperCase(locale))) {
            Fruit.pickupCount++;
            Entity entity = new Fruit(position[0], position[1], 5, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("FruitWatermelon".toUpperCase(locale))) {
            Fruit.pickupCount++;
            Entity entity = new Fruit(position[0], position[1], 6, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("FruitRandom".toUpperCase(locale))) {
            Fruit.pickupCount++;
            Entity entity = new Fruit(position[0], position[1], 7, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("MultiFruit".toUpperCase(locale))) {
            // MultiFruit is Fruit kind 8 and counts ten pickups; FruitRandom above is kind 7.
            Fruit.pickupCount += 10;
            Entity entity = new Fruit(position[0], position[1], 8, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("BigTreasure".toUpperCase(locale))) {
            // TreasureItem kind 9 is the big treasure and adds 50 to the total. Its powerUpName is
            // a fixed literal, independent of the entry's name.
            Fruit.pickupCount += 50;
            TreasureItem treasureItem = new TreasureItem(position[0], position[1], 9, 1, attributes);
            treasureItem.powerUpName = "BigTreasure";
            levelMap.entities.add(treasureItem);
            levelMap.gameObjects.add(treasureItem);
            LevelMap.namedObjects.put(name, treasureItem);
            treasureItem.name = name;
            treasureItem.setParentName(attributes);
            treasureItem.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("smallTreasure".toUpperCase(locale))) {
            // TreasureItem kind 10, worth 20 pickups.
            Fruit.pickupCount += 20;
            TreasureItem treasureItem = new TreasureItem(position[0], position[1], 10, 1, attributes);
            treasureItem.powerUpName = "smallTreasure";
            levelMap.entities.add(treasureItem);
            levelMap.gameObjects.add(treasureItem);
            LevelMap.namedObjects.put(name, treasureItem);
            treasureItem.name = name;
            treasureItem.setParentName(attributes);
            treasureItem.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("CannonWithPath".toUpperCase(locale))) {
            // Cannon type 0. Like every cannon branch, it writes the z rotation into attributes
            // before the constructor runs.
            attributes.put("rotation", "" + rotation[2]);
            BitmapCacher.loadCannon();
            Entity entity = new Cannon(name, position[0], position[1], attributes, 0, new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]));
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("UserRotateInputCannon".toUpperCase(locale))) {
            // Cannon type 4. "USERROTATEINPUTCANNON" does not contain "USERINPUTCANNON", so the
            // two cannon tests do not overlap.
            attributes.put("rotation", "" + rotation[2]);
            BitmapCacher.loadCannon();
            Entity entity = new Cannon(name, position[0], position[1], attributes, 4, new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]));
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("CastleEyes".toUpperCase(locale))) {
            BitmapCacher.loadCastleEyes();
            // CastleEyes receives the uppercased match string, not the original-case name; the
            // original name is assigned afterwards.
            Entity entity = new CastleEyes(matchName, position, scale);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("cannonArrow".toUpperCase(locale))) {
            // The arrow gets the full rotation array and the bounds. It is neither put in
            // namedObjects nor given a parent name.
            BitmapCacher.copyPickUpAssets();
            DecorationCannonArrow floatingLabel = new DecorationCannonArrow(name, position, rotation, bounds);
            levelMap.entities.add(floatingLabel);
            levelMap.gameObjects.add(floatingLabel);
        } else if (matchName.contains("UserInputCannon".toUpperCase(locale))) {
            // Cannon type 2. Here the assets load before the rotation attribute is written, but
            // both steps still happen before construction.
            BitmapCacher.loadCannon();
            attributes.put("rotation", "" + rotation[2]);
            Entity entity = new Cannon(name, position[0], position[1], attributes, 2, new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]));
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("PathFollowingCannon".toUpperCase(locale))) {
            // Cannon type 3; the Auto variant below is type 1.
            attributes.put("rotation", "" + rotation[2]);
            BitmapCacher.loadCannon();
            attributes.put("rotation", "" + rotation[2]);
            Entity entity = new Cannon(name, position[0], position[1], attributes, 3, new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]));
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("PathFollowingAutoCannon".toUpperCase(locale))) {
            attributes.put("rotation", "" + rotation[2]);
            BitmapCacher.loadCannon();
            attributes.put("rotation", "" + rotation[2]);
            Entity entity = new Cannon(name, position[0], position[1], attributes, 1, new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]));
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("Boulder".toUpperCase(locale))) {
            // Boulders are built as ChasingBoulder with the scale array and attributes.
            BitmapCacher.loadBoulder();
            Entity entity = new ChasingBoulder(position[0], position[1], scale, attributes);
            entity.name = name;
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("HeavyBox".toUpperCase(locale))) {
            // ThrowableBox is built from the position only. It joins pooledObjects as the
            // platforms do.
            Entity entity = new ThrowableBox(position[0], position[1]);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            levelMap.pooledObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("Brick".toUpperCase(locale))) {
            // Matches any name containing BRICK. onSelect also builds BrickWall objects, from
            // layers that carry a brick attribute.
            BitmapCacher.loadWallImage();
            // BrickWall also receives the uppercased match string rather than name.
            Entity entity = new BrickWall(matchName, position[0], position[1]);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("Sticky".toUpperCase(locale))) {
            // Sticky builds Spring kind 0 and Tyre below builds kind 1. Both use the same
            // scale-mirrored angle as the cloud spring.
            BitmapCacher.loadSticky();
            Entity entity = new Spring(position[0], position[1], 0, scale[0] > 0.0f ? rotation[2] : -rotation[2], attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("Tyre".toUpperCase(locale))) {
            BitmapCacher.loadTyre();
            Entity entity = new Spring(position[0], position[1], 1, scale[0] > 0.0f ? rotation[2] : -rotation[2], attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (SwingObject.isSwingObject(matchName)) {
            BitmapCacher.loadSwingObjects();
            int swingType = SwingObject.getSwingType(matchName);
            Entity entity = new SwingObject(position[0], position[1], swingType, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
            entity.setParentName(attributes);
        } else if (matchName.contains("smallStone".toUpperCase(locale))) {
            // Stone pickups are TreasureItem kind 0 with the second argument 3. They are marked
            // keepAlive through the last element of entities.
            TreasureItem treasureItem = new TreasureItem(position[0], position[1], 0, 3, attributes);
            levelMap.entities.add(treasureItem);
            levelMap.gameObjects.add(treasureItem);
            treasureItem.powerUpName = "smallStone";
            LevelMap.namedObjects.put(name, treasureItem);
            treasureItem.name = name;
            treasureItem.setParentName(attributes);
            treasureItem.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
            // The last element of entities at this point is the TreasureItem appended just above.
            LinkedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            // Copied only after setParentName has run, so the saved value is the parent parsed
            // from the attributes and not an earlier value.
            treasureItem.savedParentName = treasureItem.parentName;
        } else if (matchName.contains("bigStone".toUpperCase(locale))) {
            TreasureItem treasureItem = new TreasureItem(position[0], position[1], 0, 3, attributes);
            levelMap.entities.add(treasureItem);
            levelMap.gameObjects.add(treasureItem);
            treasureItem.powerUpName = "bigStone";
            LevelMap.namedObjects.put(name, treasureItem);
            treasureItem.name = name;
            treasureItem.setParentName(attributes);
            treasureItem.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
            LinkedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            treasureItem.savedParentName = treasureItem.parentName;
        } else if (matchName.contains("boomerang".toUpperCase(locale))) {
            // Boomerangs load their own assets but are given the powerUpName "smallStone", as
            // snowBall is below.
            BitmapCacher.loadBoomerang();
            TreasureItem treasureItem = new TreasureItem(position[0], position[1], 0, 3, attributes);
            levelMap.entities.add(treasureItem);
            levelMap.gameObjects.add(treasureItem);
            treasureItem.powerUpName = "smallStone";
            LevelMap.namedObjects.put(name, treasureItem);
            treasureItem.name = name;
            treasureItem.setParentName(attributes);
            treasureItem.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
            LinkedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            treasureItem.savedParentName = treasureItem.parentName;
        } else if (matchName.contains("1UP".toUpperCase(locale))) {
            // 1UP is TreasureItem kind 4 and 2UP is kind 5. Unlike the stones, neither branch
            // marks its item keepAlive.
            TreasureItem treasureItem = new TreasureItem(position[0], position[1], 4, 1, attributes);
            levelMap.entities.add(treasureItem);
            levelMap.gameObjects.add(treasureItem);
            treasureItem.powerUpName = "1UP";
            LevelMap.namedObjects.put(name, treasureItem);
            treasureItem.name = name;
            treasureItem.setParentName(attributes);
            treasureItem.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("2UP".toUpperCase(locale))) {
            TreasureItem treasureItem = new TreasureItem(position[0], position[1], 5, 1, attributes);
            levelMap.entities.add(treasureItem);
            levelMap.gameObjects.add(treasureItem);
            treasureItem.powerUpName = "2UP";
            LevelMap.namedObjects.put(name, treasureItem);
            treasureItem.name = name;
            treasureItem.setParentName(attributes);
            treasureItem.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("snowBall".toUpperCase(locale))) {
            TreasureItem treasureItem = new TreasureItem(position[0], position[1], 0, 3, attributes);
            levelMap.entities.add(treasureItem);
            levelMap.gameObjects.add(treasureItem);
            treasureItem.powerUpName = "smallStone";
            LevelMap.namedObjects.put(name, treasureItem);
            treasureItem.name = name;
            treasureItem.setParentName(attributes);
            treasureItem.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
            LinkedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            treasureItem.savedParentName = treasureItem.parentName;
        } else if (matchName.contains("Health".toUpperCase(locale))) {
            // While a sequence is active, health entries are dropped entirely. The return also
            // skips the keepAlive handling at the end of this method.
            if (LevelInfo.sequenceActive) {
                return;
            }
            TreasureItem treasureItem;
            // SmallHealth is kind 6 and MediumHealth kind 7. Any other name containing HEALTH
            // becomes BigHealth, kind 8.
            if (matchName.contains("SmallHealth".toUpperCase(locale))) {
                treasureItem = new TreasureItem(position[0], position[1], 6, 1, attributes);
                treasureItem.powerUpName = "SmallHealth";
            } else if (matchName.contains("MediumHealth".toUpperCase(locale))) {
                treasureItem = new TreasureItem(position[0], position[1], 7, 1, attributes);
                treasureItem.powerUpName = "MediumHealth";
            } else {
                treasureItem = new TreasureItem(position[0], position[1], 8, 1, attributes);
                treasureItem.powerUpName = "BigHealth";
            }
            levelMap.entities.add(treasureItem);
            levelMap.gameObjects.add(treasureItem);
            LevelMap.namedObjects.put(name, treasureItem);
            treasureItem.name = name;
            treasureItem.setParentName(attributes);
            treasureItem.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
            LinkedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            treasureItem.savedParentName = treasureItem.parentName;
        } else if (matchName.contains("genieFemale".toUpperCase(locale))) {
            // The live genie is built only when ads are not blocked, no subscription is active and
            // the entry carries a watchAd attribute. If any of the three fails, a plain
            // RewardPickup is placed instead.
            if (!Game.adsBlocked && !Game.subscriptionActive && attributes.get("watchAd") != null) {
                BitmapCacher.loadGenie();
                GenieObject genieObject = new GenieObject(position[0], position[1], 1);
                // The outer condition already requires watchAd, so unlocked is always set on
                // this path.
                if (attributes.get("watchAd") != null) {
                    genieObject.unlocked = true;
                }
                levelMap.entities.add(genieObject);
                levelMap.gameObjects.add(genieObject);
                LevelMap.namedObjects.put(name, genieObject);
                genieObject.name = name;
                genieObject.setParentName(attributes);
                genieObject.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
                LinkedList bufferedList = levelMap.entities;
                ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            } else {
                // The fallback pickup for the female genie is RewardPickup type 14, the same code
                // the genieKid branch uses.
                RewardPickup rewardPickup = new RewardPickup(position[0], position[1], 14, 1, attributes);
                rewardPickup.powerUpName = "GenieFemale";
                levelMap.entities.add(rewardPickup);
                levelMap.gameObjects.add(rewardPickup);
                LevelMap.namedObjects.put(name, rewardPickup);
                rewardPickup.name = name;
                rewardPickup.setParentName(attributes);
                rewardPickup.savedParentName = rewardPickup.parentName;
                rewardPickup.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
                LinkedList bufferedList = levelMap.entities;
                ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            }
        } else if (matchName.contains("magnet".toUpperCase(locale))) {
            // Uses the same three-part gate as the genie. The Magnet is built without asset
            // loading; the fallback is RewardPickup type 16.
            if (!Game.adsBlocked && !Game.subscriptionActive && attributes.get("watchAd") != null) {
                Entity entity = new Magnet(position[0], position[1], attributes);
                levelMap.entities.add(entity);
                levelMap.gameObjects.add(entity);
                LevelMap.namedObjects.put(name, entity);
                entity.name = name;
                entity.setParentName(attributes);
                entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
                LinkedList bufferedList = levelMap.entities;
                ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            } else {
                RewardPickup rewardPickup = new RewardPickup(position[0], position[1], 16, 1, attributes);
                levelMap.entities.add(rewardPickup);
                levelMap.gameObjects.add(rewardPickup);
                LevelMap.namedObjects.put(name, rewardPickup);
                rewardPickup.name = name;
                rewardPickup.powerUpName = "Magnet";
                rewardPickup.setParentName(attributes);
                rewardPickup.savedParentName = rewardPickup.parentName;
                rewardPickup.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
                LinkedList bufferedList = levelMap.entities;
                ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            }
        } else if (matchName.contains("doubleFruits".toUpperCase(locale))) {
            if (!Game.adsBlocked && !Game.subscriptionActive && attributes.get("watchAd") != null) {
                Entity entity = new DoubleFruitsPowerUp(position[0], position[1], attributes);
                levelMap.entities.add(entity);
                levelMap.gameObjects.add(entity);
                LevelMap.namedObjects.put(name, entity);
                entity.name = name;
                entity.setParentName(attributes);
                entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
                // Marking the object directly makes the keepAlive handling at the end of this
                // method add it to LevelMap.pool.
                entity.keepAlive = true;
            } else {
                // The fallback for doubleFruits is RewardPickup type 23.
                RewardPickup rewardPickup = new RewardPickup(position[0], position[1], 23, 1, attributes);
                levelMap.entities.add(rewardPickup);
                levelMap.gameObjects.add(rewardPickup);
                LevelMap.namedObjects.put(name, rewardPickup);
                rewardPickup.powerUpName = "DoubleFruits";
                rewardPickup.name = name;
                rewardPickup.setParentName(attributes);
                rewardPickup.savedParentName = rewardPickup.parentName;
                rewardPickup.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
                LinkedList bufferedList = levelMap.entities;
                ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            }
        } else if (matchName.contains("genieMale".toUpperCase(locale))) {
            // The male genie also builds GenieObject variant 1, like the female one; only its
            // fallback code, 13, differs.
            if (!Game.adsBlocked && !Game.subscriptionActive && attributes.get("watchAd") != null) {
                BitmapCacher.loadGenie();
                GenieObject genieObject = new GenieObject(position[0], position[1], 1);
                if (attributes.get("watchAd") != null) {
                    genieObject.unlocked = true;
                }
                levelMap.entities.add(genieObject);
                levelMap.gameObjects.add(genieObject);
                LevelMap.namedObjects.put(name, genieObject);
                genieObject.name = name;
                genieObject.setParentName(attributes);
                genieObject.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
                LinkedList bufferedList = levelMap.entities;
                ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            } else {
                RewardPickup rewardPickup = new RewardPickup(position[0], position[1], 13, 1, attributes);
                levelMap.entities.add(rewardPickup);
                levelMap.gameObjects.add(rewardPickup);
                LevelMap.namedObjects.put(name, rewardPickup);
                rewardPickup.name = name;
                rewardPickup.powerUpName = "GenieMale";
                rewardPickup.setParentName(attributes);
                rewardPickup.savedParentName = rewardPickup.parentName;
                rewardPickup.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
                LinkedList bufferedList = levelMap.entities;
                ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            }
        } else if (matchName.contains("glideleaf".toUpperCase(locale))) {
            // glideleaf has no ad gate and always becomes RewardPickup type 17.
            RewardPickup rewardPickup = new RewardPickup(position[0], position[1], 17, 1, attributes);
            levelMap.entities.add(rewardPickup);
            levelMap.gameObjects.add(rewardPickup);
            rewardPickup.powerUpName = "glideleaf";
            LevelMap.namedObjects.put(name, rewardPickup);
            rewardPickup.name = name;
            rewardPickup.setParentName(attributes);
            rewardPickup.savedParentName = rewardPickup.parentName;
            rewardPickup.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
            LinkedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
        } else if (!Game.adsBlocked && !Game.subscriptionActive && matchName.contains("watchAd".toUpperCase(locale))) {
            // The ad checks are part of this branch's own condition. With ads blocked or a
            // subscription active, a watchAd entry skips this branch and goes on to the remaining
            // tests.
            BitmapCacher.loadWatchAdSkeleton();
            // adsBlocked is false on this path, so the type depends on adsDisabled alone: 22 when
            // ads are disabled, otherwise 11.
            RewardPickup rewardPickup = new RewardPickup(position[0], position[1], (Game.adsDisabled || Game.adsBlocked) ? 22 : 11, 1, attributes);
            rewardPickup.name = matchName;
            levelMap.entities.add(rewardPickup);
            levelMap.gameObjects.add(rewardPickup);
            rewardPickup.powerUpName = "watchAd";
            LevelMap.namedObjects.put(name, rewardPickup);
            rewardPickup.name = name;
            rewardPickup.setParentName(attributes);
            rewardPickup.savedParentName = rewardPickup.parentName;
            // The tint is fixed here; any tintColor attribute on the entry is not used.
            rewardPickup.tintColor = new Color(0.0f, 1.0f, 0.0f, 255.0f);
            LinkedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
        } else if (matchName.contains("bullian".toUpperCase(locale))) {
            // RewardPickup codes: bullian 18, seaHorse 19, genieKid 14, randomEgg 12. Each is
            // marked keepAlive.
            RewardPickup rewardPickup = new RewardPickup(position[0], position[1], 18, 1, attributes);
            levelMap.entities.add(rewardPickup);
            levelMap.gameObjects.add(rewardPickup);
            rewardPickup.powerUpName = "bullian";
            LevelMap.namedObjects.put(name, rewardPickup);
            rewardPickup.name = name;
            rewardPickup.setParentName(attributes);
            rewardPickup.savedParentName = rewardPickup.parentName;
            rewardPickup.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
            LinkedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
        } else if (matchName.contains("seaHorse".toUpperCase(locale))) {
            RewardPickup rewardPickup = new RewardPickup(position[0], position[1], 19, 1, attributes);
            levelMap.entities.add(rewardPickup);
            levelMap.gameObjects.add(rewardPickup);
            rewardPickup.powerUpName = "seaHorse";
            LevelMap.namedObjects.put(name, rewardPickup);
            rewardPickup.name = name;
            rewardPickup.setParentName(attributes);
            rewardPickup.savedParentName = rewardPickup.parentName;
            rewardPickup.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
            LinkedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
        } else if (matchName.contains("genieKid".toUpperCase(locale))) {
            RewardPickup rewardPickup = new RewardPickup(position[0], position[1], 14, 1, attributes);
            levelMap.entities.add(rewardPickup);
            levelMap.gameObjects.add(rewardPickup);
            rewardPickup.powerUpName = "genieKid";
            LevelMap.namedObjects.put(name, rewardPickup);
            rewardPickup.name = name;
            rewardPickup.setParentName(attributes);
            rewardPickup.savedParentName = rewardPickup.parentName;
            rewardPickup.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
            LinkedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
        } else if (matchName.contains("randomEgg".toUpperCase(locale))) {
            RewardPickup rewardPickup = new RewardPickup(position[0], position[1], 12, 1, attributes);
            levelMap.entities.add(rewardPickup);
            levelMap.gameObjects.add(rewardPickup);
            LevelMap.namedObjects.put(name, rewardPickup);
            rewardPickup.name = name;
            rewardPickup.powerUpName = "randomEgg";
            rewardPickup.setParentName(attributes);
            rewardPickup.savedParentName = rewardPickup.parentName;
            rewardPickup.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
            LinkedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
        } else if (matchName.contains("CrystleWingTreasure".toUpperCase(locale))) {
            // TreasurePickUps kinds follow this order: CrystleWing 0, bigShell 1, bottle 2,
            // TreasureCoin 3, cup 4, gem 5, gemRing 6, goldBag 7, goldRing 8, kingCoin 9,
            // rainbowStone 10, TreasureShell 11.
            Entity entity = new TreasurePickUps(position[0], position[1], 0, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("bigShellTreasure".toUpperCase(locale))) {
            Entity entity = new TreasurePickUps(position[0], position[1], 1, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("bottleTreasure".toUpperCase(locale))) {
            // The bottle treasure receives no tint here, so it keeps whatever TreasurePickUps sets
            // for itself.
            Entity entity = new TreasurePickUps(position[0], position[1], 2, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("TreasureCoin".toUpperCase(locale))) {
            Entity entity = new TreasurePickUps(position[0], position[1], 3, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("cupTreasure".toUpperCase(locale))) {
            Entity entity = new TreasurePickUps(position[0], position[1], 4, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("gemTreasure".toUpperCase(locale))) {
            Entity entity = new TreasurePickUps(position[0], position[1], 5, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("gemRingTreasure".toUpperCase(locale))) {
            Entity entity = new TreasurePickUps(position[0], position[1], 6, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("goldBagTreasure".toUpperCase(locale))) {
            Entity entity = new TreasurePickUps(position[0], position[1], 7, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("goldRingTreasure".toUpperCase(locale))) {
            Entity entity = new TreasurePickUps(position[0], position[1], 8, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("kingCoinTreasure".toUpperCase(locale))) {
            Entity entity = new TreasurePickUps(position[0], position[1], 9, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("rainbowStoneTreasure".toUpperCase(locale))) {
            Entity entity = new TreasurePickUps(position[0], position[1], 10, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("TreasureShell".toUpperCase(locale))) {
            Entity entity = new TreasurePickUps(position[0], position[1], 11, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("CheckPointInvisible".toUpperCase(locale))) {
            // Must precede the plain CheckPoint test, because "CHECKPOINTINVISIBLE" contains
            // "CHECKPOINT". The extra constructor argument 2 selects the invisible form.
            BitmapCacher.loadCheckpoint();
            Entity entity = new Checkpoint(position[0], position[1], bounds, 2);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("CheckPoint".toUpperCase(locale))) {
            // Checkpoints receive the bounds array and are registered by name, but neither kind
            // gets a parent name.
            BitmapCacher.loadCheckpoint();
            Entity entity = new Checkpoint(position[0], position[1], bounds);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("single_spike".toUpperCase(locale))) {
            // The named spike forms must be tested before the generic spike branch, because each
            // of them contains SPIKE. single_spike builds kind 1, switch_spike kind 0 with a
            // different skin, static_spike kind 2, and a plain spike kind 0.
            BitmapCacher.loadSingleSpike();
            Entity entity = new EnemyObjectSpike(position[0], position[1], rotation[2], scale, 1, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("switch_spike".toUpperCase(locale))) {
            BitmapCacher.loadSpikes();
            EnemyObjectSpike spikeHazard = new EnemyObjectSpike(position[0], position[1], rotation[2], scale, 0, attributes);
            // The skin index is set before activateBonesSpike runs, so that call sees the switch
            // skin.
            spikeHazard.skinIndex = 2;
            levelMap.entities.add(spikeHazard);
            levelMap.gameObjects.add(spikeHazard);
            LevelMap.namedObjects.put(name, spikeHazard);
            spikeHazard.name = name;
            spikeHazard.activateBonesSpike();
            spikeHazard.setParentName(attributes);
            spikeHazard.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("static_spike".toUpperCase(locale))) {
            // static_spike uses a separate asset loader from single_spike but shares it with the
            // other spike forms.
            BitmapCacher.loadSpikes();
            Entity entity = new EnemyObjectSpike(position[0], position[1], rotation[2], scale, 2, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("spike".toUpperCase(locale))) {
            BitmapCacher.loadSpikes();
            Entity entity = new EnemyObjectSpike(position[0], position[1], rotation[2], scale, 0, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("pipeSmash".toUpperCase(locale))) {
            // Smasher variants: pipeSmash 2, ChainSmash 1, AxeSmash 3, crushSmash 4. The
            // constructor takes attributes before scale and rotation, an order that differs from
            // most branches.
            BitmapCacher.loadSmashers();
            Entity entity = new EnemyObjectSmasher(position[0], position[1], attributes, scale, rotation[2], 2);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("ChainSmash".toUpperCase(locale))) {
            BitmapCacher.loadSmashers();
            Entity entity = new EnemyObjectSmasher(position[0], position[1], attributes, scale, rotation[2], 1);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("AxeSmash".toUpperCase(locale))) {
            BitmapCacher.loadSmashers();
            Entity entity = new EnemyObjectSmasher(position[0], position[1], attributes, scale, rotation[2], 3);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("crushSmash".toUpperCase(locale))) {
            BitmapCacher.loadSmashers();
            Entity entity = new EnemyObjectSmasher(position[0], position[1], attributes, scale, rotation[2], 4);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("emptyObject".toUpperCase(locale))) {
            // This parses the same bounds string as bounds.
            float[] emptyObjectBounds = Utility.parseFloatArray((String) objectMap.get("bounds"));
            // The emptyObject test comes before the Wizard test, so an entry named, say,
            // "emptyObject_wizardBounds" lands here and does not build a boss, even though it also
            // contains WIZARD.
            EmptyObject movingRotatingPlatform = new EmptyObject(position[0], position[1], emptyObjectBounds, attributes);
            levelMap.entities.add(movingRotatingPlatform);
            LevelMap.namedObjects.put(name, movingRotatingPlatform);
            movingRotatingPlatform.name = name;
            movingRotatingPlatform.setParentName(attributes);
            // The link only forms if a Wizard entry was processed earlier in the load. The lookup
            // goes through BossWizard.label, which only the Wizard branch sets. If the lookup
            // returns null, arenaBounds is left unset and no error is raised.
            if (matchName.contains("wizardbounds".toUpperCase(locale))) {
                String wizardName = BossWizard.label;
                Entity wizard = (Entity) LevelMap.namedObjects.get(wizardName);
                if (wizard != null) {
                    ((BossWizard) wizard).arenaBounds = movingRotatingPlatform;
                }
            }
        } else if (matchName.contains("fallingBone".toUpperCase(locale))) {
            // fallingBone is EnemyObjectFalling kind 0 and fallingRock is kind 1, each with its
            // own loader.
            BitmapCacher.loadFallingBone();
            Entity entity = new EnemyObjectFalling(position[0], position[1], attributes, 0);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("fallingRock".toUpperCase(locale))) {
            BitmapCacher.loadFallingRock();
            Entity entity = new EnemyObjectFalling(position[0], position[1], attributes, 1);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("objectSpawner".toUpperCase(locale))) {
            // The spawner receives both the scale and the bounds along with its attributes.
            Entity entity = new ObjectSpawner2(position[0], position[1], scale, bounds, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("bubbles".toUpperCase(locale))) {
            // Uses the two-argument bubble generator, which has no linked game object. It goes
            // into entities only and is not registered by name.
            Entity entity = new EnemyBubbleGenerator(position[0], position[1]);
            levelMap.entities.add(entity);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("FireFly".toUpperCase(locale))) {
            // Fireflies are not spawned.
        } else if (matchName.contains("SunSetBackground".toUpperCase(locale))) {
            // The sunset background takes no position. It is only appended to entities.
            BitmapCacher.loadSunSetBackground();
            DecorationSunsetBackground spineFollower = new DecorationSunsetBackground();
            levelMap.entities.add(spineFollower);
        } else if (matchName.contains("DarkUraka".toUpperCase(locale))) {
            // Must precede the Uraka test, because "DARKURAKA" contains "URAKA". Both bosses load
            // the shared Uraka assets as well as their own.
            BitmapCacher.loadDarkUraka();
            BitmapCacher.loadUrakaCommon();
            Entity entity = new DarkOneBoss(position[0], position[1], attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("Uraka".toUpperCase(locale))) {
            BitmapCacher.loadUraka();
            BitmapCacher.loadUrakaCommon();
            Entity entity = new BossUraka(position[0], position[1], attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("Wizard".toUpperCase(locale))) {
            // The Wizard also loads bomb assets.
            BitmapCacher.loadWizard();
            BitmapCacher.loadBombs();
            Entity entity = new BossWizard(position[0], position[1]);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            // The static label records this wizard's name for later emptyObject wizardbounds
            // entries. A second Wizard entry overwrites it, so only the last wizard's name is
            // kept.
            BossWizard.label = name;
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("BossShark".toUpperCase(locale))) {
            // The shark boss loads three asset sets: its own, the bombs and its extras.
            BitmapCacher.loadBossShark();
            BitmapCacher.loadBombs();
            BitmapCacher.loadBossSharkExtras();
            Entity entity = new BossShark(position[0], position[1], attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("DragonBossChasing".toUpperCase(locale))) {
            // Must precede the plain DragonBoss test, because "DRAGONBOSSCHASING" contains
            // "DRAGONBOSS". The chasing dragon is kind 1 and the standing one kind 0.
            BitmapCacher.loadDragonBoss();
            BitmapCacher.loadBombs();
            BitmapCacher.loadBoulder();
            Entity entity = new BossDragon(position[0], position[1], 1, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("DragonBoss".toUpperCase(locale))) {
            BitmapCacher.loadDragonBoss();
            BitmapCacher.loadBombs();
            BitmapCacher.loadBoulder();
            Entity entity = new BossDragon(position[0], position[1], 0, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("Scaar".toUpperCase(locale))) {
            // Scaar is put into LevelMap.pool whether or not it is marked keepAlive. The pool is
            // created on first use.
            BitmapCacher.loadScaar();
            Entity entity = new BossScaar(position[0], position[1], attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
            if (LevelMap.pool == null) {
                LevelMap.pool = new ArrayList();
            }
            // The last element of entities is the Scaar appended above.
            ArrayList objectList = LevelMap.pool;
            LinkedList bufferedList = levelMap.entities;
            objectList.add((Entity) bufferedList.get(bufferedList.size() - 1));
        } else if (matchName.contains("Door".toUpperCase(locale))) {
            // Matches any name containing DOOR. The door receives scale and bounds.
            Entity entity = new Door(position[0], position[1], scale, bounds, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("parrot".toUpperCase(locale))) {
            // The parrot is a decoration: it is registered by name but not added to gameObjects.
            BitmapCacher.loadParrot();
            Entity entity = new Parrot(position[0], position[1], attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("batStand".toUpperCase(locale))) {
            // batStand is DecorationBirds kind 1. batblackFly, batPathFollow, batFly and
            // batSlowFly all build kind 2.
            BitmapCacher.loadBats();
            Entity entity = new DecorationBirds(position[0], position[1], 1, attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("batblackFly".toUpperCase(locale))) {
            BitmapCacher.loadBats();
            Entity entity = new DecorationBirds(position[0], position[1], 2, attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("batPathFollow".toUpperCase(locale))) {
            BitmapCacher.loadBats();
            Entity entity = new DecorationBirds(position[0], position[1], 2, attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("batFly".toUpperCase(locale))) {
            BitmapCacher.loadBats();
            Entity entity = new DecorationBirds(position[0], position[1], 2, attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("batSlowFly".toUpperCase(locale))) {
            BitmapCacher.loadBats();
            Entity entity = new DecorationBirds(position[0], position[1], 2, attributes);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("direction".toUpperCase(locale))) {
            // The direction pointer also loads its sound; it receives the z rotation and the
            // scale.
            BitmapCacher.loadDirection();
            Entity entity = new DirectionPointer(position[0], position[1], rotation[2], scale);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
            SoundManager.loadDirectionSound();
        } else if (matchName.contains("owlBoss".toUpperCase(locale))) {
            // Like Scaar, the owl boss is pooled unconditionally.
            BitmapCacher.loadOwlBoss();
            Entity entity = new BossOwl(position[0], position[1], attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
            // As in the Scaar branch, keepAliveList is created lazily on first use.
            if (LevelMap.pool == null) {
                LevelMap.pool = new ArrayList();
            }
            // entity is the owl just appended, so this is the same object the Scaar branch reads
            // from the end of entities.
            LevelMap.pool.add(entity);
        } else if (matchName.contains("RomiStand".toUpperCase(locale))) {
            // Romi kinds: Stand 0, Jump 1, Fly 2, Lavitate 3.
            BitmapCacher.loadRomi();
            Entity entity = new Romi(position[0], position[1], 0, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("RomiJump".toUpperCase(locale))) {
            BitmapCacher.loadRomi();
            Entity entity = new Romi(position[0], position[1], 1, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("RomiFly".toUpperCase(locale))) {
            BitmapCacher.loadRomi();
            Entity entity = new Romi(position[0], position[1], 2, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("RomiLavitate".toUpperCase(locale))) {
            BitmapCacher.loadRomi();
            Entity entity = new Romi(position[0], position[1], 3, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("bombCannon".toUpperCase(locale))) {
            // The bomb cannon loads the Romi asset set and no asset set of its own.
            BitmapCacher.loadRomi();
            Entity entity = new BombShootingCannon(position[0], position[1], attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("tutorial".toUpperCase(locale))) {
            // The tutorial panel is built with scale and attributes and takes part in play like
            // other game objects.
            Entity entity = new AnimatedTutorialPanel(position[0], position[1], scale, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
            entity.tintColor = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        } else if (matchName.contains("objectSpawner".toUpperCase(locale))) {
            Entity entity = new ObjectSpawner2(position[0], position[1], scale, bounds, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("inGameShop".toUpperCase(locale))) {
            // The in-game shop loads its own assets and receives scale and bounds.
            BitmapCacher.loadInGameShop();
            Entity entity = new InGameShop(position[0], position[1], scale, bounds, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else if (matchName.contains("levelclearer".toUpperCase(locale))) {
            // The bounds string is parsed again here and handed to the trigger.
            float[] clearerBounds = Utility.parseFloatArray((String) objectMap.get("bounds"));
            Entity entity = new AutoMoveTrigger(position[0], position[1], clearerBounds, attributes);
            levelMap.entities.add(entity);
            levelMap.gameObjects.add(entity);
            LevelMap.namedObjects.put(name, entity);
            entity.name = name;
            entity.setParentName(attributes);
        } else {
            // Unknown names only produce a log entry; nothing is added.
            Debug.log("------------------------------");
            Debug.log("UNKNOWN ENTITY : " + matchName);
            Debug.log("------------------------------");
            // Returning here also skips the keepAlive handling below, so no earlier entity is
            // marked by mistake.
            return;
        }
        // The most recently added entity may have to survive level resets.
        if (attributes.containsKey("keepAlive")) {
            // The keepAlive key only needs to be present. Marking goes through the last element of
            // entities, so it relies on the branch having appended its object last.
            LinkedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
        }
        // Whatever ends up keepAlive, whether from the attribute or set inside the branch, is
        // gathered into the static LevelMap.pool.
        LinkedList bufferedList = levelMap.entities;
        if (((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive) {
            if (LevelMap.pool == null) {
                LevelMap.pool = new ArrayList();
            }
            // The pool is created lazily the first time any kept entity needs it.
            ArrayList objectList = LevelMap.pool;
            LinkedList entities = levelMap.entities;
            objectList.add((Entity) entities.get(entities.size() - 1));
        }
    }

    /**
     * Acts only on colliders whose names contain one of six keywords. The owner is looked up in
     * LevelMap.registry by the collider's belongsTo property and handed the polygon according to
     * its class. The first class that matches wins.
     */
    @Override
    public void onEvent(CollisionPoly colliderEntity, DictionaryKeyValue properties) {
        // The name is matched case-insensitively: both sides are uppercased with the English
        // locale.
        String colliderName = colliderEntity.name;

        // Colliders whose names contain none of polyCollider, platformCollider,
        // colliderSecretArea, bossCollider, fishCollider or deathCollider are ignored.
        if(colliderName.toUpperCase(Locale.ENGLISH).contains("polyCollider".toUpperCase(Locale.ENGLISH)) ||
                colliderName.toUpperCase(Locale.ENGLISH).contains("platformCollider".toUpperCase(Locale.ENGLISH)) ||
                colliderName.toUpperCase(Locale.ENGLISH).contains("colliderSecretArea".toUpperCase(Locale.ENGLISH)) ||
                colliderName.toUpperCase(Locale.ENGLISH).contains("bossCollider".toUpperCase(Locale.ENGLISH)) ||
                colliderName.toUpperCase(Locale.ENGLISH).contains("fishCollider".toUpperCase(Locale.ENGLISH)) ||
                colliderName.toUpperCase(Locale.ENGLISH).contains("deathCollider".toUpperCase(Locale.ENGLISH))) {

            // belongsTo is read from the collider's own properties, not from the properties
            // argument.
            String entityName = (String)colliderEntity.properties.get("belongsTo");
            // When the owner is not in the registry the result is null. instanceof is false for
            // null, so every test below fails and the collider is ignored; its owner must
            // therefore be registered before the collider arrives.
            Entity belongsTo = (Entity) LevelMap.registry.get(entityName);

            Debug.logLevel("onColliderCreatedEvent: collider: " + colliderName.toUpperCase(Locale.ENGLISH) + " belongsTo: " + belongsTo, (short)1);

            // Moving decoration polygons take the collider as their collision shape and processing
            // stops.
            if (belongsTo instanceof DecorationPolygonMoving) {
                DecorationPolygonMoving rotatingPathPlatform = (DecorationPolygonMoving) belongsTo;
                rotatingPathPlatform.setCollisionPoly(colliderEntity);
                return;
            }

            if (belongsTo instanceof SecretOrBonusArea) {
                SecretOrBonusArea bonusTimerArea = (SecretOrBonusArea) belongsTo;
                bonusTimerArea.setCollisionPoly(colliderEntity);
                return;
            }

            // The dragon boss gets the collider through its own handler, not through
            // setCollisionPoly.
            if (belongsTo instanceof BossDragon) {
                BossDragon dragon = (BossDragon) belongsTo;
                dragon.handleCollider(colliderEntity);
                return;
            }

            // Tested last, so an owner matching an earlier class never reaches this case.
            if (belongsTo instanceof ChasingEnemy) {
                ChasingEnemy pathEnemy = (ChasingEnemy) belongsTo;
                pathEnemy.setCollisionPoly(colliderEntity);
            }
        }

    }

    /**
     * Handles entries in order: camera bounds return at once, path entries attach PolygonPath
     * objects to their owners and return, and the rest are dispatched by name and type. A final
     * step marks the last entity keepAlive when asked and pools it once.
     */
    @Override
    public void onEnd(LevelMap obj, DictionaryKeyValue properties) {
        // objectName keeps the original case and is used for registry keys and names;
        // evaluatedName is the uppercased copy used for matching.
        String objectName = (String)properties.get("name");

        String evaluatedName = ((String)properties.get("name")).toUpperCase(Locale.ENGLISH);
        float[] position = Utility.parseFloatArray((String)properties.get("position"));

        float[] rotation;
        // Rotation is optional and defaults to zeros. Position has no such fallback.
        if(properties.get("rotation") != null)
            rotation = Utility.parseFloatArray((String)properties.get("rotation"));
        else
            rotation = new float[] {0, 0, 0};

        // type must be present; trim on a missing value throws NullPointerException. It is
        // compared ignoring case below.
        String type = ((String)properties.get("type")).trim().toUpperCase(Locale.ENGLISH);
        String[] attributeStrings = Utility.splitString((String)properties.get("attributes"), ";");
        DictionaryKeyValue attributes = Utility.parseKeyValues(attributeStrings, "=");

        // Camera bound entries leave at once, before any object is built or marked keepAlive.
        if (evaluatedName.contains("cameraBound".toUpperCase(Locale.ENGLISH)))
            return;
        // The hull and its winding order are computed, and execution then continues on to the
        // remaining name tests.
        if (evaluatedName.contains("testConvex".toUpperCase(Locale.ENGLISH))) {
            float[][] vertices = Utility.parseFloatMatrix(Utility.splitString((String)properties.get("vertices"),  "),("));
            float[][] edges = Utility.parseFloatMatrix(Utility.splitString((String)properties.get("edges"), "),("));

            float[][] hullVertices = Utility.convexHullVertices(vertices, edges);

            Utility.windingOrder(hullVertices);

        }

        // Any name containing one of these path keywords, such as "EnemyPath.001" or "polyPath_3",
        // is treated as a path for the objects listed in its belongsTo attribute.
        if(evaluatedName.contains("Enemypath".toUpperCase(Locale.ENGLISH)) ||
                evaluatedName.contains("fruitPath".toUpperCase(Locale.ENGLISH)) ||
                evaluatedName.contains("cannonpath".toUpperCase(Locale.ENGLISH)) ||
                evaluatedName.contains("Springpath".toUpperCase(Locale.ENGLISH)) ||
                evaluatedName.contains("platformPath".toUpperCase(Locale.ENGLISH)) ||
                evaluatedName.contains("rollPlatformPath".toUpperCase(Locale.ENGLISH)) ||
                evaluatedName.contains("polyPath".toUpperCase(Locale.ENGLISH))) {

            if (attributes.containsKey("belongsTo")) {

                String belongsTo = (String) attributes.get("belongsTo");
                // Owner names are split on commas without trimming, so "a, b" looks up "a" and "
                // b", including the leading space.
                String[] extractKeys = belongsTo.split(",");

                Entity[] entity = new Entity[extractKeys.length];

                for (int i = 0; i < extractKeys.length; i++) {
                    // Owners are looked up in LevelMap.registry; names it does not hold are
                    // skipped silently. Owners must therefore be processed before their path.
                    entity[i] = (Entity) LevelMap.registry.get(extractKeys[i]);

                    if (entity[i] != null) {
                        // Each owner gets its own PolygonPath built from the same properties.
                        // initialize runs only after the path is assigned, so it can use it.
                        entity[i].path = new PolygonPath(properties, entity[i], evaluatedName);
                        if (entity[i] instanceof GameObject) {
                            ((GameObject) entity[i]).initialize();
                        }
                        if (entity[i] instanceof DecorationPolygonMoving) {
                            ((DecorationPolygonMoving) entity[i]).initialize();
                        }
                    }
                }
            }
            // Path entries return here and never reach the keepAlive step.
            return;
        }

        /*
         * LEVEL OBJECTS
         * */
        if(evaluatedName.contains("levelAnimation".toUpperCase(Locale.ENGLISH))) {
            // Level-select animations use the scale array, which only this branch reads.
            float[] scale = Utility.parseFloatArray((String)properties.get("scale"));
            LevelAnimatedObject spineObject = new LevelAnimatedObject(objectName, position, scale,   properties);
            obj.entities.add(spineObject);

            // Episode ids 1 to 3 pass the object to their level-select screen. There is no default
            // case, so for any other id the object is only added to entities.
            switch (ViewEpisodeSelect.nextEpisodeId)   {
                case 1:
                    ViewLevelSelectEpisodeOne.addAnimatedObject(spineObject);
                    break;
                case 2:
                    ViewLevelSelectEpisodeTwo.addAnimatedObject(spineObject);
                    break;
                case 3:
                    ViewLevelSelectEpisodeThree.addAnimatedObject(spineObject);
                    break;
            }


        }
        else if(evaluatedName.contains("levelSelectArea".toUpperCase(Locale.ENGLISH))) {
            // Bounds are offsets from the position, in the order minX, minY, maxX, maxY. With a
            // position of (100, 50) and bounds of (-20, -10, 20, 10), the area spans x 80 to 120
            // and y 40 to 60.
            float[] bounds = Utility.parseFloatArray((String)properties.get("bounds"));
            LevelSelectArea levelCard = new LevelSelectArea((String)attributes.get("levelName"),
                    position[0] +bounds[0], position[0]+ bounds[2],
                    position[1]+bounds[1], position[1]+ bounds[3],  attributes);

            // Here the default case goes to episode one, so ids other than 2 and 3 still land
            // somewhere.
            switch (ViewEpisodeSelect.nextEpisodeId){
                default:
                    ViewLevelSelectEpisodeOne.addLevelArea(levelCard);
                    break;
                case 2:
                    ViewLevelSelectEpisodeTwo.addLevelArea(levelCard);
                    break;
                case 3:
                    ViewLevelSelectEpisodeThree.addLevelArea(levelCard);
                    break;
            }


        } else if(evaluatedName.contains("RollerCoaster".toUpperCase(Locale.ENGLISH))) {
            // The coaster's track comes from the convex hull of the entry's vertices and edges.
            float[][] vertices = Utility.parseFloatMatrix(Utility.splitString((String)properties.get("vertices"), "),("));
            float[][] edges = Utility.parseFloatMatrix(Utility.splitString((String)properties.get("edges"), "),("));

            float[][] hullVertices = Utility.convexHullVertices(vertices, edges);
            Entity e = new RollerCoaster(objectName, position, hullVertices, attributes);
            String name =	(String)properties.get("name");

            obj.entities.add(e);
            obj.gameObjects.add(e);
            // Registering under the original-case name lets onSelect's CoasterCar lookup find this
            // coaster, provided the coaster entry arrives first.
            LevelMap.registry.put(name, e);
            e.name = name;
        }
        else if(type.equalsIgnoreCase("CAMNODE")) {
            // Only reached when no name keyword above matched. TeleportNode and LevelSelectNode
            // get their own registration, and any other camera node is a plain one.
            if(evaluatedName.contains("TeleportNode".toUpperCase(Locale.ENGLISH))) {
                CameraController.addTeleportNode(position, properties);
            }
            else if(evaluatedName.contains("LevelSelectNode".toUpperCase(Locale.ENGLISH))) {
                CameraController.addLevelSelectNode(position, properties);
            }
            else{
                CameraController.addCamNode(position, properties);
            }

        } else if(type.equalsIgnoreCase("CAMRECT"))
            CameraController.assignParentBounds(position, properties);
        else if(evaluatedName.contains("Switch".toUpperCase(Locale.ENGLISH))) {
            // Any entry reaching this point with SWITCH in its name builds one Switch, then turns
            // its actorAttributes into one rule per tuple and links the switch to a reward basket
            // or checkpoint owner.
            Switch switchObj=null;
            SoundManager.loadLeverSound();

            // actorAttributes is required; trim on a missing value throws NullPointerException.
            // Tuples are separated by "|".
            String actorTuples = (String) (attributes.get("actorAttributes"));
            actorTuples = actorTuples.trim();           // trim spaces before and after
            String AminatnTupleArray[] = Utility.splitString(actorTuples, "|");    // split into multiple elements
            // There is one rule slot per tuple; each slot is filled inside the loop below.
            SwitchRule linkSprites[] = new SwitchRule[AminatnTupleArray.length];

            BitmapCacher.loadSwitch();

            if (evaluatedName.equalsIgnoreCase("SwitchOnCollision")) Debug.log("ROTATION " + rotation);

            // Switch types: OnCollision 1, ToggleOnCollision 2, InvisibleOnCollision 5, Once 7,
            // InvisibleOnce 6, ActionOnce 8, InvisibleTimer 10, Invisible 4, CheckPoint 9,
            // ActionPressPaintInvisible 11, anything else 3. InvisibleTimer is tested before
            // Invisible because it contains that keyword.
            if(evaluatedName.contains("SwitchOnCollision".toUpperCase(Locale.ENGLISH)))  switchObj = new Switch(position[0], position[1], 1, rotation[2], attributes);
            else if(evaluatedName.contains("SwitchToggleOnCollision".toUpperCase(Locale.ENGLISH))) switchObj = new Switch(position[0], position[1], 2, rotation[2], attributes);
            else if(evaluatedName.contains("SwitchInvisibleOnCollision".toUpperCase(Locale.ENGLISH)))  switchObj = new Switch(position[0], position[1], 5, rotation[2], attributes);
            else if(evaluatedName.contains("SwitchOnce".toUpperCase(Locale.ENGLISH)))  switchObj = new Switch(position[0], position[1], 7, rotation[2], attributes);
            else if(evaluatedName.contains("SwitchInvisibleOnce".toUpperCase(Locale.ENGLISH)))  switchObj = new Switch(position[0], position[1], 6, rotation[2], attributes);
            else if(evaluatedName.contains("SwitchActionOnce".toUpperCase(Locale.ENGLISH)))  switchObj = new Switch(position[0], position[1], 8, rotation[2], attributes);
            else if(evaluatedName.contains("SwitchInvisibleTimer".toUpperCase(Locale.ENGLISH)))  switchObj = new Switch(position[0], position[1], 10, rotation[2], attributes);
            else if(evaluatedName.contains("SwitchInvisible".toUpperCase(Locale.ENGLISH)))  switchObj = new Switch(position[0], position[1], 4, rotation[2], attributes);
            else if (evaluatedName.contains("SwitchCheckPoint".toUpperCase(Locale.ENGLISH))) {
                switchObj = new Switch(position[0], position[1], 9, rotation[2], attributes);
            }
            else if(evaluatedName.contains("SwitchActionPressPaintInvisible".toUpperCase(Locale.ENGLISH)))  switchObj = new Switch(position[0], position[1], 11, rotation[2], attributes);
            else switchObj = new Switch(position[0], position[1], 3, rotation[2], attributes);

            // The switch is registered in LevelMap.registry under its original-case name.
            obj.entities.add(switchObj);
            obj.gameObjects.add(switchObj);
            LevelMap.registry.put(objectName, switchObj);
            switchObj.name = objectName;
            switchObj.setParentName(attributes);

            // The owner named in belongsTo is looked up in the registry; a missing or
            // not-yet-registered owner leaves belongsTo null and no link is made.
            String entityName =(String) attributes.get("belongsTo");
            Entity belongsTo = (Entity) LevelMap.registry.get(entityName);
            Debug.log("switch belongsto: "+entityName+" entity: "+belongsTo);

            for (int i = 0; i < AminatnTupleArray.length; i++) {
                Debug.log("Switch actorTuple: "+AminatnTupleArray[i]);
            }

            for(int i = 0; i < AminatnTupleArray.length ; i++) {
                // Each tuple needs at least four comma-separated fields: target key, property
                // name, on value and off value. Fewer throws ArrayIndexOutOfBoundsException.
                // "door1, positionY, DONT_CARE, 120" gives target "door1", property "positionY",
                // on -999 and off 120.
                String linkTuple[] = AminatnTupleArray[i].split(",");

                for(int j=0; j < linkTuple.length; j++) {
                    linkSprites[i] = new SwitchRule();
                    linkSprites[i].setTargetKey(linkTuple[0].trim());
                    linkSprites[i].setPropertyName(linkTuple[1].trim());

                    String originX = linkTuple[2].trim();
                    String originY = linkTuple[3].trim();

                    // DONT_CARE is stored as -999 in either value slot; any other text must parse
                    // as a float.
                    if(originX.equalsIgnoreCase("DONT_CARE")) linkSprites[i].setOnValue(-999);
                    else
                        linkSprites[i].setOnValue(Float.parseFloat(originX));
                    if(originY.equalsIgnoreCase("DONT_CARE")) linkSprites[i].setOffValue(-999);
                    else
                        linkSprites[i].setOffValue(Float.parseFloat(originY));

                    // Owner linking happens only when belongsTo was found, and it runs for each
                    // tuple, so one owner can receive values from several rules.
                    if(belongsTo != null){

                        // The owner is chosen by its numeric ID, not by instanceof. ID 493 is cast
                        // to RewardObject and 358 to Checkpoint, so an owner with either ID must
                        // be of that class or the cast throws ClassCastException. Owners with
                        // other IDs get no link.
                        switch(belongsTo.ID){
                            case 493:
                                RewardObject mysteryBox = (RewardObject) belongsTo;
                                mysteryBox.lever = switchObj;
                                switchObj.rewardBasket = mysteryBox;

                                // ensureRevealPoint runs before the write so the point exists.
                                // positionX stores the off value as is; positionY stores it
                                // negated, so an off value of 120 gives a reveal y of -120.
                                if(linkSprites[i].getPropertyName().equalsIgnoreCase("positionX")){
                                    mysteryBox.ensureRevealPoint();
                                    mysteryBox.revealPoint.x = linkSprites[i].getOffValue();
                                }
                                else if(linkSprites[i].getPropertyName().equalsIgnoreCase("positionY")){
                                    mysteryBox.ensureRevealPoint();
                                    mysteryBox.revealPoint.y = -linkSprites[i].getOffValue();
                                }
                                break;

                            case 358:
                                // A checkpoint owner keeps the switch as its glow effect.
                                Checkpoint checkpoint = (Checkpoint) belongsTo;
                                checkpoint.glowEffect = switchObj;
                                break;
                        }
                    }
                }

            }

            // Rules are handed over only after every tuple is parsed, and the switch then starts
            // in the off state.
            switchObj.setRules(linkSprites);
            switchObj.setState(false);

        } else if(evaluatedName.contains("testBOUnds".toUpperCase(Locale.ENGLISH))) {
        }

        // Names containing ALIVE, such as "SwitchOnceAlive", are marked keepAlive just like the
        // attribute does. The mark goes to the last element of entities.
        if(attributes.containsKey("keepAlive") || evaluatedName.contains("Alive".toUpperCase(Locale.ENGLISH))) {
            ((Entity) obj.entities.get(obj.entities.size() - 1)).keepAlive = true;
        }
        // get(size() - 1) on an empty entity list throws; the catch turns that into a log line.
        try {
            if (((Entity) obj.entities.get(obj.entities.size() - 1)).keepAlive) {
                if (LevelMap.pool == null)
                    LevelMap.pool = new ArrayList();

                // The contains test keeps an entity from entering the pool twice across repeated
                // onEnd calls.
                if (!LevelMap.pool.contains((Entity) obj.entities.get(obj.entities.size() - 1)))
                    LevelMap.pool.add((Entity) obj.entities.get(obj.entities.size() - 1));
            }
        }
        catch (Exception e){
            Debug.log("last element is absent!!!");
        }

    }

    /**
     * Adds a MouthDropSpawner at the given position to the level's entities.
     *
     * @param x		    position x of node
     * @param y        position y of node
     * @param deathPooler   object handed to the spawner
     * @param obj   level whose entity list receives the spawner
     */
    public final void addEntity(float x, float y, GameObject deathPooler, LevelMap obj) {

        // Builds a bubble generator linked to the given object. Callers in createEnemy pass the
        // enemy they have just appended, so the generator lands in entities directly after it.
        EnemyBubbleGenerator mds = new EnemyBubbleGenerator(x, y, deathPooler);
        obj.entities.add(mds);

    }

    /**
     * gameObjectType arrives uppercased from onBegin, so each literal is uppercased before
     * comparing. Only position[0] and position[1] are read. tileDimensions[2] is used only by the
     * flower turret, and gridSize feeds Scale1 and the two turret constructors.
     */
    public final void createEnemy(LevelMap levelMap, String gameObjectType, String name, float[] position, float[] tileDimensions, float[] gridSize, DictionaryKeyValue attributes, float[] tintColor) {
        // Written into attributes before any constructor runs, so constructors that read "Scale1"
        // see the grid scale. Any existing "Scale1" entry is overwritten. String concatenation
        // formats the float, so a gridSize[0] of 1.5f is stored as "1.5". This runs even for the
        // Hoax, Bullian, PiracleSpit, Centipee and unknown types, which return without creating
        // anything.
        attributes.put("Scale1", "" + gridSize[0]);

        // Some branches build into a typed local (se, eel, fishy, shark, octus, puffzy) and leave
        // e null. The code after the if-chain therefore never uses e; it reads the element of
        // levelMap.entities at enemyIndex instead, where every branch appends its enemy first.
        Entity e = null;
        // Records where the enemy will sit. With 57 entities already present, the enemy is
        // appended at index 57 and any bubble generator at 58.
        int enemyIndex = levelMap.entities.size();

        // Jhumru kinds: pingpong 2, pathfollowing 1, idle 3.
        if (gameObjectType.contains("EnemyJhumrupingpong".toUpperCase(Locale.ENGLISH))) {
            // Only the Jhumru, Fiji and Chikra branches check for a loaded atlas before loading.
            // Every other branch calls its BitmapCacher loader each time an enemy of that kind is
            // placed.
            if (BitmapCacher.jhumruAtlas == null) {
                BitmapCacher.loadJhumru();
            }
            e = new EnemyJhumru((position[0]), position[1], 2, attributes);
            // Adding to entities is what the code after the chain relies on: it treats
            // entities.get(enemyIndex) as the enemy just created, so the enemy must be the first
            // entity this method appends.
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }else if (gameObjectType.contains("EnemyJhumrupathfollowing".toUpperCase(Locale.ENGLISH))) {
            if (BitmapCacher.jhumruAtlas == null) {
                BitmapCacher.loadJhumru();
            }
            e = new EnemyJhumru((position[0]), position[1], 1, attributes);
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
            e = new EnemyJhumru((position[0]), position[1], 3, attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }else if (gameObjectType.contains("EnemyFijiIdle".toUpperCase(Locale.ENGLISH))){
            // Fiji kinds: Idle 3, PingPong 2, PathFollowing 1.
            if (BitmapCacher.fijiAtlas == null){
                BitmapCacher.loadFiji();
            }

            e = new EnemyFiji((position[0]), position[1], 3,attributes);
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

            e = new EnemyFiji((position[0]), position[1], 2,attributes);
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

            e = new EnemyFiji((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }else if (gameObjectType.contains("EnemyChikraPathFollowing".toUpperCase(Locale.ENGLISH))){
            // Chikra kinds: PathFollowing 1, PingPong 2.
            if (BitmapCacher.chikraAtlas == null){
                BitmapCacher.loadChikra();
            }

            e = new EnemyChikra((position[0]), position[1], 1,attributes);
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

            e = new EnemyChikra((position[0]), position[1], 2,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyCrabotineWalk".toUpperCase(Locale.ENGLISH))) {
            // Crabotine kinds: Walk 2, Stand 1. The Crabotine assets are loaded for each one
            // placed.
            BitmapCacher.loadCrabotine();
            e = new EnemyCrabotine((position[0]), position[1], 2,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyCrabotineStand".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadCrabotine();
            e = new EnemyCrabotine((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyGritWalk".toUpperCase(Locale.ENGLISH))) {
            // Grit receives its tint as a Color in the constructor, so no tintColor is assigned
            // afterwards. Walk is kind 0 and Stand kind 1.
            BitmapCacher.loadGrit();
            e = new EnemyGrit((position[0]), position[1], 0,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyGritStand".toUpperCase(Locale.ENGLISH))) {
            Debug.log("Created EnemyGritStand");
            BitmapCacher.loadGrit();
            e = new EnemyGrit((position[0]), position[1], 1,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyRatWalk".toUpperCase(Locale.ENGLISH))) {
            // Rat kinds: Walk 3, Bow 1, Spade 2, Horn 0, each tinted through its constructor.
            BitmapCacher.loadRat();
            e = new EnemyRat((position[0]), position[1], 3,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyRatBow".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadRat();
            e = new EnemyRat((position[0]), position[1], 1,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyRatSpade".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadRat();
            e = new EnemyRat((position[0]), position[1], 2,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyRatHorn".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadRat();
            e = new EnemyRat((position[0]), position[1], 0,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemySnowManStand".toUpperCase(Locale.ENGLISH))) {
            // Snowmen are appended to both lists but are not put in namedObjects. This branch sets
            // no name or parent name. Stand is kind 1 and Walk kind 0.
            Debug.log("Created EnemySnowManStand");
            BitmapCacher.loadSnowman();
            e = new EnemySnowMan((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemySnowManWalk".toUpperCase(Locale.ENGLISH))) {
            Debug.log("Created EnemySnowManWalk");
            BitmapCacher.loadSnowman();
            e = new EnemySnowMan((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyHoax".toUpperCase(Locale.ENGLISH))) {
            // Hoax entries build nothing and return before the keepAlive and init steps; Scale1
            // has already been written to their attributes by then.
            Debug.log("This Enemy is removed");

            return;
        }
        else if (gameObjectType.contains("EnemyRhinoBeetleWalk".toUpperCase(Locale.ENGLISH))) {
            // RhinoBeetle kinds: Walk 0, Stand 1.
            BitmapCacher.loadRhinoBeetle();
            e = new EnemyRhinoBeetle((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyRhinoBeetleStand".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadRhinoBeetle();
            e = new EnemyRhinoBeetle((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyBullian".toUpperCase(Locale.ENGLISH))) {
            // nothing is created for this type
            return;
        }
        else if (gameObjectType.contains("EnemyPiracleStand".toUpperCase(Locale.ENGLISH))) {
            // Piracle kinds: Stand 0, Walk 1.
            BitmapCacher.loadPiracle();
            e = new EnemyPiracle((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyPiracleWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPiracle();
            e = new EnemyPiracle((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyPiracleSpit".toUpperCase(Locale.ENGLISH))) {
            // nothing is created for this type
            return;
        }
        else if (gameObjectType.contains("EnemyLadyBugWalk".toUpperCase(Locale.ENGLISH))) {
            // LadyBug kinds: Walk 0, Stand 1. Both get their tint in the constructor, and the
            // Stand branch also assigns tintColor afterwards.
            BitmapCacher.loadLadybug();
            e = new EnemyLadybug((position[0]), position[1], 0,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyLadyBugStand".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadLadybug();
            e = new EnemyLadybug((position[0]), position[1], 1,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyTortoKing".toUpperCase(Locale.ENGLISH))) {
            // The TortoKing has a single kind, 1.
            BitmapCacher.loadTortoKing();
            e = new EnemyTortoKing((position[0]), position[1],1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyVuldemonPingPong".toUpperCase(Locale.ENGLISH))) {
            // Vuldemon kinds: PingPong 0, PathFollowing 1, Walk 3, Random 4.
            BitmapCacher.loadVulDemon();
            e = new EnemyVuldemon((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyVuldemonPathFollowing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadVulDemon();
            e = new EnemyVuldemon((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyVuldemonWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadVulDemon();
            e = new EnemyVuldemon((position[0]), position[1], 3,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyVuldemonRandom".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadVulDemon();
            e = new EnemyVuldemon((position[0]), position[1], 4,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyShockwaveStand".toUpperCase(Locale.ENGLISH))){
            // Shockwave kinds: Stand 0, Walk 2, Roll 1.
            BitmapCacher.loadShockwave();
            e = new EnemyShockwave((position[0]), position[1], 0, attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name, e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyShockwaveWalk".toUpperCase(Locale.ENGLISH))){
            BitmapCacher.loadShockwave();
            e = new EnemyShockwave((position[0]), position[1], 2, attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name, e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyShockwaveRoll".toUpperCase(Locale.ENGLISH))){
            BitmapCacher.loadShockwave();
            e = new EnemyShockwave((position[0]), position[1], 1, attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name, e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyRockyStand".toUpperCase(Locale.ENGLISH))) {
            // Rocky kinds: Stand 0, Walk 1.
            BitmapCacher.loadRocky();
            e = new EnemyRocky((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyRockyWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadRocky();
            e = new EnemyRocky((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyWebsterStand".toUpperCase(Locale.ENGLISH))) {
            // Webster kinds: Stand 1, Walk 0, HangVertical 3, HangStill 3, HangSwing 4.
            BitmapCacher.loadWebster();
            e = new EnemyWebster((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyWebsterWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadWebster();
            e = new EnemyWebster((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyWebsterHangVertical".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadWebster();
            e = new EnemyWebster((position[0]), position[1], 3,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyWebsterHangStill".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadWebster();
            e = new EnemyWebster((position[0]), position[1], 3,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyWebsterHangSwing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadWebster();
            e = new EnemyWebster((position[0]), position[1], 4,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyAnteaterStand".toUpperCase(Locale.ENGLISH))) {
            // Anteater kinds: Stand 1, Walk 0.
            BitmapCacher.loadAnteater();
            e = new EnemyAnteater((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyAnteaterWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadAnteater();
            e = new EnemyAnteater((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyJellyFloating".toUpperCase(Locale.ENGLISH))) {
            // Jelly kinds: Floating 0, PathFollowing 1, PingPong 2. Each jelly is followed in
            // entities by a bubble generator linked to it.
            BitmapCacher.loadJelly();
            EnemyJelly se = new EnemyJelly(position[0], position[1], 0,attributes);
            levelMap.entities.add(se);
            levelMap.gameObjects.add(se);
            LevelMap.namedObjects.put(name,se);
            se.name = name;
            se.setParentName(attributes);
            // Branches that build into a typed local also hand the same object to addEntity, after
            // it has already gone into entities and gameObjects. The code after the chain reads
            // the enemy at enemyIndex, not the spawner.
            addEntity(position[0], position[1], se, levelMap);

            se.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyJellyPathFollowing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadJelly();
            EnemyJelly se = new EnemyJelly(position[0], position[1], 1,attributes);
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
            EnemyJelly se = new EnemyJelly(position[0], position[1], 2,attributes);
            levelMap.entities.add(se);
            levelMap.gameObjects.add(se);
            LevelMap.namedObjects.put(name,se);
            se.name = name;
            se.setParentName(attributes);

            se.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
            addEntity(position[0], position[1], se, levelMap);
        }
        else if (gameObjectType.contains("EnemyApeStand".toUpperCase(Locale.ENGLISH))) {
            // Ape kinds: Stand 0, Walk 2, BackJump 1.
            BitmapCacher.loadApe();
            e = new EnemyApe((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyApeWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadApe();
            e = new EnemyApe((position[0]), position[1], 2,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyApeBackJump".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadApe();
            e = new EnemyApe((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyCentipee".toUpperCase(Locale.ENGLISH))){
            // nothing is created for this type
            return;
        }
        else if (gameObjectType.contains("EnemyEelSwimming".toUpperCase(Locale.ENGLISH))) {
            // Eel kinds: Swimming 1, PathFollowing 1, and Idel 0, where the keyword's own spelling
            // is needed to match. Each eel gets a bubble generator.
            BitmapCacher.loadEel();
            EnemyEel eel = new EnemyEel((position[0]), position[1], 1,attributes);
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
            EnemyEel eel = new EnemyEel((position[0]), position[1], 1,attributes);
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
            EnemyEel eel = new EnemyEel((position[0]), position[1], 0,attributes);
            levelMap.entities.add(eel);
            levelMap.gameObjects.add(eel);
            LevelMap.namedObjects.put(name,eel);
            eel.name = name;
            eel.setParentName(attributes);
            addEntity(position[0], position[1], eel, levelMap);

            eel.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyFishyMoving".toUpperCase(Locale.ENGLISH))) {
            // Fishy kinds: Moving 0, Group 1, each with a bubble generator.
            BitmapCacher.loadFishy();
            EnemyFishy fishy = new EnemyFishy((position[0]), position[1], 0,attributes);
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
            EnemyFishy fishy = new EnemyFishy((position[0]), position[1], 1,attributes);
            levelMap.entities.add(fishy);
            levelMap.gameObjects.add(fishy);
            LevelMap.namedObjects.put(name,fishy);
            fishy.name = name;
            fishy.setParentName(attributes);
            addEntity(position[0], position[1], fishy, levelMap);

            fishy.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemySharkRandom".toUpperCase(Locale.ENGLISH))) {
            // The random shark, kind 3, gets no bubble generator. The path and ping-pong sharks
            // below do.
            BitmapCacher.loadShark();
            e = new EnemyShark((position[0]), position[1], 3,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemySharkOncePathFollowing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadShark();
            // Shark kinds with generators: OncePathFollowing 2, PathFollowing 1, PingPong 0.
            EnemyShark shark = new EnemyShark((position[0]), position[1], 2,attributes);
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
            EnemyShark shark = new EnemyShark((position[0]), position[1], 1,attributes);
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
            EnemyShark shark = new EnemyShark((position[0]), position[1], 0,attributes);
            levelMap.entities.add(shark);
            levelMap.gameObjects.add(shark);
            LevelMap.namedObjects.put(name,shark);
            shark.name = name;
            shark.setParentName(attributes);
            addEntity(position[0], position[1], shark, levelMap);

            shark.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemySnail".toUpperCase(Locale.ENGLISH))) {
            // Snails are tinted through the constructor and have a single kind, 0.
            BitmapCacher.loadSnail();
            e = new EnemySnail((position[0]), position[1], 0,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyNagoba".toUpperCase(Locale.ENGLISH))) {
            // Nagoba has a single kind, 1.
            BitmapCacher.loadNagoba();
            e = new EnemyNagoba((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyOctusOncePathFollowing".toUpperCase(Locale.ENGLISH))) {
            // Octus kinds: OncePathFollowing 4, Stand 0, Swim 1, PathFollowing 2, PingPong 3,
            // Random 5. Each is followed by a bubble generator.
            BitmapCacher.loadOctus();
            EnemyOctus octus = new EnemyOctus((position[0]), position[1], 4,attributes);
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
            EnemyOctus octus = new EnemyOctus((position[0]), position[1], 0,attributes);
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
            EnemyOctus octus = new EnemyOctus((position[0]), position[1], 1,attributes);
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
            EnemyOctus octus = new EnemyOctus((position[0]), position[1], 2,attributes);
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
            EnemyOctus octus = new EnemyOctus((position[0]), position[1], 3,attributes);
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
            EnemyOctus octus = new EnemyOctus((position[0]), position[1], 5,attributes);
            levelMap.entities.add(octus);
            levelMap.gameObjects.add(octus);
            LevelMap.namedObjects.put(name,octus);
            octus.name = name;
            octus.setParentName(attributes);
            addEntity(position[0], position[1], octus, levelMap);

            octus.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyPorcupine".toUpperCase(Locale.ENGLISH))) {
            // The porcupine constructor takes no kind code.
            BitmapCacher.loadPorcupine();
            e = new EnemyPorcupine((position[0]), position[1], attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyPuffzyPathFollowing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPufferfish();
            // The pufferfish receives the raw tint array in its constructor and a Color built from
            // it afterwards. PathFollowing is kind 0 and PingPong kind 1.
            EnemyPufferFish puffzy = new EnemyPufferFish((position[0]), position[1], 0,attributes,tintColor);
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
            EnemyPufferFish puffzy = new EnemyPufferFish((position[0]), position[1], 1,attributes,tintColor);
            levelMap.entities.add(puffzy);
            levelMap.gameObjects.add(puffzy);
            LevelMap.namedObjects.put(name,puffzy);
            puffzy.name = name;
            puffzy.setParentName(attributes);
            addEntity(position[0], position[1], puffzy, levelMap);

            puffzy.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyElephantStand".toUpperCase(Locale.ENGLISH))){
            // The elephant has a single kind, 1.
            BitmapCacher.loadElephant();
            e = new EnemyElephant((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyPenguinStand".toUpperCase(Locale.ENGLISH))) {
            // Penguin kinds: Stand 1, Slide 3, Walk 2, Attack 0.
            BitmapCacher.loadPenguin();
            e = new EnemyPenguin((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyPenguinSlide".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPenguin();
            e = new EnemyPenguin((position[0]), position[1], 3,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyPenguinWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPenguin();
            e = new EnemyPenguin((position[0]), position[1], 2,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyPenguinAttack".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadPenguin();
            e = new EnemyPenguin((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyDestroyerAttack".toUpperCase(Locale.ENGLISH))) {
            // The attacking Destroyer, kind 0, is built without attributes; the standing one, kind
            // 1, gets them.
            BitmapCacher.loadDestroyer();
            e = new EnemyDestroyer((position[0]), position[1], 0);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyDestroyerStand".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadDestroyer();
            e = new EnemyDestroyer((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyBouncyBouncing".toUpperCase(Locale.ENGLISH))) {
            // Bouncy kinds: Bouncing 1, Levitating 1, PathFollowing 4, PingPong 3, Walk 5. All are
            // tinted through the constructor.
            BitmapCacher.loadBouncy();
            e = new EnemyBouncy((position[0]), position[1], 1,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyBouncyLevitating".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBouncy();
            e = new EnemyBouncy((position[0]), position[1], 1,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyBouncyPathFollowing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBouncy();
            e = new EnemyBouncy((position[0]), position[1], 4,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyBouncyPingPong".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBouncy();
            e = new EnemyBouncy((position[0]), position[1], 3,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyBouncyWalk".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBouncy();
            e = new EnemyBouncy((position[0]), position[1], 5,new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyThorn".toUpperCase(Locale.ENGLISH))) {
            // The thorn is built without attributes, as kind 1; it still gets a parent name from
            // them afterwards.
            BitmapCacher.loadThorn();
            e = new EnemyObjectThorn((position[0]), position[1],1);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyRedBombFalling".toUpperCase(Locale.ENGLISH))) {
            // Must precede the EnemyRedBomb test, because "ENEMYREDBOMBFALLING" contains
            // "ENEMYREDBOMB"; the black bomb pair is ordered the same way. Bomb kinds come from
            // Bombs constants.
            BitmapCacher.loadBombs();
            e = new Bombs((position[0]), position[1], Bombs.ENEMY_BOMB,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyBlackBombFalling".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBombs();
            e = new Bombs((position[0]), position[1], Bombs.TIKI_GUY_BOMB,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyBLACKBomb".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBombs();
            e = new Bombs((position[0]), position[1], Bombs.SMALL_BOMB,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyRedBomb".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadBombs();
            e = new Bombs((position[0]), position[1], Bombs.BOMB,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyRollingSpikeBall".toUpperCase(Locale.ENGLISH))) {
            // The rolling spike ball loads the bomb asset set, not a set of its own.
            BitmapCacher.loadBombs();
            e = new EnemyRollingSpikeBall((position[0]), position[1],attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyFlowerTurret".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadFlowerTurret();
            // shootSpeed defaults to "1", which parses to 1.0; "2.5" gives 2.5, and text that is
            // not a number throws NumberFormatException. The turret also gets the z rotation from
            // tileDimensions[2], the whole scale array and the full type string.
            e = new EnemyTurretFlower(gameObjectType, position[0], position[1], tileDimensions[2], gridSize, new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]),Float.parseFloat((String) attributes.getOrDefault("shootSpeed", "1")));
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyTurret".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadTurret();
            // The plain turret is built with a fixed rotation of 0.0 and receives the scale array
            // as gridSize.
            e = new EnemyTurret(gameObjectType, position[0], position[1], 0.0f, gridSize, new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]));
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemyGrassMonsterAttack".toUpperCase(Locale.ENGLISH))) {
            // GrassMonster kinds: Attack 1, Stand 0, UpAttack 1.
            BitmapCacher.loadGrassMonster();
            e = new EnemyGrassMonster((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyGrassMonsterStand".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadGrassMonster();
            e = new EnemyGrassMonster((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyGrassMonsterUpAttack".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadGrassMonster();
            e = new EnemyGrassMonster((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyAnglerFishPingPong".toUpperCase(Locale.ENGLISH))) {
            // AnglerFish kinds: PingPong 1, PathFollowing 0, Random 2.
            BitmapCacher.loadAnglerFish();
            e = new EnemyAnglerFish((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyAnglerFishPathFollowing".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadAnglerFish();
            e = new EnemyAnglerFish((position[0]), position[1], 0,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemyAnglerFishRandom".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadAnglerFish();
            e = new EnemyAnglerFish((position[0]), position[1], 2,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("chasingEnemyMixed".toUpperCase(Locale.ENGLISH))) {
            // The plain chasingEnemy test comes last because the Mixed and Attack names also
            // contain it. Mixed and plain both build mode 2, Attack builds mode 1, and all three
            // load the shark assets.
            BitmapCacher.loadShark();
            e = new ChasingEnemy((position[0]), position[1], attributes, 2);
            // These branches add to gameObjects before entities. The enemy is still the first
            // entity appended to entities, at enemyIndex, which the code after the chain reads.
            levelMap.gameObjects.add(e);
            levelMap.entities.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("chasingEnemyAttack".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadShark();
            e = new ChasingEnemy((position[0]), position[1], attributes, 1);
            levelMap.gameObjects.add(e);
            levelMap.entities.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("chasingEnemy".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadShark();
            e = new ChasingEnemy((position[0]), position[1], attributes, 2);
            levelMap.gameObjects.add(e);
            levelMap.entities.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);
        }
        else if (gameObjectType.contains("EnemySnakeWalk".toUpperCase(Locale.ENGLISH))) {
            // Snake kinds: Walk 1, Stand 1.
            BitmapCacher.loadSnake();

            e = new EnemySnake((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else if (gameObjectType.contains("EnemySnakeStand".toUpperCase(Locale.ENGLISH))) {
            BitmapCacher.loadSnake();
            e = new EnemySnake((position[0]), position[1], 1,attributes);
            levelMap.entities.add(e);
            levelMap.gameObjects.add(e);
            LevelMap.namedObjects.put(name,e);
            e.name = name;
            e.setParentName(attributes);

            e.tintColor = new Color(tintColor[0],tintColor[1],tintColor[2],tintColor[3]);
        }
        else {
            // Unknown enemy types only produce a log entry; returning skips keepAlive, init and
            // pooling.
            Debug.log("------------------------------");
            Debug.log("UNKNOWN ENEMY : " + gameObjectType);
            Debug.log("------------------------------");

            return;
        }


        // gameObjectType is uppercase, so a name such as "EnemyRatWalkAlive" matches ALIVE and the
        // enemy is kept alive without needing the attribute.
        if (attributes.containsKey("keepAlive") || gameObjectType.contains("Alive".toUpperCase(Locale.ENGLISH))) {
            ((Entity) levelMap.entities.get(enemyIndex)).keepAlive = true;
        }


        // This reads the entity at enemyIndex, not e, so it also covers branches that built into
        // a typed local.
        Entity o = (Entity) levelMap.entities.get(enemyIndex);
        // init runs only for entities flagged as enemies, after the branch has already applied the
        // name, parent name and tint.
        if (o.isEnemy) {
            ((Enemy) o).init();
        }


        // Re-read from the list after init; this is still the enemy created above.
        o = (Entity) levelMap.entities.get(enemyIndex);
        // The enemy, not a bubble generator, is what enters the pool.
        if (o.keepAlive) {
            if (LevelMap.pool == null) {
                LevelMap.pool = new ArrayList();
            }
            LevelMap.pool.add(o);
        }
    }

    // Builds level objects from map entries and registers them with the level.
    // Creates a rotating path platform from the map entry and puts it in place of the entry.
    public final void loadEntity(LevelMap levelMap, ScrollingLayer layer) {
        // startAngle, the destination or sweep angle, angularVelocity and speed are all passed to
        // Float.parseFloat below. That throws NullPointerException when a key is absent, so a
        // moving layer needs all four even without a rotationType.
        String startValue = (String) layer.attributes.get("startAngle");
        String endValue = (String) layer.attributes.get("destinationAngle");
        // destinationAngle is preferred; sweepAngle is read only when no destinationAngle is
        // present.
        if (endValue == null)
            endValue = (String) layer.attributes.get("sweepAngle");

        // angularVelocity and speed have no defaults here, unlike pathType and stopTimer.
        String angularVelocity = (String) layer.attributes.get("angularVelocity");
        String rotationType = (String) layer.attributes.get("rotationType");
        String speed = (String) layer.attributes.get("speed");
        // pathType defaults to "loop" and stopTimer to "0", so a layer without a stop timer starts
        // its timer at 0.
        String runMode = (String) layer.attributes.getOrDefault("pathType", "loop");
        String oscillationTime = (String) layer.attributes.getOrDefault("stopTimer", "0");

        DecorationPolygonMoving rotatingPathPlatform = new DecorationPolygonMoving();
        rotatingPathPlatform.name = layer.name;
        // Plain reference assignment: the platform and the layer share one position object, so
        // moving one moves the other's position too.
        rotatingPathPlatform.position = layer.position;
        // The start position is copied by value, so it keeps the original x and y after the shared
        // position changes.
        rotatingPathPlatform.initialPosition.x = rotatingPathPlatform.position.x;
        rotatingPathPlatform.initialPosition.y = rotatingPathPlatform.position.y;
        rotatingPathPlatform.setPreviousPosition(rotatingPathPlatform.position.x, rotatingPathPlatform.position.y);
        rotatingPathPlatform.index = layer.index;
        // Attributes are shared with the layer, as are the bounds and meshes below.
        rotatingPathPlatform.attributes = layer.attributes;
        rotatingPathPlatform.scaleX = layer.scaleX;
        rotatingPathPlatform.scaleY = layer.scaleY;
        rotatingPathPlatform.rotation = layer.rotation;
        // Only the exact lowercase text "true" locks an axis; "True" or "1" leaves it unlocked.
        rotatingPathPlatform.lockX = ((String) layer.attributes.getOrDefault("lockX", "false")).equals("true");
        rotatingPathPlatform.lockY = ((String) layer.attributes.getOrDefault("lockY", "false")).equals("true");
        // The dontResetRotation key only needs to be present.
        rotatingPathPlatform.useInitialRotation = layer.attributes.containsKey("dontResetRotation");

        rotatingPathPlatform.left = layer.left;
        rotatingPathPlatform.right = layer.right;
        rotatingPathPlatform.bottom = layer.bottom;
        rotatingPathPlatform.top = layer.top;
        rotatingPathPlatform.localBounds = layer.localBounds;
        rotatingPathPlatform.faces = layer.meshes;

        // The layer is swapped out for the platform, which now sits last in entities; the pooling
        // step below relies on that.
        levelMap.entities.remove(layer);
        levelMap.entities.add(rotatingPathPlatform);
        LevelMap.namedObjects.put(rotatingPathPlatform.name, rotatingPathPlatform);
        rotatingPathPlatform.setParentName(layer.attributes);

        // The stop timer string is parsed here; "1.5" starts a 1.5 timer.
        rotatingPathPlatform.startTimer(Float.parseFloat(oscillationTime));
        // The swing is set from the parsed angles even when rotationType is absent; that case
        // zeroes it again further down.
        rotatingPathPlatform.setRotationSwing(Float.parseFloat(startValue), Float.parseFloat(endValue),
                Float.parseFloat(angularVelocity));
        // The speed attribute must parse as a float.
        rotatingPathPlatform.setMovementSpeed(Float.parseFloat(speed));
        // The isTrain key only needs to be present for ignoreParent to become true.
        if (layer.attributes.containsKey("isTrain")) {
            rotatingPathPlatform.ignoreParent = layer.attributes.containsKey("isTrain");
        }

        // Path modes: 1 = ping-pong, 2 = once
        if (runMode.equalsIgnoreCase("pingPong")) {
            // Loop and any unrecognised pathType leave the platform's default path mode.
            rotatingPathPlatform.setPathMode(1);
        } else if (runMode.equalsIgnoreCase("once")) {
            rotatingPathPlatform.setPathMode(2);
        }

        // Rotation modes: 1 = ping-pong, 2 = once, 3 = loop, 4 = along the path
        if (rotationType != null) {
            // An unrecognised rotationType keeps the swing set above and leaves the rotation mode
            // unchanged.
            if (rotationType.equalsIgnoreCase("once")) {
                rotatingPathPlatform.setRotationMode(2);
            } else if (rotationType.equalsIgnoreCase("pingPong")) {
                rotatingPathPlatform.setRotationMode(1);
            } else if (rotationType.equalsIgnoreCase("loop")) {
                rotatingPathPlatform.setRotationMode(3);
            } else if (rotationType.equalsIgnoreCase("path")) {
                rotatingPathPlatform.setRotationMode(4);
            }
        } else {
            // With no rotationType, the swing from the parsed angles is replaced by zeros.
            rotatingPathPlatform.setRotationSwing(0.0f, 0.0f, 0.0f);
        }

        LevelMap.namedObjects.put(rotatingPathPlatform.name, rotatingPathPlatform);
        rotatingPathPlatform.name = rotatingPathPlatform.name;

        // The keepAlive key only needs to be present.
        if (layer.attributes.containsKey("keepAlive")) rotatingPathPlatform.keepAlive = true;

        if (rotatingPathPlatform.keepAlive) {
            if (LevelMap.pool == null) {
                LevelMap.pool = new ArrayList();
            }

            // The contains test keeps the platform from entering the pool twice. The element added
            // is the last one in entities, which is this platform.
            if (!LevelMap.pool.contains(rotatingPathPlatform)) {
                LevelMap.pool.add((Entity) levelMap.entities.get(levelMap.entities.size() - 1));
            }
        }
    }
}
