/*
 * Cloud platform with two variants. Variant 0 plays a collapse animation and, on its animation
 * event, shrinks its collider to zero, plays a sound and marks the player as not on the ground.
 * Variant 1 is harmful: it replays a strike animation each time its timer expires and damages the
 * player on strike events. Both react only while collapsing is true, and update clears that flag
 * at the end of every frame, so it has to be set true again before each update for the effect to
 * go on. reset restores the idle animation and the collider scale.
 */
package app.rollercoaster;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point2D;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Audio;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.CooldownTimer;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameState;
import com.taltavik.newgameproject.player.Player;
import app.util.ObjectMap;
import app.util.SpineActor;

public class CollapsingPlatform extends GameObject {

    /**
     * 0 collapsing cloud, 1 harmful cloud; any other value plays the plain idle in setVariant but
     * does nothing in updateCollapse or animationEvent.
     */
    public int variant;
    public boolean collapsing;
    /**
     * Started in loadCollapseTime and restarted after each strike; only variant 1 reads it.
     */
    public CooldownTimer collapseTimer;

    public CollapsingPlatform(float x, float y, int variant, ObjectMap params){
        ID = 322;
        position = new Point2D(x,y);

        GameAssets.loadPlatformCloud();
        animation = new SkeletonAnimator(this,new SpineActor(this, GameAssets.platformCloudAtlas, GameAssets.platformCloudSkeleton));

        this.variant = variant;

        setVariant(variant);

        Audio.loadCloudSound();

        loadCollapseTime(params);

        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);


    }

    /**
     * For variant 1 the strike plays when the timer has expired and strike is not already playing,
     * and the timer restarts then, so strikes are spaced by collapseTime while collapsing stays
     * set. Variant 0 starts the collapse once; the frameCount check keeps it from restarting every
     * frame.
     */
    private void updateCollapse(){
        if(collapsing){
            if(variant == 1){
                if(collapseTimer.tickAndCheckExpired()){
                    if(animation.frameCount != Constants.HARMFUL_CLOUD_STRIKE){
                        animation.play(Constants.HARMFUL_CLOUD_STRIKE, false, 1);
                        collapseTimer.start();
                    }
                }
            } else if(variant == 0){
                if(animation.frameCount != Constants.CLOUD_COLLAPSE){
                    animation.play(Constants.CLOUD_COLLAPSE, false, 1);
                }
            }
        }
    }

    private void loadCollapseTime(ObjectMap params) {
        // Read as a string with default "1"; a non-numeric value throws NumberFormatException.
        float collapseTime = Float.parseFloat((String) params.getOrDefault("collapseTime", "1"));

        collapseTimer = new CooldownTimer(collapseTime);
        // The timer starts at construction, so the first strike can come as soon as it has run
        // out.
        collapseTimer.start();
    }

    public boolean deallocating = false;

    @Override
    public void _deallocateClass() {
        if(deallocating) return;
        deallocating = true;

        if(collapseTimer != null) collapseTimer.dispose();
        collapseTimer = null;

        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String event) {
        if(variant == 0){
            // Scale 0 collapses the box; reset scales it back to 1.
            collision.boxCollider.setScale(0);
            Audio.playSound(Constants.SOUND_CLOUD_COLLAPSE);
            GameState.player.isOnGround = false;
            // Clearing collapsing here means only another set from outside restarts anything
            // before reset.
            collapsing = false;
        } else if(variant == 1){
            // Damage is dealt only while collapsing is set and Player.isHitCooldown is false, so
            // one strike cannot hit again during the player's hit cooldown.
            if (collapsing && !Player.isHitCooldown) {
                GameState.player.takeDamage(this);
            }
        }
    }

    @Override
    public void animationStateComplete(int animationType) {
        if (animationType == Constants.HARMFUL_CLOUD_STRIKE) {
            animation.play(Constants.HARMFUL_CLOUD_IDLE, true, -1);
        }
    }


    @Override
    public void initialize() {
    }

    public final void setVariant(int variant) {
        if(variant == 1){
            // Only variant 1 sets damage; the others keep the inherited value.
            damage = 1;
            animation.play(Constants.HARMFUL_CLOUD_IDLE, false, -1);
        } else{
            animation.play(Constants.CLOUD_IDLE, false, -1);
        }
    }


    @Override public boolean onCollision(GameObject other) { return false; }

    @Override
    public void paint(PolygonSpriteBatch g, Point2D cameraPos) {

        SpineActor.drawWithOptions(g, animation.renderer.skeleton, cameraPos);
        if (tintColor != null) animation.renderer.skeleton.setColor(tintColor);
        if(collision != null) collision.draw(g, cameraPos);

    }

    @Override
    public void reset() {
        super.reset();
        setVariant(variant);
        collision.boxCollider.setScale(1);
    }

    @Override
    public void update() {
        updateCollapse();
        animation.update4();

        if(collision != null) collision.updateBounds();
        collapsing = false;

    }


    @Override
    public void updateObjectBounds() {
        if(collision != null) {
            // Bounds are the scaled collider size plus 60 above and below and 50 on each side,
            // e.g. width 100 at scale 1 and x 500 gives left 400 and right 600.
            top = position.y -collision.getHeight()*scaleY/2 - 60;
            bottom = position.y + collision.getHeight()*scaleY/2 + 60;
            left = position.x-collision.getWidth()*scaleX/2 - 50;
            right = position.x+collision.getWidth()*scaleX/2 + 50;
        }
    }
}
