/*
 * Hazard that falls onto the level in one of three variants. Variant 0 is a two-sequence frame
 * animation that sways as the player nears horizontally and drops once the player is within 70
 * units. Variant 1 is a random block bitmap that falls under stronger gravity and breaks using a
 * secondary Spine skeleton. Variant 2 is a randomly scaled Spine skeleton that plays its own break
 * animation. For variants 1 and 2, landing is found by the map probe in checkGroundBelow or by
 * onCollision; both go through onHitGround, which clears the hazard flags and the collider, and
 * animationStateComplete then flags the object for removal.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class EnemyObjectFalling extends Enemy {

	/**
	 * Default fall cap and per-update gravity; variants 1 and 2 assign their own values in the
	 * constructor.
	 */
	public int fallingObjectMaxSpeed = 2;
	public float fallingObjectGravity = 0.2f;
	/**
	 * Break skeleton, built only for variant 1 and null otherwise, which is why updateEnemy and
	 * _deallocateClass check it.
	 */
	public SkeletonAnimation secondaryAnimation;
	/**
	 * drawFrame rotates by swayAmplitude times sin(swayPhase); scaleFactor scales the variant 2
	 * skeleton and the collider.
	 */
	public float swayAmplitude, swayPhase, scaleFactor;
	public boolean  playerNear, isFalling = true, isBreaking;
	public int variant;

	public EnemyObjectFalling(float fx, float fy, DictionaryKeyValue<String, String> att, int variant) {
		super(1000, 1, 1, 1, 1);
		swayAmplitude = 0;
		swayPhase = 0;
		ID = 234;
		this.variant = variant;
		this.position = new Point(fx, fy);
		this.animation = new FrameAnimation(this);

		scaleFactor = 1;

		if (variant == 0) {
			velocity = new Point(0, 2);
		} else {
			velocity = new Point(0, 5);
		}

		switch (variant){
			// The two loadBitmaps calls give frame sequences 0 and 1; updateTrackingFall sways
			// during sequence 0 and switches to sequence 1 on landing.
			case 0:
				((FrameAnimation) animation).loadBitmaps(new Bitmap[] {BitmapCacher.fallingObjectFrame1}, 500);
				((FrameAnimation) animation).loadBitmaps(new Bitmap[] {BitmapCacher.fallingObjectFrame2}, 500);
				break;

			// Variant 1 starts at rest and gains 0.5 per update until it reaches 6.
			case 1:
				fallingObjectGravity = 0.5f;
				fallingObjectMaxSpeed = 6;
				velocity.y = 0;
				isFalling = true;
				// The four cases cover results 0 to 3, one block bitmap each.
				switch (PlatformService.randomInt(4)) {
					case 0:
						((FrameAnimation) animation).loadBitmaps(new Bitmap[] {BitmapCacher.fallingBlock1}, 500);
						break;
					case 1:
						((FrameAnimation) animation).loadBitmaps(new Bitmap[] {BitmapCacher.fallingBlock2}, 500);
						break;
					case 2:
						((FrameAnimation) animation).loadBitmaps(new Bitmap[] {BitmapCacher.fallingBlock3}, 500);
						break;
					case 3:
						((FrameAnimation) animation).loadBitmaps(new Bitmap[] {BitmapCacher.fallingBlock4}, 500);
						break;

				}
				// The break skeleton is built now but is only played and drawn once onHitGround
				// sets isBreaking.
				secondaryAnimation = new SkeletonAnimation(this, new SpineSkeleton(this,BitmapCacher.fallingObjectAtlas, BitmapCacher.fallingObjectSkeletonData));
				break;
			case 2:
				fallingObjectGravity = 0.3f;
				velocity.y = 0;
				fallingObjectMaxSpeed = 2;
				animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.fallingObjectAtlas, BitmapCacher.fallingObjectSkeletonData));
				animation.play(Constants.FALLING_OBJECT_IDLE, false, -1);
				// Example: randomIntRange returning 7 gives a scaleFactor of 0.7, which is applied
				// to the root bone here and to the box collider below.
				scaleFactor = PlatformService.randomIntRange(3,10)/10f;
				((SkeletonAnimation) animation).spineSkeleton.skeleton.getRootBone().setScale(scaleFactor);
				break;
		}

        // The collider takes the same scaleFactor, and updateBounds sizes it at once so the ground
        // probes in the first update have a height to use.
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
		((BoxCollider) collision).boxCollider.setScale(scaleFactor);
		collision.updateBounds();

		shrinkPercentX = 20;

		// isSpiky stays set until onHitGround, or the variant 0 landing, clears it.
		isAlive = false;
		isSpiky = true;
		// Loads the sound that onHitGround plays.
		SoundManager.loadScaarWallSounds();
	}

	@Override
	public void initialize() {

	}


	@Override
	public boolean onSubCollision(GameObject otherGameObject) {
		return false;
	}

	/**
	 * Only variants 1 and 2 react. The listed IDs pass with no effect, and every other ID, 100
	 * included, falls out of the switch. ID 100 hits the player only while isEnemy is set, any
	 * enemy gets onSpecialAnim(999), and the fall then ends in onHitGround. Because onHitGround
	 * clears isEnemy, a later contact with ID 100 no longer calls onHitGround on the player.
	 */
	@Override
	public boolean onCollision(GameObject otherGameObject) {

		if(isTimedVariant()){

			switch (otherGameObject.ID) {

				case 358:
				case 304:
				case 323:
				case 324:
				case 309:
				case 310:
				case 330:
				case 357:
				case 305:
				case 353:
				case 495:
					return false;
				case 100:
					if (isEnemy) {
						ViewGameplay.player.onHitBy(this);
					}
			}
			if(otherGameObject.isEnemy){
				((Enemy)otherGameObject).onSpecialAnim(999);
			}
			isFalling = false;
			onHitGround();
		}
		return false;
	}

	/**
	 * Variant 0 moves only through updateTrackingFall and is not removed here. Variants 1 and 2
	 * fall only while isFalling and probe for ground every update, and isBelowMap flags them for
	 * removal. Both animations update before the bounds so the collider follows this update's
	 * movement.
	 */
	@Override
	public void updateEnemy() {

		if(variant == 0){
			updateTrackingFall();
		}else{
			if(isTimedVariant()){
				if(isFalling){
					applyGravity();
				}
				checkGroundBelow();
			}else{
				applyGravity();
			}
			if(isBelowMap()){
				remove = true;
			}
		}

		if(secondaryAnimation != null) {
			secondaryAnimation.update();
		}

		animation.update();
		if(collision != null) {
			collision.updateBounds();
		}
	}

	/**
	 * Variant 0, and a variant 1 block that is not breaking, draw the frame bitmap. A breaking
	 * variant 1 renders the break skeleton instead, and variant 2 always renders its skeleton. The
	 * collider is drawn only until onHitGround clears it.
	 */
	@Override
	public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
		if(!isTimedVariant()){
			drawFrame(polygonSpriteBatch, point);
		}else{
			if (variant == 1){
				if(!isBreaking){
					drawFrame(polygonSpriteBatch, point);
				}else{
					SpineSkeleton.renderAt(polygonSpriteBatch, secondaryAnimation.spineSkeleton.skeleton, point);
				}
			}else{
				drawSkeleton(polygonSpriteBatch, point);
			}
		}
		if(collision != null) {
			collision.draw(polygonSpriteBatch, point);
		}
	}

	public boolean isDeallocatingEnemyObjectFalling = false;

	/**
	 * The break skeleton is released and dropped before the base teardown runs, behind the same
	 * re-entry flag as the base call.
	 */
	@Override
	public void _deallocateClass() {
		if (isDeallocatingEnemyObjectFalling) {return;} isDeallocatingEnemyObjectFalling = true;
		if(secondaryAnimation != null){
			secondaryAnimation.deallocate();
		}
		secondaryAnimation = null;
		super._deallocateClass();
		isDeallocatingEnemyObjectFalling = false;

	}

	@Override
	public void animationEvent(int eventId, float time, String name) {
	}

	/**
	 * Variant 2 is removed when its break animation completes. Variant 1 is removed on any
	 * completion reported while isBreaking is set.
	 */
	@Override
	public void animationStateComplete(int stateIndex) {
		if((variant == 2 && stateIndex == Constants.FALLING_OBJECT_BREAK) || isBreaking){
			isFalling = true;
			remove = true;
			isBreaking = false;
		}
	}

	/**
	 * Clearing the collider also makes checkGroundBelow return early on later updates. Variant 2
	 * starts its break animation only once. Variant 1 sets isBreaking so paintEnemy switches to
	 * the break skeleton.
	 */
	public final void onHitGround(){
		isEnemy = false;
		isSpiky = false;
		collision = null;
		if(variant == 2){
			if(animation.animationId != Constants.FALLING_OBJECT_BREAK) {
				animation.play(Constants.FALLING_OBJECT_BREAK, false, 1);
			}
		}else{
			isBreaking = true;
			// Variant 1 moves down by half of getHeight() before the break skeleton plays.
			position.y +=(float)(animation.getHeight() / 2);
			secondaryAnimation.play(Constants.FALLING_OBJECT_BREAK, false, 1);
		}
		SoundManager.playSound(Constants.SOUND_SCAAR_WALL_HIT);
	}

	/**
	 * Draws the current frame of frames[animationId] centred on position relative to point. It is
	 * rotated by swayAmplitude * sin(swayPhase) around offset (width / 2, 20), so while
	 * swayAmplitude is 0 the frame is drawn unrotated.
	 */
	public final void drawFrame(PolygonSpriteBatch polygonSpriteBatch, Point point){
		FrameAnimation frameAnimation = (FrameAnimation) animation;
		Bitmap.drawBitmapRotated(polygonSpriteBatch, frameAnimation.frames[frameAnimation.animationId][frameAnimation.frameIndex].bitmap,
				(int) (position.x - point.x - (frameAnimation.getWidth() / 2)),
						(int) (position.y - point.y - (frameAnimation.getHeight() / 2)),
										frameAnimation.getWidth()/2, 20, (float) (swayAmplitude * Math.sin(swayPhase)),1,1);
	}

	public final void drawSkeleton(PolygonSpriteBatch polygonSpriteBatch, Point point){
		SpineSkeleton.renderAt(polygonSpriteBatch, ((SkeletonAnimation) animation).spineSkeleton.skeleton, point);
	}

	/**
	 * Gravity is added only while velocity.y is below the cap, so the speed can end slightly above
	 * it. Example for variant 2 (0.3, cap 2): 1.8 becomes 2.1 and stays there. Position then moves
	 * by velocity times speedMultiplier.
	 */
	@Override
	public void applyGravity() {
		if (velocity.y < fallingObjectMaxSpeed) {velocity.y += fallingObjectGravity;}position.y += velocity.y * speedMultiplier;
	}

	public final boolean isTimedVariant(){
		return variant == 2 || variant == 1;
	}


	/**
	 * Looks one velocity step ahead at three points: below the centre by half the collider height,
	 * and at the centre's height offset by plus and minus half the collider height in x. A hit on
	 * any probe ends the fall unless the break animation is already playing.
	 */
	public final void checkGroundBelow(){
		if(collision == null) return;
		CollisionPoly groundBelowCenter = ViewGameplay.map.findUnflaggedCollider(position.x, (position.y + (collision.getHeight()/2f)) + velocity.y);
		CollisionPoly groundBelowLeft = ViewGameplay.map.findUnflaggedCollider(position.x + ((collision.getHeight()/2f)), position.y + velocity.y);
		CollisionPoly groundBelowRight = ViewGameplay.map.findUnflaggedCollider(position.x - ((collision.getHeight()/2f)), position.y + velocity.y);

		if(groundBelowCenter != null || groundBelowLeft != null || groundBelowRight != null){
			if(animation.animationId != Constants.FALLING_OBJECT_BREAK) {
				isFalling = false;
				onHitGround();
			}
		}
	}

	/**
	 * The limit is the camera offset's y plus 1.5 scaled screen heights. For example, camera y 100
	 * with height 800 gives 1300.
	 */
	public final boolean isBelowMap(){
		return position.y > ViewGameplay.map.cameraOffset.y + ((ViewGameplay.map.screenRect.getScaledHeight())* 1.5f);
	}

	/**
	 * Acts only during sequence 0. A horizontal distance between 70 and 450 sets the sway: at 290,
	 * (450 - 290) * 2 / 160 = 2.0, and the phase advances 0.2 each update. Within 70, playerNear
	 * latches true and nothing here clears it. It then probes 0.4 of the frame height plus
	 * velocity below. On a hit it steps down that 0.4 height, stops being spiky and plays sequence
	 * 1, which ends this method's work. Otherwise it moves and gains 0.4 per update with no cap.
	 */
	public final void updateTrackingFall() {
		float px = ViewGameplay.player.position.x;
		float distance = Math.abs(px - position.x);
		if (animation.animationId == 0) {
			if (distance < 450 && distance > 70) {
				swayAmplitude = (450 - distance) * 2 / 160f;
				swayPhase += 0.2F;
			} else if (distance <= 70) {
				playerNear = true;
			}
			if (playerNear) {
				CollisionPoly collidingPoly = ViewGameplay.map.findUnflaggedCollider(position.x, position.y + (((FrameAnimation) animation).getHeight() * 0.4f) + velocity.y);
				if (collidingPoly != null) {
					position.y += (animation.getHeight() * 0.4);
					isSpiky = false;
					animation.play(1, true, -1);
				} else {
					position.y += velocity.y * speedMultiplier;
					velocity.y += 0.4f;
				}
			}
		}
	}

	/**
	 * Reports itself inside every rect.
	 */
	@Override
	public boolean isInsideRect(Rect rect) {
		return true;
	}

}
