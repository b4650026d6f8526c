package com.taltavik.newgameproject.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.DialogBoxView;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.ViewEpisodeSelect;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewGameplayTest;
import com.taltavik.newgameproject.screens.ScreenBoosterV2;
import com.taltavik.newgameproject.screens.ScreenBoosterV2Test;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.gui.store.ViewStore;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.util.ReflectionHelpers;

/**
 * Episode 2 ("Lost Jungle", 3000 fruits) from the menu: Play, Addu on the character screen, episode select (509; the
 * episodes stand at x 160, 400, 640 on y 268), its level-select map (510) with a waving flag. E2S1 is free, E2S2 costs 500: bought, it
 * starts on a tap, and S1's door leads on to it. A gamepad's D-pad and A (a tap at the focus) ask for E2S2 and start E2S1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class ViewLevelSelectEpisodeTwoTest {

	/** Menu, Play, Addu: he walks off to the episode select. */
	static void reachEpisodeSelect(Device device) {
		MenuViewsTest.readyMenu(device);
		device.tap(400, 250);
		assertTrue(device.until(() -> ViewStore.currentScreen != null && ViewStore.currentScreen == ViewStore.characterScreen, 10000));
		device.frames(30);
		device.tap(90, 260);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewEpisodeSelect, 10000));
		device.frames(30);
	}

	/** Taps the middle of a level's area on the level-select map (the map is drawn at zoom 1). */
	static void tapArea(Device device, LevelSelectArea area, Point cameraOffset) {
		device.tap((area.left + area.right) / 2 - cameraOffset.x, (area.top + area.bottom) / 2 - cameraOffset.y);
	}

	/** A finger down at (x1, y1), moved to (x2, y2) over n frames, then lifted. */
	public static void drag(Device device, float x1, float y1, float x2, float y2, int n) {
		View view = device.graphics.getView();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		device.frames(1);
		for (int i = 1; i <= n; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / n, y1 + (y2 - y1) * i / n, 0));
			device.frames(1);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + n * 16 + 16, MotionEvent.ACTION_UP, x2, y2, 0));
		device.frames(1);
	}

	/** A gamepad (input device 8: gamepad and joystick sources) is plugged in. */
	static void addGamepad() {
		InputDevice pad = ShadowInputDevice.makeInputDeviceNamed("gamepad");
		ReflectionHelpers.setField(pad, "mId", 8);
		ReflectionHelpers.setField(pad, "mSources", InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
		shadowOf((InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE)).addInputDevice(pad);
	}

	/** A key of the gamepad, down and up, naming its device (the launcher hands it to the controller); the camera settles. */
	static void padKey(Device device, int code) {
		for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			KeyEvent key = new KeyEvent(0, 0, action, code, 0, 0, 8, 0, 0, InputDevice.SOURCE_GAMEPAD);
			shadowOf(key).setDevice(InputDevice.getDevice(8));
			device.activity().dispatchKeyEvent(key);
			device.frames(30);
		}
	}

	/** The focused level's spot, where A taps, lies in none of the select's scroll arrows. */
	static void assertFocusClearOf(GUIObject... arrows) {
		Point spot = GameManager.instance.cursorPosition;
		for (GUIObject arrow : arrows) assertFalse(spot.x + "," + spot.y, arrow.contains((int) spot.x, (int) spot.y));
	}

	static LevelSelectArea area(ArrayList areas, String name) {
		for (int i = 0; i < areas.size(); i++) {
			if (((LevelSelectArea) areas.get(i)).name.equals(name)) return (LevelSelectArea) areas.get(i);
		}
		throw new AssertionError("no area " + name);
	}

	@Test
	public void episodeTwoAndALevelInItAreBoughtWithFruitsAndTheLevelIsPlayed() {
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewMenu, 20000));
		PlayerBackpack.addFruits(3500, true, false, "", "");
		reachEpisodeSelect(device);

		// Episode 2 is locked: a tap offers it for 3000 fruits, "Yes" spends them and stores it.
		assertFalse(((ViewEpisodeSelect) GameManager.currentView).episodes[1].unlocked);
		device.tap(400, 268);
		ViewMenuTest.answerDialog(device, 0);
		assertEquals("true", Storage.getString("Episode_2", null));
		assertEquals(500, PlayerBackpack.getFruitCount());
		device.tap(400, 268);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewLevelSelectEpisodeTwo, 5000));
		assertEquals(2, ViewEpisodeSelect.nextEpisodeId);
		ViewLevelSelectEpisodeTwo select = (ViewLevelSelectEpisodeTwo) GameManager.currentView;
		device.frames(30);

		// The map's level animation, a flag, waves on the map: its cloth turns as the wave plays.
		LevelAnimatedObject flag = (LevelAnimatedObject) ViewLevelSelectEpisodeTwo.animatedObjects.get(0);
		float turn = flag.animation.spineSkeleton.skeleton.findBone("cloth").getRotation();
		device.frames(10);
		assertNotEquals(turn, flag.animation.spineSkeleton.skeleton.findBone("cloth").getRotation(), 0.1f);

		// The map scrolls with a drag.
		float left = ViewLevelSelectEpisodeTwo.levelMap.cameraOffset.x;
		drag(device, 700, 240, 300, 240, 10);
		assertTrue(device.until(() -> ViewLevelSelectEpisodeTwo.levelMap.cameraOffset.x > left + 200, 3000));
		drag(device, 300, 240, 700, 240, 10);
		assertTrue(device.until(() -> ViewLevelSelectEpisodeTwo.levelMap.cameraOffset.x < left + 50, 3000));

		// A gamepad's D-pad moves the focus over S1 to S9 and back, none under a scroll arrow (a touch there holds the
		// arrow). E2S2 is locked: A asks for 500 fruits; "No" leaves it locked and nothing starts.
		addGamepad();
		for (int i = 0; i < 15; i++) {
			padKey(device, i < 8 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
			assertFocusClearOf(select.leftButton, select.rightButton, select.upButton, select.downButton);
		}
		LevelSelectArea s2 = area(ViewLevelSelectEpisodeTwo.levelAreas, "E2S2");
		assertEquals(s2, select.currentArea);
		assertFalse(s2.locked);
		padKey(device, KeyEvent.KEYCODE_BUTTON_A);
		ViewMenuTest.answerDialog(device, 1);
		device.frames(30);
		assertTrue(GameManager.currentView == select);
		assertFalse(s2.locked);
		assertNull(Storage.getString("E2S2", null));

		// Back goes to the episode select; episode 2 stays bought.
		GUIObject back = select.backButton;
		device.tap(back.centerX, back.centerY);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewEpisodeSelect, 5000));
		assertTrue(((ViewEpisodeSelect) GameManager.currentView).episodes[1].unlocked);
		device.frames(30);
		device.tap(400, 268);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewLevelSelectEpisodeTwo, 5000));
		device.frames(30);

		// "Yes" buys E2S2 for the last 500 fruits; a thank-you message follows, and its button closes it.
		LevelSelectArea bought = area(ViewLevelSelectEpisodeTwo.levelAreas, "E2S2");
		tapArea(device, bought, ViewLevelSelectEpisodeTwo.levelMap.cameraOffset);
		assertTrue(device.until(() -> GameManager.currentView.subViews.size() > 0, 5000));
		DialogBoxView prompt = (DialogBoxView) GameManager.currentView.subViews.get(0);
		device.frames(30);
		device.tap(prompt.buttons[0].owner.centerX, prompt.buttons[0].owner.centerY);
		assertTrue(device.until(() -> GameManager.currentView.subViews.size() > 0 && GameManager.currentView.subViews.get(0) != prompt, 5000));
		ViewMenuTest.answerDialog(device, 0);
		assertEquals("DONE", Storage.getString("E2S2", null));
		assertEquals(0, PlayerBackpack.getFruitCount());
		assertTrue(bought.locked);

		// The back key goes to the episode select too.
		device.back();
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewEpisodeSelect, 5000));
		device.frames(30);
		device.tap(400, 268);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewLevelSelectEpisodeTwo, 5000));
		device.frames(30);

		// The bought E2S2 starts on a tap: ViewGameplay loads with the loading screen and the episode 2 map S2. Pause,
		// quit and "Yes" lead back to the level select.
		tapArea(device, bought, ViewLevelSelectEpisodeTwo.levelMap.cameraOffset);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewGameplay, 5000));
		assertTrue(ViewGameplay.currentScreen instanceof ScreenLoading);
		assertEquals("maps/episodes/episode2/S2/S2.map", LevelInfo.getMapPath());
		assertEquals("E2S2", Storage.getString("LatestUnlockedEpisode2", null));
		ScreenBoosterV2Test.skipBoosterScreen(device);
		device.back();
		assertTrue(device.until(() -> ViewGameplay.currentScreen instanceof ScreenPause, 5000));
		device.frames(30);
		device.tap(580, 285);
		ViewMenuTest.answerDialog(device, 0);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewLevelSelectEpisodeTwo, 10000));
		device.frames(30);

		// E2S1 is free: the gamepad's A on it loads ViewGameplay with the loading screen and the episode 2 map S1.
		padKey(device, KeyEvent.KEYCODE_DPAD_LEFT);
		assertFocusClearOf(((ViewLevelSelectEpisodeTwo) GameManager.currentView).leftButton);
		padKey(device, KeyEvent.KEYCODE_BUTTON_A);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewGameplay, 5000));
		assertTrue(ViewGameplay.currentScreen instanceof ScreenLoading);
		assertEquals("maps/episodes/episode2/S1/S1.map", LevelInfo.getMapPath());
		assertEquals("E2S1", Storage.getString("LatestUnlockedEpisode2", null));
		assertTrue(device.until(() -> ViewGameplay.polygonMap != null && !(ViewGameplay.currentScreen instanceof ScreenLoading), 20000));
		assertNotNull(ViewGameplay.player);

		// S1's door ends the level; leaving the level-clear screen loads S2 in a fresh map, with a player in it.
		Object s1 = ViewGameplay.gameMap;
		ScreenBoosterV2Test.skipBoosterScreen(device);
		ViewGameplayTest.walkRightTo(device, 2400);
		assertTrue(device.until(() -> ViewGameplay.currentScreen instanceof ScreenLevelClear, 10000));
		ViewGameplayTest.leaveLevelClear(device);
		assertTrue(device.until(() -> "maps/episodes/episode2/S2/S2.map".equals(LevelInfo.getMapPath())
				&& ViewGameplay.currentScreen instanceof ScreenBoosterV2, 20000));
		assertNotSame(s1, ViewGameplay.gameMap);
		assertNotNull(ViewGameplay.player);
	}
}
