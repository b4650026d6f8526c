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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Episode 2, level 4 (map S4, a castle: the player at x 120, a chaser setting off at 300 along its path to 1700).
 * The player catches up with the chaser: at the touch it halts, then it comes on behind the player along its path,
 * faster than its own speed while the player runs ahead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class ChasingEnemyTest {

	@Test
	public void theChaserHaltsAtATouchAndSpeedsUpBehindThePlayer() {
		Device device = ViewGameplayTest.startLevel(2, () -> LevelInfo.setLevelByNumber(4, 0, 2, null));
		ChasingEnemy chaser = ViewGameplayTest.find(ChasingEnemy.class);
		assertNotNull(chaser);
		assertNotNull(chaser.path);
		float speed = chaser.baseSpeed;
		assertTrue(chaser.position.x > 300);
		assertEquals(372f, chaser.position.y, 1f);

		// Caught up with, it halts for its cooldown.
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(device.until(() -> chaser.hitPlayer, 10000));
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		float x = chaser.position.x;
		device.frames(30);
		assertEquals(x, chaser.position.x, 10f);

		// The player runs on ahead: the chaser follows along its path, faster than its own speed.
		ViewGameplayTest.walkRightTo(device, chaser.position.x + 500);
		assertTrue(device.until(() -> chaser.movementSpeed > speed + 0.5f, 5000));
		float behind = chaser.position.x;
		device.frames(30);
		assertTrue(chaser.position.x > behind + 60);
		assertTrue(chaser.position.x < ViewGameplay.player.position.x);
		assertEquals(372f, chaser.position.y, 1f);
	}
}
