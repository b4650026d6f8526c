/*
 * Straight-line projectile drawn from the bombs skeleton. The constructor turns a degree angle
 * into a fixed per-update velocity of magnitude speed. updateSubclass moves the bullet by that
 * velocity until it leaves LevelMap.updateRect, then flags it for removal; reset flags removal too
 * instead of restoring state.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.util.SpineActor;

public class FishBullet extends BaseEnemy {
    /**
     * Field initializers run before the constructor body, so velocity is built with 5, and later
     * changes to speed do not alter it.
     */
    public float speed = 5.0F;

    public FishBullet(float startX, float startY, float angle, float reflectionFactor) {
        super(3, 1, -1, -1, -1);
        ID = 230;
        position = new Position(startX, startY);
        velocity = new Position();
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.bombsAtlas, GameAssets.bombsSkeleton));
        animation.play(Constants.FISH_BULLET_MOVE, true, -1);
        collision = new SpineCollider(animation.renderer.skeleton);
        isFacingRight = true;
        rotation = angle;
        // Angle 0 with reflectionFactor 1 gives (5, 0), and a factor of -1 mirrors it to (-5, 0).
        // Angle 90 gives about (0, -5) because y is negated.
        velocity.x = speed *  GeometryUtils.cosDeg(angle) * reflectionFactor  ;
        velocity.y = -speed * GeometryUtils.sinDeg(angle) ;
        gameObject = this;
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean handleCollision(GameObject collider) {
        return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch ps, Position position) {
        SpineActor.drawWithOptions(ps, animation.renderer.skeleton, position);
        collision.draw(ps, position);
    }

    @Override
    public void _deallocateClass() {
        if(deallocating) return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }
    public boolean deallocating = false;

    @Override
    public void animationEvent(int eventType, float trackTime, String message) {

    }

    @Override
    public void animationStateComplete(int eventType) {

    }

    @Override
    public void reset() {
        remove = true;
    }

    @Override
    public void updateSubclass() {
        // Movement is per update and is not scaled by timeScale.
        position.x += velocity.x;
        position.y += velocity.y;
        if(!isObjectInsideRect(LevelMap.updateRect)) {
            remove = true;
        }
        animation.renderer.skeleton.v(velocity.x < 0);
        animation.update4();
        collision.updateBounds();
    }
}
