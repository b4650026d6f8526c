/*
 * Spine-skeleton button whose bounds come from a SpineCollider instead of width and height. Four
 * animation names are hashed into slots that setAnimationState plays, one per state from 0 to 3. A
 * hit in contains starts state 2 and plays a click sound. When animationStateComplete gets a
 * finished animation's id, state 0 moves to 1; state 2 notifies onObjectReleased, returns to 1 and
 * calls onComplete; state 3 notifies onObjectPressed.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class GUIObjectAnimated extends GUIObject implements AnimationEventListener {

	public SpineSkeleton skeleton;
	public SpineCollider collision;
	public Bone bone;
	public short flags = 0;
	public String label;
	public float delayTimer = 0.0f;
	public boolean disposingGUIObjectAnimated = false;
	public int currentAnimation;
	public int animationState;

	public static GUIObjectAnimated create(int id, SpineSkeleton skeleton, float x, float y, String[] animationNames, GUIObjectEventListener listener) {
		GUIObjectAnimated objectAnim = new GUIObjectAnimated(id);
		// Order matters here: the skeleton and collider must exist before setPosition and update
		// use them, and loadAnimations must run before setAnimationState reads the slots. The
		// listener is assigned only after state 0 has started.
		objectAnim.skeleton = skeleton;
		objectAnim.collision = new SpineCollider(objectAnim.skeleton.skeleton);
		objectAnim.skeleton.update();
		objectAnim.collision.updateBounds();

		skeleton.setListener(objectAnim);
		objectAnim.loadAnimations(animationNames);
		objectAnim.setAnimationState(0);
		objectAnim.eventListener = listener;
		objectAnim.setPosition((int) x, (int) y);
		objectAnim.update();

		return objectAnim;
	}

	public GUIObjectAnimated(int id) {
		super(id);
	}

	@Override
	public void setPosition(float x, float y) {
		// Replaces the center-and-size edges: the skeleton is moved, and the edges are read from
		// the collider's updated bounds, so width and height play no part.
		centerX = x;
		centerY = y;

		skeleton.skeleton.setPosition(x, y);
		collision.updateBounds();

		left = (int) (collision.getLeft());
		right = (int) (collision.getRight());
		top = (int) (collision.getTop());
		bottom = (int) (collision.getBottom());
	}

	@Override
	public void applyScale(float scale) {
		super.applyScale(scale);
		skeleton.skeleton.getRootBone().setScale(scale);
	}

	@Override
	public void nextFrame() {

	}

	@Override
	public void update() {

		if (delayTimer > 0.0f) {
			// Updates are skipped until the timer runs out. Starting from 100, seven calls return
			// here and the eighth runs; draw also shows nothing while the timer is positive.
			delayTimer -= 16.6666f;
			return;
		}

		// follow the attached bone's position, angle and scale as selected by the flags
		if (flags != 0 && bone != null) {
			// Flag bit 4 copies the bone's scale, bit 8 its rotation and bit 0x10 its skeleton's
			// color; no other bit has any effect in this method.
			if ((flags & 4) != 0)
				skeleton.skeleton.getRootBone().setScale(bone.getScaleX(), bone.getScaleY());

			if ((flags & 8) != 0)
				skeleton.skeleton.getRootBone().setRotation(bone.getRotation());

			if ((flags & 0x10) != 0)
				skeleton.skeleton.setColor(bone.getSkeleton().getColor());
		}

		// -999 marks a slot with no animation name, and in that case the skeleton is held in its
		// setup pose instead of being advanced.
		if (currentAnimation != -999) {
			skeleton.update();
			collision.updateBounds();
		}
	}

	public int getAnimationState() {
		return animationState;
	}

	public void translate(float x, float y) {
		setPosition(centerX + x, centerY + y);
	}

	public void onComplete() {

	}

	@Override
	public void animationEvent(int state, float time, String event) {

		//over write in child classes
	}

	public final void playAnimation(int state, boolean forceSet) {

		// -999 resets the bones to the setup pose instead of playing an animation.
		if (state == -999)
			skeleton.skeleton.setBonesToSetupPose();
		else
			skeleton.setAnimationLooped(state, forceSet);
		currentAnimation = state;
	}



	public int[] loadAnimations(String[] animationNames) {
		// Needs at least four names. A null name becomes -999, which playAnimation treats as the
		// setup pose. The array is stored in animations as well as returned.
		int[] animations = new int[4];
		animations[0] = animationNames[0] != null ? PlatformService.hashString(animationNames[0]) : -999;
		animations[1] = animationNames[1] != null ? PlatformService.hashString(animationNames[1]) : -999;
		animations[2] = animationNames[2] != null ? PlatformService.hashString(animationNames[2]) : -999;
		animations[3] = animationNames[3] != null ? PlatformService.hashString(animationNames[3]) : -999;
		return this.animations = animations;
	}

	public void setAnimationState(int state) {
		animationState = state;

		// Only state 1 forces a restart. Values outside 0 to 3 are recorded in animationState but
		// play nothing.
		switch (state) {
			case 0:
				playAnimation(animations[0], false);
				break;
			case 1:
				playAnimation(animations[1], true);
				break;
			case 2:
				playAnimation(animations[2], false);
				break;
			case 3:
				playAnimation(animations[3], false);
				break;
		}
	}

	@Override
	public void release() {
		// The guard makes a nested call during release return at once; super.release then drops
		// the frames and the listener.
		if (disposingGUIObjectAnimated)
			return;
		disposingGUIObjectAnimated = true;

		if (skeleton != null)
			skeleton.dispose();
		skeleton = null;

		if (collision != null)
			collision.dispose();
		collision = null;

		bone = null;
		animations = null;

		super.release();
		disposingGUIObjectAnimated = false;
	}

	public int[] animations;

	@Override
	public void animationStateComplete(int state) {

		// The id is compared against the slots in order, so if two slots hold the same hashed name
		// only the first matching branch runs. A finished state 1 is ignored.
		if (state == animations[0]) {
			setAnimationState(1);
		} else if (state == animations[1]) {
			// ignore
		} else if (state == animations[2]) {
			if (eventListener != null)
				eventListener.onObjectReleased(this);
			setAnimationState(1);
			onComplete();
		} else if (state == animations[3]) {
			if (eventListener != null)
				eventListener.onObjectPressed(this);
		}
	}

	@Override
	public boolean contains(int x, int y) {
		// The hit test has a side effect: the first hit while not in state 2 starts state 2 and
		// plays the click sound, and later hits during state 2 stay silent.
		boolean b = collision.containsPoint(x, y);
		if (b && animationState != 2) {
			this.setAnimationState(2);
			Game.playClickSound();
		}
		return b;
	}

	@Override
	public void deallocate() {
		// Only drops the skeleton and collider references; release is the method that disposes
		// them.
		collision = null;
		skeleton = null;
	}

	@Override
	public int getId() {
		return objectId;
	}

	@Override
	public float getCenterX() {
		return centerX;

	}

	@Override
	public float getCenterY() {
		return centerY;
	}

	@Override
	public void draw(PolygonSpriteBatch spriteBatch) {
		// Once the delay is over, the skeleton is rendered, the collider's debugDraw runs at
		// Point.ZERO, and any label is drawn at the left edge and vertical center.
		if (delayTimer > 0.0f)
			return;

		SpineSkeleton.render(spriteBatch, skeleton.skeleton);
		collision.debugDraw(spriteBatch, Point.ZERO);
		if (label != null) {
			Bitmap.drawText(spriteBatch, label, left, getCenterY());
		}
	}
}
