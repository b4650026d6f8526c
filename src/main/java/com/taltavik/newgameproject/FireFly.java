/*
 * An animated firefly, shown as a Spine skeleton, that drags a static light with it. Each update
 * moves the light by the firefly's velocity and then advances the animation. When the firefly is
 * deallocated, it also deallocates its light.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.StaticLight;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

//firefly that carries its attached light along with its velocity
public class FireFly extends GameObject {
    public float initialAngle;
    public StaticLight light;
    public Bone flyBone;
    public boolean deallocating = false;

    public FireFly(float x, float y, StaticLight light) {
        // Random value drawn with an upper bound of 180.
        initialAngle = PlatformService.randomFloat(180);
        position = new Point(x, y);
        this.animation = new SkeletonAnimation(this, "/Images/GameObjects/FireFly", "skeleton", 0.1f);
        // The animation is chosen by the hash of its name and does not loop.
        animation.play(PlatformService.hashString("fly"), false, -1);
        // The animation is advanced twice before the root bone is read from its skeleton.
        animation.update();
        animation.update();
        flyBone = animation.spineSkeleton.skeleton.getRootBone();
        // The velocity starts at zero, so the light moves only if something else sets velocity.
        velocity = new Point();
        this.light = light;
    }

    public void _deallocateClass() {
        if (deallocating) {
            return;
        }
        deallocating = true;
        flyBone = null;
        if (light != null) {
            light._deallocateClass();
        }
        light = null;
        super._deallocateClass();
        deallocating = false;
    }

    public void deallocate() {
        
    }

    public void initialize() {
    }

    public boolean onCollision(GameObject obj) {
        return false;
    }

    /**
     * Only the horizontal position and edges are shifted; y, top and bottom stay as they are.
     */
    public final void moveAttachedEntity() {
        Entity ent = light;
        if (ent == null) {
            return;
        }
        ent.position.x = ent.position.x + this.velocity.x;
        ent.left = ent.left + this.velocity.x;
        ent.right = ent.right + this.velocity.x;
    }

    public void paint(PolygonSpriteBatch g, Point cameraOffset) {
        SpineSkeleton.renderAt(g, animation.spineSkeleton.skeleton, cameraOffset);
    }

    public void update() {
        moveAttachedEntity();
        animation.update();
    }

    @Override
    public void animationEvent(int eventId, float totalDuration, String name) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }
}
