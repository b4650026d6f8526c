/*
 * Drifting snowflakes in world coordinates around the gameplay camera. update copies the camera
 * offset into offset and stays dormant until the camera's y offset is nonzero. It then seeds 50
 * flakes inside the visible screen rectangle, and each later call moves them down and one unit
 * left, respawning any that leave the view. draw turns each flake into screen space by subtracting
 * the camera offset and scales it by its speed. deallocate drops the flakes and clears active, so
 * the next qualifying update reseeds them; release also drops offset.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class SnowGenerator
{
	public Point[] positions;
	public float[] speeds;
	public boolean active;
	public boolean releasing=false;
	public Point offset = new Point();
	/**
	 * Takes an integer from randomIntRange(1, 10) and divides it by 10, so 4 gives 0.4. That value
	 * serves both as a third of the per-update fall step and as the draw scale.
	 */
	private float randomSpeed()
	{
		return (float) PlatformService.randomIntRange(1, 10)/10;
	}

	private float randomX()
	{
		// Reads the current offset, so flakes spawn inside the screen rectangle shifted to where
		// the camera is now.
		return PlatformService.randomIntRange((int) (ViewGameplay.map.screenRect.getLeft()+offset.x), (int) (ViewGameplay.map.screenRect.getRight()+offset.x));
	}

	private float randomY()
	{
		return PlatformService.randomIntRange((int) (ViewGameplay.map.screenRect.getTop()+offset.y), (int) (ViewGameplay.map.screenRect.getBottom()+offset.y));
	}

	private void initParticles()
	{
		positions = new Point[50];
		speeds = new float[positions.length];

		for (int i = 0; i < positions.length; i++)
		{
			positions[i] = new Point();

			positions[i].x = randomX();
			positions[i].y = randomY();
			speeds[i] = randomSpeed();
		}
	}

	public void release()
	{
		// A nested call made while a release is running returns at once.
		if(releasing)
			return;
		releasing = true;
		this.positions = null;
		this.speeds = null;
		if(offset!=null)
			offset.unlock();
		offset = null;
		releasing = false;
	}
	/**
	 * Leaves offset untouched, unlike release.
	 */
	public void deallocate()
	{
		this.positions = null;
		this.speeds = null;
		active = false;
	}

	public void draw(PolygonSpriteBatch polygonSpriteBatch)
	{
		if (!active) return;
		for (int i = 0; i < positions.length; i++)
		{
			// The int cast snaps the flake to a whole pixel before drawing.
			float drawX = (int) (positions[i].x - ViewGameplay.map.cameraOffset.x);
			float drawY = (int) (positions[i].y - ViewGameplay.map.cameraOffset.y);

			// the flake's speed doubles as its scale
			Bitmap.drawBitmapRotated(polygonSpriteBatch, BitmapCacher.snowFlake, drawX, drawY, 0, 0, 0,
					speeds[i], speeds[i]);
		}
	}

	public void update()
	{
		offset.x = ViewGameplay.map.cameraOffset.x;
		offset.y = ViewGameplay.map.cameraOffset.y;
		if (!active)
		{
			// The generator stays inactive while the camera's y offset is exactly 0.
			if (ViewGameplay.map.cameraOffset.y == 0)
			return;
			active = true;
			initParticles();
		}

		for (int i = 0; i < positions.length; i++)
		{
			positions[i].x += (-1);
			// A speed of 0.4 moves the flake 1.2 units down per update.
			positions[i].y += (speeds[i] * 3);
			// A flake that fell past the bottom respawns at the top edge with a new x and speed.
			// The next branch catches flakes left above the top after offset.y grows past them and
			// moves them to the bottom edge.
			if (positions[i].y > offset.y+ViewGameplay.map.screenRect.getBottom())
			{
				positions[i].x = randomX();
				positions[i].y = offset.y+ViewGameplay.map.screenRect.getTop();
				speeds[i] = randomSpeed();
			}
			else if (positions[i].y < offset.y+ViewGameplay.map.screenRect.getTop())
			{
				positions[i].x = randomX();
				speeds[i] = randomSpeed();
				positions[i].y =offset.y+ViewGameplay.map.screenRect.getBottom();
			}
			// Horizontal wrap: once the right edge (x plus sprite width) is left of the view, the
			// flake jumps to the right edge. A flake past the right edge is placed one sprite
			// width left of the left edge, so it slides back in.
			if(positions[i].x + BitmapCacher.snowFlake.getWidth() < offset.x+ViewGameplay.map.screenRect.getLeft())
				positions[i].x =offset.x + ViewGameplay.map.screenRect.getRight();
			else if(positions[i].x > offset.x+ViewGameplay.map.screenRect.getRight())
				positions[i].x = offset.x+ViewGameplay.map.screenRect.getLeft()-BitmapCacher.snowFlake.getWidth();
		}
	}
}
