/*
 * Animated shop stall that picks its idle clip from the player's distance and plays an opening
 * clip on request. update calls updateState every frame. updateState plays IDLE_WITH_HAND when the
 * player is within proximityRange on the x axis and IDLE when the player is farther away, but
 * never interrupts IN_OPEN. openShop blocks input, sets the player's inShop flag and starts
 * IN_OPEN. When that clip completes, animationStateComplete restores IDLE and calls
 * ViewGameplay.showFirstScreen.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class InGameShop extends GameObject{
    public boolean isDeallocating = false;
    public int proximityRange = 320;
    public boolean isPlayerNear;

    public InGameShop(float x, float y, float[] scale, float[] bounds, DictionaryKeyValue<String, String> properties){
        ID = 505;
        position = new Point(x, y);
        velocity = new Point(0, 0);
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.shopAtlas, BitmapCacher.shopJson));
        collision = new BoxCollider(this, 0, 0);
        playIdle();
        // A 0.02 mix blends the change from the hand idle into the opening clip instead of
        // snapping between them.
        animation.spineSkeleton.mix(IDLE_WITH_HAND, IN_OPEN, .02f);
    }

    @Override
    public void _deallocateClass() {
        // Re-entry guard: a call that arrives while super._deallocateClass is still running
        // returns at once.
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        super._deallocateClass();
        isDeallocating = false;
    }

    /**
     * Clip IDs are hashes of the clip names, computed once at class initialisation and compared
     * against animation.animationId.
     */
    public static final int IDLE = PlatformService.hashString("idle");
    public static final int IDLE_WITH_HAND = PlatformService.hashString("idle_withhand");
    public static final int IN_OPEN = PlatformService.hashString("inOpen");
    public static final int SLIDE_OPEN = PlatformService.hashString("slideOpen");
    public static final int IDLE_SHOP_CLOSED = PlatformService.hashString("idle_shopclosed");

    @Override
    public void animationEvent(int eventId, float time, String animationName) {

    }

    @Override
    public void animationStateComplete(int animID) {
        if(animID == IN_OPEN){
            playIdle();
            ViewGameplay.showFirstScreen();
        }
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    public void openShop(){
        PlayerInput.resetInputFlags();
        PlayerInput.blockInput();
        ViewGameplay.player.inShop = true;
        animation.play(IN_OPEN, true, 1);
    }

    public void playIdle(){
        animation.play(IDLE, true, -1);
    }

    public void updateState(){
        // Only horizontal distance counts. With proximityRange 320 and the shop at x 700, a player
        // at x 1000 (gap 300) is near, but a player at x 1100 (gap 400) is not.
        if(Math.abs(ViewGameplay.player.position.x - position.x) > proximityRange)
            isPlayerNear = false;
        else isPlayerNear = true;

        // animation.animationId is compared with clip IDs here. A running IN_OPEN is never
        // replaced, and a clip that is already playing is not restarted every frame.
        if(isPlayerNear)
            if(animation.animationId != IN_OPEN && animation.animationId != IDLE_WITH_HAND)
                animation.play(IDLE_WITH_HAND, true, -1);
        if(!isPlayerNear)
            if(animation.animationId != IN_OPEN && animation.animationId != IDLE)
            playIdle();
    }

    @Override
    public void paint(PolygonSpriteBatch pbatch, Point camera) {
        SpineSkeleton.renderAt(pbatch, animation.spineSkeleton.skeleton, camera);
        collision.debugDraw(pbatch, camera);
    }

    @Override
    public void update() {
        updateState();
        collision.updateBounds();
        animation.update();
    }
}
