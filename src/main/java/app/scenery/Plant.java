package app.scenery;

import app.debug.DebugManager;
import app.util.ObjectMap;
import app.util.PlatformService;
import app.util.SpineActor;
import camera.CamManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.GameAssets;

/**
 * Plant Entity
 * Supports 24 plant, tree and grass types with their own Spine skeleton resources.
 * Offsets its position by depth for parallax and supports tint coloring.
 */
public class Plant extends GameObject {
    public int plantType;
    public boolean disposed = false;
    public Position basePosition;
    public float parallaxFactor;
    public Color tint;

    public Plant(float[] position, int type, float[] scale, float rotation, ObjectMap properties ) {
        // Same ID as Decoration.
        ID = 482;
        this.position = new Position(position[0], position[1], position[2]);
        // paint recomputes position from basePosition every frame, so lasting moves must change
        // basePosition.
        basePosition = new Position(this.position);
        plantType = type;

        // setupAnimation must run first because playAnimation uses the animator it creates. Types
        // outside 1–24 match no case in either method.
        setupAnimation();
        playAnimation();

        collision = new BoxCollider(this);
        // The sign of the scale is discarded, so negative scale does not mirror the plant.
        scaleX = Math.abs(scale[0]);
        scaleY = Math.abs(scale[1]);

        // Without a tintColor property the tint is opaque white.
        float[] rgba = (properties != null && properties.getValue("tintColor") != null) ?
                GeometryUtils.parseColor((String) properties.getValue("tintColor")) :
                new float[]{1f, 1f, 1f, 1f};

        tint = new Color(rgba[0], rgba[1], rgba[2], rgba[3]);
        this.rotation = rotation;
        updateObjectBounds();
        // Bounds widen with depth: |z| = 500 gives var = 1, so each side grows by half of 1200
        // plus the collider width, and |z| = 250 gives var = 1/3. At |z| = 1000 the divisor is
        // zero and var becomes infinite.
        if(Math.abs(position[2]) <= 1000.0){
            float var = Math.abs(position[2]) / (1000.0f - Math.abs(position[2]));
            this.left -= var * (1200.0f + collision.getWidth()) / 2.0f;
            this.right += var * (1200.0f + collision.getWidth()) / 2.0f;
            this.top -= var * (720.0f + collision.getHeight()) / 2.0f;
            this.bottom += var * (720.0f + collision.getHeight()) / 2.0f;
        }
        // Depths within ±20 get no parallax. z = 200 gives a factor of -0.2.
        if(Math.abs(position[2]) > 20.0f)
            parallaxFactor = -position[2] / 1000.0f;
        else
            parallaxFactor = 0.0f;
    }

