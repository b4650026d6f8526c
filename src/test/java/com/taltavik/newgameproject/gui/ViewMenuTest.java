package com.taltavik.newgameproject.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.DialogBoxView;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class ViewMenuTest {

	/** Taps the button of the dialog the menu shows, once the dialog has faded in. */
	public static void answerDialog(Device device, int button) {
		assertTrue(device.until(() -> GameManager.currentView.subViews.size() > 0, 5000));
		DialogBoxView dialog = (DialogBoxView) GameManager.currentView.subViews.get(0);
		device.frames(30);
		device.tap(dialog.buttons[button].owner.centerX, dialog.buttons[button].owner.centerY);
		assertTrue(device.until(() -> GameManager.currentView.subViews.size() == 0, 5000));
	}

	@Test
	public void soundShareFeedbackChestAndQuitWorkFromTheMenu() {
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();
		ViewMenu menu = MenuViewsTest.readyMenu(device);

		// The "more" column: its sound button mutes sound and music and stores that.
		device.tap(60, 420);
		device.frames(30);
		device.tap(60, 372);
		assertFalse(PlayerProfile.isSfxOn());
		assertFalse(PlayerProfile.isMusicOn());
		assertFalse(MusicManager.currentMusic.isPlaying());
		assertEquals("false", Storage.getString("isSoundEnabled", null));
		assertEquals("false", Storage.getString("isMusicEnabled", null));
		device.tap(60, 372);
		assertTrue(PlayerProfile.isSfxOn() && PlayerProfile.isMusicOn());
		assertEquals("true", Storage.getString("isMusicEnabled", null));

		// The Facebook button shares the game's store link through the share sheet.
		device.tap(60, 246);
		device.frames(30);
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(device.activity()).getNextStartedActivity();
		assertNotNull(chooser);
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.taltavik.jungleadventures2"));
		// The message button writes feedback to the studio by e-mail.
		device.tap(60, 330);
		device.frames(30);
		Intent feedback = shadowOf(device.activity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, feedback.getAction());
		assertEquals(1, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
		device.tap(60, 420);
		device.frames(30);

		// The chest is ready on the first start: opening it credits its fruits, tapping them collects them.
		int fruits = PlayerBackpack.getFruitCount();
		device.tap(96, 65);
		assertTrue(device.until(() -> PlayerBackpack.getFruitCount() > fruits, 5000));
		assertEquals(fruits + menu.earnedFruits, PlayerBackpack.getFruitCount());
		assertTrue(menu.chestScreenOpen);
		device.tap(400, 240);
		assertTrue(device.until(() -> !menu.chestScreenOpen, 10000));
		assertFalse(ViewMenu.chestReady);

		// Exit asks first: "No" stays in the game, "Yes" leaves it.
		device.tap(750, 40);
		answerDialog(device, 1);
		device.frames(10);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(device.activity().isFinishing());
		assertTrue(GameManager.currentView == menu);
		device.tap(750, 40);
		answerDialog(device, 0);
		device.frames(10);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(device.activity().isFinishing());
	}
}
