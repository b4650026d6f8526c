/*
 * Drives a small path-following enemy. The constructor sets horizontal or vertical velocity from
 * the variant, builds the Spine skeleton and collider, and saves the spawn state that reset
 * returns to. Each frame, updateEnemy follows the path while the move animation plays. While the
 * enemy is dying or frozen, it spins and falls instead. The frame ends by advancing the skeleton
 * and refreshing the collider. onFloorHit ignores hits during the hurt and death animations, and
 * animationStateComplete returns from hurt to the looping move animation.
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

public class EnemyChikra extends Enemy {



    /**
     * Current movement variant: 1 moves horizontally and 2 moves vertically. initialVariant keeps
     * the constructor value so that reset can restore it.
     */
    public int variant;

    public int initialVariant;

    public EnemyChikra(float startX, float startY, int variantIn, DictionaryKeyValue<String, String> data) {
        super(2, 1, Constants.CHIKRA_DIE, Constants.CHIKRA_HURT, Constants.CHIKRA_HIT);

        ID = 1203;

        variant = variantIn;
        initialVariant = variantIn;
        movementSpeed = 2;
        position = new Point(startX, startY);
        facingDirection = 1;
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.chikraAtlas, BitmapCacher.chikraSkeletonData));

        setDirection(variant);
        loadAttributes(data);

        // The skeleton is updated before scaleBone and the collider are taken from it.
        animation.update();

        animation.update();
        scaleBone = ((SkeletonAnimation) animation).spineSkeleton.skeleton.getRootBone();
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);



        Debug.logLevel("Enemy chikra Created", (short) 1);


        // saveSpawnState runs after setDirection and loadAttributes, so for variants 1 and 2 the
        // animation id it records is the move animation.
        saveSpawnState(animation.animationId);

        defaultFacingLeft = false;
    }

    @Override
    public void initialize() {

    }

    /**
     * Variant 2 sets velocity to (0, movementSpeed) and variant 1 to (movementSpeed, 0); both loop
     * the move animation. Any other variant leaves velocity and animation untouched.
     */
    private void setDirection(int variant) {
        if (variant == 2) {

            velocity = new Point(0, movementSpeed);
             animation.play(Constants.CHIKRA_MOVE, true, -1);
        } else if (variant == 1) {

            velocity = new Point(movementSpeed, 0);
            animation.play(Constants.CHIKRA_MOVE, true, -1);
        }
    }

    @Override
    public boolean onSubCollision(GameObject other) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
        SpineSkeleton.renderAt(polygonSpriteBatch, (((SkeletonAnimation) animation).spineSkeleton).skeleton, cameraPos);
    }

    @Override
    public void deallocate() {

    }

    public boolean isDeallocatingEnemyChikra = false;

    @Override
    public void _deallocateClass() {
        // The flag stops a re-entrant call from running the base teardown a second time, and it is
        // cleared once super returns.
        if (isDeallocatingEnemyChikra)
            return;
        isDeallocatingEnemyChikra = true;



        super._deallocateClass();
        isDeallocatingEnemyChikra = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {
        // Only the hurt animation hands control back to the move loop. The death animation is left to
        // play out.
        if (animationId == Constants.CHIKRA_HURT) {
            animation.play(Constants.CHIKRA_MOVE, true, -1);
        }
    }

    @Override
    public void reset() {
        variant = initialVariant;
        // Restores the spawn direction and move loop before the base reset runs.
        setDirection(variant);

        super.reset();
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onFloorHit(damage, Constants.CHIKRA_HURT);
    }

    @Override
    public void onFloorHit(int damage, int damageAnim) {
        // A hit that lands while the enemy is hurt or dying is dropped, so each hurt cycle absorbs
        // one hit.
        if (animation.animationId == Constants.CHIKRA_DIE || animation.animationId == Constants.CHIKRA_HURT)
            return;

        HP = HP - damage;

        if (HP > 0) {
            animation.play(damageAnim, false, 1);

        } else {
            // When HP reaches 0 or below, this plays whichever death animation the base class
            // holds in deathAnimIndex.
            playDeathAnim(deathAnimIndex);

        }
    }

    @Override
    public void onSpecialAnim(int damage) {

        onFloorHit(damage, Constants.CHIKRA_HURT);

    }

    @Override
    public void updateEnemy() {

        // Path following runs only for variants 1 and 2 while the move animation plays, so the
        // hurt animation pauses movement.
        if ((variant == 1 || variant == 2) && (((SkeletonAnimation) animation).animationId == Constants.CHIKRA_MOVE)) {
            if (path != null) {
                followPath();

            }

        }
        // While dying or frozen, the body turns one unit of rotation per update and falls under
        // gravity; both can apply in the same frame.
        if (((SkeletonAnimation) animation).animationId == Constants.CHIKRA_DIE) {
            rotation += 1;
            applyGravity();
        }
        if (froze) {
            rotation += 1;
            applyGravity();
        }
        ((SkeletonAnimation) animation).update();

        // Bounds are refreshed after the skeleton update, so the collision box matches this
        // frame's pose.
        collision.updateBounds();
    }
}
