/*
 * Grass-monster enemy that turns toward the player on each update and, in mode 1, cycles between
 * an idle animation and an attack or lunge. Its hits on the player come from animation events, not
 * from handleCollision. Completing the idle animation arms readyToAttack, and starting an attack
 * disarms it, so at most one attack starts per idle cycle. Both damage entry points go through
 * onSpecialState, which ignores hits while a hurt or die animation is current.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import com.taltavik.newgameproject.player.Player;
import app.util.ObjectMap;
import app.util.SpineActor;

public class DiveEnemy extends BaseEnemy {

    /**
     * Horizontal reach used both to start attacks and to land hits. It is static, so every
     * DiveEnemy shares the value written by the most recent constructor: width / 1.5 or width /
     * 1.2, for example 80 or 100 for a 120-wide animation.
     */
    public static float chaseRange;

    public boolean readyToAttack;

    /**
     * Only mode 1 calls attackIfReady; other values just face the player.
     */
    public int mode;

    public boolean deallocating = false;

    /**
     * resetVelocity must come after the animator exists because it starts the idle animation,
     * which initOnSpawn then receives. It also replaces the velocity assigned just before with
     * zero.
     */
    public DiveEnemy(float x, float y, int mode) {
        super(3, 1, Constants.DIVE_ENEMY_DIE, Constants.DIVE_ENEMY_HURT_JUMP, Constants.DIVE_ENEMY_HURT);
        this.ID = 227;
        this.mode = mode;
        this.position = new Position(x, y);
        this.facing = -1;
        this.animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.grassMonsterAtlas, GameAssets.grassMonsterSkeleton));
        this.velocity = new Position(this.movementSpeed, this.baseOffset);
        this.collision = new BoxCollider(this, this.shrinkPercentX, this.shrinkPercentY);
        resetVelocity();
        chaseRange = this.animation.getWidth() / 1.5F;

        initOnSpawn(animation.frameCount);
    }

    /**
     * The map variant uses a wider chaseRange and a 0.8 collisionScaleX, and refreshes collider
     * bounds at once. loadAttributes runs last, after every default here is set.
     */
    public DiveEnemy(float x, float y, int mode, ObjectMap map) {
        super(3, 1, Constants.DIVE_ENEMY_DIE, Constants.DIVE_ENEMY_HURT_JUMP, Constants.DIVE_ENEMY_HURT);
        this.ID = 227;
        this.mode = mode;
        this.position = new Position(x, y);
        this.facing = -1;
        this.animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.grassMonsterAtlas, GameAssets.grassMonsterSkeleton));
        this.velocity = new Position(this.movementSpeed, this.baseOffset);
        resetVelocity();

        collision = new BoxCollider(this, this.shrinkPercentX, this.shrinkPercentY);
        collision.updateBounds();
        chaseRange = (this.animation.getWidth() / 1.2F);
        collisionScaleX= 0.8F;


        initOnSpawn(animation.frameCount);
        loadAttributes(map);
    }



    private void resetVelocity() {
        this.velocity = new Position(0.0F, 0.0F);
        playIdle();
    }


    public static void _deallocateStatic() {
    }


    public static void _initStatic() {
        chaseRange = 0.0F;
    }


    @Override
    public void initialize() {
    }

    /**
     * The flag stops a nested call made during super._deallocateClass from running the teardown
     * twice. It is cleared afterwards so that a later call is not blocked.
     */
    @Override
    public void _deallocateClass() {
        if (this.deallocating)
            return;
        this.deallocating = true;
        super._deallocateClass();
        this.deallocating = false;
    }


    @Override
    public boolean handleCollision(GameObject collider) {
        if (collider.ID == 100 && this.animation.frameCount != Constants.ATTACK_STATE) {
        }
        return false;

    }


    /**
     * Damage applies only while isDamaged is clear. The flag and blink timer are set only when the
     * timer is idle, so a hit while the timer runs does not restart it.
     */
    @Override
    public void takeDamageFromJumpOver(int influence) {
        if (!this.isDamaged)
            onSpecialState(influence, Constants.DIVE_ENEMY_HURT_JUMP);
        if (!this.blinkTimer.isRunning()) {
            this.isDamaged = true;
            this.blinkTimer.start();
        }
    }

    /**
     * For example, HP 2 hit by 1 leaves 1 and plays state, while HP 1 hit by 1 reaches 0 and calls
     * die.
     */
    @Override
    public void onSpecialState(int Hp, int state) {
        int frm = this.animation.frameCount;
        if (frm == Constants.DIVE_ENEMY_HURT || frm == Constants.DIVE_ENEMY_HURT_JUMP)
            return;
        if (frm == Constants.DIVE_ENEMY_DIE)
            return;
        this.HP -= Hp;
        if (this.HP > 0) {
            this.animation.play(state, true, 1);
        } else {
            die(Constants.DIVE_ENEMY_DIE);
        }
    }


    @Override
    public void onAnimationEvent(int Hp) {
        if (!this.isDamaged)
            onSpecialState(Hp, Constants.DIVE_ENEMY_HURT);
        if (!this.blinkTimer.isRunning()) {
            this.isDamaged = true;
            this.blinkTimer.start();
        }
    }

    public final boolean isHurt() {
        int frm = this.animation.frameCount;
        return (frm == Constants.DIVE_ENEMY_HURT || frm == Constants.DIVE_ENEMY_HURT_JUMP);
    }


    /**
     * Only event type 1 counts. During a lunge a narrower, taller box is tried first, and if it
     * misses the general box still applies. With chaseRange 80 and height 60, a lunge hits within
     * 40 by 102, otherwise within 80 by 90.
     */
    @Override
    public void animationEvent(int eventType, float trackTime, String message) {
        if (eventType != 1)
            return;
        if (this.animation.frameCount == Constants.DIVE_ENEMY_LUNGE && Math.abs(ViewGameplay.player.position.x - this.position.x) < chaseRange * 0.5F && Math.abs(this.position.y - ViewGameplay.player.position.y) < this.animation.getHeight() * 1.7F) {
            notifyPlayerCollision();
        } else if (Math.abs(ViewGameplay.player.position.x - this.position.x) < chaseRange && Math.abs(this.position.y - ViewGameplay.player.position.y) < this.animation.getHeight() * 1.5F) {
            notifyPlayerCollision();
        }
    }

    /**
     * isHurt reads the current animation, not eventType, so any completion while a hurt state is
     * current returns to idle.
     */
    @Override
    public void animationStateComplete(int eventType) {
        if (eventType == Constants.DIVE_ENEMY_ATTACK || eventType == Constants.DIVE_ENEMY_LUNGE)
            playIdle();
        if (eventType == Constants.DIVE_ENEMY_IDLE) {
            this.readyToAttack = true;
            this.animation.play(Constants.DIVE_ENEMY_IDLE, true, 1);
        }
        if (isHurt())
            playIdle();

    }

    @Override
    public void updateSubclass() {
        if (this.isAlive) {
            faceTowardPlayer();
            if (this.mode == 1) {
                attackIfReady();
            }
        } else {
            updateDeadState();
        }
        applyGravity();
        if (this.animation.frameCount != this.deadAnimation) {
            checkGroundBelowSlope();
        }
        this.animation.update4();
        this.collision.updateBounds();
    }

    /**
     * A lunge needs isPlayerOnGround, no attack playing and a vertical gap under two animation
     * heights. Otherwise a standard attack starts, unless a lunge is already running.
     */
    public void attackIfReady() {


        if (!isHurt() && this.readyToAttack &&

                !isIdle() && Math.abs(ViewGameplay.player.position.x - this.position.x) < chaseRange) {

            if (isPlayerOnGround() && this.animation.frameCount != Constants.DIVE_ENEMY_ATTACK && Math.abs(this.position.y - ViewGameplay.player.position.y) < this.animation.getHeight() * 2) {
                this.readyToAttack = false;
                playLunge();
            } else if (this.animation.frameCount != Constants.DIVE_ENEMY_LUNGE) {
                playAttack();
                this.readyToAttack = false;
            }
        }
    }

    public final boolean isIdle() {
        return (this.animation.frameCount == Constants.DIVE_ENEMY_DIE);
    }

    /**
     * When Player.isRideActive is set, this returns the negation of the player's isOnGround;
     * otherwise it is true only when the player's state id is 903.
     */
    public final boolean isPlayerOnGround() {
        if (Player.isRideActive) {
            return !ViewGameplay.player.isOnGround;
        }
        return (ViewGameplay.player.stateMachine.currentState.id == 903);
    }

    public final void playAttack() {
        this.animation.play(Constants.DIVE_ENEMY_ATTACK, false, 1);
    }

    public final void playIdle() {
        if (this.mode != 1) {
            this.animation.play(Constants.DIVE_ENEMY_IDLE, true, -1);
        } else {
            this.animation.play(Constants.DIVE_ENEMY_IDLE, true, 1);
        }
    }

    public final void playLunge() {
        this.animation.play(Constants.DIVE_ENEMY_LUNGE, false, 1);
    }


    /**
     * The tint is set after drawing, so a new tintColor appears from the next paint.
     */
    @Override
    public void paintBody(PolygonSpriteBatch ps, Position position) {
        SpineActor.drawWithOptions(ps, this.animation.renderer.skeleton, position);
        if (this.tintColor != null)
            this.animation.renderer.skeleton.setColor(this.tintColor);
        this.collision.draw(ps, position);
    }
}
