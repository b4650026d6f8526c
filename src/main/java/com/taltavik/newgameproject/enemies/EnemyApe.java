/*
 * Drives a ground enemy that stands, walks, or dashes backward, where the current animation id
 * doubles as its state. animationStateComplete picks the next state from attackMode, a random roll
 * and a check for colliders behind it. animationEvent starts and stops the dash motion. Each
 * frame, updateFacing runs before any movement, and position changes only while the ape is walking
 * or dashing. Hits go through onFloorHit, and a player state of 2 lets them land even during a
 * hurt animation.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class EnemyApe extends Enemy {
    public boolean isDeallocatingEnemyApe = false;
    public float detectRange;
    /**
     * 0 stays in place, 1 walks and may dash, and 2 walks but never dashes. It is also the mode
     * passed to setStateFromMode.
     */
    public int attackMode;

    public EnemyApe(float x, float y, int mode, DictionaryKeyValue<String, String> keyValueData) {
        this(x, y, mode);
        loadAttributes(keyValueData);
    }

    @Override
    public void animationEvent(int eventId, float normalisedTime, String name) {
        // During DASH, event 1 sets both velocity components to minus fallSpeed, and event 3 stops
        // them. With fallSpeed 5 and facing 1, updateEnemy moves x by −5 per frame, which is
        // backward.
        if (animation.animationId == Constants.APE_DASH) {
            if (eventId == 1) {
                velocity.x = -(fallSpeed);
                velocity.y = -(fallSpeed);
            } else if (eventId == 3) {
                velocity.x = 0;
                velocity.y = 0;
            }
        }
    }

    @Override
    public boolean onSubCollision(GameObject anotherGameObject) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch pbb, Point cameraOffset) {
        SpineSkeleton.renderAt(pbb, animation.spineSkeleton.skeleton, cameraOffset);
        if (tintColor != null) animation.spineSkeleton.skeleton.setColor(tintColor);

        collision.draw(pbb, cameraOffset);
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocatingEnemyApe) return;
        isDeallocatingEnemyApe = true;
        super._deallocateClass();
        isDeallocatingEnemyApe = false;
    }

    @Override
    public void animationStateComplete(int animationIndex) {
        // Rolled once per call and used by both the STAND and WALK branches. A dash needs rand
        // equal to 1, attackMode other than 2, and a clear path behind.
        int rand = PlatformService.randomInt(3);
        if (animationIndex == Constants.APE_DASH) {
            // defaultFacingLeft is set to true after each dash before the ape goes back to STAND.
            defaultFacingLeft = true;
            animation.play(Constants.APE_STAND, false, 4);
        } else if (animationIndex == Constants.APE_STAND) {
            // In mode 0, a finished STAND plays nothing new.
            if (attackMode != 0) {
                if (rand == 1 && attackMode != 2) {
                    if (isPathClearBehind()) {
                        animation.play(Constants.APE_DASH, false, 1);
                    } else {
                        velocity.x = movementSpeed;
                        animation.play(Constants.APE_WALK, false, 5);
                    }
                } else {
                    velocity.x = movementSpeed;
                    animation.play(Constants.APE_WALK, false, 5);
                }
            }
        } else if (animationIndex == Constants.APE_WALK) {
            // Mode 0 returns a finished walk to STAND, which then stays idle.
            if (attackMode == 0) {
                animation.play(Constants.APE_STAND, false, -1);
            } else if (rand == 1 && attackMode != 2) {
                if (isPathClearBehind()) {
                    animation.play(Constants.APE_DASH, false, 1);
                } else {
                    velocity.x = movementSpeed;
                    animation.play(Constants.APE_WALK, true, 5);
                }
            } else {
                animation.play(Constants.APE_STAND, false, 4);
            }
        } else if (animationIndex == Constants.APE_JUMP_HURT || animationIndex == Constants.APE_HURT) {
            // After being hurt, mode 2 goes back to walking and the other modes stand.
            if (attackMode == 2) {
                velocity.x = movementSpeed;
                animation.play(Constants.APE_WALK, false, 3);
            } else {
                animation.play(Constants.APE_STAND, false, -1);
            }
        }
    }

    @Override
    public void initialize() {
    }

    @Override
    public void takeDamageFromJumpOver(int jumpOverDamage) {
        onFloorHit(jumpOverDamage, Constants.APE_JUMP_HURT);
    }

    @Override
    public void onFloorHit(int floorHitDamage, int sensorCollisionAnim) {
        // && binds tighter than ||, so the check reads as "not hurt, not dying and not jump-hurt,
        // or player state 2". In player state 2, damage applies even during a hurt or death
        // animation.
        if ((animation.animationId != Constants.APE_HURT) && (animation.animationId != Constants.APE_DIE) && (animation.animationId != Constants.APE_JUMP_HURT) || Player.playerState == 2) {
            HP -= floorHitDamage;
            if (HP > 0) {
                animation.play(sensorCollisionAnim, false, 1);
            } else {
                playDeathAnim(Constants.APE_DIE);
            }
        }
    }

    @Override
    public void onSpecialAnim(int specialAnim) {
        onFloorHit(specialAnim, Constants.APE_HURT);
    }

    @Override
    public void updateEnemy() {
        // Runs before movement, so the wall check and direction flips affect this frame's step.
        updateFacing();

        if (isAlive) {

            if (isWalking() || isDashing()) {
                // The step is velocity.x times facing times speedMultiplier. Walking at 2 with
                // facing −1 and multiplier 1 moves x by −2.
                position.x += velocity.x * facingDirection * speedMultiplier;
                position.y += velocity.y * speedMultiplier;
            }

            updateSlopeSnap();
            // The skeleton is mirrored when facing is −1.
            animation.spineSkeleton.skeleton.setFlipX(facingDirection == -1);

        } else {

            updateDeath();
            updateMovement();
        }

        applyGravity();

        animation.update();

        collision.updateBounds();
    }

    public final void updateFacing() {
        // While standing, the ape faces the player: it faces 1 if the player's x is greater,
        // otherwise −1.
        if (isStanding()) {
            if (ViewGameplay.player.position.x > position.x)
                facingDirection = 1;
            else
                facingDirection = -1;
        } else {
            // A dash moves opposite to the facing, so facing is flipped around snapToWall to test
            // the wall in the direction of travel, then flipped back.
            if (isDashing())
                facingDirection = -facingDirection;
            snapToWall();
            if (isDashing())
                facingDirection = -facingDirection;
            // If the ape is blocked, it turns around, and unless it is dashing it plays a walk
            // away from the wall.
            if (!canMove) {
                facingDirection = -facingDirection;
                if (!isDashing())
                    animation.play(Constants.APE_WALK, false, 1);
            }
        }

    }

    public boolean isWalking() {
        return animation.animationId == Constants.APE_WALK;
    }

    public boolean isStanding() {
        return animation.animationId == Constants.APE_STAND;
    }

    public boolean isDashing() {
        return animation.animationId == Constants.APE_DASH;
    }

    /**
     * Probes at 1.5, 3 and 5 times getWidth opposite the facing, at the same height. With
     * facing 1 and 40, it checks x-60, x-120 and x-200.
     */
    public boolean isPathClearBehind() {
        return ViewGameplay.map.findUnflaggedCollider(position.x + -facingDirection * animation.getWidth() * 1.5f, position.y) == null
                && ViewGameplay.map.findUnflaggedCollider(position.x + -facingDirection * animation.getWidth() * 3, position.y) == null
                && ViewGameplay.map.findUnflaggedCollider(position.x + -facingDirection * animation.getWidth() * 5, position.y) == null;
    }

    private void setStateFromMode(int mode) {
        // Modes 2 and 1 both end up walking at movementSpeed, while mode 0 idles with zero
        // velocity. Any other value leaves the animation unchanged.
        switch (mode) {
            case 2:
                animation.play(Constants.APE_WALK, false, 7);
                velocity.x = movementSpeed;
                // falls through to mode 1
            case 1:
                animation.play(Constants.APE_WALK, false, 7);
                velocity.x = movementSpeed;
                break;
            case 0:
                animation.play(Constants.APE_IDLE, false, -1);
                velocity.y = 0;
                velocity.x = 0;
                break;
        }
    }

    public EnemyApe(float x, float y, int mode) {
        super(3, 1, Constants.APE_DIE, Constants.APE_JUMP_HURT, Constants.APE_HURT);
        ID = 214;
        attackMode = mode;
        position = new Point(x, y);
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.apeAtlas, BitmapCacher.apeSkeletonData));
        // Created before setStateFromMode, which writes velocity.x.
        velocity = new Point();
        movementSpeed = 2f;
        fallSpeed = 5f;
        // Runs after movementSpeed is set, so a walking start has velocity.x 2.
        setStateFromMode(mode);
        detectRange = 240.00002f;
        heightScale = 0.78f;
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentX);
        saveSpawnState(animation.animationId);
        shrinkPercentX = -40;
    }
}
