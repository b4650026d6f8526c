package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.gamemanager.SpineCollider;

/**
 * Holds either an atlas and skeleton data pair or a pre-built actor and collider pair. The other
 * pair's fields stay null.
 */
public class AnimationAssets {
    // Stores Spine atlas and skeleton data (atlas + skeletonData),
    //  or a pre-built runtime object (animationSource + collisionData).
    public TextureAtlas atlas;          // atlas for sprite-based assets
    public SkeletonData skeletonData;    // Spine skeleton data
    public String assetName;        // asset identifier

    public SpineSkeleton animationSource; // pre-built runtime animation object
    public SpineCollider collisionData;   // pre-built collision object paired with animationSource

    // Constructor for sprite/Spine pair (atlas + skeletonData)
    public AnimationAssets(TextureAtlas atlas, SkeletonData skeletonData){
        this.atlas = atlas;
        this.skeletonData = skeletonData;
    }

    // Sets the asset name
    public void setAssetName(String name){
        // assetName stays null unless set here.
        this.assetName = name;
    }

    // Constructor for pre-built runtime object pair (animation + collision)
    public AnimationAssets(SpineSkeleton animation, SpineCollider collision){
        this.animationSource = animation;
        this.collisionData = collision;
    }

    // Empty constructor (fields set manually after creation)
    public AnimationAssets() {
    }
}
