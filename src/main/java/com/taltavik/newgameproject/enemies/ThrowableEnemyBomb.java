/*
 * Runs an enemy bomb that arcs toward a target, bounces, can be picked up and thrown by the
 * player, and explodes with a blast effect. For type 0, the constructor solves a launch speed from
 * the horizontal gap to targetX and plays a fuse clip whose completion calls explode; type 1 loads
 * bitmap frames and flies off at a random speed. update moves the bomb sideways every frame. While
 * bombType is 0, update also applies gravity, lets landOnGround bounce or settle the bomb, and
 * hurts the player once per arming. Any VFX event marks the bomb for removal.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ThrowableEnemyBomb extends GameObject {

    public boolean armed;
    public boolean exploding;
    public int bombType;
    public int bounceCount;
    public boolean thrown;
    public float scale = 1f;
    public float initialVelocityY;
    public boolean deallocating = false;

    public ThrowableEnemyBomb(float xPos, float yPos, float targetX, float P1, int P2, int BombType) {
        // Loads the projectile assets before the skeleton that uses them is built.
        BitmapCacher.loadEnemyProjectileAssets();
        this.ID = 245;
        this.position = new Point(xPos, yPos);

        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.enemyProjectileAtlas, BitmapCacher.enemyProjectileJson));
        this.velocity = new Point();
        this.isSpiky = true;
        this.damage = 1;

        switch (BombType) {
            case 0:
                animation.play(Constants.BOMB_FUSE, true, 1);
                animation.update();
                animation.update();
                this.damage = 1;
                // Launch speed comes from the range formula at 60 degrees: a 100-unit gap gives
                // 100 * 0.5 / sin(120°) ≈ 57.7, whose root is about 7.6.
                float velocity_ = (float) Math.sqrt(Math.abs(position.x - targetX) * 0.5f / Math.sin(Math.toRadians(2 * 60)));
                // P2 sets the horizontal direction and later becomes scale; y is negated so the
                // bomb starts rising against the gravity that applyGravity adds.
                this.velocity = new Point((velocity_ * Utility.cos(60) * P2), -(velocity_ * Utility.sin(60)));
                this.animation.spineSkeleton.setTimeScale(0.5f);
                this.animation.spineSkeleton.skeleton.getRootBone().setScale(1.3f);
                this.canPlayerPickup = true;
                // The negative shrink is set before the BoxCollider below is built; damage for
                // this type ends at 3.
                this.shrinkPercentX = -50;
                this.damage = 3;
                break;
            case 1:
                animation.loadBitmaps(BitmapCacher.throwableBombFrames, 600);
                this.damage = 1;
                // Horizontal speed is random between 5.1 and 8.1, times P2.
                this.velocity.x = PlatformService.getRandomFloat(5.1f, 8.1f) * P2;
                this.velocity.y = -7;
                break;
        }
        this.collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        this.scale = P2;
        this.initialVelocityY = velocity.y;
        this.gameObject = this;
    }

    @Override
    public void initialize() {

    }

    public final void moveHorizontally() {
        position.x += velocity.x;
    }

    private void applyGravity() {
        if (!isOnGround) {
            velocity.y += 0.5f;
            position.y += velocity.y;
        }
    }

    public void hitPlayer() {
        Player player = ViewGameplay.player;
        if (player.isAlive) {
            player.takeDamage(this );
        }
    }

    private void explode() {
        canPlayerPickup = false;
        playerIsCarrying = false;
        // Arming lets update hit the player on the next frame the bomb overlaps them.
        armed = true;
        shrinkPercentX = -500;
        shrinkPercentY = -100;
        // The blast effect and sound start only on the first call; exploding is set afterwards, so
        // repeated collisions do not replay them.
        if(animation.animationId != Constants.BOMB_EXPLODE && !exploding) {
            VFX.playVFX(VFX.VFX_BLAST, position, 1,this,false, 0,1.3f *2f);
            SoundManager.playSound(Constants.SOUND_BLAST);
        }
        exploding = true;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void _deallocateClass() {
        if(deallocating) return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventData) {

    }

    @Override
    public void animationStateComplete(int id) {
        if (id == Constants.BOMB_FUSE) {
            explode();
        }
    }

    @Override
    public boolean onCollision(GameObject collider) {
        // With bombType 0, only a bomb the player has picked up reacts to enemies: the first touch
        // explodes it, and later touches during the blast pass damage 3 to the enemy.
        if(bombType == 0) {
            if(thrown) {
                if(collider.isEnemy) {
                    if (exploding) {
                        ((Enemy) collider).onSpecialAnim(damage);
                    } else {
                        explode();
                    }
                }
            }

            // An exploding bomb detonates another thrown bomb it touches.
            if(collider instanceof ThrowableEnemyBomb) {
                if(exploding) {
                    ((ThrowableEnemyBomb) collider).explode();
                }
            }

        }
        return true;
    }

    @Override
    public void onVFXEvent(int eventType, VFX vfx, int power) {
        super.onVFXEvent(eventType, vfx, power);
        // Any VFX event removes the bomb after the base handling.
        remove = true;
    }

    @Override
    public void onPlayerPickUp() {
        super.onPlayerPickUp();
        thrown = true;
        // bounceCount 1 makes a thrown bomb bounce twice before landOnGround lets it settle.
        bounceCount = 1;
        isOnGround = false;
    }

    @Override
    public void onPlayerRelaease() {
        super.onPlayerRelaease();
    }

    @Override
    public void paint(PolygonSpriteBatch pbatch, Point offset) {
        SpineSkeleton.renderAt(pbatch, animation.spineSkeleton.skeleton, offset);
        if (collision != null)
            collision.draw(pbatch, offset);
    }

    @Override
    public void update() {

        moveHorizontally();

        if(bombType == 0) {
            if (armed) {
                if (collision.collidesWith(ViewGameplay.player.collision)) {
                    hitPlayer();
                    // The bomb is disarmed right after the hit, so one explosion damages the
                    // player at most once.
                    armed = false;
                }
            }

            applyGravity();

            // A grounded bomb stops sliding sideways.
            if(isOnGround){
                velocity.x = 0;
            }
            landOnGround();
        }
        animation.update();
        if (collision != null)
            collision.updateBounds();
    }


    public void landOnGround() {

            if(collision == null ) return;
            CollisionPoly poly = ViewGameplay.map.findUnflaggedCollider(position.x, position.y + collision.getHeight() / 2);
            float intersectArray[];
            if (poly == null) {
                isOnGround = false;
                return;
            } else {
                intersectArray = poly.intersectVerticalLine(position.x, position.y + collision.getHeight() / 2);
            }
            int ptr = 0;
            // Picks the crossing nearest a point one animation height below the center.
            for (int i = 1; i < intersectArray.length; i++) {
                if (Math.abs(position.y + animation.getHeight() - intersectArray[ptr]) > Math.abs(position.y + animation.getHeight() - intersectArray[i])) {
                    ptr = i;
                }
            }
                // The bomb settles only once bounceCount is below zero; until then, each frame on
                // the ground decrements it and bounces the bomb.
                if(bounceCount<0) {
                    // Snaps the collider bottom onto the crossing, rounded up.
                    position.y = (float) Math.ceil(intersectArray[ptr] - collision.getHeight() / 2);
                    isOnGround = true;
                }else{
                    bounceCount--;
                    // Each bounce reverses the vertical speed and keeps 40% of it, and keeps 20%
                    // of the horizontal speed: vy 5 and vx 6 become -2 and 1.2.
                    velocity.y = -(velocity.y*0.4f);
                    velocity.x *= 0.2f;
                }

    }
}
