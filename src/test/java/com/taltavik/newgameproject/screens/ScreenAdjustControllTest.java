package com.taltavik.newgameproject.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.controller.Controller;
import com.taltavik.platform.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class ScreenAdjustControllTest {

	@Test
	public void aControlDraggedOnTheAdjustScreenIsSavedWhereItWasDropped() {
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();
		ScreenBoosterV2Test.openBoosterScreen(device);
		device.tap(400, 432);
		assertTrue(device.until(() -> ViewGameplay.currentScreen == null, 5000));

		// Back pauses the level; the pause screen's controls button opens the adjust screen.
		device.back();
		assertTrue(device.until(() -> ViewGameplay.currentScreen instanceof ScreenPause, 5000));
		device.frames(30);
		device.tap(720, 240);
		assertTrue(ViewGameplay.currentScreen instanceof ScreenAdjustControll);
		assertTrue(Controller.dragMode);

		// The left arrow (80,440) is pressed, dragged and dropped at (200,300).
		View view = device.graphics.getView();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 80, 440, 0));
		device.frames(1);
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 80 + 24 * i, 440 - 28 * i, 0));
			device.frames(1);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 300, 0));
		device.frames(1);

		// Back saves the layout and returns to the pause screen.
		device.tap(720, 48);
		assertTrue(ViewGameplay.currentScreen instanceof ScreenPause);
		assertFalse(Controller.dragMode);
		assertEquals(200f, Float.parseFloat(Storage.getString("leftPositionX", "0")), 0.5f);
		assertEquals(300f, Float.parseFloat(Storage.getString("leftPositionY", "0")), 0.5f);
	}
}
