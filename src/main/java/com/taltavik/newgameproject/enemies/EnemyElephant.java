/*
 * A Spine-animated ground enemy that stands or walks depending on its mode, and fires spikes at a
 * player who comes near. Each update compares the squared distance to the player with the attack
 * range and starts the attack animation when the player is close. That animation's Spine events
 * spawn an EnemySpike from the bullet bone. When the attack finishes, it either repeats or falls
 * back to the mode's idle or walk animation. Hits go through onFloorHit, and applyMode restores
 * the per-mode velocity and animation after hurt, attack and freeze.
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
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemyElephant extends Enemy {


    /**
     * Bone named "bullet" in the elephant skeleton, looked up once after the skeleton is built;
     * its world position is where each spike spawns.
     */
    public Bone bulletBone;

    /**
     * Compared against a squared distance, so the real threshold is 200 squared, 40000.
     */
    public int attackRange = 200;
    /**
     * Force passed to moveAlongFacing on each update while a mode 2 elephant walks; the
     * constructor sets it to 20000 over the default 0.
     */
    public int pushForce;
    public float spikeSpeed = 5;
    public Point spikeOffset;
    /**
     * 1 stands idle facing the player and 2 walks toward the player; applyMode sets no velocity or
     * animation for any other value.
     */
    public int mode;

    public EnemyElephant(float x, float y, int mode) {
        super(2, 1, Constants.ELEPHANT_DIE, Constants.ELEPHANT_JUMP_HURT, Constants.ELEPHANT_HURT);
        this.ID = 1200;
        this.mode = mode;
        movementSpeed = 1f;
        position = new Point(x, y);

        facingDirection = -1;
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.elephantAtlas, BitmapCacher.elephantData));
        animation.update();

        animation.update();
        // The mode is applied after two skeleton updates, and saveSpawnState below records the
        // animation that the mode started.
        applyMode(mode);

        bulletBone = animation.spineSkeleton.skeleton.findBone("bullet");

        collision = new BoxCollider(this, 0, 0);
        spikeOffset = new Point();

        saveSpawnState(animation.animationId);
        pushForce = 20000;
        // Set after applyMode, so a mode 1 elephant ends with an x velocity of 1 rather than the 0
        // that applyMode gave it.
        velocity.x = 1;
        defaultFacingLeft = false;
        Debug.logLevel("Enemy Elephant Created", (short) 1);
    }

    private void applyMode(int mode) {
        if (mode == 1) {
            velocity = new Point(0, 0);
            animation.play(Constants.ELEPHANT_IDLE, true, -1);
            // Only idle elephants get the 0.8 collision reduction; walking ones keep the inherited
            // value.
            collisionReduction = .8f;
        } else if (mode == 2) {
            velocity = new Point(movementSpeed, 0);
            animation.play(Constants.ELEPHANT_WALK, true, -1);
        }
    }

    @Override
    public void facePlayer() {
        if (ViewGameplay.player.position.x > position.x) {
            facingDirection = 1;
        } else {
            facingDirection = -1;
        }
    }

    @Override
    public boolean onSubCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polyBatch, Point cameraPoint) {
        SpineSkeleton.renderAt(polyBatch, animation.spineSkeleton.skeleton, cameraPoint);

        // The colour is set after rendering, so a tint shows from the next frame's draw.
        if (tintColor != null)
            animation.spineSkeleton.skeleton.setColor(tintColor);

        collision.draw(polyBatch, cameraPoint);
    }

    public boolean isDeallocatingEnemyElephant = false;

    @Override
    public void _deallocateClass() {
        // The guard flag is set before the release calls, so a re-entrant call through super
        // returns at once; it is cleared afterwards so the object can be deallocated again.
        if (isDeallocatingEnemyElephant) return;
        isDeallocatingEnemyElephant = true;

        bulletBone = null;
        if (spikeOffset != null)
            spikeOffset.unlock();
        spikeOffset = null;

        super._deallocateClass();
        isDeallocatingEnemyElephant = false;
    }

    @Override
    public void animationEvent(int eventId, float totalDuration, String event) {
        SoundManager.playSound(Constants.SOUND_SHOOT);
        EnemySpike spike;
        // The bone's world position already includes the skeleton's, which follows position.
        float boneX = bulletBone.getWorldX();
        float boneY = bulletBone.getWorldY();
        // The spike travels left for -1 and right otherwise, at spikeSpeed; every Spine event of
        // this skeleton fires one, since eventId and event are not checked.
        if (facingDirection == -1)
            spike = new EnemySpike(boneX, boneY, -1, false, spikeSpeed, 1);
        else
            spike = new EnemySpike(boneX, boneY, 1, false, spikeSpeed, 1);

        // The spike goes into both lists, as the other spike shooters' do, so it is moved, drawn
        // and met.
        ViewGameplay.map.entities.add(spike);
        ViewGameplay.map.gameObjects.add(spike);
    }

    @Override
    public void animationStateComplete(int animationId) {

        // The animation id is compared directly against animation IDs.
        int animID = animationId;

        if (animID == Constants.ELEPHANT_HURT || animID == Constants.ELEPHANT_JUMP_HURT) {  //on hurt animations finish
            applyMode(mode);
        }

        if (animID == Constants.ELEPHANT_ATTACK) {   //on attack stop
            float playerDistance = Utility.distanceSquared(position, ViewGameplay.player.position);
            // Example: a player 150 across and 100 up gives 22500 + 10000 = 32500, below 40000, so
            // the attack plays again; at 180 and 100 the sum is 42400, and the mode resumes.
            if (playerDistance < (attackRange) * attackRange) {
                animation.play(Constants.ELEPHANT_ATTACK, true, 1);
            } else {
                applyMode(mode);
            }
            facePlayer();

            // The flip is redone here because facePlayer only changes facingDirection.
            animation.spineSkeleton.skeleton.setFlipX(facingDirection == -1);
        }
    }

    @Override
    public void updateSizeFactors() {
        computeScaleFactors();

        // The frozen sprite is sized to 1.5 times the collision size relative to baseRadius, after
        // computeScaleFactors runs.
        frozenScaleX = collisionWidth * 1.5f / baseRadius;
        frozenScaleY = collisionHeight * 1.5f / baseRadius;
    }

    public EnemyElephant(float x, float y,int mode,DictionaryKeyValue<String, String> attributes) {
        this(x, y,mode);
        // Facing, flip and size factors are computed after loadAttributes, so they use whatever
        // values it leaves.
        loadAttributes(attributes);
        this.facePlayer();
        animation.spineSkeleton.skeleton.setFlipX(facingDirection == -1);
        updateSizeFactors();
    }


    @Override
    public void deallocate() {

    }

    @Override
    public void initialize() {

    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onFloorHit(damage, Constants.ELEPHANT_JUMP_HURT);
    }

    @Override
    public void onFloorHit(int damage, int animID) {

        // Hits during death or an ongoing hurt animation are ignored, so one hurt animation
        // absorbs repeated contacts. Example: HP 2 hit for 1 drops to 1 and plays animID once; the
        // next hit after that animation ends reaches 0 and starts the death animation.
        if (animation.animationId != Constants.ELEPHANT_DIE && animation.animationId != Constants.ELEPHANT_HURT && animation.animationId != Constants.ELEPHANT_JUMP_HURT) {
            HP -= damage;
            if (HP > 0)
                animation.play(animID, false, 1);
            else
                playDeathAnim(Constants.ELEPHANT_DIE);
        }
    }

    @Override
    public void onSpecialAnim(int dmg) {
        onFloorHit(dmg, Constants.ELEPHANT_HURT);
    }

    @Override
    public void updateEnemy() {

        if (isAlive == true) {

            float playerDistance = Utility.distanceSquared(position, ViewGameplay.player.position);

            // No new attack starts while hurt, and an attack that is already running is not
            // restarted.
            if (animation.animationId != Constants.ELEPHANT_HURT && animation.animationId != Constants.ELEPHANT_JUMP_HURT)
                if (playerDistance < (attackRange) * attackRange) {
                    if (animation.animationId != Constants.ELEPHANT_ATTACK) {
                        animation.play(Constants.ELEPHANT_ATTACK, false, 1);
                    }

                }


            if (mode == 1) {
                facePlayer();
            }

            if (mode == 2) { //face player only if not attacking
                if (animation.animationId != Constants.ELEPHANT_ATTACK) {
                    facePlayer();
                    // Walking is driven by pushForce along facingDirection only while not
                    // attacking, so the elephant halts to shoot.
                    moveAlongFacing(pushForce);
                    updateFacingAnim();
                }
            }
            updateFacingAnim();
            snapToWall();
        } else {
            // Dead elephants keep moving and run the death update; gravity below applies in both
            // branches.
            updateMovement();
            updateDeath();
        }


        applyGravity();

        // Slope snapping stops once the death animation plays.
        if (animation.animationId != deathAnimIndex)
            updateSlopeSnap();
        animation.update();
        collision.updateBounds();
    }

    @Override
    public void breakFreeze() {
        // The mode's animation and velocity are restored before the base class ends the freeze.
        applyMode(mode);
        super.breakFreeze();
    }

}
