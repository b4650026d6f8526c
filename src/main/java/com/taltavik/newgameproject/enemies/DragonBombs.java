/*
 * Implements a bomb enemy that can be thrown, falls and rises with matching animations, walks
 * along its facing once landed, and explodes. An explosion comes from touching object ID 353, from
 * touching a bomb that has already exploded, from animation event 1, or from the end of a death
 * animation. explode enlarges the collision area, plays blast effects and sound, and starts
 * explodeTimer; updateEnemy flags the bomb for removal once that timer fires. A floor hit,
 * jump-over damage or a special animation makes the bomb pickable and plays its death animation,
 * which leads to the explosion when it completes.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.SpineSkeleton;

public class DragonBombs extends Enemy {


    public int bombType, fallAnimation, landAnimation;

    public boolean exploded;
    public FrameTimer explodeTimer;

    public DragonBombs(float startX, float startY, int type) {
        super(1, 1, Constants.ANIM_DRAGON_BOMB_TYPE1_DEATH, Constants.ANIM_DRAGON_BOMB_TYPE1_DEATH, Constants.ANIM_DRAGON_BOMB_TYPE1_DEATH);

        this.ID = 235;
        bombType = type;

        this.position = new Point(startX, startY);

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.dragonBombAtlas, BitmapCacher.dragonBombSkeletonData));
        this.scale = 1.5f;
        // Very short, so removal follows soon after explode starts the timer.
        explodeTimer = new FrameTimer(.01f);

        setupType(type); // set animations, collision, etc.

        this.gameObject = this;
        damage = 2;
        collisionReduction = 1f;
        canPatrol = false;
    }
    public boolean deallocating=false;
    @Override
    public  void _deallocateClass() {
        if(deallocating)return;
        deallocating=true;
        if(explodeTimer!=null)explodeTimer.releaseLock();
        explodeTimer=null;
        super._deallocateClass();
        deallocating=false;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void initialize() {

    }



    /**
     * Only types 0 and 1 set animations; any other type leaves the animation ids at their defaults
     * and plays nothing here.
     */
    private void setupType(int type) {

        if (type == 1) {
            fallAnimation = Constants.ANIM_DRAGON_BOMB_TYPE1_FALL;
            landAnimation = Constants.ANIM_DRAGON_BOMB_TYPE1_IDLE;
            deathAnimIndex = Constants.ANIM_DRAGON_BOMB_TYPE1_DEATH;
            groundAnimIndex = Constants.ANIM_DRAGON_BOMB_TYPE1_DEATH;
            fallAnimIndex = Constants.ANIM_DRAGON_BOMB_TYPE1_DEATH;
            animation.play(landAnimation, true, -1);
        }

        else if (type == 0) {
            deathAnimIndex = Constants.ANIM_DRAGON_BOMB_TYPE0_DEATH;
            groundAnimIndex = Constants.ANIM_DRAGON_BOMB_TYPE0_DEATH;
            fallAnimIndex = Constants.ANIM_DRAGON_BOMB_TYPE0_DEATH;
            fallAnimation = Constants.ANIM_DRAGON_BOMB_TYPE0_FALL;
            landAnimation = Constants.ANIM_DRAGON_BOMB_TYPE0_IDLE;
            animation.play(landAnimation, true, -1);
        }

        // The updates run before the BoxCollider is built so the collider is sized from the posed
        // skeleton.
        animation.update();
        animation.update();
        animation.update();

        // With scaleX and scaleY of 1, the percentages become -40 and 0.
        shrinkPercentX = (int) (100 - scaleX * 100);
        shrinkPercentY = (int) (100 - scaleY * 100);
        shrinkPercentX -= 40;
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        collision.updateBounds();

        // The distance within which animationEvent attaches the bomb to the player. Example: a
        // height of 20 gives 50.
        attachRadius = (int) (collision.getHeight() * 5 / 2);

        velocity = new Point(0.1f, 0);
        facingDirection = -1;

        // animationId is compared with animation constants throughout this class, so it serves as
        // the current animation id.
        saveSpawnState(animation.animationId);
        // The bomb does not count as an enemy until it lands after a throw, when updateMovement
        // sets isEnemy.
        isEnemy = false;

    }

    public void launch(float vx, float vy, float direction) {
        velocity.x = vx;
        // vy is stored negated and applyGravity adds to y each frame, so a positive vy first moves
        // the bomb toward smaller y. direction is truncated to an int, so 0.9 becomes 0.
        velocity.y = -vy;
        isEnemyThrown = true;
        facingDirection = (int) direction;
        if (!froze) {
            onThrowStart();
        }
    }

    @Override
    public void updateMovement() {
        position.x += facingDirection * velocity.x;
        // Horizontal speed drops by 0.01 per frame and stops at zero, so a throw at 3 glides for
        // 300 frames.
        velocity.x -= 0.01f;
        if (velocity.x < 0) {
            velocity.x = 0;
        }

        if (isOnGround) {
            // On landing, the x speed is reset to 1 for walking with moveAlongFacing, and the
            // throw ends.
            velocity.x = 1;
            isEnemyThrown = false;
            endThrow();
            isEnemy = true;
        }
    }

    @Override
    public boolean onSubCollision(GameObject other) {

        if (other.ID == 353&&!exploded) {
            explode();
        }


        // Chains explosions: any bomb touching one that has already exploded also explodes.
        if (other.ID == 235 && ((DragonBombs) other).exploded)
            explode();

        return false;
    }

    @Override
    public void updateEnemy() {


        // Once the post-explosion timer fires, the rest of the frame is skipped and the bomb is
        // removed.
        if (explodeTimer.tick()) {
            this.remove = true;
            return;
        }

        // A playing death animation is never replaced, so it runs to completion and triggers
        // animationStateComplete.
        if (!(animation.animationId == deathAnimIndex)) {
            if (!(isOnGround) && velocity.y > 0) {
                rotation = 0;
                animation.play(fallAnimation, false, -1);

            } else  if (!(isOnGround)) {
                animation.play(bombType == 1 ? Constants.ANIM_DRAGON_BOMB_TYPE1_RISE:Constants.ANIM_DRAGON_BOMB_TYPE0_RISE, false, -1);
                rotation = 120;
            } else {
                rotation = 0;
                animation.play(landAnimation, false, -1);
            }
        }

        // Only a landed, living bomb walks; 9999 makes the distance limit from savedPosition
        // effectively open.
        if (animation.animationId == landAnimation && isAlive) {
            snapToWall();
            moveAlongFacing(9999);
        }

        if (isEnemyThrown)
            updateMovement();

        applyGravity();
        updateSlopeSnap();

        // The skeleton stays frozen while the player carries the bomb.
        if (!playerIsCarrying)
            animation.update();

        collision.updateBounds();
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch pbg, Point cameraOffset) {
        SpineSkeleton.renderAt(pbg, animation.spineSkeleton.skeleton, cameraOffset);
        // The tint is set after rendering, so it shows from the next drawn frame.
        if (tintColor != null)
            animation.spineSkeleton.skeleton.setColor(tintColor);
        drawBounds(pbg, cameraOffset);
        collision.draw(pbg, cameraOffset);
    }

    @Override
    public void moveAlongFacing(int distanceLimit) {
        if (canMove && Math.abs(savedPosition.x - position.x) < distanceLimit) {
            position.x += facingDirection * velocity.x *speedMultiplier;
        }
    }

    @Override
    public void spawnSmallBang() {
        if (!isOnGround && !playerIsCarrying) {
            VFX.playVFX(VFX.VFX_SMALL_BANG, position.x, animation.getHeight() * 0.8f + position.y, 1, this, false, 0f, 0.4f);

        }
    }

    @Override
    public void animationEvent(int eventId, float time, String name) {
        if (eventId == 1) {
            shrinkPercentX = -500;
            shrinkPercentY = -500;
            explode();
            // Comparing squared values avoids a square root; a radius of 50 compares against 2500.
            if (Utility.getDistanceSquared(position, ViewGameplay.player.position) < attachRadius * attachRadius) {
                attachToPlayer();
            }
        }
    }

    @Override
    public void animationStateComplete(int animationId) {
        if (animationId == Constants.ANIM_DRAGON_BOMB_TYPE1_DEATH || animationId == Constants.ANIM_DRAGON_BOMB_TYPE0_DEATH)
            explode();
    }

    @Override
    public void applyGravity() {
        if (isOnGround) return;

        // The fall animation gets a gentle pull of 0.025 per frame and other states get 0.5.
        // Either way speed is capped at 8, so from -6 at 0.5 the bomb peaks after 12 frames.
        if (animation.animationId == fallAnimation) {
            velocity.y += 0.025f;
        } else {
            velocity.y += 0.5f;
        }

        if (velocity.y > 8) {
            velocity.y = 8;
        }
        position.y += velocity.y;
    }

    @Override
    public void onPlayerPickUp() {
        super.onPlayerPickUp();
    }

    @Override
    public void reset() {
        // Bombs are not restored; a reset simply removes them.
        remove=true;
    }

    @Override
    public void takeDamageFromJumpOver(int dir) {
        onFloorHit(dir,deathAnimIndex);
    }

    @Override
    public void throwObj(float vx, float vy, float angle) {
        super.throwObj(vx, vy, angle);
        velocity.x = vx;
        // velocity.y is set after the base throw and doubles the given vy.
        velocity.y = vy * 2f;

    }

    private void explode() {
        shrinkPercentX = -500;
        shrinkPercentY = -500;
        exploded = true;
        canBreakWall = true;
        VFX.playVFX(VFX.VFX_BLAST, position, 1, this, false, 0f, 2.2f);
        SoundManager.playSound(Constants.SOUND_BLAST);
        explodeTimer.start();
    }

    private void becomePickable() {
        canPlayerPickup = true;
        // For types 0 and 1, fallAnimIndex is the death animation, so updateEnemy will not replace
        // it and its completion triggers explode.
        animation.play(fallAnimIndex, false, 1);
        isAlive = false;

    }

    @Override
    public void onFloorHit(int tileIndicator, int action) {
        // Both arguments are ignored; any floor hit widens the X collision and makes the bomb
        // pickable.
        shrinkPercentX = -200;
        becomePickable();
    }

    @Override
    public void onSpecialAnim(int liquidType) {
        onFloorHit(liquidType,deathAnimIndex);

    }
}
