package com.taltavik.device;

import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.ViewGameplay;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: runs the game on the device stand-in and plays a script of steps, one per line:
 * {@code own PRODUCT} (the billing stand-in reports PRODUCT owned; only before the first other step),
 * {@code frames N}, {@code tap X Y} (800x480, y from the top), {@code key NAME} (an android KEYCODE_ name
 * without the prefix), {@code holdkey NAME N} (held for N frames), {@code hold X Y N} (a finger held N frames), {@code back}. Prints each view and screen the game opens, and what it logs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class DeviceRun {
	private Device device;
	private Object lastView, lastScreen;

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		List<String> steps = Files.readAllLines(Paths.get(System.getProperty("script")));
		for (String line : steps) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			if (w[0].equals("own")) {
				BillingClient.ownForTest(w[1]);
				continue;
			}
			if (device == null) {
				device = new Device().start();
			}
			switch (w[0]) {
				case "frames":
					for (int i = Integer.parseInt(w[1]); i > 0; i--) {
						device.frames(1);
						report();
					}
					break;
				case "tap":
					device.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					break;
				case "key":
					device.key(KeyEvent.keyCodeFromString("KEYCODE_" + w[1]));
					break;
				case "holdkey":
					device.holdKey(KeyEvent.keyCodeFromString("KEYCODE_" + w[1]), Integer.parseInt(w[2]));
					break;
				case "hold":
					device.hold(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Integer.parseInt(w[3]));
					break;
				case "back":
					device.back();
					break;
				default:
					throw new IllegalArgumentException("unknown step: " + line);
			}
			report();
		}
	}

	private void report() {
		if (GameManager.currentView != lastView) {
			lastView = GameManager.currentView;
			System.out.println("[view] " + (lastView == null ? "none" : lastView.getClass().getSimpleName()));
		}
		if (ViewGameplay.currentScreen != lastScreen) {
			lastScreen = ViewGameplay.currentScreen;
			System.out.println("[screen] " + (lastScreen == null ? "none" : lastScreen.getClass().getSimpleName()));
		}
	}
}
