/*
 * Lava strip drawn as a row of tiles that scroll and track the camera, spawn bubbles, and splash
 * and remove objects that touch it. The frames array holds tile edges in view coordinates. update
 * shifts every tile by scrollSpeed minus the camera's horizontal movement, and wraps any tile that
 * leaves the scaled view to the far end of the row. paint moves the single frameAnimation skeleton
 * to each tile in turn and renders it where the tile overlaps scaledRect. Both update and paint
 * skip their work while the strip lies past the camera's bottom edge.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.enemies.Bombs;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class LavaFloating extends GameObject {
    public SkeletonAnimation frameAnimation;

    public float scrollSpeed = 0.2f;
    public Rect cameraRect = new Rect();
    public Rect scaledRect = new Rect();

    /**
     * Tiles are spaced at the skeleton width minus 2, so neighbouring tiles overlap by 2 units
     * when drawn.
     */
    public float frameWidth;

    public FrameTimer bubbleTimer;
    public float bubbleSpawnY;
    public boolean isFlipped;

    public LavaFrame[] frames;
    public float lastCameraX;
    public boolean initialized;

    public LavaFloating(float[] from, float[] to, DictionaryKeyValue<String, String> properties) {
        super();
        ID = 328;
        position = new Point(from[0], from[1]);
        SpineSkeleton spineSkeleton;
        // The "isDecoration" property switches to the rising-lava skeleton. frameAnimation and
        // animation are both built on this one skeleton object.
        if(!properties.containsKey("isDecoration"))
            spineSkeleton = new SpineSkeleton(null, BitmapCacher.lavaAtlas, BitmapCacher.lavaJson);
        else spineSkeleton = new SpineSkeleton(null, BitmapCacher.lavaRiseAtlas, BitmapCacher.lavaRiseJson);
        frameAnimation = new SkeletonAnimation(this, spineSkeleton);
        animation = new SkeletonAnimation(this, spineSkeleton);

        Debug.log("scale[1]  "+ to[1]);

        animation.spineSkeleton.skeleton.getRootBone().setScaleX(to[1]);
        // For example, to[1] = 0.5 scales the root bone to half width and gives shrinkPercentY =
        // 50.
        shrinkPercentY = (int)(100 - to[1] * 100);

        collision = new SpineCollider(frameAnimation.spineSkeleton.skeleton);
        collision.updateBounds();
        spineSkeleton.update();

        frameWidth = frameAnimation.getWidth() - 2;
        frameAnimation.play(Constants.floatAnimation, false, -1);

        // The tile count covers the 800-wide view plus spare tiles for wrapping. A frameWidth of
        // 198 gives 4 whole tiles, and because 800 is not a multiple of 198 the total is 8. A
        // frameWidth of 200 divides 800 exactly, so the total is 7.
        int maxFrames = (int)(800 / frameWidth);

        boolean gameWidthDivisibleByFloatWidth = (800 % frameWidth == 0);

        frames = new LavaFrame[gameWidthDivisibleByFloatWidth ? maxFrames + 3 : maxFrames + 4];

        for(int i = 0; i < frames.length; i++){
            frames[i] = new LavaFrame();
            frames[i].left = i * frameWidth;
            frames[i].right = frames[i].left + frameWidth;
        }
        bubbleTimer = new FrameTimer(1);
        bubbleTimer.start();
        position = new Point(0, from[1]);
        SoundManager.loadSplashSound();
    }

    public final boolean isFrameOffScreen(LavaFrame frame) {
        boolean isOffScreen = false;
        // A tile counts as off screen only when it lies entirely left or entirely right of
        // scaledRect, so partly visible tiles are still drawn.
        isOffScreen = frame.right < scaledRect.getLeft() || frame.left > scaledRect.getRight();
        return isOffScreen;
    }

    public final void spawnSplash(GameObject otherObject){
        // The splash is placed at the object's x and offset by half its animation height. It is
        // queued in draw order relative to this lava, and the touching object is flagged for
        // removal.
        LavaSplash splash = new LavaSplash(otherObject.position.x, otherObject.position.y + otherObject.animation.getHeight()/2);
        ViewGameplay.map.entities.add(splash);
        DrawOrderManager.queueDrawOrder(splash, this, 1);
        otherObject.remove = true;
    }

    @Override
    public void _deallocateClass() {
        frames = null;
        if(frameAnimation != null)
            frameAnimation.deallocate();
        frameAnimation = null;
        if(bubbleTimer != null)
            bubbleTimer.releaseLock();
        bubbleTimer = null;
        if(cameraRect != null)
            cameraRect.unlock();
        cameraRect = null;
        if(scaledRect != null)
            scaledRect.unlock();
        scaledRect = null;
    }

    @Override
    public void animationEvent(int eventId, float time, String animationName) {
    }

    @Override
    public void animationStateComplete(int animID) {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean isObjectInsideRect(Rect objectRect) {
        return true;
    }

    @Override
    public boolean onCollision(GameObject other) {
        // ID 307 is LavaOrSandRising's ID, so those pieces never splash. The listed IDs splash,
        // and so do enemies other than 235, 231, 232 and 332. ID 235 is cast to Bombs below and
        // splashes only if it has not exploded. The method always returns false.
        if (other.ID == 100 || other.ID == 307)
            return false;
        else if (other.ID == 324 || (other.isEnemy && !(other.ID == 235 || other.ID == 231 || other.ID == 232 || other.ID == 332)) ||
                other.ID == 308 || other.ID == 327 ||
                other.ID == 234 || other.ID == 324 || other.ID == 495) {
            spawnSplash(other);
        }

        if (other.ID == 235){
            if(!((Bombs) other).exploded)
                spawnSplash(other);
        }
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch pbatch, Point cameraPos) {
        if(position.y - collision.getHeight()/2 > cameraRect.getBottom())
            return;
        for(int i = 0; i < frames.length; i++) {
            // The skeleton is centred on the tile at its left edge plus half the full skeleton
            // width. Only y is adjusted by the camera, because tile edges are already in view
            // coordinates.
            frameAnimation.spineSkeleton.skeleton.setX(frames[i].left + frameAnimation.getWidth()/2);
            frameAnimation.spineSkeleton.skeleton.setY(position.y - cameraPos.y);
            frameAnimation.spineSkeleton.skeleton.updateWorldTransform();
            if(!isFrameOffScreen(frames[i])) {
                SpineSkeleton.render(pbatch, frameAnimation.spineSkeleton.skeleton);
                if (tintColor != null) {
                    animation.spineSkeleton.skeleton.setColor(tintColor);
                }
            }
        }
        collision.draw(pbatch, cameraPos);
    }

    @Override
    public void update() {
        CameraController.copyViewRect(cameraRect);

        if(position.y - collision.getHeight()/2 > cameraRect.getBottom())
            return;
        if(!initialized) {
            lastCameraX = (cameraRect.getLeft());
            initialized = true;
        }
        // dx is the camera's horizontal movement since the last update, and it is 0 on the first
        // update. With scrollSpeed 0.2 and the camera moving 5 units to the right, current is
        // -4.8, so every tile shifts 4.8 to the left.
        float dx = cameraRect.getLeft() - lastCameraX;
        lastCameraX = cameraRect.getLeft();
        float current = scrollSpeed - dx;
        scaledRect.reset();
        scaledRect.setWidth(800);
        scaledRect.setHeight(480);
        // scaledRect is rebuilt every update as an 800 by 480 rect scaled by 1 / zoom (0.5 at zoom
        // 2). It is the bounds used for both wrapping and culling.
        float scale = 1 / GameManager.camera.getZoom();
        scaledRect.setScale2(scale, scale);
        float left = scaledRect.getLeft();
        float right = scaledRect.getRight();

        // Frames that scroll out of view are moved to the opposite end.
        for(int i = 0; i < frames.length; i++){
            frames[i].left += current;
            frames[i].right = frames[i].left + frameWidth;
            if(current < 0 && frames[i].right < left) {
                // A wrapped tile moves by the whole row length, which is 1584 for 8 tiles of width
                // 198. Each check applies only in the current direction of motion.
                frames[i].left = frames[i].left + (frameWidth * frames.length);
                frames[i].right = frames[i].left + frameWidth;
            } else if(current > 0 && frames[i].left > right) {
                frames[i].left = frames[i].left - (frameWidth * frames.length);
                frames[i].right = frames[i].left + frameWidth;
            }
        }
        position.x = cameraRect.getLeft() + 400;
        shrinkPercentX = -120;
        frameAnimation.update();
        collision.updateBounds();
        // Each timer tick spawns one bubble at a random x within the camera view. The bubble gets
        // an index one below this object's and is queued with draw order -1 relative to it.
        if(bubbleTimer.tick() && !isFlipped){
            float x = PlatformService.randomFloatRange(cameraRect.getLeft(), cameraRect.getRight());
            if (isFlipped)
                bubbleSpawnY = position.y - frameAnimation.getHeight() * 0.06f;
            else bubbleSpawnY = position.y + frameAnimation.getHeight() * .5f;
            float y = PlatformService.randomFloatRange(bubbleSpawnY, position.y + frameAnimation.getHeight() / 2);
            LavaBubble bubble = new LavaBubble(x, y);
            ViewGameplay.map.entities.add(bubble);
            DrawOrderManager.queueDrawOrder(bubble, this, -1);
            bubble.index = index - 1;
        }
    }

    /**
     * Left and right edges of one tile. Every write to left is followed by setting right to left
     * plus frameWidth.
     */
    public class LavaFrame {
        public float left, right;

        @Override
        public String toString(){
            return "left: " + left + ", right: " + right;
        }
    }
}
