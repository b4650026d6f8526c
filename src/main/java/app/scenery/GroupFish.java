/*
 * Moves a fish back and forth along a fixed heading inside a square around its start point, drawn
 * with a looping skeleton animation. The constructor derives velocity from rotation and speed,
 * sets the bounds from offsets, and stores a bone from the skeleton, passing the scale to it. Each
 * update reverses the velocity once either coordinate strays more than boundDistance from origin,
 * steps the position, updates the skeleton from the sign of velocity.x and advances the animation.
 * paint only draws.
 */
package app.scenery;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.GameAssets;
import app.util.PropertyMap;
import app.util.PlatformService;
import app.util.SpineActor;

public class GroupFish extends GameObject {

    public Position origin;
    public Bone bone;
    public float initialRotation;
    /**
     * This is the step length per update. It is read only in the constructor to build velocity.
     */
    public float speed = 1;
    public int boundDistance = 800;
    public boolean disposing = false;
    public float baseRotation;

    public GroupFish(String name, float[] position, float[] scale, float rotation, float[] bounds, PropertyMap properties) {
        super();

        this.name = name;
        this.position = new Position(position[0], position[1], position[2]);

        // A copy of the start position, used as the centre of the square the fish may roam.
        origin = new Position(this.position);

        baseRotation = rotation;

        // The components are -speed·cos and speed·sin of the rotation in degrees. Rotation 0 gives
        // (-1, 0), so the fish starts moving toward smaller x.
        velocity = new Position(-speed * GeometryUtils.cosDeg(rotation), speed * GeometryUtils.sinDeg(rotation));

        // bounds holds offsets in the order left, top, right, bottom and is applied once. The
        // bounds do not follow the fish as it moves.
        this.left = position[0] + bounds[0];
        this.right = position[0] + bounds[2];
        this.top = position[1] + bounds[1];
        this.bottom = position[1] + bounds[3];

        initialRotation = rotation;

        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.fishAtlas, GameAssets.fishSkeleton));
        animation.play(PlatformService.hashString("groupFish"), true, -1);

        bone = animation.skeletonAnimation.skeleton.m();
        bone.y(scale[0], scale[1]);
    }

    @Override
    public void _deallocateClass() {
        if (disposing)
            return;
        disposing = true;

        if (origin != null) {
            origin.release();
        }
        origin = null;

        bone = null;

        super._deallocateClass();
        disposing = false;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void update() {

        // turn around once the fish has swum too far from where it started
        if (Math.abs(origin.x - position.x) > boundDistance || Math.abs(origin.y - position.y) > boundDistance) {
            velocity.x = -velocity.x;
            velocity.y = -velocity.y;
        }

        position.x += velocity.x;
        position.y += velocity.y;

        // The argument is recomputed every frame from velocity.x, so it follows each reversal at
        // once.
        animation.skeletonAnimation.skeleton.v(velocity.x < 0);

        // Rotation is reset to the constructor value on every update, so any outside change lasts
        // only until the next frame.
        rotation = baseRotation;

        animation.update4();
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Position cameraPosition) {
        SpineActor.drawWithOptions(polyBatch, animation.skeletonAnimation.skeleton, cameraPosition);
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
}
