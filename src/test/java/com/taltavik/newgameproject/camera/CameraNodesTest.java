package com.taltavik.newgameproject.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.backends.android.ShadowAndroidGraphics;
import com.taltavik.device.Device;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.AnimatedTutorialPanel;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.CameraTargetObject;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.ViewGameplayTest;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.screens.ScreenPlayerDie;
import com.taltavik.platform.DictionaryKeyValue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Episode 2, level 9 (map S9, castle) played from its start at x 120: the tutorial panel at 2400 stops play and shows
 * its scene until a key dismisses it; a fall into the pit at 2900-2980 brings the player back to the checkpoint at
 * 2650, where the camera attractor takes the view along its path (2700 to 3400) and then hands it back; the node at
 * 3600-4300 holds the view still while the player walks on; the teleport node at 4300 moves the player to 5000 and the
 * view to its rect at 4700, where the next node follows the player again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, qualifiers = Device.SCREEN)
public class CameraNodesTest {

	static void walkRightUntil(Device device, java.util.function.BooleanSupplier done) {
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(device.until(done, 20000));
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_RIGHT);
	}

	/** The right key held, a jump at 2840 over the pit, on until x. */
	static void jumpThePitTo(Device device, Player player, float x) {
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(device.until(() -> player.position.x >= 2840, 5000));
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_UP);
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(device.until(() -> player.position.x >= x, 10000));
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_RIGHT);
	}

	@Test
	public void thePanelShowsAndHidesAndTheAttractorLockAndTeleportMoveTheView() {
		Device device = ViewGameplayTest.startLevel(2, () -> LevelInfo.setLevelByNumber(9, 0, 2, null));
		Player.lives = 2;
		Player player = ViewGameplay.player;

		// The panel: walking into it stops play and shows it; its scene plays once, then waits for a key.
		AnimatedTutorialPanel panel = ViewGameplayTest.find(AnimatedTutorialPanel.class);
		assertTrue(panel.isIdle);
		walkRightUntil(device, () -> AnimatedTutorialPanel.tutorialRunning);
		assertTrue(Player.inTutorial);
		assertFalse(panel.isIdle);
		assertTrue(device.until(() -> panel.scene.playerDismissStarted, 5000));
		assertFalse(panel.scene.isFinished());
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_UP);
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(device.until(() -> panel.isIdle && !Player.inTutorial, 5000));

		// Into the pit: a life goes, the player stands again at the checkpoint, and the attractor takes the view along
		// its path, past the pit, then gives it back to the player.
		walkRightUntil(device, () -> ViewGameplay.currentScreen instanceof ScreenPlayerDie);
		assertTrue(device.until(() -> ViewGameplay.currentScreen == null, 10000));
		assertEquals(1, Player.lives);
		assertEquals(2650f, player.position.x, 50f);
		assertTrue(CameraController.getTarget() instanceof CameraTargetObject);
		assertTrue(device.until(() -> CameraController.getViewCenterX() > 3200, 10000));
		assertTrue(device.until(() -> CameraController.getTarget() == player, 20000));
		assertTrue(device.until(() -> Math.abs(CameraController.getViewCenterX() - player.position.x) < 100, 5000));

		// Over the pit and on into the lock node: once its view is reached the view stays while the player walks.
		jumpThePitTo(device, player, 3700);
		assertEquals("lockCamNode", CameraController.getCurrentNode().nodeName);
		device.frames(200);
		float left = CameraController.getViewLeft();
		assertEquals(3600f, left, 30f);
		walkRightUntil(device, () -> player.position.x >= 4200);
		assertEquals(left, CameraController.getViewLeft(), 1f);

		// The teleport node: the screen closes in its transition, which paints without an error and leaves its image
		// loaded for the next; the player is put at 5000 and the view at the node's rect; the node entered by the view
		// there follows the player again.
		PrintStream stderr = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		walkRightUntil(device, () -> CameraController.getCurrentNode() instanceof TeleportNode);
		assertNotNull(((TeleportNode) CameraController.getCurrentNode()).rotateAnim.bitmap);
		assertTrue(device.until(() -> "afterTeleportCamNode".equals(CameraController.getCurrentNode().nodeName), 10000));
		System.setErr(stderr);
		assertEquals("", log.toString());
		assertTrue(BitmapCacher.rotateAnimBitmap.texture.getTextureObjectHandle() != 0);
		assertEquals(5000f, player.position.x, 1f);
		assertEquals(400f, player.position.y + player.collision.getHeight() / 2, 1f);
		assertTrue(CameraController.getViewLeft() > 4500);
		walkRightUntil(device, () -> player.position.x >= 5300);
		assertTrue(device.until(() -> Math.abs(CameraController.getViewCenterX() - player.position.x) < 200, 5000));
	}

	@Test
	public void aPlayerWhoWalksOnWhileTheAttractorReturnsIsTeleportedWithoutAnError() {
		Device device = ViewGameplayTest.startLevel(2, () -> LevelInfo.setLevelByNumber(9, 0, 2, null));
		Player.lives = 2;
		Player player = ViewGameplay.player;
		walkRightUntil(device, () -> AnimatedTutorialPanel.tutorialRunning);
		AnimatedTutorialPanel panel = ViewGameplayTest.find(AnimatedTutorialPanel.class);
		assertTrue(device.until(() -> panel.scene.playerDismissStarted, 5000));
		ViewGameplayTest.keyDown(device, KeyEvent.KEYCODE_DPAD_UP);
		ViewGameplayTest.keyUp(device, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(device.until(() -> panel.isIdle && !Player.inTutorial, 5000));
		walkRightUntil(device, () -> ViewGameplay.currentScreen instanceof ScreenPlayerDie);
		assertTrue(device.until(() -> ViewGameplay.currentScreen == null, 10000));

		// While the attractor still has the view, the player jumps the pit at once and stops in the teleport node (let go
		// at 4200, he slides to about 4350); the attractor, back at him, hands the view over without an error.
		PrintStream stderr = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		jumpThePitTo(device, player, 4200);
		assertTrue(device.until(() -> CameraController.getCurrentNode() instanceof TeleportNode, 5000));
		assertTrue(CameraController.getTarget() instanceof CameraTargetObject);
		assertTrue(device.until(() -> "afterTeleportCamNode".equals(CameraController.getCurrentNode().nodeName), 10000));
		System.setErr(stderr);
		assertEquals("", log.toString());
		assertTrue(CameraController.getTarget() == player);
	}

	@Test
	public void aNodeWithoutActivateByIsEnteredByThePlayer() {
		DictionaryKeyValue<String, String> node = new DictionaryKeyValue<>();
		node.put("name", "camNode");
		node.put("bounds", "0,0,1600,480");
		DictionaryKeyValue<String, String> attributes = new DictionaryKeyValue<>();
		attributes.put("scale", "1");
		assertEquals(1, new CamNode("camNode", new Point(0, 0, 0), node, attributes).activationMode);
	}
}
