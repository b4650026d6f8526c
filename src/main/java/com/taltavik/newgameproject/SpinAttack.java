/*
 * Runs a projectile launched from the player that swings out along a sine-shaped horizontal arc
 * and comes back, hitting each enemy at most once per half of the swing. start takes the owner's
 * position as the arc origin, picks a direction from Player.isFacingRight and activates the
 * projectile. While it is active, update advances the angle and position, applies gravity, checks
 * off-screen removal, and refreshes the collider and animation. hitEnemies records enemies already
 * struck and is cleared once the angle passes 90 degrees. After that point, touching an object
 * whose ID is 100 ends the spin and counts a catch in FruitWallet.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import com.taltavik.newgameproject.player.Player;
import app.util.ObjectMap;
import app.util.PlatformService;
import app.util.SpineActor;

public class SpinAttack extends GameObject {

    public static final int SPIN_ANIMATION = PlatformService.hashString("spin");
    public boolean isDeallocating = false;
    public boolean active;
    public Point origin;
    public Player owner;
    public float angle;
    /**
     * Degrees per update. start negates it when the owner faces left, so the angle then runs
     * toward -180 instead of +180.
     */
    public float angularSpeed = 1.7f;
    public ObjectMap hitEnemies;
    public int direction;
    /**
     * Makes sure hitEnemies is cleared only once, at the 90-degree turning point.
     */
    public boolean halfTurnDone;

    public SpinAttack() {
        ID = 303;
        this.owner = ViewGameplay.player;
        this.animation = new SkeletonAnimator(this, new SpineActor(this, BitmapCacher.boomerangAtlas, BitmapCacher.boomerangSkeleton));
        this.active = false;
        velocity = new Point(9, 0);
        hitEnemies = new ObjectMap();
        gameObject = this;
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        hitEnemies = null;
        if (owner != null) {
            // Deallocating the spin also deallocates its owning player.
            owner._deallocateClass();
        }
        owner = null;

        if (origin != null) {
            origin.release();
        }

        origin = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void animationEvent(int eventId, float totalDuration, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    public void endSpin() {
        Point position = new Point();
        VFX.playVFX(VFX.VFX_IMPACT_CIRCULAR, this.position, 1, this, false, 0, 2.0f);
        active = false;
        this.remove = true;
        // Each ended spin adds one catch to the wallet's count.
        FruitWallet.setSpinCatches(1 + FruitWallet.getSpinCatches());
    }

    public void removeWhenOffscreen() {
        if (isInsideRect(LevelMap.paintRect)) {
            return;
        }
        // Removal is considered only off screen and past 180 degrees, and then only when the owner
        // lies ahead in the direction of travel. Dividing by direction makes deltaX positive when
        // owner.x > x facing right, and when owner.x < x facing left.
        if (Math.abs(angle) <= 180) {
            return;
        }
        float deltaX = (owner.position.x - position.x) / direction;
        if (deltaX > 0) {
            this.remove = true;
        }
    }

	public final void updateOrbit() {
		angle += angularSpeed;
		float toAdd = 0;
		// Past ±180 degrees x moves by a fixed step instead of following the arc. sin(181) -
		// sin(180) is about -0.01745, and times 350 that is about -6.1 per update; the sign flips
		// for a leftward spin.
		if (angle > 180 || angle < -180) {
			toAdd = (Utility.sinDeg(181) - Utility.sinDeg(180)) * 350;
			if (angle < 0) {
				toAdd = -toAdd;
			}
			position.x += toAdd;
		} else {
			// Within ±180 degrees the horizontal offset is sin(angle) * 350: 0 at the start, ±350
			// at ±90 and back to 0 at ±180.
			position.x = origin.x + Utility.sinDeg(angle) * 350;
		}
		if (!halfTurnDone && Math.abs(angle) > 90) {
			clearHitEnemies();
			halfTurnDone = true;
		}
	}

	@Override
	public boolean onCollision(GameObject other) {
		if (active == false) {
			return false;
		}

		// Enemies already in hitEnemies and objects with ID 305 are skipped. Only whether the
		// stored value is null is checked, so 99 is just a marker.
		if (other.isEnemy && (hitEnemies.getValue(other) == null) && other.ID != 305) {
			SoundBank.playSound(Constants.SOUND_SPIN_HIT);
			hitEnemies.put(other, 99);
			((BaseEnemy) other).onAnimationEvent(Constants.SPIN_HIT_EVENT);
			Point position = new Point();
			position.y = this.position.y;
			// The impact effect is placed at the collider's edge facing the enemy, half the
			// collider width from the centre.
			if (other.position.x < this.position.x) {
				position.x = this.position.x - this.collision.getWidth() / 2f;
			}

			else {
				position.x = this.position.x + this.collision.getWidth() / 2f;

			}
			VFX.playVFX(VFX.VFX_IMPACT_CIRCULAR, position, 1, this, false);
		} else if (other.ID == 100) {
			// The spin ends only on the return half, so touching the ID 100 object at launch,
			// where the spin starts, does not end it.
			if (Math.abs(angle) > 90) {
				endSpin();

			}

		}
		return false;
	}

	public final void applyGravity() {
		// Vertical motion starts only after 90 degrees. velocity.y starts at 0 and drops by 0.05
		// after each step, so y changes by 0, then -0.05, then -0.1, and so on.
		if (Math.abs(angle) > 90) {
			position.y = position.y + velocity.y;
			velocity.y -= 0.05f;

		}
	}

	@Override
	public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
		if (active)
			SpineActor.drawWithOptions(polygonSpriteBatch, this.animation.renderer.skeleton, cameraOffset);

		this.collision.draw(polygonSpriteBatch, cameraOffset);
	}

	public final void clearHitEnemies() {
		hitEnemies.clear();
	}

	public void start() {
		position = new Point(owner.position);
		direction = Player.isFacingRight ? 1 : -1;
		animation.play(SPIN_ANIMATION, false, -1);
		animation.update4();
		animation.update4();
		angle = 0;
		angularSpeed = direction == 1 ? angularSpeed : -angularSpeed;
		origin = new Point(position);
		shrinkPercentX = 55;
		shrinkPercentY = 45;
		// The collider is created here and not in the constructor. paint draws it even while the
		// spin is inactive, so start must run before the first paint.
		collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
		active = true;
	}

    @Override
    public void update() {
        if (!active) {
            return;
        }
        updateOrbit();
        applyGravity();
        removeWhenOffscreen();
        this.collision.updateBounds();
        animation.update4();
    }

}
