package com.taltavik.newgameproject.gui.store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.gui.MenuViewsTest;
import com.taltavik.newgameproject.gui.ViewMenu;
import com.taltavik.newgameproject.gui.ViewSplashBlocking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class ViewFireTvHelpTest {

	/** A TV's remote, its one input device (id 7): a D-pad without letter keys. */
	public static void addRemote() {
		InputDevice remote = ShadowInputDevice.makeInputDeviceNamed("remote");
		ReflectionHelpers.setField(remote, "mId", 7);
		ReflectionHelpers.setField(remote, "mSources", InputDevice.SOURCE_DPAD);
		ReflectionHelpers.setField(remote, "mKeyboardType", InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC);
		shadowOf((InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE)).addInputDevice(remote);
	}

	@Test
	public void anAdFreeTvBuildShowsTheRemoteHelpAfterTheSplashAndFromTheMenu() {
		addRemote();
		// The build flag of the ad-free (TV) builds.
		Game.adFreeBuild = true;
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();

		// After the splash the remote's help shows; any key goes on to the menu.
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewFireTvHelp, 20000));
		assertTrue(GameManager.hasDpadRemote);
		assertTrue(ViewSplashBlocking.pendingLoad);
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		MenuViewsTest.readyMenu(device);
		assertFalse(ViewSplashBlocking.pendingLoad);

		// On a TV the menu's help button opens the same help, left by its back button.
		device.tap(180, 250);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewFireTvHelp, 5000));
		device.tap(80, 48);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewMenu, 5000));
	}
}
