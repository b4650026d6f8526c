/*
 * Runs a bomb that is thrown at 45 degrees, bounces with halved speeds, and slows by friction
 * while not enemy-thrown. It detonates on an animation event during its own animation, on touching
 * a death collider, or when, as an enemy-thrown bomb, it hits an enemy. Detonation changes the
 * collider size, plays the sound and blast effect, hurts the player if touching, and starts the
 * timer. Expiry of that timer removes the bomb in updateSubclass. Leaving the paint rectangle also
 * removes it.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import com.taltavik.newgameproject.enemies.BossWizard;
import app.debug.DebugManager;
import app.util.SpineActor;

/**
 * ThrownBomb projectile implementation.
 */
public class ThrownBomb extends JumpingEnemy {
    /**
     * Set by detonate and never cleared in this class, so a bomb detonates through handleCollision
     * at most once.
     */
    private boolean hasDetonated = false;

    public ThrownBomb(float x, float y, int enemyID, float throwSpeed) {
        super(x, y, -1, enemyID, 1.0f);
        // throwSpeed splits evenly between the axes. For example, speed 10 gives x 7.07 and y
        // -7.07.
        velocity.x = GeometryUtils.cosDeg(45.0f) * throwSpeed;
        velocity.y = -throwSpeed * GeometryUtils.sinDeg(45.0f);
        damage = 2;
        canPlayerPickup = true;
        animation.play(Constants.THROWN_BOMB_ANIM, false, 1);
        animation.update4();
        collision.updateBounds();
        initOnSpawn(Constants.THROWN_BOMB_ANIM);
        this.landTimer = new FrameTimer(0.083333336f);
        isAlive = false;
        gameObject = this;
        thrownDamage = 7;
        damage = 2;
        updateObjectBounds();
    }

    private void moveHorizontally() {
        // Direction comes from facing, so velocity.x is kept as a non-negative magnitude.
        position.x += velocity.x * facing;
    }

    public final void applyFriction() {
        // Slows by 0.05 per frame and stops at zero. An x speed of 7.07 stops after 142 frames.
        velocity.x -= 0.05f;
        if (velocity.x < 0.0f) {
            velocity.x = 0.0f;
        }
    }

    public final void markLanded() {
        shrinkPercentX = -250;
        shrinkPercentY = -250;
        isLanded = true;
        SoundBank.playSound(Constants.SOUND_EXPLOSION);
        VFX.playVFX(VFX.VFX_BLAST, position, 1, this, false, 0.0f, 2.2f);
        DebugManager.logInfo("Boom!!!!!");
        // Starts the timer whose expiry removes the bomb at the top of updateSubclass.
        timer.start();
    }

    public final void detonate() {
        hasDetonated = true;
        markLanded();
        // Bounds are refreshed after markLanded changes the shrink percents, so the player test
        // uses the new size.
        collision.updateBounds();
        if (collision.collidesWith(ViewGameplay.player.collision)) {
            notifyPlayerCollision();
        }
    }

    @Override
    public boolean handleCollision(GameObject other) {
        // A bomb that has already detonated ignores every later contact.
        if (hasDetonated) {
            return false;
        }
        // The ID is tested before the cast, so only object 498 is treated as a BossWizard. A
        // non-defeated 498 can still take the enemy branch below.
        if ((other.ID == 498 && ((BossWizard)other).isDefeated) && isEnemyThrown) {
            detonate();
            wizardCloneManager.updateBoth();
        } else if (other.isEnemy && isEnemyThrown) {
            detonate();
            ((BaseEnemy)other).onAnimationEvent(thrownDamage);
        }
        return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch spriteBatch, Position cameraPosition) {
        SpineActor.drawWithOptions(spriteBatch, animation.renderer.skeleton, cameraPosition);
    }

    @Override
    public void checkGroundBelow() {
        LevelMap gameMap = ViewGameplay.gameMap;
        Position pos = position;
        // Probes for ground at 0.6 collision heights below the bomb's position.
        TerrainPolygon ground = gameMap.findUnflaggedCollider(pos.x, pos.y + collisionHeight * 0.6f);
        if (ground == null) {
            isOnGround = false;
            return;
        }

        // A death collider detonates the bomb and removes it at once.
        if (ground.isDeathCollider) {
            detonate();
            remove = true;
            return;
        }

        float[] yIntersections = ground.getYIntersectionsWithSlopes(position.x);

        // pick the intersection closest to the current height; odd entries hold the slope
        int idx = 0;
        // Example: at y 100 with intersections [120, 0, 95, 30], the differences are 20 and 5, so
        // idx is 2 and the slope is 30.
        float minDiff = Math.abs(position.y - yIntersections[0]);
        for (int i = 2; i < yIntersections.length; i += 2) {
            float diff = Math.abs(position.y - yIntersections[i]);
            if (diff < minDiff) {
                idx = i;
                minDiff = diff;
            }
        }

        float slope = yIntersections[idx + 1];
        // A slope of 90 levels the rotation. The rotation moves 40% of the way to its target each
        // frame.
        float newRotation = slope == 90.0f ? 0.0f : getTargetRotation(slope);
        rotation = GeometryUtils.lerp(rotation, newRotation, 0.4f);
        // Sits the probe point just above the surface. For example, surface 95 with collision
        // height 20 gives ceil(83) + 1 = 84.
        position.y = (float)Math.ceil(yIntersections[idx] - collisionHeight * 0.6f) + 1.0f;
        isOnGround = true;
        attachToPlatform(ground);
    }

    @Override
    public void animationStateComplete(int stateIndex) {
    }

    @Override
    public void animationEvent(int frame, float time, String eventName) {
        // Acts as the fuse: any event during the bomb's own animation detonates it.
        if (animation.frameCount == Constants.THROWN_BOMB_ANIM) {
            detonate();
        }
    }

    @Override
    public void reset() {
        remove = true;
        isEnemy = false;
    }

    @Override
    public void onPlayerPickUp() {
        super.onPlayerPickUp();
        // Shown at half size while held, and restored to full size on release.
        animation.renderer.setScale(0.5f);
    }

    @Override
    public void onPlayerRelaease() {
        super.onPlayerRelaease();
        animation.renderer.setScale(1.0f);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void updateSubclass() {
        // Expiry removes the bomb before any movement this frame.
        if (this.timer.tickAndCheckExpired()) {
            remove = true;
            return;
        }

        // Enemy-thrown bombs use the shared enemy update. Otherwise the bomb moves sideways only
        // while airborne, and friction always applies.
        if (isEnemyThrown) {
            updateEnemy();
        } else {
            if (!isOnGround) {
                moveHorizontally();
            }
            applyFriction();
        }

        applyGravity();
        updateFacingAnimation();
        checkGroundBelow();

        // Bounces on landing: the bomb leaves the ground, x speed halves, and y reverses at half
        // size. For example, vx 4 and vy 6 become 2 and -3.
        if (isOnGround && velocity.y >= 0.0f) {
            isOnGround = false;
            velocity.x /= 2.0f;
            velocity.y = -velocity.y / 2.0f;
        }

        if (!checkIfInsideRect(LevelMap.paintRect)) {
            remove = true;
        }

        animation.update4();
        collision.updateBounds();
    }
}
