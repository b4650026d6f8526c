package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.taltavik.gamemanager.ButtonListener;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.enemies.BossDragon;
import com.taltavik.newgameproject.enemies.BossOwl;
import com.taltavik.newgameproject.enemies.BossShark;
import com.taltavik.newgameproject.enemies.BossUraka;
import com.taltavik.newgameproject.enemies.BossWizard;
import com.taltavik.newgameproject.enemies.DarkOneBoss;
import com.taltavik.newgameproject.enemies.SpikyEnemy;
import com.taltavik.newgameproject.platforms.CollapsingPlatform;
import com.taltavik.newgameproject.platforms.PlatformDescending;
import com.taltavik.newgameproject.platforms.PlatformPathFollowing;
import com.taltavik.newgameproject.platforms.ThemedPlatform;
import com.taltavik.newgameproject.player.Player;

import java.util.Locale;

import debug.Debug2;
import app.enemies.Bomb;
import hazards.BouncingEnemy;
import app.enemies.ScaarBoss;
import app.enemies.ShooterSpawner;
import app.enemies.Smasher;
import app.enemies.SpikeEnemy;
import app.enemies.SpikeHazard;
import rollercoaster.CloudPlatform;
import rollercoaster.PlatformPathFollowingV2;
import app.rollercoaster.SpikyPlatform;
import app.rollercoaster.TimedPlatform;
import app.scenery.Cloud;
import app.scenery.CoconutTree;
import app.scenery.Decoration;
import app.scenery.Fern;
import app.scenery.FloatingLabel;
import app.scenery.FloatingTemple;
import app.scenery.GroupFish;
import app.scenery.Leaf;
import app.scenery.Plant;
import app.scenery.SpineFollower;
import app.util.Bitmap2;
import app.util.BufferedList;
import app.util.ObjectList;
import app.util.ObjectMap;
import app.util.SpineActor;

/**
 * Turns one map entry at a time into a game object. Each call reads the entry's name, position,
 * rotation, bounds, scale and attributes, chooses a branch from the name, loads the assets that
 * branch needs, builds the entity and adds it to the level lists. Every built object goes into
 * levelMap.entities. Objects that take part in play also go into gameObjects, and some platforms
 * and boxes also go into pooledObjects. Most objects are registered in the static
 * LevelMap.namedObjects under their original-case name.
 */
public class LevelObjectLoader implements ButtonListener {

