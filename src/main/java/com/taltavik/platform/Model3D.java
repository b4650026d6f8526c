/*
 * Drives a 3D model's animation and fires timed events for the playing animation to an owner.
 * playAnimation must run first so currentAnimation is set; each update call then advances the
 * animation one 60 fps frame, fires due events, and reports a finished animation once.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.taltavik.gamemanager.GameObject;

public class Model3D implements AnimationController.AnimationListener {
	public ModelInstance modelInstance;
	public AnimationController animationController;
	public AnimationController.AnimationDesc currentAnimation;
	public boolean animationFinished;
	public DictionaryKeyValue eventsByAnimation;
	public GameObject owner;	// receives the animation events of this model

	@Override
	public void onEnd(AnimationController.AnimationDesc animation) {
		animationFinished = true;
	}

	@Override
	public void onLoop(AnimationController.AnimationDesc animation) {
		resetEvents();
	}
	
	public void triggerEvents() {
		Event []eventList = (Event [])eventsByAnimation.get(currentAnimation.animation.id);
		if (eventList == null) {
			return;
		}
		for (int i = 0, n = eventList.length; i < n; i++) {
			Event event = eventList[i];
			if (event.fired) {
				continue;
			}
			// event frames are at 60 fps
			if (currentAnimation.time >= event.frame / 60.0f) {
				// An event at frame 30 fires on the first update where the animation time is at
				// least 0.5 s; fired stays set until onLoop resets it, so it fires once per pass.
				event.fired = true;
				if (owner != null) {
					owner.animationEvent(event.id, event.value, event.data);
				}
			}
		}
	}
	
	public void resetEvents() {
		Event []eventList = (Event [])eventsByAnimation.get(currentAnimation.animation.id);
		if (eventList == null) {
			return;
		}
		for (int i = 0, n = eventList.length; i < n; i++) {
			Event event = eventList[i];
			event.fired = false;
		}
	}
	
	public void playAnimation(String animationName, int loops) {
        if (animationName == null) {
            throw new IllegalArgumentException("animation not found!!!: " + animationName);
		}
		currentAnimation = animationController.setAnimation(animationName, loops, this);
	}

	public boolean update() {
		// Advances a fixed 1/60 s per call regardless of real elapsed time.
		animationController.update(1.0f / 60.0f);
		triggerEvents();
		if (animationFinished) {
			// Cleared here so a finish is reported by one update only.
			animationFinished = false;
			return true;
		}
		return false;
	}
	
}
