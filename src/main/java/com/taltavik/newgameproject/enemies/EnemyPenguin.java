/*
 * Drives a Spine-animated penguin enemy whose penguinType picks its behaviour. Type 0 stands still
 * and throws bombs while the player is within attackRange. Type 1 stays still and turns toward the
 * player. Types 2 and 3 walk along their facing; type 3 is faster and squashed. Each frame,
 * updateEnemy applies the type's movement, then gravity, slope snapping, the skeleton update and
 * the collider bounds, in that order. Animation callbacks run the throw cycle: animationEvent
 * spawns the bomb, and animationStateComplete picks the next clip from the squared distance to the
 * player.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemyPenguin extends Enemy {
    /**
     * Compared as a squared distance in updateEnemy and animationStateComplete (400 * 400 =
     * 160000), but only as an x distance in throwBomb.
     */
    public int attackRange = 400;
    /**
     * Re-entry guard, so a nested call to _deallocateClass during teardown returns at once.
     */
    public boolean isDeallocatingEnemyPenguin = false;
    /**
     * 20 * 1000 is set in the constructor and handed to moveAlongFacing by the walking types.
     */
    public int chaseTimeout;
    public Bone throwBone;
    /**
     * throwTarget is allocated once and reused by every throw. All three points are unlocked and
     * cleared in _deallocateClass.
     */
    public Point targetPoint, throwTarget, pivotPoint;
    /**
     * Set when the thinking clip ends with the player out of range. Type 0's update consumes it
     * once to restart the type-1 loop.
     */
    public boolean playerWasFar;
    /**
     * Set by throwBomb and cleared when a new throw starts or a throw ends in range. While it is
     * true, non-walking types keep turning to the player.
     */
    public boolean isThrowing;
    public int penguinType;

    public EnemyPenguin(float x, float y, int penguinType) {
        super(2, 1, Constants.PENGUIN_FRIGID_ANIMATION, Constants.PENGUIN_HALF_KILL_HURT, Constants.PENGUIN_FALL_ANIMATION);
        this.ID = 223;
        this.penguinType = penguinType;
        this.movementSpeed = 1;

        this.position = new Point(x, y);
        this.facingDirection = -1;
        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.enemyPenguinAtlas, BitmapCacher.enemyPenguinSkeletonData));
        this.animation.update();

        this.animation.update();
        Debug.logLevel("Enemy penguin Created", (short) 1);

        // Sets the starting velocity and loop clip. It must come after the skeleton exists and
        // before saveSpawnState, which records the clip it chose.
        applyTypeAnimation(penguinType);

        // Looked up after the skeleton exists. throwBomb spawns the bomb at this bone's world
        // point, which already includes the skeleton's place at the penguin's position.
        this.throwBone = this.animation.spineSkeleton.skeleton.findBone("bone7");
        this.collision = new BoxCollider(this, 0, 0);

        // Type 3 gets half the height and uneven shrink percentages for its collider.
        if (penguinType == 3) {
            heightScale = 0.5f;
            shrinkPercentY = 50;
            shrinkPercentX = -60;
        }

        throwTarget = new Point();
        saveSpawnState(animation.animationId);

        chaseTimeout = 20 * 1000;
        // This runs after applyTypeAnimation, so its x wins: the other types end with velocity.x
        // 1, and type 3 ends with 5 and movementSpeed 5.
        if(penguinType != 3) velocity.x =  1;
        else {
            movementSpeed = 5;
            velocity.x = 5;
        }

    }

    public EnemyPenguin(float x, float y, int penguinType, DictionaryKeyValue<String, String> attributes) {
        // Attributes load after the base setup. The penguin then turns to the player and flips the
        // skeleton to match, since facing -1 draws flipped.
        this(x,y,penguinType);
        loadAttributes(attributes);
        facePlayer();
        animation.spineSkeleton.skeleton.setFlipX(this.facingDirection == -1);
        updateSizeFactors();
    }

    /**
     * Reads the current movementSpeed. Calls made after construction (recovering from a hit,
     * breaking a freeze) therefore give type 3 a velocity of 5. Any other type number leaves
     * velocity and clip unchanged.
     */
    private void applyTypeAnimation(int penguinType) {
        if (penguinType == 1) {
            velocity = new Point(0, 0);
            animation.play(Constants.PENGUIN_ANIM_TYPE_1, true, -1);
            collisionReduction = 0.4f;
        } else if (penguinType == 0) {
            velocity = new Point(movementSpeed, 0);
            animation.play(Constants.PENGUIN_ANIM_TYPE_0, true, -1);
        } else if (penguinType == 2) {
            velocity = new Point(movementSpeed, 0);
            animation.play(Constants.PENGUIN_ANIM_TYPE_2, true, -1);
        } else if (penguinType == 3) {
            velocity = new Point(movementSpeed, 0);
            animation.play(Constants.PENGUIN_ANIM_TYPE_3, true, -1);
        }
        else if (penguinType == 3) {
            velocity = new Point(movementSpeed, 0);
            animation.play(Constants.PENGUIN_ANIM_TYPE_3, true, -1);
        }


    }

    /**
     * Example: penguin at x=1000 with facingDirection -1 and the player 600 away in x. Because 600
     * > 400, t.x = 1000 + 400 * (-1) = 600.
     */
    private void throwBomb() {
        isThrowing = true;

        // The bone's world position already includes the skeleton's placement at the penguin's
        // position.
        float x = throwBone.getWorldX();
        float y = throwBone.getWorldY();
        // Near case: with an animation width of 120 and the player 80 away, t.x = x + 240 *
        // facing, so the bomb lands past the player.
        Point t = throwTarget;
        t.x = ViewGameplay.player.position.x;
        t.y = ViewGameplay.player.position.y;
        // keep the landing point between the frame width and the attack range
        if (Math.abs(position.x - t.x) > attackRange)
            t.x = position.x + attackRange * facingDirection;
        else if (Math.abs(position.x - ViewGameplay.player.position.x) < animation.getWidth())
            t.x = position.x + animation.getWidth() * facingDirection * 2;

        // The bomb is added to both map lists, so it updates and collides independently of the
        // penguin.
        ThrowableEnemyBomb bomb = new ThrowableEnemyBomb(x, y, t.x, t.y, facingDirection, 0);
        ViewGameplay.map.entities.add(bomb);
        ViewGameplay.map.gameObjects.add(bomb);
        SoundManager.playSound(Constants.PENGUIN_SHOOT);
        DrawOrderManager.queueDrawOrder(bomb, this, 1);
    }

    @Override
    public void facePlayer() {
        // If the player is at exactly the same x, the penguin faces -1.
        if (ViewGameplay.player.position.x > position.x) facingDirection = 1;
        else facingDirection = -1;
    }

    @Override
    public boolean onSubCollision(GameObject other) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch spriteBatch, Point point) {
        SpineSkeleton.renderAt(spriteBatch, animation.spineSkeleton.skeleton, point);
        if (tintColor != null) {
            animation.spineSkeleton.skeleton.setColor(tintColor);
        }

        collision.draw(spriteBatch, point);
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocatingEnemyPenguin) return;
        isDeallocatingEnemyPenguin = true;

        // Each pooled point is unlocked before its reference is dropped, and the base class is
        // torn down last.
        if (targetPoint != null) targetPoint.unlock();
        targetPoint = null;
        throwBone = null;
        if (pivotPoint != null) pivotPoint.unlock();
        pivotPoint = null;
        if (throwTarget != null) throwTarget.unlock();
        throwTarget = null;
        super._deallocateClass();
        isDeallocatingEnemyPenguin = false;
    }

    @Override
    public void animationEvent(int eventId, float trackDelay, String eventName) {
        // Any event id up to 2 fires a throw. None fires while the half-kill hurt clip plays, so
        // an interrupted throw spawns nothing.
        if (eventId <= 2 && !(animation.animationId == Constants.PENGUIN_HALF_KILL_HURT)) throwBomb();
    }

    @Override
    public void animationStateComplete(int stateIndex) {


        // Recovery clips hand control back to the type's loop.
        if (stateIndex == Constants.PENGUIN_FALL_ANIMATION || stateIndex == Constants.PENGUIN_HALF_KILL_HURT || stateIndex == Constants.PENGUIN_KILL_HURT) {
            applyTypeAnimation(penguinType);
        }
        if (stateIndex == Constants.PENGUIN_THROW_BOMB) {
            // Example: with the player 300 away, 90000 < 160000, so the penguin plays one thinking
            // clip and turns; at 500 away it goes to the type-1 loop.
            float len = (Utility.distanceSquared(position, ViewGameplay.player.position));
            if (len < attackRange * attackRange) {
                isThrowing = false;
                animation.play(Constants.PENGUIN_THINKING_START, false, 1);
                facePlayer();
                animation.spineSkeleton.skeleton.setFlipX(this.facingDirection == -1);

            } else {
                animation.play(Constants.PENGUIN_ANIM_TYPE_1, true, -1);
            }
        }

        if (stateIndex == Constants.PENGUIN_THINKING_START) {
            float len = (Utility.distanceSquared(position, ViewGameplay.player.position));
            // The thinking clip repeats while the player stays in range. Otherwise playerWasFar
            // lets updateEnemy return to the idle loop.
            if (len < attackRange * attackRange) {
                animation.play(Constants.PENGUIN_THINKING_START, true, 1);
            } else {
                playerWasFar = true;
                animation.play(Constants.PENGUIN_ANIM_TYPE_1, true, -1);
            }
            facePlayer();
            animation.spineSkeleton.skeleton.setFlipX(this.facingDirection == -1);
        }
    }

    @Override
    public void updateSizeFactors() {
        computeScaleFactors();
        // Example: a collisionWidth of 80 and a baseRadius of 60 give frozenScaleX = 120 / 60 = 2.
        frozenScaleX = (collisionWidth * 1.5f) / baseRadius;
        frozenScaleY = (collisionHeight * 1.5f) / baseRadius;
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onFloorHit(damage, Constants.PENGUIN_HALF_KILL_HURT);
    }

    @Override
    public void onFloorHit(int damage, int fileIndex) {
        // Hits landing during the frozen, fall or half-kill clip are ignored, which gives a window
        // without damage. Type 3 always plays the kill-hurt clip, whatever fileIndex says.
        if (animation.animationId != Constants.PENGUIN_FRIGID_ANIMATION && animation.animationId != Constants.PENGUIN_FALL_ANIMATION &&
                animation.animationId != Constants.PENGUIN_HALF_KILL_HURT) {
            HP -= damage;
            if (HP > 0) {
                if (penguinType != 3)
                    animation.play(fileIndex, false, 1);
                else animation.play(Constants.PENGUIN_KILL_HURT, false, 1);
            } else playDeathAnim(Constants.PENGUIN_FRIGID_ANIMATION);
        }
    }

    @Override
    public void onSpecialAnim(int damage) {
        onFloorHit(damage, Constants.PENGUIN_FALL_ANIMATION);
    }

    @Override
    public void updateEnemy() {

        if(isAlive) {
            if(penguinType == 0) {
                // In range and not thinking, type 0 starts the throw clip. Out of range, it
                // restarts the type-1 loop only once per playerWasFar.
                if (animation.animationId != Constants.PENGUIN_FALL_ANIMATION && animation.animationId != Constants.PENGUIN_HALF_KILL_HURT) {
                    float len = (Utility.distanceSquared(position, ViewGameplay.player.position));
                    if (len < attackRange * attackRange) {
                        if (animation.animationId != Constants.PENGUIN_THINKING_START) {
                            isThrowing = false;
                            animation.play(Constants.PENGUIN_THROW_BOMB, false, 1);
                        }
                    } else {
                        if (playerWasFar) {
                            playerWasFar = false;
                            animation.play(Constants.PENGUIN_ANIM_TYPE_1, false, -1);
                        }
                    }
                }
            }
            if(penguinType == 1) facePlayer();
            if(penguinType == 2) {
                facePlayer();
                moveAlongFacing(chaseTimeout);
                updateFacingAnim();
            }
            else if(penguinType == 3) {
                moveAlongFacing(chaseTimeout);
                updateFacingAnim();
            }
            else {
                if (isThrowing) facePlayer();
                updateFacingAnim();
            }
            // Only living penguins are kept against walls; dead ones use updateMovement and
            // updateDeath instead.
            snapToWall();
        } else {
            updateMovement();
            updateDeath();
        }
        applyGravity();
        // Slope snapping is skipped while the death clip plays.
        if (!(animation.animationId == deathAnimIndex)) updateSlopeSnap();

        // The skeleton advances before updateBounds, so the collider follows this frame's pose.
        animation.update();

        collision.updateBounds();
    }


    @Override
    public void breakFreeze() {
        // The type's loop clip is restored before the base class ends the freeze.
        applyTypeAnimation(penguinType);
        super.breakFreeze();
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void initialize() {

    }
}
