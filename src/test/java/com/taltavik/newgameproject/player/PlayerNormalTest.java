package com.taltavik.newgameproject.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewGameplayTest;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.screens.ScreenLoading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Level 1-5 (map W1L5P1) is a bull-running level: the player starts riding the running bull (RunningBull at 120),
 * which waits for the first press, then runs on by itself, jumping at the jump button, over the bananas (900, 940) to
 * the door at 2300. The level after it (1-6, by the door) starts the normal player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class PlayerNormalTest {

	@Test
	public void thePlayerRidesTheRunningBullToTheLevelsEnd() {
		Device device = ViewGameplayTest.startLevel(1, () -> LevelInfo.setLevel(1, 5, 1));
		assertEquals(LevelType.BULL_RUNNING, LevelInfo.levelType);
		assertTrue(ViewGameplay.player instanceof PlayerNormal);
		assertTrue(Player.isRideActive);
		assertEquals(120f, ViewGameplay.player.position.x, 1f);

		// The first press: the bull jumps and runs on with no key held.
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_UP);
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(device.until(() -> ViewGameplay.player.position.y < 360, 1000));
		assertTrue(device.until(() -> ViewGameplay.player.isOnGround, 3000));
		float x = ViewGameplay.player.position.x;
		device.frames(30);
		assertTrue(ViewGameplay.player.position.x > x + 100);

		// It runs over the bananas to the door, and the level is cleared.
		assertTrue(device.until(() -> ViewGameplay.currentScreen instanceof ScreenLevelClear, 20000));
		assertEquals(2, PlayerBackpack.totalCollectedFruits);

		// The level after it, 1-6 by the door, starts the normal player, not the bullian.
		ViewGameplayTest.leaveLevelClear(device);
		assertTrue(device.until(() -> LevelInfo.getMapPath().contains("W1L6P1") && ViewGameplay.currentScreen instanceof ScreenLoading, 10000));
		assertTrue(device.until(() -> ViewGameplay.player != null && !(ViewGameplay.currentScreen instanceof ScreenLoading), 30000));
		device.frames(60);
		assertEquals(Player.class, ViewGameplay.player.getClass());
		assertTrue(!Player.isRideActive);
	}
}
