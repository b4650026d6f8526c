package com.taltavik.multispine.ri_spine;

import com.esotericsoftware.spine.Bone;

/**
 * A bone of an extension view's skeleton (SpineSkeletonRI), read for placing text and lines.
 */
public class BoneRI {
    public Bone bone;

    public BoneRI(Bone bone) {
        this.bone = bone;
    }

    public float getWorldX() {
        return bone.getWorldX();
    }

    public float getWorldY() {
        return bone.getWorldY();
    }

    /**
     * The bone's horizontal world scale, so text placed on it grows and shrinks with it.
     */
    public float getScale() {
        return bone.getWorldScaleX();
    }
}
