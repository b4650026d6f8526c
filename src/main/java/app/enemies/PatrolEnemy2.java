/*
 * Runs a bomb-like object that slides horizontally at a fixed 0.5 units per frame in its facing
 * direction, falls under gravity and stays on the ground. Its collider follows the Spine skeleton
 * itself instead of a box. The constructor keeps the map in attributes and applies it with
 * loadAttributes as its last step. It has no damage handling, turning or animation callbacks of
 * its own, so its only motion is the steady slide.
 */
package app.enemies;

import app.util.ObjectMap;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.enemies.BaseEnemy;

public class PatrolEnemy2 extends BaseEnemy {

    public PatrolEnemy2(float x, float y, ObjectMap map) {
        super(0, 1, 0, 0, 0);
        ID = 319;

        position = new Position(x, y);
        movementSpeed = 0.5f;
        velocity = new Position(movementSpeed, 0.0f);
        // Stored before loadAttributes runs at the end of the constructor.
        attributes = map;

        facing = -1;
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.bombsAtlas, GameAssets.bombsSkeleton));

        animation.play(Constants.BOMBS_LOOP, true, -1);
        animation.update4();

        // Built from the skeleton after one update, so its bounds come from the posed skeleton and
        // not from shrink percentages.
        collision = new SpineCollider(animation.renderer.skeleton);
        collision.updateBounds();

        initOnSpawn(animation.frameCount);

        loadAttributes(attributes);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void updateSubclass() {
        // Moves by velocity.x times facing: with facing -1 and speed 0.5, x drops by 0.5 each
        // frame. There is no edge or wall check, so it never turns.
        position.x += velocity.x * facing;

        applyGravity();
        checkGroundBelow();

        animation.update4();
        collision.updateBounds();
    }

    @Override
    public boolean handleCollision(GameObject collidingObject) {
        return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch handler, Position offset) {
        SpineActor.drawWithOptions(handler, animation.renderer.skeleton, offset);

        if (tintColor != null)
            animation.renderer.skeleton.t(tintColor);

        // The collider is drawn on every paint, not only in debug builds.
        collision.draw(handler, offset);
    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void animationEvent(int trackIndex, float time, String event) {

    }
}
