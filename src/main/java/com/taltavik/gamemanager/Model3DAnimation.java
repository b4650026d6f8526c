package com.taltavik.gamemanager;

import com.badlogic.gdx.math.collision.BoundingBox;
import com.taltavik.platform.PlatformService;

/**
 * Animation backed by a 3D model. update() makes the model transform follow the owner's position, z
 * rotation and scale.
 */
public class Model3DAnimation extends Animation {
    public boolean isDisposing;
    public BoundingBox boundingBox;

    @Override
    public void dispose() {
        if (isDisposing) {
            return;
        }
        isDisposing = true;
        boundingBox = null;
        super.dispose();
        isDisposing = false;
    }

    @Override
    public int getHeight() {
        return (int) boundingBox.getHeight();
    }

    @Override
    public int getWidth() {
        return (int) boundingBox.getWidth();
    }

    @Override
    public void deallocate() {
        model3D = null;
    }

    @Override
    public void play(int id, boolean resetFirst, int loopCount) {
        // animationId stores the current animation id and loopsLeft stores loopCount. The animation
        // restarts when the id changes, or when resetFirst is true for the same id.
        if ((this.animationId == id && resetFirst) || this.animationId != id) {
            model3D.playAnimation(PlatformService.getStringByHash(id), loopCount);
            this.loopsLeft = loopCount;
        }
        this.animationId = id;
    }

    @Override
    public void update() {
        model3D.modelInstance.transform.setToTranslation(owner.position.x, owner.position.y, owner.position.z);
        // Translate, then rotate, then scale, so the scale applies along the model's rotated local
        // axes.
        model3D.modelInstance.transform.rotate(0.0f, 0.0f, 1.0f, -owner.rotation);
        model3D.modelInstance.transform.scale(owner.scaleX, owner.scaleY, owner.scaleZ);
        // A loopsLeft of -1 never reports completion.
        if (this.model3D.animationFinished && this.loopsLeft > -1) {
            this.owner.animationStateComplete(this.animationId);
        }
    }
}
