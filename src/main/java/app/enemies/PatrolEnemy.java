/*
 * Drives an ape enemy that cycles through stand, walk, wait and run animations.
 * animationStateComplete picks the next animation from the one just finished, the variant and a
 * random pick. Variant 0 starts standing, while variants 1 and 2 start walking. Only variants
 * other than 0 and 2 ever start a run, and only when canMoveForward2 finds all three probe points
 * clear. Each frame, updateSubclass settles facing through updateDirection and moves the body only
 * while walking or running. It then applies gravity, advances the animation and refreshes the
 * collider bounds.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameState;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import com.taltavik.newgameproject.player.Player;
import app.util.ObjectMap;
import app.util.PlatformService;
import app.util.SpineActor;

public class PatrolEnemy extends BaseEnemy {
    public float detectRange;
    public int variant;

    /**
     * Variant 0 stands with zero velocity, while 1 and 2 walk at movementSpeed. Any other value
     * leaves both the animation and the velocity untouched.
     */
    private void setupAnimation(int variant) {
        switch (variant) {
            case 0:
                animation.play(Constants.APE_STAND, false, -1);
                velocity.y = 0; velocity.x = 0;
                break;
            case 1:
                animation.play(Constants.APE_WALK, false, 7);
                velocity.x = movementSpeed;
                break;
            case 2:
                animation.play(Constants.APE_WALK, false, 7);
                velocity.x = movementSpeed;
                // variant 2 also runs the variant 1 setup
                animation.play(Constants.APE_WALK, false, 7);
                velocity.x = movementSpeed;
                break;
        }
    }

    public PatrolEnemy(float x, float y, int variant) {
        super(3, 1, Constants.APE_DIE, Constants.APE_HURT_TOP, Constants.APE_HURT);
        ID = 214;
        this.variant = variant;
        position = new Position(x, y);
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.apeAtlas, GameAssets.apeSkeleton));
        velocity = new Position();
        // These must be set before setupAnimation copies movementSpeed into velocity.x. baseOffset
        // is the speed that run events apply.
        movementSpeed=2;baseOffset=5;
            setupAnimation(variant);
        detectRange = 240.00002f;
        collisionScaleX =.78f;
        collision = new BoxCollider(this,shrinkPercentX,shrinkPercentX);
        initOnSpawn(animation.frameCount);
        shrinkPercentX=-40;
    }


    /**
     * These state queries read the current animation id; updateDirection and updateSubclass decide
     * movement and facing from them.
     */
    public boolean isRunning() {
        return animation.frameCount == Constants.APE_RUN;
    }

    public boolean isWalking() {
        return animation.frameCount == Constants.APE_WALK;
    }

    public boolean isWaiting() {
        return animation.frameCount == Constants.APE_WAIT;
    }


    @Override
    public boolean handleCollision(GameObject other) {
        return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch polySpriteBatch, Position cameraPos) {
        SpineActor.drawWithOptions(polySpriteBatch, ((SkeletonAnimator) animation).renderer.skeleton, cameraPos);
        if (tintColor != null) ((SkeletonAnimator) animation).renderer.skeleton.t(tintColor);
        collision.draw(polySpriteBatch, cameraPos);


    }

    public boolean deallocating = false;

    @Override
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;

    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
        // Events matter only during a run. Track 1 sets both velocity parts to -baseOffset (-5
        // with the constructor values) and track 3 stops the body. The horizontal sign is then
        // flipped again by facing in updateSubclass.
        if (animation.frameCount == Constants.APE_RUN) {
            if (trackIndex == 1) {
                velocity.x = -baseOffset;
                velocity.y = -baseOffset;
            } else if (trackIndex == 3) {
                velocity.x = 0;
                velocity.y = 0;
            }
        }
    }

    @Override
    public void animationStateComplete(int trackIndex) {

        // The pick is drawn on every completion even when no branch uses it. A value of 1 is the
        // only one that allows a run.
        int option = PlatformService.randomInt(3);

        if (trackIndex == Constants.APE_RUN) {
            isFacingRight = true;
            animation.play(Constants.APE_WAIT, false, 4);
            return;
        }

        // From waiting, variant 0 does nothing. Variant 2, or any pick other than 1, walks;
        // otherwise the ape runs if canMoveForward2 allows it and walks if not.
        if (trackIndex == Constants.APE_WAIT) {
            switch (variant) {
                case 0:
                    break;
                default:
                    if (option != 1 || variant == 2) {
                        velocity.x = movementSpeed;
                        animation.play(Constants.APE_WALK, false, 5);
                        return;
                    }
                    if (canMoveForward2()) animation.play(Constants.APE_RUN, false, 1);
                    else {
                        velocity.x = movementSpeed;
                        animation.play(Constants.APE_WALK, false, 5);
                    }
                    return;
            }
        }

        // After a walk, variant 0 waits. Others wait unless the pick is 1 and the variant is not
        // 2, in which case they run or keep walking.
        if (trackIndex == Constants.APE_WALK) {
            switch (variant) {
                case 0:
                    animation.play(Constants.APE_WAIT, false, -1);
                    return;
                default:
                    if (option != 1 || variant == 2) {
                        animation.play(Constants.APE_WAIT, false, 4);
                    } else if (canMoveForward2()) animation.play(Constants.APE_RUN, false, 1);
                    else {
                        velocity.x = movementSpeed;
                        animation.play(Constants.APE_WALK, true, 5);
                    }
                    return;
            }
        }

        // Once a hurt animation ends, variant 2 resumes walking and every other variant waits.
        if (trackIndex == Constants.APE_HURT_TOP || trackIndex == Constants.APE_HURT) {
            switch (variant) {
                case 0:
                    animation.play(Constants.APE_WAIT, false, -1);
                    return;
                default:
                    if (variant == 2) {
                        velocity.x = movementSpeed;
                        animation.play(Constants.APE_WALK, false, 3);
                        return;
                    }
                   animation.play(Constants.APE_WAIT, false, -1);
                    return;
            }
        }

    }

    @Override
    public void initialize() {

    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        // A jump-over uses the top hurt animation as the hurt shown while the ape survives.
        onSpecialState(damage, Constants.APE_HURT_TOP);
    }
    @Override
    public void onSpecialState(int damage, int deadAnimation) {
        int state= animation.frameCount;
        // A hit lands only when no hurt or die animation is playing, though Player.controlState 2
        // bypasses that check. A survivor plays the given animation; with HP 3 and damage 1, the
        // third hit calls die.
        if ((state != Constants.APE_HURT && state != Constants.APE_DIE && state != Constants.APE_HURT_TOP) || Player.controlState == 2) {
            HP -= damage;
            if (HP > 0) {
                animation.play(deadAnimation, false, 1);
            } else {
                die(Constants.APE_DIE);
            }
        }
    }
    @Override
    public void onAnimationEvent(int damage) {
        onSpecialState(damage, Constants.APE_HURT);
    }
    @Override
    public void updateSubclass() {
        // Direction is settled first so the position step uses this frame's facing.
        updateDirection();
        if (isAlive) {
            if (isWalking() || isRunning()) {
                // Horizontal speed is multiplied by facing and timeScale, so velocity.x 2 with
                // facing -1 at timeScale 1 changes x by -2.
                position.x += velocity.x * (float) facing * timeScale;
                position.y += velocity.y * timeScale;
            }
            checkGroundBelowSlope();
            ((SkeletonAnimator) animation).renderer.skeleton.v(facing == -1);
        } else {
            updateDeadState();
            updateEnemy();
        }
        applyGravity();
        animation.update4();
        collision.updateBounds();
    }

   /**
    * Probes for collisions at 1.5, 3 and 5 animation widths on the side opposite facing, at the
    * ape's own y. It returns true only if all three are empty, and it skips the farther probes
    * once the nearest is blocked. With width 40 and facing 1, the probes sit at x - 60, x - 120
    * and x - 200.
    */
   public boolean canMoveForward2() {
        if ((GameState.gameMap.getCollisionAt(position.x + (-facing) * animation.getWidth() * 1.5f, position.y) == null)) {
            return GameState.gameMap.getCollisionAt(position.x + (-facing) * animation.getWidth() * 3, position.y) == null &&
                    GameState.gameMap.getCollisionAt(position.x + (-facing) * animation.getWidth() * 5, position.y) == null;
        }
        return false;
    }
    /**
     * While waiting, facing points toward the player. During a run, facing is flipped around
     * checkEdgeAhead so the check sees the reversed direction. If isTurning is false afterwards,
     * facing is reversed and a walk starts unless the ape is running.
     */
    public final void updateDirection() {
        if (isWaiting()) {
            facing = GameState.player.position.x > position.x ? 1 : -1;
        } else {
            if (isRunning()) facing = -facing;
            checkEdgeAhead();
            if (isRunning()) facing = -facing;
            if (!isTurning) {
                facing = -facing;
                if (!isRunning()) animation.play(Constants.APE_WALK, false, 1);
            }
        }
    }

    /**
     * Attributes are applied after every constructor default is set.
     */
    public PatrolEnemy(float x, float y, int variant, ObjectMap attributes) {
        this(x, y, variant);
        loadAttributes(attributes);
    }
}
