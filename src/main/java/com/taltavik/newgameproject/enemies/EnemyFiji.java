/*
 * A Spine-animated enemy whose mode picks its motion: 1 sets a horizontal velocity, 2 a vertical
 * one, and 3 a slower horizontal one with a different looping animation. In mode 1 or 2 it follows
 * its path when it has one and the move animation is playing. When the die animation plays, it
 * spins by one unit per update and falls under gravity. Damage plays a hurt animation whose end
 * returns to the mode's move loop, and reset restores the spawn mode.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemyFiji extends Enemy {

    public int mode;

    public EnemyFiji(float x ,float y, int mode, DictionaryKeyValue<String,String> attributes){
        super(2, 1, Constants.FIJI_DIE, Constants.FIJI_HURT, Constants.FIJI_HURT);
        this.ID = 211;
        this.mode = mode;
        originalMode = mode;
        movementSpeed = 2f;
        position = new Point(x,y);
        facingDirection = 1;
        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.fijiAtlas, BitmapCacher.fijiData));
        // applyMode runs before the two skeleton updates, so the first posed frame already uses
        // the mode's animation.
        applyMode(mode);
        animation.update();
        animation.update();

        scaleBone = animation.spineSkeleton.skeleton.getRootBone();

        collision = new BoxCollider(this,shrinkPercentX,shrinkPercentY);
        Debug.logLevel("Enemy FIJI Created", (short) 1);
        saveSpawnState(animation.animationId);

    }

    private void applyMode(int mode) {
        if(mode==2) {
            velocity = new Point(0, movementSpeed);
            animation.play(Constants.FIJI_MOVE, true, -1);

        } else if(mode==1) {
            velocity = new Point(movementSpeed, 0);
            animation.play(Constants.FIJI_MOVE, true, -1);
        } else if(mode==3){
            // Mode 3 lowers movementSpeed from 2 to 1.5 on the object itself, so the change
            // outlasts this call.
            movementSpeed = 1.5f;
            velocity = new Point(movementSpeed, 0);
            animation.play(Constants.FIJI_MOVE_CONSTANT, true, -1);
        }
    }



    @Override
    public boolean onSubCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polyBatch, Point cameraPoint) {
        SpineSkeleton.renderAt(polyBatch, animation.spineSkeleton.skeleton, cameraPoint );
    }

    public boolean isDeallocatingEnemyFiji = false;

    @Override
    public void _deallocateClass() {
        if (isDeallocatingEnemyFiji) return;
        isDeallocatingEnemyFiji = true;

        super._deallocateClass();
        isDeallocatingEnemyFiji = false;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void animationEvent(int eventId, float totalDuration, String event) {

    }

    @Override
    public void animationStateComplete(int animationId) {

        int animID = animationId;

        if(animID==Constants.FIJI_HURT){

            // Mode 3 returns to its constant-move loop; every other mode returns to the regular
            // move loop.
            if(mode ==3){
                this.animation.play(Constants.FIJI_MOVE_CONSTANT,true,-1);
            }
            else {
                this.animation.play(Constants.FIJI_MOVE, true, -1);
            }
        }

    }


    @Override
    public void initialize() {

    }
    @Override
    public void reset() {
        // The spawn mode and its animation are restored before the base reset runs.
        mode = originalMode;
        applyMode(mode);
        super.reset();

    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onFloorHit(damage,Constants.FIJI_HURT);
    }

    @Override
    public void onFloorHit(int damage,int animID) {
        // Hits during the die or hurt animation are ignored; otherwise HP drops and either the
        // hurt animation or the death animation plays once.
        if (animation.animationId != Constants.FIJI_DIE &&  animation.animationId != Constants.FIJI_HURT){
            HP -=damage;
            if(HP > 0)
                animation.play(animID,false,1);
            else
                playDeathAnim(deathAnimIndex);
        }
    }

    @Override
    public void onSpecialAnim(int dmg) {
        onFloorHit(dmg,Constants.FIJI_HURT);
    }

    /**
     * Mode given at spawn, kept so reset can return to it.
     */
    public int originalMode;
    @Override
    public void updateEnemy() {

        // Path following runs only in modes 1 and 2 and only while FIJI_MOVE plays. It therefore
        // pauses during the hurt animation and never runs in mode 3, whose loop is
        // FIJI_MOVE_CONSTANT.
        if ((mode==1 || mode==2) && (animation.animationId == Constants.FIJI_MOVE) && (path != null)) {
            followPath();
        }

        // Dying is detected from the animation rather than isAlive: rotation grows by 1 per update
        // while gravity pulls the body down.
        if(animation.animationId == Constants.FIJI_DIE){
            rotation += 1f;
            applyGravity();
        }

        animation.update();
        collision.updateBounds();
    }

}
