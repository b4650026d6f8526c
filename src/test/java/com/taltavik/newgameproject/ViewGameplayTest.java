package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.enemies.EnemyLadybug;
import com.taltavik.newgameproject.gui.MenuViewsTest;
import com.taltavik.newgameproject.player.PlayerStateLand;
import com.taltavik.newgameproject.screens.ScreenBoosterV2Test;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.platform.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Episode 1, level 1 (map W1L1P1: start at x 120, bananas at 260-340 and 1880, a ladybug standing at 900, a pit at
 * 1500-1580, checkpoint at 1300, level end at 2000) played from the menu: Play, Addu, episode 1, level 1, the story skipped, the booster
 * screen skipped; then walk, jump the pit, clear the level and go on to level 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class ViewGameplayTest {

	/** Menu, Play, Addu, episode 1, level 1, story skipped, booster screen skipped: level 1-1 is being played. */
	public static void startLevelOne(Device device) {
		ScreenBoosterV2Test.openBoosterScreen(device);
		ScreenBoosterV2Test.skipBoosterScreen(device);
	}

	/**
	 * A subscriber starts a level of the episode as its level select does (setLevel or setLevelByNumber sets it),
	 * skips the booster screen and lands.
	 */
	public static Device startLevel(int episode, Runnable setLevel) {
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();
		MenuViewsTest.readyMenu(device);
		ViewEpisodeSelect.nextEpisodeId = episode;
		setLevel.run();
		Game.changeViewWithAds(506);
		ScreenBoosterV2Test.skipBoosterScreen(device);
		assertTrue(device.until(() -> !(ViewGameplay.player.stateMachine.current instanceof PlayerStateLand), 5000));
		device.frames(100);
		return device;
	}

	/** The first object of the class in the level being played, or null. */
	public static <T> T find(Class<T> type) {
		for (int i = 0; i < ViewGameplay.gameMap.gameObjects.size(); i++) {
			if (type.isInstance(ViewGameplay.gameMap.gameObjects.get(i))) return type.cast(ViewGameplay.gameMap.gameObjects.get(i));
		}
		return null;
	}

	public static void keyDown(Device device, int code) {
		device.graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		device.frames(1);
	}

	public static void keyUp(Device device, int code) {
		device.graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		device.frames(1);
	}

	/** Walks right (the right key held) until the player is past x, or the level is left. */
	public static void walkRightTo(Device device, float x) {
		keyDown(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(device.until(() -> ViewGameplay.player.position.x >= x || ViewGameplay.currentScreen != null, 10000));
		keyUp(device, KeyEvent.KEYCODE_DPAD_RIGHT);
	}

	/**
	 * The level-clear screen left for the next level: on the reward panel the rate prompt (if shown) is submitted, then
	 * "no thanks" and "next"; the plain panel has one next button.
	 */
	public static void leaveLevelClear(Device device) {
		ScreenLevelClear clear = (ScreenLevelClear) ViewGameplay.currentScreen;
		device.frames(30);
		if (clear.ratePromptShown) device.tap(400, 408);
		if (!ScreenLevelClear.showReward) {
			device.tap(400, 288);
			return;
		}
		assertTrue(device.until(() -> clear.skeleton.animationIndex == ScreenLevelClear.enterIdleAnim, 5000));
		device.frames(60);
		device.tap(400, 390);
		assertTrue(device.until(() -> clear.skeleton.animationIndex == ScreenLevelClear.secondIdleAnim || !(ViewGameplay.currentScreen instanceof ScreenLevelClear), 5000));
		device.frames(60);
		if (clear.skeleton.animationIndex == ScreenLevelClear.secondIdleAnim) device.tap(400, 390);
	}

	@Test
	public void levelOneIsPlayedFromTheMenuToLevelTwo() {
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();
		startLevelOne(device);
		assertEquals("1-1", LevelInfo.getLevelName());
		assertTrue(LevelInfo.getMapPath().contains("W1L1P1"));
		assertEquals(120f, ViewGameplay.player.position.x, 1f);
		assertEquals(0, PlayerBackpack.totalCollectedFruits);
		int wallet = PlayerBackpack.getFruitCount();

		// A finger held on the on-screen right arrow (240,440) walks the player right.
		View view = device.graphics.getView();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 440, 0));
		assertTrue(device.until(() -> ViewGameplay.player.position.x > 150, 5000));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 240, 440, 0));
		device.frames(1);

		// The shoot key (down) throws a stone.
		keyDown(device, KeyEvent.KEYCODE_DPAD_DOWN);
		keyUp(device, KeyEvent.KEYCODE_DPAD_DOWN);
		assertNotNull(find(ThrowableObject.class));

		// Walking right takes the three bananas on the way, into the level tally and the wallet.
		walkRightTo(device, 420);
		assertEquals(3, PlayerBackpack.totalCollectedFruits);
		assertEquals(wallet + 3, PlayerBackpack.getFruitCount());

		// The ladybug stands on the ground where the map puts it.
		EnemyLadybug ladybug = find(EnemyLadybug.class);
		assertNotNull(ladybug);
		assertEquals(900f, ladybug.position.x, 1f);
		assertTrue(ladybug.isOnGround);

		// The up key jumps the ladybug and then the pit at 1500 while right stays held; the last banana and the level
		// end follow.
		keyDown(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(device.until(() -> ViewGameplay.player.position.x >= 800, 10000));
		keyDown(device, KeyEvent.KEYCODE_DPAD_UP);
		keyUp(device, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(device.until(() -> ViewGameplay.player.position.x >= 1000 && ViewGameplay.player.isOnGround, 10000));
		assertEquals(3, ViewGameplay.player.HP);
		assertTrue(device.until(() -> ViewGameplay.player.position.x >= 1440, 10000));
		// The walk's dust and landing effects (more than the pool's 20) have played out and gone back to the effect
		// pool, which still hands one out.
		assertNotNull(VFX.playVFX(VFX.VFX_IMPACT, ViewGameplay.player.position, 1, ViewGameplay.player, false, 0, 1));
		keyDown(device, KeyEvent.KEYCODE_DPAD_UP);
		keyUp(device, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(device.until(() -> ViewGameplay.currentScreen instanceof ScreenLevelClear, 10000));
		keyUp(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(4, PlayerBackpack.totalCollectedFruits);
		assertEquals("W1L2P1", Storage.getString("LatestUnlocked", null));

		// The level-clear panel: the rate prompt (if shown) is submitted, then "no thanks" leads on to level 2.
		leaveLevelClear(device);
		assertTrue(device.until(() -> "1-2".equals(LevelInfo.getLevelName()) && GameManager.currentView instanceof ViewGameplay
				&& ViewGameplay.currentScreen instanceof ScreenLoading, 10000));
		assertTrue(LevelInfo.getMapPath().contains("W1L2P1"));
		assertTrue(device.until(() -> ViewGameplay.player != null && !(ViewGameplay.currentScreen instanceof ScreenLoading), 30000));
		assertNotNull(ViewGameplay.gameMap);
		assertEquals(0, PlayerBackpack.totalCollectedFruits);

		// A frame with nothing in the paint rect leaves the paint list empty; sorting it must not throw.
		ViewGameplay.gameMap.paintList.clear();
		ViewGameplay.gameMap.sortPaintList();
		device.frames(1);
	}
}
