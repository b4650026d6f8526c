/*
 * Runs a wizard's bomb on top of Bombs: it launches at a fixed angle, drifts and bounces, and can
 * be carried and thrown back by the player. It explodes when its clip fires an event, when it
 * lands on a death polygon, or when a thrown-back bomb touches an enemy. explode enlarges the box
 * through negative shrink values and starts fuseTimer, and updateEnemy removes the bomb once that
 * timer ticks. updateGroundSnap handles ground contact: it reads angle pairs from the polygon to
 * tilt the bomb and then passes the polygon to attachToPlatform.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.SpineSkeleton;

public class WizardBomb extends Bombs {
    /** Damage a thrown-back bomb deals to an enemy other than the wizard. */
    public int enemyDamage;


    public WizardBomb(float xPos, float yPos, int facing, float launchVelocity) {
        super(xPos, yPos, -1, facing, 1.0F);
        // Both axes take the launch speed scaled by the cosine and sine of 45; y is negated so the
        // bomb starts rising.
        this.velocity.x = launchVelocity * Utility.cos(45.0f);
        this.velocity.y = -launchVelocity * Utility.sin(45.0f);

        this.damage = 2;
        this.canPlayerPickup = true;
        int animId = Constants.WIZARD_BOMB_ANIM;
        this.animation.play(animId, false, 1);
        // Updating once and refreshing the collider bounds here gives the bomb a posed box before
        // its first frame.
        this.animation.update();
        this.collision.updateBounds();
        saveSpawnState(animId);
        this.shatterTimer = new FrameTimer(1 / 12f);
        this.isAlive = false;
        this.gameObject = this;
        this.enemyDamage = 7;
        this.damage = 2;
        this.updateObjectBounds();
    }


    @Override
    public boolean onSubCollision(GameObject enemy) {
        if (exploded) {
            return false;
        }
        // An exploded bomb ignores every contact. Otherwise it only counts when thrown back. ID
        // 498 must also be vulnerable, and other enemies take enemyDamage (7).
        if(enemy.ID == 498 && ((BossWizard)enemy).isDefeated && isEnemyThrown){
            detonateOnContact();
            // After a defeated wizard is hit, BossWizardManager refreshes the wizards.
            BossWizardManager.refreshWizards();
        } else if (enemy.isEnemy && isEnemyThrown) {
            detonateOnContact();
            ((Enemy) enemy).onSpecialAnim(this.enemyDamage);
        }
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch pbatch, Point offset) {
        SpineSkeleton.renderAt(pbatch, this.animation.spineSkeleton.skeleton, offset);
    }

    public final void decelerate() {
        // Slows by 0.05 per frame and stops at zero, so a speed of 2 takes 40 frames; advance
        // applies facingDirection, so the speed itself stays non-negative.
        velocity.x -= 0.05f;
        if (velocity.x < 0) {
            velocity.x = 0;
        }
    }

    private void advance() {
        position.x += (velocity.x * facingDirection);
    }

    public final void detonateOnContact() {
        explode();
        // Bounds are refreshed right after explode, so the enlarged box is tested against the
        // player in the same frame.
        collision.updateBounds();
        if (collision.collidesWith(ViewGameplay.player.collision)) {
            attachToPlayer();
        }
    }

    @Override
    public void animationEvent(int eventId, float time, String eventData) {
        //Detonate when the bomb animation fires an event.
        if(animation.animationId == Constants.WIZARD_BOMB_ANIM) {
            detonateOnContact();
        }
    }

    @Override
    public void animationStateComplete(int id) {

    }
    @Override
    public void updateGroundSnap() {
        CollisionPoly poly = ViewGameplay.map.findUnflaggedCollider(position.x, position.y+ collisionHeight * 0.6f);
        float intersectArray[];
        if (poly == null) {
            isOnGround = false;
            return;
        }
        // A death polygon detonates the bomb and removes it at once.
        if (poly.isDeath) {
            detonateOnContact();
            remove = true;
            return;
        }
        // Results come in pairs of contact y and surface angle, so the search steps by 2 and the
        // angle sits at ptr + 1.
        intersectArray = poly.intersectVerticalWithAngles(position.x);
        //get contact point closest to the bomb
        int ptr = 0;
        float distance = Math.abs(position.y - intersectArray[ptr]);
        for (int i = 2; i < intersectArray.length; i += 2) {
            float newDistance = Math.abs(position.y - intersectArray[i]);
            if (newDistance < distance) {
                distance = newDistance;
                ptr = i;
            }
        }
        float angle = intersectArray[ptr + 1];
        // An angle of 90 counts as flat; any other angle goes through getAdjustedAngle.
        if (angle == 90) {
            angle = 0;
        } else {
            angle = getAdjustedAngle(angle);
        }
        // Rotation eases 40% toward the surface angle each frame: going from 0 toward 20, the
        // first step gives 8.
        rotation = Utility.lerp(rotation, angle, 0.4f);
        position.y = (float) Math.ceil(intersectArray[ptr] - collisionHeight * 0.6f) + 1;
        isOnGround = true;
        attachToPlatform(poly);
    }


    @Override
    public void onPlayerPickUp() {
        super.onPlayerPickUp();
        // Halving the time scale while the bomb is carried slows its clip, which delays the event
        // that detonates it; release restores normal speed.
        animation.spineSkeleton.setTimeScale(0.5f);
    }

    @Override
    public void onPlayerRelaease() {
        super.onPlayerRelaease();
        animation.spineSkeleton.setTimeScale(1f);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void reset() {
        remove = true;
        isEnemy = false;
    }

    @Override
    public void updateEnemy() {
        // Once fuseTimer, which explode starts, reports a tick, the bomb is removed.
        if(fuseTimer.tick()){
            remove = true;
            return;
        }
            // A thrown-back bomb uses the Bombs movement; otherwise it drifts only while airborne
            // and slows every frame.
            if(isEnemyThrown){
                updateMovement();
            }else {
                if (!isOnGround) {
                    advance();
                }
                decelerate();
            }
        applyGravity();
        updateFacingAnim();
        updateGroundSnap();
        // Landing while not rising becomes a bounce that halves the horizontal speed and reverses
        // half the vertical speed, so vx 3 and vy 4 become 1.5 and -2.
        if(isOnGround && velocity.y >= 0){
            isOnGround = false;
            velocity.x /= 2;
            velocity.y = -velocity.y / 2;
        }
        if (!checkIfInsideRect(LevelMap.paintRect)) {
            remove = true;
        }
        animation.update();
        collision.updateBounds();
    }

    public final void explode() {
        shrinkPercentX = -250;
        shrinkPercentY = -250;
        exploded = true;
        SoundManager.playSound(Constants.SOUND_BLAST);
        VFX.playVFX(VFX.VFX_BLAST, position,1,this,false, 0,2.2f);
       Debug.log("Boom!!!!!");
        // Starts the timer that updateEnemy checks to remove the bomb.
        fuseTimer.start();
    }
}
