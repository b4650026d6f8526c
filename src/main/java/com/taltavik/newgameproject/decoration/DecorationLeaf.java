/*
 * Draws a looping, optionally tinted leaf whose skeleton and animation are picked by leafType 1 to
 * 4, and which shifts toward the view centre by a depth-based parallax factor when painted. The
 * constructor builds and starts the animation first, because the depth widening of the bounds
 * reads the skeleton's width and height. It then takes scale magnitudes, parses an RGBA tint from
 * the tintColor property and computes the parallax factor with the same rule as the lava mountain.
 * update reapplies scale and advances the animation; paint moves the position and renders.
 */
package com.taltavik.newgameproject.decoration;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Animated leaf decoration
 *
 */

public class DecorationLeaf extends GameObject {
    public int leafType;

    public float parallaxFactor;
    public Color leafTint;
    public Point startPosition;
    public boolean _deallocating = false;

    public DecorationLeaf(float[] position, int extraParam, float[] properties, float angle, DictionaryKeyValue<String, String> polyProps) {
        ID = 481;
        this.position = new Point(position[0], position[1], position[2]);
        startPosition = new Point(this.position);
        // Must be set before createAnimation, which reads this field rather than its parameter.
        leafType = extraParam;

        // Only types 1 to 4 create and play an animation.
        createAnimation(leafType);
        playLeafAnimation(leafType);
        //initial values
        scaleX = Math.abs(properties[0]);
        // Absolute values: a negative scale in properties does not mirror the leaf.
        scaleY = Math.abs(properties[1]);
        float[] color;
        // The tintColor property is parsed to floats and needs at least four entries (red, green,
        // blue, alpha); without it the tint is opaque white.
        if (polyProps != null && polyProps.get("tintColor") != null)
            color = Utility.parseFloatArray(polyProps.get("tintColor"));
        else
            color = new float[]{1f, 1f, 1f, 1f};
        leafTint = new Color(color[0], color[1], color[2], color[3]);
        rotation = angle;


        // The depth widening below adjusts left, right, top and bottom in place after this call.
        updateObjectBounds();
        // Same depth widening as the lava mountain, applied to both sides. At z = 500 the
        // multiplier is 1, so each side grows by half of (1200 + width).
        if (Math.abs(position[2]) <= 1000) {
            // Here the base is the skeleton's size rather than edge offsets: z -250 and width 300
            // give 1500 times 1/3, which is 500, so each side moves 250.
            float startWidth = 1200 + animation.getWidth();
            float multiplier = Math.abs(position[2]) / (1000 - Math.abs(position[2]));
            float endWidth = startWidth * multiplier;
            float deltaWidth = endWidth / 2;
            left -= deltaWidth;
            right += deltaWidth;


            startWidth = 720 + animation.getHeight();
            multiplier = Math.abs(position[2]) / (1000 - Math.abs(position[2]));
            endWidth = startWidth * multiplier;
            deltaWidth = endWidth / 2;
            top -= deltaWidth;
            bottom += deltaWidth;

        }
        // Same parallax rule as the lava mountain: -z/1000 beyond |z| 20, else 0.
        if (Math.abs(position[2]) > 20) {
            parallaxFactor = -position[2] / 1000;

        } else {
            parallaxFactor = 0f;
        }
    }

    /**
     * Selects atlas and skeleton data by leafType; any other value does not assign animation.
     */
    private void createAnimation(int leafType) {
        if (this.leafType == 1) {
            animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.decorationLeaf01Atlas, BitmapCacher.decorationLeaf01SkeletonData));
        } else if (this.leafType == 2) {
            animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.decorationLeaf02Atlas, BitmapCacher.decorationLeaf02SkeletonData));
        } else if (this.leafType == 3) {
            animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.decorationLeaf03Atlas, BitmapCacher.decorationLeaf03SkeletonData));
        } else if (this.leafType == 4) {
            animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.decorationLeaf04Atlas, BitmapCacher.decorationLeaf04SkeletonData));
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
        // Re-entry guard; leafTint and startPosition are released before the base cleanup.
        if(_deallocating) return;
        _deallocating = true;
        leafTint = null;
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

    }

    public final void playLeafAnimation(int leafType) {
        // Animation names are hashed to ids; type 3 plays leafPink.
        if (leafType == 1)
            animation.play(PlatformService.hashString("leaf01"), true, -1);
        else if (leafType == 2)
            animation.play(PlatformService.hashString( "leaf02"), true, -1);
        else if (leafType == 3)
            animation.play(PlatformService.hashString( "leafPink"), true, -1);
        else if (leafType == 4)
            animation.play(PlatformService.hashString( "leaf04"), true, -1);
    }

    @Override
    public void paint(PolygonSpriteBatch pbatch, Point cameraPoint) {
        // Start point plus (view centre - start) times parallaxFactor, recomputed on every paint.
        position.x = startPosition.x + (CameraController.getViewCenterX() - startPosition.x) * parallaxFactor;
        position.y = startPosition.y + (CameraController.getViewCenterY() - startPosition.y) * parallaxFactor;
        SpineSkeleton.renderAt(pbatch, animation.spineSkeleton.skeleton, cameraPoint);
        // leafTint is applied only when the inherited tintColor is non-null, and after renderAt,
        // so it shows from the next draw.
        if (tintColor != null) {
            animation.spineSkeleton.skeleton.setColor(leafTint);
        }

    }

    @Override
    public void update() {
        // Scale is pushed to the root bone each update before the animation advances.
        animation.spineSkeleton.skeleton.getRootBone().setScaleX(scaleX);
        animation.spineSkeleton.skeleton.getRootBone().setScaleY(scaleY);
        animation.update();
    }
}
