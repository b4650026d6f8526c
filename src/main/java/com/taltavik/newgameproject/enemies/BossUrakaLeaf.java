/*
 * Moves a one-bitmap leaf along an arc: it starts rising at 10 per tick, gains 0.5 per tick of
 * downward speed up to 10, and moves sideways at a constant speed. The bitmap array is static and
 * shared by all leaves; the first construction builds it, and the static init and teardown hooks
 * clear it. Collisions are ignored, and one rotated frame is drawn at 0.2 scale.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.Bitmap;

public class BossUrakaLeaf extends GameObject {
    /**
     * Built by the first constructor and null again after _initStatic or _deallocateStatic, so the
     * next leaf rebuilds it.
     */
    public static Bitmap[] frames;

    public static void _deallocateStatic() {
        frames = null;
    }

    public static void _initStatic() {
        frames = null;
    }

    public BossUrakaLeaf(float x, float y, int direction) {
        this.ID = 351;
        if (frames == null) {
            frames = new Bitmap[]{BitmapCacher.urakaLeafBitmap};
        }
        this.velocity = new Point();
        this.position = new Point(x, y);
        this.animation = new FrameAnimation(this);
        this.animation.loadBitmaps(frames, 500);
        this.velocity.y = -10.0f;
        // Horizontal speed is direction * 5 per tick, e.g. direction = -1 gives -5.
        this.velocity.x = direction * 5.0f;
    }

    /**
     * Starting at -10, the leaf stops rising after 20 ticks and reaches the 10 cap 20 ticks later.
     */
    private void moveVertical() {
        this.velocity.y += 0.5f;
        if (this.velocity.y > 10.0f) {
            this.velocity.y = 10.0f;
        }
        this.position.y += this.velocity.y;
    }

    private void moveHorizontal() {
        this.position.x += this.velocity.x;
    }

    @Override
    public void deallocate() {
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void animationEvent(int eventId, float floatValue, String stringValue) {
    }

    @Override
    public void animationStateComplete(int animationId) {
    }

    @Override
    public void initialize() {
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        int x = (int) (this.position.x - (frames[0].getWidth() / 2) - point.x);
        int y = (int) (this.position.y - (frames[0].getHeight() / 2) - point.y);
        Bitmap bitmap = frames[0];
        Bitmap.drawBitmapRotated(polygonSpriteBatch, bitmap, x, y, bitmap.getWidth() / 2, frames[0].getHeight() / 2, this.rotation, 0.2f, 0.2f);
    }

    /**
     * Re-entry guard for _deallocateClass.
     */
    public boolean isDeallocating = false;

    @Override
    public void _deallocateClass() {
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void update() {
        moveHorizontal();
        moveVertical();
    }
}
