/*
 * Runs a charging enemy as a chain of animations, driven by animationStateComplete and three
 * FrameTimers. In mode 0, a standing enemy with the player within detectRange plays its alert
 * animation and then runs. While it runs, reaching a wall (onPolygon) or touching a target
 * (sawTarget) starts a slam that lifts it and pushes it backward. After the slam it stays stuck
 * until chargeTimer ends, then recovers, turns around and stands until pauseTimer and
 * cooldownTimer allow the next alert. Mode 1 starts standing with zero velocity and skips the
 * alert step. A jump-over kills it only while it is stuck.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

/**
 * Charges at a nearby player and slams when it reaches a wall or the player, staying stuck for a while afterwards.
 */
public class EnemyDestroyer extends Enemy {

    public int mode; //0 wanders, 1 stays in place.
    /**
     * chargeTimer times the stuck pose after a slam, cooldownTimer is started by the stop
     * animation and blocks new alerts while active, and pauseTimer gates the alert check while the
     * enemy stands.
     */
    public FrameTimer chargeTimer;
    public FrameTimer cooldownTimer;
    public FrameTimer pauseTimer;
    /**
     * Player distance passed to isNearPlayer when deciding whether to alert; set to 520 at
     * construction.
     */
    public float detectRange;
    public int idleLimit;
    /**
     * True while the run sound and dust are active; beginCharge and stopCharge keep this flag in
     * step with those effects.
     */
    public boolean isCharging;
    /**
     * Set by onSubCollision on contact with a target object, and cleared both when the slam starts
     * and when it ends.
     */
    public boolean sawTarget;
    public Point anchor;
    public boolean attackPending;
    /**
     * Set by snapToWall when it pushed the enemy against a polygon on this update; together with
     * sawTarget, it triggers updateBehaviour.
     */
    public boolean onPolygon;

