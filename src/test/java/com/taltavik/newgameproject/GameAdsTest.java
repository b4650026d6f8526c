package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.DialogBoxView;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.gui.ViewMenu;
import com.taltavik.newgameproject.gui.ViewSubscription;
import com.taltavik.newgameproject.gui.store.ViewStore;
import com.taltavik.platform.Storage;
import com.taltavik.stub.AdManagerStub;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Ads through AdManagerStub and the ad stand-ins: the menu's TV (416,393) plays a rewarded video, which pays its
 * fruits; remove_ads, bought in the store (Shop 620,250; utilities 589,260; "Remove Ad" 220,260; buy 316,330), stops
 * the interstitial a view change would show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class GameAdsTest {
	Device device;

	/** Frames until done holds; the ad stand-ins answer on the UI thread, which runs between frames. */
	boolean until(BooleanSupplier done, long timeoutMillis) {
		return device.until(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return done.getAsBoolean();
		}, timeoutMillis);
	}

	void answerDialog(int button) {
		assertTrue(until(() -> GameManager.currentView != null && GameManager.currentView.subViews.size() > 0, 5000));
		DialogBoxView dialog = (DialogBoxView) GameManager.currentView.subViews.get(0);
		device.frames(30);
		device.tap(dialog.buttons[button].owner.centerX, dialog.buttons[button].owner.centerY);
		assertTrue(until(() -> GameManager.currentView.subViews.size() == 0, 5000));
	}

	void readyMenu() {
		assertTrue(until(() -> GameManager.currentView instanceof ViewMenu, 20000));
		if (!((ViewMenu) GameManager.currentView).menuReady) {
			device.frames(30);
			device.tap(400, 100);
		}
		assertTrue(until(() -> ((ViewMenu) GameManager.currentView).menuReady, 5000));
	}

	@Test
	public void aRewardedVideoPaysAndRemoveAdsStopsInterstitials() {
		BillingClient.ownForTest("weekly_ja2");
		device = new Device().start();
		readyMenu();

		// The TV button plays a rewarded video, even with ads removed (the subscription removes them); watched,
		// it pays its fruits.
		assertTrue(Game.adsDisabled);
		int fruits = PlayerBackpack.getFruitCount();
		assertTrue(until(() -> AdManagerStub.isAdAvailable("video1"), 10000));
		device.tap(416, 393);
		assertTrue(until(() -> PlayerBackpack.getFruitCount() == fruits + Constants.watchAdFruitReward, 10000));
		answerDialog(0);

		// Once the subscription runs out ads are on again, until remove_ads is bought: unpaid it changes nothing.
		ViewSubscription.onSubscriptionRevoked("weekly_ja2");
		answerDialog(0);
		assertFalse(Game.adsDisabled);
		device.tap(620, 250);
		assertTrue(until(() -> GameManager.currentView instanceof ViewStore, 5000));
		device.tap(589, 260);
		assertTrue(until(() -> ViewStore.currentScreen != null && ViewStore.currentScreen == ViewStore.utilityScreen, 5000));
		for (int paid = 0; paid < 2; paid++) {
			if (paid == 1) {
				BillingClient.ownForTest("remove_ads");
			}
			device.tap(220, 260);
			assertTrue(until(() -> ViewStore.instance.popup != null, 5000));
			assertEquals(201, ViewStore.instance.popup.popupId);
			device.tap(316, 330);
			assertTrue(until(() -> ViewStore.instance.popup == null, 5000));
			device.frames(60);
			assertEquals(paid == 1, Game.adsDisabled);
		}
		assertEquals("TRUE", Storage.getString("ADS_REMOVED", null));
		assertTrue(StoreHouse.getItem(201).isPurchased());

		// With ads removed, going to a level shows no interstitial though one is ready: the view changes at once.
		assertTrue(until(() -> AdManagerStub.isAdAvailable("start"), 10000));
		LevelInfo.setLevel(1, 2, 1);
		Game.changeViewWithAds(506);
		assertTrue(GameManager.currentView instanceof ViewGameplay);
		assertTrue(AdManagerStub.isAdAvailable("start"));
	}
}
