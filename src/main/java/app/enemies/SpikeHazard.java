/*
 * A spike hazard with three setups chosen by the mode argument. Mode 0 is a Spine cutter whose
 * idle, extend and retract animations are cycled by update-counted timers. Mode 1 draws a bitmap
 * with a box collider. Other modes use the Spine skeleton scaled by a fixed factor. The
 * constructor builds the mode's animator and collider, primes them with repeated updates, caches
 * bones and sizes, then reads damage. updateSubclass runs each frame: it applies scale, advances
 * the mode 0 timers, and keeps an attached ScrollingLayer's position or scale in step with the
 * bones, depending on the selected episode.
 */
package app.enemies;

import app.debug.DebugManager;
import app.util.Bitmap2;
import app.util.ObjectMap;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.ScrollingLayer;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.TimedAnimationPlayer;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EpisodeSelectScreen;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import com.taltavik.newgameproject.player.Player;

public class SpikeHazard extends BaseEnemy {
    // attributes
    public int spikeType, spikeMode;
    /**
     * scaleFactor stays 1 in mode 0 and is 0.8 in the other Spine mode. sizeFactor is only changed
     * by attachToObject in mode 2.
     */
    public float scaleFactor = 1, sizeFactor = 1;
    /**
     * shouldScale is set whenever the attributes contain the "shouldScale" key, whatever its
     * value. The constructor always sets scalesAttached to true.
     */
    public boolean shouldScale, scalesAttached;
    public float baseTimeScale = 1;
    /**
     * Durations are divided by 16 and compared with stateTimer, which counts updates. Example:
     * inDuration 3000 gives 187, so the timer must reach 188.
     */
    public int inDuration, outDuration, midDuration, stateTimer;
    /**
     * Set by a track 1 animation event. While set, activeTimeScale is held at 0 until outDuration
     * has elapsed.
     */
    public boolean pendingRelease;
    public ScrollingLayer attachedObject;
    /**
     * Cached once in the constructor; in episode 1 the attached layer's longer side is divided by
     * it to scale the skeleton.
     */
    public float animationLength; //width of the spike animation
    // cutter specific attributes
    public boolean hasBurst;
    public Bone attachedBone, secondaryBone, tipBone;
    /**
     * isOut is true from extend until idle. isExtending is true from the start of retract until
     * IDLE completes.
     */
    public boolean isOut, hasUpdated, isExtending; //for cutter animation logic
    // polygon specific attributes
    public Bitmap2[] spriteFrames;
    public boolean isDisposing = false;
    public ScaledRect boundsRect;
    public float timeScale = 1;

    public float collisionWidth2, collisionHeight2;

    /**
     * spikeType 3 (set by triggerBurst) uses "bones-50". Types 0 to 4 get their own name; 5 and
     * any other value get the plain "spike".
     */
    public void setSpikeAnimation() {
        if (spikeType == 0)
            animation.renderer.skeleton.q("spike", "spike3");
        else if (spikeType == 2)
            animation.renderer.skeleton.q("spike", "spike2");
        else if (spikeType == 1)
            animation.renderer.skeleton.q("spike", "spike5");
        else if (spikeType == 3)
            animation.renderer.skeleton.q("spike", "bones-50");
        else if (spikeType == 4)
            animation.renderer.skeleton.q("spike", "spike4");
        else
            animation.renderer.skeleton.q("spike", "spike");
    }

    public void playRetractAnimation() { // cutter specific
        // Only runs once per cycle: not while RETRACT is already playing, nor while isExtending is
        // set. stateTimer is reset so the RETRACT branch in updateSubclass counts from zero.
        if (animation.frameCount != Constants.RETRACT_ANIM && !isExtending) {
            stateTimer = 0;
            isExtending = true;
            animation.play(Constants.RETRACT_ANIM, true, 1);
        }
    }

    public void attachToObject(ScrollingLayer bg) { // cutter specific
        attachedObject = bg;
        // Keeps the spike's index one above the layer's.
        index = attachedObject.index + 1;

        animation.renderer.setMix(Constants.RETRACT_ANIM, Constants.IDLE_ANIM, 5);

        tipBone = animation.renderer.skeleton.b("bone6");

        if (spikeMode == 2){
            // Compares the layer's width with its height. Example: 200 wide and 50 tall gives 0.9,
            // while 50 wide and 200 tall gives 0.8.
            if (attachedObject.right - attachedObject.left > attachedObject.bottom - attachedObject.top) { // find longer side
                sizeFactor = 0.9f;
            } else {
                sizeFactor = 0.8f;
            }
        }

        // One update so the bones cached here and read in updateSubclass reflect the new setup.
        animation.update4();
    }

