/*
 * Runs a penguin enemy with four behaviours chosen by penguinType: 0 walks and throws bombs, 1
 * stands facing the player, 2 moves while facing the player, and 3 slides at speed 5 with a
 * narrower collider. For type 0, updateSubclass starts PENGUIN_ATTACK_START when the player is
 * within attackRange. animationStateComplete then plays PENGUIN_ATTACK or falls back to idle.
 * Animation events call shoot, which spawns a Bomb2 aimed at the player and registers it with the
 * map. When a hurt animation finishes, setAnimationForType restores the type's base animation and
 * velocity.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.debug.DebugManager;
import app.util.ObjectMap;
import app.util.SpineActor;

/**
 * Penguin enemy implementation.
 */
public class PenguinEnemy extends BaseEnemy {
    /**
     * Released and cleared in _deallocateClass.
     */
    public Position lastPosition;
    public Position spawnPosition;
    /**
     * Set when an attack ends with the player out of range. The next update that still finds the
     * player out of range clears it and plays idle.
     */
    public boolean chasing;
    /**
     * Cleared when an attack starts and set by shoot. While it is true, types 0 and 1 turn to face
     * the player.
     */
    public boolean canShoot;
    /**
     * Compared squared against pointDistanceSquared, so the range check is below 160000. It also
     * caps how far along x a bomb is aimed.
     */
    public int attackRange = 400;
    public boolean deallocating = false;
    public int penguinType;
    /**
     * The throw origin, read from the skeleton and only dropped, not released, on teardown.
     */
    public Bone gunBone;
    /**
     * Reused for every shot, so no new Position is made per throw.
     */
    public Position aimPosition;
    /**
     * Passed to turnAround for types 2 and 3.
     */
    public int shootInterval;

