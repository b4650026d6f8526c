package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import app.util.SpineActor;
import camera.CamManager;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimator;

/**
 * Decorative eye whose drawn position shifts with the camera by a factor taken from Z, and whose
 * pupils follow the player.
 */
public class WatchingEye extends GameObject {
    public boolean deallocating = false;

    // ── Entity data ──
    /** Original spawn position — stored so depth-scale can shift around it. */
    public Point restPosition;

    // ── Animation internals ──
    /** Reference to the "eyes" bone; iris translations written here. */
    public Bone eyesBone;

    // ── Depth scaling ──
    /**
     * Camera-follow factor.
     * Derived from entity Z: followFactor = -zPos / 1000.
     */
    public float followFactor;

    public WatchingEye(String id, float[] xyz, float[] scaleXY) {
        ID = 497;
        name = id;

        // 1. Position
        position = new Point(xyz[0], xyz[1], xyz[2]);
        // Separate copy, so paint can recompute position from the rest point every frame without
        // drift.
        restPosition = new Point(position);

        // 2. Animation
        SpineActor actor = new SpineActor(
                this,
                BitmapCacher.castleEyesAtlas,
                BitmapCacher.castleEyesSkeleton
        );
        animation = new SkeletonAnimator(this, actor);

        // 3. Collision box; onCollision ignores contacts
        collision = new BoxCollider(this);

        // 5. Cache the eyes bone
        eyesBone = animation.renderer.skeleton.b("eyes");

        // 6. Apply per-entity scale on root bone
        com.esotericsoftware.spine.Bone root = animation.renderer.skeleton.b("root");
        root.y(scaleXY[0], scaleXY[1]);

        // 7. Widen the object bounds by the depth factor derived from Z
        if (Math.abs(xyz[2]) <= 1000f) {
            // Widening factor is |z| / (1000 - |z|). For example, z = 500 gives 1, moving left out
            // by (width + 1200) / 2. At |z| = 1000 the float division by zero makes the bounds
            // infinite.
            left -= (Math.abs(xyz[2])/((1000-Math.abs(xyz[2])))) * (collision.getWidth() + 1200f) / 2f;
            right += (Math.abs(xyz[2])/((1000-Math.abs(xyz[2])))) * (collision.getWidth() + 1200f) / 2f;
            top -= (Math.abs(xyz[2])/(1000-Math.abs(xyz[2]))) * (collision.getHeight() + 720f) / 2f;
            bottom += (Math.abs(xyz[2])/(1000-Math.abs(xyz[2])) * (collision.getHeight() + 720f) / 2f);
        }

        // 8. Set followFactor from Z; 0 when |Z| is at most 20
        if (Math.abs(xyz[2])>20) {
            // For example, z = -300 gives 0.3 and z = 500 gives -0.5.
            followFactor = -xyz[2] / 1000f;
        }else followFactor =0;
    }
    @Override
    public void update() {
        animation.update4();
        aimEyes();
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {

        // With factor 0.3, rest x 1000 and viewport centre 2000, x is 1300. Positive factors pull
        // toward the viewport centre, negative ones push away, and 0 pins the eye to its rest
        // point. Because this runs in paint, update aims using the previous frame's position.
        position.x = restPosition.x + (CamManager.getViewportCenterX() - restPosition.x) * followFactor;
        position.y = restPosition.y + (CamManager.getViewportCenterY() - restPosition.y) * followFactor;

        SpineActor.drawWithOptions(polygonSpriteBatch, animation.renderer.skeleton, cameraOffset);
    }

    @Override
    public boolean onCollision(com.taltavik.gamemanager.GameObject gameObject) {
        return false;
    }

    /**
     * Offsets the eyes bone toward the player,
     * up to 7 px horizontally and 9 px vertically.
     */
    public final void aimEyes() {
        float angle = (float) com.taltavik.gamemanager.Utility.pointAngleDegrees(position, GameState.player.position);
        float eyeX = Utility.cosDeg(angle) * 7.0f;
        float eyeY = Utility.sinDeg(angle) * 9.0f;
        eyesBone.C(eyeX);
        // Horizontal offset spans -7 to 7. The vertical one spans -14 to 4 because of the -5.
        eyesBone.D(eyeY - 5);
    }

    @Override
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;

        eyesBone = null;
        if (restPosition != null) restPosition._deallocateClass();
        restPosition = null;

        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int i, float v, String s) {
    }

    @Override
    public void animationStateComplete(int i) {
    }


    @Override
    public void initialize() {
    }

}
