package com.taltavik.newgameproject.enemies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewGameplayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Episode 2, level 4 (map S4, a castle: the player at x 120, a chaser waiting at 300 on its path to 1700, its switch
 * at 640). Past the switch the chaser sets off behind the player, faster than its own speed while he is far ahead;
 * it catches him, its touch costs him a life point, and it halts for its cooldown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class ChasingEnemyTest {

	@Test
	public void theChaserSetsOffAtItsSwitchAndHurtsThePlayerItCatches() {
		Device device = ViewGameplayTest.startLevel(2, () -> LevelInfo.setLevelByNumber(4, 0, 2, null));
		ChasingEnemy chaser = ViewGameplayTest.find(ChasingEnemy.class);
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
	}
}
