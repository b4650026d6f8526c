/*
 * Drives a Spine-animated cannon whose behaviour is chosen by an integer type. The constructor
 * builds the skeleton, parses level parameters, primes the animation and collision bounds, and for
 * type 4 registers the object in the shared LevelMap.pool. Each update runs updateRotation, then
 * either path following (type 1) or updateFiring (any type other than 0, 1 and 5), then gravity
 * and ground snapping, then refreshTransforms. Firing advances on animation completions: fire
 * plays COCONUT_CANNON_ENTER, completion switches to COCONUT_CANNON_LOADED and may set cycleEnded,
 * updateAngleToTarget can call stopFiring once within 2 degrees of targetAngle, and the end of
 * COCONUT_CANNON_FIRE clears fireRequested.
 */
package com.taltavik.newgameproject;

import app.controls.GameController;
import debug.Debug2;
import app.player.state.PathState;
import app.util.ObjectList;
import app.util.ObjectMap;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.TerrainPolygon;

public class CoconutCannon extends GameObject {
    public Point scratchPoint;
    /**
     * Set only when the parameters contain both rotation and fireAngle; while true, oscillateAngle
     * is not run, and fire requests a shot for types 2 and 3.
     */
    public boolean hasFireAngle;
    public int cannonType;

    public Bone rotateBone;
    public Bone collisionBone;

    public float fireVelocity = 15f;
    /**
     * Degrees added per frame by oscillateAngle, negated at each end of the sweep; types 0 to 3
     * overwrite it from parameters (default 0), and type 4 turns by five times this value per
     * frame while aiming.
     */
    public float angularVelocity = 0.5f;
    /**
     * destinationAngle and startAngle are the two ends of the oscillation and are swapped each
     * time currentAngle reaches destinationAngle exactly.
     */
    public float destinationAngle;
    public float startAngle;
    public float collisionHeight;
    public float collScaleX;
    public float collScaleY;
    /**
     * Passed to rotateBone on every updateRotation call.
     */
    public float currentAngle;
    public float targetAngle;
    /**
     * Copy of initialRotation kept for pooled type 4 cannons so that reset can restore
     * currentAngle.
     */
    public float initialAngle;
    /**
     * Absolute value of the rotation parameter; while readyToFire is set and cycleEnded is not,
     * updateRotation eases currentAngle back toward it.
     */
    public float initialRotation;
    public float deltaY;
    public float deltaX;
    public Bone muzzleBone;
    public Bone pivotBone;
    public float renderY;
    public float renderX;
    public Point initialPosition;
    public float gravityOffDuration;
    public int fireTrack;

    // Boolean flags
    public boolean active;
    public boolean attachedToGround;
    public boolean fireRequested;
    /**
     * Set when LOADED starts after a requested fire. While true, updateRotation homes on
     * targetAngle and update skips gravity and ground snapping.
     */
    public boolean cycleEnded;
    /**
     * Set when FIRE completes for types 0, 2, 3 and 5, and cleared by updateFromParent.
     */
    public boolean readyToFire;
    public boolean isDecoration;
    public boolean onGround;
    public boolean aiming;
    public boolean isDisposed = false;

    public CoconutCannon(String instanceName, float startX, float startY, ObjectMap params, int cannonType, Color tintColor) {
        this.name = instanceName;
        this.ID = 309;
        this.cannonType = cannonType;

        // Only the presence of the key matters; its value is never read.
        if (params.hasKey("setOnGround")) attachedToGround = true;
        SoundBank.loadCannonSounds();

        position = new Point(startX, startY);
        setTintColor(tintColor);
        setupAnimation(cannonType);
        muzzleBone = animation.actor.skeleton.b("bone");

        velocity = new Point(0,0);
        collision = new SpineCollider(animation.actor.skeleton);

        animation.update4();
        animation.update4();
        animation.update4();
        collision.updateBounds();
        // Captured before parseParameters runs, so snapToGround works with the height measured at
        // this point.
        collisionHeight = collision.getHeight();

        lookupBones();
        // Needs the animation built above because it reads collisionBone from the skeleton.
        parseParameters(params, cannonType);

        animation.update4();
        collision.updateBounds();

        // slots listed here keep their own colour
        String[] cannonIds = {" toonCloud", " toonCloud2", " toonCloud3", " toonCloud4", " toonCloud5", " toonCloud6", " toonCloud7",
                "a"};
        // Relies on tintColor having been set by setTintColor earlier in the constructor.
        tintSlots(cannonIds);

        // The pool is created lazily, and containsItem keeps the same instance from being added
        // twice. initialAngle stores the parsed rotation so that reset can restore it.
        if(cannonType == 4 && (LevelMap.pool == null || !LevelMap.pool.containsItem(this))) {
            if (LevelMap.pool == null) {
                LevelMap.pool = new ObjectList();
            }
            keepAlive = true;
            LevelMap.pool.addItem(this);
            initialAngle = initialRotation;
        }
        // reset moves path cannons back to this point.
        initialPosition = new Point(startX,startY);
    }

