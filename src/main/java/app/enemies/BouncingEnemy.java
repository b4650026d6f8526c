/*
 * An enemy driven by a Spine skeleton whose per-frame movement depends on its variant. Variant 3
 * bobs in place. Other enemies with a path follow it and can dive and return during an attack. The
 * rest fall under gravity and settle onto terrain. Animation-complete callbacks link the states:
 * after ATTACK, playEntryAnimation runs; DAMAGE leads to FLY; LAND leads to a bounce that sets an
 * upward velocity. update is called once per frame; it moves the enemy first, then advances the
 * animator and refreshes the collider, so collision sees this frame's position.
 */
package app.enemies;

import app.util.ObjectMap;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.ViewGameplay;

public class BouncingEnemy extends GameObject {
    /**
     * Positive y is downward here: gravity is added to velocity.y, falls are capped at +8, and
     * bounce uses -3 to go up. die raises gravity to 0.5.
     */
    public float speedScale = 1, gravity = 0.1f;
    public boolean applyGravity = true;
    /**
     * elapsed is the bobbing angle in degrees for variant 3. It grows by 3 per update, so one full
     * bob cycle takes 120 updates.
     */
    public int variant, elapsed;
    /**
     * isAttacking marks a dive in progress. isLocked picks its phase: false eases toward
     * pathTarget.y + 60, true eases back to pathTarget.y.
     */
    public boolean isLocked, isAttacking;
    /**
     * The height an attack returns to. While the path is followed, it is overwritten every frame
     * with the current y.
     */
    public Position pathTarget;
    /**
     * Guards _deallocateClass against re-entry while the superclass tears down.
     */
    public boolean isDisposing=false;

    /**
     * The three-argument constructor runs first and creates the animator, which playSpawnAnimation
     * and setupAnimationMixes both need.
     */
    public BouncingEnemy(float startX, float startY, int newVariant, ObjectMap attributes) {
        this(startX, startY, newVariant);

        ID = 237;
        variant = newVariant;

        playSpawnAnimation(attributes, newVariant);
        setupAnimationMixes();
        isAlive = true;
        movementSpeed = 1; //Updates path speed of bouncing enemy
        pathTarget = new Position();
    }


    @Override
    public void _deallocateClass() {
        if(isDisposing)	return;
        isDisposing = true;
        // The field is nulled after release, so a later deallocation does not release the same
        // Position again.
        if(pathTarget!=null)pathTarget.release();
        pathTarget=null;
        super._deallocateClass();
        isDisposing=false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int animationID) {
        // Setting isLocked here moves update from the dive phase to the return phase.
        if (animationID == Constants.ATTACK_ANIM) {
            isLocked = true;
            playEntryAnimation();
        } else if (animationID == Constants.DAMAGE_ANIM) {
            playRecoverAnimation();
        } else if (animationID == Constants.LAND_ANIM) {
            // A finished landing always leads to a bounce, so a grounded variant 1 cycles LAND,
            // BOUNCE, and back to LAND on its next landing.
            bounce();
        }
    }

    @Override
    public void initialize() {

    }

    /**
     * Does nothing while grounded. Example: velocity.y 7.95 plus gravity 0.1 gives 8.05, which is
     * clamped to 8 before moving.
     */
    public void applyFallVelocity() {
        if (!isOnGround) {
            if (applyGravity)
                velocity.y += gravity;
            if (velocity.y > 8) velocity.y = 8; // limit fall velocity
            position.y += velocity.y;

        }
    }

    /**
     * rotation grows by 3 per call, so the corpse turns once every 120 updates while falling with
     * the gravity set by die.
     */
    public final void spinWhileDead() {
        animation.renderer.skeleton.m().w(rotation);
        rotation += 3;
        applyFallVelocity();
    }

    @Override
    public boolean onCollision(GameObject collider) {
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch ex, Position cameraPosition) {
        SpineActor.drawWithOptions(ex, this.animation.renderer.skeleton, cameraPosition);
        // The collider outline is drawn only while a tint colour is set.
        if (this.tintColor != null) {
            this.collision.draw(ex, cameraPosition);
        }
    }

