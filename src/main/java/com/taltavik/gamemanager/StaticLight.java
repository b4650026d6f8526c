/*
 * Draws a decoration polygon as a light. Its constructor fixes its edges and depth from the given
 * position and bounds. On each update it writes a packed grey colour, which follows
 * Utility.oscillate(time), into every vertex of every face, then advances time by one.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.taltavik.debug.Debug;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class StaticLight extends DecorationPolygon
{
	public float time = 0.0f;
	public float baseZ = 0.0f;
	public float radiusX = 100.0f;
	public float radiusY = 100.0f;
	public float falloff = 0.2f;
	public float spread = 90.0f;
	public float[] alphas;
	public boolean depthEnabled;
	public float depth;

	public boolean deallocating = false;

	public StaticLight(String name, float[] position, float[] bounds, float[][][] faceVertices,
			int[][] indices, float[][][] colours, Bitmap[] textures,
			DictionaryKeyValue depthKeys, float[] depthVal)
	{
		super(name, position, bounds, faceVertices, indices, colours, textures, depthKeys, depthVal);

		// Bounds hold offsets from position: for example, position x 10 and bounds[0] -5 give left
		// 5, and bounds[2] 20 gives right 30.
		left = bounds[0] + position[0];
		right = position[0] + bounds[2];
		top = bounds[1] + position[1];
		bottom = position[1] + bounds[3];

		alphas = new float[faceVertices.length];
		new Point();
		new Point();

		// Depth is set only for a light that moves: a z of 500 gives -0.5, and a light that
		// doesn't move gets 0.
		if (moves)
			depth = -position[2] / 1000.0f;
		else
			depth = 0.0f;
	}

	@Override
	public void _deallocateClass()
	{
		// The flag stops a re-entrant call from running super twice, and resetting it afterwards
		// lets a later call run again.
		if (deallocating)
			return;
		deallocating = true;

		super._deallocateClass();
		deallocating = false;
	}

	@Override
	public void update()
	{
		super.update();

		for (int p=0; p<faces.length; p++)
		{

			for (int k=0; k<faces[p].vertexCount; k++)
			{
				Debug.logLevel(k+"  "+	faces[p].getZ(k)+"  "+Utility.oscillate(time), (short)1);
				// setZ receives a colour, not a position: r, g and b are each the absolute value
				// of oscillate(time), and alpha is 1.
				faces[p].setZ(k, Color.toFloatBits(Math.abs(Utility.oscillate(time))*1,Math.abs(Utility.oscillate(time))*1, Math.abs(Utility.oscillate(time))*1, 1));
			}

		}

		time+=1;
	}
}
