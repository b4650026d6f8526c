/*
 * Runs a crawling enemy that advances only after its walk animation fires an event, and that
 * attaches to the player when jumped over. animationEvent sets attackReady, and updateEnemy then
 * moves the enemy along its facing while the walk animation plays. Each completed walk cycle
 * clears the flag and replays the walk, so every cycle needs a new event before the enemy moves.
 * Gravity is applied before snapping each frame; a dead enemy runs only the shared death motion.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemyCentipee extends Enemy {

    public boolean attackReady;
    public int attackRange;
    public int initialState;

    @Override
    public boolean onSubCollision(GameObject other) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch pbb, Point cameraOffset) {
        SpineSkeleton.renderAt(pbb, animation.spineSkeleton.skeleton, cameraOffset);
        collision.draw(pbb, cameraOffset);

    }

    @Override
    public void _deallocateClass() {
        if (isDeallocatingEnemyCentipee) return;
        isDeallocatingEnemyCentipee = true;
        super._deallocateClass();
        isDeallocatingEnemyCentipee = false;
    }

    public boolean isDeallocatingEnemyCentipee = false;

    @Override
    public void deallocate() {

    }

    @Override
    public void animationEvent(int type, float animationTime, String event) {
        // Any event sets the flag; its type, time and name are not checked.
        attackReady = true;
    }

    @Override
    public void animationStateComplete(int animationType) {
        if (animationType == Constants.CENTIPEE_HIT || animationType == Constants.CENTIPEE_JUMP_OVER_HIT) {
            // Both hit animations end back in the walk.
            animation.play(Constants.CENTIPEE_WALK, true, 1);
        }
        if (animationType == Constants.CENTIPEE_WALK) {
            animation.play(Constants.CENTIPEE_WALK, true, 1);
            // Clears the flag at the end of each cycle, so the next movement waits for a new
            // event.
            attackReady = false;
        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public void takeDamageFromJumpOver(int HP) {
        // Attaches to the player and plays the jump-over hit with zero damage, so the HP argument
        // never reduces HP here.
        attachToPlayer();
        onFloorHit(0, Constants.CENTIPEE_JUMP_OVER_HIT);
    }
    @Override
    public void onFloorHit(int damage, int hitAnim) {
        // Only the death and plain hit animations block a new hit, so the jump-over hit can be
        // restarted.
        if ( animation.animationId == Constants.CENTIPEE_DIE || animation.animationId == Constants.CENTIPEE_HIT) return;
        // With zero damage HP is unchanged, so an enemy with positive HP plays the given
        // animation.
        if ((HP -= damage) > 0) {
            animation.play(hitAnim, true, 1);
        } else {
            playDeathAnim(Constants.CENTIPEE_DIE);
        }
    }

    @Override
    public void onSpecialAnim(int damage) {
        onFloorHit(damage, Constants.CENTIPEE_HIT);
    }

    @Override
    public void updateEnemy() {
        // Gravity runs first, so the snaps below see this frame's fall.
        applyGravity();
        if (isAlive) {
            if (animation.animationId == Constants.CENTIPEE_WALK) {
                // Passes attackRange to moveAlongFacing; nothing moves until an event has set
                // attackReady.
                if (attackReady)
                    moveAlongFacing(attackRange);
            }
            snapToWall();
            updateSlopeSnap();
            updateFacingAnim();
        } else {
            updateDeath();
            updateMovement();
        }
        animation.update();
        collision.updateBounds();
    }

    public EnemyCentipee(float xPos, float yPos, int initialState, Color tintColor, DictionaryKeyValue<String, String> dataFromTiledEditor) {
        this(xPos, yPos,initialState);
        this.tintColor = tintColor;
        applyTintToSlots();
        loadAttributes(dataFromTiledEditor);
    }

    public EnemyCentipee(float xPos, float yPos, int initialState) {
        super(3, 1, Constants.CENTIPEE_DIE, Constants.CENTIPEE_HIT, Constants.CENTIPEE_HIT);
        ID = 215;
        this.initialState = initialState;
        movementSpeed = 2;
        fallSpeed = 2.0f;
        position = new Point(xPos, yPos);
        velocity = new Point(movementSpeed, fallSpeed);
        // Starts facing left.
        facingDirection = -1;
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.centipeeAtlas, BitmapCacher.centipeeSkeleton));
        animation.play(Constants.CENTIPEE_WALK, true, 1);
        animation.update();
        animation.update();
        // Matches the 30 passed to BoxCollider below.
        shrinkPercentY = 30;
        collision = new BoxCollider(this, 0, 30);
        collision.updateBounds();
        Debug.logLevel("Enemy Centipee Created", (short) 1);
        saveSpawnState(animation.animationId);
        // Set after saveSpawnState, and passed to moveAlongFacing while walking.
        attackRange = 20000;
    }
}
