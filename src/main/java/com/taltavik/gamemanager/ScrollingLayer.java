/*
 * Decorative mesh layer. Its constructor packs each mesh's coordinates, tint and UVs into
 * PolygonFaces, derives a parallax speed from the z position and the layer attributes, and widens
 * the bounds by depth. paint advances any UV scroll, then shifts every mesh by the camera centre's
 * distance from the layer position times that speed, per axis unless that axis is locked. The two
 * overlap tests use the same shift, one against the original bounds and one against the widened
 * ones. updateFromParent moves both sets of bounds together.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PolygonFace;
import com.taltavik.newgameproject.camera.CameraController;

/**
 * A decorative mesh layer that scrolls with the camera by a parallax factor derived from its depth.
 */
public class ScrollingLayer extends Entity
{
	public PolygonFace[] meshes;
	public boolean disposing = false;
	public float depthFactor;
	/**
	 * Tint as 0-255 integers converted from the float tint in the constructor. paint replaces its
	 * alpha with 100 when the debug flag for transparent decorations is on.
	 */
	public int[] tintBytes = { 255, 255, 255, 255 };
	public float moveSpeed;
	public boolean moves;
	/**
	 * Indices 0 to 3 are read as left, top, right and bottom offsets from the position.
	 */
	public float[] localBounds;

	/** Original bounds before parallax expansion */
	public float baseLeft;
	public float baseRight;
	public float baseTop;
	public float baseBottom;

	public float uvScrollX;
	public float uvScrollY;
	/**
	 * A locked axis gets no parallax shift, either in paint or in the two overlap tests.
	 */
	public boolean lockoffY;
	public boolean lockoffX = false;

