/*
 * Loading screen that draws a background, a horizontally scaled progress bar and a centered
 * caption. The static progress value, set from outside through setProgress or setLoadProgress,
 * decides how much of the bar is drawn. resetBusy unlocks the bar points and disposes the font and
 * bitmaps, with a guard against re-entry, and deallocate adds view preparation and package
 * unloading after it.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;

public class ViewDownloader extends GameView {

    /**
     * Static and shared, in pixels of loadingBar2's width, because renderOverlay divides it by
     * that width.
     */
    public static float progress;
    public int maxProgress = 580;
    public float progressStep;

    public static float getProgress() {
        return progress;
    }

    public static void setProgress(float progress) {
        ViewDownloader.progress = progress;
    }
    public GameFont font;
    public Bitmap background, loadingBar1,loadingBar2,loadingBar3;
    public Point bar1Position, bar2Position,bar3Position;
    public float progressRatio;
    public boolean isDisposing = false;

    public ViewDownloader() {
        super("ViewDownloader");
        this.index = 516;

        // If loading fails, the remaining fields stay null, and renderOverlay's catch then logs
        // the failure on each frame.
        try {
            font = new GameFont("Images/GUI/LoadingScreen/fonts", "TP");
            background = new Bitmap("Images/GUI/LoadingScreen/background.png");
            loadingBar1 = new Bitmap("Images/GUI/LoadingScreen/loadingBar1.png");
            loadingBar2 = new Bitmap("Images/GUI/LoadingScreen/loadingBar2.png");
            loadingBar3 = new Bitmap("Images/GUI/LoadingScreen/loadingBar3.png");
            bar1Position =new Point(90,427);
            bar2Position=new Point(109,427);
            bar3Position=new Point(698,427);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset on each construction, because the static value outlives earlier instances.
        progress = 0;
        // Starts at 5.8 (1% of 580). Each updateView call multiplies it by 1.08, giving 6.264
        // after one call.
        progressStep = maxProgress * 0.01f;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void updateView() {
        // Grows geometrically: after n calls it equals 5.8 times 1.08 to the power n.
        progressStep *= 1.08f;
    }

    @Override
    public void handleKey(int keyCode) {

    }

    @Override
    public void onKeyDown(int keyCode) {

    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    @Override
    public void handleCommand(String command) {

    }

    @Override
    public void handleEvent(String eventID) {

    }

    @Override
    public void handleText(String text) {

    }

    @Override
    public void onTouchStart(int x, int y, int pointer) {

    }

    @Override
    public void onTouchDragged(int x, int y, int pointer) {

    }

    @Override
    public void onTouchUp(int x, int y, int pointer) {

    }

    @Override
    public void onResize(int w, int h) {

    }

    @Override
    public void update() {
    }

    @Override
    public void renderSprites(PolygonSpriteBatch g, float alpha) {

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch gSB) {

        try {
            // Example: progress 290 with a 580-wide bar gives ratio 0.5, so loadingBar2 is drawn
            // at half width and loadingBar3 at x 109 + 290 = 399.
            progressRatio=progress/loadingBar2.getWidth();
            bar3Position.x=bar2Position.x+(loadingBar2.getWidth()*progressRatio);
            Bitmap.drawBitmap(gSB, background, 0, 0);
            Bitmap.drawBitmap(gSB, loadingBar1, bar1Position.x, bar1Position.y);
            Bitmap.drawBitmapRotated(gSB, loadingBar2, bar2Position.x, bar2Position.y, 0, 0, 0, progressRatio, 1);
            // The end cap's x is recomputed with an int cast rather than read from bar3Position.x.
            Bitmap.drawBitmap(gSB, loadingBar3, bar2Position.x+(int)(loadingBar2.getWidth()*progressRatio),bar3Position.y);
            float tempMessageLength=font.getStringWidth("Getting data from server: ");
            // Centered on x 400, two line heights above the bar.
            font.drawTinted("Getting data from server: ", gSB, 400.0f-(tempMessageLength/2), (int)(bar1Position.y-(2*font.lineHeight)), 255, 255, 255, 255, 1);

        }catch (Throwable e){
            Debug.logLevel("Caught Throwable - downloadView paint()", (short) 1);
            e.printStackTrace();
        }
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void resetBusy() {
        // Re-entry guard: a nested call during disposal returns without freeing anything twice.
        if (isDisposing){
            return;
        }
        isDisposing = true;

        if (bar1Position != null) {
            bar1Position.unlock();
        }
        bar1Position = null;
        if (bar2Position != null) {
            bar2Position.unlock();
        }
        bar2Position = null;
        if (bar3Position != null) {
            bar3Position.unlock();
        }
        bar3Position = null;

        // Each resource is disposed only when present and then set to null, so a second resetBusy
        // finds nothing left to release.
        if(font!=null){font.dispose();}font=null;

        if (background != null) {
            background.dispose();
        }
        background = null;
        if (loadingBar1 != null) {
            loadingBar1.dispose();
        }
        loadingBar1 = null;

        if (loadingBar2 != null) {
            loadingBar2.dispose();
        }
        loadingBar2= null;

        if (loadingBar3 != null) {
            loadingBar3.dispose();
        }
        loadingBar3 = null;


        background = null;


        // The base class cleanup runs only after this view's own resources are gone.
        super.resetBusy();

        isDisposing = false;

    }

    @Override
    public void deallocate() {
        // Frees this view's resources before the shared view and bitmap package teardown.
        resetBusy();
        GameView.prepare();
        Bitmap.unloadAllPackages();
    }

    /**
     * Alias for setProgress.
     */
    public static void setLoadProgress(float progress) {
        setProgress(progress);
    }
}
