/*
 * Runs a flying boss enemy drawn and collided through a Spine skeleton. Each frame, update always
 * runs the chase step and then the handler for currentMode. When the cooldown expires, the next
 * attack is drawn from modeSelector. Animation events spawn projectiles or play sounds, and
 * animation completions send the boss back to chasing. Damage enters through onSpecialAnim and
 * chains hurt, fall, land and rise animations before chooseNextAfterHurt picks death, a clone or
 * more chasing. BossWizardManager is told about resets, defeat and clone spawning.
 */
package com.taltavik.newgameproject.enemies;

import com.taltavik.newgameproject.camera.CameraController;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.Vector22;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.EmptyObject;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ShuffleBag;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpikyEnemy;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;

import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.hud.BossHealthBar;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class BossWizard extends Enemy {

    public static String label;

    public enum Mode {
        FLY, HURT, DIE, LAUGH, HAND_STRIKE, GROUND_ENERGY_BALL, SHOCKWAVE, BOMB_THROW, EMPTY, SHUFFLE, CREATE_CLONE;

        /**
         * Builds a new array on every call, in declaration order, so a caller can change its copy
         * without touching another's.
         */
        public static Mode[] all() {
            return new Mode[]{FLY, HURT, DIE, LAUGH, HAND_STRIKE, GROUND_ENERGY_BALL, SHOCKWAVE, BOMB_THROW, EMPTY, SHUFFLE, CREATE_CLONE};
        }

    }

    /**
     * isAiming and isAimLocked are set by shockwave animation events and read by
     * updateShockwaveAim. isInitialized makes update start the fight once. isDisposing stops
     * _deallocateClass from running again while it is already running.
     */
    public boolean isAimLocked, isAiming, isChasingPlayer, isInitialized, isDisposing = false, isDefeated;
    public Mode currentMode;
    /**
     * handRotation and forearmRotation keep the last angles written to the arm bones, so the
     * easing back to rest starts from them. An aimAngle of -999 marks that no aim has been taken
     * yet in the current shockwave.
     */
    public float handRotation, forearmRotation, aimAngle = 0.0f;
    /**
     * Holds Mode values; pickNextMode casts each draw back to Mode.
     */
    public ShuffleBag modeSelector;
    public Bone handBone, fistBone, forearmBone, wristBone;

    public ColorTinter effectController;

    /**
     * Started by startChasing and ticked only in updateChasing; when it expires, the next attack
     * begins. _initInstance replaces it with a new timer.
     */
    public FrameTimer cooldownTimer = new FrameTimer(5.0f);
    /** Set to 0.5 by the killing blow. */
    public float scaleFactor = 1;
    /**
     * Reused each frame to receive the camera view rectangle until the boss health bar exists.
     */
    public Rect screenPosition = new Rect();

    /**
     * The spawn point is stored so that reset can rebuild the boss in the same place.
     */
    public BossWizard(float x, float y) {
        super(Constants.BOSS_WIZARD_HP, 1, -1, Constants.BOSS_WIZARD_HURT, Constants.BOSS_WIZARD_HURT);
        spawnX = x;
        spawnY = y;
        _initInstance(x, y);
    }

    public final void _initInstance(float x, float y) {
        ID = 498;

        maxHP = HP = Constants.BOSS_WIZARD_HP;
        // In a sequence, HP grows by 20 for every full 6 entries of sequenceCount, using integer
        // division. For example, a count of 13 gives 13 / 6 = 2, so HP becomes the base value plus
        // 40.
        if (LevelInfo.sequenceActive) {
            maxHP = HP = Constants.BOSS_WIZARD_HP + ((LevelInfo.sequenceCount / 6) * 20);
        }
        isAlive = true;

        isSpiky = true;

        isAiming = false;
        velocity = new Point();
        position = new Point(x, y);
        targetPosition = new Point();

        effectController = new ColorTinter();

        // FLY starts looping, and one update poses the skeleton before its height is read at the
        // end of this method.
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.bossWizardAtlas, BitmapCacher.bossWizardSkeletonData));
        animation.play(Constants.BOSS_WIZARD_FLY, false, -1);
        animation.update();

        SoundManager.loadMagicianSounds();

        // Bones are found by their skeleton names. Spine's findBone returns null when a name is
        // absent, and hand strikes, bombs and shockwave aiming all dereference these bones.
        handBone = animation.spineSkeleton.skeleton.findBone("bone19");
        fistBone = animation.spineSkeleton.skeleton.findBone("bone20");
        wristBone = animation.spineSkeleton.skeleton.findBone("bone6");
        forearmBone = animation.spineSkeleton.skeleton.findBone("bone9");

        isMovingSpecial = false;
        targetPosition = new Point();

        isInitialized = false;
        isDefeated = false;
        isEnemy = true;

        cooldownTimer = new FrameTimer(5.0f);
        isChasingPlayer = false;

        // BOMB_THROW is listed twice, so it fills two of the five entries the bag draws from.
        modeSelector = new ShuffleBag(new Mode[]{Mode.HAND_STRIKE, Mode.SHOCKWAVE, Mode.BOMB_THROW, Mode.BOMB_THROW, Mode.GROUND_ENERGY_BALL});

        // The collider is built from the skeleton itself, so its bounds follow the animation once
        // update calls updateBounds.
        collision = new SpineCollider(animation.spineSkeleton.skeleton);

        bodyHeight = animation.getHeight();

    }

    @Override
    public void initialize() {
    }

    /**
     * Releases pooled points, the timer, the arena object and the view rectangle before the base
     * class cleanup. The flag is cleared at the end, so a later call runs the cleanup again.
     */
    @Override
    public void _deallocateClass() {
        if (isDisposing) {
            return;
        }
        isDisposing = true;

        if (effectController != null)
            effectController.deallocate();
        effectController = null;
        currentMode = null;
        modeSelector = null;

        if (targetPosition != null)
            targetPosition.unlock();
        targetPosition = null;

        handBone = null;
        fistBone = null;
        forearmBone = null;
        wristBone = null;

        if (cooldownTimer != null) {
            cooldownTimer.dispose();
        }
        cooldownTimer = null;
        if (arenaBounds != null) {
            arenaBounds._deallocateClass();
        }
        arenaBounds = null;
        if (screenPosition != null) {
            screenPosition.unlock();
        }
        screenPosition = null;

        super._deallocateClass();
        isDisposing = false;
    }

    public static void _deallocateStatic() {

    }

    public static void _initStatic() {
        label = null;
    }

    /**
     * The manager removes its inactive wizard first. The boss is then rebuilt at its spawn point
     * only while it is undefeated, and all wizards are cleared before that happens.
     */
    @Override
    public void reset() {
        BossWizardManager.removeInactiveWizard();
        if (!isDefeated) {
            BossWizardManager.clearAll();
            super.reset();
            _initInstance(spawnX, spawnY);
        }
    }

    @Override
    public boolean onSubCollision(GameObject go) {
        return false;
    }

    /**
     * Contacts are ignored after defeat and while the VANISH animation plays.
     */
    @Override
    public boolean onCollision(GameObject go) {
        if (!isDefeated && !isHurtAnimation()) {
            return super.onCollision(go);
        }
        return false;
    }

    /**
     * Passes a power of 0, so the hit only flashes the tint and leaves HP as it is. The hurt
     * sequence starts only if HP is already 0.
     */
    @Override
    public void onFrozenHit(boolean bubbleLock) {
        onSpecialAnim(0);
    }

    /**
     * Spine events are routed by the animation now playing, and each event code triggers its own
     * action. For a ground energy ball, every event spawns a wave projectile.
     */
    @Override
    public void animationEvent(int event, float trackTime, String eventName) {
        int animID = animation.animationId;
        if (animID == Constants.BOSS_WIZARD_GROUND_ENERGY_BALL) {
            spawnWaveProjectile();
        } else if (isBombAnimation(animID)) {
            // During the bomb throw, event 88 plays the throw sound and event 1 releases the
            // bombs.
            if (event == 88) {
                SoundManager.playSound(Constants.SOUND_BOSS_WIZARD_THROW);
            } else if (event == 1) {
                spawnBombFragments(animation.animationId);
            }
        } else if (isHandStrikeAnimation(animation.animationId)) {
            spawnHandStrikeProjectile(animation.animationId, event);
        } else if (animation.animationId == Constants.BOSS_WIZARD_SHOCKWAVE) {
            handleAttackEvent(event);
        } else if (isHurtAnimation()) {

        } else if (animation.animationId == Constants.BOSS_WIZARD_RISE) {
            // During RISE, any event records a resting height half a body above the current
            // position. updateSlamDescent then eases y toward that height.
            groundY = position.y - (bodyHeight / 2);

        } else if (animation.animationId == Constants.BOSS_WIZARD_CLONE_START) {
            if (event == 2) {

                SoundManager.playSound(Constants.SOUND_BOSS_WIZARD_CLONE);
            }
        } else if (animation.animationId == Constants.BOSS_WIZARD_LAUGH) {
            if (event == 80) {
                SoundManager.playSound(Constants.SOUND_BOSS_WIZARD_LAUGH);
            }
        }
    }

    /**
     * Chains the animations together. HURT is followed by a looping FALL. LAND is followed by RISE
     * while HP remains, and RISE leads to chooseNextAfterHurt. A clone goes through start, four
     * loops and end before the mirror spawns. Attack animations return the boss to chasing.
     */
    @Override
    public void animationStateComplete(int animID) {
        if (animID == Constants.BOSS_WIZARD_GROUND_ENERGY_BALL) {
            endWithSound();
        } else if (isBombAnimation(animID)) {
            resetToIdle();
        } else if (animation.animationId == Constants.BOSS_WIZARD_SHOCKWAVE) {
            idleAfterShockwave();
        } else if (isHandStrikeAnimation(animation.animationId)) {
            idleAfterHandStrike();
        } else if (animation.animationId == Constants.BOSS_WIZARD_HURT) {

            animation.play(Constants.BOSS_WIZARD_FALL, true, -1);
        } else if (animation.animationId == Constants.BOSS_WIZARD_LAND) {

            // At 0 HP the rise is skipped, so chooseNextAfterHurt goes straight into death.
            if (this.HP > 0) {
                animation.play(Constants.BOSS_WIZARD_RISE, true, 1);
            } else {
                chooseNextAfterHurt();
            }
        } else if (animation.animationId == Constants.BOSS_WIZARD_RISE) {
            chooseNextAfterHurt();
        } else if (animID == Constants.BOSS_WIZARD_CLONE_START) {

            animation.play(Constants.BOSS_WIZARD_CLONE_LOOP, true, 4);
        } else if (animID == Constants.BOSS_WIZARD_CLONE_LOOP) {

            animation.play(Constants.BOSS_WIZARD_CLONE_END, false, 1);
        } else if (animID == Constants.BOSS_WIZARD_CLONE_END) {

            finishCloneCreation();
        } else if (isHurtAnimation()) {

            // This branch is reached when VANISH completes, since isHurtAnimation tests for
            // VANISH.
            if (!isDefeated) {
                BossWizardManager.syncAndUpdate();
            }
        } else if (animID == Constants.BOSS_WIZARD_LAUGH) {
            idleAfterLaugh();
        }
    }


    @Override
    public void updateEnemy() {

    }

    public float spawnX;
    public float spawnY;

    /**
     * Nothing advances while an overlay screen is open.
     */
    @Override
    public void update() {

        if (ViewGameplay.overlayScreen != null) {
            return;
        }
        // On the first active frame the boss starts chasing and then begins a hand strike. The
        // hand strike does not stop the chase, so the boss keeps moving while it plays.
        if (!isInitialized) {
            startChasing();
            startHandStrike();
            isInitialized = true;
        }

        effectController.updateTint();

        // The boss does not turn toward the player during VANISH, the shockwave, or the hurt,
        // fall, land and rise animations.
        if (!isHurtAnimation() && !isShockwaveAnimation() && !isAttackAnimation()) {
            faceTowardPlayer();
        }
        // The FLY step runs every frame. It only acts while isChasingPlayer is set, and the
        // current mode's own step runs after it.
        updateMode(Mode.FLY);
        updateMode(currentMode);
        if (!isDefeated)
            updateHealthBar();

        // A facingDirection of -1 mirrors the skeleton.
        animation.spineSkeleton.skeleton.setFlipX(facingDirection == -1);
        animation.update();
        collision.updateBounds();
    }


    /**
     * Applies damage. HP is clamped at 0. A hit of 1 only flashes the tint, while a hit above 1,
     * or any hit that brings HP to 0, starts the hurt sequence.
     */
    @Override
    public void onSpecialAnim(int attackPower) {

        if (isDefeated || isHurtAnimation())
            return;
        // Hits are ignored while a clone is being made and during the hurt and death modes.
        if (currentMode == Mode.CREATE_CLONE || currentMode == Mode.HURT || currentMode == Mode.DIE) {
            return;
        }

        effectController.flashHit();

        HP -= attackPower;
        if (HP < 0) {
            HP = 0;
        }

        // The killing blow ends the boss fight in the manager, halves both scaleFactor and the
        // animation speed, and stops the music before the hurt sequence starts.
        if (attackPower > 1 || HP == 0) {
            if (HP == 0) {
                BossWizardManager.endBoss();
                scaleFactor = 0.5f;
                animation.spineSkeleton.setTimeScale(0.5f);
                MusicManager.stopAndClearMusic();

            }
            startHurt();
        }

    }

    /**
     * Dispatches the per-frame step for a mode. EMPTY and BOMB_THROW have no work here. Several of
     * the steps it calls are empty.
     */
    public final void updateMode(Mode mode) {
        switch (mode) {
            case FLY:
                updateChasing();
                break;
            case HURT:
                updateSlamDescent();
                break;
            case DIE:
                updateFlying();
                break;
            case HAND_STRIKE:
                updateHandStrike();
                break;
            case GROUND_ENERGY_BALL:
                updateGroundEnergyBall();
                break;
            case SHOCKWAVE:
                updateShockwaveAim();
                break;
            case BOMB_THROW:
                updateBombThrow();
                break;
            case LAUGH:
                updateLaugh();
                break;
            case SHUFFLE:
                updateShuffle();
                break;
            case CREATE_CLONE:
                updateCloneCreation();
                break;
        }
    }

    /**
     * Flies toward targetPosition and picks a new quadrant point on arrival. The cooldown only
     * ticks on frames when the boss is not near its target.
     */
    public final void updateChasing() {
        if (isChasingPlayer) {
            if (isNearTarget()) {
                chooseTargetPoint();
                setVelocityTowards(targetPosition, 2.0f);
            } else {
                applyVelocity();
                if (cooldownTimer.tickAndCheckExpired()) {
                    pickNextMode();
                    // After a hand strike is picked, the timer stops but the chase goes on. Every
                    // other attack also stops the chase.
                    if (isHandStrikeMode(currentMode)) {
                        resetTimer();
                    } else {
                        stopTargetingAndTimer();
                    }
                }
            }
        }
    }

    /**
     * Runs for DIE: the boss falls under gravity until the ground check lands it.
     */
    private void updateFlying() {
        applyGravity();
        checkGroundBelow();
    }

    public void pickNextMode() {
        switchToMode((Mode) modeSelector.next());
    }

    /**
     * Picks a random point in a different quadrant of the arena than the current target, so the
     * flight keeps crossing the arena. arenaBounds must be set before the first update, because it
     * is read here without a check.
     */
    public final void chooseTargetPoint() {
        // Top is less than bottom here, so smaller y is the upper half of the arena.
        float centerX = arenaBounds.left + (arenaBounds.right - arenaBounds.left) / 2;
        float centerY = arenaBounds.top + (arenaBounds.bottom - arenaBounds.top) / 2;
        int currentQuadrant = targetPosition != null ? getQuadrant(targetPosition, centerX, centerY) : getQuadrant(position, centerX, centerY);

        // pick a random arena quadrant other than the current one
        int targetQuadrant = PlatformService.randomIntRange(1, 5);
        // A draw that matches the current quadrant moves on cyclically. For example, 2 becomes 3
        // and 4 becomes 1.
        if (targetQuadrant == currentQuadrant)
            targetQuadrant = (targetQuadrant % 4) + 1;
        targetPosition.x = getTargetX(targetQuadrant, centerX);
        targetPosition.y = getTargetY(targetQuadrant, centerY);
    }

    // quadrants around the arena centre: 1 top-left, 2 top-right, 3 bottom-right, 4 bottom-left
    public final int getQuadrant(Point pos, float centerX, float centerY) {
        // Points exactly on the centre lines count toward the right and lower quadrants.
        if (pos.x < centerX) {
            return (pos.y < centerY) ? 1 : 4;
        } else {
            return (pos.y < centerY) ? 2 : 3;
        }
    }

    /**
     * Quadrants 1 and 4 take the left half of the arena, and the others take the right half.
     */
    public final float getTargetX(int quadrant, float centerX) {
        if (quadrant == 1 || quadrant == 4) {
            return PlatformService.randomFloatRange(arenaBounds.left, centerX);
        } else {
            return PlatformService.randomFloatRange(centerX, arenaBounds.right);
        }
    }

    /**
     * Quadrants 1 and 2 take the upper half, and the others take the lower half.
     */
    public final float getTargetY(int quadrant, float centerY) {
        if (quadrant == 1 || quadrant == 2) {
            return PlatformService.randomFloatRange(arenaBounds.top, centerY);
        } else {
            return PlatformService.randomFloatRange(centerY, arenaBounds.bottom);
        }
    }

    public final void startHandStrike() {
        currentMode = Mode.HAND_STRIKE;
        // A result of 0 plays the first strike variant, and any other value plays the second.
        int randomIndex = PlatformService.randomInt(2);
        if (randomIndex == 0) {
            animation.play(Constants.BOSS_WIZARD_HAND_STRIKE_1, true, 1);
        } else {
            animation.play(Constants.BOSS_WIZARD_HAND_STRIKE_2, true, 1);
        }

        faceTowardPlayer();
    }

    public void startLaugh() {
        currentMode = Mode.LAUGH;
        animation.play(Constants.BOSS_WIZARD_LAUGH, false, 1);
        stopTargetingAndTimer();
    }

    /**
     * Handles the shockwave animation's events. Event 66 takes the aim angle, 55 releases the aim,
     * 77 locks the arm where it is, and 1 plays the sound.
     */
    public final void handleAttackEvent(int event) {
        if (event == 66) {
            // The aim point is the player's position shifted in y by the player's collision
            // height.
            Point playerAimTarget = new Point(ViewGameplay.player.position.x, ViewGameplay.player.position.y + (ViewGameplay.player.collision.getHeight()));
            aimAngle = (float) Utility.pointAngleDegrees(position, playerAimTarget);
            isAiming = true;
        } else if (event == 55) {
            isAiming = false;
        } else if (event == 77) {
            isAimLocked = true;
        } else if (event == 1) {
            SoundManager.playSound(Constants.SOUND_BOSS_WIZARD_SHOCKWAVE);
        }
    }

    public final void startShockwave() {
        // Setting -999 keeps updateShockwaveAim from easing the arm before any aim has been taken.
        aimAngle = -999;
        currentMode = Mode.SHOCKWAVE;
        faceTowardPlayer();
        isAimLocked = false;
        isAiming = false;
        // The target is set to the current spot, so isNearTarget is true at once, and the next
        // update starts the shockwave animation.
        targetPosition.x = position.x;
        targetPosition.y = position.y;
        setVelocityTowards(targetPosition, 2.0f);
        this.animation.play(Constants.BOSS_WIZARD_FLY, false, -1);
        isMovingSpecial = true;
    }

    public final void updateHandStrike() {
    }

    public final boolean isHandStrikeMode(Mode mode) {
        return mode == Mode.HAND_STRIKE;
    }

    public final boolean isHandStrikeAnimation(int animID) {
        return animID == Constants.BOSS_WIZARD_HAND_STRIKE_1 || animID == Constants.BOSS_WIZARD_HAND_STRIKE_2;
    }

    private void onDieFinished() {

    }

    /**
     * Sets the DIE mode, whose per-frame step lets the boss fall. Outside a sequence, it also
     * notifies Game with an id.
     */
    public void startDeath() {
        currentMode = Mode.DIE;
        stopTargetingAndTimer();
        if (!LevelInfo.sequenceActive) {
            Game.onAdNotified("YOUR_ACHIEVEMENT_ID");
        }
        // The player's state handling and the death sound run only while isDefeated is still
        // false.
        if (!isDefeated) {
            ViewGameplay.player.handleStateCollision(this);
            SoundManager.playSound(Constants.SOUND_BOSS_WIZARD_DEATH);
        }
    }

    public final void stopTargeting() {
        isChasingPlayer = false;
    }

    /**
     * The clone mode is set by the caller. animationStateComplete then carries the clone through
     * its loop and end stages.
     */
    public void startCloneCreation() {
        stopTargetingAndTimer();
        animation.play(Constants.BOSS_WIZARD_CLONE_START, false, 1);
    }

    /**
     * Draws the skeleton, the collider and the arena, then the tint. With debug on, it also marks
     * the boss and target points.
     */
    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        // In debug, a defeated boss is drawn at half alpha.
        if (isDefeated && Debug.topLevelEnabled) {
            Color tint = animation.spineSkeleton.skeleton.getColor();
            animation.spineSkeleton.skeleton.setColor(tint.set(tint.r, tint.g, tint.b, 0.5f));
        }
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPosition);
        collision.draw(polygonSpriteBatch, cameraPosition);
        effectController.applyTo(animation.spineSkeleton);
        if (arenaBounds != null)
            arenaBounds.paint(polygonSpriteBatch, cameraPosition);
        if (Debug.topLevelEnabled) {
            Bitmap.drawPointDifference(polygonSpriteBatch, position, cameraPosition);
            if (targetPosition != null)
                Bitmap.drawPointDifference(polygonSpriteBatch, targetPosition, cameraPosition);
        }
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {

    }

    public final boolean isBombAnimation(int animID) {
        return animID == Constants.BOSS_WIZARD_BOMB_THROW;
    }

    public final void idleAfterHandStrike() {
        currentMode = Mode.EMPTY;
        startChasing();
    }

    /**
     * Decides what follows a hurt. At 0 HP the boss dies. While two wizards exist, it goes back to
     * chasing. Otherwise, below 60% of max HP it makes a clone. For example, with maxHP 100, HP 59
     * makes a clone and HP 60 chases.
     */
    private void chooseNextAfterHurt() {
        if (this.HP == 0) {
            this.currentMode = Mode.DIE;
            switchToMode(this.currentMode);
        } else if (BossWizardManager.hasBothWizards()) {
            this.currentMode = Mode.EMPTY;
            this.startChasing();
        } else if (!BossWizardManager.hasBothWizards() && this.HP < (this.maxHP * 0.60)) {
            this.currentMode = Mode.CREATE_CLONE;
            this.startCloneCreation();
        } else {
            this.currentMode = Mode.EMPTY;
            this.startChasing();
        }
    }

    private void startBombThrow() {
        currentMode = Mode.BOMB_THROW;
        int randomIndex = PlatformService.randomInt(2);

        animation.play(Constants.BOSS_WIZARD_BOMB_THROW, true, 1);

        faceTowardPlayer();
    }

    /**
     * Releases bombs from the hand bone, but only for the bomb throw animation.
     */
    public final void spawnBombFragments(int animID) {
        float handX = handBone.getWorldX();
        float handY = handBone.getWorldY();
        int targetAnim = Constants.BOSS_WIZARD_BOMB_THROW;

        if (animID == targetAnim) {
            // Each bomb is registered in both the entity list and the game object list.
            int fragmentCount = PlatformService.randomIntRange(2, 5);
            float initialSpeed = 8.0f;

            for (int i = 0; i < fragmentCount; i++) {
                WizardBomb fragment = new WizardBomb(handX, handY, facingDirection, initialSpeed);
                // The first bomb starts at speed 8. Each later bomb is 1 to 4 faster than the one
                // before, assuming randomInt(4) returns 0 to 3, so one throw gives speeds like 8,
                // 10 and 13.
                initialSpeed += PlatformService.randomInt(4) + 1;
                ViewGameplay.gameMap.entities.add(fragment);
                ViewGameplay.gameMap.gameObjects.add(fragment);
            }
        }
    }

    public final void spawnHandStrikeProjectile(int animID, int event) {
        faceTowardPlayer();
        Point handPosition = new Point();
        // The second strike throws a chasing energy ball, from the hand bone on event 11 and from
        // the fist on any other event.
        if (animID == Constants.BOSS_WIZARD_HAND_STRIKE_2) {
            if (event == 11) {
                handPosition.x = handBone.getWorldX();
                handPosition.y = handBone.getWorldY();
            } else {
                handPosition.x = fistBone.getWorldX();
                handPosition.y = fistBone.getWorldY();
            }
            EnergyBallChasing projectile = new EnergyBallChasing(handPosition.x, handPosition.y, facingDirection);
            ViewGameplay.gameMap.entities.add(projectile);
            ViewGameplay.gameMap.gameObjects.add(projectile);
            SoundManager.playSound(Constants.SOUND_BOSS_WIZARD_THROW);
            return;
        }
        // The first strike fires lightning from the fist toward the player.
        handPosition.x = fistBone.getWorldX();
        handPosition.y = fistBone.getWorldY();
        fireAtPlayer(handPosition, handBone.getRotation());
        SoundManager.playSound(Constants.SOUND_BOSS_WIZARD_MISSILE);
    }

    private void resetToIdle() {
        currentMode = Mode.EMPTY;
        startChasing();
    }

    /**
     * Calls handleModeEnd on the old mode first, which can restart chasing. Setting HURT afterward
     * and stopping the targeting and timer undoes that restart.
     */
    public void startHurt() {
        handleModeEnd(currentMode);
        currentMode = Mode.HURT;
        animation.play(Constants.BOSS_WIZARD_HURT, true, 1);
        VFX.playCongratulatoryVFX(this, 0, 0, 1f);
        stopTargetingAndTimer();
        SoundManager.playSound(Constants.SOUND_BOSS_WIZARD_HURT);
    }

    /**
     * Returns true only while the VANISH animation plays.
     */
    public boolean isHurtAnimation() {
        return animation.animationId == Constants.BOSS_WIZARD_VANISH;
    }

    public final void endWithSound() {
        SoundManager.stopSound(Constants.SOUND_BOSS_WIZARD_ENERGY_BALL);
        currentMode = Mode.EMPTY;
        startChasing();
    }

    public final void resetTimer() {
        cooldownTimer.stop();
    }

    /**
     * Stops both the cooldown and the chase. updateChasing then does nothing until startChasing
     * runs again.
     */
    public final void stopTargetingAndTimer() {
        resetTimer();
        stopTargeting();
    }

    public final boolean isShockwaveAnimation() {
        return animation.animationId == Constants.BOSS_WIZARD_SHOCKWAVE;
    }

    public final void updateBombThrow() {
    }

    /**
     * Every attack ends here. It restarts the cooldown, picks a new quadrant point and loops the
     * FLY animation.
     */
    public final void startChasing() {
        cooldownTimer.start();
        isChasingPlayer = true;
        chooseTargetPoint();
        setVelocityTowards(targetPosition, 2.0f);
        animation.play(Constants.BOSS_WIZARD_FLY, true, -1);
    }

    public final void updateGroundEnergyBall() {
        if (isMovingSpecial) {
            applyVelocity();
            // Clearing isMovingSpecial on arrival means the attack animation and its sound start
            // only once.
            if (isNearTarget()) {
                {
                    isMovingSpecial = false;
                    animation.play(Constants.BOSS_WIZARD_GROUND_ENERGY_BALL, true, 1);
                    SoundManager.playSound(Constants.SOUND_BOSS_WIZARD_ENERGY_BALL);
                }
            }
        }
    }

    public final void startGroundEnergyBall() {
        currentMode = Mode.GROUND_ENERGY_BALL;
        // The target is the player's ground height less half the boss's collision height, at the
        // boss's current x, so the boss moves straight vertically.
        float groundY = ViewGameplay.player.groundHeight - (collision.getHeight() / 2.0f);
        targetPosition.x = position.x;
        targetPosition.y = groundY;
        setVelocityTowards(targetPosition, 2.0f);
        animation.play(Constants.BOSS_WIZARD_FLY, true, -1);
        facingDirection = velocity.x > 0 ? 1 : -1;
        isMovingSpecial = true;
        stopTargetingAndTimer();
    }

    /**
     * Compares squared distance with 400, which avoids a square root and means within 20 units.
     * For example, dx 12 and dy 16 give 144 + 256 = 400, which counts as near.
     */
    public boolean isNearTarget() {
        float dx = position.x - targetPosition.x;
        float dy = position.y - targetPosition.y;
        float squaredDistance = dx * dx + dy * dy;
        return squaredDistance <= 400;
    }

    /**
     * Runs for HURT. During FALL, gravity pulls the boss until it lands. During RISE, y is eased
     * toward groundY.
     */
    private void updateSlamDescent() {
        if (animation.animationId == Constants.BOSS_WIZARD_FALL) {
            applyGravity();
            checkGroundBelow();
            if (isOnGround) {
                SoundManager.playWithVolume(Constants.SOUND_BOSS_WIZARD_LAND, -0.81f);
                groundY = position.y;
                position.y = groundY;
                animation.play(Constants.BOSS_WIZARD_LAND, true, 1);

                // The landing effect is drawn one draw index below the boss.
                VFX v = VFX.playVFX(VFX.VFX_BIG_BANG, position.x, position.y, 1, this, false, 0f, 1.2f);
                v.index = this.index - 1;
            }
        } else if (animation.animationId == Constants.BOSS_WIZARD_RISE) {
            // Each frame closes 5% of the gap. For example, going from y 500 toward 450 gives
            // 497.5 on the next frame.
            position.y = Utility.lerp(position.y, groundY, 0.05f);
        }
    }

    /**
     * arenaBounds bounds the flight area. groundY is the height RISE eases toward. isMovingSpecial
     * marks the approach phase of the ground energy ball and shockwave attacks.
     */
    public EmptyObject arenaBounds;
    public float groundY, bodyHeight;
    public boolean isMovingSpecial;
    public Point targetPosition;
    /**
     * A value of -1 means the boss faces left and is drawn mirrored.
     */
    public int facingDirection;

    /**
     * Starts a mode. EMPTY and SHUFFLE have no case, so switching to them does nothing.
     */
    public final void switchToMode(Mode mode) {
        switch (mode) {
            case DIE:
                startDeath();
                break;
            case HAND_STRIKE:
                startHandStrike();
                break;
            case SHOCKWAVE:
                startShockwave();
                break;
            case BOMB_THROW:
                startBombThrow();
                break;
            case GROUND_ENERGY_BALL:
                startGroundEnergyBall();
                break;
            case FLY:
                startChasing();
                break;
            case HURT:
                startHurt();
                break;
            case LAUGH:
                startLaugh();
                break;
            case CREATE_CLONE:
                startCloneCreation();
                break;
        }
    }

    /**
     * Called when CLONE_END completes. It has the manager spawn a mirror of this boss and then
     * returns to chasing.
     */
    public void finishCloneCreation() {
        SoundManager.stopSound(Constants.SOUND_BOSS_WIZARD_CLONE);
        BossWizardManager.spawnMirror(this);
        currentMode = Mode.EMPTY;
        startChasing();
    }

    public void faceTowardPlayer() {
        facingDirection = Utility.signOrPositive(ViewGameplay.player.position.x - position.x);
    }

    /**
     * Has two phases. First it flies to the target and starts the shockwave. After that, it bends
     * the wrist and forearm bones to follow the aim from the animation events.
     */
    public final void updateShockwaveAim() {
        if (isMovingSpecial) {
            if (isNearTarget()) {
                animation.play(Constants.BOSS_WIZARD_SHOCKWAVE, true, 1);
                isMovingSpecial = false;
            } else {
                applyVelocity();
            }
        } else {
            if (isAiming && !isAimLocked) {
                // The bone angle is offset by 45 degrees from the aim and mirrored when the boss
                // faces left. For example, an aim of 30 gives -15 facing right and 105 facing
                // left.
                float targetAngle = aimAngle - 45.0f;
                targetAngle = facingDirection == -1 ? 90.0f - targetAngle : targetAngle;
                targetAngle = Utility.normalizeDegrees(targetAngle);
                wristBone.setRotation(targetAngle);
                forearmBone.setRotation(targetAngle);
                handRotation = wristBone.getRotation();
                forearmRotation = forearmBone.getRotation();
            } else if (!isAiming && !isAimLocked && aimAngle != -999) {
                // ease the arm back to its rest pose
                handRotation = Utility.lerp(handRotation, 291.09f, 0.1f);
                // Both angles move 10% of the way per frame toward fixed rest angles. Once the aim
                // is locked, neither branch writes to the bones.
                forearmRotation = Utility.lerp(forearmRotation, 304.71f, 0.1f);
                wristBone.setRotation(handRotation);
                forearmBone.setRotation(forearmRotation);
            }
        }
    }

    /**
     * The velocity is applied once per call, with no frame-time scaling.
     */
    public void applyVelocity() {
        position.x += velocity.x;
        position.y += velocity.y;
    }

    /**
     * Snaps the boss onto ground under its lowest point. It is skipped during the death animation
     * and while the player carries it.
     */
    public void checkGroundBelow() {
        if (animation.animationId != deathAnimIndex && !playerIsCarrying) {
            // The probe point is half the collision height below the position, at the bottom of
            // the body.
            CollisionPoly hitPolygonEntity = ViewGameplay.gameMap.findUnflaggedCollider(position.x, position.y + (collisionHeight / 2.0f));
            if (hitPolygonEntity != null && !hitPolygonEntity.ignoresEnemy) {
                CollisionPoly hitPolygon = hitPolygonEntity;
                // A death polygon changes nothing, and isOnGround keeps its previous value.
                if (!hitPolygon.isDeath) {
                    if (hitPolygon.dontPatrol) {
                        canTurnAround = true;
                    } else {
                        canTurnAround = false;
                    }
                    float[] yIntersections = hitPolygon.intersectVerticalLine(position.x, position.y + (collisionHeight / 2.0f));
                    int yIndex = Utility.nearestIndex(yIntersections, position.y + (collisionHeight / 2.0f));
                    // Puts the bottom on the nearest intersection, rounded up to a whole unit. For
                    // example, with collisionHeight 80 and a hit at 338.4, y becomes ceil(298.4) =
                    // 299.
                    position.y = (float) Math.ceil(yIntersections[yIndex] - (collisionHeight / 2.0f));
                    isOnGround = true;
                    attachToPlatform(hitPolygonEntity);
                    return;
                }
            } else {
                // The boss detaches when nothing is below it, or when the collider below ignores
                // enemies and is a poly collider.
                isOnGround = false;
                if (hitPolygonEntity != null && hitPolygonEntity.ignoresEnemy) {
                    if (hitPolygonEntity.isPolyCollider) {
                        detachFromPlatform();
                    }
                } else if (hitPolygonEntity == null) {
                    detachFromPlatform();
                }
            }
        }
    }

    /**
     * Runs the end step of the current mode. That usually returns the boss to chasing.
     */
    public void reapplyMode() {
        handleModeEnd(currentMode);
    }

    /**
     * Maps each mode to its end step. EMPTY, FLY and SHUFFLE have none.
     */
    public final void handleModeEnd(Mode mode) {
        switch (mode) {
            case DIE:
                onDieFinished();
                break;
            case HURT:
                chooseNextAfterHurt();
                break;
            case BOMB_THROW:
                resetToIdle();
                break;
            case HAND_STRIKE:
                idleAfterHandStrike();
                break;
            case GROUND_ENERGY_BALL:
                endWithSound();
                break;
            case SHOCKWAVE:
                idleAfterShockwave();
                break;
            case LAUGH:
                idleAfterLaugh();
                break;
            case CREATE_CLONE:
                finishCloneCreation();
                break;
        }
    }

    /**
     * VANISH plays once and without looping.
     */
    public void startHurtAnimation() {
        animation.play(Constants.BOSS_WIZARD_VANISH, false, 1);
    }

    public void updateCloneCreation() {
    }

    public void updateLaugh() {
    }

    public void idleAfterLaugh() {
        currentMode = Mode.EMPTY;
        startChasing();
    }

    public final void updateShuffle() {

    }

    public final void idleAfterShockwave() {
        SoundManager.stopSound(Constants.SOUND_BOSS_WIZARD_SHOCKWAVE);
        currentMode = Mode.EMPTY;
        startChasing();
    }

    /**
     * The wave spawns at the boss's x, 45% of the collision height below the centre in y, moving
     * in the facing direction.
     */
    public final void spawnWaveProjectile() {
        SpikyEnemy waveProjectile = new SpikyEnemy(position.x, (position.y + ((collision.getHeight() * 0.45f))), facingDirection);
        ViewGameplay.gameMap.entities.add(waveProjectile);
        ViewGameplay.gameMap.gameObjects.add(waveProjectile);
    }

    /**
     * Builds a unit vector from the boss's position and the target and scales it to speed. Each
     * applyVelocity then moves the boss that far.
     */
    private void setVelocityTowards(Point targetPos, float speed) {
        Vector22 current = new Vector22();
        current.x = position.x;
        current.y = position.y;
        Vector22 target = new Vector22();
        target.x = targetPos.x;
        target.y = targetPos.y;
        Vector22 direction = Vector22.difference(current, target);
        direction.normalize();
        velocity.x = direction.x * speed;
        velocity.y = direction.y * speed;
    }

    /**
     * The HUD bar is created only once the boss is inside the camera view. After that, the bar is
     * scaled to HP over maxHP, so 30 of 120 gives 0.25.
     */
    private void updateHealthBar() {
        if (HUDManager.bossHealthBar == null) {
            CameraController.copyViewRect(screenPosition);
            if (isInsideRect(screenPosition)) {
                HUDManager.bossHealthBar = new BossHealthBar();
            }
        } else {
            // The float casts keep the ratio fractional when HP and maxHP are integers.
            HUDManager.bossHealthBar.setScale((float) this.HP / (float) this.maxHP);
        }
    }

    /**
     * The direction runs from the hand to the player's position, with no height offset. The angle
     * is computed with the player position first.
     */
    public final void fireAtPlayer(Point handPosition, float rotation) {
        Point playerPosition = ViewGameplay.player.position;

        float targetX = playerPosition.x;
        float targetY = playerPosition.y;

        Vector22 handVector = new Vector22();
        handVector.x = handPosition.x;
        handVector.y = handPosition.y;

        Vector22 targetVector = new Vector22();
        targetVector.x = targetX;
        targetVector.y = targetY;

        Vector22 directionVector = Vector22.difference(handVector, targetVector);
        directionVector.normalize();

        float angle = (float) Utility.pointAngleDegrees(ViewGameplay.player.position, handPosition);
        Lightning projectile = new Lightning(handVector.x, handVector.y, directionVector.x, directionVector.y, angle, facingDirection);
        ViewGameplay.gameMap.entities.add(projectile);
        ViewGameplay.gameMap.gameObjects.add(projectile);
    }

    /**
     * Covers the hurt chain: the HURT, RISE, FALL and LAND animations. update uses it to keep the
     * boss from turning during that chain.
     */
    public final boolean isAttackAnimation() {
        int animID = animation.animationId;
        return animID == Constants.BOSS_WIZARD_HURT || animID == Constants.BOSS_WIZARD_RISE || animID == Constants.BOSS_WIZARD_FALL || animID == Constants.BOSS_WIZARD_LAND;
    }
}