    /**
     * Poses the skeleton and refreshes bounds at the current position. A cannon not attached to
     * ground is shifted by (30, 30) only for this step and shifted back afterwards. For example,
     * position (100, 200) leaves renderX/renderY at (130, 230) and position back at (100, 200).
     */
    private void refreshTransforms() {
        if (!attachedToGround) {
            position.x += 30;
            position.y += 30;
        }
        renderX = position.x;
        renderY = position.y;
        animation.update4();
        collisionBone.y(collScaleX, collScaleY);

        if (collision != null) collision.updateBounds();
        if (!attachedToGround) {
            position.x -= 30;
            position.y -= 30;
        }
    }

    /**
     * Used by type 3. The vector returned by the path is multiplied by movementSpeed; for example,
     * speed 2 and (0.6, 0.8) move the cannon by (1.2, 1.6).
     */
    private void moveAlongPath() {
        velocity = path.followPathWithScale(position, velocity, movementSpeed);
        deltaX = movementSpeed * velocity.x;
        deltaY = movementSpeed * velocity.y;
        position.x += deltaX;
        position.y += deltaY;
    }

    /**
     * rotateBone is the bone that updateRotation turns every frame; pivotBone is the origin that
     * fire aims from.
     */
    public void lookupBones(){
        if(attachedToGround){
            rotateBone = animation.actor.skeleton.b("rotatar");
        } else {
            rotateBone = animation.actor.skeleton.b("rotatar");
        }
        pivotBone = animation.actor.skeleton.m();
    }

    /**
     * Creates a fresh animator from the shared cannon atlas and skeleton and calls q with a name
     * pair chosen per type. Types 2, 3 and 5 share one pair, and type 4 also sets Coconut_1_Eye. A
     * type outside 0 to 5 gets no q call and no idle animation.
     */
    public final void setupAnimation(int cannonType) {
        animation = new SkeletonAnimator(this, new SpineActor(this, BitmapCacher.cannonAtlas, BitmapCacher.cannonSkeleton));

        Debug2.logInfo(name + " setCannonAnimation : " + cannonType);

        switch (cannonType) {
            case 0:
            case 1:
                animation.actor.skeleton.q("Coconut_1", "Coconut_plain");
                break;
            case 2:
            case 3:
                animation.actor.skeleton.q("Coconut_1", "Coconut_2");
                break;
            case 4:
                animation.actor.skeleton.q("Coconut_1", "Coconut_stripes");
                animation.actor.skeleton.q("Coconut_1_Eye", "Coconut_castle_eyecross");
                break;
            case 5:
                animation.actor.skeleton.q("Coconut_1", "Coconut_2");
                break;
        }

        playIdleAnimation(cannonType);
    }

    /**
     * Chooses by the field this.cannonType, which the constructor sets before setupAnimation runs.
     */
    public final void playIdleAnimation(int cannonType) {
        switch (this.cannonType) {
            case 0:
            case 1:
            case 4:
                animation.play(Constants.COCONUT_CANNON_IDLE,false,-1);
                break;
            case 2:
            case 3:
            case 5:
                animation.play(Constants.COCONUT_CANNON_IDLE_ALT,false,-1);
                break;
        }
    }

