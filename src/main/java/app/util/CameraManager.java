/*
 * Sets up an 800x480 world camera and an 800x480 HUD camera, picks one viewport kind for both from
 * the screen's aspect ratio, and sends zoom and shake requests to the world camera. setScale and
 * setZoom write the reciprocal of their argument to worldCamera.o. shake and drawLabel each start
 * one of two separate shake helpers, and update hands the world camera to both helpers,
 * CameraShake2 first.
 */
package app.util;

import app.debug.DebugManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class CameraManager {

    public OrthographicCamera worldCamera;
    public OrthographicCamera hudCamera;

    public Viewport worldViewport;
    public Viewport hudViewport;
    public CameraShake2 cameraShake;
    public CameraShake effects;

    public final float unitScale = 1.0f;

    public final float scaleStep = 1.1f;

    public final float aspectRatio233 = 2.33f;//SUPER WIDE
    public final float aspectRatio216 = 2.16f;//ULTRA WIDE
    public final float aspectRatio211 = 2.11f;//ULTRA WIDE
    public final float aspectRatio200 = 2f;//WIDE
    public final float aspectRatio178 = 1.78f;//16:9
    public final float aspectRatio167 = 1.67f;//WIDE 5:3
    public final float aspectRatio150 = 1.5f;//TABLET 3:2
    public final float aspectRatio133 = 1.33f;//4:3
    public final float aspectRatio125 = 1.25f;//5:4


    public boolean debugMode = false;
    public float scale = 1;
    public float shift = 0;


    public CameraManager() {
        worldCamera = new OrthographicCamera(800, 480);
        worldCamera.h(true);
        worldCamera.k(false);
        worldCamera.h = -1_000;
        worldCamera.i = 1_000;


        hudCamera = new OrthographicCamera(800, 480);
        hudCamera.h(true);
        hudCamera.k(false);

        // The float cast avoids integer division: 1920x1080 gives 1.777..., where int division
        // would give 1.
        float aspectRatio = Gdx.a.getGraphics().getWidth() / (float) Gdx.a.getGraphics().getHeight();
        DebugManager.log("***** Screen Resolution: " + Gdx.a.getGraphics().getWidth() + " X " + Gdx.a.getGraphics().getHeight() + " Aspect Ratio: " + aspectRatio, (short) 1);

        //square viewport
        if (aspectRatio < aspectRatio150) {
            // Below 1.5, as with 1024x768 at 1.33, the minimum and maximum world sizes are both
            // fixed at 800x480.
            worldViewport = new ExtendViewport(800, 480, 800, 480, worldCamera);
            hudViewport = new ExtendViewport(800, 480, 800, 480, hudCamera);
        }
        //super wide
        else if (aspectRatio > aspectRatio233) {

            // Above 2.33, as with 2560x1080 at about 2.37.
            worldViewport = new ScalingViewport(Scaling.f, 800, 480, worldCamera);
            hudViewport = new ScalingViewport(Scaling.f, 800, 480, hudCamera);
        }
        //normal viewport
        else {
            // Ratios from 1.5 to 2.33 inclusive land here, such as 16:9 at 1.78.
            worldViewport = new ScalingViewport(Scaling.g, 800, 480, worldCamera);
            hudViewport = new ScalingViewport(Scaling.g, 800, 480, hudCamera);
        }
        worldCamera.a.set(400, 240, 0);
        hudCamera.a.set(400, 240, 0);
        cameraShake = new CameraShake2();
        effects = new CameraShake();
    }

    public static void release() {

    }


    public float getScale() {
        return scale;
    }

    /**
     * Passing the current value again returns early. While the static CameraShake.shaking flag is
     * set, the value goes to effects and worldCamera.o is left alone; otherwise a scale of 2
     * writes 0.5.
     */
    public void setScale(float scale) {

        if (getScale() == scale) return;

        applyScale(scale);

        if (CameraShake.shaking) effects.setIntensity(scale);
        else {
            worldCamera.o = (1 / scale);
            worldCamera.k(false);
        }

    }

    public final void applyScale(float scale) {
        this.scale = scale;
    }


    /**
     * Unlike setScale, this leaves scale unchanged and ignores the shaking flag, so getScale can
     * stop matching the camera.
     */
    public void setZoom(float zoom) {
        worldCamera.o = (1 / zoom);
        worldCamera.k(false);
    }

    /**
     * horizontal is always false here. durationMs bounds the shake in wall-clock time, while
     * duration sets the FrameTimer length in ms.
     */
    public void shake(int durationMs, float amplitude, int duration) {
        cameraShake.start(durationMs, amplitude, duration, false, worldCamera);
    }

    public void drawLabel(int duration, int amp, String direction) {
        effects.startShake(duration, amp, worldCamera, getScale(), direction);

    }

    public void update() {
        worldCamera.k(false);
        cameraShake.updateCamera(worldCamera);
        effects.updateCamera(worldCamera);
    }

}
