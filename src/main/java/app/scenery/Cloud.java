package app.scenery;

import app.util.ObjectMap;
import app.util.PlatformService;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.GameAssets;

/**
 * Cloud Entity
 * Supports 4 cloud types (2 blue clouds, 2 gold clouds).
 * Animation varies by cloud type.
 */
public class Cloud extends GameObject {
    public int type;
    public Color tint;

    public boolean disposed = false;


    public Cloud(float positionX, float positionY, int type, float[] scale, float rotation, ObjectMap properties) {
        // Clouds use a different ID from Plant and Decoration.
        ID = 484;
        position = new Position(positionX, positionY);
        this.type = type;
        setupAnimation();
        playAnimation();
        // The sign of the scale is discarded, so negative scale does not mirror the cloud.
        scaleX = Math.abs(scale[0]);
        scaleY = Math.abs(scale[1]);
        // Without a tintColor property the tint is opaque white.
        float[] rgba = (properties != null && properties.getValue("tintColor") != null) ?
                GeometryUtils.parseColor((String) properties.getValue("tintColor")) :
                new float[]{1f, 1f, 1f, 1f};

        tint = new Color(rgba[0], rgba[1], rgba[2], rgba[3]);
        this.rotation = rotation;
    }

    private void setupAnimation(){
        // Types 1–2 use the blue skeleton and 3–4 the gold one. Other types get no animator, and
        // playAnimation then does nothing.
        switch (type){
            case 1:
            case 2:
                animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.blueCloudsAtlas,
                        GameAssets.blueCloudsSkeleton));
                break;
            case 3:
            case 4:
                animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.goldCloudsAtlas,
                        GameAssets.goldCloudsSkeleton));
                break;
        }
    }

    private void playAnimation(){
        switch (type){
            // Odd types play cloud1 and even types play cloud2, on either skeleton.
            case 1:
                animation.play(PlatformService.hashString("cloud1"), true, -1);
                break;
            case 2:
                animation.play(PlatformService.hashString("cloud2"), true, -1);
                break;
            case 3:
                animation.play(PlatformService.hashString("cloud1"), true, -1);
                break;
            case 4:
                animation.play(PlatformService.hashString("cloud2"), true, -1);
                break;
        }
    }

    @Override
    public boolean onCollision(GameObject other) { return false; }

    @Override
    public void update() { animation.spineActor.skeleton.getRootBone().setScaleX(this.scaleX);
        animation.spineActor.skeleton.getRootBone().setScaleY(this.scaleY);
        animation.update4(); }

    @Override
    public void paint(PolygonSpriteBatch pbatch, Position pos) {
        SpineActor.drawWithOptions(pbatch, animation.spineActor.skeleton, pos);
        // The tint is set after drawing, so it shows from the next draw onward.
        animation.spineActor.skeleton.setColor(tint); }

    @Override
    public void animationEvent(int arg0, float arg1, String arg2) {}

    @Override
    public void animationStateComplete(int arg0) {}

    @Override
    public void initialize() {}

    @Override
    public void _deallocateClass() {
        // Guards against re-entry while deallocating, then clears itself so a later call runs
        // again.
        if ( disposed ) return;
        disposed = true;
        tint = null;
        super._deallocateClass();
        disposed = false;
    }
}
