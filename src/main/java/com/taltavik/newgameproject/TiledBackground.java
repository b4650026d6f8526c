/*
 * Draws a horizontally repeating strip of skeleton tiles at a fixed height and scrolls it against
 * the camera with a small constant drift, wrapping tiles around so the strip never ends. Each
 * update copies the camera rectangle, shifts every segment and wraps those that leave the
 * viewport; paint then positions one shared skeleton at each segment in turn and draws it. The
 * object also spawns a one-shot effect whenever its timer expires, and kills qualifying objects
 * that touch it. Both update and paint do nothing while the strip lies beyond the camera's top
 * edge.
 */
package com.taltavik.newgameproject;

import camera.CamManager;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point2D;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.SpineCollider;
import debug.Debug2;
import app.enemies.JumpingEnemy;
import util.Geometry;
import util.TextureSet;

/**
 * Scrolls seamless background segments using a parallax effect,
 * spawns effects periodically, and removes certain objects on contact.
 */
public class TiledBackground extends GameObject {

    /**
     * Horizontal slots in the strip; each holds only the left and right edges where the shared
     * tile skeleton is drawn.
     */
    public Segment[] segments;
    public float segmentWidth;
    public boolean initialized;
    /**
     * Camera left edge from the previous update, used to measure how far the camera moved.
     */
    public float lastCameraX;
    public float parallax = 0.2f;
    public ScaledRect camera = new ScaledRect();
    public boolean flipped;
    public ScaledRect viewport = new ScaledRect();
    public FrameTimer timer;
    public float spawnY;

    public SkeletonAnimator tileSprite;

    public TiledBackground(float point1[], float point2[], Attributes attributes) {
        ID = 328;
        position = new Point2D(point1[0], point1[1]);
        TextureSet textureSet;
        // Without an "isDecoration" attribute one atlas and skeleton pair is chosen, otherwise the
        // other; both sprites share the set.
        if (!attributes.containsKey("isDecoration")) {
            textureSet = new TextureSet(null, BitmapCacher.lavaRisingLowerAtlas, BitmapCacher.lavaRisingLowerSkeleton);
        } else {
            textureSet = new TextureSet(null, BitmapCacher.lavaRisingAtlas, BitmapCacher.lavaRisingSkeleton);
        }

        tileSprite = new SkeletonAnimator(this, textureSet);

        animation = new SkeletonAnimator(this, textureSet);
        Debug2.log("scale[1]  " + point2[1]);

        // point2[1] is the vertical scale, and shrinkPercentY is the matching reduction; for
        // example 0.75 gives 25.
        animation.spineAnimation.skeleton.getRootBone().setScaleY(point2[1]);
        shrinkPercentY = (int) (100 - point2[1] * 100);

        collision = new SpineCollider(tileSprite.spineAnimation.skeleton);
        collision.updateBounds();
        textureSet.update();

        // Slots are spaced 2 units narrower than the sprite, so neighbouring tiles overlap by 2.
        segmentWidth = tileSprite.getWidth() - 2;
        tileSprite.play(Constants.TILE_ANIMATION, false, -1);
        // Enough slots to span 800 units plus spares for wrapping; for example a width of 300
        // gives count 2 and, because 800 % 300 is 200, six slots.
        int count = (int) (800f / segmentWidth);
        segments = new Segment[(800f % segmentWidth != 0) ? count + 4 : count + 3];
        for (int i = 0; i < segments.length; i++) {
            segments[i] = new Segment();

            segments[i].left = i * segmentWidth;
            segments[i].right = segments[i].left + segmentWidth;
        }
        timer = new FrameTimer(1f);
        timer.start();
        // The x set here is replaced on each update, which keeps it 400 past the camera's left
        // edge.
        position = new Point2D(0, point1[1]);
        SoundBank.loadSplashSound();
    }

    public final boolean isOffScreen(Segment seg) {
        return seg.right < viewport.getLeft() || seg.left > viewport.getRight();
    }

    /**
     * IDs 100 and 307 are never killed; ID 235 falls through to its own check and dies only while
     * it has not landed. Always returns false.
     */
    @Override
    public boolean onCollision(GameObject object) {
        if (object.ID == 100 || object.ID == 307) {
        } else if (object.ID == 324 ||
                (object.isEnemy && object.ID != 235 && object.ID != 231 &&
                        object.ID != 232 && object.ID != 332) ||
                object.ID == 308 || object.ID == 327 ||
                object.ID == 234 || object.ID == 324
                || object.ID == 495) {

            killWithEffect(object);
        }
        if (object.ID == 235) {
            if (!((JumpingEnemy) object).isLanded) {
                killWithEffect(object);
            }
        }
        return false;
    }


