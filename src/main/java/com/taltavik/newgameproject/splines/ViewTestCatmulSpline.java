/*
 * Builds the spline once in the constructor, printing each point and logging the time taken, then
 * moves a marker through the points on each updateView. renderSprites clears the screen and draws
 * the marker with the control points over it. resetBusy drops all three references, after which
 * update and render must not run.
 */
package com.taltavik.newgameproject.splines;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

/**
 * Test view: five control points are subdivided into 401 spline points. A marker steps along them
 * one per updateView call, and the control points are drawn as 5x5 squares.
 */
public class ViewTestCatmulSpline extends GameView {

    /**
     * Drawn by renderSprites; updateView copies its position from splinePoints.
     */
    public CatmulTestGameObject testObject = new CatmulTestGameObject();
    /**
     * Index of the spline point the marker goes to next; the constructor's local i is a separate
     * print counter.
     */
    public int i = 0;
    public boolean isDisposing = false;
    public Point[] controlPoints;
    public Point[] splinePoints;

    public ViewTestCatmulSpline() {
        super("ViewTestCatmulSpline");
        testObject.position = new Point();

        // The timestamp is taken before the control points are built, so the logged difference
        // covers building, subdividing and printing them.
        long now = PlatformService.now();
        Debug.logLevel("start", (short) 1);

        controlPoints = new Point[]{
                new Point(100f, 100f), new Point(200f, 200f), new Point(300f, 200f), new Point(400f, 100f), new Point(500f, 200f)
        };

        splinePoints = CatmullRomSplineUtils.subdivide(controlPoints, 100);

        int i = 0;
        for(Point p: splinePoints) {
            // The pre-increment numbers the lines from 1.
            System.out.println(++i + " " + p);
        }


        Debug.logLevel("end", (short) 1);

        Debug.logFloat(PlatformService.now() - now, (short) 1);
    }

    @Override
    public void onResume() {
        
    }

    @Override
    public void updateView() {
        testObject.position.x = splinePoints[i].x;
        testObject.position.y = splinePoints[i].y;
        i++;
        // After index 400 of the 401 points the index wraps to 0, so the marker jumps back to the
        // first point.
        if(i > splinePoints.length - 1) i = 0;
    }

    @Override
    public void handleEvent(String event) {

    }

    @Override
    public void handleKey(int key) {

    }

    @Override
    public void resetBusy() {
        // Drops the arrays and the marker. updateView and renderSprites dereference them, so
        // neither may run afterwards.
        if (isDisposing) return;
        splinePoints = null;
        controlPoints = null;
        testObject = null;
        isDisposing = false;
    }

    @Override
    public void deallocate() {
        resetBusy();
        DeallocateStatic.releaseStatics();
    }

    @Override
    public void handleCommand(String command) {

    }

    @Override
    public void handleText(String data) {

    }

    @Override
    public void onResize(int width, int height) {

    }

    @Override
    public void onKeyDown(int keycode) {

    }

    @Override
    public void onKeyUp(int keycode) {

    }

    @Override
    public void update() {

    }

    @Override
    public void renderSprites(PolygonSpriteBatch ex, float alpha) {
        Bitmap.clearScreen();
        // null is passed for cameraPoint, which CatmulTestGameObject.paint does not use.
        testObject.paint(ex, null);

        for(Point point: controlPoints) {
            // Drawn after the marker so the 5x5 control squares show on top where they overlap.
            Bitmap.drawPixelInt(ex, (int) point.x, (int) point.y, 5, 5, 255, 0, 0, 255);
        }
    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch ex) {
        
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onTouchStart(int screenX, int screenY, int pointer) {

    }

    @Override
    public void onTouchDragged(int screenX, int screenY, int pointer) {

    }

    @Override
    public void onTouchUp(int screenX, int screenY, int pointer) {

    }
}
