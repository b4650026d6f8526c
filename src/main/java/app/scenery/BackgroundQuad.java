/*
 * Draws one textured quad that is resized every frame to the camera viewport, so it covers the
 * visible area at any zoom. The constructor builds the quad at 800 by 480. Update copies the
 * viewport into bounds and rewrites the four corners around the origin. Paint then places the
 * quad's centre at the viewport centre, relative to the camera focus. All three rect checks answer
 * true, so the quad is never culled.
 */
package app.scenery;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point2D;
import com.taltavik.gamemanager.ScaledRect;
import camera.CamManager;
import app.util.Bitmap2;
import app.util.PolygonMesh;

public class BackgroundQuad extends Entity {

    public PolygonMesh quadMesh; // single quad
    public Bitmap2 texture;
    public ScaledRect bounds;
    public boolean isDisposed = false;

    public BackgroundQuad(String name, Bitmap2 texture) {
        this.name = name;
        this.texture = texture;
        bounds = new ScaledRect();
        position = new Point2D(400, 240, 0f);
        // Four vertices of five floats each, laid out as the inline comment gives, running around
        // the rectangle; the UVs stretch the whole texture over it.
        float[] geoCoords = new float[]{
                0, 0, Color.m(1,1,1,1), 0f, 0f, // x, y, color, u, v
                0, 480, Color.m(1,1,1,1), 0f, 1f,
                800, 480, Color.m(1,1,1,1), 1f, 1f,
                800, 0, Color.m(1,1,1,1), 1f, 0f
        };
        // Two triangles sharing the diagonal between vertices 1 and 3: 0,1,3 and 3,1,2.
        short[] indices = new short[] { 0, 1, 3, 3, 1, 2 };
        quadMesh = new PolygonMesh(geoCoords, indices, texture);
    }

    @Override
    public void _deallocateClass() {
        // The flag makes a nested call during teardown return at once; it is cleared at the end,
        // so a later call runs again.
        if (isDisposed) return;
        isDisposed = true;

        if (texture != null) texture.dispose();
        texture = null;

        if (bounds != null) bounds.unblock();
        bounds = null;

        if (quadMesh != null) quadMesh.dispose();
        quadMesh = null;

        super._deallocateClass();
        isDisposed = false;
    }

    @Override
    public void update() {
        CamManager.copyViewport(bounds);

        float width = bounds.getWidth();
        float height = bounds.getHeight();
        // With an 800 by 480 viewport the corners become (-400,-240), (-400,240), (400,240) and
        // (400,-240), matching the vertex order the indices expect.
        quadMesh.setX(0, -width/2); quadMesh.setY(0, -height/2);
        quadMesh.setX(1, -width/2); quadMesh.setY(1,height/2);
        quadMesh.setX(2, width/2); quadMesh.setY(2,height/2);
        quadMesh.setX(3, width/2); quadMesh.setY(3,-height/2);
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point2D cameraFocus) {
        quadMesh.draw(polyBatch, bounds.getCenterX() - cameraFocus.x, bounds.getCenterY() - cameraFocus.y,0, rotation,1,1, 225, 255, 255, 255);
    }

    @Override
    public boolean checkIfInsideRect(ScaledRect rect) {
        return true;
    }

    @Override
    public boolean isInsideRect(ScaledRect rect) {
        return true;
    }

    @Override
    public boolean isObjectInsideRect(ScaledRect rect) {
        return true;
    }
}