    /**
     * Clearing isAlive sends update to spinWhileDead. Clearing isOnGround lets applyFallVelocity
     * act even if the enemy died on the floor.
     */
    public void die() {
        animation.play(Constants.DEATH_ANIM, false, -1);
        isAlive = false;
        applyGravity = true;
        isOnGround = false;
        gravity = 0.5f;
    }

    public final void playDamageAnimation() {
        // frameCount holds the current animation ID. The check stops the damage animation
        // restarting on every frame the trigger holds.
        if (animation.frameCount == Constants.DAMAGE_ANIM)
            return;
        // Gravity stays off until DAMAGE completes and playRecoverAnimation turns it back on.
        applyGravity = false;
        animation.play(Constants.DAMAGE_ANIM, false, 1);
    }

    public final void playRecoverAnimation() {
        applyGravity = true;
        animation.play(Constants.FLY_ANIM, false, 1);
    }

    public final void bounce() {
        applyGravity = true;
        velocity.y = -3;
        animation.play(Constants.BOUNCE_ANIM, false, 1);
    }

    public void startAttack() {
        // Ignored while an attack is already playing, so repeated calls do not reset the dive.
        if (animation.frameCount == Constants.ATTACK_ANIM)
            return;
        isAttacking = true;
        // Starting unlocked means update first eases down toward pathTarget.y + 60, before ATTACK
        // completion locks it for the return.
        velocity.y = 0;
        applyGravity = true;
        isLocked = false;
        animation.play(Constants.ATTACK_ANIM, false, 1);
    }

    private void followPath() {
        // velocity is replaced by the value from path, then scaled again by movementSpeed when
        // applied; with movementSpeed 1, the returned velocity moves the enemy unchanged.
        velocity = path.n(position, velocity, movementSpeed);
        position.x += velocity.x * movementSpeed;
        position.y += velocity.y * movementSpeed;
    }

    @Override
    public void update() {
        if (isAlive) {
            if (variant == 3) {
                // bob up and down
                position.y += GeometryUtils.sinDeg(elapsed) * 0.3f;
                elapsed += 3;
            } else {
                if (path != null) {
                    if (isAttacking) {
                        if (!isLocked) {
                            // Eases 5% per update. isLocked is set again when ATTACK completes,
                            // and the attack ends within 1
                            // unit of pathTarget.y.
                            position.y = GeometryUtils.lerp(position.y, pathTarget.y + 60, 0.05f);
                        } else {
                            // Return phase: ease 5% per update back to the stored height.
                            position.y = GeometryUtils.lerp(position.y, pathTarget.y, 0.05f);
                            if (Math.abs(position.y - pathTarget.y) < 1) {
                                isLocked = false;
                                isAttacking = false;
                            }
                        }
                    } else {
                        followPath();

                        // Keeping pathTarget.y at the current height makes the next attack return
                        // here.
                        pathTarget.y = position.y;
                    }
                } else {
                    // Without a path: fall, settle onto terrain, then apply horizontal velocity.
                    applyFallVelocity();
                    snapToGround();
                    position.x += velocity.x;
                    // applyFallVelocity skips grounded enemies, and snapToGround has already
                    // cleared any downward velocity, so only an upward value such as bounce's -3
                    // moves the enemy here.
                    if (isOnGround) position.y += velocity.y;
                }
                // A variant 1 enemy that is bouncing and falling faster than 0.5 per update
                // switches to the damage animation.
                if (applyGravity && variant == 1 && animation.frameCount == Constants.BOUNCE_ANIM && velocity.y > 0.5) {
                    playDamageAnimation();
                }
            }
        } else spinWhileDead();
        animation.update4();
        collision.updateBounds();
    }

