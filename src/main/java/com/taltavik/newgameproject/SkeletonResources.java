/*
 * Bundles Spine resources: either a built skeleton with its collider, or an atlas with skeleton
 * data, plus an optional skin name. dispose releases only the atlas, and only when one was set,
 * leaving the other fields untouched.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.gamemanager.CollisionSpine;
import com.taltavik.platform.SpineSkeleton;

public class SkeletonResources
{
	public SpineSkeleton skeleton;
	public SkeletonData skeletonData;
	public TextureAtlas atlas;
	public CollisionSpine collision;
	public String skinName;

	public SkeletonResources(){
	}

	public SkeletonResources(SpineSkeleton skeleton, CollisionSpine collisionSpine)
	{
		this.skeleton = skeleton;
		this.collision = collisionSpine;
	}

	public SkeletonResources(TextureAtlas atlas, SkeletonData skeletonData)
    {
        this.atlas = atlas;
        this.skeletonData = skeletonData;
    }
	public void setSkinName(String skinName)
    {
        this.skinName = skinName;
    }

	public void dispose()
    {
        if(atlas != null)
        {
            atlas.dispose();
        }
    }
}
