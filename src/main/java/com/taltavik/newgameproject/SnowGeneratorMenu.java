package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

/**
 * Keeps its own fields and uses a fixed 800x480 area at the origin, ignoring the map view. The
 * parent's helpers are private, so these methods are separate ones, not overrides. The parent's
 * arrays are never filled here.
 */
public class SnowGeneratorMenu extends SnowGenerator
{
	public Point[] positions2;
	public float[] speeds2;
	public boolean active2;
	public boolean releasingSnowGeneratorMenu=false;
	public Point offset2 = new Point();


	@Override
	public void release()
	{
		if(releasingSnowGeneratorMenu)
			return;
		// Clears this class's state first, then the parent's. The flag is cleared only after
		// super.release returns.
		releasingSnowGeneratorMenu = true;
		this.positions2 = null;
		this.speeds2 = null;
		if(offset2!=null)
			offset2.unlock();
		offset2 = null;
		super.release();
		releasingSnowGeneratorMenu = false;
	}
	public final float randomSpeed()
	{
		return (float) PlatformService.randomIntRange(1, 10)/10;
	}

	public final float randomX()
	{
		// offset2 is pinned to 0 by update, so this picks x in 0..800.
		return PlatformService.randomIntRange((int) (offset2.x+0), (int) (offset2.x+800));
	}

	public final float randomY()
	{
		return PlatformService.randomIntRange((int) (offset2.y+0), (int) (offset2.y+480));
	}
	@Override
	public void deallocate()
	{
		this.active2 = false;
		this.positions2 = null;
		this.speeds2 = null;
	}

	public final void initParticles()
	{
		positions2 = new Point[50];
		speeds2= new float[positions2.length];

		for (int i = 0; i < positions2.length; i++)
		{
			positions2[i] = new Point();

			positions2[i].x = randomX();
			positions2[i].y = randomY();
			speeds2[i] = randomSpeed();
		}
	}

	@Override
	public void draw(PolygonSpriteBatch polygonSpriteBatch)
	{
		if (!active2) return;
		for (int i = 0; i < positions2.length; i++)
		{
			float drawX = (int) (positions2[i].x - offset2.x);
			float drawY = (int) (positions2[i].y - offset2.y);

			Bitmap.drawBitmapRotated(polygonSpriteBatch, BitmapCacher.snowFlake, drawX, drawY, 0, 0, 0,
					speeds2[i], speeds2[i]);
		}
	}

	@Override
	public void update()
	{
		// Pinned to 0 every frame, so world and screen coordinates coincide.
		offset2.x = 0;
		offset2.y = 0;
		if (!active2)
		{
			// Unlike the parent, this activates on the first update with no view condition.
			active2 = true;
			initParticles();
		}

		for (int i = 0; i < positions2.length; i++)
		{
			// No horizontal drift; flakes only fall.
			positions2[i].x += (0);
			positions2[i].y += (speeds2[i] * 3);
			// Below 480, the flake respawns at the top with a new x and speed.
			if (positions2[i].y > offset2.y + 480 + 0)
			{
				positions2[i].x = randomX();
				positions2[i].y = offset2.y + 0;
				speeds2[i] = randomSpeed();
			} else if (positions2[i].y < offset2.y + 0)
			{
				positions2[i].x = randomX();
				speeds2[i] = randomSpeed();
				positions2[i].y = offset2.y + ViewGameplay.map.screenRect.getBottom();
			}
			// Wraps within the 800-wide area, using the same full-width rule as the parent.
			if (positions2[i].x + BitmapCacher.snowFlake.getWidth() < offset2.x + 0)
				positions2[i].x = offset2.x + 800;
			else if (positions2[i].x > offset2.x + 800)
				positions2[i].x = offset2.x + 0 - BitmapCacher.snowFlake.getWidth();

		}
	}

}
