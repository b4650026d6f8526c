/*
 * Drives a camera area that runs in four steps. It waits for its state machine, moves the player
 * to a spawn point and frames the view, waits again, then runs an optional countdown. activate
 * must run first, because it creates the state machine and resets the step to 0. After that, each
 * update call ticks the state machine and then dispatches on the step. canActivate reports true
 * only in the final step, and an expired countdown shows a "Timed Out!" popup.
 */
package camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Position;
import com.taltavik.newgameproject.EffectsManager;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameState;
import com.taltavik.newgameproject.ScreenManager;
import com.taltavik.newgameproject.player.Player;

import app.screens.BonusMessagePopup;
import app.state.StateMachine;
import app.util.Bitmap2;
import app.util.ObjectMap;

public class TimedCameraNode extends CamNode
{
	/**
	 * Created in activate and null until then, so update and drawAnchorLabel require activate to
	 * have run.
	 */
	public StateMachine stateMachine;
	/**
	 * Step counter from 0 to 3 that update dispatches on; it is separate from the state machine's
	 * own state.
	 */
	public byte state;
	public Position startPosition;
	public float transitionSpeed = 3000;
	public boolean isFocused;
	public Position spawnPosition;
	public boolean lost;

	public TimedCameraNode(String name, Position center, ObjectMap polygonProperties, ObjectMap nodeConfig)
	{
		super(name, center, polygonProperties, nodeConfig);
		defaultPriority = 501;
		spawnPosition = new Position();
		spawnPosition.x = Float.parseFloat((String) nodeConfig.getValue("spawnX"));
		// The Y value is negated; for example, spawnY "120" gives -120.
		spawnPosition.y = -1.0f * Float.parseFloat((String) nodeConfig.getValue("spawnY"));
	}

	/**
	 * Step 3: runs the base update, then ticks the timer. Once the remaining time drops below zero
	 * while no screen is open, it stops and hides the timer and shows the popup.
	 */
	public final void updateTimeout()
	{
		super.update();
		if (ownConfig.timer != null)
		{
			ownConfig.timer.update();
			if (ownConfig.timer.getRemainingTime() < 0 && GameState.currentScreen == null)
			{
				ownConfig.timer.stop();
				ownConfig.timer.setVisible(false);
				GameState.setScreen(new BonusMessagePopup(407, GameState.getCurrentView(), "Timed Out!", 2000, null, 1.5f));
			}
		}
	}

	public Position lastPosition = new Position();
	/**
	 * Step 1, completed in a single call: moves the player to the spawn point, lifts the update
	 * lock set in stepStart, and sizes the viewport to 800 by 480 divided by scale, so a scale of
	 * 0.5 gives 1600 by 960.
	 */
	public final void stepMove()
	{
		stateMachine.setState(1);
		GameState.player.position.x = spawnPosition.x;
		GameState.player.position.y = spawnPosition.y;
		Player.isUpdateLocked = false;
		GameState.player.velocity.x = 0;
		EffectsManager.resetInputFlags();
		CamManager.viewport.setRect(ownConfig.position.x, ownConfig.position.y, 800f / ownConfig.scale, 480f / ownConfig.scale);
		CamManager.overlay.scale = ownConfig.scale;
		zoom = ownConfig.scale;

		// Leaves the state machine at 2; stepWait then waits for it to reach 3.
		stateMachine.setState(2);
		// A focused node, one that the previous node's config pointed to, resets the player;
		// otherwise a bonus area saves hit points instead.
		if (isFocused)
		{
			ScreenManager.playMusic(6);
			GameState.player.resetOnRespawn();
		}
		else if (ownConfig.isBonusArea)
		{
			ScreenManager.playMusic(7);
			GameState.player.saveHpState();
		}
		state = 2;
	}

