/*
 * Drives a swimming enemy that loops its swim animation and acts in one of three ways. When it has
 * a parent, it only picks its walk animation from the parent's x velocity. In mode 0 it holds its
 * position and starts an attack when the player comes within attackRange. Other modes wander
 * around the start height, or follow a path when one is set. Hurt and attack animations return to
 * the swim loop when they complete. Once dead it falls, runs the dead-state update and releases
 * its VFX effect.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Animation2;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.debug.DebugManager;
import engine.AttributeMap;
import app.util.SpineActor;

public class Eel extends BaseEnemy
{
    public Bone mouthBone;
    public VFX effect;
    public float wanderAngle = 0;
    public float attackRange = 80;
    public boolean deallocating = false;

    public int mode;
    public int turnDistance;

    public Eel(float x, float y, int mode)
    {
        super(3, 1, Constants.EEL_DIE, Constants.EEL_HURT, Constants.EEL_HURT);
        ID = 216;

        this.mode = mode;
        movementSpeed = 0.5f;
        // idleVelocity is set before velocity is built, so the starting y component is 2 and the x
        // component is 0.5.
        idleVelocity = 2f;
        position = new Position(x, y);

        velocity = new Position(movementSpeed, idleVelocity);

        facing = 1;
        // turnDistance is the horizontal distance from startPosition that wander passes to
        // turnAround.
        turnDistance = 400;

        animation = new Animation2(this, new SpineActor(this, GameAssets.eelAtlas, GameAssets.eelSkeleton));

        animation.play(Constants.EEL_SWIM, true, -1);
        animation.update();
        animation.update();

        collision = new BoxCollider(this, 0, 0);

        DebugManager.log("Enemy EEl Created", (short) 1);
        initOnSpawn(animation.frameCount);

        // The mouth bone is looked up only after the Animation2 and its skeleton exist, because it
        // is read from animation.renderer.skeleton.
        findMouthBone();
    }

    /**
     * Overload that runs the full default setup first, so the loaded attributes are applied over
     * those values.
     */
    public Eel(float x, float y, int mode, AttributeMap attributes)
    {
        this(x, y, mode);
        loadAttributes(attributes);
    }

    private void findMouthBone()
    {
        mouthBone = animation.renderer.skeleton.b("bone3");
    }

    @Override
    public Bone getMouthBone()
    {
        return mouthBone;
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
    public void onHurtingPlayer()
    {

    }

    @Override
    public void paintBody(PolygonSpriteBatch pbp, Position cameraPosition)
    {
        SpineActor.drawWithOptions(pbp, animation.renderer.skeleton, cameraPosition);

        if (tintColor != null) animation.renderer.skeleton.t(tintColor);
        collision.draw(pbp, cameraPosition);

    }

    @Override
    public void updateSubclass()
    {
        if (isAlive)
        {

            if(parent!=null)
            {
                updateWalkAnimation(parent.velocity.x > 0);
            }
            else
            {
                if (mode == 0)
                {
                    // Squared distance is compared with attackRange squared to avoid a square
                    // root. With range 80 the limit is 6400, so a player 70 units away (4900)
                    // triggers an attack.
                    float dist = GeometryUtils.pointDistanceSquared(ViewGameplay.player.position, position);
                    // The attack starts only from the swim animation, so it is not restarted each
                    // frame while it is already playing.
                    if (dist < attackRange * attackRange && animation.frameCount == Constants.EEL_SWIM)
                    {
                        animation.play(Constants.EEL_ATTACK, false, 1);
                    }

                }
                else
                {

                    // With no path assigned the eel wanders; otherwise it follows the path.
                    if (path == null)
                    {
                        wander();
                    }
                    else
                    {
                        moveAlongPath();
                    }

                }
            }

        }
        else
        {
            applyGravity();
            updateDeadState();
            // The effect is flagged for removal and the reference dropped, so this runs only once
            // after death.
            if (effect != null)
            {
                effect.remove = true;
                effect = null;
            }
        }
        animation.update();
        collision.updateBounds();

    }

    // Bobs up and down around the start height while patrolling sideways
    public final void wander()
    {
        // The height is startPosition.y plus 20·sin(wanderAngle)·deltaTime, so the bob size also
        // scales with deltaTime. At angle 90 and deltaTime 1 the offset is 20.
        position.y = startPosition.y + (20f * GeometryUtils.sinDeg(wanderAngle)) * deltaTime;
        // The angle grows 5 degrees per unit of deltaTime, so a full bob cycle takes 72 frames at
        // deltaTime 1.
        wanderAngle += 5f * deltaTime;
        // facing == -1 is passed to the skeleton's v every frame, together with the patrol step
        // below.
        animation.renderer.skeleton.v(facing == -1);
        turnAround(turnDistance);

        // velocity.x is reduced modulo 12 and reset to movementSpeed when it is at most 1. For
        // example, 13 becomes 1 and then 0.5, while 5 is kept.
        if ((velocity.x %= 12.0f) <= 1.0f) velocity.x = movementSpeed;
    }

    @Override
    public void takeDamageFromJumpOver(int devAmount)
    {
        onSpecialState(devAmount, Constants.EEL_HURT);
    }

    @Override
    public void takeDamage(int devAmount)
    {
        onSpecialState(devAmount, Constants.EEL_HURT);
    }

    @Override
    public void onSpecialState(int devAmount, int frameCount)
    {
        // Hits are ignored while the die or hurt animation plays, which gives the eel a brief
        // invulnerability after each hit.
        if (animation.frameCount == Constants.EEL_DIE || animation.frameCount == Constants.EEL_HURT) return;

        HP -= devAmount;
        if (HP > 0)
        {
            // EEL_HURT is played whatever frameCount argument is passed in.
            animation.play(Constants.EEL_HURT, true, 1);
            return;
        }

        die(Constants.EEL_DIE);
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName)
    {

    }

    @Override
    public void turnAround(int minDistanceToTurn)
    {
        // Moves along the current facing while the horizontal distance from startPosition is under
        // the limit. Otherwise it flips facing first and then moves. Example: start x 100,
        // position 510 and limit 400 give a distance of 410, so the eel turns.
        if (Math.abs(startPosition.x - position.x) < minDistanceToTurn)
        {
            position.x += facing * velocity.x * deltaTime;
        }
        else
        {
            facing = -facing;
            position.x += facing * velocity.x * deltaTime;
        }

    }

    @Override
    public void animationStateComplete(int frameId)
    {
        // Both the hurt and the attack animations return to the looping swim when they finish.
        if (frameId == Constants.EEL_HURT)
        {
            animation.play(Constants.EEL_SWIM, true, -1);
        }
        else if (frameId == Constants.EEL_ATTACK)
        {
            animation.play(Constants.EEL_SWIM, true, -1);
        }
    }

    @Override
    public void _deallocateClass()
    {
        // The guard stops nested teardown calls. The effect is torn down and the bone and effect
        // references are cleared before the superclass teardown runs.
        if (deallocating) return;
        deallocating = true;
        mouthBone = null;
        if (effect != null) effect._deallocateClass();
        effect = null;
        super._deallocateClass();
        deallocating = false;
    }
}
