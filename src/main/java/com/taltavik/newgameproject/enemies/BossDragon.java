package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * The dragon boss (ID 353) of the "DragonBoss" (type 0) and "DragonBossChasing" (type 1) map
 * objects. It waits until a switch gives it a speed, then flies along its path at that speed and
 * carries the collider polygon that belongs to it. A dragon bomb thrown at it explodes on contact
 * (see DragonBombs) and the blast costs it one HP. At 0 HP it falls away and, once its death
 * animation ends, the defeat is reported to the player.
 */
public class BossDragon extends Enemy {
    public static final int ANIM_FLY = PlatformService.hashString("fly");
    public static final int ANIM_HURT = PlatformService.hashString("hurt");
    public static final int ANIM_DIE = PlatformService.hashString("die");

    /** Path speed; set by switches. 0 keeps the dragon waiting. */
    public float speed;
    public int type;
    public CollisionPoly collisionPoly;
    public boolean defeatReported;
    public boolean deallocating = false;

    public BossDragon(float x, float y, int type, DictionaryKeyValue<String, String> attributes) {
        super(Constants.bossDragonHp, 1, ANIM_DIE, ANIM_DIE, ANIM_DIE);
        ID = 353;
        this.type = type;
        keepAlive = true;
        position = new Point(x, y);
        velocity = new Point();
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.dragonAtlas, BitmapCacher.dragonSkeleton));
        animation.play(ANIM_FLY, true, -1);
        animation.stop();
        collision = new SpineCollider(animation.spineSkeleton.skeleton);
        collision.updateBounds();
        saveSpawnState(ANIM_FLY);
        // Harmless until a switch starts it.
        isAlive = false;
    }

    /** The collider polygon the map assigns to the dragon; it moves with the dragon. */
    public void handleCollider(CollisionPoly poly) {
        collisionPoly = poly;
    }

    public void startMoving() {
        isAlive = true;
        animation.play(ANIM_FLY, false, -1);
    }

    @Override
    public void initialize() {
    }

    public void deallocate() {
    }

    @Override
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;
        collisionPoly = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public boolean onSubCollision(GameObject other) {
        // An exploded dragon bomb (ID 235) hurts once per hit cooldown.
        if (other.ID == 235 && ((DragonBombs) other).exploded && HP > 0 && !isHitCooldown) {
            isHitCooldown = true;
            hitFlashTimer.start();
            HP--;
            if (HP > 0) {
                animation.play(ANIM_HURT, true, 1);
            } else {
                playDeathAnim(deathAnimIndex);
            }
        }
        return false;
    }

    @Override
    public void animationStateComplete(int animIndex) {
        if (animIndex == ANIM_HURT) {
            animation.play(ANIM_FLY, true, -1);
        } else if (animIndex == ANIM_DIE && !defeatReported) {
            defeatReported = true;
            ViewGameplay.player.onBossDefeated(this);
        }
    }

    @Override
    public void updateEnemy() {
        if (HP <= 0) {
            applyGravity();
            updateDeath();
        } else if (isAlive && speed != 0 && path != null) {
            velocity = path.followPathWithEvent(position, velocity, speed, 1);
            position.x += speed * velocity.x;
            position.y += speed * velocity.y;
        }
        // oldX and oldY hold the position from before this update (saveOldParameters).
        if (collisionPoly != null) {
            collisionPoly.translate(position.x - oldX, position.y - oldY);
        }
        animation.stop();
        collision.updateBounds();
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch batch, Point cameraOffset) {
        SpineSkeleton.renderAt(batch, animation.spineSkeleton.skeleton, cameraOffset);
    }

    @Override
    public void reset() {
        float fromX = position.x, fromY = position.y;
        super.reset();
        if (collisionPoly != null) {
            collisionPoly.translate(position.x - fromX, position.y - fromY);
        }
        defeatReported = false;
        // Waits again until a switch starts it.
        isAlive = false;
    }
}
