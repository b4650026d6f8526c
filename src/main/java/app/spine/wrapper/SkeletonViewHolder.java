/*
 * Builds one renderer for the runtime a SkeletonWrapper holds and routes hit-testing, drawing and
 * per-frame updates to it. The constructor sets at most one of the four renderer fields. Each
 * method checks those fields in the order 4.1, 3.5, custom, 3.8. When none is set, the method does
 * nothing or returns null.
 */
package app.spine.wrapper;

import app.bitmap.Camera2;
import app.skeleton.SkeletonHitView;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import render38.SkeletonRenderer38;
import render41.SkeletonRenderer41;
import skeleton.SkeletonHitTester;

public class SkeletonViewHolder {
    public SkeletonRenderer41 renderer41;
    public SkeletonHitTester renderer35;
    public SkeletonHitView rendererCustom;
    public SkeletonRenderer38 renderer38;

    public SkeletonViewHolder(SkeletonWrapper wrapper)
    {
        if(wrapper.skeleton41!=null)
            renderer41 = new SkeletonRenderer41(wrapper.skeleton41);
        else if(wrapper.skeleton35!=null)
        {

            renderer35 = new SkeletonHitTester(wrapper.skeleton35);
        }

        else if(wrapper.skeletonCustom!=null)
        {
            rendererCustom = new SkeletonHitView(wrapper.skeletonCustom);
        }

        else if(wrapper.skeleton38!=null)
        {
            renderer38 = new SkeletonRenderer38(wrapper.skeleton38);
        }
    }

    /**
     * x and y are passed through unchanged, so they must already be in the coordinate space the
     * active renderer expects. A null result comes either from having no renderer or from whatever
     * the renderer itself returns.
     */
    public String attachmentAt(float x, float y) {

        if(renderer41!=null)
            return renderer41.findAttachmentAt(x,y);
        else if(renderer35!=null)
        {
            return renderer35.findAttachmentAt(x,y);
        }
        else if(rendererCustom!=null)
        {
            return rendererCustom.regionAt(x,y);
        }
        else if(renderer38!=null)
        {
            return renderer38.findAttachmentAt(x,y);
        }
        return null;
    }

    public void draw(PolygonSpriteBatch polygonBatch, Camera2 renderCam2) {
        if(renderer41!=null)
            renderer41.draw(polygonBatch,renderCam2);
        else if(renderer35!=null)
        {
            renderer35.drawBounds(polygonBatch,renderCam2);
        }
        else if(rendererCustom!=null)
        {
            rendererCustom.drawPolygons(polygonBatch,renderCam2);
        }
        else if(renderer38!=null)
        {
            renderer38.draw(polygonBatch,renderCam2);
        }
    }

    public void update() {

        if(renderer41!=null)
            renderer41.update();
        else if(renderer35!=null)
        {
            renderer35.updateSkeleton();
        }
        else if(rendererCustom!=null)
        {
            // The custom view gets no separate update call here, so init() runs on every update.
            rendererCustom.init();
        }
        else if(renderer38!=null)
        {
            renderer38.update();
        }
    }
}