    /**
     * Probes the terrain half the collision height below position, plus this frame's vertical
     * speed. No collider, or a secret-area collider, leaves onGround false so applyGravity keeps
     * acting. The cannon is then placed 30% of collisionHeight above the chosen surface, rounded
     * up; for example, surface 500 with height 40 gives ceil(488) = 488.
     */
    public void snapToGround() {
        TerrainPolygon terrain = ViewGameplay.levelMap.findColliderAt(position.x, position.y + collisionHeight / 2 + velocity.y);
        if (terrain == null ||terrain.isSecretArea) {
            onGround = false;
            return;
        }

        float[] yIntersection = terrain.getYIntersectionsAt(position.x, position.y + collisionHeight / 2 + velocity.y);
        int nearestYIndex = 0;
        // Keeps the intersection nearest to position.y plus the animation height and velocity.y.
        // Index 0 is replaced only on a strictly smaller distance, so ties keep the earlier entry.
        for (int i = 1; i < yIntersection.length; i++) {
            float currentDiff = Math.abs(position.y + animation.getHeight() + velocity.y - yIntersection[nearestYIndex]);
            float newDiff = Math.abs(position.y + animation.getHeight() + velocity.y - yIntersection[i]);
            if (currentDiff > newDiff) nearestYIndex = i;
        }
        position.y = (float) Math.ceil(yIntersection[nearestYIndex] - collisionHeight * 0.3f);
        onGround = true;

    }

    /**
     * Types 0 and 5 on a path aim at the vertex one step from startIndex in the current direction,
     * measured from a point offset from position by pivotBone. The normalised angle becomes
     * targetAngle.
     */
    public void fire() {
        if (path != null && (cannonType == 0 || cannonType == 5)) {
            Point nextPoint = new Point(path.vertices[path.startIndex + path.direction][0], path.vertices[path.startIndex + path.direction][1]);
            Point muzzlePos = new Point(position.x + pivotBone.n(), position.y + pivotBone.p());
            double angle = Utility.pointAngleDegrees(muzzlePos, nextPoint);
            angle = Utility.normalizeDegrees((float) angle);
            targetAngle = (float) angle;
            Debug2.logInfo("targetAngle = " + targetAngle);
            fireRequested = true;
        }
        if ((cannonType == 2 || cannonType == 3) && hasFireAngle) {
            fireRequested = true;
            // A gap over 180 degrees is closed the short way. For example, current 10 and target
            // 350 becomes a target of -10.
            if (Math.abs(targetAngle - currentAngle) > 180.0f) {
                targetAngle -= 360.0f;
            }
        }

        // Gates the manual turning of type 4 in updateFiring; stopFiring clears it.
        aiming = true;
        animation.play(Constants.COCONUT_CANNON_ENTER,true,1);
        Episode1Controller.resetInputFlags();
    }

    /**
     * While the COCONUT_CANNON_FIRE animation plays, isFiring is true; its completion clears fireRequested and
     * re-arms the cannon.
     */
    public final void stopFiring() {
        aiming = false;
        animation.play(Constants.COCONUT_CANNON_FIRE,false,1);
        DrawOrderManager.queueDrawOrder(this, ViewGameplay.player, 1);
        // Setting this also blocks the LOADED checks in updateFiring from starting another attack
        // while FIRE plays.
        fireRequested = true;
    }

    public void setTintColor(Color color) {
        // new Color copies the value, so later changes to the caller's Color do not reach this
        // cannon.
        tintColor = new Color(color);
    }

    /**
     * A slot keeps its colour if the string read from it equals an entry of slotNames exactly,
     * leading spaces included. Every other slot gets tintColor through slot.e().
     */
    public void tintSlots(String[] slotNames) {
        Array<Slot> allSlots = animation.actor.skeleton.n();
        for (int j = 0; j < allSlots.size; j++) {
            Slot slot = allSlots.get(j);
            String slotName = slot.f().d();
            boolean canTint = true;
            for (int k = 0; k < slotNames.length; k++) {
                if (slotName.equals(slotNames[k])) {
                    canTint = false;
                    break;
                }
            }
            if (canTint) {
                slot.e().j(tintColor);
            }
        }
    }

