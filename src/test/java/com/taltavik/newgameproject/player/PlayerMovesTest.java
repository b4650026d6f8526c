package com.taltavik.newgameproject.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PickUpsTest;
import com.taltavik.newgameproject.RewardPickup;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewGameplayTest;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.newgameproject.hud.HUDContainerGlide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Level 1-4 (map W1L4P1) after the store sold a longer glide, the carpet parachute and pet health: the glide leaf
 * (4800) lets the player glide on a third jump, under the carpet, as long as the bought glide lasts; a tyre (5300) and a
 * bouncy cloud (5800) throw a player falling on them high; a breaking cloud (6000) carries the player, then gives way;
 * the rope (6250) swings the player and lets go at a jump; the path cannon (6550) launches the player along its path to
 * 7050; the bullian (7250) is ridden with the bought health.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class PlayerMovesTest {

	/** Small presses toward x until the player stands still within 20 px of it. */
	static void standAt(Device device, float x) {
		for (int i = 0; i < 30 && !(Math.abs(ViewGameplay.player.position.x - x) < 20 && Math.abs(ViewGameplay.player.velocity.x) < 0.1f); i++) {
			float distance = x - ViewGameplay.player.position.x;
			int key = distance > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
			ViewGameplayTest.keyDown(device, key);
			device.frames((int) Math.max(0, Math.min(40, Math.abs(distance) / 10 - 1)));
			ViewGameplayTest.keyUp(device, key);
			device.until(() -> Math.abs(ViewGameplay.player.velocity.x) < 0.1f, 3000);
		}
		assertEquals(x, ViewGameplay.player.position.x, 20);
	}

	/** A jump (up held for the given frames); returns the fastest rise seen until the player is back on the ground. */
	static float jump(Device device, int frames) {
		float fastest = 0;
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_UP);
		for (int i = 0; i < frames; i++) {
			device.frames(1);
			fastest = Math.min(fastest, ViewGameplay.player.velocity.y);
		}
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_UP);
		for (int i = 0; i < 300 && !(ViewGameplay.player.isOnGround && i > 5); i++) {
			device.frames(1);
			fastest = Math.min(fastest, ViewGameplay.player.velocity.y);
		}
		return fastest;
	}

	@Test
	public void theBoughtGlideCarpetAndPetHealthActAndSpringsSwingAndCannonMoveThePlayer() {
		int[] bought = new int[2];
		Device device = ViewGameplayTest.startLevel(1, () -> {
			LevelInfo.setLevel(1, 4, 1);
			bought[0] = HUDContainerGlide.maxGlide + 1000;
			bought[1] = Constants.bullianHP + 1;
			ConfirmationPopup.fulfillPurchase(5, false);
			ConfirmationPopup.fulfillPurchase(29, false);
			ConfirmationPopup.fulfillPurchase(13, false);
		});
		assertEquals(bought[0], HUDContainerGlide.maxGlide);

		// The glide leaf: a third jump in the air glides, under the carpet, on the bought glide energy.
		ViewGameplayTest.walkRightTo(device, 4600);
		PickUpsTest.openAndTake(device, (RewardPickup) PickUpsTest.named("glideleaf_1"));
		assertTrue(Player.airJumpEnabled);
		device.until(() -> Math.abs(ViewGameplay.player.velocity.x) < 0.1f, 3000);
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_UP);
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_UP);
		device.frames(8);
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_UP);
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_UP);
		device.frames(8);
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(device.until(() -> ViewGameplay.player.stateMachine.current instanceof PlayerStateGlide, 2000));
		assertTrue(HUDContainerGlide.glideEnergy > bought[0] - 1000);
		assertEquals("carpet", ViewGameplay.player.animation.spineSkeleton.skeleton.findSlot("_glideleaf2").getAttachment().getName());
		assertTrue(device.until(() -> ViewGameplay.player.isOnGround, 5000));
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(HUDContainerGlide.glideEnergy < bought[0]);
		assertTrue(!(ViewGameplay.player.stateMachine.current instanceof PlayerStateGlide));

		// A plain jump rises at 12 at most; falling onto the tyre or the bouncy cloud throws the player up at 16.
		standAt(device, 5180);
		assertTrue(jump(device, 10) > -13);
		standAt(device, 5300);
		assertTrue(jump(device, 10) < -15);
		standAt(device, 5800);
		assertTrue(jump(device, 10) < -15);

		// The breaking cloud holds the player a moment, then gives way.
		standAt(device, 6000);
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_UP);
		device.frames(10);
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(device.until(() -> ViewGameplay.player.isOnGround && ViewGameplay.player.position.y < 350, 3000));
		assertTrue(device.until(() -> ViewGameplay.player.isOnGround && ViewGameplay.player.position.y + ViewGameplay.player.collision.getHeight() / 2 == 400, 3000));

		// The rope: a jump into it hangs the player on it, it swings the player to and fro, a jump lets go.
		standAt(device, 6220);
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(device.until(() -> ViewGameplay.player.stateMachine.current instanceof PlayerStateSwing, 2000));
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_UP);
		float left = ViewGameplay.player.position.x, right = left;
		for (int i = 0; i < 120; i++) {
			device.frames(1);
			left = Math.min(left, ViewGameplay.player.position.x);
			right = Math.max(right, ViewGameplay.player.position.x);
		}
		assertTrue(right - left > 100);
		assertTrue(ViewGameplay.player.position.y < 360);
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_UP);
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(device.until(() -> ViewGameplay.player.stateMachine.current instanceof PlayerStateJumpFromSwing, 1000));
		assertTrue(device.until(() -> ViewGameplay.player.isOnGround || ViewGameplay.player.stateMachine.isInCannonState(), 5000));

		// The path cannon takes the player in, fires and carries the player along its path to the ground at 7050.
		int toCannon = ViewGameplay.player.position.x < 6580 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
		ViewGameplayTest.keyDown(device, toCannon);
		assertTrue(device.until(() -> ViewGameplay.player.stateMachine.isInCannonState(), 5000));
		ViewGameplayTest.keyUp(device, toCannon);
		assertTrue(device.until(() -> ViewGameplay.player.stateMachine.current instanceof PlayerStateCannonShootPath, 5000));
		assertTrue(device.until(() -> ViewGameplay.player.position.y < 250, 2000));
		assertTrue(device.until(() -> ViewGameplay.player.isOnGround, 5000));
		assertEquals(7050, ViewGameplay.player.position.x, 30);

		// The bullian: the player rides it with the health the store sold.
		PickUpsTest.openAndTake(device, (RewardPickup) PickUpsTest.named("bullian_1"));
		assertTrue(device.until(() -> ViewGameplay.player instanceof BullianPlayer, 2000));
		assertTrue(Player.isRideActive);
		assertEquals(bought[1], ViewGameplay.player.HP);
	}

	/** The path cannon's launch sound plays on while the player flies its path (the fly animation). */
	@Test
	public void thePathCannonsLaunchSoundLastsIntoTheFlight() {
		Device device = ViewGameplayTest.startLevel(1, () -> LevelInfo.setLevel(1, 4, 1));
		ViewGameplay.player.position.x = 6450;
		ViewGameplay.player.position.y -= 20;
		assertTrue(device.until(() -> ViewGameplay.player.isOnGround, 2000));
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(device.until(() -> ViewGameplay.player.stateMachine.isInCannonState(), 5000));
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(device.until(() -> ViewGameplay.player.stateMachine.current instanceof PlayerStateCannonShootPath, 5000));
		assertTrue(device.until(() -> SoundManager.isSoundPlaying(Constants.SOUND_CANNON_SHOOT), 1000));
		device.frames(10);
		assertTrue(SoundManager.isSoundPlaying(Constants.SOUND_CANNON_SHOOT));
	}
}
