package com.taltavik.newgameproject.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.newgameproject.Checkpoint;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Fruit;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ThrowableObject;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewGameplayTest;
import com.taltavik.newgameproject.gui.ViewMenuTest;
import com.taltavik.newgameproject.screens.ScreenBoosterV2Test;
import com.taltavik.newgameproject.screens.ScreenGameOver;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.screens.ScreenPlayerDie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Level 1-1 has a pit at x 1500-1580 behind the checkpoint at 1300. A fall into it costs a life: with lives left the
 * player starts again at the checkpoint, with none left the game is over. Back pauses and resumes play; the pause
 * screen's restart plays the level again from its start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class PlayerStateDieTest {

	static void walkIntoThePit(Device device) {
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(device.until(() -> ViewGameplay.currentScreen instanceof ScreenPlayerDie, 10000));
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_RIGHT);
	}

	@Test
	public void aFallCostsALifeAndRestartsAtTheCheckpointUntilNoneAreLeft() {
		BillingClient.ownForTest("weekly_ja2");
		Device device = new Device().start();
		ViewGameplayTest.startLevelOne(device);
		// A new player starts with the lives the game gives (the store takes back nothing never bought); two of
		// them keep the run short.
		assertEquals(PlayerProfile.getLives(), Player.lives);
		assertTrue(Player.lives >= 2);
		Player.lives = 2;
		int firstLifeHp = ViewGameplay.player.HP;
		// A switch's posX rule keeps its target alive while the level runs; here the first banana, which the walk takes.
		Fruit banana = (Fruit) LevelMap.namedObjects.get("FruitBanana_1");
		banana.keepAlive = true;

		// Past the checkpoint and into the pit: one life goes, the die screen hands on to the retry, and the
		// player stands again at the checkpoint; the banana taken on the way, kept alive, is back.
		walkIntoThePit(device);
		assertEquals(1, Player.lives);
		assertTrue(banana.isDisabled);
		assertTrue(device.until(() -> ViewGameplay.currentScreen == null, 10000));
		assertFalse(banana.isDisabled);
		Player player = ViewGameplay.player;
		assertTrue(!(player.stateMachine.current instanceof PlayerStateDie));
		assertTrue(Checkpoint.checkpointX > 1200 && Checkpoint.checkpointX < 1500);
		assertEquals(Checkpoint.checkpointX, player.position.x, 1f);
		assertEquals(400f, player.position.y + player.collision.getHeight() / 2, 1f);
		// The new life starts with the HP the first one did.
		assertEquals(firstLifeHp, player.HP);
		// The shoot key still throws a stone after the respawn.
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_DOWN);
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_DOWN);
		assertNotNull(ViewGameplayTest.find(ThrowableObject.class));

		// Back pauses: the player does not move while the pause screen is up; back again resumes.
		device.back();
		assertTrue(device.until(() -> ViewGameplay.currentScreen instanceof ScreenPause, 5000));
		float x = player.position.x;
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		device.frames(30);
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(x, player.position.x, 0f);
		device.back();
		assertTrue(device.until(() -> ViewGameplay.currentScreen == null, 5000));

		// Pause, restart, "No": nothing restarts and the lost life stays lost. Restart again, "Yes": level 1-1 is
		// played again from its start, with the lives a restart gives.
		device.back();
		assertTrue(device.until(() -> ViewGameplay.currentScreen instanceof ScreenPause, 5000));
		device.frames(30);
		device.tap(220, 285);
		ViewMenuTest.answerDialog(device, 1);
		assertEquals(1, Player.lives);
		device.frames(30);
		device.tap(220, 285);
		ViewMenuTest.answerDialog(device, 0);
		ScreenBoosterV2Test.skipBoosterScreen(device);
		assertEquals("1-1", LevelInfo.getLevelName());
		assertEquals(120f, ViewGameplay.player.position.x, 1f);
		assertEquals(Constants.startingLives, Player.lives);

		// The last life: the next fall ends the game.
		Player.lives = 1;
		walkIntoThePit(device);
		assertEquals(0, Player.lives);
		assertTrue(device.until(() -> ViewGameplay.currentScreen instanceof ScreenGameOver, 10000));
	}
}