    public final void updateFiring() {
        // While LOADED loops with no fire pending, an attack is started on every frame, and a held
        // touch fires.
        if(animation.currentAnimId == Constants.COCONUT_CANNON_LOADED && !fireRequested){
            GameController.startAttack();
        }
        if((Episode1Controller.isTouchHeld ) && animation.currentAnimId == Constants.COCONUT_CANNON_LOADED && !fireRequested){
            stopFiring();
        }
        switch (cannonType) {
            case 4 : {
                // Type 4 turns 2.5 degrees per frame with the default angularVelocity of 0.5, up
                // for isSecondType and down for isFirstType.
                if (Episode1Controller.isSecondType && aiming) {
                    currentAngle += angularVelocity * 5f;
                }
                if (Episode1Controller.isFirstType && aiming) {
                    currentAngle -= angularVelocity * 5f;
                }
                break;
            }
            default: {
                // Other types sweep only when the player is not following a path and no fire angle
                // was given.
                if(!PathState.followingPath && cannonType != 4 && !hasFireAngle){
                    oscillateAngle();
                }
                break;
            }
        }

        if (cannonType == 3 && path != null) {
            moveAlongPath();
        }
    }

    @Override
    public void _deallocateClass() {
        // The flag stops re-entry while teardown runs, including calls made from
        // super._deallocateClass. It is false again on return, so a later call runs the teardown
        // again.
        if (isDisposed) return;
        isDisposed = true;

        if (scratchPoint != null) {
            scratchPoint.release();
        }
        scratchPoint = null;

        muzzleBone = null;
        rotateBone = null;
        pivotBone = null;

        if (initialPosition != null) {
            initialPosition.release();
        }
        initialPosition = null;
        collisionBone = null;

        super._deallocateClass();
        isDisposed = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
        // Every event from every animation triggers this; eventId and eventName are not checked.
        shootPlayer = true;
        SoundBank.playSound(Constants.SOUND_COCONUT_CANNON_SHOOT);
    }

    @Override
    public void animationStateComplete(int animationId) {
        // After aiming, types 2 and 3 always loop COCONUT_CANNON_LOADED; types 0 and 5 loop only if a fire was
        // requested, otherwise they stop. cycleEnded makes updateRotation home on targetAngle.
        if(animationId == Constants.COCONUT_CANNON_ENTER){
            if (cannonType == 0 || cannonType == 5 || cannonType == 2 || cannonType == 3) {
                if (fireRequested) {
                    animation.play(Constants.COCONUT_CANNON_LOADED,true,-1);
                    cycleEnded = true;
                } else {
                        if((cannonType == 2 || cannonType == 3)) {
                            animation.play(Constants.COCONUT_CANNON_LOADED,true,-1);
                        } else {
                            // For types 0 and 5 with no pending fire, stopping means playing FIRE
                            // at once.
                            stopFiring();
                        }
                    }
            } else {
                // Types 1, 4 and any others go straight to LOADED without setting cycleEnded.
                animation.play(Constants.COCONUT_CANNON_LOADED,true,-1);
            }
        } else if(animationId == Constants.COCONUT_CANNON_FIRE){
            // Completing FIRE ends the attack and clears fireRequested, which allows a new fire
            // request.
            GameController.stopAttack();
            fireRequested = false;
            if (cannonType == 0 || cannonType == 2 || cannonType == 3) {
                animation.play(Constants.COCONUT_CANNON_IDLE,true,-1);
                readyToFire = true;
                cycleEnded = false;
            } else{
                // Types 1 and 4 also land here and keep readyToFire and cycleEnded unchanged.
                animation.play(Constants.COCONUT_CANNON_IDLE_ALT,true,-1);
            }
            // Type 5 uses COCONUT_CANNON_IDLE_ALT like the others but is still re-armed.
            if (cannonType == 5) {
                readyToFire = true;
                cycleEnded = false;
            }
        }
    }

    @Override
    public boolean checkIfInsideRect(ScaledRect paintRect) {
        // Reports the cannon inside every rect, whatever its bounds.
        return true;
    }

