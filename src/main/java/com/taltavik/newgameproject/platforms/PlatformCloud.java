/*
 * Runs a cloud platform that collapses while the player stands on it. Type 1 is a storm cloud with
 * damage 1 that strikes each time its timer ticks and hurts the player on an animation event. Type
 * 0 plays a vanish animation once, and its event removes the collision and drops the player. Any
 * other type only idles. isCollapsing must be set again before each update, because update()
 * clears it at the end. reset() restores the idle animation and the full collision box.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class PlatformCloud extends GameObject {
    public FrameTimer collapseTimer;
    /**
     * It is read by the animation events fired inside animation.update(), which runs before
     * update() clears the flag, so a value set before update is seen by the events of that same
     * frame.
     */
    public boolean isCollapsing;
    public int cloudType;
    public boolean isDeallocated = false;

    public PlatformCloud(float x, float y, int type, DictionaryKeyValue<String, String> parameters) {
        ID = 322;
        this.position = new Point(x, y);
        BitmapCacher.loadCloud();
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.cloudAtlas, BitmapCacher.cloudJson));
        cloudType = type;
        // The animation has to exist before this call, because applyType plays the idle clip on
        // it.
        applyType(type);
        SoundManager.loadCloudSounds();
        loadParameters(parameters);
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
    }

    private void updateCollapse() {
        if (isCollapsing) {
            // The storm strikes each time the timer ticks. The animationId check keeps a strike
            // already playing from being restarted.
            if (cloudType == 1) {
                if (collapseTimer.tick()) {
                    if (animation.animationId != Constants.CLOUD_STORM_STRIKE) {
                        animation.play(Constants.CLOUD_STORM_STRIKE, false, 1);
                        collapseTimer.start();
                    }
                }
            } else if (cloudType == 0) {
                if (animation.animationId != Constants.CLOUD_VANISH) {
                    animation.play(Constants.CLOUD_VANISH, false, 1);
                }
            }
        }
    }

    private void loadParameters(DictionaryKeyValue parameters) {
        // A missing key gives 1, and text that is not a float makes Float.parseFloat throw.
        float collapseTime = Float.parseFloat((String) parameters.getOrDefault("collapseTime", "1"));
        collapseTimer = new FrameTimer(collapseTime);
        collapseTimer.start();
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocated)
            return;

        isDeallocated = true;
        if(collapseTimer != null) {
            collapseTimer.releaseLock();
        }
        collapseTimer = null;
        super._deallocateClass();
        isDeallocated = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
        // Any event of a type 0 cloud triggers the vanish, because eventId and eventName are not
        // checked.
        if (cloudType == 0) {
            // The cloud disappears: shrink its collision away and drop the player
            collision.boxCollider.setScale(0);
            SoundManager.playSound(Constants.SOUND_CLOUD_VANISH);
            ViewGameplay.player.isOnGround = false;
            isCollapsing = false;
        } else if (cloudType == 1) {
            // The strike damages the player only in a frame where the cloud is collapsing and the
            // player is not invulnerable.
            if (isCollapsing && !Player.isInvulnerable)
                ViewGameplay.player.takeDamage(this);
        }
    }

    @Override
    public void animationStateComplete(int states) {
        if (states == Constants.CLOUD_STORM_STRIKE) {
            animation.play(Constants.CLOUD_STORM_IDLE, true, -1);
        }
    }

    @Override
    public void deallocate() {
        collapseTimer.stop();
        isCollapsing = false;
        animation = null;
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onCollision(GameObject obj) {
        return false;
    }

    public final void applyType(int type) {
        if (type == 1) {
            damage = 1;
            animation.play(Constants.CLOUD_STORM_IDLE, false, -1);
        } else {
            animation.play(Constants.CLOUD_IDLE, false, -1);
        }
    }

    @Override
    public void paint(final PolygonSpriteBatch g, Point cameraOffset) {
        SpineSkeleton.renderAt(g, animation.spineSkeleton.skeleton, cameraOffset);
        // The tint is set after rendering, so it first shows in the next frame's render.
        if(tintColor != null){
            animation.spineSkeleton.skeleton.setColor(tintColor);
        }
        if(collision != null)
            collision.paint(g,cameraOffset);
    }

    @Override
    public void reset() {
        super.reset();
        applyType(cloudType);
        // Scale 1 undoes the zero scale applied by the vanish event.
        collision.boxCollider.setScale(1);
    }

    @Override
    public void update() {
        updateCollapse();
        animation.update();
        if (collision != null)
            collision.update();
        // Cleared after the animation events, so collapsing lasts only for the frame in which it
        // was set.
        isCollapsing = false;
    }

    @Override
    public void updateObjectBounds(){
        if(collision != null) {
            // Adds 60 above and below and 50 on each side around the scaled collision: a 200 by 80
            // box at (500, 300) with scale 1 gives left 350, right 650, top 200 and bottom 400.
            top = position.y - (collision.getHeight() * scaleY) / 2 - 60;
            bottom = position.y + (collision.getHeight() * scaleY) / 2 + 60;
            left = position.x - (collision.getWidth() * scaleX )/ 2 - 50;
            right = position.x + (collision.getWidth() * scaleX) / 2 + 50;
        }
    }

}
