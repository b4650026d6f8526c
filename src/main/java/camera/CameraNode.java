/*
 * Holds the camera settings for one camera area, parsed from the string properties of a polygon.
 * The value -999, or 0 for the lock flags, marks a setting as absent. The parsing constructor
 * fills the fields from those properties. applyConfig then merges a node's settings into a live
 * configuration: view fields change only when set, while activation fields are copied outright.
 * The copy constructor snapshots the view fields, drawDebugInfo prints only the settings that are
 * present, and dispose releases the position, node and timer held here.
 */
package camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Position;
import com.taltavik.newgameproject.GameState;
import com.taltavik.newgameproject.Timer;

import app.debug.DebugManager;
import app.debug.ErrorReporter;
import app.util.Bitmap2;
import app.util.ObjectMap;

public class CameraNode
{
	/**
	 * The parsing constructor never fills this. applyConfig writes into it in place, so it must be
	 * non-null on the receiving object whenever the incoming config carries a position.
	 */
	public Position position;
	public float scale;
	public float scaleMax;
	public byte lockScrollX; //0 means not set, 1 means lock, -1 means don't lock
	public byte lockScrollY;
	/**
	 * Index into CamNode.scrollModes, or -999 when the key is absent or unrecognized.
	 */
	public int scrollFunction;
	public float lerp;
	public float offsetX;
	public float offsetY;
	public int lockDelay;
	public int maxActivation;
	/**
	 * This initializer only matters for the copy constructor, which never assigns the field; the
	 * parsing constructor always overwrites it.
	 */
	public int killPlayerWhenOutOfScreen = -999;
	public boolean isBonusArea;
	public Timer timer;
	public CamNode node;

	public CameraNode(ObjectMap nodeConfig, ObjectMap polyProperties)
	{
		if (polyProperties.hasKey("scaleMax"))
		{
			scaleMax = Float.parseFloat((String)polyProperties.getValue("scaleMax"));
			// A value below 1 is reported but parsing continues, and the reciprocal is still
			// stored; for example, "0.5" gives 2.
			if (scaleMax < 1)
				ErrorReporter.reportError("Scale max cannot be less than 1 for "+(String)nodeConfig.getValue("name"));
			// Stored inverted like scale, so "2" becomes 0.5.
			scaleMax = 1.0f / scaleMax;
		}
		else
			scaleMax = -999;

		if (polyProperties.hasKey("lockScrollX"))
			lockScrollX = ((String)polyProperties.getValue("lockScrollX")).equals("true") ? (byte)1 : (byte)-1;
		else
			lockScrollX = 0; // 0 means lock scroll not defined

		if (polyProperties.hasKey("lockScrollY"))
			lockScrollY = ((String)polyProperties.getValue("lockScrollY")).equals("true") ? (byte)1 : (byte)-1;
		else
			lockScrollY = 0;

		String scrMode = (String)polyProperties.getValue("scrollFunction");
		scrollFunction = -999;
		if (scrMode != null)
		{
			// Case-insensitive linear match; the first matching name's index wins.
			for (int i = 0; i < CamNode.scrollModes.length; i++)
			{
				if (scrMode.equalsIgnoreCase(CamNode.scrollModes[i]))
				{
					scrollFunction = i;
					break;
				}
			}
			// The sentinel is still in place here, so the mode is reported and left unset.
			if (scrollFunction == -999)
				ErrorReporter.reportError("Unrecognized scrollFunction " + scrMode + " for "+(String)nodeConfig.getValue("name"));
		}

		if (polyProperties.hasKey("lerp"))
			lerp = Float.parseFloat((String)polyProperties.getValue("lerp"));
		else
			lerp = -999;

		// getOrDefault with "-999" makes an absent offset parse straight to the sentinel.
		offsetX = (Float.parseFloat((String)polyProperties.getOrDefault("offsetX", "-999")));
		offsetY = (Float.parseFloat((String)polyProperties.getOrDefault("offsetY", "-999")));

		if (polyProperties.hasKey("scale"))
			scale = 1.0f / Float.parseFloat((String)polyProperties.getValue("scale"));
		else
			scale = -999;

		if (polyProperties.hasKey("maxActivation"))
			maxActivation = (int)Float.parseFloat(((String)polyProperties.getValue("maxActivation")));
		else
			maxActivation = -999;

		// A delay is kept only when at least one axis is explicitly locked. It is the configured
		// value times 60, so 0.5 gives 30.
		if (lockScrollX == 1 || lockScrollY == 1)
		{
			if (polyProperties.hasKey("lockDelay"))
				lockDelay = (int)(60.0f * Float.parseFloat((String) polyProperties.getValue("lockDelay")));
			else
				lockDelay = 0;
		}
		else
			lockDelay = 0;

		if (polyProperties.hasKey("killPlayerWhenOutOfScreen"))
			killPlayerWhenOutOfScreen = Integer.parseInt((String)polyProperties.getValue("killPlayerWhenOutOfScreen"));
		else
			killPlayerWhenOutOfScreen = -999;

		// The presence of the key alone enables this; its value is ignored.
		isBonusArea = polyProperties.hasKey("isBonusArea");

		if (polyProperties.hasKey("timer"))
		{
			int maxTime = Integer.parseInt((String)polyProperties.getValue("timer"));
			timer = new Timer(maxTime);
		}
		else
			timer = null;
	}

