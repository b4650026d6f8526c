package com.taltavik.newgameproject.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.ViewEpisodeSelect;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.platform.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Episode 3 ("Mystery Island", third on the episode select at 640,268) for a player whose saved progress has it
 * unlocked: its level-select map (513), a level bought with fruits, and its first level started (L1), both picked with a
 * gamepad's D-pad and A.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class ViewLevelSelectEpisodeThreeTest {

	@Test
	public void anUnlockedEpisodeThreeOpensItsMapAndStartsItsFirstLevel() {
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewMenu, 20000));
		Storage.putString("Episode_3", "true");
		PlayerBackpack.addFruits(700, true, false, "", "");
		ViewLevelSelectEpisodeTwoTest.reachEpisodeSelect(device);

		assertTrue(((ViewEpisodeSelect) GameManager.currentView).episodes[2].unlocked);
		assertFalse(((ViewEpisodeSelect) GameManager.currentView).episodes[1].unlocked);
		device.tap(640, 268);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewLevelSelectEpisodeThree, 5000));
		assertEquals(3, ViewEpisodeSelect.nextEpisodeId);
		device.frames(30);

		// With a gamepad, the D-pad focuses L2, clear of the scroll arrows, and A on it asks its price: 600 fruits.
		// "Yes" spends them, stores it bought and makes it the latest level.
		ViewLevelSelectEpisodeThree select = (ViewLevelSelectEpisodeThree) GameManager.currentView;
		ViewLevelSelectEpisodeTwoTest.addGamepad();
		ViewLevelSelectEpisodeTwoTest.padKey(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		ViewLevelSelectEpisodeTwoTest.assertFocusClearOf(select.leftButton, select.rightButton, select.upButton, select.downButton);
		LevelSelectArea l2 = ViewLevelSelectEpisodeTwoTest.area(ViewLevelSelectEpisodeThree.levelAreas, "E3L2");
		assertFalse(l2.locked);
		ViewLevelSelectEpisodeTwoTest.padKey(device, KeyEvent.KEYCODE_BUTTON_A);
		ViewMenuTest.answerDialog(device, 0);
		assertTrue(l2.locked);
		assertEquals(100, PlayerBackpack.getFruitCount());
		assertEquals("DONE", Storage.getString("E3L2", null));
		assertEquals("E3L2", Storage.getString("LatestUnlockedEpisode3", null));
		assertTrue(GameManager.currentView instanceof ViewLevelSelectEpisodeThree);
		ViewMenuTest.answerDialog(device, 0);

		// L1 is free: A on it, clear of the arrows too, loads ViewGameplay with the loading screen and the episode 3 map L1.
		ViewLevelSelectEpisodeTwoTest.padKey(device, KeyEvent.KEYCODE_DPAD_LEFT);
		ViewLevelSelectEpisodeTwoTest.assertFocusClearOf(select.leftButton, select.rightButton, select.upButton, select.downButton);
		ViewLevelSelectEpisodeTwoTest.padKey(device, KeyEvent.KEYCODE_BUTTON_A);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewGameplay, 5000));
		assertTrue(ViewGameplay.currentScreen instanceof ScreenLoading);
		assertEquals("maps/episodes/episode3/L1/L1.map", LevelInfo.getMapPath());
		assertTrue(device.until(() -> ViewGameplay.polygonMap != null && !(ViewGameplay.currentScreen instanceof ScreenLoading), 20000));
		assertNotNull(ViewGameplay.player);
	}
}
