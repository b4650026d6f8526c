/*
 * Wraps one bone from whichever runtime backs a SkeletonWrapper, so callers can read bone values
 * without knowing the runtime. Each constructor sets exactly one bone field, builds a
 * BoneDataHolder from a value read off that bone and records the owning skeleton wrapper. Every
 * getter tests the bone fields in the order 4.1, 3.5, custom, 3.8. It delegates to the first
 * non-null one and returns 0 when none is set.
 */
package app.spine.wrapper;

import com.taltavik.multispine.spine_4_1_00.esotericsoftware.spine.Bone;

import custom.CustomBone;

public class BoneWrapper {
    public BoneDataHolder boneDataHolder;
    public Bone bone41;
    public com.taltavik.multispine.spine_3_5_51.esotericsoftware.spine.Bone bone35;
    public CustomBone customBone;
    public com.taltavik.multispine.spine_3_8_95.esotericsoftware.spine.Bone bone38;

    /**
     * Back-reference to the wrapper that created this bone; SkeletonWrapper passes itself here
     * from findBone and getRootBone.
     */
    public SkeletonWrapper owner;
    public BoneWrapper(Bone bone41, SkeletonWrapper owner)
    {
        this.bone41 = bone41;
        this.boneDataHolder = new BoneDataHolder(bone41.f());

        this.owner = owner;
    }

    public float getWorldX() {
        if(bone41!=null)
            return bone41.g();
        else if(bone35!=null)
            return bone35.g();
        else if(customBone!=null)
            return customBone.getWorldX();
        else if(bone38!=null)
            return bone38.g();
        // Reached only when no bone field is set, so this 0 cannot be told apart from a real zero
        // value.
        return 0;
    }

    public float getWorldY() {
        if(bone41!=null)
            return bone41.h();
        else if(bone35!=null)
            return bone35.h();
        else if(customBone!=null)
            return customBone.getWorldY();
        else if(bone38!=null)
            return bone38.h();
        return 0;
    }

    public float getRotation() {
        if(bone41!=null)
            return bone41.i();
        else if(bone35!=null)
            return bone35.i();
        else if(customBone!=null)
            return customBone.getRotation();
        else if(bone38!=null)
            return bone38.i();
        return 0;
    }

    /**
     * The 3.5 branch calls k() where the 4.1 and 3.8 branches call j(), so accessor letters differ
     * per runtime and must not be copied from one branch to another.
     */
    public float getScaleX() {
        if(bone41!=null)
            return bone41.j();
        else if(bone35!=null)
            return bone35.k();
        else if(customBone!=null)
            return customBone.getScaleX();
        else if(bone38!=null)
            return bone38.j();
        return 0;
    }

    public float getScaleY() {
        if(bone41!=null)
            return bone41.k();
        else if(bone35!=null)
            return bone35.m();
        else if(customBone!=null)
        {
            // the custom runtime keeps bone positions relative to the skeleton
            return customBone.getX() + customBone.getSkeleton().getX();
        }
        else if(bone38!=null)
            return bone38.k();
        return 0;
    }

    public float getBoneWorldY() {
        if(bone41!=null)
            return bone41.l();
        else if(bone35!=null)
            return bone35.n();
        else if(customBone!=null)
        {
            // For a skeleton at Y 100 that holds a bone at Y 5, this branch returns 105.
            return customBone.getY() + customBone.getSkeleton().getY();
        }
        else if(bone38!=null)
            return bone38.l();
        return 0;
    }

    public BoneWrapper(com.taltavik.multispine.spine_3_5_51.esotericsoftware.spine.Bone bone35, SkeletonWrapper owner) {

        this.bone35 = bone35;

        // The bone is read right away, so passing a null bone throws a NullPointerException here.
        this.boneDataHolder = new BoneDataHolder(bone35.f());
        this.owner = owner;
    }

    public BoneWrapper(CustomBone customBone, SkeletonWrapper owner) {
        this.customBone = customBone;
        this.boneDataHolder = new BoneDataHolder(customBone.getData());
        this.owner = owner;
    }

    public BoneWrapper(com.taltavik.multispine.spine_3_8_95.esotericsoftware.spine.Bone bone, SkeletonWrapper owner) {
        this.bone38 = bone;
        this.boneDataHolder = new BoneDataHolder(bone.f());
        this.owner = owner;
    }
}
