package com.taltavik.newgameproject.enemies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewGameplayTest;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.PlayerStateDance;
import com.taltavik.newgameproject.screens.ScreenLevelClear;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Episode 2's last level, S9P2 (the player at x 120, DarkUraka at 560): the DarkUraka boss with its own skeleton (the
 * loader's common uraka group must not replace it), HP from hp_boss_dark_uraka; its attacks follow one another
 * until it rises onto the player, who loses HP; stones take it to 0, it dies and the level is cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class DarkOneBossTest {

	@Test
	public void darkUrakaHurtsThePlayerAndIsBeatenWithStones() {
		Device device = ViewGameplayTest.startLevel(2, () -> LevelInfo.setLevelByNumber(9, 2, 2, null));
		assertEquals("DarkUraka BOSS", LevelInfo.getLevelName());
		assertTrue(LevelInfo.isBoss());

		DarkOneBoss dark = ViewGameplayTest.find(DarkOneBoss.class);
		assertNotNull(dark);
		assertEquals(Integer.parseInt(Game.getRemoteString("hp_boss_dark_uraka")), dark.maxHP);
		// Its own skeleton: only DarkUraka's has the recover animation its death plays.
		assertNotNull(dark.animation.spineSkeleton.skeleton.getData().findAnimation("recover"));

		// A spike-ball charge begun left of the view's centre heads right, toward it.
		float x = dark.position.x = ViewGameplay.gameMap.cameraOffset.x + 200;
		dark.setMode(BossUraka.Mode.ATTACK_THROW_SPIKE_BALL);
		device.frames(10);
		assertTrue(dark.position.x > x + 10);

		// Standing still, the player is reached by the rise onto the player: the boss's shuffle bag draws each of its
		// attacks once a round, and each charge, rootator and dance ends back in idle for the next draw.
		int playerHp = ViewGameplay.player.HP;
		for (int frame = 0; frame < 4000 && ViewGameplay.player.HP == playerHp; frame++) device.frames(1);
		assertTrue(ViewGameplay.player.HP < playerHp);

		BossUrakaTest.stoneUntilDown(device, dark);
		assertEquals(0, dark.HP);
		device.frames(1);
		assertEquals(0f, HUDManager.bossHealthBar.scale, 0f);
		assertTrue(device.until(() -> ViewGameplay.player.stateMachine.current instanceof PlayerStateDance, 10000));
		assertTrue(device.until(() -> ViewGameplay.currentScreen instanceof ScreenLevelClear, 10000));
	}
}