    @Override
    public void initialize() {
        Debug2.logInfo("call");
        // Dereferences path, so path must be set. At or past the last vertex, the cannon reverses,
        // targets the previous vertex with a unit direction toward it, and ends there. For
        // example, with 5 vertices and currentNode 4, nextNode is 3.
        if (path.currentNode >= path.vertices.length - 1) {
            path.direction = -1;
            path.nextNode = (path.currentNode - 1);
            velocity = Utility.normalizedDirectionBetween(position, new Point(path.vertices[path.nextNode][0], path.vertices[path.nextNode][1]));
            path.endIndex = (path.nextNode);
            pivotBone.u(fireTrack == -1);
            animation.update4();
            animation.update4();
        }
    }

    public void applyGravity() {
        // Adds 0.5 to vertical speed per frame, capped at 8, so from rest the cap is reached after
        // 16 frames.
        if (onGround) return;
        velocity.y += 0.5f;
        if (velocity.y > 8) {
            velocity.y = 8;
        }
        position.y += velocity.y;
    }

    public final void followPath() {
        // Runs for type 1 while active; the path vector is scaled by movementSpeed, as in
        // moveAlongPath.
        velocity = path.followPathWithEvent(position, velocity, movementSpeed, 2);
        deltaX = movementSpeed * velocity.x;
        deltaY = movementSpeed * velocity.y;
        position.x += deltaX;
        position.y += deltaY;
    }

    @Override
    public boolean onCollision(GameObject obj) {
        return false;
    }

    @Override
    public void onPathEndReached() {
        // Sets shootPlayer when a type 1 cannon reaches the end of its path.
        if(!shootPlayer && cannonType == 1){
            shootPlayer = true;
        }
    }

    public float getGravityOffDuration() {
        return gravityOffDuration;
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point cameraPoint) {
        // Draws the skeleton, then the collider and path overlays when present.
        SpineActor.drawWithOptions(polyBatch, animation.actor.skeleton, cameraPoint);
        if (collision != null) collision.draw(polyBatch, cameraPoint);
        if (path != null) path.draw(polyBatch, cameraPoint);
    }

    /**
     * Builds a new Point on each call from the render coordinates of the last refreshTransforms,
     * plus two offsets read from muzzleBone. For cannons not attached to ground, it therefore
     * includes the 30-unit shift.
     */
    public Point getMuzzlePosition() {
        Point position = new Point();
        position.x = renderX + muzzleBone.n();
        position.y = renderY + muzzleBone.p();
        return position;
    }

    public float getCurrentAngle() {
        return currentAngle;
    }

    @Override
    public void reset() {
        super.reset();
        if (cannonType == 4) {
            currentAngle = initialAngle;
        }
        // Path cannons return to their construction point before the path relocates them.
        if(path != null) {
            position.x = initialPosition.x;
            position.y = initialPosition.y;
            path.locateOnPath(this);
        }
    }

    public float getFireVelocity() {
        return fireVelocity;
    }

    public float getScale() {
        return 1f;
    }

    public float lerpAngle(float targetAngle) {
        // A target of exactly 0 goes through applyDeadZone on currentAngle; any other target is
        // blended with Utility.lerp at factor 0.08 on each call.
        if (targetAngle == 0) {
            return Utility.applyDeadZone(currentAngle, 0.08f);
        } else {
            return Utility.lerp(currentAngle, targetAngle, 0.08f);
        }
    }


    @Override
    public void update() {
        saveOldParameters();
        updateRotation();
        // Type 1 moves only while active and with a path; types 0, 1 and 5 never run updateFiring.
        if (cannonType == 1 && path != null && active) {
            followPath();
        } else if (cannonType != 0 && cannonType != 1 && cannonType != 5) {
            updateFiring();
        }
        // Gravity and snapping apply only to ground cannons with a collider, and stop once a fire
        // cycle has begun.
        if(attachedToGround && collision != null && !cycleEnded) {
            applyGravity();
            snapToGround();
        }
        // Runs last so that the pose and bounds reflect this frame's movement and angle.
        refreshTransforms();
        updateChildren();
    }

    @Override
    public void updateFromParent(float parentX, float parentY, float dt) {
        // Does nothing while FIRE plays. Otherwise it adds dt to currentAngle and copies it to
        // targetAngle, leaving no gap to close, and cancels the ease back to initialRotation.
        if(isFiring()) return;
        super.updateFromParent(parentX, parentY, dt);
        currentAngle += dt;
        targetAngle = currentAngle;
        readyToFire = false;
    }

