package com.taltavik.newgameproject;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.gui.ViewMenu;
import com.taltavik.newgameproject.gui.ViewSubscription;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.stub.AdManagerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * With ads on, going to a level (view 506) shows the "start" interstitial first; the view changes only once the ad is
 * closed (Game.onReturnFromAd).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class GameInterstitialTest {

	@Test
	public void anInterstitialShowsBeforeTheViewChanges() {
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewMenu, 20000));
		// Ads are on once the subscription, which removes them, runs out.
		ViewSubscription.onSubscriptionRevoked("weekly_ja2");
		assertFalse(Game.adsDisabled);
		// AdManager shows no interstitial in the first 15 s after the start.
		assertTrue(device.until(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return AdManagerStub.isAdAvailable("start") && System.currentTimeMillis() - ExtensionManager.appStartTime > 16000;
		}, 25000));

		LevelInfo.setLevel(1, 2, 1);
		Game.changeViewWithAds(506);
		// The ad is up (the stand-in closes it on the UI thread's next turn): no view yet, "middle" cached next.
		assertFalse(AdManagerStub.isAdAvailable("start"));
		assertNull(GameManager.currentView);
		assertTrue(device.until(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return GameManager.currentView != null;
		}, 10000));
		assertTrue(GameManager.currentView instanceof ViewGameplay);
		assertTrue(device.until(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return AdManagerStub.isAdAvailable("middle");
		}, 10000));

		// Below the remote level cap a lost level opens the fail screen at once: no ad is shown over it.
		Game.interstitialLevelCap = LevelInfo.getStage() + 1;
		ViewGameplay.getInstance().onGameOver();
		assertSame(ViewGameplay.gameOverScreen, ViewGameplay.currentScreen);
		assertFalse(ViewGameplay.getInstance().deathHandled);
		assertTrue(AdManagerStub.isAdAvailable("middle"));
	}
}
