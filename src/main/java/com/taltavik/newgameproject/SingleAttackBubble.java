/*
 * A bubble projectile that moves by its own velocity. Its x velocity shifts by a random drift
 * until it turns against its direction, and its y velocity falls by 0.02 on every update. Touching
 * an enemy that is not frozen calls onFrozenHit(true) on it and marks the bubble for removal, so
 * the bubble hits at most once.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.CollisionAABB;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class SingleAttackBubble extends GameObject
{
    public Point bubblePosition;
    public float scale;
    /**
     * The first constructor multiplies the value drawn by take() by -direction, so the drift
     * opposes the launch direction.
     */
    public static final NumberPool randomSpeeds = new NumberPool<>(new Float[]{0.14f, 0.145f, 0.15f, 0.155f,0.16f, 0.175f, 0.18f});

    public int randomMin = 13;
    public int randomMax = 20;

    public boolean bounced;
    public boolean deallocated = false;
    public int direction;
    public float horizontalDrift;

    public SingleAttackBubble(float x, float y, int direction)
    {
        ID = 1111;
        position = new Point(x, y);
        // Launch speed is 9 per update along direction, with a small starting y velocity of -0.02.
        velocity = new Point(direction * 9f, -0.02f);

        this.direction = direction;

        animation = new FrameAnimation(this);

        horizontalDrift = (Float) randomSpeeds.take() * -direction;

        setupBubble();

        collision = new CollisionAABB(this, 0, 0);
        gameObject = this;
    }

    /**
     * This constructor leaves direction and horizontalDrift at 0, so the drift branch in update
     * adds nothing and the x velocity stays 0.
     */
    public SingleAttackBubble(GameObject object)
    {
        ID = 1111;
        position = new Point(object.position.x, object.position.y);
        velocity = new Point();
        animation = new FrameAnimation(this);
        setupBubble();
        collision = new CollisionAABB(this, 0, 0);
        gameObject = this;
    }

    public final void setupBubble()
    {
        new Point();

        // bubblePosition and position are the same Point, so moves made in update change position
        // itself.
        bubblePosition = position;


        scale = randomScale();

        animation.loadBitmaps(new Bitmap[] {
                BitmapCacher.bubbleBitmap
        }, 5000);
    }


    private float randomScale()
    {
        // Example: a drawn 15 gives a scale of 1.5, which paint uses for both axes.
        return PlatformService.randomIntRange(randomMin, randomMax)/10f;
    }

    @Override
    public boolean onCollision(GameObject obj)
    {
        if (obj.isEnemy && !remove)
        {
            Enemy enemy = (Enemy) obj;
            if(!enemy.froze)
            {
                enemy.onFrozenHit(true);
                remove = true;
            }
        }
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch decorationSpriteBatch, Point cameraOffset)
    {
        Bitmap bitmap = BitmapCacher.bubbleBitmap;

        // Positions are made camera-relative and truncated to whole pixels before drawing.
        float px = (int) (bubblePosition.x - animation.getHeight() / 2 - ViewGameplay.currentMap.cameraPosition.x);
        float py = (int) (bubblePosition.y - animation.getFrameHeight() / 2 - ViewGameplay.currentMap.cameraPosition.y);

        Bitmap.drawBitmapRotated(decorationSpriteBatch, bitmap, px, py, 0, 0, 0, scale, scale);

    }

    @Override
    public void animationEvent(int eventId, float elapsedTime, String eventName)
    {

    }

    @Override
    public void animationStateComplete(int animationId)
    {

    }

    @Override
    public void initialize()
    {

    }

    @Override
    public void update()
    {
        bubblePosition.x += velocity.x;
        // drift against the travel direction until the bubble turns around once
        if (!bounced)
        {
            // Example with direction 1 and drift -0.15: the x velocity goes 9, 8.85 and so on
            // until it turns negative. After that it is multiplied by direction and the drift
            // stops for good.
            if (direction * velocity.x < 0)
            {
                velocity.x = velocity.x * direction;
                bounced = true;
            }
            else
            {
                velocity.x = velocity.x + horizontalDrift;
            }
        }
        bubblePosition.y += velocity.y;
        velocity.y -= 0.02f;

        collision.updateBounds();


    }

    @Override
    public void deallocate()
    {
        bubblePosition = null;
    }

    @Override
    public void _deallocateClass() {
        if(deallocated)return;
        deallocated = true;
        if(bubblePosition != null) bubblePosition.unlock();   bubblePosition = null;
        super._deallocateClass();
        deallocated = false;
    }

}