    private void setupAnimation(){
        switch (plantType){
            case 1:
                animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.plant1Atlas,
                        GameAssets.plant1Skeleton));
                break;
            case 2:
                animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.plant2Atlas,
                        GameAssets.plant2Skeleton));
                break;
            case 3:
                animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.plant3Atlas,
                        GameAssets.plant3Skeleton));
                break;
            case 4:
                animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.plant4Atlas,
                        GameAssets.plant4Skeleton));
                break;
            case 5:
                animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.plant5Atlas,
                        GameAssets.plant5Skeleton));
                break;
            case 6:
                animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.plant6Atlas,
                        GameAssets.plant6Skeleton));
                break;
            case 7:
                animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.plant7Atlas,
                        GameAssets.plant7Skeleton));
                break;
            case 8:
                animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.plant8Atlas,
                        GameAssets.plant8Skeleton));
                break;
            case 9:
                animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.plant9Atlas,
                        GameAssets.plant9Skeleton));
                break;
            case 10:
                animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.plant10Atlas,
                        GameAssets.plant10Skeleton));
                break;
            case 11:
                animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.plant11Atlas,
                        GameAssets.plant11Skeleton));
                break;
            case 12:
                animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.plant12Atlas,
                        GameAssets.plant12Skeleton));
                break;
            case 13:
                animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.plant13Atlas,
                        GameAssets.plant13Skeleton));
                break;
            case 14:
                animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.plant14Atlas,
                        GameAssets.plant14Skeleton));
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                // Types 15–21 share one skeleton and differ only in the animation chosen in
                // playAnimation.
                animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.jungleObjectsAtlas,
                        GameAssets.jungleObjectsSkeleton));
                break;
            case 22:
            case 23:
                // Types 22 and 23 share one skeleton.
                animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.desertGrassAtlas,
                        GameAssets.desertGrassSkeleton));
                break;
            case 24:
                animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.monsterFaceAtlas,
                        GameAssets.monsterFaceSkeleton));
                DebugManager.logInfo("monster face width: "+animation.getWidth()+" Height: "+animation.getHeight());
                break;
        }
    }

    @Override
    public void _deallocateClass() {
        // disposed is true only while deallocation runs, so a re-entrant call returns early. It is
        // cleared afterwards, so a later call runs in full.
        if ( disposed ) return;
        disposed = true;
        tint = null;
        if(basePosition != null)
            basePosition.release();
        basePosition = null;
        super._deallocateClass();
        disposed = false;
    }

    @Override
    public void initialize() {}

    public final void playAnimation() {
        switch (plantType){
            // Types 1 and 11 both play the animation named "animation".
            case 1: animation.play(PlatformService.hashString("animation"), true, -1); break;
            case 2: animation.play(PlatformService.hashString("plant2"), true, -1); break;
            case 3: animation.play(PlatformService.hashString("plant3"), true, -1); break;
            case 4: animation.play(PlatformService.hashString("plant4"), true, -1); break;
            case 5: animation.play(PlatformService.hashString("plant5"), true, -1); break;
            case 6: animation.play(PlatformService.hashString("plant6"), true, -1); break;
            case 7: animation.play(PlatformService.hashString("plant7"), true, -1); break;
            case 8: animation.play(PlatformService.hashString("plant8"), true, -1); break;
            case 9: animation.play(PlatformService.hashString("plant9"), true, -1); break;
            case 10: animation.play(PlatformService.hashString("plant10"), true, -1); break;
            case 11: animation.play(PlatformService.hashString("animation"), true, -1); break;
            case 12: animation.play(PlatformService.hashString("plant12"), true, -1); break;
            case 13: animation.play(PlatformService.hashString("plant13"), true, -1); break;
            case 14: animation.play(PlatformService.hashString("plant14"), true, -1); break;
            case 15: animation.play(PlatformService.hashString("tree01"), true, -1); break;
            case 16: animation.play(PlatformService.hashString("tree02"), true, -1); break;
            case 17: animation.play(PlatformService.hashString("tree03"), true, -1); break;
            case 18: animation.play(PlatformService.hashString("tree04"), true, -1); break;
            case 19: animation.play(PlatformService.hashString("tree05"), true, -1); break;
            case 20: animation.play(PlatformService.hashString("tree06"), true, -1); break;
            case 21: animation.play(PlatformService.hashString("tree07"), true, -1); break;
            case 22: animation.play(PlatformService.hashString("grassBig"), true, -1); break;
            case 23: animation.play(PlatformService.hashString("grass2"), true, -1); break;
            case 24: animation.play(PlatformService.hashString("stand"), true, -1); break;

        }
    }

    @Override public void animationEvent(int trackIndex, float elapsedTime, String eventName) {}
    @Override public void animationStateComplete(int trackIndex) {}

    @Override
    public boolean onCollision(GameObject other) { return false; }
    @Override
    public boolean checkIfInsideRect(ScaledRect rect) {return true;}

    @Override
    public void update() { animation.spineActor.skeleton.getRootBone().setScaleX(this.scaleX);
        animation.spineActor.skeleton.getRootBone().setScaleY(this.scaleY);
        animation.update4(); }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Position cameraPosition) {
        // Moves the plant toward the viewport centre by parallaxFactor. With base 100, centre 600
        // and factor -0.2, the result is 100 + 500 × -0.2 = 0.
        position.x = basePosition.x + (CamManager.getViewportCenterX() - basePosition.x) * parallaxFactor ;
        position.y = basePosition.y + (CamManager.getViewportCenterY() - basePosition.y) * parallaxFactor;
        SpineActor.drawWithOptions(polyBatch,animation.spineActor.skeleton,cameraPosition);
        // The tint is set after drawing, so it shows from the next draw onward.
        animation.spineActor.skeleton.setColor(tint);
        drawBounds(polyBatch,cameraPosition);
    }
}
