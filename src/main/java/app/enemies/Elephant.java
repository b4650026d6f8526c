/*
 * Runs an enemy that fires quills at the player. Behaviour 1 stands idle, and behaviour 2 walks
 * while turning toward the player. When the player is within detectRange and no hurt animation is
 * playing, updateSubclass starts the shoot animation. Each animation event spawns a PorcupineQuill
 * from the "bullet" bone. When the shoot animation completes it repeats if the player is still in
 * range; otherwise, like a completed hurt animation, it restores the behaviour's animation and
 * velocity through setBehaviour.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Animation2;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.newgameproject.Audio;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.debug.DebugManager;
import engine.AttributeMap;
import app.util.SpineActor;

public class Elephant extends BaseEnemy
{
    /**
     * Compared as a square, so 200 means a squared-distance limit of 40000.
     */
    public int detectRange = 200;
    public Bone bullet;
    public Position tempVector;
    public int behaviour;
    /**
     * Passed as the yVel argument of a non-straight quill, which becomes its horizontal speed
     * times the direction.
     */
    public float projectileSpeed = 5.0f;
    public boolean deallocating = false;
    public int pushForce;

    public Elephant(float x, float y, int behaviour)
    {
        super(2, 1, Constants.ELEPHANT_DIE, Constants.ELEPHANT_JUMP_HURT, Constants.ELEPHANT_HURT);
        ID = 1200;
        this.behaviour = behaviour;

        movementSpeed = 1.0f;
        position = new Position(x, y);
        facing = -1;
        animation = new Animation2(this, new SpineActor(this, GameAssets.elephantAtlas, GameAssets.elephantSkeleton));
        animation.update();
        animation.update();
        // setBehaviour must follow the Animation2 construction because it plays an animation. The
        // bullet bone is then read from the same skeleton.
        setBehaviour(behaviour);
        bullet = animation.renderer.skeleton.b("bullet");
        collision = new BoxCollider(this, 0, 0);
        tempVector = new Position();
        initOnSpawn(animation.frameCount);
        // pushForce is the distance handed to turnAround by the walking behaviour.
        pushForce = 20000;
        velocity.x = 1f;
        isFacingRight = false;

        DebugManager.log("Enemy Elephant Created", (short) 1);
    }

    public Elephant(float x, float y, int behaviour, AttributeMap attributes)
    {
        this(x, y, behaviour);
        loadAttributes(attributes);
        // After attributes load, the elephant turns toward the player, flips its skeleton to match
        // and recomputes its hitbox.
        faceTowardPlayer();
        animation.renderer.skeleton.v(facing == -1);
        updateHitboxSize();

    }

    private void setBehaviour(int behaviour)
    {
        // Only behaviours 1 and 2 are handled. Any other value leaves velocity and the playing
        // animation as they were.
        if (behaviour == 1)//static
        {
            velocity = new Position(0, 0);
            animation.play(Constants.ELEPHANT_IDLE, true, -1);
            // Only the static behaviour sets collisionReduction, to 0.8.
            collisionReduction = 0.8f;
        }
        else if (behaviour == 2)
        {
            velocity = new Position(movementSpeed, 0);
            animation.play(Constants.ELEPHANT_WALK, true, -1);
        }
    }

    @Override
    public void faceTowardPlayer()
    {
        if (ViewGameplay.player.position.x > position.x)
        {
            facing = 1;
        }
        else
        {
            facing = -1;
        }
    }

    @Override
    public void updateHitboxSize()
    {
        computeHitScale();
        // The half size is 1.5 × the collision size ÷ weight. Example: collisionWidth 40 and
        // weight 2 give a half width of 30.
        hitboxHalfWidth = 1.5f * collisionWidth / weight;
        hitboxHalfHeight = 1.5f * collisionHeight / weight;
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
            float dist = GeometryUtils.pointDistanceSquared(this.position, ViewGameplay.player.position);
            // Shooting is not triggered during either hurt animation, and it is not restarted
            // while the shoot animation already plays.
            if (animation.frameCount != Constants.ELEPHANT_HURT && animation.frameCount != Constants.ELEPHANT_JUMP_HURT)
            {
                if (dist < detectRange * detectRange)
                {
                    if (animation.frameCount != Constants.ELEPHANT_SHOOT)
                        animation.play(Constants.ELEPHANT_SHOOT, false, 1);
                }
            }

            if (behaviour == 1)
            {
                faceTowardPlayer();
            }
            // The walking elephant calls turnAround only while it is not shooting. Both behaviours
            // still run updateFacingAnimation below, so a walking one runs it twice in that frame.
            if (behaviour == 2 && animation.frameCount != Constants.ELEPHANT_SHOOT)
            {
                faceTowardPlayer();
                turnAround(pushForce);
                updateFacingAnimation();
            }
            updateFacingAnimation();
            checkEdgeAhead();
        }
        else
        {
            updateEnemy();
            updateDeadState();
        }
        applyGravity();
        // Ground snapping stops once the dead animation is playing.
        if (animation.frameCount != deadAnimation) checkGroundBelowSlope();
        animation.update();
        collision.updateBounds();

    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName)
    {
        // Every event fires a shot, whatever its name, track or time, and each shot plays the
        // sound.
        Audio.playSound(Constants.ELEPHANT_SHOOT_SOUND);

        // Spawn point is the "bullet" bone, offset by the elephant's position
        float spawnX = bullet.n() + position.x;
        float spawnY = bullet.p() + position.y;
        PorcupineQuill projectile;

        // The quill's direction copies facing, and mode 1 makes it play its impact animation
        // instead of vanishing.
        if (facing == -1)
        {
            projectile = new PorcupineQuill(spawnX, spawnY, -1, false, projectileSpeed, 1);
        }
        else
        {
            projectile = new PorcupineQuill(spawnX, spawnY, 1, false, projectileSpeed, 1);
        }
        // The projectile is added to both the entity list and the game object list.
        ViewGameplay.gameMap.entities.add(projectile);
        ViewGameplay.gameMap.gameObjects.add(projectile);
    }

    @Override
    public void animationStateComplete(int frameId)
    {
        // After a hurt animation the behaviour's velocity and animation are restored.
        if (frameId == Constants.ELEPHANT_HURT || frameId == Constants.ELEPHANT_JUMP_HURT)
        {
            setBehaviour(behaviour);
        }
        if (frameId == Constants.ELEPHANT_SHOOT)
        {
            float dist = GeometryUtils.pointDistanceSquared(position, ViewGameplay.player.position);
            // While the player stays in range the shoot animation plays again; otherwise the
            // elephant returns to its behaviour. Either way it then turns toward the player and
            // flips its skeleton to match.
            if (dist < detectRange * detectRange) animation.play(Constants.ELEPHANT_SHOOT, true, 1);
            else
            {
                setBehaviour(behaviour);
            }
            faceTowardPlayer();
            animation.renderer.skeleton.v(facing == -1);
        }
    }

    @Override
    public void takeDamageFromJumpOver(int devAmount)
    {
        onSpecialState(devAmount, Constants.ELEPHANT_JUMP_HURT);
    }

    @Override
    public void takeDamage(int devAmount)
    {
        onSpecialState(devAmount, Constants.ELEPHANT_HURT);
    }

    @Override
    public void onSpecialState(int devAmount, int frameCount)
    {
        // Hits are ignored while the die animation or either hurt animation plays.
        if (animation.frameCount == Constants.ELEPHANT_DIE || animation.frameCount == Constants.ELEPHANT_HURT || animation.frameCount == Constants.ELEPHANT_JUMP_HURT)
            return;
        HP -= devAmount;
        if (HP > 0)
        {
            // The passed animation is played here: ELEPHANT_JUMP_HURT from a jump-over and
            // ELEPHANT_HURT from other damage.
            animation.play(frameCount, false, 1);
            return;
        }
        die(Constants.ELEPHANT_DIE);
    }

    @Override
    public void shatterIce()
    {
        // Velocity and animation are restored before the superclass handles the ice shattering.
        setBehaviour(behaviour);
        super.shatterIce();
    }

    @Override
    public void _deallocateClass()
    {
        if (deallocating) return;
        deallocating = true;
        bullet = null;
        // tempVector is released and cleared, just as bullet is cleared above, before the
        // superclass teardown.
        if (tempVector != null) tempVector.release();
        tempVector = null;
        super._deallocateClass();
        deallocating = false;
    }

}