    public EnemyDestroyer(float startX, float startY, int modeIn) {
        super(2, 1, Constants.DESTROYER_DIE, Constants.DESTROYER_HURT, Constants.DESTROYER_HURT);

        ID = 224;

        mode = modeIn;

        movementSpeed = 4.5f;


        position = new Point(startX, startY);

        facingDirection = -1;

        SoundManager.loadScaarWallSounds();

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.destroyerAtlas, BitmapCacher.destroyerSkeletonData));
        ((SkeletonAnimation) animation).update();
        ((SkeletonAnimation) animation).update();
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);

        heightScale = 0.8f;

        setMovementDirection(mode);

        saveSpawnState(animation.animationId);
        idleLimit = 20000;

        chargeTimer = new FrameTimer(7);
        cooldownTimer = new FrameTimer(3);
        pauseTimer = new FrameTimer(1);
        pauseTimer.start();
        detectRange = 520;
    }

    @Override
    public void initialize() {

    }

    /**
     * Plays the looping run animation; it is entered when the alert animation completes.
     */
    private void playIdle() {

        animation.play(Constants.DESTROYER_RUN, true, -1);
    }

    /**
     * Mode 1 gets zero velocity and mode 0 gets (movementSpeed, 0); both play the stand animation.
     * The method also runs when the hurt animation completes, so it resets velocity at that point
     * too.
     */
    private void setMovementDirection(int variant) {
        if (variant == 1) {

            velocity = new Point(0, 0);
            animation.play(Constants.DESTROYER_STAND, true, -1);
        } else if (variant == 0) {

            velocity = new Point(movementSpeed, 0);
            animation.play(Constants.DESTROYER_STAND, true, -1);

        }
    }

    /**
     * True during the stuck pose after a slam. Jump-overs can only kill in this pose, and
     * updateCollisionBox shifts the collider while it lasts.
     */
    public final boolean isWindingUp() {
        return animation.animationId == Constants.DESTROYER_STUCK;
    }

    public final boolean isAttacking() {
        return animation.animationId == Constants.DESTROYER_SLAM;
    }

    public final void beginCharge() {
        spawnDustVfx();

        SoundManager.playSound(Constants.DESTROYER_RUN_SOUND);
        isCharging = true;
    }

    public final void playAlert() {
        animation.play(Constants.DESTROYER_RECOVER, false, 1);
    }

    /**
     * The impact effect sits at the front edge, at position.x plus half the collider width times
     * facingDirection. For example, x 200 with width 80 and facing -1 gives 160, and the direction
     * is 270 instead of 90.
     */
    public final void playSlam() {
        animation.play(Constants.DESTROYER_SLAM, false, 1);
        SoundManager.playSound(Constants.DESTROYER_SLAM_SOUND);
        int direction = 90;
        if (facingDirection == -1) {
            direction = 270;
        }
        VFX.playVFX(VFX.VFX_IMPACT, new Point(position.x + (collision.getWidth() / 2) * facingDirection, position.y), 1, this, false, direction, 2F);
    }

    @Override
    public void updateDeath() {
        // Used only for the jump-over death (see updateEnemy). removeIfBelowScreen is reached only
        // once HP is 0 or below.
        if (HP > 0)
            return;
        removeIfBelowScreen();
    }

    public final void stopCharge() {
        removeVFX();

        SoundManager.stopSound(Constants.DESTROYER_RUN_SOUND);
        isCharging = false;
    }

    /**
     * Bounds are rebuilt on each call, so the stuck offsets never build up. Facing right, both
     * edges move 20 to the left; facing left, the left edge moves 10 and the right edge 30 to the
     * right, which widens the box by 20.
     */
    public final void updateCollisionBox() {
        this.collision.updateBounds();

        if (isWindingUp()) {
            if (facingDirection == 1) {

                ((BoxCollider) this.collision).left -= 20;
                ((BoxCollider) this.collision).right -= 20;
            } else {

                ((BoxCollider) this.collision).left += 10;
                ((BoxCollider) this.collision).right += 30;
            }
        }
    }
    @Override
    public void takeDamageFromJumpOver(int damage) {
        // Only the stuck pose is open to a jump-over. It plays a sound and an effect, then kills
        // through the jump-over death branch of onFloorHit whatever the HP. In any other
        // animation, attachToPlayer runs instead.
        if (animation.animationId == Constants.DESTROYER_STUCK) {
            SoundManager.playSound(Constants.JUMP_OVER_SOUND);
            VFX.playVFX(VFX.VFX_JUMPOVER, position, 1, this, false);
            onFloorHit(damage, Constants.DESTROYER_JUMPOVER_DIE);
        } else
            attachToPlayer();
    }

    @Override
    public boolean onSubCollision(GameObject other) {
        // Objects with ID 496 or 308 set sawTarget unless this enemy's bottom edge is above the
        // other's top edge plus one. For example, another object at y 100 with height 40 gives a
        // threshold of 81, so a bottom edge at 80 does not count.
        if (other.ID == 496 || other.ID == 308) {
            if (!(position.y + collision.getHeight() / 2 < other.position.y - other.collision.getHeight() / 2 + 1)) {
                sawTarget = true;
            }
        }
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
        // The range argument is ignored; canMove, which snapToWall set on the previous update,
        // decides instead. When blocked, the enemy turns and steps the other way in the same call,
        // throwing dust if it is charging. In mode 1, velocity.x is 0, so neither branch moves it.
        if (canMove) {
            position.x += velocity.x * facingDirection * speedMultiplier;
        } else {
            facingDirection = -facingDirection;
            position.x += velocity.x * facingDirection * speedMultiplier;
            if (isCharging) {
                spawnDustVfx();
            }
        }
    }

    @Override
    public void snapToWall() {
        // Probes for a collider just ahead of the leading edge, at half the collider width plus
        // velocity.x in the facing direction.
        CollisionPoly poly = ViewGameplay.polygonMap.findUnflaggedCollider(position.x + facingDirection * (collision.getWidth() / 2.0F + velocity.x), position.y);
        if (poly == null) {
            // With no polygon ahead, a grounded, living, unthrown enemy with canPatrol set stops
            // at ledges. Otherwise it may always move.
            if (isOnGround && isAlive && !isEnemyThrown && canPatrol) {
                canMove = isGroundAhead();
            } else {
                canMove = true;
            }
            onPolygon = false;
            return;
        }
        // A dead enemy, or a polygon flagged ignoresEnemy, skips the snap and leaves canMove
        // unchanged.
        if (isAlive && !poly.ignoresEnemy) {
            // snap to the nearest wall edge of the polygon ahead
            float[] edges = poly.getIntersectionsAtY(position.y);
            // Picks the intersection x nearest to position.x - facingDirection * animation width +
            // velocity.x; on a tie, the earlier index is kept.
            int nearest = 0;
            for (int i = 1; i < edges.length; i++) {
                if (Math.abs(position.x + -facingDirection * animation.getWidth() + velocity.x - edges[nearest])
                        > Math.abs(position.x + -facingDirection * animation.getWidth() + velocity.x - edges[i])) {
                    nearest = i;
                }
            }
            // Places the centre 55% of the collider width back from the wall. For example, edge
            // 300, width 80 and facing 1 give 256, so the box's front edge at 296 stops 4 short of
            // the wall.
            position.x = edges[nearest] + -facingDirection * collision.getWidth() * 0.55F;
            // Blocking movement and setting onPolygon makes a running enemy slam later in this
            // same update.
            canMove = false;
            onPolygon = true;
            return;
        }
        onPolygon = false;
    }

    public boolean isDeallocatingEnemyDestroyer = false;
    @Override
    public void _deallocateClass() {
        // Releases the anchor lock and all three timer locks and nulls them before the base
        // teardown; the flag blocks re-entry in the meantime.
        if (isDeallocatingEnemyDestroyer)
            return;
        isDeallocatingEnemyDestroyer = true;

        if (anchor != null)
            anchor.unlock();
        anchor = null;
        if (chargeTimer != null)
            chargeTimer.releaseLock();
        chargeTimer = null;
        if (cooldownTimer != null)
            cooldownTimer.releaseLock();
        cooldownTimer = null;
        if (pauseTimer != null)
            pauseTimer.releaseLock();
        pauseTimer = null;
        super._deallocateClass();
        isDeallocatingEnemyDestroyer = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void playDeathAnim(int deathAnimIndex) {
        super.playDeathAnim(deathAnimIndex);
        // Every death that goes through playDeathAnim also stops the run sound and dust.
        stopCharge();
    }

    @Override
    public void animationStateComplete(int animationId) {
        // Completion events drive the state chain. Hurt returns to standing for the current mode;
        // slam clears sawTarget, holds the stuck pose and starts chargeTimer. Recover stands,
        // restarts pauseTimer and turns the enemy around; alert starts the run; stop returns to
        // the looping stand.
        if (animationId == Constants.DESTROYER_HURT) {
            setMovementDirection(mode);
        } else if (animationId == Constants.DESTROYER_SLAM) {
            sawTarget = false;
            animation.play(Constants.DESTROYER_STUCK, false, -1);
            chargeTimer.start();
        } else if (animationId == Constants.DESTROYER_RECOVER) {
            animation.play(Constants.DESTROYER_STAND, false, -1);
            pauseTimer.start();
            facingDirection = -facingDirection;
        } else if (animationId == Constants.DESTROYER_JUMPOVER_DIE) {
            //NOT USED
        } else if (animationId == Constants.DESTROYER_ALERT) {
            playIdle();
        } else if (animationId == Constants.DESTROYER_STOP) {
            animation.play(Constants.DESTROYER_STAND, true, -1);
        }
    }

    @Override
    public void onFloorHit(int damage, int damageAnim) {
        if (animation.animationId == Constants.DESTROYER_DIE || animation.animationId == Constants.DESTROYER_HURT)
            return;
        // The jump-over death ignores HP and replaces deathAnimIndex, which updateEnemy later
        // checks to choose the death update.
        if (damageAnim == Constants.DESTROYER_JUMPOVER_DIE) {
            deathAnimIndex = Constants.DESTROYER_JUMPOVER_DIE; //change the death anim (when you attack once Destroyer is in attack mode
            playDeathAnim(deathAnimIndex);
            return;
        }
        HP = HP - damage;

        if (HP > 0) {
            animation.play(damageAnim, false, 1);

        } else {
            stopCharge();
            playDeathAnim(Constants.DESTROYER_DIE);
        }
    }

    @Override
    public void onSpecialAnim(int damage) {
        // Damage lands only while isHitCooldown is false. Starting hitFlashTimer sets
        // isHitCooldown, so further special hits do nothing while it stays set.
        if (!isHitCooldown) {
            onFloorHit(damage, Constants.DESTROYER_HURT);
        }

        if (!hitFlashTimer.isActive()) {
            isHitCooldown = true;
            hitFlashTimer.start();
        }
    }

    @Override
    public void updateEnemy() {
        if (isAlive) {
            if (mode == 0) {//0: wanders, 1: stays in place.
                if (animation.animationId == Constants.DESTROYER_RUN) {
                    // The run sound and dust play only inside LevelMap.paintRect. Off screen the
                    // charge effects stop but movement continues.
                    if (!isObjectInsideRect(LevelMap.paintRect)) {
                        stopCharge();
                    } else if (!isCharging) {
                        beginCharge();
                    }

                    updateFacingAnim();
                    moveAlongFacing(idleLimit);

                    // When attackPending is set and no slam is playing, a running enemy plays the
                    // stop animation and starts both the cooldown and pause timers, which hold off
                    // the next alert.
                    if (this.attackPending) {
                        if (!isAttacking()) {
                            animation.play(Constants.DESTROYER_STOP, false, 1);
                            cooldownTimer.start();
                            pauseTimer.start();
                        }
                    }
                } else {
                    if (isCharging) {
                        stopCharge();
                    }
                }

                if (animation.animationId == Constants.DESTROYER_STAND) {
                    // An alert needs three things: no cooldown running, the player within
                    // detectRange, and pauseTimer.tick() returning true. Because tick is evaluated
                    // last, it only runs when the first two conditions hold.
                    if (!cooldownTimer.isActive() && isNearPlayer(detectRange) && pauseTimer.tick()) {
                        pauseTimer.stop();
                        animation.play(Constants.DESTROYER_ALERT, false, 1);
                    }
                }

                // Here tick() runs first, on every mode 0 frame, so the cooldown advances even
                // during a slam. Once tick() returns true and no slam is playing, the cooldown
                // ends, attackPending is cleared and the enemy faces the player.
                if (cooldownTimer.tick() && !isAttacking() && cooldownTimer.isActive()) {
                    cooldownTimer.stop();
                    attackPending = false;
                    facePlayer();
                }
            }

            if (animation.animationId == Constants.DESTROYER_STAND) {
                facePlayer();
            }

            snapToWall();

            // A wall snap on this update, or contact with a target, hands control to
            // updateBehaviour, which acts only while running or slamming.
            if (onPolygon || sawTarget) {
                updateBehaviour();
            }

            // When chargeTimer ticks true during the stuck pose, the recover animation starts.
            if (isWindingUp()) {
                if (chargeTimer.tick()) {
                    chargeTimer.stop();
                    playAlert();
                }
            }
        } else {
            updateMovement();
            // Jump-over deaths use this class's updateDeath; all other deaths use Enemy's.
            if (deathAnimIndex == Constants.DESTROYER_JUMPOVER_DIE) {
                updateDeath();
            } else {
                super.updateDeath();
            }
        }
        // Gravity runs every frame whether the enemy is alive or dead; slope snapping stops once
        // the death animation plays.
        applyGravity();

        if (animation.animationId != deathAnimIndex) {
            updateSlopeSnap();
        }
        ((SkeletonAnimation) animation).update();
        updateCollisionBox();
    }

    public final void updateBehaviour() {
        if (isIdleAnim()) {
            sawTarget = false;
            playSlam();
            // Starts the slam hop with an upward y velocity of 13.
            velocity.y = -13; //Sets the JUMP SPEED while ASCENDING
        }

        if (isAttacking()) {
            // During the slam, the enemy is pushed backward, against facingDirection, by 3 ×
            // movementSpeed = 13.5 per update.
            position.x -= movementSpeed * 3 * facingDirection;
        }
    }

    public final boolean isIdleAnim() {
        return animation.animationId == Constants.DESTROYER_RUN;
    }

    /**
     * The call delegates first, so saveSpawnState has already run before loadAttributes applies
     * the data.
     */
    public EnemyDestroyer(float startX, float startY, int variant, DictionaryKeyValue<String, String> data) {
        this(startX, startY, variant);
        loadAttributes(data);
    }
}
