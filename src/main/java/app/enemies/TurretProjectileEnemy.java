/*
 * Fixed turret enemy that loops idle and attack animations and fires a spiked projectile from its
 * bone41 position on each skeleton animation event. animationStateComplete keeps the cycle going:
 * a finished idle starts an attack, and a finished attack or hit goes back to idle through
 * fireProjectile. A hit from onAnimationEvent runs the base handling and then plays the hit
 * animation. Unlike FlowerTurretEnemy, it sets no velocity on its shots, has no cooldown timer,
 * and takes only the projectile's direction from the sign of scaleX.
 */
package app.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.util.SpineActor;

public class TurretProjectileEnemy extends BaseEnemy {
    public boolean deallocating;
    public float rotationAngle;
    public float projectileSpeed;

    public TurretProjectileEnemy(String name, float x, float y, float rotationAngle, float[] scale, Color color) {

        // Die, stomped and hit all map to TURRET_HIT.
        super(1, 1, Constants.TURRET_HIT, Constants.TURRET_HIT, Constants.TURRET_HIT);

        this.projectileSpeed = 5.0f;
        this.deallocating = false;
        // The porcupine assets are loaded before the turret builds its skeleton.
        GameAssets.loadPorcupine();
        ID = 236;

        this.name = name;
        position = new Position(x, y);
        this.rotationAngle = rotationAngle;
        this.scaleX = scale[0];
        this.scaleY = scale[1];
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.turretAtlas, GameAssets.turretSkeleton));

        collision = new BoxCollider(this);

        tintColor = color;
        applyTint();
        // Idle is played with 2 as the third argument, while attack and hit use 1.
        this.animation.play(Constants.TURRET_IDLE, true, 2);

        initOnSpawn(this.animation.frameCount);
        startPosition = null;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void onAnimationEvent(int i) {
        // Base damage handling runs first, then the hit animation plays. Its completion returns
        // the turret to idle.
        super.onAnimationEvent(i);
        this.animation.play(Constants.TURRET_HIT, false, 1);
    }

    @Override
    public void animationEvent(int i, float f, String str) {
        // Every animation event counts as a shot, regardless of its arguments.
        SoundBank.playSound(Constants.SOUND_SHOOT);
        Bone bone41 = animation.renderer.skeleton.b("bone41");

        float n = bone41.n() + this.position.x;
        float p = bone41.p() + this.position.y;

        SpikyProjectile enemySpikyProjectile;

        // Only the direction comes from scaleX: -1 when scaleX is negative, 1 otherwise.
        if (this.scaleX < 0)
            enemySpikyProjectile = new SpikyProjectile(n, p, -1, false, projectileSpeed, 1);
        else
            enemySpikyProjectile = new SpikyProjectile(n, p, 1, false, projectileSpeed, 1);

        ViewGameplay.gameMap.gameObjects.add(enemySpikyProjectile);
        ViewGameplay.gameMap.enemies.add(enemySpikyProjectile);

        DrawOrderManager.queueDrawOrder(enemySpikyProjectile, this, -1);
    }

    @Override
    public void updateSubclass() {
        // scaleX and scaleY are handed to the skeleton on each update, before update4 advances it.
        animation.renderer.skeleton.m().z(scaleX);
        animation.renderer.skeleton.m().A(scaleY);

        animation.update4();
    }

    @Override
    public void paintBody(PolygonSpriteBatch polygonSpriteBatch, Position offset) {
        SpineActor.drawWithOptions(polygonSpriteBatch, animation.renderer.skeleton, offset);
    }

    @Override
    public boolean handleCollision(GameObject gameobject) {
        return false;
    }

    @Override
    public void animationStateComplete(int i) {
        // A finished attack or hit goes back to idle, and a finished idle starts the next attack.
        // Shots arrive as the attack animation's events fire.
        if (i == Constants.TURRET_ATTACK) {
            fireProjectile();
        } else if (i == Constants.TURRET_IDLE) {
            this.animation.play(Constants.TURRET_ATTACK, false, 1);
        } else if (i == Constants.TURRET_HIT) {
            fireProjectile();
        }
    }

    /**
     * Plays idle once without looping; the shot itself comes from animationEvent.
     */
    public final void fireProjectile() {
        this.animation.play(Constants.TURRET_IDLE, false, 2);
    }

    @Override
    public void reset() {
        this.animation.play(Constants.TURRET_IDLE, true, 2);
    }

    @Override
    public void _deallocateClass() {
        if (deallocating) {
            return;
        }
        // The flag stops re-entry if base deallocation calls back into this method.
        this.deallocating = true;
        //  If we have any bones reachable from here,
		//  dispose() them here as well!
        super._deallocateClass();
        this.deallocating = false;
    }
}
