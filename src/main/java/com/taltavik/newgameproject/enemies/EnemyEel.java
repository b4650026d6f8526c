/*
 * Runs a swimming enemy that takes one of three courses on each update. Attached to a parent, it
 * only turns to match the sign of the parent's horizontal velocity. In mode 0 it bites when the
 * player comes within attackRange. In any other mode it follows its path, or swims a sine wave
 * that bobs vertically while it moves back and forth within swimDistance of its saved x.
 * onFloorHit handles hits, and both the hurt and bite animations return to the swim loop when they
 * complete. After death it falls and releases its bubble effect.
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
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemyEel extends Enemy {

/**
 * Horizontal distance from savedPosition.x at which moveAlongFacing turns the eel around; set to
 * 400 at construction.
 */
public int swimDistance;
    public int mode;
    public VFX bubbleVFX;
    /**
     * Phase passed to Utility.sin by swimWave; it grows by 5 × speedMultiplier on each wave
     * update.
     */
    public float wavePhase = 0;

    // Attack properties
    public float attackRange = 80;


    public EnemyEel(float startX, float startY, int modeIn) {
        super(3, 1, Constants.EEL_DIE, Constants.EEL_HURT, Constants.EEL_HURT);

        ID = 216;

        mode = modeIn;

        movementSpeed = 0.5f;
        fallSpeed = 2;

        position = new Point(startX, startY);

        // Initial velocity is (0.5, 2); moveAlongFacing uses velocity.x as its step size.
        velocity = new Point(movementSpeed, fallSpeed);

        facingDirection = 1;
        swimDistance = 400;
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.eelAtlas, BitmapCacher.eelSkeletonData));

        animation.play(Constants.EEL_SWIM, true, -1);
        ((SkeletonAnimation) animation).update();
        ((SkeletonAnimation) animation).update();

        collision = new BoxCollider(this, 0, 0);

        Debug.logLevel("Enemy EEl Created", (short) 1);


        saveSpawnState(animation.animationId);

        // Must run after the skeleton exists. The bone is looked up by name, and Spine's findBone
        // returns null when no bone has that name.
        findMouthBone();

    }

    public Bone mouthBone;

    private void findMouthBone() {
        mouthBone = ((SkeletonAnimation) animation).spineSkeleton.skeleton.findBone("bone3");
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onSubCollision(GameObject other) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {

        SpineSkeleton.renderAt(polygonSpriteBatch, (((SkeletonAnimation) animation).spineSkeleton).skeleton, cameraPos);
        if (tintColor != null)(((SkeletonAnimation) animation).spineSkeleton.skeleton).setColor(tintColor);





        collision.draw(polygonSpriteBatch, cameraPos);



    }



    @Override
    public void moveAlongFacing(int range) {
        // Steps while the eel is within range of savedPosition.x; at the range or beyond, it turns
        // and steps back in the same call. For example, saved x 100, range 400 and x 500 give a
        // distance of 400, which is not below 400, so the eel turns and moves to 499.5 at
        // speedMultiplier 1.
        if (Math.abs(savedPosition.x - position.x) < range) {
            position.x += velocity.x * facingDirection * speedMultiplier;
        } else {
            facingDirection = -facingDirection;
            position.x += velocity.x * facingDirection * speedMultiplier;
        }
    }

    @Override
    public void deallocate() {

    }
    public boolean isDeallocatingEnemyEel = false;
    @Override
    public void _deallocateClass() {
        if (isDeallocatingEnemyEel)
            return;
        isDeallocatingEnemyEel = true;

        // Drops the bone reference and tears down the bubble effect before the base teardown.
        mouthBone = null;
        if (bubbleVFX != null)
            bubbleVFX._deallocateClass();
        bubbleVFX = null;
        super._deallocateClass();
        isDeallocatingEnemyEel = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {
        if (animationId == Constants.EEL_HURT) {
            animation.play(Constants.EEL_SWIM, true, -1);
        } else if (animationId == Constants.EEL_ATTACK) {
            animation.play(Constants.EEL_SWIM, true, -1);
        }
    }
    @Override
    public void onHurtingPlayer(){}
    @Override
    public Bone getMouthBone() {
        return mouthBone;
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onFloorHit(damage, Constants.EEL_HURT);
    }

    @Override
    public void onFloorHit(int damage, int damageAnim) {
        //ignore damage in death anim and hurt anim
        if (animation.animationId == Constants.EEL_DIE || animation.animationId == Constants.EEL_HURT)
            return;

        HP = HP - damage;

        if (HP > 0) {
            // The damageAnim argument is not used; every hit the eel survives plays EEL_HURT.
            animation.play(Constants.EEL_HURT, true, 1);

        } else {
            playDeathAnim(Constants.EEL_DIE);

        }
    }

    @Override
    public void onSpecialAnim(int damage) {

        onFloorHit(damage, Constants.EEL_HURT);
    }

    @Override
    public void updateEnemy() {
        if (isAlive) {
            // A parent takes priority over mode, and the eel only follows the parent's direction.
            if (parent != null) {
                updateVelocityAnim(parent.velocity.x > 0);
            } else if (mode != 0) {     //wave, or follow the path when there is one
                if (path == null)
                    swimWave();
                else followPath();
            } else {   //0: Attack in range
                // Comparing squared values avoids a square root. A range of 80 compares against
                // 6400. Only a swimming eel starts the bite, so a bite in progress is not restarted.
                float dist = Utility.distanceSquared(ViewGameplay.player.position, position);
                if (dist < attackRange * attackRange && animation.animationId == Constants.EEL_SWIM) {
                    animation.play(Constants.EEL_ATTACK, false, 1);
                }
            }
        } else {
            applyGravity();
            updateDeath();
            // The bubble effect is flagged for removal once, and the reference is dropped so later
            // updates do not flag it again.
            if (bubbleVFX != null) {
                bubbleVFX.remove = true;
                bubbleVFX = null;
            }
        }
        ((SkeletonAnimation) animation).update();
        collision.updateBounds();
    }

    public final void swimWave() {
        // Vertical bob of up to 20 × speedMultiplier either side of the saved y.
        position.y = savedPosition.y + Utility.sin(wavePhase) * 20 * speedMultiplier;
        wavePhase += speedMultiplier * 5;


        (((SkeletonAnimation) animation).spineSkeleton).skeleton.setFlipX(facingDirection == -1);

        moveAlongFacing(swimDistance);
        // The compound assignment stores velocity.x modulo 12, and a result of 1 or less resets it
        // to movementSpeed. At 0.5 the result is 0.5, so it stays 0.5; a value of 13 would wrap to
        // 1 and also reset.
        if ((velocity.x %= 12) <= 1)
            velocity.x = movementSpeed;

    }

    public EnemyEel(float startX, float startY, int variant, DictionaryKeyValue<String, String> data) {
        this(startX, startY, variant);

        loadAttributes(data);
    }
}