    /**
     * Places the effect at the victim's x and half its animation height above its y, queues it
     * with draw offset 1 relative to this object, then flags the victim for removal.
     */
    public final void killWithEffect(GameObject gameObject) {
        KillEffect killEffect = new KillEffect(gameObject.position.x, gameObject.position.y + (gameObject.animation.getHeight() / 2));
        ViewGameplay.gameMap.entities.add(killEffect);
        DrawOrderManager.queueDrawOrder(killEffect, this, 1);

        gameObject.remove = true;
    }


    @Override
    public void paint(PolygonSpriteBatch g, Point2D cameraOffset) {
        if (position.y - collision.getHeight() / 2.0f > camera.getTop()) {
            return;
        }

        for (int i = 0; i < segments.length; i++) {
            // One skeleton serves every slot, so it must be moved and its world transform rebuilt
            // before each draw.
            tileSprite.spineAnimation.skeleton.setX(segments[i].left + tileSprite.getWidth() / 2);
            tileSprite.spineAnimation.skeleton.setY(position.y - cameraOffset.y);
            tileSprite.spineAnimation.skeleton.updateWorldTransform();
            if (!isOffScreen(segments[i])) {

                TextureSet.drawSkeleton(g, tileSprite.spineAnimation.skeleton);
                if (tintColor != null) {
                    animation.spineAnimation.skeleton.setColor(tintColor);
                }
            }
        }
        collision.draw(g, cameraOffset);
    }


    @Override
    public void update() {

        CamManager.copyViewport(camera);
        if (position.y - collision.getHeight() / 2.0f > camera.getTop()) {
            return;
        }
        // The first update seeds lastCameraX so the camera's starting position is not read as
        // movement.
        if (!initialized) {

            lastCameraX = camera.getLeft();
            initialized = true;
        }
        float camMoveX = camera.getLeft() - lastCameraX;
        lastCameraX = camera.getLeft();
        // With parallax 0.2 and a camera step of 5, segments move by -4.8; with a still camera
        // they drift 0.2 per frame.
        float finalMove = parallax - camMoveX;

        viewport.clear();
        viewport.setWidth(800f);
        viewport.setHeight(480f);
        // The viewport is 800 by 480 units, scaled by the inverse of the loader's scale.
        float scale2 = 1.0f / GameManager.resourceLoader.getScale();
        viewport.setScaleAll(scale2, scale2);

        float viewLeft = viewport.getLeft();
        float viewRight = viewport.getRight();

        // Shift every segment and wrap those that leave the view to the other side
        for (int i = 0; i < segments.length; i++) {
            segments[i].left += finalMove;
            segments[i].right = segments[i].left + segmentWidth;

            if (finalMove < 0) {

                if (segments[i].right < viewLeft) {
                    // A slot leaving one side jumps the full strip length to the other; six slots
                    // of 300 move by 1800.
                    segments[i].left += segments.length * segmentWidth;
                    segments[i].right = segments[i].left + segmentWidth;
                }
            } else if (finalMove > 0) {

                if (segments[i].left > viewRight) {
                    segments[i].left -= segments.length * segmentWidth;
                    segments[i].right = segments[i].left + segmentWidth;
                }
            }
        }

        position.x = camera.getLeft() + 400f;
        shrinkPercentX = -120;
        tileSprite.update4();
        collision.updateBounds();

        // On each expiry an effect appears at a random x within the camera's width and a random y
        // around half a tile height below position.y, queued one draw step behind this object.
        if (timer.tickAndCheckExpired()) {
            if (!flipped) {
                float random = Geometry.randomBetween(camera.getLeft(), camera.getRight());
                if (flipped) {
                    spawnY = position.y - (tileSprite.getHeight() * 0.06f);
                } else {
                    spawnY = position.y + (tileSprite.getHeight() * 0.5f);
                }
                float spawnY2 = Geometry.randomBetween(spawnY, position.y + (tileSprite.getHeight() / 2));
                Entity effect = new OneShotEffect(random, spawnY2);
                ViewGameplay.gameMap.entities.add(effect);
                DrawOrderManager.queueDrawOrder(effect, this, -1);
                effect.index = index - 1;
            }
        }
    }

    @Override
    public void animationEvent(int eventId, float totalDuration, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    @Override
    public boolean isObjectInsideRect(ScaledRect cameraOffset) {
        return true;
    }

    @Override
    public void initialize() {

    }

    /**
     * A slot's right edge is always its left edge plus segmentWidth; the update recomputes it
     * after every move.
     */
    public class Segment {
        public float left;
        public float right;

        @Override
        public String toString() {
            return "left: " + left + ", right: " + right;
        }
    }

    @Override
    public void _deallocateClass() {
        segments = null;
        if (tileSprite != null) tileSprite.release();
        tileSprite = null;
        if (timer != null) timer.dispose();
        timer = null;
        if (camera != null) camera.unblock();
        camera = null;
        if (viewport != null) viewport.unblock();
        viewport = null;
    }
}
