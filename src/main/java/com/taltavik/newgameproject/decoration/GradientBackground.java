/*
 * Draws a single textured quad that always covers the camera view. The constructor builds an
 * 800x480 quad with white vertex colors and texture coordinates spanning 0 to 1. Each update
 * resizes the four corners to the current view size, centred on the local origin. Paint draws the
 * quad at the view centre relative to the camera. The object owns the texture, the face and the
 * pooled rectangle and releases all three once in _deallocateClass. Its three inside checks all
 * return true.
 */
package com.taltavik.newgameproject.decoration;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PolygonFace;

public class GradientBackground extends Entity {
    public Bitmap texture;
    public PolygonFace face;
    public Rect screenRect;

    public GradientBackground(String name, Bitmap texture) {
        this.name = name;
        this.texture = texture;
        screenRect = new Rect();
        position = new Point(400.0F, 240.0F, 0.0F);

        float x1 = 0;
        float y1 = 0;
        float x2 = 0;
        float y2 = 480.0F;
        float x3 = 800.0F;
        float y3 = 480.0F;
        float x4 = 800.0F;
        float y4 = 0;

        // Each vertex is five floats: x, y, a packed white color, u and v. Vertex 0 gets texture
        // coordinates (0,0) and vertex 2 gets (1,1), so the texture is stretched across the full
        // quad.
        float[] vertices = new float[] {
            x1, y1, Color.toFloatBits(1, 1, 1, 1), 0, 0,
            x2, y2, Color.toFloatBits(1, 1, 1, 1), 0, 1,
            x3, y3, Color.toFloatBits(1, 1, 1, 1), 1, 1,
            x4, y4, Color.toFloatBits(1, 1, 1, 1), 1, 0
        };

        // The two triangles (0,1,3) and (3,1,2) share the diagonal from vertex 1 to vertex 3 and
        // together make up the quad.
        short[] indices = new short[] {0, 1, 3, 3, 1, 2};

        face = new PolygonFace(vertices, indices, texture);
    }

    @Override
    public void update() {
        CameraController.copyViewRect(screenRect);

        // hw and hh hold the full scaled width and height, and the corners below are set to plus
        // or minus half of each. For a 1000x600 view, vertex 0 goes to (-500,-300) and vertex 2
        // goes to (500,300).
        float hw = screenRect.getScaledWidth();
        float hh = screenRect.getScaledHeight();

        face.setX(0, -hw / 2f);
        face.setY(0, -hh / 2f);

        face.setX(1, -hw / 2f);
        face.setY(1, hh / 2f);

        face.setX(2, hw / 2f);
        face.setY(2, hh / 2f);

        face.setX(3, hw / 2f);
        face.setY(3, -hh / 2f);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
        // The vertices are centred on the origin, so drawing at the view centre minus the camera
        // position puts the quad exactly over the visible area.
        face.draw(polygonSpriteBatch, screenRect.getCenterX() - cameraPos.x, screenRect.getCenterY() - cameraPos.y, 0, rotation, 1, 1, 225, 255, 255, 255);
    }

    @Override
    public boolean isInsideRect(Rect rect) {
        return true;
    }

    @Override
    public boolean isObjectInsideRect(Rect rect) {
        return true;
    }

    @Override
    public boolean checkIfInsideRect(Rect rect) {
        return true;
    }

    public boolean deallocating = false;

    @Override
    public void _deallocateClass() {
        // Returns early if teardown is already in progress, so the texture and face are disposed
        // only once per pass.
        if (deallocating) {
            return;
        }
        deallocating = true;

        if (texture != null) {
            texture.dispose();
        }
        texture = null;

        if (screenRect != null) {
            screenRect.unlock();
        }
        screenRect = null;

        if (face != null) {
            face.dispose();
        }
        face = null;

        super._deallocateClass();
        deallocating = false;
    }
}
