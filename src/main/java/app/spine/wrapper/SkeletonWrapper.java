/*
 * Gives one interface over a skeleton from any of four runtimes, chosen from the MenuController
 * passed in. The constructor copies the first available skeleton and then builds a
 * SkeletonDataHolder that reads that same field, so the skeleton must be set first. Bone lookups
 * go through findBone, which caches BoneWrapper objects by name, and getRootBone, which creates
 * the root wrapper once on first use. Transform setters and getters forward to the active runtime
 * in the order 4.1, 3.5, custom, 3.8. They fall back to 0, false or null when no skeleton is set.
 */
package app.spine.wrapper;

import app.collections.HashObjectMap;

import com.taltavik.multispine.spine_3_5_51.esotericsoftware.spine.Bone;
import com.taltavik.multispine.spine_3_5_51.esotericsoftware.spine.Skeleton;

import custom.CustomBone;
import custom.CustomSkeleton;
import spine41.Skeleton41;

public class SkeletonWrapper{

    public Skeleton41 skeleton41;
    public Skeleton skeleton35;
    public CustomSkeleton skeletonCustom;

    public com.taltavik.multispine.spine_3_8_95.esotericsoftware.spine.Skeleton skeleton38;

    /**
     * Maps bone names to a BoneWrapper or to null and is filled only by findBone. Nothing in this
     * class removes entries, so each name keeps the wrapper first created for it.
     */
    public HashObjectMap boneCache = new HashObjectMap();

    public SkeletonDataHolder dataHolder;

    public BoneWrapper rootBone;

    /**
     * The MenuController this skeleton was taken from. It is assigned only after the data holder
     * is built, so SkeletonDataHolder must not read it.
     */
    public MenuController sourceData;
    public SkeletonWrapper(MenuController sourceData) {
        if(sourceData.spine41!=null)
        {
            skeleton41 = sourceData.spine41.skeleton;
        }
        else if(sourceData.spine35!=null)
        {
            skeleton35 = sourceData.spine35.skeleton;
        }
        else if(sourceData.spine32!=null)
        {
            skeletonCustom = sourceData.spine32.skeleton;
        }
        else if(sourceData.spine38!=null)
        {
            skeleton38 = sourceData.spine38.skeleton;
        }
        this.dataHolder = new SkeletonDataHolder(this);
        this.sourceData = sourceData;
    }

    public BoneWrapper findBone(String name) {
        // A stored null counts as a miss, so a name with no matching bone is searched again on
        // every call instead of being served from the cache.
        if(boneCache.get(name)!=null)
            return (BoneWrapper) boneCache.get(name);

        BoneWrapper returnVar = null;

        if(skeleton41!=null)
        {
            com.taltavik.multispine.spine_4_1_00.esotericsoftware.spine.Bone bone41Ref = skeleton41.findBone(name);
            if(bone41Ref!=null)
                returnVar = new BoneWrapper(bone41Ref,this);
        }
        else if(skeleton35!=null)
        {
            Bone bone35Ref = skeleton35.b(name);
            if(bone35Ref!=null)
                returnVar = new BoneWrapper(bone35Ref,this);
        }
        else if(skeletonCustom!=null)
        {
            CustomBone boneCustom = skeletonCustom.findBone(name);
            if(boneCustom!=null)
                returnVar = new BoneWrapper(boneCustom,this);
        }
        else if(skeleton38!=null)
        {
            com.taltavik.multispine.spine_3_8_95.esotericsoftware.spine.Bone bone38Ref = skeleton38.a(name);
            if(bone38Ref!=null)
                returnVar = new BoneWrapper(bone38Ref,this);
        }

        // A hit is cached here, so later calls with the same name get the same wrapper instance; a
        // miss stores null.
        boneCache.put(name,returnVar);

        return returnVar;
    }

    /**
     * Despite the method name, the 4.1 and custom branches look up a slot by the given name and
     * return the name of that slot's current attachment.
     */
    public String getBoneName(String name) {

        if(skeleton41!=null)
            return skeleton41.findSlot(name).getAttachment().getName();
        else if(skeleton35!=null)
            return skeleton35.c(name).a().a();
        else if(skeletonCustom!=null)
        {
            return skeletonCustom.findSlot(name).getAttachment().getName();
        }
        else if(skeleton38!=null)
        {
            return skeleton38.b(name).a().a();
        }
        return null;
    }

