/*
 * Runs a charging bull-like player character whose current Spine animation id doubles as its state
 * (spawn, idle, attack, run, charge, charge end, jump, fall, fall loop, land, stun, hurt, die).
 * Each update first lets updateStateMachine pick an animation from ground contact, velocity and
 * timers. It then moves horizontally, applies gravity and ground, ceiling and side collision, and
 * finally times the charge. Taps reverse direction or stun the player, stopStateTicks starts or
 * ends a boost charge, and animationStateComplete chains the follow-up animation when one
 * finishes. One instance is created lazily and kept in a static field, and jumpVelocity,
 * attackCooldown and many Player flags are static and shared.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.Switch;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.AnimatedTutorialPanel;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.Enemy;

import com.taltavik.debug.Debug;
import com.taltavik.platform.Storage;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.newgameproject.camera.CameraController;

public class BullianPlayer extends Player {
    /**
     * Shared by all instances. startBoost sets it to 12 and endCharge to 11, so a jump after a
     * crash is lower.
     */
    public static int jumpVelocity = 12;

    /**
     * Static and shared. It is started by resetPosition and whenever the attack animation
     * completes, and ticked only in the standing-still branch of updateStateMachine. When it
     * expires while idle, the attack animation plays, so the idle attack repeats once per
     * cooldown.
     */
    public static final FrameTimer attackCooldown = new FrameTimer(10f);

    /**
     * Filled lazily by getBullianPlayerInstance and cleared by _deallocateStatic.
     */
    public static BullianPlayer bullianPlayerInstance = null;
    /**
     * Set once chargeTimer expires during the charge animation. While it and isOnPlatform are both
     * true, stopStateTicks ends the charge. endCharge clears it.
     */
    public boolean isAttackReady;
    /**
     * Set when a reverse tap lands mid-charge on the ground. While it is set, handleDirectionInput
     * ignores taps, and the charge-end completion plays stun instead of idle. A jump, a fall out
     * of charge end, or that stun clears it.
     */
    public boolean isLandingQueued;
    /**
     * Guard so a nested call to _deallocateClass during super._deallocateClass returns at once
     * instead of disposing twice.
     */
    public boolean isDeallocating = false;
    public FrameTimer chargeTimer;

    /**
     * Five dust effects. spawnDustVfx picks one at random each time dustTimer expires while
     * running or charging.
     */
    public int[] dustVfxIds;
    public FrameTimer dustTimer;

    public BullianPlayer() {
        position = new Point();
        // takeDamage returns early while controlState is 1, 2 or 3, so a new player ignores damage
        // at this value.
        controlState = 1;
        overlayAnimation = new SpineSkeleton(this, BitmapCacher.carrotAtlas, BitmapCacher.carrotSkeleton);

        overlayAnimation.playAnimation(Constants.BULLIAN_CARROT_ANIM, true);

        // Spawning and positioning both read animation, which this body does not create itself.
        playSpawnAnimation();
        resetPosition();
        // The starting HP comes from the shared Constants.bullianHP, which increaseHp raises and
        // stores.
        this.HP = Constants.bullianHP;

        gameObject = this;
        initTimers();
        chargeTimer = new FrameTimer(1f);


        dustVfxIds = new int[5];
        dustVfxIds[0] = VFX.BULL_RUN_DUST_1;
        dustVfxIds[1] = VFX.BULL_RUN_DUST_2;
        dustVfxIds[2] = VFX.BULL_RUN_DUST_3;
        dustVfxIds[3] = VFX.BULL_RUN_DUST_4;
        dustVfxIds[4] = VFX.BULL_RUN_DUST_5;
        // Runs from construction, so dust can appear on the first running frame.
        dustTimer = new FrameTimer(0.1f);
        dustTimer.start();

    }

    /**
     * Gravity moves position.y before the ground, ceiling and side checks correct it. The facing
     * is set after those checks and before updateSkeletonAndCollision, so the skeleton is drawn
     * flipped for the final direction.
     */
    private void updateMovement() {
        resetFrameFlags();

        applyGravity();
        updateGroundCollision();
        handleCeilingCollision();
        updateSideCollision();

        // A facingDirection of 1 flips the skeleton on X and sets facingRight. Any other value
        // leaves it unflipped.
        animation.spineSkeleton.skeleton.setFlipX(facingDirection == 1);
        facingRight = facingDirection == 1;

        updateSkeletonAndCollision();
        updateTimedFlags();

        super.updateExtra();
        updateChildren();
        updateTapBuffer();

    }

    /**
     * Always clears the singleton, so the next getBullianPlayerInstance builds a fresh player.
     */
    public static void _deallocateStatic() {
        if (bullianPlayerInstance != null)
            bullianPlayerInstance._deallocateClass();
        bullianPlayerInstance = null;
    }

    /**
     * Keeps the charge animation running while the player is on the ground.
     */
    private void handleLanding() {
        // Called only while on the ground and in charge mode (isOnPlatform). It keeps the charge
        // going at timeScale 1.5 unless the charge end or stun is playing.
        int state = animation.animationId;

        // Let the charge-end animation finish
        if (state == Constants.BULLIAN_CHARGE_END) return;

        boolean shouldLand = isOnGround || velocity.y <= 0 || state == Constants.BULLIAN_FALL;

        // The second test requires isOnGround, so the outcome depends only on ground contact.
        if (!shouldLand || !isOnGround) return;

        if (state == Constants.BULLIAN_STUN) return;

        timeScale = 1.5f;
        // playJumpAnim plays the charge animation. Because it does nothing when charge is already
        // current, calling it every frame does not restart the run sound.
        playJumpAnim();

    }

    /**
     * Sets flag to mark that player walked on spikes.
     */
    public static void markWalkOnSpike() {
        Constants.bullianWalkedOnSpike = true;
        // The flag is persisted as the string "true", so it survives a restart.
        Storage.putString("bullian_walk_on_spike", true + "");
    }

    /**
     * Handles left/right movement based on tap input.
     */
    private void handleDirectionInput() {
        // The left tap is checked before the right. If both were just pressed, both handlers run
        // and the right one acts on the direction the left one left behind.
        if (isHurt() || (isStunned()) || isLandingQueued)
            return;

        if (PlayerInput.isLeftJustPressed) moveLeft();

        if (PlayerInput.isRightJustPressed) moveRight();

    }

    /**
     * Lazily builds the single shared player. The constructor reads ViewGameplay.player outside
     * bull-running levels, so that player must exist first.
     */
    public static BullianPlayer getBullianPlayerInstance() {
        if (bullianPlayerInstance == null)
            bullianPlayerInstance = new BullianPlayer();
        return bullianPlayerInstance;
    }

    public static void increaseHp() {
        // Only values up to 6 are raised, so HP tops out at 7. For example, 6 becomes 7 and is
        // saved as "7", while 7 only logs. The assignment of the pre-incremented value adds one in
        // total.
        if (Constants.bullianHP <= 6) {
            Constants.bullianHP = ++Constants.bullianHP;

            Storage.putString("HP_PET_BULLIAN", "" + Constants.bullianHP);

        } else {
            Debug.log("Max Limit reached");
        }
    }

    /**
     * velocity.x normally holds a speed magnitude and gets its sign from facingDirection here.
     * Friction is skipped while charging (isOnPlatform), so a boost keeps its full speed.
     */
    public void applyHorizontalMovement() {
        if (isHurt() || isDying()) return;

        if (!isOnPlatform)
            velocity.x = applyFriction(velocity.x);

        position.x += velocity.x * facingDirection;
    }

    @Override
    public void resetComboAndState() {
        die();
    }

    /**
     * Handles tap change to the left.
     */
    public final void moveLeft() {
        // Facing right, a left tap does one of three things. In the air it simply turns and drops
        // the charge. On the ground without a charge it stuns without turning. On the ground
        // mid-charge it queues the stun and ends the charge. If a charge is active but the charge
        // animation is not playing, nothing happens.
        if (facingDirection == 1) {
            if (!isOnGround) {
                facingDirection = -1;
                resetAttackState();
                return;
            }

            if (!isOnPlatform) {
                playStunAnim();
                return;
            }

            if (animation.animationId == Constants.BULLIAN_CHARGE) {
                isLandingQueued = true;
                endCharge();
                return;
            }
        } else {
            // Tapping the direction already faced, outside a charge, resets speed:
            // cos(groundAngle)*4 on the ground or *6 in the air. On flat ground that gives 4 or 6.
            if (isOnPlatform)
                return;

            if (isOnGround)
                setWalkSpeed();
            else
                setRunSpeed();

            facingDirection = -1;
            resetAttackState();
        }
    }

    /**
     * Used only while hurt. velocity.x here is the signed knockback set by applyDamage, so it is
     * added without facingDirection.
     */
    public void decelerate() {
        velocity.x = Utility.applyDeadZone(velocity.x, 0.05f);
        position.x += velocity.x;
    }

    /**
     * Handles tap change to the right.
     */
    public final void moveRight() {
        // Mirrors moveLeft. The same-direction branch here does not call resetAttackState, but
        // isOnPlatform is already false there.
        if (facingDirection == -1) {
            if (!isOnGround) {
                facingDirection = 1;
                resetAttackState();
                return;
            }

            if (!isOnPlatform) {
                playStunAnim();
                return;
            }

            if (animation.animationId == Constants.BULLIAN_CHARGE) {
                isLandingQueued = true;
                endCharge();
                return;
            }
        } else {
            if (isOnPlatform) return;

            if (isOnGround)
                setWalkSpeed();
            else
                setRunSpeed();


            facingDirection = 1;
        }
    }

    /**
     * Plays jump start effect.
     */
    public final void spawnJumpVfx() {
        // y grows downward, since gravity adds to velocity.y and jumps subtract, so position.y
        // plus half the height is the feet.
        VFX.playVFX(VFX.BULL_JUMP_FORWARD, position.x, position.y + collision.getHeight() / 2, 1, this, false);
    }

    /**
     * Ticks dustTimer on every call, so effects appear at most once per timer period (0.1).
     */
    public void spawnDustVfx() {
        if (dustTimer.tickAndCheckExpired()) {
            int vfxId = dustVfxIds[PlatformService.randomInt(dustVfxIds.length)];
            VFX.playVFX(vfxId, position.x, position.y + collision.getHeight() / 2, 1, this, false);
        }
    }

    @Override
    public void tryJump() {
        // Allow jump only if player is in valid state
        if (!isDying() && !isSpawning() && !isJumpBlocked) {
            // airJumpCount allows two jumps: a count of 0 jumps, 1 double-jumps, and 2 refuses
            // until resetJumpCount runs on the ground. Climbing bypasses the count. No jump
            // happens while a tutorial runs.
            if ((!AnimatedTutorialPanel.tutorialRunning) &&
                    ((airJumpCount < 2 && !isDying()) || Player.isClimbing || isJumpBlocked)) {
                setStateActive(false);
                airJumpCount++;
            }
        }
    }

    /**
     * On the ground this plays the crash (charge end), whose completion ends the charge later. In
     * the air the charge is cleared at once. jumpVelocity drops to 11 until the next startBoost
     * restores 12.
     */
    public void endCharge() {
        if (isOnGround) {
            SoundManager.playSound(Constants.SOUND_BULL_CRASH);
            animation.play(Constants.BULLIAN_CHARGE_END, true, 1);
        } else {
            resetAttackState();
        }
        stopLoopSound();
        jumpVelocity = 11;
        isAttackReady = false;
        chargeTimer.stop();
    }

    public void playStunAnim() {
        animation.play(Constants.BULLIAN_STUN, true, 1);
    }

    /**
     * HP is reduced before the test, so damage equal to the remaining HP kills.
     */
    public void applyDamage(GameObject damageObject) {
        if ((HP -= damageObject.damage) > 0) {
            animation.play(Constants.BULLIAN_HURT, true, 1);
            // The player turns to face the damage source, and velocity.x becomes a knockback away
            // from it. For a player at x 200 and a source at x 150, facing becomes -1 and
            // velocity.x +5, pushing right. decelerate then applies it while hurt.
            facingDirection = position.x > damageObject.position.x ? -1 : 1;
        } else {
            die();
        }
        resetAttackState();
        stopLoopSound();
        velocity.x = -facingDirection * 5;
    }

    public void playAttackAnim() {
        animation.play(Constants.BULLIAN_ATTACK, true, 3);
    }

    /**
     * Plays fall animation if not already falling or mid-air.
     */
    public void playFallAnim() {
        // When fall completes, animationStateComplete swaps in the fall loop, which is why both
        // are skipped here.
        int state = animation.animationId;

        // Skip if falling or animations that need to finish
        if (state == Constants.BULLIAN_FALL || state == Constants.BULLIAN_FALL_LOOP ||
                state == Constants.BULLIAN_STUN || state == Constants.BULLIAN_LAND) {
            return;
        }

        // Falling off a ledge during the crash also drops the charge and the queued stun.
        if (state == Constants.BULLIAN_CHARGE_END) {
            resetAttackState();
            isLandingQueued = false;
        }

        rotation = 0;
        SoundManager.stopSound(Constants.SOUND_BULL_STEP);
        animation.play(Constants.BULLIAN_FALL, false, 1);
    }

    @Override
    public void takeDamage(GameObject damageObject) {
        int state = Player.controlState;

        // Damage is ignored in control states 1 to 3, while dying, and during the shared hurt
        // state. Otherwise the source is notified through onHurtingPlayer after the HP change.
        if (state == 1 || state == 3 || state == 2) return;
        if (this.animation.animationId == Constants.BULLIAN_DIE || Player.isHurtState) return;

        SoundManager.playSound(Constants.SOUND_BULL_HURT);

        applyDamage(damageObject);
        damageObject.onHurtingPlayer();

        startHurtTimers();
    }

    public final void playLandEffect() {
        // The VFX only fires on the first call, so repeated landings in a row do not stack dust.
        if (animation.animationId != Constants.BULLIAN_LAND) {
            VFX.playVFX(VFX.BULL_LAND, position.x, position.y + collision.getHeight() / 2, 1, this, false, 0, 1f, 255, 255, 255, 255);
        }
        velocity.x = 0;
        animation.play(Constants.BULLIAN_LAND, false, 1);
    }

    public void die() {
        // A death tile sets isOnDamageZone before calling die. Outside a bonus area this requests
        // transition 4 immediately and skips the death animation. Inside a bonus area the flag
        // stays set, the animation plays, and its completion requests the transition and clears
        // the flag.
        if (Player.isOnDamageZone && !CameraController.isCurrentNodeBonusArea()) {
            ViewGameplay.requestTransition(4);
            ViewGameplay.player.HP = 0;
            Player.isOnDamageZone = false;
            return;
        }
        this.HP = 0;

        if (animation.animationId != Constants.BULLIAN_DIE) {

            SoundManager.playSound(Constants.SOUND_BULL_DIE);
            animation.play(Constants.BULLIAN_DIE, true, 1);
        }
    }

    public void updateStateMachine() {
        // isSpawning is true while the spawn animation plays. Neither spawning nor dying takes input
        // or state changes.
        if (isDying() || isSpawning()) return;
        // While hurt, only the knockback slide runs, and taps are ignored.
        if (isHurt()) {
            decelerate();
            return;
        }
        // On the ground the order is: a jump animation lands it, motion with no blocking animation
        // runs or keeps charging, and standing still alternates idle with the timed attack. In the
        // air, only downward motion (velocity.y > 0) switches to fall. Direction taps are read
        // afterwards in both cases.
        if (isOnGround) {
            resetJumpCount();

            if (isJumping()) {
                // Landed from jump → keep charging or play land VFX
                if (isOnPlatform)
                    handleLanding();
                else
                    playLandEffect();
            } else if (velocity.x != 0 && animation.animationId != Constants.BULLIAN_STUN && animation.animationId != Constants.BULLIAN_LAND && animation.animationId != Constants.BULLIAN_CHARGE_END) {
                if (isOnPlatform)
                    handleLanding();
                else
                    playRunAnim();
            } else {
                if (attackCooldown.tickAndCheckExpired()) {
                    if (animation.animationId == Constants.BULLIAN_IDLE)
                        playAttackAnim();
                } else if (animation.animationId != Constants.BULLIAN_ATTACK && animation.animationId != Constants.BULLIAN_STUN && animation.animationId != Constants.BULLIAN_LAND && animation.animationId != Constants.BULLIAN_CHARGE_END)
                    playIdleAnim();
            }

        } else if (!isOnGround && velocity.y > 0)
            playFallAnim(); // falling

        handleDirectionInput();
    }

    /**
     * Boost, run and walk speeds are 8, 6 and 4 times cos(groundAngle). On a 60 degree slope that
     * gives 4, 3 and 2.
     */
    public void setBoostSpeed() {
        velocity.x = Utility.cosDeg(groundAngle) * 8;
    }

    public final void playSpawnAnimation() {
        animation.play(Constants.BULLIAN_SPAWN, false, 1);
        // Updated once immediately so the spawn animation is current from construction, which
        // isSpawning relies on.
        animation.update();
        SoundManager.playSound(Constants.SOUND_BULL_SPAWN);
    }

    /**
     * Plays idle animation if not already active.
     */
    public void playIdleAnim() {
        // Guarded so a call made every frame does not restart idle from its first frame.
        if (this.animation.animationId != Constants.BULLIAN_IDLE)
            this.animation.play(Constants.BULLIAN_IDLE, false, -1);
    }

    public void playJumpAnim() {
        if (animation.animationId != Constants.BULLIAN_CHARGE) {
            SoundManager.playSound(Constants.SOUND_BULL_RUN);
            animation.play(Constants.BULLIAN_CHARGE, false, -1);
        }
    }


    public void setRunSpeed() {
        velocity.x = Utility.cosDeg(groundAngle) * 6;
    }

    @Override
    public void tintCostumeSlots() {
        // Without a tint color the costume slots keep their untinted look.
        if (this.tintColor == null) {
            return;
        }
        tintSlots(new String[]{"__leaf", "__leaf2", "__leaf3", "__leaf4",
                "__belt", "__noseOranament", "__horn", "__horn2", "cap", "cap2"});
    }

    /**
     * Plays run animation in loop.
     */
    public void playRunAnim() {
        animation.play(Constants.BULLIAN_RUN, false, -1);
    }

    @Override
    public void stopStateTicks() {

        // While a tutorial runs, the first tutorial object the player overlaps consumes the tap:
        // it is dismissed if it is waiting for that, and the method returns either way. If none is
        // overlapped, processing continues.
        if (AnimatedTutorialPanel.tutorialRunning) {
            for (int i = 0; i < Player.collisionList.size(); i++) {
                GameObject obj = (GameObject) Player.collisionList.get(i);
                if (obj.isTutorialObj) {
                    AnimatedTutorialPanel tutorial = (AnimatedTutorialPanel) obj;
                    if (tutorial.isAwaitingPlayerDismiss()) {
                        tutorial.dismiss();
                        return;
                    } else
                        return;
                }
            }
        }

        // Stop charging when touching an event trigger of type 11
        for (int i = 0; i < Player.collisionList.size(); i++) {
            GameObject obj = (GameObject) Player.collisionList.get(i);
            // Only objects with ID 310 are treated as switches, and only type 11 reacts. It clears
            // the charge and toggles the switch, and the tap does nothing else.
            if (obj.ID == 310) {
                Switch trigger = (Switch) obj;
                if (trigger.switchType == 11) {
                    isOnPlatform = false;
                    resetAttackState();
                    trigger.toggle();
                    return;
                }
            }
        }
        // Skip logic if the player is in dying or idle state
        if (isDying() || isSpawning()) return;

        // Outside a charge, a tap on the ground starts a boost. A tap in the air outside a charge
        // does nothing.
        if (!isOnPlatform && !isDying()) {

            if (isOnGround) {
                startBoost();
                return;
            }
        }

        // Within a charge, a tap ends it only after isAttackReady is set, that is once chargeTimer
        // has run out. Earlier taps are ignored.
        if (isOnPlatform && (isAttackReady)) {
            resetAttackState();
            if (animation.animationId == Constants.BULLIAN_CHARGE) {
                endCharge();
                return;
            }
        }
    }

    /**
     * Applies walking speed based on ground angle.
     */
    public void setWalkSpeed() {
        velocity.x = Utility.cosDeg(groundAngle) * 4;
    }

    /**
     * Clearing isOnPlatform is what ends charge mode: friction returns, enemies are no longer hit,
     * and taps no longer end a charge.
     */
    public void resetAttackState() {
        isOnPlatform = false;
        SoundManager.stopSound(Constants.SOUND_BULL_RUN);
    }

    public void stopLoopSound() {
        SoundManager.stopSound(Constants.SOUND_BULL_RUN);
    }

    @Override
    public boolean isInSpecialAnimation() {
        return animation.animationId == Constants.BULLIAN_DIE;
    }

    @Override
    public void snapToSlope(CollisionPoly terrainPolygon, float groundLevel) {
        // The polygon is enabled and remembered as groundTile before snapping, and landing on it
        // restores both jumps.
        terrainPolygon.isEnabled = true;
        groundTile = terrainPolygon;
        snapToGround(terrainPolygon);
        resetJumpCount();
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        // The timer is disposed and nulled, and the flag is reset afterwards so a later call runs
        // again.
        FrameTimer timer = chargeTimer;
        if (timer != null) {
            timer.dispose();
        }
        chargeTimer = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void animationEvent(int event, float value, String eventName) {
        // Any animation event, whatever its id, value or name, reverses facingDirection.
        facingDirection = -facingDirection;
    }

    @Override
    public void animationStateComplete(int completedAnimation) {
        // Chains the next animation: attack goes to idle with the cooldown restarted, and charge
        // end goes to idle or to the queued stun. Hurt, or any completion while spawning
        // (including spawn itself), falls to the final branch and plays idle.
        if (completedAnimation == Constants.BULLIAN_ATTACK) {
            attackCooldown.start();
            playIdleAnim();
        } else if (completedAnimation == Constants.BULLIAN_CHARGE_END) {
            resetAttackState();
            if (isLandingQueued == false)
                playIdleAnim();
            else {
                playStunAnim();
                isLandingQueued = false;
            }
        } else if (completedAnimation != Constants.BULLIAN_HURT && !isSpawning()) {
            // Fall continues as the fall loop. Stun and land return to idle when velocity.x is 0
            // and run otherwise, while a stun ending in the air goes to the fall loop. The death
            // animation finishing requests transition 4.
            if (completedAnimation == Constants.BULLIAN_FALL)
                this.animation.play(Constants.BULLIAN_FALL_LOOP, false, -1);
            else if (completedAnimation == Constants.BULLIAN_STUN) {
                if (isOnGround) {
                    if (velocity.x == 0)
                        playIdleAnim();
                    else
                        playRunAnim();
                } else
                    this.animation.play(Constants.BULLIAN_FALL_LOOP, false, 1);
            } else if (completedAnimation == Constants.BULLIAN_LAND) {
                if (velocity.x == 0)
                    playIdleAnim();
                else
                    playRunAnim();
            } else if (isDying()) {
                ViewGameplay.requestTransition(4);
                if (Player.isOnDamageZone && CameraController.isCurrentNodeBonusArea()) {
                    Player.isOnDamageZone = false;
                }
            }
        } else {
            playIdleAnim();
        }
    }

    @Override
    public void initAnimation() {
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.bullianSkinAtlas, BitmapCacher.bullianSkinSkeleton));
    }

    @Override
    public void setStateActive(boolean isSuper) {
        // The jump buffer timer starts only for jumps taken from the ground.
        if (isOnGround) {
            jumpBufferTimer.start();
        }
        // Negative velocity.y is upward. Climbing uses -8, a normal jump -jumpVelocity (-12, or
        // -11 after a crash), and a super jump -16.
        if (isClimbing) {
            velocity.y = -8;
        } else if (!isSuper) {
            velocity.y = -jumpVelocity;
        } else {
            velocity.y = -16;
        }
        spawnJumpVfx();
        stopLoopSound();
        SoundManager.playSound(Constants.SOUND_BULL_JUMP);
        rotation = 0;

        animation.play(Constants.BULLIAN_JUMP, true, 1);
        // The ground flag is cleared here so the next state machine pass sees the jump animation
        // rather than a landing.
        isOnGround = false;
        isLandingQueued = false;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void updateTimedFlags() {
        super.updateTimedFlags();
        int state = animation.animationId;
        if (state == Constants.BULLIAN_CHARGE || state == Constants.BULLIAN_RUN) {
            spawnDustVfx();
        }
    }

    public final void snapToGround(CollisionPoly terrainPolygon) {
        // intersectVerticalWithAngles returns (y, angle) pairs, which is why only even indices are
        // compared and the angle is read at index+1. The array needs at least one pair.
        float[] yIntersections = terrainPolygon.intersectVerticalWithAngles(terrainPolygon.touchX);
        // The feet reference is a third of the height below centre, not a half, so the pick
        // favours surfaces slightly above the actual feet.
        float feetY = position.y + collision.getHeight() / 3;

        // Find index of closest Y intersection to player feet
        int nearestIndex = 0;
        float minDist = Math.abs(feetY - yIntersections[0]);

        for (int i = 2; i < yIntersections.length; i += 2) {
            float dist = Math.abs(feetY - yIntersections[i]);
            if (dist < minDist) {
                minDist = dist;
                nearestIndex = i;
            }
        }

        // jumpStartY stores the surface angle, and checkSideCollision later reads it and resets it
        // to 0. Slopes steeper than 60 degrees either way are not snapped to.
        jumpStartY = yIntersections[nearestIndex + 1];
        if (Math.abs(jumpStartY) > 60) return;

        if (facingDirection != 1) jumpStartY = -jumpStartY;
        // The angle is mirrored when facing left, and taken 360 lower when it lies more than 180
        // from the current rotation.
        if (Math.abs(rotation - jumpStartY) > 180) jumpStartY -= 360;

        // Rotation eases 23% of the way each call, so from 0 toward 20 it reaches 4.6. The centre
        // goes half a height above the chosen surface y, rounded up.
        rotation = Utility.lerp(rotation, jumpStartY, 0.23f);
        position.y = (float) Math.ceil(yIntersections[nearestIndex] - collision.getHeight() / 2);
    }

    /**
     * Enters charge mode and restores the full jump height lost to an earlier crash.
     */
    public void startBoost() {
        isOnPlatform = true;
        setBoostSpeed();
        jumpVelocity = 12;
        playJumpAnim();
    }

    public final void updateCharge() {
        if (animation.animationId == Constants.BULLIAN_CHARGE) {
            // The timer is started whenever it is not running or fire is held. After its 1 period
            // expires, the next tap can end the charge.
            if (!chargeTimer.isRunning() || PlayerInput.isFirePressed) {
                chargeTimer.start();
            }

            if (chargeTimer.tickAndCheckExpired()) {
                isAttackReady = true;
            }
        }
    }

    @Override
    public boolean onCollision(GameObject obstacle) {
        // During a charge, enemies other than ID 231 are hit and play a special animation, and the
        // base collision is skipped.
        if (obstacle.isEnemy && isOnPlatform && obstacle.ID != 231) {
            Enemy enemy = (Enemy) obstacle;
            enemy.onSpecialAnim(Constants.BULLIAN_ENEMY_HIT);
            enemy.applyHit(true);
            return false;
        }

        // While the charge animation plays, obstacles with IDs 308, 327, 496 and 332 stop it. Base
        // collision handling runs only while isRideActive, and the method always returns false.
        if (animation.animationId == Constants.BULLIAN_CHARGE) {
            switch (obstacle.ID) {
                case 308:
                case 327:
                case 496:
                case 332:
                    endCharge();
                    break;
            }
        }
        if (isRideActive) {
            super.onCollision(obstacle);
        }
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point offset) {
        drawWithOptions(spriteBatch, offset);
    }

    @Override
    public void setupAnimationTransitions() {
        // Crossfade durations between animation pairs. JUMP to FALL is the longest at 0.04, and
        // LAND to RUN is nearly instant at 0.0001.
        animation.spineSkeleton.mix(Constants.BULLIAN_FALL, Constants.BULLIAN_IDLE, 0.002f);
        animation.spineSkeleton.mix(Constants.BULLIAN_RUN, Constants.BULLIAN_IDLE, 0.005f);
        animation.spineSkeleton.mix(Constants.BULLIAN_RUN, Constants.BULLIAN_CHARGE, 0.004f);
        animation.spineSkeleton.mix(Constants.BULLIAN_CHARGE, Constants.BULLIAN_CHARGE_END, 0.004f);
        animation.spineSkeleton.mix(Constants.BULLIAN_CHARGE_END, Constants.BULLIAN_IDLE, 0.004f);
        animation.spineSkeleton.mix(Constants.BULLIAN_ATTACK, Constants.BULLIAN_IDLE, 0.004f);
        animation.spineSkeleton.mix(Constants.BULLIAN_IDLE, Constants.BULLIAN_ATTACK, 0.004f);
        animation.spineSkeleton.mix(Constants.BULLIAN_STUN, Constants.BULLIAN_FALL, 0.004f);
        animation.spineSkeleton.mix(Constants.BULLIAN_STUN, Constants.BULLIAN_FALL_LOOP, 0.004f);
        animation.spineSkeleton.mix(Constants.BULLIAN_JUMP, Constants.BULLIAN_FALL, 0.04f);
        animation.spineSkeleton.mix(Constants.BULLIAN_LAND, Constants.BULLIAN_RUN, 0.0001f);
        animation.spineSkeleton.mix(Constants.BULLIAN_FALL, Constants.BULLIAN_FALL_LOOP, 0.003f);
        animation.spineSkeleton.mix(Constants.BULLIAN_STUN, Constants.BULLIAN_RUN, 0.004f);
        animation.spineSkeleton.mix(Constants.BULLIAN_RUN, Constants.BULLIAN_STUN, 0.004f);
    }

    @Override
    public void applyGravity() {
        // Both the velocity gain and the move are scaled by timeScale. At timeScale 1.5, velocity
        // grows by 1.5 times gravity and position.y moves 1.5 times velocity. Gravity is suspended
        // after touching a death tile.
        if (!isDisabled && !isOnDamageZone) {
            velocity.y += gravity * timeScale;

            if (velocity.y > maxFallSpeed) {
                velocity.y = maxFallSpeed;
            }

            position.y += velocity.y * timeScale;
        }
    }

    public final float applyFriction(float velocity) {
        // On the ground velocity.x goes through a 0.03 dead zone. In the air it is passed to
        // moveTowards with target 0 and step 0.1.
        if (isOnGround)
            return Utility.applyDeadZone(velocity, 0.03f);
        return Utility.moveTowards(velocity, 0, 0.1f);
    }

    public final void resetPosition() {
        velocity.x = 0;
        // Also restarts the shared attack cooldown, so a fresh player does not attack at once.
        shrinkPercentX = 20;
        attackCooldown.start();

        // Outside bull-running levels, the player spawns offset by a quarter of its animation size
        // from ViewGameplay.player, which must already exist.
        if (LevelInfo.levelType != LevelType.BULL_RUNNING) {
            // Offset to character's position
            position.x = ViewGameplay.player.position.x - animation.getWidth() / 4;
            position.y = ViewGameplay.player.position.y - animation.getHeight() / 4;
        }
    }

    @Override
    public void update() {
        // The state machine runs before any motion, so it sees last frame's ground contact and
        // velocity. saveOldParameters is called before the position changes. Charge timing runs
        // after movement.
        if (Player.isUpdateLocked) return;

        updateGroundTimers();
        resetComboIfGrounded();
        updateStateMachine();
        saveOldParameters();
        applyHorizontalMovement();
        updateMovement();
        updateTapBuffer();

        updateCharge();

        resetComboIfGrounded();

        // Stops a run sound left over from any path that left the charge animation without
        // stopping it.
        if (animation.animationId != Constants.BULLIAN_CHARGE) {
            if (SoundManager.isPlaying(Constants.SOUND_BULL_RUN)) {
                SoundManager.stopSound(Constants.SOUND_BULL_RUN);
            }
        }
    }

    public boolean isStunned() {
        return animation.animationId == Constants.BULLIAN_STUN;
    }

    @Override
    public void updateGroundCollision() {
        // The first probe sits exactly at position.x, since the width factor is 0.
        float feetY = position.y + collision.getHeight() / 2;
        float strictX = position.x + collision.getWidth() * 0f * Player.facingDirection;

        CollisionPoly groundTerrain = ViewGameplay.gameMap.findColliderAt(strictX, feetY);

        if (Player.isOnDamageZone) return;

        // While falling or standing, two fallback probes at 30% of the width ahead and behind are
        // tried; with width 40 at x 100 they are 112 and 88. The damage zone check comes after the
        // first lookup, so no further ground handling happens once on it.
        if (velocity.y >= 0) {
            float frontX = position.x + collision.getWidth() * 0.3f;
            float backX = position.x - collision.getWidth() * 0.3f;

            // When tilted past 20 degrees, both fallback probes collapse onto position.x.
            if (Math.abs(rotation) > 20)
                backX = frontX = position.x;

            if (null == groundTerrain)
                groundTerrain = ViewGameplay.gameMap.findColliderAt(frontX, feetY);

            if (null == groundTerrain)
                groundTerrain = ViewGameplay.gameMap.findColliderAt(backX, feetY);
        }

        if (groundTerrain != null) {
            // Secret and ignored tiles return before the climbing and landing steps. A death tile
            // kills once, and a hurt tile only marks hasBounced, which then disables side
            // collision.
            if (groundTerrain.isSecretArea || groundTerrain.ignoresPlayer) return;

            if (groundTerrain.isDeath) {
                if (!Player.isOnDamageZone) {
                    Player.isOnDamageZone = true;
                    die();
                }
            } else if (groundTerrain.isHurt) {
                if (!Player.hasBounced)
                    Player.hasBounced = true;
            } else {
                applyTileEffects(groundTerrain);
            }
        } else {
            Player.timeScale = 1.0f;
            if (animation.animationId == Constants.BULLIAN_CHARGE)
                SoundManager.stopSound(Constants.SOUND_BULL_RUN);
        }

        // While climbing, one jump stays available (count 1 of 2). timeScale eases toward 0.05
        // while sliding down, and the landing snap is skipped.
        if (isClimbing) {
            airJumpCount = 1;
            if (velocity.y > 0) {
                Player.timeScale = Utility.lerp(Player.timeScale, 0.05f, 0.2f);
            } else {
                Player.timeScale = 1.f;
            }
            return;
        }

        // On the first grounded frame the player is snapped to the slope and given velocity.y 5 to
        // keep pressing into the ground.
        if (!isLanded && isOnGround) {
            Player.timeScale = 1.0f;
            Player.horizontalScale = 1.0f;
            snapToSlope(groundTerrain, feetY);
            velocity.y = 5;
        }

        // Steep tilts speed up time to 1.5.
        if (Math.abs(rotation) > 20) {
            Player.timeScale = 1.5f;
        }
    }

    public boolean isHurt() {
        return animation.animationId == Constants.BULLIAN_HURT;
    }

    @Override
    public void updateSideCollision() {
        // While hurt the wall check looks behind, which is the direction the knockback moves.
        if (this.isHurt()) {
            this.checkSideCollision(-facingDirection);
        } else
            this.checkSideCollision(facingDirection);
    }

    public boolean isJumping() {
        // Land is not counted, so the state machine does not re-trigger landing while it plays.
        return animation.animationId == Constants.BULLIAN_FALL_LOOP || animation.animationId == Constants.BULLIAN_JUMP || animation.animationId == Constants.BULLIAN_FALL;
    }

    /**
     * Checks wall on the side and adjusts player position if needed.
     */
    @Override
    public void checkSideCollision(float direction) {
        // The probe lies half a width plus this frame's speed ahead. For x 100, width 40, speed 6
        // and direction 1, it is at 126.
        float checkX = position.x + (collision.getWidth() / 2 + velocity.x) * direction;
        CollisionPoly sideTerrain = ViewGameplay.gameMap.findColliderAt(checkX, position.y);

        // If the centre probe misses, probes 30% above and below are rotated by the stored slope
        // angle before testing, and the stored angle is cleared. A last probe uses half the speed,
        // which gives 123 in the example.
        if (sideTerrain == null) {
            float topY = position.y + collision.getHeight() * 0.3f;
            float bottomY = position.y - collision.getHeight() * 0.3f;
            final float angleRad = -jumpStartY * direction;
            bottomY = Utility.rotatedY(position.x, position.y, checkX, bottomY, angleRad);
            topY = Utility.rotatedY(position.x, position.y, checkX, topY, angleRad);
            jumpStartY = 0;

            if (null == sideTerrain)
                sideTerrain = ViewGameplay.gameMap.findColliderAt(checkX, topY);

            if (null == sideTerrain)
                sideTerrain = ViewGameplay.gameMap.findColliderAt(checkX, bottomY);

            if (null == sideTerrain) {
                checkX = position.x + (collision.getWidth() / 2 + velocity.x / 2) * direction;
                sideTerrain = ViewGameplay.gameMap.findColliderAt(checkX, position.y);
            }
        }

        // Damage zones, bounce tiles and terrain that ignores sides never block.
        if (sideTerrain == null || Player.isOnDamageZone || sideTerrain.ignoresTopAndSide || Player.isOnDamageZone || Player.hasBounced)
            return;

        // Running into a secret area reveals it and marks the player blocked above instead of
        // stopping them.
        if (sideTerrain.isSecretArea) {
            Player.isBlockedAbove = true;
            sideTerrain.activateSecretArea();
            return;
        }

        if (sideTerrain.isMud || sideTerrain.isSecretArea) return;

        // intersectHorizontalWithAngles gives (x, angle) pairs, and findNearestIndex picks the x
        // nearest the probe.
        float[] intersections = sideTerrain.intersectHorizontalWithAngles(sideTerrain.touchY);
        int bestIndex = Player.findNearestIndex(intersections, checkX);

        float collisionX = intersections[bestIndex];
        float slopeAngle = intersections[bestIndex + 1] * direction;

        // A signed angle between 0 and -45 in the movement direction counts as a walkable slope
        // and does not block.
        if (slopeAngle < 0 && slopeAngle > -45) return;

        // The player is pushed back so its edge touches the wall: a hit at x 120 with width 40
        // facing right puts the centre at 100. Hitting a wall also ends a charge.
        position.x = collisionX - collision.getWidth() / 2 * direction;
        velocity.x = 0;

        if (isOnPlatform) {
            resetAttackState();
            if (animation.animationId == Constants.BULLIAN_CHARGE) {
                endCharge();
            }
        }
    }

    public boolean isDying() {
        return animation.animationId == Constants.BULLIAN_DIE;
    }

    public boolean isSpawning() {
        return animation.animationId == Constants.BULLIAN_SPAWN;
    }


}
