/*
 * Drives a Spine skeleton for an entity through the Animation2 interface. Construction keeps the
 * Bone returned by skeleton.m() and, when a boundingbox attachment exists, derives integer width
 * and height from its vertices. update4 then copies the owner's position and rotation into the
 * skeleton each frame before updating the renderer.
 */
package com.taltavik.gamemanager;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import app.debug.DebugManager;
import app.util.SpineActor;

public class SkeletonAnimator extends Animation2
{
    public int width, height;
    public Bone bone;


    public SkeletonAnimator(Entity e, String atlas,String skeleton,float scale)
    {
        this(e,new SpineActor(atlas,skeleton,scale,e));
    }

    public SkeletonAnimator(Entity e, SpineActor renderComponent)
    {
        owner = e;
        renderer = renderComponent;
        bone = renderer.skeleton.m();

        //Bounding box
        if(renderer.skeleton.d("boundingbox")!=null && renderer.skeleton.f("boundingbox","boundingbox")!=null)
        {
            float[] verts=((BoundingBoxAttachment)renderer.skeleton.f("boundingbox",
                    "boundingbox")).h();

            // Vertices are x,y pairs: start from the first pair and widen the box with each later
            // one. Example: 0,0, 10,5, -3,8 gives width 13 and height 8, truncated to int.
            float maxX =verts[0],minX=verts[0];

            float maxY =verts[1],minY=verts[1];
            for (int j = 2; j < verts.length-1; j+=2) {

                if (verts[j]>maxX) {
                    maxX =verts[j];
                }
                if (verts[j]<minX) {
                    minX =verts[j];
                }

                if (verts[j+1]>maxY) {
                    maxY =verts[j+1];
                }
                if (verts[j+1]<minY) {
                    minY =verts[j+1];
                }
            }
            this.width = (int)(maxX - minX);
            this.height=(int) (maxY - minY);
        }
        else
        {
            // Without the attachment, width and height stay 0.
            DebugManager.log("SKELETON ANIMATION boundingbox = null !!!",(short)2);
        }

    }
    @Override
    public int getWidth()
    {
        return this.width;
    }
    @Override
    public int getHeight()
    {
        return height;
    }

    public boolean disposing =false;
    @Override
    public void dispose()
    {
        // Guards against re-entry while super.dispose runs.
        if(disposing) return;
        disposing =true;
        bone=null;
        super.dispose();
        disposing =false;

    }
    @Override
    public void play(int animID, boolean loop, int startFrame)
    {
        // Restarts only when a different animation is requested, or the same one with loop set;
        // frameCount holds the current animation id. Example: while 3 plays, play(3,false,…)
        // changes nothing and play(3,true,…) restarts it.
        if((this.frameCount==animID&&loop)||this.frameCount!=animID)
        {
            this.renderer.setAnimation(animID, startFrame);
            this.startFrame = startFrame;
        }

        this.frameCount= animID;
    }

    @Override
    public void update4()
    {
        renderer.skeleton.B(owner.position.x);
        renderer.skeleton.C(owner.position.y);
        bone.w(owner.rotation);
        renderer.update();
    }

    public void release()
    {
        dispose();
        renderer=null;
    }
}
