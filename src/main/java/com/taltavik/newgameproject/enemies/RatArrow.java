/*
 * Moves a projectile in a straight line from a launch angle, draws its Spine skeleton and
 * collider, and removes itself in three cases: on ground contact, on leaving LevelMap.paintRect,
 * or on touching a collider with ID 100. The constructor fixes the velocity once from
 * movementSpeed and the angle. Each frame, update moves the arrow, tests the ground and the paint
 * rect, and advances the animation. destroy nulls collision, so paint, update and
 * checkGroundCollision skip collider work from then on while remove waits to be acted on.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.SpineSkeleton;

public class RatArrow extends GameObject {

    public int variant;
    public float launchAngle;
    public boolean deallocating = false;

    public RatArrow(float xPos, float yPos, int type, float launchAngle, float unusedPower) {
        this.ID = 241;
        this.variant = type;
        this.position = new Point(xPos, yPos);
        this.velocity = new Point();

        this.launchAngle = launchAngle;
        this.movementSpeed = 5.0f;
        // Velocity is set only here: x gets speed times cosine and y gets speed times sine, and
        // update subtracts the y part from position.
        velocity.x = movementSpeed * Utility.cos(launchAngle);
        velocity.y = movementSpeed * Utility.sin(this.launchAngle);

        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.enemyProjectileAtlas, BitmapCacher.enemyProjectileJson));
        this.collision = new SpineCollider(animation.spineSkeleton.skeleton);
        animation.play(Constants.RAT_ARROW_ANIM, true, -1);

        // Three updates advance the clip before the first frame is drawn or updateObjectBounds
        // reads the animation size.
        animation.update();
        animation.update();
        animation.update();
        this.damage = 1;
        this.rotation = launchAngle;
        this.gameObject = this;
        this.updateObjectBounds();
    }

    @Override
    public void initialize() {
        
    }

    private void checkGroundCollision() {
        if(collision != null) {
            // Probes at the arrow's center x and half the collider height below its center, so
            // contact is tested at its bottom edge.
            CollisionPoly poly = ViewGameplay.map.findUnflaggedCollider(position.x, position.y + collision.getHeight() / 2);
            if (poly != null) destroy();
        }
    }

    private void destroy() {
        collision = null;
        remove = true;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry while the base teardown runs; the flag is cleared afterwards so
        // a later call works again.
        if(deallocating) return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }
 
    @Override
    public void animationEvent(int eventId, float time, String eventData) {

    }

    @Override
    public void animationStateComplete(int id) {

    }

    @Override
    public boolean isInsideRect(Rect rect) {
        return true;
    }

    @Override
    public boolean onCollision(GameObject collider) {
        if(collider.ID == 100){
            // Passes this arrow, with damage 1, to ViewGameplay.player and then marks the arrow
            // for removal; other colliders leave it flying.
            ViewGameplay.player.takeDamage(this );
            remove = true;
        }
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch pbatch, Point offset) {
        SpineSkeleton.renderAt(pbatch, this.animation.spineSkeleton.skeleton, offset);
        if (collision != null)
            collision.draw(pbatch, offset);

    }

    @Override
    public void update() {
        position.x += velocity.x;
        // Subtracting means a positive sine makes position.y fall each frame.
        position.y -= velocity.y;
        checkGroundCollision();
        if(!checkIfInsideRect(LevelMap.paintRect)){
            destroy();
        }
        animation.update();
        if (collision != null) {
            collision.updateBounds();
        }
    }

    @Override
    public void updateObjectBounds() {
        if (animation != null) {
            // The box is centered on position: at (100, 50) with a 40 by 20 animation, left is 80,
            // right 120, top 40 and bottom 60.
            left = position.x - animation.getWidth() / 2;
            right = position.x + animation.getWidth() / 2;
            top = position.y - animation.getHeight() / 2;
            bottom = position.y + animation.getHeight() / 2;
        }
    }

}
