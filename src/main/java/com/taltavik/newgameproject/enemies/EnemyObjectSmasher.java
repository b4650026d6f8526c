/*
 * Vertical crushing hazard on a Spine skeleton, with behaviour chosen by type. Type 1 drops on a
 * chain, smashes on the ground and climbs back to its rest height. Types 2 and 4 stay put and
 * cycle hold, smash and return animations. Type 3 plays a still animation and only reapplies its
 * scale. readParameters turns map attributes into the start and hold FrameTimers that gate when
 * each moving type begins and how long it holds. updateEnemy runs the timers and the per-type
 * movement, while animationStateComplete steps between animation states and calls onImpact for
 * sound and effects.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewEpisodeSelect;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemyObjectSmasher extends Enemy {

    /**
     * Cleared by _initStatic and again on each chain drop in updateEnemy.
     */
    public static boolean smashSoundPlayed;
    private static final float DOWNWARD_SPEED_MULTIPLIER = 7f; // Multiplier for downward speed when on stick
    /**
     * speedFactor is the rising speed per update, and times DOWNWARD_SPEED_MULTIPLIER the
     * descending one. moveDirection is 1 while descending, -1 while rising and 0 during the smash.
     */
    public float speedFactor = 1.5f, moveDirection;
    /**
     * restY is the spawn y; a rising type 1 smasher goes to rest once its y is at or below it.
     */
    public float startDelay, range = 18, restY;
    public FrameTimer holdTimer, startTimer;
    /**
     * unlimitedChain keeps the chain drawn when the anchor is far past the view. smackPlayed
     * limits the impact effect to one per drop. playSound is cleared by the dontPlaySound
     * attribute.
     */
    public boolean unlimitedChain, hasStarted, smackPlayed, playSound;
    public int type;

    public Bone anchorBone;

    public Bitmap chainBitmap;

    public EnemyObjectSmasher(float fx, float fy, DictionaryKeyValue<String, String> att, float[] scale, float rotation, int type) {
        super(100, 1, Constants.SMASHER_DEFAULT, Constants.SMASHER_DEFAULT, Constants.SMASHER_DEFAULT);
        ID = 232;
        isAlive = false;
        isSpiky = true;
        this.position = new Point(fx, fy);
        this.velocity = new Point();
        moveDirection = 1;
        restY = fy;
        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.smasherAtlas, BitmapCacher.smasherSkeletonData));
        // type must be set before readParameters, which branches on this.type. The scale is stored
        // in scaleX and scaleY and reaches the skeleton only through applyScale.
        this.type = type;

        readParameters(att, (int)rotation);
        playStateAnimation(type);

        scaleX = scale[0];
        scaleY = scale[1];

        chainBitmap = BitmapCacher.smasherChain;
        // drawChain adds this bone's world position to position to find where the chain hangs
        // from.
        anchorBone = ((SkeletonAnimation)animation).spineSkeleton.skeleton.findBone("bone13");

        collision = new SpineCollider(((SkeletonAnimation) animation).spineSkeleton.skeleton);
        // Records the animation chosen by playStateAnimation as the idle one.
        idleAnimIndex = ((SkeletonAnimation) animation).animationId;

        SoundManager.loadSmasherSound();
    }

    /**
     * Puts scaleX and scaleY on the root bone, then updates the animation and collider so both
     * reflect the scale in the same update.
     */
    private void applyScale(){
        ((SkeletonAnimation)animation).spineSkeleton.skeleton.getRootBone().setScaleX(scaleX);
        ((SkeletonAnimation)animation).spineSkeleton.skeleton.getRootBone().setScaleY(scaleY);
        animation.update();
        collision.updateBounds();
    }

    public static void _initStatic(){
        smashSoundPlayed = false;
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onSubCollision(GameObject otherGameObject) {
        return false;
    }

    /**
     * Draws overlapping links, one interval apart, where the interval is the link height minus 5.
     * Example: a 45-high link gives 40. With the anchor 130 past the view bottom, (int)(130 / 40)
     * + 1 = 4 links are drawn at anchor y minus 40, 80, 120 and 160. Nothing is drawn in the
     * castle location unless nextEpisodeId is 2, or when the anchor is over half a view height
     * past the view bottom and unlimitedChain is off.
     */
    public final void drawChain(PolygonSpriteBatch polygonSpriteBatch, Point point) {

        float x = position.x + anchorBone.getWorldX();
        float y = position.y + anchorBone.getWorldY();

        if(LevelInfo.location == Constants.LEVEL_LOCATION.CASTLE && ViewEpisodeSelect.nextEpisodeId != 2 ){
            return;
        }

        if(y > CameraController.getViewBottom()+CameraController.getViewHeight()/2f && !unlimitedChain){return;}

        float interval = chainBitmap.getHeight() - 5;
        float difY = y - CameraController.getViewBottom();

        // Paint only these blocks on the screen.
        if(difY > 0) {
            int requiredCount = (int)(difY/(interval))+1;
            float drawX = x;
            float drawY = y - interval;
            for (int i = 0; i < requiredCount; ++i) {
                Bitmap.drawBitmap(polygonSpriteBatch, chainBitmap, drawX - (chainBitmap.getWidth() / 2) - point.x, drawY - point.y);
                drawY -= interval;
            }
        }
    }

    /**
     * Types other than 3 get a start timer from startTimer (default 0) and a hold timer from
     * holdTime (default 5), both started here. Float.parseFloat throws NumberFormatException on a
     * non-numeric entry. Type 1 reads chainUnlimited, types 2 and 4 keep the rotation, and
     * dontPlaySound with any value turns sound off.
     */
    public final void readParameters(DictionaryKeyValue<String, String> att, int rotation) {
        if (this.type != 3) {
            startDelay = Float.parseFloat(att.getOrDefault("startTimer", "0"));
            startTimer = new FrameTimer(startDelay);
            startTimer.start();
            float holdTime = Float.parseFloat( att.getOrDefault("holdTime","5"));
            holdTimer = new FrameTimer(holdTime);
            holdTimer.start();
        }
        if (this.type == 1) {
            unlimitedChain = Boolean.parseBoolean(att.getOrDefault("chainUnlimited", "false"));
        }
        if (this.type == 2) {
            this.rotation = rotation;
        }
        if(this.type == 4) {
            this.rotation = rotation;
        }

        playSound = true;
        if(att.containsKey("dontPlaySound")){
            playSound = false;
        }
    }

    /**
     * Opening animation per type: 2 HOLD, 1 CHAIN_REST, 3 STILL, 4 ALT_HOLD. The two updates apply
     * it before the constructor reads bones and builds the collider.
     */
    public final void playStateAnimation(int type) {
        if (type == 2) {
            animation.play(Constants.SMASHER_HOLD, true, -1);
        } else if (type == 1) {
            animation.play(Constants.SMASHER_CHAIN_REST, true, -1);
        } else if (type == 3) {
            animation.play(Constants.SMASHER_STILL, true, -1);
        } else if (type == 4) {
            animation.play(Constants.SMASHER_ALT_HOLD, true, 1);
        }
        animation.update();
        animation.update();
    }

    /**
     * Example with speedFactor 1.5: descending gives 1.5 * 7 = 10.5 per update, rising gives -1.5,
     * and direction 0 gives no movement.
     */
    public final void moveSmasher() {
        //Smasher only updates in Y direction
        if(moveDirection == 1) {
            velocity.y =moveDirection*speedFactor *DOWNWARD_SPEED_MULTIPLIER;//Smash down with higher speed
        }else{
            velocity.y = moveDirection*speedFactor;//normal speed
        }
        // While CHAIN_REST plays the smasher stays where it is whatever the velocity, which holds
        // it at restY.
        if(animation.animationId != Constants.SMASHER_CHAIN_REST){
            //Based on speedfactor, smasher will smash at variable speed
            position.y += velocity.y;
        }
    }

    /**
     * Movement stays stopped until the smash completes and animationStateComplete starts the rise
     * with moveDirection -1.
     */
    public void startSmashing(){
        moveDirection = 0; //nullify y movement
        animation.play(Constants.SMASHER_CHAIN_SMASH, false, 1);
    }

    /**
     * Probes half the animation height below position. Ground counts only while descending: the
     * smasher snaps onto it, the smash starts and onImpact fires. Otherwise, being at or above
     * restY switches to CHAIN_REST.
     */
    public final void checkGround() {
        CollisionPoly collidingPoly = ViewGameplay.map.findUnflaggedCollider(position.x, position.y+(animation.getHeight()/2));
        if (collidingPoly != null && moveDirection == 1) { //if point touches ground while descending
            snapToGround(collidingPoly, position.y+ collision.getHeight()/2f); //snap Object to it (using intersecting point)
            startSmashing();
            onImpact();
        }else{
            // Back at the resting height: hold there
            if (position.y <= restY) {
                animation.play(Constants.SMASHER_CHAIN_REST, false, -1);
            }
        }

        switch (animation.animationId) {

        }
    }

    /**
     * Reduces the poly's vertical intersections at position.x to one value using
     * Utility.nearestValue against y, the expected bottom edge, then sets position half the
     * collider height less than it.
     */
    public final void snapToGround(CollisionPoly poly, float y) {
        float yPos = Utility.nearestValue(poly.intersectVertical(position.x), y);
        position.y= yPos-(collision.getHeight()/2f);
    }

    /**
     * The chain, type 1 only, is painted after the skeleton, so it covers the body where they
     * overlap.
     */
    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {

        SpineSkeleton.renderAt(polygonSpriteBatch, ((SkeletonAnimation) animation).spineSkeleton.skeleton, point);

        if(tintColor != null){
            ((SkeletonAnimation) animation).spineSkeleton.skeleton.setColor(tintColor);
        }

        collision.draw(polygonSpriteBatch, point);

        if(type == 1) {
            drawChain(polygonSpriteBatch, point);
        }

        drawBounds(polygonSpriteBatch, point);

    }

    public boolean isDeallocatingEnemyObjectSmasher = false;

    @Override
    public void _deallocateClass() {
        // Re-entry guard as elsewhere. Each timer releases its lock before the reference is
        // dropped. chainBitmap is the shared BitmapCacher.smasherChain, so it is dropped, not
        // disposed.
        if (isDeallocatingEnemyObjectSmasher) {return;} isDeallocatingEnemyObjectSmasher = true;
        if(startTimer != null){
            startTimer.releaseLock();
        }
        startTimer = null;

        if(holdTimer != null){
            holdTimer.releaseLock();
        }
        holdTimer = null;

        chainBitmap = null;
        anchorBone = null;
        super._deallocateClass();
        isDeallocatingEnemyObjectSmasher = false;

    }

    public static void _deallocateStatic(){

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void animationEvent(int eventId, float time, String name) {

    }

    /**
     * Type 1's CHAIN_SMASH leads into the rise. SMASH and ALT_SMASH call onImpact and then play
     * their return animation. Each return goes back to its matching hold, where advanceFromHold or
     * advanceFromRaised waits on holdTimer.
     */
    @Override
    public void animationStateComplete(int stateIndex) {

        if (stateIndex == Constants.SMASHER_CHAIN_SMASH) {
            animation.play(Constants.SMASHER_CHAIN_RISE, false, 1);
            moveDirection = -1;
        } else if (stateIndex == Constants.SMASHER_ALT_SMASH) {
            onImpact();
            animation.play(Constants.SMASHER_ALT_RETURN, false, 1);
        } else if (stateIndex == Constants.SMASHER_SMASH) {
            onImpact();
            animation.play(Constants.SMASHER_RETURN, false, 1);
        }else if(stateIndex == Constants.SMASHER_RETURN){
            animation.play(Constants.SMASHER_HOLD, false, -1);
        }else if(stateIndex == Constants.SMASHER_ALT_RETURN){
            animation.play(Constants.SMASHER_ALT_HOLD, false, -1);
        }
    }

    /**
     * Sound plays only for types 1 and 3, and only with playSound set. Type 1 also spawns the
     * smack effect at its bottom edge once per drop, since smackPlayed is cleared only when
     * holdTimer releases the next drop.
     */
    public void onImpact(){

        if (playSound){
            if(type == 1 || type==3) {
                SoundManager.playSound(Constants.SOUND_SMASHER);
            }

            if (type == 1 && smackPlayed == false) {
                smackPlayed = true;
                VFX.playVFX(VFX.VFX_CRUSHER_SMACK, position.x, position.y + collision.getHeight()/2f, 1,this, false, 0, 1.5f);
            }
        }
    }

    @Override
    public void onFrozenHit(boolean fromFallingIce) {
        Debug.log("Cant freez smasher");
    }

    /**
     * For type 3, being inside also counts when its parent is inside the rect.
     */
    @Override
    public boolean checkIfInsideRect(Rect rect) {
        if(type == 3){
            if(super.checkIfInsideRect(rect) || (parent!= null && parent.isInsideRect(rect))){
                return true;
            }else{
                return false;
            }
        }else{
            return super.checkIfInsideRect(rect);
        }
    }

    @Override
    public void reset() {
        Debug.log("No need to reset smasher " + name);
    }

    /**
     * Type 2 only: holdTimer is ticked only while HOLD plays, so the hold time runs only during
     * the hold, and SMASH starts when it fires.
     */
    public final void advanceFromHold(){
        if(animation.animationId == Constants.SMASHER_HOLD) {
            if (holdTimer.tick()) {
                animation.play(Constants.SMASHER_SMASH, false, 1);
            }
        }
    }

    /**
     * Type 4 counterpart: it ticks holdTimer during ALT_HOLD and starts ALT_SMASH.
     */
    public final void advanceFromRaised(){
        if(animation.animationId == Constants.SMASHER_ALT_HOLD) {
            if (holdTimer.tick()) {
                animation.play(Constants.SMASHER_ALT_SMASH, false, 1);
            }
        }
    }

    /**
     * Type 3 has no timers and only reapplies its scale. For the others, startTimer ticks until it
     * fires, and the first firing sets hasStarted and presets holdTimer's elapsed time to its full
     * duration. A speedFactor of 0 stops the start timer, so the smasher never starts.
     */
    @Override
    public void updateEnemy() {
        if(type != 3) {
            if(speedFactor != 0){
                if (startTimer.tick()) {
                    if(!hasStarted && speedFactor != 0){
                        hasStarted = true;
                        holdTimer.setElapsedSeconds(holdTimer.getDurationSeconds());
                    }
                }
            }

            if(hasStarted){
                // checkGround runs before the holdTimer check, so when the timer fires, the
                // CHAIN_REST that checkGround replays at restY is replaced by CHAIN_RISE with
                // moveDirection 1, and the descent starts on the next update.
                if(type == 1){
                    moveSmasher();
                    checkGround();
                    if (holdTimer.tick()) {
                        smackPlayed = false;
                        smashSoundPlayed = false;
                        animation.play(Constants.SMASHER_CHAIN_RISE, false, 1);
                        moveDirection = 1;
                    }
                }else if(type == 2){
                    advanceFromHold();
                }else if(type == 4){
                    advanceFromRaised();
                }
                applyScale();
            }
        }else{
            applyScale();
        }
    }
}
