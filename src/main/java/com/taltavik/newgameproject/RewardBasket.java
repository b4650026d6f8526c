/*
 * Represents a reward container whose box comes from a bounds array relative to its position and
 * whose reveal is triggered when its children list empties. Once childrenList is empty and a
 * rewardSwitch is attached, one of two paths runs. With a vfxAnchor, it plays the award reveal VFX
 * and turns the switch on at frame 22 through onVFXEvent. Without an anchor, it turns the switch
 * on directly and plays the award sound once. The box also sizes a placeholder Animation, and
 * paint adds debug lines when Debug.topLevelEnabled is set.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.CollisionAABB;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class RewardBasket extends GameObject {
    public Point vfxAnchor;
    public VFX awardVfx;
    public boolean isDeallocated = false;
    /**
     * Offsets from position in the order left, top, right, bottom.
     */
    public float[] bounds;
    public Switch rewardSwitch;
    /**
     * Last size of childrenList seen by update.
     */
    public int childCount;
    /**
     * Keeps the direct reveal path from replaying the award sound on every update.
     */
    public boolean isFirstReveal = true;

    /**
     * updateBounds reads position and bounds, so both are assigned before it runs.
     */
    public RewardBasket(float loc_x, float loc_y, float[] instancePoly, float[] bound, DictionaryKeyValue<String, String> eventValues) {
        super();
        ID = 493;
        bounds = bound;
        position = new Point(loc_x, loc_y);
        updateBounds();

        createAnimation();

        collision = new CollisionAABB(this, shrinkPercentX, shrinkPercentY);
        SoundManager.loadAwardRevealSound();
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry while the switch, anchor and VFX are released.
        if (isDeallocated) return;
        isDeallocated = true;

        if (rewardSwitch != null) rewardSwitch._deallocateClass();
        rewardSwitch = null;

        if (vfxAnchor != null) vfxAnchor.unlock();
        vfxAnchor = null;

        if (awardVfx != null) awardVfx._deallocateClass();
        awardVfx = null;
        super._deallocateClass();
        isDeallocated = false;
    }

    @Override
    public void deallocate() {
    }

    /**
     * Example: position (100, 50) with bounds {-20, -30, 20, 0} gives left 80, right 120, top 20
     * and bottom 50, so width 40 and height 30.
     */
    public final float getWidth() {
        return Math.abs(left - right);
    }

    public final float getHeight() {
        return Math.abs(top - bottom);
    }

    private void updateBounds() {
        right = position.x + bounds[2];
        left = position.x + bounds[0];
        bottom = position.y + bounds[3];
        top = position.y + bounds[1];
    }

    private void createAnimation() {
        // Animation with no-op play and update. Its sizes come from the bounds box.
        animation = new Animation() {
            @Override
            public int getHeight() {
                return (int) RewardBasket.this.getHeight();
            }

            @Override
            public int getWidth() {
                return (int) RewardBasket.this.getWidth();
            }

            @Override
            public void play(int animationType, boolean saveLastFrame, int animationSpeed) {
            }


            @Override
            public void update() {
            }


            @Override
            public void deallocate() {
            }
        };
    }

    /**
     * Creates the anchor only when it is absent. Without an anchor, update skips the VFX and
     * reveals directly.
     */
    public void ensureAnchor() {
        if (vfxAnchor == null) vfxAnchor = new Point();
    }

    @Override
    public void onVFXEvent(int eventCode, VFX vFX, int frameId) {
        super.onVFXEvent(eventCode, vFX, frameId);
        // When the reveal VFX reports frame 22, the switch turns on and the award sound plays.
        if (frameId == 22) {
            rewardSwitch.setState(true);
            SoundManager.playSound(Constants.AWARD_SOUND_ID);
        }
    }

    @Override
    public boolean onCollision(GameObject other) {

        return false;
    }

    @Override
    public void update() {
        // Without a children list there is no reveal check at all.
        if (childrenList == null) return;
        childCount = childrenList.size();

        if (childCount <= 0 && rewardSwitch != null) {
            // awardVfx stays set after the first call, so the VFX starts only once, and the switch
            // waits for onVFXEvent.
            if (vfxAnchor != null && awardVfx == null) {
                awardVfx = VFX.playVFX(VFX.VFX_AWARD_REVEAL, vfxAnchor, 1, this, false, 0f, 3f);
            } else if (vfxAnchor == null) {
                // Without an anchor, the switch is set on every update while the list stays empty.
                rewardSwitch.setState(true);
                if (isFirstReveal) {
                    SoundManager.playSound(Constants.AWARD_SOUND_ID);
                    isFirstReveal = false;
                }
            }
        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public void animationEvent(int eventId, float time, String eventStr) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    @Override
    public void updateObjectBounds() {
        // Recomputes the box from the current position.
        updateBounds();
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Outlines the box and prints the child count above the position.
        if (Debug.topLevelEnabled) {
            Bitmap.drawLine(polygonSpriteBatch, left - point.x, top - point.y, left - point.x, bottom - point.y, 3, 255, 255, 255, 255);
            Bitmap.drawLine(polygonSpriteBatch, right - point.x, top - point.y, right - point.x, bottom - point.y, 3, 255, 255, 255, 255);
            Bitmap.drawLine(polygonSpriteBatch, right - point.x, top - point.y, left - point.x, top - point.y, 3, 255, 255, 255, 255);
            Bitmap.drawLine(polygonSpriteBatch, right - point.x, bottom - point.y, left - point.x, bottom - point.y, 3, 255, 255, 255, 255);
            if (childrenList != null)
                Bitmap.drawTextColor(polygonSpriteBatch, "" + childrenList.size(), position.x - point.x - Bitmap.getStringWidth("" + childrenList.size()) / 2, position.y - point.y - Bitmap.getFontHeight(), 255, 255, 255, 255);
        }


        if (Debug.topLevelEnabled) {
            // A missing switch raises NullPointerException here, which is caught and shown as a
            // toast instead of stopping the paint.
            try {
                Bitmap.drawLine(polygonSpriteBatch, position.x - point.x, position.y - point.y, rewardSwitch.position.x - point.x, rewardSwitch.position.y - point.y, 3, 200, 200, 200, 255);
            } catch (NullPointerException e) {
                DebugScreenDisplay.showToast("switch missing for " + name, 10000);
                e.printStackTrace();
            }
        }
        // The path and drawBounds are drawn whether or not debug is on.
        if (path != null) path.paint(polygonSpriteBatch, point);
        drawBounds(polygonSpriteBatch, point);
    }

}
