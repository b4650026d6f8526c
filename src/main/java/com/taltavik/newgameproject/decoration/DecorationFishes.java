/*
 * Animates a looping group of fish that swims in a straight line from its spawn point and turns
 * back once it strays more than maxDistance on either axis. The constructor fixes velocity from
 * the given angle and speed, sets bounds from polyBB offsets, starts the skeleton animation and
 * scales its root bone. Each update moves the position, flips the skeleton to face the direction
 * of travel and advances the animation, and paint draws it at the camera point.
 */
package com.taltavik.newgameproject.decoration;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class DecorationFishes extends GameObject {
    public float speed = 1f;
    public float angle;
    public Bone rootBone;
    public Point startPosition;
    public int maxDistance = 800;
    public float startAngle;
    public boolean _deallocating = false;

    public DecorationFishes(String name, float[] position, float[] scale, float angle, float[] polyBB, DictionaryKeyValue<String, String> properties) {
        this.name = name;
        this.position = new Point(position[0], position[1], position[2]);
        startPosition = new Point(this.position);
        this.angle = angle;
        // Velocity is fixed here using speed's default of 1, so angle 0 gives (-1, 0), one unit
        // toward negative x per update; changing speed later has no effect.
        velocity = new Point(-speed * Utility.cos(angle), speed * Utility.sin(angle));
        // polyBB holds offsets from the spawn point (0 and 2 horizontal, 1 and 3 vertical); these
        // bounds are not moved by update.
        left = position[0] + polyBB[0];
        right = position[0] + polyBB[2];
        top = position[1] + polyBB[1];
        bottom = position[1] + polyBB[3];
        startAngle = angle;
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.decorationFishesAtlas, BitmapCacher.decorationFishesSkeletonData));
        animation.play(PlatformService.hashString("groupFish"), true, -1);
        rootBone = animation.spineSkeleton.skeleton.getRootBone();
        rootBone.setScale(scale[0], scale[1]);
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onCollision(GameObject obj) {
        return false;
    }

    @Override
    public void _deallocateClass() {
        // Re-entry guard: a nested call during cleanup returns at once, and the flag is cleared at
        // the end so later calls run again.
        if(_deallocating) return;
        _deallocating = true;
        if (startPosition != null) startPosition.unlock();
        startPosition = null;
        rootBone = null;
        super._deallocateClass();
        _deallocating = false;

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void paint(PolygonSpriteBatch pbatch, Point cameraPoint) {
        SpineSkeleton.renderAt(pbatch, animation.spineSkeleton.skeleton, cameraPoint);
    }

    @Override
    public void update() {

        // The check runs before the move, so the fish overshoots by one step: from x 100 at
        // velocity -1 it reaches -701, then reverses and steps back to -700, where the distance is
        // 800 and no second flip happens.
        if (Math.abs(startPosition.x - position.x) > maxDistance || Math.abs(startPosition.y - position.y) > maxDistance) {
            velocity.x = -velocity.x;
            velocity.y = -velocity.y;

        }
        position.x += velocity.x;
        position.y += velocity.y;

        // Faces the skeleton the way it swims; with angle 0 the fish is drawn flipped.
        animation.spineSkeleton.skeleton.setFlipX(velocity.x < 0);


        // rotation is reset every frame to the constructor angle, which nothing here changes.
        rotation = angle;

        animation.update();
    }

    @Override
    public void animationEvent(int eventId, float normalizedTime, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }
}
