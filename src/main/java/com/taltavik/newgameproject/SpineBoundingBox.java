/*
 * Adapts a Spine bounding-box attachment on a skeleton to SizedObject. getSlot resolves the slot
 * on first use and caches it, together with a vertices buffer sized from the attachment. Each
 * geometric query passes the slot and buffer to attachment.f, then scans the buffer as x,y pairs
 * for minimum and maximum. getScale returns the vertical extent, getDepth the horizontal extent,
 * getX the vertical midpoint and getY the horizontal midpoint, and each returns Integer.MAX_VALUE
 * while no slot can be resolved.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

public class SpineBoundingBox implements SizedObject {

    public BoundingBoxAttachment attachment;
    public Skeleton skeleton;
    public float vertices[];
    public Slot slot;

    public SpineBoundingBox(BoundingBoxAttachment attachment, Skeleton skeleton) {
        this.attachment = attachment;
        this.skeleton = skeleton;
    }

    /**
     * Looks up the slot by the name obtained from the attachment and sizes the buffer to match the
     * array from attachment.h().
     */
    private void resolveSlot() {
        attachment.f.d().f().b();
        String slotName = attachment.f.f().d();
        slot = skeleton.d(slotName);
        vertices = new float[attachment.h().length];
    }

    @Override
    public float getScale() {
        Slot slot = getSlot();
        // Integer.MAX_VALUE acts as the no-slot result for every geometric query.
        if (slot == null) return Integer.MAX_VALUE;

        attachment.f(slot, vertices);

        // Minimums start high and maximums low so the first pair sets both; e.g. {0,0, 10,4, 6,20}
        // gives a y range of 0 to 20, so 20 is returned.
        float minX = Integer.MAX_VALUE;
        float minY = Integer.MAX_VALUE;

        float maxX = -Integer.MAX_VALUE;
        float maxY = -Integer.MAX_VALUE;

        for (int i = 0; i < vertices.length; i += 2) {
            float x = vertices[i], y = vertices[i + 1];
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }

        // Vertical extent
        return maxY - minY;
    }

    @Override
    public float getDepth() {
        Slot slot = getSlot();
        if (slot == null) return Integer.MAX_VALUE;

        attachment.f(slot, vertices);

        // For the same {0,0, 10,4, 6,20}, the x range is 0 to 10, giving 10.
        float minX = Integer.MAX_VALUE;
        float minY = Integer.MAX_VALUE;

        float maxX = -Integer.MAX_VALUE;
        float maxY = -Integer.MAX_VALUE;

        for (int i = 0; i < vertices.length; i += 2) {
            float x = vertices[i], y = vertices[i + 1];
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }

        // Return Depth
        return maxX - minX;
    }

    /**
     * setOpacity and setVisible do nothing for this type.
     */
    @Override
    public void setOpacity(float opacity) {

    }

    @Override
    public void setVisible(boolean b) {

    }

    /**
     * A null attachment.f returns null without caching, so later calls try again.
     */
    public Slot getSlot() {
        if (slot == null) {
            if (attachment.f == null) return null;
            resolveSlot();
        }
        return slot;
    }

    public String toString() {
        return attachment.a();
    }

    /**
     * Width and height come straight from the attachment, not from the scanned vertices.
     */
    @Override
    public int getHeight() {
        return (int) attachment.n();
    }

    @Override
    public int getWidth() {
        return (int) attachment.o();
    }

    @Override
    public int getX() {
        Slot slot = getSlot();
        if (slot == null) return Integer.MAX_VALUE;

        attachment.f(slot, vertices);

        // For {0,0, 10,4, 6,20} this returns 0 + 20/2 = 10.
        float minX = Integer.MAX_VALUE;
        float minY = Integer.MAX_VALUE;

        float maxX = -Integer.MAX_VALUE;
        float maxY = -Integer.MAX_VALUE;

        for (int i = 0; i < vertices.length; i += 2) {
            float x = vertices[i], y = vertices[i + 1];
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }

        // Vertical centre
        return (int) (minY + (maxY - minY)/2);
    }

    @Override
    public int getY() {
        Slot slot = getSlot();
        if (slot == null) return Integer.MAX_VALUE;

        attachment.f(slot, vertices);

        // For {0,0, 10,4, 6,20} this returns 0 + 10/2 = 5.
        float minX = Integer.MAX_VALUE;
        float minY = Integer.MAX_VALUE;

        float maxX = -Integer.MAX_VALUE;
        float maxY = -Integer.MAX_VALUE;

        for (int i = 0; i < vertices.length; i += 2) {
            float x = vertices[i], y = vertices[i + 1];
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }

        // Horizontal centre
        return (int) (minX + (maxX- minX)/2);
    }

    @Override
    public boolean isActive() {
        // Reads the cached field rather than calling getSlot, so this is false until another query
        // has resolved the slot.
        if(slot!=null && slot.a() == null){
            return true;
        }
        return false;
    }
}
