package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.gui.ViewMenu;
import com.taltavik.newgameproject.gui.store.ViewStore;
import com.taltavik.platform.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A real-money product from the store's fruit packs (Shop 620,250; fruit packs 715,260; "Handful of Fruits",
 * fruit_pack_1, at 610,260; buy 316,330) goes to billing: unpaid, nothing is granted; once billing reports it
 * bought, its fruits are added and the purchase is consumed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class StoreHouseTest {

	static void buyFruitPack(Device device) {
		device.tap(610, 260);
		assertTrue(device.until(() -> ViewStore.instance.popup != null, 5000));
		assertEquals(202, ViewStore.instance.popup.popupId);
		device.tap(316, 330);
		assertTrue(device.until(() -> ViewStore.instance.popup == null, 5000));
	}

	@Test
	public void aFruitPackIsGrantedOnlyWhenBillingReportsItBought() {
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewMenu, 20000));
		device.frames(30);
		device.tap(400, 100);
		assertTrue(device.until(() -> ((ViewMenu) GameManager.currentView).menuReady, 5000));
		device.tap(620, 250);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewStore, 5000));
		device.tap(715, 260);
		assertTrue(device.until(() -> ViewStore.currentScreen != null && ViewStore.currentScreen == ViewStore.fruitPackScreen, 5000));

		// The player cancels at billing: no fruits.
		buyFruitPack(device);
		device.frames(60);
		assertEquals(0, PlayerBackpack.getFruitCount());
		assertEquals("", Storage.getString("purchasedByDynamic_202", ""));

		// Billing reports it bought: 5000 fruits, and the pack is consumed so it can be bought again.
		BillingClient.ownForTest("fruit_pack_1");
		buyFruitPack(device);
		assertTrue(device.until(() -> PlayerBackpack.getFruitCount() == 5000, 5000));
		assertEquals("5000", Storage.getString("STORE_FRUIT_COUNT", null));
		assertTrue(device.until(() -> !BillingClient.owned.containsKey("fruit_pack_1"), 5000));
		device.frames(60);
		assertEquals(5000, PlayerBackpack.getFruitCount());
		assertFalse(BillingClient.owned.containsKey("fruit_pack_1"));
	}
}
