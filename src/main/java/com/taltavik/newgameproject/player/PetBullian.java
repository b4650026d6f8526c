/*
 * Runs a controllable bull companion that is built and reached as a single shared instance,
 * updated once per frame and drawn through the Player base. Each update reads the current
 * animation id to decide state (hurt, turning, landing, rushing), applies gravity and ground
 * probes against the level's collision polygons, and then moves horizontally with wall checks. A
 * rush mode sets isSpinning and a fixed run speed; walls, some object IDs, airborne turns or the
 * stop input after rushTimer end it, usually through the RUSH_STOP animation. Animation-complete
 * and animation-event callbacks advance the state machine, and several fields such as idleTimer,
 * jumpSpeed and instance are static and shared.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.AnimatedTutorialPanel;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.Switch;
import com.taltavik.newgameproject.Timer;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class PetBullian extends Player {
    /**
     * Shared ten-second idle countdown; it is restarted by initPosition and when the idle
     * animation finishes, and only when it ticks while standing does the idle animation play.
     */
    public static final Timer idleTimer = new Timer(10.0f);
    /**
     * Set lazily by getInstance and cleared by _deallocateStatic, so the next getInstance builds a
     * fresh bull.
     */
    public static PetBullian instance = null;

    /**
     * Upward jump speed used by performJump; beginSpinRush sets it to 12 and startSpin to 11, so a
     * jump after a rush stop starts at -11 instead of -12.
     */
    public static int jumpSpeed = 12;
    public boolean isDeallocating = false;
    public int[] runDustVfxIds;
    /**
     * Set when the opposite direction is pressed during a grounded rush; when RUSH_STOP completes
     * the bull turns instead of standing. Jumping or falling out of RUSH_STOP clears it.
     */
    public boolean pendingTurn;
    /**
     * Becomes true once rushTimer ticks during RUSH; checkTutorialAndSwitches only ends a rush
     * while this is true, and startSpin resets it.
     */
    public boolean rushStoppable;
    public Timer runDustTimer;
    public Timer rushTimer;

    /**
     * HP is copied from Constants.PET_BULLIAN_HP here, so increaseMaxHp only affects bulls built
     * afterwards. initPosition reads ViewGameplay.player, which must already exist outside
     * bull-running levels.
     */
    public PetBullian() {
        this.position = new Point();
        playerType = 1;
        this.spine = new SpineSkeleton(this, BitmapCacher.bullian, BitmapCacher.bullianAtlas);
        spine.setAnimationLooped(Constants.BULLIAN_DEFAULT_ANIM, true);
        playSpawnAnimation();
        initPosition();
        this.HP = Constants.PET_BULLIAN_HP;
        this.gameObject = this;
        initPlayer();
        rushTimer = new Timer(1.0f);
        runDustVfxIds = new int[5];
        runDustVfxIds[0] = VFX.BULL_RUN_DUST_1;
        runDustVfxIds[1] = VFX.BULL_RUN_DUST_2;
        runDustVfxIds[2] = VFX.BULL_RUN_DUST_3;
        runDustVfxIds[3] = VFX.BULL_RUN_DUST_4;
        runDustVfxIds[4] = VFX.BULL_RUN_DUST_5;
        runDustTimer = new Timer(0.1f);
        // Started at once so run dust can appear on the first running frame.
        runDustTimer.start();

    }

    /**
     * Frees the current bull's resources before dropping the reference, so a later getInstance
     * does not reuse a released object.
     */
    public static void _deallocateStatic(){
        if (instance != null) instance._deallocateClass();
        instance = null;
    }

    /**
     * Gravity runs before the ground probe so a landing frame can snap onto the floor, and
     * horizontal wall checks run after that. The skeleton flip and facingRight both come from
     * moveDirection, which animationEvent, onHurt and the move methods change.
     */
    private void updatePhysics() {
        prePhysicsUpdate();
        applyGravity();
        updateGroundContact();
        checkCeiling();
        applyMovement();
        this.animation.spineSkeleton.skeleton.v(this.moveDirection == 1);
        facingRight = this.moveDirection == 1;
        updateBounds();
        updateEffects();
        super.updateCollision();
        updateChildren();
        postUpdate();
    }

    /**
     * RUSH_STOP is left alone so a stop in progress is not replaced. The full condition reduces to
     * being on ground and not turning; then gravity is raised to 1.5 and RUSH is kept or
     * restarted.
     */
    private void tryBounce() {
        int id = this.animation.currentId;
        if (id == Constants.BULLIAN_RUSH_STOP) {
            return;
        }
        boolean shouldBounce = this.isOnGround;

        if ((shouldBounce || !(this.velocity.y > 0) || id == Constants.BULLIAN_FALL_START) && shouldBounce
                && id != Constants.BULLIAN_TURN) {
            this.gravityScale = 1.5f;
            playAttackAnimation();
        }
    }

    /**
     * Saved as the string "true" so the unlock survives restarts.
     */
    public static void enableWalkOnSpikes() {
        Constants.BULLIAN_WALK_ON_SPIKE = true;
        Storage.putString("bullian_walk_on_spike", "" + Constants.BULLIAN_WALK_ON_SPIKE);
    }

    /**
     * Directional input is ignored while hurt, turning or waiting for a queued turn. If both slots
     * are active, moveLeft runs first and moveRight last, so the right-hand request is handled
     * second.
     */
    private void handleInput() {
        if (isHurt() || isTurning() || pendingTurn) return;
        if (PlayerInput.isSecondSlotActive) moveLeft();
        if (PlayerInput.isFirstSlotActive) moveRight();
    }

    public static PetBullian getInstance() {
        if (instance == null) {
            instance = new PetBullian();
        }
        return instance;
    }

    /**
     * Allows the maximum to grow to 7 at most: 6 becomes 7, and at 7 only a log line is written.
     * The new value is saved as text.
     */
    public static void increaseMaxHp() {
        if (Constants.PET_BULLIAN_HP <= 6) {
            int i = Constants.PET_BULLIAN_HP;
            i++;
            Constants.PET_BULLIAN_HP = i;
            Storage.putString("HP_PET_BULLIAN", Constants.PET_BULLIAN_HP + "");
        } else {
            Debug.log("Max Limit reached");
        }
    }

    /**
     * velocity.x here is a speed magnitude and moveDirection gives its sign, e.g. 4 with direction
     * -1 moves 4 units left. A rush keeps full speed because deceleration is skipped while
     * spinning, and hurt movement is handled by slowHorizontal instead.
     */
    public void applyHorizontalMovement() {
        if (!isHurt() && !isDying()) {
            if (!isSpinning) {
                velocity.x = decelerate(velocity.x);
            }
            position.x += velocity.x * moveDirection;
        }
    }

    @Override
    public void onPlayerDeath() {
        die();
    }


    /**
     * Pressing against the current direction on the ground starts a turn: during a rush only from
     * RUSH, queuing the turn behind RUSH_STOP; otherwise the TURN animation, whose animation event
     * flips moveDirection. In the air the direction flips at once and any rush ends. Pressing the
     * current direction sets walk or air speed unless rushing.
     */
    public final void moveLeft() {
        if (this.moveDirection == 1) {
            if (this.isOnGround) {
                if (isSpinning) {
                    if (animation.currentId == Constants.BULLIAN_RUSH) {
                        pendingTurn = true;
                        startSpin();
                    }
                } else {
                    startTurn();
                }
            } else {
                moveDirection = -1;
                stopSpinning();
            }
        } else {
            if (!isSpinning) {
                if (this.isOnGround) {
                    setWalkSpeed();
                } else {
                    setAirSpeed();
                }
                moveDirection = -1;
                stopSpinning();
            }
        }
    }

    /**
     * Used only while hurt, where onHurt set velocity.x as a signed knockback (e.g. 5 or -5) that
     * is added directly and eased toward zero with a 0.05 step.
     */
    public void slowHorizontal() {
        this.velocity.x = Utility.approachZero(velocity.x, 0.05f);
        this.position.x += velocity.x;
    }

    /**
     * Mirror of moveLeft for the right side. When the bull already faces right, only the speed is
     * set and the rush is not ended.
     */
    public final void moveRight() {
        if (this.moveDirection == -1) {
            if (this.isOnGround) {
                if (isSpinning) {
                    if (animation.currentId == Constants.BULLIAN_RUSH) {
                        pendingTurn = true;
                        startSpin();
                    }
                } else {
                    startTurn();
                }

            } else {
                moveDirection = 1;
                stopSpinning();
            }
        } else {
            if (!isSpinning) {
                if (this.isOnGround) {
                    setWalkSpeed();
                } else {
                    setAirSpeed();
                }
                moveDirection = 1;
            }
        }

    }

    /**
     * The y axis grows downward (gravity adds to velocity.y and jumps use negative values), so
     * adding half the collision height places the effect at the feet.
     */
    public final void playJumpVfx() {
        VFX.playVFX(VFX.BULL_JUMP_FORWARD, this.position.x, this.position.y + this.collision.getHeight() / 2.0f, 1, this, false);
    }


    /**
     * At most one dust puff per 0.1 s tick, picked at random from the five ids set in the
     * constructor.
     */
    public void spawnRunDust() {
        if (runDustTimer.tick()) {
            int vfxId = runDustVfxIds[PlatformService.randomInt(runDustVfxIds.length)];
            VFX.playVFX(vfxId, position.x, position.y + collision.getHeight() / 2.0f, 1, this, false);
        }
    }

    /**
     * The dust effect plays only on entering LAND, so repeated calls do not stack effects. Zeroing
     * velocity.x makes LAND complete into stand unless input sets a speed again.
     */
    public final void playLandAnimation() {
        if (this.animation.currentId != Constants.BULLIAN_LAND) {
            VFX.playVFX(VFX.BULL_LAND, this.position.x, this.position.y + this.collision.getHeight() / 2.0f, 1, this, false,
                    0.0f, 1.0f, 255, 255, 255, 255);
        }
        this.velocity.x = 0;
        this.animation.play(Constants.BULLIAN_LAND, false, 1);
    }

    /**
     * The animation is advanced once right away so the spawn clip is applied before the first
     * regular update.
     */
    public final void playSpawnAnimation() {
        this.animation.play(Constants.BULLIAN_SPAWN, false, 1);
        this.animation.update();
        SoundManager.playSound(Constants.SOUND_BULLIAN_SPAWN);
    }

    /**
     * The check avoids restarting the stand clip every frame, which would freeze it on its first
     * frame.
     */
    public void playStandAnimation() {
        if (this.animation.currentId != Constants.BULLIAN_STAND) {
            this.animation.play(Constants.BULLIAN_STAND, false, -1);
        }
    }

    public void playIdleAnimation() {
        animation.play(Constants.BULLIAN_IDLE, true, 3);
    }

    /**
     * RUSH is the attack animation; its sound plays only when entering it, so tryBounce can call
     * this every frame.
     */
    public void playAttackAnimation() {
        if (this.animation.currentId != Constants.BULLIAN_RUSH) {
            SoundManager.playSound(Constants.SOUND_BULLIAN_RUSH);
            this.animation.play(Constants.BULLIAN_RUSH, false, -1);
        }
    }

    /**
     * Any event from any track reverses moveDirection. Grounded turns call startTurn without
     * changing direction, so this event is what actually turns the bull.
     */
    @Override
    public void animationEvent(int fromTrackId, float time, String eventName) {
        moveDirection = -moveDirection;
    }

    /**
     * Speeds are scaled by the cosine of the current angle: on flat ground (angle 0) run gives 8,
     * walk 4 and air 6.
     */
    public void setRunSpeed() {
        this.velocity.x = 8 * Utility.cos(angle);
    }

    public void setWalkSpeed() {
        this.velocity.x = 4 * Utility.cos(angle);
    }

    public void setAirSpeed() {
        this.velocity.x = 6 * Utility.cos(angle);
    }

    /**
     * Ends a rush rather than starting one. On ground RUSH_STOP plays and isSpinning stays true
     * until that clip completes; in the air the rush ends at once. The lower jumpSpeed of 11
     * applies until the next rush.
     */
    public void startSpin() {
        if (this.isOnGround) {

            SoundManager.playSound(Constants.SOUND_BULLIAN_RUSH_STOP);

            this.animation.play(Constants.BULLIAN_RUSH_STOP, true, 1);
        } else {
            stopSpinning();
        }
        stopRushSound();
        jumpSpeed = 11;
        rushStoppable = false;
        rushTimer.stop();
    }

    /**
     * Tints only these named attachments and does nothing when no tint colour is set.
     */
    @Override
    public void hideTintedParts() {
        if (tintColor == null) return;
        String[] tintedAttachmentNames = {"__leaf", "__leaf2", "__leaf3", "__leaf4", "__belt", "__noseOranament", "__horn", "__horn2",
                "cap", "cap2"};
        tintSlots(tintedAttachmentNames);
    }

    public void playRunAnimation() {
        this.animation.play(Constants.BULLIAN_RUN, false, -1);
    }

    public void startTurn() {
        this.animation.play(Constants.BULLIAN_TURN, true, 1);
    }

    /**
     * Does nothing if already falling, turning or landing. Leaving RUSH_STOP mid-air ends the rush
     * and drops the queued turn, which would otherwise fire in the air. Rotation is reset because
     * slope alignment only happens on ground.
     */
    public void startFalling() {
        int id = this.animation.currentId;
        if (id != Constants.BULLIAN_FALL_START
                && id != Constants.BULLIAN_FALL
                && id != Constants.BULLIAN_TURN
                && id != Constants.BULLIAN_LAND) {
            if (id == Constants.BULLIAN_RUSH_STOP) {
                stopSpinning();
                pendingTurn = false;
            }
            this.rotation = 0;
            SoundManager.stopSound(Constants.SOUND_BULLIAN_STEP);
            this.animation.play(Constants.BULLIAN_FALL_START, false, 1);
        }
    }

    /**
     * Priority order: dismiss a touched tutorial panel, then toggle a touched switch of type 11,
     * then toggle the rush. Touching any tutorial object returns even when it is not awaiting
     * dismissal. A rush starts only on ground, and stops only once rushStoppable is set, via
     * RUSH_STOP if RUSH is showing.
     */
    @Override
    public void checkTutorialAndSwitches() {
        //check for tutorial
        if (AnimatedTutorialPanel.tutorialRunning) {
            for (int i = 0; i < Player.collidingObjects.size(); i++) {
                GameObject o = (GameObject) Player.collidingObjects.get(i);
                if (o.isTutorialObj) {
                    AnimatedTutorialPanel aTP = (AnimatedTutorialPanel) o;
                    if (aTP.isAwaitingPlayerDismiss()) {
                        aTP.dismiss();
                    }
                    return;
                }
            }
        }
        //Switches check
        for (int i = 0; i < Player.collidingObjects.size(); i++) {
            GameObject o = (GameObject) Player.collidingObjects.get(i);
            if (o.ID == 310) {
                Switch switchObj = (Switch) o;
                if (switchObj.switchType == 11) {
                    isSpinning = false;
                    stopSpinning();
                    switchObj.toggle();
                    return;
                }
            }
        }
        // No rush can be started or stopped while dying or spawning.
        if (isDying() || isSpawning()) return;
        if (!isSpinning && !isDying() && isOnGround) {
            beginSpinRush();
        } else if (isSpinning) {
            if (rushStoppable) {
                stopSpinning();
                if (animation.currentId == Constants.BULLIAN_RUSH) {
                    startSpin();
                }
            }

        }
    }

    /**
     * State queries read the current animation id; no separate flags are kept, so playing a
     * different clip changes these answers at once.
     */
    public boolean isHurt() {
        return this.animation.currentId == Constants.BULLIAN_HURT;
    }

    public boolean isJumpingOrFalling() {
        int id = this.animation.currentId;
        return id == Constants.BULLIAN_FALL || id == Constants.BULLIAN_JUMP || id == Constants.BULLIAN_FALL_START;
    }

    public boolean isTurning() {
        return this.animation.currentId == Constants.BULLIAN_TURN;
    }

    public boolean isSpawning() {
        return this.animation.currentId == Constants.BULLIAN_SPAWN;
    }

    public boolean isDying() {
        return this.animation.currentId == Constants.BULLIAN_DIE;
    }

    /**
     * Same test as isDying: the bull counts as dead from the moment the death clip starts.
     */
    @Override
    public boolean isDead() {
        return this.animation.currentId == Constants.BULLIAN_DIE;
    }

    /**
     * Allows a double jump: jumpCount 0 and 1 pass, 2 does not, unless boosted or gliding, which
     * ignore the count.
     */
    @Override
    public void jump() {
        if (isDying() || isSpawning() || jumpDisabled || AnimatedTutorialPanel.tutorialRunning) {
            return;
        }
        if ((!isDying() && jumpCount < 2) || Player.isBoosted || Player.isGliding) {
            performJump(false);
            jumpCount++;
        }
    }

    /**
     * A rushing bull hits any enemy except ID 231 and returns before base collision handling, so
     * that contact does not hurt it. During RUSH, the four listed object IDs force a rush stop.
     * The result is always false.
     */
    @Override
    public boolean onCollision(GameObject other) {
        if (other.isEnemy && isSpinning) {
            if (other.ID != 231) {
                Enemy e = ((Enemy) other);
                e.onSpecialAnim(Constants.ENEMY_HIT_BY_BULLIAN);
                e.setHitByPlayer(true);
                return false;
            }
        }
        if (this.animation.currentId == Constants.BULLIAN_RUSH) {
            if (other.ID == 308 ||
                    other.ID == 327 ||
                    other.ID == 496 ||
                    other.ID == 332) {
                startSpin();
            }
        }
        if (Player.collisionEnabled) super.onCollision(other);
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point cameraPosition) {
        paintPlayer(polyBatch, cameraPosition);
    }

    /**
     * Builds the animation from the bullianProjectile assets, separately from the spine skeleton
     * built in the constructor.
     */
    @Override
    public void createAnimation() {
        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.bullianProjectile, BitmapCacher.bullianProjectileAtlas));
    }

    /**
     * Knockback is away from the attacker: bull at x=120 hit by an object at x=100 gets
     * moveDirection -1 and velocity.x 5, moving right while facing left. At HP 0 or below die runs
     * and moveDirection is left unchanged.
     */
    public void onHurt(GameObject obj) {
        this.HP -= obj.damage;
        if (this.HP > 0) {
            animation.play(Constants.BULLIAN_HURT, true, 1);
            moveDirection = this.position.x > obj.position.x ? -1 : 1;
        } else {
            die();
        }
        stopSpinning();
        stopRushSound();
        velocity.x = -moveDirection * 5;
    }

    /**
     * States 1, 2 and 3 ignore every hit, as do the death clip and invulnerability; otherwise the
     * sound plays, damage is applied and both sides are notified.
     */
    @Override
    public void onHitByObject(GameObject other) {
        if (playerState == 1 || playerState == 3 || playerState == 2) {
            return;
        }
        if (this.animation.currentId == Constants.BULLIAN_DIE || isInvulnerable) return;
        SoundManager.playSound(Constants.SOUND_BULLIAN_HURT);
        onHurt(other);
        other.onHurtingPlayer();
        onDamaged();
    }

    /**
     * gravityScale multiplies both the velocity gain and the displacement, so at scale 1.5 each
     * frame adds 1.5 g to the velocity and moves the bull by 1.5 times that velocity. The cap
     * applies to velocity before scaling.
     */
    @Override
    public void applyGravity() {
        if (isFrozen || isFallingToDeath) {
            return;
        }

        this.velocity.y = this.velocity.y + gravity * this.gravityScale;
        if (this.velocity.y > Player.maxFallSpeed) {
            this.velocity.y = Player.maxFallSpeed;
        }
        this.position.y = this.position.y + this.velocity.y * this.gravityScale;
    }

    /**
     * A death floor outside a bonus area skips the death clip: it requests form 4, zeroes the
     * active player's HP and clears the flag. Otherwise HP becomes 0 and the death clip starts
     * once.
     */
    public void die() {
        if (isFallingToDeath && !CameraController.isCurrentNodeBonusArea()) {
            ViewGameplay.requestForm(4);
            ViewGameplay.player.HP = 0;
            isFallingToDeath = false;
            return;
        }

        this.HP = 0;
        if (animation.currentId != Constants.BULLIAN_DIE) {
            SoundManager.playSound(Constants.SOUND_BULLIAN_DIE);
            animation.play(Constants.BULLIAN_DIE, true, 1);
        }
    }

    /**
     * Main per-frame state choice. Landing from a jump or fall either keeps the rush through
     * tryBounce or plays LAND. Standing still or in a transitional clip feeds the idle countdown;
     * moving with a rush keeps RUSH; plain movement plays RUN. Airborne downward motion starts the
     * fall. Input is read last so it sees this frame's clip.
     */
    public void updateAnimationState() {
        if (isDying() || isSpawning()) return;
        if (isHurt()) {
            slowHorizontal();
        } else if (isOnGround) {
            onGrounded();
            if (isJumpingOrFalling()) {
                if (isSpinning) {
                    tryBounce();
                } else {
                    playLandAnimation();
                }
            } else if (velocity.x == 0 || animation.currentId == Constants.BULLIAN_TURN
                    || animation.currentId == Constants.BULLIAN_LAND
                    || animation.currentId == Constants.BULLIAN_RUSH_STOP) {
                // The tick result is used once per frame here; when it fires while STAND is
                // playing, IDLE starts and its completion restarts the timer.
                if (idleTimer.tick()) {
                    if (animation.currentId == Constants.BULLIAN_STAND) {
                        playIdleAnimation();
                    }
                } else if (animation.currentId != Constants.BULLIAN_IDLE
                        && animation.currentId != Constants.BULLIAN_TURN
                        && animation.currentId != Constants.BULLIAN_LAND
                        && animation.currentId != Constants.BULLIAN_RUSH_STOP) {
                    playStandAnimation();
                }
            } else if (isSpinning) {
                tryBounce();
            } else {
                playRunAnimation();
            }
        } else if (!isOnGround && velocity.y > 0) {
            startFalling();
        }

        handleInput();
    }

    /**
     * Chains clips when they finish: IDLE and hurt or spawn return to stand; FALL_START moves to
     * FALL; TURN and LAND pick stand or run from velocity.x, and TURN in the air falls. RUSH_STOP
     * ends the rush and performs a queued turn if one is set.
     */
    @Override
    public void animationStateComplete(int animationId) {
        if (animationId == Constants.BULLIAN_IDLE) {
            idleTimer.start();
            playStandAnimation();
        } else if (animationId == Constants.BULLIAN_RUSH_STOP) {
            stopSpinning();
            if (!pendingTurn) {
                playStandAnimation();
            } else {
                startTurn();
                pendingTurn = false;
            }
        } else if (animationId == Constants.BULLIAN_HURT || isSpawning()) {

            playStandAnimation();
        } else if (animationId == Constants.BULLIAN_FALL_START) {
            this.animation.play(Constants.BULLIAN_FALL, false, -1);
        } else if (animationId == Constants.BULLIAN_TURN) {
            if (isOnGround) {
                if (this.velocity.x == 0) {
                    playStandAnimation();
                } else {
                    playRunAnimation();
                }
            } else {
                this.animation.play(Constants.BULLIAN_FALL, false, 1);
            }
        } else if (animationId == Constants.BULLIAN_LAND) {
            if (this.velocity.x == 0) {
                playStandAnimation();
            } else {
                playRunAnimation();
            }
        } else if (isDying()) {
            // When the death clip ends, form 4 is requested. The falling-to-death flag is cleared
            // only for a death floor inside a bonus area; every other death returns here.
            boolean lockedNodeNotPopped = false;
            ViewGameplay.requestForm(4);
            if (isFallingToDeath && CameraController.isCurrentNodeBonusArea()) {
                lockedNodeNotPopped = true;
            }
            if (!lockedNodeNotPopped) {
                return;
            }
            isFallingToDeath = false;

        }
    }

    /**
     * Sets the crossfade time for each listed from→to clip pair; the land→run blend is nearly
     * instant and jump→fall-start is the slowest.
     */
    @Override
    public void setupAnimationMixes() {
        this.animation.spineSkeleton.mix(Constants.BULLIAN_FALL_START, Constants.BULLIAN_STAND, 0.002f);
        this.animation.spineSkeleton.mix(Constants.BULLIAN_RUN, Constants.BULLIAN_STAND, 0.005f);
        this.animation.spineSkeleton.mix(Constants.BULLIAN_RUN, Constants.BULLIAN_RUSH, 0.004f);
        this.animation.spineSkeleton.mix(Constants.BULLIAN_RUSH, Constants.BULLIAN_RUSH_STOP, 0.004f);
        this.animation.spineSkeleton.mix(Constants.BULLIAN_RUSH_STOP, Constants.BULLIAN_STAND, 0.004f);
        this.animation.spineSkeleton.mix(Constants.BULLIAN_IDLE, Constants.BULLIAN_STAND, 0.004f);
        this.animation.spineSkeleton.mix(Constants.BULLIAN_STAND, Constants.BULLIAN_IDLE, 0.004f);
        this.animation.spineSkeleton.mix(Constants.BULLIAN_TURN, Constants.BULLIAN_FALL_START, 0.004f);
        this.animation.spineSkeleton.mix(Constants.BULLIAN_TURN, Constants.BULLIAN_FALL, 0.004f);

        this.animation.spineSkeleton.mix(Constants.BULLIAN_JUMP, Constants.BULLIAN_FALL_START, 0.04f);

        this.animation.spineSkeleton.mix(Constants.BULLIAN_LAND, Constants.BULLIAN_RUN, 0.0001f);
        this.animation.spineSkeleton.mix(Constants.BULLIAN_FALL_START, Constants.BULLIAN_FALL, 0.003f);
        this.animation.spineSkeleton.mix(Constants.BULLIAN_TURN, Constants.BULLIAN_RUN, 0.004f);
        this.animation.spineSkeleton.mix(Constants.BULLIAN_RUN, Constants.BULLIAN_TURN, 0.004f);
    }

    /**
     * Probes the map below the feet: first at the centre (the width term is multiplied by 0),
     * then, while moving down or resting, 30 % of the width to the right and then to the left.
     * Above 20 degrees of tilt the side probes collapse to the centre. Secret-area and
     * ignore-player polygons return early, skipping the gravity adjustments below.
     */
    @Override
    public void updateGroundContact() {

        float footY = position.y + collision.getHeight() / 2f;
        // Main foot-center probe
        CollisionPoly groundHit = ViewGameplay.map.getPolyAt(position.x + 0 * collision.getWidth() * moveDirection, footY);
        if (isFallingToDeath) return;
        // Check if falling downward
        if (velocity.y >= 0) {
            float leftX = position.x - collision.getWidth() * 0.3f;
            float rightX = position.x + collision.getWidth() * 0.3f;

            // probe only below the center when tilted
            if (Math.abs(rotation) > 20) {
                leftX = position.x;
                rightX = position.x;
            }

            if (groundHit == null) {
                groundHit = ViewGameplay.map.getPolyAt(rightX, footY);
            }

            if (groundHit == null) {
                groundHit = ViewGameplay.map.getPolyAt(leftX, footY);
            }
        }

        if (groundHit != null) {
            if (groundHit.isSecretArea) return;
            if (groundHit.ignoresPlayer) return;
            // A death polygon triggers die only once, guarded by isFallingToDeath; hurt polygons
            // only mark touchingHazard, which later disables wall blocking.
            if (groundHit.isDeath) {
                if (!isFallingToDeath) {
                    isFallingToDeath = true;
                    die();
                }
            } else if (groundHit.isHurt) {
                if (!touchingHazard) {
                    touchingHazard = true;
                }
            } else {
                checkGround(groundHit);
            }
        } else {
            //if not on any ground
            gravityScale = 1f;
            if (animation.currentId == Constants.BULLIAN_RUSH) {
                SoundManager.stopSound(Constants.SOUND_BULLIAN_RUSH);
            }
        }

        // Handle boosted or grounded logic
        if (isBoosted) {
            jumpCount = 1;
            if (velocity.y > 0) {
                gravityScale = Utility.interpolate(gravityScale, 0.05f, 0.2f);
            } else {
                gravityScale = 1f;
            }
        } else {
            // On ground the bull is snapped to the slope and given a downward speed of 5 that
            // keeps it pressed onto the surface; steep tilt raises gravity to 1.5.
            if (!isSliding && isOnGround) {
                gravityScale = 1f;
                slopeScale = 1f;
                onLandOnPoly(groundHit, footY);
                velocity.y = 5;
            }
            if (Math.abs(rotation) > 20) {
                gravityScale = 1.5f;
            }
        }

    }

    /**
     * The poly gives (y, angle) pairs along a vertical line; the pair whose y is nearest a point a
     * third of the height below centre wins. With footY 100 and pairs [90, 10, 104, -5], the diffs
     * are 10 and 4, so y 104 and angle -5 are used. Angles over 60 degrees are ignored. Facing
     * left mirrors the angle, and a gap over 180 subtracts 360, e.g. rotation 10 and target 350
     * becomes -10. Rotation eases 23 % of the way, and y is set so the bottom edge rests on the
     * surface.
     */
    public final void alignToSlope(CollisionPoly poly) {
        float[] yList = poly.intersectVerticalWithAngles(poly.lastX);
        int index = 0;
        float footY = position.y + collision.getHeight() / 3;
        float mnDiff = Math.abs(footY - yList[index]);

        for (int i = 2; i < yList.length; i += 2) {
            float diff = Math.abs(footY - yList[i]);
            if (diff < mnDiff) {
                mnDiff = diff;
                index = i;
            }
        }
        targetRotation = yList[index + 1];
        if (Math.abs(targetRotation) > 60) {
            return;
        }

        if (moveDirection != 1) targetRotation = -targetRotation;
        if (Math.abs(rotation - targetRotation) > 180) targetRotation -= 360;

        rotation = Utility.interpolate(rotation, targetRotation, 0.23f);
        position.y = (float) Math.ceil(yList[index] - collision.getHeight() / 2);
    }

    /**
     * Marks the polygon enabled and records it as the ground before aligning, so later code sees
     * the current floor.
     */
    @Override
    public void onLandOnPoly(CollisionPoly poly, float y) {
        poly.isEnabled = true;
        groundPoly = poly;
        alignToSlope(poly);
        onGrounded();
    }

    /**
     * x is the direction (+1 or -1). The probe sits at the leading edge plus one frame of speed;
     * if it finds nothing, points 30 % above and below are rotated by the slope angle, and then a
     * half-speed probe is tried. A hit stops the bull unless falling to death, touching a hazard
     * or the polygon ignores sides.
     */
    @Override
    public void moveHorizontally(float x) {
        float newX = position.x + (collision.getWidth() / 2f + velocity.x) * x;
        CollisionPoly poly = ViewGameplay.map.getPolyAt(newX, position.y);
        if (poly == null) {
            float py, fpy;

            float footY = position.y + collision.getHeight() * 0.3f;
            py = position.y - collision.getHeight() * 0.3f;
            py = Utility.rotatePointY(position.x, position.y, newX, py, -x * targetRotation);
            fpy = Utility.rotatePointY(position.x, position.y, newX, footY, -x * targetRotation);
            targetRotation = 0;

            if (poly == null) {
                poly = ViewGameplay.map.getPolyAt(newX, fpy);
            }
            if (poly == null) {
                poly = ViewGameplay.map.getPolyAt(newX, py);
            }
            if (poly == null) {
                newX = position.x + (collision.getWidth() / 2f + velocity.x / 2f) * x;
                poly = ViewGameplay.map.getPolyAt(newX, position.y);
            }
        }
        if (poly != null && !Player.isFallingToDeath && !poly.ignoresTopAndSide && !isFallingToDeath && !touchingHazard) {
            if (poly.isSecretArea) {
                blockedByWall = true;
                poly.activateSecretArea();
                return;
            }
            if (poly.isMud || poly.isSecretArea) return;
            // Angles between 0 and -45 degrees in the movement direction count as walkable ramps
            // and do not block. Otherwise the leading edge is placed on the wall: intersection x
            // 200, width 40, direction 1 gives x 180, speed 0, and any rush ends with RUSH_STOP.
            float[] intersections = poly.intersectHorizontalWithAngles(poly.lastY);
            int index = Player.getNearestIndex(intersections, newX);
            float nX = intersections[index];
            float angle = intersections[index + 1] * x;
            if (angle < 0f && angle > -45f) {
                return;
            }
            position.x = nX - x * (collision.getWidth() / 2f);
            velocity.x = 0f;
            if (isSpinning) {
                stopSpinning();
                if (animation.currentId == Constants.BULLIAN_RUSH) {
                    startSpin();
                }
            }
        }
    }

    /**
     * While hurt the probe faces opposite to moveDirection, matching the knockback that onHurt
     * sends away from the attacker.
     */
    @Override
    public void applyMovement() {
        if (isHurt()) {
            moveHorizontally(-moveDirection);
        } else {
            moveHorizontally(moveDirection);
        }
    }

    @Override
    public void initialize() {
    }

    /**
     * landingTimer starts only when leaving the ground. Vertical speed is -8 when boosted, -16 for
     * a super jump, otherwise -jumpSpeed (11 or 12). A queued rush turn is dropped.
     */
    @Override
    public void performJump(boolean isSuperJump) {
        if (isOnGround) {
            landingTimer.start();
        }
        if (Player.isBoosted) {
            velocity.y = -8;
        } else {
            if (isSuperJump == false) {
                velocity.y = -jumpSpeed;
            } else {
                velocity.y = -16;
            }
        }
        playJumpVfx();
        stopRushSound();
        SoundManager.playSound(Constants.SOUND_BULLIAN_JUMP);
        rotation = 0.0f;
        animation.play(Constants.BULLIAN_JUMP, true, 1);
        isOnGround = false;
        pendingTurn = false;
    }

    /**
     * Stops only the shared idle countdown; the instance itself stays alive.
     */
    @Override
    public void deallocate() {
        idleTimer.stop();
    }

    /**
     * Nested calls return immediately while a release is running, so rushTimer is released once
     * before the base class release.
     */
    @Override
    public void _deallocateClass() {
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        if (rushTimer != null) {
            rushTimer.deallocate();
        }
        rushTimer = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    /**
     * Ending the rush also silences its loop; stopRushSound below only silences it and leaves
     * isSpinning unchanged.
     */
    public void stopSpinning() {
        isSpinning = false;
        SoundManager.stopSound(Constants.SOUND_BULLIAN_RUSH);
    }

    public void stopRushSound() {
        SoundManager.stopSound(Constants.SOUND_BULLIAN_RUSH);
    }

    /**
     * Ground friction uses a fixed 0.03 step toward zero; in the air the speed moves 10 % of the
     * way to zero each frame, e.g. 6 becomes 5.4.
     */
    public final float decelerate(float speed) {
        if (isOnGround) {
            return Utility.approachZero(speed, 0.03f);
        }
        return Utility.lerp(speed, 0.0f, 0.1f);
    }

    /**
     * Outside bull-running levels the bull appears up and to the left of the active player, offset
     * by a quarter of its animation size; in those levels its position stays at the origin.
     */
    public final void initPosition() {
        velocity.x = 0.0f;
        shrinkPercentX = 20;
        idleTimer.start();
        if (LevelInfo.currentLevelType != LevelType.BULL_RUNNING) {
            position.x = ViewGameplay.player.position.x - animation.getWidth() / 4;
            position.y = ViewGameplay.player.position.y - animation.getHeight() / 4;
        }
    }

    @Override
    public void updateEffects() {
        super.updateEffects();
        if (animation.currentId == Constants.BULLIAN_RUSH || animation.currentId == Constants.BULLIAN_RUN) {
            spawnRunDust();
        }
    }

    /**
     * Cutscenes freeze the bull entirely. Animation state and input run before movement so
     * direction changes apply this frame. Afterwards the rush loop is stopped whenever RUSH is no
     * longer showing, in case another path left it playing.
     */
    @Override
    public void update() {
        if (isCutscene) {
            return;
        }

        beginUpdate();
        updateStatus();
        updateAnimationState();
        saveOldParameters();
        applyHorizontalMovement();
        updatePhysics();
        postUpdate();
        updateSpinTimer();
        endUpdate();

        if (animation.currentId != Constants.BULLIAN_RUSH) {
            if (SoundManager.isSoundPlaying(Constants.SOUND_BULLIAN_RUSH)) {
                SoundManager.stopSound(Constants.SOUND_BULLIAN_RUSH);
            }
        }
    }

    /**
     * During RUSH the one-second timer starts when idle and restarts on each fresh left press, so
     * that press delays the point where the rush becomes stoppable. Once it ticks, rushStoppable
     * is set and stays set until startSpin.
     */
    public final void updateSpinTimer() {
        if (this.animation.currentId == Constants.BULLIAN_RUSH) {
            if (!rushTimer.isRunning() || PlayerInput.isLeftJustPressed) {
                rushTimer.start();
            }
            if (rushTimer.tick()) {
                rushStoppable =true;
            }
        }
    }

    /**
     * Restores the full jump speed of 12 for jumps during a rush and starts RUSH at run speed.
     */
    public void beginSpinRush() {
        isSpinning = true;
        setRunSpeed();
        jumpSpeed = 12;
        playAttackAnimation();
    }

}
