/*
 * Answers which named hit region of a skeleton lies under a game-space point. The constructor
 * creates the region index and fills it from the skeleton through init. regionAt queries the
 * index, and drawPolygons outlines its polygons when debug logging is on.
 */
package app.skeleton;

import app.bitmap.Camera2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

import app.utility.Logger;
import app.bitmap.Bitmap2;
import skeletal.CustomSkeleton;
import skeletal.RegionIndex;
import attachments.HitRegion;

public class SkeletonHitView {

    public Camera2 origin;
    public Camera2 scale;
    public Camera2 size;
    public Camera2 position;
    public CustomSkeleton skeleton;
    public RegionIndex regionIndex;
    public boolean dirty = false;

    public SkeletonHitView(CustomSkeleton skeleton) {
        this(skeleton, null);
    }

    public SkeletonHitView(CustomSkeleton skeleton, String resourcesDir) {
        origin = new Camera2();
        scale = new Camera2();
        size = new Camera2();
        position = new Camera2();
        regionIndex = new RegionIndex();
        this.skeleton = skeleton;
        init();
    }

    public String regionAt(float gameX, float gameY) {
        // The bounds check runs before the lookup; points outside the index or in no region give
        // an empty string, never null.
        if (regionIndex.contains(gameX, gameY)) {
            HitRegion region = regionIndex.find(gameX, gameY);
            if (region != null) {
                return region.getName();
            }
        }
        return "";
    }

    // Debug outline of the hit polygons, offset by the camera position
    public void drawPolygons(PolygonSpriteBatch batch, Camera2 camera) {
        if (Logger.debugEnabled) {
            Array<FloatArray> polys = regionIndex.getPolygons();
            for (int i = 0; i < polys.size; i++) {
                FloatArray polygon = polys.get(i);
                Color color = Color.F;

                // Polygon points are interleaved x,y floats, so size / 2 is the point count; color
                // channels are scaled from 0..1 to 0..255.
                Bitmap2.drawPolyline(batch, polygon.items, 3, polygon.size / 2, (int) (color.r * 255), (int) (color.g * 255), (int) (color.b * 255), (int) (color.a * 255), -camera.x, -camera.y);
            }
        }
    }

    public void init() {
        regionIndex.load(skeleton, true);
    }

}
