/*
 * Drives camera shake from a Spine animation. A private skeleton plays the shake clip, and on each
 * frame updateCamera turns the change in cameraBone's values since the last frame into camera
 * rotation and translation. startShake picks the clip by its hashed name and accepts it only if
 * its size priority, taken from shakeListener as built by registerEvents, is at least that of the
 * running shake. It also sets how many times the clip repeats. Each finished play reaches
 * animationStateComplete, which replays the clip until totalShakes plays are done and then clears
 * the static shaking flag that gates updateCamera.
 */
package app.util;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.EventData;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.SkeletonHolder;
import com.taltavik.newgameproject.ViewGameplay;

import java.util.Iterator;

public class CameraShake implements AnimationListener {
    /**
     * Static, so every instance shares it; updateCamera does nothing while it is false.
     */
    public static boolean shaking;
    public KeyValueMap shakeListener;
    public int shakeIndex;
    public SpineActor animator;
    public float lastCameraX;
    public float lastCameraY;
    public int totalShakes;
    public float intensity;
    public int priority;
    public float lastOffset;
    /**
     * Field initializers run before the constructor body, so this expression creates the animator
     * and its skeleton first, and the constructor can rely on animator being set.
     */
    public Bone cameraBone = (animator = new SpineActor(this, new SkeletonHolder("Images/cameraShake", 1.0f))).skeleton.findBone("cameraBone");

    public CameraShake() {
        animator.skeleton.B(400.0f);
        animator.skeleton.C(240.0f);
        animator.skeleton.K(1.0f);
        registerEvents(shakeListener = new KeyValueMap());
    }

    /**
     * Any other event name returns -1, which registerEvents skips.
     */
    public final int parseSize(String str) {
        switch (str) {
            case "small":
                return 1;
            case "medium":
                return 2;
            case "big":
                return 3;
            default:
                return -1;
        }
    }

    @Override
    public void animationEvent(int i, float f, String str) {
    }

    @Override
    public void animationStateComplete(int i) {
        // Example with totalShakes 3: the first completion makes shakeIndex 1 and replays with 2
        // loops left; the third makes it 3 and ends the shake.
        this.shakeIndex++;
        int i2 = this.totalShakes;
        if (this.shakeIndex >= i2) {
            shaking = false;
            return;
        }
        ViewGameplay.remainingLoops = i2 - this.shakeIndex;
        this.animator.playAnimation(i, false);
    }

    // Maps every animation listed in a size event to that size's priority
    public final void registerEvents(KeyValueMap objectMap) {
        // Each event whose name parses to a size contributes the comma-separated entries of d(),
        // each hashed with PlatformService.hashString.
        Iterator it = this.animator.skeleton.getData().l().iterator();
        while (it.hasNext()) {
            EventData eventData = (EventData) it.next();
            int parseSize = parseSize(eventData.c());
            if (parseSize != -1) {
                String[] splitString = GeometryUtils.splitString(eventData.d(), ",");
                for (int i = 0; i < splitString.length; i++) {
                    objectMap.put(PlatformService.hashString(splitString[i]), parseSize);
                }
            }
        }
    }

    public void setIntensity(float f) {
        this.intensity = f;
    }

    public void startShake(int i, int i2, OrthographicCamera orthographicCamera, float f, String str) {
        String debugInfo = str;
        if (i2 != 0) {
            // Clips not registered by any size event count as priority 1.
            int intValue = (Integer) shakeListener.getOrDefault(i, 1);
            // A running big shake (3) ignores a small request (1), while an equal or higher
            // priority restarts the shake.
            if (!shaking || this.priority <= intValue) {
                shaking = true;
                // The bone values are snapshotted so the first update measures change from this
                // shake's start, not from an older one.
                this.lastCameraX = this.cameraBone.o();
                this.lastCameraY = this.cameraBone.q();
                this.lastOffset = this.cameraBone.k();
                this.animator.playAnimation(i, false);
                this.priority = intValue;
                this.totalShakes = i2;
                this.shakeIndex = 0;
                setIntensity(f);
                ViewGameplay.screenShake.restart();
                ViewGameplay.animationName = PlatformService.getCachedString(i);
                ViewGameplay.remainingLoops = this.totalShakes;
                ViewGameplay.debugMessage = debugInfo;
            }
        } else {
            // A count of zero ends the current shake: the next completion pushes shakeIndex to or
            // past totalShakes and clears shaking.
            this.shakeIndex = this.totalShakes;
        }
    }

    public void updateCamera(OrthographicCamera orthographicCamera) {
        if (shaking) {
            this.animator.update();
            float k = this.cameraBone.k();
            // Rotation and translation are applied as deltas, so the camera moves only by how much
            // the bone changed since the last call.
            orthographicCamera.rotate(this.lastOffset - k);
            this.lastOffset = k;
            // The strength passed on is the intensity given to startShake, scaled by the bone's
            // l() value.
            GameManager.resourceLoader.applyShake(this.intensity * this.cameraBone.l());
            float o = this.cameraBone.o();
            float q = this.cameraBone.q();
            float f = this.lastCameraX - o;
            float f2 = this.lastCameraY - q;
            // Jumps larger than 20 are not applied to the camera
            if (!(Math.abs(f) > 20.0f) && !(Math.abs(f2) > 20.0f)) {
                orthographicCamera.translate(f, f2);
            }
            // These are stored even when the jump was skipped, so a skipped jump is not applied on
            // a later frame either.
            this.lastCameraX = o;
            this.lastCameraY = q;
        }
    }

}
