/*
 * A projectile that moves in a straight line every update at four times the given adjustment
 * vector, rotated to the launch angle and mirrored for direction -1. Each update copies the camera
 * viewport into path, moves, then runs checkHit, which marks it for removal when it leaves that
 * viewport or meets terrain. Only the terrain case plays an impact effect. The skeleton is then
 * posed and the collider bounds refreshed. It ignores other objects in handleCollision, and reset
 * only marks it for removal.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameState;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.util.SpineActor;
import camera.CamManager;

public class Missile2 extends BaseEnemy
{
    public final int maxHits = 4;
    public ScaledRect path = new ScaledRect();
    public boolean isDeallocating14 = false;
    public int direction;

    public Missile2(float startX, float startY, float adjX, float adjY, float degreeAngle, int direction)
    {
        super(Constants.MISSILE_HP, 1, -1, -1, -1);
        ID = 244;
        isAlive = true;
        isSpiky = true;
        isEnemy = true;
        scale = 1;
        // Velocity is added whole each update with no time scaling, e.g. adj (0.5, -1) gives a
        // step of (2, -4).
        velocity = new Position(adjX * 4, adjY * 4);
        position = new Position(startX, startY);
        this.direction = direction;
        setRotationFor(degreeAngle, direction);


        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.bombsAtlas, GameAssets.bombsSkeleton));
        animation.play(Constants.BOMB_IDLE_ANIM, false, -1);
        animation.update4();

        // The collider is built from the skeleton only after the first update4, so updateBounds
        // reads an already updated skeleton.
        collision = new SpineCollider(animation.renderer.skeleton);
        collision.updateBounds();
        updateObjectBounds();

        gameObject = this;
    }

    /*
     mirrors the rotation when facing direction -1
     */
    public final void setRotationFor(float degreeAngle, int direction) {
        // e.g. degreeAngle 30 gives rotation 60, and direction -1 turns that into 120.
        rotation = 90 - degreeAngle;
        if(direction == -1) rotation = 180 - rotation;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void updateSubclass()
    {
        // Recopied every update so the out-of-view test follows the camera as it moves.
        CamManager.copyViewport( path );
        moveStep( );
        checkHit( );

        animation.renderer.skeleton.v(direction == 1);
        animation.renderer.skeleton.m().x(scale);
        animation.update4();
        collision.updateBounds();
    }

    private void moveStep( )
    {
        position.x += velocity.x;
        position.y += velocity.y;
    }
    private void checkHit( )
    {
        // Leaving the viewport removes the missile without playing an impact effect.
        if ( !isObjectInsideRect( path ) )
        {
            remove = true;
            return;
        }

        // check if we hit something
        TerrainPolygon groundBelow = GameState.gameMap.findUnflaggedCollider( position.x, position.y + collision.getHeight() / 2 );

        if ( groundBelow != null )
        {
            VFX.playVFX( VFX.VFX_IMPACT, position.x, position.y + collision.getHeight() / 2, 1,  this, false );
            remove = true;
        }
    }
    @Override
    public void paintBody(PolygonSpriteBatch pp, Position offset)
    {
        SpineActor.drawWithOptions(pp, animation.renderer.skeleton, offset);
        collision.draw(pp, offset);
    }

    @Override
    public void animationEvent(int i, float v, String s)
    {

    }

    @Override
    public void animationStateComplete(int i)
    {

    }

    @Override
    public boolean handleCollision(GameObject other)
    {
        return false;
    }

    @Override
    public void _deallocateClass()
    {
        // A nested call during teardown returns at once; the flag is cleared at the end so a later
        // call runs in full again.
        if (isDeallocating14) return;
        isDeallocating14 = true;
        // path is released and nulled before the base teardown runs.
        if ( path != null ) path.unblock();
        path = null;
        super._deallocateClass();
        isDeallocating14 = false;
    }
    @Override
    public void reset() {
        remove = true;
    }
}
