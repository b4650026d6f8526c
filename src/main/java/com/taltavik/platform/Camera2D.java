/*
 * Sets up world and UI orthographic cameras over an 800x480 virtual screen with y pointing down,
 * chooses viewport scaling from the device aspect ratio, and owns the translation and Spine shake
 * effects. zoom is stored as a scale factor whose inverse goes to the world camera. update must
 * run each frame: it refreshes the world camera, then lets both shakes move it. The last five
 * methods forward to the ones above them.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.taltavik.debug.Debug;

public class Camera2D {


    // CONSTANTS
    public final float defaultZoom = 1f;
    public final float maxZoom = 1.1f;

    public final float wideAspectLimit = 2.33f;
    //Aspect ratios
    public final float aspectRatio216 = 2.16f;
    public final float aspectRatio211 = 2.11f;
    public final float aspectRatio2 = 2f;
    public final float aspectRatio178 = 1.78f;
    public final float aspectRatio167 = 1.67f;
    public final float aspectRatio15 = 1.5f;
    public final float aspectRatio133 = 1.33f;
    public final float aspectRatio125 = 1.25f;



    // VARIABLES
    public float zoom;
    public float shakeOffset;
    public OrthographicCamera worldCamera;
    public OrthographicCamera uiCamera;
    public Viewport worldViewport;
    public Viewport uiViewport;
    public CamTranslateShake translateShake;
    public CamShakeSpine spineShake;

    public boolean dirty = false;

    public Camera2D() {
        zoom = 1f;
        shakeOffset = 0;

        worldCamera = new OrthographicCamera(800f, 480f);
        worldCamera.setToOrtho(true);
        worldCamera.update(false);
        // Depth range from -1000 to 1000, set on the world camera only.
        worldCamera.near = -1000f;
        worldCamera.far = 1000f;


        uiCamera = new OrthographicCamera(800f, 480f);
        uiCamera.setToOrtho(true);
        uiCamera.update(false);

        // Examples: 1024x768 gives 1.33 and an ExtendViewport; 1920x1080 gives 1.78 and stretchX;
        // 2400x1000 gives 2.4, above 2.33, and full stretch.
        float aspectRatio = Gdx.app.getGraphics().getWidth() / (float) (Gdx.app.getGraphics().getHeight());
        Debug.logLevel("***** Screen Resolution: " + Gdx.app.getGraphics().getWidth() + " X " + Gdx.app.getGraphics().getHeight() + " Aspect Ratio: " + aspectRatio, (short) 1);

        if(aspectRatio < aspectRatio15 )  //For aspect ratios below 3:2
        {
            worldViewport = new ExtendViewport(800f, 480f, 800f, 480f, worldCamera);
            uiViewport = new ExtendViewport(800f, 480f, 800f, 480f, uiCamera);
        }
        else if (aspectRatio > wideAspectLimit) {
            worldViewport = new ScalingViewport(Scaling.stretch, 800f, 480f, worldCamera);
            uiViewport = new ScalingViewport(Scaling.stretch, 800f, 480f, uiCamera);
        }
        else
        {
            worldViewport = new ScalingViewport(Scaling.stretchX, 800f, 480f, worldCamera);
        	uiViewport = new ScalingViewport(Scaling.stretchX, 800f, 480f, uiCamera);
        }

        // Both cameras are centered on the virtual screen.
        worldCamera.position.set(400f, 240f, 0f);
        uiCamera.position.set(400f, 240f, 0f);

        translateShake = new CamTranslateShake();
        spineShake = new CamShakeSpine();
    }

    public float getZoom() {
        return zoom;
    }

    public static void clearStatic() {
    }

    public void setZoom(float value)
    {
        // An equal value returns early, so repeated calls skip the camera update.
        if (getZoom() == value) return;

        storeZoom(value);

        // While a Spine shake runs, the value becomes its scale, because updateShake sets zoom
        // each frame from the bone scale times that scale.
        if(CamShakeSpine.shaking) {
            spineShake.setShakeScale(value);
        } else {
            // Camera zoom is the inverse, e.g. a value of 2 gives 0.5, which shows half the width
            // and so magnifies.
            worldCamera.zoom = 1f / value;
            worldCamera.update(false);
        }
    }

    public final void storeZoom(float value) {
        zoom = value;
    }

    /**
     * Sets the camera without changing the stored zoom.
     */
    public void applyZoom(float value) {
        worldCamera.zoom = 1f / value;
        worldCamera.update(false);
    }

    public void shakeTranslate(int duration,float amplitude,int interval) {
        // Always vertical, since horizontal is passed as false.
        translateShake.start(duration, amplitude, interval, false, worldCamera);
    }

    public void shakeSpine(int assetHash, int count,String text) {
        spineShake.startShake(assetHash, count, worldCamera, getZoom(),text);
    }

    public void update() {
        worldCamera.update(false);
        translateShake.tick(worldCamera);
        spineShake.updateShake(worldCamera);
    }

    // Names callers use for the members above.

    public float getScale() {
        return getZoom();
    }

    public float getScaleFactor() {
        return getZoom();
    }

    public void setScale(float value) {
        setZoom(value);
    }

    /**
     * Starts the vertical translation shake; no scale is changed.
     */
    public void startScaleEffect(int duration, float amplitude, int interval) {
        shakeTranslate(duration, amplitude, interval);
    }

    /**
     * Starts a Spine shake; text is stored in ViewGameplay.debugText.
     */
    public void showText(int assetHash, int count, String text) {
        shakeSpine(assetHash, count, text);
    }
}
