/*
 * Moves a Spine-animated cable cart along an optional path and carries a standing player with it.
 * Each update saves old parameters, asks the path for a new velocity and moves by speed times
 * velocity. Then, if playerStanding is true, it moves the player by the same offset and, while the
 * swing animation plays, rotates the player about the cart by the change in angle. After that the
 * animation and collider are refreshed and playerStanding is cleared, so it has to be set true
 * again before each update to keep carrying the player. The swing starts when a standing player
 * first touches the cart and returns to idle when it completes.
 */
package app.rollercoaster;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Point2D;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameState;
import app.util.ObjectMap;
import app.util.SpineActor;

//moves along a path and carries the player standing on it

public class AnimatedPathPlatform extends GameObject {

    /**
     * Last per-update displacement from moveByVelocity; followPlayer adds it to the player's
     * position so the player moves exactly as far as the cart did.
     */
    public float offsetX;
    public float offsetY;
    public boolean playerStanding;
    /**
     * 0 loop, 1 pingPong, 2 once, as chosen in loadParams; handed to the path on every move.
     */
    public int pathMode;
    /**
     * Holds the collision result from the previous checkPlayerContact, so the swing starts only
     * when a standing player goes from not touching to touching.
     */
    public boolean playerTouching;
    /**
     * Direction in degrees from the bone-offset point to the cart position when last sampled;
     * followPlayer rotates the player by the change from this value.
     */
    public float lastAngle;

    /**
     * Scratch points reused for each angle calculation instead of allocating per frame; released
     * in _deallocateClass.
     */
    public Point2D boneWorldPosition = new Point2D(), targetPosition = new Point2D();
    /**
     * Spawn point copied at construction; reset moves the cart back here.
     */
    public Point2D startPosition;
    public Bone bone;

    public AnimatedPathPlatform(float x, float y, float scale, ObjectMap params){
        GameAssets.loadCableCart();
        ID = 331;
        position = new Point2D(x,y);
        startPosition = new Point2D(x, y);
        velocity = new Point2D();

        loadParams(params);

        animation = new SkeletonAnimator(this,new SpineActor(this, GameAssets.cableCartAtlas, GameAssets.cableCartSkeleton));
        animation.play(Constants.CABLE_CART_IDLE, false, -1);
        animation.update4();


        collision = new SpineCollider(animation.renderer.skeleton);
        // bone3 is looked up by name; its n() and p() values are added to position in
        // checkPlayerContact, followPlayer and updateObjectBounds.
        bone = animation.renderer.skeleton.findBone("bone3");
    }

    /**
     * The swing is started only if it is not already playing, and the starting angle is recorded
     * so the first rotation in followPlayer is measured from here. playerTouching is refreshed
     * last, so during this check it still holds the previous result.
     */
    public void checkPlayerContact() {
        if (playerStanding && !playerTouching) {
            if (animation.frameCount != Constants.CABLE_CART_SWING) {
                animation.play(Constants.CABLE_CART_SWING, false, 1);
                boneWorldPosition.x = position.x + bone.n();
                boneWorldPosition.y = position.y + bone.p();
                targetPosition.x = position.x;
                targetPosition.y= position.y;
                lastAngle = (float) GeometryUtils.directionDegrees(boneWorldPosition, targetPosition);
            }
        }
        playerTouching = collision.collidesWith(GameState.player.collision);
    }

    /**
     * Does nothing unless playerStanding is true. The player goes to its position plus the cart's
     * last offset, e.g. offset (2, -1) moves a player at (100, 50) to (102, 49).
     */
    private void followPlayer() {
        float playerFinalX, playerFinalY;
        if (playerStanding) {
            playerFinalX = GameState.player.position.x + offsetX;
            playerFinalY = GameState.player.position.y + offsetY;
            if (animation.frameCount == Constants.CABLE_CART_SWING) {
                boneWorldPosition.x = position.x + bone.n();
                boneWorldPosition.y = position.y + bone.p();
                targetPosition.x = position.x;
                targetPosition.y= position.y;
                float currentAngle = (float) GeometryUtils.directionDegrees(boneWorldPosition, targetPosition);
                float deltaAngle = currentAngle - lastAngle;
                // The player's y is shifted by half its collider height before rotating about the
                // cart position and shifted back afterwards, so the pivoted point is offset by
                // half a collider height from the player's position.
                float tempFinalX = GeometryUtils.rotatedX(position.x, position.y, playerFinalX, playerFinalY + GameState.player.collision.getHeight()/2, deltaAngle);
                float tempFinalY = GeometryUtils.rotatedY(position.x, position.y, playerFinalX, playerFinalY + GameState.player.collision.getHeight()/2, deltaAngle) - GameState.player.collision.getHeight()/2;

                playerFinalX = tempFinalX;
                playerFinalY = tempFinalY;
                // Storing currentAngle makes the next frame rotate only by the new change, not by
                // the total since the swing began.
                lastAngle = currentAngle;
            }
            GameState.player.setPosition(playerFinalX, playerFinalY);
            // Contact is rechecked after the player has been moved, so playerTouching reflects the
            // new position.
            checkPlayerContact();
        }
    }

