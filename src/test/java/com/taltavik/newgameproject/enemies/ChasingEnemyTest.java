package com.taltavik.newgameproject.enemies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.Switch;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewGameplayTest;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.screens.ScreenPlayerDie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Episode 2, level 4 (map S4, a castle: the player at x 120, a chaser waiting at 300 on its path to 1700, its switch
 * at 640). Past the switch the chaser sets off behind the player, faster than its own speed while he is far ahead;
 * it catches him, its touch costs him a life point, and it halts for its cooldown. A life lost to it puts it and its
 * switch back; a player past its path's end meets it on the path, no faster than it chased him.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class ChasingEnemyTest {

	@Test
	public void theChaserSetsOffAtItsSwitchAndHurtsThePlayerItCatches() {
		Device device = ViewGameplayTest.startLevel(2, () -> LevelInfo.setLevelByNumber(4, 0, 2, null));
		Player.lives = 2;
		ChasingEnemy chaser = ViewGameplayTest.find(ChasingEnemy.class);
		Switch trigger = ViewGameplayTest.find(Switch.class);
		assertNotNull(chaser);
		assertNotNull(chaser.path);
		float speed = chaser.baseSpeed;
		int hp = ViewGameplay.player.HP;

		// Before the switch it waits at its start; past it, it comes on behind the player, faster than its own speed.
		ViewGameplayTest.walkRightTo(device, 500);
		assertEquals(300f, chaser.position.x, 1f);
		ViewGameplayTest.walkRightTo(device, 900);
		assertTrue(chaser.isAlive);
		assertTrue(device.until(() -> chaser.movementSpeed > speed + 0.5f, 5000));

		// It catches the standing player: a life point lost, and it halts for its cooldown.
		assertTrue(device.until(() -> ViewGameplay.player.HP < hp, 10000));
		assertTrue(chaser.hitPlayer);
		float x = chaser.position.x;
		device.frames(30);
		assertEquals(x, chaser.position.x, 10f);
		assertEquals(372f, chaser.position.y, 1f);

		// Standing, he loses the life to it: when he is back, it waits hidden at its start with the switch off, and
		// the switch sets it off behind him again.
		assertTrue(device.until(() -> ViewGameplay.currentScreen instanceof ScreenPlayerDie, 20000));
		assertTrue(device.until(() -> ViewGameplay.currentScreen == null, 10000));
		assertTrue(chaser.deactivated);
		assertEquals(300f, chaser.position.x, 1f);
		assertFalse(trigger.activated);
		ViewGameplayTest.walkRightTo(device, 900);
		assertTrue(trigger.activated);
		assertTrue(device.until(() -> chaser.position.x > 400, 10000));
	}

	@Test
	public void aPlayerPastThePathsEndMeetsTheChaserOnItsPathNoFasterThanItChased() {
		Device device = ViewGameplayTest.startLevel(2, () -> LevelInfo.setLevelByNumber(4, 0, 2, null));
		ChasingEnemy chaser = ViewGameplayTest.find(ChasingEnemy.class);
		float[] chased = {0}, met = {0};

		// Chased past the path's end (1700), he stands there a while, then walks back into it.
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(device.until(() -> (chased[0] = Math.max(chased[0], chaser.movementSpeed)) > 0 && ViewGameplay.player.position.x > 1750, 10000));
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		device.frames(300);
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(device.until(() -> (met[0] = Math.max(met[0], chaser.movementSpeed)) > 0 && chaser.hitPlayer, 10000));
		assertTrue(chaser.position.x >= 300 && chaser.position.x <= 1700);
		assertTrue(met[0] <= chased[0]);
	}
}
