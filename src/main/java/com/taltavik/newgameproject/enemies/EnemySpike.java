/*
 * A projectile spike that moves in a straight line each frame by its velocity times
 * speedMultiplier and is drawn as a rotated bitmap. It holds a single bitmap, plain or breakable
 * depending on type, plus a set of break frames. deactivate stops it and drops its collider. A
 * type 1 spike then plays animation 1 and is flagged for removal when that animation completes;
 * other types are flagged at once. It deactivates when it leaves LevelMap.paintRect or when a
 * collider lies just below its centre, and onSubCollision decides which contacts break or remove
 * it.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class EnemySpike extends Enemy {
	public int type;

	//Spike with FrameAnimation
	public EnemySpike(float x, float y, int dir, int type) {
		super(231,1,-1,-1,-1);
		this.type = type;
		ID = 242;

		isEnemy = true;
		isSpiky = true;
		isAlive = false;

		facingDirection = dir;

		this.animation = new FrameAnimation(this);

		if(type==0){
			animation.loadBitmaps(new Bitmap[]{BitmapCacher.spikeBitmap},100);
		}else {
			animation.loadBitmaps(new Bitmap[]{BitmapCacher.breakableSpikeBitmap},100);
		}
		animation.loadBitmaps(BitmapCacher.spikeBreakFrames,100);

		position = new Point(x, y);
		velocity = new Point(5 * dir, 0);

		if (dir == -1) {
			rotation = 180;
			shrinkPercentX = 10;

		}
		else {
			rotation = 0;
		}
		shrinkPercentY = 10;
		// Collider and object bounds are computed right away, so the spike has bounds before its
		// first update.
		collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
		collision.updateBounds();
		updateObjectBounds();

		gameObject = this;
	}

	//Spike with FrameAnimation, moving vertically or horizontally
	public EnemySpike(float x, float y, int dir, boolean isVertical, float movementSpeed, int type) {
		this(x,y,dir,type);

		// For vertical travel, rotation is 270 for dir 1 and 90 otherwise. The collider's relative
		// width and height are swapped to match the turned bitmap.
		if (isVertical) {
			velocity = new Point(0, movementSpeed * dir);

			if (dir == 1) 	rotation = 270;
			else 			rotation = 90;

			collision.updateBounds();
			collision.boxCollider.setRelativeHeight(animation.getWidth());
			collision.boxCollider.setRelativeWidth(animation.getHeight());
		}
		else velocity = new Point(movementSpeed *dir, 0);
	}
	
	@Override
	public void animationEvent(int eventId, float totalDuration, String eventName) {
		
	}
	@Override
	public void animationStateComplete(int currentAnim) {
		// Animation 1 is the one started by deactivate and onSubCollision for type 1 spikes. Once
		// it ends, the spike is flagged for removal.
		if(currentAnim == 1) remove = true;
	}
	@Override
	public boolean onSubCollision(GameObject obj) {
		// Other spikes are never affected. A non-enemy whose id is outside the listed set breaks a
		// type 1 spike or removes any other type. Among the listed ids, only 308 has an effect,
		// removing a type 1 spike. The method returns false in every case.
		int id = obj.ID ;

		if(id == 242) return false;

		if (id != 304 && id != 242 && id != 100 && id != 220 && id != 308&&id!=231) {
			if( !obj.isEnemy){
				if(type == 1) animation.play(1, false, 1);
				else remove = true;
			}
		}
		else {
			if(type == 1){
				if (id == 308) remove = true;
			}
		}
		return false;
	}

	@Override
	public void updateEnemy() {
		position.x += velocity.x * speedMultiplier;
		position.y += velocity.y * speedMultiplier;

		if (!isObjectInsideRect(LevelMap.paintRect))
			deactivate();
		// This check runs after any deactivate above. Because deactivate nulls the collider, it
		// does nothing in that case.
		checkGroundBelow();
		if (collision != null) collision.updateBounds();

		// Only animation 1 is advanced, so the single-bitmap animation stays on its frame.
		if(animation.animationId == 1)	animation.update();
	}

	public final void deactivate() {
		velocity.x = 0;
		velocity.y = 0;
		isAlive = false;
		if(type == 1)	animation.play(1,false,1);
		else remove = true;
		// With collision null, checkGroundBelow, updateEnemy and paintEnemy all skip collider work
		// from then on.
		collision = null;
	}

	@Override
	public void reset() {
		deactivate();
	}

	public final void checkGroundBelow() {
		if (collision != null) {
			// Probes the point at the collider's bottom edge under the spike's centre. For
			// example, position.y 100 with a collider height of 40 checks y 120.
			if (ViewGameplay.map.findUnflaggedCollider(this.position.x, this.position.y + collision.getHeight() / 2f) != null) {
				deactivate();
			}
		}
	}

	@Override
	public void onFrozenHit(boolean inFreeze) {

	}

	@Override
	public void breakFreeze() {

	}

	@Override
	public void updateObjectBounds() {
		if (animation != null ) {
			left = position.x - animation.getWidth() / 2;
			right = position.x + animation.getWidth() / 2;
			top = position.y - animation.getHeight() / 2;
			bottom = position.y + animation.getHeight() / 2;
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

	@Override
	public void paintEnemy(PolygonSpriteBatch pbatch, Point cameraDrawPoint) {
		Bitmap.drawBitmapRotated(pbatch,
				animation.frames[animation.animationId][animation.frameIndex].bitmap,
				(int) (position.x - cameraDrawPoint.x - animation.getWidth() / 2),
				(int) (position.y - cameraDrawPoint.y - animation.getHeight() / 2),
				animation.getWidth() / 2,
				animation.getHeight() / 2,
				this.rotation,
				1,
				1
		);

		if (collision != null)	collision.draw(pbatch, cameraDrawPoint);
	}
}
