/*
 * Drives a spine-animated cannon whose fire sequence ends by setting the inherited shootPlayer
 * flag. The constructor builds the skeleton, collider and bone references, then reads angles,
 * speeds and scales from level data. Each update first turns the rotator bone, either aligning to
 * a target or settling to the rest angle. It then moves along a path or reads input depending on
 * cannonType, applies gravity and ground snapping to grounded cannons, and re-poses the skeleton.
 * A shot runs shoot, the enter animation, optional aligning or a player press, finishShot, and
 * then the fire animation, whose event sets shootPlayer.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.controller.DpadController;
import com.taltavik.newgameproject.player.PlayerStateObjectShootPath;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class Cannon extends GameObject {
    public boolean isDeallocating = false;
    public Point pointCache;
    public Bone tipBone;
    public Bone rotatorBone;
    public Bone aimBone;
    public int shotIndex;
    public boolean isAiming;
    public boolean isAligning;
    public boolean isSettling;

    public float currentAngle;
    public float targetAngle;
    public float rotationAngle;
    public Point startPoint;
    public float startAngle;
    public float destinationAngle;
    /**
     * Degrees added per frame by rotate. Its sign flips at each end of the sweep, and
     * loadParameters overwrites it for types 0 to 3 with a default of 0.
     */
    public float angularVelocity = 0.5f;

    /**
     * Set by shoot and cleared by finishShot; while true, a type 4 cannon's angle can be steered
     * with the slot buttons.
     */
    public boolean isAdjustable;
    /**
     * Position used for the latest animation update, including the +30 shift for cannons not set
     * on the ground; getTipPosition builds on it.
     */
    public float savedX;
    public float savedY;
    public float collScaleY;
    public float collScaleX;
    public float initialAngle;
    public boolean isFiring;
    public boolean isOnGround;
    public float fireVelocity = 15.0f;
    public float collisionHeight;
    public float moveDeltaX;
    public float moveDeltaY;
    public Bone barrelBone;
    public int cannonType;
    public float gravityOffDuration;
    public boolean isDecoration;
    public boolean setOnGround;
    public boolean hasFireAngle;

    public Cannon(String name, float x, float y, DictionaryKeyValue<String, String> data, int type, Color color) {
        this.name = name;
        ID = 309;
        cannonType = type;
        if (data.containsKey("setOnGround")) {
            setOnGround = true;
        }
        SoundManager.loadCannonSounds();
        this.position = new Point(x, y);

        this.setTintColor(color);

        setupAnimation(type);

        tipBone = animation.spineSkeleton.skeleton.findBone("bone");
        this.velocity = new Point(0, 0);
        collision = new SpineCollider(animation.spineSkeleton.skeleton);
        // collisionHeight is taken after three animation updates and is kept for snapToGround.
        animation.update();
        animation.update();
        animation.update();
        collision.updateBounds();
        collisionHeight = collision.getHeight();

        findBones();
        // Bones are found before loadParameters scales the barrel bone; the skeleton and bounds
        // are then refreshed so the loaded scale takes effect.
        loadParameters(data, type);
        animation.update();
        collision.updateBounds();

        // Every slot except those named in this list takes tintColor.
        applyTintToSlots(new String[]{"a", " toonCloud", " toonCloud2", " toonCloud3", " toonCloud4", " toonCloud5", " toonCloud6", " toonCloud7"});


        // A type 4 cannon is added to the shared LevelMap.pool once and kept alive. It remembers
        // its configured rotation so reset can restore it.
        if (type == 4) {
            if (LevelMap.pool == null || !LevelMap.pool.contains(this)) {
                if (LevelMap.pool == null)
                    LevelMap.pool = new ArrayList<>();

                keepAlive = true;
                LevelMap.pool.add(this);
                initialAngle = this.rotationAngle;
            }
        }

        this.startPoint = new Point(x, y);
    }

    /**
     * Initializes and sets up the cannon animation.
     */
    public final void setupAnimation(int type) {
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.cannonAtlas, BitmapCacher.cannonSkeletonData));
        Debug.log(name + " setCannonAnimation : " + type);

        // Types 2, 3 and 5 share one body attachment; type 4 also swaps its eye attachment, and
        // any other value keeps the skeleton's defaults.
        switch (type) {
            case 0:
            case 1:
                animation.spineSkeleton.skeleton.setAttachment("Coconut_1", "Coconut_plain");
                break;
            case 2:
            case 3:
                animation.spineSkeleton.skeleton.setAttachment("Coconut_1", "Coconut_2");
                break;
            case 4:
                animation.spineSkeleton.skeleton.setAttachment("Coconut_1", "Coconut_stripes");
                animation.spineSkeleton.skeleton.setAttachment("Coconut_1_Eye", "Coconut_castle_eyecross");
                break;
            case 5:
                animation.spineSkeleton.skeleton.setAttachment("Coconut_1", "Coconut_2");
                break;
            default:
                break;
        }

        playIdleAnimation(type);
    }
    public void findBones() {
        if (setOnGround) {
            rotatorBone = animation.spineSkeleton.skeleton.findBone("rotatar");
        } else {
            rotatorBone = animation.spineSkeleton.skeleton.findBone("rotatar");
        }

        aimBone = animation.spineSkeleton.skeleton.getRootBone();
    }

    /**
     * Plays the idle animation based on cannon type.
     */
    public final void playIdleAnimation(int type) {
        switch (cannonType) {
            case 0:
            case 1:// path cannon
                animation.play(Constants.CANNON_IDLE, false, -1);
                break;
            case 2:
            case 3:
                animation.play(Constants.CANNON_IDLE_ALT, false, -1);
                break;
            case 4: // castle cannon
                animation.play(Constants.CANNON_IDLE, false, -1);
                break;
            case 5:
                animation.play(Constants.CANNON_IDLE_ALT, false, -1);
                break;
            default:
                break;
        }
    }

    public void snapToGround() {
        // Probes below the centre by half the collision height plus this frame's fall. A missing
        // collider, or a secret-area one, counts as no ground.
        CollisionPoly verticalBlockLeft = ViewGameplay.map.findColliderAt(position.x, position.y + (collisionHeight / 2.0f) + velocity.y);

        if (verticalBlockLeft != null && !verticalBlockLeft.isSecretArea) {
            float[] tempIntervals = verticalBlockLeft.intersectVerticalLine(position.x, position.y + (collisionHeight / 2.0f) + velocity.y);

            // Of the crossings along the vertical line, picks the one nearest the bottom estimate
            // y + animation height + velocity.y.
            int minIndex = 0;
            for (int i = 1; i < tempIntervals.length; i++) {
                if (Math.abs(this.position.y + animation.getHeight() + velocity.y - tempIntervals[minIndex]) > Math.abs(this.position.y + animation.getHeight() + velocity.y - tempIntervals[i])) {
                    minIndex = i;
                }
            }
            // Rests the cannon 30% of its height above the chosen surface, rounded up, e.g. a
            // surface at 400 with collisionHeight 100 gives y = 370.
            this.position.y = (float) Math.ceil(tempIntervals[minIndex] - (collisionHeight * 0.3f));
            isOnGround = true;
        } else {
            isOnGround = false;
        }
    }


    public void shoot() {
        // Path cannons of type 0 and 5 aim at the vertex one step from the path start, in the
        // path's direction.
        if(path != null && (cannonType == 0 || cannonType == 5)) {
            Point pathStart = new Point(path.vertices[path.startIndex + path.direction][0], path.vertices[path.startIndex + path.direction][1]);

            targetAngle = (float) Utility.angleBetween(new Point(aimBone.getWorldX(), aimBone.getWorldY()), pathStart);
            targetAngle = Utility.normalizeAngle(targetAngle);
            Debug.log("targetAngle = " + targetAngle);
            isAiming = true;
        }

        if((cannonType == 2 || cannonType == 3) && hasFireAngle) {
            isAiming = true;

            // Shifts the target by a full turn so the lerp takes the short way, e.g. current 10
            // and target 350 differ by 340, so the target becomes -10.
            if (Math.abs(targetAngle - currentAngle) > 180) {
                targetAngle -= 360;
            }

        }

        isAdjustable = true;
        // The completion of the enter animation, handled in animationStateComplete, decides
        // whether to align, wait for input or fire.
        animation.play(Constants.CANNON_ENTER, true, 1);
        PlayerInput.resetInputFlags();
    }

    public final void finishShot() {
        isAdjustable = false;
        animation.play(Constants.CANNON_FIRE, false, 1);
        DrawOrderManager.queueDrawOrder(this, ViewGameplay.player, 1);
        // isAiming stays true until the fire animation completes, where it is cleared.
        isAiming = true;
    }

    public void setTintColor(Color color) {
        tintColor = new Color(color);
    }

    public void applyTintToSlots(String[] slotsToExclude) {
        Array<Slot> slotsToMove = animation.spineSkeleton.skeleton.getSlots();
        outer:
        for (int i = 0; i < slotsToMove.size; i++) {
            Slot slot = slotsToMove.get(i);
            String slotName = slot.getData().getName();
            for (String excludedSlot : slotsToExclude) {
                if (slotName.equals(excludedSlot)) {
                    continue outer;
                }
            }
            slot.getColor().set(tintColor);
        }
    }

    @Override
    public void animationEvent(int trackEntry, float time, String eventName) {
        // Any animation event, whatever its name, sets the launch flag and plays the shot sound.
        shootPlayer = true;
        SoundManager.playSound(Constants.SOUND_CANNON_SHOT);
    }

    /**
     * Handles completion of animation states.
     */
    @Override
    public void animationStateComplete(int state) {
        // After entering, types 0, 2, 3 and 5 start aligning when they have an aim. Without one,
        // types 2 and 3 wait loaded for a press in updateInput, while 0 and 5 fire at once. Other
        // types just wait loaded.
        if (state == Constants.CANNON_ENTER) {
                if(cannonType == 0 || cannonType == 5 || cannonType == 2 || cannonType == 3) {
                    if (isAiming) {
                        animation.play(Constants.CANNON_LOADED, true, -1);
                        isAligning = true;
                    } else {
                        if(cannonType == 2 || cannonType == 3){
                            animation.play(Constants.CANNON_LOADED, true, -1);
                        }
                        else
                            finishShot();
                    }
                } else {
                    animation.play(Constants.CANNON_LOADED, true, -1);
                }

        } else if (state == Constants.CANNON_FIRE) {
            // After firing, attack mode is cleared; types 0, 2, 3 and 5 then settle back toward
            // rotationAngle through updateAngle.
            DpadController.clearAttackMode();
            isAiming = false;

                if(cannonType == 0 || cannonType == 2 || cannonType == 3) {
                animation.play(Constants.CANNON_IDLE, true, -1);
                isSettling = true;
                isAligning = false;
            } else {
                animation.play(Constants.CANNON_IDLE_ALT, true, -1);
            }
            if(cannonType == 5) {
                isSettling = true;
                isAligning = false;
            }
        }
    }

    @Override
    public boolean checkIfInsideRect(Rect rect) {
        return true;
    }

    /**
     * Updates the cannon's position and state based on its type..
     */
    @Override
    public void update() {
        // The angle is applied to the rotator bone before movement, so the animation update in
        // updateRenderPosition poses the barrel with this frame's angle.
        saveOldParameters();
        updateAngle();
        if (cannonType == 1 && path != null && isFiring) {
        	followPathSlowSmooth();
		}
        else if (cannonType != 0 && cannonType != 1 && cannonType != 5) {
            updateInput();
        }


        // Handle ground snapping and gravity
        if (setOnGround && collision != null && !isAligning) {
            applyGravity();
            snapToGround();
        }

        updateRenderPosition();
        updateChildren();

    }

    /**
     * Applies gravity to the cannon.
     */
    public void applyGravity() {
        if (isOnGround) return;

        // Falls 0.5 faster each frame, up to 8; from rest it takes 16 frames to reach the cap.
        velocity.y += .5f;
        if (velocity.y > 8) velocity.y = 8;
        position.y += velocity.y;
    }

    /**
     * Follows the parent's transformation unless the fire animation is playing.
     */
    @Override
    public void updateFromParent(float translationX, float translationY, float rotation) {
        // Parent motion is ignored during the fire animation. Otherwise the parent's rotation is
        // added to both the current and target angles, so aligning does not swing back, and
        // settling is cancelled.
        if (!isFireAnimationPlaying()) {
            super.updateFromParent(translationX, translationY, rotation);
            this.currentAngle = this.targetAngle = this.currentAngle + rotation;
            isSettling = false;
        }
    }

    public boolean isFireAnimationPlaying() {
        return animation.animationId == Constants.CANNON_FIRE;
    }

    public final void followPathSlowSmooth() {
        // The direction from the path is scaled by movementSpeed; the per-frame deltas are kept in
        // moveDeltaX and moveDeltaY.
        velocity = path.followPathWithEvent(this.position, velocity, movementSpeed, 2);
        moveDeltaX = velocity.x * movementSpeed;
        moveDeltaY = movementSpeed * velocity.y;

        position.x += moveDeltaX;
        position.y += moveDeltaY;
    }
    @Override

    public void onPathEndReached() {
        // Only a type 1 cannon launches on reaching its path end, and only if it has not launched
        // already.
        if (!shootPlayer) {
            if (cannonType == 1) {
                shootPlayer = true;
            }

        }
    }
    public float getGravityOffDuration() {
        return this.gravityOffDuration;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);

        if (collision != null) {
            collision.draw(polygonSpriteBatch, point);
        }

        if (path != null) {
            path.draw(polygonSpriteBatch, point);
        }
    }

    public void alignToTarget() {
        // Fires only when within 2 degrees of the target, not already firing and still aiming.
        // Types 5, 2 and 3 then wait in attack mode for a left press, while other types fire
        // immediately.
        if (Math.abs(currentAngle - targetAngle) <= 2 && !isFireAnimationPlaying() && isAiming) {

            if(cannonType == 5) {
                DpadController.setAttackMode();
                if(PlayerInput.isLeftJustPressed)
                    finishShot();
            } else if(cannonType == 2 || cannonType == 3){
                DpadController.setAttackMode();
                if(PlayerInput.isLeftJustPressed)
                    finishShot();
            } else {
                finishShot();
            }
        }
        // Each frame closes 8% of the gap, e.g. from 0 toward 90 the angle becomes 7.2 and then
        // about 13.8.
        currentAngle = lerpAngleTo(targetAngle);
    }

    public Point getTipPosition() {
        Point p = new Point();
        // Converts the tip bone from skeleton space by subtracting the skeleton origin and adding
        // the saved render position; each call returns a new point.
        p.x = this.savedX + tipBone.getWorldX() - tipBone.getSkeleton().getX();
        p.y = this.savedY + tipBone.getWorldY() - tipBone.getSkeleton().getY();
        return p;
    }
    public float getSpeedMultiplier() {
        return 1f;
    }

   public float getCurrentAngle(){
        return currentAngle;
   }
   @Override
    public void reset(){
       super.reset();
        // Type 4 returns to the angle saved at construction. Path cannons return to startPoint and
        // are placed back on their path.
        if(cannonType == 4)
            this.currentAngle = initialAngle;

        if(this.path != null) {
            this.position.x = this.startPoint.x;
            this.position.y = this.startPoint.y;
            this.path.locateOnPath(this);
        }
   }
    public float getFireVelocity() {
        return this.fireVelocity;
    }

    public float lerpAngleTo(float targetAngle) {
        //add  this check so that Lerp in 0 direction
        if (targetAngle == 0) {
            return Utility.lerpToZero(currentAngle, 0.08f);
        } else {
            return Utility.lerp(currentAngle, targetAngle, 0.08f);
        }
    }

    public void rotate() {
        if (!isFireAnimationPlaying()) {
                currentAngle += angularVelocity;
                currentAngle = Utility.normalizeAngle(currentAngle);
            // Needs exact equality after normalizing, e.g. with start 0, destination 90 and 0.5
            // per frame, the turn takes 180 frames; then the ends swap and the sweep runs back.
            if (currentAngle == destinationAngle) {
                float _startAngle = startAngle;
                startAngle = currentAngle;
                destinationAngle = _startAngle;
                angularVelocity *= -1;
            }
        }
    }

    public final void updateInput() {
        // A loaded cannon with no pending aim puts the dpad in attack mode, and a left press fires
        // it.
        if( animation.animationId == Constants.CANNON_LOADED && !isAiming){
            DpadController.setAttackMode();
        }

        if(PlayerInput.isLeftJustPressed && (animation.animationId == Constants.CANNON_LOADED && !isAiming)) {
            finishShot();
        }
        // Type 4 is steered by hand at five times angularVelocity while adjustable. Other types
        // sweep automatically unless a path start is pending or a fixed fire angle is set.
        if(cannonType == 4) {
            if(PlayerInput.isSecondSlotActive && isAdjustable)
                currentAngle += angularVelocity * 5;
            if(PlayerInput.isFirstSlotActive && isAdjustable)
                currentAngle -= angularVelocity * 5;

        }else if(!PlayerStateObjectShootPath.pathStartPending && cannonType != 4 && !hasFireAngle) {
                rotate();
        }
        if(cannonType == 3) {
			if(path != null){
				followPath();
			}
        }
    }

    public final void updateAngle() {

        if(isAligning) {
            alignToTarget();
        } else if (isSettling) {
            // Settling eases 10% per frame toward the configured rotation.
            this.currentAngle = Utility.lerp(currentAngle, rotationAngle, 0.1f);
        }

        rotatorBone.setRotation(currentAngle);
    }

    /**
     * Updates the render position of the cannon.
     */
    private void updateRenderPosition() {
        // Cannons not set on the ground are shifted 30 units on each axis only while the skeleton
        // and bounds update, then shifted back. Position keeps its unshifted value, while savedX
        // and savedY hold the shifted one.
        if (!setOnGround) {
            position.x += 30;
            position.y += 30;
        }
        savedX = position.x;
        savedY = position.y;

        animation.update();

        // Resets the barrel scale every frame to the configured collision scale, replacing the
        // doubled value set in loadParameters.
        barrelBone.setScale(collScaleX, collScaleY);

        if (collision != null) {
            collision.updateBounds();
        }
        if (!setOnGround) {
            position.x -= 30;
            position.y -= 30;
        }
    }
    private void followPath() {
        velocity = path.followPathWithScale(this.position, velocity, movementSpeed);
        moveDeltaX = velocity.x * movementSpeed;
        moveDeltaY = movementSpeed * velocity.y;

        position.x += moveDeltaX;
        position.y += moveDeltaY;
    }
    public final void loadParameters(DictionaryKeyValue<String, String> data, int type) {
        // Path and sweep settings apply to types 0 to 3. The angles must be integer strings
        // because they go through Integer.parseInt, and angularVelocity defaults to 0, which gives
        // rotate nothing to add.
        if(type == 3 || type == 2 || type == 1 || type == 0) {
            movementSpeed = Float.parseFloat(data.getOrDefault("movementSpeed", "2"));
            this.destinationAngle = Integer.parseInt(data.getOrDefault("destinationAngle", "0"));
            this.startAngle = this.currentAngle = Integer.parseInt(data.getOrDefault("startAngle", "0"));
            angularVelocity = Float.parseFloat(data.getOrDefault("angularVelocity", "0"));
        }
        // Set collision scale
        collScaleX = Float.parseFloat(data.getOrDefault("collScaleX", "1"));
        collScaleY = Float.parseFloat(data.getOrDefault("collScaleY", "1"));

        barrelBone = animation.spineSkeleton.skeleton.findBone("bone13");
        float _s = 2;
        barrelBone.setScale(collScaleX * _s, collScaleY * _s);

        if (data.containsKey("decoration")){
            this.isDecoration = true;
        }
       if (data.containsKey("fireVelocity")) {
            this.fireVelocity = Float.parseFloat(data.get("fireVelocity"));
        }
        if (data.containsKey("gravityOffDuration")) {
            this.gravityOffDuration = Float.parseFloat(data.get("gravityOffDuration"));
        }
        if (data.containsKey("rotation")) {
            // rotation is taken as its absolute value. fireAngle defaults to it, but hasFireAngle
            // is set only when fireAngle is given explicitly.
            this.rotationAngle = this.currentAngle = Math.abs(Float.parseFloat(data.get("rotation")));
            this.targetAngle = Float.parseFloat(data.getOrDefault("fireAngle",this.rotationAngle+""));
            if(data.containsKey("fireAngle"))
                hasFireAngle = true;
        }

    }

    /**
     * Reverses the path when the cannon starts at its last point.
     */
    @Override
    public void initialize() {
        Debug.log("call");
        // Needs a path. When the cannon starts on the last vertex, the path is walked backwards:
        // the next node becomes the previous vertex, velocity points toward it, that node becomes
        // the end, and the skeleton is flipped when shotIndex is -1.
        int sourceIndex = path.currentNode;
        int length = path.vertices.length;
        if (sourceIndex >= length - 1) {
            path.direction = -1;
            path.nextNode = sourceIndex - 1;
            velocity = Utility.directionBetween(position, new Point(path.vertices[path.nextNode][0], path.vertices[path.nextNode][1]));
            path.endIndex = path.nextNode;
            aimBone.getSkeleton().setFlipX(shotIndex == -1);
            animation.update();
            animation.update();
        }
    }

    @Override
    public void deallocate() {

    }

    @Override
    public boolean onCollision(GameObject otherO) {
			return false;
					}
    @Override
    public void _deallocateClass(){
        // Re-entry guard; the pooled points are unlocked once and the bone references are dropped
        // before the superclass cleanup.
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        if (pointCache !=null)
            pointCache.unlock();
        pointCache = null;

        tipBone = null;
        rotatorBone = null;
        aimBone = null;
        if (startPoint != null)
            startPoint.unlock();
        this.startPoint = null;

        barrelBone = null;
        super._deallocateClass();
        isDeallocating = false;
    }

}
