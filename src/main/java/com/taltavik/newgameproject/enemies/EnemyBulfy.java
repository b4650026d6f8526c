/*
 * Controls an enemy whose integer mode picks its motion: walking a path, waiting in grass facing
 * the player, moving on a path in a random start direction, or walking a cliff with gravity, slope
 * snapping and wall snapping. setMode sets the velocity, timer and looping animation for a mode.
 * updateEnemy dispatches on mode and current animation each frame, or runs the shared death motion
 * when the enemy is dead or can be picked up. A damaging hit outside mode 4 plays the drop
 * animation, and its completion moves the enemy into mode 4. The recover animation started by
 * resetBounceCount revives the enemy into mode 4 as well.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ShuffleBag;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class EnemyBulfy extends Enemy {
    public static ShuffleBag numberPool;

    public int stateTimer;
    public int modeIndex = 1;

    public float initialSpeed;

    public int mode; // 0 and 1 follow a path, 3 waits in the grass, 4 walks on a cliff, 5 moves on a path

    public static void _deallocateStatic() {
        numberPool = null;
    }

    private void setMode(int mode) {
        if (mode == 0) {
            // Mode 0 stands still with a 96-frame timer (6 times 16), and sets the pending flag
            // and pending hit count to 0 and 1.
            stateTimer = 6 * 16;
            velocity = new Point(0, 0);
            animation.play(Constants.BULFY_WALK, true, -1);
            pendingFlag = 0;
            pendingHits = 1;
        } else if (mode == 1) {
            stateTimer = 240;
            velocity = new Point(movementSpeed, 0);
            animation.play(Constants.BULFY_WALK, true, -1);
        } else if (mode == 3) { //Grassmode
            velocity = new Point(0, 0);
            animation.play(Constants.BULFY_GRASS, true, -1);
        } else {
            // Every other mode, 4 and 5 included, gets the cliff walk with a slow rightward speed,
            // a timer of 8000 and HP reset to 2. For mode 5, initialize later replaces this
            // velocity.
            velocity = new Point(1, 0);
            stateTimer = 8000;
            animation.play(Constants.BULFY_CLIFF_WALK, true, -1);
            HP = 2;
        }
    }

    /**
     * Flips the skeleton towards the player; the collision box is not turned.
     */
    @Override
    public void facePlayer() {
        float playerX = ViewGameplay.player.position.x;
        // The 10-unit offset moves the turn point right of the centre. A player exactly at
        // position.x + 10 leaves the flip unchanged.
        if (playerX > position.x + 10) {
            animation.spineSkeleton.skeleton.setFlipX(false);
        } else if (playerX < position.x + 10) {
            animation.spineSkeleton.skeleton.setFlipX(true);
        }
    }

    @Override
    public boolean onSubCollision(GameObject other) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch pbb, Point cameraOffset) {
        SpineSkeleton.renderAt(pbb, animation.spineSkeleton.skeleton, cameraOffset);
        // The tint is set after rendering, so it shows from the next draw on.
        if (tintColor != null) {
            animation.spineSkeleton.skeleton.setColor(tintColor);
        }
        collision.draw(pbb, cameraOffset);
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocatingEnemyBulfy) return;
        isDeallocatingEnemyBulfy = true;
        super._deallocateClass();
        isDeallocatingEnemyBulfy = false;
    }

    public boolean isDeallocatingEnemyBulfy = false;

    @Override
    public void deallocate() {
        animation = null;
    }

    @Override
    public void animationEvent(int type, float animationTime, String event) {

    }

    @Override
    public void animationStateComplete(int animationType) {
        // A finished drop switches to cliff walking. setMode below replays that animation and
        // applies the mode 4 values, including HP 2.
        if (animationType == Constants.BULFY_DROP) {
            animation.play(Constants.BULFY_CLIFF_WALK, true, -1);
        }
        if (animationType == Constants.BULFY_HIT) {
            // A finished hit stops horizontal motion.
            velocity.x = 0;
        }

        if (animationType == Constants.BULFY_DROP) {
            mode = 4;
            setMode(mode);
        }

        if (animationType == Constants.BULFY_RECOVER) {

            // Recovering revives the enemy, stops revivalTimer and puts it into mode 4 with HP 2.
            isAlive = true;
            revivalTimer.stop();
            mode = 4;
            setMode(mode);
            HP = 2;
        }
    }

    @Override
    public void initialize() {
        if (mode == 5) {
            // The mode 5 start direction comes from a random multiple of 10 fed to Utility.cos and
            // Utility.sin. It replaces the velocity that setMode set in the constructor.
            initialSpeed = PlatformService.randomInt(36) * 10;
            velocity.x = Utility.cos(initialSpeed);
            velocity.y = Utility.sin(initialSpeed);
        }
    }

    @Override
    public void resetBounceCount() {
        super.resetBounceCount();
        // Clears the horizontal shrink before the recover animation plays.
        shrinkPercentX = 0;
        animation.play(Constants.BULFY_RECOVER, false, 1);
    }

    @Override
    public void onThrowStart() {
        animation.play(Constants.BULFY_THROW_START, false, -1);
    }

    @Override
    public boolean releaseFromThrow() {
        // Release works only from the throw-start animation. Switching to the thrown animation
        // makes any later call return false.
        if (animation.animationId == Constants.BULFY_THROW_START) {
            animation.play(Constants.BULFY_THROWN, true, -1);
            return super.releaseFromThrow();
        }
        return false;
    }

    @Override
    public void takeDamageFromJumpOver(int HP) {
        // A jump-over during throw start releases the throw and deals no damage.
        if (releaseFromThrow()) return;
        onFloorHit(HP, Constants.BULFY_HIT);
    }

    @Override
    public void onFloorHit(int damage, int hitAnim) {
        // Hits are ignored while any of these four animations play.
        if (animation.animationId == Constants.BULFY_DIE || animation.animationId == Constants.BULFY_HURT || animation.animationId == Constants.BULFY_HIT || animation.animationId == Constants.BULFY_DROP) return;
        if ((HP -= damage) > 0) {
            if (animation.animationId == Constants.BULFY_THROWN) return; // No hit animation while thrown
            // Outside mode 4, a hit the enemy survives plays the drop, which leads to cliff
            // walking. In mode 4 the given hit animation plays.
            if (mode != 4)
                animation.play(Constants.BULFY_DROP, false, 1);
            else
                animation.play(hitAnim, false, 1);
        } else
            playDeathAnim(Constants.BULFY_DIE);
    }

    @Override
    public void onSpecialAnim(int damage) {
        onFloorHit(damage, groundAnimIndex);
    }

    @Override
    public void updateEnemy() {
        // When canPlayerPickup is set, the enemy takes the same branch as a dead one and runs
        // updateMovement and updateDeath.
        if (isAlive && !canPlayerPickup) {
            if ((mode == 1 || mode == 0) && animation.animationId == Constants.BULFY_WALK) {  //If walking
                if (path != null) followPath();  //move on path
            }
            if (mode == 5 && path != null) {
                moveOnPath();  //move on path
            }
            if (animation.animationId == Constants.BULFY_CLIFF_WALK && mode == 4) { //On the cliff
                updateFacingAnim();
                applyGravity();
                updateSlopeSnap();
                // stateTimer is passed to moveAlongFacing; the last setMode branch sets it to
                // 8000.
                moveAlongFacing(stateTimer);
                snapToWall();
            }
            if (mode == 3) { //Grass mode
                facePlayer();
            }
        } else {
            updateMovement();
            updateDeath();
            applyGravity();
        }

        if (animation.animationId != deathAnimIndex) { //If not dead and on cliff
            // Runs in mode 4 even while the enemy is dead or can be picked up, as long as the
            // death animation is not playing.
            if (mode == 4) updateSlopeSnap();
        }
        animation.update();
        collision.updateBounds();
    }

    public EnemyBulfy(float xPos, float yPos, DictionaryKeyValue<String, String> dataFromTiledEditor, int mode) {
        this(xPos, yPos, mode);
        loadAttributes(dataFromTiledEditor);
    }

    public EnemyBulfy(float xPos, float yPos, int mode) {
        super(3, 1, Constants.BULFY_DIE, Constants.BULFY_HIT, Constants.BULFY_HIT);
        ID = 200;
        this.mode = mode;

        movementSpeed = 2.0f;
        fallSpeed = 2.0f;

        position = new Point(xPos, yPos);

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.bulfyAtlas, BitmapCacher.bulfySkeleton));
        setMode(mode);
        animation.update();

        animation.update();
        collision = new BoxCollider(this, 0, 0);

        saveSpawnState(animation.animationId);
        Debug.logLevel("Enemy Bulfy Created", (short) 1);
    }
}
