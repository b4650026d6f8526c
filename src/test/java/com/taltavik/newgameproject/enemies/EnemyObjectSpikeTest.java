package com.taltavik.newgameproject.enemies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewGameplayTest;
import com.taltavik.platform.DictionaryKeyValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Episode 2, level 5 (map S5, the cave of hazards): the player walks right from the start onto the layer of static
 * spikes at 400-500, whose spike hurts the player by its damage of 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class EnemyObjectSpikeTest {

	@Test
	public void walkingOntoTheSpikeLayerHurtsThePlayer() {
		Device device = ViewGameplayTest.startLevel(2, () -> LevelInfo.setLevelByNumber(5, 0, 2, null));
		EnemyObjectSpike spike = ViewGameplayTest.find(EnemyObjectSpike.class);
		assertNotNull(spike);
		assertNotNull(spike.attachedPolygon);
		int hp = ViewGameplay.player.HP;

		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(device.until(() -> ViewGameplay.player.HP < hp || ViewGameplay.player.position.x > 520, 10000));
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(hp - spike.damage, ViewGameplay.player.HP);
		assertTrue(ViewGameplay.player.position.x > 390 && ViewGameplay.player.position.x < 510);

		// A timed spike placed without a timeScale attribute runs on at speed 1 after its out phase.
		EnemyObjectSpike timed = new EnemyObjectSpike(700, 400, 0, new float[]{1, 1}, 0, new DictionaryKeyValue<>());
		ViewGameplay.gameMap.entities.add(timed);
		ViewGameplay.gameMap.gameObjects.add(timed);
		assertTrue(device.until(() -> timed.isOutPending, 10000));
		assertTrue(device.until(() -> !timed.isOutPending, 5000));
		assertEquals(1, timed.timeScale, 0);
	}
}
