/*
 * Runs a walking snail that withdraws into its shell when hit and becomes carryable until a
 * STUCK_OUT animation completes and walking resumes. Only initial mode 0 sets HP, velocity and the
 * walk loop here. Damage from jump-overs and from animation events both go through onSpecialState,
 * which either sends the snail into its shell or kills it through die. In die, HP -1 marks the
 * snail dead and it is knocked upward. Ground contact uses the snail's own slope probe, which also
 * tilts the body to match the slope and plays a landing effect.
 */
package app.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.debug.DebugManager;
import app.util.ObjectMap;
import app.util.SpineActor;

public class SnailEnemy extends BaseEnemy {
    public Position ownedPosition;
    public boolean isHurt;
    public int initialMode;
    public int maxHealth;

    public SnailEnemy(float x, float y, int initialMode) {
        super(2, 1, Constants.ANIM_SNAIL_SHELL, Constants.ANIM_SNAIL_HURT, Constants.ANIM_SNAIL_HURT);
        ID = 219;
        this.initialMode = initialMode;
        movementSpeed = 0.75f;
        this.position = new Position(x, y);
        facing = -1;
        this.animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.snailAtlas, GameAssets.snailSkeleton));
        animation.update4();
        animation.update4();
        collision = new BoxCollider(this, 0,0);
        DebugManager.log("Enemy snail Created", (short) 1);
        collisionScaleX = 0.7f;
        initState(initialMode);
        initOnSpawn(animation.frameCount);
        // In this file maxHealth is used only as the argument to turnAround while walking.
        maxHealth=20000;
        // spawnIndex is the death animation that die plays when the global die-animation switch is
        // on.
        spawnIndex= Constants.ANIM_SNAIL_DIE;
    }

    private void initState(int initialMode) {
        if (initialMode == 0) {
            HP = 2;
            velocity = new Position(movementSpeed, 0);
            animation.play(Constants.ANIM_SNAIL_WALK, true, -1);
        }

    }

    @Override
    public String[] getEyeSlotNames() {
        // Builds a new array on each call, holding the skeleton's two eye slot names.
        String[] result = {"eyeSS", "eyeSS2"};
        return result;
    }

    private boolean isMoving() {
        return animation.frameCount == Constants.ANIM_SNAIL_WALK  ;
    }

    @Override
    public void updateDeadState() {
        // Only dead snails (HP 0 or below) continue past this point. With the global die-animation
        // switch on they also fall harder, with gravity 0.7 and a fall cap of 45, before the
        // despawn check.
        if (HP > 0)
            return;

        if (GameController.playEnemyDieAnim) {
            this.gravityAccel = 0.7f;
            this.maxFallSpeed = 45f;
        }
        despawnIfBelowTop();
    }

    @Override
    public boolean handleCollision(GameObject object) {
         return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch spriteBatch, Position cameraPosition) {
        SpineActor.drawWithOptions(spriteBatch, animation.renderer.skeleton,  cameraPosition);
        collision.draw(spriteBatch, cameraPosition);
    }

    @Override
    public void initialize() {

    }

    public SnailEnemy(float x, float y, int initialMode, Color tint, ObjectMap attributes) {
        this(x,y, initialMode);
        this.tintColor=tint;
        tintSlots();
        loadAttributes(attributes);
    }

    @Override
    public void die(int deathAnim) {
        // HP -1 marks a finished death, so any later call returns at once; HP 0 still gets
        // through.
        if (HP < 0)return;
        // Only the configured dead animation kills fully. It clears the alive and pickup flags,
        // plays the hit sound once per bulletHit window, knocks the body up with no sideways speed
        // and detaches it from its parent. Any other animation only knocks the snail up and off
        // the ground.
        if (deathAnim == this.deadAnimation) {
            HP = -1;
            isAlive = false;
            canPlayerPickup = false;
            froze = false;
            isOnGround = false;
            if (!bulletHit) {
                SoundBank.playSound(Constants.SOUND_ENEMY_HIT);
                bulletHit = true;
                hitTimer.start();
            }
            velocity.y = -10;
            velocity.x = 0;
            breakFromParent();

        } else {
            velocity.y = -10;
            isOnGround = false;
        }
        // With the global switch on, the spawnIndex animation replaces the requested one.
        if (GameController.playEnemyDieAnim)
            animation.play(spawnIndex, true, 1);
        else
            animation.play(deathAnim, true, 1);
    }

    @Override
    public void playDeathAnimation(int animId) {
            // Puts the snail into its shell: it becomes carryable, loses vertical speed, gets
            // isHurt set and normal scale, is kept alive, and carryTimer starts.
            shrinkPercentX=-200;
            animation.play(animId,true,1);
            addToKeepAliveList();
            canPlayerPickup=true;
            animation.renderer.setScale(1);
            velocity.y=0;
            isHurt=true;
            addToKeepAliveList();
            animation.play(animId,false,1);
            carryTimer.start();
            shrinkPercentX=-200;

    }

    @Override
    public void _deallocateClass() {
        // Re-entry guard: a nested call made during deallocation returns at once; ownedPosition is
        // released before the base deallocation runs.
        if(isDeallocating22){ return;}
        isDeallocating22 = true;
        if(ownedPosition!=null) ownedPosition.release();
        ownedPosition=null;
        super._deallocateClass();
        isDeallocating22 = false;
    }

    public boolean isDeallocating22 = false;

    @Override
    public void animationEvent(int trackIndex, float loopCount, String event) {

    }

    @Override
    public void animationStateComplete(int index) {
        // This is checked before the index. While STUCK_OUT is current, any completion revives the
        // snail and reinitialises its mode, e.g. mode 0 goes back to HP 2 and walking.
        if(this.isStuck()){
            DebugManager.logInfo("STUCKKKK OUT");
            isAlive=true;
            initState(initialMode);
            return;
        }
        if (index == Constants.ANIM_SNAIL_HURT) {
            // A finished HURT on a living snail withdraws it into the shell.
            if (isAlive) {
                playDeathAnimation(Constants.ANIM_SNAIL_SHELL);
            }
        }
    }


    @Override
    public void resetHitCount() {
        super.resetHitCount();
        animation.renderer.setScale(1f);
        shrinkPercentX=0;
        isHurt=false;
        // The completion of this animation revives the snail; see the isStuck check in
        // animationStateComplete.
        animation.play(Constants.ANIM_SNAIL_STUCK_OUT, false, 1);
    }

    @Override
    public void setImmune(boolean isImmune) {
        super.setImmune(isImmune);
    }

    @Override
    public void onThrown(){
        animation.play(Constants.ANIM_SNAIL_THROWN,false,-1);
        isOnGround =false;
    }

    public boolean isStuck() {
        return animation.frameCount == Constants.ANIM_SNAIL_STUCK_OUT;
    }

    @Override
    public boolean  releaseFromCarry() {

        // A snail in its shell refuses release, so a jump-over damages it instead of freeing it.
        if (animation.frameCount == Constants.ANIM_SNAIL_SHELL) {
           return false;
        }
        return super.releaseFromCarry();
    }

    @Override
    public void takeDamageFromJumpOver(int jumpPower) {

       boolean result= releaseFromCarry();
       if(result)
           return;

        onSpecialState(jumpPower, Constants.ANIM_SNAIL_HURT);
    }

    @Override
    public void checkGroundAhead() {
       // Dead snails skip the look-ahead ground check.
       if(HP>0)
           super.checkGroundAhead();
    }

    @Override
    public void checkGroundBelowSlope() {
        TerrainPolygon currentPolygon = null;
        // Probes at 0.55 of the collider height from the centre, just past its lower half; e.g. a
        // height of 40 probes 22 away. If no collider is found, or the collider ignores enemies,
        // the snail stays airborne.
        currentPolygon = ViewGameplay.gameMap.findUnflaggedCollider(position.x, position.y+(collisionHeight*0.55f));
        if (currentPolygon == null || currentPolygon.ignoresEnemy) {
            isOnGround = false;
            return;
        }
        // A death collider kills the snail with the dead animation and cancels its vertical speed.
        if (currentPolygon.isDeathCollider) {
            die(deadAnimation);
            velocity.y = 0;
            return;
        }

        // Intersections come in pairs, a y value at each even index followed by its slope angle.
        // The search therefore steps by 2 and picks the y closest to the snail.
        final float[] intersections = currentPolygon.getYIntersectionsWithSlopes(position.x);
        int closestIndex = 0;
        float minDistance = Math.abs(position.y - intersections[closestIndex]);
        for (int iter = 2; iter < intersections.length; iter += 2) {
            float distance = Math.abs(position.y - intersections[iter]);
            if (distance < minDistance) {
                closestIndex = iter;
                minDistance = distance;
            }
        }

        // An angle of 90 levels the body; otherwise rotation is interpolated toward the slope's
        // target rotation with factor 0.4 on each update.
        float newRotation = (intersections[closestIndex + 1] != 90) ? getTargetRotation(intersections[closestIndex + 1]) : 0;
        this.rotation = GeometryUtils.lerp(rotation, newRotation, 0.4f);
        // Snaps the centre half a height from the surface, rounded up: a surface at 300.3 with
        // height 40 gives ceil(280.3) = 281.
        position.y = (float) Math.ceil(intersections[closestIndex] - (collisionHeight / 2.0f));
        // The small bang plays only on the update when the snail lands, and not while it is
        // carried.
        if(!isOnGround && !playerIsCarrying) {
            VFX.playVFX(VFX.VFX_SMALL_BANG, position.x, position.y + animation.getHeight() / 2, 1, this, false, 0.0f, 0.4f);
        }

        isOnGround = true;
        gravityAccel = 0.5f;
    }

    @Override
    public void onSpecialState(int damage, int deathAnim) {

        // Hits under 20 are ignored while HURT plays.
        if (animation.frameCount == Constants.ANIM_SNAIL_HURT && damage < 20) {
            DebugManager.logInfo("take damage return");
            return;
        }
        // HP is clamped at 0. The deathAnim argument is not used, so both outcomes use the shell.
        // Example: HP 2 with damage 1 leaves 1 and withdraws into the shell; damage 5 clamps HP to
        // 0 and the snail dies.
        HP -= damage;
        if (HP < 0)
            HP = 0;

        if (HP < 1) {
            isAlive = false;
            die(Constants.ANIM_SNAIL_SHELL);
            return;
        }
        playDeathAnimation(Constants.ANIM_SNAIL_SHELL);

    }

    @Override
    public void onAnimationEvent(int jumpPower) {
        onSpecialState(jumpPower,Constants.ANIM_SNAIL_HURT);
    }

    @Override
    public void updateSubclass() {
        // Walking snails turn while the walk loop plays and check for edges; carried, shelled or
        // dead snails skip steering.
        if (isAlive && !canPlayerPickup) {
            if (isMoving())  turnAround(maxHealth);
            checkEdgeAhead();
            updateFacingAnimation();
        } else {
            // updateEnemy runs only while HP is positive; updateDeadState returns early in that
            // case anyway.
            if(HP>0)
            updateEnemy();
            updateDeadState();
        }
        applyGravity();
        // Once HP reaches 0 the body is no longer snapped to the ground, so it falls under
        // gravity.
        if(HP>0)
        checkGroundBelowSlope();
        animation.update4();
        collision.updateBounds();


    }
}
