package com.taltavik.newgameproject.enemies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GridCell;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewGameplayTest;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.PlayerStateDance;
import com.taltavik.newgameproject.screens.ScreenBoosterV2Test;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.platform.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The first boss of episode 1, Uraka (level 1-6, map W1L6P1: the player starts at x 120, Uraka stands at 560, an
 * object spawner drops ladybugs and snails). Its HP comes from the remote key hp_boss_uraka (20 by default); its
 * bar drops with every stone; walking into it costs the player a life point; at 0 HP it dies, turns into a baby, the
 * player dances and the level is cleared, unlocking world 2; its next button leads on to level 2-1 (map W2L1P1), which
 * is played.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class BossUrakaTest {

	/**
	 * The player faces the boss (a short press toward it, a few steps when it is out of a stone's reach) and presses
	 * the shoot key (down), until the boss's HP is 0 or 200 stones are thrown. Each stone that lands is checked against
	 * the health bar. The player's HP is kept at what it was at the start: the boss's attacks are drawn at random, and
	 * what they take is not what is checked here.
	 */
	public static void stoneUntilDown(Device device, Enemy boss) {
		int playerHp = ViewGameplay.player.HP;
		for (int stone = 0; boss.HP > 0 && stone < 200; stone++) {
			ViewGameplay.player.HP = Math.max(ViewGameplay.player.HP, playerHp);
			float distance = boss.position.x - ViewGameplay.player.position.x;
			int toward = distance > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
			ViewGameplayTest.keyDown(device, toward);
			device.frames(Math.abs(distance) > 200 ? 10 : 0);
			ViewGameplayTest.keyUp(device, toward);
			int hp = boss.HP;
			ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_DOWN);
			ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_DOWN);
			if (device.until(() -> boss.HP < hp, 700) && boss.HP > 0) {
				device.frames(1);
				assertEquals((float) boss.HP / boss.maxHP, HUDManager.bossHealthBar.scale, 0.001f);
			}
		}
	}

	@Test
	public void urakaTakesStonesUntilItDiesAndTheLevelIsCleared() {
		Device device = ViewGameplayTest.startLevel(1, () -> LevelInfo.setLevel(1, 6, 1));
		assertEquals("URAKA BOSS", LevelInfo.getLevelName());
		assertTrue(LevelInfo.isBoss());

		BossUraka uraka = ViewGameplayTest.find(BossUraka.class);
		assertNotNull(uraka);
		assertEquals(Integer.parseInt(Game.getRemoteString("hp_boss_uraka")), uraka.maxHP);
		assertEquals(uraka.maxHP, uraka.HP);
		assertTrue(device.until(() -> HUDManager.bossHealthBar != null, 5000));

		// Walking into the boss hurts the player.
		int playerHp = ViewGameplay.player.HP;
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(device.until(() -> ViewGameplay.player.HP < playerHp, 10000));
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		// The fight goes on with the HP the level started with: only the stones that land hurt the boss, and the time
		// that takes gives its rises and slaps the chance to take more than the points left after that walk.
		ViewGameplay.player.HP = playerHp;

		// The shoot key throws stones: each one that lands takes HP and shrinks the bar.
		stoneUntilDown(device, uraka);
		assertEquals(0, uraka.HP);
		// The stones the level has removed are filed in no grid cell any more, so they hit nothing again.
		for (GridCell cell : ViewGameplay.gameMap.cellGrid.cells) {
			Entity[] filed = new Entity[cell.getRegisteredObjects().size()];
			cell.getRegisteredObjects().copyTo(filed);
			for (Entity entity : filed) assertFalse(ViewGameplay.gameMap.removedObjects.contains(entity));
		}
		assertEquals(BossUraka.Mode.DIE, uraka.mode);
		assertTrue(device.until(() -> uraka.mode == BossUraka.Mode.BABY, 5000));
		assertTrue(device.until(() -> ViewGameplay.player.stateMachine.current instanceof PlayerStateDance, 10000));
		assertTrue(device.until(() -> ViewGameplay.currentScreen instanceof ScreenLevelClear, 10000));
		assertEquals("W2L1P1", Storage.getString("LatestUnlocked", null));

		// Next goes on to world 2: level 2-1 loads, and walking right takes its three bananas.
		ViewGameplayTest.leaveLevelClear(device);
		assertTrue(device.until(() -> "2-1".equals(LevelInfo.getLevelName()) && ViewGameplay.currentScreen instanceof ScreenLoading, 20000));
		assertTrue(LevelInfo.getMapPath().contains("W2L1P1"));
		ScreenBoosterV2Test.skipBoosterScreen(device);
		ViewGameplayTest.walkRightTo(device, 600);
		assertEquals(3, PlayerBackpack.totalCollectedFruits);
	}
}
