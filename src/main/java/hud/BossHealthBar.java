/*
 * Draws a boss health gauge from three images and eases its fill towards a fraction set through
 * setScale. setScale stores the fraction, update turns it into a target fill factor and moves
 * displayedFill part of the way there on each call, and draw paints the background, then the
 * scaled fill, then the frame on top. dispose frees the images, positions and bounds and leaves
 * those fields null, so draw and update must not be called after it.
 */
package hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Point2D;
import com.taltavik.gamemanager.RectQuery;

import app.util.Bitmap2;

public class BossHealthBar {
    public Bitmap2 bossBgFill = new Bitmap2("Images/GUI/bossHealth/bossBgFill");
    public Bitmap2 bossFill = new Bitmap2("Images/GUI/bossHealth/bossFill");
    public Bitmap2 bossFrame = new Bitmap2("Images/GUI/bossHealth/bossFrame");
    /**
     * Fraction of full health to show; update treats anything under 0.01 as empty.
     */
    public float scale = 1.0F;
    public Point2D fillPosition = new Point2D(710.0F, 50.0F);
    /**
     * Fill height in pixels at scale 1, before update divides it by the fill image height.
     */
    public float maxValue = 240.0F;
    public Point2D framePosition = new Point2D(710.0F, 355.0F);
    /**
     * Scale factor passed for the fill image, eased by update; it starts at 0, so a new bar grows
     * in.
     */
    public float displayedFill;
    public RectQuery bounds;
    public boolean disposed;

    public BossHealthBar() {
        this.bounds = new RectQuery(0.0F, 0.0F, this.bossFill.getWidth(), this.bossFill.getHeight3());
        this.disposed = false;
    }

    public void dispose() {
        // The flag blocks re-entry while the release calls run and is cleared at the end, so a
        // second call runs again but finds every field null and skips each disposal.
        if (this.disposed) {
            return;
        }
        this.disposed = true;
        if (this.bossBgFill != null) {
            this.bossBgFill.dispose();
        }
        this.bossBgFill = null;
        if (this.bossFill != null) {
            this.bossFill.dispose();
        }
        this.bossFill = null;
        if (this.bossFrame != null) {
            this.bossFrame.dispose();
        }
        this.bossFrame = null;
        if (this.fillPosition != null) {
            this.fillPosition.release();
        }
        this.fillPosition = null;
        if (this.framePosition != null) {
            this.framePosition.release();
        }
        this.framePosition = null;
        if (this.bounds != null) {
            this.bounds.unblock();
        }
        this.bounds = null;
        this.disposed = false;
    }

    public void draw(PolygonSpriteBatch batch) {
        Bitmap2.draw(batch, this.bossBgFill, this.fillPosition.x, this.fillPosition.y);
        // displayedFill is the last argument, so the fill image changes size with it while the
        // pivot stays at half the image width.
        Bitmap2.drawRotatedScaled(batch, this.bossFill, (int)this.framePosition.x, (int)this.framePosition.y, this.bossFill.getWidth() / 2, 1.0F, 0.0F, 1.0F, this.displayedFill);
        Bitmap2.draw(batch, this.bossFrame, this.fillPosition.x, this.fillPosition.y);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void update() {
        float val = this.maxValue * this.scale;
        // Below 1% the bar empties fully; otherwise the target is at least 12 px, so a nearly
        // beaten boss still shows a sliver. E.g. maxValue 240 at scale 0.02 gives 4.8, raised to
        // 12; scale 0.5 gives 120.
        if (this.scale < 0.01) {
            val = 0.0F;
        } else if (val < 12.0F) {
            val = 12.0F;
        }

        // The target is a factor of the image height: with a 240 px fill image, 120 px gives 0.5.
        // The 0.1 factor spreads the change over several updates.
        this.displayedFill = GeometryUtils.lerp(this.displayedFill, val / this.bossFill.getHeight3(), 0.1F);
    }
}
