/*
 * Runs a walking bomb enemy that can be picked up and thrown, and that then explodes. Damage
 * through onSpecialState makes it pickable and plays its die animation. Explode is called when
 * that animation completes, on track 1's animation event, or on contact with object ID 353 or an
 * exploded Kamikaze. It plays the blast and starts the fuse timer, and updateSubclass marks the
 * object for removal when the fuse expires. While thrown, updateEnemy slides it with friction
 * until it lands, and from then on it counts as an enemy. Each frame updateSubclass chooses the
 * fall, jump or walk animation from ground state and vertical speed, then applies gravity and
 * ground checks.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.util.SpineActor;

public class Kamikaze extends BaseEnemy {

    public int fallAnimation;
    public int landAnimation;
    /**
     * Started only by explode; when it expires, updateSubclass ends the object's life.
     */
    public FrameTimer fuse;
    public boolean deallocating = false;
    public int type;
    public boolean exploded;


    public Kamikaze(float x, float y, int type) {
        super(1, 1, Constants.KAMIKAZE_TYPE1_DIE, Constants.KAMIKAZE_TYPE1_DIE, Constants.KAMIKAZE_TYPE1_DIE);
        ID = 235;

        this.type = type;
        position = new Position(x, y);
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.bombsAtlas, GameAssets.bombsSkeleton));
        scale = 1.5f;
        fuse = new FrameTimer(0.01f);

        setupType(type);
        gameObject = this;

        damage = 2;
        collisionReduction = 1f;
        canPatrol = false;

    }

    private void becomePickable() {
        canPlayerPickup = true;
        animation.play(hurtAnimation, false, 1);
        // Clearing isAlive stops the walking logic in updateSubclass while the die animation
        // plays.
        isAlive = false;
    }

    private void explode() {


        shrinkPercentX = -500;
        shrinkPercentY = -500;
        exploded = true;
        VFX.playVFX(VFX.VFX_BLAST, this.position, 1, this, false, 0, 2.2f);
        SoundBank.playSound(Constants.EXPLOSION_SOUND);
        fuse.start();
    }

    private void setupType(int type) {
        switch (type) {
            case 0:
                // For any type other than 0 or 1, nothing is played and the animation fields keep
                // their earlier values.
                altHurtAnimation = hurtAnimation = deadAnimation = Constants.KAMIKAZE_TYPE0_DIE;
                fallAnimation = Constants.KAMIKAZE_TYPE0_FALL;
                landAnimation = Constants.KAMIKAZE_TYPE0_WALK;
                animation.play(landAnimation, true, -1);
                break;
            case 1:
                altHurtAnimation = hurtAnimation = deadAnimation = Constants.KAMIKAZE_TYPE1_DIE;
                fallAnimation = Constants.KAMIKAZE_TYPE1_FALL;
                landAnimation = Constants.KAMIKAZE_TYPE1_WALK;
                animation.play(landAnimation, true, -1);
                break;
        }
        animation.update4();
        animation.update4();
        animation.update4();

        // With scaleX at 1 this gives -40 horizontally and 0 vertically; the extra -40 applies
        // only to the width.
        shrinkPercentX = (int) (100.0f - scaleX * 100.0f) - 40;
        shrinkPercentY = (int) (100.0f - scaleY * 100.0f);
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        collision.updateBounds();

        // radius within which the blast hurts the player
        turnCounter = (int) (collision.getHeight() * 5.0f / 2.0f);
        // turnCounter is 2.5 collider heights. A 40-pixel collider gives 100, which animationEvent
        // compares squared as 10000.
        this.velocity = new Position(0.1f, 0);
        facing = -1;
        initOnSpawn(animation.frameCount);
        // It is not treated as an enemy until it first lands in updateEnemy.
        isEnemy = false;
    }

    @Override
    public void updateEnemy() {
        // Runs only while thrown. x moves by facing times speed, and the speed drops 0.01 per
        // frame to a floor of 0, so a speed of 3 stops after 300 frames.
        position.x = position.x + facing * velocity.x;
        velocity.x = velocity.x - 0.01f;
        if (velocity.x < 0) {
            velocity.x = 0;
        }
        if (isOnGround) {
            // Landing resets speed to 1 and clears the thrown flag, so this method stops running;
            // from here on it counts as an enemy.
            velocity.x = 1;
            isEnemyThrown = false;
            stopBulletSound();
            isEnemy = true;

        }
    }

    public void launch(float vel_x, float vel_y, float rotationDegree) {
        velocity.x = (vel_x);
        // Negated so that a positive vel_y throws upward, since gravity adds to y.
        velocity.y = (-vel_y);

        isEnemyThrown = true;
        // The angle is stored directly as facing, which multiplies horizontal movement in
        // updateEnemy and turnAround.
        facing = (int) rotationDegree;
        if (!froze) {
            onThrown();
        }
    }

    @Override
    public boolean handleCollision(GameObject gameObject) {
        if (gameObject.ID == 353 && !exploded) {
            explode();
        }
        // The cast happens only after matching this class's ID, so an exploded Kamikaze touching
        // this one sets it off.
        if (gameObject.ID == ID && ((Kamikaze) gameObject).exploded) {
            explode();
        }
        return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch pg, Position cameraPosition) {
        SpineActor.drawWithOptions(pg, animation.renderer.skeleton, cameraPosition);
        if (tintColor != null) animation.renderer.skeleton.t(tintColor);
        drawBounds(pg, cameraPosition);
        collision.draw(pg, cameraPosition);

    }

    @Override
    public void turnAround(int maxRange) {
        // Moves only while isTurning and within maxRange of the start; facing is never reversed
        // here.
        if (isTurning && Math.abs(startPosition.x - position.x) < maxRange) {
            position.x += facing * velocity.x * timeScale;
        }
    }

    @Override
    public void spawnSmallBang() {
        // The small bang appears only while airborne and not carried, at 80% of the animation
        // height below position.
        if (!isOnGround && !playerIsCarrying)
            VFX.playVFX(VFX.VFX_SMALL_BANG, position.x, position.y + animation.getHeight() * 0.8f, 1, this, false, 0, 0.4f);
    }

    @Override
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;
        // The fuse is disposed and nulled before the superclass teardown; the guard keeps a
        // re-entrant call from disposing it twice.
        if (fuse != null)
            fuse.dispose();
        this.fuse = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int trackID, float time, String eventName) {
        if (trackID == 1) {
            shrinkPercentX = -500;
            shrinkPercentY = -500;
            explode();
            // Squared distances avoid a square root; the player is notified only within
            // turnCounter of position.
            if (GeometryUtils.pointDistanceSquared(position, ViewGameplay.player.position) < turnCounter * turnCounter)
                notifyPlayerCollision();
        }
    }

    @Override
    public void animationStateComplete(int trackID) {
        // Finishing the die animation that becomePickable started detonates the bomb.
        if (trackID == Constants.KAMIKAZE_TYPE1_DIE || trackID == Constants.KAMIKAZE_TYPE0_DIE) explode();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void applyGravity() {
        if (isOnGround) return;
        // During the fall animation gravity is a slow 0.025 per frame; otherwise it is 0.5. Both
        // are capped at 8, which 0.5 reaches from rest in 16 frames.
        if (animation.frameCount == fallAnimation)
            velocity.y += 0.025f;
        else velocity.y += 0.5f;
        if (velocity.y > 8.0f) velocity.y = 8.0f;
        position.y += velocity.y;
    }

    @Override
    public void onPlayerPickUp() {
        super.onPlayerPickUp();
    }

    @Override
    public void reset() {
        remove = true;
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onSpecialState(damage, deadAnimation);
    }

    @Override
    public void throwObj(float x, float y, float direction) {
        super.throwObj(x, y, direction);
        velocity.x = x;
        // Replaces the velocity set by the superclass: horizontal as given, vertical doubled.
        velocity.y = y * 2;
    }

    @Override
    public void onSpecialState(int damage, int subState) {
        // Damage and subState are ignored, so any hit makes it pickable.
        shrinkPercentX = -200;
        becomePickable();
    }

    @Override
    public void onAnimationEvent(int damage) {
        onSpecialState(damage, deadAnimation);
    }

    @Override
    public void updateSubclass() {
        // Once the fuse expires, nothing else runs this frame.
        if (fuse.tickAndCheckExpired()) {
            remove = true;
            return;
        }
        if (animation.frameCount != deadAnimation) {
            // Positive vertical speed means falling, which plays the fall animation upright.
            // Rising plays the jump tilted 120 degrees, and on the ground it walks. The die
            // animation is never replaced.
            if (!isOnGround && velocity.y > 0) {
                rotation = 0;
                animation.play(fallAnimation, false, -1);
            } else if (!isOnGround) {
                animation.play(type == 1 ? Constants.KAMIKAZE_TYPE1_JUMP : Constants.KAMIKAZE_TYPE0_JUMP, false, -1);
                rotation = 120;
            } else {
                rotation = 0;
                animation.play(landAnimation, false, -1);
            }
        }

        // Only a living, walking Kamikaze checks edges and moves, using 9999 as the turnAround
        // range.
        if (animation.frameCount == landAnimation && isAlive) {
            checkEdgeAhead();
            turnAround(9999);
        }

        if (isEnemyThrown) {
            updateEnemy();
        }

        applyGravity();
        checkGroundBelowSlope();

        // The skeleton is not advanced while carried, so its pose stays frozen.
        if (!playerIsCarrying) {
            animation.update4();
        }

        collision.updateBounds();

    }
}
