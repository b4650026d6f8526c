/*
 * Models a fruit or bomb that falls, can be carried and thrown by the player, bounces, and blows
 * up. The constructor picks a skeleton and an animation pair by type, and also a role. Types 1 to
 * 3 become falling pickups (pickupType 16). Higher types become hazards (pickupType 15) that
 * cannot be picked up and hurt the player once on touch. Each update sets facing, pushes the
 * object out of level colliders, moves pickups sideways with a wall check, applies gravity, then
 * lands it through updateGroundState, which bounces or explodes a dropped or thrown object.
 * Exploding starts a blast VFX whose event 77 or completion flags the object for removal.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.AnimatedTutorialPanel;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BrickWall;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class FruitAndFallingBombs extends GameObject {

    /**
     * Per-type animation ids set by configureForType; explodeAnimation finishing is what triggers
     * explode in animationStateComplete.
     */
    public int idleAnimation;                //ANIMATION MEMBERS
    public int explodeAnimation;

    /**
     * Damage dealt to an enemy that a thrown pickup hits; the player is hurt through hurtBy
     * instead.
     */
    public int blastDamage = 8;                //MISC.
    public boolean isExploded;
    /**
     * Set by throwObj to the throw power truncated to int, e.g. 1.5 gives 1; bounce uses half of
     * it as its horizontal target speed.
     */
    public int throwPower = 1;

    public boolean hitPlayer;                //BOOL MEMBERS
    public boolean hitWall;
    public boolean isBouncing;
    public boolean hasLanded;
    public boolean isThrown;
    public boolean isFalling;
    public boolean isHeavy;

    /**
     * 16 marks a carryable pickup that falls, moves sideways and bounces; 15 marks a hazard that
     * only checks for the player until it has hit it once.
     */
    public int pickupType;                //OBJECT ROLE
    /**
     * Spawn point that reset copies back into position.
     */
    public Point startPosition;


    /**
     * +1 or -1; picks the side that moveHorizontally probes and that handleBlockCollision tests.
     */
    public float facingDirection = 1;
    public float targetVelocityX;
    /**
     * Bounces left: bounce only bounces while this is 0 or more and decrements it, so from 0 one
     * bounce happens and the next call plays the explode animation. handleBlockCollision only
     * parents the object to a block once this is negative.
     */
    public int bounceCount;

    /**
     * Re-entry guard: a nested _deallocateClass call during super's teardown returns at once.
     */
    public boolean isDeallocating = false;

    /**
     * Multipliers for the negative shrink values set by explode; 0.65 by default, or read from
     * level properties, where a missing key gives 1.
     */
    public float blastRangeX, blastRangeY;

    public FruitAndFallingBombs(float x, float y, int type) {
        this.ID = 495;

        // Types 1 to 7 share the fruit and bomb skeleton; higher types use the heavy bomb skeleton
        // and are heavy, so a dropped one explodes on landing instead of bouncing.
        if (type <= 7)
            animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.fruitsAndBombsAtlas, BitmapCacher.fruitsAndBombsSkeletonData));
        else {
            isHeavy = true;
            animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.heavyBombAtlas, BitmapCacher.heavyBombSkeletonData));
            this.shrinkPercentY = 20;
        }
        this.position = new Point(x, y);
        startPosition = new Point(position.x, position.y);
        this.damage = 1;
        this.velocity = new Point(0, 0);

        configureForType(type);
        playIdleAnimation();
        // playIdleAnimation has just set canPlayerPickup true, so hazards switch it back off;
        // pickups get the -300 horizontal shrink that pickup, throw and landing toggle with 0.
        if (type > 3) {
            pickupType = 15;
            canPlayerPickup = false;
        } else {
            this.shrinkPercentX = -300;
            pickupType = 16;
            isFalling = true;
        }

        this.gameObject = this;
        blastRangeX = blastRangeY = 0.65f;
        collision = new BoxCollider(this, this.shrinkPercentX, this.shrinkPercentY);
        animation.update();
        collision.updateBounds();

    }


    /**
     * targetVelocityX is zeroed too, otherwise update would drive velocity.x back toward it on the
     * next frame.
     */
    public final void stopMotion() {
        targetVelocityX = 0;
        velocity.y = 0;
        velocity.x = 0;
    }

    @Override
    public void animationEvent(int animID, float time, String evtName) {


    }

    @Override
    public void initialize() {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocating)
            return;
        isDeallocating = true;
        // startPosition is released with unlock and nulled before super's teardown; the null check
        // lets a later teardown skip it.
        if (startPosition != null)
        {
            startPosition.unlock();
        }
        startPosition = null;
        super._deallocateClass();
        isDeallocating = false;

    }

    @Override
    public void animationStateComplete(int animID) {

        // The explode animation started by bounce ends here and sets off the blast; isExploded
        // prevents a second blast.
        if (animation.animationId == explodeAnimation && !isExploded) {
            explode();
        }

    }

    public void playExplodeAnimation() {
        animation.play(explodeAnimation, false, 1);
    }

    /**
     * Adds 0.5 per frame to vertical speed (positive y is downward here), caps it at 8, and moves
     * by it; a throw's -4 reaches 0 after 8 frames and the cap after 24. Nothing happens while on
     * ground, or while carried with carried objects frozen.
     */
    public void applyGravity() {
        if (playerIsCarrying) {
            if (Player.carriedObjectFrozen)
                return;
        }

        if (isOnGround)
            return;

        //apply gravity
        velocity.y += 0.5f;
        if (velocity.y > 8)
            velocity.y = 8;
        position.y += velocity.y;
    }

    /**
     * Returns true when update may add velocity.x to position, false after snapping against a
     * wall. The probe sits half the animation width plus the current speed ahead, so a wall
     * reached this frame is caught.
     */
    public boolean moveHorizontally() {
        //check future position bounds for a wall
        float wallCheckX = 0;
        if (collision != null) {
            wallCheckX = position.x + facingDirection * (animation.getWidth() / 2 + Math.abs(velocity.x));
        }

        CollisionPoly activePoly = ViewGameplay.polygonMap.findUnflaggedCollider(wallCheckX, position.y);

        if (activePoly != null) {
            // A carried object passes through polygons that ignore top and sides, and through any
            // wall while the tutorial runs; boss or fish polygons never block.
            if (playerIsCarrying && activePoly.ignoresTopAndSide || playerIsCarrying && AnimatedTutorialPanel.tutorialRunning)
                return true;

            if (activePoly.isBossOrFish)
                return true;
            // An exploded object is stopped but still reports true, so update adds the now-zero
            // speed.
            if (isExploded) {
                targetVelocityX = 0;
                velocity.x = 0;
                return true;
            }

            // While carried, the wall is measured from the player's x, and one player animation
            // skips the wall check entirely.
            if (playerIsCarrying) {
                wallCheckX = ViewGameplay.player.position.x;

                if (ViewGameplay.player.animation.animationId == Constants.PLAYER_NO_WALL_CHECK_ANIM)
                    return true;
            }

            // The crossing of the polygon at this height nearest the probe is taken as the wall;
            // the object is placed its half collider width plus 1 away, e.g. wall 200, facing
            // right, width 30 gives 184.
            float[] verts = activePoly.intersectHorizontal(this.position.y);
            wallCheckX = Utility.findClosest(verts, wallCheckX);

            //snap to polygon
            this.position.x = wallCheckX - facingDirection * (this.collision.getWidth() * 0.5f + 1);

            // When carried, the player is stopped and placed so the carry attachment offset keeps
            // the object where it was snapped.
            if (this.playerIsCarrying) {
                ViewGameplay.player.velocity.x = 0;
                Player.moveSpeedX = 0;
                ViewGameplay.player.position.x = this.position.x - ViewGameplay.player.carryAttachment.getWorldX();
            }

            targetVelocityX = 0;
            velocity.x = 0;
            return false;

        }
        return true;
    }


    //==================
    public final void snapToGround() {
        // Handles a centre that lies inside a collider. velocity.y is zeroed first, so the
        // vertical cast starts exactly at the top edge. The crossing nearest y+2 is used, and the
        // object is moved 2 past it, rounded up, and marked airborne.
        CollisionPoly activePoly = ViewGameplay.polygonMap.findUnflaggedCollider(this.position.x, this.position.y);

        if (activePoly != null) {
            if (playerIsCarrying && activePoly.ignoresTopAndSide)
                return;

            float[] verts = null;
            velocity.y = 0;

            verts = activePoly.intersectVerticalLine(this.position.x, this.position.y - animation.getHeight() / 2 - velocity.y);

            int index = 0;
            index = Utility.findClosestIndex(verts, this.position.y + 2);

            this.position.y = (float) Math.ceil(verts[index] + 2);
            isOnGround = false;

            if (this.playerIsCarrying)
                if (velocity.y < 0)
                    ViewGameplay.player.velocity.y = 1;
        }


    }

    /**
     * Resolves contact with a block (ID 496). Probes run in order: leading side, then the box
     * bottom field (as myTop), then the box top field (as myBottom); only the first match is
     * handled.
     */
    public final void handleBlockCollision(GameObject other) {
        BoxCollider myAABB = collision.boxCollider;
        float myRight = myAABB.right;
        float myLeft = myAABB.left;
        float myBottom = myAABB.top;
        float myTop = myAABB.bottom;
        float checkX = myRight;

        //for left side
        if (facingDirection != 1) {
            checkX = myLeft;
        }

        boolean sidesCollide = other.collision.boxCollider.containsPoint(checkX, position.y);
        boolean topCollided = other.collision.boxCollider.containsPoint(position.x, myTop);
        boolean bottomCollided = other.collision.boxCollider.containsPoint(position.x, myBottom);

        if (sidesCollide) {
            stopMotion();
            // Pushes out on the side the object is on, e.g. block at 100 with width 40, own width
            // 20, object at 110: 100 + 24 + 10 = 134.
            int sign = (this.position.x > other.position.x ? 1 : -1);
            this.position.x = other.position.x + sign * (other.collision.getWidth() * 0.6f) + sign * (collision.getWidth() / 2);
            hitWall = true;
        } else if (topCollided) {
            stopMotion();
            hitWall = true;
            // Rests the object on the block's top. It only sticks and becomes the block's child
            // once its bounces are used up, and a thrown object then goes through bounce.
            this.position.y = other.collision.boxCollider.top - this.collision.getHeight() / 2 + 2;

            if (!(bounceCount >= 0)) {
                hasLanded = true;
                isOnGround = true;
                other.addChild(this);
            }
            if (isThrown)
                bounce();
        } else if (bottomCollided) {
            // Places the object just under the block (centre distance of both half heights plus 1)
            // and stops vertical motion.
            this.position.y = other.position.y + other.collision.getHeight() / 2 + collision.getHeight() / 2 + 1;
            velocity.y = 0;
        }

        this.collision.updateBounds();

    }

    @Override
    public boolean onCollision(GameObject other) {
        // The branches are exclusive. A hazard that has not hit the player only checks for the
        // player. Otherwise a block is broken and removed if this has exploded, or resolved
        // against if this is not the carried object. Otherwise a live pickup explodes on a spiky
        // object when not carried (ID 499 excepted), or, when thrown into an enemy other than
        // another 495, deals blastDamage and explodes. Always returns false.
        if (pickupType == 15 && !hitPlayer) {
            if (other.ID == 100) {
                hitPlayer = true;
                ViewGameplay.player.hurtBy(this);
            }
        } else if (other.ID == 496) {
            if (isExploded) {
                ((BrickWall) other).takeHit(1);
                other.remove = true;
            } else if (PlayerState.carriedObject != this) {
                handleBlockCollision(other);
            }
        } else if (!isExploded && pickupType == 16) {
            if (other.isSpiky && playerIsCarrying == false && other.ID != 499) {
                explode();
            } else if (isThrown && other.isEnemy) {
                if (other.ID != 495) {
                    if (other.ID == 207) {
                        other.takeDamageFromJumpOver(blastDamage);
                    } else {
                        Enemy e = (Enemy) other;
                        e.onSpecialAnim(blastDamage);
                    }
                    explode();
                }
            }
        }
        return false;
    }

    @Override
    public void onPlayerPickUp() {
        // Drops the -300 shrink while held and makes gravity apply after release. Time scale 0.5
        // doubled by speedUpAnimation gives 1, or stays 0.5 in boss levels.
        this.shrinkPercentX = 0;
        super.onPlayerPickUp();
        isFalling = true;
        hasLanded = false;
        this.isOnGround = false;
        animation.spineSkeleton.setTimeScale(0.5f);
        speedUpAnimation();
    }

    @Override
    public void onPlayerRelaease()
    {
        super.onPlayerRelaease();

        // The wide shrink returns only if still pickable; time scale 1 is then doubled to 2
        // outside boss levels.
        if (canPlayerPickup)
            this.shrinkPercentX = -300;

        animation.spineSkeleton.setTimeScale(1);
        speedUpAnimation();
    }

    @Override
    public void onVFXComplete(int id, VFX vfx) {
        // The blast VFX started in explode reports here when done, flagging the object for
        // removal.
        remove = true;
    }

    @Override
    public void onVFXEvent(int id, VFX vfx, int event) {
        super.onVFXEvent(id, vfx, event);
        // Event 77 zeroes the collider scale so the blast stops touching anything, and flags
        // removal early; reset sets the scale back.
        if (event == 77) {
            collision.boxCollider.setScale(0);
            remove = true;
        }
    }

    /**
     * Only a free object, or one parented to ID 313, is attached. Only a moving platform with ID
     * 3326, named by the poly's "belongsTo" property, takes it.
     */
    public void attachToPlatform(CollisionPoly poly)
    {
        //If this is already a child of some object (other than ID 313) dont attach to platform
        if(parent !=null)
        {
            if(parent.ID != 313)
                return;
        }
        //ATTACH TO MOVING OBJECT
        if (poly.isPolyCollider) {
            // The belongsTo property names a registry entry; if the lookup yields null, or an
            // entity with another ID, nothing is attached.
            String name = (String) poly.properties.get("belongsTo");
            Entity movingPlatform = (Entity) LevelMap.registry.get(name);
            if (movingPlatform != null)
            {
                if(movingPlatform.ID == 3326)
                    movingPlatform.addChild(this);
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch objectGraphicsBatch, Point cameraOffset) {
        // The skeleton is hidden once exploded; the collider is still drawn.
        if (!isExploded) {
            SpineSkeleton.renderAt(objectGraphicsBatch, animation.spineSkeleton.skeleton, cameraOffset);
        }


        if (collision != null)
            this.collision.draw(objectGraphicsBatch, cameraOffset);


    }

    /**
     * Type 8 reuses its one animation for exploding; types 9 to 11 and any unknown type fall back
     * to fruit 1's explode animation.
     */
    public final int getExplodeAnimationId(int type) {
        switch (type) {
            case 1:
                return Constants.FRUIT_1_EXPLODE;
            case 2:
                return Constants.FRUIT_2_EXPLODE;
            case 3:
                return Constants.FRUIT_3_EXPLODE;
            case 4:
                return Constants.FRUIT_4_EXPLODE;
            case 5:
                return Constants.FRUIT_5_EXPLODE;
            case 6:
                return Constants.FRUIT_6_EXPLODE;
            case 7:
                return Constants.FRUIT_7_EXPLODE;
            case 8:
                return Constants.FRUIT_8_ANIM;
        }
        return Constants.FRUIT_1_EXPLODE;
    }


    /**
     * Types 1 to 11 each have an idle animation; any other type gets fruit 1's.
     */
    public final int getIdleAnimationId(int type) {
        switch (type) {
            case 1:
                return Constants.FRUIT_1_IDLE;
            case 2:
                return Constants.FRUIT_2_IDLE;
            case 3:
                return Constants.FRUIT_3_IDLE;
            case 4:
                return Constants.FRUIT_4_IDLE;
            case 5:
                return Constants.FRUIT_5_IDLE;
            case 6:
                return Constants.FRUIT_6_IDLE;
            case 7:
                return Constants.FRUIT_7_IDLE;
            case 8:
                return Constants.FRUIT_8_ANIM;
            case 9:
                return Constants.FRUIT_9_IDLE;
            case 10:
                return Constants.FRUIT_10_IDLE;
            case 11:
                return Constants.FRUIT_11_IDLE;
        }
        return Constants.FRUIT_1_IDLE;
    }

    /**
     * Restores the start state. Playing idle also re-enables pickup, except for pickupType 15,
     * which is not pickable again, as at creation. Scale 1 undoes the zeroing done by event 77.
     */
    @Override
    public void reset() {
        super.reset();

        position.x = startPosition.x;
        position.y = startPosition.y;
        playIdleAnimation();
        isExploded = false;
        isBouncing = false;
        isThrown = false;
        bounceCount = 0;
        hasLanded = false;
        collision.boxCollider.setScale(1);
        if (pickupType == 15) {
            shrinkPercentX = shrinkPercentY = 0;
            isFalling = false;
            canPlayerPickup = false;
        } else {
            shrinkPercentX = -300;
            shrinkPercentY = 0;
            isFalling = true;
        }


    }

    public final void bounce() {
        // From bounceCount 0 the first call gives upward speed -2 and a horizontal target of half
        // the throw power, e.g. throwPower 2 gives 1, leaving bounceCount at -1. Later calls, and
        // any call for a hazard, play the explode animation, whose end runs explode.
        if (bounceCount >= 0 && pickupType == 16) {
            isBouncing = true;
            bounceCount--;
            velocity.y = -2;
            targetVelocityX = throwPower * 0.5f;
        } else {
            animation.play(explodeAnimation, false, 1);
        }
    }

    @Override
    public void update() {
        // A carried object faces with the player; a free one faces by the sign of velocity.x, with
        // zero counting as left.
        if (playerIsCarrying)
            facingDirection = Player.facingDirection;

        else {
            if (velocity.x > 0)
                facingDirection = 1;
            else
                facingDirection = -1;
        }


        // Order matters: push out of colliders, move sideways (pickups only), fall, land, then
        // update animation and bounds so the next collisions see the new pose.
        snapToGround();


        if (pickupType == 16) {
            boolean canContinueX = moveHorizontally();

            if (canContinueX) {
                velocity.x = Utility.lerp(velocity.x, targetVelocityX, 1);
                position.x += velocity.x;
            }
        }

        if (isFalling)
            applyGravity();

        // A bounce lasts until the object falls at 1.2 or faster; from -2 with 0.5 gravity that
        // takes 7 frames, during which landing keeps its speed and pickup stays off.
        if (isBouncing && velocity.y >= 1.2f)
            isBouncing = false;

        // Skipped while carried, so a held object never lands, bounces or explodes here.
        if (!playerIsCarrying)
            updateGroundState();

        animation.update();
        if (collision != null) {
            collision.updateBounds();
        }
    }

    public void explode() {
        // Runs once per life; reset clears isExploded.
        if (isExploded)
            return;
        SoundManager.playSound(Constants.SOUND_BLAST);


        isFalling = false;
        velocity.x = 0;
        velocity.y = 0;
        // Time scale goes back to 1 first because speedUpAnimation doubles the current value.
        animation.spineSkeleton.setTimeScale(1);
        speedUpAnimation();
        // Blast range turns into negative shrink values after int truncation: 0.65 gives -390 and
        // -260, 1 gives -600 and -400.
        shrinkPercentX = (int) (blastRangeX * -600);
        shrinkPercentY = (int) (blastRangeY * -400);
        isExploded = true;
        // The VFX is given this object, whose onVFXEvent and onVFXComplete handle its event 77 and
        // its end.
        VFX.playVFX(VFX.VFX_BLAST, position, 1, this, false, 0, 3);
        canPlayerPickup = false;
        // The player is hurt at once if colliders overlap, the player is alive and not
        // invulnerable.
        if (collision.collidesWith(ViewGameplay.player.collision) && ViewGameplay.player.isAlive && !Player.isInvulnerable){
            ViewGameplay.player.hurtBy(this);
            return;
        }

    }

    public void updateGroundState() {
        // Probes the bottom edge; with no collider there the object is airborne.
        CollisionPoly activePoly = ViewGameplay.polygonMap.findUnflaggedCollider(this.position.x, this.position.y + this.collision.getHeight() / 2);
        if (activePoly == null) {
            isOnGround = false;
            return;
        }
        if (activePoly.isBossOrFish)
            return;

        if (isExploded) {
            isFalling = false;
            isOnGround = true;
            velocity.x = 0;
            targetVelocityX = 0;
            return;
        }

        int index = 0;
        // A dropped or thrown object (not pickable, falling, still idle) touching ground: heavy
        // ones explode, others bounce. Once bounce switches to the explode animation, later frames
        // skip this branch.
        if (!canPlayerPickup && this.isFalling && animation.animationId == idleAnimation) {
            if (this.isHeavy)
                explode();
            else
                bounce();
        }

        float verts[] = activePoly.intersectVerticalLine(this.position.x, this.position.y + this.collision.getHeight() / 2);
        index = Utility.findClosestIndex(verts, this.position.y + this.collision.getHeight() / 2 + 2);


        // Sets the bottom edge onto the crossing nearest a point 2 below it, e.g. crossing 300 and
        // height 40 give y 280.
        this.position.y = (float) Math.ceil(verts[index] - this.collision.getHeight() / 2);
        // Outside a bounce the object settles: sideways motion stops, and the wide shrink and
        // pickup come back.
        if (!isBouncing) {
            velocity.x = 0;
            isOnGround = true;
            targetVelocityX = 0;
            shrinkPercentX = -300;
            canPlayerPickup = true;
        }
        attachToPlatform(activePoly);

    }
    //==================

    public final void playIdleAnimation() {
        // Idle always re-enables pickup; hazard callers switch it off again afterwards.
        canPlayerPickup = true;
        animation.play(idleAnimation, false, -1);
    }


    public final void configureForType(int type) {
        idleAnimation = getIdleAnimationId(type);
        explodeAnimation = getExplodeAnimationId(type);
    }


    /**
     * Doubles the current time scale unless in a boss level, so callers set a base first; two
     * calls in a row would quadruple it.
     */
    public final void speedUpAnimation() {
        if (!LevelInfo.isBoss()) {
            animation.spineSkeleton.setTimeScale(2 * animation.spineSkeleton.getTimeScale());
        }

    }

    @Override
    public void throwObj(float startX, float startY, float power) {
        super.throwObj(startX, startY, power);

        // velocity.x starts at 0 and update moves it toward 10 * power; vertical starts upward at
        // -4. Power 1.5 gives a target of 15 and throwPower 1.
        targetVelocityX = 10 * power;
        velocity.y = -4;
        velocity.x = 0;
        // Turning pickup off is what makes updateGroundState treat the landing as a bounce or an
        // explosion.
        canPlayerPickup = false;
        isThrown = true;
        this.shrinkPercentX = 0;
        throwPower = (int) power;
        animation.spineSkeleton.setTimeScale(1);
        speedUpAnimation();
    }

    public FruitAndFallingBombs(float x, float y, int type, DictionaryKeyValue<String, String> properties) {
        this(x, y, type);

        // Properties replace the 0.65 default; a missing key gives 1, a non-numeric value throws
        // NumberFormatException.
        blastRangeX = Float.parseFloat(properties.getOrDefault("blastRangeX", "1"));
        blastRangeY = Float.parseFloat(properties.getOrDefault("blastRangeY", "1"));

        // The idle animation is sped up on top of its current scale, and bounds are refreshed from
        // the updated skeleton.
        speedUpAnimation();
        animation.update();
        collision.updateBounds();
    }
}
