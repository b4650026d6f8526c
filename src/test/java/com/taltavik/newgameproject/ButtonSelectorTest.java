package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeOne;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeTwoTest;
import com.taltavik.newgameproject.gui.ViewMenu;
import com.taltavik.newgameproject.gui.store.ViewStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A phone with a hardware keyboard: the menu, the character screen and the episode select are driven by the arrow
 * keys, Enter and the centre key, into episode 1's level select, whose map a finger drag scrolls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN + "-qwerty")
public class ButtonSelectorTest {

	static String selected() {
		return ButtonSelector.currentButton == null ? null : ButtonSelector.currentButton.toString();
	}

	@Test
	public void keysMoveTheFocusAndPressTheFocusedButtonFromTheMenuToALevelSelect() {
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

		// Past the menu the keys drive each view: Enter presses "play" and the character screen opens with a
		// character focused; the arrows move the focus and the centre key picks the focused one.
		device.key(KeyEvent.KEYCODE_ENTER);
		assertTrue(device.until(() -> ViewStore.currentScreen == ViewStore.characterScreen, 10000));
		device.frames(60);
		assertNotNull(ButtonSelector.currentButton);
		float first = ButtonSelector.currentButton.getMidX();
		device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(ButtonSelector.currentButton.getMidX() > first);
		device.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(first, ButtonSelector.currentButton.getMidX(), 1f);
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);

		// The episode select opens with episode 1 (x 160) focused; the centre key opens its level select.
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewEpisodeSelect, 10000));
		device.frames(30);
		assertEquals(160f, ButtonSelector.currentButton.getMidX(), 1f);
		device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(400f, ButtonSelector.currentButton.getMidX(), 1f);
		device.key(KeyEvent.KEYCODE_DPAD_LEFT);
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewLevelSelectEpisodeOne, 10000));
		device.frames(30);

		// A finger dragged across episode 1's map scrolls it, and back.
		float left = ViewLevelSelectEpisodeOne.levelMap.cameraOffset.x;
		ViewLevelSelectEpisodeTwoTest.drag(device, 700, 240, 300, 240, 10);
		assertTrue(device.until(() -> ViewLevelSelectEpisodeOne.levelMap.cameraOffset.x > left + 200, 3000));
		ViewLevelSelectEpisodeTwoTest.drag(device, 300, 240, 700, 240, 10);
		assertTrue(device.until(() -> ViewLevelSelectEpisodeOne.levelMap.cameraOffset.x < left + 50, 3000));

		// The back key leaves the level select for the episode select.
		device.back();
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewEpisodeSelect, 5000));
	}
}
