/*
 * Drives one enemy whose movement is chosen by type: type 3 bobs in place, an enemy with a path
 * follows it and dives below it, and any other falls, lands and, for type 1, hops. The
 * constructors build the skeleton and box collider, start a clip by type and register blend times.
 * Each frame, update picks a movement branch, and animationStateComplete chains clips: a dive
 * leads back to hover or idle, a hit to a jump, and a fall to a walk. snapToGround and
 * applyGravity share isOnGround and velocity.y. Once die clears isAlive, update only spins the
 * body and lets it drop.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class Romi extends GameObject {
    public int bobTimer;
    public float speedFactor=1f;
    public float gravity = 0.1f;
    public Point anchor;
    public boolean movingToTarget;
    public boolean returning;
    public boolean gravityEnabled = true;
    public boolean deallocating = false;
    public int type;

    /**
     * Builds the skeleton and collider through the three-argument constructor, then stores type
     * before setupAnimation, because playIdleAnimation reads the field rather than the argument.
     */
    public Romi(float x, float y, int type, DictionaryKeyValue<String, String> attributes) {
        this(x, y, type);
        this.ID = 237;
        this.type = type;
        setupAnimation(attributes, type);
        setAnimationMixes();
        isAlive = true;
        movementSpeed = 1f;
        anchor = new Point();
    }

    public Romi(float x, float y, int type) {
        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.romiAtlas, BitmapCacher.romiJson));
        this.position = new Point(x, y);
        this.velocity = new Point();

        // Set before the BoxCollider is built, since the box takes the shrink values when it is
        // constructed.
        this.shrinkPercentX = 50;
        this.collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);

    }

    /**
     * Same setup as the attributes constructor, except that it passes the inherited attributes
     * field in place of an argument.
     */
    public Romi(float x, float y, int type, boolean useObjectAttributes) {
        this(x, y, type);
        this.ID = 237;
        this.type = type;
        setupAnimation(attributes, type);
        setAnimationMixes();
        isAlive = true;
        movementSpeed = 1f;
        anchor = new Point();
    }

    @Override
    public void initialize() {

    }

    private void followPath() {
        //move to direction specified by the path velocity
        velocity = path.followPathWithScale(position, velocity, movementSpeed);
        // followPathWithScale returns the new direction, and it is scaled by movementSpeed again
        // here.
        position.x += movementSpeed * velocity.x;
        position.y += (movementSpeed * velocity.y);
    }

    private void setupAnimation(DictionaryKeyValue attributes, int type) {
        // Types 2 and 3 hover, type 1 walks and type 0 plays idle once; any other type starts no
        // clip.
        if (type == 2 || type == 3) {
            animation.play(Constants.ROMI_HOVER, true, -1);
        } else if (type == 1) {
            animation.play(Constants.ROMI_WALK, true, 1);
        } else {
            playIdleAnimation();
        }
    }

    private void playIdleAnimation() {
        if (type == 0) {
            animation.play(Constants.ROMI_IDLE, false, -1);
        } else if (type == 2 || type == 3) {
            // Setting returning makes update lerp back up to the anchor after a dive.
            returning = true;
            animation.play(Constants.ROMI_HOVER, false, -1);
        }
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void _deallocateClass() {
        if (deallocating) {
            return;
        }
        deallocating = true;
        if (anchor != null) {
            // Releases the anchor point and drops the reference before the base teardown runs.
            anchor.unlock();
        }
        anchor = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public boolean onCollision(GameObject collider) {
        return false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventData) {

    }

    @Override
    public void animationStateComplete(int id) {
        // Completion chains the clips: a finished dive starts the climb back, a finished fall
        // resumes walking, and a finished hit jumps, which gives type 1 its walk, hit, jump, fall
        // loop.
        if (id == Constants.ROMI_DIVE) {
            returning = true;
            playIdleAnimation();
        } else if (id == Constants.ROMI_FALL) {
            resumeWalk();
        } else if (id == Constants.ROMI_HIT) {
            jump();
        }
    }

    // Simulate gravity by updating velocity and position on each game loop
    public void applyGravity() {
        // A grounded object gets no gravity; snapToGround decides isOnGround each frame.
        if ((isOnGround)) return;
        if (gravityEnabled)
            velocity.y += gravity;
        // Falling speed is capped at 8: 7.95 plus 0.1 gives 8.05, which is clamped.
        if (velocity.y > 8) {
            velocity.y = 8;
        }
        position.y += velocity.y;
    }

    public final void spinDead() {
        // The root bone takes the old rotation before rotation grows by 3, so the drawn spin lags
        // the field by one frame; the body is never snapped to the ground, so gravity keeps
        // pulling it down.
        animation.spineSkeleton.skeleton.getRootBone().setRotation(rotation);
        rotation += 3;
        applyGravity();
    }

    @Override
    public void paint(PolygonSpriteBatch pbatch, Point offset) {
        SpineSkeleton.renderAt(pbatch, this.animation.spineSkeleton.skeleton, offset);
        if (tintColor != null) {
            collision.draw(pbatch, offset);
        }
    }


    public void die() {
        animation.play(Constants.ROMI_DIE, false, -1);
        // Dying turns gravity on, clears isOnGround and raises gravity from its initial 0.1 to 0.5
        // for a faster drop.
        isAlive = false;
        gravityEnabled = true;
        isOnGround = false;
        gravity = 0.5f;
    }

    public final void playFallAnimation() {
        // Returns early when animationId already equals ROMI_FALL, so the clip is not restarted.
        if (animation.animationId == Constants.ROMI_FALL)
            return;
        else gravityEnabled = false;
        animation.play(Constants.ROMI_FALL, false, 1);
    }

    public final void resumeWalk() {
        gravityEnabled = true;
        animation.play(Constants.ROMI_WALK, false, 1);
    }

    public final void playHitAnimation() {
        if (animation.animationId == Constants.ROMI_HIT)
            return;
        animation.play(Constants.ROMI_HIT, false, 1);
    }

    public final void jump() {
        gravityEnabled = true;
        // A negative y speed moves the object up; while grounded, update adds it to position
        // directly.
        velocity.y = -3;
        animation.play(Constants.ROMI_JUMP, false, 1);
    }

    public final void setAnimationMixes() {
        // These blend times cover the transitions that animationStateComplete and snapToGround
        // trigger.
        animation.spineSkeleton.mix(Constants.ROMI_JUMP, Constants.ROMI_WALK, 0.004f); //jump to walk
        animation.spineSkeleton.mix(Constants.ROMI_DIVE, Constants.ROMI_IDLE, 0.004f); //dive to idle
        animation.spineSkeleton.mix(Constants.ROMI_DIVE, Constants.ROMI_HOVER, 0.002f); //dive to hover
        animation.spineSkeleton.mix(Constants.ROMI_WALK, Constants.ROMI_HIT, 0.004f); //walk to hit
        animation.spineSkeleton.mix(Constants.ROMI_HIT, Constants.ROMI_JUMP, 0.004f); //hit to jump
        animation.spineSkeleton.mix(Constants.ROMI_HOVER, Constants.ROMI_DIVE, 0.002f); //hover to dive
        animation.spineSkeleton.mix(Constants.ROMI_DIVE, Constants.ROMI_HIT, 0.004f); //dive to hit
        animation.spineSkeleton.mix(Constants.ROMI_FALL, Constants.ROMI_WALK, 0.004f);//fall to walk
    }


    public void startDive() {
        // A call made while a dive is playing is ignored, so the clip is not restarted.
        if (this.animation.animationId == Constants.ROMI_DIVE) return;
        movingToTarget = true;
        velocity.y = 0;
        gravityEnabled = true;
        returning = false;
        animation.play(Constants.ROMI_DIVE, false, 1);
    }

    @Override
    public void update() {
        if (isAlive) {
            if (this.type == 3) {
                // Type 3 shifts y by at most 0.3 per frame along a sine of bobTimer, which grows
                // by 3 each frame, so it drifts up and down in place.
                position.y += (0.3f * Utility.sin(bobTimer));
                bobTimer += 3;
            } else if (path != null) {
                if (movingToTarget) {
                    if (!returning) {
                        // Each frame closes 5% of the gap to a point 60 below the anchor: from y
                        // 100 with the anchor at 100, the first step reaches 103.
                        position.y = Utility.lerp(position.y, anchor.y + 60, 0.05f);
                    } else {
                        position.y = Utility.lerp(position.y, anchor.y, 0.05f);
                        // Within 1 unit of the anchor, both flags clear and path following
                        // resumes.
                        if (Math.abs(position.y - anchor.y) < 1) {
                            returning = false;
                            movingToTarget = false;
                        }
                    }
                } else {
                    followPath();
                    // The anchor tracks the path height, so a dive is measured from where it
                    // began.
                    anchor.y = position.y;
                }
            } else {
                applyGravity();
                snapToGround();
                position.x += velocity.x;
                // In the air, applyGravity has already added velocity.y.
                if (isOnGround) position.y += velocity.y;
            }
            // A type 1 jump that is descending faster than 0.5 switches to the fall clip.
            if (gravityEnabled && type == 1) {
                if (animation.animationId == Constants.ROMI_JUMP && velocity.y > 0.5) {
                    playFallAnimation();
                }
            }
        } else {
            spinDead();
        }
        animation.update();
        collision.updateBounds();
    }

    public void snapToGround() {
        CollisionPoly poly = ViewGameplay.map.findUnflaggedCollider(position.x, position.y + collision.getHeight() / 2);
        // Uses isOnGround from the previous frame: a grounded type 1 enemy that is walking or
        // diving starts the hit clip.
        if (type == 1 && isOnGround) {
            if (animation.animationId == Constants.ROMI_WALK || animation.animationId == Constants.ROMI_DIVE)
                playHitAnimation();
        }
        if (poly == null) {
            isOnGround = false;
            return;
        }
        float intersectArray[] = poly.intersectVerticalLine(position.x, position.y + collision.getHeight() / 2);
        int ptr = Utility.getClosestIndex(intersectArray, position.y + collision.getHeight() / 2);
        // Places the collider bottom 2 units below the closest ground crossing, rounded up: a
        // crossing at 300 with height 40 gives y = ceil(282) = 282.
        position.y = (float) Math.ceil(intersectArray[ptr] - collision.getHeight() / 2 + 2);
        // Only downward speed is cleared, so an upward jump speed survives the snap.
        if (velocity.y > 0) velocity.y = 0;
        isOnGround = true;
    }

}
