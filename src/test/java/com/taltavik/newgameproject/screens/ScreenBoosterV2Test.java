package com.taltavik.newgameproject.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.ViewEpisodeSelect;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewStory;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.gui.MenuViewsTest;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeOne;
import com.taltavik.newgameproject.gui.store.ViewStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class ScreenBoosterV2Test {

	/** Menu, play, first character, episode 1, level 1-1 tapped in the level select. */
	public static void tapLevelOne(Device device) {
		MenuViewsTest.readyMenu(device);
		device.tap(400, 250);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewStore, 10000));
		device.tap(90, 260);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewEpisodeSelect, 10000));
		device.tap(160, 268);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewLevelSelectEpisodeOne, 10000));
		device.tap(220, 260);
	}

	/** Level 1-1 tapped, story skipped: the level loads and the booster screen opens on its own. */
	public static ScreenBoosterV2 openBoosterScreen(Device device) {
		tapLevelOne(device);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewStory, 10000));
		device.tap(80, 408);
		return waitForBoosterScreen(device);
	}

	/** The booster screen a level opens as it starts, once its boxes take taps. */
	public static ScreenBoosterV2 waitForBoosterScreen(Device device) {
		assertTrue(device.until(() -> ViewGameplay.currentScreen instanceof ScreenBoosterV2, 30000));
		ScreenBoosterV2 booster = (ScreenBoosterV2) ViewGameplay.currentScreen;
		// Boxes take taps once the intro has played.
		assertTrue(device.until(() -> booster.mainSkeleton.animationIndex == booster.currentIdleAnim, 5000));
		return booster;
	}

	/** The booster screen skipped: play starts with no booster. */
	public static void skipBoosterScreen(Device device) {
		waitForBoosterScreen(device);
		device.tap(400, 432);
		assertTrue(device.until(() -> ViewGameplay.currentScreen == null, 5000));
	}

	@Test
	public void boostersBoughtForFruitsOrByVideoBeforeTheLevelStayActiveInIt() {
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();
		MenuViewsTest.readyMenu(device);
		PlayerBackpack.addFruits(1000, true, false, "", "");
		ScreenBoosterV2 booster = openBoosterScreen(device);
		String first = booster.boosterIds[0], second = booster.boosterIds[1];
		int price = Integer.parseInt(BoosterManager.getAmount(first));

		// The first box's golden fruit button (bone goldFruitBone1, 130,300 on screen) buys it.
		device.tap(130, 300);
		assertEquals(1000 - price, PlayerBackpack.getFruitCount());
		assertTrue(BoosterManager.isActive(first));
		assertEquals(1, BoosterManager.activeCount);
		// The bought booster fills the first picked slot, not the one after it.
		assertEquals(first, booster.pickedBoosterIds[0]);

		// The second box's watch-ad button: the booster comes with the video's reward, for no fruits.
		device.tap(310, 360);
		assertTrue(device.until(() -> BoosterManager.isActive(second), 5000));
		assertEquals(1000 - price, PlayerBackpack.getFruitCount());
		assertEquals(2, BoosterManager.activeCount);
		assertEquals(second, booster.pickedBoosterIds[1]);

		// Skip closes the screen; the level plays on with both boosters.
		device.tap(400, 432);
		assertTrue(device.until(() -> ViewGameplay.currentScreen == null, 5000));
		assertTrue(BoosterManager.isActive(first));
		assertTrue(BoosterManager.isActive(second));
		assertFalse(BoosterManager.isActive(booster.boosterIds[2]));
	}
}
