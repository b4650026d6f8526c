/*
 * Wraps a j built from a name and an h, and answers two queries on it: which attachment name lies
 * at a point, and a debug outline of its polygon list. The constructor stores the h and calls
 * updateSkeleton, which passes it to g with true.
 */
package skeleton;

import app.utility.Logger;
import bounds.Attachment2;
import app.bitmap.Camera2;
import utils.RenderUtils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.taltavik.multispine.spine_3_5_51.esotericsoftware.spine.h;
import com.taltavik.multispine.spine_3_5_51.esotericsoftware.spine.j;

public class SkeletonHitTester {
    public j skeleton;
    public h skeletonData;
    public boolean ready = false;
    public Camera2 tmpA = new Camera2();
    public Camera2 tmpB = new Camera2();
    public Camera2 tmpC = new Camera2();
    public Camera2 tmpD = new Camera2();

    /**
     * c(x, y) is consulted only when b(x, y) returns true; a false b and a null attachment both
     * give an empty string.
     */
    public String findAttachmentAt(float f, float f2) {
        if (this.skeleton.b(f, f2)) {
            Attachment2 attachment = this.skeleton.c(f, f2);
            if (attachment != null) {
                return attachment.getName();
            }
        }
        return "";
    }

    /**
     * Draws only while Logger.enabled. Each FloatArray holds x,y pairs, so size / 2 points; the
     * components of Color.F are scaled by 255 and truncated, and the negated camera position is
     * the offset.
     */
    public void drawBounds(PolygonSpriteBatch polygonSpriteBatch, Camera2 camera2) {
        if (Logger.enabled) {
            Array polygons = this.skeleton.e();
            for (int i = 0; i < polygons.size; i++) {
                FloatArray floatArray = (FloatArray) polygons.get(i);
                Color color = Color.F;
                RenderUtils.drawPolyline(polygonSpriteBatch, floatArray.items, 3, floatArray.size / 2, (int) (color.a * 255.0f), (int) (color.b * 255.0f), (int) (color.c * 255.0f), (int) (255.0f * color.d), -camera2.x, -camera2.y);
            }
        }
    }

    public void updateSkeleton() {
        this.skeleton.g(this.skeletonData, true);
    }

    public SkeletonHitTester(h skeletonData, String name) {
        this.skeleton = new j(name);
        this.skeletonData = skeletonData;
        updateSkeleton();
    }

    public SkeletonHitTester(h skeletonData) {
        this(skeletonData, null);
    }
}
