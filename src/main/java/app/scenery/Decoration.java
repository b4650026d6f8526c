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
 * Decoration Entity
 * Displays background decorative objects using Spine skeletons.
 * Supports rotation and tint coloring.
 */
public class Decoration extends GameObject {

    public boolean disposed = false;
    public Color tint;

    public Decoration(float positionX, float positionY, float[] scale, float rotation, ObjectMap properties) {
        // Same ID as Plant.
        ID = 482;
        position = new Position(positionX, positionY);
        // Every decoration uses the bush skeleton and its "animation" clip.
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.bushAtlas,
                GameAssets.bushSkeleton));

        animation.play(PlatformService.hashString("animation"), true, -1);
        // The sign of the scale is discarded, so negative scale does not mirror it.
        scaleX = Math.abs(scale[0]);
        scaleY = Math.abs(scale[1]);
        // Without a tintColor property the tint is opaque white.
        float[] rgba = (properties != null && properties.getValue("tintColor") != null) ?
                GeometryUtils.parseColor((String) properties.getValue("tintColor")) :
                new float[]{1f, 1f, 1f, 1f};

        tint = new Color(rgba[0], rgba[1], rgba[2], rgba[3]);
        this.rotation = rotation;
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
        animation.spineActor.skeleton.setColor(tint);
        drawBounds(pbatch,pos);
    }

    @Override
    public void animationEvent(int arg0, float arg1, String arg2) {}

    @Override
    public void animationStateComplete(int trackIndex) {}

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
