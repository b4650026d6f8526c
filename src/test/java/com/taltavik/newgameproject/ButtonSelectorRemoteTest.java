package com.taltavik.newgameproject;

import static com.taltavik.newgameproject.ButtonSelectorTest.selected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.DialogBoxButton;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeOne;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeTwo;
import com.taltavik.newgameproject.gui.ViewMenu;
import com.taltavik.newgameproject.gui.store.ViewFireTvHelpTest;
import com.taltavik.newgameproject.gui.store.ViewStore;
import com.taltavik.newgameproject.screens.ScreenBoosterV2Test;
import com.taltavik.platform.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * ButtonSelectorTest's route on a TV with its remote alone (a D-pad without letter keys; no keyboard, no gamepad):
 * the D-pad moves the focus and the centre key presses the focused button from the menu to a level, its pause screen
 * and back, and on episode 2's level select. (A class of its own: the game runs once a JVM.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN + "-television-nokeys-dpad")
public class ButtonSelectorRemoteTest {

	/** A key of the remote (device 7), down and up, as the TV delivers it. */
	static void remoteKey(Device device, int code) {
		for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			device.activity().dispatchKeyEvent(new KeyEvent(0, 0, action, code, 0, 0, 7, 0, 0, InputDevice.SOURCE_DPAD));
			device.frames(2);
		}
	}

	@Test
	public void theRemoteMovesTheFocusAndPressesTheFocusedButtonFromTheMenuToALevelAndBack() {
		ViewFireTvHelpTest.addRemote();
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewMenu
				&& ((ViewMenu) GameManager.currentView).mainMenuSkeleton.animationIndex == Constants.CLAIM_ANIMATION, 20000));
		Storage.putString("Episode_2", "true"); // bought

		// As ButtonSelectorTest's keys: the menu, the character screen and the episode select into episode 1.

		remoteKey(device, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(device.until(() -> "play".equals(selected()), 5000));
		remoteKey(device, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("credits", selected());
		remoteKey(device, KeyEvent.KEYCODE_DPAD_LEFT);
		remoteKey(device, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(device.until(() -> ViewStore.currentScreen == ViewStore.characterScreen, 10000));
		device.frames(60);
		float first = ButtonSelector.currentButton.getMidX();
		remoteKey(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(ButtonSelector.currentButton.getMidX() > first);
		remoteKey(device, KeyEvent.KEYCODE_DPAD_LEFT);
		remoteKey(device, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewEpisodeSelect, 10000));
		device.frames(30);
		remoteKey(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(400f, ButtonSelector.currentButton.getMidX(), 1f);
		remoteKey(device, KeyEvent.KEYCODE_DPAD_LEFT);
		remoteKey(device, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewLevelSelectEpisodeOne, 10000));
		device.frames(30);

		// Level 1-1 is focused, then its story's skip; back skips the boosters, back again pauses with "resume"
		// focused; "quit" and the dialog's focused "yes" lead back to the level select.
		remoteKey(device, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewStory, 10000));
		device.frames(30);
		remoteKey(device, KeyEvent.KEYCODE_DPAD_CENTER);
		ScreenBoosterV2Test.waitForBoosterScreen(device);
		remoteKey(device, KeyEvent.KEYCODE_BACK);
		assertTrue(device.until(() -> ViewGameplay.currentScreen == null, 5000));
		remoteKey(device, KeyEvent.KEYCODE_BACK);
		assertTrue(device.until(() -> "resume".equals(selected()), 5000));
		remoteKey(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("quit", selected());
		remoteKey(device, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(device.until(() -> ButtonSelector.currentButton instanceof DialogBoxButton, 5000));
		device.frames(30);
		remoteKey(device, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewLevelSelectEpisodeOne, 10000));
		device.frames(30);

		// Back to the episode select, on to episode 2's level select: the D-pad moves between its levels and the
		// centre key starts the focused one.
		remoteKey(device, KeyEvent.KEYCODE_BACK);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewEpisodeSelect, 5000));
		device.frames(30);
		remoteKey(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		remoteKey(device, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewLevelSelectEpisodeTwo, 5000));
		device.frames(30);
		remoteKey(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("E2S2", selected());
		remoteKey(device, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("E2S1", selected());
		remoteKey(device, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewGameplay, 5000));
		assertEquals("maps/episodes/episode2/S1/S1.map", LevelInfo.getMapPath());
	}
}
