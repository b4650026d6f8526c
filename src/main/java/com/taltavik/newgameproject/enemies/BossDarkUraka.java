/*
 * Runs a boss variant of BossUraka that picks attacks by distance to the player and by weighted
 * values from attackPool, then dispatches them through startAttack. For the spiked-ball attack,
 * startSpikeBallAttack sets targetX and starts walking, and moveTowardTargetX steps until arrival
 * and plays the throw. A throw animation event then calls spawnSpikedBall. For the turning attack,
 * updateTurnTarget picks a turn point beside the camera, and updateTurnAround counts each arrival
 * in cycleCount until endDanceAttack resets it. Attack timers and recovery are shared with the
 * base class through recoverTimer and rotateTimer.
 */
package com.taltavik.newgameproject.enemies;

import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.EntityListOrderManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.NumberPool;
import com.taltavik.newgameproject.PickableInsectSpwaner;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;

public class BossDarkUraka extends BossUraka {
    public float targetX;
    public float turnX;
    public int cycleCount;
    public boolean isDeallocating = false;
    public NumberPool attackPool;

    public BossDarkUraka(float x, float y, DictionaryKeyValue<String, String> d) {
        super(x, y, d);
        this.ID = 3500;
        // Seven values, 0 to 6, which chooseNextAttack maps to attacks.
        attackPool = new NumberPool(new Integer[]{0, 1, 2, 3, 4,5,6});
        maxHP = HP = Constants.BOSS_DARK_URAKA_HP;
        if (LevelInfo.sequenceActive) {
            // Integer division adds 20 HP for every full six sequences; for example, sequenceCount
            // 13 gives 13 / 6 = 2, so 40 extra HP.
            maxHP = HP = Constants.BOSS_DARK_URAKA_HP + (LevelInfo.sequenceCount / 6) * 20;
        }
        // Uses the base HP constant, so the sequence bonus above does not move the threshold.
        hpThreshold = Constants.BOSS_DARK_URAKA_HP - hpThresholdOffset;
    }

    public void startSpikeBallAttack() {
        currentMode = Mode.ATTACK_THROW_SPIKE_BALL;
        animation.play(Constants.URAKA_THROW, true, 3);
        // The walk target is 400 units right of the camera position, and the boss is turned to
        // face it.
        targetX = ViewGameplay.map.cameraPosition.x + 400;
        if (targetX > position.x) {
            this.facingDirection = 1;
        } else {
            this.facingDirection = -1;
        }
        animation.play(Constants.URAKA_WALK, true, -1);
        SoundManager.playSound(Constants.SOUND_URAKA_WALK);
        // Speed stays positive; moveTowardTargetX multiplies it by facingDirection to get the
        // sign.
        velocity.x = 2;
    }


    public final void updateTurnTarget() {
        // Past the camera's midpoint the boss heads to camera x + 160, otherwise to camera x +
        // 640; with camera x 1000 and boss x 1500, turnX becomes 1160 and turnDirection -1.
        if (position.x > (ViewGameplay.map.cameraPosition.x + 400))//turn left
        {
            turnX = (ViewGameplay.map.cameraPosition.x + 160);
            turnDirection = -1;
        } else {
            turnX = (ViewGameplay.map.cameraPosition.x + 640);
            turnDirection = 1;
        }
    }

    public final void spawnSpikedBall() {

            Bone bone = animation.spineSkeleton.skeleton.b("fruit5");
            EnemyBouncingSpikedBall spikedBall;
            // The ball spawns on the player's side of the boss, with half the animation width
            // added when the player is to the right.
            if(ViewGameplay.player.position.x > position.x){
                spikedBall = new EnemyBouncingSpikedBall(this.position.x + bone.n() + animation.getWidth()/2,this.position.y + bone.p());
                ViewGameplay.map.entities.add(spikedBall);
                spikedBall.gameObject = spikedBall;
                spikedBall.facingDirection = 1;
            }else{
                spikedBall = new EnemyBouncingSpikedBall(this.position.x + bone.n(),this.position.y + bone.p());
                ViewGameplay.map.entities.add(spikedBall);
                spikedBall.gameObject = spikedBall;
                spikedBall.facingDirection = -1;
            }
    }

    @Override
    public void startAttack(Mode attack) {
        switch (attack) {
            case ATTACK_RISE:
                startRiseAttack();
                break;
            case ATTACK_ROOTATOR:
                startRotatingAttack();
                break;
            case ATTACK_SLAP:
                startSlapAttack();
                break;
            case ATTACK_DANCE:
                startDanceAttack();
                break;
            case ATTACK_WALK:
                startWalkAttack();
                break;
            case ATTACK_THROW_SPIKE_BALL:
                startSpikeBallAttack();
                break;
            case ROTATING_ATTACK:
                startRotatingAttack();
                break;
        }
    }

    @Override
    public void onRecover() {
        super.onRecover();
        animation.play(Constants.URAKA_RECOVER, true, 1);
        recoverTimer.activate();
    }

    @Override
    public void startRotatingAttack() {
        currentMode = Mode.ATTACK_ROOTATOR;
        animation.play(Constants.URAKA_ROTATE, false, 1);
        velocity.x = 4;
        if (!isEnraged) {
            rotateTimer.activate();
        }
        updateTurnTarget();
    }

