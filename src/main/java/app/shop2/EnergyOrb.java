package app.shop2;

import app.bitmap.Bitmap2;
import app.bitmap.Camera2;
import app.bitmap.CountdownTimer;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Interpolation;

public class EnergyOrb {

    //motion helpers
    public CountdownTimer timer = new CountdownTimer(0);
    
    public final float startScale;
    public final float endScale;
    public final Camera2 startPoint;
    public final Camera2 endPoint;
    public final Camera2 controlPoint;
    public Camera2 position;

    public float progress;
    public float scale;
    public Bitmap2 texture;

    /**
     * Waits timeToAppear on its timer, then flies from startPoint to endPoint along a curve
     * through the pull of controlPoint.
     */
    public EnergyOrb(float startScale, float endScale, Camera2 startPoint, Camera2 endPoint, float timeToAppear) {
        this.scale = startScale;
        this.startScale = startScale;
        this.endScale = endScale;
        this.startPoint = startPoint;
        this.endPoint = endPoint;

        position = new Camera2(startPoint.x, startPoint.y);

        float dx = endPoint.x - startPoint.x;
        float dy = endPoint.y - startPoint.y;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // The bow grows with distance: start (0,0) and end (100,0) give distance 100 and control
        // point (50, −35).
        controlPoint = controlPointBetween(startPoint, endPoint, distance * 0.35f);

        // Loaded once and shared by every orb through EnergySystem.
        if (EnergySystem.energyTexture == null)
            EnergySystem.energyTexture = new Bitmap2("extensionRequiredAssets/energy/energy.png");
        texture = EnergySystem.energyTexture;

        timer = new CountdownTimer(timeToAppear);
        timer.reset();
    }


    public void render(PolygonSpriteBatch g) {
        // Offsets by half the scaled size so the texture is centred on position.
        Bitmap2.drawAt(g, texture, position.x - (texture.getWidth() / 2) * scale, position.y - (texture.getHeight() / 2) * scale, scale);
    }

    /*The path this orb will follow is decided by 3 slots
    * - Starting position which is basically where you summon
    * - Control point (the point the orb will follow to send the effect)
    * - Ending point (destination)
    * Together these create a Bézier curve
    * */

    public static Camera2 controlPointBetween(Camera2 start, Camera2 end, float distance) {
        Camera2 point = new Camera2();

        //midpoint on the horizontal line
        point.x = (start.x + end.x) * 0.5f;

        //midpoint on the vertical line
        point.y = (start.y + end.y) * 0.5f;

        //control point
        point.y -= distance;
        return point;
    }

    public boolean isFinished() {
        return progress >= 1f;
    }

    public void update() {
        //if timer not finished wait
        if (timer.isRunning()) {
            // While the delay runs nothing moves; the tick that ends it only stops the timer.
            if (timer.tick())
                timer.stop();
            return;
        }

        //progress
        progress += 0.022222223f;

        // Each step adds about 1/45, so the flight takes 45 updates after the delay; the clamp
        // lands the orb exactly on endPoint.
        if (progress > 1)
            progress = 1f;

        // Quadratic Bézier: t = 0 gives startPoint and t = 1 gives endPoint, with controlPoint
        // only bending the path. The scale argument t * 0.3 only reaches 0.3.
        float t = progress;
        float oneMinusT = 1f - t;
        float oneMinusTSquared = oneMinusT * oneMinusT;

        // === Position update ===
        position.x = oneMinusTSquared * startPoint.x +
            2f * oneMinusT * t * controlPoint.x +
            t * t * endPoint.x;

        position.y = oneMinusTSquared * startPoint.y +
            2f * oneMinusT * t * controlPoint.y +
            t * t * endPoint.y;

        // === Scale update ===
        scale = Interpolation.k.apply(startScale, endScale, t * 0.3f);
    }
}
