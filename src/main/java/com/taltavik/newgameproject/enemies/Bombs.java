/*
 * Enemy bomb in five variants chosen by bombType, which fixes its fly, land, hit and blast
 * animations and parts of its motion. Each updateEnemy call moves it through the air with decaying
 * horizontal drift and its own gravity, snaps it onto the ground polygon below, and then either
 * plays the land animation or, for tiki and enemy bombs, explodes on landing. Hit animations end
 * in disarm and then the blast; when a blast animation finishes, explode starts fuseTimer, and the
 * tick that fires marks the bomb for removal. The player can pick the bomb up and throw it, and a
 * thrown bomb explodes on enemies and bounces when it lands.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.decoration.DecorationPolygonMoving;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class Bombs extends Enemy{

    public static final int BOMB = 0;
    public static final int SMALL_BOMB = 1;
    public static final int CANNON_BOMB = 2;
    public static final int TIKI_GUY_BOMB = 3;
    public static final int ENEMY_BOMB = 4;

    public float bombGravity = 0.5f;
    public int flyAnimation, landAnimation;

    public int bombType;

    public FrameTimer fuseTimer;
    public int bombBounceCount;
    public boolean exploded;
    public float blastRadius = 175f;

    public int damage =8;

    public boolean deallocating = false;


    public Bombs(float x, float y, int bombType){
        super(1, 1, Constants.BOMB_SMALL_BLAST, Constants.BOMB_SMALL_BLAST, Constants.BOMB_SMALL_BLAST);
        ID = 235;
        this.bombType = bombType;
        position = new Point(x, y);

        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.bombAtlas, BitmapCacher.bombSkeletonData));

        // Short crossfades from idle to blast for both bomb sizes.
        animation.spineSkeleton.mix(Constants.BOMB_SMALL_IDLE, Constants.BOMB_SMALL_BLAST, 0.005f);
        animation.spineSkeleton.mix(Constants.BOMB_BIG_IDLE, Constants.BOMB_BIG_BLAST, 0.005f);

        // fuseTimer is started by explode, and its tick in updateEnemy then marks the bomb for
        // removal.
        fuseTimer = new FrameTimer(0.01f);

        // Only CANNON_BOMB starts on its fly animation; the other four types start on their idle
        // (land) animation. ENEMY_BOMB lands like a big bomb and TIKI_GUY_BOMB like a small one.
        if (bombType == BOMB)
        {
            flyAnimation = Constants.BOMB_BIG_FLY;
            landAnimation = Constants.BOMB_BIG_IDLE;
            animation.play(landAnimation,true,-1);
        }
        else if (bombType == SMALL_BOMB)
        {
            flyAnimation = Constants.BOMB_SMALL_FLY;
            landAnimation = Constants.BOMB_SMALL_IDLE;
            animation.play(landAnimation,true,-1);
        }

        if (bombType == ENEMY_BOMB)
        {
            flyAnimation = Constants.BOMB_ENEMY_FLY;
            landAnimation = Constants.BOMB_BIG_IDLE;
            animation.play(landAnimation,true,-1);
        }
        else if (bombType == TIKI_GUY_BOMB){
            flyAnimation = Constants.BOMB_TIKI_FLY;
            landAnimation = Constants.BOMB_SMALL_IDLE;
            animation.play(landAnimation,true,-1);
        }





        if(bombType == CANNON_BOMB)
        {
            flyAnimation   = Constants.BOMB_CANNON;
            landAnimation  = Constants.BOMB_CANNON;
            isSpiky = true;
            animation.play(flyAnimation, true, -1);
        }

        // Three animation steps run before the collider below measures the skeleton.
        animation.update();
        animation.update();
        animation.update();

        shrinkPercentX = -200;
        shrinkPercentY = 0;

        // The collider takes the -200 shrink. blastRadius is then two and a half box heights, so a
        // box 40 high gives 100, replacing the 175 default.
        collision = new BoxCollider(this, -200, 0);
        collision.updateBounds();
        blastRadius = (5 * collision.getHeight()) /2;

        // Death, ground and fall animations follow bomb size; CANNON_BOMB uses the big blast for
        // all three.
        switch (bombType) {
            case BOMB:
            case ENEMY_BOMB:
                deathAnimIndex = Constants.BOMB_BIG_HIT;
                groundAnimIndex = Constants.BOMB_BIG_BLAST;
                fallAnimIndex = Constants.BOMB_BIG_BLAST;
                break;
            case SMALL_BOMB:
            case TIKI_GUY_BOMB:
                deathAnimIndex = Constants.BOMB_SMALL_HIT;
                groundAnimIndex = Constants.BOMB_SMALL_BLAST;
                fallAnimIndex = Constants.BOMB_SMALL_BLAST;
                break;
            case CANNON_BOMB:
                deathAnimIndex = Constants.BOMB_BIG_BLAST;
                groundAnimIndex = Constants.BOMB_BIG_BLAST;
                fallAnimIndex = Constants.BOMB_BIG_BLAST;
                break;
        }

        velocity = new Point(1, 0);
        facingDirection = -1;
        saveSpawnState(animation.animationId);

        // Cannon bombs shrink their box by 50 on both axes and keep its height as collisionHeight,
        // which updateGroundSnap uses for its probe and its snap offset.
        if(bombType == CANNON_BOMB)
        {
            shrinkPercentX = 50;
            shrinkPercentY = 50;

            collision.updateBounds();

            collisionHeight = collision.getHeight();
        }

        isEnemy = true;
        canTurnAround = false;
        collisionReduction = 0.5f;

    }
    public Bombs(float x, float y, int bombType,int facingDirection , float scale) {
        this(x,y,bombType);
        // Scale and facing are set after the base setup, overriding its facing of -1.
        this.scale = scale;
        this.facingDirection = facingDirection;

    }

    public Bombs(float x, float y, int bombType, DictionaryKeyValue<String, String> polyProperties)
    {
        this(x,y,bombType);
        // Attributes are loaded last, so level properties can override the defaults set above.
        attributes = polyProperties;
        loadAttributes(attributes);
    }


    @Override
    public void initialize() {

    }
    private void explode()
    {
        // Enlarges the box with a -500 shrink, lets the bomb break walls, and pins it on the
        // ground so applyGravity stops moving it; the fuse started here ends the bomb at the tick
        // that fires.
        fuseTimer.start();
        shrinkPercentX = -500;
        shrinkPercentY = -500;
        exploded = true;
        canBreakWall = true;
        isOnGround = true;
    }
    @Override
    public void facePlayer() {
        if(ViewGameplay.player.position.x > position.x){
            facingDirection = 1;
        }else{
            facingDirection = -1;
        }

    }

    @Override
    public void updateEnemy() {

        // cannon bombs are removed once they leave the camera
        if(bombType == CANNON_BOMB)
        {
            // Leaving the update rectangle marks a cannon bomb for removal, but the rest of this
            // update still runs.
            if(position.y < LevelMap.updateRect.getTop()|| position.y > LevelMap.updateRect.getBottom()
                    || position.x < LevelMap.updateRect.getLeft() ||position.x>LevelMap.updateRect.getRight()){
                remove = true;
            }
        }

        // Once the fuse fires, the bomb is removed and skips all movement for this frame.
        if(fuseTimer.tick()) {
            remove = true;
            return;
        }
        // In this class, animation.animationId is always compared against animation ids.
        if (animation.animationId != deathAnimIndex )
        {
            if(!isOnGround)
            {

                animation.play(flyAnimation, false, -1);

                // In the air, the horizontal drift loses 0.09 per update and stops at zero; a
                // start of 9 reaches zero after 100 updates.
                position.x += facingDirection * velocity.x;
                velocity.x -= 0.09f;
                if(velocity.x<0)
                    velocity.x = 0;
            }
            else
            {

                // On the ground, drift resets to 0.75; tiki and enemy bombs explode on landing,
                // and the others switch to the land animation.
                velocity.x = 0.75f;
                if(bombType == TIKI_GUY_BOMB || bombType == ENEMY_BOMB) {
                    explode();
                }
                else {
                    animation.play(landAnimation, false, -1);
                }
            }
            // Cannon bombs use one animation for both flying and landing, so this block also runs
            // while they are airborne and adds a second step of velocity.x; other bombs slide
            // along their facing through moveAlongFacing(9999).
            if(animation.animationId == landAnimation) {
                snapToWall();
                if(bombType == CANNON_BOMB ) {
                 position.x += facingDirection * velocity.x;
                }
                else {
                    moveAlongFacing(9999);
                }
            }
        }

        // Thrown bombs also move through updateMovement; after that, every bomb gets gravity and
        // ground snapping.
        if(isEnemyThrown){
            updateMovement();
        }
        applyGravity();
        updateGroundSnap();

        // Cannon bombs mirror the skeleton by facing, and other types use updateFacingAnim.
        if(bombType == CANNON_BOMB){
            if (facingDirection == -1) animation.spineSkeleton.skeleton.setFlipX(true);
            else animation.spineSkeleton.skeleton.setFlipX(false);
        }else {
            updateFacingAnim();
        }

        animation.update();
        collision.updateBounds();
    }

    @Override
    public void onFloorHit(int weaponType, int damage) {

        // Every type except CANNON_BOMB widens its box for the blast and starts the hit animation.
        if(bombType == Bombs.BOMB || bombType == Bombs.SMALL_BOMB || bombType == ENEMY_BOMB || bombType == TIKI_GUY_BOMB)
        {
            shrinkPercentX = -500;
            shrinkPercentY = 0;
            playHitAnimation();
        }
    }

    @Override
    public boolean onSubCollision(GameObject obj)
    {

        // Contact with an object of ID 100 makes an unexploded type 0 or 1 bomb play its hit
        // animation.
        if(obj.ID== 100){
            if(!exploded && bombType<=1)playHitAnimation();
        }

        // 235 is this class's own ID, so this is bomb against bomb: an exploded neighbour sets
        // this one off and shows the blast effect, and nothing further is checked.
        if(obj.ID == 235)
        {
            Bombs temp = (Bombs)obj;
            if(temp.exploded)
            {
                explode();
                playBlastVfx();
            }

            return false;
        }

        // A thrown bomb touching an enemy explodes only once, but the enemy's onSpecialAnim
        // receives the damage on every contact.
        if(obj.isEnemy && isEnemyThrown) {
            if(!exploded){
                explode();
                explodeWithSound();
            }

            Enemy temp = (Enemy)obj;
            temp.onSpecialAnim(damage);
        }
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch spriteBatch, Point cameraPoint)
    {


        SpineSkeleton.renderAt(spriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
        // The tint is set after rendering, so it shows from the next frame drawn.
        if(tintColor != null){
            animation.spineSkeleton.skeleton.setColor(tintColor);
        }
        collision.draw(spriteBatch, cameraPoint);

    }




    @Override
    public void _deallocateClass()
    {
        // Re-entrant calls during teardown return at once, and the fuse timer's lock is released
        // before the base teardown.
        if (deallocating) return;
        deallocating = true;
        if(this.fuseTimer != null) this.fuseTimer.releaseLock();
        this.fuseTimer = null;

        super._deallocateClass();
        deallocating = false;
    }




    public final void playBlastVfx(){
        VFX.playVFX(VFX.VFX_BLAST, position, 1, this, false, 0, 2.2f);
    }
    @Override
    public void animationEvent(int eventId, float time, String eventName) {
        // Event 1 sets the blast state without starting the fuse. It recomputes the box first so
        // the player check uses the enlarged blast bounds, then attaches the bomb to the player if
        // they overlap.
        if(eventId == 1)
        {
            shrinkPercentX = -500;
            shrinkPercentY = -500;
            exploded = true;
            canBreakWall = true;
            collision.updateBounds();
            explodeWithSound();

            if(collision.collidesWith(ViewGameplay.player.collision))
            {
                attachToPlayer();
            }

        }

    }

    @Override
    public void animationStateComplete(int animationId) {


        // A finished blast animation starts the fuse through explode. A finished hit animation
        // disarms the bomb and makes the fall animation its death animation, so updateEnemy stops
        // moving it while that blast plays.
        if(animationId == Constants.BOMB_SMALL_BLAST || animationId == Constants.BOMB_BIG_BLAST)
        {
            explode();
        }

        if(animationId == Constants.BOMB_BIG_HIT || animationId == Constants.BOMB_SMALL_HIT )
        {
            disarm();
            deathAnimIndex = fallAnimIndex;
        }

    }

    @Override
    public void updateGroundSnap()
    {
        // The probe sits 0.6 of the collision height below the bomb's position.
        CollisionPoly currentPoly = ViewGameplay.map.findUnflaggedCollider(position.x,position.y + collisionHeight * 0.6f);

        // An exploded bomb stays grounded without looking at the polygon.
        if(exploded){
            isOnGround = true;
            return;
        }

        if (currentPoly == null){
            isOnGround = false;
            return;
        }

        // Landing on a death polygon disarms the bomb and removes it.
        if(currentPoly.isDeath){
            disarm();
            remove = true;
            return;
        }

        // The result holds pairs of surface y and angle, and the loop keeps the y nearest the
        // bomb, with maxDist holding the smallest distance. For [300, 90, 520, 30] at y 500,
        // distances of 200 and 20 pick index 2, with angle 30.
        float collPolyArr[] = currentPoly.intersectVerticalWithAngles(position.x);
        float maxDist = Math.abs(position.y - collPolyArr[0]);
        int minIndexY = 0;

        for(int i = 2; i < collPolyArr.length; i+=2){

            float dist = Math.abs(position.y - collPolyArr[i]);

            if(dist < maxDist){
                minIndexY = i;
                maxDist = dist;
            }
        }

        float polyAngle = collPolyArr[minIndexY+1];
        // An angle of 90 counts as flat, and rotation moves 40% of the way toward the target angle
        // on each call.
        float angle = polyAngle == 90 ? 0: getAdjustedAngle(polyAngle);

        rotation =  Utility.lerp(rotation, angle ,0.4f);

        // The bomb is placed so its probe point sits on the surface, plus one: a surface at 520
        // with height 40 gives ceil(496) + 1 = 497.
        position.y =(float) Math.ceil(collPolyArr[minIndexY] - (collisionHeight * 0.6f )) + 1;


        // A falling bomb that is not a cannon bomb turns to face the player as it meets the
        // ground.
        if(!isOnGround && bombType !=CANNON_BOMB)
        {
            facePlayer();
        }

        // bombBounceCount starts at 0, so a thrown bomb bounces once unless it is set otherwise. Each
        // bounce reverses and halves velocity.y, so 8 becomes -4.
        if(bombBounceCount>=0 && isEnemyThrown)
        {
            bombBounceCount--;
            velocity.y /=-2;
            velocity.x = 0;
        }
        else
        {
            velocity.y = 0;
            isOnGround = true;
            attachToPlatform(currentPoly);
        }

    }
    @Override
    public void attachToPlatform(CollisionPoly currentPoly)
    {
        // Only a bomb without a path, on a poly collider whose belongsTo names a registered entity
        // with ID 3326, becomes that entity's child.
        if(path == null && currentPoly.isPolyCollider)
        {
            String parentName = (String)currentPoly.properties.get("belongsTo");
            Entity parent = (Entity) LevelMap.registry.get(parentName);
            if(parent != null && parent.ID == 3326)
            {
                parent.addChild(this);
            }
        }
    }

    @Override
    public void applyGravity()
    {
        if(isOnGround)
            return;

        // Tiki and enemy bombs in their fly animation gain only 2% of bombGravity and cap at 1.2;
        // with 0.5 that is 0.01 per update, or 120 updates from rest to the cap. Every other case
        // gains the full bombGravity, and all fall speed caps at 8.
        if(bombType != TIKI_GUY_BOMB && bombType != ENEMY_BOMB)
            velocity.y += bombGravity;
        else if(animation.animationId != flyAnimation){
            velocity.y += bombGravity;
        }else{
            velocity.y += 0.02f * bombGravity;
            if(velocity.y >1.2f){
                velocity.y = 1.2f;
            }
        }

        if(velocity.y >8)
            velocity.y = 8;

        position.y += velocity.y;

    }


    @Override
    public void onPlayerPickUp(){
        // The animation runs at half speed while the bomb is carried; release restores full speed
        // unless the bomb is frozen.
        super.onPlayerPickUp();
        animation.spineSkeleton.setTimeScale(0.5f);
    }

    @Override
    public void onPlayerRelaease(){
        if(!froze)
            animation.spineSkeleton.setTimeScale(1f);
    }

    @Override
    public void updateMovement(){
        // A thrown bomb uses its unshrunk box. Its horizontal motion stops on the ground, and when
        // shatterTimer ticks the bomb no longer counts as carried.
        shrinkPercentX = 0;
        shrinkPercentY = 0;
        position.x += facingDirection * velocity.x;

        if(isOnGround){
            velocity.x = 0;
        }

        if(shatterTimer.tick()){
            shatterTimer.stop();
            playerIsCarrying = false;
        }

    }

    @Override
    public void onSpecialAnim(int damage) {
        onFloorHit(damage, deathAnimIndex);
    }

    @Override
    public void throwObj(float enemyVectorX, float playerVectorY, float dirX){
        // Throws with 75% of the given x speed and -9 vertically, opposite the positive gravity,
        // so at 0.5 it rises for 18 updates. dirX is truncated to int, so 0.7 gives a facing of 0.
        // The bomb stops counting as an enemy and plays its throw start unless frozen.
        velocity.x = 0.75f * enemyVectorX;
        velocity.y = -9;
        isEnemyThrown = true;
        isEnemy =false;
        facingDirection = (int)dirX;
        shatterTimer.start();
        bombGravity = 0.5f;
        if(!froze)
            onThrowStart();
        animation.spineSkeleton.setTimeScale(1f);
    }

    public final void playHitAnimation(){
        // Does not restart while a hit, fall or death animation is already playing. Types 0 and 4
        // use the big hit; every other type uses the small one.
        if(animation.animationId!=Constants.BOMB_BIG_HIT && animation.animationId!=Constants.BOMB_SMALL_HIT && animation.animationId != fallAnimIndex && animation.animationId != deathAnimIndex) {
            if (bombType == BOMB || bombType == ENEMY_BOMB) {
                animation.play(Constants.BOMB_BIG_HIT, false, 1);
            } else {
                animation.play(Constants.BOMB_SMALL_HIT, false, 1);
            }
        }
    }

    public final void explodeWithSound(){
        SoundManager.playSound(Constants.SOUND_BLAST);
        playBlastVfx();
    }

    /**
     * Makes the bomb pickable, plays its fall animation once and marks it as not alive.
     */
    public final void disarm(){
        canPlayerPickup = true;
        animation.play(fallAnimIndex,false,1);
        isAlive = false;

    }
    /**
     * Jump-over damage, like onSpecialAnim, goes to onFloorHit, which starts the hit animation for
     * every type except cannon bombs.
     */
    @Override
    public void takeDamageFromJumpOver(int damage) {
        onFloorHit(damage, deathAnimIndex);
    }

    @Override
    public void deallocate() {

    }
}