	public boolean disposed15 = false;
	@Override
	public void dispose()
	{
		// The flag blocks a nested call while resources are being released, and it is cleared
		// afterwards so that a later dispose runs again.
		if (disposed15)
			return;

		disposed15 = true;

		if (startPosition != null)
			startPosition.release();
		startPosition = null;
		if (spawnPosition != null)
			spawnPosition.release();
		spawnPosition = null;
		if (stateMachine != null)
			stateMachine.dispose();
		stateMachine = null;
		if (lastPosition != null)
			lastPosition.release();
		lastPosition = null;
		super.dispose();
		disposed15 = false;
	}

	@Override
	public void activate(CamNode lastNode)
	{
		CamManager.overlay.applyConfig(ownConfig);
		startPosition = new Position();
		startPosition.x = CamManager.target.position.x;
		startPosition.y = CamManager.target.position.y;
		state = 0;
		stateMachine = new StateMachine();
		// isFocused keeps its previous value when there is no last node or no config.
		if (lastNode != null && lastNode.ownConfig != null)
			isFocused = this.equals(lastNode.ownConfig.node);
		lost = false;

		CamManager.setCurrentNode(this);
		// Bonus areas are limited to one activation, and the overlay's scale cap is pinned to its
		// current scale.
		if (ownConfig.isBonusArea)
		{
			GameController.trackEvent("ACHIEVEMENT_ID_PLACEHOLDER");
			ownConfig.maxActivation = 1;
			CamManager.overlay.scaleMax = CamManager.overlay.scale;
		}
		updateCount++;
	}

	@Override
	public boolean canActivate()
	{
		return state == 3;
	}



	@Override
	public void draw(PolygonSpriteBatch g, Position anchor)
	{
		// Green while this is the current node, grey otherwise.
		if (CamManager.currentNode.equals(this))
			Bitmap2.drawPixelRect(g, bounds.getX() - anchor.x, bounds.getY() - anchor.y, bounds.getWidth(), bounds.getHeight(), 0, 255, 0, 150);
		else
			Bitmap2.drawPixelRect(g, bounds.getX() - anchor.x, bounds.getY() - anchor.y, bounds.getWidth(), bounds.getHeight(), 128, 128, 128, 100);

		// lastPosition is reused on every draw to hold the bounds' left and bottom edges for the
		// config's debug text.
		lastPosition.x = bounds.getLeft();
		lastPosition.y = bounds.getBottom();
		ownConfig.draw(g, anchor, lastPosition);
	}

	@Override
	public void drawAnchorLabel(PolygonSpriteBatch g)
	{
		stateMachine.render(g);
		if (ownConfig.timer != null)
		{
			ownConfig.timer.paintOnGUI(g);
			if (lost)
			{
				Bitmap2.drawTextColoredScaled(g, "YOU LOSE!!!", 400, 240, 255, 255, 255, 255, 2);
				transitionSpeed = -16.666f;
			}
		}
	}

	@Override
	public String toString()
	{
		String pos = super.toString();
		return "" + pos;
	}

	@Override
	public void update()
	{
		// The state machine advances on every call, before the step dispatch reads it.
		stateMachine.update();
		switch (state)
		{
			case 0:
				stepStart();
				break;
			case 1:
				stepMove();
				break;
			case 2:
				stepWait();
				break;
			case 3:
				updateTimeout();
				break;
		}
	}

	public final void stepWait()
	{
		// Waits until the state machine reports 3. It then starts and shows the timer if there is
		// one, enters step 3 and resets the machine.
		if (stateMachine.getState() == 3)
		{
			if (ownConfig.timer != null)
			{
				ownConfig.timer.start();
				ownConfig.timer.setVisible(true);
			}
			state = 3;
			stateMachine.reset();
		}
	}

	public final void stepStart()
	{
		// The step stays 0 until the machine reports 1. Player updates are locked on every call,
		// including the one that advances the step.
		if (stateMachine.getState() == 1)
			state = 1;
		Player.isUpdateLocked = true;
	}
}
