/*
 * A boss that picks one attack at a time (slap, rise, dance, rotator sweep or spike-ball throw),
 * scales its HP in sequence mode, and spawns minions and bouncing spiked balls from skeleton
 * bones. chooseAttack picks the mode and setMode starts it. The matching update method then moves
 * the boss and ends the attack: updateAttackRootator for the sweep, updateRotatingAttack for the
 * throw walk. Fruit hooks inherited from BossUraka are overridden to do nothing or only log. Death
 * plays a recover animation and starts babyTimer, whose expiry updateDie turns into the defeat
 * sound and a player callback.
 */
package com.taltavik.newgameproject.enemies;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EnemySpawner;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ShuffleBag;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ViewGameplay;

import com.taltavik.debug.Debug;
import com.taltavik.platform.DictionaryKeyValue;

public class DarkOneBoss extends BossUraka {

    /**
     * X the throw walk heads for, set in throwSpikeBall and read by updateRotatingAttack.
     */
    public float chargeLimitX;
    public boolean isDeallocatingDarkOneBoss = false;
    /**
     * Holds the values 0..6, which chooseAttack maps to attack modes.
     */
    public ShuffleBag attackSequence;
    /**
     * Target X of the current sweep leg; updateTurnPoint moves it to the other side each time the
     * boss gets within 4 of it.
     */
    public float turnPointX;
    /**
     * Number of sweep turns reached so far; onRootatorEnd resets it to zero.
     */
    public int turnCount;

    public DarkOneBoss(float x, float y, DictionaryKeyValue attributes) {
        super(x, y, attributes);
        ID = 3500;
        attackSequence = new ShuffleBag(new Integer[]{0, 1, 2, 3, 4, 5, 6});
        maxHP = Constants.BOSS_DARK_ONE_HP;
        HP = maxHP;
        if (LevelInfo.sequenceActive) {
            // Adds 20 HP for every 6 sequence steps, e.g. sequenceCount 12 gives 12 / 6 * 20 = 40
            // extra HP.
            maxHP = (Constants.BOSS_DARK_ONE_HP + (LevelInfo.sequenceCount / 6) * 20);
            HP = maxHP;
        }
        // Uses the base HP constant, not the scaled maxHP, so the first threshold is the same in
        // and out of sequence mode.
        nextFruitThreshold = Constants.BOSS_DARK_ONE_HP - HP_STEP;
    }


    public void throwSpikeBall() {
        mode = Mode.ATTACK_THROW_SPIKE_BALL;
        animation.play(Constants.DARK_ONE_TO_IDLE, true, 3);
        // The walk target is 400 to the right of the camera offset, and the boss turns to face it.
        chargeLimitX = 400 + ViewGameplay.gameMap.cameraOffset.x;
        if (chargeLimitX > position.x) {
            facingDirection = 1;
        } else {
            facingDirection = -1;
        }
        // The looping DARK_ONE_WALK replaces DARK_ONE_TO_IDLE at once. updateRotatingAttack only swaps back to DARK_ONE_TO_IDLE while DARK_ONE_WALK
        // is still playing.
        animation.play(Constants.DARK_ONE_WALK,
                true,
                -1
        );
        SoundManager.playSound(
                Constants.SOUND_DARK_ONE_ROTATOR);

        // updateRotatingAttack moves by this amount times facingDirection on each call, and stops
        // once within 2 of chargeLimitX.
        velocity.x = 2;
    }

    /**
     * Picks the next turn point on the other side of the camera view.
     */
    public final void updateTurnPoint() {
        // With cameraOffset.x 1000 and x 1500, x is past 1400, so the next point is 1160 and
        // direction is -1; at x 1300 it would be 1640 and 1.
        if (position.x > 400 + ViewGameplay.gameMap.cameraOffset.x) {
            turnPointX = 160 + ViewGameplay.gameMap.cameraOffset.x;
            direction = -1;
        } else {
            turnPointX = 640 + ViewGameplay.gameMap.cameraOffset.x;
            direction = 1;
        }
    }




