/*
 * Moves a decorative object that plays a bat skeleton animation, either along an assigned path or,
 * once the player comes within 450 horizontal units, in a fixed per-type motion. The constructor
 * sets movementSpeed, then loadAttributes, then the type's animation, and caches the skeleton's
 * root bone. Each update first passes the current scale to that root bone. It then either follows
 * the path, updating rotation and direction, or runs the activation and type motion. Finally it
 * applies facing from direction and advances the animation.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonAnimator;
import app.util.ObjectMap;
import app.util.SpineActor;

// Decorative butterfly that follows its path, or starts flying once the player comes near
public class Butterfly extends GameObject {

    public Bone bone;
    public int type;
    public boolean disposed = false;
    public int direction;

    public Butterfly(float x, float y, int type, ObjectMap attributes) {
        this.type = type;
        this.ID= 492;
        this.position = new Point(x, y);
        this.velocity = new Point(0, 0);

        if (type == 5 || type == 6) {
            try{
                // The exception is caught immediately and only prints a stack trace; construction
                // continues and the animation is still created for types 5 and 6.
                throw new Exception ("Butterfly is removed from the game but it has somehow been created");
            }catch (Exception e){
                e.printStackTrace();
            }
            this.animation = new SkeletonAnimator(this, new SpineActor(this, SpineAssets.batAtlas, SpineAssets.batSkeleton));
        } 
        else {
            this.animation = new SkeletonAnimator(this, new SpineActor(this, SpineAssets.batAtlas, SpineAssets.batSkeleton));
            // Set before loadAttributes because it copies movementSpeed into velocity.x as the
            // default; types 5 and 6 keep whatever movementSpeed value they inherit.
            movementSpeed = 6;
        }

        loadAttributes(attributes);
        playAnimationForType(type);
        // Cached so update can pass the scale to the root bone every frame.
        this.bone = animation.actor.skeleton.getRootBone();
        // Faces the player unless movementSpeed's sign has set the direction.
        if (!attributes.hasKey("movementSpeed")) {
            this.direction = (ViewGameplay.player.position.x > this.position.x) ? 1 : -1;
        }
    }

    private void setFacing(){
        // A positive direction passes true; zero or negative passes false.
        if(this.direction > 0){
            animation.actor.skeleton.v(true);
        } else {
            animation.actor.skeleton.v(false);
        }
    }

    private void loadAttributes(ObjectMap attributes) {

        // Default horizontal velocity; for example type 1 with no attribute gets velocity.x = 6.
        this.velocity.x = movementSpeed;

        if (attributes.hasKey("movementSpeed")) {

            // The sign picks direction and only the magnitude is kept: "-3" gives direction -1,
            // movementSpeed 3 and velocity.x 3, so a type 2 object then moves 3 * -1 = -3 per
            // frame.
            movementSpeed = Float.parseFloat((String) attributes.getValue("movementSpeed"));

            if(movementSpeed >= 0){
                direction = 1;
            }else{
                direction = -1;
            }
            movementSpeed = Math.abs(movementSpeed);
            this.velocity.x = movementSpeed;
        }
        if (attributes.hasKey("scale")) {
            this.scale = Float.parseFloat((String) attributes.getValue("scale"));
        }
    }

    /**
     * Types 1, 3, 4 and any other unlisted type all play BUTTERFLY_ANIM_1.
     */
    private void playAnimationForType(int type) {
        switch (type) {
            case 1:
                animation.play(Constants.BUTTERFLY_ANIM_1, false, -1);
                break;

            case 2:
                animation.play(Constants.BUTTERFLY_ANIM_2 , false, -1);
                break;

            case 5:
                animation.play(Constants.BUTTERFLY_ANIM_5 , false, -1);
                break;

            case 6:
                animation.play(Constants.BUTTERFLY_ANIM_6, false, -1);
                break;

            default:
                animation.play(Constants.BUTTERFLY_ANIM_1, false, -1);

        }
    }

    @Override
    public boolean isInsideRect(ScaledRect rect) {
        // Strict comparisons, so a position lying exactly on an edge counts as outside.
        return position.x > rect.getLeft() && position.x < rect.getRight() && position.y < rect.getTop() && position.y > rect.getBottom();
    }

    @Override
    public void animationStateComplete(int animationId) {
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {
    }

    public void moveAlongPath() {
        // The returned velocity is multiplied by movementSpeed again when the position is
        // advanced.
        this.velocity = this.path.followPathWithScale(this.position, velocity,movementSpeed);

        this.position.x += velocity.x * movementSpeed;
        this.position.y += velocity.y * movementSpeed;

        updateRotation();
        updateDirection();
    }

    public boolean isActivated;
    public float targetRotation;

    public void updateRotation(){

        // atan of |vy/vx| gives 0 to 90 degrees and a negative vy mirrors it to 270 to 360;
        // velocity (1,-1) gives 45 and then 315. A zero velocity.x with nonzero velocity.y gives
        // 90.
        this.targetRotation =  (float)Math.toDegrees(Math.atan(Math.abs(velocity.y / velocity.x)));
        if (velocity.y < 0){
            this.targetRotation = 360 - targetRotation;
        }

        // Takes the shorter way round: with rotation 10 and target 315 the target becomes -45, and
        // the lerp then yields 10 + 0.1 * (-55) = 4.5.
        if(Math.abs(this.rotation - this.targetRotation) > 180){
            this.targetRotation -= 360;
        }

        this.rotation = Utility.lerp(this.rotation, this.targetRotation, 0.1f);

    }
    public final void updateDirection(){
        // A zero x velocity counts as facing right.
        if(this.velocity.x < 0){
            this.direction = -1;
        } else {
            this.direction = 1;
        }
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean onCollision(GameObject c) {
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch pbatch, Point cameraPosition) {
        SpineActor.drawWithOptions(pbatch, this.animation.actor.skeleton, cameraPosition);
    }

    @Override
    public void update() {
        if (this.bone != null) {
            bone.x(this.scale);
        }
        if(this.path != null){
            moveAlongPath();
        }else {
            if (!isActivated) {
                // Activation is checked only while there is no path and never resets here. The
                // frame that activates only applies facing and animates.
                if (Math.abs(this.position.x - ViewGameplay.player.position.x) <= 450) {
                    isActivated = true;
                }
            } else {
                // Types 2 and 6 drift horizontally by velocity.x * direction each frame and return
                // early after doing the same facing and animation steps as the tail.
                if ((type == 2) || (type == 6)) {
                    this.position.x += velocity.x*direction;
                    setFacing();
                    this.animation.update4();
                    return;
                }
                if (type == 5) {
                    // Type 5 reuses targetRotation as a phase in degrees that rises by 1 per
                    // frame, so the vertical bob of amplitude 0.2 repeats every 360 frames. Other
                    // activated types only stay in place and animate.
                    this.position.y += Utility.sinDeg(this.targetRotation) * 0.2f;
                    this.targetRotation += 1;
                }
            }
        }
        setFacing();
        this.animation.update4();
    }

    @Override
    public void _deallocateClass(){
        // Re-entrant calls made during super._deallocateClass return at once. The flag is cleared
        // afterwards so a later call runs again.
        if(disposed){
            return;
        }
        disposed = true;
        bone = null;
        super._deallocateClass();
        disposed = false;
    }


}
