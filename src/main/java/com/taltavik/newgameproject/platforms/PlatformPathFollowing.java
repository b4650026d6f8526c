/*
 * A platform that follows a path, rotates, or both, carrying the player and resting objects along
 * and playing a stepped-on clip when the player lands. Parameters set the speed, angular velocity,
 * angles, rotation mode, path mode and theme; the constructor builds the themed skeleton and a
 * SpineCollider from a posed idle frame. Each update first snapshots x, the collider's mid-height
 * and rotation in saveOldParameters. It then rotates, follows the path and moves by velocity times
 * speed, shifts the player by the same motion, and passes the deltas since the snapshot to
 * attached children through updateChildren. isPlayerStanding is cleared at the end of every
 * update, so it must be set again before the next one for carrying to happen.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;

import java.util.Locale;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class PlatformPathFollowing extends GameObject {

	public enum PlatformType {
		PLATFORM_CASTLE,
		PLATFORM_FLOATING_ICE,
		PLATFORM_JUNGLE,
		PLATFORM_SKY,
		PLATFORM_CAVE,
		PLATFORM_RAFT,
		PLATFORM_DESERT;

		/**
		 * Builds a new array on each call, in declaration order, so a caller can change its copy
		 * without affecting other callers.
		 */
		public static PlatformType[] allPlatformTypes()
		{
			return new PlatformType[]{
					PLATFORM_CASTLE,
					PLATFORM_FLOATING_ICE,
					PLATFORM_JUNGLE,
					PLATFORM_SKY,
					PLATFORM_CAVE,
					PLATFORM_RAFT,
					PLATFORM_DESERT
			};
		}
	}

	/**
	 * Degrees added to rotation on each update; 0 turns off rotation handling in updateRotation
	 * and in carryPlayer.
	 */
	public float angularVelocity;
	public int rotationType;
	public float startAngle, destinationAngle;
	/**
	 * 0 loop, 1 pingPong, 2 once; passed to followPathWithEvent.
	 */
	public int pathType;
	public PlatformType platformType;
	public boolean isPlayerStanding;
	public float previousRotation;
	/**
	 * Displacement from the last moveByVelocity, reused to carry the player by the same amount.
	 */
	public float offsetX, offsetY;
	public Bone eyesBone;
	/**
	 * Edge detector, so that the stepped-on clip plays only on the first frame of contact.
	 */
	public boolean wasPlayerColliding;
	public boolean isDeallocating = false;
	public Point startPosition;

	public PlatformPathFollowing(float x, float y, float z, DictionaryKeyValue<String, String> parameters) {
		ID = 302;
		
		position = new Point(x, y);
		startPosition = new Point(x, y);
		velocity = new Point();
		
		// platformType has to be set before initAnimation switches on it.
		loadParameters(parameters);
		initAnimation();
		
		animation.play(Constants.PATH_PLATFORM_IDLE, false, -1);
		animation.update();
		animation.update();
		animation.update();
		animation.update();
		// Four animation steps pose the idle clip before the collider is built from the skeleton.
		collision = new SpineCollider(animation.spineSkeleton.skeleton);
		collision.updateBounds();
	}
	
	private void carryPlayer() {
		if (isPlayerStanding) {
			// A rotating platform moves the player both by its translation and by its rotation
			// around its centre; otherwise only the offset applies, plus one unit downward.
			if (angularVelocity != 0)
				carryPlayerRotating();
			else {
				Player player = ViewGameplay.player;
				player.setPosition(player.position.x + offsetX, player.position.y + offsetY + 1);
			}
			updateAnimation();
		}
	}
	
	private void movePath() {
		// The path returns the new velocity, which moveByVelocity then multiplies by
		// movementSpeed.
		velocity = path.followPathWithEvent(position, velocity, movementSpeed, pathType);
	}
	
	private void rotateEyesToPlayer() {
		float angle = (float)Utility.pointAngleDegrees(position, ViewGameplay.player.position);
		
		// The eyes move on an ellipse 5 wide and 4 high toward the player: angle 0 gives (5, 0)
		// and angle 90 gives (0, 4).
		float xOffset = Utility.cosDeg(angle) * 5;
		float yOffset = Utility.sinDeg(angle) * 4;
		
		eyesBone.setX(xOffset);
		eyesBone.setY(yOffset);
	}
	
	private void stopAtDestinationAngle() {
		// Stops at any multiple of destinationAngle, using exact float equality. Start 0, step 3
		// and destination 90 stop after 30 updates; a step of 4 skips 90 and stops at 180 after 45
		// updates.
		if (rotation % destinationAngle == 0)
			angularVelocity = 0;
	}
	
	private void bounceRotation() {
		float normalizedRotation = Utility.normalizeDegrees(rotation);
		// When rotation reaches the destination exactly, start and destination swap and the
		// direction flips. For example, start 0, destination 90 and step 5 turn back at 90, then
		// again at 0.
		if (normalizedRotation == destinationAngle) {
			destinationAngle = startAngle;
			startAngle = normalizedRotation;
			angularVelocity = -angularVelocity;
		}
	}
	
	private void updateRotation() {
		// carryPlayerRotating uses previousRotation to rotate the player by only this update's
		// change.
		previousRotation = rotation;
		rotation = previousRotation + angularVelocity;
		
		// rotation types: 1 ping-pong, 2 once, 3 loop, 4 align with the path direction
		if (rotationType == 1)
			bounceRotation();
		else if (rotationType == 2)
			stopAtDestinationAngle();
		else if (rotationType == 4 && angularVelocity != 0) {
			float clampedRotation = rotation;
			// The target is the path slope, atan(|vy/vx|), which lies between 0 and 90; when
			// moving down (vy > 0) it is mirrored to 360 minus that.
			float targetRotation = (float)Math.toDegrees(Math.atan(Math.abs(velocity.y / velocity.x)));
			if (velocity.y > 0)
				targetRotation = 360 - targetRotation;
			// A gap over 180 shifts the target down by 360. For example, rotation 10 and target
			// 350 become a target of -10, so the lerp turns the short way.
			if (Math.abs(clampedRotation - targetRotation) > 180)
				targetRotation = targetRotation - 360;
			// Each update closes 1% of the remaining gap.
			clampedRotation = Utility.lerp(clampedRotation, targetRotation, 0.01F);
			rotation = clampedRotation;
		}
	}
	
	private void initAnimation() {
		switch (platformType) {
			case PLATFORM_CASTLE:
				BitmapCacher.loadCastlePlatform();
				animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.castlePlatformAtlas, BitmapCacher.castlePlatformSkeleton));
				break;

			case PLATFORM_FLOATING_ICE:
				BitmapCacher.loadFloatingIce();
				animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.floatingIceAtlas, BitmapCacher.floatingIceSkeleton));
				break;

			case PLATFORM_JUNGLE:
				BitmapCacher.loadJunglePlatform();
				animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.junglePlatformAtlas, BitmapCacher.junglePlatformSkeleton));
				// Only the jungle theme looks up an eyes bone, and update calls rotateEyesToPlayer
				// only for jungle.
				eyesBone = animation.spineSkeleton.skeleton.findBone("eyes");
				break;

			case PLATFORM_SKY:
				BitmapCacher.loadFlower();
				animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.flowerAtlas, BitmapCacher.flowerSkeleton));
				break;

			case PLATFORM_CAVE:
				BitmapCacher.loadCavePlatform();
				animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.cavePlatformAtlas, BitmapCacher.cavePlatformSkeleton));
				break;

			case PLATFORM_RAFT:
				BitmapCacher.loadRaft();
				animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.raftAtlas, BitmapCacher.raftSkeleton));
				// Near-instant crossfade from the raft's stepped-on clip back to idle.
				animation.spineSkeleton.mix(Constants.RAFT_STEPPED_ON, Constants.PATH_PLATFORM_IDLE, 0.001f);
				break;
			case PLATFORM_DESERT:
				BitmapCacher.loadDesertPlatform();
				animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.desertPlatformAtlas, BitmapCacher.desertPlatformSkeleton));
				break;
		}
	}
	
	private void loadParameters(DictionaryKeyValue<String, String> parameters) {
		// Integer.parseInt is used for the speed and both angles, so text such as "2.5" throws
		// NumberFormatException.
		movementSpeed = Integer.parseInt(parameters.getOrDefault("movementSpeed", "2"));
		angularVelocity = Float.parseFloat(parameters.getOrDefault("angularVelocity", "0"));
		destinationAngle = Integer.parseInt(parameters.getOrDefault("destinationAngle", "0"));
		float initialRotation = startAngle = Integer.parseInt(parameters.getOrDefault("startAngle", "0"));
		
		// Rotation is seeded from startAngle only for platforms that rotate.
		if (angularVelocity != 0)
			rotation = initialRotation;
		
		String platformType = parameters.getOrDefault("levelType", "Default");
		
		// Same case-insensitive theme mapping, with RAFT accepted; a missing or unknown name
		// becomes jungle.
		if (platformType.toUpperCase(Locale.ENGLISH).equals("JUNGLE"))
            this.platformType = PlatformType.PLATFORM_JUNGLE;
        else if (platformType.toUpperCase(Locale.ENGLISH).equals("CASTLE"))
            this.platformType = PlatformType.PLATFORM_CASTLE;
        else if (platformType.toUpperCase(Locale.ENGLISH).equals("ICE"))
            this.platformType = PlatformType.PLATFORM_FLOATING_ICE;
        else if (platformType.toUpperCase(Locale.ENGLISH).equals("SKY"))
            this.platformType = PlatformType.PLATFORM_SKY;
        else if (platformType.toUpperCase(Locale.ENGLISH).equals("CAVE"))
            this.platformType = PlatformType.PLATFORM_CAVE;
        else if (platformType.toUpperCase(Locale.ENGLISH).equals("DESERT"))
            this.platformType = PlatformType.PLATFORM_DESERT;
        else if (platformType.toUpperCase(Locale.ENGLISH).equals("RAFT"))
            this.platformType = PlatformType.PLATFORM_RAFT;
        else
            this.platformType = PlatformType.PLATFORM_JUNGLE;
		
		// A missing or unrecognized rotationType falls back to 4.
		String rotationType = parameters.get("rotationType");
		
		if (rotationType != null) {
			if (rotationType.equalsIgnoreCase("once"))
				this.rotationType = 2;
			else if (rotationType.equalsIgnoreCase("pingPong"))
				this.rotationType = 1;
			else if (rotationType.equalsIgnoreCase("loop"))
				this.rotationType = 3;
			else
				this.rotationType = 4;
		}
		else
			this.rotationType = 4;
		
		// A missing or unrecognized pathType means loop, which is 0.
		String pathType = parameters.getOrDefault("pathType", "loop");
		
		if (pathType.equalsIgnoreCase("pingPong"))
			setPathType(1);
		else if (pathType.equalsIgnoreCase("once"))
			setPathType(2);
		else
			setPathType(0);
	}
	 
	/**
	 * Same snapping as the collapsing platform: the object's bottom goes 2 units below the outline
	 * crossing nearest to it.
	 */
	private void snapToGround(GameObject enemy, SpineCollider platformCollider, float enemyBottomY) {
		float[] intersections = platformCollider.intersectionsAtX(enemy.position.x);
		if (intersections != null) {
			float groundY = Utility.nearestValue(intersections, enemyBottomY);
			enemy.position.y = groundY - enemy.collision.getHeight()/2 + 2;
		}
	}
	
	@Override
	public void _deallocateClass() {
		if(isDeallocating) return;
		isDeallocating = true;
		eyesBone = null;
		platformType=null;
		if(startPosition!=null)startPosition.unlock();
		startPosition=null;
		super._deallocateClass();
		isDeallocating = false;
	}
	
	public void setPathType(int type) {
		pathType = type;
	}
	
	private void moveByVelocity() {
		// For example, speed 2 and velocity (0.5, -1) move the platform by (1, -2) and store that
		// as the offset.
		offsetX = movementSpeed * velocity.x;
		offsetY = movementSpeed * velocity.y;
		
		position.x += offsetX;
		position.y += offsetY;
	}
	
	@Override
	public void animationEvent(int eventId, float time, String event) {
		
	}
	
	@Override
	public void animationStateComplete(int animationId) {
		// Every completed clip hands back to looping idle, so a stepped-on clip plays once per
		// landing.
		animation.play(Constants.PATH_PLATFORM_IDLE, false, -1);
	}
	
	public final void carryPlayerRotating() {
        Player player = ViewGameplay.player;

        // The player is first translated with the platform, then their bottom centre is rotated
        // around the platform's centre by this update's change in rotation and turned back into a
        // centre y. A change of 0 leaves just the translation.
        float playerCenterX = player.position.x + offsetX;
        float playerBottomY = player.position.y + offsetY + player.collision.getHeight()/2;

        float newPlayerX = Utility.rotatedX(position.x, position.y, playerCenterX, playerBottomY, rotation - previousRotation);
        float newPlayerY = Utility.rotatedY(position.x, position.y, playerCenterX, playerBottomY, rotation - previousRotation) - player.collision.getHeight()/2;

        player.setPosition(newPlayerX, newPlayerY);
	}
	
	@Override
	public void initialize() {
		
	}
	
	@Override
	public boolean onCollision(GameObject obj) {
		// only free objects resting on top of the platform are carried
		if (obj.ID == 304 || obj.ID == 100 || obj.isSpiky || obj.ID == 302 || obj.ID == 310
        || obj.path != null || obj.playerIsCarrying || obj.ID == 1203 || obj.position.y + obj.collision.getHeight()/2 >= collision.shape.getMinY() + 15 || !(obj.isAlive || obj.canPlayerPickup || obj.isEnemyThrown))
			return false;
		
		// Zeroing vertical speed and attaching the object makes it follow the platform through
		// updateFromParent. The method returns false for every object.
		obj.velocity.y = 0;
		obj.isOnGround = true;
		addChild(obj);
		snapToGround(obj, (SpineCollider)collision, obj.position.y + obj.collision.getHeight()/2);
		return false;
	}
	
	@Override
	public void paint(PolygonSpriteBatch g, Point cameraPosition) {
		SpineSkeleton.renderAt(g, animation.spineSkeleton.skeleton, cameraPosition);
		
		if (tintColor != null)
			animation.spineSkeleton.skeleton.setColor(tintColor);
		
		drawBounds(g, cameraPosition);
		
		if (path != null)
			path.draw(g, cameraPosition);
		collision.draw(g, cameraPosition);
	}
	
	@Override
	public void reset() {
		// The snapshot is taken before jumping back to the start, so updateChildren hands children
		// the jump and they return with the platform.
		super.reset();
		saveOldParameters();
		position.x = startPosition.x;
		position.y = startPosition.y;
		if(path != null)
			path.locateOnPath(this);
		animation.update();
		collision.updateBounds();
		
		updateChildren();
	}
	
	@Override
	public void saveOldParameters() {
		// With no children there is nothing to move, and updateChildren returns early as well.
		if(childrenList==null)return;
		// Vertical motion is measured at the collider's mid-height rather than position.y, so a
		// change in the outline from rotation also moves children.
		float deathCollisionMidY = (collision.shape.getMaxY() - collision.shape.getMinY())/2 + collision.shape.getMinY();

		oldX = position.x;
		oldY = deathCollisionMidY;
		oldRotation = rotation;
	}
	
	@Override
	public void update() {
		saveOldParameters();
		updateRotation();
		if (path != null) {
			movePath();
			moveByVelocity();
		}

		carryPlayer();
		
		animation.update();
		
		if (platformType == PlatformType.PLATFORM_JUNGLE)
			rotateEyesToPlayer();
		
		// Clearing this while the player is airborne lets the next landing trigger the stepped-on
		// clip again.
		if (!ViewGameplay.player.isOnGround)
			wasPlayerColliding = false;
		collision.updateBounds();
		
		isPlayerStanding = false;
		
		updateChildren();
	}
	
	@Override
    public void updateChildren() {
		if(childrenList==null)return;
		float deathCollisionMidY = (collision.shape.getMaxY() - collision.shape.getMinY())/2 + collision.shape.getMinY();
		 
		// For example, a move from x 100 to 104 with mid-height going 200 to 198 and rotation 10
		// to 12 passes (4, -2, 2) to each child.
		float x = position.x - oldX; 
		float y = (deathCollisionMidY -oldY);
		float angle=  rotation - oldRotation;

        for(int i = 0; i < childrenList.size(); i++) {
        	Entity obj = (Entity) childrenList.get(i);
        	obj.updateFromParent(x, y,  angle);
    	}		
	}
	
	@Override
	public void updateObjectBounds() {
		// Same culling box as the collapsing platform, without a null check, since this class
		// never drops its collider.
		top = collision.shape.getMinY() - 80;
		bottom= collision.shape.getMaxY() + 160;
		left=position.x -collision.getWidth()*scaleX/2 - 30;
		right=position.x +collision.getWidth()*scaleX/2 + 30;
	}
	
	public void updateAnimation() {
		// The clip plays only when the player stands here and was not touching the collider on the
		// previous check.
		if (isPlayerStanding && !wasPlayerColliding) {
			if (platformType != PlatformType.PLATFORM_RAFT)
				animation.play(Constants.PATH_PLATFORM_STEPPED_ON, false, 1);
			else
				animation.play(Constants.RAFT_STEPPED_ON, false, 1);
		}
		
		// Recorded after the check, so the next update compares against this update's contact.
		wasPlayerColliding = collision.collidesWith(ViewGameplay.player.collision);
	}
}