    public void playExtendAnimation() { // cutter specific
        isOut = true;
        animation.play(Constants.EXTEND_ANIM, true, 1);
    }

    @Override
    public boolean handleCollision(GameObject obj) {
        return false;
    }

    public SpikeHazard(float startX, float startY, float rotation, float[] scale, int mode, ObjectMap attributes) {
        super(10000, 1, -1, -1, -1);
        ID = 231;
        // Starts not alive and marked spiky.
        isAlive = false;
        isSpiky = true;
        movementSpeed = 2;
        baseOffset = 2;
        position = new Position(startX, startY);
        facing = 1;

        spikeMode = mode;

        // scale must hold at least two entries; index 0 is x and index 1 is y.
        this.scaleX = scale[0];
        this.scaleY = scale[1];

        this.attributes = attributes;

        // Mode 0 reads durations and time scale from the attributes; the other modes are built
        // from the scale alone.
        if (spikeMode == 0) initFromAttributes(attributes);
        else initFromScale(scale);

        this.rotation = rotation;

        if(attributes.hasKey("shouldScale")) {
            shouldScale = true;
        }

        scalesAttached = true;

        // Rotation is zeroed while the animator and collider are primed, so the widths cached
        // below are measured unrotated. The real value is restored afterwards.
        this.rotation = 0;
        // Skipped when the animator has no Spine renderer.
        if (animation.renderer != null) {
            animation.update4();
            animation.update4();
            animation.update4();
        }
        collision.updateBounds();
        collision.updateBounds();
        collision.updateBounds();

        if (animation.renderer != null) {
            attachedBone = animation.renderer.skeleton.b("bone5");

            secondaryBone = animation.renderer.skeleton.b("bone4");

            // collisionWidth is the divisor for the skeleton scale in episode 2.
            collisionWidth = collision.getWidth();

            animationLength = animation.getWidth();

            collisionWidth2 = collision.shape.l();
            collisionHeight2 = collision.shape.o();
        }

        this.rotation = rotation;

        if (animation.renderer != null){
            animation.update4();
            animation.update4();
            animation.update4();
        }

        SoundBank.loadSpikeSound();

        /************* Parse Spike *********************/
        damage = Integer.parseInt((String)attributes.getOrDefault("damage", "1"));
    }

    @Override
    public void paintBody(PolygonSpriteBatch ex, Position cameraPosition) {
        // Mode 1 draws the current bitmap frame, rotated and scaled about its centre. Every other
        // mode draws the skeleton.
        if (spikeMode != 0) {
            if (spikeMode == 1) {
                Bitmap2 frame = animation.frames[animation.frameCount][animation.frameIndex].frame;
                float xOff = animation.frames[animation.frameCount][animation.frameIndex].offsetX,
                    yOff = animation.frames[animation.frameCount][animation.frameIndex].offsetY;
                // The frame's top-left is its centre minus half the animation size plus the frame
                // offset, converted to screen space by subtracting the camera.
                Bitmap2.drawRotatedScaled(ex, frame, (int) ((position.x + xOff - animation.getWidth() / 2) - cameraPosition.x), (int) ((position.y + yOff - animation.getHeight() / 2) - cameraPosition.y), animation.getWidth() / 2, animation.getHeight() / 2, rotation, scaleX, scaleY);
            } else
                SpineActor.drawWithOptions(ex, animation.renderer.skeleton, cameraPosition);
        } else SpineActor.drawWithOptions(ex, animation.renderer.skeleton, cameraPosition);

        // The collider outline is drawn after the body in every mode.
        collision.draw(ex, cameraPosition);
    }

    @Override
    public void _deallocateClass() {
        if (isDisposing) {
            return;
        }
        isDisposing = true;

        spriteFrames = null;

        // The bounds rect is unblocked before the reference is dropped.
        if (boundsRect != null)
            boundsRect.unblock();
        boundsRect = null;
        if (attachedObject != null) {
            // The attached layer is deallocated together with this spike.
            attachedObject._deallocateClass();
        }
        attachedObject = null;
        attachedBone = null;
        secondaryBone = null;
        tipBone = null;
        super._deallocateClass();
        isDisposing = false;
    }

