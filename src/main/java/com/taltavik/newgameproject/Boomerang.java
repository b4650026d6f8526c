/*
 * Flies a thrown boomerang along a sine-shaped horizontal arc from the thrower and back. It hits
 * each enemy at most once per leg, and a collider with ID 100 collects it on the return leg.
 * launch sets the start point, direction and collider and must come before update, which does
 * nothing until isFlying is set. Each frame advances the angle, sets x from the sine of the angle,
 * adds a falling vertical drift after the turn, and removes the boomerang once it has passed back
 * beyond the thrower off-screen.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class Boomerang extends GameObject {


    public static final int spinAnimationId = PlatformService.hashString("spin");
    /**
     * The sign is flipped in launch for left throws. At 1.7 per frame, |angle| passes 90 after 53
     * frames and 180 after 106.
     */
    public float angularSpeed = 1.7f;
    public int direction;
    public float angle;

    public boolean hasTurned;
    public boolean isDeallocated = false;
    public boolean isFlying;

    /**
     * Keys are enemies already hit on the current leg; the value is only a marker.
     */
    public DictionaryKeyValue hitEnemies;

    public Point startPosition;

    public Player thrower;

    public Boomerang() {
        ID = 303;
        thrower = ViewGameplay.player;
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.boomerangAtlas, BitmapCacher.boomerangSkeletonData));
        isFlying = false;
        velocity = new Point(9, 0);
        hitEnemies = new DictionaryKeyValue<>();
        gameObject = this;
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocated) {
            return;
        }

        isDeallocated = true;
        hitEnemies = null;

        if (thrower != null)
            thrower._deallocateClass();
        thrower = null;

        if (startPosition != null)
            startPosition.unlock();
        startPosition = null;

        super._deallocateClass();


        isDeallocated = false;
    }

    public void collect() {
        new Point();
        VFX.playVFX(VFX.VFX_IMPACT_CIRCULAR, position, 1, this, false, 0.0f, 2f);
        isFlying = false;
        this.remove = true;



        // Collecting returns one weapon to the backpack.
        PlayerBackpack.setWeaponCount(PlayerBackpack.getWeaponCount() + 1);
    }

    public void initialize() {

    }

    public void deallocate() {

    }


    public void animationEvent(int eventId, float time, String eventName) {

    }

    public void animationStateComplete(int stateLayer) {

    }

    public void removeIfOutOfRange() {

        if (!isInsideRect(LevelMap.paintRect)) {
            // Removal needs all three conditions: outside the paint rect, past the full arc, and
            // with the thrower lying in the throw direction from the boomerang, meaning it has
            // flown back past the thrower.
            if (Math.abs(angle) > 180 && (thrower.position.x - position.x) / direction > 0) {
                remove = true;
            }
        }
    }


    public final void updateArcPosition() {

        angle += angularSpeed;
        if (angle > 180 || angle < -180) {

            // Beyond ±180 the x position stops following the sine. It moves by a fixed step per
            // frame: the difference between Utility.sin at 181 and at 180, times the 350 arc
            // radius, signed by the angle.
            float delta = Utility.sin(181) -
                    Utility.sin(180);

            delta *= 350;

            delta *= (angle < 0 ? -1 : 1);
            position.x += delta;
        } else {
            // Within ±180, x is the start x plus 350 times the sine of the angle, so the peak
            // offset is reached at ±90.
            float xOffset = Utility.sin(angle) * 350;

            position.x = startPosition.x + xOffset;
        }
        if (!hasTurned && Math.abs(angle) > 90) {
            // Clearing at the turn lets enemies hit on the way out be hit again on the way back.
            clearHitEnemies();
            hasTurned = true;
        }
    }

    public boolean onCollision(GameObject collider) {
        if (!isFlying) return false;


        // Enemies with ID 305 are never hit.
        if (collider.isEnemy && hitEnemies.get(collider) == null && (collider.ID != 305)) {
            SoundManager.playSound(Constants.BOOMERANG_HIT_SOUND);

            hitEnemies.put(collider, 99);

            Enemy enemy = (Enemy) collider;
            enemy.onSpecialAnim(Constants.BOOMERANG_HIT_ANIM);
            Point vfxPos = new Point();
            vfxPos.y = position.y;
            if (collider.position.x < position.x) {
                // The effect is placed on the boomerang edge facing the enemy, half the collider
                // width from its centre.
                vfxPos.x = position.x - (collision.getWidth() / 2);
            } else {
                vfxPos.x = position.x + (collision.getWidth() / 2);
            }

            VFX.playVFX(VFX.VFX_IMPACT_CIRCULAR, vfxPos, 1, this, false);


        } else if (collider.ID == 100) {
            // Collection only counts on the return leg, so the throw cannot be caught at launch.
            if (Math.abs(angle) > 90) {
                collect();
            }
        }


        return false;
    }

    public final void applyArcVelocity() {
        if (Math.abs(angle) > 90) {
            // velocity.y starts at 0 and drops by 0.05 each frame after the turn. After 20 frames
            // it is -1, and the boomerang has moved down 9.5 in total.
            position.y += velocity.y;
            velocity.y -= 0.05f;
        }

    }

    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (isFlying)
            SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);


        collision.draw(polygonSpriteBatch, point);

    }

    public final void clearHitEnemies() {
        hitEnemies.clear();
    }

    public void launch() {
        // The position and start point are copies, so later moves of the thrower do not drag the
        // arc.
        position = new Point(thrower.position);
        direction = (Player.facingRight) ? 1 : -1;
        animation.play(spinAnimationId, false, -1);
        animation.update();
        animation.update();
        angle = 0;
        angularSpeed = (direction == 1) ? angularSpeed : -angularSpeed;
        startPosition = new Point(position);
        shrinkPercentX = 55;
        shrinkPercentY = 45;
        // The collider is created here, so collision is only valid after launch.
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        isFlying = true;
    }

    @Override
    public void update() {
        if (!isFlying) return;

        updateArcPosition();
        applyArcVelocity();
        removeIfOutOfRange();
        collision.updateBounds();
        animation.update();
    }
}
