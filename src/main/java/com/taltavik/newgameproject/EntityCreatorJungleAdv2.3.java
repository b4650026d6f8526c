package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.PolygonMapEntityCreator;
import com.taltavik.newgameproject.enemies.Bombs;
import com.taltavik.newgameproject.enemies.ChasingEnemy;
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
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

import java.util.Locale;

/**
 * A map entity creator. For each map entry it takes the type name, key, position, bounds,
 * rotation, property dictionary and colour, builds at most one enemy from them, and registers that
 * enemy with the map and the shared static tables.
 */
public class EntityCreatorJungleAdv2 implements PolygonMapEntityCreator {

	// Builds the enemy whose type name appears in entityName and registers it with the map.
	public final void createEntity(PolygonMap polyMap, String entityName, String key, float[] position, float[] bounds, float[] rotation, DictionaryKeyValue dictionary, float[] colorRGBA) {
		// This entry is written before any branch runs, so every constructor that receives the
		// dictionary gets it with the entry already present. The value is the string form of
		// rotation[0]: 1.5f becomes "1.5" and 2.0f becomes "2.0". rotation needs at least one
		// element. The entry is written even for names that end in the removed or unknown
		// branches.
		dictionary.put("Scale1", "" + rotation[0]);
		// A fixed locale keeps the upper-cased type names independent of the device language.
		// Under a Turkish default locale, for example, "i" upper-cases to a dotted capital, and
		// names such as "EnemyJhumrupingpong" would never match.
		Locale locale = Locale.ENGLISH;
		// Dispatch is by substring. The first branch whose upper-cased type name occurs anywhere
		// in entityName wins. String.contains is case-sensitive, so entityName must already be
		// upper case or nothing matches. A null entityName throws NullPointerException here. When
		// one type name contains another, the longer one has to be tested first. Every created
		// entity reads position[0], position[1] and the four colorRGBA components, so those arrays
		// need at least two and four elements.
		if (entityName.contains("EnemyJhumrupingpong".toUpperCase(locale))) {
			// Jhumru, Fiji and Chikra load their bitmaps only while the cached field is still
			// null, so later instances reuse the first load. The other branches call their init
			// method for every instance they build.
			if (BitmapCacher.jhumru == null) {
				BitmapCacher.initJhumru();
			}
			// The third constructor argument selects the variant for the matched name. The numbers
			// do not line up across enemy classes: PingPong is 2 here, 0 for Vuldemon and 1 for
			// AnglerFish. When adding a variant, take the number from a branch of the same class.
			Entity entity = new EnemyJhumru(position[0], position[1], 2, dictionary);
			// Each entity is appended to orderedEntities and gameObjects, then registered under
			// key. The entity name is set to that same key. tintColor is assigned only after the
			// constructor has run.
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			// namedEntities is static, so the key goes into a table shared by every PolygonMap
			// instance.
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
			// Crabotine and every branch from here on call their bitmap init for each instance,
			// without the null check used for Jhumru, Fiji and Chikra.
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
			BitmapCacher.initGrit();
			// Grit, Rat, Ladybug, Snail, Bouncy and both turret types receive their colour through
			// the constructor instead of through tintColor afterwards.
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

			// The snow man variants are only added to the two entity lists. They are not put into
			// namedEntities and get no name or parent name from the dictionary.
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
			Debug.log("This Enemy is removed");
			return;
		} else if (entityName.contains("EnemyRhinoBeetleWalk".toUpperCase(locale))) {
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
		} else if (entityName.contains("EnemyPiracleStand".toUpperCase(locale))) {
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
		} else if (entityName.contains("EnemyLadyBugWalk".toUpperCase(locale))) {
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
			// The Ladybug stand variant sets tintColor after already passing the colour to the
			// constructor; the walk variant above does not set it.
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyTortoKing".toUpperCase(locale))) {
			BitmapCacher.initTortoKing();
			Entity entity = new EnemyTortoKing(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyVuldemonPingPong".toUpperCase(locale))) {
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
			BitmapCacher.initJelly();
			EnemyJelly entity = new EnemyJelly(position[0], position[1], 0, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			// A bubble generator is attached at the spawn position after the entity is in the
			// lists. Jelly, Eel, Fishy, Octus and Puffzy variants and the non-random shark
			// variants get one; the other branches do not.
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

		} else if (entityName.contains("EnemyEelSwimming".toUpperCase(locale))) {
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
			BitmapCacher.initShark();
			// Unlike the other shark variants, this one gets no bubble generator.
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
			BitmapCacher.initSnail();
			Entity entity = new EnemySnail(position[0], position[1], 0, new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]), dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
		} else if (entityName.contains("EnemyNagoba".toUpperCase(locale))) {
			BitmapCacher.initNagoba();
			Entity entity = new EnemyNagoba(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyOctusOncePathFollowing".toUpperCase(locale))) {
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
			BitmapCacher.initPorcupine();
			Entity entity = new EnemyPorcupine(position[0], position[1], dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyPuffzyPathFollowing".toUpperCase(locale))) {
			BitmapCacher.initPufferFish();
			// The raw colour array goes to the constructor, and the same values are also turned
			// into tintColor afterwards.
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
			BitmapCacher.initElephant();
			Entity entity = new EnemyElephant(position[0], position[1], 1, dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyPenguinStand".toUpperCase(locale))) {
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
			BitmapCacher.initDestroyer();
			// This variant is constructed without the dictionary; only setParentName below
			// receives it. EnemyObjectThorn is built the same way.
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
			BitmapCacher.initThorn();
			Entity entity = new EnemyObjectThorn(position[0], position[1], 1);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyRedBombFalling".toUpperCase(locale))) {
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
			// The rolling spike ball loads the bomb bitmaps rather than a cache entry of its own.
			BitmapCacher.initBombs();
			Entity entity = new EnemyRollingSpikeBall(position[0], position[1], dictionary);
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
			entity.tintColor = new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]);
		} else if (entityName.contains("EnemyFlowerTurret".toUpperCase(locale))) {
			BitmapCacher.initTurretFlower();
			// shootSpeed is cast to String and parsed. When the key is absent the default "1"
			// gives 1.0f, and a stored "2.5" gives 2.5f. A non-numeric string throws
			// NumberFormatException and a non-String value throws ClassCastException, both before
			// anything is added to the lists. bounds needs at least three elements. rotation is
			// passed on as the whole array.
			Entity entity = new EnemyTurretFlower(entityName, position[0], position[1], bounds[2], rotation, new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]), Float.parseFloat((String) dictionary.getOrDefault("shootSpeed", "1")));
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);

		} else if (entityName.contains("EnemyTurret".toUpperCase(locale))) {
			BitmapCacher.initTurret();
			// The plain turret passes 0.0F where the flower turret passes bounds[2], and it reads
			// nothing from the dictionary except through setParentName.
			Entity entity = new EnemyTurret(entityName, position[0], position[1], 0.0F, rotation, new Color(colorRGBA[0], colorRGBA[1], colorRGBA[2], colorRGBA[3]));
			polyMap.orderedEntities.add(entity);
			polyMap.gameObjects.add(entity);
			PolygonMap.namedEntities.put(key, entity);
			entity.name = key;
			entity.setParentName(dictionary);
		} else if (entityName.contains("EnemyGrassMonsterAttack".toUpperCase(locale))) {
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
			BitmapCacher.initShark();
			Entity entity = new ChasingEnemy(position[0], position[1], dictionary, 2);
			// In the chasingEnemy branches, gameObjects receives the entity before
			// orderedEntities. The entity still ends up last in orderedEntities, which is what the
			// steps after the chain read.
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
			// Unknown names are logged and return before the post-processing steps. No list is
			// changed, and the Scale1 entry written above is the only side effect.
			Debug.log("------------------------------");
			Debug.log("UNKNOWN ENEMY : " + entityName);
			Debug.log("------------------------------");
			return;
		}
		// keepAlive is switched on by either of two things. One is the mere presence of a
		// "keepAlive" key in the dictionary, whatever its value. The other is "ALIVE" appearing
		// anywhere in entityName, so any type name followed by that text both matches its branch
		// and is kept alive. Like the branch tests, this check only hits when entityName is upper
		// case.
		if (dictionary.containsKey("keepAlive") || entityName.contains("Alive".toUpperCase(locale))) {
			// The new entity is read back as the last element of orderedEntities. Every branch
			// that reaches this point must leave its entity as the final entry appended to that
			// list, or the flag and the steps below act on whichever entity was appended before
			// it.
			polyMap.orderedEntities.get(polyMap.orderedEntities.size() - 1).keepAlive = true;
		}
		// This runs after keepAlive has been set, so the flag is already final when init() is
		// called. The cast requires that any entity reporting isEnemy true is an Enemy subclass;
		// anything else throws ClassCastException here.
		if (polyMap.orderedEntities.get(polyMap.orderedEntities.size() - 1).isEnemy) {
			((Enemy) polyMap.orderedEntities.get(polyMap.orderedEntities.size() - 1)).init();
		}
		// The flag is read back from the entity rather than recomputed. A keepAlive value that the
		// constructor or init() set on its own therefore also puts the entity on the list.
		if (polyMap.orderedEntities.get(polyMap.orderedEntities.size() - 1).keepAlive) {
			// keepAliveEntities is a static list, so it is shared by every PolygonMap instance. It
			// stays null until the first kept-alive entity is built and is created here on demand.
			if (PolygonMap.keepAliveEntities == null) {
				PolygonMap.keepAliveEntities = new ArrayList<>();
			}
			PolygonMap.keepAliveEntities.add(polyMap.orderedEntities.get(polyMap.orderedEntities.size() - 1));
		}
	}
}
