package com.taltavik.multispine.ri_spine;

import com.taltavik.gamemanager.SkeletonResources;

/**
 * Atlas and skeleton data of an extension view, loaded from folder/skeleton.atlas and .skel.
 */
public class SkeletonResourcesRI extends SkeletonResources {
    public SkeletonResourcesRI(String folder, float scale) {
        super(folder, scale);
    }
}
