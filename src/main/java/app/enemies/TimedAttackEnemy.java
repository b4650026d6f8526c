/*
 * Runs a rolling charger whose state is the current animation plus three frame timers. In initial
 * mode 0 it idles facing the player. Once the player is within detectRange and alertTimer expires,
 * it plays roll start and then rolls, turning at edges with dust and a roll sound. Hitting a ledge
 * or a wall object triggers an impact, a hop and WALL_HIT. It then sits in WALL_STUCK until
 * attackCooldown expires, exits, flips and idles again. A jump-over can hurt it only while it is
 * stuck; at other times the collision is reported to the player.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.util.ObjectMap;
import app.util.SpineActor;

public class TimedAttackEnemy extends BaseEnemy {

    public int initialMode;
    public float detectRange;
    public TimedAttackEnemy(float x, float y, int initialMode) {
        super(2, 1, Constants.ANIM_TIMED_ATTACK_DIE, Constants.ANIM_TIMED_ATTACK_HURT, Constants.ANIM_TIMED_ATTACK_HURT);
        ID = 224;
        this.initialMode = initialMode;
        movementSpeed = 4.5f;
        this.position = new Position(x, y);
        facing = -1;
        SoundBank.loadWallHitSounds();
        this.animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.destroyerAtlas,GameAssets.destroyerSkeleton));
        animation.update4();
        animation.update4();

        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        collisionScaleX = 0.8f;
        setupMovement(initialMode);
        initOnSpawn(animation.frameCount);

        // maxHealthValue is passed to turnAround while rolling.
        maxHealthValue = 20000;
        // attackCooldown holds the WALL_STUCK pause, recoveryTimer the pause after a roll stops,
        // and alertTimer the delay before a roll starts. alertTimer runs from spawn, so the first
        // roll also waits on it.
        attackCooldown = new FrameTimer(7);
        recoveryTimer = new FrameTimer(3);
        alertTimer = new FrameTimer(1);
        alertTimer.start();
        // The player distance, passed to isPlayerNear, within which an idle mode-0 enemy may start
        // a roll.
        detectRange=520;

    }

    private void startRolling() {
        animation.play(Constants.ANIM_TIMED_ATTACK_ROLL, true, -1);
    }



    private void setupMovement(int mode) {
        // Mode 1 stands with zero velocity, while mode 0 gets horizontal velocity movementSpeed
        // (4.5). Both start in the idle loop.
        if (mode == 1) {
            this.velocity = new Position(0, 0);
            animation.play(Constants.ANIM_TIMED_ATTACK_IDLE, true, -1);
        } else if (mode == 0) {
            this.velocity = new Position(movementSpeed, 0);
            animation.play(Constants.ANIM_TIMED_ATTACK_IDLE, true, -1);
        }
    }




    public Position anchor;
    public FrameTimer recoveryTimer;
    public FrameTimer attackCooldown;
    public FrameTimer alertTimer;



    public boolean attackStarted;
    public boolean playerDetected;
    public  int maxHealthValue;

    /**
     * True while WALL_STUCK is current: the pause after an impact during which jump-overs can hurt
     * the enemy and its collider is offset.
     */
    public final boolean isAttacking() {
        return animation.frameCount == Constants.ANIM_TIMED_ATTACK_WALL_STUCK;
    }

    /**
     * True while WALL_HIT, the impact animation, is current.
     */
    public final boolean isRecovering() {
        return animation.frameCount == Constants.ANIM_TIMED_ATTACK_WALL_HIT;
    }

    /**
     * Starts the roll effects and sets attackStarted, so updateSubclass calls this once per roll;
     * endAttack undoes it.
     */
    public final void beginAttack() {
        createDustEffect();
        SoundBank.playSound(Constants.SOUND_ROLL);
        attackStarted = true;
    }

    public final void playAlertAnim() {
        animation.play(Constants.ANIM_TIMED_ATTACK_WALL_EXIT, false, 1);
    }

    /**
     * The impact VFX appears at the front edge, at x plus half the collider width along facing.
     * For example, x 200, width 60 and facing -1 give 170. It is angled 270 when facing -1 and 90
     * otherwise.
     */
    public final void spawnImpact() {
        animation.play(Constants.ANIM_TIMED_ATTACK_WALL_HIT, false, 1);
        SoundBank.playSound(Constants.SOUND_IMPACT);
        int angle = (facing == -1) ? 270 : 90;
        VFX.playVFX(
                VFX.VFX_IMPACT,
                new Position(
                        position.x + collision.getWidth() / 2 * facing,
                        position.y),
                1,
                this,
                false,
                angle,
                2
        );
    }

    @Override
    public void updateDeadState() {
        // Only dead enemies are checked for despawning.
        if (HP > 0)return;
        despawnIfBelowTop();
    }

    /**
     * Removes the VFX, stops the roll sound and clears attackStarted, so a later roll can start
     * the effects again.
     */
    public final void endAttack() {
        removeVFX();
        SoundBank.stopSound(Constants.SOUND_ROLL);
        attackStarted = false;
    }

    // shifts the box toward the facing side while attacking
    public final void adjustCollisionBox() {
        // Bounds are refreshed from position on every update first; only WALL_STUCK then offsets
        // them. Facing 1 moves both edges by -20 and keeps the width. Facing -1 adds 10 to left
        // and 30 to right, which moves the box and widens it by 20.
        collision.updateBounds();
        if (!isAttacking()) return;

        if (facing == 1) {
            ((BoxCollider) collision).left -= 20;
            ((BoxCollider) collision).right -= 20;
        } else {
            ((BoxCollider) collision).left += 10;
            ((BoxCollider) collision).right += 30;

        }
    }

    @Override
    public boolean handleCollision(GameObject object) {
        // Objects with ID 496 or 308 count as walls unless this body is above them: wallHit stays
        // clear when its y plus half its height is below the object's y minus half its height plus
        // 1. Example: y 100 with height 40 gives 120, and an object at y 150 with height 40 gives
        // 131, so there is no wall hit. The method always returns false.
        switch (object.ID) {
            case 496:
            case 308:
                if (!(position.y + collision.getHeight() / 2 < object.position.y - (object.collision.getHeight() / 2) + 1))
                    wallHit = true;
                break;

        }
        return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch spriteBatch, Position cameraPosition) {
        SpineActor.drawWithOptions(spriteBatch, animation.renderer.skeleton,  cameraPosition);
        if(tintColor !=null)
            animation.renderer.skeleton.t(tintColor);
        collision.draw(spriteBatch, cameraPosition);
    }



    @Override
    public void turnAround(int minX) {
        // While isTurning is set, the enemy keeps moving along facing at velocity.x times
        // speedMultiplier. Otherwise it flips first, and during an attack it also puts out dust at
        // the turn.
        if (isTurning) {
            position.x += facing * velocity.x * speedMultiplier;
        } else {
            facing = -facing;
            position.x += facing * velocity.x * speedMultiplier;
            if(attackStarted){
                createDustEffect();
            }
        }
    }




    @Override
    public void initialize() {

    }

    @Override
    public void die(int aniId) {
        // endAttack runs after the base death so no roll sound or effect outlives the enemy.
        super.die(aniId);
        endAttack();
    }

    @Override
    public void takeDamageFromJumpOver(int jumpPower) {
        // A jump-over hurts the enemy only while it is in WALL_STUCK, and then kills it outright
        // through the jump-over death. At any other time the player is notified of the collision
        // instead.
        if (animation.frameCount == Constants.ANIM_TIMED_ATTACK_WALL_STUCK) {
            SoundBank.playSound(Constants.SOUND_ENEMY_HIT);
            VFX.playVFX(VFX.VFX_JUMPOVER, position, 1, this, false);
            onSpecialState(jumpPower,Constants.ANIM_TIMED_ATTACK_JUMP_OVER_DIE);
        } else
            notifyPlayerCollision();
    }

    public boolean onLedge;
    public boolean wallHit;

    @Override
    public void checkEdgeAhead() {
        TerrainPolygon currentPolygon;
        // Probes just ahead of the collider's front edge, at x plus facing times (half width plus
        // velocity.x). Example: x 200, width 60, velocity 4.5 and facing 1 give 234.5.
        currentPolygon = ViewGameplay.gameMap.findUnflaggedCollider(position.x + facing * ((collision.getWidth() / 2) + velocity.x), position.y);
        // With nothing ahead, a grounded, alive, unthrown, patrolling enemy asks isBlockedAhead
        // whether to turn; in any other case isTurning is set.
        if (currentPolygon == null) {
            if (isOnGround && isAlive && !isEnemyThrown && canPatrol)
                isTurning = isBlockedAhead();
            else
                isTurning = true;
            onLedge = false;
            return;
        }
        if (!isAlive || currentPolygon.ignoresEnemy) {
            onLedge = false;
            return;
        }
        final float[] intersections = currentPolygon.getXIntersections(position.y);

        // Picks the intersection closest to a point behind the enemy: x minus facing times the
        // animation width, plus velocity.x.
        int closestIndex = 0;
        for (int iter = 1; iter < intersections.length; iter++) {
            if (Math.abs((position.x + (-facing * animation.getWidth()) + velocity.x) - intersections[closestIndex]) > Math.abs((position.x + (-facing * animation.getWidth()) + velocity.x) - intersections[iter])) {
                closestIndex = iter;
            }
        }
        // Pushes the enemy back off the collider by 0.55 of its width; e.g. intersection 240,
        // width 60 and facing 1 give x 207. It also sets onLedge, so updateSubclass runs
        // handleTurnAndJump.
        position.x = intersections[closestIndex] + (-facing * collision.getWidth() * 0.55f);
        isTurning = false;
        onLedge = true;
    }

    @Override
    public void _deallocateClass() {
        // Re-entry guard. Releases anchor and disposes each timer, nulling each one so a repeat
        // pass skips it, before the base deallocation runs.
        if(isDeallocating21){ return;}
        isDeallocating21 = true;
        if(anchor!=null) anchor.release();
        anchor=null;
        if(attackCooldown!=null) attackCooldown.dispose();
        attackCooldown=null;
        if(recoveryTimer!=null) recoveryTimer.dispose();
        recoveryTimer=null;
        if(alertTimer!=null) alertTimer.dispose();
          alertTimer=null;
       super._deallocateClass();
        isDeallocating21 = false;
    }

    public boolean isDeallocating21 = false;

    @Override
    public void animationEvent(int trackIndex, float loopCount, String event) {
    }

    @Override
    public void animationStateComplete(int index) {
        // Completion chain: HURT returns to the mode's idle setup. WALL_HIT clears wallHit, enters
        // WALL_STUCK and starts attackCooldown. WALL_EXIT idles, restarts alertTimer and flips
        // facing. ROLL_START starts the endless roll, and ROLL_STOP idles.
        if (index == Constants.ANIM_TIMED_ATTACK_HURT) {
            setupMovement(initialMode);
        }else if ((index == Constants.ANIM_TIMED_ATTACK_WALL_HIT)) {
            wallHit = false;
            animation.play(Constants.ANIM_TIMED_ATTACK_WALL_STUCK, false, -1);
            attackCooldown.start();
        } else if ((index == Constants.ANIM_TIMED_ATTACK_WALL_EXIT)) {
            animation.play(Constants.ANIM_TIMED_ATTACK_IDLE, false, -1);
            alertTimer.start();
            facing = -facing;
        }else if(index==Constants.ANIM_TIMED_ATTACK_JUMP_OVER_DIE){

        }else if(index==Constants.ANIM_TIMED_ATTACK_ROLL_START ){
            startRolling();
        }else if((index==Constants.ANIM_TIMED_ATTACK_ROLL_STOP)){
            animation.play(Constants.ANIM_TIMED_ATTACK_IDLE,true,-1);
        }


    }

    @Override
    public void onSpecialState(int damage, int deathAnim) {
        // Ignored while DIE or HURT is current, so a single reaction cannot be hit again.
        final int frameCount = animation.frameCount;
        if (frameCount == Constants.ANIM_TIMED_ATTACK_DIE || frameCount == Constants.ANIM_TIMED_ATTACK_HURT)
            return;

        // The jump-over death bypasses HP and is stored as deadAnimation, which later selects the
        // dead-state path in updateSubclass.
        if (deathAnim == Constants.ANIM_TIMED_ATTACK_JUMP_OVER_DIE) {
            deadAnimation = Constants.ANIM_TIMED_ATTACK_JUMP_OVER_DIE;
            die(deathAnim);
            return;
        }
        // Example: HP 2 with damage 1 plays deathAnim once (HURT when it comes from animation
        // events); a later damage of 2 drops HP to 0 or below, ends the attack and kills the
        // enemy.
        HP -= damage;
        if (HP > 0) {
            animation.play(deathAnim, false, 1);
            return;
        }
        endAttack();
        die(Constants.ANIM_TIMED_ATTACK_DIE);

    }

    @Override
    public void onAnimationEvent(int jumpPower) {
        // Damage applies only while isDamaged is clear; when the blink timer is idle, a blink
        // starts and isDamaged is set.
        if(!isDamaged) {
            onSpecialState(jumpPower,Constants.ANIM_TIMED_ATTACK_HURT);
        }
        if (!blinkTimer.isActive()) {
            isDamaged = true;
            blinkTimer.start();
        }
    }

    @Override
    public void updateSubclass() {
        if (isAlive) {
            if(initialMode==0) {
                // While rolling, leaving LevelMap.paintRect stops the roll effects; re-entering
                // starts them again once, through attackStarted.
                if (animation.frameCount == Constants.ANIM_TIMED_ATTACK_ROLL) {
                    if (!isObjectInsideRect(LevelMap.paintRect)) {
                        endAttack();
                    } else if (!attackStarted)
                        beginAttack();

                    updateFacingAnimation();
                    turnAround(maxHealthValue);

                    // When playerDetected is set and no impact is playing, the roll stops and both
                    // the recovery and alert timers start.
                    if (playerDetected && !isRecovering()) {
                        animation.play(Constants.ANIM_TIMED_ATTACK_ROLL_STOP, false, 1);
                        recoveryTimer.start();
                        alertTimer.start();
                    }
                } else if (attackStarted)
                    endAttack();

                // A roll starts only from idle, after recovery has ended, with the player within
                // detectRange and alertTimer expired.
                if (animation.frameCount == Constants.ANIM_TIMED_ATTACK_IDLE && !recoveryTimer.isActive() && isPlayerNear(detectRange)) {
                    if (alertTimer.tickAndCheckExpired()) {
                        alertTimer.stop();
                        animation.play(Constants.ANIM_TIMED_ATTACK_ROLL_START, false, 1);
                    }
                }

                // When recovery ends, the detection flag clears and the enemy turns toward the
                // player.
                if (recoveryTimer.tickAndCheckExpired() && !isRecovering() && recoveryTimer.isActive()) {
                    recoveryTimer.stop();
                    playerDetected = false;
                    faceTowardPlayer();
                }
            }
            // In every mode, an idle enemy keeps facing the player.
            if(animation.frameCount==Constants.ANIM_TIMED_ATTACK_IDLE)
               faceTowardPlayer();

            checkEdgeAhead();
            // A ledge found by checkEdgeAhead, or the wall flag set by handleCollision, triggers
            // the impact and the push-back.
            if (onLedge || wallHit)
                handleTurnAndJump();
            // WALL_STUCK lasts until attackCooldown expires, and then WALL_EXIT plays.
            if (isAttacking() && attackCooldown.tickAndCheckExpired()) {
                attackCooldown.stop();
                playAlertAnim();
            }
        } else {
            updateEnemy();
            // A jump-over death uses this class's despawn-only dead state; other deaths use the
            // base one.
            if (deadAnimation == Constants.ANIM_TIMED_ATTACK_JUMP_OVER_DIE) {
               updateDeadState();
            }else
            super.updateDeadState();

        }
        applyGravity();
        if (animation.frameCount != deadAnimation)
            checkGroundBelowSlope();
        animation.update4();
        // Used instead of a plain bounds update so the WALL_STUCK offset is applied after this
        // update's animation.
        adjustCollisionBox();
    }

    public final void handleTurnAndJump() {
        // A rolling hit clears wallHit, plays the impact and sets vertical velocity to -13.
        // spawnImpact switches to WALL_HIT, so the recovery branch runs in the same call and
        // pushes x back by movementSpeed times 3, which is 13.5 against facing. The push repeats
        // on later updates while WALL_HIT plays and onLedge or wallHit is set.
        if (isRolling()) {
            wallHit=false;
            spawnImpact();
            velocity.y=-13;
        }
        if (isRecovering()) {
            position.x +=  -movementSpeed * 3 * facing;
        }
    }

    public final boolean isRolling() {
        return animation.frameCount == Constants.ANIM_TIMED_ATTACK_ROLL;
    }

    public TimedAttackEnemy(float x, float y, int initialMode, ObjectMap attributes) {
        this(x,y,initialMode);
        // Attributes are applied only after the full three-argument setup has run.
        loadAttributes(attributes);
    }
}