    public boolean isFlipped() {

        if(skeleton41!=null)
        {
            return skeleton41.isFlipped();
        }
        else if(skeleton35!=null)
        {
            return skeleton35.i();
        }
        else if(skeletonCustom!=null)
        {
            return skeletonCustom.isFlipped();
        }
        else if(skeleton38!=null)
        {
            return skeleton38.f();
        }

        return false;
    }

    public BoneWrapper getRootBone() {
        // The root wrapper is created once and then reused. If no skeleton field is set, rootBone
        // stays null and this block runs again on each call. The root wrapper is not put in
        // boneCache, so findBone with the root's name returns a separate wrapper object.
        if(rootBone==null)
        {
            if(skeleton41!=null)
            {
                com.taltavik.multispine.spine_4_1_00.esotericsoftware.spine.Bone rootBone41 = skeleton41.getRootBone();
                rootBone = new BoneWrapper(rootBone41,this);
            }
            else if(skeleton35!=null)
            {
                Bone rootBone35 = skeleton35.j();
                rootBone = new BoneWrapper(rootBone35,this);
            }

            else if(skeletonCustom!=null)
            {
                CustomBone rootBone38 = skeletonCustom.getRootBone();
                rootBone = new BoneWrapper(rootBone38,this);
            }

            else if(skeleton38!=null)
            {
                com.taltavik.multispine.spine_3_8_95.esotericsoftware.spine.Bone rootBone38 = skeleton38.g();
                rootBone = new BoneWrapper(rootBone38,this);
            }

        }
        return rootBone;
    }

    public float getX() {
        if(skeleton41!=null)
            return skeleton41.getX();
        else if(skeleton35!=null)
            return skeleton35.l();
        else if(skeletonCustom!=null)
            return skeletonCustom.getX();
        else if(skeleton38!=null)
            return skeleton38.h();
        return 0;
    }

    public float getY() {
        if(skeleton41!=null)
            return skeleton41.getY();
        else if(skeleton35!=null)
            return skeleton35.m();
        else if(skeletonCustom!=null)
            return skeletonCustom.getY();
        else if(skeleton38!=null)
            return skeleton38.i();
        return 0;
    }

    public void setAttachment(String str, String str2) {

        if(skeleton41!=null)
            skeleton41.setAttachment(str,str2);
        else if(skeleton35!=null)
        {
            skeleton35.n(str,str2);
        }
        else if(skeletonCustom!=null)
        {
            skeletonCustom.setAttachment(str,str2);
        }
        else if(skeleton38!=null)
        {
            skeleton38.j(str,str2);
        }
    }

    /**
     * The position goes only to the active runtime; with no skeleton set, the call does nothing.
     */
    public void setPosition(float x, float y) {

        if(skeleton41!=null)
            skeleton41.setPosition(x, y);
        else if(skeleton35!=null)
        {
            skeleton35.q(x,y);
        }
        else if(skeletonCustom!=null)
        {
            skeletonCustom.setPosition(x,y);
        }
        else if(skeleton38!=null)
        {
            skeleton38.l(x,y);
        }
    }

    public void setScale(float scale) {

        if(skeleton41!=null)
            skeleton41.setScale(scale);
        else if(skeleton35!=null)
        {
            skeleton35.r(scale);
        }
        else if(skeletonCustom!=null)
        {
            skeletonCustom.setScale(scale);
        }
        else if(skeleton38!=null)
        {
            skeleton38.m(scale);
        }
    }

    public void setRotation(float rotation) {
        if(skeleton41!=null)
            skeleton41.setRotation(rotation);
        else if(skeleton35!=null)
        {
            skeleton35.s(rotation);
        }
        else if(skeletonCustom!=null)
        {
            skeletonCustom.setRotation(rotation);
        }
        else if(skeleton38!=null)
        {
            skeleton38.n(rotation);
        }
    }
}