    public final void spawnFruit() {
        // Spawns an EnemyBouncingSpikedBall, not a fruit, at the "fruit5" bone's world position
        // offset by the boss position. It is triggered by animation event 11.
        Bone bone = animation.spineSkeleton.skeleton.findBone("fruit5");
        // When the player is to the right, the ball starts half the animation width further right
        // and faces right; otherwise it faces left.
        if (ViewGameplay.player.position.x > position.x) {
            EnemyBouncingSpikedBall spikyBall = new EnemyBouncingSpikedBall(position.x + bone.getWorldX() + (animation.getWidth() / 2), position.y + bone.getWorldY());
            ViewGameplay.gameMap.entities.add(spikyBall);
            spikyBall.gameObject = spikyBall;
            spikyBall.facingDirection = 1;
        } else {
            EnemyBouncingSpikedBall spikyBall = new EnemyBouncingSpikedBall(position.x + bone.getWorldX(), position.y + bone.getWorldY());
            ViewGameplay.gameMap.entities.add(spikyBall);
            spikyBall.gameObject = spikyBall;
            spikyBall.facingDirection = -1;
        }
    }

    @Override
    public void setMode(Mode mode) {
        // ROTATING_ATTACK shares the rotator setup. A mode with no case here leaves the current
        // mode unchanged.
        switch (mode) {
            case ATTACK_RISE -> setAttackRise();
            case ATTACK_ROOTATOR -> setAttackRootator();
            case ATTACK_SLAP -> setAttackSlap();
            case ATTACK_DANCE -> setAttackDance();
            case ATTACK_WALK -> setAttackWalk();
            case ATTACK_THROW_SPIKE_BALL -> throwSpikeBall();
            case ROTATING_ATTACK -> setAttackRootator();

        }
    }

    @Override
    public void die() {
        super.die();
        animation.play(
                Constants.DARK_ONE_RECOVER,
                true,
                1
        );
        // updateDie waits for this timer before playing the defeat sound.
        babyTimer.start();
    }

    @Override
    public void setAttackRootator() {
        mode = Mode.ATTACK_ROOTATOR;
        animation.play(Constants.DARK_ONE_ROTATE_START,
                false,
                1
        );
        velocity.x = 4;

        // The slap timer runs during the sweep only while HP is not low.
        if (!isLowHp) {
            slapTimer.start();
        }
        updateTurnPoint();
    }


    @Override
    public void chooseAttack() {
        Mode mode = Mode.IDLE;
        // A slap comes first whenever the player is within 250, unless the last attack was a slap,
        // so slaps never come twice in a row.
        if (distanceToPlayer() < 250) {
            if (previousMode != Mode.ATTACK_SLAP) {
                mode = Mode.ATTACK_SLAP;
                setMode(mode);
                return;
            }
        }

        if (isLowHp) {
            // At low HP, two of the seven values map to rise and one to dance. Otherwise this is
            // reversed, and rotator and throw keep two values each in both cases.
            int attackMode = (Integer) attackSequence.next();
            switch (attackMode) {
                case 0, 1 -> mode = Mode.ATTACK_RISE;
                case 2 -> mode = Mode.ATTACK_DANCE;
                case 3, 4 -> mode = Mode.ATTACK_ROOTATOR;
                case 5, 6 -> mode = Mode.ATTACK_THROW_SPIKE_BALL;
            }
        } else {
            int attackMode = (Integer) attackSequence.next();
            switch (attackMode) {
                case 0 -> mode = Mode.ATTACK_RISE;
                case 1, 2 -> mode = Mode.ATTACK_DANCE;
                case 3, 4 -> mode = Mode.ATTACK_ROOTATOR;
                case 5, 6 -> mode = Mode.ATTACK_THROW_SPIKE_BALL;
            }
        }
        setMode(mode);
    }


    @Override
    public void updateAttackRootator() {
        // The 4-unit window matches the sweep speed of 4 set in setAttackRootator.
        if (Math.abs(position.x - turnPointX) < 4) {
            updateTurnPoint();
            turnCount++;
            // The sweep ends on the fourth turn, when turnCount goes from 3 to 4.
            if (turnCount > 3) {
                onRootatorEnd();
            }
        }

        // The boss stays in place while DARK_ONE_ROTATE_START or any other animation plays, and
        // only moves during DARK_ONE_WALK.
        if (animation.animationId == Constants.DARK_ONE_WALK) {
            moveForward();
        }
    }

