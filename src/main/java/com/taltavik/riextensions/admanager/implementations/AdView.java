/*
 * Shows a full-screen ad inside the Activity given as its Context: a centered image from the
 * caller, an optional caption, and yes and no button images read from the app's assets. onDraw
 * reports the ad as shown on the first frame, then scales the canvas so every position is given in
 * game coordinates. onTouch maps touches back into the same coordinates and hands presses to
 * pointerPressed. A press on the no button only closes the ad, and any other press first reports a
 * click and opens clickUrl. Both pointerPressed and onDraw close through returnToGame, which drops
 * the bitmaps, resumes the game and finishes the Activity.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.taltavik.riextensions.admanager.AdManager;

import java.io.InputStream;

import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

class AdView extends View implements View.OnTouchListener {
    private String spot;
    Bitmap bitmap;
    Context context;
    String[] beacons;
    private float cachetime;
    String text, clickUrl;
    Bitmap noBitmap, yesBitmap;
    /**
     * Reused by every onDraw call and reset first each time, so the scale does not build up across
     * frames.
     */
    Matrix matrix = new Matrix();
    /**
     * Guards the shown notification so it is sent once, although onDraw runs on each redraw.
     */
    boolean isDrawn = false;

    public AdView(Context context, String text, String clickUrl, String[] _beacons, Bitmap _bitmap, String _spot, float _cachetime) {
        super(context);
        this.context = context;
        this.text = text;
        this.clickUrl = clickUrl;
        this.bitmap = _bitmap;
        this.spot = _spot;
        this.cachetime = _cachetime;
        setOnTouchListener(this);
        // loadBitmap drops the leading slash because asset paths are relative, so this opens
        // donotdelete/yes.png; a missing file leaves the field null.
        yesBitmap = loadBitmap("/donotdelete/yes.png");
        noBitmap = loadBitmap("/donotdelete/no.png");
    }

    /**
     * Releases the ad image, the shared ServersideAd.cacheImage and both button images; onDraw
     * skips null bitmaps, so a redraw after this paints only black and the text.
     */
    private void deallocate() {
        ServersideAd.cacheImage = null;
        bitmap = null;
        noBitmap = null;
        yesBitmap = null;
    }

     /**
      * Adds .png when it is absent and strips one leading slash, so "/x/no" becomes "x/no.png".
      * Any failure to open or decode is printed and yields null.
      */
     private Bitmap loadBitmap(String path) {
        Debug.log("Loding..." + path);
        if (!path.endsWith(".png")) path += ".png";
        if (path.startsWith("/")) path = path.substring(1, path.length());
        Bitmap retBitmap = null;
        try {
            InputStream iStream = context.getAssets().open(path);
            retBitmap = BitmapFactory.decodeStream(iStream);
            iStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retBitmap;
    }
    @Override
    public void onDraw(Canvas canvas) {

        try {
            if (!isDrawn) {
                isDrawn = true;
                AdManager.notifyAdShown(this.spot);

            }
            // scale from game coordinates to the real screen size
            matrix.reset();
            // With a 1920x1080 screen and a 960x540 game area both factors are 2, so a bitmap
            // drawn at game x 480 lands on screen x 960. The float cast on the numerator keeps the
            // division from truncating.
            matrix.preScale((float) Utility.getScreenWidth() / Utility.getGameScreenWidth(), (float) Utility.getScreenHeight() / Utility.getGameScreenHeight());
            canvas.setMatrix(matrix);
            canvas.drawRGB(0, 0, 0);

            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            if (bitmap != null) {
                // Centers the image: a 400-wide image in a 960-wide game area starts at 480 - 200
                // = 280.
                canvas.drawBitmap(bitmap, Utility.getGameScreenWidth() / 2 - bitmap.getWidth() / 2, Utility.getGameScreenHeight() / 2 - bitmap.getHeight() / 2, paint);
            }

            if (text != null) {
                Paint textPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                textPaint.setColor(Color.rgb(255, 255, 255));
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                // The size comes from the real screen's larger side but is drawn on the scaled
                // canvas, so it is scaled again: 1920 / 32 gives 60 units, which the factor 2
                // above renders as 120 pixels.
                textPaint.setTextSize(Math.max(Utility.getScreenWidth(), Utility.getScreenHeight()) / 32);
                // Without an image the baseline sits half a text height above the vertical center;
                // with an image it sits one text height below the image's bottom edge.
                if (bitmap == null) {
                    canvas.drawText(text, Utility.getGameScreenWidth() / 2 - textPaint.measureText(text) / 2, Utility.getGameScreenHeight() / 2 - textPaint.getTextSize() / 2, textPaint);
                } else {
                    canvas.drawText(text, Utility.getGameScreenWidth() / 2 - textPaint.measureText(text) / 2, Utility.getGameScreenHeight() / 2 + bitmap.getHeight() / 2 + textPaint.getTextSize(), textPaint);
                }
            }
            if (yesBitmap != null) {
                canvas.drawBitmap(yesBitmap, Utility.getGameScreenWidth() - yesBitmap.getWidth(), Utility.getGameScreenHeight() - yesBitmap.getHeight(), paint);
            }

            if (noBitmap != null) {
                canvas.drawBitmap(noBitmap, 0, Utility.getGameScreenHeight() - noBitmap.getHeight(), paint);
            }

        } catch (Throwable t) {
            // Any error while drawing closes the ad and returns to the game rather than leaving a
            // half-drawn screen.
            t.printStackTrace();
            returnToGame();

        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int pointerCount = 0, x = 0, y = 0;
        // touch coordinates are converted from screen to game coordinates
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerCount = event.getPointerCount();
                for (int i = 0; i < pointerCount; i++) {
                    x = (int) event.getX(i);
                    y = (int) event.getY(i);
                    int id = event.getPointerId(i);

                    // Undoes the drawing scale: screen x 960 divided by the factor 2 gives game x
                    // 480, matching where onDraw placed things.
                    x = (int) (x / ((float) Utility.getScreenWidth() / (float) Utility.getGameScreenWidth()));
                    y = (int) (y / ((float) Utility.getScreenHeight() / (float) Utility.getGameScreenHeight()));
                    pointerPressed(x, y, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                //touch released
                pointerCount = event.getPointerCount();
                for (int i = 0; i < pointerCount; i++) {
                    x = (int) event.getX(i);
                    y = (int) event.getY(i);
                    int id = event.getPointerId(i);

                    x = (int) (x / ((float) Utility.getScreenWidth() / (float) Utility.getGameScreenWidth()));
                    y = (int) (y / ((float) Utility.getScreenHeight() / (float) Utility.getGameScreenHeight()));
                    pointerReleased(x, y, 0);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    x = (int) event.getX(i);
                    y = (int) event.getY(i);
                    int id = event.getPointerId(i);
                    x = (int) (x / ((float) Utility.getScreenWidth() / (float) Utility.getGameScreenWidth()));
                    y = (int) (y / ((float) Utility.getScreenHeight() / (float) Utility.getGameScreenHeight()));
                    pointerDragged(x, y, id);
                }
                break;


            case MotionEvent.ACTION_POINTER_DOWN:
                // Takes the index of the pointer that went down from the action's index bits,
                // since for this action the changed pointer need not be index 0.
                int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                x = (int) event.getX(pointerIndex);
                y = (int) event.getY(pointerIndex);

                x = (int) (x / ((float) Utility.getScreenWidth() / (float) Utility.getGameScreenWidth()));
                y = (int) (y / ((float) Utility.getScreenHeight() / (float) Utility.getGameScreenHeight()));
                pointerPressed(x, y, pointerIndex);

                break;

            case MotionEvent.ACTION_POINTER_UP:
                pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                x = (int) event.getX(pointerIndex);
                y = (int) event.getY(pointerIndex);
                x = (int) (x / ((float) Utility.getScreenWidth() / (float) Utility.getGameScreenWidth()));
                y = (int) (y / ((float) Utility.getScreenHeight() / (float) Utility.getGameScreenHeight()));
                pointerReleased(x, y, pointerIndex);

                break;

        }

        // Consumes every event; returning true for ACTION_DOWN is what makes the later events of
        // the gesture arrive here.
        return true;
    }


    public void pointerDragged(int x, int y, int pointerid) {

    }

    /**
     * Hit-tests only the no button's box. With a 100x80 no image and a 540-high game area, a press
     * at (50, 500) closes the ad, while (50, 400) or any point right of x 100 counts as a click.
     */
    public void pointerPressed(int x, int y, int pointerId) {
        try {
            // the "no" button in the bottom left corner closes the ad
            if (x < noBitmap.getWidth() && y > Utility.getGameScreenHeight() - noBitmap.getHeight()) {
                returnToGame();
            } else {
                // The click is reported before the URL opens, and the ad closes afterwards either
                // way.
                AdManager.reportAdClick(AdManager.interstitialClickedEvent, "serverside", spot, "NA",null);

                Utility.openUrl(clickUrl);
                returnToGame();

            }
        } catch (Exception e) {
            // If noBitmap is null, for instance when its asset failed to load, the hit test throws
            // and the ad closes without a click report.
            e.printStackTrace();
            returnToGame();

        }
    }


    public void pointerReleased(int x, int y, int pointerId) {
    }

    /**
     * The bitmaps are dropped and the game resumed before the hosting Activity is finished; the
     * cast throws if the Context is not an Activity.
     */
    public void returnToGame() {
        deallocate();
        AdManager.resumeGameAfterAd();
        ((Activity) context).finish();
    }
}
