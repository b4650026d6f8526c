/*
 * Runs a two-HP hopping enemy whose behaviour depends on which animation is current, with
 * animation.frameCount compared against the animation ids throughout. Variant 0 stands idle and
 * faces the player. Variant 1 cycles through hop, roll start, roll, roll end and hop again, and
 * variant 2 alternates between hop and idle; animationStateComplete picks each next animation, and
 * animationEvent turns hop velocity on and off. Jump-over hits and animation events both go
 * through onSpecialState, which plays hurt or stuck-in until HP runs out. A finished stuck-in
 * leads into the carryable stuck state, and a completion while STUCK_OUT is current revives the
 * enemy through applyVariant.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.debug.DebugManager;
import app.util.ObjectMap;
import app.util.SpineActor;

public class ShockwaveEnemy extends BaseEnemy {
    public ShockwaveEnemy(float x, float y, int variant) {
        super(2, 1,  Constants.ANIM_SHOCKWAVE_DIE,  Constants.ANIM_SHOCKWAVE_STUCK_IN,  Constants.ANIM_SHOCKWAVE_HURT);
        ID = 209;
        this.variant = variant;
        this.position = new Position(x,y);
        this.animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.shockwaveAtlas, GameAssets.shockwaveSkeleton));
        this.velocity=new Position();
        // Both animation and velocity must exist before this call, because applyVariant plays on
        // the animator and writes velocity; initOnSpawn then receives the starting animation id
        // that it chose.
        applyVariant(variant);
        collision = new BoxCollider(this,0,0);
        initOnSpawn(animation.frameCount);
    }

    /**
     * Sets the opening animation and hop velocity for a variant and resets HP to 2 in every case.
     * Variants 1 and 2 differ only in the third play argument (2 versus 1). Any other value plays
     * nothing and leaves velocity as it was. It also runs again when the stuck state ends.
     */
    private void applyVariant(int variant) {
        switch (variant) {
            case 0:
                animation.play(Constants.ANIM_SHOCKWAVE_IDLE, false, -1);
                velocity.y = velocity.x = 0;
                break;
            case 1:
                animation.play(Constants.ANIM_SHOCKWAVE_JUMP, false, 2);
                velocity.x = 5;
                velocity.y = -5;
                facing = 1;
                break;
            case 2:
                animation.play(Constants.ANIM_SHOCKWAVE_JUMP, false, 1);
                velocity.x = 5;
                velocity.y = -5;
                facing = 1;
                break;
        }
        HP = 2;
    }

    // the idle variant looks at the player, the jumping ones reverse when blocked ahead
    private void faceTarget() {
        if (variant == 0) {
            facing = ViewGameplay.player.position.x > position.x ? 1 : -1;
            return;
        }
        // Hoppers reverse whenever isTurning is still false after the inherited edge check.
        checkEdgeAhead();
        if (!isTurning)
            facing = -facing;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void resetHitCount() {
        super.resetHitCount();
        this.shrinkPercentX = 0;
        // The completion of STUCK_OUT is what revives the enemy; see the isInStuckState check in
        // animationStateComplete.
        animation.play(Constants.ANIM_SHOCKWAVE_STUCK_OUT, false, 1);

    }

    @Override
    public void onThrown() {
        DebugManager.logInfo(" ANIM_SHOCKWAVE_ROLL ");
        // ROLL moves the body only for variant 1 in updateSubclass, and only while the enemy is
        // alive and cannot be picked up.
        animation.play(Constants.ANIM_SHOCKWAVE_ROLL, true, -1);
        animation.renderer.setScale(1);
    }


    @Override
    public boolean releaseFromCarry() {
        // When addOnceToKeepAliveList is set, STUCK is played before the base release decides the
        // result.
        if (addOnceToKeepAliveList){
            playDeathAnimation( Constants.ANIM_SHOCKWAVE_STUCK);
        }
        return super.releaseFromCarry();
    }


    @Override
    public void takeDamageFromJumpOver(int damage ) {
        // A true result means the hit only freed the enemy from being carried, so no damage is
        // dealt.
        boolean result = releaseFromCarry();
        if (result )
            return ;
        onSpecialState(damage,Constants.ANIM_SHOCKWAVE_STUCK_IN);
    }

    @Override
    public void onSpecialState(int damage , int state) {
        // Hits are ignored while hurt, die or stuck-in is playing, so a single hit cannot count
        // again during its own reaction. Example: HP 2 with damage 1 gives HP 1 and plays state
        // once; a second hit of 1 after that animation ends gives HP 0 and calls die.
        boolean playerCarry = animation.frameCount ==  Constants.ANIM_SHOCKWAVE_HURT || animation.frameCount == Constants.ANIM_SHOCKWAVE_DIE|| animation.frameCount==  Constants.ANIM_SHOCKWAVE_STUCK_IN;
        if (playerCarry)
            return;

        HP -= damage;
        if (HP > 0) {
            DebugManager.logInfo("...................1");
            animation.play(state, false, 1);
        } else
            die( Constants.ANIM_SHOCKWAVE_DIE);

    }

    @Override
    public void onAnimationEvent(int damage) {
        // Damage above 90 kills outright no matter how much HP remains, e.g. 100 sets HP to 0.
        // Damage of 90 or less takes the jump-over path, including its carry release.
        if (damage > 90) {
            HP = 0;
            die( Constants.ANIM_SHOCKWAVE_DIE);
        } else
            takeDamageFromJumpOver(damage);
    }

    @Override
    public void updateSubclass() {
        if (isAlive && !canPlayerPickup) {

            faceTarget();
            switch (variant) {
                case 0:
                    break;
                case 1:
                    // Variant 1 moves a fixed 5 units per update along facing during any roll
                    // phase, e.g. x drops by 5 when facing is -1. During a hop it moves by
                    // velocity instead, which the jump events set and clear.
                    if ((animation.frameCount ==  Constants.ANIM_SHOCKWAVE_ROLL) || animation.frameCount ==  Constants.ANIM_SHOCKWAVE_ROLL_END  || animation.frameCount== Constants.ANIM_SHOCKWAVE_ROLL_START)
                        position.x += 5* facing;
                    else if (animation.frameCount ==  Constants.ANIM_SHOCKWAVE_JUMP) {
                        position.x += velocity.x * facing;
                        position.y += velocity.y;
                    }
                    break;
                case 2:
                    // Variant 2 stands still while idle and moves only during hops.
                    if ( animation.frameCount ==  Constants.ANIM_SHOCKWAVE_IDLE) {
                    } else if (animation.frameCount ==  Constants.ANIM_SHOCKWAVE_JUMP) {
                        position.x += velocity.x * facing;
                        position.y += velocity.y;
                    }
                    break;
            }
            animation.renderer.skeleton.v(facing == -1);
        } else {
            // Dead or carryable enemies skip steering and use the shared enemy and dead-state
            // updates instead.
            updateEnemy();
            updateDeadState();
        }
        applyGravity();
        // While the death animation is current, the slope ground check is skipped; gravity above
        // still applies.
        if (animation.frameCount != deadAnimation)
            checkGroundBelowSlope();
        animation.update4();
        // Bounds are refreshed last so the collider matches this update's position and animation.
        collision.updateBounds();
    }


    /**
     * True only while STUCK_OUT is the current animation, which is the window in which any
     * animation completion revives the enemy.
     */
    public boolean isInStuckState() {
        return animation.frameCount == Constants.ANIM_SHOCKWAVE_STUCK_OUT;
    }

    @Override
    public boolean handleCollision(GameObject object)
    {
        return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch spriteBatch, Position cameraPosition) {
        SpineActor.drawWithOptions(spriteBatch, animation.renderer.skeleton, cameraPosition);
        if(tintColor !=null)
            animation.renderer.skeleton.t(tintColor);
        collision.draw(spriteBatch, cameraPosition);
    }

    public ShockwaveEnemy(float x, float y, int variant, ObjectMap attributes) {
        this(x,y,variant);
        // Attributes are applied only after the full three-argument setup has run.
        loadAttributes(attributes);
    }

    public int variant;

    @Override
    public void _deallocateClass() {
        // Re-entry guard: a nested call made while the base deallocation runs returns at once. The
        // flag is cleared afterwards so a later call runs in full.
        if(isDeallocating20){ return;}
        isDeallocating20 = true;
        super._deallocateClass();
        isDeallocating20 = false;
    }

    public boolean isDeallocating20 = false;


    @Override
    public void animationEvent(int trackIndex, float loopCount, String event) {
        int frameCount = animation.frameCount;
        // Events are handled only while JUMP is current. jumpStart restores the 5 and -5 hop
        // velocity, and jumpFinish zeroes both, so updateSubclass stops moving the body until the
        // next start.
        if (frameCount == Constants.ANIM_SHOCKWAVE_JUMP) {
            if (event.equals("jumpStart")) {
                velocity.x=5;
                velocity.y=-5;
            } else if (event.equals("jumpFinish")) {
                velocity.x=velocity.y=0;
            }
        }
    }

    @Override
    public void animationStateComplete(int index) {

        // A finished STUCK_IN hands off to the stuck state; this check sits apart from the chain
        // below.
        if(index== Constants.ANIM_SHOCKWAVE_STUCK_IN) {
            DebugManager.logInfo(".................ANIM_SHOCKWAVE_STUCK_IN");
            playDeathAnimation(Constants.ANIM_SHOCKWAVE_STUCK);
        }
        // Roll cycle for variant 1: ROLL_START leads to ROLL, ROLL leads to ROLL_END only while
        // the enemy is alive, and ROLL_END leads back to JUMP.
        if(index ==  Constants.ANIM_SHOCKWAVE_ROLL_START) {
            animation.play(Constants.ANIM_SHOCKWAVE_ROLL, false, 4);
        } else if(index == Constants.ANIM_SHOCKWAVE_ROLL && isAlive){
            animation.play(Constants.ANIM_SHOCKWAVE_ROLL_END, false, 1);
        }else if(index==  Constants.ANIM_SHOCKWAVE_ROLL_END){
            animation.play(Constants.ANIM_SHOCKWAVE_JUMP,false,2);
        }else if(index ==  Constants.ANIM_SHOCKWAVE_JUMP){
            if(variant == 2) {
                animation.play(Constants.ANIM_SHOCKWAVE_IDLE, false, 1);
            }else if(variant==1) {
                animation.play(Constants.ANIM_SHOCKWAVE_ROLL_START, true, 1);
            }
            // After a hop, horizontal velocity drops to 1; the next jumpStart event raises it to 5
            // again.
            velocity.x=1;

        }else if(index ==  Constants.ANIM_SHOCKWAVE_HURT){
            // After HURT each variant resumes its own loop: variant 2 idles, variant 1 restarts
            // rolling, and any other variant goes back to an endless idle.
            if(variant==2) {
                animation.play(Constants.ANIM_SHOCKWAVE_IDLE, false, 5);
                velocity.x=1;
            } else if(variant==1){
                animation.play(Constants.ANIM_SHOCKWAVE_ROLL_START,false,1);
                velocity.x=1;
            }else
                animation.play( Constants.ANIM_SHOCKWAVE_IDLE,false,-1);
        } else if(index==  Constants.ANIM_SHOCKWAVE_IDLE &&variant==2) {
            animation.play(Constants.ANIM_SHOCKWAVE_JUMP,false,1);
        }
        // This is checked after the chain, against the current animation rather than the finished
        // index. While STUCK_OUT is playing, any completion makes the enemy alive again, stops
        // carryTimer and restarts its variant with HP back at 2.
        if (isInStuckState()) {
            isAlive=true;
            carryTimer.stop();
            applyVariant(variant);


        }
    }
}
