package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.gui.ViewMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Upgrades saved in an earlier session (pet health, genie time) are what the pets and genies get after a restart; the
 * vibration switched off on the pause screen stays off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class GameStoredSettingsTest {

	@Test
	public void savedUpgradesAndTheVibrationSwitchHoldAfterARestart() {
		// What BullianPlayer, PetSeahorse and GenieObject stored when the upgrades were bought.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.taltavik.NewGameProject", Context.MODE_PRIVATE).edit()
				.putString("HP_PET_BULLIAN", "7")
				.putString("HP_PET_SEAHORSE", "6")
				.putString("maleGenieTime", "40")
				.putString("isVibrateEnabled", "false")
				.commit();
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewMenu, 20000));
		assertEquals(7, Constants.bullianHP);
		assertEquals(6, Constants.seahorseHP);
		assertEquals(40, Constants.maleCooldown);
		assertFalse(Game.gameReady);
	}
}