    public PenguinEnemy(float x, float y, int penguinType) {
        super(2, 1, Constants.PENGUIN_DIE, Constants.PENGUIN_HURT_JUMP, Constants.PENGUIN_HURT);
        ID = 223;
        this.penguinType = penguinType;
        movementSpeed = 1.0f;
        position = new Position(x, y);
        facing = -1;
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.penguinAtlas, GameAssets.penguinSkeleton));
        animation.update4();
        animation.update4();
        DebugManager.logWithLevel("Enemy penguin Created", (short) 1);
        // Creates velocity and starts the base animation, so it must run before the velocity.x
        // writes below.
        setAnimationForType(penguinType);
        gunBone = animation.renderer.skeleton.b("bone7");
        collision = new BoxCollider(this, 0, 0);
        // The slider gets a narrower collider: x scale 0.5 and shrink percents of 50 on y and -60
        // on x.
        if (penguinType == 3) {
            collisionScaleX = 0.5f;
            shrinkPercentY = 50;
            shrinkPercentX = -60;
        }
        aimPosition = new Position();
        initOnSpawn(animation.frameCount);
        shootInterval = 20000;
        // setAnimationForType ran while movementSpeed was still 1. This overwrites velocity.x, so
        // type 3 moves at 5. Type 1 keeps the zero x speed set for it.
        if (penguinType == 1) {
            velocity.x = 0.0f;
        } else if (penguinType != 3) {
            velocity.x = movementSpeed;
        } else {
            movementSpeed = 5.0f;
            velocity.x = movementSpeed;
        }
    }

    /**
     * Types 0, 2 and 3 move at the current movementSpeed, and type 1 stands with zero velocity and
     * a 0.4 collision reduction. Later calls, after a hurt or in restoreInitialState, run after
     * the constructor has set type 3 to speed 5, so type 3 keeps that speed. Other type values
     * leave velocity unchanged.
     */
    private void setAnimationForType(int penguinType) {
        if (penguinType == 1) {
            velocity = new Position(0.0f, 0.0f);
            animation.play(Constants.PENGUIN_IDLE, true, -1);
            collisionReduction = 0.4f;
        } else if (penguinType == 0) {
            velocity = new Position(movementSpeed, 0.0f);
            animation.play(Constants.PENGUIN_WALK, true, -1);
        } else if (penguinType == 2) {
            velocity = new Position(movementSpeed, 0.0f);
            animation.play(Constants.PENGUIN_MOVE, true, -1);
        } else if (penguinType == 3) {
            velocity = new Position(movementSpeed, 0.0f);
            animation.play(Constants.PENGUIN_SLIDE, true, -1);
        }
         else if (penguinType == 3) {
            velocity = new Position(movementSpeed, 0.0f);
            animation.play(Constants.PENGUIN_SLIDE, true, -1);
        }
    }


    private void shoot() {
        canShoot = true;
        // The bomb starts at the penguin's position, offset by two values read from the gun bone.
        float bombX = position.x + gunBone.n();
        float bombY = position.y + gunBone.p();
        aimPosition.x = ViewGameplay.player.position.x;
        aimPosition.y = ViewGameplay.player.position.y;

        // clamp the target to the attack range, and keep it away from the penguin itself
        if (Math.abs(position.x - ViewGameplay.player.position.x) > attackRange) {
            // Example with facing -1 and the penguin at x 1000: a player at x 300 is 700 away,
            // beyond 400, so the aim becomes 600. A player at x 1010 with a width of 50 is 10
            // away, closer than 50, so the aim becomes 900.
            aimPosition.x = position.x + attackRange * facing;
        } else if (Math.abs(position.x - ViewGameplay.player.position.x) < animation.getWidth()) {
            aimPosition.x = position.x + animation.getWidth() * facing * 2;
        }
        Bomb2 bomb = new Bomb2(bombX, bombY, aimPosition.x, aimPosition.y, facing, 0);
        // The bomb is added to both the entity list and the object list, then given a draw order
        // relative to this penguin.
        ViewGameplay.gameMap.entities.addItem(bomb);
        ViewGameplay.gameMap.gameObjects.addItem(bomb);
        SoundBank.playSound(Constants.SOUND_PENGUIN_THROW);
        DrawOrderManager.queueDrawOrder(bomb, this, 1);
    }

    @Override
    public void faceTowardPlayer() {
        // When the x positions are equal, the penguin faces left.
        if (ViewGameplay.player.position.x > position.x) {
            facing = 1;
        } else {
            facing = -1;
        }
    }

    @Override
    public boolean handleCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch spriteBatch, Position cameraPosition) {
        SpineActor.drawWithOptions(spriteBatch, animation.renderer.skeleton, cameraPosition);
        if (tintColor != null) {
            animation.renderer.skeleton.t(tintColor);
        }

        collision.draw(spriteBatch, cameraPosition);
    }

    @Override
    public void _deallocateClass() {
        // Returns at once on a nested call. The flag is cleared afterwards, so a later call runs
        // again.
        if (deallocating) {
            return;
        }
        deallocating = true;

        if (lastPosition != null) {
            lastPosition.release();
        }
        lastPosition = null;
        gunBone = null;

        if (spawnPosition != null) {
            spawnPosition.release();
        }
        spawnPosition = null;

        if (aimPosition != null) {
            aimPosition.release();
        }
        aimPosition = null;

        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationStateComplete(int stateIndex) {
        // After any hurt animation, this restores the type's base animation and resets velocity to
        // movementSpeed.
        if (stateIndex == Constants.PENGUIN_HURT || stateIndex == Constants.PENGUIN_HURT_JUMP || stateIndex == Constants.PENGUIN_SLIDE_HURT) {
            setAnimationForType(penguinType);
        }
        // When the wind-up ends, the attack plays once if the player is still in range, and the
        // skeleton orientation follows the new facing. Otherwise the penguin idles.
        if (stateIndex == Constants.PENGUIN_ATTACK_START) {
            if (GeometryUtils.pointDistanceSquared(position, ViewGameplay.player.position) < attackRange * attackRange) {
                canShoot = false;
                animation.play(Constants.PENGUIN_ATTACK, false, 1);
                faceTowardPlayer();
                animation.renderer.skeleton.v(facing == -1);
            } else {
                animation.play(Constants.PENGUIN_IDLE, true, -1);
            }
        }
        // The attack repeats while the player stays in range. Otherwise chasing is set, so
        // updateSubclass can react when the player stays away.
        if (stateIndex == Constants.PENGUIN_ATTACK) {
            if (GeometryUtils.pointDistanceSquared(position, ViewGameplay.player.position) < attackRange * attackRange) {
                animation.play(Constants.PENGUIN_ATTACK, true, 1);
            } else {
                chasing = true;
                animation.play(Constants.PENGUIN_IDLE, true, -1);
            }
            faceTowardPlayer();
            animation.renderer.skeleton.v(facing == -1);
        }
    }

    @Override
    public void animationEvent(int frame, float time, String eventName) {
        // Throws a bomb on any event at frame 2 or earlier, except during the jump-hurt animation.
        if (frame <= 2 && animation.frameCount != Constants.PENGUIN_HURT_JUMP) {
            shoot();
        }
    }

    @Override
    public void initialize() {
    }

    @Override
    public void updateHitboxSize() {
        // Half sizes are the collision sizes times 1.5 divided by weight. For example, width 40
        // with weight 2 gives 30. With float division, a weight of 0 gives infinity instead of
        // throwing.
        computeHitScale();
        hitboxHalfWidth = (collisionWidth * 1.5f) / weight;
        hitboxHalfHeight = (collisionHeight * 1.5f) / weight;
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onSpecialState(damage, Constants.PENGUIN_HURT_JUMP);
    }

    @Override
    public void onSpecialState(int damage, int deathAnim) {
        if (animation.frameCount != Constants.PENGUIN_DIE && animation.frameCount != Constants.PENGUIN_HURT &&
                animation.frameCount != Constants.PENGUIN_HURT_JUMP) {
            HP -= damage;
            if (HP > 0) {
                if (penguinType != 3) {
                    animation.play(deathAnim, false, 1);
                } else {
                    animation.play(Constants.PENGUIN_SLIDE_HURT, false, 1);
                }
            } else {
                die(Constants.PENGUIN_DIE);
            }
        }
    }

    @Override
    public void onAnimationEvent(int damage) {
        onSpecialState(damage, Constants.PENGUIN_HURT);
    }

    @Override
    public void updateSubclass() {
        if (isAlive) {
            // Only type 0 starts attacks, and never while a hurt animation plays.
            if (penguinType == 0) {
                if (animation.frameCount != Constants.PENGUIN_HURT && animation.frameCount != Constants.PENGUIN_HURT_JUMP) {
                    if (GeometryUtils.pointDistanceSquared(position, ViewGameplay.player.position) < attackRange * attackRange) {
                        if (animation.frameCount != Constants.PENGUIN_ATTACK) {
                            canShoot = false;
                            animation.play(Constants.PENGUIN_ATTACK_START, false, 1);
                        }
                    } else if (chasing) {
                        chasing = false;
                        animation.play(Constants.PENGUIN_IDLE, false, -1);
                    }
                }
            }
            if (penguinType == 1) {
                faceTowardPlayer();
            }
            // Type 2 faces the player before turnAround. Type 3 only turns. Types 0 and 1 face the
            // player only while canShoot is set.
            if (penguinType == 2) {
                faceTowardPlayer();
                turnAround(shootInterval);
                updateFacingAnimation();
            } else if (penguinType == 3) {
                turnAround(shootInterval);
                updateFacingAnimation();
            } else {
                if (canShoot) {
                    faceTowardPlayer();
                }
                updateFacingAnimation();
            }
            checkEdgeAhead();
        } else {
            updateEnemy();
            updateDeadState();
        }

        applyGravity();
        // Ground snapping is skipped while the death animation plays.
        if (animation.frameCount != deadAnimation) {
            checkGroundBelowSlope();
        }
        animation.update4();
        collision.updateBounds();
    }

    @Override
    public void restoreInitialState() {
        // Restores the type's animation and velocity before the base state reset.
        setAnimationForType(penguinType);
        super.restoreInitialState();
    }

    /**
     * After loading attributes, the penguin turns toward the player and recomputes its hitbox, so
     * loaded values feed the hitbox sizes.
     */
    public PenguinEnemy(float x, float y, int penguinType, ObjectMap dataObject) {
        this(x, y, penguinType);
        loadAttributes(dataObject);
        faceTowardPlayer();
        animation.renderer.skeleton.v(facing == -1);
        updateHitboxSize();
    }
}
