/*
 * Places one of four animated leaf types as scenery whose drawn position shifts with the camera
 * according to its depth. The constructor picks the skeleton assets for the type, starts that
 * type's looping clip, stores an unsigned scale and a tint read from properties, computes the
 * bounds, widens them at shallow depths and derives swayFactor from z. update reapplies the scale
 * and advances the animation. paint derives the position from origin, draws, then passes the tint
 * to the skeleton.
 */
package app.scenery;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.GameAssets;
import camera.CamManager;
import app.util.PropertyMap;
import app.util.PlatformService;
import app.util.SpineActor;

public class Leaf extends GameObject {

    public float swayFactor;
    /**
     * A value from 1 to 4 that selects both the assets and the clip. It is stored before
     * chooseAnimation runs, because that method reads this field rather than its parameter.
     */
    public int leafType;

    /**
     * The start position. paint derives position from it on each draw.
     */
    public Position origin;
    public boolean disposing = false;

    public Color tint;

    public Leaf(float[] position, int type, float[] scale, float rotation, PropertyMap properties) {
        super();
        ID = 481;
        this.position = new Position(position[0], position[1], position[2]);

        origin = new Position(this.position);

        leafType = type;

        // Set Animation
        chooseAnimation(type);

        // This runs after chooseAnimation because it calls play on the animator that call creates.
        // A type outside 1 to 4 gets no new animator from this class and no clip.
        playLeafAnimation(leafType);

        // Absolute values are kept, so a negative scale does not mirror the leaf.
        scaleX = Math.abs(scale[0]);
        scaleY = Math.abs(scale[1]);

        float tintColorReference[];

        // With no properties or no tintColor entry, the tint is opaque white. Otherwise the parsed
        // string must give at least four floats, read as red, green, blue and alpha.
        if (properties == null || properties.getValue("tintColor") == null)
            tintColorReference = new float[]{1f, 1f, 1f, 1f};
        else
            tintColorReference = GeometryUtils.parseFloatArray((String) properties.getValue("tintColor"));

        tint = new Color(tintColorReference[0], tintColorReference[1], tintColorReference[2], tintColorReference[3]);

        this.rotation = rotation;

        // Bounds come from the animation and transform set above, then are widened below.
        updateObjectBounds();

        // widen the bounds for objects close to the camera plane so parallax movement keeps them visible
        if (Math.abs(position[2]) <= 1000) {
            // At z = -250 the factor is 250/750 = 1/3, so left moves out by (1200 + width)/6. The
            // sign of z does not matter here.
            left = left - (Math.abs(position[2]) / (1000 - Math.abs(position[2]))) * (1200 + animation.getWidth()) / 2;

            right = right + (Math.abs(position[2]) / (1000 - Math.abs(position[2]))) * (1200 + animation.getWidth()) / 2;

            top = top - (Math.abs(position[2]) / (1000 - Math.abs(position[2]))) * (720 + animation.getHeight()) / 2;

            bottom = bottom + (Math.abs(position[2]) / (1000 - Math.abs(position[2]))) * (720 + animation.getHeight()) / 2;
        }

        if (Math.abs(position[2]) > 20) {
            // At z = -300 the factor is 0.3, so the leaf drifts toward the viewport centre. At z =
            // 300 it is -0.3, so it drifts away.
            swayFactor = -position[2] / 1000f;
        } else {
            swayFactor = 0.0f;
        }
    }

    /**
     * Creates the animator for the stored leafType. Its own argument is not read.
     */
    private void chooseAnimation(int type) {
        if (leafType == 1) {
            animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.leaf01Atlas, GameAssets.leaf01Skeleton));
        } else if (leafType == 2) {
            animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.leaf02Atlas, GameAssets.leaf02Skeleton));
        } else if (leafType == 3) {
            animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.leaf03Atlas, GameAssets.leaf03Skeleton));
        } else if (leafType == 4) {
            animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.leaf04Atlas, GameAssets.leaf04Skeleton));
        }
    }

    @Override
    public void _deallocateClass() {
        // The flag blocks re-entry while the superclass teardown runs and is cleared afterwards.
        // tint is set to null here, which the check in paint relies on.
        if (disposing)
            return;
        disposing = true;

        tint = null;

        if (origin != null)
            origin.release();
        origin = null;

        super._deallocateClass();
        disposing = false;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void update() {
        // Scale is pushed onto the skeleton each frame before the animation advances.
        animation.skeletonAnimation.skeleton.m().z(scaleX);
        animation.skeletonAnimation.skeleton.m().A(scaleY);
        animation.update4();
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Position cameraPosition) {
        position.x = origin.x + (CamManager.getViewportCenterX() - origin.x) * swayFactor;
        position.y = origin.y + (CamManager.getViewportCenterY() - origin.y) * swayFactor;

        SpineActor.drawWithOptions(polyBatch, animation.skeletonAnimation.skeleton, cameraPosition);

        // This call comes after drawing, and it is skipped once teardown has set tint to null.
        if (tint != null) animation.skeletonAnimation.skeleton.t(tint);
    }

    @Override
    public boolean onCollision(GameObject otherGameObject) {
        return false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    /**
     * Maps the type to a clip name hashed by PlatformService: 1 is leaf01, 2 is leaf02, 3 is
     * leafPink and 4 is leaf04. Any other value plays nothing.
     */
    public final void playLeafAnimation(int leafType) {
        if (leafType == 1) {
            animation.play(PlatformService.hashString("leaf01"), true, -1);
        } else if (leafType == 2) {
            animation.play(PlatformService.hashString("leaf02"), true, -1);
        } else if (leafType == 3) {
            animation.play(PlatformService.hashString("leafPink"), true, -1);
        } else if (leafType == 4){
            animation.play(PlatformService.hashString("leaf04"), true, -1);
        }
    }
}
