package com.taltavik.newgameproject.enemies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.debug.DebugLogger;
import com.taltavik.device.Device;
import com.taltavik.newgameproject.Boomerang;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.TreasureItem;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewGameplayTest;
import com.taltavik.newgameproject.player.PlayerStateHurt;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Episode 2, level 3 (map S3, a cave: the player at x 120, a ladybug walking from 700, a rat with a bow at 1400, then
 * the other land enemies up to the door at 5900). Walking into the ladybug, whose box shrinks as it walks, costs the
 * player a life point. A stone kills the ladybug: its death plays and it leaves the level.
 * The rat, once the player is within its reach, looses an arrow from its bow at the player, and walking into the rat
 * costs the player a life point.
 * With boomerangs in the backpack the same throw key sends one spinning out: it kills the rat (whose death logs no
 * missing shadow slot), turns 350 px out and flies back past the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class LandEnemiesTest {

	@Test
	public void aStoneKillsTheLadybugTheRatShootsAndHurtsOnContactABoomerangKillsItAndComesBack() {
		Device device = ViewGameplayTest.startLevel(2, () -> LevelInfo.setLevelByNumber(3, 0, 2, null));
		EnemyLadybug ladybug = ViewGameplayTest.find(EnemyLadybug.class);
		EnemyRat rat = ViewGameplayTest.find(EnemyRat.class);
		assertNotNull(ladybug);
		assertNotNull(rat);

		// Walking into the walking ladybug (its box shrunk to its shell) hurts the player.
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(device.until(() -> ViewGameplay.player.HP < 3, 10000));
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(2, ViewGameplay.player.HP);
		assertEquals(ladybug.position.x, ViewGameplay.player.position.x, 40);
		assertTrue(device.until(() -> !(ViewGameplay.player.stateMachine.current instanceof PlayerStateHurt), 3000));

		// Close behind the ladybug, facing it, a stone kills it: its death plays, it falls out of the level and is
		// removed.
		ViewGameplayTest.walkRightTo(device, ladybug.position.x - 200);
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_DOWN);
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(device.until(() -> ladybug.HP <= 0, 3000));
		assertEquals(Constants.LADYBUG_DIE, ladybug.animation.animationId);
		assertTrue(device.until(() -> !ViewGameplay.gameMap.gameObjects.contains(ladybug), 5000));

		// Within its reach the rat draws its bow and shoots: the arrow leaves the bow and flies toward the player.
		ViewGameplayTest.walkRightTo(device, rat.position.x - 450);
		assertTrue(device.until(() -> ViewGameplayTest.find(RatArrow.class) != null, 10000));
		RatArrow arrow = ViewGameplayTest.find(RatArrow.class);
		assertEquals(rat.position.x, arrow.position.x, 60);
		assertEquals(rat.position.y, arrow.position.y, 40);
		float x = arrow.position.x;
		device.frames(10);
		assertTrue(arrow.position.x < x - 30);

		// Walking into the rat hurts the player.
		int hp = ViewGameplay.player.HP;
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(device.until(() -> ViewGameplay.player.HP < hp, 10000));
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(hp - 1, ViewGameplay.player.HP);

		// Five boomerangs go into the backpack (as the in-level weapon buy adds them); the throw key throws one.
		assertTrue(device.until(() -> !(ViewGameplay.player.stateMachine.current instanceof PlayerStateHurt), 3000));
		TreasureItem.addCollectible(3, 5);
		float thrownFrom = ViewGameplay.player.position.x;
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_DOWN);
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(device.until(() -> ViewGameplayTest.find(Boomerang.class) != null, 3000));
		Boomerang boomerang = ViewGameplayTest.find(Boomerang.class);
		assertEquals(4, PlayerBackpack.getWeaponCount());

		// Flying through the rat, it kills it; it turns 350 px out and flies back past the player, then leaves.
		assertTrue(device.until(() -> rat.HP <= 0, 3000));
		assertEquals(Constants.RAT_DIE, rat.animation.animationId);
		// Dying, it clears its skeleton's shadow slot each frame, and logs no missing slot.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		DebugLogger.getInstance().active = true;
		device.frames(10);
		DebugLogger.getInstance().active = false;
		System.setOut(out);
		assertFalse(log.toString().contains("Shadow slot not found"));
		assertTrue(device.until(() -> boomerang.hasTurned, 5000));
		assertEquals(thrownFrom + 350, boomerang.position.x, 10);
		assertTrue(device.until(() -> boomerang.position.x < thrownFrom || !ViewGameplay.gameMap.gameObjects.contains(boomerang), 5000));
		assertTrue(device.until(() -> !ViewGameplay.gameMap.gameObjects.contains(boomerang), 5000));
	}
}