	public void dispose()
	{
		if (position != null)
			position.release();
		position = null;
		if (node != null)
			node.dispose();
		node = null;

		if (timer != null)
			timer._deallocateClass();
		timer = null;
	}

	/**
	 * Merges newConfig into this live configuration. View fields change only when newConfig sets
	 * them, but lockDelay, maxActivation, killPlayerWhenOutOfScreen and isBonusArea are copied
	 * even when they hold sentinels; the timer is not taken.
	 */
	public void applyConfig(CameraNode newConfig)
	{
		if (newConfig == null)
			ErrorReporter.reportError("newConfig is null");
		if (newConfig.position != null)
		{
			// Copied component by component into the existing Position rather than sharing
			// newConfig's object.
			position.x = newConfig.position.x;
			position.y = newConfig.position.y;
			position.z = newConfig.position.z;
		}
		if (newConfig.scale != -999)
			scale = newConfig.scale;

		// With no scaleMax of its own, the cap falls back to the scale resolved just above, so
		// these two steps must stay in this order.
		if (newConfig.scaleMax == -999)
			scaleMax = scale;
		else
			scaleMax = newConfig.scaleMax;
		if (newConfig.lockScrollX != 0)
			lockScrollX = newConfig.lockScrollX;
		if (newConfig.lockScrollY != 0)
			this.lockScrollY = newConfig.lockScrollY;
		if (newConfig.scrollFunction != -999)
			scrollFunction = newConfig.scrollFunction;
		if (newConfig.lerp != -999)
			lerp = newConfig.lerp;
		if (newConfig.offsetX != -999)
			offsetX = newConfig.offsetX;
		if (newConfig.offsetY != -999)
			offsetY = newConfig.offsetY;
		lockDelay = newConfig.lockDelay;
		maxActivation = newConfig.maxActivation;
		killPlayerWhenOutOfScreen = newConfig.killPlayerWhenOutOfScreen;
		isBonusArea = newConfig.isBonusArea;

		// The node is shared by reference, so disposing this object also disposes the node that
		// newConfig refers to.
		node = newConfig.node;
	}

	/**
	 * Copies only position and the view fields; lockDelay, maxActivation, isBonusArea and timer
	 * keep their defaults. If other or its position is null, the caught NullPointerException
	 * replaces anything already copied with fixed defaults built from the player's position.
	 */
	public CameraNode(CameraNode other)
	{
		try
		{
			position = new Position(other.position);
			scale = other.scale;
			scaleMax = other.scaleMax;
			lockScrollX = other.lockScrollX;
			lockScrollY = other.lockScrollY;
			scrollFunction = other.scrollFunction;
			lerp = other.lerp;
			offsetX = other.offsetX;
			offsetY = other.offsetY;
		}
		catch (NullPointerException e)
		{
			DebugManager.logInfo("SETTING CAMNODE DEFAULT VALUES BECAUSE OF NULLPOINTER EXCEPTION");
			position = new Position(GameState.player.position);
			scale = 1.0f;
			scaleMax = 1.0f;
			lockScrollX = -1;
			lockScrollY = -1;
			scrollFunction = 1;
			lerp = 0.1f;
			offsetX = 0.5f;
			offsetY = 0.7f;
		}
	}

	public void draw(PolygonSpriteBatch batch, Position anchor, Position targetTopLeft)
	{
		// Debug overlay drawn in opaque red.
		drawDebugInfo(batch, anchor, targetTopLeft, 255, 0, 0, 255);
	}