	/** Creates a ScrollingLayer from mesh data. */
	public ScrollingLayer(String layerType, float[] position, float[] bounds, float[][][] coords, int[][] indices,
	        float[][][] uvs, Bitmap[] textures, DictionaryKeyValue attributes, float[] tintColor)
	{
		this.name = layerType;
		this.position = new Point(position[0], position[1], position[2]);
		localBounds = bounds;
		baseLeft = left = bounds[0] + position[0];
		baseRight = right = bounds[2] + position[0];
		baseTop = top = bounds[1] + position[1];
		baseBottom = bottom = bounds[3] + position[1];
		this.attributes = attributes;
		this.meshes = new PolygonFace[coords.length];

		for (int i = 0; i < coords.length; i++)
		{
			// Five floats per vertex: x, y, packed tint, u and v. paint relies on u and v sitting
			// at offsets 3 and 4.
			float[] transformedCoords = new float[coords[i].length * 5];
			int m = 0;
			for (int j = 0; j < coords[i].length; j++)
			{
				transformedCoords[m++] = coords[i][j][0];
				transformedCoords[m++] = coords[i][j][1];
				transformedCoords[m++] = Color.toFloatBits(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
				transformedCoords[m++] = uvs[i][j][0];
				transformedCoords[m++] = uvs[i][j][1];
			}
			// Meshes beyond the texture count reuse the last texture. An empty textures array
			// gives index -1 and throws.
			this.meshes[i] = new PolygonFace(transformedCoords, toShortArray(indices[i]), textures[Math.min(i, textures.length - 1)]);
		}

		// check to move while camera moves or not
		moves = false;
		// Layers within 20 units of depth stay fixed by default; a move attribute overrides this.
		if (Math.abs(position[2]) > 20.0f) moves = true;

		String shouldMove = (String) attributes.get("move");
		if (shouldMove != null) moves = Boolean.parseBoolean(shouldMove);

		if (attributes.containsKey("moveWithPlayer"))
		{
			moves = true;
			// Overwrites the caller's array after this.position was built, so the stored z keeps
			// the original depth while moveSpeed uses the new one.
			position[2] = Float.parseFloat((String) attributes.get("moveWithPlayer"));
		}

		// For example, z 200 gives -0.2 and z -500 gives 0.5.
		if (moves) moveSpeed = -position[2] / 1000.0f;
		else moveSpeed = 0;
		lockoffX = ((String) attributes.getOrDefault("lockX", "false")).equals("true");
		lockoffY = ((String) attributes.getOrDefault("lockY", "false")).equals("true");
		if (Math.abs(position[2]) <= 1000.0f)
		{
			// The factor |z|/(1000-|z|) multiplies half the screen span plus twice the edge
			// offset. With z 500 and a left offset of -100, the left edge moves out by
			// 1*(1200+200)/2 = 700. Depths beyond 1000 leave the bounds unexpanded.
			float expansion = Math.abs(position[2]) / (1000.0f - Math.abs(position[2])) * (1200 + Math.abs(bounds[0]) * 2) / 2.0f;
			left -= expansion;
			expansion = Math.abs(position[2]) / (1000.0f - Math.abs(position[2])) * (1200 + Math.abs(bounds[2]) * 2) / 2.0f;
			right += expansion;
			expansion = Math.abs(position[2]) / (1000.0f - Math.abs(position[2])) * (720 + Math.abs(bounds[1]) * 2) / 2.0f;
			top -= expansion;
			expansion = Math.abs(position[2]) / (1000.0f - Math.abs(position[2])) * (720 + Math.abs(bounds[3]) * 2) / 2.0f;
			bottom += expansion;
		}

		tintBytes[0] = (int) (tintColor[0] * 255.0f);
		tintBytes[1] = (int) (tintColor[1] * 255.0f);
		tintBytes[2] = (int) (tintColor[2] * 255.0f);
		tintBytes[3] = (int) (tintColor[3] * 255.0f);

		// EXTRA layer properties
		if (attributes.containsKey("uvScrollSpeedX"))
		{
			float[] originalBounds = bounds;
			if (attributes.get("originalBounds") != null)
			{
				String found = (String) attributes.get("originalBounds");
				// Reads the numbers after the first colon; a value with no colon throws
				// ArrayIndexOutOfBoundsException.
				originalBounds = Utility.parseFloatArray(found.split(":")[1]);
			}
			float width = originalBounds[2] - originalBounds[0];
			width = Math.abs(width);
			// The negated speed divided by the layer width, in UV units. For example, speed 10 on
			// a 500-wide layer adds -0.02 to every u on each paint.
			uvScrollX = -Float.parseFloat((String) attributes.get("uvScrollSpeedX")) / width;
		}

		if (attributes.containsKey("uvScrollSpeedY"))
		{
			float[] originalBounds = bounds;
			if (attributes.get("originalBounds") != null)
			{
				String found = (String) attributes.get("originalBounds");
				originalBounds = Utility.parseFloatArray(found.split(":")[1]);
			}
			float height = originalBounds[3] - originalBounds[1];
			height = Math.abs(height);
			uvScrollY = -Float.parseFloat((String) attributes.get("uvScrollSpeedY")) / height;
		}
	}

	public ScrollingLayer()
	{
	}

	/** Utility function for helping with conversions */
	public static short[] toShortArray(int[] input)
	{
		short[] output = new short[input.length];
		for (int i = 0; i < input.length; i++)
		{
			// Indices above 32767 wrap to negative values in the cast.
			output[i] = (short) input[i];
		}
		return output;
	}

	@Override
	public void _deallocateClass()
	{
		// Returns early if called again before this call finishes. The flag is cleared at the end,
		// so a later call runs again.
		if (disposing) return;
		disposing = true;

		this.meshes = null;
		this.tintBytes = null;
		this.localBounds = null;
		super._deallocateClass();
		disposing = false;
	}

	/** Overlap test against the bounds before parallax expansion */
	@Override
	public boolean checkIfInsideRect(Rect aabb)
	{
		float w = aabb.getCenterX();
		float h = aabb.getCenterY();
		// The shift is the rect centre's distance from the position times moveSpeed, matching what
		// paint does with the camera centre.
		float dx = (w - position.x) * (lockoffX ? 0 : moveSpeed);
		float dy = (h - position.y) * (lockoffY ? 0 : moveSpeed);

		return baseLeft + dx < aabb.right && baseRight + dx > aabb.left && baseTop + dy < aabb.bottom && baseBottom + dy > aabb.top;
	}

	/** Overlap test against the parallax-expanded bounds */
	@Override
	public boolean isInsideRect(Rect aabb)
	{
		float w = aabb.getCenterX();
		float h = aabb.getCenterY();
		float dx = (w - position.x) * (lockoffX ? 0 : moveSpeed);
		float dy = (h - position.y) * (lockoffY ? 0 : moveSpeed);
		return left + dx < aabb.getRight() && right + dx > aabb.getLeft() && top + dy < aabb.getBottom() && bottom + dy > aabb.getTop();
	}

	@Override
	public void update()
	{

	}

	/** Implements parallax scrolling for the decorative area. */
	@Override
	public void paint(PolygonSpriteBatch spriteBatch, Point cameraPos)
	{
		// UV offsets build up in the vertex arrays on every paint, so the scroll rate is per paint
		// call, not per second.
		if (uvScrollX != 0)
		{
			for (int i = 0; i < meshes.length; i++)
			{
				for (int j = 0; j < meshes[i].vertices.length; j += 5)
				{
					meshes[i].vertices[j + 3] += uvScrollX;
				}
			}
		}
		if (uvScrollY != 0)
		{
			for (int i = 0; i < meshes.length; i++)
			{
				for (int j = 0; j < meshes[i].vertices.length; j += 5)
				{
					meshes[i].vertices[j + 4] += uvScrollY;
				}
			}
		}

		int alpha = tintBytes[3];
		if (Debug.decorationTransparent)
		{
			alpha = 100;
		}
		// For example, a view centre x of 600, position x of 100 and moveSpeed of -0.2 give offX
		// -100.
		float offX = (CameraController.getViewCenterX() - position.x) * (lockoffX ? 0 : moveSpeed);
		float offY = (CameraController.getViewCenterY() - position.y) * (lockoffY ? 0 : moveSpeed);
		for (int i = 0, l = meshes.length; i < l; i++)
		{
			PolygonFace mesh = meshes[i];
			mesh.draw(spriteBatch, position.x - cameraPos.x + offX, position.y - cameraPos.y + offY, position.z, rotation, scaleX, scaleY,
			        tintBytes[0], tintBytes[1], tintBytes[2], alpha);
		}
	}

	@Override
	public void updateFromParent(float dx, float dy, float dz)
	{
		// dz is not applied to either set of bounds; only the x and y edges follow the parent.
		super.updateFromParent(dx, dy, dz);
		left += dx;
		right += dx;
		top += dy;
		bottom += dy;

		baseLeft += dx;
		baseRight += dx;
		baseTop += dy;
		baseBottom += dy;

	}

}
