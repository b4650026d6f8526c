package com.taltavik.newgameproject.enemies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewGameplayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Episode 2, level 6 (map S6: a turret facing left at x 800, a bomb-throwing penguin at 1200, then a snow man,
 * piracle, porcupine, flower turret, torto king, webster, Romi, snake and vuldemon). The turret's spikes leave its
 * muzzle and fly at the player standing before it; nearer the penguin, it throws a bomb from its hand that lands by the
 * player, and the blast costs the player its life points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class EnemyIceLevelTest {

	@Test
	public void theTurretShootsSpikesAndThePenguinsBombHurtsThePlayer() {
		Device device = ViewGameplayTest.startLevel(2, () -> LevelInfo.setLevelByNumber(6, 0, 2, null));
		EnemyTurret turret = ViewGameplayTest.find(EnemyTurret.class);
		EnemyPenguin penguin = ViewGameplayTest.find(EnemyPenguin.class);
		assertNotNull(turret);
		assertNotNull(penguin);

		// With the player standing at 450, a spike starts at the turret's muzzle, 25 px ahead of it, and flies left
		// toward him.
		ViewGameplayTest.walkRightTo(device, 450);
		EnemySpike[] fired = new EnemySpike[1];
		assertTrue(device.until(() -> {
			for (Object o : ViewGameplay.gameMap.gameObjects.toArray())
				if (o instanceof EnemySpike && ((EnemySpike) o).position.x > turret.position.x - 35) fired[0] = (EnemySpike) o;
			return fired[0] != null;
		}, 10000));
		EnemySpike spike = fired[0];
		assertEquals(turret.position.x - 25, spike.position.x, 10);
		float x = spike.position.x;
		device.frames(10);
		assertTrue(spike.position.x < x - 20);

		// Within 400 of the penguin the bomb leaves its hand; it lands by the player and its blast takes 3 life points.
		ViewGameplayTest.walkRightTo(device, 850);
		assertTrue(device.until(() -> ViewGameplayTest.find(ThrowableEnemyBomb.class) != null, 5000));
		assertEquals(penguin.position.x, ViewGameplayTest.find(ThrowableEnemyBomb.class).position.x, 40);

		// An exploding thrown bomb that touches a walking bomb (ID 235, not a thrown bomb) does not try to chain it
		// as a thrown bomb.
		BitmapCacher.loadBombs();
		ThrowableEnemyBomb blast = new ThrowableEnemyBomb(penguin.position.x + 3000, 0, penguin.position.x + 3000, 0, 1, 0);
		blast.exploding = true;
		blast.onCollision(new Bombs(penguin.position.x + 3000, 0, 0));

		// Meanwhile the penguin's bomb blasts take the player's life points.
		assertTrue(device.until(() -> ViewGameplay.player.HP <= 0, 10000));
	}

	@Test
	public void aPlayerBeyondThePenguinsRangeIsThrownAtFromHisSide() {
		ViewGameplayTest.startLevel(2, () -> LevelInfo.setLevelByNumber(6, 0, 2, null));
		EnemyPenguin penguin = ViewGameplayTest.find(EnemyPenguin.class);

		// The player stands 600 left of the penguin as it throws: the target is kept 400 from it, on his side.
		ViewGameplay.player.position.x = penguin.position.x - 600;
		penguin.facePlayer();
		penguin.animationEvent(1, 0, null);
		assertEquals(penguin.position.x - 400, penguin.throwTarget.x, 1);
	}
}
