/*
 * Spiked tortoise enemy whose spike state decides how a jump on it resolves. It starts in a spiked
 * walk with spikesOut false, and a finished hit switches it to a plain walk with spikesOut true,
 * after which stomps deal damage. Jump damage comes through takeDamageFromJumpOver and attack
 * damage through onAnimationEvent. Both reach onSpecialState and start the blink timer that marks
 * the enemy as damaged. animationStateComplete moves it between the hit, stomped, stunned, recover
 * and spike-hit states, and animationEvent ids 10 and 20 start and stop horizontal motion. A
 * finished recover revives it with spikes reset and 3 HP.
 */
package app.enemies;

import app.debug.DebugManager;
import app.util.ObjectMap;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.enemies.BaseEnemy;

public class TortoKingEnemy extends BaseEnemy {
    public int resetTimer;

    public boolean spikesOut;
    public boolean deallocating = false;
    public int initialState;
    public TortoKingEnemy(float f, float f2, int variant, ObjectMap object) {
        this(f, f2, variant);
        loadAttributes(object);
    }

    public TortoKingEnemy(float f, float f2, int variant) {
        super(3, 1, Constants.TORTOKING_DIE, Constants.TORTOKING_STOMPED, Constants.TORTOKING_HIT);
        this.ID = 210;
        this.initialState = variant;
        this.movementSpeed = 1.0f;
        this.baseOffset = 2.0f;
        this.position = new Position(f, f2);
        // Copied, so the spawn point stays fixed when position later moves.
        this.startPosition = new Position(this.position);
        this.HP = 3;
        this.damage = 1;
        this.facing = 1;
        this.animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.tortoKingAtlas, GameAssets.tortoKingSkeleton));
        // Must run after the animator exists: it sets velocity, plays the spiked walk, makes the
        // skeleton call for all twelve spike slots and sets HP to 3.
        initStateMachine();
        this.headBone = this.animation.renderer.skeleton.m();
        this.collision = new BoxCollider(this, 0, 0);
        DebugManager.log("Enemy TortoKing Created", (short) 1);
        // resetTimer is the value handed to turnAround while patrolling.
        this.resetTimer = 20000;
        this.deadAnimation = Constants.TORTOKING_DIE;
        this.throwAnimation = Constants.TORTOKING_HIT;
        initOnSpawn(this.animation.frameCount);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void resetHitCount() {
        super.resetHitCount();
        animation.renderer.setScale(1.0F);
        this.shrinkPercentX = 0;
        animation.play(Constants.TORTOKING_RECOVER, false, 1);
    }

    @Override
    public void onThrown() {
        animation.play(Constants.TORTOKING_STUNNED, true, -1);
        animation.renderer.setScale(1.0F);
    }

    @Override
    public void takeDamageFromJumpOver(int i) {
        if (!releaseFromCarry()) {
            // A stomp deals damage when spikes are out and isDamaged is clear, or when stomped is
            // already current. A jump onto the spiked walk with spikes not out reports a collision
            // to the player and plays spike-hit instead, dealing no damage.
            if ((spikesOut && !this.isDamaged) || animation.frameCount == Constants.TORTOKING_STOMPED) {
                DebugManager.logInfo("Take DAMAGE 1");
                onSpecialState(i, Constants.TORTOKING_STOMPED);
            } else if (animation.frameCount == Constants.TORTOKING_SPIKED_WALK && !spikesOut) {
                DebugManager.logInfo("Take DAMAGE 2");
                notifyPlayerCollision();
                animation.play(Constants.TORTOKING_SPIKE_HIT, false, 1);
            }

            // Every jump that is not a carry release starts the blink timer if it is not active.
            // isDamaged then blocks the spikes-out damage branch until it is cleared.
            if (!blinkTimer.isActive()) {
                this.isDamaged = true;
                blinkTimer.start();
            }
        }
    }

    @Override
    public void onSpecialState(int i, int attackType) {
        // Nothing happens while the hit animation is current, nor while die or spike-hit is
        // current.
        int attackAnimation = Constants.TORTOKING_HIT;
        if (animation.frameCount != attackAnimation) {
            if (animation.frameCount == Constants.TORTOKING_DIE || animation.frameCount == Constants.TORTOKING_SPIKE_HIT) {
                return;
            }
            // A stomp on the spiked walk with spikes not out hurts the player and plays the hit
            // animation. Its completion switches the enemy to the plain walk with spikesOut true.
            if (animation.frameCount == Constants.TORTOKING_SPIKED_WALK && attackType == Constants.TORTOKING_STOMPED && !spikesOut) {
                notifyPlayerCollision();
                animation.play(attackAnimation, false, 1);
            } else {
                // Example: at 3 HP a stomp of 1 leaves 2 and plays stomped; at 1 HP it leaves 0
                // and calls die with TORTOKING_DIE.
                this.HP -= i;
                if (this.HP > 0) {
                    playStateAnimation(attackType);
                } else {
                    super.die(Constants.TORTOKING_DIE);
                }
            }
        }
    }

    @Override
    public void onAnimationEvent(int i) {
        DebugManager.logInfo("takeDamageFromAttack..");
        // Attack hits are skipped while isDamaged is set, so the blink period also shields the
        // enemy from further attacks.
        if (!this.isDamaged) {
            onSpecialState(i, Constants.TORTOKING_HIT);
        }

        if (!this.blinkTimer.isActive()) {
            this.isDamaged = true;
            this.blinkTimer.start();
        }
    }

    @Override
    public void updateSubclass() {
        if (!this.isAlive || this.canPlayerPickup) {
            this.updateEnemy();
            updateDeadState();
        } else {
            // While stomped is current, neither turnAround nor the edge check runs.
            if (animation.frameCount == Constants.TORTOKING_STOMPED) {
                // Stays in place while the stomped animation plays.
            } else {
                turnAround(this.resetTimer);
                this.checkEdgeAhead();
            }
        }

        // Here gravity is applied after update4, and the slope check is skipped only during
        // TORTOKING_DIE.
        updateFacingAnimation();
        animation.update4();
        applyGravity();
        if (animation.frameCount != Constants.TORTOKING_DIE) {
            checkGroundBelowSlope();
        }

        this.collision.updateBounds();
    }

    public void playStateAnimation(int animId) {
        // Stunned lifts the enemy with velocity.y of -10, clears isOnGround and loops. Every other
        // id plays without looping.
        if (animId == Constants.TORTOKING_STUNNED) {
            this.velocity.y = -10.0f;
            this.isOnGround = false;
            animation.play(animId, true, 1);
        } else {
            animation.play(animId, false, 1);
        }
    }

	private void initStateMachine() {
        velocity = new Position(movementSpeed, 0);
        this.resetSpikes();
        HP = 3;
        animation.update4();
        animation.update4();
    }

	/**
	 * Returns the enemy to its armoured state: spikesOut false, a looping spiked walk, and the
	 * same skeleton call repeated for slots __Spike1 to __Spike12.
	 */
	public final void resetSpikes() {
        spikesOut = false;
        animation.play(Constants.TORTOKING_SPIKED_WALK, true, -1);
        int spikeIndex = 1;
        while (spikeIndex <= 12) {
            animation.renderer.skeleton.q("__Spike" + spikeIndex, "__Spike");
            spikeIndex++;
        }
    }

    /**
     * Switches to the plain walk, then calls retractSpikes, which is what sets spikesOut to true.
     */
    public final void extendSpikes() {
        animation.play(Constants.TORTOKING_WALK, true, -1);
        retractSpikes();
    }

	/**
	 * Sets spikesOut to true, then passes null to h on each slot that d returns for __Spike1
	 * through __Spike12.
	 */
	public final void retractSpikes() {
        spikesOut = true;

        int spikeIndex = 1;
        while (spikeIndex <= 12) {
            animation.renderer.skeleton.d("__Spike" + spikeIndex).h(null);
            spikeIndex++;
        }
    }

	/**
	 * True while recover is current. animationStateComplete uses it to revive the enemy.
	 */
	public boolean isDying() {
        return animation.frameCount == Constants.TORTOKING_RECOVER;
    }

	@Override
	public boolean handleCollision(GameObject gameobject) {
        if (gameobject.isEnemy) {
            BaseEnemy enemy = (BaseEnemy) gameobject;
        }
        return false;
    }

	@Override
	public void paintBody(PolygonSpriteBatch polygonspritebatch, Position position) {
        SpineActor.drawWithOptions(polygonspritebatch, animation.renderer.skeleton, position);
        if (tintColor != null) {
            animation.renderer.skeleton.t(tintColor);
        }
        collision.draw(polygonspritebatch, position);
    }

	@Override
	public void _deallocateClass() {
        if (deallocating) {
            return;
        }
        deallocating = true;

        //  If we have any bones reachable from here,
		//  dispose() them here as well!
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int i, float f, String s) {
        // Event id 10 sets velocity.x to 1 and id 20 sets it to 0; any other id changes nothing.
        switch (i) {
            case 10:
                this.velocity.x = 1.0f;
                return;
            case 20:
                this.velocity.x = 0.0f;
                return;
            default:
        }
    }

    @Override
    public void animationStateComplete(int i) {
        // A finished hit leads to the plain walk with spikes out, and a finished stomp is handed
        // to playDeathAnimation with stunned.
        if (i == Constants.TORTOKING_HIT) {
            extendSpikes();
        } else if (i == Constants.TORTOKING_STOMPED) {
            playDeathAnimation(Constants.TORTOKING_STUNNED);
        } else if (isDying()) {
            this.isAlive = true;
            initStateMachine();
            this.carryTimer.stop();
        } else if (i == Constants.TORTOKING_SPIKE_HIT) {
            // A finished spike-hit returns the enemy to the spiked walk with spikesOut false.
            resetSpikes();
        }
    }

}
