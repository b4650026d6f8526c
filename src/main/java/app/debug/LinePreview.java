/*
 * Measures screen distances by hand. Dragging sets a start point at the latest drag position,
 * releasing sets an end point, and pressing down clears both. render draws 3-pixel guide lines
 * through each point, the start coordinates, a red line between the points and their distance.
 * update2 releases both points and clears them.
 */
package app.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Point2D;

import app.util.Bitmap2;

public class LinePreview extends ToggleComponent {

    public static LinePreview instance;
    public Point2D start;
    public Point2D end;
    public boolean disposing = false;

    public static LinePreview getInstance() {
        if (instance == null) {
            instance = new LinePreview();
        }
        return instance;
    }

    /**
     * Clearing both means nothing is drawn until the next drag or release sets start.
     */
    @Override
    public void onPointerDown(int pointer, int screenX, int screenY) {
        start = null;
        end = null;
    }

    @Override
    public void onTouchDown(int x, int y) {

    }

    @Override
    public void onTouchDragged(int pointer, int screenX, int screenY) {
        // A new point is made for every drag event, so start follows the finger.
        start = new Point2D();
        start.x = screenX;
        start.y = screenY;
    }

    @Override
    public void onKeyPressed(int keyCode) {

    }

    @Override
    public void onKeyReleased(int keyCode) {

    }

    @Override
    public void onTouchUp(int pointer, int screenX, int screenY) {
        // A release with no drag first still produces a start point, a newly constructed Point2D.
        // The end point object is reused across releases.
        if (start == null) {
            start = new Point2D();
        }
        if (end == null) {
            end = new Point2D();
        }
        end.x = screenX;
        end.y = screenY;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onEvent(String name) {

    }

    @Override
    public void onEnable(String name) {

    }

    @Override
    public void onDisable(String name) {

    }

    @Override
    public void onInput(int screenX, int screenY) {

    }

    @Override
    public void update() {

    }

    @Override
    public void update2() {
        // The guard turns away re-entrant calls. Nulling after release stops render from drawing
        // points that have been handed back.
        if (disposing) return;
        disposing = true;
        if (start != null) {
            start.release();
        }
        start = null;
        if (end != null) {
            end.release();
        }
        end = null;
        super.update2();
        disposing = false;
    }

    @Override
    public void render(PolygonSpriteBatch spriteBatch) {
        if (start != null) {
            // The guides run the full 800-wide by 480-high screen through the point.
            Bitmap2.drawPixelRect(spriteBatch, 0, start.y, 800, 3, 150, 110, 0, 255);
            Bitmap2.drawPixelRect(spriteBatch, start.x, 0, 3, 480, 150, 110, 0, 255);
            Bitmap2.drawMarkerAtPoint(spriteBatch, start);
            String text = "  " + start.x + "," + start.y;
            Bitmap2.drawText(spriteBatch, text, start.x, start.y);
            if (end != null) {
                Bitmap2.drawPixelRect(spriteBatch, 0, end.y, 800, 3, 150, 110, 0, 255);
                Bitmap2.drawPixelRect(spriteBatch, end.x, 0, 3, 480, 150, 110, 0, 255);
                Bitmap2.drawMarkerAtPoint(spriteBatch, end);
                Bitmap2.drawLine(spriteBatch, start.x, start.y, end.x, end.y, 2, 255, 0, 0, 255);
                // The distance text is drawn 60 pixels above the end point.
                text = "" + GeometryUtils.pointDistance(start, end);
                Bitmap2.drawTextWithOffset(spriteBatch, text, end.x, end.y - 60.0f, Point2D.ZERO);
            }
        }
    }

    @Override
    public void renderOverlay(PolygonSpriteBatch batch, float delta) {

    }

    @Override
    public void render3d(ModelBatch modelBatch) {

    }

    @Override
    public void onShow3() {

    }

    @Override
    public void onHide3() {

    }
}
