package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.hud.BossHealthBar;
import com.taltavik.newgameproject.hud.HUDManager;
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
    public Rect screenRect = new Rect();

    public BossDragon(float x, float y, int type, DictionaryKeyValue<String, String> attributes) {
        super(Constants.bossDragonHp, 1, ANIM_DIE, ANIM_DIE, ANIM_DIE);
        ID = 353;
        this.type = type;
        this.attributes = attributes;
        keepAlive = true;
        position = new Point(x, y);
        velocity = new Point();
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.dragonAtlas, BitmapCacher.dragonSkeleton));
        animation.play(ANIM_FLY, true, -1);
        animation.update();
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
        if (screenRect != null) screenRect.unlock();
        screenRect = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public boolean onSubCollision(GameObject other) {
        // A dragon bomb (ID 235) that touches it blows up (DragonBombs) and hurts it once per hit
        // cooldown.
        if (other.ID == 235 && HP > 0 && !isHitCooldown) {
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

    /** The fly animation's event drops a dragon bomb below the dragon, toward the player; thrown back, it is what hurts it. */
    @Override
    public void animationEvent(int eventId, float eventTime, String eventName) {
        if (animation.animationId == ANIM_FLY && isAlive && HP > 0) {
            DragonBombs bomb = new DragonBombs(position.x, position.y + collision.getHeight(), PlatformService.randomInt(2));
            bomb.launch(2, 2, ViewGameplay.player.position.x > position.x ? 1 : -1);
            ViewGameplay.gameMap.entities.add(bomb);
            ViewGameplay.gameMap.gameObjects.add(bomb);
        }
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
        updateHealthBar();
        animation.update();
        collision.updateBounds();
    }

    /** Creates the boss health bar once the dragon is on screen, then keeps it at HP / maxHP. */
    private void updateHealthBar() {
        if (HUDManager.bossHealthBar == null) {
            CameraController.copyViewRect(screenRect);
            if (isInsideRect(screenRect)) HUDManager.bossHealthBar = new BossHealthBar();
        } else {
            HUDManager.bossHealthBar.setScale(Math.max(HP, 0) / (float) maxHP);
        }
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
