/*
 * Defines an invisible rectangular zone, bounded by vertex offsets from its position, that watches
 * its children and, once none remain, switches a lever on and plays a reward sound. Without a
 * revealPoint, update does this directly, and awardPending keeps the sound to a single play. With
 * a revealPoint, update starts a reveal effect once, and the lever and sound follow later from
 * onVFXEvent when the effect reports event data 22. Its animation is a stub sized by the zone, and
 * paint draws outlines, the child count and a line to the lever only when Debug.topLevelEnabled is
 * set.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Bitmap;

public class RewardObject extends GameObject {
    public Point revealPoint;
    public Switch lever;
    public VFX revealVfx;
    /**
     * Child count taken at the most recent update.
     */
    public int remainingCount;

    /**
     * Indices 0 to 3 hold the left-x, top-y, right-x and bottom-y offsets, e.g. position (100,50)
     * with {-20,-10,30,40} gives left 80, top 40, right 130, bottom 90.
     */
    public float[] vertices;
    /**
     * Cleared after the first reward sound on the direct path, so the lever keeps being set every
     * frame without repeating the sound.
     */
    public boolean awardPending = true;
    public boolean deallocated = false;

    public RewardObject(float x, float y, float[] scale, float[] vertices, DictionaryKeyValue attributes) {

        ID = 493;

        this.vertices = vertices;
        position = new Point(x, y);

        // Bounds are computed before the animation and collider exist, so size queries made after
        // construction see real values.
        updateBounds();
        createAnimation();
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);

        SoundManager.loadAwardRevealSound();
    }

    private void createAnimation() {
        // Stub animation with no frames whose play and update do nothing; its size comes from the
        // zone bounds via the static helpers.
        animation = new Animation() {
            @Override
            public void update() {
            }

            @Override
            public void deallocate() {
            }

            @Override
            public void play(int animIndex, boolean forwardAnimation, int animSpeed) {


            }

            @Override
            public int getWidth() {
                return (int) widthOf(RewardObject.this);
            }

            @Override
            public int getHeight() {
                return (int) heightOf(RewardObject.this);
            }
        };
    }

    /**
     * Absolute differences make the size independent of which vertex offset is larger.
     */
    public final float getHeight() {
        return Math.abs(top - bottom);
    }

    public final float getWidth() {
        return Math.abs(left - right);
    }

    private void updateBounds() {
        left = position.x + vertices[0];
        right = position.x + vertices[2];
        top = position.y + vertices[1];
        bottom = position.y + vertices[3];
    }

    @Override
    public void onVFXEvent(int vfxId, VFX vfx, int animationEventData) {
        super.onVFXEvent(vfxId, vfx, animationEventData);

        // Only event data 22 switches the lever on and plays the sound, completing a reveal
        // started in update.
        if (animationEventData == 22) {
            lever.setState(true);
            SoundManager.playSound(Constants.SOUND_REWARD);
        }
    }

    @Override
    public void _deallocateClass() {
        // Re-entrancy guard, cleared again at the end so the object can be torn down later.
        if (deallocated) return;
        deallocated = true;
        if (lever != null)
            lever._deallocateClass();
        lever = null;
        if (revealPoint != null)
            revealPoint.unlock();
        revealPoint = null;
        if (revealVfx != null)
            revealVfx._deallocateClass();
        revealVfx = null;
        super._deallocateClass();
        deallocated = false;
    }

    public static float heightOf(RewardObject rewardObject) {
        return rewardObject.getHeight();
    }

    public static float widthOf(RewardObject rewardObject) {
        return rewardObject.getWidth();
    }

    @Override
    public void updateObjectBounds() {
        updateBounds();
    }

    @Override
    public void animationEvent(int eventId, float totalDuration, String AnimName) {

    }

    @Override
    public void animationStateComplete(int animationId) {
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void update() {
        // Once no children remain, reveal the award or activate the lever
        if (childrenList != null) {
            // A null childrenList means update does nothing at all.
            remainingCount = childrenList.size();
            if (remainingCount <= 0) {
                if (lever != null) {
                    if (revealPoint != null) {
                        // A non-null revealVfx means the effect was already started, so it is
                        // launched only once and update returns right after starting it.
                        if (revealVfx == null) {
                            revealVfx = VFX.playVFX(VFX.VFX_AWARD_REVEAL, revealPoint, 1, this, false, 0f, 3f);
                            return;
                        }
                    } else {
                        // With no reveal point, the lever is set on every frame while no children
                        // remain.
                        lever.setState(true);
                        if (awardPending) {
                            SoundManager.playSound(Constants.SOUND_REWARD);
                            awardPending = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates a default point only when none exists; once set, update takes the reveal-effect
     * path.
     */
    public void ensureRevealPoint() {
        if (revealPoint == null) {
            revealPoint = new Point();
        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        // Draws the four edges of the zone as 3-pixel white lines, then the child count centred
        // above position.
        if(Debug.topLevelEnabled) {
            float x = this.left;
            float y = this.top;
            Bitmap.drawLine(polygonSpriteBatch, x - cameraPosition.x, y - cameraPosition.y, x - cameraPosition.x, bottom - cameraPosition.y, 3,
                    255,255,255, 255);

            x = this.right;
            y = this.top;
            Bitmap.drawLine(polygonSpriteBatch, x - cameraPosition.x, y - cameraPosition.y, x - cameraPosition.x, bottom - cameraPosition.y, 3,
                    255,255,255, 255);

            x = this.right;
            y = this.top;
            Bitmap.drawLine(polygonSpriteBatch, x - cameraPosition.x, y - cameraPosition.y, left - cameraPosition.x, y - cameraPosition.y, 3,
                    255,255,255, 255);

            x = this.right;
            y = this.bottom;
            Bitmap.drawLine(polygonSpriteBatch, x - cameraPosition.x, y - cameraPosition.y, left - cameraPosition.x, y - cameraPosition.y, 3,
                    255,255,255, 255);

            if (childrenList != null) {
                String text = "" + childrenList.size();
                Bitmap.drawTextColor(polygonSpriteBatch, text, this.position.x - cameraPosition.x - Bitmap.getStringWidth(text) / 2, this.position.y - cameraPosition.y - Bitmap.getFontHeight(), 255, 255, 255, 255);
            }
        }
        if (Debug.topLevelEnabled) {
            // A null lever surfaces as a NullPointerException that is caught, shown as a
            // ten-second toast naming the object, and printed.
            try {
                Bitmap.drawLine(polygonSpriteBatch, position.x - cameraPosition.x, position.y - cameraPosition.y,
                        lever.position.x - cameraPosition.x, lever.position.y - cameraPosition.y, 3, 200,200,200, 255);
            }
            catch (NullPointerException e){
                DebugScreenDisplay.showToast("switch missing for "+name, 10000);
                e.printStackTrace();
            }
        }
        // path is inherited and drawn only when present.
        if (path != null) {
            path.draw(polygonSpriteBatch, cameraPosition);
        }
        drawBounds(polygonSpriteBatch, cameraPosition);
    }
}
