package com.taltavik.newgameproject.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class MenuViewsTest {

	/**
	 * Waits until the menu's buttons take taps; the first time the menu waits in its "tap to continue" prompt, which a
	 * tap ends.
	 */
	public static ViewMenu readyMenu(Device device) {
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewMenu && (((ViewMenu) GameManager.currentView).menuReady
				|| ((ViewMenu) GameManager.currentView).mainMenuSkeleton.animationIndex == Constants.CLAIM_ANIMATION), 20000));
		if (!((ViewMenu) GameManager.currentView).menuReady) {
			device.tap(400, 100);
		}
		assertTrue(device.until(() -> ((ViewMenu) GameManager.currentView).menuReady, 5000));
		return (ViewMenu) GameManager.currentView;
	}

	@Test
	public void creditsAndHelpOpenFromTheMenuAndGoBackToIt() {
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();
		readyMenu(device);

		device.tap(620, 150);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewCredits, 5000));
		ViewCredits credits = (ViewCredits) GameManager.currentView;
		// The list rises by itself, one unit a frame.
		float startY = credits.scrollY;
		device.frames(30);
		assertTrue(credits.scrollY < startY);
		// A finger that drags the list 10 down and then holds still: the list moves with it once, then rises again.
		View view = device.graphics.getView();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 240, 0));
		device.frames(1);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_MOVE, 400, 250, 0));
		device.frames(1);
		float heldY = credits.scrollY;
		device.frames(10);
		assertTrue(credits.scrollY < heldY);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 400, 250, 0));
		device.frames(1);
		// Opening a view is an analytics event that reaches the log sink.
		assertTrue(ShadowLog.getLogsForTag("RIAnalytics").stream().anyMatch(l -> l.msg.startsWith("GameView") && l.msg.contains("ViewName=ViewCredits")));
		// The back key closes the credits.
		device.back();
		readyMenu(device);

		device.tap(180, 250);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewHelp, 5000));
		ViewHelp help = (ViewHelp) GameManager.currentView;
		assertEquals(0, help.pageIndex);
		// A tap on the page turns it; the back button closes the help.
		device.tap(400, 300);
		assertEquals(1, help.pageIndex);
		assertEquals("Pick Up", help.currentLabel);
		device.tap(80, 48);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewMenu, 5000));
	}
}
