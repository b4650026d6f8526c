/*
 * Holds one captured frame. captureRegion reads pixels from the current GL framebuffer into an RGB
 * pixmap and rescales it, and writePng encodes the result to an absolute path and frees it. run
 * writes without flipping, so the capture can happen on the GL thread and the write later on a
 * worker.
 */
package com.taltavik.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import java.io.IOException;

class Screenshot implements Runnable {
    public Pixmap pixmap;
    public String path;

    public Screenshot(String path) {
        this.path = path;
    }

    public void captureRegion(int x, int y, int w, int h, float scale) {
        // Alignment 1 packs each row of 3-byte RGB pixels tightly, matching the pixmap buffer; the
        // default of 4 would pad rows whose byte length is not a multiple of 4.
        Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
        pixmap = new Pixmap(w, h, Pixmap.Format.RGB888);
        Gdx.gl.glReadPixels(x, y, w, h, GL20.GL_RGB, GL20.GL_UNSIGNED_BYTE, pixmap.getPixels());
        // Casting truncates, so scale 0.5 on 800x480 gives 400x240.
        int scaledW = (int) (w * scale);
        int scaledH = (int) (h * scale);
        Pixmap scaled = new Pixmap(scaledW, scaledH, Pixmap.Format.RGB888);
        scaled.drawPixmap(pixmap, 0, 0, w, h, 0, 0, scaledW, scaledH);
        // Only the scaled copy is kept; the full-size read is freed here.
        pixmap.dispose();
        pixmap = scaled;
    }

    /**
     * A failed write is only printed, and the pixmap is freed either way, so each write needs a
     * fresh capture first.
     */
    public void writePng(boolean flipY) {
        PixmapIO.PNG writer = new PixmapIO.PNG();
        writer.setFlipY(flipY);
        try {
            writer.write(Gdx.files.absolute(path), pixmap);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        pixmap.dispose();
        pixmap = null;
    }

    @Override
    public void run() {
        writePng(false);
    }
}
