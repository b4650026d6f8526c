package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.newgameproject.platforms.PlatformDescending;
import com.taltavik.newgameproject.platforms.PlatformPathFollowing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Episode 2, level 8 (map S8, the jungle of platforms): the player walks into the toggle switch at 280, which starts
 * the path platform it names; then jumps from the edge of the pit at 820 onto the descending platform, which sinks and
 * carries the player down with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class SwitchTest {

	@Test
	public void aSwitchStartsThePlatformItNamesAndAPlatformCarriesThePlayer() {
		Device device = ViewGameplayTest.startLevel(2, () -> LevelInfo.setLevelByNumber(8, 0, 2, null));
		PlatformPathFollowing pathPlatform = ViewGameplayTest.find(PlatformPathFollowing.class);
		Switch toggle = ViewGameplayTest.find(Switch.class);
		assertNotNull(pathPlatform);
		assertEquals(0f, pathPlatform.movementSpeed, 0f);
		assertEquals(450f, pathPlatform.position.x, 1f);

		// Touching the switch turns it on: its rule sets the platform's speed, and the platform moves along its path.
		ViewGameplayTest.walkRightTo(device, 285);
		assertTrue(device.until(() -> toggle.isActivated(), 2000));
		assertEquals(2f, pathPlatform.movementSpeed, 0f);
		assertTrue(device.until(() -> pathPlatform.position.x > 500, 3000));

		// A jump from the pit's edge lands on the descending platform, which sinks only while it carries the player.
		PlatformDescending descending = ViewGameplayTest.find(PlatformDescending.class);
		float restY = descending.position.y;
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(device.until(() -> ViewGameplay.player.position.x >= 770, 10000));
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_UP);
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_UP);
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(device.until(() -> descending.position.y > restY, 5000));
		float platformY = descending.position.y;
		float playerY = ViewGameplay.player.position.y;
		device.frames(20);
		assertTrue(descending.position.y > platformY + 10);
		assertEquals(descending.position.y - platformY, ViewGameplay.player.position.y - playerY, 3f);

		// A reset puts the path platform back at its start and moves what rests on it (here the switch) by the same jump.
		pathPlatform.position.y -= 40;
		device.frames(1);
		pathPlatform.addChild(toggle);
		float toggleY = toggle.position.y, pathY = pathPlatform.position.y;
		pathPlatform.reset();
		assertEquals(pathPlatform.position.y - pathY, toggle.position.y - toggleY, 1f);
	}

	@Test
	public void aNewBoxStartsWithTheBoundsItsUpdatesGiveIt() {
		ViewGameplayTest.startLevel(2, () -> LevelInfo.setLevelByNumber(8, 0, 2, null));
		ThrowableBox box = new ThrowableBox(500, 300);
		float width = box.collision.getWidth(), height = box.collision.getHeight();
		box.collision.updateBounds();
		assertEquals(box.collision.getWidth(), width, 0f);
		assertEquals(box.collision.getHeight(), height, 0f);
	}
}