    @Override
    public void onRootatorEnd() {
        super.onRootatorEnd();
        // Resetting here makes the next sweep count its turns from zero.
        turnCount = 0;
        SoundManager.stopSound(Constants.SOUND_DARK_ONE_ROTATOR);
    }

    @Override
    public void configureAnimationEvents() {
        super.configureAnimationEvents();
        // Blend times between idle, rotate start and walk, so the sweep and throw animations
        // switch without a hard cut.
        animation.spineSkeleton.mix(Constants.DARK_ONE_IDLE, Constants.DARK_ONE_ROTATE_START, 0.0088f);
        animation.spineSkeleton.mix(Constants.DARK_ONE_ROTATE_START, Constants.DARK_ONE_WALK, 0.008f);
        animation.spineSkeleton.mix(Constants.DARK_ONE_IDLE, Constants.DARK_ONE_WALK, 0.008f);
        animation.spineSkeleton.mix(Constants.DARK_ONE_WALK, Constants.DARK_ONE_IDLE, 0.008f);
    }

    /**
     * The empty body and the log-only overrides below keep BossUraka's fruit behavior from running
     * for this boss.
     */
    @Override
    public void spawnFruitsIfNeeded() {
    }

    @Override
    public void spawnSpikeBall() {
        Debug.log("HAHA no fruits");
    }

    @Override
    public void spawnTrackedSpikeBall() {
        // The minion appears at the hand bone's world position. It is added to the entity list,
        // the game-object list and this boss's minions, and is drawn in an order set relative to
        // the boss.
        Bone bone = getHandBone();
        Enemy enemy = EnemySpawner.spawnRandomB(bone.getWorldX() + position.x, bone.getWorldY() + position.y);

        ViewGameplay.gameMap.entities.add(enemy);
        ViewGameplay.gameMap.gameObjects.add(enemy);
        minions.add(enemy);
        SoundManager.playSound(Constants.SOUND_DARK_ONE_MINION_SPAWN);
        DrawOrderManager.queueDrawOrder(enemy, this, -1);
    }

    @Override
    public void releaseFruit() {

    }

    @Override
    public void createFruitChildren(Bone[] bones) {
        Debug.log("setUpFruitsOnTree DarkOne");
    }

    @Override
    public void syncFruitPositions() {

    }


    @Override
    public void updateDie() {
        // The defeat sound and the player callback run on the update where the timer reports
        // expiry, after which the timer is stopped.
        if (babyTimer.tickAndCheckExpired()) {
            SoundManager.playSound(
                    Constants.SOUND_DARK_ONE_DEFEATED);
            babyTimer.stop();
            ViewGameplay.player.handleStateCollision(this);
        }
    }

    @Override
    public void updateRotatingAttack() {
        // The boss advances until x is within velocity.x of chargeLimitX, then stops moving.
        if (Math.abs(position.x - chargeLimitX) < velocity.x) {
            if (animation.animationId == Constants.DARK_ONE_WALK) {
                animation.play(
                        Constants.DARK_ONE_TO_IDLE,
                        false,
                        1
                );
                SoundManager.stopSound(
                        Constants.SOUND_DARK_ONE_ROTATOR);
            }
        } else {
            // Example: chargeLimitX 1400, x 1300, facing 1 and velocity 2 move x by 2 each call
            // until it comes within 2 of 1400.
            position.x += velocity.x * facingDirection;
        }
    }



    @Override
    public void _deallocateClass() {
        // The flag keeps a nested call through super._deallocateClass from running this teardown
        // again.
        if (isDeallocatingDarkOneBoss) return;
        isDeallocatingDarkOneBoss = true;

        attackSequence = null;


        super._deallocateClass();
        isDeallocatingDarkOneBoss = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
        super.animationEvent(eventId, time, eventName);
        // Parent event handling runs first; event 11 then adds a spiked ball.
        if (eventId == 11) {
            spawnFruit();
        }
    }


}
