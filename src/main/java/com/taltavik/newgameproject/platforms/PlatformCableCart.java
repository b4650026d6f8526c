/*
 * Drives a cable cart platform: a Spine skeleton that moves along an optional path, carries a
 * rider, and plays a swing animation when the player lands on it. Each update follows the path,
 * shifts the cart by movementSpeed times velocity, and moves the player by the same delta. While
 * swinging, it also rotates the player about the cart position by the change in the bone's angle.
 * isRiding is cleared at the end of every update, so it carries the player only in a frame where
 * it has been set again before update runs. isColliding keeps the swing from starting again while
 * the player stays in contact.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class PlatformCableCart extends GameObject {
    public float deltaX;
    public float deltaY;
    /**
     * Holds for one update only: update() sets it back to false after moving the rider.
     */
    public boolean isRiding;
    public int pathType;
    public boolean isColliding;
    public float previousAngle;
    public Bone cartBone;
    public Point bonePosition = new Point();
    public Point pivotPosition = new Point();
    public Point startPosition;
    public boolean isDeallocated = false;

    public PlatformCableCart(float x, float y,float dt, DictionaryKeyValue<String,String> parameters){
        super();
        BitmapCacher.loadCableCart();
        ID = 331;
        position = new Point(x,y);
        startPosition = new Point(x,y);
        velocity = new Point();
        loadParameters(parameters);
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.cableCartAtlas, BitmapCacher.cableCartJson));
        // Playing then updating poses the skeleton in the idle pose; update() updates the
        // animation every frame as well.
        animation.play(Constants.CABLE_CART_IDLE,false,-1);
        animation.update();
        // Built from the skeleton posed just above, so it has to follow the animation setup.
        collision = new SpineCollider(this.animation.spineSkeleton.skeleton);
        cartBone = animation.spineSkeleton.skeleton.findBone("bone3");
    }

    // Carries the player along with the cart and rotates them with the cart while it swings
    private void updatePlayerAttachment(){
        if(!isRiding){
            return;
        }
        Point p = ViewGameplay.player.position;
        // Without a swing, the rider just moves by the cart's delta for this frame.
        float dx = (p.x + deltaX);
        float dy = (p.y + deltaY);
        if(animation.animationId == Constants.CABLE_CART_SWING){
            bonePosition.x = (cartBone.getWorldX());
            bonePosition.y = (cartBone.getWorldY());
            pivotPosition.x = position.x;
            pivotPosition.y = position.y;
            float angle = (float)Utility.angleBetween(bonePosition,pivotPosition);
            // The rider's centre, half a collision height above the position, is rotated about the
            // cart position by the angle change since the last frame, and the half height is then
            // taken off again, so the player swings with the cart.
            float newX = Utility.rotatePointX(position.x,position.y,p.x + deltaX,p.y + deltaY + ViewGameplay.player.collision.getHeight() / 2,angle - previousAngle);
            float newY = Utility.rotatePointY(position.x,position.y,p.x + deltaX,p.y + deltaY + ViewGameplay.player.collision.getHeight() / 2,angle - previousAngle)
                    - ViewGameplay.player.collision.getHeight() / 2;
            // Storing the angle makes the next frame rotate only by the new change, not by the
            // total swing.
            previousAngle = angle;
            dx = newX;
            dy = newY;
        }
        ViewGameplay.player.setPosition(dx, dy);
        updateAnimationState();
    }

    private void updatePath(){
        velocity = path.followPathWithEvent(position, velocity, movementSpeed, pathType);
    }

    private void loadParameters(DictionaryKeyValue parameters){
        // Integer.parseInt throws on a non-integer value such as "2.5"; a missing key gives a
        // speed of 2.
        movementSpeed = Integer.parseInt((String)parameters.getOrDefault("movementSpeed","2"));
        String pathType = (String)parameters.getOrDefault("pathType","loop");
        // Matching ignores case: "pingPong" gives 1, "once" gives 2, and any other text, including
        // "loop", gives 0.
        if(pathType.equalsIgnoreCase("pingPong")){
            setPathType(1);
        } else if(pathType.equalsIgnoreCase("once")){
            setPathType(2);
        }else{
            setPathType(0);
        }
    }

    @Override
    public void _deallocateClass() {
        // Same re-entrancy guard as elsewhere: the flag is cleared at the end, and each point is
        // checked for null before it is released.
        if (isDeallocated == true)
            return;

        isDeallocated = true;
        cartBone = null;
        if(startPosition != null) {
            startPosition.deallocate();
        }
        startPosition = null;
        if(bonePosition != null) {
            bonePosition.deallocate();
        }
        bonePosition = null;
        if(pivotPosition != null) {
            pivotPosition.deallocate();
        }
        pivotPosition = null;

        super._deallocateClass();
        isDeallocated = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int states) {
        if(states == Constants.CABLE_CART_SWING){
            animation.play(Constants.CABLE_CART_IDLE,false,-1);
        }
    }

    private void applyVelocity(){
        float dx =  (movementSpeed * velocity.x);
        float dy = (movementSpeed * velocity.y);
        // These deltas let updatePlayerAttachment move the rider exactly as far as the cart: speed
        // 2 and velocity (0.5, 0) give a shift of one unit to the right for both.
        deltaX = dx;
        deltaY = dy;
        position.x+= dx;
        position.y += dy;
    }

    @Override
    public void deallocate() {
        path = null;
        isRiding = false;
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onCollision(GameObject obj) {
        return false;
    }

    public void setPathType(int type){
        this.pathType = type;
    }

    @Override
    public void paint(final PolygonSpriteBatch g, Point cameraOffset) {
        SpineSkeleton.renderAt(g, animation.spineSkeleton.skeleton, cameraOffset);
        if(path != null)
            path.draw(g,cameraOffset);
        collision.paint(g,cameraOffset);
    }

    public void updateAnimationState(){
        // The swing starts only on a riding frame in which the player was not already intersecting
        // the cart. It records the starting bone angle so that the first rotation delta is
        // measured from that angle.
        if(isRiding && !isColliding){
            if(animation.animationId != Constants.CABLE_CART_SWING) {
                animation.play(Constants.CABLE_CART_SWING, false,1);
                bonePosition.x = (cartBone.getWorldX());
                bonePosition.y = (cartBone.getWorldY());
                pivotPosition.x = position.x;
                pivotPosition.y = position.y;
                previousAngle = (float) Utility.angleBetween(bonePosition, pivotPosition);
            }
        }
        // Updated after the check above, so the swing cannot start again until the player stops
        // intersecting the cart or leaves the ground.
        isColliding = collision.isIntersecting(ViewGameplay.player.collision);
    }

    @Override
    public void reset() {
        // The start position is restored after super.reset() and then placed on the path, if there
        // is one.
        super.reset();
        saveOldParameters();
        position.x = startPosition.x;
        position.y = startPosition.y;
        if(path != null)
            path.locateOnPath(this);
        updateChildren();
    }

    @Override
    public void update() {
        saveOldParameters();
        if(path != null) {
            updatePath();
            applyVelocity();
        }
        // Runs after applyVelocity so that it uses this frame's deltas.
        updatePlayerAttachment();

        animation.update();

        if(!ViewGameplay.player.isOnGround){
            isColliding = false;
        }
        collision.update();
        // Cleared so that the rider is carried only in frames where riding has been set again.
        isRiding = false;
        updateChildren();
    }

    @Override
    public void updateObjectBounds(){
        // A bone's world coordinates already include the skeleton position, which is this position.
        left = cartBone.getWorldX() - animation.getWidth()/2;
        right = cartBone.getWorldX() + animation.getWidth()/2;
        top = position.y - animation.getHeight()/2;
        bottom = cartBone.getWorldY() + animation.getHeight()/2;
    }
}
