/*
 * Enemy whose type picks its motion. Type 2 moves vertically at speed 2 and type 1 horizontally at
 * 2, while type 3 moves horizontally at 1.5 with a slow-move animation. Types 1 and 2 advance
 * along their path only while the move animation is current, so a hurt animation pauses them; type
 * 3 is not moved here. Once the die animation plays, the body spins one unit per update and falls
 * under gravity.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.debug.DebugManager;
import app.util.ObjectMap;
import app.util.SpineActor;

public class FijiEnemy extends BaseEnemy {
    public int type;
    /**
     * Type given at construction; reset copies it back into type.
     */
    public int initialType;

    public FijiEnemy(float startX, float startY,int type,ObjectMap map) {
        super(2, 1, Constants.FIJI_DIE, Constants.FIJI_HURT, Constants.FIJI_HURT);
        ID = 211;
        this.type = type;
        initialType = type;
        movementSpeed = 2.0F;
        position = new Position(startX, startY);
        facing = 1;
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.fijiAtlas, GameAssets.fijiSkeleton));
        // Must follow the animator's creation, since it starts the move animation that initOnSpawn
        // later receives.
        applyDirection(type);
        animation.update4();
        animation.update4();
        headBone = animation.renderer.skeleton.getRootBone();
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        DebugManager.log("Enemy FIJI Created", (short)1);
        initOnSpawn(animation.frameCount);
    }

    /**
     * Types other than 1, 2 and 3 leave velocity and animation as they were. Type 3 also lowers
     * movementSpeed to 1.5, and that value stays in effect.
     */
    private void applyDirection(int type) {
        if (type == 2) {
            velocity = new Position(0.0F, movementSpeed);
            animation.play(Constants.FIJI_MOVE, true, -1);
        } else if (type == 1) {
            velocity = new Position(movementSpeed, 0.0F);
            animation.play(Constants.FIJI_MOVE, true, -1);
        } else if (type == 3) {
            movementSpeed = 1.5F;
            velocity = new Position(movementSpeed, 0.0F);
            animation.play(Constants.FIJI_SLOW_MOVE, true, -1);
        }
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

    /**
     * After a hurt animation, resumes the move animation that matches type.
     */
    @Override
    public void animationStateComplete(int eventType) {
        if(eventType == Constants.FIJI_HURT) {

            if(type == 3) {
                animation.play(Constants.FIJI_SLOW_MOVE, true, -1);

            } else {
                animation.play(Constants.FIJI_MOVE, true, -1);
            }
        }
    }

    /**
     * Direction and animation are restored before super.reset runs.
     */
    @Override
    public void reset() {
        type = initialType;
        applyDirection(type);
        super.reset();
    }

    /**
     * There is no blink timer here, so every jump-over reaches onSpecialState, which alone filters
     * repeated hits.
     */
    @Override
    public void takeDamageFromJumpOver(int influence) {
        onSpecialState(influence, Constants.FIJI_HURT);
    }

    /**
     * Hits are ignored while the hurt or die animation is current. At zero HP or below, die is
     * called with deadAnimation.
     */
    @Override
    public void onSpecialState(int Hp, int state) {
        int frm = animation.frameCount;
        if (frm == Constants.FIJI_DIE || frm == Constants.FIJI_HURT) {
            return;
        }
        HP -= Hp;
        if (HP > 0) {
            animation.play(state, false, 1);
        } else {
            die(deadAnimation);
        }
    }

    @Override
    public void onAnimationEvent(int Hp) {
        onSpecialState(Hp, Constants.FIJI_HURT);
    }

    @Override
    public void updateSubclass() {
        if((type == 1 || type == 2) && animation.frameCount == Constants.FIJI_MOVE)
        {
            if(path!= null) {
                moveAlongPath();
            }
        }

        if(animation.frameCount == Constants.FIJI_DIE)
        {
            rotation ++;
            applyGravity();
        }

        animation.update4();
        collision.updateBounds();
    }
}
