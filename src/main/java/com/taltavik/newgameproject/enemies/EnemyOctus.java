/*
 * Controls a floating enemy whose movement depends on moveMode. Without a path, mode 0 hovers and
 * faces the player, mode 1 bobs and patrols within moveRange of its saved position, and other
 * modes move in a straight line by velocity. With a path, modes 2 to 4 call followPath, mode 5
 * calls moveOnPath, and every mode faces the player. Each frame updateEnemy moves it, then
 * advances the skeleton, turns the eyes bone toward the player and refreshes the box collider.
 * Damage from floor hits, jumps and special attacks goes through onFloorHit, which plays the hurt
 * or death animation.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class EnemyOctus extends Enemy {

    public int moveMode;
    public int moveRange;
    public Bone eyesBone;
    //HOW FAR THE EYES MOVE TOWARDS THE PLAYER
    public int yAmplitude = 4;
    public int xAmplitude = 4;
    public float pivotX = 0;
    public float pivotY = 0;
    /**
     * Phase of the bob or hover, advanced each frame. Mode 5 also uses it for its random heading.
     */
    public int angle = 0;
    /**
     * In the shown code only _deallocateClass sets it, as a re-entry guard.
     */
    public boolean isDying = false;
    /**
     * The movementSpeed that animation event 2 restores. It is captured again after attributes
     * load.
     */
    public float baseSpeed;
    public Bone mouthBone;

    public EnemyOctus(float x, float y, int moveMode) {
        super(3, 1, Constants.OCTUS_DIE, Constants.OCTUS_HURT, Constants.OCTUS_HURT);
        ID = 221;
        this.moveMode = moveMode;

        movementSpeed = 1f;
        fallSpeed = 1f;
        position = new Point(x, y);
        velocity = new Point(movementSpeed, fallSpeed);
        facingDirection = 1;
        // Patrol turns once it is 400 units from the saved x in either direction.
        moveRange = 400;

        animation = new SkeletonAnimation(this, new SpineSkeleton(this,
                BitmapCacher.octusAtlas, BitmapCacher.octusSkeletonData));
        {
            playModeAnimation(moveMode);
            //LOAD EYES BONE TOO
            animation.update();
            // Two updates pose the skeleton before the eyes bone is looked up.
            animation.update();
        }
        eyesBone = animation.spineSkeleton.skeleton.findBone("eyes");
        collision = new BoxCollider(this, 0, 0);

        Debug.logLevel("Enemy Octus Created", (short) 1);
        saveSpawnState(animation.animationId);
        baseSpeed = movementSpeed;
        {
            updateMouthBone();
        }
    }

    private void updateMouthBone() {
        mouthBone = animation.spineSkeleton.skeleton.findBone("bone17");
    }

    private void updateEyesPosition() {
        double angleToPlayer = Utility.angleBetween(position, ViewGameplay.player.position);
        // The sine term becomes the bone's x and the cosine term its y, and the cosine term is
        // negated when the skeleton is not flipped. At angle 0 the bone goes to (0, -4) when not
        // flipped and (0, 4) when flipped.
        float x = yAmplitude * Utility.cos((float) angleToPlayer);
        float y = xAmplitude * Utility.sin((float) angleToPlayer);

        if (!animation.spineSkeleton.skeleton.getFlipX()) {
            x = -x;
        }
        eyesBone.setPosition(y, x);
    }

    private void playModeAnimation(int moveMode) {
        switch (moveMode) {
            case 0:
                //INACTIVE
                animation.play(Constants.OCTUS_INACTIVE, true, 3);
                // Modes 0 and 1 reset velocity to the starting speeds. The other modes leave
                // velocity as it is.
                velocity.x = movementSpeed;
                velocity.y = fallSpeed;
                break;
            case 1:
                //PATROL --> Patrols around point (point - moveRange  \  point + moveRange)
                animation.play(Constants.OCTUS_PATROL, true, -1);
                velocity.x = movementSpeed;
                velocity.y = fallSpeed;
                break;
            case 2:
                //ANGRY
                animation.play(Constants.OCTUS_ANGRY, true, -1);

                break;
            case 3:
                //static
                animation.play(Constants.OCTUS_PATROL, true, 1);
                break;
            case 4:
            case 5:
                //WAYPOINTS --> Moves along the designated path
                animation.play(Constants.OCTUS_PATROL, true, 1);
                break;
        }
    }

    public final void updateBobbing() {
        //USE THE ANGLE FIELD
        position.y = savedPosition.y + (30 * Utility.sin(angle)) * speedMultiplier;
        angle += (int) (5 * speedMultiplier);
        velocity.x += 0.001f;

        animation.spineSkeleton.skeleton.setFlipX(facingDirection == -1);

        // The inactive animation holds it in place horizontally while it still bobs.
        if (animation.animationId != Constants.OCTUS_INACTIVE)
            moveAlongFacing(moveRange);

        // velocity.x grows by 0.001 a frame. Once it reaches 10 the modulo wraps it below 1 and it
        // is reset to movementSpeed, so starting at 1 it ramps for about 9000 frames and then
        // starts again.
        if ((velocity.x %= 10) < 1) {
            velocity.x = movementSpeed;
        }
    }

    @Override
    public boolean onSubCollision(GameObject obj) {
        if (obj.ID == 100) {

            {
                int current = animation.animationId;
                if (current == Constants.PROJECTILE_HIT_ANIM)
                    return false;

            }
        }
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polyBatch, Point cameraPos) {
        SpineSkeleton.renderAt(polyBatch, animation.spineSkeleton.skeleton, cameraPos);

        if (tintColor != null) {
            {
                animation.spineSkeleton.skeleton.setColor(tintColor);
            }
        }

        collision.draw(polyBatch, cameraPos);
    }

    @Override
    public void moveAlongFacing(int dist) {
        // Inside the range it steps forward. At or past the range it plays the angry animation,
        // reverses direction and steps in the new direction.
        if (Math.abs(savedPosition.x - position.x) < dist) {
            position.x += facingDirection * velocity.x * speedMultiplier;
        } else {
            animation.play(Constants.OCTUS_ANGRY, false, 5);
            facingDirection = -facingDirection;
            position.x += facingDirection * velocity.x * speedMultiplier;
        }
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void _deallocateClass() {
        // Returns at once on a nested call while deallocation is in progress.
        if (isDying)
            return;

        isDying = true;
        eyesBone = null;
        mouthBone = null;
        super._deallocateClass();

        isDying = false;
    }

    @Override
    public void initialize() {
        if (moveMode == 5) {
            // Mode 5 starts on a heading that is a multiple of 10, stored in velocity as a unit
            // vector built from cos and sin.
            angle = PlatformService.randomInt(36) * 10;
            velocity.x = Utility.cos(angle);
            velocity.y = Utility.sin(angle);
        }
    }

    @Override
    public void animationEvent(int eventId, float time, String name) {
        if (eventId == 1) {
            // Event 1 multiplies the current speed by 2.5, so two events without an event 2
            // between them give 6.25 times the speed. Event 2 returns it to baseSpeed.
            movementSpeed *= 2.5f;
        }
        if (eventId == 2) {
            movementSpeed = baseSpeed;
        }
    }

    @Override
    public void animationStateComplete(int animationId) {
        // After a fall, ground or angry animation it returns to its mode's animation. A finished
        // inactive animation turns angry, and a finished patrol replays.
        if (animationId == fallAnimIndex || animationId == groundAnimIndex) {
            //GET BACK TO THE PREVIOUS ONE YOU WERE USING
            if (moveMode == 0) {
                animation.play(Constants.OCTUS_INACTIVE, true, -1);

            } else if (moveMode == 2) {
                animation.play(Constants.OCTUS_ANGRY, true, 1);
            } else {
                animation.play(Constants.OCTUS_PATROL, true, 1);
            }
        } else if (animationId == Constants.OCTUS_ANGRY) {
            //GET BACK TO THE PREVIOUS ONE YOU WERE USING
            if (moveMode == 0) {
                animation.play(Constants.OCTUS_INACTIVE, true, -1);

            } else if (moveMode == 2) {
                animation.play(Constants.OCTUS_ANGRY, true, 1);
            } else {
                animation.play(Constants.OCTUS_PATROL, true, 1);
            }
        } else if (animationId == Constants.OCTUS_INACTIVE) {
            animation.play(Constants.OCTUS_ANGRY, true, -1);
        } else if (animationId == Constants.OCTUS_PATROL) {
            animation.play(Constants.OCTUS_PATROL, true, 1);
        }
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onFloorHit(damage, Constants.OCTUS_HURT);
    }

    @Override
    public void onFloorHit(int damage, int animationIndex) {
        // Hits are ignored while the hurt or death animation plays. With HP 1 and damage 1, HP
        // drops to 0 and the death animation plays instead of the hurt one.
        if (animation.animationId == Constants.OCTUS_HURT || animation.animationId == Constants.OCTUS_DIE)
            return;

        //enemy can take melee damage
        HP -= damage;

        if (HP > 0) {
            animation.play(Constants.OCTUS_HURT, false, 1);
        } else {
            playDeathAnim(deathAnimIndex);
        }
    }

    @Override
    public void onSpecialAnim(int damage) {
        onFloorHit(damage, Constants.OCTUS_HURT);
    }

    @Override
    public Bone getMouthBone() {
        return mouthBone;
    }

    @Override
    public void updateEnemy() {
        if (isAlive) {

            {
                int current = animation.animationId;
                // Movement pauses during the death, fall and ground animations, but the skeleton,
                // eyes and collider still update below.
                if (current != deathAnimIndex && current != fallAnimIndex && current != groundAnimIndex) {
                    if (path != null) {
                        {
                            //FOLLOWS THE PATH LIKE OTHER ENEMIES
                            if (path != null) {
                                if (moveMode == 2 || moveMode == 3 || moveMode == 4) {
                                    followPath();
                                } else if (moveMode == 5) {
                                    moveOnPath();
                                }
                            }
                            facePlayer();
                        }
                    } else {
                        if (moveMode == 1) {
                            updateBobbing();
                        } else if (moveMode == 0) {
                            facePlayer();
                            // Mode 0 hovers 10 units around the saved y, with the phase advancing
                            // by 5 each frame.
                            position.y = savedPosition.y + (10 * Utility.sin(angle));
                            angle += (5);
                        } else {
                            // Straight-line motion scaled by movementSpeed. In mode 5 this uses
                            // the heading set in initialize.
                            position.x += velocity.x * movementSpeed;
                            position.y += velocity.y * movementSpeed;
                        }
                    }
                }
            }
        } else {
            // When isAlive is false, gravity and the death update run instead of movement.
            applyGravity();
            updateDeath();
        }
        {
            animation.update();
        }
        updateEyesPosition();
        collision.updateBounds();
    }

    @Override
    public void onPathEndReached() {
        if (moveMode == 4) {
            // Mode 4 becomes -1. With a path still set, later updates then only turn it toward the
            // player.
            moveMode = -1;
        }
    }

    public EnemyOctus(float x, float y, int moveMode, DictionaryKeyValue<String, String> attributes) {
        this(x, y, moveMode);
        loadAttributes(attributes);
        // Attributes may change movementSpeed, so baseSpeed is captured again.
        baseSpeed = movementSpeed;
        // Frozen scale is twice the collision size over baseRadius: collisionWidth 50 with
        // baseRadius 100 gives 1.0.
        frozenScaleX = (collisionWidth * 2f) / baseRadius;
        frozenScaleY = (collisionHeight * 2f) / baseRadius;
    }
}
