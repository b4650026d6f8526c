/*
 * Runs a porcupine enemy through a fixed loop driven by animationStateComplete. It runs, jumps
 * with velocity.y -10, shoots up, idles in the air and fires a spike, plays a warning and runs
 * again. Only a hit that uses the fall clip costs HP. Jumping over it attaches it to the player
 * and plays the hurt clip without damage. Each frame it moves only during the run clip and ends
 * the air idle early once it lands.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemyPorcupine extends Enemy {
    public boolean isDeallocatingEnemyPorcupine = false;
    public int chaseTimeout;

    public EnemyPorcupine(float x, float y) {

        // deathAnimIndex and fallAnimIndex are assigned again at the end of the constructor.
        super(3, 1, Constants.PORCUPINE_HITTED, Constants.PORCUPINE_FALL, Constants.PORCUPINE_FALL);
        ID = 220;
        this.movementSpeed = 1;
        this.fallSpeed = 2;
        this.position = new Point(x, y);
        this.savedPosition = new Point(position);

        this.HP = 3;
        this.damage = 1;
        this.facingDirection = 1;
        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.enemyPorcupineAtlas, BitmapCacher.enemyPorcupineSkeletonData));
        // Sets the run velocity and clip before the spawn state is saved, so the porcupine resets
        // into running.
        startRunning();
        // The root bone is kept as scaleBone.
        this.scaleBone = this.animation.spineSkeleton.skeleton.getRootBone();

        this.collision = new BoxCollider(this, 0, 0);
        Debug.logLevel("Enemy Porcupine Created", (short) 1);

        saveSpawnState(animation.animationId);
        chaseTimeout = 20 * 1000;
        deathAnimIndex = Constants.PORCUPINE_HITTED;
        fallAnimIndex = Constants.PORCUPINE_FALL;
    }

    public EnemyPorcupine(float x, float y, DictionaryKeyValue<String, String> attributes) {
        this(x,y);
        loadAttributes(attributes);
    }

    private void startRunning() {
        this.velocity = new Point(movementSpeed, 0);
        this.animation.play(Constants.PORCUPINE_RUN, true, 2);
        this.animation.update();
        animation.update();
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
        if (isDeallocatingEnemyPorcupine) return;
        isDeallocatingEnemyPorcupine = true;
        super._deallocateClass();
        isDeallocatingEnemyPorcupine = false;
    }

    @Override
    public void animationEvent(int eventId, float trackDelay, String eventName) {

    }

    @Override
    public void animationStateComplete(int stateIndex) {
        if (stateIndex == Constants.PORCUPINE_FALL) {
            animation.play(Constants.PORCUPINE_RUN, true, 2);
        }

        if (stateIndex == Constants.PORCUPINE_HURT) {
            animation.play(Constants.PORCUPINE_RUN, true, 2);
        }

        // The end of the run starts the jump. isOnGround is cleared so the upward velocity is not
        // snapped back at once.
        if (stateIndex == Constants.PORCUPINE_RUN) {
            isOnGround = false;
            velocity.y = -10;
            animation.play(Constants.PORCUPINE_SHOOT_UP, true, 1);
        }

        if (stateIndex == Constants.PORCUPINE_SHOOT_UP) {
            // The spike fires as the shoot-up clip ends, in the current facing.
            animation.play(Constants.PORCUPINE_AIR_IDLE, true, 3);
            shootSpike();
        }

        if (stateIndex == Constants.PORCUPINE_AIR_IDLE) {
            animation.play(Constants.PORCUPINE_AIR_DOWN_WARNING, true, 1);
        }
        if (stateIndex == Constants.PORCUPINE_AIR_DOWN_WARNING) {
            animation.play(Constants.PORCUPINE_RUN, true, 2);
        }
    }

    @Override
    public void playDeathAnim(int deathAnim) {

        // Only the hitted clip goes through the base death. Any other clip id is just played, so
        // hurt and fall never kill.
        if (deathAnim == Constants.PORCUPINE_HITTED) {
            super.playDeathAnim(deathAnim);
        } else {
            animation.play(deathAnim, true, 1);
        }
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        // Damage 0 means HP is untouched, so this only plays the hurt clip.
        attachToPlayer();
        onFloorHit(0, Constants.PORCUPINE_HURT);
    }

    @Override
    public void onFloorHit(int damage, int fileIndex) {
        // Example: at HP 3, a fall-clip hit of 1 leaves 2 and plays the fall clip; at HP 1 it
        // leaves 0 and plays the death clip.
        if (animation.animationId != Constants.PORCUPINE_FALL && animation.animationId != Constants.PORCUPINE_HITTED) {
            if (fileIndex == Constants.PORCUPINE_FALL) {
                HP -= damage;
            }
            if (HP > 0)
                playDeathAnim(fileIndex);
            else playDeathAnim(deathAnimIndex);
        }
    }

    @Override
    public void onSpecialAnim(int damage) {

        // Damage applies only outside the cooldown. The cooldown and flash timer start only if the
        // timer is not already running.
        if (!isHitCooldown) {
            onFloorHit(damage, Constants.PORCUPINE_FALL);
        }
        if (!hitFlashTimer.isEnabled()) {
            isHitCooldown = true;
            hitFlashTimer.activate();
        }
    }

    @Override
    public void updateEnemy() {

        if (isAlive) {
            if (this.animation.animationId == Constants.PORCUPINE_RUN)
                moveAlongFacing(chaseTimeout);

            // Landing during the air idle skips straight to the warning clip.
            if ((this.animation.animationId == Constants.PORCUPINE_AIR_IDLE) && (isOnGround))
                this.animation.play(Constants.PORCUPINE_AIR_DOWN_WARNING, false, 1);

            snapToWall();
            updateFacingAnim();
        } else {
            updateMovement();
            updateDeath();
        }
        applyGravity();
        if (!(animation.animationId == deathAnimIndex)) updateSlopeSnap();

        animation.update();
        collision.updateBounds();

    }

    public final void shootSpike() {
        // The spike starts at the porcupine's own position, not at a bone.
        EnemySpike spike = new EnemySpike(position.x, position.y, facingDirection, 0);
        SoundManager.playSound(Constants.PORCUPINE_SHOOT_SOUND);
        ViewGameplay.map.entities.add(spike);
        ViewGameplay.map.gameObjects.add(spike);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void initialize() {

    }
}