    /*
     Snaps the enemy onto the floor below it
     */
    public void snapToGround() {
        // The floor is probed at the bottom edge of the collider, centre y plus half its height.
        TerrainPolygon floor = ViewGameplay.gameMap.findUnflaggedCollider(position.x, position.y + collision.getHeight() / 2);
        // isOnGround still holds last frame's result here, so variant 1 starts landing on the
        // frame after it touched down.
        if (variant == 1 && isOnGround) {
            if (animation.frameCount == Constants.FLY_ANIM || animation.frameCount == Constants.ATTACK_ANIM)
                playLandingAnimation();
        }

        if (floor == null) {
            isOnGround = false;
            return;
        }

        float[] floorYIntersections = floor.getYIntersectionsAt(position.x, position.y + collision.getHeight() / 2);
        // A floor polygon can cross the probe's vertical line more than once; the crossing nearest
        // the enemy's bottom edge is used.
        int nearestFloorID = GeometryUtils.nearestIndex(floorYIntersections, position.y + collision.getHeight() / 2);

        // Example: crossing at 400, height 40: 400 - 20 + 2 = 382, so the box sinks 2 units into
        // the floor and the next probe still finds it.
        position.y = (float)Math.ceil(floorYIntersections[nearestFloorID] - collision.getHeight() / 2 + 2);
        // Only downward speed is cleared, so an upward bounce survives the snap.
        if (velocity.y > 0) velocity.y = 0;
        isOnGround = true;
    }

    public final void playLandingAnimation() {
        if (animation.frameCount == Constants.LAND_ANIM)
            return;
        animation.play(Constants.LAND_ANIM, false, 1);
    }

    /**
     * Variant 1 loops FLY, variants 2 and 3 loop HOVER, and other variants go through
     * playEntryAnimation.
     */
    private void playSpawnAnimation(ObjectMap attributes, int variant){
        if(variant!=2 && variant!=3){
            if(variant==1){
                animation.play(Constants.FLY_ANIM, true, 1);
            }else{
                playEntryAnimation();
            }
        }else {
            animation.play(Constants.HOVER_ANIM, true, -1);
        }
    }

    private void playEntryAnimation(){
        // Only variants 0, 2 and 3 get an animation here; for variant 1 the current animation
        // keeps playing.
        if (variant == 0) animation.play(Constants.ENTRY_ANIM,false,-1);
        else if (variant == 2 || variant == 3) {
            isLocked = true;
            animation.play(Constants.HOVER_ANIM, false, -1);
        }
    }

    /**
     * Sets blend times for the transitions the state callbacks and update can produce, so
     * switching between these pairs is smoothed.
     */
    public final void setupAnimationMixes(){
        animation.renderer.setMix(Constants.BOUNCE_ANIM, Constants.FLY_ANIM,0.004f);
        animation.renderer.setMix(Constants.ATTACK_ANIM, Constants.ENTRY_ANIM,0.004f);
        animation.renderer.setMix(Constants.ATTACK_ANIM, Constants.HOVER_ANIM,0.002f);
        animation.renderer.setMix(Constants.FLY_ANIM, Constants.LAND_ANIM,0.004f);
        animation.renderer.setMix(Constants.LAND_ANIM, Constants.BOUNCE_ANIM,0.004f);
        animation.renderer.setMix(Constants.HOVER_ANIM,Constants.ATTACK_ANIM,0.002f);
        animation.renderer.setMix(Constants.ATTACK_ANIM,Constants.LAND_ANIM,0.004f);
        animation.renderer.setMix(Constants.DAMAGE_ANIM,Constants.FLY_ANIM,0.004f);
    }

    /**
     * Builds only the animator, position, velocity and a box collider shrunk by 50 percent
     * horizontally. ID, variant and the spawn animation are left to the other constructors.
     */
    public BouncingEnemy(float startX, float startY, int newVariant) {
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.romiAtlas, GameAssets.romiSkeleton));
        position = new Position(startX, startY);
        velocity = new Position();
        shrinkPercentX = 50;
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);

    }

    // same as the attribute constructor, but uses the already set attributes
    public BouncingEnemy(float startX, float startY, int newVariant, boolean fromInheritedAttributes) {
        this(startX, startY, newVariant);

        ID = 237;
        variant = newVariant;

        // attributes here is the inherited field.
        playSpawnAnimation(attributes, newVariant);
        setupAnimationMixes();
        isAlive = true;
        movementSpeed = 1;
        pathTarget = new Position();
    }
}
