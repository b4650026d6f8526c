/*
 * Drives a ground enemy whose walking, gliding or spiked variant is chosen by jumpType, which can
 * be set off into a blast, picked up and thrown, and removes itself soon after it lands. Each
 * update runs updateSubclass, which moves it, applies gravity and snaps it to terrain through
 * checkGroundBelow. Contact and damage go through onSpecialState to playJumpAnimation, and the
 * animation callbacks then land it, play the blast and call die. markLanded starts the short timer
 * whose expiry in updateSubclass sets remove, and touching landed enemies of the same ID pass the
 * landing on by collision.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import app.scenery.RotatingPathPlatform;
import app.util.AttributeMap;
import app.util.Drawing;
import com.taltavik.gamemanager.Animation2;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.newgameproject.CooldownTimer;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;

public class JumpingEnemy extends BaseEnemy {

    public int walkAnimId;
    public int idleAnimId;

    /**
     * Selects animations and behaviour: 0 and 4 use the B set, 1 and 3 the A set, 3 and 4 glide
     * slowly and land at first ground contact, and 2 only patrols and is never set off by
     * onSpecialState.
     */
    public int jumpType;  // 2 = spiky

    public float hitRadius = 175;
    /**
     * Passed to another enemy's onAnimationEvent each time this one hits it while thrown.
     */
    public int throwDamage = 8;

    /**
     * Removal timer: markLanded starts it, and once it expires updateSubclass sets remove and
     * skips the rest of the update.
     */
    public CooldownTimer timer;
    public boolean isLanded;
    /**
     * Bounces left for a thrown enemy; checkGroundBelow bounces while it is zero or more, so the
     * default 0 gives exactly one bounce before the enemy settles.
     */
    public int bounceCount2 ;

    /**
     * Added to velocity.y on each airborne update; throwObj sets it back to 0.5.
     */
    public float gravity = 0.5f;

    /**
     * Builds the base enemy first, then stores and applies the level attributes so they override
     * the constructor defaults.
     */
    public JumpingEnemy(float x, float y, int jumpType, AttributeMap data) {
        this(x, y, jumpType);
        attributes = data;
        loadAttributes(data);

    }

    public JumpingEnemy(float x, float y, int jumpType) {
        super(1, 1, Constants.JUMPER_A_DEATH, Constants.JUMPER_A_DEATH,Constants.JUMPER_A_DEATH);
        this.ID = 235;
        this.jumpType = jumpType;

        position = new Position(x, y);
        animation = new SkeletonAnimator(this, new Drawing.SpineActor(this, GameAssets.bombsAtlas, GameAssets.bombsSkeleton));

        animation.renderer.setMix(Constants.JUMPER_A_WALK,Constants.JUMPER_A_DEATH,0.005f);
        animation.renderer.setMix(Constants.JUMPER_B_WALK,Constants.JUMPER_B_DEATH,0.005f);
        // A very short timer, so removal follows soon after markLanded starts it.
        timer = new CooldownTimer(0.01f);
        if (jumpType == 1) {
            idleAnimId = Constants.JUMPER_A_FALL;

            walkAnimId = Constants.JUMPER_A_WALK;
            animation.play(walkAnimId, true,-1);
        } else if (jumpType == 3) {
            idleAnimId = Constants.JUMPER_A_GLIDE;

            walkAnimId = Constants.JUMPER_A_WALK;
            animation.play(walkAnimId, true,-1);
        }
        if (jumpType == 4) {
            idleAnimId = Constants.JUMPER_B_GLIDE;

            walkAnimId = Constants.JUMPER_B_WALK;
            animation.play(walkAnimId, true,-1);
        }
        else if (jumpType == 0) {
            idleAnimId = Constants.JUMPER_B_FALL;
            walkAnimId = Constants.JUMPER_B_WALK;
            animation.play(walkAnimId, true,-1);
        } else if (jumpType == 2) {
            idleAnimId = Constants.SPIKY_JUMPER_MOVE;
            walkAnimId = Constants.SPIKY_JUMPER_MOVE;
            isSpiky = true;
            animation.play(idleAnimId, true,-1);
        }
        animation.update4();
        animation.update4();
        animation.update4();
        shrinkPercentX = -200;
        shrinkPercentY = 0;
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        collision.updateBounds();
        // Replaces the 175 default with 2.5 times the collider height, e.g. a height of 40 gives
        // 100.
        hitRadius = collision.getHeight() * 5f / 2f;

        // deadAnimation is the state in which updateSubclass stops moving the enemy; types 0, 1, 3
        // and 4 use their trigger animation here, so movement halts as soon as the trigger starts.
        if (jumpType == 0 || jumpType == 4) {
            deadAnimation = Constants.JUMPER_B_TRIGGER;
            fallbackAnimation = Constants.JUMPER_B_DEATH;
            throwAnimation = Constants.JUMPER_B_DEATH;
        } else if (jumpType == 1 || jumpType == 3) {
            deadAnimation = Constants.JUMPER_A_TRIGGER;
            fallbackAnimation = Constants.JUMPER_A_DEATH;
            throwAnimation = Constants.JUMPER_A_DEATH;
        } else if (jumpType == 2) {
            deadAnimation = Constants.JUMPER_B_DEATH;
            fallbackAnimation = Constants.JUMPER_B_DEATH;
            throwAnimation = Constants.JUMPER_B_DEATH;
        }
        velocity = new Position(1, 0);
        facing = -1;
        initOnSpawn(animation.frameCount);
        // The spiky type gets its own shrink and takes collisionHeight from those bounds, which
        // checkGroundBelow uses both to probe and to snap.
        if (jumpType == 2) {
            shrinkPercentX = 50;
            shrinkPercentY = 50;
            collision.updateBounds();
            collisionHeight = collision.getHeight();
        }
        isEnemy = true;

        canCollide = false;
        collisionReduction = 0.5f;
    }

    /**
     * Applies scale and facing after the main constructor, so facing replaces its default of -1.
     */
    public JumpingEnemy(float x, float y, int jumpType, int facing, float scale) {
        this(x, y, jumpType);
        this.scale = scale;
        this.facing = facing;
    }


    @Override

    public void updateSubclass() {
        // Only the spiky type is removed for leaving the update rectangle.
        if (jumpType == 2) {
            if (position.y > LevelMap.updateRect.getMaxY() || position.y < LevelMap.updateRect.getMinY() ||
                    position.x < LevelMap.updateRect.getMinX() || position.x > LevelMap.updateRect.getMaxX()) {
                remove = true;
            }
        }
        if (timer.tickAndCheckExpired()) {
            remove = true;
            return;
        }


        // Skipped while deadAnimation plays; after a trigger completes, deadAnimation becomes
        // throwAnimation, so the block stays skipped while the death plays.
        if (animation.frameCount != deadAnimation) {
            if (!isOnGround) {
                animation.play(idleAnimId, false, -1);
                position.x += facing * velocity.x;
                // Airborne drift slows by 0.09 per update, clamped at 0; starting from the
                // grounded 0.75 it reaches 0 on the ninth update.
                if(( velocity.x -= 0.09f)<0) velocity.x =0;
            } else {
                velocity.x = 0.75f;
                // Gliders land at their first ground contact instead of walking, which also starts
                // the removal timer.
                if (jumpType == 3||jumpType == 4) {

                    markLanded();
                } else animation.play(walkAnimId, false, -1);
            }
            // The spiky type moves itself here; the other walkers call turnAround(9999) instead.
            if (animation.frameCount == walkAnimId) {
                checkEdgeAhead();
                if (jumpType == 2) {
                    this.position.x += facing * velocity.x;
                } else turnAround(9999);
            }
        }
        if (isEnemyThrown) updateEnemy();
        applyGravity();
        checkGroundBelow();
        if (jumpType == 2) {
            animation.renderer.skeleton.v(facing == -1);
        }
        else updateFacingAnimation();
        animation.update4();
        collision.updateBounds();
    }


    /**
     * Thrown flight, run from updateSubclass while isEnemyThrown is set: moves horizontally, drops
     * horizontal speed once grounded, and clears playerIsCarrying when landTimer expires.
     */
    @Override
    public void updateEnemy() {
        shrinkPercentX = 0;
        shrinkPercentY = 0;
        position.x += facing * velocity.x;
        if (isOnGround) velocity.x = 0;
        if (landTimer.tickAndCheckExpired()) {
            landTimer.stop();
            playerIsCarrying = false;
        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean handleCollision(GameObject gameObject) {
        // Contact with an ID 100 object sets off only unlanded enemies with a jumpType of 1 or
        // less.
        if (gameObject.ID == 100 && !isLanded) {
            if (jumpType <= 1) playJumpAnimation();
        }

        // 235 is this class's own ID: touching another JumpingEnemy that has landed lands this one
        // and plays a blast, so landings spread through touching groups. The method returns false
        // on every path.
        if (gameObject.ID == 235) {
            if(((JumpingEnemy)gameObject).isLanded) {
                markLanded();
                spawnBlastVfx();
            }
            return false;
        }
        // While thrown, the first enemy hit lands it with a sound and a blast, and every enemy hit
        // gets throwDamage.
        if(gameObject.isEnemy) {
            if (isEnemyThrown) {
                if(!isLanded) {
                    markLanded();
                    onThrowLanded();
                }
                ((BaseEnemy) gameObject).onAnimationEvent(throwDamage);
            }
        }
        return false;
    }


    /**
     * Starts the removal timer and forces isLanded and isOnGround; checkGroundBelow then keeps
     * isOnGround true, so applyGravity no longer moves it.
     */
    private void markLanded() {
        timer.start();
        shrinkPercentX = -500;
        shrinkPercentY = -500;
        isLanded = true;
        isOnGround = true;
    }

    @Override
    public void paintBody(PolygonSpriteBatch spriteBatch, Position offset) {
        Drawing.SpineActor.drawWithOptions(spriteBatch, animation.renderer.skeleton, offset);

        if (tintColor != null) {
            animation.renderer.skeleton.t(tintColor);
        }

        collision.draw(spriteBatch, offset);
    }

    public boolean isDeallocating11 = false;

    /**
     * isDeallocating11 guards against re-entry while the timer and the base class are released,
     * and is cleared afterwards so a later call runs again.
     */
    @Override
    public void _deallocateClass() {
        if (isDeallocating11) return;
        isDeallocating11 = true;

        {
            if (timer != null) {
                timer.dispose();
            }
            timer = null;
        }

        super._deallocateClass();

        isDeallocating11 = false;
    }

    @Override
    public void applyGravity() {

        if (!isOnGround) {
            // types 3 and 4 fall slowly while playing their airborne animation
            if (jumpType == 4||jumpType == 3){
                if(animation.frameCount == idleAnimId) {
                    // Gliding adds 0.01 per update up to 1.2, so from 0 it takes 120 updates;
                    // every other case adds the full gravity, and all are capped at 8 below.
                    velocity.y += gravity*0.02f;
                    if (velocity.y > 1.2f) velocity.y = 1.2f;
                }else velocity.y += gravity;
            }else velocity.y += gravity;
           if (velocity.y > 8f) velocity.y = 8f;
            position.y += velocity.y;
        }
    }

    @Override
    public void onPlayerPickUp() {
        super.onPlayerPickUp();
        // Shown at half size while carried; release restores full size unless frozen, and throwObj
        // restores it in every case.
        animation.renderer.setScale(0.5f);
    }

    @Override
    public void onPlayerRelaease() {
        if(!froze) animation.renderer.setScale(1);
    }
    @Override
    public void takeDamageFromJumpOver(int damage) {
        // Routed to onSpecialState; the damage value is not used there.
        onSpecialState(damage,deadAnimation);
    }

    @Override
    public void throwObj(float velX, float velY, float facing) {

        // Keeps 75% of the given horizontal speed and launches upward at -9, since positive y is
        // downward for applyGravity. The float facing is cast to int, so only whole values keep
        // their direction.
        velocity.x = velX*0.75f;
        velocity.y = -9;
        isEnemyThrown = true;
        isEnemy = false;
        this.facing = (int) facing;
        landTimer.start();

        gravity =0.5f;

        if(!froze) onThrown();
        animation.renderer.setScale(1);
    }

    @Override
    public void onSpecialState(int damage, int deadAnimation) {

        // Type 2 does nothing here.
        if (jumpType == 0||jumpType == 1||jumpType == 4||jumpType == 3) {
            shrinkPercentX = -500;
            shrinkPercentY = 0;
            playJumpAnimation();
        }
    }

    /**
     * Returns without restarting if a trigger, throwAnimation or the current deadAnimation is
     * already playing; types 0 and 4 use the B trigger, all others the A trigger.
     */
    public final void playJumpAnimation() {
        Animation2 animation = this.animation;

        if (animation.frameCount == Constants.JUMPER_B_TRIGGER || animation.frameCount == Constants.JUMPER_A_TRIGGER||
                animation.frameCount == throwAnimation|| animation.frameCount == deadAnimation ) return;
        if (jumpType == 0 || jumpType == 4) animation.play(Constants.JUMPER_B_TRIGGER, false, 1);
        else   animation.play(Constants.JUMPER_A_TRIGGER, false, 1);
    }

    @Override
    public void onAnimationEvent(int damage) {
        onSpecialState(damage,deadAnimation);
    }

    @Override
    public void faceTowardPlayer() {
        if (ViewGameplay.player.position.x > position.x) {
            facing = 1;
        } else {
            facing = -1;
        }
    }


    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
        // An event on track 1 lands the enemy, refreshes its bounds, plays the blast and notifies
        // the player if the new bounds overlap the player's collider.
        if (trackIndex == 1) {
            shrinkPercentX = -500;
            shrinkPercentY = -500;
            isLanded = true;
            collision.updateBounds();
            onThrowLanded();
            if (collision.collidesWith(ViewGameplay.player.collision)) {
                notifyPlayerCollision();
            }
        }
    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // A finished death animation starts removal through markLanded; a finished trigger calls
        // die and makes throwAnimation the deadAnimation, which keeps playJumpAnimation and the
        // movement block from running again.
        if (trackIndex == Constants.JUMPER_A_DEATH||trackIndex == Constants.JUMPER_B_DEATH) {
            markLanded();
        }
        if (trackIndex == Constants.JUMPER_B_TRIGGER||trackIndex == Constants.JUMPER_A_TRIGGER) {
            die();
            deadAnimation = throwAnimation;
        }
    }
    @Override
    public void attachToPlatform(TerrainPolygon collider) {
        // Only enemies without a path and standing on a polygon collider join the platform named
        // by that collider's belongsTo property, and only if the registry entry has ID 3326.
        if (path != null || !collider.isPolyCollider) return;

        String platformName = (String) collider.properties.getValue("belongsTo");
        Entity platform = (Entity) LevelMap.registry.getValue(platformName);

        if (platform != null && platform.ID == 3326) {
            platform.addChild(this);
        }
    }
    public final void onThrowLanded() {
        SoundBank.playSound(Constants.BLAST_SOUND);
        spawnBlastVfx();
    }
    @Override
    public void checkGroundBelow() {
        // Probes 0.6 of collisionHeight below position.y; both the snap and the ground test use
        // this offset.
        TerrainPolygon collider = ViewGameplay.gameMap.findUnflaggedCollider(position.x, position.y + collisionHeight * 0.6f);
        // A landed enemy stays grounded whatever the probe finds.
        if (isLanded) {
            isOnGround = true;
            return;
        }
        if (collider == null) isOnGround = false;
        else {
            // A death collider kills the enemy and sets remove at once.
            if (collider.isDeathCollider) {
                die();
                remove = true;
                return;
            }
            float[] intersectionPoints = collider.getYIntersectionsWithSlopes(position.x);
            // pairs of (y, slope angle); pick the one nearest to the current y
            float minDistance = Math.abs(position.y - intersectionPoints[0]);
            int minTargetIndex = 0;
            for (int i = 2; i < intersectionPoints.length; i += 2) {
                float distance = Math.abs(position.y - intersectionPoints[i]);
                if (distance < minDistance) {
                    minTargetIndex = i;
                    minDistance = distance;
                }
            }
            // Example: at y 100 with pairs (90, 0) and (130, 20), index 0 wins at distance 10 and
            // its slope 0 is read here.
            float slopeAngle = intersectionPoints[minTargetIndex + 1];
            // A slope angle of 90 levels the rotation; otherwise rotation eases 40% of the way
            // toward the slope rotation each update.
            float targetRotation = (slopeAngle == 90) ? 0 : getTargetRotation(slopeAngle);
            final float lerpF = 0.4f;
            rotation = GeometryUtils.lerp(rotation, targetRotation, lerpF);
            // Snaps so the probe point sits on the surface: surface 200 with collisionHeight 50
            // gives ceil(170) + 1 = 171.
            position.y = (float) Math.ceil(intersectionPoints[minTargetIndex] - collisionHeight * 0.6f) + 1;
            if (!isOnGround) {
                if(jumpType != 2) faceTowardPlayer();
            }
            // A thrown enemy with bounces left reverses and halves its vertical speed, e.g. 8
            // becomes -4, and loses its horizontal speed; otherwise it settles and may attach to a
            // platform.
            if (bounceCount2 >= 0 && isEnemyThrown) {
                bounceCount2--;
                velocity.y /= -2;
                velocity.x = 0;
            } else {
                velocity.y = 0;
                isOnGround = true;
                attachToPlatform(collider);
            }

        }
    }

    /**
     * Makes it pickable, plays throwAnimation and marks it dead; once throwAnimation is
     * deadAnimation, updateSubclass no longer moves it.
     */
    public final void die() {
        canPlayerPickup = true;
        animation.play(throwAnimation, false, 1);
        isAlive = false;
    }

    public final void spawnBlastVfx() {
        VFX.playVFX(VFX.VFX_BLAST, position, 1, this, false,0,2.2f);
    }
}
