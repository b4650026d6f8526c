/*
 * Stationary enemy on a Spine skeleton that loops between an idle and an attack animation, turns
 * toward the player only while idle, and attaches to the player when touched by an object with ID
 * 100 during the attack. Damage comes in through takeDamageFromJumpOver or onSpecialAnim. Each
 * picks a hurt animation from the current HP and passes it to onFloorHit, which ignores hits while
 * a hurt or death animation is current. animationStateComplete drives the idle/attack loop and the
 * return from hurt.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemyNagoba extends Enemy {
    public int variant;
    public EnemyNagoba(float x, float y, int variant) {
            super(3, 1, Constants.NAGOBA_DIE, Constants.NAGOBA_HURT_1, Constants.NAGOBA_HURT_2);
            ID = 218;
            this.variant = variant;
            movementSpeed = 2;
            fallSpeed = 2;
            position = new Point(x,y);
            facingDirection = 1;
            velocity = new Point();

            // The two update calls pose the skeleton in idle before the SpineCollider is built
            // from it and the spawn state is saved.
            animation = new SkeletonAnimation(this, new SpineSkeleton(this,BitmapCacher.nagobaAtlas, BitmapCacher.nagobaSkeletonData));
            animation.play(Constants.NAGOBA_IDLE,true,4);
            animation.update();
            animation.update();
            collision = new SpineCollider(((SkeletonAnimation) animation).spineSkeleton.skeleton);
            saveSpawnState(animation.animationId);
            Debug.logLevel("Enemy nagoba Created",(short)1);

    }

    /**
     * Builds the enemy as above, then hands the node key/values to loadAttributes after every
     * constructor default is in place.
     */
    public EnemyNagoba(float x, float y,int type, DictionaryKeyValue<String, String> nodes) {
        this(x, y, type);
        loadAttributes(nodes);
    }

    @Override
    public void initialize() {

    }

    /**
     * Only contact with ID 100 while the attack animation is current calls attachToPlayer. Contact
     * during idle, hurt or death does nothing, and the method always returns false.
     */
    @Override
    public boolean onSubCollision(GameObject otherGameObject) {
        if (otherGameObject.ID == 100) {
            if(animation.animationId == Constants.NAGOBA_ATTACK){
                attachToPlayer();
            }
        }
        return false;
    }

    /**
     * The tint is set on the skeleton after it is rendered, so a new tintColor shows from the next
     * paint on.
     */
    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.renderAt(polygonSpriteBatch, ((SkeletonAnimation) animation).spineSkeleton.skeleton, point);
        if(tintColor != null){
            ((SkeletonAnimation) animation).spineSkeleton.skeleton.setColor(tintColor);
        }
        collision.draw(polygonSpriteBatch, point);
    }

    public boolean isDeallocatingEnemyNagoba = false;

    /**
     * The flag is set before super._deallocateClass so a nested call back into this method returns
     * at once, and it is cleared afterwards so a later call runs again.
     */
    @Override
    public void _deallocateClass() {
        if (isDeallocatingEnemyNagoba) {return;} isDeallocatingEnemyNagoba = true;

        super._deallocateClass();
        isDeallocatingEnemyNagoba = false;

    }

    @Override
    public void animationEvent(int eventId, float time, String name) {

    }

    /**
     * A finished hurt animation goes back to idle. Separately, finishing idle starts one attack
     * and finishing the attack restarts idle, which forms the enemy's loop.
     */
    @Override
    public void animationStateComplete(int stateIndex) {

        if(animation.animationId == Constants.NAGOBA_HURT_1 || animation.animationId == Constants.NAGOBA_HURT_2){
            animation.play(Constants.NAGOBA_IDLE,false, -1);
        }

        if(stateIndex == Constants.NAGOBA_IDLE){
            animation.play(Constants.NAGOBA_ATTACK,false, 1);
        }else if(stateIndex == Constants.NAGOBA_ATTACK){
            animation.play(Constants.NAGOBA_IDLE,false,4);
        }

    }

    /**
     * An HP of exactly 3 picks HURT_1 and any other HP picks HURT_2; onSpecialAnim makes the same
     * choice.
     */
    @Override
    public void takeDamageFromJumpOver(int damage) {
        if(HP == 3){
            onFloorHit(damage, Constants.NAGOBA_HURT_1);
        }else{
            onFloorHit(damage, Constants.NAGOBA_HURT_2);
        }
    }
    /**
     * Hits are dropped while HURT_1, HURT_2 or DIE is playing, so each hurt animation absorbs one
     * hit. Example: HP 3 with damage 1 leaves HP 2 and plays the given hurt animation; HP 1 with
     * damage 1 leaves 0 and plays DIE through playDeathAnim.
     */
    @Override
    public void onFloorHit(int damage, int uhc) {
        if(animation.animationId == Constants.NAGOBA_HURT_1 || animation.animationId == Constants.NAGOBA_HURT_2 || animation.animationId == Constants.NAGOBA_DIE)
            return;

        HP -=damage;

        if(HP >0){
            animation.play(uhc,true,1);
        }else{
            playDeathAnim(Constants.NAGOBA_DIE);
        }
    }

    @Override
    public void onSpecialAnim(int damage) {
        if(HP == 3){
            onFloorHit(damage, Constants.NAGOBA_HURT_1);
        }else{
            onFloorHit(damage, Constants.NAGOBA_HURT_2);
        }
    }

    /**
     * Facing the player only in idle keeps the facing fixed for the whole attack. Gravity and the
     * animation run whether alive or dying, and the bounds are refreshed last so they follow this
     * update's pose.
     */
    @Override
    public void updateEnemy() {
        if (isAlive) {
            if (animation.animationId == Constants.NAGOBA_IDLE) {
               facePlayer();
            }
            updateGroundSnap();
        } else {
            updateDeath();
        }
        applyGravity();
        animation.update();

        collision.updateBounds();
    }


    @Override
    public void deallocate() {

    }
}
