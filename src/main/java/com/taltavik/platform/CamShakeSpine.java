/*
 * Shakes a camera by following the "cameraBone" of a Spine skeleton loaded from
 * Images/cameraShake: each update turns the bone's rotation and position change since the last
 * frame into camera rotate and translate calls, and sets zoom from the bone's Y scale times
 * shakeScale. Skeleton events named small, medium and big map animation hashes to intensities 1 to
 * 3, so a weaker request cannot interrupt a stronger shake. A shake replays its animation until
 * shakeTotal completions, then clears the static shaking flag, which Camera2D.setZoom also reads.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.EventData;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.SkeletonResources;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.ViewGameplay;

public class CamShakeSpine implements AnimationEventListener {
    public SpineSkeleton skeleton;
    public DictionaryKeyValue eventMap;
    public Bone cameraBone;
    public int shakeCount;
    public int shakeIntensity;
    public int shakeTotal;
    public float lastX;
    public float lastY;
    public float lastBoneOffset;
    public float shakeScale;
    public static boolean shaking = false;

    public CamShakeSpine() {
        // Placed at (400, 240) and updated once so the bone world values are valid before the
        // first read.
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images/cameraShake", 1f));
        skeleton.skeleton.setX(400f);
        skeleton.skeleton.setY(240f);
        skeleton.skeleton.update(1f);

        cameraBone = skeleton.skeleton.findBone("cameraBone");
        eventMap = new DictionaryKeyValue<Integer, Integer>();
        mapEvents(eventMap);
    }

    // Data to map between anim events and shake intensity
    public final int parseIntensity(String eventName) {
        switch(eventName) {
            case "small":
                return 1;
            case "medium":
                return 2;
            case "big":
                return 3;
        }

        return -1; // Invalid
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {
        // Counts a finished play and replays the same animation until the total is reached, e.g. a
        // total of 3 plays it three times.
        shakeCount++;
        if(shakeCount >= shakeTotal) {
            shaking = false;
        } else {
            ViewGameplay.debugValue = shakeTotal - shakeCount;
            skeleton.setAnimationLooped(animationId, false);
        }
    }

    public final void mapEvents(DictionaryKeyValue eventMap) {
        // Each intensity event's string is a comma-separated list of animation names, e.g. event
        // big with "hit,boom" maps both names' hashes to 3; a name listed again later overwrites
        // the earlier binding.
        java.util.Iterator eventIterator = skeleton.skeleton.getData().getEvents().iterator();
        while (eventIterator.hasNext()) {
            EventData eventData = (EventData) eventIterator.next();
            String eventName = eventData.getName();

            // Parse intensity    
            int intensity = parseIntensity(eventName);
            if(intensity == -1) {
                continue;
            }

            // Get bindings from event description
            String[] bindings = Utility.split(eventData.getString(), ",");
            for(int i = 0; i < bindings.length; i++) {
                String animBinding = bindings[i];
                int animHash = PlatformService.hashString(animBinding);

                // Bind intensity to anim status
                eventMap.put(animHash, intensity);
            }
        }
    }

    public void setShakeScale(float scale)
    {
        shakeScale = scale;
    }

    public void startShake(int shakeAssetHash, int shakeCount, OrthographicCamera camera, float shakeScale,String text) {
        if(shakeCount == 0) {
            // Zero count: mark the current shake as complete
            this.shakeCount = shakeTotal;
            return;
        }

        // Update shake intensity
        int _shakeIntensity = (Integer)eventMap.getOrDefault(shakeAssetHash, 1);
        // An unbound hash counts as intensity 1. While shaking, a lower intensity is ignored and
        // an equal or higher one restarts, e.g. with 3 running, a request of 2 returns here.
        if(shaking && this.shakeIntensity > _shakeIntensity) {
            return;
        }

        shaking = true;
        // Baselines come from the current pose, so the first update applies only the change from
        // here on.
        lastX = cameraBone.getWorldX(); //reset offsets
        lastY = cameraBone.getWorldY();
        lastBoneOffset = cameraBone.getWorldRotationX();

        skeleton.setAnimationLooped(shakeAssetHash, false);
        shakeIntensity = _shakeIntensity;
        shakeTotal = shakeCount;
        this.shakeCount = 0;

        setShakeScale(shakeScale);

        ViewGameplay.debugTimer.start();

        ViewGameplay.debugLabel = PlatformService.getStringByHash(shakeAssetHash);
        ViewGameplay.debugValue = shakeTotal;
        ViewGameplay.debugText = text;
    }

    public void updateShake(OrthographicCamera camera)
    {
        if(shaking)
        {
            skeleton.update();

            // Apply bone rotation
            float currentBoneOffset = cameraBone.getWorldRotationX();
            float deltaBoneOffset = lastBoneOffset - currentBoneOffset;
            camera.rotate(deltaBoneOffset);
            lastBoneOffset = currentBoneOffset;
            // Zoom goes through GameManager.camera, not the camera argument, and is set every
            // frame, replacing any other zoom for as long as the shake runs.
            GameManager.camera.applyZoom(cameraBone.getWorldScaleY() * shakeScale);

            float currentX = cameraBone.getWorldX();
            float currentY = cameraBone.getWorldY();

            // Compensate if we're coming back after translation
            float diffX = lastX - currentX;
            float diffY = lastY - currentY;

            // Skip large jumps
            if(!(Math.abs(diffX) > 20f) && !(Math.abs(diffY) > 20f)) {
                camera.translate(diffX, diffY);
            }
            // The baseline advances even when a jump over 20 units was skipped, so the next delta
            // starts from the new pose.
            lastX = currentX;
            lastY = currentY;
        }
    }
}
