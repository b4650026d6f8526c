/*
 * Runs a countdown drawn as three stacked Spine skeletons: a main timer body, a watch and a
 * pointer. The pointer plays CENTER, then CENTER_TO_RIGHT, then loops RIGHT, and only after that
 * do the countdown and the watch animation begin. Nothing happens until enable is called. Each
 * update then subtracts a fixed step, switches the body to WATCH_DANCE below 9000, and copies the
 * main bone's state onto the watch bone so the watch follows the body. Drawing happens only in
 * paintOnGUI, and only while visible is true.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class SecretLevelTimer extends GameObject{
    /**
     * Animation ids are hashes of the Spine animation names; animationStateComplete compares the
     * ids it receives against these.
     */
    public static final int IDLE= PlatformService.getHashFromStringCompressed("idle");
    public static final int WATCH_DANCE= PlatformService.getHashFromStringCompressed("watchDance");
    public static final int WATCH= PlatformService.getHashFromStringCompressed("watch");
    public static final int CENTER= PlatformService.getHashFromStringCompressed("center");
    public static final int CENTER_TO_RIGHT= PlatformService.getHashFromStringCompressed("centerToRight");
    public static final int RIGHT= PlatformService.getHashFromStringCompressed("right");

    /**
     * Set only while _deallocateClass runs, so a re-entrant call made during
     * super._deallocateClass returns at once.
     */
    public boolean deallocated=false;
    public SkeletonAnimation watchAnimation;
    public float totalTime;
    /**
     * Starts equal to totalTime and drops by 16.666 on each enabled update once rightReached is
     * set.
     */
    public float remainingTime;
    public Point offset=new Point(0,0,0);
    public boolean enabled;
    /**
     * Set once remainingTime falls below 9000 and never cleared here; it makes syncBonePosition
     * use updateFast.
     */
    public boolean speedUp;
    public Bone watchBone;
    public Bone mainBone;
    public SkeletonAnimation rightAnimation;
    public Bone pointerBone;
    public boolean rightReached;
    public boolean visible;
    public SecretLevelTimer(int time){
        ID=356;
        position=new Point(400,240);

        BitmapCacher.loadWatchIfNeeded();

        watchAnimation=new SkeletonAnimation(this,new SpineSkeleton(this,BitmapCacher.secretTimerWatchAtlas,BitmapCacher.secretTimerWatchData));

        animation=new SkeletonAnimation(this,new SpineSkeleton(this,BitmapCacher.secretTimerAtlas,BitmapCacher.secretTimerData));
        animation.play(IDLE,true,-1);
        animation.update();

        totalTime=remainingTime=time ;
        enabled=false;
        speedUp=false;
        // scale the watch animation so that it spans the whole time limit
        float animationTime=((AnimationState.TrackEntry)animation.spineSkeleton.state.n().get(0)).b()*1000;
        // Example: if the track value times 1000 gives 3000 and time is 60000, speed is 0.05 and
        // the watch time scale becomes 0.1. A time of 0 makes speed infinite or NaN.
        float speed=(animationTime/(totalTime ));
        watchAnimation.spineSkeleton.setTimeScale(speed*2);

        watchBone=watchAnimation.spineSkeleton.skeleton.b("mainBone");
        mainBone=animation.spineSkeleton.skeleton.b("mainBone");


        rightAnimation=new SkeletonAnimation(this,new SpineSkeleton(this,BitmapCacher.secretTimerPointerAtlas,BitmapCacher.secretTimerPointerData));
        // The pointer starts at CENTER, and its completion callback drives the rest of the
        // sequence; rightReached stays false until CENTER_TO_RIGHT completes.
        rightAnimation.play(CENTER,true,1);
        pointerBone=rightAnimation.spineSkeleton.skeleton.b("bone5");

        rightReached=false;
    }

    /**
     * animationId is compared with animation hashes: CENTER leads to CENTER_TO_RIGHT, which leads
     * to looping RIGHT. Reaching RIGHT starts the countdown and the watch animation.
     */
    @Override
    public void animationStateComplete(int animationId){
        if(animationId==CENTER){
            rightAnimation.play(CENTER_TO_RIGHT,true,1);
        }
        if(animationId==CENTER_TO_RIGHT){
            rightAnimation.play(RIGHT,true,-1);
            rightReached=true;
            watchAnimation.play(WATCH,true,-1);
        }
    }
    public float getRemainingTime(){return  remainingTime;}

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void _deallocateClass() {
        if(deallocated)return;
        deallocated=true;
        watchBone=null;
        mainBone=null;
        // Each animation field is nulled whether or not it was set, and both child animations are
        // released before the base teardown.
        if(watchAnimation!=null)watchAnimation.deallocate();watchAnimation=null;
        if(rightAnimation!=null) rightAnimation.deallocate();  rightAnimation=null;
        super._deallocateClass();
        deallocated=false;
    }

    public void enable(){
        enabled=true;
    }

    public void disable(){
        enabled=false;
    }

    @Override
    public void paint(PolygonSpriteBatch ex, Point cameraOffset) {

    }

    @Override
    public void paintOnGUI(PolygonSpriteBatch eX) {
        if(!visible){return;}
        // Drawn in this order, so the watch goes over the body and the pointer is drawn last.
        SpineSkeleton.renderAt(eX,animation.spineSkeleton.skeleton,offset);
        SpineSkeleton.renderAt(eX,watchAnimation.spineSkeleton.skeleton,offset);
        SpineSkeleton.renderAt(eX,rightAnimation.spineSkeleton.skeleton,offset);
    }

    //syncs the position of pointerpoint with the bone
    public final void syncBonePosition(){
        animation.spineSkeleton.skeleton.B(pointerBone.o());
        animation.spineSkeleton.skeleton.C(pointerBone.q());

        // The fast path stays in use for the rest of the timer once fewer than 9000 remain.
        if(speedUp){
            animation.spineSkeleton.updateFast();
        }else {
            animation.spineSkeleton.updateNormal();
        }
    }

    @Override
    public boolean onCollision(GameObject obj) {
        return false;
    }

    @Override
    public void update() {
        // A disabled timer neither counts down nor advances any of its skeletons.
        if(!enabled){return;}
        if(rightReached){
            // 16.666 is 1000/60, so sixty updates remove about 1000; before rightReached the value
            // holds at totalTime.
            remainingTime -= 16.666f;
        }
        // This branch runs on every update below 9000, so WATCH_DANCE is requested again each
        // time, not just once.
        if(remainingTime<9000){
            animation.play(WATCH_DANCE,false,-1);
            speedUp=true;
        }
        syncBonePosition();
        watchBone.y(mainBone.h(), mainBone.i());
        watchBone.w(mainBone.g());
        // The 400 and 240 subtracted here match the position (400,240) set in the constructor.
        watchBone.v(mainBone.o()-400, mainBone.q()-240);

        watchBone.D(-watchBone.s());

        watchAnimation.update();
        rightAnimation.update();
    }
    @Override
    public void animationEvent(int eventId, float elapsedTime, String eventName) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean isInsideRect(Rect rect) {
        return true;
    }
}
