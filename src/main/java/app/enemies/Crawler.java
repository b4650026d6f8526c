/*
 * Runs a walking ground enemy, using the per-frame hooks it overrides from BaseEnemy. While it is
 * alive and cannot be picked up, updateSubclass either patrols (mode 1) or turns toward the player
 * (mode 0), and checks for an edge ahead. Otherwise it runs the dead-state update. Gravity, slope
 * snapping, animation and collider bounds follow in every case. Both damage entry points go
 * through onSpecialState, which takes HP and then plays the hurt animation or calls die.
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
import engine.AttributeMap;
import app.util.SpineActor;

public class Crawler extends BaseEnemy
{
    public boolean deallocating = false;
    public int mode;

    public Crawler(float x, float y, int mode, AttributeMap attributes)
    {
        super(1, 1, Constants.CRAWLER_HURT, Constants.CRAWLER_HURT, Constants.CRAWLER_HURT);
        ID = 359;
        animation = new Animation2(this, new SpineActor(this, GameAssets.crawlerAtlas, GameAssets.crawlerSkeleton));
        this.mode = mode;
        position = new Position(x, y);
        movementSpeed = 0.7f;
        // The x speed starts at movementSpeed (0.7) and the y component takes the inherited
        // idleVelocity, because this constructor does not assign one.
        velocity = new Position(movementSpeed, idleVelocity);

        // The walk animation is started and advanced three times before the BoxCollider is built
        // and initOnSpawn reads animation.frameCount.
        animation.play(Constants.CRAWLER_WALK, false, -1);
        animation.update();
        animation.update();
        animation.update();

        collision = new BoxCollider(this);
        initOnSpawn(animation.frameCount);

        // Attributes are loaded last, so they are applied over every default set above.
        loadAttributes(attributes);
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
            if (mode == 1)
            {
                // Mode 1 patrols with a turn distance of 99999, while mode 0 only keeps facing the
                // player; any other mode value does neither but still checks the edge ahead.
                turnAround(99999);
                updateFacingAnimation();
            }
            if (mode == 0) faceTowardPlayer();
            checkEdgeAhead();
        }
        else
        {
            updateEnemy();
            updateDeadState();
        }
        applyGravity();
        // Ground snapping is skipped once the dead animation is playing, so a dying crawler is
        // moved only by gravity.
        if (animation.frameCount != deadAnimation) checkGroundBelowSlope();
        animation.update();
        collision.updateBounds();

    }

    @Override
    public void animationStateComplete(int frameId)
    {
        if (frameId == Constants.CRAWLER_STATE) { }
    }

    @Override
    public void takeDamageFromJumpOver(int devAmount)
    {
        onSpecialState(devAmount, Constants.CRAWLER_HURT);
    }

    @Override
    public void takeDamage(int devAmount)
    {
        onSpecialState(devAmount, Constants.CRAWLER_HURT);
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
        // Re-entrancy guard: if the superclass teardown calls back into this method, the nested
        // call returns at once. The flag is cleared afterwards so a later call runs again.
        if (deallocating) return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void onSpecialState(int devAmount, int frameCount)
    {
        // Hits are ignored while the hurt animation plays or while frozen. Both callers pass
        // CRAWLER_HURT, so each damaging hit also blocks further damage until that animation
        // changes.
        if (animation.frameCount == Constants.CRAWLER_HURT || froze) return;

        // Example: with HP 2 and devAmount 1, HP becomes 1 and the hurt animation plays. A second
        // hit of 1 makes HP 0, which falls through to die.
        HP -= devAmount;
        if (HP > 0)
        {
            animation.play(frameCount, false, 1);
            return;
        }

        die(Constants.CRAWLER_DIE);
    }


}
