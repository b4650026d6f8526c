/*
 * Implements a spring-like obstacle in three variants chosen by springType: 0 (ID 305) falls under
 * gravity and snaps to the ground, while 1 (ID 330) and 2 (ID 355) stay put. Contact with ID 100
 * sets shootPlayer when a path is attached, unless the jump-over animation is playing;
 * startJumpOver plays that animation and its completion returns to idle. Animation events set
 * bounced and play the bounce sound and VFX, and update scales the root bone to scale on every
 * update.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class Spring extends GameObject {

    public boolean bounced;
    public int springType;
    public boolean disposing = false;
    public Bone bone;
    public int jumpOverState;
    public int springState;
    public int pathStartIndex;
    public float force = 1;

    /**
     * Sets no animation, collider or bone; the five-argument constructor chains here and supplies
     * them.
     */
    public Spring(float x, float y) {
        position = new Point(x, y);
        velocity = new Point(0, 0);
    }

    @Override
    public void _deallocateClass() {
        if (disposing) {
            return;
        }
        disposing = true;
        bone = null;
        super._deallocateClass();
        disposing = false;
    }

    @Override
    public void initialize() {
        // Starting on the last path node: walk the path backwards
        if (path.currentNode >= path.vertices.length - 1) {
            path.direction = -1;
            path.nextNode = path.currentNode - 1;
            velocity = Utility.normalizedDirectionBetween(position, new Point(path.vertices[path.nextNode][0], path.vertices[path.nextNode][1]));
            path.startIndex = path.currentNode;
            path.endIndex = path.nextNode;
            pathStartIndex = -1;
            animation.spineSkeleton.skeleton.setFlipX(true);
            animation.update();
            animation.update();
        }
    }

    @Override
    public void update() {
        // bounced is cleared before animation.update, which may fire animationEvent and set it
        // again, so it stays true from that update until the next.
        if (bounced) {
            bounced = false;
        }
        if (ID == 305) {
            applyGravity();
            snapToGround();
        }

        bone.setScale(scale);
        animation.update();
        collision.updateBounds();
    }

    public void applyGravity() {
        // y grows downward: each airborne update adds 0.5 to vertical velocity, then moves by it.
        if (isOnGround) return;
        velocity.y += 0.5f;
        position.y += velocity.y;
    }

    public boolean isInJumpOverState(){
        return animation.animationId == jumpOverState;
    }

    public void snapToGround() {
        // Probes below the collider's bottom edge plus this update's fall distance; with no
        // collider there, the spring is marked airborne.
        CollisionPoly below = ViewGameplay.gameMap.findColliderAt(position.x, position.y + collision.getHeight() / 2.0f + velocity.y);
        if (below == null) {
            isOnGround = false;
            return;
        }
        float[] intersection = below.intersectVerticalLine(position.x, position.y + collision.getHeight() / 2.0f);
        // Picks the crossing nearest the bottom edge and rests the bottom on it, rounded up:
        // height 40 over a crossing at 300 gives y = 280.
        int t = Utility.nearestIndex(intersection, position.y + collision.getHeight() / 2.0f);
        position.y = (float) Math.ceil(intersection[t] - collision.getHeight() / 2.0f);
        isOnGround = true;
    }
    @Override
    public void animationEvent(int index, float eventIndex, String event) {

       bounced = true;
       SoundManager.playSound(Constants.tyreBounceSound);
       VFX.playVFX(VFX.VFX_TYRE,position.x,position.y,1,this,false,0,5);
    }
    @Override
    public void animationStateComplete(int index) {
        // After the jump-over animation finishes, the idle state plays again.
        if(index == jumpOverState) animation.play(springState, false, -1);
    }

    @Override
    public boolean onCollision(GameObject collidedWith) {
        if (collidedWith.ID == 100) {
            // Contact during jump-over is ignored, and without a path no shot is set; the method
            // always returns false.
            if (animation.animationId == jumpOverState) return false;

            if(path != null) {
                 shootPlayer = true;
            }
        }
        return false;
    }

    @Override
    public void onPathEndReached() {
        Debug.log("Player At End Of Path");
    }
    public void startJumpOver() {
        // Restarting is skipped while jump-over is already playing.
        if(animation.animationId == jumpOverState)  return;
        Debug.log(".......setStateJumpOver");
        animation.play(jumpOverState, true, 1);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, offset);
        if (tintColor != null)
            animation.spineSkeleton.skeleton.setColor(tintColor);

        collision.draw(polygonSpriteBatch, offset);
        if(path != null) path.draw(polygonSpriteBatch, offset);
    }

    public Spring(float x, float y, int springType, float rotation, DictionaryKeyValue attributes) {
        this(x, y);
        switch (springType) {
            case 0:
                ID = 305;
                isAlive = true;
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.stickyAtlas, BitmapCacher.stickySkeleton));
                animation.play(Constants.idleAnim0, false, -1);
                jumpOverState = Constants.jumpOverAnim0;
                springState = Constants.idleAnim0;
                this.damage = 1;
                break;
            case 1:
                ID = 330;
                isAlive = true;
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.tyreAtlas, BitmapCacher.tyreSkeleton));
                animation.play(Constants.idleAnim1, false, -1);
                jumpOverState = Constants.jumpOverAnim1;
                springState = Constants.idleAnim1;
                this.shrinkPercentX =  -20;
                break;
            case 2:
                ID = 355;
                isAlive = true;
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.platformCloudAtlas, BitmapCacher.platformCloudSkeleton));
                animation.play(Constants.idleAnim2, false, -1);
                this.jumpOverState = Constants.jumpOverAnim2;
                this.springState = Constants.idleAnim2;
                this.shrinkPercentX = 20;
                break;
            default:
                // Other types only report an error; no ID or animation is set.
                GameError.reportError("Specify spring type");
        }
        // The collider takes the per-type shrink percentages set above.
        collision = new BoxCollider(this,shrinkPercentX,shrinkPercentY);
        bone = animation.spineSkeleton.skeleton.getRootBone();
        this.attributes = attributes;
        // scale and force are parsed from string attributes; a missing key keeps the inherited
        // scale or a force of 1.
        if (attributes.containsKey("scale")) scale = Float.parseFloat((String) attributes.get("scale"));
        if (attributes.containsKey("force")) force = Float.parseFloat((String) attributes.get("force"));
        // A tyre keeps its rotation only beyond 10 either way: 8 becomes 0, -15 stays -15; other
        // types leave rotation untouched.
        if (springType == 1) this.rotation = Math.abs(rotation) > 10 ? rotation : 0;
        this.springType = springType;
        collision.boxCollider.setScale(scale);

        SoundManager.loadBouncySound();
    }
}