    // Builds the level object described by the map entry and registers it with the level.
    @Override
    public void onBegin(LevelMap levelMap, ObjectMap objectMap) {
        float[] fArr;
        // str2 and str3 both hold the entry name. str3 keeps its original case and is used as the
        // namedObjects key and as entity.name. str2 only feeds the uppercased match string.
        String str2 = (String) objectMap.getValue("name");
        String str3 = (String) objectMap.getValue("name");
        // Branches index these arrays directly. Position is read at 0, 1 and sometimes 2 (x, y,
        // z), rotation only at 2 (z), and scale mostly at 0 (x). Bounds is passed on whole. Each
        // map entry must therefore supply enough components for the branch it hits.
        float[] parseFloatArray = Utility.parseFloatArray((String) objectMap.getValue("position"));
        float[] parseFloatArray2 = Utility.parseFloatArray((String) objectMap.getValue("rotation"));
        float[] parseFloatArray3 = Utility.parseFloatArray((String) objectMap.getValue("bounds"));
        float[] parseFloatArray4 = Utility.parseFloatArray((String) objectMap.getValue("scale"));
        // Attributes arrive as "key=value" pairs separated by ";" and are split into a map. The
        // null check on the next line guards only the tint lookup; most branches call methods on
        // this map directly.
        ObjectMap parseKeyValues = Utility.parseKeyValues(Utility.splitString((String) objectMap.getValue("attributes"), ";"), "=");
        if (parseKeyValues != null && parseKeyValues.getValue("tintColor") != null) {
            // The four parsed values feed Color in constructor order: red, green, blue, alpha.
            fArr = Utility.parseFloatArray((String) parseKeyValues.getValue("tintColor"));
        } else {
            // Without a tintColor attribute, objects are tinted white with full alpha.
            fArr = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        }
        Locale locale = Locale.ENGLISH;
        String str = str2.toUpperCase(locale);
        // This test runs before all others, so any name that contains "Enemy" in any case goes to
        // addEnemy and never reaches the branches below. A new object type whose name contains
        // that word has to be handled in addEnemy.
        if (str.contains("Enemy".toUpperCase(locale))) {
            // The two Bitmap2 flags are raised only for the addEnemy call and cleared by
            // resetState right after it. The return then skips the keepAlive handling at the end
            // of this method, so the keepAlive attribute is not applied by this method to enemies.
            Bitmap2.usePackages = true;
            Bitmap2.useGameObjectPackage = true;
            addEnemy(levelMap, str, str3, parseFloatArray, parseFloatArray2, parseFloatArray4, parseKeyValues, fArr);
            Bitmap2.resetState();
            return;
        }
        // This branch must stay ahead of the "Player" branch. "CANNONPLAYERPATHINPUT" contains
        // "PLAYER", so moving it lower would turn such a cannon into a second player spawn.
        if (str.contains("CannonPlayerPathInput".toUpperCase(locale))) {
            // The z rotation of the map object is written into the attributes as text before the
            // cannon is built, replacing any rotation attribute from the map. For example,
            // rotation (0, 0, 45) becomes "45.0". The integer before the color selects the cannon
            // mode: 5 here, and 0 to 4 in the other cannon branches.
            parseKeyValues.put("rotation", "" + parseFloatArray2[2]);
            BitmapCacher.loadCannon();
            Entity entity = new CoconutCannon(str3, parseFloatArray[0], parseFloatArray[1], parseKeyValues, 5, new Color(fArr[0], fArr[1], fArr[2], fArr[3]));
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("Player".toUpperCase(locale))) {
            // The player is the single shared instance held by ViewGameplay and is reused for each
            // spawn entry rather than built anew. It is reset and set up first, then placed at the
            // map x and y, with z taken from the third position component.
            ViewGameplay.player.reset();
            ViewGameplay.player.setupState();
            ViewGameplay.player.setPosition(parseFloatArray[0], parseFloatArray[1]);
            ViewGameplay.player.position.z = parseFloatArray[2];
            if (LevelInfo.getSkin() != Player.Skin.CLASSIC) {
                // Non-classic skins spawn with y reduced by 20; for example a map y of 300 becomes
                // 280.
                ViewGameplay.player.position.y -= 20.0f;
            }
            // The facing direction comes from the sign of the x scale, so mirroring the player in
            // the map with a negative x scale flips the starting direction.
            ViewGameplay.player.setFacingDirection(Utility.signOrPositive(parseFloatArray4[0]));
            levelMap.gameObjects.addItem(ViewGameplay.player);
            levelMap.entities.add(ViewGameplay.player);
            LevelMap.namedObjects.put(str3, ViewGameplay.player);
            ViewGameplay.player.name = str3;
            if (parseKeyValues.hasKey("belongsTo")) {
                ViewGameplay.player.parentName = (String) parseKeyValues.getValue("belongsTo");
            }
            WorldState.setCurrentState(ViewGameplay.player);
            // With inverted gravity, an emitter is created at the map position and also kept in
            // Player.cachedState. It goes into entities only, not into gameObjects or
            // namedObjects.
            if (Player.isGravityInverted) {
                MouthBubbleEmitter mouthBubbleEmitter = Player.cachedState = new MouthBubbleEmitter(parseFloatArray[0], parseFloatArray[1], ViewGameplay.player);
                levelMap.entities.add(mouthBubbleEmitter);
            }
            if (fArr != null) {
                ViewGameplay.player.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
            }
            Episode1Controller.resetInputFlags();
            // The player takes the current Entity.maxIndex and the counter then advances by 2. For
            // example, with maxIndex 40 the player gets 40 and the next index handed out is 42.
            ViewGameplay.player.index = Entity.maxIndex;
            Entity.maxIndex += 2;
            ViewGameplay.player.tintCostumeSlots();
        } else if (str.contains("RunningBull".toUpperCase(locale))) {
            // RunningBull reuses the same player instance in ride mode. It sets isRideActive
            // before the reset. Unlike the Player branch, it does not apply the skin offset, the
            // gravity emitter, the index assignment or tintCostumeSlots.
            Player.isRideActive = true;
            ViewGameplay.player.reset();
            ViewGameplay.player.setupState();
            ViewGameplay.player.setPosition(parseFloatArray[0], parseFloatArray[1]);
            ViewGameplay.player.position.z = parseFloatArray[2];
            ViewGameplay.player.setFacingDirection(Utility.signOrPositive(parseFloatArray4[0]));
            levelMap.gameObjects.addItem(ViewGameplay.player);
            levelMap.entities.add(ViewGameplay.player);
            LevelMap.namedObjects.put(str3, ViewGameplay.player);
            ViewGameplay.player.name = str3;
            if (parseKeyValues.hasKey("belongsTo")) {
                ViewGameplay.player.parentName = (String) parseKeyValues.getValue("belongsTo");
            }
            WorldState.setCurrentState(ViewGameplay.player);
            if (fArr != null) {
                ViewGameplay.player.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
            }
            Episode1Controller.resetInputFlags();
        } else if (str.contains("AvoidingFish".toUpperCase(locale))) {
            // The shared fish assets and animator are created once, by the first AvoidingFish of a
            // load, while both the atlas and skeleton fields are still null. Later fish reuse
            // ViewGameplay.fishAnimator.
            if (BitmapCacher.fishyAtlas == null && BitmapCacher.fishySkeleton == null) {
                BitmapCacher.loadFishy();
                ViewGameplay.fishAnimator = new SkeletonAnimator(null, new SpineActor(null, BitmapCacher.fishyAtlas, BitmapCacher.fishySkeleton));
                ViewGameplay.fishAnimator.play(Constants.ANIM_FISHY, true, -1);
            }
            // The x scale reaches AvoidingFish only through the attributes, as text; for example a
            // scale of -1 becomes "-1.0".
            parseKeyValues.put("scale", "" + parseFloatArray4[0]);
            Entity entity = new AvoidingFish(parseFloatArray[0], parseFloatArray[1], parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("CameraAttractor".toUpperCase(locale))) {
            // The camera attractor is registered by name but does not go into gameObjects and gets
            // no tint.
            Entity entity = new PathFollower(parseFloatArray[0], parseFloatArray[1], parseKeyValues);
            levelMap.entities.add(entity);
            entity.name = str3;
            LevelMap.namedObjects.put(str3, entity);
            entity.setParentName(parseKeyValues);
        } else if (str.contains("LavaStatic".toUpperCase(locale))) {
            BitmapCacher.loadLavaStatic();
            BitmapCacher.loadLavaSplash();
            Entity entity = new SpikyEnemy(parseFloatArray[0], parseFloatArray[1]);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("cashewBomb".toUpperCase(locale))) {
            BitmapCacher.loadBombs();
            // All bomb-style branches share this layout. They differ only in the variant number
            // passed to Bomb and in which asset loader runs first.
            Entity entity = new Bomb(parseFloatArray[0], parseFloatArray[1], 1, parseKeyValues);
            levelMap.gameObjects.addItem(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("guavaBomb".toUpperCase(locale))) {
            BitmapCacher.loadBombs();
            Entity entity = new Bomb(parseFloatArray[0], parseFloatArray[1], 2, parseKeyValues);
            levelMap.gameObjects.addItem(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("nutBomb".toUpperCase(locale))) {
            BitmapCacher.loadBombs();
            Entity entity = new Bomb(parseFloatArray[0], parseFloatArray[1], 3, parseKeyValues);
            levelMap.gameObjects.addItem(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("papayaFalling".toUpperCase(locale))) {
            BitmapCacher.loadBombs();
            Entity entity = new Bomb(parseFloatArray[0], parseFloatArray[1], 4, parseKeyValues);
            levelMap.gameObjects.addItem(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("pineappleFalling".toUpperCase(locale))) {
            BitmapCacher.loadBombs();
            Entity entity = new Bomb(parseFloatArray[0], parseFloatArray[1], 5, parseKeyValues);
            levelMap.gameObjects.addItem(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("watermellonFalling".toUpperCase(locale))) {
            BitmapCacher.loadBombs();
            Entity entity = new Bomb(parseFloatArray[0], parseFloatArray[1], 4, parseKeyValues);
            levelMap.gameObjects.addItem(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("caveSpikeFalling".toUpperCase(locale))) {
            // The falling spike and coconut kinds are also built as Bomb, but they load their
            // assets through loadFallingSpikes instead of loadBombs.
            BitmapCacher.loadFallingSpikes();
            Entity entity = new Bomb(parseFloatArray[0], parseFloatArray[1], 8, parseKeyValues);
            levelMap.gameObjects.addItem(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("coconutFalling".toUpperCase(locale))) {
            BitmapCacher.loadFallingSpikes();
            Entity entity = new Bomb(parseFloatArray[0], parseFloatArray[1], 9, parseKeyValues);
            levelMap.gameObjects.addItem(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("ironSpikeFalling".toUpperCase(locale))) {
            BitmapCacher.loadFallingSpikes();
            Entity entity = new Bomb(parseFloatArray[0], parseFloatArray[1], 11, parseKeyValues);
            levelMap.gameObjects.addItem(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("iceSpikeFalling".toUpperCase(locale))) {
            BitmapCacher.loadFallingSpikes();
            Entity entity = new Bomb(parseFloatArray[0], parseFloatArray[1], 10, parseKeyValues);
            levelMap.gameObjects.addItem(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("LavaRisingLower".toUpperCase(locale))) {
            BitmapCacher.loadLavaRisingLower();
            Entity entity = new LavaFire(parseFloatArray[0], parseFloatArray[1], parseKeyValues);
            levelMap.gameObjects.addItem(entity);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("LavaRising".toUpperCase(locale))) {
            BitmapCacher.loadLavaRising();
            BitmapCacher.loadLavaSplash();
            Entity entity = new CoconutPlatform(parseFloatArray[0], parseFloatArray[1], 0, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("LavaFloating".toUpperCase(locale))) {
            // Only the presence of the isDecoration key is tested. It picks the asset set here,
            // and below it keeps the tile out of gameObjects.
            if (!parseKeyValues.hasKey("isDecoration")) {
                BitmapCacher.loadLavaRisingLower();
            } else {
                BitmapCacher.loadLavaRising();
            }
            BitmapCacher.loadLavaBubbles();
            BitmapCacher.loadLavaSplash();
            BitmapCacher.loadLavaBubbles();
            Entity entity = new TiledBackground(parseFloatArray, parseFloatArray4, parseKeyValues);
            levelMap.entities.add(entity);
            if (!parseKeyValues.hasKey("isDecoration")) {
                levelMap.gameObjects.addItem(entity);
            }
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("DecorationFishGroup".toUpperCase(locale))) {
            BitmapCacher.loadFish();
            // Decorative entries such as fish groups, lava mountains, bubbles and the sunset
            // background go into entities only. They are not registered in namedObjects, so
            // nothing can look them up by name.
            Entity entity = new GroupFish(str3, parseFloatArray, parseFloatArray4, parseFloatArray2[2], parseFloatArray3, parseKeyValues);
            levelMap.entities.add(entity);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("SandRising".toUpperCase(locale))) {
            BitmapCacher.noOp();
            Entity entity = new CoconutPlatform(parseFloatArray[0], parseFloatArray[1], 1, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("CoconutTree".toUpperCase(locale))) {
            BitmapCacher.loadCoconutTree();
            Entity entity = new CoconutTree(parseFloatArray, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("LavaMountain1".toUpperCase(locale))) {
            BitmapCacher.loadLavaMountain();
            // LavaMountain1 and LavaMountain2 share the Fern type, with variants 0 and 1, and load
            // the same assets.
            Entity entity = new Fern(str3, parseFloatArray, 0, parseFloatArray3, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("LavaMountain2".toUpperCase(locale))) {
            BitmapCacher.loadLavaMountain();
            Entity entity = new Fern(str3, parseFloatArray, 1, parseFloatArray3, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("Leaf01".toUpperCase(locale))) {
            BitmapCacher.loadLeaf01();
            // The integer after the position selects the leaf variant, 1 to 4, and each branch
            // pairs it with the loader for that variant.
            Entity entity = new Leaf(parseFloatArray, 1, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("Leaf02".toUpperCase(locale))) {
            BitmapCacher.loadLeaf02();
            Entity entity = new Leaf(parseFloatArray, 2, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("Leaf03".toUpperCase(locale))) {
            BitmapCacher.loadLeaf03();
            Entity entity = new Leaf(parseFloatArray, 3, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("Leaf04".toUpperCase(locale))) {
            BitmapCacher.loadLeaf04();
            Entity entity = new Leaf(parseFloatArray, 4, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("Bush".toUpperCase(locale))) {
            BitmapCacher.loadBush();
            // Anything whose name contains "Bush" becomes a Decoration, using the x and y position
            // only.
            Entity entity = new Decoration(parseFloatArray[0], parseFloatArray[1], parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("BlueCloud1".toUpperCase(locale))) {
            BitmapCacher.loadBlueClouds();
            // The integer after x and y selects the cloud variant: 1 and 2 are blue, 3 and 4 are
            // gold. Each pair shares one asset loader.
            Entity entity = new Cloud(parseFloatArray[0], parseFloatArray[1], 1, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("BlueCloud2".toUpperCase(locale))) {
            BitmapCacher.loadBlueClouds();
            Entity entity = new Cloud(parseFloatArray[0], parseFloatArray[1], 2, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("GoldCloud1".toUpperCase(locale))) {
            BitmapCacher.loadGoldClouds();
            Entity entity = new Cloud(parseFloatArray[0], parseFloatArray[1], 3, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("GoldCloud2".toUpperCase(locale))) {
            BitmapCacher.loadGoldClouds();
            Entity entity = new Cloud(parseFloatArray[0], parseFloatArray[1], 4, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("FloatingTemple".toUpperCase(locale))) {
            BitmapCacher.loadFloatingTemple();
            Entity entity = new FloatingTemple(parseFloatArray[0], parseFloatArray[1]);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("WaterPlant01".toUpperCase(locale))) {
            BitmapCacher.loadPlant1();
            // Plant variants run in one numbering: water plants 1 to 14, jungle plants 15 to 21,
            // desert grass 22 and 23, and monsterFace 24. The first water plant key has a leading
            // zero, so a name spelled "WaterPlant1" without a following digit matches none of
            // these water plant branches.
            Entity entity = new Plant(parseFloatArray, 1, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("WaterPlant2".toUpperCase(locale))) {
            BitmapCacher.loadPlant2();
            Entity entity = new Plant(parseFloatArray, 2, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("WaterPlant3".toUpperCase(locale))) {
            BitmapCacher.loadPlant3();
            Entity entity = new Plant(parseFloatArray, 3, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("WaterPlant4".toUpperCase(locale))) {
            BitmapCacher.loadPlant4();
            Entity entity = new Plant(parseFloatArray, 4, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("WaterPlant5".toUpperCase(locale))) {
            BitmapCacher.loadPlant5();
            Entity entity = new Plant(parseFloatArray, 5, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("WaterPlant6".toUpperCase(locale))) {
            BitmapCacher.loadPlant6();
            Entity entity = new Plant(parseFloatArray, 6, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("WaterPlant7".toUpperCase(locale))) {
            BitmapCacher.loadPlant7();
            Entity entity = new Plant(parseFloatArray, 7, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("WaterPlant8".toUpperCase(locale))) {
            BitmapCacher.loadPlant8();
            Entity entity = new Plant(parseFloatArray, 8, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("WaterPlant9".toUpperCase(locale))) {
            BitmapCacher.loadPlant9();
            Entity entity = new Plant(parseFloatArray, 9, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("WaterPlant10".toUpperCase(locale))) {
            BitmapCacher.loadPlant10();
            Entity entity = new Plant(parseFloatArray, 10, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("WaterPlant11".toUpperCase(locale))) {
            BitmapCacher.loadPlant11();
            Entity entity = new Plant(parseFloatArray, 11, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("WaterPlant12".toUpperCase(locale))) {
            BitmapCacher.loadPlant12();
            Entity entity = new Plant(parseFloatArray, 12, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("WaterPlant13".toUpperCase(locale))) {
            BitmapCacher.loadPlant13();
            Entity entity = new Plant(parseFloatArray, 13, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("WaterPlant14".toUpperCase(locale))) {
            BitmapCacher.loadPlant14();
            Entity entity = new Plant(parseFloatArray, 14, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("JunglePlant1".toUpperCase(locale))) {
            BitmapCacher.loadJungleObjects();
            Entity entity = new Plant(parseFloatArray, 15, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("JunglePlant2".toUpperCase(locale))) {
            BitmapCacher.loadJungleObjects();
            Entity entity = new Plant(parseFloatArray, 16, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("JunglePlant3".toUpperCase(locale))) {
            BitmapCacher.loadJungleObjects();
            Entity entity = new Plant(parseFloatArray, 17, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("JunglePlant4".toUpperCase(locale))) {
            BitmapCacher.loadJungleObjects();
            Entity entity = new Plant(parseFloatArray, 18, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("JunglePlant5".toUpperCase(locale))) {
            BitmapCacher.loadJungleObjects();
            Entity entity = new Plant(parseFloatArray, 19, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("JunglePlant6".toUpperCase(locale))) {
            BitmapCacher.loadJungleObjects();
            Entity entity = new Plant(parseFloatArray, 20, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("JunglePlant7".toUpperCase(locale))) {
            BitmapCacher.loadJungleObjects();
            Entity entity = new Plant(parseFloatArray, 21, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("DesertGrass1".toUpperCase(locale))) {
            BitmapCacher.loadDesertGrass();
            Entity entity = new Plant(parseFloatArray, 22, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("DesertGrass2".toUpperCase(locale))) {
            BitmapCacher.loadDesertGrass();
            Entity entity = new Plant(parseFloatArray, 23, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("monsterFace".toUpperCase(locale))) {
            BitmapCacher.loadMonsterFace();
            Entity entity = new Plant(parseFloatArray, 24, parseFloatArray4, parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("cableCartPlatform".toUpperCase(locale)) || str.contains("cableCartPlatorm".toUpperCase(locale))) {
            Entity entity = new PlatformPathFollowingV2(parseFloatArray[0], parseFloatArray[1], parseFloatArray[2], parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            levelMap.pooledObjects.addItem(entity);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("PathFollowPlatform".toUpperCase(locale))) {
            Entity entity = new PlatformPathFollowing(parseFloatArray[0], parseFloatArray[1], parseFloatArray[2], parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            levelMap.pooledObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("DescendingPlatform".toUpperCase(locale))) {
            // Descending platforms go into all three level lists and namedObjects but get no
            // parent name.
            Entity entity = new PlatformDescending(parseFloatArray[0], parseFloatArray[1], parseKeyValues);
            if (str.equalsIgnoreCase("DescendingPlatform.005")) {
                Debug2.print("PLATFORMMMMMM");
            }
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            levelMap.pooledObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("CloudPlatform".toUpperCase(locale))) {
            Entity entity;
            // Angry and Breaking names become CloudPlatform with types 1 and 0. Any other
            // "CloudPlatform" name becomes a Spring of type 2, which is the only path here that
            // loads cloud assets.
            if (str.contains("CloudPlatformAngry".toUpperCase(locale))) {
                entity = new CloudPlatform(parseFloatArray[0], parseFloatArray[1], 1, parseKeyValues);
            } else if (!str.contains("CloudPlatformBreaking".toUpperCase(locale))) {
                BitmapCacher.loadPlatformCloud();
                // Mirrored objects, with an x scale of zero or less, get the negated z rotation.
                // For example, rotation 30 with scale -1 becomes -30, and with scale 1 it stays
                // 30.
                entity = new Spring(parseFloatArray[0], parseFloatArray[1], 2, parseFloatArray4[0] > 0.0f ? parseFloatArray2[2] : -parseFloatArray2[2], parseKeyValues);
            } else {
                entity = new CloudPlatform(parseFloatArray[0], parseFloatArray[1], 0, parseKeyValues);
            }
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            levelMap.pooledObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("SpikePlatform".toUpperCase(locale))) {
            SpikyPlatform spikyPlatform = new SpikyPlatform(parseFloatArray[0], parseFloatArray[1], parseFloatArray4, 0, parseKeyValues);
            levelMap.entities.add(spikyPlatform);
            levelMap.gameObjects.addItem(spikyPlatform);
            LevelMap.namedObjects.put(str3, spikyPlatform);
            spikyPlatform.name = str3;
            // pathType defaults to "loop", which leaves the platform's own path mode in place.
            // "pingPong" maps to 1 and "once" to 2, compared case-insensitively; any other value
            // also leaves the mode unchanged.
            String str4 = (String) parseKeyValues.getValue("pathType", "loop");
            if (str4.equalsIgnoreCase("pingPong")) {
                spikyPlatform.setPathMode(1);
            } else if (str4.equalsIgnoreCase("once")) {
                spikyPlatform.setPathMode(2);
            }
            spikyPlatform.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("saw_blade".toUpperCase(locale))) {
            SpikyPlatform spikyPlatform;
            // saw_bladeA gives variant 1, saw_bladeB gives 2, and any other name containing
            // "saw_blade" gives 3.
            if (str.contains("saw_bladeA".toUpperCase(locale))) {
                spikyPlatform = new SpikyPlatform(parseFloatArray[0], parseFloatArray[1], parseFloatArray4, 1, parseKeyValues);
            } else if (str.contains("saw_bladeB".toUpperCase(locale))) {
                spikyPlatform = new SpikyPlatform(parseFloatArray[0], parseFloatArray[1], parseFloatArray4, 2, parseKeyValues);
            } else {
                spikyPlatform = new SpikyPlatform(parseFloatArray[0], parseFloatArray[1], parseFloatArray4, 3, parseKeyValues);
            }
            levelMap.entities.add(spikyPlatform);
            levelMap.gameObjects.addItem(spikyPlatform);
            LevelMap.namedObjects.put(str3, spikyPlatform);
            spikyPlatform.name = str3;
            spikyPlatform.setParentName(parseKeyValues);
            String str5 = (String) parseKeyValues.getValue("pathType", "loop");
            if (str5.equalsIgnoreCase("pingPong")) {
                spikyPlatform.setPathMode(1);
            } else if (str5.equalsIgnoreCase("once")) {
                spikyPlatform.setPathMode(2);
            }
            spikyPlatform.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("CollapsingPlatform".toUpperCase(locale))) {
            Entity entity;
            // Break gives type 1, Crack gives 2, and any other CollapsingPlatform name gives 3.
            // These platforms get a name but are not put into namedObjects and get no parent name.
            if (str.contains("CollapsingPlatformBreak".toUpperCase(locale))) {
                entity = new CollapsingPlatform(parseFloatArray[0], parseFloatArray[1], 1, parseKeyValues);
            } else if (str.contains("CollapsingPlatformCrack".toUpperCase(locale))) {
                entity = new CollapsingPlatform(parseFloatArray[0], parseFloatArray[1], 2, parseKeyValues);
            } else {
                entity = new CollapsingPlatform(parseFloatArray[0], parseFloatArray[1], 3, parseKeyValues);
            }
            entity.name = str3;
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            levelMap.pooledObjects.addItem(entity);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("inOutPlatform".toUpperCase(locale))) {
            BitmapCacher.loadInOutPlatform();
            Entity entity = new TimedPlatform(parseFloatArray[0], parseFloatArray[1], parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            levelMap.pooledObjects.addItem(entity);
            entity.setParentName(parseKeyValues);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("LiftPlatform".toUpperCase(locale))) {
            Entity entity = new ThemedPlatform(parseFloatArray[0], parseFloatArray[1], parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            levelMap.pooledObjects.addItem(entity);
            entity.setParentName(parseKeyValues);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("rewardBasket".toUpperCase(locale))) {
            Entity entity = new RewardObject(parseFloatArray[0], parseFloatArray[1], parseFloatArray4, parseFloatArray3, parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("FireFly".toUpperCase(locale))) {
            // Fireflies are not spawned.
        } else if (str.contains("FruitBanana".toUpperCase(locale))) {
            // pickupCounter is a static running total that is only increased here: 1 per single
            // fruit, 10 per MultiFruit, 50 per BigTreasure and 20 per smallTreasure. For example,
            // five bananas, one MultiFruit and one BigTreasure add 65. Nothing in this method
            // resets it.
            FruitPickup.pickupCounter++;
            Entity entity = new FruitPickup(parseFloatArray[0], parseFloatArray[1], 0, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("FruitCherry".toUpperCase(locale))) {
            FruitPickup.pickupCounter++;
            Entity entity = new FruitPickup(parseFloatArray[0], parseFloatArray[1], 1, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("FruitGrapes".toUpperCase(locale))) {
            FruitPickup.pickupCounter++;
            Entity entity = new FruitPickup(parseFloatArray[0], parseFloatArray[1], 2, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("FruitFallingGrapes".toUpperCase(locale))) {
            FruitPickup.pickupCounter++;
            // FallingFruit is built without the attributes map; only setParentName reads them for
            // this entry.
            Entity entity = new FallingFruit(parseFloatArray[0], parseFloatArray[1], 7);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("FruitMango".toUpperCase(locale))) {
            FruitPickup.pickupCounter++;
            Entity entity = new FruitPickup(parseFloatArray[0], parseFloatArray[1], 3, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("FruitPineapple".toUpperCase(locale))) {
            FruitPickup.pickupCounter++;
            Entity entity = new FruitPickup(parseFloatArray[0], parseFloatArray[1], 4, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("FruitStrawberry".toUpperCase(locale))) {
            FruitPickup.pickupCounter++;
            Entity entity = new FruitPickup(parseFloatArray[0], parseFloatArray[1], 5, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("FruitWatermelon".toUpperCase(locale))) {
            FruitPickup.pickupCounter++;
            Entity entity = new FruitPickup(parseFloatArray[0], parseFloatArray[1], 6, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("FruitRandom".toUpperCase(locale))) {
            FruitPickup.pickupCounter++;
            Entity entity = new FruitPickup(parseFloatArray[0], parseFloatArray[1], 7, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("MultiFruit".toUpperCase(locale))) {
            FruitPickup.pickupCounter += 10;
            Entity entity = new FruitPickup(parseFloatArray[0], parseFloatArray[1], 8, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("BigTreasure".toUpperCase(locale))) {
            FruitPickup.pickupCounter += 50;
            // The third and fourth arguments select the treasure kind and count for TreasureItem.
            // powerUpName is set to the branch key itself.
            TreasureItem treasureItem = new TreasureItem(parseFloatArray[0], parseFloatArray[1], 9, 1, parseKeyValues);
            treasureItem.powerUpName = "BigTreasure";
            levelMap.entities.add(treasureItem);
            levelMap.gameObjects.addItem(treasureItem);
            LevelMap.namedObjects.put(str3, treasureItem);
            treasureItem.name = str3;
            treasureItem.setParentName(parseKeyValues);
            treasureItem.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("smallTreasure".toUpperCase(locale))) {
            FruitPickup.pickupCounter += 20;
            TreasureItem treasureItem = new TreasureItem(parseFloatArray[0], parseFloatArray[1], 10, 1, parseKeyValues);
            treasureItem.powerUpName = "smallTreasure";
            levelMap.entities.add(treasureItem);
            levelMap.gameObjects.addItem(treasureItem);
            LevelMap.namedObjects.put(str3, treasureItem);
            treasureItem.name = str3;
            treasureItem.setParentName(parseKeyValues);
            treasureItem.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("CannonWithPath".toUpperCase(locale))) {
            parseKeyValues.put("rotation", "" + parseFloatArray2[2]);
            BitmapCacher.loadCannon();
            Entity entity = new CoconutCannon(str3, parseFloatArray[0], parseFloatArray[1], parseKeyValues, 0, new Color(fArr[0], fArr[1], fArr[2], fArr[3]));
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("UserRotateInputCannon".toUpperCase(locale))) {
            parseKeyValues.put("rotation", "" + parseFloatArray2[2]);
            BitmapCacher.loadCannon();
            Entity entity = new CoconutCannon(str3, parseFloatArray[0], parseFloatArray[1], parseKeyValues, 4, new Color(fArr[0], fArr[1], fArr[2], fArr[3]));
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("CastleEyes".toUpperCase(locale))) {
            BitmapCacher.loadCastleEyes();
            // WatchingEye receives the uppercased match string, not the original-case name.
            Entity entity = new WatchingEye(str, parseFloatArray, parseFloatArray4);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("cannonArrow".toUpperCase(locale))) {
            BitmapCacher.copyPickUpAssets();
            // Arrow labels go into entities and gameObjects but are not named or registered in
            // namedObjects.
            FloatingLabel floatingLabel = new FloatingLabel(str3, parseFloatArray, parseFloatArray2, parseFloatArray3);
            levelMap.entities.add(floatingLabel);
            levelMap.gameObjects.addItem(floatingLabel);
        } else if (str.contains("UserInputCannon".toUpperCase(locale))) {
            BitmapCacher.loadCannon();
            parseKeyValues.put("rotation", "" + parseFloatArray2[2]);
            Entity entity = new CoconutCannon(str3, parseFloatArray[0], parseFloatArray[1], parseKeyValues, 2, new Color(fArr[0], fArr[1], fArr[2], fArr[3]));
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("PathFollowingCannon".toUpperCase(locale))) {
            parseKeyValues.put("rotation", "" + parseFloatArray2[2]);
            BitmapCacher.loadCannon();
            parseKeyValues.put("rotation", "" + parseFloatArray2[2]);
            Entity entity = new CoconutCannon(str3, parseFloatArray[0], parseFloatArray[1], parseKeyValues, 3, new Color(fArr[0], fArr[1], fArr[2], fArr[3]));
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("PathFollowingAutoCannon".toUpperCase(locale))) {
            parseKeyValues.put("rotation", "" + parseFloatArray2[2]);
            BitmapCacher.loadCannon();
            parseKeyValues.put("rotation", "" + parseFloatArray2[2]);
            Entity entity = new CoconutCannon(str3, parseFloatArray[0], parseFloatArray[1], parseKeyValues, 1, new Color(fArr[0], fArr[1], fArr[2], fArr[3]));
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("Boulder".toUpperCase(locale))) {
            BitmapCacher.loadBoulder();
            Entity entity = new ChasingBoulder(parseFloatArray[0], parseFloatArray[1], parseFloatArray4, parseKeyValues);
            entity.name = str3;
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("HeavyBox".toUpperCase(locale))) {
            Entity entity = new ThrowableBox(parseFloatArray[0], parseFloatArray[1]);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            levelMap.pooledObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("Brick".toUpperCase(locale))) {
            BitmapCacher.loadWallImage();
            // BrickWall also receives the uppercased match string rather than str3.
            Entity entity = new BrickWall(str, parseFloatArray[0], parseFloatArray[1]);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("Sticky".toUpperCase(locale))) {
            BitmapCacher.loadSticky();
            // The same mirroring rule as the cloud Spring applies: a zero or negative x scale
            // negates the z rotation. Sticky uses Spring type 0, and Tyre below uses type 1.
            Entity entity = new Spring(parseFloatArray[0], parseFloatArray[1], 0, parseFloatArray4[0] > 0.0f ? parseFloatArray2[2] : -parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("Tyre".toUpperCase(locale))) {
            BitmapCacher.loadTyre();
            Entity entity = new Spring(parseFloatArray[0], parseFloatArray[1], 1, parseFloatArray4[0] > 0.0f ? parseFloatArray2[2] : -parseFloatArray2[2], parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (SwingObject.isSwingObject(str)) {
            BitmapCacher.loadSwingObjects();
            int swingType = SwingObject.getSwingType(str);
            Entity entity = new SwingObject(parseFloatArray[0], parseFloatArray[1], swingType, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
            entity.setParentName(parseKeyValues);
        } else if (str.contains("smallStone".toUpperCase(locale))) {
            // The copy into savedParentName has to follow setParentName, because it captures the
            // parent name that call just set. The same order holds in every pickup branch that
            // saves the parent.
            TreasureItem treasureItem = new TreasureItem(parseFloatArray[0], parseFloatArray[1], 0, 3, parseKeyValues);
            levelMap.entities.add(treasureItem);
            levelMap.gameObjects.addItem(treasureItem);
            treasureItem.powerUpName = "smallStone";
            LevelMap.namedObjects.put(str3, treasureItem);
            treasureItem.name = str3;
            treasureItem.setParentName(parseKeyValues);
            treasureItem.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
            BufferedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            treasureItem.savedParentName = treasureItem.parentName;
        } else if (str.contains("bigStone".toUpperCase(locale))) {
            TreasureItem treasureItem = new TreasureItem(parseFloatArray[0], parseFloatArray[1], 0, 3, parseKeyValues);
            levelMap.entities.add(treasureItem);
            levelMap.gameObjects.addItem(treasureItem);
            treasureItem.powerUpName = "bigStone";
            LevelMap.namedObjects.put(str3, treasureItem);
            treasureItem.name = str3;
            treasureItem.setParentName(parseKeyValues);
            treasureItem.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
            BufferedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            treasureItem.savedParentName = treasureItem.parentName;
        } else if (str.contains("boomerang".toUpperCase(locale))) {
            BitmapCacher.loadBoomerang();
            TreasureItem treasureItem = new TreasureItem(parseFloatArray[0], parseFloatArray[1], 0, 3, parseKeyValues);
            levelMap.entities.add(treasureItem);
            levelMap.gameObjects.addItem(treasureItem);
            treasureItem.powerUpName = "smallStone";
            LevelMap.namedObjects.put(str3, treasureItem);
            treasureItem.name = str3;
            treasureItem.setParentName(parseKeyValues);
            treasureItem.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
            BufferedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            treasureItem.savedParentName = treasureItem.parentName;
        } else if (str.contains("1UP".toUpperCase(locale))) {
            TreasureItem treasureItem = new TreasureItem(parseFloatArray[0], parseFloatArray[1], 4, 1, parseKeyValues);
            levelMap.entities.add(treasureItem);
            levelMap.gameObjects.addItem(treasureItem);
            treasureItem.powerUpName = "1UP";
            LevelMap.namedObjects.put(str3, treasureItem);
            treasureItem.name = str3;
            treasureItem.setParentName(parseKeyValues);
            treasureItem.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("2UP".toUpperCase(locale))) {
            TreasureItem treasureItem = new TreasureItem(parseFloatArray[0], parseFloatArray[1], 5, 1, parseKeyValues);
            levelMap.entities.add(treasureItem);
            levelMap.gameObjects.addItem(treasureItem);
            treasureItem.powerUpName = "2UP";
            LevelMap.namedObjects.put(str3, treasureItem);
            treasureItem.name = str3;
            treasureItem.setParentName(parseKeyValues);
            treasureItem.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("snowBall".toUpperCase(locale))) {
            TreasureItem treasureItem = new TreasureItem(parseFloatArray[0], parseFloatArray[1], 0, 3, parseKeyValues);
            levelMap.entities.add(treasureItem);
            levelMap.gameObjects.addItem(treasureItem);
            treasureItem.powerUpName = "smallStone";
            LevelMap.namedObjects.put(str3, treasureItem);
            treasureItem.name = str3;
            treasureItem.setParentName(parseKeyValues);
            treasureItem.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
            BufferedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            treasureItem.savedParentName = treasureItem.parentName;
        } else if (str.contains("Health".toUpperCase(locale))) {
            if (LevelInfo.sequenceActive) {
                // While LevelInfo.sequenceActive is set, health pickups are not spawned at all.
                // This return also skips the keepAlive tail below.
                return;
            }
            TreasureItem treasureItem;
            // Any name containing "Health" that is neither SmallHealth nor MediumHealth becomes
            // BigHealth, type 8.
            if (str.contains("SmallHealth".toUpperCase(locale))) {
                treasureItem = new TreasureItem(parseFloatArray[0], parseFloatArray[1], 6, 1, parseKeyValues);
                treasureItem.powerUpName = "SmallHealth";
            } else if (str.contains("MediumHealth".toUpperCase(locale))) {
                treasureItem = new TreasureItem(parseFloatArray[0], parseFloatArray[1], 7, 1, parseKeyValues);
                treasureItem.powerUpName = "MediumHealth";
            } else {
                treasureItem = new TreasureItem(parseFloatArray[0], parseFloatArray[1], 8, 1, parseKeyValues);
                treasureItem.powerUpName = "BigHealth";
            }
            levelMap.entities.add(treasureItem);
            levelMap.gameObjects.addItem(treasureItem);
            LevelMap.namedObjects.put(str3, treasureItem);
            treasureItem.name = str3;
            treasureItem.setParentName(parseKeyValues);
            treasureItem.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
            BufferedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            treasureItem.savedParentName = treasureItem.parentName;
        } else if (str.contains("genieFemale".toUpperCase(locale))) {
            // The GenieObject is built only when ads are unlocked, no bonus pack is active and the
            // entry carries a watchAd attribute. Otherwise the entry becomes a RewardPickup of
            // type 14 named "GenieFemale". Both paths mark the entity keepAlive, so the tail also
            // adds it to keepAliveList.
            if (!GameController.adsLocked && !GameController.bonusPackActive && parseKeyValues.getValue("watchAd") != null) {
                BitmapCacher.loadGenie();
                GenieObject genieObject = new GenieObject(parseFloatArray[0], parseFloatArray[1], 1);
                // The outer condition already requires watchAd, so fromWatchAd is always set on
                // this path.
                if (parseKeyValues.getValue("watchAd") != null) {
                    genieObject.fromWatchAd = true;
                }
                levelMap.entities.add(genieObject);
                levelMap.gameObjects.addItem(genieObject);
                LevelMap.namedObjects.put(str3, genieObject);
                genieObject.name = str3;
                genieObject.setParentName(parseKeyValues);
                genieObject.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
                BufferedList bufferedList = levelMap.entities;
                ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            } else {
                RewardPickup rewardPickup = new RewardPickup(parseFloatArray[0], parseFloatArray[1], 14, 1, parseKeyValues);
                rewardPickup.itemName = "GenieFemale";
                levelMap.entities.add(rewardPickup);
                levelMap.gameObjects.addItem(rewardPickup);
                LevelMap.namedObjects.put(str3, rewardPickup);
                rewardPickup.name = str3;
                rewardPickup.setParentName(parseKeyValues);
                rewardPickup.savedParentName = rewardPickup.parentName;
                rewardPickup.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
                BufferedList bufferedList = levelMap.entities;
                ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            }
        } else if (str.contains("magnet".toUpperCase(locale))) {
            // Same gating as the genie entries: a MagnetPowerUp is built only with ads unlocked,
            // no bonus pack and a watchAd attribute. Otherwise a RewardPickup of type 16 named
            // "Magnet" is built.
            if (!GameController.adsLocked && !GameController.bonusPackActive && parseKeyValues.getValue("watchAd") != null) {
                Entity entity = new MagnetPowerUp(parseFloatArray[0], parseFloatArray[1], parseKeyValues);
                levelMap.entities.add(entity);
                levelMap.gameObjects.addItem(entity);
                LevelMap.namedObjects.put(str3, entity);
                entity.name = str3;
                entity.setParentName(parseKeyValues);
                entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
                BufferedList bufferedList = levelMap.entities;
                ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            } else {
                RewardPickup rewardPickup = new RewardPickup(parseFloatArray[0], parseFloatArray[1], 16, 1, parseKeyValues);
                levelMap.entities.add(rewardPickup);
                levelMap.gameObjects.addItem(rewardPickup);
                LevelMap.namedObjects.put(str3, rewardPickup);
                rewardPickup.name = str3;
                rewardPickup.itemName = "Magnet";
                rewardPickup.setParentName(parseKeyValues);
                rewardPickup.savedParentName = rewardPickup.parentName;
                rewardPickup.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
                BufferedList bufferedList = levelMap.entities;
                ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            }
        } else if (str.contains("doubleFruits".toUpperCase(locale))) {
            // Same gating again: a DoubleFruitPowerUp is built only with ads unlocked, no bonus
            // pack and a watchAd attribute. Otherwise a RewardPickup of type 23 named
            // "DoubleFruits" is built. Both paths set keepAlive.
            if (!GameController.adsLocked && !GameController.bonusPackActive && parseKeyValues.getValue("watchAd") != null) {
                Entity entity = new DoubleFruitPowerUp(parseFloatArray[0], parseFloatArray[1], parseKeyValues);
                levelMap.entities.add(entity);
                levelMap.gameObjects.addItem(entity);
                LevelMap.namedObjects.put(str3, entity);
                entity.name = str3;
                entity.setParentName(parseKeyValues);
                entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
                entity.keepAlive = true;
            } else {
                RewardPickup rewardPickup = new RewardPickup(parseFloatArray[0], parseFloatArray[1], 23, 1, parseKeyValues);
                levelMap.entities.add(rewardPickup);
                levelMap.gameObjects.addItem(rewardPickup);
                LevelMap.namedObjects.put(str3, rewardPickup);
                rewardPickup.itemName = "DoubleFruits";
                rewardPickup.name = str3;
                rewardPickup.setParentName(parseKeyValues);
                rewardPickup.savedParentName = rewardPickup.parentName;
                rewardPickup.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
                BufferedList bufferedList = levelMap.entities;
                ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            }
        } else if (str.contains("genieMale".toUpperCase(locale))) {
            // Same gating as genieFemale, and the GenieObject is built with the same constructor
            // argument. Only the fallback differs: a RewardPickup of type 13 named "GenieMale".
            if (!GameController.adsLocked && !GameController.bonusPackActive && parseKeyValues.getValue("watchAd") != null) {
                BitmapCacher.loadGenie();
                GenieObject genieObject = new GenieObject(parseFloatArray[0], parseFloatArray[1], 1);
                if (parseKeyValues.getValue("watchAd") != null) {
                    genieObject.fromWatchAd = true;
                }
                levelMap.entities.add(genieObject);
                levelMap.gameObjects.addItem(genieObject);
                LevelMap.namedObjects.put(str3, genieObject);
                genieObject.name = str3;
                genieObject.setParentName(parseKeyValues);
                genieObject.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
                BufferedList bufferedList = levelMap.entities;
                ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            } else {
                RewardPickup rewardPickup = new RewardPickup(parseFloatArray[0], parseFloatArray[1], 13, 1, parseKeyValues);
                levelMap.entities.add(rewardPickup);
                levelMap.gameObjects.addItem(rewardPickup);
                LevelMap.namedObjects.put(str3, rewardPickup);
                rewardPickup.name = str3;
                rewardPickup.itemName = "GenieMale";
                rewardPickup.setParentName(parseKeyValues);
                rewardPickup.savedParentName = rewardPickup.parentName;
                rewardPickup.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
                BufferedList bufferedList = levelMap.entities;
                ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
            }
        } else if (str.contains("glideleaf".toUpperCase(locale))) {
            RewardPickup rewardPickup = new RewardPickup(parseFloatArray[0], parseFloatArray[1], 17, 1, parseKeyValues);
            levelMap.entities.add(rewardPickup);
            levelMap.gameObjects.addItem(rewardPickup);
            rewardPickup.itemName = "glideleaf";
            LevelMap.namedObjects.put(str3, rewardPickup);
            rewardPickup.name = str3;
            rewardPickup.setParentName(parseKeyValues);
            rewardPickup.savedParentName = rewardPickup.parentName;
            rewardPickup.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
            BufferedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
        } else if (!GameController.adsLocked && !GameController.bonusPackActive && str.contains("watchAd".toUpperCase(locale))) {
            BitmapCacher.loadWatchAdSkeleton();
            // adsLocked is already false on this path, so the type is 22 only when adsDisabled is
            // set and 11 otherwise.
            RewardPickup rewardPickup = new RewardPickup(parseFloatArray[0], parseFloatArray[1], (GameController.adsDisabled || GameController.adsLocked) ? 22 : 11, 1, parseKeyValues);
            rewardPickup.name = str;
            levelMap.entities.add(rewardPickup);
            levelMap.gameObjects.addItem(rewardPickup);
            rewardPickup.itemName = "watchAd";
            LevelMap.namedObjects.put(str3, rewardPickup);
            rewardPickup.name = str3;
            rewardPickup.setParentName(parseKeyValues);
            rewardPickup.savedParentName = rewardPickup.parentName;
            // This pickup ignores the tintColor attribute and always gets this fixed color.
            rewardPickup.tintColor = new Color(0.0f, 1.0f, 0.0f, 255.0f);
            BufferedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
        } else if (str.contains("bullian".toUpperCase(locale))) {
            RewardPickup rewardPickup = new RewardPickup(parseFloatArray[0], parseFloatArray[1], 18, 1, parseKeyValues);
            levelMap.entities.add(rewardPickup);
            levelMap.gameObjects.addItem(rewardPickup);
            rewardPickup.itemName = "bullian";
            LevelMap.namedObjects.put(str3, rewardPickup);
            rewardPickup.name = str3;
            rewardPickup.setParentName(parseKeyValues);
            rewardPickup.savedParentName = rewardPickup.parentName;
            rewardPickup.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
            BufferedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
        } else if (str.contains("seaHorse".toUpperCase(locale))) {
            RewardPickup rewardPickup = new RewardPickup(parseFloatArray[0], parseFloatArray[1], 19, 1, parseKeyValues);
            levelMap.entities.add(rewardPickup);
            levelMap.gameObjects.addItem(rewardPickup);
            rewardPickup.itemName = "seaHorse";
            LevelMap.namedObjects.put(str3, rewardPickup);
            rewardPickup.name = str3;
            rewardPickup.setParentName(parseKeyValues);
            rewardPickup.savedParentName = rewardPickup.parentName;
            rewardPickup.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
            BufferedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
        } else if (str.contains("genieKid".toUpperCase(locale))) {
            RewardPickup rewardPickup = new RewardPickup(parseFloatArray[0], parseFloatArray[1], 14, 1, parseKeyValues);
            levelMap.entities.add(rewardPickup);
            levelMap.gameObjects.addItem(rewardPickup);
            rewardPickup.itemName = "genieKid";
            LevelMap.namedObjects.put(str3, rewardPickup);
            rewardPickup.name = str3;
            rewardPickup.setParentName(parseKeyValues);
            rewardPickup.savedParentName = rewardPickup.parentName;
            rewardPickup.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
            BufferedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
        } else if (str.contains("randomEgg".toUpperCase(locale))) {
            RewardPickup rewardPickup = new RewardPickup(parseFloatArray[0], parseFloatArray[1], 12, 1, parseKeyValues);
            levelMap.entities.add(rewardPickup);
            levelMap.gameObjects.addItem(rewardPickup);
            LevelMap.namedObjects.put(str3, rewardPickup);
            rewardPickup.name = str3;
            rewardPickup.itemName = "randomEgg";
            rewardPickup.setParentName(parseKeyValues);
            rewardPickup.savedParentName = rewardPickup.parentName;
            rewardPickup.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
            BufferedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
        } else if (str.contains("CrystleWingTreasure".toUpperCase(locale))) {
            // The TreasurePickUp2 variants from here through TreasureShell run from 0 to 11 in
            // branch order.
            Entity entity = new TreasurePickUp2(parseFloatArray[0], parseFloatArray[1], 0, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("bigShellTreasure".toUpperCase(locale))) {
            Entity entity = new TreasurePickUp2(parseFloatArray[0], parseFloatArray[1], 1, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("bottleTreasure".toUpperCase(locale))) {
            Entity entity = new TreasurePickUp2(parseFloatArray[0], parseFloatArray[1], 2, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("TreasureCoin".toUpperCase(locale))) {
            Entity entity = new TreasurePickUp2(parseFloatArray[0], parseFloatArray[1], 3, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("cupTreasure".toUpperCase(locale))) {
            Entity entity = new TreasurePickUp2(parseFloatArray[0], parseFloatArray[1], 4, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("gemTreasure".toUpperCase(locale))) {
            Entity entity = new TreasurePickUp2(parseFloatArray[0], parseFloatArray[1], 5, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("gemRingTreasure".toUpperCase(locale))) {
            Entity entity = new TreasurePickUp2(parseFloatArray[0], parseFloatArray[1], 6, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("goldBagTreasure".toUpperCase(locale))) {
            Entity entity = new TreasurePickUp2(parseFloatArray[0], parseFloatArray[1], 7, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("goldRingTreasure".toUpperCase(locale))) {
            Entity entity = new TreasurePickUp2(parseFloatArray[0], parseFloatArray[1], 8, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("kingCoinTreasure".toUpperCase(locale))) {
            Entity entity = new TreasurePickUp2(parseFloatArray[0], parseFloatArray[1], 9, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("rainbowStoneTreasure".toUpperCase(locale))) {
            Entity entity = new TreasurePickUp2(parseFloatArray[0], parseFloatArray[1], 10, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("TreasureShell".toUpperCase(locale))) {
            Entity entity = new TreasurePickUp2(parseFloatArray[0], parseFloatArray[1], 11, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("CheckPointInvisible".toUpperCase(locale))) {
            BitmapCacher.loadCheckpoint();
            Entity entity = new Checkpoint(parseFloatArray[0], parseFloatArray[1], parseFloatArray3, 2);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("CheckPoint".toUpperCase(locale))) {
            BitmapCacher.loadCheckpoint();
            Entity entity = new Checkpoint(parseFloatArray[0], parseFloatArray[1], parseFloatArray3);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("single_spike".toUpperCase(locale))) {
            BitmapCacher.loadSingleSpike();
            Entity entity = new SpikeHazard(parseFloatArray[0], parseFloatArray[1], parseFloatArray2[2], parseFloatArray4, 1, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("switch_spike".toUpperCase(locale))) {
            BitmapCacher.loadSpikes();
            SpikeHazard spikeHazard = new SpikeHazard(parseFloatArray[0], parseFloatArray[1], parseFloatArray2[2], parseFloatArray4, 0, parseKeyValues);
            // switchMode is set before initSwitch, so the switch setup runs with mode 2.
            spikeHazard.switchMode = 2;
            levelMap.entities.add(spikeHazard);
            levelMap.gameObjects.addItem(spikeHazard);
            LevelMap.namedObjects.put(str3, spikeHazard);
            spikeHazard.name = str3;
            spikeHazard.initSwitch();
            spikeHazard.setParentName(parseKeyValues);
            spikeHazard.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("static_spike".toUpperCase(locale))) {
            BitmapCacher.loadSpikes();
            Entity entity = new SpikeHazard(parseFloatArray[0], parseFloatArray[1], parseFloatArray2[2], parseFloatArray4, 2, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("spike".toUpperCase(locale))) {
            BitmapCacher.loadSpikes();
            Entity entity = new SpikeHazard(parseFloatArray[0], parseFloatArray[1], parseFloatArray2[2], parseFloatArray4, 0, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("pipeSmash".toUpperCase(locale))) {
            BitmapCacher.loadSmashers();
            // Smasher variants: pipeSmash is 2, ChainSmash 1, AxeSmash 3 and crushSmash 4. All of
            // them take the x scale array and the z rotation.
            Entity entity = new Smasher(parseFloatArray[0], parseFloatArray[1], parseKeyValues, parseFloatArray4, parseFloatArray2[2], 2);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("ChainSmash".toUpperCase(locale))) {
            BitmapCacher.loadSmashers();
            Entity entity = new Smasher(parseFloatArray[0], parseFloatArray[1], parseKeyValues, parseFloatArray4, parseFloatArray2[2], 1);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("AxeSmash".toUpperCase(locale))) {
            BitmapCacher.loadSmashers();
            Entity entity = new Smasher(parseFloatArray[0], parseFloatArray[1], parseKeyValues, parseFloatArray4, parseFloatArray2[2], 3);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("crushSmash".toUpperCase(locale))) {
            BitmapCacher.loadSmashers();
            Entity entity = new Smasher(parseFloatArray[0], parseFloatArray[1], parseKeyValues, parseFloatArray4, parseFloatArray2[2], 4);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("emptyObject".toUpperCase(locale))) {
            // This parses the same bounds string as parseFloatArray3.
            float[] parseFloatArray5 = Utility.parseFloatArray((String) objectMap.getValue("bounds"));
            MovingRotatingPlatform movingRotatingPlatform = new MovingRotatingPlatform(parseFloatArray[0], parseFloatArray[1], parseFloatArray5, parseKeyValues);
            levelMap.entities.add(movingRotatingPlatform);
            LevelMap.namedObjects.put(str3, movingRotatingPlatform);
            movingRotatingPlatform.name = str3;
            movingRotatingPlatform.setParentName(parseKeyValues);
            // The link only forms if a Wizard entry was processed earlier in the load. The lookup
            // goes through BossWizard.sharedName, which only the Wizard branch sets. If the lookup
            // returns null, arenaBounds is left unset and no error is raised.
            if (str.contains("wizardbounds".toUpperCase(locale))) {
                String wizardName = BossWizard.sharedName;
                Entity wizard = (Entity) LevelMap.namedObjects.getValue(wizardName);
                if (wizard != null) {
                    ((BossWizard) wizard).arenaBounds = movingRotatingPlatform;
                }
            }
        } else if (str.contains("fallingBone".toUpperCase(locale))) {
            BitmapCacher.loadFallingBone();
            // fallingBone and fallingRock share SpikeEnemy, with variants 0 and 1, each loading
            // its own asset.
            Entity entity = new SpikeEnemy(parseFloatArray[0], parseFloatArray[1], parseKeyValues, 0);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("fallingRock".toUpperCase(locale))) {
            BitmapCacher.loadFallingRock();
            Entity entity = new SpikeEnemy(parseFloatArray[0], parseFloatArray[1], parseKeyValues, 1);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("objectSpawner".toUpperCase(locale))) {
            Entity entity = new ObjectSpawner2(parseFloatArray[0], parseFloatArray[1], parseFloatArray4, parseFloatArray3, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("bubbles".toUpperCase(locale))) {
            Entity entity = new MouthDropSpawner(parseFloatArray[0], parseFloatArray[1]);
            levelMap.entities.add(entity);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("FireFly".toUpperCase(locale))) {
            // Fireflies are not spawned.
        } else if (str.contains("SunSetBackground".toUpperCase(locale))) {
            BitmapCacher.loadSunSetBackground();
            SpineFollower spineFollower = new SpineFollower();
            levelMap.entities.add(spineFollower);
        } else if (str.contains("DarkUraka".toUpperCase(locale))) {
            BitmapCacher.loadDarkUraka();
            BitmapCacher.loadUrakaCommon();
            Entity entity = new DarkOneBoss(parseFloatArray[0], parseFloatArray[1], parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("Uraka".toUpperCase(locale))) {
            BitmapCacher.loadUraka();
            BitmapCacher.loadUrakaCommon();
            Entity entity = new BossUraka(parseFloatArray[0], parseFloatArray[1], parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("Wizard".toUpperCase(locale))) {
            BitmapCacher.loadWizard();
            BitmapCacher.loadBombs();
            // BossWizard is built from x and y only, without attributes. Bomb assets are loaded
            // alongside the wizard's own.
            Entity entity = new BossWizard(parseFloatArray[0], parseFloatArray[1]);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            // This is a static field, overwritten on every Wizard load. With several wizards, a
            // later "wizardbounds" object is linked to the last one loaded.
            BossWizard.sharedName = str3;
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("BossShark".toUpperCase(locale))) {
            // The shark boss loads bomb assets as well as its own base and extra assets.
            BitmapCacher.loadBossShark();
            BitmapCacher.loadBombs();
            BitmapCacher.loadBossSharkExtras();
            Entity entity = new BossShark(parseFloatArray[0], parseFloatArray[1], parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("DragonBossChasing".toUpperCase(locale))) {
            BitmapCacher.loadDragonBoss();
            BitmapCacher.loadBombs();
            BitmapCacher.loadBoulder();
            Entity entity = new BossDragon(parseFloatArray[0], parseFloatArray[1], 1, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("DragonBoss".toUpperCase(locale))) {
            BitmapCacher.loadDragonBoss();
            BitmapCacher.loadBombs();
            BitmapCacher.loadBoulder();
            Entity entity = new BossDragon(parseFloatArray[0], parseFloatArray[1], 0, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("Scaar".toUpperCase(locale))) {
            BitmapCacher.loadScaar();
            Entity entity = new ScaarBoss(parseFloatArray[0], parseFloatArray[1], parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
            // A Scaar boss always goes on keepAliveList, whether or not its attributes carry
            // keepAlive. The list is created lazily on first use.
            if (LevelMap.keepAliveList == null) {
                LevelMap.keepAliveList = new ObjectList();
            }
            ObjectList objectList = LevelMap.keepAliveList;
            BufferedList bufferedList = levelMap.entities;
            objectList.addItem((Entity) bufferedList.get(bufferedList.size() - 1));
        } else if (str.contains("Door".toUpperCase(locale))) {
            Entity entity = new Door(parseFloatArray[0], parseFloatArray[1], parseFloatArray4, parseFloatArray3, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("parrot".toUpperCase(locale))) {
            BitmapCacher.loadParrot();
            // Parrots and the bat entries below go into entities and namedObjects but not into
            // gameObjects.
            Entity entity = new FlyingEnemy(parseFloatArray[0], parseFloatArray[1], parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("batStand".toUpperCase(locale))) {
            BitmapCacher.loadBats();
            // batStand uses Butterfly variant 1; every other bat name uses variant 2.
            Entity entity = new Butterfly(parseFloatArray[0], parseFloatArray[1], 1, parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("batblackFly".toUpperCase(locale))) {
            BitmapCacher.loadBats();
            Entity entity = new Butterfly(parseFloatArray[0], parseFloatArray[1], 2, parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("batPathFollow".toUpperCase(locale))) {
            BitmapCacher.loadBats();
            Entity entity = new Butterfly(parseFloatArray[0], parseFloatArray[1], 2, parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("batFly".toUpperCase(locale))) {
            BitmapCacher.loadBats();
            Entity entity = new Butterfly(parseFloatArray[0], parseFloatArray[1], 2, parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("batSlowFly".toUpperCase(locale))) {
            BitmapCacher.loadBats();
            Entity entity = new Butterfly(parseFloatArray[0], parseFloatArray[1], 2, parseKeyValues);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("direction".toUpperCase(locale))) {
            BitmapCacher.loadDirection();
            Entity entity = new TriggeredAnimation(parseFloatArray[0], parseFloatArray[1], parseFloatArray2[2], parseFloatArray4);
            levelMap.entities.add(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
            // Direction triggers also load their sound, after the entity is registered.
            SoundBank.loadDirectionSound();
        } else if (str.contains("owlBoss".toUpperCase(locale))) {
            BitmapCacher.loadOwlBoss();
            Entity entity = new BossOwl(parseFloatArray[0], parseFloatArray[1], parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
            // Unlike the Scaar branch, this line does not create keepAliveList when it is null. An
            // owlBoss entry relies on the list having been created earlier in the load, by a Scaar
            // entry or by an earlier entity that ended up keepAlive.
            LevelMap.keepAliveList.addItem(entity);
        } else if (str.contains("RomiStand".toUpperCase(locale))) {
            BitmapCacher.loadRomi();
            Entity entity = new BouncingEnemy(parseFloatArray[0], parseFloatArray[1], 0, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("RomiJump".toUpperCase(locale))) {
            BitmapCacher.loadRomi();
            Entity entity = new BouncingEnemy(parseFloatArray[0], parseFloatArray[1], 1, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("RomiFly".toUpperCase(locale))) {
            BitmapCacher.loadRomi();
            Entity entity = new BouncingEnemy(parseFloatArray[0], parseFloatArray[1], 2, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("RomiLavitate".toUpperCase(locale))) {
            BitmapCacher.loadRomi();
            Entity entity = new BouncingEnemy(parseFloatArray[0], parseFloatArray[1], 3, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("bombCannon".toUpperCase(locale))) {
            BitmapCacher.loadRomi();
            // bombCannon loads the Romi assets before building its ShooterSpawner.
            Entity entity = new ShooterSpawner(parseFloatArray[0], parseFloatArray[1], parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("tutorial".toUpperCase(locale))) {
            Entity entity = new TutorialObject(parseFloatArray[0], parseFloatArray[1], parseFloatArray4, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
            entity.tintColor = new Color(fArr[0], fArr[1], fArr[2], fArr[3]);
        } else if (str.contains("objectSpawner".toUpperCase(locale))) {
            Entity entity = new ObjectSpawner2(parseFloatArray[0], parseFloatArray[1], parseFloatArray4, parseFloatArray3, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("inGameShop".toUpperCase(locale))) {
            BitmapCacher.loadInGameShop();
            Entity entity = new ShopKeeper(parseFloatArray[0], parseFloatArray[1], parseFloatArray4, parseFloatArray3, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else if (str.contains("levelclearer".toUpperCase(locale))) {
            float[] parseFloatArray6 = Utility.parseFloatArray((String) objectMap.getValue("bounds"));
            // The level clearer gets its bounds from a fresh parse of the same bounds string.
            Entity entity = new AutoMoveTrigger(parseFloatArray[0], parseFloatArray[1], parseFloatArray6, parseKeyValues);
            levelMap.entities.add(entity);
            levelMap.gameObjects.addItem(entity);
            LevelMap.namedObjects.put(str3, entity);
            entity.name = str3;
            entity.setParentName(parseKeyValues);
        } else {
            Debug2.print("------------------------------");
            Debug2.print("UNKNOWN ENTITY : " + str);
            Debug2.print("------------------------------");
            // Unknown names are logged and skipped. Returning here also keeps the tail from
            // marking the last entity added by an earlier call.
            return;
        }
        // The most recently added entity may have to survive level resets.
        if (parseKeyValues.hasKey("keepAlive")) {
            // Only the presence of the keepAlive key is tested, so any value, including an empty
            // one, sets the flag.
            BufferedList bufferedList = levelMap.entities;
            ((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive = true;
        }
        // Entities marked keepAlive, either by their own branch or by the attribute above, are
        // also collected in the static keepAliveList, which is created on the first such entity.
        // The check reads the last element of levelMap.entities, which assumes that list is not
        // empty at this point.
        BufferedList bufferedList = levelMap.entities;
        if (((Entity) bufferedList.get(bufferedList.size() - 1)).keepAlive) {
            if (LevelMap.keepAliveList == null) {
                LevelMap.keepAliveList = new ObjectList();
            }
            ObjectList objectList = LevelMap.keepAliveList;
            BufferedList bufferedList2 = levelMap.entities;
            objectList.addItem((Entity) bufferedList2.get(bufferedList2.size() - 1));
        }
    }
}
