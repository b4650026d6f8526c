/*
 * Lava pieces that splash and remove objects touching them, either placed side by side or
 * floating. Non-floating pieces start at the static baseY, which LavaOrSandRising's type-0
 * constructor sets, and are positioned through the static nextFreeX cursor. Every piece is then
 * lowered by 0.7 of its animation height and its root bone is scaled to 2 on the x axis. Floating
 * pieces (riseType 2) share one animation time and return to startPosition on reset.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.enemies.Bombs;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class LavaRisingLower extends GameObject {
    public Point startPosition;
    public int riseType;
    /**
     * A piece built before any type-0 LavaOrSandRising takes whatever value is here, which is 0
     * after _initStatic.
     */
    public static float baseY = 0;
    public static float nextFreeX = 0;
    public static float sharedPlayedTime = -1;
    public boolean isDeallocating = false;

    public static void _initStatic() {
        baseY = 0;
        nextFreeX = 0;
        sharedPlayedTime = -1;
    }

    public  static void _deallocateStatic() {

    }

    public LavaRisingLower(float x, float y, DictionaryKeyValue<String, String> properties) {
        super();
        ID = 359;
        position = new Point(x, baseY);
        velocity = new Point();

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.lavaAtlas, BitmapCacher.lavaJson));
        animation.play(Constants.lavaRiseAnimation, true, -1);
        if (properties.containsKey("isFloating")) {
            riseType = 2;
            position.x = x;
            position.y = y;
            // startPosition matches where the constructor finally leaves y: for height 100, both
            // are y minus 70. reset therefore restores the position the piece was built at.
            startPosition = new Point(position.x, position.y - (animation.getHeight()*.35f*2));
        } else {
            // Same abutting placement as LavaOrSandRising uses for its sand pieces;
            // LavaOrSandRising.resetPlacement also resets this counter.
            if(nextFreeX != 0)
                position.x = nextFreeX + (animation.getWidth()/2);
            else position.x = LevelMap.paintRect.getLeft();
            nextFreeX = position.x + (animation.getWidth()/2);
        }
        // The placement above used the width read before this x scale of 2 is applied.
        animation.spineSkeleton.skeleton.getRootBone().setScaleX(2);
        // Lowers every piece by 0.35 times twice its height, for example 70 for a height of 100.
        position.y -= (animation.getHeight()*.35f*2);

        collision = new SpineCollider(animation.spineSkeleton.skeleton);
    }

    @Override
    public void _deallocateClass() {
        // Re-entry guard: a call made during super._deallocateClass returns at once.
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        if(startPosition !=null)
            startPosition.unlock();
        startPosition = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    public static void resetPlacement() {
        nextFreeX = 0;
    }

    private void spawnSplash(GameObject otherObject){
        LavaSplash splash = new LavaSplash(otherObject.position.x, otherObject.position.y + otherObject.animation.getHeight()/2);
        ViewGameplay.map.entities.add(splash);
        DrawOrderManager.queueDrawOrder(splash, this, 1);
        otherObject.remove = true;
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
    public boolean isInsideRect(Rect objectRect) {
        if(riseType == 2)
            return super.isInsideRect(objectRect);
        return true;
    }

    @Override
    public boolean onCollision(GameObject other) {
        // Same splash rules as LavaFloating, except that enemies with ignoreLava set pass through.
        // ID 307 (LavaOrSandRising) is ignored, and the result is always false.
        if (other.ID == 100 || other.ID == 307)
            return false;
        else if (other.ID == 324 || (other.isEnemy && !(other.ID == 235 || other.ID == 231 || other.ID == 232 || other.ID == 332) && !other.ignoreLava) ||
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
    public void paint(PolygonSpriteBatch pbatch, Point camera) {
        SpineSkeleton.renderAt(pbatch, animation.spineSkeleton.skeleton, camera);
    }

    @Override
    public void reset() {
        // Only floating pieces move on reset; the others keep their position.
        if(riseType == 2) {
            position.x = startPosition.x;
            position.y = startPosition.y;
        }
    }

    @Override
    public void update() {
        if(riseType == 2) {
            // This sharedPlayedTime is separate from the one in LavaOrSandRising.
            if(sharedPlayedTime != -1)
                animation.spineSkeleton.setTime(sharedPlayedTime);
            animation.update();
            if(sharedPlayedTime == -1)
                sharedPlayedTime = animation.spineSkeleton.getPlayedTime();
        } else {
            animation.update();
        }
        // Bounds are refreshed on every update, whichever branch ran.
        collision.updateBounds();
    }
}
