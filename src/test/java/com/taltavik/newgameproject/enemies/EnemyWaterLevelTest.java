package com.taltavik.newgameproject.enemies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewGameplayTest;
import com.taltavik.newgameproject.player.PlayerStateSwim;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Episode 2, level 7 (map S7, a water level: the player swims; a jelly floats at x 700, a shark swims a ping-pong
 * path from 1000 to 1300, then a fishy, eel, fiji, jhumru, octus and, on paths, a chikra, puffer fish and angler
 * fish). The shark swims its path out and back; the jelly bobs where it floats, and a stone thrown while swimming at
 * its height kills it: it plays its death, falls out of the level and is removed, also from the game objects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class EnemyWaterLevelTest {

	@Test
	public void theSharkSwimsItsPathAndAStoneKillsTheJelly() {
		Device device = ViewGameplayTest.startLevel(2, () -> LevelInfo.setLevelByNumber(7, 0, 2, null));
		assertEquals(LevelType.Water, LevelInfo.levelType);
		EnemyJelly jelly = ViewGameplayTest.find(EnemyJelly.class);
		EnemyShark shark = ViewGameplayTest.find(EnemyShark.class);
		assertNotNull(jelly);
		assertNotNull(shark);

		// Swimming right, the player comes within reach of the shark, which swims its path to 1300 and back.
		ViewGameplayTest.walkRightTo(device, 450);
		assertTrue(ViewGameplay.player.stateMachine.current instanceof PlayerStateSwim);
		assertTrue(device.until(() -> shark.position.x > 1250, 10000));
		assertTrue(device.until(() -> shark.position.x < 1050, 10000));

		// The jelly bobs at its place.
		float y = jelly.position.y;
		assertTrue(device.until(() -> Math.abs(jelly.position.y - y) > 5, 5000));
		assertEquals(700f, jelly.position.x, 1f);

		// Swimming up to the jelly's height and throwing a stone kills it.
		for (int i = 0; i < 20 && ViewGameplay.player.position.y > jelly.position.y + 10; i++) {
			ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_UP);
			device.frames(10);
			ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_UP);
		}
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_DOWN);
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(device.until(() -> !jelly.isAlive, 3000));
		assertEquals(Constants.JELLY_DIE, jelly.animation.animationId);
		assertTrue(device.until(() -> ViewGameplay.gameMap.removedObjects.contains(jelly), 10000));
		assertTrue(!ViewGameplay.gameMap.gameObjects.contains(jelly));
	}
}
