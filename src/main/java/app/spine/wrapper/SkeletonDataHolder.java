/*
 * Captures the skeleton data of whichever runtime a SkeletonWrapper holds and wraps that data's
 * bone list in a BrickEntity stored as boneGroup. The wrapper's skeleton field must already be set
 * when this constructor runs. If no skeleton field is set, every field here stays null.
 */
package app.spine.wrapper;

import com.taltavik.multispine.spine_3_5_51.esotericsoftware.spine.SkeletonData;

import custom.CustomSkeletonData;
import spine41.SkeletonData41;

public class SkeletonDataHolder {
    public SkeletonData41 skeletonData41;
    public SkeletonData skeletonData35;
    public CustomSkeletonData skeletonDataCustom;
    public BrickEntity boneGroup;

    public com.taltavik.multispine.spine_3_8_95.esotericsoftware.spine.SkeletonData skeletonData38;

    public SkeletonDataHolder(SkeletonWrapper skeletonWrapper)
    {
        // Uses the same precedence as the wrapper: 4.1, then 3.5, then custom, then 3.8. Only the
        // first non-null skeleton is read.
        if(skeletonWrapper.skeleton41!=null)
        {
            this.skeletonData41 = skeletonWrapper.skeleton41.getData();
            this.boneGroup = new BrickEntity(skeletonData41.getBones());
        }
        else if(skeletonWrapper.skeleton35!=null)
        {
            this.skeletonData35 = skeletonWrapper.skeleton35.h();
            this.boneGroup = new BrickEntity(skeletonData35.j());
        }
        else if(skeletonWrapper.skeletonCustom!=null)
        {
            this.skeletonDataCustom = skeletonWrapper.skeletonCustom.getData();
            this.boneGroup = new BrickEntity(skeletonDataCustom.getBones());
        }
        else if(skeletonWrapper.skeleton38!=null)
        {
            this.skeletonData38 = skeletonWrapper.skeleton38.e();
            this.boneGroup = new BrickEntity(skeletonData38.k());
        }
    }
}
