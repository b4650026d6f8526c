/*
 * Treats a Spine bounding-box attachment as a selectable button. The slot showing the attachment
 * is found lazily and cached. The scaled size and midpoints come from the attachment's world
 * vertices in that slot, recomputed on every call into a shared buffer, while getWidth and
 * getHeight use the untransformed vertices. Until a slot shows the attachment, the world-space
 * measures return Integer.MAX_VALUE. Selection and scaling calls have no effect.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

public class BoundingBoxButton implements SelectableButton {

    public Skeleton skeleton;
    public BoundingBoxAttachment attachment;
    public Slot slot;
    /**
     * Scratch buffer for world vertices, sized to the attachment's vertex array and overwritten by
     * each world-space measure.
     */
    public float[] vertices;

    @Override
    public void setSelected(boolean b) {
    }

    public BoundingBoxButton(BoundingBoxAttachment boundingBoxAttachment, Skeleton skeleton) {
        attachment = boundingBoxAttachment;
        this.skeleton = skeleton;
    }
    private void initSlot () {
        // The slot is the one currently showing this attachment.
        for (Slot candidate : skeleton.getSlots()) {
            // There is no break, so if several slots show the attachment the last one is kept.
            if (candidate.getAttachment() == attachment) slot = candidate;
        }
        // Allocated on each search attempt, including attempts that find no slot.
        vertices = new float[attachment.getVertices().length];

    }
    @Override
    public float getScaledHeight() {

        Slot slot = getSlot();
        if (slot== null)
            return Integer.MAX_VALUE;
        // World vertices follow the slot's bone transform at the moment of the call.
        attachment.computeWorldVertices(slot, vertices);

        // Bounds start at plus or minus Integer.MAX_VALUE as floats so that any real vertex
        // replaces them.
        float minX = Integer.MAX_VALUE;
        float minY = minX;
        float maxX = -minX;
        float maxY = maxX;
        for (int i = 0; i < vertices.length; i += 2) {
            float x = vertices[i];
            float y = vertices[i + 1];
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }

        // Vertices (0,0), (10,0), (10,4) and (0,4) give a height of 4.
        return maxY- minY;

    }

    /**
     * Returns null while no slot shows the attachment, and tries again on the next call. Once the
     * slot is found, it is kept.
     */
    public Slot getSlot() {
        if (slot==null)
        {
            initSlot();
            return slot;
        }
        return slot;
    }

    @Override
    public float getScaledWidth() {

        Slot slot = getSlot();
        if (slot== null)
            return Integer.MAX_VALUE;

        attachment.computeWorldVertices(slot, vertices);

        float minX = Integer.MAX_VALUE;
        float minY = minX;
        float maxX = -minX;
        float maxY = maxX;
        for (int i = 0; i < vertices.length; i += 2) {
            float x = vertices[i];
            float y = vertices[i + 1];
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }

        // Same scan as the height; the same rectangle gives a width of 10.
        return maxX- minX;

    }

    @Override
    public void setScale(float factor) {
    }

    @Override
    public int getHeight() {
        // Local extent, so bone scale and rotation are ignored.
        return (int) localExtent(1);
    }

    @Override
    public int getWidth() {
        return (int) localExtent(0);
    }

    @Override
    public int getMidY() {
        Slot slot = getSlot();
        if (slot== null)
            return Integer.MAX_VALUE;

        attachment.computeWorldVertices(slot, vertices);

        float minX = Integer.MAX_VALUE;
        float minY = minX;
        float maxX = -minX;
        float maxY = maxX;
        for (int i = 0; i < vertices.length; i += 2) {
            float x = vertices[i];
            float y = vertices[i + 1];
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }

        // Bottom plus half the span, truncated: Y from 3 to 8 gives 5.5, returned as 5.
        return (int) (minY + (maxY - minY)/2);
    }

    @Override
    public int getMidX() {
        Slot slot = getSlot();
        if (slot== null)
            return Integer.MAX_VALUE;

        attachment.computeWorldVertices(slot, vertices);

        float minX = Integer.MAX_VALUE;
        float minY = minX;
        float maxX = -minX;
        float maxY = maxX;
        for (int i = 0; i < vertices.length; i += 2) {
            float x = vertices[i];
            float y = vertices[i + 1];
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }

        return (int) (minX + (maxX - minX)/2);
    }

    @Override
    public boolean isEnabled() {
        // Reads the cached slot directly, so this stays false until another call has found the
        // slot; after that it is true only while that slot shows no attachment.
        return slot != null && slot.getAttachment() == null;
    }

    /**
     * Extent of the polygon in its own space: offset 0 gives the width, 1 the height.
     */
    private float localExtent(int offset) {
        float[] local = attachment.getVertices();
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        // Vertices are stored as x,y pairs, so stepping by 2 from the offset visits only one axis.
        for (int i = offset; i < local.length; i += 2) {
            min = Math.min(min, local[i]);
            max = Math.max(max, local[i]);
        }
        return max - min;
    }

    @Override
    public String toString() {
        return attachment.getName();
    }
}
