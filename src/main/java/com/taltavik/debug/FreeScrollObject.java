/*
 * A key-driven marker object, drawn as a cross with corner brackets around its position. Static
 * direction flags are set in onKeyDown and cleared in onKeyUp, so every instance shares them;
 * update moves the position by velocity in one direction per call. paint draws relative to the
 * given view origin, the object collides with nothing and reports itself inside every rect.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.platform.Bitmap;

public class FreeScrollObject extends GameObject {
	/**
	 * Static, so one key press moves every FreeScrollObject at once.
	 */
	public static boolean moveUp;
	public static boolean moveDown;
	public static boolean moveRight;
	public static boolean moveLeft;

	/**
	 * Zero velocity, so an object built this way never moves however the keys are held.
	 */
	public FreeScrollObject() {
		position = new Point(0, 0);
		velocity = new Point(0, 0);
	}

	/**
	 * Moves 40 units per update along the chosen axis.
	 */
	public FreeScrollObject(float x, float y) {
		position = new Point(x, y);
		velocity = new Point(40, 40);
	}

	@Override
	public void initialize() {
	}

	@Override
	public boolean isInsideRect(Rect rect) {
		return true;
	}

	@Override
	public boolean onCollision(GameObject with) {
		return false;
	}

	@Override
	public void paint(PolygonSpriteBatch brush, Point pos) {
		// Every mark is placed at position minus pos; with position (500,300) and pos (400,200)
		// the cross centres at (100,100), with white 5-wide bars, brackets about 150 out and a
		// blue 5x5 dot at the centre.
		Bitmap.drawPixelScaled(brush, position.x - pos.x - 20, position.y - pos.y, 45, 5, 255, 255, 255, 255);
		Bitmap.drawPixelScaled(brush, position.x - pos.x, position.y - pos.y - 20, 5, 45, 255, 255, 255, 255);
		Bitmap.drawPixelScaled(brush, position.x - pos.x - 150, position.y - pos.y - 150, 5, 45, 255, 255, 255, 255);
		Bitmap.drawPixelScaled(brush, position.x - pos.x - 150, position.y - pos.y - 150, 45, 5, 255, 255, 255, 255);
		Bitmap.drawPixelScaled(brush, position.x - pos.x + 150, position.y - pos.y + 150, 5, -45, 255, 255, 255, 255);
		Bitmap.drawPixelScaled(brush, position.x - pos.x + 150 - 40, position.y - pos.y + 150, 45, 5, 255, 255, 255, 255);
		Bitmap.drawPixelScaled(brush, position.x - pos.x - 150, position.y - pos.y + 150, 5, -45, 255, 255, 255, 255);
		Bitmap.drawPixelScaled(brush, position.x - pos.x - 150, position.y - pos.y + 150, 45, 5, 255, 255, 255, 255);
		Bitmap.drawPixelScaled(brush, position.x - pos.x + 150, position.y - pos.y - 150 + 50, 5, -45, 255, 255, 255, 255);
		Bitmap.drawPixelScaled(brush, position.x - pos.x + 150 - 40, position.y - pos.y - 150 + 5, 45, 5, 255, 255, 255, 255);
		Bitmap.drawPixelScaled(brush, position.x - pos.x, position.y - pos.y, 5, 5, 0, 0, 255, 255);
	}

	// ///////////// KEY DOWN /////////////////
	public static void onKeyDown(int keycode) {
		// Keys 114, 115, 117 and 116 map to up, down, right and left; any other code leaves the
		// flags unchanged.
		if (keycode == 114) {
			moveUp = true;
		} else if (keycode == 115) {
			moveDown = true;
		} else if (keycode == 117) {
			moveRight = true;
		} else if (keycode == 116) {
			moveLeft = true;
		}
	}

	// ///////////// KEY UP /////////////////
	public static void onKeyUp(int keycode) {
		if (keycode == 114) {
			moveUp = false;
		} else if (keycode == 115) {
			moveDown = false;
		} else if (keycode == 117) {
			moveRight = false;
		} else if (keycode == 116) {
			moveLeft = false;
		}
	}

	public boolean deallocating = false;

	@Override
	public void _deallocateClass() {
		// Stops re-entry if the superclass teardown calls back into this method; the flag is
		// cleared afterwards so a later call runs again.
		if (deallocating) return;
		deallocating = true;
		super._deallocateClass();
		deallocating = false;
	}

	public void deallocate() {
	}

	@Override
	public void animationEvent(int eventType, float onTime, String event) {
	}

	@Override
	public void animationStateComplete(int stateNumber) {
	}

	// ////////////// UPDATE //////////////////////////////
	@Override
	public void update() {
		// The else-if chain moves only one way per update, with up taking precedence over down,
		// down over left and left over right; up lowers y.
		if (moveUp) {
			position.y -= velocity.y;
		} else if (moveDown) {
			position.y += velocity.y;
		} else if (moveLeft) {
			position.x -= velocity.x;
		} else if (moveRight) {
			position.x += velocity.y;
		}
	}
}
