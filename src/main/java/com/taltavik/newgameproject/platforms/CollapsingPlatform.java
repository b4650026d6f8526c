/*
 * A platform that holds up objects resting on it, then plays a one-shot collapse animation after a
 * countdown and removes itself when that animation ends. Construction reads collapseTime,
 * levelType and timeScale from the parameter map, builds the themed Spine skeleton and derives a
 * SpineCollider from it. Each update advances the animation, lets updateCollapse tick the timer
 * while isTriggered is set and an idle clip plays, then refreshes the collider bounds. Animation
 * event 22 drops the collider and clears the player's ground flag, so the falling platform no
 * longer supports anything. reset restores the start position, the idle clip, a fresh collider and
 * the timer.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ChasingBoulder;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.platforms.PlatformPathFollowing.PlatformType;

import java.util.Locale;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class CollapsingPlatform extends GameObject {
	
	/**
	 * Countdown length from the collapseTime parameter, 0 when absent; it is the only input to
	 * collapseTimer.
	 */
	public float collapseTime;
	/**
	 * timeScale is the configured collapse playback speed; currentTimeScale is what update applies
	 * to the skeleton, 1 until playCollapseAnimation copies timeScale into it.
	 */
	public float timeScale, currentTimeScale;
	public PlatformType platformType;
	/**
	 * Picks the collapse clip: 1 collapse, 2 blink collapse, 3 crumble; any other value plays
	 * none. Variant 2 also has isTriggered cleared on every update, and a castle platform of
	 * variant 2 idles with the blinking clip.
	 */
	public int variant;
	public FrameTimer collapseTimer;
	/**
	 * The timer ticks only while this is true; update clears it for variant 2, and event 22 and
	 * reset clear it for every variant.
	 */
	public boolean isTriggered;
	public boolean isDeallocating = false;
	public Point startPosition;
	
	public CollapsingPlatform(float x, float y, int variant, DictionaryKeyValue<String, String> parameters) {
		ID = 300;
		
		position = new Point(x, y);
		startPosition = new Point(x, y);
		this.variant = variant;
		
		// Order matters: loadParameters sets platformType, which initAnimation switches on, and
		// the collider needs the skeleton that initAnimation builds.
		loadParameters(parameters);
		initAnimation();
		setAnimationSpeeds();
		SoundManager.loadPlatformCrackSound();
		collision = new SpineCollider(animation.spineSkeleton.skeleton);
		// One animation step poses the skeleton so that updateBounds measures the idle pose rather
		// than an unposed one.
		animation.update();
		collision.updateBounds();
	}
	
	private void initAnimation() {
		// loadParameters never sets PLATFORM_RAFT, so every theme it can produce has a case here.
		switch (platformType) {
			case PLATFORM_CASTLE:
				BitmapCacher.loadCastlePlatform();
				animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.castlePlatformAtlas, BitmapCacher.castlePlatformSkeleton));
				if (variant == 2)
					animation.play(Constants.COLLAPSING_PLATFORM_BLINK_IDLE, false, -1); 
				else
					animation.play(Constants.COLLAPSING_PLATFORM_IDLE, false, -1); 
				break;
				
			case PLATFORM_FLOATING_ICE:
				BitmapCacher.loadFloatingIce();
				animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.floatingIceAtlas, BitmapCacher.floatingIceSkeleton));
				animation.play(Constants.COLLAPSING_PLATFORM_IDLE, false, -1); 
				break;
				
			case PLATFORM_JUNGLE:
				BitmapCacher.loadJunglePlatform();
				animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.junglePlatformAtlas, BitmapCacher.junglePlatformSkeleton));
				animation.play(Constants.COLLAPSING_PLATFORM_IDLE, false, -1); 
				break;

			case PLATFORM_SKY:
				BitmapCacher.loadFlower();
				animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.flowerAtlas, BitmapCacher.flowerSkeleton));
				animation.play(Constants.COLLAPSING_PLATFORM_IDLE, false, -1); 
				break;

			case PLATFORM_CAVE:
				BitmapCacher.loadCavePlatform();
				animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.cavePlatformAtlas, BitmapCacher.cavePlatformSkeleton));
				animation.play(Constants.COLLAPSING_PLATFORM_IDLE, false, -1); 
				break;
			case PLATFORM_DESERT:
				BitmapCacher.loadDesertPlatform();
				animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.desertPlatformAtlas, BitmapCacher.desertPlatformSkeleton));
				animation.play(Constants.COLLAPSING_PLATFORM_IDLE, false, -1);
				break;
		}
	}
	
	private void loadParameters(DictionaryKeyValue<String, String> parameters) {
		// Float.parseFloat throws NumberFormatException on non-numeric text. The timer starts at
		// once, but updateCollapse only ticks it while the platform is triggered.
		collapseTime = Float.parseFloat(parameters.getOrDefault("collapseTime", "0"));
		collapseTimer = new FrameTimer(collapseTime);
		collapseTimer.start();
		
		String platformType = parameters.getOrDefault("levelType", "Default");
		
		// The match ignores case through English upper-casing; a missing levelType ("Default"), an
		// unknown name or "RAFT" all fall back to jungle.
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
        else
            this.platformType = PlatformType.PLATFORM_JUNGLE;
		
		timeScale = Float.parseFloat(parameters.getOrDefault("timeScale", "1"));
		currentTimeScale = 1f;
	}
	
	private void setAnimationSpeeds() {
		// Sets a near-instant crossfade from the idle clip into each of the three collapse clips.
		animation.spineSkeleton.mix(Constants.COLLAPSING_PLATFORM_IDLE, Constants.COLLAPSING_PLATFORM_CRUMBLE, 0.005f);
		animation.spineSkeleton.mix(Constants.COLLAPSING_PLATFORM_IDLE, Constants.COLLAPSING_PLATFORM_COLLAPSE, 0.005f);
		animation.spineSkeleton.mix(Constants.COLLAPSING_PLATFORM_IDLE, Constants.COLLAPSING_PLATFORM_BLINK_COLLAPSE, 0.005f);
	}
	
	@Override
	public void _deallocateClass() {
		// Re-entrant calls made during teardown return at once; the flag is cleared again after
		// the superclass finishes.
		if(isDeallocating) return;
		isDeallocating = true;
		if (collapseTimer != null)
			collapseTimer.dispose();
		collapseTimer = null;
		platformType=null;
		if(startPosition!=null)startPosition.unlock();
		startPosition=null;
		super._deallocateClass();
		isDeallocating = false;
	}
	
	@Override
	public void addChild(Entity child) {
		// Once a collapse clip is playing, nothing new is attached, so objects stop riding the
		// falling platform.
		if (isCollapsingAnimation()) return;
		super.addChild(child);
	}
	
	@Override
	public void animationEvent(int eventId, float time, String event) {
		// Event 22 is the break point: the sound plays, the collider is dropped so the surface
		// disappears, and the player's ground flag is cleared no matter where the player stands.
		if (eventId == 22) {
			SoundManager.playSound(Constants.SOUND_PLATFORM_CRACK);
			collision = null;
			ViewGameplay.player.isOnGround = false;
			isTriggered = false;
		}
		else if (eventId == 1)
			SoundManager.playSound(Constants.SOUND_PLATFORM_CRACK);
	}
	
	@Override
	public void animationStateComplete(int animationId) {
		if (isCollapsingAnimation()) {
			// The remove flag is set only when a collapse clip completes, so the platform is
			// removed only after the collapse clip has played.
			remove = true;
		}
	}
	
	@Override
	public void initialize() {
		
	}
	
	public final void playCollapseAnimation() {
		currentTimeScale = timeScale;
		// A variant outside 1 to 3 plays nothing here, even though updateCollapse still stops the
		// timer after this call.
		if (variant == 1)
			animation.play(Constants.COLLAPSING_PLATFORM_COLLAPSE, false, 1); 
		else if (variant == 2)
			animation.play(Constants.COLLAPSING_PLATFORM_BLINK_COLLAPSE, false, 1); 
		else if (variant == 3)
			animation.play(Constants.COLLAPSING_PLATFORM_CRUMBLE, false, 1); 	
	}
	
	public final void updateCollapse() {
		// animationId is compared with animation constants. The timer ticks only while triggered
		// and idle. It is stopped on expiry, so the collapse fires once.
		if (isTriggered && (animation.animationId == Constants.COLLAPSING_PLATFORM_IDLE || animation.animationId == Constants.COLLAPSING_PLATFORM_BLINK_IDLE)) {
			if (collapseTimer.tickAndCheckExpired()) {
				playCollapseAnimation();
				collapseTimer.stop();
			}
		}
		else if (!isTriggered && variant == 2)
			collapseTimer.start();
	}
	
	/**
	 * Takes the collider outline's crossings at the object's x, picks the one nearest the object's
	 * bottom, and puts the object's bottom 2 units below it, with y growing downward. For example,
	 * groundY 500 and height 40 give y 482, so the bottom is at 502. With no crossings (null) the
	 * object does not move.
	 */
	public final void snapToGround(GameObject enemy, SpineCollider platformCollider, float enemyBottomY) {
		float[] intersections = platformCollider.intersectionsAtX(enemy.position.x);
		if (intersections != null) {
			float groundY = Utility.nearestValue(intersections, enemyBottomY);
			enemy.position.y = groundY - enemy.collision.getHeight()/2 + 2;
		}
	}
	
	public final boolean isCollapsingAnimation() {
		return animation.animationId == Constants.COLLAPSING_PLATFORM_COLLAPSE || animation.animationId == Constants.COLLAPSING_PLATFORM_BLINK_COLLAPSE || animation.animationId == Constants.COLLAPSING_PLATFORM_CRUMBLE;
	}
	
	@Override
	public boolean onCollision(GameObject obj) {
		if (obj.ID != 304 && obj.ID != 100 && !obj.isSpiky && obj.ID != 302 && obj.ID != 310
        && obj.path == null && !obj.playerIsCarrying) {
			// only objects resting on top of the platform are carried
			if (obj.position.y + obj.collision.getHeight()/2 < collision.shape.getMinY() + 15
	        && (obj.isAlive || obj.canPlayerPickup || obj.isEnemyThrown)) {
				// The landing sound plays only for ID 308, and only when it still had vertical
				// speed.
				if (obj.ID == 308 && obj.velocity.y != 0)
					SoundManager.playSound(Constants.SOUND_LAND);
				obj.velocity.y = 0;
				obj.isOnGround = true;
				addChild(obj);
				snapToGround(obj, (SpineCollider)collision, obj.position.y + obj.collision.getHeight()/2);
			}
		}
		else if (obj.ID == 327 && ((ChasingBoulder)obj).isChasing && (collision.containsPoint(obj.position.x, obj.position.y + obj.collision.getHeight() * 0.45f) || collision.containsPoint(obj.position.x + obj.collision.getWidth()/2, obj.position.y + obj.collision.getHeight() * 0.45f) || collision.containsPoint(obj.position.x - obj.collision.getWidth()/2, obj.position.y + obj.collision.getHeight() * 0.45f))) {
			obj.isOnGround = true;
			// The boulder's bottom is placed at position.y minus half the collider height, using
			// the platform's centre rather than the outline.
			obj.position.y = position.y - collision.getHeight()/2 - obj.collision.getHeight()/2;
		}
		
		return false;
	}
	
	@Override
	public void paint(PolygonSpriteBatch g, Point cameraPosition) {
		SpineSkeleton.renderAt(g, animation.spineSkeleton.skeleton, cameraPosition);
		
		// The tint is set after rendering, so it shows from the next draw onward.
		if (tintColor != null)
			animation.spineSkeleton.skeleton.setColor(tintColor);
		
		drawBounds(g, cameraPosition);
		
		if (collision != null)
			collision.draw(g, cameraPosition);
	}
	
	public final void playIdleAnimation() {
		if (variant == 2 && platformType == PlatformType.PLATFORM_CASTLE)
			animation.play(Constants.COLLAPSING_PLATFORM_BLINK_IDLE, false, -1); 
		else
			animation.play(Constants.COLLAPSING_PLATFORM_IDLE, false, -1); 
	}
	
	@Override
	public void reset() {
		position.x = startPosition.x;
		position.y = startPosition.y;
		playIdleAnimation();
		// A new collider is needed because event 22 may have set the old one to null.
		collision = new SpineCollider(animation.spineSkeleton.skeleton);
		animation.update();
		animation.update();
		animation.update();
		collision.updateBounds();
		updateObjectBounds();
		collapseTimer.start();
		isTriggered = false;
	}
	
	@Override
	public void update() {
		animation.update();
		
		updateCollapse();
		
		if (collision != null)
			collision.updateBounds();
		
		// Done after updateCollapse, so in the next update a variant 2 platform counts as
		// untriggered unless the flag has been set again.
		if (variant == 2)
			isTriggered = false;
		
		animation.spineSkeleton.setTimeScale(currentTimeScale);
	}
	
	@Override
	public void updateObjectBounds() {
		if (collision != null) {
			// Culling box: 80 above the collider, 160 below it, and 30 past each side of the width
			// scaled by scaleX. Once the collider is gone, the last bounds stay as they were.
			top = collision.shape.getMinY() - 80;
			bottom= collision.shape.getMaxY() + 160;
			left=position.x -collision.getWidth()*scaleX/2 - 30;
			right=position.x +collision.getWidth()*scaleX/2 + 30;
		}
	}
}
