/*
 * Draws a set of textured polygon faces as a scenery decoration, with optional depth-based
 * parallax and texture scrolling. The constructor packs each face's vertices, tint and texture
 * coordinates into a flat array of five floats per vertex. It then decides from depth and
 * attributes whether the piece moves, and derives two sets of bounds from the local bounds offset
 * by location. checkIfInsideRect tests the initial bounds and isInsideRect the widened inherited
 * ones, both shifted by the parallax offset that paint also applies. updateFromParent keeps both
 * sets in step when a parent moves.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PolygonFace;

public class DecorationPolygon extends Entity {

    /**
     * Local bounds offset by location, without the parallax widening applied to the inherited
     * bounds.
     */
    public float initialLeft;
    public float initialRight;
    public float initialTop;
    public float initialBottom;
    public PolygonFace[] faces;
    public float parallaxFactor;
    public boolean lockX = false;
    public boolean lockY = false;
    public boolean moves;
    public float[] localBounds;
    public float reserved;
    public boolean       disposing;
    /**
     * Change added to every vertex's u (and v below) on each paint; zero means no scrolling.
     */
    public float uvScrollX = 0;
    public float uvScrollY = 0;
    /**
     * Tint channels scaled to 0-255 and passed to each face at draw time.
     */
    public int[]         colours;


    public DecorationPolygon(String name, float[] location, float[] bounds, float[][][] verts, int[][] indicies, float[][][] uvs, Bitmap[] images, DictionaryKeyValue attributes, float[] tint) {
        disposing = false;
        this.name = name;
        position = new Point(location[0], location[1], location[2]);
        // The bounds order is left, top, right, bottom, relative to location.
        localBounds = bounds;

        left = initialLeft = bounds[0] + location[0];
        right = initialRight = bounds[2] + location[0];
        top = initialTop = bounds[1] + location[1];
        bottom = initialBottom = bounds[3] + location[1];


        this.attributes = attributes;
        faces = new PolygonFace[verts.length];
        for (int i = 0; i < verts.length; i++) {
            // vertex layout: x, y, packed colour, u, v
            float[] value = new float[verts[i].length * 5];
            int n = 0;
            for (int k = 0; k < verts[i].length; k++) {
                value[n++] = verts[i][k][0];
                value[n++] = verts[i][k][1];
                // Every vertex carries the same packed tint colour.
                value[n++] = Color.toFloatBits(tint[0], tint[1], tint[2], tint[3]);
                value[n++] = uvs[i][k][0];
                value[n++] = uvs[i][k][1];
            }
            // Faces past the last image reuse the last one; indices are narrowed to short.
            faces[i] = new PolygonFace(value, toShortArray(indicies[i]), images[Math.min(i, images.length - 1)]);
        }

        moves = false;
        if (Math.abs(location[2]) > 20) {   //parallax when the depth is beyond 20
            moves = true;
        }

        // An explicit "move" value overrides the depth rule; Boolean.parseBoolean reads anything
        // other than a case-insensitive "true" as false.
        String moveAttribute = (String) attributes.get("move");
        if (moveAttribute != null) {
            moves = Boolean.parseBoolean(moveAttribute);
        }

        if (attributes.containsKey("moveWithPlayer")) {
            moves = true;
            // This forces movement and replaces the depth in the caller's location array.
            // position.z, set earlier, keeps the old depth, while the parallax factor and the
            // widening below use the new one.
            location[2] = Float.parseFloat((String) attributes.get("moveWithPlayer"));
        }

        if (moves) {
            // Example: depth 300 gives a factor of -0.3.
            parallaxFactor = -location[2] / 1000;
        } else {
            parallaxFactor = 0;
        }

        lockX = ((String) attributes.getOrDefault("lockX", "false")).equals("true");
        lockY = ((String) attributes.getOrDefault("lockY", "false")).equals("true");


        if (Math.abs(location[2]) <= 1000) {
            // widen the bounds by the parallax shift over an estimated view size
            left -= (Math.abs(location[2]) / (1000 - Math.abs(location[2]))) * ((Math.abs(bounds[0]) * 2 + (1280 - (80))) / 2);
            right += (Math.abs(location[2]) / (1000 - Math.abs(location[2]))) * ((Math.abs(bounds[2]) * 2 + (1280 - (80))) / 2);
            top -= (Math.abs(location[2]) / (1000 - Math.abs(location[2]))) * ((Math.abs(bounds[1]) * 2 + 720) / 2);
            bottom += (Math.abs(location[2]) / (1000 - Math.abs(location[2]))) * ((Math.abs(bounds[3]) * 2 + 720) / 2);
        }


        colours = new int[]{(int) (tint[0] * 255), (int) (tint[1] * 255), (int) (tint[2] * 255), (int) (tint[3] * 255)};


        if (attributes.containsKey("uvScrollSpeedX")){
            float[] sbounds;
            if (attributes.get("originalBounds")!= null){
                // The text after the first colon is parsed as the four bounds used to measure
                // width.
                sbounds = Utility.parseFloatArray(((String)attributes.get("originalBounds")).split(":")[1]);
            }else{
                sbounds = bounds;
            }
            float ratio = Math.abs(sbounds[2] - sbounds[0]);
            // Example: speed 2 over a width of 400 gives uvScrollX = -0.005 per paint.
            uvScrollX = -Float.parseFloat((String)attributes.get("uvScrollSpeedX"))/ratio;
        }


        if (attributes.containsKey("uvScrollSpeedY")){
            float[] sbounds = bounds;
            if (attributes.get("originalBounds")!= null){
                sbounds = Utility.parseFloatArray(((String)attributes.get("originalBounds")).split(":")[1]);
            }
            // The vertical rate is divided by the height, top to bottom.
            float ratio = Math.abs(sbounds[3] - sbounds[1]);
            uvScrollY = -Float.parseFloat((String)attributes.get("uvScrollSpeedY"))/ratio;
        }

    }

    /**
     * The cast narrows each index, so values above 32767 wrap to negative.
     */
    public static short[] toShortArray(int[] a) {
        short[] b = new short[a.length];
        for (int i = 0; i < a.length; i++) {
            b[i] = (short) a[i];
        }
        return b;
    }

    @Override
    public void _deallocateClass() {
        // A nested call during teardown returns at once; the flag is cleared afterwards so a later
        // call runs again.
        if (disposing) {
            return;
        }
        disposing = true;
        faces = null;
        colours = null;
        localBounds = null;
        super._deallocateClass();
        disposing = false;
    }

    @Override
    public boolean checkIfInsideRect(Rect r) {    //overlap of the parallax-shifted bounds with the rect
        //assuming there is no rotation
        float dx = (r.getCenterX() - position.x) * (lockX ? 0 : parallaxFactor);
        float dy = (r.getCenterY() - position.y) * (lockY ? 0 : parallaxFactor);

        return (initialLeft + dx < r.right && initialRight + dx > r.left && initialTop + dy < r.bottom && initialBottom + dy > r.top);
    }

    @Override
    public boolean isInsideRect(Rect r) {     //overlap of the widened bounds with the rect
        float dx = (r.getCenterX() - position.x) * (lockX ? 0 : parallaxFactor);
        float dy = (r.getCenterY() - position.y) * (lockY ? 0 : parallaxFactor);

        // This tests the widened bounds, so it holds over a larger area than checkIfInsideRect.
        return (left + dx < r.getRight() && right + dx > r.getLeft() && top + dy < r.getBottom() && bottom + dy > r.getTop());
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        // the texture coordinates keep scrolling with every frame drawn
        if (uvScrollX != 0) {
            for (int i = 0; i < faces.length; i++) {
                for (int n = 0; n < faces[i].vertices.length; n += 5) {
                    // Slot 3 of each five-float vertex is u; the scroll builds up in the face's
                    // own vertex array, so the rate is per paint call.
                    faces[i].vertices[n + 3] += uvScrollX;
                }
            }
        }

        if (uvScrollY != 0) {
            for (int i = 0; i < faces.length; i++) {
                for (int n = 0; n < faces[i].vertices.length; n += 5) {
                    // Slot 4 is v.
                    faces[i].vertices[n + 4] += uvScrollY;
                }
            }
        }

        int alpha = (Debug.decorationTransparent) ? 100 : colours[3];

        float dx = (CameraController.getViewCenterX() - position.x) * (lockX ? 0 : parallaxFactor);
        float dy = (CameraController.getViewCenterY() - position.y) * (lockY ? 0 : parallaxFactor);

        for (int i = 0, len = faces.length; i < len; i++) {
            // All faces share one parallax offset and alpha; scaleX and scaleY are the inherited
            // entity values.
            faces[i].draw(polygonSpriteBatch, position.x - cameraPosition.x + dx, position.y - cameraPosition.y + dy, position.z, rotation, scaleX, scaleY, colours[0], colours[1], colours[2], alpha);
        }
    }

    @Override
    public void updateFromParent(float dx, float dy, float ds) {
        // Both the widened and the initial bounds shift with the parent; the scale change ds goes
        // only to the parent class.
        super.updateFromParent(dx, dy, ds);
        left += dx;
        right += dx;
        top += dy;
        bottom += dy;
        initialLeft += dx;
        initialRight += dx;
        initialTop += dy;
        initialBottom += dy;
    }

    /**
     * Sets defaults only: faces and bounds stay unset, so they must be filled before paint or the
     * overlap checks.
     */
    public DecorationPolygon(){
        disposing = false;
        colours = new int[]{255, 255, 255, 255};
        lockX = false;
        lockY = false;
    }

    @Override
    public void update() {
    }
}
