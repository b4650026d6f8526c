/*
 * Drives a spiked enemy playing a spin animation that flies straight along its rotation, starts
 * turning slowly toward the player after a short delay, and sets remove when its timer expires or
 * on reset. Each updateSubclass moves and turns it through moveAndRotate, checks the timer, then
 * steps the skeleton and refreshes the SpineCollider built from that skeleton. It ignores
 * collisions and animation callbacks.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import app.util.Drawing;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.newgameproject.CooldownTimer;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;

public class SpikyRotatingEnemy extends BaseEnemy {
    /**
     * Grows by 16 per update; homing starts once it reaches timeoutFrames, on the 32nd update,
     * since 31 updates give only 496.
     */
    public int elapsedTime;
    public final int sawRadius = 4;
    public float speed;
    public final int maxHealth = 4;
    /**
     * Started in the constructor; checkTimeout sets remove when it expires.
     */
    public CooldownTimer timer = new CooldownTimer(10f);
    public final int timeoutFrames = 500;
    public final float spinSpeed = 0.03f;


    public SpikyRotatingEnemy(float x, float y, int flip) {
        super(-1,1,-1,-1,-1);
        this.ID = 238;
        isAlive = true;
        isSpiky = true;
        isEnemy = true;
        scale = 0.5f;
        velocity = new Position(4f, 4f);
         position = new Position(x, y);
        (animation = new SkeletonAnimator(this, new Drawing.SpineActor(this, GameAssets.bombsAtlas, GameAssets.bombsSkeleton))).play(
                Constants.SPIKY_SAW_SPIN, false, -1);

        collision = new SpineCollider(animation.renderer.skeleton);

        timer.start();
        this.gameObject = this;
        // flip 1 sets rotation to 180, so moveAndRotate sends the enemy toward larger x instead of
        // smaller x.
        if (flip == 1) rotation = 180;
        damage = 2;
    }

    private void checkTimeout() {

        if (timer.tickAndCheckExpired()) {
            remove = true;
        }
    }

    private void moveAndRotate() {
        // velocity is recomputed from rotation every update; x is subtracted and y added, so
        // rotation 0 moves toward smaller x and 90 toward larger y.
        velocity.x = speed * GeometryUtils.cosDeg(rotation);
        velocity.y = speed * GeometryUtils.sinDeg(rotation);
        position.x -= velocity.x;
        position.y += velocity.y;

        elapsedTime += 16;

        if (elapsedTime < timeoutFrames) {
            speed = 4;
            return;
        }


        speed = 4;
        // after the delay, slowly turn toward the player
        float targetAngle = (float) GeometryUtils.pointAngleDegrees(ViewGameplay.player.position, position);
        // The target is shifted by 360 toward the rotation so the lerp takes the short way round. For example,
        // with rotation 10 and target 350, the target becomes −10.
        if (Math.abs(rotation - targetAngle) > 180) targetAngle += rotation > targetAngle ? 360 : -360;

        // Eases 3% of the remaining angle per update, so the turn toward the player is gradual.
        rotation = GeometryUtils.lerp(rotation, targetAngle, spinSpeed);
    }

    @Override
    public boolean handleCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch spriteBatch, Position offset) {
        Drawing.SpineActor.drawWithOptions(spriteBatch, animation.renderer.skeleton, offset);
        collision.draw(spriteBatch, offset);
    }

    public boolean isDeallocating10 = false;

    @Override
    public void _deallocateClass() {
        if (isDeallocating10) return;
        isDeallocating10 = true;

        {
            if (timer != null) {
                timer.dispose();
            }
            timer = null;
        }

        super._deallocateClass();

        isDeallocating10 = false;
    }

    @Override
    public void updateSubclass() {
        moveAndRotate();
        checkTimeout();

        animation.renderer.skeleton.m().x(scale);

        animation.update4();
        collision.updateBounds();
    }

    @Override
    public void animationStateComplete(int trackIndex) {
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
    }

    @Override
    public void reset() {
        // Reset removes the enemy rather than restoring its state.
        remove = true;
    }

    @Override
    public void initialize() {
    }
}
