/*
 * Drives an enemy on the piracle skeleton that idles, idles as a thrower or walks, depending on
 * its variant. Each frame, updateSubclass either patrols while walking or turns toward the player,
 * then applies gravity. It then calls triggerAttackIfClose, which starts the attack animation when
 * the player is in front and within triggerRange. Animation events carry out the attack: track 2
 * fires an EnemyBullet and track 1 notifies a player hit at close range. When an attack or hurt
 * animation finishes, animationStateComplete returns variants 0, 1 and 3 to their base loops.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameState;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.util.ObjectMap;
import app.util.SpineActor;

public class SpitterEnemy extends BaseEnemy {

    /**
     * 0 idles, 3 idles as a thrower and loads bombs, and any other value walks.
     */
    public int variant;
    public Bone spitBone;
    public int shootTimer;
    /**
     * Static, so all instances share one value; each construction overwrites it with that
     * instance's animation width, and _initStatic resets it to 0.
     */
    public static float triggerRange;     // computed from frame width

    /**
     * @param x    world x position
     * @param y    world y position
     * @param type animation variant (0, 3 or walking)
     */
    public SpitterEnemy(float x, float y, int type) {
        super(
                3,
                1,

                Constants.PIRACLE_DIE,     // dead animation id
                Constants.PIRACLE_HURT_TOP, Constants.PIRACLE_HURT
        );

        ID = 206;
        variant = type;
        position = new Position(x, y);
        facing = -1;

        SkeletonAnimator skeletonAnim = new SkeletonAnimator(this,
                new SpineActor(this,
                        GameAssets.piracleAtlas,
                        GameAssets.piracleSkeleton));
        animation = skeletonAnim;

        // Passed to turnAround while walking.
        shootTimer = 20_000;

        /* cache bone that represents the orifice the bullet spawns from */
        spitBone = skeletonAnim.renderer.skeleton.b("bone31");

        /* initial animation */
        if (type == 0) {
            animation.play(Constants.PIRACLE_IDLE, true, -1);
        } else if (type == 3) {
            animation.play(Constants.PIRACLE_THROWER_IDLE, true, -1);
            GameAssets.loadBombs();
        } else {
            animation.play(Constants.PIRACLE_WALK, true, -1);    // walking
        }


        movementSpeed = 1.0f;
        baseOffset = 0.0f;
        // Velocity starts as (1, 0).
        velocity = new Position(movementSpeed, baseOffset);

        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);

        /* Look-out distance for “player nearby” detection is the sprite width */
        triggerRange = animation.getWidth() * 1.0f;

        initOnSpawn(animation.frameCount);
    }

    private boolean isDead() {
        return animation.frameCount == Constants.PIRACLE_DIE;
    }

    public static void _deallocateStatic() {
    }

    public static void _initStatic() {
        triggerRange = 0;
    }

    private boolean isAttacking() {
        int f = animation.frameCount;
        // True only while either hurt animation plays, not during the attack animation itself.
        return f == Constants.PIRACLE_HURT
                || f == Constants.PIRACLE_HURT_TOP;
    }

    @Override
    public void faceTowardPlayer() {
        if (GameState.player.position.x > position.x) facing = 1;
        else facing = -1;
    }

    /* ======================================================================= */
    /* SHOOTING                                                                */
    /* ======================================================================= */
    public void fireBullet() {
        // The bullet starts at the enemy's position offset by the two values read from spitBone,
        // and it travels with the current facing.
        Position spawn = new Position(position.x + spitBone.n(),
                position.y + spitBone.p());
        EnemyBullet b = new EnemyBullet(spawn.x, spawn.y, 2, facing, 0.4f);
        GameState.gameMap.gameObjects.add(b);
        GameState.gameMap.activeObjects.add(b);
    }

    /* ======================================================================= */
    /* COLLISIONS & DAMAGE                                                     */
    /* ======================================================================= */
    @Override
    public boolean handleCollision(GameObject other) {
        return false;
    }


    @Override
    public void paintBody(PolygonSpriteBatch polySpriteBatch, Position cameraPos) {
        SpineActor.drawWithOptions(polySpriteBatch,
                ((SkeletonAnimator) animation).renderer.skeleton,
                cameraPos);
        if (tintColor != null) {
            ((SkeletonAnimator) animation).renderer.skeleton.t(tintColor);
        }
        collision.draw(polySpriteBatch, cameraPos);
    }

    /* ======================================================================= */
    /* CLEAN‑UP / EVENTS                                                       */
    /* ======================================================================= */
    public boolean deallocating = false;

    @Override
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;
        spitBone = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
        // A track 1 hit needs the player closer than triggerRange horizontally and 1.5 animation
        // heights vertically, and never applies to variant 3. With width 60 and height 40, both
        // limits come to 60.
        if (trackIndex == 2) fireBullet();
        else if (trackIndex == 1) {
            float distance = Math.abs(GameState.player.position.x - position.x);
            float distance2 = Math.abs(position.y - GameState.player.position.y);
            if (distance < triggerRange && distance2 < animation.getHeight() * 1.5f && variant != 3)
                notifyPlayerCollision();
        }
    }

    @Override
    public void animationStateComplete(int trackIndex) {

        // When the attack ends, variants 0, 1 and 3 return to their base loop.
        if (trackIndex == Constants.PIRACLE_ATTACK) {
            if (variant == 0) animation.play(Constants.PIRACLE_IDLE, false, -1);
            else if (variant == 1) animation.play(Constants.PIRACLE_WALK, false, -1);
            else if (variant == 3) animation.play(Constants.PIRACLE_THROWER_IDLE, false, -1);
        }
        // Branches on the current animation, so a finished hurt also returns variants 0, 1 and 3
        // to their loops, while any other variant keeps its current animation.
        if (isAttacking()) {
            if (variant == 0) animation.play(Constants.PIRACLE_IDLE, false, -1);
            else if (variant == 3) animation.play(Constants.PIRACLE_THROWER_IDLE, false, -1);
            else if (variant == 1) animation.play(Constants.PIRACLE_WALK, false, -1);
        }

    }

    @Override
    public void initialize() {
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onSpecialState(damage, Constants.PIRACLE_HURT_TOP);
    }
    @Override
    public void onSpecialState(int damage, int deadAnimation) {
        int state= animation.frameCount;
        // Hits are ignored while hurt or dying. A survivor plays the given hurt animation, and HP
        // at or below zero calls die.
        if (state != Constants.PIRACLE_HURT &&
                state != Constants.PIRACLE_HURT_TOP &&
                state != Constants.PIRACLE_DIE) {

            HP -= damage;
            if (HP > 0) {
                animation.play(deadAnimation, true, 1);
            } else {
                die(Constants.PIRACLE_DIE);
            }
        }
    }
    @Override
    public void onAnimationEvent(int damage) {
        onSpecialState(damage, Constants.PIRACLE_HURT);
    }

    @Override
    public void updateSubclass() {
        if (isAlive) {
            // Walking patrols with the timer and the edge check, while every other state turns
            // toward the player each frame.
            if (animation.frameCount == Constants.PIRACLE_WALK) {
                turnAround(shootTimer);
                checkEdgeAhead();
                updateFacingAnimation();
            } else {
                faceTowardPlayer();
                updateFacingAnimation();
            }
        } else {
            updateEnemy();
            updateDeadState();
        }

        applyGravity();
        if (animation.frameCount != this.deadAnimation) checkGroundBelowSlope();
        // Attacks are checked only for a living enemy, after movement and grounding.
        if (isAlive) triggerAttackIfClose();

        animation.update4();
        collision.updateBounds();
    }


    /**
     * If the player is ahead in the facing direction and within the trigger
     * range, turn toward the player and start the attack animation once.
     */
    public void triggerAttackIfClose() {
        // With dx = position.x - player x, dx * facing is negative when the player is on the
        // facing side: facing 1 with the player at a larger x gives a negative dx. Squared
        // distances are compared, so a range of 60 needs distSq under 3600.
        float dx = position.x - GameState.player.position.x;

        if (dx * facing < 0) {
            float distSq = GeometryUtils.pointDistanceSquared(position, GameState.player.position);
            if (distSq < triggerRange * triggerRange) {
                faceTowardPlayer();
                updateFacingAnimation();
                if (!isAttacking() && !isDead()) {
                    animation.play(Constants.PIRACLE_ATTACK, false, 1);
                }
            }
        }
    }

    /**
     * Attributes are applied after every constructor default is set.
     */
    public SpitterEnemy(float x, float y, int type, ObjectMap attributes) {
        this(x, y, type);
        loadAttributes(attributes);
    }
}
