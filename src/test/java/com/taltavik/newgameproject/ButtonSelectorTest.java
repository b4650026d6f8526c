package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.gui.ViewHelp;
import com.taltavik.newgameproject.gui.ViewMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A phone with a hardware keyboard: menus are driven by the arrow keys and Enter. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN + "-qwerty")
public class ButtonSelectorTest {

	static String selected() {
		return ButtonSelector.currentButton == null ? null : ButtonSelector.currentButton.toString();
	}

	@Test
	public void arrowKeysMoveTheMenuFocusAndEnterPressesTheFocusedButton() {
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewMenu
				&& ((ViewMenu) GameManager.currentView).mainMenuSkeleton.animationIndex == Constants.CLAIM_ANIMATION, 20000));

		// A key ends the "tap to continue" prompt; the menu's buttons then take the focus, play first.
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(GameManager.isActive);
		assertTrue(device.until(() -> "play".equals(selected()), 5000));
		// Each arrow picks the nearest button that way.
		device.key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("credits", selected());
		device.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("play", selected());
		device.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("help", selected());

		// Enter presses the focused button; the back key leaves the view it opened.
		device.key(KeyEvent.KEYCODE_ENTER);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewHelp, 5000));
		device.back();
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewMenu, 5000));
	}
}
