/*
 * A movable crosshair game object steered by four static held-key flags. pressKey and releaseKey
 * set and clear those flags from key codes, and update reads them each frame to shift position by
 * velocity, moving along one direction per frame. paint draws a white plus sign at the position,
 * four corner brackets about 150 units out, and a small blue square at the centre, all shifted by
 * the camera offset. The collision and rect checks return fixed answers: onCollision is always
 * false and isInsideRect is always true.
 */
package app.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.ScaledRect;

import app.util.Bitmap2;

public class CrosshairSprite extends GameObject
{
	/**
	 * These flags are static, so every CrosshairSprite instance reads the same four flags, and one
	 * key press moves all crosshairs at once.
	 */
	public static boolean upKeyHeld;
	public static boolean downKeyHeld;
	public static boolean rightKeyHeld;
	public static boolean leftKeyHeld;

	// key codes: 114 up, 115 down, 117 right, 116 left
	public static void pressKey(int keyCode)
	{
		// Any code other than the four listed is ignored, and pressing the same key again only
		// sets a flag that is already true.
		if(keyCode==114)
			upKeyHeld = true;
		else if(keyCode==115)
			downKeyHeld = true;
		else if(keyCode==117)
			rightKeyHeld = true;
		else if(keyCode==116)
			leftKeyHeld = true;
	}

	public static void releaseKey(int keyCode)
	{
		// Only the matching flag is cleared, so if two keys are held and one is released, the
		// other keeps acting in update.
		if(keyCode==114)
			upKeyHeld = false;
		else if(keyCode==115)
			downKeyHeld = false;
		else if(keyCode==117)
			rightKeyHeld = false;
		else if(keyCode==116)
			leftKeyHeld = false;
	}

	public CrosshairSprite()
	{
		// A zero velocity means update moves nothing, even while keys are held, until velocity is
		// replaced.
		position = new Position(0,0);
		velocity = new Position(0,0);
	}

	public CrosshairSprite(float x, float y)
	{
		this.position = new Position(x,y);
		// update moves the crosshair 40 units per frame along the chosen axis.
		this.velocity = new Position(40, 40);
	}

    public boolean _deallocating = false;

    @Override
    public void _deallocateClass()
    {
        // A nested call made while super._deallocateClass is running returns at once, and the flag
        // is reset afterwards so later calls run normally.
        if (this._deallocating) return;
        this._deallocating = true;
        super._deallocateClass();
        this._deallocating = false;
    }

	@Override
	public void initialize() {

	}

	@Override
	public boolean onCollision(GameObject obj) {
		return false;
	}

	@Override
	public boolean isInsideRect(ScaledRect rect) {
		return true;
	}

	@Override
	public void paint(PolygonSpriteBatch polygonSpriteBatch, Position offset)
	{
		// The plus arms start 20 units before the centre and run 45 long, covering -20 to +25 on
		// each axis; the brackets sit at plus or minus 150 from the centre.
		int lineLength = 45;
		int lineThickness = 5;
		int halfPaintSize = 150;
		Bitmap2.drawPixelRect(polygonSpriteBatch, position.x - offset.x - 20, position.y - offset.y, lineLength, lineThickness, 255,255,255,255);
		Bitmap2.drawPixelRect(polygonSpriteBatch, position.x - offset.x, position.y - offset.y - 20, lineThickness, lineLength, 255,255,255,255);

		// Each pair of calls draws one corner bracket, one vertical stroke and one horizontal
		// stroke; this first pair sits at (-150, -150) from the centre.
		Bitmap2.drawPixelRect(polygonSpriteBatch, position.x - offset.x - halfPaintSize, position.y - offset.y - halfPaintSize, lineThickness, lineLength, 255,255,255,255);
		Bitmap2.drawPixelRect(polygonSpriteBatch, position.x - offset.x - halfPaintSize, position.y - offset.y - halfPaintSize, lineLength, lineThickness, 255,255,255,255);
		Bitmap2.drawPixelRect(polygonSpriteBatch, position.x - offset.x + halfPaintSize, position.y - offset.y + halfPaintSize, lineThickness, -lineLength, 255,255,255,255);
		Bitmap2.drawPixelRect(polygonSpriteBatch, position.x - offset.x + halfPaintSize - 40, position.y - offset.y + halfPaintSize, lineLength, lineThickness, 255,255,255,255);

		Bitmap2.drawPixelRect(polygonSpriteBatch, position.x - offset.x - halfPaintSize , position.y - offset.y + halfPaintSize, lineThickness, -lineLength, 255,255,255,255);
		Bitmap2.drawPixelRect(polygonSpriteBatch, position.x - offset.x - halfPaintSize, position.y - offset.y + halfPaintSize, lineLength, lineThickness, 255,255,255,255);

		Bitmap2.drawPixelRect(polygonSpriteBatch, position.x - offset.x + halfPaintSize , position.y - offset.y - halfPaintSize + 50, lineThickness, -lineLength, 255,255,255,255);
		Bitmap2.drawPixelRect(polygonSpriteBatch, position.x - offset.x + halfPaintSize - 40, position.y - offset.y - halfPaintSize + 5, lineLength, lineThickness, 255,255,255,255);

		// The blue 5x5 square is drawn last, so it covers the point where the white arms cross.
		Bitmap2.drawPixelRect(polygonSpriteBatch, position.x - offset.x, position.y - offset.y, lineThickness, lineThickness, 0,0,255,255);
	}

	@Override
	public void animationStateComplete(int animationIndex)
	{

	}

	@Override
	public void animationEvent(int trackIndex, float time, String animationName)
	{

	}

	@Override
	public void update()
	{
		// The else-if chain lets only one direction act per frame, in the order up, down, left,
		// right. With up and left both held and a velocity of 40, y drops by 40 and x stays the
		// same.
		if(upKeyHeld)
		{
			position.y -= velocity.y;
		}
		else if(downKeyHeld)
		{
			position.y += velocity.y;
		}
		else if(leftKeyHeld)
		{
			position.x -= velocity.x;
		}
		else if(rightKeyHeld)
		{
			position.x += velocity.y;
		}
	}
}
