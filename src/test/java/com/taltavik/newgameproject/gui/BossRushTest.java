package com.taltavik.newgameproject.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.ShuffleBag;
import com.taltavik.newgameproject.TreasureAfterBossDeath;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewGameplayTest;
import com.taltavik.newgameproject.enemies.BossDragon;
import com.taltavik.newgameproject.enemies.BossScaar;
import com.taltavik.newgameproject.enemies.DragonBombs;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.player.PlayerStateLand;
import com.taltavik.newgameproject.screens.ScreenBoosterV2Test;
import com.taltavik.newgameproject.screens.ScreenBossRushOver;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.platform.GameGDX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The boss rush from the menu: its button (248,42) sells it for 5000 fruits, then starts it. The rush draws its
 * levels from LevelInfo.sequencePool (here one at a time, in a fixed order): Uraka (W1L6P1), the shark (W2L6P1, under
 * water), Scaar (W3L6P1), the owl (W4L6P1, with its nest), the dino (W5L8P1: a switch at x 200 starts it on its path,
 * it drops dragon bombs; a stone lights one, the action key on it picks it up, thrown back it hurts the dragon), the
 * wizard (W5L9P1) and DarkUraka (S9P2). Their HP is lowered to 1 through the remote keys hp_boss_* (the rush adds 20
 * from the seventh boss on), but the dragon's: it keeps its default 5, and after the thrown bomb each dragon bomb that
 * blows up on it costs one. Each boss is beaten, its bar falls to 0, it leaves a treasure chest, the level clears
 * and the next boss follows; the eighth one beats the player, and the rush ends on its own screen, seven bosses
 * defeated, whose menu button ends the rush.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class BossRushTest {
	/** levelSequence rows 0 to 5, then 6 for S9P2; the eighth draw, Scaar, ends the rush. */
	static final int[] ORDER = {3, 5, 4, 2, 1, 0, 6, 2};
	static final String[] MAPS = {"W1L6P1", "W2L6P1", "W3L6P1", "W4L6P1", "W5L8P1", "W5L9P1", "S9P2"};

	static void press(Device device, int key, int frames) {
		ViewGameplayTest.keyDown(device, key);
		device.frames(frames);
		ViewGameplayTest.keyUp(device, key);
	}

	static boolean beaten(Enemy boss) {
		return boss instanceof BossScaar ? ((BossScaar) boss).health <= 0 : boss.HP <= 0;
	}

	/** Keeps 70 to 200 px from the boss, faces it and throws a stone; jumps (or swims) up to one above. */
	static void stoneStep(Device device, Enemy boss) {
		Player p = ViewGameplay.player;
		float dx = boss.position.x - p.position.x;
		int toward = dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
		boolean high = !Player.inWater && boss.position.y < p.position.y - 150;
		if (Math.abs(dx) > 220) press(device, toward, 6);
		else if (Math.abs(dx) < (high ? 100 : 70)) press(device, dx > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, 5);
		else if (Math.abs(dx) < 70) press(device, dx > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, 5);
		press(device, toward, 0);
		if (Player.inWater) {
			if (boss.position.y < p.position.y - 60) press(device, KeyEvent.KEYCODE_DPAD_UP, 4);
		} else if (high) {
			// A stone thrown at the top of a jump reaches one that flies.
			press(device, KeyEvent.KEYCODE_DPAD_UP, 2);
			device.frames(12);
		}
		press(device, KeyEvent.KEYCODE_DPAD_DOWN, 0);
		device.frames(8);
	}

	/**
	 * The dragon: a stone lights a walking dragon bomb, the action key on the lit bomb picks it up, and it is thrown
	 * from the right end of the dragon's low pass as the dragon flies in.
	 */
	static void dragonStep(Device device, Enemy dragon) {
		Player p = ViewGameplay.player;
		if (PlayerState.carriedObject != null) {
			if (p.position.x < 690) {
				ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_RIGHT);
				device.until(() -> ViewGameplay.player.position.x >= 690, 3000);
				ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_RIGHT);
				press(device, KeyEvent.KEYCODE_DPAD_LEFT, 0);
			}
			float ahead = p.position.x - dragon.position.x;
			if (dragon.position.y >= 280 && ahead > 110 && ahead < 190) press(device, KeyEvent.KEYCODE_DPAD_DOWN, 20);
			device.frames(1);
			return;
		}
		if (!dragon.isAlive && p.position.x < 260) {
			press(device, KeyEvent.KEYCODE_DPAD_RIGHT, 10);
			return;
		}
		DragonBombs bomb = null;
		for (int i = 0; i < ViewGameplay.gameMap.gameObjects.size(); i++) {
			Object o = ViewGameplay.gameMap.gameObjects.get(i);
			if (!(o instanceof DragonBombs) || ((DragonBombs) o).exploded) continue;
			DragonBombs b = (DragonBombs) o;
			// Out from under a falling one.
			if (!b.isOnGround && Math.abs(b.position.x - p.position.x) < 80) {
				press(device, b.position.x > p.position.x ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, 10);
				return;
			}
			if (b.isOnGround && b.position.x > 40 && b.position.x < 760) bomb = b;
		}
		if (bomb == null) {
			device.frames(10);
			return;
		}
		float dx = bomb.position.x - p.position.x;
		int toward = dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
		if (bomb.canPlayerPickup) {
			DragonBombs lit = bomb;
			ViewGameplayTest.keyDown(device, toward);
			device.until(() -> Math.abs(lit.position.x - ViewGameplay.player.position.x) < 12 || !lit.canPlayerPickup, 3000);
			ViewGameplayTest.keyUp(device, toward);
			press(device, KeyEvent.KEYCODE_DPAD_DOWN, 0);
			device.until(() -> PlayerState.carriedObject != null, 1500);
			return;
		}
		if (Math.abs(dx) > 250) press(device, toward, 5);
		else if (Math.abs(dx) < 90) press(device, dx > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, 5);
		press(device, toward, 0);
		press(device, KeyEvent.KEYCODE_DPAD_DOWN, 0);
		device.frames(8);
	}

	/** A dragon bomb blows up on the dragon: it costs one HP. */
	static void bombStep(Device device, Enemy dragon) {
		int hp = dragon.HP;
		DragonBombs bomb = new DragonBombs(dragon.position.x, dragon.position.y, 0);
		ViewGameplay.gameMap.entities.add(bomb);
		ViewGameplay.gameMap.gameObjects.add(bomb);
		assertTrue(device.until(() -> bomb.exploded && !dragon.isHitCooldown, 5000));
		assertEquals(hp - 1, Math.max(dragon.HP, 0));
	}

	static Enemy findBoss() {
		for (int i = 0; i < ViewGameplay.gameMap.gameObjects.size(); i++) {
			Object o = ViewGameplay.gameMap.gameObjects.get(i);
			if (o instanceof Enemy && (o.getClass().getSimpleName().startsWith("Boss") || o.getClass().getSimpleName().equals("DarkOneBoss"))) return (Enemy) o;
		}
		return null;
	}

	@Test
	public void aSubscriberBuysTheRushAndBeatsItsSevenBossesUntilTheRushIsOver() {
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();
		MenuViewsTest.readyMenu(device);
		for (String key : new String[]{"hp_boss_uraka", "hp_boss_dark_uraka", "hp_boss_scaar", "hp_boss_owl", "hp_boss_wizard", "hp_boss_shark"}) {
			Game.remoteConfigValues.put(key, "1");
		}
		Enemy.loadBossHealth();
		// The game's random draws are seeded, so each fight plays out alike from run to run.
		GameGDX.instance.random.setSeed(15);

		// Bought with fruits: the button sells the rush, then starts it.
		PlayerBackpack.addFruits(5000, true, false, "", "");
		device.tap(248, 42);
		ViewMenuTest.answerDialog(device, 0);
		assertTrue(ViewMenu.bossRushUnlocked);
		assertEquals(0, PlayerBackpack.getFruitCount());
		LevelInfo.sequencePool = new ShuffleBag(new Integer[]{ORDER[0]});
		device.tap(248, 42);
		ViewMenuTest.answerDialog(device, 0);

		for (int i = 0; i < 7; i++) {
			ScreenBoosterV2Test.skipBoosterScreen(device);
			assertTrue(device.until(() -> !(ViewGameplay.player.stateMachine.current instanceof PlayerStateLand), 5000));
			assertTrue(LevelInfo.sequenceActive);
			assertTrue(LevelInfo.getMapPath(), LevelInfo.getMapPath().contains(MAPS[ORDER[i]]));
			Enemy boss = findBoss();
			assertNotNull(boss);
			if (boss instanceof BossDragon) assertEquals(5, boss.maxHP);
			LevelInfo.sequencePool = new ShuffleBag(new Integer[]{ORDER[i + 1]});
			// Each fight is fought at full health, as after a heal: the bosses' attacks are drawn at random, and the
			// fights themselves are not what this test checks.
			for (int step = 0; step < 1500 && !beaten(boss); step++) {
				if (ViewGameplay.player.HP <= 0) break;
				ViewGameplay.player.HP = Constants.HEAL_AMOUNT;
				if (boss instanceof BossDragon && boss.HP < 5) bombStep(device, boss);
				else if (boss instanceof BossDragon) dragonStep(device, boss);
				else stoneStep(device, boss);
			}
			assertTrue(boss.getClass().getSimpleName(), beaten(boss));
			assertTrue(device.until(() -> HUDManager.bossHealthBar != null && HUDManager.bossHealthBar.scale == 0, 2000));
			// A rush boss leaves a treasure chest, one of the twelve, that flies to the player.
			assertTrue(device.until(() -> ViewGameplayTest.find(TreasureAfterBossDeath.class) != null, 20000));
			String treasure = ViewGameplayTest.find(TreasureAfterBossDeath.class).animation.spineSkeleton.getCurrentAnimationName();
			assertTrue(treasure, treasure.startsWith("treasure_"));
			// The level clears (its panel moves on by itself in a rush) and the next level of the rush loads.
			final int cleared = i + 1;
			assertTrue(device.until(() -> LevelInfo.sequenceCount == cleared, 30000));
			assertTrue(device.until(() -> ViewGameplay.currentScreen instanceof ScreenLoading, 10000));
			assertEquals(i + 1, LevelInfo.sequenceCount);
		}

		// The eighth boss has 20 HP more; standing still, the player is beaten, and the rush is over: its own screen
		// counts the seven bosses, and its menu button (500,303) ends the rush.
		ScreenBoosterV2Test.skipBoosterScreen(device);
		assertTrue(device.until(() -> ViewGameplay.currentScreen instanceof ScreenBossRushOver, 60000));
		assertEquals(7, LevelInfo.sequenceCount);
		device.frames(60);
		device.tap(500, 303);
		assertTrue(device.until(() -> GameManager.currentView instanceof ViewMenu, 20000));
		assertFalse(LevelInfo.sequenceActive);
	}
}
