/*
 * One clickable choice inside a ChoicePopup. Each draw call steps its slide-in offsets and fade,
 * then draws its nine-patch background and label centred on its region. ChoicePopup.onTouchDown
 * calls startExit, and on the tenth draw after that the button runs its action and passes the
 * parent popup to the canvas's addSubView.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.taltavik.newgameproject.ViewItem;

import app.util.GameApp;

import org.json.JSONArray;

public class ChoiceButton implements ViewItem
{

	public NinePatchDrawable background;
	public GameEntity region;
	public TextLabel label;
	public ChoicePopup parent;
	public int index;
	public float offsetX = 0.0f;
	public float offsetY = 0.0f;
	public JSONArray actions;
	public boolean exiting = false;
	public int exitFrames = 0;
	public float scale = 1.0f;
	public float scaleY = 1.0f;
	public float scaleX = 1.0f;
	/**
	 * Starts at 0 and climbs 15 per draw while not exiting, so it reaches 255 after 17 draws; once
	 * exiting, draw lowers it by 15 each time.
	 */
	public int alpha;

	public ChoiceButton(int index, String text, GameEntity area, NinePatchDrawable drawable, ChoicePopup parent, JSONArray actions)
	{
		this.index = index;
		region = area;
		background = drawable;
		label = new TextLabel(Assets2.dialogFont, area.width, text, 1, 1, 0.55f, 5, null, null);
		this.parent = parent;
		this.actions = actions;
	}

	@Override
	public boolean isActive()
	{
		return false;
	}

	/**
	 * Prefers the popup's DeferredTask at this index. Otherwise it posts any pending runnable at
	 * the same index to the render thread, clears the whole pending array, and reports popup id b
	 * with this index to the game manager.
	 */
	private void runAction()
	{
		if (parent.actionItems != null && parent.actionItems[index] != null)
		{
			parent.actionItems[index].execute();
		}
		else
		{
			if (GameApp.instance.pendingRunnables != null && GameApp.instance.pendingRunnables.length > index && GameApp.instance.pendingRunnables[index] != null)
			{
				Gdx.app.postRunnable(GameApp.instance.pendingRunnables[index]);
			}
			GameApp.instance.pendingRunnables = null;
			GameApp.instance.gameManager.handleAction(parent.b, index);
		}
	}

	private void animate()
	{
		// Each offset grows by a fixed step until it passes 1 or -1. startExit pushes both past
		// those limits, so they stop changing.
		if (offsetX < 1.0f)
		{
			offsetX += Utility.lerp(0.0f, 0.95f, 0.09f);
		}
		if (offsetY > -1.0f)
		{
			offsetY += Utility.lerp(0.0f, -0.95f, 0.09f);
		}
		if (alpha < 255 && !exiting)
		{
			alpha += 15;
		}
	}

	public void draw(PolygonSpriteBatch spriteBatch)
	{
		animate();
		if (exiting)
		{
			exitFrames++;
			alpha -= 15;
		}
		// This runs on the tenth draw after startExit. The counter resets but exiting stays true,
		// so a button that keeps being drawn repeats this every ten draws.
		if (exitFrames == 10)
		{
			exitFrames = 0;
			runAction();
			GameManager.currentCanvas.addSubView(parent);
		}
		background.draw(spriteBatch, region.getPosX() - region.width / 2, region.getPosY() - region.height / 2, region.width / 2, region.height / 2,
		        region.width, region.height, offsetX, offsetY, 0);
		label.drawSegments(spriteBatch, region.getPosX(), region.getPosY(), scale, 255, 255, 255, 255);
	}

	@Override
	public int getHeight()
	{
		return region.height;
	}

	@Override
	public int getWidth()
	{
		return region.width;
	}

	@Override
	public int getX()
	{
		return (int) (region.getPosY());
	}

	@Override
	public int getY()
	{
		return (int) (region.getPosX());
	}

	@Override
	public float getScale()
	{
		return (region.getBottom() - region.getTop()) * scaleX;
	}

	@Override
	public float getDepth()
	{
		return (region.getRight() - region.getLeft()) * scaleY;
	}

	@Override
	public void setOpacity(float opacity)
	{
		scale = opacity;
	}

	@Override
	public void setVisible(boolean visible)
	{
		scale = 1.0f;
	}

	public void startExit()
	{
		this.exiting = true;
		this.offsetX = 1.2f;
		this.offsetY = -1.2f;
	}

}
