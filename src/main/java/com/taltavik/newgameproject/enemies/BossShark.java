/*
 * Runs a boss enemy as a state machine keyed by Mode. Each frame, update() sends the current mode
 * to its per-frame handler. setMode starts a mode and exitMode picks the mode that follows a
 * finished one. Animation callbacks (animationEvent, animationStateComplete) and hits
 * (onSpecialAnim) trigger most of the changes. Idle time ends by drawing the next attack from a
 * ShuffleBag, which grows to include SUCK after the first draws. Movement is split in two:
 * moveTowards only aims velocity at targetPosition, and moveByVelocity applies it, so modes share
 * targetPosition, velocity and attackVariant. Losing all HP plays the hurt and die animations,
 * then switches to a baby form that bites the player once.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.Vector22;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ShuffleBag;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;

import com.taltavik.debug.Debug;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.hud.BossHealthBar;
import com.taltavik.newgameproject.hud.HUDManager;

public class BossShark extends Enemy {
    /**
     * Ellipse radii and centre offset that updateHeadBone uses to place the head bone. They are
     * static, so every instance shares them, and _initStatic restores these starting values.
     */
    public static float orbitRadiusX = 15;
    public static float orbitRadiusY = 10;
    public static float orbitOffsetX = 12;
    public static float orbitOffsetY = -10;

    public enum Mode {EMPTY, STUNNED, HURT, DIE, SPAWN_SWORDFISH, SUCK, START_BODY_ATTACK, BODY_ATTACK, IDLE, BABY}

    /**
     * Always 1 or -1. update() flips the skeleton on X when it is -1, and launchDebrisRing
     * multiplies its horizontal offsets by it.
     */
    public int sharkFacing = 1;
    public Mode currentMode;
    public ColorTinter boneEffects;
    public Bone sharkHeadBone;
    public Bone[] tentacleBones;
    public Bone mouthBone;
    public boolean hasSpawnedSwordfish;
    public Point bone31Position;
    public boolean started;
    public float moveSpeed = 1f;
    /**
     * Times the baby-form bite: enterBabyMode starts it, and updateBaby bites the player once when
     * it expires.
     */
    public FrameTimer moveTimer = new FrameTimer(1);
    public Rect arenaRect = new Rect();
    public Rect screenRect = new Rect();
    public float spawnX, spawnY;
    public DictionaryKeyValue spawnParams;
    public Point targetPosition;
    /**
     * -1 means no charge is chosen. 1 and 2 are horizontal charges and 3 and 4 are vertical.
     * Variant 2 starts at the left arena edge and ends past the right edge; variant 1 is the
     * mirror.
     */
    public int attackVariant = -1;
    /**
     * Counts the charges in the current chain; onAttackRepeat ends the chain and resets it once it
     * reaches 3.
     */
    public int attackCount = 0;
    public ShuffleBag modeSequence;
    /**
     * -1 means nothing is saved. onSpecialAnim stores the stunned-loop play time here, so when
     * enterStunned runs again after the hurt animation it resumes the loop at that time instead of
     * restarting stunTimer.
     */
    public float savedAnimTime = -1;
    public Vector22 mouthPosition, pullPoint;
    public FrameTimer shockwaveTimer, stunTimer, idleTimer;
    /**
     * Pufferfish made by spawnDebris during SUCK. onSubCollision removes each swallowed one, and
     * the suck ends once the list is empty.
     */
    public ArrayList suckedObjects;
    public boolean showTargetMarker;
    public VFX suckVfx;
    public boolean deallocated = false;

    /**
     * The spawn values are kept so reset() can rebuild the boss with initState.
     */
    public BossShark(float x, float y, DictionaryKeyValue params) {
        super(Constants.BOSS_SHARK_HP, 1, Constants.SHARK_DIE, Constants.SHARK_HURT, Constants.SHARK_HURT);
        spawnX = x;
        spawnY = y;
        spawnParams = params;
        initState(spawnX, spawnY, spawnParams);
    }

    public static void _initStatic() {
        orbitRadiusX = 15;
        orbitRadiusY = 10;
        orbitOffsetX = 12;
        orbitOffsetY = -10;
    }

    public static void _deallocateStatic() {
    }

    /**
     * Entered when the death animation finishes. The boss stops counting as a live enemy and deals
     * no contact damage, then heads for a point 100 units short of the player on its own side. For
     * example, with the player at x 500 and the boss at 300, dir is 1, so the target x is 400 at
     * speed 3.
     */
    private void enterBabyMode() {
        currentMode = Mode.BABY;
        isAlive = false;
        isEnemy = false;
        animation.play(Constants.SHARK_BABY, false, 1);
        animation.update();
        moveTimer.start();
        damage = 0;
        Point playerPosition = ViewGameplay.player.position;
        int dir = playerPosition.x > position.x ? 1 : -1;
        targetPosition.x = playerPosition.x - dir * 100;
        targetPosition.y = playerPosition.y;
        moveTowards(targetPosition, 3);
        faceTowardPlayer();
    }

    /**
     * Picks a point near one side of the view and drifts there at speed 2. After idleTimer's 5,
     * the next mode is drawn from the sequence.
     */
    private void enterIdle() {
        currentMode = Mode.IDLE;
        animation.play(Constants.SHARK_IDLE, false, -1);
        faceTowardPlayer();
        computeTargetX();
        computeTargetY();
        moveTowards(targetPosition, 2);
        idleTimer.start();
    }

    private void onIdleTimerEnd() {
        idleTimer.stop();
        runNextModeInSequence();
    }

    /**
     * Uses whatever velocity the last moveTowards call set, so a mode has to aim first or it keeps
     * its old heading.
     */
    private void moveByVelocity() {
        position.x += velocity.x;
        position.y += velocity.y;
    }

    /**
     * Places the head bone on an ellipse around the orbit offset, pointing toward the player. For
     * example, with the player straight to the right the angle is 0, so shiftX = 15 and shiftY =
     * 0, and the bone sits at (27, -10).
     */
    private void updateHeadBone() {
        float angle = Utility.normalizeDegrees((float) Utility.pointAngleDegrees(position, ViewGameplay.player.position));

        float shiftX = Math.abs(orbitRadiusX * Utility.cosDeg(angle));
        float shiftY = Math.abs(orbitRadiusY * Utility.sinDeg(angle));
        // During a vertical charge the body is turned 90 or 270 degrees, so the two radii trade
        // axes.
        boolean swap = rotation == 90 || rotation == 270;
        if (swap) {
            float temp = shiftX;
            shiftX = shiftY;
            shiftY = temp;
        }

        if (ViewGameplay.player.position.x < position.x) shiftX = -shiftX;
        if (ViewGameplay.player.position.y < position.y) shiftY = -shiftY;
        // The bone lives in skeleton space, so a flipped skeleton needs its shift negated again to
        // still point at the player.
        boolean flipX = animation.spineSkeleton.skeleton.getFlipX();
        boolean flipY = animation.spineSkeleton.skeleton.getFlipY();
        if (flipX) shiftX = -shiftX;
        if (flipY) shiftY = -shiftY;
        sharkHeadBone.setX(shiftX + orbitOffsetX);
        sharkHeadBone.setY(shiftY + orbitOffsetY);
    }

    /**
     * Moves until the boss is within 3 units of the target (9 is 3 squared), so it stops short
     * instead of shaking back and forth across the point.
     */
    private void updateBaby() {
        if (Utility.pointDistanceSquared(position, targetPosition) >= 9) moveByVelocity();
        // The bite happens on the frame the timer expires. Stopping the timer keeps the bite from
        // repeating.
        if (moveTimer.tickAndCheckExpired()) {
            SoundManager.playSound(Constants.SOUND_SHARK_BITE);
            moveTimer.stop();
            ViewGameplay.player.handleStateCollision(this);
        }
        // Turns on the marker that paintEnemy draws at bone31.
        if (moveTimer.getElapsedSeconds() > moveTimer.getDurationSeconds()) showTargetMarker = true;
    }

    /**
     * Creates the HUD bar the first frame the boss lies inside the camera view, and after that
     * scales it by remaining health. For example, 15 of 30 HP gives 0.5.
     */
    private void updateHealthBar() {
        BossHealthBar bossBar = HUDManager.bossHealthBar;
        if (bossBar == null) {
            CameraController.copyViewRect(screenRect);
            if (isInsideRect(screenRect)) HUDManager.bossHealthBar = new BossHealthBar();
        } else {
            bossBar.setScale(HP / (float) maxHP);
        }
    }

    /**
     * Keeps facing the player while idle. Rotation eases 5% per frame back toward 0, which undoes
     * the 90 or 270 left by a vertical charge.
     */
    private void updateIdle() {
        faceTowardPlayer();

        if (idleTimer.tickAndCheckExpired()) onIdleTimerEnd();
        else {
            rotation = Utility.lerp(rotation, 0, 0.05f);
            moveTowardTarget();
        }
    }

    /**
     * Facing follows which side of the boss the player is on horizontally.
     */
    public void faceTowardPlayer() {
        int facingDir = Utility.signOrPositive(ViewGameplay.player.position.x - position.x);
        sharkFacing = facingDir;
    }

    /**
     * Fires a swordfish from the bone's world position. Its angle is the bone's own rotation plus
     * the boss's rotation, so shots follow the tilt set by updateSpawnRotation. The swordfish is
     * added to both game-map lists and queued to draw relative to the boss.
     */
    public final void spawnTentacleProjectile(Bone boneRef) {
        float spawnX = boneRef.getWorldX();
        float spawnY = boneRef.getWorldY();
        float angle = boneRef.getRotation() + rotation;
        EnemySwordFish bullet = new EnemySwordFish(spawnX, spawnY, angle, sharkFacing);
        ViewGameplay.gameMap.gameObjects.add(bullet);
        ViewGameplay.gameMap.entities.add(bullet);
        DrawOrderManager.queueDrawOrder(bullet, this, -1);
    }

    /**
     * The target is set to the current position, so isNearTarget stays true and the boss holds
     * still until the attack animation's move event sets the real charge target.
     */
    public void enterBodyAttack() {
        // Contact damage is on for the whole charge.
        damage = 1;
        currentMode = Mode.BODY_ATTACK;
        animation.play(Constants.SHARK_ATTACK, true, 1);
        targetPosition.x = position.x;
        targetPosition.y = position.y;
        // Horizontal charges face their direction of travel: variant 2 goes right and variant 1
        // goes left. Vertical variants keep the facing they already had.
        if (attackVariant == 2) sharkFacing = 1;
        else if (attackVariant == 1) sharkFacing = -1;
        attackCount++;
    }

    /**
     * Death first plays the hurt animation once. When it completes, animationStateComplete sees
     * Mode.DIE and moves on to the die animation. Velocity is zeroed so the body stays in place
     * meanwhile.
     */
    public void enterDie() {
        Player.isDisabled = true;
        currentMode = Mode.DIE;
        isAlive = false;
        isEnemy = false;
        animation.play(Constants.SHARK_HURT, true, 1);
        damage = 0;
        velocity.x = 0f;
        velocity.y = 0f;
        if (!LevelInfo.sequenceActive) Game.onAdNotified("YOUR_ACHIEVEMENT_ID");
    }

    @Override
    public void onFrozenHit(boolean freeze) {
        // A frozen hit counts as one normal hit whatever the freeze flag says.
        onSpecialAnim(1);
    }

    /**
     * The hurt animation plays once, and its completion calls onHurtEnd, which goes to DIE or back
     * to STUNNED.
     */
    public void enterHurt() {
        VFX.playCongratulatoryVFX(this, 0f, 0f, 1);
        currentMode = Mode.HURT;
        animation.play(Constants.SHARK_HURT, true, 1);
    }

    /**
     * Starts a mode. BABY has no case here; it is reached only through onBabyExit.
     */
    public void setMode(Mode newMode) {
        Debug.log("enterMode: " + newMode);
        switch (newMode) {
            case DIE:
                enterDie();
                break;
            case HURT:
                enterHurt();
                break;
            case EMPTY:
                // If the stunned loop is still playing it keeps running. Otherwise idle plays.
                // Either way, update() turns EMPTY into IDLE on the next frame.
                if ((animation.animationId != Constants.SHARK_STUNNED_LOOP))
                    animation.play(Constants.SHARK_IDLE, true, -1);
                currentMode = Mode.EMPTY;
                break;
            case IDLE:
                enterIdle();
                break;
            case STUNNED:
                enterStunned();
                break;
            case SPAWN_SWORDFISH:
                enterSpawnSwordfish();
                break;
            case SUCK:
                enterSuck();
                break;
            case START_BODY_ATTACK:
                enterStartBodyAttack();
                break;
            case BODY_ATTACK:
                enterBodyAttack();
                break;
        }
    }

    public void enterSpawnSwordfish() {
        currentMode = Mode.SPAWN_SWORDFISH;
        animation.play(Constants.SHARK_SHOOT, true, 2);
        faceTowardPlayer();
    }

    /**
     * The first approach of a chain picks its variant from which half of the view the boss is in.
     * Later approaches get theirs from onAttackRepeat. The boss then moves at speed 3 toward an
     * inner point, where updateStartBodyAttack switches to the charge.
     */
    public void enterStartBodyAttack() {
        currentMode = Mode.START_BODY_ATTACK;
        animation.play(Constants.SHARK_IDLE, false, -1);

        if (attackVariant == -1) attackVariant = chooseSideVariant();
        setTargetBodyAttack();
        moveTowards(targetPosition, 3);
        setRotationForVariant(attackVariant);
    }

    /**
     * Entering from the hurt animation goes straight to the stunned loop, with no start animation
     * or stun sound. A fresh stun plays the start animation, which hands over to the loop when it
     * completes.
     */
    public void enterStunned() {
        SoundManager.stopSound(Constants.SOUND_SHARK_SUCK);
        VFX.playCongratulatoryVFX(this, 0, 0, 1);
        currentMode = Mode.STUNNED;

        if (animation.animationId == Constants.SHARK_HURT) {
            animation.play(Constants.SHARK_STUNNED_LOOP, false, -1);
        } else {
            animation.play(Constants.SHARK_STUNNED_START, true, 1);
            SoundManager.playSound(Constants.SOUND_SHARK_STUNNED);
        }

        // With a saved time, the loop resumes where the hit interrupted it and stunTimer keeps its
        // earlier state. Only a fresh stun starts the 8-long timer.
        if (savedAnimTime != -1) {
            animation.spineSkeleton.setTime(savedAnimTime);
        } else {
            stunTimer.start();
        }
    }

    /**
     * Only the start animation plays here. When it completes, animationStateComplete begins the
     * loop, the suction VFX, the sound and shockwaveTimer.
     */
    public void enterSuck() {
        damage = 1;
        currentMode = Mode.SUCK;
        animation.play(Constants.SHARK_SUCK_START, true, 1);
    }

    /**
     * Runs after each charge. After the third charge, or once HP is 0, the chain clears and the
     * boss goes idle upright. Otherwise it jumps to the arena edge for a new variant and starts
     * another approach.
     */
    public void onAttackRepeat() {
        damage = 1;
        if (attackCount == 3 || HP == 0) {
            attackVariant = -1;
            attackCount = 0;
            rotation = 0;
            setMode(Mode.IDLE);
        } else {
            attackVariant = randomAttackVariant();
            placeAtArenaEdge(attackVariant);
            setMode(Mode.START_BODY_ATTACK);

            // Facing is set after setMode, because enterStartBodyAttack does not set it.
            // enterBodyAttack later overrides it for variants 1 and 2.
            if (position.x > CameraController.getViewCenterX()) {
                sharkFacing = -1;
            } else {
                sharkFacing = 1;
            }

        }
    }

    public void onBabyExit() {
        enterBabyMode();
    }

    /**
     * Only matters during SUCK. An object with ID 233 within 40 horizontal units of the mouth is
     * swallowed; swallowing the last one ends the suck and stuns the boss. mouthPosition is
     * refreshed by pullObject each loop frame. It always returns false.
     */
    @Override
    public boolean onSubCollision(GameObject collidingObject) {
        int id = collidingObject.ID;

        if (id == 233 && currentMode == Mode.SUCK) {
            boolean canSuck = Math.abs(collidingObject.position.x - mouthPosition.x) <= 40;
            if (canSuck) {
                collidingObject.remove = true;
                suckedObjects.remove((EnemyPufferFish) collidingObject);
                if (suckedObjects.size() == 0) {
                    exitMode(currentMode);
                    setMode(Mode.STUNNED);
                }
            }
        } else if (id == 100 && currentMode == Mode.SUCK) {
            // For ID 100, the suck ends without a stun only if nothing is left to swallow.
            if (suckedObjects.size() == 0) {
                exitMode(currentMode);
            }
        }

        return false;
    }

    /**
     * HP at or below zero means death; any other HP leaves the boss stunned.
     */
    public void onHurtEnd() {
        if (HP <= 0) setMode(Mode.DIE);
        else setMode(Mode.STUNNED);
    }

    /**
     * Draws the skeleton and collider, then applies the hit tint to the skeleton.
     */
    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point movement) {
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, movement);
        collision.draw(polygonSpriteBatch, movement);
        boneEffects.applyTo(animation.spineSkeleton);

        if (showTargetMarker) {
            bone31Position = new Point(animation.spineSkeleton.skeleton.findBone("bone31").getWorldX(), animation.spineSkeleton.skeleton.findBone("bone31").getWorldY());
            // The bitmap is drawn at scale 2 and centred on bone31. For example, a 40-wide image
            // covers 80 units and starts 40 left of the bone, minus the camera movement.
            Bitmap.drawBitmapRotated(polygonSpriteBatch, BitmapCacher.sharkDialogImage, bone31Position.x - (BitmapCacher.sharkDialogImage.getWidth() * 2) / 2 - movement.x, bone31Position.y - (BitmapCacher.sharkDialogImage.getHeight() * 2) / 2 - movement.y, BitmapCacher.sharkDialogImage.getWidth() / 2, BitmapCacher.sharkDialogImage.getHeight() / 2, 0, 2, 2);
        }
        if (Debug.topLevelEnabled) {
            Bitmap.drawPointDifference(polygonSpriteBatch, position, movement);
            drawBounds(polygonSpriteBatch, movement);
        }
    }

    /**
     * Decides what follows a finished mode. SPAWN_SWORDFISH, STUNNED and SUCK fall back to EMPTY,
     * which update() turns into IDLE. A finished approach starts the charge, a finished charge
     * goes to onAttackRepeat, and HURT goes to onHurtEnd.
     */
    public void exitMode(Mode modeName) {
        Debug.log("exitMode: " + modeName);
        switch (modeName) {
            case SPAWN_SWORDFISH:
                enterEmpty();
                break;
            case HURT:
                onHurtEnd();
                break;
            case STUNNED:
                exitStunned();
                break;
            case SUCK:
                exitSuck();
                break;
            case DIE:
                // the finished death animation turns the boss into its baby form
                onBabyExit();
                break;
            case START_BODY_ATTACK:
                enterBodyAttackMode();
                break;
            case BODY_ATTACK:
                onAttackRepeat();
                break;
            case IDLE:
                onIdleTimerEnd();
                break;
        }
    }

    public void enterEmpty() {
        setMode(Mode.EMPTY);
    }

    public void enterBodyAttackMode() {
        setMode(Mode.BODY_ATTACK);
    }

    /**
     * Clears the saved time so the next stun starts fresh with its timer.
     */
    public void exitStunned() {
        savedAnimTime = -1;
        setMode(Mode.EMPTY);
    }

    /**
     * Ends the suction sound and VFX. The VFX is flagged for removal and its reference is cleared.
     */
    public void exitSuck() {
        SoundManager.stopSound(Constants.SOUND_SHARK_SUCK);
        damage = 1;
        setMode(Mode.EMPTY);
        if (suckVfx != null) suckVfx.remove = true;
        suckVfx = null;
    }

    /**
     * Left of the view centre gives 2, so the charge heads right across the screen; otherwise 1,
     * which heads left.
     */
    public final int chooseSideVariant() {
        float centerX = CameraController.getViewCenterX();
        if (position.x < centerX) return 2;
        else return 1;
    }

    /**
     * Rerolls once if it matches the previous variant. The second roll is returned as is, so a
     * repeat can still happen.
     */
    public final int randomAttackVariant() {
        int newVariant = PlatformService.randomIntRange(1, 5);
        if (newVariant == attackVariant) return PlatformService.randomIntRange(1, 5);
        return newVariant;
    }

    /**
     * True within 20 units of targetPosition, since 20 squared is 400.
     */
    public boolean isNearTarget() {
        // Compares squared distances, so no square root is needed.
        float dx = position.x - targetPosition.x;
        float dy = position.y - targetPosition.y;
        return (dx * dx + dy * dy) <= 400f;
    }

    /**
     * The mouth uses bone25, the same bone as the first tentacle.
     */
    public final void initAnimation() {
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.sharkAtlas, BitmapCacher.sharkSkeleton));
        animation.play(Constants.SHARK_IDLE, true, -1);
        sharkHeadBone = animation.spineSkeleton.skeleton.findBone("bone18");
        String[] names = {"bone25", "bone26", "bone27"};
        tentacleBones = findBones(animation.spineSkeleton.skeleton, names);
        mouthBone = animation.spineSkeleton.skeleton.findBone("bone25");
    }

    /**
     * The opening rotation alternates only swordfish and body attacks. runNextModeInSequence swaps
     * in the three-mode bag later.
     */
    public final void initNormalModes() {
        hasSpawnedSwordfish = false;
        modeSequence = new ShuffleBag(new Mode[]{Mode.SPAWN_SWORDFISH, Mode.START_BODY_ATTACK});
    }

    public final void initSuckModes() {
        modeSequence = new ShuffleBag(new Mode[]{Mode.SPAWN_SWORDFISH, Mode.SUCK, Mode.START_BODY_ATTACK});
    }

    /**
     * Returns at once while a call is already in progress. Pufferfish still in suckedObjects are
     * deallocated along with the boss.
     */
    @Override
    public void _deallocateClass() {
        if (deallocated) return;
        deallocated = true;
        spawnParams = null;
        modeSequence = null;
        currentMode = null;
        if (boneEffects != null) boneEffects.deallocate();
        boneEffects = null;
        sharkHeadBone = null;
        tentacleBones = null;
        mouthBone = null;
        if (bone31Position != null) bone31Position.unlock();
        bone31Position = null;
        if (stunTimer != null) stunTimer.dispose();
        stunTimer = null;
        if (targetPosition != null) targetPosition.unlock();
        targetPosition = null;
        if (mouthPosition != null) mouthPosition.clearDirty();
        mouthPosition = null;
        if (pullPoint != null) pullPoint.clearDirty();
        pullPoint = null;
        if (shockwaveTimer != null) shockwaveTimer.dispose();
        shockwaveTimer = null;
        if (suckedObjects != null) {
            for (int a = 0; a < suckedObjects.size(); a++) {
                if (suckedObjects.get(a) != null) ((EnemyPufferFish) suckedObjects.get(a))._deallocateClass();
            }
            suckedObjects.clear();
        }
        suckedObjects = null;
        if (suckVfx != null) suckVfx._deallocateClass();
        suckVfx = null;
        if (idleTimer != null) idleTimer.dispose();
        idleTimer = null;
        if (moveTimer != null) moveTimer.dispose();
        moveTimer = null;
        if (arenaRect != null) arenaRect.unlock();
        arenaRect = null;
        if (screenRect != null) screenRect.unlock();
        screenRect = null;
        super._deallocateClass();
        deallocated = false;
    }

    /**
     * resetState runs first so fields from an earlier life are cleared before new objects are
     * made.
     */
    public final void initState(float x, float y, DictionaryKeyValue params) {
        resetState();
        ID = 400;
        HP = Constants.BOSS_SHARK_HP;
        // In a sequence, both HP and maxHP grow by 20 for every full 6 of sequenceCount. For
        // example, a count of 13 gives 13 / 6 = 2 in integer division, so 40 extra.
        if (LevelInfo.sequenceActive) this.HP = this.maxHP = Constants.BOSS_SHARK_HP + ((LevelInfo.sequenceCount / 6) * 20);

        spawnParams = params;
        attackVariant = -1;
        isAlive = true;
        isSpiky = true;

        velocity = new Point();
        position = new Point(x, y);
        targetPosition = new Point();
        boneEffects = new ColorTinter();
        mouthPosition = new Vector22();
        pullPoint = new Vector22();
        SoundManager.loadSharkSounds();
        initAnimation();
        suckedObjects = new ArrayList();
        initNormalModes();
        gameObject = this;
        // The collider is built from the skeleton, so it must come after initAnimation.
        collision = new SpineCollider(animation.spineSkeleton.skeleton);
        stunTimer = new FrameTimer(8);
        shockwaveTimer = new FrameTimer(5);
        idleTimer = new FrameTimer(5);
        showTargetMarker = false;
    }

    @Override
    public void initialize() {
    }

    /**
     * Each shoot event fires one swordfish per tentacle bone. During the attack animation, event
     * 100 only plays the charge sound; any other event sets the charge target and launches the
     * boss at speed 6 for vertical variants or 8 for horizontal ones.
     */
    @Override
    public void animationEvent(int eventId, float eventTime, String eventName) {
        if (animation.animationId == Constants.SHARK_SHOOT) {
            SoundManager.playSound(Constants.SOUND_SHARK_SHOOT);
            for (int i = 0; i < tentacleBones.length; i++) {
                spawnTentacleProjectile(tentacleBones[i]);
            }
        } else if (animation.animationId == Constants.SHARK_ATTACK) {
            if (eventId == 100) {
                SoundManager.playSound(Constants.SOUND_SHARK_CHARGE);
            } else {
                setTargetBeforeAttack();
                Debug.log("--event move_start mode: --" + currentMode);
                Debug.log("setTargetPositionForBodyAttackCharge: " + targetPosition);
                float speed = (attackVariant == 3 || attackVariant == 4) ? 6 : 8;
                moveTowards(targetPosition, speed);
            }
        } else if (animation.animationId == Constants.SHARK_ATTACK_LOOP) {
            SoundManager.playSound(Constants.SOUND_SHARK_CHARGE);
        } else if (animation.animationId == Constants.SHARK_DIE && eventId == 55) SoundManager.playSound(Constants.SOUND_SHARK_DIE);
    }

    /**
     * Chains each one-shot animation to the next: hurt to die or onHurtEnd, suck start to suck
     * loop, attack to attack loop, shoot to IDLE, stun start to stun loop, and stun end to
     * exitStunned.
     */
    @Override
    public void animationStateComplete(int animationId) {
        if (animationId == Constants.SHARK_HURT) {
            if (currentMode == Mode.DIE) {
                animation.play(Constants.SHARK_DIE, false, 1);
                MusicManager.stopAndClearMusic();
            } else onHurtEnd();
        } else if (animationId == Constants.SHARK_SUCK_START) {
            suckVfx = VFX.playVFX(VFX.VFX_SHARK_SUCKING, mouthBone.getWorldX(), mouthBone.getWorldY(), -1, this, false, sharkFacing == 1 ? 0 : 180, 5f);
            animation.play(Constants.SHARK_SUCK_LOOP, false, -1);
            SoundManager.playSound(Constants.SOUND_SHARK_SUCK);
            shockwaveTimer.start();
        } else if (animationId == Constants.SHARK_ATTACK) animation.play(Constants.SHARK_ATTACK_LOOP, false, -1);
        else if (animationId == Constants.SHARK_SHOOT) setMode(Mode.IDLE);
        else if (animationId == Constants.SHARK_STUNNED_START) animation.play(Constants.SHARK_STUNNED_LOOP, true, -1);
        else if (animationId == Constants.SHARK_STUNNED_END) exitStunned();
        else if (animation.animationId == Constants.SHARK_DIE) exitMode(Mode.DIE);

        // Once the first play of the baby animation completes, it is restarted on loop.
        if (animation.animationId == Constants.SHARK_BABY) animation.play(Constants.SHARK_BABY, true, -1);
    }

    @Override
    public boolean checkIfInsideRect(Rect rect) {
        // Always true, so rect checks never exclude this boss.
        return true;
    }

    /**
     * Steps with last frame's velocity and then re-aims. The speed eases 1% per frame toward 2. On
     * arrival, computeTargetY picks the opposite vertical band and drops the speed back to 1. The
     * target x is pinned to the current x, so after that the boss only bobs up and down.
     */
    public final void moveTowardTarget() {
        if (!isNearTarget()) {
            moveByVelocity();
            moveTowards(targetPosition, moveSpeed);
            moveSpeed = Utility.lerp(moveSpeed, 2, 0.01f);
        } else {
            computeTargetY();
            targetPosition.x = position.x;
            moveTowards(targetPosition, moveSpeed);
        }
    }

    /**
     * Nulls the mode and suck state. initState then creates fresh objects for the fields it uses.
     */
    public final void resetState() {
        modeSequence = null;
        currentMode = Mode.EMPTY;
        hasSpawnedSwordfish = false;
        mouthPosition = null;
        pullPoint = null;
        shockwaveTimer = null;
        suckedObjects = null;
    }

    /**
     * Puts the boss on a side of the view rect scaled by 1.9, lined up with the player's y for
     * horizontal variants and the player's x for vertical ones.
     */
    public final void placeAtArenaEdge(int dir) {
        Rect arena = new Rect();
        CameraController.copyViewRect(arena);
        arena.setScale(1.9f, 1.9f);

        float areaH = CameraController.getViewHeight();
        float areaW = CameraController.getViewWidth();

        PlatformService.randomInt(2);
        PlatformService.randomFloat(areaH);
        PlatformService.randomFloat(areaW);
        if (dir == 2) {
            position.x = arena.getLeft();
            position.y = ViewGameplay.player.position.y;
        } else if (dir == 1) {
            position.x = arena.getRight();
            position.y = ViewGameplay.player.position.y;
        } else if (dir == 3) {
            position.x = ViewGameplay.player.position.x;
            position.y = arena.getTop();
        } else if (dir == 4) {
            position.x = ViewGameplay.player.position.x;
            position.y = arena.getBottom();
        }
    }

    /**
     * The left half targets 15% across the view and the right half 80%. For example, with the view
     * left at 0 and width 1000, the target is 150 or 800.
     */
    public final void computeTargetX() {
        float areaPosition = CameraController.getViewCenterX();
        float areaStart = CameraController.getViewLeft();
        float areaWidth = CameraController.getViewWidth();
        if (position.x < areaPosition) {
            targetPosition.x = areaStart + areaWidth * 0.15f;
        } else {
            targetPosition.x = areaStart + areaWidth * 0.8f;
        }
    }

    /**
     * A position above the view centre in y targets 75% of the height, otherwise 25%, so each call
     * moves the boss into the other band. The speed is also reset to 1 for moveTowardTarget to
     * ease up again.
     */
    public final void computeTargetY() {
        float areaPosition = CameraController.getViewCenterY();
        float areaStart = CameraController.getViewTop();
        float areaHeight = CameraController.getViewHeight();
        if (position.y < areaPosition) targetPosition.y = areaStart + areaHeight * 0.75f;
        else targetPosition.y = areaStart + areaHeight * 0.25f;
        moveSpeed = 1f;
    }

    /**
     * When the bag reports size 2 for the first time, it is replaced by the bag that adds SUCK.
     */
    public void runNextModeInSequence() {
        Debug.log(modeSequence.toString());
        setMode((Mode) modeSequence.next());
        if (modeSequence.size() == 2 && !hasSpawnedSwordfish) {
            hasSpawnedSwordfish = true;
            initSuckModes();
        }
    }

    public final void setRotationForVariant(int variant) {
        if (attackVariant == 2) rotation = 0;
        else if (attackVariant == 1) rotation = 0;
        else if (attackVariant == 3) rotation = 90;
        else if (attackVariant == 4) rotation = 270;
    }

    /**
     * The charge end point lies on the view rect scaled 1.75 wide and 2 tall. Each charge runs
     * along one axis from where the boss stands: variant 2 to the right side, 1 to the left, 3 to
     * the bottom and 4 to the top.
     */
    public final void setTargetBeforeAttack() {
        Rect viewportRect = new Rect();
        CameraController.copyViewRect(viewportRect);
        viewportRect.setScale(1.75f, 2f);
        int variant = attackVariant;

        if (variant == 2) {
            targetPosition.x = viewportRect.getRight();
            targetPosition.y = position.y;
        } else if (variant == 1) {
            targetPosition.x = viewportRect.getLeft();
            targetPosition.y = position.y;
        } else if (variant == 3) {
            targetPosition.x = position.x;
            targetPosition.y = viewportRect.getBottom();
        } else if (variant == 4) {
            targetPosition.x = position.x;
            targetPosition.y = viewportRect.getTop();
        }
    }

    /**
     * The approach point lies on the view rect scaled 0.8 by 0.85, on the same side the boss was
     * placed. For example, variant 2 starts at the left arena edge, comes in to this rect's left
     * side, and then charges right.
     */
    public final void setTargetBodyAttack() {
        Rect vp = new Rect();
        CameraController.copyViewRect(vp);
        vp.setScaleX(0.8f);
        vp.setScaleY(0.85f);
        int variant = attackVariant;

        if (variant == 2) {
            targetPosition.x = vp.getLeft();
            targetPosition.y = position.y;
        } else if (variant == 1) {
            targetPosition.x = vp.getRight();
            targetPosition.y = position.y;
        } else if (variant == 3) {
            targetPosition.x = position.x;
            targetPosition.y = vp.getTop();
        } else if (variant == 4) {
            targetPosition.x = position.x;
            targetPosition.y = vp.getBottom();
        }
    }

    /**
     * Only sets velocity, to a unit direction between the two points times speed, so speed 3 moves
     * 3 units per moveByVelocity. It never moves the boss itself.
     */
    public final void moveTowards(Point destination, float speed) {
        Vector22 from = new Vector22();
        from.x = position.x;
        from.y = position.y;

        Vector22 to = new Vector22();
        to.x = destination.x;
        to.y = destination.y;

        Vector22 direction = Vector22.difference(from, to);
        direction.normalize();
        velocity.x = direction.x * speed;
        velocity.y = direction.y * speed;
    }

    /**
     * Moves the object one step toward the mouth, with separate x and y step sizes: the player
     * uses 3 and 5, pufferfish 4.5 and 2. It also refreshes mouthPosition, which onSubCollision
     * reads.
     */
    public final void pullObject(GameObject go, float xSpeed, float ySpeed) {
        mouthPosition.x = mouthBone.getWorldX();
        mouthPosition.y = mouthBone.getWorldY();
        pullPoint.x = go.position.x;
        pullPoint.y = go.position.y;

        Vector22 dir = Vector22.difference(mouthPosition, pullPoint);
        dir.normalize();
        float pullX = dir.x * xSpeed;
        float pullY = dir.y * ySpeed;
        pullPoint.x = pullPoint.x - pullX;
        pullPoint.y = pullPoint.y - pullY;

        go.position.x = pullPoint.x;
        go.position.y = pullPoint.y;
    }

    @Override
    public boolean onCollision(GameObject go) {
        int id = go.ID;
        // Only these three IDs are passed on, and the result is always false.
        if (id == 233 || id == 100 || id == 329) {
            onSubCollision(go);
        }
        return false;
    }

    /**
     * Right after enterBodyAttack the target equals the position, so the boss holds still until
     * the attack event sets the real target. The mode ends only once the loop animation is playing
     * and the boss is near its target.
     */
    public void updateBodyAttack() {
        if (isNearTarget()) {
            if (animation.animationId == Constants.SHARK_ATTACK_LOOP) exitMode(currentMode);
        } else {
            moveByVelocity();
        }
    }

    public void onDieUpdate() {
    }

    @Override
    public void reset() {
        // The suction VFX is flagged for removal before initState rebuilds the boss from its spawn
        // values.
        if (suckVfx != null) suckVfx.remove = true;
        suckVfx = null;
        super.reset();
        initState(spawnX, spawnY, spawnParams);
    }

    public void onHurtUpdate() {
    }

    /**
     * EMPTY has no case; update() turns it into IDLE before this runs.
     */
    public void updateMode(Mode currentMode) {
        switch (currentMode) {
            case STUNNED:
                updateStunned();
                break;
            case SUCK:
                updateSuck();
                break;
            case IDLE:
                updateIdle();
                break;
            case START_BODY_ATTACK:
                updateStartBodyAttack();
                break;
            case BODY_ATTACK:
                updateBodyAttack();
                break;
            case HURT:
                onHurtUpdate();
                break;
            case DIE:
                onDieUpdate();
                break;
            case SPAWN_SWORDFISH:
                updateSpawnRotation();
                break;
            case BABY:
                updateBaby();
                break;
        }
    }

    @Override
    public void update() {
        // On the first frame the boss goes idle, which starts the attack sequence.
        if (!started) {
            started = true;
            setMode(Mode.IDLE);
        }

        if (currentMode == Mode.EMPTY) setMode(Mode.IDLE);
        updateMode(currentMode);
        updateHealthBar();
        boneEffects.updateTint();
        // Facing is applied before the skeleton is updated, so the new pose is drawn with the
        // correct flip.
        animation.spineSkeleton.skeleton.setFlipX(sharkFacing == -1);
        animation.update();
        // While stunned, the head bone is left where the animation puts it. Collider bounds are
        // updated last so they match this frame's pose.
        if (currentMode != Mode.STUNNED) updateHeadBone();
        collision.updateBounds();

    }

    /**
     * Handles a hit, which is ignored once dying or in baby form. A hit during the stunned loop
     * removes 3 HP; any other hit removes 1. For example, at 5 HP a stunned hit leaves 2, saves
     * the loop time and plays hurt, and onHurtEnd then resumes the stun.
     */
    @Override
    public void onSpecialAnim(int clipIndex) {
        Mode mode = currentMode;
        if (mode == Mode.DIE || mode == Mode.BABY) return;
        boneEffects.flashHit();
        if ((currentMode == Mode.STUNNED && animation.animationId == Constants.SHARK_STUNNED_LOOP)) HP -= 3;
        else HP--;
        if (HP <= 0) {
            HP = 0;
            // HP is clamped to 0 and the current mode is closed before HURT starts, so the hurt
            // animation's completion leads to DIE.
            exitMode(mode);
            setMode(Mode.HURT);
        } else if ((mode == Mode.STUNNED && animation.animationId == Constants.SHARK_STUNNED_LOOP)) {
            exitMode(mode);
            // The time is saved after exitMode, because exitStunned resets savedAnimTime to -1.
            savedAnimTime = animation.spineSkeleton.getPlayedTime();
            Debug.log("Recording currentTime of anim: " + savedAnimTime);
            setMode(Mode.HURT);
        }
    }

    /**
     * Tilts the boss toward the player while shooting. The angle is mirrored when facing left and
     * unwrapped so the turn takes the short way. For example, rotation 10 against angle 350
     * differs by 340, so 350 becomes -10 and the boss eases 5% toward it.
     */
    public void updateSpawnRotation() {
        float angle = (float) Utility.pointAngleDegrees(position, ViewGameplay.player.position);

        if (sharkFacing == -1) angle = 180 - angle;
        if (Math.abs(rotation - angle) > 180) angle += -360;
        rotation = Utility.lerp(rotation, angle, 0.05f);
    }

    /**
     * Stays in approach until within 20 units, then hands over to the charge.
     */
    public void updateStartBodyAttack() {
        if (isNearTarget()) {
            enterBodyAttackMode();
            return;
        }
        moveByVelocity();
    }

    @Override
    public void updateEnemy() {
    }

    /**
     * When the 8-long timer expires, the stun end animation plays, and its completion calls
     * exitStunned.
     */
    public void updateStunned() {
        if (stunTimer.tickAndCheckExpired()) {
            stunTimer.stop();
            if (animation.animationId == Constants.SHARK_STUNNED_LOOP) animation.play(Constants.SHARK_STUNNED_END, true, 1);
        }
    }

    /**
     * Adds an inflated type-2 pufferfish to the map and to suckedObjects, so it must be swallowed
     * before the suck can end.
     */
    public final void spawnDebris(float x, float y) {
        EnemyPufferFish debris = new EnemyPufferFish(x, y);
        debris.pufferType = 2;
        debris.inflate();
        debris.playIdleAnimation();
        debris.animation.update();
        ViewGameplay.gameMap.gameObjects.add(debris);
        ViewGameplay.gameMap.entities.add(debris);
        suckedObjects.add(debris);
        DrawOrderManager.queueDrawOrder(debris, this, -1);
    }

    /**
     * Pulling starts only once the suck loop plays. After shockwaveTimer's 5, one ring of three
     * pufferfish is launched, and the stopped timer keeps it from repeating.
     */
    public void updateSuck() {
        if (animation.animationId == Constants.SHARK_SUCK_LOOP) {
            pullObject(ViewGameplay.player, 3, 5);
            for (int a = 0; a < suckedObjects.size(); a++) {
                pullObject((EnemyPufferFish) suckedObjects.get(a), 4.5f, 2);
            }

            if (shockwaveTimer.tickAndCheckExpired()) {
                shockwaveTimer.stop();
                launchDebrisRing();
            }
        }
    }

    /**
     * endX lies 50 units past the view edge the boss faces. One pufferfish spawns a further 100
     * out at mouth height.
     */
    public final void launchDebrisRing() {
        float sharkMouthX = mouthBone.getWorldX();
        float sharkMouthY = mouthBone.getWorldY();
        float offset = 0;
        float endX;
        if (sharkFacing == 1) {
            offset += 50;
            endX = CameraController.getViewRight() + offset;
        } else {
            offset += -50;
            endX = CameraController.getViewLeft() + offset;
        }

        // v is half the view height, so the other two pufferfish sit half a screen above and below
        // the mouth.
        float screenHeight = CameraController.getViewHeight();
        float h = Math.abs(endX - sharkMouthX);
        float v = screenHeight / 2;
        spawnDebris(endX + 100 * sharkFacing, sharkMouthY);
        // adjacent side of a right triangle with hypotenuse h and opposite side v
        float adj = (float) Math.sqrt(Math.max(0f, (h * h) - (v * v)));

        // When h is at least v, adj keeps these two at the same straight-line distance h from the
        // mouth as the edge point. With h = 500 and v = 300, adj = 400.
        spawnDebris(adj * sharkFacing + sharkMouthX, sharkMouthY - v); // top
        spawnDebris(sharkMouthX + (adj * sharkFacing), sharkMouthY + v); //bottom
    }

}
