/*
 * Runs a boss enemy as a state machine. Each update copies the camera view into the arena fields,
 * runs the handler for currentMode, then refreshes the health bar, hit tint, skeleton animation
 * and collider. Start methods set currentMode, targetPosition, a normalized velocity and
 * movementSpeed. Handlers move the boss and call the next start method when hasReachedTarget or a
 * timer fires, while animationStateComplete chains modes when one-shot animations end. Attacks are
 * drawn from a ShuffleBag in updateReset, and damage from takeDamageFromJumpOver and onSpecialAnim
 * can queue a Rocky drop, swap in a larger attack bag, or lead through die to the BABY mode.
 */
package com.taltavik.newgameproject.enemies;

import com.taltavik.newgameproject.camera.CameraController;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.CollisionPoly;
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
import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.hud.BossHealthBar;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class BossOwl extends Enemy {
    /**
     * Recreated in startSpikeDrop with a duration derived from the arena width; it spaces the
     * drops made during one horizontal pass.
     */
    public FrameTimer spikeTimer;
    public boolean phaseChangePending;
    /**
     * Sign set in startGustAttack as the opposite of the first velocity.x. updateGustFlight pushes
     * velocity.x toward it and uses it to pick which edge of updateRect ends the flight.
     */
    public float facing = 0;
    /**
     * Refilled from the camera view on every update; its edges, width and height feed the static
     * arena fields below.
     */
    public Rect arenaBounds = new Rect();
    /**
     * Holds the view's scaled height, copied each update; spawnMinion uses 20% of it and
     * updateSpikeDrop uses 10% of it as the wave amplitude.
     */
    public static float owlSpawnOffset;
    /**
     * Number of drops in the current spike pass. The pre-increment test in updateSpikeDrop allows
     * at most three drops per pass, and each edge crossing sets it back to 0.
     */
    public int spikeCount;
    public Bone owlHeadBone;
    /**
     * Ticked every update, applied to the skeleton in paint, and flashed by every damage path.
     */
    public ColorTinter hitEffect;
    /**
     * Replaced with a fresh FrameTimer by startGustStart, startStompHover and startStompReset, so
     * its duration depends on which of those ran last.
     */
    public FrameTimer attackTimer;
    /**
     * Set by onHurtingPlayer during any stomp mode. When the landing animation completes, a true
     * value sends the boss to reset instead of another stomp, and the flag is cleared there.
     */
    public boolean stompHitPlayer;
    /**
     * Incremented each time OWL_STOMP_LAND completes. startStompReset goes straight back to
     * startStomp without passing the hover, so the count runs 1, 2, 3 and the third landing ends
     * in stun().
     */
    public int stompCount;
    /**
     * Bomb pinned to the grab bone during the bomb modes. releaseHeldProjectile marks it falling
     * and drops this reference, which stops the pinning.
     */
    public FruitAndFallingBombs heldProjectile;
    /**
     * Angle in degrees with several uses: the fruit throw angle (50 to 55), 84 for the gust swoop,
     * and during SPIKE_DROP the phase of the vertical sine wave, advanced by 2 each frame.
     */
    public float launchAngle = 50f;
    public float throwSpeedScale = 1.0f;// Speed of the next thrown fruit; grows with each throw of a volley.
    /**
     * Length of the CALL mode; when it expires, updateResetWait returns the boss to RESET.
     */
    public FrameTimer resetTimer = new FrameTimer(10);
    /**
     * Started by stun and hurt; when it expires in STUNNED, updateStunned plays the recovery
     * animation.
     */
    public FrameTimer hurtTimer = new FrameTimer(5);
    /**
     * First-phase attack pool. THROW_MULTIPLE_FRUIT, STOMP_ATTACK_START and CALL each fill two of
     * the eight entries, which gives them more weight. GUST_ATTACK_START is in neither bag; it is
     * reached only when a throw animation completes.
     */
    public ShuffleBag modeQueue = new ShuffleBag(new Mode[]{
            Mode.THROW_MULTIPLE_FRUIT,
            Mode.THROW_MULTIPLE_FRUIT,
            Mode.BOMB_DROP_HOVER_MODE,
            Mode.STOMP_ATTACK_START,
            Mode.SPIKE_DROP_START,
            Mode.STOMP_ATTACK_START,
            Mode.CALL,
            Mode.CALL
    });
    /**
     * These static arena values are shared by every instance, zeroed in _initStatic, and rewritten
     * from the camera view at the start of every update.
     */
    public static float arenaMinX;
    public static float arenaWidth;
    public static float arenaMaxX;
    /**
     * Set true on every update before updateHealthBar runs, so the overridden isInsideRect returns
     * true and the health bar is created on the first update.
     */
    public boolean forceInsideRect;
    /**
     * Copied from the level object named "EmptyObjectNest". returnToNest flies here, and
     * updateGoBackToNest snaps to it exactly on arrival.
     */
    public Point nestPosition;
    /**
     * Point the active mode is steering toward; hasReachedTarget measures against it.
     */
    public Point targetPosition;
    /**
     * Used only by applyGravity, which only the BABY mode calls.
     */
    public float gravity = 0.5f;
    public float owlMaxFallSpeed = 10f;
    /**
     * Static ground height written by findGroundBelow; startGustAttack turns the boss's distance
     * to it into the swoop speed.
     */
    public static float groundY;
    public Mode currentMode;
    /**
     * Lets updateGoBackToNest resume the attack that sent the boss home. startReset also reads it
     * to fly back faster after STUNNED.
     */
    public Mode previousMode;
    /**
     * HP level that triggers the next Rocky drop. It starts at 70% of maxHP, and startDropRocky
     * compares it with 70% and 40% of maxHP to choose the next value.
     */
    public float rockyDropThreshold;
    /**
     * Bomb type chosen in startBombDrop, either 6 or 7. Type 7 is drawn larger and 10 units higher
     * while it is held.
     */
    public int bombSlot;
    /**
     * Rerolled on every spike-drop edge crossing.
     */
    public int fruitCount = (PlatformService.randomInt(4) + 4);

    public float dropProgress = 0;
    /**
     * Per-mode counter with a different meaning in each mode: bomb-hover legs, bomb-drop legs,
     * spike passes, or fruits thrown. Each start method resets it.
     */
    public int attackCounter = 0;
    /**
     * Restarted after each minion, so during CALL minions keep appearing at this interval until
     * resetTimer ends the mode.
     */
    public FrameTimer spawnTimer = new FrameTimer(2);
    public Bone grabBone;
    /**
     * Starts at half of maxHP. rebuildModeQueue sets it to 0 after the first swap, and because HP
     * is clamped at 0 the test HP < 0 never passes again.
     */
    public float phaseThreshold;
    /**
     * Guards _deallocateClass against being entered again while it is tearing down.
     */
    public boolean disposed;
    public FrameTimer babyTimer;
    /**
     * Scratch rectangle reused by updateHealthBar for its on-screen check.
     */
    public Rect screenRect = new Rect();

    /**
     * update has no case for FLYING, GUST_ATTACK_END or DEAD handling beyond an empty method, so
     * in those modes only the shared per-frame steps run.
     */
    public enum Mode {
        RESET,
        FLYING,
        GO_BACK_TO_NEST,
        THROW_SINGLE_FRUIT,
        THROW_MULTIPLE_FRUIT,
        GUST_ATTACK_START,
        GUST_ATTACK,
        GUST_ATTACK_END,
        BOMB_DROP_HOVER_MODE,
        BOMB_DROP_MODE,
        CALL,
        STOMP_ATTACK_START,
        STOMP_ATTACK_HOVER,
        STOMP_ATTACK_RESET,
        STOMP_ATTACK,
        STUNNED,
        HURT,
        DROP_ROCKY,
        SPIKE_DROP_START,
        SPIKE_DROP,
        DEAD,
        BABY;

        /**
         * Builds a new array on every call, holding every constant in declaration order.
         */
        public static Mode[] allModes() {
            return new Mode[]{
                    RESET,
                    FLYING,
                    GO_BACK_TO_NEST,
                    THROW_SINGLE_FRUIT,
                    THROW_MULTIPLE_FRUIT,
                    GUST_ATTACK_START,
                    GUST_ATTACK,
                    GUST_ATTACK_END,
                    BOMB_DROP_HOVER_MODE,
                    BOMB_DROP_MODE,
                    CALL,
                    STOMP_ATTACK_START,
                    STOMP_ATTACK_HOVER,
                    STOMP_ATTACK_RESET,
                    STOMP_ATTACK,
                    STUNNED,
                    HURT,
                    DROP_ROCKY,
                    SPIKE_DROP_START,
                    SPIKE_DROP,
                    DEAD,
                    BABY
            };
        }
    }

    /**
     * savedPosition is the spawn point and the home that RESET returns to; initState reads it, so
     * it must be set before the call.
     */
    public BossOwl(float x, float y, DictionaryKeyValue attributes) {
        super(Constants.BOSS_OWL_HP, 1, 0, 0, 0);
        this.attributes = attributes;
        ID = 499;
        savedPosition = new Point(x, y);
        initState();
        SoundManager.loadEnemySounds();
    }

    public static void _deallocateStatic() {
    }

    /**
     * Zeroes the static arena values shared by all instances; the first update fills them again
     * from the camera.
     */
    public static void _initStatic() {
        arenaMinX = 0;
        arenaWidth = 0;
        arenaMaxX = 0;
        owlSpawnOffset = 0;
        groundY = 0;
    }

    /**
     * Drawing is done in paint.
     */
    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point position) {

    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onCollision(GameObject collidedObject) {

        return false;

    }

    @Override
    public boolean onSubCollision(GameObject collidedObject) {
        return false;
    }


    /**
     * Example: velocity.y of 9.8 becomes 10.3, is clamped to 10, and the boss falls 10 units this
     * frame.
     */
    @Override
    public void applyGravity() {
        velocity.y += gravity;
        if (velocity.y > owlMaxFallSpeed) {
            velocity.y = owlMaxFallSpeed;
        }
        position.y += velocity.y;
    }

    /**
     * Forwards with event 0, so a frozen hit takes the ordinary 1 or 2 HP path in onSpecialAnim,
     * not the 8-point hurt path.
     */
    @Override
    public void onFrozenHit(boolean bubbleLock) {
        onSpecialAnim(0);
    }

    @Override
    public void update() {


        forceInsideRect = true;

        // The view is copied before the switch because every mode handler below reads the arena
        // values.
        CameraController.copyViewRect(arenaBounds);
        arenaMinX = arenaBounds.getLeft();
        arenaWidth = arenaBounds.getScaledWidth();
        arenaMaxX = arenaBounds.getRight();
        owlSpawnOffset = arenaBounds.getScaledHeight();

        // Each case advances one frame of the current mode; mode changes happen inside the
        // handlers or later in animation callbacks.
        switch (currentMode) {

            case BABY:
                updateBaby();
                break;
            case BOMB_DROP_HOVER_MODE:
                updateBombHover();
                break;
            case BOMB_DROP_MODE:
                updateHoldingProjectile();
                break;
            case CALL:
                updateResetWait();
                break;
            case DROP_ROCKY:
                updateDropRocky();
                break;
            case RESET:
                updateReset();
                break;
            case STUNNED:
                updateStunned();
                break;
            case DEAD:
                updateDead();
                break;
            case GO_BACK_TO_NEST:
                updateGoBackToNest();
                break;
            case THROW_MULTIPLE_FRUIT:
                updateThrowMultiple();
                break;
            case THROW_SINGLE_FRUIT:
                updateThrowSingle();
                break;
            case GUST_ATTACK_START:
                updateGustStart();
                break;
            case GUST_ATTACK:
                updateGustFlight();
                break;
            case GUST_ATTACK_END:
                updateGustEnd();
                break;
            case STOMP_ATTACK_START:
                updateStompStart();
                break;
            case STOMP_ATTACK_HOVER:
                updateStompHover();
                break;
            case STOMP_ATTACK_RESET:
                updateStompReset();
                break;
            case STOMP_ATTACK:
                updateStompAttack();
                break;
            case SPIKE_DROP_START:
                updateSpikeDropStart();
                break;
            case SPIKE_DROP:
                updateSpikeDrop();
                break;
            case HURT:
                updateHurt();
                break;
            default:
                break;
        }
        updateHealthBar();

        // The tint, animation and collider are refreshed after the mode step, so they work from
        // this frame's position.
        hitEffect.updateTint();
        animation.update();
        collision.updateBounds();
    }

    @Override
    public void updateEnemy() {

    }

    // Creates the boss health bar once the boss is on screen, then keeps it in sync with HP.
    private void updateHealthBar() {
        // The bar is created only once the boss counts as inside the view; until then the method
        // returns early and sets no scale.
        BossHealthBar healthBar = HUDManager.bossHealthBar;
        if (healthBar == null) {
            CameraController.copyViewRect(screenRect);
            if (isInsideRect(screenRect)) {
                HUDManager.bossHealthBar = new BossHealthBar();
            }
            return;
        }
        // The float cast keeps the ratio fractional; for example, HP 30 of maxHP 60 gives a scale
        // of 0.5.
        healthBar.setScale((float) HP / maxHP);
    }

    /**
     * velocity is normally a unit direction, so movementSpeed is the step length; for example,
     * direction (0.6, 0.8) at speed 5 moves the boss (3, 4).
     */
    private void moveByVelocity() {
        position.x += velocity.x * movementSpeed;
        position.y += movementSpeed * velocity.y;
    }

    /**
     * Falls under gravity and lands. When babyTimer expires it plays a sound and reports the
     * defeat to the player once; stopping the timer keeps that from repeating.
     */
    private void updateBaby() {
        applyGravity();
        snapBossToGround();
        if(babyTimer.tickAndCheckExpired()) {
            SoundManager.playSound(Constants.SOUND_OWL_BABY);
            ViewGameplay.player.onBossDefeated(this);
            babyTimer.stop();
        }

    }

    //sets boss as in ground
    private void snapBossToGround() {

        // Probes the collider under the bottom edge of the collision box, which lies half its
        // height below the centre.
        float bottomY = position.y + collision.getHeight()/ 2;
        CollisionPoly lastCollider = ViewGameplay.gameMap.findUnflaggedCollider(position.x,bottomY);
        // The boss snaps only when it is falling or still, so upward motion is never pulled onto
        // the ground.
        if(lastCollider != null && velocity.y >= 0) {
            isOnGround = true;
            float[] yIntersections = lastCollider.intersectVertical(position.x);
            // If the collider crosses the vertical line more than once, the crossing nearest the
            // bottom edge is used, and the centre is placed half the box height above it.
            float groundY = Utility.nearestValue(yIntersections, bottomY);
            position.y = groundY - collision.getHeight()/2;
        }
    }

    /**
     * hurt() leaves the boss still. When the hurt animation completes it falls at speed 5, and
     * each frame of OWL_HURT_FALL adds 0.5 to velocity.y. After 10 frames velocity.y is 6, a
     * 30-unit step per frame.
     */
    private void updateHurt() {
        moveByVelocity();
        if(animation.animationId == Constants.OWL_HURT_FALL){
            velocity.y+=0.5f;
        }
        // Once it leaves the removal area, the boss reappears 150 from the arena bottom at a
        // random side edge and starts its return.
        if (!checkIfInsideRect(LevelMap.removeRect)) {
            position.y = arenaBounds.getBottom() - 150;
            position.x =  PlatformService.randomInt(2) == 0 ? arenaMaxX : arenaMinX ;
            startReset();
        }
    }

    /**
     * The <= test means that landing exactly on the threshold also triggers the phase.
     */
    public final void checkPhaseChange(){
        // Once HP reaches the threshold for the next Rocky drop, updateReset goes to startDropRocky
        // instead of drawing from the mode bag.
        if(HP<=rockyDropThreshold){

            phaseChangePending = true;
        }



    }

    /**
     * The timer is stopped on expiry so the recovery animation and sound start once. When
     * OWL_RECOVER completes, animationStateComplete sends the boss to reset.
     */
    public final void updateStunned() {
        if (hurtTimer.tickAndCheckExpired()) {
            hurtTimer.stop();
            SoundManager.playSound(Constants.SOUND_OWL_BREAK_BACK);
            animation.play(Constants.OWL_RECOVER, true, 1);
        }
    }

    //update methods for modes

    public final void updateThrowMultiple() {
    }

    /**
     * Maps a mode drawn from the bag to its start method; any mode without a case leaves the boss
     * in RESET.
     */
    public final void dispatchAttack(Mode next) {
        switch (next) {
            case THROW_MULTIPLE_FRUIT:startThrowMultiple();
                break;
            case GUST_ATTACK_START:
                startGustStart();
                break;
            case THROW_SINGLE_FRUIT:
                startThrowSingle();
                break;
            case BOMB_DROP_HOVER_MODE:
                startBombDrop();
                break;
            case STOMP_ATTACK_START:
                startStompStart();
                break;
            case CALL:
                startCall();
                break;
            case DROP_ROCKY:
                startDropRocky();
                break;
            case SPIKE_DROP_START:
                startSpikeDropStart();
                break;
            default:
                break;
        }
    }

    /**
     * Runs throwArcProjectile on every frame spent in THROW_SINGLE_FRUIT, until the throw
     * animation completes and startGustStart changes the mode.
     */
    public final void updateThrowSingle() {
        throwArcProjectile();
    }

    /**
     * Two-step entry shared by the nest-based attacks. Away from the nest, the method stores its
     * own mode in currentMode, and returnToNest copies that to previousMode. On arrival,
     * updateGoBackToNest calls back here, and with currentMode now GO_BACK_TO_NEST the attack
     * begins.
     */
    public final void startBombDrop() {
        if (currentMode == Mode.GO_BACK_TO_NEST){
            previousMode=currentMode;
            currentMode = Mode.BOMB_DROP_HOVER_MODE;
            // The first leg ends 10% in from the right edge at the current height; for example,
            // with arenaMinX 0 and width 1000 it ends at x 900.
            targetPosition.x = (arenaMaxX-(arenaWidth*0.1f));
            targetPosition.y = position.y;
            velocity = Utility.normalizedDirectionBetween(position, targetPosition);
            movementSpeed = 6;
            animation.play(Constants.OWL_BOMB_HOVER, true, -1);
            attackCounter = 0;
            // The bomb spawns at the grab bone's world position so it appears in the owl's grip.
            float grabX = grabBone.getWorldX();
            float grabY = grabBone.getWorldY();

            // 2️⃣ Pick which bomb to throw
            int numBomb = PlatformService.randomInt(2) == 0 ? 6 : 7;
            bombSlot = numBomb;
            // 3️⃣ Create the owl's main bomb
            FruitAndFallingBombs mainBomb = new FruitAndFallingBombs(grabX, grabY, numBomb);
            // Every spawn in this class is added to both the map's entity list and its game-object
            // list.
            ViewGameplay.gameMap.entities.add(mainBomb);
            ViewGameplay.gameMap.gameObjects.add(mainBomb);
            heldProjectile = mainBomb;

            // 4️⃣ Set damage
            mainBomb.damage = 2;
        } else {
            currentMode = Mode.BOMB_DROP_HOVER_MODE;
            returnToNest();
        }
    }

    /**
     * Heads for the edge on the far side of centre; for example, with edges 0 and 1000 and x at
     * 900, the target is 0.
     */
    public final void startBombDropMove() {
        previousMode = currentMode;
        currentMode = Mode.BOMB_DROP_MODE;
        targetPosition.x = position.x > (arenaMinX + arenaMaxX) / 2 ? arenaMinX: arenaMaxX ;
        targetPosition.y =  position.y;
        velocity = Utility.normalizedDirectionBetween(position, targetPosition);
        movementSpeed = 6;
        attackCounter = 0;

    }

    /**
     * Drifts slowly (speed 1) toward the arena centre while resetTimer and spawnTimer run.
     * findGroundBelow also refreshes the static groundY here.
     */
    public final void startCall() {
        previousMode = currentMode;
        currentMode = Mode.CALL;
        resetTimer.start();
        animation.play(Constants.OWL_CALL, false, 1);
        targetPosition.x = arenaMinX + arenaWidth/2;
        targetPosition.y = position.y;
        velocity = Utility.normalizedDirectionBetween(position, targetPosition);
        movementSpeed = 1;
        attackCounter = 0;
        findGroundBelow();
        spawnTimer.start();
        // Minions from earlier calls stay in the list, so die(), reset() and _deallocateClass()
        // still reach them.

    }

    /**
     * The pending flag is cleared even on the detour through the nest, so the second entry from
     * updateGoBackToNest does not depend on it.
     */
    public final void startDropRocky() {
        phaseChangePending=false;
        if (currentMode == Mode.GO_BACK_TO_NEST){
            previousMode=currentMode;
            currentMode = Mode.DROP_ROCKY;
            if(rockyDropThreshold == maxHP * 0.7){
                rockyDropThreshold = maxHP * 0.4f;
            }else if(rockyDropThreshold == maxHP * 0.4){
                rockyDropThreshold = 0;
            }
            targetPosition.x = arenaMinX + arenaWidth/2;
            targetPosition.y = savedPosition.y ;
            velocity = Utility.normalizedDirectionBetween(position, targetPosition);
            float grabX = grabBone.getWorldX();
            float grabY = grabBone.getWorldY();

            movementSpeed = 5;
            // The Rocky spawns at the grab bone. One animation update poses it, and a time scale
            // of 0 then holds that pose while it is carried; updateDropRocky sets the scale back
            // to 1 on release.
            heldEnemy = new EnemyRocky(grabX, grabY, 1);
            heldEnemy.facingDirection = PlatformService.randomInt(2) == 1? -1:1;
            heldEnemy.animation.update();
            heldEnemy.animation.spineSkeleton.setTimeScale(0);
            ViewGameplay.gameMap.entities.add(heldEnemy);
            ViewGameplay.gameMap.gameObjects.add(heldEnemy);
            heldEnemy.gameObject = heldEnemy;
            heldEnemy.reconstructTimer = new FrameTimer(3);
            // Tracked so that die(), reset() and _deallocateClass() can reach it after release.
            // This list must hold only EnemyRocky.
            spawnedFlyers.add(heldEnemy);
        } else {
            currentMode = Mode.DROP_ROCKY;
            returnToNest();
        }
    }

    /**
     * Speed 2 toward the nest. previousMode keeps the attack that called this method, so the boss
     * can resume it on arrival.
     */
    public final void returnToNest() {
        previousMode = currentMode;
        currentMode = Mode.GO_BACK_TO_NEST;
        targetPosition.x = nestPosition.x;
        targetPosition.y = nestPosition.y;
        velocity = Utility.normalizedDirectionBetween(position, targetPosition);
        movementSpeed = 2;
    }

    /**
     * Steps down from the boss in 10-unit steps, up to 950 below it. Empty steps are skipped, and
     * the first collider found decides the result: groundY is set only if that collider neither
     * ignores shadows nor is a death collider, and otherwise the scan stops with groundY
     * unchanged.
     */
    public final void findGroundBelow(){

        for(int offset = 0; offset < 960; offset += 10) {
            float yPos = position.y + offset;
            CollisionPoly lastCollider = ViewGameplay.gameMap.findUnflaggedCollider(position.x,yPos);

            if(lastCollider == null){
                continue;
            }
            if(!lastCollider.ignoresShadow && !lastCollider.isDeath) {

                float[] yIntersections = lastCollider.intersectVertical(lastCollider.lastDeltaX);
                groundY = Utility.nearestValue(yIntersections, yPos);

                return;
            }
            break;
        }

    }
    /**
     * Rocky enemies created by startDropRocky.
     */
    public ArrayList spawnedFlyers;
    /**
     * EnemyVuldemon minions created by spawnMinion; reset, die and _deallocateClass cast every
     * entry to that type.
     */
    public ArrayList spawnedMinions;

    /**
     * Rocky carried during DROP_ROCKY. It is nulled on release but stays in spawnedFlyers.
     */
    public EnemyRocky heldEnemy;

    /**
     * Probes half the animation height below the centre. On a hit it takes the crossing nearest
     * position.y and places the boss 30% of the animation height above it, rounded up; for
     * example, a crossing at 500 with height 200 gives y 440. Returns true only when it snapped.
     */
    public final boolean snapToNearestGround() {
        CollisionPoly lastCollider = ViewGameplay.gameMap.findUnflaggedCollider(position.x, position.y + (animation.getHeight() * 0.5f));
        if (lastCollider == null) {
            return false;
        }
        float[] rawPoints = lastCollider.intersectVertical(position.x);

        int nearestIndex = 0;
        float minDiff = Math.abs(position.y - rawPoints[0]);
        for (int i = 0; i < rawPoints.length; i++) {
            float diff = Math.abs(position.y - rawPoints[i]);
            if (diff < minDiff) {
                minDiff = diff;
                nearestIndex = i;
            }
        }
        float targetY = (float) Math.ceil(rawPoints[nearestIndex] - animation.getHeight()*0.3f);
        position.y = targetY;

        return true;
    }

    /**
     * The carried Rocky follows the grab bone every frame. At the arena centre it is unfrozen and
     * let go, and OWL_DROP plays; that animation's completion calls startReset.
     */
    public final void updateDropRocky() {
        moveByVelocity();

        if (heldEnemy != null) {
            heldEnemy.position.x = grabBone.getWorldX();
            heldEnemy.position.y = grabBone.getWorldY();
        }

        if (hasReachedTarget()) {
            if(heldEnemy!=null) {
                heldEnemy.animation.spineSkeleton.setTimeScale(1f);
                heldEnemy = null;
            }
            animation.play(Constants.OWL_DROP, false, 1);
        }



    }

    /**
     * Speed is the distance divided by 300, so long flights take about 300 frames. For example,
     * 900 units gives speed 3, while 300 units gives 1, which is raised to the minimum of 2. After
     * STUNNED the speed is fixed at 6. The boss becomes spiky again and its rotation is cleared.
     */
    public final void startReset() {
        previousMode = currentMode;
        currentMode = Mode.RESET;
        animation.play(Constants.OWL_FLY, true, -1);
        targetPosition.x = savedPosition.x ;
        targetPosition.y = savedPosition.y ;
        velocity = Utility.normalizedDirectionBetween(position, targetPosition);
        movementSpeed = (Utility.pointDistance(position,targetPosition))/300f;
        if (previousMode == Mode.STUNNED){
            movementSpeed = 6;
        }
        if (movementSpeed<2) movementSpeed=2;
        isSpiky = true;
        attackCounter = 0;
        rotation =0;
        Debug.log("Enterd Reset");
    }

    /**
     * Keeps the bomb in the grip with a per-type scale. Each arrival adds 1 to attackCounter, plus
     * 1 more one time in five. The first arrival normally gives 1 and a leg to 5% from the left
     * edge; a count of 2 starts the drop run.
     */
    public final void updateBombHover() {
        moveByVelocity();
        heldProjectile.position.x = grabBone.getWorldX();
        heldProjectile.position.y = grabBone.getWorldY();
        if(bombSlot == 7){
            heldProjectile.position.y-=10;
            heldProjectile.animation.spineSkeleton.skeleton.getRootBone().setScale(1.9f);
        }else {
            heldProjectile.animation.spineSkeleton.skeleton.getRootBone().setScale(1.1f);

        }
        if (hasReachedTarget()) {
            attackCounter++;
            if(PlatformService.randomInt(5) == 0){
                Debug.log("RANDOM INCREASE");
                attackCounter++;
            }
            if (attackCounter < 2) {
                if(attackCounter%2 == 0){
                    targetPosition.x = (arenaMaxX-(arenaWidth*0.05f));
                } else {
                    targetPosition.x = (arenaMinX+(arenaWidth*0.05f));
                }
                velocity = Utility.normalizedDirectionBetween(position, targetPosition);
            } else {
                startBombDropMove();
            }

        }

    }

    /**
     * The bomb is released when the player is horizontally closer than movementSpeed squared; at
     * speed 6 that is 36 units. Otherwise the boss bounces between points 10% in from each edge
     * until the OWL_DROP completion resets it.
     */
    public final void updateHoldingProjectile() {
        moveByVelocity();
        if (heldProjectile!= null) {
            heldProjectile.position.x = grabBone.getWorldX();
            heldProjectile.position.y = grabBone.getWorldY();
        }
        if(Math.abs(ViewGameplay.player.position.x-position.x) < movementSpeed*movementSpeed && heldProjectile!= null){
            animation.play(Constants.OWL_DROP, true, 1);
            releaseHeldProjectile();
        } else {
            if (hasReachedTarget()) {
                attackCounter++;
                if (attackCounter % 2 == 0) {
                    targetPosition.x = (arenaMaxX-(arenaWidth*0.1f));
                } else {
                    targetPosition.x = (arenaMinX+(arenaWidth*0.1f));
                }
                velocity = Utility.normalizedDirectionBetween(position, targetPosition);


            }
        }
    }


    /**
     * Stops at the centre. The reset check comes first and returns, so no minion spawns on the
     * frame the CALL mode ends.
     */
    public final void updateResetWait() {
        moveByVelocity();
        if (hasReachedTarget()) {
            velocity.x = 0;
            velocity.y = 0;

        }
        if(resetTimer.tickAndCheckExpired()){
            startReset();
            Debug.log("Resetting");
            return;
        }
        if(spawnTimer.tickAndCheckExpired()){
            spawnMinion();
            spawnTimer.start();
        }

    }

    public final void updateDead() {

    }

    /**
     * On arrival the boss stops and becomes harmful again (startStompReset clears isEnemy). It
     * then takes the Rocky phase if one is pending, or draws the next attack from the bag.
     */
    public final void updateReset() {
        position.y += velocity.y * movementSpeed;
        position.x += movementSpeed * velocity.x;

        if (hasReachedTarget()) {
            velocity.y = 0;
            velocity.x = 0;
            isEnemy = true;
            if(phaseChangePending){
                startDropRocky();
            } else {
                Mode next = (Mode) modeQueue.next();

                dispatchAttack(next); // call the correct start method
            }
        } else if(velocity.x > 0){
            animation.play(Constants.OWL_FLY_RIGHT, false, -1);

        } else if(velocity.x < 0){
            animation.play(Constants.OWL_FLY_LEFT, false, -1);
        }

    }

    /**
     * Snapping to the nest removes any leftover offset from the step size. Only the four modes
     * below resume; any other previousMode leaves the boss parked at the nest.
     */
    public final void updateGoBackToNest() {


        position.y += velocity.y * movementSpeed;
        position.x += movementSpeed * velocity.x;

        playFlyAnimation();

        if (hasReachedTarget()) {
            velocity.x = 0;
            velocity.y = 0;

            // Snap to nest
            position.x = nestPosition.x;
            position.y = nestPosition.y;
            if(previousMode == Mode.BOMB_DROP_HOVER_MODE) {
                startBombDrop();
            } else if (previousMode == Mode.THROW_SINGLE_FRUIT) {
                startThrowSingle();
            } else if (previousMode == Mode.THROW_MULTIPLE_FRUIT) {
                startThrowMultiple();
            }else if (previousMode == Mode.DROP_ROCKY) {
                startDropRocky();
            }

        }
    }

    /**
     * Resets once position.y is less than savedPosition.y + 50.
     */
    public final void updateGustEnd() {
        moveByVelocity();
        if (savedPosition.y - position.y > -50) {
            startReset();
        }
    }

    /**
     * Zero horizontal velocity plays the right-facing animation.
     */
    public final void playFlyAnimation() {
        if(velocity.x < 0){
            animation.play(Constants.OWL_FLY_LEFT, false, -1);
        } else {
            animation.play(Constants.OWL_FLY_RIGHT, false, -1);
        }
    }

    /**
     * Spawns at a random side edge, offset from the arena bottom by 20% of the view height; for
     * example, a height of 720 gives an offset of 144. addChild ties the minion to the boss, and
     * the list entry lets reset and die reach it.
     */
    public final void spawnMinion() {
        int spawnX = (int) (PlatformService.randomInt(2) == 1 ? arenaMaxX : arenaMinX);
        Debug.log("minion Spawned at = " + spawnX);
        float spawnY = arenaBounds.getBottom() + (owlSpawnOffset*0.2f);

        EnemyVuldemon minion = new EnemyVuldemon(spawnX, spawnY, 5);
        ViewGameplay.gameMap.entities.add(minion);
        ViewGameplay.gameMap.gameObjects.add(minion);
        addChild(minion);
        minion.gameObject = minion;

        spawnedMinions.add(minion);

    }

    /**
     * Solves for the launch speed that carries the fruit from the head bone to the player at
     * launchAngle. The horizontal gap is reduced by the player's width. For example, dx 200, dy
     * 100 and 45 degrees give a denominator of 300, v2Square 33.3, and v about 8.16, so each
     * velocity component is about 5.77.
     */
    public final void throwArcProjectile() {


        // Spawn wind bomb
        float gustX = owlHeadBone.getWorldX();
        float gustY = owlHeadBone.getWorldY();
        int bombType = PlatformService.randomInt(3) + 1;

        FruitAndFallingBombs gst = new FruitAndFallingBombs(gustX, gustY, bombType);

        float targetX = ViewGameplay.player.position.x;
        float targetY = ViewGameplay.player.position.y;
        float dx =  Math.abs(targetX-gustX);
        dx-=ViewGameplay.player.collision.getWidth();
        float dy =  Math.abs(targetY-gustY);
        float denominator = dx *Utility.tanDeg(launchAngle) + dy;
        float v2Square = (float) (0.25 * dx * dx / denominator);
        float v = (float) (1.0f / Utility.cosDeg(launchAngle) * Math.sqrt(v2Square));

        // A negative y velocity launches upward, matching applyGravity, where positive y is down.
        gst.velocity.y =  -v*Utility.sinDeg(launchAngle);
        gst.targetVelocityX = v * Utility.cosDeg(launchAngle);
        // Horizontal speed is mirrored when the player is to the left of the throw point.
        if(gustX > ViewGameplay.player.position.x){
            gst.targetVelocityX *=-1;
        }
        gst.playExplodeAnimation();

        ViewGameplay.gameMap.entities.add(gst);
        ViewGameplay.gameMap.gameObjects.add(gst);



    }

    /**
     * Called from the throw animation's event. throwSpeedScale is used directly as the launch
     * speed and then grows by 5 or 6, so one volley throws at 1, then about 6.5, then about 12.
     * startThrowMultiple resets it to 1.
     */
    public final void throwGustProjectile() {
        // Spawn wind bomb
        float gustX =  owlHeadBone.getWorldX();
        float gustY =  owlHeadBone.getWorldY();

        SoundManager.playSound(Constants.SOUND_THROW);

        int bombType = PlatformService.randomInt(3) + 1;

        FruitAndFallingBombs gst = new FruitAndFallingBombs(gustX, gustY, bombType);

        // Apply throw velocity

        gst.velocity.y =  -throwSpeedScale *Utility.sinDeg(launchAngle);
        gst.targetVelocityX = throwSpeedScale * Utility.cosDeg(launchAngle);
        throwSpeedScale = throwSpeedScale+(PlatformService.randomInt(2) + 5);

        if(gustX > ViewGameplay.player.position.x){
            gst.targetVelocityX *=-1;
        }
        gst.playExplodeAnimation();

        ViewGameplay.gameMap.entities.add(gst);
        ViewGameplay.gameMap.gameObjects.add(gst);

        gst.damage = 2;
    }

    /**
     * Each frame velocity.x gains 0.5 times facing times movementSpeed, while the speed grows by
     * 0.009 up to 0.8; from 0.2 that cap takes about 67 frames. This bends the outward swoop back
     * the other way.
     */
    public final void updateGustFlight() {
        moveByVelocity();

        velocity.x += 0.5f * facing * movementSpeed;
        movementSpeed += 0.009f;

        if(movementSpeed >= 0.8f){
            movementSpeed = 0.8f;
        }


        // Once past the update area on the facing side, the boss is placed 400 above savedPosition
        // and 400 toward the facing side, then starts the return.
        if((((facing > 0) && position.x > LevelMap.updateRect.getRight()) || ((facing < 0) && position.x < LevelMap.updateRect.getLeft()))){

            position.y =  savedPosition.y-400 ;
            position.x = savedPosition.x + (facing*400) ;
            startReset();
        }




        // The boss tilts 0.6 per frame only while moving in the facing direction.
        if(velocity.x > 0){
            animation.play(Constants.OWL_FLY_RIGHT, false, -1);
            if(facing >= 0) {
                rotation -= 0.6f;
            }
        } else if(velocity.x < 0){
            animation.play(Constants.OWL_FLY_LEFT, false, -1);
            if(facing <= 0){
                rotation += 0.6f;
            }
        }


    }

    /**
     * Moves on to the hover either on reaching the target or when within 30 units of the player
     * horizontally.
     */
    public final void updateStompStart() {
        moveByVelocity();
        if(hasReachedTarget() || (Math.abs(ViewGameplay.player.position.x - position.x))<30) {
            startStompHover();
        }
    }
    /**
     * The hover approaches the player's x at speed 0.5. When OWL_STOMP_HOVER completes,
     * animationStateComplete also calls startStomp.
     */
    public final void updateStompHover() {
        moveByVelocity();
        if ( (Math.abs(ViewGameplay.player.position.x - position.x))< movementSpeed*movementSpeed) {
            movementSpeed = 0;
            if (attackTimer.tickAndCheckExpired()){
                startStomp();
            }
        }
    }

    /**
     * Speed grows by 0.2 per frame from 25. hasReachedTarget uses that speed as its radius, so the
     * arrival window widens as the boss flies; on arrival, attackTimer sets the pause before the
     * next stomp.
     */
    public final void updateStompReset() {
        movementSpeed += 0.2f;
        if(hasReachedTarget()) {
            if (attackTimer.tickAndCheckExpired()){
                startStomp();
            }
        } else {
            moveByVelocity();
        }
    }
    /**
     * Drops straight down, since startStomp sets velocity to (0, 1), speeding up by 0.2 per frame.
     * The ground snap is tried before each step, and the landing animation's completion chooses
     * the next stomp, a reset or a stun.
     */
    public final void updateStompAttack() {
        movementSpeed += 0.2f;
        if(snapToNearestGround()){
            SoundManager.playSound(Constants.SOUND_OWL_STOMP);
            velocity.x = 0;
            velocity.y = 0;
            animation.play(Constants.OWL_STOMP_LAND, false, 1);
        } else {
            moveByVelocity();
        }
    }

    /**
     * Reached when a throw animation completes. The boss flies to a point 5% in from a random
     * side, speeding up by 0.05 per frame, then waits for attackTimer before swooping.
     */
    public final void startGustStart() {
        previousMode = currentMode;
        currentMode = Mode.GUST_ATTACK_START;
        float targetX = PlatformService.randomInt(2) == 0 ? arenaMinX+ arenaWidth*0.05f : arenaMaxX - arenaWidth*0.05f;
        targetPosition.x = targetX;
        targetPosition.y = position.y;
        animation.play(Constants.OWL_FLY, false, -1);
        velocity = Utility.normalizedDirectionBetween(position, targetPosition);
        movementSpeed = 2;
        attackTimer = new FrameTimer(0.5f);
        attackTimer.start();
    }
    /**
     * Aims 150 units from the arena bottom, directly at the player's current x.
     */
    public final void startStompStart() {
        previousMode = currentMode;
        currentMode = Mode.STOMP_ATTACK_START;
        targetPosition.y = arenaBounds.getBottom() + 150;
        targetPosition.x = ViewGameplay.player.position.x ;
        velocity = Utility.normalizedDirectionBetween(position, targetPosition);
        animation.play(Constants.OWL_FLY, true, -1);
        movementSpeed = 5;
        stompCount = 0;

    }
    public final void startStompHover() {
        previousMode = currentMode;
        currentMode = Mode.STOMP_ATTACK_HOVER;
        targetPosition.x = ViewGameplay.player.position.x ;
        targetPosition.y = position.y;
        velocity = Utility.normalizedDirectionBetween(position, targetPosition);
        attackCounter = 0;
        animation.play(Constants.OWL_STOMP_HOVER, true ,1);
        stompCount = 0;
        movementSpeed = 0.5f;
        attackTimer = new FrameTimer(500/1000f);
        attackTimer.start();

    }

    /**
     * A straight dive at speed 25 that is harmful and spiky and deals damage 2.
     */
    public final void startStomp() {
        previousMode = currentMode;
        currentMode = Mode.STOMP_ATTACK;
        movementSpeed = 25;
        velocity.x=0;
        velocity.y = 1;

        animation.play(Constants.OWL_STOMP_FALL, true, -1);
        isSpiky = true;
        isEnemy = true;
        damage = 2;
    }

    /**
     * While flying back, both isSpiky and isEnemy are false, so contact neither hurts the player
     * nor counts as a hazard; updateReset or startStomp turns them back on.
     */
    public final void startStompReset() {
        previousMode = currentMode;
        currentMode = Mode.STOMP_ATTACK_RESET;
        movementSpeed = 25;
        targetPosition.x = ViewGameplay.player.position.x;
        targetPosition.y = arenaBounds.getBottom()+50;
        velocity = Utility.normalizedDirectionBetween(position, targetPosition);
        animation.play(Constants.OWL_FLY, false, -1);
        isSpiky = false;
        isEnemy = false;
        attackTimer = new FrameTimer(300/1000f);
        attackTimer.start();
    }

    /**
     * Resets the angle and the speed scale before the single-throw animation.
     */
    public final void startThrowSingle() {
        if (currentMode == Mode.GO_BACK_TO_NEST){
            previousMode=currentMode;
            currentMode = Mode.THROW_SINGLE_FRUIT;
            launchAngle = 50f;
            throwSpeedScale = 1f;
            animation.play(Constants.OWL_THROW_SINGLE, false, 1);
        } else {
            currentMode = Mode.THROW_SINGLE_FRUIT;
            returnToNest();
        }

    }

    /**
     * Speed comes from the boss's height h above groundY: v = sqrt(h * 0.5 / sin(2 * 84 deg)). For
     * example, h 400 gives v about 31. The horizontal part is v * sin 84, about 30.8, pointed back
     * toward savedPosition, and the vertical part is v * cos 84, about 3.2. A movementSpeed of 0.2
     * scales both.
     */
    public final void startGustAttack() {
        previousMode = currentMode;
        currentMode = Mode.GUST_ATTACK;
        findGroundBelow();
        float h = 0 +Math.abs(groundY-position.y);
        launchAngle = 84;
        float v = (float) Math.sqrt(h * 0.5f / Math.sin(Math.toRadians(2*launchAngle)));
        targetPosition.x = ViewGameplay.player.position.x;
        targetPosition.y = -ViewGameplay.player.position.y;
        velocity.x = (position.x-savedPosition.x)>0 ? -1*(float) (v*Math.sin(Math.toRadians(launchAngle))):(float) (v*Math.sin(Math.toRadians(launchAngle))) ;
        velocity.y = (float) (v*Math.cos(Math.toRadians(launchAngle)));
        movementSpeed = 0.2f;
        // facing is opposite to the first horizontal motion, so updateGustFlight's push reverses
        // the swoop.
        facing = -Math.signum(velocity.x);
        playFlyAnimation();
        dropProgress = 0;
        damage = 1;

    }

    public final void updateGustStart() {
        moveByVelocity();
        movementSpeed +=0.05f;
        if(hasReachedTarget() ) {
            movementSpeed = 0;
            if (attackTimer.tickAndCheckExpired()){
                startGustAttack();
            }
        }
    }

    /**
     * Angle picked from 50 to 55 degrees. Each fruit is thrown by animationEvent while
     * OWL_THROW_MULTIPLE plays.
     */
    public final void startThrowMultiple() {
        if (currentMode == Mode.GO_BACK_TO_NEST){
            previousMode=currentMode;
            currentMode = Mode.THROW_MULTIPLE_FRUIT;
            launchAngle = PlatformService.randomInt(6) + 50;
            throwSpeedScale = 1f;
            animation.play(Constants.OWL_THROW_MULTIPLE, false, 2);
            attackCounter = 0;
        } else {
            currentMode = Mode.THROW_MULTIPLE_FRUIT;
            returnToNest();
        }

    }

    /**
     * Flies at speed 6 to a random side edge at savedPosition height, where updateSpikeDrop's
     * passes begin.
     */
    public final void startSpikeDropStart() {
        previousMode = currentMode;
        currentMode = Mode.SPIKE_DROP_START;
        targetPosition.x = PlatformService.randomInt(2) == 1 ? arenaMaxX : arenaMinX;
        targetPosition.y = savedPosition.y ;
        velocity = Utility.normalizedDirectionBetween(position, targetPosition);
        movementSpeed = 6;
    }

    /**
     * Heads for the edge opposite the side of savedPosition the boss is on. The drop interval is
     * 0.75 * arenaWidth / (speed * 3 * 60); for example, a width of 1280 at speed 10 gives 960 /
     * 1800, about 0.53.
     */
    public final void startSpikeDrop() {
        previousMode = currentMode;
        currentMode = Mode.SPIKE_DROP;
        if(position.x > savedPosition.x){
            targetPosition.x = arenaMinX ;
        } else{
            targetPosition.x = arenaMaxX ;
        }
        movementSpeed = 10;
        targetPosition.y = savedPosition.y ;
        velocity = Utility.normalizedDirectionBetween(position, targetPosition);
        float time = ((arenaWidth*0.75f)/(movementSpeed*3f*60));
        spikeTimer = new FrameTimer(time);
        Debug.log(" timer  "+ (1600f / movementSpeed / 60f / 3f / 2f));
        spikeTimer.start();
        spikeCount = 0;
        attackCounter = 0;
    }


    public final void updateSpikeDropStart() {

        moveByVelocity();
        playFlyAnimation();
        if(hasReachedTarget()){
            startSpikeDrop();
        }


    }

    public final void updateSpikeDrop() {

        moveByVelocity();
        // Height follows a sine wave around savedPosition.y with an amplitude of 10% of the view
        // height. Advancing 2 degrees a frame gives one full wave every 180 frames.
        position.y = savedPosition.y + (owlSpawnOffset* 0.1f)* Utility.sinDeg(launchAngle) ;
        launchAngle+=2;
        playFlyAnimation();
        // On passing an edge, the pass is counted and the drop state and timer are reset. The
        // second crossing ends the attack.
        if (arenaMaxX < position.x || arenaMinX > position.x) {

            // fruitCount, from 4 to 7, is passed as the FruitAndFallingBombs type for this pass's drops.
            fruitCount = PlatformService.randomInt(4) + 4;
            attackCounter++;
            spikeCount = 0;
            spikeTimer.start();


            // Invert direction
            if(position.x > savedPosition.x){
                targetPosition.x = arenaMinX ;
            } else{
                targetPosition.x = arenaMaxX ;
            }

            velocity = Utility.normalizedDirectionBetween(position, targetPosition);
            if (attackCounter > 1) {
                startReset();
                return;
            }

        }

        // Short-circuit evaluation means spikeCount rises only when the timer expires, so at most
        // three drops fall per pass, each marked as falling and dealing 2 damage.
        if(spikeTimer.tickAndCheckExpired() && ++spikeCount <= 3){
            float gustX = grabBone.getWorldX();
            float gustY = grabBone.getWorldY();


            FruitAndFallingBombs gst = new FruitAndFallingBombs(gustX, gustY, fruitCount);

            ViewGameplay.gameMap.entities.add(gst);
            ViewGameplay.gameMap.gameObjects.add(gst);
            gst.isFalling = true;
            spikeTimer.start();

            gst.damage=2;
        }

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, offset);
        animation.spineSkeleton.skeleton.setColor(tintColor);
        collision.draw(polygonSpriteBatch, offset);
        hitEffect.applyTo(animation.spineSkeleton);
    }

    @Override
    public void paintOnGUI(PolygonSpriteBatch polygonSpriteBatch) {
        super.paintOnGUI(polygonSpriteBatch);
    }

    /**
     * Squared distances avoid a square root. The arrival radius equals movementSpeed, so a full
     * step cannot jump past the target unnoticed; for example, speed 6 means within 6 units (36
     * squared). At speed 0 it never returns true.
     */
    public final boolean hasReachedTarget() {
        return Utility.pointDistanceSquared(position, targetPosition) <
                (movementSpeed * movementSpeed);
    }

    // ── Initialisation ─────────────────────────────────────────────────────────

    public final void initState() {
        keepAlive = true;

        position = new Point(savedPosition.x, savedPosition.y-20);
        targetPosition = new Point(savedPosition.x, savedPosition.y);
        velocity = new Point(0, 0);
        maxHP = HP = Constants.BOSS_OWL_HP ;
        if(LevelInfo.sequenceActive) {
            maxHP = HP = Constants.BOSS_OWL_HP + (LevelInfo.sequenceCount / 6) * 20;
        }
        damage = 1;
        isAlive = true;
        isEnemy = true;
        isSpiky = true;

        animation = new SkeletonAnimation(this, new  SpineSkeleton(this, BitmapCacher.owlAtlas, BitmapCacher.owlSkeleton));
        animation.play(Constants.OWL_FLY, true, -1);
        startReset();
        animation.update();
        animation.update();
        scaleBone = animation.spineSkeleton.skeleton.findBone("root");
        shrinkPercentX = 10;
        shrinkPercentY = 10;
        collision = new SpineCollider(animation.spineSkeleton.skeleton);

        collision.updateBounds();

        hitEffect = new ColorTinter();
        // The nest point is copied into its own Point, which _deallocateClass later unlocks.
        nestPosition = new Point(((GameObject)LevelMap.namedObjects.getValue("EmptyObjectNest")).position);

        owlHeadBone = animation.spineSkeleton.skeleton.findBone("bone6");
        grabBone = animation.spineSkeleton.skeleton.findBone("grab");
        previousMode = Mode.RESET;
        BitmapCacher.loadBombs();
        BitmapCacher.loadVulDemon();
        BitmapCacher.loadRocky();
        SoundManager.loadOwlSounds();
        babyTimer = new FrameTimer(3f);
        // Both thresholds come from the final maxHP, so the sequence-mode HP bonus moves them too.
        rockyDropThreshold = maxHP*0.7f;
        phaseThreshold = maxHP*0.5f;
        spawnedFlyers = new ArrayList();
        spawnedMinions = new ArrayList();
    }

    // ── Cleanup ────────────────────────────────────────────────────────────────

    @Override
    public void _deallocateClass() {
        // Each tracked Rocky and minion is torn down before its list is cleared, then held
        // objects, timers and points, and super runs last.
        if (disposed) return;
        disposed = true;
        if (spawnedFlyers != null){
            for(int i = 0; i < spawnedFlyers.size(); i++) {
                if (spawnedFlyers.get(i) != null) {
                    ((EnemyRocky) spawnedFlyers.get(i))._deallocateClass();
                }
            }
            spawnedFlyers.clear();
        }
        spawnedFlyers = null;
        if (spawnedMinions != null){
            for(int i = 0; i < spawnedMinions.size(); i++) {
                if (spawnedMinions.get(i) != null) {
                    ((EnemyVuldemon) spawnedMinions.get(i))._deallocateClass();
                }
            }
            spawnedMinions.clear();
        }
        spawnedMinions = null;


        currentMode = null;
        previousMode=null;
        if(hitEffect!=null) hitEffect.deallocate();
        hitEffect = null;

        if(nestPosition != null) nestPosition.unlock();
        nestPosition = null;

        if(targetPosition != null) targetPosition.unlock();
        targetPosition = null;

        owlHeadBone = null;
        grabBone = null;


        if(heldProjectile != null) heldProjectile._deallocateClass();
        heldProjectile = null;

        if(heldEnemy != null) heldEnemy._deallocateClass();
        heldEnemy = null;


        if(resetTimer != null) resetTimer.dispose();
        resetTimer = null;

        if(hurtTimer != null) hurtTimer.dispose();
        hurtTimer = null;

        if(arenaBounds !=null) arenaBounds.unlock();
        arenaBounds = null;

        if(screenRect !=null) screenRect.unlock();
        screenRect = null;
        if(attackTimer != null) attackTimer.dispose();
        attackTimer = null;
        if(spawnTimer != null) spawnTimer.dispose();
        spawnTimer = null;
        if(spikeTimer != null) spikeTimer.dispose();
        spikeTimer = null;
        if(babyTimer != null) babyTimer.dispose();
        babyTimer = null;
        super._deallocateClass();
        disposed = false;
    }

    @Override
    public boolean isInsideRect(Rect rect) {
        // With forceInsideRect set on every update, this returns true regardless of the rectangle.
        return super.isInsideRect(rect) || forceInsideRect;
    }

    //     ── Animation events ───────────────────────────────────────────────────────

    @Override
    public void animationEvent(int eventID, float alpha, String source) {

        // Event 33 throws one fruit only during the multiple-throw animation; other events play
        // sounds, matched by event ID and current animation.
        if(eventID == 33 && animation.animationId == Constants.OWL_THROW_MULTIPLE){
            throwGustProjectile();
            attackCounter++;
        } else if(eventID == 10){
            SoundManager.playSound(Constants.SOUND_OWL_JUMP);
        } else if (animation.animationId == Constants.OWL_CALL && eventID == 1) {
            SoundManager.playSound(Constants.SOUND_VUL_LAUGH);
        }
        if(animation.animationId == Constants.OWL_DIE){
            if(eventID == 1){
                SoundManager.playSound(Constants.SOUND_OWL_BREAK);
            } else if (eventID == 55){
                SoundManager.playSound(Constants.SOUND_OWL_BACK_HIT);

            }
        }
        if(animation.animationId == Constants.OWL_RECOVER){
            if(eventID == 1){
                SoundManager.playSound(Constants.SOUND_OWL_BREAK_BACK);
            }
        }

        }

    // ── Animation completion ───────────────────────────────────────────────────

    @Override
    public void animationStateComplete(int completedAnimState) {
        // When one-shot animations finish, this chains the boss into its next mode. The three
        // landings run 1 and 2 to another stomp and 3 to stun, unless the player was hit, which
        // resets.
        if(completedAnimState == Constants.OWL_STOMP_LAND){
            stompCount++;
            if(stompHitPlayer){
                stompHitPlayer = false;
                startReset();
            } else  if(stompCount<3){

                startStompReset();
            } else {
                stun();
            }
        } else if(completedAnimState == Constants.OWL_THROW_SINGLE){
            startGustStart();
        } else if(completedAnimState == Constants.OWL_STOMP_HOVER) {
            startStomp();
        }  else if(completedAnimState == Constants.OWL_DROP) {
            startReset();
        }  else if(completedAnimState == Constants.OWL_RECOVER || completedAnimState == Constants.OWL_STUNNED_HIT) {
            if(currentMode == Mode.DEAD){
                animation.play(Constants.OWL_STUNNED_IDLE, false, -1);
            } else {
                isEnemy = true;
                startReset();
            }

        }   else if(completedAnimState == Constants.OWL_HURT_LEFT || completedAnimState == Constants.OWL_HURT_RIGHT) {
            velocity.y =1;
            movementSpeed = 5;
            animation.play(Constants.OWL_HURT_FALL, false, -1);
        } else {
            if(completedAnimState == Constants.OWL_THROW_MULTIPLE){
                startGustStart();
            }
            if(completedAnimState == Constants.OWL_STUN){
                animation.play(Constants.OWL_STUNNED_IDLE, true, -1);
            }
            if(completedAnimState == Constants.OWL_CALL){
                animation.play(Constants.OWL_FLY, true, -1);
            }

            if(completedAnimState == Constants.OWL_DIE){
                resetToBaby();
            }
        }

    }



    /**
     * Entered when the death animation completes. Damage 0 makes contact harmless, and babyTimer
     * times the defeat report in updateBaby.
     */
    private void resetToBaby() {
        rotation = 0;
        currentMode = Mode.BABY;
        animation.play(Constants.OWL_BABY, false, -1);

        babyTimer.start();
        damage = 0;
    }

    /**
     * Stops the stun sound and the music, plays the death animation, and passes damage to every
     * tracked Rocky and minion. The notify call runs only outside sequence mode.
     */
    private void die() {

        previousMode = currentMode;
        currentMode = Mode.DEAD;
        isAlive = false;
        SoundManager.stopSound(Constants.SOUND_OWL_STUNNED);
        MusicManager.stopAndClearMusic();
        animation.play(Constants.OWL_DIE, false, 1);
        // Every spawnedFlyers entry is cast to EnemyRocky and every spawnedMinions entry to
        // EnemyVuldemon.
        for(int i = 0; i < spawnedFlyers.size(); i++) {
                ((EnemyRocky) spawnedFlyers.get(i)).takeDamageFromJumpOver(Integer.MIN_VALUE);
        }
        for(int i = 0; i < spawnedMinions.size(); i++) {
                ((EnemyVuldemon) spawnedMinions.get(i)).takeDamageFromJumpOver(555);
        }
        if(!LevelInfo.sequenceActive) {
            Game.onAdNotified("YOUR_ACHIEVEMENT_ID");
        }
        damage = 0;

    }
    /**
     * Setting isFalling hands the bomb its fall; clearing the reference stops the hover and drop
     * handlers from pinning it to the grab bone.
     */
    public final void releaseHeldProjectile() {
        if (heldProjectile != null) {

                heldProjectile.isFalling = true;

            heldProjectile = null;
        }
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        // Counts only while stunned, where stun() has cleared isSpiky. The damage argument is then
        // replaced by 6, so HP 20 becomes 14 whatever the caller passed.
        if(!isSpiky && currentMode==Mode.STUNNED) {
            SoundManager.stopSound(Constants.SOUND_OWL_STUNNED);
            if(currentMode == Mode.STUNNED){
                damage=6;
            }
            Debug.log("Take DAmage JumpOver "+damage);

            SoundManager.playSound(Constants.SOUND_OWL_BREAK_BACK);
            animation.play(Constants.OWL_STUNNED_HIT, true, 1);
            HP -= damage;
            if (HP < 0) HP = 0;
            checkPhaseChange();

            rebuildModeQueue();
            checkDeath();
            hitEffect.flashHit();
        }

    }

    /**
     * A one-time swap to a 13-entry bag with four CALL entries, three bomb drops and two spike
     * drops, giving the second phase a heavier mix.
     */
    public final void rebuildModeQueue() {
        if (HP < phaseThreshold) {
            phaseThreshold = 0;
            modeQueue = new ShuffleBag(new Mode[]{
                    Mode.THROW_MULTIPLE_FRUIT,
                    Mode.THROW_MULTIPLE_FRUIT,
                    Mode.BOMB_DROP_HOVER_MODE,
                    Mode.BOMB_DROP_HOVER_MODE,
                    Mode.BOMB_DROP_HOVER_MODE,
                    Mode.STOMP_ATTACK_START,
                    Mode.STOMP_ATTACK_START,
                    Mode.CALL,
                    Mode.CALL,
                    Mode.CALL,
                    Mode.CALL,
                    Mode.SPIKE_DROP_START,
                    Mode.SPIKE_DROP_START
            });
        }
    }

    public void checkDeath() {
        if (HP < 1) {
            die();
        }
    }

    @Override
    public void reset(){
        for(int i = 0; i < spawnedMinions.size(); i++) {
                ((EnemyVuldemon) spawnedMinions.get(i)).remove = true;
                ((EnemyVuldemon) spawnedMinions.get(i)).isAlive=false;
        }

        spawnedMinions.clear();
        for(int i = 0; i < spawnedFlyers.size(); i++) {
                ((EnemyRocky) spawnedFlyers.get(i)).remove = true;
                ((EnemyRocky) spawnedFlyers.get(i)).isAlive=false;
        }

        spawnedFlyers.clear();
        super.reset();
        initState();
    }

    /**
     * Clearing isSpiky opens the window in which jump damage counts; hurtTimer decides when
     * recovery starts.
     */
    private void stun() {
        SoundManager.playSound(Constants.SOUND_OWL_STUNNED);
        previousMode = currentMode;
        currentMode = Mode.STUNNED;
        movementSpeed = 10;
        hurtTimer.start();
        animation.play(Constants.OWL_STUN, true, 1);
        isSpiky = false;
    }

    @Override
    public void onHurtingPlayer() {
        super.onHurtingPlayer();
        // Covers all four stomp modes, so a hit at any stage ends the stomp chain at the next
        // landing.
        if(currentMode == Mode.STOMP_ATTACK || currentMode == Mode.STOMP_ATTACK_START || currentMode == Mode.STOMP_ATTACK_HOVER || currentMode == Mode.STOMP_ATTACK_RESET) {
            stompHitPlayer = true;
        }
    }

    @Override
    public void onSpecialAnim(int animEvent) {
        // Trace for event 8 at HP 30: hurt() and the 8 points bring HP to 22. The mode is now
        // HURT, so the general hit below takes 1 more, leaving 21. Event 0 in STUNNED at HP 30
        // takes 2 and leaves 28.
        if (animEvent == 8) {
            hurt();
            HP -= animEvent;
            if (HP < 0) HP = 0;

            checkPhaseChange();

            rebuildModeQueue();
        }
        if (HP >= 1) {
            HP -= (currentMode == Mode.STUNNED ? 2 : 1);
            if (HP < 0) HP = 0;
            checkPhaseChange();
            rebuildModeQueue();

        }
        checkDeath();
        hitEffect.flashHit();
    }

    /**
     * Switches to HURT and lets go of any held bomb. The boss loses its spikes, stays motionless,
     * and faces away from the player's side until the hurt animation completes.
     */
    private void hurt() {
        VFX.playCongratulatoryVFX(this, 0, 0, 1);
        previousMode = currentMode;
        currentMode = Mode.HURT;
        movementSpeed = 1;
        hurtTimer.start();
        velocity.y = 1;


        if (ViewGameplay.player.position.x > position.x) {
            animation.play(Constants.OWL_HURT_LEFT, true, 1);
            velocity.x=-3;
        } else {
            velocity.x = 3;
            animation.play(Constants.OWL_HURT_RIGHT, true, 1);
        }
        velocity.x=0;
        isSpiky = false;
        velocity.y = 0;
        releaseHeldProjectile();
        rotation = 0;

        SoundManager.playSound(Constants.SOUND_OWL_BREAK);
    }
}
