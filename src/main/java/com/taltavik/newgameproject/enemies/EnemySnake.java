package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

/**
 * Snake enemy. Mode 1 walks along its facing and mode 0 turns toward the player. Any hit plays
 * SNAKE_HURT, and while that animation is current further hits are ignored.
 */
public class EnemySnake extends Enemy {
	public int mode;

	public EnemySnake(float x, float y, int mode, DictionaryKeyValue<String, String> properties) {
		super(1, 1, Constants.SNAKE_DIE, Constants.SNAKE_HURT, Constants.SNAKE_HURT);
		ID = 359;

		//Create a blank skeleton object from its data file
		animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.snakeAtlas, BitmapCacher.snakeJson));
		this.mode = mode;

		position = new Point(x, y);
		movementSpeed = 0.7f;
		velocity = new Point(movementSpeed, fallSpeed);

		animation.play(Constants.SNAKE_WALK,false,-1);
		animation.update();
		animation.update();
		animation.update();

		collision = new BoxCollider(this);
		// saveSpawnState receives animationId, which holds the animation id set by play above, so
		// it must run after that call.
		saveSpawnState(animation.animationId);
		loadAttributes(properties);
	}

	@Override
	public void animationEvent(int eventId, float totalDuration, String eventName) {
		
	}
	@Override
	public void animationStateComplete(int currentAnim) {
		Integer defaultAnimation = Constants.DEFAULT_ANIMATION;
	}

	@Override
	public void takeDamageFromJumpOver(int damage) {
		onFloorHit(damage,Constants.SNAKE_HURT);
	}

	@Override
	public void onFloorHit(int damage, int attackType) {
		// animationId is compared against animation ids. A hit is dropped while the hurt animation
		// is current or while frozen, so one contact cannot take HP on consecutive frames.
		if (animation.animationId == Constants.SNAKE_HURT||froze) return;
		HP -= damage;
		// HP reaching exactly 0 counts as death.
		if (HP > 0)	animation.play(attackType,false,1);
		else		playDeathAnim(Constants.SNAKE_DIE);
	}

	@Override
	public void onSpecialAnim(int damage) {
		onFloorHit(damage,Constants.SNAKE_HURT);
	}

	@Override
	public boolean onSubCollision(GameObject obj) {
		return false;
	}

	@Override
	public void updateEnemy() {
		// Dead or pickup-able snakes only run movement and death updates. Walking, facing and wall
		// snapping are skipped.
		if (!isAlive || canPlayerPickup) {
			updateMovement();
			updateDeath();
		}
		else {
			// Mode 1 walks along its facing, mode 0 turns towards the player
			if (mode == 1) {
				moveAlongFacing(99999);
				updateFacingAnim();
			}
			if (mode == 0) {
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
		// Re-entry guard: a nested call made during the base teardown returns at once. The flag is
		// cleared afterwards so a later deallocation runs normally.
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

	@Override
	public void paintEnemy(PolygonSpriteBatch polyBatch, Point cameraOffset) {
		SpineSkeleton.renderAt(polyBatch, animation.spineSkeleton.skeleton, cameraOffset);
		if (tintColor != null) animation.spineSkeleton.skeleton.setColor(tintColor);
		collision.draw(polyBatch, cameraOffset);
	}
}
