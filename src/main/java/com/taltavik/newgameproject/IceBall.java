/*
 * Moves one ice projectile that starts fast along its direction and slows by a shuffled amount
 * each frame until its horizontal speed turns. Meanwhile it drifts on its own vertical velocity.
 * Touching an unfrozen enemy freezes it through onFrozenHit and flags the ball for removal. Both
 * constructors go through initBounce, which points trackedPosition at position and picks the draw
 * scale.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;

public class IceBall extends GameObject {
    public static final ShuffleBag speedRange = new ShuffleBag(new Float[]{0.14f, 0.145f, 0.15f,
                                                                           0.155f, 0.16f, 0.175f, 0.18f});

    public Point trackedPosition;
    public float wobble;
    public boolean bounced;
    public int minWobble = 13;
    public int maxWobble = 20;
    public boolean deallocating = false;

    public int direction;
    public float horizontalAccel;
    public IceBall(float x, float y, int direction) {
        ID = 1111;
        position = new Point(x, y);
        velocity = new Point(9f * direction, -0.02f);
        this.direction = direction;
        animation = new FrameAnimation(this);
        // Takes the next value from the shared bag and negates it against direction. For direction
        // 1 and 0.15 this gives -0.15, so a start speed of 9 reaches zero after about 60 frames.
        horizontalAccel = (Float) speedRange.next() * -direction;
        initBounce();
        collision = new BoxCollider(this, 0, 0);
        gameObject = this;
    }

    @Override
    public void update() {
        trackedPosition.x += velocity.x;
        if (!bounced) {
            // Once velocity.x points against direction, it is multiplied by direction and bounced
            // stops any further acceleration.
            if (velocity.x * direction < 0) {
                velocity.x *= direction;
                bounced = true;
            } else velocity.x += horizontalAccel;
        }
        trackedPosition.y += velocity.y;
        velocity.y -= 0.02f;
        collision.updateBounds();
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        Bitmap.drawBitmapRotated(polygonSpriteBatch, BitmapCacher.iceBall,
                (int) (trackedPosition.x - animation.getWidth() / 2 - ViewGameplay.gameMap.cameraOffset.x), (int) (trackedPosition.y - animation.getHeight() / 2 - ViewGameplay.gameMap.cameraOffset.y),
                0, 0, 0, wobble, wobble);
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        // The remove check stops a ball that is already spent from freezing a second enemy.
        if (gameObject.isEnemy && !this.remove) {
            Enemy en = (Enemy) gameObject;
            if (!en.froze) {
                en.onFrozenHit(true);
                this.remove = true;
            }
        }
        return false;
    }

    /**
     * Spawns at another object's position with zero velocity, with direction and horizontalAccel
     * left at 0. Update therefore adds nothing horizontally and only changes velocity.y.
     */
    public IceBall(GameObject collidingObject) {
        ID = 1111;
        position = new Point(collidingObject.position.x, collidingObject.position.y);
        velocity = new Point();
        animation = new FrameAnimation(this);
        initBounce();
        collision = new BoxCollider(this, 0, 0);
        gameObject = this;
    }

    private float randomWobble() {
        // Maps the integer range 13 to 20 to a scale, so 15 gives 1.5.
        return PlatformService.randomIntRange(minWobble, maxWobble) / 10.0f;
    }

    @Override
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;

        // trackedPosition is the same Point as position, since initBounce assigned it that way.
        if (trackedPosition != null) trackedPosition.unlock();
        trackedPosition = null;

        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void initialize() {
    }

    public final void initBounce() {
        Point reboundPosition = new Point();
        trackedPosition = position;
        wobble = randomWobble();

        animation.loadBitmaps(new Bitmap[]{BitmapCacher.iceBall}, 5000);
    }

    @Override
    public void animationEvent(int eventId, float floatValue, String stringValue) {
    }

    @Override
    public void animationStateComplete(int animationId) {
    }
}
