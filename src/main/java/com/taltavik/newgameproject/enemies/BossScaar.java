/*
 * Runs a boss enemy as an integer state machine driven by per-tick updates and by Spine animation
 * callbacks. update() dispatches on state to a movement step, then applies gravity, snaps to the
 * ground, advances the animation and collider, and counts ticks. animationEvent and
 * animationStateComplete chain the phases: stand, then jumps, a stomp-run or a roar, a charge into
 * a wall after two counted attacks that leaves the boss toppled and stunned, and a death sequence.
 * Most set* methods record previousState and stateStartTick, which resumePreviousState and the
 * timed waits read. Health falls only through onSpecialAnim and takeDamageFromJumpOver.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.hud.BossHealthBar;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class BossScaar extends Enemy {
    /**
     * Created by event 33 of SCAAR_ROAR and moved to follow shoutBone each tick while state is 10;
     * it is not cleared when the roar ends.
     */
    public VFX shoutVFX;
    /**
     * Built in setup, started while SCAAR_DEAD plays, and ticked only in state 15 by
     * onChargeTimerDone.
     */
    public FrameTimer deathTimer;
    /**
     * Set once onBossDefeated has been called; after that deathTimer is never started again.
     */
    public boolean defeatNotified;
    public Bone shoutBone;
    /**
     * shoutBone's rotation at the previous tick, so updateShoutEffect applies only the change
     * since then.
     */
    public float shoutBoneRotation;
    public Rect cameraRect;
    /**
     * Copy of position taken by setCharge and released in _deallocateClass.
     */
    public Point chargeStartPosition;
    public Bone rootBone;
    /**
     * 1 faces right, -1 faces left; it multiplies every horizontal move and probe, and -1 flips
     * the skeleton in update.
     */
    public int facing;
    public ColorTinter colorTinter;
    public float health;
    /**
     * Phase codes, by the setter that assigns them: 0 charge, 1 turn, 2 charge start, 3 break, 4
     * stand, 5 wall hit, 6 step back, 7 topple, 8 stand wait, 9 biped run, 10 roar, 11 start jump,
     * 12 fall, 13 bounce back, 14 dead, 15 dying.
     */
    public int state;
    public int previousState;
    /**
     * Incremented once at the end of every update; compared with stateStartTick for the 93-tick
     * stand wait and the 250-tick topple timeout.
     */
    public int ticks;
    public int stateStartTick;
    /**
     * y of the ground intersection chosen by updateGroundSnap; setBounceBack places its impact
     * effect there.
     */
    public float groundY;
    /**
     * Counts jump and stand-wait picks; at 2, updateStand resets it and starts a charge instead of
     * another pick.
     */
    public int attackCount;
    /**
     * Set to 2 by a jump pick and decremented by each setFall that launches; while it is non-zero,
     * a bounce-back chains another jump.
     */
    public int jumpsRemaining;
    public boolean isDeallocating;
    /**
     * Copied into position by every setup, so reset returns the boss here.
     */
    public Point spawnPoint;

    /**
     * setup() reads ViewGameplay.player.position through setStand(), so ViewGameplay.player must exist
     * before this boss is built.
     */
    public BossScaar(float x, float y, DictionaryKeyValue<String, String> dictionaryKeyValue) {
        // Enemy receives the constant HP and the die and hurt animation ids; setup below sets
        // health and maxHP again.
        super(Constants.BOSS_SCAAR_HP, 1, Constants.SCAAR_DIE, Constants.SCAAR_HURT, Constants.SCAAR_HURT);
        this.cameraRect = new Rect();
        this.facing = -1;
        this.attackCount = 0;
        this.isDeallocating = false;
        this.ID = 352;
        this.spawnPoint = new Point(x, y);
        this.keepAlive = true;
        // Stored before setup because reset passes the same attributes to setup again.
        this.attributes = dictionaryKeyValue;
        this.setup(dictionaryKeyValue);
    }

    /**
     * Creates the shared boss bar on the first tick the boss overlaps the camera view, then on
     * later ticks scales it by health / maxHP, e.g. 40 of 80 gives 0.5. If the static bar already
     * exists, this boss only scales it.
     */
    private void updateHealthBar() {
        if (HUDManager.bossHealthBar == null) {
            CameraController.copyViewRect(this.cameraRect);
            if (this.isInsideRect(this.cameraRect)) {
                HUDManager.bossHealthBar = new BossHealthBar();
            }
        } else {
            HUDManager.bossHealthBar.setScale(this.health / this.maxHP);
        }
    }

    /**
     * Registers the same 0.005 blend time for 24 pairs of animations that the state machine moves
     * between.
     */
    private void setupMixTimes() {
        this.animation.spineSkeleton.mix(Constants.SCAAR_TURN, Constants.SCAAR_RUN_START, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_TURN, Constants.SCAAR_JUMP, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_TURN, Constants.SCAAR_STAND, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_STAND, Constants.SCAAR_CHARGE_START, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_STAND, Constants.SCAAR_START_JUMP, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_STAND, Constants.SCAAR_RUN_START, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_STAND, Constants.SCAAR_ROAR, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_STAND, Constants.SCAAR_TURN, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_WALL_HIT, Constants.SCAAR_STEP_BACK, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_TOPPLE, Constants.SCAAR_STUNNED, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_STEP_BACK, Constants.SCAAR_TOPPLE, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_GET_UP, Constants.SCAAR_STAND, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_GET_UP, Constants.SCAAR_TURN, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_RUN_START, Constants.SCAAR_STOMP, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_STOMP, Constants.SCAAR_BIPED_RUN, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_ROAR, Constants.SCAAR_STAND, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_START_JUMP, Constants.SCAAR_STOMP, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_START_JUMP, Constants.SCAAR_JUMP, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_JUMP, Constants.SCAAR_IN_AIR, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_LAND, Constants.SCAAR_BOUNCE_BACK, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_BOUNCE_BACK, Constants.SCAAR_START_JUMP, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_BOUNCE_BACK, Constants.SCAAR_STAND, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_BOUNCE_BACK, Constants.SCAAR_TURN, 0.005f);
        this.animation.spineSkeleton.mix(Constants.SCAAR_HURT, Constants.SCAAR_GET_UP, 0.005f);
    }

    /**
     * Cases 0–3 start a two-jump attack, 4–8 a stand-wait into the stomp run, 9 a roar. Only the
     * first two groups increment attackCount, so roars never bring the charge closer. Any other
     * value leaves state at 4, and updateStand calls again on the next tick.
     */
    public final void chooseAttack() {
        switch (PlatformService.randomInt(10)) {
            case 0:
            case 1:
            case 2:
            case 3:
                // The first setFall makes this 1 and the chained second one makes it 0, so a jump
                // attack is two jumps.
                this.jumpsRemaining = 2;
                setStartJump();
                this.attackCount++;
                return;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                setStandWait();
                this.attackCount++;
                return;
            case 9:
                setRoar();
                return;
            default:
                return;
        }
    }

    /**
     * Rebuilds position, health, skeleton, collider, tinter and timers from spawnPoint and
     * constants; reset calls it again with the stored attributes.
     */
    public final void setup(DictionaryKeyValue dictionaryKeyValue) {
        this.position = new Point(this.spawnPoint);
        this.velocity = new Point(0.0f, 0.0f);
        this.health = Constants.BOSS_SCAAR_HP;
        this.maxHP = (int) this.health;
        if (LevelInfo.sequenceActive) {
            // sequenceCount / 6 is integer division: counts 0–5 add nothing, 6–11 add 20, and 13
            // adds 2 × 20 = 40 health.
            this.health = Constants.BOSS_SCAAR_HP + ((LevelInfo.sequenceCount / 6) * 20);
            this.maxHP = (int) this.health;
        }
        this.damage = 1;
        this.isAlive = true;
        this.isEnemy = true;
        this.isSpiky = true;
        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.bossScaarAtlas, BitmapCacher.bossScaarSkeletonData));
        this.animation.play(Constants.SCAAR_CHARGE_START, true, -1);
        // Replaces SCAAR_CHARGE_START at once with SCAAR_STAND or a turn. It compares sides with
        // the current facing, which on reset is the last facing; facing is forced back to -1 only
        // further down.
        setStand();
        setupMixTimes();
        this.animation.update();
        this.animation.update();
        this.rootBone = this.animation.spineSkeleton.skeleton.findBone("root");
        this.shrinkPercentX = 10;
        this.shrinkPercentY = 10;
        this.collision = new SpineCollider(this.animation.spineSkeleton.skeleton);
        // Forced to -1 with the skeleton flipped to match, after setStand has already compared
        // sides.
        this.facing = -1;
        this.animation.spineSkeleton.skeleton.setFlipX(true);
        this.colorTinter = new ColorTinter();
        SoundManager.loadScaarBossSounds();
        Debug.log("Created Boss Scaar");
        this.deathTimer = new FrameTimer(1.0f);
        this.defeatNotified = false;
        SoundManager.loadEnemySounds();
        // Cleared so a reset does not carry over a half-finished jump series or charge count.
        this.jumpsRemaining = 0;
        this.attackCount = 0;
    }

    /**
     * True when ViewGameplay.player is on the side given by facing: right of us when facing is 1, left
     * of us otherwise.
     */
    public final boolean isPlayerOnSameSide() {
        // Equal x counts as left: with facing -1 and player.x == position.x this returns true.
        return (ViewGameplay.player.position.x > this.position.x) == (this.facing == 1);
    }

    /**
     * Probes the solid poly at the collision bottom, shifted by this tick's vertical velocity plus
     * extraDistance.
     */
    public boolean isGroundBelow(float extraDistance) {
        // updateFalling passes the collision height, so the probe reaches a full height below the
        // bottom, plus velocity.y.
        return ViewGameplay.gameMap.findUnflaggedCollider(this.position.x, (this.position.y + (this.collision.getHeight() / 2.0f)) + this.velocity.y + extraDistance) != null;
    }

    @Override
    public void onFrozenHit(boolean bubbleLock) {
        // A frozen hit goes to onSpecialAnim, which takes 1 health unless the boss is dying.
        onSpecialAnim(1);
    }

    @Override
    public boolean onSubCollision(GameObject gameObject) {
        return false;
    }

    /**
     * Called when SCAAR_TURN completes. setTurn stored the state that asked for the turn in
     * previousState, so this re-enters that state's setter, which checks sides again and may turn
     * again. Any other state, such as 3 after a break, goes back to stand.
     */
    public final void resumePreviousState() {
        if (this.previousState == 8) {
            setStandWait();
        } else if (this.previousState == 12) {
            setFall();
        } else if (this.previousState == 10) {
            setRoar();
        } else {
            setStand();
        }
    }

    public void setDying() {
        Debug.log("Set Death");
        this.previousState = this.state;
        this.state = 15;
        // The death loop plays 20 times. animationEvent starts deathTimer while it is playing, until
        // the defeat has been reported.
        this.animation.play(Constants.SCAAR_DEAD, true, 20);
        this.damage = 0;
        this.stateStartTick = this.ticks;
    }

    /**
     * Reached when SCAAR_STOMP completes in state 8; moveCharging then runs each tick.
     */
    public void setBipedRun() {
        Debug.log("Set Biped Run");
        this.previousState = this.state;
        this.state = 9;
        this.animation.play(Constants.SCAAR_BIPED_RUN, true, -1);
        this.stateStartTick = this.ticks;
        SoundManager.playSound(Constants.n);
        this.damage = 1;
    }

    /**
     * Entered when SCAAR_LAND completes. State 13 has no update step, so the boss stays in place
     * until SCAAR_BOUNCE_BACK completes.
     */
    public void setBounceBack() {
        Debug.log("Set BounceBack");
        this.previousState = this.state;
        this.state = 13;
        this.animation.play(Constants.SCAAR_BOUNCE_BACK, true, 1);
        this.stateStartTick = this.ticks;
        SoundManager.playSound(Constants.SOUND_SCAAR_BOUNCE_BACK);
        VFX.playVFX(VFX.VFX_BIG_BANG, new Point(this.position.x, this.groundY), 1, this, false, 0.0f, 2.2f);
        CameraController.shakeAndVibrate(300, 10.0f, 100);
    }

    /**
     * Entered from moveCharging when a wall is near; slowDownAndTurn then reduces the speed each
     * tick.
     */
    public void setBreak() {
        Debug.log("Set Break");
        this.previousState = this.state;
        this.state = 3;
        this.animation.play(Constants.SCAAR_BREAK, false, 1);
        SoundManager.stopSound(Constants.n);
        SoundManager.playSound(Constants.r);
    }

    /**
     * Triggered by animation event 0; damage is 2 for contact during the charge, and
     * accelerateAndHitWall moves the boss each tick.
     */
    public void setCharge() {
        Debug.log("Set Charge");
        this.previousState = this.state;
        this.state = 0;
        this.chargeStartPosition = new Point(this.position);
        this.animation.play(Constants.SCAAR_CHARGE, false, -1);
        SoundManager.playSound(Constants.n);
        this.damage = 2;
    }

    /**
     * Clears isAlive and plays SCAAR_DIE once; its completion calls setDying. Music and the sound
     * started by setCharge and setBipedRun are stopped here.
     */
    public void setDead() {
        Debug.log("Set Death");
        this.previousState = this.state;
        this.state = 14;
        this.isAlive = false;
        this.stateStartTick = this.ticks;
        this.animation.play(Constants.SCAAR_DIE, true, 1);
        MusicManager.stopMusic();
        SoundManager.stopSound(Constants.n);
        this.damage = 0;
        if (!LevelInfo.sequenceActive) {
            Game.onAdNotified("ACHIEVEMENT_ID_PLACEHOLDER");
        }
    }

    /**
     * Launches a ballistic jump toward the player's x, clamped inside the camera view, or turns
     * first if the player is behind.
     */
    public void setFall() {
        Debug.log("Set Fall");
        this.previousState = this.state;
        this.state = 12;
        this.damage = 2;
        if (isPlayerOnSameSide()) {
            Debug.log("Player on same Side");
            float playerX = ViewGameplay.player.position.x;
            Rect rect = new Rect();
            CameraController.copyViewRect(rect);
            float edgeMargin = this.animation.getWidth() * 0.8f;
            // Keep the landing target inside the visible camera area
            if (playerX < rect.getLeft() + edgeMargin) {
                playerX = rect.getLeft() + edgeMargin;
            }
            // Clamps on the right as well; abs is the horizontal distance the jump must cover.
            float abs = Math.abs((playerX > rect.getRight() - edgeMargin ? rect.getRight() - edgeMargin : playerX) - this.position.x);
            Debug.log("Range " + abs);
            // Short hops are steeper: angle = atan(1600 / abs), so abs 1600 gives 45° and abs 800
            // gives about 63.4°.
            this.targetAngle = (float) Math.toDegrees(Math.atan(1600.0f / abs));
            Debug.log("Angle = " + this.targetAngle);
            // Solves range = v² · sin(2θ) / g for v with g = 0.5, the same value applyGravity adds
            // per tick. For abs 1600 at 45°, v = √800 ≈ 28.28, so velocity.y ≈ -20 and velocity.x
            // ≈ 20; velocity.x is a speed that updateFalling multiplies by facing.
            float sqrt = (float) Math.sqrt((abs * 0.5f) / Math.sin(Math.toRadians(this.targetAngle * 2.0f)));
            this.velocity.y = (-sqrt) * Utility.sinDeg(this.targetAngle);
            this.velocity.x = sqrt * Utility.cosDeg(this.targetAngle);
            this.animation.play(Constants.SCAAR_JUMP, true, 1);
            this.stateStartTick = this.ticks;
            // Decremented only when a jump actually launches; the turn branch leaves
            // jumpsRemaining unchanged.
            this.jumpsRemaining--;
            return;
        }
        setTurn();
    }

    /**
     * Makes the boss spiky again and plays SCAAR_GET_UP without changing state; the roar follows
     * when SCAAR_GET_UP completes.
     */
    public final void setRecoverFlag() {
        this.isSpiky = true;
        this.animation.play(Constants.SCAAR_GET_UP, false, 1);
    }

    /**
     * Sets state 10 before the side check, so a turn stores 10 in previousState and
     * resumePreviousState comes back here.
     */
    public void setRoar() {
        Debug.log("Set Roar");
        this.previousState = this.state;
        this.state = 10;
        if (!isPlayerOnSameSide()) {
            setTurn();
            return;
        }
        this.animation.play(Constants.SCAAR_ROAR, true, 1);
        this.stateStartTick = this.ticks;
        this.damage = 1;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
    }

    /**
     * Resets stateStartTick even when it must turn first; after the turn, setStand runs again and
     * restarts the 93-tick wait.
     */
    public void setStand() {
        Debug.log("Set Stand");
        this.previousState = this.state;
        this.state = 4;
        this.stateStartTick = this.ticks;
        this.damage = 1;
        if (isPlayerOnSameSide()) {
            Debug.log("Player on same Side");
            this.animation.play(Constants.SCAAR_STAND, true, -1);
            return;
        }
        setTurn();
    }

    /**
     * If the player is ahead, SCAAR_RUN_START leads to SCAAR_STOMP and then, because state is 8,
     * to setBipedRun.
     */
    public void setStandWait() {
        Debug.log("Set Stand");
        this.previousState = this.state;
        this.state = 8;
        if (isPlayerOnSameSide()) {
            this.animation.play(Constants.SCAAR_RUN_START, true, 1);
            this.stateStartTick = this.ticks;
            return;
        }
        setTurn();
    }

    /**
     * Leaves previousState and stateStartTick unchanged and has no update step; the charge begins
     * when the animation raises event 0.
     */
    public void setChargeStart() {
        Debug.log("Set Charge Start");
        this.state = 2;
        this.animation.play(Constants.SCAAR_CHARGE_START, false, -1);
    }

    public void setStartJump() {
        Debug.log("Set Start Jump");
        this.previousState = this.state;
        this.state = 11;
        this.animation.play(Constants.SCAAR_START_JUMP, true, 1);
        this.stateStartTick = this.ticks;
    }

    /**
     * Entered after SCAAR_WALL_HIT; moveStepBack moves the boss 1 unit away from its facing each
     * tick until SCAAR_STEP_BACK completes and setTopple follows.
     */
    public void setStepBack() {
        Debug.log("Set Step back");
        this.previousState = this.state;
        this.state = 6;
        this.animation.play(Constants.SCAAR_STEP_BACK, true, 1);
        this.stateStartTick = this.ticks;
    }

    public void setTopple() {
        Debug.log("Set Toppel");
        this.previousState = this.state;
        this.state = 7;
        this.animation.play(Constants.SCAAR_TOPPLE, true, 1);
        this.stateStartTick = this.ticks;
    }

    /**
     * Does not reset stateStartTick. facing flips mid-animation on event 1, and completion calls
     * resumePreviousState.
     */
    public void setTurn() {
        Debug.log("Set Turn");
        this.previousState = this.state;
        this.state = 1;
        this.animation.play(Constants.SCAAR_TURN, true, 1);
    }

    /**
     * Places the impact effect at the collider edge on the facing side, e.g. facing 1 with width
     * 200 gives position.x + 100 and angle 90, while facing -1 gives angle 270.
     */
    public void setWallHit() {
        Debug.log("Set wall hit");
        this.previousState = this.state;
        this.state = 5;
        this.animation.play(Constants.SCAAR_WALL_HIT, true, 1);
        SoundManager.stopSound(Constants.n);
        SoundManager.playSound(Constants.SOUND_SCAAR_WALL_IMPACT);
        float impactOffsetX = (this.collision.getWidth() / 2.0f) * this.facing;
        VFX.playVFX(VFX.VFX_IMPACT, new Point(impactOffsetX + this.position.x, this.position.y), 1, this, false, this.facing == -1 ? 270 : 90, 4.0f);
        CameraController.shakeAndVibrate(300, 10.0f, 100);
    }

    /**
     * Runs each tick while dying. When deathTimer fires, the sound plays once, ViewGameplay.player.onBossDefeated is
     * called with this boss, and the timer stops. defeatNotified is then set, so the timer is not started again.
     */
    public void onChargeTimerDone() {
        if (this.deathTimer.tick()) {
            SoundManager.playSound(Constants.SOUND_SCAAR_DEFEATED);
            ViewGameplay.player.onBossDefeated(this);
            this.deathTimer.stop();
            this.defeatNotified = true;
        }
    }

    /**
     * Biped run: setBreak stops it if a wall lies 0 or about 138.9 beyond the front edge;
     * otherwise speed grows by 0.6 per tick. A speed above 5 is cut to 5, but 5 itself still gets
     * +0.6, so top speed alternates between 5 and 5.6.
     */
    public void moveCharging() {
        if (isBlockedAhead(138.8889f) || isBlockedAhead(0.0f)) {
            setBreak();
        } else if (this.velocity.x > 5.0f) {
            this.velocity.x = 5.0f;
        } else {
            this.velocity.x = Math.abs(this.velocity.x + 0.6f);
        }
        // Also runs on the tick setBreak fires, so the boss moves once more at its current speed.
        this.position.x += this.facing * this.velocity.x;
    }

    /**
     * Slows by 0.1 per tick and turns once speed is under 0.1, or earlier if a solid poly is 0.6 ·
     * getWidth() ahead.
     */
    public final void slowDownAndTurn() {
        // 0.1 is taken off each tick, e.g. 0.15 becomes 0.05, which is under 0.1 and triggers the
        // turn.
        this.velocity.x = Math.abs(this.velocity.x - 0.1f);
        if (this.velocity.x < 0.1d) {
            setTurn();
            return;
        }
        this.position.x += this.facing * this.velocity.x;
        if (ViewGameplay.gameMap.findUnflaggedCollider(this.position.x + (this.facing * (this.animation.getWidth() * 0.6f)), this.position.y) != null) {
            setTurn();
        }
    }

    /**
     * A re-entrant call returns at once because isDeallocating is set. The points, rect, tinter,
     * shout effect and timer are handed back through unlock, deallocate or releaseLock before the
     * superclass runs, and the flag is cleared so a later call works again.
     */
    @Override
    public void _deallocateClass() {
        if (this.isDeallocating) {
            return;
        }
        this.isDeallocating = true;
        if (this.chargeStartPosition != null) {
            this.chargeStartPosition.unlock();
        }
        this.chargeStartPosition = null;
        this.rootBone = null;
        if (this.colorTinter != null) {
            this.colorTinter.deallocate();
        }
        this.colorTinter = null;
        if (this.cameraRect != null) {
            this.cameraRect.unlock();
        }
        this.cameraRect = null;
        if (this.spawnPoint != null) {
            this.spawnPoint.unlock();
        }
        this.spawnPoint = null;
        if (this.shoutVFX != null) {
            this.shoutVFX._deallocateClass();
        }
        this.shoutVFX = null;
        if (this.deathTimer != null) {
            this.deathTimer.releaseLock();
        }
        this.deathTimer = null;
        this.shoutBone = null;
        super._deallocateClass();
        this.isDeallocating = false;
    }

    /**
     * Charge step: the same +0.6 per tick as moveCharging but capped at 12, so speed alternates
     * between 12 and 12.6. Only a wall right at the front edge stops it, through setWallHit.
     */
    public void accelerateAndHitWall() {
        if (isBlockedAhead(0.0f)) {
            setWallHit();
        } else if (this.velocity.x > 12.0f) {
            this.velocity.x = 12.0f;
        } else {
            this.velocity.x = Math.abs(this.velocity.x + 0.6f);
        }
        this.position.x += this.facing * this.velocity.x;
    }

    /**
     * Event 0 starts the charge whatever animation raised it, while ids 1, 33 and 55 count only
     * for SCAAR_TURN, SCAAR_ROAR and SCAAR_DIE.
     */
    @Override
    public void animationEvent(int eventId, float floatValue, String stringValue) {
        if (eventId == 0) {
            setCharge();
        }
        if (eventId == 1 && this.animation.animationId == Constants.SCAAR_TURN) {
            this.facing = -this.facing;
        }
        if (this.animation.animationId == Constants.SCAAR_ROAR && eventId == 33) {
            this.shoutBone = this.animation.spineSkeleton.skeleton.findBone("bone18");
            this.shoutBoneRotation = this.shoutBone.getRotation();
            // The shout faces 180 when facing is -1 and 0 otherwise, and its index is set one
            // below the boss's.
            this.shoutVFX = VFX.playVFX(VFX.VFX_SCAAR_SHOUT, new Point(this.shoutBone.getWorldX(), this.shoutBone.getWorldY()), 1, this, false, this.facing == -1 ? 180 : 0, 2.0f);
            this.shoutVFX.index = this.index - 1;
            SoundManager.playSound(Constants.SOUND_SCAAR_ROAR);
        }
        if (this.animation.animationId == Constants.SCAAR_DIE && eventId == 55) {
            SoundManager.playSound(Constants.SOUND_SCAAR_DIE);
        }
        // Checked on every event while SCAAR_DEAD plays. The guards keep a running timer from
        // restarting and stop a new start once the defeat is reported or while the player is dead.
        if (this.animation.animationId == Constants.SCAAR_DEAD && !this.deathTimer.isRunning() && !ViewGameplay.player.isDead() && !this.defeatNotified) {
            this.deathTimer.start();
        }
    }

    /**
     * The checks are separate ifs, not else-ifs, so one completion can fire more than one branch
     * when a setter it calls starts an animation tested further down; the final SCAAR_DEAD check
     * relies on this.
     */
    @Override
    public void animationStateComplete(int animationId) {
        if (animationId == Constants.SCAAR_TURN) {
            resumePreviousState();
        }
        if (animationId == Constants.SCAAR_WALL_HIT) {
            setStepBack();
        }
        if (animationId == Constants.SCAAR_TOPPLE) {
            // Stops being spiky and loops SCAAR_STUNNED. Only while SCAAR_STUNNED plays does takeDamageFromJumpOver deal
            // damage.
            this.isSpiky = false;
            this.animation.play(Constants.SCAAR_STUNNED, true, -1);
            this.stateStartTick = this.ticks;
        }
        if (animationId == Constants.SCAAR_STEP_BACK) {
            setTopple();
        }
        if (animationId == Constants.SCAAR_GET_UP) {
            setRoar();
        }
        // The stand-wait path plays SCAAR_STOMP 3 times before its completion branch below runs.
        if (animationId == Constants.SCAAR_RUN_START) {
            this.animation.play(Constants.SCAAR_STOMP, true, 3);
            this.stateStartTick = this.ticks;
        }
        if (animationId == Constants.SCAAR_STOMP) {
            // One stomp animation serves two states: 8 leads into the run and 11 into the jump.
            if (this.state == 8) {
                setBipedRun();
            } else if (this.state == 11) {
                setFall();
            }
        }
        if (animationId == Constants.SCAAR_ROAR) {
            setStand();
        }
        // After a bounce (previousState 13) the next jump goes straight to setFall and skips the
        // SCAAR_STOMP wind-up.
        if (animationId == Constants.SCAAR_START_JUMP) {
            if (this.previousState == 13) {
                setFall();
            } else {
                this.animation.play(Constants.SCAAR_STOMP, true, 3);
            }
        }
        if (animationId == Constants.SCAAR_JUMP) {
            this.animation.play(Constants.SCAAR_IN_AIR, true, -1);
        }
        if (animationId == Constants.SCAAR_LAND) {
            setBounceBack();
        }
        if (animationId == Constants.SCAAR_BOUNCE_BACK) {
            // jumpsRemaining is 1 after the first jump, so one more jump follows; at 0 the boss
            // stands.
            if (this.jumpsRemaining != 0) {
                setStartJump();
            } else {
                setStand();
            }
        }
        if (animationId == Constants.SCAAR_HURT) {
            if (this.health > 0.0f) {
                setRecoverFlag();
            } else {
                setDead();
            }
        }
        if (animationId == Constants.SCAAR_DIE) {
            setDying();
        }
        if (animationId == Constants.SCAAR_STUNNED) {
            this.animation.spineSkeleton.setTimeScale(1.0f);
            setRecoverFlag();
        }
        // This also runs in the same call right after setDying has started SCAAR_DEAD. The death loop
        // restarts with endless repeats; deathTimer restarts only until the defeat is reported.
        if (this.animation.animationId == Constants.SCAAR_DEAD) {
            if (!this.defeatNotified)
                this.deathTimer.start();
            this.animation.play(Constants.SCAAR_DEAD, true, -1);
        }
    }

    @Override
    public void deallocate() {
    }

    public void idleDefeated() {
    }

    @Override
    public void initialize() {
    }

    /**
     * Plays SCAAR_LAND once the boss is descending and ground lies within one collision height
     * plus velocity.y below its bottom. Horizontal motion continues in state 12 until SCAAR_LAND
     * completes and setBounceBack changes state.
     */
    public void updateFalling() {
        if (isGroundBelow(this.collision.getHeight()) && this.velocity.y > 0.0f) {
            this.animation.play(Constants.SCAAR_LAND, false, 1);
        }
        this.position.x += this.facing * this.velocity.x;
    }

    /**
     * Keeps the shout on shoutBone and turns it by the bone's rotation change since the last tick,
     * scaled by facing, e.g. bone 30 → 25 with facing 1 subtracts 5.
     */
    public void updateShoutEffect() {
        if (this.shoutVFX != null) {
            this.shoutVFX.position.x = this.shoutBone.getWorldX();
            this.shoutVFX.position.y = this.shoutBone.getWorldY();
            this.shoutVFX.rotation -= (this.shoutBoneRotation - this.shoutBone.getRotation()) * this.facing;
            this.shoutBoneRotation = this.shoutBone.getRotation();
        }
    }

    /**
     * Nothing happens until more than 93 ticks have passed in stand. Then two counted attacks lead
     * to a charge start; otherwise a random attack is chosen.
     */
    public void updateStand() {
        if (this.ticks - this.stateStartTick > 93.0f) {
            if (this.attackCount == 2) {
                this.attackCount = 0;
                setChargeStart();
                return;
            }
            chooseAttack();
        }
    }

    public void moveStepBack() {
        this.position.x += -this.facing;
    }

    @Override
    public void updateGroundSnap() {
        // The probe is the collider bottom shifted by this tick's velocity. With no solid poly
        // found the boss is airborne, and applyGravity acts on the next tick.
        CollisionPoly findSolidPolyAt = ViewGameplay.gameMap.findUnflaggedCollider(this.position.x, this.position.y + (this.collision.getHeight() / 2.0f) + this.velocity.y);
        if (findSolidPolyAt == null) {
            this.isOnGround = false;
            return;
        }
        float[] intersectVerticalLine = findSolidPolyAt.intersectVerticalLine(this.position.x, this.position.y + (this.collision.getHeight() / 2.0f) + this.velocity.y);
        int nearest = 0;
        for (int candidate = 1; candidate < intersectVerticalLine.length; candidate++) {
            // Picks the intersection nearest to position.y + getHeight() + velocity.y.
            if (Math.abs((this.position.y + this.animation.getHeight() + this.velocity.y) - intersectVerticalLine[nearest]) > Math.abs((this.position.y + this.animation.getHeight() + this.velocity.y) - intersectVerticalLine[candidate])) {
                nearest = candidate;
            }
        }
        this.groundY = intersectVerticalLine[nearest];
        // Sets the collider bottom on the chosen intersection, with ceil rounding up, e.g. groundY
        // 500 and height 201 give ceil(399.5) = 400.
        this.position.y = (float) Math.ceil(this.groundY - (this.collision.getHeight() / 2.0f));
        this.isOnGround = true;
    }

    /**
     * Times out after 250 ticks. While SCAAR_TOPPLE plays, the boss slides back 4.5 per tick.
     */
    public void updateToppel() {
        if (this.ticks - this.stateStartTick > 250.0f) {
            setRecoverFlag();
        } else if (this.animation.animationId == Constants.SCAAR_TOPPLE) {
            this.position.x += (-this.facing) * 4.5f;
        }
    }

    @Override
    public void applyGravity() {
        // Gravity of 0.5 per tick applies only while airborne, the same value setFall's launch
        // speed assumes.
        if (this.isOnGround) {
            return;
        }
        this.velocity.y += 0.5f;
        this.position.y += this.velocity.y;
    }

    /**
     * Draws the skeleton and the collider outline, and the current animation name in red above the
     * collider when debug is on. tintColor and colorTinter are applied after renderAt.
     */
    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.renderAt(polygonSpriteBatch, this.animation.spineSkeleton.skeleton, point);
        this.animation.spineSkeleton.skeleton.setColor(this.tintColor);
        this.collision.draw(polygonSpriteBatch, point);
        float labelX = this.position.x - point.x;
        float labelY = (this.position.y - point.y) - (this.collision.getHeight() / 2.0f);
        if (Debug.topLevelEnabled) {
            Bitmap.drawTextColor(polygonSpriteBatch, "" + this.animation.spineSkeleton.getCurrentAnimationName(), labelX, labelY, 255, 0, 0, 255);
        }
        this.colorTinter.applyTo(this.animation.spineSkeleton);
    }

    @Override
    public void reset() {
        // Restores Enemy's state first, then setup rebuilds this boss from spawnPoint.
        super.reset();
        setup(this.attributes);
    }

    /**
     * Only hits during SCAAR_STUNNED count. Each one takes 16 health, and health is clamped at 0 before
     * death.
     */
    @Override
    public void takeDamageFromJumpOver(int damage) {
        if (this.animation.animationId != Constants.SCAAR_STUNNED || this.animation.animationId == Constants.SCAAR_DIE) {
            return;
        }
        VFX.playCongratulatoryVFX(this, 0.0f, 0.0f, 1.0f);
        this.health -= 16.0f;
        this.animation.play(Constants.SCAAR_HURT, false, 1);
        Debug.log("HP " + this.health);
        if (this.health <= 0.0f) {
            this.health = 0.0f;
            setDead();
        }
    }

    /**
     * Runs the state's step, then the shared per-tick work in a fixed order: gravity before the
     * ground snap so the snap sees the new velocity, and the collider bounds after the animation
     * update so they match this tick's pose. States 1, 2, 5, 8, 11 and 13 have no case and only
     * animate.
     */
    @Override
    public void update() {
        switch (this.state) {
            case 0:
                accelerateAndHitWall();
                break;
            case 3:
                slowDownAndTurn();
                break;
            case 4:
                updateStand();
                break;
            case 6:
                moveStepBack();
                break;
            case 7:
                updateToppel();
                break;
            case 9:
                moveCharging();
                break;
            case 10:
                updateShoutEffect();
                break;
            case 12:
                updateFalling();
                break;
            case 14:
                idleDefeated();
                break;
            case 15:
                onChargeTimerDone();
                break;
        }
        updateHealthBar();
        this.animation.spineSkeleton.skeleton.setFlipX(this.facing == -1);
        applyGravity();
        updateGroundSnap();
        this.animation.update();
        this.collision.updateBounds();
        this.colorTinter.updateTint();
        this.ticks++;
    }

    @Override
    public void onSpecialAnim(int animEvent) {
        // Takes 1 health per hit, except while SCAAR_DIE plays or when health is already below 1.
        if (this.animation.animationId != Constants.SCAAR_DIE && this.health >= 1.0f) {
            this.colorTinter.flashHit();
            this.health -= 1.0f;
            Debug.log("HP " + this.health);
            if (this.health <= 0.0f) {
                this.health = 0.0f;
                setDead();
            }
        }
    }

    @Override
    public void updateEnemy() {
    }

    /**
     * Probes a point offset beyond half of getWidth() ahead of us, raised by half of
     * getHeight().
     */
    public final boolean isBlockedAhead(float offset) {
        Point position = this.position;
        // For example, facing 1, width 200 and offset 0 give position.x + 100; moveCharging also
        // probes with offset 138.8889.
        float probeX = position.x + (this.facing * (offset + (this.animation.getWidth() / 2)));
        return ViewGameplay.gameMap.findUnflaggedCollider(probeX, this.position.y - (this.animation.getHeight() / 2)) != null;
    }
}
