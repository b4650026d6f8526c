/*
 * Moves a projectile in a straight line at 5 units per update along the angle it was spawned with.
 * It is flagged for removal when it meets ground, leaves LevelMap.paintRect, or touches an object
 * of ID 100, which is first passed to GameState.player.takeHit. Removal works through the remove
 * flag. destroy also drops the collider, and every later use of collision checks for null.
 */
package app.enemies;

import app.util.SpineActor;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameState;

public class Projectile extends GameObject {
    public int variant;
    public float angle;
    public boolean deallocating = false;

    public Projectile(float x, float y, int variant, float angle, float force) {
        ID = 241;
        this.variant = variant;
        position = new Position(x, y);
        velocity = new Position();

        this.angle = angle;
        this.movementSpeed = 5;
        // Angle is in degrees, and update subtracts velocity.y from position.y. So angle 90 gives
        // velocity (0, 5) and moves the projectile 5 units toward smaller y each frame.
        velocity.x = this.movementSpeed * GeometryUtils.cosDeg(angle);
        velocity.y = this.movementSpeed * GeometryUtils.sinDeg(this.angle);
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.bombsAtlas, GameAssets.bombsSkeleton));
        collision = new SpineCollider(animation.renderer.skeleton);
        animation.play(Constants.PROJECTILE_LOOP, true, -1);
        animation.updateFrame();
        animation.updateFrame();
        animation.updateFrame();
        this.damage = 1;
        this.rotation = angle;

        gameObject = this;

        updateObjectBounds();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void update() {


        position.x += velocity.x;
        position.y -= velocity.y;

        // Both the ground test and the paint-rect test can call destroy in one frame. destroy does
        // not end update, so the remaining steps still run.
        checkGroundCollision();

        if (!this.checkIfInsideRect(LevelMap.paintRect)) {
            destroy();
        }

        animation.updateFrame();


        if (collision != null) {
            collision.updateBounds();
        }

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Position cameraOffset) {
        SpineActor.drawWithOptions(polygonSpriteBatch, animation.renderer.skeleton, cameraOffset);
        if (collision != null) collision.draw(polygonSpriteBatch, cameraOffset);
    }

    private void checkGroundCollision() {
        if (collision == null) return;
        // Probes the point half a collider height beyond position along y for any unflagged
        // terrain collider.
        if (GameState.gameMap.findUnflaggedCollider(position.x, position.y + (collision.getHeight() / 2)) != null) {
            destroy();
        }
    }

    private void destroy() {
        // With collision null, update, paint and checkGroundCollision skip their collider work
        // from then on.
        collision = null;
        remove = true;
    }

    @Override
    public void animationStateComplete(int stateName) {

    }

    @Override
    public void updateObjectBounds() {
        if (animation != null) {
            left = position.x - (animation.getWidth() / 2);
            right = position.x + (animation.getWidth() / 2);
            top = position.y - ((animation.getHeight()) / 2);
            bottom = position.y + (animation.getHeight() / 2);
        }
    }


    @Override
    public boolean isInsideRect(ScaledRect r) {

        return true;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String stringValue) {

    }

    @Override
    public boolean onCollision(GameObject col) {
        // An ID 100 hit sets remove directly, without nulling collision; the method returns false
        // in every case.
        if (col.ID == 100) {
            GameState.player.takeHit(this);
            remove = true;
        }
        return false;
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry while the superclass deallocation runs.
        if (deallocating) return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }
}
