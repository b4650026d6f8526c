/*
 * On-screen ruler for measuring between two touched points. Each point gets crosshair lines across
 * an 800x480 area, the first point is labelled with its coordinates, and a red line joins the two
 * points with their distance drawn above the second. The touch callbacks fill in the points and
 * onTouchUp clears both, so the ruler shows only during a touch. getInstance holds the shared
 * state, and resetBusy unlocks and drops both points.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Bitmap;

public class DebugRuler extends DebugView {

    /**
     * startPoint holds the touch-down position and endPoint follows the finger while dragging.
     * Both are cleared on release.
     */
    public Point startPoint;
    public Point endPoint;
    public static DebugRuler instance = null;

    public static DebugRuler getInstance() {
        if (instance == null) instance = new DebugRuler();
        return instance;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void handleEvent(String event) {

    }

    @Override
    public void onStart(String name) {

    }

    @Override
    public void onStop(String name) {

    }

    @Override
    public void onEvent(int type, int count) {

    }

    public boolean releasing = false;

    @Override
    public void resetBusy() {
        if (releasing) return;
        releasing = true;

        // Points are unlocked before being dropped; the releasing flag blocks re-entry while
        // super.resetBusy runs.
        if (startPoint != null) startPoint.unlock();
        startPoint = null;
        if (endPoint != null) endPoint.unlock();
        endPoint = null;
        super.resetBusy();
        releasing = false;
    }

    @Override
    public void onResize(int width, int height) {

    }

    @Override
    public void onKeyDown(int keyCode) {
    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    @Override
    public void update() {
    }

    @Override
    public void renderSprites(PolygonSpriteBatch spriteBatch, float worldScale) {
    }

    @Override
    public void renderOverlay(PolygonSpriteBatch spriteBatch) {
        // Nothing is drawn until startPoint exists, and the second crosshair, line and distance
        // also need endPoint.
        if (startPoint != null) {


            Bitmap.drawPixelScaled(spriteBatch, 0,startPoint.y, 800,3, 150, 110, 0, 255);       // horizontal .1

            Bitmap.drawPixelScaled(spriteBatch, startPoint.x, 0, 3, 480, 150, 110, 0, 255);       // vertical .1

            Bitmap.drawPointAt(spriteBatch, startPoint);

            // The two leading spaces push the coordinate label to the right of the point marker
            // drawn at the same position.
            Bitmap.drawText( spriteBatch, "  " + startPoint.x + "," + startPoint.y, startPoint.x, startPoint.y);

            if (endPoint != null) {

                Bitmap.drawPixelScaled(spriteBatch, 0, endPoint.y, 800, 3, 150, 110, 0, 255);       // horizontal .2

                Bitmap.drawPixelScaled(spriteBatch, endPoint.x, 0, 3, 480, 150, 110, 0, 255);       // vertical .2

                Bitmap.drawPointAt(spriteBatch, endPoint);


                // The connecting line is 2 units wide in opaque red, drawn over the crosshairs.
                Bitmap.drawLine(spriteBatch, startPoint.x, startPoint.y, endPoint.x, endPoint.y, 2, 255, 0, 0, 255);

                // The distance is drawn 60 units above the dragged point.
                Bitmap.drawTextOffset(spriteBatch, "" + Utility.distance(startPoint, endPoint), endPoint.x, endPoint.y - 60, Point.ZERO);

            }
        }
    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void onTouchDragged(int pointerId, int x, int y) {
        // DebugView passes the touch-down here: startPoint is a new point at the finger position.
        startPoint = new Point();
        // Each call replaces startPoint with a new point at (x, y), so the first point moves to
        // this callback's latest position.
        startPoint.x = x;
        startPoint.y = y;

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onTouchStart(int pointerId, int x, int y) {
        // DebugView passes each drag here: endPoint follows the finger. startPoint is created if no
        // touch-down set it.
        if (startPoint == null) startPoint = new Point();
        // endPoint is created once per touch and then reused; only its coordinates change.
        if (endPoint == null) endPoint = new Point();

        endPoint.x = x;
        endPoint.y = y;
    }

    @Override
    public void onTouchUp(int pointerId, int x, int y) {
        // Dropping both points hides the ruler until a touch callback sets startPoint again.
        startPoint = null;
        endPoint = null;
    }

    @Override
    public void deallocate() {

    }


}