    private void moveAlongPath() {
        velocity = path.followPathWithEvent(position, velocity, movementSpeed, pathMode);

    }

    /**
     * movementSpeed goes through Integer.parseInt, so a value like "1.5" throws
     * NumberFormatException; a missing key gives 2. pathType is matched ignoring case: pingPong
     * gives 1, once gives 2, any other value or a missing key gives 0.
     */
    private void loadParams(ObjectMap params) {
        movementSpeed = Integer.parseInt((String) params.getOrDefault("movementSpeed", "2"));

        String pathMode = (String) params.getOrDefault("pathType", "loop");
        if (pathMode.equalsIgnoreCase("pingPong")) {
            setPathMode(1);
        } else if (pathMode.equalsIgnoreCase("once")) {
            setPathMode(2);
        } else { // By default, make the platform follow a loop path
            setPathMode(0);
        }
    }

    /**
     * Example: speed 2 and velocity (1, 0.5) give an offset of (2, 1), which followPlayer then
     * applies to the player too.
     */
    private void moveByVelocity() {
        offsetX = movementSpeed* velocity.x;
        offsetY = movementSpeed* velocity.y;
        position.x += offsetX;
        position.y += offsetY;

    }

    /**
     * Stops re-entry if _deallocateClass is reached again while it is still running; set back to
     * false at the end.
     */
    public boolean deallocating = false;

    @Override
    public void _deallocateClass() {
        if(deallocating) return;
        deallocating = true;

        bone = null;

        // The null checks skip points already released by an earlier call.
        if(startPosition != null) startPosition.release();
        startPosition = null;
        if(boneWorldPosition != null) boneWorldPosition.release();
        boneWorldPosition = null;
        if(targetPosition != null) targetPosition.release();
        targetPosition = null;

        super._deallocateClass();
        deallocating = false;
    }

    @Override public boolean onCollision(GameObject other) { return false; }

    @Override
    public void initialize() {

    }

    public void setPathMode(int mode) {
        pathMode = mode;
    }

    @Override
    public void paint(PolygonSpriteBatch g, Point2D cameraPos) {

        SpineActor.drawWithOptions(g, animation.renderer.skeleton, cameraPos);
        if(path != null) path.draw(g, cameraPos);
        collision.draw(g, cameraPos);

    }

    @Override
    public void reset() {
        super.reset();

        saveOldParameters();

        // Position is restored before path.locateOnPath runs, so that call sees the start point.
        position.x = startPosition.x;   //reinitialize position
        position.y = startPosition.y;

        if(path != null) path.locateOnPath(this);

        updateChildren();

    }

    @Override
    public void update() {
        // Movement runs before followPlayer so offsetX and offsetY hold this frame's displacement
        // when the player is moved.
        saveOldParameters();

        if(path != null) {
            moveAlongPath();
            moveByVelocity();
        }
        followPlayer();

        animation.update4();
        // An airborne player counts as not touching, so landing again can start a new swing.
        if(!GameState.player.isOnGround) {
            playerTouching = false;
        }
        collision.updateBounds();
        playerStanding = false;
        updateChildren();

    }

    @Override
    public void animationEvent(int trackIndex, float time, String event) {

    }

    @Override
    public void animationStateComplete(int animationType) {
        // Returning to idle lets checkPlayerContact start the swing again on the next new contact.
        if (animationType == Constants.CABLE_CART_SWING) {
            animation.play(Constants.CABLE_CART_IDLE, false, -1);
        }
    }


    @Override
    public void updateObjectBounds() {
        // Left and right are centred on position plus the bone's n(); bottom adds p() but top does
        // not, so the box reaches from above position down past the bone.
        left =  position.x + bone.n() - animation.getWidth()/2;
        right =  position.x + bone.n() + animation.getWidth()/2;
        top = position.y - animation.getHeight()/2;
        bottom =  position.y + bone.p() + animation.getHeight()/2;

    }


}
