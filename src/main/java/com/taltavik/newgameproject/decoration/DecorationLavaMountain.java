/*
 * Draws a looping lava mountain that sits at a depth and shifts toward the view centre by a
 * parallax factor derived from that depth, alternating between two animations chosen by
 * extraTypePath. The constructor sets base bounds from edge offsets in extraAttributes and widens
 * a second set of bounds by depth. checkIfInsideRect shifts the base bounds by the same parallax
 * offset that paint applies to the position before each render, so the visibility test moves with
 * the drawn position. animationStateComplete swaps the two animations whenever one completes.
 */
package com.taltavik.newgameproject.decoration;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Decoration mountain
 *
 */

public class DecorationLavaMountain extends GameObject {
    /**
     * Ids of the two animations that animationStateComplete alternates between; both stay 0 when
     * extraTypePath is neither 0 nor 1.
     */
    public int secondAnimId;
    public int firstAnimId;

    /**
     * Unwidened bounds at the start position; checkIfInsideRect tests these after shifting them by
     * the parallax offset.
     */
    public float baseLeft;
    public float baseRight;
    public float baseTop;
    public float baseBottom;
    /**
     * -z/1000 when |z| exceeds 20, otherwise 0: z -500 gives 0.5 and z 500 gives -0.5.
     */
    public float parallaxFactor;


    public Point startPosition;
    public boolean _deallocating = false;

    public DecorationLavaMountain(String name, float[] position, int extraTypePath, float[] extraAttributes, float[] scale, float angle, DictionaryKeyValue<String, String> polyProps) {
        this.name = name;
        this.position = new Point(position[0], position[1], position[2]);
        startPosition = new Point(position[0], position[1], position[2]);
        scaleX = scale[0];
        scaleY = scale[1];
        scaleZ = scale[2];

        rotation = angle;

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.decorationLavaMountainAtlas,BitmapCacher.decorationLavaMountainSkeletonData));

        switch (extraTypePath) {
            case 0:
                firstAnimId = Constants.lavaAnimFirst0;
                secondAnimId = Constants.lavaAnimSecond0;
                break;
            case 1:
                firstAnimId = Constants.lavaAnimFirst1;
                secondAnimId = Constants.lavaAnimSecond1;
                break;
        }
        animation.play(firstAnimId, true, PlatformService.randomIntRange(1, 5));
        animation.spineSkeleton.skeleton.getRootBone().setScale(scaleX, scaleY);

        // extraAttributes holds edge offsets from the position: 0 left, 1 top, 2 right, 3 bottom.
        left = baseLeft = position[0] + extraAttributes[0]; //Second parameter is offsetX;
        right = baseRight = position[0] + extraAttributes[2]; //Second parameter is offsetX;
        top = baseTop = position[1] + extraAttributes[1]; //Second parameter is offsetY;
        bottom = baseBottom = position[1] + extraAttributes[3]; //Second parameter is offsetY;
        // For |z| up to 1000, each edge moves outward by half of (1200 or 720 plus twice that
        // edge's offset) times |z|/(1000 - |z|). With z 250 and a left offset of -300: 1800 times
        // 1/3 is 600, so left moves 300.
        if (Math.abs(position[2]) <= 1000) {
            float startWidth = 1200 + Math.abs(extraAttributes[0]) * 2;
            float multiplier = Math.abs(position[2]) / (1000 - Math.abs(position[2]));
            float endWidth = startWidth * multiplier;
            float deltaWidth = endWidth / 2;
            left -= deltaWidth;

            startWidth = 1200 + Math.abs(extraAttributes[2]) * 2;
            multiplier = Math.abs(position[2]) / (1000 - Math.abs(position[2]));
            endWidth = startWidth * multiplier;
            deltaWidth = endWidth / 2;
            right += deltaWidth;


            // Vertical edges use 720 where horizontal edges use 1200.
            startWidth = 720 + Math.abs(extraAttributes[1]) * 2;
            multiplier = Math.abs(position[2]) / (1000 - Math.abs(position[2]));
            endWidth = startWidth * multiplier;
            deltaWidth = endWidth / 2;
            top -= deltaWidth;

            startWidth = 720 + Math.abs(extraAttributes[3]) * 2;
            multiplier = Math.abs(position[2]) / (1000 - Math.abs(position[2]));
            endWidth = startWidth * multiplier;
            deltaWidth = endWidth / 2;
            bottom += deltaWidth;


        }
        // Layers within 20 of depth 0 get no parallax and stay at their start position.
        if (Math.abs(position[2]) > 20) {
            parallaxFactor = -position[2] / 1000;

        } else {
            parallaxFactor = 0f;
        }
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
        // Re-entry guard: nested calls return at once while cleanup runs, and the flag is cleared
        // afterwards.
        if(_deallocating) return;
        _deallocating = true;
        if (startPosition != null) startPosition.unlock();
        startPosition = null;
        super._deallocateClass();
        _deallocating = false;

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void animationEvent(int eventId, float normalizedTime, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {
        // After the first animation completes the second plays with 1 as its third argument; after
        // the second, the first plays again with a fresh value from randomIntRange(1, 3). If both
        // ids are equal, only the first branch is ever taken.
        if (animationId == firstAnimId)
            animation.play(secondAnimId, true, 1);
        else if (animationId == secondAnimId)
            animation.play(firstAnimId, true, PlatformService.randomIntRange(1, 3));
    }

    @Override
    public boolean checkIfInsideRect(Rect cameraRect) {
        //All set from init
        float leftShiftAmount = (cameraRect.getCenterX() - startPosition.x) * parallaxFactor;
        // Every edge on an axis shifts by (view centre - start) times parallaxFactor, the same
        // offset paint adds to position; with factor 0.5, start x 0 and camera centre x 1000, both
        // horizontal edges move 500.
        float rightShiftAmount = (cameraRect.getCenterX() - startPosition.x) * parallaxFactor;
        float topShiftAmount = (cameraRect.getCenterY() - startPosition.y) * parallaxFactor;
        float bottomShiftAmount = (cameraRect.getCenterY() - startPosition.y) * parallaxFactor;
        // Overlap test on the shifted base bounds, with y growing downward (top is compared to the
        // rect's bottom); the depth-widened left, right, top and bottom are not used here.
        return ((baseLeft + leftShiftAmount) < cameraRect.right) && ((baseRight + rightShiftAmount) > cameraRect.left) && ((baseTop + topShiftAmount) < cameraRect.bottom) && ((baseBottom + bottomShiftAmount) > cameraRect.top);
    }

    @Override
    public void paint(PolygonSpriteBatch pbatch, Point cameraPoint) {
        // Position is recomputed from the start point on every paint, so it never drifts; factor 0
        // keeps it at the start, and factor 0.5 with start 0 and view centre 1000 places it at
        // 500.
        position.x = startPosition.x + (CameraController.getViewCenterX() - startPosition.x) * parallaxFactor;
        position.y = startPosition.y + (CameraController.getViewCenterY() - startPosition.y) * parallaxFactor;

        SpineSkeleton.renderAt(pbatch, animation.spineSkeleton.skeleton, cameraPoint);
    }

    @Override
    public void update() {
        // Root bone scale is reapplied every update from scaleX and scaleY before the animation
        // advances.
        animation.spineSkeleton.skeleton.getRootBone().setScaleX(scaleX);
        animation.spineSkeleton.skeleton.getRootBone().setScaleY(scaleY);
        animation.update();
    }
}
