/*
 * Runs a snowman enemy that walks in mode 0 or stands idle facing the player in mode 1.
 * setBehaviour sets its velocity and animation and resets HP to 2. A jump-over hit plays the hurt
 * animation and then the stunned one. takeDamage kills it outright. Carry, throw and wake-up hooks
 * come from BaseEnemy: completing the wake-up animation revives it and stops carryTimer.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Animation2;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.debug.DebugManager;
import engine.AttributeMap;
import app.util.SpineActor;

public class SnowMan extends BaseEnemy
{

    public boolean deallocating = false;
    public int mode;
    public int pushForce;


    public SnowMan(float x, float y, int mode)
    {
        super(2, 1, Constants.SNOWMAN_DIE, Constants.SNOWMAN_DIE, Constants.SNOWMAN_HURT);
        ID = 209;

        this.mode = mode;
        movementSpeed = 1.0f;
        position = new Position(x, y);

        animation = new Animation2(this, new SpineActor(this, GameAssets.snowManAtlas, GameAssets.snowManSkeleton));

        animation.update();
        animation.update();

        collision = new BoxCollider(this, 0, 0);
        // pushForce is set before setBehaviour and is the distance walkers pass to turnAround.
        pushForce = 20000;
        setBehaviour(mode, 2);
        initOnSpawn(animation.frameCount);

        DebugManager.log("Enemy SnowMan Created", (short) 1);
    }

    private void setBehaviour(int behaviour, int hp)
    {
        // Modes other than 0 and 1 leave velocity and the animation unchanged, but HP is still set
        // to hp.
        if (behaviour == 1)//static
        {
            velocity = new Position(0, 0);
            animation.play(Constants.SNOWMAN_IDLE, true, -1);
        }
        else if (behaviour == 0)
        {
            velocity = new Position(movementSpeed, 0);
            animation.play(Constants.SNOWMAN_WALK, true, -1);
        }
        HP = hp;
    }

    public SnowMan(float x, float y, int mode, AttributeMap attributes)
    {
        this(x, y, mode);
        loadAttributes(attributes);
        DebugManager.log("EnemySnowMan Created", (short) 1);
    }

    @Override
    public void initialize()
    {

    }

    @Override
    public boolean handleCollision(GameObject c1)
    {
        return false;
    }

    @Override
    public void updateSubclass()
    {
        if (isAlive && !canPlayerPickup)
        {
            // Walkers patrol only while the walk animation plays, so a stunned, thrown or waking
            // snowman does not move along the ground.
            if (mode == 0 && isWalking())
            {
                turnAround(pushForce);
                updateFacingAnimation();
            }
            if (mode == 1) faceTowardPlayer();
            checkEdgeAhead();
        }
        else
        {
            updateEnemy();
            updateDeadState();
        }

        applyGravity();
        if (animation.frameCount != deadAnimation) checkGroundBelowSlope();
        animation.update();
        collision.updateBounds();
    }

    @Override
    public void animationStateComplete(int frameId)
    {
        // A finished hurt animation leads to the stunned state through playDeathAnimation. A
        // finished wake-up brings the snowman back, stops carryTimer and restores its mode with HP
        // 2.
        if (frameId == Constants.SNOWMAN_HURT)
        {
            playDeathAnimation(Constants.SNOWMAN_STUNNED);
        }
        else if (isWakingUp())
        {
            isAlive = true;
            carryTimer.stop();
            setBehaviour(mode, 2);
        }
    }

    @Override
    public void takeDamageFromJumpOver(int devAmount)
    {
        // A jump-over on a carried snowman only releases it and deals no damage.
        if (releaseFromCarry()) return;
        onSpecialState(devAmount, Constants.SNOWMAN_HURT);
    }

    @Override
    public void takeDamage(int devAmount)
    {
        // Passing SNOWMAN_DIE makes onSpecialState set HP to 0, so any takeDamage call kills,
        // whatever the amount.
        onSpecialState(devAmount, Constants.SNOWMAN_DIE);
    }

    @Override
    public void paintBody(PolygonSpriteBatch pbp, Position cameraPosition)
    {
        SpineActor.drawWithOptions(pbp, animation.renderer.skeleton, cameraPosition);

        if (tintColor != null) animation.renderer.skeleton.t(tintColor);
        collision.draw(pbp, cameraPosition);

    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName)
    {

    }


    @Override
    public void _deallocateClass()
    {
        if (deallocating) return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }



    private boolean isWalking()
    {
        return animation.frameCount == Constants.SNOWMAN_WALK;
    }

    public boolean isWakingUp()
    {
        return animation.frameCount == Constants.SNOWMAN_WAKE_UP;
    }

    @Override
    public void onFreeze(boolean condition)
    {
        return;
    }

    @Override
    public void playDeathAnimation(int startFrame)
    {
        super.playDeathAnimation(startFrame);
    }

    @Override
    public void resetHitCount()
    {
        // Clearing the hit count also removes the X shrink, resets the render scale and plays the
        // wake-up animation, which animationStateComplete then handles.
        super.resetHitCount();
        shrinkPercentX = 0;
        animation.play(Constants.SNOWMAN_WAKE_UP, false, 1);
        animation.renderer.setScale(1f);
    }

    @Override
    public void onThrown()
    {
        animation.play(Constants.SNOWMAN_THROWN, true, -1);
    }

    @Override
    public boolean releaseFromCarry()
    {
        // The stunned loop starts only once the superclass has performed the release.
        boolean released = super.releaseFromCarry();
        if (released) animation.play(Constants.SNOWMAN_STUNNED, true, -1);
        return released;
    }

    @Override
    public void onSpecialState(int devAmount, int frameCount)
    {
        // Hits are ignored during the die or hurt animation and while frozen. The stunned
        // animation is not blocked, so a stunned snowman can be finished off.
        if (animation.frameCount == Constants.SNOWMAN_DIE || animation.frameCount == Constants.SNOWMAN_HURT || froze)
            return;

        if(frameCount == Constants.SNOWMAN_DIE) HP = 0;
        else HP -= devAmount;

        // Example: HP 2 and a jump-over of 1 leave HP 1, and SNOWMAN_HURT plays, leading to the
        // stunned state. A second jump-over of 1 while stunned takes HP to 0 and calls die.
        if (HP > 0)
        {
            animation.play(frameCount, false, 1);
            return;
        }
        die(Constants.SNOWMAN_DIE);
    }

}
