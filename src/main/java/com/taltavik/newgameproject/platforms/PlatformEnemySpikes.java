/*
 * Runs a spinning hazard that shows one of four single-frame images chosen by spikeType. It turns
 * by angularVelocity on each update and, when a path is assigned, moves along it at movementSpeed.
 * Its collider box is shrunk in proportion to the scale taken from pathData. onCollision always
 * returns false. update keeps a fixed order: save the old state, spin, move, advance the
 * animation, clear collided, refresh the collider and update the children.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpriteFrame;

public class PlatformEnemySpikes extends GameObject {
    public boolean collided;
    public Point initialPosition;
    public int pathTime;
    public Bitmap[] frames;
    public int spikeType;
    public float angularVelocity;
    public float deltaX;
    public float deltaY;
    public boolean isDeallocating = false;

    public PlatformEnemySpikes(float x, float y, float[] pathData, int spikeType, DictionaryKeyValue<String, String> jsonObject) {
        this.ID = 332;
        this.position = new Point(x, y);
        this.initialPosition = new Point(x, y);
        this.spikeType = spikeType;

        this.animation = new FrameAnimation(this);
        // This value is overwritten by readConfig, which falls back to 2 when the config has no
        // damage key.
        this.damage = 2;
        // Each spikeType from 0 to 3 loads one image and splits it into a single frame.
        if(this.spikeType == 0) {
            Bitmap bitmap = new Bitmap("/Images/GameObjects/Platforms/SpikyPlatform/circular_spkies.png");
            this.frames = Bitmap.splitIntoFrames(bitmap, 0, 0, 1, 1);
        }

        else if (this.spikeType == 1) {
            Bitmap bitmap = new Bitmap("/Images/GameObjects/Platforms/SpikyPlatform/saw_blade1.png");
            this.frames = Bitmap.splitIntoFrames(bitmap, 0, 0, 1, 1);
        }

        else if (this.spikeType == 2) {
            Bitmap bitmap = new Bitmap("/Images/GameObjects/Platforms/SpikyPlatform/saw_blade2.png");
            this.frames = Bitmap.splitIntoFrames(bitmap, 0, 0, 1, 1);
        }

        else if (this.spikeType == 3) {
            Bitmap bitmap = new Bitmap("/Images/GameObjects/Platforms/SpikyPlatform/saw_blade3.png");
            this.frames = Bitmap.splitIntoFrames(bitmap, 0, 0, 1, 1);
        }

        animation.loadBitmaps(frames, 600);

        // The first two path values become the scale. Math.abs discards their sign, so a negative
        // value does not mirror the sprite.
        this.scaleX = Math.abs(pathData[0]);
        this.scaleY = Math.abs(pathData[1]);
        // The larger the scale, the less the box shrinks. Example: scale 1 gives 60, scale 0.5
        // gives 80, and scale 1.3 gives (int) 48.0 = 48. The result reaches 0 at scale 2.5 and
        // goes negative above it.
        shrinkPercentX = (int) (100 - 40 * scaleX);
        shrinkPercentY = (int) (100 - 40 * scaleY);
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        collision.boxCollider.setScale(1.4f);

        this.readConfig(jsonObject);
    }

    private void readConfig(DictionaryKeyValue<String, String> jsonObject) {
        this.movementSpeed = Float.parseFloat(jsonObject.getOrDefault("movementSpeed", "1"));
        // Parsed as a float, so "1.5" is accepted. The value is added to rotation every update.
        this.angularVelocity = Float.parseFloat(jsonObject.getOrDefault("angularVelocity", "1") );
        this.damage = Integer.parseInt(jsonObject.getOrDefault("damage", "2"));
    }

    private void applyVelocity()
    {
        // The move is kept in deltaX and deltaY as this frame's displacement. Example: speed 2 and
        // velocity (1.5, 0) give deltaX 3.
        deltaX = movementSpeed * velocity.x;
        deltaY = movementSpeed * velocity.y;
        position.x += deltaX;
        position.y += deltaY;
    }

    private void moveAlongPath() {
        // The path returns the new velocity from the current position and pathTime. applyVelocity
        // then multiplies it by movementSpeed.
        velocity = path.followPathWithEvent(position, velocity, movementSpeed, pathTime);
        applyVelocity();
    }

    @Override
    public void initialize() {}

    @Override
    public boolean onCollision(GameObject other) { return false; }

    @Override
    public void _deallocateClass() {
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        frames = null;
        if(initialPosition != null) { initialPosition.unlock(); }
        initialPosition = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    @Override
    public void deallocate() {
        path = null;
        collided = false;
    }

    public final void spin() {
        // Rotation grows without limit, by angularVelocity on every update.
        rotation += angularVelocity;
    }

    public void setPathTime(int pathTime) {
        this.pathTime = pathTime;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        // Takes the current frame and offsets it by its trim. The image is rotated and scaled
        // about its centre.
        SpriteFrame frame = animation.frames[animation.animationId][animation.frameIndex];
        Bitmap.drawBitmapRotated(polygonSpriteBatch, frame.bitmap,(int) ((position.x + (frame.trimX)) -    (animation.getWidth() / 2) - cameraPoint.x), (int) ((position.y + (frame.trimY)) -   (animation.getHeight() / 2) -cameraPoint.y), animation.getWidth() / 2, animation.getHeight() / 2,rotation, scaleX, scaleY);
        collision.debugDraw(polygonSpriteBatch, cameraPoint);
        if(path != null) {
            path.draw(polygonSpriteBatch, cameraPoint);
        }
    }

    @Override
    public void reset() {
        // The base reset runs first, and then the position returns to the spawn point.
        // initialPosition is not changed anywhere after construction.
        super.reset();
        position.x = initialPosition.x;
        position.y = initialPosition.y;
    }

    @Override
    public void update() {
        // Runs before spin and movement, so it is called before rotation and position change this
        // frame.
        saveOldParameters();
        spin();
        if(path != null) {
            moveAlongPath();
        }

        animation.update();
        // collided is cleared on every frame, after movement.
        collided = false;
        collision.updateBounds();
        updateChildren();
    }

}
