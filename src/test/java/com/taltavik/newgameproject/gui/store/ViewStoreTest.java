package com.taltavik.newgameproject.gui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.DialogBoxView;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.newgameproject.ViewEpisodeSelect;
import com.taltavik.newgameproject.gui.ViewMenu;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The fruit store: Shop (620,250) opens it on its category palettes (y 260: characters 85, power ups 211, pets 337,
 * parachutes 463, utilities 589, fruit packs 715; back 30,30). An item palette (power ups: health at 90,260) opens
 * the confirmation box (buy 316,330, cancel 484,330). Play (400,250) opens it on the character screen (Addu at
 * 90,260), whose pick walks off to episode select.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class ViewStoreTest {

	static void readyMenu(Device device) {
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewMenu, 20000));
		if (!((ViewMenu) GameManager.currentView).menuReady) {
			device.frames(30);
			device.tap(400, 100);
		}
		assertTrue(device.until(() -> ((ViewMenu) GameManager.currentView).menuReady, 5000));
	}

	/** Taps an item palette and its confirmation box's buy button once the box is up. */
	static void buy(Device device, int x, int itemId) {
		device.tap(x, 260);
		assertTrue(device.until(() -> ViewStore.instance.popup != null, 5000));
		assertEquals(itemId, ViewStore.instance.popup.popupId);
		device.tap(316, 330);
	}

	@Test
	public void anItemIsBoughtWithFruitsOnlyWhenThereAreEnough() {
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();
		readyMenu(device);
		device.tap(620, 250);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewStore, 5000));
		device.tap(211, 260);
		assertTrue(device.until(() -> ViewStore.currentScreen != null && ViewStore.currentScreen == ViewStore.powerUpScreen, 5000));

		// Health costs 250 fruits; a new player has none: refused, and the store offers its fruit packs.
		StoreHouse.StoreItem health = StoreHouse.getItem(4);
		assertEquals(0, PlayerBackpack.getFruitCount());
		buy(device, 90, 4);
		assertTrue(device.until(() -> GameManager.currentView.subViews.size() > 0, 5000));
		DialogBoxView dialog = (DialogBoxView) GameManager.currentView.subViews.get(0);
		assertNull(ViewStore.instance.popup);
		assertEquals(0, PlayerBackpack.getFruitCount());
		assertEquals(-1, health.getLevel());
		device.frames(30);
		device.tap(dialog.buttons[0].owner.centerX, dialog.buttons[0].owner.centerY);
		assertTrue(device.until(() -> GameManager.currentView.subViews.size() == 0, 5000));
		assertTrue(device.until(() -> ViewStore.currentScreen != null && ViewStore.currentScreen == ViewStore.fruitPackScreen, 5000));
		device.back();
		assertTrue(device.until(() -> ViewStore.currentScreen == null, 5000));
		device.tap(211, 260);
		assertTrue(device.until(() -> ViewStore.currentScreen != null && ViewStore.currentScreen == ViewStore.powerUpScreen, 5000));

		// With 1000 fruits the same purchase goes through: 250 spent, the first level owned and saved.
		PlayerBackpack.addFruits(1000, true, false, "", "");
		buy(device, 90, 4);
		assertTrue(device.until(() -> health.getLevel() == 0, 5000));
		assertEquals(750, PlayerBackpack.getFruitCount());
		assertEquals("750", Storage.getString("STORE_FRUIT_COUNT", null));
		assertEquals("0", Storage.getString("STORE_ITEM_4", null));
		assertTrue(device.until(() -> ViewStore.instance.popup == null, 5000));

		// Back leaves the screen for the categories, and the back button the store for the menu.
		device.back();
		assertTrue(device.until(() -> ViewStore.currentScreen == null, 5000));
		device.tap(30, 30);
		readyMenu(device);

		// Play opens the character screen; picking Addu saves the skin, and he walks off to episode select.
		device.tap(400, 250);
		assertTrue(device.until(() -> ViewStore.currentScreen != null && ViewStore.currentScreen == ViewStore.characterScreen, 10000));
		assertTrue(Game.storeOpenedDirectly);
		device.frames(30);
		device.tap(90, 260);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewEpisodeSelect, 10000));
		assertEquals(Player.Skin.CLASSIC, LevelInfo.getSkin());

		// A saved girl skin is the one the game loads again on its next start.
		LevelInfo.saveSkin(Player.Skin.PRINCESS);
		LevelInfo.setSkin(null);
		LevelInfo.loadSkin();
		assertEquals(Player.Skin.PRINCESS, LevelInfo.getSkin());
	}
}
