/*
 * Draws a static texture region as a level decoration with tint, rotation, scale and depth
 * parallax. The constructor rotates the four corners of the scaled box about the placement point
 * and keeps their axis-aligned extent. That extent is stored in boundLeft..boundBottom, while
 * left/right/top/bottom are then widened for depth. Both rect queries and paint shift the region
 * by the distance from the query or viewport centre to coords, times parallax, unless lockX or
 * lockY zeroes that axis. update copies position into coords each frame, and _deallocateClass
 * disposes the region and clears the arrays.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import app.debug.DebugManager;
import camera.CamManager;
import com.taltavik.gamemanager.platform.Attributes;
import com.taltavik.gamemanager.platform.TextureRegion2;

public class RegionObject extends Entity{
    public float[] coords;
    public TextureRegion2 region;
    public float[] scale;
    public int[] color;

    public float width, height;
    public float boundLeft, boundRight, boundTop, boundBottom;

    public float parallax;

    public final boolean lockX, lockY;

    public RegionObject(String name, TextureRegion2 region, float[] coords, float rotation, float[] scale, float[] color, Attributes attributes) {
        this.name = name;
        this.region = region;
        // position and coords start with the same values; update later copies position back into
        // coords, so coords follows position.
        this.position = new Point(coords[0], coords[1],coords[2]);
        this.coords = coords;
        this.rotation = rotation;
        this.scale = scale;
        // Colour components go from 0..1 to 0..255 by truncating, so 0.5 becomes 127.
        this.color = new int[] {(int)(color[0]*255), (int)(color[1]*255), (int)(color[2]*255), (int)(color[3]*255)};
        this.width = region.getWidth();
        this.height = region.getHeight();
        // Unrotated scaled box; the rotated extent computed below replaces it.
        this.boundLeft = this.left = coords[0] - (width/2)*Math.abs(scale[0]);
        this.boundRight = this.right = coords[0] + (width/2)*Math.abs(scale[0]);
        this.boundTop = this.top = coords[1] - (height/2)*Math.abs(scale[1]);
        this.boundBottom = this.bottom = coords[1] + (height/2)*Math.abs(scale[1]);

        // parallax factor from the depth
        if (Math.abs(coords[2]) > 20)
            this.parallax = -(coords[2] / 1000f);
        else
            this.parallax = 0f;

        // Only the exact string "true" sets a lock.
        this.lockX = ((String)attributes.getOrDefault("lockX", "false")).equals("true");
        this.lockY = ((String)attributes.getOrDefault("lockY", "false")).equals("true");

        this.attributes = attributes;

        // The negated absolute rotation is used, so rotations of +30 and -30 give the same bounds.
        float angle = -Math.abs(rotation);

        // Corner order does not matter, because only the minimum and maximum of the corners are
        // kept.
        Point[] corners = new Point[]{
                new Point(right, top),
                new Point(left, bottom),
                new Point(left, top),
                new Point(right, bottom)
        };

        // temp is reused: each corner is rotated about (coords[0], coords[1]) into temp, then
        // copied back.
        Point temp = new Point();
        temp.x = Utility.rotatedX(coords[0], coords[1], corners[0].x, corners[0].y, angle);
        temp.y =  Utility.rotatedY(coords[0], coords[1], corners[0].x, corners[0].y, angle);
        corners[0].copyFrom(temp);
        temp.x = Utility.rotatedX(coords[0], coords[1], corners[1].x, corners[1].y, angle);
        temp.y =  Utility.rotatedY(coords[0], coords[1], corners[1].x, corners[1].y, angle);
        corners[1].copyFrom(temp);
        temp.x = Utility.rotatedX(coords[0], coords[1], corners[2].x, corners[2].y, angle);
        temp.y =  Utility.rotatedY(coords[0], coords[1], corners[2].x, corners[2].y, angle);
        corners[2].copyFrom(temp);
        temp.x = Utility.rotatedX(coords[0], coords[1], corners[3].x, corners[3].y, angle);
        temp.y =  Utility.rotatedY(coords[0], coords[1], corners[3].x, corners[3].y, angle);
        corners[3].copyFrom(temp);


        float[] bounds = new float[]{
            -1, -1, -1, -1
        };

        computeBounds(bounds, corners);

        this.left = bounds[0];
        this.right = bounds[1];
        this.top = bounds[2];
        this.bottom = bounds[3];

        // The bound fields keep the rotated but unwidened box, which checkIfInsideRect tests
        // against.
        this.boundLeft = left;
        this.boundRight = right;
        this.boundBottom = bottom;
        this.boundTop = top;

        // widen the bounds by the parallax shift
        if (Math.abs(coords[2]) <= 1000) {
            // Unlike the scaled bounds, the widening uses the unscaled region size. With depth 200
            // the factor is 200/800 = 0.25, so a width of 400 moves left out by 0.25 × 800 = 200.
            this.left -= ((float) Math.abs(coords[2])/(1000 - Math.abs(coords[2]))*((1200 + this.width)/2));
            this.right += ((float) Math.abs(coords[2])/(1000 - Math.abs(coords[2]))*((1200 + this.width)/2));
            this.top -= ((float) Math.abs(coords[2])/(1000 - Math.abs(coords[2]))*((720 + this.height)/2));
            this.bottom += ((float) Math.abs(coords[2])/(1000 - Math.abs(coords[2]))*((720 + this.height)/2));
        }
    }

    /**
     * Guards against a nested call while disposal is under way; it is reset once disposal
     * finishes.
     */
    public boolean isDisposing = false;
    @Override
    public void _deallocateClass() {
        if(isDisposing) return;
        isDisposing = true;
        if(region != null){
            region.dispose();
        }
        // The arrays are cleared, so paint and update must not run after disposal.
        region=null;
        coords = null;
        scale  = null;
        color  = null;
        super._deallocateClass();
        isDisposing=false;
    }

    public final void computeBounds(float[] bounds, Point[] corners) {
        // Seeding from the first corner means the -1 placeholders in the caller's array never take
        // part.
        bounds[0] = corners[0].x;
        bounds[1] = corners[0].x;
        bounds[2] = corners[0].y;
        bounds[3] = corners[0].y;
        for (int i = 0; i < corners.length; i++) {
            if (corners[i].x < bounds[0])
                bounds[0] = corners[i].x;
            if (corners[i].x > bounds[1])
                bounds[1] = corners[i].x;
            if (corners[i].y < bounds[2])
                bounds[2] = corners[i].y;
            if (corners[i].y > bounds[3])
                bounds[3] = corners[i].y;
        }
    }

    @Override
    public boolean checkIfInsideRect(RectQuery rectQuery) {
        // Tests the rotated, unwidened bounds, shifted by parallax relative to coords.
        float cameraScrollX = (rectQuery.getCenterX() - this.coords[0])*(this.lockX?0:this.parallax);
        float cameraScrollY = (rectQuery.getCenterY() - this.coords[1])*(this.lockY?0:this.parallax);

        return (this.boundLeft + cameraScrollX) < rectQuery.right &&
                (this.boundRight + cameraScrollX) > rectQuery.left &&
                (this.boundTop + cameraScrollY) < rectQuery.top &&
                (this.boundBottom + cameraScrollY) > rectQuery.bottom;
    }

    @Override
    public boolean isInsideRect(RectQuery rectQuery) {
        float cameraScrollX = (rectQuery.getCenterX() - this.coords[0])*(this.lockX?0:this.parallax);
        float cameraScrollY = (rectQuery.getCenterY() - this.coords[1])*(this.lockY?0:this.parallax);

        // Uses the unrotated, unscaled region size around coords, so it can differ from
        // checkIfInsideRect for rotated or scaled regions.
        return (this.coords[0] - this.width/2 + cameraScrollX) < rectQuery.right &&
                (this.coords[0] + this.width/2 + cameraScrollX) > rectQuery.left &&
                (this.coords[1] - this.height/2 + cameraScrollY) < rectQuery.top &&
                (this.coords[1] + this.height/2 + cameraScrollY) > rectQuery.bottom;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
        // The debug flag forces alpha to 100 of 255; otherwise the stored alpha is used.
        int alpha = DebugManager.transparentDecorations ? 100 : color[3];
        float cameraScrollX = (CamManager.getViewportCenterX() - this.coords[0])*(this.lockX?0:this.parallax);
        float cameraScrollY = (CamManager.getViewportCenterY() - this.coords[1])*(this.lockY?0:this.parallax);
        // The draw position is the unscaled top-left of the region, less the camera offset, plus
        // the parallax shift. The half size is passed as the pivot for rotation and scale.
        TextureRegion2.draw(polygonSpriteBatch, region, (int) (this.coords[0] - (this.width/2) - offset.x + cameraScrollX),  (int) (this.coords[1] - (this.height/2) - offset.y + cameraScrollY), -1, -1, -1, -1, color[0], color[1], color[2], alpha, this.width/2, this.height/2, rotation, scale[0], scale[1]);
        drawBounds(polygonSpriteBatch, offset);
    }

    @Override
    public void update() {
        // Keeps coords in step with position; paint and the rect queries read coords, not
        // position.
        coords[0] = position.x;
        coords[1] = position.y;
        coords[2] = position.z;
    }
}
