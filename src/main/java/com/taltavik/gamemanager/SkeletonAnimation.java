package com.taltavik.gamemanager;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.debug.Debug;
import com.taltavik.platform.SpineSkeleton;

/**
 * Spine-driven animation whose size values come from the "boundingbox" slot attachment.
 */
public class SkeletonAnimation extends Animation {
    public int boundingHeight;
    public int boundingWidth;
    public Bone bone;
    public boolean isDisposing = false;

    public SkeletonAnimation(Entity entity, String str, String str2, float f) {
        this(entity, new SpineSkeleton(str, str2, f, entity));
    }

    public SkeletonAnimation(Entity entity, SpineSkeleton spineSkeleton) {
        this.owner = entity;
        this.spineSkeleton = spineSkeleton;
        // The root bone is kept so that update() can apply the owner's rotation to the whole
        // skeleton.
        this.bone = spineSkeleton.skeleton.getRootBone();
        // Both the slot and its attachment must exist. Otherwise boundingWidth and boundingHeight
        // stay 0 and a warning is logged.
        if (this.spineSkeleton.skeleton.findSlot("boundingbox") != null && this.spineSkeleton.skeleton.getAttachment("boundingbox", "boundingbox") != null) {
            // Measure the extent of the bounding box polygon
            float[] vertices = ((BoundingBoxAttachment) this.spineSkeleton.skeleton.getAttachment("boundingbox", "boundingbox")).getVertices();
            float f = vertices[0];
            float f2 = vertices[1];
            float f3 = f2;
            float f4 = f;
            // Vertices are x,y pairs, and the first pair seeds min and max. (0,0), (30,-10),
            // (10,40) give width 30 and height 50.
            for (int i = 2; i < vertices.length - 1; i += 2) {
                if (vertices[i] > f) {
                    f = vertices[i];
                }
                if (vertices[i] < f4) {
                    f4 = vertices[i];
                }
                if (vertices[i + 1] > f2) {
                    f2 = vertices[i + 1];
                }
                if (vertices[i + 1] < f3) {
                    f3 = vertices[i + 1];
                }
            }
            this.boundingWidth = (int) (f - f4);
            this.boundingHeight = (int) (f2 - f3);
            return;
        }
        Debug.logLevel("SKELETON ANIMATION boundingbox = null !!!", (short) 2);
    }

    @Override
    public void dispose() {
        if (isDisposing) {
            return;
        }
        isDisposing = true;
        this.bone = null;
        super.dispose();
        isDisposing = false;
    }

    @Override
    public int getHeight() {
        return this.boundingHeight;
    }

    @Override
    public int getWidth() {
        return this.boundingWidth;
    }

    /**
     * Disposes first, while spineSkeleton is still set, then drops the reference.
     */
    @Override
    public void deallocate() {
        dispose();
        this.spineSkeleton = null;
    }

    @Override
    public void play(int i, boolean z, int i2) {
        // animationId stores the current animation id. The animation restarts on a new id, or on
        // the same id when z is true.
        if ((this.animationId == i && z) || this.animationId != i) {
            this.spineSkeleton.setAnimation(i, i2);
            this.loopsLeft = i2;
        }
        this.animationId = i;
    }

    @Override
    public void update() {
        // The skeleton takes the owner's position and rotation before update(), so the pose uses
        // the current values.
        this.spineSkeleton.skeleton.setX(this.owner.position.x);
        this.spineSkeleton.skeleton.setY(this.owner.position.y);
        this.bone.setRotation(this.owner.rotation);
        this.spineSkeleton.update();
    }

}
