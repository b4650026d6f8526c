/*
 * A stationary turret that cycles between an idle animation and a one-shot shoot animation and
 * fires a type 1 spike from bone41 for each animation event. Completing idle starts shoot, and
 * completing shoot or hit returns to idle through resetToReady. onSpecialAnim interrupts with the
 * hit animation. Spawned spikes are added to the map's entity and object lists and queued in draw
 * order against the turret. scaleX and scaleY are written to the root bone every frame, and the
 * sign of scaleX also picks the firing direction.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.SpineSkeleton;

public class EnemyTurret extends Enemy {

	public float spikeSpeed = 5;
	public float angle;

	/**
	 * scale needs at least two entries: index 0 is read as the x scale and index 1 as the y scale.
	 */
	public EnemyTurret(String name, float x, float y, float angle, float[] scale, Color tintColor) {
		super(1,1,Constants.TURRET_HIT,Constants.TURRET_HIT,Constants.TURRET_HIT);
		BitmapCacher.loadPorcupine();
		ID = 236;

		this.name = name;
		position = new Point(x,y);
		this.angle = angle;
		scaleX = scale[0];
		scaleY = scale[1];
		animation = new SkeletonAnimation(this, new SpineSkeleton(this,BitmapCacher.turretAtlas,BitmapCacher.turretJson));
		collision = new BoxCollider(this);
		this.tintColor = tintColor;
		applyTintToSlots();

		animation.play(Constants.TURRET_IDLE, true, 2);
		saveSpawnState(animation.animationId);
		savedPosition = null;
	}

	@Override
	public boolean onSubCollision(GameObject obj) {
		return false;
	}

	@Override
	public void paintEnemy(PolygonSpriteBatch polyBatch, Point cameraOffset) {
		SpineSkeleton.renderAt(polyBatch, animation.spineSkeleton.skeleton, cameraOffset);
	}

	@Override
	public void animationEvent(int eventId, float totalDuration, String eventName) {
		EnemySpike spike;
		SoundManager.playSound(Constants.SOUND_SPIKE_SHOOT);
		// Every event fires regardless of its name or track. The spike starts at bone41's world
		// point, and a negative scaleX fires it leftward.
		float x = animation.spineSkeleton.skeleton.findBone("bone41").getWorldX();
		float y = animation.spineSkeleton.skeleton.findBone("bone41").getWorldY();

		// Fired spikes are type 1, so they break rather than vanish. With spikeSpeed 5, a turret
		// with negative scaleX gives a spike velocity of (-5, 0).
		if(scaleX<0)	spike = new EnemySpike(x, y, -1, false, spikeSpeed, 1);
		else	spike = new EnemySpike(x, y, 1, false, spikeSpeed, 1);

		// The spike joins both the entities and gameObjects lists of the map and is queued in draw
		// order against this turret with offset -1.
		ViewGameplay.map.entities.add(spike);
		ViewGameplay.map.gameObjects.add(spike);

		DrawOrderManager.queueDrawOrder(spike, this, -1);
	}

	@Override
	public void animationStateComplete(int currentAnim) {
		if (currentAnim == Constants.TURRET_SHOOT){
			resetToReady();
		}
		else if (currentAnim == Constants.TURRET_IDLE){
			animation.play(Constants.TURRET_SHOOT, false, 1);
		}
		else if(currentAnim == Constants.TURRET_HIT){
			resetToReady();
		}
	}

	@Override
	public void reset() {
		animation.play(Constants.TURRET_IDLE, true, 2);
	}

	@Override
	public void onSpecialAnim(int damage) {
		// Base handling runs first, then the hit animation replaces whatever was playing. Its
		// completion returns the turret to idle.
		super.onSpecialAnim(damage);
		animation.play(Constants.TURRET_HIT, false, 1);
	}

	@Override
	public void updateEnemy() {
		// Scale is reapplied every frame before animation.update, so changes to scaleX or scaleY
		// show in the next pose.
		animation.spineSkeleton.skeleton.getRootBone().setScaleX(scaleX);
		animation.spineSkeleton.skeleton.getRootBone().setScaleY(scaleY);
		animation.update();
	}

	public final void resetToReady() {
		// Unlike reset, this plays idle with the flag false. Either way, completing idle starts
		// the next shot.
		animation.play(Constants.TURRET_IDLE, false, 2);
	}

	public boolean deallocating = false;
	@Override
	public void _deallocateClass() {
		if(deallocating) return;

		deallocating = true;

		super._deallocateClass();
		deallocating = false;
	}

	@Override
	public void deallocate() {

	}

	@Override
	public void initialize() {

	}
}