    //cutter specific state management
    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
        // Any event on track 1 starts the out delay; the event name is not checked.
        if(trackIndex == 1) {
            stateTimer = 0;
            pendingRelease = true;
        }
    }

    @Override
    public void animationStateComplete(int animationID) {
        // IDLE completion starts extension, which closes the cycle: IDLE, then EXTEND, then
        // RETRACT after inDuration, then IDLE again after midDuration.
        if (animationID == Constants.IDLE_ANIM) {
            isExtending = false;
            playExtendAnimation();
        }
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean isObjectInsideRect(ScaledRect rect) {
        // Overlap is tested against LevelMap.updateRect. When a layer is attached, its bounds are
        // used instead of the spike's.
        ScaledRect updateRect = LevelMap.updateRect;
        if(attachedObject == null) {
            return left < updateRect.getLeft() + updateRect.getWidth() &&
                    right > updateRect.getLeft() &&
                    top < updateRect.getTop() &&
                    bottom > updateRect.getBottom();
        } else {
            return attachedObject.left < updateRect.right &&
                    attachedObject.right > updateRect.left &&
                    attachedObject.top < updateRect.top &&
                    attachedObject.bottom > updateRect.bottom;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch ex, Position cameraPosition) {
        // The spike's own body is skipped while attached or while EXTEND plays; the collider is
        // still drawn.
        if (attachedObject == null && animation.frameCount != Constants.EXTEND_ANIM) {
            drawBounds(ex, cameraPosition);

            super.paint(ex, cameraPosition);
        }
        collision.draw(ex, cameraPosition);
    }

    @Override
    public void reset() {
        DebugManager.logInfo("Spikes no need to Reset " + name);
    }

    @Override
    public void updateFromParent(float dx, float dy, float dr) {
        super.updateFromParent(dx, dy, dr);
        // Parent rotation is also passed on to the attached layer, so both turn together.
        rotation += dr;
        if (attachedObject != null)
            attachedObject.rotation += dr;
    }

    @Override
    public void updateObjectBounds() {
        // While attached, the spike's bounds are the layer's bounds.
        if (attachedObject == null) {
            super.updateObjectBounds();
        } else {
            left = attachedObject.left;
            right = attachedObject.right;
            top = attachedObject.top;
            bottom = attachedObject.bottom;
        }
    }

    @Override
    public void updateSubclass() {
        if(!hasUpdated)
            hasUpdated = true;
        SpineActor spine = animation.renderer;
        // timeScale is pushed to the renderer every frame, except while Player.controlState is 2.
        if (spine != null && Player.controlState != 2) {
            spine.setScale(timeScale);
        }

        /************* Transform Spike *********************/
        if (spine != null) {
            spine.skeleton.m().z(scaleX);
            animation.renderer.skeleton.m().A(scaleY);
        }

        if (spikeMode == 0) {
            if (attachedObject != null && shouldScale) {
                // attachedObject is only set by attachToObject, which also caches tipBone, so
                // tipBone is non-null here.
                attachedObject.scaleY = tipBone.l();
            }

            // Example: midDuration 600 gives 37, so on the 38th RETRACT update the sound plays and
            // the spike returns to idle.
            if (animation.frameCount == Constants.RETRACT_ANIM) {
                stateTimer++;
                if (stateTimer > midDuration / 16) { //delayed call
                    stateTimer = 0;
                    SoundBank.playSound(Constants.SOUND_RETRACT);
                    playIdleAnimation();
                }
            } else if (isOut && !hasBurst && scalesAttached) {
                stateTimer++;
                if (stateTimer > inDuration / 16) {
                    playRetractAnimation();
                }
            } else if (isOut && !scalesAttached) {
                stateTimer++;
                if (stateTimer > inDuration / 16) { //delayed call
                    stateTimer = 0;
                    SoundBank.playSound(Constants.SOUND_RETRACT);
                    playIdleAnimation();
                }
            } else if (pendingRelease) {
                stateTimer++;
                if (stateTimer > outDuration / 16) { //delayed call
                    if(Player.controlState != 2)
                        activeTimeScale = baseTimeScale;
                    else
                        activeTimeScale = 0.08f;
                    pendingRelease = false;
                    stateTimer = 0;
                } else activeTimeScale = 0;
            }
        }

        //manage attachment to scrolling objects
        if (attachedObject != null) {
            // In episode 1, unless shouldScale is set, the layer is placed at the attached bone's
            // offset minus half the animation size along the current rotation.
            if (EpisodeSelectScreen.selectedEpisode == 1) {
                if (!shouldScale) {
                    attachedObject.position.y = position.y + attachedBone.p() - GeometryUtils.cosDeg(rotation) * animation.getHeight() / 2;
                    attachedObject.position.x = position.x + attachedBone.n() - GeometryUtils.sinDeg(rotation) * animation.getWidth() / 2;
                    animation.renderer.skeleton.m().A(scaleFactor * 1.3f);
                }
                // Example: a layer 300 by 100 with sizeFactor 0.9 and animationLength 270 gives
                // 300 × 0.9 / 270 = 1.
                animation.renderer.skeleton.m().z(Math.max(attachedObject.right - attachedObject.left, attachedObject.bottom - attachedObject.top) * sizeFactor / animationLength);
                attachedBone.z(scaleFactor);
            } else if (EpisodeSelectScreen.selectedEpisode == 2) {
                // In episode 2 the skeleton scale comes from the layer's depthFactor divided by
                // the cached collisionWidth.
                animation.renderer.skeleton.m().z(attachedObject.depthFactor * 0.98f / collisionWidth);
                // The layer's height follows the secondary bone while retracted and collapses to 0
                // while the spike is out.
                if (!isOut)
                    attachedObject.scaleY = secondaryBone.i();
                else
                    attachedObject.scaleY = 0;
                attachedBone.z(scaleFactor);
            }
        }

        // The animator and collider are updated last, so they see this frame's scale and
        // attachment changes.
        animation.update4();
        collision.updateBounds();
    }

    /**
     * Durations default to 3000/1000/600 and are overridden by the string attributes; the times
     * must parse as integers. Without "timeScale", baseTimeScale stays at its default of 1. The
     * collider is built after two updates, so it reads a posed skeleton.
     */
    public final void initFromAttributes(ObjectMap objs) {
        animation = new SkeletonAnimator(this, new SpineActor( this,GameAssets.spikeAtlas, GameAssets.spikeSkeleton));
        inDuration = 3000;
        outDuration = 1000;
        midDuration = 600;

        if(objs.hasKey("inTime")) {
            // parseInt throws if the value is not an integer string.
            inDuration = Integer.parseInt((String) objs.getValue("inTime"));
        }
        if(objs.hasKey("outTime")) {
            outDuration = Integer.parseInt((String) objs.getValue("outTime"));
        }
        if(objs.hasKey("midTime")) {
            midDuration = Integer.parseInt((String) objs.getValue("midTime"));
        }

        if(objs.hasKey("timeScale")) {
            // One attribute sets both the live timeScale and the base that pendingRelease
            // restores.
            timeScale = baseTimeScale = Float.parseFloat((String) objs.getValue("timeScale"));
        }
        // The type must be set before setSpikeAnimation reads it.
        setSpikeTypeFromLevel();
        playIdleAnimation();
        setSpikeAnimation();
        animation.update4();
        animation.update4();

        collision = new SpineCollider(animation.renderer.skeleton);

        // initOnSpawn receives the ID of the IDLE animation just played.
        initOnSpawn(animation.frameCount);
    }

    public final void setSpikeTypeFromLevel() {
        // JUNGLE, ICE, DESERT and CASTLE get types 0, 4, 1 and 2; any other location gets 5.
        switch (LevelInfo.location){
            case JUNGLE: spikeType = 0;break;
            case ICE:  spikeType = 4; break;
            case DESERT: spikeType = 1; break;
            case CASTLE: spikeType = 2; break;
            default:
                spikeType = 5;
        }
    }

    public final void playIdleAnimation() {
        // Clearing isOut stops both out-timer branches in updateSubclass.
        isOut = false;
        animation.play(Constants.IDLE_ANIM, true, 1);
    }

    public final void initFromScale(float[] scale) {
        if (spikeMode == 1) {
            animation = new TimedAnimationPlayer(this);
            spriteFrames = Bitmap2.split2(GameAssets.spikesImage, 0, 0, 1, 1);
            animation.setTextures(spriteFrames, 600);
            // Shrink shrinks with scale: scaleX 1 gives 30, while scaleX 0.5 gives 65.
            shrinkPercentX= (int) (100- scaleX *70);
            shrinkPercentY= (int) (100- scaleY *70);
            collisionReduction = 1;
            collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
            collision.boxCollider.setScale(1);
        } else {
            // Non-bitmap, non-attribute spikes use a fixed 0.8 factor, which is passed to the
            // attached bone each frame.
            scaleFactor = 0.8f;
            animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.spikeAtlas, GameAssets.spikeSkeleton));
            setSpikeTypeFromLevel();
            setSpikeAnimation();
            collision = new SpineCollider(animation.renderer.skeleton);
        }
    }

    public void triggerBurst(){
        spikeType = 3;
        // hasBurst keeps the spike out, because the timed retract branch requires it to be false.
        hasBurst = true;
        playExtendAnimation();
    }
}
