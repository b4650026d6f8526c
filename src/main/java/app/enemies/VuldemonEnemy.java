/*
 * Spine-animated enemy whose behaviour depends on its mode. Modes 0 and 1 fly along a path, mode 3
 * walks with gravity and edge checks, mode 4 follows a path from a random heading set in
 * initialize, and mode 5 hovers briefly and then flies a ballistic arc toward the player's side.
 * setMode sets range, velocity and animation, and reset reapplies it from initialMode. When a
 * non-walker finishes the deadAtGroundAnimation reaction, it becomes a mode 3 walker with a
 * shadow, and its path is stashed in savedPath so reset can restore it. Each update ends by
 * advancing the animation and refreshing the collider.
 */
package app.enemies;

import app.debug.DebugManager;
import app.util.PlatformService;
import app.util.SpawnInfo;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.CooldownTimer;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameState;
import com.taltavik.newgameproject.PolygonPath;
import com.taltavik.newgameproject.ScreenBounds;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import com.taltavik.newgameproject.enemies.BossOwl;

public class VuldemonEnemy extends BaseEnemy {

    public CooldownTimer timer;
    public int range;
    public boolean isFlying;
    public int targetX;
    public PolygonPath savedPath;
    public int mode;
    public int initialMode;
    public float angle;
    public float direction;
    public VuldemonEnemy(float x, float y, int mode) {
        super(2, 1, Constants.dyingAnimation, Constants.flyingDownAttack, Constants.flyingUpAttack);
        ID = 211;
        this.mode = mode;
        this.initialMode = mode;
        movementSpeed = 2f;
        position = new Position(x, y);
        drawOrder = 1;
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.vulDemonAtlas, GameAssets.vulDemonSkeleton));
        setMode(mode);
        animation.update4();
        animation.update4();
        headBone = animation.renderer.skeleton.m();
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        DebugManager.log("Enemy VULDEMON Created", (short) 1);
        initOnSpawn(animation.frameCount);
        isFacingRight = false;
        // Only the walker mode keeps its shadow.
        if (mode != 3) {
            this.shadow = null;
        }
    }


    /**
     * Modes other than 0, 1, 3 and 5 leave range, velocity and the current animation unchanged.
     */
    private void setMode(int mode) {
        if (mode == 0) {
            range = 96;
            velocity = new Position(0, movementSpeed);
            animation.play(Constants.flyingMotion, true, -1);
        } else if (mode == 1) {
            range = 240;

            velocity = new Position(movementSpeed, 0);
            animation.play(Constants.flyingMotion, true, -1);
        } else if (mode == 3) {
            range = 20000;

            movementSpeed = 1.5f;
            velocity = new Position(movementSpeed, 0);
            animation.play(Constants.walkingAnimation, true, -1);
        } else if (mode == 5) {
            timer = new CooldownTimer(1f);
            timer.start();
            float startX = position.x;
            float playerX = GameState.player.position.x;
            // targetX first holds an offset of 100 units toward the player's side; for example, an
            // enemy right of the player gets -100.
            if (startX > playerX) {
                this.targetX = -100;
            } else this.targetX = 100;

            float targetX = startX + this.targetX;
            float referenceY = 600f;

            // The horizontal span is twice the distance from the target point to the player,
            // floored at 600. Example: startX 1000 and playerX 800 give a target of 900, a span of
            // 200, raised to 600.
            float horizontalDistance = Math.abs(playerX - targetX) * 2f;
            if (horizontalDistance < referenceY) {
                horizontalDistance = referenceY;
            }
            // launch angle and speed of the arc toward the player's side
            float yDiff = (BossOwl.groundY - (position.y) - GameState.player.collision.getHeight());
            // For an arc with apex height h and range R, tan(angle) = 4h/R. With yDiff 150 and
            // span 600 that is atan(1), so 45°.
            angle = (float) Math.toDegrees(Math.atan(4f * yDiff / horizontalDistance));
            angle = Math.abs(angle);

            // Launch speed is sqrt(R*0.5/|sin 2θ|), range under a gravity of 0.5. For 600 and 45°
            // that is sqrt(300), about 17.32, split by cos and sin into roughly 12.25 per axis.
            float baseSpeed = (float) Math.sqrt(horizontalDistance * 0.5f / Math.abs(Math.sin(Math.toRadians(2f * angle))));
            animation.play(Constants.flyingMotion, true, -1);
            velocity = new Position();
            HP = 1;
            movementSpeed = 0.2f;
            float distance = Math.abs(GameState.player.position.y - position.y);
            velocity.x = (this.targetX >= 0 ? 1 : -1) * ((float) (baseSpeed * (Math.cos(Math.toRadians(angle)))));
            velocity.y = ((float) (baseSpeed * Math.sin(Math.toRadians(angle))));
            // direction has the opposite sign to the horizontal launch velocity.
            this.direction = -Math.signum(velocity.x);
            isFlying = true;
            // targetX turns from an offset into the absolute x that updateSwoop eases toward while
            // hovering.
            this.targetX = (int) (position.x + this.targetX);
        }
    }

    public final void updateMovement() {
        // Horizontal velocity decays 6% toward zero each call, so the push of 10 from a walk
        // animation event fades between steps.
        velocity.x = GeometryUtils.lerp(velocity.x, 0f, 0.06f);
        turnAround(range);
        checkEdgeAhead();
        applyGravity();
        checkGroundBelowSlope();
        if(isOnGround){
            updateFacingAnimation();
        }
    }

    @Override
    public boolean handleCollision(GameObject other) {
        // No object ID triggers a reaction; the method always returns false.
        switch (other.ID) {
        }
        return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch spriteBatch, Position cameraPosition) {
        SpineActor.drawWithOptions(spriteBatch, animation.renderer.skeleton, cameraPosition);
        if (tintColor != null) animation.renderer.skeleton.t(tintColor);
        collision.draw(spriteBatch, cameraPosition);

    }

    @Override
    public void spawnSmallBang() {
    }

    /**
     * Reentrancy guard so nested deallocation returns immediately.
     */
    public boolean isDeallocating23 = false;

    @Override
    public void _deallocateClass() {
        if (isDeallocating23) return;
        isDeallocating23 = true;
        if (savedPath != null) savedPath.dispose();
        savedPath = null;

        if (timer != null) timer.dispose();
        timer = null;
        super._deallocateClass();
        isDeallocating23 = false;
    }

    @Override
    public void animationEvent(int state, float trackTime, String event) {
        // While walking on the ground, event state 0 pushes the enemy forward at 10 and state 1
        // stops it, which makes the walk stride in steps.
        if (animation.frameCount == Constants.walkingAnimation && isOnGround) {
            if (state == 0) {
                velocity.x = 10;
            } else if (state == 1) {
                velocity.x = 0;
            }
        }
    }

    @Override
    public void animationStateComplete(int state) {
        // Finishing the ground reaction converts the enemy to a walker. The path is moved into
        // savedPath so it no longer drives movement but reset can restore it.
        if (state == Constants.deadAtGroundAnimation) {
            shadow = new ScreenBounds(this);
            mode = 3;
            savedPath = path;
            path = null;
            setMode(3);
        } else if (state == Constants.flyingUpAttack || state == Constants.flyingDownAttack) {
            animation.play(Constants.walkingAnimation, true, -1);
        }
    }

    @Override
    public void initialize() {
        // Mode 4 starts on a random heading in multiples of 10 degrees, as a unit velocity vector.
        if (mode == 4) {
            angle = 10 * (PlatformService.randomInt(36));
            velocity.x = GeometryUtils.cosDeg(angle);
            velocity.y = GeometryUtils.sinDeg(angle);
        }
    }

    @Override
    public void reset() {
        // Mode and path are restored and setMode rerun before the base reset, undoing the walker
        // conversion.
        mode = initialMode;
        if (path == null) {
            path = savedPath;
        }
        setMode(mode);
        super.reset();

    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        // Walkers react with flyingDownAttack. Other modes use deadAtGroundAnimation, whose
        // completion turns them into walkers.
        if (mode == 3) {
            onSpecialState(damage, Constants.flyingDownAttack);
        } else {
            onSpecialState(damage, Constants.deadAtGroundAnimation);
        }
    }

    @Override
    public void onSpecialState(int damage, int deadAnimation) {
        // Damage is ignored while any of the four reaction or dying animations is playing, so one
        // hit cannot stack during its reaction. The parameter shadows the field: die receives
        // this.deadAnimation, not the argument.
        if (animation.frameCount != Constants.dyingAnimation && animation.frameCount != Constants.flyingUpAttack && animation.frameCount != Constants.flyingDownAttack && animation.frameCount != Constants.deadAtGroundAnimation) {
            HP -= damage;
            if (HP > 0) {
                animation.play(deadAnimation, false, 1);
            } else die(this.deadAnimation);
        }
    }


    @Override
    public void onAnimationEvent(int damage) {
        if (mode == 3) {
            onSpecialState(damage, Constants.flyingUpAttack);
        } else {
            onSpecialState(damage, Constants.deadAtGroundAnimation);
        }
    }


    @Override
    public void updateSubclass() {
        if (isAlive) {
            // Path following in modes 0 and 1 runs only while the flying loop is current. If
            // moveAlongPath throws, the path is dropped and the enemy stops following it.
            if (((mode) == 1 || (mode) == 0) && animation.frameCount == Constants.flyingMotion) {
                if (path != null) {
                    try {
                        moveAlongPath();
                    } catch (Exception e) {
                        e.printStackTrace();
                        path = null;
                    }
                }
            } else if (mode == 4) {
                if (path != null) {
                    moveAlongPath();
                }
            } else if (mode == 3 && animation.frameCount == Constants.walkingAnimation) {
                updateMovement();
            } else if (mode == 5) {
                updateSwoop();
            }
        } else {
            // A frozen dead enemy still runs updateEnemy before falling.
            if (froze) updateEnemy();
            applyGravity();
            updateDeadState();
        }

        animation.update4();
        collision.updateBounds();

    }


    public final void updateSwoop() {
        // For the first second, tracked by the timer from setMode, the enemy hovers and eases 10%
        // per update toward targetX.
        if (timer.tickAndCheckExpired()) {
            isFlying = false;
        }
        if (isFlying) {
            position.x = GeometryUtils.lerp(position.x, this.targetX, 0.1f);
            animation.renderer.skeleton.v(position.x < this.targetX);
        } else {
            // After hovering, position steps by velocity scaled by movementSpeed. This starts at
            // 0.2 and grows by 0.009 each update, so the arc speeds up.
            position.x += velocity.x * movementSpeed;
            position.y += velocity.y * movementSpeed;
            // Upward velocity is reduced only while it is positive, so it stops at zero or just
            // below after the last subtraction.
            if (velocity.y * 0.5f > 0)
                velocity.y -= (movementSpeed * 0.5f);
            updateWalkAnimation(isFacingRight);
            updateRotationToVelocity();
            movementSpeed += 0.009f;
            // The enemy is flagged for removal once it leaves the level's removal rectangle.
            if (!checkIfInsideRect(LevelMap.removeRect)) remove = true;
        }
    }

    public VuldemonEnemy(float x, float y, int mode, SpawnInfo spawnInfo) {
        // Spawn info is applied after the mode setup, so it can override values that setMode
        // assigned.
        this(x, y, mode);
        applySpawnInfo(spawnInfo);
    }
}
