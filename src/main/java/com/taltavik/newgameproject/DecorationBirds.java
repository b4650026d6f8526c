/*
 * Decorative bird driven by a Spine skeleton that reports no collisions. The constructor sets a
 * speed, reads the optional movementSpeed and scale spawn values, picks an animation by type and,
 * when no speed is given, aims toward the player. Each update rescales the root bone. It then
 * follows an assigned path while easing toward the heading, or waits until the player comes within
 * 450 units horizontally. After that, types 2 and 6 fly straight and type 5 bobs up and down.
 * ViewGameplay.player must exist at construction and during updates without a path.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class DecorationBirds extends GameObject {
    /**
     * Heading in degrees for path flight; type 5 reuses it as its bob phase.
     */
    public float targetRotation;
    public int direction;
    public boolean started;
    public int birdType;
    public Bone rootBone;
    public boolean isDeallocating =false;

    public DecorationBirds(float x, float y, int birdType,DictionaryKeyValue<String, String> spawnableObject) {

        this.birdType=birdType;
        ID = 492;
        position = new Point(x, y);
        velocity = new Point(0, 0);
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.birdsAtlas, BitmapCacher.birdsJson));
        // Types other than 5 and 6 have a speed of 6 by default.
        if (birdType != 5 && birdType != 6) {
            movementSpeed = 6;
        } else {
            // The exception is thrown and caught at once, so it only prints a stack trace, and
            // construction goes on with whatever movementSpeed GameObject already held.
            try {
                throw new Exception("Butterfly is removed from the game but it has somehow been created");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        applyProperties(spawnableObject);
        playTypeAnimation(birdType);

        rootBone = animation.spineSkeleton.skeleton.getRootBone();
        // The sign of a given movementSpeed wins. Otherwise the bird heads toward the player, and
        // an equal x gives -1.
        if (!spawnableObject.containsKey("movementSpeed")) {
            direction = ViewGameplay.player.position.x > position.x ? 1 : -1;
        }
    }

    private void faceDirection() {
        if (direction > 0) {
            animation.spineSkeleton.skeleton.setFlipX(true);
        } else {
            animation.spineSkeleton.skeleton.setFlipX(false);
        }
    }

    private void applyProperties(DictionaryKeyValue spawnableObject) {
        velocity.x = movementSpeed;
        if (spawnableObject.containsKey("movementSpeed")) {
            // A value such as "-4" gives direction -1, speed 4 and velocity.x 4. A non-numeric
            // value makes Float.parseFloat throw.
            movementSpeed = Float.parseFloat((String) spawnableObject.get("movementSpeed"));
            if (movementSpeed >= 0) {
                direction = 1;
            } else {
                direction = -1;
            }
            movementSpeed = Math.abs(movementSpeed);
            velocity.x = movementSpeed;
        }
        if (spawnableObject.containsKey("scale")){
            scale = Float.parseFloat((String) spawnableObject.get("scale"));
        }
    }

    private void playTypeAnimation(int birdType) {
        switch (birdType) {
            case 5:
                animation.play(Constants.BUTTERFLY_ANIM, false, -1);
                break;
            case 6:
                animation.play(Constants.BUTTERFLY_FLYING_ANIM, false, -1);
                break;
            case 1:
                animation.play(Constants.BIRDS_ANIM, false, -1);
                break;
            case 2:
                animation.play(Constants.BIRDS_FLYING_ANIM, false, -1);
                break;
            default:
                animation.play(Constants.BIRDS_ANIM, false, -1);
                break;
        }
    }


    @Override
    public void _deallocateClass() {
        // Guards against re-entry if the base teardown calls back here. Clearing rootBone makes
        // update skip the scaling step.
        if(isDeallocating)return;
        isDeallocating=true;
        rootBone = null;
        super._deallocateClass();
        isDeallocating =false;
    }

    @Override
    public void deallocate() {}

    @Override
    public void initialize() {}

    @Override
    public boolean onCollision(GameObject otherObject) {
        return false;
    }

    @Override
    public boolean isInsideRect(Rect rect) {
        if (position.x > rect.getLeft() && position.x < rect.getRight()) {//check if x coordinate is in range
            // y grows downward here, so top is the smaller bound. Both tests are strict, so a bird
            // exactly on an edge counts as outside.
            if (position.y < rect.getBottom() && position.y > rect.getTop()) {//check if y coordinate is in range
                return true;
            }
        }
        return false;
    }

    public void moveAlongPath() {
        velocity = path.followPathWithScale( position, velocity,  movementSpeed);
        // The velocity from the path is multiplied by movementSpeed again when it is added to the
        // position.
        position.x += velocity.x * movementSpeed;
        position.y += velocity.y * movementSpeed;

       updateRotation();
       updateDirection();
    }

    public void updateRotation() {
        // atan of the absolute slope gives 0 to 90 degrees, and a negative vy mirrors it: vx 3 and
        // vy -3 give 45, then 315. With vx 0 and a nonzero vy, the float division yields infinity
        // and so 90.
        targetRotation = (float) Math.toDegrees(Math.atan(Math.abs(velocity.y / velocity.x)));
        if (velocity.y < 0) {
            targetRotation = 360 - targetRotation;
        }

        // Keeps the easing on the short way round: a rotation of 10 against a target of 315
        // differs by 305, so the target becomes -45.
        if (Math.abs(rotation - targetRotation) > 180) {
            targetRotation -= 360;
        }

        rotation = Utility.lerp(rotation, targetRotation, 0.1f);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {

        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPosition);
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    public final void updateDirection() {
        if (velocity.x < 0) {
            direction = -1;
        } else {
            direction = 1;
        }
    }

    @Override
    public void animationStateComplete(int id) {

    }

    @Override
    public void update() {

        if (rootBone != null) {
            // Reapplied on every update so that a scale read from the spawn data stays on the
            // skeleton.
            rootBone.setScale(scale);
        }

        if (path != null) {
            moveAlongPath();
        }else if(!started) {
            // A player at x 1000 and a bird at 600 differ by 400, which is within 450, so the bird
            // starts.
            if (Math.abs(position.x - ViewGameplay.player.position.x) <= 450){
                started = true;
            }
        }else{
            if(started && (birdType == 2 || birdType == 6)){
                // velocity.x holds only the speed, so direction supplies the sign. These types
                // return early after their own facing and animation update.
                position.x += velocity.x * direction;
                faceDirection();
                animation.update();
                return;
            }

            if(birdType == 5){
                position.y += (Utility.sin(targetRotation) * 0.2f);
                targetRotation += 1;
            }
        }


        faceDirection();
        animation.update();
    }
}
