package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import app.enemies.JumpingEnemy;
import app.util.ObjectMap;
import app.util.SpineActor;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.SpineCollider;

/**
 * Lava flame object. Regular flames are laid edge to edge along X through the shared lastFlameEnd;
 * floating flames keep the X and Y they were given.
 */
public class LavaFire extends GameObject {
    public static float spawnY;                  // bottom Y for all lava flames
    public static float lastFlameEnd;            // tracks running end X across flames
    /**
     * -1 means the track end has not been measured yet. Once one floating flame measures it, every
     * floating flame uses that value.
     */
    public static float cachedAnimLength = -1.0f; // cached track end of the flame animation

    public boolean deallocating = false;
    public int mode;                             // 0 = regular, 2 = floating
    public Point floatOrigin;                 // original position for floating mode

    // ── Static lifecycle ─────────────────────────────────────────────────────

    public static void _initStatic() {
        // Resetting these lets the next set of flames start a new chain at the paint rect and
        // measure the track end again.
        spawnY = 0.0f;
        lastFlameEnd = 0.0f;
        cachedAnimLength = -1.0f;
    }

    public static void _deallocateStatic() {
    }

    /**
     * Resets the flame chain origin so the next regular flame starts
     * at the paint rect's left edge.
     */
    public static void resetLastEnd() {
        lastFlameEnd = 0.0f;
    }

    // ── Constructor ──────────────────────────────────────────────────────────

    public LavaFire(float x, float y, ObjectMap objectSettings) {
        ID = 359;

        //	X from the spawn position, Y from spawnY
        position = new Point(x, spawnY);

        velocity = new Point();

        //	Animation — rising-and-falling lava flame, loops
        SpineActor flameActor = new SpineActor(
                this,
                BitmapCacher.lavaRisingLowerAtlas,
                BitmapCacher.lavaRisingLowerSkeleton
        );
        animation = new SkeletonAnimator(this, flameActor);
        animation.play(Constants.LAVA_RISING_LOOP, true, -1);

        //	isFloating detection via key presence, not value
        int type;
        // Only the key's presence counts, so "isFloating" with any value, even false, selects
        // floating mode.
        if (objectSettings.hasKey("isFloating")) {
            type = 2;
        } else {
            type = 0;
        }

        //	Mode determination and X position
        //	mode 2 — floating: use entity X and Y directly
        //	mode 0 — regular: daisy-chain from lastFlameEnd, or first to paintRect left
        if (type == 2) {
            this.mode = 2;
            position.x = x;
            position.y = y;
            floatOrigin = new Point(position.x, position.y - (animation.getHeight() * 0.35f * 2.0f));
        } else {
            // 0 means no regular flame has been placed since the last reset.
            if (lastFlameEnd != 0.0f) {
                // Centres this flame half a width past the previous end. For example, an end of
                // 300 and a width of 100 give a centre of 350 and a new end of 400, so the flames
                // touch with no gap.
                position.x = lastFlameEnd + animation.getWidth() / 2;
            } else {
                position.x = LevelMap.paintRect.getLeft();
            }
            lastFlameEnd = position.x + animation.getWidth() / 2;
        }

        //	Scale the skeleton 2x and raise the flame above spawnY
        animation.renderer.skeleton.m().A(2.0f);
        // Lifts the flame by 0.35 of its height, times the 2x scale. For example, a height of 100
        // lifts it by 70.
        position.y -= (animation.getHeight() * 0.35f * 2.0f);

        //	Collision follows the skeleton
        collision = new SpineCollider(animation.renderer.skeleton);
    }

    // ── Per-frame update ─────────────────────────────────────────────────────

    @Override
    public void update() {
        //	Mode 2 (floating): hold the animation at the cached track end
        if (mode == 2) {
            // Each frame the time is pinned to the track end before the update, so a floating
            // flame holds its final pose. The first frame plays normally and records that end.
            if (cachedAnimLength != -1.0f) {
                animation.renderer.setTime(cachedAnimLength);
            }
            animation.update4();
            if (cachedAnimLength == -1.0f) {
                cachedAnimLength = animation.renderer.getTrackEnd();
            }
        } else {
            //	Other modes: play the rise-and-fall animation
            animation.update4();
        }
        collision.updateBounds();
    }

    @Override
    public boolean onCollision(GameObject other) {
        // Objects with ID 100 or 307 are never burned. ID 235 is left out of the enemy test here
        // and handled below.
        if (other.ID == 100 || other.ID == 307) {
            // IDs 100 and 307 pass through
        } else if (other.ID == 324 || (other.isEnemy && other.ID != 235 && other.ID != 231 && other.ID != 232 && other.ID != 332 && !other.ignoreLava) || other.ID == 308 || other.ID == 327 || other.ID == 234 || other.ID == 324 || other.ID == 495) {
            burnTarget(other);
        }

        //	Burn a JumpingEnemy that has not landed
        if (other.ID == 235) {
            // The cast relies on every ID 235 object being a JumpingEnemy.
            if (!((JumpingEnemy) other).isLanded) {
                burnTarget(other);
            }
        }
        // Always returns false, for burns and pass-throughs alike.
        return false;
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    /**
     * Spawns a splash at the target's position offset by half its height,
     * queues it in draw order relative to this flame and marks the target for removal.
     *
     * @param target the GameObject being burned
     */
    private void burnTarget(GameObject target) {
        // The target must have an animation. The splash sits half the target's height below its
        // position.
        OneShotEffect2 fx = new OneShotEffect2(
                target.position.x,
                target.position.y + target.animation.getHeight() / 2
        );
        GameState.gameMap.entities.add(fx);
        DrawOrderManager.queueDrawOrder(fx, this, 1);
        target.remove = true;
    }

    // ── Draw ─────────────────────────────────────────────────────────────────

    @Override
    public void paint(PolygonSpriteBatch batch, Point drawPosition) {
        SpineActor.drawWithOptions(batch, animation.renderer.skeleton, drawPosition);
    }

    /**
     * isInsideRect override.
     * Mode 2 (floating): use the regular bounds check.
     * All other modes: always count as inside.
     */
    @Override
    public boolean isInsideRect(ScaledRect cameraRect) {
        // Regular flames always count as inside the camera rect, wherever they are. Only floating
        // flames are bounds-checked.
        return this.mode == 2 ? super.isInsideRect(cameraRect) : true;
    }

    // ── Reset ────────────────────────────────────────────────────────────────

    /**
     * Restores a floating flame to its original position.
     */
    @Override
    public void reset() {
        if (mode == 2) {
            position.x = floatOrigin.x;
            position.y = floatOrigin.y;
        }
    }

    @Override
    public void initialize() {
    }

    @Override
    public void animationEvent(int i, float v, String s) {
    }

    @Override
    public void animationStateComplete(int i) {
    }

    // ── Cleanup ──────────────────────────────────────────────────────────────

    @Override
    public void _deallocateClass() {
        // Guards against re-entry while deallocating. The flag is cleared at the end, so a later
        // call runs again.
        if (deallocating) return;
        deallocating = true;
        if (floatOrigin != null) {
            floatOrigin._deallocateClass();
        }
        floatOrigin = null;
        super._deallocateClass();
        deallocating = false;
    }
}
