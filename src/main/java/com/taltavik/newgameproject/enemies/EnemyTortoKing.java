/*
 * A spiked tortoise enemy with HP 3 that walks along its facing and carries 12 spike attachments
 * on its skeleton. While it walks with spikes, a jump-over makes it attach to the player and play
 * the spike attack, after which the spikes are restored. An onFloorHit with the hit type in that
 * state strips the spikes through the lose-spikes animation and the spikeless walk, without
 * costing HP. Once the spikes are gone, hits cost HP, and the hit animation leads into the flipped
 * trapped state. Reviving runs initState to restore spikes, velocity and HP. Animation-complete
 * callbacks drive these transitions, and hitFlashTimer with isHitCooldown spaces out repeated
 * hits.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemyTortoKing extends Enemy {
	public int mode;
	public int reviveTime;
	public boolean spikesRemoved;

	public EnemyTortoKing(float x, float y, int mode) {
		super(3, 1, Constants.TORTOKING_DIE, Constants.TORTOKING_HIT, Constants.TORTOKING_LOSE_SPIKES);
		ID = 210;
		this.mode = mode;

		movementSpeed = 1.0f;
		fallSpeed = 2;

		position = new Point(x, y);
		savedPosition = new Point(position);
		HP = 3;
		damage = 1;
		facingDirection = 1;

		// initState plays the walk animation and sets spike attachments, so it needs the skeleton
		// built first. saveSpawnState then records the walk animation id.
		animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.tortoKingAtlas, BitmapCacher.tortoKingJson));
		initState();
		scaleBone = animation.spineSkeleton.skeleton.getRootBone();
		collision = new BoxCollider(this, 0, 0);
		Debug.logLevel("Enemy TortoKing Created", (short) 1);
		reviveTime = 20000;
		deathAnimIndex = Constants.TORTOKING_DIE;
		fallAnimIndex  = Constants.TORTOKING_LOSE_SPIKES;
		saveSpawnState(animation.animationId);
	}

	public EnemyTortoKing(float x, float y, int mode, DictionaryKeyValue<String, String> properties) {
		this(x,y,mode);
		loadAttributes(properties);
	}

	/**
	 * Used by both construction and revival. It resets velocity to the walk speed, restores spikes
	 * and the walk animation, and sets HP back to 3.
	 */
	private void initState() {
		velocity = new Point(movementSpeed, 0);
		restoreSpikes();
		HP = 3;
		animation.update();
		animation.update();
	}

	/**
	 * Expects slots __Spike1 through __Spike12, each taking an attachment named __Spike.
	 */
	public final void restoreSpikes() {
		spikesRemoved = false;
		animation.play(Constants.TORTOKING_WALK,true,-1);
		for (int i = 1; i <= 12; i++) {
			String n = "__Spike" + i;
			animation.spineSkeleton.skeleton.setAttachment(n, "__Spike");
		}
	}

	public void playStateAnimation(int anim) {
		// The flipped state launches the tortoise upward with velocity.y -10 and marks it
		// airborne. It plays with the flag true, while every other state plays with false.
		if (anim == Constants.TORTOKING_FLIPPED) {
			velocity.y = -10;
			isOnGround = false;
			animation.play(anim, true, 1);
		} else {
			animation.play(anim, false, 1);
		}
	}

	@Override
	public boolean onSubCollision(GameObject obj) {
		if (obj.isEnemy) {
			Enemy enemy = (Enemy) obj;
		}
		return false;
	}

	@Override
	public void paintEnemy(PolygonSpriteBatch polyBatch, Point cameraOffset) {
		SpineSkeleton.renderAt(polyBatch, animation.spineSkeleton.skeleton, cameraOffset);
		if (tintColor != null) animation.spineSkeleton.skeleton.setColor(tintColor);
		collision.draw(polyBatch, cameraOffset);
	}

	@Override
	public void animationEvent(int eventId, float totalDuration, String stringValue) {
		// Animation events set horizontal speed, so walking follows the animation's timing: id 10
		// sets velocity.x to 1, id 20 sets it to 0, and other ids change nothing.
		if (eventId == 10) {
			velocity.x = 1;
		} else if (eventId == 20) {
			velocity.x = 0;
		}
	}

	public final void playHideAnimation() {
		animation.play(Constants.TORTOKING_WALK_NO_SPIKES,true,-1);
		hideSpikes();
	}

	@Override
	public void animationStateComplete(int currentAnim) {
		// Lose-spikes leads to the spikeless walk, and hit leads to flipped. The revive check uses
		// the current animation rather than currentAnim. A finished spike attack puts the spikes
		// back.
		if (currentAnim == Constants.TORTOKING_LOSE_SPIKES) {
			playHideAnimation();
		} else if (currentAnim == Constants.TORTOKING_HIT) {
			playTrappedAnim(Constants.TORTOKING_FLIPPED);
		} else if (isReviving()) {
			isAlive = true;

			initState();
			revivalTimer.deactivate();
		} else if (currentAnim == Constants.TORTOKING_SPIKE_ATTACK) {
			restoreSpikes();
		}
	}

	@Override
	public void resetBounceCount() {
		// Starts the one-shot revive animation at normal time scale. Its completion sets isAlive
		// and runs initState.
		super.resetBounceCount();
		animation.spineSkeleton.setTimeScale(1);
		shrinkPercentX = 0;
		animation.play(Constants.TORTOKING_REVIVE, false, 1);
	}

	@Override
	public void onThrowStart() {
		animation.play(Constants.TORTOKING_FLIPPED, true, -1);
		animation.spineSkeleton.setTimeScale(1);
	}

	@Override
	public void takeDamageFromJumpOver(int damage) {
		// Counts as a hit when the spikes are gone and no cooldown is active, or when the hit
		// animation is already playing. While walking with spikes, it triggers the spike attack
		// instead. In either case the hit flash starts if it is not already running, which sets
		// isHitCooldown.
		if (releaseFromThrow()) {
			return;
		}
		if ((spikesRemoved && !isHitCooldown)|| animation.animationId ==Constants.TORTOKING_HIT) {
			Debug.log("Take DAMAGE 1");
			onFloorHit(damage, Constants.TORTOKING_HIT);
		} else if (animation.animationId == Constants.TORTOKING_WALK && !spikesRemoved) {
			Debug.log("Take DAMAGE 2");
			attachToPlayer();
			animation.play(Constants.TORTOKING_SPIKE_ATTACK, false, 1);
		}
		if((!hitFlashTimer.isEnabled())){
			isHitCooldown = true;
			hitFlashTimer.activate();
		}

	}

	@Override
	public void onFloorHit(int damage, int attackType) {
		// Hits are ignored during spike loss, death and the spike attack, so those animations run
		// to completion.
		if (animation.animationId == Constants.TORTOKING_LOSE_SPIKES || animation.animationId ==Constants.TORTOKING_DIE
				|| animation.animationId == Constants.TORTOKING_SPIKE_ATTACK)return;

		if ((animation.animationId == Constants.TORTOKING_WALK) && attackType == Constants.TORTOKING_HIT && !spikesRemoved) {
			attachToPlayer();
			animation.play(Constants.TORTOKING_LOSE_SPIKES, false, 1);
			return;
		}



		// Example: with spikes gone, HP 3 and damage 1 leave HP 2 and play attackType. A third
		// such hit reaches 0 and plays the death animation.
		HP -= damage;
		if (HP > 0)	playStateAnimation(attackType);
		else		super.playDeathAnim(Constants.TORTOKING_DIE);
	}

	@Override
	public void onSpecialAnim(int damage) {
		Debug.log("takeDamageFromAttack..");
		if (!isHitCooldown)
			onFloorHit(damage, Constants.TORTOKING_LOSE_SPIKES);
			if((!hitFlashTimer.isEnabled())){
				isHitCooldown = true;
				hitFlashTimer.activate();
			}
	}

	@Override
	public void updateEnemy() {
		if (!isAlive || canPlayerPickup) {
			updateMovement();
			updateDeath();
		} else {
			// The hit animation stops walking. updateFacingAnim runs in every state, and here the
			// animation advances before gravity is applied.
			if (animation.animationId != Constants.TORTOKING_HIT) {
				moveAlongFacing(reviveTime);
				snapToWall();
			}
		}
		updateFacingAnim();
		animation.update();
		applyGravity();
		if (!(animation.animationId == Constants.TORTOKING_DIE))
			updateSlopeSnap();


		collision.updateBounds();
	}

	public boolean isReviving() {
		return animation.animationId == Constants.TORTOKING_REVIVE;
	}

	public final void hideSpikes() {
		spikesRemoved = true;
		for (int i = 1; i <= 12; ++i) {
			// The result of findSlot is used directly, so every slot from __Spike1 to __Spike12
			// must exist.
			animation.spineSkeleton.skeleton.findSlot("__Spike" + i).setAttachment(null);
		}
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
