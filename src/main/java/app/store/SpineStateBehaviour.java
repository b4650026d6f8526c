/*
 * Base for a Spine-animated overlay that moves through entry, idle and exit animations, keyed by
 * hashed names. setState starts one of the three. When entry completes the idle loop starts, idle
 * completion is ignored, and exit completion clears the ViewStore overlay. Other completions,
 * animation events, rendering and touch phases go to subclass hooks. The constructor and the exit
 * state set GameRenderer.firstFrame and the Targeting lock name, and dispose releases callback,
 * animation and collider, guarded against reentry.
 */
package app.store;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.newgameproject.Targeting;

import app.core.GameRenderer;
import app.util.AnimationListener;
import app.util.PlatformService;
import app.util.SpineActor;
import store.BaseScreen;
import store.ViewStore;

public abstract class SpineStateBehaviour implements AnimationListener {
	public SpineActor animation;

	/**
	 * Index into stateIds written by setState: 0 is entry, 1 idle, 2 exit.
	 */
	public int currentState;
	public int stateType;
	public BaseScreen callback;

	// animation ids of the entry, idle and exit states
	public int[] stateIds = {
			PlatformService.hashString("entry"),
			PlatformService.hashString("idle"),
			PlatformService.hashString("exit")
	};
	
	public boolean updating = false;
	public SpineCollider uiElement;
	public boolean firstTime = true;
	
	
	public SpineStateBehaviour(int state, BaseScreen callback) {
		stateType = state;
		this.callback = callback;
		GameRenderer.firstFrame = true;
		Targeting.setLockedName("buybox");
	}
	
	@Override
	public void animationEvent(int trackIndex, float time, String name) {
		onAnimationEvent(trackIndex, time, name);
	}
	
	/**
	 * stage is compared with the three hashed ids; only other values reach onStateComplete.
	 */
	@Override
	public void animationStateComplete(int stage) {
		if(stage == stateIds[0]) {
			setAnimation(stateIds[1], true);
		} else if(stage == stateIds[1]){
			return;
		} else if(stage == stateIds[2]){
			ViewStore.setOverlay(null);
		} else {
			onStateComplete(stage);
		}
	}
	
	/**
	 * animation is not null-checked, so render must not be called before it is set or after
	 * dispose.
	 */
	public void render(PolygonSpriteBatch batch) {
		SpineActor.draw(batch, animation.skeleton);
		onRender(batch);
	}
	
	public void triggerStart(int state, int x, int y) {
		onStart(state, x, y);
	}
	
	public void triggerUpdate(int state, int x, int y) {
		onUpdate(state, x, y);
	}
	
	public void triggerEnd(int state, int x, int y) {
		onEnd(state, x, y);
	}
	
	public void onActivate() {}
	
	/**
	 * The first call passes true to registerSkeletonTargets and every later call passes false;
	 * firstTime tracks this per instance.
	 */
	public void updateHitbox() {
		GameRenderer.enabled = false;
		if(firstTime) {
			Targeting.registerSkeletonTargets(animation.skeleton, true);
			firstTime = false;
		} else {
			Targeting.registerSkeletonTargets(animation.skeleton, false);
		}
	}
	
	private void setAnimation(int animationId, boolean loop) {
		animation.playAnimation(animationId, loop);
	}
	
	/**
	 * A value outside 0..2 still changes currentState but starts no animation.
	 */
	public void setState(int state) {
		currentState = state;
		switch (state) {
			case 0:{
				setAnimation(stateIds[currentState], false);
			}break;
			case 1:{
				setAnimation(stateIds[currentState], true);
			}break;
			case 2:{
				setAnimation(stateIds[currentState], false);
				GameRenderer.firstFrame = true;
				Targeting.setLockedName("boundingbox");
			}break;
		}
	}
	
	public abstract void onAnimationEvent(int trackIndex, float time, String name);
	public abstract void onStateComplete(int stage);
	public abstract void onEnterState(int state);
	
	public abstract void onRender(PolygonSpriteBatch batch);
	
	public abstract void onStart(int state, int x, int y);
	public abstract void onUpdate(int state, int x, int y);
	public abstract void onEnd(int state, int x, int y);
	
	public void dispose() {
		// A reentrant call while updating is true returns at once, so it cannot dispose the same
		// fields again mid-pass.
		if(updating) {
			
		} else {
			updating = true;
			if(callback != null) {
				callback.dispose();
			}
			callback = null;
			if(animation != null) {
				animation.dispose();
			}
			animation = null;
			if(uiElement != null) {
				uiElement.dispose();
			}
			uiElement = null;
			updating = false;
		}
	}
	
	/**
	 * Throws if animation or uiElement is null, for example after dispose.
	 */
	public void reset() {
		animation.update();
		uiElement.updateBounds();
		onReset();
	}
	
	public abstract void onReset();
	
	
}
