package com.taltavik.newgameproject.gui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.DialogBoxView;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.gui.MenuViewsTest;
import com.taltavik.newgameproject.screens.ScreenBoosterV2;
import com.taltavik.newgameproject.screens.ScreenBoosterV2Test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class InGameShopScreenTest {

	@Test
	public void aBoosterTheFruitsDoNotCoverOpensTheInLevelShopWhereStonesAreBought() {
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();
		MenuViewsTest.readyMenu(device);
		PlayerBackpack.addFruits(100, true, false, "", "");
		ScreenBoosterV2 booster = ScreenBoosterV2Test.openBoosterScreen(device);

		// A box priced over 100 fruits (every booster but the stone is): the buy is refused.
		int box = 0;
		while (Integer.parseInt(BoosterManager.getAmount(booster.boosterIds[box])) <= 100) box++;
		device.tap(130 + 180 * box, 300);
		assertFalse(BoosterManager.isActive(booster.boosterIds[box]));
		assertEquals(0, BoosterManager.activeCount);
		assertEquals(100, PlayerBackpack.getFruitCount());
		// The in-level shop opens instead, with the booster screen waiting for the item.
		assertTrue(ViewGameplay.currentScreen instanceof InGameShopScreen);
		assertSame(booster, StoreHouse.pendingListener);

		// The stones plank asks first; Yes buys ten stones for 100 fruits.
		int stones = PlayerBackpack.getWeaponCount();
		device.frames(30);
		device.tap(384, 264);
		assertTrue(device.until(() -> GameManager.currentView.subViews.size() > 0 && ((DialogBoxView) GameManager.currentView.subViews.get(0)).alpha >= 255, 5000));
		device.tap(285, 329);
		assertTrue(device.until(() -> PlayerBackpack.getFruitCount() == 0, 5000));
		assertEquals(stones + 10, PlayerBackpack.getWeaponCount());

		// The shop's back button returns to play, once the "added" note has gone.
		assertTrue(device.until(() -> GameManager.currentView.subViews.size() == 0, 5000));
		device.tap(25, 20);
		assertTrue(device.until(() -> ViewGameplay.currentScreen == null, 5000));
	}
}
