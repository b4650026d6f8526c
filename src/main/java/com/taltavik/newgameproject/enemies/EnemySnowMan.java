/*
 * A snowman enemy that either walks along its facing (mode 0) or stands idle and turns toward the
 * player (mode 1), starting with HP 2 from applyState. Damage goes through onFloorHit, which
 * lowers HP and plays the hit or death animation. A finished hit animation moves it into the
 * trapped state, and a finished revive animation makes it alive again, with applyState restoring
 * its mode's velocity, animation and HP. Each frame, updateEnemy sends dead or pickable snowmen
 * through the shared movement and death logic and lets living ones walk or face the player. It
 * then applies gravity, slope snapping, animation and collider bounds, in that order.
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

public class EnemySnowMan extends Enemy {
	public int mode;
	public int reviveTime;

	/**
	 * applyState plays the mode's animation, so it must run after the skeleton is built.
	 * saveSpawnState then stores the animation id that applyState chose.
	 */
	public EnemySnowMan(float x, float y, int mode) {
		super(2, 1, Constants.SNOWMAN_DIE, Constants.SNOWMAN_DIE, Constants.SNOWMAN_HIT);
		ID = 209;
		this.mode = mode;
		movementSpeed = 1.0f;
		position = new Point(x, y);
		animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.snowManAtlas, BitmapCacher.snowManJson));
		animation.update();
		animation.update();
		collision = new BoxCollider(this, 0, 0);
		reviveTime = 20000;
		applyState(mode, 2);
		saveSpawnState(animation.animationId);

		Debug.logLevel("Enemy SnowMan Created", (short) 1);
	}

	/**
	 * loadAttributes runs only after the delegated constructor has set every default.
	 */
	public EnemySnowMan(float x, float y, int mode, DictionaryKeyValue<String, String> properties) {
		this(x, y, mode);
		loadAttributes(properties);
		Debug.logLevel("EnemySnowMan Created", (short) 1);
	}

	/**
	 * Modes other than 0 and 1 keep the current velocity and animation. Only HP is reset to
	 * initalHP in every case.
	 */
	private void applyState(int mode, int initalHP) {
		if (mode == 1) {
			velocity = new Point(0, 0);
			animation.play(Constants.SNOWMAN_IDLE, true, -1);
		} else if (mode == 0) {
			velocity = new Point(movementSpeed, 0);
			animation.play(Constants.SNOWMAN_WALK, true, -1);
		}
		HP = initalHP;
	}

	private boolean isWalking() {
		return animation.animationId == Constants.SNOWMAN_WALK;
	}

	public boolean isReviving() {
		return animation.animationId == Constants.SNOWMAN_REVIVE;
	}

	@Override
	public void playTrappedAnim(int trapID) {
		super.playTrappedAnim(trapID);
	}

	/**
	 * Plays the one-shot revive animation at normal time scale. When it completes,
	 * animationStateComplete sees isReviving() and restores the living state.
	 */
	@Override
	public void resetBounceCount() {
		super.resetBounceCount();
		shrinkPercentX = 0;
		animation.play(Constants.SNOWMAN_REVIVE, false, 1);
		animation.spineSkeleton.setTimeScale(1);
	}

	@Override
	public void animationEvent(int eventId, float totalDuration, String stringValue) {

	}

	@Override
	public void animationStateComplete(int currentAnim) {
		// The revive branch tests the current animation id through isReviving() rather than the
		// completed id in currentAnim.
		if (currentAnim == Constants.SNOWMAN_HIT) {
			playTrappedAnim(Constants.SNOWMAN_TRAPPED);
		} else if (isReviving()) {
			isAlive = true;
			revivalTimer.deactivate();
			applyState(mode, 2);
		}
	}

	@Override
	public void onThrowStart() {
		animation.play(Constants.SNOWMAN_THROWN, true, -1);
	}

	@Override
	public boolean releaseFromThrow() {
		// The snowman goes back to the looping trapped animation only when the base class reports
		// a release.
		boolean released = super.releaseFromThrow();
		if (released) animation.play(Constants.SNOWMAN_TRAPPED, true, -1);
		return released;
	}

	@Override
	public void takeDamageFromJumpOver(int damage) {
		// A thrown snowman that gets released absorbs the hit, so no damage is applied in that
		// case.
		if (releaseFromThrow()) {
			return;
		}

		onFloorHit(damage, Constants.SNOWMAN_HIT);
	}

	@Override
	public void onFloorHit(int damage, int attackType) {
		// Hits are ignored while dying, while the hit animation plays, or while frozen, so a
		// single hit cannot stack again before its animation ends.
		if (animation.animationId == Constants.SNOWMAN_DIE || animation.animationId == Constants.SNOWMAN_HIT|| froze) return;

		// SNOWMAN_DIE as attackType is an instant kill, and onSpecialAnim passes it. Example: HP 2
		// with damage 1 and SNOWMAN_HIT leaves HP 1 and plays the hit animation, but the same call
		// with SNOWMAN_DIE sets HP to 0 and plays the death animation.
		if (attackType == Constants.SNOWMAN_DIE) {
			HP = 0;
		} else {
			HP -= damage;
		}
		if (HP > 0) {
			animation.play(attackType, false, 1);
		} else {
			playDeathAnim(Constants.SNOWMAN_DIE);
		}
	}

	@Override
	public void onSpecialAnim(int damage) {
		onFloorHit(damage, Constants.SNOWMAN_DIE);
	}

	@Override
	public boolean onSubCollision(GameObject obj) {
		return false;
	}

	@Override
	public void updateEnemy() {
		if (!isAlive || canPlayerPickup) {
			updateMovement();
			updateDeath();
		} else //Alive
		{

			// Walk Mode
			if (mode == 0) {
				// Movement happens only while the walk animation is current, so the hit, trapped
				// and revive animations hold the snowman in place.
				if (isWalking()) {
					moveAlongFacing(reviveTime);
					updateFacingAnim();
				}
			}
			//Stalking mode
			if (mode == 1) {
				facePlayer();
			}

			snapToWall();
		}

		applyGravity();

		if (animation.animationId != deathAnimIndex)
			updateSlopeSnap();

		animation.update();
		collision.updateBounds();
	}

	public boolean deallocating = false;

	@Override
	public void _deallocateClass() {
		if (deallocating) return;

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

	@Override
	public void paintEnemy(PolygonSpriteBatch polyBatch, Point cameraOffset) {
		SpineSkeleton.renderAt(polyBatch, animation.spineSkeleton.skeleton, cameraOffset);
		if (tintColor != null) animation.spineSkeleton.skeleton.setColor(tintColor);
		collision.draw(polyBatch, cameraOffset);
	}

	@Override
	public void onFrozenHit(boolean inFreeze) {

	}
}
