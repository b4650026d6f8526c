package com.taltavik.multispine.ri_spine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SpineCollider;

/**
 * Bounding-box hit test over an extension view's skeleton.
 */
public class CollisionSpineRI extends SpineCollider {
    public CollisionSpineRI(SpineSkeletonRI.SkeletonRI skeleton) {
        super(skeleton.skeleton);
    }

    /**
     * Call after each skeleton update, so hits use the current pose.
     */
    public void update() {
        updateBounds();
    }

    public void paint(PolygonSpriteBatch batch, Point offset) {
        draw(batch, offset);
    }

    /**
     * The name of the bounding box under (x, y).
     */
    public String checkCollision(float x, float y) {
        return getAttachmentAt(x, y);
    }
}
