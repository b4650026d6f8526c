/*
 * Snow for a fixed 800 by 480 menu area, kept in its own fields beside the inherited gameplay
 * ones. update pins menuOffset to 0 and seeds 50 flakes on its first call, with no camera
 * condition. Each call then moves every flake straight down by three times its speed and respawns
 * flakes past y 480 at y 0. draw renders menuPositions scaled by menuSpeeds. release clears the
 * menu fields and then runs the base release, while deallocate clears only the menu fields.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class SnowGeneratorMenu extends SnowGenerator
{
	public Point[] menuPositions;
	public float[] menuSpeeds;
	public boolean menuActive;
	public boolean releasingSnowGeneratorMenu=false;
	public Point menuOffset = new Point();


	@Override
	public void release()
	{
		if(releasingSnowGeneratorMenu)
			return;
		releasingSnowGeneratorMenu = true;
		this.menuPositions = null;
		this.menuSpeeds = null;
		if(menuOffset!=null)
			menuOffset.unlock();
		menuOffset = null;
		// Runs only after the menu fields are cleared; the base method has its own reentry flag.
		super.release();
		releasingSnowGeneratorMenu = false;
	}
	/**
	 * The base-class helpers with these names are private, so this method and the other menu
	 * helpers are separate methods, called only from this class's initParticles and update.
	 */
	public final float randomSpeed()
	{
		return (float) PlatformService.randomIntRange(1, 10)/10;
	}

	public final float randomX()
	{
		// menuOffset is pinned to 0 by update, so this picks x in 0..800.
		return PlatformService.randomIntRange((int) (menuOffset.x+0), (int) (menuOffset.x+800));
	}

	public final float randomY()
	{
		// menuOffset is pinned to 0 the same way, so y lands in 0..480.
		return PlatformService.randomIntRange((int) (menuOffset.y+0), (int) (menuOffset.y+480));
	}
	@Override
	public void deallocate()
	{
		this.menuActive = false;
		this.menuPositions = null;
		this.menuSpeeds = null;
	}

	public final void initParticles()
	{
		menuPositions = new Point[50];
		menuSpeeds= new float[menuPositions.length];

		for (int i = 0; i < menuPositions.length; i++)
		{
			menuPositions[i] = new Point();

			menuPositions[i].x = randomX();
			menuPositions[i].y = randomY();
			menuSpeeds[i] = randomSpeed();
		}
	}

	@Override
	public void draw(PolygonSpriteBatch polygonSpriteBatch)
	{
		if (!menuActive) return;
		for (int i = 0; i < menuPositions.length; i++)
		{
			float drawX = (int) (menuPositions[i].x - menuOffset.x);
			// menuOffset is 0, so stored positions are already screen coordinates.
			float drawY = (int) (menuPositions[i].y - menuOffset.y);

			Bitmap.drawBitmapRotated(polygonSpriteBatch, BitmapCacher.snowFlake, drawX, drawY, 0, 0, 0,
					menuSpeeds[i], menuSpeeds[i]);
		}
	}

	@Override
	public void update()
	{
		menuOffset.x = 0;
		menuOffset.y = 0;
		if (!menuActive)
		{
			menuActive = true;
			initParticles();
		}

		for (int i = 0; i < menuPositions.length; i++)
		{
			// No horizontal drift here, unlike the base update's step of -1 per call.
			menuPositions[i].x += (0);
			menuPositions[i].y += (menuSpeeds[i] * 3);
			if (menuPositions[i].y > menuOffset.y + 480 + 0)
			{
				menuPositions[i].x = randomX();
				menuPositions[i].y = menuOffset.y + 0;
				menuSpeeds[i] = randomSpeed();
			} else if (menuPositions[i].y < menuOffset.y + 0)
			{
				menuPositions[i].x = randomX();
				menuSpeeds[i] = randomSpeed();
				// Reads the gameplay map's screen rectangle, so this branch needs ViewGameplay.map
				// to be set.
				menuPositions[i].y = menuOffset.y + ViewGameplay.map.screenRect.getBottom();
			}
			// Same wrap as the base class, but with fixed edges at 0 and 800.
			if (menuPositions[i].x + BitmapCacher.snowFlake.getWidth() < menuOffset.x + 0)
				menuPositions[i].x = menuOffset.x + 800;
			else if (menuPositions[i].x > menuOffset.x + 800)
				menuPositions[i].x = menuOffset.x + 0 - BitmapCacher.snowFlake.getWidth();

		}
	}

}
