/*
 * A Spine-animated enemy whose velocity is zeroed by initIdle; it calls facePlayer on every live
 * update and, in mode 1, attacks a player within a horizontal range. decideAction starts a pounce
 * when the player is vulnerable and vertically close, or a strike otherwise. Animation event 1
 * then checks a hit window and calls attachToPlayer. canAttack is cleared when an attack starts
 * and set again when a mode 1 idle cycle completes. attackRange is static, so all instances share
 * the value the latest constructor computed from its animation width.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemyGrassMonster extends Enemy {

    /**
     * 1 enables decideAction and plays idle with a count of 1; other modes never call
     * decideAction.
     */
    public int mode;

    public EnemyGrassMonster(float x, float y, int mode) {
        super(3, 1, Constants.GRASS_MONSTER_DIE, Constants.GRASS_MONSTER_JUMP_HURT, Constants.GRASS_MONSTER_HURT);
        this.ID = 227;
        this.mode = mode;
        position = new Point(x, y);
        facingDirection = -1;

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.grassMonsterAtlas, BitmapCacher.grassMonsterData));

        // This velocity is replaced by zero in initIdle just below.
        this.velocity = new Point(movementSpeed, fallSpeed);
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        initIdle();
        // Shared static range: an animation width of 150 gives 100 here, or 125 through the
        // attribute constructor's 1.2 divisor.
        attackRange =animation.getWidth()/1.5f;
        saveSpawnState(animation.animationId);
    }

    private void initIdle() {
        velocity = new Point(0, 0);
        playWalk();
    }

    public static void _initStatic() {
        // Resets the shared range, which stays 0 until a constructor sets it.
        attackRange = 0;
    }

    public final boolean isAttacking() {
        return this.animation.animationId == Constants.GRASS_MONSTER_DIE;
    }

    //check if is safe to attack the player
    public final boolean isPlayerVulnerable() {
        // In airborne mode the player is vulnerable whenever off the ground; otherwise only in
        // state 903.
        if(Player.airborneMode){
            return !ViewGameplay.player.isOnGround;
        }else {
            return ViewGameplay.player.stateMachine.current.stateId == 903;
        }
    }

    public final void playStrike() {
        this.animation.play(Constants.GRASS_MONSTER_STRIKE, false, 1);
    }

    public final void playWalk() {
        // Mode 1 plays idle with a count of 1, so its completion reaches animationStateComplete
        // and sets canAttack again; other modes loop it with -1.
        if(mode!=1)
            this.animation.play(Constants.GRASS_MONSTER_IDLE, true, -1);
        else this.animation.play(Constants.GRASS_MONSTER_IDLE, true, 1);

    }

    public final void playPounce() {
        this.animation.play(Constants.GRASS_MONSTER_POUNCE, false, 1);
    }

    @Override
    public boolean onSubCollision(GameObject gameObject) {
        if (gameObject.ID == 100) {
            int currentAnim = animation.animationId;
            Integer bonus = Constants.bonusState;
        }
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polyBatch, Point cameraPoint) {
        SpineSkeleton.renderAt(polyBatch, animation.spineSkeleton.skeleton, cameraPoint);

        if (tintColor != null)
            animation.spineSkeleton.skeleton.setColor(tintColor);
        collision.draw(polyBatch, cameraPoint);
    }

    public boolean isDeallocatingEnemyGrassMonster = false;

    @Override
    public void _deallocateClass() {
        if (isDeallocatingEnemyGrassMonster) return;
        isDeallocatingEnemyGrassMonster = true;

        super._deallocateClass();
        isDeallocatingEnemyGrassMonster = false;

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void initialize() {

    }

    @Override
    public void animationEvent(int eventId, float totalDuration, String event) {
        // Only event id 1 counts as a hit check.
        if (eventId == 1) {
            // A pounce needs half the horizontal range but allows a taller vertical window of 1.7
            // times getHeight, against 1.5. Example: attackRange 100 means within 50 for a
            // pounce and 100 otherwise.
            if (animation.animationId == Constants.GRASS_MONSTER_POUNCE && Math.abs(ViewGameplay.player.position.x - position.x) < attackRange * .5f && Math.abs(position.y - ViewGameplay.player.position.y) < (animation.getHeight() * 1.7f)) {
                attachToPlayer();
            } else if (animation.animationId != Constants.GRASS_MONSTER_POUNCE && Math.abs(ViewGameplay.player.position.x - position.x) < attackRange && Math.abs(position.y - ViewGameplay.player.position.y) < (animation.getHeight() * 1.5f)) {
                attachToPlayer();
            }
        }
    }

    /**
     * Static: written by each constructor and by _initStatic, and read by every instance.
     */
    public static float attackRange;

    @Override
    public void animationStateComplete(int animationId) {

        int animID = animationId;

        if (animID == Constants.GRASS_MONSTER_STRIKE || animID == Constants.GRASS_MONSTER_POUNCE) {
            playWalk();
        }
        // Each completed idle cycle allows attacking again and starts another single idle cycle.
        if (animID == Constants.GRASS_MONSTER_IDLE) {

            this.canAttack = true;
            this.animation.play(Constants.GRASS_MONSTER_IDLE, true, 1);
        }

        // isHurt reads the current animation rather than animID; while that is still a hurt
        // animation, idle resumes.
        if (isHurt()) {
            playWalk();
        }
    }



    @Override
    public void takeDamageFromJumpOver(int damage) {
        // isHitCooldown is checked before it is set, so the first hit lands and later ones are
        // skipped while the flag stays set; the flash timer starts only if it is not already
        // running.
        if (!isHitCooldown) {
            onFloorHit(damage, Constants.GRASS_MONSTER_JUMP_HURT);
        }
        if (!hitFlashTimer.isEnabled()) {
            isHitCooldown = true;
            hitFlashTimer.activate();
        }
    }

    @Override
    public void onFloorHit(int damage,int animID) {
        // Hits during hurt, jump-hurt or death are ignored; a hit that leaves HP above 0 plays
        // animID with loop true and a count of 1.
        if (animation.animationId != Constants.GRASS_MONSTER_HURT && animation.animationId != Constants.GRASS_MONSTER_JUMP_HURT && animation.animationId != Constants.GRASS_MONSTER_DIE) {
            HP -= damage;
            if (HP > 0)
                animation.play(animID, true, 1);
            else
                playDeathAnim(Constants.GRASS_MONSTER_DIE);
        }
    }

    @Override
    public void onSpecialAnim(int dmg) {
        // Same cooldown handling as jump-over damage, using the normal hurt animation.
        if (!isHitCooldown) {
            onFloorHit(dmg,Constants.GRASS_MONSTER_HURT);
        }
        if (!hitFlashTimer.isEnabled()) {
            isHitCooldown = true;
            hitFlashTimer.activate();
        }
    }

    @Override
    public void updateEnemy() {

        if(isAlive){
            facePlayer();
            if(this.mode == 1){
                decideAction();
            }
        }else {
            updateDeath();
        }

        // Gravity applies whether alive or dead; slope snapping stops once the death animation
        // plays.
        applyGravity();

        if (animation.animationId != deathAnimIndex)
            updateSlopeSnap();

        animation.update();
        collision.updateBounds();
    }

    public void decideAction() {
        // Example: with attackRange 100, a vulnerable player 80 across and 30 up, a getHeight of
        // 40 and no strike running gives a pounce, since 80 < 100 and 30 < 80.
        if(!isHurt() && canAttack && !isAttacking() && (Math.abs(ViewGameplay.player.position.x - position.x) < attackRange)) {
            // A pounce needs a vulnerable player within 2 times getHeight vertically and no
            // strike running. Otherwise a strike starts unless a pounce is running.
            if (isPlayerVulnerable() && animation.animationId != Constants.GRASS_MONSTER_STRIKE && (Math.abs(position.y - ViewGameplay.player.position.y) < (animation.getHeight() * 2))) {
                this.canAttack = false;
                playPounce();
            }else if(animation.animationId != Constants.GRASS_MONSTER_POUNCE){
                playStrike();
                this.canAttack = false;
            }
        }
    }

    public final boolean isHurt() {
        return this.animation.animationId == Constants.GRASS_MONSTER_HURT || this.animation.animationId == Constants.GRASS_MONSTER_JUMP_HURT ;
    }
    public boolean canAttack;

    /**
     * Builds the same state as the first constructor without chaining to it. It updates the bounds
     * before reading the width, divides the range by 1.2, sets heightScale to 0.8 and loads
     * attributes last.
     */
    public EnemyGrassMonster(float x, float y, int mode,DictionaryKeyValue<String,String> attributes) {
        super(3, 1, Constants.GRASS_MONSTER_DIE, Constants.GRASS_MONSTER_JUMP_HURT, Constants.GRASS_MONSTER_HURT);
        this.ID = 227;
        this.mode = mode;
        position = new Point(x, y);
        facingDirection = -1;

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.grassMonsterAtlas, BitmapCacher.grassMonsterData));

        this.velocity = new Point(movementSpeed, fallSpeed);
        initIdle();

        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        collision.updateBounds();
        attackRange =animation.getWidth()/1.2f;
        heightScale = 0.8f;
        saveSpawnState(animation.animationId);
        loadAttributes(attributes);
    }

    public static void _deallocateStatic() {

    }
}
