/*
 * One timed text message that fades out: it is centred on an 800-unit width at 0.7 scale, and
 * render draws it offset by its slot and reports when it has expired.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

class ToastMessage {
    public String text;
    public long startTime;
    public int duration;
    public int alpha, x, y;

    public ToastMessage(String text, int duration) {
        this.text = text;
        this.duration = duration;
        startTime = PlatformService.now();
        // Centres the 0.7-scaled text; a width of 200 gives x = 400 - 70 = 330.
        x = (int) (400.0f - Bitmap.getStringWidth(text) / 2 * 0.7f);
        y = (int) (480.0f - Bitmap.getFontHeight() * 2 * 0.7f);
        alpha = 255;
    }

    public boolean render(PolygonSpriteBatch brush, int toastNumber) {
        long delta = PlatformService.now() - startTime;
        // Returns true once the elapsed time passes duration so the caller can drop it.
        if (delta > duration) {
            return true;
        }

        // Each slot number shifts the text by one scaled font height, so several toasts stack.
        Bitmap.drawTextFull(brush, text, x, y - Bitmap.getFontHeight() * toastNumber * 0.7f, 0, 255, 0, alpha, 0.7f, 0, 0, 0);
        // The alpha is computed after drawing, so each frame uses the previous frame's value; at
        // 1500 of 3000 ms it becomes 127.
        alpha = (int) ((1f - delta / (float) duration) * 255);
        return false;
    }
}
