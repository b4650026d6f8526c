/*
 * Wraps a Spine skeleton as an Animation for an owning entity. The constructor measures a polygon
 * attachment once to fix the reported width and height, play() switches animations only when
 * needed, and update() copies the owner's x, y and rotation onto the skeleton each frame before
 * advancing it.
 */
package com.taltavik.gamemanager;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.debug.Debug;
import com.taltavik.platform.SpineSkeleton;

public class SkeletonAnimation extends Animation {
    public int boundingHeight;
    public int boundingWidth;
    public Bone bone;
    public boolean isDisposing = false;

    public SkeletonAnimation(Entity entity, String path, String atlasName, float scale) {
        this(entity, new SpineSkeleton(path, atlasName, scale, entity));
    }

    public SkeletonAnimation(Entity entity, SpineSkeleton spineSkeleton) {
        this.owner = entity;
        this.spineSkeleton = spineSkeleton;
        // The root bone is kept so that update() can apply the owner's rotation to the whole
        // skeleton.
        this.bone = spineSkeleton.skeleton.getRootBone();
        // Both a slot and an attachment named boundingbox must exist; otherwise the size stays 0
        // and a warning is logged.
        if (this.spineSkeleton.skeleton.findSlot("boundingbox") != null && this.spineSkeleton.skeleton.getAttachment("boundingbox", "boundingbox") != null) {
            // Measure the extent of the bounding box polygon
            float[] vertices = ((BoundingBoxAttachment) this.spineSkeleton.skeleton.getAttachment("boundingbox", "boundingbox")).getVertices();
            // Vertices alternate x and y, and the first pair seeds all four extremes.
            float maxX = vertices[0];
            float maxY = vertices[1];
            float minY = maxY;
            float minX = maxX;
            // The bound length - 1 keeps i + 1 in range. For {-10, -5, 20, 5, 0, 15} the loop
            // gives width 30 and height 20.
            for (int i = 2; i < vertices.length - 1; i += 2) {
                if (vertices[i] > maxX) {
                    maxX = vertices[i];
                }
                if (vertices[i] < minX) {
                    minX = vertices[i];
                }
                if (vertices[i + 1] > maxY) {
                    maxY = vertices[i + 1];
                }
                if (vertices[i + 1] < minY) {
                    minY = vertices[i + 1];
                }
            }
            // Casting truncates, so a span of 30.7 reports 30.
            this.boundingWidth = (int) (maxX - minX);
            this.boundingHeight = (int) (maxY - minY);
            return;
        }
        Debug.logLevel("SKELETON ANIMATION boundingbox = null !!!", (short) 2);
    }

    @Override
    public void dispose() {
        if (isDisposing) {
            return;
        }
        // The flag makes a nested dispose() call during super.dispose() return at once, and it is
        // reset afterwards so the object can be disposed again.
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

    @Override
    public void deallocate() {
        dispose();
        // The skeleton is cleared only after dispose() has run.
        this.spineSkeleton = null;
    }

    @Override
    public void play(int id, boolean resetFirst, int loopCount) {
        // animationId stores the current animation id. The animation restarts on a new id, or on
        // the same id when resetFirst is true.
        if ((this.animationId == id && resetFirst) || this.animationId != id) {
            // loopsLeft changes only on a restart, so play(3, false, 2) while 3 is current leaves
            // it as it was.
            this.spineSkeleton.setAnimation(id, loopCount);
            this.loopsLeft = loopCount;
        }
        this.animationId = id;
    }

    @Override
    public void update() {
        this.spineSkeleton.skeleton.setX(this.owner.position.x);
        this.spineSkeleton.skeleton.setY(this.owner.position.y);
        // Rotation goes on the root bone kept by the constructor, so after dispose() clears bone
        // this line throws NullPointerException.
        this.bone.setRotation(this.owner.rotation);
        this.spineSkeleton.update();
    }

}
