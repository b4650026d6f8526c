/*
 * A Spine-animated fish enemy with two ways of moving. Mode 0 swims freely along facingDirection
 * with a random vertical drift, and reverses both when it cannot move. Other modes ride a parent
 * EmptyObject, scale the parent's path speed by the player's movement mode, and add a sine wobble
 * driven by a static angle shared by all fish. Hits play a hurt animation that returns to the swim
 * loop, and the attribute constructor can switch that loop to a coloured variant.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EmptyObject;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class EnemyFishy extends Enemy {

    /**
     * Bone named "mouth", exposed through getMouthBone.
     */
    public Bone mouthBone;
    public boolean isDeallocatingEnemyFishy = false;

    /**
     * Static, so every fish reads and advances the same angle; both _initStatic and the
     * constructor set it back to 0.
     */
    public static int wobbleAngle;
    public float wobbleAmplitude;
    /**
     * Vertical drift per update in mode 0 is swimDirection times 0.2 times speedMultiplier; it
     * flips together with facing when the fish is blocked.
     */
    public int swimDirection;
    /**
     * The parent is cast to EmptyObject on the first update outside mode 0, and it is deallocated
     * together with this fish.
     */
    public EmptyObject parentObject;
    public int mode;

    public EnemyFishy(float x, float y, int mode, DictionaryKeyValue<String,String> attributes){
        this(x, y,mode);
        loadAttributes(attributes);

        // Facing points toward the player and is set after attributes load, so it uses the loaded
        // position.
        facingDirection = ViewGameplay.player.position.x > position.x?1:-1;

        // Matching ignores case; a missing or unknown type keeps the FISHY_SWIM loop started by
        // the other constructor.
        if(attributes.containsKey("type")) {
            String type = attributes.get("type");
            if (type.equalsIgnoreCase("bigGreen"))
                animation.play(Constants.FISHY_BIG_GREEN, true, -1);

            else if (type.equalsIgnoreCase("violet"))
                animation.play(Constants.FISHY_VIOLET, true, -1);

            else if (type.equalsIgnoreCase("orange"))
                animation.play(Constants.FISHY_ORANGE, true, -1);

            else if (type.equalsIgnoreCase("purple"))
                animation.play(Constants.FISHY_PURPLE, true, -1);

            else if (type.equalsIgnoreCase("cyan"))
                animation.play(Constants.FISHY_CYAN, true, -1);

            else if (type.equalsIgnoreCase("green"))
                animation.play(Constants.FISHY_GREEN, true, -1);
            else if (type.equalsIgnoreCase("red"))
                animation.play(Constants.FISHY_RED, true, -1);

        }

    }
    public EnemyFishy(float x, float y,int mode) {
        super(1,1, Constants.FISHY_DIE, Constants.FISHY_HURT, Constants.FISHY_HURT);

        ID = 218;
        this.mode = mode;
        movementSpeed = 1f;
        fallSpeed = 2f;
        position = new Point(x,y);
        velocity = new Point(movementSpeed, fallSpeed);
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.fishyAtlas, BitmapCacher.fishyData));
        animation.play(Constants.FISHY_SWIM, true, -1);
        animation.update();
        animation.update();
        collision = new BoxCollider(this,0,0);
        Debug.logLevel("Enemy Fishy Created", (short) 1);
        // Random vertical drift: a draw of 6 gives -2, so mode 0 moves y by -0.4 per update at a
        // speed multiplier of 1.
        swimDirection = 4 - PlatformService.randomInt(8);


        saveSpawnState(animation.animationId);
        findMouthBone();
        wobbleAmplitude = 0.3f;
        wobbleAngle = 0;
        // The frozen sprite uses twice the collision size relative to baseRadius.
        frozenScaleX = collisionWidth * 2f / baseRadius;
        frozenScaleY = collisionHeight * 2f / baseRadius;
        spineAnimation.spineSkeleton.skeleton.getRootBone().setX(5);
    }


    public static void _initStatic(){
        wobbleAngle = 0;
    }

    @Override
    public void updateFacingAnim() {
        // The skeleton is flipped when facing the positive direction and unflipped otherwise.
        animation.spineSkeleton.skeleton.setFlipX(facingDirection>0);
    }

    @Override
    public boolean onSubCollision(GameObject origin) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polyBatch, Point cameraPoint) {

        SpineSkeleton.renderAt(polyBatch, animation.spineSkeleton.skeleton, cameraPoint );

        collision.draw(polyBatch, cameraPoint);
    }

    @Override
    public void paintFrozen(PolygonSpriteBatch polyBatch, Point cameraPoint) {

        // The frozen skeleton sits at 41 percent of the collider width from its left edge and 40
        // percent of its height from its top, with the current rotation applied to the root bone.
        spineAnimation.spineSkeleton.skeleton.setX(collision.boxCollider.left + (collision.getWidth())* 0.41f);
        spineAnimation.spineSkeleton.skeleton.setY( collision.boxCollider.top + (collision.getHeight())* 0.4f);
        spineAnimation.spineSkeleton.skeleton.getRootBone().setRotation(rotation);
        SpineSkeleton.renderAt(polyBatch, spineAnimation.spineSkeleton.skeleton, cameraPoint );
    }

    private void findMouthBone(){
        mouthBone = animation.spineSkeleton.skeleton.findBone("mouth");
    }

    @Override
    public void _deallocateClass() {
        // The guard flag is set before parentObject and super are deallocated, so a re-entrant
        // call returns at once.
        if (isDeallocatingEnemyFishy) return;
        isDeallocatingEnemyFishy = true;

        mouthBone = null;
        if(parentObject !=null)
            parentObject._deallocateClass();
        parentObject = null;

        super._deallocateClass();
        isDeallocatingEnemyFishy = false;
    }

    @Override
    public void animationEvent(int eventId, float totalDuration, String event) {

    }

    @Override
    public void animationStateComplete(int animationId) {

        int animID = animationId;


        if(animID==Constants.FISHY_HURT){
            animation.play(Constants.FISHY_SWIM,true,-1);
        }

    }

    @Override
    public Bone getMouthBone() {
        return mouthBone;
    }


    @Override
    public void deallocate() {

    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean isInsideRect(Rect rect) {
        // The fish counts as inside when either its parent or the fish itself lies inside the
        // rect.
        return (parent != null && parent.isObjectInsideRect(rect)) || isObjectInsideRect(rect);
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        onFloorHit(damage,Constants.FISHY_HURT);
    }

    @Override
    public void onFloorHit(int damage,int animID) {
        // Hits are also ignored once the fish is not alive. animID is not used: any hit that
        // leaves HP above 0 plays FISHY_HURT once.
        if (animation.animationId != Constants.FISHY_HURT && animation.animationId != Constants.FISHY_DIE  && isAlive){
            HP -=damage;
            if(HP > 0)
                animation.play(Constants.FISHY_HURT,false,1);
            else
                playDeathAnim(Constants.FISHY_DIE);
        }
    }

    @Override
    public void onSpecialAnim(int dmg) {
        onFloorHit(dmg,Constants.FISHY_HURT);
    }

    @Override
    public void updateEnemy() {

        if (isAlive == true) {

            if (mode == 0) {
                // Free swimming: x moves by facing times velocity.x and y by the drift, both
                // scaled by speedMultiplier.
                position.x += facingDirection * velocity.x *  speedMultiplier;
                position.y += swimDirection * 0.2f * speedMultiplier;

                updateFacingAnim();

                // When blocked, both the horizontal and vertical directions reverse and the flip
                // is refreshed.
                if (!canMove) {
                    swimDirection = -swimDirection;
                    facingDirection = -facingDirection;
                    updateFacingAnim();
                }
                snapToWall();
                updateFacingAnim();
            } else {
                // The first update with a parent caches it as an EmptyObject, copies its direction
                // and sets useObjectRect on it.
                if (parentObject == null && parent != null) {
                    parentObject = (EmptyObject) parent;
                    facingDirection = parentObject.direction;
                    parentObject.useObjectRect = true;
                }
                if(parentObject!=null){
                    // parent path speed depends on the player's current mode
                    if(Player.movementMode == 2){
                        // Movement mode 2 slows the parent to 0.064 of its speed, mode 3 halts it,
                        // and any other mode restores full speed.
                        parentObject.speedScale = 0.064f;
                    }
                    else if(Player.movementMode == 3){
                        parentObject.speedScale = 0f;
                    }else{
                        parentObject.speedScale =  1f;
                    }
                }else {
                    updateFacingAnim();
                }
                wobble();
            }

            // A parent without a path leaves facing to facingDirection; otherwise, outside mode 0,
            // the parent's x velocity decides the flip.
            if(parent != null && parent.path == null){
                updateFacingAnim();
            }
            else if (mode != 0){
                updateFacingFromParent();
            }
        } else {
            // Dead fish fall under gravity while the death update runs.
            applyGravity();
            updateDeath();
        }
        animation.update();
        collision.updateBounds();

    }

    public void updateFacingFromParent(){
        if(parent != null) {
            animation.spineSkeleton.skeleton.setFlipX(parent.velocity.x > 0);
        }
    }

    public final void wobble(){
        // The offset is wobbleAmplitude times the sine of the shared angle, so at most 0.3 per
        // update at a multiplier of 1.
        position.y += wobbleAmplitude * Utility.sin(wobbleAngle) * speedMultiplier;
        // The angle advances by speedMultiplier truncated to an int and wraps at 360, so a
        // multiplier below 1 adds 0 and the wobble holds its last value. Each wobbling fish
        // advances the shared angle, so with two fish it moves 2 per round of updates.
        wobbleAngle = (wobbleAngle + (int)(1* speedMultiplier)) % 360;
    }


    public static void _deallocateStatic(){

    }

}
