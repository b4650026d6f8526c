/*
 * Simulates a box the player can carry, throw and stand on. Each update runs its own gravity,
 * ceiling, ground and wall checks against map polygons in that order, after a reset if the box is
 * in mud. A thrown box damages the first living enemy it touches, and boxes can stack on each
 * other. A box resting on a named platform becomes its child, so updateFromParent carries it along
 * with any player standing on it. While carried, gravity and ground checks are skipped, and wall
 * contact stops the player instead of bouncing the box.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.CollisionAABB;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;

public class HeavyBox extends GameObject{
    public int direction; // -1 for left, 1 for right
    public float gravity;
    /**
     * Set true by moveHorizontally when its probe finds no blocking polygon. update then lets an
     * airborne box keep drifting by velocity.x.
     */
    public boolean hitWall;
    public boolean isThrown;
    public int bounceCount = 0;
    public boolean deallocating = false;
    /**
     * Set by resolveGround on a mud polygon; the next update resets the physics.
     */
    public boolean inMud;

    public HeavyBox(float x, float y){
        this.ID = 308;
        this.position = new Point(x, y);
        animation = new FrameAnimation(this);
        BitmapCacher.loadHeavyBoxes();
        animation.loadBitmaps(new Bitmap[]{BitmapCacher.heavyBoxFrame}, 5000);
        this.shrinkPercentY = 20;
        this.shrinkPercentX = 10;
        collision = new CollisionAABB(this, shrinkPercentX, shrinkPercentY);
        collision.updateBounds();
        velocity = new Point(0.0f, 0.0f);

        direction = 1;
        canPlayerPickup = true;
        gravity = 0.5f;
        gameObject = this;
    }

    @Override
    public void _deallocateClass() {
        // Stops re-entry while the superclass releases this object.
        if(deallocating) return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    /**
     * Adds gravity to the fall speed each update, capped at 8. From rest at 0.5 per update, the
     * cap is reached after 16 updates.
     */
    public void applyGravity() {
        if(playerIsCarrying && Player.isCarryingObject) return;
        if(isOnGround) return;

        velocity.y += gravity;
        if (velocity.y > 8) velocity.y = 8;
        position.y += velocity.y;
    }

    public final void moveStandingPlayer(float offsetX, float offsetY) {
        // Shifts a standing player by the same offset plus one unit down, then clears the standing
        // flag.
        if(isPlayerStandingOn) {
            ViewGameplay.player.moveTo(ViewGameplay.player.position.x + offsetX, ViewGameplay.player.position.y + offsetY + 1);
            isPlayerStandingOn = false;
        }
    }

    /**
     * Probes one half-width plus velocity.x ahead in the current direction. It returns true when
     * nothing blocking is found there. A death polygon marks the box for removal, but resolution
     * still continues. On a solid wall, a free box reverses and sits half a width off the nearest
     * intersection: with width 40 and a hit at 300 while moving right, it turns left at x 280. A
     * carried box instead stays against the wall and pins the player.
     */
    public boolean moveHorizontally() {
        float newX = position.x + (direction * (((collision.getWidth() / 2) + velocity.x)));
        CollisionPoly poly = ViewGameplay.map.findSolidPolyAt(newX, position.y);
        if (poly == null || poly.isBossOrFish || poly.isMud || poly.isSecretArea) {
            hitWall = true;
            return true;
        } else if(poly.ignoresEnemy) {
            //move when ignoresEnemy
            hitWall = true;
            return true;
        } else if(poly.isDeath){
            remove = true;
        }

        //Position of the Collision Line
        float[] box = poly.intersectHorizontal(position.y);

        // While carried, measure from the player's position
        if(playerIsCarrying){
            newX = ViewGameplay.player.position.x;

            // While the carry animation plays, the carried box skips wall resolution.
            if (ViewGameplay.player.animation.animationId == Constants.playerCarryAnim){
                return true;
            }
        }

        float near = Utility.nearestValue(box, newX);

        // When carried, keep the box against the wall; otherwise bounce back from it
        if(playerIsCarrying){
            position.x = near - ((collision.getWidth() / 2) * direction);
        } else {
            direction = -direction;
            position.x = near + ((collision.getWidth() / 2) * direction);
        }

        // A wall hit keeps only a tenth of the horizontal speed.
        velocity.x /= 10;

        hitWall = false;

        if(playerIsCarrying){
            // Stop the player at the wall
            ViewGameplay.player.velocity.x = 0;
            Player.carrySpeedX = 0;
            // Keeps the player at the carry offset behind the box so the two stay aligned at the
            // wall.
            ViewGameplay.player.position.x = position.x - ViewGameplay.player.carryController.getOffset();
        }

        return false;
    }

    @Override
    public boolean onCollision(GameObject other) {
        // Only an airborne box that neither object is carrying reacts. ID 308 is this class's own
        // ID, so that case is another box.
        if(!other.playerIsCarrying && !this.playerIsCarrying && !this.isOnGround){
            //If another heavyBox comes in contact move according to box length
            if(other.ID == 308){
                collideWithBox(other);
            }
            // A thrown box damages a living enemy once
            if(other.isEnemy && other.isAlive) {
                if(isThrown) {
                    // Clearing isThrown here limits the damage to one enemy per throw.
                    isThrown = false;
                    if (other.ID == 207) {
                        other.takeDamageFromJumpOver(3);
                    } else {
                        SoundManager.playSound(Constants.boxHitSound);
                        ((Enemy)other).onSpecialAnim(3);
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void onPlayerRelaease(){
        super.onPlayerRelaease();
    }

    /**
     * Probes at the top edge offset by velocity.y. On the first impact faster than 3, the box
     * rebounds at 30% of its vertical speed and 20% of its horizontal speed, so -9 becomes 2.7.
     * The next contact zeroes both speeds. The box is then placed 0.55 of its height below the
     * contact line.
     */
    public final void resolveCeiling() {
        if(ViewGameplay.player.isCarryBlocked() && playerIsCarrying) return;
        float newY = (position.y - (collision.getHeight() / 2)) - velocity.y;
        CollisionPoly poly = ViewGameplay.map.findSolidPolyAt(position.x, newY);
        if (poly == null || poly.isBossOrFish || poly.isMud || poly.isSecretArea) {
            isOnGround = false;
            return;
        } else if(poly.ignoresEnemy) {
            return;

        } else if(poly.isDeath){
            remove = true;
            return;
        }

        //Position of the Collision Line
        float[] ceiling = poly.intersectVerticalLine(position.x, newY);

        if(bounceCount < 1 && Math.abs(velocity.y) > 3){
            velocity.y = -velocity.y * 0.3f;
            velocity.x = velocity.x * 0.2f;
            bounceCount++;
        } else if(bounceCount == 1){
            velocity.y = 0;
            velocity.x = 0;
            bounceCount = 0;
        }

        SoundManager.playSound(Constants.boxHitSound);

        float near = Utility.nearestValue(ceiling, newY);
        position.y = near + collision.getHeight() * 0.55f;
        isOnGround = false;

        if(playerIsCarrying){
            ViewGameplay.player.velocity.y = 1;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch pbb, Point shift) {
        Bitmap.drawBitmap(pbb,
                animation.frames[animation.animationId][animation.animationId].bitmap,
                (int) ((position.x) - shift.x - animation.getWidth()/2),
                (int) ((position.y)  - shift.y - animation.getHeight()/2));

        collision.debugDraw(pbb, shift);
    }

    public void attachToMovingPlatform(CollisionPoly poly){
        // Only a box with no parent can attach. The polygon's belongsTo property names the entity,
        // and only an entity with ID 3326 adopts the box.
        if(this.parentName == null && poly.isPolyCollider){
            String objectName = (String) poly.properties.get("belongsTo");
            if(objectName == null) return;

            Entity decoration = (Entity) PolygonMap.namedEntities.get(objectName);
            if(decoration != null && decoration.ID == 3326){
                decoration.addChild(this);
            }
        }
    }

    public final void resetPhysics(){
        // Gravity drops to 0.1 only for this update's applyGravity, because update restores 0.5 at
        // the end of the frame. A box in mud therefore moves from rest to 0.1 fall speed.
        gravity = 0.1f;
        isOnGround = false;
        velocity.y = 0;
        velocity.x = 0;
        inMud = false;
    }

    @Override
    public void updateFromParent(float dx, float dy, float r) {
        // The position change made by the parent move is passed on to a player standing on the
        // box.
        float oldX = this.position.x;
        float oldY = this.position.y;
        super.updateFromParent(dx, dy, r);
        moveStandingPlayer(this.position.x - oldX, this.position.y - oldY);
    }

    /**
     * Both boxes are measured with this box's own collision size.
     */
    public final void collideWithBox(GameObject other){
        float boxBottom = position.y + (collision.getHeight()/2);
        float boxRight = position.x + (collision.getWidth()/2);
        float boxLeft = position.x - (collision.getWidth()/2);

        float objTop = other.position.y - (collision.getHeight()/2);
        float objRight = other.position.x + (collision.getWidth()/2);
        float objLeft = other.position.x - (collision.getWidth()/2);

        //Box lands on top of the other box
        if(!other.playerIsCarrying && Math.abs(objTop - boxBottom) < (collision.getHeight()*0.25f) && Math.abs(objRight - boxLeft) > (collision.getWidth()*0.25f) && Math.abs(objLeft - boxRight) > (collision.getWidth()*0.15f)){
            position.y = other.position.y - (collision.getHeight()*0.95f);
            isOnGround = true;
            velocity.x = 0;
            velocity.y = 0;

            if(other.parent != null){
                other.parent.addChild(this);
            }
            return;
        }

        // A moving box is pushed out to 0.95 of the other box's width on the side it is on, and
        // stops.
        if(velocity.x != 0){
            if(boxLeft > other.position.x){
                position.x = other.position.x + (other.collision.getWidth()*0.95f);
            } else {
                position.x = other.position.x - (other.collision.getWidth()*0.95f);
            }

            SoundManager.playSound(Constants.boxHitSound);
            velocity.x = 0;
        }
    }

    public void resolveGround(){
        // A carried box skips ground checks entirely.
        if(playerIsCarrying) return;

        float newY = position.y + (collision.getHeight() / 2) + velocity.y;

        CollisionPoly poly = ViewGameplay.map.findSolidPolyAt(position.x, newY);

        if (poly == null) {
            isOnGround = false;
            return;
        }

        // Mud sets inMud without snapping, and the next update resets the physics.
        if (poly.isMud) {
            inMud = true;
            return;
        }

        // A boss or fish polygon counts as ground, with no snap or bounce.
        if (poly.isBossOrFish) {
            isOnGround = true;
            return;
        }

        if (poly.ignoresEnemy) {
            isOnGround = false;
            return;
        }

        if(poly.isDeath){
            remove = true;
            return;
        }

        float[] ground = poly.intersectVerticalLine(position.x, newY);

        // Works like the ceiling bounce, but with a threshold of 5 and added sound and VFX: a fall
        // speed of 8 becomes -2.4 on the first landing, and the next contact zeroes the speeds.
        if(bounceCount < 1 && Math.abs(velocity.y) > 5){
            velocity.y = -velocity.y * 0.3f;
            velocity.x = velocity.x * 0.2f;
            bounceCount++;
            SoundManager.playSound(Constants.boxHitSound);
            VFX.playVFX(VFX.VFX_SMALL_BANG,this.position.x, this.position.y + animation.getHeight()/2, 1, this, false);
        } else if(bounceCount == 1){
            velocity.y = 0;
            velocity.x = 0;
            bounceCount = 0;
        }

        float near = Utility.nearestValue(ground, newY);

        // Snaps the box's bottom edge onto the nearest ground intersection.
        position.y = near - (collision.getHeight() / 2);

        isOnGround = true;
        attachToMovingPlatform(poly);
        // Landing ends the throw, so a resting box cannot damage enemies.
        isThrown = false;
    }

    /**
     * Detaches the box from any parent and halves the given horizontal speed. A zero throw simply
     * drops the box; otherwise it launches upward at 9.
     */
    @Override
    public void throwObj(float x, float y, float facingDirection) {
        breakFromParent();
        isThrown = true;
        playerIsCarrying = false;
        direction = (int) facingDirection;
        velocity.x = x/2;
        if (velocity.x == 0){
            velocity.y = 0;
        } else {
            velocity.y = -9;
        }
    }

    @Override
    public void update() {
        saveOldParameters();

        // Face the same way as the carrying player
        if(playerIsCarrying) {
            direction = (Player.facingRight) ? 1: -1;
        }
        // Airborne drift only happens while the last horizontal probe found open space.
        if(!isOnGround && hitWall) position.x += velocity.x * direction;

        if(inMud){
            resetPhysics();
        }

        applyGravity();
        resolveCeiling();
        resolveGround();
        moveHorizontally();

        animation.update();
        collision.updateBounds();
        // Restores normal gravity after a possible mud reset this frame.
        this.gravity = 0.5f;

        //Updates Children if the parent is moving
        updateChildren();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void animationEvent(int eventId, float time, String event) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    @Override
    public void deallocate() {

    }
}
