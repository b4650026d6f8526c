/*
 * Runs a short blocking screen that charges one level's energy as soon as it is created. It flies
 * up to three EnergyOrb sprites along their curves from startPoint to endPoint, then floats a
 * "-cost" label at the target. When that label's action fires, the callback runs onComplete, drops
 * the energy spot view and disposes the screen from a new thread. Touches and back presses are
 * swallowed while the screen is shown, and the overlays hidden here come back in dispose.
 */
package app.shop2;

import app.bitmap.Camera2;
import app.bitmap.GameManager;
import app.bitmap.IapState;
import app.bitmap.SoundEffect;
import app.bitmap.SpriteFont;
import app.collections.ObjectList;
import app.collections.ObjectMap;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import java.io.IOException;

public class FlyingOrbManager extends IapState {

    public static float orbScale = 0.6f;
    public static int tintRed = 255, tintGreen = 255, tintBlue = 255;
    public ObjectList orbs = new ObjectList();
    public boolean launched;
    public final OrbCallback callback;
    public Camera2 target;
    public ColorTint messageBox;
    public SoundEffect sound;

    public FlyingOrbManager(ObjectMap params) {
        // Id 21 is what EnergySystem.isFlyingOrbScreen tests. That keeps EnergySystem.render
        // drawing the spot view under this screen and makes handleTouch ignore touches.
        super("FlyingOrbManager", 21, null);

        Camera2 startPoint = (Camera2)params.get("startPoint");
        Camera2 endPoint = (Camera2)params.get("endPoint");

        Runnable onComplete = (Runnable)params.get("onComplete");

        callback = new OrbCallback() {
            @Override
            public void onFinish() {
                // Without onComplete the spot view is kept, but the screen is still disposed.
                if (onComplete != null) {
                    onComplete.run();
                    EnergySystem.disposeSpot();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GameManager.disposeScreen();
                    }
                }).start();
            }
        };

        // While EnergySystem.visible is set no orbs are made. update then sees an empty list,
        // finished stays true and the label starts on the first frame. Otherwise the three orbs
        // get start delays of 0, 0.08 and 0.16.
        if (!EnergySystem.visible) {
            for (int i = 0; i < 3; i++)
                orbs.add(new EnergyOrb(0.5f, 0.25f, startPoint, endPoint, i * 0.08f));
        }

        target = new Camera2(endPoint.x, endPoint.y);

        if (EnergySystem.messageFont==null) {
            try {
                EnergySystem.messageFont = new SpriteFont("extensionRequiredAssets/energy/messageQuefont/fonts");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Energy is taken here, before any animation; the label later reads costPerLevel for its
        // text.
        EnergySystem.consumeEnergy();

        messageBox = new ColorTint(EnergySystem.messageFont);
        GameManager.platform.setOverlaysVisible(false,false);


        try {
            sound = new SoundEffect("extensionRequiredAssets/flyingEnergySound.ogg");
            // The sound plays from a separate thread after a 200 ms sleep. That thread starts only
            // after sound is assigned, so getSound sees the loaded effect.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    getSound(FlyingOrbManager.this).playOnce();
                }
            }).start();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public static SoundEffect getSound(FlyingOrbManager manager) {
        return manager.sound;
    }

    public static OrbCallback getCallback(FlyingOrbManager manager) {
        return manager.callback;
    }

    @Override
    public boolean onKeyDown( int keyCode) {
        return false;
    }

    @Override
    public boolean onKeyUp( int keyCode) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void render(PolygonSpriteBatch g) {
        //Render orbs before launching
        if(!launched){
            for (int i = 0; i < orbs.size(); i++)
                ((EnergyOrb)orbs.get(i)).render(g);
        }
        messageBox.render(g);
    }

    @Override
    public boolean touchDown(int i, float v, float v1) {
        return true;
    }

    @Override
    public boolean touchUp(int i, float v, float v1) {
        return true;
    }

    @Override
    public void update() {
        //check arrive to target
        boolean finished = true;
        for (int i = 0; i < orbs.size(); i++) {
            ((EnergyOrb)orbs.get(i)).update();
            // finished stays true only when every orb reports its progress at 1.
            finished = finished && ((EnergyOrb)orbs.get(i)).isFinished();
        }

        //start message que
        if (finished && !launched) {
            // Setting launched first keeps the label from being shown twice and stops the orbs
            // from being drawn.
            launched = true;
            // With costPerLevel 40 the label text is "-40", placed at a copy of endPoint.
            messageBox.show(
                -EnergySystem.costPerLevel + "",
                1000,
                target,
                (new Camera2(0,-2f)),
                tintRed, tintGreen, tintBlue,
                orbScale, new Action2() {
                    @Override
                    public void run() {
                        getCallback(FlyingOrbManager.this).onFinish();
                    }
                });
        }

        messageBox.update();
    }



    @Override
    public void dispose() {
        try {
            // If the sound failed to load, the exception is printed and the overlays are still
            // restored.
            sound.clip.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }

        GameManager.platform.restoreOverlays();
    }

    public abstract static class OrbCallback {
        public abstract void onFinish();
    }
}
