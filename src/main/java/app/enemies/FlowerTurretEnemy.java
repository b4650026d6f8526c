/*
 * Stationary flower turret enemy that alternates idle and attack animations and spawns a spiked
 * projectile each time its skeleton raises an animation event. The constructor builds the
 * skeleton, caches the muzzle bone and starts a cooldown timer. updateSubclass launches the first
 * attack once that timer expires, and animationStateComplete keeps the idle-then-attack cycle
 * going after that. animationEvent turns rotation and the sign of scaleX into the projectile's
 * direction and velocity, then registers the projectile with the game map. Damage arrives through
 * onAnimationEvent into onSpecialState, which at zero HP drops the turret out of the level.
 */
package app.enemies;

import app.debug.DebugManager;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.Color;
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
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;

public class FlowerTurretEnemy extends BaseEnemy {
    public boolean deallocating;
    public float startRotation;
    public float projectileSpeed;
    public FrameTimer cooldownTimer;
    public final Bone muzzleBone;

    public FlowerTurretEnemy(String name, float x, float y, float startRotation,
                              float[] scale, Color tintColor, float cooldownSec) {

        // The other enemies pass their die, stomped and hit animation ids in the last three slots,
        // but this turret passes -1 for all three.
        super(2, 1, -1, -1, -1);

        this.projectileSpeed = 5.0f;
        this.deallocating = false;
        this.ID = 236;

        this.name = name;
        this.position = new Position(x, y);
        this.startRotation = startRotation;
        this.scaleX = scale[0];
        this.scaleY = scale[1];
        animation = new SkeletonAnimator(this, new SpineActor(this,
                GameAssets.flowerTurretAtlas, GameAssets.flowerTurretSkeleton));
        // A mix time of 0.005 seconds in both directions makes the switch between idle and attack
        // practically a cut rather than a blend.
        animation.renderer.setMix(Constants.FLOWER_TURRET_ATTACK, Constants.FLOWER_TURRET_IDLE, 0.005f);
        animation.renderer.setMix(Constants.FLOWER_TURRET_IDLE, Constants.FLOWER_TURRET_ATTACK, 0.005f);
        // Looked up once here by its skeleton name, so animationEvent can read this bone for every
        // projectile's spawn point.
        muzzleBone = animation.renderer.skeleton.b("bullet");

        this.collision = new BoxCollider(this);

        this.tintColor = tintColor;
        this.animation.play(Constants.FLOWER_TURRET_IDLE, true, -1);

        // Runs after the looping idle is set, so the spawn state records idle as the starting
        // animation.
        this.initOnSpawn(this.animation.frameCount);
        // No start position is kept, unlike TortoKingEnemy, which copies its spawn point.
        this.startPosition = null;

        this.rotation = startRotation;

        // Counts cooldownSec before the first attack. updateSubclass ticks it on each run until it
        // reports expiry.
        cooldownTimer = new FrameTimer(cooldownSec);
        cooldownTimer.start();
    }

    /**
     * Plays idle once without looping. When it finishes, animationStateComplete starts the next
     * attack, so the turret keeps cycling between idle and attack.
     */
    private void playFireAnimation() {
        this.animation.play(Constants.FLOWER_TURRET_IDLE, false, -1);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void onAnimationEvent(int i) {
        // Forwards the hit amount straight to onSpecialState, so every attack hit subtracts i from
        // HP.
        onSpecialState(i, -1);
    }

    @Override
    public void updateSubclass() {
        // A dead turret only falls: updateDeadState runs, and gravity acts on the velocity.y that
        // onSpecialState set.
        if (!isAlive) {
            updateDeadState();
            applyGravity();
        } else if (animation.frameCount != Constants.FLOWER_TURRET_ATTACK && cooldownTimer.tickAndCheckExpired()) {
            // Reached only while alive, while the current animation id in frameCount is not
            // attack, and once the cooldown reports expiry. After that, completions drive the
            // cycle and the timer no longer matters.
            this.animation.play(Constants.FLOWER_TURRET_ATTACK, false, 1);
        }

        // Hands scaleX and then scaleY to the skeleton on every update, before update4 advances
        // the animation.
        animation.renderer.skeleton.m().z(scaleX);
        animation.renderer.skeleton.m().A(scaleY);
        animation.update4();
    }

    @Override
    public void paintBody(PolygonSpriteBatch polygonSpriteBatch, Position offset) {
        SpineActor.drawWithOptions(polygonSpriteBatch, animation.renderer.skeleton, offset);
    }

    @Override
    public boolean handleCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void animationStateComplete(int i) {
        // Completions after death are ignored, so a finishing animation cannot restart the firing
        // cycle.
        if (!isAlive)
            return;
        if (i == Constants.FLOWER_TURRET_ATTACK) {
            playFireAnimation();
        } else if (i == Constants.FLOWER_TURRET_IDLE) {
            this.animation.play(Constants.FLOWER_TURRET_ATTACK, false, 1);
        }
    }

    @Override
    public void reset() {
        this.animation.play(Constants.FLOWER_TURRET_IDLE, true, -1);
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry: if super._deallocateClass calls back into this method, the
        // nested call returns at once.
        if (this.deallocating)
            return;

        this.deallocating = true;

        if (cooldownTimer != null)
            cooldownTimer.dispose();
        // Nulled after disposal, so the timer reference is gone before base deallocation runs.
        cooldownTimer = null;

        super._deallocateClass();

        this.deallocating = false;
    }

    @Override
    public void animationEvent(int i, float f, String s) {
        if (this.name.equalsIgnoreCase("EnemyFlowerTurret.006"))
            DebugManager.logInfo("Stop");
        // Every animation event counts as a shot, whatever its id, float or string arguments.
        SoundBank.playSound(Constants.SOUND_SHOOT);
        Bone bone = this.muzzleBone;

        // The muzzle bone's two values are added to position.x and position.y to give the
        // projectile's spawn point.
        float n = bone.n() + this.position.x;
        float p = bone.p() + this.position.y;

        SpikyProjectile projectile;

        // A negative scaleX mirrors the shot: direction -1 and a negated x velocity. With rotation
        // 0, velocity is (5, 0) unmirrored or (-5, 0) mirrored. With rotation 90, cosDeg is 0 and
        // sinDeg is 1, so both cases give (0, -5).
        if (this.scaleX < 0) {
            projectile = new SpikyProjectile(n, p, -1, false, projectileSpeed, 1);
            projectile.velocity = new Position(-projectileSpeed * GeometryUtils.cosDeg(rotation), -projectileSpeed * GeometryUtils.sinDeg(rotation));
        } else {
            projectile = new SpikyProjectile(n, p, 1, false, projectileSpeed, 1);
            projectile.velocity = new Position(projectileSpeed * GeometryUtils.cosDeg(rotation), -projectileSpeed * GeometryUtils.sinDeg(rotation));
        }

        // The projectile joins both the object list and the enemy list, then is queued in draw
        // order relative to this turret.
        ViewGameplay.gameMap.gameObjects.add(projectile);
        ViewGameplay.gameMap.enemies.add(projectile);

        DrawOrderManager.queueDrawOrder(projectile, this, -1);
    }

    @Override
    public void onSpecialState(int i, int i2) {
        // Every call subtracts i without any animation guard. At 0 or below, the turret stops
        // being alive, plays the break sound and leaves its parent.
        HP -= i;

        if (HP <= 0) {
            velocity.y = -5.0f;
            isAlive = false;

            SoundBank.playSound(Constants.SOUND_BREAK);

            breakFromParent();
        }
    }
}