	public void drawDebugInfo(PolygonSpriteBatch batch, Position anchor, Position targetTopLeft, int r, int g, int b, int a)
	{
		// c counts the lines drawn so far. Each present setting goes 12.5 units below the previous
		// one, so absent settings leave no gap.
		int c = 0;
		if (position != null)
		{
			Bitmap2.drawTextColoredScaled(batch, "camPosition: " + position, targetTopLeft.x - anchor.x, targetTopLeft.y - anchor.y + c * 25f/2f, r, g, b, a, 0.5f);
			c++;
		}
		if (scale != -999)
		{
			// Shows the reciprocal to recover the configured value, so a stored 0.5 prints 2.
			Bitmap2.drawTextColoredScaled(batch, "camScale: " + (1.0f / scale), targetTopLeft.x - anchor.x, targetTopLeft.y - anchor.y + c * 25f/2f, r, g, b, a, 0.5f);
			c++;
		}

		if (scaleMax != -999)
		{
			Bitmap2.drawTextColoredScaled(batch, "scaleMax: " + (1.0f / scaleMax), targetTopLeft.x - anchor.x, targetTopLeft.y - anchor.y + c * 25f/2f, r, g, b, a, 0.5f);
			c++;
		}
		if (lockScrollX != 0)
		{
			Bitmap2.drawTextColoredScaled(batch, "lockX: " + (lockScrollX == 1 ? "TRUE" : "FALSE"), targetTopLeft.x - anchor.x, targetTopLeft.y - anchor.y + c * 25f/2f, r, g, b, a, 0.5f);
			c++;
		}
		if (lockScrollY != 0)
		{
			Bitmap2.drawTextColoredScaled(batch, "lockY: " + ((int)lockScrollY == 1 ? "TRUE" : "FALSE"), targetTopLeft.x - anchor.x, targetTopLeft.y - anchor.y + c * 25f/2f, r, g, b, a, 0.5f);
			c++;
		}

		if (scrollFunction != -999)
		{
			Bitmap2.drawTextColoredScaled(batch, "scrollFunction: " + CamNode.scrollModes[scrollFunction], targetTopLeft.x - anchor.x, targetTopLeft.y - anchor.y + c * 25f/2f, r, g, b, a, 0.5f);
			c++;
		}

		if (lerp != -999)
		{
			Bitmap2.drawTextColoredScaled(batch, "lerp: " + lerp, targetTopLeft.x - anchor.x, targetTopLeft.y - anchor.y + c * 25f/2f, r, g, b, a, 0.5f);
			c++;
		}
		if (offsetX != -999)
		{
			Bitmap2.drawTextColoredScaled(batch, "camOffsetX: " + offsetX, targetTopLeft.x - anchor.x, targetTopLeft.y - anchor.y + c * 25f/2f, r, g, b, a, 0.5f);
			c++;
		}
		if (offsetY != -999)
		{
			Bitmap2.drawTextColoredScaled(batch, "camOffsetY: " + offsetY, targetTopLeft.x - anchor.x, targetTopLeft.y - anchor.y + c * 25f/2f, r, g, b, a, 0.5f);
			c++;
		}

		if (maxActivation != -999)
		{
			Bitmap2.drawTextColoredScaled(batch, "maxActivation: " + (maxActivation), targetTopLeft.x - anchor.x, targetTopLeft.y - anchor.y + c * 25f/2f, r, g, b, a, 0.5f);
			c++;
		}
		if (killPlayerWhenOutOfScreen != -999)
		{
			// This is the last line, so c is not advanced.
			Bitmap2.drawTextColoredScaled(batch, "killPlayerWhenOutOfScreen: " + (killPlayerWhenOutOfScreen), targetTopLeft.x - anchor.x, targetTopLeft.y - anchor.y + c * 25f/2f, r, g, b, a, 0.5f);
		}
	}

	public String toString()
	{
		// Prints raw stored values, so scale appears inverted and unset fields show -999 or 0.
		return "camPosition:"+position+"\ncamScale:"+scale+"\nscaleMax:"+scaleMax+ "\nlockX:"+lockScrollX+ "\nlockY:"+lockScrollY+ "\nscrollFunction:"+scrollFunction+ "\nlerp:"+lerp+ "\ncamOffsetX:"+offsetX+ "\ncamOffsetY:"+offsetY;
	}

}
