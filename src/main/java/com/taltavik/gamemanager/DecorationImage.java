/*
 * Draws one bitmap as a scenery decoration with depth-based parallax, and answers whether it
 * overlaps a view rectangle. The constructor derives two sets of bounds from the bitmap size,
 * scale and rotation. The base set is the rotated box. The inherited left, right, top and bottom
 * widen that box by the furthest parallax drift. Paint and both overlap checks shift the image by
 * the same amount: the distance from a centre point to the image location times parallaxFactor,
 * with a locked axis set to zero. update copies position into the shared location array, so
 * changes to position reach drawing only after update runs.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class DecorationImage extends Entity {
    public Bitmap       bitmap;
    public       float[]                  location;
    public       float[]                  scale;
    /**
     * RGBA channels scaled from the 0-1 input to 0-255 and truncated, so 0.5 becomes 127.
     */
    public       int[]                    colour;
    public                   boolean disposing = false;
    public       float    width, height;
    /**
     * Zero within depth 20; otherwise minus depth over 1000, so depth 200 gives -0.2 and depth
     * -300 gives 0.3.
     */
    public       float                    parallaxFactor;
    /**
     * Rotated but unwidened bounds used by checkIfInsideRect; the inherited left/right/top/bottom
     * hold the widened ones.
     */
    public       float baseLeft, baseRight, baseTop, baseBottom;
    public final boolean lockX, lockY;

    @Override
    public void _deallocateClass() {
        // A nested call during teardown returns at once, and the flag is cleared at the end so a
        // later call runs again.
        if (disposing) return;
        disposing = true;
        if (bitmap != null) {
            bitmap.dispose();
        }
        bitmap = null;
        location = null;
        scale = null;
        colour = null;
        super._deallocateClass();
        disposing = false;
    }

    public DecorationImage(String name, Bitmap bitmap, float[] location, float rotation, float[] scale, float[] colour, DictionaryKeyValue attributes) {
        this.name = name;

        this.bitmap = bitmap;
        // position gets its own Point built from the values, while location keeps the caller's
        // array itself, which update later overwrites.
        this.position = new Point(location[0], location[1], location[2]);

        this.location = location;

        this.rotation = rotation;

        this.scale = scale;
        this.colour = new int[]{(int) (colour[0] * 255), (int) (colour[1] * 255), (int) (colour[2] * 255), (int) (colour[3] * 255)};


        width = bitmap.getWidth();
        height = bitmap.getHeight();

        // First pass: the axis-aligned box of the scaled bitmap; the absolute scale stops a
        // mirrored image from inverting the box. The rotated result below replaces these values.
        left = baseLeft = location[0] - (width / 2) * Math.abs(scale[0]);
        right = baseRight = location[0] + (width / 2) * Math.abs(scale[0]);
        top = baseTop = location[1] - (height / 2) * Math.abs(scale[1]);
        bottom = baseBottom = location[1] + (height / 2) * Math.abs(scale[1]);

        if (Math.abs(location[2]) > 20) {   //parallax only when the depth is beyond 20
            parallaxFactor = -location[2] / 1000;
        } else {
            parallaxFactor = 0;
        }
        // Only the exact string "true" locks an axis; any other value or a missing key leaves it
        // free.
        lockX = ((String) attributes.getOrDefault("lockX", "false")).equals("true");
        lockY = ((String) attributes.getOrDefault("lockY", "false")).equals("true");

        this.attributes = attributes;


        // rotate the corners about the centre, then take their extremes as the bounds
        float cosr = Math.abs(rotation);
        // The rotation helpers get minus the magnitude of rotation, so rotations of 30 and -30
        // yield the same corners.
        cosr = -cosr;
        Point[] rectVertices = {
                new Point(right, top),
                new Point(left, top),
                new Point(right, bottom),
                new Point(left, bottom)};

        Point tempPoint = new Point();
        for (int i = 0; i < rectVertices.length; i++) {
            tempPoint.x = Utility.getRotatedX(location[0], location[1], rectVertices[i].x, rectVertices[i].y, cosr);
            tempPoint.y = Utility.getRotatedY(location[0], location[1], rectVertices[i].x, rectVertices[i].y, cosr);

            rectVertices[i].x = tempPoint.x;
            rectVertices[i].y = tempPoint.y;
        }

        //find extremes
        float[] bounds = new float[]{-1, -1, -1, -1};

        // fitBounds seeds from the first corner, so the -1 starting values never reach the result.
        fitBounds(bounds, rectVertices);
        left = bounds[0];
        right = bounds[1];
        top = bounds[2];
        bottom = bounds[3];

        // Base bounds are taken again after rotation, so checkIfInsideRect tests the rotated box.
        baseLeft = left;
        baseRight = right;
        baseBottom = bottom;
        baseTop = top;

        // Example: depth 500 gives 500 / 500 = 1, so a 100-wide image's left edge moves out by
        // (100 + 1200) / 2 = 650 and its top by (height + 720) / 2.
        if (Math.abs(location[2]) <= 1000) {
            // widen the bounds by the parallax shift over an estimated view size
            left -= (Math.abs(location[2]) / (1000 - Math.abs(location[2]))) * (width + (1280 - (80))) / 2;
            right += (Math.abs(location[2]) / (1000 - Math.abs(location[2]))) * (width + (1280 - (80))) / 2;
            top -= (Math.abs(location[2]) / (1000 - Math.abs(location[2]))) * (height + 720) / 2;
            bottom += (Math.abs(location[2]) / (1000 - Math.abs(location[2]))) * (height + 720) / 2;
        }
    }

    @Override
    public boolean checkIfInsideRect(Rect r) {    //overlap of the parallax-shifted bounds with the rect
        // Example: depth 200 with the rect centre 100 to the right of the image gives dx = 100 *
        // -0.2 = -20.
        float dx = (r.getCenterX() - location[0]) * (lockX ? 0 : parallaxFactor);
        float dy = (r.getCenterY() - location[1]) * (lockY ? 0 : parallaxFactor);
        return (baseLeft + dx < r.right && baseRight + dx > r.left && baseTop + dy < r.bottom && baseBottom + dy > r.top);
    }

    @Override
    public boolean isInsideRect(Rect r) {     //overlap of the unrotated, unscaled image with the rect
        float dx = ((r.getCenterX() - location[0]) * (lockX ? 0 : parallaxFactor));
        float dy = ((r.getCenterY() - location[1]) * (lockY ? 0 : parallaxFactor));

        return (location[0] - (width / 2) + dx < r.right && location[0] + (width / 2) + dx > r.left && location[1] - (height / 2) + dy < r.bottom && location[1] + (height / 2) + dy > r.top);
    }

    /**
     * Writes min x, max x, min y and max y into bounds[0..3]; needs at least one point and a
     * four-slot array.
     */
    public final void fitBounds(float[] bounds, Point[] ordinates) {
        bounds[1] = bounds[0] = ordinates[0].x;
        bounds[3] = bounds[2] = ordinates[0].y;
        for (int i = 0; i < ordinates.length; i++) {
            if (ordinates[i].x < bounds[0]) {
                bounds[0] = ordinates[i].x;
            }
            if (ordinates[i].x > bounds[1]) {
                bounds[1] = ordinates[i].x;
            }

            if (ordinates[i].y < bounds[2]) {
                bounds[2] = ordinates[i].y;
            }
            if (ordinates[i].y > bounds[3]) {
                bounds[3] = ordinates[i].y;
            }
        }
    }

    @Override
    public void update() {
        // Until this runs, paint and the overlap checks keep using the old location.
        location[0] = position.x;
        location[1] = position.y;
        location[2] = position.z;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        // The debug flag forces alpha 100 on the 0-255 scale.
        int alpha = (Debug.decorationTransparent) ? 100 : colour[3];

        // The camera's view centre plays the part that the rect centre plays in the overlap
        // checks, so drawing and culling shift alike.
        float dx = (CameraController.getViewCenterX() - location[0]) * (lockX ? 0 : parallaxFactor);
        float dy = (CameraController.getViewCenterY() - location[1]) * (lockY ? 0 : parallaxFactor);

        // The top-left of the unscaled bitmap, minus the camera position, is truncated to int; the
        // -1 arguments are passed through unchanged.
        Bitmap.drawBitmapFull(polygonSpriteBatch,
                bitmap,
                (int) ((location[0] - width / 2) - cameraPosition.x + dx),
                (int) ((location[1] - height / 2) - cameraPosition.y + dy),
                -1,
                -1,
                -1,
                -1,
                colour[0],
                colour[1],
                colour[2],
                alpha,
                width / 2f,
                height / 2f,
                rotation,
                scale[0],
                scale[1]);
        drawBounds(polygonSpriteBatch, cameraPosition);
    }
}
