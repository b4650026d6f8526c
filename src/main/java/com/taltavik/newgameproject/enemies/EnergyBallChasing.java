/*
 * A homing energy ball that flies straight for a short time, then turns toward the player. It
 * removes itself when its life timer ticks, and also on reset. Each updateEnemy call moves and
 * steers it in moveAndSteer, checks the timer, applies the 0.5 scale to the root bone, and then
 * updates the animation and the skeleton-based collider.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.SpineSkeleton;

public class EnergyBallChasing extends Enemy {
    public final int damageAmount = 4;
    public final float turnRate = 0.03f;
    public final int turnDelay = 500;
    public final int homingSpeed = 4;
    /**
     * Started in the constructor; when it ticks in removeWhenExpired, the ball is flagged for
     * removal.
     */
    public FrameTimer lifeTimer = new FrameTimer(10);
    /**
     * Grows by 16 per update, and homing starts once it reaches 500. That happens on the 32nd
     * call: 496 after 31 calls, 512 after 32.
     */
    public int elapsedTime;
    /**
     * Starts at 0 and is set to 4 in moveAndSteer, after that call's velocity has already been
     * computed from it.
     */
    public float speed;
    public boolean isDeallocatingEnergyBallChasing = false;

    public EnergyBallChasing(float left, float bottom, int isFacingLeft) {
        super(-1, 1, -1, -1, -1);
        this.ID = 238;
        this.isAlive = true;
        this.isSpiky = true;
        this.isEnemy = true;
        this.scale = 0.5f;
        this.velocity = new Point(4f, 4f);
        this.position = new Point(left, bottom);
        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.energyBallChasingAtlas, BitmapCacher.energyBallChasingSkeletonData));
        this.animation.play(Constants.ORB_ANIM, false, -1);
        this.collision = new SpineCollider(this.animation.spineSkeleton.skeleton);
        this.lifeTimer.start();
        this.gameObject = this;
        // A heading of 180 makes moveAndSteer raise x by speed each frame, while a rotation of 0
        // lowers it.
        if (isFacingLeft == 1) {
            this.rotation = 180;
        }
        this.damage = 2;
    }

    private void removeWhenExpired() {
        if (lifeTimer.tick()) {
            this.remove = true;
        }
    }

    private void moveAndSteer() {
        this.velocity.x = speed * Utility.cosDegrees(rotation);
        this.velocity.y = speed * Utility.sinDegrees(rotation);
        // x is subtracted and y is added, so rotation 0 heads toward smaller x and 90 toward
        // larger y.
        position.x -= velocity.x;
        position.y += velocity.y;
        elapsedTime += 16;

        if (elapsedTime < 500) {
            speed = 4;
        } else {
            speed = 4;
            // angleBetween from the ball to the player gives the heading to chase. Rotation moves
            // toward it through moveTowards with turnRate 0.03.
            float targetAngle = (float) Utility.angleBetween(ViewGameplay.player.position, position);
            float shortestAngle = targetAngle;
            // Shifts the target 360 toward rotation when the gap exceeds 180. Example: rotation 10
            // and target 350 become a target of -10, a turn of 20 instead of 340; rotation 350 and
            // target 10 become a target of 370.
            if (Math.abs(rotation - targetAngle) > 180) {
                shortestAngle = rotation > targetAngle ? targetAngle + 360 : targetAngle - 360;
            }
            rotation = Utility.moveTowards(rotation, shortestAngle, turnRate);
        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onSubCollision(final GameObject other) {
        return false;
    }

    @Override
    public void paintEnemy(final PolygonSpriteBatch spriteBatch, final Point point) {
        SpineSkeleton.renderAt(spriteBatch, this.animation.spineSkeleton.skeleton, point);
        collision.draw(spriteBatch, point);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void _deallocateClass() {
        if (isDeallocatingEnergyBallChasing) {
            return;
        }
        isDeallocatingEnergyBallChasing = true;
        if (lifeTimer != null) {
            lifeTimer.releaseLock();
        }
        lifeTimer = null;

        super._deallocateClass();

        isDeallocatingEnergyBallChasing = false;
    }

    @Override
    public void animationEvent(final int eventId, final float event, final String eventName) {

    }

    @Override
    public void animationStateComplete(final int animationId) {

    }

    @Override
    public void reset() {
        // Reset restores no spawn state; the ball is flagged for removal instead.
        this.remove = true;
    }

    @Override
    public void updateEnemy() {

        this.moveAndSteer();
        this.removeWhenExpired();
        this.animation.spineSkeleton.skeleton.getRootBone().setScale(this.scale);
        this.animation.update();
        this.collision.updateBounds();
    }
}
