package com.taltavik.newgameproject.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.platform.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The subscription view (menu 600,432): plans at y 240 (weekly 160, monthly 460, quarterly 760; annual further
 * right), back 40,441. A plan goes to billing; the pack is active only when billing reports the plan owned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class ViewSubscriptionTest {

	@Test
	public void aPlanIsActiveOnlyWhenBillingReportsItOwned() {
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();
		MenuViewsTest.readyMenu(device);

		// The weekly plan billing reports at start is restored: its pack's items granted, ads removed.
		assertTrue(Game.weeklyPackActive);
		assertEquals("true", Storage.getString("weekly_pack_active", null));
		assertEquals(0, StoreHouse.getItem(2).getLevel());
		assertEquals("true", Storage.getString("SUBSCRIPTION_BUY_2", null));
		assertTrue(PlayerBackpack.isUnlimitedWeapons());
		assertTrue(Game.adsDisabled);

		device.tap(600, 432);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewSubscription, 5000));

		// Unpaid: the monthly plan stays off.
		device.tap(460, 240);
		device.frames(60);
		assertFalse(Game.monthlyPackActive);
		assertEquals("false", Storage.getString("monthly_pack_active", "false"));

		// Billing reports it owned: the pack is active and saved, and the purchase is confirmed.
		BillingClient.ownForTest("monthly_ja2");
		device.tap(460, 240);
		assertTrue(device.until(() -> "true".equals(Storage.getString("monthly_pack_active", null)), 5000));
		assertTrue(Game.monthlyPackActive);
		ViewMenuTest.answerDialog(device, 0);

		// A plan running out takes nothing back while another one is active; the last one takes back
		// what the plans granted, and the ads they removed come back.
		ViewSubscription.onSubscriptionRevoked("weekly_ja2");
		ViewMenuTest.answerDialog(device, 0);
		assertFalse(Game.weeklyPackActive);
		assertEquals(0, StoreHouse.getItem(2).getLevel());
		assertTrue(Game.adsDisabled);
		ViewSubscription.onSubscriptionRevoked("monthly_ja2");
		ViewMenuTest.answerDialog(device, 0);
		assertEquals(-1, StoreHouse.getItem(2).getLevel());
		assertEquals("false", Storage.getString("SUBSCRIPTION_BUY_2", null));
		assertFalse(Game.adsDisabled);

		device.tap(40, 441);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewMenu, 5000));
	}
}
