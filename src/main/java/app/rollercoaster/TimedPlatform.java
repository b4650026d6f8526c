/*
 * Platform that cycles between open and close animations on timers. It plays close at construction
 * and waits for startTimer; once that expires it is marked extended, and from then on inTimer
 * triggers open, whose completion starts outTimer, which triggers close, whose completion starts
 * inTimer again. The collider is drawn only while close is the current animation, and the open
 * flag follows animation events.
 */
package app.rollercoaster;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point2D;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.CooldownTimer;
import com.taltavik.newgameproject.GameAssets;
import app.util.ObjectMap;
import app.util.SpineActor;

public class TimedPlatform extends GameObject {

    public boolean active;
    /**
     * startTimer delays the first cycle, inTimer is the wait before opening and outTimer the wait
     * before closing.
     */
    public CooldownTimer inTimer, outTimer, startTimer;
    /**
     * Set once startTimer expires and never cleared here; update's cycling and collider refresh
     * run only after that.
     */
    public boolean extended;
    public boolean open;

    public TimedPlatform(float x, float y, ObjectMap params){

        ID = 321;
        position = new Point2D(x,y);
        animation = new SkeletonAnimator(this,new SpineActor(this,GameAssets.inOutPlatformAtlas,GameAssets.inOutPlatformSkeleton));
        // Close is played at construction, and its completion starts inTimer, which begins the
        // first cycle.
        closeGate();

        loadParams(params);

        // Set before the collider is built, since BoxCollider receives it there; shrinkPercentX
        // keeps its inherited value.
        shrinkPercentY = -60;
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        animation.update4();
        collision.updateBounds();
        animation.update4();
        collision.updateBounds();
        animation.update4();
        collision.updateBounds();
    }

    private void loadParams(ObjectMap params) {
        // Defaults are no start delay and 2.5 for each wait; timeScale, default 1, goes to
        // renderer.setScale. Any non-numeric value throws NumberFormatException.
        float startTimerTime = Float.parseFloat((String) params.getOrDefault("startTimer", "0"));
        float inTimerTime = Float.parseFloat((String) params.getOrDefault("inTimeDelay", "2.5"));
        float outTimerTime = Float.parseFloat((String) params.getOrDefault("outTimeDelay", "2.5"));

        startTimer = new CooldownTimer(startTimerTime);
        inTimer = new CooldownTimer(inTimerTime);
        outTimer = new CooldownTimer(outTimerTime);
        startTimer.start();
        float tScale = Float.parseFloat((String) params.getOrDefault("timeScale", "1"));
        animation.renderer.setScale(tScale);
    }
    public boolean deallocating = false;

    @Override
    public void _deallocateClass() {
        if(deallocating) return;
        deallocating = true;

        if(inTimer != null) inTimer.dispose();
        inTimer = null;
        if(outTimer != null) outTimer.dispose();
        outTimer = null;
        if(startTimer != null) startTimer.dispose();
        startTimer = null;

        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String event) {
        // Any event during open sets open and any during close clears it; the event name is not
        // checked.
        if(animation.frameCount == Constants.TIMED_PLATFORM_OPEN){
            open = true;
        } else if(animation.frameCount == Constants.TIMED_PLATFORM_CLOSE){
            open = false;
        }
    }

    @Override
    public void animationStateComplete(int animationType) {

        if(animationType == Constants.TIMED_PLATFORM_OPEN){
            outTimer.start();
        } else if(animationType == Constants.TIMED_PLATFORM_CLOSE){
            inTimer.start();
        }
    }


    @Override
    public void initialize() {

    }

    public void openGate(){
        animation.play(Constants.TIMED_PLATFORM_OPEN, false, 1);

    }

    public void closeGate(){
        animation.play(Constants.TIMED_PLATFORM_CLOSE, false, 1);
    }

    @Override public boolean onCollision(GameObject other) { return false; }

    @Override
    public void paint(PolygonSpriteBatch g, Point2D cameraPos) {

        SpineActor.drawWithOptions(g, animation.renderer.skeleton, cameraPos);
        if (tintColor != null) animation.renderer.skeleton.setColor(tintColor);
        if (animation.frameCount == Constants.TIMED_PLATFORM_CLOSE){
            if(collision != null) collision.draw(g, cameraPos);
        }

    }



    @Override
    public void update() {
        if((startTimer.tickAndCheckExpired()) && !extended){
            extended = true;
        }
        if(extended){
            // outTimer is ticked only when this first condition fails, so in a frame where inTimer
            // fires while closed, outTimer is not advanced.
            if(inTimer.tickAndCheckExpired() && animation.frameCount == Constants.TIMED_PLATFORM_CLOSE){
                openGate();
            } else if(outTimer.tickAndCheckExpired() && animation.frameCount == Constants.TIMED_PLATFORM_OPEN){
                closeGate();
            }

            // position.y is moved by -20 only while the animation updates and then put back, so
            // the skeleton is posed 20 units off from position.
            position.y =  position.y -20;
            animation.update4();

            position.y =  position.y +20;


            if(collision != null) collision.updateBounds();
            active = false;
        }

    }


}