    @Override
    public void chooseNextAttack() {
        // If no branch assigns a mode, IDLE reaches startAttack, which has no case for it, so no
        // attack starts.
        Mode attack = Mode.IDLE;
        if (distanceToPlayer() < 250) {
            // Checking previousMode keeps two slaps from happening in a row.
            if (previousMode != Mode.ATTACK_SLAP) {
                attack = Mode.ATTACK_SLAP;
                startAttack(attack);
                return;
            }
        }
        if (isEnraged) {
            final int attackType = (int) attackPool.take();
            // When enraged, two of the seven values give a rise attack, one gives a dance, two a
            // rotation and two a spiked ball.
            if (attackType == 0 || attackType == 1) {
                attack = Mode.ATTACK_RISE;
            } else if (attackType == 2) {
                attack = Mode.ATTACK_DANCE;
            } else if (attackType == 3 || attackType == 4) {
                attack = Mode.ATTACK_ROOTATOR;
            } else if (attackType == 5 || attackType == 6) {
                attack = Mode.ATTACK_THROW_SPIKE_BALL;
            }
        } else {
            final int attackType = (int) attackPool.take();
            // When calm, the rise attack gets only one value and the dance gets two.
            if (attackType == 0) {
                attack = Mode.ATTACK_RISE;
            } else if (attackType == 1 || attackType == 2) {
                attack = Mode.ATTACK_DANCE;
            } else if (attackType == 3 || attackType == 4) {
                attack = Mode.ATTACK_ROOTATOR;
            } else if (attackType == 5 || attackType == 6) {
                attack = Mode.ATTACK_THROW_SPIKE_BALL;
            }
        }

        startAttack(attack);
    }

    @Override
    public void endDanceAttack() {
        super.endDanceAttack();
        // Resetting the count lets the next dance start counting turns from zero.
        cycleCount = 0;
        SoundManager.stopSound(Constants.SOUND_URAKA_WALK);
    }

    @Override
    public void handleNoFruits() {
        Debug.log("HAHA no fruits");
    }

    @Override
    public void onIdleStart() {
    }

    @Override
    public void dropPickableInsect() {
            Bone bone = getInsectSpawnBone();
            Enemy pickableInsect = PickableInsectSpwaner.spawnPrimaryEnemy(bone.n() + position.x, bone.p() + position.y);
            ViewGameplay.map.entities.add(pickableInsect);
            ViewGameplay.map.enemies.add(pickableInsect);
            spawnedInsects.add(pickableInsect);
            SoundManager.playSound(Constants.SOUND_INSECT_DROP);
            EntityListOrderManager.queueOrderChange(pickableInsect,this,-1);
    }

    @Override
    public void setUpFruitsOnTree(Bone[] bones) {
        Debug.log("setUpFruitsOnTree DarkOne");
    }

    @Override
    public void _deallocateClass() {
        // Returns at once if this is called again while super._deallocateClass is still running.
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        attackPool = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void onRootatorFinished() {
        // The player is hit only after the recovery timer started in onRecover has elapsed, and
        // the timer is then switched off so the hit happens once.
        if (recoverTimer.hasElapsed()) {
            SoundManager.playSound(Constants.SOUND_URAKA_RECOVER_END);
            recoverTimer.deactivate();
            ViewGameplay.player.hitBy(this);
        }

    }


    @Override
    public void animationEvent(int trackEntry, float loopCount, String event) {
        super.animationEvent(trackEntry, loopCount, event);
        // event 11 releases a spiked ball
        if (trackEntry == 11) {
            spawnSpikedBall();
        }
    }

    @Override
    public void onAttackStart() {

    }

    @Override
    public void updateTurnAround() {
        // Arriving within 4 units of turnX picks the opposite turn point; the count reaches 4 on
        // the fourth arrival, and that ends the dance.
        if (Math.abs(position.x - turnX) < 4) {
            updateTurnTarget();
            if (++cycleCount > 3) {
                endDanceAttack();
            }
        }
        // Walking only updates while the walk animation is playing.
        if (animation.animationId == Constants.URAKA_WALK) {
            updateWalking();
        }
    }

    @Override
    public void setupAnimationMixes() {
        super.setupAnimationMixes();
        animation.spineSkeleton.mix(Constants.URAKA_IDLE, Constants.URAKA_ROTATE, 0.0088f);
        animation.spineSkeleton.mix(Constants.URAKA_ROTATE, Constants.URAKA_WALK, 0.008f);
        animation.spineSkeleton.mix(Constants.URAKA_IDLE, Constants.URAKA_WALK, 0.008f);
        animation.spineSkeleton.mix(Constants.URAKA_WALK, Constants.URAKA_IDLE, 0.008f);

    }

    @Override
    public void moveTowardTargetX() {
        // Arrival means the remaining distance is less than one step; at speed 2, a boss 1.5 units
        // from targetX counts as arrived.
        if (Math.abs(position.x - targetX) < velocity.x) {
            // Once the throw has replaced the walk animation, later calls return here, so the
            // throw starts only once.
            if (animation.animationId != Constants.URAKA_WALK) {
                return;
            }
            animation.play(Constants.URAKA_THROW, false, 1);
            SoundManager.stopSound(Constants.SOUND_URAKA_WALK);
        } else {
            this.position.x = this.position.x + velocity.x * this.facingDirection;
        }

    }

    @Override
    public void onFruitHit() {
    }
}
