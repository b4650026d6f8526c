/*
 * A swordfish enemy launched in a straight line at a fixed speed along an angle, with no gravity.
 * It flags itself for removal once it leaves LevelMap.updateRect. Its skeleton loops the swim
 * animation, its SpineCollider follows that skeleton, and the skeleton is flipped whenever the
 * fish moves left.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.platform.SpineSkeleton;

public class EnemySwordFish extends Enemy {

	public float speed = 5;

	public EnemySwordFish(float x, float y,float angle,float facing) {
		super(3,1,-1,-1,-1);
		ID = 230;
		position = new Point(x,y);
		velocity = new Point();

		//Create a blank skeleton object from its data file
		animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.swordFishAtlas, BitmapCacher.swordFishJson));
		animation.play(Constants.SWORDFISH_SWIM,true,-1);

		collision = new SpineCollider(animation.spineSkeleton.skeleton);

		defaultFacingLeft = true;
		rotation = angle;

		// Speed is split by angle. With speed 5, angle 0 and facing 1, velocity is (5, 0), and
		// facing -1 mirrors only x. The y part is negated, so a positive sine gives a negative y
		// velocity.
		velocity.x=speed* Utility.cos(angle)*facing;
		velocity.y=-speed*Utility.sin(angle);

		gameObject = this;
	}

	@Override
	public void animationEvent(int eventId, float totalDuration, String eventName) {

	}

	@Override
	public void animationStateComplete(int currentAnim) {

	}

	@Override
	public boolean onSubCollision(GameObject obj) {
		return false;
	}

	@Override
	public void updateEnemy() {
		position.x += velocity.x;
		position.y += velocity.y;

		if (!isObjectInsideRect(LevelMap.updateRect)) {
			remove = true;
		}
		// The flip follows the sign of velocity.x, so it depends on both facing and angle.
		animation.spineSkeleton.skeleton.setFlipX(velocity.x < 0);
		animation.update();
		collision.updateBounds();
	}

	/**
	 * A reset removes the swordfish instead of restoring a spawn state.
	 */
	@Override
	public void reset() {
		remove =true;
	}

	public boolean deallocating = false;
	@Override
	public void _deallocateClass() {
		if(deallocating){
			return;
		}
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
		collision.draw(polyBatch, cameraOffset);
	}
}