    public boolean isFiring() {
        return animation.currentAnimId == Constants.COCONUT_CANNON_FIRE;
    }

    public void updateAngleToTarget() {
        // Within 2 degrees and not already firing, a pending fire becomes a shot. Types 2, 3 and 5
        // start the attack and shoot only while the touch is held; other types shoot at once. The
        // angle keeps easing toward targetAngle afterwards.
        if (Math.abs(currentAngle - targetAngle) <= 2f && !isFiring()) {
            if (fireRequested) {
                if(cannonType == 5){
                    GameController.startAttack();
                    if(Episode1Controller.isTouchHeld){
                        stopFiring();
                    }
                } else if(cannonType == 2 || cannonType == 3) {
                    GameController.startAttack();
                    if(Episode1Controller.isTouchHeld){
                        stopFiring();
                    }
                } else {
                    stopFiring();
                }
            }
        }
        currentAngle = lerpAngle(targetAngle);
    }

    public void oscillateAngle() {
        // Reversal requires exact equality with destinationAngle. For example, start 0,
        // destination 30 and step 0.5 hit 30 after 60 frames, and the ends are then swapped.
        if(!isFiring()) {
            currentAngle += angularVelocity;
            currentAngle = Utility.normalizeDegrees(currentAngle);
            if (currentAngle == destinationAngle) {
                destinationAngle = startAngle;
                startAngle = currentAngle;
                angularVelocity = -angularVelocity;
            }
        }
    }

    public final void updateRotation() {
        // cycleEnded takes priority over readyToFire; with neither set, the angle is left to
        // oscillation or manual turning.
        if (cycleEnded) {
            updateAngleToTarget();
        }else if(readyToFire) {
            currentAngle = Utility.lerp(currentAngle, initialRotation, 0.1f);
        }
        rotateBone.w(currentAngle);
    }

    public final void parseParameters(ObjectMap params, int cannonType) {
        // Values arrive as strings. Types 0 to 3 read speed (default 2), sweep ends and angular
        // velocity (default 0), and start at startAngle. The sweep ends use Integer.parseInt, so a
        // value like 12.5 throws NumberFormatException.
        if (cannonType == 3 || cannonType == 2
                || cannonType == 1 || cannonType == 0) {
            movementSpeed = Float.parseFloat((String) params.getOrDefault("movementSpeed", "2"));
            destinationAngle = Integer.parseInt((String) params.getOrDefault("destinationAngle", "0"));
            startAngle = Integer.parseInt((String) params.getOrDefault("startAngle", "0"));
            currentAngle = startAngle;
            angularVelocity = Float.parseFloat((String) params.getOrDefault("angularVelocity", "0"));
        }

        collScaleX = Float.parseFloat((String) params.getOrDefault("collScaleX", "1"));
        collScaleY = Float.parseFloat((String) params.getOrDefault("collScaleY", "1"));

        collisionBone = animation.actor.skeleton.b("bone13");
        // Here collisionBone receives twice the collision scales; refreshTransforms later passes
        // the unscaled values on every frame.
        collisionBone.y(collScaleX*2, collScaleY*2);

        if (params.hasKey("decoration")) isDecoration = true;
        if (params.hasKey("fireVelocity")) {
            fireVelocity = Float.parseFloat((String) params.getValue("fireVelocity"));
        }
        if (params.hasKey("gravityOffDuration")) {
            gravityOffDuration = Float.parseFloat((String)params.getValue("gravityOffDuration"));
        }
        if(params.hasKey("rotation")){
            // The absolute value is taken, so -45 becomes 45, replacing startAngle. fireAngle
            // defaults to this rotation, so targetAngle equals currentAngle when it is absent.
            // fireAngle is never read without rotation.
            currentAngle = Math.abs(Float.parseFloat((String) params.getValue("rotation")));
            initialRotation = currentAngle;
            targetAngle = Float.parseFloat((String) params.getOrDefault("fireAngle", ""+currentAngle));
            if(params.hasKey("fireAngle")){
                hasFireAngle = true;
            }
        }
    }

}
