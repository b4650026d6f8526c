/*
 * Drives a Spine-animated pirate enemy whose piracleType picks a loop clip: type 0 hides, type 3
 * drops bombs, and other types chase. Attacks come from animation events. Event 2 fires a cannon
 * bomb from a bone, and event 1 attaches to a nearby player. updateEnemy moves the enemy only
 * while the chase clip plays, and turns to the player otherwise. When the player is behind and
 * close, it turns and plays a reload clip. When that clip or an attack clip completes, types 0, 1
 * and 3 go back to their loop.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemyPiracle extends Enemy {


    /**
     * Static, so it is shared by every instance. Each constructor overwrites it with its own
     * animation width, and _initStatic resets it to 0.
     */
    public static float triggerRange;
    public Bone throwBone;
    public int piracleType;
    public boolean isDeallocatingEnemyPiracle = false;
    public int chaseTimeout;

    public EnemyPiracle(float x, float y, int piracleType) {
        super(3, 1, Constants.PIRACLE_FRIGID_ANIMATION, Constants.PIRACLE_HITTED_ANIMATION, Constants.PIRACLE_HIDDEN_ATTACK);
        this.ID = 206;
        this.piracleType = piracleType;
        this.position = new Point(x, y);
        this.facingDirection = -1;
        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.enemyPiracleAtlas, BitmapCacher.enemyPiracleSkeletonData));
        chaseTimeout = 20 * 1000;
        // Looked up once. spawnBomb reads its world position at the moment of the event.
        this.throwBone = this.animation.spineSkeleton.skeleton.findBone("bone31");
        if (piracleType == 0) {
            this.animation.play(Constants.PIRACLE_HIDE_ANIMATION, true, -1);
        } else if (piracleType == 3) {
            this.animation.play(Constants.PIRACLE_BOMB_DROPPER_ANIMATION, true, -1);
            // Bomb assets are loaded only for the type that spawns them.
            BitmapCacher.loadBombs();
        } else this.animation.play(Constants.PIRACLE_CHASE_ANIMATION, true, -1);
        this.movementSpeed = 1;
        this.fallSpeed = 0;
        this.velocity = new Point(movementSpeed, fallSpeed);
        // Built with the shrink fields as they stand at this point.
        this.collision = new BoxCollider(this, this.shrinkPercentX, this.shrinkPercentY);
        triggerRange = this.animation.getWidth() * 1f;
        saveSpawnState(animation.animationId);
    }

    public EnemyPiracle(float x, float y, int piracleType, DictionaryKeyValue<String, String> attributes) {
        this(x, y, piracleType);
        loadAttributes(attributes);
    }

    public static void _initStatic() {
        triggerRange = 0;
    }

    public static void _deallocateStatic() {
    }

    /**
     * Both clips make onFloorHit ignore hits and block the turn reload.
     */
    private boolean isAttacking() {
        return animation.animationId == Constants.PIRACLE_HIDDEN_ATTACK || animation.animationId == Constants.PIRACLE_HITTED_ANIMATION;
    }

    @Override
    public void facePlayer() {
        if (ViewGameplay.player.position.x > position.x) facingDirection = 1;
        else facingDirection = -1;
    }

    public void spawnBomb() {
        // The bone's world coordinates are copied, so the bomb starts where the cannon bone is
        // this frame.
        Point bombSpawnPoint = new Point(throwBone.getWorldX(), throwBone.getWorldY());
        Bombs bomb = new Bombs(bombSpawnPoint.x, bombSpawnPoint.y, Bombs.CANNON_BOMB, facingDirection, 0.4f);
        ViewGameplay.map.entities.add(bomb);
        ViewGameplay.map.gameObjects.add(bomb);
    }

    @Override
    public boolean onSubCollision(GameObject other) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch spriteBatch, Point point) {
        SpineSkeleton.renderAt(spriteBatch, animation.spineSkeleton.skeleton, point);
        if (tintColor != null) {
            animation.spineSkeleton.skeleton.setColor(tintColor);
        }
        collision.draw(spriteBatch, point);
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocatingEnemyPiracle) return;
        isDeallocatingEnemyPiracle = true;

        throwBone = null;
        super._deallocateClass();
        isDeallocatingEnemyPiracle = false;
    }

    @Override
    public void animationEvent(int eventId, float trackDelay, String eventName) {
        // Example: with triggerRange 150 and a height of 100, a player 120 away in x and 140 away
        // in y (under 150) is attached. Type 3 never attaches.
        if (eventId == 2)
            spawnBomb();
        else if (eventId == 1) {
            if ((Math.abs(ViewGameplay.player.position.x - position.x) < triggerRange) &&
                    (Math.abs(position.y - ViewGameplay.player.position.y) < (animation.getHeight() * 1.5f)) &&
                    (piracleType != 3)) {
                attachToPlayer();
            }
        }
    }

    @Override
    public void animationStateComplete(int stateIndex) {
        // After the turn reload, types 0, 1 and 3 go back to their loop.
        if (stateIndex == Constants.PIRACLE_RELOAD_WHEN_TURN_ANIMATION) {
            // Type 2 has no branch here, so it keeps the reload clip's state.
            if (piracleType == 0) {
                animation.play(Constants.PIRACLE_HIDE_ANIMATION, false, -1);
            } else if (piracleType == 1) {
                animation.play(Constants.PIRACLE_CHASE_ANIMATION, false, -1);
            } else if (piracleType == 3) {
                animation.play(Constants.PIRACLE_BOMB_DROPPER_ANIMATION, false, -1);
            }
        }

        // Tests the clip that is playing now, not stateIndex.
        if (isAttacking()) {
            if (piracleType == 0) {
                animation.play(Constants.PIRACLE_HIDE_ANIMATION, false, -1);
            } else if (piracleType == 3) {
                animation.play(Constants.PIRACLE_BOMB_DROPPER_ANIMATION, false, -1);
            } else if (piracleType == 1) {
                animation.play(Constants.PIRACLE_CHASE_ANIMATION, false, -1);
            }
        }
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onFloorHit(damage, Constants.PIRACLE_HITTED_ANIMATION);
    }

    @Override
    public void onFloorHit(int damage, int fileIndex) {
        // HP drops only outside attack and frozen clips. When HP reaches 0 or below, the frozen
        // clip is played as the death animation.
        if (animation.animationId != Constants.PIRACLE_HIDDEN_ATTACK && animation.animationId != Constants.PIRACLE_HITTED_ANIMATION && animation.animationId != Constants.PIRACLE_FRIGID_ANIMATION) {
            HP -= damage;
            if (HP > 0) {
                animation.play(fileIndex, true, 1);
            } else playDeathAnim(Constants.PIRACLE_FRIGID_ANIMATION);
        }
    }

    @Override
    public void onSpecialAnim(int damage) {
        onFloorHit(damage, Constants.PIRACLE_HIDDEN_ATTACK);
    }

    @Override
    public void updateEnemy() {
        if (isAlive) {
            // Only the chase clip moves the enemy and keeps it against walls.
            if (animation.animationId == Constants.PIRACLE_CHASE_ANIMATION) {
                moveAlongFacing(chaseTimeout);
                snapToWall();
                updateFacingAnim();
            } else {
                facePlayer();
                updateFacingAnim();
            }
            //piracle chases player for a while.

        } else {
            updateMovement();
            updateDeath();
        }
        applyGravity();
        if (animation.animationId != deathAnimIndex) updateSlopeSnap();

        // Checked after gravity and slope snapping, and only while alive.
        if (isAlive) turnAroundIfPlayerBehind();
        animation.update();
        collision.updateBounds();

    }

    public void turnAroundIfPlayerBehind() {
        // Fires when the sign of (x minus player x) is opposite to facingDirection. Example: x
        // 500, player at 600, facing 1 gives -100.
        if ((position.x - ViewGameplay.player.position.x) * facingDirection < 0) {
            float len = (Utility.distanceSquared(position, ViewGameplay.player.position));
            if (len < triggerRange * triggerRange) {
                facePlayer();
                updateFacingAnim();
                // The reload clip does not interrupt an attack or a freeze.
                if (!isAttacking() && !isInSpecialState())
                    animation.play(Constants.PIRACLE_RELOAD_WHEN_TURN_ANIMATION, false, 1);


            }
        }
    }

    private boolean isInSpecialState() {
        return animation.animationId == Constants.PIRACLE_FRIGID_ANIMATION;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void initialize() {

    }
}
