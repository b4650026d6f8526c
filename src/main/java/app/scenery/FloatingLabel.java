package app.scenery;

import app.util.SpineActor;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;

/**
 * Floating Label Entity
 * Plays the floating label Spine animation in the game world.
 * Uses the floatingLabel skeleton resources.
 */
public class FloatingLabel extends GameObject {

    public FloatingLabel(String text, float[] position, float[] rotation, float[] bounds) {
        this.name = text;
        this.position = new Position(position[0], position[1], position[2]);
        // Only the z component of the rotation array is used.
        this.rotation = rotation[2];
        // Bounds are read in the order right, top, left, bottom, offset by the position and added
        // to the current edge values.
        this.right += bounds[0] + position[0];
        this.top += bounds[1] + position[1];
        this.left += bounds[2] + position[0];
        this.bottom += bounds[3] + position[1];

        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.floatingLabelAtlas,
                GameAssets.floatingLabelSkeleton));
        animation.play(Constants.FLOATING_LABEL_ANIMATION, true, -1);
    }

    @Override public void animationEvent(int trackIndex, float elapsedTime, String eventName) {}
    @Override public void animationStateComplete(int trackIndex) {}

    @Override
    public void initialize() {}

    @Override
    public boolean onCollision(GameObject other) { return false; }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Position cameraPosition) {
        SpineActor.drawWithOptions(polyBatch,animation.spineActor.skeleton,cameraPosition);
    }

    @Override
    public void update() { animation.update4();
        // The root bone is forced to scale 3 every frame, which overrides any other scale.
        animation.spineActor.skeleton.getRootBone().setScale(3f);
    }
}
